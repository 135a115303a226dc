import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.ToIntFunction;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each mini-game's answer rule: the answer that fits the question on show is judged right, another
 * one wrong. The right answer is worked out here from the question's own data.
 */
public class MiniGameAnswersTest {
    static GameEngine engine;

    @BeforeClass
    public static void startEmulator() throws Exception {
        engine = Games.start();
    }

    static int num(MiniGame g, String f) {
        return Games.intField(g, f);
    }

    static boolean bool(MiniGame g, String f) {
        return (Boolean) Emu.field(g, f);
    }

    static int[] ints(MiniGame g, String f) {
        return (int[]) Emu.field(g, f);
    }

    /** Stroop: '4' when the word names its own ink. */
    static int stroopKey(MiniGame g) {
        return num(g, "mWord") == num(g, "mInk") ? 52 : 54;
    }

    /** Word: '4' when the word stands in a row or a column of the grid. */
    static int wordKey(MiniGame mg) {
        MiniWord g = (MiniWord) mg;
        for (int i = 0; i < 5; i++) {
            StringBuilder row = new StringBuilder(), col = new StringBuilder();
            for (int j = 0; j < 5; j++) {
                row.append(g.grid[i][j]);
                col.append(g.grid[j][i]);
            }
            if (row.indexOf(g.keyword) >= 0 || col.indexOf(g.keyword) >= 0) return 52;
        }
        return 54;
    }

    /** Animal: the side ('4' left, '6' right) of the slot that holds the animal shown. */
    static int animalKey(MiniGame g) {
        int[] slots = ints(g, "mAnimalsIndex");
        for (int i = 0; i < slots.length; i++)
            if (slots[i] == num(g, "mAnimalResult")) return i % 2 == 0 ? 52 : 54;
        throw new AssertionError("the animal shown is in no slot");
    }

    @Test
    public void stroopAndWordRoundsCountTheScore() throws Exception {
        Games.onUi(() -> {
            // wrong first (the score stays at 0), then right, right, wrong
            MiniGame g = Games.play(engine, 0);
            playRounds(g, MiniGameAnswersTest::stroopKey);
            assertEquals("Stroop: 0, +3, +3, -2", 4, g.mScore);
            g = Games.play(engine, 1);
            playRounds(g, MiniGameAnswersTest::wordKey);
            assertEquals("Word: 0, +10, +10, -5", 15, g.mScore);
            assertEquals(2, g.mCorrectAnswers);
            assertEquals(2, g.mWrongAnswers);
        });
    }

    /** Word: '6' on a placed word circles it for a second; a '4' in that second is right, and the next question waits for a key. */
    @Test
    public void wordRevealAnsweredInTimeLeavesTheNextQuestionToTheKeys() throws Exception {
        Games.onUi(() -> {
            MiniWord g = (MiniWord) Games.play(engine, 1);
            while (!g.keywordPlaced) {
                Games.answer(g, wordKey(g));
                Games.toState(g, MiniGame.STATE_GAME);
            }
            g.keyEvent(54, 0);
            g.keyEvent(54, 1);
            g.logicUpdate(Games.FRAME);
            assertEquals(0, Games.answer(g, 52));
            Games.toState(g, MiniGame.STATE_GAME);
            int answered = g.mCorrectAnswers + g.mWrongAnswers;
            for (int t = 0; t < 2000; t += Games.FRAME) g.logicUpdate(Games.FRAME);
            assertEquals("judged with no key pressed", answered, g.mCorrectAnswers + g.mWrongAnswers);
        });
    }

    /** Word: a line that holds the word just after its own first letter ("BBIRD") holds the word. */
    @Test
    public void wordRightAfterItsFirstLetterIsFound() throws Exception {
        Games.onUi(() -> {
            MiniWord g = (MiniWord) Games.play(engine, 1);
            String w = g.keyword;
            for (int line = 0; line < 2; line++) {
                for (char[] row : g.grid) Arrays.fill(row, g.spareLetters.charAt(0));
                for (int i = 0; i < 5; i++) {
                    char c = w.charAt(i == 0 ? 0 : i - 1);
                    if (line == 0) g.grid[2][i] = c;
                    else g.grid[i][2] = c;
                }
                assertTrue((line == 0 ? "row " : "column ") + w.charAt(0) + w, (Boolean) call(g, "containsKeyword"));
            }
        });
    }

    static Object call(Object o, String method) {
        try {
            Method m = o.getClass().getDeclaredMethod(method);
            m.setAccessible(true);
            return m.invoke(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static void playRounds(MiniGame g, ToIntFunction<MiniGame> rightKey) {
        boolean[] rightAnswers = { false, true, true, false };
        for (int r = 0; r < rightAnswers.length; r++) {
            Games.toState(g, MiniGame.STATE_GAME);
            int right = rightKey.applyAsInt(g);
            assertEquals("round " + r, rightAnswers[r] ? 0 : 1, Games.answer(g, rightAnswers[r] ? right : 106 - right));
        }
    }

    @Test
    public void twoKeyGamesJudgeTheQuestionOnShow() throws Exception {
        Object[][] games = {
            { 0, (ToIntFunction<MiniGame>) MiniGameAnswersTest::stroopKey },
            { 1, (ToIntFunction<MiniGame>) MiniGameAnswersTest::wordKey },
            { 2, (ToIntFunction<MiniGame>) MiniGameAnswersTest::animalKey },
            { 3, (ToIntFunction<MiniGame>) g -> num(g, "mSolution") == 0 ? 52 : 54 },
            // flock: '4' when the number asked is the left flock's count
            { 4, (ToIntFunction<MiniGame>) g -> num(g, "mAnswerNum") == num(g, "mNumBugsLeft") ? 52 : 54 },
            // more: '4' when the bugs grew in number
            { 10, (ToIntFunction<MiniGame>) g -> num(g, "mNumBugsLeft") > num(g, "mNumBugsBefore") ? 52 : 54 },
            // keys: the side of the key in the selection row (KEY_LEFT is 1)
            { 5, (ToIntFunction<MiniGame>) g -> ints(g, "mkeySide")[3] == 1 ? 52 : 54 },
            { 15, (ToIntFunction<MiniGame>) g -> ints(g, "mkeySide")[3] == 1 ? 52 : 54 },
            // frogs: the side of the next frog of the sequence (FROG_LEFT is 0)
            { 6, (ToIntFunction<MiniGame>) g -> ints(g, "mFrogs")[num(g, "mFrogActualIndex")] == 0 ? 52 : 54 },
            // elephant: '4' when an animal came in
            { 7, (ToIntFunction<MiniGame>) g -> num(g, "mAnimalExist") >= 0 ? 52 : 54 },
            // music: '4' when the note is lower than the one before
            { 8, (ToIntFunction<MiniGame>) g -> {
                int[] notes = ints(g, "mNotes");
                int i = num(g, "mNoteActualIndex");
                return notes[i - 1] > notes[i] ? 52 : 54;
            } },
            // fruits: the side whose fruit matches the middle one in the selection row
            { 11, (ToIntFunction<MiniGame>) g -> ints(g, "mFruitsColumns")[9] == ints(g, "mFruitsColumns")[10] ? 52 : 54 },
            { 13, (ToIntFunction<MiniGame>) g -> ints(g, "mFruitsColumns")[9] == ints(g, "mFruitsColumns")[10] ? 52 : 54 },
            { 16, (ToIntFunction<MiniGame>) g -> bool(g, "willHitPrediction") ? 52 : 54 },
            { 18, (ToIntFunction<MiniGame>) g -> bool(g, "mUseLeftGate") ? 52 : 54 },
            // bird: '4' for a left bird with an odd number of wheels or a right bird with an even one
            { 19, (ToIntFunction<MiniGame>) g -> (num(g, "mBirdPos") == 1) == (num(g, "mNumWheels") % 2 == 1) ? 52 : 54 },
            { 23, (ToIntFunction<MiniGame>) g -> bool(g, "wanted") ? 52 : 54 },
        };
        for (Object[] row : games) {
            @SuppressWarnings("unchecked")
            ToIntFunction<MiniGame> rightKey = (ToIntFunction<MiniGame>) row[1];
            Games.onUi(() -> judgesBothKeys((Integer) row[0], rightKey));
        }
    }

    /** More: every right answer counts toward the band's rise, "grew" ('4') as well as "shrank" ('6'). */
    @Test
    public void moreCountsEveryRightAnswer() throws Exception {
        Games.onUi(() -> {
            MiniGame g = null;
            int grew = 0, rights = 0;
            for (int round = 0; round < 30 && grew < 3; round++) {
                if (g == null || Games.intField(g, "mTimeLeft") < 5000) {
                    g = Games.play(engine, 10);
                    rights = 0;
                }
                Games.toState(g, MiniGame.STATE_GAME);
                int key = num(g, "mNumBugsLeft") > num(g, "mNumBugsBefore") ? 52 : 54;
                if (key == 52) grew++;
                assertEquals(0, Games.answer(g, key));
                assertEquals("right answers counted (" + (char) key + " last)", ++rights, num(g, "mNumCorrects"));
            }
            assertTrue("no round where the bugs grew", grew > 0);
        });
    }

    /** Flock and more on a canvas wider than tall: each new question's bugs stand inside the canvas. */
    @Test
    public void bugsStartInsideTheCanvas() throws Exception {
        Games.onUi(() -> {
            for (int id : new int[] { 4, 10 }) {
                MiniGame g = Games.play(engine, id);
                assertTrue(g.mCanvasWidth > g.mCanvasHeight);
                int margin = num(g, "mMargin");
                int[] y = ints(g, "mBugsY");
                for (int q = 0; q < 10; q++) {
                    g.initNextQuestion();
                    for (int i = 0; i < num(g, "mNumBugsLeft") + num(g, "mNumBugsRight"); i++)
                        assertTrue("game " + id + ", bug at y " + y[i], y[i] - margin >= g.mCanvasY && y[i] + margin <= g.mCanvasY + g.mCanvasHeight);
                }
            }
        });
    }

    /**
     * Stars: the prediction the answer is judged by fits the star's and the clouds' own boxes where the
     * star crosses the clouds' row (edges widened by half the box's x offset for a hit, narrowed for a miss).
     */
    @Test
    public void starsPredictionFitsTheStarsOwnBox() throws Exception {
        Games.onUi(() -> {
            MiniGame g = Games.play(engine, 16);
            int[] star = box(g.mSpritesPool[4]), cloud = box(g.mSpritesPool[2]);
            int hits = 0;
            for (int q = 0; q < 400; q++) {
                g.initNextQuestion();
                boolean hit = bool(g, "willHitPrediction"), touches = false;
                int sx = ints(g, "starCollisionX")[0] >> 12;
                for (int c = 0; c < 3; c++)
                    touches |= overlap(star, sx, cloud, ints(g, "cloudX")[c] >> 12, hit ? 1 : -1);
                assertEquals("question " + q + ", star at " + sx + ", clouds at " + Arrays.toString(ints(g, "cloudX")), hit, touches);
                if (hit) hits++;
            }
            assertTrue(hits > 0 && hits < 400);
        });
    }

    /** x offset and width of a sprite's first collision box in its first frame. */
    static int[] box(SpriteObject s) {
        s.setAnimationFrame(0);
        short[] d = s.getCurrentAnimationData();
        int c = s.getCollisionBoxes();
        return new int[] { d[c + 2], d[c + 4] };
    }

    static boolean overlap(int[] a, int xa, int[] b, int xb, int grow) {
        int ga = grow * (a[0] >> 1), gb = grow * (b[0] >> 1);
        int la = xa + a[0] - ga, ra = la + a[1] + 2 * ga, lb = xb + b[0] - gb, rb = lb + b[1] + 2 * gb;
        return lb <= ra && rb >= la;
    }

    /**
     * Plays rounds until each of the two keys was judged once as the right answer and once as a wrong
     * one (a new game when the clock runs low).
     */
    static void judgesBothKeys(int id, ToIntFunction<MiniGame> rightKey) {
        MiniGame g = null;
        Set<String> seen = new HashSet<>();
        boolean toggle = false;
        for (int round = 0; round < 40 && seen.size() < 4; round++) {
            if (g == null || Games.intField(g, "mTimeLeft") < 10000) g = Games.play(engine, id);
            Games.toState(g, MiniGame.STATE_GAME);
            int right = rightKey.applyAsInt(g), wrong = 106 - right;
            boolean needRight = !seen.contains(right + " right"), needWrong = !seen.contains(wrong + " wrong");
            boolean pressRight = needRight && (!needWrong || (toggle = !toggle));
            int key = pressRight ? right : wrong;
            assertEquals("game " + id + ", round " + round + ", key " + (char) key, pressRight ? 0 : 1, Games.answer(g, key));
            seen.add(key + (pressRight ? " right" : " wrong"));
        }
        assertEquals("game " + id + ": keys judged " + seen, 4, seen.size());
    }

    /** Cheese: the mouse must eat exactly 8 on its way down the tree. */
    @Test
    public void cheesePathAddingUpToEightIsRight() throws Exception {
        Games.onUi(() -> {
            MiniCheese g = (MiniCheese) Games.play(engine, 21);
            String path = cheesePath(g, 0, 0, true);
            assertNotNull("no path adds up to 8", path);
            assertEquals(0, press(g, path));
            Games.toState(g, MiniGame.STATE_GAME);
            assertEquals(1, press(g, cheesePath(g, 0, 0, false)));
        });
    }

    static String cheesePath(MiniCheese g, int node, int sum, boolean eight) {
        if (node > 0) sum += g.cheeseValue[node - 1];
        if (g.cheeseTree[node << 1] == -1) return (sum == 8) == eight ? "" : null;
        for (int side = 0; side < 2; side++) {
            String rest = cheesePath(g, g.cheeseTree[(node << 1) + side], sum, eight);
            if (rest != null) return (side == 0 ? "4" : "6") + rest;
        }
        return null;
    }

    /** Presses the keys of a path ('2','4','6','8') and returns the verdict on the last one. */
    static int press(MiniGame g, String keys) {
        for (int i = 0; i < keys.length() - 1; i++) {
            g.keyEvent(keys.charAt(i), 0);
            assertEquals("judged before the path's end", 0, g.mWrongAnswers);
        }
        return Games.answer(g, keys.charAt(keys.length() - 1));
    }

    /**
     * Maze games. 9: eat all honey, never step on a trap. 20: plant a tree on every path cell, then
     * leave by the exit. 22: eat every nut (a double nut takes two visits), never step on an empty
     * cell, leave by the exit. A new bear question always comes.
     */
    @Test
    public void mazeGamesJudgeTheWalk() throws Exception {
        Games.onUi(() -> {
            for (int id : new int[] { 9, 20, 22 }) {
                MiniGame g = Games.play(engine, id);
                String walk = mazeWalk(g, id, true);
                assertNotNull("game " + id + ": no walk solves the maze", walk);
                assertEquals("game " + id + ", solving walk", 0, press(g, walk));
                Games.toState(g, MiniGame.STATE_GAME);
                // the bear's traps come with difficulty: solve mazes until one has a trap
                for (int i = 0; i < 10 && (walk = mazeWalk(g, id, false)) == null; i++) {
                    assertEquals(0, press(g, mazeWalk(g, id, true)));
                    Games.toState(g, MiniGame.STATE_GAME);
                }
                assertNotNull("game " + id + ": no failing walk", walk);
                assertEquals("game " + id + ", failing walk", 1, press(g, walk));
            }
            // every new bear question's map walk ends: questions from each of the 744 points of
            // rnd's cycle when the clock gives 0 (two of them stranded the walk for good)
            MiniGame bear = Games.play(engine, 9);
            for (int i = 0; i < 744; i++) {
                Emu.set(MiniGame.class, "RND_Data", new int[] { 440777937, 1385877358, -210086711, 541049956, 838251821 });
                Emu.set(MiniGame.class, "RND_Cont", 0);
                for (int j = 0; j < i; j++) MiniGame.rnd(2);
                bear.initNextQuestion();
            }
        });
    }

    static String mazeWalk(MiniGame g, int id, boolean solve) {
        int[] maze = ints(g, "mMaze").clone();
        int n = num(g, "mMazeTiles"), pos = num(g, "mPlayerTile");
        return id == 9 ? bearWalk(maze, n, pos, solve) : walk(id, maze, n, pos, solve);
    }

    static final int[] KEYS = { '4', '6', '2', '8' };

    static int step(int n, int pos, int k) {
        if (k == '4') return pos % n == 0 ? -1 : pos - 1;
        if (k == '6') return pos % n == n - 1 ? -1 : pos + 1;
        if (k == '2') return pos < n ? -1 : pos - n;
        return pos / n == n - 1 ? -1 : pos + n;
    }

    /** Depth-first search for 20 and 22: every step uses a cell up, so walks are short. */
    static String walk(int id, int[] m, int n, int pos, boolean solve) {
        for (int k : KEYS) {
            int next = step(n, pos, k);
            if (next < 0 || m[next] < 0) continue;
            int[] c = m.clone();
            if (id == 20 && c[pos] == 0) c[pos] = -4; // a tree where the player stood
            boolean exit = c[next] == 6 || (id == 22 && c[next] == 0);
            if (exit) {
                boolean solved = c[next] == 6;
                for (int v : c) solved &= id == 20 ? v != 0 : v < 2 || v > 5;
                if (solved == solve) return "" + (char) k;
                continue;
            }
            if (c[next] == 4) c[next] = 2;
            else if (c[next] == 2 || c[next] == 5) c[next] = 0;
            String rest = walk(id, c, n, next, solve);
            if (rest != null) return (char) k + rest;
        }
        return null;
    }

    /** Bear: the shortest ways to each honey in turn (walked cells stay open), or to a trap past no honey. */
    static String bearWalk(int[] m, int n, int pos, boolean solve) {
        StringBuilder keys = new StringBuilder();
        while (true) {
            int[] from = new int[m.length];
            Arrays.fill(from, -1);
            from[pos] = pos;
            ArrayDeque<Integer> queue = new ArrayDeque<>();
            queue.add(pos);
            int goal = -1;
            while (!queue.isEmpty() && goal < 0) {
                int t = queue.poll();
                for (int k : KEYS) {
                    int s = step(n, t, k);
                    if (s < 0 || m[s] < 0 || from[s] >= 0 || m[s] == (solve ? 7 : 5)) continue;
                    from[s] = t;
                    if (m[s] == (solve ? 5 : 7)) goal = s;
                    else queue.add(s);
                }
            }
            if (goal < 0) return solve && keys.length() > 0 ? keys.toString() : null;
            StringBuilder way = new StringBuilder();
            for (int t = goal; t != pos; t = from[t]) {
                int p = from[t];
                way.insert(0, t == p - 1 ? '4' : t == p + 1 ? '6' : t < p ? '2' : '8');
            }
            keys.append(way);
            if (!solve) return keys.toString();
            m[goal] = 0;
            pos = goal;
        }
    }

    /** Ladybug: '5' while the ladybug crosses the line is right, '5' before it gets there wrong. */
    @Test
    public void ballLineJudgesTheMomentOfThePress() throws Exception {
        Games.onUi(() -> {
            MiniGame g = Games.play(engine, 12);
            int size = num(g, "mBallSize"), pivot = g.mSpritesPool[0].getPivotX();
            int lineMiddle = num(g, "mLinePosX") + num(g, "mLineWidth") / 2;
            for (int i = 0; i < 200 && num(g, "mBallScreenX") - pivot + size / 2 < lineMiddle; i++) g.logicUpdate(Games.FRAME);
            assertEquals("pressed on the line", 0, Games.answer(g, 53));
            Games.toState(g, MiniGame.STATE_GAME);
            for (int i = 0; i < 200 && num(g, "mBallScreenX") <= g.mCanvasX; i++) g.logicUpdate(Games.FRAME);
            assertTrue(num(g, "mBallScreenX") - pivot + size < num(g, "mLinePosX"));
            assertEquals("pressed before the line", 1, Games.answer(g, 53));
        });
    }

    /**
     * Chameleon and spit: a shot that reaches a fly counts as right; a miss counts nothing and the
     * player aims again. The flies are held still where the shot goes, or away from it.
     */
    @Test
    public void shootingGamesCountHitsOnly() throws Exception {
        Games.onUi(() -> {
            MiniGame g = Games.play(engine, 14);
            int[] flyY = ints(g, "flyY");
            int[] speed = ints(g, "mFlySpeedY");
            int bandTop = num(g, "mQuadY") - g.mCanvasY - num(g, "mFlyY");
            for (int i = 0; i < 3; i++) {
                speed[i] = 0;
                flyY[i] = (bandTop + num(g, "mQuadHeight") + num(g, "mFlyHeight") + 20) << 12;
            }
            assertEquals("chameleon, tongue misses", -1, Games.answer(g, 53));
            Games.toState(g, MiniGame.STATE_GAME);
            for (int i = 0; i < 100 && num(g, "status") != 1; i++) g.logicUpdate(Games.FRAME);
            flyY[0] = (bandTop + num(g, "mQuadHeight") / 2) << 12;
            assertEquals("chameleon, tongue reaches a fly", 0, Games.answer(g, 53));

            g = Games.play(engine, 17);
            int[] x = ints(g, "flyX"), y = ints(g, "flyY");
            int sx = num(g, "spitX"), sy = num(g, "spitY");
            for (int i = 0; i < 3; i++) {
                x[i] = sx;
                y[i] = sy + (40 << 12); // below the fish: the spit goes up
            }
            assertEquals("spit misses", -1, Games.answer(g, 53));
            assertEquals("aiming again after a miss", 1, num(g, "status"));
            int a = num(g, "angle") >> 12;
            x[0] = sx + GameEngine.trigon_cos(a) * 50 * 4;
            y[0] = sy + GameEngine.trigon_sin(a) * 50 * 4;
            assertEquals("spit reaches a fly", 0, Games.answer(g, 53));
        });
    }
}
