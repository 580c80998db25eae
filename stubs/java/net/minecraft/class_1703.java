// Stand-in for Minecraft's ScreenHandler (intermediary class_1703): slots, the cursor stack, and the slot
// actions (PICKUP, QUICK_MOVE, SWAP) carried out at once on the inventories behind the slots.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1703 {
    public final int field_7763;
    public final List<class_1735> field_7761 = new ArrayList<>();
    private class_1799 cursor = class_1799.field_8037;

    public class_1703(int syncId) {
        this.field_7763 = syncId;
    }

    public void addSlot(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
    }

    /** The player's 27 main slots from {@code top}, then the hotbar 58 pixels lower. */
    public void addPlayerSlots(class_1661 inventory, int top) {
        for (int i = 0; i < 27; i++) addSlot(new class_1735(inventory, 9 + i, 8 + i % 9 * 18, top + i / 9 * 18));
        for (int i = 0; i < 9; i++) addSlot(new class_1735(inventory, i, 8 + i * 18, top + 58));
    }

    public class_1735 method_7611(int index) {
        return field_7761.get(index);
    }

    public class_1799 method_34255() {
        return cursor;
    }

    public void onSlotClick(int slotId, int button, class_1713 action, class_1657 player) {
        // Out-of-range ids do nothing here, including -999, which vanilla uses to drop the cursor
        // stack outside the window.
        if (slotId < 0 || slotId >= field_7761.size()) return;
        class_1735 slot = method_7611(slotId);
        class_1799 stack = slot.method_7677();
        // Any other action does nothing here, while vanilla also throws, clones, picks up all and
        // drags.
        switch (action) {
            case field_7790 -> pickup(slot, stack, button);
            case field_7794 -> quickMove(slot, stack);
            case field_7791 -> {
                class_1661 inventory = player.method_31548();
                slot.method_7673(inventory.method_5438(button));
                inventory.method_5447(button, stack);
            }
        }
    }

    /** Take, place, merge into or exchange with the cursor (button 1 takes half, places one). */
    private void pickup(class_1735 slot, class_1799 stack, int button) {
        if (cursor.method_7960()) {
            int take = button == 0 ? stack.method_7947() : (stack.method_7947() + 1) / 2;
            cursor = stack.method_46651(take);
            slot.method_7673(stack.method_46651(stack.method_7947() - take));
        } else if (!slot.method_7680(cursor)) {
            return;
        } else if (stack.method_7960() || class_1799.method_31577(stack, cursor)) {
            int room = slot.method_7676(cursor) - stack.method_7947();
            int put = Math.min(button == 0 ? cursor.method_7947() : 1, room);
            if (put <= 0) return;
            slot.method_7673(cursor.method_46651(stack.method_7947() + put));
            cursor = cursor.method_46651(cursor.method_7947() - put);
        } else {
            slot.method_7673(cursor);
            cursor = stack;
        }
    }

    /** To the other side: first into equal stacks, then into empty slots. */
    private void quickMove(class_1735 source, class_1799 stack) {
        boolean fromPlayer = source.field_7871 instanceof class_1661;
        List<class_1735> targets = new ArrayList<>();
        for (class_1735 slot : field_7761) {
            boolean player = slot.field_7871 instanceof class_1661;
            boolean main = player && slot.method_34266() < 36;
            // In the player screen only the main inventory and the hotbar exchange stacks here;
            // vanilla also equips armor and moves crafting and armor slots into the inventory.
            if (field_7763 == 0 ? main && (slot.method_34266() < 9) != (source.method_34266() < 9)
                    : player != fromPlayer && (main || !player)) {
                targets.add(slot);
            }
        }
        if (!fromPlayer) Collections.reverse(targets);
        for (int pass = 0; pass < 2; pass++) {
            for (class_1735 target : targets) {
                class_1799 there = target.method_7677();
                if (stack.method_7960() || (pass == 0) == there.method_7960()
                        || pass == 0 && !class_1799.method_31577(there, stack)) {
                    continue;
                }
                int move = Math.min(stack.method_7947(), target.method_7676(stack) - there.method_7947());
                if (move <= 0 || !target.method_7680(stack)) continue;
                target.method_7673(stack.method_46651(there.method_7947() + move));
                stack = stack.method_46651(stack.method_7947() - move);
            }
        }
        source.method_7673(stack);
    }
}
