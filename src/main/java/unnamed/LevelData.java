package unnamed;

/** 关卡数据: 关卡在关卡列表中的位置, 以及本次游戏选用的武器. */
public final class LevelData
{
	/** 武器2预览中 /wing.png 的三帧机翼, 每帧 {x, 宽}, 高 38. */
	public static int[][] regions = { { 0, 28 }, { 28, 28 }, { 56, 28 } };

	// One run at a time, so the chosen weapon is held statically.
	private static int weapon = 0;

	private int index = 0;

	public LevelData()
	{
	}

	/** index: 0 to 4, the level's place in the level list. */
	public LevelData(int index)
	{
		this.index = index;
	}

	public final int getIndex()
	{
		return index;
	}

	public static void selectWeapon(int type)
	{
		weapon = type;
	}

	public static int getWeapon()
	{
		return weapon;
	}
}
