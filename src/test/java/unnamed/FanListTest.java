/*
 * Walks from the options screen into the fan list, one fan's detail page and the help page, then
 * back out with BACK at each level.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

public class FanListTest {
    @Test
    public void optionsOpenTheFanListItsDetailsAndTheHelpPage() throws Exception {
        titleMenu(false);
        key(DOWN, DOWN, DOWN, FIRE);
        assertEquals(4, screen());
        key(FIRE);
        assertEquals(1, canvas.subScreen);
        ScrollableList list = (ScrollableList) get(canvas, "fanList");
        assertEquals(80, list.count);
        assertEquals("大四喜", list.entries[0].fanName);
        assertEquals(88, list.entries[0].fanValue);
        assertEquals("自摸", list.entries[79].fanName);
        // From entry 0, two DOWNs reach 2 and RIGHT jumps seven to 9 with the window starting at
        // 7; LEFT goes back seven to 2 and UP to 1.
        key(DOWN, DOWN, RIGHT);
        assertEquals(9, list.cursor);
        assertEquals(7, list.windowStart);
        key(LEFT, UP);
        assertEquals(1, list.cursor);
        key(FIRE);
        assertEquals(3, canvas.subScreen);
        ScrollableList.Entry entry = list.entries[list.cursor];
        assertEquals("大三元", entry.fanName);
        assertTrue(entry.description.length() > 0);
        assertEquals(14, countTiles(entry.tiles));
        key(BACK);
        assertEquals(1, canvas.subScreen);
        key(BACK);
        assertEquals(0, canvas.subScreen);
        key(DOWN, FIRE);
        assertEquals(2, canvas.subScreen);
        key(BACK, BACK);
        assertEquals(0, screen());
    }

    /**
     * Tile lists end at the first -1 or at the array's end, so this is the number of tiles shown.
     */
    private static int countTiles(byte[] tiles) {
        int n = 0;
        while (n < tiles.length && tiles[n] != -1) {
            n++;
        }
        return n;
    }
}
