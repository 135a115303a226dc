import javax.microedition.lcdui.Graphics;

// ================================================================
// CipherPuzzle
// A word is shown above a 5x5 grid of letters; the player tells
// whether the word appears in the grid.
// ================================================================

public final class CipherPuzzle extends GameScreen {

    // 5x5 grid of letters
    public char[][] grid = new char[5][5];

    // Text ids of the candidate words
    public static final int[] letterCodes = {
            181, 172, 173, 174, 175, 176, 177, 178, 179, 180
    };

    public String keyword;        // the word to look for
    public boolean keywordPlaced; // whether the keyword is hidden in the grid
    public int[] hintCols = new int[4];
    public int[] hintRows = new int[4];
    public String spareLetters;   // letters not in the keyword (used as filler)

    private int stage;            // 1 = showing the word's position, 2 = after showing, 3 = answered again

    public CipherPuzzle(int level, int teamId)
    {
        background = new Sprite(Sprite.encodeFrame(720901), false);

        setLevel(level);

        setButtonFrames(Sprite.encodeFrames(new int[] {
                458780, 393243, 393242
        }), Sprite.encodeFrames(new int[] {
                458782, 393245, 393247
        }));

        sprites = new Sprite[2];
        sprites[0] = new Sprite(Sprite.encodeFrame(851977), true);
        sprites[1] = new Sprite(Sprite.encodeFrame(851975), true);
        // The start frame is halved once here; meaning of the frame value lies with Sprite.
        sprites[1].setFrame(sprites[1].getFrame() >> 1);
    }

    public final void updateSprites(int delta)
    {
        if (stage == 1 && delay <= 0)
        {
            stage = 2;
            setButtons(54, 0);
        }
        for (int i = 0; i < 2; i++)
            sprites[i].update(delta);
    }

    public final boolean isOver(int delta)
    {
        if (delay <= 0)
            return true;
        return false;
    }

    public final void draw(Graphics g)
    {
        // The clip is widened to the whole screen so the slanted grid lines and header can spill
        // past the play area.
        g.setClip(0, 0, KeyMapper.screenWidth(), KeyMapper.screenHeight());
        int topMargin = font.getHeight() + 4;
        int cellW = (width - 16) / 5;
        int cellH = (height - 16 - topMargin) / 5;
        int colorLen = cellW >= cellH ? cellH : cellW;
        int left = originX + 8;
        font.drawText(g, keyword, originX + (width >> 1), originY + 0, 17);
        g.setColor(0);
        for (int i = 0; i <= 5; i++)
        {
            // Fixed-point offsets in 1/4096 units: a full shift of 20480 >> 12 = 5 pixels across 5
            // rows gives a skewed grid.
            int k = 20480 * i / 5 >> 12;
            g.drawLine(left + k, topMargin + 0 + originY + i * cellH, k + left + 5 * cellW, topMargin - 7 + originY + i * cellH);
        }
        for (int i = 0; i <= 5; i++)
        {
            int k = -28672 * i / 5 >> 12;
            g.drawLine(0 + left + i * cellW, topMargin + k + originY, 5 + left + i * cellW, topMargin + k + originY + 5 * cellH);
        }
        for (int row = 0; row < 5; row++)
        {
            for (int col = 0; col < 5; col++)
            {
                int dx = 20480 * row / 5 >> 12;
                // Each column rises by 5734 >> 12, about 1.4 pixels, matching the slant of the
                // horizontal lines.
                int dy = -5734 * col >> 12;
                int cx = left + col * cellW + (cellW >> 1);
                int cy = topMargin + originY + row * cellH + (cellH >> 1);
                int drawX = cx + dx;
                int drawY = cy + dy;
                boolean highlight = false;
                // The hidden word is circled only while the reveal delay runs and either in stage
                // 1 or for side 1.
                if (keywordPlaced && delay > 1 && (stage == 1 || side == 1))
                {
                    for (int k = 0; k < 4; k++)
                    {
                        if (hintCols[k] != col || hintRows[k] != row)
                            continue;
                        highlight = true;
                        break;
                    }

                }
                if (highlight)
                {
                    g.setColor(0xFF0000);
                    g.drawArc(drawX - (colorLen >> 1), drawY - (colorLen >> 1), colorLen, colorLen, 0, 360);
                }
                int textY = drawY + (font.getHeight() >> 1);
                font.drawText(g, (new StringBuffer()).append("").append(grid[row][col]).toString(), drawX, textY, 33);
            }

        }

        g.setClip(0, 0, KeyMapper.screenWidth(), KeyMapper.screenHeight());
    }

    public final void nextRound()
    {
        delay = 0;
        keyword = KeyMapper.wordFor(letterCodes[randomInt(letterCodes.length)]);
        spareLetters = "";
        // Spare letters are those from all candidate words not in the chosen word; duplicates are
        // kept, so common letters are drawn more often. Every word is assumed to be at least 4
        // characters.
        for (int i = 0; i < letterCodes.length; i++)
        {
            String hexStr = KeyMapper.wordFor(letterCodes[i]);
            for (int j = 0; j < 4; j++)
            {
                boolean isNew = true;
                char place = hexStr.charAt(j);
                for (int k1 = 0; k1 < 4; k1++)
                    if (keyword.charAt(k1) == place)
                        isNew = false;

                if (isNew)
                    spareLetters = (new StringBuffer()).append(spareLetters).append("").append(place).toString();
            }

        }

        keywordPlaced = coinFlip();
        boolean unplaced;
        // The grid is redrawn until the word does not already appear, so any occurrence comes only
        // from the placement below.
        for (unplaced = true; unplaced; unplaced = containsKeyword())
        {
            for (int row = 0; row < 5; row++)
            {
                for (int col = 0; col < 5; col++)
                    if (randomInt(level) > 5)
                        grid[row][col] = keyword.charAt(randomInt(4));
                    else
                        grid[row][col] = spareLetters.charAt(randomInt(spareLetters.length()));
            }
        }

        if (keywordPlaced)
        {
            boolean vertical = true;
            if (level >= 4)
                vertical = randomInt(256) <= 128;
            if (vertical)
            {
                // randomInt(1) is always 0 under the usual bound-exclusive rule, so the word
                // always starts at the first column or row.
                int i = randomInt(1);
                int k = randomInt(5);
                for (int j = 0; j < 4; j++)
                {
                    // Despite the name, this branch writes along one row.
                    grid[k][i + j] = keyword.charAt(j);
                    hintCols[j] = i + j;
                    hintRows[j] = k;
                }

            }
            else
            {
                int j = randomInt(5);
                int l = randomInt(1);
                for (int k1 = 0; k1 < 4; k1++)
                {
                    grid[l + k1][j] = keyword.charAt(k1);
                    hintCols[k1] = j;
                    hintRows[k1] = l + k1;
                }

            }
        }
    }

    private boolean containsKeyword()
    {
        boolean found = false;
        for (int col = 0; col < 5; col++)
        {
            int run = 0;
            for (int row = 0; row < 5; row++)
            {
                // run resets to 0 on a mismatch without re-testing the current letter against the
                // first one.
                if (grid[row][col] == keyword.charAt(run))
                {
                    if (++run == 4)
                        found = true;
                } else
                {
                    run = 0;
                }
            }

        }

        for (int row = 0; row < 5; row++)
        {
            int run = 0;
            for (int col = 0; col < 5; col++)
            {
                if (grid[row][col] == keyword.charAt(run))
                {
                    if (++run == 4)
                        found = true;
                } else
                {
                    run = 0;
                }
            }

        }

        // Only the four down-right diagonals of length 4 are tested; the placement code never uses
        // diagonals.
        for (int col = 0; col <= 1; col++)
        {
            for (int row = 0; row <= 1; row++)
            {
                int run = 0;
                for (int d = 0; d < 4; d++)
                {
                    if (grid[row + d][col + d] == keyword.charAt(run))
                    {
                        if (++run == 4)
                            found = true;
                    } else
                    {
                        run = 0;
                    }
                }

            }

        }

        return found;
    }

    public final int handleKey(int input)
    {
        font.getHeight();
        if (input != 0)
        {
            int mapped;
            if ((mapped = KeyMapper.mapKey(input)) == 52 || input == 52)
            {
                highlight(0, keywordPlaced, true);
                // 0 is a correct answer and 1 a wrong one.
                return keywordPlaced ? 0 : 1;
            }
            if (mapped == 54 || input == 54)
            {
                highlight(1, !keywordPlaced, true);
                if (!keywordPlaced)
                    return 0;
                else
                if (stage == 2)
                {
                    stage = 3;
                    return 1;
                } else
                {
                    delay = 1000;
                    stage = 1;
                }
            }
        }
        return 3;
    }
}
