import javax.microedition.lcdui.Graphics;

/**
 * Memory game: a left/right frog sequence grows by one frog each round, and the player repeats it
 * with '4' for left and '6' for right.
 */
public class MiniFrogs extends MiniGame
{
	// Max frogs
	private static final int MAX_FROGS = 12;
	
	// split time (ms.)
	private static final int FROG_WAIT	= 500;
	
	// frog state
	private static final int FROG_LEFT = 0, FROG_RIGHT = 1;
	
	// frog array
	private int[] mFrogs = new int[MAX_FROGS];
	
	// actual frog count
	private int mFrogIndex;
	/**
	 * Next frog to answer; it stays below mFrogIndex while the round runs.
	 */
	private int mFrogActualIndex;
	
	// frog index to show in frog watch
	private int mShowFrogIndex;
	
	// update frog tick
	private int mShowFrogTick;
	
	// is frog right?
	private boolean mFrogCorrect;
	
	/** have to create particle? */
	private boolean mCreateParticle;
	
	// frogs sprites
	private static final int FROG_SPR_LEFT = 0, FROG_SPR_RIGHT = 1;
	
	/**
	 * Constructor.
	 * @param totalTime Time limit of the game.
	 * @param totalQuestions Number of questions.
	 */
	public MiniFrogs(int totalTime, int totalQuestions)
	{
		// create background
		mBackground = new SpriteObject(SpriteObject
			.loadAnimation(ResourceIDs.ANM_NOTEBOOK), false);
		
		// init stuff
		initialize(totalTime, totalQuestions);
		
		// create buttons
		createButtons(
				SpriteObject.loadAnimations(new int[] {
					ResourceIDs.ANM_BUTTON_FROG_LEFT, ResourceIDs.ANM_BUTTON_FROG_CORRECT_LEFT,
					ResourceIDs.ANM_BUTTON_FROG_FALSE_LEFT
				}),
				
				SpriteObject.loadAnimations(new int[] { 
					ResourceIDs.ANM_BUTTON_FROG_RIGHT, ResourceIDs.ANM_BUTTON_FROG_CORRECT_RIGHT,
					ResourceIDs.ANM_BUTTON_FROG_FALSE_RIGHT
				}));
		
		// create sprites
		mSpritesPool = new SpriteObject[2];
		mSpritesPool[FROG_SPR_LEFT] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_FROG_LEFT), true);
		mSpritesPool[FROG_SPR_RIGHT] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_FROG_RIGHT), true);
		
		// init frog sequence
		initFrogs();
	}
	
	/**
	 * Init frogs.
	 */
	private void initFrogs()
	{
		mFrogIndex = 0;
		mFrogCorrect = true;
		
		// randomize frog sequence
		for(int i = 0; i < MAX_FROGS; i++)
		{
			mFrogs[i] = FROG_LEFT;
			if(rndBin())
				mFrogs[i] = FROG_RIGHT;
		}
	}
	
	/**
	 * Prepares the next question.
	 */
	protected void initNextQuestion()
	{
		// The sequence is kept, so each round repeats the last one plus one frog.
		mCreateParticle = false;
		mShowFrogIndex = 0;
		mFrogActualIndex = 0;
		// The reveal interval drops 50 per frog: 500 at 0, 300 at 4, and 0 from 10 on, after which
		// a frog is revealed every update.
		mShowFrogTick = (FROG_WAIT - (50 * mFrogIndex));
	}
	
	/**
	 * Updates game.
	 * @param dt Elapsed game time.
	 */
	protected void updateGame(int dt) 
	{
		// update frog sprites
		mSpritesPool[FROG_SPR_LEFT].logicUpdate(dt);
		mSpritesPool[FROG_SPR_RIGHT].logicUpdate(dt);
	}
	
	/**
	 * Update watch state
	 * @param dt Elapsed game time.
	 * @return Finalize or not update watch state.
	 */
	protected boolean updateWatch(int dt)
	{
		// update frog sprites
		mSpritesPool[FROG_SPR_LEFT].logicUpdate(dt);
		mSpritesPool[FROG_SPR_RIGHT].logicUpdate(dt);
		
		// update ticker
		mShowFrogTick -= dt;
		if(mShowFrogTick <= 0)
		{
			mShowFrogIndex++;
			mShowFrogTick = (FROG_WAIT - (50 * mFrogIndex));
			// With mFrogIndex 1, frogs appear at counts 1 and 2 and the watch ends at 3, leaving 2
			// frogs to answer.
			if(mShowFrogIndex > (mFrogIndex + 1))
			{
				mFrogIndex++;
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Draws game on specifed graphics context.
	 * @param g Graphics to draw on.
	 */
	protected void drawGame(Graphics g)
	{
		int frogSpacing = mSpritesPool[FROG_SPR_LEFT].getWidth() + 6;
		int frogSpacingY = mSpritesPool[FROG_SPR_LEFT].getHeight();
		
		// Centres a grid four frogs wide; spacing is the sprite width plus 6.
		int startX = (mCanvasX + ((mCanvasWidth - (frogSpacing * 4)) / 2)) + mSpritesPool[FROG_SPR_LEFT].getPivotX();
		int currentX = startX, currentY = mCanvasY + mSpritesPool[FROG_SPR_LEFT].getPivotY() + 6;
		
		switch(mState[mGameMode])
		{
			// watch sequence
			case STATE_WATCH:
			{
				// show frogs
				if(mShowFrogIndex > 0)
				{	
					for(int i = 0; i < mShowFrogIndex; i++)
					{
						mSpritesPool[mFrogs[i]].draw(g, currentX, currentY);
						
						// update draw pos
						currentX += frogSpacing;
						// Wrap to a new row after four frogs.
						if(currentX >= (startX + (frogSpacing * 4)))
						{
							currentY += frogSpacingY;
							currentX = startX;
						}
					}
				}
				// Keeps the confirmation off screen during the watch.
				mHudConfirmationPosX = -100;
				mHudConfirmationPosY = -100;
				
				// update button states
				mDrawButtons = false;
				mDrawWatchIcon = true;
				break;
			}
			
			// correct or wrong answer
			case STATE_GAME:
			case STATE_CHECK_ANSWER:
			{
				// show the frogs answered so far
				if((mFrogActualIndex - 1) > -1)
				{
					for(int i = 0; i <= (mFrogActualIndex - 1); i++)
					{
						mSpritesPool[mFrogs[i]].draw(g, currentX, currentY);
						
						// The last answered frog becomes the confirmation point and gets one
						// particle.
						if(mHudConfirmationTicks > 0 && ((mFrogActualIndex - 1) == i))
						{
							mSpritesPool[mFrogs[i]].draw(g, currentX, currentY);	
							
							mHudConfirmationPosX = currentX;
							mHudConfirmationPosY = currentY;
							if(mCreateParticle)
							{
								registerParticle(mHudConfirmationPosX, mHudConfirmationPosY);	
								mCreateParticle = false;
							}
						}
						
						// update draw pos
						currentX += frogSpacing;
						if(currentX >= (startX + (frogSpacing * 4)))
						{
							currentY += frogSpacingY;
							currentX = startX;
						}	
					}
				}
				
				// update button states
				mDrawButtons = true;
				break;
			}
		}
	}
	
	/**
	 * Test response.
	 * @param action Game event.
	 * @return Status of answer.
	 */
	protected int isCorrectAnswer(int action)
	{
		if(action != 0)
		{	
			int gameAction = Toolkit.getToolkitGameAction(action);
			
			if (gameAction == '4' || action == '4')
			{
				pressButton(0, mFrogs[mFrogActualIndex] == FROG_LEFT, true);
				
				mHudConfirmationTicks = FROG_WAIT;
				if(mFrogs[mFrogActualIndex] == FROG_LEFT)
				{
					mFrogActualIndex++;
					mCreateParticle = true;
					// 2 means correct with frogs left; 0 means the whole sequence is done.
					if(mFrogIndex > mFrogActualIndex)
						return ANSWER_NEXT;
					
					return ANSWER_CORRECT;
				}
				else
				{
					// A miss ends the round, and checkAnswer then starts a new sequence.
					mFrogCorrect = false;
					mFrogActualIndex++;
					return ANSWER_WRONG;
				}
			}
			else if (gameAction == '6' || action == '6')
			{
				pressButton(1, mFrogs[mFrogActualIndex] == FROG_RIGHT, true);
				
				mHudConfirmationTicks = FROG_WAIT;
				if(mFrogs[mFrogActualIndex] == FROG_RIGHT)
				{
					mFrogActualIndex++;
					mCreateParticle = true;
					if(mFrogIndex > mFrogActualIndex)
						return ANSWER_NEXT;
					
					return ANSWER_CORRECT;
				}
				else
				{
					mFrogCorrect = false;
					mFrogActualIndex++;
					return ANSWER_WRONG;
				}
			}
		}
		
		// nothing has been pressed
		return ANSWER_INVALID_KEY;
	}
	
	/**
	 * Checks answers.
	 * @param dt Elapsed game time.
	 * @return Boolean if all answers checked.
	 */
	protected boolean checkAnswer(int dt)
	{		
		mSpritesPool[FROG_SPR_LEFT].logicUpdate(dt);
		mSpritesPool[FROG_SPR_RIGHT].logicUpdate(dt);
		
		// Waits FROG_WAIT ticks of this mode first. A new sequence is drawn after a miss or once
		// all 12 frogs were asked.
		if(mTicks[mGameMode] >= FROG_WAIT)
		{
			if(!mFrogCorrect || mFrogIndex >= MAX_FROGS)
				initFrogs();
			
			return true;
		}
		
		return false;
	}	
}
