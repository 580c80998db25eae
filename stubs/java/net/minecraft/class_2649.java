// Stand-in for Minecraft's InventoryS2CPacket (intermediary class_2649): a container's contents arrived.
package net.minecraft;

public class class_2649 {
    private final int syncId;

    public class_2649(int syncId) {
        this.syncId = syncId;
    }

    public int method_11440() {
        return syncId;
    }
}
