/*
 * Handles mouse presses on the class graph. The right button is claimed as a marquee event, so it
 * adds the cell under the pointer to the selection and opens a popup menu there. Color and delete
 * act on the whole selection, the field filter acts on the clicked class, and a new note is placed
 * at the press point.
 */
package org.fennetra.gui.classgraph;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractAction;
import javax.swing.JColorChooser;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.fennetra.gui.util.UfoImages;
import org.fennetra.gui.util.UfoMessages;
import org.fennetra.gui.window.WFieldFilter;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.BasicMarqueeHandler;
import org.jgraph.graph.GraphConstants;

/**
 * Marquee handler of the class graph: the right mouse button opens a menu that acts on the graph.
 */
public class ClassMarqueeHandler extends BasicMarqueeHandler {

  /**
   * Note size, converted from screen units below; the main window's add-note command reuses both
   * values.
   */
  public static final int NOTE_WIDTH = 120;
  public static final int NOTE_HEIGHT = 60;

  private ClassGraph graph;

  public ClassMarqueeHandler(final ClassGraph g) {
    graph = g;
  }

  /**
   * The right button is taken here, so the graph neither moves nor selects with it.
   */
  @Override
  public final boolean isForceMarqueeEvent(final MouseEvent e) {
    return SwingUtilities.isRightMouseButton(e) || super.isForceMarqueeEvent(e);
  }

  @Override
  public final void mousePressed(final MouseEvent e) {
    // Other buttons keep the base handler's behaviour.
    if (!SwingUtilities.isRightMouseButton(e)) {
      super.mousePressed(e);
      return;
    }
    // Null over empty space; the menu still opens, just without the field filter entry.
    Object cell = graph.getFirstCellForLocation(e.getX(), e.getY());
    // The cell under the mouse joins the selection, so the menu acts on it.
    if (cell != null && !graph.isCellSelected(cell)) {
      graph.addSelectionCell(cell);
    }
    // The press point is handed to the menu so the add-note action, run later, still knows where
    // the menu opened.
    createMenu(cell, e.getPoint()).show(graph, e.getX(), e.getY());
  }

  /**
   * The field filter is offered only over a class.
   */
  private JPopupMenu createMenu(final Object cell, final Point p) {
    JPopupMenu menu = new JPopupMenu();
    menu.add(new AbstractAction(UfoMessages.get("color"), UfoImages.COLOR.toImageIcon()) {
      private static final long serialVersionUID = 1L;

      public void actionPerformed(final ActionEvent e) {
        // The chooser starts on the default color, not the cell's own; cancelling returns null and
        // changes nothing.
        Color c = JColorChooser.showDialog(graph, UfoMessages.get("color"), DiagramCell.DEFAULT_COLOR);
        if (c != null) {
          // Selected cells that are not DiagramCell are skipped.
          for (Object o : graph.getSelectionCells()) {
            if (o instanceof DiagramCell) {
              ((DiagramCell) o).setColorOfCell(c);
            }
          }
          graph.refresh();
        }
      }
    });
    if (cell instanceof ClassCell) {
      menu.add(new AbstractAction(UfoMessages.get("fieldFilter")) {
        private static final long serialVersionUID = 1L;

        public void actionPerformed(final ActionEvent e) {
          new WFieldFilter(graph, (ClassCell) cell).setVisible(true);
        }
      });
    }
    menu.add(new AbstractAction(UfoMessages.get("addNote"), UfoImages.NOTE.toImageIcon()) {
      private static final long serialVersionUID = 1L;

      public void actionPerformed(final ActionEvent e) {
        // The note is put where the menu was opened.
        NoteCell note = graph.addNoteBlock();
        AttributeMap attr = new AttributeMap();
        // p is in screen units, so fromScreen scales the rectangle by the zoom; at zoom 2 the note
        // spans 60 by 30 graph units and still shows as 120 by 60.
        GraphConstants.setBounds(attr, graph.fromScreen(new Rectangle2D.Double(p.x, p.y, NOTE_WIDTH, NOTE_HEIGHT)));
        graph.getGraphLayoutCache().editCell(note, attr);
      }
    });
    menu.add(new AbstractAction(UfoMessages.get("linkNote"), UfoImages.LINK.toImageIcon()) {
      private static final long serialVersionUID = 1L;

      public void actionPerformed(final ActionEvent e) {
        graph.addNoteLink();
      }
    });
    menu.add(new AbstractAction(UfoMessages.get("delete"), UfoImages.DELETE.toImageIcon()) {
      private static final long serialVersionUID = 1L;

      public void actionPerformed(final ActionEvent e) {
        // Deletes the whole selection, which includes the cell added to it on the press.
        graph.deleteSelected();
      }
    });
    return menu;
  }
}
