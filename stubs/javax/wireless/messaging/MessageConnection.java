/*
 * Stand-in for the handset's messaging API (javax.wireless.messaging), which no registry serves:
 * only the members the game calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection
{
	public Message newMessage(String type);

	public void send(Message message) throws IOException;
}
