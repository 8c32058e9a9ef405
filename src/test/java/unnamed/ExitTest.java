/*
 * Checks that leaving from the title menu stores PlayerProgress in the record store, and that
 * loadRecords restores it field by field, including values left at their defaults.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import src.lujj.majiang.MJMIDLet;

public class ExitTest {
    @Test
    public void exitSavesProgressThatTheNextStartLoads() throws Exception {
        titleMenu(false);
        PlayerProgress saved = canvas.playerData;
        saved.rewardPending = true;
        saved.score = 4321;
        saved.counters[2] = 777;
        saved.unlocked[1] = true;
        saved.completed[1][7] = true;
        // UP from index 0 wraps to the last of the six items, which exits; the MIDlet stops being
        // current and the canvas stops running.
        key(UP, FIRE);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != MJMIDLet.instance);
        assertFalse(canvas.running);

        // A fresh object shows the values come from storage, not from the old instance.
        canvas.playerData = new PlayerProgress();
        canvas.loadRecords();
        PlayerProgress loaded = canvas.playerData;
        assertTrue(loaded.rewardPending);
        assertEquals(4321, loaded.score);
        assertArrayEquals(saved.counters, loaded.counters);
        assertTrue(loaded.unlocked[1]);
        assertFalse(loaded.unlocked[2]);
        assertTrue(loaded.completed[1][7]);
        assertFalse(loaded.completed[1][6]);
    }
}
