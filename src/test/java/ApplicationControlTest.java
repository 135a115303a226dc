import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ApplicationControl runs the flow: branch targets, the back history, state groups, and the moves
 * Game's logicUpdate codes ask for.
 */
public class ApplicationControlTest {
    static int[] startupHistory;

    @BeforeClass
    public static void start() throws Exception {
        // a first start: language query, sounds query, splash, title, licence screen
        Emu.startClean();
        Emu.toMainMenu();
        startupHistory = java.util.Arrays.copyOf(history(), historyCount());
    }

    static int[] history() throws Exception {
        return (int[]) Emu.field(Emu.app(), "mHistory");
    }

    static int historyCount() throws Exception {
        return (Integer) Emu.field(Emu.app(), "mHistoryCount");
    }

    /** Goes to a state as the flow does (setup only), and waits for it. */
    static void goTo(int state) throws Exception {
        Emu.onUi(() -> {
            Method go = Emu.app().getClass().getDeclaredMethod("go", int.class);
            go.setAccessible(true);
            go.invoke(Emu.app(), state);
            return null;
        });
        Emu.waitForState(state);
    }

    /** Selects an item of the shown menu with the fire key and waits for the state it leads to. */
    static void select(int item, int next) throws Exception {
        Emu.onUi(() -> {
            ((MenuObject[]) Emu.field(Emu.app(), "mMenus"))[Emu.state()].setSelectedItem(item);
            return null;
        });
        Emu.key(-5);
        Emu.waitForState(next);
    }

    static void softKey(int key, int next) throws Exception {
        Emu.key(key);
        Emu.waitForState(next);
    }

    @Test
    public void aBranchGoesToItsTrueOrFalseTarget() throws Exception {
        goTo(0);
        Emu.setField(Emu.game(), "mPlayedBefore", false);
        select(1, 13);
        softKey(-6, 12);
        goTo(0);
        select(1, 12);
    }

    @Test
    public void backFollowsTheHistoryWhichSkipsStartupScreens() throws Exception {
        for (int s : startupHistory) assertTrue("in history: " + s, s != 7 && s != 8 && s != 28 && s != 29);
        goTo(0);
        select(2, 4);
        int atSettings = historyCount();
        assertEquals(0, history()[atSettings - 1]);
        select(3, 9);
        softKey(-7, 4);
        assertEquals(atSettings, historyCount());
        // reset: confirm, erased, then settings again, which is in the history: back to it
        select(4, 24);
        softKey(-6, 25);
        softKey(-6, 4);
        assertEquals(atSettings, historyCount());
    }

    @Test
    public void stateGroupsLoadOnEntryAndUnloadOnLeavingExceptForAChildGroup() throws Exception {
        goTo(0);
        assertTrue((Boolean) Emu.field(Emu.game(), "mMenuResourcesLoaded"));
        Emu.setField(Emu.game(), "mPlayedBefore", true);
        select(1, 12);
        select(4, 23);
        assertNotNull(MenuObject.mAchievLocked);
        assertFalse((Boolean) Emu.field(Emu.game(), "mMenuResourcesLoaded"));
        softKey(-7, 12);
        assertNull(MenuObject.mAchievLocked);
        assertTrue((Boolean) Emu.field(Emu.game(), "mMenuResourcesLoaded"));
        // instructions (group 1) are a child of the menus (group 0): these stay loaded
        goTo(0);
        select(5, 2);
        assertTrue((Boolean) Emu.field(Emu.game(), "mMenuResourcesLoaded"));
    }

    @Test
    public void logicUpdateCodesMoveTheFlow() throws Exception {
        goTo(0);
        // -1000: the cheat box, which closes by itself with -3 (back)
        Emu.onUi(() -> {
            Emu.setField(Emu.game(), "mCheatBoxTimer", 300);
            return null;
        });
        Emu.waitForState(26);
        Emu.waitForState(0);
        // 19: the licence manager's second screen; closed, it goes back
        Emu.onUi(() -> {
            ((Game) Emu.game()).licenseManagerActivated();
            return null;
        });
        Emu.waitForState(33);
        softKey(-5, 0);
        // 3: a pause in the game opens the pause menu; Continue returns to the game
        Emu.setField(Emu.game(), "mPlayedBefore", true);
        select(1, 12);
        select(1, 14);
        softKey(-5, 35);
        Game.mPauseEventScheduled = true;
        Emu.waitForState(10);
        select(0, 35);
        // 4: a finished mini-game goes to the practice branch, then the category view
        Emu.onUi(() -> {
            GameEngine.mShowPopup = false;
            GameEngine.mCurrentMiniGame.mIsFinished = true;
            return null;
        });
        Emu.waitForState(14);
    }
}
