import javax.microedition.lcdui.Graphics;

/**
 * The loading screen: the title logo and the gears on white, and a progress bar for a progress of
 * 0 to 100 (a negative progress shows none). The title screen and the loading of the next test
 * mini-game draw it.
 */
public class DCPack
{
   /** Milliseconds spent loading; GameEngine counts them while the next test mini-game loads. */
   public static int mLoadingTimer;
   public static boolean mLoadingFinished;

   public static void drawLoadingScreen(Graphics g, Object unused, int progress, int state)
   {
      int w = Toolkit.getScreenWidth();
      int h = Toolkit.getScreenHeight();
      g.setColor(0xffffff);
      g.fillRect(0, 0, w, h);
      g.drawImage(MenuObject.mTitleSprite, w >> 1, h / 3, Graphics.HCENTER | Graphics.VCENTER);
      MenuObject.mGears.draw(g, w >> 1, (h * 2) / 3);
      if(progress >= 0)
      {
         g.setColor(0x000000);
         g.drawRect(w >> 2, h - 24, w >> 1, 8);
         g.fillRect(w >> 2, h - 24, ((w >> 1) * progress) / 100, 8);
      }
   }
}
