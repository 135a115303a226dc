/*
 * Runs the shared frame of every mini-game on a MIDP canvas: a per-mode state machine, a countdown
 * clock and question counter, scoring through per-game point tables, the HUD, particle effects,
 * medals and the end-of-game result screens. A subclass must assign smFont and call initialize,
 * and may call createButtons; it then supplies initNextQuestion, updateGame, drawGame,
 * isCorrectAnswer and checkAnswer. The host forwards input to keyEvent or pointerEventOccurred and
 * calls logicUpdate and draw each frame. Input becomes an answer code that updatePoints adds to
 * the score before moving the state machine on. Every transition goes through changeState, which
 * resets the per-state timers and builds the time-out and results data. Scores, medals, unlocks,
 * achievements and result strings are shared with GameEngine through its static fields.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Abstract MiniGame, defines basic gameplay elements of all the mini-games
 */
abstract class MiniGame {

    /** Macro to provide some degree of fixed point math with integer types. */
    public static final int SHIFT_VALUE = 8;

    /**
     * Fixed step in milliseconds for the time-out banner animation: logicUpdate advances
     * mProcessedTime by 50 per step until it catches up with mElapsedTime, so the banner moves at
     * the same speed whatever the frame rate.
     */
    public static final int REFERENCE_TIME = 50;
    
    /**
     * Digit sprites drawn per HUD counter; screenSizeChanged also reserves three digit widths for
     * each counter when placing the marks.
     */
    public static final int HUD_DIGITS = 3;
        
    /** Game modes */
    public static final byte GAME_MODE_PLAY = 0;
    /**
     * A game mode indexes mState and mTicks, so each mode keeps its own state. STATE_END switches
     * to GAME_MODE_END, where keyEvent only steps through the medal and results screens.
     */
    public static final byte GAME_MODE_TUTORIAL = 1;
    public static final byte GAME_MODE_END = 2;
        
    /** States of the game */         
    public static final int STATE_START = -1;
    /**
     * The numeric order matters: logicUpdate runs the clock only for states from
     * STATE_NEXT_QUESTION up to, but not including, STATE_TIME_OUT, and drawHud shows the help
     * arrow only below STATE_TIME_OUT.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_DESCRIPTION = 1;
    public static final int STATE_NEXT_QUESTION = 2;
    public static final int STATE_WATCH = 3;
    public static final int STATE_GAME = 4;
    public static final int STATE_CHECK_ANSWER = 5;
    public static final int STATE_TIME_OUT = 6;
    public static final int STATE_END = 7;
    public static final int STATE_SHOW_MEDAL = 8;
    public static final int STATE_RESULTS = 9;

    /** Type of answers to check */ 
    public static final int ANSWER_CORRECT = 0;
    /**
     * updatePoints treats ANSWER_NEXT like a correct answer for score and counters, but it neither
     * enters STATE_CHECK_ANSWER nor raises the difficulty. Codes of ANSWER_INVALID_KEY or higher
     * are ignored.
     */
    public static final int ANSWER_WRONG = 1;
    public static final int ANSWER_NEXT = 2;
    public static final int ANSWER_INVALID_KEY = 3;
 	
    /** Constants for limited and unlimited games */    
    public static final int INFINITE_TIME = -1;
    /**
     * Both limits use -1: the clock runs only when mMaxTime >= 0, drawHud draws it only when
     * mMaxTime > -1, and questions are counted down only when mMaxQuestions > -1.
     */
    public static final int INFINITE_QUESTIONS = -1;
    
    /** Time-Intervals. */
    public static final int TIME_FOR_3_SEC = 3000;              
    /**
     * All intervals are in milliseconds, the same unit as the deltaTime accumulators. The
     * 10-second value is the idle time before the help arrow appears, and the 3-second value sets
     * the time-out banner and the countdown time.
     */
    public static final int TIME_FOR_10_SEC = 10000;          	
    public static final int TIME_FOR_20_SEC = 20000;
    public static final int TIME_FOR_30_SEC = 30000;
    public static final int TIME_FOR_40_SEC = 40000;
    public static final int TIME_FOR_45_SEC = 45000;
    public static final int TIME_FOR_50_SEC = 50000;
    public static final int TIME_FOR_60_SEC = 60000;
    
    
    /** Hud buttons IDs */
    public static final int KEYPRESSED_LEFT = 0;
    /**
     * Used as indices into mButtonsPosition: entries 0 and 1 hold the x of the left and right
     * button, and entries 2 and 3 hold their y. Button i is therefore drawn at mButtonsPosition[i]
     * and mButtonsPosition[i+2].
     */
    public static final int KEYPRESSED_RIGHT = 1;
    
    /**
     * KEYPRESSED_DOWN has the same value as KEYPRESSED_UP+1, which is how the code addresses the
     * right button's y.
     */
    public static final int KEYPRESSED_UP = 2;
    public static final int KEYPRESSED_DOWN = 3;

    /** Button animations */
    public static final int BUTTON_IDLE_ANIMATION = 0;
    /**
     * Animation indices of the button sprites; updateButtons compares them with each sprite's
     * current animation index.
     */
    public static final int BUTTON_PRESS_ANIMATION = 1;
    public static final int BUTTON_CORRECT_ANIMATION = 1;
    public static final int BUTTON_WRONG_ANIMATION = 2;
    
    /**
     * Medal values rise with quality, so Math.max keeps the best medal earned in
     * GameEngine.mMiniGameMedals. draw indexes mMiniGameMedals with mMedalCat-1, which puts bronze
     * at 0 and gold at 2.
     */
    public static final int MEDAL_GOLD = 3;
    public static final int MEDAL_SILVER = 2;
    public static final int MEDAL_BRONZE = 1;
    
    /** Game Variables. */    
    public int mScore = 0;
    /**
     * updatePoints never lets mScore drop below 0. The two counters drive the HUD numbers and the
     * results texts.
     */
    public int mCorrectAnswers = 0;
    public int mWrongAnswers = 0;
    
    // control for game
    public boolean mIsFinished;
    /**
     * Index into mState and mTicks. It moves from GAME_MODE_PLAY to GAME_MODE_END when a run
     * finishes.
     */
    public byte mGameMode;
	
    /** Main game font */
    protected static ImageFont smFont;

    /**
     * Selects this game's row in POINTS_FOR_RIGHT, POINTS_FOR_WRONG and FUNCTION_DISCRETIZATION
     * (four entries per game). Divided by GameEngine.MINIGAMES_PER_CATEGORY it gives the category;
     * the remainder gives the position inside that category.
     */
    protected static int mMiniGameID;
        
                    
    /** Canvas Properties */
    protected int mCanvasX;
    /**
     * screenSizeChanged sets these from the notebook sprite's first collision box. They describe
     * the frame that games and result screens draw into.
     */
    protected int mCanvasY;
    protected int mCanvasWidth;
    protected int mCanvasHeight;
    
    /** Timing control attributes */  
    protected int mProcessedTime;
    /**
     * mElapsedTime adds up deltaTime and mProcessedTime trails it in fixed steps. changeState sets
     * both to 0, so each state's fixed-step loop starts fresh.
     */
    protected int mElapsedTime;    
    /**
     * Per-mode tick counter: it is set to 0 for each new question and advanced while
     * STATE_CHECK_ANSWER runs, before checkAnswer is called.
     */
    protected int[] mTicks = new int[] {0,0,0};
        

    /** State machine attributes */
    protected int[] mState = new int[] {0,0,0};
    /**
     * When set, the next STATE_GAME update scores a wrong answer instead of calling updateGame,
     * and the flag is then cleared.
     */
    protected boolean mForceFailure = false;
    /**
     * Read after checkAnswer returns true: it sends the game to STATE_END instead of asking the
     * next question.
     */
    protected boolean mForceExit;
	
	
    /** Game phases */
    protected int mDifficulty;
    protected int mTutorialMaxWaitTicks;

    /** Position and lifetime of the correct/wrong confirmation sprite */
    protected int mHudConfirmationPosX;
    /**
     * Screen position of the correct or wrong sprite that drawHud shows after an answer.
     * initializeHud starts it off screen at -100,-100.
     */
    protected int mHudConfirmationPosY;
    /**
     * pressButton sets this to 500 and logicUpdate counts it down. While it is positive, drawHud
     * shows the confirmation sprite; once it runs out, mKeyPressed goes back to -1 and
     * updateButtons returns the buttons to idle.
     */
    protected int mHudConfirmationTicks;
	
    /** Main game sprites*/
    protected SpriteObject[] mSpritesPool;
    /**
     * One sprite, or two when createButtons gets right-hand data. The pointer hit test and
     * updateButtons both rely on mButtons.length to tell the cases apart.
     */
    protected SpriteObject[] mButtons;
    protected boolean mDrawButtons;
    /**
     * Animation that updateButtons applies to the pressed button; pressButton sets it to press,
     * correct or wrong.
     */
    protected int mButtonAnimation;
    protected int[] mButtonsPosition = new int[] {0, 0, 0, 0};
    /**
     * Shown next to the right button position while STATE_WATCH runs, and cleared when updateWatch
     * lets the game move on.
     */
    protected boolean mDrawWatchIcon;
    
    /** Hud variables */
    protected int mKeyPressed; 
    
    /** Sound FX controls and identifiers*/
    protected boolean activateInGameSFX = true;

    /** Questions cache */
    protected int[] mLastQuestions = new int[] { -1, -1 ,-1 ,-1, -1, -1};
   
    /** Question index for setting the Lastquestion into the questions cache */
    protected int mLastQuestionsIndex;    
        
// *************************************************************************************************
// INTERNAL ATTRIBUTES
// *************************************************************************************************    
    
    /** Medal attributes */
    private boolean mMedalAwarded = true;    
    /**
     * Chooses, in test-mode results, between the per-game view and the global average view.
     * STATE_END sets it when the fourth test game ends, and keyEvent checks it before finishing.
     */
    private boolean mShowGlobalTestResults = false;
    
    /**
     * Medal category from the balanced score (0 when none is set) and the text shown under the
     * medal on STATE_SHOW_MEDAL.
     */
    private int mMedalCat;
    private String mMedalText;
    
    /** Clock variables*/
    private int mMaxTime = 0;
    /**
     * Milliseconds left, counted down from mMaxTime. When it reaches 0 it is clamped there and the
     * game moves to STATE_TIME_OUT.
     */
    private int mTimeLeft = 0;
    
    /** Question counter */
    private int mMaxQuestions = 0;
    /**
     * STATE_NEXT_QUESTION decrements this before each following question, and the first question
     * comes from STATE_INIT without a decrement. With 3 questions: after answer one it is 2, after
     * answer two 1, and after answer three 0, which ends the game through STATE_TIME_OUT, so
     * exactly 3 questions are asked.
     */
    private int mQuestionsLeft = 0;
	
    /** Score management **/
    private int mScoreIncrements = 0;

    /** TIMEOUT FORM */
    private int mTimeOutTimer;
    /**
     * Screen size without the softkey area; used for full-screen clips, the time-out banner and
     * the countdown position.
     */
    private int mFullCanvasWidth;
    private int mFullCanvasHeight;
    
    /** Sprites and their positions*/
    protected SpriteObject mCorrectSprite;
    protected SpriteObject mWrongSprite;
    protected SpriteObject mBigNumbersSprite;
    protected SpriteObject mBackground;
    protected SpriteObject mNoteBook;
    /**
     * HUD anchor positions, all computed by screenSizeChanged from sprite pivots and sizes.
     */
    private int mNoteBookX;
    private int mNoteBookY;
    private int mTimerBoxX;
    private int mTimerBoxY;
    private int mTimerBarBoxX;
    private int mTimerBarBoxY;
    private int mScorePosX;
    private int mScorePosY;
    private int mScoreMarkX;
    private int mScoreMarkY;
    private int mFailsPosX;
    private int mFailsPosY;
    private int mFailsMarkPosX;
    private int mFailsMarkPosY;   
    
    /**
     * Indices into mTimerBarSpr: the empty bar is drawn in full, and the full bar is clipped over
     * it to the time remaining.
     */
    private static final int TIMER_EMPTY = 0;
    private static final int TIMER_FULL = 1;
    private SpriteObject mTimerSpr;
    private SpriteObject[] mTimerBarSpr;
    private SpriteObject mNumbersSpr;
    private SpriteObject mScoreMarkSpr;
    private SpriteObject mFailMarkSpr;
    
    /**
     * Countdown before play: the lines animate first, then the numbers. When the numbers finish,
     * logicUpdate moves to STATE_WATCH.
     */
    private SpriteObject mCountdownNumbers;
    private SpriteObject mCountdownGears;
    private SpriteObject mCountdownLines;
    private SpriteObject mWatchIcon;
    
    /**
     * Shared random state used by every instance: the last value rnd returned, a step counter and
     * five mixing words.
     */
    private static int rnd;
    /**
     * Seeded from bits of the clock, so the counter starts between 0 and 15.
     */
    private static int RND_Cont = (int) (System.currentTimeMillis()>>8 & 0xF);
    private static int[] RND_Data = {440777937, 1385877358, -210086711, 541049956, 838251821};
    
    /** Form variables */
    private int mCountDownTime;
    
    // Memory of the last rndBin results
    static final int RND_BIN_MEMORY_LENGTH = 3;
    /**
     * Ring buffer of the last three rndBin results. rndBinPointer is the next slot to write and
     * rndBinLen grows up to 3 as slots fill.
     */
    boolean[] rndBinMemory = new boolean[RND_BIN_MEMORY_LENGTH];
    
    /**
     * rndBinRight and rndBinWrong are running totals of true and false results, used for the 35%
     * balance rule.
     */
    int rndBinPointer;
    int rndBinLen;
    int rndBinRight;    
    int rndBinWrong;    
    /** TIME OUT FORM */
    private String mTextTimeOut;
    /**
     * Time-out banner state: the text as characters, the box's top and growing height, and for
     * each character a y position and a direction of +1 or -1.
     */
    private char[] mCharsTimeOut;
    private int mTimeOutBoxY;
    private int mTimeOutBoxHeight;
    private int[] mTimeOutCharsY;
    private int[] mTimeOutCharsInc;
    private int mTimeOutFontHeight;

    /**
     * Static wrapped text: mSplitText is the test-progress line or the results message, and
     * mSplitMinigameName is the game name wrapped to the frame width. destroy clears both.
     */
    private static String[] mSplitText;
    private static String[] mSplitMinigameName;
	
    /** Particles */
    private static final int MAX_PARTICLES = 10;
    /**
     * Plain and star particles are ring buffers. registerParticle reuses the slot after the last
     * one written, so a new burst overwrites the oldest.
     */
    private SpriteObject[] mParticleSprites = new SpriteObject[MAX_PARTICLES];
    private static final int MAX_STARPARTICLES = 20;
    private SpriteObject[] mParticleStarSprites = new SpriteObject[MAX_STARPARTICLES];
	
    /**
     * Next slot to write in each particle ring, plus the starting angle of the next star burst.
     */
    private int mEmptyParticle;
    private int mEmptyStarParticle;
    /**
     * Advanced by 8 modulo 32 after each star burst, so successive bursts are rotated against each
     * other.
     */
    private int mParticleStartAngle;
	
    /** MUSIC */
    private boolean mMusicPlaying;

    /**
     * Idle milliseconds since the last key; keyEvent sets it to 0. Past ten seconds the help arrow
     * is shown and animated.
     */
    private int mTimeToHelp;
    /**
     * Arrow offset in fixed point, moved by mArrowInc and bounced between 0 and -(64<<8). drawHud
     * shifts it right by 12 bits, giving an offset of at most 4 pixels.
     */
    private int mArrowY;
    private int mArrowInc;
    private String mHelpSoftKey;
    
    /** Medals */
    SpriteObject mMiniGameIcon;
    /**
     * Big bronze, silver and gold medal sprites, loaded by initialize and indexed by mMedalCat-1.
     */
    SpriteObject[] mMiniGameMedals = new SpriteObject[3];
    
    /**
     * Points per mini-game, indexed by mMiniGameID: updatePoints adds POINTS_FOR_RIGHT on a
     * correct or next answer and subtracts POINTS_FOR_WRONG on a wrong one.
     */
    static final int[] POINTS_FOR_RIGHT = new int[] { 3, 10, 3, 3, 3, 3, 2, 1, 1, 1, 3, 3, 1, 3, 1, 3, 3, 1, 3, 3, 1, 1, 1, 3, 1 };
    static final int[] POINTS_FOR_WRONG = new int[] { 2, 5, 2, 2, 2, 2, 3, 1, 3, 1, 2, 2, 0, 2, 0, 2, 2, 0, 2, 2, 8, 0, 5, 2, 1 };
            
    /**
     * One color per category, used for the chart lines and label boxes of the global test results.
     */
    public static int[] categoryColors = new int[] {0xFFAC0C, 0x459B05, 0x9A0055, 0x768C};
    
    /**
     * Length in milliseconds of the count-up on the test results screen. The SK_ID_SKIP softkey
     * sets the timer straight to this value.
     */
    public static int END_OF_TEST_SCOREUP_TIME = 10000;
    /**
     * Counts up to END_OF_TEST_SCOREUP_TIME while STATE_RESULTS runs. scoreAnimFinished makes the
     * end-of-count softkey update happen just once.
     */
    int mEndOfTestScoreUpTimer;
    private boolean scoreAnimFinished;

    private String miniGameInstrunctionsString;

    /**
     * Slot indices into GameEngine.mGeneralStr. The test, stupid-test and default result screens
     * each lay the array out differently, so the same index means a different string on each.
     * changeState fills the array only when it is null, and destroy clears it.
     */
    private static final int STR_RESULTS_TEST_AVERAGE_TITLE = 0;
    private static final int STR_RESULTS_TEST_AVERAGE_SCORE = 1;
    private static final int STR_RESULTS_TEST_SCORES_PER_FIRST = 2;
    private static final int STR_RESULTS_TEST_COUNT = 6;
    private static final int STR_RESULTS_STUPID_TEST_TITLE = 0;
    private static final int STR_RESULTS_STUPID_TEST_TIMES_CORRECT = 1;
    private static final int STR_RESULTS_STUPID_TEST_TIMES_MISSED = 2;
    private static final int STR_RESULTS_STUPID_TEST_COUNT = 3;
    private static final int STR_RESULTS_DEFAULT_SCORE = 0;
    private static final int STR_RESULTS_DEFAULT_COUNT = 1;
    /**
     * Slot indices into GameEngine.mGeneralInt, which holds the layout values of the global test
     * results screen built in changeState.
     */
    private static final int INT_RESULTS_TEST_FORM_WIDTH = 0;
    private static final int INT_RESULTS_TEST_AVERAGE_TITLE_X = 1;
    private static final int INT_RESULTS_TEST_AVERAGE_TITLE_NEEDS_SCROLL = 2;
    private static final int INT_RESULTS_TEST_AVERAGE_SCORE = 3;
    private static final int INT_RESULTS_TEST_ANIMATED_RESULTS_X = 4;
    private static final int INT_RESULTS_TEST_ANIMATED_RESULTS_OFFSET_Y = 5;
    private static final int INT_RESULTS_TEST_COUNT = 6;

    /** Blocks key events while set */
    public static boolean bKeyEventFlag;
    
    /**
     * Four rising raw-score thresholds per mini-game, indexed by mMiniGameID*4. getBalancedScore
     * maps a raw score linearly onto 0-25, 25-50, 50-75 and 75-100 between consecutive thresholds.
     */
    static final int[] FUNCTION_DISCRETIZATION = {100,  150,  175, 200,             
                                                    80,  120, 150,  170,           
                                                    90,  110, 125,  150,              
                                                    40,  45,   50,   55,             
                                                    30,   55,   65,   75,             
                                                    100, 140, 200, 220,            
                                                    40,  70,  90,  110,                
                                                    14,  17,   20,   25,           
                                                    35,   58,   60,  70,           
                                                    15,   20,   25,   30,             
                                                    35,   60,  70,   80,                                                       
                                                    20,    50,    75,   85,            
                                                    10,    13,    15,   17,                
                                                    70,    100, 150, 170,              
                                                    10,    20,    28,   35,            
                                                    70,    85,   100, 120,                  
                                                    45,    55,    65,  75,            
                                                    20,    25,    30,  35,                  
                                                    15,    20,    25,  30,                      
                                                    10,    15,    29,  35,                  
                                                    30,    50,   80,  90,                      
                                                    8,      10,   12,  14,                  
                                                    60,    85,   100, 120,                      
                                                    20,    27,   35,  40,                   
                                                    4,        8,     12,  16};
    
    
    public MiniGame()
    {
    }

// *************************************************************************************************
// ABSTRACT FUNCTION
// ************************************************************************************************* 
    
    /**
     * This abstract function selects a new question
     */
    protected abstract void initNextQuestion();
    
    /**
     * Default watch phase: returning true makes STATE_WATCH pass straight to STATE_GAME on its
     * first update. An override can return false to hold the watch phase.
     */
    protected boolean updateWatch(int deltaTime)
    {
    	return true;
    }

    /**
     * This abstract function updates the game
     */
    protected abstract void updateGame(int deltaTime);
    
    /**
     * This abstract function draws the game
     */
    protected abstract void drawGame(Graphics graphics);

    /**
     * This abstract function selects checks if provided user action is correct in the current context
     */
    protected abstract int isCorrectAnswer(final int answerType);
    
    /**
     * This abstract function checks the answer has been provided and updates the score
     * according to the answer.
     */    
    protected abstract boolean checkAnswer(int deltaTime);
    
    /**
     * Dispose the memory resources used by the MiniGame
     */
    public void destroy() 
    {
        // Clearing the static font means a subclass must assign smFont again before the next
        // initialize, which measures text with it.
        smFont = null;
        int i;
        if(mSpritesPool != null)
        {
            for(i=0 ; i<mSpritesPool.length ; i++) 
            {
                if(mSpritesPool[i] != null)
                {
                    mSpritesPool[i].freeResources();
                }
            }
        }
        
        if(mButtons != null)
        {
            for(i=0 ; i<mButtons.length ; i++)
            {
                mButtons[i].freeResources();
            }
            
            mButtons = null;
        }
        if(mBackground != null)
        {
        	mBackground.freeResources();
        }
        if(mNoteBook != null)
        {
        	mNoteBook.freeResources();
        }
        if(mCorrectSprite != null)
        {
            mCorrectSprite.freeResources();
        }
        if(mWrongSprite != null)
        {
            mWrongSprite.freeResources();
        }
        if(mBigNumbersSprite != null)
        {
        	mBigNumbersSprite.freeResources();
        }
        // These HUD sprites are freed without null checks, so destroy expects initialize (through
        // initializeHud) to have run.
        mTimerSpr.freeResources();
        mTimerBarSpr[TIMER_EMPTY].freeResources();
        mTimerBarSpr[TIMER_FULL].freeResources();
        mNumbersSpr.freeResources();
        mScoreMarkSpr.freeResources();
        mFailMarkSpr.freeResources();
        mWatchIcon.freeResources();
        for (i=0 ; i < MAX_PARTICLES ; i++)
        {
        	mParticleSprites[i].freeResources();
        }
        for (i=0 ; i < MAX_STARPARTICLES ; i++)
        {
        	// The star particles are loaded only when the sine table is there.
        	if (mParticleStarSprites[i] != null)
        	{
        		mParticleStarSprites[i].freeResources();
        	}
        }
        
        mCountdownNumbers.freeResources();
        mCountdownGears.freeResources();
        mCountdownLines.freeResources();
        
        mMiniGameMedals[0].freeResources();
        mMiniGameMedals[1].freeResources();
        mMiniGameMedals[2].freeResources();
        mMiniGameMedals = null;
        
        mCorrectSprite = null;
        mWrongSprite = null;
        mSpritesPool = null;
        mBigNumbersSprite = null;
		
        // The shared result arrays and scroll state are cleared so the next results screen
        // rebuilds them; changeState fills mGeneralStr and mGeneralInt only when they are null.
        if (mSplitMinigameName != null)
        {
            mSplitMinigameName = null;
        }
        if(mSplitText !=  null)
        {
            mSplitText = null;
        }
        if(GameEngine.mGeneralStr  !=  null)
        {
            GameEngine.mGeneralStr = null;
        }
        if(GameEngine.mGeneralInt != null)
        {
            GameEngine.mGeneralInt = null;
        }
        if(GameEngine.formTitleSTE != null)
        {
            GameEngine.formTitleSTE = null;
        }
    }

// *************************************************************************************************
// EVENT TRIGGERED FUNCTIONS:  CALLED BY THE MIDLET
// *************************************************************************************************

    public void screenSizeChanged() {
        // Everything below depends on the sprites from initializeHud, so this runs after they are
        // loaded, and again whenever the host reports a new screen size.
        mFullCanvasWidth = Toolkit.getScreenWidth();
        mFullCanvasHeight = Toolkit.getScreenHeight()- Toolkit.getSoftKeyAreaHeight();
        
        mNoteBookX = mFullCanvasWidth >> 1;
        mNoteBookY = mFullCanvasHeight >> 1;
        // getCollisionBoxes returns an index into the current animation data. The two values after
        // it are skipped, and the next four are read as the frame's x and y offsets from the
        // notebook center, then its width and height.
        short[] animData = mNoteBook.getCurrentAnimationData();
        int i = mNoteBook.getCollisionBoxes();
        //Reading first collision box. this is the game frame used.
        i+=2;
        mCanvasX  = animData[i++] + mNoteBookX;
        mCanvasY = animData[i++] + mNoteBookY;
        mCanvasWidth = animData[i++];
        mCanvasHeight = animData[i++];

        // Screens taller than 132 pixels put the buttons at the bottom corners of the frame.
        // Shorter screens put them beside the frame at half its height; with a frame at x 20 and
        // width 100, the left button goes to 10 and the right to 20+10+100+1 = 131.
        if (Toolkit.getScreenHeight() > 132)
        {
            mButtonsPosition[KEYPRESSED_LEFT]=mCanvasX ;
            mButtonsPosition[KEYPRESSED_RIGHT]=mCanvasX +mCanvasWidth;
            mButtonsPosition[KEYPRESSED_UP+0]=  (mCanvasY + mCanvasHeight)-0;
            mButtonsPosition[KEYPRESSED_UP+1]=  (mCanvasY + mCanvasHeight)-0;
        }
        else
        {
            mButtonsPosition[KEYPRESSED_LEFT]=mCanvasX>>1 ;
            mButtonsPosition[KEYPRESSED_RIGHT]=mCanvasX+(mCanvasX>>1)+mCanvasWidth+1;
            mButtonsPosition[KEYPRESSED_UP+0]=  (mCanvasY+(mCanvasHeight>>1))+0;
            mButtonsPosition[KEYPRESSED_UP+1]=  (mCanvasY+(mCanvasHeight>>1))+0;
        }
        // The timer icon and bar are placed from the icon's pivot: the icon sits 6 pixels plus a
        // quarter pivot in from the left, and the bar starts half a pivot further right on the
        // same row.
        mTimerBoxX = 6  +(mTimerSpr.getPivotX() >> 2);
        mTimerBoxY = (mTimerSpr.getPivotY() >> 2);
        mTimerBarBoxX = mTimerBoxX + (mTimerSpr.getPivotX() >> 1); 
        mTimerBarBoxY = mTimerBoxY;
        
        // The HUD is laid out from right to left. Example with screen width 176, mark pivot 5 and
        // digit width 7: fail mark at 165, fail digits at 165-6-21 = 138, score mark 12 pixels
        // plus the digit pivot further left, and score digits another 6+21 pixels left of that.
        mFailsMarkPosX = (mFullCanvasWidth-6) - mFailMarkSpr.getPivotX();  		// 6 pixels from the right edge
        mFailsMarkPosY = 3 + mFailMarkSpr.getPivotY();							// 3 pixels from the top edge
        mFailsPosX = mFailsMarkPosX - 6 - (mNumbersSpr.getWidth()*HUD_DIGITS);    
        mFailsPosY = mFailsMarkPosY;                                                                                             
        mScoreMarkX = mFailsPosX - 12 - mNumbersSpr.getPivotX();					// 12 pixels left of the fails counter
        mScoreMarkY = mFailsMarkPosY;                                    
        mScorePosX = mScoreMarkX - 6 - (mNumbersSpr.getWidth()*HUD_DIGITS);
        mScorePosY = mFailsMarkPosY;                                      
    }

    /**
     * Returns a pseudo-random value between 0 (inclusive) and maxValue (exclusive).
     */
    public static int rnd(int maxValue)
    {

        // XORs the current mixing word with the next one and advances the counter, which wraps to
        // 0 once it passes 23. The index on the left is evaluated before the increment, so word k
        // is mixed with word k+1.
        RND_Data[RND_Cont%5] ^= RND_Data[(++RND_Cont%5)];
        if(RND_Cont > 23)
        {
            RND_Cont = 0;
        }
        // Takes 8 bits from the current word, shifted right by the counter, and scales them into
        // 0..maxValue-1. For example, bits 200 with maxValue 10 give 2000>>8 = 7, and the largest
        // result is 255*10>>8 = 9.
        rnd = ((RND_Data[RND_Cont%5] >> RND_Cont) & 0xFF) * maxValue >> 8;

        return rnd;
    }
       
    
    /**
     * Returns a coin flip shaped so that neither outcome drifts far from even and no run of equal
     * results is longer than three.
     */
    public boolean rndBin()
    {
        // True when the first draw is at least the second, which is roughly even odds.
        boolean r = ((rnd(256) - rnd(256)) >= 0);
    
        // Keep both outcomes above 35% once enough values were drawn
        if(rndBinRight + rndBinWrong > 6)
        {
            // Once more than six results exist, an outcome below 35% of the total is forced. For
            // example, 2 trues out of 8 is 25%, so the result becomes true. Both outcomes cannot
            // be under 35% at once.
            if(rndBinRight* 100/(rndBinRight+rndBinWrong) < 35)   
            {
                r = true;
            }
            if(rndBinWrong* 100/(rndBinRight+rndBinWrong) < 35 )
            {
                r = false;
            }
        }
        
        // Avoid three equal results in a row
        int nRight=0;
        int nWrong = 0;
        for(int i=0; i<rndBinLen; i++)
        {
            if(rndBinMemory[(rndBinPointer+i) % RND_BIN_MEMORY_LENGTH ])
            {
                nRight++;
            }
            else
            {
                nWrong++;
            }
        }
            
        // The streak rule runs after the balance rule and overrides it. If the last three were all
        // true the result is false, and all false gives true; with two of three equal, a fresh
        // coin is flipped.
        if (nRight == 3)
        {
            r = false;
        }
        else if (nWrong == 3)
        {
            r = true;
        }
        else if (nRight >= 2 || nWrong >= 2)
        {
            r = ((rnd(256) - rnd(256)) >= 0);
        }
                                
        // Records the result in the ring, advances the write slot modulo 3 and updates the running
        // totals used by the balance rule.
        rndBinMemory[rndBinPointer] = r;
        rndBinPointer =(++rndBinPointer) % RND_BIN_MEMORY_LENGTH;
        if (rndBinLen<RND_BIN_MEMORY_LENGTH)
        {
            ++rndBinLen;
        }
        if (r)
        {
            rndBinRight++;
        }
        else
        {
            rndBinWrong++;
        }
    	
        return r;
    }

    /**
     * Picks softkeys by state. The help and pause pair is set only when forced or in STATE_INIT or
     * STATE_END; any other state keeps its current softkeys. Exceptions from Toolkit are
     * swallowed, so a failed update leaves the previous softkeys.
     */
    public void updateSoftkeys(final boolean force)
    {
        try
        {
            if ( mState[mGameMode] == STATE_START )
            {
                Toolkit.removeAllSoftKeys();
                Toolkit.setSoftKey(SoftkeyIDs.SK_ID_PAUSE, 0);
                Toolkit.setSoftKey(SoftkeyIDs.SK_ID_CONTINUE, 0);
            }
            else if ( mState[mGameMode] == STATE_SHOW_MEDAL )
            {
                Toolkit.removeAllSoftKeys();
                Toolkit.setSoftKey(SoftkeyIDs.SK_ID_CONTINUE, 0);
            }
            else if ( mState[mGameMode] == STATE_RESULTS )
            {
                // In test mode the results screen offers SK_ID_SKIP during the count-up and
                // SK_ID_CONTINUE after it. logicUpdate calls this again once the count-up ends to
                // make the switch.
                Toolkit.removeAllSoftKeys();
                if (GameEngine.mRunningTestMode)
                {
                    // During the count-up the softkey offered is SK_ID_SKIP, which keyEvent handles
                    // by jumping the count-up to its end.
                    if(mEndOfTestScoreUpTimer < END_OF_TEST_SCOREUP_TIME)
                    {
                        Toolkit.setSoftKey(SoftkeyIDs.SK_ID_SKIP, 0);
                    }
                    else
                    {
                        Toolkit.setSoftKey(SoftkeyIDs.SK_ID_CONTINUE, 0);
                    }
                }
                else
                {
                    Toolkit.setSoftKey(SoftkeyIDs.SK_ID_CONTINUE, 0);
                }
            }
            else if ( force 
                ||(mState[mGameMode] == STATE_INIT)
                ||(mState[mGameMode] == STATE_END) )
            {
                // The help softkey is placed in slot 1 and pause in slot 0.
                Toolkit.removeAllSoftKeys();
                Toolkit.setSoftKey(SoftkeyIDs.SK_ID_HELP, 1);
                Toolkit.setSoftKey(SoftkeyIDs.SK_ID_PAUSE, 0);
            }
        }
        catch (Exception e) 
        {}
    }

    /**
     * Handles a key event: shows the instructions, skips the score animation,
     * answers the current question or advances through the result screens.
     * 
     * @param keyCode code of the key pressed.
     * @param eventType type of key event.
     */
    public void keyEvent(int keyCode, int eventType) 
    {

    	// Any key event resets the idle timer, which hides the help arrow for another ten seconds.
    	mTimeToHelp = 0;  // won't show instruction when pressing keys

    	// Event type 3 carries softkey IDs. Help opens this mini-game's instructions in a text
    	// box; skip jumps the results count-up to its end.
    	if (eventType == 3 && keyCode == SoftkeyIDs.SK_ID_HELP)
    	{
    		GameEngine.createTextBox(0, GameEngine.INSTRUCTIONS_ID[mMiniGameID],null,false);
    	}
        else if (eventType == 3 && keyCode == SoftkeyIDs.SK_ID_SKIP)
    	{
    		mEndOfTestScoreUpTimer = END_OF_TEST_SCOREUP_TIME;
    	}
        else if(mGameMode == GAME_MODE_PLAY && mState[mGameMode] == STATE_GAME)
        {
            // During play only event type 0 answers; isCorrectAnswer turns the key code into an
            // answer code for updatePoints.
            if (eventType == 0)
            {
            	updatePoints(isCorrectAnswer(keyCode));	            
            }
        }        
        else if
        (((eventType == 3) && (keyCode == SoftkeyIDs.SK_ID_CONTINUE))
        || ((eventType == 0) && ((keyCode == Canvas.KEY_NUM5)||(Toolkit.getToolkitGameAction(keyCode) == Canvas.KEY_NUM5))))
        {
            if( (mState[mGameMode] == STATE_START))
            {
                changeState(STATE_INIT);
            }
            else if (mGameMode == GAME_MODE_END)
            {
                if(mState[mGameMode] == STATE_SHOW_MEDAL)
                    changeState(STATE_RESULTS);
                else if (mState[mGameMode] == STATE_RESULTS)
                {
                    // After the fourth test game the first continue only sets the global-results
                    // flag; a later one finishes the mini-game.
                    if (GameEngine.mRunningTestMode && GameEngine.mTestModeIndex == 4 && !mShowGlobalTestResults )
                    {
                        mShowGlobalTestResults = true;	    					
                    }
                    else
                    {
                        mIsFinished = true;
                    }
                }
            }
        }
    }

    /**
     * Same logic than keyEvents but associated to touch devices and
     * using a pointer or finger
     * 
     * @param x Horizontal position of the pointer at the screen.
     * @param y Vertical position of the pointer at the screen.
     * @param eventType The type of event processed.
     */    
    protected void pointerEventOccurred(int x, int y, int eventType)
    {
        if(mButtons!=null)
        {
            if((mGameMode == GAME_MODE_PLAY) && (mState[mGameMode] == STATE_GAME))
            {
                // The hit area is a square as wide as the first button, measured from each
                // button's position minus the first button's pivot, with exclusive bounds. At
                // position 40, pivot 10 and width 20, x must lie between 30 and 50, exclusive.
                int collisionSize = mButtons[0].getWidth();
                boolean hasRightButton = mButtons.length > 1 && mButtons[1] != null;
                
                if(eventType == 0)
                {
                    if(mButtons[0] != null)
                    {
                    	// A single button sends KEY_NUM5; with two buttons the left sends KEY_NUM4
                    	// and the right KEY_NUM6, the same codes isCorrectAnswer gets from keys.
                    	int bpx = mButtonsPosition[KEYPRESSED_LEFT]-mButtons[0].getPivotX();
                    	int bpy = mButtonsPosition[KEYPRESSED_UP+0]-mButtons[0].getPivotY();
                    	                    	
                        if(x > bpx && x< bpx+collisionSize)
                          {
                              if(y > bpy && y < bpy+collisionSize)
                              {
                                  // A lone button sends KEY_NUM5 and a pair KEY_NUM4 and
                                  // KEY_NUM6, the same codes isCorrectAnswer receives from keys.
                                  if(!hasRightButton)
                                      updatePoints(isCorrectAnswer(Canvas.KEY_NUM5));
                                  else
                                      updatePoints(isCorrectAnswer(Canvas.KEY_NUM4));
                              }
                          }
                    }
                    if(hasRightButton)                    
                    {
                    	int bpx = mButtonsPosition[KEYPRESSED_RIGHT]-mButtons[0].getPivotX();
                    	int bpy = mButtonsPosition[KEYPRESSED_UP+1]-mButtons[0].getPivotY();                
                    	
                    	if(x > bpx  && x< bpx+collisionSize)
                          {
                              if(y > bpy && y < bpy+collisionSize)
                              {
                                  updatePoints(isCorrectAnswer(Canvas.KEY_NUM6));
                              }
                          }
                    }
                }
            }
        }
    }
    
    /**
     * Updates the game. Makes calls to accomplish the given delta of time.
     * 
     * @param deltaTime the actual delta time for the main game loop has increased.
     */
    public void logicUpdate(int deltaTime) 
    {        
        // Accumulated here and reset by changeState, so it measures time since the current state
        // began.
        mElapsedTime += deltaTime;    
        
        if(mGameMode < GAME_MODE_END)
        {
	        /** Update the countdown clock */
	        if(mMaxTime>=0 && mState[mGameMode] >= STATE_NEXT_QUESTION  && mState[mGameMode] <   STATE_TIME_OUT )
	        {            
	            mTimeLeft -= deltaTime;
	            
	            // In the last 20% of the time the timer icon and full bar animate: with 30000 ms
	            // they start once 6000 ms or less remain.
	            if(mTimeLeft <= mMaxTime*20/100)
	            {
	            	mTimerSpr.logicUpdate(deltaTime);
	            	mTimerBarSpr[TIMER_FULL].logicUpdate(deltaTime);
	            }

	            // Running out of time blocks key events and moves to STATE_TIME_OUT, the same path
	            // a finished question count takes.
	            if(mTimeLeft <= 0)
	            {
	                mTimeLeft = 0;
	                bKeyEventFlag = true;
	                changeState(STATE_TIME_OUT);
	            }
	        }
        }
        
        /** Update particles **/
	    for (int i=0 ; i < MAX_PARTICLES ; i++)
	    {
	    	if (mParticleSprites[i].isFinishedAnimation()== false)
	    	{
	    		mParticleSprites[i].logicUpdate(deltaTime);	    		
	    	}
	    }
	    // Star particles exist only when GameEngine.sintable was present at initializeHud, so they
	    // are updated only under that condition. Their timer sets how far drawHud moves them from
	    // their origin.
	    if(GameEngine.sintable!=null)
	    {
			for (int i=0 ; i < MAX_STARPARTICLES ; i++)
			{
				if (mParticleStarSprites[i].isFinishedAnimation()== false)
				{
					mParticleStarSprites[i].logicUpdate(deltaTime);
					mParticleStarSprites[i].timer += deltaTime;
				}
			}
	    }
	    
        /** Run the hud running clock when needed.*/     
        if(mHudConfirmationTicks > 0) {
        	mHudConfirmationTicks -= deltaTime;
        }else
        {
        	mKeyPressed =-1;
        }

        /** Animate the help arrow after a while without input */
		mTimeToHelp += deltaTime;
		if (mTimeToHelp > TIME_FOR_10_SEC)
		{
        	// Moves the arrow by mArrowInc*deltaTime>>8 and reverses at the bounds. With the
        	// starting step -(80<<8) and a 50 ms frame, it moves -4000 per frame across a range of
        	// 16384, reversing every four or five frames.
        	mArrowY += (mArrowInc * deltaTime) >> 8;
			if (mArrowY > 0)
			{
				mArrowInc *= -1;
			}
			else if (mArrowY < - (64 << SHIFT_VALUE))
			{
				mArrowInc *= -1;
			}
		}
		
        /** Update the State machine */
        switch(mState[mGameMode]) 
        {
        case STATE_START:
             
            // Starts the menu music once per run; the flag stops playMusic from being called every
            // frame.
            if(!mMusicPlaying) 
            {            	
            	Toolkit.playMusic(ResourceIDs.RID_SND_MENUS, -1);          	
            	mMusicPlaying = true;
            }
            
            updateSoftkeys(false);            
            GameEngine.scrollTextEngineCicle(deltaTime, GameEngine.formTitleSTE, false);

            break;
            
        case STATE_INIT:

			// Clearing the title scroll state ends the start screen's instruction scroll. The case
			// then falls through so the countdown starts on the same frame as the first question.
			GameEngine.formTitleSTE = null;
            /** Reset all variables needed for a new game run */
            
            mDifficulty = 0;
            
            initNextQuestion();
            
            changeState(STATE_DESCRIPTION);
            // falls through to start the countdown
            
        case STATE_DESCRIPTION:
            // The gears always turn, the lines play first and the numbers only after the lines
            // finish. When the numbers finish, play begins through the watch phase.
            mCountdownGears.logicUpdate(deltaTime);
            if (mCountdownLines.isFinishedAnimation())
            {
                mCountdownNumbers.logicUpdate(deltaTime);
            }
            else
            {
                mCountdownLines.logicUpdate(deltaTime);
            }
            if (mCountdownNumbers.isFinishedAnimation())
            {
                changeState(STATE_WATCH);
            }
			break;
			
		case STATE_NEXT_QUESTION:

			// For limited games each new question first uses up one from mQuestionsLeft; reaching
			// 0 ends the game through the time-out banner before initNextQuestion is called.
			mTicks[mGameMode]=0;
			mIsFinished = false;
			
			if (mMaxQuestions > INFINITE_QUESTIONS)
			{
				mQuestionsLeft--;

				if (mQuestionsLeft == 0)
				{
					bKeyEventFlag = true;
					changeState(STATE_TIME_OUT);
					break;
				}
			}

			initNextQuestion();
			
			changeState(STATE_WATCH);
			
			break;			
			
		case STATE_WATCH:
			// updateWatch decides when the watch phase ends; when it does, the watch icon is
			// hidden and input is accepted in STATE_GAME.
			if (mDrawWatchIcon)
			{
				mWatchIcon.logicUpdate(deltaTime);
			}
			if (updateWatch(deltaTime))
			{
				mDrawWatchIcon = false;
				changeState(STATE_GAME);
			}
			
			break;
			
        case STATE_GAME:
            
        	// A forced failure scores one wrong answer, which enters STATE_CHECK_ANSWER through
        	// updatePoints, in place of a normal game update.
        	if (mForceFailure == true )
        	{
				updatePoints(ANSWER_WRONG);
				mForceFailure = false;
        	}
        	else
        	{
        		updateGame(deltaTime);
        	}
            
            break;
            
        case STATE_CHECK_ANSWER:
          	// Stays here until checkAnswer returns true. mForceExit then ends the game, and
          	// otherwise the next question follows.
          	mTicks[mGameMode] += deltaTime;
			if( 	checkAnswer(deltaTime)  )
			{
				if (mForceExit)
				{
					changeState(STATE_END);
				}
				else
				{
					changeState(STATE_NEXT_QUESTION);
				}
			}
			
            break;
            
		case STATE_TIME_OUT:

			// The banner stays for 3 seconds and then the game moves to STATE_END.
			mTimeOutTimer -= deltaTime; 
			if (mTimeOutTimer <= 0)
			{
				changeState(STATE_END);
			}

			/** Update messages formatting */
	        while(mProcessedTime < mElapsedTime) 
	        {
	        	// Each 50 ms step grows the box by 3 pixels until it reaches half the font height
	        	// and keeps it centered. With a 20-pixel font the box goes 1, 4, 7, 10 and stops
	        	// after three steps.
	        	if (mTimeOutBoxHeight < (mTimeOutFontHeight / 2))
	        	{
	        		mTimeOutBoxHeight += 3; 
	        		mTimeOutBoxY = ((mFullCanvasHeight - mTimeOutBoxHeight) >> 1); 
	        	}
	        	// Each character moves one pixel per step. It turns back 10 pixels above the box
	        	// top when rising and when its lower two-thirds reach 5 pixels below the box
	        	// bottom. The staggered starting heights set in changeState make the text ripple.
	        	for (int i=0 ; i < mTimeOutCharsY.length ; i++)
	        	{
	        		mTimeOutCharsY[i] += mTimeOutCharsInc[i];
	        		
	        		if (((mTimeOutCharsY[i] <= (mTimeOutBoxY - 10)) && mTimeOutCharsInc[i] == -1) || 
	        				(((mTimeOutCharsY[i] + (((mTimeOutFontHeight * 2) / 3))) >= (mTimeOutBoxY + 5 + mTimeOutBoxHeight)) && 
	        						mTimeOutCharsInc[i] == 1))
	        		{
	        			mTimeOutCharsInc[i] *= -1; 
	        		}
	        	}
	        	
	        	mProcessedTime += REFERENCE_TIME;
	        }
		
			break;
		
		case STATE_END:        
	       
			// The stupid test has no medals or score history; it goes straight to its results
			// screen.
			if(mMiniGameID == GameEngine.MG_STUPID_TEST)
			{
				mGameMode = GAME_MODE_END;
				changeState(STATE_RESULTS);
				break;
			}
			// Medals come from the balanced 0-100 score: 75 or more is gold, 50 or more silver, 25
			// or more bronze, and below 25 none.
			int scorePer = getBalancedScore(mScore);
		
            mMedalAwarded = false;
            if(scorePer >= 75)
            {
               	mMedalCat = MEDAL_GOLD;                
                mMedalAwarded = true;
			}
            else if(scorePer>= 50 )
            {
                mMedalCat = MEDAL_SILVER;
                mMedalAwarded = true;
            }
            else if(scorePer >= 25)
            {
                mMedalAwarded = true;
                mMedalCat = MEDAL_BRONZE;                
            }

			int newValue = getBalancedScore(mScore);
			int[] scores; 

			// Score history: in test mode one array per category, otherwise one per mini-game,
			// with -1 marking an empty slot.
			if (GameEngine.mRunningTestMode)
			{
				scores = GameEngine.mCurrentMiniGameTestScoresPer[mMiniGameID/GameEngine.MINIGAMES_PER_CATEGORY];
			}
			else
			{
				scores = GameEngine.mCurrentMiniGameScoresPer[mMiniGameID/GameEngine.MINIGAMES_PER_CATEGORY][mMiniGameID%GameEngine.MINIGAMES_PER_CATEGORY];
			}

			// Store the score in the first free slot, or shift out the oldest one
			boolean added = false;
			// The score goes into the first -1 slot; when there is none, the oldest is dropped. A
			// full 10,20,30,40,50 with a new 60 becomes 20,30,40,50,60.
			int j=0;
			while( !added && j < scores.length)
				if(scores[j] == -1)
					added = true;
				else
					j++;


			if(added)
				scores[j] = newValue;
			else
			{
				// Shifting left keeps the entries in oldest-to-newest order, which
				// drawGraphicStatics plots from left to right.
				for(int i=1 ; i<scores.length; i++)
					scores[i-1] = scores[i];

				scores[scores.length-1] = newValue;
			}

	        /** Report the score and award medals     */

			if (GameEngine.mRunningTestMode)
			{
				mGameMode = GAME_MODE_END;
				if (GameEngine.mTestModeIndex == 4 && !mShowGlobalTestResults)
				{
					changeState(STATE_RESULTS);
					mShowGlobalTestResults = true;
				}
				else
				{
					mIsFinished = true;	
					bKeyEventFlag = false;
					Toolkit.stopMusic();
				}
				
				break;
			}
			
            // Keeps the best balanced score of this mini-game outside test mode.
            int score = getBalancedScore(mScore);
            if(score > GameEngine.mCurrentMiniGameScoresMax[mMiniGameID/GameEngine.MINIGAMES_PER_CATEGORY][mMiniGameID%GameEngine.MINIGAMES_PER_CATEGORY])
                GameEngine.mCurrentMiniGameScoresMax[mMiniGameID/GameEngine.MINIGAMES_PER_CATEGORY][mMiniGameID%GameEngine.MINIGAMES_PER_CATEGORY] = score;

			// set mGameMode to GAME_MODE_END in order to translate key events into carriage return events.
			mGameMode = GAME_MODE_END;
            if(mMedalAwarded)
            { 
                // Only an improvement is stored, so a later bronze does not replace an earlier
                // gold.
                GameEngine.mMiniGameMedals[mMiniGameID] = Math.max(GameEngine.mMiniGameMedals[mMiniGameID],mMedalCat);
                // The medal text is chosen by category; 0 and any unknown value use the bronze
                // text.
                switch(mMedalCat)
                {
                    case 0:
                    default:                            
                        mMedalText = Toolkit.getText(48);
                        break;
                    case MEDAL_BRONZE:
                        mMedalText = Toolkit.getText(48);
                        break;
                    case MEDAL_SILVER:
                        mMedalText = Toolkit.getText(49);
                        break;
                    case MEDAL_GOLD:
                        mMedalText = Toolkit.getText(50);
                        break;
                }

				changeState(STATE_SHOW_MEDAL);
	            
	            // Scans upward from the next mini-game until one is available or a category
	            // boundary is reached, so unlocking stays inside the current category.
	            int nextGame = mMiniGameID+1 ;
	            while(! (GameEngine.miniGameQuerys(nextGame,GameEngine.ACTION_IS_AVAILABLE_MG)) && ((nextGame)%GameEngine.MINIGAMES_PER_CATEGORY)!=0)
	            {
	            	nextGame++;
	            }
	                        	           
	            // An available, still locked game in the same category, with ID no higher than 23,
	            // is unlocked, announced in a text box, preselected and flagged for saving. The
	            // break leaves bKeyEventFlag as it is while that text box is shown.
	            if(((nextGame)%GameEngine.MINIGAMES_PER_CATEGORY)!=0 && (nextGame) <= 23 && !GameEngine.mMiniGameUnlocked[nextGame])
	            {                
	            	GameEngine.mMiniGameUnlocked[nextGame] = true;
		            GameEngine.createTextBox(0,432,Toolkit.getText(GameEngine.TITLES_ID[nextGame]),true);
		            Game.mGameSelection = (nextGame)%GameEngine.MINIGAMES_PER_CATEGORY;	            		            	
		            Game.mustSaveGame = true;
		            break;	            	
	            }
	            
	            // Without an unlock, key events are allowed again right away on the medal screen.
	            bKeyEventFlag = false;
            }
			else
			{
				changeState(STATE_RESULTS);
			}
            break;

		case STATE_SHOW_MEDAL:
			
			// Key events stay blocked while this state updates the icon and scrolling texts. The
			// flag is cleared at the end of the case, which still leaves it clear once the frame
			// is done.
			bKeyEventFlag = true;
			if(mMiniGameIcon != null)
			{
				mMiniGameIcon.logicUpdate(deltaTime);
			}
			if (GameEngine.formTitleSTE != null)
			{
				GameEngine.scrollTextEngine(deltaTime, GameEngine.formTitleSTE,true);
			}
			if (GameEngine.scrollTextSTE != null)
			{
				GameEngine.scrollTextEngine(deltaTime, GameEngine.scrollTextSTE,true);
			}
	        
	        // Repeats the same scan so the gold achievement is offered only when no unlock is
	        // pending for this category. achievementDone ensures the text box appears only once,
	        // even though this runs every frame.
	        int nextGame = mMiniGameID + 1;		        
	        while(!(GameEngine.miniGameQuerys(nextGame,GameEngine.ACTION_IS_AVAILABLE_MG)) && ((nextGame)%GameEngine.MINIGAMES_PER_CATEGORY)!=0)
            {
            	nextGame++;
            }

	        /** Award the achievement for a gold medal */
	        if( ((nextGame)%GameEngine.MINIGAMES_PER_CATEGORY)==0 || nextGame > 23 || GameEngine.mMiniGameUnlocked[nextGame]) 
	        	if( GameEngine.mMiniGameMedals[mMiniGameID] == MEDAL_GOLD )
		            if(!GameEngine.achievementDone[mMiniGameID])
		            {
			            GameEngine.createTextBox(0,302,Toolkit.getText(GameEngine.ACHIEVEMENTS_NAMES[mMiniGameID]),true);                    	
			            GameEngine.achievementDone[mMiniGameID]=true;
		            }
			bKeyEventFlag = false;
			break;

		case STATE_RESULTS:

			// The score count-up runs until END_OF_TEST_SCOREUP_TIME. The first frame after it
			// ends switches the softkeys once through scoreAnimFinished.
			if (GameEngine.mRunningTestMode)
			{
				GameEngine.scrollTextEngine(deltaTime, GameEngine.formTitleSTE, false);
			}

			if(mEndOfTestScoreUpTimer < END_OF_TEST_SCOREUP_TIME)
			{
				mEndOfTestScoreUpTimer += deltaTime;
				bKeyEventFlag = false;
			} 
			else if(!scoreAnimFinished)
			{
				// Sets the timer exactly to the end value so draw shows the final number, then
				// offers the continue softkey.
				scoreAnimFinished = true;
				mEndOfTestScoreUpTimer = END_OF_TEST_SCOREUP_TIME;					
				updateSoftkeys(false);
			}
			else
			{
				bKeyEventFlag = false;
			}
	        // The stupid test awards one achievement per band of correct answers: under 4 gives
	        // slot 0, under 8 slot 1, under 11 slot 2, under 14 slot 3 and under 15 slot 4,
	        // counted from mMiniGameID. With 9 correct, slot mMiniGameID+2 is awarded, once.
	        if(mMiniGameID == GameEngine.MG_STUPID_TEST)
	        {
	        	int achievementToawardID = -1;
	        	if(mCorrectAnswers<4)
	        	{
	        		if(!GameEngine.achievementDone[mMiniGameID+0])
	        		{	
	        			achievementToawardID = 0;
		        		GameEngine.achievementDone[mMiniGameID+0]=true;		 
	        		}
	        	}
	        	else if(mCorrectAnswers<8)
	        	{
	        		if(!GameEngine.achievementDone[mMiniGameID+1])
		        	{
	        			achievementToawardID = 1;
		        		GameEngine.achievementDone[mMiniGameID+1]=true;		      
		        	}  		
	        	}
	        	else if(mCorrectAnswers<11)
	        	{
	        		if(!GameEngine.achievementDone[mMiniGameID+2])
		        	{
	        			achievementToawardID=2;
		        		GameEngine.achievementDone[mMiniGameID+2]=true;		      
		        	} 		        		
	        	}
	        	else if(mCorrectAnswers<14)
	        	{
	        		if(!GameEngine.achievementDone[mMiniGameID+3])
		        	{
	        			achievementToawardID=3;
		        		GameEngine.achievementDone[mMiniGameID+3]=true;		      
		        	} 		  		
	        	}
	        	else if(mCorrectAnswers<15)
	        	{
	        		if(!GameEngine.achievementDone[mMiniGameID+4])
		        	{
	        			achievementToawardID=4;
		        		GameEngine.achievementDone[mMiniGameID+4]=true;		      
		        	} 		  	 		
	        	}
	        	
	        	if(achievementToawardID>-1)      
	            GameEngine.createTextBox(0,302,Toolkit.getText(GameEngine.ACHIEVEMENTS_NAMES[mMiniGameID+achievementToawardID]),true);                    	        		
	        	else
	        		bKeyEventFlag = false;
	        }
			
            break;
            
        }
        
        // Runs in every state, after the state machine, so button animations follow the latest
        // mKeyPressed.
        updateButtons(deltaTime);
    }

    /**
     * Draws the game. Calls the specific functions to draw the messages
     * 
     * @param graphics the current canvas graphic context.
     */
    public void draw(Graphics graphics)
    {    	
    	// On screens narrower than 128 pixels the start and medal screens use the whole width
    	// minus 6-pixel margins; everywhere else text is placed within the notebook frame.
    	int w = Toolkit.getScreenWidth();
    	int cx = mCanvasX;
        
        if ((mState[mGameMode] == STATE_START || mState[mGameMode] == STATE_SHOW_MEDAL ) && (w < 128))
        {
        	w = Toolkit.getScreenWidth() - 12;
        	cx = 6;
        }
        else
        {
	        w = mCanvasWidth;
	        cx = mCanvasX;
        }
        
        {        	
        	// Tiles the background one extra time in each direction to cover the remainder: with a
        	// 176-pixel screen and 64-pixel tiles, irepx is 2 and three columns cover 192 pixels.
        	final int bg0_width = mBackground.getWidth();
        	final int bg0_height = mBackground.getHeight(); 
        	
        	int irepx = Toolkit.getScreenWidth() / bg0_width;
        	int irepy = Toolkit.getScreenHeight() / bg0_height;
			        	
			for (int j=0 ; j <= irepx ; j++)
			{
				for (int i=0 ; i <= irepy ; i++)
				{
			        mBackground.draw(graphics,(j * bg0_width), (i * bg0_height));
				}
			}
		}
        
        mNoteBook.draw(graphics, mNoteBookX, mNoteBookY);
        
        switch(mState[mGameMode]) {
        case STATE_START:
	    	int ypos = mCanvasY;	        
	        ypos += 6;

	        // Start screen: icon and wrapped name first, then the test progress line in test mode,
	        // then the instruction line centered vertically in the rest of the frame.
	        ypos = drawMGIcon(graphics,ypos, false); 
	        ypos -= (smFont.getHeight() + 6) ; 
		    if (GameEngine.mRunningTestMode)
		    {
				drawText(graphics, mSplitText ,smFont, (cx + (w >> 1)),ypos ,Graphics.HCENTER|Graphics.TOP );
		    	ypos += smFont.getHeight();
		    }
		    // Moves ypos to the middle of the space left between the current position and the
		    // frame bottom.
		    ypos += ( mCanvasHeight - ypos + mCanvasY - smFont.getHeight()) >> 1;
			graphics.setClip(cx+6,mCanvasY, w - 12, mCanvasHeight);
	    	// The instruction line is drawn twice, the second copy one text width plus margin to
	    	// the right, inside a clip, so the horizontal scroll wraps around without a gap.
	    	smFont.drawString(graphics, miniGameInstrunctionsString, cx+6+GameEngine.formTitleSTE[GameEngine.STE_POS], ypos,Graphics.LEFT|Graphics.TOP );
	    	smFont.drawString(graphics, miniGameInstrunctionsString, 6+cx+GameEngine.formTitleSTE[GameEngine.STE_POS] + GameEngine.formTitleSTE[GameEngine.STE_TEXT_SIZE], ypos,Graphics.LEFT|Graphics.TOP );
	    	
        	break;
        	
        case STATE_NEXT_QUESTION:
        case STATE_GAME:
        case STATE_WATCH:
        case STATE_CHECK_ANSWER:
        case STATE_TIME_OUT:
            // Play states draw the game, the watch icon and the buttons, then fall through to the
            // default case, which draws the HUD. States without a case, such as the countdown, get
            // only the HUD.
            drawGame(graphics);
            graphics.setClip(0,0,Toolkit.getScreenWidth(),Toolkit.getScreenHeight());
            /** Render the hud */
            if(mDrawWatchIcon)
            {
            	mWatchIcon.draw(graphics, mButtonsPosition[KEYPRESSED_RIGHT], mButtonsPosition[KEYPRESSED_UP+1]  );
            }
            // Button i is drawn at x mButtonsPosition[i] and y mButtonsPosition[i+2].
            if (mDrawButtons)
            {
	            for(int i=0 ; i<mButtons.length; i++)
		        {
		            mButtons[i].draw(graphics, mButtonsPosition[i], mButtonsPosition[i+2]);
		        }
            }
        // The clip is reset before the HUD because drawGame and the earlier drawing may have
        // narrowed it.
        default:
		graphics.setClip(0,0,Toolkit.getScreenWidth(),Toolkit.getScreenHeight());
		drawHud(graphics);
		
        break;
		case STATE_SHOW_MEDAL:
			
			// Medal screen: the medal is centered in the space below the icon and name, with its
			// text under it.
			ypos = drawMGIcon(graphics, mCanvasY, false);
			ypos -= 24;
			graphics.setClip(0,0,mFullCanvasWidth,mFullCanvasHeight);
			int space = (mCanvasHeight - (ypos - mCanvasY)- 6 - smFont.getHeight() );
	
		    // mMedalCat-1 maps bronze, silver and gold to slots 0, 1 and 2.
		    mMiniGameMedals[mMedalCat-1].draw(graphics, (mCanvasX + (mCanvasWidth >> 1)), ypos + (space >> 1) );
			
	        smFont.drawString(graphics, mMedalText, (mCanvasX + (mCanvasWidth >> 1)), ypos + (space + 6), Graphics.HCENTER|Graphics.TOP );
			
			break;
			
		case STATE_RESULTS:			
			ypos = mCanvasY ;			
			ypos += 6 ;
			int width = Toolkit.getScreenWidth();
			
			// On narrow screens the results sit in a white box with a black border, 6 pixels in
			// from each edge.
			if ((width < 128) )
			{
				width = width - 12;
	            graphics.setColor(0xffffff);
                graphics.fillRect((Toolkit.getScreenWidth() - width) >> 1,mCanvasY,width,mCanvasHeight);
				graphics.setColor(0x000000);
                graphics.drawRect((Toolkit.getScreenWidth() - width) >> 1,mCanvasY,width,mCanvasHeight);
			}					
		    if (GameEngine.mRunningTestMode)
		    {
		        // Test-mode results show either the current game's icon and the category icon row,
		        // or the global average screen.
		        if (!mShowGlobalTestResults)
		        {
		        	drawTestIconList(graphics, drawMGIcon(graphics, ypos, true),true);
		        }
		        else
		        {
		        	// The global average is counted up in big digits under its title, which
		        	// scrolls when it is wider than the form.
		        	int maxValue = GameEngine.mGeneralInt[INT_RESULTS_TEST_AVERAGE_SCORE];
		        	// NEEDS_SCROLL is 1 when the title is wider than the form; the title is then
		        	// drawn left-aligned and offset by the scroll engine.
		        	if (GameEngine.mGeneralInt[INT_RESULTS_TEST_AVERAGE_TITLE_NEEDS_SCROLL] == 1)
		        	{
			        	graphics.setClip( GameEngine.mGeneralInt[INT_RESULTS_TEST_AVERAGE_TITLE_X], ypos, GameEngine.mGeneralInt[INT_RESULTS_TEST_FORM_WIDTH], mCanvasHeight);
			        	smFont.drawString(graphics, GameEngine.mGeneralStr[STR_RESULTS_TEST_AVERAGE_TITLE],GameEngine.mGeneralInt[INT_RESULTS_TEST_AVERAGE_TITLE_X]+ GameEngine.formTitleSTE[GameEngine.STE_POS], ypos,Graphics.LEFT|Graphics.TOP );		
		        	}
		        	else
		        	{
		        		smFont.drawString(graphics, GameEngine.mGeneralStr[STR_RESULTS_TEST_AVERAGE_TITLE],GameEngine.mGeneralInt[INT_RESULTS_TEST_AVERAGE_TITLE_X], ypos,Graphics.HCENTER|Graphics.TOP );		
		        	}

		            ypos += smFont.getHeight();
		            
					// The digit column is offset by scaledValue, in units of 1/1024 digit height,
					// and the offset shrinks with the square of the time left, so the count slows
					// near the end. With a 10000 ms count and an average of 60, the offset is 60
					// digit heights at the start, 15 when 5000 ms remain (15360>>10), and 0 at the
					// end.
					int scoreUpTimeLeft = END_OF_TEST_SCOREUP_TIME - mEndOfTestScoreUpTimer;
					// Squared remaining time so the counter slows down towards the final value
		        	int scaledValue = (((scoreUpTimeLeft * scoreUpTimeLeft / END_OF_TEST_SCOREUP_TIME *
		        							maxValue) << 10) 
		        							/END_OF_TEST_SCOREUP_TIME);
		        	
		        	int digitX = GameEngine.mGeneralInt[INT_RESULTS_TEST_ANIMATED_RESULTS_X];
		        	int digitY = ypos - ((mBigNumbersSprite.getHeight() * scaledValue) >> 10) + GameEngine.mGeneralInt[INT_RESULTS_TEST_ANIMATED_RESULTS_OFFSET_Y];
		        	graphics.setClip(mCanvasX, ypos, mCanvasWidth, mBigNumbersSprite.getHeight());
		        	// Draws the values maxValue+1 down to 0 as a vertical column stepping one
		        	// digit height per row.
		        	for (int i=-1 ; i <= maxValue ; i++)
		        	{
		        		// Only rows from one height above to two heights below the window are
		        		// drawn; the clip then shows a single row.
		        		if ((maxValue - i) >= 0 
		        				&& digitY >= ypos - mBigNumbersSprite.getHeight() 
		        				&& digitY < ypos + mBigNumbersSprite.getHeight() * 2)
		        		{
		            		printBigNumber(graphics, digitX, digitY, maxValue - i);
		        		}
		        		digitY+= mBigNumbersSprite.getHeight();
		        	}
		        	
		        	ypos += mBigNumbersSprite.getHeight() + 1;
		        	

		        	// Once the count-up is over, the high-score list is scanned for the first rank
		        	// the best test score reaches. A popup appears only when that rank differs
		        	// from the stored one, so it shows once even though draw runs every frame.
		        	if(mEndOfTestScoreUpTimer >= END_OF_TEST_SCOREUP_TIME)
		        	{       
		        		// Possibly show high score popup      			
		    			for(int j=0; j<GameEngine.mHighScores.length;j++)
		    			{
		    				// Reaching rank 0 grants achievement 29 once; any other rank change
		    				// shows the generic high-score text box.
		    				if(GameEngine.mTestModeMaxScore >= GameEngine.mHighScores[j] )
		    				{
		    					if(GameEngine.mHighScoresPlayerPos!=j)
		    					{
		    						GameEngine.mHighScoresPlayerPos = j;
		    						if(GameEngine.mHighScoresPlayerPos==0 && !GameEngine.achievementDone[29])
		        	        		{
		        	                    GameEngine.createTextBox(0,302,Toolkit.getText(GameEngine.ACHIEVEMENTS_NAMES[29]),true);                    	        		
		        	        			GameEngine.achievementDone[29]=true;
		        	        		}		        	        	        		
		        	        		else          		        					
		        						GameEngine.createTextBox(24, 284,null,true);
		    					}
		    					break;
		    				}
		    			}
		    			
		        		// The chart height is what remains of the frame after the rows already
		        		// drawn, the spacing, one text row and one category icon row.
		        		int chartHeight = mCanvasHeight
			        		- (ypos - mCanvasY) 
			        		- 2
			        		- 6 
			        		- smFont.getHeight() - 1 
			        		- GameEngine.mIconCategories[0].getHeight();
		        		// Each category's history is drawn as its own line in its own color on the
		        		// same axes.
		        		for (int f=0 ; f < GameEngine.NUMBER_OF_CATEGORIES  ; ++f)
		        		{
		        			drawGraphicStatics(graphics, 
		        				GameEngine.mCurrentMiniGameTestScoresPer[f], 
		        				chartHeight, 
		        				ypos,
		        				categoryColors[f]);
		        		}	
		        		ypos += (chartHeight+12);
		        		int iconSize = GameEngine.mIconCategories[0].getWidth();
		        		for (int f=0 ; f < GameEngine.NUMBER_OF_CATEGORIES  ; ++f)
		        		{	
		        			graphics.setColor(categoryColors[f]);
		        			// The four labels are centered over four slots, each an icon width
		        			// plus one pixel, with the row centered in the frame.
		        			final int x = mCanvasX + ((mCanvasWidth - ((iconSize + 1) * 4) ) >> 1) ;
		        			graphics.fillRect(x + (( iconSize + 1 ) * f), ypos + 0, iconSize, smFont.getHeight() + 1);
		        			smFont.drawString(graphics, GameEngine.mGeneralStr[STR_RESULTS_TEST_SCORES_PER_FIRST+f], x + (( iconSize  + 1) * f ) + (iconSize >> 1), ypos + 1 + 0, Graphics.HCENTER|Graphics.TOP );
		        		}	
		        		ypos += smFont.getHeight() + 3;

	    				// The category icons go under their labels with the same spacing; the
	    				// pivot offset turns the row's left edge into each icon's anchor point.
	    				int iconStep = GameEngine.mIconCategories[0].getWidth() + 1;
	    				int rowWidth = (iconStep * 4);
	    				int x = mCanvasX + ( ( mCanvasWidth - rowWidth ) >> 1) 
	    						+ GameEngine.mIconCategories[0].getPivotX();
	    				int y = ypos + (GameEngine.mIconCategories[0].getHeight() >> 1); 
	    				for (int f=0 ; f < GameEngine.NUMBER_OF_CATEGORIES  ; ++f)
		        		{	
	    					GameEngine.mIconCategories[f].draw(graphics, x + (iconStep * f), y + (0));
		        		}	
		        	}
		        }
		    }
		    else
		    {
		    	// Stupid test results show the title, the correct and missed counts, and the
		    	// wrapped verdict text chosen in changeState.
		    	if (mMiniGameID == GameEngine.MG_STUPID_TEST)
		    	{
		            smFont.drawString(graphics, GameEngine.mGeneralStr[STR_RESULTS_STUPID_TEST_TITLE],mCanvasX + (mCanvasWidth >> 1), ypos,Graphics.HCENTER|Graphics.TOP );	        
		            ypos += smFont.getHeight() + 6;
		            smFont.drawString(graphics, GameEngine.mGeneralStr[STR_RESULTS_STUPID_TEST_TIMES_CORRECT],mCanvasX + (mCanvasWidth >> 1), ypos,Graphics.HCENTER|Graphics.TOP );	        
		            ypos += smFont.getHeight() + 6;
		            smFont.drawString(graphics, GameEngine.mGeneralStr[STR_RESULTS_STUPID_TEST_TIMES_MISSED],mCanvasX + (mCanvasWidth >> 1), ypos,Graphics.HCENTER|Graphics.TOP );	        
		            
		            ypos += smFont.getHeight() + 12;
		            
				    drawText(graphics, mSplitText ,smFont, mCanvasX + (mCanvasWidth >> 1), ypos,Graphics.HCENTER|Graphics.TOP );
		    	}
		    	else
		    	{
		    		// Default results show the icon and name, this game's score history chart and
		    		// the score line under it.
		    		ypos = drawMGIcon(graphics, ypos, false);
		    		int chartHeight = mCanvasHeight
			        		- (ypos - mCanvasY) 
			        		- 12 
			        		- smFont.getHeight();
			        
			        drawGraphicStatics(graphics, 
			        		GameEngine.mCurrentMiniGameScoresPer[mMiniGameID/GameEngine.MINIGAMES_PER_CATEGORY][mMiniGameID%GameEngine.MINIGAMES_PER_CATEGORY], 
			        		chartHeight, 
			        		ypos,
			        		0x20FF00);
		
			        smFont.drawString(graphics, GameEngine.mGeneralStr[STR_RESULTS_DEFAULT_SCORE], mCanvasX + (mCanvasWidth >> 1), ypos + (chartHeight + 12) ,Graphics.HCENTER|Graphics.TOP );		            		        		    		
		    	}
		    }
            break;
			
        }


       // The time-out banner is drawn last so it covers the game and the HUD.
       if (mState[mGameMode] == STATE_TIME_OUT)
       {
    	   graphics.setClip(0,0,mFullCanvasWidth,mFullCanvasHeight);
			graphics.setColor(0xA4DB75);        
	        graphics.fillRect(0,mTimeOutBoxY, mFullCanvasWidth, mTimeOutBoxHeight );
	        graphics.setColor(0x73A33C);        
	        // The top and bottom 20% of the box get the darker color, and black 2-pixel lines edge
	        // the box above and below.
	        int j=mTimeOutBoxHeight * 20 / 100;

	        graphics.fillRect(0,mTimeOutBoxY, mFullCanvasWidth, j);
	        graphics.fillRect(0,mTimeOutBoxY + mTimeOutBoxHeight - j, mFullCanvasWidth, j);
	        graphics.setColor(0x000000);
	        graphics.fillRect(0, mTimeOutBoxY - 2, mFullCanvasWidth, 2);
	        graphics.fillRect(0, mTimeOutBoxY + mTimeOutBoxHeight , mFullCanvasWidth, 2);
			// The characters appear once the box has grown to half the font height.
			if (mTimeOutBoxHeight >= (mTimeOutFontHeight / 2))
			{
		        // Centers the text by its width plus one pixel per character, matching the
		        // one-pixel gap added after each character.
		        int charX = (Toolkit.getScreenWidth() - (MenuObject.smDefaultTitleBarImageFont.stringWidth(mTextTimeOut) + mCharsTimeOut.length)) >> 1;
				for (int i=0 ; i < mCharsTimeOut.length ; i++)
				{
					MenuObject.smDefaultTitleBarImageFont.drawChar(graphics, mCharsTimeOut[i], charX, mTimeOutCharsY[i], Graphics.LEFT|Graphics.TOP);
					charX += MenuObject.smDefaultTitleBarImageFont.charWidth(mCharsTimeOut[i]) + 1;
				}
			}
       }
    }

    /**
     * Draws value right to left, ending at x, one digit sprite per decimal place. For 305 it draws
     * 5 at x, 0 at x-w-1 and 3 at x-2(w+1). The frame goes back to 0 after each digit.
     */
    private void printBigNumber(Graphics graphics, int x, int y, int value)
    {
    	int rest = value;
    	// The do-while draws one digit even for 0.
    	do 
    	{
    		mBigNumbersSprite.setAnimationFrame(rest%10);
    		mBigNumbersSprite.draw(graphics, x, y);
    		mBigNumbersSprite.setAnimationFrame(0);
			x -= mBigNumbersSprite.getWidth() + 1;
    		rest = rest/10;
    	}    	
    	while (rest > 0);
    }

	/**
	 * Draws a line chart of the last scores.
	 * 
	 * @param graphics
	 * @param array scores from 0 to 100, -1 for empty slots
	 * @param height height of the chart
	 * @param startY top of the chart
	 * @param color line color
	 */
	private void drawGraphicStatics(Graphics graphics, int[] array, int height, int startY, int color)
	{
		// The margin is one sixteenth of the frame width, and the gray axes run along the left and
		// bottom of the chart.
		final int margin = (mCanvasWidth >> 4);
		
		final int lineWidth = 2;
		
        graphics.setClip(0, 0, mFullCanvasWidth, mFullCanvasHeight);
		// gray lines
		graphics.setColor(0x808080);        
        graphics.fillRect(mCanvasX + margin, startY, lineWidth, height);
        graphics.fillRect(mCanvasX + margin, startY + height, mCanvasWidth - (margin << 1), lineWidth);
		
        // The plot width is split into four intervals, giving five points for history entries 0 to
        // 4.
        int graphicWidth = mCanvasWidth - (margin << 1) - (lineWidth << 1);
        graphics.setColor(color);        
        // Values above 100 are drawn at the top: the y is the bottom minus value*height/100, so 50
        // on an 80-pixel chart lands 40 pixels above the bottom.
        for (int i=0 ; i<4 ; ++i)
        {
        	int x = i * (graphicWidth / 4);
        	int y = array[i];
        	if (y > 100)
        		y = 100;
        	y =  startY + height - ((y*height)/100);
        	
        	int x1 = (i+1) * (graphicWidth / 4);
        	int y1 = array[i+1];
        	if (y1 > 100)
        		y1 = 100;
        	y1 =  startY + height - ((y1*height)/100);
        	
			// The line stops at the first empty entry, and a 7-pixel dot marks the last recorded
			// score.
			if (array[i+1] == -1)
			{
				final int particleRadius = 7;
				graphics.fillArc(mCanvasX + margin + lineWidth + x - (particleRadius>>1) ,
						y - (particleRadius>>1), 
						particleRadius, particleRadius, 0, 360);
				break;
			}
			
			graphics.drawLine(mCanvasX + margin + lineWidth  + x, y, mCanvasX + margin + lineWidth  + x1 , y1);
			// With all five entries present, the dot goes on the fifth point.
			if (i == 3)
			{
				final int particleRadius = 7;
				graphics.fillArc(mCanvasX + margin + lineWidth + x1 - (particleRadius>>1) ,
						y1 - (particleRadius>>1), 
						particleRadius, particleRadius, 0, 360);
				break;
			}
        }
	}    
    
	/**
	 * Draws each line one font height below the previous one and returns the number of lines
	 * drawn; a null array draws nothing and returns 0.
	 */
	public static int drawText( Graphics graphics, String[] lines, ImageFont font, int x, int y, int params )
	{
		if (lines == null)
			return 0;
		
		int ypos = y;
		
		for(int i=0; i < lines.length; ++i)
		{
			font.drawString(graphics, lines[i] ,x, ypos, params );
			ypos += font.getHeight();
		}
		return lines.length;
	}

// *************************************************************************************************
// OPEN FUNCTIONS: USED BY SUBCLASSES
// *************************************************************************************************

    /**
     * Initialization for the global game information such as timers, number of questions
     * and the similar and charging resources.
     * 
     * @param totalTime The time limit of the game or INFINITE_TIME.
     *                  
     * @param totalQuestions The number of questions to be solved in the game or INFINITE_QUESTIONS
     * if there is no any limitation in the number of questions.      
     */
    protected void initialize(int totalTime, int totalQuestions)
    {
    	// Order matters: sprites are loaded and all counters reset first. initializeHud must run
    	// before the instruction scroll setup, because its call to screenSizeChanged fills
    	// mCanvasWidth, and smFont must already be set by the subclass.
    	SpriteObject.initialize();
        
		mTimeToHelp = 0;
        mDifficulty = 0;
        
		//Reset cache for questions
        mLastQuestionsIndex=0;
        
        if (mMiniGameIcon == null)
        {
        	mMiniGameIcon = new SpriteObject(SpriteObject.loadAnimation(GameEngine.mCurrentMiniGameIconId), true);
        }

        mCorrectSprite = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_CORRECT), false);
        mWrongSprite = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_FALSE), false);
        mBigNumbersSprite = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_BIG_NUMS), false);
		//Hide the softkeys.
        Toolkit.removeAllSoftKeys();
        
        mProcessedTime = 0;
    	mElapsedTime = 0;        
    	    	        
        /** Reset any previous game state and game information */
        mGameMode = GAME_MODE_PLAY;

        mMaxTime = totalTime;
        mMaxQuestions = totalQuestions;
        
        // Both the play and tutorial states reset to STATE_INIT. The play mode then starts at
        // STATE_START, the instruction screen that waits for continue.
        for(int i=0; i<2; i++)
        {
            mState[i] = STATE_INIT;
            mTicks[i] = 0;
        }
        
        mTimeLeft = totalTime;
        mQuestionsLeft = totalQuestions;
        mCorrectAnswers = 0;
        mWrongAnswers = 0;
        
        mScore = 0;
        mScoreIncrements=0;
		
        mForceFailure = false;
                        
        // keyEvent leaves STATE_START only on continue or key 5, which moves the game to
        // STATE_INIT.
        mState[mGameMode] = STATE_START;

		// In test mode the start screen shows which of the four test games this is, for example
		// 2/4.
		if (GameEngine.mRunningTestMode)
		{
			mSplitText = new String[1];
			mSplitText[0] = (GameEngine.mTestModeIndex+1) + "/" + 4;
		}
		
        mProcessedTime = 0;
    	mElapsedTime = 0;     
    	
    	mForceExit=false;
    	mIsFinished=false;

        /** Load required resources */
    	mMiniGameMedals[0] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_BRONZE_MEDAL_BIG), true);
    	mMiniGameMedals[1] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_SILVER_MEDAL_BIG), true);
    	mMiniGameMedals[2] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_GOLD_MEDAL_BIG), true);
    	// The help arrow starts moving left at 80<<8 fixed-point units per 256 ms step of
    	// deltaTime.
    	mArrowInc = - (80 << SHIFT_VALUE);
		mArrowY = 0;
		mHelpSoftKey = Toolkit.getText(53);
  
        // Creates the HUD sprites and computes the frame and HUD layout, which the following lines
        // depend on.
        initializeHud();
        
        miniGameInstrunctionsString = Toolkit.getText(GameEngine.MINIINSTRUCTIONS_ID[mMiniGameID]);
		GameEngine.formTitleSTE = new int[GameEngine.STE_VAR_SIZE];
		// The instruction scroll area is the frame width minus 6-pixel margins on each side, and
		// the scrolled text includes 12 pixels of margin.
		GameEngine.formTitleSTE[GameEngine.STE_AREA_SIZE] = mCanvasWidth - 12;
		GameEngine.formTitleSTE[GameEngine.STE_TEXT_SIZE] = smFont.stringWidth(miniGameInstrunctionsString) + 12; // 12 is margin both sides
		
		int w = Toolkit.getScreenWidth();

		// The game name is wrapped to the frame width on screens at least 128 pixels wide, and to
		// the screen width otherwise, minus 12 pixels in either case.
		if (w >= 128)
	        w = mCanvasWidth;
		w = w-12;
		
        mSplitMinigameName = MenuObject.splitString(GameEngine.mCurrentMiniGameName, smFont, w);
        
        mCountDownTime = TIME_FOR_3_SEC;
	}
    
    protected void createButtons(final short[][] leftData, final short[][] rightData)
    {
        // With no right-hand data there is one button, centered horizontally on the screen.
        int size = 2;
        if(rightData == null) size = 1;
        mButtons = new SpriteObject[size];
        mButtons[0] = new SpriteObject(leftData, true);
        mButtons[0].setAnimation(0,-1,false);
        if(rightData != null)
        {
            mButtons[1] = new SpriteObject(rightData, true);
            mButtons[1].setAnimation(0,-1, false);
        }
        else
        {
            // Only the x is changed here; the y keeps the value from screenSizeChanged.
            mButtonsPosition[0]= Toolkit.getScreenWidth()/2;
        } 
        
    	// Adds half the pivot to both y positions; a second call would add it again, so this
    	// expects one call after initialize.
    	mButtonsPosition[KEYPRESSED_UP] += mButtons[0].getPivotY() / 2;
    	mButtonsPosition[KEYPRESSED_UP+1] += mButtons[0].getPivotY() / 2;

		// Keep the buttons inside the screen on small displays
		if (mButtonsPosition[KEYPRESSED_UP] + mButtons[0].getHeight() > Toolkit.getScreenHeight())
		{
			// If the button would reach past the bottom of the screen, both rows are placed so the
			// button's pivot sits one pivot height above the bottom.
			mButtonsPosition[KEYPRESSED_UP] = Toolkit.getScreenHeight() - mButtons[0].getPivotY();
			mButtonsPosition[KEYPRESSED_UP+1]= Toolkit.getScreenHeight() - mButtons[0].getPivotY(); 
		}

        mDrawButtons = true;
    }
    
    protected void pressButton(int buttonID, final boolean correctAnswer, final boolean showResult)
    {
        // Shows the confirmation for 500 ms. The chosen animation is applied by updateButtons on
        // the next update.
        mHudConfirmationTicks = 500;
        mKeyPressed = buttonID;
        if(showResult)
        {
            if(correctAnswer)
                mButtonAnimation = BUTTON_CORRECT_ANIMATION;
            else
                mButtonAnimation = BUTTON_WRONG_ANIMATION;
        }
        else
        { 
            mButtonAnimation = BUTTON_PRESS_ANIMATION;
        }
    }
    
    protected void registerParticle(int x, int y)
    {
    	// Emits a single plain particle with no star burst.
    	registerParticle(x, y, false);
    }
    
    protected void registerParticle(int x, int y, boolean withStarParticles)
    {
    	// Star bursts need the sine table for their motion in drawHud; without it only the plain
    	// particle is emitted.
    	if(withStarParticles)
    	{
    		if(GameEngine.sintable!=null) 
    		{
				// Offsets 0 to 224 in steps of 32 give eight star particles per burst, taking
				// eight consecutive slots of the 20-slot ring.
				for (int offset=0; offset <= 224 ; offset +=32 )
				{
			    	mParticleStarSprites[mEmptyStarParticle].x = x;
			    	mParticleStarSprites[mEmptyStarParticle].y = y;
			    	mParticleStarSprites[mEmptyStarParticle].angle = mParticleStartAngle + offset; 
			    	mParticleStarSprites[mEmptyStarParticle].timer = 0;
			    	mParticleStarSprites[mEmptyStarParticle].setAnimationFrame(0);
			    	mEmptyStarParticle = (mEmptyStarParticle+1)%MAX_STARPARTICLES;
				}
				// Turns the next burst's starting angle by 8, modulo 32.
				mParticleStartAngle = (mParticleStartAngle+8)%32; 
    		}
    	}
    	
    	// Setting frame 0 restarts the particle's animation, so logicUpdate and drawHud treat the
    	// slot as active until it finishes.
    	mParticleSprites[mEmptyParticle].x = x;
    	mParticleSprites[mEmptyParticle].y = y;
    	mParticleSprites[mEmptyParticle].setAnimationFrame(0);
    	mEmptyParticle = (mEmptyParticle+1)%MAX_PARTICLES;
    }

    /**
     * Checks whether two rectangles overlap.
     */
    protected boolean colision(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
    {
        // Strict comparisons mean rectangles that only share an edge do not count: 0,0,10,10 and
        // 10,0,10,10 return false.
        return x2 < x1 + w1 && x2 + w2 > x1 && y2 < y1 + h1 && y2 + h2 > y1;
    }
    
// *************************************************************************************************
// INNER UTILITY FUNCTIONS
// *************************************************************************************************

    /**
     * Advance a step in the state machine.
     */
    private void changeState(int newState)
    {
        // Every transition resets the state timers, does setup for the states that need it, and
        // then refreshes the softkeys.
        int oldState = mState[mGameMode];        
    	mState[mGameMode] = newState;
        // Zeroing both timers means fixed-step loops such as the time-out animation start from the
        // new state's beginning.
        mProcessedTime = 0;
        mElapsedTime = 0;

        switch(newState)
        {
        
        case STATE_TIME_OUT:
			mTimeOutTimer = TIME_FOR_3_SEC;
			// The stupid test uses a different banner text.
			int id = 402;
			if (mMiniGameID == GameEngine.MG_STUPID_TEST) id = 403;
			mTextTimeOut = Toolkit.getText(id);
			mCharsTimeOut = mTextTimeOut.toCharArray();
			mTimeOutBoxHeight = 1;
			mTimeOutFontHeight = (MenuObject.smDefaultTitleBarImageFont.getHeight());
			mTimeOutCharsY = new int[mCharsTimeOut.length];
			mTimeOutCharsInc = new int[mCharsTimeOut.length];
			for (int i=0; i < mCharsTimeOut.length; i++)
			{
				// Characters start around the vertical center, each one pixel lower than the one
				// before, all moving up, which staggers their bouncing.
				mTimeOutCharsY[i] = ((mFullCanvasHeight - mTimeOutFontHeight) >> 1) + i; 
				mTimeOutCharsInc[i] = -1;
			}
        	break;
        case STATE_SHOW_MEDAL:        		     	
             // The medal screen music depends on whether the medal is gold.
             if(mMedalCat == MEDAL_GOLD)
             {
            	 Toolkit.playMusic(ResourceIDs.RID_SND_GOLDMEDAL, -1);
             }
             else
             {
            	 Toolkit.playMusic(ResourceIDs.RID_SND_MEDAL, -1);
             }
        	break;          
        case STATE_RESULTS:
            // Coming from the medal screen clears its scroll engines. Every path flags a save.
            if(oldState == STATE_SHOW_MEDAL)
            {
            	GameEngine.formTitleSTE = null;
            	GameEngine.scrollTextSTE = null;
            }
            // Entering the results screen always flags the game for saving, whichever mode it came
            // from.
            Game.mustSaveGame = true;
            
        	if (GameEngine.mRunningTestMode)
        	{
        		// The test results data is built only when mGeneralStr is null, which destroy
        		// ensures for each run.
        		if (GameEngine.mGeneralStr == null)
        		{
        			// GeneralStr: 0: title, 1: average score, 2-5: score per category
	    			GameEngine.mGeneralStr = new String[STR_RESULTS_TEST_COUNT]; 
	    			GameEngine.mGeneralStr[STR_RESULTS_TEST_AVERAGE_TITLE] = Toolkit.getText(430);
	    			int lastTest = GameEngine.getLastTest();
	    			
	    			int value = 0; 
	    			// The average of the latest test's per-category scores raises the best test
	    			// score when it is higher, and is shown with a percent sign.
	    			for (int i=0 ; i < GameEngine.NUMBER_OF_CATEGORIES  ; ++i)
	    			{
	    				value += GameEngine.mCurrentMiniGameTestScoresPer[i][lastTest];
	    			}    			
	    			
	    			value = value/GameEngine.NUMBER_OF_CATEGORIES;
	    			if(value > GameEngine.mTestModeMaxScore)
	    			{
	    				GameEngine.mTestModeMaxScore = value;
	    				GameEngine.mTestModeMaxScoreStr=value+"%";
	    			}
    				GameEngine.mGeneralStr[STR_RESULTS_TEST_AVERAGE_SCORE] = value + "%";
    				
	    			for (int i=0 ; i < GameEngine.NUMBER_OF_CATEGORIES  ; ++i)
	    			{
	    				String str = ""+GameEngine.mCurrentMiniGameTestScoresPer[i][lastTest];
	    				str +="%";
	    				GameEngine.mGeneralStr[STR_RESULTS_TEST_SCORES_PER_FIRST+i] = str;
	    			}

        			GameEngine.mGeneralInt = new int[INT_RESULTS_TEST_COUNT];
        			
        			int w = Toolkit.getScreenWidth();
        			// A title wider than the screen minus 12 pixels is set to scroll in a
        			// 6-pixel-margined area; otherwise it is centered in the frame.
        			GameEngine.mGeneralInt[INT_RESULTS_TEST_FORM_WIDTH] = w - 12;
        			if(smFont.stringWidth(GameEngine.mGeneralStr[STR_RESULTS_TEST_AVERAGE_TITLE]) > GameEngine.mGeneralInt[INT_RESULTS_TEST_FORM_WIDTH])
        			{
        				// title too wide: scroll it
        				GameEngine.mGeneralInt[INT_RESULTS_TEST_AVERAGE_TITLE_X] = ((w-GameEngine.mGeneralInt[INT_RESULTS_TEST_FORM_WIDTH]) >>1);
        				GameEngine.mGeneralInt[INT_RESULTS_TEST_AVERAGE_TITLE_NEEDS_SCROLL] = 1;
        				if(GameEngine.formTitleSTE == null)
        					GameEngine.formTitleSTE = new int[GameEngine.STE_VAR_SIZE];
        				GameEngine.formTitleSTE[GameEngine.STE_AREA_SIZE] = GameEngine.mGeneralInt[INT_RESULTS_TEST_FORM_WIDTH];
        				GameEngine.formTitleSTE[GameEngine.STE_TEXT_SIZE] = smFont.stringWidth(GameEngine.mGeneralStr[STR_RESULTS_TEST_AVERAGE_TITLE]) + 12; // 12 is margin both sides
        			}
        			else
        			{
        				GameEngine.mGeneralInt[INT_RESULTS_TEST_AVERAGE_TITLE_NEEDS_SCROLL] = 0;
        				GameEngine.mGeneralInt[INT_RESULTS_TEST_AVERAGE_TITLE_X] = mCanvasX  + (mCanvasWidth >> 1) ;
        			}
        			
	    			GameEngine.mGeneralInt[INT_RESULTS_TEST_AVERAGE_SCORE] = value;
					// printBigNumber draws right to left from its x, so x is moved half a digit
					// width right per extra digit to center the number: with 2 digits it moves
					// half a digit.
					int size = (""+value).length();
					mBigNumbersSprite.setAnimationFrame(0);
	    			GameEngine.mGeneralInt[INT_RESULTS_TEST_ANIMATED_RESULTS_X] = mCanvasX + (mCanvasWidth >> 1) + 
	    					((mBigNumbersSprite.getWidth()>>1) * (size-1));
					
					GameEngine.mGeneralInt[INT_RESULTS_TEST_ANIMATED_RESULTS_OFFSET_Y] = (mBigNumbersSprite.getHeight()>>1) - 
	    					(mBigNumbersSprite.getHeight());
        		}
                Toolkit.playMusic(ResourceIDs.RID_SND_ENDTEST, -1);
        	}
        	else 
        	{
        		if ( mMiniGameID == GameEngine.MG_STUPID_TEST )
        		{
        			// The verdict text depends on the count of correct answers, with separate
        			// bands for 0, under 4, under 7, under 10, under 13 and under 15, and one for
        			// 15 or more.
        			if(mCorrectAnswers==0)		// no answer is filled
	        			mSplitText = MenuObject.splitString(Toolkit.getText(395),smFont, mCanvasWidth);        		
	        		else if(mCorrectAnswers<4)
	        			mSplitText = MenuObject.splitString(Toolkit.getText(396),smFont, mCanvasWidth);        		
	        		else if(mCorrectAnswers<7)
	        			mSplitText = MenuObject.splitString(Toolkit.getText(397),smFont, mCanvasWidth);        		
	        		else if(mCorrectAnswers<10)
	        			mSplitText = MenuObject.splitString(Toolkit.getText(398),smFont, mCanvasWidth);        		
	        		else if(mCorrectAnswers<13)
	        			mSplitText = MenuObject.splitString(Toolkit.getText(399),smFont, mCanvasWidth);        		
	        		else if(mCorrectAnswers<15)
	        			mSplitText = MenuObject.splitString(Toolkit.getText(400),smFont, mCanvasWidth);        		
	        		else
	        			mSplitText = MenuObject.splitString(Toolkit.getText(401),smFont, mCanvasWidth);
        			// The title and the correct and missed lines, each with its count appended,
        			// are built once per run.
        			if(GameEngine.mGeneralStr==null)
	        		{
	        			GameEngine.mGeneralStr = new String[STR_RESULTS_STUPID_TEST_COUNT]; 
		    			GameEngine.mGeneralStr[STR_RESULTS_STUPID_TEST_TITLE] = Toolkit.getText(425);
		    			GameEngine.mGeneralStr[STR_RESULTS_STUPID_TEST_TIMES_CORRECT] = Toolkit.getText(171)+" "+mCorrectAnswers;
		    			GameEngine.mGeneralStr[STR_RESULTS_STUPID_TEST_TIMES_MISSED] = Toolkit.getText(172) +" "+mWrongAnswers;
	        		}        		
        		}
        		else        		
        		{  
	        		if(GameEngine.mGeneralStr==null)
	        		{
	            		GameEngine.mGeneralStr = new String[STR_RESULTS_DEFAULT_COUNT];
	        			// The default results line joins two texts and the balanced score with a
	        			// percent sign.
	        			int score = getBalancedScore(mScore);
	            		String str =Toolkit.getText(429);            		
	            		str +=Toolkit.getText(431) + " ";                		            		
	            		str +=score;
	            		str +="%";        		
	            		
	            		GameEngine.mGeneralStr[STR_RESULTS_DEFAULT_SCORE] = str;  
	        		}
        		}
                Toolkit.playMusic(ResourceIDs.RID_SND_RESULTS, -1);
        	}
        	
            break;
        }
        
        /** Update softkey enabling */

        updateSoftkeys(false);
   }

    /**
     * Updates the score and the number of questions answered. Correct answers
     * raise the difficulty, wrong ones lower it and make the device vibrate.
     * 
     * @param answerCode the correct, incorrect or next identifier for the answer
     * provided by the user.
     */
    private void updatePoints(final int answerCode) 
    {
        // Answers only count in play or tutorial mode; once the end screens are reached, they are
        // ignored.
        if(mGameMode != GAME_MODE_PLAY && mGameMode != GAME_MODE_TUTORIAL) return;
        
        // ANSWER_NEXT scores but does not enter STATE_CHECK_ANSWER, so the current state
        // continues.
        if(answerCode<ANSWER_INVALID_KEY)
        {
        	if (answerCode != ANSWER_NEXT)
        	{
	           	changeState(STATE_CHECK_ANSWER);
        	}

	    	// A correct answer raises the difficulty by one up to 10, and a wrong one lowers it
	    	// down to 0. ANSWER_NEXT counts as correct but leaves the difficulty as it is.
	    	if(answerCode == ANSWER_CORRECT || answerCode ==ANSWER_NEXT)
	    	{
	    		mScoreIncrements = POINTS_FOR_RIGHT[mMiniGameID];
	    		mCorrectAnswers++;
                if(answerCode==ANSWER_CORRECT) 
    			{
                    mDifficulty++;
                    if(mDifficulty > 10) { mDifficulty = 10;}
                }
	    	}
	    	else
	    	{
	    		// Stored with a negative sign so drawHud shows the wrong sprite, which it picks by
	    		// the sign of the last increment.
	    		mScoreIncrements = -POINTS_FOR_WRONG[mMiniGameID];
	    		mWrongAnswers++;
                mDifficulty--;
                if(mDifficulty < 0) { mDifficulty = 0;}
				Toolkit.vibrate(500);
	        }
	
	        /** Update the total score */    
	
	        mScore += mScoreIncrements;
	            
	        // The score is clamped at 0: with a penalty of 2 and a score of 1, the result is 0 and
	        // not -1.
	        if(mScore < 0) 
	        {
	            mScore = 0;
	        }                 
		}
    }
    
    private void updateButtons(int deltaTime) 
    {
    	// Nothing happens until createButtons has created buttons.
    	if (mDrawButtons == false )
    	{
    		return;
    	}

		// The pressed button, if idle, starts its target animation; if it already shows another
		// animation, it switches so it never plays two.
		if(mKeyPressed > -1)
		{
		    // The press animation is started with 0 as the second argument; correct and wrong use
		    // -1.
		    switch(mButtons[mKeyPressed].getCurrentAnimationIndex()) 
	        {
		        case MiniGame.BUTTON_IDLE_ANIMATION:       	
		            if( mButtonAnimation == MiniGame.BUTTON_PRESS_ANIMATION)
		            {
		            	mButtons[mKeyPressed].setAnimation(MiniGame.BUTTON_PRESS_ANIMATION, 0,false);
		            }
		            else
		            {
		            	mButtons[mKeyPressed].setAnimation( mButtonAnimation,-1,false);
		            }
		            break;			        
		        default:
		            if(mButtons[mKeyPressed].getCurrentAnimationIndex() != mButtonAnimation)
		            {
		            	// only one animation per button
		            	mButtons[mKeyPressed].setAnimation( mButtonAnimation,-1,false);
		            }
		            break;
	        }
		}

		// Every button except the pressed one is returned to idle. For a pair, Math.abs(i-1) gives
		// the other button, so both reset together. All buttons are advanced each frame.
		for(int i=0 ; i<mButtons.length ; i++)
        {
			if(mKeyPressed != i)
			{
				if(mButtons[i].getCurrentAnimationIndex() != BUTTON_IDLE_ANIMATION)
				{
					mButtons[i].setAnimation( BUTTON_IDLE_ANIMATION, -1, false);
					if ( mButtons.length > 1)
					{
						// reset both buttons
						mButtons[Math.abs(i-1)].setAnimation( BUTTON_IDLE_ANIMATION, -1, false);
					}
				}
			}
			mButtons[i].logicUpdate(deltaTime);
		}
    }
    
    private void drawQuestions(Graphics graphics)
    {
    	// Two games show only the correct count, drawn with the score mark in the fail counter's
    	// place.
    	if (mMiniGameID == GameEngine.MG_FLY || mMiniGameID == GameEngine.MG_SPIT)
    	{
            mScoreMarkSpr.draw(graphics, mFailsMarkPosX, mFailsMarkPosY);
            drawNumbers(graphics, mCorrectAnswers,mFailsPosX,mFailsPosY , HUD_DIGITS);
    	}
    	else
		{
    		// Narrow screens move both counters and the score mark further left so they fit.
    		if (Toolkit.getScreenWidth() <132)
    		{
        		mFailMarkSpr.draw(graphics, mFailsMarkPosX, mFailsMarkPosY);    		
    	    	drawNumbers(graphics, mWrongAnswers,mFailsPosX-6,mFailsPosY ,HUD_DIGITS );
    	    	mScoreMarkSpr.draw(graphics, mScoreMarkX- 18,  mScoreMarkY);
    	    	drawNumbers(graphics, mCorrectAnswers,mScorePosX-24,mScorePosY ,HUD_DIGITS );
    		}
    		else
    		{
        		mFailMarkSpr.draw(graphics, mFailsMarkPosX, mFailsMarkPosY);    		
    	    	drawNumbers(graphics, mWrongAnswers,mFailsPosX,mFailsPosY ,HUD_DIGITS );
    	    	mScoreMarkSpr.draw(graphics, mScoreMarkX,  mScoreMarkY);
    	    	drawNumbers(graphics, mCorrectAnswers,mScorePosX,mScorePosY ,HUD_DIGITS );
    		}
		}
    }
    
    private void drawNumbers(Graphics graphics, int number, int x, int y, int digits )
    {
		// Splits the number into decimal digits; anything above four digits wraps, for example
		// 12345 shows as 2345 with four digits.
		int n = number;
		int gap = 0;
		// Screens narrower than 128 pixels shift the row left and add a one-pixel gap between
		// digits.
		if (Toolkit.getScreenWidth() < 128)
		{
			x-=1 + (digits-2);
			gap = 1;
		}
		
		int thousands = n / 1000;
		n -= (thousands * 1000);
		int hundreds = n/100;
		n-=(hundreds*100);
		int tens = n/10;
		n-=(tens*10);
		int units = n;

    	// Only the lowest digits places are drawn; with 3 digits, 1234 shows as 234.
    	if (digits > 3)
    	{
			mNumbersSpr.setAnimationFrame(thousands);
			mNumbersSpr.draw(graphics, x, y);
			x+=mNumbersSpr.getWidth() + gap;
    	}
    	
    	if (digits > 2)
    	{
			mNumbersSpr.setAnimationFrame(hundreds);
			mNumbersSpr.draw(graphics, x, y);
			x+=mNumbersSpr.getWidth() + gap;
    	}
        
        mNumbersSpr.setAnimationFrame(tens);
		mNumbersSpr.draw(graphics, x, y);
		x+=mNumbersSpr.getWidth() + gap;
        
        mNumbersSpr.setAnimationFrame(units);
		mNumbersSpr.draw(graphics, x, y);
    }

    /**
     * Draws the HUD on the screen. Defines the message location, draws the clock
     * if needed and shows the score at the top of the screen.
     * 
     * @param graphics the current canvas graphics content
     */
    protected void drawHud(Graphics graphics) 
    {
    	// Draws, in order: counters, clock, answer confirmation, particles, countdown and help
    	// arrow, so each is drawn over the ones before it.
    	drawQuestions(graphics);
        
        // Only timed games show the clock.
        if(mMaxTime > INFINITE_TIME)
        {
            drawClock(graphics, mTimeLeft, mMaxTime);
        }        
        
        // The confirmation shows the correct sprite after a positive score change and the wrong
        // sprite otherwise.
        if(mHudConfirmationTicks>0)
        {
            if(mScoreIncrements> 0){
                mCorrectSprite.draw(graphics,mHudConfirmationPosX ,mHudConfirmationPosY);
            }else{
                mWrongSprite.draw(graphics,mHudConfirmationPosX ,mHudConfirmationPosY);
            }
        }

        // draw particles
	   for (int i=0 ; i < MAX_PARTICLES ; i++)
        {
        	if (mParticleSprites[i].isFinishedAnimation() == false)
        	{
        		mParticleSprites[i].draw(graphics, mParticleSprites[i].x, mParticleSprites[i].y);
        	}	      	
        }

	   if(GameEngine.sintable!=null)
	   {
	    for (int i=0 ; i < MAX_STARPARTICLES ; i++)
        {
        	if (mParticleStarSprites[i].isFinishedAnimation() == false)
        	{
        		// Each star moves outward along its angle by cos or sin times its timer, shifted
        		// down 10 bits, then scaled by screen width over 750 so the spread fits the
        		// display.
        		int px = GameEngine.trigon_cos(mParticleStarSprites[i].angle); 
        		int py = GameEngine.trigon_sin(mParticleStarSprites[i].angle);
        		px *=mParticleStarSprites[i].timer;
        		px >>=10;//1024
        		py *=mParticleStarSprites[i].timer;
        		py >>=10;//1024

        		// scale the distance to the screen width
        		px = px * mFullCanvasWidth / 750;
        		py = py* mFullCanvasWidth / 750;
        		px += mParticleStarSprites[i].x;
        		py += mParticleStarSprites[i].y;
        		
        		mParticleStarSprites[i].draw(graphics, px ,py);
        	}	      	
        }
	   }
        
        // The countdown is drawn centered on the screen; the numbers appear only after the lines
        // finish, as in logicUpdate.
        if (mState[mGameMode] == STATE_DESCRIPTION)
        {
			mCountdownLines.draw(graphics, Toolkit.getScreenWidth() >> 1, Toolkit.getScreenHeight() >> 1);
			mCountdownGears.draw(graphics, Toolkit.getScreenWidth() >> 1, Toolkit.getScreenHeight() >> 1);
			if (mCountdownLines.isFinishedAnimation())
			{
				mCountdownNumbers.draw(graphics, mFullCanvasWidth >> 1, mFullCanvasHeight >> 1);
			}
        }   
        
		// After ten seconds without input, an arrow bounces next to an area as wide as the help
		// softkey text plus 24 pixels.
		if (mTimeToHelp > TIME_FOR_10_SEC && mState[GAME_MODE_PLAY] < STATE_TIME_OUT)
		{
			int w = smFont.stringWidth(mHelpSoftKey) + 24;
			graphics.setClip(0,0,Toolkit.getScreenWidth(),Toolkit.getScreenHeight());				
			MenuObject.smScrollLeftAnimations.draw(graphics, MenuObject.smScrollLeftAnimations.getPivotX() + w - (mArrowY >> 12),  (Toolkit.getScreenHeight() - (MenuObject.smScrollLeftAnimations.getPivotY() << 1))); 
		}
    }
    
    protected void drawClock(Graphics graphics, int timeLeft, int totalTime) 
    {
    	// The empty bar is drawn in full, then the full bar is clipped to the share of time left:
    	// a 60-pixel bar with 15000 of 30000 ms left shows 30 pixels.
    	final int barWidth = mTimerBarSpr[TIMER_EMPTY].getWidth();  
    	mTimerSpr.draw(graphics, mTimerBoxX, mTimerBoxY);
        mTimerBarSpr[TIMER_EMPTY].draw(graphics,mTimerBarBoxX,mTimerBarBoxY);
        // clip the full bar to the remaining time
        graphics.setClip(mTimerBarBoxX, mTimerBarBoxY, (barWidth*timeLeft)/totalTime,mTimerBarSpr[TIMER_EMPTY].getHeight());
        // The clip is restored afterwards so later HUD elements are not cut.
        mTimerBarSpr[TIMER_FULL].draw(graphics,mTimerBarBoxX,mTimerBarBoxY);
        graphics.setClip(0, 0, mFullCanvasWidth, mFullCanvasHeight);
    }

    /**
     * Checks whether the question id is in the recent questions cache
     */
    protected boolean isPreviouslyAnswered(int id)
    {
    	// Linear search of the six-entry recent-question cache; -1 marks an unused entry.
    	for(int i=0; i<mLastQuestions.length; i++)
        {
            if(id == mLastQuestions[i]) return true;
        }
        return false;
    }
    
// *************************************************************************************************
// PRIVATE FUNCTIONS: USED INTERNALLY
// *************************************************************************************************
    
    /**
     * Initialise hud elements: clock, answers sprite and score.
     */
    private void initializeHud() {

        // Puts the HUD back in its idle state: no buttons, no watch icon, no pressed key, and the
        // confirmation off screen and already expired.
        mDrawButtons = false;
        mDrawWatchIcon = false;
        mKeyPressed = -1;
        mDifficulty = 0;
        mHudConfirmationPosX = -100;
        mHudConfirmationPosY = -100;
        mHudConfirmationTicks = -1;

        // The background tile is loaded only when missing, so it is kept between runs; the other
        // HUD sprites are reloaded each time.
        if (mBackground == null)
        {
            mBackground = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NOTEBOOK), false);
        }
        mNoteBook = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NOTEBOOK0), false);
        mTimerSpr  = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_TIMER_ICON), true); 
        
        mTimerBarSpr = new SpriteObject[2];
        mTimerBarSpr[TIMER_EMPTY] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_TIMER_EMPTY), false);
        mTimerBarSpr[TIMER_FULL] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_TIMER_FULL), true); 
        mWatchIcon = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_WATCH_ICON),true);
        
        mNumbersSpr = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NUMBERS), false);
        mScoreMarkSpr = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_HUD_CORRECT), false);
        mFailMarkSpr = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_HUD_FALSE), false);
        mCountdownNumbers = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_COUNTDOWN), false);
        mCountdownGears = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_GEARS), true);
        mCountdownLines = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_LINES), false);
        
        for (int i=0 ; i < MAX_PARTICLES ; i++)
        {        	
        	mParticleSprites[i] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_PARTICLES), false); 
        }
        // Star particles are created only with a sine table, which is why logicUpdate, drawHud and
        // destroy check for the table or for null.
        if(GameEngine.sintable!=null)
        {
        	for (int i=0 ; i < MAX_STARPARTICLES ; i++)
	        {        	
	        	mParticleStarSprites[i] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_PARTICLES), false); 
	        }
        }
        
        // Must come last, because it reads the notebook, timer, number and mark sprites loaded
        // above.
        screenSizeChanged();
    }

    /**
     * Draws the mini-game icon and name, optionally followed by the last test score.
     * 
     * @return the vertical position below the drawn content.
     */
    private int drawMGIcon(Graphics graphics, int y, boolean showLastTestScore)
    {
        // Draws the icon and wrapped name centered in the frame and returns the y just below the
        // content, with 6 pixels of spacing.
        if (mMiniGameIcon != null)
        {
            mMiniGameIcon.draw(graphics, mCanvasX + (mCanvasWidth >> 1), y + (mMiniGameIcon.getHeight() >> 1));
            y += mMiniGameIcon.getHeight() + 6;
        }
        drawText(graphics, mSplitMinigameName, smFont, mCanvasX + (mCanvasWidth >> 1), y, Graphics.HCENTER|Graphics.TOP);
        // ypos follows the name, but the return adds one more text row, so callers get the same
        // spacing whether or not the score line is drawn.
        int ypos = y + (smFont.getHeight() * mSplitMinigameName.length + 6);
        if (showLastTestScore)
        {
            // The last test score is the last entry before the first -1 in the current test's
            // history, or 0 when the history is empty.
            int lastScore = 0;
            int[] scores = GameEngine.mCurrentMiniGameTestScoresPer[GameEngine.mTestModeIndex - 1];
            for (int i = 0; i < scores.length && scores[i] != -1; i++)
            {
                lastScore = scores[i];
            }
            smFont.drawString(graphics,
                    Toolkit.getText(429) + ": " + lastScore + "%",
                    mCanvasX + (mCanvasWidth >> 1), ypos, Graphics.HCENTER|Graphics.TOP);
        }
        return ypos + smFont.getHeight() + 6;
    }

    /**
     * Draws the category icons of the test, optionally with an arrow over the current one.
     * 
     * @return the vertical position below the icons.
     */
    private int drawTestIconList(Graphics graphics, int y, boolean showArrow)
    {
        // Four category icons, each an icon width plus one pixel apart, form a centered row. With
        // showArrow, a down arrow above the current test's icon pushes the row down.
        int iconStep = GameEngine.mIconCategories[0].getWidth() + 1;
        int x = mCanvasX + ((mCanvasWidth - (iconStep << 2)) >> 1) + GameEngine.mIconCategories[0].getPivotX();
        int iconY = y + (GameEngine.mIconCategories[0].getHeight() >> 1);
        // The icon row is moved to one arrow height below the arrow so the arrow points at it.
        if (showArrow)
        {
            int arrowY = iconY - MenuObject.smScrollDownAnimations.getHeight();
            MenuObject.smScrollDownAnimations.draw(graphics, x + iconStep * (GameEngine.mTestModeIndex - 1), arrowY);
            iconY = arrowY + (MenuObject.smScrollDownAnimations.getHeight() << 1);
        }
        for (int f = 0; f < GameEngine.NUMBER_OF_CATEGORIES; f++)
        {
            GameEngine.mIconCategories[f].draw(graphics, x + iconStep * f, iconY);
        }
        return iconY + GameEngine.mIconCategories[0].getHeight();
    }
    
// *************************************************************************************************
// SCORING
// *************************************************************************************************	    

    /**
     * Function to project the balanced 0-100 score depending on each minigame
     */
    private int getBalancedScore(int s)
    {
    	// Maps a raw score onto 0-100 using this game's four thresholds. With thresholds
    	// 100,150,175,200: 80 gives 80*25/100 = 20, 120 gives (120-100)*25/50+25 = 35, and 250
    	// gives (250-175)*25/25+75 = 150, since the last band has no upper limit.
    	int minigameNumberInTest = mMiniGameID;

	    int roundScore;
	    // Zero and negative scores give 0, which keeps the division in the first band away from
	    // negative results.
	    if( s <= 0) 
			roundScore = 0;
		else if(s<=FUNCTION_DISCRETIZATION[minigameNumberInTest*4])
			roundScore = s * 25 / FUNCTION_DISCRETIZATION[minigameNumberInTest*4];
		else if(s<=FUNCTION_DISCRETIZATION[minigameNumberInTest*4+1])
		{
			// Each middle band adds 25 for every full band below it and interpolates within its
			// own band using integer division, which rounds down.
			roundScore = s - FUNCTION_DISCRETIZATION[minigameNumberInTest*4];
			roundScore *= 25;
			roundScore /= (FUNCTION_DISCRETIZATION[minigameNumberInTest*4+1] - FUNCTION_DISCRETIZATION[minigameNumberInTest*4]);
			roundScore += 25;
		}
		else if(s<=FUNCTION_DISCRETIZATION[minigameNumberInTest*4+2])
		{
			roundScore = s - FUNCTION_DISCRETIZATION[minigameNumberInTest*4+1];
			roundScore *= 25;
			roundScore /= (FUNCTION_DISCRETIZATION[minigameNumberInTest*4+2] - FUNCTION_DISCRETIZATION[minigameNumberInTest*4+1]);
			roundScore += 50;
		}
		else
		{		
			// Scores above the third threshold are extended with the slope of the last band, so
			// results can pass 100; drawGraphicStatics draws them at 100.
			roundScore = s - FUNCTION_DISCRETIZATION[minigameNumberInTest*4+2];
			roundScore *= 25;
			roundScore /= (FUNCTION_DISCRETIZATION[minigameNumberInTest*4+3] - FUNCTION_DISCRETIZATION[minigameNumberInTest*4+2]);
			roundScore += 75;			   	
		}
	    
		return roundScore;       	
    }
    
    /**
     * Returns the track that matches the current state: results music (test or normal), gold or
     * other medal music, or otherwise the menu music.
     */
    public int updateMusic() 
    {
    	int musicId;
		if(mState[mGameMode]==STATE_RESULTS)
		{
			if(GameEngine.mRunningTestMode)
			{
				musicId = ResourceIDs.RID_SND_ENDTEST;	
			}
			else
			{
				musicId = ResourceIDs.RID_SND_RESULTS;	
			}
		}
		else if(mState[mGameMode]==STATE_SHOW_MEDAL)
		{
			if(mMedalCat == MEDAL_GOLD)
			{
				musicId = ResourceIDs.RID_SND_GOLDMEDAL;
			}
			else
			{
				musicId = ResourceIDs.RID_SND_MEDAL;
			}
		}
		else
		{
			// For menu music the flag is set so STATE_START does not start the track again.
			mMusicPlaying = true;
			musicId = ResourceIDs.RID_SND_MENUS;
		}

		return musicId; 
    }
 }
