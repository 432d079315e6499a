/*
 * Box-size estimates for a class cell, in full and primary-key-only form.
 */
package org.fennetra.gui.classgraph;

public interface ClassCellInterface {

  int getSupposedWidth();

  int getSupposedHeight();

  int getSupposedWidthOnlyPk();

  int getSupposedHeightOnlyPk();
}
