/*
 * A named, typed method parameter with ids from its own counter.
 */
package org.fennetra.element;

import java.io.Serializable;

/**
 * Method param !
 */

public class MethodParam extends FennetraElement implements Serializable {
  private static final long serialVersionUID = -1510324170512304187L;

  private static int currentID = 0;

  private String name;

  private String type;

  /**
   * Constructor.
   * 
   * @param name String
   * @param type String
   */
  public MethodParam(String name, String type) {
    // Ids run 0, 1, 2 in creation order across all MethodParam objects, independent of Method ids.
    super(currentID++);
    
    this.name = name;
    this.type = type;
  }

  public final String getName() {
    return name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final String getType() {
    return type;
  }

  public final void setType(String type) {
    this.type = type;
  }

  /**
   * Prints type before name, as in a Java signature, e.g. "int count".
   */
  public final String toString() {
    return type + " " + name;
  }
}
