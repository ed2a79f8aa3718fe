/*
 * Abstract base for on-screen game objects, holding position, stats and health in short and byte
 * fields, so every setter truncates its int argument to that width. Subclasses supply update,
 * paint, size and bounds, while takeDamage is the shared path that marks an actor dead and drops
 * it from GameState.actors.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.miterix.phoenixdances.Scene;

public abstract class Actor implements Scene {
	public final void setPosition(final int x, final int y) {
		this.x = (short)x;
		this.y = (short)y;
	}
	
	public final int getHitPoints() {
		return hitPoints;
	}

	public final void setHitPoints(final int value) {
		hitPoints = (short)value;
	}
	
	public final int getPower() {
		return power;
	}

	public final void setPower(final int value) {
		power = (short)value;
	}
	
	/**
	 * Only a negative result kills: at 10 health, 10 damage leaves the actor alive at 0, while 11
	 * damage kills it. hitPoints is not touched here.
	 */
	public void takeDamage(final int damage) {
		health -= damage;
		if (health < 0) {
			dead = true;
			GameState.actors.removeElement(this);
		}
	}
	
	public abstract void update();

	public abstract void paint(final Graphics g); 

	public boolean isDead() {
		return dead;
	}

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract int[] getBounds();

	public final int getHealth() {
		return health;
	}
	
	public final int getMaxHealth() {
		return maxHealth;
	}

	public void setMaxHealth(final int value) {
		maxHealth = (short)value;
		health = maxHealth;
	}

	public final byte getLevel() {
		return level;
	}

	public final byte getKind() {
		return kind;
	}

	public final byte getVariant() {
		return variant;
	}

	public final void setKind(final int value) {
		kind = (byte)value;
	}
	
	protected short x;
	protected short y;
	protected short hitPoints;
	protected short power;
	protected byte speed = 1;
	protected short health = 10;
	protected short maxHealth = 10;
	protected boolean dead;
	protected byte level;
	private byte kind = 0;
	protected byte variant = (byte)(1 + Util.randomIndex(10));
}
