/*
 * Drives the game through the Phone helpers, pressing keys and waiting on screen and table state,
 * to check a full round from the title menu to game over and how wins and losses move chips
 * between the player's score and an opponent's counter. The tests share the static canvas, so each
 * one starts with titleMenu before touching it. Helpers such as winByDraw, setHand and skipDelay
 * set up hands and cut the timed pauses between turns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

public class RoundTest {
    /**
     * Hand passed to winByDraw in three tests; the second test expects it to score one fan with a
     * result score of 4.
     */
    private static final String WIN = "234m567s345p789p11z";

    @Test
    public void aRoundGoesFromTheTitleMenuToTheGameOverScreen() throws Exception {
        titleMenu(false);
        final MahjongGameScreen game = canvas.gameScene;
        // The load state is checked at once, and then the test waits for the select screen.
        key(FIRE);
        assertEquals(MahjongGameScreen.STATE_LOAD, game.state);
        waitFor(() -> game.state == MahjongGameScreen.STATE_SELECT);
        // RIGHT then FIRE leaves the screen on select, while LEFT then FIRE opens a game.
        key(RIGHT, FIRE);
        assertEquals(MahjongGameScreen.STATE_SELECT, game.state);
        key(LEFT, FIRE);
        assertEquals(MahjongGameScreen.STATE_GAME, game.state);
        final MahjongTable table = game.table;
        // Restarts the deal with the argument 11; the deal animation must finish before the counts
        // are read.
        table.startGame(11);
        waitFor(() -> !((Boolean) get(game, "animating")));
        assertEquals(13, table.handSize);
        assertEquals(13, table.opponentHandCount);
        assertEquals(1, table.gameState);
        // LEFT from the starting cursor lands on index 12, the last of the 13 hand tiles, which
        // FIRE then discards into discardedTiles[0].
        key(LEFT);
        assertEquals(12, table.cursor);
        byte chosen = table.handTiles[12];
        key(FIRE);
        assertEquals(4, table.gameState);
        assertEquals(chosen, table.discardedTiles[0]);
        // The first skipDelay lets the opponent draw to 14 tiles while the timer runs; the second
        // lets it discard back to 13.
        skipDelay(game);
        waitFor(() -> game.timerActive);
        assertEquals(14, table.opponentHandCount);
        skipDelay(game);
        waitFor(() -> !game.timerActive);
        assertEquals(1, table.opponentDiscardCount);
        assertEquals(13, table.opponentHandCount);
        // After the opponent's turn, either the player holds a drawn tile or a prompt in table.ui
        // is open.
        assertTrue(table.drawnTile != -1 || table.ui.visible);

        // Plays out the rest of the round: FIRE on each player turn or open prompt, skipDelay
        // while gameState 4 waits, until the screen leaves STATE_GAME.
        while (game.state == MahjongGameScreen.STATE_GAME) {
            if (table.gameState == 1 || table.ui.visible) {
                key(FIRE);
            } else if (table.gameState == 4) {
                skipDelay(game);
            }
            Thread.sleep(5);
        }
        assertEquals(MahjongGameScreen.STATE_OVER, game.state);
        // When resultType is -1 there is no winner, and the two halves of turnCounter must add to
        // 40; for example, 2020 gives 20 + 20.
        if (table.resultType == -1) {
            assertEquals(40, table.turnCounter / 100 + table.turnCounter % 100);
        }
        waitFor(() -> current() instanceof MessageBox);
    }

    @Test
    public void aPaidWinPaysTheFansTimes500UpToTheOpponentsChipsAndItsLastChipsUnlockTheNext() throws Exception {
        titleMenu(false);
        PlayerProgress progress = canvas.playerData;
        progress.rewardPending = true;
        MahjongGameScreen game = newGame();
        // A result score of 4 times 500 gives the 2000 payment, which raises the score to 12000
        // and lowers opponent 0's counter to 8000.
        winByDraw(game, WIN);
        assertEquals("不求人", MahjongScorer.fanNames[game.table.judge.resultFans[0]]);
        assertEquals(4, game.table.judge.resultScore);
        assertEquals(2000, game.table.payment);
        assertEquals(12000, progress.score);
        assertEquals(8000, progress.counters[0]);
        key(FIRE);
        assertEquals(MahjongGameScreen.STATE_GAME, game.state);
        waitFor(() -> !((Boolean) get(game, "animating")));

        // With 1000 chips left, the next 2000 win is capped at 1000, which empties the counter;
        // every card except index 7 is already done.
        progress.counters[0] = 1000;
        for (int card = 0; card < 11; card++) {
            progress.completed[0][card] = card != 7;
        }
        winByDraw(game, WIN);
        assertEquals(1000, game.table.payment);
        assertEquals(0, progress.counters[0]);
        key(FIRE);
        // Emptying the opponent unlocks opponent 1, awards the missing card 7 and refills counter
        // 0 to 10000.
        assertEquals(MahjongGameScreen.STATE_AWARD, game.state);
        assertTrue(progress.unlocked[1]);
        assertEquals(7, get(game, "awardType"));
        assertTrue(progress.isAllDone(0));
        assertEquals(10000, progress.counters[0]);
        key(FIRE);
        assertEquals(MahjongGameScreen.STATE_SELECT, game.state);
    }

    @Test
    public void aLossPaysUpToTheScoreAndAnEmptyScoreOffersCoins() throws Exception {
        titleMenu(false);
        canvas.playerData.rewardPending = true;
        // A loss is capped at the score: paying 1500 leaves the player at 0 and lifts the
        // opponent's counter from 10000 to 11500.
        canvas.playerData.score = 1500;
        final MahjongGameScreen game = newGame();
        MahjongTable table = game.table;
        // The opponent holds 13 tiles, and the player holds a hand plus a drawn 1z; discarding it
        // gives the opponent the win (resultType 1).
        setOpponentHand(table, "234m567s345p789p1z");
        setHand(table, "123m456m789s11p5z", "1z");
        table.gameState = 1;
        key(FIRE);
        skipDelay(game);
        waitFor(() -> game.state == MahjongGameScreen.STATE_OVER);
        assertEquals(1, table.resultType);
        assertEquals(1500, table.payment);
        assertEquals(0, canvas.playerData.score);
        assertEquals(11500, canvas.playerData.counters[0]);
        // With the score at 0, the game offers coins in a MessageBox.
        waitFor(() -> current() instanceof MessageBox);
        assertEquals("购买10000游戏币", current().getTitle());
    }

    @Test(timeout = 20000)
    public void beatingTheLastOpponentWithEveryCardCollectedStillEndsOnTheAwardScreen() throws Exception {
        titleMenu(false);
        PlayerProgress progress = canvas.playerData;
        progress.rewardPending = true;
        // Opponent 5 starts unlocked with all 11 cards done and only 500 chips, so one win empties
        // it.
        progress.unlocked[5] = true;
        for (int card = 0; card < 11; card++) {
            progress.completed[5][card] = true;
        }
        progress.counters[5] = 500;
        MahjongGameScreen game = canvas.gameScene;
        key(FIRE);
        waitFor(() -> game.state == MahjongGameScreen.STATE_SELECT);
        key(LEFT, FIRE);
        waitFor(() -> !((Boolean) get(game, "animating")));
        winByDraw(game, WIN);
        key(FIRE);
        assertEquals(MahjongGameScreen.STATE_AWARD, game.state);
        // Beating this opponent must not unlock opponent 4.
        assertFalse(progress.unlocked[4]);
    }
}
