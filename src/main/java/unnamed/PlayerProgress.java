package unnamed;

/** Represents the player's game progress and completion state. **/
public final class PlayerProgress {


  /** Array storing the unlock state of each rule set. **/
  public boolean[] unlocked;

  /** Array indicating whether each stage is completed. **/
  public boolean[][] completed;

  /** Per-rule-set counters, starting from the score thresholds. **/
  public int[] counters;

  /** Current player's score. **/
  public int score;

  public boolean rewardPending;


  public PlayerProgress() {
    this.unlocked = new boolean[]{true, false, false, false, false, false};
    this.completed = new boolean[6][11];
    for (int itemIndex = 0; itemIndex < 6; ++itemIndex) {
      for (int stageIndex = 0; stageIndex < 11; ++stageIndex) {
        this.completed[itemIndex][stageIndex] = false;
      }
    }
    this.counters = new int[6];
    for (int itemIndex = 0; itemIndex < 6; ++itemIndex) {
      this.counters[itemIndex] = UiLayout.scoreThresholds[itemIndex];
    }
    this.score = 10000;
  }

  public final int countUnlocked() {
    int count = 0;
    for (int i = 0; i < this.unlocked.length && this.unlocked[i]; ++i) {
      ++count;
    }
    return count;
  }

  public final void unlock(final int index) {
    this.unlocked[index] = true;
  }

  public final void markDone(final int ruleIndex, final int stageId) {
    this.completed[ruleIndex][stageId] = true;
  }

  public final void addValue(final int index, final int value) {
    this.counters[index] += value;
  }

  public final void resetValue(final int index) {
    this.counters[index] = UiLayout.scoreThresholds[index];
  }

  public final boolean isAllDone(final int ruleIndex) {
    for (int stageIndex = 0; stageIndex < 11; ++stageIndex) {
      if (!this.completed[ruleIndex][stageIndex]) {
        return false;
      }
    }
    return true;
  }


}
