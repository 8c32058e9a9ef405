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
    public boolean running;
    public static int frameDelay = 80;
    private int screen;
    public int frameCounter;
    public int menuItemCount = 6;
    private int menuBase = 9;
    private int menuIndex;

    public int settingIndex;

    private int optionIndex;

    private int selectedIndex;

    private boolean dataLoaded;
    private boolean resourcesLoaded;

    public MahjongGameScreen gameScene;

    private MJMIDLet midlet;

    public PlayerProgress playerData;

    private ScrollableList recordList;
    public int subScreen;
    public int listMode;
    public boolean musicEnabled;

    private void loadTitleImage() {
        try {
            InputStream stream = getClass().getResourceAsStream("/res/game/Fan_j.png");
            System.gc();
            MahjongScorer.loadData(stream);
            System.gc();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public MahjongCanvas(MJMIDLet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        this.gameScene = new MahjongGameScreen(this);
        setScreen(-3);
        this.frameCounter = 0;
        startLoading();
    }

    private void startLoading() {
        this.running = true;
        new Thread(this).start();
        new Thread(new Runnable() {
            public final MahjongCanvas canvas;

            {
                this.canvas = MahjongCanvas.this;
                MahjongCanvas.setResourcesLoaded(this.canvas, false);
            }

            @Override // java.lang.Runnable
            public final void run() {
                try {
                    this.canvas.playerData = new PlayerProgress();
                    MahjongCanvas.setRecordList(this.canvas, new ScrollableList());
                    MahjongCanvas.setDataLoaded(this.canvas, false);
                    this.canvas.loadRecords();
                    System.out.println("后台线程载入用户历史记录..");
                    MahjongCanvas.loadTitleImageFor(this.canvas);
                    System.out.println("后台线程载入番名和番数数据文件..");
                    MahjongCanvas.setResourcesLoaded(this.canvas, true);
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
                if (this.frameCounter <= 36) {
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, 240, 320);
                    graphics.drawImage(ImageCache.load("/res/nineLogo.png"), (240 - ImageCache.load("/res/nineLogo.png").getWidth()) >> 1, (320 - ImageCache.load("/res/nineLogo.png").getHeight()) >> 1, 20);
                    return;
                }
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, 240, 320);
                graphics.drawImage(ImageCache.load("/res/logo.png"), (240 - ImageCache.load("/res/logo.png").getWidth()) >> 1, (320 - ImageCache.load("/res/logo.png").getHeight()) >> 1, 20);
                return;
            case -2:
                graphics.drawImage(ImageCache.load("/res/soundbg.png"), 0, 0, 0);
                graphics.drawImage(ImageCache.load("/res/soundStr.png"), 64, 105, 0);
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/soundStr.png"), 108, 138, 0, 0, 13, 13, 0);
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/soundStr.png"), 108, 168, 16, 0, 13, 13, 0);
                graphics.drawImage(ImageCache.load("/res/soundselect.png"), 75, this.menuIndex == 0 ? 136 : 166, 0);
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/softbtn.png"), 6, 300, UiLayout.iconRects[1][0], UiLayout.iconRects[1][1], UiLayout.iconRects[1][2], UiLayout.iconRects[1][3], 0);
                return;
            case -1:
                graphics.drawImage(ImageCache.load("/res/logo2bg.png"), 0, 0, 0);
                graphics.drawImage(ImageCache.load("/res/role/p41.png"), 22, 44, 0);
                graphics.drawImage(ImageCache.load("/res/logo2.png"), 52, 184, 0);
                if (this.frameCounter % 3 == 0) {
                    graphics.drawImage(ImageCache.load("/res/renyi.png"), 75, 283, 0);
                    return;
                }
                return;
            case 0:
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

    public final void drawCharacterSelect(Graphics graphics) {
        UiLayout.fillRectColor(graphics, 0, 0, 0, 240, 320);
        graphics.drawImage(ImageCache.load("/res/bg1.png"), 0, 0, 0);
        graphics.drawImage(ImageCache.load("/res/menu2.png"), 37, 0, 0);
        GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menu4.png"), 85, 14, UiLayout.buttonRects[1][0], UiLayout.buttonRects[1][1], UiLayout.buttonRects[1][2], UiLayout.buttonRects[1][3], 0);
        if (this.listMode == 0) {
            int i = 0;
            for (int i2 = 0; i2 < 2; i2++) {
                for (int i3 = 0; i3 < 3; i3++) {
                    int i4 = (i2 * 3) + i3;
                    graphics.drawImage(ImageCache.load("/res/bg2.png"), 12 + (i3 * 72), 61 + (i2 * 93), 0);
                    GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/role/touxiang.png"), 12 + (i3 * 72) + 9, 61 + (i2 * 93) + 11, (i4 % 3) * 53, this.playerData.unlocked[i4] ? (i4 / 3) * 48 : 96 + ((i4 / 3) * 48), 53, 48, 0);
                    if (this.selectedIndex == i4) {
                        for (int i5 = 0; i5 < 2; i5++) {
                            for (int i6 = 0; i6 < 2; i6++) {
                                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/sc/select.png"), 11 + (i3 * 72) + (i6 * 54), 56 + (i2 * 93) + (i5 * 60), ((i5 * 2) + i6) * 20, 0, 20, 20, 0);
                            }
                        }
                    }
                    if (!this.playerData.unlocked[i4]) {
                        if (this.frameCounter <= 5) {
                            GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/sc/kaiqi.png"), 12 + (i3 * 72) + 17, 61 + (i2 * 93) + 25, (this.frameCounter % 2) * 37, (this.frameCounter / 2) * 15, 37, 15, 0);
                        } else {
                            GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/sc/kaiqi.png"), 12 + (i3 * 72) + 17, 61 + (i2 * 93) + 25, 37, 30, 37, 15, 0);
                        }
                    }
                }
            }
            GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/softbtn.png"), 6, 300, UiLayout.iconRects[1][0], UiLayout.iconRects[1][1], UiLayout.iconRects[1][2], UiLayout.iconRects[1][3], 0);
            GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/softbtn.png"), 196, 300, UiLayout.iconRects[0][0], UiLayout.iconRects[0][1], UiLayout.iconRects[0][2], UiLayout.iconRects[0][3], 0);
            return;
        }
        for (int i7 = 0; i7 < 3; i7++) {
            GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/sc/bg2.png"), 44 + (i7 * 56), 81, 0, 0, 39, 39, 0);
            if (this.playerData.completed[this.selectedIndex][i7]) {
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load(new StringBuffer("/res/sc/sc").append(i7 + 1).append(".png").toString()), 45 + (i7 * 56), 82, this.selectedIndex * 37, 0, 37, 37, 0);
            } else {
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/sc/bg2.png"), 44 + (i7 * 56), 81, 39, 0, 39, 39, 0);
            }
        }
        for (int i8 = 3; i8 < 11; i8++) {
            GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/sc/bg2.png"), 25 + ((i8 - 3) % 4 * 50), 135 + ((i8 - 3) / 4 * 61), 0, 0, 39, 39, 0);
            if (this.playerData.completed[this.selectedIndex][i8]) {
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load(new StringBuffer("/res/sc/sc").append(i8 + 1).append(".png").toString()), 26 + ((i8 - 3) % 4 * 50), 136 + ((i8 - 3) / 4 * 61), this.selectedIndex * 37, 0, 37, 37, 0);
            } else {
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/sc/bg2.png"), 25 + ((i8 - 3) % 4 * 50), 135 + ((i8 - 3) / 4 * 61), 39, 0, 39, 39, 0);
            }
        }
        GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/softbtn.png"), 196, 300, UiLayout.iconRects[0][0], UiLayout.iconRects[0][1], UiLayout.iconRects[0][2], UiLayout.iconRects[0][3], 0);
    }

    public final void drawAbout(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(ImageCache.load("/res/about.png"), 0, 0, 20);
    }

    public final void drawOptions(Graphics graphics) {
        graphics.drawImage(ImageCache.load("/res/menubg.png"), 0, 0, 0);
        graphics.drawImage(ImageCache.load("/res/setbg.png"), 0, 0, 0);
        graphics.drawImage(ImageCache.load("/res/menu2.png"), 35, 0, 0);
        GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menu4.png"), 85, 14, UiLayout.buttonRects[3][0], UiLayout.buttonRects[3][1], UiLayout.buttonRects[3][2], UiLayout.buttonRects[3][3], 0);
        if (this.subScreen == 0) {
            int i = 0;
            int i2 = 0;
            for (int i3 = 0; i3 < 2; i3++) {
                int i4 = 105 + (i3 * 50);
                if (this.optionIndex == i3) {
                    graphics.drawImage(ImageCache.load("/res/menu31.png"), 63, i4 - 1, 0);
                    GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menu4.png"), 88, i4 + 9, UiLayout.buttonRects[i3 + this.menuBase][0], UiLayout.buttonRects[i3 + this.menuBase][1], UiLayout.buttonRects[i3 + this.menuBase][2], UiLayout.buttonRects[i3 + this.menuBase][3], 0);
                    GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menuselect.png"), 28, i4 + 7, 0, 0, 18, 20, 0);
                    GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menuselect.png"), 190, i4 + 7, 18, 0, 18, 20, 0);
                } else {
                    graphics.drawImage(ImageCache.load("/res/menu30.png"), 68, i4, 0);
                    GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menu4.png"), 88, i4 + 9, UiLayout.buttonRects[i3 + this.menuBase][0], UiLayout.buttonRects[i3 + this.menuBase][1], UiLayout.buttonRects[i3 + this.menuBase][2], UiLayout.buttonRects[i3 + this.menuBase][3], 0);
                }
            }
            GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/softbtn.png"), 6, 300, UiLayout.iconRects[1][0], UiLayout.iconRects[1][1], UiLayout.iconRects[1][2], UiLayout.iconRects[1][3], 0);
        } else if (this.subScreen == 1) {
            drawRecordList(graphics);
            GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/softbtn.png"), 6, 300, UiLayout.iconRects[3][0], UiLayout.iconRects[3][1], UiLayout.iconRects[3][2], UiLayout.iconRects[3][3], 0);
        } else if (this.subScreen == 2) {
            graphics.drawImage(ImageCache.load("/res/help1.png"), 28, 102, 0);
        } else {
            drawRecordDetail(graphics);
        }
        GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/softbtn.png"), 196, 300, UiLayout.iconRects[0][0], UiLayout.iconRects[0][1], UiLayout.iconRects[0][2], UiLayout.iconRects[0][3], 0);
    }

    private void drawRecordDetail(Graphics graphics) {
        graphics.setFont(UiLayout.font);
        int height = graphics.getFont().getHeight();
        ScrollableList.Entry fanEntry = this.recordList.entries[this.recordList.cursor];
        graphics.setColor(10571553);
        graphics.drawString(new StringBuffer(String.valueOf(fanEntry.fanName)).append(": ").append(fanEntry.fanValue).append("番").toString(), 87, 42, 0);
        String[] strArr = UiLayout.wrapText(fanEntry.description, graphics.getFont(), 180);
        for (int i = 0; i < strArr.length; i++) {
            graphics.setColor(10571553);
            graphics.drawString(strArr[i], 35, (height * i) + 60, 0);
        }
        int length = 70 + (height * strArr.length);
        if (fanEntry.tiles[0] != -1) {
            drawBitmapText(graphics, 1, length, 16, fanEntry.tiles);
        }
    }

    public final void drawBitmapText(Graphics graphics, int x, int y, int spacing, byte[] tiles) {
        int length = 0;
        for (int i = 0; i < tiles.length && tiles[i] != -1; i++) {
            length++;
        }
        int i2 = length > 14 ? 1 : 1 + ((3 * spacing) / 2);
        for (int i3 = 0; i3 < length; i3++) {
            // second half of the tiles goes on the next row, right-aligned
            if (i3 == length / 2) {
                y += 32 - 4;
                i2 = 240 - ((length > 14 ? 1 : 1 + ((3 * spacing) / 2)) + ((length - (length / 2)) * spacing));
            }
            this.gameScene.drawTileFace(graphics, i2, y, tiles[i3], false);
            i2 += spacing;
        }
    }

    private void drawRecordList(Graphics graphics) {
        graphics.setFont(UiLayout.font);
        int height = graphics.getFont().getHeight();
        int i = height + 10;
        int i2 = 70;
        for (int i3 = this.recordList.windowStart; i3 < this.recordList.windowStart + this.recordList.pageSize && i3 < 80; i3++) {
            if (i3 == this.recordList.cursor) {
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menuselect.png"), 4, (i2 - (20 - height)) - 5, 0, 0, 18, 20, 0);
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menuselect.png"), 219, (i2 - (20 - height)) - 5, 18, 0, 18, 20, 0);
            }
            graphics.setColor(10571553);
            graphics.drawString(new StringBuffer(String.valueOf(String.valueOf(this.recordList.entries[i3].id))).append(". ").append(this.recordList.entries[i3].fanName).toString(), 24, i2, 0);
            graphics.drawString(new StringBuffer("番数：").append(String.valueOf(this.recordList.entries[i3].fanValue)).toString(), 146, i2, 0);
            graphics.setColor(16571145);
            graphics.drawString(new StringBuffer(String.valueOf(String.valueOf(this.recordList.entries[i3].id))).append(". ").append(this.recordList.entries[i3].fanName).toString(), 23, i2 - 1, 0);
            graphics.drawString(new StringBuffer("番数：").append(String.valueOf(this.recordList.entries[i3].fanValue)).toString(), 145, i2 - 1, 0);
            i2 += i;
        }
    }

    public final void drawSoundSettings(Graphics graphics) {
        graphics.drawImage(ImageCache.load("/res/menubg.png"), 0, 0, 0);
        graphics.drawImage(ImageCache.load("/res/setbg.png"), 0, 0, 0);
        graphics.drawImage(ImageCache.load("/res/menu2.png"), 35, 0, 0);
        GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menu4.png"), 85, 14, UiLayout.buttonRects[2][0], UiLayout.buttonRects[2][1], UiLayout.buttonRects[2][2], UiLayout.buttonRects[2][3], 0);
        GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/set.png"), 50, 127, 0, 0, 130, 13, 0);
        GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/set.png"), 50, 174, 0, 13, 130, 13, 0);
        int i = this.settingIndex == 0 ? 122 : 169;
        GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menuselect.png"), 28, i, 0, 0, 18, 20, 0);
        GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menuselect.png"), 190, i, 18, 0, 18, 20, 0);
        GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/softbtn.png"), 196, 300, UiLayout.iconRects[0][0], UiLayout.iconRects[0][1], UiLayout.iconRects[0][2], UiLayout.iconRects[0][3], 0);
    }

    private void drawTitleMenu(Graphics graphics, int i, int i2) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(ImageCache.load("/res/menubg.png"), 0, 0, 0);
        graphics.drawImage(ImageCache.load("/res/menu1.png"), i, i2 + 16, 0);
        graphics.drawImage(ImageCache.load("/res/menu2.png"), i + 13, i2, 0);
        GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menu4.png"), i + 13 + 60, i2 + 14, UiLayout.buttonRects[14][0], UiLayout.buttonRects[14][1], UiLayout.buttonRects[14][2], UiLayout.buttonRects[14][3], 0);
        int i3 = 0;
        int i4 = 0;
        for (int i5 = 0; i5 < this.menuItemCount; i5++) {
            if (this.menuIndex == i5) {
                int i6 = i + 43;
                int i7 = i2 + 34 + (i5 * 40);
                graphics.drawImage(ImageCache.load("/res/menu31.png"), i6, i7, 0);
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menu4.png"), i6 + 25, i7 + 10, UiLayout.buttonRects[i5][0], UiLayout.buttonRects[i5][1], UiLayout.buttonRects[i5][2], UiLayout.buttonRects[i5][3], 0);
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menuselect.png"), i + 20, i7 + 7, 0, 0, 18, 20, 0);
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menuselect.png"), i + 158, i7 + 7, 18, 0, 18, 20, 0);
            } else {
                int i8 = i + 48;
                int i9 = i2 + 35 + (i5 * 40);
                graphics.drawImage(ImageCache.load("/res/menu30.png"), i8, i9, 0);
                GraphicsUtil.drawImageClipped(graphics, ImageCache.load("/res/menu4.png"), i8 + 20, i9 + 9, UiLayout.buttonRects[i5][0], UiLayout.buttonRects[i5][1], UiLayout.buttonRects[i5][2], UiLayout.buttonRects[i5][3], 0);
            }
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        long j = 0;
        long j2 = 0;
        while (this.running) {
            j = System.currentTimeMillis();
            tick();
            repaint();
            serviceRepaints();
            j2 = System.currentTimeMillis();
            // sleep for the rest of the frame time
            if (j2 - j < frameDelay) {
                try {
                    Thread.sleep(frameDelay - (j2 - j));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        saveRecords();
        this.midlet.exitApp();
    }

    public final void tick() {
        switch (this.screen) {
            case -3:
                this.frameCounter++;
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
    public final void keyPressed(int i) {
        if (i < 0) {
            i = Math.abs(i);
        }
        this.gameScene.inputMode = 1;
        switch (this.screen) {
            case -2:
                switch (i) {
                    case 1:
                    case 50:
                        this.menuIndex--;
                        if (this.menuIndex < 0) {
                            this.menuIndex = 1;
                            return;
                        }
                        return;
                    case 2:
                    case 56:
                        this.menuIndex++;
                        if (this.menuIndex > 1) {
                            this.menuIndex = 0;
                            return;
                        }
                        return;
                    case 5:
                    case 6:
                    case 53:
                        this.musicEnabled = this.menuIndex == 0;
                        setScreen(-1);
                        return;
                    default:
                        return;
                }
            case -1:
                setScreen(0);
                this.menuIndex = 0;
                return;
            case 0:
                handleMenuKey(i);
                return;
            case 1:
                this.gameScene.onKey(i);
                return;
            case 2:
                handleLevelKey(i);
                return;
            case 3:
                handleOptionsKey(i);
                return;
            case 4:
                handleSubScreenKey(i);
                return;
            case 5:
                if (i == 7) {
                    ImageCache.clear();
                }
                setScreen(0);
                return;
            default:
                return;
        }
    }

    public final void handleLevelKey(int i) {
        if (this.listMode == 0) {
            switch (i) {
                case 3:
                case 52:
                    this.selectedIndex--;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = 0;
                        return;
                    }
                    return;
                case 4:
                case 54:
                    this.selectedIndex++;
                    if (this.selectedIndex > this.playerData.countUnlocked() - 1) {
                        this.selectedIndex--;
                        return;
                    }
                    return;
                case 5:
                case 6:
                case 53:
                    this.listMode = 1;
                    return;
                case 7:
                    ImageCache.clear();
                    setScreen(0);
                    return;
                default:
                    return;
            }
        } else if (i == 7) {
            this.listMode = 0;
        }
    }

    public final void handleSubScreenKey(int i) {
        switch (this.subScreen) {
            case 0:
                switch (i) {
                    case 1:
                    case 50:
                        this.optionIndex--;
                        this.optionIndex = this.optionIndex < 0 ? 1 : this.optionIndex;
                        return;
                    case 2:
                    case 56:
                        this.optionIndex++;
                        this.optionIndex = this.optionIndex > 1 ? 0 : this.optionIndex;
                        return;
                    case 5:
                    case 6:
                    case 53:
                        this.subScreen = this.optionIndex == 0 ? 1 : 2;
                        if (this.subScreen == 1 && !this.dataLoaded) {
                            try {
                                if (!this.resourcesLoaded) {
                                    loadTitleImage();
                                }
                                this.recordList.load();
                                this.dataLoaded = true;
                                return;
                            } catch (IOException e) {
                                this.dataLoaded = false;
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
                handleRecordKey(i);
                return;
            case 2:
                if (i == 7) {
                    this.subScreen = 0;
                    return;
                }
                return;
            case 3:
                if (i == 7) {
                    this.subScreen = 1;
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void handleRecordKey(int i) {
        switch (i) {
            case 1:
            case 50:
                this.recordList.moveUp();
                return;
            case 2:
            case 56:
                this.recordList.moveDown();
                return;
            case 3:
            case 52:
                this.recordList.pageUp();
                return;
            case 4:
            case 54:
                this.recordList.pageDown();
                return;
            case 5:
            case 6:
            case 53:
                this.subScreen = 3;
                return;
            case 7:
                this.subScreen = 0;
                return;
            default:
                return;
        }
    }

    public final void handleOptionsKey(int i) {
        switch (i) {
            case 1:
            case 50:
                this.settingIndex--;
                this.settingIndex = this.settingIndex < 0 ? 1 : this.settingIndex;
                return;
            case 2:
            case 56:
                this.settingIndex++;
                this.settingIndex = this.settingIndex > 1 ? 0 : this.settingIndex;
                return;
            case 7:
            case 53:
                this.musicEnabled = this.settingIndex == 0;
                ImageCache.clear();
                setScreen(0);
                return;
            default:
                return;
        }
    }

    private void handleMenuKey(int i) {
        switch (i) {
            case 1:
            case 50:
                this.menuIndex--;
                this.menuIndex = this.menuIndex < 0 ? this.menuItemCount - 1 : this.menuIndex;
                return;
            case 2:
            case 56:
                this.menuIndex++;
                this.menuIndex = this.menuIndex > this.menuItemCount - 1 ? 0 : this.menuIndex;
                return;
            case 3:
            case 4:
            default:
                return;
            case 5:
            case 53:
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

    public final void setScreen(int i) {
        if (i == -1 || i == 0) {
            playMusic("/res/mid/menu.mid", -1);
        } else {
            stopMusic();
        }
        switch (i) {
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
        this.screen = i;
    }

    public final void playMusic(String filePath, int volume) {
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

    public final void pauseGame() {
        if (this.screen == 1) {
            this.gameScene.enterMenu();
        }
        stopMusic();
    }

    public final void showNotify() {
        if (this.screen == -1 || this.screen == 0) {
            playMusic("/res/mid/menu.mid", -1);
        }
        if (this.screen == 1) {
            this.gameScene.resumeMusic();
        }
    }

    public final void hideNotify() {
        if (this.screen == 1) {
            this.gameScene.enterMenu();
        }
        stopMusic();
    }

    public final void loadRecords() {
        RecordStoreHelper.openAndInit(MJMIDLet.appName, 1, null);
        DataInputStream input = RecordStoreHelper.loadRecordStream(1);
        try {
            // layout: version byte, paid flag, score, 6 counters, 6 unlock flags, 6x11 completion flags
            byte readByte = input.readByte();
            System.out.println(new StringBuffer("读取版本信息").append(readByte).toString());
            if (readByte == MJMIDLet.frameRate) {
                this.playerData.rewardPending = input.readBoolean();
                System.out.println(new StringBuffer("是否已经付费").append(this.playerData.rewardPending).toString());
                this.playerData.score = input.readInt();
                for (int i = 0; i < 6; i++) {
                    this.playerData.counters[i] = input.readInt();
                }
                for (int i2 = 0; i2 < 6; i2++) {
                    this.playerData.unlocked[i2] = input.readBoolean();
                }
                for (int i3 = 0; i3 < 6; i3++) {
                    for (int i4 = 0; i4 < 11; i4++) {
                        this.playerData.completed[i3][i4] = input.readBoolean();
                    }
                }
            }
            input.close();
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
        RecordStoreHelper.closeStore();
    }

    public final void saveRecords() {
        RecordStoreHelper.openAndInit(MJMIDLet.appName, 1, null);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeByte(MJMIDLet.frameRate);
            System.out.println(new StringBuffer("麻将记录版本").append(MJMIDLet.frameRate).toString());
            dataOutputStream.writeBoolean(this.playerData.rewardPending);
            dataOutputStream.writeInt(this.playerData.score);
            for (int i = 0; i < 6; i++) {
                dataOutputStream.writeInt(this.playerData.counters[i]);
            }
            for (int i2 = 0; i2 < 6; i2++) {
                dataOutputStream.writeBoolean(this.playerData.unlocked[i2]);
            }
            for (int i3 = 0; i3 < 6; i3++) {
                for (int i4 = 0; i4 < 11; i4++) {
                    dataOutputStream.writeBoolean(this.playerData.completed[i3][i4]);
                }
            }
            RecordStoreHelper.saveRecord(byteArrayOutputStream.toByteArray(), 1);
            byteArrayOutputStream.close();
            dataOutputStream.close();
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
        RecordStoreHelper.closeStore();
    }

    public static final void setResourcesLoaded(MahjongCanvas mahjongCanvas, boolean z) {
        mahjongCanvas.resourcesLoaded = z;
    }

    public static final void setRecordList(MahjongCanvas mahjongCanvas, ScrollableList scrollableList) {
        mahjongCanvas.recordList = scrollableList;
    }

    public static final void setDataLoaded(MahjongCanvas mahjongCanvas, boolean z) {
        mahjongCanvas.dataLoaded = z;
    }

    public static final void loadTitleImageFor(MahjongCanvas mahjongCanvas) {
        mahjongCanvas.loadTitleImage();
    }
}
