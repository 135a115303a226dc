/*
 * Connects the platform to the game engine through one full-screen GameCanvas. Key and touch input
 * is translated into engine.handleKey calls (type 0 press, 1 release, 2 repeat, 3 soft-key fire)
 * or engine.handlePointer calls. drawFrame renders either the engine screen with soft-key labels
 * and a keypad image, or a rotate message when the canvas is wider than tall. The class also loads
 * packed resource files and per-language strings through a single shared byte cache, plays music
 * with JSR-135 players, and writes data to record stores. All state is static, and setEngine must
 * create the instance before loadStrings builds the tables, font, Graphics and keypad image that
 * drawing and input depend on.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.MIDIControl;
import javax.microedition.media.control.RateControl;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * The only instance is created by setEngine and kept in the static instance field, so static
 * methods reach canvas methods such as getWidth through it. createPlayer registers that instance
 * as the listener on each player it builds, but playerUpdate ignores every event.
 */
public final class Toolkit extends GameCanvas implements PlayerListener {
	public final int getHeight()
	{
	    return super.getHeight();
	}
	/**
	 * Loaded by loadStrings from a fixed image resource code; drawKeypad draws it at y = 228 +
	 * bottomBarHeight.
	 */
	private static Image keypadImage;
    private static DChocMIDlet engine;
    /**
     * Set while full screen is off; when true, hideNotify does not call engine.pauseApp.
     */
    private static boolean paused;
    /**
     * Set by setFullScreen(true), so that the following showNotify returns once without calling
     * engine.startApp.
     */
    private static boolean skipNextShow;
    /**
     * The key bound to the left soft key, or -1 when nothing is bound; the left-side priority
     * below is what setSoftKey compares against.
     */
    private static int leftKeyIndex;
    private static String leftLabel;
    private static int leftPriority;
    private static int rightKeyIndex;
    private static String rightLabel;
    private static int rightPriority;
    /**
     * Holds three entries per key in one table: the plain key maps to its label code, key |
     * 0x01000000 (16777216) maps to the label text, and key | 0x03000000 (50331648) maps to the
     * priority.
     */
    private static Hashtable softKeyInfo;
    private static Font font;

    /**
     * Both stay zero until the first drawFrame, which uses that state to detect the first frame;
     * afterwards they hold the size of the last frame.
     */
    private static int lastWidth;
    private static int lastHeight;

    /**
     * loadStrings sets this to zero after copying font height + 6 into softKeyAreaHeight, so the
     * keypad starts directly at row 228 and the soft-key band in pointerPressed is empty.
     */
    private static int bottomBarHeight;
    private static int softKeyAreaHeight;
    private static Toolkit instance;

    /**
     * True while the canvas is wider than tall; every key and pointer handler returns early while
     * it is set.
     */
    private static boolean rotateMessageShown;
    private static String[] rotateMessageLines;

    /**
     * Holds the currently held key codes in slots 0..lastHeldIndex; it starts with five slots and
     * grows by one when full.
     */
    private static int[] heldKeys;
    private static int lastHeldIndex;
    /**
     * Cached drawing context used by drawFrame; it is refetched in setFullScreen because a mode
     * change can replace the canvas buffer.
     */
    private static Graphics graphics;
    /**
     * The last keypad key pressed by touch, kept so that pointerReleased can send the matching
     * release.
     */
    private int pressedKey = 0;

    public Toolkit() {
        // Passing false keeps key events enabled, so the keyPressed, keyReleased and keyRepeated
        // overrides are called.
        super(false);
        setFullScreenMode(true);
        heldKeys = new int[5];
        lastHeldIndex = -1;
    }

    /**
     * The rotation check runs before the key is recorded, so keys pressed while the rotate message
     * shows are neither tracked nor passed on.
     */
    public final void keyPressed(int keyCode) {
        flushHeldKeys(3);
        if (rotateMessageShown) return;

        // lastHeldIndex is the index of the last held key, so -1 means no key is held. The array
        // grows by one slot whenever a new key would overflow it.
        lastHeldIndex++;
        // For example, with five slots and a sixth key held, lastHeldIndex becomes 5 and the array
        // is copied into six slots.
        if (lastHeldIndex >= heldKeys.length) {
            int[] newHeldKeys = new int[heldKeys.length + 1];
            System.arraycopy(heldKeys, 0, newHeldKeys, 0, heldKeys.length);
            heldKeys = newHeldKeys;
        }
        heldKeys[lastHeldIndex] = keyCode;
        // The left and right soft keys fire the currently bound item with type
        // 3 rather than being passed on as raw keys.
        if (keyCode == Statics.KEYCODE_LEFT_SOFTKEY) {
            if (leftKeyIndex != -1) engine.handleKey(leftKeyIndex, 3);
        } else if (keyCode == Statics.KEYCODE_RIGHT_SOFTKEY) {
            if (rightKeyIndex != -1) engine.handleKey(rightKeyIndex, 3);
        } else engine.handleKey(keyCode, 0);
    }

    /**
     * Resets the optional audio settings before a new track starts, each only when its enable flag
     * is set.
     */
    private static void applyPreferences() {
        if (channelVolumeEnabled) {
            // A value of -1 marks a channel that applyAudioSettings leaves untouched.
            channelVolumes = new int[16];
            for (int i = 0; i < 16; i++) channelVolumes[i] = -1;
        }
        if (volumeEnabled) volumeLevel = 127;
        // Step 10 is the neutral tempo that setTempo maps to a rate of 100000.
        if (rateEnabled) tempo = 10;
    }

    /**
     * Accepts null and swallows any exception from close, so callers can close a player without
     * checking its state.
     */
    private static void closePlayer(Player player) {
        try {
            if (player != null) player.close();
        }
        catch (Exception e) {
            return;
        }
    }

    /**
     * The game area is a fixed 228 rows, whatever the canvas height; the soft-key bar and keypad
     * image are placed below this row.
     */
    public static int getScreenHeight() {
        return 228;
    }

    public static int getSoftKeyAreaHeight() {
        return softKeyAreaHeight;
    }

    public static void setVibraEnabled(boolean enabled) {
        vibraEnabled = enabled;
    }

    public static void vibrate(int ms) {
        // Vibrates through the Display of the running application, and only while
        // setVibraEnabled(true) is in effect.
        if (vibraEnabled) Display.getDisplay(DChocMIDlet.getInstance()).vibrate(ms);
    }

    public static DataInputStream openResourceStream(int resId) {
        // A code of -1 gives null; otherwise the chunk bytes from getResourceBytes are wrapped for
        // typed reads.
        return resId != -1 ? new DataInputStream(new ByteArrayInputStream(getResourceBytes(resId))) : null;
    }

    /**
     * Reads record 1 of an existing store; the store is opened without create, so a missing store
     * ends in the catch and returns null.
     */
    public static byte[] readRecord(String name) {
        DChocMIDlet.suppressPause();
        DChocMIDlet.flushState();
        byte[] data = null;
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, false);
            data = rs.getRecord(1);
            rs.closeRecordStore();
        } catch (Exception e) {
            // The inner try also absorbs the NullPointerException raised when openRecordStore
            // failed and rs is still null.
            try { rs.closeRecordStore(); } catch (Exception e2) {}
        }
        return data;
    }

    private static int getMinRate() {
        // 100000 is the normal rate, since RateControl rates are in milli-percent; it is the
        // fallback when no player or control exists.
        int rate = 100000;
        if (musicPlayer != null) {
            updateRateControl();
            if (rateControl != null) rate = rateControl.getMinRate();
        }
        return rate;
    }

    private static void drawKeypad(Graphics g) {
        // The clip is widened to the whole canvas because the keypad lies below the game area and
        // the soft-key bar.
        g.setClip(0, 0, getScreenWidth(), instance.getHeight());
        g.setColor(0, 0, 0);
        // Clears the keypad area to black before drawing, so transparent parts of the image do not
        // show stale pixels.
        g.fillRect(0, getScreenHeight() + bottomBarHeight, getScreenWidth(), keypadImage.getHeight());
        g.drawImage(keypadImage, 0, getScreenHeight() + bottomBarHeight, Graphics.TOP | Graphics.LEFT);
    }

    public static void setSoundEffectVolume(int volume) {
        soundEffectVolume = volume;
        // A volume of zero also closes any sound-effect player that is open.
        if (soundEffectVolume == 0) closeCurrentPlayer();
    }

    /**
     * Returns the bytes of one chunk. The code's high 16 bits choose the binary file and its low
     * 16 bits choose the chunk, so code 0x00020005 reads chunk 5 of file RESOURCE_BINARY_FILE + 2.
     */
    public static byte[] getResourceBytes(int code) {
        byte[] data = null;

        if (code != -1) {
            Integer value;
            // If the mapping has an entry for the current language name plus this code, that
            // entry replaces the code. A replacement of -1 means the language has no such
            // resource.
            if (localizationMapping != null && (value = (Integer) localizationMapping.get(getLanguageName() + code)) != null) {
                code = value.intValue();
                if (code == -1) return null;
            }

            // The unsigned shift keeps the file number non-negative even when the code's top bit
            // is set.
            int res = code >>> 16;
            int pos = code & 65535;
            loadResource(ResourceIDs.RESOURCE_BINARY_FILE + res);
            data = readResourceChunk(pos);
        }
        return data;
    }

    /**
     * If createPlayer returns null, getState throws inside the try and null is returned; a failure
     * after creation returns the player in whatever state it reached.
     */
    private static Player startPlayer(int code, int loopCount) {
        Player player = null;
        try {
            player = createPlayer(code);
            // Prefetch only when the player is not prefetched yet.
            // Any failure leaves the player returned as it was, or null.
            if (player.getState() != Player.PREFETCHED) player.prefetch();
            player.setLoopCount(loopCount);
            player.start();
        } catch (Exception e) {}
        return player;
    }

    public static int getSelectedLanguageIndex() {
        return languageIndex;
    }

    /**
     * Uses the same keypad grid as pointerPressed, with 48-pixel columns and 40-pixel rows below
     * row 228 + bottomBarHeight. For example, with bottomBarHeight 0, num is 268, and a release at
     * (120, 290) falls in column 96–144 between 268 and 308, which gives keyReleased(KEY_NUM5).
     */
    public final void pointerReleased(int pressX, int pressY) {
    	if (rotateMessageShown) return;
        try
		{
        	// wait must be called while holding this object's monitor, otherwise it throws
        	// IllegalMonitorStateException; here it delays the release by 10 ms.
        	synchronized (this)
			{
				wait(10);
			}
        	if(pressedKey!=0) keyReleased(pressedKey);
			int num = getScreenHeight() + bottomBarHeight + 40;
			
			if (pressY > getScreenHeight() + bottomBarHeight)
			{
				if(pressedKey!=0)	keyReleased(pressedKey);
				if (pressX < 48 && pressY < num)
				{
					// left soft key is handled on press only
				}
				else if (pressX < 48 && pressY > num
						&& pressY < num + 40)
				{
					keyReleased(-8);
				}
				else if (pressX < 48 && pressY > num + 40)
				{
					keyReleased(KEY_STAR);
				}
				else if (pressX > 48 && pressX < 96 && pressY < num)
				{
					keyReleased(KEY_NUM1);
				}
				else if (pressX > 48 && pressX <= 96 && pressY >= num
						&& pressY <= num + 40)
				{
					keyReleased(KEY_NUM4);
				}
				else if (pressX > 48 && pressX < 96 && pressY > num + 40)
				{
					keyReleased(KEY_NUM7);
				}
				else if (pressX > 96 && pressX < 144 && pressY < num)
				{
					keyReleased(KEY_NUM2);
				}
				else if (pressX > 96 && pressX < 144 && pressY > num
						&& pressY < num + 40)
				{
					keyReleased(KEY_NUM5);
				}
				else if (pressX > 96 && pressX < 144 && pressY > num + 40)
				{
					keyReleased(KEY_NUM8);
				}
				else if (pressX > 144 && pressX < 192 && pressY < num)
				{
					keyReleased(KEY_NUM3);
				}
				else if (pressX >= 144 && pressX <= 192 && pressY >= num
						&& pressY <= num + 40)
				{
					keyReleased(KEY_NUM6);
				}
				else if (pressX > 144 && pressX < 192 && pressY > num + 40)
				{
					keyReleased(KEY_NUM9);
				}

				// The rightmost column is a separate if rather than part of the chain above, so it
				// is tested even when no other column matched.
				if (pressX > 192 && pressY < num)
				{
					// right soft key is handled on press only
				}
				else if (pressX > 192 && pressY > num
						&& pressY < num + 40)
				{
					keyReleased(KEY_NUM0);
				}
				else if (pressX > 192 && pressY > num + 40)
				{
					keyReleased(KEY_POUND);
				}
			}
		}catch(Exception e){}
	}

 	/**
 	 * Splits the screen into three bands: y above 228 + bottomBarHeight is the keypad grid, y
 	 * between 228 and that line is the soft-key bar split into halves, and all else goes to
 	 * engine.handlePointer with type 0.
 	 */
 	public final void pointerPressed(int pressX, int pressY) {
 		try
		{
			if (rotateMessageShown) return;
			flushHeldKeys(3);
			
			if (pressY > getScreenHeight() + bottomBarHeight)
			{
				int num = getScreenHeight() + bottomBarHeight + 40;
				
				// The columns are x < 48 (left soft key, -8, star), 48–96 (1, 4, 7), 96–144 (2, 5,
				// 8), 144–192 (3, 6, 9) and x > 192 (right soft key, 0, pound); x values exactly
				// on 48, 96, 144 or 192 match none of them.
				if (pressX < 48 && pressY < num)
				{
					// Soft keys go through keyPressed so that the bound item fires with type 3;
					// pressedKey is not set for them.
					keyPressed(Statics.KEYCODE_LEFT_SOFTKEY);
				}
				else if (pressX < 48 && pressY > num
						&& pressY < num + 40)
				{
					keyPressed(-8);
				}
				else if (pressX < 48 && pressY > num + 40)
				{
					pressedKey =  KEY_STAR;
					keyPressed(KEY_STAR);
				}
				else if (pressX > 48 && pressX < 96 && pressY < num)
				{
					pressedKey =  KEY_NUM1;
					keyPressed(KEY_NUM1);
				}
				else if (pressX > 48 && pressX < 96 && pressY > num
						&& pressY < num + 40)
				{
					pressedKey =  KEY_NUM4;
					keyPressed(KEY_NUM4);
				}
				else if (pressX > 48 && pressX < 96 && pressY > num + 40)
				{
					pressedKey =  KEY_NUM7;
					keyPressed(KEY_NUM7);
				}
				else if (pressX > 96 && pressX < 144 && pressY < num)
				{
					pressedKey =  KEY_NUM2;
					keyPressed(KEY_NUM2);
				}
				else if (pressX > 96 && pressX < 144 && pressY > num
						&& pressY < num + 40)
				{
					pressedKey =  KEY_NUM5;
					keyPressed(KEY_NUM5);
				}
				else if (pressX > 96 && pressX < 144 && pressY > num + 40)
				{
					pressedKey =  KEY_NUM8;
					keyPressed(KEY_NUM8);
				}
				else if (pressX > 144 && pressX < 192 && pressY < num)
				{
					pressedKey =  KEY_NUM3;
					keyPressed(KEY_NUM3);
				}
				else if (pressX > 144 && pressX < 192 && pressY > num
						&& pressY < num + 40)
				{
					pressedKey =  KEY_NUM6;
					keyPressed(KEY_NUM6);
				}
				else if (pressX > 144 && pressX < 192 && pressY > num + 40)
				{
					pressedKey =  KEY_NUM9;
					keyPressed(KEY_NUM9);
				}

				if (pressX > 192 && pressY < num)
				{
					keyPressed(Statics.KEYCODE_RIGHT_SOFTKEY);
	
				}
				else if (pressX > 192 && pressY > num
						&& pressY < num + 40)
				{
					pressedKey =  KEY_NUM0;
					keyPressed(KEY_NUM0);
				}
				else if (pressX > 192 && pressY > num + 40)
				{
					pressedKey =  KEY_POUND;
					keyPressed(KEY_POUND);
				}
			}
			else if (pressY > getScreenHeight())
	        {
				// A touch on the left half of the bar fires the left soft key and the right half
				// fires the right one, each only when a key is bound.
				boolean leftKey = pressX < getScreenWidth() / 2;
				if (leftKeyIndex != -1 && leftKey) engine.handleKey(leftKeyIndex, 3);
				else if (rightKeyIndex != -1 && !leftKey) engine.handleKey(rightKeyIndex, 3);
	        }
			else engine.handlePointer(pressX, pressY, 0);
		}catch(Exception e){}
    }


    /**
     * The loaded file holds a chunk count at bytes 4–7 and a table of 4-byte start offsets from
     * byte 8. A chunk's length is the next offset minus its own, and the last chunk runs to the
     * end; for example, with 3 chunks at offsets 20, 50 and 90 and a total of 120, chunk 1 is 40
     * bytes from 50 and chunk 2 is 30 bytes from 90.
     */
    private static byte[] readResourceChunk(int index) {
        int totalLen = resourceData.length;
        int chunkCount = readIntAt(4);
        int offset = readIntAt(8 + index * 4);
        int chunkLen;
        if (index == chunkCount - 1) {
            chunkLen = totalLen - offset;
        } else {
            chunkLen = readIntAt(8 + index * 4 + 4) - offset;
        }
        byte[] chunk = new byte[chunkLen];
        System.arraycopy(resourceData, offset, chunk, 0, chunkLen);
        return chunk;
    }

    public static String[][] getLanguageDescriptions() {
        // Each row holds text 0 and text 3 of one language, as read by loadStrings.
        return languageTable;
    }

    /**
     * With one argument the token is "%U"; with several it is "%0U", "%1U" and so on, and only the
     * first occurrence of each token is replaced. For example, "Score %0U of %1U" with {"5","9"}
     * gives "Score 5 of 9". Any exception returns the text as replaced so far.
     */
    public static String replaceParameters(String template, String[] args) {
        try {
            if (args.length == 1) {
                template = replaceToken(template, "%U", args[0]);
            } else for (int j = 0; j < args.length; j++) template = replaceToken(template, "%" + j + "U", args[j]);
        } catch (Exception e) {}
        return template;
    }

	public static void drawFrame()
	{

		// Because getScreenHeight is the constant 228, lastHeight never differs after the first
		// frame, so later size changes are detected only through width.
		if (lastWidth == 0 && lastHeight == 0)
		{
			lastWidth = getScreenWidth();
			lastHeight = getScreenHeight();
			if (instance.getWidth() > instance.getHeight())
			{
				engine.setScreenMode(0);
				// The wrap width is the canvas width minus half of it, so a 320-pixel canvas wraps
				// at 160 pixels.
				rotateMessageLines = wrapText(
						replaceParameters(
							getText(404),
							new String[]{
									getText(405)
							}), instance.getWidth()
								- instance.getWidth() / 2, font);
				rotateMessageShown = true;
			}
				
		}
		else if (lastWidth != getScreenWidth()
				|| lastHeight != getScreenHeight())
		{
			lastWidth = getScreenWidth();
			lastHeight = getScreenHeight();
			if (instance.getWidth() > instance.getHeight())
			{
				engine.setScreenMode(0);
				// On the first frame only setScreenMode is called; setSmallScreen is set only when
				// a later frame sees the size change.
				engine.setSmallScreen(true);
				rotateMessageLines = wrapText(
						replaceParameters(
								getText(404),
								new String[]{
										getText(405)
								}),
						instance.getWidth() - instance.getWidth() / 2, font);
				rotateMessageShown = true;
			}
			else
			{
				engine.setScreenMode(1);
				engine.setSmallScreen(false);
				rotateMessageShown = false;
			}
		}

		if (rotateMessageShown)
			drawRotateMessage(graphics);
		else
		{
			engine.drawScreen(graphics);
			drawSoftKeys(graphics);
			drawKeypad(graphics);
		}

		// Nothing drawn into the off-screen buffer appears on the display until this flush.
		instance.flushGraphics();
	}

	public static void enableWritingToRecordStore(boolean enabled)
	{
        // When disabled, writeRecord returns before touching the store, and saveRecordChecked does
        // the same unless its mode is 1.
        muted = !enabled;
    }

    /**
     * Throwables from engine.startApp are swallowed, so a failing start does not propagate to the
     * platform.
     */
    public final void showNotify() {
        if (skipNextShow) {
            skipNextShow = false;
            return;
        }
        try {
            engine.startApp();
        }
        catch (Throwable throwable) {
            return;
        }
    }

    /**
     * The mapped code is looked up again inside getResourceBytes. Decoding errors from createImage
     * are not caught here and reach the caller.
     */
    public static Image getImage(int code) {
        Image img = null;
        if (code != -1) {
            byte[] data;
            Integer value;
            if (localizationMapping != null && (value = (Integer) localizationMapping.get(getLanguageName() + code)) != null) {
                code = value.intValue();
                if (code == -1) return null;
            }

            data = getResourceBytes(code);
            img = Image.createImage(data, 0, data.length);
        }
        return img;
    }

    /**
     * Clears the bindings and labels only; priorities and the softKeyInfo table are kept.
     */
    public static void removeAllSoftKeys() {
        leftKeyIndex = -1;
        leftLabel = null;
        rightKeyIndex = -1;
        rightLabel = null;
    }

    /**
     * Digits, star and pound pass through unchanged; other keys are reduced to their game action
     * on the 2/4/5/6/8 layout, so a key whose action is UP returns KEY_NUM2. Keys with no mapped
     * action, or for which getGameAction throws, return 0.
     */
    public static int getToolkitGameAction(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 || keyCode == KEY_STAR || keyCode == KEY_POUND) return keyCode;
        int action = 0;
        try {
            action = instance.getGameAction(keyCode);
        } catch (Exception e) {}

        if (action != 0) {
            if (action == FIRE) return KEY_NUM5;
            if (action == UP) return KEY_NUM2;
            if (action == DOWN) return KEY_NUM8;
            if (action == LEFT) return KEY_NUM4;
            if (action == RIGHT) return KEY_NUM6;
            return 0;
        } else return 0;
    }

    public static int getOverlayOffset() {
        return 0;
    }

    /**
     * The label text is resolved now in the current language, so a later language change does not
     * update it unless setSoftKeyLabel is called.
     */
    public static void putSoftKeyInfo(int key, int labelCode, int priority) {
        softKeyInfo.put(new Integer(key), new Integer(labelCode));
        softKeyInfo.put(new Integer(16777216 | key), getText(labelCode));
        softKeyInfo.put(new Integer(50331648 | key), new Integer(priority));
    }

    /**
     * Codes -1 and -2 are special: -1 gives null and -2 gives the empty string. Any failure before
     * the string is read also gives null.
     */
    public static String getText(int code) {
        String value = null;
        if (code == -1) return null;
        if (code == -2) return "";

        try {
            // This uses the same high/low split as getResourceBytes, but the file is per
            // language, "l<lang>_<n>". Each chunk holds a single modified-UTF-8 string.
            int res = code >>> 16;
            int pos = code & 65535;
            // Loading a language file replaces the single cached file, so alternating text and
            // binary lookups reload from the jar each time.
            loadResource("l" + languageIndex + "_" + res);
            byte[] data = readResourceChunk(pos);
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            value = dis.readUTF();
            dis.close();
        }
        catch (Exception e) {
            return value;
        }
        return value;
    }

    public static int getSoftKeyPriority(int key) {
        // Unboxing throws NullPointerException when no priority was registered for the key through
        // putSoftKeyInfo.
        return (Integer) softKeyInfo.get(new Integer(50331648 | key));
    }

    private static void setChannelVolume(int channel, int volume) {
        if (musicPlayer != null && midiControl != null) {
            midiControl.setChannelVolume(channel, volume);
            // The volume is remembered only when it was applied, so applyAudioSettings restores
            // just the values that reached a player.
            channelVolumes[channel] = volume;
        }
    }

    private static void restartPlayer() {
        // musicState 0 means music is turned off, in which case there is nothing to restart.
        if (musicState == 0 || musicPlayer == null) return;
        try {
            // A closed player cannot restart, so it is rebuilt from the last id and
            // loop count.
            if (musicPlayer.getState() == Player.CLOSED) musicPlayer = startPlayer(musicId, musicLoops);
            else musicPlayer.start();
        } catch (Exception e) {}
    }

    public static int getScreenWidth() {
        return instance.getWidth();
    }

    /**
     * Order matters: preferences are reset, the effect player and the old music player are closed,
     * then the new player starts and the settings are applied to it. musicId is stored last.
     */
    public static void playMusic(int code, int loops) {
        if (musicState == 0 || code == -1) return;
        applyPreferences();
        closeCurrentPlayer();
        stopAndReset();
        musicLoops = loops;
        // Opening a player can stall for seconds, which must not count as a pause.
        DChocMIDlet.suppressPause();
        musicPlayer = startPlayer(code, loops);
        applyAudioSettings();
        musicId = code;
    }

    /**
     * Caches one file by name; asking again for the loaded name returns true without I/O. A
     * missing file returns false, which loadStrings relies on to count languages.
     */
    private static boolean loadResource(String resName) {
        boolean success = false;

        if (resName.equals(loadedResourceName)) {
            success = true;
        } else {
            DChocMIDlet.suppressPause();
            DChocMIDlet.flushState();

            // The cache is cleared first, so a failed load leaves no file marked as loaded.
            loadedResourceName = null;
            resourceData = null;
            try {
                // Only format 0 reads anything; any other value leaves the cache empty and returns
                // false.
                switch (resourceFormat) {
                    case 0:
                        resourceData = new byte[4]; // first four bytes hold the total length
                        InputStream is = instance.getClass().getResourceAsStream(resName);
                        if (is != null) {
                        	is.read(resourceData, 0, 4);
                            int totalLen = readIntAt(0);
                            // The new buffer's first four bytes stay zero, but reading resumes at
                            // offset 4, so every later byte keeps its file position and chunk
                            // offsets index the buffer directly.
                            resourceData = new byte[totalLen];
                            int totalRead = 4;
                            int bytesRead;
                            for (; totalRead < totalLen; totalRead += bytesRead) {
                                bytesRead = is.read(resourceData, totalRead, totalLen - totalRead);
                            }
                            is.close();
                            loadedResourceName = resName;
                            success = true;
                        }
                }
            }
            catch (Exception e) {
                return success;
            }
        }
        return success;
    }

    /**
     * Deletes the whole store and recreates it with one record, so readRecord finds the data as
     * record 1. Null data only deletes the store.
     */
    public static void writeRecord(String name, byte[] data) {
        DChocMIDlet.suppressPause();
        DChocMIDlet.flushState();
        if (muted)return;

        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {}

        if (data != null) {
            RecordStore rs = null;
            try {
                rs = RecordStore.openRecordStore(name, true);
                rs.addRecord(data, 0, data.length);
                rs.closeRecordStore();
            } catch (Exception e) {
                // A failed write still closes the store, so the next write can delete it.
                try { rs.closeRecordStore(); } catch (Exception e2) {}
                return;
            }
        }
    }

    public static String getHintText(int mode) {
        String hint = null;
        // Rows are indexed by mode and columns by property 22. A cell of -1 gives null and -2
        // gives "", so only mode 2 with index 1, 3 or 4 yields real text.
        int[][] modeToCode = { { -1, -2, -2, -2, -2 }, { -1, -2, -2, -2, -1 }, { -1, 315, -2, 316, 317 } };
        String val;
        if ((val = getToolkitProperty(22)) != null) {
            int idx = Integer.parseInt(val);
            int code = modeToCode[mode][idx];
            hint = getText(code);
	        if (hint != null)
	        {
				// A one-character text counts as no hint.
				if (hint.length() == 1) hint = null;
	        }
        }
        // Callers always get a string: an unset property, a -1 code or a one-character text all
        // end as "".
        if (hint != null) return hint;
        return "";
    }

    /**
     * Side 1 forces the left slot and any side other than 0 or 1 forces the right. Side 0 places
     * by priority: 0 and 1 prefer the left slot and other values prefer the right. When the
     * preferred slot is taken, the new key either displaces it, if its priority is lower on the
     * left or higher on the right, or goes to the other slot.
     */
    public static void setSoftKey(int key, int side) {
        String label = (String) softKeyInfo.get(new Integer(16777216 | key));
        int priority = (Integer) softKeyInfo.get(new Integer(50331648 | key));
        boolean onLeft = true;
        int displacedKey = -1;

        if (side == 0) {
            if (priority != 0 && priority != 1) {
                if (rightKeyIndex == -1) onLeft = false;
                else if (priority > rightPriority) {
                    displacedKey = rightKeyIndex;
                    onLeft = false;
                }
            } else if (leftKeyIndex != -1) {
                if (priority < leftPriority) displacedKey = leftKeyIndex;
                else onLeft = false;
            }
        } else if (side != 1) onLeft = false;

        // removeAllSoftKeys clears both slots, and the displaced key is rebound on the opposite
        // side. For example, with key 7 at priority 1 on the left, setSoftKey(9, 0) at priority 0
        // moves 7 to the right and puts 9 on the left; a key that was on the right before is no
        // longer bound.
        if (displacedKey != -1) {
            removeAllSoftKeys();
            if (onLeft) setSoftKey(displacedKey, 3);
            else setSoftKey(displacedKey, 1);
        }

        if (onLeft) {
            leftKeyIndex = key;
            leftLabel = label;
            leftPriority = priority;
        } else {
            rightKeyIndex = key;
            rightLabel = label;
            rightPriority = priority;
        }
    }

    public static void stopMusic() {
        // Stops without closing, so restartPlayer can start the same player again.
        if (musicPlayer != null) {
            try {
                musicPlayer.stop();
            }
            catch (Exception e) {}
        }
    }

    public static void setLanguage(int langIdx) {
        // Only the index changes; the next getText loads that language's file on demand.
        languageIndex = langIdx;
    }

    public static void setFullScreen(boolean enable) {
        instance.setFullScreenMode(enable);
        // A mode change replaces the canvas buffer, so the cached Graphics is fetched again.
        graphics = instance.getGraphics();
        // Re-entering full screen clears the pause, skips the next showNotify and hands the canvas
        // back to the engine.
        if (enable) {
            paused = false;
            skipNextShow = true;
            DChocMIDlet.setCanvas(instance);
        } else paused = true;
    }

    public static void closeCurrentPlayer() {
        closePlayer(currentPlayer);
        currentPlayer = null;
    }

    /**
     * Repeats of the soft keys are dropped; other keys reach the engine with type 2.
     */
    public final void keyRepeated(int keyCode) {
        if (rotateMessageShown) return;
        if (keyCode == Statics.KEYCODE_LEFT_SOFTKEY) return;
        if (keyCode == Statics.KEYCODE_RIGHT_SOFTKEY) return;
        
        engine.handleKey(keyCode, 2);
    }

    public final void paint(Graphics g) {
        super.paint(g);
    }

    public final void playerUpdate(Player player, String eventType, Object eventData) {}

    /**
     * Fills the area above the bar white and draws the wrapped lines in black, each centred
     * horizontally. The block is centred vertically with a 7-pixel downward shift; for example,
     * with height 240, bar 0 and 3 lines of 12 pixels, drawing starts at 120 - 18 + 7 = 109.
     */
    private static void drawRotateMessage(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, instance.getWidth(), instance.getHeight() - bottomBarHeight);

        graphics.setColor(0);
        graphics.setFont(font);
        if (rotateMessageLines == null) rotateMessageLines = wrapText(
        	replaceParameters(
        		getText(404),
        		new String[]{getText(405)}
    		),
    		instance.getWidth() - instance.getWidth() / 2, font
		);

        int startY = (instance.getHeight() - bottomBarHeight) / 2 - rotateMessageLines.length * font.getHeight() / 2 + 7;
        for (int i = 0; i < rotateMessageLines.length; i++) {
            int x = instance.getWidth() / 2 - font.stringWidth(rotateMessageLines[i]) / 2;
            graphics.drawString(rotateMessageLines[i], x, startY, Graphics.TOP | Graphics.LEFT);
            startY += font.getHeight();
        }
    }

    public final void keyReleased(int keyCode) {
    	if (rotateMessageShown) return;

        // Counts matching entries while shifting later entries down, then shortens the list by
        // that count. For example, with [4, 5, 6] held, releasing 5 leaves [4, 6] and
        // lastHeldIndex 1.
        int count = 0;
        for (int i = 0; i <= lastHeldIndex; i++) {
            if (heldKeys[i] == keyCode) count++;
            if (i + count <= lastHeldIndex) heldKeys[i] = heldKeys[i + count];
        }
        lastHeldIndex -= count;

        if (keyCode == Statics.KEYCODE_LEFT_SOFTKEY) return;
        if (keyCode == Statics.KEYCODE_RIGHT_SOFTKEY) return;
        
        // The release is sent to the engine even if the key was not in the held list.
        engine.handleKey(keyCode, 1);
    }

    /**
     * Works like writeRecord, except that mode 1 writes even while writing is disabled.
     */
    public static void saveRecordChecked(String name, byte[] data, int mode) {
        DChocMIDlet.suppressPause();
        DChocMIDlet.flushState();

        if (muted && mode != 1) return;

        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {}
        if (data != null) {
            RecordStore rs = null;
            try {
                rs = RecordStore.openRecordStore(name, true);
                rs.addRecord(data, 0, data.length);
                rs.closeRecordStore();
            } catch (Exception e) {
                // A failed write still closes the store, so the next write can delete it.
                try { rs.closeRecordStore(); } catch (Exception e2) {}
                return;
            }
        }
    }

    private static void setVolume(int volume) {
        VolumeControl vc;
        if (musicPlayer != null && (vc = (VolumeControl) musicPlayer.getControl("VolumeControl")) != null) {
            // Requests on a 0–100 scale are halved into the control's level, so 80 sets level 40;
            // volumeLevel keeps the requested value.
            vc.setLevel(50 * volume / 100);
            volumeLevel = volume;
        }
    }

    /**
     * Zero closes and forgets the music player. Any other value closes it, which puts it in the
     * CLOSED state, so restartPlayer rebuilds it from musicId and musicLoops.
     */
    public static void setMusicVolume(int volume) {
        musicState = volume;
        if (musicState == 0) stopAndReset();
        else {
            closePlayer(musicPlayer);
            restartPlayer();
        }
    }

    /**
     * Uses the same grid as pointerPressed but sends repeats, so dragging across cells sends
     * repeat events for whichever key is under the finger.
     */
    public final void pointerDragged(int pressX, int pressY) {
		if (rotateMessageShown) return;

		try 
		{
			if (pressY > getScreenHeight() + bottomBarHeight)
			{
				int num = getScreenHeight() + bottomBarHeight + 40;
				if (pressX < 48 && pressY < num)
				{
					// left soft key does not repeat
				}
				else if (pressX < 48 && pressY > num
						&& pressY < num + 40)
				{
					keyRepeated(-8);
				}
				else if (pressX < 48 && pressY > num + 40)
				{
					keyRepeated(KEY_STAR);
				}
				else if (pressX > 48 && pressX < 96 && pressY < num)
				{
					keyRepeated(KEY_NUM1);
				}
				else if (pressX > 48 && pressX < 96 && pressY > num
						&& pressY < num + 40)
				{
					keyRepeated(KEY_NUM4);
				}
				else if (pressX > 48 && pressX < 96 && pressY > num + 40)
				{
					keyRepeated(KEY_NUM7);
				}
				else if (pressX > 96 && pressX < 144 && pressY < num)
				{
					keyRepeated(KEY_NUM2);
				}
				else if (pressX > 96 && pressX < 144 && pressY > num
						&& pressY < num + 40)
				{
					keyRepeated(KEY_NUM5);
				}
				else if (pressX > 96 && pressX < 144 && pressY > num + 40)
				{
					keyRepeated(KEY_NUM8);
				}
				else if (pressX > 144 && pressX < 192 && pressY < num)
				{
					keyRepeated(KEY_NUM3);
				}
				else if (pressX > 144 && pressX < 192 && pressY > num
						&& pressY < num + 40)
				{
					keyRepeated(KEY_NUM6);
				}
				else if (pressX > 144 && pressX < 192 && pressY > num + 40)
				{
					keyRepeated(KEY_NUM9);
				}

				if (pressX > 192 && pressY < num)
				{
					// right soft key does not repeat
					return;
				}
				else if (pressX > 192 && pressY > num
						&& pressY < num + 40)
				{
					keyRepeated(KEY_NUM0);
				}
				else if (pressX > 192 && pressY > num + 40)
				{
					keyRepeated(KEY_POUND);
				}
			}
		}catch(Exception e){}
	}

    private static String getLanguageName() {
        // Names come from text 1 of each language and also form the first part of
        // localizationMapping keys.
        return languageNames[languageIndex];
    }

    private static String replaceToken(String text, String token, String replacement) {
        int pos;
        // Only the first occurrence of the token is replaced.
        if ((pos = text.indexOf(token)) >= 0) return text.substring(0, pos) + replacement + text.substring(pos + token.length());
        return text;
    }

    private static int readIntAt(int offset) {
        // Reads a big-endian int from the cached file. Masking each byte with 255 stops sign
        // extension, so bytes 00 00 01 2C give 300.
        return (resourceData[offset] & 255) << 24 | (resourceData[offset + 1] & 255) << 16
                | (resourceData[offset + 2] & 255) << 8 | resourceData[offset + 3] & 255;
    }

    public static void setEngine(DChocMIDlet e) {
        // Creates the canvas only once, so repeated calls just replace the engine reference.
        if (instance == null) instance = new Toolkit();
        engine = e;
    }

    public static void stopAndReset() {
        closePlayer(musicPlayer);
        // Setting musicId to -1 and musicPlayer to null leaves restartPlayer nothing to restart
        // until playMusic runs again.
        musicId = -1;
        musicPlayer = null;
        tempo = 10;
    }

    /**
     * A new player starts with default controls, so the remembered channel volumes, volume and
     * tempo are pushed to it here; a volume of 100 is skipped.
     */
    private static void applyAudioSettings() {
        if (channelVolumeEnabled && midiControl != null) {
            for (int i = 0; i < channelVolumes.length; i++) if (channelVolumes[i] != -1) setChannelVolume(i, channelVolumes[i]);
        }
        if (volumeEnabled && volumeLevel != 100) setVolume(volumeLevel);
        if (rateEnabled) setTempo(tempo);
    }

    public final void hideNotify() {
        try {
            // Throwables from pauseApp are swallowed like those from startApp in showNotify.
            if (!paused) engine.pauseApp();
        }
        catch (Throwable throwable) {
            return;
        }
    }

    /**
     * The step scale has 10 as neutral. Steps below 10 interpolate from the minimum rate (at least
     * 10000) to 100000, and steps above 10 from 100000 to the maximum rate (at most 1000000). For
     * example, step 55 with a maximum of 200000 gives 100000 + 100000 * 45 / 90 = 150000.
     */
    private static void setTempo(int tempo) {
        if (musicPlayer != null) {
            updateRateControl();
            if (rateControl != null) {
                if (tempo < 10) {
                    int minRate = Math.max(getMinRate(), 10000);
                    // The field is qualified because the parameter shadows it; after the call the
                    // field holds the rate, not the step.
                    Toolkit.tempo = minRate + (100000 - minRate) * (tempo - 1) / 9;
                } else if (tempo > 10) {
                    int maxRate = Math.min(getMaxRate(), 1000000);
                    Toolkit.tempo = 100000 + (maxRate - 100000) * (tempo - 10) / 90;
                } else Toolkit.tempo = 100000;
                rateControl.setRate(Toolkit.tempo);
            }
        }
    }

    private static int getMaxRate() {
        int rate = 100000;
        if (musicPlayer != null) {
            updateRateControl();
            if (rateControl != null) rate = rateControl.getMaxRate();
        }
        return rate;
    }

    private static Player createPlayer(int code) {
        try {
            // getMimeIndex returns 0, so every player is created as audio/midi from the resource
            // bytes.
            Player player = Manager.createPlayer(new ByteArrayInputStream(getResourceBytes(code)), mimeTypes[getMimeIndex()]);
            player.addPlayerListener(instance);
            return player;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Steps run in order: application strings, language table, localization mapping, then soft-key
     * state, font, Graphics and keypad image. Later steps depend on earlier ones, since getText
     * needs languageIndex, and getImage needs languageNames and the mapping.
     */
    public static void loadStrings() {
        DChocMIDlet.suppressPause();
        DChocMIDlet.flushState();
        appStrings = new String[24];

        try {
            InputStream is;
            // Resource "p" is a sequence of (index byte 1–24, UTF string) pairs read until end of
            // file; an index out of range throws and ends the read through the outer catch.
            if ((is = instance.getClass().getResourceAsStream("p")) != null) {
                DataInputStream resDis = new DataInputStream(is);
                try {
                    while (true) {
                        byte idx = resDis.readByte();
                        appStrings[idx - 1] = resDis.readUTF();
                    }
                } catch (EOFException e) {
                    resDis.close();
                }
            }
        } catch (Exception e) {}

        // Application properties DCHOC-1 to DCHOC-24 override the values read from "p".
        for (int i = 1; i <= 24; i++) {
            String fromJad;
            if ((fromJad = DChocMIDlet.getInstance().getAppProperty("DCHOC-" + i)) != null) appStrings[i - 1] = fromJad;
        }

        int langCount = 0;
        Vector langData = new Vector();
        // Language 0 is read unconditionally; the loop goes on while file "l<n>_0" exists, so n
        // files give n languages.
        do {
            setLanguage(langCount);
            langData.addElement(getText(0));
            langData.addElement(getText(1));
            langData.addElement(getText(3));
            langCount++;
        } while (loadResource("l" + langCount + "_0"));

        languageTable = new String[langCount][2];
        languageNames = new String[langCount];
        int dataIdx = 0;
        int matchedIdx = 0;
        for (int i = 0; i < langCount; i++) {
            languageTable[i][0] = (String) langData.elementAt(dataIdx++);
            languageNames[i] = (String) langData.elementAt(dataIdx++);
            // The language whose name equals property 7 is selected; when none matches, language 0
            // is used.
            if (languageNames[i].equals(appStrings[6])) matchedIdx = i;
            languageTable[i][1] = (String) langData.elementAt(dataIdx++);
        }

        setLanguage(matchedIdx);

        localizationMapping = new Hashtable();
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(getResourceBytes(ResourceIDs.RID_LOCALIZATION_MAPPING)));
            try {
                while (true) {
                    String languageName = dis.readUTF();
                    // A language name of "void" turns off the substitution table completely;
                    // localizationMapping is then null and every lookup skips it.
                    if ("void".equals(languageName)) {
                        localizationMapping = null;
                        break;
                    }
                    // Each record is a UTF language name followed by two ints, the code and its
                    // replacement, and reading stops at end of stream.
                    int code = dis.readInt();
                    int mappedCode = dis.readInt();
                    // The key is the language name plus the resource code, which matches the
                    // getLanguageName() + code lookup used in getResourceBytes and getImage.
                    localizationMapping.put(languageName + code, new Integer(mappedCode));
                }
            } catch (EOFException e) {}
            dis.close();
        } catch (Exception e) {}

        softKeyInfo = new Hashtable();
        leftKeyIndex = -1;
        rightKeyIndex = -1;
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        // The bar is the font height plus 6 pixels of padding.
        bottomBarHeight = font.getHeight() + 2 +2+2;
        softKeyAreaHeight = bottomBarHeight;
        bottomBarHeight=0;
        graphics = instance.getGraphics();
        
        // getImage needs languageNames and localizationMapping, so this load must come after both
        // are built.
        keypadImage = getImage(65553);

    }

    /**
     * Updates the table and, when the key is currently bound, the visible label.
     */
    public static void setSoftKeyLabel(int key, String label) {
        softKeyInfo.put(new Integer(16777216 | key), label);
        if (leftKeyIndex == key) leftLabel = label;
        if (rightKeyIndex == key) rightLabel = label;
    }

    private static void updateRateControl() {
        // The control is fetched again on each call, so it always belongs to the current player.
        if (musicPlayer != null) rateControl = (RateControl) musicPlayer.getControl("RateControl");
        else rateControl = null;
    }

    public static String getToolkitProperty(int idx) {
        // Properties are numbered from 1, so index 1 reads appStrings[0].
        return appStrings[idx - 1];
    }

    public final Graphics getGraphics() {
        return super.getGraphics();
    }

    /**
     * Only mode 0 acts: it sends a release (type 1) for every held key and empties the list. Other
     * modes leave the list as it is.
     */
    public static void flushHeldKeys(int mode) {
        if (mode == 0) {
            for (int i = 0; i <= lastHeldIndex; i++) engine.handleKey(heldKeys[i], 1);
            lastHeldIndex = -1;
        }
    }

    /**
     * Lines break at the two-character sequence backslash and n, not at a newline character. Each
     * line is filled character by character until the width runs out, then broken after the last
     * space. For example, with 10-pixel characters and width 50, "ab cdefg" gives "ab" and
     * "cdefg". Empty text gives one empty line.
     */
    private static String[] wrapText(String text, int maxWidth, Font font) {
        int startPos = 0;
        int lineEnd = 0;
        int textLen = text.length();
        Vector lines = new Vector();

        if (text.length() == 0) lines.addElement(text);

        while (lineEnd < textLen) {
            if ((lineEnd = text.indexOf("\\n", startPos)) == -1) lineEnd = textLen;

            boolean done = false;
            while (!done) {
                int remainingWidth = maxWidth;
                int currentPos = startPos;
                int spacePos = -1;

                while (remainingWidth > 0 && currentPos < lineEnd) {
                    char c = text.charAt(currentPos);
                    remainingWidth -= font.charWidth(c);
                    currentPos++;
                    if (c == ' ') spacePos = currentPos;
                }

                // A segment counts as finished only when its end was reached with width to spare,
                // including exactly zero.
                if (currentPos == lineEnd && remainingWidth >= 0) done = true;
                else if (spacePos != -1) currentPos = spacePos - 1;
                else currentPos--;

                lines.addElement(text.substring(startPos, currentPos));
                // After a finished segment, two characters are skipped to step over the
                // backslash-n marker; after a space break, one is skipped to step over the space.
                if (done && currentPos < textLen) currentPos += 2;
                else if (spacePos != -1) currentPos++;
                startPos = currentPos;
            }
        }

        String[] wrappedLines = new String[lines.size()];
        for (int i = 0; i < wrappedLines.length; i++) wrappedLines[i] = (String) lines.elementAt(i);

        return wrappedLines;
    }

    private static void drawSoftKeys(Graphics g) {
        int screenWidth = getScreenWidth();
        // Labels are bottom-anchored two pixels above the bar's lower edge, so with a zero-height
        // bar they sit over the bottom rows of the game area.
        int y = getScreenHeight() + bottomBarHeight - 2;

        g.setClip(0, 0, getScreenWidth(), getScreenHeight() + bottomBarHeight);
        g.setColor(16777215);
        g.fillRect(0, getScreenHeight(), getScreenWidth(), bottomBarHeight);

        g.setFont(font);
        int x;
        int textY;
        if (leftKeyIndex != -1) {
            // The label is drawn at four one-pixel offsets in black and then once in white on top,
            // giving a dark outline.
            x = 0 + 2;
            textY = y - 1;
            g.setColor(0);
            g.drawString(leftLabel, x, textY, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString(leftLabel, x + 1, textY - 1, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString(leftLabel, x + 2, textY, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString(leftLabel, x + 1, textY + 1, Graphics.LEFT | Graphics.BOTTOM);
            g.setColor(16777215);
            g.drawString(leftLabel, x + 1, textY, Graphics.LEFT | Graphics.BOTTOM);
        }
        if (rightKeyIndex != -1) {
            // The right label is right-aligned 2 pixels from the edge, and its outline is offset
            // around that point.
            x = screenWidth - 2;
            textY = y - 1;
            g.setColor(0);
            g.drawString(rightLabel, x - 1, textY, Graphics.RIGHT | Graphics.BOTTOM);
            g.drawString(rightLabel, x, textY - 1, Graphics.RIGHT | Graphics.BOTTOM);
            g.drawString(rightLabel, x + 1, textY, Graphics.RIGHT | Graphics.BOTTOM);
            g.drawString(rightLabel, x, textY + 1, Graphics.RIGHT | Graphics.BOTTOM);
            g.setColor(16777215);
            g.drawString(rightLabel, x, textY, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    public static ILicenseManager getLicenseManager() {
        // Created lazily on first request and then reused.
        if (licenseManager == null) licenseManager = new LicenseManager();
        return licenseManager;
    }

    private static int getMimeIndex() {
        return 0;
    }

    /**
     * Indexed by getMimeIndex when players are created.
     */
    private static final String[] mimeTypes = { "audio/midi", "audio/wav", "audio/amr", "audio/mpeg" };
    private static Player currentPlayer;
    private static Player musicPlayer;
    private static int musicId;
    private static int soundEffectVolume;
    /**
     * The music volume setting; 0 means music is off, which makes playMusic and restartPlayer
     * return early.
     */
    private static int musicState;
    private static int musicLoops;
    private static RateControl rateControl;
    private static MIDIControl midiControl;
    private static int[] channelVolumes;
    /**
     * Holds the tempo step before setTempo runs and the resulting rate afterwards.
     */
    private static int tempo;
    private static int volumeLevel;
    private static boolean rateEnabled = false;
    private static boolean volumeEnabled = false;
    private static boolean channelVolumeEnabled = false;
    private static int resourceFormat = 0;
    /**
     * The single cache shared by binary and language files, holding the name of the loaded file
     * and its full bytes.
     */
    private static String loadedResourceName;
    private static byte[] resourceData;
    private static int languageIndex;
    private static String[] languageNames;
    private static String[][] languageTable;
    private static String[] appStrings;
    /**
     * Keys are language name plus code and values are replacement codes. null means no
     * substitution is done.
     */
    private static Hashtable localizationMapping;
    /**
     * Set through enableWritingToRecordStore(false); record writes check it before deleting
     * anything.
     */
    private static boolean muted;
    private static ILicenseManager licenseManager;
    private static boolean vibraEnabled;
}
