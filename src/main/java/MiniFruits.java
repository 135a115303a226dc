import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MiniFruits extends MiniGame 
{
    // Fruits types.
	private static final int MAX_FRUITS=12;
	private static final int MAX_LOW_FRUITS=6;
	
    /**
     * Each value is also a slot in mSpritesPool: even values are plain fruits and the next odd
     * value is that fruit's look-alike, which createNewFruit relies on when it pairs indices by
     * parity.
     */
    private static final int PEAR			=0;
	private static final int PEAR_DIF		=1;
    private static final int CHERRY			=2;
	private static final int CHERRY_DIF		=3;
    private static final int LEMON			=4;
	private static final int LEMON_DIF		=5;
    private static final int APPLE			=6;
	private static final int APPLE_DIF		=7;
    private static final int ORANGE			=8;
	private static final int ORANGE_DIF		=9;
    private static final int PEACH			=10;
	private static final int PEACH_DIF		=11;
	private static final int BAR			=12;
	private static final int BOX			=13;

	private static final int EXTRALINES		=4;
	/**
	 * Cap for mRandomPercentage; it moves in steps of 5 from 0, so it stops exactly at 40.
	 */
	private static final int MAX_RANDOMPERCENT       =40;
    /**
     * Flat buffer of sprite indices, three per line as left, centre, right; line n starts at n*3,
     * and higher lines are drawn further up.
     */
    private int[] mFruitsColumns;

    // Control the scrolling of the fruits
    private int       mFruitsRows;
    private int       mFruitsHeight;
    /**
     * Pixel offset still to scroll; set to one line height after an answer and counted down to 0
     * by updateGame.
     */
    private int       mScrollDown;
	/**
	 * Set by an answer and consumed by initNextQuestion to start the scroll.
	 */
	private boolean		doScroll;

	// Layout of the fruit columns
	private int		mFruitWidth;				// width of a fruit
	private int		mPosXInit;					// this will be the new init. pos of the minigame
	private int		mPosYInit;

	/**
	 * Chance in percent that createNewFruit builds a line from a fruit pair and its look-alike.
	 */
	private int		mRandomPercentage;

	/**
	 * Correct answers in a row; three raise mRandomPercentage.
	 */
	private int		mNumCorrects;
	/**
	 * Set by a wrong answer so the next initNextQuestion lowers mRandomPercentage.
	 */
	private boolean	mFail;

	/**
	 * Vertical offset of the boxes in STATE_WATCH; starts one canvas height above and grows to 0.
	 */
	private int		mBoxesY;
	/**
	 * Fall speed per step, rising by 1 each step up to 10.
	 */
	private int		mBoxesSpeed;
    
    
    public MiniFruits( int totalTime, int totalQuestions )
    {
    	mBackground				= new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NOTEBOOK11), false);
        
        initialize( totalTime, totalQuestions );
        
		createButtons(SpriteObject.loadAnimations(new int[]{ResourceIDs.ANM_BUTTON_ARROW_LEFT,ResourceIDs.ANM_BUTTON_ARROW_LEFT_PRESS}),SpriteObject.loadAnimations(new int[]{ResourceIDs.ANM_BUTTON_ARROW_RIGHT,ResourceIDs.ANM_BUTTON_ARROW_RIGHT_PRESS})); 
		
		mSpritesPool			= new SpriteObject[14];
		mSpritesPool[PEAR				]		= new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_FRUIT02_PEAR), false);
		mSpritesPool[PEAR_DIF			]		= new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_FRUIT02_PEAR_DIFFERENCE), false);
		
		mSpritesPool[CHERRY				]		= new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_FRUIT03_CHERRY), false);
		mSpritesPool[CHERRY_DIF			]		= new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_FRUIT03_CHERRY_DIFFERENCE), false);
		
		mSpritesPool[LEMON				]		= new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_FRUIT06_LEMON), false);
		mSpritesPool[LEMON_DIF			]		= new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_FRUIT06_LEMON_DIFFERENCE), false);
		
		mSpritesPool[APPLE				]		= new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_FRUIT01_APPLE), false);
		mSpritesPool[APPLE_DIF			]		= new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_FRUIT01_APPLE_DIFFERENCE), false);
		
		mSpritesPool[ORANGE				]		= new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_FRUIT05_ORANGE), false);
		mSpritesPool[ORANGE_DIF			]		= new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_FRUIT05_ORANGE_DIFFERENCE), false);
		
		mSpritesPool[PEACH				]		= new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_FRUIT07_PEACH), false);
		mSpritesPool[PEACH_DIF			]		= new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_FRUIT07_PEACH_DIFFERENCE), false);
		
		mSpritesPool[BAR				]		= new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_HIGHLIGHT_INGAME), true);	
		mSpritesPool[BOX				]		= new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.SPR_BOX), true);	
    
        // Column pitch and line height pad the sprite size, and the row count is how many whole
        // lines fit. The leftover height is split above and below: a 200 px canvas with 46 px
        // lines gives 4 rows and 8 px each side, so mPosYInit, the y of the bottom line, is
        // mCanvasY+146.
        mFruitWidth						= mSpritesPool[APPLE].getWidth()+12;
        mFruitsHeight					= mSpritesPool[PEAR].getHeight()+6;
        mFruitsRows						= mCanvasHeight / mFruitsHeight;
		mPosXInit						= (mCanvasWidth-(mFruitWidth*3))/2+mCanvasX+mSpritesPool[APPLE].getPivotX()+6;
		mPosYInit						= mCanvasY+mCanvasHeight-mFruitsHeight-((mCanvasHeight-(mFruitsHeight*mFruitsRows))/2);
		
		// Extra lines beyond the visible rows
        mFruitsColumns                  = new int[( mFruitsRows + EXTRALINES ) *3 ];
        // Every buffer line is filled once here; later lines only arrive through initNextQuestion.
        for ( int a = 0; a < mFruitsRows + EXTRALINES ; a++ ) 
        {
            createNewFruit( a );
        }
    
		doScroll						= false;
		mNumCorrects					= 0;
		mRandomPercentage	            = 0;
		mBoxesY							= -mCanvasHeight;	// put the boxes above the canvas
		mBoxesSpeed						= 1;		
    }
    
    
    /**
     * In MG_MATCH and in the tutorial the answer is held until mHudConfirmationTicks drops to 0 or
     * below (isCorrectAnswer sets 500 in MG_MATCH); otherwise play moves on at once.
     */
    protected boolean checkAnswer( int timeElapsed )
    {
		if(mMiniGameID==GameEngine.MG_MATCH)
			return mHudConfirmationTicks<=0;
		else
		if (mGameMode == GAME_MODE_TUTORIAL)
			return mHudConfirmationTicks<=0;
		else
			return true;
    }
    
    
    protected void drawGame( Graphics g )
    {
        // The highlight bar is drawn under the full canvas clip at the bottom line, before the
        // clip narrows to the rows.
        int posY = mPosYInit;
        g.setClip(mCanvasX,mCanvasY,mCanvasWidth,mCanvasHeight);
        
        // Draw the moving pieces of fruit.
		
		mSpritesPool[BAR].draw(g,((mCanvasWidth)/2+mCanvasX)+3,posY+mSpritesPool[BAR].getPivotY()+6);
				
		// Clip to the visible fruit rows.
        g.setClip( mCanvasX, posY - (mFruitsRows * mFruitsHeight) + mFruitsHeight, mCanvasWidth, (mFruitsRows * mFruitsHeight) );
                
        int ypos = posY - mScrollDown + (( 2 * mFruitsHeight ) - mSpritesPool[PEAR].getPivotY() );
        for ( int a = 0; a < mFruitsRows + 2; a++ ) 
        {
            for ( int b = 0; b < 3; b++ ) 
            {
				mSpritesPool[mFruitsColumns[b+(a+2)*3]].draw(g, mPosXInit+(b*mFruitWidth),ypos);
            }
            ypos -= mFruitsHeight;
        }
   
   
		// In MG_MATCH box sprites cover columns: the centre column from the top line down to the
		// one above posY, and the side columns at posY.
		if(mMiniGameID == GameEngine.MG_MATCH)
		{
			// In STATE_WATCH every box is offset by mBoxesY, so they fall into place as
			// updateWatch raises it to 0.
			if(mState[mGameMode] == STATE_WATCH)
			{
				for(int i=0;i<mFruitsRows-1;i++)
					mSpritesPool[BOX].draw(g,(mPosXInit+mFruitWidth)-(mFruitWidth/2),(posY-((mFruitsRows-1)*mFruitsHeight))+i*mFruitsHeight+mBoxesY);
				mSpritesPool[BOX].draw(g,(mPosXInit)-(mFruitWidth/2),(posY-mFruitsHeight)+mFruitsHeight+mBoxesY);
				mSpritesPool[BOX].draw(g,(mPosXInit+(mFruitWidth*2))-(mFruitWidth/2),(posY-mFruitsHeight)+mFruitsHeight+mBoxesY);
			}
			else
			{
				for(int i=0;i<mFruitsRows-1;i++)
					mSpritesPool[BOX].draw(g,(mPosXInit+mFruitWidth)-(mFruitWidth/2),(posY-((mFruitsRows-1)*mFruitsHeight))+i*mFruitsHeight);
				if(mState[mGameMode] == STATE_GAME)
				{
					mSpritesPool[BOX].draw(g,(mPosXInit)-(mFruitWidth/2),(posY-mFruitsHeight)+mFruitsHeight);
					mSpritesPool[BOX].draw(g,(mPosXInit+(mFruitWidth*2))-(mFruitWidth/2),(posY-mFruitsHeight)+mFruitsHeight);
				}
				else
				{
					// Outside STATE_WATCH and STATE_GAME the side columns get mFruitsRows/2-1
					// boxes stacked downward from one line above posY instead of a single pair.
					for(int i=0;i<mFruitsRows/2-1;i++)
					{
						mSpritesPool[BOX].draw(g,(mPosXInit)-(mFruitWidth/2),(posY-mFruitsHeight)+i*mFruitsHeight);
						mSpritesPool[BOX].draw(g,(mPosXInit+(mFruitWidth*2))-(mFruitWidth/2),(posY-mFruitsHeight)+i*mFruitsHeight);
					}
				}
			}
		}


	}


	/**
	 * Writes line 'line' as fruit2, fruit1, fruit3 for left, centre, right, so the centre always
	 * equals exactly one side.
	 */
	private void createNewFruit( int line )
	{
		int fruitTypeSeed = MAX_FRUITS;

		int fruit1 = rnd(fruitTypeSeed);
		int fruit2 = fruit1;
		int fruit3 = fruit1;

		// Look-alike case: fruit2 and fruit3 are the two members of one even/odd pair, in either
		// order. For example, fruit1=3 gives 4 and 5 in the first branch and 5 and 4 in the
		// second, and 11 wraps to the 0/1 pair. The centre then copies one of them at random.
		if(rnd(100)<mRandomPercentage) // pair a fruit with its look-alike
		{
			 if(rnd(100)<50)
			 { 
				 fruit2=(fruit1+(fruit1%2)) % fruitTypeSeed;
				 fruit3=fruit2+1;
			 }
			 else
			 {
				 fruit2=(fruit1+((fruit1%2)+1)) % fruitTypeSeed;
				 if(fruit2==0)
					 fruit2++;
				 fruit3=fruit2-1;
			 }
			 fruit1=fruit2;
			 if(rnd(100)<50)
			 {	 
				 fruit1=fruit3;
			 }
		}
		else 
		{
			// Plain case: the centre and one side are fruit1, and the other side is redrawn until
			// it is neither that index nor an adjacent one, so it is never the centre's
			// look-alike; centre 4 rejects 3, 4 and 5. The sides are then swapped at random.
			do
			{
				fruitTypeSeed = MAX_FRUITS;
				fruit3 = rnd(fruitTypeSeed);
			} while ( fruit2 == (fruit3-1) || fruit2 ==  fruit3 || fruit2 ==  (fruit3+1));
			if(rnd(100) >= 50)
			{
				int t = fruit2;
				fruit2  = fruit3;
				fruit3 = t; 
			}
		}

		mFruitsColumns[line * 3 + 0] = fruit2;      
		mFruitsColumns[line * 3 + 1] = fruit1;    
		mFruitsColumns[line * 3 + 2] = fruit3; 
		return;   
    }
    


	// Shift the lines and create a new one
	protected void initNextQuestion()
	{
		// Three correct answers in a row add 5 to the look-alike chance, up to 40, and a miss
		// takes 10 off, floored at 0; 35 becomes 40 after a streak, and 5 drops to 0 after a miss.
		if(mNumCorrects==3)
		{
			if(mRandomPercentage<MAX_RANDOMPERCENT)
				mRandomPercentage +=5;
			mNumCorrects=0;
		}
		if(mFail == true)
		{
			if(mRandomPercentage>0)
			{
				mRandomPercentage -=10;
				if(mRandomPercentage<0)
					mRandomPercentage=0;
			}
			mFail=false;
		}
		for (int a = 0; a < mFruitsRows - 1 + EXTRALINES; a++ ) 
		{
			for (int b = 0; b < 3; b++ ) 
			{
				mFruitsColumns[a * 3 + b] = mFruitsColumns[(a+1) * 3 + b];
			}
		}
		createNewFruit( mFruitsRows - 1 + EXTRALINES );
		// The scroll offset is set only when an answer asked for it; the shifted lines then start
		// one line higher and slide down.
		if(doScroll==true)
		{
			mScrollDown		= mFruitsHeight;
			doScroll		= false;
		}
	}
    
    protected int isCorrectAnswer( int keyCode )
    {
    	if ( keyCode != 0 )
        {
	        // Compare the middle fruit of the selection row with the chosen side.
	       
	       	int fruitl = mFruitsColumns[3*3 + 0];
	       	int fruitc = mFruitsColumns[3*3 + 1];
	       	int fruitr = mFruitsColumns[3*3 + 2];
        
        
			int key		= Toolkit.getToolkitGameAction(keyCode);
	        if (key== Canvas.KEY_NUM4 || keyCode==Canvas.KEY_NUM4 )
	        {
	        	pressButton(0,fruitl==fruitc,false);
				mHudConfirmationPosX		= mPosXInit+(mFruitWidth/2);    
				mHudConfirmationPosY		= mPosYInit+(mFruitsHeight>>1);
				if(mMiniGameID == GameEngine.MG_MATCH)
					mHudConfirmationTicks		= 500;
				doScroll					= true;
				if(fruitl==fruitc)
				{
		        	registerParticle(mHudConfirmationPosX,mHudConfirmationPosY);
		        	mNumCorrects++;
					return ANSWER_CORRECT;
				}
				else
				{
					// A miss clears the streak and flags initNextQuestion to lower the look-alike
					// chance.
					mNumCorrects=0;
					mFail=true;
					return ANSWER_WRONG;
				}
			}
	        else 
			if (key == Canvas.KEY_NUM6 || keyCode==Canvas.KEY_NUM6 )
	        {	        	
	        	pressButton(1,fruitr==fruitc,false);
				mHudConfirmationPosX		= mPosXInit+(mFruitWidth*2)-12;    
				mHudConfirmationPosY		= mPosYInit+(mFruitsHeight>>1);
				if(mMiniGameID == GameEngine.MG_MATCH)
					mHudConfirmationTicks		= 500;
				doScroll					= true;
				if(fruitr==fruitc)
				{
		        	registerParticle(mHudConfirmationPosX,mHudConfirmationPosY);
		        	mNumCorrects++;
					return ANSWER_CORRECT;
				}
				else
				{
					mNumCorrects=0;
					mFail=true;
					return ANSWER_WRONG;
				}
        	}
     	}
      	return ANSWER_INVALID_KEY;
    }
    
    
    protected void updateGame( int timeElapsed )
    {
        mSpritesPool[BAR].logicUpdate(timeElapsed);
		// The scroll is drained in REFERENCE_TIME steps of a sixth of a line height until
		// mProcessedTime catches up with mElapsedTime. A 46 px line moves 7 px per step and
		// reaches 0 after 7 steps, with the overshoot clamped.
		if ( mScrollDown > 0 ) 
		{
			while ( mProcessedTime < mElapsedTime ) 
			{
				mScrollDown -= mFruitsHeight / 6;
				mProcessedTime += REFERENCE_TIME;
			}
			if ( mScrollDown < 0 ) 
			{
				mScrollDown = 0;
			}
		}
	}
	// Drop the boxes in for the mirror fruits mode
	protected boolean updateWatch( int timeElapsed )
	{
		// Outside MG_MATCH true is returned at once. In MG_MATCH the buttons stay hidden while the
		// boxes fall. Each step first tests whether mBoxesY has reached 0, then moves by the speed
		// 1, 2, … up to 10. With a 200 px canvas the boxes cover 55 px in 10 steps and pass 0
		// after 25; the next step shows the buttons and returns true. Until then the call returns
		// false.
		boolean finished = true;
		if(mMiniGameID == GameEngine.MG_MATCH)
		{
			mDrawButtons=false;
			while ( mProcessedTime < mElapsedTime ) 
			{
				mProcessedTime += REFERENCE_TIME;
				if((mPosYInit-((mFruitsRows-1)*mFruitsHeight))+mBoxesY >= (mPosYInit-((mFruitsRows-1)*mFruitsHeight)))
				{
					mDrawButtons=true;
					return true;
				}
				mBoxesY = mBoxesY + mBoxesSpeed; 
				if(mBoxesSpeed<10)
					mBoxesSpeed++;
			}
			finished=false;
		}
		return finished;
	}
}
