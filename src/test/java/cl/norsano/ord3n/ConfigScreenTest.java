/*
 * Checks that the F7 config screen's GuarD3n button switches that module off and saves
 * cofres_cercanos=false to ord3n.properties.
 */
package cl.norsano.ord3n;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ConfigScreenTest {
    @Test
    void f7ScreenSwitchesGuarD3nOffAndSavesIt() throws Exception {
        Session.boot();

        assertTrue(Session.play("key F7", "frame").contains("  button [GuarD3n · ACTIVADO] 83,158 260x20"));
        // Point 213,168 lies inside the button's box, x 83 to 343 and y 158 to 178.
        assertTrue(Session.play("click 213 168", "frame").contains("  button [GuarD3n · DESACTIVADO] 83,158 260x20"));
        assertTrue(Session.config("ord3n.properties").contains("cofres_cercanos=false"));
    }
}
