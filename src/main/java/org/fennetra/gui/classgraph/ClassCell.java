/*
 * Graph vertex for one entity on the class diagram, keeping per-field visibility flags and
 * estimating the box size needed to draw it. Each size method reads font metrics from the static
 * ClassRenderer held by ClassView, takes the widest text line for width and counts text lines for
 * height; the OnlyPk variants consider only primary-key fields. Fields that ModelUtil reports as
 * relational are left out of the line counts and out of the primary-key width. A cell without an
 * entity is sized from the placeholder label alone.
 */
package org.fennetra.gui.classgraph;

import java.awt.Color;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

import org.jgraph.graph.GraphConstants;
import org.fennetra.element.Entity;
import org.fennetra.element.Field;
import org.fennetra.element.Method;
import org.fennetra.element.StaticField;
import org.fennetra.gui.classgraph.full.ClassRenderer;
import org.fennetra.gui.classgraph.full.ClassView;
import org.fennetra.util.ModelUtil;

public class ClassCell extends DiagramCell implements ClassCellInterface {

  private static final long serialVersionUID = 6574820492260852766L;
  public static final String NEW_CLASS = "New Class";
  private static final float MARGIN = 0.6f;
  private Entity entity;
  /**
   * One flag per entity field, matched to fields by position in entity.getFields().
   */
  private List<Boolean> fieldsShown; // tells which field is shown

  /**
   * The constructors call setEntity first, so this builds one true flag per field existing at that
   * moment.
   */
  private void init() {
    style();
    fieldsShown = new ArrayList<Boolean>();
    if (entity != null) {
      for (int i = 0; i < entity.getFields().size(); i++)
        fieldsShown.add(true);
    }
  }

  public ClassCell(Entity e) {
    super(e.getEntityName());
    setEntity(e);
    init();
  }

  public ClassCell() {
    super(NEW_CLASS);
    setEntity(null);
    init();
  }

  private void style() {
    GraphConstants.setConnectable(getAttributes(), true);
    GraphConstants.setOpaque(getAttributes(), true);
    GraphConstants.setBorderColor(getAttributes(), Color.black);
  }

  @Override
  public final int getSupposedWidth() {
    // The cast expects ClassView's static renderer to be a ClassRenderer.
    ClassRenderer cr = (ClassRenderer)ClassView.getStaticRenderer();
    FontMetrics fmClass = cr.getFontMetrics(cr.getNameFont());
    FontMetrics fmPackg = cr.getFontMetrics(cr.getPackageFont());
    FontMetrics fm = cr.getFontMetrics(cr.getFont());

    if (entity == null) {
      return fmClass.stringWidth(NEW_CLASS);
    }

    int width = Math.max(fmClass.stringWidth(entity.getEntityName()),
                         fmPackg.stringWidth(entity.getPackageName()));

    // We get all the stereotypes, fields, staticFields and methods and calculate the size.
    for (String s : entity.getStereotypes()) {
      int w = fm.stringWidth("<< " + s + " >>");
      if (w > width)
        width = w;
    }

    for (Field f : entity.getFields()) {
      String nameShown = "";
      // Renamed fields are measured as shown, e.g. "id [ident] : int".
      if (! f.isRenamed())
        nameShown = f.getName();
      else
        nameShown = f.getName() + " [" + f.getOriginalName() + "]";
      String field = nameShown + " : " + f.getType();
      int w = fm.stringWidth(field);
      if (w > width)
        width = w;
    }

    for (StaticField f : entity.getStaticFields()) {
      int w = fm.stringWidth(f.getName() + " : " + f.getType());
      if (w > width)
        width = w;
    }

    for (Method m : entity.getMethods()) {
      int w = fm.stringWidth(ClassRenderer.getShownMethodLine(m));
      if (w > width)
        width = w;
    }

    // Ten pixels of padding; a 120-pixel longest line gives 130.
    return width + 10;
  }

  @Override
  public final int getSupposedWidthOnlyPk() {
    ClassRenderer cr = (ClassRenderer)ClassView.getStaticRenderer();
    FontMetrics fmClass = cr.getFontMetrics(cr.getNameFont());
    FontMetrics fmPackg = cr.getFontMetrics(cr.getPackageFont());
    FontMetrics fm = cr.getFontMetrics(cr.getFont());

    if (entity == null) {
      return fmClass.stringWidth(NEW_CLASS);
    }

    int width = Math.max(fmClass.stringWidth(entity.getEntityName()),
                         fmPackg.stringWidth(entity.getPackageName()));

    // We get all the stereotypes and primary key fields and calculate the size.
    for (String s : entity.getStereotypes()) {
      int w = fm.stringWidth("<< " + s + " >>");
      if (w > width)
        width = w;
    }

    for (Field f : entity.getFields()) {
      // Counts only non-relational primary keys, measured without the renamed suffix.
      if (f.isPrimaryKey() && ! ModelUtil.isRelationalFieldFromEntities(entity, f)) {
        int w = fm.stringWidth(f.getName() + " : " + f.getType());
        if (w > width)
          width = w;
      }
    }

    return width + 10;
  }

  @Override
  public final int getSupposedHeightOnlyPk() {
    ClassRenderer cr = (ClassRenderer)ClassView.getStaticRenderer();
    FontMetrics fmClass = cr.getFontMetrics(cr.getNameFont());
    FontMetrics fmPackg = cr.getFontMetrics(cr.getPackageFont());
    FontMetrics fm = cr.getFontMetrics(cr.getFont());

    if (entity == null) {
      return fmClass.getHeight();
    }

    int nFields = 0;
    for (Field f : entity.getFields())
      if (! ModelUtil.isRelationalFieldFromEntities(entity, f) && f.isPrimaryKey())
        nFields++;

    // Name and package lines plus one body line per counted field and stereotype, with 0.6 of a
    // line as margin, truncated to int.
    return (int)(fmClass.getHeight()
                + fmPackg.getHeight()
                + fm.getHeight() * (nFields + entity.getStereotypes().size() + MARGIN));
  }

  @Override
  public final int getSupposedHeight() {
    ClassRenderer cr = (ClassRenderer)ClassView.getStaticRenderer();
    FontMetrics fmClass = cr.getFontMetrics(cr.getNameFont());
    FontMetrics fmPackg = cr.getFontMetrics(cr.getPackageFont());
    FontMetrics fm = cr.getFontMetrics(cr.getFont());

    if (entity == null) {
      return fmClass.getHeight();
    }

    int nFields = 0;
    for (Field f : entity.getFields())
      if (! ModelUtil.isRelationalFieldFromEntities(entity, f) && isShown(f))
        nFields++;

    int nMtd = entity.getMethods().size();
    // An entity with no methods still reserves one method line.
    if (nMtd == 0)
      nMtd++;

    // E.g. heights 16, 14 and 12 with 3 shown fields, 1 method slot, no statics and 1 stereotype:
    // 16 + 14 + 12 × 5.6 = 97.2, truncated to 97.
    return (int)(fmClass.getHeight()
                + fmPackg.getHeight()
                + fm.getHeight() * (nFields + nMtd +
                                   entity.getStaticFields().size() +
                                   entity.getStereotypes().size() + MARGIN));
  }

  public final void setEntity(Entity e) {
    entity = e;
  }

  public final Entity getEntity() {
    return entity;
  }

  public final List<Boolean> getFieldsShown() {
    return fieldsShown;
  }

  public final void setFieldsShown(List<Boolean> b) {
    // A null argument empties the current list rather than replacing it.
    if (b != null)
      fieldsShown = b;
    else
      fieldsShown.clear();
  }

  public final boolean isShown(Field f) {
    if (fieldsShown == null) // Should not happen
      return true;
    else {
      int i = 0;
      // Matches by name and returns the flag at that field's position; a name not found in the
      // entity gives false.
      for (Field ff : entity.getFields()) {
        if (f.getName().equals(ff.getName()))
          return fieldsShown.get(i);
        i++;
      }
      return false;
    }
  }

}
