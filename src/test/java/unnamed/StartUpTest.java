/*
 * Steps from launch through startup screens -3 to 0, checking that the first prompt option turns
 * music on and that the title menu then plays its music.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

public class StartUpTest {
    @Test
    public void splashSoundPromptAndCoverLeadToTheTitleMenu() throws Exception {
        start();
        assertEquals(-3, screen());
        waitFor(() -> screen() == -2);
        key(DOWN);
        assertEquals(1, get(canvas, "menuIndex"));
        key(UP);
        assertEquals(0, get(canvas, "menuIndex"));
        key(FIRE);
        assertTrue(canvas.musicEnabled);
        assertEquals(-1, screen());
        key(KEY_5);
        assertEquals(0, screen());
        assertTrue(SoundPlayer.getInstance().isCurrent(MENU_MUSIC));
    }
}
