package org.fennetra.element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Entity.
 */
public class Entity extends AbstractEntity implements Serializable {
  private static final long serialVersionUID = -3183076653450653662L;

  public static final String DEFAULT_DISCRIMINATOR = "discriminator";
  
  /**
   * Field and Method don't override equals, so the duplicate removal in the getters drops only the
   * same instance added twice.
   */
  private List<Field> fields;

  private List<StaticField> staticFields;

  private List<Relation> relations;

  /** Interfaces that the Entity implements */
  private List<String> realizations;

  private List<Tag> tags;

  private List<Method> methods;

  private List<String> stereotypes;

  private String superClass = null;

  private String discriminator = null;

  private boolean extern = false;

  /**
   * Constructor. Set fields to an empty LinkedList.
   */
  public Entity() {
    // All lists start empty, so getters and add methods never meet null unless a setter is given
    // null.
    setFields(new LinkedList<Field>());
    setStaticFields(new LinkedList<StaticField>());
    setRelations(new LinkedList<Relation>());
    setTags(new LinkedList<Tag>());
    setMethods(new LinkedList<Method>());
    setStereotypes(new LinkedList<String>());
    setRealizations(new LinkedList<String>());
  }

  /**
   * Sets the fields to newFields.
   * 
   * @param newFields
   */
  public final void setFields(List<Field> newFields) {
    this.fields = newFields;
  }

  /**
   * Returns a new list in first-seen order; changing it does not change the entity.
   */
  public final List<Field> getFields() {
    // delete duplicates
    final LinkedHashSet<Field> hs = new LinkedHashSet<Field>(fields);
    return new ArrayList<Field>(hs);
  }

  public final void addField(Field f) {
    fields.add(f);
  }

  public final void setStaticFields(List<StaticField> newFields) {
    this.staticFields = newFields;
  }

  public final List<StaticField> getStaticFields() {
    // delete duplicates
    final LinkedHashSet<StaticField> hs = new LinkedHashSet<StaticField>(staticFields);
    return new ArrayList<StaticField>(hs);
  }

  public final void addStaticField(StaticField f) {
    staticFields.add(f);
  }

  /**
   * Unlike the other list getters, returns the live list, not a deduplicated copy.
   */
  public final List<Relation> getRelations() {
    return relations;
  }

  public final void setRelations(List<Relation> re) {
    this.relations = re;
  }

  /**
   * Add a Relation.
   * 
   * @param r Relation
   */
  public final void addRelation(Relation r) {
    relations.add(r);
  }

  public final void removeRelation(Relation r) {
    relations.remove(r);
  }

  /**
   * Removes r (if not null) and adds ar to the relations.
   * 
   * @param r Relation
   * @param ar Relation
   */
  public final void addAssociationRelation(Relation r, Relation ar) {

    // Without a previous relation ar is simply appended; remove drops only the first element equal
    // to r.
    if (r != null) {
      relations.remove(r);
    }

    relations.add(ar);
  }

  /**
   * Add a tag to a field.
   * 
   * @param attribute
   *          Field name
   * @param tag
   *          Tag
   */
  public final void addAttributeTag(String attribute, Tag tag) {
    // Matches the current name, which is the rename when one is set. Fields are searched before
    // static fields, only the first match gets the tag, and an unknown name is ignored.
    for (final Field f : fields) {
      if (f.getName().equals(attribute)) {
        f.addTag(tag);
        return;
      }
    }

    for (final StaticField f : staticFields) {
      if (f.getName().equals(attribute)) {
        f.addTag(tag);
        return;
      }
    }
  }

  /**
   * Renames the field named fieldName.
   * 
   * @param fieldName Field name
   * @param name New name
   */
  public final void renameField(String fieldName, String name) {
    // Same lookup as addAttributeTag; once renamed, a field is found only by its new name.
    for (final Field f : fields) {
      if (f.getName().equals(fieldName)) {
        f.setRename(name);
        return;
      }
    }

    for (final StaticField f : staticFields) {
      if (f.getName().equals(fieldName)) {
        f.setRename(name);
        return;
      }
    }
  }

  /**
   * Add a tag for the entity
   * 
   * @param tag Tag for the entity
   */
  public final void addTag(Tag tag) {
    this.tags.add(tag);
  }

  public final List<Tag> getTags() {
    final LinkedHashSet<Tag> hs = new LinkedHashSet<Tag>(tags);
    return new ArrayList<Tag>(hs);
  }

  public final void setTags(List<Tag> tags) {
    this.tags = tags;
  }

  public final void addStereotype(String name) {
    // Prevents duplicates here only; setStereotypes can still bring them in, hence the
    // deduplication in getStereotypes.
    if (!stereotypes.contains(name)) {
      stereotypes.add(name);
    }
  }

  public final List<String> getStereotypes() {
    final LinkedHashSet<String> hs = new LinkedHashSet<String>(stereotypes);
    return new ArrayList<String>(hs);
  }

  public final void setStereotypes(List<String> stereotypes) {
    this.stereotypes = stereotypes;
  }

  /**
   * Tests if the entity has a stereotype.
   * 
   * @param name Stereotype name
   * @return True if an entity has a stereotype otherwise false
   */
  public final boolean hasStereotype(String name) {
    for (final String s : stereotypes) {
      if (s.equals(name)) {
        return true;
      }
    }

    return false;
  }

  public final String getDiscriminator() {
    return discriminator;
  }

  public final void setDiscriminator(String discriminator) {
    this.discriminator = discriminator;
  }

  public final void setSuperClass(String superClass) {
    this.superClass = superClass;
  }

  public final String getSuperClass() {
    return superClass;
  }

  public final void setMethods(List<Method> methods) {
    this.methods = methods;
  }

  public final List<Method> getMethods() {
    final LinkedHashSet<Method> hs = new LinkedHashSet<Method>(methods);
    return new ArrayList<Method>(hs);
  }

  public final void addMethod(Method m) {
    methods.add(m);
  }

  /**
   * Returns true if 'fieldName' exists in the entity.
   * 
   * @param fieldName Field name
   * @return True if field name exists in Entity otherwise false
   */
  public final boolean hasField(String fieldName) {
    // Checks only instance fields, by current name; static fields are not searched.
    for (final Field f : fields) {
      if (f.getName().equals(fieldName)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns true if entity has a tag named @name.
   * 
   * @param name Tag name
   * @return True if entity has tag otherwise false
   */
  public final boolean hasTag(String name) {
    for (final Tag t : tags) {

      // A tag whose getName returns null throws NullPointerException.
      if (t.getName().equals(name)) {
        return true;
      }
    }
    return false;
  }

  public final boolean isExtern() {
    return extern;
  }

  public final void setExtern(boolean extern) {
    this.extern = extern;
  }

  public final void setRealizations(List<String> realizations) {
    this.realizations = realizations;
  }
  
  /**
   * Adds a realization to the entity.
   * 
   * @param interfacename
   *          Full name of the interface
   */
  public final void addRealization(String interfacename) {
    realizations.add(interfacename);
  }

  /**
   * Gets the realizations field.
   * 
   * @return list
   */
  public final List<String> getRealizations() {

    // delete duplicates
    final LinkedHashSet<String> hs = new LinkedHashSet<String>(realizations);
    return new ArrayList<String>(hs);
  }
  
  /**
   * Returns the Fields which represents the primary keys.
   * 
   * @return A list of fields
   */
  public final List<Field> getPrimaryKeys() {
    // Built from the raw list, so a field added twice appears twice here, unlike in getFields.
    List<Field> pk = new LinkedList<Field>();
    for(Field f : fields) {
      if (f.isPrimaryKey()) {
        pk.add(f);
      }
    }
    return pk;
  }

  /**
   * @return Formated title of the entity
   */
  public String toString() {
    // For an empty entity A in package p this gives "p.Atag[[]]tag s[[]]s f[ []]f m[[] ]m".
    return super.toString()
    + "tag[" + tags + "]tag"
    + " s[" + stereotypes + "]s" 
    + " f[ " + fields + "]f"
    + " m[" + methods + " ]m";
  }
}
