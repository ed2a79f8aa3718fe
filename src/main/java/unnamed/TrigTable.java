package unnamed;

/** 整数三角函数表, 结果以 1/16384 为单位. 角度按屏幕坐标: 90 向下, 270 向上. */
public final class TrigTable
{
	private static int[] sines = new int[360];

	static
	{
		for (int i = 0; i < 360; ++i)
		{
			sines[i] = (int)Math.floor(Math.sin(Math.toRadians(i)) * 16384 + 0.5);
		}
	}

	// Any int angle, negative ones included, is folded into 0..359.
	public static int sin(int deg)
	{
		deg %= 360;
		if (deg < 0) deg += 360;
		return sines[deg];
	}

	public static int cos(int deg)
	{
		return sin(deg % 360 + 90);
	}

	// 整数平方根, 向下取整; 负数返回 0
	public static int sqrt(int value)
	{
		if (value <= 0) return 0;
		int root = value;
		int next = (root + 1) >> 1;
		while (next < root)
		{
			root = next;
			next = (root + value / root) >> 1;
		}
		return root;
	}
}
