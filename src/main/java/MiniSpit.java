import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Fish aims a sweeping sight and fires a spit upward; every fly hit counts as a kill, and the
 * question ends once all flies are gone.
 */
public class MiniSpit extends MiniGame
{
	static final int MAX_FLIES = 6;

	//Fly member data
	int angle;
	/**
	 * Fly and spit coordinates are pixels shifted left by 12, so they compare directly with each
	 * other.
	 */
	int[] flyX = new int[MAX_FLIES];
	int[] flyY = new int[MAX_FLIES];
	int spitX, spitY,spitVX, spitVY;
	int killedFlies;
	boolean flyAlive[] = new boolean[MAX_FLIES];

	//Sprites
	static final int SPRITE_BACKGROUND = 0;
	static final int SPRITE_FISH = 1;
	static final int SPRITE_FLY = 2;
	static final int SPRITE_BUBBLE = 3;
	static final int SPRITE_SPLASH_CENTER = 4;
	static final int SPRITE_SPLASH_RIGHT = 5;
	static final int SPRITE_SPLASH_LEFT = 6;
	static final int NUM_SPRITES = 7;

	//Status
	static final int STATUS_AIMING = 1;
	static final int STATUS_SHOW = 2;
	int status;

  int numFlies = 3;

	//Collisions
	int mColX[] = new int[MAX_FLIES];
	int mColY[] = new int[MAX_FLIES];
	int mColWidth[] = new int[MAX_FLIES];
	int mColHeight[] = new int[MAX_FLIES];

	//Variables for drawing the splash
	boolean showSplash = false;

	//Particles
	static final int MAX_PARTICLES = 20;
	static final int PARTICLE_INTERVAL = 100;	//Time between particles
	static final int PARTICLE_LIVING_TIME = 500;
  static final int GRAVITY = 2;
	int particlesTimeInterval, particlesTimer;	//Particle timer
	int particlesTimeAlive[] = new int[MAX_PARTICLES];
	int particlesX[] = new int[MAX_PARTICLES];
	int particlesY[] = new int[MAX_PARTICLES];
	int particlesXs[] = new int[MAX_PARTICLES];
	int particlesYs[] = new int[MAX_PARTICLES];
  /**
   * Ground level is kept in plain pixels, so fixed-point values are shifted right by 12 before
   * comparing with it.
   */
  int groundY;

  int mUpdateTime;
  int hspitSize;

  int mAngleSpeed;
  
  private static final int MIN_UPDATE_TIME = 50;
	private static final int MAX_UPDATES_PER_CALL = 2;
	/**
	 * At most two 50 ms logic ticks run per call; longer gaps are dropped rather than replayed.
	 */
	private static final int MAX_UPDATE_TIME = MIN_UPDATE_TIME * MAX_UPDATES_PER_CALL;
  
  /**
   * The aim angle (angle >> 12) is held between 160 and 160 + DEATH_ANGLE.
   */
  static final int DEATH_ANGLE = 64;
  static final int DEATH_ANGLE_GFX = DEATH_ANGLE / 2;

  int fishOffsetY;

  boolean leftPressed, rightPressed;
  boolean fakeKeyPress;
  
  public MiniSpit(int totalTime, int totalQuestions)
  {
    //Load graphics
    mBackground = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NOTEBOOK6), false);
    initialize(totalTime, totalQuestions);

    //Load the sprites
    mSpritesPool = new SpriteObject[NUM_SPRITES];
    mSpritesPool[SPRITE_BACKGROUND] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_FISH_BOXES), true);
    mSpritesPool[SPRITE_FISH] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_FISH_POSITION), true);
    mSpritesPool[SPRITE_FLY] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_FLY), true);
    mSpritesPool[SPRITE_BUBBLE] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_BUBBLE), true);
    mSpritesPool[SPRITE_SPLASH_CENTER] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_SPIT_CENTER), false);
    mSpritesPool[SPRITE_SPLASH_RIGHT] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_SPIT_RIGHT), false);
    mSpritesPool[SPRITE_SPLASH_LEFT] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_SPIT_LEFT), false);

    // Placeholder lift of the fish; updateGame replaces it from the fish sprite height on its
    // first call.
    fishOffsetY = mCanvasHeight << 6;

    //Store physics information
    int collisionAreas;
    int accum;
    short[] rawData;

    //Find out the ground level from the background
    mSpritesPool[SPRITE_BACKGROUND].setAnimationFrame(0);
    rawData = mSpritesPool[SPRITE_BACKGROUND].getCurrentAnimationData();
    collisionAreas = mSpritesPool[SPRITE_BACKGROUND].getCollisionBoxes();
    accum = 3;
    // Reads the fourth entry of the background's collision data as an offset from the canvas
    // bottom, matching the bottom-anchored background draw.
    groundY = mCanvasHeight + rawData[collisionAreas + accum++];
      
    //Zero the timer
    mUpdateTime = 0;
  }
  
  
  /********************************************************************************
   *    updateGame:
   *      Update the status of the minigame
   */
  public void updateGame(int timeElapsed)
	{
		mUpdateTime += timeElapsed;

		// Capping the stored time keeps a long stall from queuing up many ticks.
		if(mUpdateTime > MAX_UPDATE_TIME)
		{
			mUpdateTime = MAX_UPDATE_TIME;
		}

		while((mUpdateTime >= MIN_UPDATE_TIME))
		{
			//Update aim animation
			if(status == STATUS_AIMING)
			{
				// With mAngleSpeed 100 and difficulty 0, one tick moves angle by 5000, about 1.2
				// units of angle >> 12.
				if(leftPressed)	angle -= MIN_UPDATE_TIME * (mAngleSpeed + 7 * mDifficulty);  
				if(rightPressed) angle += MIN_UPDATE_TIME * (mAngleSpeed + 7 * mDifficulty);

        //Limit the angle
        if(angle < (160 << 12))
        {
          // Clamping also reverses direction, so the sight sweeps back and forth between the two
          // limits.
          angle = 160 << 12; 
          rightPressed = true;
          leftPressed = false;
        }
        
        if(angle > ((160 + DEATH_ANGLE) << 12))
        {
          angle = (160 + DEATH_ANGLE) << 12;
          rightPressed = false;
          leftPressed = true;
        }
			} 

			//Update spit animation
			else
			{
				//Increment spit movement
				int prevX = spitX;
				int prevY = spitY;
				// Velocity is added once per millisecond of the fixed 50 ms tick.
				spitX += spitVX * MIN_UPDATE_TIME;
				spitY += spitVY * MIN_UPDATE_TIME;

				//Does the spit bounce?
				if((spitX < (hspitSize << 12)) || (spitX >= (mCanvasWidth - hspitSize) << 12))
				{
					// Only the velocity flips; the position is not pulled back, so the spit must
					// travel back inside.
					spitVX = -spitVX;
				}

				//Does the spit hit any of the flies?
				for (int iCol = 0; iCol < numFlies; iCol++) 
				{	
					// The hit half-size is hspitSize (canvas width / 21, e.g. 8 px on a 176 px
					// canvas), applied on both axes.
					boolean collision;

					//Test for collision
					collision = flyAlive[iCol] && (Math.abs(spitX - flyX[iCol]) < (hspitSize << 12));
					collision = collision && (Math.abs(spitY - flyY[iCol]) < (hspitSize << 12));

					//Don't repeat the loop if there was a collision
					if (!collision)
					{
						// A fast spit can jump past a fly in one tick, so a sign change of the
						// vertical difference means the fly's row was crossed.
						int prevDif =  (prevY - flyY[iCol]) >> 12;
						int curDif = (spitY - flyY[iCol]) >> 12;

						//Is there a collision in the curve implicated by the movement
						if(flyAlive[iCol] && (prevDif * curDif < 0))
						{
							// The crossing counts only if the horizontal difference also changed
							// sign or reached zero over the same tick.
							collision = (((prevX - flyX[iCol]) >> 12) * ((spitX - flyX[iCol]) >> 12)) <= 0;
						}
					} 

					//Is there any collision?
					if(collision)
					{
						//Destroy fly
						flyAlive[iCol] = false;

						//Spawn bubbles
						fakeKeyPress = true;
            // fakeKeyPress stays true across keyEvent so isCorrectAnswer counts this 53 as a kill,
            // not a fire press.
            registerParticle(mCanvasX + (flyX[iCol] >> 12), mCanvasY + (flyY[iCol] >> 12));
            keyEvent(Canvas.KEY_NUM5, 0);
						fakeKeyPress = false;
					}
				} //End for all possible flies

				//Spit reaches water level
				if((!showSplash) && ((spitY >> 12) < groundY))
				{
					// Set once per shot, restarting all three splash animations from frame 0.
					showSplash = true;
					mSpritesPool[SPRITE_SPLASH_CENTER].setAnimationFrame(0);
					mSpritesPool[SPRITE_SPLASH_LEFT].setAnimationFrame(0);
          mSpritesPool[SPRITE_SPLASH_RIGHT].setAnimationFrame(0);
				}	

				//Spit leaves the screen on the top
				if(spitY < 0)
				{
          // The fake 56 makes isCorrectAnswer return to aiming and reset the spit to the fish.
          showSplash = false;
					fakeKeyPress = true;					
					keyEvent(Canvas.KEY_NUM8, 0);
					fakeKeyPress = false;
				}
			}
			
			//Update timer
			//If there aren't enough megacycles, limit this behaviour
			mUpdateTime -= MIN_UPDATE_TIME;
		} //End for all the logic frames we need to update

		//Update particles
		updateParticles(timeElapsed);

		//Update all sprites
		for(int iUpdate = 0 ; iUpdate < NUM_SPRITES ; iUpdate++)
		{
			mSpritesPool[iUpdate].logicUpdate(timeElapsed);
		}

		//Set the proper fish position
		fishOffsetY = mSpritesPool[SPRITE_FISH].getHeight() << 10;
  }
	
	//TODO: Make particle system pretty!!
	private void updateParticles(int timeElapsed)
	{
		//If there is particles floating
		for(int iParticle = 0 ; iParticle < MAX_PARTICLES ; iParticle++)
		{
			//Only if it is alive
			if(particlesTimeAlive[iParticle] > 0)
			{
				//Decrement time
				particlesTimeAlive[iParticle] -= timeElapsed + 1;

				//Apply gravitational force
				particlesXs[iParticle] = (particlesXs[iParticle] * 90) / 100;
				// The +1 in the lifetime decrement ages particles even when timeElapsed is 0; x
				// speed loses a tenth per call, not per millisecond.
				particlesYs[iParticle] += GRAVITY * timeElapsed;

				//Update position
				particlesX[iParticle] += particlesXs[iParticle] * timeElapsed;
				particlesY[iParticle] += particlesYs[iParticle] * timeElapsed;

				//Kill the particles when they pass the ground
				if((particlesY[iParticle] >> 12) > groundY)
				{
          // Any value <= 0 marks a slot free for reuse.
          particlesTimeAlive[iParticle] = -1;
				}
			}
		}

		//If there is a spit, try to release particles
		if(status != STATUS_AIMING)
		{
			// New particles are emitted only while a spit is in flight.
			particlesTimer += timeElapsed;

			//Time to throw a particle?
			while(particlesTimer > particlesTimeInterval)
			{
				//Reset timer
				particlesTimer -= particlesTimeInterval;
				// Each gap until the next particle is re-rolled; if all 20 slots are alive, the
				// particle is dropped.
				particlesTimeInterval = rnd(100);

				//Search for first free slot
				for(int iParticle = 0 ; iParticle < MAX_PARTICLES ; iParticle++)
				{
					//Is this slot free to use?
					if(particlesTimeAlive[iParticle] <= 0)
					{
						//Assign particle properties
						particlesTimeAlive[iParticle] = PARTICLE_LIVING_TIME;
						// Particles start at the spit in the same fixed-point units and inherit
						// its horizontal speed.
						particlesX[iParticle] = spitX;
            particlesY[iParticle] = spitY;
            particlesXs[iParticle] = spitVX;
            particlesYs[iParticle] = 0;

            //Exit the loop
						break;
					}
				}
			} //End for while we are getting extra bubbles
		} //End if
	}
	
	/**
	 * Every outcome is decided in isCorrectAnswer, so this accepts all keys.
	 */
	protected boolean checkAnswer(int keyCode) {
		return true;
	}

	/********************************************************************************
	 *    drawGame:
	 *      Draw the current minigame
	 */
	public void drawGame(Graphics g)
	{    
		//Set some recurrent coordinates
    int crossX = mCanvasX + (mCanvasWidth >> 1);
    int crossY = mCanvasY + mCanvasHeight;

    crossX = crossX - 0;
    // The sight line and the fish share this origin, raised by fishOffsetY in pixels.
    crossY = crossY - (fishOffsetY >> 12);
    
    
		//Reset the clip
    g.setClip(0,0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight());

		//Draw the background
		mSpritesPool[SPRITE_BACKGROUND].draw(g, mCanvasX + 0, mCanvasY + mCanvasHeight - 0);

		//Draw the laser sight
		g.setColor(0x74B9E0);
		// The sight length scales with the canvas size, not with the distance to any fly.
		g.drawLine(crossX, crossY, 
			crossX + ((GameEngine.trigon_cos(angle >> 12) * mCanvasWidth) >> 11), 
			crossY + ((GameEngine.trigon_sin(angle >> 12) * mCanvasHeight) >> 11));

		//Update fly position to fake a small wing flapping
    int flyWobbleX = GameEngine.trigon_cos(mElapsedTime >> 2) >> 9;
    int flyWobbleY = GameEngine.trigon_sin(mElapsedTime >> 2) >> 9;

		//Draw all alive flies
		for(int iFly = 0 ; iFly < numFlies ; iFly++)
		{
			//Don't draw the flies that are dead
			if(!flyAlive[iFly])
			{
                continue;
			}

			//Draw the fly
			mSpritesPool[SPRITE_FLY].draw(g,
				flyWobbleX + mCanvasX + (flyX[iFly] >> 12),
				flyWobbleY + mCanvasY + (flyY[iFly] >> 12));
		}

		//Draw the spit
		if(status == STATUS_SHOW)
		{
			mSpritesPool[SPRITE_BUBBLE].draw(g,
				mCanvasX + (spitX >> 12),
				mCanvasY + (spitY >> 12));
		}

		//Draw the fish, its frame depends on the aim angle
		int fish_angle = (angle >> 12) - 144;
		// Maps angle 144..240 onto the frame range; with 12 frames each unit is 512, so angle 160
		// gives frame 2 and 224 gives frame 10.
		fish_angle = 0 + fish_angle * ((mSpritesPool[SPRITE_FISH].getFrameCount() << 12) / 96);
		fish_angle >>= 12;
		mSpritesPool[SPRITE_FISH].setAnimationFrame(fish_angle);

		//Vertical bobbing of the fish
		int vibration = mCanvasHeight / 12;
    // Taking the absolute value means the fish only bobs upward from its rest position.
    vibration = Math.abs((GameEngine.trigon_sin(mElapsedTime >> 3) * vibration) >> 12);
		mSpritesPool[SPRITE_FISH].draw(g, crossX, crossY - vibration);

		//Draw the splash
		if(showSplash)
		{
			//Check the correct sprite
			int splashSpr = SPRITE_SPLASH_CENTER;
			// Left splash below 180, right splash above 212, centre in between.
			if((angle >> 12) < 180) splashSpr = SPRITE_SPLASH_LEFT;
			if((angle >> 12) > 180 + (DEATH_ANGLE >> 1)) splashSpr = SPRITE_SPLASH_RIGHT;

			//Draw it in the proper position
			mSpritesPool[splashSpr].draw(g, mCanvasX, mCanvasY + mCanvasHeight);
		}

		//Draw particles
		for (int iParticle = 0; iParticle < MAX_PARTICLES; iParticle++) 
		{		
			//Draw only active particles
			if(particlesTimeAlive[iParticle] > 0)
			{
        //Draw the inside of the particle
        g.setClip(0,0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight());
        // Each particle is a 2x2 rectangle; the clip is reset per particle.
        g.setColor(0x80FF);
        g.fillRect(mCanvasX + (particlesX[iParticle] >> 12), mCanvasY +  (particlesY[iParticle] >> 12), 2, 2);
			}
		}

		//TODO: If user misses, spawn an air bubble
    
    
    //Reset the clip for future drawings
    g.setClip(0,0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight());
	}
	
	/**
	 * Builds a new round: places flies along simulated shots and aims the sight at their centre.
	 */
	protected void initNextQuestion()
	{
		killedFlies = 0;
		fakeKeyPress = false;

		//How much flies?
		numFlies = Math.max(Math.min(3 + mDifficulty, MAX_FLIES), 3);
    // numFlies above is clamped to 3..6 (difficulty 2 gives 5); angle speed never drops below 100,
    // even for negative difficulty.
    mAngleSpeed = Math.max(100, 100 + 5 * mDifficulty);

    //Half size of the spit
    hspitSize = mCanvasWidth / 21;

    //Angle used for the previous fly
		int savedAngle = 0;
    
		//Allocate a couple of angle boundaries
		for(int iFly = 0 ; iFly < numFlies ; iFly++)
		{
			//All flies are alive
			flyAlive[iFly] = true;

			//Angle generator. this include two constants. The ont before the rnd is the base angle of the sling
			//and the one after is the length of the vague. the increments compensate so the angle is centered
			int thisAngle = 160 + rnd(DEATH_ANGLE);

			//Allocate a good angle
			while (((savedAngle != 0) && (Math.abs(thisAngle - savedAngle) > numFlies * 10)))
			{
				// Later flies are re-rolled until within numFlies * 10 of the previous angle; the
				// first is accepted since savedAngle is 0.
				thisAngle = 160 + rnd(DEATH_ANGLE);
			} 

			//Store the saved angle
			savedAngle = thisAngle;

			//Reset again
			spitX = ((mCanvasWidth >> 1) << 12);
			// Each simulated shot starts where a real spit starts.
			spitY = (mCanvasHeight << 12) - fishOffsetY;
			spitVX = 15 * GameEngine.trigon_cos(thisAngle);
			spitVY = 15 * GameEngine.trigon_sin(thisAngle);

			//Place flies at semirandom points simulating a trajectory
			for(int iTrace = 0; iTrace < 20 + rnd(Math.min(40, mDifficulty * 5)); iTrace++)
			{
				// Each trace step moves 15 times the direction vector, bouncing off the side
				// margins like a real spit.
				spitX += spitVX;
				spitY += spitVY;

				//Reboot back to the screen if passed the left limit
				if(spitX < (hspitSize << 12))
				{
					spitVX = - spitVX;
				}

				//Reboot back to the screen if passed the right limit
				if(spitX >= (mCanvasWidth - hspitSize) << 12)
				{
					spitVX = - spitVX;
				}

				//Don't lose time
				if(spitY < (hspitSize << 12))
				{
					// Undo the last step so the fly stays at the previous trace point.
					spitX -= spitVX;
					spitY -= spitVY;
					break;
				}
			}

			//Place the fly at the end of the trajectory
			flyX[iFly] = spitX;
			flyY[iFly] = spitY;
		}

      
		//Restart
		status = STATUS_AIMING;
		// The spit origin must be reset before the centroid angle below is measured from it.
		spitX = ((mCanvasWidth >> 1) << 12);
		spitY = (mCanvasHeight << 12) - fishOffsetY;
    
		//Look at the average fly position
		int avgX = 0;
		int avgY = 0;
		for(int iFly = 0 ; iFly < numFlies ; iFly++)
		{
			avgX += flyX[iFly];
			avgY += flyY[iFly]; 
		}
		// numFlies is at least 3, so this never divides by zero.
		avgX = avgX / numFlies;
		avgY = avgY / numFlies;

		// The sight starts pointing at the fly centroid; it is clamped to the sweep range only on
		// the first aiming tick.
		angle = GameEngine.trigon_atan(avgY - spitY, avgX - spitX) << 12;

		//Rotation starts clockwise or counterclockwise
		if((avgX >> 12) < (mCanvasWidth >> 1))
		{
			// Centroid left of centre starts the sweep with leftPressed, i.e. decreasing angle.
			rightPressed = false;
		} else
		{
			rightPressed = true;
		}
		leftPressed = !rightPressed;
		//TODO: Maybe the movement angle depends on the position of the target
	}
		
	/**
	 * Only horizontal overlap is tested, and touching edges count as a hit.
	 */
	public boolean collision(int sprite_OnA,
	                         int baseX,
	                         int yoff_A,
	                         int sprite_OnB,
	                         int xoff_B,
	                         int yoff_B)
	{
		//Positions for collision
		int xa = baseX + mColX[sprite_OnA];
		int xb = xoff_B + mColX[sprite_OnB];
		int ya = yoff_A + mColY[sprite_OnA];
		int yb = yoff_B + mColY[sprite_OnB];
		int wa = mColWidth[sprite_OnA];
		int wb = mColWidth[sprite_OnB];	
		
		//Test
		if((xb <= xa + wa) && (xb + wb >= xa))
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
		//On key release, user is not longer on input
		if((keyCode == 0))
		{
			// Key release gives no result.
			return ANSWER_INVALID_KEY;
		}

		//Translate the input
		int actionCode = Toolkit.getToolkitGameAction(keyCode);

		//Detect key (Also take into account the fake keys)
		if(status == STATUS_AIMING)
		{
			//Change aim animation
			if(actionCode == Canvas.KEY_NUM5)
			{
				// Firing uses the unscaled direction; updateGame multiplies it by 50 per tick.
				status = STATUS_SHOW;    
				spitVX = GameEngine.trigon_cos(angle >> 12);
				spitVY = GameEngine.trigon_sin(angle >> 12);

				//Reverse the aiming direction
				rightPressed = !rightPressed;
				leftPressed = !leftPressed;
			}
		}
		else
		{
			//A fly was hit
			if(fakeKeyPress && (actionCode == Canvas.KEY_NUM5))
			{
				// Only a fake 53 from a hit counts; real presses during flight are ignored.
				killedFlies++;
        if(killedFlies == numFlies)
        {
          // Returns 0 after the last fly, 2 for any earlier kill.
          return ANSWER_CORRECT;
        }
        return ANSWER_NEXT;
			}
			else
			{
				//Disable fake keypressing, restart
				if(fakeKeyPress && (actionCode == Canvas.KEY_NUM8))
				{
					//Back to aiming
					status = STATUS_AIMING;

					//Restart
					spitX = ((mCanvasWidth >> 1) << 12);
					spitY = (mCanvasHeight << 12) - fishOffsetY;
				}
			}
		}

		//Answer validation beyond this point is done in checkAnswer
		return ANSWER_INVALID_KEY;
	}
}
