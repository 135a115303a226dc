/*
 * Builds a maze on a 9x9 area of a 10x10 cell array. nextRound grows two recorded random-walk
 * paths out of a walled centre block and fills every other free cell with unrecorded dead-end
 * walks. It retries until both paths have at least 10 cells and the maze's signature is not a
 * recent one. draw shows the walls, a marker at the end of the correct path, and the path in
 * _highlightPath (set by handleKey) segment by segment up to _buildStep, which isOver advances.
 * _walls is shared throughout: its occupied bit steers the walks and its wall bits are what draw
 * renders.
 */
import javax.microedition.lcdui.Graphics;

// ================================================================
// PathPuzzle
// A maze with two paths starting near the center; the player picks
// the path that leads to the marked end cell.
// ================================================================

public final class PathPuzzle extends GameScreen {

    private int[] _walls;        // flags per cell (1 = occupied, 2 = top wall, 4 = left wall)
    private int _gridWidth;
    private int _cellSize;
    private int _gridPixelSize;
    private int _offsetX;        // centered grid offset
    private int _offsetY;
    private int _correctPath;     // which path index (0 or 1) ends at the marker
    private int _highlightPath;   // path chosen by the player
    private int _buildStep;       // animation: which step we're building
    private int _buildTimer;      // countdown until the next step is drawn

    // Lengths of the two paths
    private int[] _pathLengths = new int[2];
    // Two paths of cell indices, each max 20 cells, ended by -1
    private int[][] _paths = new int[2][21];

    public PathPuzzle(int level, int gameMode)
    {
        background = new Sprite(Sprite.encodeFrame(720899), false);

        setLevel(level);

        setButtonFrames(Sprite.encodeFrames(new int[] { 851974, 393237 }), Sprite.encodeFrames(new int[] { 458792, 393241 }));

        // Walks stay in columns and rows 0 to 8, so the drawn square is 9 cells of 12 pixels, 108
        // pixels wide. Column 9 and row 9 only carry the right and bottom border lines.
        _gridWidth = 10;
        _walls = new int[_gridWidth * _gridWidth];
        _cellSize = 12;
        _gridPixelSize = (_gridWidth - 1) * _cellSize;
        // Centres the square; a width of 176 would give an offset of 34.
        _offsetX = (width - _gridPixelSize) >> 1;
        _offsetY = (height - _gridPixelSize) >> 1;

        sprites = new Sprite[2];
        sprites[0] = new Sprite(Sprite.encodeFrame(131093), true);
        sprites[1] = new Sprite(Sprite.encodeFrame(131089), true);
    }

    /**
     * Counts delta down from _buildTimer. Each time it runs out, _buildStep advances and the timer
     * restarts at 50 - 4 * level (42 at level 2); nextRound sets only the first interval, to 50 -
     * 5 * level. When an expiry finds _buildStep above 20, every segment of a path of up to 20
     * cells has been drawn, delay is cleared and true is returned.
     */
    public final boolean isOver(int delta)
    {
        _buildTimer -= delta;
        if (_buildTimer <= 0)
        {
            if (_buildStep > 20)
            {
                delay = 0;
                return true;
            }
            _buildTimer = 50 - 4 * level;
            _buildStep++;
        }
        return false;
    }

    public final void draw(Graphics g)
    {
        int px = 0;
        int py = 0;
        int i = 0;
        g.setColor(0xFFFFFF);
        g.fillRect(originX + _offsetX, originY + _offsetY, _gridPixelSize, _gridPixelSize);
        // Draws the segment from cell i - 1 to cell i, between cell centres, while i is below
        // _buildStep and before the -1 terminator, so each build step reveals one more segment.
        for (i = 1; i < _buildStep && _paths[_highlightPath][i] > -1; i++)
        {
            // Red rises by 0x11 per segment; segment 15 reaches 0xFF0000, and later segments stay
            // capped there.
            px = 0 + 0x110000 * i;
            if (px > 0xFF0000)
                px = 0xFF0000;
            g.setColor(px);
            px = originX + _offsetX + _paths[_highlightPath][i - 1] % _gridWidth * _cellSize;
            py = originY + _offsetY + _paths[_highlightPath][i - 1] / _gridWidth * _cellSize;
            int px2 = originX + _offsetX + _paths[_highlightPath][i] % _gridWidth * _cellSize;
            int py2 = originY + _offsetY + _paths[_highlightPath][i] / _gridWidth * _cellSize;
            g.drawLine(px + (_cellSize >> 1), py + (_cellSize >> 1), px2 + (_cellSize >> 1), py2 + (_cellSize >> 1));
        }
        // Bit 2 draws a cell's top edge and bit 4 its left edge; right and bottom edges come from
        // the neighbouring cells' bits.
        for (i = 0; i < _walls.length; i++)
        {
            px = originX + _offsetX + i % _gridWidth * _cellSize;
            py = originY + _offsetY + i / _gridWidth * _cellSize;
            if ((_walls[i] & 2) != 0)
            {
                g.setColor(0x888888);
                g.drawLine(px, py, px + _cellSize, py);
            }
            if ((_walls[i] & 4) != 0)
            {
                g.setColor(0x888888);
                g.drawLine(px, py, px, py + _cellSize);
            }
        }
        sprites[0].draw(g, originX + _offsetX + (_gridPixelSize >> 1), originY + _offsetY + (_gridPixelSize >> 1));
        // Finds the correct path's terminator; i - 1 is its last cell, where the end marker goes.
        // growPath never writes index 20, so a path built by nextRound always has one.
        for (i = 0; i < _paths[_correctPath].length; i++)
            if (_paths[_correctPath][i] == -1)
                break;
        px = originX + _offsetX + _paths[_correctPath][i - 1] % _gridWidth * _cellSize + (_cellSize >> 1);
        py = originY + _offsetY + _paths[_correctPath][i - 1] / _gridWidth * _cellSize + (_cellSize >> 1);
        sprites[1].draw(g, px, py);
    }

    public final void nextRound()
    {
        _buildTimer = 50 - 5 * level;
        _buildStep = 0;
        // Up to 1800 attempts; if none is accepted, the maze from the last attempt stays.
        for (int k = 0; k < 1800; k++)
        {
            resetBoard();
            // Path 0 starts in cell (2, 4) and path 1 in (6, 4), the side cells of the centre
            // block, and each is capped at 20 cells.
            _pathLengths[0] = growPath(2, 4, 20, 0);
            _pathLengths[1] = growPath(6, 4, 20, 1);
            int cell;
            // Each free cell found in row-major order is walled on all four sides and marked
            // occupied. A walk with maxLen -1, a length len never equals, then grows a dead end
            // from it until it is stuck. This repeats until no free cell is left.
            while ((cell = findEmptyCell()) > -1)
            {
                int cellX = cell % _gridWidth;
                int cellY = cell / _gridWidth;
                _walls[cellX + cellY * _gridWidth] |= 7;
                _walls[cellX + 1 + cellY * _gridWidth] |= 4;
                _walls[cellX + (cellY + 1) * _gridWidth] |= 2;
                growPath(cellX, cellY, -1, -1);
            }
            // Acceptance rests on recordSignature: both paths must be long enough and the maze
            // new.
            if (cell == -1 && recordSignature())
                break;
        }
        _correctPath = coinFlip() ? 0 : 1;
    }

    /**
     * Keys 4 and 6 (codes 52 and 54, matched after KeyMapper.mapKey or raw) pick path 0 or path 1.
     * They mark the button, set a 2000 delay and put the pointer on the chosen path's first cell.
     * The result is 0 when the pick is the correct path, 1 when it is not, and 3 for any other
     * key.
     */
    public final int handleKey(int input)
    {
        if (input != 0)
        {
            int mapped;
            if ((mapped = KeyMapper.mapKey(input)) == 52 || input == 52)
            {
                _highlightPath = 0;
                highlight(0, _correctPath == 0, false);
                delay = 2000;
                pointerX = originX + _offsetX + _paths[_highlightPath][0] % _gridWidth * _cellSize + (_cellSize >> 1);
                pointerY = originY + _offsetY + _paths[_highlightPath][0] / _gridWidth * _cellSize + (_cellSize >> 1);
                return _correctPath != 0 ? 1 : 0;
            }
            if (mapped == 54 || input == 54)
            {
                _highlightPath = 1;
                highlight(1, _correctPath == 1, false);
                delay = 2000;
                pointerX = originX + _offsetX + _paths[_highlightPath][0] % _gridWidth * _cellSize + (_cellSize >> 1);
                pointerY = originY + _offsetY + _paths[_highlightPath][0] / _gridWidth * _cellSize + (_cellSize >> 1);
                return _correctPath != 1 ? 1 : 0;
            }
        }
        return 3;
    }

    public final void updateSprites(int delta)
    {
        sprites[0].update(delta);
        sprites[1].update(delta);
    }

    /**
     * Clears every flag, marks row 9 and column 9 occupied so walks never enter them, and draws
     * the outer border. It then walls in the 3x3 centre block plus cells (2, 4) and (6, 4) and
     * marks them occupied. Each side cell is closed on three sides and open toward the centre;
     * growPath clears the wall a path crosses when it leaves.
     */
    private void resetBoard()
    {
        for (int i = 0; i < _walls.length; i++)
            _walls[i] = 0;
        for (int i = 0; i < _gridWidth; i++)
        {
            _walls[i + 0 * _gridWidth] = 2;
            _walls[i + 9 * _gridWidth] = 3;
        }
        for (int i = 0; i < _gridWidth; i++)
        {
            _walls[0 + i * _gridWidth] = 4;
            _walls[9 + i * _gridWidth] = 5;
        }
        _walls[0 + 0 * _gridWidth] = 6;
        _walls[9 + 0 * _gridWidth] = 5;
        _walls[0 + 9 * _gridWidth] = 3;
        _walls[9 + 9 * _gridWidth] = 1;
        _walls[3 + 3 * _gridWidth] = 6;
        _walls[4 + 3 * _gridWidth] = 2;
        _walls[5 + 3 * _gridWidth] = 2;
        _walls[6 + 3 * _gridWidth] = 4;
        _walls[2 + 4 * _gridWidth] = 6;
        _walls[6 + 4 * _gridWidth] = 2;
        _walls[2 + 5 * _gridWidth] = 2;
        _walls[7 + 4 * _gridWidth] = 4;
        _walls[3 + 5 * _gridWidth] = 4;
        _walls[6 + 5 * _gridWidth] = 6;
        _walls[3 + 6 * _gridWidth] = 2;
        _walls[4 + 6 * _gridWidth] = 2;
        _walls[5 + 6 * _gridWidth] = 2;
        for (int i = 3; i < 6; i++)
            for (int j = 3; j < 6; j++)
                _walls[i + j * _gridWidth] |= 1;
        _walls[2 + 4 * _gridWidth] |= 1;
        _walls[6 + 4 * _gridWidth] |= 1;
        _pathLengths[0] = 0;
        _pathLengths[1] = 0;
        // Every path entry starts as -1, the terminator draw looks for.
        for (int i = 0; i < _paths[0].length; i++)
        {
            _paths[0][i] = -1;
            _paths[1][i] = -1;
        }
    }

    /**
     * Random walk from (px, py) within columns and rows 0 to 8. Each pass tries one random
     * direction; if that cell is in range and free, it is marked occupied and walled in except on
     * the side the walk came from, carving a corridor. With pathId 0 or 1, the start cell and each
     * new cell are stored in _paths and counted in the returned length. With -1 nothing is stored
     * and the start is not counted.
     */
    private int growPath(int px, int py, int maxLen, int pathId)
    {
        boolean stuck = false;
        int len = 0;
        int prevX = 0;
        int prevY = 0;
        int dir = 0;
        dir = randomInt(4);
        if (pathId > -1)
        {
            _paths[pathId][0] = px + py * _gridWidth;
            len++;
        }
        while (!stuck)
        {
            prevX = px;
            prevY = py;
            switch (dir = randomInt(4))
            {
            case 0:
                py--;
                break;

            case 1:
                px++;
                break;

            case 2:
                py++;
                break;

            case 3:
                px--;
                break;
            }
            if (px >= 0 && px <= 8 && py >= 0 && py <= 8 && (_walls[px + py * _gridWidth] & 1) == 0)
            {
                _walls[px + py * _gridWidth] |= 1;
                if (pathId > -1)
                    _paths[pathId][len] = px + py * _gridWidth;
                len++;
                // The new cell and its neighbours get top, left, right and bottom walls, and the
                // wall shared with the previous cell is cleared. For a move up (case 0), that is
                // the top bit of the cell below.
                switch (dir)
                {
                case 0:
                    _walls[px + py * _gridWidth] |= 6;
                    _walls[px + 1 + py * _gridWidth] |= 4;
                    _walls[px + (py + 1) * _gridWidth] &= -3;
                    break;

                case 1:
                    _walls[px + py * _gridWidth] |= 2;
                    _walls[px + (py + 1) * _gridWidth] |= 2;
                    _walls[px + 1 + py * _gridWidth] |= 4;
                    _walls[px + py * _gridWidth] &= -5;
                    break;

                case 2:
                    _walls[px + py * _gridWidth] &= -3;
                    _walls[px + (py + 1) * _gridWidth] |= 2;
                    _walls[px + py * _gridWidth] |= 4;
                    _walls[px + 1 + py * _gridWidth] |= 4;
                    break;

                case 3:
                    _walls[px + py * _gridWidth] |= 6;
                    _walls[px + (py + 1) * _gridWidth] |= 2;
                    _walls[px + 1 + py * _gridWidth] &= -5;
                    break;
                }
            } else
            {
                // The step was blocked or out of range, so the walk stays put and tries again on
                // the next pass.
                px = prevX;
                py = prevY;
            }
            // The walk stops when every neighbour is the border or occupied, or when len reaches
            // maxLen. Neighbour lookups reach index 9 at most, which stays inside the 10x10 array.
            stuck = ((px == 0 || (_walls[px - 1 + py * _gridWidth] & 1) != 0) && (py == 0 || (_walls[px + (py - 1) * _gridWidth] & 1) != 0) && (px == 8 || (_walls[px + 1 + py * _gridWidth] & 1) != 0) && (py == 8 || (_walls[px + (py + 1) * _gridWidth] & 1) != 0)) || len == maxLen;
        }
        return len;
    }

    /**
     * Returns the lowest index whose occupied bit is clear, or -1 when every cell is occupied.
     */
    private int findEmptyCell()
    {
        int index = -1;
        boolean found = false;
        for (int i = 0; i < _walls.length && !found; i++)
        {
            found = (_walls[i] & 1) == 0;
            if (found)
                index = i;
        }
        return index;
    }

    /**
     * Accepts a maze only when both paths have at least 10 cells and its key is not in
     * recentSignatures. An accepted key is written at signatureIndex, which then wraps round the
     * array, so the newest keys replace the oldest.
     */
    private boolean recordSignature()
    {
        int key = 0;
        if (_pathLengths[0] < 10 || _pathLengths[1] < 10)
            return false;
        for (int i = 0; i < _walls.length; i++)
            key += (Math.abs(_walls[i]) + 1) * (i + 1);

        if (containsSignature(key))
        {
            return false;
        }
        else
        {
            recentSignatures[signatureIndex] = key;
            signatureIndex = (signatureIndex + 1) % recentSignatures.length;
            return true;
        }
    }
}
