/*
 * Holds the build settings of a MIDP game as static final constants: key codes, 0xRRGGBB colors,
 * margins and offsets, font choices, feature switches and platform options. Each field is a
 * compile-time constant, so javac copies its value into every class that reads it, and a changed
 * value only takes effect in classes compiled again afterwards. A test such as if (Statics.DEBUG)
 * on a false flag is dropped from the caller's bytecode, which lets these booleans switch whole
 * features in or out. A few fields are computed from others. Where such a field names one declared
 * further down, it uses the Statics. prefix, which the language allows where a bare forward name
 * would not compile.
 */
import javax.microedition.lcdui.Canvas;

/**
 * Declared final so it can't be subclassed; every member is static, so code reads the values as
 * Statics.NAME with no instance.
 */
public final class Statics {

    /**
     * The digit keys take Canvas.KEY_NUM0 to KEY_NUM9, which MIDP fixes to the character codes 48
     * to 57, so KEYCODE_KEY_1 is 49, the same value as MIDP_KEY_CODE_NUM1 at the end of the class.
     */
    public static final int KEYCODE_KEY_1			= Canvas.KEY_NUM1;
    public static final int KEYCODE_KEY_2 			= Canvas.KEY_NUM2;
    public static final int KEYCODE_KEY_3 			= Canvas.KEY_NUM3;
    public static final int KEYCODE_KEY_4 			= Canvas.KEY_NUM4;
    public static final int KEYCODE_KEY_5 			= Canvas.KEY_NUM5;
    public static final int KEYCODE_KEY_6 			= Canvas.KEY_NUM6;
    public static final int KEYCODE_KEY_7 			= Canvas.KEY_NUM7;
    public static final int KEYCODE_KEY_8 			= Canvas.KEY_NUM8;
    public static final int KEYCODE_KEY_9 			= Canvas.KEY_NUM9;
    public static final int KEYCODE_KEY_0 			= Canvas.KEY_NUM0;
    /**
     * KEY_STAR is 42 and KEY_POUND is 35, the same values as KEYCODE_KEY_SYMBOL and
     * KEYCODE_KEY_UPPER_CASE below, so a key code that matches one of each pair matches the other.
     */
    public static final int KEYCODE_KEY_STAR			= Canvas.KEY_STAR;
    public static final int KEYCODE_KEY_POUND			= Canvas.KEY_POUND;
    /**
     * Both are negative, outside the positive character codes of the Canvas digit keys, so they
     * can't be mistaken for a digit press.
     */
    public static final int KEYCODE_LEFT_SOFTKEY		= -6;
    public static final int KEYCODE_RIGHT_SOFTKEY		= -7;
    /**
     * Unlike the codes above, these five are Canvas game-action constants (FIRE 8, UP 1, DOWN 6,
     * LEFT 2, RIGHT 5), so compare them with the result of Canvas.getGameAction(keyCode), not with
     * the raw key code passed to keyPressed.
     */
    public static final int KEYCODE_ACTION_KEY		= Canvas.FIRE;
    public static final int KEYCODE_KEY_UP			= Canvas.UP;
    public static final int KEYCODE_KEY_DOWN			= Canvas.DOWN;
    public static final int KEYCODE_KEY_LEFT			= Canvas.LEFT;
    public static final int KEYCODE_KEY_RIGHT			= Canvas.RIGHT;
    /**
     * The letter groups reuse the digit codes: ABC is 50, the value of KEYCODE_KEY_2
     * (Canvas.KEY_NUM2), and so on up to WXYZ at 57 for KEY_NUM9. A letter group and its digit are
     * therefore one code and can't both be case labels in one switch.
     */
    public static final int KEYCODE_KEY_ABC			= 50;
    public static final int KEYCODE_KEY_DEF			= 51;
    public static final int KEYCODE_KEY_GHI			= 52;
    public static final int KEYCODE_KEY_JKL			= 53;
    public static final int KEYCODE_KEY_MNO			= 54;
    public static final int KEYCODE_KEY_PQRS			= 55;
    public static final int KEYCODE_KEY_TUV			= 56;
    public static final int KEYCODE_KEY_WXYZ			= 57;
    /**
     * 48 is Canvas.KEY_NUM0, so whitespace shares its code with KEYCODE_KEY_0.
     */
    public static final int KEYCODE_KEY_WHITESPACE	= 48;
    /**
     * KEYCODE_KEY_CLEAR, KEYCODE_KEY_BACK and both dial-key fields all hold -11111, so a test
     * against any one of them is true for all, and a switch can list only one of them as a case
     * label.
     */
    public static final int KEYCODE_KEY_CLEAR			= -11111;
    public static final int KEYCODE_KEY_SYMBOL		= 42;
    public static final int KEYCODE_KEY_UPPER_CASE	= 35;

    public static final int KEYCODE_KEY_BACK		= -11111;
    public static final int KEYCODE_RED_DIAL_KEY		= -11111;
    public static final int KEYCODE_GREEN_DIAL_KEY	= -11111;

    // Default input item static
    public static final int SK_ID_EMPTY 						=  65535;

    // Loading bar static
    public static final int LOADING_BAR_BORDER_COLOR 			=  0x7f7f7f;

    public static final int LOADING_BAR_BACKGROUND_COLOR 		=  0x000000;
    public static final int LOADING_BAR_FILL_COLOR 		=  0xff0000;
    public static final int LOADING_BAR_TEXT_COLOR		=  0xffffff;

    /**
     * PREVIEW is also an input to DEBUG_PROFILER below.
     */
    public static final boolean PREVIEW = false;
    /**
     * "null" here is a four-letter string, not the Java null reference, so a test like value ==
     * null is false for it; the same holds for each other "null" string in this class.
     */
    public final static String DAVINCI_REDUCED_COLORS_FOLDER = "null";
    public static final boolean USE_ONLY_FREE_TRIAL = false;

    /* DEBUG */

    public static final boolean PP_DEBUG_VERBOSE = false;

    /**
     * With DEBUG false, code behind if (Statics.DEBUG) is compiled out of callers, while
     * DEBUG_EXCEPTIONS and DEBUG_ASSERTIONS are true and keep their guarded code.
     */
    public static final boolean DEBUG = false;
    public static final boolean DEBUG_VERBOSE = false;
    public static final boolean DEBUG_EXCEPTIONS = true;
    public static final boolean DEBUG_ASSERTIONS = true;

    public static final boolean DEBUG_USE_RECORD_STORE = false;

    /**
     * Evaluates to false && false, so false; it turns true only when DEBUG and PREVIEW are both
     * set.
     */
    public static final boolean DEBUG_PROFILER = DEBUG && PREVIEW;
    public final static int MAX_NUMBER_OF_SCORES = 5;
    public final static boolean LOWEST_SCORE_IS_THE_BEST = false;
    public static final String APPLICATION_ID = "1072";

    public final static boolean ENABLE_TITLE_BARS =true;
    public final static boolean ENABLE_IMAGE_ICONS=true;
    public final static boolean ENABLE_DAVINCI_ICONS=true;
    public final static boolean ENABLE_DAVINCI_SCROLL_ARROWS=true;
    public final static boolean ENABLE_IMAGE_FONT_IMPLEMENTATION=true;
    public final static boolean ENABLE_ITEM_SCROLLING=true;
    public final static boolean ENABLE_SMOOTH_TEXT_SCROLLING=true;
    public final static boolean ENABLE_BACKGROUND_GRADIENT=true;
    public final static boolean ENABLE_INPUT_ITEMS=false;
    public final static boolean ENABLE_SLIDER_ITEMS=false;
    public final static boolean ENABLE_TABLE_ITEMS=false;
    public final static boolean ENABLE_EXTENDED_ITEM_PARAMETERS=false;
    public final static boolean ENABLE_ITEM_SPECIFIC_TITLE_BARS=false;
    public final static boolean ENABLE_SUB_MENUS=true;
    public static final int TEXT_LINE_Y_MARGIN = 5;
    public static final int ITEM_X_MARGIN = 5;
    public static final int ITEM_Y_MARGIN = 5;
    public static final int SCREEN_X_MARGIN = 9;
    public static final int SCREEN_Y_MARGIN = 11;
    public static final int SLIDER_SECTION_WIDTH = 9;
    public static final int TABLE_CELL_X_BORDER = 3;
    public static final int TABLE_CELL_Y_BORDER = 3;
    /**
     * 0xff0000 sets only the red byte, to 255; the inactive value 0 is black.
     */
    public static final int SLIDER_ACTIVE_COLOR = 0xff0000; //0 rrrrrrrr gggggggg bbbbbbbb
    public static final int SLIDER_INACTIVE_COLOR = 0; //0 rrrrrrrr gggggggg bbbbbbbb
    public static final int INPUT_BOX_ACTIVE_BORDER_COLOR = 0xa00000;
    public static final int INPUT_BOX_ACTIVE_INNER_BORDER_COLOR = 0xff9000;
    public static final int INPUT_BOX_ACTIVE_BACKGROUND_COLOR = 0xffffff;
    public static final int INPUT_BOX_ACTIVE_TEXT_COLOR = 0x900000;
    public static final int INPUT_BOX_INACTIVE_BORDER_COLOR = 0xffffff;
    public static final int INPUT_BOX_INACTIVE_INNER_BORDER_COLOR = 0x333333;
    public static final int INPUT_BOX_INACTIVE_BACKGROUND_COLOR = 0xb0b0b0;
    public static final int INPUT_BOX_INACTIVE_TEXT_COLOR = 0x400000;
    /**
     * Read by the byte layout in the trailing comment, 0xccffcc is red 204, green 255, blue 204.
     */
    public static final int BACKGROUND_COLOR = 0xccffcc; //0 rrrrrrrr gggggggg bbbbbbbb
    public static final int BACKGROUND_GRADIENT_COLOR = 0x99ff99; //0 rrrrrrrr gggggggg bbbbbbbb
    public static final int TITLE_BAR_COLOR = 0xccccff; //0 rrrrrrrr gggggggg bbbbbbbb
    public static final int TITLE_BAR_GRADIENT_COLOR = 0x9999ff; //0 rrrrrrrr gggggggg bbbbbbbb
    public static final int TITLE_BAR_TEXT_COLOR = 0xffff00; //0 rrrrrrrr gggggggg bbbbbbbb
    public static final int SELECTED_BACKGROUND_COLOR = 0x00CCFF; //0 rrrrrrrr gggggggg bbbbbbbb
    public final static int COLOR_BLANK_SELECTED_TEXT_BACKGROUND = 0x90C0D6;
    public static final int DEFAULT_TEXT_COLOR = 0; //0 rrrrrrrr gggggggg bbbbbbbb
    public static final int SELECTED_TEXT_COLOR = 0; //0 rrrrrrrr gggggggg bbbbbbbb
    public static final int ITEM_LOCKED_TEXT_COLOR = 0x7f7f7f;
    /**
     * Written without leading zeros, 0xff is 0x0000ff: blue 255, red and green 0.
     */
    public static final int BORDER_COLOR = 0xff; //0 rrrrrrrr gggggggg bbbbbbbb
    public static final int TITLE_BAR_GRADIENT_SLIDE_HEIGHT = 2;
    public static final int BACKGROUND_GRADIENT_SLIDE_HEIGHT = 4;
    public static final boolean PREVENT_PARTIALLY_VISIBLE_LINES = true;
    public static final boolean USE_HORIZONTAL_SCROLL_ARROWS = true;
    public static final boolean USE_SOUND_QUERY_ICON = true;
    public static final boolean USE_SUMEA_LOGO = false;
    public static final boolean USE_MENU_BACKGROUND = true;

    public static final int NOTEBOOK_FILL_COLOR = 0xffffff;
    public static final int NOTEBOOK_BORDER_COLOR = 0x000000;

    public static final int TIMEOUT_BOX_FILL_COLOR = 0xa4db75;
    public static final int TIMEOUT_BOX_BORDER_COLOR = 0x73a33c;
    public static final int TIMEOUT_BOX_OUTER_BORDER_COLOR = 0x000000;

    public static final int GRAPH_LINE_COLOR = 0x808080;
    public static final int GRAPH_INACTIVE_COLOR = 0xa0a0a0;
    public static final int GRAPH_SELECTION_LINE_BASE_COLOR = 0x606060;

    public static final int CLOCK_BAR_COLOR = 0x000000;
    public static final int CLOCK_COLOR_ALERT = 0xff0000;
    public static final int CLOCK_COLOR = 0xc68405;
    public static final int CATHEGORY_COLOR_1 = 0xffac0c;
    public static final int CATHEGORY_COLOR_2 = 0x459b05;
    public static final int CATHEGORY_COLOR_3 = 0x9a0055;
    public static final int CATHEGORY_COLOR_4 = 0x00768c;

    /**
     * Separate from LOADING_BAR_BORDER_COLOR at the top of the class, which holds 0x7f7f7f;
     * changing one does not change the other.
     */
    public static final int LOADING_BAR_BORDER = 0x000000;
    public static final int LOADING_BAR_COLOR_1 = 0xffffff;
    public static final int LOADING_BAR_COLOR_2 = 0xcc6600;

    public static final int ACHIEVEMENT_BORDER_COLOR = 0x000000;
    public static final int ACHIEVEMENT_FILL_COLOR_1 = 0x19375f;
    public static final int ACHIEVEMENT_FILL_COLOR_2 = 0x2e486b;

    public static final int BRAINY_TEXT_COLOR = 0x000000;
    public static final int SPELL_TEXT_COLOR = 0x000000;
    public final static int DEBUG_LAYOUT_COLOR = 0xff0000;

    public final static int DEFAULT_NOGRADIENT_COLOR = 0x456ca7;
    public final static int DEFAULT_NOGRADIENT_SK1_COLOR = 0x5581c8;
    public final static int DEFAULT_NOGRADIENT_SK2_COLOR = 0x6898e4;

    public final static int SPEECH_BUBBLE_COLOR = 0xffffff;
    public final static int SPEECH_BUBBLE_BORDER_1 = 0x000000;
    public final static int SPEECH_BUBBLE_BORDER_2 = 0x717171;

    public final static int HISCORES_BAR_COLOR_1 = 0x19C0FF;
    public final static int HISCORES_BAR_COLOR_2 = 0x3598FF;

    public static final int LOCKED_COLOR = 0xff0000;
    public static final int ANIMAL_LINE_COLOR = 0x000000;
    public static final int ANT_MAZE_BACKGROUND_COLOR = 0xffffff;
    public static final int ANT_CELL_COLOR = 0x888888;
    public static final int BALL_LINE_COLOR = 0xff0000;
    public static final int BALL_LINE_QUAD_COLOR = 0x000000;
    public static final int FRUITS_QUAD_COLOR = 0x00ccff;
    public static final int FRUITS_BOX_COLOR = 0x754c24;
    public static final int KEYS_COLOR = 0x000000;
    public static final int KEYS_BAR_COLOR = 0x00ccff;
    public static final int KEYS_SEPARATOR_COLOR = 0xff0000;
    public static final int LOGIC_MAMMALS_QUAD_COLOR = 0x000000;
    public static final int MORE_QUAD_COLOR = 0x000000;
    public static final int MUSIC_PENTAGRAM_COLOR_1 = 0x808080;
    public static final int MUSIC_PENTAGRAM_COLOR_2 = 0xD5D5D5;
    public static final int SPIDER_MAZE_COLOR = 0x000000;
    public static final int SPIDER_PATH_COLOR = 0xff0000;
    public static final int SPIT_TARGER_COLOR = 0x74b9e0;
    public static final int SPIT_PARTICLE_COLOR = 0x0080ff;
    public static final int STROOP_QUAD_COLOR = 0x00ccff;
    public static final int WORD_LINE_COLOR = 0x000000;
    public static final int WORD_HIGHLIGHT_COLOR = 0xff0000;
    public static final int STUPID_BODY_COLOR = 0xffffff;

    /* MIDP TWO SETTINGS */
    public static final boolean DYNAMIC_APP_NAME_AND_ID = false;
    public static final boolean USE_FREE_TRIAL = true;
    public static final boolean USE_HYBRID_FREE_TRIAL = true;

    public static final boolean USE_MENU_ITEM_FOR_HIGH_SCORE_MANAGER = true;
    /**
     * Names USE_LICENSE_MANAGER, declared further down. The Statics. prefix is what lets this
     * initializer refer to a later field, and since both are constants the result is fixed at
     * compile time as true && true, which is true.
     */
    public static final boolean USE_MENU_ITEM_FOR_LICENSE_MANAGER = Statics.USE_LICENSE_MANAGER && true;
    public static final boolean LICENSE_MANAGER_MENU_ITEM_ON_TOP = true;
    public static final boolean USE_TIMER_FOR_LICENSE_MANAGER = true;
    public static final boolean ENABLE_SETTING_RECORD_STORE_READ_ONLY = true;

    /**
     * The value is in seconds, per its comment, so a millisecond timer needs 60 * 1000 = 60000.
     */
    public static final int DEMO_TIME_LIMIT = 60; /* seconds */
    public static final int DEMO_PLAY_COUNT_LIMIT = 5; /* times */


    /* NETWORK */
    public static final boolean USE_UNLOCKABLE_TRIAL = false;
    public static final boolean USE_GAME_SERVER = false;
    public static final boolean USE_NETWORK = true;
    public static final int SYSTEM_COMPONENT_SLEEP_TIME = 0;
    public static final boolean USE_GAME_COMMUNITY_BLOCKING_CALLS = true;
    public static final boolean USE_INGAME_ADVERTISING = false;
    public static final boolean SLEEP_AFTER_PLATFORM_REQUEST = false;

    /* CALL SERIALLY UNHANDLED PROBLEMS */
    public static final boolean USE_CALL_SERIALLY = true;
    public static final boolean CLOSE_MAIN_LOOP_ON_PAUSE = false;
    public static final boolean DISABLE_MAIN_LOOP_PAUSING = false;
    public static final boolean DISABLE_HIDE_NOTIFY_PAUSE = false;
    /**
     * Both follow CLOSE_MAIN_LOOP_ON_PAUSE a few lines up, so setting that one flag true sets
     * these two true as well; with it false, both are false.
     */
    public static final boolean SKIP_FIRST_HIDE_NOTIFY_PAUSE = CLOSE_MAIN_LOOP_ON_PAUSE;
    public static final boolean FORCE_RESUMING_ON_SHOW_NOTIFY = CLOSE_MAIN_LOOP_ON_PAUSE;
    public static final boolean PAUSE_ON_SHOW_NOTIFY = false;
    public static final boolean USE_YIELD_TO_INTERRUPT = true;
    public static final int INTERRUPTION_SLEEP_TIME = 1;
    public static final boolean IGNORE_END_OF_MEDIA_EVENTS = false;

    public static final boolean USE_MANUAL_PAUSE = true;
    public static final int MANUAL_PAUSE_TIME = 2000;
    public static final boolean FIX_BROKEN_CLOCK_ON_MANUAL_PAUSE = false;
    public static final boolean SKIP_LOOP_AFTER_KEY_EVENT = false;
    /**
     * Evaluates to true || false, so true. The Statics. prefix is needed because USE_SOUND_EFFECTS
     * is declared below this line. While USE_CALL_SERIALLY is true, the result stays true whatever
     * USE_SOUND_EFFECTS holds.
     */
    public static final boolean SYNCHRONIZED_CALL_SERIALLY = USE_CALL_SERIALLY || Statics.USE_SOUND_EFFECTS;
    public static final boolean USE_SOUND = true;
    public static final boolean USE_SOUND_EFFECTS = false;
    public static final boolean PLAY_MUSIC_AND_EFFECTS_SIMULTANEOUSLY = false;
    public static final boolean SOUND_LOOPING_BUG = false;
    /**
     * Mirrors SOUND_LOOPING_BUG, so it is false here and flips whenever that flag does.
     */
    public static final boolean USE_SOUND_DURATION_FOR_LOOPING = SOUND_LOOPING_BUG;
    public static final boolean PLAY_EMPTY_SOUND_TO_STOP = false;
    public static final boolean PLAY_EMPTY_MIDI_AT_PAUSE = false;
    public static final boolean VOLUME_CONTROL_PROBLEMS = false;
    public static final boolean STOP_SOUND_ON_PAUSE = true;
    public static final boolean STOP_SOUND_INSTEAD_OF_PAUSE_SOUND = false;
    public static final boolean STOP_SOUND_ON_RESUME = false;
    public static final boolean PRELOAD_SOUNDS = false;
    public static final boolean PREFETCH_SOUNDS_ON_LOADING = false;
    public static final boolean USE_INGAME_VOLUME_CONTROL = false;
    /**
     * If this value is handed to an MMAPI VolumeControl.setLevel, whose range is 0 to 100, it is
     * the top of that range.
     */
    public static final int DEFAULT_SOUND_VOLUME = 100;
    public static final boolean TRIVIAL_RECORDSTORE_ACT = false;
    public static final boolean STOP_ON_EVENT = false;
    public static final boolean WAIT_ON_UPDATE = false;
    public static final boolean DELAY_SOUNDS_ON_RESUME = false;
    /**
     * Both are tied to USE_SOUND_EFFECTS, so they are false while sound effects are off and turn
     * on together with it.
     */
    public static final boolean SKIP_SIMULTANEOUS_SOUND_EFFECTS = USE_SOUND_EFFECTS;
    public static final boolean SKIP_SOUNDS_AFTER_PAUSE_UNTIL_KEY_PRESS = USE_SOUND_EFFECTS;
    public static final boolean CALL_GET_DURATION_WHILE_PLAYING_MUSIC = false;

    public static final boolean USE_BACKLIGHT = false;
    public static final boolean USE_VIBRA = true;
    public static final String MIDLET_ICON = "32x32x12";
    public static final String MIDLET_ICON_FILE_NAME = "icon.png";
    public static final boolean USE_DYNAMIC_LANGUAGE_CHANGE = true;
    public static final boolean RESOURCE_STREAM_MEMORY_LEAK = false;
    public static final boolean DISABLE_FREE_IMAGE_RESOURCES = false;
    public static final boolean RESOURCE_CACHING = false;
    public static final boolean IMAGE_CACHING = false;
    public static final boolean TEXT_CACHING = false;
    public static final boolean KEEP_SOUND_FILE_EXTENSIONS = false;
    public static final boolean KEEP_IMAGE_FILE_EXTENSIONS = false;
    public static final int MAX_RESOURCE_PACK_SIZE = 100;
    public static final int MAX_TEXT_PACK_SIZE = 100;
    public static final boolean USE_DAVINCI_PNG_FORMAT = false;
    public static final boolean DAVINCI_HEAP_LOADING = true;
    public static final String DAVINCI_COLOR_CORRECTION = "null";
    public static final String USE_DAVINCI_IMAGE_FORMAT = "null";
    public static final boolean DAVINCI_PACK_IMAGES = true;
    public static final boolean USE_ALPHA_IMAGES = true;
    public static final boolean DO_GC_IN_EVERY_LOOP = false;
    public static final int PRELOAD_HEAP_SIZE = 0;
    public static final boolean SLOW_RECORD_STORE_HANDLING = false;
    public static final boolean USE_OPTIMIZED_TEXT_PACKING = false;
    public static final int IMAGE_SCALE_FACTOR = 1;
    public static final boolean USE_REAL_SCREEN_SIZE = false;
    public static final int REAL_SCREEN_WIDTH = 100;
    public static final int REAL_SCREEN_HEIGHT = 100;
    public static final boolean USE_LETTER_BOX = false;
    public static final int LETTER_BOX_SCREEN_WIDTH = 100;
    public static final int LETTER_BOX_SCREEN_HEIGHT = 100;
    public static final int LETTERBOX_SCREEN_HORIZONTAL_POSITION = 5;
    public static final int LETTERBOX_SCREEN_VERTICAL_POSITION = 5;
    public static final boolean USE_CHANGING_SCREEN_SIZE = false;
    /**
     * 3 is the value of SQUARE in the aspect constants at the end of the class.
     */
    public static final int SCREEN_RATIO = 3;
    /**
     * A single comma-separated string, not two ints, so a reader has to split it on the comma and
     * parse 120 and 130 itself.
     */
    public static final String RESOLUTION = "120,130";
    public static final boolean USE_ROTATING_SCREEN = false;
    public static final boolean LANDSCAPE_MODE_NOT_SUPPORTED = false;
    public static final boolean PORTRAIT_MODE_NOT_SUPPORTED = false;
    public static final boolean USE_DOUBLE_BUFFERING = true;
    public static final boolean USE_GRAPHICAL_FONT = true;
    public static final boolean FORCE_REDRAW = true;
    public static final boolean DISABLE_DRAWING_OUTSIDE_VIEWPORT = false;
    public static final boolean KEYPRESS_STARVATION_FIX = false;
    public static final boolean SET_FULL_SCREEN_CLIP = false;
    public static final boolean USE_SET_CLIP = true;
    public static final boolean USE_DRAW_TO_IMAGE = true;
    public static final int MAX_IMAGE_WIDTH = -1;
    public static final int MAX_IMAGE_HEIGHT = -1;
    public static final boolean PASSIVE_MATRIX_DISPLAY = false;
    public static final boolean FORCE_GRAPHICAL_FONT = false;
    public static final boolean USE_REALTIME_TRANSFORMATIONS_FOR_ALPHA_IMAGES = true;
    public static final boolean USE_GRADIENT = true;
    /**
     * 5 matches one of the KEYPAD_ constants at the end of the class, so code that compares
     * KEYPAD_TYPE with them takes the branch for that value.
     */
    public static final int KEYPAD_TYPE = 5;
    public static final boolean USE_SYSTEM_INPUT = false;
    public static final boolean USE_TOUCH_SCREEN = false;
    public static final int KEY_CODE_ERASE_KEY = 8;
    /**
     * These repeat the values of KEYCODE_KEY_SYMBOL (42) and KEYCODE_KEY_WHITESPACE (48) from the
     * top of the class, but as separate constants, so editing one pair leaves the other unchanged.
     */
    public static final int KEY_CODE_SYMBOL = 42;
    public static final int KEY_CODE_WHITESPACE = 48;
    public static final boolean USE_VOLUME_CONTROL_KEYS = false;
    public static final int KEY_CODE_VOLUME_UP = 0;
    public static final int KEY_CODE_VOLUME_DOWN = 0;
    public static final boolean USE_EXIT_CONFIRMATION = true;
    public static final boolean ENABLE_USER_NAME_INPUT = false;
    public static final boolean ENABLE_NUMERIC_INPUT = false;
    public static final boolean ENABLE_PHONENUMBER_INPUT = false;
    public static final boolean ENABLE_TEXT_INPUT = false;
    public static final boolean ENABLE_LOCALIZED_TEXT_INPUT = false;
    public static final boolean USE_SHORT_SOFTKEY_LABELS = false;
    public static final boolean USE_SHORT_SK_GREEK_AS_ENGLISH = false;
    public static final boolean NEGATIVE_SOFTKEY_NOT_VISIBLE = false;
    public static final boolean DELAY_ON_SETTING_SOFTKEYS = true;
    public static final boolean SOFTKEY_REMOVAL_FIX = false;
    /**
     * All four hold the same -11111 as the clear, back and dial-key codes above, so they are equal
     * to one another and to those in any comparison.
     */
    public static final int KEY_CODE_LEFT_SOFTKEY = -11111;
    public static final int KEY_CODE_RIGHT_SOFTKEY = -11111;
    public static final int ALTERNATIVE_KEY_CODE_LEFT_SOFTKEY = -11111;
    public static final int ALTERNATIVE_KEY_CODE_RIGHT_SOFTKEY = -11111;
    public static final boolean SOFTKEY_EVENT_ON_KEY_RELEASED = false;
    public static final int SOFTKEY_OUTLINE_COLOR = 0x000000;
    public static final int SOFTKEY_COLOR = 0xffffff;
    public static final int SOFTKEY_AREA_BACKGROUND_COLOR = 0xffffff;
    /**
     * 1, 32 and 8 are the Font values for bold, monospace and small, matching the FONT_ constants
     * at the end of the class, so they can go straight into Font.getFont(face, style, size); mind
     * that the argument order there is face, style, size.
     */
    public static final int SOFT_KEY_FONT_STYLE = 1;
    public static final int SOFT_KEY_FONT_FACE = 32;
    public static final int SOFT_KEY_FONT_SIZE = 8;
    public static final boolean USE_GRAPHICAL_FONT_FOR_SOFTKEYS = false;
    public static final int SOFT_KEY_MARGIN = 2;
    public static final boolean USE_LEFT_SK_AS_DEFAULT = false;
    public static final int SOFTKEY_POSITION = 1;
    public static final boolean DRAW_SOFTKEY_ICON = true;
    public static final boolean FIX_SK_PLACEMENT_USING_EMPTY_SK = false;
    public static final boolean PAD_SOFTKEY_WITH_BLANK = false;
    public static final boolean USE_BACK_KEY_FUNCTIONALITY = false;
    public static final boolean USE_CLEAR_KEY_FUNCTIONALITY = false;
    public static final int KEY_CODE_BACK_KEY = -11;
    public static final boolean USE_MIDDLE_SOFTKEY = false;
    public static final int KEY_CODE_MIDDLE_SOFTKEY = -5;
    public static final boolean USE_SE_RETURN_KEY = false;
    public static final boolean REVERSE_SOFTKEYS_IN_SYSTEM_COMPONENTS = false;
    /**
     * Title font is face 32 (monospace), size 0 (medium) and style 1 (bold); the text font below
     * differs only in size 8 (small) and style 0 (plain).
     */
    public static final int MENU_TITLE_FONT_FACE = 32;
    public static final int MENU_TITLE_FONT_SIZE = 0;
    public static final int MENU_TITLE_FONT_STYLE = 1;
    public static final int MENU_TEXT_FONT_FACE = 32;
    public static final int MENU_TEXT_FONT_SIZE = 8;
    public static final int MENU_TEXT_FONT_STYLE = 0;
    public static final String MIDP_PROFILE = "MIDP-2.0";
    public static final String CLDC_PROFILE = "CLDC-1.0";
    public static final String OBFUSCATOR = "proguard";
    public static final String OBFUSCATOR_OPTIONS = "-keepclasseswithmembers public class * extends DChocMIDlet; -dontusemixedcaseclassnames; -dontoptimize";
    public static final String COMPRESSOR = "none";
    public static final String CLASSPATH = "cldcapi10.jar;midpapi20.jar;mmapi.jar;wma11.jar";
    public static final String PACKAGER_PROFILE = "null";
    public static final String BUILD_TARGET = "1.4";
    /**
     * Seven language codes joined by hyphens; splitting on '-' yields en, fr, it, de, es, pt and
     * el.
     */
    public static final String BUILD_LANGUAGES = "en-fr-it-de-es-pt-el";
    public static final boolean PACK_MIDLET_SUITE = true;
    public static final String BUILD_OPTIONS = "create_cod_file";
    public static final boolean DEBUG_TOOLKIT = false;
    public static final int CURRENT_YEAR = 2008;
    public static final int DEVICE_ID = 0;

    /***********************************************/
    /************ DON'T TOUCH THIS STUFF ***********/
    /***********************************************/

    /* 3D ENGINE */
    public static final int USED_3D_API = 0;
    /**
     * USED_3D_API 0 is the value of NO_3D at the end of the class, and SOUND_FORMAT 1 is the value
     * of SOUND_MIDI there.
     */
    public static final int SOUND_FORMAT = 1;

    /* 3D Engine optimization */
    /* 0 - don't use 3D use ISprites
     * 1 - 3D + ATF : use only Affine Texture with no AA
     * 2 - 3D + LTF : use only Aliased Texture with Linear Filtering (and mip maps?)
     * 3 - 3D + default : use Alaised texture and Sprites */
    public static final int PERFORMANCE_3D = 0;
    /**
     * With PERFORMANCE_3D at 0 these evaluate to affine false (0 != 1), grouping true (0 < 2) and
     * linear filtering false; with it at 2 they would be false, false and true.
     */
    public static final boolean USE_AFFINE_TEXTURE_3D = PERFORMANCE_3D == 1;
    public static final boolean USE_GROUPING_3D = PERFORMANCE_3D < 2;
    public static final boolean USE_LINEAR_FILTERING_3D = PERFORMANCE_3D == 1 || PERFORMANCE_3D == 2;
    /**
     * Names Statics.M3G, declared at the end of the class, through the class prefix. Both sides
     * must hold, so with PERFORMANCE_3D at 0 the result is false whatever USED_3D_API holds.
     */
    public static final boolean HAS_SPRITE_BUG_3D = PERFORMANCE_3D == 3 && USED_3D_API == Statics.M3G;
    public static final boolean USE_MULTI_TEXTURE_3D = false;
    public static final int M3G_DEPTH_OFFSET_3D = 3;

    /* M3G Float optimization */
    /* 0 = use float
     * 2 = use fixed point
     * 3 = use double */
    public static final int PERFORMANCE_FLOAT = 0;

    public static final boolean FIX_MBX_CHIP_3D_HEAP_BUG = false;

    public static final boolean USE_TRUE_3D_BACKGROUND = false;

    public static final boolean FIX_FREE_3D_WORLD = false;

    public static final boolean USE_16BIT_M3G_RESOURCES = false;

    /* MIDP SETTINGS */
    public static final boolean USE_MIDP2 = true;

    /* Extensions */
    public static final boolean USE_NOKIA_UI_API = false;
    public static final boolean USE_SPRINT_API = false;
    public static final boolean USE_DOJA_API = false;

    /* Implementations */
    public static final String USED_SOUND_IMPLEMENTATION = "MMAPISound";
    public static final String USED_CANVAS_IMPLEMENTATION = "MIDP1Canvas";
    public static final String USED_VIBRA_IMPLEMENTATION = "MIDP2Vibra";
    public static final String USED_BACKLIGHT_IMPLEMENTATION = "none";
    public static final String USED_RESOURCE_IMPLEMENTATION = "Resource";
    public static final String USED_RECORDSTORE_IMPLEMENTATION = "FileSystem";
    public static final String USED_GRAPHICS_IMPLEMENTATION = "none";
    public static final String USED_KEY_IMPLEMENTATION = "RIMBlackberryOneAndTwoCharKeypad";
    public static final String USED_FONT_IMPLEMENTATION = "none";

    public static final int USED_HIGH_SCORE_MANAGER = 2;
    public static final int USED_LICENSE_MANAGER = 100;

    /* ===== HighScoreManager stuff ====	*/
    public static final boolean USE_HIGH_SCORE_MANAGER = false;
    /**
     * USE_MENU_ITEM_FOR_LICENSE_MANAGER near the top reads this flag, so setting it false turns
     * that one false too.
     */
    public static final boolean USE_LICENSE_MANAGER = true;
    public static final boolean USE_TELL_A_FRIEND = false;
    public static final boolean USE_SAMSUNG_SMS = false;
    public static final boolean USE_SIEMENS_SMS = false;
    /* Implementation defines */
    public static final boolean USE_SHORT_SMS_MESSAGE = false;
    public static final boolean USE_THREAD_FOR_SMS = false;
    public static final boolean SUPPORTS_MMS_MESSAGES = false;
    public static final boolean USE_MMS_MESSAGES = false;
    public static final boolean USE_THREAD_FOR_MMS = false;
    public static final boolean USE_GET_MORE_GAMES = false;
    static public final boolean USE_GMG_MULTI_LINK_FLOW = false;
    static public final boolean USE_LINK_IMAGES_IN_GMG = true;
    public static final boolean USE_MOBILE_LEAGUE = false;
    static public final boolean USE_HYBRID_HIGHSCORES = true;
    static public final boolean USE_SPRINT_HIGHSCORES = false;
    public static final boolean USE_3UK_HIGHSCORES_WRAPPER = false;
    public static final boolean USE_VODAFONE_TRIAL = false;
    public static final boolean HIDE_CANVAS_IN_MOBILE_LEAGUE = false;
    public static final boolean HIDE_CANVAS_ON_PLATFORM_REQUEST = false;
    public static final boolean REMOVE_DISPLAYABLE_IN_NETWORK_COMMUNICATIONS = false;
    public static final boolean REMOVE_DISPLAYABLE_FULLY = false;
    public static final boolean MINIMIZE_ON_SYS_NOTIFICATION = false;

    public final static boolean USE_CUSTOM_DATA_INPUT_STREAM = false;
    public static final boolean USE_PLATFORM_REQUEST = true;

    static public final boolean EXIT_ON_PLATFORM_REQUEST = false;
    static public final boolean PAUSE_ON_PLATFORM_REQUEST = false;

    static final public boolean USE_THREAD_FOR_PLATFORM_REQUEST = false;

    public final static int DEFAULT_TITLE_BAR_ALIGNMENT = 1;
    public final static int DEFAULT_MENU_SCREEN_ALIGNMENT = 0;
    public final static int DEFAULT_TEXT_SCREEN_ALIGNMENT = 0;

    public final static boolean CONNECTION_KEEPALIVE = false;
    public final static boolean SLEEP_IN_ML_LOGIC_UPDATE = false;
    public final static boolean FREE_MENUS_IN_NETWORK_COMPONENTS = true;

    public final static boolean USE_CHEAT_CODE = true;

    /* LOGIC MANAGER STUFF */
    public static final boolean USE_MG_STROOP		= true;
    /**
     * Counting USE_MG_STROOP just above, this block holds twenty-four USE_MG_ flags, each true,
     * which matches USE_24_MG below being the one count set true.
     */
    public static final boolean USE_MG_WORD			= true;
    public static final boolean USE_MG_FIND_ANIMAL	= true;
    public static final boolean USE_MG_ANT			= true;
    public static final boolean USE_MG_FLOCK		= true;
    public static final boolean USE_MG_MIRROR		= true;
    public static final boolean USE_MG_FROGS		= true;
    public static final boolean USE_MG_ELEPHANT	= true;
    public static final boolean USE_MG_MUSIC		= true;
    public static final boolean USE_MG_BEAR		= true;
    public static final boolean USE_MG_MORE		= true;
    public static final boolean USE_MG_MATCH		= true;
    public static final boolean USE_MG_LADYBUG		= true;
    public static final boolean USE_MG_FRUITS		= true;
    public static final boolean USE_MG_FLY			= true;
    public static final boolean USE_MG_KEY			= true;
    public static final boolean USE_MG_STARS		= true;
    public static final boolean USE_MG_SPIT		= true;
    public static final boolean USE_MG_SPIDER		= true;
    public static final boolean USE_MG_BIRD		= true;
    public static final boolean USE_MG_TREES		= true;
    public static final boolean USE_MG_CHEESE		= true;
    public static final boolean USE_MG_NUT			= true;
    public static final boolean USE_MG_MAMMAL		= true;

    public static final boolean USE_GAMEMODE_TEST				= true;
    public static final boolean USE_STATISTICS_MENU				= true;
    public static final boolean USE_ACHIVEMENTS				= true;
    public static final boolean USE_HISCORES					= true;
    public static final boolean USE_MG_STUPID_TEST		= true;
    public static final boolean USE_NOTE_BOOK					= true;
    public static final boolean USE_MULTIPLE_MG_BACKGROUNDS	= true;
    public static final boolean USE_BRAINY						= true;
    public static final boolean USE_CUSTOM_MENU					= true;
    public static final boolean USE_CUSTOM_PRACTICE_MENU		= true;
    public static final boolean USE_MULTIPLE_COLOR_BOOKS		= true;
    public static final boolean USE_CUSTOM_GAME_GRAPHICS		= true;
    /**
     * Nothing in this class ties these three counts to one another or to the USE_MG_ flags above,
     * so changing the mini-game count means editing each of them to agree.
     */
    public static final boolean USE_24_MG						= true;
    public static final boolean USE_16_MG						= false;
    public static final boolean USE_8_MG						= false;

    /* GFX decisions */
    public static final boolean USE_CUSTOM_LOADING				= true;
    public static final boolean USE_LOADING_QUIZ				= true;
    public static final boolean USE_BIG_NUMBERS_FONT			= true;
    public static final boolean USE_ANIMATED_RESULTS			= true;
    public static final boolean USE_CUSTOM_BACKGROUND			= true;
    public static final boolean USE_BIG_MEDALS					= true;
    public static final boolean USE_ONE_ICON_IN_PRACTICE_STATISTICS = true;


    /* Implementation defines */
    public static final boolean USE_STROOP_BOLD_FONT = false;
    public static final boolean USE_SIMPLE_KEYS = false;
    public static final boolean CHECK_RESULT_OVERFLOW_100 = false;

    /* SOUND */
    public static final boolean USE_ALL_SOUNDS = true;

    /**
     * Every int from here down to AVERAGE_MINIGAME_TITLE_Y_OFFSET is 0, so adding any of them to a
     * coordinate leaves it where it was until one is given a value.
     */
    public static final int SLIDER_ITEM_OFFSET = 0;
    public static final int SCROLL_DOWN_ARROW_OFFSET = 0;
    public static final int MAMMAL_ROW_OFFSET = 0;
    public static final int CENTER_LOGIC_MAMMAL_OFFSET = 0;

    public static final int LOGIC_MAMMAL_SQUARE_POS_X_OFFSET = 0;
    public static final int LOGIC_MAMMAL_SQUARE_POS_Y_OFFSET = 0;
    public static final int LOGIC_MAMMAL_SQUARE_WIDTH_OFFSET = 0;
    public static final int LOGIC_MAMMAL_SQUARE_HEIGHT_OFFSET = 0;
    public static final int LOGIC_MAMMAL_QUESTION_MARK_OFFSET = 0;
    public static final int DOUBLE_KEY_SET_CLIP_HEIGHT_OFFSET = 0;
    public static final int SOUND_TOGGLE_X_OFFSET = 0;
    public static final int MENU_ICON_X_OFFSET = 0;
    public static final int MENU_ICON_Y_OFFSET = 0;
    public static final int MENU_TEXT_X_OFFSET = 0;
    public static final int MENU_TEXT_Y_OFFSET = 0;

    /* Stupid mg count opted in Achievement number */
    public final static boolean STUPID_MG_NOT_INCLUDED_IN_ACHIEVEMENT_NUMBER = false;

    public final static boolean USE_TOUCHSCREEN_SPECIFIC_TEXT = false;

    public static final int AVERAGE_TESTBOOK_SCORE_OFF = 0;
    /* Testbook title y offset */
    public static final int AVERAGE_TESTBOOK_TITLE_Y_OFFSET = 0;

    public static final int ITEM_LOCK_X_OFFSET = 0;

    public final static boolean DOUBLE_PAUSE_SCREEN_FIX = false;
    public final static boolean UNWANTED_PAUSE_SCREEN_FIX = false;

    public static final int SCROLLTEXT_STATICS_TIME = 0;

    public static final int MIRROR_IMAGE_RECT_Y_OFF = 0;
    public static final int MUSIC_ICON_Y_OFF = 0;
    public static final boolean FORCE_RESUME_SOUND_IN_NEWGAME = false;
    public final static boolean STOP_MUSIC_IMMIDIATELY_ON_INTERRUPTION = false;
    public static final int GLASS_X_OFFSET = 0;
    public static final int SPIT_Y_OFFSET = 0;
    public static final int SPIT_LINE_CENTER_ALIGNMENT_X_OFFSET = 0;
    public static final int FROGS_Y_OFFSET = 0;

    public static final int BUTTON_PRESS_ICON = 0;

    public static final int ACHIEVEMENT_LOCKED_Y_OFFSET = 0;

    static public final boolean GAME_MUST_SAVE_RESULT_SCREEN = false;

    static public final boolean SHORTEND_TEXT_FOR_MINIGAME = false;

    static public final int FROGS_X_OFFSET = 0;

    static public final int REDUCE_CLOUD_AREA_SIZE = 0;

    static public final int FRUITS_RECT_OFFSET = 0;

    static public final boolean MG_ANT_TIME_60_SEC = false;

    static public final boolean MOVE_FAME_NAME_LEFT = false; /* Move Hall of fame name to the left with this */

    static public final boolean INCREASE_DRAW_AREA_BOX = false;
    static public final int INCREASE_AREA_BOX_WIDTH = 0;
    static public final int INCREASE_AREA_BOX_XPOS = 0;
    static public final int GAME_INTRO_POPUP_Y_OFFSET = 0;

    static public final int SUBMENU_MEDAL_X_OFF = 0;
    static public final int SUBMENU_LOCK_X_OFF = 0;

    static public final int GAME_RESET_POPUP_Y_OFFSET = 0;

    static public final int GUESS_WORD_Y_OFFSET = 0;

    static public final int TEST_AVERAGE_VALUE_TEXT_Y_OFFSET = 0;

    static public final boolean USE_SHORT_NAME = false;

    static public final int INCREASE_POPUP_HEIGHT = 0;
    static public final int AVERAGE_TESTBOOK_ICON_OFF = 0;
    static public final boolean FIX_FOR_DISABLE_CUSTOM_GRAPHICS = false;
    static public final boolean HALL_OF_FAME_SAVE_FIX = false;
    static public final int AVERAGE_MINIGAME_TITLE_Y_OFFSET = 0;

    public static final boolean USE_MULTIPACK = false;
    public static final String MASTER_PROFILE = "null";

    public static final int DCHOC_PERFORMANCE = 16;
    public static final int PIXEL_COUNT = 62400;
    public static final int HEAP_LIMIT = 35000;
    public static final int ABSOLUTE_JAR_SIZE_LIMIT = 100000000;

    /* Defines to convert constants */
    public final static int NO_3D 				= 0;  /* Do not use Mascot capsule */
    public final static int MASCOT 			= 1;  /* Use Mascot capsule version */
    /**
     * USED_3D_API and HAS_SPRITE_BUG_3D above compare against these codes; M3G is 2.
     */
    public final static int M3G 				= 2;  /* Use M3G Version */

    /**
     * The sound-format codes are not in sequence: the MIDI variants take 1, 2 and 10, MP3 11 and
     * MIDI_MP3 12, so a range test such as format <= 9 would miss some of them. Test these by
     * equality.
     */
    public final static int SOUND_MIDI				= 1;
    public final static int SOUND_MIDI_4			= 2;
    public final static int SOUND_MIDI_1			= 10;
    public final static int SOUND_OTT				= 3;
    public final static int SOUND_MMF 			= 4;
    public final static int SOUND_SPF 			= 5;
    public final static int SOUND_WAV 			= 6;
    public final static int SOUND_MP3 			= 11;
    public final static int SOUND_MIDI_WAV		= 7;
    public final static int SOUND_MIDI_AMR		= 8;
    public final static int SOUND_MIDI_OTT		= 9;
    public final static int SOUND_MIDI_MP3		= 12;

    /**
     * The keypad codes run 1 to 7; KEYPAD_TYPE above holds 5.
     */
    public final static int KEYPAD_STANDARD		= 1;
    public final static int KEYPAD_3650			= 2;
    public final static int KEYPAD_7600			= 3;
    public final static int KEYPAD_NO_NUMBERS	= 4;
    public final static int KEYPAD_BLACKBERRY	= 5;
    public final static int KEYPAD_NO_NAVIGATION= 6;
    public final static int KEYPAD_QWERTY		= 7;

    /**
     * Position codes run 1 to 5; SOFTKEY_POSITION above holds 1, the value of BOTTOM.
     */
    public final static int BOTTOM				= 1;
    public final static int TOP					= 2;
    public final static int RIGHT				= 3;
    public final static int LEFT				= 4;
    public final static int CENTER				= 5;

    /**
     * Aspect codes run 1 to 5; SCREEN_RATIO above holds 3, the value of SQUARE.
     */
    public final static int HIGH_PORTRAIT		= 1;
    public final static int PORTRAIT			= 2;
    public final static int SQUARE				= 3;
    public final static int LANDSCAPE			= 4;
    public final static int WIDE_LANDSCAPE		= 5;

    /**
     * These FONT_ values equal the javax.microedition.lcdui.Font constants STYLE_PLAIN and
     * STYLE_BOLD, SIZE_SMALL, SIZE_MEDIUM and SIZE_LARGE, and FACE_SYSTEM, FACE_MONOSPACE and
     * FACE_PROPORTIONAL. That lets them go to Font.getFont unchanged. Style values are bit flags
     * that may be OR-ed together, while face and size each take a single value.
     */
    public final static int	FONT_STYLE_PLAIN	= 0x00 ;
    public final static int	FONT_STYLE_BOLD 	= 0x01 ;

    /**
     * Medium is 0, so a size left at an int's default of zero means medium, not small.
     */
    public final static int	FONT_SIZE_SMALL		= 0x08;
    public final static int	FONT_SIZE_MEDIUM	= 0x00;
    public final static int	FONT_SIZE_LARGE		= 0x10;

    public final static int	FONT_FACE_SYSTEM		= 0x00 ;
    public final static int	FONT_FACE_MONOSPACE 	= 0x20 ;
    public final static int	FONT_FACE_PROPORTIONAL 	= 0x40;

    /**
     * Raw key codes as passed to keyPressed: 48 and 49 equal Canvas.KEY_NUM0 and KEY_NUM1, 42
     * equals KEY_STAR and 35 KEY_POUND, the same values the KEYCODE_ fields at the top of the
     * class hold.
     */
    public static final int MIDP_KEY_CODE_NUM0 = 48;
    public static final int MIDP_KEY_CODE_NUM1 = 49;
    public static final int MIDP_KEY_CODE_STAR = 42;
    public static final int MIDP_KEY_CODE_POUND = 35;
    /**
     * JAR_SIZE_LIMIT (10000) and ABSOLUTE_JAR_SIZE_LIMIT (100000000) are separate constants, and
     * nothing in this class derives one from the other.
     */
    public static final int JAR_SIZE_LIMIT = 10000;
    public final static boolean USE_LOADING_BAR_FOR_RECORD_STORE = false;

}
