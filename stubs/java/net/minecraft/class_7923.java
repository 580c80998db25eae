// Stand-in for Minecraft's Registries (intermediary class_7923): a small fixed set of ordinary items,
// some of them unstackable.
package net.minecraft;

/**
 * Registers just seventeen items with plain ids and stack limits, unlike the game's full item
 * registry.
 */
public final class class_7923 {
    public static final class_2378<class_1792> field_41178 = new class_2378<>();
    public static final class_1792 AIR = item("air", "Air", 64);
    public static final class_1792 SHULKER_BOX = item("shulker_box", "Shulker Box", 1);

    static {
        item("stone", "Stone", 64);
        item("dirt", "Dirt", 64);
        item("cobblestone", "Cobblestone", 64);
        item("oak_planks", "Oak Planks", 64);
        item("torch", "Torch", 64);
        item("coal", "Coal", 64);
        item("iron_ingot", "Iron Ingot", 64);
        item("gold_ingot", "Gold Ingot", 64);
        item("diamond", "Diamond", 64);
        item("diamond_sword", "Diamond Sword", 1);
        item("diamond_pickaxe", "Diamond Pickaxe", 1);
        item("bow", "Bow", 1);
        item("apple", "Apple", 64);
        item("bread", "Bread", 64);
        item("ender_pearl", "Ender Pearl", 16);
    }

    private class_7923() {}

    private static class_1792 item(String id, String name, int maxCount) {
        return field_41178.register(id, new class_1792(name, maxCount));
    }
}
