/*
 * Holds a model element's name and package, with ids from its own counter and ordering by name
 * ignoring case.
 */
package org.fennetra.element;

import java.io.Serializable;

/**
 * Entity.
 */
public class AbstractEntity extends FennetraElement implements Comparable<AbstractEntity>, Serializable {
  private static final long serialVersionUID = -5575617172699707724L;

  /**
   * Read then incremented per constructor call, so ids run 0, 1, 2 in creation order, including
   * for subclasses such as Entity.
   */
  private static int currentID = 0;

  private String entityName;
  
  private String packageName;

  /**
   * Constructor.
   */
  public AbstractEntity() {
    super(currentID++);
  }

  public final void setEntityName(String entityName) {
    this.entityName = entityName;
  }

  public final String getEntityName() {
    return entityName;
  }
  
  public final void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public final String getPackageName() {
    return packageName;
  }
  
  /**
   * Names "Order" and "order" compare as 0.
   */
  public final int compareTo(AbstractEntity o) {
    return entityName.compareToIgnoreCase(o.getEntityName());
  }

  @Override
  public String toString() {
    return packageName + "." + entityName;
  }
}
