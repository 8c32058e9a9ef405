/*
 * Loads the fan table once from a resource, then scores hands through calculateScore. Each test
 * compares the listed fans and the total as one string, so both which fans appear and their order
 * are checked. A last test checks pickDiscard.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.counts;
import static unnamed.Phone.tile;

import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

/** Wins scored as MahjongTable asks for them: concealed counts, the winning tile, flags and melds. */
public class MahjongScorerTest {
    /**
     * Flag bits ORed into one byte. SELF_DRAWN is 0, the absence of DISCARD, and DISCARD |
     * LAST_COPY passes 33.
     */
    private static final int DISCARD = 1, SELF_DRAWN = 0, AFTER_KONG = 16, LAST_DRAW = 8, LAST_COPY = 32;

    private MahjongScorer scorer = new MahjongScorer();

    @BeforeClass
    public static void loadFanData() throws Exception {
        MahjongScorer.loadData(MahjongScorerTest.class.getResourceAsStream("/res/game/Fan_j.png"));
    }

    /** Scores and returns the fans as "name value" joined by commas, then the total. */
    private String score(String hand, String win, int flags, String chows, String pungs, String kongs) {
        // Each meld string becomes a list of tile indices in ascending order, one entry per meld,
        // with its length in sizes. For example, chows "2m5s" give tiles[0] = {1, 13} and sizes[0]
        // = 2; each list has room for four.
        byte[][] melds = {counts(chows), counts(pungs), counts(kongs)};
        byte[][] tiles = new byte[3][4];
        byte[] sizes = new byte[3];
        for (int m = 0; m < 3; m++) {
            for (byte t = 0; t < 34; t++) {
                for (int n = 0; n < melds[m][t]; n++) {
                    tiles[m][sizes[m]++] = t;
                }
            }
        }
        if (!scorer.calculateScore(counts(hand), tile(win), (byte) flags, sizes[0], sizes[1], sizes[2], (byte) 0,
                tiles[0], tiles[1], tiles[2], new byte[4])) {
            return "no win";
        }
        StringBuffer fans = new StringBuffer();
        // Fans come in the order the scorer filled resultFans, followed by resultScore; for the
        // first hand of the suit test, 24+16+2+2 gives 44.
        for (int i = 0; i < scorer.resultCount; i++) {
            int fan = scorer.resultFans[i];
            fans.append(MahjongScorer.fanNames[fan]).append(' ').append(MahjongScorer.fanValues[fan]).append(", ");
        }
        return fans.append(scorer.resultScore).toString();
    }

    @Test
    public void handsThatDoNotCompleteAreRefused() {
        assertEquals("no win", score("1234m567s99p135z", "7z", DISCARD, "", "", ""));
        // The concealed 1z and the winning 3z cannot form a pair, so the pung hand does not
        // complete.
        assertEquals("no win", score("222m555s888p1z", "3z", DISCARD, "", "1z", ""));
    }

    @Test
    public void aHandWithNoOtherFanScoresNoFanWin() {
        // 345p, 78p with 9p, and 11z, plus two chows, make four melds and a pair, so the no-fan
        // win alone scores 8.
        assertEquals("无番和 8, 8", score("345p78p11z", "9p", DISCARD, "2m5s", "", ""));
    }

    @Test
    public void suitAndSequenceFansWithTheirExclusions() {
        assertEquals("清一色 24, 清龙 16, 门前清 2, 平和 2, 44", score("12345678m34577m", "9m", DISCARD, "", "", ""));
        assertEquals("门前清 2, 平和 2, 连六 1, 单钓将 1, 6", score("123456m345s2678p", "2p", DISCARD, "", "", ""));
        assertEquals("全带幺 4, 一般高 1, 一般高 1, 缺一门 1, 单钓将 1, 8", score("123m789p1z", "1z", DISCARD, "1m7p", "", ""));
    }

    @Test
    public void pungAndPairFans() {
        assertEquals("七对 24, 24", score("1133m5577s2299p1z", "1z", DISCARD, "", "", ""));
        assertEquals("大三元 88, 三暗刻 16, 全带幺 4, 门前清 2, 缺一门 1, 单钓将 1, 112",
                score("123m9p555666777z", "9p", DISCARD, "", "", ""));
        assertEquals("三暗刻 16, 碰碰和 6, 幺九刻 1, 单钓将 1, 24", score("222m555s888p3z", "3z", DISCARD, "", "1z", ""));
    }

    @Test
    public void theBestSplitWinsAndNoFanOfAnotherSplitMixesIn() {
        // 4477778888999s splits several ways; the expected string holds only the fans of the
        // highest-scoring split.
        assertEquals("一色四同顺 48, 清一色 24, 门前清 2, 平和 2, 76", score("4477778888999s", "9s", DISCARD, "", "", ""));
        assertEquals("九连宝灯 88, 双暗刻 2, 单钓将 1, 91", score("1112345678999m", "5m", DISCARD, "", "", ""));
    }

    @Test
    public void patternHandsOutsideTheFourMeldsAndAPair() {
        assertEquals("国士无双 88, 88", score("19m19s19p1234567z", "1m", DISCARD, "", "", ""));
        assertEquals("全不靠 12, 12", score("147m258s36p12345z", "7z", DISCARD, "", "", ""));
        assertEquals("组合龙 12, 门前清 2, 幺九刻 1, 单钓将 1, 16", score("147m258s369p1112z", "2z", DISCARD, "", "", ""));
    }

    @Test
    public void howTheHandWasWonAddsItsFans() {
        assertEquals("不求人 4, 4", score("234m567s345p789p11z", "9p", SELF_DRAWN, "", "", ""));
        assertEquals("自摸 1, 1", score("345p789p11z", "9p", SELF_DRAWN, "2m5s", "", ""));
        assertEquals("杠上开花 8, 明杠 1, 9", score("345p789p11z", "9p", AFTER_KONG, "2m", "", "5s"));
        assertEquals("妙手回春 8, 8", score("345p789p11z", "9p", LAST_DRAW, "2m5s", "", ""));
        assertEquals("和绝张 4, 4", score("345p78p11z", "9p", DISCARD | LAST_COPY, "2m5s", "", ""));
    }

    @Test
    public void theOpponentDiscardsATileItHolds() {
        // A seeded Random makes the picks repeatable; each of 20 picks per hand must name a tile
        // whose count is above zero.
        scorer.random = new Random(3);
        String[] hands = {"1234m567s99p1357z", "1112345678999m5p", "123456789m12345p"};
        for (int i = 0; i < hands.length; i++) {
            byte[] hand = counts(hands[i]);
            for (int n = 0; n < 20; n++) {
                assertTrue(hands[i], hand[scorer.pickDiscard(hand)] > 0);
            }
        }
    }
}
