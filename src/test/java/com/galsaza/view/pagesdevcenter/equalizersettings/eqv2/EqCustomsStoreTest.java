/*
 * Checks that the EqCustomsStore singleton loads Customs and Presets from JSON and drops empty
 * custom names. It also checks that addCustom skips empty names and names already present, and
 * appends new ones at the end.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.eqv2;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class EqCustomsStoreTest {

    @Test
    public void keepsNonEmptyUniqueCustoms() {
        // The singleton keeps its state across tests in the same JVM, so this test loads its own
        // JSON first.
        EqCustomsStore store = EqCustomsStore.getInstance();
        store.loadFromJson("{\"Customs\":[\"Mine\",\"\",\"Party\"],\"Presets\":[\"Flat\",\"Rock\"]}");
        assertEquals(Arrays.asList("Mine", "Party"), store.getCustoms());
        assertEquals(Arrays.asList("Flat", "Rock"), store.getPresets());
        store.addCustom("Mine");
        store.addCustom("");
        store.addCustom("Night");
        assertEquals(Arrays.asList("Mine", "Party", "Night"), store.getCustoms());
        // Bad or empty input keeps the list loaded before.
        store.loadFromJson("{broken");
        store.loadFromJson("");
        assertEquals(3, store.getCustoms().size());
    }
}
