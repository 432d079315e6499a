package org.fennetra;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.datatransfer.Clipboard;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeModel;

import org.fennetra.data.Leaf;
import org.fennetra.element.AbstractEntity;
import org.fennetra.element.Entity;
import org.fennetra.gui.classgraph.ClassCell;
import org.fennetra.gui.classgraph.ClassGraph;
import org.fennetra.gui.tree.EntitiesTree;
import org.fennetra.gui.window.WMain;
import org.jgraph.graph.CellView;

/**
 * Test helper: runs code on the event thread, answers the dialogs a command opens, and finds the
 * parts of a window.
 */
public final class Gui {

    private static final long WAIT_MS = 20000;

    private Gui() {
    }

    /** Runs on the event thread and waits for the result. */
    public static <T> T onEdt(final Callable<T> code) throws Exception {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Exception> error = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(code.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    public static void run(final Runnable code) throws Exception {
        onEdt(() -> {
            code.run();
            return null;
        });
    }

    /** A new main window, built on the event thread as the program builds it. */
    public static WMain newMain() throws Exception {
        return onEdt(WMain::new);
    }

    /** Clicks the menu command without waiting, since it may open a modal dialog. */
    public static void click(final WMain w, final String command) {
        SwingUtilities.invokeLater(() -> item(w, command).doClick());
    }

    /** Clicks the menu command and waits until it is done. */
    public static void clickAndWait(final WMain w, final String command) throws Exception {
        run(() -> item(w, command).doClick());
    }

    public static JMenuItem item(final WMain w, final String command) {
        for (int i = 0; i < w.getJMenuBar().getMenuCount(); i++) {
            JMenu menu = w.getJMenuBar().getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++) {
                if (command.equals(menu.getItem(j).getActionCommand())) {
                    return menu.getItem(j);
                }
            }
        }
        throw new AssertionError("no command " + command);
    }

    /** Waits for a showing window of the given kind that holds a component of the given kind. */
    public static <T extends Component> T waitFor(final Class<? extends Window> window, final Class<T> type)
            throws Exception {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            T found = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && window.isInstance(w)) {
                        T c = find(w, type);
                        if (c != null) {
                            return c;
                        }
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window with " + type.getSimpleName());
    }

    /** Closes the message dialog that shows up and returns its message. */
    public static String closeMessage() throws Exception {
        final JOptionPane pane = waitFor(JDialog.class, JOptionPane.class);
        return onEdt(() -> {
            pane.setValue(JOptionPane.OK_OPTION);
            return String.valueOf(pane.getMessage());
        });
    }

    /** Types the text into the input dialog that shows up. */
    public static void answer(final String text) throws Exception {
        final JOptionPane pane = waitFor(JDialog.class, JOptionPane.class);
        run(() -> {
            pane.setInputValue(text);
            pane.setValue(JOptionPane.OK_OPTION);
        });
    }

    /**
     * Drags the named entities from the tree onto the diagram, through the tree's and the
     * diagram's transfer handlers, with the mouse over the diagram. The window must be showing.
     */
    public static void drop(final WMain w, final String... names) throws Exception {
        final EntitiesTree tree = tree(w);
        final ClassGraph g = graph(w);
        final List<String> wanted = Arrays.asList(names);
        final Clipboard clipboard = new Clipboard("drag");
        Point p = onEdt(() -> {
            List<TreePath> paths = new ArrayList<TreePath>();
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
                Object o = tree.getPathForRow(i).getLastPathComponent();
                if (o instanceof Leaf && wanted.contains(((Leaf) o).getEntity().getEntityName())) {
                    paths.add(tree.getPathForRow(i));
                }
            }
            tree.setSelectionPaths(paths.toArray(new TreePath[0]));
            tree.getTransferHandler().exportToClipboard(tree, clipboard, TransferHandler.COPY);
            Point s = g.getLocationOnScreen();
            return new Point(s.x + 40, s.y + 40);
        });
        Robot robot = new Robot();
        robot.mouseMove(p.x, p.y);
        robot.waitForIdle();
        run(() -> g.getTransferHandler().importData(g, clipboard.getContents(null)));
    }

    /** Picks the files in the file chooser that shows up. */
    public static void choose(final File... files) throws Exception {
        final JFileChooser chooser = waitFor(JDialog.class, JFileChooser.class);
        run(() -> {
            if (chooser.isMultiSelectionEnabled()) {
                chooser.setSelectedFiles(files);
            }
            chooser.setSelectedFile(files[0]);
            chooser.approveSelection();
        });
    }

    /** The first component of that kind in the container, depth first. */
    public static <T extends Component> T find(final Container c, final Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static EntitiesTree tree(final WMain w) {
        return find(w.getContentPane(), EntitiesTree.class);
    }

    public static ClassGraph graph(final WMain w) {
        return find(w.getContentPane(), ClassGraph.class);
    }

    /** Every entity the tree shows, in tree order. */
    public static List<Entity> shown(final WMain w) throws Exception {
        return onEdt(() -> {
            List<Entity> out = new ArrayList<Entity>();
            TreeModel m = tree(w).getModel();
            collect(m, m.getRoot(), out);
            return out;
        });
    }

    private static void collect(final TreeModel m, final Object node, final List<Entity> out) {
        if (node instanceof Leaf || node instanceof AbstractEntity) {
            out.add((Entity) (node instanceof Leaf ? ((Leaf) node).getEntity() : node));
        }
        for (int i = 0; i < m.getChildCount(node); i++) {
            collect(m, m.getChild(node, i), out);
        }
    }

    public static Entity entity(final WMain w, final String name) throws Exception {
        for (Entity e : shown(w)) {
            if (e.getEntityName().equals(name)) {
                return e;
            }
        }
        throw new AssertionError("no entity " + name);
    }

    /** The class cells of the diagram. */
    public static List<ClassCell> classes(final ClassGraph g) {
        List<ClassCell> out = new ArrayList<ClassCell>();
        for (CellView v : g.getGraphLayoutCache().getAllViews()) {
            if (v.getCell() instanceof ClassCell) {
                out.add((ClassCell) v.getCell());
            }
        }
        return out;
    }

    /** Disposes every window left by a test. */
    public static void closeAll() throws Exception {
        run(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }
}
