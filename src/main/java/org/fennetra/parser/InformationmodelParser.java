/*
 * Reads an informationmodel XML file with a pull parser and adds modelling detail to entities
 * already held in the map given to the constructor, keyed by package and entity name. Each entity
 * tag looks up that map and makes the hit the current entity; the tags that follow annotate it
 * with tags, stereotypes, methods, static fields, realizations and renamed fields, or adjust one
 * of its relations found by title or target name. An entity missing from the map makes current
 * null, so its nested tags are skipped. The map must be filled beforehand and is changed in place
 * when an association-class replaces an entry.
 */
package org.fennetra.parser;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Logger;

import org.fennetra.element.AssociationEntity;
import org.fennetra.element.Entity;
import org.fennetra.element.Method;
import org.fennetra.element.MethodParam;
import org.fennetra.element.Navigability;
import org.fennetra.element.Relation;
import org.fennetra.element.StaticField;
import org.fennetra.element.Tag;
import org.fennetra.util.XMLFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for an informationmodel.xml.
 */
public class InformationmodelParser extends Parser
{
    public static final String INFORMATION_FOLDER = "modeldef";    
    public static final String INFORMATION_MODEL = "informationmodel";

    /**
     * Attribute names read from a static-attribute tag; the text of STATIC_ATTR_VISIBILITY also
     * serves as the visibility value, so public="false" gives "private" while any other value, or
     * none, gives "public". STATIC_ATTR_STATICVALUE_TAG names the attribute tag holding the
     * field's value.
     */
    public static final String STATIC_ATTR_TYPE = "type";
    public static final String STATIC_ATTR_VISIBILITY = "public";
    public static final String STATIC_ATTR_STATICVALUE_TAG = "staticValue";
    /** Entity or ViewEntity current. */
    private Entity current = null;
   
    /** List of entity (package and name) current to fill in the information model */
    private Map<String, Entity> entities = null;
    
    /**
     * Charges the list of entities.
     */
    public InformationmodelParser(Map<String, Entity> e)
    {   
        // The caller's map is kept, not copied, so an association-class entry put into it here is
        // seen by the caller.
        entities = e;
    }

    /**
     * Handles one start tag; the branch is picked by tag name, and every branch except entity
     * needs a current entity.
     */
    public final void startTag(XmlPullParser xpp)
    {  
        String name = xpp.getName();
        // Absent attributes read as null from this map.
        Map<String, String> attr = getAttr(xpp);

        /**
         * <code>
         * <entity entity-name="StringLiteral" use-cache="false" disable-data-import="true" disable-sync-out="true">
         *   <discriminator name="typeName" />
         *   <class-tag name="stereotype" value="UIValueSource"/>
         * 
         *   <method name="getViewIndex" scope="operation" visibility="public" return="int"/>
         *     <argument method="getViewIndex" name="locale" javaType="java.util.Locale"/>
         *     <argument method="getViewIndex" name="dispatcher" javaType="org.ofbiz.service.LocalDispatcher"/>
         * 
         *   <attribute-tag attribute="entityId" name="trimString" value="true"/>
         * 
         *   <rename-field old-name="localeName" new-name="locale" />
         *
         *   <realize with="org.ofbiz.service.ofbiz::UIValueSource"/>
         *
         *   <relation with="org.ofbiz.workflow.ofbiz::DataEntity" type="association" title="Parent"/>
         *
         *   <assoc-tag with="org.ofbiz.workflow.ofbiz::DataEntity" name="detailEntity"  value="org.ofbiz.workflow.ofbiz::DataEntity" title="Parent"/>
         *   <assoc-multiplicity with="org.ofbiz.workflow.ofbiz::DataEntity" minMultiplicity="0" maxMultiplicity="1" title="Parent"/>
         *   <assoc-navigability with="org.ofbiz.workflow.ofbiz::DataEntity" direction="one-to-two" title="Parent"/>
         *
         *   <association-class participant1="PartyContact" participant2="PostalAddress">
         *   <static-attribute name="modelName" type="String" public="false" staticValue='"Ofbiz"' />
         *
         * </entity>
         * </code>
         */      
        
        if(name.equals("entity"))
            current = entities.get(attr.get("package-name") + '.' + attr.get("entity-name"));
        else if(current!= null && name.equals("attribute-tag"))
            current.addAttributeTag(attr.get("attribute"), new Tag(attr.get("name"), attr.get("value")));
        else if(current!= null && name.equals("stereotype"))
            current.addStereotype(attr.get("name"));
        else if(current!= null && name.equals("discriminator"))
            current.setDiscriminator(attr.get("name"));
        else if(current != null && name.equals("class-tag"))
            current.addTag(new Tag(attr.get("name"), attr.get("value")));
        else if(current != null && name.equals("method"))
            current.addMethod(new Method(attr.get("name"), attr.get("visibility"), attr.get("return")));
        else if(current != null && name.equals("association-class"))
        {     	           	
        	// Both participant attributes must be present, since each is compared with equals
        	// below. The current entity is wrapped in an AssociationEntity that replaces it in the
        	// map under the same key, and later tags annotate the wrapper.
        	String p1 = attr.get("participant1"), p2 = attr.get("participant2");
          	AssociationEntity entity = new AssociationEntity(current, p1, p2);
        	
        	String currentName = current.getEntityName();
        	
        	entities.put(current.getPackageName() + '.' + currentName, entity);
        	current = entity;

        	//change the relation of the pointed entity
        	for(Entity e : entities.values())
        	{
        		// Example: with participant1 PartyContact and participant2 PostalAddress, each
        		// PartyContact relation pointing at this entity is marked with PostalAddress, and
        		// each PostalAddress one with PartyContact.
        		if(p1.equals(e.getEntityName()) || p2.equals(e.getEntityName()))
        		{
        			// A copy is walked, since a relation is replaced in the list while it is read.
        			for(Relation r : new ArrayList<Relation>(e.getRelations()))
        			{
        				if(r.getRelEntityName().equals(currentName))
        				{
        					// When both participants name the same entity, this first branch is
        					// taken.
        					if(p1.equals(e.getEntityName()))
        					{
        						// The new Relation is built from r before r is marked, and both
        						// are handed to addAssociationRelation.
        						Relation relation = new Relation(r);
        						r.setAssociationClass(p2);
        						e.addAssociationRelation(r,relation);
        					}
        					else if(p2.equals(e.getEntityName()))
        					{
        						Relation relation = new Relation(r);
        						r.setAssociationClass(p1);
        						e.addAssociationRelation(r,relation);
        					}
        				}
        			}
        		}
        	}
        }
        else if(current != null && name.equals("relation"))
        {
            String with = attr.get("with");
            String type = attr.get("type");
            String title = attr.get("title");
            
            // Only an existing relation is updated; a relation tag never creates one, and a
            // warning is logged when nothing matches.
            Relation rel = getRelationFromInfo(title,with);
            if(rel != null)
            {
                rel.setTypeRelation(type);
            }
            else
            {
            	Logger.getLogger(InformationmodelParser.class.getName()).warning("relation defined in information model not found entity=" + current.getEntityName() + " relation=" + with);
            }
        }
        else if(current!= null && name.equals("static-attribute"))
        {
            // The type comes from the type attribute, and public="false" makes the field private.
            // staticValue is kept as an attribute tag on the field name.
            current.addStaticField(new StaticField(attr.get("name"), attr.get(STATIC_ATTR_TYPE),
                    "false".equals(attr.get(STATIC_ATTR_VISIBILITY)) ? "private" : STATIC_ATTR_VISIBILITY));
        	
        	if(attr.containsKey("staticValue"))
        		current.addAttributeTag(attr.get("name"), new Tag(STATIC_ATTR_STATICVALUE_TAG, attr.get("staticValue")));
        }
        else if(current!= null && name.equals("argument"))
        {
            // The argument goes to the method added last, not to the one named in its method
            // attribute, so it must follow that method tag; with no method yet, get(-1) throws
            // IndexOutOfBoundsException.
            current.getMethods().get(current.getMethods().size()-1).addParam(new MethodParam(attr.get("name"), attr.get("javaType")));
        }
        else if(current != null && name.equals("assoc-tag"))
        {
            String with = attr.get("with");
            String title = attr.get("title");

            // A tag for a relation that isn't found is dropped without a warning.
            Relation rel = getRelationFromInfo(title,with);
            if(rel != null)
                rel.addTag(new Tag(attr.get("name"), attr.get("value")));
        }
        else if(current != null && name.equals("assoc-multiplicity"))
        {
            String minMult = attr.get("minMultiplicity");
            String maxMult = attr.get("maxMultiplicity");
            String with = attr.get("with");
            String title = attr.get("title");

            Relation rel = getRelationFromInfo(title,with);
            if(rel!=null)
            {
                //in OFBIZ * is used to represent everything
                int mn = 0;
                // A number is used as is, "*" becomes -1 and any other text
                // MULTIPLICITY_UNINITIALIASED; minMultiplicity="0" with maxMultiplicity="*" gives
                // 0 and -1. Both attributes must be present, since a null fails parseInt and then
                // the equals call.
                try{mn = Integer.parseInt(minMult);}
                catch(NumberFormatException nbe)
                {
                    if(minMult.equals("*"))
                        mn = -1;
                    else
                        mn = Relation.MULTIPLICITY_UNINITIALIASED;
                }
                int mx = -1;
                try{mx = Integer.parseInt(maxMult);}
                catch(NumberFormatException nbe)
                {
                    if(maxMult.equals("*"))
                        mx = -1;
                    else
                        mx = Relation.MULTIPLICITY_UNINITIALIASED;
                }
                        
                
                rel.setMinMultiplicity(mn);
                rel.setMaxMultiplicity(mx);
            }
        }
        else if(current !=null && name.equals("assoc-navigability"))
        {
            String with = attr.get("with");
            String title = attr.get("title");
            String direction = attr.get("direction");

            Relation rel = getRelationFromInfo(title,with);
            if(rel != null)
            {
                // Direction is compared ignoring case and must be present; any value other than
                // the two known ones leaves the navigability as it was.
                if(direction.toLowerCase().equals("one-to-two"))
                    rel.setNavigability(Navigability.ONE_TO_TWO);
                else if(direction.toLowerCase().equals("two-to-one"))
                    rel.setNavigability(Navigability.TWO_TO_ONE);
            }
        }
        else if (current != null && name.equals("realize"))
        {
        	String with = attr.get("with");
        	// The with text is stored unchanged, package and name as written.
        	current.addRealization(with);
        }
        else if (current != null && name.equals("rename-field"))
        {
        	String oldName = attr.get("old-name");
        	String newName = attr.get("new-name");
        	
        	current.renameField(oldName, newName);
        }
          
    }
    
    /**
     * With a title, returns the first relation of current whose non-empty title equals it and
     * ignores with; only without a title is the first relation whose target entity name equals
     * with returned. So title="Parent" finds a relation titled Parent even if it targets another
     * entity than with. Null when nothing matches or both are null.
     */
    private Relation getRelationFromInfo(String title, String with)
    {
        if(current == null)
            return null;

        Relation rel = null;
        if(title != null)
        {
            for(Relation r : current.getRelations())
            {
                if(!r.getTitle().isEmpty() && r.getTitle().equals(title))
                {
                    rel = r;
                    break;
                }
            }
        }
        else if(with != null)
        {
            for(Relation r : current.getRelations())
            {
                if(title == null)
                {
                    if(r.getRelEntityName().equals(with))
                    {
                        rel = r;
                        break;
                    }
                }
            }
        }
        
        return rel;
    }
    
    /**
     * Feeds every start tag to startTag until the end of the document. The map is never cleared
     * and current is not reset, so successive calls add to the same entities and a new file starts
     * with the entity last seen.
     */
    @Override
    public final void parse(File file) throws Exception
    {
        FileReader reader = new FileReader(file);
        try
        {
            // Factory setup runs inside the try so the reader is closed even if it fails.
            XMLFactory.init();
            XmlPullParser xpp = XMLFactory.getFactory().newPullParser();
            xpp.setInput(reader);
            
            int eventType = xpp.getEventType();
            do
            {
                if(eventType == XmlPullParser.START_TAG)
                    startTag(xpp);
                eventType = xpp.next();
            }
            while (eventType != XmlPullParser.END_DOCUMENT);
        }
        catch (XmlPullParserException e)
        {
            // Parser errors are rethrown as a plain Exception carrying only their message.
            throw new Exception(e.getLocalizedMessage());
        }
        finally
        {
            reader.close();
        }
    }
}
