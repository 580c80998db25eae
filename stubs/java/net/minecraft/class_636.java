// Stand-in for Minecraft's ClientPlayerInteractionManager (intermediary class_636): slot actions are
// carried out at once on the open handler; using a container block asks the server to open it.
package net.minecraft;

public class class_636 {
    private final class_310 client;

    public class_636(class_310 client) {
        this.client = client;
    }

    public void method_2906(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) {
        if (player.field_7512.field_7763 == syncId) player.field_7512.onSlotClick(slotId, button, actionType, player);
    }

    public void method_2896(class_746 player, class_1268 hand, class_3965 hitResult) {
        class_2338 pos = hitResult.method_17777();
        if (client.field_1687.method_8321(pos) instanceof class_2624) client.method_1562().requestOpen(pos);
    }
}
