/*
 * Table model listing an entity's fields in two columns, name and type. The entity's instance
 * fields come first, followed by its static fields. With no entity set, the table is empty.
 */
package org.fennetra.gui.entity;

import javax.swing.table.AbstractTableModel;

import org.fennetra.element.Entity;
import org.fennetra.element.Field;
import org.fennetra.gui.util.UfoMessages;

public class AttributesModel extends AbstractTableModel {

	private static final long serialVersionUID = 7037489013341119520L;

	/**
	 * Header texts are looked up once, when the class loads.
	 */
	private static final String[] COLUMN_NAMES_ATTR = {
		UfoMessages.get("nameAttr"),
		UfoMessages.get("typeAttr")
	};
	/**
	 * Must match the length of COLUMN_NAMES_ATTR, since getColumnName indexes that array.
	 */
	private static final int NUMBER_OF_COLUMN = 2;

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
			return entity.getFields().size() + entity.getStaticFields().size();
		}
	}

	@Override
	public final Object getValueAt(final int r, final int c) {
		if (entity == null) {
			return null;
		}

		Field f;
		int fs = entity.getFields().size();
		// Rows past the instance fields map into the static list. With 3 fields and 2 static
		// fields, row 4 becomes static index 4 - 3 = 1.
		if (r < fs) {
			f = entity.getFields().get(r);
		} else {
			f = entity.getStaticFields().get(r - fs);
		}
		if (c == 0) {
			if (!f.isRenamed()) {
				return f.getName();
			} else {
				// A renamed field shows its current name followed by the original in brackets,
				// e.g. "b [count]".
				return f.getName() + " [" + f.getOriginalName() + "]";
			}
		} else {
			return f.getType();
		}
	}

	public final void setEntity(final Entity e) {
		this.entity = e;
	}

	public final Entity getEntity() {
		return entity; 
	}

	@Override
	public final String getColumnName(final int col) {
		return COLUMN_NAMES_ATTR[col];
	}

}
