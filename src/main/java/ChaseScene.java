/*
 * Moves a sprite from the left edge toward the middle of the play area, and the player presses key
 * 53 to judge whether it lies over a gap in sprites[2]. initLayout reads the hole from frame data
 * and sets the target point. startRound picks the start height and speed, update integrates the
 * motion and ends the round once the sprite passes the hole, and handleKey scores the press.
 * Fields ending in 16 carry 8 fractional bits.
 */
import javax.microedition.lcdui.Graphics;

public final class ChaseScene extends GameScreen {
    private int segmentLength;
    private int initialGapWidth;
    private int xPos16;
    private int x;
    private int y;
    private int targetX16;
    private int targetY16;
    private int speed16;
    private int velocityY;
    private int state;
    private int pipeLeft;
    private int pipeTop;
    private int holeWidth;
    private int holeHeight;
    private int gapWidth;
    private int holeX;
    private int yPos16;
    /**
     * Static, so every ChaseScene shares it; it hides the moving sprite while it is past pipeLeft
     * and the round is not yet resolved.
     */
    private static boolean visible;

    public ChaseScene(final int level, final int gameMode) {
        this.titleSprite = new Sprite(Sprite.load(655363), false);
        this.setLevel(level);
        this.initLayout();
        this.setSprites(Sprite.create(new int[] { 262153, 262146 }), (short[][]) null);
    }

    private void initLayout() {
        this.sprites = new Sprite[3];
        this.sprites[0] = new Sprite(Sprite.load(262158), true);
        this.sprites[1] = new Sprite(Sprite.load(262155), false);
        this.sprites[2] = new Sprite(Sprite.load(262150), true);
        this.segmentLength = this.sprites[0].size();
        // Half the segment length, but at least 12 pixels.
        this.gapWidth = this.segmentLength / 2;
        if (this.gapWidth < 12) {
            this.gapWidth = 12;
        }
        // Reads four shorts starting two past frameBase: x and y offsets added to the draw
        // position of sprites[2], then the hole's width and height.
        final short[] pipeData = this.sprites[2].frameData();
        int pipeOffset = this.sprites[2].frameBase;
        pipeOffset += 2;
        this.pipeLeft = pipeData[pipeOffset++] + this.left + this.width / 2 + this.segmentLength / 3;
        this.pipeTop = pipeData[pipeOffset++] + this.top + this.height / 2;
        this.holeWidth = pipeData[pipeOffset++];
        this.holeHeight = pipeData[pipeOffset];
        this.initialGapWidth = this.gapWidth;
        // Centres the gap inside the hole; targetX16 aims the path at the gap's left edge.
        this.holeX = this.pipeLeft + (this.holeWidth - this.gapWidth) / 2;
        this.targetX16 = this.holeX << 8;
        this.targetY16 = this.top + this.height / 2 << 8;
    }

    @Override
    public final void update(final int deltaTime) {
        // Advances in fixed 50 ms steps until updateTime catches up with currentTime, so the
        // distance moved does not depend on deltaTime.
        while (this.updateTime < this.currentTime) {
            this.xPos16 += this.speed16;
            this.yPos16 += this.velocityY;
            this.updateTime += 50;
        }
        this.x = this.xPos16 >> 8;
        this.y = this.yPos16 >> 8;
        this.posX = this.x;
        this.posY = this.y;
        // Simplifies to x >= pipeLeft + holeWidth, so the round ends once x reaches the far side
        // of the hole.
        if (this.x + this.gapWidth >= this.pipeLeft + this.holeWidth + this.gapWidth) {
            this.state = 1;
            this.timer = 500;
            this.finished = true;
        }
        if (this.x > this.pipeLeft) {
            ChaseScene.visible = (this.state == 1);
            this.sprites[2].update(deltaTime);
        }
        else {
            this.sprites[0].update(deltaTime);
        }
    }

    @Override
    public final boolean isFinished(final int elapsed) {
        return this.timer <= 0;
    }

    @Override
    public final void render(final Graphics g) {
        g.setClip(this.left, this.top, this.width, this.height);
        if (ChaseScene.visible) {
            this.sprites[this.state].draw(g, this.x, this.y);
        }
        this.sprites[2].draw(g, this.left + this.width / 2 + this.segmentLength / 3, this.top + this.height / 2 - this.segmentLength / 3);
        g.setColor(16711680);
        g.fillRect(this.holeX, this.pipeTop - this.segmentLength / 3, this.gapWidth, this.holeHeight);
        // Once resolved, the sprite is drawn a second time so it appears over sprites[2] and the
        // red gap.
        if (ChaseScene.visible && this.state == 1) {
            this.sprites[this.state].draw(g, this.x, this.y);
        }
    }

    @Override
    public final void startRound() {
        ChaseScene.visible = true;
        this.x = 0;
        this.y = this.randomInt(this.height) + this.top;
        this.xPos16 = this.x << 8;
        this.yPos16 = this.y << 8;
        final int offset = 25 * this.difficulty;
        // Speed in 1/256 pixel per 50 ms step; the shift applies to the sum first. With difficulty
        // 0, randomInt giving 0 and width 129, (250 << 8) / 100 = 640, and times 129 over 129 it
        // stays 640, which is 2.5 pixels per step.
        this.speed16 = (this.randomInt(50) + 250 + offset << 8) / 100 * this.width / 129;
        if (this.speed16 <= 0) {
            this.speed16 = 1;
        }
        final int deltaX = this.targetX16 - this.xPos16;
        final int deltaY = this.targetY16 - this.yPos16;
        if (deltaY == 0) {
            this.velocityY = 0;
        }
        else {
            // Scales the vertical speed by deltaY/deltaX so the sprite heads straight for the
            // target point.
            this.velocityY = this.speed16 * deltaY / deltaX;
        }
        this.state = 0;
        // Each difficulty level narrows the gap by one pixel.
        this.gapWidth = this.initialGapWidth - this.difficulty;
    }

    @Override
    public final int handleKey(final int rawKey) {
        if (KeyMapper.keyToAction(rawKey) == 53 || rawKey == 53) {
            // Presses made while x is still at or left of the play area's left edge are ignored.
            if (this.x <= this.left) {
                return 3;
            }
            this.finish();
            // A hit needs the sprite's horizontal span, shifted left by one frame width, to
            // overlap the gap; y is not checked.
            final boolean hit = this.x + this.segmentLength - this.sprites[0].frameWidth() >= this.holeX && this.x - this.sprites[0].frameWidth() < this.holeX + this.gapWidth;
            this.setMotion(0, hit, false);
            if (hit) {
                System.out.println("iis correct");
                return 0;
            }
            return 1;
        }
        else {
            return 3;
        }
    }

    private void finish() {
        this.timer = 500;
        this.state = 1;
        ChaseScene.visible = true;
    }
}
