/*
 * Scores a mahjong hand held as counts over 34 tile codes: 0–26 are three suits of nine, with tile
 * / 9 the suit and tile % 9 the zero-based rank, and 27–33 are honors. loadData first reads the
 * fan names, values, exclusions and rule tables into static arrays; calculateScore then fills the
 * per-kind counts and calls decompose, which splits the concealed tiles into pungs, pairs and
 * chows and runs evaluateFans on each complete split to keep the highest-valued fan set.
 * checkSpecialPatterns then tests irregular shapes, applyFanCode adds fans from the win flags, and
 * computeResult lists the scored fans with their total. pickDiscard separately chooses a discard
 * from isolated tiles or from the leftovers that collectBestHands finds. All working state sits in
 * shared instance fields that the recursion mutates and restores, so an instance serves one call
 * at a time.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class MahjongScorer {
    /**
     * Number of valid entries in handTiles; decompose and collectBestHands stop scanning at this
     * bound.
     */
    public byte tileCount;
    /**
     * Concealed tile codes in ascending order, one entry per physical tile, so equal tiles sit
     * next to each other and a pung or pair can advance the index by 3 or 2; 14 slots.
     */
    public byte[] handTiles;
    /**
     * Per-kind counts of the concealed tiles; the recursion decrements them for a tried meld and
     * adds them back afterwards, so a zero means every copy of that kind is already used in the
     * current branch.
     */
    public byte[] handCounts;
    /**
     * Per-kind counts of the whole hand, including declared melds (a kong adds 4) and the win
     * tile, so rules that look at all tiles read this array rather than handCounts.
     */
    public byte[] fullCounts;
    public byte chowCount;
    /**
     * Starting tiles of exposed chows passed to calculateScore, followed by at most one chow that
     * decompose built around the win tile.
     */
    public byte[] chows;
    public byte pungCount;
    public byte[] sortedTiles;
    /**
     * Exposed pungs passed in, plus a pung that decompose formed with the win tile; concealed
     * pungs go to concealedPungs instead.
     */
    public byte[] pungs;
    public byte openKongCount;
    public byte[] openKongs;
    public byte concealedKongCount;
    public byte[] concealedKongs;
    public byte pairCount;
    /**
     * Pair tiles found by decompose, in ascending order because tiles are visited in sorted order;
     * seven slots allow the seven-pairs shape.
     */
    public byte[] pairs;
    public byte resultCount;
    /**
     * Fan indexes to report; a fan that can be scored several times appears once per occurrence.
     * Fifty slots.
     */
    public byte[] resultFans;
    public int resultScore;
    /**
     * True while the win tile added by calculateScore has not been claimed by a meld in the
     * current branch; decompose rejects any complete split that leaves it true.
     */
    private boolean winTileAdded;
    /**
     * Starting tiles of the concealed chows in the current split, pushed and popped by decompose.
     */
    public byte[] chowStack;
    public byte chowStackSize;
    public byte sortedCount;
    /**
     * Set when only two concealed tiles remain after adding the win tile, meaning every other
     * group was declared; read for the 全求人 check.
     */
    private boolean twoWaitOnly;
    /**
     * Set by addFan and by a complete decomposition; it is not reset between branches, so once
     * true it stays true for the rest of the call.
     */
    public boolean hasFan;
    private boolean keepFans;
    public byte[] concealedPungs;
    public byte concealedPungCount;
    private byte honorCount;
    /**
     * Chow counts by starting rank (row 0–8): column 0 is the total over all suits and columns 1–3
     * count each suit, so suit s sits at s + 1. Filled by countMeldColumns.
     */
    public byte[][] sequenceColumns;
    /**
     * Same layout as sequenceColumns for suited pungs and kongs, indexed by the rank of the
     * repeated tile; honor melds go to honorCount instead.
     */
    public byte[][] meldColumns;
    private boolean[] suitHasRun;
    /**
     * Per suit, column 0 counts complete knitted rank groups and columns 1–3 flag groups {0,3,6},
     * {1,4,7} and {2,5,8}; the 1-based group numbers line up with the suit numbers in
     * sequencePatterns[2].
     */
    private byte[][] columnFlags;
    /**
     * Number of knitted rank groups present in each suit, filled by checkSpecialPatterns.
     */
    private byte[] suitColumnCount;
    /**
     * Number of suits using each knitted rank group; both this and suitColumnCount must stay below
     * 2 for the knitted hand.
     */
    private byte[] columnSuitCount;
    private byte candidateCount;
    /**
     * Tiles pickDiscard may return; collectBestHands overwrites it with the smallest leftover set
     * found so far.
     */
    private byte[] candidateTiles;
    /**
     * Source of the random choice between several discard candidates; it must be assigned before
     * pickDiscard runs.
     */
    public Random random;
    private byte[] currentTiles;
    private byte currentCount;
    /**
     * Suit patterns for set rules, built by initPatterns: entry 0 repeats one suit, entry 1 lists
     * two-suit pairs, entry 2 lists every ordering of three suits. Suit numbers are 1-based,
     * matching the suit columns of sequenceColumns and meldColumns.
     */
    public static byte[][][] sequencePatterns;
    /**
     * Scratch references to the columns that one placement of a set rule covers, so the pattern
     * check can index them by position.
     */
    private byte[][] columnRefs;
    private byte twinChowCount;
    private byte terminalPungCount;
    private byte sameChowSetCount;
    private byte pureDoubleChowCount;
    private byte sameTripleCount;
    /**
     * Starting tile of the chow that took the win tile in the current branch, or -1 when no chow
     * did; read by the 坎张 and 边张 checks.
     */
    private byte chowHead;
    /**
     * Phrase rules, five bytes each: fan index, meld-kind bit mask, tile class, required match
     * count and pair class (-1 for any pair).
     */
    public static byte[][] fanRules = new byte[100][5];
    /**
     * Set rules, five bytes each: fan index, meld kind (0 chows, otherwise pungs and kongs),
     * 1-based pattern set, number of columns and column step.
     */
    public static byte[][] setFanRules = new byte[100][5];
    private byte consecutiveCount;
    private byte tileHogCount;
    private int bestFanScore;
    /**
     * Win flags: bit 0 set means the win tile is added to the concealed tiles, the low three bits
     * choose a situational fan, and bits 0x8, 0x10 and 0x20 each add one more fan.
     */
    public byte winFlags;
    public byte winTile;
    /**
     * Per fan index: 1 scored, -1 excluded by a scored fan, 0 neither. Index 0 is never used, so
     * every loop starts at 1.
     */
    public byte[] fanFlags;
    public static byte[] fanValues;
    /**
     * Fan flags of the highest-scoring decomposition seen so far, copied from fanFlags by
     * evaluateFans.
     */
    public byte[] bestFanFlags;
    /**
     * Tile rules, two bytes each: fan index and the tile class every tile of the hand must belong
     * to.
     */
    public static byte[][] tileFanRules = new byte[20][2];
    public static String[] fanNames;
    /**
     * For each fan, byte 0 holds the number of fans it excludes and the following bytes hold their
     * indexes; rows of 20 bytes leave room for 19.
     */
    public static byte[][] fanExclusions;
    public static byte fanRuleCount;
    public static byte setRuleCount;
    public static byte tileRuleCount;

    /**
     * Arrays are sized for a 14-tile concealed part, four melds of each kind and seven pairs.
     * chowHead starts at -1 because no chow has taken the win tile, and the rows of columnRefs are
     * only ever filled with references into the column tables.
     */
    public MahjongScorer() {
        bestFanScore = 0;
        handCounts = new byte[34];
        fullCounts = new byte[34];
        chows = new byte[4];
        pungs = new byte[4];
        openKongs = new byte[4];
        concealedKongs = new byte[4];
        pairs = new byte[7];
        chowStack = new byte[4];
        concealedPungs = new byte[4];
        sequenceColumns = new byte[9][4];
        meldColumns = new byte[9][4];
        handTiles = new byte[14];
        resultFans = new byte[50];
        sortedTiles = new byte[20];
        fanFlags = new byte[82];
        bestFanFlags = new byte[82];
        candidateTiles = new byte[14];
        candidateCount = 0;
        currentTiles = new byte[14];
        currentCount = 0;
        sameTripleCount = 0;
        tileHogCount = 0;
        pureDoubleChowCount = 0;
        sameChowSetCount = 0;
        consecutiveCount = 0;
        terminalPungCount = 0;
        twinChowCount = 0;
        chowHead = -1;
        suitColumnCount = new byte[3];
        columnSuitCount = new byte[3];
        suitHasRun = new boolean[3];
        columnFlags = new byte[3][4];
        honorCount = 0;
        columnRefs = new byte[9][];
    }

    // Recursively splits the remaining hand tiles into pungs, pairs and chows.
    public final boolean decompose(int index, int need, boolean evaluate) {
        // All tiles have been placed; the split counts only when exactly one pair (four groups
        // plus the pair) or seven pairs were formed.
        if (need == 0) {
            // An added win tile must have been claimed by a meld, otherwise this split is not a
            // valid way to win.
            if (winTileAdded) {
                return false;
            }
            if (pairCount == 1 || pairCount == 7) {
                hasFan = true;
                if (evaluate) {
                    evaluateFans();
                }
            }
            return hasFan;
        } else if (handCounts[handTiles[index]] <= 0) {
            if (handCounts[handTiles[index]] != 0) {
                return false;
            }
            // Walk to the next index whose kind still has copies, and continue from there with the
            // same need.
            for (++index; index < tileCount && handCounts[handTiles[index]] == 0; ++index) {
            }
            if (index < tileCount) {
                decompose(index, need, evaluate);
            }
        } else {
            byte tile = handTiles[index];
            // Tiles are visited in ascending order and any meld built from here only uses this
            // tile or higher, so once the tile is 3 or more above an unclaimed win tile no later
            // meld can contain it and the branch is cut.
            if (winTileAdded && tile - winTile >= 3) {
                return false;
            }
            // A pung is tried only when exactly three copies remain, and the index moves by 3
            // because those copies are adjacent in handTiles. When the win tile is this kind, the
            // variant where it completes an exposed pung is tried first, and winTileAdded is
            // restored afterwards.
            if (handCounts[tile] == 3 && need >= 3) {
                if (winTileAdded && winTile == tile) {
                    winTileAdded = false;
                    pungs[pungCount++] = tile;
                    handCounts[tile] -= 3;
                    decompose(index + 3, need - 3, evaluate);
                    handCounts[tile] += 3;
                    --pungCount;
                    winTileAdded = true;
                }
                // The concealed variant is always tried, so a hand whose win tile could finish
                // either kind of pung explores both scorings.
                concealedPungs[concealedPungCount++] = tile;
                handCounts[tile] -= 3;
                decompose(index + 3, need - 3, evaluate);
                handCounts[tile] += 3;
                --concealedPungCount;
            }
            // The pair branch follows the same pattern as the pung branch; with four copies it
            // takes two and leaves the index on the other two for the next call.
            if (handCounts[tile] >= 2 && need >= 2) {
                if (winTileAdded && winTile == tile) {
                    winTileAdded = false;
                    pairs[pairCount++] = tile;
                    handCounts[tile] -= 2;
                    decompose(index + 2, need - 2, evaluate);
                    handCounts[tile] += 2;
                    --pairCount;
                    winTileAdded = true;
                }
                pairs[pairCount++] = tile;
                handCounts[tile] -= 2;
                decompose(index + 2, need - 2, evaluate);
                handCounts[tile] += 2;
                --pairCount;
            }
            // A chow needs a suited tile of rank 0–6 so that tile + 1 and tile + 2 stay in the
            // same suit; for example tile 7 (rank 7) is refused because tile 9 starts the next
            // suit.
            if (tile < 27 && tile % 9 <= 6 && handCounts[tile + 1] > 0 && handCounts[tile + 2] > 0 && need >= 3) {
                // The win-tile branch records the chow among the exposed chows and in chowHead
                // when winTile - tile is at most 2.
                if (winTileAdded && winTile - tile <= 2) {
                    winTileAdded = false;
                    chows[chowCount++] = tile;
                    --handCounts[tile];
                    --handCounts[tile + 1];
                    --handCounts[tile + 2];
                    chowHead = tile;
                    // Only one copy of this tile is used, so the index advances by 1; the consumed
                    // copies of tile + 1 and tile + 2 are later passed over by the zero-count
                    // branch.
                    decompose(index + 1, need - 3, evaluate);
                    chowHead = -1;
                    ++handCounts[tile];
                    ++handCounts[tile + 1];
                    ++handCounts[tile + 2];
                    --chowCount;
                    winTileAdded = true;
                }
                // Concealed chows go on chowStack, so phrase rules and wait checks can tell them
                // apart from exposed ones.
                this.chowStack[chowStackSize++] = tile;
                --handCounts[tile];
                --handCounts[tile + 1];
                --handCounts[tile + 2];
                decompose(index + 1, need - 3, evaluate);
                ++handCounts[tile];
                ++handCounts[tile + 1];
                ++handCounts[tile + 2];
                --chowStackSize;
            }
        }
        return hasFan;
    }

    // Finds the smallest set of leftover tiles that do not fit into melds.
    public final void collectBestHands(int index, int need) {
        if (need == 0) {
            // A candidateCount of zero also means nothing recorded yet, so a split with no
            // leftovers leaves the count at zero.
            if (candidateCount == 0 || candidateCount > currentCount) {
                candidateCount = currentCount;
                for (byte i = 0; i < currentCount; ++i) {
                    candidateTiles[i] = currentTiles[i];
                }
            }
        } else {
            if (handCounts[handTiles[index]] > 0) {
                byte tile = handTiles[index];
                if (handCounts[tile] == 3 && need >= 3) {
                    handCounts[tile] -= 3;
                    collectBestHands(index + 3, need - 3);
                    handCounts[tile] += 3;
                }
                // At most one pair is allowed, so the remaining tiles must form melds or be
                // counted as leftovers.
                if (handCounts[tile] >= 2 && need >= 2 && pairCount == 0) {
                    pairs[pairCount++] = tile;
                    handCounts[tile] -= 2;
                    collectBestHands(index + 2, need - 2);
                    handCounts[tile] += 2;
                    --pairCount;
                }
                if (tile < 27 && tile % 9 <= 6 && handCounts[tile + 1] > 0 && handCounts[tile + 2] > 0 && need >= 3) {
                    --handCounts[tile];
                    --handCounts[tile + 1];
                    --handCounts[tile + 2];
                    collectBestHands(index + 1, need - 3);
                    ++handCounts[tile];
                    ++handCounts[tile + 1];
                    ++handCounts[tile + 2];
                }
                currentTiles[currentCount++] = tile;
                --handCounts[tile];
                // Making this tile a leftover is only explored while the current set is still
                // smaller than the best one, which prunes branches that cannot win.
                if (candidateCount == 0 || candidateCount > currentCount) {
                    collectBestHands(index + 1, need - 1);
                }
                ++handCounts[tile];
                --currentCount;
            } else {
                if (handCounts[handTiles[index]] != 0) {
                    return;
                }
                for (++index; index < tileCount && handCounts[handTiles[index]] == 0; ++index) {
                }
                if (index < tileCount) {
                    collectBestHands(index, need);
                }
            }
        }
    }

    /**
     * Expects fanFlags to hold the final fan set. It first rebuilds sortedTiles from fullCounts,
     * then adds each fan flagged 1 once, or once per occurrence for the seven fans with counters.
     * For example, with terminalPungCount 2 the fan 幺九刻 is listed twice and its value added twice.
     */
    public final void computeResult() {
        sortedCount = 0;
        for (byte i = 0; i < 34; ++i) {
            for (int j = 0; j < fullCounts[i]; ++j) {
                sortedTiles[sortedCount++] = i;
            }
        }
        resultCount = 0;
        resultScore = 0;
        for (int ri = 1; ri < 82; ++ri) {
            if (fanFlags[ri] == 1) {
                if (fanIndexOf("幺九刻") == ri && terminalPungCount > 1) {
                    for (int k = 1; k <= terminalPungCount; ++k) {
                        resultFans[resultCount++] = (byte) ri;
                        resultScore += fanValues[ri];
                    }
                } else if (fanIndexOf("老少副") == ri && twinChowCount > 1) {
                    for (int k = 1; k <= twinChowCount; ++k) {
                        resultFans[resultCount++] = (byte) ri;
                        resultScore += fanValues[ri];
                    }
                } else if (fanIndexOf("双同刻") == ri && sameTripleCount > 1) {
                    for (int k = 1; k <= sameTripleCount; ++k) {
                        resultFans[resultCount++] = (byte) ri;
                        resultScore += fanValues[ri];
                    }
                } else if (fanIndexOf("四归一") == ri && tileHogCount > 1) {
                    for (int k = 1; k <= tileHogCount; ++k) {
                        resultFans[resultCount++] = (byte) ri;
                        resultScore += fanValues[ri];
                    }
                } else if (fanIndexOf("一般高") == ri && pureDoubleChowCount > 1) {
                    for (int k = 1; k <= pureDoubleChowCount; ++k) {
                        resultFans[resultCount++] = (byte) ri;
                        resultScore += fanValues[ri];
                    }
                } else if (fanIndexOf("喜相逢") == ri && sameChowSetCount > 1) {
                    for (int k = 1; k <= sameChowSetCount; ++k) {
                        resultFans[resultCount++] = (byte) ri;
                        resultScore += fanValues[ri];
                    }
                } else if (fanIndexOf("连六") == ri && consecutiveCount > 1) {
                    for (int k = 1; k <= consecutiveCount; ++k) {
                        resultFans[resultCount++] = (byte) ri;
                        resultScore += fanValues[ri];
                    }
                } else {
                    resultFans[resultCount++] = (byte) ri;
                    resultScore += fanValues[ri];
                }
            }
        }
        // With no fan scored, the fan named 无番和 is both flagged and listed, so the result is never
        // empty.
        if (resultCount == 0) {
            final byte fanIndex = fanIndexOf("无番和");
            addFan(fanIndex);
            resultFans[resultCount++] = fanIndex;
            resultScore += fanValues[fanIndex];
        }
    }

    /**
     * Linear search by exact name over the 82 slots; slot 0 is skipped by the null test because
     * loadData never fills it, and an unknown name returns -1.
     */
    public static final byte fanIndexOf(final String name) {
        for (byte index = 0; index < 82; ++index) {
            if (fanNames[index] != null && fanNames[index].equals(name)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Builds the three suit-pattern tables that set rules select by 1-based pattern index. Pattern
     * 0 has three rows each repeating one suit seven times, so rules with up to seven columns work
     * in a single suit.
     */
    public static final void initPatterns() {
        (MahjongScorer.sequencePatterns = new byte[3][][])[0] = new byte[3][7];
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 7; ++j) {
                MahjongScorer.sequencePatterns[0][i][j] = (byte) (i + 1);
            }
        }
        (MahjongScorer.sequencePatterns[1] = new byte[3][2])[0][0] = 1;
        MahjongScorer.sequencePatterns[1][0][1] = 2;
        MahjongScorer.sequencePatterns[1][1][0] = 1;
        MahjongScorer.sequencePatterns[1][1][1] = 3;
        MahjongScorer.sequencePatterns[1][2][0] = 2;
        MahjongScorer.sequencePatterns[1][2][1] = 3;
        // Every ordering of the three suits.
        MahjongScorer.sequencePatterns[2] = new byte[6][3];
        int row = 0;
        for (int first = 1; first <= 3; ++first) {
            for (int second = 1; second <= 3; ++second) {
                if (first != second) {
                    for (int third = 1; third <= 3; ++third) {
                        if (third != first && third != second) {
                            MahjongScorer.sequencePatterns[2][row][0] = (byte) first;
                            MahjongScorer.sequencePatterns[2][row][1] = (byte) second;
                            MahjongScorer.sequencePatterns[2][row][2] = (byte) third;
                            ++row;
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs once per complete decomposition: honorCount is cleared first because countMeldColumns
     * only adds to it, then the four rule groups flag fans. Only flags equal to 1 count toward the
     * score, a strictly higher score replaces bestFanFlags (so a tie keeps the earlier split), and
     * fanFlags is cleared so the next split starts empty.
     */
    public final void evaluateFans() {
        this.honorCount = 0;
        this.applyPhraseRules();
        this.applySetRules();
        this.applyHandRules();
        this.applyTileRules();
        int score = 0;
        for (int i = 1; i < 82; ++i) {
            if (this.fanFlags[i] == 1) {
                score += MahjongScorer.fanValues[i];
            }
        }
        if (score > this.bestFanScore) {
            this.bestFanScore = score;
            for (int j = 1; j < 82; ++j) {
                this.bestFanFlags[j] = this.fanFlags[j];
            }
        }
        for (int j = 1; j < 82; ++j) {
            this.fanFlags[j] = 0;
        }
    }

    /**
     * flags % 8 picks at most one fan: 0 gives 自摸, 3 gives 海底捞月 and 5 gives 抢杠和, while other
     * residues add nothing here. Bits 0x8, 0x10 and 0x20 are tested independently.
     */
    public final void applyFanCode(final byte flags) {
        switch (flags % 8) {
            case 0: {
                this.addFan(fanIndexOf("自摸"));
                break;
            }
            case 3: {
                this.addFan(fanIndexOf("海底捞月"));
                break;
            }
            case 5: {
                this.addFan(fanIndexOf("抢杠和"));
                break;
            }
        }
        if ((flags & 0x8) > 0) {
            this.addFan(fanIndexOf("妙手回春"));
        }
        if ((flags & 0x10) > 0) {
            this.addFan(fanIndexOf("杠上开花"));
        }
        if ((flags & 0x20) > 0) {
            this.addFan(fanIndexOf("和绝张"));
        }
        // With no exposed chows, pungs or open kongs, an even flag value gives 不求人 and an odd one
        // 门前清. The chow and pung counts also include a meld that decompose built with the win
        // tile.
        if (this.chowCount == 0 && this.pungCount == 0 && this.openKongCount == 0) {
            if (flags % 2 == 0) {
                this.addFan(fanIndexOf("不求人"));
            } else {
                this.addFan(fanIndexOf("门前清"));
            }
        }
    }

    /**
     * Each rule slides a window of length columns, spaced step apart, over the nine rank columns
     * of either the chow or the pung table. A placement matches when every covered column is
     * non-empty and its suits fit one row of the chosen pattern. Matches are counted for the fans
     * that can repeat.
     */
    public final void applySetRules() {
        this.countMeldColumns();
        for (int i = 0; i < MahjongScorer.setRuleCount; ++i) {
            int matches = 0;
            final byte fan;
            if ((fan = MahjongScorer.setFanRules[i][0]) > 0 && this.fanFlags[fan] != -1) {
                final byte meldType = MahjongScorer.setFanRules[i][1];
                final byte patternIndex = MahjongScorer.setFanRules[i][2];
                final byte length = MahjongScorer.setFanRules[i][3];
                final byte step = MahjongScorer.setFanRules[i][4];
                final byte[][] columns = (meldType != 0) ? this.meldColumns : this.sequenceColumns;
                for (int start = 0; start < 9; ++start) {
                    // The last covered column, start + step * (length - 1), must stay within rank
                    // 8; for example length 3 with step 3 allows only start 0, 1 or 2.
                    if (start + step * (length - 1) < 9) {
                        boolean complete = true;
                        byte refCount = 0;
                        for (int pos = 0; pos < length; ++pos) {
                            if (columns[start + step * pos][0] == 0) {
                                complete = false;
                                break;
                            }
                            this.columnRefs[refCount++] = columns[start + step * pos];
                        }
                        if (complete) {
                            // Step 0 with pattern 1 means the same column repeated: it matches
                            // when some suit in that column holds at least length melds, such as
                            // two chows of suit 2 both starting at rank 0 for length 2.
                            if (step == 0 && patternIndex == 1) {
                                if (this.columnRefs[0][1] < length && this.columnRefs[0][2] < length && this.columnRefs[0][3] < length) {
                                    continue;
                                }
                                this.addFan(fan);
                                ++matches;
                            } else {
                                final byte[][] patterns = MahjongScorer.sequencePatterns[patternIndex - 1];
                                boolean found = false;
                                // Every pattern row that fits increments matches, so one placement
                                // can count more than once when several suit orders fit; the fan
                                // itself is added once per placement.
                                for (int p = 0; p < patterns.length; ++p) {
                                    boolean suitsMatch = true;
                                    for (int pos = 0; pos < length; ++pos) {
                                        if (this.columnRefs[pos][patterns[p][pos]] == 0) {
                                            suitsMatch = false;
                                            break;
                                        }
                                    }
                                    if (suitsMatch) {
                                        found = true;
                                        ++matches;
                                    }
                                }
                                if (found) {
                                    this.addFan(fan);
                                }
                            }
                        }
                    }
                }
                // The match totals are kept for the fans that computeResult may list several
                // times.
                if (fan == fanIndexOf("老少副")) {
                    this.twinChowCount = (byte) matches;
                }
                if (fan == fanIndexOf("喜相逢")) {
                    this.sameChowSetCount = (byte) matches;
                }
                if (fan == fanIndexOf("双同刻")) {
                    this.sameTripleCount = (byte) matches;
                }
                if (fan == fanIndexOf("连六")) {
                    this.consecutiveCount = (byte) matches;
                }
                if (fan == fanIndexOf("一般高")) {
                    this.pureDoubleChowCount = (byte) matches;
                }
            }
        }
    }

    /**
     * A tile rule scores when every kind present in fullCounts, melds included, belongs to the
     * rule's class; an all-zero fullCounts would therefore match any rule.
     */
    public final void applyTileRules() {
        for (int i = 0; i < MahjongScorer.tileRuleCount; ++i) {
            final byte fan = MahjongScorer.tileFanRules[i][0];
            final byte tileClass = MahjongScorer.tileFanRules[i][1];
            if (fan > 0 && this.fanFlags[fan] != -1) {
                boolean allMatch = true;
                for (byte tile = 0; tile < 34; ++tile) {
                    if (this.fullCounts[tile] > 0 && !this.matchesClass(tileClass, tile)) {
                        allMatch = false;
                        break;
                    }
                }
                if (allMatch) {
                    this.addFan(fan);
                }
            }
        }
    }

    // Checks thirteen orphans, the knitted hands and the knitted straight.
    public final void checkSpecialPatterns() {
        // Class 26 covers the six suit terminals and the seven honors, so the 国士无双 check needs all
        // 13 kinds present and exactly 14 tiles, one of them doubled.
        boolean allOrphans = true;
        int orphanTotal = 0;
        for (int tile = 0; tile < 34; tile++) {
            if (matchesClass((byte) 26, (byte) tile)) {
                if (fullCounts[tile] == 0) {
                    allOrphans = false;
                    break;
                }
                orphanTotal += fullCounts[tile];
            }
        }
        if (allOrphans && orphanTotal == 14) {
            addFan(fanIndexOf("国士无双"));
        }
        int honorTotal = 0;
        boolean allSingles = true;
        // The knitted hands need every kind at most once; the honor total is only used when this
        // loop finishes without finding a double.
        for (int tile = 0; tile < 34; tile++) {
            if (fullCounts[tile] >= 2) {
                allSingles = false;
                break;
            }
            if (tile >= 27) {
                honorTotal += fullCounts[tile];
            }
        }
        if (allSingles) {
            for (int suit = 0; suit < 3; suit++) {
                columnSuitCount[suit] = 0;
                suitColumnCount[suit] = 0;
            }
            // Sorts each suit's tiles into the rank groups {0,3,6}, {1,4,7} and {2,5,8}; each suit
            // may use at most one group and each group may appear in at most one suit, which is
            // the knitted shape.
            for (int suit = 0; suit < 3; suit++) {
                int base = suit * 9;
                if (fullCounts[base] > 0 || fullCounts[base + 3] > 0 || fullCounts[base + 6] > 0) {
                    suitColumnCount[suit]++;
                    columnSuitCount[0]++;
                }
                if (fullCounts[base + 1] > 0 || fullCounts[base + 4] > 0 || fullCounts[base + 7] > 0) {
                    suitColumnCount[suit]++;
                    columnSuitCount[1]++;
                }
                if (fullCounts[base + 2] > 0 || fullCounts[base + 5] > 0 || fullCounts[base + 8] > 0) {
                    suitColumnCount[suit]++;
                    columnSuitCount[2]++;
                }
            }
            if (suitColumnCount[0] < 2 && suitColumnCount[1] < 2 && suitColumnCount[2] < 2
                    && columnSuitCount[0] < 2 && columnSuitCount[1] < 2 && columnSuitCount[2] < 2) {
                // Seven honor singles also give 七星不靠; 全不靠 is added in both cases, and addFan's
                // exclusion table decides which fans survive.
                if (honorTotal == 7) {
                    addFan(fanIndexOf("七星不靠"));
                }
                addFan(fanIndexOf("全不靠"));
            }
        }
        // A complete rank group in a suit removes one copy of each of its three tiles from
        // handCounts, so the tiles left over can be decomposed separately. These counts are not
        // put back.
        for (int suit = 0; suit < 3; suit++) {
            int base = suit * 9;
            columnFlags[suit][3] = 0;
            columnFlags[suit][2] = 0;
            columnFlags[suit][1] = 0;
            columnFlags[suit][0] = 0;
            if (fullCounts[base] > 0 && fullCounts[base + 3] > 0 && fullCounts[base + 6] > 0) {
                columnFlags[suit][0]++;
                columnFlags[suit][1] = 1;
                handCounts[base]--;
                handCounts[base + 3]--;
                handCounts[base + 6]--;
            }
            if (fullCounts[base + 1] > 0 && fullCounts[base + 4] > 0 && fullCounts[base + 7] > 0) {
                columnFlags[suit][0]++;
                columnFlags[suit][2] = 1;
                handCounts[base + 1]--;
                handCounts[base + 4]--;
                handCounts[base + 7]--;
            }
            if (fullCounts[base + 2] > 0 && fullCounts[base + 5] > 0 && fullCounts[base + 8] > 0) {
                columnFlags[suit][0]++;
                columnFlags[suit][3] = 1;
                handCounts[base + 2]--;
                handCounts[base + 5]--;
                handCounts[base + 8]--;
            }
        }
        byte[][] orders = sequencePatterns[2];
        // The knitted straight needs the three suits to take three different groups; each of the
        // six orderings in sequencePatterns[2] is tried, and the first match ends the method.
        for (int order = 0; order < 6; order++) {
            boolean matched = true;
            for (int suit = 0; suit < 3; suit++) {
                if (columnFlags[suit][orders[order][suit]] == 0) {
                    matched = false;
                    break;
                }
            }
            if (matched) {
                // handTiles is rebuilt from the reduced counts so that decompose sees only the
                // tiles outside the knitted groups, for example the five tiles of one meld and a
                // pair.
                tileCount = 0;
                for (byte tile = 0; tile < 34; tile++) {
                    for (int n = 0; n < handCounts[tile]; n++) {
                        handTiles[tileCount++] = tile;
                    }
                }
                if (decompose(0, tileCount, true)) {
                    // Unless 全不靠 is already flagged, the best fan set found for the remainder
                    // replaces fanFlags. bestFanScore is reset before 组合龙 is added.
                    if (fanFlags[fanIndexOf("全不靠")] != 1) {
                        for (int fan = 1; fan < 82; fan++) {
                            fanFlags[fan] = bestFanFlags[fan];
                        }
                    }
                    bestFanScore = 0;
                    addFan(fanIndexOf("组合龙"));
                    return;
                }
                return;
            }
        }
    }

    /**
     * Counts the melds selected by the mask bits whose tiles fall in the rule's class: 0x40
     * exposed pungs, 0x20 concealed pungs, 0x10 open kongs, 0x8 concealed kongs, 0x4 exposed
     * chows, 0x2 concealed chows, 0x1 pairs. The fan is added when the count reaches the required
     * number and pairs[0] fits the pair class, or the pair class is -1.
     */
    public final void applyPhraseRules() {
        for (int i = 0; i < MahjongScorer.fanRuleCount; ++i) {
            final byte fan;
            if ((fan = MahjongScorer.fanRules[i][0]) > 0 && this.fanFlags[fan] != -1) {
                final byte meldMask = MahjongScorer.fanRules[i][1];
                final byte tileClass = MahjongScorer.fanRules[i][2];
                final byte required = MahjongScorer.fanRules[i][3];
                final byte pairClass = MahjongScorer.fanRules[i][4];
                byte matches = 0;
                if ((meldMask & 0x40) > 0) {
                    for (int j = 0; j < this.pungCount; ++j) {
                        if (this.matchesClass(tileClass, this.pungs[j])) {
                            ++matches;
                        }
                    }
                }
                if ((meldMask & 0x20) > 0) {
                    for (int j = 0; j < this.concealedPungCount; ++j) {
                        if (this.matchesClass(tileClass, this.concealedPungs[j])) {
                            ++matches;
                        }
                    }
                }
                if ((meldMask & 0x10) > 0) {
                    for (int j = 0; j < this.openKongCount; ++j) {
                        if (this.matchesClass(tileClass, this.openKongs[j])) {
                            ++matches;
                        }
                    }
                }
                if ((meldMask & 0x8) > 0) {
                    for (int j = 0; j < this.concealedKongCount; ++j) {
                        if (this.matchesClass(tileClass, this.concealedKongs[j])) {
                            ++matches;
                        }
                    }
                }
                if ((meldMask & 0x4) > 0) {
                    for (int j = 0; j < this.chowCount; ++j) {
                        // A chow counts only when all three of its tiles are in the class, so a
                        // class of ranks 0–2 accepts the chow starting at rank 0 but not the one
                        // starting at rank 1.
                        if (this.matchesClass(tileClass, this.chows[j]) && this.matchesClass(tileClass, (byte) (this.chows[j] + 1)) && this.matchesClass(tileClass, (byte) (this.chows[j] + 2))) {
                            ++matches;
                        }
                    }
                }
                if ((meldMask & 0x2) > 0) {
                    for (int j = 0; j < this.chowStackSize; ++j) {
                        if (this.matchesClass(tileClass, this.chowStack[j]) && this.matchesClass(tileClass, (byte) (this.chowStack[j] + 1)) && this.matchesClass(tileClass, (byte) (this.chowStack[j] + 2))) {
                            ++matches;
                        }
                    }
                }
                if ((meldMask & 0x1) > 0) {
                    for (int j = 0; j < this.pairCount; ++j) {
                        if (this.matchesClass(tileClass, this.pairs[j])) {
                            ++matches;
                        }
                    }
                }
                if (matches >= required && (pairClass == -1 || this.matchesClass(pairClass, this.pairs[0]))) {
                    this.addFan(fan);
                    // The match count is kept so computeResult can list 幺九刻 once per qualifying
                    // meld.
                    if (fan == fanIndexOf("幺九刻")) {
                        this.terminalPungCount = matches;
                    }
                }
            }
        }
    }

    /**
     * Applies fixed checks on the chosen split: single wait, fully melded hand, four-of-a-kind
     * use, nine gates, fives, dragon patterns, wait shapes, five-type hands, terminals everywhere
     * and seven consecutive pairs. It relies on countMeldColumns having run inside applySetRules
     * first.
     */
    public final void applyHandRules() {
        if (this.winTile == this.pairs[0]) {
            this.addFan(fanIndexOf("单钓将"));
        }
        if (this.twoWaitOnly && (this.winFlags % 2) == 1 && this.chowStackSize == 0 && this.concealedPungCount == 0 && this.concealedKongCount == 0) {
            this.addFan(fanIndexOf("全求人"));
        }
        // Every kind with four copies in the whole hand that is not declared as an open or
        // concealed kong adds 四归一; the count lets computeResult list the fan once per kind.
        byte tileHogCount = 0;
        for (int i = 0; i < 34; ++i) {
            if (this.fullCounts[i] == 4) {
                boolean notMelded = true;
                for (int j = 0; j < this.openKongCount; ++j) {
                    if (this.openKongs[j] == i) {
                        notMelded = false;
                        break;
                    }
                }
                if (notMelded) {
                    for (int k = 0; k < this.concealedKongCount; ++k) {
                        if (this.concealedKongs[k] == i) {
                            notMelded = false;
                            break;
                        }
                    }
                }
                if (notMelded) {
                    this.addFan(fanIndexOf("四归一"));
                    ++tileHogCount;
                }
            }
        }
        this.tileHogCount = tileHogCount;
        boolean waitMatched = false;
        for (int l = 0; l < 27; l += 9) {
            // Within one suit, at least three of rank 0 and rank 8 and at least one of each rank
            // between, that is 13 of the 14 tiles following that shape.
            if (this.fullCounts[l + 0] >= 3 && this.fullCounts[l + 1] >= 1 && this.fullCounts[l + 2] >= 1 && this.fullCounts[l + 3] >= 1 && this.fullCounts[l + 4] >= 1 && this.fullCounts[l + 5] >= 1 && this.fullCounts[l + 6] >= 1 && this.fullCounts[l + 7] >= 1 && this.fullCounts[l + 8] >= 3) {
                this.addFan(fanIndexOf("九连宝灯"));
                break;
            }
        }
        // The pair must be a rank-4 suited tile, and chows starting at ranks 2–4 (the ones
        // containing rank 4), rank-4 pungs and the pair must add up to 5, so all four melds
        // contain a rank-4 tile.
        if (this.pairs[0] < 27 && this.pairs[0] % 9 == 4 && this.sequenceColumns[2][0] + this.sequenceColumns[3][0] + this.sequenceColumns[4][0] + this.meldColumns[4][0] + this.pairCount == 5) {
            this.addFan(fanIndexOf("全带五"));
        }
        for (int suit = 0; suit < 3; ++suit) {
            // Needs two chows of one suit starting at rank 0, two starting at rank 6, and the
            // rank-4 tile of that same suit as the pair.
            if (this.sequenceColumns[0][suit + 1] >= 2 && this.sequenceColumns[6][suit + 1] >= 2 && this.pairs[0] == suit * 9 + 4) {
                this.addFan(fanIndexOf("一色双龙会"));
                break;
            }
        }
        if (this.pairCount == 1 && this.pairs[0] < 27 && this.pairs[0] % 9 == 4) {
            for (int suit = 0; suit < 3; ++suit) {
                this.suitHasRun[suit] = false;
            }
            // A suit is marked when it has equal, non-zero numbers of chows at rank 0 and rank 6;
            // the pair's suit is marked too, and the fan needs all three suits marked.
            for (int suit = 1; suit <= 3; ++suit) {
                if (this.sequenceColumns[0][suit] > 0 && this.sequenceColumns[0][suit] == this.sequenceColumns[6][suit]) {
                    this.suitHasRun[suit - 1] = true;
                }
            }
            this.suitHasRun[this.pairs[0] / 9] = true;
            if (this.suitHasRun[0] && this.suitHasRun[1] && this.suitHasRun[2]) {
                this.addFan(fanIndexOf("三色双龙会"));
            }
        }
        // Closed wait: the win tile must sit in the middle of a chow. chowHead or a concealed chow
        // starting at winTile - 1 sets the match, while any concealed chow starting at winTile - 2
        // or winTile clears it and ends the scan. For winTile 13 a chow at 12 matches, but a chow
        // at 11 or 13 cancels.
        if (this.winTile < 27 && this.winTile % 9 > 0 && this.winTile % 9 < 8) {
            waitMatched = false;
            if (this.chowHead != -1 && this.chowHead == this.winTile - 1) {
                waitMatched = true;
            }
            for (int j = 0; j < this.chowStackSize; ++j) {
                if (this.chowStack[j] == this.winTile - 1) {
                    waitMatched = true;
                } else {
                    if (this.chowStack[j] == this.winTile - 2 || this.chowStack[j] == this.winTile) {
                        waitMatched = false;
                        break;
                    }
                    continue;
                }
            }
            if (waitMatched) {
                this.addFan(fanIndexOf("坎张"));
            }
        }
        // Edge wait: a rank-2 win tile must end the chow starting at winTile - 2, and a rank-6 win
        // tile must start the chow at winTile; a concealed chow placing the win tile at the other
        // end, for example the chow at 2 for winTile 2, cancels the fan.
        if (this.winTile < 27 && (this.winTile % 9 == 2 || this.winTile % 9 == 6)) {
            waitMatched = false;
            if (this.chowHead != -1 && ((this.winTile % 9 == 2 && this.chowHead == this.winTile - 2) || (this.winTile % 9 == 6 && this.chowHead == this.winTile))) {
                waitMatched = true;
            }
            for (int j = 0; j < this.chowStackSize; ++j) {
                if ((this.winTile % 9 == 2 && this.chowStack[j] == this.winTile - 2) || (this.winTile % 9 == 6 && this.chowStack[j] == this.winTile)) {
                    waitMatched = true;
                } else {
                    if ((this.winTile % 9 == 2 && this.chowStack[j] == this.winTile) || (this.winTile % 9 == 6 && this.chowStack[j] == this.winTile - 2)) {
                        waitMatched = false;
                        break;
                    }
                    continue;
                }
            }
            if (waitMatched) {
                this.addFan(fanIndexOf("边张"));
            }
        }
        // The flag ends false as soon as one suit has no tiles; the fan also needs a tile from
        // 27–30 and one from 31–33.
        boolean allSuitsPresent = true;
        for (int suit = 0; suit < 3; ++suit) {
            allSuitsPresent = false;
            for (int rank = 0; rank < 9; ++rank) {
                if (this.fullCounts[suit * 9 + rank] > 0) {
                    allSuitsPresent = true;
                    break;
                }
            }
            if (!allSuitsPresent) {
                break;
            }
        }
        if (allSuitsPresent && this.fullCounts[27] + this.fullCounts[28] + this.fullCounts[29] + this.fullCounts[30] > 0 && this.fullCounts[31] + this.fullCounts[32] + this.fullCounts[33] > 0) {
            this.addFan(fanIndexOf("五门齐"));
        }
        // Terminal chows (starting at rank 0 or 6), terminal pungs (rank 0 or 8) and honor melds
        // must account for all four melds, and the pair must be a terminal or an honor.
        if (this.sequenceColumns[0][0] + this.sequenceColumns[6][0] + this.meldColumns[0][0] + this.meldColumns[8][0] + this.honorCount == 4 && this.matchesClass((byte) 18, this.pairs[0])) {
            this.addFan(fanIndexOf("全带幺"));
        }
        // Seven pairs counts as consecutive when each later pair is the first plus its position
        // and the last pair is a suited tile.
        if (this.pairCount == 7 && this.pairs[6] < 27 && this.pairs[1] == this.pairs[0] + 1 && this.pairs[2] == this.pairs[0] + 2 && this.pairs[3] == this.pairs[0] + 3 && this.pairs[4] == this.pairs[0] + 4 && this.pairs[5] == this.pairs[0] + 5 && this.pairs[6] == this.pairs[0] + 6) {
            this.addFan(fanIndexOf("连七对"));
        }
    }

    /**
     * Maps a class number to a tile test, and unknown classes return false. Ranks are zero-based
     * tile % 9: class 9 is odd rank index, 10 ranks 6–8, 11 ranks 3–5, 12 ranks 0–2, 13 rank 4, 14
     * ranks 5–8, 15 ranks 0–3. Classes 16 and 17 are fixed lists of tile codes, and classes 19–26
     * combine the basic classes.
     */
    public final boolean matchesClass(final byte tileClass, final byte tile) {
        switch (tileClass) {
            case 0: {
                if (tile >= 0) {
                    return true;
                }
                return false;
            }
            case 1: {
                if (tile >= 0 && tile < 9) {
                    return true;
                }
                return false;
            }
            case 2: {
                if (tile >= 9 && tile < 18) {
                    return true;
                }
                return false;
            }
            case 3: {
                if (tile >= 18 && tile < 27) {
                    return true;
                }
                return false;
            }
            case 4: {
                if (tile >= 0 && tile < 27) {
                    return true;
                }
                return false;
            }
            case 5: {
                if (tile >= 27 && tile < 31) {
                    return true;
                }
                return false;
            }
            case 6: {
                if (tile >= 31 && tile < 34) {
                    return true;
                }
                return false;
            }
            case 7: {
                if (tile >= 27 && tile < 34) {
                    return true;
                }
                return false;
            }
            case 8: {
                // The six suited terminals: ranks 0 and 8 of each of the three suits.
                if (tile == 0 || tile == 8 || tile == 9 || tile == 17 || tile == 18 || tile == 26) {
                    return true;
                }
                return false;
            }
            case 9: {
                if (tile >= 0 && tile < 27 && tile % 9 % 2 == 1) {
                    return true;
                }
                return false;
            }
            case 10: {
                if (tile >= 0 && tile < 27 && tile % 9 >= 6) {
                    return true;
                }
                return false;
            }
            case 11: {
                if (tile >= 0 && tile < 27 && tile % 9 >= 3 && tile % 9 <= 5) {
                    return true;
                }
                return false;
            }
            case 12: {
                if (tile >= 0 && tile < 27 && tile % 9 >= 0 && tile % 9 <= 2) {
                    return true;
                }
                return false;
            }
            case 13: {
                if (tile >= 0 && tile < 27 && tile % 9 == 4) {
                    return true;
                }
                return false;
            }
            case 14: {
                if (tile >= 0 && tile < 27 && tile % 9 >= 5) {
                    return true;
                }
                return false;
            }
            case 15: {
                if (tile >= 0 && tile < 27 && tile % 9 < 4) {
                    return true;
                }
                return false;
            }
            case 16: {
                if (tile < 18 || tile > 22) {
                    if (tile == 25 || tile == 26 || tile == 10 || tile == 12 || tile == 13 || tile == 14 || tile == 16 || tile == 17 || tile == 33) {
                        return true;
                    }
                    return false;
                }
                return true;
            }
            case 17: {
                if (tile == 10 || tile == 11 || tile == 12 || tile == 14 || tile == 16 || tile == 32) {
                    return true;
                }
                return false;
            }
            case 18: {
                // Honors or suited terminals; the rank test applies to honors too, but they are
                // already accepted by the range test.
                if ((tile >= 27 && tile < 34) || tile % 9 == 0 || tile % 9 == 8) {
                    return true;
                }
                return false;
            }
            case 19: {
                if (!this.matchesClass((byte) 1, tile) && !this.matchesClass((byte) 7, tile)) {
                    return false;
                }
                return true;
            }
            case 20: {
                if (!this.matchesClass((byte) 2, tile) && !this.matchesClass((byte) 7, tile)) {
                    return false;
                }
                return true;
            }
            case 21: {
                if (!this.matchesClass((byte) 3, tile) && !this.matchesClass((byte) 7, tile)) {
                    return false;
                }
                return true;
            }
            case 22: {
                if (this.matchesClass((byte) 18, tile)) {
                    return false;
                }
                return true;
            }
            case 23: {
                if (this.matchesClass((byte) 1, tile)) {
                    return false;
                }
                return true;
            }
            case 24: {
                if (this.matchesClass((byte) 2, tile)) {
                    return false;
                }
                return true;
            }
            case 25: {
                if (this.matchesClass((byte) 3, tile)) {
                    return false;
                }
                return true;
            }
            case 26: {
                if (!this.matchesClass((byte) 8, tile) && !this.matchesClass((byte) 7, tile)) {
                    return false;
                }
                return true;
            }
            case 27: {
                // Like class 18 but limited to honors 27–30: codes 31–33 have tile % 9 of 4, 5 and
                // 6, so the rank test does not accept them.
                if ((tile >= 27 && tile < 31) || tile % 9 == 0 || tile % 9 == 8) {
                    return true;
                }
                return false;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Clears both column tables and refills them from the current split: every chow, exposed or
     * concealed, adds to its starting-rank row, and suited pungs and kongs add to the row of their
     * rank. Honor pungs and kongs only raise honorCount. For example the chow starting at tile 20
     * raises sequenceColumns[2][0] and sequenceColumns[2][3].
     */
    public final void countMeldColumns() {
        for (byte row = 0; row < 9; ++row) {
            for (byte col = 0; col < 4; ++col) {
                this.sequenceColumns[row][col] = (this.meldColumns[row][col] = 0);
            }
        }
        for (int i = 0; i < this.chowCount; ++i) {
            final byte tile = this.chows[i];
            ++this.sequenceColumns[tile % 9][0];
            ++this.sequenceColumns[tile % 9][tile / 9 + 1];
        }
        for (int j = 0; j < this.chowStackSize; ++j) {
            final byte tile = this.chowStack[j];
            ++this.sequenceColumns[tile % 9][0];
            ++this.sequenceColumns[tile % 9][tile / 9 + 1];
        }
        for (int k = 0; k < this.pungCount; ++k) {
            byte tile;
            if ((tile = this.pungs[k]) < 27) {
                ++this.meldColumns[tile % 9][0];
                ++this.meldColumns[tile % 9][tile / 9 + 1];
            } else {
                ++this.honorCount;
            }
        }
        for (byte k = 0; k < this.concealedPungCount; ++k) {
            byte tile;
            if ((tile = this.concealedPungs[k]) < 27) {
                ++this.meldColumns[tile % 9][0];
                ++this.meldColumns[tile % 9][tile / 9 + 1];
            } else {
                ++this.honorCount;
            }
        }
        for (byte k = 0; k < this.openKongCount; ++k) {
            byte tile;
            if ((tile = this.openKongs[k]) < 27) {
                ++this.meldColumns[tile % 9][0];
                ++this.meldColumns[tile % 9][tile / 9 + 1];
            } else {
                ++this.honorCount;
            }
        }
        for (byte k = 0; k < this.concealedKongCount; ++k) {
            byte tile;
            if ((tile = this.concealedKongs[k]) < 27) {
                ++this.meldColumns[tile % 9][0];
                ++this.meldColumns[tile % 9][tile / 9 + 1];
            } else {
                ++this.honorCount;
            }
        }
    }

    // Marks a fan as scored and blocks the fans it excludes.
    public final void addFan(final byte fan) {
        // hasFan is set even for an excluded fan. Adding a fan marks every fan in its exclusion
        // list as -1, overwriting a 1 set earlier, while an already excluded fan is left
        // unchanged, so the rule order decides which of two conflicting fans survives.
        this.hasFan = true;
        if (this.fanFlags[fan] == -1) {
            return;
        }
        this.fanFlags[fan] = 1;
        for (int i = 1; i <= MahjongScorer.fanExclusions[fan][0]; ++i) {
            this.fanFlags[MahjongScorer.fanExclusions[fan][i]] = -1;
        }
    }

    /**
     * hand holds 34 per-kind counts of the concealed tiles without the win tile; the meld arrays
     * hold the starting tile of each exposed chow and the kind of each pung and kong. Returns
     * whether any fan was found, with the listed fans in resultFans and their total in
     * resultScore.
     */
    public final boolean calculateScore(final byte[] hand, final byte tile, final byte flags, final byte chowTotal, final byte pungTotal, final byte openKongTotal, final byte concealedKongTotal, final byte[] chowTiles, final byte[] pungTiles, final byte[] openKongTiles, final byte[] concealedKongTiles) {
        this.keepFans = true;
        this.tileCount = 0;
        this.hasFan = false;
        this.sortedCount = 0;
        this.resultCount = 0;
        this.winTile = tile;
        this.winFlags = flags;
        for (byte i = 0; i < 34; ++i) {
            this.fullCounts[i] = (this.handCounts[i] = hand[i]);
        }
        // An odd flag value means the win tile joins the concealed tiles and must be claimed by a
        // meld during decompose.
        if (this.winFlags % 2 == 1) {
            ++this.handCounts[this.winTile];
            ++this.fullCounts[this.winTile];
            this.winTileAdded = true;
        }
        else {
            this.winTileAdded = false;
        }
        for (byte handTile = 0; handTile < 34; ++handTile) {
            for (int n = 0; n < this.handCounts[handTile]; ++n) {
                this.handTiles[this.tileCount++] = handTile;
            }
        }
        for (int i = 0; i < 82; ++i) {
            this.fanFlags[i] = 0;
        }
        for (int j = 0; j < 82; ++j) {
            this.bestFanFlags[j] = 0;
        }
        // Declared melds are copied and added only to fullCounts, so decompose sees just the
        // concealed tiles while the rules that use fullCounts see the whole hand.
        this.chowCount = chowTotal;
        for (byte i = 0; i < chowTotal; ++i) {
            this.chows[i] = chowTiles[i];
            ++this.fullCounts[chowTiles[i]];
            ++this.fullCounts[chowTiles[i] + 1];
            ++this.fullCounts[chowTiles[i] + 2];
        }
        this.pungCount = pungTotal;
        for (int k = 0; k < pungTotal; ++k) {
            this.pungs[k] = pungTiles[k];
            this.fullCounts[pungTiles[k]] += 3;
        }
        this.openKongCount = openKongTotal;
        for (int l = 0; l < openKongTotal; ++l) {
            this.openKongs[l] = openKongTiles[l];
            this.fullCounts[openKongTiles[l]] += 4;
        }
        this.concealedKongCount = concealedKongTotal;
        for (int m = 0; m < concealedKongTotal; ++m) {
            this.concealedKongs[m] = concealedKongTiles[m];
            this.fullCounts[concealedKongTiles[m]] += 4;
        }
        this.pairCount = (this.chowStackSize = 0);
        this.hasFan = false;
        this.twoWaitOnly = false;
        if (this.tileCount == 2) {
            this.twoWaitOnly = true;
        }
        // Each complete split is scored inside decompose, and the best set is copied back into
        // fanFlags before the special patterns are checked.
        this.decompose(0, this.tileCount, this.keepFans);
        for (int i = 1; i < 82; ++i) {
            this.fanFlags[i] = this.bestFanFlags[i];
        }
        this.bestFanScore = 0;
        this.checkSpecialPatterns();
        // Situational fans and the result list are only produced when a winning shape was found.
        if (this.hasFan) {
            this.applyFanCode(this.winFlags);
            this.computeResult();
        }
        return this.hasFan;
    }

    /**
     * hand holds 34 per-kind counts. First collects singles with no same-suit neighbour present;
     * for example a lone tile 3 with no tile 2 or 4 qualifies. When none exist, collectBestHands
     * supplies the smallest leftover set. One candidate is returned directly, otherwise one is
     * chosen at random.
     */
    public final byte pickDiscard(final byte[] hand) {
        this.tileCount = 0;
        for (byte tile = 0; tile < 34; ++tile) {
            this.fullCounts[tile] = (this.handCounts[tile] = hand[tile]);
        }
        for (byte tile = 0; tile < 34; ++tile) {
            for (int n = 0; n < this.handCounts[tile]; ++n) {
                this.handTiles[this.tileCount++] = tile;
            }
        }
        this.pairCount = 0;
        this.candidateCount = 0;
        for (int i = 0; i < this.tileCount; ++i) {
            final byte tile = this.handTiles[i];
            if (this.handCounts[tile] != 0) {
                // The rank checks stop neighbour tests from crossing suits: rank 0 skips the lower
                // neighbour and rank 8 the upper one, and honors never have neighbours.
                if (this.handCounts[tile] < 2 && (tile >= 27 || tile % 9 <= 0 || this.handCounts[tile - 1] <= 0) && (tile >= 27 || tile % 9 >= 8 || this.handCounts[tile + 1] <= 0)) {
                    this.candidateTiles[this.candidateCount++] = tile;
                }
            }
        }
        if (this.candidateCount == 0) {
            this.currentCount = 0;
            this.collectBestHands(0, this.tileCount);
        }
        if (this.candidateCount == 1) {
            return this.candidateTiles[0];
        }
        int index;
        // The remainder of nextInt can be negative, so it is negated into the range 0 to
        // candidateCount - 1. candidateCount must be non-zero here, since a zero count makes the
        // modulo throw ArithmeticException.
        if ((index = this.random.nextInt() % this.candidateCount) < 0) {
            index = -index;
        }
        return this.candidateTiles[index];
    }

    /**
     * Stream layout: for fans 1–81 a name and a one-byte value; then exclusion records (fan index,
     * count, that many fan indexes) until a -1 byte; then three blocks, each a count byte followed
     * by 5-, 5- and 2-byte rule rows. Counts above 100, 100 and 20 rows overflow the static
     * arrays, and a short stream throws EOFException.
     */
    public static final void loadData(final InputStream inputStream) throws IOException {
        initPatterns();
        final DataInputStream dataInputStream = new DataInputStream(inputStream);
        MahjongScorer.fanNames = new String[82];
        MahjongScorer.fanValues = new byte[82];
        MahjongScorer.fanExclusions = new byte[82][20];
        for (int i = 1; i <= 81; ++i) {
            MahjongScorer.fanNames[i] = readFanName(dataInputStream);
            MahjongScorer.fanValues[i] = dataInputStream.readByte();
        }
        byte fan;
        while ((fan = dataInputStream.readByte()) != -1) {
            final byte exclusionCount = dataInputStream.readByte();
            MahjongScorer.fanExclusions[fan][0] = exclusionCount;
            dataInputStream.readFully(MahjongScorer.fanExclusions[fan], 1, exclusionCount);
        }
        MahjongScorer.fanRuleCount = dataInputStream.readByte();
        for (int j = 0; j < MahjongScorer.fanRuleCount; ++j) {
            dataInputStream.readFully(MahjongScorer.fanRules[j]);
        }
        MahjongScorer.setRuleCount = dataInputStream.readByte();
        for (int k = 0; k < MahjongScorer.setRuleCount; ++k) {
            dataInputStream.readFully(MahjongScorer.setFanRules[k]);
        }
        MahjongScorer.tileRuleCount = dataInputStream.readByte();
        for (int l = 0; l < MahjongScorer.tileRuleCount; ++l) {
            dataInputStream.readFully(MahjongScorer.tileFanRules[l]);
        }
        dataInputStream.close();
    }

    /**
     * Reads a one-byte length followed by that many two-byte chars; a length of zero or below
     * gives an empty name.
     */
    public static final String readFanName(final DataInputStream dataInputStream) throws IOException {
        final StringBuffer sb = new StringBuffer();
        final byte length = dataInputStream.readByte();
        for (int i = 0; i < length; ++i) {
            sb.append(dataInputStream.readChar());
        }
        return sb.toString();
    }
}
