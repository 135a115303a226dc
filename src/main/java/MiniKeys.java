/*
 * Runs a key-matching minigame drawn with filled rectangles, where the player presses 4 or 6 for
 * the side of a line whose keys match. createNewKey fills a line across four parallel arrays, and
 * initNextQuestion shifts them and starts a scroll that updateGame animates. isCorrectAnswer
 * judges line EXTRALINES-1 against its stored side. In MG_KEY each key is split into left and
 * right pieces from KEYS, mixed so that only one side joins up; otherwise three whole MIRROR_KEYS
 * shapes are drawn with the middle one mirrored.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MiniKeys extends MiniGame 
{
	/**
	 * Row count of both KEYS and MIRROR_KEYS; key indices come from rnd(NUM_KEYS).
	 */
	private static final int    NUM_KEYS                = 15;
    
    /**
     * Per key, one value for each of the five pixel rows: the width in cells of the left piece,
     * with the right piece taking NUM_PIXELS minus that.
     */
    private static final byte[][] KEYS = new byte[][]
    {
		{ 4, 1, 1, 1, 4 },
		{ 4, 1, 3, 1, 4 },
		{ 4, 3, 2, 1, 4 },
		{ 4, 1, 2, 4, 4 },
		{ 1, 1, 4, 1, 3 },
		{ 2, 1, 2, 1, 3 },
		{ 2, 3, 4, 2, 1 },
		{ 3, 1, 4, 1, 4 },
		{ 2, 3, 3, 4, 3 },
		{ 2, 3, 4, 3, 2 },
		{ 2, 2, 2, 4, 4 },
		{ 3, 2, 1, 1, 4 },
		{ 1, 4, 4, 1, 4 },
		{ 4, 3, 4, 3, 4 },
		{ 3, 4, 3, 2, 1 },
    };
    
    /**
     * Per key, one bitmask per pixel row; bit 4 is the leftmost of the five cells and bit 0 the
     * rightmost.
     */
    private static final byte[][] MIRROR_KEYS = new byte[][]
    {
        { 28, 4, 28, 12, 7 },
        { 31, 7, 6, 12, 8 },
        { 31, 4, 15, 4, 31 },
        { 15, 28, 14, 4, 14 },
        { 14, 2, 6, 14, 31 },
        { 31, 28, 4, 12, 15 },
        { 31, 3, 14, 7, 31 },
        { 17, 17, 27, 30, 8 },
        { 14, 4, 15, 4, 28 },
        { 28, 24, 31, 16, 16 },
        { 14, 2, 6, 12, 31 },
        { 28, 6, 7, 15, 30 },
        { 6, 12, 24, 12, 7 },
        { 31, 1, 31, 16, 31 },
        { 15, 9, 13, 1, 31 },
    };
    
    private static final int    BAR                     = 0;
    
    private static final int    EXTRALINES              = 4;
    
    private static final int    PIXEL_SIZE              = 7;
    private static final int    NUM_PIXELS              = 5;
    
    /**
     * Which piece of a split key to draw, and which side of a line holds the matching pair.
     */
    private static final int    KEY_RIGHT               = 0;
    private static final int    KEY_LEFT                = 1;
    
    // Keys of each line
    private int[]               mKeyColumnLeft;
    private int[]               mKeyColumnRight;
    private int[]               mKeyColumnMiddle;
    /**
     * Side, KEY_LEFT or KEY_RIGHT, whose keys match on each line; answers are judged against it.
     */
    private int[]               mkeySide;

    // Control the scrolling of the keys
    private int       mKeysRows;
    private int       mKeysHeight;

    /**
     * Pixel offset still to scroll, set to mKeysHeight after an answer and reduced to 0 by
     * updateGame.
     */
    private int       mScrollDown;
	private boolean		doScroll;
	
	// Layout of the keys
	private int		mKeyWidth;				// width of one key
	private int		mPosXInit;					// this will be the new init. pos of the minigame
	private int		mPosYInit;
    
    public MiniKeys( int totalTime, int totalQuestions )
    {
		initialize( totalTime, totalQuestions );
        
   		createButtons(SpriteObject.loadAnimations(new int[]{ResourceIDs.ANM_BUTTON_ARROW_LEFT,ResourceIDs.ANM_BUTTON_ARROW_LEFT_PRESS}),SpriteObject.loadAnimations(new int[]{ResourceIDs.ANM_BUTTON_ARROW_RIGHT,ResourceIDs.ANM_BUTTON_ARROW_RIGHT_PRESS})); 
		
		mSpritesPool    				= new SpriteObject[1];
		mSpritesPool[BAR				]		= new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_HIGHLIGHT_INGAME), true);	
    
        // The row count is how many 41 px lines fit in the canvas; the buffer holds four more,
        // each filled once below.
        mKeysHeight						= (PIXEL_SIZE*NUM_PIXELS)+6;
        mKeysRows                       = mCanvasHeight / mKeysHeight;
        
        // Extra lines beyond the visible rows
        mKeyColumnLeft                    = new int[( mKeysRows + EXTRALINES )];
        mKeyColumnRight                   = new int[( mKeysRows + EXTRALINES )];
        mKeyColumnMiddle                  = new int[( mKeysRows + EXTRALINES )];
        mkeySide					    = new int[(mKeysRows + EXTRALINES)];
    
		for ( int a = 0; a < mKeysRows + EXTRALINES ; a++ ) 
		{
			createNewKey( a );
		}
    
		doScroll						= false;
		mKeyWidth						= PIXEL_SIZE*NUM_PIXELS;
		// MG_KEY centres four key widths (140 px) of pieces; the mirror variant centres three keys
		// with two 12 px gaps (129 px).
		if (mMiniGameID==GameEngine.MG_KEY)
		{
			mBackground						= new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NOTEBOOK4), false);
			mPosXInit							= (mCanvasWidth-(mKeyWidth*4))/2+mCanvasX;
		}
		else
		{
			mBackground						= new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NOTEBOOK13), false);
			mPosXInit							= (mCanvasWidth-((mKeyWidth*3)+12+12))/2+mCanvasX;
		}
		// mPosYInit is the y of the bottom line, with leftover height split above and below; a 200
		// px canvas holds 4 lines of 41 px, leaving 36, so it is mCanvasY+141.
		mPosYInit							= mCanvasY+mCanvasHeight-mKeysHeight-((mCanvasHeight-(mKeysHeight*mKeysRows))/2);
	}
    
    // Draw a key given its position and state. 
    // 'keyIndex' is a number (0-14) into MIRROR_KEYS.
    private void drawKey(Graphics g,int x,int y,int keyIndex,boolean mirror)
    {
    	// Each pixel row is scanned from bit 4 to bit 0, and runs of set bits merge into one
    	// rectangle; a row of 0b11001 gives a 14 px rectangle at offset 0 and a 7 px one at offset
    	// 28. With mirror set, a rectangle goes to mKeyWidth minus its end, so those land at 21
    	// and 0.
    	g.setColor(0);
    	for(int i=0;i<NUM_PIXELS;i++)
    	{
    		int line=0;
    		int offsetX=0;
    		for(int j=NUM_PIXELS-1;j>=0;j--)
    		{
    			byte rowBits=MIRROR_KEYS[keyIndex][i];
    			// Bit 0 is handled in the else branch so a run reaching the right edge is still
    			// flushed.
    			if ((rowBits&(1<<j))!=0 && j!=0)
    				line+=PIXEL_SIZE;
    			else
    			{
    				if (j==0 && ((rowBits&(1<<j))!=0)) line+=PIXEL_SIZE;
    				if (line>0) 
    				{
    					g.fillRect(x+(mirror?mKeyWidth-line-offsetX:offsetX),y+(i*PIXEL_SIZE),line,PIXEL_SIZE);   
    					offsetX+=line;
    					line =0;
    				}	
    				// After flushing a run, the offset skips one cell for the clear bit.
    				offsetX+=PIXEL_SIZE;
    			}
    		}
    	}
    }
        
    // 'keyIndex' is a number (0-14) into KEYS.
    // side, 0 = right, 1 = left
	private void drawKey(Graphics g,int x,int y,int keyIndex,int side,boolean mirror)
	{
		
		// Each row is split at its KEYS value: the left piece fills that many cells from x, and
		// the right piece the rest, starting after the same count. A value of 2 gives 14 px at x
		// and 21 px from x+14, so pieces of one key interlock when a key width apart.
		g.setColor(0);
		for(int i=0;i<NUM_PIXELS;i++)
		{
			if (mirror) 
			{
				if(side==KEY_LEFT)
					g.fillRect(x+(((NUM_PIXELS-KEYS[keyIndex][i])*PIXEL_SIZE)),y+(i*PIXEL_SIZE),(KEYS[keyIndex][i]*PIXEL_SIZE),PIXEL_SIZE);
				else
					g.fillRect(x,y+(i*PIXEL_SIZE),((NUM_PIXELS-KEYS[keyIndex][i])*PIXEL_SIZE),PIXEL_SIZE);
				
			}
			else
			{
				if(side==KEY_LEFT)
						g.fillRect(x,y+(i*PIXEL_SIZE),(KEYS[keyIndex][i]*PIXEL_SIZE),PIXEL_SIZE);
				else
						g.fillRect(x+(KEYS[keyIndex][i]*PIXEL_SIZE),y+(i*PIXEL_SIZE),((NUM_PIXELS-KEYS[keyIndex][i])*PIXEL_SIZE),PIXEL_SIZE);
			}
		}
	}
    
    
    protected boolean checkAnswer( int timeElapsed )
    {
		// The bar animates here too, so it keeps moving while the tutorial waits for
		// mHudConfirmationTicks to run out; outside the tutorial the answer is accepted at once.
		mSpritesPool[BAR].logicUpdate(timeElapsed);
		
		if (mGameMode == GAME_MODE_TUTORIAL)
			return mHudConfirmationTicks<=0;
		else
			return true;
   }
    
    
	protected void drawGame( Graphics g )
	{
		mPosYInit							= mCanvasY+mCanvasHeight-mKeysHeight-((mCanvasHeight-(mKeysHeight*mKeysRows))/2);
		int posY = mPosYInit;
		// The clip covers the visible lines, ending one line height below posY.
		g.setClip(mCanvasX, posY - (mKeysRows * mKeysHeight) + mKeysHeight, mCanvasWidth, mKeysRows * mKeysHeight);
                
		int ypos = posY - mScrollDown + mKeysHeight;
		// Draw the moving lines (keys).
		mSpritesPool[BAR].draw(g,((mCanvasWidth)/2+mCanvasX)+3,posY+mSpritesPool[BAR].getPivotY());
		if(mMiniGameID==GameEngine.MG_KEY)
		{
			for ( int a = 0; a < mKeysRows + 2; a++ ) 
			{
				int x=mPosXInit;
				
				drawKey(g,x,ypos,mKeyColumnLeft[a+2],KEY_LEFT,false);
				
				x+=mKeyWidth;
				// The four pieces run: left key's left piece, then either the rest of the left key
				// and the middle's left piece, or the middle's right piece and the right key's
				// left piece, then the right key's right piece. Only the pair on the mkeySide side
				// is one key, with a 1 px gap in the centre.
				if(mkeySide[a+2]==KEY_LEFT)
				{
					drawKey(g,x,ypos,mKeyColumnLeft[a+2],KEY_RIGHT,false);
					x+=mKeyWidth+1;
					drawKey(g,x,ypos,mKeyColumnMiddle[a+2],KEY_LEFT,false);
				}
				else
				{	
					drawKey(g,x,ypos,mKeyColumnMiddle[a+2],KEY_RIGHT,false);
					x+=mKeyWidth+1;
					drawKey(g,x,ypos,mKeyColumnRight[a+2],KEY_LEFT,false);
				}
				drawKey(g,x+mKeyWidth,ypos,mKeyColumnRight[a+2],KEY_RIGHT,false);

				ypos -= mKeysHeight;
			}
			// Draw limit for the user.
			g.setClip(mCanvasX, mCanvasY, mCanvasWidth, mCanvasHeight);
			g.setColor( 0x00FF0000 );
			g.drawLine( mCanvasX + (mCanvasWidth / 2),mCanvasY ,mCanvasX + (mCanvasWidth / 2),mCanvasY + mCanvasHeight );
		}
		else
		{
			// Three whole keys with 12 px gaps; the middle is drawn mirrored and copies the left
			// or right key.
			for ( int a = 0; a < mKeysRows + 2; a++ ) 
			{
				int x=mPosXInit;
				drawKey(g,x,ypos,mKeyColumnLeft[a+2],false);
				x+=mKeyWidth+12;
				drawKey(g,x,ypos,mKeyColumnMiddle[a+2],true);
				x+=mKeyWidth+12;
				drawKey(g,x,ypos,mKeyColumnRight[a+2],false);
				ypos -= mKeysHeight;
			}
		}
	}
    
    
    // Create the keys of one line
	private void createNewKey( int line )
	{
		// The right key is redrawn until it differs from the left. In MG_KEY the middle also
		// differs from both, so the non-matching side stays mismatched; in the other variant the
		// middle copies the key on the chosen side.
		mKeyColumnLeft[line] = rnd(NUM_KEYS);
		mkeySide[line]	= KEY_LEFT;
		if ( rnd(100) < 50 ) 
		{
			mkeySide[line]= KEY_RIGHT;
		}
		do
		{
			mKeyColumnRight[line] = rnd( NUM_KEYS );
		} while ( mKeyColumnLeft[line] == mKeyColumnRight[line]);
		
		if (mMiniGameID==GameEngine.MG_KEY)
		{	
			do
			{
				mKeyColumnMiddle[line] = rnd( NUM_KEYS );
			} while ( (mKeyColumnMiddle[line] == mKeyColumnRight[line]) || (mKeyColumnLeft[line] == mKeyColumnMiddle[line]));
		}
		else
		{
			//  FindMiddle
			
			mKeyColumnMiddle[line] = mKeyColumnLeft[line];
			if(mkeySide[line]==KEY_RIGHT)
				mKeyColumnMiddle[line] = mKeyColumnRight[line];
		}
	}
    
    
    // Shift the lines and create a new one
	protected void initNextQuestion()
	{
		
		for ( int a = 0; a < mKeysRows - 1 + EXTRALINES; a++ ) 
		{
			mKeyColumnLeft[a] = mKeyColumnLeft[a+1];
			mKeyColumnRight[a] = mKeyColumnRight[a+1];
			mKeyColumnMiddle[a] = mKeyColumnMiddle[a+1];
			mkeySide[a] = mkeySide[a+1];
					
		}
		createNewKey( mKeysRows - 1 + EXTRALINES );
		// Scrolling starts only when an answer requested it.
		if(doScroll==true)
		{
			mScrollDown		= mKeysHeight;
			doScroll		= false;
		}
	}    
    protected int isCorrectAnswer( int keyCode )
    {
    	if ( keyCode != 0 )
        {
	        // Check the chosen side against the key side of the selection row.
	       
			int key			= Toolkit.getToolkitGameAction(keyCode);
	        if (key== Canvas.KEY_NUM4 || keyCode==Canvas.KEY_NUM4 )
	        {   
	        	pressButton(0,mkeySide[EXTRALINES-1]==KEY_LEFT,false);
	        
				// The confirmation marker sits over the left half of the line; the right choice
				// uses three key widths instead.
				mHudConfirmationPosX		= mPosXInit+(mKeyWidth)+6;    
				mHudConfirmationPosY		= mPosYInit+(mKeysHeight>>1);
				doScroll					= true;
				if(mkeySide[EXTRALINES-1]==KEY_LEFT)
				{
	        		registerParticle(mHudConfirmationPosX,mHudConfirmationPosY);
					return ANSWER_CORRECT;
				}
				else
					return ANSWER_WRONG;
			}
	        else 
			if (key == Canvas.KEY_NUM6 || keyCode==Canvas.KEY_NUM6 )
	        {  
	        	pressButton(1,mkeySide[EXTRALINES-1]==KEY_RIGHT,false);
	        
				mHudConfirmationPosX		= mPosXInit+(mKeyWidth*3)+6;    
				mHudConfirmationPosY		= mPosYInit+(mKeysHeight>>1);
				doScroll					= true;
				if(mkeySide[EXTRALINES-1]==KEY_RIGHT)
				{
	        		registerParticle(mHudConfirmationPosX,mHudConfirmationPosY);
					return ANSWER_CORRECT;
				}
				else
					return ANSWER_WRONG;
        	}
     	}
      	return ANSWER_INVALID_KEY;
    }
    
    
    protected void updateGame( int timeElapsed )
    {
       mSpritesPool[BAR].logicUpdate(timeElapsed);
	// The scroll drains in REFERENCE_TIME steps of mKeysHeight/6 = 6 px, so a 41 px scroll needs 7
	// steps and the 1 px overshoot is clamped.
	if ( mScrollDown > 0 ) 
		{
			while ( mProcessedTime < mElapsedTime ) 
			{
				mScrollDown -= mKeysHeight / 6;
				mProcessedTime += REFERENCE_TIME;
			}
			if ( mScrollDown < 0 ) 
			{
				mScrollDown = 0;
			}
		}
	}
}
