import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Player predicts whether the falling star hits the clouds; the star's exit from the screen
 * settles the answer.
 */
public class MiniStars extends MiniGame
{
	//Sprites
	static final int SPRITE_BACKGROUND = 0;
	static final int SPRITE_CLOUD_BACKGROUND = 1;
	static final int SPRITE_CLOUD = 2;
  static final int SPRITE_BIGCLOUD = 3;
	static final int SPRITE_STAR = 4;
	static final int SPRITE_SMOKE = 5;
	static final int NUM_SPRITES = 6;

	//Max sprite number used for stars and clouds
	static final int MAX_STARS = 3;
	static final int MAX_CLOUDS = 3;
  static final int MAX_TRACES = 15;
  
	//Stars moving properties
	int starX[] = new int[MAX_STARS];
	int starY[] = new int[MAX_STARS];
	int starSX[] = new int[MAX_STARS];
	int starSY[] = new int[MAX_STARS];
  /**
   * Trace slot 0 is the newest position; an x of 0 marks an empty slot.
   */
  int traceX[][] = new int[MAX_STARS][MAX_TRACES];
  int traceY[][] = new int[MAX_STARS][MAX_TRACES];
  int starCollisionX[] = new int[MAX_STARS];

	//Cloud list
	int cloudX[] = new int[MAX_CLOUDS];
	int cloudY[] = new int[MAX_CLOUDS];

	//Constants for the mechanism
	int numStars = 1;
	int numClouds = 3;

	//Mechanism status
	static final int STATUS_SAMPLE = 1;
	static final int STATUS_SHOW = 2;
	static final int STATUS_HOLD = -1;
	int status;

  //Position updating
	int traceTimer;

  //Answers
	boolean willHitUser;
	boolean willHitPrediction;
  boolean fakeKeyPress;

  //Collision matrices
  int mColX[] = new int[MAX_STARS];
	int mColY[] = new int[MAX_STARS];
	int mColWidth[] = new int[MAX_STARS];
	int mColHeight[] = new int[MAX_STARS];

  //Collision indexes
  static final int COL_STAR = 0;
  static final int COL_CLOUD = 1;


  public MiniStars(int totalTime, int totalQuestions)
  {
    //Load graphics
    mBackground = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NOTEBOOK13), false);
    initialize(totalTime, totalQuestions);

    //Create the two buttons
    createButtons(SpriteObject.loadAnimations(new int[]{ResourceIDs.ANM_BUTTON_YES, ResourceIDs.ANM_BUTTON_YES_TRUE, ResourceIDs.ANM_BUTTON_YES_FALSE}),
				SpriteObject.loadAnimations(new int[]{ResourceIDs.ANM_BUTTON_NO, ResourceIDs.ANM_BUTTON_NO_TRUE, ResourceIDs.ANM_BUTTON_NO_FALSE}));

    //Load the sprites
    mSpritesPool = new SpriteObject[NUM_SPRITES];
    mSpritesPool[SPRITE_BACKGROUND] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_FALLING_STARS_BOXES), true);
    mSpritesPool[SPRITE_CLOUD_BACKGROUND] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_CLOUDS_BACKGROUND), true);
    mSpritesPool[SPRITE_CLOUD] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_CLOUD), true);
    mSpritesPool[SPRITE_BIGCLOUD] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_BIG_CLOUD), true);
    mSpritesPool[SPRITE_STAR] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_STAR), true);
    mSpritesPool[SPRITE_SMOKE] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_SMOKE), false);

    //Store physics information
    mSpritesPool[SPRITE_STAR].setAnimationFrame(0);
    short rawData[] = mSpritesPool[SPRITE_STAR].getCurrentAnimationData();
    int collisionAreas = mSpritesPool[SPRITE_STAR].getCollisionBoxes();
    int accum = 2;
    // Collision data is read from entries 2..5: x, y, width, height.
    mColX[COL_STAR] = rawData[collisionAreas + accum++];
    mColY[COL_STAR] = rawData[collisionAreas + accum++];
    mColWidth[COL_STAR] = rawData[collisionAreas + accum++];
    mColHeight[COL_STAR] = rawData[collisionAreas + accum++];
    
    mSpritesPool[SPRITE_CLOUD].setAnimationFrame(0);
    rawData = mSpritesPool[SPRITE_CLOUD].getCurrentAnimationData();
    collisionAreas = mSpritesPool[SPRITE_CLOUD].getCollisionBoxes();
    accum = 2;
    mColX[COL_CLOUD] = rawData[collisionAreas + accum++];
    mColY[COL_CLOUD] = rawData[collisionAreas + accum++];
    mColWidth[COL_CLOUD] = rawData[collisionAreas + accum++];
    mColHeight[COL_CLOUD] = rawData[collisionAreas + accum++];
  }
  
  
  /********************************************************************************
   *    updateGame:
   *      Update the status of the minigame
   */
  public void updateGame(int timeElapsed)
  {    
		boolean updateTrace = false;

		//Update the position of the stars
		traceTimer += timeElapsed;

		//Time to update trace
		if(traceTimer > 100)
		{
			updateTrace = true;
			traceTimer -= 100;
		} 

		//Update each star according to their speeds
		for(int iUpdate = 0 ; iUpdate < numStars ; iUpdate++)
		{
      //Increase the animation counter
			if(status == STATUS_SHOW)
			{
				// After an answer the star moves 5x faster: one starSY per 50 ms is 1/16 of the
				// height, so about 800 ms from top to bottom.
				starX[iUpdate] += (starSX[iUpdate] * timeElapsed) / 50;
				starY[iUpdate] += (starSY[iUpdate] * timeElapsed) / 50;
			}
			else
			{
				// Before an answer, 1/80 of the height per 50 ms, reaching cloud level after about
				// 3000 ms.
				starX[iUpdate] += (starSX[iUpdate] * timeElapsed) / 250;
				starY[iUpdate] += (starSY[iUpdate] * timeElapsed) / 250;            
        
        //If the star reaches the cloud level, automatically pass the turn
				if(starY[iUpdate] > (3 * (mCanvasHeight << 12)) / 4)
				{
				  // Timeout sends the answer opposite to the prediction, so a missing answer is
				  // always wrong.
				  if (willHitPrediction)
          {
            keyEvent(Canvas.KEY_NUM6, 0);
          } else 
          {
            keyEvent(Canvas.KEY_NUM4, 0);
          }
				}
			}

      //The star left the screen, validate the answer
      if(starY[iUpdate] > (mCanvasHeight << 12))
      {
        // fakeKeyPress is cleared in isCorrectAnswer once the answer is scored.
        fakeKeyPress = true;
        keyEvent(Canvas.KEY_NUM5, 0);
      }
      
			//Update the last position of the traces
			if (updateTrace)
      {
        // Shifting drops the oldest point at MAX_TRACES - 1.
        for (int iMove = MAX_TRACES - 1; iMove >= 1; iMove--)
        {
          traceX[iUpdate][iMove] = traceX[iUpdate][iMove - 1];
          traceY[iUpdate][iMove] = traceY[iUpdate][iMove - 1];
        }
        
        //Assign the head of the trace
        traceX[iUpdate][0] = starX[iUpdate] - (starSX[iUpdate] * timeElapsed) / 100;
        traceY[iUpdate][0] = starY[iUpdate] - (starSY[iUpdate] * timeElapsed) / 100;
        
        // Zeroing drops any time past 100 ms, so the next shift waits a full interval.
        traceTimer = 0;
      }
		}

		//Update all sprites
		for(int iUpdate = 0 ; iUpdate < NUM_SPRITES ; iUpdate++)
		{
			mSpritesPool[iUpdate].logicUpdate(timeElapsed);
		}
	}
  
  protected boolean checkAnswer(int keyCode) {
	  
	  return true;
  }

  /********************************************************************************
   *    drawGame:
   *      Draw the current minigame
   */
  public void drawGame(Graphics g)
  {
    //Reset the clip
    g.setClip(0,0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight());

    //Draw the background
    mSpritesPool[SPRITE_BACKGROUND].draw(g, mCanvasX + 0, mCanvasY + mCanvasHeight - 0);

    //Paint the clouds background
    mSpritesPool[SPRITE_CLOUD_BACKGROUND].draw(g, mCanvasX + 0, mCanvasY + mCanvasHeight - 0);

    //We need to clip for each div of objects
    g.setClip(mCanvasX, mCanvasY, mCanvasWidth, mCanvasHeight);

    //Draw the stars
    for (int iStar = 0; iStar < numStars; iStar++) 
    {
      //Draw all the traces
      for (int iTrace = MAX_TRACES - 1; iTrace >= 0; iTrace--)
      {
        //Draw the sprite composed by the position of the trace
        int spriteX = mCanvasX + (traceX[iStar][iTrace] >> 12);
        int spriteY = mCanvasY + (traceY[iStar][iTrace] >> 12);
        
        //Draw the sprite
        if (traceX[iStar][iTrace] != 0)
        {
          // Older traces use later smoke frames; trace 7 gives 35 / 15 = frame 2, and the clamp
          // keeps the frame at most 4.
          int frame = (iTrace * 5) / MAX_TRACES;
          if (frame >= 5) frame = 4;
          mSpritesPool[SPRITE_SMOKE].setAnimationFrame(frame);
          mSpritesPool[SPRITE_SMOKE].draw(g, spriteX, spriteY);
        }
      }
      
      //Star position on screen
      int spriteX = mCanvasX + (starX[iStar] >> 12);
      int spriteY = mCanvasY + (starY[iStar] >> 12);

      //Draw star
      mSpritesPool[SPRITE_STAR].draw(g, spriteX, spriteY);
    }

    //Draw the clouds
    for (int iCloud = 0; iCloud < numClouds; iCloud++) 
    {
      //Cloud position on screen
      int spriteX = mCanvasX + (cloudX[iCloud] >> 12);
      int spriteY = mCanvasY + (cloudY[iCloud] >> 12);

      //Draw cloud
      mSpritesPool[SPRITE_CLOUD].draw(g, spriteX, spriteY);
    } 
    
    
    //Reset the clip for future drawings
    g.setClip(0,0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight());
  }

  protected void initNextQuestion()
  {
    //Number of stars based on difficulty
    numStars = 1 + mDifficulty / 5;
    // Difficulty 0-4 gives one star, 5-9 two, 10 and above three.
    if(numStars > MAX_STARS)
    {
      numStars = MAX_STARS;
    }

    //Status
    status = STATUS_SAMPLE;
    willHitPrediction = rndBin(); 

	  for (int iSpawn = 0; iSpawn < numStars; iSpawn++)
    {
      //Clear all trace
      for (int iTrace = MAX_TRACES - 1; iTrace >= 0; iTrace--)
      {
        traceX[iSpawn][iTrace] = 0;
      }
      
      //Initialize the speed and position         
      starX[iSpawn] = (mCanvasWidth / 4) + rnd(mCanvasWidth - (mCanvasWidth / 2));
      // Stars start in the middle half of the width, and the horizontal speed always points toward
      // the centre.
      starX[iSpawn] <<= 12;
      starY[iSpawn] = 0;

      //Linear smooth random movement
	   	if (starX[iSpawn] > ((mCanvasWidth / 2) << 12))
    		starSX[iSpawn] = -rnd((mCanvasWidth << 12) / 18);
	   	else
	   		starSX[iSpawn] = rnd((mCanvasWidth << 12) / 18);
   
      //Vertical speed        
      starSY[iSpawn] = ((mCanvasHeight << 12) / 16);
      
      
	    //Calculate the collision point on the lower limit
      int curX = starX[iSpawn];
      int curY = starY[iSpawn];
      // Half-speed steps walk the straight path until it reaches cloud level; starSY is positive,
      // so this ends.
      while (curY < (3 * (mCanvasHeight << 12)) / 4)
      {
        int updateTrace = 50;
        curX += (starSX[iSpawn] * updateTrace) / 100;
        curY += (starSY[iSpawn] * updateTrace) / 100;
        if (curY >= (3 * (mCanvasHeight << 12)) / 4)
        {
          // Crossing x at cloud level, later matched against the cloud boxes.
          starCollisionX[iSpawn] = curX;
        }
      }
    }

		//Place the clouds by trial and error
		int progressive = 0;
		int collisionCount = 0;
		for(int iSpawn = 0 ; iSpawn < numClouds; iSpawn++)
		{
			// All clouds sit on the same row at three quarters of the height.
			cloudX[iSpawn] = rnd(mCanvasWidth) << 12;
			cloudY[iSpawn] = (3 * mCanvasHeight / 4) << 12;
		}
        
		//Trial&error takes longer for bigger difficulties
		while(progressive == 0)
		{
			int collisions = 0;
			// For a miss, progressive starts at 1 and any overlap resets it; for a hit, it starts
			// at 0 and any overlap sets it.
			progressive = (willHitPrediction == true) ? 0 : 1;

			for(int iSpawn = 0 ; iSpawn < numClouds; iSpawn++)
			{
				for(int iSearch = 0 ; iSearch < numStars; iSearch++)
				{
					//Check collision of this star with all clouds
					boolean collision = collision(willHitPrediction, COL_CLOUD, cloudX[iSpawn] >> 12, COL_STAR, starCollisionX[iSearch] >> 12);

					//If is positive, to be a good cloud...
					if(collision && (willHitPrediction == false))
					{
						progressive = 0;
						cloudX[iSpawn] = rnd(mCanvasWidth) << 12;
					}

					//If is negative, this is a good cloud in a star-purpose place
					if(collision && (willHitPrediction == true))
					{
						progressive = 1;
					}

					//No forbidden zones compromised, set cloud here
					if((collision == false) && (willHitPrediction == true) && (collisions == 0))
					{
						// For a hit, the first cloud that misses is moved onto the star's crossing
						// point.
						cloudX[iSpawn] = starCollisionX[iSearch]; 
						collisions = 1;
					}
				} //End for each star
			} //End for each cloud

			//The last progressive variable used will indicate us if we found a proper place
			//for the star and its obstacles

			//Unwilling to find a hole?
			if(progressive == 0 && (collisionCount++) > 20)
			{
				// After about 21 failed passes the prediction is flipped, so the search always
				// ends.
				willHitPrediction = !willHitPrediction;
				collisionCount = 0;
			}
		}


  }

  /**
   * Only horizontal overlap is tested, edges inclusive.
   */
  public boolean collision(boolean widen,
                              int sprite_OnA,
                              int xoff_A,
                              int sprite_OnB,
                              int xoff_B)
  {
    //Positions for collision
    int xa = xoff_A + mColX[sprite_OnA];
    int xb = xoff_B + mColX[sprite_OnB];
    int wa = mColWidth[sprite_OnA];
    int wb = mColWidth[sprite_OnB];  
    int xCol, wCol;
    
    //What kind of border are we testing
    if (!widen)
    {
      // Narrowed boxes: each side shrinks by half of mColX, e.g. 6 gives 3 per side.
      xCol = mColX[sprite_OnA] >> 1;
      xa = xa + xCol;
      wa = wa - (xCol << 1);
      xCol = mColX[sprite_OnB] >> 1;
      xb = xb + xCol;
      wb = wb - (xCol << 1);
    } else 
    {
      // Widened boxes: each side grows by half of mColX.
      xCol = mColX[sprite_OnA] >> 1;
      xa = xa - xCol;
      wa = wa + (xCol << 1);
      xCol = mColX[sprite_OnB] >> 1;
      xb = xb - xCol;
      wb = wb + (xCol << 1);
    }

    //Test
    if((xb <= xa + wa) && 
       (xb + wb >= xa))
    {
      return true;
    }
    else
    {
      return false;
    }

  }

  protected int isCorrectAnswer(int keyCode)
  {
    //On key press, user can interact
    if(keyCode != 0)
    {
      
      //Translate the input
      int actionCode = Toolkit.getToolkitGameAction(keyCode);

      //The star left the screen, check the answer
      if(fakeKeyPress && (actionCode == Canvas.KEY_NUM5))
      {
  	  	//Release the fake key
  		  fakeKeyPress = false;

        //Did the user got it right?
        if (willHitUser == willHitPrediction)
        {
          // 0 when the player's choice matches the prediction, 1 otherwise.
          return ANSWER_CORRECT;
        }
    		else 
        {
          return ANSWER_WRONG;          
        }
      }

  	  //Decide the anwser for the current question
      if((actionCode == Canvas.KEY_NUM4) || (keyCode == Canvas.KEY_NUM4))
  		{
  			// Only the first answer counts; later presses are ignored once status leaves
  			// STATUS_SAMPLE.
  			if(status == STATUS_SAMPLE)
  			{
  				willHitUser = true;
          // The second argument is true exactly when this choice matches the prediction.
          pressButton(0, willHitPrediction, true);
  				status = STATUS_SHOW;
  			}
  		} else if((actionCode == Canvas.KEY_NUM6) || (keyCode == Canvas.KEY_NUM6))
  		{
    		if(status == STATUS_SAMPLE)
    		{
    			willHitUser = false;
          pressButton(1, !willHitPrediction, true);
    			status = STATUS_SHOW;
    		}
  		}
    }
    
    //Answer validation beyond this point is done in checkAnswer
    return ANSWER_INVALID_KEY;
  }

}
