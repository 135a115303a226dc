import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Jobs 6 and 16: exit, and the settings read back at the next start. This build has the licence
 * manager, so its record store is limited: once the language is written, nothing more is.
 */
public class ExitAndRestartTest {
    /** Exit from the main menu, confirmed; waits until the emulator has destroyed the MIDlet. */
    static void exit() throws Exception {
        Emu.toMainMenu();
        MIDlet midlet = (MIDlet) Emu.app();
        Emu.leave(Emu.SOFT_RIGHT);
        Emu.waitForState(6);
        Emu.key(Emu.SOFT_LEFT);
        Emu.waitFor("the MIDlet to end", () -> MIDletBridge.getMIDletContext(midlet) == null, 5000);
    }

    @Test
    public void exitConfirmedEndsTheMIDlet() throws Exception {
        Emu.startClean();
        Emu.toMainMenu();
        exit();
        assertTrue(((DChocMIDlet) Emu.app()).m_exitApplication);
    }

    @Test
    public void languageIsReadBackAtTheNextStartButNotTheProgressOfThatRun() throws Exception {
        Emu.freshHome();
        Emu.inFreshEmulator("ExitAndRestartTest", "firstRun");
        Emu.inFreshEmulator("ExitAndRestartTest", "secondRun");
    }

    /** First start: French in the settings, progress saved as the program saves it, exit. */
    public static void firstRun() throws Exception {
        Emu.start();
        Emu.toMainMenu();
        Emu.select(2);
        Emu.waitForState(4);
        Emu.select(3);
        Emu.waitForState(9);
        Emu.select(1);
        Emu.waitForState(4);
        Emu.onUi(() -> {
            GameEngine.mMiniGameMedals[0] = 2; // progress: a silver medal that unlocked game 1
            GameEngine.mMiniGameUnlocked[1] = true;
            return null;
        });
        Emu.toMainMenu();
        Emu.select(1);
        Emu.waitForState(13);
        Emu.leave(Emu.SOFT_LEFT);
        Emu.waitForState(12);
        Emu.select(3);
        Emu.waitForState(21);
        Emu.select(0);
        Emu.waitForState(35);
        Emu.waitFor("the first-time box", () -> GameEngine.mShowPopup && GameEngine.mGameState == 2, 3000);
        Emu.key(Emu.SOFT_LEFT);
        Emu.waitFor("the statistics", () -> GameEngine.mGameState == 4, 3000);
        Emu.leave(Emu.SOFT_RIGHT); // leaving the statistics saves the progress
        Emu.waitForState(21);
        exit();
    }

    /** Second start: no language query, French; the progress and the played-before flag are not back. */
    public static void secondRun() throws Exception {
        Emu.start();
        Emu.waitFor("the first screen", () -> Emu.app() != null && (Integer) Emu.field(Emu.app(), "mGroup") >= 0, 10000);
        Emu.waitFor("a screen state", () -> Emu.state() < 36, 3000);
        assertEquals(7, Emu.state());
        assertEquals(1, Emu.field(Toolkit.class, "languageIndex"));
        assertEquals(0, GameEngine.mMiniGameMedals[0]);
        assertFalse(GameEngine.mMiniGameUnlocked[1]);
        Emu.toMainMenu();
        Emu.select(1);
        Emu.waitForState(13);
    }
}
