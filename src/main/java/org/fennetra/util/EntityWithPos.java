package org.fennetra.util;

/**
 * This class is an Entity with position in it.
 */
public class EntityWithPos {

  /** EntityName. */
  private String entityName;
  /** X position. */
  private int x;
  /** Y position. */
  private int y;

  /**
   * Constructor 1 : Initialize all field.
   */
  public EntityWithPos(final String name, final int xPos, final int yPos) {
    // Values are stored unchecked. OfbizUtil passes a "package.shortName" name with the diagram's
    // minX and minY.
    entityName = name;
    x = xPos;
    y = yPos;
  }

  /**
   * Return entityName.
   */
  public final String getEntityName() {
    return entityName;
  }

  /**
   * Set entity name.
   * @param name Entity name.
   */
  public final void setEntityName(final String name) {
    entityName = name;
  }

  /**
   * Return X position of entity.
   */
  public final int getX() {
    return x;
  }

  /**
   * Set X position of entity.
   * @param value X position of entity.
   */
  public final void setX(final int value) {
    this.x = value;
  }

  /**
   * Return Y position of entity.
   */
  public final int getY() {
    return y;
  }

  /**
   * Set Y position of entity.
   * @param value Y position of entity.
   */
  public final void setY(final int value) {
    this.y = value;
  }

}
