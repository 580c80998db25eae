// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): position, sneaking, inventory, and its
// own screen handler (syncId 0) with the vanilla slot ids: 0 crafting result, 1-4 crafting grid,
// 5-8 armor, 9-35 main inventory, 36-44 hotbar, 45 offhand.
package net.minecraft;

public class class_1657 {
    private final class_1661 inventory;
    public final class_1703 field_7498 = new class_1703(0);
    public class_1703 field_7512 = field_7498;
    public double x;
    public double y;
    public double z;
    public boolean sneaking;

    public class_1657(class_1661 inventory) {
        this.inventory = inventory;
        // The result and the grid share one plain five-slot inventory, and no recipe ever fills
        // the result, unlike vanilla's separate crafting result inventory.
        class_1277 crafting = new class_1277(5);
        field_7498.addSlot(new class_1735(crafting, 0, 154, 28));
        for (int i = 0; i < 4; i++) field_7498.addSlot(new class_1735(crafting, 1 + i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        for (int i = 0; i < 4; i++) field_7498.addSlot(new class_1735(inventory, 39 - i, 8, 8 + i * 18));
        field_7498.addPlayerSlots(inventory, 84);
        field_7498.addSlot(new class_1735(inventory, 40, 77, 62));
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_2338 method_24515() {
        return class_2338.method_49637(x, y, z);
    }

    public double method_5707(class_243 pos) {
        double dx = x - pos.field_1352;
        double dy = y - pos.field_1351;
        double dz = z - pos.field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public void method_7346() {
        field_7512 = field_7498;
    }

    public void method_7353(class_2561 message, boolean overlay) {
    }
}
