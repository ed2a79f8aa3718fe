package com.miterix.phoenixdances;

import javax.microedition.lcdui.Graphics;

/** 场景: 游戏线程每帧先调用 update, 再调用 paint. */
public interface Scene
{
	public void update();

	public void paint(Graphics g);
}
