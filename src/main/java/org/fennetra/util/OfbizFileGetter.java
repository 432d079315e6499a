/*
 * Finds the entity model files of an OFBiz installation and reads field declarations from them.
 * getAllComponents reads each top-level directory's component-load.xml to list component
 * directories. getAllEntitymodels reads each component's ofbiz-component.xml for entity-resource
 * entries of type "model", and getFieldTypeFromAlias and getAllFields scan those files for entity
 * and extend-entity blocks. Every method calls XMLFactory.init() before asking XMLFactory for a
 * pull parser. Errors are printed and swallowed, so callers get null or whatever list was built
 * before the failure.
 */
package org.fennetra.util;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.fennetra.element.Field;
import org.xmlpull.v1.XmlPullParser;

/**
 * The OfbizFileGetter class allow to get ofbiz file link to an ofbiz entity.
 */
public final class OfbizFileGetter {
  /**
   * Private constuctor to disable costructor.
   */
  private OfbizFileGetter() { }

  /**
   * Get the type of field of an entity.
   * @param entity alias of entity.
   * @param ofbizHome which contains component from Ofbiz.
   * @param fieldName name of field to seek.
   * @return String type of field as in ofbiz model.
   */
  public static String getFieldTypeFromAlias(final String entity, final String ofbizHome, final String fieldName) {
    try {
      // Set at the requested entity and reset at each entity end, so fields of later entities
      // are not matched.
      boolean findEntity = false;
      // Files are scanned in the order getAllEntitymodels returns them, and the first matching
      // field wins, whether it sits in an entity or an extend-entity block.
      List<File> entitymodels = getAllEntitymodels(ofbizHome);
      for (File entitymodel : entitymodels) {
        XMLFactory.init();
        XmlPullParser xpp = XMLFactory.getFactory().newPullParser();
        FileReader reader = new FileReader(entitymodel);
        xpp.setInput(reader);

        int eventType = xpp.getEventType();
        do {
          if (eventType == XmlPullParser.START_TAG
              && (xpp.getName().equals("entity") || xpp.getName().equals("extend-entity"))) {
            for (int i = 0; i < xpp.getAttributeCount(); i++) {
              // The attribute loop stops at the first entity-name equal to the requested entity;
              // the comparison is exact and case-sensitive.
              if (xpp.getAttributeName(i).equals("entity-name") && xpp.getAttributeValue(i).equals(entity)) {
                findEntity = true;
                break;
              }
            }
          } else if (eventType == XmlPullParser.END_TAG
              && (xpp.getName().equals("entity") || xpp.getName().equals("extend-entity"))) {
            findEntity = false;
          } else if (findEntity && eventType == XmlPullParser.START_TAG && xpp.getName().equals("field")) {
            // If the field element has no type attribute, type stays null and null is returned for
            // that field.
            String type = null;
            String name = null;
            for (int i = 0; i < xpp.getAttributeCount(); i++) {
              if (xpp.getAttributeName(i).equals("type")) {
                type = xpp.getAttributeValue(i);
              } else if (xpp.getAttributeName(i).equals("name")) {
                name = xpp.getAttributeValue(i);
              }
            }

            if (name.equals(fieldName)) {
              // The reader is closed here because the early return skips the close after the loop.
              reader.close();
              return type;
            }
          }
          eventType = xpp.next();
        } while (eventType != XmlPullParser.END_DOCUMENT);
        reader.close();
      }
    } catch (Exception e) {
      // Any parsing or I/O failure ends the whole search and falls through to return null, the
      // same result as a field that is never found.
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Return the name of the component read from its 'ofbiz-component.xml'.
   */
  public static String getComponentName(final String modulePath) {
    File modulef = new File(modulePath);

    try {
      XMLFactory.init();
      XmlPullParser xpp = XMLFactory.getFactory().newPullParser();
      String module = modulef.getPath();

      // The descriptor is always read from "ofbiz-component.xml" directly inside the given module
      // path.
      FileReader reader = new FileReader(module + "/ofbiz-component.xml");
      xpp.setInput(reader);

      int eventType = xpp.getEventType();
      do {
        // Only the first ofbiz-component element counts, and only its name attribute; with no such
        // attribute the scan goes on and null is returned at the end.
        if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("ofbiz-component")) {
          for (int i = 0; i < xpp.getAttributeCount(); i++) {
            if (xpp.getAttributeName(i).equals("name")) {
              reader.close();
              return xpp.getAttributeValue(i);
            }
          }
        }
        eventType = xpp.next();
      } while (eventType != XmlPullParser.END_DOCUMENT);
      reader.close();

    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Return file witch contain 'entitymodel' associated to component.
   */
  public static List<File> getEntitymodels(final String modulePath) {
    File modulef = new File(modulePath);
    List<File> entitymodels = new LinkedList<File>();

    try {
      XMLFactory.init();
      XmlPullParser xpp = XMLFactory.getFactory().newPullParser();
      String module = modulef.getPath();

      FileReader reader = new FileReader(module + "/ofbiz-component.xml");
      xpp.setInput(reader);

      int eventType = xpp.getEventType();
      do {
        // Only entity-resource elements whose type is exactly "model" are kept. Attribute order
        // does not matter, because both values are read before the check.
        if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("entity-resource")) {
          boolean model = false;
          String path = "";
          for (int i = 0; i < xpp.getAttributeCount(); i++) {
            if (xpp.getAttributeName(i).equals("type")) {
              model = xpp.getAttributeValue(i).equals("model");
            } else if (xpp.getAttributeName(i).equals("location")) {
              path = xpp.getAttributeValue(i);
            }
          }
          if (model) {
            // The location is resolved against the component directory, e.g. module
            // "framework/entity" and location "entitydef/entitymodel.xml" give
            // framework/entity/entitydef/entitymodel.xml. A missing location leaves path empty,
            // which yields the module directory itself.
            entitymodels.add(new File(module, path));
          }
        }
        eventType = xpp.next();
      } while (eventType != XmlPullParser.END_DOCUMENT);
      reader.close();

    } catch (Exception e) {
      // On failure, the entries collected before the error are still returned.
      e.printStackTrace();
    }

    return entitymodels;
  }

  /**
   * Return all entitymodels available in Ofbiz modules.
   * @param ofbizHome which contains component from Ofbiz.
   * @return all modelities from all component in ofbizHome.
   */
  public static List<File> getAllEntitymodels(final String ofbizHome) {
    List<File> entitymodels = new LinkedList<File>();
    try {
      XMLFactory.init();
      // Components come from getAllComponents, so only those listed in some component-load.xml are
      // searched.
      List<File> modules = getAllComponents(ofbizHome);
      

      for (File f : modules) {
        XmlPullParser xpp = XMLFactory.getFactory().newPullParser();
        String module = f.getPath();
        File ofbizComponent = new File(module + "/ofbiz-component.xml");
        // A listed component without a descriptor is skipped rather than failing the whole scan.
        if (!ofbizComponent.exists()) {
          continue;
        }
        FileReader reader = new FileReader(ofbizComponent);
        xpp.setInput(reader);

        int eventType = xpp.getEventType();
        do {
          if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("entity-resource")) {
            boolean model = false;
            String path = "";
            for (int i = 0; i < xpp.getAttributeCount(); i++) {
              if (xpp.getAttributeName(i).equals("type")) {
                model = xpp.getAttributeValue(i).equals("model");
              } else if (xpp.getAttributeName(i).equals("location")) {
                path = xpp.getAttributeValue(i);
              }
            }
            if (model) {
              // Paths are joined with "/" here, so the result is module + "/" + location.
              entitymodels.add(new File(module + "/" + path));
            }
          }
          eventType = xpp.next();
        } while (eventType != XmlPullParser.END_DOCUMENT);
        reader.close();
      }

    } catch (Exception e) {
      // One unreadable descriptor stops the loop, and the later components are left out of the
      // returned list.
      e.printStackTrace();
    }

    return entitymodels;
  }


  /**
   * Return all ofbiz component in this ofbiz installation.
   */
  public static List<File> getAllComponents(final String ofbizHome) {
    List<File> modules = new LinkedList<File>();
    try {
      XMLFactory.init();
      // listFiles returns null when ofbizHome is not a readable directory. The loop then throws,
      // the exception is caught below, and an empty list is returned. Only direct subdirectories
      // are examined.
      for (File f : (new File(ofbizHome)).listFiles()) {
        if (f.isDirectory()) {
          File componentLoad = new File(f.getPath(), "component-load.xml");
          if (componentLoad.exists()) {
            XmlPullParser xpp = XMLFactory.getFactory().newPullParser();
            FileReader reader = new FileReader(componentLoad);
            xpp.setInput(reader);

            int eventType = xpp.getEventType();
            do {
              if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("load-component")) {
                for (int i = 0; i < xpp.getAttributeCount(); i++) {
                  if (xpp.getAttributeName(i).equals("component-location")) {
                    // Each component-location is taken relative to the directory holding
                    // component-load.xml, e.g. directory "applications" and location "product"
                    // give applications/product.
                    modules.add(new File(f.getPath() + File.separatorChar + xpp.getAttributeValue(i)));
                  }
                }
              }
              eventType = xpp.next();
            } while (eventType != XmlPullParser.END_DOCUMENT);
            reader.close();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return modules;
  }

  /**
   * Return the the component File associated to its name. (Return null if
   * component doesn't exist).
   */
  public static File getComponent(final String ofbizHome, final String componentName) {
    try {
      XMLFactory.init();
      // This is the same scan as getAllComponents, but it stops at the first match.
      for (File f : (new File(ofbizHome)).listFiles()) {
        if (f.isDirectory()) {
          File componentLoad = new File(f.getPath(), "component-load.xml");
          if (componentLoad.exists()) {
            XmlPullParser xpp = XMLFactory.getFactory().newPullParser();
            FileReader reader = new FileReader(componentLoad);
            xpp.setInput(reader);

            int eventType = xpp.getEventType();
            do {
              if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("load-component")) {
                for (int i = 0; i < xpp.getAttributeCount(); i++) {
                  // The match is against the raw component-location value, not the name from
                  // ofbiz-component.xml. So componentName must be spelled exactly as in
                  // component-load.xml.
                  if (xpp.getAttributeName(i).equals("component-location")
                      && xpp.getAttributeValue(i).equals(componentName)) {
                    // The reader is closed before the early return, because the close after the
                    // loop is skipped.
                    reader.close();
                    return new File(f.getPath() + File.separatorChar + xpp.getAttributeValue(i));
                  }
                }
              }
              eventType = xpp.next();
            } while (eventType != XmlPullParser.END_DOCUMENT);
            reader.close();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }


  /**
   * Return all fields declared for the entity with given name in the ofbiz entitymodels.
   */
  public static List<Field> getAllFields(final String ofbizHome, final String alias) {
    // Fields from every matching entity and extend-entity block in every model file are appended,
    // so a name declared in more than one block appears more than once.
    List<Field> fields = new ArrayList<Field>();
    try {
      for (File entitymodel : getAllEntitymodels(ofbizHome)) {
        XMLFactory.init();
        XmlPullParser xpp = XMLFactory.getFactory().newPullParser();
        FileReader reader = new FileReader(entitymodel);
        xpp.setInput(reader);

        int eventType = xpp.getEventType();
        // findEntity is reset for each file here, while getFieldTypeFromAlias keeps one flag
        // across all files.
        boolean findEntity = false;
        do {
          if (eventType == XmlPullParser.START_TAG
              && (xpp.getName().equals("entity") || xpp.getName().equals("extend-entity"))) {
            for (int i = 0; i < xpp.getAttributeCount(); i++) {
              if (xpp.getAttributeName(i).equals("entity-name") && xpp.getAttributeValue(i).equals(alias)) {
                findEntity = true;
                break;
              }
            }
          } else if (eventType == XmlPullParser.END_TAG
              && (xpp.getName().equals("entity") || xpp.getName().equals("extend-entity"))) {
            // An end tag has no attributes, so any entity end closes the one that was found.
            findEntity = false;
          } else if (findEntity && eventType == XmlPullParser.START_TAG && xpp.getName().equals("field")) {
            String type = null;
            String name = null;
            for (int i = 0; i < xpp.getAttributeCount(); i++) {
              if (xpp.getAttributeName(i).equals("type")) {
                type = xpp.getAttributeValue(i);
              } else if (xpp.getAttributeName(i).equals("name")) {
                name = xpp.getAttributeValue(i);
              }
            }
            // Name or type may be null when the field element lacks that attribute.
            fields.add(new Field(name, type));
          }
          eventType = xpp.next();
        } while (eventType != XmlPullParser.END_DOCUMENT);
        reader.close();
      }
    } catch (Exception e) {
      // On failure, the fields gathered before the error are returned.
      e.printStackTrace();
    }
    return fields;
  }
}
