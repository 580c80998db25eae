/*
 * Shows one toggle button per module, plus buttons that open the controls screen and one that
 * clears the Manos tracking state. Each toggle flips a static Ord3nConfig switch, saves the file
 * at once and replaces the screen with a fresh instance, so the labels are rebuilt from the new
 * values. Button positions in method_25426 and label positions in method_25394 use matching
 * hard-coded y values and the same three-column math, so moving one means moving the other.
 */
package cl.norsano.ord3n;

import com.mirilia.manolibre.D3ManoLibreClient;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_6599;

/**
 * GUI centrada. Cada módulo se activa/desactiva aquí mismo; los botones de
 * tecla abren la pantalla de controles de Minecraft.
 */
public final class Ord3nConfigScreen extends class_437 {
    // Ancho total de los botones grandes de cada módulo.
    private static final int SECTION_WIDTH = 260;
    /**
     * Three key buttons with two gaps span 68 * 3 + 18 * 2 = 240 px, which is why the columns
     * start at centerX - 120 and come out centered.
     */
    private static final int KEY_WIDTH = 68;
    private static final int KEY_HEIGHT = 18;
    private static final int GAP = 18;

    /**
     * Screen to return to on close; Ord3nClient passes null.
     */
    private final class_437 parent;

    public Ord3nConfigScreen(class_437 parent) {
        super(class_2561.method_43470("OrD3n"));
        this.parent = parent;
    }

    /**
     * Label text is fixed when the button is built, which is why each toggle reopens the screen
     * instead of editing the button.
     */
    private static class_2561 moduleLabel(String name, boolean enabled) {
        return class_2561.method_43470(name + " · " + (enabled ? "ACTIVADO" : "DESACTIVADO"));
    }

    @Override
    protected void method_25426() {
        int centerX = this.field_22789 / 2;

        // --- Fila de módulo: botón ACTIVADO/DESACTIVADO + botones de tecla propios ---
        method_37063(class_4185.method_46430(
                        moduleLabel("Manos D3socupadas", Ord3nConfig.manos),
                        b -> toggleManos()).method_46434(centerX - SECTION_WIDTH / 2, 46, SECTION_WIDTH, 20).method_46431());

        // Both buttons are 120 wide and start at centerX - 130 and centerX + 10, so their centres
        // at centerX - 70 and centerX + 70 line up with the two labels drawn at y 69.
        method_37063(class_4185.method_46430(class_2561.method_43470("Bloq Mayús"), b -> openKeybinds())
                .method_46434(centerX - SECTION_WIDTH / 2, 79, 120, 18).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Reiniciar"), b -> resetManos())
                .method_46434(centerX + 10, 79, 120, 18).method_46431());

        method_37063(class_4185.method_46430(
                        moduleLabel("ReorD3n", Ord3nConfig.intercambiador),
                        b -> {
                            // This switch only flips and saves; unlike the Manos toggle it resets
                            // no module state.
                            Ord3nConfig.intercambiador = !Ord3nConfig.intercambiador;
                            Ord3nConfig.save();
                            reopen();
                        }).method_46434(centerX - SECTION_WIDTH / 2, 102, SECTION_WIDTH, 20).method_46431());

        // Key row at y 135, with its captions drawn just above at y 126 in method_25394.
        addThreeKeyButtons(centerX, 135, "L", "K", "Ñ");

        method_37063(class_4185.method_46430(
                        moduleLabel("GuarD3n", Ord3nConfig.cofres),
                        b -> {
                            Ord3nConfig.cofres = !Ord3nConfig.cofres;
                            Ord3nConfig.save();
                            reopen();
                        }).method_46434(centerX - SECTION_WIDTH / 2, 158, SECTION_WIDTH, 20).method_46431());

        addThreeKeyButtons(centerX, 191, "O", "B", "U");

        method_37063(class_4185.method_46430(class_2561.method_43470("Listo"), b -> this.method_25419())
                .method_46434(centerX - 50, 214, 100, 20).method_46431());
    }

    /** Tres botones de tecla de igual ancho; cada uno abre la pantalla de controles. */
    private void addThreeKeyButtons(int centerX, int y, String first, String second, String third) {
        // Columns step by 86 px; with centerX 200 the buttons start at x 80, 166 and 252.
        int stride = KEY_WIDTH + GAP;
        int leftX = centerX - 120;
        method_37063(class_4185.method_46430(class_2561.method_43470(first), b -> openKeybinds())
                .method_46434(leftX, y, KEY_WIDTH, KEY_HEIGHT).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470(second), b -> openKeybinds())
                .method_46434(leftX + stride, y, KEY_WIDTH, KEY_HEIGHT).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470(third), b -> openKeybinds())
                .method_46434(leftX + stride * 2, y, KEY_WIDTH, KEY_HEIGHT).method_46431());
    }

    private void toggleManos() {
        Ord3nConfig.manos = !Ord3nConfig.manos;
        // Turning the module off also clears tracking in the shared manager; turning it on again
        // resets nothing.
        if (!Ord3nConfig.manos) D3ManoLibreClient.MANAGER.resetTrackingOnly();
        Ord3nConfig.save();
        reopen();
    }

    private void resetManos() {
        D3ManoLibreClient.MANAGER.resetTrackingOnly();
        class_310 client = this.field_22787;
        // The confirmation is shown only when a player exists, but the reset above runs either
        // way.
        if (client != null && client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43470("Manos D3socupadas: estado reiniciado"), true);
        }
    }

    private void openKeybinds() {
        if (this.field_22787 == null) return;
        class_315 options = this.field_22787.field_1690;
        // Passes this screen as the parent, so leaving the controls screen comes back here.
        this.field_22787.method_1507(new class_6599(this, options));
    }

    private void reopen() {
        if (this.field_22787 != null) {
            // A new instance with the same parent is built instead of redoing the layout in place,
            // which keeps the original parent for closing.
            this.field_22787.method_1507(new Ord3nConfigScreen(parent));
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context, mouseX, mouseY, delta);
        int centerX = this.field_22789 / 2;
        context.method_27534(this.field_22793, class_2561.method_43470("OrD3n"), centerX, 18, 0xFFFFFF);
        context.method_27534(this.field_22793,
                class_2561.method_43470("Activa módulos y configura sus teclas"), centerX, 33, 0xAAAAAA);

        context.method_27534(this.field_22793, class_2561.method_43470("Tecla principal"), centerX - 70, 69, 0xBBBBBB);
        context.method_27534(this.field_22793, class_2561.method_43470("Reiniciar estado"), centerX + 70, 69, 0xBBBBBB);

        drawThreeLabels(context, centerX, 126, "Intercambiar", "Bloque", "Recolectar");
        drawThreeLabels(context, centerX, 182, "Depositar", "Protegidas", "Buscar / encontrar");

        super.method_25394(context, mouseX, mouseY, delta);
    }

    /** Las mismas tres columnas usadas por los botones de tecla de arriba. */
    private void drawThreeLabels(class_332 context, int centerX, int y,
                                 String first, String second, String third) {
        int stride = KEY_WIDTH + GAP;
        // Centres each caption over its key column: the first sits at centerX - 120 + 34 = centerX
        // - 86, and the next two are 86 px apart.
        int firstCenter = centerX - 120 + KEY_WIDTH / 2;
        context.method_27534(this.field_22793, class_2561.method_43470(first), firstCenter, y, 0xBBBBBB);
        context.method_27534(this.field_22793, class_2561.method_43470(second), firstCenter + stride, y, 0xBBBBBB);
        context.method_27534(this.field_22793, class_2561.method_43470(third), firstCenter + stride * 2, y, 0xBBBBBB);
    }

    @Override
    public void method_25419() {
        // Closing goes back to the stored parent.
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
