// Stand-in for Minecraft's Slot (intermediary class_1735): one index of an inventory at a screen position.
package net.minecraft;

public class class_1735 {
    public final class_1263 field_7871;
    private final int index;
    public int field_7874;
    public final int field_7873;
    public final int field_7872;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.field_7871 = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    public int method_34266() {
        return index;
    }

    public boolean method_7682() {
        return true;
    }

    public boolean method_7681() {
        return !method_7677().method_7960();
    }

    public class_1799 method_7677() {
        return field_7871.method_5438(index);
    }

    public void method_7673(class_1799 stack) {
        field_7871.method_5447(index, stack);
    }

    public boolean method_7674(class_1657 player) {
        return true;
    }

    /** Shulker boxes do not go into shulker boxes. */
    public boolean method_7680(class_1799 stack) {
        // Armor slots take any item here, while vanilla lets each take only items for its
        // equipment slot.
        return !(field_7871 instanceof class_2624 container && container.block instanceof class_2480
                && stack.method_31574(class_7923.SHULKER_BOX));
    }

    public int method_7676(class_1799 stack) {
        return Math.min(64, stack.method_7914());
    }
}
