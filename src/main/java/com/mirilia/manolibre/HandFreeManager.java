/*
 * Runs the hand-free mode. activate empties the reserved hotbar index by swapping its contents
 * into a free index 9..35, then selects that index. deactivate checks that the parked contents
 * still match a snapshot, swaps them back and restores the earlier selection. Both require the
 * player's own screen handler to be open. State captured at activation is read by deactivate and
 * wiped by clearState on failure or session change; clearing never moves items.
 */
package com.mirilia.manolibre;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2868;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * El mod usa índices de pantalla del inventario del jugador para clicks.
 * Una vez que lógicamente estamos en la pantalla del inventario, el SWAP (tecla 1..9) usa
 * índices del inventario interno: 0..8 son hotbar visible, 9..35 es inventario principal.
 */
public final class HandFreeManager {
    private boolean active;
    private boolean hadOriginalItem;
    /**
     * Holds -1 while inactive; otherwise 0..8, one less than the configured slot.
     */
    private int reservedHotbarIndex = -1;      // 0..8
    /**
     * Stays -1 when the reserved slot was empty at activation.
     */
    private int parkingInventoryIndex = -1;    // 9..35
    private int previousSelectedSlot = -1;     // 0..8
    /**
     * Reset to class_1799.field_8037 whenever nothing is parked; deactivate compares the parked
     * contents against it.
     */
    private class_1799 originalSnapshot = class_1799.field_8037;
    private class_746 trackedPlayer;

    public boolean isActive() {
        return active;
    }

    public int getReservedHotbarSlotHuman() {
        // Returns the 1-based number: while active, index 4 gives 5; while inactive, it falls back
        // to the config value.
        return reservedHotbarIndex >= 0 ? reservedHotbarIndex + 1 : ConfigManager.get().reservedHotbarSlot;
    }

    public int getParkingInventoryIndex() {
        return parkingInventoryIndex;
    }

    public String getParkingLabel() {
        if (parkingInventoryIndex < 9 || parkingInventoryIndex > 35) return "—";
        return inventoryCellLabel(parkingInventoryIndex);
    }

    public void tickSafety(class_310 client) {
        if (!active) return;
        // A null or different player clears tracking without touching the inventory, so anything
        // parked at that time stays where it is.
        if (client.field_1724 == null || trackedPlayer == null || client.field_1724 != trackedPlayer) {
            D3ManoLibreClient.LOGGER.info("Cambio de jugador/mundo detectado con Mano Libre activa; se limpia solo el seguimiento local.");
            clearState();
        }
    }

    public void toggle(class_310 client) {
        if (active) {
            deactivate(client);
        } else {
            activate(client);
        }
    }

    public boolean activate(class_310 client) {
        class_746 player = client.field_1724;
        if (!ready(client, player)) return false;
        // Identity check: refuses unless field_7512 is field_7498, the handler whose field_7763
        // the swap targets.
        if (player.field_7512 != player.field_7498) {
            notifyPlayer(player, "Mano Libre: cierra el contenedor antes de activarla.");
            return false;
        }

        D3ManoLibreConfig config = ConfigManager.get();
        int hotbarIndex = config.reservedHotbarSlot - 1;
        class_1799 current = player.method_31548().method_5438(hotbarIndex);
        reservedHotbarIndex = hotbarIndex;
        previousSelectedSlot = player.method_31548().field_7545;
        parkingInventoryIndex = -1;
        originalSnapshot = class_1799.field_8037;
        // With an empty reserved slot, nothing is parked and activation only changes the
        // selection.
        hadOriginalItem = !current.method_7960();

        if (hadOriginalItem) {
            int parking = findParkingSlot(player, hotbarIndex, config);
            if (parking < 0) {
                clearState();
                notifyPlayer(player, "Mano Libre: no hay una ranura libre en el inventario.");
                return false;
            }

            // The snapshot is taken before the swap; deactivate compares later contents with it
            // using method_31577 and method_7947.
            originalSnapshot = current.method_7972();
            parkingInventoryIndex = parking;

            // SWAP: el cliente prepara el intercambio, el servidor lo autoriza.
            client.field_1761.method_2906(
                player.field_7498.field_7763,
                inventoryIndexToPlayerScreenSlot(parking),
                hotbarIndex,
                class_1713.field_7791,
                player
            );

            // Reads the local inventory right after the swap call; if the reserved index is still
            // occupied, the state is cleared and the mode stays off.
            if (!player.method_31548().method_5438(hotbarIndex).method_7960()) {
                D3ManoLibreClient.LOGGER.warn("El SWAP de activación no dejó vacío el slot reservado; se cancela el estado local.");
                clearState();
                notifyPlayer(player, "Mano Libre: el servidor no confirmó el intercambio.");
                return false;
            }
        }

        selectHotbarSlot(client, player, hotbarIndex);
        trackedPlayer = player;
        active = true;
        notifyPlayer(player, "MANOS D3SOCUPADAS");
        return true;
    }

    public boolean deactivate(class_310 client) {
        class_746 player = client.field_1724;
        if (!ready(client, player)) return false;
        if (player.field_7512 != player.field_7498) {
            notifyPlayer(player, "Mano Libre: cierra el contenedor antes de restaurar.");
            return false;
        }
        if (!active) return true;
        if (trackedPlayer != null && player != trackedPlayer) {
            clearState();
            notifyPlayer(player, "Mano Libre: cambió la sesión del jugador; se canceló la restauración automática.");
            return false;
        }

        if (hadOriginalItem) {
            // Guard for a parked item with no valid cell; returns false and leaves active set.
            if (parkingInventoryIndex < 9 || parkingInventoryIndex > 35) {
                notifyPlayer(player, "Mano Libre: estado de recuperación inválido. No se movió ningún objeto.");
                return false;
            }
            class_1799 parked = player.method_31548().method_5438(parkingInventoryIndex);
            // Restoring requires a non-empty cell, a method_31577 match and a count of at least
            // the snapshot's: 16 against 16 passes, 15 fails. On failure the mode stays active, so
            // the player can put the item back and retry.
            if (parked.method_7960() || !class_1799.method_31577(originalSnapshot, parked) || parked.method_7947() < originalSnapshot.method_7947()) {
                notifyPlayer(player,
                    "Mano Libre: el objeto estacionado fue movido o reducido. Vuelve a colocarlo en " + inventoryCellLabel(parkingInventoryIndex) + " para restaurarlo con seguridad.");
                return false;
            }

            client.field_1761.method_2906(
                player.field_7498.field_7763,
                inventoryIndexToPlayerScreenSlot(parkingInventoryIndex),
                reservedHotbarIndex,
                class_1713.field_7791,
                player
            );

            // After the swap back, the reserved index must hold a match; otherwise the method
            // returns false with active still set.
            class_1799 restored = player.method_31548().method_5438(reservedHotbarIndex);
            if (restored.method_7960() || !class_1799.method_31577(originalSnapshot, restored)) {
                notifyPlayer(player, "Mano Libre: el servidor no confirmó la restauración. Revisa tu inventario.");
                return false;
            }
        }

        int targetSelection = reservedHotbarIndex;
        // Falls back to the reserved index when the option is off or no valid 0..8 selection was
        // recorded.
        if (ConfigManager.get().returnToPreviousSlot && previousSelectedSlot >= 0 && previousSelectedSlot <= 8) {
            targetSelection = previousSelectedSlot;
        }
        selectHotbarSlot(client, player, targetSelection);
        active = false;
        clearStateAfterSuccessfulDeactivate();
        return true;
    }

    public void resetTrackingOnly() {
        clearState();
    }

    private boolean ready(class_310 client, class_746 player) {
        // field_1761 carries the swap call and method_1562() the selection packet, so both must
        // exist.
        return player != null && client.field_1761 != null && client.method_1562() != null;
    }

    private int findParkingSlot(class_746 player, int hotbarIndex, D3ManoLibreConfig config) {
        int preferred = preferredParkingIndex(hotbarIndex, config);
        if (player.method_31548().method_5438(preferred).method_7960()) return preferred;
        // With alternatives disabled, an occupied preferred cell means no parking.
        if (!config.searchAlternativeParking) return -1;

        List<Integer> candidates = new ArrayList<>();
        for (int i = 9; i <= 35; i++) {
            if (player.method_31548().method_5438(i).method_7960()) candidates.add(i);
        }

        // Orden: distancia Manhattan a la ranura preferida, luego fila, luego columna.
        candidates.sort(Comparator
            .comparingInt((Integer idx) -> manhattanDistance(idx, preferred))
            .thenComparingInt(idx -> -inventoryRow(idx)) // desempate: más cerca de la hotbar
            .thenComparingInt(HandFreeManager::inventoryColumn));
        // Ties on distance go to the larger row (closer to the hotbar), then the smaller column.
        // With 31 preferred but taken, empty cells 22 and 30 are both 1 away, and 30 wins on row.
        // Returns -1 when no index 9..35 is empty.
        return candidates.isEmpty() ? -1 : candidates.get(0);
    }

    private static int preferredParkingIndex(int hotbarIndex, D3ManoLibreConfig config) {
        if (!config.useFixedParkingSlot) {
            // With reserved slot 5 (index 4), this gives 27 + 4 = 31, the bottom main-row cell
            // directly above it.
            return 27 + hotbarIndex; // encima del slot reservado, fila inferior del inventario interno
        }
        // Row and column are 1-based: row 3 column 5 gives 9 + 18 + 4 = 31, and row 1 column 1
        // gives 9.
        return 9 + (config.fixedParkingRow - 1) * 9 + (config.fixedParkingColumn - 1);
    }

    private static int manhattanDistance(int inventoryIndex, int preferredInventoryIndex) {
        int row = inventoryRow(inventoryIndex);
        int col = inventoryColumn(inventoryIndex);
        int preferredRow = inventoryRow(preferredInventoryIndex);
        int preferredCol = inventoryColumn(preferredInventoryIndex);
        // Index 21 is row 1 column 3 and 31 is row 2 column 4, so their distance is 1 + 1 = 2.
        return Math.abs(preferredRow - row) + Math.abs(preferredCol - col);
    }

    private static int inventoryRow(int inventoryIndex) {
        // Valid only for 9..35; for example, 31 gives row (31 - 9) / 9 = 2 and column 22 % 9 = 4.
        return (inventoryIndex - 9) / 9; // 0 superior interno, 2 inferior interno
    }

    private static int inventoryColumn(int inventoryIndex) {
        return (inventoryIndex - 9) % 9;
    }

    private static String inventoryCellLabel(int inventoryIndex) {
        int row = inventoryRow(inventoryIndex) + 1;
        int col = inventoryColumn(inventoryIndex) + 1;
        // The label is 1-based, so index 31 reads "Inventario F3-C5".
        return "Inventario F" + row + "-C" + col;
    }

    private static int inventoryIndexToPlayerScreenSlot(int inventoryIndex) {
        // Throws IllegalArgumentException for indices outside 9..35.
        if (inventoryIndex < 9 || inventoryIndex > 35) {
            throw new IllegalArgumentException("Parking inventory index fuera de 9..35: " + inventoryIndex);
        }
        // En PlayerScreenHandler, slots 9..35 corresponden al inventario principal 9..35.
        return inventoryIndex;
    }

    private static void selectHotbarSlot(class_310 client, class_746 player, int hotbarIndex) {
        if (hotbarIndex < 0 || hotbarIndex > 8) return;
        player.method_31548().field_7545 = hotbarIndex;
        // The local selection changes even without a connection; the class_2868 packet is sent
        // only when method_1562() is present.
        if (client.method_1562() != null) {
            client.method_1562().method_52787(new class_2868(hotbarIndex));
        }
    }

    private static void notifyPlayer(class_746 player, String message) {
        // When showActionBarMessages is off, every notification is dropped, failures included.
        if (!ConfigManager.get().showActionBarMessages) return;
        player.method_7353(class_2561.method_43470(message), true);
    }

    private void clearStateAfterSuccessfulDeactivate() {
        hadOriginalItem = false;
        reservedHotbarIndex = -1;
        parkingInventoryIndex = -1;
        previousSelectedSlot = -1;
        originalSnapshot = class_1799.field_8037;
        trackedPlayer = null;
    }

    /**
     * Also turns active off; this is the path for failures, session changes and disconnects.
     */
    private void clearState() {
        active = false;
        clearStateAfterSuccessfulDeactivate();
    }
}
