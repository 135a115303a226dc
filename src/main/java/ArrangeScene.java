/*
 * Runs a timed round in which a chain of segment sprites is laid out along a random path and the
 * player answers with one of two keys, after which the result is animated at the path's end.
 * startRound picks the segment count, a direction of 0 or 1 and a path that fits the play area.
 * handleKey judges the answer by comparing direction with the parity of the segment count, and
 * moves the difficulty bounds. isFinished then drives the end animation and steps the middle
 * segments' frames. render draws the first, middle and last segments from xs/ys and the two actors
 * from actorX/actorY, swapping the actors when direction is 1.
 */
import javax.microedition.lcdui.Graphics;

public final class ArrangeScene extends GameScreen {
    /**
     * Number of path points in use, between minSegments and maxSegments. It is at most 8 because
     * maxSegments stops rising at 8, so xs, ys and the six patternOffsets are large enough.
     */
    private int segmentCount;
    /**
     * 0 or 1, chosen with equal odds each round; together with parity it decides which key is
     * correct.
     */
    private int direction;
    private int parity;
    /**
     * Path points. Only the first segmentCount entries hold positions; the rest stay -1 from the
     * reset in startRound.
     */
    private int[] xs;
    private int[] ys;
    /**
     * Set by handleKey to 1 after key 52 and to 0 after key 54; isFinished uses it to pick which
     * way the middle frames cycle.
     */
    private int phase;
    private int minSegments;
    private int maxSegments;
    /**
     * Frame of sprites[3] last seen by isFinished; a change marks one step of the end animation.
     */
    private int lastEndFrame;
    /**
     * Streak counter that both startRound and handleKey increment. With back-to-back hits it goes
     * 1, 2, 3, 4, 5, so the bounds rise at the start of the third round.
     */
    private int tick;
    /**
     * Milliseconds of sprites[3] animation summed by isFinished; it is reset whenever that sprite
     * is idle.
     */
    private int elapsed;
    private int[] actorX;
    private int[] actorY;
    /**
     * Frame index of sprites[4] for each middle segment; rounds start with it alternating 1 and 0.
     */
    private int[] patternOffsets;
    /**
     * Result of the last answer; isFinished uses it to choose how the actors move.
     */
    private boolean wasHit;

    public ArrangeScene(int level, int gameMode) {
        this.xs = new int[10];
        this.ys = new int[10];
        this.actorX = new int[]{0, 0};
        this.actorY = new int[]{0, 0};
        this.patternOffsets = new int[]{1, 0, 1, 0, 1, 0};
        this.titleSprite = new Sprite(Sprite.load(524291), false);
        this.setLevel(level);
        this.setSprites(Sprite.create(new int[]{851974, 393236, 393240}), Sprite.create(new int[]{458792, 393238, 393239}));
        this.sprites = new Sprite[5];
        this.sprites[0] = new Sprite(Sprite.create(new int[]{262218, 393221, 262220, 393229}), true);
        this.sprites[1] = new Sprite(Sprite.create(new int[]{262213, 393231}), true);
        this.sprites[2] = new Sprite(Sprite.create(new int[]{262212, 393225}), true);
        this.sprites[4] = new Sprite(Sprite.load(262217), true);
        this.sprites[3] = new Sprite(Sprite.create(new int[]{262219, 393235}), true);
        this.sprites[0].setMotion(0, -1, true);
        // minSegments and maxSegments bound segmentCount to [minSegments, maxSegments], so the
        // first rounds use 3 to 6 segments.
        this.minSegments = 3;
        this.maxSegments = 6;
        this.lastEndFrame = this.sprites[3].currentFrame;
    }

    /**
     * Returns true once sprites[3] has been animating for at least 500 ms in total. Any call that
     * finds it idle resets elapsed, so a pause restarts the count. For example, calls with
     * deltaTime 100 while it animates give 100, 200 and so on, and the fifth returns true.
     */
    public final boolean isFinished(int deltaTime) {
        this.sprites[2].update(deltaTime);
        this.sprites[3].update(deltaTime);
        if (!this.sprites[3].isAnimating()) {
            if (this.lastEndFrame != this.sprites[3].currentFrame) {
                if (this.phase == 1) {
                    // Phase 1 steps each of the segmentCount - 2 middle frames back, wrapping from
                    // below 0 to the last frame of sprites[4]. Phase 0 steps them forward,
                    // wrapping past the last frame to 0.
                    for (int i = 0; i < this.segmentCount - 2; ++i) {
                        --this.patternOffsets[i];
                        if (this.patternOffsets[i] < 0) {
                            this.patternOffsets[i] = this.sprites[4].frameCount() - 1;
                        }
                    }
                } else {
                    for (int i = 0; i < this.segmentCount - 2; ++i) {
                        ++this.patternOffsets[i];
                        if (this.patternOffsets[i] >= this.sprites[4].frameCount()) {
                            this.patternOffsets[i] = 0;
                        }
                    }
                }
                this.lastEndFrame = this.sprites[3].currentFrame;
            }
            this.elapsed = 0;
        } else {
            // After a hit the two actors are kept one frame width apart. On the first animating
            // call only, sprites[0] switches to the motion two past its current one.
            if (this.wasHit) {
                if (this.elapsed == 0) {
                    this.sprites[0].setMotion(this.sprites[0].motionIndex + 2, -1, true);
                }
                if (this.direction == 0) {
                    this.actorX[0] = this.actorX[1] + this.sprites[0].frameWidth();
                } else {
                    this.actorX[1] = this.actorX[0] - this.sprites[0].frameWidth();
                }
            } else if (this.direction == 0) {
                this.actorX[0] += this.sprites[0].size();
            } else {
                this.actorX[1] -= this.sprites[0].size();
            }
            this.sprites[0].update(deltaTime);
            this.sprites[1].update(deltaTime);
            this.elapsed += deltaTime;
        }
        return this.elapsed >= 500;
    }

    public final void render(final Graphics graphics) {
        this.sprites[2].draw(graphics, this.xs[0], this.ys[0]);
        for (int i = 1; i < this.segmentCount - 1; ++i) {
            this.sprites[4].setFrame(this.patternOffsets[i - 1]);
            this.sprites[4].draw(graphics, this.xs[i], this.ys[i]);
        }
        this.sprites[3].draw(graphics, this.xs[this.segmentCount - 1], this.ys[this.segmentCount - 1]);
        // With direction 1 the two actor positions are swapped, so sprites[0] is drawn at
        // actorX[1], actorY[1].
        if (this.direction == 0) {
            this.sprites[0].draw(graphics, this.actorX[0], this.actorY[0]);
            this.sprites[1].draw(graphics, this.actorX[1], this.actorY[1]);
        } else {
            this.sprites[0].draw(graphics, this.actorX[1], this.actorY[1]);
            this.sprites[1].draw(graphics, this.actorX[0], this.actorY[0]);
        }
    }

    /**
     * Every fifth call raises both bounds by one until maxSegments reaches 8. The range width
     * maxSegments - minSegments stays 3 unless handleKey lowers it.
     */
    public final void startRound() {
        ++this.tick;
        if (this.tick > 4) {
            this.tick = 0;
            if (this.maxSegments < 8) {
                ++this.minSegments;
                ++this.maxSegments;
            }
        }
        // Uniform in [minSegments, maxSegments]; with 3 and 6 the result is 3 to 6.
        this.segmentCount = this.randomInt(this.maxSegments - this.minSegments + 1) + this.minSegments;
        this.direction = 1;
        if (this.randomInt(100) < 50) {
            this.direction = 0;
        }
        // The motion index of sprites[0] equals direction; isFinished later adds 2 to it after a
        // hit.
        this.sprites[0].setMotion(this.direction, -1, true);
        this.sprites[1].setFrame(0);
        final int playerSize = this.sprites[0].size();
        int placed = 0;
        // build random paths until one fits inside the play area
        while (placed == 0) {
            for (int i = 0; i < 10; ++i) {
                this.xs[i] = -1;
                this.ys[i] = -1;
            }
            this.xs[0] = 0;
            this.ys[0] = 0;
            // The walk starts heading in direction 2, which adds step to x.
            int lastDirection = 2;
            int maxX = 0;
            int minY = 0;
            int maxY = 0;
            final int segmentSize = this.sprites[4].size();
            final int firstSegmentSize = this.sprites[2].size() - (this.sprites[2].size() - this.sprites[4].size());
            for (int i = 1; i < this.segmentCount; ++i) {
                int step = segmentSize;
                if (i == 1) {
                    step = firstSegmentSize;
                }
                // Multiplication binds before the shift, so this is step times
                // MathUtil.random(32), divided by 1024 with flooring.
                final int diagonalStep = step * MathUtil.random(32) >> 10;
                int direction = -1;
                while (direction == -1) {
                    // Candidates are lastDirection - 1, lastDirection or lastDirection + 1 as
                    // randomInt(3) gives 0 to 2. 0, 5 and 1 are rejected, so only 2, 3 and 4
                    // survive and each turn differs from the last by at most one; from 2 the walk
                    // can go to 2 or 3, and from 4 to 3 or 4.
                    if ((direction = lastDirection - 1 + this.randomInt(3)) == 0 || direction == 5) {
                        direction = -1;
                    }
                    if (direction == 1) {
                        direction = -1;
                    }
                    if ((i == this.segmentCount - 1 || i == 1) && direction == 1) {
                        direction = -1;
                    }
                }
                lastDirection = direction;
                // Direction 4 moves down by step, 3 moves diagonally by diagonalStep on both axes,
                // and 2 moves right by step.
                switch (direction) {
                    case 4: {
                        this.xs[i] = this.xs[i - 1];
                        this.ys[i] = this.ys[i - 1] + step;
                        break;
                    }
                    case 3: {
                        this.xs[i] = this.xs[i - 1] + diagonalStep;
                        this.ys[i] = this.ys[i - 1] + diagonalStep;
                        break;
                    }
                    case 2: {
                        this.xs[i] = this.xs[i - 1] + step;
                        this.ys[i] = this.ys[i - 1];
                        break;
                    }
                    case 1: {
                        this.xs[i] = this.xs[i - 1] + diagonalStep;
                        this.ys[i] = this.ys[i - 1] - diagonalStep;
                        break;
                    }
                }
                if (maxX < this.xs[i]) {
                    maxX = this.xs[i];
                }
                if (maxY < this.ys[i]) {
                    maxY = this.ys[i];
                }
                if (minY > this.ys[i]) {
                    minY = this.ys[i];
                }
            }
            // The path's spans plus one player size must fit strictly inside width and height;
            // otherwise the whole walk is drawn again.
            if (maxX + playerSize < this.width && maxY - minY + playerSize < this.height) {
                placed = 1;
                // Shifts every point so the path's spans sit in the middle of the play area. With
                // left 0, width 176 and maxX 100, centeredX is 0 - 50 + 88 = 38, so x runs from 38
                // to 138 around the centre at 88.
                final int centeredX = this.left - (maxX >> 1) + (this.width >> 1);
                final int centeredY = this.top - (maxY - minY >> 1) + (this.height >> 1);
                for (int j = 0; j < this.segmentCount; ++j) {
                    this.xs[j] += centeredX;
                    this.ys[j] += centeredY;
                }
            }
        }
        this.sprites[2].setMotion(0, 1, true);
        this.sprites[3].setMotion(0, 1, true);
        // Reads two offsets from the current frame data of sprites[3], starting two shorts past
        // frameBase and five shorts apart. Each is added to the last path point to place one
        // actor.
        final short[] frameData = this.sprites[3].frameData();
        int dataIndex = this.sprites[3].frameBase;
        dataIndex += 2;
        for (int n = 0; n < 2; ++n) {
            this.actorX[n] = frameData[dataIndex++] + this.xs[this.segmentCount - 1];
            this.actorY[n] = frameData[dataIndex++] + this.ys[this.segmentCount - 1];
            dataIndex += 3;
        }
        // Resets patternOffsets to 1, 0, 1, 0, 1, 0, the same values the constructor sets.
        for (int k = 0; k < 6; ++k) {
            this.patternOffsets[k] = 0;
            if (k % 2 == 0) {
                this.patternOffsets[k] = 1;
            }
        }
        this.parity = this.segmentCount % 2;
    }

    /**
     * Returns 0 for a correct answer, 1 for a wrong one, and 3 when the key is 0 or neither 52 nor
     * 54. Either the raw code or the mapped action is accepted.
     */
    public final int handleKey(final int rawKey) {
        if (rawKey != 0) {
            final int keyAction;
            if ((keyAction = KeyMapper.keyToAction(rawKey)) == 52 || rawKey == 52) {
                this.posX = this.xs[this.segmentCount - 1];
                this.posY = this.ys[this.segmentCount - 1];
                // Key 52 is correct when direction equals parity, for example 5 segments (parity
                // 1) with direction 1. Key 54 is correct in the other case, so exactly one of the
                // two keys is right each round.
                final boolean wasHit = this.direction == 1 && this.parity == 1 || this.direction == 0 && this.parity == 0;
                this.setMotion(0, wasHit, true);
                if (this.parity == 0) {
                    this.sprites[3].setMotion(1, 1, true);
                }
                this.phase = 1;
                if (wasHit) {
                    // A hit adds to the streak that startRound checks.
                    ++this.tick;
                    this.wasHit = true;
                    return 0;
                }
                // A miss resets the streak and lowers both bounds by one, but never below the
                // starting minSegments of 3.
                this.tick = 0;
                if (this.minSegments > 3) {
                    --this.maxSegments;
                    --this.minSegments;
                }
                this.wasHit = false;
                return 1;
            }
            else if (keyAction == 54 || rawKey == 54) {
                final boolean wasHit2 = this.direction == 1 && this.parity == 0 || this.direction == 0 && this.parity == 1;
                this.setMotion(1, wasHit2, true);
                this.posX = this.xs[this.segmentCount - 1];
                this.posY = this.ys[this.segmentCount - 1];
                this.phase = 0;
                this.sprites[2].setMotion(1, 1, true);
                if (this.parity == 1) {
                    this.sprites[3].setMotion(1, 1, true);
                }
                if (wasHit2) {
                    ++this.tick;
                    this.wasHit = true;
                    return 0;
                }
                this.tick = 0;
                if (this.minSegments > 3) {
                    --this.maxSegments;
                    --this.minSegments;
                }
                this.wasHit = false;
                return 1;
            }
        }
        return 3;
    }

    @Override
    public final void update(final int deltaTime) {
        // Only sprites[0] animates here; the path sprites and sprites[1] advance in isFinished.
        this.sprites[0].update(deltaTime);
    }
}
