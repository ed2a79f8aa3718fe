/*
 * Tests the five-entry score ranking kept in the phoenixDancesOrder record store: how the menu
 * shows it, how an ended run enters it, and how ties are ordered. Before each test the store is
 * deleted and StageData is loaded again, which seeds five entries with a score of 0.
 * RankEntry.load reads the store back sorted from the highest score down.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Array;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.miterix.phoenixdances.GameCanvas;
import com.miterix.phoenixdances.Handset;

public class RankingTest
{
	@BeforeClass
	public static void startHandset() throws Exception
	{
		Handset.start();
	}

	// As on a new handset: the next start of StageData seeds the store again.
	@Before
	public void freshRanking() throws Exception
	{
		RecordStore.deleteRecordStore("phoenixDancesOrder");
		Handset.restarted("unnamed.StageData");
	}

	private static String list(RankEntry[] entries)
	{
		StringBuffer text = new StringBuffer();
		// Writes each entry as name;score followed by a space, and trim drops the last space.
		for (int i = 0; i < entries.length; ++i) text.append(entries[i].name).append(';').append(entries[i].score).append(' ');
		return text.toString().trim();
	}

	// A run that ends with the hero destroyed
	private static void endRun(int score) throws Exception
	{
		// Level 1, part 1 with weapon 0; the score is set directly, the damage destroys the hero,
		// and 41 frames let the end of the run record the score.
		GameScene scene = StageTest.startStage(0, 11);
		GameScene.runScore = score;
		scene.hero.takeDamage(1000);
		Handset.frames(41);
	}

	@Test
	public void menuListsTheSeededRankingInOrderUntilTheRightSoftKey() throws Exception
	{
		MenuScene menu = new MenuScene();
		GameCanvas.setScene(menu);
		// Right soft key, down and select open the ranking view, which holds the loaded entries in
		// its ranking field.
		Handset.press(-7);
		Handset.press(-2);
		Handset.press(-5);
		assertEquals("英雄0;0 英雄1;0 英雄2;0 英雄3;0 英雄4;0", list((RankEntry[])Handset.field(menu, "ranking")));
		Handset.press(-7);
		assertNull(Handset.field(menu, "ranking"));
	}

	@Test
	public void runScoreAboveTheLowestReplacesItAndSurvivesARestart() throws Exception
	{
		int[] scores = { 300, 200, 100, 50, 400 };
		for (int i = 0; i < scores.length; ++i) endRun(scores[i]);
		// Five runs replace the five seeded scores of 0, and load sorts them highest first.
		assertEquals("英雄;400 英雄;300 英雄;200 英雄;100 英雄;50", list(RankEntry.load()));

		// equal to or below the lowest: no entry
		endRun(50);
		endRun(10);
		endRun(60);
		// A score of 50 only ties the lowest and 10 is below it, so neither enters, while 60 beats
		// 50 and replaces it.
		assertEquals("英雄;400 英雄;300 英雄;200 英雄;100 英雄;60", list(RankEntry.load()));

		// A fresh RankEntry class still reads 60 in last place, so the ranking lives in the store.
		Object restarted = Handset.restarted("unnamed.RankEntry").getMethod("load", new Class[0]).invoke(null, new Object[0]);
		assertEquals(new Integer(60), Handset.field(Array.get(restarted, 4), "score"));
	}

	@Test
	public void equalScoresKeepTheirStoredOrder() throws Exception
	{
		String[] records = { "a;5", "b;7", "c;5", "d;7", "e;5" };
		RecordStore store = RecordStore.openRecordStore("phoenixDancesOrder", false);
		// Overwrites the seeded records 1 to 5; the length passed is the character count, which
		// equals the UTF-8 byte count only because these texts are ASCII.
		for (int i = 0; i < records.length; ++i) store.setRecord(i + 1, records[i].getBytes("UTF-8"), 0, records[i].length());
		store.closeRecordStore();
		// Sorted by score, with equal scores left in record order: b before d, and a, c, e as
		// stored.
		assertEquals("b;7 d;7 a;5 c;5 e;5", list(RankEntry.load()));
	}
}
