package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.miterix.phoenixdances.GameCanvas;

/**
 * 一关中的一部分. The code's tens digit is the level and its units digit the part. Surviving
 * STAGE_TICKS frames leads through the result board to the next code.
 */
public final class GameScene extends GameState
{
	/** 所有部分的编号, 按游戏顺序. */
	private static final byte[] CODES = { 11, 12, 13, 21, 22, 23, 31, 32, 33, 41, 42, 51 };
	/** 坚持这么多帧即通过本部分 (25 帧每秒, 40 秒). */
	private static final int STAGE_TICKS = 1000;
	/** 本次游戏的得分, 关卡列表开始新游戏时清零. */
	public static int runScore = 0;

	private byte code;
	private int level;
	private LevelData data;
	private int weapon;
	Hero hero;

	public GameScene(byte code, int level, LevelData data)
	{
		this.code = code;
		this.level = level;
		this.data = data;
		this.weapon = LevelData.getWeapon();

		StageData.loadStageImages(code);
		StageData.loadEffectImages();
		HeroImages.images = new Image[] { Util.loadImage("/hero" + weapon + ".png") };
		EnemyImages.images = new Image[] { Util.loadImage("/enemy.png") };

		actors.removeAllElements();
		missiles.removeAllElements();
		enemyBullets.removeAllElements();
		effects.removeAllElements();
		stage = level;
		tick = 0;
		maxSpread = false;
		hero = new Hero();
	}

	public final void update()
	{
		++tick;
		hero.update();
		fire();
		updateAll(missiles);
		updateAll(effects);

		if (tick >= STAGE_TICKS) survive();
	}

	// 主角按武器的方式射击, 散射随关卡增加; 两侧僚机射击
	private void fire()
	{
		int x = hero.x + 12;
		if (tick % 4 == 0)
		{
			byte spread = (byte)(level - 1);
			if (weapon == 0) StageData.addBulletSpreadA(x, hero.y, (byte)weapon, hero.getPower(), spread);
			else if (weapon == 1) StageData.addBulletSpreadB(x, hero.y, (byte)weapon, hero.getPower(), spread);
			else StageData.addBulletSpreadC(x, hero.y, (byte)weapon, hero.getPower(), spread);
		}
		if (tick % 8 == 0) StageData.addEnemyRow(x, hero.y, (byte)weapon, hero.getPower() / 2, 12);
	}

	// 本部分通过: 进入下一部分, 或在一关结束时进入下一关
	private void survive()
	{
		int i = 0;
		while (CODES[i] != code) ++i;
		if (i + 1 < CODES.length && CODES[i + 1] / 10 == level)
		{
			showBoard(CODES[i + 1], level, data, false);
			return;
		}

		if (level == 5) showBoard(code, level, data, true);
		// The next level is a paid one: unpaid, the board returns to the level list, where it
		// is paid for.
		else showBoard(CODES[i + 1], level + 1, new LevelData(level), !SmsPaymentCanvas.reachedLimit("001"));
	}

	// 结算画面; back 为 true 时从结算画面回到关卡列表
	private void showBoard(byte nextCode, int nextLevel, LevelData nextData, boolean back)
	{
		GameBoard board = new GameBoard(nextCode, nextLevel, nextData, back);
		board.setStats(hero.getHealth(), 0, 0, 0);
		GameCanvas.setScene(board);
	}

	public final void paint(Graphics g)
	{
		StageData.drawStage(g, code);
		paintAll(missiles, g);
		if (!hero.isDead())
		{
			hero.paint(g);
			// 僚机在两侧, 与 StageData.addEnemyRow 的弹道对齐
			g.drawImage(StageData.ljImage, hero.x + 12 - 42, hero.y + 12, Graphics.HCENTER | Graphics.TOP);
			g.drawImage(StageData.ljImage, hero.x + 12 + 42, hero.y + 12, Graphics.HCENTER | Graphics.TOP);
		}
		paintAll(effects, g);
		g.drawImage(StageData.bottomImage, 0, StageData.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
		g.setColor(0xFFFFFF);
		g.drawString("得分 " + runScore, 2, 2, Graphics.LEFT | Graphics.TOP);
	}
}
