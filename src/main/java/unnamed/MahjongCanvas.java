/*
 * A full-screen MIDP canvas that runs the front end of a mahjong game: the logo splash, the sound
 * prompt, the title and main menu, character selection with its card view, sound settings, options
 * with the scoring-pattern list and help, the about page, and hand-off to the game scene. One
 * integer, screen, decides what paint draws, what tick advances and where keyPressed sends each
 * key. setScreen is the one place that changes it, and it also starts or stops the menu music,
 * resets per-screen state and clears the image cache. The constructor starts two threads: the
 * frame loop in run, and a loader that builds player progress, reads saved records and loads
 * scoring data. When running is cleared, run saves the records and exits the MIDlet.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import src.lujj.majiang.MJMIDLet;

public final class MahjongCanvas extends Canvas implements Runnable {
    /**
     * Frame-loop flag; the main menu's last item clears it, after which run saves records and
     * exits the MIDlet.
     */
    public boolean running;
    /**
     * Target length of one frame in milliseconds; run sleeps off whatever part of it tick and
     * painting did not use.
     */
    public static int frameDelay = 80;
    /**
     * Current screen: -3 logo splash, -2 sound prompt, -1 blinking title, 0 main menu, 1 game, 2
     * character select, 3 sound settings, 4 options, 5 about; 6 is set only while quitting and
     * paints as plain black.
     */
    private int screen;
    /**
     * Per-screen animation counter that tick advances; each screen wraps or resets it at its own
     * limit (72, 100 or 20 frames).
     */
    public int frameCounter;
    /**
     * Number of main-menu entries; up and down wrap within 0..menuItemCount-1, and the items are
     * drawn 40 px apart.
     */
    public int menuItemCount = 6;
    /**
     * Offset into UiLayout.buttonRects for the options labels, so option 0 uses rect 9 and option
     * 1 uses rect 10.
     */
    private int menuBase = 9;
    /**
     * Cursor used by both the sound prompt (0 or 1) and the main menu; tick resets it before the
     * prompt, and keyPressed resets it before the menu.
     */
    private int menuIndex;

    /**
     * Sound-settings cursor: 0 means music on, 1 means off; setScreen(3) initialises it from
     * musicEnabled.
     */
    public int settingIndex;

    /**
     * Options cursor: 0 opens the scoring-pattern list, 1 opens help.
     */
    private int optionIndex;

    /**
     * Chosen character slot 0..5 in the grid, and in card view the row of playerData.completed
     * that is shown.
     */
    private int selectedIndex;

    /**
     * Becomes true only after fanList.load succeeds, so the list is loaded the first time it is
     * opened and then kept.
     */
    private boolean fanListLoaded;
    /**
     * Set by the loader thread after loadFanData returns. Because loadFanData swallows its own
     * exceptions, it is also true when that load failed.
     */
    private boolean fanDataLoaded;

    public MahjongGameScreen gameScene;

    private MJMIDLet midlet;

    public PlayerProgress playerData;

    /**
     * Scoring-pattern entries with a cursor, a window start and a page size, built by the loader
     * thread and filled on first use in options.
     */
    private ScrollableList fanList;
    /**
     * Options sub-state: 0 the two-item menu, 1 the pattern list, 2 help, 3 detail of the entry
     * under the list cursor.
     */
    public int subScreen;
    /**
     * Character-select mode: 0 is the 2x3 portrait grid, 1 is the card view for selectedIndex.
     */
    public int listMode;
    /**
     * Whether music may play; playMusic checks it, and the sound prompt and sound settings set it.
     */
    public boolean musicEnabled;

    /**
     * Hands the scoring-data resource stream to MahjongScorer.loadData, collecting garbage before
     * and after. Any exception is printed and dropped, so callers cannot tell whether the load
     * worked. It runs on the loader thread, and again from options if that thread has not yet set
     * fanDataLoaded.
     */
    private void loadFanData() {
        try {
            InputStream stream = getClass().getResourceAsStream("/res/game/Fan_j.png");
            System.gc();
            MahjongScorer.loadData(stream);
            System.gc();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * gameScene must exist before the threads start, because keyPressed writes gameScene.inputMode
     * on every key. setScreen(-3) stops any music and clears the image cache before the splash
     * starts counting from frame 0.
     */
    public MahjongCanvas(MJMIDLet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        this.gameScene = new MahjongGameScreen(this);
        setScreen(-3);
        this.frameCounter = 0;
        startLoading();
    }

    /**
     * The frame thread starts first, so the splash animates while the loader works. fanDataLoaded
     * is cleared before the loader runs so options cannot see a stale true.
     */
    private void startLoading() {
        this.running = true;
        new Thread(this).start();
        this.fanDataLoaded = false;
        new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                try {
                    // playerData and fanList are created on this thread rather than in the
                    // constructor, so they stay null until this thread reaches these lines.
                    playerData = new PlayerProgress();
                    fanList = new ScrollableList();
                    fanListLoaded = false;
                    // Must come after the PlayerProgress construction above, since loadRecords
                    // writes straight into its arrays.
                    loadRecords();
                    System.out.println("后台线程载入用户历史记录..");
                    loadFanData();
                    System.out.println("后台线程载入番名和番数数据文件..");
                    // Set only after loadFanData returns; handleOptionsKey reads it to avoid
                    // loading the data a second time.
                    fanDataLoaded = true;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }).start();
    }

    @Override // javax.microedition.lcdui.Canvas
    public final void paint(Graphics graphics) {
        UiLayout.fillRectColor(graphics, 0, 0, 0, 240, 320);
        switch (this.screen) {
            case -3:
                // tick runs the splash for 72 frames: frames 0..36 show the first logo and 37..72
                // the second. Each is centred with (240 - width) >> 1, so a 200 px wide image
                // lands at x = 20.
                if (this.frameCounter <= 36) {
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, 240, 320);
                    graphics.drawImage(ImageCache.load("/res/nineLogo.png"), (240 - ImageCache.load("/res/nineLogo.png").getWidth()) >> 1, (320 - ImageCache.load("/res/nineLogo.png").getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
                    return;
                }
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, 240, 320);
                graphics.drawImage(ImageCache.load("/res/logo.png"), (240 - ImageCache.load("/res/logo.png").getWidth()) >> 1, (320 - ImageCache.load("/res/logo.png").getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
                return;
            case -2:
                graphics.drawImage(ImageCache.load("/res/soundbg.png"), 0, 0, 0);
                graphics.drawImage(ImageCache.load("/res/soundStr.png"), 64, 105, 0);
                // Two 13x13 glyphs, taken from source x 0 and 16, are the two choices at y 138 and
                // 168. The selector just above is drawn 2 px higher, at 136 or 166, depending on
                // menuIndex.
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/soundStr.png"), 108, 138, 0, 0, 13, 13, 0);
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/soundStr.png"), 108, 168, 16, 0, 13, 13, 0);
                graphics.drawImage(ImageCache.load("/res/soundselect.png"), 75, this.menuIndex == 0 ? 136 : 166, 0);
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/softbtn.png"), 6, 300, UiLayout.iconRects[1][0], UiLayout.iconRects[1][1], UiLayout.iconRects[1][2], UiLayout.iconRects[1][3], 0);
                return;
            case -1:
                graphics.drawImage(ImageCache.load("/res/logo2bg.png"), 0, 0, 0);
                graphics.drawImage(ImageCache.load("/res/role/p41.png"), 22, 44, 0);
                graphics.drawImage(ImageCache.load("/res/logo2.png"), 52, 184, 0);
                // Blinks the prompt: it is drawn only on frames divisible by 3, using the counter
                // that tick wraps after 100.
                if (this.frameCounter % 3 == 0) {
                    graphics.drawImage(ImageCache.load("/res/renyi.png"), 75, 283, 0);
                    return;
                }
                return;
            case 0:
                // The title menu is laid out from origin (25, 22); every item position in
                // drawTitleMenu is relative to it.
                drawTitleMenu(graphics, 25, 22);
                return;
            case 1:
                this.gameScene.paint(graphics);
                return;
            case 2:
                drawCharacterSelect(graphics);
                return;
            case 3:
                drawSoundSettings(graphics);
                return;
            case 4:
                drawOptions(graphics);
                return;
            case 5:
                drawAbout(graphics);
                return;
            default:
                return;
        }
    }

    /**
     * Draws one of two views chosen by listMode. The grid shows six portraits, 2 rows by 3
     * columns. The card view shows eleven cards for the chosen character, each revealed when the
     * matching playerData.completed flag is set.
     */
    public final void drawCharacterSelect(Graphics graphics) {
        UiLayout.fillRectColor(graphics, 0, 0, 0, 240, 320);
        graphics.drawImage(ImageCache.load("/res/bg1.png"), 0, 0, 0);
        graphics.drawImage(ImageCache.load("/res/menu2.png"), 37, 0, 0);
        GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menu4.png"), 85, 14, UiLayout.buttonRects[1][0], UiLayout.buttonRects[1][1], UiLayout.buttonRects[1][2], UiLayout.buttonRects[1][3], 0);
        if (this.listMode == 0) {
            for (int row = 0; row < 2; row++) {
                for (int col = 0; col < 3; col++) {
                    // Slot number and cell origin come from row and column. Index 4 is row 1,
                    // column 1, so its cell is at (12 + 72, 61 + 93) = (84, 154).
                    int index = (row * 3) + col;
                    graphics.drawImage(ImageCache.load("/res/bg2.png"), 12 + (col * 72), 61 + (row * 93), 0);
                    // Portrait source: x = (index % 3) * 53, and y = (index / 3) * 48 when
                    // unlocked or 96 more when locked. Index 4 therefore reads (53, 48) when
                    // unlocked and (53, 144) when locked.
                    GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/role/touxiang.png"), 12 + (col * 72) + 9, 61 + (row * 93) + 11, (index % 3) * 53, this.playerData.unlocked[index] ? (index / 3) * 48 : 96 + ((index / 3) * 48), 53, 48, 0);
                    if (this.selectedIndex == index) {
                        for (int cornerRow = 0; cornerRow < 2; cornerRow++) {
                            for (int cornerCol = 0; cornerCol < 2; cornerCol++) {
                                // Four 20x20 corner pieces frame the selection. Corner k =
                                // cornerRow * 2 + cornerCol is taken from source x k * 20 and
                                // placed 54 px across and 60 px down.
                                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/sc/select.png"), 11 + (col * 72) + (cornerCol * 54), 56 + (row * 93) + (cornerRow * 60), ((cornerRow * 2) + cornerCol) * 20, 0, 20, 20, 0);
                            }
                        }
                    }
                    if (!this.playerData.unlocked[index]) {
                        // The lock animation plays over frames 0..5, taking source (frameCounter %
                        // 2 * 37, frameCounter / 2 * 15); frame 3 reads (37, 15). After that it
                        // holds on (37, 30). tick wraps the counter after 20, so the animation
                        // replays.
                        if (this.frameCounter <= 5) {
                            GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/sc/kaiqi.png"), 12 + (col * 72) + 17, 61 + (row * 93) + 25, (this.frameCounter % 2) * 37, (this.frameCounter / 2) * 15, 37, 15, 0);
                        } else {
                            GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/sc/kaiqi.png"), 12 + (col * 72) + 17, 61 + (row * 93) + 25, 37, 30, 37, 15, 0);
                        }
                    }
                }
            }
            GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/softbtn.png"), 6, 300, UiLayout.iconRects[1][0], UiLayout.iconRects[1][1], UiLayout.iconRects[1][2], UiLayout.iconRects[1][3], 0);
            GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/softbtn.png"), 196, 300, UiLayout.iconRects[0][0], UiLayout.iconRects[0][1], UiLayout.iconRects[0][2], UiLayout.iconRects[0][3], 0);
            return;
        }
        // The first three cards sit in one row at y 81, 56 px apart. A card not completed is
        // covered by the second 39 px frame of bg2.png. A completed card shows sc1..sc3.png, with
        // the column chosen by selectedIndex * 37.
        for (int card = 0; card < 3; card++) {
            GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/sc/bg2.png"), 44 + (card * 56), 81, 0, 0, 39, 39, 0);
            if (this.playerData.completed[this.selectedIndex][card]) {
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/sc/sc" + (card + 1) + ".png"), 45 + (card * 56), 82, this.selectedIndex * 37, 0, 37, 37, 0);
            } else {
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/sc/bg2.png"), 44 + (card * 56), 81, 39, 0, 39, 39, 0);
            }
        }
        // Cards 3..10 form two rows of four, 50 px across and 61 px down. Card 7 gives (7 - 3) % 4
        // = 0 and (7 - 3) / 4 = 1, so it sits at (25, 196).
        for (int card = 3; card < 11; card++) {
            GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/sc/bg2.png"), 25 + ((card - 3) % 4 * 50), 135 + ((card - 3) / 4 * 61), 0, 0, 39, 39, 0);
            if (this.playerData.completed[this.selectedIndex][card]) {
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/sc/sc" + (card + 1) + ".png"), 26 + ((card - 3) % 4 * 50), 136 + ((card - 3) / 4 * 61), this.selectedIndex * 37, 0, 37, 37, 0);
            } else {
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/sc/bg2.png"), 25 + ((card - 3) % 4 * 50), 135 + ((card - 3) / 4 * 61), 39, 0, 39, 39, 0);
            }
        }
        // Only the right soft-button icon is drawn here; in this view handleLevelKey reacts only
        // to key 7, which returns to the grid.
        GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/softbtn.png"), 196, 300, UiLayout.iconRects[0][0], UiLayout.iconRects[0][1], UiLayout.iconRects[0][2], UiLayout.iconRects[0][3], 0);
    }

    public final void drawAbout(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(ImageCache.load("/res/about.png"), 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the shared options background, then the content for subScreen. The right soft button
     * is drawn for every sub-state.
     */
    public final void drawOptions(Graphics graphics) {
        graphics.drawImage(ImageCache.load("/res/menubg.png"), 0, 0, 0);
        graphics.drawImage(ImageCache.load("/res/setbg.png"), 0, 0, 0);
        graphics.drawImage(ImageCache.load("/res/menu2.png"), 35, 0, 0);
        GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menu4.png"), 85, 14, UiLayout.buttonRects[3][0], UiLayout.buttonRects[3][1], UiLayout.buttonRects[3][2], UiLayout.buttonRects[3][3], 0);
        if (this.subScreen == 0) {
            for (int item = 0; item < 2; item++) {
                int itemY = 105 + (item * 50);
                // Label x and y are the same in both branches. Only the backing image and the side
                // arrows show which item is selected.
                if (this.optionIndex == item) {
                    graphics.drawImage(ImageCache.load("/res/menu31.png"), 63, itemY - 1, 0);
                    GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menu4.png"), 88, itemY + 9, UiLayout.buttonRects[item + this.menuBase][0], UiLayout.buttonRects[item + this.menuBase][1], UiLayout.buttonRects[item + this.menuBase][2], UiLayout.buttonRects[item + this.menuBase][3], 0);
                    GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menuselect.png"), 28, itemY + 7, 0, 0, 18, 20, 0);
                    GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menuselect.png"), 190, itemY + 7, 18, 0, 18, 20, 0);
                } else {
                    graphics.drawImage(ImageCache.load("/res/menu30.png"), 68, itemY, 0);
                    GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menu4.png"), 88, itemY + 9, UiLayout.buttonRects[item + this.menuBase][0], UiLayout.buttonRects[item + this.menuBase][1], UiLayout.buttonRects[item + this.menuBase][2], UiLayout.buttonRects[item + this.menuBase][3], 0);
                }
            }
            GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/softbtn.png"), 6, 300, UiLayout.iconRects[1][0], UiLayout.iconRects[1][1], UiLayout.iconRects[1][2], UiLayout.iconRects[1][3], 0);
        } else if (this.subScreen == 1) {
            drawFanList(graphics);
            GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/softbtn.png"), 6, 300, UiLayout.iconRects[3][0], UiLayout.iconRects[3][1], UiLayout.iconRects[3][2], UiLayout.iconRects[3][3], 0);
        } else if (this.subScreen == 2) {
            graphics.drawImage(ImageCache.load("/res/help1.png"), 28, 102, 0);
        } else {
            // Any subScreen value other than 0..2 is drawn as the detail of the entry under the
            // list cursor.
            drawFanDetail(graphics);
        }
        GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/softbtn.png"), 196, 300, UiLayout.iconRects[0][0], UiLayout.iconRects[0][1], UiLayout.iconRects[0][2], UiLayout.iconRects[0][3], 0);
    }

    /**
     * Shows the entry under fanList.cursor: a title line at y 42, then the description wrapped to
     * 180 px with one line per font height from y 60. The example tiles start 10 px below the last
     * line, at 70 + height * lines. A first tile of -1 means the entry has no example.
     */
    private void drawFanDetail(Graphics graphics) {
        graphics.setFont(UiLayout.font);
        int height = graphics.getFont().getHeight();
        ScrollableList.Entry fanEntry = this.fanList.entries[this.fanList.cursor];
        graphics.setColor(10571553);
        graphics.drawString(fanEntry.fanName + ": " + fanEntry.fanValue + "番", 87, 42, 0);
        String[] lines = UiLayout.wrapText(fanEntry.description, graphics.getFont(), 180);
        for (int i = 0; i < lines.length; i++) {
            graphics.setColor(10571553);
            graphics.drawString(lines[i], 35, (height * i) + 60, 0);
        }
        int tilesY = 70 + (height * lines.length);
        if (fanEntry.tiles[0] != -1) {
            drawTiles(graphics, 1, tilesY, 16, fanEntry.tiles);
        }
    }

    /**
     * Counts tiles up to the first -1 or the end of the array, then draws them in two rows, with
     * count / 2 tiles on the first.
     */
    public final void drawTiles(Graphics graphics, int x, int y, int spacing, byte[] tiles) {
        int count = 0;
        for (int i = 0; i < tiles.length && tiles[i] != -1; i++) {
            count++;
        }
        // Left margin: 1 for more than 14 tiles, otherwise 1 + 3 * spacing / 2. With spacing 16
        // that is 25.
        int tileX = count > 14 ? 1 : 1 + ((3 * spacing) / 2);
        for (int i = 0; i < count; i++) {
            // second half of the tiles goes on the next row, right-aligned
            if (i == count / 2) {
                y += 32 - 4;
                // With 14 tiles and spacing 16, the first row runs from x 25 to 121. The second
                // row starts at 240 - (25 + 7 * 16) = 103 and its last tile sits at 199. With 5
                // tiles, 2 go on the first row and 3 on the second.
                tileX = 240 - ((count > 14 ? 1 : 1 + ((3 * spacing) / 2)) + ((count - (count / 2)) * spacing));
            }
            this.gameScene.drawTileFace(graphics, tileX, y, tiles[i], false);
            tileX += spacing;
        }
    }

    /**
     * Draws up to pageSize rows, starting at windowStart, never past index 79. Rows are font
     * height + 10 apart, starting at y 70.
     */
    private void drawFanList(Graphics graphics) {
        graphics.setFont(UiLayout.font);
        int height = graphics.getFont().getHeight();
        int lineHeight = height + 10;
        int lineY = 70;
        for (int index = this.fanList.windowStart; index < this.fanList.windowStart + this.fanList.pageSize && index < 80; index++) {
            if (index == this.fanList.cursor) {
                // Arrow tops sit at lineY - (20 - height) - 5. With a 16 px font and lineY 70 that
                // is 61, so the 20 px arrow ends 5 px above the text bottom.
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menuselect.png"), 4, (lineY - (20 - height)) - 5, 0, 0, 18, 20, 0);
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menuselect.png"), 219, (lineY - (20 - height)) - 5, 18, 0, 18, 20, 0);
            }
            // Each string is drawn twice: a darker copy offset by (1, 1), then the lighter colour
            // on top, giving a drop shadow.
            graphics.setColor(10571553);
            graphics.drawString(this.fanList.entries[index].id + ". " + this.fanList.entries[index].fanName, 24, lineY, 0);
            graphics.drawString("番数：" + this.fanList.entries[index].fanValue, 146, lineY, 0);
            graphics.setColor(16571145);
            graphics.drawString(this.fanList.entries[index].id + ". " + this.fanList.entries[index].fanName, 23, lineY - 1, 0);
            graphics.drawString("番数：" + this.fanList.entries[index].fanValue, 145, lineY - 1, 0);
            lineY += lineHeight;
        }
    }

    public final void drawSoundSettings(Graphics graphics) {
        graphics.drawImage(ImageCache.load("/res/menubg.png"), 0, 0, 0);
        graphics.drawImage(ImageCache.load("/res/setbg.png"), 0, 0, 0);
        graphics.drawImage(ImageCache.load("/res/menu2.png"), 35, 0, 0);
        GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menu4.png"), 85, 14, UiLayout.buttonRects[2][0], UiLayout.buttonRects[2][1], UiLayout.buttonRects[2][2], UiLayout.buttonRects[2][3], 0);
        GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/set.png"), 50, 127, 0, 0, 130, 13, 0);
        GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/set.png"), 50, 174, 0, 13, 130, 13, 0);
        // The cursor is 5 px above the chosen 13 px label strip: 122 for the first at 127, 169 for
        // the second at 174.
        int cursorY = this.settingIndex == 0 ? 122 : 169;
        GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menuselect.png"), 28, cursorY, 0, 0, 18, 20, 0);
        GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menuselect.png"), 190, cursorY, 18, 0, 18, 20, 0);
        GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/softbtn.png"), 196, 300, UiLayout.iconRects[0][0], UiLayout.iconRects[0][1], UiLayout.iconRects[0][2], UiLayout.iconRects[0][3], 0);
    }

    /**
     * Draws the background, the header and menuItemCount items 40 px apart, with each label's rect
     * taken from UiLayout.buttonRects at the item's index.
     */
    private void drawTitleMenu(Graphics graphics, int x, int y) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(ImageCache.load("/res/menubg.png"), 0, 0, 0);
        graphics.drawImage(ImageCache.load("/res/menu1.png"), x, y + 16, 0);
        graphics.drawImage(ImageCache.load("/res/menu2.png"), x + 13, y, 0);
        GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menu4.png"), x + 13 + 60, y + 14, UiLayout.buttonRects[14][0], UiLayout.buttonRects[14][1], UiLayout.buttonRects[14][2], UiLayout.buttonRects[14][3], 0);
        for (int item = 0; item < this.menuItemCount; item++) {
            if (this.menuIndex == item) {
                // The selected backing is placed 5 px left and 1 px up. Its label offsets (25, 10)
                // and the unselected (20, 9) both resolve to (x + 68, y + 44 + item * 40), so
                // labels never move.
                int itemX = x + 43;
                int itemY = y + 34 + (item * 40);
                graphics.drawImage(ImageCache.load("/res/menu31.png"), itemX, itemY, 0);
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menu4.png"), itemX + 25, itemY + 10, UiLayout.buttonRects[item][0], UiLayout.buttonRects[item][1], UiLayout.buttonRects[item][2], UiLayout.buttonRects[item][3], 0);
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menuselect.png"), x + 20, itemY + 7, 0, 0, 18, 20, 0);
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menuselect.png"), x + 158, itemY + 7, 18, 0, 18, 20, 0);
            } else {
                int itemX = x + 48;
                int itemY = y + 35 + (item * 40);
                graphics.drawImage(ImageCache.load("/res/menu30.png"), itemX, itemY, 0);
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menu4.png"), itemX + 20, itemY + 9, UiLayout.buttonRects[item][0], UiLayout.buttonRects[item][1], UiLayout.buttonRects[item][2], UiLayout.buttonRects[item][3], 0);
            }
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        long frameStart = 0;
        long frameEnd = 0;
        while (this.running) {
            frameStart = System.currentTimeMillis();
            tick();
            repaint();
            serviceRepaints();
            frameEnd = System.currentTimeMillis();
            // sleep for the rest of the frame time
            if (frameEnd - frameStart < frameDelay) {
                try {
                    Thread.sleep(frameDelay - (frameEnd - frameStart));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        saveRecords();
        this.midlet.exitApp();
    }

    /**
     * Advances per-screen state once per frame. Screens 0, 3, 4 and 5 change only on key presses.
     */
    public final void tick() {
        switch (this.screen) {
            case -3:
                this.frameCounter++;
                // After 72 frames, about 5.8 s at 80 ms, the splash moves to the sound prompt.
                // menuIndex is reset first because the prompt uses it as its cursor.
                if (this.frameCounter > 72) {
                    this.menuIndex = 0;
                    this.frameCounter = 0;
                    setScreen(-2);
                    return;
                }
                return;
            case -1:
                this.frameCounter++;
                if (this.frameCounter > 100) {
                    this.frameCounter = 0;
                    return;
                }
                return;
            case 0:
            case 4:
            case 5:
            default:
                return;
            case 1:
                this.gameScene.update();
                return;
            case 2:
                this.frameCounter++;
                if (this.frameCounter > 20) {
                    this.frameCounter = 0;
                    return;
                }
                return;
        }
    }

    @Override // javax.microedition.lcdui.Canvas
    public final void keyPressed(int keyCode) {
        if (keyCode < 0) {
            keyCode = Math.abs(keyCode);
        }
        this.gameScene.inputMode = 1;
        switch (this.screen) {
            case -2:
                switch (keyCode) {
                    case 1:
                    case KEY_NUM2:
                        this.menuIndex--;
                        if (this.menuIndex < 0) {
                            this.menuIndex = 1;
                            return;
                        }
                        return;
                    case 2:
                    case KEY_NUM8:
                        this.menuIndex++;
                        if (this.menuIndex > 1) {
                            this.menuIndex = 0;
                            return;
                        }
                        return;
                    case 5:
                    case 6:
                    case KEY_NUM5:
                        // musicEnabled is set before setScreen(-1), so that call can already start
                        // the menu music when item 0 was chosen.
                        this.musicEnabled = this.menuIndex == 0;
                        setScreen(-1);
                        return;
                    default:
                        return;
                }
            case -1:
                // Any key leaves the blinking title. setScreen does not touch menuIndex, hence the
                // reset on the next line.
                setScreen(0);
                this.menuIndex = 0;
                return;
            case 0:
                handleMenuKey(keyCode);
                return;
            case 1:
                this.gameScene.onKey(keyCode);
                return;
            case 2:
                handleLevelKey(keyCode);
                return;
            case 3:
                handleSoundSettingsKey(keyCode);
                return;
            case 4:
                handleOptionsKey(keyCode);
                return;
            case 5:
                // Any key leaves the about page. Key 7 also clears the image cache, which
                // setScreen then clears again.
                if (keyCode == 7) {
                    ImageCache.clear();
                }
                setScreen(0);
                return;
            default:
                return;
        }
    }

    /**
     * In grid mode, left and right step through slots 0..countUnlocked()-1 without wrapping. With
     * 2 unlocked slots only indices 0 and 1 are reachable. Fire opens the card view, and key 7
     * returns to the main menu. In card view only key 7 does anything: it goes back to the grid.
     */
    public final void handleLevelKey(int keyCode) {
        if (this.listMode == 0) {
            switch (keyCode) {
                case 3:
                case KEY_NUM4:
                    this.selectedIndex--;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = 0;
                        return;
                    }
                    return;
                case 4:
                case KEY_NUM6:
                    this.selectedIndex++;
                    if (this.selectedIndex > this.playerData.countUnlocked() - 1) {
                        this.selectedIndex--;
                        return;
                    }
                    return;
                case 5:
                case 6:
                case KEY_NUM5:
                    this.listMode = 1;
                    return;
                case 7:
                    ImageCache.clear();
                    setScreen(0);
                    return;
                default:
                    return;
            }
        } else if (keyCode == 7) {
            this.listMode = 0;
        }
    }

    /**
     * Routes keys by options sub-state. The two-item menu wraps, fire opens the list or help, and
     * key 7 backs out one level: from detail to list, from list or help to the menu, and from the
     * menu to the main screen.
     */
    public final void handleOptionsKey(int keyCode) {
        switch (this.subScreen) {
            case 0:
                switch (keyCode) {
                    case 1:
                    case KEY_NUM2:
                        this.optionIndex--;
                        this.optionIndex = this.optionIndex < 0 ? 1 : this.optionIndex;
                        return;
                    case 2:
                    case KEY_NUM8:
                        this.optionIndex++;
                        this.optionIndex = this.optionIndex > 1 ? 0 : this.optionIndex;
                        return;
                    case 5:
                    case 6:
                    case KEY_NUM5:
                        this.subScreen = this.optionIndex == 0 ? 1 : 2;
                        // The list is filled on first entry. If the loader thread has not yet
                        // marked the scoring data loaded, it is loaded here on the UI thread. An
                        // IOException leaves fanListLoaded false, so the next entry tries again.
                        if (this.subScreen == 1 && !this.fanListLoaded) {
                            try {
                                if (!this.fanDataLoaded) {
                                    loadFanData();
                                }
                                this.fanList.load();
                                this.fanListLoaded = true;
                                return;
                            } catch (IOException e) {
                                this.fanListLoaded = false;
                                e.printStackTrace();
                                return;
                            }
                        }
                        return;
                    case 7:
                        setScreen(0);
                        return;
                    default:
                        return;
                }
            case 1:
                handleFanListKey(keyCode);
                return;
            case 2:
                if (keyCode == 7) {
                    this.subScreen = 0;
                    return;
                }
                return;
            case 3:
                if (keyCode == 7) {
                    this.subScreen = 1;
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void handleFanListKey(int keyCode) {
        switch (keyCode) {
            case 1:
            case KEY_NUM2:
                // Up and down move the cursor one entry; left and right page through the list via
                // the ScrollableList methods.
                this.fanList.moveUp();
                return;
            case 2:
            case KEY_NUM8:
                this.fanList.moveDown();
                return;
            case 3:
            case KEY_NUM4:
                this.fanList.pageUp();
                return;
            case 4:
            case KEY_NUM6:
                this.fanList.pageDown();
                return;
            case 5:
            case 6:
            case KEY_NUM5:
                // Fire shows the detail of the entry under the cursor; drawFanDetail reads
                // fanList.cursor directly.
                this.subScreen = 3;
                return;
            case 7:
                this.subScreen = 0;
                return;
            default:
                return;
        }
    }

    /**
     * Up and down wrap between the two settings. Key 7 and KEY_NUM5 both apply the choice and
     * return to the menu; keys 5 and 6 are ignored on this screen.
     */
    public final void handleSoundSettingsKey(int keyCode) {
        switch (keyCode) {
            case 1:
            case KEY_NUM2:
                this.settingIndex--;
                this.settingIndex = this.settingIndex < 0 ? 1 : this.settingIndex;
                return;
            case 2:
            case KEY_NUM8:
                this.settingIndex++;
                this.settingIndex = this.settingIndex > 1 ? 0 : this.settingIndex;
                return;
            case 7:
            case KEY_NUM5:
                // Must come before setScreen(0), whose playMusic call checks musicEnabled.
                // Entering this screen had already stopped the music, so choosing off leaves it
                // silent.
                this.musicEnabled = this.settingIndex == 0;
                ImageCache.clear();
                setScreen(0);
                return;
            default:
                return;
        }
    }

    /**
     * Up and down wrap over menuItemCount entries. Fire (5 or KEY_NUM5, not 6) maps item n to
     * screen n + 1. The last item sets screen 6 and clears running, which ends the frame loop.
     */
    private void handleMenuKey(int keyCode) {
        switch (keyCode) {
            case 1:
            case KEY_NUM2:
                this.menuIndex--;
                this.menuIndex = this.menuIndex < 0 ? this.menuItemCount - 1 : this.menuIndex;
                return;
            case 2:
            case KEY_NUM8:
                this.menuIndex++;
                this.menuIndex = this.menuIndex > this.menuItemCount - 1 ? 0 : this.menuIndex;
                return;
            case 3:
            case 4:
            default:
                return;
            case 5:
            case KEY_NUM5:
                switch (this.menuIndex) {
                    case 0:
                        setScreen(1);
                        return;
                    case 1:
                        setScreen(2);
                        return;
                    case 2:
                        setScreen(3);
                        return;
                    case 3:
                        setScreen(4);
                        return;
                    case 4:
                        setScreen(5);
                        return;
                    case 5:
                        setScreen(6);
                        this.running = false;
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * Screens -1 and 0 keep the menu track going; every other screen stops all music. Entering the
     * game starts its loading, sound settings takes its cursor from musicEnabled, and options
     * returns to its top level. The image cache is cleared on every change, before the new screen
     * is stored.
     */
    public final void setScreen(int newScreen) {
        if (newScreen == -1 || newScreen == 0) {
            playMusic("/res/mid/menu.mid", -1);
        } else {
            stopMusic();
        }
        switch (newScreen) {
            case 1:
                this.gameScene.startLoading();
                break;
            case 3:
                this.settingIndex = this.musicEnabled ? 0 : 1;
                break;
            case 4:
                this.subScreen = 0;
                break;
        }
        ImageCache.clear();
        this.screen = newScreen;
    }

    /**
     * Does nothing while music is disabled. It starts the track only if it is not already the
     * current one, so moving between screens -1 and 0 does not restart it.
     */
    public final void playMusic(String filePath, int loopCount) {
        if (!this.musicEnabled) {
            return;
        }
        if (!SoundPlayer.getInstance().isCurrent(filePath)) {
            SoundPlayer.getInstance().playLoop(filePath, -1);
        }
    }

    public final void stopMusic() {
        SoundPlayer.getInstance().stop();
    }

    /**
     * During a game this switches the scene to its menu; music is stopped whatever the screen.
     */
    public final void pauseGame() {
        if (this.screen == 1) {
            this.gameScene.enterMenu();
        }
        stopMusic();
    }

    /**
     * Called by the platform when the canvas becomes visible again. It resumes menu music on -1
     * and 0, and game music through the scene on screen 1.
     */
    public final void showNotify() {
        if (this.screen == -1 || this.screen == 0) {
            playMusic("/res/mid/menu.mid", -1);
        }
        if (this.screen == 1) {
            this.gameScene.resumeMusic();
        }
    }

    /**
     * Same effect as pauseGame, so a game losing visibility is left in its menu with music
     * stopped.
     */
    public final void hideNotify() {
        if (this.screen == 1) {
            this.gameScene.enterMenu();
        }
        stopMusic();
    }

    /**
     * Fields are applied only when the stored version byte equals MJMIDLet.recordVersion;
     * otherwise the PlayerProgress defaults stay. Read order must match saveRecords exactly: 1 + 1
     * + 4 + 24 + 6 + 66 = 102 bytes. An IOException part-way keeps the fields already read, and
     * the store is closed either way.
     */
    public final void loadRecords() {
        RecordStoreHelper.openAndInit(MJMIDLet.appName, 1, null);
        DataInputStream input = RecordStoreHelper.loadRecordStream(1);
        try {
            // layout: version byte, paid flag, score, 6 counters, 6 unlock flags, 6x11 completion flags
            byte version = input.readByte();
            System.out.println("读取版本信息" + version);
            if (version == MJMIDLet.recordVersion) {
                this.playerData.rewardPending = input.readBoolean();
                System.out.println("是否已经付费" + this.playerData.rewardPending);
                this.playerData.score = input.readInt();
                for (int i = 0; i < 6; i++) {
                    this.playerData.counters[i] = input.readInt();
                }
                for (int i = 0; i < 6; i++) {
                    this.playerData.unlocked[i] = input.readBoolean();
                }
                for (int i = 0; i < 6; i++) {
                    for (int j = 0; j < 11; j++) {
                        this.playerData.completed[i][j] = input.readBoolean();
                    }
                }
            }
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        RecordStoreHelper.closeStore();
    }

    /**
     * Writes the same fields in the same order as loadRecords reads them, as one 102-byte record
     * 1. run calls this after the frame loop ends and before the MIDlet exits.
     */
    public final void saveRecords() {
        RecordStoreHelper.openAndInit(MJMIDLet.appName, 1, null);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeByte(MJMIDLet.recordVersion);
            System.out.println("麻将记录版本" + MJMIDLet.recordVersion);
            dataOutputStream.writeBoolean(this.playerData.rewardPending);
            dataOutputStream.writeInt(this.playerData.score);
            for (int i = 0; i < 6; i++) {
                dataOutputStream.writeInt(this.playerData.counters[i]);
            }
            for (int i = 0; i < 6; i++) {
                dataOutputStream.writeBoolean(this.playerData.unlocked[i]);
            }
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 11; j++) {
                    dataOutputStream.writeBoolean(this.playerData.completed[i][j]);
                }
            }
            RecordStoreHelper.saveRecord(byteArrayOutputStream.toByteArray(), 1);
            byteArrayOutputStream.close();
            dataOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        RecordStoreHelper.closeStore();
    }
}
