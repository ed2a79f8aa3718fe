package unnamed;

import java.util.Vector;

import com.miterix.phoenixdances.Scene;

/**
 * Base of Bullet and Missile. The constructor only keeps the owner list; whoever creates the
 * projectile adds it there.
 */
public abstract class Projectile implements Scene
{
	protected short posX;
	protected short posY;
	protected int damage;
	/** Cleared on a hit; the next update then removes the projectile from its owner list. */
	protected boolean active = true;
	protected Vector ownerList;

	public Projectile(Vector ownerList)
	{
		this.ownerList = ownerList;
	}
}
