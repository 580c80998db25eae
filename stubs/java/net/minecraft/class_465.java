// Stand-in for Minecraft's HandledScreen (intermediary class_465): a container screen over a screen
// handler, 176 wide and centred; a left or right click on a slot is a PICKUP, keys 1-9 over a slot a SWAP.
package net.minecraft;

/**
 * The height follows the lowest slot plus 25, unlike the game's fixed 166, and clicks get no
 * double-click, drag, throw or clone handling.
 */
public class class_465<T extends class_1703> extends class_437 {
    protected final T field_2797;
    protected int field_2776;
    protected int field_2800;
    protected class_1735 field_2787;
    protected final int field_2792 = 176;
    protected final int field_2779;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
        this.field_2779 = handler.field_7761.stream().mapToInt(slot -> slot.field_7872).max().orElse(0) + 25;
    }

    public T method_17577() {
        return field_2797;
    }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Hotbar swaps read fixed digit codes, not the player's hotbar key bindings as the game's
        // screen does.
        if (keyCode >= 49 && keyCode <= 57 && field_2787 != null) {
            method_2383(field_2787, field_2787.field_7874, keyCode - 49, class_1713.field_7791);
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        class_1735 slot = slotAt(mouseX, mouseY);
        if (slot != null) {
            method_2383(slot, slot.field_7874, button, class_1713.field_7790);
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_16014(mouseX, mouseY);
        context.method_25294(field_2776, field_2800, field_2776 + field_2792, field_2800 + field_2779, 0xFFC6C6C6);
        context.method_25303(field_22793, field_22785.getString(), field_2776 + 8, field_2800 + 6, 0x404040);
        for (class_1735 slot : field_2797.field_7761) {
            context.method_51427(slot.method_7677(), field_2776 + slot.field_7873, field_2800 + slot.field_7872);
        }
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_51427(field_2797.method_34255(), mouseX - 8, mouseY - 8);
    }

    /**
     * Does not tell the handler it was closed on removal, unlike the game's screen.
     */
    @Override
    public void method_25432() {
        super.method_25432();
    }

    @Override
    public void method_25419() {
        field_22787.field_1724.method_7346();
    }

    /** The slot under the mouse becomes the focused slot, as each frame does. */
    @Override
    public void method_16014(double mouseX, double mouseY) {
        field_2787 = slotAt(mouseX, mouseY);
    }

    protected void method_2383(class_1735 slot, int slotId, int button, class_1713 actionType) {
        if (slot != null) slotId = slot.field_7874;
        field_22787.field_1761.method_2906(field_2797.field_7763, slotId, button, actionType, field_22787.field_1724);
    }

    private class_1735 slotAt(double mouseX, double mouseY) {
        for (class_1735 slot : field_2797.field_7761) {
            int left = field_2776 + slot.field_7873;
            int top = field_2800 + slot.field_7872;
            if (mouseX >= left && mouseX < left + 16 && mouseY >= top && mouseY < top + 16) return slot;
        }
        return null;
    }
}
