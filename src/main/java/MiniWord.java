/*
 * Runs one yes/no question at a time. initNextQuestion picks a four-letter word and fills a 5x5
 * grid with letters, refilling it until containsKeyword finds no copy, and writes the word into
 * one row or column when rndBin() is true. drawGame draws the word, a slanted grid and the
 * letters, and circles the hidden word during a reveal. isCorrectAnswer handles the yes and no
 * keys. A wrong no first starts a 1000-tick reveal in stage 1; updateGame then sends the no key
 * again in stage 2, where it is scored as wrong.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// ================================================================
// MiniWord
// A word is shown above a 5x5 grid of letters; the player tells
// whether the word appears in the grid.
// ================================================================

public final class MiniWord extends MiniGame {

    // 5x5 grid of letters
    public char[][] grid = new char[5][5];

    // Text ids of the candidate words
    public static final int[] wordTextIds = {
            335, 336, 337, 338, 339, 340, 341, 342, 343, 344, 345, 346, 347, 348, 349,
            350, 351, 352, 353, 354, 355, 356, 357, 358, 359, 360, 361, 362, 363, 364,
            365, 366, 367, 368, 369, 370, 371, 372, 373, 374, 375, 376, 377, 378, 379,
            380, 381, 382, 383, 384, 385, 386, 387, 388, 389, 390, 391, 392, 393, 394
    };

    public String keyword;        // the word to look for
    public boolean keywordPlaced; // whether the keyword is hidden in the grid
    /**
     * Grid columns and rows of the four placed letters, in word order. They are set only when
     * keywordPlaced is true, and drawGame reads them to circle those cells.
     */
    public int[] hintCols = new int[4];
    public int[] hintRows = new int[4];
    public String spareLetters;   // letters not in the keyword (used as filler)

    private int stage;            // 1 = showing the word's position, 2 = after showing, 3 = answered again

    public MiniWord(int totalTime, int totalQuestions)
    {
        mBackground = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NOTEBOOK2), false);

        initialize(totalTime, totalQuestions);

        createButtons(SpriteObject.loadAnimations(new int[] {
                ResourceIDs.ANM_BUTTON_YES, ResourceIDs.ANM_BUTTON_YES_TRUE, ResourceIDs.ANM_BUTTON_YES_FALSE
        }), SpriteObject.loadAnimations(new int[] {
                ResourceIDs.ANM_BUTTON_NO, ResourceIDs.ANM_BUTTON_NO_TRUE, ResourceIDs.ANM_BUTTON_NO_FALSE
        }));

        mSpritesPool = new SpriteObject[2];
        mSpritesPool[0] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_BOOK_MIDDLE), true);
        mSpritesPool[1] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_BOOK_MIDDLE_RED), true);
        // The start frame is halved once here.
        mSpritesPool[1].setAnimationFrame(mSpritesPool[1].getCurrentFrameIndex() >> 1);
    }

    public final void updateGame(int delta)
    {
        // The reveal started by a wrong no has run out. Stage 2 makes isCorrectAnswer score the no
        // key as ANSWER_WRONG instead of starting another reveal, and KEY_NUM6 is then sent
        // through keyEvent.
        if (stage == 1 && mHudConfirmationTicks <= 0)
        {
            stage = 2;
            keyEvent(Canvas.KEY_NUM6, 0);
        }
        for (int i = 0; i < 2; i++)
            mSpritesPool[i].logicUpdate(delta);
    }

    /**
     * Stays false while a reveal is counting down and turns true once mHudConfirmationTicks is at
     * or below zero.
     */
    public final boolean checkAnswer(int delta)
    {
        if (mHudConfirmationTicks <= 0)
            return true;
        return false;
    }

    public final void drawGame(Graphics g)
    {
        g.setClip(0, 0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight());
        // Cells share the space left after an 8-pixel margin on each side and, vertically, the
        // keyword line. colorLen is the smaller cell side and becomes the circle's diameter; a
        // 176-pixel canvas width gives cellW 32.
        int topMargin = smFont.getHeight() + 4;
        int cellW = (mCanvasWidth - 16) / 5;
        int cellH = (mCanvasHeight - 16 - topMargin) / 5;
        int colorLen = cellW >= cellH ? cellH : cellW;
        int left = mCanvasX + 8;
        smFont.drawString(g, keyword, mCanvasX + (mCanvasWidth >> 1), mCanvasY + 0, Graphics.HCENTER | Graphics.TOP);
        g.setColor(0);
        for (int i = 0; i <= 5; i++)
        {
            // 20480 * i / 5 is 4096 * i, and >> 12 turns it back into i. Horizontal line i
            // therefore starts i pixels right of the left edge, and each line rises 7 pixels
            // across its length.
            int k = 20480 * i / 5 >> 12;
            g.drawLine(left + k, topMargin + 0 + mCanvasY + i * cellH, k + left + 5 * cellW, topMargin - 7 + mCanvasY + i * cellH);
        }
        for (int i = 0; i <= 5; i++)
        {
            // Vertical line tops move up as i grows, because the shift rounds down: i = 1 gives -2
            // and i = 5 gives -7. Each line also ends 5 pixels further right, matching the slant
            // of the horizontal lines.
            int k = -28672 * i / 5 >> 12;
            g.drawLine(0 + left + i * cellW, topMargin + k + mCanvasY, 5 + left + i * cellW, topMargin + k + mCanvasY + 5 * cellH);
        }
        for (int row = 0; row < 5; row++)
        {
            for (int col = 0; col < 5; col++)
            {
                // Letters follow the same slant. dx equals row, and dy = -5734 * col >> 12 runs
                // from 0 at column 0 to -6 at column 4.
                int dx = 20480 * row / 5 >> 12;
                int dy = -5734 * col >> 12;
                int cx = left + col * cellW + (cellW >> 1);
                int cy = topMargin + mCanvasY + row * cellH + (cellH >> 1);
                int drawX = cx + dx;
                int drawY = cy + dy;
                boolean highlight = false;
                // The hidden word is circled only while the reveal delay runs and either in stage
                // 1 or in the tutorial mode.
                if (keywordPlaced && mHudConfirmationTicks > 1 && (stage == 1 || mGameMode == GAME_MODE_TUTORIAL))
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
                // With a BOTTOM anchor, a baseline half a font height below drawY centres the
                // letter vertically on the cell point.
                int textY = drawY + (smFont.getHeight() >> 1);
                smFont.drawString(g, "" + grid[row][col], drawX, textY, Graphics.HCENTER | Graphics.BOTTOM);
            }

        }

        g.setClip(0, 0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight());
    }

    public final void initNextQuestion()
    {
        // Clearing the timer and stage hides the circle and lets a wrong no start a fresh reveal.
        mHudConfirmationTicks = 0;
        stage = 0;
        // Off screen: the buttons show right and wrong, and the reveal below reuses the timer.
        mHudConfirmationPosX = -100;
        mHudConfirmationPosY = -100;
        keyword = Toolkit.getText(wordTextIds[rnd(wordTextIds.length)]);
        spareLetters = "";
        // For every candidate word, the keyword included, each of its first four letters that is
        // not among the keyword's four is appended. Duplicates are kept, so letters common in the
        // word list are picked more often as filler. Every text must have at least four
        // characters.
        for (int i = 0; i < wordTextIds.length; i++)
        {
            String word = Toolkit.getText(wordTextIds[i]);
            for (int j = 0; j < 4; j++)
            {
                boolean isNew = true;
                char letter = word.charAt(j);
                for (int k1 = 0; k1 < 4; k1++)
                    if (keyword.charAt(k1) == letter)
                        isNew = false;

                if (isNew)
                    spareLetters = spareLetters + letter;
            }

        }

        keywordPlaced = rndBin();
        boolean unplaced;
        // The body runs at least once and repeats while containsKeyword still finds the word. The
        // grid therefore holds no copy of it before the optional placement below.
        for (unplaced = true; unplaced; unplaced = containsKeyword())
        {
            for (int row = 0; row < 5; row++)
            {
                // A cell takes a keyword letter only when rnd(mDifficulty) is above 5, and a spare
                // letter otherwise, so mDifficulty sets how many decoy letters of the word appear.
                for (int col = 0; col < 5; col++)
                    if (rnd(mDifficulty) > 5)
                        grid[row][col] = keyword.charAt(rnd(4));
                    else
                        grid[row][col] = spareLetters.charAt(rnd(spareLetters.length()));
            }
        }

        if (keywordPlaced)
        {
            boolean horizontal = true;
            // Below difficulty 4 the word is always horizontal; from 4 upward, rnd(256) <= 128
            // picks the orientation.
            if (mDifficulty >= 4)
                horizontal = rnd(256) <= 128;
            if (horizontal)
            {
                // A four-letter word starts at the first or second column of the five.
                int i = rnd(2);
                // k is the row holding the word.
                int k = rnd(5);
                for (int j = 0; j < 4; j++)
                {
                    grid[k][i + j] = keyword.charAt(j);
                    hintCols[j] = i + j;
                    hintRows[j] = k;
                }

            }
            else
            {
                // j is the column and l the start row, which is one of the first two so the four
                // letters fit in five rows.
                int j = rnd(5);
                int l = rnd(2);
                for (int k1 = 0; k1 < 4; k1++)
                {
                    grid[l + k1][j] = keyword.charAt(k1);
                    hintCols[k1] = j;
                    hintRows[k1] = l + k1;
                }

            }
        }
    }

    /**
     * Scans each column top to bottom, each row left to right, and the four down-right diagonals
     * of length four. It returns true when the keyword's four letters appear in order in any of
     * them; reversed copies are not checked.
     */
    private boolean containsKeyword()
    {
        boolean found = false;
        for (int col = 0; col < 5; col++)
        {
            int run = 0;
            for (int row = 0; row < 5; row++)
            {
                // On a mismatch the current letter may start a new run; the words have four
                // different letters, so no longer restart is possible.
                if (grid[row][col] == keyword.charAt(run))
                {
                    if (++run == 4)
                        found = true;
                } else
                {
                    // Example with keyword ABCD and a column reading A, A, B, C, D. The second A
                    // fails against B and restarts the run at 1, and B, C, D then bring it to 4.
                    run = grid[row][col] == keyword.charAt(0) ? 1 : 0;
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
                    run = grid[row][col] == keyword.charAt(0) ? 1 : 0;
                }
            }

        }

        // The diagonals start at rows and columns 0 or 1, the only starts where four cells fit.
        // Each has exactly four cells, so any mismatch rules it out and the run just resets to 0.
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

    /**
     * Key 4 means yes and key 6 means no, matched either after Toolkit.getToolkitGameAction or as
     * the raw code. Other keys, and a first wrong no, return ANSWER_INVALID_KEY.
     */
    public final int isCorrectAnswer(int input)
    {
        smFont.getHeight();
        if (input != 0)
        {
            int mapped;
            if ((mapped = Toolkit.getToolkitGameAction(input)) == Canvas.KEY_NUM4 || input == Canvas.KEY_NUM4)
            {
                pressButton(0, keywordPlaced, true);
                return keywordPlaced ? ANSWER_CORRECT : ANSWER_WRONG;
            }
            if (mapped == Canvas.KEY_NUM6 || input == Canvas.KEY_NUM6)
            {
                // The no button shows right only when the word is absent.
                pressButton(1, !keywordPlaced, true);
                if (!keywordPlaced)
                    return ANSWER_CORRECT;
                else
                if (stage == 2)
                {
                    // This is the second pass after a reveal: stage 3 stops it from repeating, and
                    // the answer counts as wrong.
                    stage = 3;
                    return ANSWER_WRONG;
                } else
                {
                    // A wrong no is not scored yet. It starts a 1000-tick reveal in stage 1 that
                    // circles the word, then falls through to ANSWER_INVALID_KEY.
                    mHudConfirmationTicks = 1000;
                    stage = 1;
                }
            }
        }
        return ANSWER_INVALID_KEY;
    }
}
