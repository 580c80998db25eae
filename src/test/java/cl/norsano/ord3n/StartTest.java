/*
 * Boots with cofres_cercanos=false and checks the host log for every mixin config applied and
 * every entrypoint run, that the rowswapper accessor is part of class_465, and which five key
 * bindings exist, in registration order. Pressing O, B and U afterwards must print nothing at all.
 */
package cl.norsano.ord3n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.welvonor.rowswapper.mixin.HandledScreenAccessor;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.class_304;
import net.minecraft.class_465;
import net.minecraft.client.main.Main;

class StartTest {
    @Test
    void bootsThroughFabricModJsonAndKeepsSwitchedOffModulesOff() throws Exception {
        Session.boot("ord3n.properties", "cofres_cercanos=false\n");

        assertTrue(Main.LOG.containsAll(List.of(
                "[host] mixin config applied: ord3n.mixins.json",
                "[host] mixin config applied: nearbydeposit.mixins.json",
                "[host] mixin config applied: rowswapper.mixins.json",
                "[host] entrypoint ran: cl.norsano.ord3n.Ord3nClient",
                "[host] entrypoint ran: cl.norsano.ord3n.ManosModuleEntrypoint",
                "[host] entrypoint ran: cl.norsano.ord3n.IntercambiadorModuleEntrypoint",
                "[host] entrypoint ran: cl.norsano.ord3n.CofresModuleEntrypoint")));
        // This holds only if the mixin added HandledScreenAccessor to class_465.
        assertTrue(HandledScreenAccessor.class.isAssignableFrom(class_465.class));
        assertEquals(List.of("key.ord3n.config", "key.manosd3socupadas.toggle", "key.ord3n.intercambiador",
                        "key.ord3n.seleccion_bloque", "key.ord3n.transferir_cofre"),
                class_304.ALL.stream().map(binding -> binding.translationKey).toList());
        // An empty list means not one of the three keys printed a line.
        assertEquals(List.of(), Session.play("key O", "key B", "key U"));
    }
}
