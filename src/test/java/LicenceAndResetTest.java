/*
 * Drives the menus through Emu's key helpers on a program started once on a clean store; @Before
 * returns it to the main menu before each test. One test resets progress through the settings
 * screens and checks both memory and the saved record. The other walks the licence screens and
 * checks that no lock changes.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 7 and 18: reset of the progress, and the licence manager's screens (it always refuses). */
public class LicenceAndResetTest {
    @BeforeClass
    public static void firstStart() throws Exception {
        Emu.startClean();
    }

    @Before
    public void mainMenu() throws Exception {
        Emu.toMainMenu();
    }

    @Test
    public void resetAfterConfirmationErasesProgressAndLocksInTheRecord() throws Exception {
        Emu.onUi(() -> {
            Toolkit.enableWritingToRecordStore(true); // as on a later start, before any language is written
            GameEngine.mMiniGameMedals[0] = 3; // progress to erase
            GameEngine.mMiniGameUnlocked[1] = true;
            GameEngine.achievementDone[0] = true;
            return null;
        });
        // From settings (state 4), item 4 opens state 24; two left soft key presses pass through
        // state 25 and return to settings.
        Emu.select(2);
        Emu.waitForState(4);
        Emu.select(4);
        Emu.waitForState(24);
        Emu.leave(Emu.SOFT_LEFT);
        Emu.waitForState(25);
        Emu.leave(Emu.SOFT_LEFT);
        Emu.waitForState(4);
        assertEquals(0, GameEngine.mMiniGameMedals[0]);
        assertFalse(GameEngine.mMiniGameUnlocked[1] || GameEngine.achievementDone[0]);
        // Games 0 and 18 each start a six-game block, so they stay unlocked after the reset.
        assertTrue(GameEngine.mMiniGameUnlocked[0] && GameEngine.mMiniGameUnlocked[18]);
        assertNotNull("no progress record written", Toolkit.readRecord("gamedata"));
        Emu.onUi(() -> { // the program reads its record back over other values
            GameEngine.mMiniGameMedals[0] = 3;
            GameEngine.mMiniGameUnlocked[1] = true;
            Method load = Game.class.getDeclaredMethod("loadGame");
            load.setAccessible(true);
            load.invoke(Emu.game());
            return null;
        });
        assertEquals(0, GameEngine.mMiniGameMedals[0]);
        assertFalse(GameEngine.mMiniGameUnlocked[1]);
    }

    @Test
    public void licenceScreensShowAndReturnWithoutGrantingAnything() throws Exception {
        // Emu.visited records states in order; the licence state 32 must come before the first
        // main-menu state 0.
        assertTrue(Emu.visited.indexOf(32) >= 0 && Emu.visited.indexOf(32) < Emu.visited.indexOf(0));
        // A copy of the lock table taken before the licence screens, compared after the return to
        // state 0.
        boolean[] locks = GameEngine.mMiniGameUnlocked.clone();
        assertEquals(Toolkit.getText(414), Emu.itemText(0));
        Emu.select(0);
        Emu.waitForState(34);
        Emu.leave(Emu.FIRE);
        Emu.waitForState(0);
        assertArrayEquals(locks, GameEngine.mMiniGameUnlocked);
        assertEquals(Toolkit.getText(414), Emu.itemText(0));
        Emu.select(6);
        Emu.waitForState(27);
    }
}
