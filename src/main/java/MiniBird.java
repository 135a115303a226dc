/*
 * Runs a gear-chain parity puzzle. A random chain of gears runs from a red crank gear through
 * small gears to a black gear, which carries a bird on one anchor and its feed on the other. The
 * player answers with key 4 or 6, and which key is right depends on the chain length's parity and
 * the bird's side. initNextQuestion builds the chain and reads the anchors, isCorrectAnswer judges
 * the key and starts the gear animations, and checkAnswer plays them out and moves the bird before
 * reporting done. mNumCorrects and the mMinWheels..mMaxWheels range carry difficulty from one
 * question to the next.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MiniBird extends MiniGame
{
	/**
	 * Index into mBirdPosX/mBirdPosY and into the bird animations: BIRD_RIGHT picks the walking
	 * animation and BIRD_LEFT its flipped copy.
	 */
	private static final int	BIRD_RIGHT					= 0;
	private static final int	BIRD_LEFT					= 1;

	/**
	 * Values of mGateAnswer (mNumWheels % 2) and of mWheelMoving, which sets the direction the
	 * small gears turn in checkAnswer.
	 */
	private static final int	PAIR_WHEELS					= 0;
	private static final int	UNPAIR_WHEELS				= 1;

	private static final int	MOVE_RIGHT					= 0;
	private static final int	MOVE_LEFT					= 1;

	private static final int	SPRITE_BIRD					= 0;
	private static final int	SPRITE_FEED					= 1;
	private static final int	SPRITE_RED_GEAR				= 2;
	private static final int	SPRITE_BLACK_GEAR			= 3;
	private static final int	SPRITE_SMALL_GEAR			= 4;

	/**
	 * With at most 8 wheels there are at most 6 small gears between the crank and the black gear,
	 * which matches the six entries of mWheelsFrames.
	 */
	private static final int	MAX_WHEELS					= 8;
	private static final int	MIN_WHEELS					= 3;

	private int					mNumWheels;
	private int					mBirdPos;
	private int					mGateAnswer;

	/**
	 * Gear positions: index 0 is the red crank and index mNumWheels - 1 is the black gear.
	 */
	private int[]				mWheelX						= new int[10];
	private int[]				mWheelY						= new int[10];

	private int					mWheelMoving;
	private int					mMinWheels;
	private int					mMaxWheels;

	/**
	 * Two anchor points on the black gear, read in initNextQuestion; the bird stands on the one
	 * indexed by mBirdPos and the feed on the other.
	 */
	private int[]				mBirdPosX					= { 0, 0 };
	private int[]				mBirdPosY					= { 0, 0 };
	/**
	 * Current frame of each small gear, in chain order.
	 */
	private int[]				mWheelsFrames				= new int[] { 1, 0, 1, 0, 1, 0 };
	/**
	 * Black gear frame seen on the previous checkAnswer call; the small gears step only when it
	 * changes.
	 */
	private int					mLastFrame;
	/**
	 * Rises once per question and once per correct answer; once past 4 it shifts the wheel range
	 * up.
	 */
	private int					mNumCorrects;
	/**
	 * Milliseconds since the black gear's animation finished.
	 */
	private int					mWaitCheck;
	private boolean				mIsCorrectAnswer;

	/*************************************************************/
	/******************** Méthodes públicas ********************/
	/***********************************************************/

	public MiniBird(int totalTime, int totalQuestions)
	{
		mBackground = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NOTEBOOK12), false);

		initialize(totalTime, totalQuestions);

		createButtons(SpriteObject.loadAnimations(new int[] { ResourceIDs.ANM_BUTTON_ARROW_LEFT, ResourceIDs.ANM_BUTTON_ARROW_LEFT_TRUE, ResourceIDs.ANM_BUTTON_ARROW_LEFT_FALSE }), SpriteObject.loadAnimations(new int[] { ResourceIDs.ANM_BUTTON_ARROW_RIGHT, ResourceIDs.ANM_BUTTON_ARROW_RIGHT_TRUE,
				ResourceIDs.ANM_BUTTON_ARROW_RIGHT_FALSE }));

		// One shared small-gear sprite is redrawn for every small gear, each time with that gear's
		// own frame.
		mSpritesPool = new SpriteObject[5];

		// Order is walking, walking flipped, taking feed, taking feed flipped, so adding 2 to a
		// walking index gives the feeding animation for the same direction.
		mSpritesPool[SPRITE_BIRD] = new SpriteObject(SpriteObject
				.loadAnimations(new int[] { ResourceIDs.ANM_WALKING_BIRD, ResourceIDs.ANM_WALKING_BIRD_FLIP, ResourceIDs.ANM_BIRD_TAKING_FEED, ResourceIDs.ANM_BIRD_TAKING_FEED_FLIP }), true);
		mSpritesPool[SPRITE_FEED] = new SpriteObject(SpriteObject.loadAnimations(new int[] { ResourceIDs.ANM_FEED, ResourceIDs.ANM_FEED_FLIP }), true);
		mSpritesPool[SPRITE_RED_GEAR] = new SpriteObject(SpriteObject.loadAnimations(new int[] { ResourceIDs.ANM_RED_GEAR, ResourceIDs.ANM_RED_GEAR_FLIP }), true);
		mSpritesPool[SPRITE_SMALL_GEAR] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_SMALL_BLACK_GEAR), true);
		mSpritesPool[SPRITE_BLACK_GEAR] = new SpriteObject(SpriteObject.loadAnimations(new int[] { ResourceIDs.ANM_BLACK_GEAR, ResourceIDs.ANM_BLACK_GEAR_FLIP }), true);

		mSpritesPool[SPRITE_BIRD].setAnimation(BIRD_RIGHT, -1, true);
		mMinWheels = MIN_WHEELS;
		// Starts at 3 to 6 wheels; both bounds always shift together, so the range always spans
		// four counts.
		mMaxWheels = 6;

		mLastFrame = mSpritesPool[SPRITE_BLACK_GEAR].getCurrentFrameIndex();
	}

	/**
	 * Called after an answer with elapsed milliseconds; returns true once the black gear has
	 * stopped and 500 ms more have passed.
	 */
	protected boolean checkAnswer(int time)
	{
		mSpritesPool[SPRITE_RED_GEAR].logicUpdate(time);
		mSpritesPool[SPRITE_BLACK_GEAR].logicUpdate(time);

		if (!mSpritesPool[SPRITE_BLACK_GEAR].isFinishedAnimation())
		{
			// Each small gear moves one frame per black-gear frame change so the chain turns in
			// step; UNPAIR_WHEELS turns them backward (0 wraps to the last frame), PAIR_WHEELS
			// forward (the last frame wraps to 0).
			if (mLastFrame != mSpritesPool[SPRITE_BLACK_GEAR].getCurrentFrameIndex())
			{
				if (mWheelMoving == UNPAIR_WHEELS)
				{
					for (int i = 0; i < mNumWheels - 2; i++)
					{
						mWheelsFrames[i]--;

						if (mWheelsFrames[i] < 0)
							mWheelsFrames[i] = mSpritesPool[SPRITE_SMALL_GEAR].getFrameCount() - 1;
					}
				}
				else
				{
					for (int i = 0; i < mNumWheels - 2; i++)
					{
						mWheelsFrames[i]++;

						if (mWheelsFrames[i] >= mSpritesPool[SPRITE_SMALL_GEAR].getFrameCount())
							mWheelsFrames[i] = 0;
					}
				}

				mLastFrame = mSpritesPool[SPRITE_BLACK_GEAR].getCurrentFrameIndex();
			}

			// Holding the wait at 0 while the gears turn makes the 500 ms count start only after
			// they stop.
			mWaitCheck = 0;
		}
		else
		{
			if (mIsCorrectAnswer)
			{
				// On the first tick after the gears stop, the bird switches from walking to
				// feeding in the same direction.
				if (mWaitCheck == 0)
					mSpritesPool[SPRITE_BIRD].setAnimation(mSpritesPool[SPRITE_BIRD].getCurrentAnimationIndex() + 2, -1, true);

				// On a correct answer the bird is placed on the feed anchor, offset by its sprite
				// pivot.
				if (mBirdPos == BIRD_RIGHT)
					mBirdPosX[BIRD_RIGHT] = mBirdPosX[BIRD_LEFT] + mSpritesPool[SPRITE_BIRD].getPivotX();
				else
					mBirdPosX[BIRD_LEFT] = mBirdPosX[BIRD_RIGHT] - mSpritesPool[SPRITE_BIRD].getPivotX();
			}
			else
			{
				// On a wrong answer the bird slides one sprite width per call away from the feed:
				// further right on the right side, further left on the left.
				if (mBirdPos == BIRD_RIGHT)
					mBirdPosX[BIRD_RIGHT] += mSpritesPool[SPRITE_BIRD].getWidth();
				else
					mBirdPosX[BIRD_LEFT] -= mSpritesPool[SPRITE_BIRD].getWidth();
			}

			mSpritesPool[SPRITE_BIRD].logicUpdate(time);
			mSpritesPool[SPRITE_FEED].logicUpdate(time);

			mWaitCheck += time;
		}

		// Example with 100 ms ticks after the stop: the wait reads 100, 200, 300, 400, 500, so the
		// fifth tick returns true.
		return (mWaitCheck >= 500);
	}

	protected void drawGame(Graphics g)
	{
		// The crank is drawn at wheel 0 and the black gear at the last wheel; wheels in between
		// use the small gear with frame mWheelsFrames[i - 1].
		mSpritesPool[SPRITE_RED_GEAR].draw(g, mWheelX[0], mWheelY[0]);

		for (int i = 1; i < mNumWheels - 1; i++)
		{
			mSpritesPool[SPRITE_SMALL_GEAR].setAnimationFrame(mWheelsFrames[i - 1]);
			mSpritesPool[SPRITE_SMALL_GEAR].draw(g, mWheelX[i], mWheelY[i]);
		}

		mSpritesPool[SPRITE_BLACK_GEAR].draw(g, mWheelX[mNumWheels - 1], mWheelY[mNumWheels - 1]);

		// The bird is drawn on its own anchor and the feed on the opposite one.
		if (mBirdPos == BIRD_RIGHT)
		{
			mSpritesPool[SPRITE_BIRD].draw(g, mBirdPosX[BIRD_RIGHT], mBirdPosY[BIRD_RIGHT]);
			mSpritesPool[SPRITE_FEED].draw(g, mBirdPosX[BIRD_LEFT], mBirdPosY[BIRD_LEFT]);
		}
		else
		{
			mSpritesPool[SPRITE_BIRD].draw(g, mBirdPosX[BIRD_LEFT], mBirdPosY[BIRD_LEFT]);
			mSpritesPool[SPRITE_FEED].draw(g, mBirdPosX[BIRD_RIGHT], mBirdPosY[BIRD_RIGHT]);
		}
	}

	protected void initNextQuestion()
	{
		// Example: a counter of 4 becomes 5, resets to 0, and a 3..6 range becomes 4..7; no shift
		// happens once mMaxWheels has reached 8.
		mNumCorrects++;

		if (mNumCorrects > 4)
		{
			mNumCorrects = 0;

			if (mMaxWheels < MAX_WHEELS)
			{
				mMinWheels++;
				mMaxWheels++;
			}
		}

		// With a 3..6 range this is rnd(4) + 3.
		mNumWheels = rnd(mMaxWheels - mMinWheels + 1) + mMinWheels;

		mBirdPos = BIRD_LEFT;
		if (rnd(100) < 50)
			mBirdPos = BIRD_RIGHT;

		mSpritesPool[SPRITE_BIRD].setAnimation(mBirdPos, -1, true);
		mSpritesPool[SPRITE_FEED].setAnimationFrame(0);

		int birdWidth = mSpritesPool[SPRITE_BIRD].getWidth();

		// Builds random layouts with the same wheel count until one leaves room for the bird.
		for (boolean wheelsCreated = false; !wheelsCreated;)
		{
			for (int i = 0; i < 10; i++)
			{
				mWheelX[i] = -1;
				mWheelY[i] = -1;
			}

			mWheelX[0] = 0;
			mWheelY[0] = 0;

			// Starting from 2 (straight right) makes the first step choose among the directions
			// next to it.
			int lastMovement = 2;
			int maxX = 0;
			int minY = 0;
			int maxY = 0;
			int lastValue = -1;

			int wheelWidth = mSpritesPool[SPRITE_SMALL_GEAR].getWidth();
			// This reduces to the small gear's width, so the crank-to-first-gear spacing equals
			// the spacing between small gears.
			int crankWidth = mSpritesPool[SPRITE_RED_GEAR].getWidth() - (mSpritesPool[SPRITE_RED_GEAR].getWidth() - mSpritesPool[SPRITE_SMALL_GEAR].getWidth());

			for (int i = 1; i < mNumWheels; i++)
			{
				int value = wheelWidth;

				if (i == 1)
					value = crankWidth;

				// Per-axis offset for a diagonal step of length value.
				int valueWithAngle = (value * GameEngine.trigon_cos(32)) >> 10;// diagonal step

				lastValue = -1;
				// The candidate is lastMovement - 1 plus rnd(3). 0, 1 and 5 are rejected and
				// redrawn, so each step goes right (2), down-right (3) or down (4) and stays next
				// to the previous direction; after 4, for example, 5 is thrown out, leaving 3 or
				// 4.
				while (lastValue == -1)
				{
					lastValue = (lastMovement - 1) + rnd(3);

					if (lastValue == 0 || lastValue == 5)
						lastValue = -1;

					if (lastValue == 1)
						lastValue = -1;

					if (i == mNumWheels - 1 || i == 1)
						if (lastValue == 1)
							lastValue = -1;
				}

				lastMovement = lastValue;

				switch (lastValue)
				{
					case 1: // derecha arriba
						mWheelX[i] = mWheelX[i - 1] + valueWithAngle;
						mWheelY[i] = mWheelY[i - 1] - valueWithAngle;
						break;

					case 2: // derecha
						mWheelX[i] = mWheelX[i - 1] + value;
						mWheelY[i] = mWheelY[i - 1];
						break;

					case 3: // derecha abajo
						mWheelX[i] = mWheelX[i - 1] + valueWithAngle;
						mWheelY[i] = mWheelY[i - 1] + valueWithAngle;
						break;

					case 4: // abajo
						mWheelX[i] = mWheelX[i - 1];
						mWheelY[i] = mWheelY[i - 1] + value;
						break;
				}

				// Bounds are measured from the crank at (0, 0).
				if (maxX < mWheelX[i])
					maxX = mWheelX[i];

				if (maxY < mWheelY[i])
					maxY = mWheelY[i];

				if (minY > mWheelY[i])
					minY = mWheelY[i];
			}

			// The chain's width and its height span must each leave a bird width inside the
			// canvas, or the whole layout is built again.
			if ((maxX + birdWidth < mCanvasWidth) && (((maxY - minY) + birdWidth) < mCanvasHeight))
			{
				wheelsCreated = true;

				// Centres the chain on the canvas. Example: mCanvasX 10, width 200, maxX 100 gives
				// offsetX 60, so the wheels span 60..160 around the centre at 110.
				int offsetX = mCanvasX - (maxX >> 1) + (mCanvasWidth >> 1);
				int offsetY = mCanvasY - ((maxY - minY) >> 1) + (mCanvasHeight >> 1);

				for (int i = 0; i < mNumWheels; i++)
				{
					mWheelX[i] += offsetX;
					mWheelY[i] += offsetY;
				}
			}
		}

		// Both end gears are reset to animation 0 before the anchors are read from the black
		// gear's current animation data.
		mSpritesPool[SPRITE_RED_GEAR].setAnimation(0, 1, true);
		mSpritesPool[SPRITE_BLACK_GEAR].setAnimation(0, 1, true);

		short[] animationData = mSpritesPool[SPRITE_BLACK_GEAR].getCurrentAnimationData();
		int animOffSet = mSpritesPool[SPRITE_BLACK_GEAR].getCollisionBoxes();
		animOffSet += 2;

		// Two x,y anchors are read, with two values skipped before the first and three after each,
		// then offset by the black gear's position; index 0 is BIRD_RIGHT.
		for (int i = 0; i < 2; i++)
		{
			mBirdPosX[i] = animationData[animOffSet++] + mWheelX[mNumWheels - 1];
			mBirdPosY[i] = animationData[animOffSet++] + mWheelY[mNumWheels - 1];
			animOffSet += 3;
		}

		// Frames alternate 1, 0, 1, ..., so neighbouring small gears start on different frames.
		for (int i = 0; i < 6; i++)
		{
			mWheelsFrames[i] = 0;

			if (i % 2 == 0)
				mWheelsFrames[i] = 1;
		}

		// 0 (PAIR_WHEELS) for an even wheel count, 1 (UNPAIR_WHEELS) for an odd one.
		mGateAnswer = mNumWheels % 2;
	}

	/**
	 * Key 0 and any key other than 4 or 6 return ANSWER_INVALID_KEY and change nothing.
	 */
	protected int isCorrectAnswer(int keyCode)
	{
		if (keyCode != 0)
		{
			int gameKey = Toolkit.getToolkitGameAction(keyCode);

			// Key 4 is accepted as a game action or a raw key code, and is correct for a left bird
			// with an odd count or a right bird with an even count.
			if (gameKey == Canvas.KEY_NUM4 || keyCode == Canvas.KEY_NUM4)
			{
				mHudConfirmationPosX = mWheelX[mNumWheels - 1];
				mHudConfirmationPosY = mWheelY[mNumWheels - 1];

				boolean isCorrect = (mBirdPos == BIRD_LEFT && mGateAnswer == UNPAIR_WHEELS) || (mBirdPos == BIRD_RIGHT && mGateAnswer == PAIR_WHEELS);
				pressButton(0, isCorrect, true);

				// Key 4 starts the black gear only for an even count, and the small gears turn
				// backward.
				if (mGateAnswer == PAIR_WHEELS)
					mSpritesPool[SPRITE_BLACK_GEAR].setAnimation(1, 1, true);

				mWheelMoving = UNPAIR_WHEELS;

				if (isCorrect)
				{
					mNumCorrects++;
					mIsCorrectAnswer = true;
					registerParticle(mHudConfirmationPosX, mHudConfirmationPosY);
					return ANSWER_CORRECT;
				}

				// A wrong answer resets the counter and lowers both bounds by one, unless the
				// minimum is already 3.
				mNumCorrects = 0;

				if (mMinWheels > MIN_WHEELS)
				{
					mMaxWheels--;
					mMinWheels--;
				}

				mIsCorrectAnswer = false;

				return ANSWER_WRONG;
			}

			if (gameKey == Canvas.KEY_NUM6 || keyCode == Canvas.KEY_NUM6)
			{
				// Key 6 is correct for a left bird with an even count or a right bird with an odd
				// count; it starts the crank, starts the black gear for odd counts, and turns the
				// small gears forward.
				boolean isCorrect = (mBirdPos == BIRD_LEFT && mGateAnswer == PAIR_WHEELS) || (mBirdPos == BIRD_RIGHT && mGateAnswer == UNPAIR_WHEELS);
				pressButton(1, isCorrect, true);

				mHudConfirmationPosX = mWheelX[mNumWheels - 1];
				mHudConfirmationPosY = mWheelY[mNumWheels - 1];

				mWheelMoving = PAIR_WHEELS;

				mSpritesPool[SPRITE_RED_GEAR].setAnimation(1, 1, true);

				if (mGateAnswer == UNPAIR_WHEELS)
					mSpritesPool[SPRITE_BLACK_GEAR].setAnimation(1, 1, true);

				if (isCorrect)
				{
					mNumCorrects++;
					mIsCorrectAnswer = true;
					registerParticle(mHudConfirmationPosX, mHudConfirmationPosY);
					return ANSWER_CORRECT;
				}

				mNumCorrects = 0;

				if (mMinWheels > MIN_WHEELS)
				{
					mMaxWheels--;
					mMinWheels--;
				}

				mIsCorrectAnswer = false;

				return ANSWER_WRONG;
			}
		}

		return ANSWER_INVALID_KEY;
	}

	protected void updateGame(int time)
	{
		// Between answers only the bird animates; the gears advance in checkAnswer.
		mSpritesPool[SPRITE_BIRD].logicUpdate(time);
	}
}
