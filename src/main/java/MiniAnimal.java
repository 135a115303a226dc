import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Six animals sit in slots, and one of them is shown in the glass at the centre. The player
 * answers left when it came from an even slot and right when it came from an odd one.
 */
public class MiniAnimal extends MiniGame
{

	//animals constants...
	private static final int MAX_ANIMALS = 6;
	private static final int ANIMAL_LEFT = 0;
	private static final int ANIMAL_RIGHT = 1;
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
	private static final int BOXES = 15;
	private static final int GLASS = 16;


	//minigame variables
	private int mAnimalResult;
	private int [] mAnimalsIndex;
	private int [] mAnimalsPosX;
	private int [] mAnimalsPosY;
	private int [] mAnimalBoxesIndex;
	private boolean [] mAnimalsChange;
	private int mAnimalResultAreaPosX;
	private int mAnimalResultAreaPosY;
	private int mAnimalResultAreaRadium;
	private int mAnimalExist;
	private int mAnimalOld;

	//constructor for the class
	public MiniAnimal(int totalTime, int totalQuestions)
	{
		//load the background animation
		mBackground = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NOTEBOOK14), false);

		initialize(totalTime,totalQuestions);

		//Left and right buttons
		int [] leftButtonsIndexes = {ResourceIDs.ANM_BUTTON_ARROW_LEFT, ResourceIDs.ANM_BUTTON_ARROW_LEFT_TRUE, ResourceIDs.ANM_BUTTON_ARROW_LEFT_FALSE};
		int [] rightButtonsIndexes = {ResourceIDs.ANM_BUTTON_ARROW_RIGHT, ResourceIDs.ANM_BUTTON_ARROW_RIGHT_TRUE, ResourceIDs.ANM_BUTTON_ARROW_RIGHT_FALSE};
		createButtons(SpriteObject.loadAnimations(leftButtonsIndexes), SpriteObject.loadAnimations(rightButtonsIndexes));

		//sprite pool
		mSpritesPool = new SpriteObject[17];
		mSpritesPool[ELEPHANT] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_ANIMAL01_ELEPHANT), false);
		mSpritesPool[RHINO] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_ANIMAL02_RHINO), false);
		mSpritesPool[GIRAFFE] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_ANIMAL03_GIRAFFE), false);
		mSpritesPool[HORSE] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_ANIMAL04_HORSE), false);			
		mSpritesPool[WOLF] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_ANIMAL05_WOLF), false);
		mSpritesPool[DOG] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_ANIMAL06_DOG), false);
		mSpritesPool[RABBIT] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_ANIMAL07_RABBIT), false);
		mSpritesPool[BEAR] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_ANIMAL08_BEAR), false);
		mSpritesPool[CAT] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_ANIMAL09_CAT), false);		
		mSpritesPool[PARROT] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_ANIMAL10_PARROT), false);		
		mSpritesPool[FISH] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_ANIMAL11_FISH), false);		
		mSpritesPool[SPARROW] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_ANIMAL12_BIRD), false);
		mSpritesPool[MOUSE] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_ANIMAL13_MOUSE), false);
		mSpritesPool[DUCK] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_ANIMAL14_DUCK), false);
		mSpritesPool[DOLPHIN] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_ANIMAL15_DOLPHIN), false);
		mSpritesPool[BOXES] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_ANIMAL_BOXES), false);
		mSpritesPool[GLASS] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_LUPA), false);

		//create the arrays
		mAnimalsIndex = new int[MAX_ANIMALS];
		mAnimalsPosX = new int[MAX_ANIMALS];
		mAnimalsPosY = new int[MAX_ANIMALS];
		mAnimalBoxesIndex = new int[MAX_ANIMALS];
		mAnimalsChange = new boolean[MAX_ANIMALS];
		// Every slot starts marked for change, so the first initNextQuestion fills all six.
		for (int i = 0; i < MAX_ANIMALS; ++i)
			mAnimalsChange[i] = true;

		// The layout is read from the collision data of the BOXES animation, and currentBox is an
		// offset into that short array.
		short [] iCollisionBoxesCurrent = mSpritesPool[BOXES].getCurrentAnimationData();
		int currentBox = mSpritesPool[BOXES].getCollisionBoxes();

		// Skip the two values that come before the base box's x and y.
		currentBox += 2;
		//The collision box until now should be the base box (be it the only one)
		short baseBoxX = iCollisionBoxesCurrent[currentBox++];
		short baseBoxY = iCollisionBoxesCurrent[currentBox++];
		// Skip three values to reach the x of the result area.
		currentBox += 3;
		//Now the next collision box holds the circle to be colored in and the positions of each animal
		mAnimalResultAreaPosX = iCollisionBoxesCurrent[currentBox++] - baseBoxX + mCanvasX;
		mAnimalResultAreaPosY = iCollisionBoxesCurrent[currentBox++] - baseBoxY + mCanvasY;
		// The stored value is halved into a radius, so 36 gives 18.
		mAnimalResultAreaRadium  = iCollisionBoxesCurrent[currentBox++] / 2;
		++currentBox;
		for (int i = 0; i < MAX_ANIMALS; ++i)
		{
			// Boxes may come in any order. Each box's own index minus 2 picks its slot, so the
			// indices must be 2 to 7 or the array write throws.
			mAnimalBoxesIndex[i] = iCollisionBoxesCurrent[currentBox++];
			mAnimalsPosX[mAnimalBoxesIndex[i] - 2] = iCollisionBoxesCurrent[currentBox++] - baseBoxX + mCanvasX;
			mAnimalsPosY[mAnimalBoxesIndex[i] - 2] = iCollisionBoxesCurrent[currentBox++] - baseBoxY + mCanvasY;
			// Skip the two remaining values of this animal box.
			currentBox += 2;
		}

		// -1 matches no slot, so the first question may use any slot.
		mAnimalOld = -1;
	}

	/*
	 * When a user drops the particle into a bucket, or taps on a box, this method is called to determine
	 * whether this choice was correct or not. This information is later used in the QuestionManager.
	 * NOTE: All Sub-MiniGame classes must implement this method.
	 */
	@Override
	protected boolean checkAnswer(int deltaTime) 
	{
		return true;
	}

	/*
	 * When this method is called, you should draw each necessary object onto the Graphics object.
	 * NOTE: Draw in the "registered" order into mPool, since first sprites will be in "Background", and the
	 * last ones will be "on top".
	 * NOTE: All sub-MiniGame classes must implement this method.
	 */
	@Override
	protected void drawGame(Graphics iGraphics) 
	{
		iGraphics.setColor(0x000000);

		iGraphics.drawLine(mCanvasX, mCanvasY, mCanvasX, mCanvasY + mCanvasHeight);
		iGraphics.drawLine(mCanvasX + mCanvasWidth, mCanvasY, mCanvasX + mCanvasWidth, mCanvasY + mCanvasHeight);
		iGraphics.drawLine(mCanvasX, mCanvasY, mCanvasX + mCanvasWidth, mCanvasY);
		// The bottom edge is drawn in two parts, leaving a gap from width/3 + 6 to width/2 +
		// radius.
		iGraphics.drawLine(mCanvasX, mCanvasY + mCanvasHeight, mCanvasX + mCanvasWidth / 3 + 6, mCanvasY + mCanvasHeight);
		iGraphics.drawLine(mCanvasX + mCanvasWidth / 2 + mAnimalResultAreaRadium, mCanvasY + mCanvasHeight, mCanvasX + mCanvasWidth, mCanvasY + mCanvasHeight);
		// The centre line ends at the glass's draw y minus its pivot y.
		iGraphics.drawLine(mCanvasX + mCanvasWidth / 2, mCanvasY, mCanvasX + mCanvasWidth / 2, mAnimalResultAreaPosY + mAnimalResultAreaRadium - mSpritesPool[GLASS].getPivotY());
		mSpritesPool[mAnimalResult].draw(iGraphics, mCanvasX + mCanvasWidth / 2, mAnimalResultAreaPosY + mAnimalResultAreaRadium);
		for (int i = 0; i < MAX_ANIMALS; ++i)
			mSpritesPool[mAnimalsIndex[i]].draw(iGraphics, mAnimalsPosX[i] + mAnimalResultAreaRadium, mAnimalsPosY[i] + mAnimalResultAreaRadium);
		// The glass is drawn last, so it lies over the animal shown inside it.
		mSpritesPool[GLASS].draw(iGraphics, mAnimalResultAreaPosX + mAnimalResultAreaRadium, mAnimalResultAreaPosY + mAnimalResultAreaRadium);

	}

	/*
	 * Picks new, distinct animals for the slots marked for change, then chooses the slot
	 * whose animal is shown as the next question (never the same slot twice in a row).
	 * Even slots belong to the left answer, odd slots to the right one.
	 */
	@Override
	protected void initNextQuestion() 
	{
		for (int i = 0; i < MAX_ANIMALS; ++i)
		{
			if (mAnimalsChange[i])
			{
				while (true)
				{
					// 15 is the number of animal kinds, ELEPHANT to DOLPHIN. BOXES and GLASS must
					// never be picked.
					mAnimalsIndex[i] = rnd(15);
					boolean iDuplicate = false;
					// The pick is checked against every other slot, including slots still to be
					// refilled in this pass. On the first pass those slots still hold 0, so
					// ELEPHANT can only land in the last slot. At most five values are blocked out
					// of fifteen, so the loop ends.
					for (int j = 0; j < MAX_ANIMALS; ++j)
					{
						if (i != j && mAnimalsIndex[i] == mAnimalsIndex[j])
						{
							iDuplicate = true;
							break;
						}
					}
					if (iDuplicate == false)
					{
						mAnimalsChange[i] = false;
						break;
					}
				}
			}
		}
		do
		{
			// The first pick is always an odd slot (0 becomes 1, 2 becomes 3, 4 becomes 5), which
			// is a right-hand answer.
			mAnimalExist = rnd(MAX_ANIMALS);
			if (mAnimalExist % 2 == 0)
			{
				mAnimalExist++;
			}
			mAnimalResult = mAnimalsIndex[mAnimalExist];
			// Half the time the pick is replaced by an even slot. A pick of 5 becomes 6 and wraps
			// to slot 0.
			if (rnd(100) < 50)
			{
				mAnimalExist = rnd(MAX_ANIMALS);
				if (mAnimalExist % 2 == 1)
				{
					mAnimalExist++;
					if (mAnimalExist == MAX_ANIMALS)
					{
						mAnimalExist = 0;
					}
				}
				mAnimalResult = mAnimalsIndex[mAnimalExist];
			}
		} while (mAnimalExist == mAnimalOld);
		mAnimalOld = mAnimalExist;
	}

	/*
	 * Handles the left (key 4) and right (key 6) answers.
	 * Returns 0 for a correct answer, 1 for a wrong one and 3 for any other input.
	 */
	@Override
	protected int isCorrectAnswer(int keyCode) 
	{
		// 0 means no press and falls through to 3. Any nonzero code other than 52 or 54 also
		// returns 3.
		if (keyCode != 0) //an advanced touch press occured
		{
			// Both the translated game action and the raw code are tested against 52 and 54, the
			// Canvas.KEY_NUM4 and KEY_NUM6 values, so either form of the key counts.
			int toolkitGameAction = Toolkit.getToolkitGameAction(keyCode);

			//Test left press
			if (toolkitGameAction == Canvas.KEY_NUM4 || keyCode == Canvas.KEY_NUM4)
			{
				// The second argument is true when the pressed side matches the slot's parity.
				pressButton(0, mAnimalExist % 2 == 0, true);
				mHudConfirmationTicks = 500;
				mHudConfirmationPosX = mAnimalsPosX[mAnimalExist] + mSpritesPool[mAnimalsIndex[mAnimalExist]].getWidth() / 2;
				mHudConfirmationPosY = mAnimalsPosY[mAnimalExist] + mSpritesPool[mAnimalsIndex[mAnimalExist]].getWidth() / 2;
				if (mAnimalExist % 2 == 0)
				{
					// Only a correct answer marks the slot for a new animal. A wrong one leaves
					// all six slots unchanged.
					mAnimalsChange[mAnimalExist] = true;
					registerParticle(mHudConfirmationPosX, mHudConfirmationPosY, true);
					return ANSWER_CORRECT;
				}
				return ANSWER_WRONG;
			}
			
			//Test right press
			else if (toolkitGameAction == Canvas.KEY_NUM6 || keyCode == Canvas.KEY_NUM6)
			{
				pressButton(1, mAnimalExist % 2 == 1, true);
				mHudConfirmationTicks = 500;
				mHudConfirmationPosX = mAnimalsPosX[mAnimalExist] + mSpritesPool[mAnimalsIndex[mAnimalExist]].getWidth() / 2;
				mHudConfirmationPosY = mAnimalsPosY[mAnimalExist] + mSpritesPool[mAnimalsIndex[mAnimalExist]].getWidth() / 2;
				if (mAnimalExist % 2 == 1)
				{
					mAnimalsChange[mAnimalExist] = true;
					registerParticle(mHudConfirmationPosX, mHudConfirmationPosY, true);
					return ANSWER_CORRECT;
				}
				return ANSWER_WRONG;
			}
		}
		//Something not allowed had happened
		return ANSWER_INVALID_KEY;
	}

	/*
	 * Per-frame logic update.
	 * In this minigame nothing needs to be updated.
	 */
	@Override
	protected void updateGame(int deltaTime) 
	{
	}

	/*
	 * Time control for the minigame.
	 * In this minigame there is nothing to control.
	 */
	@Override
	protected boolean updateWatch(int deltaTime) 
	{
		return true;
	}
}
