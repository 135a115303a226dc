/*
 * Drives a menu-based mini-game program through the callbacks of a state machine that lives
 * outside this class. The caller passes a state or group ID to logicUpdate, doDraw, the key and
 * pointer handlers, switchState and the load/unload hooks. Game sends each one to a timed splash
 * screen, the license manager, the menus or GameEngine, and returns transition codes. Menu events
 * change shared static GameEngine progress. saveGame and loadGame write and read that progress in
 * one fixed field order, and the settings record holds the language and vibration choice.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game
   implements FlowHandler, MenuIDs
{

   private static final boolean DEBUG_QUERY_BRANCH_VALUES = false;
   /**
    * Record names for progress and settings; the save and load methods repeat these same literals,
    * so a rename must change both places.
    */
   private static final String RECORD_STORE_NAME = "gamedata";
   private static final String RECORD_STORE_NAME_SETTINGS = "settings";
   private static final boolean USE_VOLUME_SLIDERS = false;
   private static final boolean SAVING_SETTINGS_REQUIRED = true;
   private ApplicationControl mApplicationControl;
   private GameEngine mGameEngine;
   private Image mDchocLogo;
   /**
    * Remaining logo time, set to DCHOC_LOGO_DURATION on entering state 28 and reduced by each
    * logicUpdate delta; a fire key or tap sets it to 0 to skip the logo.
    */
   private int mDchocLogoCounter;
   private static final int DCHOC_LOGO_DURATION = 3000;
   private int mTitleCounter;
   private static final int TITLE_DURATION = 2000;
   private MenuObject mCurrentMenu;
   private MenuObject mLastMenu;
   private int mCurrentState;
   private int mLastState;
   /**
    * Set by pauseGame while a game is running and consumed by the next state-35 logicUpdate, which
    * returns 3 before the engine gets another update.
    */
   public static boolean mPauseEventScheduled;
   /**
    * Cleared by pauseGame and set again by the first fire or soft-key press or by the continue
    * event; updateMusic picks no track while it is false.
    */
   public static boolean mMusicEnabled;
   private boolean mMLLoading;
   public static final int NO_MUSIC = -1;
   private static final int MUSIC_TITLE = 0;
   /**
    * Track currently started through updateMusic, or NO_MUSIC; updateMusic compares against it so
    * an unchanged track is not restarted.
    */
   public static int mCurrentMusic = NO_MUSIC;
   private static final int SOUNDS[] = new int[0];
   private boolean mGMGBrowserStarted;
   private int mSelectedLanguage;
   private static boolean mSoundsEnabled;
   private boolean mVibraEnabled;
   /**
    * Sequence checked against the low four bits of the last CHEAT_CODE.length key codes pressed in
    * state 0.
    */
   private static final int CHEAT_CODE[] = {
      7, 8, 7, 3, 7, 2, 7, 2, 4, 6
   };
   private boolean mCheatsEnabled;
   /**
    * Ring buffer of recent key codes; mCheatCodeInputBufferIndex grows by one per key and is
    * reduced modulo the buffer length when used.
    */
   private int mCheatCodeInputBuffer[];
   private int mCheatCodeInputBufferIndex;
   /**
    * Time the cheat confirmation box stays up, counted down in state 26; 0 means no box is
    * pending.
    */
   private int mCheatBoxTimer;
   private static final int CHEAT_BOX_DURATION = 2000;
   private boolean mEnableMobileLeague;
   private boolean mEnableTellAFriend;
   private boolean mEnableGetMoreGames;
   private boolean mEnableLicenseManager;
   private boolean mEnableLicenseManagerMenuItem;
   private IHighScore mHighscore;
   private ILicenseManager mLicenseManager;
   private MenuObject mLanguageQueryMenu;
   private MenuObject mSettingsLanguageMenu;
   private boolean mLicenseManagerActivated;
   private boolean mLicenseManagerAtStartup;
   private ImageFont mSimpleFont;
   /**
    * Fixed once in the static initializer from the same toolkit property that turns on the license
    * manager; when true, settings are written only on a language change.
    */
   private static final boolean LIMIT_RECORD_STORE;
   private static final int LANGUAGE_UNDEFINED = -1;
   private boolean mMenuResourcesLoaded;
   private static Image smImageGMG[];
   /**
    * Holds either a state ID (events 0 and 2 outside state 14) or a category index picked in state
    * 14; branch conditions 41 to 43 compare it with 0, 1 and 2.
    */
   private int mGameCategory;
   public static int mGameSelection;
   public static boolean mustSaveGame = false;
   /**
    * Saved with the progress; branch condition 38 reads it and then sets it, so it reports false
    * only once after a fresh start or a reset.
    */
   private boolean mPlayedBefore;
   boolean bDoublePause;
   int gameTitles[] = {
      66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 
      76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 
      86, 87, 88, 89
   };
   /**
    * The four category sub-menus, taken by getSubMenu from menu slots 15, 18, 17 and 16 in that
    * order; setCategoryMenu needs them to be present.
    */
   private MenuObject mCategorySubMenus[];

   /**
    * Loads the stored progress before the settings, so the settings record's language is the last
    * one applied. mCurrentMusic is reset in between so the first updateMusic always starts a
    * track.
    */
   public Game(ApplicationControl mApplicationControl, ImageFont captionFont, ImageFont menuFont, ImageFont infoFont)
   {
      mPlayedBefore = false;
      mCheatCodeInputBuffer = new int[CHEAT_CODE.length];
      mSelectedLanguage = LANGUAGE_UNDEFINED;
      this.mApplicationControl = mApplicationControl;
      mGameEngine = new GameEngine(captionFont, menuFont, infoFont);
      mEnableMobileLeague = false;
      mEnableTellAFriend = false;
      mEnableGetMoreGames = false;
      // The license manager object exists only when toolkit property 10 is present; the flag that
      // shows its menu item also needs a non-null item label.
      mEnableLicenseManager = Toolkit.getToolkitProperty(10) != null;
      if(mEnableLicenseManager)
      {
         mLicenseManager = Toolkit.getLicenseManager();
         mEnableLicenseManagerMenuItem = mLicenseManager.getLicenseManagerMenuItemLabel() != null;
      }
      try
      {
         // If ImageFont throws, mSimpleFont stays null and menus 7 and 8 get null fonts.
         mSimpleFont = new ImageFont(null, null, Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0, -1);
      }
      catch(IOException ioexception) { }
      loadGame();
      mCurrentMusic = NO_MUSIC;
      loadSettings();
   }

   /**
    * Sizes the cheat box to three quarters of the screen width and of the height less the soft-key
    * area, then centres it. For a 240x320 screen with a 20-pixel soft-key area: w 180, h 220, x
    * 30, y 50.
    */
   private void createCheatBox(MenuObject menu)
   {
      int w = Toolkit.getScreenWidth() - (Toolkit.getScreenWidth() >> 2);
      int h = (Toolkit.getScreenHeight() - (Toolkit.getScreenHeight() >> 2)) - Toolkit.getSoftKeyAreaHeight();
      int x = (Toolkit.getScreenWidth() - w) >> 1;
      int y = (Toolkit.getScreenHeight() - h) >> 1;
      menu.setBounds(x, y, w, h);
   }

   /**
    * Pausing during play (state 35) defers the pause to logicUpdate and clears the engine pause
    * flag. Engine state 3 sets that flag instead. In every case the music bookkeeping is reset, so
    * the next updateMusic after music is re-enabled starts a track again.
    */
   public void pauseGame()
   {
      if(mCurrentState == STATE_GAME && GameEngine.mGameState != GameEngine.GS_TEST_LOAD_MG)
      {
         mPauseEventScheduled = true;
         GameEngine.mPausedWhileLoading = false;
      } else
      if(GameEngine.mGameState == GameEngine.GS_TEST_LOAD_MG)
         GameEngine.mPausedWhileLoading = true;
      mMusicEnabled = false;
      mCurrentMusic = NO_MUSIC;
   }

   public void screenSizeChanged()
   {
      // Of this condition only the state-34 check decides: the license manager menus are rebuilt
      // only in that state and only when it is enabled.
      if(mCurrentState != 30 && mCurrentState != 31 && (mCurrentState == 34 && mEnableLicenseManager))
         mLicenseManager.initMenus();
      mGameEngine.screenSizeChanged();
   }

   /**
    * Returns -1 when the caller should stay in the current state, otherwise a code for the
    * caller's flow. A pending license manager activation wins over every state and yields 19 once.
    */
   public int logicUpdate(int state, int delta)
   {
      int ret = -1;
      if(mEnableLicenseManager && mLicenseManagerActivated)
      {
         mLicenseManagerActivated = false;
         return 19;
      }
      switch(state)
      {
      case STATE_MAIN_MENU:
         // In state 0, -1000 is returned on every tick while the cheat box timer is still
         // positive, which is just after the cheat code was accepted.
         if(mCheatBoxTimer > 0)
            ret = -1000;
         break;

      case STATE_CHEAT_BOX:
         // The timer counts down only while positive and -3 is returned on the tick it reaches 0
         // or below. For example, 2000 with a delta of 50 ends after 40 ticks; a fire key sets it
         // to 1, so the next positive delta ends it.
         if(mCheatBoxTimer > 0)
         {
            mCheatBoxTimer -= delta;
            if(mCheatBoxTimer <= 0)
               ret = -3;
         }
         break;

      case STATE_SPLASH:
         // With a delta of 40 per tick, the 3000 set on entry becomes negative after 76 ticks, and
         // -2 then moves the flow on; a key press that sets the counter to 0 goes negative on the
         // next tick.
         mDchocLogoCounter -= delta;
         if(mDchocLogoCounter < 0)
            ret = -2;
         break;

      case STATE_TITLE:
         mTitleCounter -= delta;
         MenuObject.mGears.logicUpdate(delta);
         if(mTitleCounter < 0)
            ret = -2;
         break;

      case 32: // ' '
      case 33: // '!'
         if(mEnableLicenseManager)
         {
            // The splash-type license states leave as soon as the manager reports any non-zero
            // result; state 34 below leaves only on result 4.
            int r = mLicenseManager.logicUpdate(delta);
            if(r != 0)
               return -2;
         }
         break;

      case 34: // '"'
         int r = mLicenseManager.logicUpdate(delta);
         if(r == 4)
            return -2;
         break;

      case STATE_GAME:
         // A scheduled pause is handled before the engine update, so a game paused by the system
         // does not advance by one more frame.
         if(mPauseEventScheduled)
         {
            mPauseEventScheduled = false;
            return EVENT_PAUSE_GAME;
         }
         r = mGameEngine.logicUpdate(delta);
         // mustSaveGame is a static request flag; it is cleared before saving, so one request
         // leads to one write.
         if(mustSaveGame)
         {
            mustSaveGame = false;
            saveGame();
         }
         // Engine result 1 stops playback and returns 3; result 2 writes the progress and returns
         // 4. saveGame itself does nothing while cheats are on.
         if(r == GameEngine.EVENT_PAUSED)
         {
            Toolkit.stopMusic();
            return EVENT_PAUSE_GAME;
         }
         if(r == GameEngine.EVENT_COMPLETED)
         {
            saveGame();
            return EVENT_COMPLETED;
         }
         break;
      }
      return ret;
   }

   public void doDraw(int state, Graphics g)
   {
      switch(state)
      {
      case STATE_CHEAT_BOX:
         if(mLastMenu != null)
            mLastMenu.doDraw(g);
         break;

      case STATE_SPLASH:
         g.setColor(0xffffff);
         g.fillRect(0, 0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight());
         g.drawImage(mDchocLogo, Toolkit.getScreenWidth() >> 1, Toolkit.getScreenHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
         break;

      case STATE_TITLE:
         DCPack.drawLoadingScreen(g, null, -10, 28);
         break;

      case 32: // ' '
      case 33: // '!'
         g.setColor(0xffffff);
         g.fillRect(0, 0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight());
         mLicenseManager.doDraw(g);
         break;

      case 34: // '"'
         mLicenseManager.doDraw(g);
         break;

      case STATE_GAME:
         mGameEngine.doDraw(g);
         break;

      default:
         break;
      }
      // The loading overlay is drawn last so it covers whatever the state drew.
      if(mMLLoading)
         DCPack.drawLoadingScreen(g, null, 50, mCurrentState);
   }

   /**
    * Prepares the menu for the new state, then updates music, then records the state left behind
    * and restores selections. mLastState changes only on a real state change, so re-entering the
    * same state keeps the earlier origin.
    */
   public void switchState(int fromState, int state, MenuObject menu)
   {
      switch(state)
      {
      case STATE_MAIN_MENU:
         mLastMenu = null;
         break;

      case STATE_GAME_INTRO_POPUP:
         menu.setItem(0, 1, Toolkit.getText(157), null, -1);
         // On a 240x320 screen this gives a bubble at x 6, y 40, 228 wide and 106 high.
         menu.setBounds(6, Toolkit.getScreenHeight() / 8, Toolkit.getScreenWidth() - 12, Toolkit.getScreenHeight() / 3 + 0);
         menu.configSpeechBubble(true, true, true);
         break;
         
      case STATE_CATEGORY:
         setCategoryMenu(menu, mGameCategory);
         break;

      case STATE_MINIGAME_LOCKED_SCREEN:
         menu.setItem(0, 1, Toolkit.getText(426), null, -1);
         menu.setBounds(6, Toolkit.getScreenHeight() / 7, Toolkit.getScreenWidth() - 12, Toolkit.getScreenHeight() / 2);
         break;

      case STATE_STATISTICS_MENU:
         // The saved selection is used once and then reset to 0, so a later visit starts at the
         // first item.
         menu.setSelectedItem(mGameSelection);
         mGameSelection = 0;
         break;
      
      case STATE_RESET_GAME:
         menu.setStyle(5);
         menu.setItem(0, 1, Toolkit.getText(435), null, -1);
         menu.setBounds(6, Toolkit.getScreenHeight() / 8, Toolkit.getScreenWidth() - 12, Toolkit.getScreenHeight() / 2 + 0);
         menu.configSpeechBubble(true, true, true);
         break;

      case STATE_DATA_ERASED:
         menu.setStyle(5);
         menu.setItem(0, 1, Toolkit.getText(436), null, -1);
         menu.setBounds(6, Toolkit.getScreenHeight() / 8, Toolkit.getScreenWidth() - 12, Toolkit.getScreenHeight() / 4);
         menu.configSpeechBubble(true, true, true);
         break;

      case STATE_CHEAT_BOX:
         // The cheat box keeps the menu that was current when the code was entered (mLastMenu) to
         // draw behind it in doDraw state 26.
         createCheatBox(menu);
         menu.configSpeechBubble(false, false, false);
         break;

      case STATE_SPLASH:
         mDchocLogoCounter = DCHOC_LOGO_DURATION;
         break;

      case STATE_TITLE:
         mTitleCounter = TITLE_DURATION;
         break;

      case 34: // '"'
         mLicenseManager.setState(4);
         break;

      case 37: // '%'
         if(mEnableLicenseManager)
            mLicenseManagerAtStartup = mLicenseManager.setState(2);
         break;
      }
      // Music is picked for the incoming state before mCurrentState is updated; updateMusic takes
      // the state as its argument, so this order is harmless.
      updateMusic(state);
      mCurrentMenu = menu;
      if(mCurrentState != state)
         mLastState = mCurrentState;
      // Returning from state 23 selects item 4. Going from 21 to 12 selects item 3, and from 14 to
      // 12 selects item 1, so the cursor lands on the entry that led away.
      if(mLastState == STATE_MENU_ACHIEVEMENTS)
         mCurrentMenu.setSelectedItem(MENUITEM_PLAY_MENU_ACHIVEMENTS);
      else
      if(mLastState == STATE_STATISTICS_MENU)
      {
         if(state == STATE_PLAY_MENU)
            mCurrentMenu.setSelectedItem(MENUITEM_PLAY_MENU_MINIGAME_STATISTICS);
      }
      else
      if(mLastState == STATE_CATEGORY && state == STATE_PLAY_MENU)
         mCurrentMenu.setSelectedItem(1);
      mCurrentState = state;
      if(mCurrentMenu != null)
         mCurrentMenu.setScreenId(state);
   }

   /**
    * Only toggles the flag that getStateGroupLoadingCount and loadStateGroup check for group 0.
    */
   private void loadMenuResources()
   {
      mMenuResourcesLoaded = true;
   }

   private void freeMenuResources()
   {
      mMenuResourcesLoaded = false;
   }

   /**
    * Starts achievCurrent at -1 and steps forward to the first achievement whose name entry is not
    * negative. For example, entries -1, -1, 5 give 2. At least one such entry must exist or the
    * index runs past the array.
    */
   private void loadAchievementsMenuResources()
   {
      MenuObject.mAchievLocked = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_LOCKED_ANIM), true);
      MenuObject.mAchievUnLocked = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_UNLOCKED_ANIM), true);
      MenuObject.achievCurrent = -1;
      MenuObject.achievNumber = 1;
      do
         MenuObject.achievCurrent++;
      while(GameEngine.ACHIEVEMENTS_NAMES[MenuObject.achievCurrent] < 0);
   }

   /**
    * Must follow loadAchievementsMenuResources; both sprites are dereferenced without a null
    * check.
    */
   private void freeAchievementsMenuResources()
   {
      MenuObject.mAchievLocked.freeResources();
      MenuObject.mAchievLocked = null;
      MenuObject.mAchievUnLocked.freeResources();
      MenuObject.mAchievUnLocked = null;
   }

   public void keyEventOccurred(int state, int keyCode, int type)
   {
      int gameAction = Toolkit.getToolkitGameAction(keyCode);
      // A fire key is either a press (type 0) mapped to game action 53 or a type-3 event on soft
      // key priority 0. Such a key, or any type-3 event, turns the music flag back on, and the track
      // starts at the next updateMusic.
      boolean keyFire = (type == 0 && gameAction == Canvas.KEY_NUM5) || (type == 3 && Toolkit.getSoftKeyPriority(keyCode) == 0);
      if(!mMusicEnabled && (keyFire || type == 3))
         mMusicEnabled = true;
      switch(state)
      {
      case STATE_MAIN_MENU:
         // Cheat input is collected only when toolkit property 16 is present. Each press writes to
         // slot index mod length, and the comparison then reads from the slot after it, which is
         // the oldest, up to the newest. For example, with length 10 and index 9 the slots 0 to 9
         // are compared with CHEAT_CODE[0..9], so the last ten keys must match in order.
         if(type == 0 && Toolkit.getToolkitProperty(16) != null)
         {
            mCheatCodeInputBuffer[mCheatCodeInputBufferIndex % CHEAT_CODE.length] = keyCode & 0xf;
            boolean cheatActivated = true;
            for(int i = 0; i < CHEAT_CODE.length && cheatActivated; i++)
               if(mCheatCodeInputBuffer[(mCheatCodeInputBufferIndex + i + 1) % CHEAT_CODE.length] != CHEAT_CODE[i])
                  cheatActivated = false;

            // The code unlocks all 24 mini-games and every achievement in memory only. saveGame
            // returns early once mCheatsEnabled is set, so none of this is ever written to
            // storage.
            if(cheatActivated)
            {
               mCheatsEnabled = true;
               mGameEngine.mCheatsEnabled = true;
               for(int i = 0; i < 24; i++)
                  GameEngine.mMiniGameUnlocked[i] = true;

               for(int i = 0; i < GameEngine.achievementDone.length; i++)
                  GameEngine.achievementDone[i] = true;

               mCheatBoxTimer = CHEAT_BOX_DURATION;
               mLastMenu = mCurrentMenu;
            }
            mCheatCodeInputBufferIndex++;
         }
         break;

      case STATE_LANGUAGE_QUERY:
         // On presses with game action 50 or 56, the left soft-key label follows the highlighted
         // language and shows element 1 of its description pair.
         if(type == 0 && (gameAction == Canvas.KEY_NUM2 || gameAction == Canvas.KEY_NUM8))
         {
            int itemId = mLanguageQueryMenu.getSelectedItem();
            Toolkit.setSoftKeyLabel(SoftkeyIDs.SK_ID_SELECT, Toolkit.getLanguageDescriptions()[itemId][1]);
         }
         break;

      case STATE_CHEAT_BOX:
         if(keyFire)
            mCheatBoxTimer = 1;
         break;

      case STATE_SPLASH:
         if(keyFire)
            mDchocLogoCounter = 0;
         break;

      case STATE_TITLE:
         if(keyFire)
            mTitleCounter = 0;
         break;

      case 32: // ' '
      case 33: // '!'
         mLicenseManager.keyEventOccurred(keyCode, type);
         break;

      case 34: // '"'
         mLicenseManager.keyEventOccurred(keyCode, type);
         break;

      case STATE_GAME:
         mGameEngine.keyEventOccurred(keyCode, type);
         break;

      default:
         break;
      }
   }

   /**
    * Mirrors keyEventOccurred for taps: any type-0 pointer event skips the logo or title screen,
    * and states 32 to 35 pass the event on unchanged.
    */
   public void pointerEventOccurred(int state, int x, int y, int type)
   {
      switch(state)
      {
      case STATE_LANGUAGE_QUERY:
         if(type == 0)
         {
            int itemId = mLanguageQueryMenu.getSelectedItem();
            Toolkit.setSoftKeyLabel(SoftkeyIDs.SK_ID_SELECT, Toolkit.getLanguageDescriptions()[itemId][1]);
         }
         break;

      case STATE_SPLASH:
         if(type == 0)
            mDchocLogoCounter = 0;
         break;

      case STATE_TITLE:
         if(type == 0)
            mTitleCounter = 0;
         break;

      case 32: // ' '
      case 33: // '!'
         mLicenseManager.pointerEventOccurred(x, y, type);
         break;

      case 34: // '"'
         mLicenseManager.pointerEventOccurred(x, y, type);
         break;

      case STATE_GAME:
         mGameEngine.pointerEventOccurred(x, y, type);
         break;

      default:
         break;
      }
   }

   /**
    * Some branches change state as they are read: 38 sets mPlayedBefore, 40 clears test mode, and
    * 44 clears the statistics flag. Evaluating one of them twice can therefore give different
    * answers.
    */
   public boolean evaluateBranchCondition(int branchConditionID)
   {
      boolean condition = false;
      switch(branchConditionID)
      {
      case STATE_BRANCH_LANGUAGE_QUERY:
         condition = mSelectedLanguage == LANGUAGE_UNDEFINED;
         break;

      case 37: // '%'
         condition = mEnableLicenseManager && mLicenseManagerAtStartup;
         break;

      case STATE_BRANCH_PLAY_FIRST_TIME:
         condition = mPlayedBefore;
         mPlayedBefore = true;
         break;

      case STATE_BRANCH_MINIGAME_IS_UNLOCKED:
         // Coming from state 12 or 21, or running test, statistics or stupid-test mode, always
         // passes. Otherwise IDs above 23 pass and 0 to 23 use the unlock table; for example, ID 7
         // with mMiniGameUnlocked[7] false fails.
         if(mLastState == STATE_PLAY_MENU || mLastState == STATE_STATISTICS_MENU)
            condition = true;
         else
         if(!GameEngine.mRunningTestMode && !GameEngine.mShowingStatistics && !GameEngine.mRunningStupidTest)
            if(mGameEngine.mMiniGameId > 23)
               condition = true;
            else
               condition = GameEngine.mMiniGameUnlocked[mGameEngine.mMiniGameId];
         else
            condition = true;
         break;

      case STATE_BRANCH_PLAYING_PRACTICE:
         // Statistics or test mode fails this check and also ends test mode; otherwise it passes
         // only for a mini-game ID in 0 to 23.
         if(GameEngine.mShowingStatistics || GameEngine.mRunningTestMode)
         {
            GameEngine.mRunningTestMode = false;
            condition = false;
         } else
         {
            condition = mGameEngine.mMiniGameId < 24;
         }
         break;

      case STATE_BRANCH_BACKTOMEMORY_AFTER_LOCKED:
         condition = mGameCategory == GameEngine.CAT_MEMORY;
         break;

      case STATE_BRANCH_BACKTOSPATIAL_AFTER_LOCKED:
         condition = mGameCategory == GameEngine.CAT_SPATIAL;
         break;

      case STATE_BRANCH_BACKTOPERCEPTION_AFTER_LOCKED:
         condition = mGameCategory == GameEngine.CAT_PERCEPTION;
         break;

      case STATE_BRANCH_WATCHING_STATISTICS:
         if(GameEngine.mShowingStatistics)
         {
            GameEngine.mShowingStatistics = false;
            condition = true;
         }
         else condition = false;
         break;

      case 45: // '-'
         if(mEnableLicenseManager && mLicenseManagerAtStartup)
            condition = true;
         else condition = false;
         break;
      }
      return condition;
   }

   /**
    * Uses mCurrentState, not the state argument. State 14 draws only the category view. State 19
    * first draws the category view of the menu saved by setLastMenu, then the current menu over
    * it.
    */
   public void drawMenu(int state, Graphics g, MenuObject menu)
   {
      if(mCurrentState == STATE_CATEGORY)
      {
         menu.doDrawCategory(g, 0, 0);
      } 
      else
      {
         if(mLastMenu != null && mCurrentState == STATE_MINIGAME_LOCKED_SCREEN)
            mLastMenu.doDrawCategory(g, 0, 0);
         menu.doDraw(g);
      }
   }

   /**
    * Handles menu events by type: it stores the chosen category and selection, changes language
    * and settings, starts or continues play, exits, and resets progress. Several events use
    * mCurrentMenu, so switchState must already have run for the current state.
    */
   public void eventOccurred(int fromState, int eventType)
   {
      switch(eventType)
      {
      case EVENT_SAVE_OPTION:
         mGameCategory = mCurrentState;
         mGameSelection = mCurrentMenu.getSelectedItem();
         break;

      case EVENT_SETTINGS_LANGUAGE_SELECTED:
         // After the language changes, the title sprite is fetched again. The settings are saved
         // with languageChanged true, so they are written even when the record store is limited.
         mSelectedLanguage = mSettingsLanguageMenu.getSelectedItem();
         mApplicationControl.setLanguage(mSelectedLanguage);
         MenuObject.mTitleSprite = Toolkit.getImage(ResourceIDs.RID_GFX_GAME_LOGO);
         saveSettings(true);
         mSettingsLanguageMenu = null;
         break;

      case EVENT_SAVE_SELECTION:
         if(mCurrentState == STATE_CATEGORY)
         {
            // Six mini-games per category give IDs 0 to 23 across four categories. For example,
            // category 2 with sub-selection 3 gives ID 15.
            mGameCategory = mCurrentMenu.getSelectedItem();
            mGameSelection = mCurrentMenu.getSubMenuItemSelection();
            mGameEngine.mMiniGameId = mGameCategory * GameEngine.MINIGAMES_PER_CATEGORY + mGameSelection;
         }
         else
         {
            mGameCategory = mCurrentState;
            mGameSelection = mCurrentMenu.getSelectedItem();
         }
         break;

      // Events 5 and 6 also drop mSimpleFont, so menus 7 and 8 set up after this get null fonts
      // from processMenu.
      case EVENT_ENABLE_SOUNDS_AND_GO_TO_SPLASH:
         setSoundsEnabled(true);
         mSimpleFont = null;
         break;

      case EVENT_DISABLE_SOUNDS_AND_GO_TO_SPLASH:
         setSoundsEnabled(false);
         mSimpleFont = null;
         break;

      case EVENT_PLAY_GAME:
         mGameEngine.playGame();
         break;

      case EVENT_EXIT_GAME:
         DChocMIDlet.getInstance().m_exitApplication = true;
         break;

      case EVENT_SWITCH_SOUND_SETTING:
      case EVENT_PAUSE_MENU_SWITCH_SOUND:
         {
         // Event 9 reads item 0 (the menu-4 layout in processMenu) and event 14 reads item 1 (menu
         // 10). The sound choice is not saved, because saveSettings stores only language and
         // vibration.
         int settingsItemId = eventType != EVENT_SWITCH_SOUND_SETTING ? MENUITEM_PAUSE_MENU_SOUNDS_SWITCH : MENUITEM_SETTINGS_SOUNDS_SWITCH;
         boolean soundsEnabled = mCurrentMenu.getItemIntValue(settingsItemId) != 0;
         setSoundsEnabled(soundsEnabled);
         if(soundsEnabled)
            Toolkit.playMusic(ResourceIDs.RID_SND_RIGHT, 1);
         break;
         }

      case EVENT_SWITCH_VIBRA_SETTING:
      case EVENT_PAUSE_MENU_SWITCH_VIBRA:
         {
         // Event 11 reads item 2 of menu 4 and event 16 reads item 3 of menu 10. A 500 ms
         // vibration confirms turning it on, and the save is skipped when the record store is
         // limited.
         int settingsItemId = eventType != EVENT_SWITCH_VIBRA_SETTING ? MENUITEM_PAUSE_MENU_VIBRA : MENUITEM_SETTINGS_VIBRA;
         mVibraEnabled = mCurrentMenu.getItemIntValue(settingsItemId) != 0;
         Toolkit.setVibraEnabled(mVibraEnabled);
         if(mVibraEnabled)
            Toolkit.vibrate(500);
         saveSettings(false);
         break;
         }

      case EVENT_CONTINUE_GAME:
         mGameEngine.continueGame();
         mMusicEnabled = true;
         break;

      case EVENT_LANGUAGE_SELECTED:
         // Handles the startup language query: the menu reference captured in processMenu is used
         // once and then dropped.
         mSelectedLanguage = mLanguageQueryMenu.getSelectedItem();
         mApplicationControl.setLanguage(mSelectedLanguage);
         saveSettings(true);
         mLanguageQueryMenu = null;
         break;

      // Resets all progress. The first entry of each per-game score row becomes 0 and the others
      // -1, maxima become 0, and only the first game of each category (0, 6, 12, 18) stays
      // unlocked. saveGame then writes the reset unless cheats are on.
      case EVENT_RESET_GAME:
         for(int i = 0; i < GameEngine.mCurrentMiniGameScoresPer.length; i++)
         {
            for(int j = 0; j < GameEngine.mCurrentMiniGameScoresPer[i].length; j++)
            {
               for(int k = 0; k < GameEngine.mCurrentMiniGameScoresPer[i][j].length; k++)
                  GameEngine.mCurrentMiniGameScoresPer[i][j][k] = k != 0 ? -1 : 0;

            }

         }

         for(int i = 0; i < GameEngine.mCurrentMiniGameScoresMax.length; i++)
         {
            for(int j = 0; j < GameEngine.mCurrentMiniGameScoresMax[i].length; j++)
               GameEngine.mCurrentMiniGameScoresMax[i][j] = 0;

         }

         for(int i = 0; i < GameEngine.mCurrentMiniGameTestScoresPer.length; i++)
         {
            for(int j = 0; j < GameEngine.mCurrentMiniGameTestScoresPer[i].length; j++)
               GameEngine.mCurrentMiniGameTestScoresPer[i][j] = j != 0 ? -1 : 0;

         }

         GameEngine.popupStatisticsTestShowed = false;
         GameEngine.popupStatisticsPracticeShowed = false;
         for(int i = 0; i < 24; i++)
         {
            GameEngine.mMiniGameUnlocked[i] = false;
            GameEngine.mMiniGameMedals[i] = 0;
         }

         GameEngine.mMiniGameUnlocked[0] = true;
         GameEngine.mMiniGameUnlocked[6] = true;
         GameEngine.mMiniGameUnlocked[12] = true;
         GameEngine.mMiniGameUnlocked[18] = true;
         for(int i = 0; i < 30; i++)
            GameEngine.achievementDone[i] = false;

         GameEngine.mTestModeMaxScore = 0;
         GameEngine.mTestModeMaxScoreStr = "0%";
         GameEngine.mHighScoresPlayerPos = 15;
         GameEngine.mFirstTimeStupidTest = true;
         GameEngine.mFirstTimeTestMode = true;
         mPlayedBefore = false;
         mGameCategory = 0;
         mGameSelection = 0;
         saveGame();
         break;
      }
   }

   public String processText(int stringID, int intParam, String text)
   {
      return text;
   }

   /**
    * With param 1 the code sets fonts and keeps the language menu references that state 8 and
    * events 1 and 17 read later. With param 2 it copies the current sound and vibration flags into
    * the switch items of menu 4 (items 0 and 2) or menu 10 (items 1 and 3).
    */
   public void processMenu(int menuID, MenuObject menu, int param)
   {
      if(param == 1)
      {
         switch(menuID)
         {
         case STATE_SOUNDS_QUERY:
            menu.setImageFonts(null, mSimpleFont, mSimpleFont);
            break;

         case STATE_LANGUAGE_QUERY:
            mLanguageQueryMenu = menu;
            menu.setImageFonts(null, mSimpleFont, mSimpleFont);
            break;

         case STATE_SETTINGS_LANGUAGE:
            mSettingsLanguageMenu = menu;
            break;

         default:
            break;
         }
      }else if(param == 2)
      {
         switch(menuID)
         {

         case STATE_SETTINGS:
            menu.setItemIntValue(MENUITEM_SETTINGS_SOUNDS_SWITCH, mSoundsEnabled ? 1 : 0);
            
            menu.setItemIntValue(MENUITEM_SETTINGS_VIBRA, mVibraEnabled ? 1 : 0);
            break;
         case STATE_PAUSE_MENU:
            menu.setItemIntValue(MENUITEM_PAUSE_MENU_SOUNDS_SWITCH, mSoundsEnabled ? 1 : 0);
            menu.setItemIntValue(MENUITEM_PAUSE_MENU_VIBRA, mVibraEnabled ? 1 : 0);
            break;

         default:
            break;
         }
      }
   }

   public boolean isChildGroup(int groupID, int childGroupID)
   {
      // Only group 1 counts as a child of group 0, which lets unloadStateGroup keep menu resources
      // when moving from 0 to 1.
      return groupID == STATEGROUP_MAIN_MENUS && childGroupID == STATEGROUP_INSTRUCTIONS;
   }

   /**
    * Each group with work to do reports one loading step. Group 0 reports none once its resources
    * are loaded, so returning to the menus does not reload them.
    */
   public int getStateGroupLoadingCount(int stateGroupID)
   {
      switch(stateGroupID)
      {
      case STATEGROUP_MAIN_MENUS:
         if(!mMenuResourcesLoaded)
            return 1;
         else
            return 0;

      case STATEGROUP_STARTUP_COVER:
         return 1;
         
      case STATEGROUP_GAME_SCREENS:
         return 1;
         
      case STATEGROUP_PRACTICE_MENUS:
         return 1;
         
      case STATEGROUP_ACHIEVEMENTS:
         return 1;

      }
      return 0;
   }

   public void loadStateGroup(int stateGroupID, int relLoadIdx)
   {
      switch(stateGroupID)
      {
      case STATEGROUP_MAIN_MENUS:
         if(!mMenuResourcesLoaded)
            loadMenuResources();
         // The background is set every time group 0 is entered, even when loadMenuResources is
         // skipped.
         MenuObject.setBackgrounImage(0);
         break;
         
      case STATEGROUP_GAME_SCREENS:
         // Reads the category and selection stored by eventOccurred, so those events must come
         // before this group loads.
         mGameEngine.gameInit(mGameCategory, mGameSelection);
         break;
          
      case STATEGROUP_PRACTICE_MENUS:
         MenuObject.loadCategory();
         break;
         
      
      case STATEGROUP_ACHIEVEMENTS:
         loadAchievementsMenuResources();
         break;

      case STATEGROUP_STARTUP_COVER:
         mDchocLogo = SpriteObject.getImage(ResourceIDs.IMG_DCHOC_SPLASH, 0, 1);
         MenuObject.setLoadingScreenResources();
         MenuObject.mTitleSprite = Toolkit.getImage(ResourceIDs.RID_GFX_GAME_LOGO);
         break;

      }
   }

   public void unloadStateGroup(int stateGroupID, int nextStateGroupID)
   {
      switch(stateGroupID)
      {
      case STATEGROUP_MAIN_MENUS:
         if(nextStateGroupID != STATEGROUP_INSTRUCTIONS)
            freeMenuResources();
         break;
         
      case STATEGROUP_GAME_SCREENS:
         if(mGameEngine != null)
            mGameEngine.gameDestroy();
         break;
          
      case STATEGROUP_PRACTICE_MENUS:
         MenuObject.destroyCategory();
         // mLastMenu is cleared with the category data, so setCategoryMenu and drawMenu do not
         // pick up a menu from the finished category screen.
         mLastMenu = null;
         break;
         
      case STATEGROUP_ACHIEVEMENTS:
         freeAchievementsMenuResources();
         break;
         
      }
   }

   public int getStateLoadingCount(int state)
   {
      switch(state)
      {

      case STATE_SPLASH:
         return 1;

      case STATE_GET_MORE_GAMES:
         return 1;

      }
      return 0;
   }

   /**
    * Entering the game state frees the menu background; in that state doDraw draws only through
    * GameEngine.
    */
   public void loadState(int state, int relLoadIdx)
   {
      switch(state)
      {
         case STATE_GAME:
            MenuObject.destroyBackgroundImage();
            break;
      }
   }

   public void unloadState(int state, int nextState)
   {
      switch(state)
      {
      case STATE_SPLASH:
         mDchocLogo = null;
         break;
      }
   }

   /**
    * Volume 3 or 0 is set on both sound effects and music. updateMusic then starts or stops the
    * track for the current state at once.
    */
   private void setSoundsEnabled(boolean enabled)
   {
      mSoundsEnabled = enabled;
      if(mSoundsEnabled)
      {
         Toolkit.setSoundEffectVolume(3);
         Toolkit.setMusicVolume(3);
      }
      else
      {
         Toolkit.setSoundEffectVolume(0);
         Toolkit.setMusicVolume(0);
      }
      updateMusic(mCurrentState);
   }

   public static void stopMusic()
   {
      Toolkit.stopMusic();
      mCurrentMusic = NO_MUSIC;
   }

   /**
    * A track is chosen only when both sounds and the music flag are on; otherwise the target is
    * NO_MUSIC and playback stops. States not listed fall to default and also get no music.
    */
   public static void updateMusic(int state)
   {
      int newMusic = NO_MUSIC;
      if(mSoundsEnabled)
         if(mMusicEnabled)
            switch(state)
            {
            case STATE_MAIN_MENU:
            case STATE_INSTRUCTIONS_RULES:
            case STATE_INSTRUCTIONS:
            case STATE_ABOUT:
            case STATE_INSTRUCTIONS_CONTROLS:
            case STATE_PLAY_MENU:
            case STATE_GAME_INTRO_POPUP:
            case STATE_INSTRUCTIONS_GAME_MODES:
            case STATE_STATISTICS_MENU:
            case STATE_HIGHSCORES_SCREEN:
            case STATE_MENU_ACHIEVEMENTS:
            case STATE_ABOUT_DEMO:
            case STATE_BRANCH_PLAY_FIRST_TIME:
               newMusic = ResourceIDs.RID_SND_MENUS;
               break;

            case STATE_CATEGORY:
            case STATE_PERCEPTION:
            case STATE_LOGIC:
            case STATE_SPATIAL:
            case STATE_MEMORY:
               // the category screens share the mini-game music selection below

            case STATE_GAME:
               // The mini-game supplies its own track; without a current mini-game, the fixed
               // fallback track is used.
               if(GameEngine.mCurrentMiniGame != null)
                  newMusic = GameEngine.mCurrentMiniGame.updateMusic();
               else
                  newMusic = ResourceIDs.RID_SND_RESULTS;
               break;

            case STATE_SETTINGS:
            case STATE_EXIT_CONFIRMATION:
            case STATE_SOUNDS_QUERY:
            case STATE_LANGUAGE_QUERY:
            case STATE_SETTINGS_LANGUAGE:
            case STATE_PAUSE_MENU:
            case STATE_MINIGAME_PAUSE_EXIT_CONFIRMATION:
            case STATE_MINIGAME_LOCKED_SCREEN:
            case STATE_RESET_GAME:
            case STATE_DATA_ERASED:
            case STATE_CHEAT_BOX:
            default:
               break;
            }
      // Toolkit calls happen only on a change. For example, moving from state 0 to 1 maps to the
      // same track, so playback goes on without a restart.
      if(newMusic != mCurrentMusic)
      {
         if(newMusic == NO_MUSIC)
            Toolkit.stopMusic();
         else
            Toolkit.playMusic(newMusic, -1);
         mCurrentMusic = newMusic;
      }
   }

   /**
    * Layout is one int for the language, then one boolean for vibration, and loadSettings reads
    * them in that order. With a limited store, writing is allowed only around this single write.
    */
   private void saveSettings(boolean languageChanged)
   {
      if(!LIMIT_RECORD_STORE || languageChanged)
      {

         if(LIMIT_RECORD_STORE)
            Toolkit.enableWritingToRecordStore(true);
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         DataOutputStream dos = new DataOutputStream(baos);
         try
         {
            dos.writeInt(mSelectedLanguage);
            dos.writeBoolean(mVibraEnabled);
            dos.close();
            Toolkit.writeRecord("settings", baos.toByteArray());
         }
         catch(IOException ioexception) { }
         if(LIMIT_RECORD_STORE)
            Toolkit.enableWritingToRecordStore(false);
      }
   }

   private void loadSettings()
   {
      // The toolkit's language index is only a default; a stored settings record replaces it
      // below.
      if(Toolkit.getToolkitProperty(7) != null)
         mSelectedLanguage = Toolkit.getSelectedLanguageIndex();
      byte data[] = Toolkit.readRecord("settings");
      if(data != null)
         try
         {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            // The language is applied before vibration is read, so a truncated record
            // (EOFException is an IOException) keeps the language and leaves vibration unchanged.
            mSelectedLanguage = dis.readInt();
            mApplicationControl.setLanguage(mSelectedLanguage);
            mVibraEnabled = dis.readBoolean();
            Toolkit.setVibraEnabled(mVibraEnabled);
            dis.close();
         }
         catch(IOException ioexception) { }
   }
 
   /**
    * Writes GameEngine's static progress into one buffer and stores it with one writeRecord call.
    * The field order and the array sizes taken from GameEngine set the record layout, and loadGame
    * must read exactly the same sequence. Changing either makes older records read into the wrong
    * fields.
    */
   private void saveGame()
   {
      if(mCheatsEnabled)
         return;
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      try
      {
         int i;
         int j;
         int k;
         for(i = 0; i < GameEngine.mCurrentMiniGameScoresPer.length; i++)
         {
            for(j = 0; j < GameEngine.mCurrentMiniGameScoresPer[i].length; j++)
            {
               for(k = 0; k < GameEngine.mCurrentMiniGameScoresPer[i][j].length; k++)
                  dos.writeInt(GameEngine.mCurrentMiniGameScoresPer[i][j][k]);

            }

         }

         for(i = 0; i < GameEngine.mCurrentMiniGameScoresMax.length; i++)
         {
            for(j = 0; j < GameEngine.mCurrentMiniGameScoresMax[i].length; j++)
               dos.writeInt(GameEngine.mCurrentMiniGameScoresMax[i][j]);

         }

         for(i = 0; i < GameEngine.mCurrentMiniGameTestScoresPer.length; i++)
         {
            for(j = 0; j < GameEngine.mCurrentMiniGameTestScoresPer[i].length; j++)
               dos.writeInt(GameEngine.mCurrentMiniGameTestScoresPer[i][j]);

         }

         dos.writeBoolean(GameEngine.popupStatisticsTestShowed);
         dos.writeBoolean(GameEngine.popupStatisticsPracticeShowed);
         for(i = 0; i < 24; i++)
         {
            dos.writeBoolean(GameEngine.mMiniGameUnlocked[i]);
            dos.writeInt(GameEngine.mMiniGameMedals[i]);
         }

         for(i = 0; i < 30; i++)
            dos.writeBoolean(GameEngine.achievementDone[i]);

         dos.writeInt(GameEngine.mTestModeMaxScore);
         dos.writeInt(GameEngine.mHighScoresPlayerPos);
         dos.writeBoolean(GameEngine.mFirstTimeStupidTest);
         dos.writeBoolean(GameEngine.mFirstTimeTestMode);
         dos.writeBoolean(mPlayedBefore);
         dos.close();
         Toolkit.writeRecord("gamedata", baos.toByteArray());
      }
      catch(IOException ioexception) { }
   }

   /**
    * Reads the progress in the same order saveGame wrote it. With no record, GameEngine keeps its
    * defaults. A shorter record ends at an EOFException, keeping the fields already read and the
    * old values for the rest.
    */
   private void loadGame()
   {
      byte data[] = Toolkit.readRecord("gamedata");
      if(data != null)
         try
         {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            int i;
            int j;
            int k;
            for(i = 0; i < GameEngine.mCurrentMiniGameScoresPer.length; i++)
            {
               for(j = 0; j < GameEngine.mCurrentMiniGameScoresPer[i].length; j++)
               {
                  for(k = 0; k < GameEngine.mCurrentMiniGameScoresPer[i][j].length; k++)
                     GameEngine.mCurrentMiniGameScoresPer[i][j][k] = dis.readInt();

               }

            }

            for(i = 0; i < GameEngine.mCurrentMiniGameScoresMax.length; i++)
            {
               for(j = 0; j < GameEngine.mCurrentMiniGameScoresMax[i].length; j++)
                  GameEngine.mCurrentMiniGameScoresMax[i][j] = dis.readInt();

            }

            for(i = 0; i < GameEngine.mCurrentMiniGameTestScoresPer.length; i++)
            {
               for(j = 0; j < GameEngine.mCurrentMiniGameTestScoresPer[i].length; j++)
                  GameEngine.mCurrentMiniGameTestScoresPer[i][j] = dis.readInt();

            }

            GameEngine.popupStatisticsTestShowed = dis.readBoolean();
            GameEngine.popupStatisticsPracticeShowed = dis.readBoolean();
            for(i = 0; i < 24; i++)
            {
               GameEngine.mMiniGameUnlocked[i] = dis.readBoolean();
               GameEngine.mMiniGameMedals[i] = dis.readInt();
            }

            for(i = 0; i < 30; i++)
               GameEngine.achievementDone[i] = dis.readBoolean();

            GameEngine.mTestModeMaxScore = dis.readInt();
            // The display string is rebuilt from the loaded number, so a stored 85 becomes "85%".
            GameEngine.mTestModeMaxScoreStr = new StringBuffer().append(GameEngine.mTestModeMaxScore).append("%").toString();
            GameEngine.mHighScoresPlayerPos = dis.readInt();
            GameEngine.mFirstTimeStupidTest = dis.readBoolean();
            GameEngine.mFirstTimeTestMode = dis.readBoolean();
            mPlayedBefore = dis.readBoolean();
         }
         catch(IOException ioexception) { }
   }

   /**
    * Only sets the flag; the next logicUpdate, in any state, consumes it and returns 19.
    */
   public void licenseManagerActivated()
   {
      if(mEnableLicenseManager)
         mLicenseManagerActivated = true;
   }

   private boolean isTextBox(MenuObject menu)
   {
      // Styles 4 and 5 count as text boxes; states 24 and 25 set style 5, so their menus are
      // centred by menuSetSize.
      return menu.getStyle() == 4 || menu.getStyle() == 5;
   }

   /**
    * Every menuSet*Item method except the input items uses this filter, and hidden items are
    * simply never added. The language item (menu 4, item 3) shows only when more than one language
    * exists. Menu 0, item 0 needs both the license manager and its label.
    */
   private boolean isMenuItemVisible(int menuID, int itemIdx)
   {
      boolean invisible = false;
      if(Toolkit.getLanguageDescriptions().length <= 1 && menuID == STATE_SETTINGS && itemIdx == MENUITEM_SETTINGS_LANGUAGE)
         invisible = true;
      if(menuID == STATE_MAIN_MENU && itemIdx == MENUITEM_MAIN_MENU_TAF)
         invisible = true;
      if(menuID == STATE_MAIN_MENU && itemIdx == MENUITEM_MAIN_MENU_GMG)
         invisible = true;
      if(menuID == STATE_SETTINGS && itemIdx == MENUITEM_SETTINGS_SOUNDS_SLIDER)
         invisible = true;
      if(menuID == STATE_PAUSE_MENU && itemIdx == MENUITEM_PAUSE_MENU_SOUNDS_SLIDER)
         invisible = true;
      if((!mEnableLicenseManager || !mEnableLicenseManagerMenuItem) && menuID == 0 && itemIdx == 0)
         invisible = true;
      if(menuID == STATE_MAIN_MENU && itemIdx == MENUITEM_MAIN_MENU_CHEAT_ITEM)
         invisible = true;
      return !invisible;
   }

   public void menuSetScreen(int menuID, MenuObject menu, int layout, int itemCount, int align)
   {
      // Language menus get one row per language, labelled with element 0 of each description pair.
      // The startup query (menu 8) uses item style 17 and the settings list (menu 9) uses 1.
      if(menuID == STATE_LANGUAGE_QUERY || menuID == STATE_SETTINGS_LANGUAGE)
      {
         String languageDescriptions[][] = Toolkit.getLanguageDescriptions();
         menu.setScreen(layout, languageDescriptions.length, align);
         int itemStyle = menuID != STATE_LANGUAGE_QUERY ? 1 : 17;
         for(int i = 0; i < languageDescriptions.length; i++)
            menu.setItem(i, 0, languageDescriptions[i][0], null, itemStyle);

      } 
      else
      {
         menu.setScreen(layout, itemCount, align);
      }
   }

   public void menuSetTitleBarDvc(int menuID, MenuObject menu, String title, SpriteObject animStyle, int align)
   {
      // An animation replaces the title text, so the text is passed only when no animation is
      // given.
      menu.setTitleBarDvc(animStyle != null ? null : title, animStyle, align);
   }

   public void menuSetTitleBar(int menuID, MenuObject menu, String title, Image imgStyle, int align)
   {
      menu.setTitleBar(imgStyle != null ? null : title, imgStyle, align);
   }

   public void menuSetSoftkey(int menuID, MenuObject menu, int command, int softkey)
   {
      menu.setSoftkey(command, softkey);
   }

   public void menuSetItemDvc(int menuID, MenuObject menu, int itemIdx, int softkey, String action, SpriteObject label, int style)
   {
      if(!isMenuItemVisible(menuID, itemIdx))
      {
         return;
      } else
      {
         // Menu 0, item 0 is shown only with the license manager, and its label comes from the
         // manager, not from the menu data.
         if(menuID == 0 && itemIdx == 0 && mEnableLicenseManager && mEnableLicenseManagerMenuItem)
            action = mLicenseManager.getLicenseManagerMenuItemLabel();
         menu.setItemDvc(itemIdx, softkey, action, label, style);
         return;
      }
   }

   public void menuSetItem(int menuID, MenuObject menu, int itemIdx, int softkey, String action, Image image[], int style)
   {
      if(!isMenuItemVisible(menuID, itemIdx))
      {
         return;
      } else
      {
         menu.setItem(itemIdx, softkey, action, image, style);
         return;
      }
   }

   public void menuSetSwitchItemDvc(int menuID, MenuObject menu, int itemIdx, String label, SpriteObject image, String switchLabels[], SpriteObject switchImage, int id)
   {
      if(!isMenuItemVisible(menuID, itemIdx))
         return;
      menu.setSwitchItemDvc(itemIdx, label, image, switchLabels, switchImage, id);
   }

   public void menuSetSwitchItem(int menuID, MenuObject menu, int itemIdx, String label, Image image[], String switchLabels[], Image switchImage[], int id)
   {
      if(!isMenuItemVisible(menuID, itemIdx))
         return;
      menu.setSwitchItem(itemIdx, label, image, switchLabels, switchImage, id);
   }

   public void menuSetSliderItemDvc(int menuID, MenuObject menu, int itemIdx, String label, SpriteObject image, int range, int sliderMax, int sliderMvm)
   {
      if(!isMenuItemVisible(menuID, itemIdx))
         return;
      menu.setSliderItemDvc(itemIdx, label, image, range, sliderMax, sliderMvm);
   }

   public void menuSetSliderItem(int menuID, MenuObject menu, int itemIdx, String label, Image image[], int range, int sliderMax, int sliderMvm)
   {
      if(!isMenuItemVisible(menuID, itemIdx))
         return;
      menu.setSliderItem(itemIdx, label, image, range, sliderMax, sliderMvm);
   }

   public void menuSetInputItemDvc(int menuID, MenuObject menu, int itemIdx, int style, String unused, String inputText, SpriteObject image, int dummy, int maxLength)
   {
      menu.setInputItemDvc(itemIdx, style, unused, inputText, image, dummy, maxLength);
   }

   public void menuSetInputItem(int menuID, MenuObject menu, int itemIdx, int style, String unused, String inputText, Image image[], int dummy, int maxLength)
   {
      menu.setInputItem(itemIdx, style, unused, inputText, image, dummy, maxLength);
   }

   public void menuSetStyle(int menuID, MenuObject menu, int style)
   {
      menu.setStyle(style);
   }

   public void menuSetSize(int menuID, MenuObject menu)
   {
      int menuX = 0;
      int menuY = 0;
      int menuW;
      int menuH;
      // Text boxes use their preferred size and are centred in the area above the soft keys. For
      // example, a 240x320 screen with 20 pixels of soft keys and a preferred 200x100 box gives x
      // 20, y 100. Other menus fill the whole screen.
      if(isTextBox(menu))
      {
         int screenW = Toolkit.getScreenWidth();
         int screenH = Toolkit.getScreenHeight() - Toolkit.getSoftKeyAreaHeight();
         menuW = menu.getPreferredWidth(screenW);
         menuH = menu.getPreferredHeight(menuW, screenH);
         menuX = (screenW - menuW) >> 1;
         menuY = (screenH - menuH) >> 1;
      }
      else
      {
         menuW = Toolkit.getScreenWidth();
         menuH = Toolkit.getScreenHeight();
      }
      menu.setBounds(menuX, menuY, menuW, menuH);
   }

   public boolean shouldStoreStateToHistory(int fromState)
   {
      // States 7, 8, 28 and 29 are left out of the history, so going back never returns to them.
      return fromState != STATE_LANGUAGE_QUERY && fromState != STATE_SOUNDS_QUERY && fromState != STATE_SPLASH && fromState != STATE_TITLE;
   }

   private static void initGMG()
   {
   }

   /**
    * Builds the category screen from the menu saved by setLastMenu if there is one (and clears
    * that reference), otherwise from c. getSubMenu must have filled mCategorySubMenus before this
    * runs.
    */
   public void setCategoryMenu(MenuObject c, int categorySelected)
   {
      MenuObject m = c;
      if (mLastMenu != null)
      {
         m = mLastMenu;
         mLastMenu = null;
      }

      m.setScreen(3, 4, 9);
      m.setTitleBar(Toolkit.getText(61), null, 3);
      m.setStyle(3);

      for (int i = 0; i < mCategorySubMenus.length; i++)
      {
         mCategorySubMenus[i].setStyle(7);
         mCategorySubMenus[i].setSoftkey(SoftkeyIDs.SK_ID_BACK, 1);
         mCategorySubMenus[i].setTitleBar(null, null, 0);
         mCategorySubMenus[i].setSize(Toolkit.getScreenWidth(), Toolkit.getScreenHeight());
      }

      // categorySelected can be a state ID rather than an index, so the sub-menu selection is
      // restored only when it is a valid slot. For example, 21 skips this and then selects top
      // item 0.
      if(categorySelected < mCategorySubMenus.length)
         mCategorySubMenus[categorySelected].setSelectedItem(mGameSelection);

      // Each sub-menu is tagged with its own menu-array slot, so the 0 to 3 order matches
      // getSubMenu's 15, 18, 17, 16 order.
      mCategorySubMenus[0].setScreenId(STATE_PERCEPTION);
      mCategorySubMenus[1].setScreenId(STATE_MEMORY);
      mCategorySubMenus[2].setScreenId(STATE_SPATIAL);
      mCategorySubMenus[3].setScreenId(STATE_LOGIC);
      
      m.setSubMenuItem(0, mCategorySubMenus[0]);
      m.setSubMenuItem(1, mCategorySubMenus[1]);
      m.setSubMenuItem(2, mCategorySubMenus[2]);
      m.setSubMenuItem(3, mCategorySubMenus[3]);

      m.setSoftkey(SoftkeyIDs.SK_ID_OK, 0);

      // handle moving the menu to next slide when selection exceeds slide index
      if (categorySelected > 3)
         categorySelected = 0;
      
      m.setSelectedItem(categorySelected);
      m.setSize(Toolkit.getScreenWidth(), Toolkit.getScreenHeight());
   }
   
   /**
    * Copies the sub-menu references only on the first call; later calls have no effect until
    * removeSubMenus clears the cache.
    */
   public void getSubMenu(MenuObject[] menus)
   {
      if(mCategorySubMenus == null)
      {
         mCategorySubMenus = new MenuObject[4];
         mCategorySubMenus[0] = menus[STATE_PERCEPTION];
         mCategorySubMenus[1] = menus[STATE_MEMORY];
         mCategorySubMenus[2] = menus[STATE_SPATIAL];
         mCategorySubMenus[3] = menus[STATE_LOGIC];
      }
   }

   public void setLastMenu()
   {
      mLastMenu = mCurrentMenu;
   }
   
   /**
    * Clears both the shared menu slots and the cached array, so the next getSubMenu picks up new
    * menu objects.
    */
   public void removeSubMenus(MenuObject[] menus)
   {
      menus[STATE_PERCEPTION] = null;
      menus[STATE_MEMORY] = null;
      menus[STATE_SPATIAL] = null;
      menus[STATE_LOGIC] = null;
      
      if(mCategorySubMenus != null)
      {
         mCategorySubMenus[0] = null;
         mCategorySubMenus[1] = null;
         mCategorySubMenus[2] = null;
         mCategorySubMenus[3] = null;
         mCategorySubMenus = null;
      }
   }
   

   static 
   {
      // Runs at class load, before any constructor, so saveSettings sees a fixed value.
      LIMIT_RECORD_STORE = Toolkit.getToolkitProperty(10) != null;
   }
}
