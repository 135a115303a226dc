/*
 * Runs a maze minigame on a 10x10 cell grid whose last row and column hold only the bottom and
 * right border walls. Each question digs two recorded tunnels, from the cells left and right of a
 * walled centre, then fills every remaining cell with unrecorded tunnels until none is free. The
 * ant is drawn at the end of one randomly chosen recorded tunnel, and the player answers with key
 * 4 for the tunnel starting left of the centre or key 6 for the one starting right. checkAnswer
 * reveals the tunnel in mSelection one segment per timer interval, and drawGame reads mMaze,
 * mMazePath, mSelection and mCurrentTile to paint it. Generation retries until both recorded
 * tunnels are long enough and the maze's hash is not among recent questions.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MiniAnt extends MiniGame
{
    /**
     * Cell bit flags stored in mMaze: USED marks a cell already carved or blocked, and UP_WALL and
     * LEFT_WALL draw the cell's top and left edges. A cell's bottom and right walls therefore live
     * in the cell below it and the cell to its right.
     */
    final static int    CELL_USED        = 1;
    final static int    CELL_UP_WALL     = 2;
    final static int    CELL_LEFT_WALL   = 4;
    final static int    CELL_PAINTED     = 8; 
    
    /**
     * Indexes into mSpritesPool.
     */
    final static int    SPRITE_ANTEATER     = 0;
    final static int    SPRITE_ANT          = 1;
    
    /**
     * Recorded tunnels need at least MIN_LENGTH cells to be accepted and are cut off at MAX_LENGTH
     * cells; WAIT_TIME is the base delay, in pTime units, between revealed segments.
     */
    final static int    MIN_LENGTH          = 10;
    final static int    MAX_LENGTH          = 20;
    final static int    WAIT_TIME           = 50;
    
    /**
     * Row-major grid of mMazeTiles*mMazeTiles flag cells; index = x + y*mMazeTiles.
     */
    private int[]           mMaze;
    /**
     * Top-left pixel offset of the maze inside the canvas, before mCanvasX/mCanvasY are added.
     */
    private int             mMazePosX;
    private int             mMazePosY;
    /**
     * Pixel side of the drawn square, which covers only the first mMazeTiles-1 rows and columns.
     */
    private int             mMazeSize;
    /**
     * Cell counts of the two recorded tunnels, as returned by createLabyrinth.
     */
    private int[]           mMazeLength        = new int[2];
    /**
     * Cell indices of the two recorded tunnels, ended by -1; the extra slot keeps a -1 present
     * even after MAX_LENGTH cells.
     */
    private int[][]         mMazePath          = new int[2][MAX_LENGTH+1];
    private int             mMazeTiles;
    private int             mTileSize;
    /**
     * Number of path points revealed so far; drawGame draws the segments ending at indices 1 to
     * mCurrentTile-1.
     */
    private int             mCurrentTile;
    /**
     * Countdown until the next segment is revealed.
     */
    private int             mTime;
    /**
     * Tunnel index, 0 or 1, at whose end the ant is drawn.
     */
    private int             mSolution;
    /**
     * Tunnel index chosen by the player, whose path drawGame draws.
     */
    private int             mSelection;
    
    // Constructor 
    public MiniAnt(int pTotalTime, int pTotalQuestions)
    {
        mBackground = new SpriteObject (SpriteObject.loadAnimation(ResourceIDs.ANM_NOTEBOOK3), false);
        initialize(pTotalTime, pTotalQuestions);
	
        createButtons(SpriteObject.loadAnimations(new int[] {ResourceIDs.ANM_BUTTON_ARROW_LEFT, ResourceIDs.ANM_BUTTON_ARROW_LEFT_PRESS}), 
                      SpriteObject.loadAnimations(new int[] {ResourceIDs.ANM_BUTTON_ARROW_RIGHT, ResourceIDs.ANM_BUTTON_ARROW_RIGHT_PRESS}));        
        
        // A 10x10 grid with 17-pixel tiles gives a 9*17 = 153 pixel square, centred by halving the
        // leftover canvas space. resetMap and createLabyrinth hard-code the indices 9 and 8, so
        // mMazeTiles cannot be changed on its own.
        mMazeTiles = 10;
        mMaze = new int[mMazeTiles * mMazeTiles];
        mTileSize = 17;
        mMazeSize = (mMazeTiles - 1) * mTileSize;
        mMazePosX = (mCanvasWidth - mMazeSize) >> 1;
        mMazePosY = (mCanvasHeight - mMazeSize) >> 1;
        
        mSpritesPool = new SpriteObject[2];
        mSpritesPool[SPRITE_ANTEATER] = new SpriteObject (SpriteObject.loadAnimation(ResourceIDs.ANM_ANTEATER), true);
        mSpritesPool[SPRITE_ANT] = new SpriteObject (SpriteObject.loadAnimation(ResourceIDs.ANM_ANT), true);
    }
    
    // Advances the path drawing over time; returns true when the whole path has been shown
    protected boolean checkAnswer(int pTime)
    {
        // Counts down by the elapsed time; each time it runs out, one more path point is revealed.
        mTime-= pTime;
        
        if(mTime<= 0)
        {
            // After 21 reveals, every slot of the longest possible tunnel has been drawn, so the
            // confirmation is cleared and the question ends.
            if(mCurrentTile > MAX_LENGTH)
            {
                mHudConfirmationTicks = 0;
                return true;
            }
            // The delay shrinks by 4 per difficulty level, e.g. 50 - 8 = 42 at difficulty 2.
            mTime = WAIT_TIME - (mDifficulty<<2);
            mCurrentTile++;
        }
        return false;
    }
    
    // Draws the maze, the selected path and the sprites
    protected void drawGame(Graphics g)
    {
        int i = 0;
        int temp = 0;
        int j = 0;
        
        // Draw white background
        g.setColor(0xffffff);
        // Only the 153-pixel square of cells 0..8 is filled; the walls held by row and column 9
        // fall on its bottom and right edges.
        g.fillRect(mCanvasX+mMazePosX, mCanvasY+mMazePosY, mMazeSize, mMazeSize);
        // Draw maze path
        
        for(i = 1; i<mCurrentTile && mMazePath[mSelection][i]> -1; i++)
        {
            // Segment i joins path points i-1 and i and stops at the -1 terminator. Its red grows
            // by 0x11 per step, e.g. i=3 gives 0x330000; from i=16 (0x1100000) it is capped at
            // pure red.
            temp = 0x110000 * i;
            
            if(temp>0xff0000)
            {
                temp = 0xff0000;
            }
            
            g.setColor(temp);
            
            // Cell index c maps to column c % mMazeTiles and row c / mMazeTiles, and half a tile
            // is added to reach the cell centre. For example, cell 42 is column 2, row 4, at pixel
            // offset (42, 76).
            temp = mCanvasX + mMazePosX + (mMazePath[mSelection][i-1] % mMazeTiles) * mTileSize;
            j = mCanvasY + mMazePosY + (mMazePath[mSelection][i-1] / mMazeTiles) * mTileSize;
            
            g.drawLine(temp+(mTileSize>>1), j+(mTileSize>>1), 
                       mCanvasX + mMazePosX + (mMazePath[mSelection][i] % mMazeTiles) * mTileSize+(mTileSize>>1), 
                       mCanvasY + mMazePosY + (mMazePath[mSelection][i] / mMazeTiles) * mTileSize+(mTileSize>>1));
        }
        
        // Draw walls
        for(i = 0; i<mMaze.length; i++)
        {
            // Each cell draws only its own top and left edges from its top-left corner, so a wall
            // shared by two cells is drawn once.
            temp = mCanvasX + mMazePosX + (i % mMazeTiles) * mTileSize;
            j = mCanvasY + mMazePosY + (i / mMazeTiles) * mTileSize;
            
            if((mMaze[i]&CELL_UP_WALL) != 0)
            {
                g.setColor(0x888888);
                g.drawLine(temp, j, temp + mTileSize, j);                
            }
            
            if((mMaze[i]&CELL_LEFT_WALL) != 0)
            {
                g.setColor(0x888888);
                g.drawLine(temp, j, temp, j + mTileSize);
            } 
        }
        
        // draw anteater in the center of the maze
        mSpritesPool[SPRITE_ANTEATER].draw(g, mCanvasX + mMazePosX + (mMazeSize>>1), 
                                           mCanvasY + mMazePosY + (mMazeSize>>1));
        
        // Walks to the solution tunnel's -1 terminator, then steps back one to its last cell,
        // where the ant sits. Slot 0 always holds the start cell, so i ends at 0 or more.
        for(i = 0; i<mMazePath[mSolution].length && mMazePath[mSolution][i]!= -1; i++);
        
        i--;
        // draw the ant it self
        temp = mCanvasX + mMazePosX + (mMazePath[mSolution][i] % mMazeTiles) * mTileSize+(mTileSize>>1);
        j = mCanvasY + mMazePosY + (mMazePath[mSolution][i] / mMazeTiles) * mTileSize+(mTileSize>>1);
        
        mSpritesPool[SPRITE_ANT].draw(g, temp, j);
    }    
    
    // Initialize everything (controls are already intialized)
    protected void initNextQuestion()
    {
        int freeCell = 0;
        int count = 0;
        
        // The first reveal delay drops by 5 per difficulty level, while the later ones set in
        // checkAnswer drop by 4.
        mTime = WAIT_TIME - (mDifficulty*5);
        mCurrentTile = 0;
        // Generate 2 paths
        for(count = 0; count<1800; count++)
        {
            // Each attempt rebuilds the map from scratch; after 1800 rejected attempts, the last
            // map is kept even though isMapValid refused it.
            resetMap();
            
            // Tunnel 0 starts at cell (2,4), left of the walled centre, and tunnel 1 starts at
            // cell (6,4), right of it; resetMap has already marked both start cells used.
            mMazeLength[0] = createLabyrinth(2, 4, MAX_LENGTH, 0);
            mMazeLength[1] = createLabyrinth(6, 4, MAX_LENGTH, 1);
            
            // Fill the remaining free cells with extra labyrinths
            do
            {
                // Filler tunnels start at the first free cell in scan order, walled on all four
                // sides first. A pLength of -1 never matches length, so each filler runs until it
                // hits a dead end. Row and column 9 are always used, so x+1 and y+1 stay inside
                // the grid.
                freeCell = searchFreeCell();
                
                if(freeCell>-1)
                {
                    int x = freeCell % mMazeTiles;
                    int y = freeCell / mMazeTiles;
                    
                    mMaze[x + (y * mMazeTiles)] |= CELL_USED|CELL_UP_WALL|CELL_LEFT_WALL;
                    mMaze[x + 1 + (y * mMazeTiles)] |= CELL_LEFT_WALL;
                    mMaze[x + ((y + 1) * mMazeTiles)] |= CELL_UP_WALL;
                    createLabyrinth(x, y, -1, -1);
                }
            }
            while(freeCell != -1);
            
            // Every cell is carved by now; the loop stops at the first map accepted as long enough
            // and new.
            if(isMapValid())
            {
                break;
            }
        }
        
        // Determine the solution
        mSolution = rndBin() ?0:1;
    }
    
    // returns 0 if pressedButton is correct answer
    // returns 1 if pressedButton is incorrect answer
    // returns 3 if pressedButton is discarded
    protected int isCorrectAnswer(int pressedButton)
    {
        // Key code 0 means no key and is rejected before the game-action lookup.
        if(pressedButton == 0)
        {
            return ANSWER_INVALID_KEY;
        }
        int action = Toolkit.getToolkitGameAction(pressedButton);
        
        // The key is matched either as a raw code or as the game action that Toolkit reports for
        // it.
        if(action == Canvas.KEY_NUM4||pressedButton == Canvas.KEY_NUM4)
        {
            mSelection = 0;
            // Choosing a tunnel also makes drawGame reveal it; the confirmation marker goes on the
            // centre of the tunnel's start cell, beside the walled centre.
            pressButton(0, mSolution == 0, false);
            mHudConfirmationTicks = 2000;
            mHudConfirmationPosX = mCanvasX + mMazePosX + (mMazePath[mSelection][0] % mMazeTiles) * mTileSize+(mTileSize>>1);
            mHudConfirmationPosY = mCanvasY + mMazePosY + (mMazePath[mSelection][0] / mMazeTiles) * mTileSize+(mTileSize>>1);
            
            if(mSolution == 0)
            {
                registerParticle(mHudConfirmationPosX, mHudConfirmationPosY);
                return ANSWER_CORRECT;
            }
            return ANSWER_WRONG;
        }
        
        // Same handling for the right-hand tunnel 1.
        if(action == Canvas.KEY_NUM6||pressedButton == Canvas.KEY_NUM6)
        {
            mSelection = 1;
            pressButton(1, mSolution == 1, false);
            mHudConfirmationTicks = 2000;
            mHudConfirmationPosX = mCanvasX + mMazePosX + (mMazePath[mSelection][0] % mMazeTiles) * mTileSize+(mTileSize>>1);
            mHudConfirmationPosY = mCanvasY + mMazePosY + (mMazePath[mSelection][0] / mMazeTiles) * mTileSize+(mTileSize>>1);
            
            if(mSolution == 1)
            {
                registerParticle(mHudConfirmationPosX, mHudConfirmationPosY);
                return ANSWER_CORRECT;
            }
            return ANSWER_WRONG;
        }
        return ANSWER_INVALID_KEY;
    }
    
    // Use this to update some more specific components of the game
    protected void updateGame(int pTime)
    {
        // Sprite updates
        mSpritesPool[SPRITE_ANTEATER].logicUpdate(pTime);
        mSpritesPool[SPRITE_ANT].logicUpdate(pTime);
    }
    
    // --- Auxiliar methods ---------------------------------------------------
    // ------------------------------------------------------------------------
    
    // Resets the map
    private void resetMap()
    {
        int i = 0;
        
        // Clears every flag, then lays the border: row 0 and column 0 get top and left walls. Row
        // 9 and column 9 are marked used so no tunnel enters them, and they hold only the outer
        // bottom and right walls.
        for(i = 0; i<mMaze.length; i++)
        {
            mMaze[i] = 0;
        }
        // Add up and down walls
        for(i = 0; i<mMazeTiles; i++)
        {
            mMaze[i + (0 * mMazeTiles)] = CELL_UP_WALL;
            mMaze[i + (9 * mMazeTiles)] = CELL_USED|CELL_UP_WALL;
        }
        
        //  add left and right walls
        for(i = 0; i<mMazeTiles; i++)
        {
            mMaze[0 + (i * mMazeTiles)] = CELL_LEFT_WALL;
            mMaze[9 + (i * mMazeTiles)] = CELL_USED|CELL_LEFT_WALL;
        }
        
        // Complete added walls
        mMaze[0 + (0 * mMazeTiles)] = CELL_UP_WALL|CELL_LEFT_WALL;
        // Corners are set last because the two loops above overwrite each other there; cell (9,9)
        // gets no wall, since either edge it would draw lies outside the square.
        mMaze[9 + (0 * mMazeTiles)] = CELL_USED|CELL_LEFT_WALL;
        mMaze[0 + (9 * mMazeTiles)] = CELL_USED|CELL_UP_WALL;
        mMaze[9 + (9 * mMazeTiles)] = CELL_USED;
        
        // Hard-coded walls around the 3x3 centre where the anteater is drawn, with openings into
        // (2,4) and (6,4), the start cells of the two tunnels.
        mMaze[3 + (3 * mMazeTiles)] = CELL_UP_WALL|CELL_LEFT_WALL;
        mMaze[4 + (3 * mMazeTiles)] = CELL_UP_WALL;
        mMaze[5 + (3 * mMazeTiles)] = CELL_UP_WALL;
        mMaze[6 + (3 * mMazeTiles)] = CELL_LEFT_WALL;
        
        mMaze[2 + (4 * mMazeTiles)] = CELL_UP_WALL|CELL_LEFT_WALL;
        mMaze[6 + (4 * mMazeTiles)] = CELL_UP_WALL;
        mMaze[2 + (5 * mMazeTiles)] = CELL_UP_WALL;
        mMaze[7 + (4 * mMazeTiles)] = CELL_LEFT_WALL;
        
        mMaze[3 + (5 * mMazeTiles)] = CELL_LEFT_WALL;
        mMaze[6 + (5 * mMazeTiles)] = CELL_UP_WALL|CELL_LEFT_WALL;
        
        mMaze[3 + (6 * mMazeTiles)] = CELL_UP_WALL;
        mMaze[4 + (6 * mMazeTiles)] = CELL_UP_WALL;
        mMaze[5 + (6 * mMazeTiles)] = CELL_UP_WALL;
        
        // Marks the 3x3 centre and the two start cells used, so no tunnel can cut into them.
        for(i = 3; i<6; i++)
        {
            for(int j = 3; j<6; j++)
            {
                mMaze[i + (j * mMazeTiles)] |= CELL_USED;
            }
        }
        mMaze[2 + (4 * mMazeTiles)] |= CELL_USED;
        mMaze[6 + (4 * mMazeTiles)] |= CELL_USED;
        
        mMazeLength[0] = 0;
        mMazeLength[1] = 0;
        
        // Fills both recorded paths with the -1 terminator that drawGame relies on.
        for(i = 0; i<mMazePath[0].length; i++)
        {
            mMazePath[0][i] = -1;
            mMazePath[1][i] = -1;
        }
     }
    
    // Draws the lines of the labyrinth and returns its length
    int createLabyrinth(int pPosX, int pPosY, int pLength, int pID)
    {
        // Random walk: each step tries one of four directions, and a move into an unused cell
        // inside 0..8 carves that cell. Otherwise the walk stays put and retries, so a walk with
        // free neighbours keeps going. A recorded walk (pID > -1) counts its start cell; with pID
        // -1 nothing is recorded and the start cell is not counted.
        int x = pPosX;
        int y = pPosY;
        boolean end = false;
        int length = 0;
        int rnd = 0;
        
        // Initial random draw, its result is not used
        rnd = rnd(4);
        
        // Create path
        if(pID>-1)
        {
            // Because the start cell counts, MAX_LENGTH 20 stops a recorded tunnel at 20 cells and
            // leaves slot 20 as -1.
            mMazePath[pID][length] = pPosX + (pPosY * mMazeTiles);
            length++;
        }
        
        do
        {
            int prevX = x;
            int prevY = y;
            
            // Search a free neighbor
            rnd = rnd(4);
            
            // Move in the chosen direction
            switch(rnd)
            {
                case 0:
                    y--;
                    break;
                
                case 1:
                    x++;
                    break;
                
                case 2:
                    y++;
                    break;
                
                case 3:
                    x--;
                    break;
            }
            
            // --- Check if the new cell is inside the maze and free ---
            
            if(x>= 0&& x<= 8&& y>= 0&& y<= 8&& (mMaze[x + (y * mMazeTiles)]&CELL_USED) == 0)
            {
                mMaze[x + (y * mMazeTiles)] |= CELL_USED;
                
                // --- Create the path ---
                if(pID>-1)
                {
                    mMazePath[pID][length] = x + (y * mMazeTiles);
                }
                length++;
                
                // Walls the new cell on the three sides it was not entered from and opens the side
                // toward the previous cell. For example, moving up (0) sets the new cell's top and
                // left walls and its right neighbour's left wall, and clears the top wall of the
                // cell below, which is the previous one.
                switch(rnd)
                {
                    case 0:
                        mMaze[x + (y * mMazeTiles)] |= CELL_UP_WALL|CELL_LEFT_WALL;
                        mMaze[x + 1 + (y * mMazeTiles)] |= CELL_LEFT_WALL;
                        mMaze[x + ((y + 1) * mMazeTiles)] &= ~CELL_UP_WALL;
                        break;
                    
                    case 1:
                        mMaze[x + (y * mMazeTiles)] |= CELL_UP_WALL;
                        mMaze[x + ((y + 1) * mMazeTiles)] |= CELL_UP_WALL;
                        mMaze[x + 1 + (y * mMazeTiles)] |= CELL_LEFT_WALL;
                        mMaze[x + (y * mMazeTiles)] &= ~CELL_LEFT_WALL;
                        break;
                    
                    case 2:
                        mMaze[x + (y * mMazeTiles)] &= ~CELL_UP_WALL;
                        mMaze[x + ((y + 1) * mMazeTiles)] |= CELL_UP_WALL;
                        mMaze[x + (y * mMazeTiles)] |= CELL_LEFT_WALL;
                        mMaze[x + 1 + (y * mMazeTiles)] |= CELL_LEFT_WALL;
                        
                        break;
                    case 3:
                        mMaze[x + (y * mMazeTiles)] |= CELL_UP_WALL|CELL_LEFT_WALL;
                        mMaze[x + ((y + 1) * mMazeTiles)] |= CELL_UP_WALL;
                        mMaze[x + 1 + (y * mMazeTiles)] &= ~CELL_LEFT_WALL;
                        break;
                }
            }
            else
            {
                // Blocked or out-of-range move: step back to the previous cell.
                x = prevX;
                y = prevY;
            }
            
            // check if there is no way out
            end = !((x != 0&&(mMaze[x - 1 + (y * mMazeTiles)]&CELL_USED) == 0)|| 
                    (y != 0&&(mMaze[x + ((y - 1) * mMazeTiles)]&CELL_USED) == 0)|| 
                    (x != 8&&(mMaze[x + 1 + (y * mMazeTiles)]&CELL_USED) == 0)|| 
                    (y != 8&&(mMaze[x + ((y + 1) * mMazeTiles)]&CELL_USED) == 0));
        }
        while(end != true&&length != pLength);
        // The walk stops at a dead end with no unused neighbour, or when length reaches pLength;
        // e.g. a recorded walk boxed in after 7 cells returns 7 and is later refused by
        // isMapValid.
        return length;
    }
    
    // search for a free cell. if there is none, return -1
    private int searchFreeCell()
    {
        // Returns the lowest-index cell without CELL_USED, or -1 when all 100 cells are used.
        int cell = -1;
        int i = 0;
        boolean found = false;
        
        // Scan all the array while found is false
        for(i = 0; i<mMaze.length&&found == false; i++)
        {
            found =(mMaze[i]&CELL_USED) == 0;
            
            if(found)
            {
                cell= i;
            }
        }
        return cell;
    }
    
    // check if the map is correct
    // returns true if it is correct
    private boolean isMapValid()
    {
        int hash = 0;
        int i = 0;
        
        // Both recorded tunnels must have at least MIN_LENGTH cells.
        if(mMazeLength[0]<MIN_LENGTH|| mMazeLength[1]<MIN_LENGTH)
        {
            return false;
        }
        
        for(i = 0; i<mMaze.length; i++)
        {
            // Position-weighted sum of all flags; an all-zero grid would give 1+2+...+100 = 5050.
            // A hash reported by isPreviouslyAnswered rejects the map; otherwise the hash goes
            // into the ring buffer mLastQuestions, whose index wraps to 0 at its length.
            hash+=(Math.abs(mMaze[i]) + 1) *(i + 1);
        }
        
        if(isPreviouslyAnswered(hash))
        {
            return false;
        }
        mLastQuestions[mLastQuestionsIndex] = hash;
        mLastQuestionsIndex = (mLastQuestionsIndex + 1)% mLastQuestions.length;
        return true;
    }
}
