package unnamed;

/** One shot of the weapon preview on the select screen. */
public final class Spark
{
	public int x;
	public int y;
	/** Cleared once the shot leaves the top of the screen. */
	public boolean alive = true;
}
