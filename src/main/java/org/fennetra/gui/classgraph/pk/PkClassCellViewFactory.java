package org.fennetra.gui.classgraph.pk;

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

/**
 * This class implements a factory which creates cell view for the Class diagram.
 */
public class PkClassCellViewFactory implements CellViewFactory
{
    /**
     * Creates the view for the specified cell.
     * @param model The GraphModel of the JGraph
     * @param cell The cell of the JGraph currently being created.
     * @see org.jgraph.graph.CellViewFactory#createView(org.jgraph.graph.GraphModel, java.lang.Object)
     */
    public final CellView createView(final GraphModel model, final Object cell)
    {
        CellView retour;
        // The ClassEdge test must come before the plain edge test, because a ClassEdge would
        // otherwise match the generic edge branch and get a plain EdgeView.
        if (model.isEdge(cell) && cell instanceof ClassEdge)
        {
            retour = new ClassEdgeView(cell);
        }
        else if (model.isEdge(cell))
        {
            retour = new EdgeView(cell);
        }
        else if (model.isPort(cell))
        {
            // Ports are checked before the vertex types. Class cells get the primary-key view, and
            // anything else that is not a note falls through to a multi-line label view.
            retour = new PortView(cell);
        }
        else if (cell instanceof ClassCell)
        {
            retour = new PkClassView(cell);
        }
        else if (cell instanceof NoteCell)
        {
            retour = new NoteView(cell);
        }
        else
        {
            retour = new MultiLineVertexView(cell);
        }
        return retour;
    }
}
