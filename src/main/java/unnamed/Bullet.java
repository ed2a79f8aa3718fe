/*
 * Enemy shot registered in GameState.enemyBullets, moving in one of three modes picked by the
 * constructor: along an angle, toward an aimed target, or by a fixed step each tick. Damage is 5
 * before stage 3 and 10 from then on. update removes the bullet from its list at
 * GameState.currentIndex, so it must run while that list is being walked at this bullet's index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Bullet extends Projectile {
		public Bullet(final int x, final int y, final int angle, final int speed) {
			super(GameState.enemyBullets);
			damage = 10;
			if (GameState.stage < 3) {
				damage = 5;
			}
			posX = (short)x;
			startX = posX;
			posY = (short)y;
			startY = posY;
			this.angle = (short)angle;
			this.speed = (byte)speed;
		}

		/**
		 * age is advanced by speed and used as distance along the angle, so a preset age places
		 * the bullet that far out on its first update.
		 */
		public Bullet(final int x, final int y, final int angle, final int speed, final int livedMs) {
			this(x, y, angle, speed);
			age = (short)livedMs;
		}

		/**
		 * Aims at the target point offset by (12, 15) and stores a unit direction scaled by 2^14.
		 * From (100, 50) to tx 88, ty 135 this gives dx 0 and dy 100, so vx is 0 and vy is 16384,
		 * and age 10 puts the bullet at y 60. A zero offset returns early, leaving vx and vy at 0
		 * so the bullet stays at its start.
		 */
		public Bullet(final int x, final int y, final int tx, final int ty, final int speed, final byte unused) {
			super(GameState.enemyBullets);
			damage = 10;
			if (GameState.stage < 3) {
				damage = 5;
			}
			state = 1;
			posX = (short)x;
			startX = posX;
			posY = (short)y;
			startY = posY;
			this.speed = (byte)speed;
			final int dx = tx + 12 - posX;
			final int dy = ty + 15 - posY;
			if (dx == 0 && dy == 0) {
				return;
			}
			int dist = TrigTable.sqrt(dx * dx + dy * dy);
			if (dist == 0) {
				dist = 1;
			}
			vx = (dx << 14) / dist;
			vy = (dy << 14) / dist;
		}

		public Bullet(final int x, final int y, final int dx) {
			super(GameState.enemyBullets);
			damage = 10;
			if (GameState.stage < 3) {
				damage = 5;
			}
			state = 2;
			posX = (short)x;
			posY = (short)y;
			this.dx = (byte)dx;
			dy = 4;
		}

		@Override
		public final void paint(final Graphics g) {
			g.drawImage(StageData.enemyShootImage, posX, posY, Graphics.LEFT | Graphics.TOP);
		}

		@Override
		public final void update() {
			if (state == 0) {
				age += speed;
				posX = (short)(startX + (age * TrigTable.cos(angle) >> 14));
				posY = (short)(startY + (age * TrigTable.sin(angle) >> 14));
			}
			else if (state == 1) {
				age += speed;
				posX = (short)(startX + (age * vx >> 14));
				posY = (short)(startY + (age * vy >> 14));
			}
			else {
				posX += dx;
				posY += dy;
			}
			// A bullet is kept up to 100 px past either side and 20 px above the top, but is
			// dropped as soon as it passes the bottom edge.
			if (!active || posX < -100 || posX > StageData.screenWidth + 100 || posY < -20 || posY > StageData.screenHeight) {
				ownerList.removeElementAt(GameState.currentIndex);
			}
		}

		public final boolean overlaps(final int boxX, final int boxY, final int boxW, final int boxH) {
			if (boxX + boxW >= posX && boxX <= posX + width && boxY + boxH >= posY && boxY <= posY + height) {
				return true;
			}
			return false;
		}

		private short startX;
		private short startY;
		private short age = 0;
		private short angle;
		private byte speed;
		private byte dx;
		private byte dy;
		private byte width = (byte)StageData.enemyShootImage.getWidth();
		private byte height = (byte)StageData.enemyShootImage.getHeight();
		private int vx;
		private int vy;
		private byte state = 0;
}
