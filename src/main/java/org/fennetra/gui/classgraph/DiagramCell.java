/*
 * Base graph cell carrying a fill colour that starts at DEFAULT_COLOR; the note renderer reads it
 * through getColorOfCell for its gradient.
 */
package org.fennetra.gui.classgraph;

import java.awt.Color;

import org.jgraph.graph.DefaultGraphCell;

public class DiagramCell extends DefaultGraphCell {

  private static final long serialVersionUID = -8763469564312894592L;
  public static final Color DEFAULT_COLOR = new Color(0, 0x7E, 0xFB);
  private Color colorOfCell = DEFAULT_COLOR;

  public DiagramCell(String s) {
    super(s);
  }

  public final void setColorOfCell(Color c) {
    colorOfCell = c;
  }

  public final Color getColorOfCell() {
    return colorOfCell;
  }
}
