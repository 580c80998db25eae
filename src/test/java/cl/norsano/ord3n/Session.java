package cl.norsano.ord3n;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_1263;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_746;
import net.minecraft.client.main.Main;

/** Boots the mod in the stand-in client, as the start command does, and plays input lines on it. */
public final class Session {
    /**
     * The config folder under the working directory. boot wipes it, so every boot starts without
     * saved settings.
     */
    public static final Path CONFIG = Path.of(System.getProperty("user.dir"), "config");

    private Session() {}

    /** Starts from an empty config folder holding only the given files (name, content, name, content...). */
    public static void boot(String... files) throws Exception {
        if (Files.exists(CONFIG)) {
            try (Stream<Path> paths = Files.walk(CONFIG)) {
                // Reverse order deletes the files inside a folder before the folder itself,
                // because a folder that is not empty is not removed.
                paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        Files.createDirectories(CONFIG);
        // Arguments come in name/content pairs. An odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < files.length; i += 2) Files.writeString(CONFIG.resolve(files[i]), files[i + 1]);
        Main.boot();
    }

    /** Runs the lines and returns what they printed. */
    public static List<String> play(String... lines) {
        // Only log lines added by these input lines are returned. The copy keeps them fixed when
        // later runs add lines.
        int from = Main.LOG.size();
        for (String line : lines) Main.run(line);
        return List.copyOf(Main.LOG.subList(from, Main.LOG.size()));
    }

    public static class_746 player() {
        return Main.client.field_1724;
    }

    public static class_1661 inventory() {
        return player().method_31548();
    }

    public static String item(int slot) {
        return inventory().method_5438(slot).toString();
    }

    public static String container(int x, int y, int z, int slot) {
        return ((class_1263) Main.client.field_1687.method_8321(new class_2338(x, y, z))).method_5438(slot).toString();
    }

    public static void clearInventory() {
        // Only slots 0 to 35 are emptied, and the other slots keep their items.
        for (int i = 0; i < 36; i++) inventory().method_5447(i, class_1799.field_8037);
    }

    /** Puts air at each "X Y Z" place. */
    public static void removeBlocks(String... places) {
        for (String place : places) play("place " + place + " air");
    }

    public static String config(String name) {
        try {
            return Files.readString(CONFIG.resolve(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
