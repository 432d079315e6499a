package org.fennetra.util;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.fennetra.element.Field;
import org.junit.Test;

/**
 * Lookups of components, entity models, fields and entity names in an OFBiz home.
 */
public class LookupsTest {

    private static final String HOME = "stubs/ofbiz-home";

    @Test
    public void findsComponentsModelsAndFields() {
        List<File> components = OfbizFileGetter.getAllComponents(HOME);
        assertEquals(3, components.size());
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
        assertEquals("[partyId, partyTypeId, statusId, createdDate, lastOrderDate]", names.toString());
        assertEquals("name", OfbizFileGetter.getFieldTypeFromAlias("Person", HOME, "firstName"));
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
            assertEquals("Nothing not found as entity in ofbiz model", e.getMessage());
        }
    }
}
