/*
 * Runs a note-sequence quiz. initNotes builds a random walk of note columns, and updateWatch
 * reveals those notes one per interval. The player then judges each note after the first as a step
 * left (key 4) or a step right (key 6) from the note before it. isCorrectAnswer advances
 * mNoteActualIndex and records a sprite per note in mNotesAnswer, which drawGame uses to draw the
 * answered notes along slanted reference lines. checkAnswer waits briefly, raises mNumNotes after
 * a fully correct round and rebuilds the sequence, while a wrong answer lowers mNumNotes, kept
 * between MIN_NOTES and MAX_NOTES.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Note sequences game.
 * The notes are shown one after another, then the user has to tell
 * for each note whether it moves left or right from the previous one.
 */

public class MiniMusic extends MiniGame
{
    // List of notes shown.
    private int[] mNotes = new int[7];
    

    /**
     * Length of the round's sequence, fixed by initNotes, so it keeps the old count even after a
     * wrong answer lowers mNumNotes.
     */
    private int mSequenceLength;

    /**
     * Index of the note being judged. It starts at 1 because note 0 has no predecessor to compare
     * with, and it also bounds how many notes drawGame shows during play.
     */
    private int mNoteActualIndex;
    
    /**
     * Count of notes revealed so far in the watch phase.
     */
    private int mShowNoteIndex;
    
    /**
     * Milliseconds left before the next note is revealed.
     */
    private int mShowNoteTick;
    
    /**
     * Cleared by any wrong answer in the round and reset to true by initNotes.
     */
    private boolean mNoteCorrect;
    
    /**
     * Sprite pool index per note (NOTE, NOTE_CORRECT or NOTE_FALSE), read by drawGame.
     */
    private int mNotesAnswer[] = { 0, 0, 0, 0, 0, 0, 0 };

    // Constants used locally.
    private static final int MAX_NOTES = 7;
    private static final int MIN_NOTES = 4;
    private static final int SHOW_WAIT = 250;
    private static final int TIME_TO_REMOVE = 10;
    /**
     * Column steps between neighbouring notes, used by initNotes and matched by the key checks.
     */
    private static final int NOTE_LEFT = -1;
    private static final int NOTE_RIGHT = 1;
    /**
     * Sprite pool indices; NOTE also serves as the zero step that initNotes always overwrites.
     */
    private static final int NOTE = 0;
    private static final int NOTE_CORRECT = 1;
    private static final int NOTE_FALSE = 2;
    

    // Number of notes to recognize.
    private int mNumNotes;

    public MiniMusic(int totalTime, int totalQuestions)
    {
        mBackground = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NOTEBOOK5), false);

        // Setup the time limit and the number of questions
        initialize(totalTime, totalQuestions);

        // Initialize buttons.
        createButtons(  SpriteObject.loadAnimations(
                              new int[] { ResourceIDs.ANM_BUTTON_ARROW_LEFT, ResourceIDs.ANM_BUTTON_ARROW_LEFT_TRUE,
                                          ResourceIDs.ANM_BUTTON_ARROW_LEFT_FALSE }),
                        SpriteObject.loadAnimations( new int[] { ResourceIDs.ANM_BUTTON_ARROW_RIGHT,
                                                                 ResourceIDs.ANM_BUTTON_ARROW_RIGHT_TRUE,
                                                                 ResourceIDs.ANM_BUTTON_ARROW_RIGHT_FALSE }));

        // One sprite per note state, indexed by NOTE, NOTE_CORRECT and NOTE_FALSE.
        mSpritesPool = new SpriteObject[3];

        mSpritesPool[NOTE] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NOTE), true);
        mSpritesPool[NOTE_CORRECT] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NOTE_CORRECT), true);
        mSpritesPool[NOTE_FALSE] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NOTE_FALSE), true);
        
        // Start with the minimum number of notes.
        mNumNotes = MIN_NOTES;
        
        // Generate and initialize notes array.
        initNotes();

        mDrawButtons = false; 
        mDrawWatchIcon = true;
    }

    /**
     * Randomize notes for the game in accord to the number to test.
     */
    private void initNotes()
    {
        // Fixes the round length before any later change to mNumNotes.
        mSequenceLength = mNumNotes;
        mNoteCorrect = true;
        // Notes are columns 0..MAX_NOTES-1, and each later note differs from the one before by
        // exactly one.
        mNotes[0] = rnd(MAX_NOTES);
        for (int i = 1; i < mNumNotes; i++)
        {
            int step = NOTE;
            // Try to go up.
            if (rnd(100) < 50)
            {
                step = NOTE_RIGHT;
                // Go down instead.
                if (mNotes[i - 1] + step >= MAX_NOTES)
                {
                    step = NOTE_LEFT;
                }
            }
            // Down.
            else
            {
                step = NOTE_LEFT;
                // Go up instead.
                if (mNotes[i - 1] + step < 0)
                {
                    step = NOTE_RIGHT;
                }
            }
            mNotes[i] = mNotes[i - 1] + step;
        }
    }

    protected void initNextQuestion()
    {
        mShowNoteIndex = 0;
        // Judging starts at note 1, since note 0 only sets the starting column.
        mNoteActualIndex = 1;
        // Higher difficulty shortens each reveal, e.g. difficulty 3 gives 250 - 30 = 220 ms per
        // note.
        mShowNoteTick = SHOW_WAIT - (TIME_TO_REMOVE * mDifficulty);
    }

    protected void updateGame(int elapsedTime)
    {
        mSpritesPool[NOTE].logicUpdate(elapsedTime);
        mSpritesPool[NOTE_CORRECT].logicUpdate(elapsedTime);
        mSpritesPool[NOTE_FALSE].logicUpdate(elapsedTime);
    }

    protected boolean updateWatch(int elapsedTime)
    {
        // Update animation for all possible curves.
        mSpritesPool[NOTE].logicUpdate(elapsedTime);
        mSpritesPool[NOTE_CORRECT].logicUpdate(elapsedTime);
        mSpritesPool[NOTE_FALSE].logicUpdate(elapsedTime);

        // Move up the problem.
        mShowNoteTick -= elapsedTime;
        // At most one note is revealed per call, however large elapsedTime is.
        if (mShowNoteTick <= 0)
        {
            mShowNoteIndex++;
            mShowNoteTick = SHOW_WAIT - (TIME_TO_REMOVE * mDifficulty);

            // Game will begin now.
            if (mShowNoteIndex > mNumNotes)
            {
                mDrawButtons = true;
                return true;
            }
        }
        return false;
    }

    protected void drawGame(Graphics g)
    {
        // Draw reference lines
        int spaceLines = mCanvasWidth / (MAX_NOTES + 1);
        // Lines sit at spaceLines steps, e.g. a width of 160 gives 20, so lines fall at offsets
        // 20..140.
        int xreflineInit = mCanvasX+spaceLines;
        int xrefline = xreflineInit;
        for (int i = 0; i < MAX_NOTES; i++)
        {
            // Each later line is raised by (13*i)/7 pixels, e.g. 11 pixels for i = 6, and every
            // line leans 13 pixels left at its top.
            int inc = -((13 * i) / MAX_NOTES);
            g.setColor(8421504);
            g.drawLine(xrefline-13, mCanvasY+inc, xrefline, mCanvasY+mCanvasHeight+inc);
            // Two lines in a second colour sit one pixel either side of the main line.
            g.setColor(14013909);
            g.drawLine(xrefline-13+1, mCanvasY+inc, xrefline+1, mCanvasY+mCanvasHeight+inc);
            g.drawLine(xrefline-13-1, mCanvasY+inc, xrefline-1, mCanvasY+mCanvasHeight+inc);
            xrefline += spaceLines;
        }

        // Draw the notes, one row per note from top to bottom.
        int yInit = mCanvasY + 3 + 0;
        xrefline = xreflineInit;
        switch (mState[mGameMode])
        {
            case STATE_WATCH:
            {
                if (mShowNoteIndex > 0)
                {
                    int yLine = yInit;

                    // Show the notes correct to that moment.
                    for (int i = 0; i < mShowNoteIndex; i++)
                    {
                        // Shifts row i left along the slant of the lines: row 0 by 13 pixels, row
                        // 6 by 1.
                        int curveInc = -((13 * (MAX_NOTES - i)) / MAX_NOTES);
                        mSpritesPool[NOTE].draw(g, xrefline + ((spaceLines) * mNotes[i]) + curveInc, yLine);
                        // Rows are spaced by the sprite height plus 3, which isCorrectAnswer
                        // repeats when it computes yReply.
                        yLine += (mSpritesPool[1].getHeight() + 3);
                    }
                }
                mHudConfirmationPosX = -100;
                mHudConfirmationPosY = -100;
            }
            break;

            case STATE_GAME:
            case STATE_CHECK_ANSWER:
            {
                if (mNoteActualIndex - 1 > -1)
                {
                    int yLine = yInit;

                    for (int i = 0; i<=mNoteActualIndex - 1; i++)
                    {
                        int curveInc = -((13 * (MAX_NOTES - i)) / MAX_NOTES);
                        // Each answered note is drawn with the sprite recorded for it in
                        // mNotesAnswer.
                        mSpritesPool[mNotesAnswer[i]].draw(g, xrefline+((spaceLines)*mNotes[i])+curveInc, yLine);
                        yLine += (mSpritesPool[1].getHeight()+3);
                    }
                }
            }

            default:
                break;
        }
    }

    protected int isCorrectAnswer(int key)
    {
        if ( key != 0)
        {
            int gameAction = Toolkit.getToolkitGameAction(key);
            // Places the feedback particle on the judged note's column and row, without the slant
            // offset that drawGame adds.
            int xReply = (mCanvasX+mCanvasWidth/(MAX_NOTES + 1))+mNotes[mNoteActualIndex]*(mCanvasWidth/(MAX_NOTES + 1));
            int yReply = mCanvasY + 3 + (mSpritesPool[1].getHeight() + 3)*mNoteActualIndex;

            // True.
            if (gameAction == Canvas.KEY_NUM4 ||key == Canvas.KEY_NUM4)
            {
                // Key 4 is right only when the current note lies to the left of the previous one,
                // i.e. has a smaller column.
                pressButton(0, mNotes[mNoteActualIndex - 1] > mNotes[mNoteActualIndex], true);
                mHudConfirmationTicks = 500;
                if (mNotes[mNoteActualIndex-1] > mNotes[mNoteActualIndex])
                {
                    // Game success.
                    if (mNoteActualIndex > 0)
                    {
                        // Only the latest correct note keeps the NOTE_CORRECT sprite; the one
                        // before it goes back to the plain note.
                        mNotesAnswer[mNoteActualIndex - 1] = NOTE;
                    }
                    mNotesAnswer[mNoteActualIndex] = NOTE_CORRECT;
                    mNoteActualIndex++;
                    // The third argument is true only when this answer completes the sequence.
                    registerParticle(xReply, yReply, (mSequenceLength <= mNoteActualIndex));
                    if (mSequenceLength > mNoteActualIndex)
                    {
                        return ANSWER_NEXT;
                    }
                    else
                    {
                        mDrawButtons = false;
                        mDrawWatchIcon = true;
                        return ANSWER_CORRECT;
                    }
                }
                else
                {
                    // Game error.
                    mNotesAnswer[mNoteActualIndex] = NOTE_FALSE;
                    mNoteCorrect = false;
                    mNoteActualIndex++;
                    // A wrong answer lowers the next round's length, but never below MIN_NOTES.
                    if (mNumNotes > MIN_NOTES)
                    {
                        mNumNotes--;
                    }
                    return ANSWER_WRONG;
                }
            } 
            // False.
            else if (gameAction == Canvas.KEY_NUM6 ||key == Canvas.KEY_NUM6)
            {
                // Key 6 is right only when the current note lies to the right of the previous one.
                pressButton(1, mNotes[mNoteActualIndex - 1] < mNotes[mNoteActualIndex], true);
                mHudConfirmationTicks = 500;
                if (mNotes[mNoteActualIndex - 1] < mNotes[mNoteActualIndex])
                {
                    // Game sucess.
                    if (mNoteActualIndex > 0)
                    {
                        mNotesAnswer[mNoteActualIndex - 1] = NOTE;
                    }
                    mNotesAnswer[mNoteActualIndex] = NOTE_CORRECT;
                    mNoteActualIndex++;
                    registerParticle(xReply, yReply, (mSequenceLength <= mNoteActualIndex));
                    if (mSequenceLength > mNoteActualIndex)
                    {
                        return ANSWER_NEXT;
                    }
                    else
                    {
                        mDrawButtons = false;
                        mDrawWatchIcon = true;
                        return ANSWER_CORRECT;
                    }
                }
                else
                {
                    // Game error.
                    mNoteCorrect = false;
                    mNotesAnswer[mNoteActualIndex] = NOTE_FALSE;
                    mNoteActualIndex++;
                    if (mNumNotes > MIN_NOTES)
                    {
                        mNumNotes--;
                    }
                    return ANSWER_WRONG;
                }
            }
        }
        return ANSWER_INVALID_KEY;
    }

    protected boolean checkAnswer(int elapsedTime)
    {
        mSpritesPool[NOTE].logicUpdate(elapsedTime);
        mSpritesPool[NOTE_CORRECT].logicUpdate(elapsedTime);
        mSpritesPool[NOTE_FALSE].logicUpdate(elapsedTime);

        // Waits a bit after answer, to let user check if she was right or wrong.
        if (mTicks[mGameMode] >= 200 && (!mNoteCorrect || mSequenceLength >= mNumNotes))
        {
            // Increase game level if player has a right answer.
            if (mNoteCorrect && mNumNotes < MAX_NOTES)
            {
                // A fully correct round adds one note, up to MAX_NOTES; initNotes then rebuilds
                // the notes at the new length.
                mNumNotes++;
            }
            initNotes();
            return true;
        }
        else
        {
            return false;
        }
    }
}
