/*
 * Tests Game's event handling, branch conditions, progress saving and loading, and the
 * key-sequence unlock. All tests run against one program, started once for the whole class. Each
 * test runs on the event thread through Emu.onUi and reaches non-public members by reflection,
 * through the call helper or through Emu.field and Emu.setField. All tests share the same static
 * GameEngine arrays and the same record store, so several tests put back the fields they change
 * before returning. The tests that write the progress record reopen writing first.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Game's rules on the running program: what events change, branch conditions, the progress record's
 * layout, and the cheat code. The first start wrote the language, which closed the limited record
 * store; tests that read what the program writes open it again, as it is on a later start.
 */
public class GameTest {
    /**
     * Shared by every test; it is set once in start and never replaced.
     */
    static Game game;

    @BeforeClass
    public static void start() throws Exception {
        // Starts on a clean record store so the progress arrays begin at their defaults, then
        // waits for the main menu before taking the Game object.
        Emu.startClean();
        Emu.toMainMenu();
        game = (Game) Emu.game();
    }

    /**
     * Invokes a no-argument method of Game by name on the shared instance. getDeclaredMethod finds
     * it whatever its access, and setAccessible lets invoke reach it when it is not public.
     * Anything the method throws arrives wrapped in an InvocationTargetException.
     */
    static Object call(String method) throws Exception {
        Method m = Game.class.getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(game);
    }

    /**
     * Game holds its engine in the field mGameEngine, and the tests read it there each time.
     */
    static GameEngine engine() {
        return (GameEngine) Emu.field(game, "mGameEngine");
    }

    @Test
    public void resetEventRelocksAllButTheFirstGameOfEachCategoryAndSavesIt() throws Exception {
        Emu.onUi(() -> {
            // The assertNotNull below depends on this, since the save made by the reset has to
            // reach the record store.
            Toolkit.enableWritingToRecordStore(true);
            // Every game is unlocked with medal value 3, so the reset has something to clear in
            // every slot.
            for (int i = 0; i < 24; i++) {
                GameEngine.mMiniGameUnlocked[i] = true;
                GameEngine.mMiniGameMedals[i] = 3;
            }
            GameEngine.achievementDone[5] = true;
            GameEngine.mTestModeMaxScore = 85;
            GameEngine.mCurrentMiniGameScoresMax[1][0] = 40;
            Emu.setField(game, "mPlayedBefore", true);
            game.eventOccurred(4, MenuIDs.EVENT_RESET_GAME);
            for (int i = 0; i < 24; i++) {
                // Of the 24 games, only those with i % 6 == 0 stay unlocked, that is 0, 6, 12 and
                // 18: the first of each block of six.
                assertEquals("game " + i, i % 6 == 0, GameEngine.mMiniGameUnlocked[i]);
                assertEquals(0, GameEngine.mMiniGameMedals[i]);
            }
            assertFalse(GameEngine.achievementDone[5]);
            assertEquals("0%", GameEngine.mTestModeMaxScoreStr);
            assertEquals(0, GameEngine.mCurrentMiniGameScoresMax[1][0]);
            assertFalse((Boolean) Emu.field(game, "mPlayedBefore"));
            // the reset is what a later start reads
            assertNotNull("progress written", Toolkit.readRecord("gamedata"));
            // Game 7 is changed in memory after the save, then loaded again; coming back locked
            // shows that the record decides, not memory.
            GameEngine.mMiniGameUnlocked[7] = true;
            call("loadGame");
            assertFalse(GameEngine.mMiniGameUnlocked[7]);
            return null;
        });
    }

    @Test
    public void settingsEventsSetVibrationAndLanguageAndStoreTheLanguage() throws Exception {
        Emu.onUi(() -> {
            MenuObject[] menus = (MenuObject[]) Emu.field(Emu.app(), "mMenus");
            // vibration on in the pause menu (item 3)
            Emu.setField(game, "mCurrentMenu", menus[10]);
            // The switch's value is set to 1 on the item before the event fires, and the vibration
            // list is cleared so that only this event's request is counted.
            menus[10].setItemIntValue(3, 1);
            Emu.vibrations.clear();
            game.eventOccurred(10, MenuIDs.EVENT_PAUSE_MENU_SWITCH_VIBRA);
            assertTrue((Boolean) Emu.field(Toolkit.class, "vibraEnabled"));
            // Turning vibration on asks for exactly one vibration, of 500.
            assertEquals(java.util.Arrays.asList(500), Emu.vibrations);
            // French in the settings' language list: the texts change, the settings record holds it
            menus[9].setSelectedItem(1);
            game.eventOccurred(9, MenuIDs.EVENT_SETTINGS_LANGUAGE_SELECTED);
            assertEquals("fr", Toolkit.getText(1));
            // The settings record is an int language index (1 for the entry picked here), then a
            // boolean, and nothing after it: read() returning -1 marks the end.
            DataInputStream settings = new DataInputStream(new ByteArrayInputStream(Toolkit.readRecord("settings")));
            assertEquals(1, settings.readInt());
            assertTrue(settings.readBoolean());
            assertEquals(-1, settings.read());
            ((ApplicationControl) Emu.app()).setLanguage(0);
            return null;
        });
    }

    @Test
    public void branchConditionsReadAndUpdateTheGameState() throws Exception {
        Emu.onUi(() -> {
            GameEngine engine = engine();
            // Saved here and written back at the end, since the checks below overwrite both fields
            // on the shared Game.
            Object lastState = Emu.field(game, "mLastState"), language = Emu.field(game, "mSelectedLanguage");
            // 38 "played before" answers false once, then true
            Emu.setField(game, "mPlayedBefore", false);
            // With mPlayedBefore false, the first evaluation answers false and sets the flag, so
            // the second answers true.
            assertFalse(game.evaluateBranchCondition(MenuIDs.STATE_BRANCH_PLAY_FIRST_TIME));
            assertTrue(game.evaluateBranchCondition(MenuIDs.STATE_BRANCH_PLAY_FIRST_TIME));
            // 39 "unlocked": the unlock table in practice, always in test mode
            Emu.setField(game, "mLastState", 14);
            // With test mode off and mLastState 14, the answer comes from mMiniGameUnlocked at the
            // engine's current game id, 7.
            engine.mMiniGameId = 7;
            GameEngine.mMiniGameUnlocked[7] = false;
            assertFalse(game.evaluateBranchCondition(MenuIDs.STATE_BRANCH_MINIGAME_IS_UNLOCKED));
            GameEngine.mRunningTestMode = true;
            assertTrue(game.evaluateBranchCondition(MenuIDs.STATE_BRANCH_MINIGAME_IS_UNLOCKED));
            // 40 "practice": false in test mode, which it ends
            assertFalse(game.evaluateBranchCondition(MenuIDs.STATE_BRANCH_PLAYING_PRACTICE));
            // Evaluating the practice branch in test mode clears mRunningTestMode, so the same
            // question asked again answers true.
            assertFalse(GameEngine.mRunningTestMode);
            assertTrue(game.evaluateBranchCondition(MenuIDs.STATE_BRANCH_PLAYING_PRACTICE));
            // 41..43: back to the category the locked game was in
            Emu.setField(game, "mGameCategory", 2);
            // Only the branch matching mGameCategory answers true; category 2 selects the spatial
            // branch.
            assertFalse(game.evaluateBranchCondition(MenuIDs.STATE_BRANCH_BACKTOMEMORY_AFTER_LOCKED));
            assertTrue(game.evaluateBranchCondition(MenuIDs.STATE_BRANCH_BACKTOSPATIAL_AFTER_LOCKED));
            assertFalse(game.evaluateBranchCondition(MenuIDs.STATE_BRANCH_BACKTOPERCEPTION_AFTER_LOCKED));
            // 44 "watching statistics" answers true once
            GameEngine.mShowingStatistics = true;
            // Like the played-before flag, asking consumes mShowingStatistics, so the second call
            // answers false.
            assertTrue(game.evaluateBranchCondition(MenuIDs.STATE_BRANCH_WATCHING_STATISTICS));
            assertFalse(game.evaluateBranchCondition(MenuIDs.STATE_BRANCH_WATCHING_STATISTICS));
            // 36 "no language chosen yet"
            assertFalse(game.evaluateBranchCondition(MenuIDs.STATE_BRANCH_LANGUAGE_QUERY));
            // -1 in mSelectedLanguage means no language chosen; the saved language makes the
            // branch answer false.
            Emu.setField(game, "mSelectedLanguage", -1);
            assertTrue(game.evaluateBranchCondition(MenuIDs.STATE_BRANCH_LANGUAGE_QUERY));
            Emu.setField(game, "mSelectedLanguage", language);
            Emu.setField(game, "mLastState", lastState);
            return null;
        });
    }

    @Test
    public void progressRecordRoundTripsInItsFixedLayout() throws Exception {
        Emu.onUi(() -> {
            int scores = 0;
            // Counts every score int across the three score arrays. Each is written as a four-byte
            // int, so scores * 4 is the size of that part of the record.
            for (int[][] a : GameEngine.mCurrentMiniGameScoresPer) for (int[] b : a) scores += b.length;
            for (int[] a : GameEngine.mCurrentMiniGameScoresMax) scores += a.length;
            for (int[] a : GameEngine.mCurrentMiniGameTestScoresPer) scores += a.length;
            Toolkit.enableWritingToRecordStore(true);
            GameEngine.mCurrentMiniGameScoresPer[0][0][0] = 77;
            GameEngine.mMiniGameUnlocked[23] = true;
            GameEngine.mMiniGameMedals[23] = 2;
            GameEngine.mTestModeMaxScore = 85;
            GameEngine.mHighScoresPlayerPos = 4;
            Emu.setField(game, "mPlayedBefore", true);
            call("saveGame");
            byte[] record = Toolkit.readRecord("gamedata");
            assertNotNull("progress written", record);
            // The length is the score ints, two more bytes, five bytes per game for 24 games (a
            // boolean for unlocked and an int medal), 30 bytes the test does not read, two ints
            // for the test-mode best and the high-score position, then three bytes, the last of
            // them the played-before flag.
            assertEquals(scores * 4 + 2 + 24 * 5 + 30 + 4 + 4 + 3, record.length);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
            assertEquals(77, in.readInt());
            // Having read the first score, this skips the other scores, the two bytes, and games 0
            // to 22 at five bytes each, landing on game 23's unlocked flag and medal.
            in.skipBytes(scores * 4 - 4 + 2 + 23 * 5);
            assertTrue(in.readBoolean());
            assertEquals(2, in.readInt());
            in.skipBytes(30);
            assertEquals(85, in.readInt());
            assertEquals(4, in.readInt());
            in.skipBytes(2);
            assertTrue(in.readBoolean());

            // Values are cleared in memory so that loadGame has to restore each one from the
            // record; the percent string is rebuilt from the loaded int, 85 giving "85%".
            GameEngine.mCurrentMiniGameScoresPer[0][0][0] = 0;
            GameEngine.mMiniGameMedals[23] = 0;
            GameEngine.mTestModeMaxScore = 0;
            GameEngine.mTestModeMaxScoreStr = "0%";
            Emu.setField(game, "mPlayedBefore", false);
            call("loadGame");
            assertEquals(77, GameEngine.mCurrentMiniGameScoresPer[0][0][0]);
            assertEquals(2, GameEngine.mMiniGameMedals[23]);
            assertEquals("85%", GameEngine.mTestModeMaxScoreStr);
            assertTrue((Boolean) Emu.field(game, "mPlayedBefore"));
            return null;
        });
    }

    @Test
    public void cheatCodeInTheMainMenuUnlocksAllForTheSessionOnly() throws Exception {
        Emu.onUi(() -> {
            Toolkit.enableWritingToRecordStore(true);
            // The progress from before the code is saved and kept as bytes, to show later that the
            // unlocks never reach the record.
            call("saveGame");
            ((String[]) Emu.field(Toolkit.class, "appStrings"))[15] = "1"; // property 16, as a JAD gives it
            return null;
        });
        byte[] saved = Toolkit.readRecord("gamedata");
        assertNotNull("progress written", saved);
        assertFalse(GameEngine.mMiniGameUnlocked[7]);
        // Each key is sent in turn; the check before every press shows that no partial sequence
        // unlocks game 7.
        int[] code = { 55, 56, 55, 51, 55, 50, 55, 50, 52, 54 };
        for (int i = 0; i < code.length; i++) {
            assertFalse(GameEngine.mMiniGameUnlocked[7]);
            Emu.key(code[i]);
        }
        // The full sequence leads to the cheat box state, with all 24 games unlocked and
        // achievement 0 set.
        Emu.waitForState(MenuIDs.STATE_CHEAT_BOX);
        for (int i = 0; i < 24; i++) assertTrue(GameEngine.mMiniGameUnlocked[i]);
        assertTrue(GameEngine.achievementDone[0]);
        Emu.waitForState(0);
        Emu.onUi(() -> {
            // Saving now writes bytes identical to those from before the code, and loading
            // restores game 7's lock, so the unlocks last for the session only. mCheatsEnabled is
            // cleared so that later tests start without it.
            call("saveGame");
            assertArrayEquals(saved, Toolkit.readRecord("gamedata"));
            call("loadGame");
            assertFalse(GameEngine.mMiniGameUnlocked[7]);
            Emu.setField(game, "mCheatsEnabled", false);
            return null;
        });
    }
}
