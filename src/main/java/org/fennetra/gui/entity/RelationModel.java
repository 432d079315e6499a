/*
 * Table model listing an entity's relations: the related entity's qualified name and the relation
 * title. The qualifying package comes from the owning EntityPanel, which shortens it to its first
 * two segments.
 */
package org.fennetra.gui.entity;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.fennetra.element.Entity;
import org.fennetra.element.Relation;
import org.fennetra.gui.util.UfoMessages;

public class RelationModel extends AbstractTableModel {

	private static final long serialVersionUID = -913331296568091923L;
	
	private static final String[] COLUMN_NAMES_REL = {
		UfoMessages.get("relWith"),
		UfoMessages.get("relTitle")
	};
	private static final int COLUMN_NUMBER = 2;
	
	private Entity entity = null;
	/**
	 * Back-reference used only to resolve package names of related entities.
	 */
	private EntityPanel panel;
	
	public RelationModel(final EntityPanel p) {
		panel = p;
	}

	@Override
	public final int getColumnCount() {
		return COLUMN_NUMBER;
	}

	@Override
	public final int getRowCount() {
		if (entity == null) {
			return 0;
		} else {
			return entity.getRelations().size();
		}
	}

	@Override
	public final Object getValueAt(final int line, final int column) {
		List<Relation> relations = entity.getRelations();
		// An empty relation list yields null rather than an index error.
		if (relations.size() == 0) {
			return null;
		}
		Relation r = relations.get(line);
		if (column == 0) {
			// The related name is prefixed with its shortened package. An entity "Order" in
			// "app.order.model" shows as "app.order.Order", and an unknown entity shows its bare
			// name.
			String packageName = panel.getSuperPackageOf(r.getRelEntityName());
			if (packageName != null) {
				return packageName + "." + r.getRelEntityName();
			} else {
				return r.getRelEntityName();
			}
		} else {
			// Every column except 0 shows the relation title.
			return r.getTitle();
		}
	}

	public final void setEntity(final Entity e) {
		this.entity = e;
	}
	
	public final Entity getEntity() { return entity; }
	
	@Override
	public final String getColumnName(final int col) {
		return COLUMN_NAMES_REL[col];
	}

}
