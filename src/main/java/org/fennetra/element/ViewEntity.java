/*
 * An Entity flagged as a view, carrying a map of member entities plus two alias lists, all created
 * empty by the constructor; the getters hand back the live collections and the add methods change
 * them in place.
 */
package org.fennetra.element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewEntity extends Entity implements Serializable {

  private static final long serialVersionUID = -4842137677404319131L;
  private Map<String, String> memberEntities;
  private List<AliasAll> aliasAll;
  private List<Alias> alias;

  public ViewEntity() {
    super();
    setMemberEntities(new HashMap<String, String>());
    setAliasAll(new ArrayList<AliasAll>());
    setAlias(new ArrayList<Alias>());
  }

  public final boolean isInherit() {
    // True only when a superclass is set and the "inherit" stereotype is present; either alone
    // gives false.
    if (getSuperClass() != null  &&  hasStereotype("inherit"))
      return true;
    else
      return false;
  }

  @Override
  public final String toString() {
    return super.toString() + "(view)";
  }

  public final void setMemberEntities(Map<String, String> m) {
    memberEntities = m;
  }

  public final Map<String, String> getMemberEntities() {
    return memberEntities;
  }

  public final void addMemberEntities(String a, String m) {
    // Keyed by the first argument, so adding an existing key replaces its earlier value.
    memberEntities.put(a, m);
  }

  public final void setAliasAll(List<AliasAll> a) {
    aliasAll = a;
  }

  public final List<AliasAll> getAliasAll() {
    return aliasAll;
  }

  public final void addAliasAll(AliasAll a) {
    aliasAll.add(a);
  }

  public final void setAlias(List<Alias> a) {
    alias = a;
  }

  public final List<Alias> getAlias() {
    return alias;
  }

  public final void addAlias(Alias a) {
    alias.add(a);
  }

}
