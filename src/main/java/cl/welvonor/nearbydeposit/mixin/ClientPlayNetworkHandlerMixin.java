/*
 * Hooks three packet handlers of class_634 on the client for NearbyDepositClient. After each
 * onInventory call it passes the packet's method_11440 data on. It can cancel onBlockEvent and
 * onPlaySound packets at positions NearbyDepositClient flags, and both of those use the same
 * shouldSuppressContainerVisual check.
 */
package cl.welvonor.nearbydeposit.mixin;

import cl.welvonor.nearbydeposit.client.NearbyDepositClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2623;
import net.minecraft.class_2649;
import net.minecraft.class_2767;
import net.minecraft.class_3419;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_634.class)
public abstract class ClientPlayNetworkHandlerMixin {
    /**
     * Injected at TAIL, so the handler has already applied the packet before
     * NearbyDepositClient.onContainerContents runs.
     */
    @Inject(method = "onInventory", at = @At("TAIL"))
    private void nearby_deposit$processContentsImmediately(class_2649 packet, CallbackInfo callback) {
        NearbyDepositClient.onContainerContents(packet.method_11440());
    }

    /**
     * Cancelling at HEAD skips the handler entirely, so the block event is never applied at a
     * flagged position.
     */
    @Inject(method = "onBlockEvent", at = @At("HEAD"), cancellable = true)
    private void nearby_deposit$hideContainerAnimation(class_2623 packet, CallbackInfo callback) {
        if (NearbyDepositClient.shouldSuppressContainerVisual(packet.method_11298())) {
            callback.cancel();
        }
    }

    @Inject(method = "onPlaySound", at = @At("HEAD"), cancellable = true)
    private void nearby_deposit$silenceAutomatedContainer(class_2767 packet, CallbackInfo callback) {
        // Only sounds in the class_3419.field_15245 category are checked, and every other category
        // plays unchanged.
        if (packet.method_11888() != class_3419.field_15245) {
            return;
        }
        // The three packet coordinates are turned into a class_2338 so the sound can go through
        // the same position check used for block events.
        class_2338 soundPos = class_2338.method_49637(packet.method_11890(), packet.method_11889(), packet.method_11893());
        if (NearbyDepositClient.shouldSuppressContainerVisual(soundPos)) {
            callback.cancel();
        }
    }
}
