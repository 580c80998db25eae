// Stand-in for Minecraft's ChestBlock (intermediary class_2281) with its FACING and CHEST_TYPE properties.
package net.minecraft;

public class class_2281 extends class_2248 {
    public static final class_2769<class_2350> field_10768 = new class_2769<>("facing");
    public static final class_2769<class_2745> field_10770 = new class_2769<>("type");

    public class_2281() {
        super("chest", "Chest", 27, true, "block.chest.open");
    }
}
