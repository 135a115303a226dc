import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Toolkit's rules, on the running game: the packed resource container, placeholders, soft-key
 * placement and what a soft-key press reports, record stores, key mapping.
 */
public class ToolkitTest {
    static Toolkit canvas;
    static MenuObject soundsQuery;

    @BeforeClass
    public static void startAtTheSoundsQuery() throws Exception {
        Emu.startClean();
        Emu.waitForState(8);
        Emu.key(-5);
        Emu.waitForState(7);
        canvas = (Toolkit) Emu.display().getCurrent();
        soundsQuery = ((MenuObject[]) Emu.field(DChocMIDlet.getInstance(), "mMenus"))[7];
    }

    @Test
    public void containerReadsChunksAcrossFilesIncludingEmptyOnes() throws Exception {
        Emu.onUi(() -> {
            // r14: the soft keys (Select: label 4, priority 0 first); its last chunk is empty
            byte[] softKeys = Toolkit.getResourceBytes(ResourceIDs.RID_SOFTKEYS);
            assertArrayEquals(new byte[] { 0, 0, 0, 4, 0, 0 }, java.util.Arrays.copyOf(softKeys, 6));
            assertEquals(0, Toolkit.getResourceBytes(ResourceIDs.RID_LOCALIZATION_MAPPING).length);
            // r1: an undefined chunk between two defined ones is empty, its neighbours intact
            assertEquals(0, Toolkit.getResourceBytes(ResourceIDs.PALETTE_0).length);
            assertEquals(3 * 64 * 2, Toolkit.getResourceBytes(ResourceIDs.TRIGONOMETRIC_TABLE).length);
            byte[] keypad = Toolkit.getResourceBytes(65553);
            Image img = Image.createImage(keypad, 0, keypad.length);
            assertEquals(240, img.getWidth());
            assertEquals(320 - Toolkit.getScreenHeight(), img.getHeight());
            // back to r14: the same bytes again
            assertArrayEquals(softKeys, Toolkit.getResourceBytes(ResourceIDs.RID_SOFTKEYS));
            // texts: one file per language, -1 and -2 need none
            assertEquals("en", Toolkit.getText(1));
            Toolkit.setLanguage(1);
            assertEquals("fr", Toolkit.getText(1));
            Toolkit.setLanguage(0);
            assertNull(Toolkit.getText(-1));
            assertEquals("", Toolkit.getText(-2));
            return null;
        });
    }

    @Test
    public void placeholdersTakeOneOrNumberedParameters() throws Exception {
        Emu.onUi(() -> {
            String rotate = Toolkit.replaceParameters(Toolkit.getText(404), new String[] { "P1" });
            assertTrue(rotate, rotate.contains("P1") && !rotate.contains("%U"));
            String two = Toolkit.replaceParameters(Toolkit.getText(187), new String[] { "P1", "P2" });
            assertTrue(two, two.contains("P1") && two.contains("P2") && !two.contains("%"));
            assertEquals("x=P1 y=P2", Toolkit.replaceParameters("x=%0U y=%1U", new String[] { "P1", "P2" }));
            return null;
        });
    }

    /** Presses a soft key (key code, or a tap on the soft-key bar) and returns the id the shown menu got. */
    static int press(int keyCode, int tapX) {
        if (keyCode != 0) canvas.keyPressed(keyCode);
        else canvas.pointerPressed(tapX, Toolkit.getScreenHeight() + Toolkit.getSoftKeyAreaHeight() / 2);
        if (keyCode != 0) canvas.keyReleased(keyCode);
        int[] event = soundsQuery.logicUpdate(0);
        assertEquals(0, event[0]);
        return event[1];
    }

    @Test
    public void softKeysArePlacedBySlotAndPriorityAndReportTheirId() throws Exception {
        Emu.onUi(() -> {
            // Select (priority 0) goes left, Back (priority 2) right
            Toolkit.removeAllSoftKeys();
            Toolkit.setSoftKey(SoftkeyIDs.SK_ID_BACK, 0);
            Toolkit.setSoftKey(SoftkeyIDs.SK_ID_SELECT, 0);
            assertEquals(SoftkeyIDs.SK_ID_SELECT, press(-6, 0));
            assertEquals(SoftkeyIDs.SK_ID_BACK, press(-7, 0));
            assertEquals(SoftkeyIDs.SK_ID_BACK, press(0, Toolkit.getScreenWidth() - 10));
            // Help (priority 1) on the left is pushed right by Select (priority 0)
            Toolkit.removeAllSoftKeys();
            Toolkit.setSoftKey(SoftkeyIDs.SK_ID_HELP, 0);
            Toolkit.setSoftKey(SoftkeyIDs.SK_ID_SELECT, 0);
            assertEquals(SoftkeyIDs.SK_ID_SELECT, press(0, 10));
            assertEquals(SoftkeyIDs.SK_ID_HELP, press(-7, 0));
            // ... but does not push Select away
            Toolkit.removeAllSoftKeys();
            Toolkit.setSoftKey(SoftkeyIDs.SK_ID_SELECT, 0);
            Toolkit.setSoftKey(SoftkeyIDs.SK_ID_HELP, 0);
            assertEquals(SoftkeyIDs.SK_ID_SELECT, press(-6, 0));
            assertEquals(SoftkeyIDs.SK_ID_HELP, press(-7, 0));
            // slot 1 forces the left, any other slot the right
            Toolkit.removeAllSoftKeys();
            Toolkit.setSoftKey(SoftkeyIDs.SK_ID_BACK, 1);
            Toolkit.setSoftKey(SoftkeyIDs.SK_ID_SELECT, 2);
            assertEquals(SoftkeyIDs.SK_ID_BACK, press(-6, 0));
            assertEquals(SoftkeyIDs.SK_ID_SELECT, press(-7, 0));
            // no soft key shown: a press reports nothing
            Toolkit.removeAllSoftKeys();
            canvas.keyPressed(-6);
            canvas.keyReleased(-6);
            assertNull(soundsQuery.logicUpdate(0));
            soundsQuery.setVisible();
            return null;
        });
    }

    @Test
    public void recordStoresKeepOneRecordAndWriteOnlyWhenEnabled() throws Exception {
        Emu.onUi(() -> {
            boolean wasMuted = (Boolean) Emu.field(Toolkit.class, "muted");
            Toolkit.enableWritingToRecordStore(true);
            assertNull(Toolkit.readRecord("parttest"));
            Toolkit.writeRecord("parttest", new byte[] { 1, 2, 3 });
            Toolkit.writeRecord("parttest", new byte[] { 4 });
            assertArrayEquals(new byte[] { 4 }, Toolkit.readRecord("parttest"));
            Toolkit.writeRecord("parttest", null);
            assertNull(Toolkit.readRecord("parttest"));
            // the settings (written when the language was chosen) are read-only unless enabled
            byte[] settings = Toolkit.readRecord("settings");
            Toolkit.enableWritingToRecordStore(false);
            Toolkit.writeRecord("settings", new byte[] { 5 });
            assertArrayEquals(settings, Toolkit.readRecord("settings"));
            Toolkit.enableWritingToRecordStore(true);
            Toolkit.writeRecord("settings", new byte[] { 5 });
            assertArrayEquals(new byte[] { 5 }, Toolkit.readRecord("settings"));
            Toolkit.writeRecord("settings", settings);
            Toolkit.enableWritingToRecordStore(!wasMuted);
            return null;
        });
    }

    @Test
    public void keysMapToTheKeypadDigitsOfTheirGameAction() throws Exception {
        Emu.onUi(() -> {
            int[][] map = { { -1, 50 }, { -2, 56 }, { -3, 52 }, { -4, 54 }, { -5, 53 }, { 48, 48 }, { 57, 57 },
                    { 42, 42 }, { 35, 35 }, { -6, 0 }, { -7, 0 } };
            for (int[] m : map) assertEquals("key " + m[0], m[1], Toolkit.getToolkitGameAction(m[0]));
            return null;
        });
    }
}
