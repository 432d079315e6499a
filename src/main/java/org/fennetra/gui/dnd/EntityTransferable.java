/*
 * Wraps a list of entities so it can be moved by drag and drop. The list is exposed under a single
 * data flavor whose representation class is java.util.List.
 */
package org.fennetra.gui.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

import org.fennetra.element.Entity;

public class EntityTransferable implements Transferable {

	public static final String HUMAN_REPRESENTAION = "list";

	/**
	 * The only flavor offered, built from the List class with a human-readable name.
	 */
	public static final DataFlavor[] DATA_FLAVORS = {
		new DataFlavor(List.class, HUMAN_REPRESENTAION)
	};
	
	private List<Entity> entities;

	public EntityTransferable(final List<Entity> e) {
		entities = e;
	}

	@Override
	public final Object getTransferData(final DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		return entities;
	}

	@Override
	public final DataFlavor[] getTransferDataFlavors() {
		return DATA_FLAVORS;
	}

	@Override
	public final boolean isDataFlavorSupported(final DataFlavor flavor) {
		// Support is decided by DataFlavor.equals against the single entry of DATA_FLAVORS.
		return flavor.equals(DATA_FLAVORS[0]);
	}

}
