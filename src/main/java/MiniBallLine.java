/*
 * Runs a timing minigame: a ladybug flies in from the left on a straight line aimed at a red
 * vertical bar drawn over a bush, and the player presses 5 while the ladybug is over the bar.
 * Positions are kept in fixed point with 8 fractional bits and advanced in fixed REFERENCE_TIME
 * steps by updateGame. initilizeGame derives the bar from the bush sprite's collision box once,
 * and initNextQuestion sets a new start height, speed and bar width each question. Pressing 5, or
 * reaching the box's right edge, switches the ladybug to its unhide animation and starts a
 * 500-tick confirmation, which checkAnswer waits out.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MiniBallLine extends MiniGame
{
    /**
     * Indexes into mSpritesPool; LADYBUG and LADYBUG_UNHIDE are also the values that mBugAnimation
     * takes.
     */
    private static final int LADYBUG           = 0;
    private static final int LADYBUG_UNHIDE    = 1;
    private static final int BACKGROUND        = 2;
    
    /**
     * Minimum bar width, in pixels.
     */
    private static final int BALL_SIZE                  = 12;
    private static final int BLACK_QUAD_PERCENTAGE      = 75;
    
    private int mBallSize;
    private int mBallSizeInit;
    private int mBallWorldX; // in fixed point
    private int mBallWorldY; // in fixed point
    private int mBallScreenX;
    private int mBallScreenY;
    
    private int mReferencePointX; // in fixed point
    private int mReferencePointY; // in fixed point

    private int mBallSpeedX; // in fixed point
    private int mBallSpeedY; // in fixed point
    private int mBallColor;
    private int mBugAnimation;
    
    private int mQuadX;
    private int mQuadY;
    private int mQuadWidth;
    private int mQuadHeight;
    
    private int mLineWidth;
    private int mLinePosX;    
    
    /**
     * Whether the ladybug is drawn at all; it is static, so every instance shares it.
     */
    private static boolean smShowBall;   
    
    // Constructor 
    public MiniBallLine(int pTotalTime, int pTotalQuestions)
    {
        mBackground = new SpriteObject (SpriteObject.loadAnimation(ResourceIDs.ANM_NOTEBOOK6), false);
        initialize(pTotalTime, pTotalQuestions);
        
        initilizeGame();
        
        createButtons(SpriteObject.loadAnimations(new int[] {ResourceIDs.ANM_BUTTON_LADYFLY, ResourceIDs.ANM_BUTTON_PUNCH}), 
                      null);
        mTutorialMaxWaitTicks = 0;
    }
    
    private void initilizeGame()
    {
        mSpritesPool = new SpriteObject[3];
        mSpritesPool[LADYBUG]       = new SpriteObject (SpriteObject.loadAnimation(ResourceIDs.ANM_BUG_RIGHT), true);
        mSpritesPool[LADYBUG_UNHIDE]= new SpriteObject (SpriteObject.loadAnimation(ResourceIDs.ANM_BUG_RIGHT_UNHIDE), false);
        mSpritesPool[BACKGROUND]    = new SpriteObject (SpriteObject.loadAnimation(ResourceIDs.ANM_BUSH), true);
     
        // The bar is half as wide as the ladybug sprite but no narrower than BALL_SIZE; e.g. a
        // 30-pixel sprite gives 15 and a 20-pixel sprite gives 12.
        mBallSize = mSpritesPool[LADYBUG].getWidth();
        
        mLineWidth = mBallSize / 2;
        if ( mLineWidth < BALL_SIZE)
            mLineWidth = BALL_SIZE;
        
        //--- Calculate color quad position and size of background -----------
        short[] currentAnimationData = mSpritesPool[BACKGROUND].getCurrentAnimationData();
        int collisionBoxes = mSpritesPool[BACKGROUND].getCollisionBoxes();
        
        collisionBoxes += 2; //skip first integer(collision box count)
        
        // The box offsets are relative to the anchor where drawGame draws the bush (canvas centre
        // shifted right by mBallSize/3), so adding that anchor gives screen coordinates. The y
        // anchor leaves out the upward shift, which drawGame applies when filling the bar.
        mQuadX = currentAnimationData[collisionBoxes++] + mCanvasX + mCanvasWidth/2 + mBallSize/3;
        mQuadY = currentAnimationData[collisionBoxes++] + mCanvasY + mCanvasHeight/2;
        
        mQuadWidth      = currentAnimationData[collisionBoxes++];
        mQuadHeight     = currentAnimationData[collisionBoxes++];
        
        // Keeps the unnarrowed bar width; initNextQuestion narrows it by difficulty each question.
        mBallSizeInit = mLineWidth;
        // Centres the bar in the box; e.g. a 40-pixel box and a 12-pixel bar put the bar 14 pixels
        // in.
        mLinePosX = mQuadX + (mQuadWidth - mLineWidth) / 2;
            
        
        //--- Calculate reference point ( line position, canvas vertical center) -----
        mReferencePointX = mLinePosX << 8;
        mReferencePointY = (mCanvasY + (mCanvasHeight/2)) << 8;
    }
    
    public void updateGame(int pTime)
    {
        // Fixed-step integration: one speed step per REFERENCE_TIME of elapsed time not yet
        // processed, so the flight speed does not depend on frame rate.
        while(mProcessedTime < mElapsedTime)
        {
            mBallWorldX += mBallSpeedX;
            mBallWorldY += mBallSpeedY;
            
            mProcessedTime += REFERENCE_TIME;
        }        
 
        mBallScreenX = mBallWorldX >> 8;
        mBallScreenY = mBallWorldY >> 8;
        
        mHudConfirmationPosX = mBallScreenX;
        mHudConfirmationPosY = mBallScreenY;
        
        // Equivalent to the ladybug's x reaching the box's right edge; the ladybug got past, so
        // the round is forced to fail.
        if (mBallScreenX + mLineWidth >= mQuadX + mQuadWidth + mLineWidth)
        {
            mBugAnimation = LADYBUG_UNHIDE;
            mHudConfirmationTicks = 500;
            mForceFailure = true;
        }
        // If the ball is behind the background, change to a ball that is hidden
        if(mBallScreenX > mQuadX) 
        {
            // Past the box's left edge, the ladybug is behind the bush: it is hidden unless
            // already unhidden, and the bush animates in its place.
            smShowBall = mBugAnimation == LADYBUG_UNHIDE;
            mSpritesPool[BACKGROUND].logicUpdate(pTime);
        }
        else 
            mSpritesPool[LADYBUG].logicUpdate(pTime);
    }
    
    protected boolean checkAnswer (int pTime)
    {
        // Both showResult and the escape check in updateGame set the ticks to 500; the question
        // ends once they are at or below zero.
        return (mHudConfirmationTicks <= 0);
    }
    
    public void drawGame(Graphics pG)
    {
        pG.setClip(mCanvasX, mCanvasY, mCanvasWidth, mCanvasHeight);
        
        // Drawn before the bush so the bush covers it; an unhidden ladybug is drawn again after
        // the bar so it shows on top.
        if (smShowBall)
            mSpritesPool[mBugAnimation].draw (pG, mBallScreenX, mBallScreenY);
        
        // This anchor must match the one used for the box offsets in initilizeGame.
        mSpritesPool[BACKGROUND].draw (pG, mCanvasX +mCanvasWidth/2 + mBallSize/3, mCanvasY + mCanvasHeight/2 - mBallSize/3);
        
        pG.setColor(0xFF0000);
        pG.fillRect(mLinePosX, mQuadY - mBallSize/3, mLineWidth, mQuadHeight);
        
        if (smShowBall && mBugAnimation == LADYBUG_UNHIDE)
            mSpritesPool[mBugAnimation].draw (pG, mBallScreenX, mBallScreenY);
    }
    
    protected void initNextQuestion()
    {
        smShowBall = true;
        // Starts at screen x 0, at a random height inside the canvas.
        mBallScreenX = 0;
        mBallScreenY = rnd(mCanvasHeight)+mCanvasY;     
   
        mBallWorldX = mBallScreenX << 8;
        mBallWorldY = mBallScreenY << 8;
        
        // Speed is pixels per step times 256: (rnd(50)+250+25*difficulty) hundredths of a pixel,
        // scaled by canvas width over 129. For example, difficulty 0, rnd 0 and width 129 give
        // 250<<8 = 64000, /100 = 640, i.e. 2.5 pixels per step.
        int speedOffset = 25 * mDifficulty;
        mBallSpeedX = (rnd (50) + 250 + speedOffset) << 8 ;
        mBallSpeedX /= 100;
        mBallSpeedX = mBallSpeedX * mCanvasWidth /129;
        
        // Kept at 1 or more so the ladybug keeps moving right.
        if(mBallSpeedX <= 0) 
            mBallSpeedX = 1;
        
        // The vertical speed keeps the slope toward the reference point (the bar's left edge at
        // canvas middle height), so the ladybug reaches that height as it reaches the bar's x.
        int deltaX = mReferencePointX - mBallWorldX;
        int deltaY = mReferencePointY - mBallWorldY;
        
        if(deltaY == 0) 
            mBallSpeedY = 0;
        else
            mBallSpeedY = mBallSpeedX * deltaY/deltaX;
        
        mBugAnimation = LADYBUG;
        
        // The bar narrows by one pixel per difficulty level, e.g. 12 at difficulty 2 becomes 10.
        mLineWidth = mBallSizeInit - mDifficulty;
    }
            
    protected int isCorrectAnswer(int pressedButton)
    {
        int answer = 0;
        // Only key 5 counts, and only once the ladybug has moved right of the canvas's left edge.
        if((Toolkit.getToolkitGameAction(pressedButton) == Canvas.KEY_NUM5||pressedButton == Canvas.KEY_NUM5) && mBallScreenX > mCanvasX)
        {
            showResult();
            
            // A hit when the ladybug's span, from x minus its pivot to that plus mBallSize,
            // overlaps the bar. For example, with pivot 10, size 20 and a bar at 100 of width 12,
            // x 95 spans 85..105 and hits, while x 80 spans 70..90 and misses.
            boolean correct = (mBallScreenX + mBallSize - mSpritesPool[LADYBUG].getPivotX() >= mLinePosX) &&
                              (mBallScreenX - mSpritesPool[LADYBUG].getPivotX() < mLinePosX + mLineWidth);
            pressButton(0, correct, false);
            
            if(correct)
            {
                registerParticle(mHudConfirmationPosX, mHudConfirmationPosY, true);
                return ANSWER_CORRECT;
            }
            return ANSWER_WRONG;
        }

        // The remaining actions are discarded     
        return ANSWER_INVALID_KEY;
    }
    
    private void showResult()
    {
       // Reveals the ladybug for 500 ticks whatever the outcome.
       mHudConfirmationTicks = 500;
       mBugAnimation = LADYBUG_UNHIDE;
       smShowBall = true;
    }
}
