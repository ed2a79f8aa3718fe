/*
 * Runs the stage scene frame by frame on the handset, covering the weapon's firing pattern, hero
 * movement with held keys, the path from a finished part through the board, the board's total and
 * grade, and the music switch. startStage, which RankingTest also uses, selects the weapon and
 * then builds a GameScene from a scene code whose tens digit is the level. Handset.frame and
 * frames step the game, so each assertion depends on an exact frame count.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

import com.miterix.phoenixdances.GameCanvas;
import com.miterix.phoenixdances.Handset;

public class StageTest
{
	@BeforeClass
	public static void startHandset() throws Exception
	{
		Handset.start();
	}

	static GameScene startStage(int weapon, int code)
	{
		LevelData.selectWeapon(weapon);
		// Code 21 gives level 2 and LevelData index 1; code 11 gives level 1 and index 0.
		GameScene scene = new GameScene((byte)code, code / 10, new LevelData(code / 10 - 1));
		GameCanvas.setScene(scene);
		return scene;
	}

	@Test
	public void stageFiresTheWeaponPatternWithItsWingmen() throws Exception
	{
		// weapon 2 on level 2: spread 1, three shots every 4 frames; wingmen four every 8
		startStage(2, 21);
		Handset.frames(3);
		assertEquals(0, GameState.missiles.size());
		Handset.frame();
		assertEquals(3, GameState.missiles.size());
		// By frame 8 the weapon has fired twice and the wingmen once: 3 + 3 + 4 = 10.
		Handset.frames(4);
		assertEquals(3 + 3 + 4, GameState.missiles.size());
	}

	@Test
	public void heroFollowsHeldKeysAndStaysAboveTheHud() throws Exception
	{
		GameScene scene = startStage(0, 11);
		int x = scene.hero.x;
		Handset.hold(-3);
		Handset.frames(2);
		Handset.release(-3);
		Handset.frame();
		// Two held frames and one frame after release leave the hero 8 pixels left of where it
		// began.
		assertEquals(x - 8, scene.hero.x);

		Handset.hold(-2);
		Handset.frames(30);
		Handset.release(-2);
		// After 30 held frames the hero sits at 320 minus the bottom HUD height minus 30 and goes
		// no lower.
		assertEquals(320 - StageData.bottomHeight - 30, scene.hero.y);
	}

	@Test
	public void survivedPartLeadsThroughTheBoardToTheNextPart() throws Exception
	{
		startStage(0, 11);
		// With tick at 999 the next frame ends the part and shows the board.
		GameState.tick = 999;
		Handset.frame();
		GameBoard board = (GameBoard)Handset.scene();

		Handset.press(-5);
		Handset.frames(3);
		// Select alone keeps the board current for three frames; key 53 then starts code 12, part
		// 2 of level 1, and sets stage to 1.
		assertSame(board, Handset.scene());
		Handset.press(53);
		assertEquals(new Byte((byte)12), Handset.field(Handset.scene(), "code"));
		assertEquals(1, GameState.stage);
	}

	@Test
	public void boardSkipShowsTheTotalAndItsStrictGrade() throws Exception
	{
		GameBoard board = new GameBoard((byte)12, 1, new LevelData(0), false);
		// 250 + 300 + 200 + 400
		board.setStats(25, 3, 2, 40);
		GameCanvas.setScene(board);
		Handset.frame();
		// The stats start hidden, and select shows them at once.
		assertFalse(((Boolean)Handset.field(board, "statsShown")).booleanValue());
		Handset.press(-5);
		assertTrue(((Boolean)Handset.field(board, "statsShown")).booleanValue());
		assertEquals("1150", Handset.field(board, "totalText").toString());
		// A total of 1150 grades C.
		assertEquals("C", Handset.field(board, "gradeText").toString());

		// time counts ten times; the thresholds are strict and time is floored at 0
		int[] times = { 380, 381, 80, 81, -5 };
		// Times 380 and 381 count as 3800 and 3810, giving S and SS; 80 and 81 give D and C; -5
		// counts as 0, a D.
		String[] expected = { "S", "SS", "D", "C", "D" };
		for (int i = 0; i < times.length; ++i)
		{
			board.setStats(times[i], 0, 0, 0);
			assertEquals(expected[i], Handset.field(board, "gradeText").toString());
		}
	}

	@Test
	public void musicSwitchesTracksOnlyWithSoundOn() throws Exception
	{
		Player player = Manager.createPlayer(getClass().getResourceAsStream("/0.mid"), "audio/midi");
		player.realize();
		GameCanvas.player = player;

		// With sound off, setScene still records the track but leaves the player realized.
		GameCanvas.soundReady = false;
		GameCanvas.setScene(new GameBoard());
		assertEquals(0, SoundManager.currentTrack);
		GameCanvas.setScene(startStage(0, 11));
		assertEquals(1, SoundManager.currentTrack);
		assertEquals(Player.REALIZED, player.getState());

		GameCanvas.soundReady = true;
		GameCanvas.setScene(new GameBoard());
		assertEquals(0, SoundManager.currentTrack);
		// With sound on, switching tracks closes the player.
		assertEquals(Player.CLOSED, player.getState());
		// soundReady is static, so it is turned off again to keep it from carrying into later
		// tests.
		GameCanvas.soundReady = false;
	}
}
