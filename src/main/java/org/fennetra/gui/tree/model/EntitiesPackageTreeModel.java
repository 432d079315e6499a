/*
 * Presents the entities as a package hierarchy: each dotted package name becomes a chain of Node
 * folders under the root, and the entity sits in the last folder as a Leaf. The constructor builds
 * nothing; the tree exists only after resort rebuilds it from the map, applying the
 * hide-non-entity flag and the name filters. The TreeModel methods read that structure and list a
 * node's sub-packages before its leaves.
 */
package org.fennetra.gui.tree.model;

import java.util.HashMap;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.fennetra.data.Leaf;
import org.fennetra.data.Node;
import org.fennetra.element.Entity;

public class EntitiesPackageTreeModel extends AbstractTreeModel {

    private static final long serialVersionUID = 6829631208100147243L;

    private Node root;
    private Map<String, Entity> entities;

    private EventListenerList listeners;

    private String[] filters;

    public EntitiesPackageTreeModel(Map<String, Entity> e) {
        root = new Node("Packages");
        listeners = new EventListenerList();
        this.entities = e;
        if (entities == null) {
            this.entities = new HashMap<String, Entity>();
        }
        this.filters = null;
    }

    public final void setEntities(Map<String, Entity> e) {
        entities = e;
        if (entities != null) {
            resort();
        }
    }

    public final Object getChild(Object parent, int index) {
        if (parent instanceof Node) {
            Node n = (Node) parent;
            // For a node with 2 sub-packages and 3 leaves, index 1 gives the second sub-package
            // and index 3 gives leaves.get(1).
            int childSize = n.getChildren().size();
            if (childSize > index) {
                return n.getChildren().get(index);
            } else {
                return n.getLeaves().get(index - childSize);
            }
        }
        return null;
    }

    public final int getIndexOfChild(Object parent, Object child) {
        if (parent instanceof Node) {
            Node n = (Node) parent;
            if (n.getChildren().contains(child)) {
                return n.getChildren().indexOf(child);
            } else if (n.getLeaves().contains(child)) {
                // Leaves come after the sub-packages, as in getChild.
                return n.getChildren().size() + n.getLeaves().indexOf(child);
            }
        }
        // The result is -1 when the child is not under this parent or the parent is not a Node.
        return -1;
    }

    public final int getChildCount(Object parent) {
        if (parent instanceof Node) {
            Node n = (Node) parent;
            return n.getChildren().size() + n.getLeaves().size();
        }
        return 0;
    }

    public final Object getRoot() {
        return root;
    }

    public final boolean isLeaf(Object node) {
        // Only Leaf nodes count as leaves, so a package Node with no entries still shows as a
        // folder.
        return node instanceof Leaf;
    }

    public final void addTreeModelListener(TreeModelListener l) {
        listeners.add(TreeModelListener.class, l);
    }

    public final void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(TreeModelListener.class, l);
    }

    public final void valueForPathChanged(TreePath path, Object newValue) {

    }

    /**
     * Rebuilds the whole tree from scratch on every call, and tells the listeners so.
     */
    public final void resort() {
        root.clear();
        if (filters != null && filters.length > 0) {
            for (String k : this.entities.keySet()) {
                Entity e = this.entities.get(k);
                // Hidden entities are dropped before any filter is tried.
                if (isHiddenNonEntity() && !e.hasStereotype("inherit")
                        && !e.hasStereotype("entity")) {
                    continue;
                }
                // The first filter found in the lower-cased name places the entity and breaks the
                // loop, so several matching filters still add only one leaf.
                for (String f : this.filters) {
                    if (e.getEntityName().toLowerCase().contains(f.toLowerCase())) {
                        // For example, "org.ofbiz.order" splits into org, ofbiz and order. Empty
                        // pieces, as from an empty package name, are skipped, so such an entity
                        // lands directly on the root.
                        String[] folders = e.getPackageName().replace(".", " ").split(" ");
                        Node parent = root;
                        for (int i = 0; i < folders.length; i++) {
                            if (!folders[i].isEmpty()) {
                                Node n = new Node(folders[i]);
                                // Contains and indexOf compare with equals, so an existing child
                                // equal to the new node is reused as the parent; otherwise the new
                                // node is added and the walk continues from it.
                                if (!parent.getChildren().contains(n)) {
                                    parent.addChild(n);
                                    parent = n;
                                } else {
                                    parent = parent.getChildren().get(parent.getChildren().indexOf(n));
                                }
                            }
                        }
                        parent.addLeaf(new Leaf(e));
                        break;
                    }
                }
            }
        } else {
            // Without filters, every entity that passes the hide check is placed by the same
            // folder walk.
            for (Entity e : this.entities.values()) {
                if (isHiddenNonEntity() && !e.hasStereotype("inherit")
                        && !e.hasStereotype("entity")) {
                    continue;
                }
                String[] folders = e.getPackageName().replace(".", " ").split(" ");
                Node parent = root;
                for (int i = 0; i < folders.length; i++) {
                    if (!folders[i].isEmpty()) {
                        Node n = new Node(folders[i]);
                        if (!parent.getChildren().contains(n)) {
                            parent.addChild(n);
                            parent = n;
                        } else {
                            parent = parent.getChildren().get(parent.getChildren().indexOf(n));
                        }
                    }
                }
                parent.addLeaf(new Leaf(e));
            }
        }
        // Listeners are told that the structure below the root changed, so the JTree reloads all
        // of it.
        for (TreeModelListener l : listeners.getListeners(TreeModelListener.class)) {
            l.treeStructureChanged(new TreeModelEvent(this, new Object[] {root}));
        }
    }

    public final void setFilters(String[] filters) {
        this.filters = filters;
        this.resort();
    }
}
