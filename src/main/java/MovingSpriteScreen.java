/*
 * Runs a counting round with sprites that wander in 50 ms pixel steps and bounce off the area
 * edges. In mode 10 one group fills the whole area: startRound picks a count different from the
 * last, and the player says whether it rose (key 52) or fell (key 54). The range of counts moves
 * up while correctStreak is a multiple of 4 and down after a miss. In the split layout of mode 4,
 * two groups of different sizes fill the left and right halves, sprites[2] shows a target count
 * equal to one of them, and the player picks the half holding it. tickTimer times the mode 10
 * showing.
 */
import javax.microedition.lcdui.Graphics;

public final class MovingSpriteScreen extends GameScreen {
    private int targetCount;
    /**
     * Slots 0 to currentCount - 1 hold the first group (the left half in mode 4, the whole area in
     * mode 10); the otherCount sprites follow them in the arrays.
     */
    private int currentCount;
    private int otherCount;
    private int previousCount;
    private int[] spriteX = {-100, -100, -100, -100, -100, -100, -100, -100, -100, -100, -100, -100, -100, -100};
    private int[] spriteY = {-100, -100, -100, -100, -100, -100, -100, -100, -100, -100, -100, -100, -100, -100};
    private int[] dx = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private int[] dy = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * 0 to 7 clockwise from up (0 up, 2 right, 4 down, 6 left); setDirection keeps dx, dy and
     * spriteFrame matching it.
     */
    private int[] direction = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private int[] spriteFrame = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * elapsed and active time the 2 s showing in mode 10; active false makes tickTimer finish at
     * once.
     */
    private int elapsed;
    private boolean active;
    /**
     * Set on a miss in mode 10 so the next startRound resets the streak, restarts the showing and
     * lowers the range.
     */
    private boolean wrongAnswer;
    private int correctStreak;
    private int minCount;
    private int maxCount;
    /**
     * Half the width of sprites[0], used as a margin so sprite centres start and stay inside the
     * area.
     */
    private int halfSize;

    public MovingSpriteScreen(int level, int difficulty) {
        headerSprite = new Sprite(Sprite.loadImage(589829), false);
        setMode(level);
        if (mode == 10) {
            setSoftKeys(Sprite.loadImage(new int[]{458780, 393243, 393242}), Sprite.loadImage(new int[]{458782, 393245, 393247}));
            elapsed = 0;
            active = true;
            sprites = new Sprite[8];
            sprites[0] = new Sprite(Sprite.loadImage(458757), true);
            sprites[1] = new Sprite(Sprite.loadImage(458757), true);
            sprites[2] = new Sprite(Sprite.loadImage(458757), true);
            sprites[3] = new Sprite(Sprite.loadImage(458757), true);
            sprites[4] = new Sprite(Sprite.loadImage(458752), true);
            sprites[5] = new Sprite(Sprite.loadImage(458752), true);
            sprites[6] = new Sprite(Sprite.loadImage(458752), true);
            sprites[7] = new Sprite(Sprite.loadImage(458752), true);
        } else {
            setSoftKeys(Sprite.loadImage(new int[]{851974, 393236, 393240}), Sprite.loadImage(new int[]{458792, 393238, 393239}));
            // Starting inactive and past 2000 ms makes tickTimer end straight away in this layout,
            // which has no timed showing.
            elapsed = 2003;
            active = false;
            sprites = new Sprite[3];
            sprites[0] = new Sprite(Sprite.loadImage(458757), true);
            sprites[1] = new Sprite(Sprite.loadImage(458752), true);
            sprites[2] = new Sprite(Sprite.loadImage(458768), false);
        }
        correctStreak = 0;
        minCount = 2;
        maxCount = 6;
        halfSize = sprites[0].getWidth() / 2;
        finished = false;
        redraw = true;
    }

    public final boolean isRoundOver(int dt) {
        // In mode 10, handleKey sets delay to 2000 and startRound clears it.
        if (delay <= 0) {
            return true;
        }
        return false;
    }

    public final void render(Graphics g) {
        for (int i = 0; i < currentCount + otherCount; i++) {
            sprites[spriteFrame[i]].draw(g, spriteX[i], spriteY[i]);
        }
        if (mode == 4) {
            g.setColor(0);
            g.drawRect(areaX, areaY, areaWidth, areaHeight);
            // The divider splits the two groups and stops above sprites[2], which is drawn at the
            // bottom centre of the screen.
            g.drawLine(areaX + areaWidth / 2, areaY, areaX + areaWidth / 2, areaY + areaHeight - sprites[2].getLineHeight());
            sprites[2].draw(g, KeyMapper.screenWidth() / 2, areaY + areaHeight - sprites[2].getHeight());
        }
    }

    public final void startRound() {
        if (mode == 10) {
            previousCount = currentCount;
            // Runs while the streak is a multiple of 4, including 0, so the first call moves the
            // range from 2–6 to 3–7; it keeps rising until maxCount is 9.
            if (correctStreak % 4 == 0 && maxCount < 9) {
                minCount++;
                maxCount++;
            }
            do {
                // Redrawn until it differs from the last count, so exactly one of the two keys is
                // right.
                currentCount = random(maxCount - minCount + 1) + minCount;
            } while (currentCount == previousCount);
            otherCount = 0;
        } else {
            currentCount = random(5) + 3;
            do {
                otherCount = random(5) + 3;
            } while (currentCount == otherCount);
            targetCount = currentCount;
            if (random(100) < 50) {
                targetCount = otherCount;
            }
        }
        // The frame index is the target count itself.
        sprites[2].setFrame(targetCount);
        for (int i = 0; i < currentCount; i++) {
            setDirection(i, random(8));
            int width = areaWidth;
            if (mode == 4) {
                width /= 2;
            }
            // Keeps halfSize clear on both sides; e.g. areaWidth 200 and halfSize 8 in mode 4 give
            // width 100 and span 84.
            int span = width - halfSize * 2;
            spriteX[i] = areaX + random(span) + halfSize;
            // The vertical range uses areaHeight, the bottom edge that moveSprites bounces on.
            spriteY[i] = areaY + random(areaHeight - halfSize * 2) + halfSize;
        }
        if (mode == 4) {
            for (int i = 0; i < otherCount; i++) {
                int idx = i + currentCount;
                setDirection(idx, random(8));
                int half = areaWidth / 2 - halfSize * 2;
                spriteX[idx] = areaX + random(half) + halfSize + areaWidth / 2;
                spriteY[idx] = areaY + random(areaHeight - halfSize * 2) + halfSize;
            }
        }
        if (mode == 10) {
            // The range rise above used the streak from before this reset; a miss then steps the
            // range back down once, never taking minCount below 2.
            if (wrongAnswer) {
                correctStreak = 0;
                elapsed = 0;
                active = true;
                wrongAnswer = false;
                if (minCount > 2) {
                    minCount--;
                    maxCount--;
                }
            }
            delay = 0;
        }
    }

    private void setDirection(int idx, int dir) {
        direction[idx] = dir;
        switch (dir) {
            case 0:
                dx[idx] = 0;
                dy[idx] = -1;
                break;
            case 1:
                dx[idx] = 1;
                dy[idx] = -1;
                break;
            case 2:
                dx[idx] = 1;
                dy[idx] = 0;
                break;
            case 3:
                dx[idx] = 1;
                dy[idx] = 1;
                break;
            case 4:
                dx[idx] = 0;
                dy[idx] = 1;
                break;
            case 5:
                dx[idx] = -1;
                dy[idx] = 1;
                break;
            case 6:
                dx[idx] = -1;
                dy[idx] = 0;
                break;
            case 7:
                dx[idx] = -1;
                dy[idx] = -1;
                break;
        }
        // In mode 10 each direction has its own sprite; mode 4 uses frame 0 when moving right,
        // frame 1 when moving left, and a random one for straight up or down.
        spriteFrame[idx] = direction[idx];
        if (mode == 4) {
            switch (direction[idx]) {
                case 1:
                case 2:
                case 3:
                    spriteFrame[idx] = 0;
                    return;
                case 5:
                case 6:
                case 7:
                    spriteFrame[idx] = 1;
                    return;
                default:
                    spriteFrame[idx] = random(2);
                    break;
            }
        }
    }

    public final int handleKey(int keyCode) {
        if (keyCode != 0) {
            int key = KeyMapper.translateKey(keyCode);
            // Mode 10 asks whether the count rose or fell since the last round; the split layout
            // asks which half holds the target count. Returns 0 for right, 1 for wrong and 3 for
            // no recognised key.
            if (key == 52 || keyCode == 52) {
                if (mode == 10) {
                    delay = 2000;
                    showFeedback(0, currentCount > previousCount, true);
                    if (currentCount > previousCount) {
                        correctStreak++;
                        return 0;
                    }
                    wrongAnswer = true;
                    return 1;
                }
                showFeedback(0, targetCount == currentCount, true);
                if (targetCount == currentCount) {
                    correctStreak++;
                    return 0;
                }
                return 1;
            }
            if (key == 54 || keyCode == 54) {
                if (mode == 10) {
                    delay = 2000;
                    showFeedback(1, currentCount < previousCount, true);
                    if (currentCount < previousCount) {
                        correctStreak++;
                        return 0;
                    }
                    wrongAnswer = true;
                    return 1;
                }
                showFeedback(1, targetCount == otherCount, true);
                if (targetCount == otherCount) {
                    return 0;
                }
                return 1;
            }
        }
        return 3;
    }

    public final void updateSprites(int dt) {
        moveSprites(dt);
    }

    public final boolean tickTimer(int dt) {
        if (!active) {
            finished = true;
            return true;
        }
        hintX = -100;
        hintY = -100;
        finished = false;
        redraw = true;
        moveSprites(dt);
        elapsed += dt;
        // The count shown during these 2 s becomes previousCount in startRound, and the new count
        // is the one the player compares against it.
        if (elapsed >= 2000) {
            startRound();
            active = false;
            finished = true;
            return true;
        }
        return false;
    }

    // Moves every sprite in fixed 50 ms steps, turning randomly and bouncing off the area edges.
    private void moveSprites(int dt) {
        int i;
        if (mode == 4) {
            for (i = 0; i < 2; i++) {
                sprites[i].update(dt);
            }
        } else {
            for (i = 0; i < 8; i++) {
                sprites[i].update(dt);
            }
        }
        // Takes one 1-pixel step per 50 ms from accumulated up to limit, both kept by GameScreen;
        // e.g. going from 0 to 120 takes three steps.
        while (accumulated < limit) {
            for (int k = 0; k < currentCount + otherCount; k++) {
                // When random(100) is below 10, the sprite turns one direction either way,
                // wrapping 7 to 0 and -1 to 7.
                if (random(100) < 10) {
                    int newDir;
                    if (random(2) == 0) {
                        newDir = (direction[k] + 1) % 8;
                    } else {
                        newDir = direction[k] - 1;
                        if (newDir < 0) {
                            newDir = 7;
                        }
                    }
                    setDirection(k, newDir);
                }
                int left = areaX;
                int right = areaX + (areaWidth >> 1);
                int px = spriteX[k] + dx[k];
                int py = spriteY[k] + dy[k];
                // Mode 10 bounds span the full width; otherwise the first group keeps to the left
                // half and the rest to the right half.
                if (mode == 10) {
                    right += areaWidth >> 1;
                } else if (k >= currentCount) {
                    left += areaWidth >> 1;
                    right += areaWidth >> 1;
                }
                // The next position is tested before moving; touching an edge reverses the
                // direction by adding 4, e.g. 1 (up-right) becomes 5 (down-left), and the step is
                // taken in the new direction.
                if (px - halfSize <= left || px + halfSize >= right || py - halfSize <= areaY || py + halfSize >= areaY + areaHeight) {
                    setDirection(k, (direction[k] + 4) % 8);
                }
                spriteX[k] += dx[k];
                spriteY[k] += dy[k];
            }
            accumulated += 50;
        }
    }
}
