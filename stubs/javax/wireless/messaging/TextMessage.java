/*
 * Stand-in for the phone's Wireless Messaging API (JSR 120), which MicroEmulator does not have:
 * only what MessageBox uses. A text message; its payload is the text sent.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String data);
}
