/*
 * Cancels the client's setScreen call at its start when the new screen is a class_465 for which
 * NearbyDepositClient.shouldKeepGameView answers true.
 */
package cl.welvonor.nearbydeposit.mixin;

import cl.welvonor.nearbydeposit.client.NearbyDepositClient;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public abstract class MinecraftClientMixin {
    // Los contenedores abiertos automáticamente no muestran su pantalla.
    @Inject(method = "setScreen", at = @At("HEAD"), cancellable = true)
    private void nearby_deposit$keepGameView(class_437 screen, CallbackInfo callback) {
        if (screen instanceof class_465<?> handled && NearbyDepositClient.shouldKeepGameView(handled)) {
            // Cancelling at HEAD skips the whole body of setScreen, so the current view stays; any
            // other screen, null included, passes through untouched.
            callback.cancel();
        }
    }
}
