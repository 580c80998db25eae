// Stand-in for Minecraft's PlaySoundS2CPacket (intermediary class_2767).
package net.minecraft;

/**
 * Unlike the game's packet, keeps the sound as a String and has no volume, pitch or seed.
 */
public class class_2767 {
    public final String sound;
    private final class_3419 category;
    private final double x;
    private final double y;
    private final double z;

    public class_2767(String sound, class_3419 category, double x, double y, double z) {
        this.sound = sound;
        this.category = category;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_3419 method_11888() {
        return category;
    }

    public double method_11890() {
        return x;
    }

    public double method_11889() {
        return y;
    }

    public double method_11893() {
        return z;
    }
}
