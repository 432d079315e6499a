/*
 * Adds a visibility string to a Field; its element text puts that visibility, then a space, before
 * the parent's toString output.
 */
package org.fennetra.element;

import java.io.Serializable;

public class StaticField extends Field implements Serializable {

  private static final long serialVersionUID = -1354583534423939518L;
  private String visibility;

  public StaticField(String n, String t, String v) {
    super(n, t);
    visibility = v;
  }

  public final void setVisibility(String v) {
    visibility = v;
  }

  public final String getVisibility() {
    return visibility;
  }

  @Override
  public final String elementToString() {
    return visibility + " " + super.toString();
  }

}
