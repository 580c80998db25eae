/*
 * Moves every stack of the focused slot's item to the other side of an open container screen, with
 * one quick-move click per matching slot, all through reflection on intermediary names. transfer
 * reads the focused slot from the screen and resolves its item. It then sorts the handler's slots
 * into player and container groups and, for each matching slot in the opposite group, invokes the
 * screen's four-argument method_2383 with the field_7794 constant. The helpers walk superclass
 * chains to find fields and methods by name and parameter count, and any lookup or invocation
 * failure is caught in transfer and only printed.
 */
package cl.welvonor.rowswapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class QuickTransferController {
    /**
     * Compared by exact runtime class name in isPlayerInventory.
     */
    private static final String PLAYER_INVENTORY_CLASS = "net.minecraft.class_1661";
    /**
     * Loaded with Class.forName to test method return types in getItemObject.
     */
    private static final String ITEM_CLASS = "net.minecraft.class_1792";

    /**
     * Returns before any click on a null screen, a missing focused slot, a focused slot failing
     * either boolean check, a null lookup result, or a handler whose field_7761 is not Iterable.
     */
    public static void transfer(Object screenObject) {
        if (screenObject == null) return;

        try {
            Object focusedSlot = getField(screenObject, "field_2787");
            if (focusedSlot == null) return;

            if (!booleanMethod(focusedSlot, "method_7682") || !booleanMethod(focusedSlot, "method_7681")) {
                return;
            }

            Object sourceInventory = getField(focusedSlot, "field_7871");
            // Remembered so the click loop picks slots from the other group: a focused player slot
            // means only container slots are clicked, and the reverse.
            boolean sourceIsPlayer = isPlayerInventory(sourceInventory);

            Object sourceStack = invokeNoArgs(focusedSlot, "method_7677");
            if (sourceStack == null) return;

            // Items are later compared by reference, so every candidate stack must share this
            // exact object.
            Object targetItem = getItemObject(sourceStack);
            if (targetItem == null) return;

            Object handler = invokeNoArgs(screenObject, "method_17577");
            if (handler == null) return;

            Object slotsObject = getField(handler, "field_7761");
            if (!(slotsObject instanceof Iterable<?> slotsIterable)) return;

            // Null entries are dropped here, and the same list is reused by the click loop so it
            // does not walk field_7761 again.
            List<Object> slots = new ArrayList<>();
            int playerSlots = 0;
            int openContainerSlots = 0;

            // Example: 27 container slots and 36 player slots give openContainerSlots 27 and
            // playerSlots 36, which passes the check below; 5 container slots fails, and so does
            // 10 because 10 % 9 is 1.
            for (Object slot : slotsIterable) {
                if (slot == null) continue;
                slots.add(slot);

                Object inventory = getField(slot, "field_7871");
                if (isPlayerInventory(inventory)) {
                    playerSlots++;
                } else {
                    openContainerSlots++;
                }
            }

            // Only act on screens with a full player inventory and a container made of whole 9-slot rows
            if (playerSlots < 27 || openContainerSlots < 9 || openContainerSlots % 9 != 0) {
                return;
            }

            // Resolved once, after the layout check, and reused for every click; method_2383 is
            // the first declared method with that name and exactly four parameters found walking
            // up from the screen's class.
            Class<?> slotActionTypeClass = Class.forName("net.minecraft.class_1713");
            Object quickMoveAction = slotActionTypeClass.getField("field_7794").get(null);
            Method clickSlot = findMethodByName(screenObject.getClass(), "method_2383", 4);
            clickSlot.setAccessible(true);

            // Quick-move every matching stack from the side opposite to the focused slot
            for (Object slot : slots) {
                Object inventory = getField(slot, "field_7871");
                // Skips slots on the same side as the focused one, so the focused slot itself is
                // never clicked.
                if (isPlayerInventory(inventory) == sourceIsPlayer) continue;
                if (!booleanMethod(slot, "method_7682") || !booleanMethod(slot, "method_7681")) continue;

                Object stack = invokeNoArgs(slot, "method_7677");
                if (stack == null) continue;
                // Reference equality on the item object only: count and other stack data are
                // ignored, so partial stacks of the same item move too.
                if (getItemObject(stack) != targetItem) continue;

                // field_7874 must be a Number, otherwise the cast throws and the catch ends the
                // loop, with earlier clicks already applied.
                int slotId = ((Number) getField(slot, "field_7874")).intValue();
                clickSlot.invoke(screenObject, slot, slotId, 0, quickMoveAction);
            }
        } catch (Throwable error) {
            System.err.println("[OrD3n] Error en recolectar todos (\u00d1): " + error);
        }
    }

    /**
     * Returns the result of the first non-static, no-argument method, walking up from the stack's
     * class, whose return type is ITEM_CLASS or a subtype. Order within a class follows
     * getDeclaredMethods, which is unspecified. Returns null when nothing matches.
     */
    private static Object getItemObject(Object stack) throws Exception {
        Class<?> itemClass = Class.forName(ITEM_CLASS);
        for (Class<?> type = stack.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 0
                        || !itemClass.isAssignableFrom(method.getReturnType())) {
                    continue;
                }
                method.setAccessible(true);
                return method.invoke(stack);
            }
        }
        return null;
    }

    /**
     * Checks the superclass chain by exact name only, so subclasses count but interfaces are not
     * checked; null gives false.
     */
    private static boolean isPlayerInventory(Object inventory) {
        if (inventory == null) return false;
        for (Class<?> type = inventory.getClass(); type != null; type = type.getSuperclass()) {
            if (PLAYER_INVENTORY_CLASS.equals(type.getName())) {
                return true;
            }
        }
        return false;
    }

    private static boolean booleanMethod(Object target, String methodName) throws Exception {
        // Boolean.TRUE.equals turns a null or non-Boolean result into false instead of throwing on
        // unboxing.
        return Boolean.TRUE.equals(invokeNoArgs(target, methodName));
    }

    /**
     * Throws NoSuchMethodException when no zero-parameter method of that name exists up the chain;
     * setAccessible allows calling non-public methods.
     */
    private static Object invokeNoArgs(Object target, String methodName) throws Exception {
        Method method = findMethodByName(target.getClass(), methodName, 0);
        method.setAccessible(true);
        return method.invoke(target);
    }

    private static Object getField(Object target, String fieldName) throws Exception {
        Field field = findField(target.getClass(), fieldName);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Returns the first field with the name from the class or its nearest superclass, so a
     * subclass field hides a same-named one above it.
     */
    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        Class<?> current = type;
        while (current != null) {
            try {
                return current.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Matches on name and parameter count only, so among overloads with equal counts the first one
     * getDeclaredMethods yields wins.
     */
    private static Method findMethodByName(Class<?> type, String name, int parameterCount) throws NoSuchMethodException {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            for (Method method : current.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == parameterCount) {
                    return method;
                }
            }
        }
        throw new NoSuchMethodException(name + "/" + parameterCount);
    }

    private QuickTransferController() {
    }
}
