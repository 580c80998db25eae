/*
 * Lets the player pick one item from every registry item whose default stack is non-empty and
 * whose display name is not blank, narrowing the list by a typed substring, and hands the chosen
 * stack with the parent screen to NearbyDepositClient.startSearch. The constructor builds
 * allEntries once, sorted, and applyFilter rebuilds filteredEntries from it on every text change.
 * Clicks, wheel scrolling and rendering all index filteredEntries through scrollOffset. The query
 * and the chosen Item are also kept in static fields, so both carry over when the screen is opened
 * again in the same client session.
 */
package cl.norsano.ord3n;

import cl.welvonor.nearbydeposit.client.NearbyDepositClient;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

import org.lwjgl.glfw.GLFW;

/**
 * GUI tipo REI/JEI: lista scrollable con todos los ítems del registry,
 * filtrada por búsqueda. Click sobre una fila selecciona el ítem y habilita
 * el botón de búsqueda. Búsqueda vacía → lista completa.
 */
public final class ItemSearchScreen extends class_437 {
    /**
     * Upper bound on the list width; narrower screens use field_22789 - 40 instead, so a 300-wide
     * screen gets a 260-wide list starting at x 20.
     */
    private static final int LIST_WIDTH = 360;
    /**
     * Pixel height of one row; hit-testing, visibleRows and drawing all divide or step by it, so
     * they stay in step when it changes.
     */
    private static final int ROW_HEIGHT = 18;

    /**
     * Último filtro escrito por el jugador durante la sesión del cliente.
     * No se guarda a disco: en el siguiente arranque del juego vuelve vacío.
     */
    private static String rememberedQuery = "";

    /**
     * Última fila elegida por el jugador. Se guarda el Item y no el índice,
     * porque el índice puede cambiar si el filtro de búsqueda cambia.
     */
    private static class_1792 rememberedSelectedItem = null;

    private final class_437 parent;
    /**
     * Sorted snapshot of the registry; filteredEntries holds the rows currently shown and reuses
     * the same Entry objects, which lets selection be compared by reference.
     */
    private final List<Entry> allEntries = new ArrayList<>();
    private final List<Entry> filteredEntries = new ArrayList<>();

    private class_342 searchField;
    private class_4185 searchButton;

    /**
     * Either null or one of filteredEntries; every path that changes it also updates whether
     * searchButton is enabled.
     */
    private Entry selected = null;
    /**
     * Index of the first visible row; reset to 0 on every filter change and kept within
     * 0..maxScroll() when scrolling.
     */
    private int scrollOffset = 0;

    public ItemSearchScreen(class_437 parent) {
        super(class_2561.method_43471("screen.nearby_deposit.search_title"));
        this.parent = parent;
        // The list is built once per screen instance, before method_25426 runs, so restoring the
        // remembered query filters an already filled list.
        rebuildRegistryList();
    }

    /**
     * Skips items whose default stack is empty or whose name is blank, and stores each stack as
     * returned by method_46651(1) together with its display name.
     */
    private void rebuildRegistryList() {
        allEntries.clear();
        for (class_1792 item : class_7923.field_41178) {
            class_1799 stack = item.method_7854();
            if (stack == null || stack.method_7960()) continue;
            String name = stack.method_7964().getString();
            if (name == null || name.isBlank()) continue;
            allEntries.add(new Entry(stack.method_46651(1), name));
        }
        // Case-insensitive name order, with the registry id breaking ties, so two items with the
        // same name always come out in the same order.
        allEntries.sort(Comparator
                .comparing((Entry e) -> e.name.toLowerCase(Locale.ROOT))
                .thenComparing(e -> class_7923.field_41178.method_10221(e.stack.method_7909()).toString()));
        // Starts unfiltered; the remembered query is applied later when method_25426 restores the
        // field text.
        applyFilter("");
    }

    @Override
    protected void method_25426() {
        // The same width and left computation is repeated in the click handler and in rendering;
        // all three must agree or clicks land on the wrong rows.
        int listWidth = Math.min(LIST_WIDTH, this.field_22789 - 40);
        int left = (this.field_22789 - listWidth) / 2;
        int clearButtonWidth = 20;
        int fieldGap = 4;
        // Field, gap and the 20-wide X button together fill the list width (336 + 4 + 20 = 360 at
        // full width); the 40 floor keeps the field usable on very narrow screens.
        int fieldWidth = Math.max(40, listWidth - clearButtonWidth - fieldGap);

        searchField = new class_342(this.field_22793, left, 40, fieldWidth, 20,
                class_2561.method_43471("screen.nearby_deposit.search_field"));
        searchField.method_47404(class_2561.method_43471("screen.nearby_deposit.search_placeholder"));
        // The listener is attached before the text is restored below, so restoring the text runs
        // the filter through onSearchTextChanged.
        searchField.method_1863(this::onSearchTextChanged);
        method_37063(searchField);

        // Clear-X parked just to the right of the search box, same height.
        method_37063(class_4185.method_46430(class_2561.method_43470("X"), button -> clearSearch())
                .method_46434(left + fieldWidth + fieldGap, 40, clearButtonWidth, 20)
                .method_46431());

        // El campo de texto no restaura texto por sí solo. Se recuerda el último
        // filtro durante la sesión actual y se vuelve a aplicar cada vez que se
        // abre la GUI. El valor inicial se conserva también al cambiar de escala GUI.
        searchField.method_1852(rememberedQuery);
        // Runs after the restored query has filtered the rows, so the remembered item is looked
        // for only among matching rows and stays unselected when it is filtered out.
        restoreRememberedSelection();

        searchButton = class_4185.method_46430(
                        class_2561.method_43471("screen.nearby_deposit.search_button"),
                        b -> confirmSearch())
                .method_46434(this.field_22789 / 2 - 102, this.field_22790 - 32, 100, 20)
                .method_46431();
        // Disabled until a row is selected, since confirmSearch does nothing without one.
        searchButton.field_22763 = selected != null;
        method_37063(searchButton);

        method_37063(class_4185.method_46430(
                        class_2561.method_43471("screen.nearby_deposit.search_cancel"),
                        b -> this.method_25419())
                .method_46434(this.field_22789 / 2 + 2, this.field_22790 - 32, 100, 20)
                .method_46431());

        method_48265(searchField);
    }

    /**
     * Each edit is remembered for the session and refilters; a null text counts as empty.
     */
    private void onSearchTextChanged(String raw) {
        rememberedQuery = raw == null ? "" : raw;
        applyFilter(rememberedQuery);
    }

    /**
     * Unlike a plain text edit, which keeps rememberedSelectedItem so the highlight can come back
     * when the item matches again, clearing also forgets the remembered item.
     */
    private void clearSearch() {
        rememberedQuery = "";
        rememberedSelectedItem = null;
        selected = null;
        scrollOffset = 0;
        // With the field present, setting empty text refilters through its change listener;
        // without it the filter runs directly.
        if (searchField != null) {
            searchField.method_1852("");
            method_25395(searchField);
        } else {
            applyFilter("");
        }
        if (searchButton != null) searchButton.field_22763 = false;
    }

    /**
     * Takes the first filtered row whose stack matches the remembered Item through method_31574,
     * and leaves selected null when none does.
     */
    private void restoreRememberedSelection() {
        selected = null;
        if (rememberedSelectedItem == null) return;

        for (Entry entry : filteredEntries) {
            if (entry.stack.method_31574(rememberedSelectedItem)) {
                selected = entry;
                break;
            }
        }
    }

    /**
     * Keeps entries whose normalized name contains the normalized query; an empty or
     * whitespace-only query shows every entry. For example "  Stone " becomes "stone" and keeps
     * every name whose lowercase form contains it.
     */
    private void applyFilter(String raw) {
        String query = normalize(raw);
        filteredEntries.clear();
        if (query.isEmpty()) {
            filteredEntries.addAll(allEntries);
        } else {
            for (Entry entry : allEntries) {
                if (normalize(entry.name).contains(query)) {
                    filteredEntries.add(entry);
                }
            }
        }
        // The old offset could point past the end of a shorter list, so scrolling restarts at the
        // top.
        scrollOffset = 0;
        // A selection that no longer matches is dropped, and the remembered item is then looked up
        // again, so narrowing and then widening the query brings the highlight back.
        if (selected != null && !filteredEntries.contains(selected)) {
            selected = null;
        }
        if (selected == null && rememberedSelectedItem != null) {
            restoreRememberedSelection();
        }
        // The constructor's first filter runs before searchButton exists, hence the null check.
        if (searchButton != null) searchButton.field_22763 = selected != null;
    }

    /**
     * strip trims Unicode whitespace at both ends, and Locale.ROOT keeps lowercasing independent
     * of the player's language.
     */
    private static String normalize(String value) {
        return value == null ? "" : value.strip().toLowerCase(Locale.ROOT);
    }

    private int listTop() {
        // Rows start below the search field, which sits at y 40 with height 20.
        return 68;
    }

    private int listBottom() {
        // Leaves 42 px at the bottom for the buttons placed at field_22790 - 32.
        return this.field_22790 - 42;
    }

    private int visibleRows() {
        // At least one row even on very short screens; with field_22790 at 240 the list spans
        // 68..198 and (198 - 68) / 18 = 7 rows.
        return Math.max(1, (listBottom() - listTop()) / ROW_HEIGHT);
    }

    private int maxScroll() {
        // Largest first-row index that still fills the view; 20 entries with 7 visible rows give
        // 13.
        return Math.max(0, filteredEntries.size() - visibleRows());
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Each wheel step moves three rows, upward for positive amounts, clamped to
        // 0..maxScroll(); purely horizontal scrolls go to super.
        if (verticalAmount != 0) {
            int dir = verticalAmount > 0 ? -1 : 1;
            scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset + dir * 3));
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            int listWidth = Math.min(LIST_WIDTH, this.field_22789 - 40);
            int left = (this.field_22789 - listWidth) / 2;
            if (mouseX >= left && mouseX < left + listWidth
                    && mouseY >= listTop() && mouseY < listBottom()) {
                // mouseY 100 gives row (100 - 68) / 18 = 1, so with scrollOffset 5 the click
                // selects index 6.
                int row = (int) ((mouseY - listTop()) / ROW_HEIGHT);
                int idx = scrollOffset + row;
                // The row check excludes the partial strip below the last full row, and the idx
                // check excludes empty space past the end of the list.
                if (row < visibleRows() && idx >= 0 && idx < filteredEntries.size()) {
                    selected = filteredEntries.get(idx);
                    // The Item is stored as well, so the choice survives refiltering and
                    // reopening.
                    rememberedSelectedItem = selected.stack.method_7909();
                    if (searchButton != null) searchButton.field_22763 = true;
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    private void confirmSearch() {
        if (selected == null || this.field_22787 == null) return;
        // Saves the current field text and the item, so reopening the screen shows the same query
        // and selection.
        rememberedQuery = searchField == null ? rememberedQuery : searchField.method_1882();
        rememberedSelectedItem = selected.stack.method_7909();
        class_1799 stack = selected.stack.method_46651(1);
        NearbyDepositClient.startSearch(stack, parent);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context, mouseX, mouseY, delta);
        int listWidth = Math.min(LIST_WIDTH, this.field_22789 - 40);
        int left = (this.field_22789 - listWidth) / 2;

        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 18, 0xFFFFFF);

        int top = listTop();
        int bottom = listBottom();
        context.method_25294(left, top, left + listWidth, bottom, 0xB0101010);

        int rows = visibleRows();
        // Draws only rows scrollOffset..scrollOffset+rows-1 and stops early when the list runs
        // out; the selected row gets one highlight, and otherwise a hovered row gets another.
        for (int row = 0; row < rows; row++) {
            int idx = scrollOffset + row;
            if (idx >= filteredEntries.size()) break;
            Entry entry = filteredEntries.get(idx);
            int y = top + row * ROW_HEIGHT;
            if (entry == selected) {
                context.method_25294(left + 2, y + 1, left + listWidth - 2, y + ROW_HEIGHT - 1, 0x805080A0);
            } else if (mouseX >= left && mouseX < left + listWidth && mouseY >= y && mouseY < y + ROW_HEIGHT) {
                context.method_25294(left + 2, y + 1, left + listWidth - 2, y + ROW_HEIGHT - 1, 0x403C3C3C);
            }
            // The width budget listWidth - 14 matches the 7 px inset used for the text on each
            // side.
            String text = this.field_22793.method_27523(entry.name, listWidth - 14);
            context.method_25303(this.field_22793, text, left + 7, y + 5, 0xE0E0E0);
        }

        if (filteredEntries.isEmpty()) {
            context.method_27534(this.field_22793,
                    class_2561.method_43471("screen.nearby_deposit.search_empty"),
                    this.field_22789 / 2, top + 12, 0xAAAAAA);
        }

        // Shows the first visible position over the total; an empty list reads "1 / 1" because of
        // the max.
        String counter = (scrollOffset + 1) + " / " + Math.max(1, filteredEntries.size());
        context.method_27535(this.field_22793, class_2561.method_43470(counter),
                left + listWidth - 58, bottom - 12, 0x888888);

        // super draws the widgets after the list, so they appear on top of it.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25419() {
        // Returns to the parent screen that opened this one.
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Pairs the stored stack with the display name captured when the list was built, so filtering
     * and sorting never read names again.
     */
    private record Entry(class_1799 stack, String name) {
    }
}
