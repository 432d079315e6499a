/*
 * Base for entity parts whose toString comes from each subclass through elementToString, with ids
 * from a counter shared by all subclasses.
 */
package org.fennetra.element;

import java.io.Serializable;

/**
 * Entity element.
 */
public abstract class AbstractEntityElement extends FennetraElement implements Serializable {
  private static final long serialVersionUID = -360820144195715339L;
  
  private static int currentID = 0;

  /**
   * Constructor
   */
  public AbstractEntityElement() {
    super(currentID++);
  }
  
  /**
   * @return A String representation of the object
   */
  protected abstract String elementToString();
  
  @Override
  public final String toString() {
    return elementToString();
  }
}
