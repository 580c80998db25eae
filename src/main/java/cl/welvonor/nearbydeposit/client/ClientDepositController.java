/*
 * Runs a client-side state machine that finds supported containers within reach and opens them one
 * at a time, nearest first. Into each container that already holds a matching stack, it clicks
 * items from player inventory indices 9 to 35. toggle starts or cancels a run, tick advances it
 * once per client tick, and onContainerContents lets an arriving contents event trigger the
 * transfer before the fallback delay ends. targets and targetIndex carry the run across ticks, and
 * activeSyncId ties the open handler to the container just clicked. visualSuppressionTargets
 * outlives a run by a few ticks, so shouldSuppressContainerVisual keeps matching those positions
 * briefly after the run ends.
 */
package cl.welvonor.nearbydeposit.client;

import cl.norsano.ord3n.ChestMarkerManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2480;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2745;
import net.minecraft.class_310;
import net.minecraft.class_3708;
import net.minecraft.class_3965;
import net.minecraft.class_465;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
final class ClientDepositController {
	/**
	 * Half-size of the cube scanned around the player; each candidate is also filtered by
	 * MAX_REACH_SQUARED, so the effective limit is a sphere of radius 4.5 (4.5 squared is 20.25).
	 */
	private static final int SCAN_RADIUS = 4;
	private static final double MAX_REACH_SQUARED = 20.25;
	/**
	 * Calls allowed, after the interaction, for a handler other than field_7498 to appear; when
	 * they run out the target is skipped.
	 */
	private static final int OPEN_TIMEOUT_TICKS = 20;
	/**
	 * Calls to wait for contents before transferring anyway; onContainerContents can trigger the
	 * transfer sooner. The same value is reused as the grace period in WAITING_FOR_CLOSE.
	 */
	private static final int CONTENT_FALLBACK_TICKS = 2;
	/**
	 * Set both in start and in reset, so the suppression tail restarts when a run ends; tick
	 * clears the set only once this reaches zero while IDLE.
	 */
	private static final int VISUAL_SUPPRESSION_TICKS = 8;
	/**
	 * Caps clicks per container at 27, one per main slot, so the loop stays bounded even when a
	 * slot keeps moving only part of its stack.
	 */
	private static final int MAX_TRANSFERS_PER_CONTAINER = SlotLockConfig.SLOT_COUNT;
	/**
	 * Player inventory indices of the 27 lockable slots; index minus 9 gives the SlotLockConfig
	 * slot, e.g. index 20 maps to lock slot 11.
	 */
	private static final int FIRST_MAIN_INVENTORY_SLOT = 9;
	private static final int LAST_MAIN_INVENTORY_SLOT = 35;

	/**
	 * Positions for the current run, sorted nearest first; targetIndex points at the one being
	 * handled.
	 */
	private final List<class_2338> targets = new ArrayList<>();
	private final Set<class_2338> visualSuppressionTargets = new HashSet<>();
	/**
	 * Player inventory indices whose last click moved nothing; cleared whenever a new container is
	 * clicked, so they are tried again there.
	 */
	private final Set<Integer> skippedInventorySlots = new HashSet<>();
	private State state = State.IDLE;
	private int targetIndex;
	private int waitTicks;
	private int visualSuppressionTicks;
	/**
	 * -1 means no handler has been captured for the current target; shouldKeepGameView treats that
	 * as matching any screen.
	 */
	private int activeSyncId = -1;
	private int movedItems;

	void toggle(class_310 client) {
		// A press while a run is active cancels it with a message instead of starting another.
		if (this.state != State.IDLE) {
			this.cancel(client, true);
			return;
		}
		this.start(client);
	}

	void tick(class_310 client) {
		// The countdown runs even while IDLE, which is what lets suppression outlast the run.
		if (this.visualSuppressionTicks > 0) {
			this.visualSuppressionTicks--;
			if (this.visualSuppressionTicks == 0 && this.state == State.IDLE) {
				this.visualSuppressionTargets.clear();
			}
		}

		if (this.state == State.IDLE) {
			return;
		}
		// If any of these client parts is missing, the run is dropped without a message and
		// without closing a handler.
		if (client.field_1724 == null || client.field_1687 == null || client.field_1761 == null) {
			this.reset();
			return;
		}

		switch (this.state) {
			case WAITING_FOR_SCREEN -> this.tickWaitingForScreen(client);
			case WAITING_FOR_CONTENTS -> this.tickWaitingForContents(client);
			case WAITING_FOR_CLOSE -> this.tickWaitingForClose(client);
			default -> {
			}
		}
	}

	void cancel(class_310 client, boolean showMessage) {
		if (this.state == State.IDLE) {
			return;
		}
		// Closes only when a handler other than field_7498 is open.
		if (client.field_1724 != null && client.field_1724.field_7512 != client.field_1724.field_7498) {
			client.field_1724.method_7346();
		}
		if (showMessage && client.field_1724 != null) {
			client.field_1724.method_7353(class_2561.method_43471("message.nearby_deposit.cancelled"), true);
		}
		this.reset();
	}

	private void start(class_310 client) {
		// A run never starts while any screen is open.
		if (client.field_1724 == null || client.field_1687 == null || client.field_1761 == null
			|| client.field_1755 != null) {
			return;
		}
		if (client.field_1724.method_5715()) {
			client.field_1724.method_7353(class_2561.method_43471("message.nearby_deposit.sneaking"), true);
			return;
		}

		this.targets.clear();
		this.targets.addAll(findTargets(client));
		// Suppression is primed even when no targets are found; the empty set then simply expires.
		this.visualSuppressionTargets.clear();
		this.visualSuppressionTargets.addAll(this.targets);
		this.visualSuppressionTicks = VISUAL_SUPPRESSION_TICKS;
		if (this.targets.isEmpty()) {
			client.field_1724.method_7353(class_2561.method_43471("message.nearby_deposit.no_chests"), true);
			return;
		}

		// movedItems is zeroed here rather than in reset, so finish can still read the total after
		// the last target.
		this.targetIndex = 0;
		this.movedItems = 0;
		this.waitTicks = 0;
		ChestMarkerManager.endDepositSession();
		client.field_1724.method_7353(class_2561.method_43469("message.nearby_deposit.started", this.targets.size()), true);
		this.openNextTarget(client);
	}

	/**
	 * Walks targets from targetIndex, skipping any that have fallen out of reach since the scan,
	 * and interacts with the first one left using an upward hit at the block's center. If none
	 * remain, the run ends through finish.
	 */
	private void openNextTarget(class_310 client) {
		// Any leftover screen or handler is closed first, so the next interaction does not start
		// from inside the previous container.
		if (client.field_1755 != null || client.field_1724.field_7512 != client.field_1724.field_7498) {
			client.field_1724.method_7346();
		}

		while (this.targetIndex < this.targets.size()) {
			class_2338 target = this.targets.get(this.targetIndex);
			class_243 hitPos = target.method_46558();
			if (client.field_1724.method_5707(hitPos) > MAX_REACH_SQUARED) {
				this.targetIndex++;
				continue;
			}

			class_3965 hit = new class_3965(hitPos, class_2350.field_11036, target, false);
			client.field_1761.method_2896(client.field_1724, class_1268.field_5808, hit);
			this.skippedInventorySlots.clear();
			// Cleared so the previous container's handler cannot satisfy hasExpectedHandler for
			// this target.
			this.activeSyncId = -1;
			this.waitTicks = OPEN_TIMEOUT_TICKS;
			this.state = State.WAITING_FOR_SCREEN;
			return;
		}

		this.finish(client);
	}

	private void tickWaitingForScreen(class_310 client) {
		// The first tick a handler other than field_7498 is open, its sync id is taken as this
		// container's.
		if (client.field_1724.field_7512 != client.field_1724.field_7498) {
			this.activeSyncId = client.field_1724.field_7512.field_7763;
			this.waitTicks = CONTENT_FALLBACK_TICKS;
			this.state = State.WAITING_FOR_CONTENTS;
			return;
		}

		// Post-decrement: starting from 20, the check fails for values 20 down to 1, so the target
		// is skipped on the 21st call.
		if (this.waitTicks-- <= 0) {
			this.advanceToNextTarget(client);
		}
	}

	private void tickWaitingForContents(class_310 client) {
		// If the captured handler closed or was replaced, the container is skipped without
		// clicking anything.
		if (!this.hasExpectedHandler(client)) {
			this.advanceToNextTarget(client);
			return;
		}
		// With CONTENT_FALLBACK_TICKS of 2, the transfer runs on the third call unless
		// onContainerContents ran it first.
		if (this.waitTicks-- > 0) {
			return;
		}
		this.transferCurrentContainer(client);
	}

	/**
	 * Accepted only while waiting and only when the open non-default handler carries this syncId;
	 * the transfer then runs immediately. Since it can arrive while still WAITING_FOR_SCREEN, it
	 * also captures activeSyncId. After the transfer the state has moved on, so a repeat event for
	 * the same id is ignored.
	 */
	void onContainerContents(class_310 client, int syncId) {
		if (this.state != State.WAITING_FOR_SCREEN && this.state != State.WAITING_FOR_CONTENTS) {
			return;
		}
		if (client.field_1724 == null || client.field_1761 == null
			|| client.field_1724.field_7512 == client.field_1724.field_7498
			|| client.field_1724.field_7512.field_7763 != syncId) {
			return;
		}

		this.activeSyncId = syncId;
		this.transferCurrentContainer(client);
	}

	private void transferCurrentContainer(class_310 client) {
		int movedBefore = this.movedItems;
		// Read before any advance, because advancing increments targetIndex.
		class_2338 containerPos = this.targets.get(this.targetIndex);
		if (!this.hasExpectedHandler(client)) {
			this.advanceToNextTarget(client);
			if (this.movedItems > movedBefore) {
				ChestMarkerManager.mark(containerPos);
			}
			return;
		}

		class_1703 handler = client.field_1724.field_7512;
		class_1661 playerInventory = client.field_1724.method_31548();
		// Each pass picks one eligible slot, clicks it once with field_7794 and measures the
		// change; a slot that moved nothing is excluded for the rest of this container, so the
		// next pass finds a different one or stops.
		for (int transfers = 0; transfers < MAX_TRANSFERS_PER_CONTAINER; transfers++) {
			class_1735 source = this.findNextMatchingSource(handler, playerInventory);
			if (source == null) {
				break;
			}

			int inventorySlot = source.method_34266();
			// A copy keeps the item and count from before the click for comparison afterwards.
			class_1799 sourceStackBefore = source.method_7677().method_7972();
			int beforeCount = sourceStackBefore.method_7947();
			client.field_1761.method_2906(handler.field_7763, source.field_7874, 0, class_1713.field_7794, client.field_1724);
			// The result is read back at the player inventory index. If that slot now holds a
			// non-matching stack or is empty, afterCount is 0 and the whole stack counts as moved:
			// 64 before and 10 after adds 54, and 64 before with nothing left adds 64.
			class_1799 playerStackAfter = playerInventory.method_5438(inventorySlot);
			int afterCount = class_1799.method_31577(sourceStackBefore, playerStackAfter)
				? playerStackAfter.method_7947()
				: 0;

			if (afterCount < beforeCount) {
				this.movedItems += beforeCount - afterCount;
			} else {
				// Nothing moved from this slot; don't retry it for this container
				this.skippedInventorySlots.add(inventorySlot);
			}
		}

		// The handler is closed right after clicking; only containers that gained items in this
		// pass are passed to ChestMarkerManager.mark.
		client.field_1724.method_7346();
		if (this.movedItems > movedBefore) {
			ChestMarkerManager.mark(containerPos);
		}
		this.advanceAfterClose(client);
	}

	/**
	 * Waits for the handler to return to field_7498 after the close. If it has not returned once
	 * waitTicks passes zero (the third call), the handler is closed again and the run moves on
	 * anyway.
	 */
	private void tickWaitingForClose(class_310 client) {
		if (client.field_1724.field_7512 == client.field_1724.field_7498) {
			this.openNextTarget(client);
			return;
		}
		if (this.waitTicks-- <= 0) {
			client.field_1724.method_7346();
			this.openNextTarget(client);
		}
	}

	/**
	 * Returns the first slot, in handler order, that is backed by the player inventory at indices
	 * 9 to 35, is not empty, not skipped and not locked, and whose item matches a stack already in
	 * the non-player part of the handler. Indices below 9 or above 35 are never chosen.
	 */
	private class_1735 findNextMatchingSource(class_1703 handler, class_1661 playerInventory) {
		for (class_1735 slot : handler.field_7761) {
			if (slot.field_7871 != playerInventory
				|| slot.method_34266() < FIRST_MAIN_INVENTORY_SLOT
				|| slot.method_34266() > LAST_MAIN_INVENTORY_SLOT
				|| slot.method_7677().method_7960()
				|| this.skippedInventorySlots.contains(slot.method_34266())) {
				continue;
			}

			int relativeSlot = slot.method_34266() - FIRST_MAIN_INVENTORY_SLOT;
			if (SlotLockConfig.INSTANCE.isLocked(relativeSlot)) {
				continue;
			}

			class_1799 source = slot.method_7677();
			if (containerContains(handler, playerInventory, source)) {
				return slot;
			}
		}
		return null;
	}

	private static boolean containerContains(class_1703 handler, class_1661 playerInventory, class_1799 source) {
		// Only slots not backed by the player inventory are checked, so matching stacks the player
		// already carries elsewhere do not count.
		for (class_1735 slot : handler.field_7761) {
			if (slot.field_7871 == playerInventory || slot.method_7677().method_7960()) {
				continue;
			}
			if (class_1799.method_31577(source, slot.method_7677())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Iterates the 9x9x9 cube around the player's block position, keeps in-reach blocks of the
	 * three supported classes, dedupes them by container key and sorts the result by squared
	 * distance to each block's center.
	 */
	private static List<class_2338> findTargets(class_310 client) {
		class_746 player = client.field_1724;
		class_2338 origin = player.method_24515();
		List<class_2338> found = new ArrayList<>();
		Set<Long> seenContainers = new HashSet<>();

		for (class_2338 candidate : class_2338.method_25996(origin, SCAN_RADIUS, SCAN_RADIUS, SCAN_RADIUS)) {
			class_2338 pos = candidate.method_10062();
			if (player.method_5707(pos.method_46558()) > MAX_REACH_SQUARED) {
				continue;
			}

			class_2680 state = client.field_1687.method_8320(pos);
			boolean supported = state.method_26204() instanceof class_2281
				|| state.method_26204() instanceof class_3708
				|| state.method_26204() instanceof class_2480;
			if (!supported) {
				continue;
			}

			long key = getContainerKey(pos, state);
			// The first position to produce a key wins, so a double chest is represented by
			// whichever half the scan reaches first.
			if (seenContainers.add(key)) {
				found.add(pos);
			}
		}

		found.sort(Comparator.comparingDouble(pos -> player.method_5707(pos.method_46558())));
		return found;
	}

	// Both halves of a double chest map to the same key so it is opened only once
	private static long getContainerKey(class_2338 pos, class_2680 state) {
		if (!(state.method_26204() instanceof class_2281)) {
			return pos.method_10063();
		}

		// A single chest keys on its own position. Otherwise, facing is rotated one way for
		// field_12574 and the other way for the remaining type to find the partner, and both
		// halves return the smaller packed long: halves packing to 100 and 101 both return 100.
		class_2745 type = state.method_11654(class_2281.field_10770);
		if (type == class_2745.field_12569) {
			return pos.method_10063();
		}

		class_2350 facing = state.method_11654(class_2281.field_10768);
		class_2350 partnerDirection = type == class_2745.field_12574 ? facing.method_10170() : facing.method_10160();
		long partnerKey = pos.method_10093(partnerDirection).method_10063();
		return Math.min(pos.method_10063(), partnerKey);
	}

	private boolean hasExpectedHandler(class_310 client) {
		// True only while a non-default handler is open and it is the one captured for the current
		// target.
		return client.field_1724.field_7512 != client.field_1724.field_7498
			&& client.field_1724.field_7512.field_7763 == this.activeSyncId;
	}

	private void advanceToNextTarget(class_310 client) {
		if (client.field_1724.field_7512 != client.field_1724.field_7498) {
			client.field_1724.method_7346();
		}
		this.targetIndex++;
		this.openNextTarget(client);
	}

	private void advanceAfterClose(class_310 client) {
		// The index moves on first. If the close has already taken effect, the next target opens
		// now; otherwise the controller waits in WAITING_FOR_CLOSE.
		this.targetIndex++;
		if (client.field_1724.field_7512 == client.field_1724.field_7498) {
			this.openNextTarget(client);
			return;
		}
		this.waitTicks = CONTENT_FALLBACK_TICKS;
		this.state = State.WAITING_FOR_CLOSE;
	}

	private void finish(class_310 client) {
		// Reports the run's total, or the no-match message when nothing moved, before resetting.
		if (this.movedItems > 0) {
			client.field_1724.method_7353(class_2561.method_43469("message.nearby_deposit.moved", this.movedItems), true);
		} else {
			client.field_1724.method_7353(class_2561.method_43471("message.nearby_deposit.no_match"), true);
		}
		this.reset();
	}

	/**
	 * True only while a run waits for a container screen: before a sync id is captured any screen
	 * qualifies, and afterwards only the screen whose handler has that id.
	 */
	boolean shouldKeepGameView(class_465<?> screen) {
		return this.state == State.WAITING_FOR_SCREEN
			&& (this.activeSyncId < 0 || screen.method_17577().field_7763 == this.activeSyncId);
	}

	boolean shouldSuppressContainerVisual(class_2338 pos) {
		// Matches during a run and until the suppression countdown ends. A target position
		// matches, as does any position horizontally adjacent to one, which includes the partner
		// half of a double chest.
		if (this.visualSuppressionTicks <= 0 && this.state == State.IDLE) {
			return false;
		}
		if (this.visualSuppressionTargets.contains(pos)) {
			return true;
		}

		for (class_2350 direction : class_2350.class_2353.field_11062) {
			if (this.visualSuppressionTargets.contains(pos.method_10093(direction))) {
				return true;
			}
		}
		return false;
	}

	private void reset() {
		this.targets.clear();
		this.skippedInventorySlots.clear();
		// Restarted rather than zeroed, so the suppression tail begins when the run ends;
		// visualSuppressionTargets is left for tick to clear.
		this.visualSuppressionTicks = VISUAL_SUPPRESSION_TICKS;
		this.state = State.IDLE;
		this.targetIndex = 0;
		this.waitTicks = 0;
		this.activeSyncId = -1;
	}

	@Environment(EnvType.CLIENT)
	private enum State {
		IDLE,
		WAITING_FOR_SCREEN,
		WAITING_FOR_CONTENTS,
		WAITING_FOR_CLOSE
	}
}
