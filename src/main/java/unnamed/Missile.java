/*
 * Player projectile kept in GameState.missiles, moving in a straight line by age times the angle's
 * cosine and sine, each shifted right by 14. The shot images load once in the static block and are
 * shared by every missile. explode only deactivates the missile and spawns an Explosion; the next
 * update then removes the missile from its list at GameState.currentIndex.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Player shot that travels from its start point along angle. Type 99 uses the wingman's image;
 * any other type indexes frames, so it must be 0 to 5.
 */
public final class Missile extends Projectile {

    public Missile(final int x, final int y, final int angle, final byte type, final int blastDamage, final int speed) {
      super(GameState.missiles);
      posX = (short)x;
      startX = posX;
      posY = (short)y;
      startY = posY;
      this.angle = (short)angle;
      this.type = type;
      this.speed = (byte)speed;
      // damage is a byte, so a blastDamage above 127 wraps, for example 200 becomes -56.
      damage = (byte)blastDamage;
      if (this.type == 99) {
        width = (byte)wingmanShotImage.getWidth();
        height = (byte)wingmanShotImage.getHeight();
      }
      else {
        width = (byte)frames[this.type].getWidth();
        height = (byte)frames[this.type].getHeight();
      }
    }
    
    
    
    public final void paint(final Graphics g) {
      if (type == 99) {
        g.drawImage(wingmanShotImage, posX, posY, Graphics.LEFT | Graphics.TOP);
      }
      else {
        g.drawImage(frames[type], posX, posY, Graphics.LEFT | Graphics.TOP);
      }
    }
    
    public final void update() {
      age += speed;
      posX = (short)(startX + (age * TrigTable.cos(angle) >> 14));
      posY = (short)(startY + (age * TrigTable.sin(angle) >> 14));
      // A missile is dropped once it is more than 10 px past the left or top edge, once it passes
      // the right or bottom edge, or once explode has cleared active.
      if (!active || posX < -10 || posX > StageData.screenWidth || posY < -10 || posY > StageData.screenHeight) {
        ownerList.removeElementAt(GameState.currentIndex);
      }
    }

    public final void explode(final byte explosionType, final int x2, final int y2) {
      active = false;
      // Types 2 and 4 place a small blast at the given point, while types 0 and 1 place a bomb
      // blast of the same kind at the missile's own position. Any other type spawns nothing.
      if (explosionType == 4 || explosionType == 2) {
        GameState.effects.addElement(new Explosion(x2, y2, (byte)3));
      }
      else if (explosionType == 1 || explosionType == 0) {
        GameState.effects.addElement(new Explosion(posX, posY, explosionType));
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
    private byte type;
    private byte width;
    private byte height;
    private static Image[] frames;
    private static Image wingmanShotImage;
    static {
      frames = new Image[6];
      frames[0] = Util.loadImage("/shoot0.png");
      frames[1] = Util.loadImage("/shoot1.png");
      frames[2] = Util.loadImage("/shoot2.png");
      frames[3] = Util.loadImage("/shoot3.png");
      frames[4] = Util.loadImage("/shoot4.png");
      frames[5] = Util.loadImage("/shoot5.png");
      wingmanShotImage = Util.loadImage("/shotlj.png");
    }
    
}
