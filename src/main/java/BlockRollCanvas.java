/*
 * Shows stacked rows of three random shape indices and grades left or right presses against the
 * row in the highlight box. handleKey compares the press with that row's flag and sets
 * pendingScroll. advance then shifts all rows down a slot, generates a new top row and turns
 * pendingScroll into a one-row scrollOffset that animate drains to zero. Type 15 draws bar shapes
 * in four cells; other types draw mirrored glyphs in three.
 */
import javax.microedition.lcdui.Graphics;

public final class BlockRollCanvas extends GameScreen
{
	/**
	 * Bar lengths in 5-pixel units for five 5-pixel strips; a shape and its complement tile a
	 * 25-pixel cell.
	 */
	private static final byte SHAPES [][] =
	{
		{4,1,1,1,4},
		{4,1,3,1,4},
		{4,3,2,1,4},
		{4,1,2,4,4},
		{1,1,4,1,3},
		{2,1,2,1,3},
		{2,3,4,2,1},
		{3,1,4,1,4},
		{2,3,3,4,3},
		{2,3,4,3,2},
		{2,2,2,4,4},
		{3,2,1,1,4},
		{1,4,4,1,4},
		{4,3,4,3,4},
		{3,4,3,2,1},
	};

	/**
	 * Glyph rows are 5-bit masks read from bit 4 on the left to bit 0, each bit a 5-pixel square,
	 * with runs merged: 28 (11100) gives one 15-wide bar at xPos 0. rotate places runs from the
	 * cell's right edge.
	 */
	private void drawGlyph (final Graphics g, final int x, final int y, int glyph, final boolean rotate)
	{
		int i, k, c, len = 0, xPos = 0, mask;

		g.setColor (0);

		for (i = 0; i < 5; i++)
		{
			xPos = 0;
			len = 0;

			for (k = 4; k >= 0; k--)
			{
				mask = (GLYPHS [glyph][i] & (1 << k));
				if (mask != 0 && k != 0)
				{
					len += 5;
				}
				else
				{
					// Bit 0 ends the row, so its run is flushed here.
					if (k == 0 && mask == 1)
					{
						len += 5;
					}

					if (len > 0)
					{
						c = x + xPos;
						if (rotate) c = x + (cellSize - len - xPos);

						g.fillRect (c, y + (i * 5), len, 5);

						xPos += len;
						len = 0;
					}

					xPos += 5;
				}
			}
		}
	}

	private static void drawShape (final Graphics g, final int x, final int y, int num, final int dir, final boolean rotate)
	{
		int i;

		g.setColor (0);

		// dir 1 fills value*5 from the left and other dirs fill the rest: value 4 gives 20 pixels,
		// and its complement gives 5 at x+20.
		for (i = 0; i < 5; i++)
		{
			if (rotate == true)
			{
				if (dir == 1)
					g.fillRect (x + ((5 - SHAPES [num][i]) * 5), y + (i * 5), (SHAPES [num][i] * 5), 5);
				else
					g.fillRect (x, y + (i * 5), ((5 - SHAPES [num][i]) * 5), 5);
			}
			else
			{
				if (dir == 1)
					// draw from left to right
					g.fillRect (x, y + (i * 5), (SHAPES [num][i] * 5), 5);
				else
					g.fillRect (x + (SHAPES [num][i] * 5), y + (i * 5), ((5 - SHAPES [num][i]) * 5), 5);
			}
		}
	}

	public BlockRollCanvas (final int screenId, final int type)
	{
		setScreenId (screenId);

		setSoftKeyIcons (Sprite.loadSprite (new int [] { 851974, 393237 }), Sprite.loadSprite (new int [] { 458792, 393241 }));

		sprites = new Sprite [1];
		sprites [0] = new Sprite (Sprite.loadSprite (-1), true);

		rowHeight = 29;

		// The arrays keep four extra rows for those above the view and the next ones.
		rowCount = screenHeight / rowHeight;	// rows that fit on the screen

		// Slot 3 sits in the highlight box; paint shows slots 2 to rowCount+3, with higher slots
		// further up.
		leftShapes = new int [rowCount + 4];
		rightShapes = new int [rowCount + 4];
		centerShapes = new int [rowCount + 4];
		flags = new int [rowCount + 4];

		for (int row = 0; row < rowCount + 4; row++) fillRow (row);

		// scrolling is not yet in effect
		pendingScroll = false;

		cellSize = 25;

		if (screenType == 15)
		{
			titleSprite = new Sprite (Sprite.loadSprite (720897), false);
			startX = (screenWidth - (cellSize << 2)) / 2;	// four shape cells
			startX += originX;
		}
		else
		{
			titleSprite = new Sprite (Sprite.loadSprite (524289), false);
			startX = (screenWidth - ((cellSize * 3) + (8 << 1))) / 2;
			startX += originX;
		}

		// Centers rowCount rows vertically: a 160-pixel screen fits 5 rows in 145, so startY is
		// originY+124.
		startY = ((originY + screenHeight) - rowHeight) - ((screenHeight - (rowHeight * rowCount)) / 2);
	}

	public final boolean isFinished (final int deltaMillis)
	{
		// States other than 1 end at once.
		if (state == 1)
		{
			if (countdown <= 0) return true;
		}
		else
			return true;

		return false;
	}

	public final void paint (final Graphics g)
	{
		int	y, count;

		startY = ((originY + screenHeight) - rowHeight) - ((screenHeight - (rowHeight * rowCount)) / 2);

		y = startY;

		// clipping is necessary for scrolling to work
		g.setClip (originX, y - (rowCount * rowHeight) + rowHeight, screenWidth, (rowCount * rowHeight) - 0);

		// With scrollOffset equal to rowHeight, slot 2 sits in the box; as it drains to 0, that
		// row slides below the clip.
		y -= scrollOffset;
		y += (rowHeight << 0);

		g.setColor (0xCCFF);
		g.drawRect (originX + 8, startY, screenWidth - (8 << 1), cellSize);

		if (screenType == 15)
		{
			for (count = 0; count < rowCount + 2; count++)
			{
				drawShape (g, startX, y, leftShapes [count + 2], 1, false);
				// Flag 1 puts the left shape beside its complement and flag 0 does so for the
				// right shape, as fillRow keeps the center unlike both.
				drawShape (g, startX + cellSize, y, flags [count + 2] == 1 ? leftShapes [count + 2] : centerShapes [count + 2], 0, false);
				drawShape (g, startX + cellSize + (cellSize + 1), y, flags [count + 2] == 1 ? centerShapes [count + 2] : rightShapes [count + 2], 1, false);
				drawShape (g, startX + cellSize + (1 + cellSize) + cellSize, y, rightShapes [count + 2], 0, false);
				y -= rowHeight;
			}

			g.setClip (originX, originY, screenWidth, screenHeight);

			g.setColor (0xFF0000);

			g.drawLine (originX + (screenWidth / 2), originY, originX + (screenWidth / 2), originY + screenHeight);
		}
		else
		{
			for (count = 0; count < rowCount + 2; count++)
			{
				drawGlyph (g, startX, y, leftShapes [count + 2], false);
				// The mirrored center glyph copies the left glyph when the flag is 1 and the right
				// one otherwise.
				drawGlyph (g, startX + (cellSize + 8), y, centerShapes [count + 2], true);
				drawGlyph (g, startX + (8 + cellSize) + (8 + cellSize), y, rightShapes [count + 2], false);
				y -= rowHeight;
			}
		}
	}

	private static final byte GLYPHS [][] =
	{
		{28,4,28,12,7},
		{31,7,6,12,8},
		{31,4,15,4,31},
		{15,28,14,4,14},
		{14,2,6,14,31},
		{31,28,4,12,15},
		{31,3,14,7,31},
		{17,17,27,30,8},
		{14,4,15,4,28},
		{28,24,31,16,16},
		{14,2,6,12,31},
		{28,6,7,15,30},
		{6,12,24,12,7},
		{31,1,31,16,31},
		{15,9,13,1,31},
	};

	private int					startX;
	private int					startY;
	private int []				leftShapes;
	private int []				rightShapes;
	private int []				centerShapes;
	private int []				flags;
	private int					rowCount;
	private boolean				pendingScroll;
	private int					cellSize;
	private int					rowHeight;
	private int 				scrollOffset;

	private void fillRow (final int row)
	{
		leftShapes [row] = randomInt (15);

		flags [row] = 1;

		if (randomInt (100) < 50) flags [row] = 0;

		do
		{
			// the right shape must differ from the left one
			rightShapes [row] = randomInt (15);
		}
		while (leftShapes [row] == rightShapes [row]);

		// The distinct center leaves only the flagged pair matching; other types copy the flagged
		// side into the center.
		if (screenType == 15)
		{
			do
			{
				centerShapes [row] = randomInt (15);
			} while (centerShapes [row] == rightShapes [row] || leftShapes [row] == centerShapes [row]);
		}
		else
		{
			centerShapes [row] = leftShapes [row];
			if (flags [row] == 0) centerShapes [row] = rightShapes [row];
		}
	}

	public final void advance ()
	{
		int k;

		// Slot 0 is dropped and the boxed row moves to slot 2.
		for (k = 0; k < rowCount - 1 + 4; k++)
		{
			// shift every row by one
			leftShapes [k] = leftShapes [k + 1];
			rightShapes [k] = rightShapes [k + 1];
			centerShapes [k] = centerShapes [k + 1];
			flags [k] = flags [k + 1];
		}

		// insert a new row at the last slot
		fillRow (rowCount - 1 + 4);

		// A one-row offset keeps the picture still right after the shift.
		if (pendingScroll) { scrollOffset = rowHeight; pendingScroll = false; }
	}

	public final int handleKey (final int keyCode)
	{
		int i;

		if (keyCode != 0)
		{
			i = KeyMapper.getAction (keyCode);
			// Returns 0 when the left key meets flag 1 or the right key meets flag 0 in slot 3, 1
			// otherwise, and 3 for other keys.
			if (i == 52 || keyCode == 52)
			{
				startScroll (0, flags [3] == 1, false);
				anchorX = startX + cellSize + (8 >> 1);
				anchorY = startY + (rowHeight >> 1);
				// start scrolling now
				pendingScroll = true;
				return flags [3] == 1 ? 0 : 1;
			}
			else
			if (i == 54 || keyCode == 54)
			{
				startScroll (1, flags [3] == 0, false);
				anchorX = startX + cellSize + cellSize + cellSize + (8 >> 1);
				anchorY = startY + (rowHeight >> 1);
				// start scrolling now
				pendingScroll = true;
				return flags [3] == 0 ? 0 : 1;
			}
		}

		return 3;
	}

	public final void animate (final int deltaMillis)
	{
		if (scrollOffset > 0)
		{
			// speed of scrolling, one step per 50 ms
			while (tickTime < currentTime)
			{
				// Four pixels per 50 ms: 29 drains as 25, 21 … 1, then -3, which is clamped to 0.
				scrollOffset -= (rowHeight / 6);
				tickTime += 50;
			}

			if (scrollOffset < 0) scrollOffset = 0;
		}
	}
}
