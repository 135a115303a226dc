/*
 * Runs a memory round over twelve random 0/1 slots. tick reveals them one at a time on a timer
 * that shortens as level rises, paint shows either the revealed slots or the answers given so far
 * in a four-column grid, and handleKey takes a left (0) or right (1) guess for the next slot.
 * resetRound must start each round, and updateAndCheck draws a new slot set after a wrong guess or
 * once level reaches 12.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TimingBar extends GameScreen
{

   // objects
   private int[] slots = new int[12];

   // game data
   private int  level, index;
   /**
    * Number of slots revealed so far this round.
    */
   private int  shown;
   /**
    * Milliseconds until the next reveal; reset to 500 - 50 * level, e.g. 350 ms at level 3.
    */
   private int  timer;
   /**
    * Cleared by any wrong guess; updateAndCheck then draws a new slot set.
    */
   private boolean  ok;
   private boolean  hit; // a hit was good


   public TimingBar(int aLevel, int scene)
   {
      this.header = new Sprite(Sprite.load(0x000C0003), false);

      this.setLevel(aLevel);
      int[] leftPanel =
      {
         0x3000D, 0x20074, 0x30001
      };
      int[] rightPanel =
      {
         0x2006F, 0x20071, 0x20072
      };
      this.setFrames(Sprite.loadAll(leftPanel), Sprite.loadAll(rightPanel));

      this.sprites = new Sprite[2];
      this.sprites[0] = new Sprite(Sprite.load(0x00020070), true);
      this.sprites[1] = new Sprite(Sprite.load(0x00030009), true);
      this.restart();
   }


   /**
    * Draws a new random slot set, puts level back to 0 and sets ok again so the new set starts
    * without a recorded mistake.
    */
   private void restart()
   {
      this.level = 0;
      this.ok = true;

      // create set
      for (int i = 0; i < 12; i++)
      {
         this.slots[i] = 0;
         if (this.nextBoolean()) this.slots[i] = 1;
      }
   }


   public final void resetRound()
   {
      this.hit = false;
      this.shown = 0;
      this.index = 0;
      this.timer = 500 - 50 * this.level;
   }


   public final void update(int delta)
   {
      this.sprites[0].update(delta);
      this.sprites[1].update(delta);
   }


   public final boolean tick(int delta)
   {
      this.sprites[0].update(delta);
      this.sprites[1].update(delta);

      this.timer -= delta;
      if (this.timer <= 0)
      {
         // At level 0 the first expiry sets shown to 1 and returns false; the second sets it to 2,
         // raises level to 1 and returns true.
         this.shown++; // time to add
         this.timer = 500 - 50 * this.level;

         // until the whole set is spawned
         if (this.shown > this.level + 1)
         {
            // advance
            this.level++;
            return true;
         }
      }

      return false;
   }


   public final void paint(Graphics g)
   {
      int sx = this.sprites[0].getWidth() + 4;
      int sy = this.sprites[0].getHeight();
      // Centres a four-column grid whose columns are sprite width + 4 apart; after every fourth
      // slot x wraps to startX and y moves down one row.
      int x = this.originX + (this.screenWidth - (sx * 4)) / 2 + this.sprites[0].getOffsetX() + 0;
      int startX = x;
      int y = this.originY + this.sprites[0].getOffsetY() + 4;
      switch (this.states[STATE_INDEX])
      {
         // State 3 draws the first shown slots, moves the target off screen and marks the screen
         // finished.
         case 3:
            if (this.shown > 0)
            {
               for (int j = 0; j < this.shown; j++)
               {
                  this.sprites[this.slots[j]].draw(g, x, y);
                  x += sx;
                  if (x >= startX + sx * 4)
                  {
                     y += sy;
                     x = startX;
                  }
               }
            }

            this.targetX = -100;
            this.targetY = -100;
            this.visible = false;
            this.finished = true;
            return;

         case 4:
         case 5:
            // States 4 and 5 draw the slots already answered; while delay runs, the newest one is
            // drawn a second time and becomes the target.
            if (this.index - 1 > -1)
            {
               for (int j = 0; j <= this.index - 1; j++)
               {
                  this.sprites[this.slots[j]].draw(g, x, y);

                  // highlight the last entry only
                  if (this.delay > 0 && (this.index - 1 == j))
                  {
                     this.sprites[this.slots[j]].draw(g, x, y);
                     this.targetX = x;
                     this.targetY = y;

                     if (this.hit)
                     {
                        this.hit = false;
                     }
                  }

                  // increment position
                  x += sx;

                  // wrap to the next row
                  if (x >= startX + sx * 4)
                  {
                     y += sy;
                     x = startX;
                  }
               }
            }

            this.visible = true;
            break;
      }
   }


   public final int handleKey( int keyCode)
   {
      
      if( keyCode != 0 )
      {
      int gameAction = KeyMapper.getGameAction(keyCode);
      
      if ( (gameAction == Canvas.KEY_NUM4) || (keyCode == Canvas.KEY_NUM4) )
      {
         // setChoice gets the side pressed and whether it matches the current slot; delay 500
         // keeps the newest answer highlighted in paint.
         this.setChoice(0, this.slots[this.index] == 0, true);
         this.delay = 500;
         if (this.slots[this.index] == 0)
         {
            this.index++;
            this.hit = true;
            // level has already been raised by tick, so e.g. at level 3 the first two correct
            // answers return 2 and the third returns 0.
            if (this.level > this.index) return 2;
            return 0;
         }
         else
         {
            // A wrong guess still advances index and clears ok.
            this.ok = false;
            this.index++;
            return 1;
         }
      }

      if ( (gameAction == Canvas.KEY_NUM6) || (keyCode == Canvas.KEY_NUM6) )
      {
         this.setChoice(1, this.slots[this.index] == 1, true);
         this.delay = 500;
         if (this.slots[this.index] == 1)
         {
            this.index++;
            this.hit = true;
            if (this.level > this.index) return 2;
            return 0;
         }
         else
         {
            this.ok = false;
            this.index++;
            return 1;
         }
      }
      }

      return 3;
   }


   public final boolean updateAndCheck(int delta)
   {
      this.sprites[0].update(delta);
      this.sprites[1].update(delta);

      // Once 500 ms have passed in the current state, a round with a wrong guess, or a run that
      // reached level 12, draws a new set before reporting true.
      if (this.timers[STATE_INDEX] >= 500)
      {
         if (!this.ok || this.level >= 12) this.restart();
         return true;
      }

      return false;
   }

}
