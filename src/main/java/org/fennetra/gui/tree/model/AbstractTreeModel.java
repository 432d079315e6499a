/*
 * Base for the two entity tree models, holding the hide-non-entity flag that subclasses apply when
 * they rebuild in resort, which setFilters also triggers.
 */
package org.fennetra.gui.tree.model;

import javax.swing.tree.TreeModel;

public abstract class AbstractTreeModel implements TreeModel {

    private boolean hiddenNonEntity = false;

    public final void setHiddenNonEntity(boolean h) {
        hiddenNonEntity = h;
    }

    public final boolean isHiddenNonEntity() {
        return hiddenNonEntity;
    }

    public abstract void resort();

    public abstract void setFilters(String[] filters);
}
