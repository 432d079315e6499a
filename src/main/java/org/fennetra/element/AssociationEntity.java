/*
 * Entity that associates two other entities, whose names it keeps as strings. The string-only
 * constructor starts from empty inherited lists and records the pair as a setDefaultAssoc tag; the
 * copying constructor takes another entity's data and adds no tag.
 */
package org.fennetra.element;

import java.io.Serializable;

/**
 * AssociationEntity.
 */
public class AssociationEntity extends Entity implements Serializable {
  private static final long serialVersionUID = -7273235801726064832L;

  private String entityWith1;

  private String entityWith2;

  /**
   * Constructor.
   * 
   * @param with1 String
   * @param with2 String
   */
  public AssociationEntity(String with1, String with2) {
    entityWith1 = with1;
    entityWith2 = with2;
    
    // The tag value joins both names with a comma, e.g. "A, B".
    addTag(new Tag("setDefaultAssoc", entityWith1 + ", " + entityWith2));
  }

  /**
   * Constructor.
   * 
   * @param entity Entity
   * @param with1 String
   * @param with2 String
   */
  public AssociationEntity(Entity entity, String with1, String with2) {
    setDiscriminator(entity.getDiscriminator());
    setEntityName(entity.getEntityName());
    // getFields, getMethods, getStereotypes and getTags give deduplicated copies, while
    // getRelations hands over the source's own list, so relation changes are shared with the
    // source entity.
    setFields(entity.getFields());
    setMethods(entity.getMethods());
    setPackageName(entity.getPackageName());
    setRelations(entity.getRelations());
    setStereotypes(entity.getStereotypes());
    setSuperClass(entity.getSuperClass());
    setTags(entity.getTags());


    entityWith1 = with1;
    entityWith2 = with2;
  }

  public final String getEntityWith1() {
    return entityWith1;
  }

  public final void setEntityWith1(String entityWith1) {
    this.entityWith1 = entityWith1;
  }

  public final String getEntityWith2() {
    return entityWith2;
  }

  public final void setEntityWith2(String entityWith2) {
    this.entityWith2 = entityWith2;
  }

  public final String toString() {
    return super.toString() + " assoc with " + entityWith1 + " and " + entityWith2;
  }
}
