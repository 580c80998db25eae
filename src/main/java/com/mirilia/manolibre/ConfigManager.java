/*
 * Keeps one shared config instance backed by a pretty-printed JSON file in the loader's config
 * directory. load replaces the instance, either from disk or with defaults, and every path through
 * it ends in save, so the file is rewritten with values clamped by sanitize. Callers change fields
 * on the object from get and then call save.
 */
package com.mirilia.manolibre;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** Lectura segura JSON. Si hay error, se respaldan valores por defecto; no se toca el inventario. */
public final class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("manos-d3socupadas.json");
    private static D3ManoLibreConfig config = new D3ManoLibreConfig();

    private ConfigManager() {}

    public static D3ManoLibreConfig get() {
        return config;
    }

    public static void load() {
        if (!Files.exists(CONFIG_PATH)) {
            config = new D3ManoLibreConfig();
            save();
            return;
        }
        try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
            D3ManoLibreConfig loaded = GSON.fromJson(reader, D3ManoLibreConfig.class);
            // Gson yields null for an empty file, and that case also falls back to defaults.
            config = loaded == null ? new D3ManoLibreConfig() : loaded;
            config.sanitize();
            save();
        } catch (Exception e) {
            D3ManoLibreClient.LOGGER.warn("No se pudo leer la configuración. Se usarán valores por defecto.", e);
            config = new D3ManoLibreConfig();
            save();
        }
    }

    public static void save() {
        config.sanitize();
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(config, writer);
            }
        } catch (IOException e) {
            D3ManoLibreClient.LOGGER.error("No se pudo guardar la configuración de Manos D3socupadas.", e);
        }
    }

    public static Path path() {
        return CONFIG_PATH;
    }
}
