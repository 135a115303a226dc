/*
 * A three-by-three picture puzzle in which each cell shows one animal sprite in one of four facing
 * frames, and one cell is hidden. initNextQuestion builds the grid from a random start frame and
 * random flip operations, hides one cell other than the centre, and picks a candidate frame that
 * either matches the hidden cell or is flipped away from it. drawGame renders the grid, the
 * candidate in a box below it, and the verdict mark. isCorrectAnswer turns the yes (4) or no (6)
 * key into a verdict stored in status and mAnswer. updateGame then reports that verdict once the
 * confirmation time has run out.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MiniLogicMammals extends MiniGame
{
	private static final int SPRITE_ANIMAL_1 		= 0;
	private static final int SPRITE_ANIMAL_2 		= 1;
	private static final int SPRITE_ANIMAL_3	 	= 2;

	private static final int NUM_SPRITES    		= 3;
	
	private static final int LOOK_LEFT_MIRROR       = 0;
	private static final int LOOK_RIGHT_MIRROR      = 1;
	private static final int LOOK_LEFT              = 2;
	private static final int LOOK_RIGHT             = 3;
	
	static final int         NUM_COLUMNS            = 3;
	static final int         NUM_ROWS				= 3;

	static final int OP_EQUAL   = 0;
	static final int OP_FLIPX   = 1;
	static final int OP_FLIPY   = 2;

	/**
	 * First index is the drawn row and second the drawn column; values are sprite frame numbers 0
	 * to 3.
	 */
	int[][] matrix = new int[NUM_COLUMNS][NUM_ROWS];

	int mLocalHudConfirmationPosX;
	int mLocalHudConfirmationPosY;

	/**
	 * Operations that derive grid rows 1 and 2 from the row above, one per step down.
	 */
	int[] rowOperations = new int[NUM_COLUMNS - 1];
	/**
	 * Operations that derive each cell of row 0 from the cell to its left.
	 */
	int[] columnOperations = new int[NUM_ROWS - 1];

	/**
	 * 0 while waiting for input, 1 once a yes or no answer has been stored.
	 */
	boolean showConfirmation;
	boolean createParticle;

	/**
	 * True when the candidate below the grid is the real hidden frame, which makes "yes" the right
	 * key.
	 */
	boolean wanted;

	int guessX;
	int guessY;
	int chosenAnimal = SPRITE_ANIMAL_2;

	int possibleSolution;
	int mAnswer;
	int status;

	int solutionSize;

	/**
	 * Mirrors horizontally within the same vertical state: frame 0 and 1 swap, as do 2 and 3; any
	 * other value gives LOOK_LEFT.
	 */
	public int getFlipX(int d) {
		if (d == LOOK_LEFT_MIRROR) return LOOK_RIGHT_MIRROR;
		if (d == LOOK_RIGHT_MIRROR) return LOOK_LEFT_MIRROR;
		if (d == LOOK_LEFT) return LOOK_RIGHT;
		return LOOK_LEFT;
	}

	/**
	 * Mirrors vertically: frame 0 and 2 swap, as do 1 and 3; any other value gives
	 * LOOK_RIGHT_MIRROR.
	 */
	public int getFlipY(int d) {
		if (d == LOOK_LEFT_MIRROR) return LOOK_LEFT;
		if (d == LOOK_RIGHT_MIRROR) return LOOK_RIGHT;
		if (d == LOOK_LEFT) return LOOK_LEFT_MIRROR;
		return LOOK_RIGHT_MIRROR;
	}

	public MiniLogicMammals(int totalTime, int totalQuestions)
	{
		mBackground = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_NOTEBOOK13), false);
		initialize(totalTime,totalQuestions);

		int[] buttonAnims = new int[]{ResourceIDs.ANM_BUTTON_YES, ResourceIDs.ANM_BUTTON_YES_TRUE, ResourceIDs.ANM_BUTTON_YES_FALSE};
		int[] pressedButtonAnims = new int[]{ResourceIDs.ANM_BUTTON_NO, ResourceIDs.ANM_BUTTON_NO_TRUE, ResourceIDs.ANM_BUTTON_NO_FALSE};		
		createButtons(SpriteObject.loadAnimations(buttonAnims), SpriteObject.loadAnimations(pressedButtonAnims));
		
		mSpritesPool = new SpriteObject[NUM_SPRITES];
		
		mSpritesPool[SPRITE_ANIMAL_1] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_MAMMAL_CAT), false);
		mSpritesPool[SPRITE_ANIMAL_2] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_MAMMAL_RHINO), false);
		mSpritesPool[SPRITE_ANIMAL_3] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_MAMMAL_HORSE), false);

		// Frame 0 is set first so the pivot read below comes from a known frame; the box is twice
		// the larger pivot distance, so pivot (-12, 20) gives 40.
		mSpritesPool[SPRITE_ANIMAL_3].setAnimationFrame(0);

		solutionSize      = Math.max(
				Math.abs(mSpritesPool[SPRITE_ANIMAL_3].getPivotX())*2,
				Math.abs(mSpritesPool[SPRITE_ANIMAL_3].getPivotY())*2);
	}

	public void updateGame(int elapsedTime)
	{
		for (int i=0 ; i < NUM_SPRITES ; i++)
			mSpritesPool[i].logicUpdate(elapsedTime);
		// The key sent is ignored by isCorrectAnswer once status is 1, so it only serves to report
		// the stored answer when the confirmation time is over.
		if (status == 1) {
			if (mAnswer != ANSWER_INVALID_KEY) {
				if (mHudConfirmationTicks <= 0) {
					keyEvent(Canvas.KEY_NUM6,0);
				}
			}
		}
	}



	protected boolean checkAnswer(int key)
	{
		// A new answer is accepted only after the previous confirmation time has run out.
		return (mHudConfirmationTicks <= 0);
	}

	public void drawGame(Graphics g)
	{
		final int minPan = 0;
		final int maxPan = 9;
		final int minVerticalPan = 0;
		final int maxVerticalPan = -13;

		g.setClip(0,0,Toolkit.getScreenWidth(),Toolkit.getScreenHeight());

		// The bottom solutionSize + 6 pixels are kept for the candidate box, and the grid shares
		// the rest of the height.
		int solutionWidth = solutionSize + 6;
		int baseX = mCanvasWidth/NUM_COLUMNS;

		int baseY = (mCanvasHeight - solutionWidth)/NUM_ROWS;

		for (int a = 0; a < NUM_COLUMNS; a++)
			for (int b = 0; b < NUM_ROWS; b++)
			{
				// Gives a slanted grid: row a moves right by 3a pixels, since a*(9<<12)/3 >> 12 =
				// 3a.
				final int    panX       = a*((maxPan-minPan)<<12)/(NUM_COLUMNS);
				// Column b moves up: (-13<<12)/3 truncates to -17749, and the arithmetic shift
				// gives -5 for b=1 and -9 for b=2.
				final int    panY       = b*(((maxVerticalPan-minVerticalPan)<<12)/(NUM_ROWS));

				final int dx  = (mCanvasX + b*baseX + (baseX >> 1));
				final int dy  = (mCanvasY + a*baseY + (baseY >> 1));

				int posx = dx + (panX >> 12);
				int posy = dy + (panY >> 12);

				// the cell to be guessed shows a question mark until answered
				if ((status != 1) && (guessX == a) && (guessY == b))
				{
					smFont.drawString(g, "?", posx, posy-smFont.getHeight(), Graphics.HCENTER | Graphics.TOP);
				}
				else
				{
					// The hidden cell's position is saved here, before the verdict mark is drawn
					// below, so the mark lands on that cell in the same frame.
					if ((a == guessX) && (b == guessY))
					{
						mLocalHudConfirmationPosX = posx;
						mLocalHudConfirmationPosY = posy;
						if (createParticle) {
							registerParticle(mLocalHudConfirmationPosX, mLocalHudConfirmationPosY);
							// Cleared so the particle is registered only once per answer, not on
							// every frame.
							createParticle = false;
						}
					}
					mSpritesPool[chosenAnimal].setAnimationFrame(matrix[a][b]);
					mSpritesPool[chosenAnimal].draw(g, posx, posy);
				}
			}

		int sdx = (mCanvasWidth  - solutionSize) >> 1;
		int sdy = baseY*NUM_ROWS + solutionSize/2 - mSpritesPool[SPRITE_ANIMAL_3].getPivotY();

		g.setColor(0);
		g.drawRect(mCanvasX+sdx-1 - minPan,mCanvasY+mCanvasHeight-solutionSize - minVerticalPan,solutionSize + 2+ minPan,solutionSize + minVerticalPan);
		mSpritesPool[chosenAnimal].setAnimationFrame(possibleSolution);
		// Draws the candidate centred in the box along the bottom edge.
		mSpritesPool[chosenAnimal].draw(g, mCanvasX + (mCanvasWidth >> 1),mCanvasY + minVerticalPan + mCanvasHeight - (solutionSize >> 1));

		if (showConfirmation)
		{
			if (mAnswer == ANSWER_CORRECT)
				mCorrectSprite.draw(g, mLocalHudConfirmationPosX, mLocalHudConfirmationPosY);
			else
				mWrongSprite.draw(g, mLocalHudConfirmationPosX, mLocalHudConfirmationPosY);
		}
		g.setClip(0,0,Toolkit.getScreenWidth(),Toolkit.getScreenHeight());

	}

	protected void initNextQuestion()
	{
		createParticle = false;
		status = 0;
		// The animal changes with each question, while the grid logic stays the same.
		chosenAnimal = rnd(NUM_SPRITES);
		showConfirmation = false;
		mHudConfirmationPosX = -100;
		mHudConfirmationPosY = -100;
		// Keeps the verdict mark off screen until drawGame records the hidden cell's position.
		mLocalHudConfirmationPosX = -1000;
		mLocalHudConfirmationPosY = -1000;
		wanted = rndBin();

		int maxRowOperations    = 1;
		int maxColumnOperations = 1;

		// The bounds passed to rnd for row and column operations go up as difficulty rises.
		if (mDifficulty >= 2)
			maxRowOperations = 2;
		if (mDifficulty >= 4)
			maxColumnOperations = 2;
		if (mDifficulty >= 6)
			maxRowOperations = 3;
		if (mDifficulty >= 8)
			maxColumnOperations = 3;

		guessX = 1;
		guessY = 1;

		// Starts on the centre so the loop runs at least once, and it repeats until the hidden
		// cell is not the centre.
		while ((guessX == 1) && (guessY == 1))
		{
			guessX = rnd(NUM_COLUMNS);
			guessY = rnd(NUM_ROWS);
		}

		int start     = rnd(4);
		matrix[0][0]        = start;

		for (int i=0 ; i < rowOperations.length; i++)
			rowOperations[i] = rnd(maxRowOperations);

		for (int i=0 ; i < columnOperations.length; i++)
			columnOperations[i] = rnd(maxColumnOperations);

		for (int a = 1; a < NUM_COLUMNS; a++)
			matrix[0][a] = operate(matrix[0][a-1], columnOperations[a-1]);

		for (int a = 0; a < NUM_COLUMNS; a++)
		{
			matrix[1][a] = operate(matrix[0][a], rowOperations[0]);
			matrix[2][a] = operate(matrix[1][a], rowOperations[1]);
		}

		possibleSolution = matrix[guessX][guessY];

		// A wrong candidate is the hidden frame after a flip, tried again until it differs from
		// the real one.
		if (!wanted)
			while (possibleSolution == matrix[guessX][guessY])
				possibleSolution = operate(matrix[guessX][guessY], 1+rnd(2));
	}

	public int operate(int p, int d)
	{

		switch (d)
		{
		case OP_EQUAL:
			return p;

		case OP_FLIPX:
			return getFlipX(p);

		case OP_FLIPY:
			return getFlipY(p);

		}
		// Unknown operation codes leave the frame unchanged.
		return p;
	}

	protected int isCorrectAnswer(int key)
	{
		// Runs on the call after an answer: a wrong answer gets a longer confirmation time (1000)
		// than a right one (500).
		if (status == 1)
		{
			if (mAnswer == ANSWER_CORRECT)
				mHudConfirmationTicks = 500;
			else
				mHudConfirmationTicks = 1000;
			return mAnswer;
		}
		else if (key != 0)
		{
			int k = Toolkit.getToolkitGameAction(key);
			// Both the mapped game action and the raw key code are checked, so either form of the
			// 4 key counts.
			if (k == Canvas.KEY_NUM4 || key == Canvas.KEY_NUM4)
			{
				// The second argument is true exactly when this button is the right choice.
				pressButton(0, wanted, true);
				showConfirmation = true;
				if (wanted) {
					status = 1;
					createParticle = true;
					mAnswer = ANSWER_CORRECT;
				}
				else {
					status = 1;
					mAnswer = ANSWER_WRONG;
				}
			}
			else if (k == Canvas.KEY_NUM6 || key == Canvas.KEY_NUM6)
			{
				pressButton(1, !wanted, true);
				showConfirmation = true;
				if (wanted) {
					status = 1;
					mAnswer = ANSWER_WRONG;
				}
				else {
					status = 1;
					createParticle = true;
					mAnswer = ANSWER_CORRECT;
				}
			}
		}
		// The call that records an answer still returns the invalid code, and the verdict goes out
		// only on a later call.
		return ANSWER_INVALID_KEY;
	}
}
