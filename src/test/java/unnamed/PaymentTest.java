/*
 * Drives the level list and the SMS payment screen on a running handset through an unpaid confirm,
 * a right soft key exit and a payment of two delivered messages. choosePaidLevel presses select on
 * a background thread, because that press stays blocked while the payment screen holds the game
 * thread. The test then works the screen through keyPressed, and awaitGame joins that thread once
 * control is back on the game canvas. Connector.setDelivering decides whether sends go through,
 * and both its delivered vector and the static sentCounts table carry over between tests, so the
 * name order set on the class matters.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.miterix.phoenixdances.GameCanvas;
import com.miterix.phoenixdances.Handset;
import com.miterix.phoenixdances.MainMidlet;

import javay.microedition.io.Connector;

/** In name order: the unpaid cases first, since the paid one pays for the rest of the run. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PaymentTest
{
	/**
	 * Thread that presses select; awaitGame requires it to have finished once the payment screen
	 * hands the display back.
	 */
	private static Thread chooser;

	@BeforeClass
	public static void startHandset() throws Exception
	{
		Handset.start();
	}

	// Chooses level 2 on the level list; the payment screen holds the game thread meanwhile.
	private static SmsPaymentCanvas choosePaidLevel() throws Exception
	{
		// Sets up the list so that the select press below chooses level 2, which sits behind
		// payment.
		StageData.bestLevels[0] = 1;
		GameCanvas.setScene(new LevelSelectScene(false, 1));
		chooser = new Thread()
		{
			public void run()
			{
				try
				{
					Handset.press(-5);
				}
				catch (Exception ex)
				{
					throw new RuntimeException(ex);
				}
			}
		};
		chooser.start();
		// Polls every 20 ms for at most 250 tries, about five seconds; if another screen is
		// current the cast fails, and if none is current it returns null.
		for (int i = 0; i < 250 && !(MainMidlet.display.getCurrent() instanceof SmsPaymentCanvas); ++i) Thread.sleep(20);
		return (SmsPaymentCanvas)MainMidlet.display.getCurrent();
	}

	private static void awaitGame() throws Exception
	{
		// Waits at most ten seconds, then requires the press to have returned and the game canvas
		// to be showing again.
		chooser.join(10000);
		assertFalse(chooser.isAlive());
		assertTrue(MainMidlet.display.getCurrent() == MainMidlet.gameCanvas);
	}

	private static void awaitState(SmsPaymentCanvas payment, int state) throws Exception
	{
		// Reads the private state field by reflection every 20 ms for about five seconds; a
		// timeout does not fail here, so the caller's next assertion reports it.
		for (int i = 0; i < 250 && ((Integer)Handset.field(payment, "state")).intValue() != state; ++i) Thread.sleep(20);
	}

	@Test
	public void aUnpaidConfirmFailsAndTheLevelStaysLocked() throws Exception
	{
		SmsPaymentCanvas payment = choosePaidLevel();
		assertTrue(Handset.field(payment, "statusText").toString().startsWith("开启第2至5关需发送2条短信"));
		// With delivering off, the stub's send throws an unpaid IOException, so the list comes
		// back with the banner and nothing is counted or delivered.
		payment.keyPressed(-6);
		awaitGame();

		LevelSelectScene list = (LevelSelectScene)Handset.scene();
		assertTrue(((Boolean)Handset.field(list, "bannerShown")).booleanValue());
		assertEquals("未激活", GameCanvas.bannerText);
		assertFalse(SmsPaymentCanvas.reachedLimit("001"));
		assertNull(((Hashtable)Handset.staticField(SmsPaymentCanvas.class, "sentCounts")).get("001"));
		assertEquals(0, Connector.delivered.size());

		// The right soft key dismisses the banner.
		Handset.press(-7);
		assertFalse(((Boolean)Handset.field(list, "bannerShown")).booleanValue());
	}

	@Test
	public void bRightSoftKeyLeavesThePaymentScreenWithoutSending() throws Exception
	{
		// Delivering is on so that any message the screen sent would land in delivered; the zero
		// count below shows the right soft key sends nothing.
		Connector.setDelivering(true);
		SmsPaymentCanvas payment = choosePaidLevel();
		payment.keyPressed(-7);
		awaitGame();
		Connector.setDelivering(false);

		assertEquals(0, Connector.delivered.size());
		assertTrue(Handset.scene() instanceof LevelSelectScene);
		assertEquals("未激活", GameCanvas.bannerText);
	}

	@Test
	public void cTwoDeliveredMessagesPayForTheLevelsAcrossARestart() throws Exception
	{
		Connector.setDelivering(true);
		SmsPaymentCanvas payment = choosePaidLevel();
		// Each confirm sends one message, which takes the stub's 300 ms; one delivered message is
		// not yet enough to reach the limit.
		payment.keyPressed(-6);
		awaitState(payment, 23);
		assertFalse(SmsPaymentCanvas.reachedLimit("001"));
		payment.keyPressed(-6);
		awaitState(payment, 2);
		assertTrue(Handset.field(payment, "statusText").toString().startsWith("支付成功"));
		// A third confirm, after the success text, leaves for the game.
		payment.keyPressed(-6);
		awaitGame();
		Connector.setDelivering(false);

		assertEquals(2, Connector.delivered.size());
		String[] message = (String[])Connector.delivered.elementAt(1);
		assertEquals("sms://10667766", message[0]);
		assertEquals("X47NOFILE", message[1]);
		assertTrue(SmsPaymentCanvas.reachedLimit("001"));
		// The paid choice starts scene code 21, level 2 part 1, since code / 10 is the level in
		// StageTest.startStage.
		assertEquals(new Byte((byte)21), Handset.field(Handset.scene(), "code"));

		// A fresh load of the class has no old static state, so the true answer must come from
		// storage that outlives a restart.
		Class restarted = Handset.restarted("unnamed.SmsPaymentCanvas");
		assertEquals(Boolean.TRUE, restarted.getMethod("reachedLimit", new Class[] { String.class }).invoke(null, new Object[] { "001" }));
	}
}
