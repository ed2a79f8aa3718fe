package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.miterix.phoenixdances.Scene;

/**
 * 游戏场景的基类; GameCanvas.setScene 为它播放 1 号乐曲. The lists are shared by all objects
 * of the stage, which remove themselves at currentIndex while their list is walked.
 */
public abstract class GameState implements Scene
{
	/** 敌机 */
	public static Vector actors = new Vector();
	/** 主角与僚机的子弹 */
	public static Vector missiles = new Vector();
	/** 敌机的子弹 */
	public static Vector enemyBullets = new Vector();
	/** 爆炸等效果 */
	public static Vector effects = new Vector();
	/** Index of the element being updated or painted. */
	public static int currentIndex = 0;
	/** 当前关, 1 到 5 */
	public static int stage = 1;
	public static int tick = 0;
	/** 必杀期间所有武器以最大散射发射 */
	public static boolean maxSpread = false;

	// Walks from the last element to the first, so an element that removes itself at
	// currentIndex does not make the walk skip another.
	protected static void updateAll(Vector list)
	{
		for (currentIndex = list.size() - 1; currentIndex >= 0; --currentIndex)
		{
			((Scene)list.elementAt(currentIndex)).update();
		}
	}

	protected static void paintAll(Vector list, Graphics g)
	{
		for (currentIndex = list.size() - 1; currentIndex >= 0; --currentIndex)
		{
			((Scene)list.elementAt(currentIndex)).paint(g);
		}
	}
}
