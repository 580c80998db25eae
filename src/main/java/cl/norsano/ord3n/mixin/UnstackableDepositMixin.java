/*
 * When the source is non-null, not method_7960 and has method_7914 equal to 1, this injection at
 * the start of containerContains scans the handler's slots and forces a true result on the first
 * match.
 */
package cl.norsano.ord3n.mixin;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "cl.welvonor.nearbydeposit.client.ClientDepositController")
abstract class UnstackableDepositMixin {

    // An unstackable item (max stack size 1) counts as contained when an equal item
    // already sits in one of the container's own slots.
    @Inject(method = "containerContains", at = @At("HEAD"), cancellable = true)
    private static void ord3n$allowSameUnstackableItem(
        class_1703 handler,
        class_1661 inventoryHolder,
        class_1799 source,
        CallbackInfoReturnable<Boolean> callback
    ) {
        if (source == null || source.method_7960() || source.method_7914() != 1) return;

        for (class_1735 slot : handler.field_7761) {
            // Slots are skipped by identity of field_7871, so only slots of other inventories can
            // match.
            if (slot.field_7871 == inventoryHolder) continue;

            class_1799 stored = slot.method_7677();
            if (!stored.method_7960() && class_1799.method_7984(source, stored)) {
                // Setting the value on this cancellable callback ends containerContains with true;
                // without a match the original body runs unchanged.
                callback.setReturnValue(true);
                return;
            }
        }
    }
}
