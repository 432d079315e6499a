package org.fennetra.gui.window;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

import org.fennetra.gui.util.UfoImages;
import org.fennetra.util.FileToString;

/**
 * <p>
 * The personnal entities, written in an entitymodel file and an
 * informationmodel file, can be opened and edited with a simple text editor.
 * <p>
 * Each file has its own tab with a save button and an example button that
 * inserts a default block before the end tag of the file.
 */
public class WAddEntities extends JFrame {

    public static final Logger LOG = Logger.getLogger(WAddEntities.class.getName());

    private static final long serialVersionUID = -3859017500369776653L;
    public static final String TITLE = "Edit personnal entities";

    /**
     * The tag of the general block of entitymodel.xml.
     */
    public static final String ENTITY_TAB_NAME = "entitymodel";
    
    /**
     * The tag of the general block of informationmodel.xml.
     */
    public static final String INFORMATION_TAB_NAME = "informationmodel";
    
    /**
     * The tag of the general block end of entitymodel.xml.
     */
    public static final String ENTITY_LAST = "</" + ENTITY_TAB_NAME + '>';
    
    /**
     * The tag of the general block end of informationmodel.xml.
     */
    public static final String INFORMATION_LAST = "</" + INFORMATION_TAB_NAME + '>';

    /**
     * The default construction block for the example button in the entitymodel file.
     */
    public static final String ENTITY_DEFAULT =
            "\t<entity entity-name=\"ent\" package-name=\"pack\">\n"
                    + "\t\t<field name=\"attr\" type=\"type\" />\n"
                    + "\t\t<prim-key field=\"attr\" />\n" + "\t\t<relation type=\"one\" fk-name=\"FK\" "
                    + "rel-entity-name=\"other\">\n"
                    + "\t\t\t<key-map field-name=\"attr\" />\n"
                    + "\t\t</relation>\n" + "\t</entity>\n";
    
    /**
     * The default construction block for the example button in informationmodel.xml.
     */
    public static final String INFORMATION_DEFAULT =
            "\t<entity entity-name=\"name\" package-name=\"pack\">\n" + "\t\t<stereotype name=\"entity\" />\n"
                    + "\t\t<discriminator name=\"disc\" />\n" + "\t\t<class-tag name=\"tag\" value=\"value\" />\n"
                    + "\t\t<attribute-tag name=\"taga\" value=\"val\" attribute=\"attr\"/>\n"
                    + "\t\t<method name=\"f\" return=\"int\" visibility=\"public\"/>\n" + "\t</entity>\n";

    /**
     * There is one tab per file, and the tab titles are the root tag names.
     */
    public WAddEntities(final String title, final File entitymodel, final File informationmodel) {
        super(title);
        setLayout(new BorderLayout());
        // Hiding keeps the frame and any unsaved text, so showing it again restores the edits.
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        try {
            // A missing logo is only logged. The window still opens.
            setIconImage(UfoImages.LOGO.toImage());
        } catch (IOException e1) {
            LOG.severe("can't use the ufo LOG.");
        }
        final JTabbedPane tabbedPane = new JTabbedPane();

        // The example for each file is inserted before that file's end tag, for example
        // "</entitymodel>".
        tabbedPane.add(ENTITY_TAB_NAME, new EditFile(entitymodel, ENTITY_DEFAULT, ENTITY_LAST));
        tabbedPane.add(INFORMATION_TAB_NAME, new EditFile(informationmodel, INFORMATION_DEFAULT, INFORMATION_LAST));

        add(tabbedPane);
        pack();
    }

    public WAddEntities(final File entitymodel, final File informationmodel) {
        this(TITLE, entitymodel, informationmodel);
    }

    /**
     * This is an inner class so its listeners can use the enclosing frame as the parent of error
     * dialogs.
     */
    private class EditFile extends JPanel {

        private static final long serialVersionUID = 1926343278989130666L;

        private File file;
        private String defaultBloc;
        private String lastToReplace;

        private JTextArea area;

        /**
         * Create a tab with this components: a big area with the file to edit,
         * a save and exemple buton. The example is inserted before the end of
         * the file.
         *
         * @param f the file to edit
         * @param db the example to construct
         * @param toReplace the end of the file before which the example goes
         */
        public EditFile(final File f, final String db, final String toReplace) {
            file = f;
            defaultBloc = db;
            lastToReplace = toReplace;

            this.setLayout(new BorderLayout());
            final JToolBar bar = new JToolBar();
            final JButton save = new JButton("Save");
            save.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent e) {
                    try {
                        // The whole text area replaces the file contents. If the file does not
                        // exist, FileWriter creates it.
                        try (FileWriter writer = new FileWriter(file)) {
                            writer.write(area.getText());
                        }
                    } catch (IOException e1) {
                        JOptionPane.showMessageDialog(WAddEntities.this, e1.getLocalizedMessage());
                    }
                }
            });
            bar.add(save);

            final JButton ex = new JButton("example");
            ex.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent e) {
                    if (defaultBloc == null || defaultBloc.isEmpty()) {
                        JOptionPane.showMessageDialog(EditFile.this, "No example.");
                    }
                    // String.replace inserts the block before every occurrence of the end tag. If
                    // the tag is absent, the text stays the same.
                    area.setText(area.getText().replace(lastToReplace, defaultBloc + lastToReplace));
                }
            });
            bar.add(ex);

            // If the file is not found, an error is shown and the editor starts empty. Saving then
            // writes a new file.
            String text = "";
            try {
                text = FileToString.readAll(file.getPath());
            } catch (FileNotFoundException e1) {
                JOptionPane.showMessageDialog(WAddEntities.this, e1.getLocalizedMessage());
            }
            this.add(bar, BorderLayout.NORTH);

            // The listeners read the area only when clicked, so it is assigned before any click
            // can happen.
            area = new JTextArea(text);
            this.add(new JScrollPane(area), BorderLayout.CENTER);
        }

    }
}
