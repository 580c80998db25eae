/*
 * Exercises the CAPS_LOCK hand freeing: the item in hotbar slot 4 is parked in a main inventory
 * slot and put back on the next press, with the selected hotbar index changing along with it.
 * Other cases cover the HUD line, the /manolibre commands and their saved config, the fallback
 * when the parking slot is taken, and refusals. One boot serves the class, so tests reset any
 * commands they changed.
 */
package com.mirilia.manolibre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.norsano.ord3n.Session;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ManosTest {
    /**
     * The HUD text drawn while the mode is on.
     */
    private static final String HUD_LINE = "  text \"MANOS D3SOCUPADAS\" 162,180 #FFFFFFFF";

    @BeforeAll
    static void boot() throws Exception {
        Session.boot();
    }

    @AfterEach
    void clear() {
        // Only when a test leaves the mode on does resetTrackingOnly run, before the inventory is
        // emptied.
        if (D3ManoLibreClient.MANAGER.isActive()) D3ManoLibreClient.MANAGER.resetTrackingOnly();
        Session.clearInventory();
    }

    @Test
    void capsLockParksTheHandItemAndPutsItBack() {
        // Key 2 selects hotbar index 1; activation empties slot 4, parks the sword in slot 31 and
        // selects index 4, and deactivation undoes both.
        Session.play("give 4 diamond_sword", "key 2");

        assertEquals(List.of("[action bar] MANOS D3SOCUPADAS"), Session.play("key CAPS_LOCK"));
        assertEquals("empty", Session.item(4));
        assertEquals("minecraft:diamond_sword x1", Session.item(31));
        assertEquals(4, Session.inventory().field_7545);

        Session.play("key CAPS_LOCK");
        assertEquals("minecraft:diamond_sword x1", Session.item(4));
        assertEquals(1, Session.inventory().field_7545);
    }

    @Test
    void hudLineShowsWhileActiveUnlessHidden() {
        assertFalse(Session.play("frame").contains(HUD_LINE));
        assertTrue(Session.play("key CAPS_LOCK", "frame").contains(HUD_LINE));
        // F1 hides the HUD line; the next F1 shows it again, but then hud false keeps it hidden.
        assertFalse(Session.play("key F1", "frame").contains(HUD_LINE));
        assertFalse(Session.play("key F1", "/manolibre hud false", "frame").contains(HUD_LINE));
        // Turns the HUD back on for the tests that follow.
        Session.play("/manolibre hud true");
    }

    @Test
    void fixedParkingCommandIsSavedAndUsed() {
        // Row 1, column 2 is slot 9 + (1 - 1) * 9 + (2 - 1) = 10, where the apples end up below.
        assertEquals(List.of("[chat] Manos D3socupadas: estacionamiento preferido = F1-C2"),
                Session.play("/manolibre estacionamiento fijo 1 2"));
        assertTrue(Session.config("manos-d3socupadas.json").contains("\"fixedParkingColumn\": 2"));

        Session.play("give 4 apple 3", "key CAPS_LOCK");
        assertEquals("minecraft:apple x3", Session.item(10));
        // Switches parking back with estacionamiento arriba, since the fixed choice stays saved
        // otherwise.
        Session.play("key CAPS_LOCK", "/manolibre estacionamiento arriba");
    }

    @Test
    void takenParkingSlotFallsBackToTheNearestFreeOneOrRefuses() {
        // Stone in slot 31 makes the apple fall back to slot 30; once dirt fills 30 as well, the
        // nearest free slot is 32.
        Session.play("give 4 apple", "give 31 stone", "key CAPS_LOCK");
        assertEquals("minecraft:apple x1", Session.item(30));
        Session.play("key CAPS_LOCK", "give 30 dirt");

        Session.play("key CAPS_LOCK");
        assertEquals("minecraft:apple x1", Session.item(32));
        Session.play("key CAPS_LOCK", "/manolibre alternativo false");

        // With alternativo false a taken slot is no longer replaced, so activation is refused and
        // the apple stays in slot 4.
        assertEquals(List.of("[action bar] Mano Libre: no hay una ranura libre en el inventario."),
                Session.play("key CAPS_LOCK"));
        assertEquals("minecraft:apple x1", Session.item(4));
        Session.play("/manolibre alternativo true");
    }

    @Test
    void refusesWhenNoSlotIsFree() {
        // Fills slots 9 to 35, every main inventory slot.
        for (int i = 9; i < 36; i++) Session.play("give " + i + " stone");
        Session.play("give 4 apple");

        assertEquals(List.of("[action bar] Mano Libre: no hay una ranura libre en el inventario."),
                Session.play("key CAPS_LOCK"));
        assertFalse(D3ManoLibreClient.MANAGER.isActive());
    }

    @Test
    void refusesWithAContainerOpenOrAfterTheParkedItemMoved() {
        Session.play("place 2 64 0 chest", "use 2 64 0", "give 4 apple");
        assertEquals(List.of("[action bar] Mano Libre: cierra el contenedor antes de activarla."),
                Session.play("key CAPS_LOCK"));

        // Activation parks the apple in slot 31; in the inventory screen the two clicks carry it
        // from 210,161 to 228,161, into slot 32.
        Session.play("key ESC", "key CAPS_LOCK", "key E", "click 210 161", "click 228 161", "key ESC");
        assertEquals("minecraft:apple x1", Session.item(32));
        // F3-C5 is slot 9 + 2 * 9 + 4 = 31, where the apple was parked.
        assertEquals(List.of("[action bar] Mano Libre: el objeto estacionado fue movido o reducido. "
                + "Vuelve a colocarlo en Inventario F3-C5 para restaurarlo con seguridad."), Session.play("key CAPS_LOCK"));
        assertEquals("empty", Session.item(4));
        Session.play("place 2 64 0 air");
    }

    @Test
    void commandsThatChangeParkingAreRefusedWhileActive() {
        Session.play("give 4 apple", "key CAPS_LOCK");

        assertEquals(List.of("[chat error] Desactiva Mano Libre antes de cambiar el slot reservado."),
                Session.play("/manolibre slot 3"));
        assertEquals(List.of("[chat error] Desactiva Mano Libre antes de recargar la configuración."),
                Session.play("/manolibre recargar"));
        // The number is rejected by the argument's upper bound of 9 before any command code runs.
        assertEquals(List.of("[chat error] Integer must be at most 9, found 12"), Session.play("/manolibre slot 12"));
    }

    @Test
    void leavingTheWorldClearsTheState() {
        // After leave and join the mode is off, yet the parked apple stays in slot 31.
        Session.play("give 4 apple", "key CAPS_LOCK", "leave", "join");

        assertFalse(D3ManoLibreClient.MANAGER.isActive());
        assertEquals("minecraft:apple x1", Session.item(31));
    }
}
