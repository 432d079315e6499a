package org.fennetra.gui.classgraph;

import com.jgraph.components.labels.RichTextGraphModel;
import com.jgraph.layout.JGraphFacade;
import com.jgraph.layout.JGraphLayout;
import com.jgraph.layout.hierarchical.JGraphHierarchicalLayout;
import com.jgraph.layout.organic.JGraphFastOrganicLayout;
import com.jgraph.layout.organic.JGraphOrganicLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.RepaintManager;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;
import org.jgraph.graph.CellViewFactory;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphUndoManager;
import org.fennetra.element.AssociationEntity;
import org.fennetra.element.Entity;
import org.fennetra.element.Field;
import org.fennetra.element.Method;
import org.fennetra.element.MethodParam;
import org.fennetra.element.Navigability;
import org.fennetra.element.Relation;
import org.fennetra.element.StaticField;
import org.fennetra.element.Tag;
import org.fennetra.gui.classgraph.full.ClassCellViewFactory;
import org.fennetra.gui.classgraph.pk.PkClassCellViewFactory;
import org.fennetra.gui.classgraph.simple.SimpleClassCellViewFactory;
import org.fennetra.gui.util.GuiUtil;
import org.fennetra.gui.util.UfoMessages;
import org.fennetra.gui.window.WFieldFilter;
import org.fennetra.gui.window.WMain;
import org.fennetra.util.ModelUtil;
import org.fennetra.util.StringUtil;
import org.fennetra.util.XMLFactory;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Graph with a 'ClassCell' model.
 */
public class ClassGraph extends JGraph implements Printable {

	private static final long serialVersionUID = 7205699244481749781L;

	/** XML namespace */
	private static final String NAMESPACE = "";

	/** indent property */
	private static final String PROPERTY_INDENTATION = "http://xmlpull.org/v1/doc/properties.html#serializer-indentation";

	/** suffix for thumb */
	private static final String THUMB_SUFFIX = "_thumb";

	/** maximal thumb width */
	private static final int MAX_WIDTH_THUMB = 200;

	/** maximal thumb height */
	private static final int MAX_HEIGHT_THUMB = 200;

	/** extension for an UFO diagram */
	private static final String EXT_DIAGRAM = ".ufo";

	/** image extension */
	private static final String IMG_EXTENSION = ".png";

	/** info extension */
	private static final String INFO_EXTENSION = ".xml";

	/** serial name */
	private static final String SERIAL_NAME = "serial.entities";

	/** serial model name */
	private static final String SERIAL_MODEL = "serial.model";

	/** the classes that the serialized entities and model of a diagram may hold; others are refused */
	private static final ObjectInputFilter DIAGRAM_CLASSES = ObjectInputFilter.Config.createFilter("org.fennetra.**;"
			+ "org.jgraph.**;com.jgraph.**;java.lang.*;java.util.*;java.awt.*;java.awt.geom.*;javax.swing.tree.*;!*");

	/** buffer size for zip copies */
	private static final int BUFFER_SIZE = 1024;

	/** zoom step */
	private static final double ZOOM_FACTOR = 1.1;

	/** height factor for simple cell bounds */
	private static final float BOUND_HEIGHT_FACTOR = 1.5f;

	/** dash length */
	private static final float DASH_PATTERN = 10.0f;

	/** label position */
	private static final int LABEL_POS = 10;

	/** relative label y position */
	private static final float LABEL_Y_FACTOR = 0.125f;

	/** relative label x position */
	private static final float LABEL_X_FACTOR = 0.875f;

	/** blurring kernel value */
	private static final float BLURRING_FACTOR = 0.11111111111111111111f;

	/** for blurring */
	private static final int KERNEL_SIZE = 3;

	/** for better print */
	private static final double MARGIN = 5.0;

	/** click count of a double click */
	private static final int DOUBLE_CLICK_COUNT = 2;

	/** main window */
	private WMain wmain;

	/** layout cache */
	private GraphLayoutCache view;

	/** graph model */
	private DefaultGraphModel model;

	/** entities */
	private Map<String, Entity> entities;

	/** keys pressed */
	private List<Integer> keysPressed;

	/** undo manager */
	private GraphUndoManager undoManager;

	/** list of the name of linked graph */
	private List<String> linkedGraphs;

	/** name of the component */
	private String componentName;

	/**
	 * ctor.
	 * 
	 * @param w
	 *            main window
	 * @param e
	 *            map of the entities
	 */
	public ClassGraph(final WMain w, final Map<String, Entity> e) {
		wmain = w;
		entities = e;

		model = new RichTextGraphModel();
		view = new GraphLayoutCache(model, new ClassCellViewFactory());
		undoManager = new GraphUndoManager();
		keysPressed = new ArrayList<Integer>();
		linkedGraphs = new ArrayList<String>();
		componentName = "";

		model.addUndoableEditListener(undoManager);

		setBackground(Color.WHITE);
		setEditable(true);
		setModel(model);
		setGraphLayoutCache(view);
		activeDrop();
		setMarqueeHandler(new ClassMarqueeHandler(this));

		addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(final KeyEvent e) {

				// Manages keys pressed; an auto-repeated press is counted once
				if (!keysPressed.contains(e.getKeyCode())) {
					keysPressed.add(e.getKeyCode());
				}

				if (GuiUtil.isShortcut(keysPressed, KeyEvent.VK_DELETE)) {
					deleteSelected();
				}
			}

			@Override
			public void keyReleased(final KeyEvent e) {
				keysPressed.remove((Integer) e.getKeyCode());
			}

			@Override
			public void keyTyped(final KeyEvent arg0) {
			}
		});

		addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(final MouseWheelEvent e) {

				// We zoom or unzoom the graph if we press
				// the button CTRL and use the mouse wheel

				if (!GuiUtil.isShortcut(keysPressed, KeyEvent.VK_CONTROL)) {
					return;
				}

				// On connait le sens de la rotation dans le MWM
				int rot = e.getWheelRotation();
				double newFactor = 1.0;

				// En positif, on multiplie par 1.1, et on divise par 1.1
				// pour dezoomer
				if (rot > 0) {
					newFactor = Math.pow(ZOOM_FACTOR, rot);
				} else {

					// Un cran de plus divise encore par 1.1
					newFactor = 1 / Math.pow(ZOOM_FACTOR, -rot);
				}

				// Notre zoom est multiplié par ce différentiel
				newFactor *= getScale();

				if (newFactor > 0.0) {
					setScale(newFactor);
				}

			}
		});

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				int count = e.getClickCount();

				if (count == DOUBLE_CLICK_COUNT) {
					Object c = getSelectionCellAt(e.getPoint());
					if (c != null && c instanceof ClassCell) {
						ClassCell cell = (ClassCell) c;
						new WFieldFilter(ClassGraph.this, cell).setVisible(true);
					}
				} else if (count == 1 && getSelectionCount() == 1) {
					Object cell = getSelectionCellAt(e.getPoint());
					if (cell instanceof ClassCell) {
						wmain.setEntitySelected(((ClassCell) cell).getEntity());
					}
				}
			}
		});
	}

	/**
	 * Makes the graph droppable
	 */
	private void activeDrop() {
		setDropEnabled(true);
		setTransferHandler(new ClassTransferHandler(this));
	}

	/**
	 * Only note cells are editable, so text can be put inside a note box.
	 * {@inheritDoc}
	 */
	@Override
	public final boolean isCellEditable(final Object cell) {
		return (cell instanceof NoteCell);
	}

	/**
	 * Adds a links between a note and a class cell.
	 * @param noteCell the note
	 * @param classCell the class cell
	 * @return the link
	 */
	public final DefaultEdge addNoteLink(final NoteCell noteCell, final ClassCell classCell) {
		// Create Port
		DefaultPort p = new DefaultPort();
		DefaultEdge e = new DefaultEdge();
		e.add(p);
		p.setParent(e);
		// Create Connection
		e.setSource(noteCell.getChildAt(0));
		e.setTarget(classCell.getChildAt(0));
		getGraphLayoutCache().insert(e);
		return e;
	}

	/**
	 * Removes the selected cells and the edges of the selected classes.
	 */
	public final void deleteSelected() {
		Object[] cells = getSelectionCells();
		for (Object o : cells) {
			if (o instanceof ClassCell) {
				Set polys = DefaultGraphModel.getEdges(model, new Object[] {o });
				getGraphLayoutCache().remove(polys.toArray());
			}
		}
		getGraphLayoutCache().remove(cells);
	}

	/**
	 * Adds a links between a note and a class cell.
	 */
	public final void addNoteLink() {
		Object[] cells = getSelectionCells();
		if (cells.length != 2) {
			JOptionPane.showMessageDialog(this, UfoMessages.get("selectOne"));
		} else if ((!(cells[0] instanceof NoteCell)) && (!(cells[1] instanceof NoteCell))) {
			JOptionPane.showMessageDialog(this, UfoMessages.get("linkOnNote"));
		} else {

			NoteCell note = null;
			if (cells[0] instanceof NoteCell) {
				note = (NoteCell) cells[0];
			} else {
				note = (NoteCell) cells[1];
			}
			if (note == cells[0]) {
				if (!(cells[1] instanceof ClassCell)) {
					return;
				}
			} else if (note == cells[1]) {
				if (!(cells[0] instanceof ClassCell)) {
					return;
				}
			}

			// Create Port
			DefaultPort p = new DefaultPort();
			DefaultEdge e = new DefaultEdge();
			e.add(p);
			p.setParent(e);
			// Create Connection
			e.setSource(((DefaultGraphCell) cells[0]).getChildAt(0));
			e.setTarget(((DefaultGraphCell) cells[1]).getChildAt(0));
			getGraphLayoutCache().insert(e);
		}
	}

	/**
	 * Adds a class.
	 * @param e the entity
	 * @param x the x position
	 * @param y the y position
	 * @return the class cell
	 */
	public final ClassCell addClass(final Entity e, final int x, final int y) {
		Point2D pos = fromScreen(new Point(x, y));
		ClassCell cell = new ClassCell(e);
		AttributeMap attr = cell.getAttributes();

		// Set properties
		GraphConstants.setAutoSize(attr, false);

		if (view.getFactory() instanceof ClassCellViewFactory) {

			GraphConstants.setBounds(
					attr,
					new Rectangle((int) pos.getX(), (int) pos.getY(), cell.getSupposedWidth(), cell
							.getSupposedHeight()));

		} else if (view.getFactory() instanceof PkClassCellViewFactory) {
			GraphConstants.setBounds(
					attr,
					new Rectangle((int) pos.getX(), (int) pos.getY(), cell.getSupposedWidthOnlyPk(),
							cell.getSupposedHeightOnlyPk()));

		} else {
			GraphConstants.setBounds(attr, new Rectangle((int) pos.getX(), (int) pos.getY(),
					getFontMetrics(getFont()).stringWidth(e.getEntityName()) + LABEL_POS,
					(int) (BOUND_HEIGHT_FACTOR * getFontMetrics(getFont()).getHeight())));
		}

		// Insert in model
		getGraphLayoutCache().insert(cell);

		// Create Port
		addPort(cell);

		// Add relations
		AssociationEntity ae = null;
		if (e instanceof AssociationEntity) {
			ae = (AssociationEntity) e;
		}
		for (Relation r : e.getRelations()) {
			if (!ModelUtil.isInheritanceRelation(entities, e, r)) {
				if (ae == null
						|| (!r.getTitle().isEmpty())
						|| (!r.getRelEntityName().equals(ae.getEntityWith1()) && !r.getRelEntityName().equals(ae.getEntityWith2()))) {
					ClassCell v = getClassCell(r.getRelEntityName());
					if (v != null) {
						if ((r.getTypeRelation() != null) && (r.getTypeRelation().equals("composite"))) {
							compositeLink(cell, v, r.getMaxMultiplicity(), r.getNavigability(), r.getTitle());
						} else if ((r.getTypeRelation() != null) && (r.getTypeRelation().equals("aggregation"))) {
							aggregateLink(cell, v, r.getMaxMultiplicity(), r.getNavigability());
						} else {

							// Default relation type is ASSOCIATION
							associationLink(cell, v, r.getMaxMultiplicity(), r.getTitle(), r.getNavigability());
						}
					}
				}
			}
		}

		lookFromOtherEntitiesForRelation(e, cell);

		// Realization
		for (String realization : e.getRealizations()) {
			ClassCell interf = getClassCell(realization);
			if (interf != null) {
				implementationLink(cell, interf);
			}
		}

		// Search superclass
		String superClass = e.getSuperClass();
		if (superClass != null) {
			CellView v = getCellView(superClass);
			if (v != null) {
				inheritanceLink(cell, (ClassCell) v.getCell(), cell.getEntity().getDiscriminator());
			}
		}

		// Search subclass
		for (Entity el : entities.values()) {
			superClass = el.getSuperClass();
			if (superClass != null && superClass.equals(e.getEntityName())) {
				CellView v = getCellView(el.getEntityName());
				if (v != null) {
					inheritanceLink((ClassCell) v.getCell(), cell, ((ClassCell) v.getCell()).getEntity()
							.getDiscriminator());
				}
			}
		}

		// Add association class line
		if (ae != null) {
			ClassCell participant1 = getClassCell(ae.getEntityWith1());
			ClassCell participant2 = getClassCell(ae.getEntityWith2());
			if (participant1 != null && participant2 != null) {
				associationClass(cell, participant1, participant2);
			}
		}
		// Look if there is no more association cell
		for (CellView v : getGraphLayoutCache().getAllViews()) {
			if (v.getCell() instanceof ClassCell) {
				ClassCell classCell = (ClassCell) v.getCell();

				// if it is an association class
				AssociationEntity assocE = null;
				if (classCell.getEntity() instanceof AssociationEntity) {
					assocE = (AssociationEntity) classCell.getEntity();
				}
				if (assocE != null
						&& (assocE.getEntityWith1().equals(e.getEntityName()) || assocE.getEntityWith2().equals(
								e.getEntityName()))) {
					ClassCell participant1 = getClassCell(assocE.getEntityWith1());
					ClassCell participant2 = getClassCell(assocE.getEntityWith2());
					if (participant1 != null && participant2 != null) {
						associationClass(classCell, participant1, participant2);
					}
				}
			}
		}
		return cell;
	}

	/**
	 * Searches for existing relations with a given class other than with its superclass.
	 * @param e the entity
	 * @param cell the class cell
	 */
	private void lookFromOtherEntitiesForRelation(final Entity e, final ClassCell cell) {

		// Search entities for targeting this entity in their relation
		for (Entity el : entities.values()) {
			ClassCell elCell = getClassCell(el.getEntityName());
			if (elCell != null && el != e) {

				// Add relations
				AssociationEntity ael = null;
				if (el instanceof AssociationEntity) {
					ael = (AssociationEntity) el;
				}
				for (Relation r : el.getRelations()) {
					if (!ModelUtil.isInheritanceRelation(entities, el, r)
							&& r.getRelEntityName().equals(e.getEntityName())
							&& !el.getEntityName().equals(e.getEntityName())
							&& (ael == null || (!r.getTitle().isEmpty()) || (!r.getRelEntityName().equals(
									ael.getEntityWith1()) && !r.getRelEntityName().equals(ael.getEntityWith2())))
						&& elCell != null) {
						if ((r.getTypeRelation() != null) && (r.getTypeRelation().equals("composite"))) {
							compositeLink(elCell, cell, r.getMaxMultiplicity(), r.getNavigability(), r.getTitle());
						} else if ((r.getTypeRelation() != null) && (r.getTypeRelation().equals("aggregation"))) {
							aggregateLink(elCell, cell, r.getMaxMultiplicity(), r.getNavigability());
						} else {

							// Default relation type is ASSOCIATION
							associationLink(elCell, cell, r.getMaxMultiplicity(), r.getTitle(), r.getNavigability());
						}

					}
				}

				// Search for realization
				for (String realization : el.getRealizations()) {
					if (realization.equals(e.getEntityName())) {
						implementationLink(elCell, cell);
					}
				}
			}
		}
	}

	/**
	 * Adds a note block.
	 * @return the note cell
	 */
	public final NoteCell addNoteBlock() {
		NoteCell cell = new NoteCell();
		getGraphLayoutCache().insert(cell);
		addPort(cell);
		return cell;
	}

	/**
	 * Adds ports for an object.
	 * @param c
	 *            the cell
	 */
	private void addPort(final DefaultGraphCell c) {
		DefaultPort p = new DefaultPort();
		c.add(p);
		p.setParent(c);
	}

	/**
	 * Adds a implementation link.
	 * @param cell the class cell
	 * @param interf the class cell of the interface
	 */
	public final void implementationLink(final ClassCell cell, final ClassCell interf) {

		// Create Port
		DefaultPort p = new DefaultPort();
		ClassEdge e = new ClassEdge();
		e.add(p);
		p.setParent(e);
		// Create Connection
		e.setSource(cell.getChildAt(0));
		e.setTarget(interf.getChildAt(0));
		GraphConstants.setLineEnd(e.getAttributes(), GraphConstants.ARROW_TECHNICAL);
		GraphConstants.setEndFill(e.getAttributes(), false);
		GraphConstants.setDashPattern(e.getAttributes(), new float[] {DASH_PATTERN, DASH_PATTERN });
		Object[] labels = {"<<realize>>" };
		Point2D[] labelsPos = {new Point2D.Double(500.0, -LABEL_POS) };
		GraphConstants.setExtraLabelPositions(e.getAttributes(), labelsPos);
		GraphConstants.setExtraLabels(e.getAttributes(), labels);
		getGraphLayoutCache().insert(e);
	}

	/**
	 * Adds a class between two participants.
	 * @param assocClass the association class cell
	 * @param participant1 the participant 1
	 * @param participant2 the participant 2
	 */
	public final void associationClass(final ClassCell assocClass, final ClassCell participant1,
			final ClassCell participant2) {

		// Create Port
		DefaultPort p = new DefaultPort();
		ClassEdge e = new ClassEdge();
		e.add(p);
		p.setParent(e);

		// Create Connection
		e.setSource(participant1.getChildAt(0));
		e.setTarget(participant2.getChildAt(0));
		GraphConstants.setLineEnd(e.getAttributes(), GraphConstants.ARROW_NONE);
		Object[] cardinality = {"*", "*" };
		Point2D[] cardinalityPos = {
				new Point2D.Double(875.0, LABEL_POS),
				new Point2D.Double(125.0, LABEL_POS) };
		GraphConstants.setExtraLabelPositions(e.getAttributes(), cardinalityPos);
		GraphConstants.setExtraLabels(e.getAttributes(), cardinality);
		getGraphLayoutCache().insert(e);

		// Create Port
		ClassEdge eAssoc = new ClassEdge();

		// Create Connection
		eAssoc.setSource(assocClass.getChildAt(0));
		eAssoc.setTarget(e.getChildAt(0));
		GraphConstants.setDashPattern(eAssoc.getAttributes(), new float[] {DASH_PATTERN, DASH_PATTERN });
		getGraphLayoutCache().insert(eAssoc);
	}

	/**
	 * Inheritance link from cl to mother.
	 * @param cl the class cell
	 * @param mother the class cell of the mother
	 * @param discriminator the discriminator
	 */
	public final void inheritanceLink(final ClassCell cl, final ClassCell mother, final String discriminator) {
		ClassEdge e = new ClassEdge();
		e.setSource(cl.getChildAt(0));
		e.setTarget(mother.getChildAt(0));
		GraphConstants.setLineEnd(e.getAttributes(), GraphConstants.ARROW_TECHNICAL);
		GraphConstants.setEndFill(e.getAttributes(), false);
		// Create discriminator
		if (discriminator != null) {
			Object[] labels = {discriminator };
			Point2D[] labelsPos = {new Point2D.Double(500.0, -LABEL_POS) };
			GraphConstants.setExtraLabelPositions(e.getAttributes(), labelsPos);
			GraphConstants.setExtraLabels(e.getAttributes(), labels);
		}
		getGraphLayoutCache().insert(e);
	}

	/**
	 * Adds an association link.
	 * @param c1 first class cell
	 * @param c2 second class cell
	 * @param card
	 *            the maximal cardinality
	 * @param title the title
	 * @param nav the navigability
	 */
	public final void associationLink(
			final ClassCell c1, final ClassCell c2, final int card, final String title, final Navigability nav) {

		// No link for a negative cardinality
		if (card < 0) {
			return;
		}
		ClassEdge e = new ClassEdge();
		e.setSource(c1.getChildAt(0));
		e.setTarget(c2.getChildAt(0));

		if (c1 == c2) {
			GraphConstants.setRouting(e.getAttributes(), UMLGraphConstant.CLASS_LOOP_ROUTING);
		}
		if (nav == Navigability.TWO_TO_ONE) {
			GraphConstants.setLineBegin(e.getAttributes(), GraphConstants.ARROW_SIMPLE);
		} else if (nav == Navigability.ONE_TO_TWO) {
			GraphConstants.setLineEnd(e.getAttributes(), GraphConstants.ARROW_SIMPLE);
		}
		String firstCard = "*";
		String secondCard = "*";
		if (card >= 0) {
			firstCard = Integer.toString(card);
		}
		Object[] cardinality = {firstCard, secondCard, title };
		Point2D[] cardinalityPos = {
				new Point2D.Double(875.0, -LABEL_POS),
				new Point2D.Double(125.0, -LABEL_POS),
				new Point2D.Double(500.0, -LABEL_POS) };
		GraphConstants.setExtraLabelPositions(e.getAttributes(), cardinalityPos);
		GraphConstants.setExtraLabels(e.getAttributes(), cardinality);
		getGraphLayoutCache().insert(e);
	}

	/**
	 * Adds a composite link.
	 * @param c1
	 *            first class cell
	 * @param c2
	 *            second class cell
	 * @param card
	 *            the maximal cardinality
	 * @param nav
	 *            navigability of the relation
	 * @param title the title
	 */
	public final void compositeLink(
			final ClassCell c1, final ClassCell c2, final int card, final Navigability nav, final String title) {
		ClassEdge e = new ClassEdge();
		e.setSource(c1.getChildAt(0));
		e.setTarget(c2.getChildAt(0));
		if (nav.equals(Navigability.TWO_TO_ONE)) {
			GraphConstants.setLineBegin(e.getAttributes(), GraphConstants.ARROW_SIMPLE);
		}
		GraphConstants.setLineEnd(e.getAttributes(), GraphConstants.ARROW_DIAMOND);

		GraphConstants.setEndFill(e.getAttributes(), true);
		GraphConstants.setEndSize(e.getAttributes(), GraphConstants.getEndSize(e.getAttributes()) << 1);

		String firstCard = "*";
		if (card > 0) {
			firstCard = Integer.toString(card);
		}
		Object[] cardinality = {firstCard, "*", title };
		Point2D[] cardinalityPos = {
				new Point2D.Double(875.0, -LABEL_POS),
				new Point2D.Double(125.0, -LABEL_POS),
				new Point2D.Double(500.0, -LABEL_POS) };
		GraphConstants.setExtraLabelPositions(e.getAttributes(), cardinalityPos);
		GraphConstants.setExtraLabels(e.getAttributes(), cardinality);
		getGraphLayoutCache().insert(e);
	}

	/**
	 * Adds a aggregate link.
	 * @param c1
	 *            first class cell
	 * @param c2
	 *            second class cell
	 * @param card
	 *            the maximal cardinality
	 * @param nav
	 *            navigability for the relation
	 */
	public final void aggregateLink(final ClassCell c1, final ClassCell c2, final int card, final Navigability nav) {
		ClassEdge e = new ClassEdge();
		e.setSource(c1.getChildAt(0));
		e.setTarget(c2.getChildAt(0));
		if (nav.equals(Navigability.TWO_TO_ONE)) {
			GraphConstants.setLineBegin(e.getAttributes(), GraphConstants.ARROW_SIMPLE);
		}
		GraphConstants.setLineEnd(e.getAttributes(), GraphConstants.ARROW_DIAMOND);
		GraphConstants.setEndFill(e.getAttributes(), false);
		GraphConstants.setEndSize(e.getAttributes(), GraphConstants.getEndSize(e.getAttributes()) << 1);
		String firstCard = "*";
		if (card > 0) {
			firstCard = Integer.toString(card);
		}
		Object[] cardinality = {firstCard, "*" };
		Point2D[] cardinalityPos = {
				new Point2D.Double(875.0, -LABEL_POS),
				new Point2D.Double(125.0, -LABEL_POS) };
		GraphConstants.setExtraLabelPositions(e.getAttributes(), cardinalityPos);
		GraphConstants.setExtraLabels(e.getAttributes(), cardinality);
		getGraphLayoutCache().insert(e);
	}

	/**
	 * Changes the view.
	 * 
	 * @param factory
	 *            the factory
	 */
	private void setNewView(final CellViewFactory factory) {
		view.setFactory(factory);
		view.reload();
		refresh();
	}

	/**
	 * Sets the full view.
	 */
	public final void setFullView() {
		setNewView(new ClassCellViewFactory());
	}

	/**
	 * Sets the simple view.
	 */
	public final void setSimpleView() {
		setNewView(new SimpleClassCellViewFactory());
	}

	/**
	 * Sets the pk view.
	 */
	public final void setPkView() {
		setNewView(new PkClassCellViewFactory());
	}

	/**
	 * Searches CellView from entity name.
	 * @param entityname the name of the entity
	 * @return the corresponding cellview
	 */
	private CellView getCellView(final String entityname) {
		for (CellView v : getGraphLayoutCache().getAllViews()) {
			if (v.getCell() instanceof ClassCell) {
				Entity entity = ((ClassCell) v.getCell()).getEntity();

				if (entity.getEntityName().equals(entityname)) {
					return v;
				}
			}
		}
		return null;
	}

	/**
	 * Searches ClassCell from entity name.
	 * @param entityname the name of the entity
	 * @return null if not found
	 */
	private ClassCell getClassCell(final String entityname) {
		if (entityname == null) {
			return null;
		}
		for (CellView v : getGraphLayoutCache().getAllViews()) {
			if (v.getCell() instanceof ClassCell) {
				Entity entity = ((ClassCell) v.getCell()).getEntity();

				if (entity.getEntityName().equals(entityname)) {
					return (ClassCell) v.getCell();
				}
			}

		}
		return null;
	}

	/**
	 * Zoom-plus.
	 */
	public final void zoomPlus() {
		setScale(getScale() * ZOOM_FACTOR);
	}

	/**
	 * Zoom-less.
	 */
	public final void zoomLess() {

		// Just compute factor^-1 to divide it to get the right zoom
		if (getScale() / ZOOM_FACTOR > 0.0) {
			setScale(getScale() / ZOOM_FACTOR);
		}
	}

	/**
	 * Reset zoom.
	 */
	public final void resetZoom() {
		setScale(1.0);
	}

	/**
	 * Method to undo.
	 */
	public final void undo() {
		if (undoManager.canUndo()) {
			undoManager.undo();
		}
	}

	/**
	 * Method to redo.
	 */
	public final void redo() {
		if (undoManager.canRedo()) {
			undoManager.redo();
		}
	}

	/**
	 * Clean the jgraph.
	 */
	public final void clearGraph() {
		/* Cleans the view and the template graph */
		view.remove(view.getAllViews());
		model.remove(DefaultGraphModel.getAll(model));
	}

	/**
	 * Clean the graph as well remove Classes, components infos and linked graphs.
	 */
	public final void resetGraph() {
		// Delete component name and linked graphs
		linkedGraphs.clear();
		componentName = "";
		clearGraph();
	}

	/**
	 * Save the graph as PNG.
	 * @param file
	 *            the file
	 * @throws IOException
	 *             if exception during saving
	 */
	public final void savePNG(final File file) throws IOException {
		double scale = getScale();
		setScale(1.0);
		BufferedImage img = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
		paint(img.getGraphics());
		ImageIO.write(img, "png", file);
		setScale(scale);
	}

	/**
	 * Save the graph as SVG.
	 * @param file
	 *            the file
	 * @throws Exception
	 *             if exception during saving
	 */
	public final void saveSVG(final File file) throws Exception {
		double scale = getScale();
		setScale(1.0);

		// Get a DOMImplementation
		DOMImplementation dom = GenericDOMImplementation.getDOMImplementation();

		// Create an instance of org.w3c.dom.Document
		Document doc = dom.createDocument(null, "svg", null);

		// Create an instance of the SVG Generator
		SVGGraphics2D svgg2 = new SVGGraphics2D(doc);

		// Render the graph into the SVG Graphics2D implementation
		this.paint(svgg2);

		// Finally, stream out SVG to the file using
		// UTF-8 encoding
		OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		svgg2.stream(writer, false);
		writer.close();
		setScale(scale);
	}

	/**
	 * Saves a small thumbnail of the graph.
	 * @param dest the thumb file to write
	 * @throws IOException for bad writing
	 */
	private void saveThumb(final File dest) throws IOException {
		// First we create the big BufferedImage
		double scale = getScale();
		setScale(1.0);
		BufferedImage img = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
		paint(img.getGraphics());
		setScale(scale);

		float ratioW = MAX_WIDTH_THUMB / (float) getWidth();
		float ratioH = MAX_HEIGHT_THUMB / (float) getHeight();
		float ratio = ratioW;
		if (ratioW > ratioH) {
			ratio = ratioH;
		}
		int width = (int) (ratio * getWidth());
		int height = (int) (ratio * getHeight());
		BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

		Graphics2D g = bi.createGraphics();
		// antialiasing
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

		// Blurring
		float v = BLURRING_FACTOR;
		float[] m = {v, v, v, v, v, v, v, v, v };
		ConvolveOp convolve = new ConvolveOp(new Kernel(KERNEL_SIZE, KERNEL_SIZE, m));
		img = convolve.filter(img, null);
		// Scaling
		AffineTransform at = new AffineTransform();
		at.scale(ratio, ratio);
		AffineTransformOp ato = new AffineTransformOp(at, //
				new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY));
		img = ato.filter(img, null);
		// Drawing
		g.drawImage(img, 0, 0, width, height, null);
		g.dispose();

		// And finally write the thumb
		ImageIO.write(bi, IMG_EXTENSION.substring(1), dest);
	}

	/**
	 * Open an UFO File.
	 * @param file
	 *            a file
	 * @throws Exception
	 *             if any exception during opening
	 */
	public final void openDiagram(final File file) throws Exception {
		ZipInputStream zip = new ZipInputStream(new FileInputStream(file));
		ZipEntry entry = null;
		File serialization = File.createTempFile("ser", Long.toString(System.nanoTime()));
		File serializationModel = File.createTempFile("sem", Long.toString(System.nanoTime()));
		File infos = File.createTempFile("inf", Long.toString(System.nanoTime()));

		while ((entry = zip.getNextEntry()) != null) {
			String name = entry.getName();
			FileOutputStream fos;
			if (name.equals(SERIAL_NAME)) {
				fos = new FileOutputStream(serialization);
			} else if (name.equals(SERIAL_MODEL)) {
				fos = new FileOutputStream(serializationModel);
			} else if (name.substring(name.length() - INFO_EXTENSION.length()).equals(INFO_EXTENSION)) {
				fos = new FileOutputStream(infos);
			} else {
				continue;
			}

			// write to file
			byte[] buffer = new byte[BUFFER_SIZE];
			int len;
			while ((len = zip.read(buffer, 0, BUFFER_SIZE)) > -1) {
				fos.write(buffer, 0, len);
			}
			// close resources
			fos.close();
			zip.closeEntry();
		}
		zip.close();

		// Load entities
		FileInputStream fis = new FileInputStream(serialization);
		ObjectInputStream ois = new ObjectInputStream(fis);
		ois.setObjectInputFilter(DIAGRAM_CLASSES);
		@SuppressWarnings("unchecked")
		Map<String, Entity> serializedEntities = (Map<String, Entity>) ois.readObject();
		ois.close();
		if (serializedEntities == null) {
			return;
		}
		// Load model
		FileInputStream fism = new FileInputStream(serializationModel);
		ObjectInputStream oism = new ObjectInputStream(fism);
		oism.setObjectInputFilter(DIAGRAM_CLASSES);

		/* Sets the new graph model */
		model = (DefaultGraphModel) oism.readObject();
		oism.close();
		setModel(model);

		/* Gives back the editable table to the class graph */
		model.addUndoableEditListener(undoManager);

		// Put unserialized entities on real entities if they are here
		for (CellView v : getGraphLayoutCache().getAllViews()) {
			if (v.getCell() instanceof ClassCell) {
				ClassCell cell = (ClassCell) v.getCell();
				Entity entity = cell.getEntity();
				String key = entity.getPackageName() + "." + entity.getEntityName();
				if (!entities.containsKey(key)) {
					entities.put(key, entity);
				} else {
					cell.setEntity(entities.get(key));
				}
			}
		}
		wmain.refreshTree();

		// Update to have the right infos
		linkedGraphs.clear();
		XMLFactory.init();
		XmlPullParser xpp = XMLFactory.getFactory().newPullParser();
		FileReader infosReader = new FileReader(infos);
		xpp.setInput(infosReader);
		componentName = null;
		// Loop to read in the linked graph
		int eventType;
		while ((eventType = xpp.getEventType()) != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = xpp.getName();
				if (name.equals("UMLLinkedDiagram")) {
					for (int i = 0; i < xpp.getAttributeCount(); i++) {
						if (xpp.getAttributeName(i).equals("diagramName")) {
							if (xpp.getAttributeValue(i) != null) {
								// If doesn't already exist
								if (!linkedGraphs.contains(xpp.getAttributeValue(i))) {
									linkedGraphs.add(xpp.getAttributeValue(i));
								}
							}
						}
					}
				} else if (name.equals("UMLDiagram")) {
					for (int i = 0; i < xpp.getAttributeCount(); i++) {
						if (xpp.getAttributeName(i).equals("componentNameUML")) {
							componentName = xpp.getAttributeValue(i);
						} else if (xpp.getAttributeName(i).equals("view-type")) {
							setViewFromType(xpp.getAttributeValue(i));
						}
					}
				}
			}
			xpp.next();
		}
		infosReader.close();
		// We remove temp files
		infos.delete();
		serialization.delete();
		serializationModel.delete();
	}

	/**
	 * Save in a ofbiz way.
	 * @param file
	 *            the file
	 * @param linkedDiagramNames
	 *            all of the names of the linked diagram
	 * @param cn
	 *            the component name
	 * @return the name
	 * @throws Exception
	 *             if any exception during saving
	 */
	public final String saveDiagram(final File file, final List<String> linkedDiagramNames, final String cn)
			throws Exception {
		String fileName = file.getName();
		String ext = EXT_DIAGRAM;

		// Gets extension if exists
		int dot = fileName.lastIndexOf(".");
		if (dot > 0 && fileName.length() > EXT_DIAGRAM.length()) {
			ext = fileName.substring(dot);
		} else {
			fileName += EXT_DIAGRAM;
		}

		// Shows an error if user want to save a .png
		if (ext.equals(IMG_EXTENSION)) {
			JOptionPane.showMessageDialog(this, UfoMessages.get("ExtensionError"));
		}

		// Fix the componentName because it can change
		if (!cn.equals(componentName)) {
			componentName = cn;
		}

		String diagramName = fileName.replace(ext, IMG_EXTENSION);
		String thumbName = fileName.replace(ext, THUMB_SUFFIX + IMG_EXTENSION);
		// Name for loading informations from xml file (in diagram file)
		String info = fileName.replace(ext, INFO_EXTENSION);

		// Create temp file
		File png = File.createTempFile("dia", Long.toString(System.nanoTime()));
		savePNG(png);
		// Create thumb
		File thumb = File.createTempFile("thb", Long.toString(System.nanoTime()));
		saveThumb(thumb);
		// Serialization
		File serialization = File.createTempFile("ser", Long.toString(System.nanoTime()));
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(serialization))) {
			oos.writeObject(entities);
		}
		// Serialization model
		File serializationmodel = File.createTempFile("sem", Long.toString(System.nanoTime()));
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(serializationmodel))) {
			oos.writeObject(model);
		}

		// Creation of xml infos about the diagram
		File infos = File.createTempFile("inf", Long.toString(System.nanoTime()));
		FileWriter fileWriter = new FileWriter(infos);

		// Create Serializer and initialize it
		XmlSerializer serializer = null;
		try {
			serializer = XMLFactory.getFactory().newSerializer();
		} catch (XmlPullParserException e) {
			throw new Exception(e.getLocalizedMessage());
		}
		serializer.setOutput(fileWriter);
		serializer.setProperty(PROPERTY_INDENTATION, "  ");
		serializer.startDocument(null, null);
		serializer.ignorableWhitespace("\n");
		// And finally we write infos in xml
		writeOfbizXMLDatas(serializer, diagramName, linkedDiagramNames);
		serializer.endDocument();
		fileWriter.close();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(file.getParentFile(), fileName)));
		addToZip(zip, infos, info);
		addToZip(zip, png, diagramName);
		addToZip(zip, thumb, thumbName);
		// Ufo datas
		addToZip(zip, serialization, SERIAL_NAME);
		addToZip(zip, serializationmodel, SERIAL_MODEL);

		zip.close();

		// Delete temp files
		infos.delete();
		png.delete();
		thumb.delete();
		serialization.delete();
		serializationmodel.delete();
		return (new File(file.getParent(), fileName)).getPath();
	}

	/**
	 * Write datas in OfBiz XML format.
	 * @param serializer
	 *            the serializer (already started)
	 * @param diagramName
	 *            the diagram name
	 * @param linkedDiagramNames
	 *            list of linked diagram
	 * @throws IOException
	 *             if problem wile writing
	 */
	private void writeOfbizXMLDatas(final XmlSerializer serializer, final String diagramName,
			final List<String> linkedDiagramNames) throws IOException {
		// Entities in XML format
		serializer.startTag(NAMESPACE, "entity-engine-xml");

		// for UMLDiagram
		serializer.startTag(NAMESPACE, "UMLDiagram");
		serializer.attribute(NAMESPACE, "diagramId", "");
		serializer.attribute(NAMESPACE, "diagramName", diagramName.replace(IMG_EXTENSION, ""));
		serializer.attribute(NAMESPACE, "dataResourceThumbId", "");
		serializer.attribute(NAMESPACE, "componentNameUML", componentName);
		serializer.attribute(NAMESPACE, "dataResourceImageId", "");
		serializer.attribute(NAMESPACE, "view-type", getViewType());
		serializer.endTag(NAMESPACE, "UMLDiagram");

		// for UMLLinkedDiagram
		int idxL = 0;
		linkedGraphs = new ArrayList<String>(new HashSet<String>(linkedDiagramNames));
		for (String name : linkedGraphs) {
			serializer.startTag(NAMESPACE, "UMLLinkedDiagram");
			serializer.attribute(NAMESPACE, "linkedId", Integer.toString(idxL++));
			serializer.attribute(NAMESPACE, "diagramId", "");
			serializer.attribute(NAMESPACE, "diagramName", name);
			serializer.endTag(NAMESPACE, "UMLLinkedDiagram");
		}

		// for Entities
		for (CellView v : getGraphLayoutCache().getAllViews()) {
			if (v.getCell() instanceof ClassCell) {
				Entity e = ((ClassCell) v.getCell()).getEntity();
				Rectangle2D bounds = v.getBounds();
				String entityname = e.getEntityName();
				String entityId = entityname + "Id";
				serializer.startTag(NAMESPACE, "UMLEntity");
				serializer.attribute(NAMESPACE, "entityId", entityId);
				serializer.attribute(NAMESPACE, "diagramId", "");
				serializer.attribute(NAMESPACE, "entityShortName", e.getEntityName());
				serializer.attribute(NAMESPACE, "packageName", e.getPackageName());
				serializer.attribute(NAMESPACE, "minX", Integer.toString((int) bounds.getMinX()));
				serializer.attribute(NAMESPACE, "minY", Integer.toString((int) bounds.getMinY()));
				serializer.attribute(NAMESPACE, "maxX", Integer.toString((int) bounds.getMaxX()));
				serializer.attribute(NAMESPACE, "maxY", Integer.toString((int) bounds.getMaxY()));
				serializer.endTag(NAMESPACE, "UMLEntity");

				// For Stereotypes
				for (String s : e.getStereotypes()) {
					serializer.startTag(NAMESPACE, "UMLStereotype");
					serializer.attribute(NAMESPACE, "stereotypeId", entityname + s + "Id");
					serializer.attribute(NAMESPACE, "entityId", entityId);
					serializer.attribute(NAMESPACE, "diagramId", "");
					serializer.attribute(NAMESPACE, "stereotypeName", s);
					serializer.endTag(NAMESPACE, "UMLStereotype");
				}

				// For Tags
				for (Tag s : e.getTags()) {
					serializer.startTag(NAMESPACE, "UMLEntityTag");
					serializer.attribute(NAMESPACE, "tagId", entityname + s.getName() + "Id");
					serializer.attribute(NAMESPACE, "entityId", entityId);
					serializer.attribute(NAMESPACE, "diagramId", "");
					serializer.attribute(NAMESPACE, "tagName", s.getName());
					serializer.attribute(NAMESPACE, "tagValue", s.getValue());
					serializer.endTag(NAMESPACE, "UMLEntityTag");
				}

				// for fields
				for (Field f : e.getFields()) {
					if (ModelUtil.isRelationalField(entities, e, f)) {
						continue;
					}
					serializer.startTag(NAMESPACE, "UMLField");
					serializer.attribute(NAMESPACE, "fieldId", entityname + f.getName() + "Id");
					serializer.attribute(NAMESPACE, "entityId", entityId);
					serializer.attribute(NAMESPACE, "diagramId", "");
					serializer.attribute(NAMESPACE, "fieldName", f.getName());
					serializer.attribute(NAMESPACE, "fieldType", f.getType());
					serializer.endTag(NAMESPACE, "UMLField");
					for (Tag s : f.getTags()) {
						serializer.startTag(NAMESPACE, "UMLFieldTag");
						serializer
								.attribute(NAMESPACE, "tagId", entityname + f.getName() + s.getName() + "Id");
						serializer.attribute(NAMESPACE, "fieldId", entityname + f.getName() + "Id");
						serializer.attribute(NAMESPACE, "entityId", entityId);
						serializer.attribute(NAMESPACE, "diagramId", "");
						serializer.attribute(NAMESPACE, "tagName", s.getName());
						serializer.attribute(NAMESPACE, "tagValue", s.getValue());
						serializer.endTag(NAMESPACE, "UMLFieldTag");
					}
				}

				// for staticfields
				for (StaticField f : e.getStaticFields()) {
					serializer.startTag(NAMESPACE, "UMLField");
					serializer.attribute(NAMESPACE, "fieldId", entityname + f.getName() + "Id");
					serializer.attribute(NAMESPACE, "entityId", entityId);
					serializer.attribute(NAMESPACE, "diagramId", "");
					serializer.attribute(NAMESPACE, "fieldName", f.getName() + "*");
					serializer.attribute(NAMESPACE, "fieldType", f.getType());
					serializer.endTag(NAMESPACE, "UMLField");
					for (Tag s : f.getTags()) {
						serializer.startTag(NAMESPACE, "UMLFieldTag");
						serializer
								.attribute(NAMESPACE, "tagId", entityname + f.getName() + s.getName() + "Id");
						serializer.attribute(NAMESPACE, "fieldId", entityname + f.getName() + "Id");
						serializer.attribute(NAMESPACE, "entityId", entityId);
						serializer.attribute(NAMESPACE, "diagramId", "");
						serializer.attribute(NAMESPACE, "tagName", s.getName());
						serializer.attribute(NAMESPACE, "tagValue", s.getValue());
						serializer.endTag(NAMESPACE, "UMLFieldTag");
					}
				}

				// for methods
				for (Method m : e.getMethods()) {
					serializer.startTag(NAMESPACE, "UMLMethod");
					serializer.attribute(NAMESPACE, "methodId", entityname + m.getName() + "Id");
					serializer.attribute(NAMESPACE, "entityId", entityId);
					serializer.attribute(NAMESPACE, "diagramId", "");
					serializer.attribute(NAMESPACE, "methodName", m.getName());
					serializer.attribute(NAMESPACE, "methodType", m.getReturnType());
					serializer.endTag(NAMESPACE, "UMLMethod");

					// for parameters of methods
					for (MethodParam p : m.getParams()) {
						serializer.startTag(NAMESPACE, "UMLParam");
						serializer.attribute(NAMESPACE, "paramId", entityname + m.getName() + p.getName()
								+ "Id");
						serializer.attribute(NAMESPACE, "methodId", entityname + m.getName() + "Id");
						serializer.attribute(NAMESPACE, "entityId", entityId);
						serializer.attribute(NAMESPACE, "diagramId", "");
						serializer.attribute(NAMESPACE, "paramName", p.getName());
						serializer.attribute(NAMESPACE, "paramType", p.getType());
						serializer.endTag(NAMESPACE, "UMLParam");
					}
				}
			}
		}
		serializer.endTag(NAMESPACE, "entity-engine-xml");
	}

	/**
	 * Gives the type of the current view.
	 * @return the view type
	 */
	private String getViewType() {
		CellViewFactory factory = view.getFactory();
		if (factory instanceof ClassCellViewFactory) {
			return "full";
		} else if (factory instanceof PkClassCellViewFactory) {
			return "pk";
		} else if (factory instanceof SimpleClassCellViewFactory) {
			return "simple";
		}
		return null;
	}

	/**
	 * Sets the view matching a view type.
	 * @param attributeValue
	 *            the attribute
	 */
	private void setViewFromType(final String attributeValue) {
		/* Just sets the right view */
		String mainValue = StringUtil.firstLetterUp(attributeValue);
		if (attributeValue.equals("full")) {
			setFullView();
		}
		if (attributeValue.equals("pk")) {
			setPkView();
			mainValue = "PK";
		}
		if (attributeValue.equals("simple")) {
			setSimpleView();
		}
		wmain.setViewType(UfoMessages.get(mainValue));
	}

	/**
	 * Add something to an existing ZIP.
	 * @param zip
	 *            The zip (already opened)
	 * @param toAdd
	 *            The file to add to ZIP
	 * @param nameInZip
	 *            The name the file will have in ZIP
	 * @throws IOException
	 *             if an I/O error occurs
	 */
	private void addToZip(final ZipOutputStream zip, final File toAdd, final String nameInZip) throws IOException {
		// open reader
		zip.putNextEntry(new ZipEntry(nameInZip));
		FileInputStream addFile = new FileInputStream(toAdd);

		// read to zip
		byte[] buffer = new byte[BUFFER_SIZE];
		int len;
		while ((len = addFile.read(buffer, 0, BUFFER_SIZE)) > 0) {
			zip.write(buffer, 0, len);
		}

		// close resources
		addFile.close();
		zip.closeEntry();
	}

	/**
	 * Return the linked graph list.
	 * @return the linked graph list
	 */
	public final List<String> getLinkedGraph() {
		return linkedGraphs;
	}

	/**
	 * Set the linked graph list.
	 * @param l
	 *            the linked graph list
	 */
	public final void setLinkedGraphs(final List<String> l) {
		linkedGraphs = l;
	}

	/**
	 * Set the auto layout on the graph.
	 */
	private void setAutoLayout(final JGraphLayout layout) {
		JGraphFacade facade = new JGraphFacade(this, getRoots());
		layout.run(facade);
		getGraphLayoutCache().edit(facade.createNestedMap(true, true));
	}

	/**
	 * Hierarchical Layout.
	 */
	public final void setHierarchicalLayout() {
		setAutoLayout(new JGraphHierarchicalLayout());
	}

	/**
	 * Set organic layout.
	 */
	public final void setOrganicalLayout() {
		setAutoLayout(new JGraphOrganicLayout());
	}

	public final void setFastOrganicLayout() {
		setAutoLayout(new JGraphFastOrganicLayout());
	}

	/**
	 * Prints this component.
	 */
	public final void print() {
		PrinterJob printJob = PrinterJob.getPrinterJob();
		printJob.setPrintable(this);

		try {
			if (printJob.printDialog()) {
				printJob.print();
			}
		} catch (PrinterException pe) {
			JOptionPane.showMessageDialog(this, pe);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int print(final Graphics g, final PageFormat printFormat, final int page) {

		// Get page size
		Dimension pSize = getPreferredSize();
		int w = (int) (printFormat.getWidth() * scale);
		int h = (int) (printFormat.getHeight() * scale);

		// Compute numbers of columns and rows
		int cols = (int) Math.max(Math.ceil(((scale * pSize.width) - MARGIN) / w), 1.0);
		int rows = (int) Math.max(Math.ceil(((scale * pSize.height) - MARGIN) / h), 1.0);
		int dx = (int) ((page % cols) * printFormat.getWidth());
		int dy = (int) ((page / cols) * printFormat.getHeight());

		// Get printable print
		if (page < (cols * rows)) {

			// Disable double buffering on double view
			RepaintManager currentManager = RepaintManager.currentManager(this);
			currentManager.setDoubleBufferingEnabled(false);

			// Draw part of view
			g.translate(-dx, -dy);
			g.setClip(dx, dy, (int) printFormat.getWidth(), (int) printFormat.getHeight());
			print(g);
			g.translate(dx, dy);

			// Enable double buffering on double view
			currentManager.setDoubleBufferingEnabled(true);
			return PAGE_EXISTS;
		}
		return NO_SUCH_PAGE;
	}

	/**
	 * Set the {@link #componentName}.
	 * @param c New component's name.
	 */
	public final void setComponentName(final String c) {
		componentName = c;
	}

	/**
	 * Get the {@link #componentName}.
	 * @return Current component's name.
	 */
	public final String getComponentName() {
		return componentName;
	}
}
