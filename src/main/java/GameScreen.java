/*
 * Runs one timed mini-game session as a state machine and draws it, leaving round logic to
 * subclasses through startRound, tick, paint, getCode, isFinished and hasTimeLeft. start loads
 * sprites and resets counters, and update then moves stateCodes[mode] through intro (-1),
 * countdown, round play, answer pause, time-out message, result recording, medal (8) and chart (9)
 * using the dt it is given, while render draws whichever state is current. onKey either feeds
 * presses to addScore or uses them to confirm the next screen. Results are stored in shared
 * MenuData tables as percentages from percentOf, and setState and notifyEnd post actions and
 * soft-key events to KeyMapper to match the current state. dispose releases the sprites and clears
 * the shared result text when the session ends.
 */
import javax.microedition.lcdui.Graphics;

public abstract class GameScreen {
    /**
     * Running points for the session; addScore clamps it at zero, and percentOf turns it into the
     * percentage that is recorded and ranked.
     */
    public int score = 0;
    public int hits = 0;
    public int misses = 0;
    /**
     * Set when results are done, either in state 7 in count mode or by a confirm press in state 9;
     * state 2 clears it before each new round.
     */
    public boolean finished;
    /**
     * Index into stateCodes and stateCounters. start sets it to 0, and state 7 switches it to 2
     * for the result screens. The countdown timer only runs below 2, and addScore only scores in
     * modes 0 and 1.
     */
    public byte mode;
    public static BitmapFont font;
    /**
     * Shared level index into the per-level tables below, which hold 25 entries each (four per
     * level in thresholdTable). It must be set before start, which reads the level name from it.
     */
    public static int level;
    /**
     * Board content rectangle, read by layout from the board sprite's frame data; most text,
     * charts and the countdown box are placed inside it.
     */
    public int pieceX;
    public int pieceY;
    public int pieceWidth;
    public int pieceHeight;
    public int stateTicks;
    /**
     * Milliseconds spent in the current state; update adds dt and setState resets it.
     */
    public int elapsedTime;
    /**
     * Per-mode counters; in state 5 the current mode's entry accumulates dt, and state 2 resets it
     * to zero.
     */
    public int[] stateCounters = {0, 0, 0};
    /**
     * Current state of each mode. Only stateCodes[mode] drives update, render, onKey and
     * notifyEnd. start zeroes all three entries, then sets mode 0 to -1 for the intro.
     */
    public int[] stateCodes = {0, 0, 0};
    /**
     * When set during state 4, the next update scores a miss through addScore(1) instead of
     * calling tick.
     */
    public boolean pendingAdvance = false;
    /**
     * Read when state 5 ends: true goes to result recording (state 7), false starts another round
     * (state 2).
     */
    public boolean hasNextStep;
    /**
     * Count of correct answers in a row. Code 0 raises it and caps it at 10, a miss lowers it and
     * floors it at 0, and state 0 resets it.
     */
    public int streak;
    /**
     * Position of the score marker drawn while hintTime is positive; initSprites parks it
     * off-screen at -100,-100.
     */
    public int hintX;
    public int hintY;
    /**
     * Milliseconds the hint stays active. showHint sets 500 and update counts it down; once it is
     * zero or below, update clears hintTarget each frame.
     */
    public int hintTime;
    public Sprite[] extraSprites;
    public Sprite[] panels;
    public boolean panelsReady;
    /**
     * Animation that updatePanels applies to the hinted panel: 2 for a correct answer on the right
     * target, otherwise 1.
     */
    public int hintAnimation;
    /**
     * x of panels 0 and 1, then y of panels 0 and 1. Panel 1's x and y also place the overlay
     * sprite in render.
     */
    public int[] panelPositions = {0, 0, 0, 0};
    public boolean hasOverlay;
    public int hintTarget;
    /**
     * A value of -1 marks an empty slot; containsValue searches all six entries.
     */
    public int[] answerSlots = {-1, -1, -1, -1, -1, -1};
    public int roundCounter;
    /**
     * Set in state 7 when the final percentage reaches 25 or more, which sends results to the
     * medal screen instead of straight to the chart.
     */
    private boolean pendingSuccess = true;
    private boolean chartShown = false;
    /**
     * 1, 2 or 3 for a final percentage of at least 25, 50 or 75. It picks the medal sprite, the
     * rank message and the action posted on entering state 8.
     */
    private int rankLevel;
    private String rankMessage;
    /**
     * Round time in milliseconds; a value of -1 disables both the countdown and the time bar.
     */
    private int timeLimit = 0;
    private int timeRemaining = 0;
    private int rightGaugeIndex = 0;
    /**
     * Last score change. paintOverlay draws titleSprite for a gain and subtitleSprite for zero or
     * a loss.
     */
    private int lastDelta = 0;
    /**
     * Milliseconds the state-6 message stays up before state 7 takes over.
     */
    private int stepTimer;
    /**
     * Cached by layout. areaHeight is the screen height minus the bottom bar and is used as the
     * clip height for the time bar and the charts.
     */
    private int screenW;
    private int areaHeight;
    public Sprite titleSprite;
    public Sprite subtitleSprite;
    public Sprite footerSprite;
    public Sprite backgroundSprite;
    public Sprite boardSprite;
    /**
     * Screen point where the board sprite is drawn, and the origin for the board's frame-data
     * offsets.
     */
    private int centerX;
    private int centerY;
    private int gaugeX;
    private int gaugeY;
    /**
     * Counter positions, laid out right to left by layout.
     */
    private int leftDigitsX;
    private int leftDigitsY;
    private int leftIconX;
    private int leftIconY;
    private int rightDigitsX;
    private int rightDigitsY;
    private int rightIconX;
    private int rightIconY;
    private Sprite digitFont;
    private Sprite leftGaugeSprite;
    private Sprite rightGaugeSprite;
    private Sprite overlaySprite;
    /**
     * Most recent result of nextRandom.
     */
    private static int lastRandom = 0;
    /**
     * Seeded from the clock so sequences differ between runs: (ms >> 8) & 15 gives a start index
     * of 0..15.
     */
    private static int randomIndex = (int) (System.currentTimeMillis() >> 8 & 0xfL);
    /**
     * Five-word state that nextRandom rewrites by XOR on every call.
     */
    private static int[] keyMix = {440777937, 1385877358, -210086711, 541049956, 838251821};
    /**
     * Pre-round countdown, set to 3000 ms by start. paintOverlay shows countdownMs / 1000 + 1, so
     * 2500 ms left shows 3.
     */
    private int countdownMs;
    private String timeUpText;
    /**
     * Static, so shared by all screens. In count mode it holds the player counter for the intro,
     * and entering state 6 replaces it with the wrapped message; dispose clears it.
     */
    private static String[] messageLines;
    /**
     * Intro text wrapped to the board width by start, drawn by drawTitle.
     */
    private static String[] lines;
    /**
     * Stops update from posting the intro action more than once; currentActionId sets it too.
     */
    private boolean introShown;
    /**
     * Milliseconds since the last key. Above 10000, update animates wobble and paintOverlay shows
     * the soft key.
     */
    private int idleTime;
    /**
     * Fixed-point offset with 12 fractional bits, swinging between 0 and about -16384, so the soft
     * key moves by roughly 4 pixels.
     */
    private int wobble;
    private int wobbleSpeed;
    private String statusText;
    public Sprite[] medalSprites = new Sprite[3];
    /**
     * One RGB colour per player for the count-mode chart lines and legend cells; entries 0..3 are
     * read.
     */
    public static int[] barColors = {16755724, 4561669, 10092629, 30348};
    /**
     * Milliseconds the count-mode chart waits before drawing lines and rank; key 14 in onKey skips
     * straight to the end.
     */
    public static int revealDuration = 10000;
    public int revealTime;
    private boolean revealDone;
    private String levelName;
    /**
     * Static flag. It is set when time runs out and during state 8, and cleared when those screens
     * finish.
     */
    public static boolean inputBlocked;
    /**
     * Ring buffer of the last three rollOutcome results. historyIndex is the next slot to write,
     * and historyFilled counts stored entries up to 3.
     */
    public boolean[] historyFlags = new boolean[3];
    public int historyIndex;
    public int historyFilled;
    /**
     * Totals of rollOutcome results, used for its ratio check.
     */
    public int wins;
    public int losses;
    /**
     * Points added per hit, indexed by level; for example, a hit on level 1 adds 10.
     */
    public static final int[] scoreIncrements = {3, 10, 3, 3, 3, 3, 2, 1, 1, 1, 3, 3, 1, 3, 1, 3, 3, 1, 3, 3, 1, 1, 1, 3, 1};
    /**
     * Points taken per miss, indexed by level; a zero entry makes misses cost nothing on that
     * level.
     */
    public static final int[] scoreDecrements = {2, 5, 2, 2, 2, 2, 3, 1, 3, 1, 2, 2, 0, 2, 0, 2, 2, 0, 2, 2, 8, 0, 5, 2, 1};
    // Four score thresholds per level, mapped to 25% steps by percentOf
    public static final int[] thresholdTable = {100, 150, 175, 200, 80, 120, 150, 170, 90, 110, 125, 150, 40, 45, 50, 55, 30, 55,
            65, 75, 100, 140, 200, 220, 40, 70, 90, 110, 14, 17, 20, 25, 35, 58, 60, 70, 15, 20, 25, 30, 35, 60, 70, 80,
            20, 50, 75, 85, 10, 13, 15, 17, 70, 100, 150, 170, 10, 20, 28, 35, 70, 85, 100, 120, 45, 55, 65, 75, 20, 25,
            30, 35, 15, 20, 25, 30, 10, 15, 29, 35, 30, 50, 80, 90, 8, 10, 12, 14, 60, 85, 100, 120, 20, 27, 35, 40, 4,
            8, 12, 16};

    /**
     * Assumes start has run, since the digit font, gauges, overlay and choice sprites are released
     * without null checks. The shared font is cleared too, so it must be set again before the next
     * start.
     */
    public final void dispose() {
        font = null;
        if (extraSprites != null) {
            for (int i = 0; i < extraSprites.length; i++) {
                if (extraSprites[i] != null) {
                    extraSprites[i].release();
                }
            }
        }
        if (panels != null) {
            for (int i = 0; i < panels.length; i++) {
                panels[i].release();
            }
            panels = null;
        }
        if (backgroundSprite != null) {
            backgroundSprite.release();
            backgroundSprite = null;
        }
        if (boardSprite != null) {
            boardSprite.release();
        }
        if (titleSprite != null) {
            titleSprite.release();
        }
        if (subtitleSprite != null) {
            subtitleSprite.release();
        }
        if (footerSprite != null) {
            footerSprite.release();
        }
        digitFont.release();
        leftGaugeSprite.release();
        if (rightGaugeIndex > -1) {
            rightGaugeSprite.release();
        }
        overlaySprite.release();
        medalSprites[0].release();
        medalSprites[1].release();
        medalSprites[2].release();
        medalSprites = null;
        titleSprite = null;
        subtitleSprite = null;
        extraSprites = null;
        footerSprite = null;
        if (lines != null) {
            lines = null;
        }
        if (messageLines != null) {
            messageLines = null;
        }
        // Nulling rowTexts makes setState(9) rebuild the result rows next session instead of
        // reusing the previous session's text.
        MenuData.rowTexts = null;
        MenuData.gaugeLayout = null;
        MenuData.barWidths = null;
    }

    /**
     * Resets a session and loads its sprites; font and level must already be set. Order matters:
     * initSprites runs layout, which sets pieceWidth, and pieceWidth is then used for the bar
     * widths and the intro text wrap width below.
     */
    public final void start(int timeLimit) {
        // Cleared before any sprite is created so this session's sprites are loaded fresh.
        Sprite.clearCache();
        this.idleTime = 0;
        this.streak = 0;
        this.roundCounter = 0;
        titleSprite = new Sprite(Sprite.resource(393252), false);
        subtitleSprite = new Sprite(Sprite.resource(393254), false);
        // Drops pending soft-key events before the intro posts its own through notifyEnd.
        KeyMapper.clearEvents();
        this.stateTicks = 0;
        this.elapsedTime = 0;
        this.mode = 0;
        this.timeLimit = timeLimit;
        for (int state = 0; state < 3; state++) {
            stateCodes[state] = 0;
            stateCounters[state] = 0;
        }
        this.timeRemaining = timeLimit;
        this.hits = 0;
        this.misses = 0;
        this.score = 0;
        this.lastDelta = 0;
        this.pendingAdvance = false;
        // Enters the intro (-1) for mode 0; the loop above left the other modes at 0.
        stateCodes[this.mode] = -1;
        if (MenuData.countMode) {
            messageLines = new String[1];
            // Shows the turn as (playerIndex + 1)/4; for example, playerIndex 1 gives "2/4".
            messageLines[0] = (MenuData.playerIndex + 1) + "/" + 4;
        }
        this.stateTicks = 0;
        this.elapsedTime = 0;
        this.hasNextStep = false;
        finished = false;
        chartShown = false;
        // Indexed later as medalSprites[rankLevel - 1].
        medalSprites[0] = new Sprite(Sprite.resource(196697), true);
        medalSprites[1] = new Sprite(Sprite.resource(196699), true);
        medalSprites[2] = new Sprite(Sprite.resource(196701), true);
        // wobble moves at 20480 units per 256 ms, which is 80 per millisecond in 12-bit fixed
        // point, starting toward negative offsets.
        wobbleSpeed = -20480;
        wobble = 0;
        statusText = KeyMapper.text(61);
        initSprites();
        levelName = KeyMapper.text(MenuData.levelNameIds[level]);
        // For the intro, entry 0 is the visible width and entry 1 is the spacing between the two
        // copies of the level name that render draws; entry 3 is read there as their horizontal
        // offset.
        MenuData.barWidths = new int[6];
        MenuData.barWidths[0] = pieceWidth - 8;
        MenuData.barWidths[1] = font.stringWidth(levelName) + 8;
        int width = KeyMapper.screenWidth();
        // Screens 128 pixels or wider wrap to the board width, narrower ones to the full screen
        // width, with 8 pixels of margin taken off either way.
        if (width >= 128) {
            width = pieceWidth;
        }
        width -= 8;
        lines = ScrollingMenu.wrapTextWithFont(MenuData.introLines, font, width);
        countdownMs = 3000;
    }

    /**
     * Creates one or two looping panels from frame data. It adds half the panel height to the y
     * values that layout set, so it must follow layout, and calling it twice would shift them
     * twice. Example: base y 120, height 30 and screen height 160 give 135, and since 135 + 30 >
     * 160, y is clamped to 130.
     */
    public final void setPanels(short[][] left, short[][] right) {
        int count = 2;
        if (right == null) {
            count = 1;
        }
        panels = new Sprite[count];
        panels[0] = new Sprite(left, true);
        panels[0].setAnimation(0, -1, false);
        if (right != null) {
            panels[1] = new Sprite(right, true);
            panels[1].setAnimation(0, -1, false);
        } else {
            // With a single panel, it is centred horizontally.
            panelPositions[0] = KeyMapper.screenWidth() / 2;
        }
        panelPositions[2] += panels[0].height() / 2;
        panelPositions[3] += panels[0].height() / 2;
        if (panelPositions[2] + panels[0].frameHeight() > KeyMapper.screenHeight()) {
            panelPositions[2] = KeyMapper.screenHeight() - panels[0].height();
            panelPositions[3] = KeyMapper.screenHeight() - panels[0].height();
        }
        panelsReady = true;
    }

    /**
     * Starts a 500 ms hint on the given panel; updatePanels applies the chosen animation.
     */
    public final void showHint(int targetIndex, boolean isLeftTarget, boolean isCorrect) {
        hintTime = 500;
        hintTarget = targetIndex;
        if (isCorrect && !isLeftTarget) {
            hintAnimation = 2;
            return;
        }
        hintAnimation = 1;
    }

    /**
     * Called from state 0 and state 2 to set up the next round before the state moves on.
     */
    public abstract void startRound();

    /**
     * The default reports ready at once, so state 3 moves straight to state 4 unless a subclass
     * overrides it.
     */
    public boolean isFinished(int dt) {
        return true;
    }

    /**
     * Per-frame round logic, called from update only in state 4 when no miss is pending.
     */
    public abstract void tick(int dt);

    public abstract void paint(Graphics g);

    /**
     * Maps a raw key to an answer code for addScore: 0 is a hit that ends the answer, 2 is a hit
     * that does not, 1 is a miss, and 3 or more is ignored.
     */
    public abstract int getCode(int keyCode);

    /**
     * Polled during state 5; returning true ends the pause and leads to state 7 or state 2.
     */
    public abstract boolean hasTimeLeft(int dt);

    /**
     * Draws the elements shared by all play states: counters, time bar, score marker, the state-1
     * countdown box and, after 10 s idle before state 6, the moving soft-key hint.
     */
    public final void paintOverlay(Graphics g) {
        drawBackground(g);
        if (this.timeLimit > -1) {
            drawHeader(g, this.timeRemaining, this.timeLimit);
        }
        if (hintTime > 0) {
            if (lastDelta > 0) {
                titleSprite.draw(g, hintX, hintY);
            } else {
                subtitleSprite.draw(g, hintX, hintY);
            }
        }
        if (stateCodes[this.mode] == 1) {
            g.setClip(0, 0, screenW, KeyMapper.screenHeight());
            g.setColor(16777215);
            g.fillRect(pieceX, pieceY, pieceWidth, pieceHeight);
            g.setColor(0);
            g.drawRect(pieceX, pieceY, pieceWidth, pieceHeight);
            g.drawRect(pieceX + 1, pieceY + 1, pieceWidth - 2, pieceHeight - 2);
            // countdownMs / 1000 + 1 rounds up, so 1999 ms shows 2 and 1 ms shows 1.
            ScrollingMenu.defaultListFont.drawText(g, "" + (countdownMs / 1000 + 1), pieceX + pieceWidth / 2, pieceY + (pieceHeight / 2) - (ScrollingMenu.defaultListFont.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
        }
        if (idleTime > 10000 && stateCodes[0] < 6) {
            int textWidth = font.stringWidth(statusText) + 16;
            g.setClip(0, 0, KeyMapper.screenWidth(), KeyMapper.screenHeight());
            // wobble >> 12 is between 0 and about -4, so the key slides right by up to about 4
            // pixels.
            ScrollingMenu.leftSoftKey.draw(g, (ScrollingMenu.leftSoftKey.width() + textWidth) - (wobble >> 12), KeyMapper.screenHeight() - (ScrollingMenu.leftSoftKey.height() * 2));
        }
    }

    /**
     * Fills a bar at half the screen width minus 8, scaled by remaining / limit. Example: screenW
     * 176 gives barWidth 80, and half the time left fills 39 pixels. With limit 60000, remaining
     * 11000 is under 12000, so the bar turns red on even millisecond values.
     */
    public final void drawHeader(Graphics g, int remaining, int limit) {
        g.setClip(0, 0, screenW, areaHeight);
        int barWidth = (screenW / 2) - 8;
        g.setColor(0);
        g.fillRect(gaugeX, gaugeY, barWidth, 5);
        // Blink red when less than a fifth of the time is left
        if (remaining <= (limit * 20) / 100 && remaining % 2 == 0) {
            g.setColor(16711680);
        } else {
            g.setColor(13009925);
        }
        g.fillRect(gaugeX + 1, gaugeY + 1, ((barWidth - 2) * remaining) / limit, 3);
    }

    /**
     * Returns true if any of the six answer slots equals the value; with -1 it reports whether any
     * slot is still empty.
     */
    public final boolean containsValue(int value) {
        for (int i = 0; i < answerSlots.length; i++) {
            if (value == answerSlots[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resets hint and panel state and loads the board, overlay, digit and gauge sprites, then runs
     * layout, which reads their sizes.
     */
    private void initSprites() {
        panelsReady = false;
        hasOverlay = false;
        hintTarget = -1;
        streak = 0;
        hintX = -100;
        hintY = -100;
        hintTime = -1;
        // The background sprite is kept across restarts until dispose releases it; all other
        // sprites are reloaded each start.
        if (backgroundSprite == null) {
            backgroundSprite = new Sprite(Sprite.resource(786435), false);
        }
        boardSprite = new Sprite(Sprite.resource(851969), false);
        overlaySprite = new Sprite(Sprite.resource(131080), true);
        digitFont = new Sprite(Sprite.resource(393265), false);
        leftGaugeSprite = new Sprite(Sprite.resource(393269), false);
        rightGaugeSprite = new Sprite(Sprite.resource(393267), false);
        layout();
    }

    /**
     * Sets the current mode's state, resets its timers and runs entry work for states 6, 8 and 9,
     * then calls notifyEnd so the soft keys match the new state.
     */
    private void setState(int newState) {
        int oldState = stateCodes[this.mode];
        stateCodes[this.mode] = newState;
        this.stateTicks = 0;
        this.elapsedTime = 0;
        switch (newState) {
            case 6:
                stepTimer = 3000;
                timeUpText = KeyMapper.text(278);
                // The wrapped message is stored in messageLines, which render draws centred while
                // in state 6.
                messageLines = ScrollingMenu.wrapTextWithFont(timeUpText, ScrollingMenu.defaultCaptionFont, pieceWidth);
                break;
            case 8:
                if (rankLevel == 3) {
                    KeyMapper.postAction(65553, -1);
                    break;
                }
                KeyMapper.postAction(65552, -1);
                break;
            case 9:
                // Arriving from the medal screen clears its bar and overlay; any other arrival
                // shows the hint panel instead.
                if (oldState == 8) {
                    MenuData.barWidths = null;
                    MenuData.overlaySprite = null;
                } else {
                    HintPanel.visible = true;
                }
                if (MenuData.countMode) {
                    // Rows are built only once per session, because dispose nulls rowTexts.
                    if (MenuData.rowTexts == null) {
                        MenuData.rowTexts = new String[6];
                        MenuData.rowTexts[0] = KeyMapper.text(285);
                        int column = MenuData.pickColumn();
                        int total = 0;
                        for (int player = 0; player < 4; player++) {
                            total += MenuData.columnValues[player][column];
                        }
                        // Integer mean of the four players' values in the chosen column; for
                        // example, 80, 60, 40 and 45 give 225 / 4 = 56.
                        int average = total / 4;
                        MenuData.averageSuccess = average;
                        MenuData.averageText = average + "%";
                        MenuData.rowTexts[1] = average + "%";
                        for (int player = 0; player < 4; player++) {
                            MenuData.rowTexts[2 + player] = ("" + MenuData.columnValues[player][column]) + "%";
                        }
                        MenuData.gaugeLayout = new int[6];
                        int w = KeyMapper.screenWidth();
                        MenuData.gaugeLayout[0] = w - 8;
                        // If the heading is wider than screen width minus 8, gaugeLayout[2] = 1
                        // marks it for clipped drawing offset by barWidths[3]; otherwise it is
                        // centred on the board.
                        if (font.stringWidth(MenuData.rowTexts[0]) > MenuData.gaugeLayout[0]) {
                            MenuData.gaugeLayout[1] = (w - MenuData.gaugeLayout[0]) >> 1;
                            MenuData.gaugeLayout[2] = 1;
                            if (MenuData.barWidths == null) {
                                MenuData.barWidths = new int[6];
                            }
                            MenuData.barWidths[0] = MenuData.gaugeLayout[0];
                            MenuData.barWidths[1] = font.stringWidth(MenuData.rowTexts[0]) + 8;
                        } else {
                            MenuData.gaugeLayout[2] = 0;
                            MenuData.gaugeLayout[1] = pieceX + (pieceWidth >> 1);
                        }
                        MenuData.gaugeLayout[3] = average;
                        revealTime = 0;
                        revealDone = false;
                    }
                    KeyMapper.postAction(65551, -1);
                    break;
                }
                if (MenuData.rowTexts == null) {
                    MenuData.rowTexts = new String[1];
                    // The non-count result row shows this session's score as a percentage.
                    int percent = percentOf(this.score);
                    String prefix = KeyMapper.text(284) + KeyMapper.text(286) + " ";
                    MenuData.rowTexts[0] = prefix + percent + "%";
                }
                KeyMapper.postAction(65550, -1);
                break;
            default:
                break;
        }
        notifyEnd(false);
    }

    /**
     * Scores only in modes 0 and 1 and only for codes below 3. Example on level 1: code 0 adds 10,
     * counts a hit, raises streak and enters state 5; code 1 subtracts 5, counts a miss, vibrates
     * and enters state 5; code 2 adds 10 without changing state.
     */
    private void addScore(int key) {
        if (this.mode == 0 || this.mode == 1) {
            if (key < 3) {
                if (key != 2) {
                    setState(5);
                }
                if (key == 0 || key == 2) {
                    this.lastDelta = scoreIncrements[level];
                    this.hits++;
                    if (key == 0) {
                        this.streak++;
                        if (this.streak > 10) {
                            this.streak = 10;
                        }
                    }
                } else {
                    this.lastDelta = -scoreDecrements[level];
                    this.misses++;
                    this.streak--;
                    if (this.streak < 0) {
                        this.streak = 0;
                    }
                    KeyMapper.vibrate(500);
                }
                this.score += this.lastDelta;
                // Keeps the score at zero or above, so a miss at 3 points on level 1 leaves 0, not
                // -2.
                if (this.score < 0) {
                    this.score = 0;
                }
            }
        }
    }

    /**
     * Each frame, the hinted panel gets hintAnimation unless it already plays it. Any other panel
     * not in animation 0 is reset to 0 along with the panel at index |i - 1|. Every panel is then
     * advanced by dt.
     */
    private void updatePanels(int dt) {
        if (panelsReady) {
            if (hintTarget > -1) {
                switch (panels[hintTarget].playMode) {
                    case 0:
                        if (hintAnimation == 1) {
                            panels[hintTarget].setAnimation(1, 0, false);
                            break;
                        } else {
                            panels[hintTarget].setAnimation(hintAnimation, -1, false);
                            break;
                        }
                    default:
                        if (panels[hintTarget].playMode != hintAnimation) {
                            panels[hintTarget].setAnimation(hintAnimation, -1, false);
                            break;
                        }
                        break;
                }
            }
            for (int i = 0; i < panels.length; i++) {
                if (!(hintTarget == i || panels[i].playMode == 0)) {
                    panels[i].setAnimation(0, -1, false);
                    if (panels.length > 1) {
                        panels[Math.abs(i - 1)].setAnimation(0, -1, false);
                    }
                }
                panels[i].update(dt);
            }
        }
    }

    /**
     * Levels 14 and 17 show only the hit counter, using the left gauge icon in the right slot.
     * Screens narrower than 132 shift the left pair further left so both counters fit.
     */
    private void drawBackground(Graphics g) {
        if (level == 14 || level == 17) {
            leftGaugeSprite.draw(g, rightIconX, rightIconY);
            drawNumber(g, this.hits, rightDigitsX, rightDigitsY, 3);
        } else if (KeyMapper.screenWidth() < 132) {
            rightGaugeSprite.draw(g, rightIconX, rightIconY);
            drawNumber(g, this.misses, rightDigitsX - 4, rightDigitsY, 3);
            leftGaugeSprite.draw(g, leftIconX - 12, leftIconY);
            drawNumber(g, this.hits, leftDigitsX - 16, leftDigitsY, 3);
        } else {
            rightGaugeSprite.draw(g, rightIconX, rightIconY);
            drawNumber(g, this.misses, rightDigitsX, rightDigitsY, 3);
            leftGaugeSprite.draw(g, leftIconX, leftIconY);
            drawNumber(g, this.hits, leftDigitsX, leftDigitsY, 3);
        }
    }

    /**
     * Splits number into decimal digits and draws the lowest ones as digit-font frames. With
     * digits 3, 1234 draws 2, 3 and 4, because the thousands digit is only drawn when digits is
     * above 3. Screens narrower than 128 start digits - 1 pixels further left and add a 1-pixel
     * gap between digits.
     */
    private void drawNumber(Graphics g, int number, int x, int y, int digits) {
        int renderX = x;
        int extraGap = 0;
        if (KeyMapper.screenWidth() < 128) {
            renderX -= 1 + (digits - 2);
            extraGap = 1;
        }
        int thousands = number / 1000;
        int remainder = number - (thousands * 1000);
        int hundreds = remainder / 100;
        remainder -= hundreds * 100;
        int tens = remainder / 10;
        int ones = remainder - (tens * 10);
        if (digits > 3) {
            digitFont.setFrame(thousands);
            digitFont.draw(g, renderX, y);
            renderX += digitFont.frameWidth() + extraGap;
        }
        if (digits > 2) {
            digitFont.setFrame(hundreds);
            digitFont.draw(g, renderX, y);
            renderX += digitFont.frameWidth() + extraGap;
        }
        digitFont.setFrame(tens);
        digitFont.draw(g, renderX, y);
        renderX += digitFont.frameWidth() + extraGap;
        digitFont.setFrame(ones);
        digitFont.draw(g, renderX, y);
    }

    /**
     * Draws the wrapped intro lines centred on the board and optionally a best line from the
     * current player's row. Returns the y just below the best line, even when it is not drawn, so
     * callers reserve the same space either way.
     */
    private int drawTitle(Graphics g, int y, boolean drawBests) {
        drawLines(g, lines, font, this.pieceX + (this.pieceWidth >> 1), y, Graphics.TOP | Graphics.HCENTER);
        // One line height per wrapped line plus 4 pixels of spacing.
        int bestY = y + (font.getHeight() * lines.length + 4);
        if (drawBests) {
            int bestScore = 0;
            // Ends at the last entry before the first -1 (or at the last entry of a full board),
            // which is the most recent result, not the highest.
            int[] board = MenuData.columnValues[MenuData.playerIndex - 1];
            for (int i = 0; i < board.length && board[i] != -1; i++) {
                bestScore = board[i];
            }
            font.drawText(g, KeyMapper.text(284) + ": " + bestScore + "%", this.pieceX + (this.pieceWidth >> 1), bestY, Graphics.TOP | Graphics.HCENTER);
        }
        return bestY + font.getHeight() + 4;
    }

    /**
     * Draws each string one font line below the previous and returns the number of lines drawn, or
     * 0 for null.
     */
    public static int drawLines(Graphics g, String[] toDraw, BitmapFont f, int x, int y, int anchor) {
        if (toDraw == null) {
            return 0;
        }
        for (int i = 0; i < toDraw.length; i++) {
            f.drawText(g, toDraw[i], x, y, anchor);
            y += f.getHeight();
        }
        return toDraw.length;
    }

    /**
     * Draws axes and a line through data[0..4], scaled so 100 reaches maxVal pixels above the
     * baseline. data needs at least five entries unless a -1 ends it earlier, and the line stops
     * with a dot at the last recorded value.
     */
    private void drawBar(Graphics g, int[] data, int maxVal, int y, int color) {
        // The margin is a sixteenth of the board width, on each side.
        int margin = pieceWidth >> 4;
        g.setClip(0, 0, screenW, areaHeight);
        g.setColor(8421504);
        g.fillRect(this.pieceX + margin, y, 2, maxVal);
        g.fillRect(this.pieceX + margin, y + maxVal, this.pieceWidth - (margin << 1), 2);
        int plotWidth = (this.pieceWidth - (margin << 1)) - 4;
        g.setColor(color);
        for (int i = 0; i < 4; i++) {
            // Four equal segments; for example, a plotWidth of 120 puts points 30 pixels apart.
            int x = i * (plotWidth / 4);
            int y1 = data[i] > 100 ? 100 : data[i];
            // Values over 100 are capped first. Example: y 20, maxVal 50 and value 60 give 70 - 30
            // = 40.
            y1 = (y + maxVal) - ((y1 * maxVal) / 100);
            int next = (i + 1) * (plotWidth / 4);
            int y2 = data[i + 1] > 100 ? 100 : data[i + 1];
            y2 = (y + maxVal) - ((y2 * maxVal) / 100);
            // -1 marks the end of the recorded results
            if (data[i + 1] == -1) {
                g.fillArc((this.pieceX + margin) + 2 + x - 2, y1 - 2, 5, 5, 0, 360);
                return;
            }
            g.drawLine((this.pieceX + margin) + 2 + x, y1, (this.pieceX + margin) + 2 + next, y2);
            // The fifth point is the last one, so a full row ends with a dot there.
            if (i == 3) {
                g.fillArc(((this.pieceX + margin) + 2) + next - 2, y2 - 2, 5, 5, 0, 360);
                return;
            }
        }
    }

    /**
     * Rebuilds soft-key events for the current state. The intro posts 9 and 15, the medal screen
     * posts 15, and the chart posts 14 until the count-mode reveal is done and 15 afterwards.
     * States 0 and 7, or forceClear, post 27 and 9. Any exception is swallowed.
     */
    public final void notifyEnd(boolean forceClear) {
        try {
            if (stateCodes[this.mode] == -1) {
                KeyMapper.clearEvents();
                KeyMapper.postEvent(9, 0);
                KeyMapper.postEvent(15, 0);
            } else if (stateCodes[this.mode] == 8) {
                KeyMapper.clearEvents();
                KeyMapper.postEvent(15, 0);
            } else if (stateCodes[this.mode] == 9) {
                KeyMapper.clearEvents();
                if (MenuData.countMode) {
                    if (revealTime < revealDuration) {
                        KeyMapper.postEvent(14, 0);
                    } else {
                        KeyMapper.postEvent(15, 0);
                    }
                } else {
                    KeyMapper.postEvent(15, 0);
                }
            } else if (forceClear || stateCodes[this.mode] == 0 || stateCodes[this.mode] == 7) {
                KeyMapper.clearEvents();
                KeyMapper.postEvent(27, 1);
                KeyMapper.postEvent(9, 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Any key resets the idle timer. Event type 3 with key 27 shows the stage banner, and with key
     * 14 it ends the chart reveal. Only in mode 0, state 4, do other type-0 presses go to
     * addScore; in every other case only confirm presses act, advancing the intro or the result
     * screens.
     */
    public final void onKey(int key, int eventType) {
        this.idleTime = 0;
        if (eventType == 3 && key == 27) {
            MenuData.showBanner(MenuData.stageMessageIds[level], null, false);
        } else if (eventType == 3 && key == 14) {
            revealTime = revealDuration;
        } else if (this.mode != 0 || stateCodes[this.mode] != 4) {
            // Confirm is type 3 with key 15, or a type-0 press whose raw or mapped code is 53.
            if ((eventType == 3 && key == 15) || (eventType == 0 && (KeyMapper.mapKey(key) == 53 || key == 53))) {
                if (stateCodes[this.mode] == -1) {
                    setState(0);
                } else if (this.mode == 2) {
                    if (stateCodes[this.mode] == 8) {
                        setState(9);
                    } else if (stateCodes[this.mode] == 9) {
                        // In count mode, the fourth player's first confirm on the chart sets
                        // chartShown; the next confirm finishes the screen.
                        if (!MenuData.countMode || MenuData.playerIndex != 4 || chartShown) {
                            this.finished = true;
                        } else {
                            chartShown = true;
                        }
                    }
                }
            }
        } else if (eventType == 0) {
            addScore(getCode(key));
        }
    }

    /**
     * Advances the session by dt milliseconds: the round timer, hint and idle timers, then the
     * current state's step, and finally the panel animations.
     */
    public final void update(int dt) {
        this.elapsedTime += dt;
        // The timer only runs during play states 2 through 5, so the countdown and result screens
        // do not use up round time.
        if (this.mode < 2 && this.timeLimit > -1 && stateCodes[this.mode] >= 2 && stateCodes[this.mode] < 6) {
            this.timeRemaining -= dt;
            if (this.timeRemaining <= 0) {
                this.timeRemaining = 0;
                inputBlocked = true;
                setState(6);
            }
        }
        // hintTarget is cleared once hintTime runs out, which stops updatePanels from forcing the
        // hint animation.
        if (hintTime > 0) {
            hintTime -= dt;
        } else {
            hintTarget = -1;
        }
        this.idleTime += dt;
        if (this.idleTime > 10000) {
            // With wobbleSpeed -20480 and dt 50, wobble changes by -4000 per frame; its direction
            // flips once it leaves 0..-16384.
            this.wobble += (this.wobbleSpeed * dt) >> 8;
            if (this.wobble > 0 || this.wobble < -16384) {
                this.wobbleSpeed *= -1;
            }
        }
        switch (stateCodes[this.mode]) {
            case -1:
                // The intro action is posted once per instance; currentActionId also sets the
                // flag.
                if (!introShown) {
                    KeyMapper.postAction(65548, -1);
                    introShown = true;
                }
                notifyEnd(false);
                MenuData.updateBar(dt, MenuData.barWidths, false);
                break;
            case 0:
                // Dropping barWidths ends the intro's bar animation before the first round is set
                // up.
                MenuData.barWidths = null;
                this.streak = 0;
                startRound();
                setState(1);
                // fall through
            case 1:
                countdownMs -= dt;
                if (countdownMs <= 0) {
                    setState(3);
                }
                break;
            // Each later round starts here without the countdown.
            case 2:
                stateCounters[this.mode] = 0;
                this.finished = false;
                startRound();
                setState(3);
                break;
            case 3:
                if (hasOverlay) {
                    overlaySprite.update(dt);
                }
                // Waits for the subclass before play starts; the overlay animates in the meantime.
                if (isFinished(dt)) {
                    hasOverlay = false;
                    setState(4);
                }
                break;
            case 4:
                // A pending miss takes this frame, so tick is skipped once.
                if (pendingAdvance) {
                    addScore(1);
                    pendingAdvance = false;
                    break;
                }
                tick(dt);
                break;
            case 5:
                stateCounters[this.mode] += dt;
                // stateCounters holds time spent in the pause, available to hasTimeLeft.
                if (hasTimeLeft(dt)) {
                    if (hasNextStep) {
                        setState(7);
                        break;
                    }
                    setState(2);
                }
                break;
            // Shows the message for 3000 ms, then moves on to recording.
            case 6:
                this.stepTimer -= dt;
                if (this.stepTimer <= 0) {
                    setState(7);
                }
                break;
            // Below 25% pendingSuccess stays false and rankLevel keeps its earlier value. State 8
            // is only entered on success, which keeps rankLevel in 1..3 for
            // medalSprites[rankLevel - 1].
            case 7: {
                // Example: level 0 with a score of 160 maps to 60%, which sets rankLevel 2.
                int finalScore = percentOf(this.score);
                this.pendingSuccess = false;
                if (finalScore >= 75) {
                    rankLevel = 3;
                    this.pendingSuccess = true;
                } else if (finalScore >= 50) {
                    rankLevel = 2;
                    this.pendingSuccess = true;
                } else if (finalScore >= 25) {
                    this.pendingSuccess = true;
                    rankLevel = 1;
                }
                int record = percentOf(this.score);
                int[] values;
                if (MenuData.countMode) {
                    values = MenuData.columnValues[level / 6];
                } else {
                    values = MenuData.stageValues[level / 6][level % 6];
                }
                // Finds the first -1 slot in the history row for this level, or none if the row is
                // full.
                int index = 0;
                boolean ok = false;
                while (!ok && index < values.length) {
                    if (values[index] == -1) {
                        ok = true;
                    } else {
                        index++;
                    }
                }
                // Store in the first free slot, or drop the oldest result when full
                if (ok) {
                    values[index] = record;
                } else {
                    for (int i = 1; i < values.length; i++) {
                        values[i - 1] = values[i];
                    }
                    values[values.length - 1] = record;
                }
                // In count mode results go to the player row only. The best score and ranks are
                // not updated, and players other than the fourth finish here without a results
                // screen.
                if (MenuData.countMode) {
                    this.mode = (byte) 2;
                    // In count mode the fourth player gets one extra results view before the
                    // screen finishes. chartShown marks that it has been shown.
                    if (MenuData.playerIndex == 4 && !chartShown) {
                        setState(9);
                        chartShown = true;
                        break;
                    }
                    this.finished = true;
                    inputBlocked = false;
                    KeyMapper.flushInput();
                    break;
                }
                // The best score per stage keeps the highest percentage recorded.
                if (record > MenuData.bestScores[level / 6][level % 6]) {
                    MenuData.bestScores[level / 6][level % 6] = record;
                }
                this.mode = (byte) 2;
                if (this.pendingSuccess) {
                    // The stored rank never goes down; a worse run keeps the earlier medal.
                    MenuData.stageRanks[level] = Math.max(MenuData.stageRanks[level], rankLevel);
                    switch (rankLevel) {
                        case 2:
                            this.rankMessage = KeyMapper.text(57);
                            break;
                        case 3:
                            this.rankMessage = KeyMapper.text(58);
                            break;
                        default:
                            this.rankMessage = KeyMapper.text(56);
                            break;
                    }
                    setState(8);
                    int nextStage;
                    // Find the next open stage within the same group of six
                    for (nextStage = level + 1; !MenuData.isStageOpen(nextStage, 2) && nextStage % 6 != 0; nextStage++) {
                    }
                    // Unlocks the next open stage in the same group of six, up to stage 23, only
                    // the first time; in that case inputBlocked stays set until state 8 runs.
                    if (nextStage % 6 != 0 && nextStage <= 23 && !MenuData.stageCleared[nextStage]) {
                        MenuData.stageCleared[nextStage] = true;
                        MenuData.showBanner(287, KeyMapper.text(MenuData.stageTextIds[nextStage]), true);
                        HintPanel.hintColumn = nextStage % 6;
                        HintPanel.visible = true;
                        break;
                    }
                    inputBlocked = false;
                    break;
                }
                setState(9);
                break;
            }
            // Runs every frame while the medal shows, animating any bar or overlay, and grants the
            // level reward once when no stage was unlocked by this result and the stored rank is
            // 3.
            case 8: {
                inputBlocked = true;
                if (MenuData.barWidths != null) {
                    MenuData.animateBar(dt, MenuData.barWidths, true);
                }
                if (MenuData.overlaySprite != null) {
                    MenuData.animateOverlay(dt, MenuData.overlaySprite, true);
                }
                int nextStage;
                for (nextStage = level + 1; !MenuData.isStageOpen(nextStage, 2) && nextStage % 6 != 0; nextStage++) {
                }
                if ((nextStage % 6 == 0 || nextStage > 23 || MenuData.stageCleared[nextStage]) && MenuData.stageRanks[level] == 3 && !MenuData.rewardGiven[level]) {
                    MenuData.showBanner(200, KeyMapper.text(MenuData.rewardTextIds[level]), true);
                    MenuData.rewardGiven[level] = true;
                }
                inputBlocked = false;
                break;
            }
            case 9:
                // In count mode the chart heading's bar animation also runs here.
                if (MenuData.countMode) {
                    MenuData.animateBar(dt, MenuData.barWidths, false);
                }
                // The reveal counts up to revealDuration (10000 ms). Key 14 in onKey jumps straight to
                // the end. notifyEnd runs once at that point so the soft keys switch from skip to
                // continue.
                if (revealTime < revealDuration) {
                    revealTime += dt;
                } else if (!revealDone) {
                    revealDone = true;
                    revealTime = revealDuration;
                    notifyEnd(false);
                    break;
                }
                inputBlocked = false;
                break;
            default:
                break;
        }
        updatePanels(dt);
    }

    /**
     * Tiles the background, draws the board, then draws the current state. States 2 to 6 paint the
     * round, overlay and panels and fall through to the shared overlay, which other states without
     * a case (0, 1, 7) also use. States 8 and 9 draw results, and state 6 adds its message on top.
     */
    public final void render(Graphics g) {
        int px;
        int pw;
        int screenWidth = KeyMapper.screenWidth();
        // On narrow screens the intro and medal screens use almost the full width instead of the
        // board rectangle.
        if ((stateCodes[this.mode] == -1 || stateCodes[this.mode] == 8) && screenWidth < 128) {
            px = 4;
            pw = screenWidth - 8;
        } else {
            px = this.pieceX;
            pw = this.pieceWidth;
        }
        int cols = KeyMapper.screenWidth() / backgroundSprite.frameWidth();
        int rows = KeyMapper.screenHeight() / backgroundSprite.frameHeight();
        // The inclusive bounds add one extra row and column, so tiles still cover the edges when
        // the screen size is not a multiple of the tile size; for example, 176 / 16 draws 12
        // columns.
        for (int c = 0; c <= cols; c++) {
            for (int r = 0; r <= rows; r++) {
                backgroundSprite.draw(g, c * backgroundSprite.frameWidth(), r * backgroundSprite.frameHeight());
            }
        }
        boardSprite.draw(g, centerX, centerY);
        switch (stateCodes[this.mode]) {
            case -1: {
                int y = this.pieceY + 4;
                int midX = px + (pw >> 1);
                // Removes the best-line space that drawTitle reserves, since the intro has no best
                // line.
                int textY = drawTitle(g, y, false) - (font.getHeight() + 4);
                if (MenuData.countMode) {
                    drawLines(g, messageLines, font, midX, textY, Graphics.TOP | Graphics.HCENTER);
                    textY += font.getHeight();
                }
                // Centres the level name vertically in the board space left below the text.
                int nameY = textY + ((this.pieceHeight - textY + this.pieceY - font.getHeight()) >> 1);
                g.setClip(4 + px, this.pieceY, pw - 8, this.pieceHeight);
                // Two copies spaced barWidths[1] apart (text width plus 8) share the offset
                // barWidths[3] and are clipped to the board, so a moving offset can show a
                // continuous loop.
                font.drawText(g, levelName, 4 + px + MenuData.barWidths[3], nameY, Graphics.TOP | Graphics.LEFT);
                font.drawText(g, levelName, 4 + px + MenuData.barWidths[3] + MenuData.barWidths[1], nameY, Graphics.TOP | Graphics.LEFT);
                break;
            }
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                paint(g);
                g.setClip(0, 0, KeyMapper.screenWidth(), KeyMapper.screenHeight());
                if (hasOverlay) {
                    overlaySprite.draw(g, panelPositions[1], panelPositions[3]);
                }
                if (panelsReady) {
                    for (int index = 0; index < panels.length; index++) {
                        panels[index].draw(g, panelPositions[index], panelPositions[index + 2]);
                    }
                }
                // fall through
            default:
                g.setClip(0, 0, KeyMapper.screenWidth(), KeyMapper.screenHeight());
                paintOverlay(g);
                break;
            case 8: {
                int y = drawTitle(g, this.pieceY, false) - 16;
                g.setClip(0, 0, screenW, areaHeight);
                int h = (this.pieceHeight - (y - this.pieceY)) - 4 - font.getHeight();
                // rankLevel is 1..3 whenever state 8 is shown, so the index stays within the three
                // medals.
                medalSprites[rankLevel - 1].draw(g, this.pieceX + (this.pieceWidth >> 1), y + (h >> 1));
                font.drawText(g, this.rankMessage, this.pieceX + (this.pieceWidth >> 1), y + (h + 4), Graphics.TOP | Graphics.HCENTER);
                break;
            }
            case 9: {
                int y = this.pieceY + 4;
                int sw = KeyMapper.screenWidth();
                // Narrow screens get a white framed box behind the results, 4 pixels in from each
                // side.
                if (sw < 128) {
                    int boxWidth = sw - 8;
                    g.setColor(16777215);
                    g.fillRect((sw - boxWidth) >> 1, this.pieceY, boxWidth, this.pieceHeight);
                    g.setColor(0);
                    g.drawRect((sw - boxWidth) >> 1, this.pieceY, boxWidth, this.pieceHeight);
                }
                if (MenuData.countMode) {
                    // Before chartShown, only the title and the current player's latest result are
                    // shown.
                    if (!chartShown) {
                        drawTitle(g, y, true);
                        break;
                    }
                    int lineY = y + (font.getHeight() >> 1);
                    // gaugeLayout[2] = 1 draws the heading clipped and offset by barWidths[3];
                    // otherwise it is centred at gaugeLayout[1].
                    if (MenuData.gaugeLayout[2] == 1) {
                        g.setClip(MenuData.gaugeLayout[1], lineY, MenuData.gaugeLayout[0], this.pieceHeight);
                        font.drawText(g, MenuData.rowTexts[0], MenuData.gaugeLayout[1] + MenuData.barWidths[3], lineY, Graphics.TOP | Graphics.LEFT);
                    } else {
                        font.drawText(g, MenuData.rowTexts[0], MenuData.gaugeLayout[1], lineY, Graphics.TOP | Graphics.HCENTER);
                    }
                    lineY += font.getHeight();
                    font.drawText(g, MenuData.rowTexts[1], this.pieceX + (this.pieceWidth >> 1), lineY, Graphics.TOP | Graphics.HCENTER);
                    lineY += font.getHeight() + 4;
                    if (revealTime >= revealDuration) {
                        int index = 0;
                        // Picks the first threshold the average reaches. A banner is shown only
                        // when the index changes, with the level-29 reward given once when index 0
                        // is reached.
                        while (index < MenuData.rankThresholds.length) {
                            if (MenuData.averageSuccess < MenuData.rankThresholds[index]) {
                                index++;
                                continue;
                            }
                            if (MenuData.bestRankIndex != index) {
                                MenuData.bestRankIndex = index;
                                if (MenuData.bestRankIndex == 0 && !MenuData.rewardGiven[29]) {
                                    MenuData.showBanner(200, KeyMapper.text(MenuData.rewardTextIds[29]), true);
                                    MenuData.rewardGiven[29] = true;
                                } else {
                                    MenuData.showBanner(182, null, true);
                                }
                            }
                            break;
                        }
                        // The chart height takes what is left of the board below the headings,
                        // leaving room for the axis and one legend row.
                        int maxValue = this.pieceHeight - (lineY - this.pieceY) - 2 - 4 - font.getHeight() - 1;
                        for (int i = 0; i < 4; i++) {
                            drawBar(g, MenuData.columnValues[i], maxValue, lineY, barColors[i]);
                        }
                        int legendY = lineY + (maxValue + 8);
                        int cellWidth;
                        if (sw < 128) {
                            cellWidth = (sw - 8) / 4 - 2;
                        } else {
                            cellWidth = this.pieceWidth / 4 - 2;
                        }
                        for (int i = 0; i < 4; i++) {
                            g.setColor(barColors[i]);
                            // Centres four cells of cellWidth + 1 pixels across the board; each
                            // cell shows that player's value.
                            int cellX = this.pieceX + ((this.pieceWidth - ((cellWidth + 1) << 2)) >> 1);
                            g.fillRect(cellX + (cellWidth + 1) * i, legendY + 0, cellWidth, font.getHeight() + 1);
                            font.drawText(g, MenuData.rowTexts[2 + i], cellX + (cellWidth + 1) * i + (cellWidth >> 1), legendY + 1 + 0, Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                    break;
                }
                // Single-player results: this stage's history chart fills the space below the
                // title, with the result row beneath it.
                int top = drawTitle(g, y, false);
                int h = (this.pieceHeight - (top - this.pieceY)) - 8 - font.getHeight();
                drawBar(g, MenuData.stageValues[level / 6][level % 6], h, top, 2162432);
                font.drawText(g, MenuData.rowTexts[0], this.pieceX + (this.pieceWidth >> 1), top + (h + 8), Graphics.TOP | Graphics.HCENTER);
                break;
            }
        }
        if (stateCodes[this.mode] == 6) {
            int textX = KeyMapper.screenWidth() >> 1;
            int textY = this.pieceY + ((this.pieceHeight - ScrollingMenu.defaultCaptionFont.getHeight()) >> 1);
            drawLines(g, messageLines, ScrollingMenu.defaultCaptionFont, textX, textY, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Caches the screen size and reads four consecutive values from the board sprite's current
     * frame, starting at frameOffset + 2: x and y offsets from the centre, then width and height.
     * It must run after boardSprite, digitFont and rightGaugeSprite are loaded.
     */
    public final void layout() {
        screenW = KeyMapper.screenWidth();
        areaHeight = KeyMapper.screenHeight() - KeyMapper.bottomBarHeight();
        centerX = screenW >> 1;
        centerY = areaHeight >> 1;
        short[] frameData = boardSprite.getFrameData();
        int offset = boardSprite.frameOffset + 2;
        this.pieceX = frameData[offset] + centerX;
        offset++;
        this.pieceY = frameData[offset] + centerY;
        offset++;
        this.pieceWidth = frameData[offset];
        offset++;
        this.pieceHeight = frameData[offset];
        // Screens taller than 132 put the panels at the board's bottom corners; shorter ones put
        // them at mid-height, just outside the board on each side.
        if (KeyMapper.screenHeight() > 132) {
            panelPositions[0] = this.pieceX;
            panelPositions[1] = this.pieceX + this.pieceWidth;
            panelPositions[2] = (this.pieceY + this.pieceHeight) - 0;
            panelPositions[3] = (this.pieceY + this.pieceHeight) - 0;
        } else {
            panelPositions[0] = this.pieceX >> 1;
            panelPositions[1] = ((this.pieceX + (this.pieceX >> 1)) + this.pieceWidth) + 1;
            panelPositions[2] = ((this.pieceY + (this.pieceHeight >> 1)) + 0);
            panelPositions[3] = ((this.pieceY + (this.pieceHeight >> 1)) + 0);
        }
        gaugeX = 4;
        gaugeY = 4;
        // Counters are laid out from the right edge: right icon, then three digit frames, then the
        // left icon, then three more digit frames.
        rightIconX = (screenW - 4) - rightGaugeSprite.width();
        rightIconY = 2 + rightGaugeSprite.height();
        rightDigitsX = (rightIconX - 4) - (digitFont.frameWidth() * 3);
        rightDigitsY = rightIconY;
        leftIconX = (rightDigitsX - 8) - digitFont.width();
        leftIconY = rightIconY;
        leftDigitsX = (leftIconX - 4) - (digitFont.frameWidth() * 3);
        leftDigitsY = rightIconY;
    }

    // Mixes the seed table and returns a value in [0, maxValue)
    public static int nextRandom(int maxValue) {
        int i = randomIndex % 5;
        int seed = keyMix[i];
        randomIndex++;
        keyMix[i] = seed ^ keyMix[randomIndex % 5];
        if (randomIndex > 23) {
            randomIndex = 0;
        }
        // The chosen byte, 0..255, is scaled into range; for example, with maxValue 6 a byte of
        // 200 gives 1200 >> 8 = 4.
        lastRandom = (((keyMix[randomIndex % 5] >> randomIndex) & 255) * maxValue) >> 8;
        return lastRandom;
    }

    /**
     * Returns a random result, pulled back toward balance. After more than six results, a side
     * under 35% is forced. Then, once the history holds two or more equal results, the choice is
     * re-rolled, and three equal results force the opposite. Example: wins 2 and losses 6 give 25%
     * wins, so true is chosen unless the history rule re-rolls it.
     */
    public final boolean rollOutcome() {
        boolean selected = (nextRandom(256) - nextRandom(256)) >= 0;
        // Keep the overall ratio of both outcomes above 35%
        if (wins + losses > 6) {
            if ((wins * 100) / (wins + losses) < 35) {
                selected = true;
            }
            if ((losses * 100) / (wins + losses) < 35) {
                selected = false;
            }
        }
        // Counts true and false among the stored history entries, at most three.
        int trueCount = 0;
        int falseCount = 0;
        for (int i = 0; i < historyFilled; i++) {
            if (historyFlags[(historyIndex + i) % 3]) {
                trueCount++;
            } else {
                falseCount++;
            }
        }
        // Avoid more than three equal outcomes in a row
        if (trueCount != 3) {
            if (falseCount == 3) {
                selected = true;
            } else if (trueCount >= 2 || falseCount >= 2) {
                selected = nextRandom(256) - nextRandom(256) >= 0;
            }
        } else {
            selected = false;
        }
        // Records the result in the ring buffer; historyFilled stops at 3.
        historyFlags[historyIndex] = selected;
        historyIndex = (historyIndex + 1) % 3;
        if (historyFilled < 3) {
            historyFilled++;
        }
        if (selected) {
            wins++;
        } else {
            losses++;
        }
        return selected;
    }

    /**
     * Maps a score onto four linear bands from this level's four thresholds, each worth 25%. Level
     * 0 uses 100, 150, 175 and 200, so 160 gives (10 * 25) / 25 + 50 = 60. Scores past the fourth
     * threshold go above 100: 250 gives 150. Zero or below gives 0.
     */
    private static int percentOf(int val) {
        if (val <= 0) {
            return 0;
        }
        int percent;
        if (val <= thresholdTable[level * 4]) {
            percent = (val * 25) / thresholdTable[level * 4];
        } else if (val <= thresholdTable[(level * 4) + 1]) {
            percent = (((val - thresholdTable[level * 4]) * 25) / (thresholdTable[(level * 4) + 1] - thresholdTable[level * 4])) + 25;
        } else if (val <= thresholdTable[(level * 4) + 2]) {
            percent = (((val - thresholdTable[(level * 4) + 1]) * 25) / (thresholdTable[(level * 4) + 2] - thresholdTable[(level * 4) + 1])) + 50;
        } else {
            percent = (((val - thresholdTable[(level * 4) + 2]) * 25) / (thresholdTable[(level * 4) + 3] - thresholdTable[(level * 4) + 2])) + 75;
        }
        return percent;
    }

    /**
     * Returns the action id matching the current state, the same ids setState and update post: the
     * chart id depends on count mode, the medal id on rankLevel 3, and the intro id otherwise,
     * which also marks the intro as shown.
     */
    public final int currentActionId() {
        if (stateCodes[this.mode] == 9) {
            if (MenuData.countMode) {
                return 65551;
            }
            return 65550;
        }
        if (stateCodes[this.mode] == 8) {
            if (rankLevel == 3) {
                return 65553;
            }
            return 65552;
        }
        introShown = true;
        return 65548;
    }
}
