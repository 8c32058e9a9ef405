/*
 * Runs a two-seat mahjong round between the human and a computer opponent over 34 tile kinds with
 * four copies each. Each side's concealed tiles are kept both as a sorted array and as per-kind
 * counts, alongside melds and discard rows. startGame deals both hands, and gameState then steers
 * handleAction: the human draws through drawHumanTile, picks among options that
 * evaluateDrawOptions builds in the ActionPanel, and discards. runOpponentTurn answers the human's
 * discard, and makeOpponentDiscard makes the opponent discard. MahjongScorer's calculateScore
 * result gates every win, and the static rng is the only randomness, so a fixed seed repeats a deal.
 * reset must run before startGame, which writes judge.random.
 */
package unnamed;

import java.util.Random;

public final class MahjongTable {
    /**
     * Shared by every table and handed to the scorer in startGame; every tile draw comes from it,
     * so reseeding with the same value repeats the same sequence.
     */
    public static Random rng;
    public byte[] handTiles;
    public byte[] opponentHandTiles;
    public byte[] discardedTiles;
    public boolean[] discardedFlags;
    public byte[] opponentDiscardedTiles;
    public boolean[] opponentDiscardedFlags;
    /**
     * Tile the human drew this turn, kept outside handTiles but already counted in handCounts; -1
     * when no drawn tile is pending, as after a claim or a discard.
     */
    public byte drawnTile;
    public byte lastDiscard;
    public byte opponentLastDiscard;
    public byte opponentDrawnTile;
    /**
     * Position in handTiles of the selected tile; -1 selects drawnTile, and -2, set after a
     * discard or a rebuild, selects nothing, so cursorLeft and cursorRight leave it unchanged.
     */
    public byte cursor;
    public byte chowCount;
    public byte ponCount;
    public byte kongCount;
    public byte concealedKongCount;
    public byte handSize;
    /**
     * Counts the human's discards: it is the next free slot in discardedTiles and discardedFlags,
     * and it is compared with 19 and 20 when win flags are built.
     */
    public byte discardCount;
    public byte opponentChowCount;
    public byte opponentPonCount;
    public byte opponentKongCount;
    public byte opponentConcealedKongCount;
    public byte opponentHandCount;
    public byte opponentDiscardCount;
    public byte[] chowMelds;
    public byte[] ponMelds;
    public byte[] kongMelds;
    public byte[] concealedKongMelds;
    public byte[] opponentChowMelds;
    public byte[] opponentPonMelds;
    public byte[] opponentKongMelds;
    public byte[] opponentConcealedKongMelds;
    /**
     * Copies of each of the 34 kinds still in the wall; startGame sets each to four and drawTile
     * decrements it.
     */
    public byte[] remainingTiles;
    /**
     * Per-kind count of the human's concealed tiles, including drawnTile; melded tiles are
     * subtracted, and rebuildHandFromCounts regenerates handTiles from it.
     */
    public byte[] handCounts;
    public byte[] opponentHandCounts;
    public int gameState;
    public boolean drawnTileSelected = false;
    public byte resultType = -1;
    public int payment;
    public int seed;
    public boolean[] selectableTiles;
    public boolean afterKong;
    public boolean justKonged;
    /**
     * Draw tally that drawTile checks as hundreds plus units; e.g. three kong replacement draws
     * and 37 plain draws give 337, and 3 + 37 = 40 ends the round.
     */
    public int turnCounter;
    public ActionPanel ui;
    public MahjongScorer judge;
    private MahjongGameScreen callback;

    /**
     * Creates a fresh scorer and loads the panel images, then sets gameState to -1, a value that
     * handleAction and updateSelectableTiles ignore; a failure is printed and not rethrown.
     */
    public final void reset() {
        try {
            judge = new MahjongScorer();
            ui.loadImages();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.gameState = -1;
    }

    /**
     * Sizes the fixed arrays: up to 20 concealed tiles per side, 25 discards per side, four melds
     * of each kind and 14 highlight flags.
     */
    public MahjongTable(MahjongGameScreen parent) {
        this.handTiles = new byte[20];
        this.opponentHandTiles = new byte[20];
        this.discardedTiles = new byte[25];
        this.discardedFlags = new boolean[25];
        this.opponentDiscardedTiles = new byte[25];
        this.opponentDiscardedFlags = new boolean[25];
        this.chowMelds = new byte[4];
        this.ponMelds = new byte[4];
        this.kongMelds = new byte[4];
        this.concealedKongMelds = new byte[4];
        this.opponentChowMelds = new byte[4];
        this.opponentPonMelds = new byte[4];
        this.opponentKongMelds = new byte[4];
        this.opponentConcealedKongMelds = new byte[4];
        this.remainingTiles = new byte[34];
        this.handCounts = new byte[34];
        this.opponentHandCounts = new byte[34];
        this.selectableTiles = new boolean[14];
        this.callback = parent;
        this.ui = new ActionPanel();
    }

    public final void startGame(int seedArg) {
        System.out.println("start game.....");
        System.gc();
        // Both -1 and -2 request a clock-based seed, and the milliseconds modulo 10,000,000 always
        // fit in an int; any other value replays the same deal.
        if (seedArg != -1 && seedArg != -2) {
            this.seed = seedArg;
        } else {
            this.seed = (int)(System.currentTimeMillis() % 10000000L);
        }
        rng = new Random(this.seed);
        this.judge.random = rng;
        for (int i = 0; i < 34; ++i) {
            this.remainingTiles[i] = 4;
        }
        this.turnCounter = 0;
        this.afterKong = false;
        this.justKonged = false;
        // The human gets 14 tiles (13 plus drawnTile) and the opponent 13, so the human acts
        // first; gameState must be 2 before evaluateDrawOptions, which branches on it.
        this.dealInitialHand();
        this.dealOpponentHand();
        this.gameState = 2;
        this.evaluateDrawOptions();
        // If the opening 14 tiles give the panel any option, it is shown in state 2; otherwise the
        // human goes straight to discarding in state 1.
        if (this.hasOptions()) {
            this.setHumanTurn(true);
        } else {
            this.gameState = 1;
        }
    }

    /**
     * Moves left through handTiles. From position 0 it wraps to drawnTile when one is pending, or
     * to the last tile when none is, and from drawnTile it goes to the last tile; at -2 no branch
     * matches.
     */
    public final void cursorLeft() {
        if (this.cursor > 0) {
            --this.cursor;
        } else if (this.cursor == -1) {
            this.cursor = (byte)(this.handSize - 1);
        } else if (this.cursor == 0) {
            if (this.drawnTile == -1) {
                this.cursor = (byte)(this.handSize - 1);
            } else {
                this.cursor = -1;
            }
        }
    }

    /**
     * Mirror of cursorLeft: from the last hand tile it moves to drawnTile if one is pending, else
     * wraps to 0, and from drawnTile it moves to 0.
     */
    public final void cursorRight() {
        if (this.cursor < this.handSize - 1 && this.cursor >= 0) {
            ++this.cursor;
        } else if (this.cursor == -1) {
            this.cursor = 0;
        } else if (this.cursor == this.handSize - 1) {
            if (this.drawnTile >= 0) {
                this.cursor = -1;
            } else {
                this.cursor = 0;
            }
        }
    }

    /**
     * Each change of panel option must be followed by updateSelectableTiles so the highlighted
     * hand tiles match the new option.
     */
    public final void previousOption() {
        this.ui.moveUp();
        this.updateSelectableTiles();
    }

    public final void nextOption() {
        this.ui.moveDown();
        this.updateSelectableTiles();
    }

    private byte drawTile() {
        // Draws after a kong add 100, plain draws add 1; the game ends after 40 draws in total
        if (this.turnCounter / 100 + this.turnCounter % 100 == 40) {
            this.gameState = 5;
            this.resultType = -1;
            this.callback.showEffect(3, 0);
            return -1;
        } else {
            int tileIndex;
            do {
                // The absolute remainder lies in 0..33, and kinds with no copies left are redrawn,
                // so each draw picks among the kinds still in the wall without weighting by copies
                // left.
                tileIndex = Math.abs(rng.nextInt() % 34);
            } while(this.remainingTiles[tileIndex] == 0);
            --this.remainingTiles[tileIndex];
            return (byte)tileIndex;
        }
    }

    /**
     * Clears the human's melds, discard counter and counts, sorts 13 tiles into handTiles and
     * keeps the 14th as drawnTile, with all 14 counted; deal draws leave turnCounter alone, so
     * they do not count toward the 40-draw limit.
     */
    private void dealInitialHand() {
        this.discardCount = 0;
        this.concealedKongCount = 0;
        this.kongCount = 0;
        this.ponCount = 0;
        this.chowCount = 0;
        this.lastDiscard = -1;
        this.cursor = -1;
        this.handSize = 0;
        for (int i = 0; i < 34; ++i) {
            this.handCounts[i] = 0;
        }
        for (int i = 0; i < 13; ++i) {
            byte drawn = this.drawTile();
            this.insertIntoHand(drawn);
            ++this.handCounts[drawn];
        }
        this.drawnTile = this.drawTile();
        ++this.handCounts[this.drawnTile];
    }

    /**
     * Sorted insert: the scan stops at the first tile not smaller, and later tiles shift right one
     * place; e.g. inserting 5 into [2,5,7] lands at index 1, giving [2,5,5,7]. The caller updates
     * handCounts itself.
     */
    private void insertIntoHand(byte tile) {
        int insertPos;
        for(insertPos = 0; insertPos < this.handSize && this.handTiles[insertPos] < tile; ++insertPos) {
        }
        for(int i = this.handSize; i > insertPos; --i) {
            this.handTiles[i] = this.handTiles[i - 1];
        }
        this.handTiles[insertPos] = tile;
        ++this.handSize;
    }

    /**
     * Same as the human's deal but with 13 tiles only; the opponent's first extra tile arrives in
     * runOpponentTurn.
     */
    private void dealOpponentHand() {
        this.opponentDiscardCount = 0;
        this.opponentConcealedKongCount = 0;
        this.opponentKongCount = 0;
        this.opponentPonCount = 0;
        this.opponentChowCount = 0;
        this.opponentLastDiscard = -1;
        this.opponentHandCount = 0;
        for(int i = 0; i < 34; ++i) {
            this.opponentHandCounts[i] = 0;
        }
        for(int i = 0; i < 13; ++i) {
            byte drawn = this.drawTile();
            this.insertIntoOpponentHand(drawn);
            ++this.opponentHandCounts[drawn];
        }
    }

    /**
     * Same sorted insert as insertIntoHand; the caller updates opponentHandCounts itself.
     */
    public final void insertIntoOpponentHand(byte tile) {
        int insertPos;
        for(insertPos = 0; insertPos < this.opponentHandCount && this.opponentHandTiles[insertPos] < tile; ++insertPos) {
        }
        for(int i = this.opponentHandCount; i > insertPos; --i) {
            this.opponentHandTiles[i] = this.opponentHandTiles[i - 1];
        }
        this.opponentHandTiles[insertPos] = tile;
        ++this.opponentHandCount;
    }

    /**
     * Offers a fourth tile for each existing pon. If the pon tile is drawnTile, the quad gets hand
     * index -1; otherwise it gets the index of each matching hand tile. The middle value is the
     * pon's position, which handleAction uses to drop that pon.
     */
    public final void updatePonKongOptions() {
        for(int i = 0; i < this.ponCount; ++i) {
            if (this.ponMelds[i] == this.drawnTile) {
                this.ui.addQuad(this.ponMelds[i], (byte)i, (byte)-1);
            }
            for(int j = 0; j < this.handSize; ++j) {
                if (this.ponMelds[i] == this.handTiles[j]) {
                    this.ui.addQuad(this.ponMelds[i], (byte)i, (byte)j);
                }
            }
        }
    }

    /**
     * Offers a concealed kong for every kind held four times; handCounts includes drawnTile, so
     * the fourth tile may be the one just drawn.
     */
    public final void updateKongOptions() {
        for(byte tile = 0; tile < 34; ++tile) {
            if (this.handCounts[tile] == 4) {
                this.ui.fillQuad(tile);
            }
        }
    }

    /**
     * True when the panel holds any option at all, not only a win; callers use it to decide
     * whether the panel is shown.
     */
    public final boolean hasOptions() {
        return this.ui.hasAnySlot();
    }

    /**
     * Returns the first copy (firstMatch) or the last copy of tile in the sorted hand, or -1 if it
     * is absent.
     */
    public final int findTileIndex(byte tile, boolean firstMatch) {
        if (firstMatch) {
            for(int i = 0; i < this.handSize; ++i) {
                if (this.handTiles[i] == tile) {
                    return i;
                }
            }
            return -1;
        } else {
            for(int i = this.handSize - 1; i >= 0; --i) {
                if (this.handTiles[i] == tile) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Only in states 0 and 2 does it clear the highlights and mark the hand positions the current
     * option would use; drawnTileSelected is reset here and set only for quad options whose tile
     * comes from drawnTile.
     */
    public final void updateSelectableTiles() {
        if (this.gameState == 0 || this.gameState == 2) {
            this.drawnTileSelected = false;
            for(int i = 0; i < this.handSize; ++i) {
                this.selectableTiles[i] = false;
            }
            switch(this.ui.currentSlot()) {
                case 0:
                    // Taking the last copy of the lower tile and the first copy of the upper tile
                    // keeps both marks adjacent; e.g. hand [3,4,4,6] with a triple of 4 and 6
                    // marks indices 2 and 3.
                    int left = this.findTileIndex(this.ui.currentTriple()[0], false);
                    this.selectableTiles[left] = true;
                    int right = this.findTileIndex(this.ui.currentTriple()[1], true);
                    this.selectableTiles[right] = true;
                    return;
                case 1:
                    // The sorted hand keeps equal tiles adjacent, so the first copy and the next
                    // position form the pair.
                    left = this.findTileIndex(this.ui.pairs[0], true);
                    this.selectableTiles[left] = true;
                    this.selectableTiles[left + 1] = true;
                    return;
                case 2:
                    switch(this.ui.currentKind()) {
                        case 0:
                            // quad[2] is the hand index from updatePonKongOptions, or -1 when the
                            // fourth tile is drawnTile.
                            if (this.ui.currentQuad()[2] != -1) {
                                this.selectableTiles[this.ui.currentQuad()[2]] = true;
                            }
                            if (this.ui.currentQuad()[0] == this.drawnTile) {
                                this.drawnTileSelected = true;
                            }
                            return;
                        case 1:
                            // The three held copies of a discard being claimed are adjacent in the
                            // sorted hand, starting at the first copy.
                            left = this.findTileIndex(this.ui.quads[0][0], true);
                            this.selectableTiles[left] = true;
                            this.selectableTiles[left + 1] = true;
                            this.selectableTiles[left + 2] = true;
                            return;
                        case 2:
                            left = this.findTileIndex(this.ui.currentQuad()[0], true);
                            this.selectableTiles[left] = true;
                            this.selectableTiles[left + 1] = true;
                            this.selectableTiles[left + 2] = true;
                            // When no fourth copy follows in the hand, the fourth is drawnTile,
                            // which is outside handTiles, so drawnTileSelected marks it instead.
                            if (left + 3 < this.handSize && this.handTiles[left + 3] == this.handTiles[left]) {
                                this.selectableTiles[left + 3] = true;
                            } else {
                                this.drawnTileSelected = true;
                            }
                        case 3:
                        default:
                            return;
                    }
                default:
            }
        }
    }

    /**
     * Rebuilds the panel. In state 2 it scores the human's hand with drawnTile and adds kong
     * options. In state 0 with a pending opponent discard it scores a win on that discard and adds
     * kong, pon and chow claims. In other states the panel stays empty, and the method always ends
     * by placing the panel cursor and refreshing highlights.
     */
    public final void evaluateDrawOptions() {
        this.ui.reset();
        byte winFlags;
        if (this.gameState == 2) {
            winFlags = 0;
            // Flag bits follow only the tests here: 16 after a kong replacement, 8 when
            // discardCount is 19, and 32 when the tile has no copy left in the wall or either
            // hand; calculateScore interprets them.
            if (this.afterKong) {
                winFlags = 16;
            }
            if (this.discardCount == 19) {
                winFlags |= 8;
            }
            if (this.drawnTile != -1 && this.remainingTiles[this.drawnTile] == 0 && this.opponentHandCounts[this.drawnTile] == 0 && this.handCounts[this.drawnTile] == 0) {
                winFlags |= 32;
            }
            if (this.judge.calculateScore(this.handCounts, this.drawnTile, winFlags, this.chowCount, this.ponCount, this.kongCount, this.concealedKongCount, this.chowMelds, this.ponMelds, this.kongMelds, this.concealedKongMelds)) {
                this.ui.setFixedValue(this.drawnTile);
            }
            this.updateKongOptions();
            this.updatePonKongOptions();
        } else if (this.gameState == 0 && this.opponentLastDiscard != -1) {
            // Claims on a discard start from flags 1, or 3 once the opponent has made its 20th
            // discard.
            if (this.opponentDiscardCount == 20) {
                winFlags = 3;
            } else {
                winFlags = 1;
            }
            if (this.opponentLastDiscard != -1 && this.remainingTiles[this.opponentLastDiscard] == 0 && this.opponentHandCounts[this.opponentLastDiscard] == 0 && this.handCounts[this.opponentLastDiscard] == 0) {
                winFlags |= 32;
            }
            if (this.judge.calculateScore(this.handCounts, this.opponentLastDiscard, winFlags, this.chowCount, this.ponCount, this.kongCount, this.concealedKongCount, this.chowMelds, this.ponMelds, this.kongMelds, this.concealedKongMelds)) {
                this.ui.setFixedValue(this.opponentLastDiscard);
            }
            // Three held copies allow a kong and two or more allow a pon, so a hand with three
            // gets both options.
            if (this.handCounts[this.opponentLastDiscard] == 3) {
                this.ui.addUniformQuad(this.opponentLastDiscard);
            }
            if (this.handCounts[this.opponentLastDiscard] >= 2) {
                this.ui.setPair(this.opponentLastDiscard);
            }
            // Only kinds below 27 form sequences, and the mod-9 tests keep all three tiles in one
            // run of nine; the last addTriple argument is the lowest tile, later stored as the
            // chow. E.g. discard 15 (15 % 9 = 6) can be the low end with 16 and 17, the high end
            // with 13 and 14, or the middle with 14 and 16.
            if (this.opponentLastDiscard < 27) {
                if (this.opponentLastDiscard % 9 < 7 && this.handCounts[this.opponentLastDiscard + 1] > 0 && this.handCounts[this.opponentLastDiscard + 2] > 0) {
                    this.ui.addTriple((byte)(this.opponentLastDiscard + 1), (byte)(this.opponentLastDiscard + 2), this.opponentLastDiscard);
                }
                if (this.opponentLastDiscard % 9 > 1 && this.handCounts[this.opponentLastDiscard - 1] > 0 && this.handCounts[this.opponentLastDiscard - 2] > 0) {
                    this.ui.addTriple((byte)(this.opponentLastDiscard - 2), (byte)(this.opponentLastDiscard - 1), (byte)(this.opponentLastDiscard - 2));
                }
                if (this.opponentLastDiscard % 9 > 0 && this.opponentLastDiscard % 9 < 8 && this.handCounts[this.opponentLastDiscard - 1] > 0 && this.handCounts[this.opponentLastDiscard + 1] > 0) {
                    this.ui.addTriple((byte)(this.opponentLastDiscard - 1), (byte)(this.opponentLastDiscard + 1), (byte)(this.opponentLastDiscard - 1));
                }
            }
        }
        this.ui.initCursor();
        this.updateSelectableTiles();
    }

    /**
     * For a hand position it removes that tile, shifts the tail left and then sorts any pending
     * drawnTile into the hand; for -1 it discards drawnTile itself. The tile is logged at the next
     * discard slot with its flag set. At -2 only the final clearing happens.
     */
    public final void discardSelected() {
        if (this.cursor >= 0) {
            byte discarded = this.handTiles[this.cursor];
            --this.handCounts[discarded];
            for(int i = this.cursor; i < this.handSize - 1; ++i) {
                this.handTiles[i] = this.handTiles[i + 1];
            }
            --this.handSize;
            if (this.drawnTile >= 0) {
                this.insertIntoHand(this.drawnTile);
            }
            this.lastDiscard = discarded;
            // The flag marks the tile as still in the discard row; processOpponentDiscard clears
            // it when the opponent claims the tile.
            this.discardedFlags[this.discardCount] = true;
            this.discardedTiles[this.discardCount++] = discarded;
        } else if (this.cursor == -1) {
            byte discarded = this.drawnTile;
            this.lastDiscard = discarded;
            this.discardedFlags[this.discardCount] = true;
            this.discardedTiles[this.discardCount++] = discarded;
            --this.handCounts[discarded];
        }
        this.drawnTile = -1;
        this.cursor = -2;
    }

    /**
     * Regenerates the sorted handTiles from handCounts, which folds drawnTile into the hand
     * because it was already counted; used after every meld so the array and the counts agree.
     */
    public final void rebuildHandFromCounts() {
        this.handSize = 0;
        for(byte tile = 0; tile < 34; ++tile) {
            for(int j = 0; j < this.handCounts[tile]; ++j) {
                this.handTiles[this.handSize++] = tile;
            }
        }
        this.drawnTile = -1;
        this.cursor = -2;
    }

    /**
     * Confirms the current choice according to gameState. State 0 answers an opponent discard, 1
     * discards the selected tile, 2 answers the human's own draw and 3 draws a tile; 4 and other
     * values do nothing.
     */
    public final void handleAction() {
        switch(this.gameState) {
            case 0:
                this.setHumanTurn(false);
                switch(this.ui.currentSlot()) {
                    case 0:
                        // Chow: store the lowest tile, remove the two held tiles and rebuild; the
                        // human then discards in state 1 without drawing, and the claimed opponent
                        // discard loses its flag.
                        this.chowMelds[this.chowCount++] = this.ui.currentTriple()[2];
                        --this.handCounts[this.ui.currentTriple()[0]];
                        --this.handCounts[this.ui.currentTriple()[1]];
                        this.rebuildHandFromCounts();
                        this.gameState = 1;
                        this.cursor = 0;
                        this.afterKong = false;
                        this.opponentDiscardedFlags[this.opponentDiscardCount - 1] = false;
                        this.callback.showEffect(2, 0);
                        break;
                    case 1:
                        this.ponMelds[this.ponCount++] = this.ui.pairs[0];
                        this.handCounts[this.ui.pairs[0]] -= 2;
                        this.rebuildHandFromCounts();
                        this.gameState = 1;
                        this.cursor = 0;
                        this.afterKong = false;
                        this.opponentDiscardedFlags[this.opponentDiscardCount - 1] = false;
                        this.callback.showEffect(2, 1);
                        break;
                    case 2:
                        // Kong on a discard: three held copies leave the hand and a replacement is
                        // drawn at once, with afterKong making that draw add 100 to turnCounter.
                        this.kongMelds[this.kongCount++] = this.ui.quads[0][0];
                        this.handCounts[this.ui.quads[0][0]] -= 3;
                        this.rebuildHandFromCounts();
                        this.gameState = 3;
                        this.opponentDiscardedFlags[this.opponentDiscardCount - 1] = false;
                        this.afterKong = true;
                        this.callback.showEffect(2, 2);
                        this.drawHumanTile();
                        break;
                    // Ends the round with resultType 0 and passes the panel's currentValue to the
                    // effect.
                    case 3:
                        this.gameState = 5;
                        this.resultType = 0;
                        this.callback.showEffect(1, this.ui.currentValue);
                        break;
                    // Passing on the discard draws the human's normal tile.
                    case 4:
                        this.gameState = 3;
                        this.drawHumanTile();
                }
                // Clearing the discard stops evaluateDrawOptions from offering claims on it again.
                this.opponentLastDiscard = -1;
                for(int i = 0; i < this.handSize; ++i) {
                    this.selectableTiles[i] = false;
                }
                break;
            case 1:
                // After the discard, state 4 makes further handleAction calls do nothing until
                // other code changes gameState.
                this.discardSelected();
                this.callback.timerActive = false;
                this.gameState = 4;
                this.afterKong = false;
                break;
            case 2:
                this.setHumanTurn(false);
                switch(this.ui.currentSlot()) {
                    case 2:
                        // Kind 2 is a concealed kong of four held tiles. Any other quad adds to a
                        // pon, so only the added tile leaves the hand, and the pon at index
                        // quad[1] is removed by shifting later pons down.
                        if (this.ui.currentKind() == 2) {
                            this.concealedKongMelds[this.concealedKongCount++] = this.ui.currentQuad()[0];
                            this.handCounts[this.ui.currentQuad()[0]] -= 4;
                            this.rebuildHandFromCounts();
                            this.gameState = 3;
                            this.afterKong = true;
                            this.callback.showEffect(2, 2);
                            this.drawHumanTile();
                        } else {
                            this.kongMelds[this.kongCount++] = this.ui.currentQuad()[0];
                            --this.handCounts[this.ui.currentQuad()[0]];
                            this.rebuildHandFromCounts();
                            this.gameState = 3;
                            this.afterKong = true;
                            int i = this.ui.currentQuad()[1];
                            for(int j = i; j < this.ponCount - 1; ++j) {
                                this.ponMelds[j] = this.ponMelds[j + 1];
                            }
                            --this.ponCount;
                            this.callback.showEffect(2, 2);
                            this.drawHumanTile();
                        }
                        break;
                    case 3:
                        this.gameState = 5;
                        this.resultType = 0;
                        this.callback.showEffect(1, this.ui.currentValue);
                        break;
                    case 4:
                        // Declining leaves the human in state 1 to discard.
                        this.gameState = 1;
                }
                for(int i = 0; i < this.handSize; ++i) {
                    this.selectableTiles[i] = false;
                }
                break;
            case 3:
                this.drawHumanTile();
                break;
            case 4:
            default:
                break;
        }

    }

    /**
     * Removes the first copy of tile from the sorted opponent hand and from its count; a tile that
     * is not held changes nothing.
     */
    public final void removeFromOpponentHand(byte tile) {
        for(byte i = 0; i < this.opponentHandCount; ++i) {
            if (this.opponentHandTiles[i] == tile) {
                byte removed = this.opponentHandTiles[i];

                for(int j = i; j < this.opponentHandCount - 1; ++j) {
                    this.opponentHandTiles[j] = this.opponentHandTiles[j + 1];
                }

                --this.opponentHandCounts[removed];
                --this.opponentHandCount;
                return;
            }
        }
    }

    /**
     * Lets the opponent react to the human's lastDiscard in this order: win, kong, pon, then chow
     * with the discard as low, high or middle tile. It returns true only after a pon or chow, when
     * the opponent must discard without drawing. A kong returns false with justKonged set, so
     * runOpponentTurn draws a replacement; a win sets state 5 with resultType 1.
     */
    public final boolean processOpponentDiscard() {
        this.justKonged = false;
        if (this.lastDiscard < 0) {
            return false;
        } else {
            byte winFlags;
            // Flags start at 1, or 3 once the human's 20th discard has been made.
            if (this.discardCount == 20) {
                winFlags = 3;
            } else {
                winFlags = 1;
            }
            if (this.judge.calculateScore(this.opponentHandCounts, this.lastDiscard, winFlags, this.opponentChowCount, this.opponentPonCount, this.opponentKongCount, this.opponentConcealedKongCount, this.opponentChowMelds, this.opponentPonMelds, this.opponentKongMelds, this.opponentConcealedKongMelds)) {
                this.gameState = 5;
                this.resultType = 1;
                this.callback.showEffect(1, this.lastDiscard);
                return false;
            } else if (this.opponentHandCounts[this.lastDiscard] == 3) {
                this.opponentKongMelds[this.opponentKongCount++] = this.lastDiscard;
                this.removeFromOpponentHand(this.lastDiscard);
                this.removeFromOpponentHand(this.lastDiscard);
                this.removeFromOpponentHand(this.lastDiscard);
                // The claimed tile is the human's latest discard, so its flag is cleared to take
                // it out of the discard row.
                this.discardedFlags[this.discardCount - 1] = false;
                this.justKonged = true;
                return false;
            } else if (this.opponentHandCounts[this.lastDiscard] == 2) {
                this.opponentPonMelds[this.opponentPonCount++] = this.lastDiscard;
                this.removeFromOpponentHand(this.lastDiscard);
                this.removeFromOpponentHand(this.lastDiscard);
                this.discardedFlags[this.discardCount - 1] = false;
                return true;
            } else if (this.lastDiscard >= 27) {
                return false;
            } else if (this.lastDiscard % 9 < 7 && this.opponentHandCounts[this.lastDiscard + 1] > 0 && this.opponentHandCounts[this.lastDiscard + 2] > 0) {
                // Each chow branch stores the sequence's lowest tile and removes only the two held
                // tiles; the claimed discard never entered opponentHandCounts.
                this.opponentChowMelds[this.opponentChowCount++] = this.lastDiscard;
                this.removeFromOpponentHand((byte)(this.lastDiscard + 1));
                this.removeFromOpponentHand((byte)(this.lastDiscard + 2));
                this.discardedFlags[this.discardCount - 1] = false;
                return true;
            } else if (this.lastDiscard % 9 > 1 && this.opponentHandCounts[this.lastDiscard - 1] > 0 && this.opponentHandCounts[this.lastDiscard - 2] > 0) {
                this.opponentChowMelds[this.opponentChowCount++] = (byte)(this.lastDiscard - 2);
                this.removeFromOpponentHand((byte)(this.lastDiscard - 1));
                this.removeFromOpponentHand((byte)(this.lastDiscard - 2));
                this.discardedFlags[this.discardCount - 1] = false;
                return true;
            } else if (this.lastDiscard % 9 > 0 && this.lastDiscard % 9 < 8 && this.opponentHandCounts[this.lastDiscard - 1] > 0 && this.opponentHandCounts[this.lastDiscard + 1] > 0) {
                this.opponentChowMelds[this.opponentChowCount++] = (byte)(this.lastDiscard - 1);
                this.removeFromOpponentHand((byte)(this.lastDiscard - 1));
                this.removeFromOpponentHand((byte)(this.lastDiscard + 1));
                this.discardedFlags[this.discardCount - 1] = false;
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Declares a concealed kong on the first kind held four times and returns true so
     * runOpponentTurn draws again; at most one kong is declared per call.
     */
    public final boolean tryOpponentKong() {
        this.justKonged = false;
        for(int i = 0; i < this.opponentHandCount; ++i) {
            if (this.opponentHandCounts[this.opponentHandTiles[i]] == 4) {
                byte tile = this.opponentHandTiles[i];
                this.opponentConcealedKongMelds[this.opponentConcealedKongCount++] = tile;
                this.removeFromOpponentHand(tile);
                this.removeFromOpponentHand(tile);
                this.removeFromOpponentHand(tile);
                this.removeFromOpponentHand(tile);
                this.justKonged = true;
                return true;
            }
        }
        return false;
    }

    public final void runOpponentTurn() {
        // A pon or chow claim ends the turn here with no draw.
        boolean repeat = this.processOpponentDiscard();
        if (!repeat) {
            if (this.gameState == 5) {
                return;
            }
            // Keep drawing while the opponent declares kongs
            while(true) {
                repeat = true;
                // A draw of -1 together with state 5 means the 40-draw limit ended the round.
                this.opponentDrawnTile = this.drawTile();
                if (this.opponentDrawnTile == -1 && this.gameState == 5) {
                    return;
                }
                if (this.justKonged) {
                    this.turnCounter += 100;
                } else {
                    ++this.turnCounter;
                }
                // Clearing lastDiscard keeps the opponent from claiming the same discard later.
                this.lastDiscard = -1;
                ++this.opponentHandCounts[this.opponentDrawnTile];
                byte winFlags = 0;
                if (this.justKonged) {
                    winFlags = 16;
                }
                if (this.opponentDiscardCount == 19) {
                    winFlags |= 8;
                }
                // Built like the human's flags in evaluateDrawOptions but from the opponent's
                // side: 16 after its kong and 8 when opponentDiscardCount is 19.
                if (this.opponentDrawnTile != -1 && this.remainingTiles[this.opponentDrawnTile] == 0 && this.handCounts[this.opponentDrawnTile] == 0 && this.opponentHandCounts[this.opponentDrawnTile] == 0) {
                    winFlags |= 32;
                }
                if (this.judge.calculateScore(this.opponentHandCounts, this.opponentDrawnTile, winFlags, this.opponentChowCount, this.opponentPonCount, this.opponentKongCount, this.opponentConcealedKongCount, this.opponentChowMelds, this.opponentPonMelds, this.opponentKongMelds, this.opponentConcealedKongMelds)) {
                    this.insertIntoOpponentHand(this.opponentDrawnTile);
                    this.gameState = 5;
                    this.resultType = 1;
                    this.callback.showEffect(1, this.opponentDrawnTile);
                    return;
                }
                int ponIndex;
                // Drawing the tile of an existing pon turns that pon into a kong: the count added
                // above is taken back, the tile never enters opponentHandTiles, and the loop
                // repeats with justKonged set.
                for(ponIndex = 0; ponIndex < this.opponentPonCount && this.opponentPonMelds[ponIndex] != this.opponentDrawnTile; ++ponIndex) {
                }
                if (ponIndex < this.opponentPonCount) {
                    this.opponentKongMelds[this.opponentKongCount++] = this.opponentDrawnTile;
                    --this.opponentHandCounts[this.opponentDrawnTile];

                    for(int j = ponIndex; j < this.opponentPonCount - 1; ++j) {
                        this.opponentPonMelds[j] = this.opponentPonMelds[j + 1];
                    }

                    --this.opponentPonCount;
                    this.justKonged = true;
                } else {
                    this.insertIntoOpponentHand(this.opponentDrawnTile);
                    repeat = this.tryOpponentKong();
                }

                // repeat stays true only after a kong, so each kong is followed by another draw.
                if (!repeat) {
                    return;
                }
            }
        }
    }

    /**
     * Makes the opponent discard: the scorer picks a kind from opponentHandCounts, its first copy
     * is removed from the sorted hand and logged in the opponent discard row, and state 0 lets the
     * human claim it.
     */
    public final void makeOpponentDiscard() {
        if (this.gameState == 5) {
            return;
        }

        byte tile = this.judge.pickDiscard(this.opponentHandCounts);

        byte idx;
        for(idx = 0; idx < this.opponentHandCount && this.opponentHandTiles[idx] != tile; ++idx) {
        }

        this.opponentDiscardedFlags[this.opponentDiscardCount] = true;
        this.opponentLastDiscard = tile;
        this.opponentDiscardedTiles[this.opponentDiscardCount++] = tile;
        --this.opponentHandCounts[tile];

        for(int i = idx; i < this.opponentHandCount - 1; ++i) {
            this.opponentHandTiles[i] = this.opponentHandTiles[i + 1];
        }

        --this.opponentHandCount;
        this.gameState = 0;
    }

    /**
     * Recomputes highlights only when cycleChoice reports a change of option.
     */
    public final void refreshIfNeeded() {
        if (this.ui.cycleChoice()) {
            this.updateSelectableTiles();
        }

    }

    /**
     * Draws the human's next tile and stops before touching the counts if the draw limit ended the
     * round. The new tile is selected (cursor -1) and turnCounter grows by 100 after a kong or by
     * 1 otherwise. The panel is then built in state 2; with no options the human moves straight to
     * discarding.
     */
    private void drawHumanTile() {
        this.drawnTile = this.drawTile();
        if (this.drawnTile == -1 && this.gameState == 5) {
            return;
        }
        ++this.handCounts[this.drawnTile];
        this.cursor = -1;
        if (this.afterKong) {
            this.turnCounter += 100;
        } else {
            ++this.turnCounter;
        }

        this.gameState = 2;
        this.evaluateDrawOptions();
        if (this.hasOptions()) {
            this.gameState = 2;
            this.setHumanTurn(true);
        } else {
            this.gameState = 1;
        }

    }

    /**
     * Shows or hides the action panel without changing gameState.
     */
    public final void setHumanTurn(boolean active) {
        this.ui.visible = active;
    }
}
