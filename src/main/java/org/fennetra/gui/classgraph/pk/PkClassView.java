package org.fennetra.gui.classgraph.pk;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.VertexView;

/**
 * This class is used to display cells read as class in the diagram.
 * It uses the PkClassRenderer to display it.
 */
public class PkClassView extends VertexView
{
    /**
     * Version for serialization
     */
    private static final long serialVersionUID = -8653395542492733586L;

    /**
     * The used renderer to draw cell.
     */
    private static transient PkClassRenderer renderer = new PkClassRenderer();

    /**
     * Creates a new instance of PkClassView.
     * @param cell The cell shown by this view
     */
    public PkClassView(final Object cell)
    {
        super(cell);
    }

    /**
     * Returns a shared instance of the renderer.
     * @return The unique renderer for this view
     */
    public static CellViewRenderer getStaticRenderer()
    {
        // The same PkClassRenderer instance serves every PkClassView. This view only picks the
        // renderer and keeps the editor inherited from VertexView.
        return renderer;
    }

    /**
     * Gets the renderer for this view.
     * @return An instance of the renderer.
     * @see org.jgraph.graph.VertexView#getRenderer()
     */
    public final CellViewRenderer getRenderer()
    {
        return getStaticRenderer();
    }
}
