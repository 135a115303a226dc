/*
 * Keeps visibleRows + 4 rows of three symbols and judges the player's pick of the left or right
 * symbol against the middle one in row 3, entries 9 to 11. handleKey scores the pick and sets
 * pendingSpin. nextRound adjusts matchChance, shifts every row down one index and adds a fresh row
 * at the top, and after an answer sets scrollRemain so draw slides the rows down as updateSprites
 * reduces it. In mode 11, animateFall runs a drop-in and draw covers parts of the reels according
 * to resultMarks[side].
 */
import javax.microedition.lcdui.Graphics;

// ================================================================
// SlotReels
// Three columns of symbols scroll by; the player picks the side
// whose symbol matches the middle one in the marked row.
// ================================================================

public final class SlotReels extends GameScreen {

    private int[] reelSymbols;   // [row * 3 + col] = symbol index (0-5)
    private int reelWidth;
    private int rowHeight;
    private boolean pendingSpin;  // player answered, scroll on the next round
    /**
     * Pixels by which rows are still drawn above their slots; 0 when nothing is sliding.
     */
    private int scrollRemain;
    private int visibleRows;
    private int reelTop;
    private int reelX;
    private int streak;           // consecutive wins
    private int matchChance;      // percent chance that a new row has a match (0-40)
    private boolean missed;       // player just missed
    /**
     * Offset of the mode-11 drop-in, raised from -height toward 0 by animateFall; scrollSpeed is
     * its per-step increase.
     */
    private int scrollY;
    private int scrollSpeed;

    public SlotReels(int level, int gameMode)
    {
        background = new Sprite(Sprite.encodeFrame(524293), false);

        setLevel(level);

        setButtonFrames(Sprite.encodeFrames(new int[] { 851974, 393237 }), Sprite.encodeFrames(new int[] { 458792, 393241 }));

        sprites = new Sprite[8];
        sprites[0] = new Sprite(Sprite.encodeFrame(458791), false);
        sprites[1] = new Sprite(Sprite.encodeFrame(458789), false);
        sprites[2] = new Sprite(Sprite.encodeFrame(458788), false);
        sprites[3] = new Sprite(Sprite.encodeFrame(458786), false);
        sprites[4] = new Sprite(Sprite.encodeFrame(458785), false);
        sprites[5] = new Sprite(Sprite.encodeFrame(458783), false);

        // Each symbol slot is the sprite size plus 8 pixels across and 4 down.
        reelWidth = sprites[0].getWidth() + 8;
        rowHeight = sprites[0].getHeight() + 4;
        visibleRows = height / rowHeight;
        reelX = (width - reelWidth * 3) / 2 + originX + sprites[0].getAnchorX() + 4;
        reelTop = originY + (height - rowHeight * visibleRows) / 2;
        // This value of reelTop is the top of the lowest whole row, with the leftover height split
        // evenly. A 160-pixel height and 20-pixel rows give 8 rows and reelTop = originY + 140.
        reelTop = originY + height - rowHeight - (height - rowHeight * visibleRows) / 2;

        // Rows 0 and 1 are kept in the array but never drawn.
        reelSymbols = new int[(visibleRows + 4) * 3];
        for (int k = 0; k < visibleRows + 4; k++)
            randomizeRow(k);

        pendingSpin = false;
        streak = 0;
        matchChance = 0;
        scrollY = -height;
        scrollSpeed = 1;
    }

    /**
     * In mode 11, and otherwise when side is 1, the round ends once delay reaches 0; every other
     * case ends at once.
     */
    public final boolean isOver(int delta)
    {
        if (mode == 11)
        {
            if (delay <= 0)
                return true;
            return false;
        }
        if (side == 1)
        {
            if (delay <= 0)
                return true;
            return false;
        } else
        {
            return true;
        }
    }

    public final void draw(Graphics g)
    {
        int bottomY = reelTop;
        g.setClip(originX, originY, width, height);
        g.setColor(0x00CCFF);
        g.drawRect(originX + 8, reelTop - 0, width - 16, rowHeight);
        // The clip spans visibleRows rows, from the top of the highest visible row down to the
        // bottom of the marked row at reelTop.
        g.setClip(originX, bottomY - visibleRows * rowHeight + rowHeight, width, visibleRows * rowHeight);
        // Drawing starts with row 2 at the bottom and moves up one rowHeight per row, so the
        // newest row is at the top. Subtracting scrollRemain lifts every row while a shift is
        // being animated, so the rows slide down into place.
        int py = bottomY - scrollRemain;
        py += rowHeight * 2 - sprites[0].getAnchorY();
        for (int i = 0; i < visibleRows + 2; i++)
        {
            for (int col = 0; col < 3; col++)
                sprites[reelSymbols[col + (i + 2) * 3]].draw(g, reelX + reelWidth * col, py);

            py -= rowHeight;
        }

        // Mode 11 covers the middle reel over the three rows above reelTop. Unless
        // resultMarks[side] is 3, the side reels are covered too: in the marked row when it is 4,
        // and in the row above otherwise.
        if (mode == 11)
            if (resultMarks[side] == 3)
            {
                g.setColor(0x754C24);
                g.fillRect(reelX - reelWidth / 2 + reelWidth * 1, bottomY - rowHeight * 3, reelWidth, rowHeight * 3);
            } else
            {
                g.setColor(0x754C24);
                g.fillRect(reelX - reelWidth / 2 + reelWidth * 1, bottomY - rowHeight * 3, reelWidth, rowHeight * 3);
                if (resultMarks[side] == 4)
                {
                    g.fillRect(reelX - reelWidth / 2 + reelWidth * 0, bottomY, reelWidth, rowHeight);
                    g.fillRect(reelX - reelWidth / 2 + reelWidth * 2, bottomY, reelWidth, rowHeight);
                } else
                {
                    g.fillRect(reelX - reelWidth / 2 + reelWidth * 0, bottomY - rowHeight, reelWidth, rowHeight);
                    g.fillRect(reelX - reelWidth / 2 + reelWidth * 2, bottomY - rowHeight, reelWidth, rowHeight);
                }
            }
    }

    /**
     * Every row gets exactly one side symbol equal to the middle one. With matchChance percent,
     * the sides are the pair (0,1), (2,3) or (4,5) in either order and the middle copies one of
     * them; otherwise the middle and one side hold baseSymbol and the other side differs from it
     * by at least 2. Example: baseSymbol 3 gives sides 4 and 5 in the first sub-branch, while in
     * the other branch col3 can only be 0, 1 or 5.
     */
    private void randomizeRow(int row)
    {
        int baseSymbol = randomInt(6);
        int col1 = baseSymbol;
        int col2 = baseSymbol;
        int col3 = 0;
        if (randomInt(100) < matchChance)
        {
            if (randomInt(100) < 50)
            {
                col1 = (baseSymbol + baseSymbol % 2) % 6;
                col3 = col1 + 1;
            } else
            {
                col1 = (baseSymbol + baseSymbol % 2 + 1) % 6;
                if (col1 == 0)
                    col1++;
                col3 = col1 - 1;
            }
            col2 = col1;
            if (randomInt(100) < 50)
                col2 = col3;
        } else
        {
            do
                col3 = randomInt(6);
            while (col1 == col3 - 1 || col1 == col3 || col1 == col3 + 1);
            if (randomInt(100) >= 50)
            {
                int swap = col1;
                col1 = col3;
                col3 = swap;
            }
        }
        reelSymbols[row * 3 + 0] = col1;
        reelSymbols[row * 3 + 1] = col2;
        reelSymbols[row * 3 + 2] = col3;
    }

    public final void nextRound()
    {
        // Every third win in a row raises matchChance by 5, up to 40; a miss lowers it by 10, but
        // not below 0.
        if (streak == 3)
        {
            if (matchChance < 40)
                matchChance += 5;
            streak = 0;
        }
        if (missed)
        {
            if (matchChance > 0)
            {
                matchChance -= 10;
                if (matchChance < 0)
                    matchChance = 0;
            }
            missed = false;
        }
        // Each row takes the next row's symbols, dropping row 0, and a new row is written at the
        // top index visibleRows + 3.
        for (int row = 0; row < visibleRows - 1 + 4; row++)
        {
            for (int col = 0; col < 3; col++)
                reelSymbols[row * 3 + col] = reelSymbols[(row + 1) * 3 + col];

        }

        randomizeRow(visibleRows - 1 + 4);
        // After an answer, a one-row slide starts, which updateSprites winds down.
        if (pendingSpin)
        {
            scrollRemain = rowHeight;
            pendingSpin = false;
        }
    }

    /**
     * Judges row 3. Key 4 (code 52) picks the left symbol and key 6 (code 54) the right, each
     * matched after KeyMapper.mapKey or raw. A match returns 0 and extends the streak; a mismatch
     * returns 1, resets the streak and sets missed for nextRound. Both set pendingSpin, and in
     * mode 11 a 500 delay; other keys return 3.
     */
    public final int handleKey(int input)
    {
        if (input != 0)
        {
            int left = reelSymbols[9];
            int middle = reelSymbols[10];
            int right = reelSymbols[11];
            int mapped;
            if ((mapped = KeyMapper.mapKey(input)) == 52 || input == 52)
            {
                highlight(0, left == middle, false);
                pointerX = reelX + reelWidth / 2;
                pointerY = reelTop + (rowHeight >> 1);
                if (mode == 11)
                    delay = 500;
                pendingSpin = true;
                if (left == middle)
                {
                    streak++;
                    return 0;
                } else
                {
                    streak = 0;
                    missed = true;
                    return 1;
                }
            }
            if (mapped == 54 || input == 54)
            {
                highlight(1, right == middle, false);
                pointerX = reelWidth * 2 + reelX - 8;
                pointerY = reelTop + (rowHeight >> 1);
                if (mode == 11)
                    delay = 500;
                pendingSpin = true;
                if (right == middle)
                {
                    streak++;
                    return 0;
                } else
                {
                    streak = 0;
                    missed = true;
                    return 1;
                }
            }
        }
        return 3;
    }

    /**
     * Each step lowers scrollRemain by a sixth of rowHeight and adds 50 to elapsedMs, until
     * elapsedMs reaches stepMs, then clamps at 0. With 20-pixel rows a step is 3 pixels, so seven
     * steps reach -1 and the clamp sets 0.
     */
    public final void updateSprites(int delta)
    {
        if (scrollRemain > 0)
        {
            while (elapsedMs < stepMs) 
            {
                scrollRemain -= rowHeight / 6;
                elapsedMs += 50;
            }

            if (scrollRemain < 0)
                scrollRemain = 0;
        }
    }

    /**
     * In mode 11, each step adds 50 to elapsedMs up to stepMs and moves scrollY by scrollSpeed,
     * which grows by 1 per step up to 10. Other modes return true at once.
     */
    public final boolean animateFall(int delta)
    {
        if (mode == 11)
        {
            finished = false;
            while (elapsedMs < stepMs)
            {
                elapsedMs += 50;
                // Both sides share the same terms, so this tests scrollY >= 0 before the move, and
                // true comes on the step after scrollY reaches 0.
                if (reelTop - (visibleRows - 1) * rowHeight + scrollY >= reelTop - (visibleRows - 1) * rowHeight)
                {
                    finished = true;
                    return true;
                }
                scrollY += scrollSpeed;
                if (scrollSpeed < 10)
                    scrollSpeed++;
            }
            return false;
        } else
        {
            return true;
        }
    }
}
