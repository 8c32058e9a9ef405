package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Tests only: the sms protocol MicroEmulator looks up by this class name. It refuses like the
 * host unless a test turns it on, and then records each text sent as "number:text".
 */
public class Connection implements ConnectionImplementation, MessageConnection {
    public static boolean available;
    public static final Vector sent = new Vector();

    private String number;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        if (!available) {
            throw new ConnectionNotFoundException("no sms");
        }
        Connection connection = new Connection();
        connection.number = name.substring("sms://".length());
        return connection;
    }

    public Message newMessage(String type) {
        return new TextMessage() {
            String text;

            public void setPayloadText(String data) {
                text = data;
            }

            public String toString() {
                return text;
            }
        };
    }

    public void send(Message message) {
        sent.addElement(number + ":" + message);
    }

    public void close() {
    }
}
