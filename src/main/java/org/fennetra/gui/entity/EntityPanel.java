/*
 * Vertical panel describing one entity: a bold name label, an italic package label, and three
 * scrolling tables for attributes, relations and methods. setEntity feeds the same entity to all
 * three table models and then refreshes the tables. The relation model calls back into
 * getSuperPackageOf, which looks up packages in the map passed to the second constructor.
 */
package org.fennetra.gui.entity;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.fennetra.element.AbstractEntity;
import org.fennetra.element.Entity;

public class EntityPanel extends JPanel {

	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = -3705484818553451373L;

	private static final int NAME_FONT_SIZE = 12;
	private static final int PACKAGE_FONT_SIZE = 10;

	private static final int PREFERRED_WIDTH = 250;
	private static final int PREFERRED_HEIGHT = 100;

	/**
	 * The relations pane is 100 / 2 = 50 pixels tall and the methods pane 100 / 3 = 33, against
	 * 100 for attributes.
	 */
	private static final int REL_FACTOR = 2;
	private static final int MTD_FACTOR = 3;

	private AbstractEntity entity = null;
	private JLabel name;
	private JLabel packageName;

	private JTable attributes;
	private JTable methods;
	private JTable relations;

	private AttributesModel attrModel;
	private MethodsModel mtdModel;
	private RelationModel relModel;

	/**
	 * Only read by getPackageOf, to resolve an entity's package from its simple name.
	 */
	private Map<String, Entity> entities;

	public EntityPanel() {

		super();

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		name = new JLabel();
		packageName = new JLabel();

		attrModel = new AttributesModel();
		attributes = new JTable(attrModel);
		attributes.setFillsViewportHeight(true);
		
		mtdModel = new MethodsModel();
		methods = new JTable(mtdModel);
		methods.setFillsViewportHeight(true);
		
		relModel = new RelationModel(this);
		relations = new JTable(relModel);
		relations.setFillsViewportHeight(true);

		name.setFont(new Font(this.getFont().getName(), Font.BOLD, NAME_FONT_SIZE));
		name.setAlignmentX(Component.CENTER_ALIGNMENT);
		packageName.setFont(new Font(this.getFont().getName(), Font.ITALIC, PACKAGE_FONT_SIZE));
		packageName.setAlignmentX(Component.CENTER_ALIGNMENT);

		attributes.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		methods.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		relations.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		
		add(name);
		add(packageName);
		
		JScrollPane jatt = new JScrollPane(attributes);
		jatt.setPreferredSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));
		add(jatt);
		
		JScrollPane jrel = new JScrollPane(relations);
		jrel.setPreferredSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT / REL_FACTOR));
		add(jrel);
		
		JScrollPane jmtd = new JScrollPane(methods);
		jmtd.setPreferredSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT
				/ MTD_FACTOR));
		add(jmtd);

	}

	public EntityPanel(final Map<String, Entity> e) {
		this();
		this.entities = e;
	}

	/**
	 * Linear scan that returns the package of the first entity whose simple name matches, or null
	 * if none does.
	 */
	public final String getPackageOf(final String entityName) {
		for (Entity e : entities.values()) {
			if (e.getEntityName().equals(entityName)) {
				return e.getPackageName();
			}
		}
		return null;
	}
	
	/**
	 * A null argument leaves the labels and tables showing the previous entity. A non-Entity value
	 * updates only the labels.
	 */
	public final void setEntity(final AbstractEntity e) {
		this.entity = e;
		if (entity == null) {
			return;
		}
		name.setText(entity.getEntityName());
		packageName.setText(entity.getPackageName());
		
		if (entity instanceof Entity) {
			attrModel.setEntity((Entity) entity);
			mtdModel.setEntity((Entity) entity);
			relModel.setEntity((Entity) entity);
			
			// The models do not fire change events when their entity is swapped, so the tables are
			// redrawn here.
			attributes.updateUI();
			methods.updateUI();
			relations.updateUI();
		}
		
	}

	public final String getSuperPackageOf(final String relEntityName) {
		String out = getPackageOf(relEntityName);
		// unknown entity: no package to shorten
		if (out == null) {
			return null;
		}
		// Removes a fixed package prefix wherever it appears before the package is shortened.
		out = out.replace("org.ofbiz.", "");

		// Keeps the first two package segments: "a.b.c.d" gives idx1 = 1, then idx2 = 1 within
		// "b.c.d", so the result is substring(0, 3) = "a.b". A name with a single dot, such as
		// "a.b", stays unchanged.
		int idx1 = out.indexOf('.');
		int idx2 = -1;
		if (idx1 > 0 && idx1 + 1 < out.length()) {
			idx2 = out.substring(idx1 + 1).indexOf('.');
			if (idx2 > 0 && idx2 + 1 < out.length()) {
				// idx2 is relative to the part after the first dot
				out = out.substring(0, idx1 + 1 + idx2);
			}
		}
		
		return out;
	}
	
}
