import javax.microedition.lcdui.Graphics;

// Six slots, each showing a distinct piece. Each round one slot is chosen
// and its piece is shown in the centre of the board. Key 4 is the right
// answer when the chosen slot is even, key 6 when it is odd.
public final class PieceSlotScreen extends GameScreen {

    private int currentPiece;
    private int[] pieceIds;
    private int[] slotX;
    private int[] slotY;
    private int[] slotNumbers;
    private boolean[] slotPending;
    // target position, parsed from the sprite data
    private int targetX;
    private int targetY;
    // half of a size read from the sprite data; used as drawing offset
    private int halfSize;
    // slot chosen this round
    private int cursor;
    // slot chosen last round, rejected on the next roll
    private int lastCursor;

    public PieceSlotScreen(int level, int gameMode) {
        super();
        this.title = new Sprite(Sprite.resolve(458796), false);
        super.setMode(level);
        super.setLayout(Sprite.resolve(new int[] { 851974, 393236, 393240 }), Sprite.resolve(new int[] {
                        458792, 393238, 393239 }));
        this.sprites = new Sprite[17];
        super.sprites[0] = new Sprite(Sprite.resolve(262189), false);
        super.sprites[1] = new Sprite(Sprite.resolve(262187), false);
        super.sprites[2] = new Sprite(Sprite.resolve(262185), false);
        super.sprites[3] = new Sprite(Sprite.resolve(262183), false);
        super.sprites[4] = new Sprite(Sprite.resolve(262181), false);
        super.sprites[5] = new Sprite(Sprite.resolve(262179), false);
        super.sprites[6] = new Sprite(Sprite.resolve(262177), false);
        super.sprites[7] = new Sprite(Sprite.resolve(262175), false);
        super.sprites[8] = new Sprite(Sprite.resolve(262173), false);
        super.sprites[9] = new Sprite(Sprite.resolve(262171), false);
        super.sprites[10] = new Sprite(Sprite.resolve(262169), false);
        super.sprites[11] = new Sprite(Sprite.resolve(262167), false);
        super.sprites[12] = new Sprite(Sprite.resolve(262165), false);
        super.sprites[13] = new Sprite(Sprite.resolve(262163), false);
        super.sprites[14] = new Sprite(Sprite.resolve(262161), false);
        super.sprites[15] = new Sprite(Sprite.resolve(262190), false);
        super.sprites[16] = new Sprite(Sprite.resolve(131082), false);
        this.pieceIds = new int[6];
        this.slotX = new int[6];
        this.slotY = new int[6];
        this.slotNumbers = new int[6];
        this.slotPending = new boolean[6];
        for (int i = 0; i < 6; i++)
            this.slotPending[i] = true;
        short[] data = sprites[15].getData();
        int pos = sprites[15].dataIndex + 2;
        short baseX = data[pos++];
        short baseY = data[pos++];
        pos += 3;
        // target position, parsed from the sprite data
        this.targetX = data[pos++] - baseX + originX;
        this.targetY = data[pos++] - baseY + originY;
        this.halfSize = data[pos++] / 2;
        pos++;
        // Each slot record is five shorts: slot number, x, y and two skipped values. Slot numbers
        // must be 2 to 7, each used once. Anything else throws or leaves a slot at 0, 0.
        for (int i = 0; i < 6; i++) {
            this.slotNumbers[i] = data[pos++];
            this.slotX[this.slotNumbers[i] - 2] = data[pos++] - baseX + originX;
            this.slotY[this.slotNumbers[i] - 2] = data[pos++] - baseY + originY;
            pos += 2;
        }
        // sentinel so the first roll is never rejected
        this.lastCursor = -1;
    }

    public boolean allowsKey(int keycode) {
        return true;
    }

    public void paint(Graphics g) {
        // board frame, with a gap in the bottom edge
        g.setColor(0);
        g.drawLine(originX, originY, originX, originY + boardHeight);
        g.drawLine(originX + boardWidth, originY, originX + boardWidth, originY + boardHeight);
        g.drawLine(originX, originY, originX + boardWidth, originY);
        // The bottom edge stops at a third of the width plus 4 and starts again at the centre plus
        // halfSize. That leaves the gap.
        g.drawLine(originX, originY + boardHeight, originX + boardWidth / 3 + 4, originY + boardHeight);
        g.drawLine(originX + boardWidth / 2 + halfSize, originY + boardHeight, originX + boardWidth, originY + boardHeight);
        g.drawLine(originX + boardWidth / 2, originY, originX + boardWidth / 2, targetY + halfSize
                        - sprites[16].getHeight());
        // current piece in the centre, then the six slots, then the marker
        // at the target
        sprites[currentPiece].draw(g, originX + boardWidth / 2, targetY + halfSize);
        for (int i = 0; i < 6; i++)
            sprites[pieceIds[i]].draw(g, slotX[i] + halfSize + 0, slotY[i] + halfSize);
        sprites[16].draw(g, targetX + halfSize + 0, targetY + halfSize);
    }

    public void chooseNewRound() {
        // Generate 6 distinct piece ids (0-14)
        for (int i = 0; i < 6; i++) {
            // Only slots marked pending get a new piece. The other slots keep their ids, so the
            // duplicate check against all six keeps the set distinct.
            if (!(slotPending[i])) {
                continue;
            }
            // At most five other ids are taken out of 15, so this loop always ends. Slots not yet
            // filled still hold 0, so piece 0 counts as taken while any other slot holds it.
            while (true) {
                pieceIds[i] = nextRandom(15);
                boolean duplicate = false;
                for (int j = 0; j < 6; j++) {
                    if (i != j && pieceIds[i] == pieceIds[j]) {
                        duplicate = true;
                        break;
                    }
                }
                if (!duplicate) {
                    break;
                }
            }
            slotPending[i] = false;
        }

        // Choose the current slot: first an odd slot, then half the time a
        // reroll towards an even one; the same slot is never chosen twice
        // in a row.
        do {
            // Forcing the value odd gives 1, 3 or 5 here.
            cursor = nextRandom(6);
            if (cursor % 2 == 0) {
                cursor++;
            }
            // currentPiece must follow every change of cursor, because paint shows it as the
            // chosen slot's piece.
            currentPiece = pieceIds[cursor];
            if (nextRandom(100) < 50) {
                // A reroll from 0 to 5 gives 0, 2 or 4 from even values. Odd values become 2 or 4,
                // and 5 wraps to 1.
                cursor = nextRandom(6);
                if (cursor % 2 == 1) {
                    cursor++;
                    if (cursor == 6) cursor = 1;
                }
                currentPiece = pieceIds[cursor];
            }
        } while (cursor == lastCursor);
        lastCursor = cursor;
    }

    public int handleKey(int keycode) {
        if (keycode == 0)
            return 3;

        int mapped = KeyMapper.mapKey(keycode);

        // key 4: correct when the chosen slot is even; a correctly answered
        // slot gets a new piece next round.
        if (mapped == 52 || keycode == 52) {
            selectSlot(0, (cursor % 2 == 0), true);
            hintTime = 500;
            hintX = slotX[cursor] + sprites[pieceIds[cursor]].getWidth() / 2;
            hintY = slotY[cursor] + sprites[pieceIds[cursor]].getWidth() / 2;
            if (cursor % 2 != 0)
                return 1;
            else {
                // Marking the slot pending makes the next chooseNewRound replace only this slot's
                // piece.
                slotPending[cursor] = true;
                return 0;
            }
        }
        // key 6: mirror, correct when the chosen slot is odd.
        else if (mapped == 54 || keycode == 54) {
            selectSlot(1, (cursor % 2 == 1), true);
            hintTime = 500;
            hintX = slotX[cursor] + sprites[pieceIds[cursor]].getWidth() / 2;
            hintY = slotY[cursor] + sprites[pieceIds[cursor]].getWidth() / 2;
            if (cursor % 2 != 1)
                return 1;
            else {
                slotPending[cursor] = true;
                return 0;
            }
        }
        return 3;
    }

    public boolean allowsKeyRelease(int keycode) {
        return true;
    }

    public void tick(int dt) {
    }
}
