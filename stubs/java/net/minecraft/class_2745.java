// Stand-in for Minecraft's ChestType (intermediary class_2745): SINGLE, LEFT, RIGHT.
package net.minecraft;

public enum class_2745 {
    field_12569,
    field_12574,
    field_12571
}
