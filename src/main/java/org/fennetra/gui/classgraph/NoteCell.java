/*
 * A diagram cell for a note, created with an empty label.
 */
package org.fennetra.gui.classgraph;

public class NoteCell extends DiagramCell {

  private static final long serialVersionUID = -5831800903655151449L;

  public NoteCell() {
    super("");
  }

}
