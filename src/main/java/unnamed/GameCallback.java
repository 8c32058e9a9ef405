package unnamed;

import src.lujj.majiang.MJMIDLet;

/**
 * <p>Handles the result of a purchase callback.</p>
 */
public final class GameCallback {


  /**
   * <p>If the purchase was successful, updates player progress and saves it;
   * otherwise returns to the first screen unless the game is in state 4.</p>
   *
   * @param success whether the payment/purchase was successful
   */
  public final void handleCallback(final boolean success) {
    System.out.println("GameScreen.gs.gamestate =" + MahjongGameScreen.instance.state);
    if (success) {
      if (MahjongGameScreen.instance.state == 2
          || MahjongGameScreen.instance.state == 5
          || MahjongGameScreen.instance.state == 4) {
        System.out.println("callback ");
        if(!MJMIDLet.gameCanvas.playerData.rewardPending) {
          MJMIDLet.gameCanvas.playerData.rewardPending = true;
        } else {
          MJMIDLet.gameCanvas.playerData.score += 10000;
        }
      }
      MJMIDLet.gameCanvas.saveRecords();
    } else {
      if (MahjongGameScreen.instance.state == 4) {
        MahjongGameScreen.instance.state = 4;
      } else {
        MJMIDLet.gameCanvas.setScreen(0);
      }
    }
  }
}
