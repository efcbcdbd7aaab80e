/*
 * Runs the example host as a separate JVM through Host.run for each test, feeding one player's
 * set, die, retrieve and inv lines, then compares the inventory it prints. Each test has its own
 * temporary game directory, so a config written for one test is not seen by the others.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Retrieve-to-slot driven through the example host: loading, the death snapshot, storing on the crystal, retrieving to the slots. */
class RetrieveJobsTest {
    @TempDir
    Path dir;

    /** What a line printed, without the line itself and the closing "Server stopped". */
    private static String shown(String after) {
        // The first line is the echoed "> line" input, so only the text after the first newline is
        // kept.
        return after.substring(after.indexOf('\n') + 1).replace("Server stopped", "").strip();
    }

    @Test
    void loadsTheConfigWhoseDefaultPutsTheStoredStackInAFreeSlot() throws Exception {
        // Slot 5 holds dirt by the time of retrieval, so under the default setting the stored
        // diamonds go to the first free slot, 0, and the dirt stays.
        String out = Host.run(dir, "Rita set 5 minecraft:diamond 4", "Rita die", "Rita set 5 minecraft:dirt", "Rita retrieve", "Rita inv");
        assertTrue(out.contains("Loaded elretrievetoslot: items [], menus [], configs [elretrievetoslot-common.toml]"), out);
        assertEquals("slot 0: Diamond x4\nslot 5: Dirt x1", shown(Host.after(out, "Rita inv")));
    }

    @Test
    void aDeathKeepsEveryStacksSlotAndTheAlwaysKeptCurioStays() throws Exception {
        String out = Host.run(dir, "Ann set 2 minecraft:diamond 5", "Ann set 17 minecraft:bread 7", "Ann set 39 minecraft:iron_helmet",
                "Ann set 40 minecraft:shield", "Ann set curio:1 enigmaticlegacy:enigmatic_amulet", "Ann set curio:3 enigmaticlegacy:magnet_ring",
                "Ann set cosarmor:2 minecraft:iron_chestplate", "Ann die", "Ann inv", "Ann retrieve", "Ann inv");
        // After death only the amulet in curio:1 is left. Retrieval then returns every other stack
        // to the exact slot, curio slot or cosmetic slot it held.
        assertEquals("curio:1 Enigmatic Amulet x1", shown(Host.after(out, "Ann inv")));
        assertEquals("slot 2: Diamond x5\nslot 17: Bread x7\nslot 39: Iron Helmet x1\nslot 40: Shield x1\n"
                + "curio:1 Enigmatic Amulet x1\ncurio:3 Magnet Ring x1\ncosarmor:2 Iron Chestplate x1", shown(out.substring(out.lastIndexOf("> Ann inv"))));
    }

    @Test
    void theCrystalGivesLikeStacksTheirOwnSlotsAndLeavesCuriosAndCosmeticArmourOff() throws Exception {
        String out = Host.run(dir, "Cal set 2 minecraft:diamond 5", "Cal set 30 minecraft:diamond 3", "Cal set curio:2 enigmaticlegacy:magnet_ring",
                "Cal set curio:3 enigmaticlegacy:magnet_ring", "Cal set cosarmor:0 minecraft:iron_boots", "Cal die", "Cal retrieve", "Cal inv");
        // The two diamond stacks are not merged but go back to slots 2 and 30, and the rings and
        // boots return to their curio and cosmetic slots.
        assertEquals("slot 2: Diamond x5\nslot 30: Diamond x3\ncurio:2 Magnet Ring x1\ncurio:3 Magnet Ring x1\ncosarmor:0 Iron Boots x1",
                shown(Host.after(out, "Cal inv")));
    }

    @Test
    void withSwapOffTheStoredStackTakesItsSlotAndTheOtherItemMoves() throws Exception {
        // With swapping off, the diamonds take back slot 5 and the dirt moves to the first free
        // slot, 0.
        Host.config(dir, "elretrievetoslot-common.toml", "swapStorageItems = false\n");
        String out = Host.run(dir, "Sam set 5 minecraft:diamond 4", "Sam set 12 minecraft:bread 2", "Sam die", "Sam set 5 minecraft:dirt",
                "Sam retrieve", "Sam inv");
        assertEquals("slot 0: Dirt x1\nslot 5: Diamond x4\nslot 12: Bread x2", shown(Host.after(out, "Sam inv")));
    }
}
