/*
 * Runs a two-click mode on a container screen that swaps the contents of two equal-length slot
 * rows. toggle arms the mode for one screen. handleClick records a source row, then, on a second
 * row that passes canSwap, sends the swap clicks and ends the mode. While the mode is armed,
 * render draws highlights and a prompt; onScreenClosed or a right click clears it. The static
 * activeScreen and sourceSlots carry this state between calls, so only one screen is armed at a
 * time. Swaps are hotbar-swap clicks sent through client.field_1761.method_2906, using a scratch
 * hotbar slot when neither slot of a pair is in the hotbar.
 */
package cl.welvonor.rowswapper;

import cl.welvonor.rowswapper.mixin.HandledScreenAccessor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class RowSwapController {
    /**
     * Side length in pixels, used both for hit testing in findRow and for the highlight boxes in
     * drawSlots.
     */
    private static final int SLOT_SIZE = 16;
    /**
     * Largest x distance between neighbouring slots at the same y that still counts as one row; a
     * larger gap splits that y line into separate rows.
     */
    private static final int MAX_HORIZONTAL_GAP = 20;
    /**
     * ARGB colours: fills use alpha 0x80 so slot contents stay visible, while borders are opaque.
     */
    private static final int SOURCE_FILL = 0x8036D65C;
    private static final int HOVER_FILL = 0x805EA8FF;
    private static final int SOURCE_BORDER = 0xFF58F27A;
    private static final int HOVER_BORDER = 0xFF8BC2FF;

    /**
     * Screen the mode is armed on, or null; each public entry point compares it by reference with
     * the screen it is given.
     */
    private static class_465<?> activeScreen;
    /**
     * Slot ids of the chosen source row, held as an immutable copy, or null until the first valid
     * left click.
     */
    private static List<Integer> sourceSlots;

    private RowSwapController() {
    }

    /**
     * Toggling the same screen again cancels with a message; toggling any other screen moves the
     * mode there and forgets the earlier source row.
     */
    public static void toggle(class_465<?> screen) {
        if (activeScreen == screen) {
            cancel(true);
            return;
        }

        activeScreen = screen;
        sourceSlots = null;
        actionBar("message.row_swapper.enabled");
    }

    /**
     * Returns false only when this screen is not armed; otherwise it returns true for every
     * button, including ignored buttons and rejected rows.
     */
    public static boolean handleClick(class_465<?> screen, double mouseX, double mouseY, int button) {
        if (activeScreen != screen) return false;

        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            cancel(true);
            return true;
        }

        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) return true;

        List<Integer> clickedRow = findRow(screen, mouseX, mouseY);
        // Rows of fewer than two slots are rejected without changing the selected source,
        // including the empty list returned when no slot is under the pointer.
        if (clickedRow.size() < 2) {
            actionBar("message.row_swapper.invalid_row");
            return true;
        }

        if (sourceSlots == null) {
            sourceSlots = List.copyOf(clickedRow);
            actionBar("message.row_swapper.source_selected");
            return true;
        }

        // List equality compares ids in order; findRow sorts by x, so clicking the same row at any
        // of its slots gives an equal list.
        if (sourceSlots.equals(clickedRow)) {
            actionBar("message.row_swapper.same_row");
            return true;
        }

        // Slots are paired by index, so a row of 9 cannot be swapped with a row of 5.
        if (sourceSlots.size() != clickedRow.size()) {
            actionBar("message.row_swapper.size_mismatch");
            return true;
        }

        // Every pair and the scratch hotbar slot are checked before any click is sent, so a
        // rejected swap leaves inventories untouched and keeps the source selected.
        if (!canSwap(screen, sourceSlots, clickedRow)) {
            actionBar("message.row_swapper.blocked_slot");
            return true;
        }

        swapRows(screen, sourceSlots, clickedRow);
        actionBar("message.row_swapper.done");
        // The mode ends after one successful swap, without the cancelled message.
        activeScreen = null;
        sourceSlots = null;
        return true;
    }

    /**
     * Draws nothing unless this screen is armed. The hovered row is skipped when it equals the
     * source row, so the source highlight stays visible.
     */
    public static void render(class_465<?> screen, class_332 context, int mouseX, int mouseY) {
        if (activeScreen != screen) return;

        if (sourceSlots != null) {
            drawSlots(screen, context, sourceSlots, SOURCE_FILL, SOURCE_BORDER);
        }

        List<Integer> hoveredRow = findRow(screen, mouseX, mouseY);
        if (hoveredRow.size() >= 2 && !hoveredRow.equals(sourceSlots)) {
            drawSlots(screen, context, hoveredRow, HOVER_FILL, HOVER_BORDER);
        }

        class_310 client = class_310.method_1551();
        class_2561 text = class_2561.method_43471(
                sourceSlots == null ? "overlay.row_swapper.pick_source" : "overlay.row_swapper.pick_destination"
        );
        int textWidth = client.field_1772.method_27525(text);
        // Centres a box 10 pixels wider than the text and clamps it 4 pixels from each edge.
        // Example: a screen 200 wide with text 100 wide gives x = 45 and right = min(196, 155) =
        // 155, and the text starts at 50.
        int x = Math.max(4, (screen.field_22789 - textWidth) / 2 - 5);
        int right = Math.min(screen.field_22789 - 4, x + textWidth + 10);

        context.method_25294(x, 4, right, 18, 0xD0000000);
        context.method_27535(client.field_1772, text, x + 5, 7, 0xFFFFFF);
    }

    public static void onScreenClosed(class_465<?> screen) {
        if (activeScreen == screen) {
            activeScreen = null;
            sourceSlots = null;
        }
    }

    /**
     * The anchor is the first slot in field_7761 order that passes method_7682 and whose 16-pixel
     * box, offset by the screen origin, contains the point. Every slot that passes method_7682 and
     * has the anchor's field_7872 is then sorted by field_7873, and the run of close neighbours
     * around the anchor becomes the row of ids. No anchor gives an empty list.
     */
    private static List<Integer> findRow(class_465<?> screen, double mouseX, double mouseY) {
        class_1703 handler = screen.method_17577();
        int screenX = ((HandledScreenAccessor) screen).row_swapper$getX();
        int screenY = ((HandledScreenAccessor) screen).row_swapper$getY();
        class_1735 anchor = null;

        for (class_1735 slot : handler.field_7761) {
            if (!slot.method_7682()) continue;
            int left = screenX + slot.field_7873;
            int top = screenY + slot.field_7872;
            if (mouseX >= left && mouseX < left + SLOT_SIZE && mouseY >= top && mouseY < top + SLOT_SIZE) {
                anchor = slot;
                break;
            }
        }

        if (anchor == null) return List.of();

        int y = anchor.field_7872;
        int clickedSlotId = anchor.field_7874;
        List<class_1735> rowSlots = handler.field_7761.stream()
                .filter(class_1735::method_7682)
                .filter(slot -> slot.field_7872 == y)
                .sorted(Comparator.comparingInt(slot -> slot.field_7873))
                .toList();

        // The anchor is located again by id rather than by reference; no match yields an empty
        // list.
        int clickedIndex = -1;
        for (int i = 0; i < rowSlots.size(); i++) {
            if (rowSlots.get(i).field_7874 == clickedSlotId) {
                clickedIndex = i;
                break;
            }
        }
        if (clickedIndex < 0) return List.of();

        // Extend left and right while neighbouring slots stay close enough to belong to the same row
        int start = clickedIndex;
        // Example: slots at x 8, 26, 44 and 98 with the anchor at 26. Since 26 - 8 = 18 ≤ 20 the
        // row extends left to 8, while 98 - 44 = 54 stops it on the right at 44, giving three ids.
        while (start > 0 && rowSlots.get(start).field_7873 - rowSlots.get(start - 1).field_7873 <= MAX_HORIZONTAL_GAP) {
            start--;
        }
        int end = clickedIndex;
        while (end + 1 < rowSlots.size() && rowSlots.get(end + 1).field_7873 - rowSlots.get(end).field_7873 <= MAX_HORIZONTAL_GAP) {
            end++;
        }

        List<Integer> row = new ArrayList<>(end - start + 1);
        for (int i = start; i <= end; i++) {
            row.add(rowSlots.get(i).field_7874);
        }
        return row;
    }

    /**
     * Needs a player and a non-null field_1761. For each index pair, a non-empty stack must pass
     * its own slot's method_7674, be accepted by the other slot's method_7680, and have a count
     * within the other slot's method_7676 limit; empty stacks skip these checks. Finally some
     * hotbar slot must be usable as scratch space.
     */
    private static boolean canSwap(class_465<?> screen, List<Integer> first, List<Integer> second) {
        class_310 client = class_310.method_1551();
        class_1657 player = client.field_1724;
        if (player == null || client.field_1761 == null) return false;

        class_1703 handler = screen.method_17577();
        for (int i = 0; i < first.size(); i++) {
            class_1735 firstSlot = handler.method_7611(first.get(i));
            class_1735 secondSlot = handler.method_7611(second.get(i));
            class_1799 firstStack = firstSlot.method_7677();
            class_1799 secondStack = secondSlot.method_7677();

            if (!firstStack.method_7960() && !firstSlot.method_7674(player)) return false;
            if (!secondStack.method_7960() && !secondSlot.method_7674(player)) return false;
            if (!secondStack.method_7960() && !firstSlot.method_7680(secondStack)) return false;
            if (!firstStack.method_7960() && !secondSlot.method_7680(firstStack)) return false;
            if (!secondStack.method_7960() && secondStack.method_7947() > firstSlot.method_7676(secondStack)) return false;
            if (!firstStack.method_7960() && firstStack.method_7947() > secondSlot.method_7676(firstStack)) return false;
        }

        return findTemporaryHotbarSlot(handler, first, second, player) >= 0;
    }

    /**
     * Exchanges each index pair with hotbar-swap clicks and skips pairs whose ids are equal. When
     * either slot is a player hotbar slot, one click swapping the other slot with that hotbar
     * index does the exchange. Otherwise the scratch slot found before any click is used in three
     * steps.
     */
    private static void swapRows(class_465<?> screen, List<Integer> first, List<Integer> second) {
        class_310 client = class_310.method_1551();
        class_1657 player = client.field_1724;
        if (player == null || client.field_1761 == null) return;

        class_1703 handler = screen.method_17577();
        int tempHotbar = findTemporaryHotbarSlot(handler, first, second, player);

        for (int i = 0; i < first.size(); i++) {
            int firstSlotId = first.get(i);
            int secondSlotId = second.get(i);
            if (firstSlotId == secondSlotId) continue;

            class_1735 firstSlot = handler.method_7611(firstSlotId);
            class_1735 secondSlot = handler.method_7611(secondSlotId);
            int firstHotbar = getHotbarIndex(firstSlot, player.method_31548());
            int secondHotbar = getHotbarIndex(secondSlot, player.method_31548());

            // When both slots are hotbar slots, the first one's index is used.
            if (firstHotbar >= 0) {
                clickSwap(client, handler, secondSlotId, firstHotbar, player);
            } else if (secondHotbar >= 0) {
                clickSwap(client, handler, firstSlotId, secondHotbar, player);
            } else {
                // Three hotbar swaps through the temporary slot exchange both stacks and restore the hotbar
                class_1799 tempStack = player.method_31548().method_5438(tempHotbar);
                // Trace with scratch stack T, first holding A and second holding B: the clicks
                // give first T and hotbar A, then second A and hotbar B, then first B and hotbar
                // T. T briefly sits in the slot that starts the sequence, so that slot must accept
                // it; findTemporaryHotbarSlot made sure at least one of the two does.
                if (canTemporarilyHold(firstSlot, tempStack, player)) {
                    clickSwap(client, handler, firstSlotId, tempHotbar, player);
                    clickSwap(client, handler, secondSlotId, tempHotbar, player);
                    clickSwap(client, handler, firstSlotId, tempHotbar, player);
                } else {
                    clickSwap(client, handler, secondSlotId, tempHotbar, player);
                    clickSwap(client, handler, firstSlotId, tempHotbar, player);
                    clickSwap(client, handler, secondSlotId, tempHotbar, player);
                }
            }
        }
    }

    private static void clickSwap(class_310 client, class_1703 handler, int slotId, int hotbarIndex, class_1657 player) {
        // The hotbar index is passed as the button argument with field_7791; nothing is checked
        // after the click.
        client.field_1761.method_2906(handler.field_7763, slotId, hotbarIndex, class_1713.field_7791, player);
    }

    private static int getHotbarIndex(class_1735 slot, class_1661 inventory) {
        // Gives method_34266 only when the slot's inventory is the player's own inventory object,
        // compared by reference, and the value is 0 to 8; otherwise -1.
        return slot.field_7871 == inventory && slot.method_34266() >= 0 && slot.method_34266() < 9
                ? slot.method_34266()
                : -1;
    }

    /**
     * Returns the lowest index from 0 to 8 whose stack fits at least one slot of every pair that
     * has no hotbar slot; pairs with a hotbar slot are skipped because they swap directly. An
     * empty hotbar slot always qualifies. Returns -1 if no index works.
     */
    private static int findTemporaryHotbarSlot(class_1703 handler, List<Integer> first, List<Integer> second, class_1657 player) {
        class_1661 inventory = player.method_31548();
        for (int hotbar = 0; hotbar < 9; hotbar++) {
            class_1799 tempStack = inventory.method_5438(hotbar);
            boolean usable = true;
            for (int i = 0; i < first.size(); i++) {
                class_1735 firstSlot = handler.method_7611(first.get(i));
                class_1735 secondSlot = handler.method_7611(second.get(i));
                if (getHotbarIndex(firstSlot, inventory) >= 0 || getHotbarIndex(secondSlot, inventory) >= 0) continue;
                if (!canTemporarilyHold(firstSlot, tempStack, player) && !canTemporarilyHold(secondSlot, tempStack, player)) {
                    usable = false;
                    break;
                }
            }
            if (usable) return hotbar;
        }
        return -1;
    }

    /**
     * An empty stack always fits; otherwise the slot must pass method_7680 and method_7674, and
     * the count must not exceed method_7676 for that stack.
     */
    private static boolean canTemporarilyHold(class_1735 slot, class_1799 stack, class_1657 player) {
        if (stack.method_7960()) return true;
        return slot.method_7680(stack) && slot.method_7674(player) && stack.method_7947() <= slot.method_7676(stack);
    }

    /**
     * Each slot gets its fill plus four 1-pixel edges drawn inside its 16-pixel box.
     */
    private static void drawSlots(class_465<?> screen, class_332 context, List<Integer> slotIds, int fill, int border) {
        int screenX = ((HandledScreenAccessor) screen).row_swapper$getX();
        int screenY = ((HandledScreenAccessor) screen).row_swapper$getY();
        class_1703 handler = screen.method_17577();

        for (int slotId : slotIds) {
            class_1735 slot = handler.method_7611(slotId);
            int left = screenX + slot.field_7873;
            int top = screenY + slot.field_7872;
            int right = left + SLOT_SIZE;
            int bottom = top + SLOT_SIZE;

            context.method_25294(left, top, right, bottom, fill);
            context.method_25294(left, top, right, top + 1, border);
            context.method_25294(left, bottom - 1, right, bottom, border);
            context.method_25294(left, top, left + 1, bottom, border);
            context.method_25294(right - 1, top, right, bottom, border);
        }
    }

    /**
     * Clears both state fields; the message appears only when notify is true.
     */
    private static void cancel(boolean notify) {
        activeScreen = null;
        sourceSlots = null;
        if (notify) actionBar("message.row_swapper.cancelled");
    }

    /**
     * Shows the translated key through method_7353 with true, and does nothing when
     * client.field_1724 is null.
     */
    private static void actionBar(String key) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43471(key), true);
        }
    }
}
