/*
 * Steps through each pause menu item in order from a running game, checking where each one leads
 * and that BACK or FIRE returns to the pause state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

public class PauseMenuTest {
    @Test
    public void thePauseMenuContinuesOpensEachScreenAndExits() throws Exception {
        titleMenu(false);
        MahjongGameScreen game = newGame();
        key(BACK);
        assertEquals(MahjongGameScreen.STATE_PAUSE, game.state);
        key(FIRE);
        assertEquals(MahjongGameScreen.STATE_GAME, game.state);

        key(BACK, DOWN, FIRE);
        assertEquals(MahjongGameScreen.STATE_PAUSE, game.state);
        assertTrue(current() == canvas);

        // The next four items open states 8 to 11. State 9 is the sound setting, where UP flips
        // the index and FIRE applies it: from 1, UP gives 0 and music turns on.
        int[] states = {8, 9, 10, 11};
        for (int i = 0; i < states.length; i++) {
            key(DOWN, FIRE);
            assertEquals(states[i], game.state);
            if (states[i] == 9) {
                int setting = canvas.settingIndex;
                key(UP);
                assertEquals(1 - setting, canvas.settingIndex);
                key(FIRE);
                assertEquals(setting == 1, canvas.musicEnabled);
            } else {
                key(BACK);
            }
            assertEquals(MahjongGameScreen.STATE_PAUSE, game.state);
        }
        key(DOWN, FIRE);
        assertEquals(0, screen());
        assertFalse(current() instanceof MessageBox);
    }
}
