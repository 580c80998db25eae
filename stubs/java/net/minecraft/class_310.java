// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the client state the mod reads.
package net.minecraft;

import net.minecraft.client.main.Main;

public class class_310 {
    private static class_310 instance;
    public class_638 field_1687;
    public class_746 field_1724;
    public class_636 field_1761;
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public class_634 networkHandler;
    /** The scaled GUI size: a 1280x720 window at GUI scale 3. */
    public final int width = 427;
    public final int height = 240;

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    /**
     * A null screen only closes here, while MinecraftClient opens the title screen instead when no
     * world is loaded.
     */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        if (field_1755 != null && screen == null) Main.print("[screen] closed");
        field_1755 = screen;
        if (screen != null) {
            Main.print("[screen] " + screen.field_22785.getString());
            screen.method_25423(this, width, height);
        }
    }
}
