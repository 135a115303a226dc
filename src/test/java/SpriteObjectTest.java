/*
 * Checks SpriteObject's timing rules on real packed animations, building each sprite inside
 * Emu.onUi after the game reaches state 8. The chameleon animation has four 60 ms frames, so each
 * expected frame index follows from summing the times passed to logicUpdate. The constructor's
 * second argument selects looping, setAnimation and setAnimationFrame restart or reposition
 * playback, and getCollisionBoxes gives an offset into the animation's shorts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SpriteObject plays the game's packed animations: frames stepped by time, looping forever, n times
 * or once, restarts, and the offset of each frame's collision boxes.
 */
public class SpriteObjectTest {
    @BeforeClass
    public static void startGame() throws Exception {
        Emu.startClean();
        Emu.waitForState(8);
    }

    /** ANM_CHAMELEON: 4 frames of 60 ms, with 0, 1, 1, 1 boxes. */
    static short[] chameleon() {
        return SpriteObject.loadAnimation(ResourceIDs.ANM_CHAMELEON);
    }

    @Test
    public void framesStepByTimeAndLoopForever() throws Exception {
        Emu.onUi(() -> {
            SpriteObject s = new SpriteObject(chameleon(), true);
            // 59 ms stays on frame 0 and one more reaches 60, frame 1; 130 more makes 190, inside
            // frame 3 (180 to 239); 50 more makes 240, one full loop, so frame 0; 2400 ms is
            // exactly ten loops, so frame 0 again and never finished.
            s.logicUpdate(59);
            assertEquals(0, s.getCurrentFrameIndex());
            s.logicUpdate(1);
            assertEquals(1, s.getCurrentFrameIndex());
            s.logicUpdate(130);
            assertEquals(3, s.getCurrentFrameIndex());
            s.logicUpdate(50);
            assertEquals(0, s.getCurrentFrameIndex());
            s.logicUpdate(60 * 4 * 10);
            assertEquals(0, s.getCurrentFrameIndex());
            assertFalse(s.isFinishedAnimation());
            return null;
        });
    }

    @Test
    public void playOnceAndNTimesFinishOnTheLastFrameAndFrameJumpRestarts() throws Exception {
        Emu.onUi(() -> {
            SpriteObject once = new SpriteObject(chameleon(), false);
            // At 180 ms the last frame has started but not ended; at 240 ms the single play is
            // finished, and further time leaves it on frame 3.
            once.logicUpdate(3 * 60);
            assertFalse(once.isFinishedAnimation());
            once.logicUpdate(60);
            assertTrue(once.isFinishedAnimation());
            once.logicUpdate(1000);
            assertEquals(3, once.getCurrentFrameIndex());
            // a jump to a frame plays on from there
            once.setAnimationFrame(2);
            // The jump clears the finished flag, and two 60 ms steps run frame 2 and then frame 3
            // to its end.
            assertFalse(once.isFinishedAnimation());
            once.logicUpdate(60);
            assertEquals(3, once.getCurrentFrameIndex());
            once.logicUpdate(60);
            assertTrue(once.isFinishedAnimation());

            SpriteObject twice = new SpriteObject(chameleon(), true);
            // A count of 2 plays animation 0 twice: 7 × 60 = 420 ms is inside frame 3 of the
            // second pass, and 60 ms more reaches 480, two full passes, finished on frame 3.
            twice.setAnimation(0, 2, true);
            twice.logicUpdate(7 * 60);
            assertEquals(3, twice.getCurrentFrameIndex());
            assertFalse(twice.isFinishedAnimation());
            twice.logicUpdate(60);
            assertTrue(twice.isFinishedAnimation());
            assertEquals(3, twice.getCurrentFrameIndex());
            return null;
        });
    }

    @Test
    public void setAnimationRestartsOnlyWhenAskedOrChangedOrFinished() throws Exception {
        Emu.onUi(() -> {
            // the menus' arrows: 0 idle (looping), 1 click (played once)
            SpriteObject arrow = new SpriteObject(SpriteObject.loadAnimations(new int[] {
                    ResourceIDs.ANM_MENU_SCROLL_ARROW_LEFT, ResourceIDs.ANM_MENU_SCROLL_ARROW_LEFT_CLICK }), true);
            // True restarts the click; after 150 ms it is on frame 1, a repeat call with false
            // keeps that frame, and true resets it to 0. After it finishes at 400 ms, even a call
            // with false restarts it; switching to animation 0 with count -1 changes the current
            // index.
            arrow.setAnimation(1, 1, true);
            arrow.logicUpdate(150);
            assertEquals(1, arrow.getCurrentFrameIndex());
            arrow.setAnimation(1, 1, false);
            assertEquals(1, arrow.getCurrentFrameIndex());
            arrow.setAnimation(1, 1, true);
            assertEquals(0, arrow.getCurrentFrameIndex());
            arrow.logicUpdate(400);
            assertTrue(arrow.isFinishedAnimation());
            arrow.setAnimation(1, 1, false);
            assertFalse(arrow.isFinishedAnimation());
            assertEquals(0, arrow.getCurrentFrameIndex());
            arrow.setAnimation(0, -1, false);
            assertEquals(0, arrow.getCurrentAnimationIndex());
            return null;
        });
    }

    @Test
    public void collisionBoxOffsetPointsAtTheCurrentFramesBoxCount() throws Exception {
        Emu.onUi(() -> {
            // MiniElephant's layouts: frames of 5, 6 and 7 boxes (id, x, y, w, h), never stepped
            SpriteObject boxes = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_ELEPHANT_BOXES), false);
            // The offset points at the frame's box count, followed by five shorts per box, so
            // frame f's last box, number 4 + f, begins at at + 1 + (4 + f) * 5 with its id first.
            short[] data = boxes.getCurrentAnimationData();
            for (int f = 0; f < 3; f++) {
                boxes.setAnimationFrame(f);
                boxes.logicUpdate(1000);
                assertEquals(f, boxes.getCurrentFrameIndex());
                int at = boxes.getCollisionBoxes();
                assertEquals(5 + f, data[at]);
                // the last box is animal 4 + f
                assertEquals(4 + f, data[at + 1 + (4 + f) * 5]);
            }
            SpriteObject tongue = new SpriteObject(chameleon(), false);
            // 120 ms puts the chameleon on frame 2, which has one box; the short at at + 4 is the
            // fourth short of that box's record.
            tongue.logicUpdate(2 * 60);
            int at = tongue.getCollisionBoxes();
            assertEquals(1, tongue.getCurrentAnimationData()[at]);
            assertEquals(80, tongue.getCurrentAnimationData()[at + 4]);
            return null;
        });
    }
}
