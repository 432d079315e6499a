/*
 * Root of the model element classes, storing the integer id a subclass passes in; ids may repeat
 * across classes.
 */
package org.fennetra.element;

import java.io.Serializable;

public class FennetraElement implements Serializable {
  private static final long serialVersionUID = -5605419037442600768L;
  
  private int id;
  
  public FennetraElement(int id) {
    this.id = id;
  }
  
  public final void setId(int id) {
    this.id = id;
  }

  public final int getId() {
    return id;
  }
  
}
