package org.fennetra.util;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.xmlpull.v1.XmlPullParser;

/**
 * EntityLongName give long name for ofbiz entities.
 */
public final class EntityLongName {

  private static final Logger LOG = Logger.getLogger(EntityLongName.class.getName());

  // Boolean to detect if eentities are loaded.
  private static boolean loaded = false;

  /**
   * entitiesLongName stock all entities from ofbiz and give there long name.
   * Key : Entity short name.
   * Value : Entity long name.
   */
  private static Map<String, String> entitiesLongName = new HashMap<String, String>();

  /**
   * Short names of entities whose information model contains an association-class element.
   */
  private static List<String> assocClassEntities = new ArrayList<String>();
  /**
   * Private constructor to disable constructor.
   */
  private EntityLongName() { }

  /**
   * Get the long name (pack.name) of short name. (initialize if needed)
   * @param shortName the short name of entity.
   * @return String the long name of this short name.
   * @throws Exception shortName not found in ofbiz model.
   */
  public static String getEntityLongName(final String shortName, final String ofbizHome) throws Exception {
    // Only the ofbizHome of the first call is used. Once the model is loaded, later calls reuse it
    // even if they pass a different home.
    if (!loaded) {
      loadEntities(ofbizHome);
    }
    if (entitiesLongName.containsKey(shortName)) {
      return entitiesLongName.get(shortName);
    } else {
      throw new Exception(shortName + " not found as entity in ofbiz model");
    }
  }

  /**
   * Return package name of entity with given short name.
   * @param shortName the short name of entity
   * @return String the package name of entity with given short name.
   * @throws RuntimeException shortName not found in ofbiz model.
   */
  public static String getPackage(final String shortName, final String ofbizHome) {
    if (!loaded) {
      loadEntities(ofbizHome);
    }
    if (entitiesLongName.containsKey(shortName)) {
      return getPackage(entitiesLongName.get(shortName));
    } else {
      throw new RuntimeException(shortName + " not found as entity in ofbiz model");
    }
  }

  /**
   * Return package name from entity with long name.
   * @param longName the long name of entity
   * @return String the package name of entity.
   */
  private static String getPackage(final String longName) {
    int dot = longName.lastIndexOf('.');
    // A missing package-name yields a long name such as ".Party", where the last dot is at index
    // 0. That case and a name with no dot both give an empty package.
    if (dot < 1) {
      return "";
    } else {
      return longName.substring(0, dot);
    }
  }

  /**
   * Return if the entity with given short name is an association class.
   */
  public static boolean isAssocClassEntity(final String shortName, final String ofbizHome) {
    if (!loaded) {
      loadEntities(ofbizHome);
    }

    return assocClassEntities.contains(shortName);
  }

  /**
   * Load entities from ofbiz model.
   */
  private static void loadEntities(final String ofbizHome) {
    // Errors are printed and not rethrown. The model then stays unloaded, and the next lookup
    // loads it again.
    try {
      XMLFactory.init();

      List<File> entitymodels = OfbizFileGetter.getAllEntitymodels(ofbizHome);
      for (File f : entitymodels) {
        XmlPullParser xpp = XMLFactory.getFactory().newPullParser();
        FileReader reader = new FileReader(f);
        xpp.setInput(reader);

        int eventType = xpp.getEventType();
        do {
          if (eventType == XmlPullParser.START_TAG) {
            if (xpp.getName().equals("entity") || xpp.getName().equals("view-entity")) {
              String name = "";
              String packageName = "";
              for (int i = 0; i < xpp.getAttributeCount(); i++) {
                if (xpp.getAttributeName(i).equals("entity-name")) {
                  name = xpp.getAttributeValue(i);
                } else if (xpp.getAttributeName(i).equals("package-name")) {
                  packageName = xpp.getAttributeValue(i);
                }
              }

              // The first declaration of a short name wins. Later entities or view-entities with
              // the same name, in this file or later ones, are ignored.
              if (!entitiesLongName.containsKey(name)) {
                entitiesLongName.put(name, packageName + "." + name);
              }
            }
          }
          eventType = xpp.next();
        } while (eventType != XmlPullParser.END_DOCUMENT);
        reader.close();

        //load informationmodel
        String informationFilename = f.getPath().replace("entitydef", "modeldef");
        informationFilename = informationFilename.replace("entitymodel", "informationmodel");
        File informationFile = new File(informationFilename);
        LOG.info("look in file :" + informationFilename);
        if (informationFile.exists()) {
          xpp = XMLFactory.getFactory().newPullParser();
          FileReader ireader = new FileReader(informationFile);
          xpp.setInput(ireader);

          // This holds the entity-name of the most recent entity tag. An association-class tag is
          // credited to whichever entity was opened last before it.
          String entityName = "";
          eventType = xpp.getEventType();
          do {
            if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("entity")) {
              for (int i = 0; i < xpp.getAttributeCount(); i++) {
                if (xpp.getAttributeName(i).equals("entity-name")) {
                  entityName = xpp.getAttributeValue(i);
                }
              }
            } else if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("association-class")) {
              // Duplicates are kept because this is a list. Membership checks are unaffected.
              assocClassEntities.add(entityName);
            }
            eventType = xpp.next();
          } while (eventType != XmlPullParser.END_DOCUMENT);
          ireader.close();
        }
      }
      loaded = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
