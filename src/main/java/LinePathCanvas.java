import javax.microedition.lcdui.Graphics;

public final class LinePathCanvas extends GameScreen
{
	public LinePathCanvas (final int screenId, final int type)
	{
		titleSprite = new Sprite (Sprite.loadSprite (458794), false);

		setScreenId (screenId);

		sprites = new Sprite [4];

		// sprite that walks along the path
		sprites [0] = new Sprite (Sprite.loadSprite (196626), true);

		sprites [1] = new Sprite (Sprite.loadSprite (196623), false);

		sprites [2] = new Sprite (Sprite.loadSprite (196628), true);
		sprites [3] = new Sprite (Sprite.loadSprite (196630), true);

		columnCount = 7;
		startIndex = sprites [0].getWidth () / 6;
		rowHeight = (sprites [1].getWidth () << 1) / 6;

		// The row count is the screen height in 6-pixel steps minus rowHeight, so taller guide
		// sprites leave fewer rows.
		rowCount = (screenHeight / 6);	// 6 pixels between rows
		rowCount -= rowHeight;

		// Cells are row-major with seven slots per row: even slots are vertical lines, odd slots
		// are horizontal connectors between two verticals.
		cells = new int [columnCount * rowCount];

		columnWidth = screenWidth / 4;

		// Seven slots hold four verticals, so the grid spans three column widths and is centred by
		// offsetX.
		gridWidth = 3 * columnWidth;

		gridHeight = rowCount * 6;

		offsetX = (screenWidth - gridWidth) >> 1;
		offsetY = (screenHeight - gridHeight) >> 1;
	}

	/**
	 * Builds a random ladder, traces it once from the start side chosen by chooseStartSide to find
	 * the end column, then resets the walker to the top middle.
	 */
	public final void advance ()
	{
		int i, k, a, gap, maxRungs, cycles;

		int [] chances = new int [3];

		int [] rungCounts = new int [3];

		maxRungs = 1;

		this.count = 0;

		cycles = 0;

		int probability;

		do
		{
			if (difficulty > 2)
			{
				// Harder levels allow more rungs per gap, capped at four; below 3 only one rung
				// per gap is kept before its chance drops to zero.
				maxRungs = (difficulty / 2);
				if (maxRungs > 4) maxRungs = 4;
			}

			for (i = 0; i < rungCounts.length; i++)
			{
				rungCounts [i] = 0;
				chances [i] = 50;
			}

			// connect the lines
			for (i = 0; i < cells.length; i += columnCount)
			{
				for (k = i; k < (i + columnCount); k+=2)
				{
					// Verticals above row startIndex are left empty except the two outer ones, so
					// only the top corner rungs connect the start.
					if ((k % columnCount) == 0 || (k % columnCount) == (columnCount - 1) || k > (1 + startIndex * columnCount))
						cells [k] = 1;
				}
			}

			cells [1] = 3;
			cells [columnCount - 2] = 3;

			// Rungs are generated only from row startIndex down, and only in the odd connector
			// slots.
			for (i = (1 + startIndex * columnCount); i < cells.length; i+= columnCount)
			{
				for (k = i; k < (i + columnCount - 1); k+=2)
				{
					// Maps the connector slot 1, 3 or 5 to gap index 0, 1 or 2.
					gap = k % columnCount;
					gap /= 2;

					cells [k] = 0;
					probability = randomInt (100);
					if (probability < chances [gap])
					{
						if ((k % columnCount) == 1)
						{
							// need to start someplace
							cells [k] = 3;
						}
						else if (cells [k - 2] != 3)
						{
							// only place a horizontal line if there is
							// none directly to the left of this point
							cells [k] = 3;
						}

						if (cells [k] != 0)
						{
							rungCounts [((k % columnCount) / 2)]++;

							if (rungCounts [gap] >= maxRungs)
							{
								chances [gap] = 0;
							}
							else if (chances [gap] > 50)
							{
								chances [gap] = 40;
							}
							else
							{
								chances [gap] -= 10;
								if (chances [gap] < 10) chances [gap] = 10;
							}
						}
					}

					// A gap that is still empty after a slot raises its chance by 40 each row
					// until a rung lands.
					if (rungCounts [gap] == 0)
					{
						// this column has no points in it at all,
						// increase the likelyhood of getting one
						chances [gap] += 40;
					}
				}
			}

			probability = 0;

			// checksum of the generated layout
			for (i = 0; i < cells.length; i++)
			{
				// Weights each cell by its position so two layouts with the same cells in
				// different places give different sums.
				a = 1 + i;
				if (cells [i] < 0) a = 100;
				probability += (1 + Math.abs (cells [i])) * a;
			}

			// generate again while the layout is rejected, at most 500 times
			++cycles;
		}
		while (needsRegenerate (probability) && cycles < 500);

		// The accepted sum is kept in a ring buffer so later layouts can be compared against
		// recent ones.
		history [historyIndex] = probability;
		historyIndex = (historyIndex + 1) % history.length;

		startLeft = chooseStartSide ();

		if (startLeft == true)
		{
			pathIndex = 1;
			direction = 1;
		}
		else
		{
			pathIndex = columnCount - 2;
			direction = 2;
		}

		// follow the path down to the bottom row
		while (!step (false))
		{
		}

		// Converts the bottom vertical slot 0, 2, 4 or 6 to column 0 to 3 for placing the end
		// sprite.
		endCol = (pathIndex % columnCount) / 2;

		pathIndex = 1 + (columnCount >> 1);

		direction = 0;

		spriteX = 0;
		spriteY = 0;

		walking = false;

		showArrows = true;
	}

	private final boolean moveLeft (final boolean fill)
	{
		// Left edge of a row; no connector exists to its left.
		if ((pathIndex % columnCount) == 0) return false;
		// can we turn left
		if (cells [pathIndex - 1] == 0x03)
		{
			--pathIndex;
			// mark the place as visited
			if (fill) cells [pathIndex] = 0x04;
			direction = 1;
			return true;
		}

		return false;
	}

	private final boolean moveRight (final boolean fill)
	{
		if ((pathIndex % columnCount) == (columnCount - 1)) return false;
		// can we turn right?
		if (cells [pathIndex + 1] == 0x03)
		{
			++pathIndex;
			if (fill) cells [pathIndex] = 0x04;
			direction = 2;
			return true;
		}

		return false;
	}

	private boolean showArrows;
	private int					endCol;
	private int []				cells;
	private int					gridWidth;
	private int					columnWidth;
	private int					offsetX, offsetY;
	private int					pathIndex;
	private int					direction;
	private int					columnCount, rowCount;
	private int					startIndex, rowHeight;
	private boolean				startLeft;

	private boolean				walking;
	private int					spriteX, spriteY;

	private int					count;
	private int					gridHeight;

	/**
	 * Moves one slot along the path and returns true only when a vertical reaches the last row;
	 * with fill set, rungs become 4 and passed verticals 2.
	 */
	private boolean step (final boolean fill)
	{
		switch (cells [pathIndex])
		{
			case 0x01:	// vertical line
			case 0x02:	// vertical line
				if (pathIndex + columnCount >= cells.length)
				{
					// reached the bottom
					return true;
				}
				else
				{
					pathIndex += columnCount;
					// turn if there is a horizontal line next to this point
					if (moveLeft (fill) || moveRight (fill))
					{
						return false;
					}

					if (fill) cells [pathIndex] = 0x02;
				}
			break;

			case 0x03:
			case 0x04:	// horizontal line pieces
				// keep moving in the current direction
				if (direction == 1) --pathIndex;
				else
				if (direction == 2) ++pathIndex;

				if (fill) cells [pathIndex] = 0x02;
			break;
		}

		return false;
	}

	public final void animate (final int deltaMillis)
	{
		if (showArrows == true)
		{
			sprites [2].update (deltaMillis);
			sprites [3].update (deltaMillis);
		}

		sprites [0].update (deltaMillis);
	}

	public final void paint (final Graphics g)
	{
		int i, x, y, row, col;

		x = originX + offsetX;
		y = originY + offsetY - 6;

		row = columnCount;
		col = 0x00;

		g.setColor (0);

		for (i = 0; i < cells.length; i++)
		{
			// visited segments are drawn red
			if ((cells [i] % 2) == 0)
				g.setColor (0xFF0000);
			else
				g.setColor (0);

			if ((i % row) == 0)
			{
				// finished with this row
				y += 6;
				// set the x location to start of row
				x = originX + offsetX;
			}

			if (i == pathIndex)
			{
				spriteX = x;
				spriteY = y;

				if (pathIndex == 4)
				{
					spriteX -= sprites [0].getHalfWidth ();
				}
			}

			switch (cells [i])
			{
				case 0x01:
				case 0x02:	// vertical line
					g.drawLine (x, y, x, y + 6);
				break;

				case 0x03: // 0x03 means connect to right next
				case 0x04: // visited horizontal line
					// draw horizontal line
					g.drawLine (x, y, x + columnWidth, y);

					x += columnWidth;
				break;

				// Empty odd slots still advance x by one column so later verticals stay aligned.
				default:
					// an empty horizontal slot still takes up a column
					col = ((i % row) % 2);
					if (col != 0x00) x += columnWidth;
				break;
			}
		}

		if (showArrows)
		{
			sprites [2].paintAt (g, spriteX - sprites [0].getHalfWidth () - 8, spriteY);
			sprites [3].paintAt (g, spriteX + sprites [0].getHalfWidth () + 8, spriteY);
		}

		// paint the character below the column where the path ends
		sprites [1].paintAt (g, originX + offsetX + (endCol * columnWidth), originY + offsetY + (rowCount * 6) + sprites [1].getHeight ());
		sprites [0].paintAt (g, spriteX, spriteY);
	}

	public final int handleKey (final int keyCode)
	{
		int i;

		if (keyCode != 0)
		{
			i = KeyMapper.getAction (keyCode);
			// Actions 52 and 54 pick the left or right top rung; the result is 0 when the pick
			// matches startLeft, 1 otherwise, and 3 when no choice was made.
			if (i == 52 || (keyCode == 52))
			{
				pathIndex = 1;
				direction = 0x01; // go left
				showArrows = false;
				walking = true;

				cells [pathIndex] = 4;
				// 0 if the path starts on the chosen side
				return startLeft ? 0 : 1;
			}
			else
			if ((i == 54) || (keyCode == 54))
			{
				pathIndex = columnCount - 2;
				direction = 0x02;
				showArrows = false;
				walking = true;

				cells [pathIndex] = 4;
				// 0 if the path starts on the chosen side
				return startLeft ? 1 : 0;
			}
		}

		return 3;
	}

	public final boolean isFinished (final int deltaMillis)
	{
		// advance in steps of 50 ms until the clock is caught up
		while (tickTime < currentTime)
		{
			// Only every second 50 ms tick steps the walker, so it moves one slot per 100 ms.
			count += 1;

			if ((count % 2) == 0)
			{
				// do one animation frame every 2 counts
				if (step (true) == true)
				{
					// we have finished animating, wait for some time before
					// triggering the done state
					anchorX = spriteX;
					anchorY = spriteY;

					// The 500 ms countdown is armed once at the end of the walk; isFinished only
					// returns true after it has run out.
					if (walking == true)
					{
						countdown = 500;
						walking = false;
					}

					if (countdown <= 0) return true;

					return false;
				}
			}

			tickTime += 50;
		}

		sprites [0].update (deltaMillis);

		return false;
	}
}
