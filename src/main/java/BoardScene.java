/*
 * Runs a grid puzzle in one of three layouts picked by the inherited mode field (9, 20 or 22), all
 * stored in one int array of cell codes indexed x + y * boardSize. The constructor loads
 * mode-specific sprites and board bounds. generate retries a mode-specific carver (carveTrail,
 * randomWalk or carvePath) until acceptLayout approves the result, then adds the goal and extra
 * cells. handleKey moves the cursor, rewrites the entered and left cells and uses isComplete to
 * choose its return code. Negative codes block movement, 8 marks cells a carver or a mode 9 move
 * has visited, and paint draws each code with its own sprite. setTarget and delay give the
 * cursor's pixel centre and a wait to the shared screen code when a round ends.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class BoardScene extends GameScreen
{

   // variables
   private int[] cells;

   /**
    * Pixel offset that centres the board on the screen; it is added to originX/originY for every
    * drawn cell.
    */
   private int  offsetX, offsetY;
   /**
    * boardSize is the side length in cells (5 or 7), cellSize the side of one cell in pixels, and
    * boardPixels their product.
    */
   private int  boardPixels, boardSize, cellSize;
   /**
    * Index of the player's cell in cells, so its column is cursor % boardSize and its row is
    * cursor / boardSize.
    */
   private int  cursor;
   /**
    * Start cell chosen by a carver and the goal cell it leaves at; a goal of -1 marks a walk that
    * found no exit, and cellAt reports the goal position as code 6 even outside the board.
    */
   private int  curX, curY, goalX, goalY;
   /**
    * True only right after a move actually changed cursor; handleKey handles the entered cell only
    * then, and update restores the idle cursor animation once a collect animation ends.
    */
   private boolean  moving;
   /**
    * Milliseconds left before countdown next reports true in mode 9.
    */
   private int  timer = 1000;
   /**
    * Inclusive lower and exclusive upper coordinate that cellAt treats as inside; 1 and 6 on the
    * 7-wide boards skip the wall ring, while 0 and 5 cover the whole 5-wide board.
    */
   private int  minIndex, maxIndex;
   /**
    * Number of pieces laid in mode 20; piece k has code -4 - k and is drawn and animated by
    * sprites[6 + k].
    */
   private int  fixedCount;


   // boards
   public BoardScene(int aLevel, int scene)
   {
      // Each mode loads its own header, board background, two-frame cursor and cell sprites;
      // sprite slots that a mode does not set stay null.
      if (mode == 22)
      {
         this.header = new Sprite(Sprite.load(0x000C0003), false);
         this.sprites = new Sprite[7];
         this.sprites[0] = new Sprite(Sprite.load(0x00020061), false);
         int[] cursorIds =
         {
            0x2006B, 0x20064
         };
         this.sprites[2] = new Sprite(Sprite.loadAll(cursorIds), true);
         this.sprites[5] = new Sprite(Sprite.load(0x0002006D), false);
         this.sprites[3] = new Sprite(Sprite.load(0x00020067), true);

         // Modes 22 and 20 use a 7x7 board whose outer ring is wall, so only coordinates 1..5
         // count as inside.
         this.minIndex = 1;
         this.maxIndex = 6;
         this.boardSize = 7;
      }
      else if (mode == 9)
      {
         this.header = new Sprite(Sprite.load(0x00090003), false);
         this.sprites = new Sprite[7];
         this.sprites[0] = new Sprite(Sprite.load(0x00020048), false);
         int[] cursorIds =
         {
            0x2004B, 0x2004F
         };
         this.sprites[2] = new Sprite(Sprite.loadAll(cursorIds), true);
         this.sprites[6] = new Sprite(Sprite.load(0x00020052), false);
         this.sprites[3] = new Sprite(Sprite.load(0x00020047), true);
         this.sprites[4] = new Sprite(Sprite.load(0x00020051), true);

         // Mode 9 has no wall ring, so the whole 5x5 board is playable.
         this.minIndex = 0;
         this.maxIndex = 5;
         this.boardSize = 5;
      }
      else if (mode == 20)
      {
         this.header = new Sprite(Sprite.load(0x000A0003), false);
         // Leaves room for 20 laid-piece sprites after the fixed slots.
         this.sprites = new Sprite[7 + 20];
         this.sprites[0] = new Sprite(Sprite.load(0x00020045), false);
         int[] cursorIds =
         {
            0x2003F, 0x2003F
         };
         this.sprites[2] = new Sprite(Sprite.loadAll(cursorIds), true);
         this.sprites[5] = new Sprite(Sprite.load(0x0002003B), false);
         this.sprites[3] = new Sprite(Sprite.load(0x00020039), true);
         for (int i = 0; i < 20; i++)
            this.sprites[6 + i] = new Sprite(Sprite.load(0x00020044), false);

         this.minIndex = 1;
         this.maxIndex = 6;
         this.boardSize = 7;
      }
      this.setLevel(aLevel);

      // create the cells
      this.cells = new int[this.boardSize * this.boardSize];
      // reset reads boardSize and cells, so it can only run after the mode branch has set
      // boardSize and the array exists.
      this.reset();

      // geometry
      this.cellSize = 18;
      this.boardPixels = this.boardSize * this.cellSize;
      // Example: a 7-cell board is 126 px, so on a 176 px wide screen offsetX is (176 - 126) >> 1
      // = 25.
      this.offsetX = (this.screenWidth - this.boardPixels) >> 1;
      this.offsetY = (this.screenHeight - this.boardPixels) >> 1;

      this.cursor = 0;
   }


   /**
    * Builds a new board: retries the layout generator up to 1800 times until acceptLayout accepts
    * one, then places the goal and the extra cells.
    */
   public final void generate()
   {
      // Mode 9 clears this so no goal cell is written; its rounds end through collected cells or
      // stop cells instead.
      int hasGoal = 1;
      // Only mode 20 fills this, with the number of cells randomWalk marked; acceptLayout requires
      // 10..20.
      int walkCount = 0;
      // Difficulty 7 gives stopCellsLeft 2, so at most two cells of type 7 are placed in mode 9.
      int stopCellsLeft = this.difficulty / 3;
      // Cleared so a new board never starts with a pending move reaction.
      this.moving = false;

      // Restarts sequence 0 of the cursor sprite, the same idle sequence that is replayed after
      // each move animation.
      this.sprites[2].play(0, -1, false);
      for (int iters = 0; iters < 1800; iters++)
      {
         // Every attempt starts from a cleared board, because the carvers only add to cells and
         // never erase a rejected layout.
         this.reset();

         if (mode == 9)
         {
            this.carveTrail();
            hasGoal = 0;
         }
         else if (mode == 20)
            walkCount = this.randomWalk();
         else if (mode == 22) this.carvePath();

         // If none of the 1800 attempts is accepted, the loop ends with the last attempt's layout
         // and start still in place.
         if (acceptLayout(walkCount)) break;
      }

      // The cursor starts on the carver's start cell, which in modes 20 and 22 lies on the wall
      // ring.
      this.cursor = curX + curY * this.boardSize;

      // create goal
      if (hasGoal == 1) this.cells[goalX + goalY * this.boardSize] = 6;

      // create cells
      for (int i = 0; i < this.cells.length; i++)
      {
         // For each index the mode-specific step runs before the 8 reset below, so in mode 20
         // walked cells (still 8) are not turned into blocked -2 cells but end as 0, and in mode 9
         // stop cells only land off the trail, since trail cells still hold 8 or 5 here.
         if (mode == 9)
         {
            // Each candidate cell passes when nextInt(200) exceeds 150 - stopCellsLeft*10 (130 at
            // stopCellsLeft 2), and the threshold rises as stopCellsLeft falls.
            if (stopCellsLeft > 0 && this.cells[i] == 0 && i != this.cursor &&
                                                this.nextInt(200) > 150 - stopCellsLeft * 10)
            {
               this.cells[i] = 7;
               stopCellsLeft--;
            }
         }
         else if (mode == 20) { if (this.cells[i] == 0) this.cells[i] = -2; }


         // reset
         if (this.cells[i] >= 8) this.cells[i] = 0;
      }

      // restart animations
      if (mode == 20)
      {
         // Puts every piece sprite back on frame 0 so a new board shows no leftover animation
         // state.
         for (int i = 0; i < 20; i++)
            this.sprites[6 + i].setFrame(0);
      }
   }


   public final void update(int delta)
   {
      // The cursor sprite animates in every mode; mode 9 also animates the cell sprite and marks
      // the scene finished once the state index is 3.
      this.sprites[2].update(delta);

      if (mode == 9)
      {
         this.sprites[3].update(delta);
         if (this.states[STATE_INDEX] == 3) this.finished = true;
      }
      else if (mode == 20)
      {
         // stuck when no neighbour is free
         int x = this.cursor % this.boardSize;
         int y = this.cursor / this.boardSize;
         // cellAt reports walls, blocked cells, laid pieces and off-board positions as negative
         // but the goal as 6, so a cursor next to the exit never counts as stuck.
         if (this.cellAt(x - 1, y) < 0 && this.cellAt(x, y - 1) < 0 &&
             this.cellAt(x + 1, y) < 0 && this.cellAt(x, y + 1) < 0)
         {
            // Aims the target at the stuck cursor cell and sets delay to 1000 before failed is
            // set.
            this.setTarget();
            this.failed = true;
         }

         // Only the sprites of pieces already laid are advanced.
         for (int i = 0; i < fixedCount; i++)
         {
            this.sprites[6 + i].update(delta);
         }
      }

      // cursor animation
      if (moving && this.sprites[2].isFinished())
      {
         // moving stays true after collectCell starts sequence 1, so when that sequence finishes
         // the cursor returns to sequence 0 here.
         this.moving = false;
         this.sprites[2].play(0, -1, false);
      }
   }


   public final void paint(Graphics g)
   {
      int cr, cx, cy;

      // draw board
      this.sprites[0].draw(g, this.originX + this.offsetX, this.originY + this.offsetY);

      // draw cells
      for (int i = 0; i < this.cells.length; i++)
      {
         cr = this.cells[i];

         // get position
         cx = this.originX + this.offsetX + i % this.boardSize * this.cellSize + (this.cellSize >> 1);
         // cx, cy are the pixel centre of cell i; e.g. i = 10 on a 7-wide board is column 3, row
         // 1, so cx = originX + offsetX + 54 + 9.
         cy = this.originY + this.offsetY + i / this.boardSize * this.cellSize + (this.cellSize >> 1);

         // draw cell depending on type
         switch (cr)
         {
            default: // placed pieces
               // Laid pieces -4 - k map to sprites[6 + k]; e.g. -5 gives 6 + 5 - 4 = sprites[7].
               // Codes -1 to -3 have their own cases, and the null check skips missing sprites.
               if (cr <= -4 && this.sprites[6 - cr - 4] != null)
                  this.sprites[6 - cr - 4].draw(g, cx, cy);
               break;
            // Type 5 (mode 9 collectibles) and type 7 (stop cells) are drawn only while the state
            // index is 3 and are hidden otherwise.
            case 5:
               if (this.states[STATE_INDEX] == 3)
                  this.sprites[3].draw(g, cx, cy);
               break;
            // Empty cells, walls and off-board markers draw nothing over the board background.
            case 0:
            case -3:
            case -1:
               break;
            // Carved mode 22 cells use frame 0 for a cell needing one more visit (2) and frame 1
            // for one needing two (4).
            case 2:
               this.sprites[3].setFrame(0);
               this.sprites[3].draw(g, cx, cy);
               break;
            case 4:
               this.sprites[3].setFrame(1);
               this.sprites[3].draw(g, cx, cy);
               break;
            case 6:
               this.sprites[5].draw(g, cx, cy);
               break;
            case 7:
               if (this.states[STATE_INDEX] == 3)
                  this.sprites[4].draw(g, cx, cy);
               break;
            // sprites[6] is the visited-cell image loaded in mode 9, the only mode whose moves
            // leave code 8 on the board.
            case 8:
               this.sprites[6].draw(g, cx, cy);
               break;
            // Mode 20's blocked cells reuse sprites[3] with whatever frame it was last set to.
            case -2:
               this.sprites[3].draw(g, cx, cy);
               break;
         }
      }

      // draw cursor
      if (this.states[STATE_INDEX] != 3)
      {
         // The cursor is hidden while the state index is 3 and is otherwise drawn at its cell
         // centre with the same arithmetic used for the cells.
         int x = this.cursor % this.boardSize;
         int y = this.cursor / this.boardSize;
         this.sprites[2].draw(g, this.originX + this.offsetX + x * this.cellSize + (this.cellSize >> 1), this.originY + this.offsetY +
                                          y * this.cellSize + (this.cellSize >> 1));
      }
   }


   /**
    * Mode 9 reports true once per 1000 ms of accumulated delta and drops the overshoot, so a 1200
    * ms delta yields one true and a fresh 1000 ms timer; other modes always report true.
    */
   public final boolean countdown(int delta)
   {
      if (mode == 9)
      {
         this.timer -= delta;
         if (this.timer <= 0)
         {
            this.timer = 1000;
            return true;
         }

         return false;
      }

      return true;
   }

   
   /**
    * Returns 0 when a round ends with the board complete, 1 when it ends incomplete or the cursor
    * enters a type 7 cell, 2 after other collects and after ordinary mode 20 steps, and 3 for no
    * key, an unmapped key, a blocked move or a plain step.
    */
   public final int handleKey( int keyCode)
   {
      
      if( keyCode != 0 )
      {
      // Both the mapped game action and the raw key code are compared with the numeric-key
      // constants, so either form moves the cursor.
      int gameAction = KeyMapper.getGameAction(keyCode);
      int lastCursor = this.cursor;
      
      if (gameAction == Canvas.KEY_NUM4 || keyCode == Canvas.KEY_NUM4)
         this.moveLeft();
      else if (gameAction == Canvas.KEY_NUM2 || keyCode == Canvas.KEY_NUM2)
         this.moveUp();
      else if (gameAction == Canvas.KEY_NUM6 || keyCode == Canvas.KEY_NUM6)
         this.moveRight();
      else if (gameAction == Canvas.KEY_NUM8 || keyCode == Canvas.KEY_NUM8)
         this.moveDown();
      else
         return 3;

      // moving is true only when a move function actually changed cursor, so blocked moves skip
      // the cell handling below.
      if (this.moving)
      {
         // remember the current type
         int type = this.cells[this.cursor];
         // type was read after the move and before the cleanup below, which writes only
         // lastCursor, so it holds the entered cell's code.
         int result = 0;
         boolean endsRound = false;

         // specific cells
         if (type == 6) // end
            endsRound = true;

         // Mode 9 marks the cell just left as visited (8), which stays walkable because only
         // negative codes block.
         if (mode == 9) this.cells[lastCursor] = 8; // cleanup
         else if (mode == 20)
         {
            // cleanup
            if (this.cells[lastCursor] == 0)
            {
               // Leaving an empty mode 20 cell lays piece -4 - fixedCount there, blocking the way
               // back; non-empty cells such as the starting wall cell are left unchanged.
               this.cells[lastCursor] = -4 - this.fixedCount;
               this.fixedCount++;
            }
         }
         else if (mode == 22 && (type == 0)) endsRound = true; // empty cell -> advance

         // handle cell
         if (endsRound)
         {
            // Mode 22 ends a round on the goal or on any uncarved 0 cell; isComplete passes only
            // on the goal with all carved cells cleared, so stepping onto a 0 cell returns 1.
            this.setTarget();
            if (this.isComplete()) result = 0;
            else result = 1;
            return result;
         }
         else
         {
            // collect the cell
            if (this.collectCell() > 0)
            {
               // Only mode 9 ends the round on a collect, once no type 5 cell remains; mode 22
               // keeps going after collecting.
               if (mode == 9)
               {
                  this.setTarget();
                  if (this.isComplete()) result = 0;
                  else result = 2;
               }
               else
                  result = 2;

               return result;
            }

            // collectCell returns 0 for a stop cell, so a mode 9 cursor entering type 7 reaches
            // this check and ends the round with 1.
            if (this.cells[this.cursor] == 7)
            {
               this.setTarget();
               return 1;
            }

            // A mode 20 step onto an empty cell reports 2 even though nothing was collected.
            if (mode == 20) return 2;
         }
      }
      else
      {
         // A blocked move restarts the idle cursor sequence unless the sprite's sequenceStep is
         // already 0.
         if (this.sprites[2].sequenceStep != 0)
            this.sprites[2].play(0, -1, false);
      }
      }

      return 3;
   }


   /**
    * Only advances the laid-piece animations; the result is whether delay, which setTarget sets to
    * 1000, has run out.
    */
   public final boolean updateFixed(int delta)
   {
      if (mode == 20)
      {
         for (int i = 0; i < fixedCount; i++)
         {
            this.sprites[6 + i].update(delta);
         }   
      }
      return delay <= 0;
   }



   /**
    * Each move function clears moving, checks the column or row edge so the cursor cannot wrap to
    * another row, and then steps onto the neighbour and sets moving only if that cell is free.
    */
   private void moveLeft()
   {
      this.moving = false;
      if (this.cursor % this.boardSize != 0 && this.isFree(this.cursor - 1))
      {
         this.cursor--;
         this.moving = true;
      }
   }


   private void moveUp()
   {
      this.moving = false;

      if (this.cursor / this.boardSize != 0 && this.isFree(this.cursor - this.boardSize))
      {
         this.cursor -= this.boardSize;
         this.moving = true;
      }
   }


   private void moveRight()
   {
      this.moving = false;
      if (this.cursor % this.boardSize != this.boardSize - 1 && this.isFree(this.cursor + 1))
      {
         this.cursor++;
         this.moving = true;
      }
   }


   private void moveDown()
   {
      this.moving = false;
      if (this.cursor / this.boardSize != this.boardSize - 1 && this.isFree(this.cursor + this.boardSize))
      {
         this.cursor += this.boardSize;
         this.moving = true;
      }
   }


   /**
    * A cell is free unless its code is negative; indexes outside the array count as free, and the
    * move functions' edge checks keep cursor inside it.
    */
   private boolean isFree(int pos)
   {
      if (pos >= 0 && pos < this.cells.length && this.cells[pos] <= -1) return false;
      return true;
   }


   /**
    * Collecting a 4 leaves a 2, and collecting a 2 or 5 leaves 0; each starts cursor sequence 1
    * and returns the old code. Any other code returns 0 and clears moving, so update does not
    * restart the idle sequence for that step.
    */
   private int collectCell()
   {
      switch (this.cells[this.cursor])
      {
         case 4:
            this.sprites[2].play(1, 2, false);
            this.cells[this.cursor] = 2;
            return 4;
         case 5:
            this.sprites[2].play(1, 2, false);
            this.cells[this.cursor] = 0;
            return 5;
         case 2:
            this.sprites[2].play(1, 2, false);
            this.cells[this.cursor] = 0;
            return 2;
      }

      this.moving = false;
      return 0;
   }


   /**
    * Sets all cells to 0 and, outside mode 9, rings the board with -3 walls, leaving 25 open
    * interior cells on a 7x7 board; it also resets start, goal, cursor and piece count so each
    * generate attempt starts clean.
    */
   private void reset()
   {
      this.fixedCount = 0;
      this.cursor = 0;
      this.curX = this.curY = 0;
      this.goalX = this.goalY = 0;

      for (int i = 0; i < this.cells.length; i++)
      {
         this.cells[i] = 0;

         // walls
         if (mode != 9 && ((i / this.boardSize == 0) || (i / this.boardSize == this.boardSize - 1) ||
                                     (i % this.boardSize == 0) ||
                                         (i % this.boardSize == this.boardSize - 1)))
            this.cells[i] = -3;
      }
   }


   /**
    * Builds the mode 22 path from a random wall-ring start in segments of 1 to 5 steps, adding 2
    * to every interior cell entered, so a cell crossed twice holds 4. It stops on leaving the
    * interior after more than 12 carved steps, and the exit position becomes the goal.
    */
   private void carvePath()
   {
      boolean outside = false;
      int rand = this.nextInt(20);
      int count = 0;
      int walk = 0, carved = 0;
      int dir = this.nextInt(4), last = 0, pos = 0;

      // rand 0..19 picks a side and a position 1..5 on it: 0-4 top, 5-9 bottom, 10-14 left, 15-19
      // right; e.g. rand 12 gives (0, 3).
      if (rand < 5)
      {
         this.curY = 0;
         this.curX = 1 + rand;
      }
      else if (rand < 10)
      {
         this.curY = 6;
         this.curX = 1 + rand - 5;
      }
      else if (rand < 15)
      {
         this.curX = 0;
         this.curY = 1 + rand - 10;
      }
      else if (rand < 20)
      {
         this.curX = 6;
         this.curY = 1 + rand - 15;
      }
      int x = this.curX;
      int y = this.curY;

      while (!outside)
      {
         walk = 1 + this.nextInt(5); // length
         last = dir;
         dir = -1;
         while (dir == -1)
         {
            // While fewer than 5 segments are done or at most 12 cells are carved, a random
            // direction is drawn and redrawn if it repeats the previous segment's.
            if (count < 5 || carved <= 12)
            {
               // next
               dir = this.nextInt(4);

               // roll the dice
               pos = 0;
               switch (dir)
               {
                  case 0: // up
                     // Half the neighbour's code sets how many coin flips can veto this direction:
                     // a cell carved once (2) gives one flip, twice (4) two, the goal (6) three,
                     // while an empty 0 or an edge -1 gives none.
                     pos = this.cellAt(x, y - 1) >> 1;
                     break;
                  case 1: // right
                     pos = this.cellAt(x + 1, y) >> 1;
                     break;
                  case 2: // down
                     pos = this.cellAt(x, y + 1) >> 1;
                     break;
                  case 3: // left
                     pos = this.cellAt(x - 1, y) >> 1;
                     break;
               }

               // check
               for (int i = 0; i < pos; i++)
                  if (this.nextInt(2) == 0) dir = -1;
               if (dir == last) dir = -1;
            }
            else
            {
               // get out
               dir = last;
               walk = 5;
            }
         }
         count++; // limiter

         // expand
         for (int j = 0; j < walk && !outside; j++)
         {
            // The previous position is saved so a step that leaves the interior too early can be
            // undone.
            pos = x;
            int posY = y;
            switch (dir)
            {
               case 0: // up
                  y--;
                  break;
               case 1: // right
                  x++;
                  break;
               case 2: // down
                  y++;
                  break;
               case 3: // left
                  x--;
                  break;
            }

            // check if out of bounds
            if (x < 1 || x >= 6 || y < 1 || y >= 6)
            {
               // Leaving the interior ends the walk only after more than 12 carved steps, and the
               // position left at becomes the goal; earlier exits are undone and the segment goes
               // on.
               if (carved > 12)
               {
                  this.goalX = x;
                  this.goalY = y;
                  outside = true;
               }
               else
               {
                  x = pos;
                  y = posY;
               }
            }
            else
            {
               // draw
               this.cells[x + y * this.boardSize] += 2;
               // carved counts steps rather than distinct cells, so revisits also count toward the
               // 12.
               carved++;
            }
         }
      }
   }


   /**
    * Lays the mode 9 trail on the wall-free 5x5 board from a random start. Segments of 1 to 5
    * steps never continue the previous direction, each newly entered empty cell becomes 8 and
    * every third one becomes 5, so a full 10-cell trail has 5s at counts 3, 6 and 9.
    */
   private void carveTrail()
   {
      boolean outside = false;

      // get start cell
      this.curX = this.nextInt(5);
      this.curY = this.nextInt(5);

      int x = this.curX;
      int y = this.curY;

      // generate the map
      int last;
      int walk, count = 0;
      last = this.nextInt(4);

      while (!outside)
      {
         // create the segment
         walk = 1 + this.nextInt(5);
         int next = 0;
         // Redraws until the direction differs from the previous segment's, so each segment turns
         // or reverses.
         while ((next = this.nextInt(4)) == last)
         {
         }

         // expand
         for (int j = 0; j < walk && !outside; j++)
         {
            int pos = x;
            int posY = y;
            switch (next)
            {
               case 0: // up
                  y--;
                  break;
               case 1: // right
                  x++;
                  break;
               case 2: // down
                  y++;
                  break;
               case 3: // left
                  x--;
                  break;
            }

            // check bounds
            if (x < 0 || x >= 5 || y < 0 || y >= 5)
            {
               // A step off the board is undone and ends this segment.
               x = pos;
               y = posY;
               walk = 0;
            }
            else if (this.cells[x + y * this.boardSize] == 0)
            {
               // The start cell is never marked when the walk begins, so the trail can cross it,
               // and acceptLayout then rejects the layout.
               this.cells[x + y * this.boardSize] = 8;
               // The trail stops after its 10th marked cell.
               count++;

               // every third cell
               if (count % 3 == 0) this.cells[x + y * this.boardSize] = 5;

               // end
               if (count > 9) outside = true;
            }
            else
            {
               // Entering an already marked cell ends the trail only when all four neighbours are
               // marked or off the board (cellAt gives -1 there); otherwise the step is undone and
               // the segment ends.
               if (this.cellAt(x + 1, y) != 0 && this.cellAt(x, y + 1) != 0 &&
                   this.cellAt(x - 1, y) != 0 && this.cellAt(x, y - 1) != 0)
                  outside = true;
               else
               {
                  x = pos;
                  y = posY;
                  walk = 0;
               }
            }
         }

         // close the segment
         last = next;
      }
   }


   /**
    * Marks the mode 20 walk cells with 8, starting from a wall-ring cell, and returns how many it
    * marked; acceptLayout wants 10 to 20. Stepping past the interior edge once 10 cells are marked
    * ends the walk and makes that spot the goal.
    */
   private int randomWalk()
   {
      // initialize data
      boolean outside = false;

      // get start position
      int rand = this.nextInt(20);
      int count = 0, chance = 0;
      // Same side pick as carvePath: rand 0..19 chooses a wall-ring start away from the corners.
      if (rand < 5)
      {
         this.curY = 0;
         this.curX = 1 + rand;
      }
      else if (rand < 10)
      {
         this.curY = 6;
         this.curX = 1 + rand - 5;
      }
      else if (rand < 15)
      {
         this.curX = 0;
         this.curY = 1 + rand - 10;
      }
      else if (rand < 20)
      {
         this.curX = 6;
         this.curY = 1 + rand - 15;
      }

      int x = this.curX;
      int y = this.curY;
      int dir;

      // generate the map
      while (!outside)
      {
         // remember the position
         int pos = x;
         int posY = y;

         switch (dir = this.nextInt(4))
         {
            case 0: // up
               y--;
               break;
            case 1: // right
               x++;
               break;
            case 2: // down
               y++;
               break;
            case 3: // left
               x--;
               break;
         }

         // check bounds
         if (x < 1 || x > 5 || y < 1 || y > 5)
         {
            // With fewer than 10 marked cells an exit is refused. The goal is set only for the
            // check, so cellAt counts that side as taken, and the walk ends only if all four sides
            // of the current cell are non-empty; otherwise the goal goes back to -1.
            if (count < 10)
               // exit
            {
               this.goalX = x;
               this.goalY = y;
               x = pos;
               y = posY;

               // neighbourhood
               outside = ((this.cellAt(x - 1, y) != 0) &&
                          (this.cellAt(x, y - 1) != 0) &&
                          (this.cellAt(x + 1, y) != 0) &&
                          (this.cellAt(x, y + 1) != 0));
               if (!outside)
               {
                  this.goalX = -1;
                  this.goalY = -1;
               }
            }
            else
            {
               outside = true;
               this.goalX = x;
               this.goalY = y;
            }
         }
         else
         {
            // inside the board
            if (this.cells[x + y * this.boardSize] == 0)
            {
               // what are the odds?
               chance = 0;
               // Steps toward the edge are undone more often: 30 for column or row 1 or 5, 20 for
               // 2 or 4, nothing for 3, added over both axes; e.g. (1, 4) gives 50, so half of
               // such steps are undone.
               switch (x)
               {
                  default:
                     break;
                  case 1:
                  case 5:
                     chance += 30;
                     break;
                  case 2:
                  case 4:
                     chance += 20;
                     break;
               }
               switch (y)
               {
                  case 1:
                  case 5:
                     chance += 30;
                     break;
                  case 2:
                  case 4:
                     chance += 20;
                     break;
               }

               // generate the number and compare
               rand = this.nextInt(100);
               if (rand < chance)
               {
                  x = pos;
                  y = posY;
                  // continue skips the surrounded check, since no cell was marked on this step.
                  continue;
               }

               // place the cell
               this.cells[x + y * this.boardSize] = 8;
               count++;

               // surrounded by placed cells
               outside = ((this.cellAt(x - 1, y) == 8) &&
                          (this.cellAt(x, y - 1) == 8) &&
                          (this.cellAt(x + 1, y) == 8) &&
                          (this.cellAt(x, y + 1) == 8));
            }
            else
            {
               // reset position
               x = pos;
               y = posY;
            }
         }
      }

      return count;
   }

   
   /**
    * Reads a cell by coordinates for the carvers and the stuck check. The goal position reports 6
    * before any range test, and coordinates outside minIndex..maxIndex - 1 report -1 without
    * touching the array, so callers can probe one step past the edge.
    */
   private int cellAt(int x, int y)
   {
      int pos = x + y * this.boardSize;

      // goal
      if (this.goalX == x && this.goalY == y) return 6;

      // borders
      if (x < this.minIndex || x >= this.maxIndex || y < this.minIndex || y >= this.maxIndex)
         return -1;
      else return this.cells[pos];
   }


   /**
    * Rejects a layout whose goal is missing or equals the start, then applies the mode's own test,
    * and finally rejects a layout whose signature isRepeat finds in the history; an accepted
    * signature is stored.
    */
   private boolean acceptLayout(int total)
   {
      if ((this.curX == this.goalX && this.curY == this.goalY) ||
          (this.goalX < 0 || this.goalY < 0)) return false;
      // eliminate unwanted states
      if (mode == 22)
      {
         int count = 0;
         for (int i = 0; i < this.cells.length; i++)
         {
            // Any cell carved three or more times (code 6 or above) rejects the layout outright.
            if (this.cells[i] > 4) return false;
            if (this.cells[i] == 4) count++;
         }

         // The number of cells carved twice (4) must fit the difficulty: none below 2, one to
         // three below 4, and at least four otherwise.
         if (this.difficulty < 2)
         {
            if (count != 0) return false;
         }
         else if (this.difficulty < 4)
         {
            if (count == 0 || count > 3) return false;
         }
         else
         {
            if (count < 4) return false;
         }
      }
      else if (mode == 9)
      {
         // The start cell must not have been marked by the trail.
         if (this.cells[curX + curY * this.boardSize] != 0) return false;
      }
      else if (total < 10 || total > 20) return false;


      // check signature
      int sum = 0, pos = 0;
      // The signature weights each cell's |code| + 1 by its 1-based index, or by 100 for negative
      // cells; e.g. a 2 at index 10 adds 3 * 11 = 33, and each -3 wall adds 400.
      for (int i = 0; i < this.cells.length; i++)
      {
         // position multiplier
         pos = i + 1;
         if (this.cells[i] < 0) pos = 100;
         sum += (Math.abs(this.cells[i]) + 1) * pos;
      }

      // check for repetition
      if (this.isRepeat(sum)) return false;

      // add to history
      this.history[this.historyIndex] = sum;
      // The history is a ring buffer: the index wraps, so the oldest signature is overwritten.
      this.historyIndex = (this.historyIndex + 1) % this.history.length;

      return true;
   }


   /**
    * Mode 22 is complete only with the cursor on the goal and no code 2..5 left; mode 20 needs
    * every 0 cell covered by a piece, and mode 9 needs every 5 collected.
    */
   private boolean isComplete()
   {
      if (mode == 22 && (this.cells[this.cursor] != 6)) return false;

      for (int i = 0; i < this.cells.length; i++)
      {
         if (mode == 22)
         {
            if (this.cells[i] >= 2 && this.cells[i] < 6)
               return false;
         }
         else if (mode == 20)
         {
            if (this.cells[i] == 0) return false;
         }
         else if (this.cells[i] == 5) return false;
      }

      return true;
   }


   /**
    * Aims the shared target at the cursor cell's pixel centre, using the same formula as paint,
    * and starts a 1000 ms delay.
    */
   private void setTarget()
   {
      this.delay = 1000;
      this.targetX = this.originX + this.offsetX + this.cursor % this.boardSize * this.cellSize + (this.cellSize >> 1);
      this.targetY = this.originY + this.offsetY + this.cursor / this.boardSize * this.cellSize + (this.cellSize >> 1);
   }

}
