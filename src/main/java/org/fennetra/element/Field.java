package org.fennetra.element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Field.
 */
public class Field extends AbstractEntityElement implements Serializable {
  private static final long serialVersionUID = 4656777260675794497L;

  private String name;

  private String rename;

  private String type;

  private List<Tag> tags;

  /**
   * Constructor
   */
  public Field() {
    // Empty name and type rather than null, so getName, isRenamed and elementToString work on a
    // default Field.
    this("", "");
  }

  /**
   * Constructor
   * 
   * @param nm Name
   * @param ty Type
   */
  public Field(String nm, String ty) {
    super();

    name = nm;
    setRename(null);
    type = ty;

    tags = new LinkedList<Tag>();
  }

  /**
   * Adds a Tag to the Field.
   * 
   * @param tag Tag
   */
  public final void addTag(Tag tag) {
    // Skips a tag equal, by Tag.equals, to one already present; setTags bypasses this check.
    for (final Tag t : tags) {
      if (t.equals(tag)) {
        return;
      }
    }
    tags.add(tag);
  }

  /**
   * Indicates whether or not this field represents a primary key.
   * 
   * @return indicator
   */
  public final boolean isPrimaryKey() {
    for (final Tag t : tags) {
      // Both name and value must match exactly and case-sensitively: a value of "TRUE" is not a
      // primary key.
      if (t.getName().equals("primaryKey") && t.getValue().equals("true")) {
        return true;
      }
    }
    return false;
  }

  public final List<Tag> getTags() {
    // delete duplicates
    final LinkedHashSet<Tag> hs = new LinkedHashSet<Tag>(tags);
    return new ArrayList<Tag>(hs);
  }

  public final void setTags(List<Tag> tags) {
    this.tags = tags;
  }

  public final String getName() {
    // The rename, when set, replaces the name in every lookup by name.
    if (rename == null) {
      return name;
    } else {
      return rename;
    }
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

  public final void setRename(String rename) {
    this.rename = rename;
  }

  public final String getRename() {
    return rename;
  }

  /**
   * Get the original name, before renaming (if any)
   */
  public String getOriginalName() {
    return name;
  }
  
  /**
   * Test if the field name has changed
   */
  public boolean isRenamed() {
    // Renaming to the original name counts as not renamed.
    return !getOriginalName().equals(getName());
  }

  /**
   * @return Formated name of the field
   */
  public String elementToString() {
    // Uses the original name, not the rename.
    return name + " : " + type;
  }
}
