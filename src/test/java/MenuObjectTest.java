/*
 * Tests MenuObject's key, pointer and soft-key handling on menus the running game built, on one
 * menu built by hand, and on GameEngine's text box. Input goes in through keyEventOccurred or
 * pointerEventOccurred, and the result comes out of the next logicUpdate as an int array of kind
 * and id, or null when nothing is pending. The two shared menus keep their selection and values
 * between tests, so each test sets the selection it starts from.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * MenuObject, on the menus the running game built from its flow: the pause menu (Continue = event
 * 13, sound switch 14, hidden slider, vibration switch 16, Quit) and settings (Back soft key), and
 * GameEngine's popup.
 */
public class MenuObjectTest {
    /**
     * Taken from the MIDlet's mMenus once state 8 is reached: index 10 is the pause menu and index
     * 4 is settings.
     */
    static MenuObject pause, settings;

    @BeforeClass
    public static void startGame() throws Exception {
        Emu.startClean();
        Emu.waitForState(8);
        MenuObject[] menus = (MenuObject[]) Emu.field(DChocMIDlet.getInstance(), "mMenus");
        pause = menus[10];
        settings = menus[4];
    }

    /**
     * Kind 1 is an item's event and kind 0 a soft key's, as the tests below use them; the id is
     * the event or soft key id.
     */
    static void assertEvent(int kind, int id, int[] event) {
        assertEquals(kind, event[0]);
        assertEquals(id, event[1]);
    }

    @Test
    public void keysMoveTheSelectionOverFocusableItemsAndWrap() throws Exception {
        Emu.onUi(() -> {
            pause.setVisible();
            pause.setSelectedItem(0);
            // Down (-2) from item 0 skips item 2, the hidden slider, and wraps from the last item,
            // 4, back to 0; up (-1) from 0 wraps to 4.
            int[] downs = { 1, 3, 4, 0 };
            for (int expected : downs) {
                pause.keyEventOccurred(-2, 0);
                assertEquals(expected, pause.getSelectedItem());
            }
            pause.keyEventOccurred(-1, 0);
            assertEquals(4, pause.getSelectedItem());
            assertNull(pause.logicUpdate(40));
            return null;
        });
    }

    @Test
    public void aNewMenuFocusesTheFirstFocusableItemAndPaintsAValueWithNoImage() throws Exception {
        Emu.onUi(() -> {
            MenuObject m = new MenuObject();
            // Item 0 is of type 1, a title line that takes no focus, so the new menu starts on
            // item 1.
            m.setScreen(1, 4, 0);
            m.setItem(0, 1, "a title line", null, 0);
            m.setItem(1, 0, "one", null, 1);
            m.setSwitchItem(2, "two", null, new String[] { "a", "b" }, new Image[] { Image.createImage(8, 8) }, 2);
            m.setItem(3, 0, "three", null, 3);
            m.setSize(240, 228);
            assertEquals(1, m.getSelectedItem());
            // Value 1 picks the second label, but only one image is given, so drawing must cope
            // with the missing image.
            m.setItemIntValue(2, 1); // the label list is longer than the image list
            m.doDraw(Image.createImage(240, 320).getGraphics());
            return null;
        });
    }

    @Test
    public void selectingAnItemReportsItsIdOnceAndHoldsFurtherKeysTillThen() throws Exception {
        Emu.onUi(() -> {
            pause.setSelectedItem(0);
            // Fire (-5) on item 0 leaves its event pending until logicUpdate takes it.
            pause.keyEventOccurred(-5, 0);
            // a pending result keeps the menu from taking more keys
            pause.keyEventOccurred(-2, 0);
            assertEquals(0, pause.getSelectedItem());
            assertEvent(1, MenuIDs.EVENT_CONTINUE_GAME, pause.logicUpdate(40));
            assertNull(pause.logicUpdate(40));
            // the select soft key selects too
            pause.keyEventOccurred(SoftkeyIDs.SK_ID_SELECT, 3);
            assertEvent(1, MenuIDs.EVENT_CONTINUE_GAME, pause.logicUpdate(40));
            return null;
        });
    }

    @Test
    public void aSwitchItemChangesItsValueByLeftRightFireAndReports() throws Exception {
        Emu.onUi(() -> {
            pause.setSelectedItem(1);
            pause.setItemIntValue(1, 0);
            // With two values, each of -4, -5 and -3 moves the switch to the other value (0 to 1
            // to 0 to 1), and each change reports the sound event.
            pause.keyEventOccurred(-4, 0);
            assertEquals(1, pause.getItemIntValue(1));
            assertEvent(1, MenuIDs.EVENT_PAUSE_MENU_SWITCH_SOUND, pause.logicUpdate(40));
            pause.keyEventOccurred(-5, 0);
            assertEquals(0, pause.getItemIntValue(1));
            assertEvent(1, MenuIDs.EVENT_PAUSE_MENU_SWITCH_SOUND, pause.logicUpdate(40));
            pause.keyEventOccurred(-3, 0);
            assertEquals(1, pause.getItemIntValue(1));
            assertEvent(1, MenuIDs.EVENT_PAUSE_MENU_SWITCH_SOUND, pause.logicUpdate(40));
            return null;
        });
    }

    @Test
    public void aTapOnADrawnItemSelectsIt() throws Exception {
        Emu.onUi(() -> {
            pause.setSelectedItem(0);
            pause.setItemIntValue(3, 0);
            // Drawing fills itemScreenY with the top of each item on screen; a tap two pixels
            // below item 3's top lands inside it.
            pause.doDraw(Image.createImage(240, 320).getGraphics());
            int y = ((int[]) Emu.field(pause, "itemScreenY"))[3] + 2;
            // The tap both selects the vibration switch and flips it from 0 to 1.
            pause.pointerEventOccurred(20, y, 0);
            assertEquals(3, pause.getSelectedItem());
            assertEquals(1, pause.getItemIntValue(3));
            assertEvent(1, MenuIDs.EVENT_PAUSE_MENU_SWITCH_VIBRA, pause.logicUpdate(40));
            return null;
        });
    }

    @Test
    public void aSoftKeyReportsItsId() throws Exception {
        Emu.onUi(() -> {
            settings.setVisible();
            settings.keyEventOccurred(SoftkeyIDs.SK_ID_BACK, 3);
            assertEvent(0, SoftkeyIDs.SK_ID_BACK, settings.logicUpdate(40));
            return null;
        });
    }

    @Test
    public void closingThePopupByFireOrItsSoftKeyClearsShowPopup() throws Exception {
        Emu.onUi(() -> {
            GameEngine.createTextBox(160, 161, null, false);
            assertTrue(GameEngine.mShowPopup);
            MenuObject box = (MenuObject) Emu.field(GameEngine.class, "mTextBox");
            box.keyEventOccurred(-5, 0);
            assertFalse(GameEngine.mShowPopup);

            // mTextBox is read again after this createTextBox rather than reusing the earlier box.
            GameEngine.createTextBox(160, 161, null, false);
            box = (MenuObject) Emu.field(GameEngine.class, "mTextBox");
            box.setSoftkey(SoftkeyIDs.SK_ID_CONTINUE, 0);
            // Closing the box by its soft key clears the flag and still reports the soft key as a
            // kind 0 event.
            box.keyEventOccurred(SoftkeyIDs.SK_ID_CONTINUE, 3);
            assertFalse(GameEngine.mShowPopup);
            assertEvent(0, SoftkeyIDs.SK_ID_CONTINUE, box.logicUpdate(40));
            return null;
        });
    }
}
