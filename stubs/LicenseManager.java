import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the licence-manager library, which cannot be had. It always refuses: it never
 * grants the full version, and no key or setting changes that. Its screens (the start-up screen
 * and "get the game") show a short text and close when a key is pressed or the screen is tapped.
 */
public class LicenseManager implements ILicenseManager
{
   private int mState;
   private boolean mClosed;

   public String getLicenseManagerMenuItemLabel()
   {
      return Toolkit.getText(414);
   }

   public void initMenus()
   {
   }

   /**
    * Returns 0 while the screen is up and 4 once a key or tap closed it.
    */
   public int logicUpdate(int delta)
   {
      if(mClosed)
      {
         mClosed = false;
         return 4;
      }
      return 0;
   }

   public void doDraw(Graphics g)
   {
      int w = Toolkit.getScreenWidth();
      Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
      g.setColor(0xffffff);
      g.fillRect(0, 0, w, Toolkit.getScreenHeight());
      g.setColor(0x000000);
      g.setFont(font);
      int y = drawText(g, font, Toolkit.getText(mState == 4 ? 414 : 415), 20, w);
      y = drawText(g, font, Toolkit.getText(mState == 4 ? 417 : 416), y + font.getHeight(), w);
      drawText(g, font, Toolkit.getText(418), y + font.getHeight(), w);
   }

   /**
    * Draws the text centred in lines that fit the width, and returns the y below it.
    */
   private static int drawText(Graphics g, Font font, String text, int y, int w)
   {
      int lineStart = 0;
      int lineEnd = -1;
      int next = -1;
      do
      {
         next = text.indexOf(' ', next + 1);
         if(next < 0)
            next = text.length();
         if(lineEnd > lineStart && font.stringWidth(text.substring(lineStart, next)) > w - 16)
         {
            g.drawString(text.substring(lineStart, lineEnd), w >> 1, y, Graphics.HCENTER | Graphics.TOP);
            y += font.getHeight();
            lineStart = lineEnd + 1;
         }
         lineEnd = next;
      }
      while(next < text.length());
      g.drawString(text.substring(lineStart), w >> 1, y, Graphics.HCENTER | Graphics.TOP);
      return y + font.getHeight();
   }

   /**
    * Always true: the manager runs at start-up. It never grants anything.
    */
   public boolean setState(int state)
   {
      mState = state;
      mClosed = false;
      return true;
   }

   public void keyEventOccurred(int keyCode, int type)
   {
      if(type == 0 || type == 3)
         mClosed = true;
   }

   public void pointerEventOccurred(int x, int y, int type)
   {
      if(type == 0)
         mClosed = true;
   }
}
