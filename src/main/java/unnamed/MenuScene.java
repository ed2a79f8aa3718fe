/*
 * Shows the main menu after a one-time sound question: the left soft key turns sound on and loops
 * track 0, while the right soft key skips it. A chosen item opens weapon selection, shows the
 * ranking until the right soft key, or stops the game canvas. While the question or the ranking is
 * up, update returns before the menu keys are read.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.miterix.phoenixdances.GameCanvas;
import com.miterix.phoenixdances.MainMidlet;
import com.miterix.phoenixdances.Scene;

/** 主菜单; 游戏启动后先询问是否开启声音. */
public final class MenuScene implements Scene
{
	private static final String[] ITEMS = { "开始游戏", "排行榜", "退出" };
	/** 声音只在启动后询问一次 */
	private static boolean soundAsked = false;
	private int selected = 0;
	/** 显示中的排行榜, 按右软键关闭 */
	private RankEntry[] ranking = null;

	public final void update()
	{
		boolean back = GameCanvas.isRightSoftPressed();
		int keys = GameCanvas.keysPressed;
		GameCanvas.keysPressed = 0;
		if (!soundAsked)
		{
			// 左软键开启声音, 右软键不开启
			if ((keys & 0x8000) != 0)
			{
				GameCanvas.soundReady = true;
				SoundManager.currentTrack = 0;
				SoundManager.play(0, -1);
				soundAsked = true;
			}
			else if (back) soundAsked = true;
			return;
		}
		if (ranking != null)
		{
			if (back) ranking = null;
			return;
		}

		// Adding length - 1 keeps the value non-negative, so up from the first item wraps to the
		// last. The left soft key 0x8000 chooses as well.
		if ((keys & 0x404) != 0) selected = (selected + ITEMS.length - 1) % ITEMS.length;
		else if ((keys & 0x900) != 0) selected = (selected + 1) % ITEMS.length;
		else if ((keys & (0x4020 | 0x8000)) != 0) choose();
	}

	private void choose()
	{
		// The images for weapon selection load only while still null, so starting again from the
		// menu reuses them.
		if (ITEMS[selected].equals("开始游戏"))
		{
			// 三架飞机, 每张三帧 24x30
			if (StageData.planeImage0 == null) StageData.planeImage0 = Util.loadImage("/hero0.png");
			if (StageData.planeImage1 == null) StageData.planeImage1 = Util.loadImage("/hero1.png");
			if (StageData.planeImage2 == null) StageData.planeImage2 = Util.loadImage("/hero2.png");
			if (StageData.wingImage == null) StageData.wingImage = Util.loadImage("/wing.png");
			// 尾焰, 两帧 5x11
			if (StageData.flameImage == null) StageData.flameImage = Util.loadImage("/flame.png");
			GameCanvas.setScene(new WeaponSelectScreen());
		}
		else if (ITEMS[selected].equals("排行榜")) ranking = RankEntry.load();
		else MainMidlet.gameCanvas.stop();
	}

	public final void paint(Graphics g)
	{
		int centerX = StageData.screenWidth >> 1;
		// The question screen replaces the menu until it is answered.
		if (!soundAsked)
		{
			g.setColor(0xFFFFFF);
			g.drawString("是否开启声音", centerX, StageData.screenHeight >> 1, Graphics.HCENTER | Graphics.BASELINE);
			StageData.drawLeftPanel(g);
			StageData.drawRightPanel(g);
			return;
		}

		if (ranking != null)
		{
			Util.drawText(g, "排行榜", StageData.screenWidth, 0, 60, 0xFFFF00);
			for (int i = 0; i < ranking.length; ++i)
			{
				Util.drawText(g, (i + 1) + ". " + ranking[i].name + "  " + ranking[i].score, StageData.screenWidth, 0, 100 + i * (GameCanvas.fontHeight + 8), 0x373C2);
			}
			StageData.drawRightPanel(g);
			return;
		}

		for (int i = 0; i < ITEMS.length; ++i)
		{
			g.setColor(i == selected ? 0xFFFF00 : 0x373C2);
			g.drawString(ITEMS[i], centerX, 140 + i * (GameCanvas.fontHeight + 8), Graphics.HCENTER | Graphics.TOP);
		}
		StageData.drawLeftPanel(g);
	}
}
