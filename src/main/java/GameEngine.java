/*
 * Runs one play session of the mini-game collection and presents the test and practice statistics.
 * gameInit picks a regular mini game, a four-game test, the stupid test or a statistics screen,
 * and miniGameQuerys builds the mini game into the shared static mCurrentMiniGame. Each frame the
 * host calls logicUpdate and then doDraw. These drive a small state machine: loading, game, popup
 * text box, loading the next test game, and the two statistics screens. The popup and the soft
 * keys are rebuilt through shared flags. keyEventOccurred and pointerEventOccurred route input to
 * the popup, the mini game or the statistics selection. gameDestroy ends the session. The file
 * also holds the fixed-point trigonometry tables and a text-scrolling helper.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameEngine {
	
	// Event codes to notify application	
	public static final int EVENT_NONE 		= 0x00;
	public static final int EVENT_PAUSED 	= 0x01;
	public static final int EVENT_COMPLETED = 0x02;	
	
	// Key Bitmasks for a game
	public static final int KEY_LEFT_MASK 	= 0x01;
	public static final int KEY_RIGHT_MASK 	= 0x02;
	public static final int KEY_UP_MASK 	= 0x04;
	public static final int KEY_DOWN_MASK 	= 0x08;
	public static final int KEY_ACTION_MASK = 0x10;
	
	// Game Modes
	public static final int GAMEMODE_PRACTICE  	= 0;
	public static final int GAMEMODE_CHALLENGE 	= 1;
	
	/**
	 * Mini game ids index MINIGAME_NAMES, MINIGAME_ICONS and the per-game arrays. Grid ids follow
	 * category*MINIGAMES_PER_CATEGORY + slot, so ids 0-5 are the perception slots, 6-11 memory,
	 * 12-17 spatial and 18-23 logic.
	 */
	public static final int MG_STROOP 			= 0;
	public static final int MG_WORD 			= 1;
	public static final int MG_FIND_ANIMAL 		= 2;
	public static final int MG_ANT 				= 3;
	public static final int MG_FLOCK 			= 4;
	public static final int MG_MIRROR 			= 5;
	public static final int MG_FROGS 			= 6;
	public static final int MG_ELEPHANT 		= 7;
	public static final int MG_MUSIC 			= 8;
	public static final int MG_BEAR 			= 9;
	public static final int MG_MORE 			= 10;
	public static final int MG_MATCH 			= 11;
	public static final int MG_LADYBUG 			= 12;
	public static final int MG_FRUITS 			= 13;
	public static final int MG_FLY 				= 14;
	public static final int MG_KEY 				= 15;
	public static final int MG_STARS 			= 16;
	public static final int MG_SPIT 			= 17;
	public static final int MG_SPIDER 			= 18;
	public static final int MG_BIRD 			= 19;
	public static final int MG_TREES 			= 20;
	public static final int MG_CHEESE 			= 21;
	public static final int MG_NUT 				= 22;
	public static final int MG_MAMMAL 			= 23;
	
	/**
	 * Lies outside the 4x6 grid (4*6 = 24 grid ids, 0-23), so it has name and icon entries but no
	 * category scores or unlock flag.
	 */
	public static final int MG_STUPID_TEST 		= 24;	
	
	public static final int NUMBER_OF_CATEGORIES   = 4;
	public static final int MINIGAMES_PER_CATEGORY = 6;
	
	// Categories
	public static final int CAT_PERCEPTION          = 0;
	public static final int CAT_MEMORY      		= 1;
	public static final int CAT_SPATIAL   			= 2;
	public static final int CAT_LOGIC     			= 3;	

	public static final int MAX_PERCENTAGE  		= 100;
	
	/**
	 * Shared by all static helpers. It is set by miniGameQuerys with ACTION_CREATE_MG, or directly
	 * for the stupid test, and cleared in gameDestroy and between test games. Key, pointer and
	 * soft-key routing treat null as "no mini game running", which is how the statistics screens
	 * receive input.
	 */
	public static MiniGame 	mCurrentMiniGame;
	public int 		mMiniGameId;
	
	/**
	 * Indexed by grid id. Only the first slot of each category (ids 0, 6, 12, 18) starts unlocked.
	 * statsPracticeUpdate shows a locked message instead of scores for a locked entry.
	 */
	public static boolean[] mMiniGameUnlocked = {true,  false, false, false, false, false,
				 								 true,  false, false, false, false, false,
				 								 true,  false, false, false, false, false,
				 								 true,  false, false, false, false, false};
	
	/**
	 * One medal value per grid id, all starting at zero.
	 */
	public static int [] mMiniGameMedals   	   = {0,   0,     0,     0,     0,     0,
													  0,   0,     0,     0,     0,     0,
													  0,   0,     0,     0,     0,     0,
													  0,   0,     0,     0,     0,     0};
	
	/**
	 * Delay in milliseconds for popups created with needDelay. During the delay the box is neither
	 * drawn nor given keys, and only the pause soft key is offered.
	 */
	static final int POPUP_WAIT_TIME = 500;
	
	/**
	 * Remaining popup delay. GS_TEXT_BOX subtracts each frame's elapsed time, and the popup
	 * becomes active once this reaches zero or below.
	 */
	public static int 	mPopupWait;
	/**
	 * Raised by createTextBox. While it is set, logicUpdate moves into GS_TEXT_BOX. Once it turns
	 * false there, the box is destroyed and the previous state is restored.
	 */
	public static boolean    mShowPopup;
	public static boolean    mCleanScreen;
	/**
	 * Copied out of the mini game in gameDestroy before it is destroyed, so the results outlive
	 * the mini game object.
	 */
	public int         	mMiniGameScore;
	public int         	mMiniGameCorrectAnswers;
	public int         	mMiniGameWrongAnswers;

	public static boolean    mStartMusic;

	/**
	 * Bitmask of the KEY_*_MASK directions currently held down. It is cleared with the pending
	 * soft key in resetKeys.
	 */
	private int keys;
	
	/*  
	 *  Soft key pressed by the user,
	 *  or -1 if none is pending.
	 */
	private int           mPressedSK = -1;
	
	/**
	 * Static current state. mLastGameState keeps the state before the last change, so a popup can
	 * return to it and doDraw can keep drawing it underneath the box.
	 */
	public static int   mGameState; 
	private int            mLastGameState = -1;
	
	/**
	 * GS_TEST_LOAD_MG is the only public state. It covers the frames between two mini games of the
	 * four-game test.
	 */
	private static final int GS_NONE           		= -1;
	private static final int GS_LOADING        		=  0;
	private static final int GS_GAME       			=  1;
	private static final int GS_TEXT_BOX 			=  2;
	public 	 static final int GS_TEST_LOAD_MG 		=  3;
	private  static final int GS_STATISTICS_TEST   	=  4;
	private  static final int GS_STATISTICS_PRACTICE 	=  5;
	
	/**
	 * Advances by 10 on each GS_TEST_LOAD_MG frame. At 10 the old game is destroyed, at 50 the
	 * next one is created, and at 100 play resumes. The value is also the progress passed to the
	 * loading screen.
	 */
	private int 	mTestLoadSteps = 0;

	/**
	 * The single popup, shared statically. createTextBox replaces it and destroyTextBox releases
	 * it.
	 */
	private static MenuObject  mTextBox;

	private ImageFont gameFont;
	
	public boolean mCheatsEnabled;
	
	/**
	 * Deferred request for updateSoftKeys. logicUpdate consumes it once per frame, so several
	 * state changes within a frame refresh the soft keys only once.
	 */
	private static boolean mUpdateSoftKeys;
	
	/**
	 * Both flags start true and are cleared after the first run of their mode. On that first run
	 * an intro popup is shown, and test mode also uses a fixed game sequence.
	 */
	public static boolean mFirstTimeStupidTest = true;
	public static boolean mFirstTimeTestMode = true;	
	
	/**
	 * The four mini game ids of the current test, one per category in the order perception,
	 * memory, spatial, logic.
	 */
	private int mTestModeSequenceId[] = {0,0,0,0};
	
	
	public static boolean mRunningTestMode = false; // Running test mode
	/**
	 * Once gameInit creates the first game, this is 1. A finished game leads to another load only
	 * while it is below 4, so exactly four games run per test.
	 */
	public static int mTestModeIndex = 0;		// Index in the test mode sequence of
											// the next of the 4 mini games to load.
	public static int mTestModeMaxScore = 0;
	public static String mTestModeMaxScoreStr = "0%";
	
	public static int mHighScoresPlayerPos = 15;
	/**
	 * Fifteen descending reference scores, 95 down to 25 in steps of 5. mHighScoresStr holds the
	 * same values as text at the same indexes. mHighScoresIndexStr has sixteen rank labels, one
	 * more than there are scores.
	 */
	public static final int mHighScores[] = {	95, 90, 85, 80, 75,
												70, 65, 60, 55, 50,
												45, 40, 35, 30, 25 };
	public static final String mHighScoresStr[] = {	"95%", "90%", "85%", "80%", "75%", 
													"70%", "65%", "60%", "55%", "50%", 
													"45%", "40%", "35%", "30%", "25%" };
	public static final String mHighScoresIndexStr[] = {
									"1. ", "2. ",
									"3. ", "4. ", "5. ", "6. ", "7. ", "8. ",
									"9. ", "10. ", "11. ", "12. ", "13. ",
									"14. ", "15. ", "16. " };	
	
	public static boolean mRunningStupidTest = false;
	
	/**
	 * Set when gameInit opens a statistics screen. With no popup and no mini game, directional
	 * presses then move the statistics selection.
	 */
	public static boolean mShowingStatistics = false;
	
	/**
	 * Raised by any soft key while neither a popup nor a mini game takes it. The next
	 * statistics-state update returns EVENT_COMPLETED.
	 */
	public static boolean mExitStatistics = false;
	
	/**
	 * Large category icons loaded once in the constructor, indexed by category id and drawn on
	 * both statistics screens.
	 */
	public static SpriteObject [] mIconCategories = new SpriteObject[4];
	/**
	 * Built only when the practice statistics open, with one sprite per MINIGAME_ICONS entry
	 * indexed by mini game id. It is dropped when that screen is exited.
	 */
	public static SpriteObject [] mIconMiniGames;
	/**
	 * Thirty flags, matching the thirty ACHIEVEMENTS_NAMES entries, reset on every construction
	 * because the array is static.
	 */
	public static boolean [] achievementDone = new boolean[30];
	
	
	/**
	 * Milliseconds spent on the test statistics screen, used only to animate the highlight line.
	 */
	private int mStatisticsTimer;
	
	/**
	 * Brightness steps that rise to 248 and fall back. doDraw indexes it with (timer >> 6) % 16,
	 * so each step lasts 64 ms and a cycle 1024 ms. The halved value is added to every RGB channel
	 * of 0x606060: for example, 248 >> 1 = 0x7C gives 0xDCDCDC, and 8 >> 1 = 4 gives 0x646464.
	 */
	private int[] fakeSin = {8, 16, 32, 64, 128, 196, 224, 240, 248, 240, 224, 196, 128, 64, 32, 16};
	
	/**
	 * Keeps only menuFont, which becomes the font for statistics text and every mini game. It also
	 * loads the trigonometry tables and category icons, and resets the static score history.
	 */
	public GameEngine (ImageFont captionFont, ImageFont menuFont, ImageFont infoFont) {
		
		mCleanScreen = false;
		this.gameFont = menuFont;

			// Initialize the trigonometric table
		trigon_init ();
		
		// Score slots use -1 to mean empty, and slot 0 is a 0 baseline. getLastTest and
		// statsPracticeUpdate count entries up to the first -1 and subtract the baseline, and they
		// index slot count-1. The baseline keeps that index from becoming -1.
		for (int i = 0; i < mCurrentMiniGameScoresPer.length; i++) {
			for (int j = 0; j < mCurrentMiniGameScoresPer[i].length; j++) {
				for (int k = 0; k < mCurrentMiniGameScoresPer[i][j].length; k++) {
					mCurrentMiniGameScoresPer[i][j][k] = k == 0 ? 0 : -1;
				}
			}
		}
		
		// One row per category and one column per test. Column 0 is the 0 baseline and columns 1-4
		// hold up to four test results, so the graph starts every line at zero.
		for (int i = 0; i < mCurrentMiniGameTestScoresPer.length; i++) {
			for (int k = 0; k < mCurrentMiniGameTestScoresPer[i].length; k++) {
				mCurrentMiniGameTestScoresPer[i][k] = k == 0 ? 0 : -1;
			}
		}		
		
		mIconCategories[0] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.SPR_PERCEPTION_ICON_BIG), false);
		mIconCategories[1] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.SPR_MEMORY_ICON_BIG), false);
		mIconCategories[2] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.SPR_SPATIAL_ICON_BIG), false);
		mIconCategories[3] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.SPR_LOGIC_ICON_BIG), false);
		for(int i = 0; i < achievementDone.length; i++){
			achievementDone[i] = false;
		}
	}
	
	/**
	 * Second argument of miniGameQuerys: build the game, or only ask whether the id is known.
	 */
	public static final int ACTION_CREATE_MG = 1;
	public static final int ACTION_IS_AVAILABLE_MG = 2;
	
	/**
	 * Returns true for every id with a branch here, which is all of 0-24, and false for anything
	 * else. With ACTION_CREATE_MG it also replaces mCurrentMiniGame with a new instance. Some ids
	 * share a class with different construction values: MG_FLOCK and MG_MORE both build MiniMore,
	 * MG_MIRROR and MG_KEY build MiniKeys, MG_BEAR, MG_TREES and MG_NUT build MiniMaze, and
	 * MG_MATCH and MG_FRUITS build MiniFruits.
	 */
	public static boolean miniGameQuerys(int id, int action)
	{
		
		if (id == MG_STROOP)
		{
			if (action == ACTION_CREATE_MG)
			{
				mCurrentMiniGame = new MiniStroop(40000, -1);
			}
			return true;
		}
		else if (id == MG_WORD)
		{
			if (action == ACTION_CREATE_MG)
			{
				mCurrentMiniGame = new MiniWord(50000, -1);				
			}
			return true;
		}
		else if (id == MG_FIND_ANIMAL)
		{
			if (action == ACTION_CREATE_MG)
			{
				mCurrentMiniGame = new MiniAnimal(40000, -1);
			}
			return true;	
		}		
		else if (id == MG_ANT) 
		{
			if (action == ACTION_CREATE_MG)
			{
				mCurrentMiniGame = new MiniAnt(40000, -1);
			}
			return true;			
		}
		else if (id == MG_FLOCK)
		{
			if (action == ACTION_CREATE_MG)
			{
				mCurrentMiniGame = new MiniMore(40000, -1);		
			}			
			return true;
		}
		else if (id == MG_MIRROR)
		{
			if (action == ACTION_CREATE_MG)
			{
				mCurrentMiniGame = new MiniKeys(40000, -1);
			}
			return true;
		}
		else if (id == MG_FROGS)
		{
			if (action == ACTION_CREATE_MG)
			{
				mCurrentMiniGame = new MiniFrogs(40000, -1);
			}
			return true;		
		}
		else if (id == MG_ELEPHANT)
		{
			if (action == ACTION_CREATE_MG)
			{
				mCurrentMiniGame = new MiniElephant(40000, -1);
			}
			return true;
		}
		else if (id == MG_MUSIC)
		{
			if (action == ACTION_CREATE_MG)
			{
				mCurrentMiniGame = new MiniMusic(40000, -1);
			}
			return true;	
		}	
		else if (id == MG_BEAR) 
		{
			if (action == ACTION_CREATE_MG)
			{
				mCurrentMiniGame = new MiniMaze(45000, -1);
			}
			return true;	
		}
		else if (id == MG_TREES) 
		{
			if (action == ACTION_CREATE_MG)
			{
				mCurrentMiniGame = new MiniMaze(45000, -1);
			}
			return true;	
		}
		else if (id == MG_NUT) 
		{
			if (action == ACTION_CREATE_MG)
			{
				mCurrentMiniGame = new MiniMaze(45000, -1);
			}
			return true;	
		}		
		else if(id == MG_LADYBUG)
		{
			if (action == ACTION_CREATE_MG)
			{
				mCurrentMiniGame = new MiniBallLine(40000, -1);
			}
			return true;
		}
		else if (id == MG_MORE)
		{
			if (action == ACTION_CREATE_MG)
			{
				mCurrentMiniGame = new MiniMore(40000, -1);
			}
			return true;
		}	
		else if(id == MG_MATCH)
		{
			if (action == ACTION_CREATE_MG)
			{
				mCurrentMiniGame = new MiniFruits(40000, -1);
			}
			return true;
		}
		else if(id == MG_CHEESE )
		{
			if (action == ACTION_CREATE_MG)
			{
				mCurrentMiniGame = new MiniCheese(60000, -1);
			}
			return true;
		}
		else if(id == MG_MAMMAL)
		{
			if (action == ACTION_CREATE_MG)
			{
				mCurrentMiniGame = new MiniLogicMammals(60000, -1);
			}
			return true;
		}		
		else if (id == MG_FRUITS)
		{
			if (action == ACTION_CREATE_MG)
			{
				mCurrentMiniGame = new MiniFruits(30000, -1);
			}
			return true;
		}
		else if(id == MG_FLY)
		{
			if (action == ACTION_CREATE_MG)
			{
				mCurrentMiniGame = new MiniChamaleon(40000, -1);
			}
			return true;
		}
		else if (id == MG_KEY)
		{
			if (action == ACTION_CREATE_MG)
			{
				mCurrentMiniGame = new MiniKeys(40000, -1);
			}
			return true;
		}
		else if(id == MG_STARS)
		{
			if (action == ACTION_CREATE_MG)
			{
				mCurrentMiniGame = new MiniStars(40000, -1);
			}
			return true;
		}
	   else if(id == MG_SPIT)
		{
			if (action == ACTION_CREATE_MG)
			{
				mCurrentMiniGame = new MiniSpit(40000, -1);
			}
			return true;
		}	
		else if(id == MG_SPIDER)
		{
			if (action == ACTION_CREATE_MG)
			{
				mCurrentMiniGame = new MiniSpider(40000, -1);
			}
			return true;
		}	
		else if(id == MG_BIRD)
		{
			if (action == ACTION_CREATE_MG)
			{
				mCurrentMiniGame = new MiniBird(40000, -1);
			}
			return true;
		}
		else if (id == MG_STUPID_TEST)
		{			// The stupid test is created only in gameInit()
			return true;	
		}
		return false;
	}
	
	/**
	 * Text ids passed to Toolkit.getText, indexed by mini game id. The 25th entry belongs to
	 * MG_STUPID_TEST.
	 */
	public static final int [] MINIGAME_NAMES = 
	{
		66,
		67,
		68,
		69,
		70,
		71,
		72,
		73,
		74,
		75,
		76,
		77,
		78,
		79,
		80,
		81,
		82,
		83,
		84,
		85,
		86,
		87,
		88,
		89,
		57
	};

	/**
	 * Icon resource ids in mini game id order. gameInit copies one into mCurrentMiniGameIconId,
	 * and the practice statistics load all 25.
	 */
	public static final int [] MINIGAME_ICONS = 
	{
		ResourceIDs.SPR_STROOP_ICON_BIG,
		ResourceIDs.SPR_WORD_IS_PRESENT_ICON_BIG,
		ResourceIDs.SPR_FIND_THE_ANIMAL_ICON_BIG,
		ResourceIDs.SPR_EAT_THE_ANT_ICON_BIG,
		ResourceIDs.SPR_FLOCK_COUNT_ICON_BIG,
		ResourceIDs.SPR_MIRROR_IMAGE_ICON_BIG,
		ResourceIDs.SPR_SINGING_FROGS_ICON_BIG,
		ResourceIDs.SPR_ELEPHANT_MEMORY_ICON_BIG,
		ResourceIDs.SPR_MUSIC_WALK_ICON_BIG,
		ResourceIDs.SPR_HUNGRY_BEAR_ICON_BIG,
		ResourceIDs.SPR_MORE_THAN_BEFORE_ICON_BIG,
		ResourceIDs.SPR_MATCH_THE_FRUIT_ICON_BIG,
		ResourceIDs.SPR_CATCH_THE_LADYBUG_ICON_BIG,
		ResourceIDs.SPR_SAME_FRUIT_ICON_BIG,
		ResourceIDs.SPR_CHAMELEON_ICON_BIG,
		ResourceIDs.SPR_DOUBLE_SIDED_KEY_ICON_BIG,
		ResourceIDs.SPR_FALLING_STARS_ICON_BIG,
		ResourceIDs.SPR_SPIT_TO_EAT_ICON_BIG,
		ResourceIDs.SPR_TAKE_SPIDER_HOME_ICON_BIG,
		ResourceIDs.SPR_FEED_THE_BIRD_ICON_BIG,
		ResourceIDs.SPR_PLANT_TREES_ICON_BIG,
		ResourceIDs.SPR_EAT_ONE_CHEESE_ICON_BIG,
		ResourceIDs.SPR_NUT_EATER_ICON_BIG,
		ResourceIDs.SPR_LOGIC_MAMMAL_ICON_BIG,
		ResourceIDs.SPR_STUPIDITY_ICON_BIG
	};	
	
	// ACHIEVEMENTS SECTION
	public static final int [] ACHIEVEMENTS_NAMES = 
	{
		305, 306, 307, 308, 309, 310, 311, 312, 313, 314,
		315, 316, 317, 318, 319, 320, 321, 322, 323, 324,
		325, 326, 327, 328, 329, 330, 331, 332, 333, 334
	};
	
	
	/**
	 * Text ids indexed by mini game id, 25 entries including the stupid test. TITLES_ID below has
	 * only the 24 grid entries.
	 */
	public static final int [] MINIINSTRUCTIONS_ID =
	{
		131, 132, 133, 134, 135, 136, 137, 138, 139, 140,
		141, 142, 143, 144, 145, 146, 147, 148, 149, 150,
		151, 152, 153, 154, 156
	};
	
	public static final int [] INSTRUCTIONS_ID = 
	{
		107, 108, 109, 110, 111, 112, 113, 114, 115, 116,
		117, 118, 119, 120, 121, 122, 123, 124, 125, 126,
		127, 128, 129, 130, 155
	};
	
	public static final int [] TITLES_ID = 
	{
		66, 67, 68, 69, 70, 71, 72, 73, 74, 75,
		76, 77, 78, 79, 80, 81, 82, 83, 84, 85,
		86, 87, 88, 89
	};
	
	/**
	 * Refreshed whenever a mini game is selected, including each game loaded during a test.
	 */
	public static String mCurrentMiniGameName;
	public static int mCurrentMiniGameIconId;
	
	/**
	 * Practice history [category][slot in category][score slot], using the -1 / baseline scheme
	 * set up in the constructor. mCurrentMiniGameScoresMax holds the best percentage per game and
	 * drives the practice bar graph.
	 */
	public static int   [][][]mCurrentMiniGameScoresPer  = new int[4][6][5];
	public static int   [][]  mCurrentMiniGameScoresMax  = new int[4][6]; 
	public static int   [][]  mCurrentMiniGameTestScoresPer = new int[4][5]; 
	/**
	 * Static, so each statistics intro popup is shown once per run, not once per visit.
	 */
	public static boolean     popupStatisticsTestShowed = false;
	public static boolean     popupStatisticsPracticeShowed = false;
	
	public static	int mGeneralInt[];
	public static final int INT_FALSE = 0;
	public static final int INT_TRUE  = 1;
	
	/**
	 * Text cache for the open statistics screen. It has STR_STAT_TEST_COUNT entries on the test
	 * screen and STR_STAT_PRACTICE_COUNT on the practice screen. gameDestroy sets it to null so
	 * the next statistics visit rebuilds it in changeGameState.
	 */
	public static String mGeneralStr[];
	
	/**
	 * Test screen layout: 0 is the title, 1 the average, 2-5 the four category percentages and 6
	 * the help line, 7 entries in all.
	 */
	private static int STR_STAT_TEST_AVERAGE_TITLE   = 0;
	private static int STR_STAT_TEST_AVERAGE_VALUE = 1;
	
	// SCORES PER CATEGORY ID's
	private static int STR_STAT_TEST_SCORES_PER_FIRST      = 2;
	
	private static int STR_TEST_STATISTICS_HELP_TITLE  = 6;
	
	private static int STR_STAT_TEST_COUNT = 7; 
	
	// PRACTICE STATISTICS STRINGS
	private static final int STR_STAT_PRACTICE_CATEGORY_TITLE        = 0;
	private static final int STR_STAT_PRACTICE_MINIGAME_NAME         = 1;
	private static final int STR_STAT_PRACTICE_MINIGAME_SCORES_FIRST = 2;
	
	private static int STR_PRACTICE_STATISTICS_HELP_TITLE = 8;	
	
	private static final int STR_STAT_PRACTICE_COUNT = 9;
	
	/**
	 * Cleared when a test game starts loading and checked when loading ends. If it is set by then,
	 * a pause is scheduled as play resumes.
	 */
	public static boolean    mPausedWhileLoading;
	
	// Positions and sizes of the arrows on the statistics screens, used for pointer input
	private int mPointArrowX;
	private int	mPointArrowX1;
	private int	mPointArrowX2;
	private int mPointArrowY;
	private int mPointArrowY1;
	private int mPointArrowY2;
	
	/**
	 * Hit-box sizes come from the left-arrow sprite, and mPointArrowW1 is the up-arrow width. The
	 * up and down arrows reuse the left arrow's height.
	 */
	private int mPointArrowW;
	private int mPointArrowH;
	
	private int mPointArrowW1;
	private int mPointArrowH1;
	
	private int mPointPivotX1;
	private int mPointPivotX2;
	private int mPointPivotY1;
	private int mPointPivotY2;	
	
	/**
	 * Loaded only when mBackground is still null, so they persist across statistics visits once
	 * created.
	 */
	public SpriteObject mBackground;
	public SpriteObject mCategorieSelection;
	public SpriteObject mNoteBook;
	
	/**
	 * Drawable area inside the notebook on screen, derived from the notebook animation data in
	 * gameInit.
	 */
	public int mCanvasX;
	public int mCanvasY;
	public int mCanvasWidth;
	public int mCanvasHeight;
	
	/**
	 * Category index 0-3 on the practice screen, test column on the test screen, and game slot 0-5
	 * inside the category. Left and right update the category and the test index together,
	 * whichever screen is open.
	 */
	private int mStatisticsSelection;
	private int mStatisticsSelectionTest;
	private int mStatisticsSubSelection;
	
	/**
	 * Notebook centre: half the screen width, and half the height left above the soft-key area.
	 */
	int mNoteBookX; 
	int mNoteBookY; 
	
	/**
	 * Each table has 1 << (10 - 4) = 64 entries, one quadrant of the 256-step circle. trigon_atan
	 * compares (b << 10) / a with tantable, so tangents are stored multiplied by 1024.
	 */
	static final int TRIGONOMETRIC_PRECISSION = 10;
	
	public static short sintable[] ; // Sinus
	public static short costable[] ; // Cosinus
	public static short tantable[] ; // Tangent argument (first quadrant)
	
	// Scroll text engine state, one array for each scrolling text field.
	// The engine scrolls the text automatically and gives the X offset
	// at which the text has to be drawn.
	static int [] scrollTextSTE;
	static int [] formTitleSTE;
	static int [] formCathegoryTitleSTE;
	
	// Indexes in a scroll text engine array
	public static final int STE_AREA_SIZE 	=  0;
	public static final int STE_TEXT_SIZE 	=  1;
	public static final int STE_SIDE 		=  2;
	public static final int STE_POS  		=  3;
	public static final int STE_POSFP 		=  5;
	public static final int STE_PAUSE 		=  4;
	public static final int STE_VAR_SIZE  	=  6;
	
	/**
	 * game 12 selects the test modes (mode 0 is the four-game test, mode 2 the stupid test), and
	 * game 21 selects statistics (mode 0 is the test summary, mode 1 practice). Any other game is
	 * a category, with mode as the slot. For example, game 2 with mode 3 gives id 2*6+3 = 15.
	 */
	public void gameInit(int game, int mode) 
	{ 
		MiniGame.smFont = gameFont;
		
		// Both flags are reset so only the branch taken below can raise one again.
		mRunningTestMode  = false;
		mRunningStupidTest = false;
		
		// Test modes
		if (game == 12)
		{
			switch(mode)
			{
				// TEST GAME MODE
				case 0:
					mRunningTestMode = true;
					
					if (mFirstTimeTestMode == true)
					{
						// Fixed first sequence with one game from each category: 2 is in 0-5, 8 in
						// 6-11, 12 in 12-17 and 20 in 18-23.
						mTestModeSequenceId[0] = MG_FIND_ANIMAL;
						mTestModeSequenceId[1] = MG_MUSIC;
						mTestModeSequenceId[2] = MG_LADYBUG;
						mTestModeSequenceId[3] = MG_TREES;
					}
					else
					{
						// Draws one slot per category until all four ids report available. Using
						// &= keeps the result false once any id fails. Every grid id is known to
						// miniGameQuerys, so the first draw ends the loop whenever the ids fall in
						// 0-23.
						boolean isAvailable = false;
						while (isAvailable == false)
						{
							mTestModeSequenceId[0] = CAT_PERCEPTION*MINIGAMES_PER_CATEGORY + MiniGame.rnd(MINIGAMES_PER_CATEGORY);
							isAvailable = miniGameQuerys(mTestModeSequenceId[0], ACTION_IS_AVAILABLE_MG);
							mTestModeSequenceId[1] = CAT_MEMORY*MINIGAMES_PER_CATEGORY + MiniGame.rnd(MINIGAMES_PER_CATEGORY);
							isAvailable &= miniGameQuerys(mTestModeSequenceId[1], ACTION_IS_AVAILABLE_MG);
							mTestModeSequenceId[2] = CAT_SPATIAL*MINIGAMES_PER_CATEGORY + MiniGame.rnd(MINIGAMES_PER_CATEGORY);
							isAvailable &= miniGameQuerys(mTestModeSequenceId[2], ACTION_IS_AVAILABLE_MG);
							mTestModeSequenceId[3] = CAT_LOGIC*MINIGAMES_PER_CATEGORY + MiniGame.rnd(MINIGAMES_PER_CATEGORY);
							isAvailable &= miniGameQuerys(mTestModeSequenceId[3], ACTION_IS_AVAILABLE_MG);
						}
					}
					
					// Initialize the mini game properly
					mTestModeIndex = 0;
					mTestLoadSteps = 0;
					MiniGame.smFont = gameFont;
					mMiniGameId = mTestModeSequenceId[mTestModeIndex];
					MiniGame.mMiniGameID   = mMiniGameId;
					mCurrentMiniGameName   = Toolkit.getText(MINIGAME_NAMES[mMiniGameId]);
					mCurrentMiniGameIconId = MINIGAME_ICONS[mMiniGameId];
					
					miniGameQuerys(mMiniGameId, ACTION_CREATE_MG);
					mTestModeIndex++;
					// createTextBox raises mShowPopup, so the first logicUpdate enters GS_TEXT_BOX
					// and the intro is shown before the game runs.
					if (mFirstTimeTestMode)
					{
						createTextBox(162, 163, null, false);
						mFirstTimeTestMode = false;
					}
					break;
					// STUPID TEST GAME MODE
				case 2:
					mMiniGameId = MG_STUPID_TEST;
					MiniGame.mMiniGameID   = mMiniGameId;
					mCurrentMiniGameName   = Toolkit.getText(MINIGAME_NAMES[mMiniGameId]);
					mCurrentMiniGameIconId = MINIGAME_ICONS[mMiniGameId];
					
					// Built here because miniGameQuerys does not create the stupid test.
					mCurrentMiniGame = new StupidTest(-1, 15);
					
					if (mFirstTimeStupidTest)
					{
						createTextBox(160, 161, null, false);
						mFirstTimeStupidTest = false;
					}
					mRunningStupidTest = true;
					break;
			}
		}
		// Statistics screens
		else if(game == 21) 
		{
			mShowingStatistics = true;
			mExitStatistics = false;
			switch(mode)
			{
				case 0:
					// Summary
					mStatisticsSelectionTest = getLastTest();
					changeGameState(GS_STATISTICS_TEST);
					break;
				case 1:
					// Practice
					mIconMiniGames = new SpriteObject[MINIGAME_ICONS.length];
					for(int i =0; i< MINIGAME_ICONS.length; i++){
						mIconMiniGames[i] = new SpriteObject(SpriteObject.loadAnimation(MINIGAME_ICONS[i]), false);
					}
					mStatisticsSelection = 0;
					mStatisticsSubSelection = 0;
					// Skips unknown ids from slot 0 upward. Every grid id is known, so this stays
					// at slot 0.
					while (miniGameQuerys(mStatisticsSubSelection, ACTION_IS_AVAILABLE_MG) == false) { mStatisticsSubSelection++; }
					changeGameState(GS_STATISTICS_PRACTICE);
					break;
			}
			mNoteBookX = (Toolkit.getScreenWidth()  ) >> 1;
			mNoteBookY =(Toolkit.getScreenHeight() - Toolkit.getSoftKeyAreaHeight()) / 2;
			mCategorieSelection = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_CATEGORIE_SELECTION), true);
			
			if(mBackground == null)
			{
				mBackground 		= new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NOTEBOOK), false );
				mNoteBook			= new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NOTEBOOK0), false);
				
				// The notebook animation data supplies the canvas. Starting at the collision-box
				// offset, two shorts are skipped, then x, y, width and height are read, with x and
				// y relative to the notebook centre. For example, -100 and -80 with the notebook
				// at (120, 150) give a canvas origin of (20, 70).
				short animationData[] = mNoteBook.getCurrentAnimationData();
				int	  animationIndex  = mNoteBook.getCollisionBoxes();
				
				animationIndex+= 2;
				
				mCanvasX = animationData[animationIndex++] + mNoteBookX;
				mCanvasY = animationData[animationIndex++] + mNoteBookY;
				mCanvasWidth  =  animationData[animationIndex++] ;
				mCanvasHeight =  animationData[animationIndex++] ;				
					
			}						
		}
		else
		{
			// Normal play: the id comes from the category and slot, and the game is built
			// immediately.
			mMiniGameId = game * MINIGAMES_PER_CATEGORY + mode;
			MiniGame.mMiniGameID   = mMiniGameId;
			mCurrentMiniGameName   = Toolkit.getText(MINIGAME_NAMES[mMiniGameId]);
			mCurrentMiniGameIconId = MINIGAME_ICONS[mMiniGameId];
			
			// Create mini game
			miniGameQuerys(mMiniGameId, ACTION_CREATE_MG);
		}
	}

	/**
	 * Copies the results out before destroying the mini game. It always returns to GS_LOADING,
	 * which becomes GS_GAME on the next logicUpdate, and drops the statistics text cache.
	 */
	public void gameDestroy()
	{
		if (mCurrentMiniGame != null)
		{
			mMiniGameScore 			= mCurrentMiniGame.mScore;
			mMiniGameCorrectAnswers = mCurrentMiniGame.mCorrectAnswers;
			mMiniGameWrongAnswers   = mCurrentMiniGame.mWrongAnswers;

			destroyTextBox();
			mCurrentMiniGame.destroy();
			mCurrentMiniGame = null;
			mRunningStupidTest = false;
			mStartMusic = true;
		}
		changeGameState(GS_LOADING);
		mGeneralStr = null;
	}
	
	/*
	 * Changes the game state and updates the soft-keys.
	 */
	private void changeGameState (int state) {
		
		mLastGameState = mGameState;
		mGameState     = state;
		
		if (state == GS_TEST_LOAD_MG)
		{
			DCPack.mLoadingTimer    = 0;
			DCPack.mLoadingFinished = false;
		}
		else if (state == GS_STATISTICS_TEST && mGeneralStr == null)
		{
			mGeneralStr = new String[STR_STAT_TEST_COUNT];
			
			mGeneralStr[STR_STAT_TEST_AVERAGE_TITLE] = Toolkit.getText(430);
			mGeneralStr[STR_TEST_STATISTICS_HELP_TITLE] = Toolkit.getText(55);
			
			updateStatisticsFields();			
		}
		else if (state == GS_STATISTICS_PRACTICE && mGeneralStr == null)
		{
			mGeneralStr = new String[STR_STAT_PRACTICE_COUNT];
			statsPracticeUpdate();  // Must be called the first time the screen is entered.
		}
		
		// Arrow sizes and pivots are re-read on each statistics entry, because
		// pointerEventOccurred builds its hit boxes from them.
		if (state == GS_STATISTICS_TEST || state == GS_STATISTICS_PRACTICE)
		{
			// Arrow sizes and pivots for the pointer hits
			mPointArrowW  = MenuObject.smScrollLeftAnimations.getWidth();
			mPointArrowH  = MenuObject.smScrollLeftAnimations.getHeight();
			mPointArrowW1 = MenuObject.smScrollUpAnimations.getWidth();
			mPointPivotX1 = MenuObject.smScrollLeftAnimations.getPivotX();
			mPointPivotY1 = MenuObject.smScrollLeftAnimations.getPivotY();
			mPointPivotY2 = MenuObject.smScrollUpAnimations.getPivotY();
		}
		
		// Soft keys are refreshed on the next logicUpdate, not here.
		mUpdateSoftKeys = true;
	}
	
	/**
	 * Order matters. Leave loading first, then divert into a pending popup, refresh the soft keys
	 * for whatever state results, and handle the pause soft key before any state logic runs. The
	 * return value tells the caller whether to pause, finish or continue.
	 */
	public int logicUpdate (int timeElapsed) {
		
		if (mGameState == GS_LOADING) {
			
			changeGameState (GS_GAME);
			updateSoftKeys ();
			
		}
		
		if(	mShowPopup && mGameState != GS_TEXT_BOX ){
			changeGameState (GS_TEXT_BOX);
			// With a delay still running, the box stays hidden. The GS_TEXT_BOX branch shows it
			// later through updateSoftKeys.
			if(mPopupWait <= 0) mTextBox.setVisible ();
		}
		
		// Update the soft-keys if needed.
		if (mUpdateSoftKeys) {
			updateSoftKeys ();
			mUpdateSoftKeys = false;
		}
		
		// Process soft-key events.
		if (mPressedSK != -1) {
			
			// Make a local copy so that
			// reseting the keys won't affect
			// our local pressed sk.
			int localSK = mPressedSK;
			resetKeys ();
			
			if (localSK == SoftkeyIDs.SK_ID_PAUSE) 
			{
				return EVENT_PAUSED;
			}
		}
		
		switch(mGameState){
			
			case GS_GAME:
				mCurrentMiniGame.logicUpdate (timeElapsed);
				// Catches a popup the mini game raised during its own update in this frame.
				if( mShowPopup )
				{
					changeGameState (GS_TEXT_BOX);
					mTextBox.setVisible (); 
				}
				
				if (mCurrentMiniGame.mIsFinished) 
				{
					// Between test games: load the next one while fewer than four have been
					// created. Otherwise the session is complete.
					if (mRunningTestMode == true && mTestModeIndex < 4) 
					{
						// Load the next mini game of the test
						mPausedWhileLoading = false;
						changeGameState (GS_TEST_LOAD_MG);
						mTestLoadSteps = 0;
					}
					else 
					{
						return EVENT_COMPLETED;
					}
				}
				break;
				
			case GS_TEXT_BOX:
				// Counts the popup delay down. When it expires, updateSoftKeys puts the continue
				// soft key on the box and makes it visible. Only then does the box itself get
				// updates.
				if(mPopupWait > 0)
				{
					mPopupWait -= timeElapsed;
					if(mPopupWait <= 0) updateSoftKeys();
				}
				else
				{
					mTextBox.logicUpdate (timeElapsed);					
				}
				
				// destroyTextBox runs before the state is restored, so its soft-key refresh still
				// sees GS_TEXT_BOX. changeGameState then requests another refresh for the restored
				// state.
				if( !mShowPopup ){ 
					destroyTextBox();
					changeGameState (mLastGameState);
				}
				// Cleared on every text-box frame. While this flag is set, keyEventOccurred
				// ignores all input.
				MiniGame.bKeyEventFlag = false;
				break;
			case GS_TEST_LOAD_MG:
				{
					DCPack.mLoadingTimer += timeElapsed;
					if (mTestLoadSteps == 10) 
					{
						if (mCurrentMiniGame != null) 
						{
							mCurrentMiniGame.destroy();
							mCurrentMiniGame = null;
						}					
					} 
					else if (mTestLoadSteps == 50) 
					{
						if (mCurrentMiniGame == null) 
						{
							MiniGame.smFont = gameFont;
							mMiniGameId = mTestModeSequenceId[mTestModeIndex];
							MiniGame.mMiniGameID   = mMiniGameId;
							mCurrentMiniGameName   = Toolkit.getText(MINIGAME_NAMES[mMiniGameId]);
							mCurrentMiniGameIconId = MINIGAME_ICONS[mMiniGameId];
							
							miniGameQuerys(mMiniGameId, ACTION_CREATE_MG);
							mTestModeIndex++;
						}
					} 
					else if (mTestLoadSteps == 100) 
					{
						changeGameState (GS_GAME);
						// mPausedWhileLoading is cleared when loading starts. If it became true during
						// loading, a pause is scheduled as play begins.
						if (mPausedWhileLoading)
						{
							Game.mPauseEventScheduled = true;
							mPausedWhileLoading = false;
						}
					} 
					mTestLoadSteps += 10;
				}
				break;
			case GS_STATISTICS_TEST:
				// The title scrolls only if it is wider than the canvas. The intro popup appears
				// once per run, and a soft key sets mExitStatistics to leave.
				if(formTitleSTE != null)
				{
					scrollTextEngine(timeElapsed, formTitleSTE, true);
				}
				mStatisticsTimer += timeElapsed;
				if( !popupStatisticsTestShowed ){
					createTextBox(166, 167, null, false);
					popupStatisticsTestShowed = true;
				}
				if (mExitStatistics)
				{
					formTitleSTE = null;
					changeGameState (GS_GAME);
					return EVENT_COMPLETED;
				}
				break;
			case GS_STATISTICS_PRACTICE:
				if(formTitleSTE != null)
				{
					scrollTextEngine(timeElapsed, formTitleSTE, true);
				}
				if(scrollTextSTE != null)
				{
					scrollTextEngine(timeElapsed, scrollTextSTE, true);
				}
				if( formCathegoryTitleSTE != null ){
					scrollTextEngine(timeElapsed, formCathegoryTitleSTE, true);
				}
				
				if( !popupStatisticsPracticeShowed ){
					createTextBox(168, 169, null, false);
					popupStatisticsPracticeShowed = true;
				}
				// Releases the scroll engines and the per-game icons built for this screen before
				// reporting completion.
				if (mExitStatistics)
				{
					changeGameState (GS_GAME);
					scrollTextSTE = null;
					formTitleSTE = null;
					formCathegoryTitleSTE = null;
					mIconMiniGames = null;					
					return EVENT_COMPLETED;
				}				
				break;
		}
		
		return EVENT_NONE;
	}
	
	/**
	 * While the popup is up, the state underneath it is drawn and the box is painted last on top,
	 * once its delay is over.
	 */
	public void doDraw (Graphics g) 
	{
		int state = mGameState;
		
		if (mGameState == GS_TEXT_BOX) {
			state = mLastGameState;
		}
		
		switch (state)
		{
			case GS_GAME:
				if (mCurrentMiniGame != null) 
				{
					// Exceptions from the mini game's drawing are printed and swallowed, so the
					// frame still reaches the popup drawing below.
					try
					{
						mCurrentMiniGame.draw(g);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}				
				break;
			case GS_TEST_LOAD_MG:
				DCPack.drawLoadingScreen(g, null, mTestLoadSteps, 35);
				break;
			case GS_STATISTICS_TEST:
			{
				int initialCanvasY = mCanvasY;
				
				// Both loops run to <=, which draws one extra tile per axis to cover any
				// remainder. For example, a 240-pixel width with 64-pixel tiles gives 3 but draws
				// columns 0-3, covering 256 pixels.
				int tileColumns = Toolkit.getScreenWidth()/mBackground.getWidth();
				int tileRows = Toolkit.getScreenHeight()/mBackground.getHeight();
					
				for( int m = 0; m <= tileColumns; m++){
					for(int n = 0; n <= tileRows; n++){
						mBackground.draw(g,
								m*mBackground.getWidth(), 
								n*mBackground.getHeight());
					}
				}
								
				mNoteBook.draw(g, mNoteBookX, mNoteBookY);
				
				// The help line goes above the canvas only when the space above it exceeds the
				// font height plus 12.
				if( mCanvasY > gameFont.getHeight() + 12 ){
					int pos = mCanvasY - gameFont.getHeight()+1; 
					gameFont.drawString(g, mGeneralStr[STR_TEST_STATISTICS_HELP_TITLE], mCanvasX + (mCanvasWidth>>1), pos + 0, Graphics.HCENTER|Graphics.TOP);
				}
				
				int selectedTest = getLastTest();
				
				// Created lazily from the canvas and title widths. A title wider than the canvas
				// is drawn at the engine's offset under a clip, and one that fits is centred.
				if( formTitleSTE == null ){
					formTitleSTE = new int[STE_VAR_SIZE];
					formTitleSTE[STE_AREA_SIZE] = mCanvasWidth;
					formTitleSTE[STE_TEXT_SIZE] = gameFont.stringWidth(mGeneralStr[STR_STAT_TEST_AVERAGE_TITLE]);
				}
				
				if( formTitleSTE[STE_TEXT_SIZE] > formTitleSTE[STE_AREA_SIZE] ){
					g.setClip(mCanvasX,0, mCanvasWidth, mCanvasHeight);
					gameFont.drawString(g, mGeneralStr[STR_STAT_TEST_AVERAGE_TITLE], formTitleSTE[STE_POS] + mCanvasX, initialCanvasY, Graphics.LEFT|Graphics.TOP);
				}
				else{
					gameFont.drawString(g, mGeneralStr[STR_STAT_TEST_AVERAGE_TITLE], mCanvasX + (mCanvasWidth>>1), initialCanvasY + 0, Graphics.HCENTER|Graphics.TOP);						
				}					
				
				g.setClip(0, 0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight() );
				// Average value
				int listY = initialCanvasY + gameFont.getHeight();
				gameFont.drawString(g, mGeneralStr[STR_STAT_TEST_AVERAGE_VALUE], mCanvasX + (mCanvasWidth>>1), listY + 0, Graphics.HCENTER|Graphics.TOP);			
				
				int graphY = listY + (gameFont.getHeight() + 6);
				int lineHeight = 2;
				
				// Graph height: what is left of the canvas after the texts and the category icons
				int l = -1 + mCanvasHeight - (graphY - mCanvasY) - lineHeight - 6 - gameFont.getHeight()
						- mIconCategories[0].getHeight();
				
				// Side margin is the larger of 1/16 of the canvas and the arrow width plus 2. For
				// example, a 200-pixel canvas and a 10-pixel arrow give max(12, 12) = 12.
				int x = Math.max(mCanvasWidth >> 4, MenuObject.smScrollLeftAnimations.getWidth() + 2);
				// Arrows appear only when more than one test column exists. Their positions are
				// stored for pointerEventOccurred.
				if( getLastTest() > 0 ){
					mPointArrowX = mCanvasX + (MenuObject.smScrollArrowLeftSpace>>1);
					mPointArrowX1 = mCanvasX + mCanvasWidth - (MenuObject.smScrollArrowRightSpace>>1);
					mPointArrowY = graphY + (l >> 1) + 6;
					MenuObject.smScrollLeftAnimations.draw(g, mPointArrowX, mPointArrowY);
					MenuObject.smScrollRightAnimations.draw(g, mPointArrowX1, mPointArrowY);
				}
				
				g.setClip(mCanvasX, mCanvasY, mCanvasWidth, mCanvasHeight);
				
				// Draw dark frame of the graphs 						
				g.setColor(0x808080);
				// Vertical line
				g.fillRect(mCanvasX + x, graphY, lineHeight, l);
				// Horizontal line
				g.fillRect(mCanvasX + x, graphY + l, mCanvasWidth - (x<<1), lineHeight);
				
				// Columns 0-4 sit graphWidth/4 apart, from the left axis to the right end. For
				// example, a graphWidth of 160 puts test k at 40*k.
				int graphWidth = mCanvasWidth - (x<<1) - (lineHeight<<1);
				
				if( selectedTest > 0 ){
					// A vertical line at the selected test pulses grey using fakeSin.
					int sinVal = fakeSin[(mStatisticsTimer >> 6) % fakeSin.length] >> 1;
					g.setColor( 0x606060 + (sinVal + (sinVal << 8) + (sinVal << 16)) );
					g.drawLine(mCanvasX + x + lineHeight + mStatisticsSelectionTest * (graphWidth / 4), 
							graphY + l, 
							mCanvasX + x + lineHeight + mStatisticsSelectionTest * (graphWidth / 4), 
							graphY);
				}
				
				// Score lines of each category
				for(int j = 0; j < NUMBER_OF_CATEGORIES; j++){
					g.setColor( MiniGame.categoryColors[j] );
					int[] scores = mCurrentMiniGameTestScoresPer[j];
					for(int test = 0; test < 4; test++){
						int X1 = test * (graphWidth / 4);
						int score0 = scores[test];
						if( score0 > 100 ) score0 = 100;
						int Y1 = graphY + l - score0 * l / 100;
						
						int X2 = (test + 1) * (graphWidth / 4);
						int score1 = scores[test + 1];
						if( score1 > 100 ) score1 = 100;
						int Y2 = graphY + l - score1 * l / 100;
						
						if( scores[test + 1] != -1 )
							g.drawLine(mCanvasX + x + lineHeight + X1, Y1, mCanvasX + x + lineHeight + X2, Y2);
					}
				}
				
				// Points of the selected test
				for(int j = 0; j < NUMBER_OF_CATEGORIES; j++){
					g.setColor( MiniGame.categoryColors[j] );
					int score = mCurrentMiniGameTestScoresPer[j][mStatisticsSelectionTest];
					if( score > 100 ) score = 100;
					int Y1 = graphY + l - score * l / 100;
					int pointSize = 7;
					g.fillArc(mCanvasX + x + lineHeight + mStatisticsSelectionTest * (graphWidth / 4) - (pointSize>>1), 
								Y1 - (pointSize>>1),  
								pointSize,
								pointSize, 
								0,
								360);
				}

				listY = graphY + (l + 6 + lineHeight);
				
				g.setClip(0, 0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight());
				
				int matchIconsWidth = mIconCategories[0].getWidth();
				
				for(int i = 0; i < NUMBER_OF_CATEGORIES; i++)
				{					
					g.setColor(MiniGame.categoryColors[i]);
					// Four legend boxes of icon width with a 1-pixel gap, centred as a group. For
					// example, a 200-pixel canvas with 40-pixel icons gives 4*41 = 164, so the row
					// starts 18 pixels in.
					int offset = mCanvasX + ((mCanvasWidth - ((matchIconsWidth + 1) << 2)) >> 1);
					g.fillRect(offset + ((matchIconsWidth+1)*i), listY , matchIconsWidth , gameFont.getHeight()+1);
					gameFont.drawString(g, mGeneralStr[STR_STAT_TEST_SCORES_PER_FIRST + i], offset + ((matchIconsWidth+1)*i) + (matchIconsWidth>>1), listY+1, Graphics.HCENTER|Graphics.TOP);
				}
				
				// Category icons
				int iconsY = listY + (gameFont.getHeight() + 3);
				// Icons use the same 1-pixel spacing and centring as the legend, shifted by the
				// sprite pivot because sprites are drawn from their pivot.
				int iconStep = mIconCategories[0].getWidth() + 1;
				int iconX = mCanvasX + ((mCanvasWidth - (iconStep << 2)) >> 1) + mIconCategories[0].getPivotX();
				int iconY = iconsY + (mIconCategories[0].getHeight() >> 1);
				for(int i = 0; i < NUMBER_OF_CATEGORIES; i++)
				{
					mIconCategories[i].draw(g, iconX + iconStep * i, iconY);
				}
				break;
			}
			case GS_STATISTICS_PRACTICE:
			{
				int savedUpAnimation = -1;
				int savedDownAnimation = -1;
				
				// Arrow animations are reset while the popup is shown and restored after drawing
				if(mShowPopup && mPopupWait <=0)
				{
					if( MenuObject.smScrollUpAnimations.getCurrentAnimationIndex() != 0 ){
						savedUpAnimation = MenuObject.smScrollUpAnimations.getCurrentAnimationIndex();
						MenuObject.smScrollUpAnimations.setAnimation( 0,0 , true);
					}
					
					if( MenuObject.smScrollDownAnimations.getCurrentAnimationIndex() != 0 ){
						savedDownAnimation = MenuObject.smScrollDownAnimations.getCurrentAnimationIndex();
						MenuObject.smScrollDownAnimations.setAnimation( 0, 0 , true);
					}	
				}
				
				int initialCanvasY = mCanvasY;
				
				int tileColumns = Toolkit.getScreenWidth()/mBackground.getWidth();
				int tileRows = Toolkit.getScreenHeight()/mBackground.getHeight();
					
				for( int m = 0; m <= tileColumns; m++){
					for(int n = 0; n <= tileRows; n++){
						mBackground.draw(g,
								m*mBackground.getWidth(), 
								n*mBackground.getHeight());
					}
				}
								
				mNoteBook.draw(g, mNoteBookX, mNoteBookY);
				
				if( mCanvasY > gameFont.getHeight() + 12 ){
					int pos = mCanvasY - gameFont.getHeight()+1; 
					gameFont.drawString(g, mGeneralStr[STR_PRACTICE_STATISTICS_HELP_TITLE], mCanvasX + (mCanvasWidth>>1), pos + 0, Graphics.HCENTER|Graphics.TOP);
				}
				
				gameFont.drawString(g, mGeneralStr[STR_STAT_PRACTICE_CATEGORY_TITLE], mCanvasX + 6, initialCanvasY, Graphics.LEFT|Graphics.TOP);
				
				int listY = initialCanvasY + (gameFont.getHeight() + 6);
				
				// drawTestIconList returns the y below the category icon row, and one font height
				// is added for the name line.
				int btnsY = drawTestIconList(g, mStatisticsSelection, listY) + gameFont.getHeight();
				
				int lineHeight = 2;
				
				// Bar graph height: what is left of the canvas below btnsY after the axis line, a
				// 6-pixel gap and one line of text.
				int l = mCanvasHeight - (btnsY - initialCanvasY) - lineHeight - 6 - gameFont.getHeight();
				
				listY = btnsY - gameFont.getHeight();
				
				int margin = mCanvasWidth >> 4;
				
				g.setClip(0, 0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight());
				
				int selectedArea = mCanvasWidth - (margin<<1) - (lineHeight<<1);
				int x = 6 + mCanvasX + margin + lineHeight;
				
				// Grid id of the selected game, which indexes the icon, unlock and score arrays.
				int iMiniNum = mStatisticsSelection*MINIGAMES_PER_CATEGORY + mStatisticsSubSelection;
				
				int selectedIconY = listY + (MenuObject.smScrollUpAnimations.getHeight()>>1);
				
				// Up arrow, selected game icon and down arrow are stacked vertically. The arrow
				// positions are saved as pointer hit targets.
				if( mIconMiniGames != null ){
					
					mPointArrowX = mCanvasX + ((mIconMiniGames[iMiniNum].getWidth() + MenuObject.smScrollUpAnimations.getWidth())>>1);
					mPointArrowY1 = selectedIconY;
					MenuObject.smScrollUpAnimations.draw(g, mPointArrowX, mPointArrowY1);
					
					selectedIconY += (MenuObject.smScrollUpAnimations.getHeight()>>1) + (mIconMiniGames[iMiniNum].getHeight() >> 1) + 6;
					
					mIconMiniGames[iMiniNum].draw(g, x + (mIconMiniGames[iMiniNum].getPivotX()>>1), selectedIconY);
					
					x += 6;
					
					mPointArrowY2 = selectedIconY + ((mIconMiniGames[iMiniNum].getHeight()>>1) + (MenuObject.smScrollDownAnimations.getHeight()>>1) + 6);
					MenuObject.smScrollDownAnimations.draw(g, mPointArrowX, mPointArrowY2);
				}
				
				// The name and bars start right of an icon-width column, and the usable width
				// shrinks by the same amount.
				x+= mIconCategories[0].getWidth() ;
				selectedArea -= mIconCategories[0].getWidth(); 
				
				if( savedUpAnimation != -1 )
					MenuObject.smScrollUpAnimations.setAnimation(savedUpAnimation,0, true);
				
				if( savedDownAnimation != -1)
					MenuObject.smScrollDownAnimations.setAnimation(savedDownAnimation,0, true);
				
				listY+= gameFont.getHeight();					
				
				// draw name of the selected mini game
				if( formTitleSTE == null ){
					formTitleSTE = new int[STE_VAR_SIZE];						
				}
				// Area and text width are refreshed every frame because key presses null the
				// engine whenever the name changes.
				formTitleSTE[STE_AREA_SIZE] = selectedArea;
				formTitleSTE[STE_TEXT_SIZE] = gameFont.stringWidth(mGeneralStr[STR_STAT_PRACTICE_MINIGAME_NAME]);
					
				g.setClip(x,0, selectedArea, Toolkit.getScreenHeight());
				gameFont.drawString(g, mGeneralStr[STR_STAT_PRACTICE_MINIGAME_NAME], formTitleSTE[STE_POS] + x, listY - gameFont.getHeight(), Graphics.LEFT|Graphics.TOP);
				
				g.setClip(0, 0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight());
				
				// Six bars laid out every segmentWidth + 6 pixels. For example, a 150-pixel area
				// gives (150 - 42) / 6 = 18-pixel bars starting every 24 pixels.
				int segmentWidth = (selectedArea-(42))/6;
				
				// Base lines
				g.setColor(0x808080);
				g.fillRect(x-margin-lineHeight, listY, lineHeight, l );
				g.fillRect(x-margin-lineHeight, listY+l, selectedArea+margin, lineHeight);
				
				// Bar Graph
				for(int i = 0; i < 6; i++){
					if(i == mStatisticsSubSelection){
						g.setColor(MiniGame.categoryColors[mStatisticsSelection]);
					}
					else{ 
						g.setColor(0xa0a0a0);
					}
					int bottom = mCurrentMiniGameScoresMax[mStatisticsSelection][i];
					if( bottom > 100 ){ bottom = 100;}
						
					bottom = (bottom * l/100);
					if( bottom == 0 && mCurrentMiniGameScoresMax[mStatisticsSelection][i] > 0){
						bottom = 1;
					}
					g.fillRect(x + (6 + segmentWidth)*i, listY+l - bottom, segmentWidth, bottom);
				}
				
				int txtIndex = STR_STAT_PRACTICE_MINIGAME_SCORES_FIRST + mStatisticsSubSelection;
				int textWidth = gameFont.stringWidth(mGeneralStr[txtIndex]);
				
				// A score text wider than the area scrolls under a clip through scrollTextSTE and
				// ends the case early. A narrower one is centred below the graph.
				if(textWidth > selectedArea) {
					if( scrollTextSTE == null ){
						scrollTextSTE = new int[STE_VAR_SIZE];
					}
					scrollTextSTE[STE_AREA_SIZE] = selectedArea;
					scrollTextSTE[STE_TEXT_SIZE] = textWidth;
					g.setClip(x,0, selectedArea, Toolkit.getScreenHeight());
					gameFont.drawString(g, mGeneralStr[txtIndex], scrollTextSTE[STE_POS] + x, listY + l+ lineHeight + 3, Graphics.LEFT|Graphics.TOP);
					break;
				}
				gameFont.drawString(g, mGeneralStr[txtIndex], x + ((selectedArea - margin - lineHeight)>>1), listY + l+ lineHeight + 3, Graphics.HCENTER|Graphics.TOP);						
				break;
			}
		}
		// Drawn last, once the delay has passed, so the popup covers whatever state was drawn.
		if( mTextBox != null && mShowPopup && mPopupWait <=0){
			mTextBox.doDraw (g, 6, 6);
		}

	}
	
	/**
	 * With useSingleIcon fixed at 1, only the selected category icon is drawn, centred with its
	 * selection frame and flanked by arrows 6 pixels outside the frame. It returns the y below the
	 * row: listY + icon height + 6. For example, a 40-pixel icon centred at listY + 20 returns
	 * listY + 46.
	 */
	private int drawTestIconList(Graphics g, int selectedCategory, int listY){
		int x = 0;
		int useSingleIcon = 1;
		int selectedIconsHeight = (mIconCategories[0].getHeight() >> 1);
		int selectedIconsWidth = mIconCategories[0].getWidth() + 1;
		
		if(useSingleIcon == 0){
			// Draw all icons
			x = mCanvasX + (mCanvasWidth - (selectedIconsWidth << 2) >> 1) + mIconCategories[0].getPivotX();
		}
		else{
			// Draw one single icon
			x = mCanvasX + (mCanvasWidth >> 1);
		}
		
		// Draw Selectable items
		// --------------
		if(useSingleIcon == 0){
			// Draw all Icons
			for(int i = 0; i < NUMBER_OF_CATEGORIES; i++){
				mIconCategories[i].draw(g,x +  selectedIconsWidth * i, listY + selectedIconsHeight);
			}
			
			mPointArrowX1 = x - (mIconCategories[0].getWidth()>>1) - (MenuObject.smScrollLeftAnimations.getWidth()>>1) - 6;
			mPointArrowX2 = x + selectedIconsWidth * 3 + (mIconCategories[0].getWidth()>>1)+ (MenuObject.smScrollRightAnimations.getWidth()>>1) + 6;
			mPointArrowY  = listY + selectedIconsHeight;
			
			mCategorieSelection.draw(g,x +  selectedIconsWidth * selectedCategory, listY + selectedIconsHeight);			
			MenuObject.smScrollLeftAnimations.draw(g, mPointArrowX1, listY + selectedIconsHeight);
			MenuObject.smScrollRightAnimations.draw(g, mPointArrowX2, listY + selectedIconsHeight);
		}
		else{
			// Draw one single Icon
			mIconCategories[selectedCategory].draw(g,x, listY + selectedIconsHeight);
			mCategorieSelection.draw(g,x, listY + selectedIconsHeight);
			mPointArrowX1 = x - (mCategorieSelection.getWidth()>>1) - (MenuObject.smScrollLeftAnimations.getWidth()>>1) - 6;
			mPointArrowX2 = x + (mCategorieSelection.getWidth()>>1) + (MenuObject.smScrollRightAnimations.getWidth()>>1) + 6;
			mPointArrowY  = listY + selectedIconsHeight;
			MenuObject.smScrollLeftAnimations.draw(g, mPointArrowX1, listY + selectedIconsHeight);
			MenuObject.smScrollRightAnimations.draw(g, mPointArrowX2, listY + selectedIconsHeight);
		}
		listY += selectedIconsHeight + selectedIconsHeight + 6;
		return listY;
	}

	/***
	 * Gets the index of the last test that has scores in every category.
	 * A test with scores missing in some category is cleared.
	 * 
	 * @return Index of the last complete test.
	 */
	public static int getLastTest()
	{
		// Scans category 0 for the first -1 and steps back one to the last filled column. If any
		// category lacks that column, it is cleared in every category and one more step back is
		// taken. For example, [0,60,70,-1,-1] in category 0 with [0,50,-1,...] elsewhere clears
		// column 2 and returns 1. Column 0 must hold the baseline, or the index becomes -1.
		int lastnotEmpty = 0;
		boolean foundEmpty= false;
		
		int[] scores = mCurrentMiniGameTestScoresPer[0];
		
		while(foundEmpty == false && lastnotEmpty < scores.length )
		{
			if(scores[lastnotEmpty] == -1) 
				foundEmpty = true;
			else 
				lastnotEmpty++;
		}
		lastnotEmpty -= 1;
		boolean complete = true;
		for(int i = 0; i < mCurrentMiniGameTestScoresPer.length; i++ ){
			if( mCurrentMiniGameTestScoresPer[i][lastnotEmpty] == -1 ) complete = false;
		}
		
		if( complete == false ){
			for(int i = 0; i < mCurrentMiniGameTestScoresPer.length; i++ ){
				mCurrentMiniGameTestScoresPer[i][lastnotEmpty] = -1;
			}
			lastnotEmpty--;
		}
		
		return lastnotEmpty;
	}	
	
	/**
	 * The average is the integer sum of the four category scores in the selected column divided by
	 * 4: 80+60+70+50 = 260 gives "65%". Each category's own score becomes its legend text.
	 */
	public void updateStatisticsFields()
	{
		int sumTotal = 0;
		for(int i = 0; i < mCurrentMiniGameTestScoresPer.length; i++ ){
			sumTotal += mCurrentMiniGameTestScoresPer[i][mStatisticsSelectionTest];
		}
		sumTotal /=4;
		
		mGeneralStr[STR_STAT_TEST_AVERAGE_VALUE] = new StringBuffer().append(sumTotal).append("%").toString();			
		
		// Update Scores for each cathegory
		for(int i = 0; i< 4 ; i++)
		{
			String str = new StringBuffer().append("").append(mCurrentMiniGameTestScoresPer[i][mStatisticsSelectionTest]).toString();
			str = new StringBuffer().append(str).append("%").toString();
			mGeneralStr[STR_STAT_TEST_SCORES_PER_FIRST + i] =  str;
		}		
	}	
	
	/**
	 * Builds a new popup at full screen width and at most 60% of the screen height: a 320-pixel
	 * screen allows 192. textParam, when given, fills the text's parameter. With needDelay, the
	 * box waits POPUP_WAIT_TIME before it is shown or takes keys. It also requests a soft-key
	 * refresh.
	 */
	public static void createTextBox (int title, int id, String textParam, boolean needDelay) 
	{
		int w;
		int h;
		int maxH;
		String text;
		
		w    	 = Toolkit.getScreenWidth ();
		maxH	 = Toolkit.getScreenHeight ();		
		maxH     = (maxH*60)/100;
		
		// Create the popup
		mTextBox = new MenuObject ();
		mTextBox.setScreen (1, 2, 0);
		
		mTextBox.configSpeechBubble (true, true, true);
		mTextBox.setStyle (5);
		
		text = Toolkit.getText (id);
		
		if (textParam != null) 
		{
			text = Toolkit.replaceParameters (
				text, new String[] { textParam });
		}
		
		mTextBox.setItem (0, 1, text, null, 0);
		
		h  = mTextBox.getPreferredHeight (w, maxH);
		
		mTextBox.setSize (w, h);
				
		mShowPopup = true;
		if( needDelay ){
			mPopupWait = POPUP_WAIT_TIME;
		}
		else{
			mPopupWait = 0;
		}
		mUpdateSoftKeys = true;
	}
	
	/*
	 * Destroying a text box will also update the soft-keys
	 * according to the state of the game. 
	 */
	private void destroyTextBox () 
	{
		// Soft keys are refreshed before the box is released. This also runs when there is no box,
		// which playGame relies on.
		updateSoftKeys ();
		
		if (mTextBox != null) {
			mTextBox.destroyItem (0);
			mTextBox = null;
		}
	}
	
	/**
	 * Event 3 is a soft key, stored for logicUpdate and offered to the popup, then the mini game,
	 * or else used to leave statistics. Events 0 and 1 are press and release and set or clear
	 * direction bits. All input is dropped while MiniGame.bKeyEventFlag is set.
	 */
	public void keyEventOccurred (int key, int event) 
	{
		int gameAction;
		int keyMask = 0;
		
		if(MiniGame.bKeyEventFlag)
			return;
		
		if (event == 3) 
		{
			mPressedSK = key;

			if (mGameState != GS_TEST_LOAD_MG)
			{
				if(mShowPopup && mPopupWait <=0){
					mTextBox.keyEventOccurred (key, event);
				}
				else if (mCurrentMiniGame != null) {
					mCurrentMiniGame.keyEvent (key, event);
				}
				else {
					mExitStatistics = true;
				}
			}
		}
		else if(event == 0 || event == 1)
		{
			// Only the number-key actions 2, 4, 5, 6 and 8 map to mask bits. Other keys keep a
			// mask of 0 but are still forwarded.
			gameAction = Toolkit.getToolkitGameAction(key);
			
			if (mGameState == GS_TEST_LOAD_MG)
			{
				return;
			}
			
			switch (gameAction)
			{
				// Up
				case Canvas.KEY_NUM2:
					keyMask = KEY_UP_MASK;
					break;
				// Left
				case Canvas.KEY_NUM4:
					keyMask = KEY_LEFT_MASK;
					break;
				// Fire
				case Canvas.KEY_NUM5:
					keyMask = KEY_ACTION_MASK;
					break;
				// Right
				case Canvas.KEY_NUM6:
					keyMask = KEY_RIGHT_MASK;
					break;
				// Down
				case Canvas.KEY_NUM8:
					keyMask = KEY_DOWN_MASK;
					break;
			}
			
			if (event == 0)
			{
				keys |= keyMask;
								
				if(mShowPopup && mPopupWait <=0){
					mTextBox.keyEventOccurred (key, event);
				}
				else if(mCurrentMiniGame != null) 
				{
					mCurrentMiniGame.keyEvent(key, event);
				}
				else if (mShowingStatistics)
				{
					// Left steps the test column down (not below 0) and the category back with
					// wrap, (0+3)%4 = 3. Right steps the column up (not past getLastTest()) and
					// the category forward, 3 → 0. Both reset the slot, and the practice screen
					// also re-seeks an available slot and restarts the title scroll.
					if ((keyMask & KEY_LEFT_MASK) != 0)
					{
						mStatisticsSelectionTest--;
						if( mStatisticsSelectionTest < 0 ) mStatisticsSelectionTest = 0;
						mStatisticsSelection = (mStatisticsSelection + 3 ) % 4;
						mStatisticsSubSelection = 0;
						if( mGameState == GS_STATISTICS_PRACTICE ) {
							while(miniGameQuerys(mStatisticsSubSelection+mStatisticsSelection*MINIGAMES_PER_CATEGORY, ACTION_IS_AVAILABLE_MG) == false) { mStatisticsSubSelection++; }
							formTitleSTE=null;									
						}						
						updateStatisticsFields();
					}
					
					if ((keyMask & KEY_RIGHT_MASK) != 0)
					{												
						int lastTest = getLastTest();
						mStatisticsSelectionTest++;
						if( mStatisticsSelectionTest > lastTest ) mStatisticsSelectionTest = lastTest;
						
						mStatisticsSelection = (mStatisticsSelection + 1 ) % 4;
						mStatisticsSubSelection = 0;
						if( mGameState == GS_STATISTICS_PRACTICE ) {
							while(miniGameQuerys(mStatisticsSubSelection+mStatisticsSelection*MINIGAMES_PER_CATEGORY, ACTION_IS_AVAILABLE_MG) == false) { mStatisticsSubSelection++; }
							formTitleSTE=null;									
						}
						updateStatisticsFields();
					}
					
					if (mGameState == GS_STATISTICS_PRACTICE && (keyMask & KEY_UP_MASK) != 0)
					{
						// Up and down cycle the slot with wrap, (0+6-1)%6 = 5 and (5+1)%6 = 0,
						// until a known id is found. The title scroll then restarts for the new
						// name.
						while(true)
						{
							mStatisticsSubSelection = (mStatisticsSubSelection + MINIGAMES_PER_CATEGORY - 1 ) % MINIGAMES_PER_CATEGORY;
							if(miniGameQuerys(mStatisticsSubSelection+mStatisticsSelection*MINIGAMES_PER_CATEGORY, ACTION_IS_AVAILABLE_MG))
							{
								break;
							}
						}
						formTitleSTE=null;
					}
					
					if (mGameState == GS_STATISTICS_PRACTICE && (keyMask & KEY_DOWN_MASK) != 0)
					{						
						while(true)
						{
							mStatisticsSubSelection = (mStatisticsSubSelection + 1 ) % MINIGAMES_PER_CATEGORY;
							if(miniGameQuerys(mStatisticsSubSelection+mStatisticsSelection*MINIGAMES_PER_CATEGORY, ACTION_IS_AVAILABLE_MG))
							{
								break;
							}
						}
						formTitleSTE=null;
					}	
					
					if (mGameState == GS_STATISTICS_PRACTICE)
					{						
						// The practice texts are rebuilt after every press on that screen, so they
						// match the new category and slot.
						statsPracticeUpdate();						
					}					
				}
			}
			else
			{
				// Release clears the bit and goes to the popup or mini game only. The statistics
				// screens react to presses alone.
				keys &= ~keyMask;
				if(mShowPopup && mPopupWait <=0){
					mTextBox.keyEventOccurred (key, event);
				}
				else if(mCurrentMiniGame != null) 
				{
					mCurrentMiniGame.keyEvent(key, event);
				}
			}
		}
	}
	
	public void pointerEventOccurred(int x, int y , int event){
		
		// Popup and mini game receive every pointer event. Only with no mini game do presses
		// (event 0) on the statistics arrows turn into number-key presses. Each hit box spans from
		// the pivot-adjusted corner, with the left edge excluded and the right included. For
		// example, an arrow drawn at 30 with pivot 5 and width 10 is hit for x 26-35.
		if( mTextBox != null ){
			mTextBox.pointerEventOccurred(x, y, event);			
		}
		if (mCurrentMiniGame != null) 
		{
			mCurrentMiniGame.pointerEventOccurred(x, y, event);
		}
		else{
			if(mGameState == GS_STATISTICS_TEST && event == 0){
				// Left and right arrows of test statistics
				if( mPointArrowX > 0 && mPointArrowY > 0 ){
					int x1 = mPointArrowX - mPointPivotX1; 
					int y1 = mPointArrowY - mPointPivotY1; 
					
					if( x > x1 && x <= x1 + mPointArrowW ){
						if( y > y1 && y <= y1 + mPointArrowH ){
							keyEventOccurred( Canvas.KEY_NUM4, 0);
						}
					}
					
					int x2 = mPointArrowX1 - mPointPivotX1;
					
					if( x > x2 && x <= x2 + mPointArrowW ){
						if( y > y1 && y <= y1 + mPointArrowH ){
							keyEventOccurred( Canvas.KEY_NUM6, 0);
						}						
					}										
				}
			}
			
			if( mGameState == GS_STATISTICS_PRACTICE && event == 0){
				// Left and right arrows of practice statistics
				int x1 = mPointArrowX1 - mPointPivotX1; 
				int y1 = mPointArrowY - mPointPivotY1; 
				if( x > x1 && x <= x1 + mPointArrowW ){
					if( y > y1 && y <= y1 + mPointArrowH ){
						keyEventOccurred( Canvas.KEY_NUM4, 0);
					}
				}
				
				int x2 = mPointArrowX2 - mPointPivotX1;
				
				if( x > x2 && x <= x2 + mPointArrowW ){
					if( y > y1 && y <= y1 + mPointArrowH ){
						keyEventOccurred( Canvas.KEY_NUM6, 0);
					}						
				}						
				
				// Up Arrow of Practice Statistics
				x1 = mPointArrowX - mPointPivotX1;
				y1 = mPointArrowY1 - mPointPivotY2;
				if( x > x1 && x <= x1 + mPointArrowW1 ){
					if( y > y1 && y <= y1 + mPointArrowH ){
						keyEventOccurred( Canvas.KEY_NUM2, 0);
					}
				}
				
				// Down Arrow of Practice Statistics
				y1 = mPointArrowY2 - mPointPivotY1;
				if( x > x1 && x <= x1 + mPointArrowW1 ){
					
					if( y > y1 && y <= y1 + mPointArrowH ){
						keyEventOccurred( Canvas.KEY_NUM8, 0);
					}
				}
				
			}			
			
		}
	}
	
	/**
	 * Re-lays out the mini game, and the popup with the same full-width, 60%-height rule as
	 * createTextBox.
	 */
	public void screenSizeChanged () {
		
		if (mCurrentMiniGame != null) {
			mCurrentMiniGame.screenSizeChanged ();
		}
		
		// Update the size of the notification textbox
		if (mTextBox != null) 
		{
			int w    = Toolkit.getScreenWidth ();
			int maxH = Toolkit.getScreenHeight ();
			
			maxH = (maxH*60)/100;
			int h = mTextBox.getPreferredHeight (w, maxH);
			
			mTextBox.setSize (w, h);
		}
	}

	public void continueGame () {
		// Drops any key or soft key pressed while the game was paused and refreshes the soft keys
		// on the next update.
		resetKeys ();
		mUpdateSoftKeys = true;
	}
	
	public void playGame () {
		
		// Cancels the pending refresh. destroyTextBox refreshes the soft keys itself before
		// releasing the box.
		mUpdateSoftKeys = false;
		
		destroyTextBox ();
	}
	
	private void resetKeys () {
		
		mPressedSK = -1;
		keys		= 0;
	}
	
	/**
	 * During a popup's delay only pause is offered. After it, the box gets the continue soft key
	 * and is made visible. Loading shows no soft keys, the statistics screens show back only, and
	 * in play the mini game sets its own.
	 */
	private void updateSoftKeys () 
	{
		switch (mGameState) {
		
			case GS_TEXT_BOX:
				Toolkit.removeAllSoftKeys ();
				if( mShowPopup ){ 
					
					if( mPopupWait <= 0 ){
						mTextBox.setSoftkey (SoftkeyIDs.SK_ID_CONTINUE, 0);
						mTextBox.setVisible();
					}
					else{
						Toolkit.setSoftKey (SoftkeyIDs.SK_ID_PAUSE, 0);
					}
				}
				break;
			case GS_TEST_LOAD_MG:
				Toolkit.removeAllSoftKeys ();
				break;
			case GS_STATISTICS_TEST:
			case GS_STATISTICS_PRACTICE:
				Toolkit.removeAllSoftKeys ();
				Toolkit.setSoftKey (SoftkeyIDs.SK_ID_BACK, 0);
				break;
			case GS_GAME:
				if (mCurrentMiniGame != null) {
					mCurrentMiniGame.updateSoftkeys (true);
				}
				break;
		}
	}
	
	
	//#===============================================================================
	//# Trigonometric functions
	//# Angles go from 0 to 255 for a full turn: a quarter is 64, a half is 128.
	//#===============================================================================
    public void trigon_init ()
    {
        // The resource holds three blocks of 64 big-endian 16-bit values, each 1 << (10-3) = 128
        // bytes: sine, cosine, then tangent. For example, entry i = 1 reads bytes 2-3, 130-131 and
        // 258-259. Masking each byte with 0xff stops sign extension before the bytes are combined.
        byte t[];
        t = Toolkit.getResourceBytes(ResourceIDs.TRIGONOMETRIC_TABLE);
        int i, j;
        sintable = new short[1<<TRIGONOMETRIC_PRECISSION-4];
        costable = new short[1<<TRIGONOMETRIC_PRECISSION-4];
        tantable = new short[1<<TRIGONOMETRIC_PRECISSION-4];
        for (i=0; i<(1<<TRIGONOMETRIC_PRECISSION-4); i++)
        {
            j = i*2;
            sintable[i] = (short)(((t[j]&0xff)<<8) | (t[j+1]&0xff));
            j += (1<<TRIGONOMETRIC_PRECISSION-3);
            costable[i] = (short)(((t[j]&0xff)<<8) | (t[j+1]&0xff));
            j += (1<<TRIGONOMETRIC_PRECISSION-3);
            tantable[i] = (short)(((t[j]&0xff)<<8) | (t[j+1]&0xff));
        }
        t = null; 
    }

    /**
     * Any int angle works, because & 0xff wraps it: -1 reads as 255. Results for the upper half
     * are negated. For example, 200 has bit 0x40 set, reads sintable[63 - 8] = sintable[55], and
     * is negated because it is at least 128.
     */
    static int trigon_sin (int an)	// angle 0 to 255
    {
    	int tabx;
    	int value;
    	tabx = an & 0xff;
    	// Second and fourth quadrants read the table backwards
    	if ((tabx & 0x40) == 0)
    		value = sintable[tabx & 0x3f];
    	else
    		value = sintable[63 - (tabx & 0x3f)];
    	if (tabx >= 128) value = -value;
    	return(value);
    }

    //#-------------------------------------------------------------------------------
    static int trigon_cos (int an)	// angle 0 to 255
    {
    	int tabx;
    	int value;
    	tabx = an & 0xff;
    	if ((tabx & 0x40) == 0)
    		value = costable[tabx & 0x3f];
    	else
    		value = costable[63 - (tabx & 0x3f)];
    	if (tabx >= 64 && tabx < 192) value = -value;
    	return(value);
    }
    
    
    /**
     * Binary-searches |b*1024/a| in the first-quadrant tangents and returns the last midpoint,
     * then places it in the right quadrant. A zero a uses 99999, which is above every short entry.
     * The search climbs to mid = 62, so (0, 5) gives 62. With b < 0 and a >= 0 the result is 256 -
     * mid, masked so that mid 0 stays 0.
     */
    static int trigon_atan (int b, int a)	// angle (0 to 255) of the vector (a, b)
    {
    	int xx, low, mid, high;
    	xx= 99999;
    	if (a != 0) xx = (b << 10) / a;
    	if (xx < 0) xx = -xx;				//absolute value
    	
    	// Binary search in the first quadrant tangent table
    	low = 0;
    	mid = 32;
    	high = 63;
    	while (low < high - 1)
    	{
    		if (xx > tantable[mid]) low = mid;
    		else
    		{
    			if (xx >= tantable[mid]) break;
    			high = mid;
    		}
    		mid = (low + high) >> 1;
    	}
    	
    	if (b >= 0)
    	{
    		if (a >= 0) return mid;
    		return 128 - mid;
    	}
    	if (a < 0) return 128 + mid;
    	return (256 - mid) & 0xff;
    }
    
    /**
     * Ping-pong scroll for text wider than its area, moving 27/1024 pixel per ms: 1000 ms is 27000
     * >> 10 = 26 pixels. An unset direction starts leftward. It turns right once the text's right
     * end is reached and left again at offset 0, pausing 2000 ms at each turn. It returns true
     * only on frames that moved. Text that fits gets a fixed offset: centred when singleLane (area
     * 200, text 150 gives 25), otherwise 0.
     */
    public static boolean scrollTextEngine(int time, int [] engine, boolean singleLane)
    {
    	// If engine is null return false
    	if (engine == null)
    		return false;
    	
		// Scroll only if the text is wider than the area
		if (engine[STE_AREA_SIZE] < engine[STE_TEXT_SIZE])
		{
			if (engine[STE_PAUSE] > 0)
			{
				engine[STE_PAUSE] -= time;
				return false;
			}
			if( engine[STE_SIDE] == 0)
				engine[STE_SIDE] = -1;
			engine[STE_POSFP]	+= time* engine[STE_SIDE]*27;
			engine[STE_POS] 	=  engine[STE_POSFP]>>10;
			
			// Check if pos is positive, if so invert scroll
			if (engine[STE_POS] >= 0 && engine[STE_SIDE] == 1)
			{
				engine[STE_SIDE] = -1;
				engine[STE_PAUSE] = 2000;	
			}
			// Check if text exits via left, if so invert scroll
			else if (Math.abs(engine[STE_POS]) >= engine[STE_TEXT_SIZE] - engine[STE_AREA_SIZE]
			     && engine[STE_SIDE] == -1)
			{
				engine[STE_SIDE] = 1;
				engine[STE_PAUSE] = 2000;
			}
			
			return true;
		}
		else
		{
			engine[STE_POS] = engine[STE_POSFP]>>10;
			engine[STE_POS] = singleLane ? (engine[STE_AREA_SIZE] - engine[STE_TEXT_SIZE])/2 : 0;
			return false;
		}
    }
    /**
     * Continuous leftward scroll with wrap-around. After moving, an offset back at 0 with a
     * direction other than -1 sets leftward movement and a 2000 ms pause, so the first call, with
     * direction 0, only starts the pause. When the offset passes -textWidth, the text's width is
     * added back so it re-enters from the right.
     */
    public static boolean scrollTextEngineCicle(int time, int [] engine, boolean singleLane)
    {
    	// If engine is null return false
    	if (engine == null)
    		return false;
    	
		// Scroll only if the text is wider than the area
		if (engine[STE_AREA_SIZE] < engine[STE_TEXT_SIZE])
		{
			if (engine[STE_PAUSE] > 0)
			{
				engine[STE_PAUSE] -= time;
				return false;
			}
			
			engine[STE_POSFP] 	+= engine[STE_SIDE] *27* time;
			
			// Back at the start: scroll left after a pause
			if ((engine[STE_POSFP] >> 10) == 0 && engine[STE_SIDE] != -1)
			{
				engine[STE_SIDE] = -1;
				engine[STE_PAUSE] = 2000;	
			}
			// Text has left the area via the left side: wrap around
			else if ( engine[STE_POSFP] >> 10	<=  -engine[STE_TEXT_SIZE])
			{
				engine[STE_POSFP] += engine[STE_TEXT_SIZE]<<10;
			}			
			
			engine[STE_POS] = engine[STE_POSFP]>>10;
			return true;
		}
		else
		{
			engine[STE_POS] = engine[STE_POSFP]>>10;
			engine[STE_POS] = singleLane ? (engine[STE_AREA_SIZE] - engine[STE_TEXT_SIZE])/2 : 0;
			return false;
		}
	}
 	
    
    /**
     * Rebuilds the practice texts for the selected category and slot, and leaves every other
     * slot's score text empty.
     */
    private void statsPracticeUpdate(){
		// Update all labels for Practice mode Stats (Category selected).
		
		int c_strTitleIds[] = {62, 63, 64, 65};
		
		mGeneralStr[STR_STAT_PRACTICE_CATEGORY_TITLE] = Toolkit.getText (c_strTitleIds[mStatisticsSelection]);
		mGeneralStr[STR_PRACTICE_STATISTICS_HELP_TITLE] = Toolkit.getText(56);
		
		int iMiniNum = mStatisticsSelection*MINIGAMES_PER_CATEGORY+ mStatisticsSubSelection;
		
		// MiniGame Name
		mGeneralStr[STR_STAT_PRACTICE_MINIGAME_NAME] = Toolkit.getText( MINIGAME_NAMES[iMiniNum]);
		
		// Max score of the selected mini game
		for(int j = 0; j< MINIGAMES_PER_CATEGORY; j++){
			
			int txtIndex = STR_STAT_PRACTICE_MINIGAME_SCORES_FIRST + j;
			
			if( j == mStatisticsSubSelection ){
				int k = 0;
				int scoreCount = 0;
				
				// Count the stored scores
				for( ; k < mCurrentMiniGameScoresPer[mStatisticsSelection][j].length
						&& mCurrentMiniGameScoresPer[mStatisticsSelection][j][k] != -1; k++ ){
					scoreCount++;
				}
				
				scoreCount--;
				k--;
				
				mGeneralStr[txtIndex] = new StringBuffer().append(Toolkit.getText(429)).append(": ").append(mCurrentMiniGameScoresMax[mStatisticsSelection][j]).append("%").toString();
				
				if( mCurrentMiniGameScoresPer[mStatisticsSelection][j][k] == -1 ){
					scoreCount--;
				}
				
				// A locked game shows the locked text. An unlocked game with no stored scores
				// shows the no-score text. Otherwise the line shows the best percentage.
				if( mMiniGameUnlocked[iMiniNum] == false ){
					mGeneralStr[txtIndex] = Toolkit.getText(427);
				}
				else if( scoreCount  == 0 ){
					mGeneralStr[txtIndex] = Toolkit.getText(428);
				}
				
			}
			else{
				mGeneralStr[txtIndex] = ""; 
			}
						
		}
		
		
		// Dropping the engines makes doDraw re-measure the new texts and restart their scroll.
		scrollTextSTE= null;
		formCathegoryTitleSTE = null;		
    }
}
