package org.fennetra.gui.classgraph;

import org.jgraph.graph.EdgeView;

public class ClassEdgeView extends EdgeView {

  private static final long serialVersionUID = -2009693686316535883L;
  public static final long MAX_VERTICE_IN_NON_LOOP = 3;

  public ClassEdgeView(Object cell) {
    super(cell);
  }

  /**
   * An edge with more than MAX_VERTICE_IN_NON_LOOP points is never drawn as a loop.
   */
  @Override
  public final boolean isLoop() {
    // Only edges with three points or fewer go through the inherited loop test.
    if (getPointCount() <= MAX_VERTICE_IN_NON_LOOP)
      return super.isLoop();
    else
      return false;
  }

}
