package org.fennetra.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.fennetra.element.Alias;
import org.fennetra.element.AliasAll;
import org.fennetra.element.AssociationEntity;
import org.fennetra.element.Entity;
import org.fennetra.element.Field;
import org.fennetra.element.KeyMap;
import org.fennetra.element.Relation;
import org.fennetra.element.Tag;
import org.fennetra.element.ViewEntity;

/**
 * ModelUtil provides some import functions on model.
 */
public final class ModelUtil {

  /**
   * Private constuctor to disable costructor.
   */
  private ModelUtil() { }

  /**
   * Entities list need to be know without pass through constructor.
   */
  private static Map<String, Entity> entities = null;

  /**
   * Set entity list of ModelUtil. (may be call each time modification on
   * model is done).
   * @param entityMap entities to put in ModelUtil.
   */
  public static void setEntities(final Map<String, Entity> entityMap) {
    // The map is kept by reference, so later changes to it are seen here. Until this is called,
    // isRelationalFieldFromEntities returns false.
    entities = entityMap;
  }

  /**
   * Update view entity information.
   * @param entityMap Model Entity map.
   */
  public static void updateView(final Map<String, Entity> entityMap) {

    List<ViewEntity> views = new ArrayList<ViewEntity>();
    for (Entity et : entityMap.values()) {
      if (et instanceof ViewEntity) {
        views.add((ViewEntity) et);
      }
    }

    for (ViewEntity v : views) {
      // An alias-all copies every non-excluded field of the member entity, with its tags. With
      // prefix "party", field "firstName" is renamed "partyFirstName".
      for (AliasAll a : v.getAliasAll()) {
        String entityName = v.getMemberEntities().get(a.getEntityAlias());
        // Aliases naming no member entity are skipped. In the Alias loop below, a null name simply
        // matches no entity.
        if (entityName == null) {
          continue;
        }
        for (Entity ent : entityMap.values()) {

          if (ent.getEntityName().equals(entityName)) {
            for (Field f : ent.getFields()) {
              if (a.isExcluded(f.getName())) {
                continue;
              }

              Field fc = new Field(f.getName(), f.getType());
              for (Tag t : f.getTags()) {
                fc.addTag(new Tag(t.getName(), t.getValue()));
              }
              if (a.getPrefix() != null) {
                fc.setRename(a.getPrefix() + StringUtil.firstLetterUp(fc.getName()));
              }
              v.addField(fc);
            }
            // Only the first entity with that short name is used.
            break;
          }
        }
      }
      for (Alias a : v.getAlias()) {
        String entityName = v.getMemberEntities().get(a.getEntityAlias());
        for (Entity ent : entityMap.values()) {
          if (ent.getEntityName().equals(entityName)) {
            for (Field f : ent.getFields()) {
              if (f.getName().equals(a.getName())) {
                Field fc = new Field(f.getName(), f.getType());
                for (Tag t : f.getTags()) {
                  fc.addTag(new Tag(t.getName(), t.getValue()));
                }
                // Only the exact string "true" adds the key tag, on top of the copied tags.
                if (a.getPrimKey() != null && a.getPrimKey().equals("true")) {
                  fc.addTag(new Tag("primaryKey", "true"));
                }
                // The rename is always the alias's field value, even when it is null.
                fc.setRename(a.getField());
                v.addField(fc);
                break;
              }
            }
            break;
          }
        }
      }
    }
  }

  /**
   * Detect if relation are from inheritance.
   * @param es Model Entities map.
   * @param e entity that have inheritance relation.
   * @param r relation that can be inheritance relation.
   */
  public static boolean isInheritanceRelation(final Map<String, Entity> es, final Entity e, final Relation r) {
    // A titled relation is never an inheritance relation.
    if (!r.getTitle().isEmpty()) {
      return false;
    }
    String superClass = e.getSuperClass();
    if (superClass == null) {
      return false;
    }
    Entity mother = getEntity(es, r.getRelEntityName());

    // If the related entity is absent from the map, the decision rests on the name alone.
    if (mother == null || !superClass.equals(r.getRelEntityName())) {
      if (mother == null) {
        return (superClass.equals(r.getRelEntityName()));
      }
      return false;
    }

    // Each key map must name a field of the parent and have no related field name. Any other key
    // map rules the relation out.
    int nKm = r.getKeyMaps().size();
    for (KeyMap km : r.getKeyMaps()) {
      if (mother.hasField(km.getFieldName())) {
        if (km.getRelFieldname() == null) {
          nKm--;
        } else {
          return false;
        }
      } else {
        return false;
      }
    }
    // Reached when every key map passed this check, including when there are none.
    if (nKm == 0) {
      return true;
    }
    return isInheritanceRelation(es, mother, r);
  }

  /**
   * Return if relation relation linked with association class.
   */
  public static boolean isAssociationClassRelation(final Entity e, final Relation r) {
    if (!(e instanceof AssociationEntity)) {
      return false;
    }
    AssociationEntity ae = (AssociationEntity) e;
    // Only untitled relations to either end of the association count.
    if (r.getRelEntityName().equals(ae.getEntityWith1()) || r.getRelEntityName().equals(ae.getEntityWith2())) {
      if (!r.getTitle().isEmpty()) {
        return false;
      } else {
        return true;
      }
    }
    return false;
  }

  /**
   * Return if the field can be a relation field.
   * @param es Model Entities map.
   * @param e Entity where the field is.
   * @param f Field that can be relation field.
   */
  public static boolean isRelationalField(final Map<String, Entity> es, final Entity e, final Field f) {
    ArrayList<Relation> relations = new ArrayList<Relation>(e.getRelations());

    // A field sharing its name with a primary key of either associated entity counts as
    // relational.
    if (e instanceof AssociationEntity) {
      AssociationEntity ae = (AssociationEntity) e;
      Entity with = getEntity(es, ae.getEntityWith1());
      if (with != null) {
        for (Field field : with.getFields()) {
          if (field.isPrimaryKey() && f.getName().equals(field.getName())) {
            return true;
          }
        }
      }
      with = getEntity(es, ae.getEntityWith2());
      if (with != null) {
        for (Field field : with.getFields()) {
          if (field.isPrimaryKey() && f.getName().equals(field.getName())) {
            return true;
          }
        }
      }

    }

    if (f.getName().equals(e.getDiscriminator())) {
      return true;
    }

    //Search in keymap of relationship
    for (Relation r : relations) {
      // Key maps of "many" relations are ignored. Only one-side relations make a field relational.
      if ("many".equals(r.getType())) {
        continue;
      }
      for (KeyMap km : r.getKeyMaps()) {
        if (f.getName().equals(km.getFieldName())) {
          return true;
        }
      }
    }
    return isPkInherited(es, e, f);
  }

  /**
   * Return if the field is one of the fields of a super class of the entity.
   */
  public static boolean isPkInherited(final Map<String, Entity> es, final Entity e, final Field f) {
    if (e.getSuperClass() != null) {
      List<String> superFields = new ArrayList<String>();
      Entity current = e;
      Entity superClass = getEntity(es, current.getSuperClass());
      // This collects fields along the whole superclass chain. The chain must be acyclic or this
      // never ends.
      while (current != null && superClass != null) {
        for (Field fd : superClass.getFields()) {
          superFields.add(fd.getName());
        }
        current = superClass;
        superClass = getEntity(es, current.getSuperClass());
      }

      for (String field : superFields) {
        if (f.getName().equals(field)) {
          return true;
        }
      }
      Entity parent = getEntity(es, e.getSuperClass());
      if (parent == null) {
        return false;
      }
      return isPkInherited(es, parent, f);
    }
    return false;
  }

  /**
   * Check if field is a relation use entities as model.
   * @param e Entity where the field is.
   * @param f Field that can be relation field.
   */
  public static boolean isRelationalFieldFromEntities(final Entity e, final Field f) {
    if (entities == null) {
      return false;
    }
    return isRelationalField(entities, e, f);
  }

  /**
   * Return Entity associated for its entity short name.
   */
  private static Entity getEntity(final Map<String, Entity> es, final String shortName) {
    // This is a linear scan by short name that ignores map keys. The first match in iteration
    // order is returned.
    for (Entity e : es.values()) {
      if (e.getEntityName().equals(shortName)) {
        return e;
      }
    }
    return null;
  }

  /**
   * Get Entity from short name if doesn't exist create simple entity.
   */
  public static Entity getForcedEntity(final Map<String, Entity> es, final String shortName, final String ofbizHome) {
    Entity relEntity = getEntity(es, shortName);
    if (relEntity == null) {
      // This throws a RuntimeException when the short name is not in the ofbiz model.
      String packageName = EntityLongName.getPackage(shortName, ofbizHome);
      relEntity = new Entity();
      relEntity.setEntityName(shortName);
      relEntity.setPackageName(packageName);

      if (EntityLongName.isAssocClassEntity(shortName, ofbizHome)) {
        // External association entities get "extern" as both ends.
        relEntity = new AssociationEntity(relEntity, "extern", "extern");
      }

      // The new entry is keyed as package plus "." plus short name, e.g. "org.x" and "Party" give
      // "org.x.Party".
      es.put(packageName + "." + relEntity.getEntityName(), relEntity);
    }
    return relEntity;
  }

  /**
   * Remove inheritance relation from Entities.
   */
  public static void removeInheritanceRelation(final Map<String, Entity> es) {

    // Removals are collected first so no relation list changes while it is being iterated.
    List<Pair<Entity, Relation>> toDel = new ArrayList<Pair<Entity, Relation>>();

    for (Entity e : es.values()) {

      List<String> supers = new ArrayList<String>();
      Entity current = e;
      String superClass = current.getSuperClass();
      // The walk stops after the first superclass missing from the map, which is still listed. A
      // cyclic chain never ends.
      while (current != null && superClass != null) {
        supers.add(superClass);
        current = getEntity(es, superClass);
        superClass = current != null ? current.getSuperClass() : null;
      }

      if (e.getSuperClass() != null) {
        for (Relation r : e.getRelations()) {
          // Untitled relations to any ancestor are removed, not only those to the direct
          // superclass.
          if (r.getTitle().isEmpty() && supers.contains(r.getRelEntityName())) {
            toDel.add(new Pair<Entity, Relation>(e, r));
          }
        }
      }
    }
    for (Pair<Entity, Relation> p : toDel) {
      p.getFirst().removeRelation(p.getSecond());
    }
  }

}
