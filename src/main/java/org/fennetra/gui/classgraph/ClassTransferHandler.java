/*
 * Accepts entities dragged onto the class graph. Only the first EntityTransferable flavor is
 * accepted; the first entity is placed at the pointer and each later one is shifted by a random
 * offset so they do not stack exactly.
 */
package org.fennetra.gui.classgraph;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import org.fennetra.element.Entity;
import org.fennetra.gui.dnd.EntityTransferable;

public class ClassTransferHandler extends TransferHandler {

  private static final long serialVersionUID = 6179088242263736165L;
  private static final int MAX_FACTOR = 4;
  private ClassGraph graph;

  public ClassTransferHandler(ClassGraph g) {
    super();
    graph = g;
  }

  @Override
  public final boolean canImport(JComponent cp, DataFlavor[] df) {
    for (DataFlavor d : df) {
      if (d.equals(EntityTransferable.DATA_FLAVORS[0])) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final boolean importData(JComponent c, Transferable t) {
    if (! t.isDataFlavorSupported(EntityTransferable.DATA_FLAVORS[0])) {
      return false;
    }

    // The finally block restores the default cursor even when adding a class throws.
    graph.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    try {
      @SuppressWarnings("unchecked") // there is no risk in our case
      List<Entity> entities = (List<Entity>) t.getTransferData(EntityTransferable.DATA_FLAVORS[0]);
      Point p = graph.getMousePosition();
      Random rdm = new Random();
      // Steps stay below a quarter of the graph size, e.g. under 200 and 150 for an 800×600 graph;
      // Random.nextInt needs each bound to be at least 1.
      int maxW = graph.getWidth() / MAX_FACTOR;
      int maxH = graph.getHeight() / MAX_FACTOR;

      for (Entity e : entities) {
        graph.addClass(e, p.x, p.y);
        // The offset accumulates, so the nth entity lands up to n−1 steps right and down of the
        // drop point.
        p.x += rdm.nextInt(maxW);
        p.y += rdm.nextInt(maxH);
      }

    } catch (UnsupportedFlavorException e) {
      e.printStackTrace();
      // Read failures are printed and still reported as a completed import.
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return true;
    } finally {
      graph.setCursor(Cursor.getDefaultCursor());
    }

    return true;
  }

}
