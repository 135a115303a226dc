/*
 * Drives the whole application through the Emu helper, pressing keys and polling engine state as a
 * player would, from the play menu into test mode, the quiz, statistics, achievements and the
 * score table. Before each test it returns to the play menu (state 12), leaving the screen shown
 * as state 13 if that comes up first. Game loops poll every 20 ms with a 120 s limit, dismissing
 * popups once their wait has run down and answering or cutting short mini-games by writing their
 * fields on the UI thread. The clean start happens once per class, so results stored by one test
 * stay for the next.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 12-15: test mode, the quiz, statistics, achievements and the score table. */
public class ModesTest {
    @BeforeClass
    public static void firstStart() throws Exception {
        Emu.startClean();
    }

    @Before
    public void playMenu() throws Exception {
        Emu.toMainMenu();
        Emu.select(1);
        // The play menu may first show state 13; soft left leaves that screen before the wait for
        // 12.
        Emu.waitFor("the play menu", () -> Emu.state() == 12 || Emu.state() == 13, 10000);
        if (Emu.state() == 13) Emu.leave(Emu.SOFT_LEFT);
        Emu.waitForState(12);
    }

    static int state(MiniGame g) {
        return g.mState[g.mGameMode];
    }

    /** Plays a test from the play menu: each game scores its 50 % mark, or nothing, then its clock runs out. */
    static void playTest(boolean half) throws Exception {
        Emu.select(0);
        Emu.waitForState(35);
        assertTrue(GameEngine.mRunningTestMode);
        List<MiniGame> played = new ArrayList<>();
        // Each pass takes at most one action based on what the engine shows; the loop ends when
        // the engine leaves state 35 or after 120 s.
        for (long end = System.currentTimeMillis() + 120000; Emu.state() == 35 && System.currentTimeMillis() < end;) {
            MiniGame g = GameEngine.mCurrentMiniGame;
            if (GameEngine.mShowPopup) {
                if (GameEngine.mPopupWait <= 0) Emu.key(Emu.SOFT_LEFT);
            } else if (g == null || GameEngine.mGameState != 1) {
                Thread.sleep(20);
            } else if (state(g) == MiniGame.STATE_START || g.mGameMode == MiniGame.GAME_MODE_END) {
                Emu.key(Emu.SOFT_LEFT);
            } else if (state(g) >= MiniGame.STATE_NEXT_QUESTION && state(g) < MiniGame.STATE_TIME_OUT && !played.contains(g)) {
                played.add(g);
                Emu.onUi(() -> {
                    // The score comes from the FUNCTION_DISCRETIZATION slot at the game's id times
                    // 4 plus 1, and mTimeLeft of 1 ends the clock almost at once; both writes
                    // happen on the UI thread alongside the game's own updates.
                    if (half) g.mScore = MiniGame.FUNCTION_DISCRETIZATION[MiniGame.mMiniGameID * 4 + 1];
                    Emu.setField(g, "mTimeLeft", 1);
                    return null;
                });
            }
            Thread.sleep(20);
        }
        Emu.waitForState(12);
        assertEquals(4, played.size());
    }

    @Test
    public void testModePlaysFourGamesAndKeepsTheBestAverageInTheScoreTable() throws Exception {
        playTest(true);
        // Four games each at their 50 % mark average 50, which the table places at position 9.
        assertEquals(50, GameEngine.mTestModeMaxScore);
        assertEquals(9, GameEngine.mHighScoresPlayerPos);
        playTest(false); // a lower average leaves the best and its place
        assertEquals("50%", GameEngine.mTestModeMaxScoreStr);
        assertEquals(9, GameEngine.mHighScoresPlayerPos);
    }

    @Test
    public void quizAsksFifteenQuestionsThenGivesItsVerdictAndAnAchievement() throws Exception {
        Emu.select(2);
        Emu.waitForState(35);
        MiniGame g = GameEngine.mCurrentMiniGame;
        assertTrue(g instanceof StupidTest);
        boolean verdict = false;
        for (long end = System.currentTimeMillis() + 120000; Emu.state() == 35 && System.currentTimeMillis() < end;) {
            if (GameEngine.mShowPopup) {
                if (GameEngine.mPopupWait <= 0) Emu.key(Emu.SOFT_LEFT);
            } else if (state(g) == MiniGame.STATE_START) {
                Emu.key(Emu.SOFT_LEFT);
            } else if (g.mGameMode == MiniGame.GAME_MODE_END) {
                // The verdict is noted only when the results state shows 14 correct answers,
                // fifteen questions minus the one wrong first answer.
                verdict |= state(g) == MiniGame.STATE_RESULTS && g.mCorrectAnswers == 14;
                // Soft left is pressed only once the score animation has finished.
                if ((Boolean) Emu.field(g, "scoreAnimFinished")) Emu.key(Emu.SOFT_LEFT);
            } else if (state(g) == MiniGame.STATE_GAME) {
                int answer = (Integer) Emu.field(g, "mAnswer");
                boolean right = g.mCorrectAnswers + g.mWrongAnswers > 0; // the first answer is wrong
                switch ((Integer) Emu.field(g, "mControlType")) {
                // '4' stands for answer 0 and '6' for the other; a right turn presses the matching
                // side and a wrong turn the other, e.g. answer 0 gives '4' when right and '6' when
                // wrong.
                case 0: Emu.key((answer == 0) == right ? '4' : '6'); break;
                // For answers 1 to 3 the wrong key is the next one round: 1 gives 2, 2 gives 3, 3
                // gives 1.
                case 1: Emu.key('0' + (right ? answer : answer % 3 + 1)); break;
                // (answer + 1) % 10 always differs from the answer, e.g. 9 gives 0.
                default: Emu.key('0' + (right ? answer : (answer + 1) % 10));
                }
            }
            Thread.sleep(20);
        }
        Emu.waitForState(12);
        assertTrue(verdict);
        assertEquals(1, g.mWrongAnswers);
        assertTrue(GameEngine.achievementDone[28]);
    }

    @Test
    public void statisticsShowTestAndPracticeResultsAndScroll() throws Exception {
        Emu.select(3);
        Emu.waitForState(21);
        for (int item = 0; item < 2; item++) {
            Emu.select(item);
            Emu.waitForState(35);
            int screen = 4 + item; // the engine's test or practice statistics screen
            // Each statistics screen first shows a popup in engine state 2, and the key is sent
            // only once its wait has run down.
            Emu.waitFor("the first-time box", () -> GameEngine.mShowPopup && GameEngine.mPopupWait <= 0 && GameEngine.mGameState == 2, 3000);
            Emu.key(Emu.SOFT_LEFT);
            Emu.waitFor("the statistics screen", () -> !GameEngine.mShowPopup && GameEngine.mGameState == screen, 3000);
            // The statistics selection and arrow positions are fields of the game's mGameEngine
            // object, read by reflection.
            Object engine = Emu.field(Emu.game(), "mGameEngine");
            // Right moves the selection from 0 to 1; on the practice screen a tap at the left
            // arrow's point brings it back to 0.
            Emu.key(Emu.RIGHT);
            assertEquals(1, Emu.field(engine, "mStatisticsSelection"));
            if (item == 1) { // a tap on the practice screen's left arrow
                Emu.tap((Integer) Emu.field(engine, "mPointArrowX1"), (Integer) Emu.field(engine, "mPointArrowY"));
                assertEquals(0, Emu.field(engine, "mStatisticsSelection"));
            }
            Emu.leave(Emu.SOFT_RIGHT);
            Emu.waitForState(21);
        }
    }

    @Test
    public void achievementPagesTurnAndTheScoreTableShows() throws Exception {
        Emu.select(4);
        Emu.waitForState(23);
        // The page before the key is kept, so the check needs only a change of page, not a
        // particular number.
        int page = MenuObject.achievCurrent;
        Emu.key(Emu.RIGHT);
        assertNotEquals(page, MenuObject.achievCurrent);
        Emu.leave(Emu.SOFT_RIGHT);
        Emu.waitForState(12);
        Emu.select(5);
        Emu.waitForState(22);
        // The first score table item is compared by prefix with text 90, since the item may hold
        // more after that text.
        assertEquals(Toolkit.getText(90), Emu.itemText(0).substring(0, Toolkit.getText(90).length()));
        Emu.leave(Emu.SOFT_RIGHT);
        Emu.waitForState(12);
    }
}
