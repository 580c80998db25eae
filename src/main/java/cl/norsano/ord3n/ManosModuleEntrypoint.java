package cl.norsano.ord3n;

import com.mirilia.manolibre.D3ManoLibreClient;

import net.fabricmc.api.ClientModInitializer;

/**
 * Inicializa el módulo Manos sólo si está activado en la config de OrD3n.
 */
public final class ManosModuleEntrypoint implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // The flag is read here, so this initializer does not depend on another one having loaded
        // the config.
        Ord3nConfig.load();
        if (Ord3nConfig.manos) {
            new D3ManoLibreClient().onInitializeClient();
        }
    }
}
