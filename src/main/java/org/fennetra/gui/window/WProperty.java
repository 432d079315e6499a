/*
 * Shows a settings window that edits four entries of an XML properties file: the look and feel,
 * the path under the ofbiz key, the default view and whether diagrams open in separate windows.
 * The constructor reads the file once to fill and preselect the controls, and init lays them out
 * in a grid and wires the buttons. Save rereads the file, overwrites those four entries, rewrites
 * it at the same path, closes the window and asks the owning WMain to reread its config.
 */
package org.fennetra.gui.window;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.jvnet.substance.SubstanceLookAndFeel;
import org.jvnet.substance.skin.SkinInfo;
import org.fennetra.gui.util.UfoImages;
import org.fennetra.gui.util.UfoMessages;

/**
 * The window to change properties of this project.
 */
public class WProperty extends JFrame
{
    /** Logger */
    public static final Logger LOG = Logger.getLogger(WProperty.class.getName());

    private static final long serialVersionUID = -8157295505193844469L;

    /**
     * The window is first sized to WIDTH by HEIGHT, but pack() at the end of the constructor
     * resizes it to the preferred size of its grid.
     */
    private static final int WIDTH = 320, HEIGHT = 100;

    public static final String LAF_PROPERTY = "laf";
    public static final String VIEW_PROPERTY = "view";
    public static final String OFBIZ_HOME_PROPERTY = "ofbiz";
    public static final String MULTIPLE_WINDOWS = "multiple-win";
    
    /**
     * Five rows of two cells: four label and control pairs, then the Save and Cancel buttons on
     * the last row.
     */
    private static final int COLUMN_NUMBER = 2, LINE_NUMBER = 5;
    
    private JComboBox    comboLaf;
    private JTextField   ofbizHomeTextField;
    
    //choice of the default view (full, simple or primary keys)
    private JComboBox    defaultView;
    
    //to open a diagram in a new window
    private JCheckBox 	 multipleWindows;
    
    private File 		 configFile;
    private WMain 		 wmain;
    
    public WProperty(WMain main, File config)
    {
        super(UfoMessages.get("property"));
        setSize(WIDTH, HEIGHT);
        try {setIconImage(UfoImages.LOGO.toImage());} catch(IOException e) {LOG.severe("can't use the ufo LOG.");}

        wmain = main;
        configFile = config;
        
        Properties configProp = new Properties();
        // If the file is missing or is not valid XML properties, the stack trace is printed and
        // configProp stays empty, so every control keeps its default.
        try {configProp.loadFromXML(new FileInputStream(configFile));} catch(Exception e) {e.printStackTrace();}
        
        comboLaf = new JComboBox<String>(valueCombo());
        
        String ofbizHome = "";
        
        if(configProp.containsKey(OFBIZ_HOME_PROPERTY))
            ofbizHome = configProp.getProperty(OFBIZ_HOME_PROPERTY);
        
        ofbizHomeTextField = new JTextField(ofbizHome);
        
        defaultView = new JComboBox<Object>(new Object[]{UfoMessages.get("Full"), UfoMessages.get("Simple"), UfoMessages.get("PK")});

        multipleWindows = new JCheckBox("", false);
        // init must run after every control above is created, since it adds them to the grid in
        // order.
        init();
        
        //default laf
        if(configProp.containsKey(LAF_PROPERTY))
        {
            // The stored name must match a combo entry exactly; with no match the combo keeps its
            // first entry selected.
            String laf = (String)configProp.get(LAF_PROPERTY);
            for(int i = 0; i < comboLaf.getItemCount(); i++)
                if(comboLaf.getItemAt(i).equals(laf))
                {
                    comboLaf.setSelectedIndex(i);
                    break;
                }
        }
        
        //init the choice view
        if(configProp.containsKey(VIEW_PROPERTY))
        {
            // The view is stored as the localized label chosen in the combo, so a value saved
            // under another locale matches nothing and the first entry stays selected.
            String kindOfView = (String)configProp.get(VIEW_PROPERTY);
            for(int i = 0; i < defaultView.getItemCount(); i++)
                if(defaultView.getItemAt(i).equals(kindOfView))
                {
                    defaultView.setSelectedIndex(i);
                    break;
                }
        }
        
        //init multiple windows choice
        if(configProp.containsKey(MULTIPLE_WINDOWS))
        {
        	String multiple = (String)configProp.get(MULTIPLE_WINDOWS);
            // Only the exact text "true" ticks the box, which is the form Save writes through
            // Boolean.toString.
            if(multiple != null && multiple.equals("true"))
            	multipleWindows.setSelected(true);
        }
        
        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the window: on a 1920 by 1080 screen a 400 by 200 frame goes to (760, 440).
        this.setLocation((screenSize.width - this.getWidth())/2, (screenSize.height - this.getHeight())/2);
    }

    /**
     * Returns the String[] to fill in the JCombobox withing LookAndFeel available
     */
    private String[] valueCombo()
    {
    	// One slot per installed look and feel followed by one per Substance skin: with 4
    	// installed and 20 skins, indices 0 to 3 hold look-and-feel names and 4 to 23 hold skin
    	// display names.
    	UIManager.LookAndFeelInfo[] ui = UIManager.getInstalledLookAndFeels();
    	
    	Collection<SkinInfo> substance = SubstanceLookAndFeel.getAllSkins().values();
		String[] list = new String[ui.length+substance.size()];
		
		int idx = 0;
		
		for(UIManager.LookAndFeelInfo inf : UIManager.getInstalledLookAndFeels())
		    list[idx++] = inf.getName();
		
		for(SkinInfo info : SubstanceLookAndFeel.getAllSkins().values())
		    list[idx++] = info.getDisplayName();

		return list;
    }

    private void init()
    {
        setLayout(new GridLayout(LINE_NUMBER, COLUMN_NUMBER));
        add(new JLabel(UfoMessages.get("LAF")));
        add(comboLaf);
        add(new JLabel(UfoMessages.get("OfbizRoot")));
        add(ofbizHomeTextField);
        add(new JLabel(UfoMessages.get("defaultView")));
        add(defaultView);
        add(new JLabel(UfoMessages.get("multipleWindows")));
        add(multipleWindows);
               
        JButton save = new JButton(UfoMessages.get("saveProperties"));
        save.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent arg0)
            {   
                // The file is read again so any other keys in it are written back unchanged; if
                // reading fails, only the four keys below are saved.
                Properties configProp = new Properties();
                String filename = configFile.getPath();
                
                try {configProp.loadFromXML(new FileInputStream(configFile));} 
                catch(Exception e) {LOG.severe("can't load config file");}
                
                // The old file is removed; the FileOutputStream below creates it again at the same
                // path.
                configFile.delete();
                
                //save the new value
                configProp.setProperty(LAF_PROPERTY,(String)comboLaf.getSelectedItem());
                configProp.setProperty(VIEW_PROPERTY,(String)defaultView.getSelectedItem());
                configProp.setProperty(OFBIZ_HOME_PROPERTY, ofbizHomeTextField.getText());
                configProp.setProperty(MULTIPLE_WINDOWS, Boolean.toString(multipleWindows.isSelected()));
                
                try (FileOutputStream out = new FileOutputStream(filename)) {configProp.storeToXML(out, new Date().toString(), "UTF-8");}
                catch (Exception e){JOptionPane.showMessageDialog(WProperty.this, UfoMessages.get("saveExProperties") + '\n' + e.getLocalizedMessage());}
                
                // These run whether or not the write succeeded, so after an error dialog the
                // window still closes and WMain rereads the config.
                dispose();
                wmain.readConfig();
            }
        });
        add(save);
        
        JButton cancel = new JButton(UfoMessages.get("cancelProperties"));
        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent arg0)
            {   
                // Closes without writing anything, so edits in the controls are lost.
                dispose();
            }
        });
        add(cancel);
    }
}
