/*
 * Runs a game loop on the display's serial event queue: run handles one frame, then queues itself
 * again with callSerially. The first run allocates timing and loads strings. Each later frame
 * averages recent frame times, hands that average to the subclass's update, flushes held keys and
 * draws. startApp, pauseApp and destroyApp only set the flags that run reads. runScheduled,
 * checked under the instance lock, lets startApp queue a run only when none is pending.
 * onLifecycle gets 2 on the first run, 0 on pause, 1 on resume and 3 on exit.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public abstract class DChocMIDlet extends MIDlet implements Runnable {
    /**
     * Set by each constructor; setCanvas and openUrl read it, so they need a constructed MIDlet.
     */
    private static DChocMIDlet instance;
    private static Thread worker;
    /**
     * Set by suppressPause and cleared at the end of every pauseIfSlow, so it covers only the next
     * frame's slow-frame check.
     */
    private static boolean pauseSuppressed;
    private static boolean skipNextTick;

    private long lastTimeMillis;
    private int frameIndex;
    /**
     * Ring of the last 8 raw frame durations in ms, written at frameIndex; frameTimeTotal is the
     * sum of these entries with each capped at 500.
     */
    private int[] frameTimes;
    private int frameTimeTotal;

    private boolean started;
    private boolean initialized;
    public boolean m_exitApplication;
    private boolean forced;
    private boolean paused;
    /**
     * Set by startApp on every start after the first; the next run consumes it before its frame.
     */
    private boolean resumePending;
    private boolean runScheduled;

    public static DChocMIDlet getInstance() {
        return instance;
    }

    public DChocMIDlet() {
        instance = this;
        Toolkit.setEngine(this);
        Toolkit.setFullScreen(true);
    }

    public void run() {
        try {
            if (!initialized) {
                // Allocated here rather than in the constructor, so resetTiming and
                // averageFrameTime work only from the first run on.
                frameTimes = new int[8];
                resetTiming();
                Toolkit.loadStrings();
                onLifecycle(2);
                initialized = true;
            }
            if (resumePending) {
                onLifecycle(1);
                Toolkit.flushHeldKeys(1);
                paused = false;
                resumePending = false;
                Toolkit.drawFrame();
            }
            if (!paused && !m_exitApplication) {
                // averageFrameTime must come first: it stores this frame's duration, which
                // pauseIfSlow then reads through lastFrameTime.
                int avgDt = averageFrameTime();
                pauseIfSlow();
                skipNextTick = false;
                update(avgDt);
                Toolkit.flushHeldKeys(2);
                Toolkit.drawFrame();
            }
            // A frame lasts at least 40 ms, so a fast host never hands update a frame time of 0.
            long rest = lastTimeMillis + 40 - System.currentTimeMillis();
            if (rest > 0) Thread.sleep(rest);
        } catch (Exception ex) {
        } finally {
            // Re-queue while running or when startApp asked for a resume; otherwise clear
            // runScheduled. Both are decided under the lock, so startApp either sees the cleared
            // flag and queues a fresh run, or has set resumePending before this check.
            synchronized (this) {
                if (!m_exitApplication && (!paused || resumePending)) {
                    Display.getDisplay(this).callSerially(this);
                } else {
                    runScheduled = false;
                }
            }
        }

        // When destroyApp was not forced, the finally block did not re-queue, so this last pass
        // runs the teardown and reports the MIDlet destroyed.
        if (m_exitApplication && !forced) {
            Toolkit.flushHeldKeys(0);
            Toolkit.stopAndReset();
            onLifecycle(3);
            notifyDestroyed();
        }
    }

    public void destroyApp(boolean force) throws MIDletStateChangeException {
        Toolkit.flushHeldKeys(0);
        Toolkit.stopAndReset();
        // A paused loop runs no more frames, so its teardown is done here as for a forced one.
        forced = force || paused;
        m_exitApplication = true;
        if (forced) {
            onLifecycle(3);
            try {
                if (worker != null) {
                    worker.join();
                    worker = null;
                }
            } catch (Exception ex) {
            }
        }
    }

    public void pauseApp() {
        // Repeated pause calls are ignored, so onLifecycle(0) fires once per pause.
        if (!paused) {
            Toolkit.stopMusic();
            Toolkit.flushHeldKeys(0);
            onLifecycle(0);
            Toolkit.flushHeldKeys(0);
            paused = true;
        }
    }

    public void startApp() throws MIDletStateChangeException {
        if (started) {
            // Restarting the clock keeps the paused time out of the next measured frame; otherwise
            // a 10 s pause would store a 10000 ms frame and pauseIfSlow would fire.
            lastTimeMillis = System.currentTimeMillis();
            resumePending = true;
            synchronized (this) {
                // While not paused the loop is still re-queuing itself and picks up resumePending
                // on its own.
                if (paused && !runScheduled) {
                    runScheduled = true;
                    Display.getDisplay(this).callSerially(this);
                }
            }
        } else {
            synchronized (this) {
                if (!runScheduled) {
                    runScheduled = true;
                    Display.getDisplay(this).callSerially(this);
                }
            }
            started = true;
        }
    }

    public abstract void drawScreen(Graphics g);

    public abstract void update(int dt);

    public abstract void handleKey(int code, int type);

    public abstract void handlePointer(int x, int y, int type);

    public abstract void setScreenMode(int mode);

    public abstract void setSmallScreen(boolean small);

    public abstract void onLifecycle(int state);

    public MenuObject createCanvas() {
        return new MenuObject();
    }

    public final void resetTiming() {
        lastTimeMillis = System.currentTimeMillis();
        frameIndex = 0;
        for (int i = 0; i < 8; i++) {
            frameTimes[i] = 40;
        }
        // 8 × 40, matching the buffer, so the first averages come out at 40.
        frameTimeTotal = 320;
    }

    // Keeps a running sum of the last 8 frame times, each capped at 500 ms, and returns their average.
    public final int averageFrameTime() {
        long now;
        int dt;
        dt = (int) ((now = System.currentTimeMillis()) - lastTimeMillis);
        lastTimeMillis = now;
        // Entries are stored raw, so the outgoing one is capped again to remove exactly what was
        // added; e.g. with total 320, a 100 ms frame replacing a 40 gives 380 and an average of
        // 380 >> 3 = 47.
        frameTimeTotal -= Math.min(frameTimes[frameIndex], 500);
        frameTimeTotal += Math.min(dt, 500);
        frameTimes[frameIndex] = dt;
        frameIndex = (frameIndex + 1) & 7;
        return frameTimeTotal >> 3;
    }

    public final int lastFrameTime() {
        // frameIndex points at the next slot to write, so the latest entry is the one before it,
        // wrapping 0 back to 7.
        int idx = frameIndex - 1;
        if (idx < 0) {
            idx = 7;
        }
        return frameTimes[idx];
    }

    public static void setCanvas(Displayable d) {
        Display.getDisplay(instance).setCurrent(d);
    }

    public static boolean openUrl(String url) {
        boolean opened = true;
        try {
            suppressPause();
            // A true result means the platform needs the MIDlet to exit before it can handle the
            // request, so the loop is told to shut down; suppressPause keeps the next frame's gap
            // from being read as a pause.
            if (instance.platformRequest(url)) {
                instance.destroyApp(false);
            }
        } catch (Exception ex) {
            // Any exception, such as a refused request, reports failure.
            opened = false;
        }
        return opened;
    }

    public static void suppressPause() {
        pauseSuppressed = true;
    }

    // A frame longer than 2 s is handled like a pause followed by a resume.
    public final void pauseIfSlow() {
        if (!pauseSuppressed && lastFrameTime() > 2000) {
            Toolkit.stopMusic();
            Toolkit.flushHeldKeys(0);
            onLifecycle(0);
            Toolkit.flushHeldKeys(0);
            onLifecycle(1);
            Toolkit.flushHeldKeys(1);
        }
        pauseSuppressed = false;
    }

    public static void flushState() {
        skipNextTick = true;
    }
}
