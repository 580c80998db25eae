/*
 * Lets the player mark a rectangle of slots on a class_465 screen and then move it or swap it with
 * a block of the same shape elsewhere. All state is static: activeScreen owns the mode, the first
 * left click sets firstCorner, the second sets sourceBlock, and later clicks try destinations. An
 * empty destination that can hold each stack is filled with plain slot clicks, and every other
 * case goes to RowSwapController through reflection. render previews from the same fields, and
 * cancel, success or onScreenClosed clear them. Messages are shown through actionBar.
 */
package cl.welvonor.rowswapper;

import cl.welvonor.rowswapper.mixin.HandledScreenAccessor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1713;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.lwjgl.glfw.GLFW;

/**
 * Extensión del modo de filas: su activación parte desde ese mismo estado
 * y su destino reutiliza allí la validación y el intercambio del modo de filas.
 */
public final class BlockSelectionController {
    /**
     * Blue marks the chosen source and green the preview under the mouse. The top byte is alpha,
     * so fills are translucent and borders are opaque.
     */
    private static final int SOURCE_FILL = 0x5030A0FF;
    private static final int HOVER_FILL = 0x5040D080;
    private static final int SOURCE_BORDER = 0xFF60B8FF;
    private static final int HOVER_BORDER = 0xFF70F0A0;
    /**
     * Hit boxes and highlights assume a 16 by 16 area measured from each slot's x and y, which are
     * relative to the screen origin.
     */
    private static final int SLOT_SIZE = 16;
    /**
     * Largest pixel step allowed between neighbouring distinct columns or rows. With columns at 8,
     * 26 and 44, dropping 26 leaves a step of 36 and the shape fails.
     */
    private static final int MAX_GAP = 20;

    /**
     * Compared with == everywhere, so only that exact screen instance reacts; null means block
     * mode is off.
     */
    private static Object activeScreen;
    private static SlotRef firstCorner;
    private static List<SlotRef> sourceBlock;
    /**
     * Top-left coordinates of sourceBlock, used to carry each source offset over to the
     * destination; they only matter while sourceBlock is set.
     */
    private static int sourceMinX;
    private static int sourceMinY;

    private BlockSelectionController() {
    }

    public static boolean isActive(Object screen) {
        return activeScreen == screen;
    }

    /**
     * Returns true, after cancelling with a message, only when this screen owns block mode, so the
     * caller can stop handling that input.
     */
    public static boolean consumeToggleIfBlockActive(Object screen) {
        if (activeScreen != screen) return false;
        cancel(true);
        return true;
    }

    /**
     * Block mode can start only while RowSwapController has row mode on the same screen. Row mode
     * is ended without its own message so only the enabled message shows, and both selection steps
     * start empty.
     */
    public static boolean activateFromRowMode(Object screen) {
        if (!isRowModeActive(screen)) return false;
        cancelRowModeSilently();
        activeScreen = screen;
        firstCorner = null;
        sourceBlock = null;
        actionBar("message.row_swapper.block_enabled");
        return true;
    }

    public static boolean handleClick(Object screenObj, double mouseX, double mouseY, int button) {
        if (activeScreen != screenObj) return false;

        // Right click cancels, and any other non-left button is swallowed so it does nothing while
        // the mode is active.
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            cancel(true);
            return true;
        }
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) return true;

        SlotRef clicked = findClickedSlot(screenObj, mouseX, mouseY);
        if (clicked == null) {
            actionBar("message.row_swapper.block_invalid_slot");
            return true;
        }

        // A failed step keeps the earlier steps, so the player retries only the step that failed.
        if (firstCorner == null) {
            firstCorner = clicked;
            actionBar("message.row_swapper.block_first_corner");
            return true;
        }

        if (sourceBlock == null) {
            List<SlotRef> source = buildRectangle(screenObj, firstCorner, clicked);
            // An invalid rectangle keeps firstCorner, so the next click retries the second corner.
            if (source == null || source.isEmpty()) {
                actionBar("message.row_swapper.block_invalid_shape");
                return true;
            }
            sourceBlock = source;
            // Minimum x and minimum y are taken separately, so together they describe the
            // rectangle's top-left even when no slot sits exactly there.
            sourceMinX = source.stream().mapToInt(SlotRef::x).min().orElse(firstCorner.x());
            sourceMinY = source.stream().mapToInt(SlotRef::y).min().orElse(firstCorner.y());
            actionBar("message.row_swapper.block_selected");
            return true;
        }

        // Every source slot must map to an enabled slot at the same offset. A partial fit yields
        // null and keeps sourceBlock for another try.
        List<SlotRef> destination = buildDestination(screenObj, clicked, sourceBlock, sourceMinX, sourceMinY);
        if (destination == null || destination.size() != sourceBlock.size()) {
            actionBar("message.row_swapper.block_destination_invalid");
            return true;
        }

        // Si origen y destino se superponen, no se intenta el cambio.
        if (overlaps(sourceBlock, destination)) {
            actionBar("message.row_swapper.block_overlap");
            return true;
        }

        boolean changed;
        if (screenObj instanceof class_465<?> handled) {
            // Both id lists keep the row-major order from buildRectangle, so index i of the source
            // pairs with index i of the destination.
            if (destinationIsEmpty(handled, destination) && canMoveIntoEmpty(handled, sourceBlock, destination)) {
                changed = moveIntoEmpty(handled, sourceBlock, destination);
            } else {
                List<Integer> source = ids(sourceBlock);
                List<Integer> target = ids(destination);
                changed = invokeCanSwap(screenObj, source, target)
                        && invokeSwap(screenObj, source, target);
            }
        } else {
            // A screen that is not a class_465 never changes anything and always reports an error.
            changed = false;
        }

        // Only success clears the mode; on failure the selection stays so another destination can
        // be tried.
        if (changed) {
            actionBar("message.row_swapper.block_done");
            clear();
        } else {
            actionBar("message.row_swapper.block_error");
        }
        return true;
    }

    /**
     * Draws only when this screen owns the mode and the context is a class_332. With a source
     * chosen, it previews the hovered destination only if a click there would pass the size and
     * overlap checks. Before that, it previews the rectangle from firstCorner to the hovered slot,
     * and shapes that buildRectangle rejects show nothing.
     */
    public static void render(Object screenObj, Object contextObj, int mouseX, int mouseY) {
        if (activeScreen != screenObj || !(contextObj instanceof class_332 context)) return;

        if (sourceBlock != null) {
            drawSlots(screenObj, context, sourceBlock, SOURCE_FILL, SOURCE_BORDER);
            SlotRef hover = findClickedSlot(screenObj, mouseX, mouseY);
            if (hover != null) {
                List<SlotRef> destination = buildDestination(screenObj, hover, sourceBlock, sourceMinX, sourceMinY);
                if (destination != null
                        && destination.size() == sourceBlock.size()
                        && !overlaps(sourceBlock, destination)) {
                    drawSlots(screenObj, context, destination, HOVER_FILL, HOVER_BORDER);
                }
            }
            return;
        }

        if (firstCorner != null) {
            SlotRef hover = findClickedSlot(screenObj, mouseX, mouseY);
            if (hover != null) {
                List<SlotRef> preview = buildRectangle(screenObj, firstCorner, hover);
                if (preview != null) {
                    drawSlots(screenObj, context, preview, HOVER_FILL, HOVER_BORDER);
                }
            }
            // Drawn last so the blue corner stays visible over the green preview.
            drawSlots(screenObj, context, List.of(firstCorner), SOURCE_FILL, SOURCE_BORDER);
        }
    }

    public static void onScreenClosed(Object screen) {
        if (activeScreen == screen) clear();
    }

    /**
     * Keeps the enabled slots inside the two corners' bounding box, sorted by row then column. For
     * example, corners at (8,18) and (26,36) over a full 2 by 2 give 2 columns, 2 rows and 4
     * slots. If one of those slots is disabled, only 3 remain, 3 != 4, and the shape is refused.
     */
    private static List<SlotRef> buildRectangle(Object screenObj, SlotRef first, SlotRef second) {
        int minX = Math.min(first.x(), second.x());
        int maxX = Math.max(first.x(), second.x());
        int minY = Math.min(first.y(), second.y());
        int maxY = Math.max(first.y(), second.y());

        List<SlotRef> selected = allEnabledSlots(screenObj).stream()
                .filter(slot -> slot.x() >= minX && slot.x() <= maxX
                        && slot.y() >= minY && slot.y() <= maxY)
                .sorted(Comparator.comparingInt(SlotRef::y).thenComparingInt(SlotRef::x))
                .toList();
        if (selected.isEmpty()) return null;

        // Evita usar filas y columnas de diferentes tamaños (forma de L, T u otra).
        // El rectángulo declarado debe estar completamente habilitado y sin huecos.
        List<Integer> columns = distinctSortedX(selected);
        List<Integer> rows = distinctSortedY(selected);
        if (!isContiguous(columns) || !isContiguous(rows)) return null;
        if (selected.size() != columns.size() * rows.size()) return null;
        return new ArrayList<>(selected);
    }

    private static List<SlotRef> buildDestination(Object screenObj, SlotRef start, List<SlotRef> source,
                                                  int sourceMinX, int sourceMinY) {
        List<SlotRef> all = allEnabledSlots(screenObj);
        List<SlotRef> result = new ArrayList<>(source.size());
        for (SlotRef original : source) {
            // Each slot keeps its offset from the source top-left. With source minimum (8,18),
            // original (26,18) and start (62,54), the target is (80,54).
            int x = start.x() + (original.x() - sourceMinX);
            int y = start.y() + (original.y() - sourceMinY);
            SlotRef found = findByCoordinates(all, x, y);
            if (found == null) return null;
            result.add(found);
        }
        return result;
    }

    /**
     * The screen origin from HandledScreenAccessor is added to each slot's relative position, and
     * the first enabled slot containing the point is returned.
     */
    private static SlotRef findClickedSlot(Object screenObj, double mouseX, double mouseY) {
        if (!(screenObj instanceof class_465<?> screen)) return null;
        var accessor = (HandledScreenAccessor) screen;
        int originX = accessor.row_swapper$getX();
        int originY = accessor.row_swapper$getY();

        for (SlotRef slot : allEnabledSlots(screenObj)) {
            int left = originX + slot.x();
            int top = originY + slot.y();
            if (mouseX >= left && mouseX < left + SLOT_SIZE
                    && mouseY >= top && mouseY < top + SLOT_SIZE) {
                return slot;
            }
        }
        return null;
    }

    private static List<SlotRef> allEnabledSlots(Object screenObj) {
        List<SlotRef> result = new ArrayList<>();
        if (!(screenObj instanceof class_465<?> screen)) return result;
        // Only slots whose method_7682 is true are kept. field_7874 becomes the id later given to
        // method_7611 and to the clicks, and field_7873 and field_7872 become x and y.
        for (var slot : screen.method_17577().field_7761) {
            if (slot != null && slot.method_7682()) {
                result.add(new SlotRef(slot.field_7874, slot.field_7873, slot.field_7872));
            }
        }
        return result;
    }

    private static boolean destinationIsEmpty(class_465<?> screen, List<SlotRef> destination) {
        var handler = screen.method_17577();
        for (SlotRef slot : destination) {
            // Returns false as soon as any destination slot has method_7681 true, and an empty
            // list counts as empty.
            if (handler.method_7611(slot.id()).method_7681()) return false;
        }
        return true;
    }

    private static boolean canMoveIntoEmpty(class_465<?> screen, List<SlotRef> source,
                                            List<SlotRef> destination) {
        var client = class_310.method_1551();
        if (client.field_1724 == null) return false;
        var handler = screen.method_17577();
        // The cursor stack must be empty, because moveIntoEmpty moves each stack through two
        // clicks and judges success by the cursor being empty afterwards.
        if (!handler.method_34255().method_7960()) return false;

        for (int index = 0; index < source.size(); index++) {
            var from = handler.method_7611(source.get(index).id());
            var to = handler.method_7611(destination.get(index).id());
            var stack = from.method_7677();
            // Empty source slots are skipped. Each other stack must pass method_7674 for the
            // player, method_7680 on its paired slot, and the method_7947 against method_7676
            // bound, or the whole move is refused before any click is sent.
            if (stack.method_7960()) continue;
            if (!from.method_7674(client.field_1724)
                    || !to.method_7680(stack)
                    || stack.method_7947() > to.method_7676(stack)) {
                return false;
            }
        }
        return true;
    }

    private static boolean moveIntoEmpty(class_465<?> screen, List<SlotRef> source,
                                         List<SlotRef> destination) {
        var client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1761 == null) return false;
        var handler = screen.method_17577();
        try {
            for (int index = 0; index < source.size(); index++) {
                var from = handler.method_7611(source.get(index).id());
                if (!from.method_7681()) continue;
                int fromId = source.get(index).id();
                int toId = destination.get(index).id();
                // Two clicks per filled slot, with button 0 and class_1713.field_7790, sent
                // through field_1761 for the handler's field_7763: first on the source slot, then
                // on its paired destination.
                client.field_1761.method_2906(
                        handler.field_7763,
                        fromId,
                        0,
                        class_1713.field_7790,
                        client.field_1724);
                client.field_1761.method_2906(
                        handler.field_7763,
                        toId,
                        0,
                        class_1713.field_7790,
                        client.field_1724);
            }
            // Success means the cursor ended empty after the last click. Any exception reports
            // failure, and clicks already sent stay sent.
            return handler.method_34255().method_7960();
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static void drawSlots(Object screenObj, class_332 context, List<SlotRef> slots, int fill, int border) {
        if (!(screenObj instanceof class_465<?> screen)) return;
        var accessor = (HandledScreenAccessor) screen;
        int originX = accessor.row_swapper$getX();
        int originY = accessor.row_swapper$getY();

        for (SlotRef slot : slots) {
            int left = originX + slot.x();
            int top = originY + slot.y();
            // Fills the 16 by 16 box, then draws four one-pixel edges inside it as the border.
            context.method_25294(left, top, left + SLOT_SIZE, top + SLOT_SIZE, fill);
            context.method_25294(left, top, left + SLOT_SIZE, top + 1, border);
            context.method_25294(left, top + SLOT_SIZE - 1, left + SLOT_SIZE, top + SLOT_SIZE, border);
            context.method_25294(left, top, left + 1, top + SLOT_SIZE, border);
            context.method_25294(left + SLOT_SIZE - 1, top, left + SLOT_SIZE, top + SLOT_SIZE, border);
        }
    }

    /**
     * Reads RowSwapController's static activeScreen field by name, and any lookup or access
     * failure counts as row mode being off.
     */
    private static boolean isRowModeActive(Object screen) {
        try {
            var field = RowSwapController.class.getDeclaredField("activeScreen");
            field.setAccessible(true);
            return field.get(null) == screen;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Calls RowSwapController's cancel with false so row mode ends without its message. Failures
     * are ignored, which leaves row mode as it was.
     */
    private static void cancelRowModeSilently() {
        try {
            var method = RowSwapController.class.getDeclaredMethod("cancel", boolean.class);
            method.setAccessible(true);
            method.invoke(null, false);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Only a Boolean.TRUE result counts as allowed, while null, any other result or an exception
     * refuses the swap.
     */
    private static boolean invokeCanSwap(Object screen, List<Integer> source, List<Integer> destination) {
        try {
            var method = findDeclaredByName(RowSwapController.class, "canSwap", 3);
            method.setAccessible(true);
            return Boolean.TRUE.equals(method.invoke(null, screen, source, destination));
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * The swap counts as done whenever the call returns without throwing, and any value swapRows
     * returns is not looked at.
     */
    private static boolean invokeSwap(Object screen, List<Integer> source, List<Integer> destination) {
        try {
            var method = findDeclaredByName(RowSwapController.class, "swapRows", 3);
            method.setAccessible(true);
            method.invoke(null, screen, source, destination);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Matches on name and parameter count only and returns the first declared match, so argument
     * types are not checked before invoke.
     */
    private static Method findDeclaredByName(Class<?> type, String name, int parameters)
            throws NoSuchMethodException {
        for (var method : type.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == parameters) {
                return method;
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static void actionBar(String translationKey) {
        var client = class_310.method_1551();
        if (client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43471(translationKey), true);
        }
    }

    private static void cancel(boolean notify) {
        clear();
        if (notify) actionBar("message.row_swapper.cancelled");
    }

    /**
     * Resets every field, including activeScreen, so after this call no screen owns the mode.
     */
    private static void clear() {
        activeScreen = null;
        firstCorner = null;
        sourceBlock = null;
        sourceMinX = 0;
        sourceMinY = 0;
    }

    private static List<Integer> ids(List<SlotRef> slots) {
        List<Integer> result = new ArrayList<>(slots.size());
        for (SlotRef slot : slots) result.add(slot.id());
        return result;
    }

    /**
     * Compares slot ids rather than coordinates, and a single shared slot is enough to reject the
     * destination.
     */
    private static boolean overlaps(List<SlotRef> source, List<SlotRef> destination) {
        Set<Integer> sourceIds = new HashSet<>();
        for (SlotRef slot : source) sourceIds.add(slot.id());
        for (SlotRef slot : destination) {
            if (sourceIds.contains(slot.id())) return true;
        }
        return false;
    }

    private static SlotRef findByCoordinates(List<SlotRef> slots, int x, int y) {
        for (SlotRef slot : slots) {
            if (slot.x() == x && slot.y() == y) return slot;
        }
        return null;
    }

    /**
     * The LinkedHashSet keeps the sorted order while dropping duplicates, so [26, 8, 26] becomes
     * [8, 26].
     */
    private static List<Integer> distinctSortedX(List<SlotRef> slots) {
        Set<Integer> values = new LinkedHashSet<>();
        slots.stream().map(SlotRef::x).sorted().forEach(values::add);
        return new ArrayList<>(values);
    }

    private static List<Integer> distinctSortedY(List<SlotRef> slots) {
        Set<Integer> values = new LinkedHashSet<>();
        slots.stream().map(SlotRef::y).sorted().forEach(values::add);
        return new ArrayList<>(values);
    }

    private static boolean isContiguous(List<Integer> values) {
        // Each step must be positive and at most MAX_GAP, and a single row or column always counts
        // as contiguous.
        if (values.size() <= 1) return true;
        for (int i = 1; i < values.size(); i++) {
            int gap = values.get(i) - values.get(i - 1);
            if (gap <= 0 || gap > MAX_GAP) return false;
        }
        return true;
    }

    /**
     * id is the slot index used with the handler; x and y are pixel offsets from the screen
     * origin.
     */
    private record SlotRef(int id, int x, int y) {
    }
}
