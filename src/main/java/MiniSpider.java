import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Mini game in which the spider walks down one of the two outer paths and takes every gate it
 * meets. The player picks the gate, left or right, whose path ends at the web. Cells are row-major
 * with mMazeTilesWidth columns: even columns are paths and odd columns are gaps that hold
 * horizontal gates.
 */
public class MiniSpider extends MiniGame
{
	public static final int MAX_VERTICAL_PATH 		= 4;
	public static final int MAX_HORIZONTAL_PATH 	= 4;
	public static final int TILE_SIZE 				= 6;
	
	public static final int SPRITE_SPIDER = 0;
	public static final int SPRITE_WEB = 1;
	public static final int SPRITE_ARROW_LEFT = 2;
	public static final int SPRITE_ARROW_RIGHT = 3;
	
	public static final int CELL_EMPTY 					= 0;
	public static final int CELL_VERTICAL_WALL 			= 1;
	public static final int CELL_VERTICAL_WALL_RED 		= 2;
	public static final int CELL_HORIZONTAL_WALL 		= 3;
	public static final int CELL_HORIZONTAL_WALL_RED	= 4;
	
	private int mExitGate; 
	private int [] mMaze;
	
	private int mMazeWidth;
	private int mMazeHeight;
	
	private int mPathSeparation;
	private int mMazeX;
	private int mMazeY;
	private int mMazeTilesWidth, mMazeTilesHeight;
	private int mSpiderTilesHeight, mExitTilesHeight;
	private int mWalkTicks;
	
	//logic to check if answer is correct.
	private int  		mMoveIndex,
		 				mMoveDirection;
	private int 		mPlayerX, mPlayerY;
	private boolean 	mUseLeftGate, mShowQuestionCheck, mDrawArrows;
	
	public MiniSpider(int totalTime, int totalQuestions)
	{
		mBackground = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NOTEBOOK10), false);
		initialize(totalTime, totalQuestions);
		
		mSpritesPool = new SpriteObject[4];
		mSpritesPool[SPRITE_SPIDER] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_SPIDER), true);
		mSpritesPool[SPRITE_WEB] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_WEB), false);
		mSpritesPool[SPRITE_ARROW_LEFT] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_BUTTON_MINI_ARROW_LEFT), true);
		mSpritesPool[SPRITE_ARROW_RIGHT] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_BUTTON_MINI_ARROW_RIGHT), true);
		
		// Seven columns give four paths (0, 2, 4, 6) and three gaps, which matches
		// MAX_HORIZONTAL_PATH.
		mMazeTilesWidth 	= 7;
		mSpiderTilesHeight 	= mSpritesPool[SPRITE_SPIDER].getHeight() / TILE_SIZE;
		mExitTilesHeight	= (mSpritesPool[SPRITE_WEB].getHeight() << 1) / TILE_SIZE;
		// Rows left after reserving twice the web height. E.g. canvas height 180 and web height
		// 12: 30 rows minus 24 / 6 = 4 leaves 26 rows, so 182 cells.
		mMazeTilesHeight 	= (mCanvasHeight / TILE_SIZE) - mExitTilesHeight;
		mMaze 				= new int [mMazeTilesWidth * mMazeTilesHeight];
		
		mPathSeparation = mCanvasWidth / MAX_HORIZONTAL_PATH;
		
		// Only gap columns move x in drawGame, so the maze spans three separations. Width 240
		// gives separation 60, maze width 180 and mMazeX 30.
		mMazeWidth = MAX_HORIZONTAL_PATH * mPathSeparation - mPathSeparation;
		mMazeHeight = mMazeTilesHeight * TILE_SIZE;
			
		mMazeX = (mCanvasWidth - mMazeWidth) >> 1;	
		mMazeY = (mCanvasHeight - mMazeHeight) >> 1;
	}
	
	@Override
	protected void initNextQuestion()
	{
		int hGates; 
		int signature;	
		int maxGates = 1;
		int cellWeight = 0;
		int attempts = 0;
		int hGateCounter = 0;
		int hGateProbability[] = new int[3];
		int hGateCount[] = new int[3];
		mWalkTicks = 0;
		
		do {
			// Gates allowed per gap: 1 up to difficulty 2, then difficulty / 2 capped at 4. E.g.
			// difficulty 5 allows 2.
			if( mDifficulty > 2) 
			{
				maxGates = mDifficulty / 2;
				if( maxGates > 4)
				{
					//Limit gates since they will pass the max possible available.
					maxGates = 4;
				}
			}
			
			for(int i = 0; i < hGateCount.length; i++)
			{
				hGateCount[i] = 0;
				hGateProbability[i] = 50;
			}
		
			//Creating the Maze
			for( int i = 0; i < mMaze.length; i += mMazeTilesWidth)
			{
				// Outer columns are walls on every row. Inner paths start only at the spider's
				// rows, so the top rows stay open between the outer walls.
				for( int j = i; j < i + mMazeTilesWidth;  j += 2)
				{
					//Place walls on the extreme tiles of each row and on every path below the spider
					if( j % mMazeTilesWidth == 0 || j % mMazeTilesWidth == mMazeTilesWidth - 1 || j > 1 + mSpiderTilesHeight * mMazeTilesWidth )
					{
						mMaze[j] = CELL_VERTICAL_WALL;
					}
				}
			}
			
			//place gates above the spider's position
			mMaze[1] = CELL_HORIZONTAL_WALL;
			// One top gate sits beside each outer path, so every walk starts at index 1 or
			// mMazeTilesWidth - 2.
			mMaze[mMazeTilesWidth - 2] = CELL_HORIZONTAL_WALL;
			
			for( int i = 1 + mSpiderTilesHeight * mMazeTilesWidth; i < mMaze.length; i += mMazeTilesWidth)
			{
				for( int j = i; j < i + mMazeTilesWidth - 1; j += 2)
				{
					//empty initially
					mMaze[j] = CELL_EMPTY;
					
					// Gaps 1, 3 and 5 map to counters 0, 1 and 2.
					int probabilityIndex = (j % mMazeTilesWidth) / 2;
					
					//Randomly place a horizontal gate in this column
					if( rnd(100) < hGateProbability[probabilityIndex])
					{
						if( j % mMazeTilesWidth == 1) // set horizontal gate in the nearest left cell of the maze
						{
							mMaze[j] = CELL_HORIZONTAL_WALL;
						}
						else if( mMaze[j - 2] != CELL_HORIZONTAL_WALL )
						{
							// A gate is placed only if the gap to its left has none in this row.
							// No path cell can then have gates on both sides, so checkPath never
							// has to choose.
							mMaze[j] = CELL_HORIZONTAL_WALL;
						}
						
						if( mMaze[j] != CELL_EMPTY )
						{
							hGateCounter = ( j % mMazeTilesWidth) / 2;
							hGates = ++hGateCount[hGateCounter];
							
							if( hGates < maxGates )
							{
								// Each gate lowers the chance: above 50 it drops to 40, otherwise
								// it falls by 10 down to a floor of 10. At the limit it becomes 0
								// and the gap gets no more gates.
								if( hGateProbability[probabilityIndex] > 50)
								{	
									hGateProbability[probabilityIndex] = 40;
								}
								else
								{
									hGateProbability[probabilityIndex] -= 10;
									
									if( hGateProbability[probabilityIndex] < 10)
									{
										hGateProbability[probabilityIndex] = 10;
									}
								}

							}
							else
							{
								hGateProbability[probabilityIndex] = 0;
							}
						}
					}
					
					// A gap with no gate yet gains 40 for each row it stays empty.
					if( hGateCount[probabilityIndex] == 0)
					{
						//no gate in this column yet, raise its chance
						hGateProbability[probabilityIndex] += 40;
					}
				}
			}
		
			// Position-weighted signature of the grid: each cell adds (index + 1) * (value + 1).
			// E.g. a wall at index 0 adds 2 and an empty cell at index 3 adds 4. A recently used
			// signature triggers a rebuild, up to 500 tries.
			signature = 0;
			for (int i = 0; i < mMaze.length; i++) 
			{
				cellWeight = i + 1;
				
				if( mMaze[i] < 0)
				{
					cellWeight = 100;
				}
				
				cellWeight = cellWeight * (Math.abs(mMaze[i]) + 1);
				
				signature += cellWeight;
			}
			attempts++;
		} while( isPreviouslyAnswered(signature) && attempts < 500);
		
		//remember this maze so it is not repeated
		mLastQuestions[mLastQuestionsIndex] = signature;
		// mLastQuestions is used as a ring buffer.
		mLastQuestionsIndex = (mLastQuestionsIndex + 1) % mLastQuestions.length;
		
		//Initializing variables that will validate if the answer is valid or not
		mUseLeftGate = rndBin();
		
		//Select which side will look for the exit path. 
		if (mUseLeftGate) 
		{
			// The walk starts on a top gate and steps off it in mMoveDirection onto the outer
			// path.
			mMoveIndex = 1;
			mMoveDirection = 1; // left
		} 
		else 
		{	
			mMoveIndex = mMazeTilesWidth - 2;
			mMoveDirection = 2; // right
		}

		//Move through the maze based on initialized parameters to determine which gate leads to the exit.
		while( checkPath( false) == false );

		//Initializing variables that indicate which gate is valid
		mExitGate = (mMoveIndex % mMazeTilesWidth) / 2;
		// The unmarked walk above ends on the last row. Its column / 2 is the path drawn with the
		// web, which makes the side in mUseLeftGate the correct one. The reset start cell is 1 +
		// (7 >> 1) = 4.
		mMoveIndex = 1 + ( mMazeTilesWidth >> 1 );
		mMoveDirection = 0;//Moving position
		mPlayerY = mPlayerX = 0;
		mShowQuestionCheck = false;
		mDrawArrows = true;
	}
	
	@Override
	protected void updateGame(int deltaTime) 
	{
		//animate arrows
		if( mDrawArrows )
		{
			mSpritesPool[ SPRITE_ARROW_LEFT ].logicUpdate(deltaTime);
			mSpritesPool[ SPRITE_ARROW_RIGHT ].logicUpdate(deltaTime);
		}
		
		//animate spider
		mSpritesPool[ SPRITE_SPIDER ].logicUpdate(deltaTime);
	}

	@Override
	protected void drawGame(Graphics g) 
	{
		// initializing position variables
		int index = 0;
		int currentX = mCanvasX + mMazeX;
		int currentY = mCanvasY + mMazeY - TILE_SIZE;
		g.setColor(0);

		// Handling tiles in the maze
		while (index < mMaze.length) {
			// Even values select red: the red variants and empty cells, and empty cells draw
			// nothing.
			if (mMaze[index] % 2 == 0) {
				g.setColor(0xFF0000);
			} else {
				g.setColor(0x000000);
			}
			
			// If the tile is the fist one of a row, move tiles into y axis
			if (index % mMazeTilesWidth == 0) {
				// currentY starts one tile up, so the first row lands on mMazeY.
				currentX = mCanvasX + mMazeX;

				currentY += TILE_SIZE;
			}

			if (index == mMoveIndex) {
				mPlayerX = currentX;
				mPlayerY = currentY;
				
				// 4 is the start index set in initNextQuestion, where the spider is shifted left
				// by its pivot.
				if (mMoveIndex == 4) {
					mPlayerX -= mSpritesPool[ SPRITE_SPIDER ].getPivotX();
				}
			}

			// Drawing walls based on where is the current tile in the maze
			switch (mMaze[index]) {
			case CELL_VERTICAL_WALL:
			case CELL_VERTICAL_WALL_RED:
				g.drawLine(currentX, currentY, currentX, currentY
						+ TILE_SIZE);
				break;
				
			case CELL_HORIZONTAL_WALL:
			case CELL_HORIZONTAL_WALL_RED:
				g.drawLine(currentX, currentY, currentX	+ mPathSeparation, currentY);
				// Gate cells and empty gap cells move x by one separation; path cells don't.
				currentX += mPathSeparation;
				break;
				
			default://update depending on where axis should be shifted
				if( index % mMazeTilesWidth % 2 != 0) 
				{
					//position on maze is the second column of a gate
					currentX += mPathSeparation;
				}

				break;
			}

			index++;
		}
		
		//draw ui arrows for navigation
		if( mDrawArrows )
		{
			mSpritesPool[ SPRITE_ARROW_LEFT ].draw(g, mPlayerX - mSpritesPool[ SPRITE_SPIDER ].getPivotX() - 12, mPlayerY);
			mSpritesPool[ SPRITE_ARROW_RIGHT ].draw(g, mPlayerX + mSpritesPool[ SPRITE_SPIDER ].getPivotX() + 12, mPlayerY);
		}
		// The web sits below the last maze row at the x of path mExitGate.
		mSpritesPool[ SPRITE_WEB ].draw(g, mCanvasX + mMazeX + (mExitGate * mPathSeparation), mCanvasY + mMazeY + (mMazeTilesHeight * TILE_SIZE) + mSpritesPool[ SPRITE_WEB ].getPivotY());

		// Draw spider
		mSpritesPool[ SPRITE_SPIDER ].draw(g, mPlayerX, mPlayerY);
	}

	@Override
	protected void pointerEventOccurred(int x, int y, int pointerEvent)
	{
		// 0 = pointer pressed
		if( pointerEvent == 0)
		{
			// Presses inside an arrow's box go through keyEvent as keys 4 and 6, the same route as
			// the keypad.
			if( mDrawArrows )
			{
				int hGap = 6;
				int hLeft = mSpritesPool[ SPRITE_ARROW_RIGHT ].getHeight();
				int wLeft = mSpritesPool[ SPRITE_ARROW_RIGHT ].getWidth();
				int leftPos = 0;
				int rightPos = 0;
				
				leftPos = mPlayerX - mSpritesPool[ SPRITE_SPIDER ].getPivotX() - hGap - wLeft;
				rightPos = mPlayerX + mSpritesPool[ SPRITE_SPIDER ].getPivotX() + hGap;	
				
				int rightMostPosX = leftPos + wLeft;
				int posY = mPlayerY - wLeft;
				
				// Check if left arrow is pressed
				if( (x > leftPos && x < rightMostPosX) && (y > posY && y < (posY + hLeft)))
				{
					keyEvent( Canvas.KEY_NUM4, 0);
				}
					
				rightMostPosX = rightPos + wLeft;
				// Check if right arrow is pressed
				if( (x > rightPos && x < rightMostPosX) && (y > posY && y < (posY + hLeft)))
				{
					keyEvent( Canvas.KEY_NUM6, 0);
				}
			}
		}
	}
	
	@Override
	protected int isCorrectAnswer( int keyCode) 
	{
		int action = -1;
		
		if( keyCode != 0 )
		{
			action = Toolkit.getToolkitGameAction( keyCode );
		
			// Both the mapped game action and the raw key are accepted. Returns 0 for correct, 1
			// for wrong and 3 while nothing is chosen.
			if(action == Canvas.KEY_NUM4 || keyCode == Canvas.KEY_NUM4 )
			{
				//reset moving position
				mMoveIndex = 1;
				mMoveDirection = 1; // left
				// Start of the marked walk in checkAnswer; the chosen gate is painted red first.
				mDrawArrows = false;
				mShowQuestionCheck = true;
				
				//Marking chosen path
				mMaze[ mMoveIndex ] = CELL_HORIZONTAL_WALL_RED;
				
				//Verify if left gate is correct (0 = correct, 1 = wrong).
				return mUseLeftGate ? ANSWER_CORRECT : ANSWER_WRONG;
			}
			else if(action == Canvas.KEY_NUM6 || keyCode == Canvas.KEY_NUM6)
			{
				//reset moving position
				mMoveIndex = mMazeTilesWidth - 2;
				mMoveDirection = 2; // right
				mDrawArrows = false;
				mShowQuestionCheck = true;
				
				//Marking chosen path
				mMaze[ mMoveIndex ] = CELL_HORIZONTAL_WALL_RED;
				
				//Verify if right gate is correct (0 = correct, 1 = wrong).
				return mUseLeftGate ? ANSWER_WRONG : ANSWER_CORRECT;
			}

		}
		
		// no answer selected yet
		return ANSWER_INVALID_KEY;
	}
	
	
	@Override
	protected boolean checkAnswer(int deltaTime )
	{
		// Time is consumed in 50 ms ticks and the walk advances every second tick, so one cell per
		// 100 ms.
		while(mProcessedTime < mElapsedTime)
		{
			mWalkTicks++;
			
			if( mWalkTicks % 2 == 0)
			{
				if( checkPath( true) )
				{
					mHudConfirmationPosX = mPlayerX;
					mHudConfirmationPosY = mPlayerY;
					// Particle and confirmation timer start once per answer. After that, true
					// comes only when mHudConfirmationTicks is 0 or less.
					if( mShowQuestionCheck )
					{
						mHudConfirmationTicks = 500;
						mShowQuestionCheck = false;
						registerParticle(mHudConfirmationPosX, mHudConfirmationPosY);
					}
					return mHudConfirmationTicks <= 0;
				}
			}
			mProcessedTime += 50;
		}
		
		mSpritesPool[ SPRITE_SPIDER ].logicUpdate(deltaTime);
		return false;
	}
	
	/**
	 * Check if next tile in left is possible
	 * @return true if possible false otherwise 
	 */
	private boolean moveLeft( boolean markPath )
	{
		// Steps only onto a gate cell and never across a row edge. The next checkPath call crosses
		// the gate.
		if( mMoveIndex % mMazeTilesWidth != 0 && mMaze[ mMoveIndex - 1 ] == CELL_HORIZONTAL_WALL )
		{
			mMoveIndex--;
			
			if( markPath ) mMaze[ mMoveIndex ] = CELL_HORIZONTAL_WALL_RED;
			
			mMoveDirection = 1; // left
			return true;
		}
		
		return false;
	}
	
	/**
	 * Check if next tile in right is possible
	 * @return true if possible false otherwise 
	 */
	private boolean moveRight( boolean markPath )
	{
		if( mMoveIndex % mMazeTilesWidth != mMazeTilesWidth - 1 && mMaze[ mMoveIndex + 1 ] == CELL_HORIZONTAL_WALL )
		{
			mMoveIndex++;
			
			if( markPath	) mMaze[ mMoveIndex ] = CELL_HORIZONTAL_WALL_RED;
			
			mMoveDirection = 2; // right
			return true;
		}
		
		return false;
	}
	
	/**
	 * One step of the walk. Returns true only once the walker stands on a path cell of the last
	 * row; with markPath set, visited cells turn red.
	 */
	private boolean checkPath( boolean markPath )
	{
		boolean path = false;
		
		//getting around the path
		switch (mMaze[ mMoveIndex ]) 
		{
		case CELL_VERTICAL_WALL:
		case CELL_VERTICAL_WALL_RED:
			if( mMoveIndex + mMazeTilesWidth < mMaze.length )
			{
				//Moverse hacia abajo
				mMoveIndex += mMazeTilesWidth;
				
				// Left is tried before right. A path cell with no gate beside it is marked red
				// here.
				if( !moveLeft( markPath ) && !moveRight( markPath ) && markPath ) 
				{
					mMaze[ mMoveIndex ] = CELL_VERTICAL_WALL_RED;
				}
			}
			else
			{
				//Path completed
				path = true;
			}

			break;
			
		case CELL_HORIZONTAL_WALL:
		case CELL_HORIZONTAL_WALL_RED:
			// Crossing a gate lands on the next path cell in mMoveDirection.
			if( mMoveDirection == 1 )
			{
				mMoveIndex--;
			}
			else if( mMoveDirection == 2)
			{
				mMoveIndex++;
			}
			
			if( markPath ) mMaze[ mMoveIndex ] = CELL_VERTICAL_WALL_RED;
			break;
		}
		
		return path;
	}
}
