/*
 * Stand-in for the handset's messaging API (javax.wireless.messaging), which no registry serves:
 * only the members the game calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message
{
	public void setPayloadText(String text);
}
