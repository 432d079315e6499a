package org.fennetra.gui.classgraph;

import org.jgraph.graph.Edge;
import org.jgraph.graph.GraphConstants;

public class UMLGraphConstant extends GraphConstants {

	/*
	 * In UML, a loop doesn't need to have all the points, so loops are routed
	 * by ClassEdge.ClassLoopRouting instead of the default loop routing.
	 */

  public static final Edge.Routing CLASS_LOOP_ROUTING = new ClassEdge.ClassLoopRouting();

}
