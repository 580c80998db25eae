/*
 * Hooks class_465 screens so that key presses, clicks, drawing and closing reach the row-swapping
 * and block-selection controllers. Block selection takes precedence over row swapping for clicks
 * and drawing, and both controllers are told when a screen closes.
 */
package cl.welvonor.rowswapper.mixin;

import cl.welvonor.rowswapper.BlockSelectionController;
import cl.welvonor.rowswapper.QuickTransferController;
import cl.welvonor.rowswapper.RowSwapController;
import cl.welvonor.rowswapper.RowSwapperClient;

import net.minecraft.class_332;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_465.class)
public abstract class HandledScreenMixin {
    /**
     * Keys are checked in order: transfer, toggle, then block. Setting a return value cancels the
     * screen's own handling. The toggle key is always consumed, even when block selection takes
     * it, while the block key is consumed only if activateFromRowMode returns true.
     */
    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void row_swapper$keyPressed(int keyCode, int scanCode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        class_465<?> screen = (class_465<?>) (Object) this;

        if (RowSwapperClient.matchesTransferKey(keyCode, scanCode)) {
            QuickTransferController.transfer(screen);
            cir.setReturnValue(true);
        } else if (RowSwapperClient.matchesToggleKey(keyCode, scanCode)) {
            if (!BlockSelectionController.consumeToggleIfBlockActive(screen)) {
                RowSwapController.toggle(screen);
            }
            cir.setReturnValue(true);
        } else if (RowSwapperClient.matchesBlockKey(keyCode, scanCode)
                && BlockSelectionController.activateFromRowMode(screen)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void row_swapper$mouseClicked(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        class_465<?> screen = (class_465<?>) (Object) this;
        // While block selection is active, row swapping never sees the click, and a click it does
        // not handle falls through to the screen.
        if (BlockSelectionController.isActive(screen)) {
            if (BlockSelectionController.handleClick(screen, mouseX, mouseY, button)) {
                cir.setReturnValue(true);
            }
            return;
        }

        if (RowSwapController.handleClick(screen, mouseX, mouseY, button)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Injected at TAIL so the overlay is drawn on top of the screen's own rendering.
     */
    @Inject(method = "render", at = @At("TAIL"))
    private void row_swapper$render(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        class_465<?> screen = (class_465<?>) (Object) this;
        if (BlockSelectionController.isActive(screen)) {
            BlockSelectionController.render(screen, context, mouseX, mouseY);
        } else {
            RowSwapController.render(screen, context, mouseX, mouseY);
        }
    }

    @Inject(method = "removed", at = @At("TAIL"))
    private void row_swapper$removed(CallbackInfo ci) {
        class_465<?> screen = (class_465<?>) (Object) this;
        // Both controllers are notified, whichever mode was active.
        BlockSelectionController.onScreenClosed(screen);
        RowSwapController.onScreenClosed(screen);
    }
}
