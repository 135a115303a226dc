import javax.microedition.lcdui.Graphics;

/**
 * A mouse walks down a lattice of cheeses from the top. Each step adds that cheese's value, and a
 * path wins only when its sum is exactly 8.
 */
public class MiniCheese extends MiniGame
{
	// sprites indices
	private static final int ARROW_LEFT = 0, ARROW_RIGHT = 1;
	private static final int RAT = 2, CHEESE = 3;
	private static final int NUM_SPRITES = 4;

	/** have to create particle? */
	private boolean mCreateParticle;

	static final int CHEESE_LINES = 3;
	static final int NUM_CHEESES = 9;

	// values of cheeses in tree
	int[] cheeseValue = new int[NUM_CHEESES];
	// tree connections
	int[] cheeseTree = new int[20];
	// node where the mouse is
	int mouseNode = 0;
	// sum (actual level) of mouse
	int mouseSum = 0;

	// left arrow X position
	private int point_Left_ArrowX = 0;
	// left arrow Y position
	private int point_Left_ArrowY = 0;
	// right arrow X position
	private int point_Right_ArrowX = 0;
	// right arrow Y position
	private int point_Right_ArrowY = 0;

	int cheese_s = 0;

	// number of leaves visited while summing the tree
	private int column;
	/**
	 * Set by sumTreeRec when at least one root-to-leaf path adds up to exactly 8.
	 */
	private boolean answerExists;

	/**
	 * Constructor.
	 * 
	 * @param totalTime
	 *            Time limit of the game.
	 * @param totalQuestions
	 *            Number of questions.
	 */
	public MiniCheese(int totalTime, int totalQuestions)
	{

		// create background
		mBackground = new SpriteObject(
				SpriteObject
						.loadAnimation(ResourceIDs.ANM_NOTEBOOK7),
				false);

		// init stuff
		initialize(totalTime, totalQuestions);

		// create cheese tree
		cheeseTree[0] = 1;

		// Children of node n sit at cheeseTree[2n] and cheeseTree[2n+1]. Neighbouring nodes share
		// a child (node 4 is under both 1 and 2), so nine cheeses form rows of 2, 3 and 4 with 8
		// paths from the top.
		cheeseTree[1] = 2;
		cheeseTree[2] = 3;

		cheeseTree[3] = 4;
		cheeseTree[4] = 4;
		cheeseTree[5] = 5;
		cheeseTree[6] = 6;
		cheeseTree[7] = 7;
		cheeseTree[8] = 7;
		cheeseTree[9] = 8;
		cheeseTree[10] = 8;
		cheeseTree[11] = 9;

		// Nodes 6 to 9 are leaves: every slot from 12 on is -1, which ends a path. Length 20
		// covers node 9's pair at 18 and 19.
		for (int i = 12; i < cheeseTree.length; i++)
		{
			cheeseTree[i] = -1;
		}

		// create sprites used in mini-game
		mSpritesPool = new SpriteObject[NUM_SPRITES];

		mSpritesPool[ARROW_LEFT] = new SpriteObject(SpriteObject.loadAnimation(
				ResourceIDs.ANM_MENU_SCROLL_ARROW_LEFT_CLICK), true);
		mSpritesPool[ARROW_RIGHT] = new SpriteObject(SpriteObject
				.loadAnimation(ResourceIDs.ANM_MENU_SCROLL_ARROW_RIGHT_CLICK),
				true);
		// start right arrow at its middle frame
		mSpritesPool[ARROW_RIGHT]
				.setAnimationFrame(mSpritesPool[ARROW_RIGHT].getFrameCount() >> 1);

		mSpritesPool[RAT] = new SpriteObject(SpriteObject
				.loadAnimation(ResourceIDs.ANM_RAT), true);
		mSpritesPool[CHEESE] = new SpriteObject(SpriteObject
				.loadAnimation(ResourceIDs.ANM_CHEESE), false);

		// set confirmation position near the top right of the game area
		int tileW = mCanvasWidth / 12;
		int tileH = tileW * 2;
		int extraW = 0;
		int extraH = tileH >> 1;
		// Works out to the right edge minus two tiles: with mCanvasWidth 240, tileW is 20 and X is
		// mCanvasX + 200. Y is one tile below mCanvasY.
		mHudConfirmationPosX = extraW + mCanvasX + mCanvasWidth
				+ (tileW - tileW * 4) + ((tileW << 1) >> 1);
		mHudConfirmationPosY = extraH + mCanvasY;
	}

	/**
	 * Update game.
	 * 
	 * @param dt
	 *            Elapsed time.
	 */
	public void updateGame(int dt)
	{
		// update sprites
		for (int i = 0; i < NUM_SPRITES; i++)
		{
			mSpritesPool[i].logicUpdate(dt);
		}
	}

	/**
	 * Check answer.
	 * 
	 * @param dt
	 *            Elapsed time.
	 * @return Check answers status.
	 */
	protected boolean checkAnswer(int dt)
	{
		// No waiting on confirmation here, so the answer check ends at once.
		return true;
	}

	/**
	 * Draws game.
	 * 
	 * @param g
	 *            Graphics to draw on.
	 */
	public void drawGame(Graphics g)
	{
		int tileW = mCanvasWidth / 12;
		int tileH = tileW * 2;

		g.setClip(0, 0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight());

		// Top of the board, four tiles above the canvas middle. The mouse is drawn here while on
		// node 0.
		int _gamePosY = mCanvasY + (mCanvasHeight >> 1) - (tileH << 1);

		if (mouseNode == 0)
		{
			drawMouse(g, mCanvasX + (mCanvasWidth >> 1), _gamePosY);
		}

		int actualCheese = 0;

		// draw cheese
		for (int j = 0; j < CHEESE_LINES; j++)
		{
			// Row j holds j+2 cheeses, matching the lattice rows, so actualCheese+1 is the node
			// number.
			for (int i = 0; i < (j + 2); i++)
			{
				// Cheeses are three tiles apart, and a row is centred once drawCheese adds a tile.
				// With tileW 20 and j = 0, x is centre-50 and centre+10, drawn at centre-30 and
				// centre+30.
				final int x = mCanvasX + (mCanvasWidth >> 1)
						- (tileW >> 1) * ((j + 2) * 3 - 1) + (tileW * 3 * i);
				final int y = _gamePosY + tileH + (tileW * 2 * j);

				drawCheese(g, x, y, cheeseValue[actualCheese]);

				if ((actualCheese + 1) == mouseNode)
				{
					drawMouse(g, x + tileW, y + tileW);
				}
				actualCheese++;
			}
		}

		// draw actual level
		drawCheese(g, mCanvasX + mCanvasWidth - (tileW * 3), mCanvasY,
				mouseSum);

		// draw arrows

		int _posX = mCanvasX + (mCanvasWidth >> 1);
		// Arrows default to flanking the start point. With the mouse on a cheese, they move to the
		// spot where the mouse is drawn.
		int _posY = _gamePosY + tileW;

		if (mouseNode > 0)
		{
			actualCheese = 0;

			for (int j = 0; j < CHEESE_LINES; j++)
			{
				for (int i = 0; i < (j + 2); i++)
				{
					if ((actualCheese + 1) == mouseNode)
					{
						_posX = tileW + mCanvasX + (mCanvasWidth >> 1)
								- (tileW >> 1) * ((j + 2) * 3 - 1)
								+ (tileW * 3 * i);
						_posY = tileW + _gamePosY + tileH + (tileW * 2 * j);
					}
					actualCheese++;
				}
			}
		}

		// set arrow positions

		// left position
		point_Left_ArrowX = _posX - tileW - tileW;
		// Kept for pointerEventOccurred, so taps are tested against the last drawn frame.
		point_Left_ArrowY = _posY;
		// right arrow position
		point_Right_ArrowX = _posX + (tileW + tileW);
		point_Right_ArrowY = _posY;

		// draw them
		mSpritesPool[ARROW_LEFT].draw(g, _posX - tileW - tileW, _posY);
		mSpritesPool[ARROW_RIGHT].draw(g, _posX + (tileW + tileW), _posY);

		if (mCreateParticle)
		{
			// The particle is registered on the first draw after a right path, once.
			registerParticle(mHudConfirmationPosX, mHudConfirmationPosY, true);
			mCreateParticle = false;
		}

		g.setClip(0, 0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight());
	}

	/**
	 * Draws cheese on given position.
	 * 
	 * @param g
	 *            Graphics.
	 * @param x
	 *            X position.
	 * @param y
	 *            Y position.
	 * @param level
	 *            Cheese level.
	 */
	private void drawCheese(Graphics g, int x, int y, int level)
	{

		int tileW = mCanvasWidth / 12;

		// Clamp to the last frame so large values, such as the running sum, still draw. Negative
		// levels are not clamped.
		level = level > (mSpritesPool[CHEESE].getFrameCount() - 1) ? (mSpritesPool[CHEESE]
				.getFrameCount() - 1)
				: level;
		mSpritesPool[CHEESE].setAnimationFrame(level);
		mSpritesPool[CHEESE].draw(g, x + tileW, y + tileW
				+ mSpritesPool[CHEESE].getPivotY());
	}

	/**
	 * Draws the mouse.
	 * 
	 * @param g
	 *            Graphics.
	 * @param x
	 *            X position
	 * @param y
	 *            Y position
	 */
	private void drawMouse(Graphics g, int x, int y)
	{
		mSpritesPool[RAT].draw(g, x, y);
	}

	/**
	 * New random cheese.
	 */
	protected void initNextQuestion()
	{
		// reset
		answerExists = false;
		mCreateParticle = false;

		mouseNode = 0;
		mouseSum = 0;

		int attempts = 0;

		// Values are redrawn until a path sums to 8, so every question has an answer.
		while (!answerExists)
		{
			for (int i = 0; i < NUM_CHEESES; i++)
			{
				// Below difficulty 5 every value is doubled and so even.
				if(mDifficulty < 5)
				{
					// even number
					cheeseValue[i] = (1+rnd(3))*2;
				}
				else
				{
					cheeseValue[i] = rnd(6) + 1;
				}
			}
			sumTree();
			attempts++;
		}
	}

	/**
	 * Pointer event
	 * 
	 * @param x
	 *            pointer X position
	 * @param y
	 *            pointer Y position
	 * @param type
	 *            the pointer event type
	 */
	protected void pointerEventOccurred(int x, int y, int type)
	{
		// Only pointer events of type 0 are handled.
		if (type == 0)
		{
			// Hit boxes are the arrow sprite's size, shifted 6 left and 9 up from the draw point.
			// A hit is fed through keyEvent as the matching key.
			if (x >= point_Left_ArrowX - 6
					&& x <= point_Left_ArrowX + mSpritesPool[ARROW_LEFT].getWidth() - 6
					&& y >= point_Left_ArrowY - 9
					&& y <= point_Left_ArrowY + mSpritesPool[ARROW_LEFT].getHeight() - 9)
			{
				keyEvent('4', 0);
			} else if (x >= point_Right_ArrowX - 6
					&& x <= point_Right_ArrowX + mSpritesPool[ARROW_RIGHT].getWidth() - 6
					&& y >= point_Right_ArrowY - 9
					&& y <= point_Right_ArrowY + mSpritesPool[ARROW_RIGHT].getHeight() - 9)
			{
				keyEvent('6', 0);
			}
		}
	}

	/**
	 * Test response.
	 * 
	 * @param action
	 *            Game event.
	 * @return Status of answer.
	 */
	protected int isCorrectAnswer(int action)
	{
		if (action != 0)
		{
			int gameAction = Toolkit.getToolkitGameAction(action);

			if (gameAction == '4' || action == '4')
			{
				// go left
				mouseNode = getLeftChild(mouseNode);
				// Eaten cheese is zeroed, so it draws at frame 0 and mouseSum stays equal to the
				// path sum. The mouse must not be on a leaf, where the child is -1.
				mouseSum += cheeseValue[mouseNode - 1];
				cheeseValue[mouseNode - 1] = 0;

				// Reaching a leaf ends the question with 500 confirmation ticks: 0 for a sum of 8,
				// 1 otherwise.
				if (getLeftChild(mouseNode) == -1)
				{
					mHudConfirmationTicks = 500;
					if (mouseSum == 8)
					{
						mButtonAnimation = BUTTON_CORRECT_ANIMATION;
						mCreateParticle = true;
						return ANSWER_CORRECT;
					}
					mButtonAnimation = BUTTON_WRONG_ANIMATION;
					return ANSWER_WRONG;
				}

			} else if (gameAction == '6' || action == '6')
			{
				// go right
				mouseNode = getRightChild(mouseNode);
				mouseSum += cheeseValue[mouseNode - 1];
				cheeseValue[mouseNode - 1] = 0;

				// The leaf test uses the left child here too, since leaves have both children -1.
				if (getLeftChild(mouseNode) == -1)
				{
					mHudConfirmationTicks = 500;
					if (mouseSum == 8)
					{
						mButtonAnimation = BUTTON_CORRECT_ANIMATION;
						mCreateParticle = true;
						return ANSWER_CORRECT;
					}
					mButtonAnimation = BUTTON_WRONG_ANIMATION;
					return ANSWER_WRONG;
				}
			}
		}

		// nothing has been pressed
		return ANSWER_INVALID_KEY;
	}

	// ---- TREE FUNCTIONS ----

	/**
	 * Processes tree summing each level.
	 */
	private void sumTree()
	{
		column = 0;
		answerExists = false;
		sumTreeRec(0, 0);
	}

	/**
	 * Sums tree recursive.
	 * 
	 * @param node
	 *            Node.
	 * @param actualSum
	 *            Sum of the path up to the parent node.
	 */
	private void sumTreeRec(int node, int actualSum)
	{
		// Node 0 is the start point and holds no cheese; node n's value is cheeseValue[n-1].
		if (node > 0)
		{
			actualSum += cheeseValue[node - 1];
		}

		if (getLeftChild(node) != -1)
		{
			sumTreeRec(getLeftChild(node), actualSum);
			// A shared child is visited once per parent, so all 8 paths are summed.
			sumTreeRec(getRightChild(node), actualSum);
		} else
		{
			if (actualSum == 8)
			{
				answerExists = true;
			}
			// After a full pass column is 8.
			column++;
		}
	}

	/**
	 * Returns left child of node.
	 * 
	 * @param node
	 *            Node.
	 * @return Left child index.
	 */
	private int getLeftChild(int node)
	{
		// A leaf returns -1.
		return cheeseTree[node << 1];
	}

	/**
	 * Returns right child of node.
	 * 
	 * @param node
	 *            Node.
	 * @return Right child index.
	 */
	private int getRightChild(int node)
	{
		return cheeseTree[(node << 1) + 1];
	}
}
