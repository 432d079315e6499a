/*
 * A name/value pair attached to model elements, each given a sequential id from a class-wide
 * counter; equality and hashing use only name and value, so sets deduplicate tags by content.
 */
package org.fennetra.element;

import java.io.Serializable;
import java.util.Objects;

public class Tag extends FennetraElement implements Serializable {

  private static final long serialVersionUID = 2287764593992730079L;

  /**
   * Shared by every Tag and bumped on each construction, so ids run 0, 1, 2 in creation order.
   */
  private static int currentID = 0;

  private String name, value;

  public Tag(String n, String v) {
    super(currentID++);
    name = n;
    value = v;
  }

  public final String getName() {
    return name;
  }

  public final void setName(String n) {
    name = n;
  }

  public final String getValue() {
    return value;
  }

  public final void setValue(String v) {
    value = v;
  }

  /**
   * In order to make a HashSet works with this object, add the hashCode() + equals() functions.
   */
  @Override
  public final int hashCode() {
    final int prime = 31;
    int result = 1;
    // Null parts are skipped, so a tag ("a", null) hashes to 31 + 97 = 128.
    if (name != null)
      result = prime * result + name.hashCode();
    if (value != null)
      result = prime * result + value.hashCode();
    return result;
  }

  @Override
  public final boolean equals(Object o) {
    if (! (o instanceof Tag)) {
      return false;
    }

    Tag t = (Tag)o;
    return (Objects.equals(t.getName(), name) && Objects.equals(t.getValue(), value));
  }

  @Override
  public final String toString() {
    return name + " = " + value;
  }
}
