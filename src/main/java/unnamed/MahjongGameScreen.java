/*
 * Runs one screen of a mahjong game on a 240x320 LCDUI canvas as a state machine: loading, level
 * select, play, pause menu, game over, award, plus four canvas-drawn screens numbered 8 to 11. The
 * host canvas calls update each frame, paint with a Graphics and onKey per key press, and all
 * three switch on the shared state field. startLoading runs loadImages on a background thread
 * while update advances the progress bar, and when both are done the state moves to level select.
 * During play the table object applies the game rules, while this class times the opponent's turn,
 * draws table fields and maps keys to table calls. showResult settles each round by moving chips
 * between playerData.score and the per-level counter.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import src.lujj.majiang.MJMIDLet;

public final class MahjongGameScreen {

	/**
	 * Values of state; states 8 to 11 are written as bare numbers in paint and onKey and are drawn
	 * by the canvas's character-select, sound, options and about methods.
	 */
	public static final int STATE_LOAD = 1;
	public static final int STATE_SELECT = 2;
	public static final int STATE_GAME = 3;
	public static final int STATE_PAUSE = 4;
	public static final int STATE_OVER = 5;
	public static final int STATE_AWARD = 6;

	/**
	 * Set by the constructor, so it refers to the most recently built screen.
	 */
	public static MahjongGameScreen instance;

	public MahjongCanvas canvas;
	public int state;
	public MahjongTable table;
	/**
	 * Set to 2 for the duration of each onKey call and back to 0 at its end; the state 9 key
	 * branch tests it.
	 */
	public int inputMode;

	/**
	 * Written by the loader thread only after loadImages returns without an exception, and read by
	 * update to leave the loading state.
	 */
	private boolean loaded;
	private int progress; // 加载进度
	/**
	 * Raised by loadImages through 10, 30, 50, 80 and 100 as it goes; update moves progress toward
	 * it so the bar reflects real loading.
	 */
	private int progressTarget; // 加载进度目标
	private int tick; // 加载动画计数
	/**
	 * Current level index, kept in 0..5 by handleRoleKey; it indexes playerData arrays and picks
	 * cells in the avatar, name and award sprite sheets.
	 */
	private int level; // 当前等级 Level
	private boolean revealHand;
	/**
	 * Splits the opponent's turn into two timed phases in update: false means the next timeout
	 * runs the turn, true means the next timeout makes the discard.
	 */
	public boolean timerActive;
	private int delaySeconds;
	/**
	 * Time in milliseconds the current opponent phase started; compared against delaySeconds *
	 * 1000.
	 */
	private long timerStart;
	/**
	 * Last time refreshIfNeeded ran, so it runs at most every 2000 ms.
	 */
	private long lastCheck;
	/**
	 * Overlay effect started by showEffect; effectFrame advances once per drawEffect call, so
	 * effect length is counted in paints, not updates.
	 */
	private boolean effectActive;
	private int effectType;
	private int effectValue;
	private int effectFrame;
	/**
	 * Index of the prize won in the award screen, chosen by pickRandomIndex; it selects
	 * /res/sc/sc(awardType+1).png.
	 */
	private int awardType;
	/**
	 * Frame counter for the deal animation in play and for the blinking frame in the award state.
	 */
	private int animFrame;
	private boolean animating;

	private Image[] roleImages;
	private Image[] iconImages;
	private Image[] headImages;
	private Image[] actionImages;
	private Image[] dtxImages;
	private Image[] ltxImages;
	public Image bgImage;
	public Image avatar;
	private Image[] overImages;

	/**
	 * Maps each pause-menu row to a UiLayout.buttonRects entry; its length of 7 also sets where
	 * menuSelect wraps and matches the menuCount set in the constructor.
	 */
	private static final int[] menuIcons = {
		7, 8, 1, 2, 3, 4, 5
	};

	/**
	 * Set when a subscreen returns to the pause menu, so paint draws the game layer once before
	 * the menu.
	 */
	private boolean redrawPending;

	public MahjongGameScreen(MahjongCanvas canvas) {
		this.menuCount = 7;
		this.menuOffset = 0;
		this.canvas = canvas;
		instance = this;
	}

	/**
	 * Loads every screen image, raising progressTarget between groups. Role images: index 0 is
	 * p11.png, and for i from 2 to 6 index 2i-3 holds p{i}0 and index 2i-2 holds p{i}1; for
	 * example i=4 fills 5 and 6. drawRoleSelect uses level*2 for an unlocked level and level*2-1
	 * for a locked one, so unlocked level 3 shows index 6, p41.png.
	 */
	public final void loadImages() {
		progressTarget = 10;
		try {
			roleImages = new Image[11];
			roleImages[0] = Image.createImage("/res/role/p11.png");
			for (int i = 2; i <= 6; i++) {
				roleImages[(i - 1) * 2 - 1] = Image.createImage("/res/role/p" + i + "0.png");
				roleImages[(i - 1) * 2] = Image.createImage("/res/role/p" + i + "1.png");
			}
			progressTarget = 30;
			iconImages = new Image[6];
			for (int i = 0; i < iconImages.length; i++) {
				iconImages[i] = Image.createImage("/res/select" + (i + 1) + ".png");
			}
			progressTarget = 50;
			headImages = new Image[2];
			dtxImages = new Image[2];
			for (int i = 0; i < 2; i++) {
				headImages[i] = ImageCache.load("/res/game/htx" + (i + 1) + ".png");
				dtxImages[i] = ImageCache.load("/res/game/dtx" + (i + 1) + ".png");
			}
			actionImages = new Image[5];
			for (int i = 0; i < 5; i++) {
				actionImages[i] = ImageCache.load("/res/game/act" + (i + 1) + ".png");
			}
			ltxImages = new Image[4];
			for (int i = 0; i < 4; i++) {
				ltxImages[i] = ImageCache.load("/res/game/ltx" + (i + 1) + ".png");
			}
			overImages = new Image[2];
			for (int i = 0; i < 2; i++) {
				overImages[i] = ImageCache.load("/res/game/overbg" + (i + 1) + ".png");
			}
			// The table is built and reset only on the first load; later loads reuse it with its
			// current state.
			if (table == null) {
				table = new MahjongTable(this);
				table.reset();
			}
			progressTarget = 80;
		} catch (IOException e) {
			e.printStackTrace();
		}
		progressTarget = 100;
	}

	/**
	 * Drops every image reference before leaving to another canvas screen; it expects all seven
	 * arrays to exist, as a completed loadImages leaves them.
	 */
	private void releaseImages() {
		int i = 0;
		for (i = 0; i < roleImages.length; i++) {
			roleImages[i] = null;
		}
		for (i = 0; i < iconImages.length; i++) {
			iconImages[i] = null;
		}
		for (i = 0; i < headImages.length; i++) {
			headImages[i] = null;
		}
		for (i = 0; i < actionImages.length; i++) {
			actionImages[i] = null;
		}
		for (i = 0; i < dtxImages.length; i++) {
			dtxImages[i] = null;
		}
		for (i = 0; i < ltxImages.length; i++) {
			ltxImages[i] = null;
		}
		for (i = 0; i < overImages.length; i++) {
			overImages[i] = null;
		}
		roleImages = null;
		iconImages = null;
		headImages = null;
		actionImages = null;
		dtxImages = null;
		ltxImages = null;
		overImages = null;
		avatar = null;
		bgImage = null;
	}

	/**
	 * Resets state and progress before starting the thread, so update never sees stale progress
	 * from an earlier load.
	 */
	public final void startLoading() {
		state = STATE_LOAD;
		loaded = false;
		progress = 0;
		// 重置进度
		new Thread(new Runnable() {
			public final void run() {
				try {
					loadImages();
					loaded = true;
					// 设置加载完成
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// 启动线程
	}

	private int menuSelect;
	public int menuCount;
	public int menuOffset;

	/**
	 * Called once per frame; only the load, game and award states change anything here.
	 */
	public final void update() {
		switch (state) {
		case STATE_LOAD:
			if (progress < progressTarget) {
				// The random step can overshoot the target, so completion below tests progress >=
				// 100 rather than equality.
				progress += GraphicsUtil.randomInt(3, 5);
			}
			tick++;
			// tick wraps to stay small; drawLoading uses it for the animated dots.
			if (tick > 1000)
				tick = 0;
			// Needs both the loader thread finished and the bar full, so a fast load still shows
			// the bar filling.
			if (loaded && progress >= 100) {
				state = STATE_SELECT;
				canvas.playMusic("/res/mid/game.mid", -1);
				level = 0;
			}
			break;

		case STATE_SELECT:
			break;

		case STATE_GAME:
			canvas.playMusic("/res/mid/game.mid", -1);
			try {
				// The deal animation advances one frame per update and stops once animFrame passes
				// 28; drawGame shows the final layout from frame 24 on.
				if (animating) {
					animFrame++;
					if (animFrame > 28) {
						animating = false;
					}
				}
				// gameState 4 is the opponent's turn armed by startTimer. After delaySeconds, the
				// first timeout runs runOpponentTurn and restarts the timer; the next makes the
				// discard. For example, with delaySeconds 1 the opponent plays about 1 s after the
				// player and discards about 1 s later.
				if (table.gameState == 4) {
					if (System.currentTimeMillis() - timerStart >= delaySeconds * 1000) {
						if (timerActive) {
							table.makeOpponentDiscard();
							timerActive = false;
							// gameState 5 marks the round as over, so no options are offered to
							// the player.
							if (table.gameState == 5) {
								return;
							}
							table.evaluateDrawOptions();
							// If the player can act on the discard the table waits for input in
							// state 0; otherwise state 3 and handleAction carry play on without a
							// key press.
							if (table.hasOptions()) {
								table.gameState = 0;
								table.setHumanTurn(true);
							} else {
								table.gameState = 3;
								table.handleAction();
							}
						} else {
							table.runOpponentTurn();
							timerStart = System.currentTimeMillis();
							timerActive = true;
						}
					}
				}
				// In gameStates 0 and 2 the table is asked to refresh at most every 2000 ms;
				// returning skips the rest of this update.
				if (table.gameState == 0 || table.gameState == 2) {
					if (System.currentTimeMillis() - lastCheck >= 2000) {
						table.refreshIfNeeded();
						lastCheck = System.currentTimeMillis();
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case STATE_AWARD:
			// drawAward alternates its two frames by animFrame % 3.
			animFrame++;
			if (tick > 100)
				animFrame = 0;
			break;
		}
	}

	public final void paint(Graphics g) {
		switch (state) {
		case STATE_LOAD:
			drawLoading(g);
			return;

		case STATE_SELECT:
			drawRoleSelect(g);
			return;

		case STATE_GAME:
			drawGame(g);
			return;

		case STATE_PAUSE:
			// The game layer is drawn under the menu only on the first paint after a return from
			// states 8 to 11.
			if (redrawPending) {
				drawGame(g);
				redrawPending = false;
			}
			drawMenu(g, 25, 22);
			return;

		case STATE_OVER:
			drawOver(g);
			return;

		case STATE_AWARD:
			drawAward(g);
			return;

		case 8:
			canvas.drawCharacterSelect(g);
			return;

		case 9:
			canvas.drawSoundSettings(g);
			return;

		case 10:
			canvas.drawOptions(g);
			return;

		case 11:
			canvas.drawAbout(g);
			return;
		}
	}

	/**
	 * Draws the pause menu with its origin at x, y. The selected row sits at x+43,
	 * y+34+menuOffset+34i with arrows on both sides, and other rows sit at x+48,
	 * y+35+menuOffset+34i. For example, with the 25, 22 origin row 2 selected has ty = 22+34+0+68
	 * = 124.
	 */
	private void drawMenu(Graphics g, int x, int y) {
		int tx;
		int ty;
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, 240, 320);
		g.drawImage(ImageCache.load("/res/menubg.png"), 0, 0, 0);
		g.drawImage(ImageCache.load("/res/menu1.png"), x, y + 16, 0);
		g.drawImage(ImageCache.load("/res/menu2.png"), x + 13, y, 0);
		GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/menu4.png"), x + 5 + 60, y + 14, UiLayout.buttonRects[6][0], UiLayout.buttonRects[6][1], UiLayout.buttonRects[6][2], UiLayout.buttonRects[6][3], 0);
		for (int i = 0; i < menuCount; i++) {
			if (menuSelect == i) {
				g.drawImage(ImageCache.load("/res/menu31.png"), tx = x + 43, ty = y + 34 + menuOffset + i * 34, 0);
				GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/menu4.png"), tx + 25, ty + 10, UiLayout.buttonRects[menuIcons[i]][0], UiLayout.buttonRects[menuIcons[i]][1], UiLayout.buttonRects[menuIcons[i]][2], UiLayout.buttonRects[menuIcons[i]][3], 0);
				// The two arrows are the left and right 18x20 halves of menuselect.png, at source
				// x 0 and 18.
				GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/menuselect.png"), x + 20, ty + 7, 0, 0, 18, 20, 0);
				GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/menuselect.png"), x + 158, ty + 7, 18, 0, 18, 20, 0);
				// 绘制选中项
			} else {
				g.drawImage(ImageCache.load("/res/menu30.png"), tx = x + 48, ty = y + 35 + menuOffset + i * 34, 0);
				GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/menu4.png"), tx + 20, ty + 9, UiLayout.buttonRects[menuIcons[i]][0], UiLayout.buttonRects[menuIcons[i]][1], UiLayout.buttonRects[menuIcons[i]][2], UiLayout.buttonRects[menuIcons[i]][3], 0);
				// 绘制未选中项
			}
		}
		GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/softbtn.png"), 6, 300, UiLayout.iconRects[1][0], UiLayout.iconRects[1][1], UiLayout.iconRects[1][2], UiLayout.iconRects[1][3], 0);
		GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/softbtn.png"), 196, 300, UiLayout.iconRects[0][0], UiLayout.iconRects[0][1], UiLayout.iconRects[0][2], UiLayout.iconRects[0][3], 0);
	}

	/**
	 * Draws the prize screen; prize and name cells are picked from sprite sheets by level.
	 */
	private void drawAward(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, 240, 320);
		g.drawImage(
			animFrame % 3 == 0 ? ImageCache.load("/res/game/award1.png") : ImageCache.load("/res/game/award2.png"),
			97, 119, 0);
		System.out.println(" awardType =" + awardType);
		// The prize sheet holds 37x37 cells in one row, so level 2 reads source x 74.
		GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/sc/sc" + (awardType + 1) + ".png"), 99, 121, 37 * level, 0, 37, 37, 0);
		GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/game/awardstr.png"), 17, 263, 0, 0, 39, 13, 0);
		// name.png is a two-column grid of 38x11 cells; level 3 reads the cell at 38, 11.
		GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/name.png"), 63, 263, level % 2 * 38, level / 2 * 11, 38, 11, 0);
		GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/game/awardstr.png"), 108, 263, 39, 0, 117, 13, 0);
		GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/game/awardstr.png"), 5, 286, 0, 14, 56, 13, 0);
	}

	private void drawOver(Graphics g) {
		g.drawImage(bgImage, 0, 0, 0);
		g.drawImage(ImageCache.load("/res/game/overbg1.png"), 6, 9, 0);
		g.drawImage(overImages[1], 23, 82, 0);
		g.drawImage(ImageCache.load("/res/bg2.png"), 143, 84, 0);
		if (avatar == null)
			avatar = ImageCache.load("/res/role/touxiang.png");
		// The avatar sheet is three columns of 53x48 cells; level 4 reads the cell at 53, 48.
		GraphicsUtil.drawImageClipped(g, avatar, 152, 95, level % 3 * 53, level / 3 * 48, 53, 48, 0);
		g.drawImage(ImageCache.load("/res/bg2.png"), 143, 176, 0);
		g.drawImage(ImageCache.load("/res/game/mehead.png"), 152, 187, 0);
		g.drawImage(ImageCache.load("/res/menu2.png"), 37, 0, 0);
		GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/game/overstr.png"), 83, 13, 0, 0, 70, 14, 0);
		g.drawImage(ImageCache.load("/res/renyi.png"), 72, 305, 0);
		g.drawImage(ImageCache.load("/res/game/vs.png"), 104, 41, 0);
		g.drawImage(ImageCache.load("/res/game/vs.png"), 170, 155, 0);
		g.drawImage(ImageCache.load("/res/game/me.png"), 43, 45, 0);
		GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/name.png"), 170, 45, level % 2 * 38, level / 2 * 11, 38, 11, 0);
		// resultType 0 is a player win, the case in which showResult adds payment to score. The
		// same payment is drawn on both sides, and the two sign cells of iconImages[3], at source
		// x 0 and 11, swap sides between a win and a loss.
		if (table.resultType == 0) {
			// 玩家赢了
			GraphicsUtil.drawImageClipped(g, iconImages[3], 25, 67, 0, 0, 11, 10, 0);
			GraphicsUtil.drawDigits(g, iconImages[1], String.valueOf(table.payment), 38, 67, 12, 11, 0, 0xffffffff);
			GraphicsUtil.drawImageClipped(g, iconImages[3], 162, 67, 11, 0, 11, 10, 0);
			GraphicsUtil.drawDigits(g, iconImages[1], String.valueOf(table.payment), 175, 67, 12, 11, 0, 0xffffffff);
		} else {
			// 玩家输了
			GraphicsUtil.drawImageClipped(g, iconImages[3], 25, 67, 11, 0, 11, 10, 0);
			GraphicsUtil.drawDigits(g, iconImages[1], String.valueOf(table.payment), 38, 67, 12, 11, 0, 0xffffffff);
			GraphicsUtil.drawImageClipped(g, iconImages[3], 162, 67, 0, 0, 11, 10, 0);
			GraphicsUtil.drawDigits(g, iconImages[1], String.valueOf(table.payment), 175, 67, 12, 11, 0, 0xffffffff);
		}
		// resultType -1 is a round with no winner; showResult sets its payment to 0 and no result
		// text, fan list or tiles are drawn.
		if (table.resultType == -1) {
			return;
		}
		if (table.resultType == 0) {
			// 绘制胜利文字
			g.drawImage(ImageCache.load("/res/game/win.png"), 41, 100, 0);
		} else {
			// 绘制失败文字
			g.drawImage(ImageCache.load("/res/game/lose.png"), 41, 100, 0);
		}
		drawScoreList(g, table.judge.resultCount, table.judge.resultScore, table.judge.resultFans);
		drawTileRow(g, table.judge.sortedCount, table.judge.sortedTiles);
	}

	/**
	 * Writes the total fan count and then one line per fan, each name and value looked up in
	 * MahjongScorer by index. The line step is the font height plus 1, and any exception ends
	 * drawing without output.
	 */
	private void drawScoreList(Graphics g, int count, int totalScore, byte[] fanIndices) {
		g.setFont(UiLayout.font);
		int ty = 124;
		int line = g.getFont().getHeight() + 1;
		try {
			g.setColor(0xE9C600);
			if (table.resultType != -1) {
				g.drawString("总番数:" + totalScore, 33, ty, 0);
				ty += line;
				for (int i = 0; i < count; i++) {
					g.drawString(MahjongScorer.fanNames[fanIndices[i]] + ": " + MahjongScorer.fanValues[fanIndices[i]], 33, ty, 0);
					ty += line;
				}
				return;
			}
			return;
		} catch (Exception e) {
		}
	}

	private void drawTileRow(Graphics g, int count, byte[] tiles) {
		if (table.resultType == -1) {
			return;
		}
		// Shift binds looser than minus, so this is (240 - count*16) / 2; 14 tiles start at x 8,
		// centring the row.
		int startX = 240 - count * 16 >> 1;
		for (int i = 0; i < count; i++) {
			drawTileFace(g, startX + i * 16, 270, tiles[i], false);
		}
	}

	/**
	 * Starts or replaces the overlay effect from frame 0; a call during a running effect cuts it
	 * short.
	 */
	public final void showEffect(int type, int value) {
		effectFrame = 0;
		effectType = type;
		effectValue = value;
		effectActive = true;
	}

	/**
	 * Type 1 ends the round only if the table already reached gameState 5, type 3 always ends it,
	 * and type 2 just stops. Ending clears the opponent timer so update stops scheduling turns
	 * before showResult settles the round.
	 */
	private void endEffect() {
		effectFrame = 0;
		effectActive = false;
		switch (effectType) {
		case 1:
			if (table.gameState == 5) {
				state = STATE_OVER;
				timerActive = false;
				timerStart = 0;
				showResult();
			}
			break;

		case 2:
			break;

		case 3:
			state = STATE_OVER;
			timerActive = false;
			timerStart = 0;
			showResult();
			break;
		}
	}

	/**
	 * Draws one frame of the active effect and advances it. Type 1 runs frames 0 to 13, switching
	 * head image at frame 6. Type 2 slides actionImages[effectValue] from x 186 to 89 at frame 5,
	 * then adds the two dtx overlays. Type 3 runs frames 0 to 19.
	 */
	private void drawEffect(Graphics g) {
		if (!effectActive) {
			return;
		}
		switch (effectType) {
		case 1:
			if (effectFrame < 6) {
				g.drawImage(headImages[0], 77, 134, 0);
				drawTile(g, 104, 144, effectValue);
			} else {
				g.drawImage(headImages[1], 71, 131, 0);
				drawTile(g, 104, 144, effectValue);
			}
			if (effectFrame > 12) {
				endEffect();
			}
			break;

		case 2:
			if (effectFrame < 5) {
				g.drawImage(actionImages[effectValue], 186, 141, 0);
			} else if (effectFrame >= 5 && effectFrame < 8) {
				g.drawImage(actionImages[effectValue], 89, 141, 0);
			} else if (effectFrame >= 8 && effectFrame < 11) {
				g.drawImage(actionImages[effectValue], 89, 141, 0);
				g.drawImage(dtxImages[0], 88, 105, 0);
			} else {
				g.drawImage(actionImages[effectValue], 89, 141, 0);
				g.drawImage(dtxImages[1], 82, 101, 0);
			}
			if (effectFrame > 13) {
				endEffect();
			}
			break;

		case 3:
			if (effectFrame < 5) {
				g.drawImage(actionImages[4], 59, 267, 0);
			} else if (effectFrame < 8 && effectFrame >= 5) {
				g.drawImage(actionImages[4], 58, 169, 0);
			} else {
				g.drawImage(actionImages[4], 58, 169, 0);
				// For frames 8 to 19, (effectFrame-8)/3 gives 0 to 3, which covers all four ltx
				// images; frame 19 gives 11/3 = 3.
				Image it = ltxImages[(effectFrame - 8) / 3];
				// Centres the image in a 118-pixel-wide band starting at x 58, with its bottom
				// edge at y 225.
				g.drawImage(it, 58 + (118 - it.getWidth()) / 2, 225 - it.getHeight(), 0);
			}
			if (effectFrame > 18) {
				endEffect();
			}
			break;
		}
		// After endEffect this leaves effectFrame at 1, which is harmless because showEffect
		// resets it before the next effect.
		effectFrame++;
	}

	/**
	 * Draws the play screen: either the deal animation or the table with the action UI and any
	 * effect on top.
	 */
	private void drawGame(Graphics g) {
		// 绘制游戏界面
		if (bgImage == null)
			bgImage = ImageCache.load("/res/game/bg.png");
		if (avatar == null)
			avatar = ImageCache.load("/res/role/touxiang.png");
		int ty;
		int frame;
		int tx;
		if (animating) {
			g.drawImage(bgImage, 0, 0, 0);
			// The cache is cleared on every animation frame, so the tile sheets are fetched again
			// through ImageCache.load each time.
			ImageCache.clear();
			// From frame 24 the tiles are at rest: opponent hand face down from x 219 leftward,
			// two rows of ten wall stacks at y 130 and 160, and the player's hand face up and
			// centred.
			if (animFrame > 23) {
				tx = 219;
				for (int i = 0; i < table.opponentHandCount; i++) {
					drawTileFace(g, tx, 16, table.opponentHandTiles[i], !revealHand);
					tx -= 16;
				}
				int px = 5;
				for (int i = 0; i < 10; i++) {
					g.drawImage(ImageCache.load("/res/card/mj.png"), px, 130, 0);
					g.drawImage(ImageCache.load("/res/card/mj.png"), px, 160, 0);
					px += 16;
				}
				int handX = (240 - 16 * (table.handSize + 1)) / 2;
				for (int i = 0; i < table.handSize; i++) {
					drawTileFace(g, handX, 269, table.handTiles[i], false);
					handX += 16;
				}
				return;
			}
			frame = animFrame;
			// Clamping at 20 stops every slide at its resting position.
			if (animFrame > 20)
				frame = 20;
			// ty is passed as the x coordinate of the opponent's backs: 459 - 20*12 = 219 at frame
			// 20, matching the resting hand.
			ty = 459 - frame * 12;
			for (int i = 0; i < table.opponentHandCount; i++) {
				drawBackCard(g, ty, 16);
				ty -= 16;
			}
			// The wall slides in from the right: 245 - 20*12 = 5 at frame 20, the x used by the
			// resting wall.
			tx = 245 - frame * 12;
			for (int i = 0; i < 10; i++) {
				g.drawImage(ImageCache.load("/res/card/mj.png"), tx, 130, 0);
				g.drawImage(ImageCache.load("/res/card/mj.png"), tx, 160, 0);
				tx += 16;
			}
			// The player's backs slide in from the left; with 13 tiles the start is 16 - 252 +
			// 12*frame, reaching 4 at frame 20.
			tx = (240 - 16 * table.handSize) / 2 - 252 + (frame * 12);
			for (int i = 0; i < table.handSize; i++) {
				drawBackCard(g, tx, 269);
				tx += 16;
			}
			return;
		}
		drawTable(g);
		// gameState 5 means the round is over, so the action options UI is not drawn, but a
		// finishing effect still plays.
		if (table.gameState != 5) {
			table.ui.draw(g, 40, 184);
			byte current;
			if (table.ui.visible && (current = table.ui.currentValue) != -1) {
				tx = 106;
				ty = 190;
				drawTileFace(g, tx, ty, current, false);
			}
			drawEffect(g);
		} else {
			drawEffect(g);
		}
		// The pause soft key is left off when this is drawn beneath the pause menu.
		if (state != STATE_PAUSE) {
			GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/softbtn.png"), 196, 300, UiLayout.iconRects[2][0], UiLayout.iconRects[2][1], UiLayout.iconRects[2][2], UiLayout.iconRects[2][3], 0);
		}
	}

	private void drawTable(Graphics g) {
		// 绘制桌面
		drawTopInfo(g);
		drawWall(g, 5, 130);
		drawOpponents(g);
		drawHand(g);
	}

	private void drawTopInfo(Graphics g) {
		// 绘制顶部信息栏
		g.drawImage(bgImage, 0, 0, 0);
		g.drawImage(ImageCache.load("/res/bg2.png"), 1, 55, 0);
		GraphicsUtil.drawImageClipped(g, avatar, 11, 61, level % 3 * 53, level / 3 * 48, 53, 48, 0);
		g.drawImage(ImageCache.load("/res/bg2.png"), 168, 168, 0);
		g.drawImage(ImageCache.load("/res/game/mehead.png"), 178, 174, 0);
		g.drawImage(ImageCache.load("/res/game/spbg.png"), 188, 142, 0);
		g.drawImage(ImageCache.load("/res/card/sp.png"), 191, 145, 0);
		// turnCounter packs two tile counts, in hundreds and in units, and their sum is what has
		// left the 40-tile wall. For example, 305 gives 40 - 3 - 5 = 32; values below 0 show as 0.
		int value = 40 - table.turnCounter / 100 - table.turnCounter % 100;
		if (value < 0)
			value = 0;
		GraphicsUtil.drawDigits(g, iconImages[1], String.valueOf(value), 201, 148, 12, 11, 0, 0xffffffff);
		GraphicsUtil.drawImageClipped(g, iconImages[3], 2, 111, 28, 0, 5, 10, 0);
		GraphicsUtil.drawDigits(g, iconImages[1], String.valueOf(canvas.playerData.counters[level]), 7, 111, 12, 11, 0, 0xffffffff);
		GraphicsUtil.drawImageClipped(g, iconImages[3], 169, 225, 28, 0, 5, 10, 0);
		GraphicsUtil.drawDigits(g, iconImages[1], String.valueOf(canvas.playerData.score), 174, 225, 12, 11, 0, 0xffffffff);
	}

	/**
	 * Draws the wall as 20 two-tile stacks in two rows of ten. The first dice/2 stacks are gone
	 * from the front, stacks after index 20 - wall/2 - 1 are gone from the back, and an odd count
	 * leaves one half stack. For turnCounter 305: stack 0 is skipped, stack 1 is a half, stacks 2
	 * to 16 are full, stack 17 is a half and drawing stops at 18.
	 */
	private void drawWall(Graphics g, int tx, int ty) {
	    int dice = table.turnCounter / 100;
	    int wall = table.turnCounter % 100;
		int ky = ty;
		int kx = tx;
		for (int i = 0; i < 20; i++) {
			if (i < dice / 2) {
				kx += 16;
			} else if (i > 20 - wall / 2 - 1) {
				return;
			} else {
				if ((i == dice / 2 && dice % 2 == 1) || (i == 20 - wall / 2 - 1 && wall % 2 == 1)) {
					// Both counts odd with a sum of 40 means the front and back half stacks are
					// the same stack and no tile remains, so nothing is drawn; for example 39 and
					// 1 both point at stack 19.
					if (dice % 2 == 1 && wall % 2 == 1 && table.turnCounter / 100 + table.turnCounter % 100 == 40) {
						continue;
					}
					// A half stack is drawn as the top 22 rows plus the bottom 6-row edge of the
					// tile image, shifted down 6 pixels.
					GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/card/mj.png"), kx, ky + 6, 0, 0, 16, 22, 0);
					GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/card/mj.png"), kx, ky + 6 + 22, 0, 28, 16, 6, 0);
				} else {
					g.drawImage(ImageCache.load("/res/card/mj.png"), kx, ky, 0);
				}
				kx += 16;
				// After the tenth stack, drawing wraps to the second row 30 pixels lower.
				if (i == 9) {
					kx = tx;
					ky = ty + 30;
				}
			}
		}
		return;
	}

	private void drawOpponents(Graphics g) {
		drawOpponentMelds(g);
		drawOpponentHand(g);
		drawOpponentDiscards(g);
	}

	private void drawOpponentHand(Graphics g) {
		// 绘制对手的手牌
		int tx = 219;
		for (int i = 0; i < table.opponentHandCount; i++) {
			drawTileFace(g, tx, 16, table.opponentHandTiles[i], !revealHand);
			tx -= 16;
		}
	}

	/**
	 * Draws opponent discards in rows of ten from x 219 moving left; the first row is at y 60 and
	 * each new row is 28 pixels lower.
	 */
	private void drawOpponentDiscards(Graphics g) {
		// 绘制对手的出牌
		int x = 219;
		int y = 32;
		for (int i = 0; i < table.opponentDiscardCount; i++) {
			if (i % 10 == 0) {
				x = 219;
				y += 28;
			}
			drawTile(g, x, y, table.opponentDiscardedTiles[i]);
			x -= 16;
		}
	}

	/**
	 * Each meld takes 49 pixels, three 16-pixel tiles plus a 1-pixel gap. A chow is stored by its
	 * lowest tile and drawn as tile, tile+1, tile+2.
	 */
	private void drawOpponentMelds(Graphics g) {
		// 绘制对手副露的牌
		int x = 3;
		for (int i = 0; i < table.opponentChowCount; i++) {
			byte tile = table.opponentChowMelds[i];
			drawTriple(g, x, 16, tile, tile + 1, tile + 2);
			x += 49;
		}
		for (int i = 0; i < table.opponentPonCount; i++) {
			byte tile = table.opponentPonMelds[i];
			drawTriple(g, x, 16, tile, tile, tile);
			x += 49;
		}
		for (int i = 0; i < table.opponentKongCount; i++) {
			drawKong(g, x, 16, table.opponentKongMelds[i]);
			x += 49;
		}
		for (int i = 0; i < table.opponentConcealedKongCount; i++) {
			drawConcealedKong(g, x, 16, table.opponentConcealedKongMelds[i], true);
			x += 49;
		}
	}

	/**
	 * A kong is a triple with the fourth tile drawn over the middle tile, raised 3 pixels.
	 */
	private void drawKong(Graphics g, int x, int y, int tile) {
		drawTriple(g, x, y, tile, tile, tile);
		drawTile(g, x + 16, y - 3, tile);
	}

	/**
	 * Draws three backs, with the fourth tile on top either face down or shown as the face of
	 * tile.
	 */
	private void drawConcealedKong(Graphics g, int x, int y, int tile, boolean facedown) {
		for (int i = 0; i < 3; i++) {
			GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/card/lcard.png"), x + i * 16, y, 48, 0, 16, 28, 0);
		}
		if (facedown) {
			GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/card/lcard.png"), x + 16, y - 3, 48, 0, 16, 28, 0);
			// 绘制背面牌
		} else {
			drawTile(g, x + 16, y - 3, tile);
		}
	}

	// 绘制包含三张牌的面子
	private void drawTriple(Graphics g, int x, int y, int v1, int v2, int v3) {
		drawTile(g, x, y, v1);
		x += 16;
		drawTile(g, x, y, v2);
		x += 16;
		drawTile(g, x, y, v3);
	}

	/**
	 * Tiles are 16x28 cells, nine per row in card2.png, so the tile number picks column tile%9 and
	 * row tile/9; tile 10 reads the cell at 16, 28.
	 */
	private void drawTile(Graphics g, int x, int y, int tile) {
		GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/card/card2.png"), x, y, tile % 9 * 16, tile / 9 * 28, 16, 28, 0);
		// 从资源加载并绘制单张牌
	}

	private void drawBackCard(Graphics g, int x, int y) {
		GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/card/lcard.png"), x, y, 48, 0, 16, 28, 0);
	}

	/**
	 * Same cell layout as drawTile but from card1.png; backSide draws the lcard back instead.
	 */
	public final void drawTileFace(Graphics g, int x, int y, int tile, boolean backSide) {
		if (backSide) {
			GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/card/lcard.png"), x, y, 0, 0, 16, 28, 0);
			// 绘制背面牌
			return;
		}
		GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/card/card1.png"), x, y, tile % 9 * 16, tile / 9 * 28, 16, 28, 0);
		// 从资源加载并绘制正面牌
	}

	/**
	 * Draws the level-select screen: the role image chosen by level and lock state, a mark if all
	 * of the level's prizes are done, the info box, and both soft keys.
	 */
	private void drawRoleSelect(Graphics g) {
		// 绘制角色选择界面
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, 240, 320);
		g.drawImage(ImageCache.load("/res/bg1.png"), 0, 0, 0);
		Image img = null;
		if (level == 0) {
			// 第一关
			img = roleImages[0];
		} else if (canvas.playerData.unlocked[level]) {
			// 已解锁
			img = roleImages[level * 2];
		} else {
			// 未解锁
			img = roleImages[level * 2 - 1];
		}
		GraphicsUtil.drawImageCentered(g, img, 0, 36, 240, img.getHeight());
		// 如果当前关卡已完成，绘制完成标记
		if (canvas.playerData.isAllDone(level)) {
			g.drawImage(ImageCache.load("/res/completed.png"), 58, 105, 0);
		}
		g.drawImage(ImageCache.load("/res/menu2.png"), 41, 0, 0);
		GraphicsUtil.drawImageClipped(g, iconImages[0], 96, 14, UiLayout.labelRects[0][0], UiLayout.labelRects[0][1], UiLayout.labelRects[0][2], UiLayout.labelRects[0][3], 0);
		drawRoleInfo(g, 15, 176, level);
		// 绘制软按钮（左软键）
		GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/softbtn.png"), 6, 300, UiLayout.iconRects[1][0], UiLayout.iconRects[1][1], UiLayout.iconRects[1][2], UiLayout.iconRects[1][3], 0);
		// 绘制软按钮（右软键）
		GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/softbtn.png"), 196, 300, UiLayout.iconRects[0][0], UiLayout.iconRects[0][1], UiLayout.iconRects[0][2], UiLayout.iconRects[0][3], 0);
	}

	/**
	 * The level parameter hides the field of the same name. The five slots are drawn filled for k
	 * below UiLayout.rowCounts[level] and empty after.
	 */
	private void drawRoleInfo(Graphics g, int x, int y, int level) {
		// 绘制角色信息框
		g.drawImage(ImageCache.load("/res/selectbg2.png"), x, y, 0);
		for (int k = 0; k < 4; k++) {
			g.drawImage(iconImages[5], x + 73, y + 21 + (k * 23), 0);
		}
		GraphicsUtil.drawImageClipped(g, iconImages[0], x + 41, y + 17, UiLayout.labelRects[5][0], UiLayout.labelRects[5][1], UiLayout.labelRects[5][2], UiLayout.labelRects[5][3], 0);
		GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/name.png"), x + 88, y + 17, level % 2 * 38, level / 2 * 11, 38, 11, 0);
		GraphicsUtil.drawImageClipped(g, iconImages[0], x + 41, y + 39, UiLayout.labelRects[3][0], UiLayout.labelRects[3][1], UiLayout.labelRects[3][2], UiLayout.labelRects[3][3], 0);
		GraphicsUtil.drawDigits(g, iconImages[1], String.valueOf(UiLayout.stageIds[level]), x + 88, y + 39, 12, 11, 0, 0xffffffff);
		GraphicsUtil.drawImageClipped(g, iconImages[0], x + 41, y + 61, UiLayout.labelRects[1][0], UiLayout.labelRects[1][1], UiLayout.labelRects[1][2], UiLayout.labelRects[1][3], 0);
		GraphicsUtil.drawImageClipped(g, iconImages[3], x + 88, y + 61, 22, 0, 11, 10, 0);
		GraphicsUtil.drawDigits(g, iconImages[1], String.valueOf(canvas.playerData.counters[level]), x + 103, y + 60, 12, 11, 0, 0xffffffff);
		GraphicsUtil.drawImageClipped(g, iconImages[0], x + 41, y + 83, UiLayout.labelRects[2][0], UiLayout.labelRects[2][1], UiLayout.labelRects[2][2], UiLayout.labelRects[2][3], 0);
		for (int k = 0; k < 5; k++) {
			if (k < UiLayout.rowCounts[level]) {
				GraphicsUtil.drawImageClipped(g, iconImages[2], x + 88 + k * 18, y + 83, 0, 0, 12, 12, 0);
			} else {
				GraphicsUtil.drawImageClipped(g, iconImages[2], x + 88 + k * 18, y + 83, 12, 0, 12, 12, 0);
			}
		}
		// 绘制角色方向箭头（左）
		GraphicsUtil.drawImageClipped(g, iconImages[4], x + 12, y + 57, 0, 0, 17, 21, 0);
		// 绘制角色方向箭头（右）
		GraphicsUtil.drawImageClipped(g, iconImages[4], x + 182, y + 57, 17, 0, 17, 21, 0);
		GraphicsUtil.drawImageClipped(g, iconImages[0], x + 22, y + 108, UiLayout.labelRects[4][0], UiLayout.labelRects[4][1], UiLayout.labelRects[4][2], UiLayout.labelRects[4][3], 0);
		GraphicsUtil.drawDigits(g, iconImages[1], String.valueOf(canvas.playerData.score), x + 22 + UiLayout.labelRects[4][2], y + 108, 12, 11, 0, 0xffffffff);
	}

	/**
	 * Draws nine tile slots 22 pixels apart from x 21. progress/11 of them are face up, a
	 * remainder above 5 adds one half-turned tile, and the rest are backs. For example, progress
	 * 63 gives 5 faces, remainder 8 gives one half-turned tile, then 3 backs.
	 */
	private void drawLoading(Graphics g) {
		// 绘制加载界面背景
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, 240, 320);
		g.drawImage(ImageCache.load("/res/soundbg.png"), 0, 0, 0);
		int count = progress / 11;
		int x = 21;
		for (int i = 0; i < count; i++) {
			GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/card/card1.png"), x, 127, i * 16, 0, 16, 28, 0);
			x += 22;
		}
		int remain = 9 - count;
		if (progress % 11 > 5 && remain > 0) {
			GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/card/lcard.png"), x, 127, 64, 0, 16, 28, 0);
			x += 22;
			remain--;
		}
		for (int i = 0; i < remain; i++) {
			GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/card/lcard.png"), x, 127, 0, 0, 16, 28, 0);
			x += 22;
		}
		// 绘制加载文字
		GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/load.png"), 68, 230, 0, 0, 53, 17, 0);
		// tick % 10 / 3 gives 0 to 3 dots, cycling as tick grows.
		int dots = tick % 10 / 3;
		int dotX = 133;
		for (int i = 0; i < dots; i++) {
			GraphicsUtil.drawImageClipped(g, ImageCache.load("/res/load.png"), dotX, 231, 57, 0, 5, 17, 0);
			dotX += 16;
		}
	}

	/**
	 * Draws the player's hand along the bottom. Tiles the table marks selectable get the action
	 * pointer, and the cursor tile gets the plain pointer; both are raised 3 pixels (y 266 instead
	 * of 269). The row starts at x 5 with fewer than five melds, and is centred for handSize+1
	 * tiles otherwise.
	 */
	public final void drawBottom(Graphics g) {
		int meldCount = table.concealedKongCount + table.chowCount + table.ponCount + table.kongCount;
		int x = 0;
		if (meldCount < 5) {
			x = 5;
		} else {
			x = (240 - 16 * (table.handSize + 1)) / 2;
		}
		for (int i = 0; i < table.handSize; i++) {
			if (table.selectableTiles[i]) {
				g.drawImage(ImageCache.load("/res/game/actpointer.png"), x, 248, 0);
				drawTileFace(g, x, 266, table.handTiles[i], false);
			} else if (table.cursor == i) {
				g.drawImage(ImageCache.load("/res/game/pointer.png"), x, 244, 0);
				drawTileFace(g, x, 266, table.handTiles[i], false);
			} else {
				drawTileFace(g, x, 269, table.handTiles[i], false);
			}
			x += 16;
		}
		// A 3-pixel gap separates the drawn tile from the hand.
		x += 3;
		// The drawn tile is shown only in gameStates 1 to 3 and only when one exists (drawnTile !=
		// -1). While the options UI is visible it is raised if drawnTileSelected; otherwise a
		// cursor of -1 means it has the cursor.
		if ((table.gameState == 3
				|| table.gameState == 2
				|| table.gameState == 1)
				&& table.drawnTile != -1) {
			if (table.ui.visible) {
				if (table.drawnTileSelected) {
					g.drawImage(ImageCache.load("/res/game/actpointer.png"), x, 248, 0);
					drawTileFace(g, x, 266, table.drawnTile, false);
				} else {
					drawTileFace(g, x, 269, table.drawnTile, false);
				}
			} else if (table.cursor == -1) {
				g.drawImage(ImageCache.load("/res/game/pointer.png"), x, 244, 0);
				drawTileFace(g, x, 266, table.drawnTile, false);
			} else {
				drawTileFace(g, x, 269, table.drawnTile, false);
			}
		}
	}

	/**
	 * Draws the player's melds right to left from x 192 on the same row as the hand, with
	 * concealed kongs face up.
	 */
	private void drawMelds(Graphics g) {
		// 绘制副露的牌
		int x = 192;
		for (int i = 0; i < table.chowCount; i++) {
			byte tile = table.chowMelds[i];
			drawTriple(g, x, 269, tile, tile + 1, tile + 2);
			x -= 49;
		}
		for (int i = 0; i < table.ponCount; i++) {
			byte tile = table.ponMelds[i];
			drawTriple(g, x, 269, tile, tile, tile);
			x -= 49;
		}
		for (int i = 0; i < table.kongCount; i++) {
			drawKong(g, x, 269, table.kongMelds[i]);
			x -= 49;
		}
		for (int i = 0; i < table.concealedKongCount; i++) {
			drawConcealedKong(g, x, 269, table.concealedKongMelds[i], false);
			x -= 49;
		}
	}

	/**
	 * Draws the player's discards in rows of ten from x 5; the first row is at y 228 and each new
	 * row is 28 pixels higher.
	 */
	private void drawDiscardPile(Graphics g) {
		// 绘制出牌堆
		int x = 5;
		int y = 256;
		for (int i = 0; i < table.discardCount; i++) {
			if (i % 10 == 0) {
				x = 5;
				y -= 28;
			}
			drawTile(g, x, y, table.discardedTiles[i]);
			x += 16;
		}
	}

	private void drawHand(Graphics g) {
		drawDiscardPile(g);
		drawMelds(g);
		drawBottom(g);
	}

	/**
	 * Builds a MessageBox over the MIDlet's current displayable, attaches a GameCallback and makes
	 * it the current screen, replacing this canvas until it is dismissed.
	 */
	public final void showDialog(String title, String message, int type) {
		MessageBox dialog = new MessageBox(
			MJMIDLet.instance,
			MJMIDLet.instance.displayable,
			"180",
			"001",
			"00",
			null,
			type,
			title,
			message,
			"0000 - 00000000");
		dialog.callback = new GameCallback();
		Display.getDisplay(MJMIDLet.instance).setCurrent(dialog);
	}

	/**
	 * Routes a key to the handler for the current state. In the subscreen states 8, 10 and 11, key
	 * 7 returns to the pause menu only when the canvas is at its top level (listMode or subScreen
	 * 0, or always for 11); otherwise the key goes to the canvas handler.
	 */
	public final void onKey(int keyCode) {
		inputMode = 2;
		switch (state) {
		case STATE_SELECT:
			ImageCache.clear();
			handleRoleKey(keyCode);
			break;

		case STATE_GAME:
			if (!animating) {
				handleGameKey(keyCode);
			}
			break;

		case STATE_PAUSE:
			ImageCache.clear();
			handleMenuKey(keyCode);
			break;

		case STATE_OVER:
			ImageCache.clear();
			handleOverKey(keyCode);
			break;

		case STATE_AWARD:
			ImageCache.clear();
			handleAwardKey(keyCode);
			break;

		case 8:
			if (canvas.listMode == 0 && keyCode == 7) {
				ImageCache.clear();
				state = STATE_PAUSE;
				redrawPending = true;
				break;
			}
			canvas.handleLevelKey(keyCode);
			break;

		case 9:
			// Any of the confirm or back keys leaves the sound screen, and music is enabled only
			// if setting 0 is the one selected.
			if (inputMode == 2 && (keyCode == 7 || keyCode == 5 || keyCode == Canvas.KEY_NUM5)) {
				ImageCache.clear();
				state = STATE_PAUSE;
				redrawPending = true;
				canvas.musicEnabled = canvas.settingIndex == 0;
				// 切换音乐开关状态
				break;
			}
			canvas.handleSoundSettingsKey(keyCode);
			break;

		case 10:
			if (canvas.subScreen == 0 && keyCode == 7) {
				ImageCache.clear();
				state = STATE_PAUSE;
				redrawPending = true;
				break;
			}
			canvas.handleOptionsKey(keyCode);
			break;

		case 11:
			if (keyCode == 7) {
				ImageCache.clear();
				state = STATE_PAUSE;
				redrawPending = true;
				break;
			}
			break;
		}
		inputMode = 0;
	}

	/**
	 * Codes 1 and 2 move the selection up and down with wrap-around; fire runs the selected row
	 * and key 7 resumes play.
	 */
	private void handleMenuKey(int keyCode) {
		switch (keyCode) {
		case 1:
		case Canvas.KEY_NUM2:
			menuSelect--;
			// 上方向键
			if (menuSelect < 0) {
				menuSelect = menuIcons.length - 1;
			}
			// 循环到最后
			break;

		case 2:
		case Canvas.KEY_NUM8:
			menuSelect++;
			// 下方向键
			if (menuSelect > menuIcons.length - 1) {
				menuSelect = 0;
			}
			// 循环到开头
			break;

		case 5:
		case 6:
		case Canvas.KEY_NUM5:
			// Row 0 resumes play, row 1 opens the coin dialog only while rewardPending is set,
			// rows 2 to 5 open states 8 to 11, and row 6 releases the images and leaves to canvas
			// screen 0.
			switch (menuSelect) {
			case 0:
				ImageCache.clear();
				state = STATE_GAME;
				break;

			case 1:
				if (canvas.playerData.rewardPending) {
					showDialog("购买10000游戏币", "尊敬的用户，您将购买10000游戏币，让您勇往直前，直捣黄龙，与美眉贴身决一死战！", 2);
					state = STATE_PAUSE;
				}
				break;

			case 2:
				state = 8;
				break;

			case 3:
				state = 9;
				break;

			case 4:
				state = 10;
				break;

			case 5:
				state = 11;
				break;

			case 6:
				releaseImages();
				canvas.setScreen(0);
				break;
			}
			break;

		case 7:
			ImageCache.clear();
			state = STATE_GAME;
			break;
		}
	}

	private void handleAwardKey(int keyCode) {
		// Any key except code 0 returns to level select.
		if (keyCode != 0) {
			state = STATE_SELECT;
		}
	}

	/**
	 * Rolls random indices until it finds a prize not yet completed for this level; once
	 * isAllDone(level) is true, the first roll is accepted.
	 */
	private int pickRandomIndex() {
		int i;
		do {
			i = GraphicsUtil.randomInt(0, 10);
		} while (canvas.playerData.completed[level][i] && !canvas.playerData.isAllDone(level));
		return i;
	}

	/**
	 * A counter of 0 or less means the opponent for this level has run out of chips. That unlocks
	 * the next level (up to 5), picks a prize, marks it done and resets the counter. Otherwise a
	 * player with no score is sent to the coin dialog, and anyone else starts a new round with the
	 * deal animation.
	 */
	private void handleOverKey(int keyCode) {
		if (keyCode != 0) {
			if (canvas.playerData.counters[level] <= 0) {
				if (level < 5)
					canvas.playerData.unlock(level + 1);
				state = STATE_AWARD;
				awardType = pickRandomIndex();
				System.out.println(" awardType = " + awardType);
				canvas.playerData.markDone(level, awardType);
				canvas.playerData.resetValue(level);
				return;
			}
			if (canvas.playerData.score <= 0) {
				showDialog("购买10000游戏币", "尊敬的用户，您将购买10000游戏币，让您勇往直前，直捣黄龙，与美眉贴身决一死战！", 2);
				state = STATE_SELECT;
				return;
			}
			table.startGame(-1);
			state = STATE_GAME;
			animating = true;
			animFrame = 0;
			revealHand = false;
		}
	}

	/**
	 * Left and right step through the options while the UI is shown, and otherwise move the hand
	 * cursor only in gameState 1. Fire acts via startTimer, and key 7 pauses; clearing bgImage
	 * there makes drawGame load it again on return.
	 */
	private void handleGameKey(int keyCode) {
		switch (keyCode) {
		case 3:
		case Canvas.KEY_NUM4:
			if (table.ui.visible) {
				table.previousOption();
				return;
			}
			if (table.gameState == 1) {
				table.cursorLeft();
			}
			break;

		case 4:
		case Canvas.KEY_NUM6:
			if (table.ui.visible) {
				table.nextOption();
				return;
			}
			if (table.gameState == 1) {
				table.cursorRight();
			}
			break;

		case 5:
		case Canvas.KEY_NUM5:
			startTimer();
			break;

		case 7:
			ImageCache.clear();
			state = STATE_PAUSE;
			bgImage = null;
			menuSelect = 0;
			canvas.stopMusic();
			break;
		}
	}

	/**
	 * Ignored while the opponent's turn is pending. If handleAction hands the turn to the opponent
	 * (gameState 4), the delay is set and its clock started, so update begins the opponent's
	 * phases.
	 */
	private void startTimer() {
		if (table.gameState == 4) {
			return;
		}
		table.handleAction();
		if (table.gameState == 4) {
			delaySeconds = GraphicsUtil.randomInt(1, 1);
			timerStart = System.currentTimeMillis();
		}
	}

	/**
	 * Left and right wrap through levels 0 to 5. Fire needs a positive score and an unlocked level
	 * before it deals a new round; key 7 releases the images and leaves.
	 */
	private void handleRoleKey(int keyCode) {
		switch (keyCode) {
		case 3:
		case Canvas.KEY_NUM4:
			level--;
			// 上一关
			if (level < 0) {
				level = 5;
			}
			// 循环到最后一关
			break;

		case 4:
		case Canvas.KEY_NUM6:
			level++;
			// 下一关
			if (level > 5) {
				level = 0;
			}
			// 循环到第一关
			break;

		case 5:
		case 6:
		case Canvas.KEY_NUM5:
			if (canvas.playerData.score <= 0) {
				showDialog("购买10000游戏币", "尊敬的用户，您将购买10000游戏币，让您勇往直前，直捣黄龙，与美眉贴身决一死战！", 2);
				return;
			}
			if (canvas.playerData.unlocked[level]) {
				ImageCache.clear();
				table.startGame(-1);
				state = STATE_GAME;
				animating = true;
				animFrame = 0;
				revealHand = false;
			}
			break;

		case 7:
			releaseImages();
			canvas.setScreen(0);
			break;
		}
	}

	/**
	 * Pauses only from play; in any other state the call changes nothing.
	 */
	public final void enterMenu() {
		if (state == STATE_GAME) {
			state = STATE_PAUSE;
			menuSelect = 0;
		}
	}

	public final void resumeMusic() {
		if (state == STATE_SELECT) {
			canvas.playMusic("/res/mid/game.mid", -1);
		}
	}

	/**
	 * Settles a finished round. Without rewardPending it only shows the unlock dialog and moves no
	 * chips. Otherwise the payment is 500 per fan; a win is capped by the level counter and moved
	 * into score, and a loss is capped by score and moved to the counter. For example, 6 fans give
	 * 3000, and with a counter of 2000 the player gains 2000, leaving the counter at 0, which
	 * handleOverKey treats as the level being cleared.
	 */
	public final void showResult() {
		if (!canvas.playerData.rewardPending) {
			showDialog("开启游戏全部内容", "尊敬的用户，您将开启游戏全部内容，超华丽风格经典麻将游戏 ，众多美眉角色坐镇等待您来挑战，更有她们私密等待你去揭晓，游戏不但可以充分体验麻将胡牌带来的乐趣，同时精典的收藏要素全面刺激着您，新一代的麻将天王，将会是您！还等什么，快来体验吧。小心流鼻血！", 4);
			return;
		}
		if (table.resultType == -1) {
			table.payment = 0;
			return;
		}
		table.payment = table.judge.resultScore * 500;
		if (table.resultType == 0) {
			if (table.payment > canvas.playerData.counters[level]) {
				table.payment = canvas.playerData.counters[level];
			}
			canvas.playerData.score += table.payment;
			canvas.playerData.addValue(level, -table.payment);
		} else if (table.resultType == 1) {
			if (table.payment > canvas.playerData.score) {
				table.payment = canvas.playerData.score;
			}
			canvas.playerData.addValue(level, table.payment);
			canvas.playerData.score -= table.payment;
			if (canvas.playerData.score <= 0) {
				showDialog("购买10000游戏币", "尊敬的用户，您将购买10000游戏币，让您勇往直前，直捣黄龙，与美眉贴身决一死战！", 2);
			}
		}
	}
}
