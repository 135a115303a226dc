import javax.microedition.lcdui.Graphics;

/**
 * The licence manager as Game drives it in states 32 to 34: setState picks its screen (2 at
 * start-up, 4 "get the game") and tells whether it runs, logicUpdate returns 0 while its screen
 * stays up, and the rest forward drawing and input.
 */
public interface ILicenseManager
{
   public String getLicenseManagerMenuItemLabel();

   public void initMenus();

   public int logicUpdate(int delta);

   public void doDraw(Graphics g);

   public boolean setState(int state);

   public void keyEventOccurred(int keyCode, int type);

   public void pointerEventOccurred(int x, int y, int type);
}
