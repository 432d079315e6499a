package org.fennetra.element;

import java.io.Serializable;

/**
 * Represents the navigability of a relation 
 * 
 */
public enum Navigability implements Serializable {
  /**
   * Both entities point to each other.
   */
  BIDIRECTIONAL,
  /**
   * First entity points to the second.
   */
  ONE_TO_TWO,
  /**
   * Second entity points to the first.
   */
  TWO_TO_ONE;
  
  public Navigability getReverse() {
    // Matches by name; any constant other than the first two, including one added later, reverses
    // to ONE_TO_TWO.
    if (this.name().equals("BIDIRECTIONAL")) {
      return BIDIRECTIONAL;
    } else if (this.name().equals("ONE_TO_TWO")) {
      return TWO_TO_ONE;
    } else {
      return ONE_TO_TWO;
    }
  }
  
  @Override
  public String toString() {
    return name();
  }
}
