// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item and a count, no components.
// It declares exactly one no-argument instance method returning class_1792 (getItem).
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);
    private final class_1792 item;
    private final int count;

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() {
        return item == null || item == class_7923.AIR || count <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_7923.AIR : item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public int method_7914() {
        return method_7909().maxCount;
    }

    public class_1799 method_7972() {
        return method_46651(count);
    }

    public class_1799 method_46651(int newCount) {
        return method_7960() || newCount <= 0 ? field_8037 : new class_1799(item, newCount);
    }

    public class_2561 method_7964() {
        // Gives the literal name here, not vanilla's translatable item name.
        return class_2561.method_43470(method_7909().name);
    }

    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    public static boolean method_31577(class_1799 left, class_1799 right) {
        return left.method_7909() == right.method_7909();
    }

    public static boolean method_7984(class_1799 left, class_1799 right) {
        // With no components, equality here is item and count alone, whereas vanilla also compares
        // the stacks' components.
        return method_31577(left, right) && left.method_7947() == right.method_7947();
    }

    @Override
    public String toString() {
        return method_7960() ? "empty" : class_7923.field_41178.method_10221(item) + " x" + count;
    }
}
