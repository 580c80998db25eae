/*
 * Holds 27 lock flags for the player's main inventory slots. The flags are loaded once from
 * nearby-deposit.json in the Fabric config directory and the whole file is rewritten on every
 * toggle. The deposit controller skips any slot whose flag is set.
 */
package cl.welvonor.nearbydeposit.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
final class SlotLockConfig {
	static final SlotLockConfig INSTANCE = new SlotLockConfig();
	static final int SLOT_COUNT = 27;
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("nearby-deposit.json");

	/**
	 * Index n corresponds to player inventory index n plus 9 in the deposit controller.
	 */
	private final boolean[] lockedSlots = new boolean[SLOT_COUNT];

	private SlotLockConfig() {
	}

	void load() {
		// A missing file, a missing array, or any read or parse error leaves the current flags as
		// they are.
		if (!Files.isRegularFile(CONFIG_PATH)) {
			return;
		}
		try {
			JsonObject root = JsonParser.parseString(Files.readString(CONFIG_PATH, StandardCharsets.UTF_8)).getAsJsonObject();
			JsonArray values = root.getAsJsonArray("lockedSlots");
			if (values == null) {
				return;
			}
			// Entries past 27 are ignored and a shorter array leaves the remaining slots
			// untouched; a non-primitive entry unlocks its slot.
			for (int slot = 0; slot < Math.min(values.size(), SLOT_COUNT); slot++) {
				JsonElement value = values.get(slot);
				this.lockedSlots[slot] = value.isJsonPrimitive() && value.getAsBoolean();
			}
		} catch (RuntimeException | IOException ignored) {
		}
	}

	boolean isLocked(int slot) {
		// Out-of-range slots read as unlocked, so callers need no bounds check.
		return slot >= 0 && slot < SLOT_COUNT && this.lockedSlots[slot];
	}

	void toggle(int slot) {
		if (slot < 0 || slot >= SLOT_COUNT) {
			return;
		}
		this.lockedSlots[slot] = !this.lockedSlots[slot];
		this.save();
	}

	/**
	 * Bit n is set when slot n is locked, and 27 bits fit in an int: slots 0 and 2 locked give 5.
	 */
	int getLockedMask() {
		int mask = 0;
		for (int slot = 0; slot < SLOT_COUNT; slot++) {
			if (this.lockedSlots[slot]) {
				mask |= 1 << slot;
			}
		}
		return mask;
	}

	int getLockedCount() {
		return Integer.bitCount(this.getLockedMask());
	}

	/**
	 * Writes all 27 flags under lockedSlots, creating the config directory if needed. A failed
	 * write is swallowed, so the in-memory toggle stands even when the file is not updated.
	 */
	private void save() {
		JsonArray values = new JsonArray();
		for (boolean locked : this.lockedSlots) {
			values.add(locked);
		}
		JsonObject root = new JsonObject();
		root.add("lockedSlots", values);
		try {
			Files.createDirectories(CONFIG_PATH.getParent());
			Files.writeString(CONFIG_PATH, GSON.toJson(root), StandardCharsets.UTF_8);
		} catch (IOException ignored) {
		}
	}
}
