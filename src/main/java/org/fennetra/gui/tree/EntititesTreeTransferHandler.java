/*
 * Builds the drag payload for the entities tree: only copying is offered, and every selected path
 * adds its entities to one EntityTransferable.
 */
package org.fennetra.gui.tree;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import org.fennetra.data.Leaf;
import org.fennetra.element.Entity;
import org.fennetra.element.ViewEntity;
import org.fennetra.gui.dnd.EntityTransferable;

public class EntititesTreeTransferHandler extends TransferHandler {

    private static final long serialVersionUID = 569183305604486824L;

    private JTree tree;

    public EntititesTreeTransferHandler(JTree t) {
        this.tree = t;
    }

    @Override
    public final int getSourceActions(JComponent c) {
        return TransferHandler.COPY;
    }

    @Override
    protected final Transferable createTransferable(JComponent c) {
        List<Entity> entities = new ArrayList<Entity>();

        // With nothing selected, the payload holds an empty list.
        if (tree.getSelectionPaths() != null) {
            for (TreePath path : tree.getSelectionPaths()) {
                // Every component along each path is checked, not only the last one. A Leaf adds
                // its entity, a bare Entity is added only when it is not a ViewEntity, and package
                // nodes add nothing.
                for (Object o : path.getPath()) {
                    if (o instanceof Leaf) {
                        entities.add((Entity) ((Leaf) o).getEntity());
                    }
                    if (o instanceof Entity && !(o instanceof ViewEntity)) {
                        entities.add((Entity) o);
                    }
                }
            }
        }

        return new EntityTransferable(entities);
    }
}
