/*
 * Intercepts keyPressed at HEAD on every class_465 screen. When NearbyDepositClient both matches
 * the search key and reports a started search for this screen, the press is answered with true and
 * the screen's own key handling is skipped. Otherwise the screen's own handling runs.
 */
package cl.welvonor.nearbydeposit.mixin;

import cl.welvonor.nearbydeposit.client.NearbyDepositClient;

import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_465.class)
public abstract class SearchKeyMixin {
    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void ord3n$searchKey(int keyCode, int scanCode, int modifiers, CallbackInfoReturnable<Boolean> returnable) {
        if (NearbyDepositClient.matchesSearchKey(keyCode, scanCode)
                && NearbyDepositClient.startSearch((class_465<?>) (Object) this)) {
            returnable.setReturnValue(true);
        }
    }
}
