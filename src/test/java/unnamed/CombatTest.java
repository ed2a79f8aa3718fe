/*
 * Plays frames of a running part to check combat: missile damage and kills, each enemy kind's
 * shots, bullet damage on the health bar, the hero's death leading back to the level list, bombs,
 * and clearing a level with its saved unlock and record. Each test starts a part through
 * StageTest.startStage, and the helper puts enemies straight into the shared actors list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import com.miterix.phoenixdances.GameCanvas;
import com.miterix.phoenixdances.Handset;

public class CombatTest
{
	@BeforeClass
	public static void startHandset() throws Exception
	{
		Handset.start();
	}

	// An enemy out of the line of the hero's and the wingmen's fire
	private static Enemy enemy(GameScene scene, int kind, int health, int x, int y)
	{
		Enemy enemy = new Enemy(scene.hero);
		enemy.setKind(kind);
		enemy.setMaxHealth(health);
		// 30 hit points make a kill worth 30 score.
		enemy.setHitPoints(30);
		enemy.setPosition(x, y);
		GameState.actors.addElement(enemy);
		return enemy;
	}

	private static int flyingExplosions() throws Exception
	{
		int count = 0;
		for (int i = 0; i < GameState.effects.size(); ++i)
		{
			if (((Boolean)Handset.field(GameState.effects.elementAt(i), "flying")).booleanValue()) ++count;
		}
		return count;
	}

	@Test
	public void enemyHitByMissilesDiesInABigExplosionAndCounts() throws Exception
	{
		GameScene scene = StageTest.startStage(0, 11);
		int score = GameScene.runScore;
		Enemy enemy = enemy(scene, 0, 8, 0, 100);

		// a standing missile of power 8 leaves health at exactly 0: still alive
		GameState.missiles.addElement(new Missile(4, 104, 270, (byte)0, 8, 0));
		Handset.frame();
		assertFalse(enemy.isDead());
		assertEquals(1, GameState.effects.size());
		Handset.frame();
		assertEquals(0, GameState.missiles.size());

		GameState.missiles.addElement(new Missile(4, 106, 270, (byte)0, 8, 0));
		Handset.frame();
		assertTrue(enemy.isDead());
		assertFalse(GameState.actors.contains(enemy));
		assertEquals(score + 30, GameScene.runScore);
		assertEquals(new Integer(1), Handset.field(scene, "kills"));
		boolean big = false;
		for (int i = 0; i < GameState.effects.size(); ++i)
		{
			big |= ((Byte)Handset.field(GameState.effects.elementAt(i), "kind")).byteValue() == -1;
		}
		assertTrue(big);
	}

	@Test
	public void eachEnemyKindFiresItsOwnPattern() throws Exception
	{
		GameScene scene = StageTest.startStage(0, 11);
		// Kind 1 fires at 60, 90 and 120 degrees, three bullets; kind 2 fires a ring every 45
		// degrees, eight.
		int[] bullets = { 1, 3, 8, 1 };
		for (int kind = 0; kind < 4; ++kind)
		{
			GameState.actors.removeAllElements();
			GameState.enemyBullets.removeAllElements();
			Enemy enemy = enemy(scene, kind, 100, 0, 0);
			// An enemy shoots when (age + variant * 5) % 50 is 0, which happens once in any 50
			// successive updates.
			for (int i = 0; i < 50 && GameState.enemyBullets.size() == 0; ++i) enemy.update();
			assertEquals("kind " + kind, bullets[kind], GameState.enemyBullets.size());
		}

		// kind 0 aims at the hero, kind 3 falls straight
		GameState.actors.removeAllElements();
		GameState.enemyBullets.removeAllElements();
		Enemy aiming = enemy(scene, 0, 100, 0, 0);
		for (int i = 0; i < 50 && GameState.enemyBullets.size() == 0; ++i) aiming.update();
		Bullet aimed = (Bullet)GameState.enemyBullets.elementAt(0);
		int startX = aimed.posX;
		// The bullet is element 0, and a bullet that removes itself does so at currentIndex.
		GameState.currentIndex = 0;
		aimed.update();
		// The enemy's centre is at x 12 while the hero starts centred, so the aimed shot moves
		// right.
		assertTrue(aimed.posX > startX);
	}

	@Test
	public void enemyBulletHurtsTheHeroAndShortensTheHealthBar() throws Exception
	{
		GameScene scene = StageTest.startStage(0, 11);
		Handset.frame();
		// the bar runs from x 66 over health * 100 / max pixels, the HUD shows past its end
		int hud = Handset.pixel(200, 305);
		// At full health the bar covers x 66 to 165, so x 164 differs from the HUD colour at x
		// 200.
		assertNotEquals(hud, Handset.pixel(164, 305));

		GameState.enemyBullets.addElement(new Bullet(scene.hero.x + 10, scene.hero.y + 10, 0));
		Handset.frame();
		// stages below 3 take half damage
		assertEquals(95, scene.hero.getHealth());
		assertEquals(new Integer(1), Handset.field(scene, "hits"));
		// 95 health ends the bar at x 160, so x 164 now shows the HUD colour.
		assertEquals(hud, Handset.pixel(164, 305));
		Handset.frame();
		assertEquals(0, GameState.enemyBullets.size());
	}

	@Test
	public void destroyedHeroExplodesThenTheBoardReturnsToTheLevelList() throws Exception
	{
		GameScene scene = StageTest.startStage(0, 21);
		scene.hero.setMaxHealth(5);
		GameState.enemyBullets.addElement(new Bullet(scene.hero.x + 10, scene.hero.y + 10, 0));
		Handset.frame();
		// health exactly 0 is still alive
		assertEquals(0, scene.hero.getHealth());
		assertFalse(scene.hero.isDead());
		GameState.enemyBullets.addElement(new Bullet(scene.hero.x + 10, scene.hero.y + 10, 0));
		Handset.frame();
		assertTrue(scene.hero.isDead());

		// After the fatal frame, 39 frames bring endTicks to 39; the 40th reaches END_TICKS and
		// shows the board.
		Handset.frames(39);
		assertTrue(Handset.scene() == scene);
		Handset.frame();
		GameBoard board = (GameBoard)Handset.scene();
		assertEquals("200", Handset.field(board, "hitsText").toString());
		Handset.press(-5);
		Handset.press(-5);
		LevelSelectScene list = (LevelSelectScene)Handset.scene();
		// The board goes back to the list with level 2's index, 1, selected.
		assertEquals(new Integer(1), Handset.field(list, "selected"));
	}

	@Test
	public void bombClearsBulletsDamagesEnemiesAndWidensFireThreeTimesAStage() throws Exception
	{
		GameScene scene = StageTest.startStage(0, 11);
		// The near enemy sits by the centre of the 240x320 screen, where the blasts start; the far
		// one in the corner stays untouched.
		Enemy near = enemy(scene, 0, 90, 108, 140);
		Enemy far = enemy(scene, 0, 90, 0, 0);
		GameState.enemyBullets.addElement(new Bullet(10, 10, 0));

		Handset.press(48);
		assertEquals(0, GameState.enemyBullets.size());
		assertEquals(12, flyingExplosions());
		assertTrue(GameState.maxSpread);
		// the explosions fly out from the centre of the screen
		assertTrue(near.isDead());
		assertEquals(90, far.getHealth());

		// the widest spread: six shots from the hero at tick 4
		GameState.missiles.removeAllElements();
		Handset.frames(3);
		// The bomb's frame and the three after it reach tick 4, when the main spread fires;
		// wingmen wait for tick 8, so all six missiles are the hero's.
		assertEquals(6, GameState.missiles.size());

		Handset.press(48);
		Handset.press(48);
		Handset.press(48);
		assertEquals(new Integer(3), Handset.field(scene, "bombsUsed"));
		// Three bombs per part: the fourth press finds none left and is ignored.
		assertEquals(new Integer(0), Handset.field(scene, "bombs"));
	}

	@Test
	public void clearingALevelStoresTheUnlockAndRecordAcrossARestart() throws Exception
	{
		StageTest.startStage(1, 11);
		GameScene scene = (GameScene)Handset.scene();
		// Killing this enemy gives the level a record of 1; later parts empty the lists, so it
		// counts once.
		enemy(scene, 0, 1, 0, 100);
		GameState.missiles.addElement(new Missile(4, 104, 270, (byte)1, 8, 0));
		for (int part = 0; part < 3; ++part)
		{
			// Tick 999 makes the next frame reach STAGE_TICKS and pass the part; two fire presses
			// leave each board for the next part.
			GameState.tick = 999;
			Handset.frame();
			if (part < 2)
			{
				Handset.press(-5);
				Handset.press(-5);
			}
		}
		assertTrue(Handset.scene() instanceof GameBoard);
		assertEquals(1, StageData.bestLevels[1]);
		assertEquals(1, StageData.stageScores[0]);
		// A best level of 1 opens level 2, so the list selects index 1.
		assertEquals(new Integer(1), Handset.field(new LevelSelectScene(true, 0), "selected"));

		// a lower unlock does not overwrite the stored one
		StageData.saveUnlock(1, (byte)0);
		RecordStore store = RecordStore.openRecordStore("twfx", false);
		assertEquals("1", new String(store.getRecord(2), "UTF-8"));
		store.closeRecordStore();

		// A freshly loaded StageData must read the stored unlock and record back.
		Class restarted = Handset.restarted("unnamed.StageData");
		assertEquals(1, ((byte[])Handset.staticField(restarted, "bestLevels"))[1]);
		assertEquals(1, ((byte[])Handset.staticField(restarted, "stageScores"))[0]);
	}
}
