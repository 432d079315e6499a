package org.fennetra.parser;

import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.fennetra.element.Alias;
import org.fennetra.element.AliasAll;
import org.fennetra.element.Entity;
import org.fennetra.element.Field;
import org.fennetra.element.KeyMap;
import org.fennetra.element.Relation;
import org.fennetra.element.Tag;
import org.fennetra.element.ViewEntity;
import org.fennetra.util.EntityLongName;
import org.fennetra.util.XMLFactory;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parser for an entitymodel.xml.
 */
public class EntitymodelParser extends Parser
{    
    public static final String ENTITY_FOLDER = "entitydef";
    public static final String ENTITY_MODEL = "entitymodel";

    /** Entity or ViewEntity current. */
    private Entity current = null;

    /**
     * True only for the default constructor: each parse then starts from an empty map. The preload
     * constructor accumulates entities across files.
     */
    private boolean clearWhenParsing;
    
    /** Map of entity (package and name) current to fill in */
    private Map<String, Entity> entities = null;

    /** Path of the OFBiz home */
    private String ofbizHome = null;
    
    /**
     * Charges the list of entities.
     */
    public EntitymodelParser()
    {
        clearWhenParsing = true;
        entities = new HashMap<String, Entity>();
    }

    /**
     * Charges the list of entities.
     */
    public EntitymodelParser(Map<String, Entity> preloadentities, String home)
    {   
        // Entities from every parsed file are merged into the given map; a null map is replaced by
        // a new one.
        clearWhenParsing = false;
        ofbizHome = home;
        
        if (preloadentities != null)
            entities = preloadentities;
        else
            entities = new HashMap<String, Entity>();
    }

    /**
     * Handles one start tag. Child tags always apply to the last entity opened, because current is
     * never reset at end tags.
     */
    public final void startTag(XmlPullParser xpp)
    {  
        String name = xpp.getName();
        Map<String, String> attr = getAttr(xpp);
        
        /**
         * <code>
         * <entity entity-name="ServiceStatus" package-name="org.ofbiz.service">
         *     <field name="serviceName" type="very-short"></field>
         *     <field name="statusTime" type="date-time"></field>
         *     <prim-key field="serviceName"></prim-key>
         *     <prim-key field="statusTime"></prim-key>
         *     <relation type="one" fk-name="SRV_TO_REPL_SRVNAME" rel-entity-name="ServiceEcaRule" title="Parent">
         *         <key-map field-name="serviceName" rel-field-name="serviceName"/>
         *     </relation>
         * </entity>
         * </code>
         * This part of XML (from component ofbiz) with this tags:<br />
         * "entity": start the definition of an entity<br />
         * "field": adds info about a field in the database<br />
         * "prim-key": tell that the field is a primary key<br />
         * "relation": start the definition of a relation between this entity and another <br />
         * "key-map": put the field of this array on the field array of another entity
         */

        if(name.equals("entity"))
        {
            String superClass = attr.get("dependent-on");
            String pack = attr.get("package-name");
            // Reuses an existing entry for the same key, so repeated definitions and extend-entity
            // add to one object.
            current = getEntity(pack,attr.get("entity-name"));
            
            if(superClass != null)
                current.setSuperClass(superClass);
        }
        else if(name.equals("extend-entity"))
        {
            String superClass = attr.get("dependent-on");
            String entityName = attr.get("entity-name");
            String pack = attr.get("package-name");
            if(pack == null){
                // extend-entity may omit the package, so it is looked up from ofbizHome, which is
                // null with the default constructor.
                pack = EntityLongName.getPackage(entityName, ofbizHome);
            }
            
            current = getEntity(pack,entityName);

            if(superClass != null)
                current.setSuperClass(superClass);
        }
        else if(name.equals("view-entity"))
        {
            String superClass = attr.get("dependent-on");
            
            // Unlike entity, a view-entity always creates a new object and replaces any entry with
            // the same key. A missing package gives the key "null.Name".
            current = new ViewEntity();
            current.setEntityName(attr.get("entity-name"));
            current.setPackageName(attr.get("package-name"));
            
            //for entity with specialization, get the superclass which support all the relations
            if(superClass != null)
                current.setSuperClass(superClass);
            
            entities.put(attr.get("package-name")+"."+attr.get("entity-name"), current);
        }
        else if(current != null && name.equals("specialization-of"))
        {
            String superClass = attr.get("entity-name");
            
            //for entity with specialization, get the superclass which support all the relations
            if(superClass != null)
                current.setSuperClass(superClass);
        }
        else if(current != null && name.equals("field"))
            current.addField(new Field(attr.get("name"), attr.get("type")));
        else if(current != null && name.equals("relation"))
        {
            Relation r = new Relation();
            r.setRelEntityName(attr.get("rel-entity-name"));
            r.setFkName(attr.get("fk-name"));
            r.setType(attr.get("type"));
            
            if(attr.containsKey("title"))
            {
            	r.setTitle(attr.get("title"));
            	// A "Parent" title (any case) gets the reverse title "Child"; any other title is
            	// its own reverse.
            	if("Parent".equalsIgnoreCase(attr.get("title")))
            		r.setReverseTitle("Child");
            	else
            		r.setReverseTitle(attr.get("title"));
            }
            
            current.addRelation(r);
        }
        else if(current != null && current.getRelations().size() > 0 && name.equals("key-map"))
        {
            // key-map attaches to the last relation added to current, and is ignored before any
            // relation.
            String fieldName = attr.get("field-name");
            String relFieldName = attr.get("rel-field-name");

            current.getRelations().get(current.getRelations().size()-1).addKeyMaps(new KeyMap(fieldName, relFieldName));
        }
        else if(current != null && name.equals("prim-key"))
        {
            // Only fields already added are tagged, so prim-key must follow its field tags; an
            // unknown field name is ignored.
            String field = attr.get("field");
            
            for(Field f : current.getFields())
                if(f.getName().equals(field))
                    f.addTag(new Tag("primaryKey","true"));
        }
        else if(name.equals("member-entity") && current instanceof ViewEntity)
        {
            String entityAlias = attr.get("entity-alias");
            String entityName = attr.get("entity-name");
            ((ViewEntity)current).addMemberEntities(entityAlias, entityName);
        }
        else if(name.equals("alias") && current instanceof ViewEntity)
        {
            String entityAlias = attr.get("entity-alias");
            String aliasName = attr.get("name");
            String field = attr.get("field");
            String primKey = attr.get("prim-key");
            ((ViewEntity)current).addAlias(new Alias(entityAlias,aliasName,field,primKey));
        }
        else if(name.equals("alias-all") && current instanceof ViewEntity)
        {
        	String entityAlias = attr.get("entity-alias");
            String prefix = attr.get("prefix");
            ((ViewEntity)current).addAliasAll(new AliasAll(entityAlias, prefix));
        }
        else if(name.equals("exclude") && current instanceof ViewEntity)
        {
            String field = attr.get("field");
            
            ViewEntity v = (ViewEntity)current;
            int size = v.getAliasAll().size();
            
            // exclude applies to the last alias-all and is ignored when there is none.
            if(size != 0)
            	v.getAliasAll().get(size-1).addExcluded(field);
        }
    }
    
    /**
     * Keys are "package.name", or "." + name when the package is null. When the key is absent, any
     * entity with the same name is reused regardless of package. Example: "Party" first stored as
     * ".Party" and later seen with package "org.x" gets that package and is rekeyed to
     * "org.x.Party". If the found entity already has a different package, that package is kept.
     */
    private Entity getEntity(String packageName, String entityName)
    {
        Entity e = null;
        String lname;

        if (packageName != null) 
            lname = packageName + '.' + entityName;
        else
            lname = "." + entityName;
        

        if(!entities.containsKey(lname))
        {
        	//an entity with the same name may already be registered without package name
        	for(Entity en : entities.values())
        		if(en.getEntityName().equals(entityName))
        		{
        			Logger.getLogger(EntitymodelParser.class.getName()).warning("a entity was create in list without package name="+entityName);
        			e = en;
        			
        			if(en.getPackageName().isEmpty())
						en.setPackageName(packageName);
        			
        			lname = en.getPackageName() + '.' + entityName;
        			
					// to be sure that the deleted entity cannot be used anymore
					entities.remove("." + en.getEntityName());
        			break;
        		}
        	
        	if(e == null)
        	{
        		 e = new Entity();
        		 // an empty package, not null, so a later definition with a package can claim it
        		 e.setPackageName(packageName == null ? "" : packageName);
        	}
        	 
        	e.setEntityName(entityName);
            entities.put(lname,e); 
        }
        else
            e = entities.get(lname);
        
        return e;
    }
    
    @Override
    public final void parse(File file) throws Exception
    {
        XMLFactory.init();

        // Only a parser built with the default constructor starts each file from an empty map.
        if(clearWhenParsing)
            entities.clear();
            
        XmlPullParser xpp = XMLFactory.getFactory().newPullParser();
        FileReader reader = new FileReader(file);
        try
        {
            xpp.setInput(reader);

            int eventType = xpp.getEventType();
            // The first event is START_DOCUMENT, so the do-while checks the type before advancing
            // until END_DOCUMENT.
            do
            {
                if(eventType == XmlPullParser.START_TAG)
                    startTag(xpp);
                eventType = xpp.next();
            }
            while (eventType != XmlPullParser.END_DOCUMENT);
        }
        finally
        {
            // The reader is closed even when parsing throws; the exception still propagates.
            reader.close();
        }
    }
    
    public final Map<String, Entity> getEntities()
    {
        // The live map is returned, so callers see later parses.
        return entities;
    }
    
    public final void setEntities(Map<String, Entity> e)
    {
        entities = e;
    }
}
