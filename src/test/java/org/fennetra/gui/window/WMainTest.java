package org.fennetra.gui.window;

import static org.fennetra.Gui.*;
import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.fennetra.UFO;
import org.fennetra.data.Leaf;
import org.fennetra.element.AssociationEntity;
import org.fennetra.element.Entity;
import org.fennetra.element.Field;
import org.fennetra.gui.classgraph.ClassCell;
import org.fennetra.gui.classgraph.ClassEdge;
import org.fennetra.gui.classgraph.ClassGraph;
import org.fennetra.gui.entity.EntityPanel;
import org.fennetra.gui.util.UfoMessages;
import org.jgraph.graph.CellView;
import org.jgraph.graph.GraphConstants;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the program, run through the main window as a user runs them.
 */
public class WMainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        closeAll();
    }

    private static WMain mainWindow() throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof WMain && f.isShowing()) {
                    return (WMain) f;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no main window");
    }

    private static WMain shownMain() throws Exception {
        WMain w = newMain();
        run(() -> w.setVisible(true));
        return w;
    }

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
        final List<String> logged = new ArrayList<String>();
        Handler h = new Handler() {
            public void publish(final LogRecord r) {
                logged.add(r.getMessage());
            }
            public void flush() { }
            public void close() { }
        };
        UFO.LOG.addHandler(h);
        UFO.main(new String[] {"-v", "-c", config("stubs/ofbiz-home", UfoMessages.get("PK"), false).getPath(), "missing.ufo"});
        UFO.LOG.removeHandler(h);
        WMain w = mainWindow();
        run(() -> { });
        assertTrue(logged.get(0).endsWith("missing.ufo doesn't exist."));
        assertFalse(shown(w).isEmpty());
        assertTrue(item(w, "PK").isSelected());
    }

    @Test
    public void startsWithConfigXmlOfTheWorkingDirectoryWithoutC() throws Exception {
        UFO.main(new String[] {"-v"});
        WMain w = mainWindow();
        assertEquals(12, shown(w).size());
    }

    @Test
    public void loadsTheOfbizModel() throws Exception {
        WMain w = newMain();
        Entity party = entity(w, "Party");
        assertEquals("org.ofbiz.party.party", party.getPackageName());
        assertTrue("extend-entity field", party.hasField("lastOrderDate"));
        assertTrue(entity(w, "PartyContactMech") instanceof AssociationEntity);
        assertTrue("inheritance relation removed", entity(w, "Person").getRelations().isEmpty());
        assertTrue("view fields from its members", entity(w, "PartyAndPerson").hasField("partyPartyId"));

        clickAndWait(w, "reload");
        assertEquals(12, shown(w).size());
        assertEquals(5, entity(w, "Party").getFields().size());
    }

    @Test
    public void showsAMessageForAMissingOfbizHome() throws Exception {
        WMain w = newMain();
        File config = config("no/such/home", "Full", false);
        javax.swing.SwingUtilities.invokeLater(() -> w.setConfigFile(config));
        String message = closeMessage();
        assertTrue(message.startsWith(UfoMessages.get("pathToOfbizAsked")));
        assertTrue(message.endsWith("no/such/home " + UfoMessages.get("doesntExist")));
    }

    @Test
    public void showsTheSelectedEntityInThePanelOrItsOwnWindow() throws Exception {
        WMain w = shownMain();
        select(w, "OrderHeader");
        EntityPanel panel = find(w.getContentPane(), EntityPanel.class);
        assertEquals("OrderHeader", find(panel, JLabel.class).getText());
        JTable methods = tables(panel).get(2);
        assertEquals("List<OrderItem>", methods.getValueAt(0, 1));

        clickAndWait(w, "detach");
        assertFalse(panel.isVisible());
        select(w, "Party");
        WEntityPanel own = (WEntityPanel) javax.swing.SwingUtilities.getWindowAncestor(
                waitFor(WEntityPanel.class, EntityPanel.class));
        assertEquals("Party", find(own.getContentPane(), JLabel.class).getText());

        run(() -> own.dispatchEvent(new java.awt.event.WindowEvent(own, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        assertTrue(panel.isVisible());
        assertFalse(own.isVisible());
    }

    private static List<JTable> tables(final EntityPanel panel) {
        List<JTable> out = new ArrayList<JTable>();
        for (java.awt.Component c : panel.getComponents()) {
            out.add(find((java.awt.Container) c, JTable.class));
        }
        out.removeIf(t -> t == null);
        return out;
    }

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
        drop(w, "Party", "Person", "ContactMech", "PartyContactMech", "OrderHeader", "OrderItem",
                "OrderAdjustment", "Auditable");
        ClassGraph g = graph(w);
        assertEquals(8, classes(g).size());
        List<String> labels = new ArrayList<String>();
        int edges = 0;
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
        assertTrue(labels.toString(), labels.contains("partyTypeId"));
        assertTrue(labels.toString(), labels.contains("<<realize>>"));
    }
}
