/*
 * A client-side Mixin accessor that exposes the x and y fields of class_465 screens as int getters
 * for other code.
 */
package cl.welvonor.rowswapper.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public interface HandledScreenAccessor {
    @Accessor("x")
    int row_swapper$getX();

    @Accessor("y")
    int row_swapper$getY();
}
