/*
 * Table model listing an entity's methods in three columns: name, return type and visibility. It
 * is empty while no entity is set.
 */
package org.fennetra.gui.entity;

import javax.swing.table.AbstractTableModel;

import org.fennetra.element.Entity;
import org.fennetra.element.Method;
import org.fennetra.gui.util.UfoMessages;

public class MethodsModel extends AbstractTableModel {

	private static final long serialVersionUID = 7037489013341119520L;

	private static final String[] COLUMN_NAMES_MTD = {
		UfoMessages.get("name"),
		UfoMessages.get("return"),
		UfoMessages.get("visibility")
	};
	/**
	 * Must match the length of COLUMN_NAMES_MTD.
	 */
	private static final int NUMBER_OF_COLUMN = 3;

	private static final int NAME_COLUMN = 0;
	private static final int TYPE_COLUMN = 1;

	private Entity entity = null;

	@Override
	public final int getColumnCount() {
		return NUMBER_OF_COLUMN;
	}

	@Override
	public final int getRowCount() {
		if (entity == null) {
			return 0;
		} else {
			return entity.getMethods().size();
		}
	}

	@Override
	public final Object getValueAt(final int r, final int c) {
		if (entity == null) {
			return null;
		}

		// Row indexes map directly onto the entity's method list.
		Method mtd = entity.getMethods().get(r);
		if (c == NAME_COLUMN) {
			return mtd.getName();
		} else if (c == TYPE_COLUMN) {
			return mtd.getReturnType();
		} else {
			// Every column other than 0 and 1 shows visibility, which is column 2 in a
			// three-column table.
			return mtd.getVisibility();
		}
	}

	public final void setEntity(final Entity e) {
		this.entity = e;
	}

	public final Entity getEntity() { return entity; }

	@Override
	public final String getColumnName(final int col) {
		return COLUMN_NAMES_MTD[col];
	}

}
