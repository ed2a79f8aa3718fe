/*
 * Runs the game: a canvas that owns the current scene, drives it from its own thread at about 25
 * frames per second, and turns key and touch input into bit masks in static fields that scenes
 * read. Each frame calls the scene's update and then forces a paint, which clears the screen to
 * black before the scene draws. Scenes are switched through setScene, which wipes key state and
 * picks the music track for result and in-game scenes.
 */
package com.miterix.phoenixdances;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

import unnamed.GameState;
import unnamed.MenuScene;
import unnamed.ResultScene;
import unnamed.SoundManager;
import unnamed.StageData;
import unnamed.Util;

public final class GameCanvas extends Canvas implements Runnable
{
	/** 标识某个按键被按下过. */
	public static int keysPressed = 0;

	/** 标识某个按键当前正被按下. */
	public static int keysHeld = 0;

	/** sound flag. */
	public static boolean soundReady = false;

	private static int keysReleased = 0;

	/** 标识未处理的按键. */
	private int pendingKeys = 0;
	private static Scene scene;
	public static Player player = null;
	private boolean running = true;
	public static boolean textEntry = false;
	public static String bannerText = "";
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static int fontHeight = font.getHeight();
	private static int barHeight = 60;
	public final int getWidth()
	{
		return super.getWidth();
	}

	public final int getHeight()
	{
		// This is fixed at 320 whatever the device is, so StageData.screenHeight and every layout
		// built on it assume a 320-pixel-high screen.
		return 320;
	}
	public GameCanvas()
	{
		// Full-screen mode is set before the size is read, so StageData gets the full-screen
		// width. Scenes built afterwards lay themselves out from these values.
		this.setFullScreenMode(true);

		StageData.screenWidth = getWidth();
		StageData.screenHeight = getHeight();
		setScene(new MenuScene());

		// 启动线程
		new Thread(this).start();
	}

	/**
	 * 线程循环体
	 */
	public final void run()
	{
		try
		{
			while (running)
			{
				long startTime;
				StageData.timeStamp = startTime = System.currentTimeMillis();
				if ( scene != null ) scene.update();
				repaint();
				// serviceRepaints blocks until paint has run, so each update is drawn before the
				// next update starts.
				serviceRepaints();

				long waitTime = System.currentTimeMillis() - startTime;
				// Pads each frame to 40 ms. If update and paint took 15 ms it sleeps 25 ms; a
				// frame longer than 40 ms gets no sleep.
				if (waitTime < 40) Thread.sleep(40 - waitTime);
			}

			// MIDlet退出循环, 销毁游戏
			MainMidlet.instance.notifyDestroyed();
		}
		catch (Exception ex)
		{
			System.out.println("Error " + ex);
		}
	}
	
	public final void stop()
	{
		running = false;
	}
	protected final void keyPressed(int code)
	{
		int bitfield = Util.keyToMask(code);

		pendingKeys |= bitfield;
		keysPressed |= bitfield;
		keysHeld |= bitfield;
	}
	
	protected final void keyReleased(int code)
	{
		int bitfield = Util.keyToMask(code);
		keysReleased |= bitfield;
		keysHeld &= (~bitfield);
	}

	public final void paint(Graphics g)
	{
		g.setFont(font);
		g.setColor(0x0);
		g.setClip(0, 0, StageData.screenWidth, StageData.screenHeight);
		g.fillRect(0, 0, StageData.screenWidth, StageData.screenHeight);
		if ( scene != null ) scene.paint(g);
	}


	
	/**
	 * draw banner.
	 */
	public static void drawBanner(Graphics g)
	{
		// A vertically centred 60-pixel strip; with the 320 height it spans y 130 to 190.
		int startY = (StageData.screenHeight - barHeight) / 2;
		g.setClip(0, startY, StageData.screenWidth, barHeight);
		g.setColor(0x0);
		// box
		g.fillRect(0, startY, StageData.screenWidth, barHeight);
		// text
		Util.drawText(g, bannerText, StageData.screenWidth, 0, startY + 10, 0x373C2);
		
		// 提示for softkeys
		g.drawString("返回", StageData.screenWidth - 2, startY + barHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
		// reset clip
		g.setClip(0, 0, StageData.screenWidth, StageData.screenHeight);
	}
	
	// 右软键是否被按下过
	public static boolean isRightSoftPressed()
	{
		// 0x10000 is the bit that keyToMask gives to keycode -7.
		if ( (keysPressed & 0x10000) != 0) return true;
		return false;
	}

	// 设置场景
	public static void setScene(Scene scene_)
	{
		// Clearing key state here keeps a press that ended the previous scene from acting in the
		// new one. Passing null is allowed and only empties the scene.
		keysPressed = 0;
		keysReleased = 0;
		keysHeld = 0;

		scene = scene_;
		if ( scene_ == null ) return;

		// ResultScene, including subclasses such as GameBoard, selects track 0, and GameState
		// selects track 1. The track is played with count -1 when sound is ready; otherwise only
		// the choice is recorded. Any other scene type leaves the track unchanged.
		if ( scene_ instanceof ResultScene)
		{
			if (soundReady)
			{
				if (SoundManager.currentTrack != 0) SoundManager.currentTrack = 0;
				SoundManager.play(SoundManager.currentTrack, -1);
			}
			else
				SoundManager.currentTrack = 0;

			return;
		}

		if (scene_ instanceof GameState)
		{
			if (soundReady)
			{
				if (SoundManager.currentTrack != 1) SoundManager.currentTrack = 1;
				SoundManager.play(SoundManager.currentTrack, -1);
			}
			else
				SoundManager.currentTrack = 1;

			return;
		}
	}
	

// hide notify
	public final void hideNotify()
	{
		// Drops all key state, so nothing pressed before the canvas was hidden is acted on when it
		// returns.
		keysPressed = 0;
		keysReleased = 0;
		keysHeld = 0;
	}

	// add for touch support
	protected final void pointerPressed(int x, int y)
	{
		int j;
		// The bottom 33 pixels act as softkeys: the left third sends keycode -6, the right third
		// sends -7, and the middle third sends nothing.
		if ( y > (StageData.screenHeight - 33) )
		{
			if ( x > 0 && x < StageData.screenWidth / 3 )
			{
				keyPressed(-6);
				return;
			}
			
			if ( x < StageData.screenWidth && x > (StageData.screenWidth / 3) * 2 )
			{
				keyPressed(-7);
				return;
			}
		}
		else
		{
			// Above that strip the screen is a 3x3 grid mapped to keycodes 49 to 57 in keypad
			// order. On a 240x320 screen the row breaks are y 95 and 191, so a tap at (100, 150)
			// falls in the middle column and row and gives 53.
			if ( x < StageData.screenWidth / 3 )
			{
				if ( y < (StageData.screenHeight - 33) / 3 ) j = 49; else if ( y > ( (StageData.screenHeight - 33) * 2) / 3 ) j = 55; else j = 52;
				keyPressed(j);
				return;
			}

			if ( x > StageData.screenWidth / 3 && x < (StageData.screenWidth / 3) * 2 )
			{
				if ( y < (StageData.screenHeight - 33) / 3 ) j = 50; else if ( y > ( (StageData.screenHeight - 33) * 2) / 3 ) j = 56; else j = 53;
				keyPressed(j);
				return;
			}
			
			if ( x > (StageData.screenWidth / 3) * 2 )
			{
				if ( y < (StageData.screenHeight - 33) / 3 ) j = 51; else if ( y > ( (StageData.screenHeight - 33) * 2) / 3 ) j = 57; else j = 54;
				keyPressed(j);
				return;
			}
		}
	}


}
