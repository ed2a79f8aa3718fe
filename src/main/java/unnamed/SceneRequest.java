/*
 * update does nothing until paint has drawn the loading text once, so that text is on screen while
 * the next update loads the effect images.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.miterix.phoenixdances.GameCanvas;
import com.miterix.phoenixdances.Scene;

/** 选定武器后的载入: 先显示一帧"载入中...", 再载入并进入关卡列表. */
public final class SceneRequest implements Scene
{
	private byte weapon;
	private boolean shown = false;

	public SceneRequest(byte weapon)
	{
		this.weapon = weapon;
	}

	public final void update()
	{
		if (!shown) return;
		LevelData.selectWeapon(weapon);
		StageData.loadEffectImages();
		GameCanvas.setScene(new LevelSelectScene(true, 0));
	}

	public final void paint(Graphics g)
	{
		g.setColor(0xFFFFFF);
		g.drawString("载入中...", StageData.screenWidth >> 1, StageData.screenHeight >> 1, Graphics.HCENTER | Graphics.BASELINE);
		shown = true;
	}
}
