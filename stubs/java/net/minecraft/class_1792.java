// Stand-in for Minecraft's Item (intermediary class_1792): a name and a stack size.
package net.minecraft;

public class class_1792 {
    public final String name;
    public final int maxCount;

    public class_1792(String name, int maxCount) {
        this.name = name;
        this.maxCount = maxCount;
    }

    public class_1799 method_7854() {
        return new class_1799(this, 1);
    }
}
