/*
 * Loads Ord3nConfig and initializes NearbyDepositClient from this client entrypoint, but only when
 * the cofres flag is set.
 */
package cl.norsano.ord3n;

import cl.welvonor.nearbydeposit.client.NearbyDepositClient;

import net.fabricmc.api.ClientModInitializer;

public final class CofresModuleEntrypoint implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        Ord3nConfig.load();
        if (Ord3nConfig.cofres) {
            new NearbyDepositClient().onInitializeClient();
        }
    }
}
