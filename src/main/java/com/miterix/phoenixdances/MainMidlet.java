/*
 * Creates the one game canvas at startup, keeps static handles to itself, the canvas and the
 * display, and shows the canvas on start. Pausing clears the canvas's key state.
 */
package com.miterix.phoenixdances;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.SoundManager;

/** 主程序midlet*/
public class MainMidlet extends MIDlet 
{
	public static MainMidlet instance = null;
	/** 画布*/
	public static GameCanvas gameCanvas = null;
	/** 显示*/
	public static Display display = null;
	
	/** 初始化游戏画布对象*/
	public MainMidlet()
	{
		// Set first, because the canvas thread calls instance.notifyDestroyed when its loop ends.
		instance = this;
		gameCanvas = new GameCanvas();
		display = Display.getDisplay(MainMidlet.instance);     
	}

	/**
	 * 显示游戏场画布
	 */
	public static void showGameCanvas()
	{
		if (GameCanvas.soundReady) SoundManager.resume();
		display.setCurrent(gameCanvas);
	}

	/**
	 * 开始应用，焦点应该切换到游戏画布
	 */
	public void startApp()
	{
		Display.getDisplay(this).setCurrent(gameCanvas);
	}

	public void pauseApp()
	{
		// 暂停游戏, 调用游戏场的 hideNotify
		gameCanvas.hideNotify();
	}

	public void destroyApp(boolean unconditional)
	{
	}

}
