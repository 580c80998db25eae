/*
 * Keeps three module switches in static fields and reads them from, or writes them to, a
 * properties file in the config folder under the working directory.
 */
package cl.norsano.ord3n;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/** Config global pequeña de OrD3n: qué módulos están activados. */
public final class Ord3nConfig {
    private static final Path PATH = Path.of(System.getProperty("user.dir"), "config", "ord3n.properties");
    public static boolean manos = true;
    public static boolean intercambiador = true;
    public static boolean cofres = true;

    private Ord3nConfig() {}

    /**
     * A missing file or a read error leaves the properties empty, so every switch falls back to
     * true; any value other than "true", in any letter case, reads as false.
     */
    public static void load() {
        Properties p = new Properties();
        try {
            if (Files.exists(PATH)) {
                try (InputStream in = Files.newInputStream(PATH)) { p.load(in); }
            }
        } catch (IOException ignored) {}
        manos = Boolean.parseBoolean(p.getProperty("manos_d3socupadas", "true"));
        intercambiador = Boolean.parseBoolean(p.getProperty("intercambiador_lineal", "true"));
        cofres = Boolean.parseBoolean(p.getProperty("cofres_cercanos", "true"));
    }

    public static void save() {
        Properties p = new Properties();
        p.setProperty("manos_d3socupadas", Boolean.toString(manos));
        p.setProperty("intercambiador_lineal", Boolean.toString(intercambiador));
        p.setProperty("cofres_cercanos", Boolean.toString(cofres));
        try {
            // Creates the config directory before writing; write errors are dropped and the
            // in-memory values stay as they were set.
            Files.createDirectories(PATH.getParent());
            try (OutputStream out = Files.newOutputStream(PATH)) {
                p.store(out, "OrD3n - modulos activados/desactivados");
            }
        } catch (IOException ignored) {}
    }
}
