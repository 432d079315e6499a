/*
 * Reads a layout XML file and turns each UMLEntity element into an EntityWithPos holding the
 * entity's long name and its minX/minY position. Unlike the other helpers, exceptions are thrown
 * to the caller.
 */
package org.fennetra.util;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * OfbizUtil provides some import functions.
 */
public final class OfbizUtil {

  /**
   * Private constuctor to disable costructor.
   */
  private OfbizUtil() { }

  /**
   * Load the entities with their positions from the UMLEntity elements of an XML file.
   * @param infos Xml file to read.
   */
  public static List<EntityWithPos> loadEntityFromXMLDB(final File infos) throws Exception {

    List<EntityWithPos> out = new ArrayList<EntityWithPos>();

    XMLFactory.init();
    XmlPullParser xpp = XMLFactory.getFactory().newPullParser();
    FileReader reader = new FileReader(infos);
    xpp.setInput(reader);

    int eventType = xpp.getEventType();
    do {
      if (eventType == XmlPullParser.START_TAG) {
        String name = xpp.getName();
        // These defaults are reset for every start tag, so a missing attribute gives an empty name
        // part or a 0 coordinate.
        String ename = "";
        int x = 0;
        int y = 0;
        if (name.equals("UMLEntity")) {

          for (int i = 0; i < xpp.getAttributeCount(); i++) {
            if (xpp.getAttributeName(i).equals("entityShortName")) {
              // The long name is built as packageName + "." + entityShortName whatever the
              // attribute order. For example, entityShortName "Party" first gives ".Party", and
              // packageName "org.party" then prepends to give "org.party.Party". Without
              // packageName, the name starts with ".".
              ename += "." + xpp.getAttributeValue(i);
            } else if (xpp.getAttributeName(i).equals("packageName")) {
              ename = xpp.getAttributeValue(i) + ename;
            } else if (xpp.getAttributeName(i).equals("minX")) {
              // Integer.parseInt throws NumberFormatException on a non-integer value, and that
              // ends the whole load.
              x = Integer.parseInt(xpp.getAttributeValue(i));
            } else if (xpp.getAttributeName(i).equals("minY")) {
              y = Integer.parseInt(xpp.getAttributeValue(i));
            }

          }
          out.add(new EntityWithPos(ename, x, y));
        }
      }
      eventType = xpp.next();
    } while (eventType != XmlPullParser.END_DOCUMENT);
    reader.close();
    return out;

  }

}
