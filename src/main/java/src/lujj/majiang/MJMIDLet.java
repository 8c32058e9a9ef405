/*
 * Starts the game as a MIDlet. Field initialisation builds one MahjongCanvas and stores it in both
 * the static gameCanvas and displayable, and startApp puts that canvas on screen. The static
 * instance gives other classes a handle to the running MIDlet. exitApp calls destroyApp first and
 * notifyDestroyed last, so the platform is told only after cleanup has run.
 */
package src.lujj.majiang;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.MahjongCanvas;

public class MJMIDLet extends MIDlet {
    public static MahjongCanvas gameCanvas;
    /**
     * Field initialisers run before the constructor body, so gameCanvas already exists when
     * instance is assigned; the canvas is given this MIDlet.
     */
    public Displayable displayable = MJMIDLet.gameCanvas = new MahjongCanvas(this);
    public static String appName = "mj";
    public static byte recordVersion = 10;
    public static MJMIDLet instance;

    public MJMIDLet() {
        MJMIDLet.instance = this;
    }

    public final void startApp() throws MIDletStateChangeException {
        try {
            Display.getDisplay(this).setCurrent(MJMIDLet.gameCanvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void pauseApp() {
        MJMIDLet.gameCanvas.pauseGame();
        // Records whichever screen is current at the moment of pausing.
        this.displayable = Display.getDisplay(this).getCurrent();
    }

    public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }

    public final void exitApp() {
        try {
            this.destroyApp(true);
            System.gc();
            this.notifyDestroyed();
        } catch (MIDletStateChangeException e) {
            e.printStackTrace();
        }
    }
}
