/*
 * Covers the L row swap, the K block move and the quick transfers bound to Ñ and 59, in chest and
 * inventory screens, through clicks and hovers at the pixel positions of the class comment. One
 * boot serves the class; clear() closes the screen and empties the inventory after each test.
 */
package cl.welvonor.rowswapper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cl.norsano.ord3n.Session;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Chest screen at x 125, y 36: chest row 1 at y 54, player row 1 at y 121, hotbar at y 179; columns 18 apart from x 133. */
class ReorD3nTest {
    @BeforeAll
    static void boot() throws Exception {
        Session.boot();
    }

    @AfterEach
    void clear() {
        Session.play("key ESC");
        Session.clearInventory();
    }

    private static String chest(int slot) {
        return Session.container(2, 64, 0, slot);
    }

    /**
     * Placing air first throws away the container left by an earlier test, so the new one holds
     * only the given "slot item count" contents; returns what opening it printed.
     */
    private static List<String> openChest(String block, String... contents) {
        Session.play("place 2 64 0 air", "place 2 64 0 " + block);
        for (String content : contents) Session.play("put 2 64 0 " + content);
        return Session.play("use 2 64 0");
    }

    @Test
    void rowModeSwapsTwoRowsAndRightClickCancels() {
        openChest("chest", "0 stone 64", "8 stone 2");
        Session.play("give 9 dirt 64");

        // Button 1 is a right click; the second printed line is the cancel message.
        assertEquals(List.of("[action bar] Intercambio cancelado"), Session.play("key L", "click 140 60 1").subList(1, 2));
        // 140,60 is chest row 1 and 140,125 is player row 1, so chest slot 0 and slot 9 trade
        // their 64 stone and 64 dirt, and the 2 stone in chest slot 8 land in slot 17.
        assertEquals(List.of("[action bar] Modo filas: elige la fila de origen",
                "[action bar] Fila de origen elegida: elige el destino",
                "[action bar] Filas intercambiadas"), Session.play("key L", "click 140 60", "click 140 125"));
        assertEquals("minecraft:dirt x64", chest(0));
        assertEquals("minecraft:stone x64", Session.item(9));
        assertEquals("minecraft:stone x2", Session.item(17));
    }

    @Test
    void rowModeInTheInventorySwapsARowWithTheHotbar() {
        // Row 1 (y 125) swaps with the hotbar (y 180): dirt goes from slot 9 to 0 and the apples
        // from hotbar slot 2 to slot 11.
        Session.play("give 9 dirt 5", "give 2 apple 3", "key E", "key L", "click 140 125", "click 140 180");

        assertEquals("minecraft:dirt x5", Session.item(0));
        assertEquals("minecraft:apple x3", Session.item(11));
    }

    @Test
    void aSlotFartherThan20PixelsIsNotInTheRow() {
        Session.play("key E", "key L");
        // The offhand slot shares its y with an armor slot 69 pixels to its left.
        assertEquals(List.of("[action bar] Haz clic sobre una fila de ranuras"), Session.play("click 204 100"));
    }

    @Test
    void noUsableTemporaryHotbarSlotRefusesTheSwap() {
        // All nine hotbar slots hold a shulker_box item, leaving no hotbar slot the swap can use.
        openChest("shulker_box", "0 stone 3", "9 dirt 3");
        for (int i = 0; i < 9; i++) Session.play("give " + i + " shulker_box");

        // The third printed line carries the refusal, and chest slot 0 keeps its stone.
        assertEquals(List.of("[action bar] Una ranura no permite el intercambio"),
                Session.play("key L", "click 134 55", "click 134 73").subList(2, 3));
        assertEquals("minecraft:stone x3", chest(0));
    }

    @Test
    void blockModeMovesIntoEmptySlotsSwapsFilledOnesAndRefusesOverlap() {
        // Clicks at 134,55 and 152,73 pick chest slots 0 to 10 as a 2 by 2 block (0, 1, 9, 10);
        // 242,55 is column (242 - 133) / 18 = 6, so the block lands on the empty slots 6, 7, 15
        // and 16.
        openChest("chest", "0 stone 64", "1 dirt 5", "9 stone 7");
        Session.play("give 9 apple 4");

        // The fifth printed line answers the third click.
        assertEquals("[action bar] Bloque movido",
                Session.play("key L", "key K", "click 134 55", "click 152 73", "click 242 55").get(4));
        assertEquals(List.of("minecraft:stone x64", "minecraft:dirt x5", "minecraft:stone x7", "empty"),
                List.of(chest(6), chest(7), chest(15), chest(0)));

        // The block is chest slots 6 and 7; the destination, slots 9 and 10 of the player, is not
        // empty, so the stacks are swapped instead of moved.
        Session.play("key L", "key K", "click 242 55", "click 260 55", "click 134 122");
        assertEquals(List.of("minecraft:apple x4", "minecraft:stone x64", "minecraft:dirt x5"),
                List.of(chest(6), Session.item(9), Session.item(10)));

        // Slot 7 is part of the chosen block, so it cannot be the destination.
        assertEquals("[action bar] El destino se superpone con el bloque",
                Session.play("key L", "key K", "click 242 55", "click 260 55", "click 260 55").get(4));
    }

    @Test
    void blockModeRefusesAnLShape() {
        // In the inventory screen, 134,45 picks the helmet slot as the block's first corner.
        Session.play("key E", "key L", "key K", "click 134 45");
        // From the helmet slot to the second main inventory column: the armor column plus a row.
        assertEquals(List.of("[action bar] El bloque debe ser un rectángulo completo"), Session.play("click 152 121"));
    }

    @Test
    void quickTransferMovesEveryStackOfTheItemFromTheOtherSide() {
        openChest("chest", "0 stone 10", "5 stone 20", "6 dirt 1");
        Session.play("give 9 stone 5");

        // Hovering player slot 9 (134,122) and pressing Ñ pulls every stone stack from the chest:
        // 5 + 10 + 20 = 35, while the dirt stays.
        Session.play("move 134 122", "key Ñ");
        assertEquals(List.of("empty", "empty", "minecraft:dirt x1"), List.of(chest(0), chest(5), chest(6)));
        assertEquals("minecraft:stone x35", Session.item(9));
        // Refills chest slot 0 with one stone and reopens the chest for the reverse transfer.
        Session.play("key ESC", "put 2 64 0 0 stone 1", "use 2 64 0");

        // Hovering chest slot 0, the key named 59 sends the player's 35 stone the other way: 1 +
        // 35 = 36.
        Session.play("move 134 55", "key 59");
        assertEquals("minecraft:stone x36", chest(0));
        assertEquals("empty", Session.item(9));
    }

    @Test
    void quickTransferIgnoresContainersThatAreNotWholeRowsOfNine() {
        // A hopper's five slots do not form whole rows of nine, so Ñ moves nothing.
        openChest("hopper", "0 stone 5");
        Session.play("give 9 stone 5", "move 134 55", "key Ñ");

        assertEquals("minecraft:stone x5", chest(0));
        assertEquals("minecraft:stone x5", Session.item(9));
    }
}
