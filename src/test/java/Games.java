/**
 * Drives the program's own mini-games after the emulator is up: the game is built by the real
 * GameEngine (gameInit, as the category view does), its clock runs through logicUpdate and answers go
 * through keyEvent, the way the engine passes them on.
 */
public class Games {
    static final int FRAME = 50;

    /** Starts the MIDlet on a clean record store and returns its GameEngine. */
    static GameEngine start() throws Exception {
        Emu.startClean();
        for (int i = 0; i < 200; i++) {
            Object game = Emu.app() == null ? null : Emu.game();
            if (game != null && GameEngine.sintable != null) return (GameEngine) Emu.field(game, "mGameEngine");
            Thread.sleep(50);
        }
        throw new IllegalStateException("no GameEngine");
    }

    /** Builds mini-game id as the category view does and runs it to its first question. */
    static MiniGame play(GameEngine engine, int id) {
        return play(engine, id / 6, id % 6);
    }

    /** The same for a menu entry of GameEngine.gameInit (12, 2 is the quiz). */
    static MiniGame play(GameEngine engine, int game, int mode) {
        engine.gameInit(game, mode);
        MiniGame g = GameEngine.mCurrentMiniGame;
        GameEngine.mCurrentMiniGame = null; // the menu frames must not touch it
        g.keyEvent(53, 0); // leave the description screen
        toState(g, MiniGame.STATE_GAME);
        return g;
    }

    /** Runs frames until the game reaches the state. */
    static void toState(MiniGame g, int state) {
        for (int i = 0; i < 2000 && g.mState[g.mGameMode] != state; i++) g.logicUpdate(FRAME);
        if (g.mState[g.mGameMode] != state)
            throw new AssertionError("state " + g.mState[g.mGameMode] + ", not " + state);
    }

    /**
     * Presses a key in play and runs frames until the game judges an answer: 0 right, 1 wrong,
     * -1 nothing judged.
     */
    static int answer(MiniGame g, int key) {
        int right = g.mCorrectAnswers, wrong = g.mWrongAnswers;
        g.keyEvent(key, 0);
        g.keyEvent(key, 1);
        for (int i = 0; i < 200 && g.mCorrectAnswers == right && g.mWrongAnswers == wrong; i++) g.logicUpdate(FRAME);
        return g.mCorrectAnswers > right ? 0 : g.mWrongAnswers > wrong ? 1 : -1;
    }

    /** Runs a test's body on the MIDlet's event thread, between two frames of the menu. */
    static void onUi(Runnable body) throws Exception {
        Emu.onUi(() -> {
            body.run();
            return null;
        });
    }

    static int intField(Object o, String name) {
        return ((Number) Emu.field(o, name)).intValue();
    }
}
