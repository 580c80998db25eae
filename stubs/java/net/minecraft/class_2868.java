// Stand-in for Minecraft's UpdateSelectedSlotC2SPacket (intermediary class_2868).
package net.minecraft;

public class class_2868 {
    public final int slot;

    public class_2868(int slot) {
        this.slot = slot;
    }
}
