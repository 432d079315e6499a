/*
 * Renders each row of the entity tree by first letting the default Swing renderer set colours and
 * selection state, then replacing the icon, text and tooltip according to the kind of value. A
 * leaf row is turned into an entity, either through a Leaf wrapper or by casting the value itself,
 * and the entity's class picks the view, association or plain entity icon. A non-leaf Node row
 * shows the node's value as its text, and only rows after the first get the package icon.
 */
package org.fennetra.gui.tree.renderer;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.fennetra.data.Leaf;
import org.fennetra.data.Node;
import org.fennetra.element.AbstractEntity;
import org.fennetra.element.AssociationEntity;
import org.fennetra.element.ViewEntity;
import org.fennetra.gui.util.UfoImages;

/**
 * Render nodes of the entity tree.
 * </p>
 * Entities, views and associations each get their own icon and tooltip.
 * Packages get a package icon; the root keeps the default rendering.
 */
public class EntitiesTreeRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 8606308535092153169L;

    @Override
    public final Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel,
            final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {

        // The super call has to come first because it resets this reused label's text, icon and
        // selection colours for the current row; everything set below then overrides those
        // defaults.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        if (leaf) { // Entity

            AbstractEntity e = null;
            if (value instanceof Leaf) {
                e = ((Leaf) value).getEntity();
            } else {
                // A leaf that is not a Leaf wrapper is cast directly, so any other leaf type would
                // throw ClassCastException here.
                e = (AbstractEntity) value;
            }

            if (e instanceof ViewEntity) {
                setIcon(UfoImages.VIEW.toImageIcon());
                setToolTipText(e.getEntityName() + "[view]");
            } else if (e instanceof AssociationEntity) {
                setIcon(UfoImages.ASSOCCLASS.toImageIcon());
                final AssociationEntity ae = (AssociationEntity) e;
                // The tooltip is the entity name, then " -> ", then the values of getEntityWith1
                // and getEntityWith2 separated by a comma.
                setToolTipText(ae.getEntityName() + " -> " + ae.getEntityWith1() + ", " + ae.getEntityWith2());
            } else {
                setIcon(UfoImages.ENTITY.toImageIcon());
                setToolTipText(e.getEntityName());
            }
            setText(e.getEntityName());
        } else if (value instanceof Node) { // Package or root
            setText(((Node) value).getValue());
            // Row 0 keeps the icon the default renderer chose, while every other Node row gets the
            // package icon.
            if (row != 0) { // Package
                setIcon(UfoImages.PACKAGE.toImageIcon());
            }
        }

        // DefaultTreeCellRenderer is itself a JLabel, so the same configured component is returned
        // for every row.
        return this;
    }
}
