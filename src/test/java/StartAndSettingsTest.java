/*
 * Drives the game from its first start through settings, instructions, about and touch input,
 * checking screen states, Toolkit and Game fields and Emu's visit and vibration logs. freshHome
 * and start run once for the class, so the opening screens in the visit log come from this class's
 * own start, and mainMenu returns to state 0 before each test. The landscape check resizes the
 * emulated display and restores 240 × 320 in a finally block, so later tests see portrait even
 * when it fails.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/** Jobs 1-5 and 8: start, language, sound, vibration, instructions and about, touch and landscape. */
public class StartAndSettingsTest {
    @BeforeClass
    public static void firstStart() throws Exception {
        Emu.freshHome();
        Emu.start();
    }

    @Before
    public void mainMenu() throws Exception {
        Emu.toMainMenu();
    }

    @Test
    public void firstStartAsksLanguageAndSoundThenShowsSkippableSplashTitleLicenceAndMainMenu() throws Exception {
        // The first six logged screens below 36 must be 8, 7, 28, 29, 32, 0, and the screen after
        // splash 28 must follow it within 2000 ms.
        Emu.waitFor("the main menu in the log", () -> Emu.visited.contains(0), 1000);
        List<Integer> screens = new ArrayList<Integer>();
        for (int s : Emu.visited) if (s < 36 && screens.size() < 6) screens.add(s);
        assertEquals(Arrays.asList(8, 7, 28, 29, 32, 0), screens);
        int splash = Emu.visited.indexOf(28);
        assertTrue("fire skips the splash", Emu.visitedAt.get(splash + 1) - Emu.visitedAt.get(splash) < 2000);
    }

    @Test
    public void languageChosenInSettingsChangesTheTextsAndIsSaved() throws Exception {
        // Text 22 is read before the change as the English form; after language 1 is chosen in
        // screen 9 it must differ and show as item 0, and the settings record's first int must be
        // 1. Choosing language 0 brings the English text back.
        String english = Toolkit.getText(22);
        Emu.select(2);
        Emu.waitForState(4);
        Emu.select(3);
        Emu.waitForState(9);
        Emu.select(1);
        Emu.waitForState(4);
        assertNotEquals(english, Toolkit.getText(22));
        assertEquals(Toolkit.getText(22), Emu.itemText(0));
        assertEquals(1, new DataInputStream(new ByteArrayInputStream(Toolkit.readRecord("settings"))).readInt());
        Emu.select(3);
        Emu.waitForState(9);
        Emu.select(0);
        Emu.waitForState(4);
        assertEquals(english, Emu.itemText(0));
    }

    @Test
    public void soundSwitchStopsAndRestartsTheMusic() throws Exception {
        Emu.select(2);
        Emu.waitForState(4);
        // Music is -1 in the settings screen and 65543 after leaving it; with sound off, Toolkit's
        // musicState is 0 and the main menu plays nothing, and sound on starts that music again.
        assertEquals(-1, Game.mCurrentMusic);
        Emu.leave(Emu.SOFT_RIGHT);
        assertEquals(65543, Game.mCurrentMusic);
        Emu.select(2);
        Emu.waitForState(4);
        Emu.key(Emu.RIGHT);
        Emu.waitFor("sound off", () -> !(Boolean) Emu.field(Game.class, "mSoundsEnabled"), 3000);
        assertEquals(0, Emu.field(Toolkit.class, "musicState"));
        Emu.toMainMenu();
        assertEquals(-1, Game.mCurrentMusic);
        Emu.select(2);
        Emu.waitForState(4);
        Emu.key(Emu.RIGHT);
        Emu.waitFor("sound on", () -> (Boolean) Emu.field(Game.class, "mSoundsEnabled"), 3000);
        Emu.toMainMenu();
        assertEquals(65543, Game.mCurrentMusic);
    }

    @Test
    public void vibrationSwitchedOnVibratesAndStaysOn() throws Exception {
        Emu.select(2);
        Emu.waitForState(4);
        // Focus 2 is the vibration switch: switching it on must log a vibration of 500 and set
        // both the game's and Toolkit's flags, and a second RIGHT switches Toolkit's flag off.
        Emu.focus(2);
        Emu.key(Emu.RIGHT);
        Emu.waitFor("a vibration", () -> Emu.vibrations.contains(500), 3000);
        assertTrue((Boolean) Emu.field(Emu.game(), "mVibraEnabled"));
        assertTrue((Boolean) Emu.field(Toolkit.class, "vibraEnabled"));
        Emu.key(Emu.RIGHT);
        Emu.waitFor("vibration off", () -> !(Boolean) Emu.field(Toolkit.class, "vibraEnabled"), 3000);
    }

    @Test
    public void instructionsAndAboutShowTheirTextsAndBackReturns() throws Exception {
        Emu.select(5);
        Emu.waitForState(2);
        // Each row is the item picked in screen 2, the state it opens and the text id whose start
        // must equal the first 20 characters of item 0.
        int[][] pages = { { 0, 1, 39 }, { 1, 20, 40 }, { 2, 5, 41 } };
        for (int[] p : pages) {
            Emu.select(p[0]);
            Emu.waitForState(p[1]);
            assertTrue(Emu.itemText(0).length() > 20 && Toolkit.getText(p[2]).startsWith(Emu.itemText(0).substring(0, 20)));
            Emu.leave(Emu.SOFT_RIGHT);
            Emu.waitForState(2);
        }
        Emu.leave(Emu.SOFT_RIGHT);
        Emu.waitForState(0);
        Emu.select(6);
        Emu.waitForState(27);
        assertTrue(Toolkit.getText(43).startsWith(Emu.itemText(0).substring(0, 20)));
        Emu.leave(Emu.SOFT_RIGHT);
        Emu.waitForState(0);
    }

    @Test
    public void tapsSelectItemsAndKeypadTapsBecomeKeys() throws Exception {
        // itemScreenY holds each row's screen y, so a tap 2 pixels below row 2's y opens item 2,
        // settings screen 4.
        int[] rowY = (int[]) Emu.field(Emu.menu(), "itemScreenY");
        Emu.tap(120, rowY[2] + 2);
        Emu.waitForState(4);
        Emu.key(Emu.DOWN);
        int selected = Emu.menu().getSelectedItem();
        Emu.tap(120, Toolkit.getScreenHeight() + 20); // key 2, the keypad picture's first row: up
        assertNotEquals(selected, Emu.menu().getSelectedItem());
        Emu.tap(120, 314); // key 8, its third row: down
        assertEquals(selected, Emu.menu().getSelectedItem());
        Emu.tap(230, Toolkit.getScreenHeight() + 5); // right soft key label: back
        Emu.waitForState(0);
        // 320 × 240 plus sizeChanged must show the rotate message, whose first line begins text
        // 404 filled with text 405; the last wait checks the message goes away after portrait
        // returns.
        J2SEDeviceDisplay screen = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        try {
            screen.setDisplayRectangle(new Rectangle(0, 0, 320, 240)); // landscape
            Emu.display().sizeChanged();
            Emu.waitFor("the rotate message", () -> (Boolean) Emu.field(Toolkit.class, "rotateMessageShown"), 3000);
            String line = ((String[]) Emu.field(Toolkit.class, "rotateMessageLines"))[0];
            assertTrue(line.length() > 5);
            assertTrue(Toolkit.replaceParameters(Toolkit.getText(404), new String[] { Toolkit.getText(405) }).startsWith(line));
        } finally {
            screen.setDisplayRectangle(new Rectangle(0, 0, 240, 320));
            Emu.display().sizeChanged();
        }
        Emu.waitFor("the game's screen again", () -> !(Boolean) Emu.field(Toolkit.class, "rotateMessageShown"), 3000);
    }
}
