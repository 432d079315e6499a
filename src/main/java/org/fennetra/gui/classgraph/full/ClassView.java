package org.fennetra.gui.classgraph.full;

import com.jgraph.components.labels.RichTextEditor;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.GraphCellEditor;
import org.jgraph.graph.VertexView;

/**
 * This class is used to display cells read as class in the diagram.
 * It uses a RichTextEditor to edit the cell and the ClassRenderer to display it.
 */
public class ClassView extends VertexView
{
    /**
     * Version for serialization
     */
    private static final long serialVersionUID = 6275319763438232146L;

    /**
     * The used renderer to draw cell.
     */
    private static transient ClassRenderer renderer = new ClassRenderer();

    /**
     * Creates a new instance of ClassView.
     * @param cell The cell shown by this view
     */
    public ClassView(final Object cell)
    {
        super(cell);
    }

    /**
     * Returns a shared instance of the renderer.
     * @return The unique renderer for this view
     */
    public static CellViewRenderer getStaticRenderer()
    {
        // The same ClassRenderer instance serves every ClassView, so its per-paint setup comes
        // from whichever view is being drawn.
        return renderer;
    }

    /**
     * Gets the editor for this view.
     * @return The editor to use (a new RichTextEditor).
     * @see org.jgraph.graph.VertexView#getEditor()
     */
    public final GraphCellEditor getEditor()
    {
        // Each call returns a fresh RichTextEditor, so no editor instance is shared between edits.
        return new RichTextEditor();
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
