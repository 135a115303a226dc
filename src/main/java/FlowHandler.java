/*
 * Declares the callbacks ApplicationControl makes into the game as it runs the flow. Each frame it
 * calls logicUpdate, then the current menu, doDraw and then drawMenu. Entering a state calls
 * unloadState, the group unload and load hooks, loadState, processMenu and switchState, in that
 * order.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The game side of the menu engine (ApplicationControl): per-state update, drawing, input, branch
 * conditions, events, loading hooks and the building of the menus the flow data describes.
 */
public interface FlowHandler
{
   /**
    * Returns -2 for the default transition, -3 for back, -1000 for the cheat box, or a pause,
    * completion or license event; any other value lets the current menu update.
    */
   public int logicUpdate(int state, int delta);

   public void doDraw(int state, Graphics g);

   public void switchState(int fromState, int state, MenuObject menu);

   public void keyEventOccurred(int state, int keyCode, int type);

   public void pointerEventOccurred(int state, int x, int y, int type);

   /**
    * Called with the branch state: true follows its default target, false its false target.
    */
   public boolean evaluateBranchCondition(int branchConditionID);

   public void drawMenu(int state, Graphics g, MenuObject menu);

   public void eventOccurred(int fromState, int eventType);

   public String processText(int stringID, int intParam, String text);

   /**
    * param is 1 while menus are built and 2 when the state is entered.
    */
   public void processMenu(int menuID, MenuObject menu, int param);

   public boolean isChildGroup(int groupID, int childGroupID);

   /**
    * A count below 1 still gets one loadStateGroup call.
    */
   public int getStateGroupLoadingCount(int stateGroupID);

   public void loadStateGroup(int stateGroupID, int relLoadIdx);

   public void unloadStateGroup(int stateGroupID, int nextStateGroupID);

   public int getStateLoadingCount(int state);

   public void loadState(int state, int relLoadIdx);

   public void unloadState(int state, int nextState);

   public void menuSetScreen(int menuID, MenuObject menu, int layout, int itemCount, int align);

   public void menuSetTitleBarDvc(int menuID, MenuObject menu, String title, SpriteObject animStyle, int align);

   public void menuSetSoftkey(int menuID, MenuObject menu, int command, int softkey);

   public void menuSetItemDvc(int menuID, MenuObject menu, int itemIdx, int type, String text, SpriteObject image, int id);

   public void menuSetSwitchItemDvc(int menuID, MenuObject menu, int itemIdx, String label, SpriteObject image, String switchLabels[], SpriteObject switchImage, int id);

   public void menuSetStyle(int menuID, MenuObject menu, int style);

   public void menuSetSize(int menuID, MenuObject menu);

   /**
    * Asked only for a non-branch state being left, when the target is not already in the history.
    */
   public boolean shouldStoreStateToHistory(int fromState);

   public void pauseGame();

   public void screenSizeChanged();

   public void getSubMenu(MenuObject[] menus);

   public void setLastMenu();

   public void removeSubMenus(MenuObject[] menus);
}
