/*
 * Forwards the entity at the end of a newly selected path to the main window. A Leaf from the
 * package view is unwrapped, a bare entity from the name view passes as is, and other nodes are
 * ignored.
 */
package org.fennetra.gui.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.fennetra.data.Leaf;
import org.fennetra.element.AbstractEntity;
import org.fennetra.gui.window.WMain;

public class EntitiesTreeSelectionListener implements TreeSelectionListener {

    private WMain wmain;

    public EntitiesTreeSelectionListener(WMain w) {
        this.wmain = w;
    }

    public final void valueChanged(TreeSelectionEvent e) {
        Object o = e.getPath().getLastPathComponent();
        if (o instanceof Leaf) {
            AbstractEntity ae = ((Leaf) o).getEntity();
            wmain.setEntitySelected(ae);
        } else if (o instanceof AbstractEntity) {
            wmain.setEntitySelected((AbstractEntity) o);
        }
    }

}
