/*
 * Boots with a saved lockedSlots entry of true and checks that a deposit then leaves slot 9's 20
 * stone with the player instead of moving them into the chest.
 */
package cl.welvonor.nearbydeposit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cl.norsano.ord3n.Session;

import org.junit.jupiter.api.Test;

class LockedSlotsRestartTest {
    @Test
    void slotLockedBeforeARestartStaysLocked() throws Exception {
        Session.boot("nearby-deposit.json", "{\"lockedSlots\": [true]}");

        Session.play("place 2 64 0 chest", "put 2 64 0 0 stone", "give 9 stone 20", "key O", "tick 5");
        assertEquals("minecraft:stone x20", Session.item(9));
    }
}
