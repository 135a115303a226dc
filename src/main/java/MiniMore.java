import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Bug counting game with two modes chosen by the id. Id 10 shows one flock, then a new one, and
 * asks whether the count went up or down. Id 4 shows two fenced flocks and a number, and asks
 * which side has that many bugs.
 */
public class MiniMore extends MiniGame 
{
    /** Constant holding the id of the more than before bug game.*/
    private static final int MORETHANBEFORE = 10;
    /** Constant holding the number of MIDP image flock types.*/
    private static final int FLOCKCOUNT = 4;
    /** Constant number of bugs directions.*/
    private static final int NUMDIRECTIONS = 8;
    /** Number of direction steps to change to opposite direction.*/
    private static final int CHANGEDIRECTION = 4;
    /** Constant holding directions.*/
    private static final int NORTH = 0;
    private static final int NORTHEAST = 1;
    private static final int EAST = 2;
    private static final int SUDEAST = 3;
    private static final int SUD = 4;
    private static final int SUDWEST = 5;
    private static final int WEST = 6;
    private static final int NORTHWEST = 7;
    /** Constants holding bug flocks.*/
    private static final int FLOCK_LEFT = 0;
    private static final int FLOCK_RIGHT = 1;
    /** Constants holding numbers in the game.*/
    private static final int NUMBERS = 2;
    /** Constant holding how much bugs move.*/
    private static final int BUGS_SPEED = 1;
    /** Constants holding epoch lengths in milliseconds.*/
    private static final int MAX_TIME_WATCH = 2*1000;
    /** Constant holding how much bugs at most for each side.*/
    private static final int MAX_BUGS = 9;
    /** Constant holding how much bugs at least for each side.*/
    private static final int MIN_BUGS = 2;
    /** Number of bugs on left.
     * @var mNumBugsLeft
     */
    private int mNumBugsLeft;
    /** Number of bugs on right.
     * @var mNumBugsRight
     */
    private int mNumBugsRight;
    /** Numbers bugs on before watch that variable will change (to input answer).
     * @var mNumBugsBefore
     */
    private int mNumBugsBefore;
    /** Holds X-axis of bugs on screen.
     * @var mBugsX[]
     */
    private int[] mBugsX = { -100, -100, -100, -100, -100, -100, -100, -100, -100, -100, -100, -100, -100, -100};
    /** Holds Y-axis of bugs on screen.
     * @var mBugsY[]
     */
    private int[] mBugsY = { -100, -100, -100, -100, -100, -100, -100, -100, -100, -100, -100, -100, -100, -100};
    /** Store bugs movement speed (horizontal).
     * @var mBugsSpeedX[]
     */
    private int[] mBugsSpeedX = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /** Store bugs movement speed (vertical).
     * @var mBugsSpeedY[]
     */
    private int[] mBugsSpeedY = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /** Store in which direction is every bug.
     * @var mBugsDirection[]
     */
    private int[] mBugsDirection = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /** Store real direction of every bug.
     * @var mRealDirection[]
     */
    private int[] mRealDirection = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /** The mount of time of the watch epoch.
     * @var mWatchTime
     */
    private int mWatchTime;
    /** Tells if mWatchTime problem was new.
     * @var mWatchFirstTime
     */
    private boolean mWatchFirstTime;
    /** New watch epoch time next problem.
     * @var mNewWatch
     */
    private boolean mNewWatch;
    /** Counter for correct answers.
     * @var mNumCorrects
     */
    private int mNumCorrects;
    /** Minimum number of bugs for current phase of the game.
     * @var mMinBugs
     */
    private int mMinBugs;
    /** Maximum number of bugs for current phase of the game.
     * @var mMaxBugs
     */
    private int mMaxBugs;
    /** Stores distance from a square corner to its center.
     * @var mMargin
     */
    private int mMargin;
    /** Number shown for current problem.
     * @var mAnswerNum
     */
    private int mAnswerNum;
    
    /**
     * The id decides the sprite layout. Id 10 indexes mSpritesPool by bug direction (0..7). Other
     * ids use only two flock sprites plus the number window.
     */
    public MiniMore(int totalTime, int totalQuestions) 
    {
        mBackground = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NOTEBOOK8), false);

        // Setup the time limit and the number of questions
        initialize(totalTime, totalQuestions);
        
        if (mMiniGameID == MORETHANBEFORE) 
        {
            createButtons(  SpriteObject.loadAnimations(
                    new int[] { ResourceIDs.ANM_BUTTON_YES, ResourceIDs.ANM_BUTTON_YES_TRUE,
                        ResourceIDs.ANM_BUTTON_YES_FALSE }),
                    SpriteObject.loadAnimations(new int[] { ResourceIDs.ANM_BUTTON_NO,
                        ResourceIDs.ANM_BUTTON_NO_TRUE,
                        ResourceIDs.ANM_BUTTON_NO_FALSE }));
            
            mWatchTime = 0;
            mWatchFirstTime = true;

            /**
             * Used sprites:
             * the sprite index is the bug direction (NORTH .. NORTHWEST)
             */
            mSpritesPool = new SpriteObject[NUMDIRECTIONS];

            mSpritesPool[NORTH] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_BUG_UP), true);
            mSpritesPool[NORTHEAST] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_BUG_RIGHT_UP), true);
            mSpritesPool[EAST] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_BUG_RIGHT), true);
            
            mSpritesPool[SUDEAST] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_BUG_RIGHT_DOWN), true);
            mSpritesPool[SUD] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_BUG_DOWN), true);
            mSpritesPool[SUDWEST] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_BUG_LEFT_DOWN), true);
            mSpritesPool[WEST] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_BUG_LEFT), true);
            mSpritesPool[NORTHWEST] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_BUG_LEFT_UP), true);

        } 
        else 
        {
            createButtons(  SpriteObject.loadAnimations(
                    new int[] { ResourceIDs.ANM_BUTTON_ARROW_LEFT, ResourceIDs.ANM_BUTTON_ARROW_LEFT_TRUE,
                        ResourceIDs.ANM_BUTTON_ARROW_LEFT_FALSE }),
                    SpriteObject.loadAnimations(new int[] { ResourceIDs.ANM_BUTTON_ARROW_RIGHT,
                        ResourceIDs.ANM_BUTTON_ARROW_RIGHT_TRUE,
                        ResourceIDs.ANM_BUTTON_ARROW_RIGHT_FALSE }));
            
            // Being past MAX_TIME_WATCH with mWatchFirstTime false makes updateWatch skip the
            // watch phase at once for this mode.
            mWatchTime = MAX_TIME_WATCH + 3;
            mWatchFirstTime = false;

            /**
             * Used sprites:
             * 0: bug flock looking right
             * 1: bug flock looking left
             * 2: number window
             */
            mSpritesPool = new SpriteObject[3];

            mSpritesPool[FLOCK_LEFT] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_BIRD_LEFT), true);
            mSpritesPool[FLOCK_RIGHT] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_BIRD_RIGHT), true);
            mSpritesPool[NUMBERS] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_BIG_NUMS), false);
        }

        mNumCorrects = 0;
        mMinBugs = MIN_BUGS;
        mMaxBugs = 6;

        // Half the flock sprite width keeps each bug's centre at least this far from any wall, so
        // the sprite stays inside its area.
        mMargin = mSpritesPool[FLOCK_LEFT].getWidth() / 2;

        mDrawButtons = false; 
        mDrawWatchIcon = true;
    }

    protected boolean checkAnswer(int elapsedTime) 
    {
    
        return mHudConfirmationTicks <= 0;
    }

    protected void drawGame(Graphics g) 
    {
        //Draw bugs
        for (int i = 0; i < (mNumBugsLeft + mNumBugsRight); i++) 
        {
            // mRealDirection holds a sprite index. It is 0..7 in id 10 and only FLOCK_LEFT or
            // FLOCK_RIGHT in id 4.
            mSpritesPool[mRealDirection[i]].draw(g, mBugsX[i], mBugsY[i]);
        }
        
        if (mMiniGameID == GameEngine.MG_FLOCK) 
        { //Draw window
            g.setColor(0);
            g.drawRect(mCanvasX, mCanvasY, mCanvasWidth, mCanvasHeight);
            //Draw separator
            g.drawLine(mCanvasX + (mCanvasWidth / 2), mCanvasY, mCanvasX + (mCanvasWidth / 2), mCanvasY + mCanvasHeight - mSpritesPool[NUMBERS].getHeight());
            //Draw number
            mSpritesPool[NUMBERS].draw(g, (Toolkit.getScreenWidth()) / 2, mCanvasY + mCanvasHeight - mSpritesPool[NUMBERS].getPivotY());
        }
        
    }

    protected void initNextQuestion() 
    {
        
        if (mMiniGameID == MORETHANBEFORE) 
        {
            // The count just shown becomes the reference that the next answer is compared against.
            mNumBugsBefore = mNumBugsLeft;
            // When mNumCorrects is a multiple of 4, including 0, the whole band shifts up by one.
            // It starts at 2..6 and the max stops at MAX_BUGS. Min and max move together, so the
            // band always keeps 5 values.
            if ((mNumCorrects % 4 == 0) && (mMaxBugs < MAX_BUGS)) 
            {
                mMinBugs++;
                mMaxBugs++;
            }
            // Redraw until the count differs from the reference, so the answer is never "the
            // same". The band's 5 values make this loop end.
            do 
            {
                mNumBugsLeft = rnd(mMaxBugs - mMinBugs + 1) + mMinBugs;
            } 
            while (mNumBugsLeft == mNumBugsBefore);
            mNumBugsRight = 0;
            
        } 
        else 
        {
            // Each side gets its own count from the same rnd(5) + 3 range, and the two must differ
            // so only one side matches mAnswerNum. At most 7 + 7 = 14 bugs fill the 14-slot
            // position arrays.
            mNumBugsLeft = rnd(5) + 3;
            do 
            {
                mNumBugsRight = rnd(5) + 3;
            } 
            while (mNumBugsLeft == mNumBugsRight);
            
            mAnswerNum = mNumBugsLeft;
            //Randomize answer
            if (rnd(100) < 50) 
            {
                mAnswerNum = mNumBugsRight;
            }
        }

        //Set number window animation frame
        mSpritesPool[NUMBERS].setAnimationFrame(mAnswerNum);

        //Randomize bugs locations
        for (int i = 0; i < mNumBugsLeft; i++) 
        {
            changeBugDirection(i, rnd(NUMDIRECTIONS));
            //TODO use canvas size or screen size ?
            int offsetWidth = mCanvasWidth;
            // In id 4 the left flock is confined to the left half of the canvas.
            if (mMiniGameID == GameEngine.MG_FLOCK) 
            {
                offsetWidth /= 2;
            }
            mBugsX[i] = mCanvasX + rnd((offsetWidth - mMargin * 2)) + mMargin;
            mBugsY[i] = mCanvasY + rnd(mCanvasHeight - mMargin * 2) + mMargin;
        }
        if (mMiniGameID == GameEngine.MG_FLOCK) 
        {
            for (int i = 0; i < mNumBugsRight; i++) 
            {
                // Right-side bugs follow the left ones in the shared arrays, starting at index
                // mNumBugsLeft.
                final int index = i + mNumBugsLeft;
                changeBugDirection(index, rnd(NUMDIRECTIONS));
                //TODO use canvas size or screen size ?
                mBugsX[index] = mCanvasX + rnd((mCanvasWidth / 2 - mMargin * 2)) + mMargin + (mCanvasWidth / 2);
                mBugsY[index] = mCanvasY + rnd(mCanvasHeight - mMargin * 2) + mMargin;
            }
        }

        //Check if the game is in more than before mode (case watch problem ended)
        if (mMiniGameID == MORETHANBEFORE) 
        {
            // A wrong answer set mNewWatch. The next question restarts the watch phase, clears the
            // streak and lowers the band by one, but never below MIN_BUGS.
            if (mNewWatch) 
            {
                mNumCorrects = 0;
                mWatchTime = 0;
                mWatchFirstTime = true;
                mNewWatch = false;
                //Check if game can decrease dificulty
                if (mMinBugs > MIN_BUGS) 
                {
                    mMinBugs--;
                    mMaxBugs--;
                }
            }
            // Zero lets checkAnswer report done until an answer sets the ticks to MAX_TIME_WATCH.
            mHudConfirmationTicks = 0;
        }
    }
    
    /**
     * Sets the direction and speed of a bug and the sprite used to draw it.
     * @param bug
     * @param direction 
     */
    private void changeBugDirection(int bug, int direction) 
    {
        // Directions run clockwise from NORTH in 45 degree steps. Negative y speed moves a bug up
        // the screen.
        mBugsDirection[bug] = direction;

        switch (direction) 
        {
            case NORTH:
                mBugsSpeedX[bug] = 0;
                mBugsSpeedY[bug] = -BUGS_SPEED;
                break;
            case NORTHEAST:
                mBugsSpeedX[bug] = BUGS_SPEED;
                mBugsSpeedY[bug] = -BUGS_SPEED;
                break;
            case EAST:
                mBugsSpeedX[bug] = BUGS_SPEED;
                mBugsSpeedY[bug] = 0;
                break;
            case SUDEAST:
                mBugsSpeedX[bug] = BUGS_SPEED;
                mBugsSpeedY[bug] = BUGS_SPEED;
                break;
            case SUD:
                mBugsSpeedX[bug] = 0;
                mBugsSpeedY[bug] = BUGS_SPEED;
                break;
            case SUDWEST:
                mBugsSpeedX[bug] = -BUGS_SPEED;
                mBugsSpeedY[bug] = BUGS_SPEED;
                break;
            case WEST:
                mBugsSpeedX[bug] = -BUGS_SPEED;
                mBugsSpeedY[bug] = 0;
                break;
            case NORTHWEST:
                mBugsSpeedX[bug] = -BUGS_SPEED;
                mBugsSpeedY[bug] = -BUGS_SPEED;
                break;
        }

        mRealDirection[bug] = mBugsDirection[bug];
        // Id 4 has only two flock sprites, so the eight directions fold onto them. Purely vertical
        // movement gets a random one of the two.
        if (mMiniGameID == GameEngine.MG_FLOCK) 
        {
            switch (mBugsDirection[bug]) 
            {
                case NORTHEAST:
                case EAST:
                case SUDEAST: 
                {
                    //Looking right
                    mRealDirection[bug] = FLOCK_LEFT;
                    break;
                }
                case SUDWEST:
                case WEST:                
                case NORTHWEST: //Looking left
                {
                    mRealDirection[bug] = FLOCK_RIGHT;
                    break;
                }
                default: //Can be looking up or down
                {
                    mRealDirection[bug] = rnd(2);
                }
            }
        }
    }
    
    /**
     * Returns 0 for a right answer, 1 for a wrong one and 3 when no key was given. Key 4 and key 6
     * are the two answer buttons.
     */
    protected int isCorrectAnswer(int key) 
    {
        int gameAction = 0;
        if (key != 0) 
        {
            gameAction = Toolkit.getToolkitGameAction(key);
            // Accepts the key either as a mapped game action or as the raw key code.
            if (gameAction == Canvas.KEY_NUM4 || key == Canvas.KEY_NUM4) 
            { //true
                // In id 10, key 4 means the count grew. A wrong answer flags a new watch round.
                if (mMiniGameID == MORETHANBEFORE) 
                {
                    mHudConfirmationTicks = MAX_TIME_WATCH;
                    pressButton(0, mNumBugsLeft > mNumBugsBefore, true);
                    if (mNumBugsLeft > mNumBugsBefore) 
                    {
                        mNumCorrects++;
                        if (mMiniGameID == MORETHANBEFORE) 
                        {
                            registerParticle(Toolkit.getScreenWidth() >> 1, Toolkit.getScreenHeight() >> 1);
                        } 
                        else
                        {
                            // The x position is the centre of the left half, canvas x + width/4.
                            registerParticle(mCanvasX + (mCanvasWidth >> 2), Toolkit.getScreenHeight() >> 1, true);
                        }
                        return ANSWER_CORRECT;
                    }
                    mNewWatch = true;
                    return ANSWER_WRONG;                    
                }
                // In id 4, key 4 claims that the left flock has mAnswerNum bugs.
                pressButton(0, (mAnswerNum == mNumBugsLeft), true);
                if (mAnswerNum == mNumBugsLeft) 
                {
                    mNumCorrects++;
                    if (mMiniGameID == MORETHANBEFORE) 
                    {
                        registerParticle(Toolkit.getScreenWidth() >> 1, Toolkit.getScreenHeight() >> 1);
                    } 
                    else
                    {
                        registerParticle(mCanvasX + (mCanvasWidth >> 2), Toolkit.getScreenHeight() >> 1, true);
                    }
                    return ANSWER_CORRECT;
                }
                return ANSWER_WRONG; 
            } 
            else if (gameAction == Canvas.KEY_NUM6 || key == Canvas.KEY_NUM6) 
            { //false
                // In id 10, key 6 means the count shrank.
                if (mMiniGameID == MORETHANBEFORE) 
                {
                    mHudConfirmationTicks = MAX_TIME_WATCH;
                    pressButton(1, mNumBugsLeft < mNumBugsBefore, true);
                    if (mNumBugsLeft < mNumBugsBefore) 
                    {
                        mNumCorrects++;
                        if (mMiniGameID == MORETHANBEFORE) 
                        {
                            registerParticle(Toolkit.getScreenWidth() >> 1, Toolkit.getScreenHeight() >> 1);
                        } 
                        else
                        {
                            // The x position is the centre of the right half, width/2 + width/4 =
                            // 3/4 of the canvas.
                            registerParticle(mCanvasX + (mCanvasWidth >> 1) + (mCanvasWidth >> 2), Toolkit.getScreenHeight() >> 1, true);
                        }
                        return ANSWER_CORRECT;
                    }
                    mNewWatch = true;
                    return ANSWER_WRONG;                    
                }
                // In id 4, key 6 claims that the right flock has mAnswerNum bugs.
                pressButton(1, (mAnswerNum == mNumBugsRight), true);
                if (mAnswerNum == mNumBugsRight) 
                {
                    if (mMiniGameID == MORETHANBEFORE) 
                    {
                        registerParticle(Toolkit.getScreenWidth() >> 1, Toolkit.getScreenHeight() >> 1);
                    } 
                    else
                    {
                        registerParticle(mCanvasX + (mCanvasWidth >> 1) + (mCanvasWidth >> 2), Toolkit.getScreenHeight() >> 1, true);
                    }                    
                    return ANSWER_CORRECT; 
                }            
                return ANSWER_WRONG;
            }
        }
        return ANSWER_INVALID_KEY;
    }

    protected void updateGame(int elapsedTime) 
    {
        updateBug(elapsedTime);
    }
    /**
     * On the watch state pass the previous sprites.
     */
    protected boolean updateWatch(int elapsedTime) 
    {
        //Allow to bugs game if is old watch problem (from bugs game)
        if (!mWatchFirstTime) 
        {
            mDrawButtons = true;
            return true;
        }

        //Update HUD Confirmation
        mHudConfirmationPosX = -100;
        // Off-screen coordinates hide the confirmation mark while bugs are only being watched.
        mHudConfirmationPosY = -100;

        mDrawButtons = false;
        mDrawWatchIcon = true;
        
        updateBug(elapsedTime);

        mWatchTime += elapsedTime;
        // After 2000 ms of watching, initNextQuestion turns the watched count into mNumBugsBefore
        // and spawns the flock to compare.
        if (mWatchTime >= MAX_TIME_WATCH) 
        {
            initNextQuestion();
            mWatchFirstTime = false;
            mDrawButtons = true;
            return true;
        }
        return false;
    }

    private void updateBug(int elapsedTime) 
    {
        //Logic update bug
        if (mMiniGameID == GameEngine.MG_FLOCK) 
        {
            // Id 4 animates its two flock sprites. Id 10 animates all eight direction sprites.
            for (int i = 0; i < 2; i++) 
            {
                mSpritesPool[i].logicUpdate(elapsedTime);
            }
        } 
        else 
        {
            for (int i = 0; i < NUMDIRECTIONS; i++) 
            {
                mSpritesPool[i].logicUpdate(elapsedTime);
            }
        }
        //Update locations
        while (mProcessedTime < mElapsedTime) 
        {
       
            for (int i = 0; i < (mNumBugsLeft + mNumBugsRight); i++) 
            {
                //Update direction
                if (rnd(100) < 10) 
                {
                    int d = 0;
                    if (rnd(2) == 0) 
                    {
                        d = (mBugsDirection[i] + 1) % NUMDIRECTIONS;
                    } 
                    else 
                    {
                        d = mBugsDirection[i] - 1;
                        if (d < 0) 
                        {
                            d = NUMDIRECTIONS - 1;
                        }
                    }
                    changeBugDirection(i, d);
                }
                int areaX1 = mCanvasX;
                int areaX2 = mCanvasX + (mCanvasWidth >> 1);
                int nextX = mBugsX[i] + mBugsSpeedX[i];
                int nextY = mBugsY[i] + mBugsSpeedY[i];
                // Id 10 bugs roam the full canvas width. In id 4, bugs at index mNumBugsLeft or
                // higher stay in the right half.
                if (mMiniGameID == MORETHANBEFORE) 
                {
                    areaX2 += (mCanvasWidth >> 1);
                } 
                else if (i >= mNumBugsLeft) 
                {
                    areaX1 += (mCanvasWidth >> 1);
                    areaX2 += (mCanvasWidth >> 1);
                }
                // A step that would bring the sprite edge onto a wall reverses the bug by adding
                // four steps. For example, NORTHEAST 1 becomes SUDWEST 5. The move below then uses
                // the reversed speed.
                if ((nextX - mMargin) <= areaX1 || 
                    (nextX + mMargin) >= areaX2 || 
                    (nextY - mMargin) <= mCanvasY || 
                    (nextY + mMargin) >= (mCanvasY + mCanvasHeight)) 
                {
                    //Change direction
                    changeBugDirection(i, (mBugsDirection[i] + CHANGEDIRECTION) % NUMDIRECTIONS);
                }
                
                mBugsX[i] += mBugsSpeedX[i];
                mBugsY[i] += mBugsSpeedY[i];
            }        
            mProcessedTime += 50; 
        } 
    }
}
