/*
 * Reads and writes the five-entry ranking. load returns the entries sorted by descending score;
 * enter loads them, replaces the lowest with a new entry when the score beats it and writes all
 * five back in order.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * 排行榜的一项. The five entries live in the records 1 to 5 of "phoenixDancesOrder" as
 * "name;score" in UTF-8, seeded by StageData; higher scores sort first.
 */
public final class RankEntry implements Sortable
{
	public String name;
	public int score;

	public RankEntry(String name, int score)
	{
		this.name = name;
		this.score = score;
	}

	public int compareTo(Object other)
	{
		// Other's score minus this one's: 300 against 200 gives -100, so higher scores sort first.
		return ((RankEntry)other).score - score;
	}

	// 读出五项, 按得分从高到低排序
	public static RankEntry[] load()
	{
		RankEntry[] entries = new RankEntry[5];
		try
		{
			RecordStore store = RecordStore.openRecordStore("phoenixDancesOrder", true);
			for (int i = 0; i < entries.length; ++i)
			{
				String record = new String(store.getRecord(i + 1), "UTF-8");
				int split = record.indexOf(';');
				entries[i] = new RankEntry(record.substring(0, split), Integer.parseInt(record.substring(split + 1)));
			}
			store.closeRecordStore();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		ArraySorter.sort(entries);
		return entries;
	}

	// 一次游戏结束: 得分高于最低的一项时取代它, 五项按顺序写回
	public static void enter(int score)
	{
		RankEntry[] entries = load();
		// After load the last entry is the lowest; a score that only ties it does not enter.
		if (score <= entries[entries.length - 1].score) return;
		entries[entries.length - 1] = new RankEntry("英雄", score);
		ArraySorter.sort(entries);
		try
		{
			RecordStore store = RecordStore.openRecordStore("phoenixDancesOrder", true);
			for (int i = 0; i < entries.length; ++i)
			{
				byte[] record = (entries[i].name + ";" + entries[i].score).getBytes("UTF-8");
				// setRecord overwrites records 1 to 5 in place.
				store.setRecord(i + 1, record, 0, record.length);
			}
			store.closeRecordStore();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
