// Stand-in for Fabric Loader: reads fabric.mod.json from the classpath, gives the config folder
// (config/ under the working directory) and runs the "client" entrypoints in their order.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final JsonObject modJson;

    private FabricLoader() {
        try (Reader reader = new InputStreamReader(
                ClassLoader.getSystemResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            modJson = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("fabric.mod.json not found on the classpath", e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of(System.getProperty("user.dir"), "config");
    }

    public String getModId() {
        return modJson.get("id").getAsString();
    }

    public List<String> getMixinConfigs() {
        return strings(modJson.getAsJsonArray("mixins"));
    }

    /** Instantiates and runs every "client" entrypoint in order; returns their class names. */
    public List<String> runClientEntrypoints() throws ReflectiveOperationException {
        // Only plain string entries are read, through their public no-argument constructor; Fabric
        // Loader also accepts object entries with an adapter and a value, which getAsString cannot
        // read here.
        List<String> names = strings(modJson.getAsJsonObject("entrypoints").getAsJsonArray("client"));
        for (String name : names) {
            ((ClientModInitializer) Class.forName(name).getConstructor().newInstance()).onInitializeClient();
        }
        return names;
    }

    private static List<String> strings(com.google.gson.JsonArray array) {
        List<String> result = new ArrayList<>();
        array.forEach(element -> result.add(element.getAsString()));
        return result;
    }
}
