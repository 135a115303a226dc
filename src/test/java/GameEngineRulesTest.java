import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * GameEngine's rules: medals by balanced score (25/50/75 %), unlocking the next game of the category,
 * test mode (four games, average, score table), statistics fields. Scores are put in while a game
 * is in play; the game's own end turns them into medals and records.
 */
public class GameEngineRulesTest {
    static GameEngine engine;

    @BeforeClass
    public static void startEmulator() throws Exception {
        engine = Games.start();
    }

    /** Plays practice game id with this raw score until its end screens. */
    static MiniGame playWithScore(int id, int score) {
        MiniGame g = Games.play(engine, id);
        Games.toState(g, MiniGame.STATE_TIME_OUT);
        g.mScore = score;
        for (int i = 0; i < 200 && g.mGameMode != MiniGame.GAME_MODE_END; i++) g.logicUpdate(Games.FRAME);
        for (int i = 0; i < 10; i++) g.logicUpdate(Games.FRAME); // the medal screen takes keys again
        return g;
    }

    @Test
    public void medalsFollowTheBalancedScoreAndAMedalUnlocksTheNextGame() throws Exception {
        Games.onUi(() -> {
            // MiniStroop's breakpoints are 100, 150, 175, 200 raw points for 25, 50, 75, 100 %
            playWithScore(0, 99);
            assertEquals("24 %: no medal", 0, GameEngine.mMiniGameMedals[0]);
            assertFalse("no medal, next game still locked", GameEngine.mMiniGameUnlocked[1]);
            int[][] scoreAndMedal = { { 100, 1 }, { 150, 2 }, { 175, 3 }, { 100, 3 } };
            for (int[] run : scoreAndMedal) {
                MiniGame g = playWithScore(0, run[0]);
                assertEquals("best medal after " + run[0] + " points", run[1], GameEngine.mMiniGameMedals[0]);
                assertTrue(GameEngine.mMiniGameUnlocked[1]);
                Game.mustSaveGame = false;
                g.keyEvent(53, 0); // the medal screen's results: saved, with nothing unlocked too
                assertTrue("a save after " + run[0] + " points", Game.mustSaveGame);
            }
            assertFalse("only the next game unlocks", GameEngine.mMiniGameUnlocked[2]);
            // the last five balanced scores, oldest dropped; the best one kept apart
            assertArrayEquals(new int[] { 24, 25, 50, 75, 25 }, GameEngine.mCurrentMiniGameScoresPer[0][0]);
            assertEquals(75, GameEngine.mCurrentMiniGameScoresMax[0][0]);
        });
    }

    @Test
    public void practiceStatisticsShowTheBestScoreNoScoreOrLocked() throws Exception {
        Games.onUi(() -> {
            playWithScore(6, 40); // MiniFrogs: 40 raw points are 25 %
            engine.gameDestroy();
            GameEngine.mShowPopup = false; // the medal's unlock box
            engine.gameInit(21, 1);
            engine.keyEventOccurred(54, 0); // next category: 6..11
            assertEquals(Toolkit.getText(429) + ": 25%", GameEngine.mGeneralStr[2]);
            engine.keyEventOccurred(56, 0); // game 7: just unlocked, never played
            assertEquals(Toolkit.getText(428), GameEngine.mGeneralStr[3]);
            engine.keyEventOccurred(56, 0); // game 8, locked
            assertEquals(Toolkit.getText(427), GameEngine.mGeneralStr[4]);
            engine.gameDestroy();
        });
    }

    @Test
    public void testModePlaysFourGamesAveragesThemAndEntersTheScoreTable() throws Exception {
        Games.onUi(() -> {
            engine.gameInit(12, 0);
            GameEngine.mShowPopup = false; // the first test's explanation box
        });
        // the first test plays games 2, 8, 12, 20; these raw scores give 25, 50, 75, 100 %
        int[][] gameAndScore = { { 2, 90 }, { 8, 58 }, { 12, 15 }, { 20, 90 } };
        for (int[] gs : gameAndScore) {
            Games.onUi(() -> {
                for (int i = 0; i < 100 && (GameEngine.mCurrentMiniGame == null || GameEngine.mGameState != 1); i++)
                    engine.logicUpdate(Games.FRAME);
                MiniGame g = GameEngine.mCurrentMiniGame;
                assertEquals("test game " + GameEngine.mTestModeIndex, gs[0], engine.mMiniGameId);
                g.keyEvent(53, 0);
                Games.toState(g, MiniGame.STATE_TIME_OUT);
                g.mScore = gs[1];
                for (int i = 0; i < 2000 && !g.mIsFinished && g.mState[g.mGameMode] != MiniGame.STATE_RESULTS; i++)
                    engine.logicUpdate(Games.FRAME);
            });
        }
        Games.onUi(() -> {
            MiniGame g = GameEngine.mCurrentMiniGame;
            assertEquals("after the fourth game: results", MiniGame.STATE_RESULTS, g.mState[g.mGameMode]);
            for (int c = 0; c < 4; c++) assertEquals(25 * (c + 1), GameEngine.mCurrentMiniGameTestScoresPer[c][1]);
            assertEquals("(25 + 50 + 75 + 100) / 4", 62, GameEngine.mTestModeMaxScore);
            for (int i = 0; i < 300; i++) engine.logicUpdate(Games.FRAME); // the score counts up
            g.draw(Image.createImage(240, 320).getGraphics());
            assertEquals("62 % stands after 65 %, at place 8", 7, GameEngine.mHighScoresPlayerPos);
            GameEngine.mShowPopup = false;
            g.keyEvent(53, 0);
            assertEquals(GameEngine.EVENT_COMPLETED, engine.logicUpdate(Games.FRAME));
            engine.gameDestroy();
            engine.gameInit(21, 0);
            assertEquals("62%", GameEngine.mGeneralStr[1]);
            assertArrayEquals(new String[] { "25%", "50%", "75%", "100%" }, java.util.Arrays.copyOfRange(GameEngine.mGeneralStr, 2, 6));
        });
    }
}
