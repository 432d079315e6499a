/*
 * Base for the XML model parsers: subclasses implement parse for one file and use getAttr to read
 * a tag's attributes.
 */
package org.fennetra.parser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public abstract class Parser
{
    public abstract void parse(File file) throws Exception;
    
    /**
     * Builds a fresh map for each tag; absent attributes read as null.
     */
    public static Map<String, String> getAttr(XmlPullParser xpp)
    {
        Map<String, String> attr = new HashMap<String, String>();
        int count = xpp.getAttributeCount();
        for(int i = 0; i < count; i++)
            attr.put(xpp.getAttributeName(i), xpp.getAttributeValue(i));
        
        return attr;
    }
}
