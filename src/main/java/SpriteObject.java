import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plays one animation, or a set of animations, read from an animation chunk: big-endian shorts
 * frameCount, frameMs, then per frame imageIdHigh, imageIdLow, pivotX, pivotY, boxCount and
 * boxCount boxes of (id, x, y, w, h). A frame image is the PNG chunk at its image ID.
 */
public class SpriteObject
{
    /** Frame images by image ID, shared by all sprites, with the number of frames using each. */
    private static Hashtable smImages = new Hashtable();
    private static Hashtable smImageUsers = new Hashtable();

    public int x;
    public int y;
    /** Direction on the 0-255 angle scale of GameEngine.trigon_sin/cos. */
    public int angle;
    /** Milliseconds, kept by the caller. */
    public int timer;

    private short[][] mAnimations;
    /** Offset of each frame's imageIdHigh in its animation's data. */
    private int[][] mFrameOffsets;
    private Image[][] mImages;

    private int mAnimation;
    private int mFrame;
    private int mFrameTime;
    /** Plays asked by setAnimation, -1 = forever, 0 counts as 1. */
    private int mLoops;
    private int mLoopsLeft;
    private boolean mFinished;

    /**
     * Empties the image cache. Sprites that exist keep their images.
     */
    public static void initialize()
    {
        smImages = new Hashtable();
        smImageUsers = new Hashtable();
    }

    public static short[] loadAnimation(int resId)
    {
        byte[] bytes = Toolkit.getResourceBytes(resId);
        short[] data = new short[bytes.length >> 1];
        for (int i = 0; i < data.length; i++)
        {
            data[i] = (short) ((bytes[i << 1] << 8) | (bytes[(i << 1) + 1] & 0xFF));
        }
        return data;
    }

    public static short[][] loadAnimations(int[] resIds)
    {
        short[][] animations = new short[resIds.length][];
        for (int i = 0; i < resIds.length; i++)
        {
            animations[i] = loadAnimation(resIds[i]);
        }
        return animations;
    }

    /**
     * Returns a new image of one frame of an animation resource. The third argument is not used
     * (the only caller passes 1).
     */
    public static Image getImage(int resId, int frame, int unused)
    {
        short[] data = loadAnimation(resId);
        int offset = 2;
        for (int i = 0; i < frame; i++)
        {
            offset += 5 + 5 * data[offset + 4];
        }
        byte[] bytes = Toolkit.getResourceBytes(imageId(data, offset));
        return Image.createImage(bytes, 0, bytes.length);
    }

    /**
     * @param loop true: animation 0 repeats forever; false: it plays once, then
     *            isFinishedAnimation() is true
     */
    public SpriteObject(short[] animation, boolean loop)
    {
        this(new short[][] { animation }, loop);
    }

    public SpriteObject(short[][] animations, boolean loop)
    {
        mAnimations = animations;
        mFrameOffsets = new int[animations.length][];
        mImages = new Image[animations.length][];
        for (int a = 0; a < animations.length; a++)
        {
            short[] data = animations[a];
            mFrameOffsets[a] = new int[data[0]];
            mImages[a] = new Image[data[0]];
            int offset = 2;
            for (int f = 0; f < data[0]; f++)
            {
                mFrameOffsets[a][f] = offset;
                mImages[a][f] = useImage(imageId(data, offset));
                offset += 5 + 5 * data[offset + 4];
            }
        }
        setAnimation(0, loop ? -1 : 1, true);
    }

    /**
     * Selects an animation of the set.
     * 
     * @param loops -1 repeats forever; n plays n times (0 as 1), then the last frame stays and
     *            isFinishedAnimation() is true
     * @param restart true starts the animation again even if it is the current one and still
     *            playing
     */
    public void setAnimation(int index, int loops, boolean restart)
    {
        if (restart || index != mAnimation || mFinished)
        {
            mAnimation = index;
            mFrame = 0;
            mFrameTime = 0;
            mFinished = false;
        }
        mLoops = loops;
        mLoopsLeft = loops;
    }

    /**
     * Jumps to a frame of the current animation and plays on from there, all its plays again.
     */
    public void setAnimationFrame(int frame)
    {
        mFrame = frame;
        mFrameTime = 0;
        mFinished = false;
        mLoopsLeft = mLoops;
    }

    public void logicUpdate(int deltaTime)
    {
        int frameMs = mAnimations[mAnimation][1];
        if (mFinished || frameMs <= 0)
        {
            return;
        }
        mFrameTime += deltaTime;
        while (mFrameTime >= frameMs)
        {
            mFrameTime -= frameMs;
            if (mFrame + 1 < mAnimations[mAnimation][0])
            {
                mFrame++;
            }
            else if (mLoopsLeft > 1 || mLoopsLeft < 0)
            {
                if (mLoopsLeft > 1)
                {
                    mLoopsLeft--;
                }
                mFrame = 0;
            }
            else
            {
                mFinished = true;
                return;
            }
        }
    }

    /**
     * Draws the current frame with its pivot at (x, y).
     */
    public void draw(Graphics g, int x, int y)
    {
        g.drawImage(mImages[mAnimation][mFrame], x - getPivotX(), y - getPivotY(), Graphics.TOP | Graphics.LEFT);
    }

    public int getWidth()
    {
        return mImages[mAnimation][mFrame].getWidth();
    }

    public int getHeight()
    {
        return mImages[mAnimation][mFrame].getHeight();
    }

    public int getPivotX()
    {
        return mAnimations[mAnimation][mFrameOffsets[mAnimation][mFrame] + 2];
    }

    public int getPivotY()
    {
        return mAnimations[mAnimation][mFrameOffsets[mAnimation][mFrame] + 3];
    }

    public int getFrameCount()
    {
        return mAnimations[mAnimation][0];
    }

    public int getAnimationCount()
    {
        return mAnimations.length;
    }

    public int getCurrentFrameIndex()
    {
        return mFrame;
    }

    public int getCurrentAnimationIndex()
    {
        return mAnimation;
    }

    public boolean isFinishedAnimation()
    {
        return mFinished;
    }

    public short[] getCurrentAnimationData()
    {
        return mAnimations[mAnimation];
    }

    /**
     * Returns the offset of the current frame's box count in getCurrentAnimationData().
     */
    public int getCollisionBoxes()
    {
        return mFrameOffsets[mAnimation][mFrame] + 4;
    }

    /**
     * Lets go of the frame images; the sprite cannot be drawn afterwards.
     */
    public void freeResources()
    {
        if (mImages == null)
        {
            return;
        }
        for (int a = 0; a < mAnimations.length; a++)
        {
            for (int f = 0; f < mFrameOffsets[a].length; f++)
            {
                Integer key = new Integer(imageId(mAnimations[a], mFrameOffsets[a][f]));
                int[] users = (int[]) smImageUsers.get(key);
                if (users != null && --users[0] == 0)
                {
                    smImages.remove(key);
                    smImageUsers.remove(key);
                }
            }
        }
        mImages = null;
    }

    private static int imageId(short[] data, int offset)
    {
        return ((data[offset] & 0xFFFF) << 16) | (data[offset + 1] & 0xFFFF);
    }

    private static Image useImage(int imageId)
    {
        Integer key = new Integer(imageId);
        Image image = (Image) smImages.get(key);
        if (image == null)
        {
            byte[] bytes = Toolkit.getResourceBytes(imageId);
            image = Image.createImage(bytes, 0, bytes.length);
            smImages.put(key, image);
            smImageUsers.put(key, new int[1]);
        }
        ((int[]) smImageUsers.get(key))[0]++;
        return image;
    }
}
