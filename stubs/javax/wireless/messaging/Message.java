/*
 * Stand-in for the phone's Wireless Messaging API (JSR 120), which MicroEmulator does not have:
 * only what MessageBox uses. A message made by a MessageConnection.
 */
package javax.wireless.messaging;

public interface Message {
}
