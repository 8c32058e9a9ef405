/*
 * Covers title menu navigation, the sound setting and which music loops, the opponent gallery, and
 * how host pause and hide events pause the game and silence music.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

import src.lujj.majiang.MJMIDLet;

public class MenuTest {
    @Test
    public void titleMenuCyclesItsSixItemsAndOpensAbout() throws Exception {
        titleMenu(false);
        // The six items cycle: UP from 0 wraps to 5, and two DOWNs from there wrap to 1.
        key(UP);
        assertEquals(5, get(canvas, "menuIndex"));
        key(DOWN, DOWN);
        assertEquals(1, get(canvas, "menuIndex"));
        key(DOWN, DOWN, DOWN, FIRE);
        assertEquals(5, screen());
        key(FIRE);
        assertEquals(0, screen());
    }

    @Test
    public void soundSettingsSwitchMusicAndMenuMusicLoopsOnlyWhenOn() throws Exception {
        titleMenu(true);
        key(DOWN, DOWN, FIRE);
        assertEquals(3, screen());
        assertEquals(0, canvas.settingIndex);
        assertFalse(SoundPlayer.getInstance().isCurrent(MENU_MUSIC));
        // DOWN moves to setting 1 and KEY_5 confirms it, which switches music off and returns to
        // the menu. Reopening shows setting 1 still selected, and BACK after UP turns music back
        // on.
        key(DOWN, KEY_5);
        assertFalse(canvas.musicEnabled);
        assertEquals(0, screen());
        assertFalse(SoundPlayer.getInstance().isCurrent(MENU_MUSIC));
        key(FIRE);
        assertEquals(1, canvas.settingIndex);
        key(UP, BACK);
        assertTrue(canvas.musicEnabled);
        playing(MENU_MUSIC);

        // Starting a second loop replaces the first, so MicroEmulator's bridge holds one player,
        // the one SoundPlayer keeps.
        SoundPlayer sound = SoundPlayer.getInstance();
        sound.playLoop("/res/mid/game.mid", -1);
        sound.playLoop(MENU_MUSIC, -1);
        playing(MENU_MUSIC);
        Thread.sleep(500);
        List<?> players = (List<?>) get(new MIDletBridge(), "players");
        assertEquals(1, players.size());
        assertSame(get(sound, "player"), players.get(0));

        // Asking for a file that does not load is expected to end with that file no longer
        // current.
        sound.playLoop("/res/mid/none.mid", -1);
        waitFor(() -> !sound.isCurrent("/res/mid/none.mid"));
    }

    @Test
    public void galleryMovesOverUnlockedOpponentsOnly() throws Exception {
        titleMenu(false);
        canvas.playerData.unlocked[1] = true;
        key(DOWN, FIRE);
        assertEquals(2, screen());
        // With opponent 1 unlocked, two RIGHTs stop at index 1 and two LEFTs return to 0.
        key(RIGHT, RIGHT);
        assertEquals(1, get(canvas, "selectedIndex"));
        key(FIRE);
        assertEquals(1, canvas.listMode);
        key(BACK);
        assertEquals(0, canvas.listMode);
        key(LEFT, LEFT);
        assertEquals(0, get(canvas, "selectedIndex"));
        key(BACK);
        assertEquals(0, screen());
    }

    @Test
    public void pausingTheHostOpensThePauseMenuAndStopsTheMusic() throws Exception {
        titleMenu(true);
        MahjongGameScreen game = newGame();
        playing("/res/mid/game.mid");
        // A host pause during play pauses the game and stops its music, and hideNotify pauses the
        // game too. On the title screen, hide and show stop and restart the menu music.
        MJMIDLet.instance.pauseApp();
        assertEquals(MahjongGameScreen.STATE_PAUSE, game.state);
        assertFalse(SoundPlayer.getInstance().isCurrent("/res/mid/game.mid"));
        key(FIRE);
        assertEquals(MahjongGameScreen.STATE_GAME, game.state);
        canvas.hideNotify();
        assertEquals(MahjongGameScreen.STATE_PAUSE, game.state);
        canvas.setScreen(0);
        playing(MENU_MUSIC);
        canvas.hideNotify();
        assertFalse(SoundPlayer.getInstance().isCurrent(MENU_MUSIC));
        canvas.showNotify();
        playing(MENU_MUSIC);
    }
}
