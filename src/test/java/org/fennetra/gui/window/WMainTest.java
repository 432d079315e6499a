/*
 * Drives the main window WMain as a user would, through its menus, entity tree, class graph,
 * dialogs and the command line, then checks the loaded entities, the diagram cells, the files
 * written and the windows that end up open. Most tests build their own window with newMain or
 * shownMain; the startup tests call UFO.main and then find the window with mainWindow.
 * Configuration files come from config and are written, like every other output file, into the
 * per-test temporary folder. tearDown runs closeAll after every test, and the timeout rule fails a
 * test that hangs, for example on a dialog nobody answers.
 */
package org.fennetra.gui.window;

import static org.fennetra.Gui.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeModel;

import org.fennetra.UFO;
import org.fennetra.data.Leaf;
import org.fennetra.element.AssociationEntity;
import org.fennetra.element.Entity;
import org.fennetra.element.Field;
import org.fennetra.gui.classgraph.ClassCell;
import org.fennetra.gui.classgraph.ClassEdge;
import org.fennetra.gui.classgraph.ClassGraph;
import org.fennetra.gui.classgraph.ClassMarqueeHandler;
import org.fennetra.gui.classgraph.NoteCell;
import org.fennetra.gui.classgraph.full.ClassCellViewFactory;
import org.fennetra.gui.classgraph.pk.PkClassCellViewFactory;
import org.fennetra.gui.classgraph.simple.SimpleClassCellViewFactory;
import org.fennetra.gui.entity.EntityPanel;
import org.fennetra.gui.graphinfo.GraphMetaInfo;
import org.fennetra.gui.tree.model.AbstractTreeModel;
import org.fennetra.gui.util.UfoMessages;
import org.jgraph.graph.CellView;
import org.jgraph.graph.GraphConstants;
import org.junit.After;
import org.jvnet.substance.SubstanceLookAndFeel;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The jobs of the program, run through the main window as a user runs them.
 */
public class WMainTest {

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so saved diagrams,
     * exports and configs never leak between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A test that runs past 60 seconds fails instead of blocking the whole run, for example when a
     * modal dialog is never closed.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    @After
    public void tearDown() throws Exception {
        // JUnit runs @After methods after failed tests too, so closeAll is called whatever the
        // outcome of the test.
        closeAll();
    }

    /**
     * Polls Frame.getFrames up to 200 times with a 50 ms pause, so about 10 seconds in all, and
     * returns the first WMain that is showing. It is needed after UFO.main, which returns nothing
     * the test could hold.
     */
    private static WMain mainWindow() throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof WMain && f.isShowing()) {
                    return (WMain) f;
                }
            }
            Thread.sleep(50);
        }
        // Reached only when no showing WMain appeared in any of the 200 polls.
        throw new AssertionError("no main window");
    }

    private static WMain shownMain() throws Exception {
        // Tests that dispatch mouse events, open popups or read screen bounds need a visible
        // window; tests that only inspect the model use newMain without showing it.
        WMain w = newMain();
        run(() -> w.setVisible(true));
        return w;
    }

    /**
     * Writes a properties file in the XML properties format with the keys ofbiz, view and
     * multiple-win. The values are concatenated in without escaping, so they must not contain XML
     * special characters. config("stubs/ofbiz-home", "Full", false) gives ofbiz=stubs/ofbiz-home,
     * view=Full and multiple-win=false.
     */
    private File config(final String ofbiz, final String view, final boolean multiple) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\n<properties>\n"
                + "<entry key=\"ofbiz\">" + ofbiz + "</entry>\n<entry key=\"view\">" + view + "</entry>\n"
                + "<entry key=\"multiple-win\">" + multiple + "</entry>\n</properties>\n").getBytes("UTF-8"));
        return f;
    }

    @Test
    public void startsWithTheConfigurationAndLogsAMissingDiagram() throws Exception {
        // Collects the message of every record the handler receives, in the order they are
        // published.
        final List<String> logged = new ArrayList<String>();
        Handler h = new Handler() {
            public void publish(final LogRecord r) {
                logged.add(r.getMessage());
            }
            public void flush() { }
            public void close() { }
        };
        // The handler is attached only while UFO.main runs, so logged.get(0) is the first message
        // of this startup.
        UFO.LOG.addHandler(h);
        // Passes -v, a config selecting the PK view, and a diagram path that does not exist, so
        // startup must log the missing file and still open the window. The view value is the
        // localized text for the key PK.
        UFO.main(new String[] {"-v", "-c", config("stubs/ofbiz-home", UfoMessages.get("PK"), false).getPath(), "missing.ufo"});
        UFO.LOG.removeHandler(h);
        WMain w = mainWindow();
        run(() -> { });
        assertTrue(logged.get(0).endsWith("missing.ufo doesn't exist."));
        assertFalse(shown(w).isEmpty());
        // The view named in the config decides which view menu item is selected.
        assertTrue(item(w, "PK").isSelected());
    }

    @Test
    public void startsWithConfigXmlOfTheWorkingDirectoryWithoutC() throws Exception {
        // With no -c argument, the configuration comes from config.xml in the working directory.
        UFO.main(new String[] {"-v"});
        WMain w = mainWindow();
        // 12 is the number of entities shown for the stub OFBiz home; loadsTheOfbizModel expects
        // the same count after a reload.
        assertEquals(12, shown(w).size());
    }

    @Test
    public void loadsTheOfbizModel() throws Exception {
        WMain w = newMain();
        // entity looks the entity up in the model the window loaded, so the model can be checked
        // without showing the window.
        Entity party = entity(w, "Party");
        assertEquals("org.ofbiz.party.party", party.getPackageName());
        assertTrue("extend-entity field", party.hasField("lastOrderDate"));
        assertTrue(entity(w, "PartyContactMech") instanceof AssociationEntity);
        // The inheritance link of Person is not kept as an ordinary relation.
        assertTrue("inheritance relation removed", entity(w, "Person").getRelations().isEmpty());
        assertTrue("view fields from its members", entity(w, "PartyAndPerson").hasField("partyPartyId"));

        // After a reload the same 12 entities are shown, Party has 5 fields, and the return type
        // of its second method reads List<String>.
        clickAndWait(w, "reload");
        assertEquals(12, shown(w).size());
        assertEquals(5, entity(w, "Party").getFields().size());
        assertEquals("List<String>", entity(w, "Party").getMethods().get(1).getReturnType());
    }

    @Test
    public void showsAMessageForAMissingOfbizHome() throws Exception {
        WMain w = newMain();
        File config = config("no/such/home", "Full", false);
        // setConfigFile is queued with invokeLater so the test thread stays free to call
        // closeMessage while the message about the missing home is open.
        SwingUtilities.invokeLater(() -> w.setConfigFile(config));
        String message = closeMessage();
        assertTrue(message.startsWith(UfoMessages.get("pathToOfbizAsked")));
        // The message text is the pathToOfbizAsked prompt, then the configured path followed by a
        // space and the doesntExist text.
        assertTrue(message.endsWith("no/such/home " + UfoMessages.get("doesntExist")));
    }

    @Test
    public void showsTheSelectedEntityInThePanelOrItsOwnWindow() throws Exception {
        WMain w = shownMain();
        select(w, "OrderHeader");
        EntityPanel panel = find(w.getContentPane(), EntityPanel.class);
        assertEquals("OrderHeader", find(panel, JLabel.class).getText());
        // tables returns the tables in component order, so index 2 is the third table found, the
        // methods table; column 1 of row 0 holds the return type of the first method.
        JTable methods = tables(panel).get(2);
        assertEquals("List<OrderItem>", methods.getValueAt(0, 1));

        // After detach, the panel under the tree is hidden and the next selected entity opens in
        // its own WEntityPanel window.
        clickAndWait(w, "detach");
        assertFalse(panel.isVisible());
        select(w, "Party");
        WEntityPanel own = (WEntityPanel) SwingUtilities.getWindowAncestor(
                waitFor(WEntityPanel.class, EntityPanel.class));
        assertEquals("Party", find(own.getContentPane(), JLabel.class).getText());

        // Sending WINDOW_CLOSING on the event thread closes the detached window the way the
        // title-bar button would; the panel then shows again under the tree with a height above
        // zero.
        run(() -> own.dispatchEvent(new java.awt.event.WindowEvent(own, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        assertTrue(panel.isVisible());
        assertTrue("panel shown under the tree again", onEdt(() -> panel.getHeight()) > 0);
        assertFalse(own.isVisible());

        // A left click on a class cell in the graph also updates the entity panel, here to Person.
        drop(w, "Person");
        ClassCell person = classes(graph(w)).get(0);
        run(() -> graph(w).setSelectionCell(person));
        mouse(graph(w), person, MouseEvent.BUTTON1, 1);
        assertEquals("Person", find(panel, JLabel.class).getText());
    }

    /**
     * Looks for one JTable inside each direct child of the panel and removes the null entries for
     * children that hold none, so the list keeps component order.
     */
    private static List<JTable> tables(final EntityPanel panel) {
        List<JTable> out = new ArrayList<JTable>();
        for (java.awt.Component c : panel.getComponents()) {
            out.add(find((java.awt.Container) c, JTable.class));
        }
        out.removeIf(t -> t == null);
        return out;
    }

    /**
     * Expands every row while walking the tree. getRowCount is read again on each pass, so rows
     * revealed by an expansion are visited too. Every Leaf whose entity name matches is selected
     * in turn, so the last match wins; with no match the selection stays as it was.
     */
    private static void select(final WMain w, final String name) throws Exception {
        run(() -> {
            for (int i = 0; i < tree(w).getRowCount(); i++) {
                tree(w).expandRow(i);
                Object o = tree(w).getPathForRow(i).getLastPathComponent();
                if (o instanceof Leaf && ((Leaf) o).getEntity().getEntityName().equals(name)) {
                    tree(w).setSelectionRow(i);
                }
            }
        });
    }

    @Test
    public void drawsDraggedEntitiesWithTheirLinks() throws Exception {
        WMain w = shownMain();
        // Eight entities chosen so that every kind of link appears at least once.
        drop(w, "Party", "Person", "ContactMech", "PartyContactMech", "OrderHeader", "OrderItem",
                "OrderAdjustment", "Auditable");
        ClassGraph g = graph(w);
        assertEquals(8, classes(g).size());
        List<String> labels = new ArrayList<String>();
        int edges = 0;
        // Counts the views of ClassEdge cells and keeps the last extra label of each edge that has
        // any.
        for (CellView v : g.getGraphLayoutCache().getAllViews()) {
            if (v.getCell() instanceof ClassEdge) {
                edges++;
                Object[] extra = GraphConstants.getExtraLabels(v.getAllAttributes());
                if (extra != null) {
                    labels.add(String.valueOf(extra[extra.length - 1]));
                }
            }
        }
        // association, composite, aggregation, inheritance, realization, and the association
        // class with its dashed line
        assertEquals(7, edges);
        // The association edge carries the relation field partyTypeId as its label, and the
        // realization edge carries <<realize>>.
        assertTrue(labels.toString(), labels.contains("partyTypeId"));
        assertTrue(labels.toString(), labels.contains("<<realize>>"));
    }

    private File resource(final String path) {
        // The path is relative, so the tests must run with the project root as the working
        // directory.
        return new File("src/test/resources/" + path);
    }

    @Test
    public void addsEntityFilesWithTheirInformationModel() throws Exception {
        WMain w = newMain();
        click(w, "addEntities");
        // choose answers the file dialog that the preceding click opened, here with the entity
        // file of the personal resources.
        choose(resource("personal/entitydef/entitymodel.xml"));
        run(() -> { });
        assertTrue(entity(w, "Invoice").hasStereotype("entity"));
        click(w, "filter");
        // An empty filter lists every entity again; 14 counts the entity without a package once,
        // as the assertion message says.
        answer("");
        run(() -> { });
        assertEquals("an entity without package, once", 14, shown(w).size());
    }

    @Test
    public void editsPersonalEntities() throws Exception {
        // Copies of the resources go to sibling entitydef and modeldef folders, as in the
        // resources, so Save changes only the copies. The second tab shows informationmodel.xml,
        // recognised by its root tag.
        File entitymodel = new File(tmp.newFolder("entitydef"), "entitymodel.xml");
        File info = new File(tmp.newFolder("modeldef"), "informationmodel.xml");
        Files.copy(resource("personal/entitydef/entitymodel.xml").toPath(), entitymodel.toPath());
        Files.copy(resource("personal/modeldef/informationmodel.xml").toPath(), info.toPath());
        WMain w = newMain();
        click(w, "editEntities");
        choose(entitymodel);
        JTabbedPane tabs = waitFor(WAddEntities.class, JTabbedPane.class);
        run(() -> {
            assertTrue(find((Container) tabs.getComponentAt(1), JTextArea.class).getText().contains("<informationmodel>"));
            Container first = (Container) tabs.getComponentAt(0);
            // example inserts the default entity text and Save writes it back, so the saved file
            // must contain ENTITY_DEFAULT directly followed by ENTITY_LAST.
            button(first, "example").doClick();
            button(first, "Save").doClick();
        });
        String saved = new String(Files.readAllBytes(entitymodel.toPath()), "UTF-8");
        assertTrue(saved.contains(WAddEntities.ENTITY_DEFAULT + WAddEntities.ENTITY_LAST));
    }

    /**
     * Searches depth first for a JButton whose text is exactly the given text. Any Container is
     * searched, a JButton included, and the method returns null when no button matches anywhere.
     */
    private static JButton button(final Container c, final String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton && text.equals(((JButton) child).getText())) {
                return (JButton) child;
            }
            if (child instanceof Container && button((Container) child, text) != null) {
                return button((Container) child, text);
            }
        }
        return null;
    }

    @Test
    public void browsesTheTreeByNameFilterAndEntitiesOnly() throws Exception {
        WMain w = newMain();
        run(() -> {
            TreeModel m = tree(w).getModel();
            // org.ofbiz.common: the sub-package status, then the entity Auditable
            Object common = m.getChild(m.getChild(m.getChild(m.getRoot(), 0), 0), 0);
            assertEquals(1, m.getIndexOfChild(common, m.getChild(common, 1)));
        });
        clickAndWait(w, "byName");
        // Grouped by name, Auditable is the first entity shown.
        assertEquals("Auditable", shown(w).get(0).getEntityName());
        run(() -> ((AbstractTreeModel) tree(w).getModel()).setFilters(new String[] {"order"}));
        // The tree filter "order" leaves the root row plus three entity rows.
        assertEquals("the root and the three orders", 4, (int) onEdt(() -> tree(w).getRowCount()));
        click(w, "filter");
        answer("order");
        run(() -> { });
        // Through the filter dialog, "order" leaves three entities shown.
        assertEquals(3, shown(w).size());
        click(w, "filter");
        answer("");
        run(() -> { });
        clickAndWait(w, "hideNonEntities");
        // Hiding non-entities leaves 9, and switching back to grouping by package keeps 9, so the
        // hiding survives the regrouping.
        assertEquals(9, shown(w).size());
        clickAndWait(w, "byPackage");
        assertEquals(9, shown(w).size());
    }

    @Test
    public void switchesTheDiagramView() throws Exception {
        WMain w = shownMain();
        drop(w, "Party");
        clickAndWait(w, "PK");
        // Each view menu item installs its own cell view factory on the graph layout cache.
        assertTrue(graph(w).getGraphLayoutCache().getFactory() instanceof PkClassCellViewFactory);
        clickAndWait(w, "Simple");
        assertTrue(graph(w).getGraphLayoutCache().getFactory() instanceof SimpleClassCellViewFactory);
        clickAndWait(w, "Full");
        assertTrue(graph(w).getGraphLayoutCache().getFactory() instanceof ClassCellViewFactory);
    }

    @Test
    public void deletesUndoesRedoesZoomsAndLaysOut() throws Exception {
        WMain w = shownMain();
        ClassGraph g = graph(w);
        drop(w, "Party", "Person");
        // Selects the first class so that delete removes exactly one of the two; undo brings it
        // back and redo removes it again.
        run(() -> g.setSelectionCell(classes(g).get(0)));
        clickAndWait(w, "delete");
        assertEquals(1, classes(g).size());
        clickAndWait(w, "undo");
        assertEquals(2, classes(g).size());
        clickAndWait(w, "redo");
        assertEquals(1, classes(g).size());
        run(() -> {
            g.setSelectionCell(classes(g).get(0));
            // The Delete key press and release are sent straight to the graph, so the last class
            // goes without using the menu.
            g.dispatchEvent(new KeyEvent(g, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
            g.dispatchEvent(new KeyEvent(g, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
        });
        assertEquals(0, classes(g).size());

        clickAndWait(w, "zoomIn");
        // One zoomIn multiplies the scale by 1.1, and zoomOut brings it back to 1.0.
        assertEquals(1.1, g.getScale(), 1e-9);
        clickAndWait(w, "zoomOut");
        assertEquals(1.0, g.getScale(), 1e-9);
        run(() -> {
            g.dispatchEvent(new KeyEvent(g, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
            // The wheel event has modifiers 0 and wheel rotation 2, yet the scale goes from 1.1 to
            // 1.21, one further factor of 1.1. So zooming depends on the earlier Ctrl press alone,
            // and it is one step per event, whatever the rotation.
            g.dispatchEvent(new MouseWheelEvent(g, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false,
                    MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 2));
        });
        assertEquals(1.21, g.getScale(), 1e-9);
        run(() -> {
            // an auto-repeated press of the held key, then its release: the wheel no longer zooms
            g.dispatchEvent(new KeyEvent(g, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
            g.dispatchEvent(new KeyEvent(g, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
            g.dispatchEvent(new MouseWheelEvent(g, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false,
                    MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 2));
        });
        // After the release, the same wheel event leaves the scale at 1.21.
        assertEquals(1.21, g.getScale(), 1e-9);
        clickAndWait(w, "zoomReset");
        assertEquals(1.0, g.getScale(), 1e-9);

        drop(w, "Party", "Person");
        // The bounds of all roots are taken before the three layouts run; after them they must
        // differ.
        Rectangle2D before = onEdt(() -> g.getCellBounds(g.getRoots()));
        clickAndWait(w, "hierarchicalLayout");
        clickAndWait(w, "organicLayout");
        clickAndWait(w, "fastOrganicLayout");
        assertNotEquals(before, onEdt(() -> g.getCellBounds(g.getRoots())));
    }

    @Test
    public void addsEditsAndLinksANote() throws Exception {
        WMain w = shownMain();
        ClassGraph g = graph(w);
        drop(w, "Party", "Person");
        click(w, "linkNote");
        // With nothing selected, linkNote asks to select one cell; with the two classes selected
        // it asks for a note in the selection.
        assertEquals(UfoMessages.get("selectOne"), closeMessage());
        run(() -> g.setSelectionCells(classes(g).toArray()));
        click(w, "linkNote");
        assertEquals(UfoMessages.get("linkOnNote"), closeMessage());

        clickAndWait(w, "addNote");
        NoteCell note = onEdt(() -> {
            for (Object o : g.getRoots()) {
                if (o instanceof NoteCell) {
                    return (NoteCell) o;
                }
            }
            return null;
        });
        // A new note is placed at (10, 10) with the note width and height set in
        // ClassMarqueeHandler.
        assertEquals(new Rectangle2D.Double(10, 10, ClassMarqueeHandler.NOTE_WIDTH, ClassMarqueeHandler.NOTE_HEIGHT),
                g.getCellBounds(note));
        run(() -> {
            // Edits the note through the graph's in-place text editor, then selects the note with
            // one class so linkNote has both ends.
            g.startEditingAtCell(note);
            find(g, JTextComponent.class).setText("a note");
            g.stopEditing();
            g.setSelectionCells(new Object[] {note, classes(g).get(0)});
        });
        assertEquals("a note", g.convertValueToString(note));
        int before = g.getModel().getRootCount();
        clickAndWait(w, "linkNote");
        // Linking adds exactly one root, the edge from the note to the class.
        assertEquals(before + 1, g.getModel().getRootCount());
    }

    /** Right-clicks, clicks or double-clicks the middle of the cell. */
    private static void mouse(final ClassGraph g, final Object cell, final int button, final int clicks)
            throws Exception {
        run(() -> {
            // toScreen converts the model bounds into view coordinates, so the centre stays right
            // at any zoom.
            Rectangle2D r = g.toScreen(g.getCellBounds(cell));
            // A right click is sent as a MOUSE_PRESSED with the popup flag and BUTTON3_DOWN_MASK
            // set; other buttons send MOUSE_CLICKED with the given click count, 2 for a
            // double-click.
            int id = button == MouseEvent.BUTTON3 ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_CLICKED;
            g.dispatchEvent(new MouseEvent(g, id, 0, button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : 0,
                    (int) r.getCenterX(), (int) r.getCenterY(), clicks, button == MouseEvent.BUTTON3, button));
        });
    }

    private static JMenuItem popupItem(final String key) throws Exception {
        // The open popup is the JPopupMenu on the menu selection path that the right click
        // started.
        JPopupMenu popup = onEdt(() -> {
            for (MenuElement m : MenuSelectionManager.defaultManager().getSelectedPath()) {
                if (m instanceof JPopupMenu) {
                    return (JPopupMenu) m;
                }
            }
            return null;
        });
        for (Component c : popup.getComponents()) {
            // Items are matched by their localized text, so key must be a UfoMessages key.
            if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(UfoMessages.get(key))) {
                return (JMenuItem) c;
            }
        }
        throw new AssertionError("no popup item " + key);
    }

    @Test
    public void colorsFiltersFieldsAndDeletesFromTheGraphMenu() throws Exception {
        WMain w = shownMain();
        ClassGraph g = graph(w);
        drop(w, "Party");
        ClassCell cell = classes(g).get(0);

        mouse(g, cell, MouseEvent.BUTTON3, 1);
        JMenuItem color = popupItem("color");
        // The colour dialog is modal, so the click is queued with invokeLater, and waitFor finds
        // the chooser while the dialog is open.
        SwingUtilities.invokeLater(color::doClick);
        JColorChooser chooser = waitFor(JDialog.class, JColorChooser.class);
        run(() -> {
            chooser.setColor(Color.RED);
            // The OK button is found by the Look and Feel's own label, ColorChooser.okText.
            button(SwingUtilities.getWindowAncestor(chooser), UIManager.getString("ColorChooser.okText")).doClick();
        });
        run(() -> { });
        assertEquals(Color.RED, cell.getColorOfCell());

        // A left double-click on a class opens the field filter; unticking column 0 of row 0 and
        // saving hides the first field.
        mouse(g, cell, MouseEvent.BUTTON1, 2);
        JTable fields = waitFor(WFieldFilter.class, JTable.class);
        run(() -> {
            fields.setValueAt(false, 0, 0);
            button(SwingUtilities.getWindowAncestor(fields), UfoMessages.get("save")).doClick();
        });
        assertFalse(cell.getFieldsShown().get(0));

        mouse(g, cell, MouseEvent.BUTTON3, 1);
        JMenuItem delete = popupItem("delete");
        run(delete::doClick);
        assertEquals(0, classes(g).size());
    }

    @Test
    public void editsTheDiagramInfo() throws Exception {
        WMain w = newMain();
        clickAndWait(w, "graphInfoTitle");
        GraphMetaInfo info = waitFor(WGraphInfo.class, GraphMetaInfo.class);
        List<TableModelEvent> events = new ArrayList<TableModelEvent>();
        run(() -> {
            // The listener records table events so the test can show that editing the table fires
            // them.
            info.addActionOnTable(events::add);
            info.setComponentName("party");
            JTable table = find(info, JTable.class);
            table.setValueAt("other", 0, 0);
            // Clearing row 1 keeps the table at two rows, and the linked graphs then hold only
            // "other".
            table.setValueAt("", 1, 0);
            assertEquals("the blank row stays", 2, table.getRowCount());
            button(SwingUtilities.getWindowAncestor(info), UfoMessages.get("close")).doClick();
        });
        assertEquals("party", graph(w).getComponentName());
        assertEquals(Arrays.asList("other"), graph(w).getLinkedGraph());
        assertFalse(events.isEmpty());
    }

    /**
     * Saves the current diagram under the temporary folder through the save dialog and returns the
     * file it chose.
     */
    private File saveDiagram(final WMain w, final String name) throws Exception {
        File file = new File(tmp.getRoot(), name);
        click(w, "saveDiagram");
        choose(file);
        run(() -> { });
        return file;
    }

    @Test
    public void savesResetsAndReopensADiagram() throws Exception {
        WMain w = shownMain();
        ClassGraph g = graph(w);
        drop(w, "Party", "Person");
        clickAndWait(w, "Simple");
        run(() -> g.setComponentName("party"));
        File file = saveDiagram(w, "d.ufo");
        List<String> names = new ArrayList<String>();
        try (ZipFile zip = new ZipFile(file)) {
            zip.stream().forEach(e -> names.add(e.getName()));
        }
        // A .ufo file is a zip whose entries appear in this order; the first two are named after
        // the file, d.
        assertEquals(Arrays.asList("d.xml", "d.png", "d_thumb.png", "serial.entities", "serial.model"), names);

        clickAndWait(w, "newDiagram");
        assertEquals(0, classes(g).size());
        assertEquals("", g.getComponentName());
        // Switching to Full first means that the Simple view after opening can only have come from
        // the saved file.
        clickAndWait(w, "Full");
        click(w, "openDiagram");
        choose(file);
        run(() -> { });
        assertEquals(2, classes(g).size());
        assertEquals("party", g.getComponentName());
        assertTrue(item(w, "Simple").isSelected());
        assertTrue(g.getGraphLayoutCache().getFactory() instanceof SimpleClassCellViewFactory);
    }

    @Test
    public void refusesAPngDiagramNameAndAFileThatIsNoDiagram() throws Exception {
        WMain w = shownMain();
        click(w, "saveDiagram");
        choose(new File(tmp.getRoot(), "d.png"));
        assertEquals(UfoMessages.get("ExtensionError"), closeMessage());

        click(w, "openDiagram");
        choose(resource("personal/entitydef/entitymodel.xml"));
        // A plain XML file is not a diagram; reading it fails with an EOFException that the
        // message reports.
        assertTrue(closeMessage().contains("EOFException"));

        File other = new File(tmp.getRoot(), "other.ufo");
        // Builds a .ufo whose serial.entities entry holds a serialized java.io.File, a class no
        // diagram contains. The flush pushes the object bytes into the zip entry before
        // try-with-resources closes the zip.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(other))) {
            zip.putNextEntry(new ZipEntry("serial.entities"));
            ObjectOutputStream out = new ObjectOutputStream(zip);
            out.writeObject(new File("x"));
            out.flush();
        }
        click(w, "openDiagram");
        choose(other);
        // Reading that entry is refused, and the message shown contains REJECTED.
        assertTrue("a class that no diagram holds", closeMessage().contains("REJECTED"));
    }

    @Test
    public void opensADiagramInANewWindowWhenAsked() throws Exception {
        WMain w = shownMain();
        drop(w, "Party");
        File file = saveDiagram(w, "d.ufo");
        File config = config("stubs/ofbiz-home", "Full", true);
        // multiple-win set to true makes openDiagram put the diagram into a second main window,
        // with one class cell, while the first one keeps its own.
        run(() -> w.setConfigFile(config));
        click(w, "openDiagram");
        choose(file);
        run(() -> { });
        List<WMain> windows = new ArrayList<WMain>();
        for (Frame f : Frame.getFrames()) {
            if (f instanceof WMain && f.isShowing()) {
                windows.add((WMain) f);
            }
        }
        assertEquals(2, windows.size());
        windows.remove(w);
        assertEquals(1, classes(graph(windows.get(0))).size());
    }

    @Test
    public void opensADiagramFromTheCommandLineAndMergesItsEntities() throws Exception {
        WMain w = shownMain();
        drop(w, "Party");
        File file = saveDiagram(w, "d.ufo");
        // Closing first ensures that mainWindow finds the window UFO.main opens, not the one from
        // the start of the test.
        closeAll();
        UFO.main(new String[] {"-v", file.getPath()});
        WMain opened = mainWindow();
        run(() -> { });
        ClassCell cell = classes(graph(opened)).get(0);
        // The cell loaded from the file refers to the same Party object as the model, so the
        // diagram's entities are merged into the loaded model.
        assertSame(entity(opened, "Party"), cell.getEntity());
    }

    @Test
    public void exportsPngAndSvg() throws Exception {
        WMain w = shownMain();
        drop(w, "Party");
        File png = new File(tmp.getRoot(), "d.png");
        click(w, "exportPng");
        choose(png);
        run(() -> { });
        assertTrue(ImageIO.read(png).getWidth() > 0);
        File svg = new File(tmp.getRoot(), "d.svg");
        click(w, "exportSvg");
        choose(svg);
        run(() -> { });
        assertTrue(new String(Files.readAllBytes(svg.toPath()), "UTF-8").contains("<svg"));
    }

    @Test
    public void printsThroughThePrintDialog() throws Exception {
        WMain w = shownMain();
        drop(w, "Party");
        click(w, "print");
        // The print dialog is closed unanswered; printing is then checked by calling print
        // directly on a 600 × 800 image page.
        closeMessage();
        BufferedImage page = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
        assertEquals(Printable.PAGE_EXISTS, (int) onEdt(() -> graph(w).print(page.getGraphics(), new PageFormat(), 0)));
        // Page 0 exists and page 5 does not, for a diagram holding one class.
        assertEquals(Printable.NO_SUCH_PAGE, (int) onEdt(() -> graph(w).print(page.getGraphics(), new PageFormat(), 5)));
    }

    @Test
    public void importsPositionsFromAnOfbizXmlFile() throws Exception {
        WMain w = shownMain();
        File xml = tmp.newFile("positions.xml");
        // The UMLEntity row names Party by short name and package and puts its corner at minX 300
        // and minY 200, which become the x and y of the new cell.
        Files.write(xml.toPath(), ("<entity-engine-xml><UMLEntity minX=\"300\" entityShortName=\"Party\" "
                + "packageName=\"org.ofbiz.party.party\" minY=\"200\"/></entity-engine-xml>").getBytes("UTF-8"));
        click(w, "importPositions");
        choose(xml);
        run(() -> { });
        ClassCell cell = classes(graph(w)).get(0);
        assertSame(entity(w, "Party"), cell.getEntity());
        Rectangle2D bounds = graph(w).getCellBounds(cell);
        assertEquals(300, bounds.getX(), 0);
        assertEquals(200, bounds.getY(), 0);
    }

    @Test
    public void savesThePropertiesAndAppliesThem() throws Exception {
        WMain w = shownMain();
        File config = config("stubs/ofbiz-home", "Full", false);
        run(() -> w.setConfigFile(config));
        clickAndWait(w, "property");
        JComboBox<?> laf = waitFor(WProperty.class, JComboBox.class);
        run(() -> {
            Container c = laf.getParent();
            // Selects the Business skin by its display name; the view combo is found as component
            // 5 of the same container, so this depends on the dialog's layout order.
            laf.setSelectedItem(SubstanceLookAndFeel.getAllSkins().get("Business").getDisplayName());
            ((JComboBox<?>) c.getComponent(5)).setSelectedItem(UfoMessages.get("Simple"));
            button(c, UfoMessages.get("saveProperties")).doClick();
        });
        run(() -> { });
        assertTrue(graph(w).getGraphLayoutCache().getFactory() instanceof SimpleClassCellViewFactory);
        assertTrue(UIManager.getLookAndFeel() instanceof SubstanceLookAndFeel);
        // Saving both applies the properties at once, view and Look and Feel, and writes the view
        // into the config file.
        assertTrue(new String(Files.readAllBytes(config.toPath()), "UTF-8").contains(">Simple<"));
    }

    @Test
    public void showsHelpAndAbout() throws Exception {
        WMain w = newMain();
        clickAndWait(w, "help");
        assertTrue(waitFor(WHelp.class, JEditorPane.class).getText().contains("UFO"));
        clickAndWait(w, "About");
        assertNotNull(waitFor(WAbout.class, JTabbedPane.class));
    }

    @Test
    public void quitClosesTheWindow() throws Exception {
        WMain w = shownMain();
        // With DISPOSE_ON_CLOSE set, a window that quit has closed is no longer displayable, which
        // the assertion checks.
        run(() -> w.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE));
        clickAndWait(w, "quit");
        assertFalse(w.isDisplayable());
    }
}
