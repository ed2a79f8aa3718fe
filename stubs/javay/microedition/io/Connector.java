/*
 * Stand-in for the handset's SMS billing, which can't be had here. open("sms://...") gives a
 * connection whose send answers unpaid (IOException) in every run of the game. Only a test's own
 * call to setDelivering(true) makes sends go through: each then takes a handset's time and keeps
 * its address and text in delivered.
 */
package javay.microedition.io;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class Connector
{
	/** Each delivered message as { address, text }. */
	public static Vector delivered = new Vector();

	private static boolean delivering = false;

	public static void setDelivering(boolean on)
	{
		delivering = on;
	}

	public static Connection open(String name) throws IOException
	{
		if (!name.startsWith("sms://")) throw new ConnectionNotFoundException(name);
		return new SmsConnection();
	}

	private static final class SmsConnection implements MessageConnection
	{
		public Message newMessage(String type)
		{
			return new SmsText();
		}

		public void send(Message message) throws IOException
		{
			if (!delivering) throw new IOException("unpaid");
			try
			{
				Thread.sleep(300);
			}
			catch (InterruptedException ex)
			{
				throw new IOException("interrupted");
			}
			SmsText text = (SmsText)message;
			delivered.addElement(new String[] { text.address, text.text });
		}

		public void close()
		{
		}
	}

	private static final class SmsText implements TextMessage
	{
		private String address;
		private String text;

		public void setAddress(String address)
		{
			this.address = address;
		}

		public void setPayloadText(String text)
		{
			this.text = text;
		}
	}
}
