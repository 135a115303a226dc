/*
 * Runs three grid puzzles, chosen by mMiniGameID: a nut trail that must be eaten in full before
 * the player reaches an exit, a bear walk whose honey and traps show only during a short preview,
 * and a path on which a tree is planted on every cell the player leaves. initNextQuestion
 * repeatedly clears the shared int grid mMaze, lets one generator carve a random path into it and
 * asks isMapValid to accept it; the accepted path is then turned into the playable board. Each key
 * press goes to isCorrectAnswer, which moves the player through canMove and the move methods,
 * changes the cell left or entered, and uses endMove and isMapSolved to pick the answer code.
 * updateGame and drawGame read the same grid to animate and draw it, and getCell gives the
 * generators and the stuck test a bounds-checked view of it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MiniMaze extends MiniGame
{
    /**
     * A planted tree is stored as CELL_TREE minus its planting index, so -4 is the first tree, -5
     * the second, and so on; drawGame turns that value back into a sprite slot.
     */
    private static final int CELL_TREE = -4;
    private static final int CELL_OUT = -3;
    /**
     * canMove rejects any value at or below CELL_VOID, so walls, the CELL_OUT border ring written
     * by resetMap and planted trees all block movement.
     */
    private static final int CELL_WALL = -2;
    private static final int CELL_VOID = -1;
    
    /**
     * Non-negative cells can be entered. In nut mode each pass of the generator adds CELL_1_NUT,
     * so one pass leaves 2 and two passes leave CELL_2_NUT (4); higher values make isMapValid
     * reject the map.
     */
    private static final int CELL_EMPTY = 0;
    private static final int CELL_1_NUT = 2;
    private static final int CELL_2_NUT = 4;
    private static final int CELL_HONEY = 5;
    private static final int CELL_EXIT = 6;
    private static final int CELL_TRAP = 7;
    /**
     * Marks the generators' path and the bear's trail; initNextQuestion turns every value at or
     * above it back into CELL_EMPTY once a map is accepted.
     */
    private static final int CELL_WALKED = 8;
    
    /**
     * Nut walk: segments of at most 5 steps, and only after more than 12 placed nuts may it leave
     * through the border.
     */
    private static final int MAX_NUT_SEGMENTS = 5;
    private static final int MAX_NUT_LENGTH = 12;
    /**
     * Bear walk: every third new cell becomes honey, and the walk stops after more than 9 new
     * cells.
     */
    private static final int MAX_HUNGRY_BEAR_HONEY_STEPS = 3;
    private static final int MAX_HUNGRY_BEAR_LENGTH = 9;
    /**
     * Accepted tree paths hold 10 to 20 cells; the upper bound also matches the number of
     * growing-tree sprites loaded.
     */
    private static final int MIN_PLANT_TREES_LENGTH = 10;
    private static final int MAX_PLANT_TREES_LENGTH = 20;
    
    private static final int SPRITES_MAP = 0;
    private static final int SPRITES_PLAYER = 2;
    private static final int SPRITES_ITEMS_A = 3;
    private static final int SPRITES_ITEMS_B = 4;
    private static final int SPRITES_EXIT = 5;
    /**
     * For the bear this is the footprint sprite; in tree mode it is the first of 20 consecutive
     * growing-tree slots, one per tree that can be planted.
     */
    private static final int SPRITES_PLAYER_STEPS = 6;
    
    /**
     * Length of the bear's preview, counted down in updateWatch in the same units as elapsedTime.
     */
    private static final int WATCH_TIME = 1000;
    
    /**
     * Row-major grid of mMazeTiles by mMazeTiles cells; cell (x, y) lives at x + y * mMazeTiles.
     */
    private int[] mMaze;
    private int mMazePosX;
    private int mMazePosY;
    private int mMazeSize;
    private int mMazeTiles;
    private int mTileSize;
    /**
     * Index into mMaze, not a pixel position; column is mPlayerTile % mMazeTiles and row is
     * mPlayerTile / mMazeTiles.
     */
    private int mPlayerTile;
    private int mInitX;
    private int mInitY;
    /**
     * Exit coordinates; the tree generator sets them to -1 when a tentative exit is dropped, and
     * isMapValid rejects negative values.
     */
    private int mExitX;
    private int mExitY;
    /**
     * Set by a successful step and cleared either by endMove when nothing was picked up or by
     * updateGame when the eating animation ends.
     */
    private boolean mMoving;
    
    private int mWatchTime = WATCH_TIME;
    /**
     * Half-open range [mCellMin, mCellMax) of coordinates that getCell reads from mMaze; for nut
     * and trees it is 1 to 5, which leaves the border ring outside, and for the bear it is 0 to 4.
     */
    private int mCellMin, mCellMax;
    /**
     * Count of trees planted this round; also decides the CELL_TREE code given to the next one.
     */
    private int mTreesPlanted;    
    
    /**
     * Loads each variant's sprites and grid bounds, then allocates the grid. mMazeTiles must be
     * set before mMaze is allocated, and mMaze must exist before resetMap fills it.
     */
    public MiniMaze(int totalTime, int totalQuestions)
    {
        // Nut eater
        if (mMiniGameID == GameEngine.MG_NUT)
        {
            mBackground = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NOTEBOOK), false);
            mSpritesPool = new SpriteObject[7];
            mSpritesPool[SPRITES_MAP] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NUT_EATER_BOXES), false);
            mSpritesPool[SPRITES_PLAYER] = new SpriteObject(SpriteObject.loadAnimations(new int[] { ResourceIDs.ANM_SQUIRRELL_ANIM, ResourceIDs.ANM_SQUIRRELL_EXCAVATE }), true);
            mSpritesPool[SPRITES_EXIT] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_HOME_SQUIRRELL), false);
            mSpritesPool[SPRITES_ITEMS_A] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NUTS), true);
            mCellMin = 1;
            mCellMax = 6;
            // Five playable columns plus a one-cell border on each side give a 7 by 7 grid.
            mMazeTiles = mCellMax + 1;
        }
        // Hungry bear
        else if (mMiniGameID == GameEngine.MG_BEAR)
        {
            mBackground = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NOTEBOOK9), false);
            mSpritesPool = new SpriteObject[7];
            mSpritesPool[SPRITES_MAP] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_HUNGRY_BEAR_BOXES), false);
            mSpritesPool[SPRITES_PLAYER] = new SpriteObject(SpriteObject.loadAnimations(new int[] { ResourceIDs.ANM_BEAR_ANIM, ResourceIDs.ANM_BEAR_EATS }), true);
            mSpritesPool[SPRITES_PLAYER_STEPS] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_BEAR_STEPS), false);
            mSpritesPool[SPRITES_ITEMS_A] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_SWEET_HONEY), true);
            mSpritesPool[SPRITES_ITEMS_B] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_TRAP_BEAR), true);
            mCellMin = 0;
            mCellMax = 5;
            // The bear grid has no border: 5 by 5, all playable.
            mMazeTiles = mCellMax;
        }
        // Plant trees
        else if (mMiniGameID == GameEngine.MG_TREES)
        {
            mBackground = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NOTEBOOK6), false);
            // Slots 0 to 5 hold the fixed sprites and slots 6 to 25 hold one growing tree each, so
            // a tree with planting index k draws from slot 6 + k.
            mSpritesPool = new SpriteObject[27];
            mSpritesPool[SPRITES_MAP] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_PLANT_TREES_BOXES), false);
            mSpritesPool[SPRITES_PLAYER] = new SpriteObject(SpriteObject.loadAnimations(new int[] { ResourceIDs.ANM_MONKEY_PLANTS, ResourceIDs.ANM_MONKEY_PLANTS }), true);
            mSpritesPool[SPRITES_EXIT] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_HOME_MONKEY), false);
            mSpritesPool[SPRITES_ITEMS_A] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_BLOCK_TREE), true);
            for (int i = 0; i < MAX_PLANT_TREES_LENGTH; ++i)
            {
                mSpritesPool[SPRITES_PLAYER_STEPS + i] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_TREE_GROWS), false);
            }
            mCellMin = 1;
            mCellMax = 6;
            mMazeTiles = mCellMax + 1;
        }
        
        initialize(totalTime, totalQuestions);
        
        mMaze = new int[mMazeTiles * mMazeTiles];
        resetMap();
        mTileSize = 26;
        // With 26-pixel tiles a 7-tile grid is 182 pixels wide and a 5-tile grid 130; the next two
        // lines centre it, e.g. a 240-wide canvas gives (240 - 182) >> 1 = 29.
        mMazeSize = mMazeTiles * mTileSize;
        mMazePosX = (mCanvasWidth - mMazeSize) >> 1;
        mMazePosY = (mCanvasHeight - mMazeSize) >> 1;
        mPlayerTile = 0;
    }
    
    /**
     * Builds the board for the next round: generate, validate, place the exit, then convert the
     * generator's marks into playable cells.
     */
    protected void initNextQuestion()
    {
        // Nut and tree maps get an exit cell written into the grid; the bear map clears this
        // because it is solved by eating all honey, not by reaching an exit.
        boolean reverse = true;     
        boolean correct = false;
        int restartAttemps = 0;
        int plantPathLength = 0;
        // Traps grow with difficulty, e.g. mDifficulty 7 gives 7 / 3 = 2 traps.
        int trapsToPlace = (mDifficulty / MAX_HUNGRY_BEAR_HONEY_STEPS);
        mMoving = false;
        mSpritesPool[SPRITES_PLAYER].setAnimation(0, -1, false);

        // Tries up to 1800 random maps; if none passes isMapValid, the loop ends and the last one
        // generated is used as it stands.
        for (restartAttemps = 0; restartAttemps < 1800; ++restartAttemps)
        {
            resetMap();
            
            if (mMiniGameID == GameEngine.MG_TREES)
            {
                plantPathLength = generatePlantTreesMap();
            }
            else if (mMiniGameID == GameEngine.MG_BEAR)
            {
                generateHungryBearMap();
                reverse = false;
            }
            else if (mMiniGameID == GameEngine.MG_NUT)
            {
                generateNutEaterMap();
            }
            
            correct = isMapValid(plantPathLength);
            if (correct)
            {
                break;
            }   
        }
                
        // The player starts on the generator's start cell, which for nut and trees lies on the
        // border ring.
        mPlayerTile = mInitX + (mInitY * mMazeTiles);
        if (reverse)
        {
            // The exit sits on a CELL_OUT border cell; overwriting it with CELL_EXIT makes it the
            // only border cell, besides the start, that canMove lets the player enter.
            mMaze[mExitX + (mExitY * mMazeTiles)] = CELL_EXIT;
        }

        for (int i = 0; i < mMaze.length; ++i)
        {
            if (mMiniGameID == GameEngine.MG_BEAR)
            {
                // A trap needs rnd(200) above 150 - trapsToPlace * 10, e.g. above 130 with 2 left,
                // so the odds rise while traps remain. The walked-path cells are reset only after
                // this test for the same index, so traps land only off the generated path and
                // never on honey.
                if ((trapsToPlace > 0) && (mMaze[i] == CELL_EMPTY) && (i != mPlayerTile) && (rnd(200) > (150 - (trapsToPlace * 10))))
                {
                    mMaze[i] = CELL_TRAP;
                    --trapsToPlace;
                }
            }
            else if (mMiniGameID == GameEngine.MG_TREES)
            {
                // In tree mode every cell the walk never touched becomes a wall, so after the next
                // step the walked cells are the only open ones.
                if (mMaze[i] == CELL_EMPTY)
                {
                    mMaze[i] = CELL_WALL;
                }
            }
            // Clears generator marks; also catches nothing else, since no other cell value reaches
            // CELL_WALKED.
            if (mMaze[i] >= CELL_WALKED)
            {
                mMaze[i] = CELL_EMPTY;
            }
        }

        // Resets each growing-tree sprite to its first frame for the new round.
        if (mMiniGameID == GameEngine.MG_TREES)
        {
            for (int i = 0; i < MAX_PLANT_TREES_LENGTH; ++i)
            {
                mSpritesPool[SPRITES_PLAYER_STEPS + i].setAnimationFrame(0);
            }
        }       
    }
    
    /**
     * Advances animations and, for trees, ends the round as soon as the player is boxed in.
     */
    protected void updateGame(int elapsedTime)
    {
        mSpritesPool[SPRITES_PLAYER].logicUpdate(elapsedTime);
        
        if (mMiniGameID == GameEngine.MG_BEAR)
        {
            mSpritesPool[SPRITES_ITEMS_A].logicUpdate(elapsedTime);
            
            if (mState[mGameMode] == STATE_WATCH)
            {
                mDrawWatchIcon = true;
            }
        }
        else if (mMiniGameID == GameEngine.MG_TREES)
        {
            int auxTileX = mPlayerTile % mMazeTiles;
            int auxTileY = mPlayerTile / mMazeTiles;

            // All four neighbours negative means walls, border (read as CELL_VOID) or trees on
            // every side, so no move is left. The exit reads as CELL_EXIT here, so standing beside
            // it never counts as stuck.
            if (getCell(auxTileX - 1, auxTileY) < 0 &&
                getCell(auxTileX, auxTileY - 1) < 0 &&
                getCell(auxTileX + 1, auxTileY) < 0 &&
                getCell(auxTileX, auxTileY + 1) < 0)
            {
                setHudConfirmation();
                mForceFailure = true;
            }
            
            // Only trees already planted are animated; later slots stay on their first frame.
            for (int i = 0; i < mTreesPlanted; ++i)
            {
                mSpritesPool[SPRITES_PLAYER_STEPS + i].logicUpdate(elapsedTime);
            }
        }
        
        // Returns the player to animation 0 once the eating animation started by endMove has
        // finished.
        if (mMoving && mSpritesPool[SPRITES_PLAYER].isFinishedAnimation())
        {
            mMoving = false;
            mSpritesPool[SPRITES_PLAYER].setAnimation(0, -1, false);
        }
    }
    
    /**
     * Draws the board sprite, then each cell's item centred in its tile, then the player except
     * during the watch preview.
     */
    protected void drawGame(Graphics g)
    {
        int auxTileX = 0, auxTileY = 0, auxPositionX = 0, auxPositionY = 0;

        mSpritesPool[SPRITES_MAP].draw(g, mCanvasX + mMazePosX, mCanvasY + mMazePosY);
        
        for (int i = 0; i < mMaze.length; ++i)
        {
            // Cell centre in pixels, e.g. index 9 on a 7-wide grid is column 2, row 1, giving
            // offsets 2 * 26 + 13 = 65 and 1 * 26 + 13 = 39 from the grid origin.
            auxPositionX = mCanvasX + mMazePosX + ((i % mMazeTiles) * mTileSize) + (mTileSize >> 1);
            auxPositionY = mCanvasY + mMazePosY + ((i / mMazeTiles) * mTileSize) + (mTileSize >> 1);
        
            switch (mMaze[i])
            {
                case CELL_1_NUT:
                {
                    mSpritesPool[SPRITES_ITEMS_A].setAnimationFrame(0);
                    mSpritesPool[SPRITES_ITEMS_A].draw(g, auxPositionX, auxPositionY);
                    break;
                }
                    
                case CELL_2_NUT:
                {
                    mSpritesPool[SPRITES_ITEMS_A].setAnimationFrame(1);
                    mSpritesPool[SPRITES_ITEMS_A].draw(g, auxPositionX, auxPositionY);
                    break;
                }
                    
                // Honey and traps are drawn only in the watch state, so the bear must remember
                // where they were.
                case CELL_HONEY:
                {
                    if (mState[mGameMode] == STATE_WATCH)
                    {
                        mSpritesPool[SPRITES_ITEMS_A].draw(g, auxPositionX, auxPositionY);
                    }
                    
                    break;
                }
                    
                case CELL_EXIT:
                {
                    mSpritesPool[SPRITES_EXIT].draw(g, auxPositionX, auxPositionY);
                    
                    break;
                }
                    
                case CELL_TRAP:
                {
                    if (mState[mGameMode] == STATE_WATCH)
                    {
                        mSpritesPool[SPRITES_ITEMS_B].draw(g, auxPositionX, auxPositionY);
                    }
                    
                    break;
                }
                    
                // Walked cells are present only in bear mode during play, where this slot holds
                // the footprint sprite.
                case CELL_WALKED:
                {
                    mSpritesPool[SPRITES_PLAYER_STEPS].draw(g, auxPositionX, auxPositionY);
                    
                    break;
                }
                    
                case CELL_VOID:
                case CELL_EMPTY:
                {
                    break;
                }
                    
                // In tree mode the wall cells created by initNextQuestion are drawn with the
                // block-tree sprite.
                case CELL_WALL:
                {
                    mSpritesPool[SPRITES_ITEMS_A].draw(g, auxPositionX, auxPositionY);
                    break;
                }
                    
                default:
                {
                    // Maps a tree code back to its slot: -4 gives 6 + 4 - 4 = 6 and -5 gives 7.
                    // CELL_OUT (-3) also reaches this default branch but fails the test, so the
                    // border draws nothing.
                    if (mMaze[i] <= CELL_TREE)
                    {
                        if (mSpritesPool[SPRITES_PLAYER_STEPS - (mMaze[i]) - 4] != null)
                        {
                            mSpritesPool[SPRITES_PLAYER_STEPS - (mMaze[i]) - 4].draw(g, auxPositionX, auxPositionY);
                        }
                    }
                    
                    break;
                }
            }
        }
        
        if (mState[mGameMode] != STATE_WATCH)
        {
            auxTileX = mPlayerTile % mMazeTiles;
            auxTileY = mPlayerTile / mMazeTiles;
            mSpritesPool[SPRITES_PLAYER].draw(g, mCanvasX + mMazePosX + (auxTileX * mTileSize) + (mTileSize >> 1), mCanvasY + mMazePosY + (auxTileY * mTileSize) + (mTileSize  >> 1));
        }
    }
    
    /**
     * Only the bear has a timed preview: it returns true once mWatchTime has been used up and
     * refills it for the next round; the other modes end the watch step at once.
     */
    protected boolean updateWatch(int elapsedTime)
    {
        if (mMiniGameID == GameEngine.MG_BEAR)
        {
            mWatchTime -= elapsedTime;
            
            if (mWatchTime <= 0)
            {
                mWatchTime = WATCH_TIME;
                return true;
            }
            
            return false;
        }
        
        return true;
    }
    
    /**
     * Handles one key: moves the player, updates the cell left behind, then returns
     * ANSWER_CORRECT, ANSWER_WRONG, ANSWER_NEXT or ANSWER_INVALID_KEY depending on what was
     * entered.
     */
    protected int isCorrectAnswer(int answer)
    {
        if (answer != 0)
        {
            int auxKeyAction = Toolkit.getToolkitGameAction(answer);
            int auxTile = mPlayerTile;
            
            // Each direction is accepted either as the value from Toolkit.getToolkitGameAction or
            // as the raw key code: 4 left, 2 up, 6 right, 8 down.
            if ((auxKeyAction == Canvas.KEY_NUM4) || (answer == Canvas.KEY_NUM4))
            {
                moveLeft();
            }
            else if ((auxKeyAction == Canvas.KEY_NUM2) || (answer == Canvas.KEY_NUM2))
            {
                moveUp();
            }
            else if ((auxKeyAction == Canvas.KEY_NUM6) || (answer == Canvas.KEY_NUM6))
            {
                moveRight();
            }
            else if ((auxKeyAction == Canvas.KEY_NUM8) || (answer == Canvas.KEY_NUM8))
            {
                moveDown();
            }
            else
            {
                return ANSWER_INVALID_KEY;
            }
            
            if (mMoving)
            {
                boolean exit = false;

                // Checked before endMove so that entering the exit ends the round before any item
                // logic runs.
                if (mMaze[mPlayerTile] == CELL_EXIT)
                {
                    exit = true;
                }

                if (mMiniGameID == GameEngine.MG_BEAR)
                {
                    // The bear marks the tile it left as walked; CELL_WALKED is not negative, so
                    // it can cross its own trail again.
                    mMaze[auxTile] = CELL_WALKED;
                }
                else if (mMiniGameID == GameEngine.MG_TREES)
                {
                    if (mMaze[auxTile] == CELL_EMPTY)
                    {
                        // Plants a tree on the tile just left, e.g. the third tree gets -4 - 2 =
                        // -6 and later draws from slot 8. Trees are negative, so that tile cannot
                        // be entered again.
                        mMaze[auxTile] = CELL_TREE - mTreesPlanted;
                        ++mTreesPlanted;
                    }
                }
                else if (mMiniGameID == GameEngine.MG_NUT)
                {
                    // Checked before endMove, so only a cell that was already empty counts:
                    // stepping off the nut trail ends the round, and since the player is not on
                    // the exit, isMapSolved then fails.
                    if (mMaze[mPlayerTile] == CELL_EMPTY)
                    {
                        exit = true;
                    }
                }

                if (exit)
                {
                    // The tree tile left behind was planted above, before isMapSolved runs, so the
                    // last planted tree counts toward the solve.
                    setHudConfirmation();
                    
                    if (isMapSolved())
                    {
                        registerParticle(mHudConfirmationPosX, mHudConfirmationPosY, true);
                        return ANSWER_CORRECT;
                    }
                    
                    return ANSWER_WRONG;
                }

                // endMove returns what the entered cell held; any positive value means a nut or
                // honey was eaten.
                int pickedItem = endMove();
                if (pickedItem > 0)
                {
                    if (mMiniGameID == GameEngine.MG_BEAR)
                    {
                        setHudConfirmation();
                        registerParticle(mHudConfirmationPosX, mHudConfirmationPosY, true);
                        
                        // The last honey eaten solves the bear map with no exit needed.
                        if (isMapSolved())
                        {
                            return ANSWER_CORRECT;
                        }
                    }
                    
                    return ANSWER_NEXT;
                }
                else if (mMaze[mPlayerTile] == CELL_TRAP)
                {
                    setHudConfirmation();
                    return ANSWER_WRONG;
                }
                else if (mMiniGameID == GameEngine.MG_TREES)
                {                
                    // A plain step along the tree path; a bear step onto an empty or walked cell
                    // falls through to the final return instead.
                    return ANSWER_NEXT;
                }
            }
            else
            {
                // A blocked move leaves the player still, so any leftover eating animation is
                // replaced by animation 0.
                if (mSpritesPool[SPRITES_PLAYER].getCurrentAnimationIndex() != 0)
                {
                    mSpritesPool[SPRITES_PLAYER].setAnimation(0, -1, false);
                }
            }
        }
        
        // Reached for answer 0, unknown keys, blocked moves and bear steps onto empty or walked
        // cells.
        return ANSWER_INVALID_KEY;
    }
    
    /**
     * Keeps tree sprites growing while the confirmation shows, and reports done once
     * mHudConfirmationTicks is zero or below.
     */
    protected boolean checkAnswer(int elapsedTime)
    {
        if (mMiniGameID == GameEngine.MG_TREES)
        {
            for (int i = 0; i < mTreesPlanted; ++i)
            {
                mSpritesPool[SPRITES_PLAYER_STEPS + i].logicUpdate(elapsedTime);
            }
        }

        return mHudConfirmationTicks <= 0;
    }
    
    /**
     * Each move method clears mMoving first, so a blocked or edge move leaves it false; the column
     * or row test stops a step from wrapping onto the next row or off the grid.
     */
    private void moveLeft()
    {
        mMoving = false;
        
        if ((mPlayerTile % mMazeTiles) != 0)
        {
            int nextTile = (mPlayerTile - 1);
            
            if (canMove(nextTile))
            {
                --mPlayerTile;
                mMoving = true;
            }
        }
    }
    
    private void moveRight()
    {
        mMoving = false;
        
        if ((mPlayerTile % mMazeTiles) != (mMazeTiles - 1))
        {
            int nextTile = (mPlayerTile + 1);
            
            if (canMove(nextTile))
            {
                ++mPlayerTile;
                mMoving = true;
            }
        }
    }
    
    private void moveUp()
    {
        mMoving = false;
        
        if ((mPlayerTile / mMazeTiles) != 0)
        {
            int nextTile = (mPlayerTile - mMazeTiles);
            
            if (canMove(nextTile))
            {
                mPlayerTile -= mMazeTiles;
                mMoving = true;
            }
        }
    }
    
    private void moveDown()
    {
        mMoving = false;
        
        if ((mPlayerTile / mMazeTiles) != (mMazeTiles - 1))
        {
            int nextTile = (mPlayerTile + mMazeTiles);
            
            if (canMove(nextTile))
            {
                mPlayerTile += mMazeTiles;
                mMoving = true;
            }
        }
    }
    
    /**
     * Blocks only negative cells; an index outside mMaze is let through, which the callers' edge
     * tests keep from happening.
     */
    private boolean canMove(int tile)
    {
        if ((tile >= 0) && (tile < mMaze.length))
        {
            if (mMaze[tile] <= CELL_VOID)
            {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Eats the item on the entered tile and starts the eating animation: one nut leaves the cell
     * empty, two nuts leave one, honey leaves it empty. Any other cell returns CELL_EMPTY and
     * clears mMoving.
     */
    private int endMove()
    {
        switch (mMaze[mPlayerTile])
        {
            case CELL_1_NUT:
            {
                mSpritesPool[SPRITES_PLAYER].setAnimation(1, 2, false);
                mMaze[mPlayerTile] = CELL_EMPTY;
                return CELL_1_NUT;
            }
                
            case CELL_2_NUT:
            {
                mSpritesPool[SPRITES_PLAYER].setAnimation(1, 2, false);
                mMaze[mPlayerTile] = CELL_1_NUT;
                return CELL_2_NUT;
            }
                
            case CELL_HONEY:
            {
                mSpritesPool[SPRITES_PLAYER].setAnimation(1, 2, false);
                mMaze[mPlayerTile] = CELL_EMPTY;
                return CELL_HONEY;
            }
        }
        
        mMoving = false;
        return CELL_EMPTY;
    }
    
    /**
     * Clears the grid, the counters and the start and exit coordinates; for nut and trees the
     * outer ring becomes CELL_OUT.
     */
    private void resetMap()
    {
        int aux = 0;
        mTreesPlanted = 0;
        mPlayerTile = 0;
        mInitX = 0;
        mInitY = 0;
        mExitX = 0;
        mExitY = 0;
        
        for (int i = 0; i < mMaze.length; ++i)
        {
            mMaze[i] = CELL_EMPTY;
            
            if (mMiniGameID != GameEngine.MG_BEAR)
            {
                aux  = i / mMazeTiles;
                // A cell is on the ring when its row or column is 0 or mMazeTiles - 1, e.g. index
                // 13 on a 7-wide grid is row 1, column 6.
                if ((aux == 0) || (aux == (mMazeTiles - 1)) || ((i % mMazeTiles) == 0) || ((i % mMazeTiles) == (mMazeTiles - 1)))
                {
                    mMaze[i] = CELL_OUT;
                }
            }
        }
    }

    /**
     * Lays a nut trail from a border start: random segments, each turning away from the last, each
     * interior cell gaining one nut per visit, until the walk leaves through the border after
     * enough nuts.
     */
    private void generateNutEaterMap()
    {
        int iterations = 0;
        int auxRand = rnd(20);
        int segment = 0;
        int segmentSize = 0;
        int lastDir = rnd(4);
        int auxX1 = 0, auxY1 = 0, dir = -1;
        boolean found = false;
 
        // The 20 values spread over the four sides, five cells each, never a corner: e.g. auxRand
        // 12 gives mInitX 0, mInitY 3 on the left side.
        if (auxRand < 5)
        {
            mInitY = 0;
            mInitX = 1 + auxRand;
        }
        else if (auxRand < 10)
        {
            mInitY = 6;
            mInitX = 1 + auxRand - 5;
        }
        else if (auxRand < 15)
        {
            mInitX = 0;
            mInitY = 1 + auxRand - 10;
        }
        else if (auxRand < 20)
        {
            mInitX = 6;
            mInitY = 1 + auxRand - 15;
        }

        auxX1 = mInitX;
        auxY1 = mInitY;

        while (!found)
        {
            segmentSize = 1 + rnd(MAX_NUT_SEGMENTS);

            while (dir == -1)
            {
                // After five segments and more than 12 nuts the walk goes straight on in its last
                // direction for five steps, which is enough to cross the 5-cell interior and set
                // the exit.
                if ((segment >= MAX_NUT_SEGMENTS) && (iterations > MAX_NUT_LENGTH))
                {
                    dir = lastDir;
                    segmentSize = 5;
                }
                else
                {
                    dir = rnd(4);
                    int random_weight = 0;

                    // Weight is the number of nuts on the target cell: 2 >> 1 = 1, 4 >> 1 = 2, and
                    // CELL_VOID gives -1, so no flips happen.
                    switch (dir)
                    {
                        case 0:
                            random_weight = (getCell(auxX1, auxY1 - 1) >> 1);
                            break;
                        case 1:
                            random_weight = (getCell(auxX1 + 1, auxY1) >> 1);
                            break;
                        case 2:
                            random_weight = (getCell(auxX1, auxY1 + 1) >> 1);
                            break;
                        case 3:
                            random_weight = (getCell(auxX1 - 1, auxY1) >> 1);
                            break;
                    }

                    // Each nut on the target gives one coin flip that can discard the direction,
                    // so paths tend to avoid reusing cells.
                    for (int i = 0; i < random_weight; ++i)
                    {
                        if (rnd(2) == 0)
                        {
                            dir = -1;
                        }
                    }

                    // Repeating the last direction is refused, so every new segment turns,
                    // possibly back the way it came.
                    if (dir == lastDir)
                    {
                        dir = -1;
                    }
                }
            }

            ++segment;
            
            for (int i = 0; (i < segmentSize) && (!found); ++i)
            {
            	int auxX = auxX1;
                int auxY = auxY1;

                switch (dir)
                {
                    case 0:
                        --auxY1;
                        break;
                    case 1:
                        ++auxX1;
                        break;
                    case 2:
                        ++auxY1;
                        break;
                    case 3:
                        --auxX1;
                        break;
                }

                // Leaving the 1 to 5 interior ends the walk only after more than 12 nuts; before
                // that the step is undone and the segment goes on from the same cell.
                if ((auxX1 < 1) || (auxX1 >= 6) || (auxY1 < 1) || (auxY1 >= 6))
                {
                    if (iterations > MAX_NUT_LENGTH)
                    {
                    	mExitX = auxX1;
                        mExitY = auxY1;
                        found = true;
                    }
                    else
                    {
                    	auxX1 = auxX;
                        auxY1 = auxY;
                    }
                }
                else
                {
                    // Every interior visit adds one nut, so a cell crossed three times reaches 6
                    // and isMapValid later rejects the map.
                    mMaze[auxX1 + (auxY1 * mMazeTiles)] += CELL_1_NUT;
                    ++iterations;
                }
            }

            lastDir = dir;
            dir = -1;
        }
    }

    /**
     * Walks the 5 by 5 grid from a random start, marking new cells walked and every third one
     * honey, until more than 9 cells are marked or the walk is boxed in.
     */
    private void generateHungryBearMap()
    {
        int iterations = 0;
        int segmentSize = 0;
        int lastDir = 0;
        int auxX1 = 0, auxY1 = 0, dir = 0;
        boolean found = false;

        mInitX = rnd(5);
        mInitY = rnd(5);
        auxX1 = mInitX;
        auxY1 = mInitY;
        lastDir = rnd(4);

        while (!found)
        {
            // Segments are 1 to 5 steps long and always change direction from the previous one.
            segmentSize = 1 + rnd(5);
            do
            {
                dir = rnd(4);
            }
            while (dir == lastDir);

            for (int i = 0; (i < segmentSize) && (!found); ++i)
            {
            	int auxX = auxX1;
                int auxY = auxY1;

                switch (dir)
                {
                    case 0:
                        --auxY1;
                        break;
                    case 1:
                        ++auxX1;
                        break;
                    case 2:
                        ++auxY1;
                        break;
                    case 3:
                        --auxX1;
                        break;
                }

                // Leaving the grid undoes the step and setting segmentSize to 0 ends the segment,
                // so a new direction is drawn.
                if ((auxX1 < 0) || (auxX1 >= 5) || (auxY1 < 0) || (auxY1 >= 5))
                {
                	auxX1 = auxX;
                    auxY1 = auxY;
                    segmentSize = 0;
                }
                else if (mMaze[auxX1 + (auxY1 * mMazeTiles)] == CELL_EMPTY)
                {
                    mMaze[auxX1 + (auxY1 * mMazeTiles)] = CELL_WALKED;
                    ++iterations;

                    // Honey falls on the 3rd, 6th and 9th new cells, so a finished walk of 10
                    // cells has three.
                    if ((iterations % MAX_HUNGRY_BEAR_HONEY_STEPS) == 0)
                    {
                        mMaze[auxX1 + (auxY1 * mMazeTiles)] = CELL_HONEY;
                    }

                    if (iterations > MAX_HUNGRY_BEAR_LENGTH)
                    {
                        found = true;
                    }
                }
                else if ((getCell(auxX + 1, auxY) != CELL_EMPTY) && (getCell(auxX, auxY + 1) != CELL_EMPTY) && (getCell(auxX - 1, auxY) != CELL_EMPTY) && (getCell(auxX, auxY - 1) != CELL_EMPTY))
                {
                	// The target was taken and every neighbour of the current cell is taken or off
                	// the grid, so the walk cannot go on and stops where it is.
                	found = true;
                }
                else
                {
                	// Taken target with a free neighbour left: undo and draw a new direction.
                	auxX1 = auxX;
                    auxY1 = auxY;
                    segmentSize = 0;
                }
            }

            lastDir = dir;
        }
    }

    /**
     * Random single steps from a border start mark a path of walked cells; the walk ends at a
     * border exit or when boxed in, and the step count is returned for isMapValid to check.
     */
    private int generatePlantTreesMap()
    {
        int numberOfSteps = 0;
        boolean found = false;
        int auxX1 = 0, auxY1 = 0;
        int random_weight = 0;
        int auxRand = rnd(20);

        if (auxRand < 5)
        {
            mInitY = 0;
            mInitX = 1 + auxRand;
        }
        else if (auxRand < 10)
        {
            mInitY = 6;
            mInitX = 1 + auxRand - 5;
        }
        else if (auxRand < 15)
        {
            mInitX = 0;
            mInitY = 1 + auxRand - 10;
        }
        else if (auxRand < 20)
        {
            mInitX = 6;
            mInitY = 1 + auxRand - 15;
        }

        auxX1 = mInitX;
        auxY1 = mInitY;

        while (!found)
        {
            int auxX = auxX1;
            int auxY = auxY1;

            switch (rnd(4))
            {
                case 0:
                    --auxY1;
                    break;
                case 1:
                    ++auxX1;
                    break;
                case 2:
                    ++auxY1;
                    break;
                case 3:
                    --auxX1;
                    break;
            }

            random_weight = 0;

            // Interior cells are 1 to 5; reaching the border ring proposes an exit there.
            if ((auxX1 < 1) || (auxX1 > 5) || (auxY1 < 1) || (auxY1 > 5))
            {
                // Too short to leave yet: the step is undone and the exit kept only if the current
                // cell has no empty neighbour, in which case the walk stops short and isMapValid
                // rejects it for length.
                if (numberOfSteps < MIN_PLANT_TREES_LENGTH)
                {
                	mExitX = auxX1;
                    mExitY = auxY1;
                    auxX1 = auxX;
                    auxY1 = auxY;

                    found = !((getCell(auxX1 - 1, auxY1) == CELL_EMPTY) || (getCell(auxX1, auxY1 - 1) == CELL_EMPTY) || (getCell(auxX1 + 1, auxY1) == CELL_EMPTY) || (getCell(auxX1, auxY1 + 1) == CELL_EMPTY));

                    if (!found)
                    {
                    	// Otherwise the proposed exit is dropped so getCell stops reporting it and
                    	// the walk continues.
                    	mExitX = -1;
                        mExitY = -1;
                    }
                }
                else
                {
                	mExitX = auxX1;
                    mExitY = auxY1;
                    found = true;
                }
            }
            else if (mMaze[auxX1 + (auxY1 * mMazeTiles)] == CELL_EMPTY)
            {
                // Cells near the border are less likely to be walked on
                switch (auxX1)
                {
                    case 1:
                    case 5:
                        random_weight += 30;
                        break;
                    case 2:
                    case 4:
                        random_weight += 20;
                        break;
                }

                switch (auxY1)
                {
                    case 1:
                    case 5:
                        random_weight += 30;
                        break;
                    case 2:
                    case 4:
                        random_weight += 20;
                        break;
                }

                // Steps toward the edge are refused by chance: the weight sums the x and y parts,
                // e.g. (1, 5) gives 30 + 30 = 60, (2, 3) gives 20, and the centre (3, 3) gives 0.
                if (rnd(100) < random_weight)
                {
                    auxX1 = auxX;
                    auxY1 = auxY;
                }
                else
                {
                	mMaze[auxX1 + (auxY1 * mMazeTiles)] = CELL_WALKED;
                    ++numberOfSteps;

                    // Stops when all four neighbours are walked; border neighbours read as
                    // CELL_VOID, so this can only happen away from the edge.
                    found = (getCell(auxX1 - 1, auxY1) == CELL_WALKED) && (getCell(auxX1, auxY1 - 1) == CELL_WALKED) && (getCell(auxX1 + 1, auxY1) == CELL_WALKED) && (getCell(auxX1, auxY1 + 1) == CELL_WALKED);
                }
            }
            else
            {
            	// Cell already walked: undo and try another random step.
            	auxX1 = auxX;
                auxY1 = auxY;
            }
        }

        return numberOfSteps;
    }
    
    /**
     * Reads a cell through the current bounds: the exit coordinates read as CELL_EXIT even outside
     * them, and anything else outside [mCellMin, mCellMax) reads as CELL_VOID without touching the
     * array.
     */
    private int getCell(int x, int y)
    {
        int index = x + (y * mMazeTiles);
        
        if ((mExitX == x) && (mExitY == y))
        {
            return CELL_EXIT;
        }
        
        if ((x < mCellMin) || (x >= mCellMax) || (y < mCellMin) || (y >= mCellMax))
        {
            return CELL_VOID;
        }
        
        return mMaze[index];
    }    
    
    /**
     * Accepts or rejects a generated map. Nut maps are judged only by how many cells hold two
     * nuts; bear and tree maps must also differ from recently used maps, whose checksums are
     * recorded in the mLastQuestions ring buffer.
     */
    private boolean isMapValid(int plantPathLength)
    {
        boolean retval = true;
        int estimatedResult = 0;

        // The exit must exist and differ from the start.
        if (((mInitX == mExitX) && (mInitY == mExitY)) || (mExitX < 0) || (mExitY < 0))
        {
            retval = false;
        }
        else
        {
            if (mMiniGameID == GameEngine.MG_NUT)
            {
                for (int i = 0; i < mMaze.length; ++i)
                {
                    if (mMaze[i] > CELL_2_NUT)
                    {
                        return false;
                    }
                    else if (mMaze[i] == CELL_2_NUT)
                    {
                        ++estimatedResult;
                    }
                }

                // Difficulty 0 to 1 needs no double-nut cell, 2 to 3 needs one to three, and 4 or
                // more needs at least four; every branch returns, so nut maps skip the repeat
                // check below.
                if (mDifficulty < 2)
                {
                    return (estimatedResult == 0);
                }
                else if (mDifficulty < 4)
                {
                    return (estimatedResult > 0) && (estimatedResult < 4);
                }
                else
                {                    
                    return (estimatedResult > 3);
                }
            }
            else if (mMiniGameID == GameEngine.MG_BEAR)
            {
                // The bear walk never marks its start cell, so a walk that came back over it has
                // overwritten it and the map is refused.
                if (mMaze[mInitX + (mInitY * mMazeTiles)] != CELL_EMPTY)
                {
                    return false;
                }
            }
            else if ((plantPathLength < MIN_PLANT_TREES_LENGTH) || (plantPathLength > MAX_PLANT_TREES_LENGTH))
            {
                // Only for trees: the planted path must be 10 to 20 cells, matching the 20
                // growing-tree sprites.
                return false;
            }

            int cellValue = 0;
            int checksum = 0;

            for (int s = 0; s < mMaze.length; ++s)
            {
                cellValue = s + 1;
                if (mMaze[s] < 0)
                {
                    cellValue = 100;
                }

                // Each cell adds (|value| + 1) times a weight of index + 1, or 100 for negative
                // cells, e.g. index 10 holding 8 adds 9 * 11 = 99 and a CELL_OUT cell adds 4 * 100
                // = 400.
                checksum += (Math.abs(mMaze[s]) + 1) * cellValue;
            }

            if (isPreviouslyAnswered(checksum))
            {
                return false;
            }

            // Records the accepted map and advances the write index, wrapping at the end of the
            // buffer.
            mLastQuestions[mLastQuestionsIndex] = checksum;
            mLastQuestionsIndex = (mLastQuestionsIndex + 1) % mLastQuestions.length;
        }
        
        return retval;
    }
    
    /**
     * Nut needs the player on the exit and no nut left; trees need no empty cell left, so every
     * path cell bears a tree; bear needs no honey left.
     */
    private boolean isMapSolved()
    {
        if (mMiniGameID == GameEngine.MG_NUT)
        {
            if (mMaze[mPlayerTile] != CELL_EXIT)
            {
                return false;
            }
        }
        
        for (int i = 0; i < mMaze.length; ++i)
        {
            if (mMiniGameID == GameEngine.MG_NUT)
            {
                // Values 2 to 5 cover one and two nuts; the exit (6) is excluded.
                if (mMaze[i] >= CELL_1_NUT && mMaze[i] < CELL_EXIT)
                {
                    return false;
                }
            }
            else if (mMiniGameID == GameEngine.MG_TREES)
            {
                if (mMaze[i] == CELL_EMPTY)
                {
                    return false;
                }
            }
            else if (mMaze[i] == CELL_HONEY)
            {
                // This branch is reached only by the bear, since the other modes take the branches
                // above.
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Starts the confirmation countdown that checkAnswer waits on and anchors it at the centre of
     * the player's current tile, the same formula drawGame uses.
     */
    private void setHudConfirmation()
    {
        mHudConfirmationTicks = 1000;
        mHudConfirmationPosX = mCanvasX + mMazePosX + ((mPlayerTile % mMazeTiles) * mTileSize) + (mTileSize  >> 1);
        mHudConfirmationPosY = mCanvasY + mMazePosY + ((mPlayerTile / mMazeTiles) * mTileSize)  + (mTileSize  >> 1);
    }
}
