/*
 * Plain serializable holder of four strings, all set by the constructor and each replaceable
 * through its own setter; it does no checking, so nulls are stored as given.
 */
package org.fennetra.element;

import java.io.Serializable;

/**
 * Alias !
 */

public class Alias implements Serializable {
  private static final long serialVersionUID = -5998148753472496274L;

  private String entityAlias;

  private String name;

  private String field;

  private String primKey;

  /**
   * Constructor. Set all fields.
   * 
   * @param entityAlias String
   * @param name String
   * @param field String
   * @param primKey String
   */
  public Alias(String entityAlias, String name, String field, String primKey) {
    // Argument order matters: all four parameters are strings, so swapping two compiles but stores
    // values in the wrong fields.
    this.entityAlias = entityAlias;
    this.name = name;
    this.field = field;
    this.primKey = primKey;
  }

  public final String getEntityAlias() {
    return entityAlias;
  }

  public final void setEntityAlias(String entityAlias) {
    this.entityAlias = entityAlias;
  }

  public final String getName() {
    return name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final String getField() {
    return field;
  }

  public final void setField(String field) {
    this.field = field;
  }

  public final String getPrimKey() {
    return primKey;
  }

  public final void setPrimKey(String primKey) {
    this.primKey = primKey;
  }
}
