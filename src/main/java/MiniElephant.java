/*
 * A memory mini-game: a set of 3 to 5 distinct animals is shown while the watch state lasts, then
 * one animal at a time appears under the magnifier and the player answers yes (key '4') or no (key
 * '6') to whether it was in the set. initNextQuestion builds the set, picks the question animal
 * and reads the layout from the boxes sprite's data. isCorrectAnswer records the outcome in
 * mAnimalsIndexCorrect, mAnimalsNumExist and mFail, and the next initNextQuestion uses these to
 * keep or replace the set and to change its size. updateWatch counts mWatchTime down, and drawGame
 * shows the set only while it is positive.
 */
import javax.microedition.lcdui.Graphics;

public class MiniElephant extends MiniGame 
{
	// define animal index

	/* NOTE
	 * the boxes animation must have a frame for each of 3 to 5 animals */
	private static final int MAX_ANIMALS = 5;
	/**
	 * Marks an empty slot in mAnimalsIndex, and in mAnimalExist a question animal that is not in
	 * the set.
	 */
	private static final int NO_ANIMAL = -1;
	private static final int ELEPHANT = 0;
	private static final int RHINO = 1;
	private static final int GIRAFFE = 2;
	private static final int HORSE = 3;
	private static final int WOLF = 4;
	private static final int DOG = 5;
	private static final int RABBIT = 6;
	private static final int BEAR = 7;
	private static final int CAT = 8;
	private static final int PARROT = 9;
	private static final int FISH = 10;
	private static final int SPARROW = 11;
	private static final int MOUSE = 12;
	private static final int DUCK = 13;
	private static final int DOLPHIN = 14;
	/**
	 * BOXES and GLASS share the sprite index space with the animals, but animals are drawn with
	 * rnd(15), so only indices 0 to 14 are ever picked.
	 */
	private static final int BOXES = 15;
	private static final int GLASS = 16;
	private static final int MAX_WATCH_TIME = 2000;


	/**
	 * mAnimalResult is the sprite shown in the magnifier; mAnimalExist is its slot in the set or
	 * NO_ANIMAL; mAnimalsNumExist counts the set animals found so far, and reaching mNumAnimals
	 * ends the round.
	 */
	private int mNumAnimals, mAnimalResult, mAnimalExist, mAnimalsNumExist;
	private int[] mAnimalsIndex;
	private int[] mAnimalsPosX, mAnimalsPosY;
	/**
	 * Slots already revealed; these are drawn on every frame and are skipped when choosing the
	 * next animal that is in the set.
	 */
	private boolean[] mAnimalsIndexCorrect;
	private int mAnimalResultAreaPosY, mAnimalResultAreaRadium;
	private boolean mChangeAnimals;
	private int mNumCorrects;
	private boolean mFail;
	private int mWatchTime;

/**
 * Constructor.
 */
public MiniElephant(int totalTime, int totalQuestions)
{
	// create background
	mBackground = new SpriteObject(SpriteObject
			.loadAnimation(ResourceIDs.ANM_NOTEBOOK3), false);
	
	// init stuff
	initialize(totalTime, totalQuestions);
	
	// create buttons
	createButtons(
			SpriteObject.loadAnimations(new int[] {
					ResourceIDs.ANM_BUTTON_YES,
					ResourceIDs.ANM_BUTTON_YES_TRUE,
					ResourceIDs.ANM_BUTTON_YES_FALSE,
					}),
			
			SpriteObject.loadAnimations(new int[] {
					ResourceIDs.ANM_BUTTON_NO,
					ResourceIDs.ANM_BUTTON_NO_TRUE,
					ResourceIDs.ANM_BUTTON_NO_FALSE,
					}));

	// create sprites used in mini-game
	mSpritesPool = new SpriteObject[17];

	mSpritesPool[ELEPHANT] = new SpriteObject(SpriteObject
			.loadAnimation(ResourceIDs.ANM_ANIMAL01_ELEPHANT), false);
	
	mSpritesPool[RHINO]= new SpriteObject(SpriteObject
			.loadAnimation(ResourceIDs.ANM_ANIMAL02_RHINO), false);
	
	mSpritesPool[GIRAFFE]= new SpriteObject(SpriteObject
			.loadAnimation(ResourceIDs.ANM_ANIMAL03_GIRAFFE), false);
	
	mSpritesPool[HORSE]= new SpriteObject(SpriteObject
			.loadAnimation(ResourceIDs.ANM_ANIMAL04_HORSE), false);
	
	mSpritesPool[WOLF]= new SpriteObject(SpriteObject
			.loadAnimation(ResourceIDs.ANM_ANIMAL05_WOLF), false);
	
	mSpritesPool[DOG]= new SpriteObject(SpriteObject
			.loadAnimation(ResourceIDs.ANM_ANIMAL06_DOG), false);
	
	mSpritesPool[RABBIT]= new SpriteObject(SpriteObject
			.loadAnimation(ResourceIDs.ANM_ANIMAL07_RABBIT), false);
	
	mSpritesPool[BEAR]= new SpriteObject(SpriteObject
			.loadAnimation(ResourceIDs.ANM_ANIMAL08_BEAR), false);
	
	mSpritesPool[CAT]= new SpriteObject(SpriteObject
			.loadAnimation(ResourceIDs.ANM_ANIMAL09_CAT), false);
	
	mSpritesPool[PARROT]= new SpriteObject(SpriteObject
			.loadAnimation(ResourceIDs.ANM_ANIMAL10_PARROT), false);
	
	mSpritesPool[FISH]= new SpriteObject(SpriteObject
			.loadAnimation(ResourceIDs.ANM_ANIMAL11_FISH), false);
	
	mSpritesPool[SPARROW]= new SpriteObject(SpriteObject
			.loadAnimation(ResourceIDs.ANM_ANIMAL12_BIRD), false);
	
	mSpritesPool[MOUSE]= new SpriteObject(SpriteObject
			.loadAnimation(ResourceIDs.ANM_ANIMAL13_MOUSE), false);
	
	mSpritesPool[DUCK]= new SpriteObject(SpriteObject
			.loadAnimation(ResourceIDs.ANM_ANIMAL14_DUCK), false);
	
	mSpritesPool[DOLPHIN]= new SpriteObject(SpriteObject
			.loadAnimation(ResourceIDs.ANM_ANIMAL15_DOLPHIN), false);
	
	mSpritesPool[BOXES]= new SpriteObject(SpriteObject
			.loadAnimation(ResourceIDs.ANM_ELEPHANT_BOXES), false);
	
	mSpritesPool[GLASS]= new SpriteObject(SpriteObject
			.loadAnimation(ResourceIDs.ANM_LUPA), false);

	// create animal index array
	mAnimalsIndex = new int[MAX_ANIMALS];
	mAnimalsPosX = new int[MAX_ANIMALS];
	mAnimalsPosY = new int[MAX_ANIMALS];
	mAnimalsIndexCorrect = new boolean[MAX_ANIMALS];

	// Starts true so the first question builds a set; the first round then starts with 3 animals.
	mChangeAnimals = true;
	mNumCorrects = 0;
	mNumAnimals = 3;
	mWatchTime = MAX_WATCH_TIME;
}

	/** NOT USED */
	protected void updateGame(int dt){}

	/**
	 * Check answer.
	 * @param dt Elapsed time.
	 * @return Check answers status.
	 */
	protected boolean checkAnswer(int dt)
	{
		// The answer phase ends once the confirmation ticks set in isCorrectAnswer have run out.
		return mHudConfirmationTicks <= 0;
	}

	/**
	 * Draws game.
	 * @param g Graphics to draw on.
	 */
	protected void drawGame(Graphics g)
	{
		
		switch (mState[mGameMode])
		{
			default:				
				break;
			case STATE_WATCH:					
				// mWatchTime is reset only when a round ends, so the set is shown only before the
				// first question of each round.
				if(mWatchTime > 0)
					for(int i = 0; i < mNumAnimals; i++)
					{
						mSpritesPool[mAnimalsIndex[i]].draw(g, 
								mAnimalsPosX[i] + mAnimalResultAreaRadium, 
								mAnimalsPosY[i] + mAnimalResultAreaRadium);	
					}				
				mDrawButtons = false;
				mDrawWatchIcon = true;
				break;
			case STATE_GAME:
			case STATE_CHECK_ANSWER:	
				mSpritesPool[mAnimalResult].draw(g, 
						(mCanvasX + mCanvasWidth / 2),
						(mAnimalResultAreaPosY + mAnimalResultAreaRadium));				
				mDrawButtons = true;
				break;

		}
		
		mSpritesPool[GLASS].draw(g, 
				(mCanvasX + mCanvasWidth / 2),
				(mAnimalResultAreaPosY + mAnimalResultAreaRadium));
		
		for(int i = 0; i < mNumAnimals; i++)
		{
			if(mAnimalsIndexCorrect[i])
			{
				mSpritesPool[mAnimalsIndex[i]].draw(g, 
						mAnimalsPosX[i] + mSpritesPool[mAnimalsIndex[i]].getPivotX(), 
						mAnimalsPosY[i] + mSpritesPool[mAnimalsIndex[i]].getPivotY());
			}
		}
	}

	/**
	 * New random animals question.
	 */
	protected void initNextQuestion()
	{
		mAnimalExist = NO_ANIMAL;
		// A round ends when every animal has been found or after a wrong answer, which forces
		// mAnimalsNumExist to mNumAnimals. A failed round shrinks the set by one, down to 3. Two
		// clean rounds in a row grow it by one, up to 5; for example, 3 animals become 4 after two
		// clean rounds.
		if(mAnimalsNumExist == mNumAnimals)
		{
			if(mFail)
			{
				mNumCorrects = 0;
				if(mNumAnimals > 3)
					mNumAnimals--;
				mFail = false;
			}
			else
			{
				mNumCorrects++;				
				if(mNumCorrects == 2)
				{
					if(mNumAnimals < MAX_ANIMALS)
					{
						mNumAnimals++;
						mNumCorrects = 0;
					}
				}
			}
			
			mAnimalsNumExist = 0;
			for(int i = 0; i < MAX_ANIMALS; i++)
			{	
				mAnimalsIndex[i] = NO_ANIMAL;
				mAnimalsIndexCorrect[i] = false;
			}
			mChangeAnimals = true;
			mWatchTime = MAX_WATCH_TIME;
		}
				
		if(mChangeAnimals)
		{
			for(int i = 0; i < mNumAnimals; i++)
			{
				if(!mAnimalsIndexCorrect[i])
				{
					boolean duplicate;
					do
					{
						duplicate = false;
						mAnimalsIndex[i] = rnd(15);
						for(int j = 0; j < mNumAnimals; j++)
						{
							if((mAnimalsIndex[i] == mAnimalsIndex[j]) && (i != j))
							{
								duplicate = true;
								break;
							}
						}			
					}while(duplicate);
				}
			}
		}
		
		boolean duplicate;
		// Half the time the question animal is in the set. This loop ends because the round closes
		// before every slot is revealed, so at least one slot is always unrevealed here.
		if(rnd(100) < 50)
		{
			do
			{				
				mAnimalExist = rnd(mNumAnimals);
			}while(mAnimalsIndexCorrect[mAnimalExist]);
			
			mAnimalResult = mAnimalsIndex[mAnimalExist];
		}
		else
		{
			// Otherwise the animal is drawn from outside the set; the draw is repeated mNumAnimals
			// times and only the last one is kept.
			int i = 0;
			duplicate = false;
			while(i < mNumAnimals)
			{
				do
				{
					duplicate = false;
					mAnimalResult = rnd(15);
					for(int j = 0; j < mNumAnimals; j++)
					{
						if(mAnimalResult == mAnimalsIndex[j])
						{
							duplicate = true;
							break;
						}
					}										
				}while(duplicate);				
				i++;
			}
		}
			
				
		// Frames 0 to 2 of the boxes animation hold the layouts for 3 to 5 animals.
		mSpritesPool[BOXES].setAnimationFrame(mNumAnimals - 3);
		
		// read result area and animal positions from the boxes' collision data
		short[] data = mSpritesPool[BOXES].getCurrentAnimationData();
		// Fixed offsets into the collision data give, in order: a vertical origin (min), the
		// result area's Y and size, and then an X and Y for each animal slot, five shorts apart.
		// The X values are relative to the screen centre, and the Y values are relative to min,
		// shifted to mCanvasY.
		int c = mSpritesPool[BOXES].getCollisionBoxes();
				
		c+=3;
		short min = data[c++];
		c+=3;
		
		c++;
		mAnimalResultAreaPosY = (data[c++]- min) + mCanvasY;		
		
		// The stored size is halved and used as a radius to centre sprites in the result area.
		mAnimalResultAreaRadium = (data[c++] / 2);
					
		c+=2;
		for(int i = 0; i < mNumAnimals; i++)
		{
			mAnimalsPosX[i] = (data[c++]+Toolkit.getScreenWidth()/2);
			mAnimalsPosY[i] = (data[c++]- min) + mCanvasY;
			
			c+=3;
		}
		
		// Keeps the confirmation off screen until a wrong "no" places it on the missed animal.
		mHudConfirmationPosX = -100;
		mHudConfirmationPosY = -100;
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
				mHudConfirmationTicks = 500;
				// "Yes" is right only if the animal is in the set. It is then revealed and the set
				// is kept for the next question.
				pressButton(0, mAnimalExist > NO_ANIMAL, true);
				
				if(mAnimalExist > NO_ANIMAL)
				{
					mAnimalsIndexCorrect[mAnimalExist] = true;
					mChangeAnimals = false;
					mAnimalsNumExist++;
					
					registerParticle((mAnimalsPosX[mAnimalExist] + mSpritesPool[mAnimalsIndex[mAnimalExist]].getWidth() / 2), 
							mAnimalsPosY[mAnimalExist] + mSpritesPool[mAnimalsIndex[mAnimalExist]].getWidth() / 2);	
					
					return ANSWER_CORRECT;
				}
				else
				{
					mFail = true;
					// A wrong "yes" ends the round as a failure.
					mAnimalsNumExist = mNumAnimals;
					return ANSWER_WRONG;
				}
			}
			else if (gameAction == '6' || action == '6')
			{
				mHudConfirmationTicks = 500;	
				pressButton(1, mAnimalExist == NO_ANIMAL, true);
				
				// "No" is right when the animal is absent; the set is kept.
				if(mAnimalExist == NO_ANIMAL)
				{	
					mChangeAnimals = false;				
					return ANSWER_CORRECT;
				}
				
				// A wrong "no" reveals the missed animal, points the confirmation at it and ends
				// the round as a failure.
				mAnimalsIndexCorrect[mAnimalExist] = true;
				mAnimalsNumExist = mNumAnimals;
				mHudConfirmationPosX = mAnimalsPosX[mAnimalExist] + mSpritesPool[mAnimalsIndex[mAnimalExist]].getWidth() / 2;
				mHudConfirmationPosY = mAnimalsPosY[mAnimalExist] + mSpritesPool[mAnimalsIndex[mAnimalExist]].getWidth() / 2;
				mFail = true;
				return ANSWER_WRONG;
			}
		}
		
		return ANSWER_INVALID_KEY;
	}
	
	protected boolean updateWatch(int dt)
	{	
		mWatchTime -= dt;
		
		// The watch ends only once the time drops strictly below zero.
		if(mWatchTime < 0)
			return true;
			
		return false;
	}
}
