// Stand-in for Minecraft's LockableContainerBlockEntity (intermediary class_2624): a block entity
// with its own inventory (chests, barrels, shulker boxes, hoppers).
package net.minecraft;

public class class_2624 extends class_2586 implements class_1263 {
    public final class_2248 block;
    private final class_1277 inventory;

    public class_2624(class_2338 pos, class_2248 block) {
        super(pos);
        this.block = block;
        this.inventory = new class_1277(block.slots);
    }

    @Override
    public int method_5439() {
        return inventory.method_5439();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return inventory.method_5438(slot);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        inventory.method_5447(slot, stack);
    }
}
