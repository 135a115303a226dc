/*
 * Shows a 3 by 3 grid of symbols with one cell other than the centre hidden, plus a target symbol
 * below. The player presses key 52 if the target equals the hidden cell and 54 if not. startRound
 * builds the grid from a random base symbol, transforming it along the first row by colOffsets and
 * down each column by rowOffsets. render draws the grid, the '?' and the target, and handleKey
 * records the answer in state and phase. Symbols are frame indices 0 to 3 of one of three sprites,
 * chosen by currentIndex.
 */
import javax.microedition.lcdui.Graphics;

public final class GridScene extends GameScreen {
    public int[][] grid = new int[3][3];
    public int cursorX;
    public int cursorY;
    public int[] rowOffsets = new int[2];
    public int[] colOffsets = new int[2];
    public boolean justMoved;
    public boolean targetMatches;
    public int selRow;
    public int selCol;
    public int currentIndex;
    public int target;
    public int state;
    public int phase;
    public int markerSize;

    /**
     * For 0 to 3 this swaps 0 with 1 and 2 with 3, so it never returns its input; any other value
     * maps to 2.
     */
    private static int swapPair(final int n) {
        if (n == 0) {
            return 1;
        }
        if (n == 1) {
            return 0;
        }
        if (n == 2) {
            return 3;
        }
        return 2;
    }

    /**
     * For 0 to 3 this swaps 0 with 2 and 1 with 3, so it also never returns its input.
     */
    private static int oppositeIndex(final int n) {
        if (n == 0) {
            return 2;
        }
        if (n == 1) {
            return 3;
        }
        if (n == 2) {
            return 0;
        }
        return 1;
    }

    public GridScene(final int level, final int gameMode) {
        this.currentIndex = 1;
        this.titleSprite = new Sprite(Sprite.load(524289), false);
        this.setLevel(level);
        this.setSprites(Sprite.create(new int[] { 458780, 393243, 393242 }), Sprite.create(new int[] { 458782, 393245, 393247 }));
        this.sprites = new Sprite[3];
        this.sprites[0] = new Sprite(Sprite.load(131086), false);
        this.sprites[1] = new Sprite(Sprite.load(131085), false);
        this.sprites[2] = new Sprite(Sprite.load(131084), false);
        this.sprites[2].setFrame(0);
        // Twice the larger absolute frame dimension of sprites[2]; it sizes the target box and the
        // strip kept free for it.
        this.markerSize = Math.max(Math.abs(this.sprites[2].frameWidth()) * 2, Math.abs(this.sprites[2].frameHeight()) * 2);
    }

    @Override
    public final void update(final int deltaTime) {
        for (int i = 0; i < 3; ++i) {
            this.sprites[i].update(deltaTime);
        }
        // After an answer, once the timer has run out, the answer is passed on through
        // keyPressed(54, 0), unless state is 3.
        if (this.phase == 1 && this.state != 3 && this.timer <= 0) {
            this.keyPressed(54, 0);
        }
    }

    @Override
    public final boolean isFinished(final int elapsed) {
        return this.timer <= 0;
    }

    @Override
    public final void render(final Graphics g) {
        g.setClip(0, 0, KeyMapper.width(), KeyMapper.height());
        // The rows share the height left over after a strip of markerSize + 4 for the target box.
        final int initialY = this.markerSize + 4;
        final int cellW = this.width / 3;
        final int cellH = (this.height - initialY) / 3;
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 3; ++col) {
                // Small fixed nudges: the shift by 12 divides by 4096, so staggerX is 0, 1 and 3
                // for rows 0 to 2. staggerY is 0, -3 and -5 for columns 0 to 2, because the shift
                // floors negative values.
                final int staggerX = row * 20480 / 3 >> 12;
                final int staggerY = col * -9557 >> 12;
                final int cx = this.left + col * cellW + (cellW >> 1) + staggerX;
                final int cy = this.top + row * cellH + (cellH >> 1) + staggerY;
                // Before an answer the hidden cell shows '?' centred above its point. After the
                // answer the real symbol appears and its point becomes the cursor position.
                if (this.phase != 1 && this.selRow == row && this.selCol == col) {
                    this.font.drawText(g, "?", cx, cy - this.font.getHeight(), Graphics.TOP | Graphics.HCENTER);
                }
                else {
                    if (row == this.selRow && col == this.selCol) {
                        this.cursorX = cx;
                        this.cursorY = cy;
                        if (this.justMoved) {
                            this.justMoved = false;
                        }
                    }
                    this.sprites[this.currentIndex].setFrame(this.grid[row][col]);
                    this.sprites[this.currentIndex].draw(g, cx, cy);
                }
            }
        }
        final int targetX = this.width - this.markerSize >> 1;
        g.setColor(0);
        g.drawRect(this.left + targetX - 1, this.top + this.height - this.markerSize, this.markerSize + 2, this.markerSize);
        this.sprites[this.currentIndex].setFrame(this.target);
        this.sprites[this.currentIndex].draw(g, this.left + (this.width >> 1), this.top + this.height - (this.markerSize >> 1));
        // State 0, a correct answer, draws markerSprite; otherwise selectSprite is drawn. Before
        // any answer the cursor is still at -1000, off screen.
        if (this.state == 0) {
            this.markerSprite.draw(g, this.cursorX, this.cursorY);
        }
        else {
            this.selectSprite.draw(g, this.cursorX, this.cursorY);
        }
        g.setClip(0, 0, KeyMapper.width(), KeyMapper.height());
    }

    @Override
    public final void startRound() {
        this.justMoved = false;
        this.phase = 0;
        this.currentIndex = this.randomInt(3);
        this.posX = -100;
        this.posY = -100;
        this.cursorX = -1000;
        this.cursorY = -1000;
        // targetMatches decides this round's correct key, and the target is then built to fit it.
        this.targetMatches = this.isFocusable();
        // The offset ranges grow with difficulty. randomInt(1) can only give 0, the identity, so
        // at difficulty 0 or 1 every cell shows the base symbol.
        int colOffsetRange = 1;
        int rowOffsetRange = 1;
        if (this.difficulty >= 2) {
            rowOffsetRange = 2;
        }
        if (this.difficulty >= 4) {
            colOffsetRange = 2;
        }
        if (this.difficulty >= 6) {
            rowOffsetRange = 3;
        }
        if (this.difficulty >= 8) {
            colOffsetRange = 3;
        }
        this.selRow = 1;
        this.selCol = 1;
        // Picks any cell but the centre, retrying while both indices are 1.
        while (this.selRow == 1 && this.selCol == 1) {
            this.selRow = this.randomInt(3);
            this.selCol = this.randomInt(3);
        }
        final int baseIndex = this.randomInt(4);
        this.grid[0][0] = baseIndex;
        for (int i = 0; i < this.rowOffsets.length; ++i) {
            this.rowOffsets[i] = this.randomInt(rowOffsetRange);
        }
        for (int i = 0; i < this.colOffsets.length; ++i) {
            this.colOffsets[i] = this.randomInt(colOffsetRange);
        }
        // Row 0 applies one col offset to each left neighbour, and each lower row applies one row
        // offset to every cell above it. For example, base 0 with colOffsets 1, 0 gives row 0 as
        // 0, 1, 1, and a rowOffset of 2 then gives row 1 as 2, 3, 3.
        for (int i = 1; i < 3; ++i) {
            this.grid[0][i] = this.applyOffset(this.grid[0][i - 1], this.colOffsets[i - 1]);
        }
        for (int i = 0; i < 3; ++i) {
            this.grid[1][i] = this.applyOffset(this.grid[0][i], this.rowOffsets[0]);
            this.grid[2][i] = this.applyOffset(this.grid[1][i], this.rowOffsets[1]);
        }
        // When targetMatches is set, the target equals the hidden cell (the correct answer is 52).
        // Otherwise it is changed to a different symbol (the correct answer is 54).
        this.target = this.grid[this.selRow][this.selCol];
        if (!this.targetMatches) {
            // Offset types 1 and 2 always change a value from 0 to 3, so this loop ends after one
            // pass.
            while (this.target == this.grid[this.selRow][this.selCol]) {
                this.target = this.applyOffset(this.grid[this.selRow][this.selCol], 1 + this.randomInt(2));
            }
        }
    }

    private int applyOffset(final int index, final int offsetType) {
        switch (offsetType) {
            case 0: {
                return index;
            }
            case 1: {
                return swapPair(index);
            }
            case 2: {
                return oppositeIndex(index);
            }
            default: {
                return index;
            }
        }
    }

    @Override
    public final int handleKey(final int rawKey) {
        // Once answered, a further key sets timer to 500 ms for a correct answer or 1000 ms for a
        // wrong one, and returns state, 0 or 1.
        if (this.phase == 1) {
            if (this.state == 0) {
                this.timer = 500;
            }
            else {
                this.timer = 1000;
            }
            return this.state;
        }
        // While unanswered this always returns 3. Key 52 claims a match and 54 a mismatch; the
        // right claim sets state 0 and justMoved, and a wrong one sets state 1.
        if (rawKey != 0) {
            final int keyAction;
            if ((keyAction = KeyMapper.keyToAction(rawKey)) == 52 || rawKey == 52) {
                this.setMotion(0, this.targetMatches, true);
                if (this.targetMatches) {
                    this.phase = 1;
                    this.justMoved = true;
                    this.state = 0;
                }
                else {
                    this.phase = 1;
                    this.state = 1;
                }
            }
            else if (keyAction == 54 || rawKey == 54) {
                this.setMotion(1, !this.targetMatches, true);
                if (!this.targetMatches) {
                    this.phase = 1;
                    this.justMoved = true;
                    this.state = 0;
                }
                else {
                    this.phase = 1;
                    this.state = 1;
                }
            }
        }
        return 3;
    }
}
