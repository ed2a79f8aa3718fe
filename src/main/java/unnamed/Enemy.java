package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * 敌机: 24x24, 向下飞行, 按种类射击: 0 瞄准主角, 1 扇形, 2 环形, 3 直线. EnemyImages.images[0]
 * holds one frame per kind side by side. It leaves GameState.actors below the screen.
 */
public final class Enemy extends Actor
{
	private Hero target;
	private int age = 0;

	public Enemy(Hero target)
	{
		this.target = target;
		speed = 2;
	}

	public final void update()
	{
		y += speed;
		++age;
		// variant staggers the shots of enemies that entered together
		if ((age + variant * 5) % 50 == 0) fire();
		if (y > StageData.screenHeight) GameState.actors.removeElementAt(GameState.currentIndex);
	}

	private void fire()
	{
		int centerX = x + 12;
		switch (getKind())
		{
			case 0:
				GameState.enemyBullets.addElement(new Bullet(centerX, y + 24, target.x, target.y, 4, (byte)0));
				break;
			case 1:
				for (int angle = 60; angle <= 120; angle += 30)
				{
					GameState.enemyBullets.addElement(new Bullet(centerX, y + 24, angle, 3));
				}
				break;
			case 2:
				// the ring starts 12 pixels out from the enemy's centre
				for (int angle = 0; angle < 360; angle += 45)
				{
					GameState.enemyBullets.addElement(new Bullet(centerX, y + 12, angle, 3, 12));
				}
				break;
			default:
				GameState.enemyBullets.addElement(new Bullet(centerX, y + 24, 0));
				break;
		}
	}

	public final void paint(Graphics g)
	{
		g.drawRegion(EnemyImages.images[0], getKind() * 24, 0, 24, 24, Sprite.TRANS_NONE, x, y, Graphics.LEFT | Graphics.TOP);
	}

	public final int getWidth()
	{
		return 24;
	}

	public final int getHeight()
	{
		return 24;
	}

	public final int[] getBounds()
	{
		return new int[] { x, y, 24, 24 };
	}
}
