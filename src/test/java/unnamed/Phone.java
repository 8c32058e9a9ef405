package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

import src.lujj.majiang.MJMIDLet;

/** Starts the MIDlet in MicroEmulator's headless host and drives its canvas with the host's key codes. */
public final class Phone {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, BACK = -7, KEY_5 = 53;
    public static final String MENU_MUSIC = "/res/mid/menu.mid";

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static MahjongCanvas canvas;

    /** Launches the MIDlet and waits until its start-up thread has loaded progress and fan data. */
    public static MahjongCanvas start() throws Exception {
        MahjongCanvas.frameDelay = 5;
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", "240", "320", "src.lujj.majiang.MJMIDLet"});
        waitFor(() -> MJMIDLet.gameCanvas != null && Boolean.TRUE.equals(get(MJMIDLet.gameCanvas, "fanDataLoaded")));
        canvas = MJMIDLet.gameCanvas;
        return canvas;
    }

    /** Launches the MIDlet once and goes to its title menu with new progress, with music on or off. */
    public static MahjongCanvas titleMenu(boolean music) throws Exception {
        if (canvas == null) {
            start();
            waitFor(() -> screen() == -2);
            key(music ? UP : DOWN);
            key(FIRE);
            key(FIRE);
        }
        if (current() != canvas) {
            Display.getDisplay(MJMIDLet.instance).setCurrent(canvas);
            waitFor(() -> current() == canvas);
        }
        canvas.playerData = new PlayerProgress();
        canvas.musicEnabled = music;
        canvas.setScreen(0);
        set(canvas, "menuIndex", 0);
        if (music) {
            playing(MENU_MUSIC);
        }
        return canvas;
    }

    /** Waits until SoundPlayer's thread has started the file, as it has by the time a player presses a key. */
    public static void playing(final String file) throws Exception {
        waitFor(() -> SoundPlayer.getInstance().isCurrent(file) && get(SoundPlayer.getInstance(), "player") != null);
    }

    /** From the title menu: start, opponent 0, and wait until the deal has been shown. */
    public static MahjongGameScreen newGame() throws Exception {
        final MahjongGameScreen game = canvas.gameScene;
        key(FIRE);
        waitFor(() -> game.state == MahjongGameScreen.STATE_SELECT);
        key(FIRE);
        waitFor(() -> !((Boolean) get(game, "animating")));
        return game;
    }

    public static void key(int... codes) {
        for (int code : codes) {
            canvas.keyPressed(code);
        }
    }

    public static int screen() throws Exception {
        return ((Integer) get(canvas, "screen")).intValue();
    }

    public static Displayable current() {
        return Display.getDisplay(MJMIDLet.instance).getCurrent();
    }

    /** Lets the 1 s claim timer and the 2 s choice timer of MahjongGameScreen run out now. */
    public static void skipDelay(MahjongGameScreen game) throws Exception {
        set(game, "timerStart", 0L);
        set(game, "lastCheck", 0L);
    }

    public static byte tile(String name) {
        return (byte) ("mspz".indexOf(name.charAt(1)) * 9 + name.charAt(0) - '1');
    }

    /** Counts of the tiles written as "123m55z". */
    public static byte[] counts(String tiles) {
        byte[] counts = new byte[34];
        int start = 0;
        for (int i = 0; i < tiles.length(); i++) {
            if (!Character.isDigit(tiles.charAt(i))) {
                for (int j = start; j < i; j++) {
                    counts[tile("" + tiles.charAt(j) + tiles.charAt(i))]++;
                }
                start = i + 1;
            }
        }
        return counts;
    }

    /** Gives the human the tiles as concealed hand, and drawn as the tile just drawn (or "" for none). */
    public static void setHand(MahjongTable table, String tiles, String drawn) {
        byte[] counts = counts(tiles);
        table.handCounts = counts;
        table.rebuildHandFromCounts();
        table.drawnTile = drawn.length() == 0 ? -1 : tile(drawn);
        if (table.drawnTile != -1) {
            table.handCounts[table.drawnTile]++;
        }
        table.cursor = table.drawnTile == -1 ? 0 : (byte) -1;
    }

    public static void setOpponentHand(MahjongTable table, String tiles) {
        table.opponentHandCount = 0;
        table.opponentHandCounts = counts(tiles);
        for (byte t = 0; t < 34; t++) {
            for (int n = 0; n < table.opponentHandCounts[t]; n++) {
                table.insertIntoOpponentHand(t);
            }
        }
    }

    /** Lets the human draw the first tile written, with the rest as hand, and win from the panel. */
    public static void winByDraw(final MahjongGameScreen game, String tiles) throws Exception {
        MahjongTable table = game.table;
        String suits = tiles.replaceAll("[0-9]", "");
        setHand(table, tiles.substring(1), tiles.charAt(0) + suits.substring(0, 1));
        table.gameState = 2;
        table.evaluateDrawOptions();
        table.setHumanTurn(true);
        while (table.ui.currentSlot() != 3) {
            key(RIGHT);
        }
        key(FIRE);
        waitFor(() -> game.state == MahjongGameScreen.STATE_OVER);
    }

    public static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    public static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    public static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
        }
    }
}
