/*
 * Stand-in for the handset's messaging API (javax.wireless.messaging), which no registry serves:
 * only the members the game calls. javay.microedition.io.Connector implements it.
 */
package javax.wireless.messaging;

public interface Message
{
	public void setAddress(String address);
}
