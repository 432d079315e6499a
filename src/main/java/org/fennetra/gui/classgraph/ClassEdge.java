package org.fennetra.gui.classgraph;

import java.util.List;

import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;

public class ClassEdge extends DefaultEdge {

  private static final long serialVersionUID = 4855784179357368870L;

  /**
   * In UML, a loop doesn't need to have all the points. A loop is first routed as a normal edge;
   * only if that gives less than 3 points, the default loop routing is used and its 3rd point
   * is removed.
   */
  public static class ClassLoopRouting extends DefaultRouting {

    private static final long serialVersionUID = 4184835596179387514L;

    @Override
    protected final List routeLoop(GraphLayoutCache cache, EdgeView edge) {
      // A normal route is tried first. Only when it yields fewer than three points is the default
      // loop used.
      List newPoints = routeEdge(cache, edge);
      if (newPoints.size() < 3) {
        newPoints = super.routeLoop(cache, edge);
        // Drops the third point of the default loop, so that routing must return at least three
        // points.
        newPoints.remove(2);
      }
      return newPoints;
    }

    @Override
    protected final int getLoopStyle() {
      return GraphConstants.STYLE_ORTHOGONAL;
    }

  }

}
