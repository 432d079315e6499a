package org.fennetra.gui.window;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import org.fennetra.element.AbstractEntity;
import org.fennetra.element.Entity;
import org.fennetra.gui.classgraph.ClassGraph;
import org.fennetra.gui.classgraph.ClassMarqueeHandler;
import org.fennetra.gui.classgraph.NoteCell;
import org.fennetra.gui.entity.EntityPanel;
import org.fennetra.gui.filefilter.UFOFileFilter;
import org.fennetra.gui.tree.EntitiesTree;
import org.fennetra.gui.tree.EntitiesTreeSelectionListener;
import org.fennetra.gui.tree.model.AbstractTreeModel;
import org.fennetra.gui.util.UfoImages;
import org.fennetra.gui.util.UfoMessages;
import org.fennetra.parser.EntitymodelParser;
import org.fennetra.parser.InformationmodelParser;
import org.fennetra.util.EntityWithPos;
import org.fennetra.util.ModelUtil;
import org.fennetra.util.OfbizUtil;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;
import org.jvnet.substance.SubstanceLookAndFeel;
import org.jvnet.substance.skin.SkinInfo;

/**
 * The main window: the entities tree over the entity panel on the left, the class diagram on the
 * right, and a menu bar with a command for each job.
 * <p>
 * The tree, the entity panel, the diagram and ModelUtil share one entity map.
 */
public class WMain extends JFrame implements ActionListener {

    /** Logger */
    public static final Logger LOG = Logger.getLogger(WMain.class.getName());

    private static final long serialVersionUID = 2650934147622164738L;

    /** The configuration read when none is given on the command line. */
    public static final String DEFAULT_CONFIG = "config.xml";

    private static final String TITLE = "UFO";
    private static final int WIDTH = 1024, HEIGHT = 768, TREE_HEIGHT = 400;

    // The commands are the keys of their labels.
    private static final String NEW = "newDiagram", OPEN = "openDiagram", SAVE = "saveDiagram",
            EXPORT_PNG = "exportPng", EXPORT_SVG = "exportSvg", PRINT = "print", IMPORT = "importPositions",
            PROPERTIES = "property", QUIT = "quit";
    private static final String UNDO = "undo", REDO = "redo", DELETE = "delete", ADD_NOTE = "addNote",
            LINK_NOTE = "linkNote", GRAPH_INFO = "graphInfoTitle";
    private static final String FULL = "Full", SIMPLE = "Simple", PK = "PK", ZOOM_IN = "zoomIn",
            ZOOM_OUT = "zoomOut", ZOOM_RESET = "zoomReset", HIERARCHICAL = "hierarchicalLayout",
            ORGANIC = "organicLayout", FAST_ORGANIC = "fastOrganicLayout", DETACH = "detach";
    private static final String ADD_ENTITIES = "addEntities", EDIT_ENTITIES = "editEntities", RELOAD = "reload",
            BY_PACKAGE = "byPackage", BY_NAME = "byName", FILTER = "filter", HIDE = "hideNonEntities";
    private static final String HELP = "help", ABOUT = "About";

    private Map<String, Entity> entities = new HashMap<String, Entity>();

    private EntitiesTree tree;
    private EntityPanel entityPanel;
    private WEntityPanel entityWindow;
    private ClassGraph graph;
    private JSplitPane left;

    /** The view choice: full, simple and primary keys. */
    private JRadioButtonMenuItem[] views;
    private JCheckBoxMenuItem hideNonEntities;

    private AbstractEntity entitySelected;
    private boolean panelInItsOwnWindow = false;

    private File configFile = new File(DEFAULT_CONFIG);
    private String ofbizHome;
    private boolean multipleWindows = false;

    /**
     * Builds the window, then reads config.xml of the working directory when there is one.
     */
    public WMain() {
        super(TITLE);
        try {
            setIconImage(UfoImages.LOGO.toImage());
        } catch (IOException e) {
            LOG.severe("can't use the ufo LOG.");
        }
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        ModelUtil.setEntities(entities);

        tree = new EntitiesTree(entities);
        tree.addTreeSelectionListener(new EntitiesTreeSelectionListener(this));
        entityPanel = new EntityPanel(entities);
        graph = new ClassGraph(this, entities);

        left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(tree), entityPanel);
        left.setDividerLocation(TREE_HEIGHT);
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, new JScrollPane(graph)));
        setJMenuBar(createMenuBar());
        setSize(WIDTH, HEIGHT);

        if (configFile.exists()) {
            readConfig();
        }
    }

    private JMenuBar createMenuBar() {
        JMenuBar bar = new JMenuBar();

        JMenu menu = addMenu(bar, "diagram");
        addItem(menu, new JMenuItem(), NEW, UfoImages.NEW);
        addItem(menu, new JMenuItem(), OPEN, UfoImages.BROWSE);
        addItem(menu, new JMenuItem(), SAVE, null);
        addItem(menu, new JMenuItem(), EXPORT_PNG, null);
        addItem(menu, new JMenuItem(), EXPORT_SVG, null);
        addItem(menu, new JMenuItem(), PRINT, null);
        addItem(menu, new JMenuItem(), IMPORT, null);
        addItem(menu, new JMenuItem(), PROPERTIES, null);
        addItem(menu, new JMenuItem(), QUIT, null);

        menu = addMenu(bar, "edit");
        addItem(menu, new JMenuItem(), UNDO, UfoImages.UNDO);
        addItem(menu, new JMenuItem(), REDO, UfoImages.REDO);
        addItem(menu, new JMenuItem(), DELETE, UfoImages.DELETE);
        addItem(menu, new JMenuItem(), ADD_NOTE, UfoImages.NOTE);
        addItem(menu, new JMenuItem(), LINK_NOTE, UfoImages.LINK);
        addItem(menu, new JMenuItem(), GRAPH_INFO, UfoImages.EDIT);

        menu = addMenu(bar, "view");
        ButtonGroup group = new ButtonGroup();
        views = new JRadioButtonMenuItem[] {new JRadioButtonMenuItem(), new JRadioButtonMenuItem(),
            new JRadioButtonMenuItem()};
        String[] viewKeys = {FULL, SIMPLE, PK};
        for (int i = 0; i < views.length; i++) {
            group.add(addItem(menu, views[i], viewKeys[i], UfoImages.VIEW));
        }
        views[0].setSelected(true);
        addItem(menu, new JMenuItem(), ZOOM_IN, UfoImages.ZOOMM);
        addItem(menu, new JMenuItem(), ZOOM_OUT, UfoImages.ZOOML);
        addItem(menu, new JMenuItem(), ZOOM_RESET, UfoImages.ZOOM1);
        addItem(menu, new JMenuItem(), HIERARCHICAL, null);
        addItem(menu, new JMenuItem(), ORGANIC, null);
        addItem(menu, new JMenuItem(), FAST_ORGANIC, null);
        addItem(menu, new JMenuItem(), DETACH, UfoImages.DETACH);

        menu = addMenu(bar, "entities");
        addItem(menu, new JMenuItem(), ADD_ENTITIES, UfoImages.ENTITY);
        addItem(menu, new JMenuItem(), EDIT_ENTITIES, UfoImages.EDIT);
        addItem(menu, new JMenuItem(), RELOAD, UfoImages.REFRESH);
        addItem(menu, new JMenuItem(), BY_PACKAGE, UfoImages.PACKAGE);
        addItem(menu, new JMenuItem(), BY_NAME, null);
        addItem(menu, new JMenuItem(), FILTER, null);
        hideNonEntities = (JCheckBoxMenuItem) addItem(menu, new JCheckBoxMenuItem(), HIDE, null);

        menu = addMenu(bar, "helpMenu");
        addItem(menu, new JMenuItem(), HELP, null);
        addItem(menu, new JMenuItem(), ABOUT, UfoImages.LOGO);
        return bar;
    }

    private JMenu addMenu(final JMenuBar bar, final String key) {
        JMenu menu = new JMenu(UfoMessages.get(key));
        bar.add(menu);
        return menu;
    }

    /**
     * The item's command is the key of its label, and this window runs it.
     */
    private JMenuItem addItem(final JMenu menu, final JMenuItem item, final String key, final UfoImages icon) {
        item.setText(UfoMessages.get(key));
        item.setActionCommand(key);
        if (icon != null) {
            item.setIcon(icon.toImageIcon());
        }
        item.addActionListener(this);
        menu.add(item);
        return item;
    }

    /**
     * Runs a menu command. An exception is shown in a dialog.
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        File file;
        try {
            switch (e.getActionCommand()) {
                case NEW: graph.resetGraph(); break;
                case OPEN: openFromWindow(); break;
                case SAVE: saveDiagram(); break;
                case EXPORT_PNG:
                    file = chooseFile(null, true);
                    if (file != null) {
                        graph.savePNG(file);
                    }
                    break;
                case EXPORT_SVG:
                    file = chooseFile(null, true);
                    if (file != null) {
                        graph.saveSVG(file);
                    }
                    break;
                case PRINT: graph.print(); break;
                case IMPORT:
                    file = chooseFile(null, false);
                    if (file != null) {
                        importPositions(file);
                    }
                    break;
                case PROPERTIES: new WProperty(this, configFile).setVisible(true); break;
                case QUIT: dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)); break;
                case UNDO: graph.undo(); break;
                case REDO: graph.redo(); break;
                case DELETE: graph.deleteSelected(); break;
                case ADD_NOTE:
                    // The note keeps its place and gets the size of the right-click menu's note.
                    NoteCell note = graph.addNoteBlock();
                    Rectangle2D at = graph.getCellBounds(note);
                    AttributeMap size = new AttributeMap();
                    GraphConstants.setBounds(size, new Rectangle2D.Double(at.getX(), at.getY(),
                            ClassMarqueeHandler.NOTE_WIDTH, ClassMarqueeHandler.NOTE_HEIGHT));
                    graph.getGraphLayoutCache().editCell(note, size);
                    break;
                case LINK_NOTE: graph.addNoteLink(); break;
                case GRAPH_INFO: new WGraphInfo(graph).setVisible(true); break;
                case FULL: case SIMPLE: case PK: chooseView(UfoMessages.get(e.getActionCommand())); break;
                case ZOOM_IN: graph.zoomPlus(); break;
                case ZOOM_OUT: graph.zoomLess(); break;
                case ZOOM_RESET: graph.resetZoom(); break;
                case HIERARCHICAL: graph.setHierarchicalLayout(); break;
                case ORGANIC: graph.setOrganicalLayout(); break;
                case FAST_ORGANIC: graph.setFastOrganicLayout(); break;
                case DETACH: setEntityPanelInItsOwnWindow(true); break;
                case ADD_ENTITIES: addEntities(); break;
                case EDIT_ENTITIES:
                    file = chooseFile(null, false);
                    if (file != null) {
                        // The information model is found as EntitiesTree finds it.
                        String info = file.getPath()
                                .replace(EntitymodelParser.ENTITY_FOLDER, InformationmodelParser.INFORMATION_FOLDER)
                                .replace(EntitymodelParser.ENTITY_MODEL, InformationmodelParser.INFORMATION_MODEL);
                        new WAddEntities(file, new File(info)).setVisible(true);
                    }
                    break;
                case RELOAD: loadOfbizHome(); break;
                case BY_PACKAGE: tree.setPackageModel(); break;
                case BY_NAME: tree.setNameModel(); break;
                case FILTER:
                    String filters = JOptionPane.showInputDialog(this, UfoMessages.get("filterAsked"));
                    if (filters != null) {
                        // Names are separated by spaces; an empty text shows every entity.
                        ((AbstractTreeModel) tree.getModel()).setFilters(filters.trim().split("\\s+"));
                        tree.updateUI();
                    }
                    break;
                case HIDE:
                    ((AbstractTreeModel) tree.getModel()).setHiddenNonEntity(hideNonEntities.isSelected());
                    refreshTree();
                    break;
                case HELP: new WHelp().setVisible(true); break;
                case ABOUT: new WAbout().setVisible(true); break;
                default: LOG.warning("unknown command " + e.getActionCommand());
            }
        } catch (Exception ex) {
            showError(ex);
        }
    }

    /**
     * @return the chosen file, or null when the user cancelled
     */
    private File chooseFile(final FileFilter filter, final boolean save) {
        JFileChooser chooser = new JFileChooser(".");
        if (filter != null) {
            chooser.setFileFilter(filter);
        }
        int answer = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
        return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    private void showError(final Exception e) {
        LOG.severe(String.valueOf(e));
        String message = e.getLocalizedMessage();
        JOptionPane.showMessageDialog(this, message != null ? message : e.toString(), TITLE,
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * With multiple windows on, the diagram opens in a new main window.
     */
    private void openFromWindow() throws Exception {
        File file = chooseFile(new UFOFileFilter(), false);
        if (file == null) {
            return;
        }
        if (multipleWindows) {
            WMain w = new WMain();
            w.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            w.setConfigFile(configFile);
            w.openDiagram(file);
            w.setVisible(true);
        } else {
            openDiagram(file);
        }
    }

    private void saveDiagram() throws Exception {
        WSaveDiagram dialog = new WSaveDiagram();
        dialog.setLinkedDiagram(graph.getLinkedGraph());
        dialog.setComponentName(graph.getComponentName());
        if (dialog.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            graph.saveDiagram(dialog.getSelectedFile(), dialog.getLinkedDiagram(), dialog.getComponentName());
        }
    }

    /**
     * Each UMLEntity of the file is put on the diagram at its minX / minY. An entity missing from
     * the model is made from the OFBiz home.
     */
    private void importPositions(final File file) throws Exception {
        for (EntityWithPos p : OfbizUtil.loadEntityFromXMLDB(file)) {
            String name = p.getEntityName();
            Entity e = ModelUtil.getForcedEntity(entities, name.substring(name.lastIndexOf('.') + 1), ofbizHome);
            graph.addClass(e, p.getX(), p.getY());
        }
        refreshTree();
    }

    private void addEntities() throws Exception {
        JFileChooser chooser = new JFileChooser(".");
        chooser.setMultiSelectionEnabled(true);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            tree.addEntities(chooser.getSelectedFiles(), ofbizHome);
        }
    }

    /**
     * Loads the OFBiz home again into an empty map, so no entity is read twice. The tree re-sorts
     * itself after a load; after a failure it is re-sorted here to drop the cleared entities.
     */
    private void loadOfbizHome() {
        entities.clear();
        try {
            tree.setOfbizHome(ofbizHome);
        } catch (Exception e) {
            refreshTree();
            showError(e);
        }
    }

    /**
     * Sets the configuration file and applies it.
     *
     * @param f the XML properties file
     */
    public final void setConfigFile(final File f) {
        configFile = f;
        readConfig();
    }

    /**
     * Applies the configuration: look and feel, default view, multiple windows and OFBiz home. The
     * home is loaded only when it changed.
     */
    public final void readConfig() {
        Properties config = new Properties();
        try (FileInputStream in = new FileInputStream(configFile)) {
            config.loadFromXML(in);
        } catch (IOException e) {
            LOG.severe("can't read the configuration " + configFile + ": " + e.getLocalizedMessage());
            return;
        }
        applyLookAndFeel(config.getProperty(WProperty.LAF_PROPERTY));
        if (config.containsKey(WProperty.VIEW_PROPERTY)) {
            chooseView(config.getProperty(WProperty.VIEW_PROPERTY));
        }
        multipleWindows = "true".equals(config.getProperty(WProperty.MULTIPLE_WINDOWS));
        String home = config.getProperty(WProperty.OFBIZ_HOME_PROPERTY, "");
        if (!home.equals(ofbizHome)) {
            ofbizHome = home;
            loadOfbizHome();
        }
    }

    /**
     * Installed look and feels are found by name, Substance skins by display name.
     */
    private void applyLookAndFeel(final String name) {
        if (name == null) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                        if (info.getName().equals(name)) {
                            UIManager.setLookAndFeel(info.getClassName());
                        }
                    }
                    for (SkinInfo skin : SubstanceLookAndFeel.getAllSkins().values()) {
                        if (skin.getDisplayName().equals(name)) {
                            SubstanceLookAndFeel.setSkin(skin.getClassName());
                        }
                    }
                    SwingUtilities.updateComponentTreeUI(WMain.this);
                } catch (Exception e) {
                    LOG.severe("can't use the look and feel " + name + ": " + e);
                }
            }
        });
    }

    /**
     * Shows the view with this label and switches the diagram to it.
     */
    private void chooseView(final String label) {
        setViewType(label);
        if (label.equals(UfoMessages.get(FULL))) {
            graph.setFullView();
        } else if (label.equals(UfoMessages.get(SIMPLE))) {
            graph.setSimpleView();
        } else if (label.equals(UfoMessages.get(PK))) {
            graph.setPkView();
        }
    }

    /**
     * Shows a view's label in the view choice, without switching the diagram.
     *
     * @param label the Full, Simple or PK message
     */
    public final void setViewType(final String label) {
        for (JRadioButtonMenuItem item : views) {
            if (item.getText().equals(label)) {
                item.setSelected(true);
            }
        }
    }

    /**
     * Opens a diagram and merges its entities into the tree.
     *
     * @param f the .ufo file
     * @throws Exception if the file can't be read as a diagram
     */
    public final void openDiagram(final File f) throws Exception {
        graph.openDiagram(f);
    }

    /**
     * Shows the entity in the entity panel, or in its own window while the panel is detached.
     *
     * @param e the entity
     */
    public final void setEntitySelected(final AbstractEntity e) {
        entitySelected = e;
        if (panelInItsOwnWindow) {
            entityWindow.setEntity(e);
        } else {
            entityPanel.setEntity(e);
        }
    }

    /**
     * Sorts and redraws the tree after the entity map changed.
     */
    public final void refreshTree() {
        ((AbstractTreeModel) tree.getModel()).resort();
        tree.updateUI();
    }

    /**
     * Moves the entity panel into its own window, or back into the main window.
     *
     * @param own true for its own window
     */
    public final void setEntityPanelInItsOwnWindow(final boolean own) {
        panelInItsOwnWindow = own;
        if (own && entityWindow == null) {
            entityWindow = new WEntityPanel(entities, this);
        }
        entityPanel.setVisible(!own);
        if (!own) {
            // Back under the tree, where the window first puts it.
            left.setDividerLocation(TREE_HEIGHT);
        }
        if (entityWindow != null) {
            entityWindow.setVisible(own);
        }
        setEntitySelected(entitySelected);
        validate();
    }
}
