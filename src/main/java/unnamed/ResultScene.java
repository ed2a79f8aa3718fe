package unnamed;

import javax.microedition.lcdui.Graphics;

import com.miterix.phoenixdances.Scene;

/** 结算场景的基类; GameCanvas.setScene 为它播放 0 号乐曲. */
public abstract class ResultScene implements Scene
{
	/**
	 * 绘制一行统计文字: 先用 shade 色画向右下偏移 1 像素的阴影, 再用 color 色画文字.
	 */
	public static void drawStatLine(Graphics g, int color, int shade, String text, int x, int y, int anchor)
	{
		g.setColor(shade);
		g.drawString(text, x + 1, y + 1, anchor);
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}
}
