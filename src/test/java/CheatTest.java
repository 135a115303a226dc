/*
 * Starts the game from empty record stores with a descriptor that sets property 16, keys in a code
 * on the main menu, and checks that every mini-game and achievement 29 unlock at once. It then
 * walks menus where progress would be saved and, in a second emulator with fresh classes but the
 * same stores, checks the second mini-game is locked again.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/** Job 17: the cheat code, with property 16 set by the JAD; nothing of it is saved. */
public class CheatTest {
    @Test
    public void cheatCodeUnlocksEverythingForTheSessionOnly() throws Exception {
        File jad = new File(System.getProperty("user.home"), "cheat.jad");
        jad.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(jad)) {
            w.write("MIDlet-Name: braingame\nMIDlet-Vendor: dchoc\nMIDlet-Version: 1.0\n"
                    + "MIDlet-1: braingame,,ApplicationControl\nDCHOC-16: 1\n");
        }
        Emu.freshHome();
        Emu.start("--propertiesjad", jad.getPath());
        Emu.toMainMenu();
        // Each char widens to its character code, which Emu.key sends as the key code.
        for (char c : "7873727246".toCharArray()) Emu.key(c);
        Emu.waitForState(26);
        Emu.waitForState(0);
        for (boolean unlocked : GameEngine.mMiniGameUnlocked) assertTrue(unlocked);
        assertTrue(GameEngine.achievementDone[29]);
        Emu.select(1); // leaving the statistics would save the progress
        Emu.waitForState(13);
        Emu.leave(Emu.SOFT_LEFT);
        Emu.select(3);
        Emu.waitForState(21);
        Emu.select(1);
        Emu.waitForState(35);
        Emu.toMainMenu();
        assertFalse((Boolean) Emu.inFreshEmulator("CheatTest", "secondGameUnlockedAtTheNextStart"));
    }

    /**
     * Runs in another class loader, so GameEngine's statics start afresh; a JDK Boolean can cross
     * back between loaders.
     */
    public static Boolean secondGameUnlockedAtTheNextStart() throws Exception {
        Emu.start();
        Emu.toMainMenu();
        return GameEngine.mMiniGameUnlocked[1];
    }
}
