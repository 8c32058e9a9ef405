/*
 * Wins a round by a staged self-draw to reach the unlock offer, then answers MessageBox commands
 * directly. Meanwhile the test sms Connection either refuses to open or records each text, and the
 * tests check stored progress, the record store and the texts sent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class PurchaseTest {
    private static final String WIN = "234m567s345p789p11z";

    private static MessageBox dialog(String title) throws Exception {
        waitFor(() -> current() instanceof MessageBox);
        MessageBox box = (MessageBox) current();
        assertEquals(title, box.getTitle());
        return box;
    }

    private static void press(MessageBox box, String command) throws Exception {
        // Calls the listener with the command taken from the box's private field, then waits for
        // finish to bring the canvas back; after confirm, that happens on the sending thread.
        box.commandAction((Command) get(box, command), box);
        waitFor(() -> current() == canvas);
    }

    @Test
    public void unpaidTheRoundEndsWithTheUnlockOfferAndARefusalGoesToTheTitleMenu() throws Exception {
        Connection.available = false;
        titleMenu(false);
        winByDraw(newGame(), WIN);
        // With no sms connection the send throws, so the box reports false and the game goes to
        // the title menu without a pending reward.
        press(dialog("开启游戏全部内容"), "confirmCommand");
        waitFor(() -> screen() == 0);
        assertFalse(canvas.playerData.rewardPending);
        assertEquals(10000, canvas.playerData.score);

        winByDraw(newGame(), WIN);
        press(dialog("开启游戏全部内容"), "backCommand");
        waitFor(() -> screen() == 0);
        assertFalse(canvas.playerData.rewardPending);
    }

    @Test
    public void paidTheFirstPurchaseUnlocksTheGameAndALaterOneBuysCoins() throws Exception {
        Connection.available = true;
        titleMenu(false);
        MahjongGameScreen game = newGame();
        winByDraw(game, WIN);
        press(dialog("开启游戏全部内容"), "confirmCommand");
        // Waits until byte 1 of record 1 in store "mj" is 1, then checks that both texts went, in
        // order.
        waitFor(() -> RecordStore.openRecordStore("mj", false).getRecord(1).length > 1
                && RecordStore.openRecordStore("mj", false).getRecord(1)[1] == 1);
        assertTrue(canvas.playerData.rewardPending);
        assertEquals("12340000:MJ04CBGTx", Connection.sent.elementAt(0));
        assertEquals("12340001:MJ04CBGTx", Connection.sent.elementAt(1));

        key(FIRE);
        assertEquals(MahjongGameScreen.STATE_GAME, game.state);
        waitFor(() -> !((Boolean) get(game, "animating")));
        key(BACK, DOWN, FIRE);
        // The second offer, opened from the pause menu, adds 10000 to the score and leaves the
        // game paused.
        press(dialog("购买10000游戏币"), "confirmCommand");
        waitFor(() -> canvas.playerData.score == 20000);
        assertEquals(MahjongGameScreen.STATE_PAUSE, game.state);
    }
}
