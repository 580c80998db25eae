/*
 * Exercises the O deposit: items in the player's inventory go into nearby containers that already
 * hold the same item, the automatic opens show no screen, lid or sound, and the action bar reports
 * the progress and counts. It also covers the reach limit, a slot locked with the B screen,
 * sneaking, no containers in reach and a second press cancelling. One boot serves the class;
 * clear() ticks, closes screens, removes PLACES and empties the inventory after each test.
 */
package cl.welvonor.nearbydeposit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.norsano.ord3n.Session;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GuarD3nTest {
    private static final String[] PLACES = {"2 64 0", "-3 64 0", "-2 64 0", "0 64 3", "4 64 2", "4 64 3"};

    @BeforeAll
    static void boot() throws Exception {
        Session.boot();
    }

    @AfterEach
    void clear() {
        Session.play("tick 30", "key ESC");
        Session.removeBlocks(PLACES);
        Session.clearInventory();
    }

    @Test
    void depositMovesWhatTheContainersHoldWithoutShowingTheOpens() {
        // Expected result: stone 10 + 20 = 30 in the chest, dirt 1 + 30 = 31 in the double chest's
        // left half, the sword into the barrel's slot 1 because slot 0 is taken; the diamonds have
        // no matching container and stay. That is 20 + 30 + 1 = 51 items in 3 containers, the
        // double chest counting once.
        Session.play("place 2 64 0 chest", "put 2 64 0 0 stone 10",
                "place -3 64 0 chest north left", "place -2 64 0 chest north right", "put -3 64 0 3 dirt 1",
                "place 0 64 3 barrel", "put 0 64 3 0 diamond_sword",
                "give 9 stone 20", "give 10 dirt 30", "give 11 diamond_sword", "give 12 diamond 4");

        List<String> printed = Session.play("key O", "tick 10");
        assertEquals("[action bar] Depositando en 3 contenedores...", printed.get(0));
        assertTrue(printed.stream().anyMatch(line -> line.startsWith("[action bar] Traspasando objetos   [")));
        assertTrue(printed.containsAll(List.of("[action bar] Depósito terminado: 51 objetos guardados",
                "[action bar] Se guardaron 51 objetos en 3 contenedores")));
        // Nothing from the automatic opens may reach the screen, world or sound output.
        assertFalse(printed.stream().anyMatch(line -> line.matches("\\[(screen|world|sound)].*")));
        assertEquals(List.of("minecraft:stone x30", "minecraft:dirt x31", "minecraft:diamond_sword x1"),
                List.of(Session.container(2, 64, 0, 0), Session.container(-3, 64, 0, 3), Session.container(0, 64, 3, 1)));
        assertEquals("minecraft:diamond x4", Session.item(12));
        assertEquals("empty", Session.item(11));
        // Exactly three frame lines must end with that orange colour.
        assertEquals(3, Session.play("frame").stream().filter(line -> line.endsWith("rgba(1.00,0.62,0.08,1.00)")).count());
    }

    @Test
    void containersBeyondReachAreLeftOut() {
        // Block centres at 20.25 and 25.25 squared blocks from the player's feet.
        Session.play("place 4 64 2 chest", "put 4 64 2 0 stone", "place 4 64 3 chest", "put 4 64 3 0 dirt",
                "give 9 stone 5", "give 10 dirt 5");

        // Only the chest at 4 64 2 is counted, so it gets the stone (1 + 5 = 6) and the dirt stays
        // with the player.
        assertEquals("[action bar] Depositando en 1 contenedores...", Session.play("key O", "tick 5").get(0));
        assertEquals("minecraft:stone x6", Session.container(4, 64, 2, 0));
        assertEquals("minecraft:dirt x5", Session.item(10));
    }

    @Test
    void lockedSlotKeepsItsStack() {
        // B opens the lock screen and 126,92 clicks the slot drawn at 114,82, slot 9, which locks
        // it and saves true to nearby-deposit.json.
        Session.play("place 2 64 0 chest", "put 2 64 0 0 stone", "give 9 stone 20", "give 10 stone 30",
                "key B", "click 126 92");
        assertTrue(Session.play("frame").contains("  border 114,82 20x20 #FFFF5555"));
        assertTrue(Session.config("nearby-deposit.json").contains("true"));

        // After depositing, B and the same click unlock slot 9 again, so the saved lock does not
        // reach later tests.
        Session.play("key ESC", "key O", "tick 5", "key B", "click 126 92", "key ESC");
        assertEquals("minecraft:stone x20", Session.item(9));
        // Only slot 10's 30 stone moved: 1 + 30 = 31.
        assertEquals("minecraft:stone x31", Session.container(2, 64, 0, 0));
    }

    @Test
    void refusesWhileSneakingOrWithNothingInReachAndCancelsOnASecondPress() {
        // No container has been placed yet.
        assertEquals(List.of("[action bar] No hay cofres cercanos"), Session.play("key O"));
        Session.play("place 2 64 0 chest", "place 0 64 3 barrel", "sneak true");
        assertEquals(List.of("[action bar] No se deposita mientras te agachas"), Session.play("key O"));
        Session.play("sneak false");
        // The second O arrives while the first deposit is still running.
        assertTrue(Session.play("key O", "key O").contains("[action bar] Depósito cancelado"));
    }

    @Test
    void theFinalMessageCountsOnlyThisDepositsContainers() {
        // The first deposit uses the chest at 2 64 0, which is then removed; the second deposit
        // fills the barrel and the other chest with 5 dirt + 5 apples = 10 items.
        Session.play("place 2 64 0 chest", "put 2 64 0 0 stone", "give 9 stone 20", "key O", "tick 5", "place 2 64 0 air",
                "place 0 64 3 barrel", "put 0 64 3 0 dirt", "place -2 64 0 chest", "put -2 64 0 0 apple",
                "give 10 dirt 5", "give 11 apple 5");

        assertTrue(Session.play("key O", "tick 10").contains("[action bar] Se guardaron 10 objetos en 2 contenedores"));
    }

    @Test
    void aPlayersOwnOpenShowsTheLidTheSoundAndTheScreen() {
        Session.play("place 2 64 0 chest");

        // A player's own use shows all three, unlike the opens done by the deposit.
        assertEquals(List.of("[screen] Chest", "[world] lid opens at 2 64 0", "[sound] block.chest.open at 2 64 0"),
                Session.play("use 2 64 0"));
    }
}
