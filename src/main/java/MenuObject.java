/*
 * Implements the game's menu screens. Each instance keeps parallel per-slot arrays (type, text or
 * wrapped lines, images, sprites, ids, states, bounds) that setScreen allocates and the setItem
 * family fills, while fonts, indicator sprites and medal icons are static and shared by every
 * instance. setSize or setBounds runs layout: layoutCaption measures the header, layoutItems and
 * layoutItemSizes measure the items, and then focus and scroll are put in range; doDraw lays the
 * items out again and paints background, frame, header, items and scroll indicators. Key and
 * pointer handlers store at most one pending event in eventResult, and the per-frame logicUpdate
 * hands it back once while it also advances scrolling, text marquees and animations. Three layouts
 * are handled: a grid of focusable items, a scrolling text list (also used for the paged
 * achievements view), and a category view that shows one sub-menu per category.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuObject
{
  /**
   * Added to every down-indicator frame height in setScrollIndicators, so
   * scrollDownIndicatorHeight reserves more room than the up indicator.
   */
  private static final int BOTTOM_INDICATOR_ADJUST = 10;
  /**
   * Added to each side arrow frame width when setSideScrollIndicators sizes the left and right
   * arrow columns.
   */
  private static final int SIDE_INDICATOR_PADDING = 2;
  // item slot that holds nothing
  private static final int ITEM_NONE = -1;
  // pseudo item index used to paint the header line
  private static final int HEADER_INDEX = -2;
  /**
   * Values of itemStates. In grids the default state draws icon frame 0 or 1 and any other state
   * draws frame 2; the disabled state also gets a fixed text colour, blocks selection and keeps
   * the primary soft key from being registered.
   */
  private static final int STATE_DEFAULT = 0;
  private static final int STATE_DISABLED = 1;
  /**
   * Bits of alignFlags and captionFlags: ALIGN_CENTER centres items horizontally and the caption
   * inside the header; ALIGN_BOTTOM makes doDraw push short content down by half the free space.
   */
  private static final int ALIGN_CENTER = 1;
  private static final int ALIGN_BOTTOM = 2;
  /**
   * Values of layoutMode; no mode 2 is handled, and paintHeader switches the menu to LAYOUT_LIST.
   */
  private static final int LAYOUT_GRID = 0;
  private static final int LAYOUT_LIST = 1;
  private static final int LAYOUT_CATEGORY = 3;
  /**
   * Values of scrollMode, where 0 means no continuous scroll; only list menus set them, on UP and
   * DOWN key presses.
   */
  private static final int SCROLL_UP = 2;
  private static final int SCROLL_DOWN = 1;
  /**
   * Compared with the game action that Toolkit.getToolkitGameAction returns for a key code, and
   * passed to categoryKeyDown and keyEventOccurred as synthetic keys.
   */
  private static final int KEY_UP = 50;
  private static final int KEY_DOWN = 56;
  private static final int KEY_LEFT = 52;
  private static final int KEY_RIGHT = 54;
  private static final int KEY_SELECT = 53;
  /**
   * Values of the event argument of keyEventOccurred; pointerEventOccurred acts on KEY_EVENT_DOWN
   * only.
   */
  private static final int KEY_EVENT_DOWN = 0;
  private static final int KEY_EVENT_UP = 1;
  private static final int KEY_EVENT_SOFTKEY = 3;
  /**
   * Milliseconds per listFontHeight pixels of continuous list scroll: with a 12 pixel font the
   * list moves 12 pixels every 300 ms, one pixel per 25 ms.
   */
  private static final int SCROLL_SPEED = 300;
  private static final int COLOR_WHITE = 0xFFFFFF;
  /**
   * scrollStage values: SCROLL_STAGE_MIN right after a key press, 1 after the first scroll tick,
   * SCROLL_STAGE_MAX when the key was released before that tick.
   */
  private static final int SCROLL_STAGE_MIN = 0;
  private static final int SCROLL_STAGE_MAX = 2;
  /**
   * Marker in keyEventOccurred for a key that produced no event.
   */
  private static final int NO_RESULT = -1;
  /**
   * Values stored in eventResult[0]: a soft key press, with its code in eventResult[1], or an item
   * selection, with the item id in eventResult[1].
   */
  private static final int EVT_SOFT_KEY = 0;
  private static final int EVT_SELECT_ITEM = 1;
  /**
   * Achievement title marquee timing: it waits TITLE_SCROLL_PAUSE_MS at each end and moves one
   * pixel each TITLE_SCROLL_STEP_MS between them.
   */
  private static final int TITLE_SCROLL_PAUSE_MS = 1000;
  private static final int TITLE_SCROLL_STEP_MS = 25;
  /**
   * Number of achievement pages; achievNumber runs from 1 to this value and the page indicator
   * reads like "7 / 30".
   */
  private static final int TITLE_PAGE_COUNT = 30;
  private static final int TITLE_SCROLL_DIRECTION_LEFT = -1;
  private static final int TITLE_SCROLL_DIRECTION_STOPPED = 0;
  /**
   * Value slotOffset takes when the current achievement is done, so the slot 30 places further on
   * supplies its text.
   */
  private static final int TITLE_SLOT_OFFSET = 30;
  /**
   * Filled by setScrollIndicators and setSideScrollIndicators as the largest frame size plus
   * padding; layout and paint code reserve this much room for the arrows.
   */
  public static int scrollUpIndicatorHeight;
  public static int scrollDownIndicatorHeight;
  public static int smScrollArrowRightSpace;
  public static int smScrollArrowLeftSpace;
  public static ImageFont smDefaultTitleBarImageFont;
  public static ImageFont defaultListFont;
  public static ImageFont defaultItemFont;
  public static SpriteObject mGears;
  public static Image mTitleSprite;
  public static SpriteObject mAchievLocked;
  public static SpriteObject mAchievUnLocked;
  /**
   * Fonts read by wrapTextToWidth, picked by its aNeedMeasure flag; each is set just before a wrap
   * and set to null when the wrap returns.
   */
  private static Font wrapFont;
  private static ImageFont wrapMeasureFont;
  private static SpriteObject borderTiles;
  private static SpriteObject speaker;
  public static SpriteObject smScrollUpAnimations;
  public static SpriteObject smScrollDownAnimations;
  public static SpriteObject smScrollLeftAnimations;
  public static SpriteObject smScrollRightAnimations;
  /**
   * Created by loadCategory and released by destroyCategory; medalIcons is indexed by medal value
   * minus one.
   */
  private static SpriteObject[] medalIcons;
  private static SpriteObject lockedIcon;
  public int menuType;
  private boolean drawBackground;
  private boolean compactMode;
  private boolean captionAboveItems;
  private boolean drawHeaderGradient;
  private int highlightColor;
  private boolean allowRelayout;
  private int normalItemColor;
  private int horizontalPadding;
  private int verticalMargin;
  private int captionClipX;
  private int captionClipY;
  private int availableWidth;
  private int screenHeight;
  private int softKeyRowHeight;
  private int layoutMode;
  private int anchorX;
  private int anchorY;
  private int menuWidth;
  private int menuHeight;
  public int mMaxItemCount;
  private boolean hasEvent;
  /**
   * Pending event: [0] holds EVT_SOFT_KEY or EVT_SELECT_ITEM and [1] the key code or item id.
   * logicUpdate returns this same array, so a caller has to read it before the next event
   * overwrites it.
   */
  private final int[] eventResult = new int[2];
  /**
   * [0] is the primary soft key, treated as select, and [1] the secondary; -1 means none.
   * setScreen clears both.
   */
  private final int[] softKeyCodes = new int[2];
  public int screenId;
  private boolean hasHeader;

  private int scrollMode;
  public static SpriteObject randomSprite;
  public static Image backgroundImage;
  /**
   * Pixels the content is scrolled up; logicUpdate keeps it between 0 and contentHeight minus
   * viewportHeight.
   */
  private int scrollOffset;
  /**
   * Either 0 or TITLE_SLOT_OFFSET; slotOffset + achievCurrent is the item slot drawn on the
   * achievements page.
   */
  public static int slotOffset;
  public static int achievNumber;
  /**
   * Milliseconds of scroll time not yet turned into whole pixels, carried from frame to frame by
   * logicUpdate.
   */
  private int scrollTicks;
  private int scrollStage;
  private int downIndicatorY;
  /**
   * Only its ALIGN_CENTER bit is read, by layoutCaption, to centre the header label.
   */
  private int captionFlags;
  /**
   * Marquee state of the header caption, saved here between scrollText calls.
   */
  private int captionScrollOffset;
  private int captionScrollDirection;
  private int captionScrollTimer;
  private String captionText;
  /**
   * Header text as lines; layoutCaption builds it from captionText and, after a non-measuring
   * layout, clears captionText.
   */
  private String[] captionLines;
  private Image headerImage;
  private SpriteObject headerSprite;
  /**
   * Horizontal shift of the header clip and label when the caption is centred, set by
   * layoutCaption.
   */
  private int headerLabelOffset;
  private int headerHeight;
  /**
   * Caption width plus WIDGET_PADDING, capped to the space beside the header icon.
   */
  private int captionTextWidth;
  private int headerIconWidth;
  /**
   * Content box: contentLeft and contentTop are offsets from the draw origin, contentWidth is the
   * width inside horizontalPadding and viewportHeight the visible height of the item area.
   */
  private int contentLeft;
  private int contentTop;
  private int contentWidth;
  private int viewportHeight;
  /**
   * achievCurrent indexes the achievement arrays in GameEngine; achievNumber is the 1-based page
   * number shown.
   */
  public static int achievCurrent;
  public static String pageIndicatorText;
  public String titleText;
  /**
   * Achievement title layout: scrollAreaWidth is the room between the side arrows, titleScrollX
   * the title's draw offset (0 or negative while scrolling, positive when centred),
   * titleScrollDirection -1, 0 or +1.
   */
  public int scrollAreaWidth;
  public int titleWidth;
  public int titleScrollX;
  public int titleScrollDirection;
  public int titlePauseCounter;
  public int titleStepCounter;


  /**
   * Prepares the achievements page for achievCurrent: title text (the achievement's name when
   * done, text 427 otherwise), page indicator, marquee start and slotOffset, then lays the menu
   * out again at full screen width and the current height. It relies on menuHeight from an earlier
   * setSize.
   */
  private void layoutTitle()
  {
    titlePauseCounter = TITLE_SCROLL_PAUSE_MS;
    titleStepCounter = TITLE_SCROLL_STEP_MS;
    titleText = GameEngine.achievementDone[achievCurrent] ?
            Toolkit.getText(GameEngine.ACHIEVEMENTS_NAMES[achievCurrent]) :
            Toolkit.getText(427);
    pageIndicatorText = null;
    // The indicator shows achievNumber, not achievCurrent, so slots that moveSlot skips leave no
    // gaps in the numbering.
    pageIndicatorText = new StringBuffer().append(achievNumber).append(" / ").append(TITLE_PAGE_COUNT).
            toString();
    titleWidth = measureText(titleText, captionFont);
    // Screen width less both arrow columns and 20 pixels; a 240 pixel screen with 20 pixel arrow
    // columns leaves 180.
    scrollAreaWidth = (Toolkit.getScreenWidth() - (smScrollArrowLeftSpace * 2)) - 20;
    titleScrollX = 0;
    titleScrollDirection = TITLE_SCROLL_DIRECTION_STOPPED;
    // A title wider than the area scrolls leftwards; a narrower one is centred: with area 180 and
    // title 120 the loop leaves titleScrollX at 30.
    if (titleWidth > scrollAreaWidth)
    {
      titleScrollDirection = TITLE_SCROLL_DIRECTION_LEFT;
    }
    else
    {
      for (int i = 0; i < (scrollAreaWidth - titleWidth) / 2; i++)
      {
        titleScrollX++;
      }
    }
    slotOffset = GameEngine.achievementDone[achievCurrent] ? TITLE_SLOT_OFFSET : 0;
    // Re-runs layout so contentHeight follows the slot now shown.
    setSize(Toolkit.getScreenWidth(), menuHeight);
  }


  /**
   * Advances the achievement title marquee by elapsedMs. At either end (offset 0 or the full
   * overflow) it first uses up titlePauseCounter; elsewhere it waits titleStepCounter and then
   * moves, so the title holds about a second at each end and crawls between them.
   */
  private void updateTitleScroll(int elapsedMs)
  {

    if (titleScrollDirection == TITLE_SCROLL_DIRECTION_STOPPED)
    {
      return;
    }
    if (titlePauseCounter > 0 &&
            ((Math.abs(titleScrollX) == 0) || (Math.abs(titleScrollX) >= titleWidth -
            scrollAreaWidth)))
    {
      titlePauseCounter -= elapsedMs;
    }
    else
    {
      if (titleStepCounter > 0)
      {
        titleStepCounter -= elapsedMs;
      }
      else
      {
        titlePauseCounter = TITLE_SCROLL_PAUSE_MS;
        titleStepCounter = TITLE_SCROLL_STEP_MS;
        // A frame longer than one step moves several pixels to keep pace: 60 ms gives 1 + 60 / 25
        // = 3 pixels.
        int steps = 1;
        if (elapsedMs > TITLE_SCROLL_STEP_MS)
        {
          steps += elapsedMs / TITLE_SCROLL_STEP_MS;
        }
        // A long frame going back stops at 0, where the title reverses.
        titleScrollX = Math.min(0, titleScrollX + steps * titleScrollDirection);
        // Either end flips the direction, and because titlePauseCounter was just reset the next
        // frames pause there. With title 260 and area 200 the title runs from 0 to -60 and back.
        if ((Math.abs(titleScrollX) == 0) || (Math.abs(titleScrollX) >= titleWidth -
                scrollAreaWidth))
        {
          titleScrollDirection *= -1;
        }
      }
    }
  }


  /**
   * Adds up charWidth for each character; an empty string measures 0.
   */
  private static int measureText(String text, ImageFont font)
  {
    int total = 0;
    for (int i = 0; i < text.length(); ++i)
    {
      total += font.charWidth(text.charAt(i));

    }
    return total;
  }



  /**
   * Paints the achievements page chrome: left and right arrows 12 pixels above the list box, the
   * locked or unlocked sprite centred in the viewport, the page indicator near contentTop minus
   * 40, and the title clipped between the arrows and shifted by titleScrollX. It also sets
   * layoutMode to LAYOUT_LIST.
   */
  private void paintHeader(Graphics graphics, int headerClipHeight)
  {
    layoutMode = LAYOUT_LIST;
    graphics.setClip(0, 0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight());

    smScrollLeftAnimations.draw(graphics, smScrollArrowLeftSpace / 2 + 10,
            (contentTop - headerClipHeight) - 12);
    smScrollRightAnimations.draw(graphics, Toolkit.getScreenWidth() - (smScrollArrowRightSpace >> 1) - 10,
            (contentTop - headerClipHeight) - 12);
    SpriteObject lock = GameEngine.achievementDone[achievCurrent] ? mAchievUnLocked : mAchievLocked;
    lock.draw(graphics, Toolkit.getScreenWidth() >> 1, contentTop + (viewportHeight >> 1));

    graphics.setColor(0);
    int textY = contentTop - 40;
    captionFont.drawString(graphics, pageIndicatorText, Toolkit.getScreenWidth() >> 1,
            textY + (captionFont.getHeight() >> 1) - 4, Graphics.TOP | Graphics.HCENTER);
    // The title row sits 12 pixels above the page indicator and is clipped to the width between
    // the arrow columns, 10 pixels in from each.
    textY -= 12;
    graphics.setClip(smScrollArrowLeftSpace + 10, textY, Toolkit.getScreenWidth() -
            ((smScrollArrowLeftSpace + 10) * 2),
            captionFont.getHeight());
    captionFont.drawString(graphics, titleText, smScrollArrowLeftSpace + 10 + titleScrollX, textY,
            Graphics.LEFT | Graphics.TOP);
  }

  /**
   * Default fonts that setScreen copies into each menu through setImageFonts; a menu can replace
   * them afterwards.
   */
  public static void setFonts(ImageFont aCaption, ImageFont aList, ImageFont aItem)
  {
    smDefaultTitleBarImageFont = aCaption;
    defaultListFont = aList;
    defaultItemFont = aItem;
  }

  /**
   * Stores the vertical scroll arrows and sizes their rows from the tallest animation, selecting
   * each animation in turn before reading its height. Both sprites are left on their last
   * animation until setVisible or logicUpdate sets another.
   */
  public static void setScrollIndicators(SpriteObject aUp, SpriteObject aDown)
  {
    smScrollUpAnimations = aUp;
    smScrollDownAnimations = aDown;
    scrollUpIndicatorHeight = 0;
    for (int i = 0; i < aUp.getAnimationCount(); i++)
    {
      aUp.setAnimation(i, -1, true);
      scrollUpIndicatorHeight = Math.max(scrollUpIndicatorHeight, aUp.getHeight() + SCROLLING_INDICATOR_PADDING);
    }
    scrollDownIndicatorHeight = 0;
    for (int i = 0; i < aDown.getAnimationCount(); i++)
    {
      aDown.setAnimation(i, -1, true);
      // Down indicator row: frame height + 2 + BOTTOM_INDICATOR_ADJUST, so a 12 pixel arrow
      // reserves 24 pixels.
      scrollDownIndicatorHeight = Math.max(scrollDownIndicatorHeight,
              aDown.getHeight() + SCROLLING_INDICATOR_PADDING +
              BOTTOM_INDICATOR_ADJUST);
    }
  }


  /**
   * Same sizing for the left and right arrows, taking the widest frame plus
   * SIDE_INDICATOR_PADDING; the achievements and category code place the arrows with these widths.
   */
  public static void setSideScrollIndicators(SpriteObject aLeft, SpriteObject aRight)
  {
    smScrollArrowLeftSpace = 0;
    smScrollArrowRightSpace = 0;
    for (int i = 0; i < aLeft.getAnimationCount(); i++)
    {
      aLeft.setAnimation(i, -1, true);
      smScrollArrowLeftSpace = Math.max(smScrollArrowLeftSpace, aLeft.getWidth() + SIDE_INDICATOR_PADDING);
    }
    for (int i = 0; i < aRight.getAnimationCount(); i++)
    {
      aRight.setAnimation(i, -1, true);
      smScrollArrowRightSpace = Math.max(smScrollArrowRightSpace, aRight.getWidth() + SIDE_INDICATOR_PADDING);
    }
    smScrollLeftAnimations = aLeft;
    smScrollRightAnimations = aRight;
  }


  /**
   * Starts a new screen with aItemCount empty slots: resets focus, scroll and flags, allocates
   * fresh per-slot arrays, clears soft keys, applies the default fonts and style 3 and reads the
   * screen size. It has to run before any setItem call and before layout; switch value arrays and
   * sub-menus are created later by setSwitchItem and setSubMenuItem.
   */
  public final void setScreen(int aLayoutMode, int aItemCount, int alignFlag)
  {
    layoutMode = aLayoutMode;
    focusedIndex = -1;
    scrollOffset = 0;
    scrollMode = 0;
    // alignFlag serves both items and caption until setTitleBar replaces captionFlags.
    alignFlags = alignFlag;
    scrollTicks = 0;
    captionFlags = alignFlag;
    itemTypes = null;
    itemTypes = new int[aItemCount];
    if (rowBuffer == null)
    {
      rowBuffer = new int[Toolkit.getScreenWidth()];
    }
    // ITEM_NONE marks a free slot: isFocusable rejects it and setItem skips destroyItem for it.
    for (int i = 0; i < aItemCount; i++)
    {
      itemTypes[i] = ITEM_NONE;
    }
    itemTexts = null;
    itemTexts = new String[aItemCount];
    itemLines = null;
    itemLines = new String[aItemCount][];
    itemIds = null;
    itemIds = new int[aItemCount];
    itemStates = null;
    itemStates = new int[aItemCount];
    itemImages = null;
    itemImages = new Image[aItemCount][];
    itemSprites = null;
    itemSprites = new SpriteObject[aItemCount];
    itemScreenY = new int[aItemCount];
    subMenus = null;
    mMaxItemCount = aItemCount;
    captionScrollDirection = 1;
    hasHeader = false;
    selectedMarqueeDirection = 1;
    itemBounds = null;
    itemBounds = new int[mMaxItemCount * 4];
    itemIconWidths = null;
    itemIconWidths = new int[mMaxItemCount];
    itemTextWidths = null;
    itemTextWidths = new int[mMaxItemCount];
    // Line counts beside the icon exist only for lists, matching layoutItemSizes, which writes
    // them only in LAYOUT_LIST.
    if (layoutMode == LAYOUT_LIST)
    {
      itemLineCounts = null;
      itemLineCounts = new int[mMaxItemCount];
    }
    valueSpriteWidths = null;
    valueSpriteWidths = new int[mMaxItemCount];
    valueTextWidths = null;
    valueTextWidths = new int[mMaxItemCount];
    softKeyCodes[0] = -1;
    softKeyCodes[1] = -1;
    setImageFonts(smDefaultTitleBarImageFont, defaultListFont, defaultItemFont);
    // Style 3 applies unless setStyle is called again afterwards.
    setStyle(3);
    availableWidth = Toolkit.getScreenWidth();
    screenHeight = Toolkit.getScreenHeight();
    softKeyRowHeight = Toolkit.getSoftKeyAreaHeight();
  }


  /**
   * index 0 is the primary key, which keyEventOccurred treats as select, index 1 the secondary;
   * the codes take effect once resetSoftKeys registers them.
   */
  public final void setSoftkey(int softKeyCode, int index)
  {
    softKeyCodes[index] = softKeyCode;
  }


  /**
   * Applies a visual preset: styles 1, 2, 3 and 5 set background, caption placement, header
   * gradient, colours, compact mode and relayout; style 7 changes only background and relayout;
   * any other value keeps the earlier flags. Padding then follows compactMode, and menuType
   * records the style, which layout, doDraw and paintFrame test for 5 and 2.
   */
  public final void setStyle(int menuType)
  {
    if (screenId == MenuIDs.STATE_MENU_ACHIEVEMENTS)
    {
      layoutTitle();
    }
    switch (menuType)
    {
      case 1:
        drawBackground = true;
        captionAboveItems = false;
        drawHeaderGradient = false;
        highlightColor = 9486550;
        normalItemColor = 0;
        compactMode = false;
        allowRelayout = true;
        break;

      case 2:
        drawBackground = false;
        captionAboveItems = true;
        normalItemColor = 0;
        highlightColor = 0x00CCFF;
        compactMode = false;
        allowRelayout = true;
        break;

      case 3:
        drawBackground = true;
        captionAboveItems = false;
        drawHeaderGradient = true;
        normalItemColor = 0;
        highlightColor = 0x00CCFF;
        compactMode = false;
        allowRelayout = true;
        break;

      case 5:
        drawBackground = true;
        captionAboveItems = false;
        drawHeaderGradient = true;
        normalItemColor = 0;
        highlightColor = 0x00CCFF;
        compactMode = true;
        allowRelayout = false;
        // Style 5 is the speech-bubble frame: it turns on the footer row, the speaker and the
        // backdrop, which configSpeechBubble can change later.
        reserveFooterRow = true;
        showSpeaker = true;
        drawBackdrop = true;
        break;

      case 7:
        // A sub-menu embedded in the category view is drawn over the view's background, and its
        // six mini-games fit without room kept for scroll arrows.
        drawBackground = false;
        allowRelayout = false;
        break;

      default:
        break;
    }
    // Compact menus keep 1 pixel padding and margin because layout already trims 8 pixels for the
    // rounded frame; others use 6 and 8.
    if (compactMode)
    {
      horizontalPadding = 1;
      verticalMargin = 1;
    }
    else
    {
      horizontalPadding = 6;
      verticalMargin = 8;
    }
    this.menuType = menuType;
  }

  /**
   * Loads the bronze, silver and gold medal sprites for medal values 1 to 3 and the lock sprite
   * shown on the mini-game lists; destroyCategory frees them.
   */
  public static void loadCategory()
  {
    medalIcons = new SpriteObject[3];
    medalIcons[0] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.SPR_BRONZE_MEDAL), false);
    medalIcons[1] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.SPR_SILVER_MEDAL), false);
    medalIcons[2] = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.SPR_GOLD_MEDAL), false);
    lockedIcon = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.SPR_LOCKED_ICON), false);
  }

  /**
   * Frees the sprites from loadCategory and requires that it ran first; paint code tests
   * lockedIcon for null afterwards.
   */
  public static void destroyCategory()
  {
    medalIcons[0].freeResources();
    medalIcons[1].freeResources();
    medalIcons[2].freeResources();
    medalIcons = null;
    lockedIcon.freeResources();
    lockedIcon = null;
  }
  /**
   * Both set by style 5 or configSpeechBubble; paintFrame reads them to add the footer tile and
   * place the speaker.
   */
  public boolean reserveFooterRow;
  public boolean showSpeaker;

  /**
   * A header is shown when text or an image is given. The text becomes captionLines only at the
   * next layout; null text keeps captionLines from an earlier caption.
   */
  public final void setTitleBar(String aText, Image anImage, int aFlag)
  {
    hasHeader = aText != null || anImage != null;
    captionText = aText;
    headerImage = anImage;
    captionFlags = aFlag;
  }

  /**
   * Like setTitleBar but with an animated sprite icon; a sprite alone also turns the header on,
   * and in layoutCaption the sprite's size overrides an image's.
   */
  public final void setTitleBarDvc(String aText, SpriteObject aSprite, int aFlag)
  {
    setTitleBar(aText, null, aFlag);
    hasHeader = hasHeader | aSprite != null;
    headerSprite = aSprite;
  }

  /**
   * Fills one slot. A slot already in use is destroyed first, so focus moves off it and its
   * resources are dropped. Types 0, 3, 4, 5 and 7 can take focus, 1 is plain text and 5 is a
   * switch. The text is wrapped and measured at the next layout; itemStates is left as it was.
   */
  public final void setItem(int index, int aType, String aText, Image[] someImages, int id)
  {
    if (itemTypes[index] != ITEM_NONE)
    {
      destroyItem(index);
    }
    itemTypes[index] = aType;
    itemIds[index] = id;
    itemImages[index] = someImages;
    itemTexts[index] = aText;
  }

  /**
   * Sprite version of setItem; the slot keeps no image array.
   */
  public final void setItemDvc(int index, int aType, String aText, SpriteObject anImage, int id)
  {
    setItem(index, aType, aText, null, id);
    itemSprites[index] = anImage;
  }

  /**
   * Makes the slot a switch item (type 5) whose value is chosen among labels and images; the value
   * count is the longer of the two lists and the selection restarts at 0. Shared value arrays are
   * created on first use, sized for every slot.
   */
  public final void setSwitchItem(int index, String aText, Image[] someImg,
          String[] somevalues, Image[] someValueImages, int id)
  {
    setItem(index, 5, aText, someImg, id);
    if (selectedValueIndexes == null)
    {
      selectedValueIndexes = new int[mMaxItemCount];
      valueCounts = new int[mMaxItemCount];
    }
    selectedValueIndexes[index] = 0;
    valueCounts[index] = somevalues != null ? somevalues.length : 0;
    if (valueLabels == null)
    {
      valueLabels = new String[mMaxItemCount][];
    }
    valueLabels[index] = somevalues;
    // With 2 labels and 3 images the switch has 3 values; the third shows its image and no label.
    valueCounts[index] =
            Math.max(valueCounts[index], someValueImages != null ? someValueImages.length : 0);
    if (valueImages == null)
    {
      valueImages = new Image[mMaxItemCount][];
    }
    valueImages[index] = someValueImages;
    if (valueSprites == null)
    {
      valueSprites = new SpriteObject[mMaxItemCount];
    }
  }

  /**
   * Adds an animated value sprite, one animation per value; its animation count can raise the
   * value count, so 2 labels and a 4-animation sprite give 4 values.
   */
  public final void setSwitchItemDvc(int index, String text, SpriteObject item, String[] values,
          SpriteObject valueSprite, int id)
  {
    setSwitchItem(index, text, null, values, null, id);
    valueCounts[index] = Math.max(valueCounts[index], valueSprite != null ? valueSprite.getAnimationCount() : 0);
    itemSprites[index] = item;
    valueSprites[index] = valueSprite;
  }

  /**
   * Empties a slot. If it held focus, focus moves to the next focusable slot after it or, when
   * that search wraps round to an earlier slot, to the nearest one before it. Images, sprites,
   * text, wrapped lines and value labels are released; ids, states and selected values stay.
   */
  public final void destroyItem(int index)
  {
    int type = itemTypes[index];
    if (type != ITEM_NONE &&
            focusedIndex == index)
    {
      focusedIndex = nextFocusable(index);
      if (focusedIndex < index)
      {
        focusedIndex = previousFocusable(index);
      }
    }
    if (itemImages != null)
    {
      itemImages[index] = null;
    }
    if (valueImages != null)
    {
      valueImages[index] = null;
    }
    if (itemSprites != null)
    {
      itemSprites[index] = null;
    }
    if (valueSprites != null)
    {
      valueSprites[index] = null;
    }
    itemTexts[index] = null;
    itemLines[index] = null;
    itemTypes[index] = ITEM_NONE;
    if (valueLabels != null)
    {
      valueLabels[index] = null;
    }
  }

  /**
   * Sets the caption, list and item fonts and caches their heights; a null argument keeps the
   * current font, so setScreen's defaults can be replaced in part.
   */
  public final void setImageFonts(ImageFont caption, ImageFont list, ImageFont item)
  {
    if (caption != null)
    {
      captionFont = caption;
      captionFontHeight = caption.getHeight();
    }
    if (list != null)
    {
      listFont = list;
      listFontHeight = list.getHeight();
    }
    if (item != null)
    {
      itemFont = item;
      itemFontHeight = item.getHeight();
    }
  }
  private int captionFontHeight;
  private ImageFont captionFont;
  private ImageFont listFont;
  private int listFontHeight;
  private ImageFont itemFont;
  private int itemFontHeight;
  private int[] rowBuffer;


  /**
   * Measures the width the menu needs within maxWidth: a measuring layout, then the wider of the
   * header (caption plus icon, when the caption is inside the menu) and the widest item plus both
   * paddings. With padding 6 and a widest item of 100 the result is 112; compact menus add back
   * the 8 pixels layout trimmed.
   */
  public final int getPreferredWidth(int maxWidth)
  {
    layout(maxWidth, Integer.MAX_VALUE, true);
    int headerWidth = 0;
    if (!captionAboveItems)
    {
      headerWidth = Math.max(0, captionTextWidth + headerIconWidth);
    }
    int maxRight = 0;
    for (int i = 0; i < mMaxItemCount; i++)
    {
      maxRight = Math.max(maxRight, itemBounds[(i * 4) + 2]);
    }
    int textWidth = menuWidth - (contentWidth - maxRight);
    int result = Math.max(headerWidth, textWidth);
    if (compactMode)
    {
      result += 8;
    }
    return result;
  }


  /**
   * Measures the height needed: the visible part of the content rounded down to whole rows (list
   * lines or grid items), plus everything around the viewport. With viewport 200, content 150 and
   * list font 14, 150 rounds to 140 and menuHeight 260 gives 260 - (200 - 140) = 200, plus 8 in
   * compact mode.
   */
  public final int getPreferredHeight(int maxWidth, int maxHeight)
  {
    layout(maxWidth, maxHeight, true);
    int result = Math.min(viewportHeight, contentHeight);
    if (layoutMode == LAYOUT_LIST)
    {
      int pageStep = listFontHeight;
      result = (result / pageStep) * pageStep;
    }
    else if (layoutMode == LAYOUT_GRID)
    {
      int step = itemHeight;
      result = (result / step) * step;
    }
    result = menuHeight - (viewportHeight - result);
    if (compactMode)
    {
      result += 8;
    }
    return result;
  }

  /**
   * Full layout at the given size that also moves focus and scroll into range; it follows
   * setScreen and the item setters.
   */
  public final void setSize(int width, int height)
  {
    layout(width, height, false);
  }

  /**
   * Core layout: derives menuWidth, contentWidth and contentLeft, then measures header and items.
   * A real layout also sizes category sub-menus, computes itemsPerPage for grids and settles focus
   * and scroll; a measuring one stops before that.
   */
  private void layout(int aWidth, int aHeight, boolean measureOnly)
  {
    if (compactMode)
    {
      // Compact menus lose 4 pixels on each side; doDraw shifts the origin by the same
      // ROUNDED_CORNER_SIZE.
      aWidth += -8;
      aHeight += -8;
    }
    menuWidth = aWidth;
    if ((menuType == 5 || menuType == 2)
            && (screenId != MenuIDs.STATE_RESET_GAME) &&
            (screenId != MenuIDs.STATE_DATA_ERASED))
    {
      // For these menu types the width loses the indicator width so the scroll indicator has its
      // own column, except on the reset-game and data-erased screens.
      menuWidth = menuWidth - smScrollUpAnimations.getWidth();
    }
    menuHeight = aHeight;
    // Padding on both sides: width 240 with padding 6 gives contentWidth 228.
    contentWidth = menuWidth - (horizontalPadding << 1);
    if (layoutMode == LAYOUT_GRID)
    {
      // Grid content is centred on the screen as (screenWidth - contentWidth) / 2, whatever the
      // menu's x; lists are inset by the padding.
      contentLeft = Toolkit.getScreenWidth() - contentWidth >> 1;
    }
    else
    {
      contentLeft = horizontalPadding;
    }
    layoutCaption(measureOnly);
    layoutItems(measureOnly);
    // Measuring runs (measureOnly) stop here so the preferred-size queries do not move focus or
    // scroll.
    if (measureOnly)
    {
      return;
    }
    if (layoutMode == LAYOUT_CATEGORY && subMenus != null)
    {
      // The sub-menus fill the space under the title bar and the category row.
      for (int i = 0; i < mMaxItemCount; i++)
      {
        if (subMenus[i] != null)
        {
          subMenus[i].setSize(aWidth, aHeight - headerHeight - categoryRowHeight());
        }
      }
    }
    if (layoutMode == LAYOUT_GRID)
    {
      // Whole grid items that fit in the viewport, used by setSelectedItem to centre the focused
      // row.
      itemsPerPage = viewportHeight / itemHeight;
    }
    if (focusedIndex == -1)
    {
      focusedIndex = 0;
    }
    // Running previousFocusable and then nextFocusable snaps an unfocusable index onto the nearest
    // focusable one at or after it, and keeps a focusable index where it is.
    focusedIndex = previousFocusable(focusedIndex);
    if (focusedIndex != -1)
    {
      focusedIndex = nextFocusable(focusedIndex);
    }
    scrollOffset = 0;
    if (focusedIndex != -1)
    {
      setSelectedItem(focusedIndex);
    }
  }


  /**
   * Lays out at the given size and stores the position that doDraw(Graphics) draws at and
   * pointerEventOccurred tests taps against.
   */
  public final void setBounds(int aX, int aY, int aWidth, int aHeight)
  {
    setSize(aWidth, aHeight);
    anchorX = aX;
    anchorY = aY;
  }


  /**
   * Prepares a menu to be shown again: soft keys are registered again, scrolling and the caption
   * marquee restart, both vertical arrows return to animation 0, the achievements page is laid out
   * again, and the high-score list scrolls so the player's row ends at the bottom of the viewport.
   */
  public final void setVisible()
  {
    resetSoftKeys();
    scrollMode = 0;
    captionScrollTimer = 0;
    smScrollUpAnimations.setAnimation(0, -1, true);
    smScrollDownAnimations.setAnimation(0, -1, true);
    if (screenId == MenuIDs.STATE_MENU_ACHIEVEMENTS)
    {
      layoutTitle();
    }
    if (screenId == MenuIDs.STATE_HIGHSCORES_SCREEN)
    {
      // Bottom of the player's row minus the viewport: position 9, font 14 and viewport 84 give 10
      // * 14 - 84 = 56; a row already in view gives a negative value, clamped to 0.
      scrollOffset = ((GameEngine.mHighScoresPlayerPos + 1) * listFontHeight) - viewportHeight;
      if (scrollOffset < 0)
      {
        scrollOffset = 0;
      }
    }
  }

  public boolean drawBackdrop;


  /**
   * Per-frame update: moves the achievement title, the speaker, continuous list scrolling, caption
   * and item marquees, arrow animations and the focused sub-menu's items, then returns the pending
   * event once (clearing it) or null.
   */
  public final int[] logicUpdate(int elapsedMs)
  {
    if (screenId == MenuIDs.STATE_MENU_ACHIEVEMENTS)
    {
      updateTitleScroll(elapsedMs);
    }
    if (speaker != null)
    {
      speaker.logicUpdate(elapsedMs);
    }
    if (scrollMode != 0)
    {
      if (contentHeight > viewportHeight)
      {
        // Elapsed time turns into whole pixels and the rest stays in scrollTicks: with font 12 and
        // 40 ms, 40 * 12 / 300 = 1 pixel and 300 / 12 = 25 ms are used, leaving 15 ms.
        scrollTicks += elapsedMs;
        int speedInPixels = scrollTicks * listFontHeight / SCROLL_SPEED;
        scrollTicks -= (speedInPixels * SCROLL_SPEED) / listFontHeight;
        if (scrollMode == SCROLL_UP)
        {
          scrollOffset -= speedInPixels;
        }
        else
        if (scrollMode == SCROLL_DOWN)
        {
          scrollOffset += speedInPixels;
        }
        // A press sets stage 0, the first tick here sets stage 1, and a release before that tick
        // sets stage 2 so this tick is the last; a short tap still scrolls once.
        if (scrollStage == SCROLL_STAGE_MAX)
        {
          scrollMode = 0;
        }
        else
        {
          scrollStage = 1;
        }
        // Kept between 0 and the overflow, contentHeight - viewportHeight.
        scrollOffset = Math.max(scrollOffset, 0);
        scrollOffset = Math.min(scrollOffset, contentHeight - viewportHeight);
      }
    }
    if (hasHeader)
    {
      updateCaptionScroll(elapsedMs);
    }
    for (int i = 0; i < mMaxItemCount; ++i)
    {
      updateItemScroll(i, elapsedMs);
    }
    smScrollUpAnimations.logicUpdate(elapsedMs);
    smScrollDownAnimations.logicUpdate(elapsedMs);
    int state;
    // Lists show animation 2 on the arrow of the active scroll direction and 0 otherwise; other
    // layouts fall back to 0 once the animation 1 started by a focus move has finished.
    if (layoutMode == LAYOUT_LIST)
    {
      state = scrollMode == SCROLL_UP ? 2 : 0;
      if (state != smScrollUpAnimations.getCurrentAnimationIndex())
      {
        smScrollUpAnimations.setAnimation(state, -1, true);
      }
      state = scrollMode == SCROLL_DOWN ? 2 : 0;
      if (state != smScrollDownAnimations.getCurrentAnimationIndex())
      {
        smScrollDownAnimations.setAnimation(state, -1, true);
      }
    }
    else
    {
      if (smScrollUpAnimations.isFinishedAnimation())
      {
        smScrollUpAnimations.setAnimation(0, -1, true);
      }
      if (smScrollDownAnimations.isFinishedAnimation())
      {
        smScrollDownAnimations.setAnimation(0, -1, true);
      }
    }
    if (screenId == MenuIDs.STATE_CATEGORY || screenId == MenuIDs.STATE_MENU_ACHIEVEMENTS)
    {
      smScrollLeftAnimations.logicUpdate(elapsedMs);
      smScrollRightAnimations.logicUpdate(elapsedMs);
    }
    if (screenId == MenuIDs.STATE_MENU_ACHIEVEMENTS)
    {
      mAchievLocked.logicUpdate(elapsedMs);
      mAchievUnLocked.logicUpdate(elapsedMs);
    }
    // In the category view only the focused category's sub-menu advances its item sprites and
    // marquee.
    MenuObject sub = focusedSubMenu();
    if (sub != null)
    {
      for (int i = 0; i < sub.mMaxItemCount; ++i)
      {
        sub.updateItemScroll(i, elapsedMs);
      }
    }
    if (hasEvent)
    {
      hasEvent = false;
      return eventResult;
    }
    return null;
  }

  /**
   * Paints the menu at the given offset: items are laid out again, then background, frame or
   * gradient, header, list box, visible items and scroll indicators are drawn, each under its own
   * clip, and the caller's clip is restored at the end.
   */
  public final void doDraw(Graphics g, int offsetX, int offsetY)
  {
    final int ROUNDED_CORNER_SIZE = 4;

    // Items are measured again on every paint; after the first real layout this works from
    // itemLines, because itemTexts has been cleared.
    layoutItems(false);
    if (compactMode)
    {
      offsetX += ROUNDED_CORNER_SIZE;
      offsetY += ROUNDED_CORNER_SIZE;
    }
    if (screenId == MenuIDs.STATE_LANGUAGE_QUERY)
    {
      offsetY += ROUNDED_CORNER_SIZE;
    }
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipW = g.getClipWidth();
    int clipH = g.getClipHeight();
    int headerClipX = 0;
    int headerClipY = 0;
    int headerClipW = 0;
    int headerClipH = 0;
    int newClipX = offsetX;
    int newClipY = offsetY;
    int newClipW = menuWidth;
    int newClipH = menuHeight;
    // Header clip: across availableWidth at the caption position when the caption sits above the
    // items, otherwise across the menu from the draw origin.
    if (hasHeader)
    {
      if (captionAboveItems)
      {
        headerClipX = captionClipX;
        headerClipY = captionClipY;
        headerClipW = availableWidth;
      }
      else
      {
        headerClipX = offsetX;
        headerClipY = offsetY;
        headerClipW = menuWidth;
      }
      headerClipH = headerHeight;
    }
    // The background is skipped when drawBackground is off, except on the achievements page.
    if (screenId != MenuIDs.STATE_MENU_ACHIEVEMENTS && !drawBackground)
    {
    }
    else
    {
      g.setClip(0, 0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight());
      // Style 5 draws the bordered frame centred on the screen, 4 pixels wider and taller than the
      // menu; the language, sound and splash screens get a plain white fill; the others the
      // full-screen gradient.
      if (menuType == 5)
      {
        paintFrame(g, Toolkit.getScreenWidth() >> 1, newClipY, newClipW + ROUNDED_CORNER_SIZE, newClipH +
                ROUNDED_CORNER_SIZE);
      }
      else
      {
        if (screenId == MenuIDs.STATE_LANGUAGE_QUERY || screenId == MenuIDs.STATE_SOUNDS_QUERY ||
                screenId == MenuIDs.STATE_SPLASH)
        {
          paintRow(g, 0, 0, Toolkit.getScreenHeight());
        }
        else
        {
          paintBackground(g);
        }
      }
    }
    if (hasHeader && menuType != 5)
    {
      if (drawHeaderGradient)
      {
        g.setClip(headerClipX, headerClipY, headerClipW, headerClipH);
        fillGradient(g, headerClipX, headerClipY, headerClipW, headerClipH, 0xCCCCFF, 0x9999FF, 2);
      }
    }
    int listTop = offsetY;
    if (hasHeader)
    {
      g.setClip(headerClipX + headerLabelOffset, headerClipY, headerClipW, headerHeight);
      paintHeaderBar(g, Toolkit.getScreenWidth() >> 1, headerClipY, headerClipH);
      listTop += headerHeight;
    }
    g.setClip(offsetX, listTop, menuWidth, menuHeight - headerHeight);
    // Short content is shifted by half the free space: viewport 200 and content 120 move it down
    // 40.
    if ((alignFlags & ALIGN_BOTTOM) != 0 &&
            contentHeight < viewportHeight)
    {
      int emptySpace = viewportHeight - contentHeight;
      offsetY += emptySpace >> 1;
    }
    if (layoutMode == LAYOUT_LIST)
    {
      if (menuType != 5)
      {
        if (screenId != MenuIDs.STATE_SOUNDS_QUERY)
        {
          // The list box starts one and a half up-arrow heights above the content and ends 4
          // pixels above the down arrow, or above the soft key bar on the achievements page,
          // without overlapping the header. It is twice the screen width and centred, so its side
          // borders lie off screen.
          int boxY = ((contentTop - (scrollUpIndicatorHeight >> 1)) - scrollUpIndicatorHeight);
          int boxEndY = 0;
          if (screenId == MenuIDs.STATE_MENU_ACHIEVEMENTS)
          {
            boxY += scrollUpIndicatorHeight + 4;
            boxEndY = Toolkit.getScreenHeight() - Toolkit.getSoftKeyAreaHeight() - 4;
          }
          else
          {
            boxEndY = downIndicatorY - 4;

          }
          if (boxY <= 0)
          {
            boxY = 0;
          }
          else if (boxY < headerClipY + headerClipH)
          {
            boxY = headerClipY + headerClipH;
          }
          paintFrame(g, Toolkit.getScreenWidth() >> 1, boxY, Toolkit.getScreenWidth() * 2, boxEndY - boxY);
        }
      }
    }
    if (layoutMode == LAYOUT_GRID)
    {
      // visibleTop and visibleBottom start inverted and end as the extent of the grid items drawn,
      // which places the grid's arrows.
      visibleTop = Toolkit.getScreenHeight();
      visibleBottom = -1;
      // itemScreenY is reset for every slot and set only for slots drawn, so itemAt ignores slots
      // off screen.
      for (int i = mMaxItemCount - 1; i >= 0; --i)
      {
        itemScreenY[i] = -1;
        int itemWidth = itemBounds[(i * 4) + 2];
        int itemHeight = itemBounds[(i * 4) + 3];
        int itemX = (offsetX + contentLeft) + itemBounds[(i * 4) + 0];
        int pad = 0;
        int count = 0;
        if (screenId != MenuIDs.STATE_LANGUAGE_QUERY)
        {
          if (itemHeight > 0)
          {
            count = viewportHeight / itemHeight;
          }
          if (count > mMaxItemCount)
          {
            count = mMaxItemCount;
          }
          // Whole items are centred in the viewport: viewport 210 and item height 40 fit 5 items
          // with 5 pixels above and below.
          pad = (viewportHeight - (count * itemHeight)) / 2;
        }
        int itemY = (itemBounds[(i * 4) + 1] - scrollOffset) + pad;
        // Background colours cycle through highlightColors by slot, so slot 8 takes the second
        // colour.
        colorIndex = i % highlightColors.length;
        // Items not wholly inside the viewport are skipped, not drawn clipped.
        if (itemY < 0 ||
                (itemY + itemHeight > viewportHeight))
        {
        }
        else
        {
          int screenY = itemY + (offsetY + contentTop);
          if (itemHeight > 0)
          {
            itemScreenY[i] = screenY;
            // On the mini-game list screens the text column is narrowed to leave room for the lock
            // icon.
            if (screenId >= MenuIDs.STATE_PERCEPTION && screenId <= MenuIDs.STATE_MEMORY &&
                    lockedIcon != null)
            {
              itemTextWidths[i] = contentWidth - contentLeft - 16 - lockedIcon.getWidth();
            }
            if (screenY < visibleTop)
            {
              visibleTop = screenY;
            }
            int bottom = screenY + itemHeight;
            if (bottom > visibleBottom)
            {
              visibleBottom = bottom;
            }
            g.setClip((offsetX + contentLeft)
                    , offsetY +
                    contentTop, contentWidth, viewportHeight);
            paintItem(g, i, itemX, screenY, itemWidth, itemHeight, offsetX);
          }
        }
      }
      // Pulls the grid's down arrow 2 pixels up, except on the language screen.
      if (screenId != MenuIDs.STATE_LANGUAGE_QUERY)
      {
        visibleBottom -= 2;
      }
    }
    else if (layoutMode == LAYOUT_LIST)
    {
      if (screenId == MenuIDs.STATE_MENU_ACHIEVEMENTS && slotOffset + achievCurrent >= mMaxItemCount)
      {
        // With no text item for this slot, the header and the lock sprite show the achievement.
        paintHeader(g, headerClipH);
      }
      else if (screenId == MenuIDs.STATE_MENU_ACHIEVEMENTS)
      {
        // One achievement per page: slot slotOffset + achievCurrent is drawn at the first item's
        // place with item 0's width and its own height, below the chrome from paintHeader.
        paintHeader(g, headerClipH);
        int itemX = contentLeft + itemBounds[0];
        int itemY = contentTop + itemBounds[1] - scrollOffset;
        int itemWidth = itemBounds[2];
        int itemHeight = itemBounds[((slotOffset + achievCurrent) * 4) + 3];
        if (itemY + itemHeight < contentTop || (itemY >= contentTop + viewportHeight))
        {
        }
        else
        {
          g.setClip(offsetX + contentLeft, offsetY + contentTop, contentWidth,
                  viewportHeight + 1);
          paintItem(g, slotOffset + achievCurrent, offsetX + itemX, offsetY + itemY, itemWidth,
                  itemHeight, offsetX);
        }
      }
      else
      {
        // Ordinary lists draw every slot that overlaps the viewport, each shifted 4 pixels left
        // and 1 down, with the clip moved the same way.
        for (int i = 0; i < mMaxItemCount; ++i)
        {
          int itemX = contentLeft + itemBounds[(i * 4) + 0];
          int itemY = (contentTop + itemBounds[(i * 4) + 1]) - scrollOffset;
          int itemWidth = itemBounds[(i * 4) + 2];
          int itemHeight = itemBounds[(i * 4) + 3];
          final int LIST_HIGHLIGHT_Y_OFFSET = 1;
          final int LIST_HIGHLIGHT_X_ADJUST = 4;
          if (itemY + itemHeight < contentTop || (itemY >= contentTop + viewportHeight))
          {
          }
          else
          {
            int clipX0 = (offsetX + contentLeft) - LIST_HIGHLIGHT_X_ADJUST;
            int clipY0 = (offsetY + contentTop) + LIST_HIGHLIGHT_Y_OFFSET;
            g.setClip(clipX0, clipY0, contentWidth, viewportHeight);
            paintItem(g, i, (offsetX + itemX) - LIST_HIGHLIGHT_X_ADJUST,
                    (offsetY + itemY) + LIST_HIGHLIGHT_Y_OFFSET,
                    itemWidth, itemHeight, offsetX);
          }
        }
      }
    }
    boolean drawUpIndicator = scrollOffset > 0;
    final int BOTTOM_INDICATOR_GAP = 4;
    final int BOTTOM_INDICATOR_YADJUST = 4;
    // The down indicator shows while content remains below the viewport; in a grid both indicators
    // are always drawn except on the language screen.
    boolean drawDownIndicator = scrollOffset + viewportHeight < contentHeight;
    int bottom = 0;
    if (layoutMode == LAYOUT_GRID && screenId == MenuIDs.STATE_LANGUAGE_QUERY)
    {
      drawDownIndicator = viewportHeight < contentHeight;
      drawUpIndicator = drawDownIndicator;
    }
    else
    {
      if (layoutMode == LAYOUT_GRID)
      {
        drawUpIndicator = true;
        drawDownIndicator = true;
      }
      // Animation 1, started by a focus move, also forces its arrow on.
      drawUpIndicator |= smScrollUpAnimations.getCurrentAnimationIndex() == 1;
      drawDownIndicator |= smScrollDownAnimations.getCurrentAnimationIndex() == 1;
    }
    if (drawUpIndicator)
    {
      int indicatorYAdjust = 0;
      int indicatorY = offsetY + upIndicatorY;
      int indicatorX = offsetX + upIndicatorX;
      // A grid's up arrow sits just above the first drawn item: its top minus the part of the
      // sprite below the pivot, minus 4.
      if (layoutMode == LAYOUT_GRID)
      {
        indicatorYAdjust = BOTTOM_INDICATOR_YADJUST;
        indicatorY = visibleTop - (smScrollUpAnimations.getHeight() - smScrollUpAnimations.getPivotY() + 4);
      }
      if (screenId == MenuIDs.STATE_LANGUAGE_QUERY)
      {
      }
      else
      {
        if (layoutMode == LAYOUT_GRID)
        {
          // An arrow that would meet the header moves down 3 pixels, and the down arrow then gets
          // a 1 pixel gap instead of 4.
          if (indicatorY <= headerClipH)
          {
            indicatorY += -1 + (indicatorYAdjust);
            indicatorYAdjust = 1;
          }
        }
        else if (layoutMode == LAYOUT_LIST)
        {
          ++indicatorY;
        }
        // The achievements page and style 5 put both arrows in the column at the menu's right
        // edge, pulled in to fit the screen, with the up arrow 2 pixels below the content top.
        if (screenId == MenuIDs.STATE_MENU_ACHIEVEMENTS || menuType == 5)
        {
          indicatorX = 1 + newClipX + newClipW - 2;
          int screenWidth = Toolkit.getScreenWidth();
          if (indicatorX + smScrollUpAnimations.getWidth() >= screenWidth)
          {
            indicatorX = screenWidth - smScrollUpAnimations.getWidth() + smScrollUpAnimations.getPivotX() - 2;
          }
          indicatorY = offsetY + contentTop + 2;
        }
      }
      // The grid's down-arrow position comes from visibleBottom here; this branch always runs when
      // a grid's down arrow is drawn, since grids draw both arrows or, on the language screen,
      // both or neither.
      if (layoutMode == LAYOUT_GRID)
      {
        bottom = visibleBottom + smScrollDownAnimations.getPivotY() + indicatorYAdjust;
        // Turns the pivot position into the top of the box that the clip and the draw below use.
        indicatorY -= smScrollUpAnimations.getPivotY();
      }
      int indicatorLeft = indicatorX - (smScrollUpAnimations.getWidth() >> 1);
      g.setClip(indicatorLeft, indicatorY, smScrollUpAnimations.getWidth(), smScrollUpAnimations.getHeight());
      smScrollUpAnimations.draw(g, indicatorLeft + smScrollUpAnimations.getPivotX(),
              indicatorY + smScrollUpAnimations.getPivotY());
    }
    if (drawDownIndicator)
    {
      // The down arrow sits 7 pixels above downIndicatorY by default; the right column puts it 4
      // pixels above the viewport bottom and grids use bottom.
      int indicatorY = offsetY + downIndicatorY - BOTTOM_INDICATOR_GAP;
      int indicatorX = offsetX + upIndicatorX;
      indicatorY -= 3;
      if (screenId == MenuIDs.STATE_MENU_ACHIEVEMENTS || menuType == 5)
      {
        indicatorX = 1 + newClipX + newClipW - 2;
        int screenWidth = Toolkit.getScreenWidth();
        if (indicatorX + smScrollDownAnimations.getWidth() >= screenWidth)
        {
          indicatorX = screenWidth - smScrollDownAnimations.getWidth() + smScrollDownAnimations.getPivotX() - 2;
        }
        indicatorY = offsetY + contentTop + viewportHeight - 4;
      }
      else if (layoutMode == LAYOUT_GRID)
      {
        indicatorY = bottom;
      }
      int indicatorLeft = indicatorX - (smScrollDownAnimations.getWidth() >> 1);
      // The clip spans one sprite height above and one below the draw point.
      g.setClip(indicatorLeft, indicatorY - smScrollDownAnimations.getHeight(), smScrollDownAnimations.getWidth(),
              smScrollDownAnimations.getHeight() << 1);
      smScrollDownAnimations.draw(g, indicatorLeft + smScrollDownAnimations.getPivotX(), indicatorY);
    }
    // Portrait screens draw the speaker here at the place paintFrame stored; landscape screens
    // draw it inside paintFrame.
    if (speaker != null && showSpeaker)
    {
      if (Toolkit.getScreenWidth() < Toolkit.getScreenHeight())
      {
        g.setClip(0, 0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight());
        speaker.draw(g, speakerX, speakerY);
      }
    }
    g.setClip(clipX, clipY, clipW, clipH);
  }

  /**
   * Speaker position stored by paintFrame for doDraw; it is static, so the last frame painted sets
   * it.
   */
  private static int speakerX;
  private static int speakerY;

  /**
   * Draws at the anchor stored by setBounds.
   */
  public final void doDraw(Graphics g)
  {
    doDraw(g, anchorX, anchorY);
  }


  /**
   * Turns the achievements page one step: achievCurrent moves and wraps through 30 slots, skipping
   * those whose name text id is negative, while achievNumber moves by exactly one and wraps
   * between 1 and TITLE_PAGE_COUNT. Scrolling stops and the title is laid out again.
   */
  private void moveSlot(boolean backwards)
  {
    if (backwards)
    {
      do
      {
        achievCurrent--;
        scrollOffset = 0;
        if (achievCurrent < 0)
        {
          // Going back from slot 0 wraps to slot 29, the last of 30.
          achievCurrent = 29;
        }
      } while (GameEngine.ACHIEVEMENTS_NAMES[achievCurrent] < 0);
      achievNumber--;
      if (achievNumber < 1)
      {
        achievNumber = TITLE_PAGE_COUNT;
      }
      scrollMode = 0;
      layoutTitle();
      return;
    }
    do
    {
      achievCurrent++;
      scrollOffset = 0;
      achievCurrent %= 30;
    } while (GameEngine.ACHIEVEMENTS_NAMES[achievCurrent] < 0);
    // Page number runs 1..TITLE_PAGE_COUNT and wraps: 30 goes to 1.
    achievNumber = achievNumber % TITLE_PAGE_COUNT + 1;
    scrollMode = 0;
    layoutTitle();
  }


  /**
   * Handles a key press, release or soft key; while an event is pending nothing is handled until
   * logicUpdate returns it. In the category view keys go to categoryKeyDown; otherwise grids move
   * focus and change switch values, lists scroll, and the achievements page turns, with the
   * outcome stored in eventResult.
   */
  public final void keyEventOccurred(int code, int event)
  {
    if (!hasEvent && focusedSubMenu() != null)
    {
      if (event == KEY_EVENT_DOWN)
      {
        // Category view: the key's game action drives categoryKeyDown, the primary soft key acts
        // as SELECT and any other soft key is reported as it is; key releases do nothing here.
        categoryKeyDown(Toolkit.getToolkitGameAction(code));
      }
      else if (event == KEY_EVENT_SOFTKEY && code == softKeyCodes[0])
      {
        categoryKeyDown(KEY_SELECT);
      }
      else if (event == KEY_EVENT_SOFTKEY)
      {
        hasEvent = true;
        eventResult[0] = EVT_SOFT_KEY;
        eventResult[1] = code;
      }
      return;
    }
    int result = NO_RESULT;
    if (!hasEvent)
    {
      switch (event)
      {
        case KEY_EVENT_DOWN:

          int key = Toolkit.getToolkitGameAction(code);
          // LEFT and RIGHT change a focused, enabled switch value with wrap-around: three values
          // at 0 going left give (-1 + 3) % 3 = 2. Only an actual change is reported as a
          // selection.
          if (layoutMode == LAYOUT_GRID && focusedIndex != -1)
          {
            if (itemTypes[focusedIndex] == 4 || itemTypes[focusedIndex] == 5)
            {
              if (itemStates[focusedIndex] != STATE_DISABLED)
              {
                int previous = selectedValueIndexes[focusedIndex];
                if (key == KEY_LEFT)
                {
                  selectedValueIndexes[focusedIndex]--;
                }
                else if (key == KEY_RIGHT)
                {
                  selectedValueIndexes[focusedIndex]++;
                }
                selectedValueIndexes[focusedIndex] =
                        (selectedValueIndexes[focusedIndex] + valueCounts[focusedIndex]) %
                        valueCounts[focusedIndex];
                if (selectedValueIndexes[focusedIndex] != previous)
                {
                  result = EVT_SELECT_ITEM;
                }
              }
            }
          }


          // Arrow feedback only; the page itself turns in the LEFT and RIGHT branches below.
          if (screenId == MenuIDs.STATE_MENU_ACHIEVEMENTS)
          {
            if (key == KEY_LEFT)
            {
              smScrollLeftAnimations.setAnimation(1, 1, true);
            }
            if (key == KEY_RIGHT)
            {
              smScrollRightAnimations.setAnimation(1, 1, true);
            }
          }

          if (key == KEY_SELECT)
          {
            // In a grid SELECT reports a type 0 item or steps a switch to its next value; in other
            // layouts it is reported as the primary soft key.
            if (layoutMode == LAYOUT_GRID)
            {
              if (focusedIndex != -1)
              {
                if (itemStates[focusedIndex] != STATE_DISABLED)
                {
                  if (itemTypes[focusedIndex] == 0)
                  {
                    result = EVT_SELECT_ITEM;
                  }
                  else if (itemTypes[focusedIndex] == 5 ||
                          itemTypes[focusedIndex] == 4)
                  {
                    selectedValueIndexes[focusedIndex] =
                            (selectedValueIndexes[focusedIndex] + 1) % valueCounts[focusedIndex];
                    result = EVT_SELECT_ITEM;
                  }
                }
              }
            }
            else
            {
              result = EVT_SOFT_KEY;
              code = softKeyCodes[0];
            }
          }
          else if (key == KEY_UP)
          {
            // Grid focus moves to the previous or next focusable slot, wrapping at either end, and
            // the arrow plays animation 1 as feedback; lists start continuous scrolling in
            // logicUpdate instead.
            if (layoutMode == LAYOUT_GRID)
            {
              int i = previousFocusable(focusedIndex);
              if (i != -1)
              {
                setSelectedItem(i);
                smScrollUpAnimations.setAnimation(1, 1, true);
                resetSoftKeys();
              }
            }
            else if (layoutMode == LAYOUT_LIST)
            {
              scrollMode = SCROLL_UP;
              scrollStage = SCROLL_STAGE_MIN;
            }
          }
          else if (key == KEY_DOWN)
          {
            if (layoutMode == LAYOUT_GRID)
            {
              int i = nextFocusable(focusedIndex);
              if (i != -1)
              {
                setSelectedItem(i);
                smScrollDownAnimations.setAnimation(1, 1, true);
                resetSoftKeys();
              }
            }
            else if (layoutMode == LAYOUT_LIST)
            {
              scrollMode = SCROLL_DOWN;
              scrollStage = SCROLL_STAGE_MIN;
            }
          }
          else if (key == KEY_LEFT)
          {
            if (screenId == MenuIDs.STATE_MENU_ACHIEVEMENTS)
            {
              moveSlot(true);
            }
          }
          else if (key == KEY_RIGHT)
          {
            if (screenId == MenuIDs.STATE_MENU_ACHIEVEMENTS)
            {
              moveSlot(false);
            }
          }
          break;
        case KEY_EVENT_UP:
          // Key-up ends scrolling at once if a tick already happened; if not, it leaves scrolling
          // running for exactly one more tick in logicUpdate.
          if (scrollStage == 1)
          {
            scrollMode = 0;
          }
          else
          {
            scrollStage = SCROLL_STAGE_MAX;
          }
          break;
        case KEY_EVENT_SOFTKEY:
          // In a grid the secondary soft key is always reported, while the primary acts on the
          // focused item only when it is enabled, stepping a switch like SELECT; other layouts
          // report any soft key.
          if (layoutMode == LAYOUT_GRID)
          {
            if (code == softKeyCodes[1])
            {
              result = EVT_SOFT_KEY;
            }
            if (focusedIndex != -1)
            {
              if (itemStates[focusedIndex] != STATE_DISABLED)
              {
                if (code == softKeyCodes[0])
                {
                  if (itemTypes[focusedIndex] == 4 || itemTypes[focusedIndex] == 5)
                  {
                    selectedValueIndexes[focusedIndex] =
                            (selectedValueIndexes[focusedIndex] + 1) % valueCounts[focusedIndex];
                  }
                  result = EVT_SELECT_ITEM;
                }
              }
            }
          }
          else
          {
            result = EVT_SOFT_KEY;
          }
          break;
        default:
          break;
      }
    }
    // One result is kept until logicUpdate returns it; while hasEvent is set, new key events are
    // ignored by the check above.
    if (result != NO_RESULT)
    {
      hasEvent = true;
      eventResult[0] = result;
      // Selections report the focused slot's id from itemIds; soft keys report their code and
      // clear GameEngine.mShowPopup.
      if (result == EVT_SELECT_ITEM)
      {
        eventResult[1] = itemIds[focusedIndex];
        return;
      }
      if (result == EVT_SOFT_KEY)
      {
        GameEngine.mShowPopup = false;
      }
      eventResult[1] = code;
    }
  }


  /**
   * Keys of the category view: LEFT and RIGHT change the category, UP and DOWN move in its
   * sub-menu, and SELECT reports the id of the sub-menu's focused item.
   */
  private void categoryKeyDown(int key)
  {
    MenuObject sub = focusedSubMenu();
    if (key == KEY_LEFT || key == KEY_RIGHT)
    {
      // Changing category wraps through the type 7 slots; setSelectedItem makes the new one
      // focused, so focusedSubMenu now returns its sub-menu, and resetSoftKeys registers keys for
      // it.
      int i = key == KEY_LEFT ? previousFocusable(focusedIndex) : nextFocusable(focusedIndex);
      if (i != -1)
      {
        setSelectedItem(i);
        resetSoftKeys();
        (key == KEY_LEFT ? smScrollLeftAnimations : smScrollRightAnimations).setAnimation(1, 1, true);
      }
    }
    else if (key == KEY_UP || key == KEY_DOWN)
    {
      int i = key == KEY_UP ? sub.previousFocusable(sub.focusedIndex) : sub.nextFocusable(sub.focusedIndex);
      if (i != -1)
      {
        sub.setSelectedItem(i);
      }
    }
    else if (key == KEY_SELECT && sub.focusedIndex != -1)
    {
      // The event carries the sub-menu item's id; getSubMenuItemSelection gives that item's index.
      hasEvent = true;
      eventResult[0] = EVT_SELECT_ITEM;
      eventResult[1] = sub.itemIds[sub.focusedIndex];
    }
  }


  /**
   * A tap on a grid item selects it (a switch item changes its value). In the category view the
   * left or right half of the category row picks the category and a tap on a mini-game selects
   * it; on the achievements screen the outer thirds turn the page.
   */
  public final void pointerEventOccurred(int x, int y, int type)
  {
    // Only presses are handled, and none while an event is pending.
    if (type != KEY_EVENT_DOWN || hasEvent)
    {
      return;
    }
    MenuObject sub = focusedSubMenu();
    if (sub != null)
    {
      // The category row lies just under the header, measured from anchorY, so taps match only
      // when doDrawCategory draws at the anchor.
      int rowY = anchorY + headerHeight;
      if (y >= rowY && y < rowY + categoryRowHeight())
      {
        categoryKeyDown(x < Toolkit.getScreenWidth() >> 1 ? KEY_LEFT : KEY_RIGHT);
      }
      else if (sub.itemAt(y) != -1)
      {
        sub.setSelectedItem(sub.itemAt(y));
        categoryKeyDown(KEY_SELECT);
      }
    }
    else if (screenId == MenuIDs.STATE_MENU_ACHIEVEMENTS)
    {
      // Taps in the middle third of the achievements page do nothing.
      if (x < Toolkit.getScreenWidth() / 3)
      {
        keyEventOccurred(KEY_LEFT, KEY_EVENT_DOWN);
      }
      else if (x > (Toolkit.getScreenWidth() * 2) / 3)
      {
        keyEventOccurred(KEY_RIGHT, KEY_EVENT_DOWN);
      }
    }
    else if (layoutMode == LAYOUT_GRID && itemAt(y) != -1)
    {
      // A tap focuses the item first, then passes KEY_SELECT as a key press to keyEventOccurred.
      setSelectedItem(itemAt(y));
      resetSoftKeys();
      keyEventOccurred(KEY_SELECT, KEY_EVENT_DOWN);
    }
  }


  /**
   * Returns the focusable grid item drawn at screen row y by the last paint, or -1.
   */
  private int itemAt(int y)
  {
    // The first slot in index order whose drawn row contains y wins; slots not drawn hold
    // itemScreenY -1.
    for (int i = 0; i < mMaxItemCount; i++)
    {
      if (itemScreenY[i] != -1 && y >= itemScreenY[i] && y < itemScreenY[i] + itemBounds[(i * 4) + 3]
              && isFocusable(i))
      {
        return i;
      }
    }
    return -1;
  }
  /**
   * Screen y of each grid item at the last paint, or -1 when it was not drawn.
   */
  private int[] itemScreenY;
  /**
   * Per-slot sub-menus of the category view, created by setSubMenuItem; setScreen drops them.
   */
  private MenuObject[] subMenus;


  public final void setSubMenuItem(int index, MenuObject aSubMenu)
  {
    // Type 7 items take focus; each stands for one category and its sub-menu.
    if (subMenus == null)
    {
      subMenus = new MenuObject[mMaxItemCount];
    }
    // The category slot has no text and id -1; selections report ids from its sub-menu instead.
    setItem(index, 7, null, null, -1);
    subMenus[index] = aSubMenu;
  }


  /**
   * Sub-menu of the focused category, or null outside the category layout, before any sub-menu is
   * set, or when nothing has focus.
   */
  private MenuObject focusedSubMenu()
  {
    if (layoutMode != LAYOUT_CATEGORY || subMenus == null || focusedIndex == -1)
    {
      return null;
    }
    return subMenus[focusedIndex];
  }


  /**
   * Index of the focused item in the current category's sub-menu; a focused sub-menu is required.
   */
  public final int getSubMenuItemSelection()
  {
    return focusedSubMenu().focusedIndex;
  }


  /**
   * Taller of the left arrow and the caption font, plus 8: a 16 pixel arrow and 12 pixel font give
   * 24. layout subtracts this from each sub-menu's height.
   */
  private int categoryRowHeight()
  {
    return Math.max(smScrollLeftAnimations.getHeight(), captionFontHeight) + 8;
  }


  /**
   * Draws the category view: this menu's background and title bar, the row with the focused
   * category's name (text 62 + category) between the left and right arrows, and the category's
   * sub-menu under it.
   */
  public final void doDrawCategory(Graphics g, int x, int y)
  {
    // doDraw paints this menu first, so the row and sub-menu appear over its background and
    // header.
    doDraw(g, x, y);
    int rowY = y + headerHeight;
    int rowHeight = categoryRowHeight();
    int width = Toolkit.getScreenWidth();
    g.setClip(0, 0, width, Toolkit.getScreenHeight());
    smScrollLeftAnimations.draw(g, x + (smScrollArrowLeftSpace >> 1) + 4, rowY + (rowHeight >> 1));
    smScrollRightAnimations.draw(g, x + width - (smScrollArrowRightSpace >> 1) - 4,
            rowY + (rowHeight >> 1));
    MenuObject sub = focusedSubMenu();
    if (sub != null)
    {
      g.setColor(0);
      // Category names are texts 62, 63 and on, one per category slot, centred in the row.
      captionFont.drawString(g, Toolkit.getText(62 + focusedIndex), x + (width >> 1),
              rowY + ((rowHeight - captionFontHeight) >> 1), Graphics.TOP | Graphics.HCENTER);
      // The sub-menu is drawn in screen coordinates right under the row, so its itemScreenY values
      // serve the tap test in pointerEventOccurred.
      sub.doDraw(g, x, rowY + rowHeight);
    }
  }


  /**
   * Focused slot, or -1 when nothing can take focus.
   */
  public final int getSelectedItem()
  {
    return focusedIndex;
  }


  public final int getStyle()
  {
    return menuType;
  }


  public final int getWidth()
  {
    return menuWidth;
  }


  public final void setSliderItem(int index, String aText, Image[] someImages, int range, int max,
          int step)
  {
    // Sliders are hidden in this build: the slot keeps its label as a text item.
    setItem(index, 1, aText, someImages, -1);
  }


  /**
   * The sprite is stored after setSliderItem, since setItem's destroyItem would clear a sprite
   * stored earlier for a slot in use.
   */
  public final void setSliderItemDvc(int index, String aText, SpriteObject anImage, int range, int max,
          int step)
  {
    setSliderItem(index, aText, null, range, max, step);
    itemSprites[index] = anImage;
  }


  public final void setInputItem(int index, int style, String unused, String aText, Image[] someImages,
          int dummy, int maxLength)
  {
    // Text input is not used in this build: the slot shows the text as a text item.
    setItem(index, 1, aText, someImages, -1);
  }


  /**
   * The sprite is stored after the call for the same reason as in setSliderItemDvc.
   */
  public final void setInputItemDvc(int index, int style, String unused, String aText,
          SpriteObject anImage, int dummy, int maxLength)
  {
    setInputItem(index, style, unused, aText, null, dummy, maxLength);
    itemSprites[index] = anImage;
  }
  /**
   * Focused slot, -1 when none; key handling and paint code index the item arrays with it, so when
   * not -1 it has to be a valid slot.
   */
  public int focusedIndex;
  private int[] itemStates;
  private int[] itemIds;
  private int itemsPerPage;
  private int itemHeight;
  /**
   * Marquee state of the focused item's text, restarted when focus changes.
   */
  private int selectedMarqueeOffset;
  private int selectedMarqueeDirection;
  private int selectedMarqueeTimer;
  /**
   * Column widths of a switch item's value label and value image, from layoutItemSizes, used by
   * paintValueSlot.
   */
  private int[] valueTextWidths;
  private int[] valueSpriteWidths;
  /**
   * Current value and number of values of each switch item, allocated on the first setSwitchItem.
   */
  private int[] selectedValueIndexes;
  private int[] valueCounts;
  private String[][] valueLabels;
  private Image[][] valueImages;
  private SpriteObject[] valueSprites;


  /**
   * Focuses the first focusable slot at or after aIndex, wrapping: with slot 2 plain text and slot
   * 3 focusable, 2 gives 3; with nothing focusable focus becomes -1 and nothing else changes. The
   * marquee restarts and the content scrolls to keep the row near the middle.
   */
  public final void setSelectedItem(int aIndex)
  {
    focusedIndex = aIndex - 1;
    focusedIndex = nextFocusable(focusedIndex);
    if (focusedIndex == -1)
    {
      return;
    }
    selectedMarqueeTimer = 0;
    selectedMarqueeOffset = 0;
    selectedMarqueeDirection = 0;
    if (contentHeight <= viewportHeight)
    {
      scrollOffset = 0;
    }
    else
    {
      // Scroll works in whole rows. With item height 40, 5 items per page, 10 rows and the item on
      // row 6, both bounds give 6 - 2 = 4, so scrollOffset becomes 160 and the item sits on the
      // middle row; the clamps keep the page within rows 0 to 5. With an even page size the top
      // row stays while the item is on one of the two middle rows.
      int scrollRow = scrollOffset / itemHeight;
      int rowCount = contentHeight / itemHeight;
      int itemRow = itemBounds[(aIndex * 4) + 1] / itemHeight;
      int topRow = Math.max(scrollRow, (itemRow - (itemsPerPage >> 1)));
      topRow = Math.min(topRow, (itemRow - ((itemsPerPage - 1) >> 1)));
      topRow = Math.max(topRow, 0);
      topRow = Math.min(topRow, rowCount - itemsPerPage);
      scrollOffset = topRow * itemHeight;
    }
    selectedMarqueeDirection = 0;
    selectedMarqueeOffset = 0;
  }


  /**
   * The index is stored as given; paintValueSlot draws nothing from any list it lies beyond.
   */
  public final void setItemIntValue(int aIndex, int aSelection)
  {
    selectedValueIndexes[aIndex] = aSelection;
  }


  public final int getItemIntValue(int aIndex)
  {
    return selectedValueIndexes[aIndex];
  }


  /**
   * Fills a rectangle. Distinct colours give a vertical gradient in bands of aStepHeight pixels,
   * each band coloured for its top row over aHeight - 1; two equal white colours give a plain
   * fill; any other equal pair paints a fixed three-tone fill with two bands at the bottom of the
   * screen.
   */
  private static void fillGradient(Graphics g, int aX, int aY, int aWidth, int aHeight,
          int startColor, int endColor, int aStepHeight)
  {
    if (startColor != endColor)
    {
      int startR = (startColor & 0xff0000) >> 16;
      int startG = (startColor & 0xff00) >> 8;
      int startB = (startColor & 0xff);
      int endR = (endColor & 0xff0000) >> 16;
      int endG = (endColor & 0xff00) >> 8;
      int endB = (endColor & 0xff);
      endR -= startR;
      endG -= startG;
      endB -= startB;
      // Height 5, step 2, red 0 to 100: bands at rows 0, 2 and 4 get red 0, 50 and 100, and the
      // last band is cut to 1 pixel.
      for (int i = 0; i < aHeight;)
      {
        if (i + aStepHeight > aHeight)
        {
          aStepHeight = aHeight - i;
        }
        int red = startR + ((i * endR) / (aHeight - 1));
        int green = startG + ((i * endG) / (aHeight - 1));
        int blue = startB + ((i * endB) / (aHeight - 1));
        g.setColor(red, green, blue);
        g.fillRect(aX, aY + i, aWidth, aStepHeight);
        i += aStepHeight;
      }
      return;
    }
    if (startColor == COLOR_WHITE)
    {
      g.setColor(startColor);
      g.fillRect(aX, aY, aWidth, aHeight);
      return;
    }
    g.setColor(4549799);
    g.fillRect(aX, aY, aWidth, aHeight);
    // The bands are sized from the soft key bar: a 20 pixel bar gives a 30 pixel band at the
    // bottom of the screen whose lower 15 pixels take a third colour. They are placed by screen
    // height, not by aY and aHeight.
    int lightStripeHeight = Toolkit.getSoftKeyAreaHeight();
    int highlightHeight = lightStripeHeight + (lightStripeHeight >> 1);
    g.setColor(5603784);
    g.fillRect(aX, Toolkit.getScreenHeight() - highlightHeight, aWidth, highlightHeight);
    g.setColor(6854884);
    g.fillRect(aX, Toolkit.getScreenHeight() - (highlightHeight >> 1), aWidth, highlightHeight >> 1);
  }


  /**
   * Splits aMessage into lines no wider than aMaxWidth in aWrapFont, less its extra spacing, with
   * no indent.
   */
  public static String[] splitString(String aMessage, ImageFont aWrapFont, int aMaxWidth)
  {
    wrapMeasureFont = aWrapFont;
    return wrapTextToWidth(aMessage, aMaxWidth, 0, 0, true);
  }
  /**
   * Four ints per slot: x, y, width and height in content coordinates; layoutItemSizes fills width
   * and height, layoutItems x and y.
   */
  private int[] itemBounds;
  private int[] itemTypes;
  private int[] itemLineCounts;
  private int[] itemTextWidths;
  private int[] itemIconWidths;
  private Image[][] itemImages;
  private SpriteObject[] itemSprites;
  private String[] itemTexts;
  private String[][] itemLines;
  private int alignFlags;
  /**
   * Up arrow position and down arrow y relative to the draw origin, computed in the second layout
   * pass.
   */
  private int upIndicatorX;
  private int upIndicatorY;
  /**
   * Height of the item stack: the bottom of the last slot, or of the shown slot on the
   * achievements page.
   */
  private int contentHeight;
  /**
   * Extent of the grid items drawn by the last paint, used to place the grid's arrows.
   */
  public int visibleTop;
  public int visibleBottom;
  private int colorIndex = 0;
  /**
   * Background colours of grid items, picked by slot index modulo the table length.
   */
  private int[] highlightColors =
  {
    0xFFA500,
    0xC53944,
    0xA9C539,
    0xC55C39,
    0x00ADEF,
    0x9E96E3,
    0xA57C52
  };


  /**
   * Splits text into lines. Segments end at the two-character sequence backslash n, not at a
   * newline. Within a segment characters are added until the width is passed; the line then breaks
   * at the last space, which is dropped, else after the last '.' or '/', else before the character
   * that overflowed. The first aIndentLineCount lines get aIndentWidth less room, and an empty
   * message gives one empty line.
   */
  private static String[] wrapTextToWidth(String aMessage, int aMaxWidth, int aIndentWidth,
          int aIndentLineCount, boolean aNeedMeasure)
  {
    char[] breakCharacters =
    {
      '.',
      '/'
    };
    ImageFont measureFont = wrapMeasureFont;
    if (aNeedMeasure)
    {
      // Measuring runs use wrapMeasureFont and subtract its extra spacing once; other runs use
      // wrapFont.
      aMaxWidth -= measureFont.getExtraSpacing();
    }
    int lineStart = 0;
    int lineEnd = 0;
    int length = aMessage.length();
    Vector lines = new Vector();
    int lineCount = 0;
    if (aMessage.length() == 0)
    {
      lines.addElement(aMessage);
    }
    while (lineEnd < length)
    {
      lineEnd = aMessage.indexOf("\\n", lineStart);
      if (lineEnd == -1)
      {
        lineEnd = length;
      }
      boolean stop = false;
      while (!stop)
      {
        int offset = lineStart;
        int totalWidth = 0;
        int wrapIndex = -1;
        int maxWidth = aMaxWidth;
        // the first lines leave room for the item icon
        if (lineCount < aIndentLineCount)
        {
          maxWidth -= aIndentWidth;
        }
        // With width 50 and 10 pixel glyphs, "ab cd ef" scans "ab cd " to 60 pixels; the last
        // space gives the line "ab cd" and the next line starts at "ef".
        while (totalWidth <= maxWidth && offset < lineEnd)
        {
          char character = aMessage.charAt(offset);
          if (aNeedMeasure)
          {
            totalWidth += measureFont.charWidth(character);
          }
          else
          {
            totalWidth += wrapFont.charWidth(character);
          }
          ++offset;
          if (character == '\u0020')
          {
            wrapIndex = offset;
          }
        }
        if (offset == lineEnd && totalWidth <= maxWidth)
        {
          stop = true;
        }
        else if (wrapIndex != -1)
        {
          offset = wrapIndex - 1;
        }
        else
        {
          --offset;
          boolean found = false;
          for (int i = offset; i > lineStart && !found; --i)
          {
            char character = aMessage.charAt(i);
            for (int j = breakCharacters.length; --j >= 0 && !found;)
            {
              if (character == breakCharacters[j])
              {
                offset = i + 1;
                found = true;
              }
            }
          }
        }
        lines.addElement(aMessage.substring(lineStart, offset));
        ++lineCount;
        // A finished segment skips the two-character break marker; a space break skips the space.
        if (stop && offset < length)
        {
          offset += 2;
        }
        else if (wrapIndex != -1)
        {
          ++offset;
        }
        lineStart = offset;
      }
    }
    String[] retArray = new String[lines.size()];
    for (int i = 0; i < retArray.length; i++)
    {
      retArray[i] = (String) lines.elementAt(i);
    }
    // The font just used is cleared, so every call needs its font set again.
    if (aNeedMeasure)
    {
      wrapMeasureFont = null;
    }
    else
    {
      wrapFont = null;
    }
    return retArray;
  }
  private static final int SCROLLING_INDICATOR_PADDING = 2;


  /**
   * Sets the screen id behind many special cases in layout and paint. The achievements page starts
   * with both side arrows on animation 1 and its title laid out; on screens other than the main
   * menu randomSprite switches to a random animation unlike the current one.
   */
  public final void setScreenId(int screenId)
  {
    this.screenId = screenId;
    if (screenId == MenuIDs.STATE_MENU_ACHIEVEMENTS)
    {
      smScrollLeftAnimations.setAnimation(1, 1, false);
      smScrollRightAnimations.setAnimation(1, 1, false);
      layoutTitle();
    }
    if (randomSprite == null ||
            (this.screenId == MenuIDs.STATE_MAIN_MENU))
    {
    }
    else
    {
      int oldState = randomSprite.getCurrentAnimationIndex();
      // MiniGame.rnd(4) is drawn again until it differs from the current animation.
      for (;;)
      {
        int newState = MiniGame.rnd(4);
        if (oldState != newState)
        {
          randomSprite.setAnimation(newState, -1, true);
          break;
        }
      }
    }
  }
  /**
   * Gap after icons, caption text and value columns.
   */
  private static final int WIDGET_PADDING = 6;
  /**
   * SELECTED_MARQUEE_HOLD extends the marquee range by 25 steps past each end; drawing clamps the
   * offset, so at 40 ms per step text holds still for about a second at each end.
   */
  private static final int SELECTED_MARQUEE_HOLD = 25;
  private static final int SELECTED_MARQUEE_SCROLL_MS = 40;


  /**
   * Measures the header: height from the taller of caption font and icon plus 8, caption width
   * capped to the space beside the icon, and a centring offset when captionFlags asks for one.
   * Width 240, no icon and text 100 give captionTextWidth 106 and offset (240 - 106) / 2 = 67.
   */
  private void layoutCaption(boolean measureOnly)
  {
    if (!hasHeader)
    {
      headerHeight = 0;
    }
    else
    {
      int textWidth = 0;
      int textHeight = 0;
      if (headerImage != null)
      {
        textWidth = headerImage.getWidth() + WIDGET_PADDING;
        textHeight = headerImage.getHeight();
      }
      if (headerSprite != null)
      {
        textWidth = headerSprite.getWidth() + WIDGET_PADDING;
        textHeight = headerSprite.getHeight();
      }
      headerIconWidth = textWidth;
      headerHeight = Math.max(captionFontHeight, textHeight) + 8;
      int labelX = textWidth;
      int avail = availableWidth;
      if (captionText != null)
      {
        captionLines = new String[]
        {
          captionText
        };
      }
      boolean hasCaption = false;
      textWidth = 0;
      if (captionLines != null)
      {
        for (int i = 0; i < captionLines.length; ++i)
        {
          String line = captionLines[i];
          textWidth = Math.max(textWidth, captionFont.stringWidth(line));
        }
        hasCaption = true;
        // After a real layout the text is dropped and only captionLines is kept, so later layouts
        // reuse it.
        if (!measureOnly)
        {
          captionText = null;
        }
      }
      if (hasCaption)
      {
        captionTextWidth = Math.min(textWidth, avail - labelX - 6) + WIDGET_PADDING;
        labelX += captionTextWidth;
      }
      else
      {
        captionTextWidth = 0;
      }
      headerLabelOffset = 0;
      if ((captionFlags & ALIGN_CENTER) != 0)
      {
        headerLabelOffset = (avail - labelX) >> 1;
      }
    }
  }


  /**
   * Lays out the item area: computes contentTop and two candidate viewport heights, measures the
   * items, stacks them and finds contentHeight. A first pass uses the whole area; a second pass,
   * taken when content overflows or when relayout is allowed and the smaller area still holds
   * three rows, reserves room for the scroll arrows and places them.
   */
  private void layoutItems(boolean measureOnly)
  {
    int headerTop;
    if (hasHeader)
    {
      headerTop = headerHeight;
      if (captionAboveItems)
      {
        headerTop += verticalMargin;
      }
    }
    else
    {
      headerTop = verticalMargin;
    }
    contentTop = headerTop;
    int viewportBottom = captionClipY + screenHeight - softKeyRowHeight;
    int menuBottom = anchorY + menuHeight;
    // viewportHeight1 is the room from contentTop to the menu bottom less the margin, capped by
    // the screen above the soft key row; viewportHeight2 also removes the up and down arrow
    // heights.
    int viewportHeight1 = Math.min(menuBottom - contentTop - verticalMargin, viewportBottom - contentTop);
    int viewportHeight2 = Math.min(menuBottom - verticalMargin - scrollDownIndicatorHeight,
            viewportBottom) - contentTop - scrollUpIndicatorHeight;

    int itemWidth = 0;
    int iconHeight = 0;
    // Grid items share one icon column and height: the widest and tallest of all item images,
    // sprite animations and switch value images, plus padding.
    if (layoutMode == LAYOUT_GRID)
    {
      for (int i = 0; i < mMaxItemCount; i++)
      {
        Image[] images = itemImages[i];
        if (images != null)
        {
          for (int j = 0; j < images.length; j++)
          {
            if (images[j] != null)
            {
              itemWidth = Math.max(itemWidth, images[j].getWidth() + WIDGET_PADDING);
              iconHeight = Math.max(iconHeight, images[j].getHeight() + 8);
            }
          }
        }
        SpriteObject img = itemSprites[i];
        if (img != null)
        {
          for (int j = 0; j < img.getAnimationCount(); j++)
          {
            img.setAnimation(j, -1, true);
            itemWidth = Math.max(itemWidth, img.getWidth() + 6);
            iconHeight = Math.max(iconHeight, img.getHeight() + 8);
          }
        }
        if (itemTypes[i] == 5)
        {
          images = valueImages[i];
          if (images != null)
          {
            for (int j = 0; j < images.length; j++)
            {
              if (images[j] != null)
              {
                iconHeight = Math.max(iconHeight, images[j].getHeight() + 8);
              }
            }
          }
          img = valueSprites[i];
          if (img != null)
          {
            for (int j = 0; j < img.getAnimationCount(); j++)
            {
              img.setAnimation(j, -1, true);
              iconHeight = Math.max(iconHeight, img.getHeight() + 8);
            }
          }
        }
      }
    }
    if (layoutMode == LAYOUT_GRID)
    {
      // Grid rows are as tall as the tallest icon or the item font plus 8.
      itemHeight = Math.max(iconHeight, itemFontHeight + 8);
    }
    layoutItemSizes(itemWidth, iconHeight, measureOnly);
    for (int i = 0; i < mMaxItemCount; i++)
    {
      // Only centred menus set x here, as (contentWidth - width) / 2.
      if ((alignFlags & ALIGN_CENTER) != 0)
      {
        itemBounds[(i * 4) + 0] =
                contentWidth - itemBounds[(i * 4) + 2] >> 1;
      }
    }
    int pass = 0;
    do
    {
      if (pass != 0)
      {
        contentTop = headerTop;
        // Style 5 keeps the full height, its arrows being in the right column; other styles move
        // the content below the up arrow, by a full arrow height on the achievements page and in
        // grids other than the language screen, and by half of it elsewhere.
        if (menuType == 5)
        {
          viewportHeight = viewportHeight1;
        }
        else
        {
          if (screenId == MenuIDs.STATE_MENU_ACHIEVEMENTS)
          {
            contentTop += scrollUpIndicatorHeight;
          }
          else if (layoutMode == LAYOUT_GRID && screenId != MenuIDs.STATE_LANGUAGE_QUERY)
          {
            contentTop += scrollUpIndicatorHeight;
          }
          else
          {
            contentTop += scrollUpIndicatorHeight >> 1;
          }
          viewportHeight = viewportHeight2;
        }
        // The achievements page keeps 32 more pixels above the content for its title and page
        // indicator.
        if (screenId == MenuIDs.STATE_MENU_ACHIEVEMENTS)
        {
          contentTop += 32;
          viewportHeight -= 32;
        }
        if (screenId == MenuIDs.STATE_LANGUAGE_QUERY)
        {
          upIndicatorX = Toolkit.getScreenWidth() >> 1;
        }
        else
        {
          upIndicatorX = contentLeft + (menuWidth >> 1);
        }
        upIndicatorY = ((contentTop - scrollUpIndicatorHeight) + (scrollUpIndicatorHeight >> 1));
        downIndicatorY = ((contentTop + viewportHeight) + (scrollDownIndicatorHeight >> 1));
      }
      else
      {
        viewportHeight = viewportHeight1;
      }
      // Lists keep 4 pixels above and below, and a real layout trims the viewport to whole lines
      // and centres the rest: 100 pixels with a 14 pixel font leave 2, so contentTop moves 1 and
      // the viewport becomes 98.
      if (layoutMode == LAYOUT_LIST)
      {
        contentTop += LIST_PADDING;
        viewportHeight -= DOUBLE_LIST_PADDING;
        upIndicatorX -= contentLeft;
        if (!measureOnly)
        {
          int step = listFontHeight;
          int leftover = viewportHeight % step;
          contentTop += (leftover >> 1);
          viewportHeight = (viewportHeight / step) * step;
        }
      }
      int offsetY = 0;
      // Slots are stacked; in lists each running total rounds up to a whole line. With font 14 and
      // heights 14 and 20 the slots start at 0 and 14, and a third would start at 42.
      for (int i = 0; i < mMaxItemCount; i++)
      {
        itemBounds[(i * 4) + 1] = offsetY;
        offsetY += itemBounds[(i * 4) + 3];
        if (layoutMode == LAYOUT_LIST && offsetY != 0)
        {
          offsetY = ((offsetY - 1) / listFontHeight + 1) * listFontHeight;
        }
      }
      // With slots, contentHeight is the last slot's bottom, or on the achievements page the first
      // slot's top plus the shown slot's height; with none it keeps its earlier value.
      if (mMaxItemCount > 0)
      {
        if (screenId == MenuIDs.STATE_MENU_ACHIEVEMENTS && slotOffset + achievCurrent < mMaxItemCount)
        {
          contentHeight = itemBounds[1] + itemBounds[(((slotOffset + achievCurrent) * 4)) + 3];
        }
        else
        {
          contentHeight = itemBounds[((mMaxItemCount - 1) << 2) + 1] +
                  itemBounds[((mMaxItemCount - 1) << 2) + 3];
        }
      }
      // The second pass always ends the loop; the first leads to a second when content overflows
      // or, in a real layout with allowRelayout, when the arrow-reduced height still holds three
      // rows.
      if (pass != 0)
      {
        pass = 0;
      }
      else if (contentHeight > viewportHeight)
      {
        pass = 1;
      }
      else if (measureOnly)
      {
      }
      else if (allowRelayout)
      {
        if (layoutMode == LAYOUT_GRID && viewportHeight2 / itemHeight >= 3)
        {
          pass = 1;
        }
        else if (layoutMode == LAYOUT_LIST &&
                viewportHeight2
                / listFontHeight >= 3)
        {
          pass = 1;
        }
      }
    } while (pass != 0);
  }



  /**
   * Computes each slot's width and height into itemBounds and fills itemIconWidths,
   * itemTextWidths, the switch column widths and, for lists, the wrapped lines and indent line
   * counts. Grid slots use the shared icon size passed in; list slots use their own icon.
   */
  private void layoutItemSizes(int itemWidth, int itemHeight, boolean measureOnly)
  {
    for (int i = 0; i < mMaxItemCount; i++)
    {
      int imageMaxWidth = 0;
      int iconHeight = 0;
      if (layoutMode == LAYOUT_GRID)
      {
        imageMaxWidth = itemWidth;
        iconHeight = itemHeight;
      }
      else
      {
        if (itemImages[i] != null)
        {
          imageMaxWidth = itemImages[i][0].getWidth() + WIDGET_PADDING;
          iconHeight = itemImages[i][0].getHeight();
        }
        if (itemSprites[i] != null)
        {
          imageMaxWidth = itemSprites[i].getWidth() + WIDGET_PADDING;
          iconHeight = itemSprites[i].getHeight();
        }
      }
      itemIconWidths[i] = imageMaxWidth;
      int w = 0;
      int h = iconHeight;
      // A switch is as wide as its widest value image or sprite plus its widest label, each with
      // padding.
      if (itemTypes[i] == 5)
      {
        int imageWidth = 0;
        Image[] images = valueImages[i];
        if (images != null)
        {
          for (int j = 0; j < images.length; j++)
          {
            if (images[j] != null)
            {
              imageWidth = Math.max(imageWidth, images[j].getWidth() + WIDGET_PADDING);
            }
          }
        }
        SpriteObject valueSprite = valueSprites[i];
        if (valueSprite != null)
        {
          for (int j = 0; j < valueSprite.getAnimationCount(); j++)
          {
            valueSprite.setAnimation(j, -1, true);
            imageWidth = Math.max(imageWidth, valueSprite.getWidth() + WIDGET_PADDING);
          }
        }
        valueSpriteWidths[i] = imageWidth;
        int maxLineWidth = 0;
        if (valueLabels[i] != null)
        {
          for (int j = 0; j < valueLabels[i].length; j++)
          {
            String label = valueLabels[i][j];
            if (label != null)
            {
              maxLineWidth = Math.max(maxLineWidth, itemFont.stringWidth(label));
            }
          }
          maxLineWidth += WIDGET_PADDING;
        }
        valueTextWidths[i] = maxLineWidth;
        w = imageWidth + maxLineWidth;
      }
      int indentWidth = 0;
      int lineCount = 0;
      // List icons sit beside the first lines of text: a 30 pixel icon with a 14 pixel font covers
      // (30 - 1) / 14 + 1 = 3 lines, which get indentWidth less room.
      if (layoutMode == LAYOUT_LIST)
      {
        if (itemImages[i] != null)
        {
          indentWidth = itemImages[i][0].getWidth() + WIDGET_PADDING;
          int imgH = itemImages[i][0].getHeight();
          lineCount = (imgH - 1) / listFontHeight + 1;
        }
        if (itemSprites[i] != null)
        {
          indentWidth = itemSprites[i].getWidth() + WIDGET_PADDING;
          int imgH = itemSprites[i].getHeight();
          lineCount = (imgH - 1) / listFontHeight + 1;
        }
        itemLineCounts[i] = lineCount;
      }
      if (layoutMode == LAYOUT_GRID)
      {
        w += imageMaxWidth;
      }
      String[] lines = itemLines[i];
      String text = itemTexts[i];
      if (text != null)
      {
        if (layoutMode != LAYOUT_GRID)
        {
          // List text wraps within the content width less 6 and any switch column, and on the
          // mini-game lists also less the lock icon and 16 pixels.
          int wrapWidth = (contentWidth - 6) - w;
          if (lockedIcon != null && screenId >= MenuIDs.STATE_PERCEPTION &&
                  screenId <= MenuIDs.STATE_MEMORY)
          {
            wrapWidth -= lockedIcon.getWidth() + 16;
          }
          wrapMeasureFont = layoutMode == LAYOUT_GRID ? itemFont : listFont;
          lines = wrapTextToWidth(text, wrapWidth, indentWidth, lineCount, true);
        }
        else
        {
          lines = new String[]
          {
            text
          };
        }
      }
      if (lines != null)
      {
        int textWidth = 0;
        for (int k = 0; k < lines.length; ++k)
        {
          String line = lines[k];
          int lineWidth;
          if (layoutMode != LAYOUT_GRID)
          {
            lineWidth = listFont.stringWidth(line);
            // long names are shortened to an initial on this screen
            if (screenId == MenuIDs.STATE_HIGHSCORES_SCREEN && lineWidth > Toolkit.getScreenWidth() >> 1)
            {
              // "Xyz Abc" becomes "X. Abc"; the width kept for the line is the one measured before
              // shortening.
              String character = line.substring(0, 1);
              int spaceIndex = line.indexOf(" ");
              if (spaceIndex >= 0)
              {
                lines[k] = new StringBuffer().append(character).append(".").
                        append(line.substring(spaceIndex)).toString();
              }
            }
          }
          else
          {
            lineWidth = itemFont.stringWidth(line);
          }
          if (k < lineCount)
          {
            lineWidth += indentWidth;
          }
          textWidth = Math.max(textWidth, lineWidth);
        }
        // Text gets at most the room left after icon and values, less 6, and the stored width adds
        // the 6 back as a margin.
        int clippedWidth = Math.min(textWidth, (contentWidth - w) - 6);
        itemTextWidths[i] = clippedWidth + 6;
        w += itemTextWidths[i];
        int measuredHeight = 0;
        if (layoutMode != LAYOUT_GRID)
        {
          measuredHeight = listFontHeight * lines.length;
        }
        else
        {
          measuredHeight = itemFontHeight + 8;
        }
        h = Math.max(h, measuredHeight);
        // After a real layout only itemLines is kept, so doDraw's layouts measure the wrapped
        // lines; measuring runs keep the text so it can be wrapped again at the final width.
        if (!measureOnly)
        {
          itemTexts[i] = null;
        }
        itemLines[i] = lines;
      }
      else if (itemImages[i] == null && itemSprites[i] == null)
      {
        h = 0;
      }
      if (layoutMode == LAYOUT_LIST && lines == null)
      {
        w += imageMaxWidth;
      }
      // Switch and type 4 items take the whole content width so their value sits at the right
      // edge.
      if (!measureOnly &&
              (itemTypes[i] == 5 || itemTypes[i] == 4))
      {
        w = contentWidth;
      }
      // Every visible grid item takes the common row height.
      if (layoutMode == LAYOUT_GRID && h > 0)
      {
        h = this.itemHeight;
      }
      itemBounds[(i * 4) + 2] = w;
      itemBounds[(i * 4) + 3] = h;
    }
  }
  private static final int LIST_PADDING = 4;
  private static final int DOUBLE_LIST_PADDING = LIST_PADDING * 2;


  /**
   * Advances a slot's item and value sprites and, for the focused slot, its text marquee. The
   * marquee fields are scratch space for scrollText, so the focused slot's offset, direction and
   * timer are copied in and back out.
   */
  private void updateItemScroll(int index, int elapsedTime)
  {
    if (itemSprites[index] != null)
    {
      itemSprites[index].logicUpdate(elapsedTime);
    }
    if (valueSprites != null)
    {
      if (valueSprites[index] != null)
      {
        valueSprites[index].logicUpdate(elapsedTime);
      }
    }
    if (index == focusedIndex)
    {
      if (itemLines[index] != null)
      {
        marqueeTimer = selectedMarqueeTimer;
        String[] textLines = itemLines[index];
        if (textLines != null)
        {
          marqueeOffset = selectedMarqueeOffset;
          marqueeDirection = selectedMarqueeDirection;
          scrollText(elapsedTime, itemFont.stringWidth(textLines[0]),
                  itemTextWidths[index] - 6);
          selectedMarqueeOffset = marqueeOffset;
          selectedMarqueeDirection = marqueeDirection;
        }
        selectedMarqueeTimer = marqueeTimer;
      }
    }
  }
  private int marqueeTimer;
  private int marqueeOffset;
  private int marqueeDirection;


  /**
   * Moves marqueeOffset one pixel per SELECTED_MARQUEE_SCROLL_MS, several in a long frame, between
   * -SELECTED_MARQUEE_HOLD and the overflow plus SELECTED_MARQUEE_HOLD, reversing at each bound;
   * direction 1 counts up and 0 down. Text that fits keeps offset 0; with 30 pixels of overflow
   * the offset swings from -25 to 55.
   */
  private void scrollText(int elapsedTime, int textWidth, int visibleWidth)
  {
    if (textWidth - visibleWidth <= 0)
    {
      marqueeOffset = 0;
      return;
    }
    int maxOffset = (textWidth - visibleWidth) + SELECTED_MARQUEE_HOLD;
    marqueeTimer -= elapsedTime;
    while (marqueeTimer < 0)
    {
      if (marqueeDirection == 1)
      {
        ++marqueeOffset;
      }
      else
      {
        --marqueeOffset;
      }
      if (marqueeOffset > maxOffset)
      {
        marqueeOffset = maxOffset;
        marqueeDirection = 0;
      }
      else if (marqueeOffset < -SELECTED_MARQUEE_HOLD)
      {
        marqueeOffset = -SELECTED_MARQUEE_HOLD;
        marqueeDirection = 1;
      }
      marqueeTimer += SELECTED_MARQUEE_SCROLL_MS;
    }
  }


  /**
   * Advances the header sprite and, through the same scratch fields, the caption marquee over
   * captionTextWidth - 6 pixels.
   */
  private void updateCaptionScroll(int elapsedMs)
  {
    if (headerSprite != null)
    {
      headerSprite.logicUpdate(elapsedMs);
    }
    String[] textLines = null;
    if (captionLines != null)
    {
      textLines = captionLines;
    }
    if (textLines != null)
    {
      marqueeTimer = captionScrollTimer;
      marqueeOffset = captionScrollOffset;
      marqueeDirection = captionScrollDirection;
      scrollText(elapsedMs,
              captionFont.stringWidth(textLines[0]),
              captionTextWidth - 6);
      captionScrollOffset = marqueeOffset;
      captionScrollDirection = marqueeDirection;
      captionScrollTimer = marqueeTimer;
    }
  }


  /**
   * Registers soft keys again for the current focus: the primary only when the focused slot is not
   * disabled, the secondary always, and in the category view the sub-menu's secondary when this
   * menu has none. Lists also return to the top and the focused marquee timer restarts.
   */
  private void resetSoftKeys()
  {
    Toolkit.removeAllSoftKeys();
    int state = 0;
    if (itemStates != null && focusedIndex < itemStates.length && focusedIndex != -1)
    {
      state = itemStates[focusedIndex];
    }
    if (softKeyCodes[0] != -1 && state != STATE_DISABLED)
    {
      Toolkit.setSoftKey(softKeyCodes[0], 0);
    }
    if (softKeyCodes[1] != -1)
    {
      Toolkit.setSoftKey(softKeyCodes[1], 0);
    }
    MenuObject sub = focusedSubMenu();
    if (sub != null && softKeyCodes[1] == -1 && sub.softKeyCodes[1] != -1)
    {
      Toolkit.setSoftKey(sub.softKeyCodes[1], 0);
    }
    if (layoutMode == LAYOUT_LIST)
    {
      scrollOffset = 0;
    }
    selectedMarqueeTimer = 0;
  }


  /**
   * Searches forward from the slot after index, wrapping, and checks each slot once, so index
   * itself comes last; -1 when nothing is focusable. From 3 of 4 slots it checks 0, 1, 2 and 3,
   * and -1 as index starts at 0.
   */
  private int nextFocusable(int index)
  {
    if (mMaxItemCount == 0)
    {
      return -1;
    }
    int count = mMaxItemCount;
    for (;;)
    {
      index = (index + 1) % mMaxItemCount;
      if (count-- <= 0)
      {
        return -1;
      }
      if (isFocusable(index))
      {
        return index;
      }
    }
  }


  /**
   * Searches backward, wrapping, with -1 treated as 0 so the search starts at the last slot; from
   * 0 of 4 slots it checks 3, 2, 1 and 0.
   */
  private int previousFocusable(int index)
  {
    if (mMaxItemCount == 0)
    {
      return -1;
    }
    if (index == -1)
    {
      index = 0;
    }
    int count = mMaxItemCount;
    for (;;)
    {
      index = (index + mMaxItemCount - 1) % mMaxItemCount;
      if (count-- <= 0)
      {
        return -1;
      }
      if (isFocusable(index))
      {
        return index;
      }
    }
  }

  /**
   * Types 0, 3, 4, 5 and 7 take focus; plain text (1) and free slots do not.
   */
  private boolean isFocusable(int index)
  {
    if (itemTypes[index] != 0 &&
            itemTypes[index] != 3 &&
            itemTypes[index] != 4 &&
            itemTypes[index] != 5 && itemTypes[index] != 7)
    {
      return false;
    }
    return true;
  }

  /**
   * White fill across the screen from y for aHeight pixels, through the equal-colour case of
   * fillGradient.
   */
  private void paintRow(Graphics g, int x, int y, int aHeight)
  {
    g.setClip(0, 0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight());
    final int STRETCH = 4;
    fillGradient(g, x, y, Toolkit.getScreenWidth(), aHeight, COLOR_WHITE,
            COLOR_WHITE, STRETCH);
  }

  /**
   * Full-screen vertical gradient behind most menus; static, so it needs no menu instance.
   */
  public static void paintBackground(Graphics g)
  {
    g.setClip(0, 0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight());
    final int STRETCH = 4;
    fillGradient(g, 0, 0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight(), 9151706,
            3826335, STRETCH);
  }


  /**
   * Paints the header icon and caption through the item painters with HEADER_INDEX; the caption
   * starts half its width left of centeredX, shifted right by the icon width.
   */
  private void paintHeaderBar(Graphics g, int centeredX, int topY, int headerHeight)
  {
    int headerWidth = captionTextWidth;
    int iconWidth = headerIconWidth;
    g.setClip(0, 0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight());
    paintItemIcon(g, HEADER_INDEX, centeredX, topY, iconWidth, headerHeight);
    paintItemText(g, HEADER_INDEX, centeredX - (headerWidth >> 1) + iconWidth, topY,
            headerWidth,
            headerHeight);
  }

  /**
   * Gradient behind the speech-bubble frame, drawn only while drawBackdrop is set.
   */
  private void paintBackdrop(Graphics g)
  {
    if (drawBackdrop)
    {
      paintBackground(g);
    }
  }

  /**
   * Draws a bordered white box from borderTiles centred on centeredX: four corners, tiled top and
   * bottom edges, tiled sides and a white inside, with a footer tile and the speaker for speech
   * bubbles. Without borderTiles only the backdrop is drawn.
   */
  private void paintFrame(Graphics g, int centeredX, int y, int frameWidth, int frameHeight)
  {
    g.setClip(0, 0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight());
    paintBackdrop(g);
    // A box at or above the top edge is moved to y 2 and shortened by the same amount.
    if (y <= 0)
    {
      frameHeight -= 2 - y;
      y = 2;
    }
    if (borderTiles == null)
    {
      return;
    }
    int tileWidth = borderTiles.getWidth();
    int tileHeight = borderTiles.getHeight();
    // Edge tile counts: width 200 with 16 pixel tiles gives 11 columns; at least 3 columns and 1
    // row are drawn.
    int cols = (frameWidth / tileWidth) - 1;
    int rows = frameHeight / tileHeight;
    centeredX -= frameWidth >> 1;
    if (menuType == 5 && !reserveFooterRow)
    {
      --rows;
    }


    if (cols < 3)
    {
      cols = 3;
    }
    if (rows < 1)
    {
      rows = 1;
    }
    if (speaker != null && showSpeaker &&
            (Toolkit.getScreenWidth() >= Toolkit.getScreenHeight()))
    {
      g.setClip(0, 0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight());
      speaker.draw(g, centeredX + (cols - 1) *
              tileWidth, Toolkit.getScreenHeight() - (speaker.getHeight() +
              tileHeight >> 1) + 4);
    }
    // Tile animations: 0, 2, 5 and 7 are the corners, 1 the top edge, 3 and 4 the sides, 6 the
    // bottom edge and 9 the footer tile.
    borderTiles.setAnimation(0, -1, false);
    borderTiles.draw(g, centeredX, y);
    borderTiles.setAnimation(2, -1, false);
    borderTiles.draw(g, (centeredX + frameWidth) - tileWidth, y);
    borderTiles.setAnimation(5, -1, false);
    borderTiles.draw(g, centeredX, y + frameHeight - tileHeight);
    borderTiles.setAnimation(7, -1, false);
    borderTiles.draw(g, (centeredX + frameWidth) - tileWidth, (y + frameHeight) - tileHeight);
    g.setClip(centeredX + tileWidth, 0, frameWidth - (tileWidth << 1), Toolkit.getScreenWidth());
    borderTiles.setAnimation(1, -1, false);
    for (int c = 1; c <= cols; ++c)
    {
      borderTiles.draw(g, centeredX + (c * tileWidth), y);
    }
    g.setClip(0, y + borderTiles.getHeight(), Toolkit.getScreenWidth(), frameHeight - (borderTiles.getHeight() << 1));
    g.setColor(COLOR_WHITE);
    g.fillRect(centeredX +
            tileWidth, y + tileHeight, frameWidth -
            (tileWidth << 1), frameHeight -
            (tileHeight << 1));
    for (int r = 1; r <= rows; r++)
    {
      borderTiles.setAnimation(3, -1, false);
      borderTiles.draw(g, centeredX, y + (r * tileHeight));
      borderTiles.setAnimation(4, -1, false);
      borderTiles.draw(g, (centeredX + frameWidth) - tileWidth, y + (r * tileHeight));
    }
    int bottomY = (y + frameHeight) - borderTiles.getHeight();
    g.setClip(centeredX + tileWidth, 0, frameWidth - (tileWidth << 1), Toolkit.getScreenHeight());
    for (int c = 1; c <= cols; ++c)
    {
      borderTiles.setAnimation(6, -1, false);
      borderTiles.draw(g, centeredX + (c * tileWidth), bottomY);
      // Speech bubbles replace the bottom tile at column cols - 4 with tile 9.
      if (reserveFooterRow || showSpeaker)
      {
        if (c == cols - 4)
        {
          borderTiles.setAnimation(9, -1, false);
          borderTiles.draw(g, centeredX + (c * tileWidth), bottomY);
          borderTiles.setAnimation(6, -1, false);
        }
      }
    }
    // The speaker's position is stored for doDraw, which draws it on portrait screens; on the
    // reset screen it rests on the soft key bar.
    if (speaker != null && showSpeaker)
    {
      speakerX = centeredX + (cols - 1) * tileWidth;
      if (screenId == MenuIDs.STATE_RESET_GAME)
      {
        speakerY = Toolkit.getScreenHeight() - Toolkit.getSoftKeyAreaHeight() - speaker.getPivotY();
      }
      else
      {
        speakerY = Toolkit.getScreenHeight() - (speaker.getHeight() + tileHeight >> 1) + 4;
      }
    }
  }


  public static void loadSpeaker()
  {
    speaker = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_TALKING), true);
  }

  /**
   * The menu background is the gradient of paintBackground: this game's pack has no background
   * image, so no image is kept for index 0, the one used.
   */
  public static void setBackgrounImage(int index)
  {
    backgroundImage = null;
  }

  public static void destroyBackgroundImage()
  {
    backgroundImage = null;
  }

  /**
   * Loads the gears of the title and loading screen (DCPack draws them with mTitleSprite).
   */
  public static void setLoadingScreenResources()
  {
    mGears = new SpriteObject(SpriteObject.loadAnimation(ResourceIDs.ANM_GEARS), true);
  }

  public static void unloadSpeaker()
  {
    speaker = null;
  }

  /**
   * Paints one slot: for grids a coloured background bar (outlined when focused, or a full-width
   * bar on the language screen), then icon, text and, for switches, the value. List items with
   * text draw it from x, the icon being inside the text's indented lines.
   */
  private void paintItem(Graphics graphics, int index, int x, int y, int aWidth, int h,
          int offsetX)
  {
    int textWidth = itemTextWidths[index];
    int widgetWidth = itemIconWidths[index];
    if (layoutMode == LAYOUT_LIST && textWidth > 0)
    {
      widgetWidth = 0;
    }
    if (index == focusedIndex && layoutMode == LAYOUT_GRID)
    {
      if (screenId == MenuIDs.STATE_LANGUAGE_QUERY)
      {
        graphics.setColor(highlightColor);
        int scrW = Toolkit.getScreenWidth();

        graphics.setClip(0, y, scrW, h);
        graphics.fillRect(0, y, scrW, h);
      }
      else
      {
        graphics.setColor(highlightColors[colorIndex]);
        graphics.fillRect(offsetX + contentLeft, y + 1, contentWidth - contentLeft,
                h - 4);
        graphics.setColor(0xFFFEFF);
        graphics.drawRect(offsetX + contentLeft, y, contentWidth -
                contentLeft, h - 3);
      }
    }
    else if (layoutMode == LAYOUT_GRID &&
            screenId != MenuIDs.STATE_LANGUAGE_QUERY)
    {
      if (h > 0)
      {
        graphics.setColor(highlightColors[colorIndex]);
        graphics.fillRect(offsetX + contentLeft, y + 1, contentWidth -
                contentLeft, h - 4);
      }
    }
    paintItemIcon(graphics, index, x, y, itemIconWidths[index], h);
    paintItemText(graphics, index, x + widgetWidth, y, textWidth, h);
    if (itemTypes[index] == 5)
    {
      paintValueSlot(graphics, index, x, y, aWidth, h);
    }

  }

  /**
   * Draws the icon image or sprite of a slot or of the header. In grids the frame is 0 normally, 1
   * when focused, 2 for any non-default state and 3 for a switch on value 0; list icons use frame
   * 0. Icons are centred in width w, and grid and header icons are also centred vertically.
   */
  private void paintItemIcon(Graphics g, int i, int x, int y, int w, int h)
  {
    Image image = null;
    boolean header = i == HEADER_INDEX;
    int frame = 0;
    if (!header && layoutMode != LAYOUT_LIST)
    {
      if (itemStates[i] == STATE_DEFAULT)
      {
        frame = focusedIndex == i ? 1 : 0;
      }
      else
      {
        frame = 2;
      }
      if (itemTypes[i] == 5 ||
              itemTypes[i] == 4)
      {
        if (selectedValueIndexes[i] == 0)
        {
          frame = 3;
        }
      }
    }
    if (header)
    {
      image = headerImage;
    }
    else if (itemImages[i] != null)
    {
      // The image array needs an entry at this frame, up to index 3 for switch items.
      image = itemImages[i][frame];
    }
    if (image != null)
    {
      int imageX = x + (w - image.getWidth() >> 1);
      int imageY = y;
      if (header || layoutMode == LAYOUT_GRID)
      {
        imageY += h - image.getHeight() >> 1;
      }
      else if (itemLines[i] != null && itemLines[i].length > itemLineCounts[i])
      {
        // centre the icon on the indented lines only
        int indentHeight = itemLineCounts[i] * listFontHeight;
        imageY += indentHeight - image.getHeight() >> 1;
      }
      if (screenId == MenuIDs.STATE_CATEGORY)
      {
        imageX += 4;
      }
      g.drawImage(image, imageX, imageY, Graphics.TOP | Graphics.LEFT);
    }
    SpriteObject sprite;
    if (header)
    {
      sprite = headerSprite;
    }
    else
    {
      sprite = itemSprites[i];
    }
    if (sprite != null)
    {
      // The sprite animation changes only when needed and only to an animation the sprite has.
      if (frame != sprite.getCurrentAnimationIndex() && frame < sprite.getAnimationCount())
      {
        sprite.setAnimation(frame, -1, true);
      }

      int spriteX = x + (w - sprite.getWidth() >> 1);
      int spriteY = y;
      if (header || layoutMode == LAYOUT_GRID)
      {
        spriteY += h - sprite.getHeight() >> 1;
      }
      else if (itemLines[i] != null && itemLines[i].length > itemLineCounts[i])
      {
        int indentHeight = itemLineCounts[i] * listFontHeight;
        spriteY += indentHeight - sprite.getHeight() >> 1;
      }
      if (screenId == MenuIDs.STATE_CATEGORY)
      {
        spriteX += 4;
      }
      sprite.draw(g, spriteX + sprite.getPivotX(),
              spriteY + sprite.getPivotY());
      // On the mini-game lists the lock sprite is drawn over each locked game's icon; the list
      // numbers are perception 0, memory 1, spatial 2 and logic 3, so spatial slot 4 reads unlock
      // flag 16.
      if (screenId >= MenuIDs.STATE_PERCEPTION && screenId <= MenuIDs.STATE_MEMORY)
      {
        int listNumber = 0;
        if (screenId == MenuIDs.STATE_MEMORY)
        {
          listNumber = 1;
        }
        else
        if (screenId == MenuIDs.STATE_SPATIAL)
        {
          listNumber = 2;
        }
        else
        if (screenId == MenuIDs.STATE_LOGIC)
        {
          listNumber = 3;
        }
        // Unlock flags use six entries per list, indexed by list number times 6 plus the item
        // index.
        if (!GameEngine.mMiniGameUnlocked[i + (listNumber * 6)])
        {
          if (lockedIcon != null)
          {
            lockedIcon.draw(g, spriteX + sprite.getPivotX(),
                    spriteY + sprite.getPivotY());
          }
        }
      }
    }
  }

  /**
   * Draws the text of a slot or the header. Header and grid text is one line, centred vertically,
   * clipped and moved by its marquee when too wide; list text draws only the wrapped lines that
   * meet the clip. High-score rows add rank, score and the player's bar, and mini-game lists add
   * medals and locks.
   */
  private void paintItemText(Graphics g, int index, int x, int y, int width, int height)
  {
    int shownIndex = index;
    if (screenId == MenuIDs.STATE_HIGHSCORES_SCREEN)
    {
      // On the high-score screen the player's entry is shown at mHighScoresPlayerPos, so other
      // rows map back past it into the score table and the player row uses the slot after the
      // last entry.
      if (index == GameEngine.mHighScoresPlayerPos)
      {
        index = GameEngine.mHighScores.length;
      }
      else
      {
        // With the player at position 2 and 10 stored scores, row 2 shows entry 10 and row 3 shows
        // entry 2.
        if (index > GameEngine.mHighScoresPlayerPos)
        {
          --index;
        }
      }
    }
    String[] textLines = null;
    if (index == HEADER_INDEX)
    {
      textLines = captionLines;
    }
    else
    {
      textLines = itemLines[index];
    }
    if (textLines != null)
    {
      int textX = x + 3;
      String text = null;
      int fontHeight = 0;
      ImageFont font;
      if (index == HEADER_INDEX)
      {
        fontHeight = captionFontHeight;
        font = captionFont;
      }
      else
      {
        if (layoutMode != LAYOUT_GRID)
        {
          fontHeight = listFontHeight;
          font = listFont;
        }
        else
        {
          fontHeight = itemFontHeight;
          font = itemFont;
        }
      }
      // Focused text uses colour 0, the header a fixed caption colour, default items
      // normalItemColor and disabled items a fixed colour; other states keep the current colour.
      if (index == focusedIndex)
      {
        g.setColor(0);
      }
      else
      {
        if (index ==
                HEADER_INDEX)
        {
          g.setColor(0xFFFF00);
        }
        else
        {
          if (itemStates[index] == STATE_DEFAULT)
          {
            g.setColor(normalItemColor);
          }
          else
          {
            if (itemStates[index] == STATE_DISABLED)
            {
              g.setColor(8355711);
            }
          }
        }
      }
      if (index == HEADER_INDEX ||
              layoutMode != LAYOUT_LIST)
      {
        text = textLines[0];
        int textY = y + ((height - fontHeight) >> 1);
        int textWidth = font.stringWidth(text);
        boolean fits = textWidth <=
                width - 6;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // Overflowing text is clipped to width - 6 inside the current clip; the marquee shift is
        // capped at the overflow and negative offsets draw unshifted, which gives the holds at
        // each end.
        if (!fits)
        {
          int clipRight = clipX + clipW;
          int clipBottom = clipY + clipH;
          int left = Math.max(clipX, textX);
          int top = Math.max(clipY, y);
          g.setClip(left, top, Math.max(left, Math.min(clipRight, textX + (width - 6))) - left,
                  Math.max(top, Math.min(clipBottom, y + height)) - top);
          if (index == HEADER_INDEX)
          {
            if (captionScrollOffset >= 0)
            {
              textX -= Math.min(textWidth - (captionTextWidth - 6),
                      captionScrollOffset);
            }
          }
          else
          {
            if (index == focusedIndex)
            {
              if (selectedMarqueeOffset >= 0)
              {
                textX -= Math.min(textWidth - (itemTextWidths[index] - 6),
                        selectedMarqueeOffset);
              }
            }
          }
        }
        font.drawString(g, text, textX, textY, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipW, clipH);
      }
      else
      {
        int wrapHeight = fontHeight;
        int textY = y;
        int minIndex = 0;
        int clipY = g.getClipY();
        int clipH = g.getClipHeight();
        if (textY >= clipY)
        {
        }
        else
        {
          minIndex = (clipY - textY) / wrapHeight;
        }
        int remaining = clipY + clipH - (textY + minIndex * wrapHeight);
        int maxIndex = Math.min(minIndex +
                (remaining == 0 ? 0 : (remaining - 1) / wrapHeight + 1), itemLines[index].length);
        int indentWidth = 0;
        int indentLines = 0;
        if (layoutMode == LAYOUT_LIST)
        {
          indentWidth = itemIconWidths[index];
          indentLines = itemLineCounts[index];
        }
        for (int i = minIndex; i < maxIndex; i++)
        {
          text = itemLines[index][i];
          int lineX = textX;
          int lineY = textY + wrapHeight * i;
          if (i < indentLines)
          {
            lineX += indentWidth;
          }
          else
          {
            // Lines below the icon are centred when ALIGN_CENTER is set.
            if ((alignFlags & ALIGN_CENTER) != 0)
            {
              lineX += (width - font.stringWidth(text) >> 1) - 3;
            }
          }

          if (screenId == MenuIDs.STATE_HIGHSCORES_SCREEN)
          {
            String scoreText;

            // The player's row gets a two-tone bar across the screen and shows
            // GameEngine.mTestModeMaxScoreStr as its score.
            if (shownIndex == GameEngine.mHighScoresPlayerPos)
            {
              // highlight bar behind the player's own entry
              int barHeight = wrapHeight + 2;
              int barWidth = Toolkit.getScreenWidth();
              int lineBarY = lineY + (fontHeight - barHeight) / 2;
              g.setClip(0, clipY, Toolkit.getScreenWidth(), clipH);
              g.setColor(0x19C0FF);
              g.fillRect(0, lineBarY, barWidth, barHeight);
              lineBarY++;
              barWidth -= 2;
              g.setColor(0x3598FF);
              g.fillRect(1, lineBarY, barWidth - 1, barHeight - 3);
              scoreText = GameEngine.mTestModeMaxScoreStr;
            }
            else
            {
              scoreText = GameEngine.mHighScoresStr[index];
            }
            // Rank at lineX, score right-aligned 4 pixels inside the mirrored margin, and the name
            // after the width of "AA  ", clipped to stop the width of "A " short of that margin.
            g.setClip(0, clipY, Toolkit.getScreenWidth(), clipH);
            font.drawString(g, GameEngine.mHighScoresIndexStr[shownIndex], lineX, lineY, Graphics.LEFT | Graphics.TOP);
            font.drawString(g, scoreText, Toolkit.getScreenWidth() - lineX - font.stringWidth(scoreText) - 4, lineY,
                    Graphics.LEFT | Graphics.TOP);
            lineX += font.stringWidth("AA  ");
            g.setClip(0, clipY, Toolkit.getScreenWidth() - lineX - font.stringWidth("A "), clipH);
          }
          font.drawString(g, text, lineX, lineY, Graphics.LEFT | Graphics.TOP);
        }
      }
    }
    if (height > 0 && index != HEADER_INDEX)
    {
      if (screenId == MenuIDs.STATE_PERCEPTION || screenId == MenuIDs.STATE_MEMORY ||
              screenId == MenuIDs.STATE_SPATIAL || screenId == MenuIDs.STATE_LOGIC)
      {
        int listNumber = 3;
        if (screenId == MenuIDs.STATE_PERCEPTION)
        {
          listNumber = 0;
        }
        else
        if (screenId == MenuIDs.STATE_MEMORY)
        {
          listNumber = 1;
        }
        else
        if (screenId == MenuIDs.STATE_SPATIAL)
        {
          listNumber = 2;
        }

        g.setClip(0, 0, Toolkit.getScreenWidth(), Toolkit.getScreenHeight());

        // Medal values 1 to 3 pick medalIcons[value - 1], drawn 12 pixels right of the text
        // column; 0 draws none.
        int mark = GameEngine.mMiniGameMedals[listNumber * 6 + index];
        if (mark > 0)
        {
          medalIcons[mark - 1].draw(g, x + width + 12, y +
                  height / 2);
        }
        // A locked game gets a filled box one pixel larger than the lock sprite on each side, with
        // the lock drawn over it at the same point.
        if (!GameEngine.mMiniGameUnlocked[index + (listNumber * 6)])
        {
          if (lockedIcon != null)
          {
            g.setColor(0xFF0000);
            g.fillRect(x + width - lockedIcon.getPivotX() -
                    1 + 12, y +
                    height / 2 - lockedIcon.getPivotY() - 1, lockedIcon.getWidth() + 2,
                    lockedIcon.getHeight() + 2);
            lockedIcon.draw(g, x + width + 12,
                    y + height / 2);
          }
        }
      }
    }
  }


  /**
   * Draws a switch's current value at the right of its slot: value image or sprite centred in the
   * image column, then the label. With x 10, width 200, text column 60 and image column 30 the
   * value starts at 120.
   */
  private void paintValueSlot(Graphics g, int index, int x, int y, int width, int height)
  {
    int textWidth = valueTextWidths[index];
    int imageWidth = valueSpriteWidths[index];
    x = (x + width - textWidth) - imageWidth;
    int selectedIndex = selectedValueIndexes[index];
    Image image = null;
    // Either list may be shorter than the value count; past its end it shows nothing.
    if (valueImages[index] != null && selectedIndex < valueImages[index].length)
    {
      image = valueImages[index][selectedIndex];
      if (image != null)
      {
        g.drawImage(image, x + (imageWidth >> 1), y + (height >> 1), Graphics.HCENTER |
                Graphics.VCENTER);
      }
    }
    SpriteObject sprite = null;
    if (valueSprites[index] != null && selectedIndex < valueSprites[index].getAnimationCount())
    {
      sprite = valueSprites[index];
      if (selectedIndex != sprite.getCurrentAnimationIndex())
      {
        sprite.setAnimation(selectedIndex, -1, true);
      }
      sprite.draw(g, x + sprite.getPivotX() + (imageWidth - sprite.getWidth() >> 1),
              y + sprite.getPivotY() +
              (height - sprite.getHeight() >> 1));
    }
    String text = null;
    if (valueLabels[index] != null && selectedIndex < valueLabels[index].length)
    {
      text = valueLabels[index][selectedIndex];
      if (text != null)
      {
        // textWidth is reused as the label's x: the end of the image column plus 3, and the label
        // is drawn 5 pixels left of that.
        textWidth = x + imageWidth + 3;
        int textY = y + (height - itemFontHeight >> 1);
        itemFont.drawString(g, text, textWidth - 5, textY,
                Graphics.TOP | Graphics.LEFT);
      }
    }
  }


  /**
   * Sets the speech-bubble footer row and speaker; hiding the speaker also turns the backdrop off.
   */
  public final void configSpeechBubble(boolean aReserveFooterRow, boolean ignored, boolean aShowSpeaker)
  {
    reserveFooterRow = aReserveFooterRow;
    showSpeaker = aShowSpeaker;
    if (!aShowSpeaker)
    {
      drawBackdrop = false;
    }
  }
}
