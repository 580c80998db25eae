/*
 * Loads Ord3nConfig and initializes RowSwapperClient from this client entrypoint, but only when
 * the intercambiador flag is set.
 */
package cl.norsano.ord3n;

import cl.welvonor.rowswapper.RowSwapperClient;

import net.fabricmc.api.ClientModInitializer;

public final class IntercambiadorModuleEntrypoint implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        Ord3nConfig.load();
        if (Ord3nConfig.intercambiador) {
            new RowSwapperClient().onInitializeClient();
        }
    }
}
