package org.fennetra.element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Alias All !
 */

public class AliasAll implements Serializable {
  private static final long serialVersionUID = -4978676407475640605L;

  private String entityAlias;

  private String prefix;

  /** Will be excluded when creating an AliasField */
  private List<String> excluded;

  /**
   * Constructor.
   * 
   * @param entityAlias String
   * @param prefix String
   */
  public AliasAll(String entityAlias, String prefix) {
    setEntityAlias(entityAlias);
    setPrefix(prefix);
    // Starts empty, so isExcluded is false for every name until addExcluded is called.
    setExcluded(new ArrayList<String>());
  }

  public final void setEntityAlias(String entityAlias) {
    this.entityAlias = entityAlias;
  }

  public final String getEntityAlias() {
    return entityAlias;
  }

  public final void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public final String getPrefix() {
    return prefix;
  }

  public final void setExcluded(List<String> excluded) {
    this.excluded = excluded;
  }

  public final List<String> getExcluded() {
    return excluded;
  }

  /**
   * Add name to excluded list.
   * 
   * @param name String
   */
  public final void addExcluded(String name) {
    // Duplicates are kept; the list is the one passed to setExcluded, so whoever holds it sees the
    // change.
    excluded.add(name);
  }

  /**
   * True if fieldName is contained in excluded list.
   * 
   * @param fieldName String
   * @return boolean
   */
  public final boolean isExcluded(String fieldName) {
    // Exact, case-sensitive match through String.equals; a null list from setExcluded throws
    // NullPointerException here.
    return excluded.contains(fieldName);
  }
}
