/*
 * Chooses how each graph cell is drawn, based on its kind and its model role. Edges and ports are
 * checked before the vertex types. ClassCell and NoteCell get their own views, and any other
 * vertex falls back to a multi-line label view.
 */
package org.fennetra.gui.classgraph.simple;

import com.jgraph.components.labels.MultiLineVertexView;

import org.jgraph.graph.CellView;
import org.jgraph.graph.CellViewFactory;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.PortView;
import org.fennetra.gui.classgraph.ClassCell;
import org.fennetra.gui.classgraph.ClassEdge;
import org.fennetra.gui.classgraph.ClassEdgeView;
import org.fennetra.gui.classgraph.NoteCell;
import org.fennetra.gui.classgraph.NoteView;

public class SimpleClassCellViewFactory implements CellViewFactory {

	@Override
	public final CellView createView(GraphModel model, Object cell) {
		// A ClassEdge must be tested before the plain edge branch; otherwise it would fall into
		// that branch and get a generic EdgeView.
		if (model.isEdge(cell) && cell instanceof ClassEdge) {
			return new ClassEdgeView(cell); 
		} else if (model.isEdge(cell)) {
			return new EdgeView(cell);
		} else if (model.isPort(cell)) {
			return new PortView(cell);
		} else if (cell instanceof ClassCell) {
			return new SimpleClassView(cell);
		} else if (cell instanceof NoteCell) {
			return new NoteView(cell);
		} else {
			return new MultiLineVertexView(cell);
		}
	}

}
