/*
 * Tests ModelUtil's rules on a small model built in memory, plus OfbizUtil's reader of diagram
 * positions. The entity helper registers each entity in es under "p." plus its name, which is the
 * map every ModelUtil call is given; the relation helper attaches a relation to its source entity.
 * The cases cover which relations count as inheritance, which fields are hidden as relational, how
 * views gain the fields of their members, and how a forced entity is taken from the map or built
 * from the stub home.
 */
package org.fennetra.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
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
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The model rules that the tree and the diagram rest on, and the OFBiz XML reader.
 */
public class ModelUtilTest {

    private static final String HOME = "stubs/ofbiz-home";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit makes a new test instance for each test method, so this map starts empty in every
     * test.
     */
    private final Map<String, Entity> es = new HashMap<String, Entity>();

    /**
     * Each field gets the type "id"; superClass is a short entity name, not a key of es.
     */
    private Entity entity(final String name, final String superClass, final String... fields) {
        Entity e = new Entity();
        e.setEntityName(name);
        e.setPackageName("p");
        e.setSuperClass(superClass);
        for (String f : fields) {
            e.addField(new Field(f, "id"));
        }
        es.put("p." + name, e);
        return e;
    }

    /**
     * With no key maps given, the relation has none; the title is set as passed, even when empty.
     */
    private static Relation relation(final Entity from, final String to, final String title, final KeyMap... kms) {
        Relation r = new Relation();
        r.setRelEntityName(to);
        r.setTitle(title);
        for (KeyMap km : kms) {
            r.addKeyMaps(km);
        }
        from.addRelation(r);
        return r;
    }

    @Test
    public void inheritanceRelationsAreFoundAndRemoved() throws Exception {
        // Top is the super class of Mid, and Mid of Low, so Top is an ancestor two levels up from
        // Low.
        Entity top = entity("Top", null, "id");
        entity("Mid", "Top", "id");
        Entity low = entity("Low", "Mid", "id");
        Relation toTop = relation(low, "Top", "");
        Relation titled = relation(low, "Mid", "Owner");
        Relation toMid = relation(low, "Mid", "", new KeyMap("id", null));
        Relation renamed = relation(low, "Mid", "", new KeyMap("id", "otherId"));

        // A titled relation is not treated as inheritance, even though it points at the super
        // class.
        assertFalse(ModelUtil.isInheritanceRelation(es, low, titled));
        // A key map with a null related field, as in this relation, still counts as inheritance;
        // mapping id to otherId does not.
        assertTrue(ModelUtil.isInheritanceRelation(es, low, toMid));
        assertFalse(ModelUtil.isInheritanceRelation(es, low, renamed));
        // A relation from Top down to its descendant Low is not inheritance.
        assertFalse(ModelUtil.isInheritanceRelation(es, top, relation(top, "Low", "")));

        // The untitled, key-less relation to the ancestor Top is dropped, while the titled one to
        // Mid stays.
        ModelUtil.removeInheritanceRelation(es);
        assertFalse(low.getRelations().contains(toTop));
        assertTrue(low.getRelations().contains(titled));
    }

    @Test
    public void relationalFieldsAreHiddenFromTheClass() {
        Entity a = entity("A", null, "id", "kind");
        Field id = a.getFields().get(0);
        id.addTag(new Tag("primaryKey", "true"));
        Entity b = entity("B", null, "bId", "aId", "manyId", "own");
        b.setDiscriminator("own");
        relation(b, "A", "", new KeyMap("aId", "id"));
        relation(b, "A", "Many", new KeyMap("manyId", "id")).setType("many");
        Entity c = entity("C", "A", "id", "extra");
        AssociationEntity ab = new AssociationEntity(entity("AB", null, "id", "note"), "A", "B");
        es.put("p.AB", ab);

        // Fields of B in order: bId, aId, manyId, own.
        List<Field> bf = b.getFields();
        assertFalse(ModelUtil.isRelationalField(es, b, bf.get(0)));
        assertTrue("key map", ModelUtil.isRelationalField(es, b, bf.get(1)));
        // aId is hidden because it is a key map of a plain relation; manyId stays because its
        // relation is typed many.
        assertFalse("key map of a many relation", ModelUtil.isRelationalField(es, b, bf.get(2)));
        assertTrue("discriminator", ModelUtil.isRelationalField(es, b, bf.get(3)));
        // C's id is hidden because C inherits from A; its own extra field stays.
        assertTrue("inherited", ModelUtil.isRelationalField(es, c, c.getFields().get(0)));
        assertFalse(ModelUtil.isRelationalField(es, c, c.getFields().get(1)));
        // The association entity replaces the plain AB under the same key; its id is hidden as the
        // key of a participant, note is kept.
        assertTrue("key of a participant", ModelUtil.isRelationalField(es, ab, ab.getFields().get(0)));
        assertFalse(ModelUtil.isRelationalField(es, ab, ab.getFields().get(1)));
        // An untitled relation to a participant is an association-class relation; giving it a
        // title makes it not one.
        assertTrue(ModelUtil.isAssociationClassRelation(ab, relation(ab, "B", "")));
        assertFalse(ModelUtil.isAssociationClassRelation(ab, relation(ab, "B", "Other")));
    }

    @Test
    public void viewsTakeTheFieldsOfTheirMembers() {
        Entity a = entity("A", null, "id", "name", "secret");
        a.getFields().get(1).addTag(new Tag("size", "10"));
        ViewEntity v = new ViewEntity();
        v.setEntityName("V");
        es.put("p.V", v);
        // X is the member alias through which the view reaches A.
        v.addMemberEntities("X", "A");
        AliasAll all = new AliasAll("X", "pre");
        // The alias-all takes A's fields with the prefix "pre" except secret, so id and name
        // appear while secret does not.
        all.addExcluded("secret");
        v.addAliasAll(all);
        // An alias-all naming an unknown member alias adds no fields and raises nothing.
        v.addAliasAll(new AliasAll("Unknown", null));
        v.addAlias(new Alias("X", "id", "key", "true"));

        ModelUtil.updateView(es);
        List<Field> fields = v.getFields();
        // Three fields: the two prefixed ones from A, then the explicit alias key.
        assertEquals(3, fields.size());
        // The prefix joins the field name with its first letter capitalised: "pre" and "name" give
        // "preName".
        assertEquals("preName", fields.get(1).getName());
        // Tags of the member's field, here size, are carried over to the view field.
        assertEquals("size = 10", fields.get(1).getTags().get(0).toString());
        assertEquals("key", fields.get(2).getName());
        // The alias's last argument "true" makes the field a primary key.
        assertTrue(fields.get(2).isPrimaryKey());
    }

    @Test
    public void forcedEntitiesComeFromTheModelOrTheOfbizHome() {
        Entity party = entity("Party", null);
        // Party is found in es by its short name, although it is stored under the package p.
        assertSame(party, ModelUtil.getForcedEntity(es, "Party", HOME));
        Entity made = ModelUtil.getForcedEntity(es, "OrderItem", HOME);
        // An entity missing from es is built from the stub home and stored under its long name.
        assertSame(made, es.get("org.ofbiz.order.order.OrderItem"));
        // PartyContactMech is built as an association entity.
        assertTrue(ModelUtil.getForcedEntity(es, "PartyContactMech", HOME) instanceof AssociationEntity);
        try {
            ModelUtil.getForcedEntity(es, "Nothing", HOME);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Nothing not found as entity in ofbiz model", e.getMessage());
        }
    }

    @Test
    public void readsEntityPositionsWhateverTheAttributeOrder() throws Exception {
        File xml = tmp.newFile();
        // The second UMLEntity lists its attributes in another order and has no minY; the
        // UMLDiagram element yields no entry.
        Files.write(xml.toPath(), ("<entity-engine-xml><UMLDiagram diagramName=\"d\"/>"
                + "<UMLEntity entityShortName=\"A\" packageName=\"p\" minX=\"3\" minY=\"4\"/>"
                + "<UMLEntity minX=\"5\" packageName=\"q\" entityShortName=\"B\"/></entity-engine-xml>").getBytes("UTF-8"));
        List<EntityWithPos> read = OfbizUtil.loadEntityFromXMLDB(xml);
        assertEquals(2, read.size());
        // The name read is the package and the short name joined by a dot.
        assertEquals("p.A", read.get(0).getEntityName());
        assertEquals(4, read.get(0).getY());
        assertEquals("q.B", read.get(1).getEntityName());
        // A missing minY reads as 0.
        assertEquals(0, read.get(1).getY());
    }
}
