package com.miterix.phoenixdances;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import unnamed.StageData;

/**
 * Starts the MIDlet once in MicroEmulator's headless 240x320 device (RMS in memory) and notes what
 * the running game showed. Then the game thread is parked in a scene that never returns, and the
 * tests play the frames themselves, as GameCanvas.run does; the MIDlet and its display stay up.
 */
public final class Handset
{
	public static Scene firstScene;
	public static boolean loopRan;
	public static Image screen;

	private static final class Parking implements Scene
	{
		private boolean parked = false;

		public synchronized void update()
		{
			parked = true;
			notifyAll();
			try
			{
				while (true) wait();
			}
			catch (InterruptedException ex)
			{
			}
		}

		public void paint(Graphics g)
		{
		}
	}

	public static synchronized void start() throws Exception
	{
		if (screen != null) return;
		Headless.main(new String[] { "--resizableDevice", "240", "320", "--appclassloader", "system", MainMidlet.class.getName() });
		firstScene = scene();
		long stamp = StageData.timeStamp;
		for (int i = 0; i < 100 && StageData.timeStamp == stamp; ++i) Thread.sleep(20);
		loopRan = StageData.timeStamp != stamp;

		Parking parking = new Parking();
		GameCanvas.setScene(parking);
		synchronized (parking)
		{
			while (!parking.parked) parking.wait();
		}
		screen = Image.createImage(240, 320);
	}

	public static Scene scene() throws Exception
	{
		Field field = GameCanvas.class.getDeclaredField("scene");
		field.setAccessible(true);
		return (Scene)field.get(null);
	}

	/** One pass of the game loop: update, then paint into screen. */
	public static void frame() throws Exception
	{
		StageData.timeStamp = System.currentTimeMillis();
		Scene scene = scene();
		if (scene != null) scene.update();
		MainMidlet.gameCanvas.paint(screen.getGraphics());
	}

	public static void frames(int count) throws Exception
	{
		for (int i = 0; i < count; ++i) frame();
	}

	/** Presses a key for one frame. */
	public static void press(int keyCode) throws Exception
	{
		hold(keyCode);
		frame();
		release(keyCode);
	}

	public static void hold(int keyCode)
	{
		MainMidlet.gameCanvas.keyPressed(keyCode);
	}

	public static void release(int keyCode)
	{
		MainMidlet.gameCanvas.keyReleased(keyCode);
	}

	public static void tap(int x, int y)
	{
		MainMidlet.gameCanvas.pointerPressed(x, y);
	}

	public static int pixel(int x, int y)
	{
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/** Reads a private field of the given object, for what no member of the game hands out. */
	public static Object field(Object target, String name) throws Exception
	{
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	/**
	 * Loads a class of the package unnamed afresh, with its static state, as the next start of
	 * the MIDlet would; the record stores stay those of this device.
	 */
	public static Class restarted(String className) throws Exception
	{
		URL classes = MainMidlet.class.getProtectionDomain().getCodeSource().getLocation();
		ClassLoader loader = new URLClassLoader(new URL[] { classes }, MainMidlet.class.getClassLoader())
		{
			protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException
			{
				if (!name.startsWith("unnamed.")) return super.loadClass(name, resolve);
				synchronized (getClassLoadingLock(name))
				{
					Class loaded = findLoadedClass(name);
					return loaded != null ? loaded : findClass(name);
				}
			}
		};
		return Class.forName(className, true, loader);
	}

	public static Object staticField(Class type, String name) throws Exception
	{
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}
}
