/*
 * Stand-in for the phone's Wireless Messaging API (JSR 120), which MicroEmulator does not have:
 * only what MessageBox uses. Connector.open("sms://" + number) gives one on a phone; MicroEmulator
 * has no sms protocol, so there every open fails and no message is sent.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
