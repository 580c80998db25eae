// Stand-in for Minecraft's Block (intermediary class_2248): an id, a screen title, and for containers
// their slot count, whether a lid opens (block event) and the open sound.
package net.minecraft;

public class class_2248 {
    public final String id;
    public final String title;
    public final int slots;
    public final boolean lid;
    public final String openSound;

    public class_2248(String id, String title, int slots, boolean lid, String openSound) {
        this.id = id;
        this.title = title;
        this.slots = slots;
        this.lid = lid;
        this.openSound = openSound;
    }
}
