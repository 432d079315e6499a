/*
 * Vertex view for class cells that draws through one renderer shared by every instance.
 */
package org.fennetra.gui.classgraph.simple;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.VertexView;

public class SimpleClassView extends VertexView {

	private static final long serialVersionUID = -8653395542492733586L;

	/**
	 * Static, so every SimpleClassView reuses the same renderer object instead of creating one per
	 * cell.
	 */
	private static transient SimpleClassRenderer renderer = new SimpleClassRenderer();

	public SimpleClassView(final Object cell) {
		super(cell);
	}

	public static CellViewRenderer getStaticRenderer() {
		return renderer;
	}

	public final CellViewRenderer getRenderer() {
		return getStaticRenderer();
	}

}
