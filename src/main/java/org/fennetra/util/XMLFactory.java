package org.fennetra.util;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * XMLFactory holds the XmlPull factory that makes the XML parsers and serializers.
 */
public final class XMLFactory {

  /** The shared factory, made on first use. */
  private static XmlPullParserFactory factory = null;

  /**
   * Private constructor to disable constructor.
   */
  private XMLFactory() { }

  /**
   * Make the factory if it is not made yet.
   * @throws XmlPullParserException no XmlPull implementation found.
   */
  public static void init() throws XmlPullParserException {
    if (factory == null) {
      factory = XmlPullParserFactory.newInstance();
    }
  }

  /**
   * Return the factory, made first if needed.
   * @throws XmlPullParserException no XmlPull implementation found.
   */
  public static XmlPullParserFactory getFactory() throws XmlPullParserException {
    init();
    return factory;
  }
}
