// Stand-in for Minecraft's block state Property (intermediary class_2769).
package net.minecraft;

public final class class_2769<T> {
    public final String name;

    public class_2769(String name) {
        this.name = name;
    }
}
