/*
 * Runs a timing game in which a chameleon drawn at the bottom of the play area shoots its tongue
 * at flies bobbing up and down. initNextQuestion places three flies and sets their speeds,
 * isCorrectAnswer starts a strike on key 5, and updateGame moves the flies and plays the tongue.
 * When the tongue reaches its last frame, updateGame kills any live fly whose top or bottom edge
 * lies inside the tongue zone. Status cycles from aiming to strike; a miss goes to reload and back
 * to aiming, while mAnswer carries hit results back to isCorrectAnswer. Fly positions and speeds
 * are fixed-point with ACCURACY fractional bits.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MiniChamaleon extends MiniGame
{
	private static final int MAX_FLIES = 6;

	private static final int CHAMALEON = 0;
	private static final int FLY = 1;

	private static final int NUM_SPRITES = 2;

	protected SpriteObject[] mSpritesPool;

	/**
	 * Canvas-relative fly positions in fixed point; flyX never changes, and the sideways sway is
	 * added only when drawing.
	 */
	private int flyX[] = new int[MAX_FLIES];
	private int flyY[] = new int[MAX_FLIES];

	/**
	 * Tongue zone in absolute screen coordinates.
	 */
	private int mQuadX;
	private int mQuadY;
	private int mQuadWidth;
	private int mQuadHeight;
	/**
	 * Y offset and height of the fly's collision zone inside its sprite, in pixels.
	 */
	private int mFlyY;
	private int mFlyHeight;

	/**
	 * 12 fractional bits, so 4096 units make one pixel.
	 */
	static final int ACCURACY = 12;

	private int[] mFlySpeedY = new int[MAX_FLIES];
	private int[] mFlySpeedX = new int[MAX_FLIES];
	/**
	 * Cleared only around the nested keyEvent call in updateGame.
	 */
	private boolean mCheckCollision;

	private int mAnswer;

	private int numFlies;
	private int killedFlies;
	/**
	 * mTimer is the total elapsed time; flyTime gives each fly its own sway phase.
	 */
	int mTimer;
	int flyTime[] = new int[MAX_FLIES];

	int status;
	static final int STATUS_AIMING = 1;
	static final int STATUS_STRIKE = 2;
	static final int STATUS_RELOAD = 3;

	boolean flyAlive[] = new boolean[MAX_FLIES];
	static final int FLY_ALIVE = 0;
	static final int FLY_IN_TONGUE = 1;
	static final int FLY_DEAD = 2;

	private int mTongueTimer;
	private boolean mCreateParticle;

	/**
	 * Duration in milliseconds of the tongue retraction after a miss.
	 */
	static final int TONGUE_ANIM_MILIS = 400;

	/*************************************************************/
	/******************** Métodos públicos *********************/
	/***********************************************************/

	public MiniChamaleon(int totalTime, int totalQuestions)
	{
		mBackground = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NOTEBOOK6), false);

		initialize(totalTime, totalQuestions);

		mSpritesPool = new SpriteObject[NUM_SPRITES];
		mSpritesPool[CHAMALEON] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_CHAMELEON), false);
		mSpritesPool[FLY] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_FLY), true);
		// The chameleon is put on its last frame before its collision data is read; it is drawn
		// anchored at the canvas bottom, so zoneY is added to mCanvasY + mCanvasHeight.
		mSpritesPool[CHAMALEON].setAnimationFrame(mSpritesPool[CHAMALEON].getFrameCount() - 1);

		/**
		 * QUAD OF THE CHAMALEON (WHERE THE FLY MUST BE TO HIT HIM)
		 **/
		short[] animationData = mSpritesPool[CHAMALEON].getCurrentAnimationData();
		int animOffSet = mSpritesPool[CHAMALEON].getCollisionBoxes();

		// take the first zone for animation
		animOffSet += 2;
		mQuadX = animationData[animOffSet++] + mCanvasX;// zoneX
		mQuadY = animationData[animOffSet++] + mCanvasY + mCanvasHeight;// zoneY
		mQuadWidth = animationData[animOffSet++];// zoneW
		mQuadHeight = animationData[animOffSet++];// zoneH

		/**
		 * QUAD OF THE FLY
		 **/
		animationData = mSpritesPool[FLY].getCurrentAnimationData();
		animOffSet = mSpritesPool[FLY].getCollisionBoxes();

		// take the first zone for animation
		animOffSet += 2;
		// Only the fly zone's Y offset and height are kept, because the hit test compares vertical
		// extents only.
		animOffSet++;// zoneX
		mFlyY = animationData[animOffSet++];// zoneY
		animOffSet++;// zoneW
		mFlyHeight = animationData[animOffSet++];// zoneH

		createButtons(SpriteObject.loadAnimations(new int[] { ResourceIDs.ANM_BUTTON_SIZE, ResourceIDs.ANM_CHAMELEON_BUTTON_PRESS }), null);
	}

	public void updateGame(int time)
	{
		mTimer += time;

		// update tongue
		if (status == STATUS_AIMING)
		{// INSIDE THE MOUTH
			mSpritesPool[CHAMALEON].setAnimationFrame(0);
		}
		else if (status == STATUS_STRIKE)
		{
			if (mCheckCollision && mSpritesPool[CHAMALEON].getCurrentFrameIndex() == mSpritesPool[CHAMALEON].getFrameCount() - 1)
			{
				mAnswer = ANSWER_INVALID_KEY;
				mButtonAnimation = 1;

				boolean hit = false;
				int newHits = 0;

				for (int i = 0; i < numFlies; i++)
				{
					// check fly hit
					if (!flyAlive[i])
					{
						continue;// fly already dead
					}
					else if ((((mCanvasY + mFlyY) + (flyY[i] >> ACCURACY) + mFlyHeight) > mQuadY && ((mCanvasY + mFlyY) + (flyY[i] >> ACCURACY) + mFlyHeight) < mQuadY
							+ mQuadHeight)
							|| (((mCanvasY + mFlyY) + (flyY[i] >> ACCURACY)) > mQuadY && ((mCanvasY + mFlyY) + (flyY[i] >> ACCURACY)) < mQuadY + mQuadHeight))
					{
						flyAlive[i] = false;
						hit = true;
						killedFlies++;
						newHits++;
					}
				}

				if (hit)
				{
					mHudConfirmationPosX = mQuadX + mQuadWidth;
					mHudConfirmationPosY = mQuadY + (mQuadHeight >> 1);

					// Only one particle is made per strike, however many flies it kills.
					if (mCreateParticle)
					{
						registerParticle(mHudConfirmationPosX, mHudConfirmationPosY);
						mCreateParticle = false;
					}

					// Each new hit yields one result: ANSWER_CORRECT for the last hit when every
					// fly is dead, ANSWER_NEXT otherwise. Example: with 3 flies and 1 already
					// dead, killing 2 at once yields NEXT and then CORRECT.
					while (newHits > 0)
					{
						newHits--;

						if (newHits == 0 && killedFlies == numFlies)
						{
							mAnswer = ANSWER_CORRECT;
						}
						else
						{
							mAnswer = ANSWER_NEXT;
						}

						// Outside the tutorial each result is sent at once as a KEY_NUM5 event,
						// with mCheckCollision cleared so no new strike is armed, and mAnswer is
						// reset afterward so it is not returned twice; in the tutorial mAnswer is
						// left for a later isCorrectAnswer call.
						if (mAnswer != ANSWER_INVALID_KEY && mGameMode != GAME_MODE_TUTORIAL)
						{
							mCheckCollision = false;
							keyEvent(Canvas.KEY_NUM5, 0);
							mCheckCollision = true;
							mAnswer = ANSWER_INVALID_KEY;
							mHudConfirmationTicks = 500;// display little longer
						}
					}
				}
				else
				{// reload animation
					// A miss retracts the tongue over TONGUE_ANIM_MILIS.
					status = STATUS_RELOAD;
					mTongueTimer = TONGUE_ANIM_MILIS;
				}
			}
		}
		else
		{
			mTongueTimer -= time;
			if (mTongueTimer < 0)
				status = STATUS_AIMING;
			else
				mSpritesPool[CHAMALEON].setAnimationFrame(mSpritesPool[CHAMALEON].getFrameCount() * mTongueTimer / TONGUE_ANIM_MILIS);
		}

		for (int i = 0; i < numFlies; i++)
		{
			if (!flyAlive[i])
				continue;

			// update flies
			flyTime[i] += time;
			mFlySpeedX[i] = (GameEngine.trigon_sin(mTimer >> 2) << 6);
			// Example: a speed of 65536 over 16 ms adds 65536 * 16 >> 8 = 4096, which is one
			// pixel.
			flyY[i] += (mFlySpeedY[i] * time) >> 8;

			// Flies bounce within a third of the canvas height above and below the tongue zone's
			// canvas-relative Y, clamped to 0..mCanvasHeight.
			int minY = (mQuadY - mCanvasY) - (mCanvasHeight / 3);
			int maxY = (mQuadY - mCanvasY) + (mCanvasHeight / 3);

			if (minY < 0)
				minY = 0;

			if (maxY > mCanvasHeight)
				maxY = mCanvasHeight;

			// A speed flips only while heading toward the limit, so a fly already past a limit
			// does not flip back and forth.
			if (mFlySpeedY[i] > 0 && flyY[i] > (maxY << ACCURACY))
			{
				mFlySpeedY[i] = -mFlySpeedY[i];
			}

			if (mFlySpeedY[i] < 0 && flyY[i] <= (minY << ACCURACY))
			{
				mFlySpeedY[i] = -mFlySpeedY[i];
			}
		}

		for (int i = 0; i < NUM_SPRITES; i++)
			mSpritesPool[i].logicUpdate(time);
	}

	/**
	 * No delay is needed after an answer.
	 */
	protected boolean checkAnswer(int time)
	{
		return true;
	}

	public void drawGame(Graphics g)
	{
		// Clips to the full screen so flies swaying outside the canvas are still drawn.
		g.setClip(0, 0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight());
		for (int i = 0; i < numFlies; i++)
		{
			if (flyAlive[i])
			{
				// The sway comes from the cosine of the fly's own time and is added in fixed point
				// before shifting down to pixels.
				int modX = (GameEngine.trigon_cos(flyTime[i] >> 2) * mCanvasWidth) >> 2;
				mSpritesPool[FLY].draw(g, mCanvasX + ((flyX[i] + modX) >> ACCURACY), mCanvasY + (flyY[i] >> ACCURACY));

			}
		}
		mSpritesPool[CHAMALEON].draw(g, mCanvasX, mCanvasY + mCanvasHeight);

		/* while reloading after a hit that did not end the round, paint the fly that he ate */
		if (status == STATUS_RELOAD && mAnswer == ANSWER_NEXT)
		{
			short[] animationData = mSpritesPool[CHAMALEON].getCurrentAnimationData();
			int animOffSet = mSpritesPool[CHAMALEON].getCollisionBoxes();

			if (animationData[animOffSet] != 0)
			{
				// fly position - x
				animOffSet += 2;
				int flyPosX = animationData[animOffSet++];
				// fly position - y
				int flyPosY = animationData[animOffSet++];
				flyPosX += (animationData[animOffSet++] >> 1);
				flyPosY += (animationData[animOffSet++] >> 1);

				flyPosX += mCanvasX;
				flyPosY += mCanvasY + mCanvasHeight;
				mSpritesPool[FLY].draw(g, flyPosX, flyPosY);
			}
		}
		g.setClip(0, 0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight());
	}

	protected void initNextQuestion()
	{
		killedFlies = 0;
		numFlies = 3;
		mCheckCollision = true;
		status = STATUS_AIMING;
		mAnswer = ANSWER_INVALID_KEY;
		mSpritesPool[CHAMALEON].setAnimationFrame(0);

		for (int i = 0; i < numFlies; i++)
		{
			flyAlive[i] = true;
			flyTime[i] = rnd(5000);
			// Every fly starts at the same x, just short of the chameleon's width.
			flyX[i] = (mSpritesPool[CHAMALEON].getWidth() - (mCanvasWidth >> 7)) << ACCURACY;

			// Each fly starts in either an upper or a lower band, a third of the height deep and
			// h/16 from the edge.
			if (rnd(256) <= 128)
			{
				flyY[i] = (mCanvasHeight >> 4) + rnd(mCanvasHeight / 3);
			}
			else
			{
				flyY[i] = mCanvasHeight - (mCanvasHeight >> 4) - rnd(mCanvasHeight / 3);
			}
		}

		// The difficulty is kept at 1 or more for rnd, and divider is 6 below difficulty 4, 10
		// above 8, and 8 otherwise.
		int difficulty = Math.max(mDifficulty, 1);
		int divider = 8;
		if (mDifficulty < 4)
			divider = 6;

		if (mDifficulty > 8)
			divider = 10;

		for (int i = 0; i < numFlies; i++)
		{
			// Example: divider 8, an rnd result of 0 and a height of 256 give 8 * 256 << 5 =
			// 65536.
			mFlySpeedY[i] = (divider + rnd(difficulty)) * mCanvasHeight << 5;
			mFlySpeedY[i] = Math.abs(mFlySpeedY[i]);

			// This comparison is in pixels, so it must come before the conversion below; flies
			// starting below the zone's bottom move up first.
			if (flyY[i] > mQuadY - mCanvasY + mQuadHeight)
			{
				mFlySpeedY[i] *= -1;
			}

			flyY[i] = flyY[i] << ACCURACY;
		}
	}

	/**
	 * A strike starts only while aiming and only on key 5; the call returns mAnswer, which stays
	 * ANSWER_INVALID_KEY until the hit test sets it.
	 */
	protected int isCorrectAnswer(int keyCode)
	{
		if (status == STATUS_AIMING && keyCode != 0)
		{
			int gameKey = Toolkit.getToolkitGameAction(keyCode);

			if (gameKey == Canvas.KEY_NUM5 || keyCode == Canvas.KEY_NUM5)
			{
				if (mCheckCollision)
				{
					status = STATUS_STRIKE;
					pressButton(0, true, false);

					// The confirmation HUD is parked off-screen until a hit places it.
					mHudConfirmationPosX = -1000;
					mHudConfirmationPosY = -1000;

					mCreateParticle = true;
				}
			}
		}

		return mAnswer;
	}
}
