/*
 * Pairs a field name with the name of a related field, drawing ids from its own counter.
 */
package org.fennetra.element;

import java.io.Serializable;

/**
 * Key Map !
 */

public class KeyMap extends FennetraElement implements Serializable {
  private static final long serialVersionUID = 2939255953387027274L;

  /**
   * Incremented per construction, so the first KeyMap has id 0.
   */
  private static int currentID = 0;

  private String fieldName = null;

  private String relFieldname = null;

  /**
   * Constructor.
   * 
   * @param fieldName String
   * @param relFieldname String
   */
  public KeyMap(String fieldName, String relFieldname) {
    super(currentID++);

    this.fieldName = fieldName;
    this.relFieldname = relFieldname;
  }

  public final String getFieldName() {
    return fieldName;
  }

  public final void setFieldName(String fieldName) {
    this.fieldName = fieldName;
  }

  public final String getRelFieldname() {
    return relFieldname;
  }

  public final void setRelFieldname(String relFieldname) {
    this.relFieldname = relFieldname;
  }

  /**
   * Gives e.g. "id - orderId"; unset names print as "null".
   */
  public final String toString() {
    return fieldName + " - " + relFieldname;
  }
}
