/*
 * Boots with a reservedHotbarSlot of 12 and a fixedParkingRow of 0 and checks that loading brings
 * them into range: /manolibre reports slot=9 and the rewritten file holds fixedParkingRow 1.
 */
package com.mirilia.manolibre;

import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.norsano.ord3n.Session;

import org.junit.jupiter.api.Test;

class ManosConfigTest {
    @Test
    void outOfRangeValuesAreSanitizedOnLoad() throws Exception {
        Session.boot("manos-d3socupadas.json", "{\"reservedHotbarSlot\": 12, \"fixedParkingRow\": 0}");

        assertTrue(Session.play("/manolibre").get(0).contains("| slot=9 |"));
        assertTrue(Session.config("manos-d3socupadas.json").contains("\"fixedParkingRow\": 1"));
    }
}
