/*
 * Runs one part of a level frame by frame. Each update reads and clears the pressed keys, moves
 * the hero, fires and spawns, walks the shared GameState lists and then resolves collisions. The
 * constructor loads the part's images and empties those static lists, which outlive every scene.
 * The part ends when the hero dies, after which only effects run for END_TICKS frames, or when
 * tick reaches STAGE_TICKS; either way showBoard hands the stats to a GameBoard.
 */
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
	/** 主角爆炸后这么多帧回到关卡列表. */
	private static final int END_TICKS = 40;
	/** 本次游戏的得分, 关卡列表开始新游戏时清零. */
	public static int runScore = 0;
	/** 本关各部分击破的敌机数, 本关的记录. */
	private static int levelKills = 0;

	private byte code;
	private int level;
	private LevelData data;
	private int weapon;
	Hero hero;
	private int bombs = 3;
	private int bombsUsed = 0;
	private int hits = 0;
	private int kills = 0;
	/** 必杀剩余的帧数 */
	private int bombTicks = 0;
	private Explosion[] blasts = null;
	private int endTicks = 0;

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
		// Only a level's first part, such as 21, resets the level record, so kills in 21, 22 and
		// 23 add up.
		if (code % 10 == 1) levelKills = 0;
	}

	public final void update()
	{
		++tick;
		// Pressed keys are taken once and cleared, so one press fires at most one bomb.
		int keys = GameCanvas.keysPressed;
		GameCanvas.keysPressed = 0;
		if (hero.isDead())
		{
			updateAll(effects);
			if (++endTicks >= END_TICKS) showBoard(code, level, data, true);
			return;
		}

		hero.update();
		// '0' 必杀
		if ((keys & 0x1) != 0 && bombs > 0) bomb();
		// 75 frames after a bomb, three seconds at 25 frames a second, the widest spread ends.
		if (bombTicks > 0 && --bombTicks == 0) maxSpread = false;
		fire();
		// Spawns fall on ticks 30, 60 … 870, so there are none in the last 100 frames and 29
		// enemies in a part.
		if (tick % 30 == 0 && tick < STAGE_TICKS - 100) spawn();
		updateAll(actors);
		updateAll(missiles);
		updateAll(enemyBullets);
		updateAll(effects);
		collide();

		// Checked after collide, so the frame that kills the hero starts its explosion, centred on
		// the 24x30 sprite; from the next frame update takes the dead branch above.
		if (hero.isDead()) effects.addElement(new Explosion(hero.x + 12, hero.y + 15, END_TICKS));
		else if (tick >= STAGE_TICKS) survive();
	}

	// 敌机从屏幕上方随机位置进入
	private void spawn()
	{
		Enemy enemy = new Enemy(hero);
		enemy.setKind(Util.randomIndex(4));
		enemy.setPosition(Util.randomIndex(StageData.screenWidth - 24), -24);
		// Tougher kinds and later levels need more damage: kind 2 on level 3 gets 10 + 20 + 15 =
		// 45 health and is worth 30 points.
		enemy.setMaxHealth(10 + 10 * enemy.getKind() + 5 * level);
		enemy.setHitPoints(10 * (enemy.getKind() + 1));
		actors.addElement(enemy);
	}

	// 必杀: 十二个爆炸从屏幕中心飞出, 清除敌机子弹, 一段时间内武器以最大散射发射
	private void bomb()
	{
		--bombs;
		++bombsUsed;
		blasts = new Explosion[12];
		for (int i = 0; i < blasts.length; ++i)
		{
			blasts[i] = new Explosion(i * 30, 0, true);
			effects.addElement(blasts[i]);
		}
		enemyBullets.removeAllElements();
		maxSpread = true;
		bombTicks = 75;
	}

	// 子弹与飞机的碰撞
	private void collide()
	{
		// Walks backwards like updateAll; the inner walk stops once the missile's active flag is
		// cleared.
		for (int i = missiles.size() - 1; i >= 0; --i)
		{
			Missile missile = (Missile)missiles.elementAt(i);
			for (int j = actors.size() - 1; j >= 0 && missile.active; --j)
			{
				Actor actor = (Actor)actors.elementAt(j);
				int[] bounds = actor.getBounds();
				if (missile.overlaps(bounds[0], bounds[1], bounds[2], bounds[3]))
				{
					missile.explode((byte)weapon, missile.posX, missile.posY);
					hit(actor, missile.damage);
				}
			}
		}

		// 必杀的爆炸飞过的敌机受重创
		for (int i = 0; bombTicks > 0 && i < blasts.length; ++i)
		{
			// Blasts that have already left effects deal no damage. The loop tests bombTicks
			// before reading blasts, so blasts, which is null until the first bomb, is read only
			// while a bomb runs.
			if (!effects.contains(blasts[i])) continue;
			for (int j = actors.size() - 1; j >= 0; --j)
			{
				Actor actor = (Actor)actors.elementAt(j);
				int[] bounds = actor.getBounds();
				// Each overlapping blast deals 50 in every frame, so an enemy under several blasts
				// takes several hits.
				if (blasts[i].overlaps(bounds[0], bounds[1], bounds[2], bounds[3])) hit(actor, 50);
			}
		}

		int[] heroBounds = hero.getBounds();
		for (int i = enemyBullets.size() - 1; i >= 0; --i)
		{
			Bullet bullet = (Bullet)enemyBullets.elementAt(i);
			if (bullet.active && bullet.overlaps(heroBounds[0], heroBounds[1], heroBounds[2], heroBounds[3]))
			{
				hero.takeDamage(bullet.damage);
				bullet.active = false;
				++hits;
			}
		}
	}

	// 击毁的敌机爆炸, 得分并计入击破数
	private void hit(Actor actor, int damage)
	{
		actor.takeDamage(damage);
		if (!actor.isDead()) return;
		int[] bounds = actor.getBounds();
		effects.addElement(new Explosion(bounds[0] + bounds[2] / 2, bounds[1] + bounds[3] / 2));
		// The score is the enemy's hit points, 10 * (kind + 1) for spawned enemies: 10 to 40.
		runScore += actor.getHitPoints();
		++kills;
		++levelKills;
	}

	// 主角按武器的方式射击, 散射随关卡增加; 两侧僚机射击
	private void fire()
	{
		int x = hero.x + 12;
		if (tick % 4 == 0)
		{
			// Level 1 fires with spread 0, level 5 with spread 4.
			byte spread = (byte)(level - 1);
			if (weapon == 0) StageData.addBulletSpreadA(x, hero.y, (byte)weapon, hero.getPower(), spread);
			else if (weapon == 1) StageData.addBulletSpreadB(x, hero.y, (byte)weapon, hero.getPower(), spread);
			else StageData.addBulletSpreadC(x, hero.y, (byte)weapon, hero.getPower(), spread);
		}
		// Wingman shots come every 8 frames at half the hero's power, 2 at the starting power of
		// 4.
		if (tick % 8 == 0) StageData.addWingmanShots(x, hero.y, (byte)weapon, hero.getPower() / 2, 12);
	}

	// 本部分通过: 进入下一部分, 或在一关结束时进入下一关
	private void survive()
	{
		int i = 0;
		while (CODES[i] != code) ++i;
		// The next code belongs to this level when its tens digit matches: 13 follows 12, but 21
		// follows 13 and leads to the block below.
		if (i + 1 < CODES.length && CODES[i + 1] / 10 == level)
		{
			showBoard(CODES[i + 1], level, data, false);
			return;
		}

		// 一关的最后一部分: 记录这架飞机通过的关, 以及本关的击破数
		StageData.saveUnlock(weapon, (byte)level);
		StageData.saveScore(level, levelKills);
		StageData.stageScores[level - 1] = (byte)levelKills;
		if (level == 5) showBoard(code, level, data, true);
		// The next level is a paid one: unpaid, the board returns to the level list, where it
		// is paid for.
		else showBoard(CODES[i + 1], level + 1, new LevelData(level), !SmsPaymentCanvas.reachedLimit("001"));
	}

	// 结算画面; back 为 true 时从结算画面回到关卡列表
	private void showBoard(byte nextCode, int nextLevel, LevelData nextData, boolean back)
	{
		// 回到关卡列表即本次游戏结束, 得分进入排行榜
		if (back) RankEntry.enter(runScore);
		GameBoard board = new GameBoard(nextCode, nextLevel, nextData, back);
		board.setStats(hero.getHealth(), bombsUsed, hits, kills);
		GameCanvas.setScene(board);
	}

	public final void paint(Graphics g)
	{
		// Painted back to front: stage, enemies, both kinds of shots, hero and wingmen, effects,
		// then the status bar and HUD.
		StageData.drawStage(g, code);
		paintAll(actors, g);
		paintAll(enemyBullets, g);
		paintAll(missiles, g);
		if (!hero.isDead())
		{
			hero.paint(g);
			// 僚机在两侧, 与 StageData.addWingmanShots 的弹道对齐
			g.drawImage(StageData.ljImage, hero.x + 12 - 42, hero.y + 12, Graphics.HCENTER | Graphics.TOP);
			g.drawImage(StageData.ljImage, hero.x + 12 + 42, hero.y + 12, Graphics.HCENTER | Graphics.TOP);
		}
		paintAll(effects, g);
		g.drawImage(StageData.bottomImage, 0, StageData.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
		// The bar is health * 100 / maxHealth pixels wide: 95 of 100 health draws 95 pixels from x
		// 66.
		Util.drawColorGradient(g, 0xFF0000, 0x00FF00, 66, 303, hero.getHealth() * 100 / hero.getMaxHealth(), 8);
		g.setColor(0xFFFFFF);
		g.drawString("得分 " + runScore + "  必杀 " + bombs, 2, 2, Graphics.LEFT | Graphics.TOP);
	}
}
