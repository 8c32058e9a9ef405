/*
 * Shows a price message with a hotline line and two commands. Confirming fetches the order from
 * SmsPayment on a new thread, sends its fee message count times and, when the order says so, one
 * more message, then stores the order through SaveStore. Any exception in those steps skips the
 * rest and reports false, so a send that fails after earlier ones went still stores nothing. Both
 * outcomes restore the given screen before calling callback, so callback must be set before the
 * user can press a command.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The purchase dialog. Confirm orders through SmsPayment, sends the order's text messages, records
 * it with SaveStore, goes back to the screen it was given and tells callback whether every
 * message went; back goes back and reports false.
 */
public final class MessageBox extends Form implements CommandListener, Runnable {
    /**
     * Read only in finish: on the event thread after back, and on the sending thread after
     * confirm.
     */
    public GameCallback callback;
    private MIDlet midlet;
    private Displayable back;
    private String cpId;
    private String gameId;
    private String actionId;
    private String channelId;
    private int price;
    private Command confirmCommand = new Command("确定", Command.OK, 1);
    private Command backCommand = new Command("返回", Command.BACK, 1);

    public MessageBox(MIDlet midlet, Displayable back, String cpId, String gameId, String actionId,
                      String channelId, int price, String title, String message, String hotline) {
        super(title);
        this.midlet = midlet;
        this.back = back;
        this.cpId = cpId;
        this.gameId = gameId;
        this.actionId = actionId;
        this.channelId = channelId;
        this.price = price;
        append(message);
        append(new StringBuffer("\n客服电话:").append(hotline).toString());
        addCommand(confirmCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == confirmCommand) {
            // Sending may wait for the phone's permission prompt, so it leaves the event thread.
            new Thread(this).start();
        } else {
            finish(false);
        }
    }

    public final void run() {
        boolean sent = false;
        try {
            OrderInfo order = SmsPayment.getOrder(cpId, gameId, actionId, channelId, price);
            for (int i = 0; i < order.count; i++) {
                send(order.feeNumber, order.feeMessage);
            }
            if (order.isFree) {
                send(order.freeNumber, order.freeContent);
            }
            // Runs only once every send has returned without an exception, so a stored order means
            // all its messages went.
            SaveStore.saveInfo(order, cpId, gameId, actionId, channelId, 1);
            sent = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish(sent);
    }

    private void send(String number, String text) throws IOException {
        // Closed in the finally block even when building or sending the message throws, and the
        // exception still reaches run.
        MessageConnection connection = (MessageConnection) Connector.open("sms://" + number);
        try {
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(text);
            connection.send(message);
        } finally {
            connection.close();
        }
    }

    private void finish(boolean success) {
        // The display switches back before the callback runs, so the callback sees the original
        // screen as current.
        Display.getDisplay(midlet).setCurrent(back);
        callback.handleCallback(success);
    }
}
