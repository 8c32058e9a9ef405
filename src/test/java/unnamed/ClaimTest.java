/*
 * Drives MahjongTable's claim panel with keys in the headless host. The human answers a staged
 * opponent discard or their own draw, and the opponent answers staged human discards. Helpers
 * write table fields directly and then call evaluateDrawOptions and setHumanTurn as update()
 * would, so each case starts from a known panel. The counters show what each action costs: a plain
 * draw adds 1 to turnCounter and a kong adds 100.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.util.Arrays;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class ClaimTest {
    private MahjongGameScreen game;
    private MahjongTable table;

    @Before
    public void deal() throws Exception {
        titleMenu(false);
        game = newGame();
        table = game.table;
        table.startGame(5);
    }

    /** The state update() leaves after the opponent discarded: the panel built on that discard. */
    private void opponentDiscards(String hand, String discard) {
        // Melds left from an earlier case would change which claims are offered, so all four
        // counts are cleared each time.
        table.chowCount = table.ponCount = table.kongCount = table.concealedKongCount = 0;
        table.afterKong = false;
        setHand(table, hand, "");
        table.opponentLastDiscard = tile(discard);
        table.opponentDiscardedTiles[0] = tile(discard);
        table.opponentDiscardedFlags[0] = true;
        table.opponentDiscardCount = 1;
        table.gameState = 0;
        table.evaluateDrawOptions();
        table.setHumanTurn(table.hasOptions());
    }

    @Test
    public void thePanelOffersEveryClaimOnTheDiscardAndTakesTheOneChosen() throws Exception {
        // 3455567m with 111p and 999p is 13 tiles. 5m can complete a chow, a pung, a kong and the
        // win 345m 567m 55m, so the panel has something to offer in each slot.
        opponentDiscards("3455567m111p999p", "5m");
        assertTrue(table.ui.visible);
        // RIGHT walks slots 0 to 4 and stops at the last one, as the check after the loop shows;
        // four LEFTs return to slot 0.
        for (int slot = 0; slot < 5; slot++) {
            assertEquals(slot, table.ui.currentSlot());
            key(RIGHT);
        }
        assertEquals(4, table.ui.currentSlot());
        key(LEFT, LEFT, LEFT, LEFT);
        assertEquals(0, table.ui.currentSlot());
        // Slot 0 is the chow. Once the timer runs out, the second row lists the chows 5m can make
        // (3-4-5, 4-5-6, 5-6-7), and two steps right reach the one shown as 5m.
        skipDelay(game);
        waitFor(() -> table.ui.rowIndex == 1);
        // The first choice's entry at index 2 is what the chow stores as its meld.
        byte low = table.ui.currentTriple()[2];
        key(RIGHT, RIGHT);
        assertEquals(tile("5m"), table.ui.currentValue);
        key(LEFT, LEFT);
        waitFor(() -> table.ui.rowIndex == 1);
        key(FIRE);
        assertEquals(1, table.chowCount);
        assertEquals(low, table.chowMelds[0]);
        // 13 tiles less the two that join the claimed 5m leave 11, and gameState 1 is the human's
        // discard step.
        assertEquals(11, table.handSize);
        assertEquals(1, table.gameState);
        assertFalse(table.opponentDiscardedFlags[0]);

        opponentDiscards("3455567m111p999p", "5m");
        // Slot 1 is the pung: two of the three 5m leave the hand and one stays.
        key(RIGHT, FIRE);
        assertEquals(tile("5m"), table.ponMelds[0]);
        assertEquals(1, table.handCounts[tile("5m")]);
        assertEquals(1, table.gameState);

        opponentDiscards("3455567m111p999p", "5m");
        int turns = table.turnCounter;
        // Slot 2 is the kong: all three 5m leave, turnCounter rises by 100 and a replacement tile
        // is drawn.
        key(RIGHT, RIGHT, FIRE);
        assertEquals(tile("5m"), table.kongMelds[0]);
        assertEquals(0, table.handCounts[tile("5m")]);
        assertEquals(turns + 100, table.turnCounter);
        assertTrue(table.drawnTile != -1);

        opponentDiscards("3455567m111p999p", "5m");
        turns = table.turnCounter;
        // Slot 4 declines: there is no kong and one plain draw (+1).
        key(RIGHT, RIGHT, RIGHT, RIGHT, FIRE);
        assertEquals(0, table.kongCount);
        assertEquals(turns + 1, table.turnCounter);
        assertTrue(table.drawnTile != -1);

        opponentDiscards("3455567m111p999p", "5m");
        // Slot 3 takes the win; resultType is 0 and the round-end MessageBox appears.
        key(RIGHT, RIGHT, RIGHT, FIRE);
        assertEquals(0, table.resultType);
        waitFor(() -> current() instanceof MessageBox);
    }

    @Test
    public void ownDrawKongsFromThePanel() throws Exception {
        // Drawing the fourth 2m onto 222m offers a concealed kong, shown as kind 2; it removes
        // four of the 14 tiles, leaving 10.
        setHand(table, "222m345m678p11z99p", "2m");
        table.gameState = 2;
        table.evaluateDrawOptions();
        table.setHumanTurn(true);
        assertEquals(2, table.ui.currentKind());
        int turns = table.turnCounter;
        key(FIRE);
        assertEquals(1, table.concealedKongCount);
        assertEquals(tile("2m"), table.concealedKongMelds[0]);
        assertEquals(10, table.handSize);
        assertEquals(turns + 100, table.turnCounter);

        table.concealedKongCount = 0;
        // A pung of 7p plus a drawn 7p is kind 0, the added kong. The pung moves to kongMelds and
        // only the drawn tile leaves the hand, taking it from 11 to 10.
        table.ponMelds[0] = tile("7p");
        table.ponCount = 1;
        setHand(table, "345m123s11z99p", "7p");
        table.gameState = 2;
        table.evaluateDrawOptions();
        table.setHumanTurn(true);
        assertEquals(0, table.ui.currentKind());
        key(FIRE);
        assertEquals(0, table.ponCount);
        assertEquals(tile("7p"), table.kongMelds[0]);
        assertEquals(10, table.handSize);

        table.kongCount = 0;
        // With pungs 1s to 4s, turning 1s into a kong closes the gap, so the pung list becomes 2s
        // 3s 4s and 4s sits at index 2.
        table.ponCount = 4;
        for (int i = 0; i < 4; i++) {
            table.ponMelds[i] = tile((i + 1) + "s");
        }
        setHand(table, "9p", "1s");
        table.gameState = 2;
        table.evaluateDrawOptions();
        table.setHumanTurn(true);
        key(FIRE);
        assertEquals(tile("1s"), table.kongMelds[0]);
        assertEquals(3, table.ponCount);
        assertEquals(tile("4s"), table.ponMelds[2]);

        table.concealedKongCount = 0;
        // Two kongs are possible, 2m and 3m. The first row shows 2m and, once the choice timer is
        // skipped, the second row shows 3m.
        setHand(table, "222m3333m678p99p", "2m");
        table.gameState = 2;
        table.evaluateDrawOptions();
        table.setHumanTurn(true);
        assertEquals(tile("2m"), table.ui.currentValue);
        skipDelay(game);
        waitFor(() -> table.ui.rowIndex == 1);
        assertEquals(tile("3m"), table.ui.currentValue);
    }

    /** The human discards the tile given; the opponent answers it and then discards in turn. */
    private void humanDiscards(String opponent, String discard) throws Exception {
        setOpponentHand(table, opponent);
        table.opponentChowCount = table.opponentPonCount = table.opponentKongCount = table.opponentConcealedKongCount = 0;
        table.opponentDiscardCount = 0;
        // The discard is given as the drawn tile, where setHand puts the cursor, so FIRE discards
        // exactly that tile and gameState becomes 4 while the opponent answers.
        setHand(table, "123m456m789s11p5z", discard);
        table.gameState = 1;
        key(FIRE);
        assertEquals(4, table.gameState);
        skipDelay(game);
        waitFor(() -> game.timerActive);
    }

    @Test
    public void theOpponentClaimsTheHumansDiscardAndDeclaresKongs() throws Exception {
        int turns = table.turnCounter;
        // 55m pungs the 5m: 13 tiles less 2 leave 11, and no tile is drawn, so turnCounter holds.
        // The opponent's discard after the delay takes the hand to 10.
        humanDiscards("55m123s456s789p12z", "5m");
        assertEquals(tile("5m"), table.opponentPonMelds[0]);
        assertEquals(11, table.opponentHandCount);
        assertEquals(turns, table.turnCounter);
        skipDelay(game);
        waitFor(() -> table.opponentDiscardCount == 1);
        assertEquals(10, table.opponentHandCount);

        // 46m with 5m is a chow, stored by its lowest tile, 4m.
        humanDiscards("46m123s456s789p12z", "5m");
        assertEquals(tile("4m"), table.opponentChowMelds[0]);
        assertEquals(11, table.opponentHandCount);

        turns = table.turnCounter;
        humanDiscards("555m123s456s789p1z", "5m");
        assertEquals(tile("5m"), table.opponentKongMelds[0]);
        assertEquals(turns + 100, table.turnCounter);

        turns = table.turnCounter;
        // 9m cannot be claimed, so the opponent draws (+1) and kongs its four 1z (+100), 101 in
        // all.
        humanDiscards("123s456s789p1111z", "9m");
        assertEquals(1, table.opponentConcealedKongCount);
        assertEquals(tile("1z"), table.opponentConcealedKongMelds[0]);
        assertEquals(turns + 101, table.turnCounter);

        setOpponentHand(table, "5z");
        table.opponentKongCount = table.opponentConcealedKongCount = 0;
        table.opponentPonCount = 4;
        for (int i = 0; i < 4; i++) {
            table.opponentPonMelds[i] = tile((i + 1) + "s");
        }
        // The wall is emptied except for one 1s and one 5z, and the shared rng's nextInt counts up
        // from 0, so the opponent draws from those two tiles in a fixed way. The added kong on 1s
        // closes up the pung list as it does on the human side.
        Arrays.fill(table.remainingTiles, (byte) 0);
        table.remainingTiles[tile("1s")] = 1;
        table.remainingTiles[tile("5z")] = 1;
        MahjongTable.rng = new Random() {
            private int next;

            public int nextInt() {
                return next++;
            }
        };
        setHand(table, "123m456m789s11p5z", "9m");
        table.gameState = 1;
        key(FIRE);
        skipDelay(game);
        waitFor(() -> table.opponentKongCount == 1);
        assertEquals(tile("1s"), table.opponentKongMelds[0]);
        assertEquals(3, table.opponentPonCount);
        assertEquals(tile("4s"), table.opponentPonMelds[2]);
    }
}
