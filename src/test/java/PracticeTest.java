/*
 * Drives the running game through Emu to check practice mode, reading screen states and GameEngine
 * fields as it goes. Emu.startClean runs once for the class, and categoryView runs before every
 * test, so each test starts from category view 14 whatever the previous one left. The Stroop test
 * plays by reading the game's own mMatch field, and the pause test pauses and resumes the MIDlet
 * through MIDletBridge.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 9-11: practice, a mini-game played to its end, help and the pause menu. */
public class PracticeTest {
    @BeforeClass
    public static void firstStart() throws Exception {
        Emu.startClean();
    }

    /**
     * Main menu item 1 leads to state 12 or to state 13; the wait accepts either, and 13 is left
     * with the left soft key before waiting for 12.
     */
    @Before
    public void categoryView() throws Exception {
        Emu.toMainMenu();
        Emu.select(1);
        Emu.waitFor("the play menu", () -> Emu.state() == 12 || Emu.state() == 13, 10000);
        if (Emu.state() == 13) Emu.leave(Emu.SOFT_LEFT);
        Emu.waitForState(12);
        Emu.select(1);
        Emu.waitForState(14);
    }

    /** Picks a mini-game of the shown category with up/down, then fire. */
    static void pick(int index) throws Exception {
        // Moves down while the selection is below index and up otherwise, at most six times, so a
        // selection that never reaches index cannot loop forever and the assert reports it.
        for (int i = 0; i < 6 && Emu.menu().getSubMenuItemSelection() != index; i++)
            Emu.key(Emu.menu().getSubMenuItemSelection() < index ? Emu.DOWN : Emu.UP);
        assertEquals(index, Emu.menu().getSubMenuItemSelection());
        Emu.leave(Emu.FIRE);
    }

    /**
     * mState is indexed by mGameMode, so this reads the state of the mode now running.
     */
    static int state(MiniGame g) {
        return g.mState[g.mGameMode];
    }

    @Test
    public void practiceShowsTheIntroOnceOpensUnlockedGamesAndRefusesLockedOnes() throws Exception {
        // State 13 must be in the visit log exactly once, although categoryView goes through the
        // play menu before every test.
        assertEquals(1, Emu.visited.stream().filter(s -> s == 13).count());
        assertEquals(0, Emu.menu().getSelectedItem());
        pick(1);
        Emu.waitForState(19);
        Emu.leave(Emu.SOFT_LEFT);
        Emu.waitForState(14);
        pick(0);
        Emu.waitForState(35);
        assertTrue(GameEngine.mCurrentMiniGame instanceof MiniStroop);
    }

    @Test
    public void stroopPlayedToItsEndGivesAMedalUnlocksTheNextGameAndReturns() throws Exception {
        pick(0);
        Emu.waitForState(35);
        MiniGame g = GameEngine.mCurrentMiniGame;
        // Plays for up to 90 s while state 35 lasts: the left soft key passes popups, the start
        // screen and the end mode; in play it answers '4' when mMatch is true and '6' otherwise;
        // in any other state it polls every 20 ms.
        for (long end = System.currentTimeMillis() + 90000; Emu.state() == 35 && System.currentTimeMillis() < end;) {
            if (GameEngine.mShowPopup || state(g) == MiniGame.STATE_START || g.mGameMode == MiniGame.GAME_MODE_END)
                Emu.key(Emu.SOFT_LEFT);
            else if (state(g) == MiniGame.STATE_GAME)
                Emu.key((Boolean) Emu.field(g, "mMatch") ? '4' : '6');
            else
                Thread.sleep(20);
        }
        Emu.waitForState(14);
        assertTrue(g.mCorrectAnswers > 30);
        assertTrue(GameEngine.mMiniGameMedals[0] > 0);
        assertTrue(GameEngine.mMiniGameUnlocked[1]);
        assertEquals(1, Emu.menu().getSubMenuItemSelection());
    }

    @Test
    public void helpAndThePauseMenuWorkInAGameAndQuitNeedsConfirmation() throws Exception {
        pick(0);
        Emu.waitForState(35);
        MiniGame g = GameEngine.mCurrentMiniGame;
        Emu.key(Emu.SOFT_LEFT);
        Emu.waitFor("the game's start", () -> state(g) != MiniGame.STATE_START, 3000);
        Emu.key(Emu.SOFT_LEFT);
        // The help box counts as open only once mPopupWait is at or below 0, before the closing
        // key is sent.
        Emu.waitFor("the help box", () -> GameEngine.mShowPopup && GameEngine.mPopupWait <= 0, 3000);
        Emu.key(Emu.SOFT_LEFT);
        Emu.waitFor("the help box to close", () -> !GameEngine.mShowPopup, 3000);
        Emu.leave(Emu.SOFT_RIGHT);
        Emu.waitForState(10);
        Emu.focus(1);
        Emu.key(Emu.RIGHT);
        Emu.waitFor("sound off", () -> !(Boolean) Emu.field(Game.class, "mSoundsEnabled"), 3000);
        Emu.key(Emu.RIGHT);
        Emu.waitFor("sound on", () -> (Boolean) Emu.field(Game.class, "mSoundsEnabled"), 3000);
        Emu.select(0);
        Emu.waitForState(35);
        Emu.onUi(() -> { // the phone pauses the MIDlet (a call, say), later it resumes it
            MIDletBridge.getMIDletAccess().pauseApp();
            return null;
        });
        Emu.onUi(() -> {
            MIDletBridge.getMIDletAccess().startApp();
            return null;
        });
        // Pause and resume during play must land on pause menu 10 with music off, and item 0 must
        // resume the game and turn music back on.
        Emu.waitForState(10);
        assertFalse(Game.mMusicEnabled);
        Emu.select(0);
        Emu.waitForState(35);
        assertTrue(Game.mMusicEnabled);
        // Item 4 opens confirmation 11: the right soft key cancels back to 10, and the left soft
        // key quits to 14.
        Emu.leave(Emu.SOFT_RIGHT);
        Emu.waitForState(10);
        Emu.select(4);
        Emu.waitForState(11);
        Emu.leave(Emu.SOFT_RIGHT);
        Emu.waitForState(10);
        Emu.select(4);
        Emu.waitForState(11);
        Emu.leave(Emu.SOFT_LEFT);
        Emu.waitForState(14);
    }
}
