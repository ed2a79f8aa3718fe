/*
 * Lets the player pick a level and starts a run at its first part once the level is open and, from
 * level 2, paid. A banner explains a refusal and blocks the list until the right soft key.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.miterix.phoenixdances.GameCanvas;
import com.miterix.phoenixdances.Scene;

/**
 * 关卡列表: 第1关到第5关及各关的记录. 第1关总是开放; 第n关在 StageData.bestLevels 的最高值达到
 * n-1 后开放, 第2关起还需付费.
 */
public final class LevelSelectScene implements Scene
{
	private int selected;
	private boolean bannerShown = false;

	/** highest: 选中已开放的最高关, 否则选中第 index+1 关 */
	public LevelSelectScene(boolean highest, int index)
	{
		selected = highest ? reachedLevels() - 1 : index;
	}

	// 已开放的关数
	private static int reachedLevels()
	{
		int best = 0;
		for (int i = 0; i < StageData.bestLevels.length; ++i)
		{
			if (StageData.bestLevels[i] > best) best = StageData.bestLevels[i];
		}
		// The best value over all weapons plus one, capped at 5: all zeros open level 1, a best of
		// 1 opens level 2.
		return best + 1 > 5 ? 5 : best + 1;
	}

	public final void update()
	{
		boolean back = GameCanvas.isRightSoftPressed();
		int keys = GameCanvas.keysPressed;
		GameCanvas.keysPressed = 0;
		if (bannerShown)
		{
			// 提示显示到按右软键
			if (back) bannerShown = false;
			return;
		}

		// Up and down wrap over the five rows; (selected + 4) % 5 steps up, so up from level 1
		// selects level 5.
		if (back) GameCanvas.setScene(new MenuScene());
		else if ((keys & 0x404) != 0) selected = (selected + 4) % 5;
		else if ((keys & 0x900) != 0) selected = (selected + 1) % 5;
		else if ((keys & 0x4020) != 0) start(selected + 1);
	}

	// 开始新游戏, 从第 level 关的第一部分开始
	private void start(int level)
	{
		if (level > reachedLevels())
		{
			showBanner("通过第" + (level - 1) + "关后开放");
			return;
		}
		// 第2关起为付费关卡: 未付费时显示付费画面, 付费画面结束后才继续
		if (level > 1 && !SmsPaymentCanvas.reachedLimit("001"))
		{
			SmsPaymentCanvas.start2("开启第2至5关", 4, "001", 2, false);
			// Checked again after the payment screen: if it is still unpaid, the banner shows
			// instead of a run starting.
			if (!SmsPaymentCanvas.reachedLimit("001"))
			{
				showBanner("未激活");
				return;
			}
		}
		GameScene.runScore = 0;
		// Code level * 10 + 1 is the level's first part; LevelData gets the 0-based list index.
		GameCanvas.setScene(new GameScene((byte)(level * 10 + 1), level, new LevelData(level - 1)));
	}

	private void showBanner(String text)
	{
		GameCanvas.bannerText = text;
		bannerShown = true;
	}

	public final void paint(Graphics g)
	{
		int reached = reachedLevels();
		for (int i = 0; i < 5; ++i)
		{
			int y = 60 + i * (GameCanvas.fontHeight + 16);
			g.setColor(i == selected ? 0xFFFF00 : (i < reached ? 0x373C2 : 0x808080));
			g.drawString("第" + (i + 1) + "关", 60, y, Graphics.LEFT | Graphics.TOP);
			g.drawString("记录 " + StageData.stageScores[i], 180, y, Graphics.RIGHT | Graphics.TOP);
		}
		StageData.drawRightPanel(g);
		if (bannerShown) GameCanvas.drawBanner(g);
	}
}
