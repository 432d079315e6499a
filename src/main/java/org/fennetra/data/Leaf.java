package org.fennetra.data;

import org.fennetra.element.AbstractEntity;

/**
 * Leaf !
 */
public class Leaf implements Comparable<Leaf> {
  private AbstractEntity entity;

  /**
   * Constructor. Set field entity with the parameter input value.
   * 
   * @param entity Entity
   */
  public Leaf(AbstractEntity entity) {
    this.entity = entity;
  }

  public final AbstractEntity getEntity() {
    return entity;
  }

  public final void setEntity(AbstractEntity entity) {
    this.entity = entity;
  }

  /**
   * Compare the entity name of both Leaves.
   * 
   * @param other Leaf
   * @return int
   */
  public final int compareTo(Leaf other) {
    // Orders by entity name, ignoring case; a null entity or entity name throws
    // NullPointerException.
    return entity.compareTo(other.entity);
  }

}
