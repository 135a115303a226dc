import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The start class and the menu engine. It runs the flow read from RID_MENU_FLOW one state at a
 * time through Game's callbacks: state groups and loading, menus, branches, events, soft keys and
 * the back history.
 *
 * RID_MENU_FLOW is big-endian shorts: the text IDs of "off" and "on", then per state 0..45: group
 * (-1 keeps the current one), layout (-1 no menu), default event, default target, false target;
 * a state with a menu goes on with item count, align, style, title text, soft key 0 and soft key
 * 1 as (id, event, target), the record count and records (item index, type, text, id, target).
 * Type 5 is an on/off switch item. A target is a state, -1 none or -2 back; event -1 is none. The
 * default transition is taken on logicUpdate code -2, as a branch's true successor and by an item
 * without a record; the false target is a branch's false successor.
 * RID_SOFTKEYS is (soft-key id, label text, priority) triples.
 */
public class ApplicationControl extends DChocMIDlet
   implements MenuIDs
{
   private static final int STATE_COUNT = 46;
   private static final int TARGET_NONE = -1;
   private static final int TARGET_BACK = -2;
   private static final int GROUP = 0;
   private static final int LAYOUT = 1;
   private static final int DEFAULT_EVENT = 2;
   private static final int DEFAULT_TARGET = 3;
   private static final int FALSE_TARGET = 4;
   private static final int ITEM_COUNT = 5;
   private static final int ALIGN = 6;
   private static final int STYLE = 7;
   private static final int TITLE = 8;
   private static final int SOFTKEYS = 9;
   private static final int RECORD_COUNT = 15;
   private static final int RECORDS = 16;
   private static final int RECORD_SIZE = 5;
   private FlowHandler mGame;
   private short mFlow[];
   /** Offset of each state's record in mFlow. */
   private int mStateStart[];
   /** One menu per menu state, indexed by state. */
   private MenuObject mMenus[];
   private int mState;
   private int mGroup = -1;
   private int mHistory[] = new int[STATE_COUNT];
   private int mHistoryCount;
   /** Set by a language change; the menus are built again before the next transition. */
   private boolean mRebuildMenus;

   public void onLifecycle(int event)
   {
      switch(event)
      {
      case 0:
         // A pause can come before the first frame, when there is no Game yet.
         if(mGame != null)
            mGame.pauseGame();
         Toolkit.stopMusic();
         break;

      case 2:
         start();
         break;
      }
   }

   private void start()
   {
      ImageFont captionFont = null;
      ImageFont menuFont = null;
      ImageFont infoFont = null;
      try
      {
         captionFont = new ImageFont(null, null, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 0, -1);
         menuFont = new ImageFont(null, null, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM), 0, -1);
         infoFont = new ImageFont(null, null, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0, -1);
      }
      catch(IOException ioexception) { }
      MenuObject.setFonts(captionFont, infoFont, menuFont);
      MenuObject.setScrollIndicators(new SpriteObject(SpriteObject.loadAnimations(new int[] {
         ResourceIDs.ANM_MENU_SCROLL_ARROW_UP, ResourceIDs.ANM_MENU_SCROLL_ARROW_UP_CLICK, ResourceIDs.ANM_MENU_SCROLL_ARROW_UP_PRESSED
      }), true), new SpriteObject(SpriteObject.loadAnimations(new int[] {
         ResourceIDs.ANM_MENU_SCROLL_ARROW_DOWN, ResourceIDs.ANM_MENU_SCROLL_ARROW_DOWN_CLICK, ResourceIDs.ANM_MENU_SCROLL_ARROW_DOWN_PRESSED
      }), true));
      MenuObject.setSideScrollIndicators(new SpriteObject(SpriteObject.loadAnimations(new int[] {
         ResourceIDs.ANM_MENU_SCROLL_ARROW_LEFT, ResourceIDs.ANM_MENU_SCROLL_ARROW_LEFT_CLICK
      }), true), new SpriteObject(SpriteObject.loadAnimations(new int[] {
         ResourceIDs.ANM_MENU_SCROLL_ARROW_RIGHT, ResourceIDs.ANM_MENU_SCROLL_ARROW_RIGHT_CLICK
      }), true));
      registerSoftKeys();
      mGame = new Game(this, captionFont, menuFont, infoFont);
      mFlow = readShorts(ResourceIDs.RID_MENU_FLOW);
      mStateStart = new int[STATE_COUNT];
      int p = 2;
      for(int s = 0; s < STATE_COUNT; s++)
      {
         mStateStart[s] = p;
         if(mFlow[p + LAYOUT] < 0)
            p += ITEM_COUNT;
         else
            p += RECORDS + mFlow[p + RECORD_COUNT] * RECORD_SIZE;
      }
      buildMenus();
      mState = STATE_BRANCH_LANGUAGE_QUERY;
      go(STATE_BRANCH_LANGUAGE_QUERY);
   }

   private static short[] readShorts(int resId)
   {
      byte bytes[] = Toolkit.getResourceBytes(resId);
      short data[] = new short[bytes.length >> 1];
      for(int i = 0; i < data.length; i++)
         data[i] = (short)((bytes[i << 1] << 8) | (bytes[(i << 1) + 1] & 0xff));
      return data;
   }

   private void registerSoftKeys()
   {
      short keys[] = readShorts(ResourceIDs.RID_SOFTKEYS);
      for(int i = 0; i < keys.length; i += 3)
         Toolkit.putSoftKeyInfo(keys[i], keys[i + 1], keys[i + 2]);
   }

   private int flow(int state, int field)
   {
      return mFlow[mStateStart[state] + field];
   }

   private String text(int textId)
   {
      return mGame.processText(textId, 0, Toolkit.getText(textId));
   }

   /**
    * Builds every menu state's menu from the flow and hands the category sub-menus to Game.
    */
   private void buildMenus()
   {
      if(mMenus != null)
         mGame.removeSubMenus(mMenus);
      mMenus = new MenuObject[STATE_COUNT];
      String switchLabels[] = {
         text(mFlow[0]), text(mFlow[1])
      };
      for(int s = 0; s < STATE_COUNT; s++)
      {
         if(flow(s, LAYOUT) < 0)
            continue;
         MenuObject menu = new MenuObject();
         mGame.menuSetScreen(s, menu, flow(s, LAYOUT), flow(s, ITEM_COUNT), flow(s, ALIGN));
         if(flow(s, TITLE) >= 0)
            mGame.menuSetTitleBarDvc(s, menu, text(flow(s, TITLE)), null, flow(s, ALIGN));
         for(int k = 0; k < 2; k++)
            if(flow(s, SOFTKEYS + k * 3) >= 0)
               mGame.menuSetSoftkey(s, menu, flow(s, SOFTKEYS + k * 3), k);
         for(int i = 0; i < flow(s, RECORD_COUNT); i++)
         {
            int r = mStateStart[s] + RECORDS + i * RECORD_SIZE;
            if(mFlow[r + 1] == 5)
               mGame.menuSetSwitchItemDvc(s, menu, mFlow[r], text(mFlow[r + 2]), null, switchLabels, null, mFlow[r + 3]);
            else
               mGame.menuSetItemDvc(s, menu, mFlow[r], mFlow[r + 1], text(mFlow[r + 2]), null, mFlow[r + 3]);
         }
         mGame.menuSetStyle(s, menu, flow(s, STYLE));
         mGame.processMenu(s, menu, 1);
         mGame.menuSetSize(s, menu);
         mMenus[s] = menu;
      }
      mGame.getSubMenu(mMenus);
   }

   /**
    * Goes to a state (or back), then on through branch states until a screen is reached.
    */
   private void go(int next)
   {
      if(mRebuildMenus)
      {
         mRebuildMenus = false;
         buildMenus();
      }
      while(next != TARGET_NONE)
      {
         if(next == TARGET_BACK)
         {
            next = mHistoryCount > 0 ? mHistory[--mHistoryCount] : STATE_MAIN_MENU;
         }
         else
         {
            // Going to a state that is in the history goes back to it.
            int i = mHistoryCount;
            while(i > 0 && mHistory[i - 1] != next)
               i--;
            if(i > 0)
               mHistoryCount = i - 1;
            else
            if(mState < STATE_BRANCH_LANGUAGE_QUERY && mGame.shouldStoreStateToHistory(mState))
               mHistory[mHistoryCount++] = mState;
         }
         enter(next);
         next = TARGET_NONE;
         if(mState >= STATE_BRANCH_LANGUAGE_QUERY)
            next = flow(mState, mGame.evaluateBranchCondition(mState) ? DEFAULT_TARGET : FALSE_TARGET);
      }
   }

   private void enter(int next)
   {
      int last = mState;
      MenuObject menu = mMenus[next];
      mGame.unloadState(last, next);
      int group = flow(next, GROUP);
      if(group >= 0 && group != mGroup)
      {
         // A child group keeps its parent loaded, and going back to the parent loads nothing.
         if(mGroup >= 0 && !mGame.isChildGroup(mGroup, group))
            mGame.unloadStateGroup(mGroup, group);
         if(mGroup < 0 || !mGame.isChildGroup(group, mGroup))
         {
            int count = Math.max(1, mGame.getStateGroupLoadingCount(group));
            for(int i = 0; i < count; i++)
               mGame.loadStateGroup(group, i);
         }
         mGroup = group;
      }
      int count = Math.max(1, mGame.getStateLoadingCount(next));
      for(int i = 0; i < count; i++)
         mGame.loadState(next, i);
      if(menu != null)
         mGame.processMenu(next, menu, 2);
      mGame.switchState(last, next, menu);
      mState = next;
      if(menu != null)
         menu.setVisible();
      else
         Toolkit.removeAllSoftKeys();
   }

   private void fire(int event)
   {
      if(event == EVENT_SAVE_LASTMENU)
         mGame.setLastMenu();
      else
         mGame.eventOccurred(mState, event);
   }

   private void take(int event, int target)
   {
      if(event >= 0)
         fire(event);
      go(target);
   }

   public void update(int dt)
   {
      switch(mGame.logicUpdate(mState, dt))
      {
      case -2:
         take(flow(mState, DEFAULT_EVENT), flow(mState, DEFAULT_TARGET));
         return;

      case -3:
         go(TARGET_BACK);
         return;

      case -1000:
         go(STATE_CHEAT_BOX);
         return;

      case EVENT_PAUSE_GAME:
         go(STATE_PAUSE_MENU);
         return;

      case EVENT_COMPLETED:
         go(STATE_BRANCH_PLAYING_PRACTICE);
         return;

      case EVENT_ACTIVATE_LICENSE_MANAGER:
         go(STATE_LICENSE_MANAGER_2);
         return;
      }
      MenuObject menu = mMenus[mState];
      if(menu == null)
         return;
      int result[] = menu.logicUpdate(dt);
      if(result == null)
         return;
      if(result[0] == 1)
      {
         // An item's id is the event it fires; its record gives the target.
         if(result[1] >= 0)
            fire(result[1]);
         int item = menu.getSelectedItem();
         int p = mStateStart[mState];
         for(int i = 0; i < mFlow[p + RECORD_COUNT]; i++)
            if(mFlow[p + RECORDS + i * RECORD_SIZE] == item)
            {
               go(mFlow[p + RECORDS + i * RECORD_SIZE + 4]);
               return;
            }
         take(flow(mState, DEFAULT_EVENT), flow(mState, DEFAULT_TARGET));
      }
      else
      {
         for(int k = SOFTKEYS; k < RECORD_COUNT; k += 3)
            if(result[1] == flow(mState, k))
            {
               take(flow(mState, k + 1), flow(mState, k + 2));
               return;
            }
      }
   }

   public void drawScreen(Graphics g)
   {
      mGame.doDraw(mState, g);
      if(mMenus[mState] != null)
         mGame.drawMenu(mState, g, mMenus[mState]);
   }

   public void handleKey(int code, int type)
   {
      // Keys can come before the first frame has built the menus.
      if(mMenus == null)
         return;
      if(mMenus[mState] != null)
         mMenus[mState].keyEventOccurred(code, type);
      mGame.keyEventOccurred(mState, code, type);
   }

   public void handlePointer(int x, int y, int type)
   {
      if(mMenus == null)
         return;
      if(mMenus[mState] != null)
         mMenus[mState].pointerEventOccurred(x, y, type);
      mGame.pointerEventOccurred(mState, x, y, type);
   }

   /**
    * Mode 0 is the landscape screen with the rotate message, which pauses like the system does;
    * mode 1 is the game's screen again.
    */
   public void setScreenMode(int mode)
   {
      if(mode == 0)
         onLifecycle(0);
      else
         mGame.screenSizeChanged();
   }

   public void setSmallScreen(boolean small)
   {
   }

   /**
    * Called by Game when the player picks a language (and with the stored one at start).
    */
   public void setLanguage(int languageIndex)
   {
      Toolkit.setLanguage(languageIndex);
      registerSoftKeys();
      mRebuildMenus = mMenus != null;
   }
}
