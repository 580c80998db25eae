// Stand-in for Minecraft's BlockPos (intermediary class_2338): an immutable block position.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public record class_2338(int x, int y, int z) {
    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }

    /** 26 bits of x, 26 of z, 12 of y. */
    public long method_10063() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (y & 0xFFFL);
    }

    public static class_2338 method_10092(long packed) {
        return new class_2338((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public class_2338 method_10062() {
        return this;
    }

    public class_2338 method_10093(class_2350 direction) {
        return new class_2338(x + direction.dx, y + direction.dy, z + direction.dz);
    }

    public class_2338 method_10095() {
        return method_10093(class_2350.field_11043);
    }

    public class_2338 method_10072() {
        return method_10093(class_2350.field_11035);
    }

    public class_2338 method_10078() {
        return method_10093(class_2350.field_11034);
    }

    public class_2338 method_10067() {
        return method_10093(class_2350.field_11039);
    }

    public class_2338 method_10084() {
        return method_10093(class_2350.field_11036);
    }

    public class_2338 method_10074() {
        return method_10093(class_2350.field_11033);
    }

    public class_243 method_46558() {
        return class_243.method_24953(this);
    }

    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** Every position of the box around {@code center}, nearest (by steps) first. */
    public static Iterable<class_2338> method_25996(class_2338 center, int rangeX, int rangeY, int rangeZ) {
        List<class_2338> result = method_10094(center.x - rangeX, center.y - rangeY, center.z - rangeZ,
                center.x + rangeX, center.y + rangeY, center.z + rangeZ);
        result.sort(Comparator.comparingInt(pos ->
                Math.abs(pos.x - center.x) + Math.abs(pos.y - center.y) + Math.abs(pos.z - center.z)));
        return result;
    }

    public static List<class_2338> method_10094(int x1, int y1, int z1, int x2, int y2, int z2) {
        List<class_2338> result = new ArrayList<>();
        // Here z changes fastest and x slowest, the reverse of vanilla's order. Each position is
        // also a new immutable object, rather than vanilla's single reused mutable position.
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++) {
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) result.add(new class_2338(x, y, z));
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }
}
