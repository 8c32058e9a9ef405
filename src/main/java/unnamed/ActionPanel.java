package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>The action panel for the mahjong game.</p>
 * <p>Displays available actions such as Chi (sequence), Peng (triplet),
 * Kong (quad), Win, and Cancel. Supports switching between multiple choices
 * for actions like Chi and Kong.</p>
 */
public final class ActionPanel {

  // --- public fields ---
  public boolean visible;

  public int rowIndex;
  public byte currentValue;
  public byte[][] triplets;  // used with kind 0 (sequence or triplet)
  public byte[] pairs;   // used with kind 1 (matching pair)
  public byte[][] quads;     // used with kind 2 (quad)
  public byte fixedValue;
  public byte filledCount;
  public byte quadCount;
  public byte tripleCount;

  // --- private fields ---
  private Image background; // panel background image
  private Image iconSheet; // action icons sprite sheet
  private Image cursorImage; // cursor image

  // icon indices for the 5 possible actions: Chi, Peng, Kong, Win, Cancel
  private static final int[] kindIcons = {0, 1, 2, 3, 4};

  // availability flags for each of the 5 actions
  private boolean[] slotFilled = new boolean[5];

  // cursor position in the panel
  private int cursor;

  public ActionPanel() {
    this.triplets = new byte[3][3];
    this.pairs = new byte[2];
    this.quads = new byte[3][4];
    this.slotFilled = new boolean[5];
    this.reset();
  }

  /**
   * <p>Loads panel and icon images from resources.</p>
   */
  public final void loadImages() {
    try {
      this.background = Image.createImage("/res/game/actionbg.png");
      this.iconSheet = Image.createImage("/res/game/action.png");
      this.cursorImage = Image.createImage("/res/game/as.png");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * <p>Resets all action availability flags and optional tiles to default empty state.</p>
   */
  public final void reset() {
    this.cursor = -1;
    this.rowIndex = 0;
    this.currentValue = -1;
    this.quadCount = 0;
    this.tripleCount = 0;
    this.filledCount = 0;
    for (int i = 0; i < this.slotFilled.length; i++) {
      slotFilled[i] = false;
    }
    for (int i = 0; i < 2; i++) {
      this.pairs[i] = -1;
    }
    for (int i = 0; i < 3; i++) {
      for(int j = 0; j < 3; j++) {
        this.triplets[i][j] = -1;
      }
      for(int j = 0; j < 4; j++) {
        this.quads[i][j] = -1;
      }
    }
  }

  /**
   * <p>Enables the "Win" action and sets the winning tile value.</p>
   *
   * @param tile winning tile value
   */
  public final void setFixedValue(byte tile) {
    this.slotFilled[3] = true;
    this.slotFilled[4] = true;
    this.fixedValue = tile;
  }

  /**
   * <p>Enables the "Kong" action and adds a kong meld option.</p>
   *
   * @param tile the pon's tile
   * @param ponIndex position of the pon among the human's pons
   * @param handIndex hand position of the fourth tile, or -1 for the drawn tile
   */
  public final void addQuad(byte tile, byte ponIndex, byte handIndex) {
    this.slotFilled[2] = true;
    this.slotFilled[4] = true;
    this.quads[this.quadCount][0] = tile;
    this.quads[this.quadCount][1] = ponIndex;
    this.quads[this.quadCount][2] = handIndex;
    this.quads[this.quadCount][3] = -2;
    this.quadCount++;
  }

  /**
   * <p>Enables the "Kong" action and adds a kong meld option of three equal tiles.</p>
   *
   * @param tile tile value
   */
  public final void addUniformQuad(byte tile) {
    this.slotFilled[2] = true;
    this.slotFilled[4] = true;
    this.quads[this.quadCount][0] = (this.quads[this.quadCount][1] = (this.quads[this.quadCount][2] = tile));
    this.quads[this.quadCount][3] = -1;
    this.quadCount++;
  }

  /**
   * <p>Enables the "Kong" action and adds a kong meld option with 4 equal tiles.</p>
   *
   * @param tile tile value
   */
  public final void fillQuad(byte tile) {
    this.slotFilled[2] = true;
    this.slotFilled[4] = true;
    this.quads[this.quadCount][0] = (this.quads[this.quadCount][1] = (this.quads[this.quadCount][2] = (this.quads[this.quadCount][3] = tile)));
    this.quadCount++;
  }

  /**
   * <p>Enables the "Chi" action option and sets a triplet.</p>
   *
   * @param tile1 first tile
   * @param tile2 second tile
   * @param tile3 third tile
   */
  public final void addTriple(byte tile1, byte tile2, byte tile3) {
    this.slotFilled[0] = true;
    this.slotFilled[4] = true;
    this.triplets[this.tripleCount][0] = tile1;
    this.triplets[this.tripleCount][1] = tile2;
    this.triplets[this.tripleCount][2] = tile3;
    this.tripleCount++;
  }

  public final void setPair(byte tile) {
    this.slotFilled[1] = true;
    this.slotFilled[4] = true;
    this.pairs[0] = (this.pairs[1] = tile);
  }

  /**
   * <p>Checks whether any action is available.</p>
   *
   * @return true if any action slot is filled
   */
  public final boolean hasAnySlot() {
    boolean filledAny = false;
    for (int i = 0; i < this.slotFilled.length; ++i) {
      if (this.slotFilled[i]) {
        filledAny = true;
        break;
      }
    }
    return filledAny;
  }

  /**
   * <p>Returns the slot index of the currently selected option.</p>
   *
   * @return slot index (0–4), or -1 if none
   */
  public final int currentSlot() {
    int count = -1;
    for (int i = 0; i < this.slotFilled.length; ++i) {
      if (this.slotFilled[i]) {
        ++count;
        if (count == this.cursor) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * <p>Returns the kind of the currently selected kong option.</p>
   *
   * @return 0 for a three-tile option, 1 for a uniform option, 2 for a four-tile option,
   *         -1 if the row index is past the last option
   */
  public final int currentKind() {
    if (this.quadCount <= this.rowIndex) {
      return -1;
    }
    switch (this.quads[this.rowIndex][3]) {
      case -1: {
        return 1;
      }
      case -2: {
        return 0;
      }
      default: {
        return 2;
      }
    }
  }

  /**
   * <p>Draws the action panel if visible.</p>
   * <p>Renders the background, available action icons, and cursor.</p>
   *
   * @param g Graphics context
   * @param x left position of the panel
   * @param y top position of the panel
   */
  public final void draw(final Graphics g, final int x, final int y) {
    if (!this.visible) {
      return;
    }
    g.drawImage(this.background, x, y, 0);
    int offset = 0;
    for (int i = 0; i < this.slotFilled.length; ++i) {
      if (this.slotFilled[i]) {
        if (offset == this.cursor) {
          g.drawImage(this.cursorImage, x + 5 + offset * 26, y + 35, 0);
        }
        GraphicsUtil.drawImageClipped(g, this.iconSheet, x + 8 + offset * 26, y + 39,
                kindIcons[i] * 20, (offset == this.cursor) ? 19 : 0, 20, 19, 0);
        ++offset;
      }
    }
  }

  /**
   * <p>Resets the cursor to the first available option.</p>
   */
  public final void initCursor() {
    this.filledCount = 0;
    for (int i = 0; i < this.slotFilled.length; ++i) {
      if (this.slotFilled[i]) {
        this.filledCount++;
      }
    }
    if (this.filledCount > 0) {
      this.cursor = 0;
      this.rowIndex = 0;
      this.updateValue();
    }
  }

  /**
   * <p>Moves the cursor up (stops at the first option).</p>
   */
  public final void moveUp() {
    this.cursor--;
    this.rowIndex = 0;
    if (this.cursor < 0) {
      this.cursor = 0;
    }
    this.updateValue();
  }

  /**
   * <p>Moves the cursor down (stops at the last option).</p>
   */
  public final void moveDown() {
    this.cursor++;
    this.rowIndex = 0;
    if (this.cursor > (this.filledCount - 1)) {
      this.cursor = this.filledCount - 1;
    }
    this.updateValue();
  }

  /**
   * <p>Sets the current display value based on the selected action type.</p>
   */
  private void updateValue() {
    switch (this.currentSlot()) {
      case 0: {
        for (int i = this.triplets[this.rowIndex][2], j = 0; j < 3; ++j, ++i) {
          if (i != this.triplets[this.rowIndex][0]
                  && i != this.triplets[this.rowIndex][1]) {
            this.currentValue = (byte) i;
          }
        }
        break;
      }
      case 1: {
        this.currentValue = this.pairs[0];
        break;
      }
      case 2: {
        this.currentValue = this.quads[this.rowIndex][0];
        break;
      }
      case 3: {
        this.currentValue = this.fixedValue;
        break;
      }
      default: {
        this.currentValue = -1;
      }
    }
  }

  /**
   * <p>Cycles through multiple action options (effective for Chi and Kong).</p>
   *
   * @return true if switched successfully, false if not allowed
   */
  public final boolean cycleChoice() {
    if (this.tripleCount <= 1 && this.quadCount <= 1) {
      return false;
    }
    if (this.currentSlot() == 0) {
      this.rowIndex++;
      if (this.rowIndex > this.tripleCount - 1) {
        this.rowIndex = 0;
      }
      return true;
    }
    if (this.currentSlot() == 2) {
      this.rowIndex++;
      if (this.rowIndex > this.quadCount - 1) {
        this.rowIndex = 0;
      }
      this.updateValue();
      return true;
    }
    return false;
  }

  /**
   * <p>Returns the currently selected meld options for Chi.</p>
   *
   * @return selected meld options (3 tiles)
   */
  public final byte[] currentTriple() {
    return this.triplets[this.rowIndex];
  }

  /**
   * <p>Returns the currently selected meld option for Kong.</p>
   *
   * @return selected meld option (4 tiles)
   */
  public final byte[] currentQuad() {
    return this.quads[this.rowIndex];
  }


}
