/*
 * Presents the entities as a flat, sorted list directly under one root. Data moves through three
 * stages: the full map, the list filtered by name, and the shown list, which also drops
 * non-entities when hiding is on. Resort runs all three stages, sorts, and tells listeners that
 * the whole structure changed. The TreeModel methods only read the shown list.
 */
package org.fennetra.gui.tree.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.fennetra.element.Entity;

public class EntitiesNameTreeModel extends AbstractTreeModel {

    private static final long serialVersionUID = 2368370957964617234L;

    private Map<String, Entity> allEntities;
    private ArrayList<Entity> entities;
    private ArrayList<Entity> entitiesShown;
    private EventListenerList listeners;

    private DefaultMutableTreeNode root;
    private String[] filters;

    public EntitiesNameTreeModel(Map<String, Entity> e) {
        root = new DefaultMutableTreeNode("Entities");
        listeners = new EventListenerList();
        this.allEntities = e;
        if (e == null) {
            this.allEntities = new HashMap<String, Entity>();
        }
        this.filters = null;
        // Until the first resort, this list keeps the map's own order and is unfiltered.
        this.entities = new ArrayList<Entity>(this.allEntities.values());
        this.entitiesShown = new ArrayList<Entity>();
        createEntityShown();
    }

    private void createEntityShown() {
        this.entitiesShown.clear();
        // With hiding on, only entities with the stereotype "inherit" or "entity" are kept; with
        // it off, every filtered entity is shown.
        boolean hiddenNonEnt = isHiddenNonEntity();
        for (Entity e : this.entities) {
            if (!hiddenNonEnt || e.hasStereotype("inherit")
                    || e.hasStereotype("entity")) {
                this.entitiesShown.add(e);
            }
        }
    }

    public final void setEntities(Map<String, Entity> e) {
        // Only the filtered list is rebuilt here; the shown list and the listeners are updated on
        // the next resort.
        allEntities = e;
        updateEntities();
    }

    /**
     * Filters are case-insensitive substrings of the entity name. An entity is added once, even
     * when several filters match, so "OrderItem" with filters {"ord","der"} appears once.
     */
    private void updateEntities() {
        this.entities.clear();
        if (filters != null && filters.length > 0) {
            for (Entity e : this.allEntities.values()) {
                for (String s : filters) {
                    if (e.getEntityName().toLowerCase().contains(s.toLowerCase())) {
                        this.entities.add(e);
                        break;
                    }
                }
            }
        } else {
            this.entities.addAll(this.allEntities.values());
        }
    }

    public final void resort() {
        this.updateEntities();
        // Sorting uses the natural ordering of Entity and happens before the shown list is built,
        // so that list keeps the sorted order.
        Collections.sort(this.entities);
        createEntityShown();
        for (TreeModelListener l : listeners.getListeners(TreeModelListener.class)) {
            l.treeStructureChanged(new TreeModelEvent(this, new Object[] {root}));
        }
    }

    public final Object getChild(Object parent, int index) {
        if (parent == this.root) {
            // The index must lie within the shown list, since the root is the only node with
            // children.
            return this.entitiesShown.get(index);
        } else {
            return null;
        }
    }

    public final int getChildCount(Object parent) {
        if (parent == this.root) {
            return this.entitiesShown.size();
        } else {
            return 0;
        }
    }

    public final int getIndexOfChild(Object parent, Object child) {
        if (parent == this.root) {
            return this.entitiesShown.indexOf(child);
        } else {
            return 0;
        }
    }

    public final Object getRoot() {
        return root;
    }

    public final boolean isLeaf(Object node) {
        // Every node other than the root, meaning each entity, is a leaf.
        return !(node == root);
    }

    /**
     * Listeners are told of each resort as a change of the whole structure.
     */
    public final void addTreeModelListener(TreeModelListener l) {
        listeners.add(TreeModelListener.class, l);
    }

    public final void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(TreeModelListener.class, l);
    }

    /**
     * Tree edits are not stored anywhere.
     */
    public final void valueForPathChanged(TreePath path, Object newValue) {

    }

    public final void setFilters(String[] filters) {
        // Filters take effect at once because setting them triggers a resort.
        this.filters = filters;
        this.resort();
    }
}
