/*
 * Tests name and file lookups against the stub OFBiz home: OfbizFileGetter finds components,
 * entity model files and fields, and EntityLongName turns entity names into packages and long
 * names. The second test copies the stub home into a temporary folder and breaks one model file.
 * It then clears EntityLongName's static state by reflection and checks that a load which failed
 * is tried again once the file is restored.
 */
package org.fennetra.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.fennetra.element.Field;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Lookups of components, entity models, fields and entity names in an OFBiz home.
 */
public class LookupsTest {

    /**
     * Relative path, so it resolves against the working directory; the stub holds three
     * components, each with one entity model file, as asserted below.
     */
    private static final String HOME = "stubs/ofbiz-home";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void findsComponentsModelsAndFields() {
        List<File> components = OfbizFileGetter.getAllComponents(HOME);
        assertEquals(3, components.size());
        // A home that does not exist yields an empty list, not an exception.
        assertTrue(OfbizFileGetter.getAllComponents("no/such/home").isEmpty());
        File party = OfbizFileGetter.getComponent(HOME, "party");
        assertTrue(components.contains(party));
        assertNull(OfbizFileGetter.getComponent(HOME, "nothing"));
        assertEquals("party", OfbizFileGetter.getComponentName(party.getPath()));
        assertEquals(new File(party, "entitydef/entitymodel.xml"), OfbizFileGetter.getEntitymodels(party.getPath()).get(0));
        assertEquals(3, OfbizFileGetter.getAllEntitymodels(HOME).size());

        List<String> names = new ArrayList<String>();
        for (Field f : OfbizFileGetter.getAllFields(HOME, "Party")) {
            names.add(f.getName());
        }
        // Comparing the list's string form checks both the field names and their order.
        assertEquals("[partyId, partyTypeId, statusId, createdDate, lastOrderDate]", names.toString());
        assertEquals("name", OfbizFileGetter.getFieldTypeFromAlias("Person", HOME, "firstName"));
        // The assertion message states the case: groupName is a field of a later entity, not of
        // Person.
        assertNull("field of a later entity", OfbizFileGetter.getFieldTypeFromAlias("Person", HOME, "groupName"));
    }

    @Test
    public void givesLongNamesPackagesAndAssociationClasses() throws Exception {
        assertEquals("org.ofbiz.party.party.Party", EntityLongName.getEntityLongName("Party", HOME));
        assertEquals("org.ofbiz.party.party", EntityLongName.getPackage("PartyAndPerson", HOME));
        assertTrue(EntityLongName.isAssocClassEntity("PartyContactMech", HOME));
        assertFalse(EntityLongName.isAssocClassEntity("Party", HOME));
        try {
            EntityLongName.getEntityLongName("Nothing", HOME);
            fail();
        } catch (Exception e) {
            // The exception message is the entity name followed by a fixed suffix.
            assertEquals("Nothing not found as entity in ofbiz model", e.getMessage());
        }

        // A load that fails is done again at the next lookup.
        Path home = tmp.getRoot().toPath();
        // Files.walk visits a directory before its contents, so each directory is created by
        // Files.copy before its files land in it; the first path is the root itself, which
        // resolves to the existing temporary folder, hence REPLACE_EXISTING.
        try (Stream<Path> files = Files.walk(Paths.get(HOME))) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, home.resolve(Paths.get(HOME).relativize(p)), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path party = home.resolve("applications/party/entitydef/entitymodel.xml");
        byte[] model = Files.readAllBytes(party);
        // Truncated XML, so parsing the party model fails.
        Files.write(party, "<entitymodel><entity".getBytes("UTF-8"));
        // Forget the model loaded above.
        for (java.lang.reflect.Field f : EntityLongName.class.getDeclaredFields()) {
            f.setAccessible(true);
            // Maps and lists are emptied and boolean fields set to false, so the next lookup has
            // to load the models again.
            if (f.get(null) instanceof Map) {
                ((Map<?, ?>) f.get(null)).clear();
            } else if (f.get(null) instanceof List) {
                ((List<?>) f.get(null)).clear();
            } else if (f.get(null) instanceof Boolean) {
                f.set(null, false);
            }
        }
        // With the party model unreadable, the lookup answers false rather than throwing.
        assertFalse(EntityLongName.isAssocClassEntity("PartyContactMech", home.toString()));
        Files.write(party, model);
        // After the original bytes are written back, the same home resolves, so the failed load
        // was not kept.
        assertEquals("org.ofbiz.party.party.Party", EntityLongName.getEntityLongName("Party", home.toString()));
    }
}
