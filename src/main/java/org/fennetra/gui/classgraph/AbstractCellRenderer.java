package org.fennetra.gui.classgraph;

import java.awt.FontMetrics;

import org.jgraph.graph.VertexRenderer;

/**
 * This class offers the same kind of functionalities than a VertexRenderer, since it extends it.
 * But it is the place where we put our own default functions.
 */
public abstract class AbstractCellRenderer extends VertexRenderer {

  private static final long serialVersionUID = -1701428323811475847L;
  public static final int TEXT_MARGIN = 5;
  public static final float FACTOR_FOR_LINE = 0.75f;

  /**
   * Left offset that centres the text in the width. Width 100 and text 60 give 20. Text wider than
   * the width gives 0, not a negative value.
   */
  public final int getXCenter(FontMetrics fm, String name, int width) {
    return (int)(Math.max(0, width - fm.stringWidth(name)) / 2f);
  }

   /** Abstract classes must contain method to retrieve the correct Font Metrics. */
  public abstract FontMetrics getFm();

}
