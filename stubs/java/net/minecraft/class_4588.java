// Stand-in for Minecraft's VertexConsumer (intermediary class_4588): the lines buffer of a printed frame;
// each box is written out in world coordinates (camera-relative boxes plus the camera position).
package net.minecraft;

import java.util.Locale;

import net.minecraft.client.main.Main;

public class class_4588 {
    private final class_243 camera;

    public class_4588(class_243 camera) {
        this.camera = camera;
    }

    public void box(class_238 box, float red, float green, float blue, float alpha) {
        Main.print(String.format(Locale.ROOT, "  outline %.2f,%.2f,%.2f to %.2f,%.2f,%.2f rgba(%.2f,%.2f,%.2f,%.2f)",
                box.minX() + camera.field_1352, box.minY() + camera.field_1351, box.minZ() + camera.field_1350,
                box.maxX() + camera.field_1352, box.maxY() + camera.field_1351, box.maxZ() + camera.field_1350,
                red, green, blue, alpha));
    }
}
