/*
 * Feeds small entitymodel and informationmodel snippets, written to temporary files, through
 * EntitymodelParser and then InformationmodelParser, and checks the resulting entity map, whose
 * keys are the package, a dot and the entity name. parse wraps each snippet in its root element
 * and gives the second parser the map the first one built, so the information model changes those
 * same entities. The shared entity A supplies fields, a primary key and relations for most checks.
 */
package org.fennetra.parser;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.fennetra.element.AssociationEntity;
import org.fennetra.element.Entity;
import org.fennetra.element.Field;
import org.fennetra.element.Method;
import org.fennetra.element.Navigability;
import org.fennetra.element.Relation;
import org.fennetra.element.ViewEntity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of the entitymodel and informationmodel parsers.
 */
public class ParsersTest {

    /**
     * A relative path to the stub OFBiz home; extend-entity targets such as Party take their
     * package from there.
     */
    private static final String HOME = "stubs/ofbiz-home";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File xml(final String text) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    private Map<String, Entity> parse(final String entities, final String information) throws Exception {
        EntitymodelParser p = new EntitymodelParser(null, HOME);
        p.parse(xml("<entitymodel>" + entities + "</entitymodel>"));
        // The information parser must run second, because it can only enrich entities that are
        // already in the map.
        new InformationmodelParser(p.getEntities()).parse(xml("<informationmodel>" + information + "</informationmodel>"));
        return p.getEntities();
    }

    /**
     * A has the primary key id and the field bId, a one relation to B titled Parent, and a many
     * relation to C whose key map has no rel-field-name.
     */
    private static final String A = "<entity entity-name=\"A\" package-name=\"p\">"
            + "<field name=\"id\" type=\"id\"/><field name=\"bId\" type=\"id\"/><prim-key field=\"id\"/>"
            + "<relation type=\"one\" rel-entity-name=\"B\" title=\"Parent\"><key-map field-name=\"bId\" rel-field-name=\"id\"/></relation>"
            + "<relation type=\"many\" rel-entity-name=\"C\"><key-map field-name=\"id\"/></relation>"
            + "</entity>";

    @Test
    public void methodReturnTypeBracketsBecomeAngleBrackets() throws Exception {
        Map<String, Entity> es = parse(A, "<entity entity-name=\"A\" package-name=\"p\">"
                + "<method name=\"items\" visibility=\"public\" return=\"Map[String, List[B]]\">"
                + "<argument name=\"x\" javaType=\"int\"/></method></entity>");
        Method m = es.get("p.A").getMethods().get(0);
        // The bracket pairs of the return attribute become angle brackets at every level:
        // Map[String, List[B]] reads Map<String, List<B>>. An argument prints as its type, a space
        // and its name.
        assertEquals("Map<String, List<B>>", m.getReturnType());
        assertEquals("int x", m.getParams().get(0).toString());
    }

    @Test
    public void entitiesKeepTheirKeysRelationsAndExtensions() throws Exception {
        Map<String, Entity> es = parse(A + "<extend-entity entity-name=\"Party\"><field name=\"extra\" type=\"id\"/></extend-entity>"
                + "<entity entity-name=\"B\"><field name=\"id\" type=\"id\"/></entity>"
                + "<entity entity-name=\"B\" package-name=\"q\"><prim-key field=\"id\"/></entity>", "");
        Entity a = es.get("p.A");
        assertTrue(a.getFields().get(0).isPrimaryKey());
        assertFalse(a.getFields().get(1).isPrimaryKey());
        Relation parent = a.getRelations().get(0);
        // The reverse title of Parent is Child. A key map prints as the field, " - ", then the
        // related field, and a missing related field gives "id - null".
        assertEquals("Child", parent.getReverseTitle());
        assertEquals("bId - id", parent.getKeyMaps().get(0).toString());
        assertEquals("id - null", a.getRelations().get(1).getKeyMaps().get(0).toString());
        assertTrue("package from the OFBiz home", es.get("org.ofbiz.party.party.Party").hasField("extra"));
        // B is declared first without a package and again with package q. The result has no ".B"
        // key, and q.B's first field is a primary key, so the field from the first declaration and
        // the key from the second end up in one entity.
        assertFalse("package given later", es.containsKey(".B"));
        assertTrue(es.get("q.B").getFields().get(0).isPrimaryKey());
    }

    @Test
    public void viewEntitiesReadTheirMembersAndAliases() throws Exception {
        Map<String, Entity> es = parse("<view-entity entity-name=\"V\" package-name=\"p\" dependent-on=\"A\">"
                + "<member-entity entity-alias=\"X\" entity-name=\"A\"/><exclude field=\"lost\"/>"
                + "<alias-all entity-alias=\"X\" prefix=\"x\"><exclude field=\"bId\"/></alias-all>"
                + "<alias entity-alias=\"X\" name=\"id\" field=\"key\" prim-key=\"true\"/></view-entity>", "");
        ViewEntity v = (ViewEntity) es.get("p.V");
        // The member alias X maps to entity A, dependent-on becomes the superclass, the exclude
        // inside alias-all is kept, and the alias keeps its field attribute key.
        assertEquals("A", v.getMemberEntities().get("X"));
        assertEquals("A", v.getSuperClass());
        assertTrue(v.getAliasAll().get(0).isExcluded("bId"));
        assertEquals("key", v.getAlias().get(0).getField());
    }

    @Test
    public void informationModelEnrichesTheEntities() throws Exception {
        Map<String, Entity> es = parse(A + "<entity entity-name=\"B\" package-name=\"p\"><field name=\"id\" type=\"id\"/>"
                + "<relation type=\"one\" rel-entity-name=\"C\"><key-map field-name=\"id\"/></relation>"
                + "<relation type=\"one\" rel-entity-name=\"A\" title=\"T\"/></entity><entity entity-name=\"C\" package-name=\"p\"/>",
                "<entity entity-name=\"A\" package-name=\"p\"><stereotype name=\"entity\"/><discriminator name=\"bId\"/>"
                + "<rename-field old-name=\"bId\" new-name=\"bKey\"/><attribute-tag attribute=\"bKey\" name=\"t\" value=\"v\"/>"
                + "<static-attribute name=\"MAX\" type=\"int\" public=\"false\" staticValue=\"9\"/><realize with=\"I\"/>"
                + "<class-tag name=\"n\"/><class-tag name=\"n\"/>"
                + "<relation with=\"B\" title=\"Parent\" type=\"composite\"/><relation with=\"C\" type=\"aggregation\"/>"
                + "<assoc-multiplicity with=\"C\" title=\"Parent\" minMultiplicity=\"1\" maxMultiplicity=\"*\"/>"
                + "<assoc-multiplicity with=\"C\" minMultiplicity=\"x\" maxMultiplicity=\"4\"/>"
                + "<assoc-navigability with=\"C\" direction=\"Two-To-One\"/></entity>"
                + "<entity entity-name=\"Missing\" package-name=\"p\"><stereotype name=\"entity\"/></entity>"
                + "<entity entity-name=\"C\" package-name=\"p\"><association-class participant1=\"A\" participant2=\"B\"/>"
                + "<class-tag name=\"k\" value=\"w\"/></entity>");
        Entity a = es.get("p.A");
        assertTrue(a.hasStereotype("entity"));
        // Field index 1 was bId; the attribute-tag names bKey, so the rename is applied before the
        // tag is matched to its field.
        Field renamed = a.getFields().get(1);
        assertEquals("bKey", renamed.getName());
        assertEquals("t = v", renamed.getTags().get(0).toString());
        assertEquals("MAX", a.getStaticFields().get(0).getName());
        assertEquals("int", a.getStaticFields().get(0).getType());
        // public="false" makes the static field private, and its staticValue is kept as the tag
        // "staticValue = 9".
        assertEquals("private", a.getStaticFields().get(0).getVisibility());
        // Two identical class-tags without a value count once.
        assertEquals("tags without value, once", 1, a.getTags().size());
        assertEquals("staticValue = 9", a.getStaticFields().get(0).getTags().get(0).toString());
        assertEquals("I", a.getRealizations().get(0));

        Relation toB = a.getRelations().get(0);
        assertEquals("composite", toB.getTypeRelation());
        assertEquals(1, toB.getMinMultiplicity());
        // A maxMultiplicity of "*" is stored as -1.
        assertEquals(-1, toB.getMaxMultiplicity());

        Relation toC = es.get("p.A").getRelations().get(1);
        assertEquals("aggregation", toC.getTypeRelation());
        // The minimum "x" cannot be read and becomes 0, while the maximum 4 is kept, and the
        // direction Two-To-One maps to TWO_TO_ONE.
        assertEquals("unreadable minimum", 0, toC.getMinMultiplicity());
        assertEquals(4, toC.getMaxMultiplicity());
        assertEquals(Navigability.TWO_TO_ONE, toC.getNavigability());

        // An information-model entry for an entity the entitymodel lacks creates no entity.
        assertNull(es.get("p.Missing"));
        Entity c = es.get("p.C");
        // association-class turns C into an AssociationEntity whose second participant is B, and
        // the class-tag after it lands on that new entity.
        assertTrue(c instanceof AssociationEntity);
        assertEquals("B", ((AssociationEntity) c).getEntityWith2());
        assertTrue("tags after the association-class go to the new entity", c.hasTag("k"));
    }
}
