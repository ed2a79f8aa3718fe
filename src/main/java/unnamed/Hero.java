/*
 * Moves the hero by the held keys each frame, keeping it on screen and above the status bar, and
 * picks the banking frame that paint draws.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import com.miterix.phoenixdances.GameCanvas;

/**
 * 主角的飞机: 24x30, 由按住的方向键移动, 不能进入底部的状态栏. HeroImages.images[0] holds the
 * three frames side by side: banking left, level, banking right.
 */
public final class Hero extends Actor
{
	private int frame = 1;

	public Hero()
	{
		setMaxHealth(100);
		setPower(4);
		speed = 4;
		setPosition((StageData.screenWidth - 24) >> 1, StageData.screenHeight - StageData.bottomHeight - 40);
	}

	public final void update()
	{
		int keys = GameCanvas.keysHeld;
		frame = 1;
		// Each mask pairs a direction key with a number key, as up 0x404 joins 0x400 with '2' at
		// 0x4; with left and right both held, the right branch sets the frame last.
		if ((keys & 0x1010) != 0)
		{
			x = (short)Math.max(x - speed, 0);
			frame = 0;
		}
		if ((keys & 0x2040) != 0)
		{
			x = (short)Math.min(x + speed, StageData.screenWidth - 24);
			frame = 2;
		}
		if ((keys & 0x404) != 0) y = (short)Math.max(y - speed, 0);
		if ((keys & 0x900) != 0) y = (short)Math.min(y + speed, StageData.screenHeight - StageData.bottomHeight - 30);
	}

	public final void paint(Graphics g)
	{
		g.drawRegion(HeroImages.images[0], frame * 24, 0, 24, 30, Sprite.TRANS_NONE, x, y, Graphics.LEFT | Graphics.TOP);
	}

	public final int getWidth()
	{
		return 24;
	}

	public final int getHeight()
	{
		return 30;
	}

	public final int[] getBounds()
	{
		return new int[] { x, y, 24, 30 };
	}
}
