/*
 * Drives a Stroop mini-game frame by frame and checks which states it passes through and when its
 * clock ends play. A helper reads the current state from mState at mGameMode, and run records each
 * state change after a frame, so a test compares a short list of distinct states rather than
 * per-frame values. Tests set the score directly before the clock runs out to choose whether the
 * medal states appear.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** MiniGame's clock and state machine, on MiniStroop (40 s, +3 a right answer). */
public class MiniGameRulesTest {
    static GameEngine engine;

    @BeforeClass
    public static void startEmulator() throws Exception {
        engine = Games.start();
    }

    static int state(MiniGame g) {
        return g.mState[g.mGameMode];
    }

    /** Runs frames for ms of game time, noting each state a frame ends in. */
    static void run(MiniGame g, int ms, List<Integer> states) {
        for (int t = 0; t < ms; t += Games.FRAME) {
            g.logicUpdate(Games.FRAME);
            // Only a change from the last recorded state is appended, so a state held for many
            // frames appears once; the list must start non-empty, which each test ensures by
            // seeding it with the starting state.
            if (states.get(states.size() - 1) != state(g)) states.add(state(g));
        }
    }

    static int stroopKey(MiniGame g) {
        return Games.intField(g, "mWord") == Games.intField(g, "mInk") ? 52 : 54;
    }

    @Test
    public void statesRunFromDescriptionThroughPlayToMedalAndResults() throws Exception {
        Games.onUi(() -> {
            engine.gameInit(0, 0);
            // gameInit builds the game as the engine's current mini-game; the test keeps g, clears
            // the engine's reference and from then on advances g only through its own logicUpdate
            // and keyEvent calls.
            MiniGame g = GameEngine.mCurrentMiniGame;
            GameEngine.mCurrentMiniGame = null;
            List<Integer> states = new ArrayList<>(Arrays.asList(state(g)));
            run(g, 5000, states);
            assertEquals("the description waits for a key", Arrays.asList(MiniGame.STATE_START), states);
            g.keyEvent(53, 0);
            // Frames run one at a time, at most 200, until play starts, so the key below answers a
            // question that is actually on show.
            for (int i = 0; i < 200 && state(g) != MiniGame.STATE_GAME; i++) run(g, Games.FRAME, states);
            g.keyEvent(stroopKey(g), 0);
            states.add(state(g));
            run(g, 1000, states);
            g.mScore = 150; // a silver medal's score
            run(g, 45000, states);
            g.keyEvent(53, 0);
            states.add(state(g));
            // Each entry is a distinct state in the order reached, from the description through
            // the answered question and the timeout to the medal and the results the last key led
            // into.
            assertEquals(Arrays.asList(-1, 1, 3, 4, 5, 2, 3, 4, 6, 7, 8, 9), states);
            assertTrue("still showing the results", !g.mIsFinished);
            g.keyEvent(53, 0);
            assertTrue("finished", g.mIsFinished);
        });
    }

    @Test
    public void withoutAMedalTheEndGoesStraightToResults() throws Exception {
        Games.onUi(() -> {
            MiniGame g = Games.play(engine, 0);
            List<Integer> states = new ArrayList<>(Arrays.asList(state(g)));
            g.mScore = 99; // 24 %
            run(g, 45000, states);
            // Compared with the 150-point run, state 8 is missing between the timeout and the
            // results.
            assertEquals(Arrays.asList(4, 6, 7, 9), states);
        });
    }

    @Test
    public void theClockRunsOutAfterTheGamesTimeInPlay() throws Exception {
        Games.onUi(() -> {
            MiniGame g = Games.play(engine, 0);
            List<Integer> states = new ArrayList<>(Arrays.asList(state(g)));
            // At 39 s the 40 s clock has not yet run out, and 2 s more cross it, so the timeout
            // must fall between the two checks.
            run(g, 39000, states);
            assertEquals("after 39 s", Arrays.asList(MiniGame.STATE_GAME), states);
            run(g, 2000, states);
            assertEquals("after 41 s", Arrays.asList(MiniGame.STATE_GAME, MiniGame.STATE_TIME_OUT), states);
        });
    }
}
