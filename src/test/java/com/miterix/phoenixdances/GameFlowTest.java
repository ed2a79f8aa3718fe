/*
 * Drives the game through the Handset harness: the first screen, the key and tap masks of
 * GameCanvas, the path from the menu through weapon choice and loading to level 1, and exiting
 * from the menu.
 */
package com.miterix.phoenixdances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameScene;
import unnamed.GameState;
import unnamed.LevelData;
import unnamed.LevelSelectScene;
import unnamed.MenuScene;
import unnamed.SceneRequest;
import unnamed.StageData;
import unnamed.WeaponSelectScreen;

public class GameFlowTest
{
	@BeforeClass
	public static void startHandset() throws Exception
	{
		Handset.start();
	}

	@Test
	public void midletStartsOnTheMenuWithItsLoopRunning()
	{
		assertTrue(Handset.firstScene instanceof MenuScene);
		assertTrue(Handset.loopRan);
		assertSame(MainMidlet.gameCanvas, MainMidlet.display.getCurrent());
	}

	@Test
	public void keyCodesAndTapsGiveTheDocumentedMasks()
	{
		GameCanvas.setScene(null);
		// fire, '5', up, '2', left soft, right soft, '0'
		int[][] keys = { { -5, 0x4000 }, { 53, 0x20 }, { -1, 0x400 }, { 50, 0x4 }, { -6, 0x8000 }, { -7, 0x10000 }, { 48, 0x1 } };
		for (int i = 0; i < keys.length; ++i)
		{
			MainMidlet.gameCanvas.keyPressed(keys[i][0]);
			assertEquals(keys[i][1], GameCanvas.keysHeld);
			MainMidlet.gameCanvas.keyReleased(keys[i][0]);
			assertEquals(0, GameCanvas.keysHeld);
			assertEquals(keys[i][1], GameCanvas.keysPressed);
			GameCanvas.keysPressed = 0;
		}
		// Each press was cleared in the loop, so no right soft press is pending.
		assertFalse(GameCanvas.isRightSoftPressed());

		// bottom strip: soft keys at the sides, nothing in the middle; above it a keypad grid
		int[][] taps = { { 10, 300, 0x8000 }, { 230, 300, 0x10000 }, { 120, 300, 0 }, { 10, 10, 0x2 }, { 120, 150, 0x20 }, { 230, 280, 0x200 }, { 80, 150, 0 } };
		for (int i = 0; i < taps.length; ++i)
		{
			// Each tap must set keysPressed to the expected bit, or to 0 for a spot that maps to
			// nothing.
			Handset.tap(taps[i][0], taps[i][1]);
			assertEquals("tap " + i, taps[i][2], GameCanvas.keysPressed);
			GameCanvas.keysPressed = 0;
		}
		Handset.tap(230, 300);
		assertTrue(GameCanvas.isRightSoftPressed());
	}

	@Test
	public void menuLeadsThroughWeaponChoiceAndLoadingToTheFirstStage() throws Exception
	{
		// With no level cleared only level 1 is open, so the list selects it and fire starts part
		// 11.
		Arrays.fill(StageData.bestLevels, (byte)0);
		GameCanvas.setScene(new MenuScene());
		// answers no if the sound question is still open; the menu itself ignores the key
		Handset.press(-7);
		Handset.press(-5);
		assertTrue(Handset.scene() instanceof WeaponSelectScreen);

		// keys are ignored for the first 20 frames
		Handset.press(-4);
		Handset.frames(20);
		// the preview fires a shot every 100 ms
		Thread.sleep(110);
		Handset.frame();
		Object preview = Handset.field(Handset.scene(), "weapon");
		assertFalse(((Vector)Handset.field(preview, "sparks")).isEmpty());
		// The earlier -4 fell in the ignored frames; this press moves the choice to weapon 1,
		// checked below.
		Handset.press(-4);
		Handset.press(-5);
		assertTrue(Handset.scene() instanceof SceneRequest);
		// One frame paints the loading text, and the next loads and opens the level list.
		Handset.frames(2);
		assertTrue(Handset.scene() instanceof LevelSelectScene);
		assertEquals(1, LevelData.getWeapon());

		Handset.press(-5);
		assertTrue(Handset.scene() instanceof GameScene);
		assertEquals(1, GameState.stage);
		assertEquals(new Byte((byte)11), Handset.field(Handset.scene(), "code"));
	}

	@Test
	public void exitFromTheMenuStopsTheGameLoop() throws Exception
	{
		GameCanvas.setScene(new MenuScene());
		// Answers the sound question if it is still open; otherwise the right soft key does
		// nothing on the menu.
		Handset.press(-7);
		// up from the first item wraps to the last, 退出
		Handset.press(-1);
		Handset.press(-5);
		// Stopping leaves the canvas's running flag false.
		assertEquals(Boolean.FALSE, Handset.field(MainMidlet.gameCanvas, "running"));
	}
}
