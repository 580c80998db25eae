/*
 * Drives the search screen opened with U through typed input and checks its filtered item list,
 * its choice highlight, the Buscar button state, the action-bar results and the cyan outlines
 * drawn on matching containers. One boot serves the whole class, so each test ends by ticking,
 * closing any screen and turning every position in PLACES back to air.
 */
package cl.norsano.ord3n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Search screen (after X, a click gives the field the focus again): field at y 40, X at x 373, rows 18 high from y 68 (first row clicked at y 72), "Buscar" at 160,213. */
class SearchTest {
    private static final String CYAN = "rgba(0.10,0.90,1.00,1.00)";
    /**
     * Every position a test places a block at; clear() empties them all, so a container from one
     * test cannot show up in the next.
     */
    private static final String[] PLACES = {"2 64 0", "0 64 3", "-2 64 0", "4 64 3"};

    @BeforeAll
    static void boot() throws Exception {
        Session.boot();
    }

    @AfterEach
    void clear() {
        // Runs 220 ticks and then ESC, so the next test starts with no screen open.
        Session.play("tick 220", "key ESC");
        Session.removeBlocks(PLACES);
    }

    /**
     * Opens with U, clicks X at 383,50 to empty the field, clicks 100,50 to give it the focus
     * back, types the filter, picks the first row at y 72, presses Buscar and runs 40 ticks;
     * returns every line printed along the way.
     */
    private static List<String> search(String filter) {
        return Session.play("key U", "click 383 50", "click 100 50", "type " + filter, "click 100 72", "click 160 213", "tick 40");
    }

    private static List<String> outlines() {
        // Keeps only the frame lines drawn in CYAN, which are the container outlines.
        return Session.play("frame").stream().filter(line -> line.endsWith(CYAN)).toList();
    }

    @Test
    void searchScreenListsFiltersAndFindsTheChosenItem() {
        Session.play("place 2 64 0 chest", "put 2 64 0 0 diamond 3", "place 0 64 3 barrel", "put 0 64 3 0 stone");

        assertTrue(Session.play("key U", "click 383 50", "click 100 50", "frame").contains("  text \"1 / 16\" 335,186 #888888"));
        // Seven rows are shown; the strip below the seventh picks nothing.
        assertTrue(Session.play("click 100 196", "frame").contains("  button [Buscar] 111,208 100x20 inactive"));
        // Rows are 18 high from y 68, so the three matches print at y 73, 91 and 109; keeping only
        // lines in #E0E0E0 drops every other text on the screen.
        assertEquals(List.of("  text \"Diamond\" 40,73 #E0E0E0", "  text \"Diamond Pickaxe\" 40,91 #E0E0E0",
                        "  text \"Diamond Sword\" 40,109 #E0E0E0"),
                Session.play("type dia", "frame").stream().filter(line -> line.endsWith("#E0E0E0")).toList());
        // y 72 falls in the first row (68 to 86), choosing Diamond, and Buscar loses its inactive
        // mark.
        assertTrue(Session.play("click 100 72", "frame").contains("  button [Buscar] 111,208 100x20"));

        assertTrue(Session.play("click 160 213", "tick 40").contains("[action bar] Diamond encontrado: contenedores marcados"));
        // One box around the chest at 2 64 0, widened by 0.01 on each side: 1.99 to 3.01, 63.99 to
        // 65.01, -0.01 to 1.01; the barrel holds no diamond and gets none.
        assertEquals(List.of("  outline 1.99,63.99,-0.01 to 3.01,65.01,1.01 " + CYAN), outlines());
        // Opening again shows the last filter, dia, still in the field.
        assertTrue(Session.play("key U", "frame").contains("  field \"dia\" 33,40 336x20"));
    }

    @Test
    void uOverAnItemInAContainerScreenSearchesForIt() {
        // With columns 18 apart from x 133, point 152,58 hovers slot 1 of the chest's first row,
        // which holds the stone.
        Session.play("place 2 64 0 chest", "put 2 64 0 1 stone 3", "use 2 64 0", "move 152 58");

        assertTrue(Session.play("key U", "tick 40").contains("[action bar] Stone encontrado: contenedores marcados"));
        // Point 170,58 hovers slot 2, which is empty, so U opens the search screen instead of
        // searching.
        assertEquals(List.of("[screen] Chest", "[screen] Buscar en contenedores cercanos"),
                Session.play("tick 40", "use 2 64 0", "move 170 58", "key U").stream()
                        .filter(line -> line.startsWith("[screen]")).toList());
    }

    @Test
    void filterIgnoresCaseAndSpacesAndKeepsTheChoiceItShowsAgain() {
        // Upper case and the spaces before and after DIA still match, and the click chooses
        // Diamond.
        Session.play("key U", "click 383 50", "click 100 50", "type   DIA ", "click 100 72");
        assertTrue(Session.play("frame").contains("  text \"Diamond Sword\" 40,109 #E0E0E0"));

        // Backspace drops the trailing space, giving "  DIAmond p", which compares as "diamondp":
        // only Diamond Pickaxe remains, so the chosen Diamond is hidden and Buscar turns inactive.
        List<String> filteredOut = Session.play("key BACKSPACE", "type mond p", "frame");
        assertTrue(filteredOut.contains("  text \"Diamond Pickaxe\" 40,73 #E0E0E0"));
        assertTrue(filteredOut.contains("  button [Buscar] 111,208 100x20 inactive"));

        // Two more backspaces leave "  DIAmond", Diamond is listed again in the first row, and its
        // highlight at 35,69 to 391,85 shows the choice was kept.
        List<String> shownAgain = Session.play("key BACKSPACE", "key BACKSPACE", "frame");
        assertTrue(shownAgain.contains("  fill 35,69 391,85 #805080A0"));
        assertTrue(shownAgain.contains("  button [Buscar] 111,208 100x20"));
    }

    @Test
    void otherContainerBlocksAreSearchedAndOnesOutOfReachAreNot() {
        // Nothing is placed yet, so no container is in reach.
        assertTrue(search("dia").contains("[action bar] No hay contenedores cercanos para buscar Diamond"));

        // The hopper holds a diamond; the chest at 4 64 3 holds bread but is too far away.
        Session.play("place -2 64 0 hopper", "put -2 64 0 0 diamond", "place 4 64 3 chest", "put 4 64 3 0 bread");
        assertTrue(search("dia").contains("[action bar] Diamond encontrado: contenedores marcados"));
        // Only the hopper is outlined, with the same 0.01 margin around its block.
        assertEquals(List.of("  outline -2.01,63.99,-0.01 to -0.99,65.01,1.01 " + CYAN), outlines());
        // The bread chest is not searched, so the bread counts as missing from nearby containers.
        assertTrue(search("bread").contains("[action bar] Bread no está en los contenedores cercanos"));
    }
}
