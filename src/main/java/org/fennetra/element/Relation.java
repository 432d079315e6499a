/*
 * Models one association from an owning entity to a named related entity, holding titles,
 * foreign-key name, visibility, navigability, key mappings and tags. Multiplicity is stored as two
 * ints that start at MULTIPLICITY_UNINITIALIASED, and the getters fall back on the type string,
 * where "many" is the only value treated specially. The key-map and tag getters return fresh
 * deduplicated lists, and the copy constructor reads through them, so a copy owns new lists
 * holding the same element objects.
 */
package org.fennetra.element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

public class Relation extends AbstractEntityElement implements Serializable {

  private static final long serialVersionUID = -1141893510428250456L;
  /**
   * Sentinel for a multiplicity never set; it sits below -1, which the type-based helpers use for
   * unbounded, so the two cannot clash.
   */
  public static final int MULTIPLICITY_UNINITIALIASED = -2;

  private String type, title, reverseTitle, fkName, relEntityName, typeRelation;
  private String visibility, associationClass;
  private int maxMultiplicity, minMultiplicity;
  private Navigability navigability;
  private List<KeyMap> keyMaps;
  private List<Tag> tags;

  public Relation() {
    type = ""; // "First" : attribute of the reference class
    title = "";
    reverseTitle = "";
    fkName = ""; // name of the FK in the reference table
    typeRelation = null;
    associationClass = null;
    relEntityName = ""; // just the class name
    visibility = "public";
    maxMultiplicity = MULTIPLICITY_UNINITIALIASED;
    minMultiplicity = MULTIPLICITY_UNINITIALIASED;
    navigability = Navigability.BIDIRECTIONAL;
    keyMaps = new LinkedList<KeyMap>();
    tags = new LinkedList<Tag>();
  }

  public Relation(Relation r) {
    type =            r.getType();
    title =           r.getTitle();
    reverseTitle =    r.getReverseTitle();
    fkName =          r.getFkName();
    typeRelation =    r.getTypeRelation();
    associationClass= r.getAssociationClass();
    relEntityName =   r.getRelEntityName();
    visibility =      r.getVisibility();
    maxMultiplicity = r.getMaxMultiplicity();
    minMultiplicity = r.getMinMultiplicity();
    navigability =    r.getNavigability();
    // Going through getKeyMaps and getTags gives the copy new ArrayLists with duplicates already
    // dropped, so adding to the copy leaves the source's lists alone.
    keyMaps =         r.getKeyMaps();
    tags =            r.getTags();
  }

  public final String getType() {
    return type;
  }

  public final String getReverseType() {
    // Only the exact string "many" maps to "one"; any other value, including the default empty
    // type, yields "many". Unlike the multiplicity helpers, this calls equals on type itself, so
    // type must not be null here.
    if (type.equals("many"))
      return "one";
    else
      return "many";
  }

  public final void setType(String t) {
    type = t;
  }

  public final String getFkName() {
    return fkName;
  }

  public final void setFkName(String f) {
    fkName = f;
  }

  public final String getRelEntityName() {
    return relEntityName;
  }

  public final void setRelEntityName(String r) {
    relEntityName = r;
  }

  /**
   * If the title is empty, then we don't show it.
   */
  public final boolean hasTitle() {
    return (title != null && ! title.isEmpty());
  }

  public final void setVisibility(String v) {
    visibility = v;
  }

  public final String getVisibility() {
    return visibility;
  }

  public final void setTitle(String t) {
    title = t;
  }

  public final String getTitle() {
    return title;
  }

  public final void setTypeRelation(String tr) {
    typeRelation = tr;
  }

  public final String getTypeRelation() {
    return typeRelation;
  }

  public final void setKeyMaps(List<KeyMap> k) {
    keyMaps = k;
  }

  /**
   * Returns the list of KeyMaps, without duplicates.
   */
  public final List<KeyMap> getKeyMaps() {
    // The LinkedHashSet drops duplicates by KeyMap equality while keeping first-seen order, and
    // the ArrayList copy keeps edits to the result away from the stored list.
    return new ArrayList<KeyMap>(new LinkedHashSet<KeyMap>(keyMaps));
  }

  public final void addKeyMaps(KeyMap km) {
    // Appends without a duplicate check; duplicates stay stored and are filtered only on read.
    keyMaps.add(km);
  }

  /**
   * Warning, please not that this function will not check duplicates.
   */
  public final void addTag(Tag tag) {
   tags.add(tag);
  }

  public final void setTags(List<Tag> t) {
    tags = t;
  }

  /**
   * @return the list of tags without duplicates.
   */
  public final List<Tag> getTags() {
    // Tag equality compares name and value only, so tags with the same pair collapse to the first
    // one added.
    return new ArrayList<Tag>(new LinkedHashSet<Tag>(tags));
  }

  public final void setAssociationClass(String a) {
    associationClass = a;
  }

  public final String getAssociationClass() {
    return associationClass;
  }

  public final void setMaxMultiplicity(int m) {
    maxMultiplicity = m;
  }

  public final int getMaxMultiplicity() {
    // An unset maximum is derived from type, "many" giving -1 (unbounded) and anything else 1; a
    // value given to setMaxMultiplicity always wins.
    if (maxMultiplicity == MULTIPLICITY_UNINITIALIASED)
      return getMaxMultiplicityFromType();
    else
      return maxMultiplicity;
  }

  public final int getMinMultiplicityFromType() {
    if ("many".equals(type))
      return 1;
    else
      return -1;
  }

  public final int getMaxMultiplicityFromType() {
    if ("many".equals(type))
      return -1; // unbounded;
    else
      return 1;
  }

  public final int getReverseMaxMultiplicity() {
    if ("many".equals(type))
      return 1;
    else
      return -1;
  }

  public final int getMinMultiplicity() {
    // An unset minimum reads as 0 whatever the type.
    if (minMultiplicity == MULTIPLICITY_UNINITIALIASED)
      return 0;
    else
      return minMultiplicity;
  }

  public final void setMinMultiplicity(int m) {
    minMultiplicity = m;
  }

  public final Navigability getNavigability() {
    return navigability;
  }

  public final void setNavigability(Navigability n) {
    navigability = n;
  }

  public final String getReverseAttribute() {
    // Returns the forward title, with an empty string in place of null.
    if (title == null)
      return "";
    else
      return title;
  }

  public final String getReverseTitle() {
    return reverseTitle;
  }

  public final void setReverseTitle(String t) {
    reverseTitle = t;
  }

  /**
   * Determines wether this relation has a certain tag name.
   */
  public final boolean hasTag(String name) {
    // Linear scan over the stored list, duplicates included, stopping at the first exact,
    // case-sensitive name match.
    for (Tag t : tags) {
      if (t.getName().equals(name))
        return true;
    }
    return false;
  }

  @Override
  protected final String elementToString() {
    // Prints the stored multiplicities, so an unset one shows as -2 rather than the derived value.
    String out = "";
    out += "type : " +              type             +"\n";
    out += "title : " +             title            +"\n";
    out += "fkName : " +            fkName           +"\n";
    out += "relEntityName : " +     relEntityName    +"\n";
    out += "typeRelation : " +      typeRelation     +"\n";
    out += "visibility : " +        visibility       +"\n";
    out += "associationClass : " +  associationClass +"\n";
    out += "maxMultiplicity : " +   maxMultiplicity  +"\n";
    out += "minMultiplicity : " +   minMultiplicity  +"\n";
    out += "navigability : " +      navigability     +"\n";
    return out;
  }
}
