/*
 * Runs the game's level flow and its two statistics panels. `select` does one of three things: it
 * starts a single level, starts a four-level round, or opens a chart, and `createScreen` builds
 * the `GameScreen` for a global level index 0..23. The host calls `update` each tick, `paint` to
 * draw and `onKey` with key events. `update` drives a small state machine of post, action, popup
 * menu, phase transition, history chart and per-level chart, and `setState` records the previous
 * state so a popup can return to it. Static fields are shared between `update` and `paint`: the
 * current screen, the popup, the label texts and the scroll-state arrays, so `paint` relies on
 * `select` and `setState` having filled them first. The constructor also loads fixed-point sine,
 * cosine and arctangent tables used by `sin`, `cos` and `atan2`.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuData 
{
	/**
	 * Level currently being played; `createScreen` fills it when called with entry 1, and
	 * `release` or the phase transition in `update` releases it and sets it to null.
	 */
	public static GameScreen	screen;
	/** Fases liberadas (24 fases). */
    public static boolean[]  	levelEnabled = { 
						    		true, false, false, false, false, false, 
						    		true, false, false, false, false, false, 
						    		true, false, false, false, false, false,
						    		true, false, false, false, false, false 
					    		};
	/**
	 * One entry per global level index 0..23, in the same category * 6 + index order that `select`
	 * uses.
	 */
	public static int[]      	levelScores  = {
							            0, 0, 0, 0, 0, 0,
							            0, 0, 0, 0, 0, 0,
							            0, 0, 0, 0, 0, 0,
							            0, 0, 0, 0, 0, 0
							        };
	/** Tempo de espera da mensagem atual. */
	public static int        delayTicks;
	/** Visibilidade do menu de navegação.  */
	public static boolean    menuShown;

	/** Índice da fase atual. */
	public int 				stage;
	// ---------------------------------------------------------------------
	// Campos de estado
	// ---------------------------------------------------------------------
	/** Estado lógico atual do gerenciador. */
    public static int        menuState;
    /** Máscara das direções pressionadas. */
    private int              keyMask;
    /** Tecla recebida para tratamento no próximo update. */
    private int 			 pendingKey = -1;
    /** Estado anterior, valor -1 indica que não existe esse estado */
    private int 			 previousState = -1;
    
    /** Cronômetro usado para espaçar ações no estado PHASE. */
    private int              phaseTimer    = 0;

    /** Instância única do menu de navegação. */
    private static ScrollingMenu scrollMenu;
    /**
     * Font assigned to `GameScreen.font` before every screen is created, and used by `paint` for
     * all panel text.
     */
    private BitmapFont 			font;
    /** Sinalizador para reconstruir o menu de navegação. */
    private static boolean 		needsRefresh;
    /** Primeiro acesso ao menu. */
    public static boolean 		firstRun = true;
    
    /**
     * The four global level indices of the running round, one from each group of six (0-5, 6-11,
     * 12-17, 18-23); `roundIndex` walks through them in order.
     */
    private int[] 				roundLevels = { 0, 0, 0, 0 };
    /**
     * Cleared on every `select` and set only by `select(12, 0)`; when a screen finishes, `update`
     * uses it to choose between the transition to the next round level and returning 2.
     */
    public static boolean 		roundStarted;
    /** Índice atual do round em andamento. */
    public static int    		roundIndex = 	0;
    public static int 			hintCount = 	0;
    /** Texto exibido com a porcentagem atual. */
    public static String 		percentText = 	"0%";
    /** Limite máximo de percentual disponível. */
    public static int    		levelLimit = 	15;
    /** Valores possíveis de percentuais. */
    public static final int[] 	percentValues = {
    		95, 90, 85, 80, 75, 70, 65, 60, 
    		55, 50, 45, 40, 35, 30, 25};
    /** Rótulos textuais dos percentuais. */
    public static final String[] percentLabels = {
    		"95%", "90%", "85%", "80%", "75%", "70%", "65%", "60%", 
    		"55%", "50%", "45%", "40%", "35%", "30%", "25%"};
    /** Prefixos numerados usados em cada item da lista. */
	public static final String[] itemPrefixes = { 
    		"1. ", "2. ", "3. ", "4. ", "5. ", "6. ", "7. ", "8. ", 
    		"9. ", "10. ", "11. ", "12. ", "13. ", "14. ", "15. ", "16. " };
	/**
	 * Set when a chart panel is opened through category 21; `onKey` applies direction keys to
	 * panel navigation only while this is true and no screen or popup takes the key.
	 */
	public static boolean inSelection;
	/**
	 * Set by `onKey` when a state-3 key arrives with no popup and no screen; the chart states in
	 * `update` then leave and return 2.
	 */
	public static boolean leaveRequested;
	/** Marcadores por fase. */
	public static boolean[] seenFlags = new boolean[30];
	// ---------------------------------------------------------------------
	// Construtores e inicialização
	// ---------------------------------------------------------------------
	/** Construtor default que prepara tabelas e estrutura do dashboard. */
	public MenuData(BitmapFont font) 
	{
		// `loadTables` runs before the arrays are reset; because the history arrays are static,
		// building a new `MenuData` also wipes the values seen by any earlier instance.
		this.font = font;
		loadTables();
		int i, j, k;
		// Every level's slot history starts as [0, -1, -1, -1, -1]: column 0 is a zero starting
		// point and -1 marks columns not yet filled, which `fillLabels` counts.
		for (i = 0; i < slotValues.length; i++) 
		{
			for (j = 0; j < slotValues[i].length; j++)
			{
				for (k = 0; k < slotValues[i][j].length; k++) 
				{
					slotValues[i][j][k] = (k == 0) ? 0 : -1;
				}
			}
		}
		// History rows start the same way, so `lastCompleteColumn` first reports column 0 as the newest
		// complete column.
		for (i = 0; i < historyValues.length; i++) 
		{
			for (j = 0; j < historyValues[i].length; j++) 
			{
				historyValues[i][j] = (j == 0) ? 0 : -1;
			}
		}
		// Clears the markers for all 30 indices, not only the 24 levels.
		for (i = 0; i < seenFlags.length; i++) 
		{
			seenFlags[i] = false;
		}
	}

	/**
	 * Indica se o nível de índice global existe; com entry == 1 também
	 * cria a GameScreen correspondente.
	 */
	public static boolean createScreen(int index, int entry) 
	{
		// Each index maps to one screen class and constructor values. Only entry 1 assigns the
		// static screen; any other entry (`select` and `onKey` pass 2) just reports that the index
		// exists. Every index 0..23 returns true, so the retry loops in `select` and `onKey` stop
		// on their first in-range index.
		if (index == 0) 
		{
			if (entry == 1) 
			{
				screen = new MatchScene(40000, -1);
			}
			return true;
		}
		if (index == 1) 
		{
			if (entry == 1) 
			{
				screen = new CipherPuzzle(50000, -1);
			}
			return true;
		}
		if (index == 2) 
		{
			if (entry == 1) 
			{
				screen = new PieceSlotScreen(40000, -1);
			}
			return true;
		}
		if (index == 3) 
		{
			if (entry == 1) 
			{
				screen = new PathPuzzle(40000, -1);
			}
			return true;
		}
		if (index == 4) 
		{
			if (entry == 1) 
			{
				screen = new MovingSpriteScreen(40000, -1);
			}
			return true;
		}
		if (index == 5) 
		{
			if (entry == 1) 
			{
				screen = new BlockRollCanvas(40000, -1);
			}
			return true;
		}
		if (index == 6) 
		{
			if (entry == 1) 
			{
				screen = new TimingBar(40000, -1);
			}
			return true;
		}
		if (index == 7) 
		{
			if (entry == 1) 
			{
				screen = new SequenceScene(40000, -1);
			}
			return true;
		}
		if (index == 8) 
		{
			if (entry == 1) 
			{
				screen = new HigherLowerScreen(40000, -1);
			}
			return true;
		}
		if (index == 9) 
		{
			if (entry == 1) 
			{
				screen = new BoardScene(45000, -1);
			}
			return true;
		}
		if (index == 10) 
		{
			if (entry == 1) 
			{
				// Several indices build the same class, for example 4 and 10, or 5 and 15, while
				// board levels 9, 20 and 22 share both class and values.
				screen = new MovingSpriteScreen(40000, -1);
			}
			return true;
		}
		if (index == 11) 
		{
			if (entry == 1) 
			{
				screen = new SlotReels(40000, -1);
			}
			return true;
		}
		if (index == 12) 
		{
			if (entry == 1) 
			{
				screen = new ChaseScene(40000, -1);
			}
			return true;
		}
		if (index == 13) 
		{
			if (entry == 1)
			{
				screen = new SlotReels(30000, -1);
			}
			return true;
		}
		if (index == 14) 
		{
			if (entry == 1) 
			{
				screen = new LadderScene(40000, -1);
			}
			return true;
		}
		if (index == 15) 
		{
			if (entry == 1) 
			{
				screen = new BlockRollCanvas(40000, -1);
			}
			return true;
		}
		if (index == 16) 
		{
			if (entry == 1) 
			{
				screen = new FlipScene(40000, -1);
			}
			return true;
		}
		if (index == 17) 
		{
			if (entry == 1) 
			{
				screen = new WaveScene(40000, -1);
			}
			return true;
		}
		if (index == 18) 
		{
			if (entry == 1) 
			{
				screen = new LinePathCanvas(40000, -1);
			}
			return true;
		}
		if (index == 19) 
		{
			if (entry == 1) 
			{
				screen = new ArrangeScene(40000, -1);
			}
			return true;
		}
		if (index == 20) 
		{
			if (entry == 1) 
			{
				screen = new BoardScene(45000, -1);
			}
			return true;
		}
		if (index == 21) 
		{
			if (entry == 1) 
			{
				screen = new CounterScene(60000, -1);
			}
			return true;
		}
		if (index == 22) 
		{
			if (entry == 1) 
			{
				screen = new BoardScene(45000, -1);
			}
			return true;
		}
		if (index == 23) 
		{
			if (entry == 1) 
			{
				screen = new GridScene(60000, -1);
			}
			return true;
		}
		// Indices outside 0..23 return false and leave `screen` unchanged.
		return false;
	}
	/**
	 * Seleciona a fase ou o painel indicado por categoria e índice.
	 */
	public final void select(int category, int index) 
	{
		// Set before any screen is constructed so every branch below hands the current font to the
		// new screen.
		GameScreen.font = font;
		// Reset on every selection, so round chaining in `update` only continues after the round
		// case sets it again.
		roundStarted = false;
		// Category 12 is the round mode; only index 0 is handled, and other indices return without
		// changing anything.
		if (category == 12) 
		{
			switch (index) 
			{
				case 0: 
				{
					roundStarted = true;
					if (firstRun) 
					{
						// On the first run the round is fixed, one level from each group: 2, 8, 12
						// and 20.
						roundLevels[0] = 2;
						roundLevels[1] = 8;
						roundLevels[2] = 12;
						roundLevels[3] = 20;
					} 
					else 
					{
						boolean ok1;
						boolean ok2;
						boolean ok3;
						boolean ok4;
						// Each draw adds `GameScreen.nextRandom(6)` to the group base 0, 6, 12 or
						// 18, for example 12 + 3 = 15. The && chain stops checking at the first
						// index `createScreen` rejects, and the loop then redraws all four.
						do 
						{
							roundLevels[0] = 0 + GameScreen.nextRandom(6);
							ok1 = createScreen(roundLevels[0], 2);
							roundLevels[1] = 6 + GameScreen.nextRandom(6);
							ok2 = ok1 && createScreen(roundLevels[1], 2);
							roundLevels[2] = 12 + GameScreen.nextRandom(6);
							ok3 = ok2 && createScreen(roundLevels[2], 2);
							roundLevels[3] = 18 + GameScreen.nextRandom(6);
							ok4 = ok3 && createScreen(roundLevels[3], 2);
						} while (!ok4);
					}
					// The first round level starts at once; after the increment `roundIndex`
					// points at the level that the phase transition in `update` will create next.
					roundIndex = 0;
					phaseTimer = 0;
					GameScreen.font = font;
					stage = roundLevels[roundIndex];
					GameScreen.level = stage;
					// `itemIds` maps a global level index to the text id of its title.
					stageTitle = KeyMapper.text(itemIds[stage]);
					createScreen(stage, 1);
					roundIndex++;
					// The first-run notice is raised once, after the first screen exists; clearing
					// `firstRun` makes later rounds random.
					if (firstRun) 
					{
						showMessage(162, null, false);
						firstRun = false;
					}
					return;
				}
				default:
				break;
			}
			return;
		}
		// Category 21 opens a chart instead of a level: index 0 is the history chart (state 4) and
		// index 1 is the per-level percent chart (state 5). `setState` builds the matching labels.
		if (category == 21) 
		{
			inSelection = true;
			leaveRequested = false;
			switch (index) 
			{
				case 0: 
				{
					// Highlights the newest complete history column when the chart opens;
					// `setState` then uses it in `updateSummary`.
					historyColumn = lastCompleteColumn();
					setState(4);
					break;
				}
				case 1: 
				{
					panelIndex = 0;
					cursorRow = 0;
					// Moves the cursor to the first existing level of group 0; since indices 0..5
					// all exist, this stops at 0.
					while (!createScreen(cursorRow, 2)) 
					{
						cursorRow++;
					}
					setState(5);
					break;
				}
			}
			// Center of the area above `KeyMapper`'s panel height; the frame sprite is drawn at
			// this point and its stored offsets are relative to it.
			screenCenterX = KeyMapper.screenWidth() >> 1;
			screenCenterY = (KeyMapper.screenHeight() - KeyMapper.panelHeight()) / 2;
			
			new Sprite(Sprite.load(-1), true);
			
			// The background and frame sprites and the frame rectangle are loaded once and kept
			// for later panel openings.
			if (backgroundTile == null) 
			{
				backgroundTile = new Sprite(Sprite.load(BK_MENU_ATLAS), false);
				frameSprite    = new Sprite(Sprite.load(FRAME_MENU_ATLAS), false);
				
				short[] data = frameSprite.getData();
				int offset = frameSprite.dataOffset;
				
				// Skips two shorts of the frame sprite data; the next four shorts are x, y, width
				// and height, and x and y become absolute by adding the screen center.
				offset += 2;
				
				frameX = data[offset++];
				frameY = data[offset++];
				
				frameX   += screenCenterX;
				frameY   += screenCenterY;
				
				frameWidth  = data[offset++];
				frameHeight = data[offset++];	
			}
			return;
		}
		// Any other category is a single level with global index category * 6 + index; for example
		// category 2, index 3 gives level 15.
		this.stage = category * 6 + index;
		GameScreen.level = this.stage;
		stageTitle = KeyMapper.text(itemIds[this.stage]);
		createScreen(this.stage, 1);
	}


	// ---------------------------------------------------------------------
	// Ciclo de vida de estados
	// ---------------------------------------------------------------------
	/** Libera o ciclo de vida do gerenciador. */
	public final void release() 
	{
		// The popup is closed and the screen released only when a screen exists; the state then
		// becomes `STATE_POST`, which the next `update` turns into `STATE_ACTION`.
		if (screen != null) 
		{
			closeMenu();
			menuShown = false;
			screen.release();
			screen = null;
		}
		setState(STATE_POST);
		// Clearing `labelText` makes `setState` rebuild the panel texts the next time a chart
		// state is entered.
		labelText = null;
	}

	/** Atualiza o estado corrente registrando o estado anterior. */
    private void setState(int next) 
    {
        // `update` enters `STATE_MENU` only from another state, so `previousState` keeps the state
        // to return to when the popup closes.
        previousState = menuState;
        menuState = next;

        if (next == STATE_PHASE) {
            // Reinicia o temporizador da transição
            DCPack.sceneTimer = 0;
            // During the transition `update` adds delta to `DCPack.sceneTimer` each tick, while
            // `phaseTimer` counts ticks separately.
            DCPack.timerEnabled = false;
        } else if (next == STATE_INFO && labelText == null) {
            // History labels are built only if none exist: title, footer, then average and per-row
            // percents from `updateSummary`, which reads the `historyColumn` that `select` just
            // set.
            labelText = new String[labelCount];
            labelText[TITLE_INDEX] = KeyMapper.text(285);
            labelText[FOOTER_INDEX] = KeyMapper.text(63);
            updateSummary();
        } else if (next == STATE_LEVEL_INFO && labelText == null) {
            // The per-level panel uses 9 labels: group title at 0, level title at 1, slot lines at
            // 2..7 and the caption at `CAPTION_INDEX` 8.
            labelText = new String[9];
            fillLabels();
        }
        // Every transition asks the next `update` tick to run `leaveState` once for the state
        // current at that time.
        needsRefresh = true;
    }

	// ---------------------------------------------------------------------
	// Atualização de lógica
	// ---------------------------------------------------------------------
    /**
	 * Atualização unificada executada a cada tick de jogo. Controla os
	 * estados, delegando para os painéis apropriados.
	 */
	public final int update(int delta) 
	{
		// `STATE_POST` is set by `release`; it is turned straight into `STATE_ACTION` and the
		// leave hook runs for that state.
		if (menuState == STATE_POST) 
		{
			setState(STATE_ACTION);
			leaveState();
		}
		// A popup raised by `showMessage` interrupts any state, and `setState` keeps the
		// interrupted one. The menu is reset only for popups without an auto-close delay.
		if (menuShown && menuState != STATE_MENU) 
		{
			setState(STATE_MENU);
			if (delayTicks <= 0) 
			{
				scrollMenu.reset();
			}
		}
		// Runs the leave hook deferred from `setState`, `showMessage` and `resume`; the flag makes
		// it run once per request.
		if (needsRefresh) 
		{
			leaveState();
			needsRefresh = false;
		}
		
		// A stored key press is consumed once. The left soft key makes `update` return 1 before
		// any state logic; otherwise 0 means continue and 2 means a level or panel has ended.
		if (pendingKey != -1) 
		{
			final int key = pendingKey;
			clearKey();
			if (key == SOFT_LEFT) 
			{
				return 1;
			}
		}
		switch (menuState) 
		{
			case STATE_ACTION: 
			{
				// The screen gets the tick first; if a popup was raised meanwhile, the manager
				// switches to the menu state in the same tick.
				screen.update(delta);
				if (menuShown) 
				{
					setState(STATE_MENU);
					scrollMenu.reset();
				}
				if (screen.finished) 
				{
					// `roundIndex` counts round levels already started, up to 4; while some
					// remain, a finished screen leads to the phase transition, otherwise the
					// caller gets 2.
					if (roundStarted && roundIndex < 4) 
					{
						pendingWin = false;
						setState(STATE_PHASE);
						phaseTimer = 0;
					} 
					else 
					{
						return 2;
					}
				}
				break;
			}
			case STATE_MENU: 
			{
				// A positive `delayTicks` marks a timed message that counts down without input and
				// leaves on its own; otherwise the menu animates and takes input.
				if (delayTicks > 0) 
				{
					delayTicks -= delta;
					if (delayTicks <= 0) leaveState();
				} 
				else 
				{
					scrollMenu.updateMenu(delta);
				}
				// Once the popup is dismissed elsewhere, `menuShown` is false, so the menu is
				// freed and the interrupted state restored.
				if (!menuShown) 
				{
					closeMenu();
					setState(previousState);
				}
				GameScreen.inputBlocked = false;
				
				break;
			}
			case STATE_PHASE: 
			{
				DCPack.sceneTimer += delta;
				// `phaseTimer` gains 10 per tick whatever the delta, so the sequence counts ticks.
				// Starting from 0, the old screen is freed on the 2nd tick (10), the next round
				// level is built on the 6th (50), and play resumes on the 11th (100).
				if (phaseTimer == 10) 
				{
					if (screen != null) 
					{
						screen.release(); screen = null;
					}
				} 
				else if (phaseTimer == 50) 
				{
					// The null check stops the level from being built twice and `roundIndex` from
					// advancing twice.
					if (screen == null) 
					{
						GameScreen.font = font;
						stage = roundLevels[roundIndex];
						GameScreen.level = stage;
						stageTitle = KeyMapper.text(itemIds[stage]);
						createScreen(stage, 1);
						roundIndex++;
					}
				} 
				else if (phaseTimer == 100) 
				{
					setState(STATE_ACTION);
					// `pendingWin` chooses between only flagging `HintPanel` as shown and
					// activating it with no target and showing it with 35.
					if (pendingWin) 
					{
						HintPanel.shown = true;
						pendingWin = false;
					} 
					else 
					{
						HintPanel.active = true;
						HintPanel.target = -1;
						HintPanel.show(35);
					}
				}
				phaseTimer += 10;
				break;
			}
			case STATE_INFO:
			{
				// Advances the title's back-and-forth scroll; `paint` creates `titleScroll`, so
				// the first tick after entry skips this.
				if (titleScroll != null) 
				{
					stepUp(delta, titleScroll, true);
				}
				// `animTick` drives the pulsing highlight line of the selected history column in
				// `paint`.
				animTick += delta;
				// `introShown` is static and only ever set to true here, so this message appears
				// once while the class stays loaded.
				if (!introShown) 
				{
					showMessage(166, null, false);
					introShown = true;
				}
				// Dropping the title scroller makes `paint` measure the title again if the panel
				// is reopened.
				if (leaveRequested) 
				{
					titleScroll = null;
					setState(STATE_ACTION);
					return 2;
				}
				break;
			}
			case STATE_LEVEL_INFO: 
			{
				// All three scrollers advance: `titleScroll` holds the level title,
				// `slotLineScroll` a long slot line, and `groupTitleScroll` the group title.
				if (titleScroll != null) 
				{
					stepUp(delta, titleScroll, true);
				}
				if (slotLineScroll != null) 
				{
					stepUp(delta, slotLineScroll, true);
				}
				if (groupTitleScroll != null) 
				{
					stepUp(delta, groupTitleScroll, true);
				}
				if (!outroShown) 
				{
					showMessage(168, null, false);
					outroShown = true;
				}
				if (leaveRequested) 
				{
					setState(STATE_ACTION);
					// Clearing all three scrollers lets the next panel opening measure its texts
					// from scratch.
					slotLineScroll = titleScroll = groupTitleScroll = null;
					return 2;
				}
				break;
			}
			default: 
			{
				break;
			}
		}
		return 0;
	}
	
	// ---------------------------------------------------------------------
	// Renderização
	// ---------------------------------------------------------------------
	/**
	 * Renderiza a cena com base no estado atual.
	 */
	public final void paint(Graphics g) 
	{
		int state = menuState;
		if (state == STATE_MENU)
		{
			// Com a mensagem aberta, desenha o estado anterior por baixo
			state = previousState;
		}
		switch (state) 
		{
			case STATE_ACTION: 
			{
				if (screen != null) 
				{
					// Exceptions thrown by the screen's render are printed and swallowed, so
					// painting of the popup below still runs.
					try {
						screen.render(g); 
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
			case STATE_PHASE: 
			{
				// The transition drawing follows `phaseTimer`, which runs from 0 to 100 in steps
				// of 10.
				DCPack.drawPhase(g, phaseTimer, 35);
				break;
			}
			case STATE_INFO: 
			{
				// Tile counts use integer division and the loops use <=, so one extra column and
				// row cover the remainder; for example, width 176 with 32-pixel tiles gives 5 and
				// draws 6 columns, the last at x = 160.
				int tilesX = KeyMapper.screenWidth() / backgroundTile.getWidth();
				int tilesY = KeyMapper.screenHeight() / backgroundTile.getHeight();
				int u, v;
				for (u = 0; u <= tilesX; u++) 
				{
					for (v = 0; v <= tilesY; v++) 
					{
						backgroundTile.draw(g, 
								u * backgroundTile.getWidth(), 
								v * backgroundTile.getHeight());
					}
				}
				frameSprite.draw(g, screenCenterX, screenCenterY);
				// The footer caption is drawn above the frame only when `frameY` exceeds the font
				// height plus 8.
				if (frameY > font.getHeight() + 8) 
				{
		    		int captionY = frameY - font.getHeight() + TEXT_Y;
		    		font.drawText(g, labelText[FOOTER_INDEX],
		                    frameX + (frameWidth >> 1), captionY, Graphics.TOP | Graphics.HCENTER);
		    	}
				int contentTop = frameY;
				// inicio percentual e barra (abaixo do elemento de subtitulo)
				int centerY = contentTop + (font.getHeight() >> 1);
				int availableWidth = frameWidth;
				// The title scroll state is created lazily with [0] as the visible width and [1]
				// as the text width; `update` advances it through `stepUp` while the title is
				// wider.
				if (titleScroll == null) 
				{
					titleScroll = new int[6];
					titleScroll[0] = availableWidth;
					titleScroll[1] = font.stringWidth(labelText[TITLE_INDEX]);
				}
				// Título rolante quando não cabe no quadro
				if (titleScroll[1] > titleScroll[0])
				{
					// Clips to the frame and draws at `frameX` plus offset [3], which `stepUp`
					// keeps between 0 and minus the overflow width.
					g.setClip(frameX, 0,
		                    frameWidth,
		                    frameHeight);
					font.drawText(g, labelText[TITLE_INDEX], frameX + titleScroll[3], centerY, Graphics.TOP | Graphics.LEFT);
				}
				else
				{
					font.drawText(g, labelText[TITLE_INDEX], frameX + (frameWidth >> 1), centerY, Graphics.TOP | Graphics.HCENTER);
				}
				g.setClip(0, 0, KeyMapper.screenWidth(), KeyMapper.screenHeight());
				centerY += font.getHeight();
				font.drawText(g, labelText[PERCENT_INDEX], frameX + (frameWidth >> 1), centerY, Graphics.TOP | Graphics.HCENTER);
				centerY += font.getHeight() + 4;
				int chartTop = centerY;
				// Chart height is the frame space below `chartTop`, less room for the X axis,
				// spacing and one text row for the colored label boxes.
				int chartHeight = frameHeight - 1 - (chartTop - frameY) - 2 - 4 - font.getHeight();
				// The left margin is 1/16 of the frame width but at least the soft-key arrow width
				// plus 2, so the arrows don't overlap the axis.
				int leftMargin = Math.max(frameWidth >> 4, ScrollingMenu.leftSoftKey.getWidth() + 2);
				// `lastCompleteColumn` may also reset a partly filled column of `historyValues` while
				// computing this.
				int availableHistoryEntries = lastCompleteColumn();
				// Setas de navegação quando há histórico
				if (lastCompleteColumn() > 0) 
				{
					iconX = frameX + (ScrollingMenu.leftSoftKeyWidth >> 1);
					iconRightX = frameX + frameWidth - (ScrollingMenu.rightSoftKeyWidth >> 1);
					
					iconY = chartTop + (chartHeight >> 1) + 4;
					ScrollingMenu.leftSoftKey.draw(g, iconX, iconY);
					ScrollingMenu.rightSoftKey.draw(g, iconRightX, iconY);
				}
				// ClipArea para o frame
				g.setClip(frameX, frameY, frameWidth, frameHeight);
				
				g.setColor(0x808080);
				// Y axis at the left margin and X axis along the chart bottom, each 2 pixels
				// thick.
				g.fillRect(frameX + leftMargin, chartTop, 2, chartHeight);
				g.fillRect(frameX + leftMargin, chartTop + chartHeight, frameWidth - (leftMargin << 1), 2);
				// Data width split into 4 equal steps for the 5 history columns; for example,
				// frame 160 with margin 10 gives 136, so each step is 34 pixels.
				int pixelsPerHistory = frameWidth - (leftMargin << 1);
				pixelsPerHistory -= 4;
				if (availableHistoryEntries > 0) 
				{
					// `animTick >> 6` moves to the next of the 16 pulse entries every 64 time
					// units. Half the pulse is added to each RGB channel of 0x606060, so pulse 128
					// gives 0xA0A0A0.
					int pulse = pulseTable[(animTick >> 6) % pulseTable.length];
					int shade = pulse >> 1;
					g.setColor(0x606060 + (shade + (shade << 8) + (shade << 16)));
					g.drawLine(frameX + leftMargin + 2 + historyColumn * (pixelsPerHistory / 4), chartTop + chartHeight,
									frameX + leftMargin + 2 + historyColumn * (pixelsPerHistory / 4), chartTop);
				}
				// One polyline per history row in that row's bar color; values are clamped to 100
				// and mapped so 0 sits on the X axis and 100 at `chartTop`.
				for (int i = 0; i < 4; i++)
				{
					g.setColor(GameScreen.barColors[i]);
					int[] row = historyValues[i];
					int startX;
					int startY;
					int endX;
					int endY;
					for (int j = 0; j < 4; j++) 
					{
						startX = j * (pixelsPerHistory / 4);
						int startVal = row[j];
						if (startVal > 100) { startVal = 100; }
						// For example, value 50 with `chartHeight` 80 places the point 40 pixels
						// above the X axis.
						startY = chartTop + chartHeight - (startVal * chartHeight) / 100;
						endX = (j + 1) * (pixelsPerHistory / 4);
						
						int endVal = row[j + 1];
						if (endVal > 100) { endVal = 100; }
						endY = chartTop + chartHeight - (endVal * chartHeight) / 100;
						if (row[j + 1] != -1) 
						{
							g.drawLine(frameX + leftMargin + 2 + startX, startY, 
									frameX + leftMargin + 2 + endX, endY);
						}
					}
				}
				// Pontos
				for (int i = 0; i < 4; i++) 
				{
					g.setColor(GameScreen.barColors[i]);
					int[] row = historyValues[i];
					// Dots mark each row's value in the highlighted column, drawn as a 5x5 filled
					// circle centered on the point.
					int val = row[historyColumn];
					if (val > 100) { val = 100; }
					int px = frameX + leftMargin + 2 + historyColumn * (pixelsPerHistory / 4);
					int py = chartTop + chartHeight - (val * chartHeight) / 100;
				 	g.fillArc(px - 2, py - 2, 5, 5, 0, 360);
				}
				int footerY = chartTop + chartHeight + 4 + 2;
				// Reset da area de recorte
				g.setClip(0, 0, KeyMapper.screenWidth(), KeyMapper.screenHeight());
				// Four boxes, one per row, each a quarter of the frame less 2 pixels with 1-pixel
				// gaps; they carry the row percents from `updateSummary`.
				int boxWidth = frameWidth / 4 - 2;
				for (int i = 0; i < 4; i++) 
				{
					g.setColor(GameScreen.barColors[i]);
					int startX = frameX + ((frameWidth - ((boxWidth + 1) << 2)) >> 1);
					g.fillRect(startX + (boxWidth + 1) * i, footerY, boxWidth, font.getHeight() + 1);
					font.drawText(g, labelText[ROW_LABEL_BASE + i],
	                        startX + (boxWidth + 1) * i + (boxWidth >> 1), footerY + 1, Graphics.TOP | Graphics.HCENTER);
				}
				break;
			}
			case STATE_LEVEL_INFO:
			{
				int top = frameY;
				int tilesX = KeyMapper.screenWidth() / backgroundTile.getWidth();
				int tilesY = KeyMapper.screenHeight() / backgroundTile.getHeight();
				int u, v;
				for (u = 0; u <= tilesX; u++) 
				{
					for (v = 0; v <= tilesY; v++) 
					{
						backgroundTile.draw(g, 
								u * backgroundTile.getWidth(), 
								v * backgroundTile.getHeight());
					}
				}
				frameSprite.draw(g, screenCenterX, screenCenterY);
				if (frameY > font.getHeight() + 8) 
				{
		    		int captionY = frameY - font.getHeight() + TEXT_Y;
		    		font.drawText(g, labelText[CAPTION_INDEX],
		                    frameX + (frameWidth >> 1), captionY, Graphics.TOP | Graphics.HCENTER);
		    	}
				// Título do painel, rolante entre as setas laterais
				int x = frameX + ScrollingMenu.leftSoftKey.getWidth() + 4;
				// Group title scroll state: the visible width is the screen width minus twice x,
				// the space between the side arrows. The title is drawn from the frame after this
				// state exists.
				if (groupTitleScroll == null) 
				{
					groupTitleScroll = new int[6];
					groupTitleScroll[0] = KeyMapper.screenWidth() - (x << 1);
					groupTitleScroll[1] = font.stringWidth(labelText[0]);
				} 
				else 
				{
					g.setClip(x, 0, KeyMapper.screenWidth() - (x << 1),	KeyMapper.screenHeight());
					font.drawText(g, labelText[0], x + groupTitleScroll[3], top, Graphics.TOP | Graphics.LEFT);
					g.setClip(0, 0, KeyMapper.screenWidth(), KeyMapper.screenHeight());
				}
				// desenhe os softkeys	
				iconRightX = frameX + ScrollingMenu.leftSoftKey.getWidth();
				iconFarX = frameX + frameWidth - ScrollingMenu.leftSoftKey.getWidth();
				iconY = top + (ScrollingMenu.rightSoftKey.getHeight() >> 1);
				ScrollingMenu.leftSoftKey.draw(g, iconRightX, iconY);
				ScrollingMenu.rightSoftKey.draw(g, iconFarX, iconY);
				// Layout from the top: group title row, up indicator, 4 pixels, level subtitle
				// row, then the bar area. The bar area leaves room for the down indicator, the
				// axis and one text row for the slot line.
				int indicatorTop = top + font.getHeight();
				int subtitleTop = indicatorTop + ScrollingMenu.scrollUpIndicator.getHeight();
				subtitleTop += 4;
				int chartBase = subtitleTop + font.getHeight();
				int areaHeight = frameHeight - (chartBase - frameY) - 2 - 4 - font.getHeight();
				int subtitleY = chartBase - font.getHeight();
				int chartHeight = areaHeight - ScrollingMenu.scrollUpIndicator.getHeight();
				chartHeight -= 2;
				int leftMargin = frameWidth >> 4;
				// Reseta area clipping da string
				g.setClip(0, 0, KeyMapper.screenWidth(), KeyMapper.screenHeight());
				// `pixelsPerSlot` is the data width; `slotX` starts past margin, axis and padding,
				// and gains 4 more before the bars.
				int pixelsPerSlot = frameWidth - (leftMargin << 1) - 4;
				int slotX = 4 + frameX + leftMargin + 2;
				// Setas de rolagem acima e abaixo do gráfico
				iconX = KeyMapper.screenWidth() >> 1;
				upIndicatorY = subtitleY - 8;
				ScrollingMenu.scrollUpIndicator.draw(g, iconX, upIndicatorY);
				downIndicatorY = frameY + frameHeight - 4 - 2;
				ScrollingMenu.scrollDownIndicator.draw(g, iconX, downIndicatorY);
				slotX += 4;
				int chartTop = subtitleY + font.getHeight();
				if (titleScroll == null)
				{
					titleScroll = new int[6];
				}
				// The subtitle widths are refreshed each frame; `onKey` nulls this state when the
				// level changes, so offset and pause restart.
				titleScroll[0] = pixelsPerSlot;
				titleScroll[1] = font.stringWidth(labelText[1]);
				// subtitulo rolante dentro da largura do grafico
				g.setClip(slotX, 0, pixelsPerSlot, KeyMapper.screenHeight());
				font.drawText(g, labelText[1], slotX + titleScroll[3], chartTop - font.getHeight(), Graphics.TOP | Graphics.LEFT);
				g.setClip(0, 0, KeyMapper.screenWidth(), KeyMapper.screenHeight());
				// Six bars, each starting at slot * (`columnWidth` + 4); for example,
				// `pixelsPerSlot` 132 gives columns of (132 - 28) / 6 = 17 pixels.
				int columnWidth = (pixelsPerSlot - 28) / 6;
				// eixo Y
				g.setColor(0x808080);
				g.fillRect(slotX - leftMargin - 2, chartTop, 2, chartHeight);
				// eixo X
				g.fillRect(slotX - leftMargin - 2, chartTop + chartHeight, pixelsPerSlot + leftMargin, 2);
				int slot;
				for (slot = 0; slot < 6; slot++) 
				{
					// The bar under the cursor uses its group's color; the others are gray.
					if (slot == cursorRow) 
					{
						g.setColor(GameScreen.barColors[panelIndex]);
					} 
					else 
					{
						g.setColor(0xA0A0A0);
					}
					int value = slotPercents[panelIndex][slot];
					if (value > 100) { value = 100; }
					int barHeight = (value * chartHeight) / 100;
					// A positive percent that rounds to zero height still shows a 1-pixel bar; for
					// example, 1% of a 60-pixel chart is 0 by integer division.
					if (barHeight == 0 && slotPercents[panelIndex][slot] > 0) 
					{
						barHeight = 1;
					}
					g.fillRect(slotX + slot * (4 + columnWidth), 
							   chartTop + chartHeight - barHeight, columnWidth, barHeight);
				}
				// Only the cursor's slot line has text, because `fillLabels` blanks the others; it
				// scrolls if wider than the chart, otherwise it is centered.
				int labelIndex = 2 + cursorRow;
				int labelWidth = font.stringWidth(labelText[labelIndex]);
				if (labelWidth > pixelsPerSlot) 
				{
					if (slotLineScroll == null) 
					{
						slotLineScroll = new int[6];
					}
					slotLineScroll[0] = pixelsPerSlot;
					slotLineScroll[1] = labelWidth;
					g.setClip(slotX, 0, pixelsPerSlot, KeyMapper.screenHeight());
					font.drawText(g, labelText[labelIndex], slotX + slotLineScroll[3], chartTop + chartHeight + 2 + 2, Graphics.TOP | Graphics.LEFT);
					g.setClip(0, 0, KeyMapper.screenWidth(), KeyMapper.screenHeight());
				} 
				else 
				{
					font.drawText(g, labelText[labelIndex], slotX + ((pixelsPerSlot - leftMargin - 2) >> 1), chartTop + chartHeight + 2 + 2, Graphics.TOP | Graphics.HCENTER);
				}
				break;
			}
			default: 
			{
				break;
			}
		}
		// The popup is drawn last over every state, but not while a timed message is counting
		// down.
		if (scrollMenu != null && menuShown && delayTicks <= 0) 
		{
			scrollMenu.paint(g, 4, 4);
		}
	}

	
	// ---------------------------------------------------------------------
	// Métodos de suporte
	// ---------------------------------------------------------------------
    /**
     * Devolve a última coluna do histórico preenchida em todas as linhas,
     * descartando uma coluna preenchida só em parte.
     */
	public static int lastCompleteColumn() 
	{
		// Scans row 0 for its first -1; for example, [0, 40, 55, -1, -1] stops at 3.
		int freeSlot = 0;
		boolean found = false;
		int[] values = historyValues[0];
		while (!found && freeSlot < values.length) 
		{
			if (values[freeSlot] == -1) 
			{
				found = true;
			} 
			else 
			{
				freeSlot++;
			}
		}
		// Stepping back gives the last filled column, 2 in the example; with all five filled the
		// scan ends at 5 and this gives 4.
		freeSlot--;
		// If any row has -1 in that column, the column is incomplete: it is reset to -1 in every
		// row, which changes the shared `historyValues`, and the previous column is returned.
		boolean shift = true;
		for (int row = 0; row < historyValues.length; row++) 
		{
			if (historyValues[row][freeSlot] == -1) { shift = false; }
		}
		if (!shift) 
		{
			for (int row = 0; row < historyValues.length; row++) 
			{
				historyValues[row][freeSlot] = -1;
			}
			freeSlot--;
		}
		return freeSlot;
	}
 
    /**
	 * Atualiza os textos de percentuais da coluna de histórico selecionada.
	 */
	private void updateSummary() 
	{
		// Averages the four rows at `historyColumn` with truncating division; for example, 50, 60,
		// 70 and 81 sum to 261 and give 65%.
		int total = 0;
		for (int i = 0; i < historyValues.length; i++) 
		{
			total += historyValues[i][historyColumn];
		}
		int average = total / 4;
		labelText[PERCENT_INDEX] = new StringBuffer().append(average).append("%").toString();
		// Row labels at indices 2..5 feed the colored boxes drawn by `paint`.
		for (int row = 0; row < 4; row++) 
		{
			String text = new StringBuffer().append("").append(historyValues[row][historyColumn]).toString();
			text = new StringBuffer().append(text).append("%").toString();
			labelText[ROW_LABEL_BASE + row] = text;
		}
	}
	/**
	 * Cria menu de aviso e opcionalmente encerra após alguns ticks.
	 */
	public static void showMessage(int textId, String text, boolean timed) 
	{
		// Builds a fresh single-item popup on every call, replacing the static `scrollMenu`, with
		// the text for id `textId`, optionally formatted with `text`. Height starts at 60% of the
		// screen and is then adjusted by `preferredHeight`.
		ScrollingMenu menu;
		int width = KeyMapper.screenWidth();
		int height = KeyMapper.screenHeight() * 60 / 100;
		menu = scrollMenu = new ScrollingMenu();
		menu.setupMenu(1, 2, 0);
		menu.setDisplayFlags(true, true, true);
		menu.setMenuType(5);
		String message = KeyMapper.text(textId);
		if (text != null)
		{
			message = KeyMapper.format(message, new String[] {text});
		}
		menu.setItemImages(0, 1, message, (Image[]) null, 0);
		height = menu.preferredHeight(width, height);
		menu.layoutMenu(width, height);
		menuShown = true;
		// With `timed` true, `delayTicks` is 500: `update` counts it down and leaves on its own,
		// while keys skip the popup and `paint` doesn't draw it until then.
		if (timed) 
		{
			delayTicks = 500;
		} 
		else 
		{
			delayTicks = 0;
		}
		// On its next tick `update` sees `menuShown`, switches to `STATE_MENU` and remembers the
		// interrupted state.
		needsRefresh = true;
	}
	/** Oculta e libera o menu de navegação atual. */
	private void closeMenu() 
	{
		// `leaveState` runs for the current state before the menu is dropped; `clearItem(0)`
		// clears its only item.
		leaveState();
		if (scrollMenu != null) 
		{ 
			scrollMenu.clearItem(0);
			scrollMenu = null; 
		}
	}
	
	// ---------------------------------------------------------------------
	// Entrada de usuário
	// ---------------------------------------------------------------------
	public final void onKey(int keyCode, int state) 
	{
		// All input is ignored while `GameScreen.inputBlocked` is set; `update` clears it on every
		// tick spent in `STATE_MENU`.
		if (GameScreen.inputBlocked) return;
		// State 3 stores the key for `update` and, outside the transition, sends it to the popup
		// or the screen; with neither, it asks the chart panel to leave.
		if (state == 3) 
		{
			pendingKey = keyCode;
			if (menuState != STATE_PHASE) 
			{
				if (menuShown && delayTicks <= 0) 
				{
					scrollMenu.handleKey(keyCode, state);
					return;
				}
				if (screen != null) 
				{
					screen.onKey(keyCode, state);
					return;
				}
				leaveRequested = true;
			}
			return;
		} 
		else if (state != 0 && state != 1) 
		{
			return;
		}
		// Only states 0 and 1 get this far: 0 sets direction bits and navigates, 1 clears them.
		int keypadKey = KeyMapper.keyCode(keyCode);
		if (menuState == STATE_PHASE) return;
		// Keypad 4, 6, 2, 8 and 5 map to bits 1, 2, 4, 8 and 16; `keyMask` holds the bits
		// currently held down.
		int mapped = 0;
		switch (keypadKey) 
		{
			case Canvas.KEY_NUM2: mapped = 4;break;
			case Canvas.KEY_NUM4: mapped = 1;break;
			case Canvas.KEY_NUM5: mapped = 16;break;
			case Canvas.KEY_NUM6: mapped = 2;break;
			case Canvas.KEY_NUM8: mapped = 8; break;
			default: break;
		}
		if (state == 0) 
		{
			keyMask = (keyMask | mapped);
			if (menuShown && delayTicks <= 0) 
			{
				scrollMenu.handleKey(keyCode, state);
				return;
			}
			if (screen != null) 
			{
				screen.onKey(keyCode, state);
				return;
			}
			// Panel navigation happens only on key-down with no active popup and no screen.
			if (inSelection) 
			{
				if ((mapped & 1) != 0) 
				{
					// Left moves the highlighted history column back, not below 0, and the group
					// back cyclically, since (`panelIndex` + 3) % 4 turns 0 into 3; both panels'
					// positions change together.
					historyColumn--;
					if (historyColumn < 0) { historyColumn = 0; }
					panelIndex = (panelIndex + 3) % 4;
					cursorRow = 0;
					if (menuState == STATE_LEVEL_INFO) 
					{
						// After a group change the cursor restarts at the group's first existing
						// level, and nulling `titleScroll` restarts the subtitle scroll.
						while (!createScreen(cursorRow + panelIndex * 6, 2)) 
						{
							cursorRow++;
						}
						titleScroll = null;
					}
					updateSummary();
				}
				if ((mapped & 2) != 0) 
				{
					// `lastCompleteColumn` is read before the increment, so right is capped at the
					// newest complete column.
					final int free = lastCompleteColumn();
					historyColumn++;
					if (historyColumn > free) 
					{
						historyColumn = free;
					}
					panelIndex = ++panelIndex % 4;
					cursorRow = 0;
					if (menuState == STATE_LEVEL_INFO) 
					{
						while (!createScreen(cursorRow + panelIndex * 6, 2)) 
						{
							cursorRow++;
						}
						titleScroll = null;
					}
					updateSummary();
				}
				if (menuState == STATE_LEVEL_INFO && (mapped & 4) != 0) 
				{
					do 
					{
						// Up moves the cursor back cyclically over six levels, since (`cursorRow`
						// + 5) % 6 turns 0 into 5, repeating until `createScreen` accepts the
						// level.
						cursorRow = (cursorRow + 5) % 6;
					} while (!createScreen(cursorRow + panelIndex * 6, 2));
					titleScroll = null;
				}
				if (menuState == STATE_LEVEL_INFO && (mapped & 8) != 0) 
				{
					do 
					{
						// Down moves forward cyclically, turning 5 into 0, with the same existence
						// check.
						cursorRow = ++cursorRow % 6;
					} while (!createScreen(cursorRow + panelIndex * 6, 2));
					titleScroll = null;
				}
				// Labels are rebuilt after any navigation in the per-level panel, which also
				// resets the mid and bottom scrollers.
				if (menuState == STATE_LEVEL_INFO) 
				{
					fillLabels();
				}
			}
		}
		else if (state == 1) 
		{
			keyMask = keyMask & ~mapped;
			if (menuShown && delayTicks <= 0) 
			{
				scrollMenu.handleKey(keyCode, state);
				return;
			}
			if (screen != null) 
			{
				screen.onKey(keyCode, state);
			}
		}
	}

	// ---------------------------------------------------------------------
	// Controle de aplicação
	// ---------------------------------------------------------------------
	/** Processa a retomada do gerenciador após suspensão. */
	public final void resume() 
	{
		// Drops keys held across the suspension and schedules `leaveState` for the next `update`.
		clearKey();
		needsRefresh = true;
	}

	/** Prepara o gerenciador para ser suspenso pelo host. */
	public final void suspend() 
	{
		// A pending refresh is cancelled because `closeMenu` calls `leaveState` directly.
		needsRefresh = false;
		closeMenu();
	}
	/** Limpa o estado de entrada acumulado. */
	private void clearKey() 
	{
		pendingKey = -1;
		keyMask = 0;
	}

	// ---------------------------------------------------------------------
	// Transições de estado
	// ---------------------------------------------------------------------
	/** Executa ações necessárias ao sair de cada estado. */
    private static void leaveState() 
    {
        // Leave hook for the current `menuState`; it is reached from `update`, `closeMenu` and the
        // `STATE_POST` handling.
        switch (menuState) 
        {
            case STATE_ACTION: 
            {
                if (screen != null) 
                {
                	screen.notifyEnd(true);
                	return;
                }
                break;
            }
            case STATE_MENU: 
            {
                KeyMapper.flushKeys();
                if (menuShown) 
                {
                    if (delayTicks <= 0) 
                    {
                        // An interactive popup gets soft key code 15 and is reset; a timed popup
                        // instead sends `SOFT_LEFT` through `KeyMapper`.
                        scrollMenu.setSoftKeyCode(15, 0);
                        scrollMenu.reset();
                        return;
                    } 
                    KeyMapper.sendKey(SOFT_LEFT, 0);
                    return;
                }
                break;
            }
            case STATE_PHASE: 
            {
                KeyMapper.flushKeys();
                break;
            }
            case STATE_INFO: 
            case STATE_LEVEL_INFO: 
            {
                // Both chart panels flush pending keys and send `SOFT_RIGHT`.
                KeyMapper.flushKeys();
                KeyMapper.sendKey(SOFT_RIGHT, 0);
                return;
            }
            default: 
            {
                break;
            }
        }
    }

	// ---------------------------------------------------------------------
	// Tabelas e rolagem de texto
	// ---------------------------------------------------------------------
	/** Carrega as tabelas de seno, cosseno e arco-tangente (64 entradas de 16 bits cada). */
	private static void loadTables() 
	{
		// The resource holds three consecutive tables of 64 big-endian 16-bit values: bytes 0..127
		// sine, 128..255 cosine, and 256..383 arctangent.
		byte[] data = KeyMapper.loadResource(65555);
		sinTable = new short[64];
		cosTable = new short[64];
		atanTable = new short[64];
		for (int i = 0; i < 64; i++) 
		{
			// `& 0xff` keeps each byte unsigned before joining; the short cast restores the sign
			// from the high byte.
			sinTable[i] = (short) ((data[i * 2] & 0xff) << 8 | data[i * 2 + 1] & 0xff);
			cosTable[i] = (short) ((data[128 + i * 2] & 0xff) << 8 | data[i * 2 + 129] & 0xff);
			atanTable[i] = (short) ((data[i * 2 + 256] & 0xff) << 8 | data[i * 2 + 257] & 0xff);
		}
	}

	/** Seno do ângulo (256 unidades por volta). */
	public static int sin(int angle) 
	{
		// 256 units make one turn and the table covers one quarter (0..63). Bit 0x40 selects the
		// mirrored lookup and angles 128..255 are negated; for example, 200 reads `sinTable[63 -
		// 8]` = `sinTable[55]`, negated.
		int a = angle & 0xff;
		int value;
		if ((a & 0x40) == 0) 
		{
			value = sinTable[a & 0x3f];
		} 
		else 
		{
			value = sinTable[63 - (a & 0x3f)];
		}
		if (a >= 128) 
		{
			value = -value;
		}
		return value;
	}

	/** Cosseno do ângulo (256 unidades por volta). */
	public static int cos(int angle) 
	{
		// Same folding with the sign negative for 64..191; for example, 100 reads `cosTable[63 -
		// 36]` = `cosTable[27]` and negates it.
		int a = angle & 0xff;
		int value;
		if ((a & 0x40) == 0) 
		{
			value = cosTable[a & 0x3f];
		} 
		else 
		{
			value = cosTable[63 - (a & 0x3f)];
		}
		if (a >= 64 && a < 192) 
		{
			value = -value;
		}
		return value;
	}

	/** Ângulo (0..255) do vetor (dx, dy) por busca binária na tabela de tangentes. */
	public static int atan2(int dy, int dx) 
	{
		// `ratio` is |dy / dx| in 10-bit fixed point, so dy = dx gives 1024; when dx is 0 it stays
		// 99999.
		int ratio = 99999;
		if (dx != 0) 
		{
			ratio = (dy << 10) / dx;
		}
		if (ratio < 0) 
		{
			ratio = -ratio;
		}
		// Binary search over the 64 arctangent entries for the first-quadrant angle `mid` (0..63),
		// stopping early on an exact match.
		int low = 0;
		int mid = 32;
		int high = 63;
		while (low < high - 1) 
		{
			if (ratio > atanTable[mid]) 
			{
				low = mid;
			} 
			else 
			{
				if (ratio >= atanTable[mid]) 
				{
					break;
				}
				high = mid;
			}
			mid = low + high >> 1;
		}
		// Quadrant fix-up: dx < 0 with dy >= 0 gives 128 - mid, both negative give 128 + mid, and
		// dy < 0 with dx >= 0 gives (256 - mid) & 0xff, so mid 0 returns 0.
		if (dy >= 0) 
		{
			if (dx >= 0) 
			{
				return mid;
			}
			return 128 - mid;
		}
		if (dx < 0) 
		{
			return 128 + mid;
		}
		return 256 - mid & 0xff;
	}

	/**
	 * Rolagem de ida e volta de um texto maior que a área.
	 * state: [0] largura visível, [1] largura do texto, [2] direção,
	 * [3] deslocamento, [4] pausa, [5] posição em ponto fixo.
	 */
	public static boolean stepUp(int delta, int[] state, boolean center) 
	{
		// Back-and-forth scroller. With visible 100 and text 160, the offset moves left from 0 by
		// delta * 27 / 1024 pixels, tracked in [5], until it reaches -60, pauses 2000, returns to
		// 0 and pauses again. It returns true while scrolling.
		if (state == null) 
		{
			return false;
		}
		if (state[0] < state[1]) 
		{
			if (state[4] > 0) 
			{
				state[4] -= delta;
				return false;
			}
			// A fresh state array has direction 0, so the first movement is leftward.
			if (state[2] == 0) 
			{
				state[2] = -1;
			}
			state[5] += state[2] * delta * 27;
			state[3] = state[5] >> 10;
			if (state[3] >= 0 && state[2] == 1) 
			{
				state[2] = -1;
				state[4] = 2000;
			} 
			else if (Math.abs(state[3]) >= state[1] - state[0] && state[2] == -1) 
			{
				state[2] = 1;
				state[4] = 2000;
			}
			return true;
		}
		// Text that fits isn't scrolled: the offset becomes (visible - text) / 2 when centering,
		// or 0, and false is returned.
		state[3] = state[5] >> 10;
		state[3] = center ? (state[0] - state[1]) / 2 : 0;
		return false;
	}

	/** Rolagem contínua de um texto maior que a área, recomeçando ao fim. */
	public static boolean stepWrap(int delta, int[] state, boolean center) 
	{
		// Continuous scroller; a fresh state with direction 0 hits the first branch at once, which
		// sets direction -1 and a 2000 pause.
		if (state == null) 
		{
			return false;
		}
		if (state[0] < state[1]) 
		{
			if (state[4] > 0) 
			{
				state[4] -= delta;
				return false;
			}
			state[5] += state[2] * delta * 27;
			if (state[5] >> 10 == 0 && state[2] != -1) 
			{
				state[2] = -1;
				state[4] = 2000;
			} 
			else if (state[5] >> 10 <= -state[1]) 
			{
				// Once the text has scrolled its whole width out, the position jumps forward by
				// that width; for example, text 160 at offset -160 wraps to 0.
				state[5] += state[1] << 10;
			}
			state[3] = state[5] >> 10;
			return true;
		}
		state[3] = state[5] >> 10;
		state[3] = center ? (state[0] - state[1]) / 2 : 0;
		return false;
	}

	/** Preenche os textos do painel de percentuais por fase. */
	private void fillLabels() 
	{
		// Group title ids are chosen by `panelIndex`, and the level title comes from `itemIds` at
		// `panelIndex` * 6 + `cursorRow`.
		int[] groupTitles = { 69, 70, 71, 72 };
		labelText[0] = KeyMapper.text(groupTitles[panelIndex]);
		labelText[CAPTION_INDEX] = KeyMapper.text(64);
		int level = panelIndex * 6 + cursorRow;
		labelText[1] = KeyMapper.text(itemIds[level]);
		for (int slot = 0; slot < 6; slot++) 
		{
			int labelIndex = 2 + slot;
			if (slot == cursorRow) 
			{
				int last = 0;
				int count = 0;
				// Counts the cursor level's filled history entries before the first -1, then drops
				// the zero start. For example, [0, 70, 80, -1, -1] gives count 2 and last 2, while
				// [0, -1, ...] gives count 0.
				for (; last < slotValues[panelIndex][slot].length && slotValues[panelIndex][slot][last] != -1; last++) 
				{
					count++;
				}
				count--;
				last--;
				labelText[labelIndex] = new StringBuffer().append(KeyMapper.text(284)).append(": ").append(slotPercents[panelIndex][slot]).append("%").toString();
				if (slotValues[panelIndex][slot][last] == -1) 
				{
					count--;
				}
				// Disabled levels show text 282 and levels with no recorded entry show text 283;
				// otherwise the line reads text 284 followed by the level's percent.
				if (!levelEnabled[level]) 
				{
					labelText[labelIndex] = KeyMapper.text(282);
				} 
				else if (count == 0) 
				{
					labelText[labelIndex] = KeyMapper.text(283);
				}
			} 
			else 
			{
				labelText[labelIndex] = "";
			}
		}
		// Nulling these makes `paint` measure the new slot line and group title again.
		slotLineScroll = null;
		groupTitleScroll = null;
	}

	// ---------------------------------------------------------------------
	// Recursos (sprites) – índices e massa de dados
	// ---------------------------------------------------------------------
    private static final  int SOFT_LEFT   	= 9;
    private static final  int SOFT_RIGHT    = 5;
    private static final  int BK_MENU_ATLAS = 786435;
    private static final  int FRAME_MENU_ATLAS = 851969;

    /**
     * Values of `menuState`; `previousState` holds one of these or -1.
     */
    private static final int STATE_POST = 0;

    private static final int STATE_ACTION = 1;

    private static final int STATE_MENU = 2;

    private static final int STATE_PHASE = 3;
    /** Estado: painel de histórico exibido. */
    private static final int STATE_INFO = 4;
    /** Estado: painel de percentuais por fase. */
    private static final int STATE_LEVEL_INFO = 5;

    private int iconX;
    private int iconRightX;
    private int iconFarX;
    private int iconY;
    private int upIndicatorY;
	private int downIndicatorY;
	public  Sprite backgroundTile;
	public  Sprite frameSprite;
	public  int frameX;
	public  int frameY;
	public  int frameWidth;
	public  int frameHeight;
	
	private int panelIndex;
	private int historyColumn;
	private int cursorRow;
	/**
	 * Vertical nudge of the caption drawn just above the frame.
	 */
	private static final int  TEXT_Y = 1;
	public  int screenCenterX;
	public  int screenCenterY;
	
	/**
	 * Four rows of five history columns; -1 marks unfilled columns, and values above 100 are
	 * clamped when drawn.
	 */
	public static int historyValues[][] 	= new int[4][5];
	/**
	 * Per group and level, five history entries in the same -1-terminated layout that `fillLabels`
	 * counts.
	 */
	public static int slotValues[][][] 	= new int[4][6][5];
	/**
	 * Percent drawn for each of the six levels of each group in the per-level chart, clamped to
	 * 100 for bar height.
	 */
	public static int slotPercents[][] 	= new int[4][6];
	
	public static boolean introShown, outroShown;
	public static int[] hintSlots;
	/** Textos exibidos ao longo do menu de navegação. */
	public static String[] labelText;
	/**
	 * Indices into `labelText` for the history panel's 7 entries; the per-level panel reuses the
	 * array with 9 entries, and `release` nulls it so the next panel rebuilds it.
	 */
	private static final int TITLE_INDEX = 0;
	private static final int PERCENT_INDEX = 1;
	private static final int ROW_LABEL_BASE = 2;
	private static final int FOOTER_INDEX = 6;
	private static final int labelCount = 7;
	private static final int CAPTION_INDEX = 8;
	/** Indica vitória pendente para dica/parabéns. */
	public static boolean pendingWin;

	/** Estados de rolagem dos textos dos painéis. */
	public static int[] slotLineScroll;
	/**
	 * Scroll states for `stepUp` with [0] visible width, [1] text width and [3] offset; `paint`
	 * creates them lazily, and `onKey`, `fillLabels` and `update` null them to restart scrolling.
	 */
	public static int[] titleScroll;
	public static int[] groupTitleScroll;
	
	// ---------------------------------------------------------------------
	// Tabelas compartilhadas
	// ---------------------------------------------------------------------
	/** Senos, cossenos e arco-tangentes reutilizados por rotinas matemáticas. */
    public static short[] sinTable;
    public static short[] cosTable;
    public static short[] atanTable;

    /** Pulsações aplicadas ao indicador de histórico. */
    private int[] pulseTable 	= new int[] {
    	8, 16, 32, 64, 128, 196, 224, 240, 248, 240, 224, 196, 128, 64, 32, 16};
    /** Cronômetro de animação do indicador de histórico. */
	private int animTick;

	/** Título da fase atual. */
	public static String stageTitle;

	// IDs
    public static final int[] itemIds = new int[] {
				        73, 74, 75, 76, 77, 78,
				        79, 80, 81, 82, 83, 84,
				        85, 86, 87, 88, 89, 90,
				        91, 92, 93, 94, 95, 96,
				        -2
				    };
    
    /**
     * Second per-level text id table with 30 entries; positions 24..28 hold -2.
     */
    public static final int[] altIds = new int[] {
				        203, 204, 205, 206, 207, 208,
				        209, 210, 211, 212, 213, 214,
				        215, 216, 217, 218, 219, 220,
				        221, 222, 223, 224, 225, 226,
				        -2, -2, -2, -2, -2, 227 };
    
    public static final int[] fseIds = new int[] {
				        135, 136, 137, 138, 139, 140,
				        141, 142, 143, 144, 145, 146,
				        147, 148, 149, 150, 151, 152,
				        153, 154, 155, 156, 157, 158,
				        -2 };

    public static final int[] classeIds = new int[] {
				        111, 112, 113, 114, 115, 116,117, 118, 
				        119, 120, 121, 122, 123, 124, 125, 126, 
				        127, 128, 129, 130, 131, 132, 133, 134, 
				        -2 };
    
    /**
     * The same 24 title ids as `itemIds`, without the trailing -2.
     */
    public static final int[] nivelIds = new int[] {
		      73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84,
		      85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96 };

}
