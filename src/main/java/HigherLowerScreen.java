/*
 * Plays a memory round over seven slanted columns. generateSequence builds a walk of column
 * positions, and tickTimer reveals one more position each time its countdown runs out. handleKey
 * then asks, for each following entry, whether it lies left (key 52) or right (key 54) of the one
 * before. render draws the revealed markers in phase 3 and the answered rows in phases 4 and 5,
 * while phases, timers, area, delay and feedback come from GameScreen.
 */
import javax.microedition.lcdui.Graphics;

public final class HigherLowerScreen extends GameScreen {
    /**
     * Column indexes 0..6, one per step; its 7 slots cap sequenceLength.
     */
    private int[] sequence = new int[7];
    private int totalSteps;
    private int step;
    private int revealed;
    private int timeLeft;
    private boolean streakAlive;
    /**
     * Sprite index per answered row in phases 4 and 5: 1 marks the latest correct row, 0 earlier
     * correct rows, 2 a wrong one.
     */
    private int[] choices = {0, 0, 0, 0, 0, 0, 0};
    private int sequenceLength;

    public HigherLowerScreen(int level, int difficulty) {
        headerSprite = new Sprite(Sprite.loadImage(655365), false);
        setMode(level);
        setSoftKeys(Sprite.loadImage(new int[]{851974, 393236, 393240}), Sprite.loadImage(new int[]{458792, 393238, 393239}));
        sprites = new Sprite[3];
        sprites[0] = new Sprite(Sprite.loadImage(458779), true);
        sprites[1] = new Sprite(Sprite.loadImage(458776), true);
        sprites[2] = new Sprite(Sprite.loadImage(458772), true);
        sequenceLength = 4;
        generateSequence();
        finished = false;
        redraw = true;
    }

    private void generateSequence() {
        totalSteps = sequenceLength;
        streakAlive = true;
        sequence[0] = random(7);
        for (int i = 1; i < sequenceLength; i++) {
            int dir;
            // Each step moves one column left or right at random and turns back at the edges, so
            // neighbours always differ and one of the two keys is always right; from column 6 a
            // right step would give 7, so it goes to 5.
            if (random(100) < 50) {
                dir = 1;
                if (sequence[i - 1] + 1 >= 7) {
                    dir = -1;
                }
            } else {
                dir = -1;
                if (sequence[i - 1] - 1 < 0) {
                    dir = 1;
                }
            }
            sequence[i] = sequence[i - 1] + dir;
        }
    }

    public final void startRound() {
        revealed = 0;
        // Step 1 is the first guess, comparing sequence[0] with sequence[1]; each reveal lasts 250
        // - 10 × level ms, so level 5 gives 200 ms.
        step = 1;
        timeLeft = 250 - 10 * level;
    }

    public final void updateSprites(int dt) {
        sprites[0].update(dt);
        sprites[1].update(dt);
        sprites[2].update(dt);
    }

    public final boolean tickTimer(int dt) {
        sprites[0].update(dt);
        sprites[1].update(dt);
        sprites[2].update(dt);
        timeLeft -= dt;
        if (timeLeft <= 0) {
            revealed++;
            timeLeft = 250 - 10 * level;
            // Finishing only past sequenceLength keeps the last entry on screen for a full
            // interval: with length 4 the round ends on the fifth expiry.
            if (revealed > sequenceLength) {
                finished = true;
                return true;
            }
        }
        return false;
    }

    public final void render(Graphics g) {
        int spacing = areaWidth / 8;
        int startX = areaX + spacing;
        int x = startX;
        for (int i = 0; i < 7; i++) {
            // Equal to -i, so each line sits one pixel higher than the one before; each line also
            // leans 7 px, from x - 7 at the top to x at the bottom.
            int tilt = (-7 * i) / 7;
            g.setColor(0x808080);
            g.drawLine(x - 7, areaY + tilt, x, areaY + areaHeight + tilt);
            g.setColor(0xd5d5d5);
            g.drawLine(x - 7 + 1, areaY + tilt, x + 1, areaY + areaHeight + tilt);
            g.drawLine(x - 7 - 1, areaY + tilt, x - 1, areaY + areaHeight + tilt);
            x += spacing;
        }
        int colX = startX;
        int startY = areaY + 2;
        int rowHeight = sprites[1].getLineHeight() + 2;
        int rowY = startY + 0;
        switch (phases[phaseIndex]) {
            case 3:
                if (revealed > 0) {
                    int y = rowY;
                    for (int i = 0; i < revealed; i++) {
                        // Row i shifts by i - 7, following the 7 px lean of the column lines as
                        // the rows go down.
                        int tilt = (-7 * (7 - i)) / 7;
                        sprites[0].draw(g, colX + tilt + sequence[i] * spacing, y);
                        y += rowHeight;
                    }
                }
                hintX = -100;
                hintY = -100;
                return;
            case 4:
            case 5:
                if (step - 1 > -1) {
                    int y = rowY;
                    for (int i = 0; i <= step - 1; i++) {
                        int tilt = (-7 * (7 - i)) / 7;
                        sprites[choices[i]].draw(g, colX + tilt + sequence[i] * spacing, y);
                        y += rowHeight;
                    }
                    break;
                }
                break;
        }
    }

    public final int handleKey(int keyCode) {
        if (keyCode != 0) {
            int key = KeyMapper.translateKey(keyCode);
            // Key 52 is right when the next entry has the smaller index; either the translated or
            // the raw code counts.
            if (key == 52 || keyCode == 52) {
                showFeedback(0, sequence[step - 1] > sequence[step], true);
                delay = 500;
                if (sequence[step - 1] > sequence[step]) {
                    if (step > 0) {
                        choices[step - 1] = 0;
                    }
                    choices[step] = 1;
                    step++;
                    // With 4 steps, the guess at step 3 makes step 4, so 0 (sequence done) is
                    // returned instead of 2 (next guess); 1 means wrong and 3 means no recognised
                    // key.
                    if (totalSteps > step) {
                        return 2;
                    }
                    finished = false;
                    redraw = true;
                    return 0;
                }
                choices[step] = 2;
                streakAlive = false;
                step++;
                // Only a wrong key 52 shortens the next sequence, and never below 4.
                if (sequenceLength > 4) {
                    sequenceLength--;
                }
                return 1;
            }
            if (key == 54 || keyCode == 54) {
                showFeedback(1, sequence[step - 1] < sequence[step], true);
                delay = 500;
                if (sequence[step - 1] < sequence[step]) {
                    if (step > 0) {
                        choices[step - 1] = 0;
                    }
                    choices[step] = 1;
                    step++;
                    if (totalSteps > step) {
                        return 2;
                    }
                    finished = false;
                    redraw = true;
                    return 0;
                }
                streakAlive = false;
                choices[step] = 2;
                step++;
                return 1;
            }
        }
        return 3;
    }

    public final boolean isRoundOver(int dt) {
        sprites[0].update(dt);
        sprites[1].update(dt);
        sprites[2].update(dt);
        // Once the phase has run 200 ms, a round with no mistake lengthens the next sequence by
        // one, up to 7, and a fresh sequence is built either way.
        if (phaseTimers[phaseIndex] >= 200 && (!streakAlive || totalSteps >= sequenceLength)) {
            if (streakAlive && sequenceLength < 7) {
                sequenceLength++;
            }
            generateSequence();
            return true;
        }
        return false;
    }
}
