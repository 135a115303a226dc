import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Colour words: a colour name is drawn in an ink colour, and the player tells whether the word
 * names its own ink ('4' yes) or not ('6' no).
 */
public class MiniStroop extends MiniGame
{
	// Text id of the first colour word; word i names INK_COLORS[i]
	private static final int COLOR_WORDS_ID = 406;
	private static final int[] INK_COLORS = {0xE00000, 0x00A000, 0x0000E0, 0xE8C800, 0x000000, 0xFF8000, 0x8000C0, 0xFF60C0};
	private static final int MIN_COLORS = 4;

	private int mWord;
	private int mInk;
	private boolean mMatch;
	private String mWordText;
	private Font mWordFont;

/**
 * Constructor.
 */
public MiniStroop(int totalTime, int totalQuestions)
{
	// create background
	mBackground = new SpriteObject(SpriteObject
			.loadAnimation(ResourceIDs.ANM_NOTEBOOK1), false);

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

	mWordFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
}

	/**
	 * New colour word and ink. More colours come into play as the difficulty rises.
	 */
	protected void initNextQuestion()
	{
		int colors = MIN_COLORS + (mDifficulty >> 1);
		if (colors > INK_COLORS.length)
			colors = INK_COLORS.length;

		mWord = rnd(colors);
		mInk = mWord;
		mMatch = rndBin();
		if (!mMatch)
		{
			while (mInk == mWord)
				mInk = rnd(colors);
		}
		mWordText = Toolkit.getText(COLOR_WORDS_ID + mWord);

		mHudConfirmationPosX = mCanvasX + (mCanvasWidth >> 1);
		mHudConfirmationPosY = mCanvasY + (mCanvasHeight >> 1) + mWordFont.getHeight();
	}

	/** NOT USED */
	protected void updateGame(int dt){}

	/**
	 * Draws game.
	 * @param g Graphics to draw on.
	 */
	protected void drawGame(Graphics g)
	{
		g.setFont(mWordFont);
		g.setColor(INK_COLORS[mInk]);
		g.drawString(mWordText, mCanvasX + (mCanvasWidth >> 1), mCanvasY + (mCanvasHeight >> 1), Graphics.HCENTER | Graphics.BOTTOM);
	}

	/**
	 * Test response.
	 * @param action Game event.
	 * @return Status of answer.
	 */
	protected int isCorrectAnswer(int action)
	{
		if (action != 0)
		{
			int gameAction = Toolkit.getToolkitGameAction(action);

			if (gameAction == '4' || action == '4')
			{
				pressButton(0, mMatch, true);
				if (mMatch)
				{
					registerParticle(mHudConfirmationPosX, mHudConfirmationPosY);
					return ANSWER_CORRECT;
				}
				return ANSWER_WRONG;
			}
			else if (gameAction == '6' || action == '6')
			{
				pressButton(1, !mMatch, true);
				if (!mMatch)
				{
					registerParticle(mHudConfirmationPosX, mHudConfirmationPosY);
					return ANSWER_CORRECT;
				}
				return ANSWER_WRONG;
			}
		}

		return ANSWER_INVALID_KEY;
	}

	/**
	 * Check answer.
	 * @param dt Elapsed time.
	 * @return Check answers status.
	 */
	protected boolean checkAnswer(int dt)
	{
		// Feedback lasts until the confirmation ticks run out.
		return mHudConfirmationTicks <= 0;
	}
}
