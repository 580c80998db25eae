/*
 * Shows a 9 by 3 grid of the player's main inventory slots, and each left click on a cell toggles
 * its lock in SlotLockConfig.INSTANCE. method_25426 centres the grid and adds a button that calls
 * method_25419. method_25394 draws every cell from the lock state and the live inventory.
 * method_25402 and the hover drawing both map the mouse to a grid index through getSlotAt, so what
 * is drawn and what is clicked always agree. Closing hands control back to the screen given to the
 * constructor.
 */
package cl.welvonor.nearbydeposit.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class SlotLockScreen extends class_437 {
    /**
     * Grid index 0 maps to inventory index 9, so the 27 cells cover inventory indices 9 to 35,
     * while SlotLockConfig is read and toggled with the grid index itself.
     */
    private static final int INVENTORY_SLOT_OFFSET = 9;
    private static final int COLUMNS = 9;
    private static final int ROWS = 3;
    /**
     * Cells are placed 22 pixels apart but only 20 pixels are drawn and clickable, which leaves a
     * 2 pixel gap on the right and bottom of each cell.
     */
    private static final int CELL_SIZE = 22;
    private static final int GRID_WIDTH = COLUMNS * CELL_SIZE;
    private static final int GRID_HEIGHT = ROWS * CELL_SIZE;

    private final class_437 parent;
    private int gridX;
    private int gridY;

    public SlotLockScreen(class_437 parent) {
        super(class_2561.method_43471("screen.nearby_deposit.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Recomputed on every init so the grid stays centred after a resize, and getSlotAt depends
        // on these values being set. With a width of 400, gridX is (400 - 198) / 2 = 101.
        gridX = (this.field_22789 - GRID_WIDTH) / 2;
        gridY = (this.field_22790 - GRID_HEIGHT) / 2 - 5;

        // The button is 100 wide, centred by subtracting half its width, and sits 38 pixels below
        // the grid, under the locked count line.
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.nearby_deposit.done"), button -> method_25419())
                .method_46434(this.field_22789 / 2 - 50, gridY + GRID_HEIGHT + 38, 100, 20)
                .method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, this.field_22789 / 2, gridY - 42, 0xFFFFFF);
        context.method_27534(
                field_22793,
                class_2561.method_43471("screen.nearby_deposit.instructions"),
                this.field_22789 / 2,
                gridY - 27,
                0xCFCFCF);
        context.method_27534(
                field_22793,
                class_2561.method_43471("screen.nearby_deposit.hotbar"),
                this.field_22789 / 2,
                gridY - 15,
                0xAAAAAA);

        // Only the 27 main inventory slots above the hotbar are shown
        for (int index = 0; index < COLUMNS * ROWS; index++) {
            int x = gridX + (index % COLUMNS) * CELL_SIZE;
            int y = gridY + (index / COLUMNS) * CELL_SIZE;
            boolean locked = SlotLockConfig.INSTANCE.isLocked(index);
            // The 0xB0 alpha byte keeps the fill translucent, and locked cells switch to a red
            // fill and a brighter red border.
            int cellFill = locked ? 0xB04F1919 : 0xB0222222;
            int border = locked ? 0xFFFF5555 : 0xFF8B8B8B;

            context.method_25294(x, y, x + CELL_SIZE - 2, y + CELL_SIZE - 2, cellFill);
            context.method_49601(x, y, CELL_SIZE - 2, CELL_SIZE - 2, border);

            // Without a player only the cell backgrounds and lock marks are drawn.
            if (field_22787 != null && field_22787.field_1724 != null) {
                var stack = field_22787.field_1724.method_31548().method_5438(index + INVENTORY_SLOT_OFFSET);
                context.method_51427(stack, x + 2, y + 2);
                context.method_51431(field_22793, stack, x + 2, y + 2);
            }

            if (locked) {
                // Drawn after the item so the red overlay and the X sit on top of the item icon.
                context.method_25294(x + 1, y + 1, x + CELL_SIZE - 3, y + CELL_SIZE - 3, 0x603F0000);
                context.method_25300(field_22793, "X", x + 10, y + 6, 0xFFFF7777);
            }
        }

        context.method_27534(
                field_22793,
                class_2561.method_43469("screen.nearby_deposit.locked_count", SlotLockConfig.INSTANCE.getLockedCount()),
                this.field_22789 / 2,
                gridY + GRID_HEIGHT + 14,
                0xFFFFFF);

        // The parent drawing, which includes the button added in method_25426, runs before the
        // method_51446 call for the hovered stack, so that drawing ends up above the grid and the
        // button.
        super.method_25394(context, mouseX, mouseY, delta);

        int hovered = getSlotAt(mouseX, mouseY);
        if (hovered >= 0 && field_22787 != null && field_22787.field_1724 != null) {
            var hoveredStack = field_22787.field_1724.method_31548().method_5438(hovered + INVENTORY_SLOT_OFFSET);
            if (!hoveredStack.method_7960()) {
                context.method_51446(field_22793, hoveredStack, mouseX, mouseY);
            }
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only a left click inside a cell toggles a lock and consumes the event. Other buttons and
        // clicks in the gaps fall through to the parent handling, which is what reaches the
        // button.
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            int slot = getSlotAt(mouseX, mouseY);
            if (slot >= 0) {
                SlotLockConfig.INSTANCE.toggle(slot);
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25419() {
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    private int getSlotAt(double mouseX, double mouseY) {
        // Bounds are half-open, so mouseX equal to gridX + 198 is already outside the grid.
        if (mouseX < gridX || mouseY < gridY || mouseX >= gridX + GRID_WIDTH || mouseY >= gridY + GRID_HEIGHT) {
            return -1;
        }

        int column = ((int) mouseX - gridX) / CELL_SIZE;
        int row = ((int) mouseY - gridY) / CELL_SIZE;
        // With gridX 101, mouseX 150 gives offset 49, column 2 and localX 5, which is inside a
        // cell. mouseX 143 gives localX 20, which lands in the 2 pixel gap, so -1 is returned.
        int localX = ((int) mouseX - gridX) % CELL_SIZE;
        int localY = ((int) mouseY - gridY) % CELL_SIZE;
        if (localX >= CELL_SIZE - 2 || localY >= CELL_SIZE - 2) {
            return -1;
        }

        int slot = row * COLUMNS + column;
        return slot < COLUMNS * ROWS ? slot : -1;
    }
}
