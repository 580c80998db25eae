/*
 * Registers three key bindings at client start and, at the end of each client tick, routes their
 * presses to the deposit controller, the slot-lock screen and the item search, cancelling the
 * other controller first. Static helpers let other code start a search, ask whether the game view
 * should stay visible or a container should be hidden, and forward container-contents events to
 * both controllers. After each successful search start, the positions the search controller holds
 * are copied into a local set together with six offset positions each. That set is kept until a
 * 20-tick tail after the search stops.
 */
package cl.welvonor.nearbydeposit.client;

import cl.norsano.ord3n.ContainerSearchController;
import cl.norsano.ord3n.ItemSearchScreen;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2480;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_3708;
import net.minecraft.class_437;
import net.minecraft.class_465;

import org.lwjgl.glfw.GLFW;

public final class NearbyDepositClient implements ClientModInitializer {
	private static final ClientDepositController DEPOSIT_CONTROLLER = new ClientDepositController();
	private static final ContainerSearchController SEARCH_CONTROLLER = new ContainerSearchController();
	private static final int SEARCH_VISUAL_TAIL_TICKS = 20;
	/**
	 * Packed positions from captureSearchTargets; cleared at every search start and when the tail
	 * reaches zero.
	 */
	private static final Set<Long> SEARCH_VISUAL_TARGETS = ConcurrentHashMap.newKeySet();
	/**
	 * Held at 20 while a search is active, then counts down once it stops.
	 */
	private static int searchVisualTailTicks;
	private static class_304 depositKey;
	private static class_304 configKey;
	private static class_304 searchKey;

	@Override
	public void onInitializeClient() {
		// Lock flags are loaded before any key can trigger a deposit that reads them.
		SlotLockConfig.INSTANCE.load();
		depositKey = KeyBindingHelper.registerKeyBinding(new class_304(
			"key.nearby_deposit.deposit",
			class_3675.class_307.field_1668,
			GLFW.GLFW_KEY_O,
			"category.nearby_deposit"
		));
		configKey = KeyBindingHelper.registerKeyBinding(new class_304(
			"key.nearby_deposit.config",
			class_3675.class_307.field_1668,
			GLFW.GLFW_KEY_B,
			"category.nearby_deposit"
		));
		searchKey = KeyBindingHelper.registerKeyBinding(new class_304(
			"key.nearby_deposit.search",
			class_3675.class_307.field_1668,
			GLFW.GLFW_KEY_U,
			"category.nearby_deposit"
		));
		ClientTickEvents.END_CLIENT_TICK.register(NearbyDepositClient::onEndClientTick);
	}

	private static void onEndClientTick(class_310 client) {
		// The while loops drain every press queued since the last tick, and a deposit press
		// cancels any search first.
		while (depositKey.method_1436()) {
			SEARCH_CONTROLLER.cancel(client, false);
			DEPOSIT_CONTROLLER.toggle(client);
		}
		while (configKey.method_1436()) {
			// Config and search keys act only with a player present and no screen open.
			if (client.field_1724 != null && client.field_1755 == null) {
				SEARCH_CONTROLLER.cancel(client, false);
				DEPOSIT_CONTROLLER.cancel(client, false);
				client.method_1507(new SlotLockScreen(null));
			}
		}
		while (searchKey.method_1436()) {
			if (client.field_1724 != null && client.field_1755 == null && !SEARCH_CONTROLLER.isActive()) {
				DEPOSIT_CONTROLLER.cancel(client, false);
				openSearchMenu(null);
			}
		}
		// The deposit controller runs its suppression countdown and its state machine here every
		// tick, returning early when idle.
		DEPOSIT_CONTROLLER.tick(client);
		SEARCH_CONTROLLER.tick(client);
		tickSearchVisualSuppression();
	}

	/**
	 * While a search is active the tail is refilled each tick; once it stops, the targets survive
	 * 20 more ticks and are cleared when the count hits zero.
	 */
	private static void tickSearchVisualSuppression() {
		if (SEARCH_CONTROLLER.isActive()) {
			searchVisualTailTicks = SEARCH_VISUAL_TAIL_TICKS;
			return;
		}
		if (searchVisualTailTicks > 0) {
			searchVisualTailTicks--;
			if (searchVisualTailTicks == 0) {
				SEARCH_VISUAL_TARGETS.clear();
			}
		}
	}

	public static boolean matchesSearchKey(int keyCode, int scanCode) {
		// False until onInitializeClient has registered the binding.
		return searchKey != null && searchKey.method_1417(keyCode, scanCode);
	}

	/**
	 * Always returns true once a client exists: if the search cannot start from this screen, the
	 * search menu opens with the screen as its parent instead.
	 */
	public static boolean startSearch(class_465<?> screen) {
		class_310 client = class_310.method_1551();
		if (client == null) {
			return false;
		}
		DEPOSIT_CONTROLLER.cancel(client, false);
		// Clearing and priming before the start keeps hits from an earlier search from matching
		// during this one.
		SEARCH_VISUAL_TARGETS.clear();
		searchVisualTailTicks = SEARCH_VISUAL_TAIL_TICKS;
		boolean started = SEARCH_CONTROLLER.start(client, screen);
		if (started) {
			captureSearchTargets();
			return true;
		}
		openSearchMenu(screen);
		return true;
	}

	/**
	 * Unlike the screen overload, reports failure: a null or empty stack returns false, and a
	 * failed start switches back to returnTo when one is given.
	 */
	public static boolean startSearch(class_1799 stack, class_437 returnTo) {
		class_310 client = class_310.method_1551();
		if (client == null || stack == null || stack.method_7960()) {
			return false;
		}
		DEPOSIT_CONTROLLER.cancel(client, false);
		SEARCH_VISUAL_TARGETS.clear();
		searchVisualTailTicks = SEARCH_VISUAL_TAIL_TICKS;
		boolean started = SEARCH_CONTROLLER.start(client, stack);
		if (started) {
			captureSearchTargets();
		} else if (returnTo != null) {
			client.method_1507(returnTo);
		}
		return started;
	}

	public static void openSearchMenu(class_437 parent) {
		class_310 client = class_310.method_1551();
		if (client != null) {
			client.method_1507(new ItemSearchScreen(parent));
		}
	}

	// The search controller keeps its targets private, so they are read reflectively
	private static void captureSearchTargets() {
		try {
			// Any failure, such as the field being absent or not iterable, leaves
			// SEARCH_VISUAL_TARGETS unchanged; entries that are not class_2338 are ignored.
			Field field = ContainerSearchController.class.getDeclaredField("visualTargets");
			field.setAccessible(true);
			Object value = field.get(SEARCH_CONTROLLER);
			if (!(value instanceof Iterable<?> iterable)) {
				return;
			}
			for (Object entry : iterable) {
				if (entry instanceof class_2338 pos) {
					addSearchVisualTarget(pos);
				}
			}
		} catch (Throwable ignored) {
		}
	}

	private static void addSearchVisualTarget(class_2338 pos) {
		// Stores the position plus the six positions returned by the offset calls, so a later
		// lookup is a single packed-long contains.
		SEARCH_VISUAL_TARGETS.add(pos.method_10063());
		SEARCH_VISUAL_TARGETS.add(pos.method_10095().method_10063());
		SEARCH_VISUAL_TARGETS.add(pos.method_10072().method_10063());
		SEARCH_VISUAL_TARGETS.add(pos.method_10078().method_10063());
		SEARCH_VISUAL_TARGETS.add(pos.method_10067().method_10063());
		SEARCH_VISUAL_TARGETS.add(pos.method_10084().method_10063());
		SEARCH_VISUAL_TARGETS.add(pos.method_10074().method_10063());
	}

	public static boolean shouldKeepGameView(class_465<?> screen) {
		return DEPOSIT_CONTROLLER.shouldKeepGameView(screen)
			|| SEARCH_CONTROLLER.shouldKeepGameView(screen);
	}

	public static boolean shouldSuppressContainerVisual(class_2338 pos) {
		// Either controller can claim a position first; the local set and the world check apply
		// only while a search is active or in its tail.
		if (DEPOSIT_CONTROLLER.shouldSuppressContainerVisual(pos)) {
			return true;
		}
		if (SEARCH_CONTROLLER.shouldSuppressContainerVisual(pos)) {
			return true;
		}
		if (pos == null) {
			return false;
		}
		boolean searchWindow = SEARCH_CONTROLLER.isActive() || searchVisualTailTicks > 0;
		if (!searchWindow) {
			return false;
		}
		if (SEARCH_VISUAL_TARGETS.contains(pos.method_10063())) {
			return true;
		}
		// Positions not recorded from the search still match when they hold a container near the
		// player.
		return isNearbyContainerPosition(pos);
	}

	private static boolean isNearbyContainerPosition(class_2338 pos) {
		class_310 client = class_310.method_1551();
		if (client == null || client.field_1687 == null || client.field_1724 == null) {
			return false;
		}
		// 36.0 is a squared distance, so the limit is 6 blocks.
		if (client.field_1724.method_5707(class_243.method_24953(pos)) > 36.0D) {
			return false;
		}
		// Besides the three block classes the deposit scan uses, any block entity that is a
		// class_1263 also counts.
		class_2680 state = client.field_1687.method_8320(pos);
		if (state.method_26204() instanceof class_2281
			|| state.method_26204() instanceof class_3708
			|| state.method_26204() instanceof class_2480) {
			return true;
		}
		class_2586 blockEntity = client.field_1687.method_8321(pos);
		return blockEntity instanceof class_1263;
	}

	public static void onContainerContents(int syncId) {
		class_310 client = class_310.method_1551();
		// Both controllers get every event; the deposit controller ignores ids that do not belong
		// to its open handler or arrive while it is not waiting.
		DEPOSIT_CONTROLLER.onContainerContents(client, syncId);
		SEARCH_CONTROLLER.onContainerContents(client, syncId);
	}
}
