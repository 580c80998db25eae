// Stand-in for Minecraft's BarrelBlock (intermediary class_3708).
package net.minecraft;

public class class_3708 extends class_2248 {
    public class_3708() {
        super("barrel", "Barrel", 27, false, "block.barrel.open");
    }
}
