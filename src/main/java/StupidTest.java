/*
 * A quiz mini-game on top of MiniGame that asks a random question, takes the answer from a number
 * key, and draws a question box with an optional picture, tiled background text or speech bubble.
 * initNextQuestion picks a question id not in the recent-history buffer and routes it to one of
 * three generators. The generator sets mControlType and mAnswer, fills the freshly created
 * mQuestionBox, and may load mImage and set the picture, bubble and background flags.
 * initNextQuestion then sizes and places the box below any image. isCorrectAnswer reads
 * mControlType and mAnswer to judge a key, and drawGame and updateGame render and animate the
 * shared state the generator left behind.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class StupidTest extends MiniGame
{
	// Type of input for the controls
	private static final int ST_CONTROL_TYPE_YESNO		= 0; // key 4 = yes, key 6 = no
	private static final int ST_CONTROL_TYPE_OPTION		= 1; // keys 1-3
	private static final int ST_CONTROL_TYPE_INPUT		= 2; // 0-9

	/**
	 * Speech-bubble animation indices; they must match the order of the ten resources loaded into
	 * mSpeechBubble in the constructor, since drawSpeechBubble selects pieces with
	 * setAnimation(index).
	 */
	private static final int SB_TOP_LEFT				= 0;
	private static final int SB_TOP_CENTER				= 1;
	private static final int SB_TOP_RIGHT				= 2;
	private static final int SB_LEFT_CENTER				= 3;
	private static final int SB_RIGHT_CENTER			= 4;
	private static final int SB_BOTTOM_LEFT				= 5;
	private static final int SB_BOTTOM_CENTER			= 6;
	private static final int SB_BOTTOM_RIGHT			= 7;
	private static final int SB_ARROW_LEFT				= 8;
	private static final int SB_ARROW_RIGHT				= 9;

	/**
	 * Thrown away and rebuilt on every question by initNextQuestion, so it is null only before the
	 * first question or after destroy.
	 */
	private MenuObject       mQuestionBox;
	private int              mQuestionBoxWidth;  // question box size, kept to re-place the box
	private int              mQuestionBoxHeight; // when the screen size changes
	private int              mControlType;       // type of control for the input
	/**
	 * For YESNO, 0 means key 4 (yes) and 1 means key 6 (no). For OPTION it is the 1-based position
	 * of the correct choice, and for INPUT it is the digit to type.
	 */
	private int              mAnswer;            // stores the answer
	private SpriteObject     mImage;             // stores the current image
	private boolean          mUseMultyImage;     // true if the image shows one frame of a multi-frame sprite
	private boolean          mAnimatedImage;     // true if the image is an animated sprite
	private int              mImageAreaHeight;   // height of the image area
	private String           mBackgroungText;    // background repeated text used for certain questions
	private SpriteObject     mSpeechBubble;      // speech bubble sprite
	private String           mSBText;            // text for the speech bubble
	private boolean          mDrawSB;            // true = draw the sb
	/**
	 * Not reset in initNextQuestion; only question 16 assigns it, so it keeps its last value
	 * between questions.
	 */
	private boolean          mLeftSB;            // whether we draw it to the left or to the right
	// indices for the templates
	private static final int ST_FIGURES[]                  = {177, 178, 179, 180, 181, 182, 183, 184, // text ids
		                                                       ResourceIDs.ANM_BEE, ResourceIDs.ANM_BIG_FLY, ResourceIDs.ANM_BIG_SPIDER, ResourceIDs.ANM_WHALE,       // matching image ids
		                                                       ResourceIDs.ANM_DOG, ResourceIDs.ANM_DUCK, ResourceIDs.ANM_TREE, ResourceIDs.ANM_FISH};
	private static final int ST_COUNTRY[]                  = {188, 190, 192, 189, 191, 193}; // text ids, paired by index with the second half
	private static final int ST_CATEGORIES_ANIMALS[]       = {200, 201, 202};                // category text ids
	private static final int ST_CATEGORIES_INSECTS[]       = {204, 205, 206};                // category text ids
	/**
	 * Row is the category index from rnd(3) and column is the animation frame shown. The ANI table
	 * has 7 columns for the 7 frames of the fish/mammal sprite, and the INS table 6 columns for
	 * the insect/arachnid frames.
	 */
	private static final int ST_RELATIONS_ANI[][]          = {{1, 2, 3, 3, 2, 1, 4},         // answer per category and frame
		                                                      {4, 3, 2, 1, 2, 3, 1},
		                                                      {5, 5, 5, 4, 4, 4, 5}};
	private static final int ST_RELATIONS_INS[][]          = {{3, 4, 1, 2, 3, 1},            // answer per category and frame
		                                                      {2, 1, 2, 2, 2, 4},
		                                                      {5, 5, 3, 4, 5, 5}};
	/**
	 * Row is the letter asked (W, A or O) and column is the frame of the ANM_W sprite; each value
	 * is how many of that letter the frame shows, the picture part of question 9's count.
	 */
	private static final int ST_CHARACTERS[][]             = {{3, 2, 2, 2},                   // w
		                                                      {0, 1, 1, 0},                   // a
		                                                      {0, 0, 0, 1}};                  // o
	/**
	 * The first half holds image ids and the second half side counts, so image i pairs with the
	 * count at i + 4. For example, index 0 pairs the cube with 6.
	 */
	private static final int ST_FIGURES_SIDES[]            = {ResourceIDs.ANM_CUBE, ResourceIDs.ANM_PYRAMID, ResourceIDs.ANM_PYRAMID_D8, ResourceIDs.ANM_ESCHER_FIGURE, // image ids
		                                                       6, 5, 8, 0};                    // number of sides

	// Class constructor
	public StupidTest( int totalTime, int totalQuestions )
	{
		// Base class constructor
		super();
		// The background must exist before initialize runs, and the buttons are created with three
		// animations each: normal, correct and wrong.
		mBackground       	= new SpriteObject( SpriteObject.loadAnimation( ResourceIDs.ANM_NOTEBOOK5 ), false );
		initialize( totalTime, totalQuestions );
		createButtons( SpriteObject.loadAnimations( new int[]{ResourceIDs.ANM_BUTTON_YES, ResourceIDs.ANM_BUTTON_YES_TRUE, ResourceIDs.ANM_BUTTON_YES_FALSE} ), SpriteObject.loadAnimations( new int[]{ResourceIDs.ANM_BUTTON_NO, ResourceIDs.ANM_BUTTON_NO_TRUE, ResourceIDs.ANM_BUTTON_NO_FALSE} ) );
		// The ten pieces are loaded in the SB_ constant order (corners, edges, then the two
		// arrows), which drawSpeechBubble relies on.
		mSpeechBubble = new SpriteObject( SpriteObject.loadAnimations( new int[]{ResourceIDs.SPR_TOP_LEFT, ResourceIDs.SPR_TOP_CENTER, ResourceIDs.SPR_TOP_RIGHT, ResourceIDs.SPR_LEFT_CENTER, ResourceIDs.SPR_RIGHT_CENTER, ResourceIDs.SPR_BOTTOM_LEFT, ResourceIDs.SPR_BOTTOM_CENTER, ResourceIDs.SPR_BOTTOM_RIGHT, ResourceIDs.SPR_ARROW_LEFT, ResourceIDs.SPR_ARROW_RIGHT} ), false );
		mDrawSB = false;
		mLeftSB = true;
		mQuestionBoxWidth  = 0;
		mQuestionBoxHeight = 0;
	}
	
	// Release resources
	public void destroy()
	{
		// Every slot up to mMaxItemCount is destroyed, not just the filled ones; an option
		// question fills at most five.
		super.destroy();
		// Clear the menu object and it's items
		if( mQuestionBox != null )
		{
			for( int i = 0; i < mQuestionBox.mMaxItemCount; i++ )
			{
				mQuestionBox.destroyItem( i );
			}
		}
		if( mSpeechBubble != null )
		{
			mSpeechBubble.freeResources();
		}
		if( mImage != null )
		{
			mImage.freeResources();
		}
		mQuestionBox = null;
	}

	// We adjust our buttons to the new screen size
	public void screenSizeChanged()
	{
		super.screenSizeChanged();
		// Default placement centers the stored box height in the canvas. With an image the box
		// sits flush with the canvas bottom instead, and with buttons it is raised by half a
		// button height to leave them room.
		int y = mCanvasY + (( mCanvasHeight - mQuestionBoxHeight ) >> 1 );
		// re-adjust the position of the question box
		if( mQuestionBox != null )
		{
			if( mImage != null )
			{
				y = mCanvasY + mCanvasHeight - mQuestionBoxHeight;
			}
			if( mDrawButtons )
			{
				y -= mButtons[0].getHeight() >> 1;
			}

			// The x uses the box's current width while the size reuses the width and height saved
			// in initNextQuestion, so the box keeps its preferred size after a resize.
			mQuestionBox.setBounds( mCanvasX + (( mCanvasWidth - mQuestionBox.getWidth() ) >> 1 ), y, mQuestionBoxWidth, mQuestionBoxHeight );
		}
		
	}
	
	// Business logic for each mini-game to check is the answer is correct
	protected boolean checkAnswer( int keyCode )
	{
		// Check if a correct/wrong answer animation is still playing.
		// If it is, just wait for it to stop.
		if( mHudConfirmationTicks > 0 )
		{
			// Rejecting input while mHudConfirmationTicks is positive stops a second key from
			// being judged during the correct/wrong feedback of the previous one.
			return false;
		}
		
		return true;
	}
	// Method for each mini-game to draw their objects
	protected void drawGame( Graphics g )
	{
		// draw the background text
		if( mBackgroungText != null )
		{
			// The tiling uses one font for both measuring and drawing, so the columns abut
			// exactly.
			int textW  = smFont.stringWidth( mBackgroungText );
			int textH  = smFont.getHeight();
			// Column count is rounded down, so only whole copies are drawn. For example, a
			// 176-pixel canvas and a 50-pixel string give 3 columns.
			int textXQ = ( mCanvasWidth ) / textW;
			// The extra row covers the part of the image area left after the whole rows; for
			// example, an area of 100 with 12-pixel lines gives 8 + 1 = 9 rows.
			int textYQ = ( mImageAreaHeight / textH ) + 1;
			
			// draw the pattern
			for( int ix = 0; ix < textXQ; ix++ )
			{
				for( int iy = 0; iy < textYQ; iy++ )
				{
					smFont.drawString( g, mBackgroungText, mCanvasX + ( ix * textW ), mCanvasY + ( iy * textH ), Graphics.LEFT | Graphics.TOP );
				}
			}
		}

		if( mImage != null )
		{
			int x = mCanvasX + (mCanvasWidth >> 1) ;
			// The image is centred horizontally, and its y is offset by the pivot so the sprite's
			// top edge lines up with the canvas top.
			int y = mCanvasY + mImage.getPivotY();
			if( mUseMultyImage )
			{
				// Single frames picked from multi-frame sprites (questions 6, 7 and 9) are drawn 6
				// pixels lower.
				y += 6;
			}
			mImage.draw( g, x, y );
		}
		
		if( mDrawSB )
		{
			// The bubble is centred a quarter of the way across the screen. When mLeftSB is true
			// it is mirrored to three quarters across, and its centre is 24 pixels above the
			// quarter-height line.
			int x = ( Toolkit.getScreenWidth() >> 2 );
			if( mLeftSB )
			{
				x = Toolkit.getScreenWidth() - x;
			}
			drawSpeechBubble( g, x, ( Toolkit.getScreenHeight() >> 2 ) - 24 );
		}
		
		// Draw Question Box
		if( mQuestionBox != null )
		{
			mQuestionBox.doDraw( g );
		}
	}
	
	// Method for each game to init next question
	protected void initNextQuestion()
	{
		// Set the question box size
		int boxWidth  = ( Toolkit.getScreenWidth()  * 100 ) / 100; 
		int boxHeight = Toolkit.getScreenHeight();
		int y = 0;
		// All per-question display flags are cleared first so that a generator only needs to set
		// the ones its question uses.
		mDrawButtons       = false;
		mUseMultyImage     = false;
		mAnimatedImage     = false;
		mBackgroungText    = null;
		mDrawSB            = false;
		mSBText            = null;
		
		// Destroy the question box
		if( mQuestionBox != null )
		{
			// The previous box's items are released before the reference is dropped, as in
			// destroy.
			for( int i = 0; i < mQuestionBox.mMaxItemCount; i++ )
			{
				mQuestionBox.destroyItem( i );
			}
			mQuestionBox = null;
		}
		
		// Recreate the menu box
		mQuestionBox = new MenuObject();

		// Configure the question box
		mQuestionBox.setScreen( 1, 5, 0 );
		// The speech-bubble look of the menu is turned off; StupidTest draws its own bubble
		// through drawSpeechBubble.
		mQuestionBox.setStyle( 5 );
		mQuestionBox.configSpeechBubble( false, false, false );
		
		mImageAreaHeight = 0;
		// The old picture is freed before generation because only some questions load a new one,
		// and drawGame draws mImage whenever it is non-null.
		if( mImage != null )
		{
			mImage.freeResources();
			mImage = null;
		}
		
		// Pick a random question that was not asked recently
		int questionId = 0;
		// The loop redraws until isPreviouslyAnswered returns false for the drawn id, so it ends
		// only when such an id comes up.
		while( isPreviouslyAnswered( questionId = rnd( 25 ) + 1 ) )
		{
			continue;
		}
		// mLastQuestions is a ring buffer: the index wraps with the modulo, so the oldest entry is
		// overwritten once the buffer is full.
		mLastQuestions[ mLastQuestionsIndex ] = questionId;
		mLastQuestionsIndex = ( mLastQuestionsIndex + 1 ) % mLastQuestions.length;
		// -------------------------------------------------------- generate the question body
		int titleTextId = 0;
		// Ids 6 to 10 become digit-input questions, ids 11 to 14 and 16 become yes/no questions,
		// and every other id (1 to 5, 15 and above 16) becomes a three-option question. The title
		// text follows the control type.
		if( ( questionId >= 6 && questionId != 15 ) && questionId < 17 )
		{
			// NUMERIC INPUT KEYPAD 0-9
			if( ( questionId <= 10 ) && ( questionId != 16 ) )
			{
				titleTextId = 173;
				generateQuestionInput( questionId );
			}// Y/N buttons
			else
			{
				titleTextId = 174;
				generateQuestionYesNo( questionId );
			}
		}// 1/2/3 options
		else
		{
			titleTextId = 175;
			generateQuestionOption( questionId );
		}

		// Generate the question/answers box title
		mQuestionBox.setTitleBar( " " + Toolkit.getText( titleTextId ), null, 0 );
		
		// adjust the size of the question box
		boxHeight = mQuestionBox.getPreferredHeight( boxWidth, boxHeight );
		// Center the menu horizontally and vertically within the game canvas
		y = mCanvasY + (( mCanvasHeight - boxHeight ) >> 1 );
		// With a picture, the box starts right under it, using the image height rather than the
		// generator's value, which is why mImageAreaHeight is overwritten here.
		if( mImage != null )
		{
			mImageAreaHeight = mImage.getHeight();
			// set the same y as for the image
			y = mCanvasY + mImageAreaHeight;
		}
		// check for out-of-bounds
		if( y + boxHeight > Toolkit.getScreenHeight() - Toolkit.getSoftKeyAreaHeight() )
		{
			// The box is clamped so its bottom stays above the soft-key area; for example, screen
			// 320, soft keys 20 and box 150 give at most y = 150.
			y = Toolkit.getScreenHeight() - Toolkit.getSoftKeyAreaHeight() - boxHeight ;
		}
		// recheck for out-of-bounds
		if( mDrawButtons &&  y + boxHeight + mButtons[0].getPivotY() > Toolkit.getScreenHeight() - Toolkit.getSoftKeyAreaHeight() )
		{
			// With yes/no buttons the clamp is repeated, also leaving the button pivot height
			// below the box.
			y = Toolkit.getScreenHeight() - Toolkit.getSoftKeyAreaHeight() - boxHeight  - mButtons[0].getPivotY();
		}
		// set the bounds
		mQuestionBox.setBounds( ( Toolkit.getScreenWidth() - boxWidth ) >> 1,
		                        y, boxWidth, boxHeight );
		
		// save the menubox original sizes..again.
		mQuestionBoxWidth  = boxWidth;
		// These saved sizes are what screenSizeChanged reuses when it re-places the box.
		mQuestionBoxHeight = boxHeight;
		if( mDrawButtons )
		{
			// Both buttons share a row centred half a pivot below the box's bottom edge.
			mButtonsPosition[2] = y + boxHeight + ( mButtons[0].getPivotY() / 2 );
			mButtonsPosition[3] = mButtonsPosition[2];
		}

		// The correct/wrong feedback and particles appear at the centre of the box; the yes/no
		// branch of isCorrectAnswer moves them off screen.
		mHudConfirmationPosX  = mCanvasX + ( mCanvasWidth  >> 1 );
		mHudConfirmationPosY  = y + ( boxHeight >> 1 );

	}
	// Logic to check the answer
	protected int isCorrectAnswer( int keyCode )
	{
		// Both the mapped game action and the raw key code are tested for yes/no, so either can
		// trigger an answer. Option and input questions check only the raw code.
		int KeyCodeInGame = Toolkit.getToolkitGameAction( keyCode );
                                    
		switch( mControlType )
		{
		case ST_CONTROL_TYPE_YESNO:
			// For yes/no, the HUD feedback is pushed off screen because the buttons show the
			// result through mButtonAnimation instead.
			mHudConfirmationPosY  = -100;
			mHudConfirmationPosX  = -100;
			// YES
			if( KeyCodeInGame == Canvas.KEY_NUM4 || keyCode == Canvas.KEY_NUM4 ) 
			{
				// The confirmation ticks set here are what make checkAnswer refuse further keys
				// until the feedback ends.
				mHudConfirmationTicks = 500; 
				mKeyPressed = KEYPRESSED_LEFT;
				// correct
				if( mAnswer == 0 ) 
				{
					mButtonAnimation = BUTTON_CORRECT_ANIMATION;
					return ANSWER_CORRECT; 
				}
				// wrong
				else 
				{
					mButtonAnimation = BUTTON_WRONG_ANIMATION;
					return ANSWER_WRONG;
				} 
			} 
			// NO
			else
			{
				if( KeyCodeInGame == Canvas.KEY_NUM6 || keyCode == Canvas.KEY_NUM6 )
				{
					mHudConfirmationTicks = 500; 
					mKeyPressed = KEYPRESSED_RIGHT;
					// correct
					if( mAnswer == 1 ) 
					{
						mButtonAnimation = BUTTON_CORRECT_ANIMATION;
						return ANSWER_CORRECT; 
					}
					// wrong
					else 
					{
						mButtonAnimation = BUTTON_WRONG_ANIMATION;
						return ANSWER_WRONG;
					} 
				}
			}
			break;
		case ST_CONTROL_TYPE_OPTION:
			// Only keys 1 to 3 count; any other key leaves the switch and yields
			// ANSWER_INVALID_KEY without starting the feedback.
			if( keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM3 )
			{
				mHudConfirmationTicks = 500; 
				// Subtracting KEY_NUM0 turns the key into its digit: KEY_NUM2 (50) minus 48 gives
				// 2, which matches mAnswer when choice 2 is correct.
				registerParticle( mHudConfirmationPosX, mHudConfirmationPosY );

				// correct
				// 49=KEY_NUM1 - 48 ==1 for choice 1
				if( mAnswer == ( keyCode - Canvas.KEY_NUM0 ) ) 
				{
					return ANSWER_CORRECT; 
				}
				// wrong
				else
				{
					return ANSWER_WRONG; 
				}
			}
			break;

		case ST_CONTROL_TYPE_INPUT:
			if( keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9 )
			{
				mHudConfirmationTicks = 500; 
				registerParticle( mHudConfirmationPosX, mHudConfirmationPosY );
				// The same digit conversion applies, so mAnswer must be 0 to 9 to be reachable;
				// KEY_NUM7 (55) minus 48 gives 7.
				if( mAnswer == ( keyCode  - Canvas.KEY_NUM0 ) ) 
				{
					return ANSWER_CORRECT; 
				}
				else
				{
					return ANSWER_WRONG; 
				}
			}
			break;
		}
		// Reached for yes/no keys other than 4 and 6, and for out-of-range digits in the other
		// modes.
		return ANSWER_INVALID_KEY;
	}
	// No tutorial answer for this game
	protected int isTutorialCorrectAnswer()
	{
		// This mini-game has no tutorial question, so it always reports an invalid key.
		return ANSWER_INVALID_KEY;
	}

	// Method for each mini-game to run the logic
	protected void updateGame( int timeElapsed )
	{
		if( mQuestionBox != null )
		{
			mQuestionBox.logicUpdate( timeElapsed );
		}
		// mAnimatedImage is only set together with a newly loaded mImage (questions 14 and 16),
		// and is cleared each question, so mImage is non-null here.
		if( mAnimatedImage )
		{
			mImage.logicUpdate( timeElapsed );
		}
		
	}
	/**
	 * Builds a bubble from tile pieces around the centre point (x, y): a top row, middle rows with
	 * a white fill, and a bottom row whose arrow tile points left or right according to mLeftSB.
	 * The text is then drawn centred inside it.
	 */
	private void drawSpeechBubble( Graphics g, int x, int y )
	{
		int lpw = 1;
		int lph = 1;
		int W   = mSpeechBubble.getWidth();
		int H   = mSpeechBubble.getHeight();
		// lw and lh are the bubble size in whole tiles, rounded down from the text size. For
		// example, a 70-pixel string with 8-pixel tiles gives lw = 8, and a 12-pixel font with
		// 8-pixel tiles gives lh = 1, raised below to 2.
		int lw  = smFont.stringWidth( mSBText ) / W;
		int lh  = smFont.getHeight() / H;
		// Minimum size
		if( lw < 3 )
		{
			lw = 3;
		}
		if( lh < 2 )
		{
			lh = 2;
		}
		// Calculate Position
		x  = x - ( ( lw * W ) >> 1 );
		y  = y - ( ( lh * H ) >> 1 );

		// Draw the top row
		mSpeechBubble.setAnimation( SB_TOP_LEFT, -1, false ); 
		mSpeechBubble.draw( g, x, y );
		mSpeechBubble.setAnimation( SB_TOP_CENTER,  -1, false );
		int i;
		// After this loop i equals lw - 1, the column where the right corner is drawn; with the
		// minimum lw of 3 there is exactly one centre tile.
		for( i = 1; i < ( lw - 1 ); i ++ )
		{
			mSpeechBubble.draw( g, x + ( i * W ), y );
		}
		mSpeechBubble.setAnimation( SB_TOP_RIGHT,  -1, false );
		mSpeechBubble.draw( g, x + ( i * W ), y );
		
		// Draw the middle
		int i2;
		// With lh = 2 no middle rows are drawn and i2 stays 1, so the bottom row sits directly
		// under the top row.
		for( i2 = 1; i2 < ( lh - 1 ); i2 ++ )
		{
			mSpeechBubble.setAnimation( SB_LEFT_CENTER, -1, false );
			mSpeechBubble.draw( g, x, y + ( i2 * H ) );
			g.setColor( 0xffffff );
			// The fill is set to white before each rectangle; it spans the lw - 2 inner columns
			// between the two edge pieces.
			g.fillRect( x + W, y + ( i2 * H ), W * ( lw - 2 ), H );
			mSpeechBubble.setAnimation( SB_RIGHT_CENTER, -1, false );
			mSpeechBubble.draw( g, x + ( ( lw - 1 ) * W ), y + ( i2 * H ) );
		}

		// Draw the bottom and the arrow
		mSpeechBubble.setAnimation( SB_BOTTOM_LEFT, -1, false );
		// The bottom row uses the row index left by the middle loop (i2 = lh - 1).
		mSpeechBubble.draw( g, x, y + ( i2 * H ) );
		int i3;
		for( i3 = 1; i3 < ( lw - 1 ); i3 ++ )
		{
			mSpeechBubble.setAnimation( SB_BOTTOM_CENTER, -1, false );
			mSpeechBubble.draw( g, x + ( i3 * W ), y + ( i2 * H ) );
			// The arrow is drawn over the first inner bottom tile for a left bubble or the last
			// inner one (lw - 2) for a right bubble. Afterwards the bottom-centre piece is
			// selected again for the remaining tiles.
			if( mLeftSB )
			{
				if( i3 == 1 )
				{
					mSpeechBubble.setAnimation( SB_ARROW_LEFT, -1, false );
					mSpeechBubble.draw( g, x + ( i3 * W ), y + ( i2 * H ) );
					mSpeechBubble.setAnimation( SB_BOTTOM_CENTER, -1, false );
				}
			}
			else
			{
				if( i3 == ( lw - 2 ) )
				{
					mSpeechBubble.setAnimation( SB_ARROW_RIGHT, -1, false );
					mSpeechBubble.draw( g, x + ( i3 * W ), y + ( i2 * H ) );
					mSpeechBubble.setAnimation( SB_BOTTOM_CENTER, -1, false );
				}
			}
		}
		mSpeechBubble.setAnimation( SB_BOTTOM_RIGHT, -1, false );
		mSpeechBubble.draw( g, x + ( i3 * W ), y + ( i2 * H ) );

		// Draw the string
		smFont.drawString( g, mSBText, x + ( ( ( lw * W ) - smFont.stringWidth( mSBText ) ) >> 1 ), y + ( ( ( lh * H ) - smFont.getHeight() ) >> 1 ), Graphics.LEFT | Graphics.TOP );
	}

	/**
	 * Builds a three-choice question: each case sets the question text, the correct value and two
	 * distractors, or fixed choices. Unless the case handles placement itself, the correct value
	 * is then put at a random position, and mAnswer holds that 1-based position.
	 */
	private void generateQuestionOption( int id )
	{
		String title = null;
		String question = "";
		int choiceVar1 = 0, choiceVar2 = 0, choiceVar3 = 0; // candidate answers
		int question_answer = 0, choice1Id = 0, choice2Id = 0, choice3Id = 0; // correct answer, shown choices
		// areCorrect true means the shuffle below places the choices. replaceImages true means the
		// choices come from choiceText1 to choiceText3 instead of text ids.
		boolean areCorrect = true, replaceImages = false; // shuffle the choices, use plain text choices
		String choiceText1 = "", choiceText2 = "", choiceText3 = ""; // plain text choices
		// One roll drives both the position of the correct answer and the order of the
		// distractors, as well as several per-case branches.
		int rnd = rnd( 300 ); // generic rnd
		boolean useText = true;
		mControlType = ST_CONTROL_TYPE_OPTION;
   
		// -------------------------------------------------------- generate the question body 
		switch( id )
		{
		case 18:
			// The choices are fixed, with the answer in slot 3, so the shuffle is skipped.
			areCorrect = false;
			question = Toolkit.getText( 232 );
			question_answer = 235; // id
			choice3Id  = 235; // id
			choiceVar2 = 233; // id
			choice1Id  = 233; // id
			choiceVar3 = 234; // id
			choice2Id  = 234; // id
			mAnswer    = 3;
			break;
		// Cases 19 and 21 to 26 only name the answer and two distractor text ids; the shared
		// shuffle places them.
		case 19:
			question = Toolkit.getText( 236 );
			question_answer = 239;
			choiceVar2 = 238;
			choiceVar3 = 237;
			break;
		case 21:
			question = Toolkit.getText( 250 );
			question_answer = 252;
			choiceVar2 = 251;
			choiceVar3 = 253;
			break;
		case 22:
			question = Toolkit.getText( 254 );
			question_answer = 255;
			choiceVar2 = 256;
			choiceVar3 = 257;
			break;
		case 23:
			question = Toolkit.getText( 258 );
			question_answer = 261;
			choiceVar2 = 259;
			choiceVar3 = 260;
			break;
		case 24:
			question = Toolkit.getText( 262 );
			question_answer = 265;
			choiceVar2 = 263;
			choiceVar3 = 264;
			break;
		case 25:
			question = Toolkit.getText( 266 );
			question_answer = 269;
			choiceVar2 = 267;
			choiceVar3 = 268;
			break;
		case 26:
			question = Toolkit.getText( 270 );
			question_answer = 273;
			choiceVar2 = 271;
			choiceVar3 = 272;
			break;
		case 1:
			mImageAreaHeight = ( mCanvasHeight * 75 ) / 100;
			question = Toolkit.getText( 176 );
			// generate 3 random different figures
			choiceVar1 = rnd( ST_FIGURES.length >> 1 ); // index of the correct figure
			// The first half of ST_FIGURES is text ids and the second half images, so the image
			// for text index k is at k + 8.
			question_answer = ST_FIGURES[ choiceVar1 ]; // its text id
			mImage = new SpriteObject( SpriteObject.loadAnimation( ST_FIGURES[ choiceVar1 + ( ST_FIGURES.length >> 1 ) ] ), false ); // init the image
			mImageAreaHeight = mImage.getHeight();
			// Distractors are redrawn until they differ from the answer and from each other.
			do
			{
				choiceVar2 = ST_FIGURES[ rnd( ST_FIGURES.length >> 1 ) ];
			}while( choiceVar2 == question_answer );
			do
			{
				choiceVar3 = ST_FIGURES[ rnd( ST_FIGURES.length >> 1 ) ];
			}while( choiceVar3 == question_answer || choiceVar3 == choiceVar2 );
			areCorrect = true;
			break;
		case 2:
			useText = false;
			// The answer is either the number of questions answered so far or 15 minus it. For
			// example, with 4 answered, one variant's answer is 4 with distractor 11, and the
			// other's answer is 11 with distractor 4.
			if( rnd( 100 ) < 50 )
			{
				question = Toolkit.getText( 185 );
				question_answer = mCorrectAnswers + mWrongAnswers;
				choiceVar2 = 15 - question_answer;
			}
			else
			{
				question = Toolkit.getText( 186 );
				choiceVar2 = mCorrectAnswers + mWrongAnswers;
				question_answer = 15 - choiceVar2;
			}
			// a random wrong answer
			choiceVar3 = rnd(1500) + ( rnd( 9 ) * 12 );
			// useText is false, so the three values are shown as numbers rather than looked up as
			// text ids.
			break;
		case 3:
			areCorrect         = false;
			question           = Toolkit.getText( 187 );
			question_answer    = 194;       // text id of the third choice
			choiceVar3         = choice3Id = 194;
			// A country from the first half is paired with its partner at the same index in the
			// second half. Both names fill the question, and the fixed third option (194) is
			// always the answer.
			choiceVar1         = ( rnd( ST_COUNTRY.length >> 1 ) );
			choiceVar2	   = ( choiceVar1 + ( ST_COUNTRY.length >> 1 ) ); // text
			choiceVar1         = choice1Id = ST_COUNTRY[ choiceVar1 ];
			choiceVar2	   = choice2Id = ST_COUNTRY[ choiceVar2 ];
			question           = Toolkit.replaceParameters( question, new String[]{ Toolkit.getText( choice1Id ), Toolkit.getText( choice2Id ) } );
			mAnswer            = 3;
			break;
		case 4:
			String alph	   = "";
			useText	           = false;
			areCorrect	   = true;
			int dx	           = 1;
			// The sequence starts at 1, or at 2 when the roll is at least 150. The step is +1
			// below 75, +2 from 75 to 224, and doubling from 225.
			if( rnd >= 150 )
			{
				dx = 2;
			}

			for( int i = 0; i < 4; i++ )
			{
				if( i > 0 )
				{
					alph = alph + ", ";
				}
				alph = alph + dx;
				// After four terms, dx holds the fifth value, which becomes the answer. For
				// example, roll 10 shows "1, 2, 3, 4 ..." with answer 5, and roll 250 shows "2, 4,
				// 8, 16 ..." with answer 32.
				if( rnd < 75 )
				{
					dx += 1;
				}
				else
				{
					if( rnd < 150 )
					{
						dx += 2;
					}
					else
					{
						if( rnd < 225 )
						{
							dx += 2;
						}
						else
						{
							dx *= 2;
						}
					}
				}
			}

			title           = alph + " ...";
			question	= Toolkit.getText( 195 );
			question_answer	= dx;

			// generate 3 numbers
			do
			{
				choiceVar2	 = 5 + rnd(5); // 5-9
			}while( choiceVar2 == dx );
			do
			{
				choiceVar3	 = 10 + rnd(22); // 10-31
			}while( choiceVar3 == question_answer || choiceVar3 == choiceVar2 );
			break;
		case 5:
			alph                 = "";
			useText	             = false;
			areCorrect	     =  true;
			// dx is a total from 20 upward and dx3 a part of it. The answer is either the part or
			// the remainder, and the other value is the first distractor.
			dx	             = 20 + rnd( 10 );
			int dx3	             = rnd( dx );
			if( rnd < 150 ) 
			{
				question	     = Toolkit.getText( 197 );
				question_answer	     = dx3;
				choiceVar2	     = dx - dx3;
			}
			else
			{
				question	     = Toolkit.getText( 198 );
				question_answer	     = dx - dx3;
				choiceVar2	     = dx3;
			}
			String num           = dx3 + "";
			num                  = Toolkit.replaceParameters( question, new String[]{ num } );
			// Two-stage templating: text 197 or 198 gets the part, and that result is inserted
			// with the total into template 196.
			question             = Toolkit.replaceParameters( Toolkit.getText( 196 ), new String[]{ dx + "", num } );
			title                = null;
	
			// generate 3 numbers
			do
			{
				choiceVar3	 = rnd( dx );
			}while( choiceVar3 == question_answer || choiceVar3 == choiceVar2 );

			break;
		case 15:
			replaceImages        = true;
			areCorrect	     = false;
			int dx2	             = 0;
			// dx picks which word of the question to reach and dx2 the 1-based letter within it;
			// the pair depends on which question text was chosen.
			if( rndBin() == true )
			{
				question             = Toolkit.getText( 220 );
				dx                   = 5;
				dx2                  = 3;
			}
			else
			{
				question             = Toolkit.getText( 221 );
				dx                   = 7;
				dx2                  = 2;
			}
			int i  = 0;
			String test = question;
			// Each pass drops the text up to and including the first space, so after dx - 1 passes
			// test starts at word dx. For example, dx = 5 skips four words.
			for( i=1; i<dx; i++ )
			{
				test = test.substring( test.indexOf( " " ) + 1 );
				test.trim();
			}
			String b1 = "";
			String b2 = "";
			String b3 = "";
			// The correct letter goes to slot 1, 2 or 3 by roll band. The other two slots get
			// single characters taken from the question text near its start and from offset 11
			// onward.
			if( rnd < 100 ) 
			{
				b1 = test.substring( dx2 - 1, dx2 );
				mAnswer = 1;
				choiceVar3 = rnd( 4 );
				b2 = question.substring( choiceVar3, choiceVar3 + 1 );
				choiceVar3 = rnd( 5 ) + 11;
				b3 = question.substring( choiceVar3, choiceVar3 + 1 );
			}
			else
			{
				if( rnd < 200 ) 
				{
					b2 = test.substring( dx2 - 1, dx2 );
					mAnswer = 2;
					choiceVar3 = rnd( 4 );
					b1 = question.substring( choiceVar3, choiceVar3 + 1 );
					choiceVar3 = rnd( 5 ) + 11;
					b3 = question.substring( choiceVar3, choiceVar3 + 1 );
				}
				else
				{
					b3 = test.substring( dx2 - 1, dx2 );
					mAnswer = 3;
					choiceVar3 = rnd( 4 );
					b1 = question.substring( choiceVar3, choiceVar3 + 1 );
					choiceVar3 = rnd( 5 ) + 11;
					b2 = question.substring( choiceVar3, choiceVar3 + 1 );
				}
			}
			choiceText1 = b1;
			choiceText2 = b2;
			choiceText3 = b3;
			break;
		case 17:
			areCorrect = true;
			question = Toolkit.getText( 225 );
			int nameId = 0;
			// Each name id maps to one answer (226 to 229, 227 to 230, 228 to 231), and the other
			// two ids become the distractors.
			if( rnd < 100 ) 
			{
			   nameId = 226;
			   question_answer = 229;
			   choiceVar2   = 230;
			   choiceVar3   = 231;
			}
			else
			{
				if( rnd < 200 )
				{
					nameId = 227;
					question_answer = 230;
					choiceVar2   = 229;
					choiceVar3   = 231;
				}
				else
				{
					nameId = 228;
					question_answer = 231;
					choiceVar2   = 230;
					choiceVar3   = 229;
				}
			}
			question = Toolkit.replaceParameters( question, new String[]{ Toolkit.getText( nameId ) } );
			break;
		case 20:
			areCorrect = true;
			question = Toolkit.getText( 240 );
			int letter = 0;
			if( ( rndBin() == true ) )
			{
				letter = 244;
			}
			else
			{
				letter = 245;
			}
			String b1M = null;
			// Only element text 241 has an answer that depends on the chosen letter; 242 and 243
			// always map to 247 and 248.
			if( rnd < 100 ) 
			{
				b1M = Toolkit.getText( 241 );
				if( letter == 244 )
				{
					question_answer = 249;
					choiceVar2 = 246;
					choiceVar3 = 248;
				}
				else
				{
					question_answer = 246;
					choiceVar2 = 247;
					choiceVar3 = 248;
				}
			}
			else
			{
				if( rnd < 200 )
				{
					b1M = Toolkit.getText( 242 );
					question_answer = 247;
					choiceVar2 = 246;
					choiceVar3 = 248;
				}
				else
				{
					b1M = Toolkit.getText( 243 );
					question_answer = 248;
					choiceVar2 = 247;
					choiceVar3 = 246;
				}
			}
			// add the element type and letter
			question = Toolkit.replaceParameters( question, new String[]{ b1M, Toolkit.getText( letter ) } );
			break;
		}

		// PLACE THE 3 ANSWERS -- RANDOM CORRECT
		if( !replaceImages && areCorrect )
		{
			// Rolls below 100 put the answer in slot 1, rolls from 100 to 199 in slot 2, and the
			// rest in slot 3. For example, roll 120 gives slot 2, and since it is below 150 the
			// first distractor goes to slot 1.
			if( rnd < 100 ) 
			{
				choice1Id = question_answer;
				mAnswer = 1;
				if( rnd < 50 ) 
				{
					choice2Id = choiceVar2;
					choice3Id = choiceVar3;
				}
				else
				{
					choice3Id = choiceVar2;
					choice2Id = choiceVar3;
				}
			}
			else
			{
				if( rnd < 200 ) 
				{
					choice2Id = question_answer;
					mAnswer   = 2;
					if( rnd < 150 )
					{
						choice1Id = choiceVar2;
						choice3Id = choiceVar3;
					}
					else
					{
						choice3Id = choiceVar2;
						choice1Id = choiceVar3;
					}
				}
				else
				{
					choice3Id = question_answer;
					mAnswer   = 3;
					if( rnd < 250 )
					{
						choice2Id = choiceVar2;
						choice1Id = choiceVar3;
					}
					else
					{
						choice1Id = choiceVar2;
						choice2Id = choiceVar3;
					}
				}
			}
		}
		// Any question that set an image area is normalized to half the canvas height;
		// initNextQuestion later replaces it with the image height when there is an image.
		if( mImageAreaHeight > 0 )
		{
			mImageAreaHeight = mCanvasHeight >> 1;
		}

		// FILL THE QUESTION_BOX
		int i = 0;
		// The optional title takes item 0 and shifts the question and choices down one slot.
		if( title != null )
		{
			mQuestionBox.setItem( i++, 1, title, null, 0 );
		}
		mQuestionBox.setItem( i++, 1, question, null, 0 );
	  
		String s1, s2, s3;
		if( replaceImages )
		{
			s1 = "   1: " + choiceText1;
			s2 = "   2: " + choiceText2;
			s3 = "   3: " + choiceText3;
		}   
		else
		{
			// With useText false the stored value is a number to print, not a text id.
			s1 = "   1: " +  ( useText ? Toolkit.getText( choice1Id ) : "" + choice1Id );
			s2 = "   2: " + ( useText ? Toolkit.getText( choice2Id ) : "" + choice2Id );
			s3 = "   3: " + ( useText ? Toolkit.getText( choice3Id ) : "" + choice3Id );
		}

		mQuestionBox.setItem( i++, 1, s1, null, 0 );
		mQuestionBox.setItem( i++, 1, s2, null, 0 );
		mQuestionBox.setItem( i, 1, s3, null, 0 );
	}
	/**
	 * Builds a digit-input question; each case sets the text, the digit in mAnswer and possibly a
	 * picture frame.
	 */
	private void generateQuestionInput( int id )
	{
		String question = "";
		int data0 = 0, data1 = 0; // picked, param
		int rnd = rnd( 300 ); // random
		mControlType = ST_CONTROL_TYPE_INPUT;
   
		// -------------------------------------------------------- generate the question body
		switch( id )
		{
		case 9:
			mImageAreaHeight = ( mCanvasHeight * 75 ) / 100;
			mUseMultyImage   = true;
			String c1 = null;
			String c2 = null;
			int per = rnd( 4 );  
			// The roll chooses the letter, and per chooses the picture frame whose letter count is
			// read from ST_CHARACTERS.
			if( rnd < 100 )
			{
				c1 = "W";
				c2 = "w";
				mAnswer = ST_CHARACTERS[ 0 ][ per ];
			}
			else
			{
				if( rnd < 200 )
				{
					c1 = "A";
					c2 = "a";                 
					mAnswer = ST_CHARACTERS[ 1 ][ per ];
				}
				else
				{
					c1 = "O";
					c2 = "o";
					mAnswer = ST_CHARACTERS[ 2 ][ per ];
				}
			}
			mImage = new SpriteObject( SpriteObject.loadAnimation( ResourceIDs.ANM_W ), false );
			mImage.setAnimationFrame( per );
			question = Toolkit.replaceParameters(  Toolkit.getText( 210 ), new String[]{ c1 } ); 
			// The count also includes matches of the letter in the question text itself and in
			// text 173, which initNextQuestion shows as the title for input questions.
			mAnswer += coutChars( c1, c2, question );
			mAnswer += coutChars( c1, c2, Toolkit.getText( 173 ) );
			break;
		case 8:
			int rn = 2 + rnd( 2 ); // 2 or 3
			int tid = 0;
			if( rnd < 150 )
			{
			 tid = 208;
			 mAnswer = rn - 1;
			}
			else
			{
			 tid = 209;
			 // For rn = 3, text 208 gives 2 and text 209 gives 4; for rn = 2 they give 1 and 2.
			 mAnswer = ( rn << 1 ) - 2;
			}
			question = Toolkit.replaceParameters( Toolkit.getText( 207 ), new String[]{ Toolkit.getText( tid ), rn + "" } );
			break;
		case 6:
			mImageAreaHeight = (( mCanvasHeight * 75 ) / 100 );
			mUseMultyImage   = true;
			// The category index picks the row, and the frame both selects the sprite frame and
			// picks the column of ST_RELATIONS_ANI.
			int idx = rnd( 3 );
			data0 = rnd( 7 );
			mAnswer = ST_RELATIONS_ANI[idx][data0];
			mImage = new SpriteObject( SpriteObject.loadAnimation( ResourceIDs.ANM_FISH_OR_MAMMAL ), false );
			mImage.setAnimationFrame( data0 );
			question = Toolkit.replaceParameters( Toolkit.getText( 199 ), new String[]{ Toolkit.getText( ST_CATEGORIES_ANIMALS[idx] )} );
			break;
		case 10:
			mImageAreaHeight = ( mCanvasHeight * 75 ) / 100;
			data0 = rnd( ST_FIGURES_SIDES.length >> 1 );
			// The side count sits half the table further on than the image id picked by the same
			// index.
			mAnswer = ST_FIGURES_SIDES[ data0 + ( ST_FIGURES_SIDES.length >> 1 ) ];
			mImage = new SpriteObject( SpriteObject.loadAnimation( ST_FIGURES_SIDES[ data0 ] ), false );
			question = Toolkit.getText( 211 );
			break;
		case 7:
			mImageAreaHeight = ( mCanvasHeight * 75 ) / 100;
			mUseMultyImage   = true;
			// This works like case 6, but with the insect table, 6 frames and the insect sprite.
			int idx2 = rnd( 3 );
			data0 = rnd( 6 );
			mAnswer = ST_RELATIONS_INS[idx2][data0];
			mImage = new SpriteObject( SpriteObject.loadAnimation( ResourceIDs.ANM_INSECT_OR_ARACNID ), false );
			mImage.setAnimationFrame( data0 );
			question = Toolkit.replaceParameters( Toolkit.getText( 203 ), new String[]{ Toolkit.getText( ST_CATEGORIES_INSECTS[idx2] )} );
			break;
		}
		mQuestionBox.setItem( 0, 1, question, null, 0 );
	}
	/**
	 * Builds a yes/no question answered with the buttons: mAnswer 0 expects key 4 (yes) and 1
	 * expects key 6 (no).
	 */
	private void generateQuestionYesNo( int id )
	{
		String question = "";
		int data0 = 0, data1 = 0; // picked, param
		int rnd = rnd( 300 ); // random
		mControlType = ST_CONTROL_TYPE_YESNO;
		mDrawButtons = true;
   
		// -------------------------------------------------------- generate the question body
		switch( id )
		{
		case 11:
			// This question always expects the no key.
			mAnswer = 1;
			question = Toolkit.getText( 212 );
			break;
			
		case 12:
			data0 = rnd( 3 );
			String tmp = "";
			int tid = 0;
			if( rnd < 150 )
			{
				tid = 215;
				// data0 copies of text 214 are prepended. With 215 an odd count means yes, and
				// with 216 an even count means yes. For example, data0 = 2 with 216 gives yes.
				if( ( data0 + 1 ) % 2 == 0 )
				{
					mAnswer = 0;
				}
				else
				{
					mAnswer = 1;
				}
			}
			else
			{
				tid = 216;
				if( ( data0 + 1 ) % 2 == 0 )
				{
					mAnswer = 1;
				}
				else
				{
					mAnswer = 0;
				}
			}
			for( int i = 0; i < data0; i++ )
			{
				tmp = tmp + Toolkit.getText( 214 ) + " ";
			}
			question = Toolkit.replaceParameters( Toolkit.getText( 213 ), new String[]{ tmp, Toolkit.getText( tid ) } );
			break;
			
		case 13:
			mImageAreaHeight = ( mCanvasHeight * 75 ) / 100;
			data0 = rnd( ST_FIGURES.length >> 1 );
			data1 = rnd( ST_FIGURES.length >> 1 );
			mImage = new SpriteObject( SpriteObject.loadAnimation( ST_FIGURES[ ( ST_FIGURES.length >> 1 ) + data1 ]  ), false );
			// The name comes from index data0 and the picture from index data1, so yes is correct
			// only when they match.
			if( data0 == data1 )
			{
				mAnswer = 0;
			}
			else
			{
				mAnswer = 1;
			}
			question = Toolkit.replaceParameters( Toolkit.getText( 217 ), new String[]{ Toolkit.getText( ST_FIGURES[ data0 ] ) } ); 
			break;
			
		case 14:
			mImageAreaHeight = ( mCanvasHeight * 75 ) / 100;
			data0 = 0;
			data1 = 0;
			mUseMultyImage   = false;
			mAnimatedImage   = true;
			// The background text and the image are chosen together. Text 223 pairs with ACID_NO
			// and makes yes the first mapping, and text 224 pairs with ACID_YES and flips it.
			if( rndBin() == true )
			{
				mBackgroungText = Toolkit.getText( 223 ) + " ";
				data0 = 0; // button Y 
				data1 = 1; // button N
				mImage = new SpriteObject( SpriteObject.loadAnimation( ResourceIDs.ANM_ACID_NO ), true );
			}
			else
			{
				mBackgroungText = Toolkit.getText( 224 ) + " ";
				data0 = 1; // button Y 
				data1 = 0; // button N
				mImage = new SpriteObject( SpriteObject.loadAnimation( ResourceIDs.ANM_ACID_YES ), true );
			}
			// Question 218 asks for the first mapping and 219 for the second, so mAnswer takes
			// data0 or data1 accordingly.
			if( rnd < 150 )
			{
				mAnswer = data0;
				tid = 218;
			}
			else
			{
				mAnswer = data1;
				tid = 219;
			}
			question = Toolkit.getText( tid );
			break;
			
		case 16:
			mImageAreaHeight = ( mCanvasHeight * 75 ) / 100;
			mUseMultyImage   = false;
			mDrawSB      = true;
			mImage = new SpriteObject( SpriteObject.loadAnimation( ResourceIDs.ANM_ACID_YES ), true );
			tid = 0;
			data0 = 0; // button Y 
			data1 = 1; // button N
			// Bubble text 223 expects no and starts on the right; text 224 expects yes and starts
			// on the left. For rolls below 60 the side is then swapped, while the answer is
			// unchanged.
			if( rndBin() == true )
			{
				tid = 223;
				mAnswer = data1;
				mLeftSB = false;
			}
			else
			{
				tid = 224;
				mAnswer = data0;
				mLeftSB = true;
			}
			if( rnd < 60 )
			{
				mLeftSB = !mLeftSB;
			}
			mSBText = Toolkit.getText( tid );
			question = Toolkit.getText( 222 );
			break;
		}
		// As in the option generator, a set image area is normalized to half the canvas before
		// initNextQuestion applies the image height.
		if( mImageAreaHeight > 0 )
		{
			mImageAreaHeight = mCanvasHeight >> 1;
		}
		mQuestionBox.setItem( 0, 1, question, null, 0 );
	}

	// counts the chars which are in the string
	private int coutChars( String upper, String lower, String str )
	{
		int res = 0;
		// Each pass tests the first character against both case forms and then drops it, so an
		// empty string gives 0. For example, "Wow" with W/w gives 2.
		while( str.length() > 0 )
		{
			if( str.substring( 0,1 ).compareTo( upper ) == 0 || str.substring( 0,1 ).compareTo( lower ) == 0 )
			{
				res ++;
			}
			str = str.substring( 1 );
		}
		return res;
	}

}
