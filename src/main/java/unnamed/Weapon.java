/*
 * Preview data for one selectable weapon. Type 0 to 2 picks the plane image and loads a fresh shot
 * image, type 2 also adds the wing overlay, and any other type leaves both null.
 * WeaponSelectScreen animates animStep and the sparks list. lastSparkTime starts at construction,
 * so the first spark appears after 100 ms.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class Weapon {
    public Weapon(final int type) {
      planeImage = null;
      shotImage = null;
      overlayImage = null;
      flameImage = null;
      sparks = new Vector();
      animStep = 0;
      this.type = type;
      switch(type) {
        case 0:
          planeImage = StageData.planeImage0;
          shotImage = Util.loadImage("/shoot3.png");
          break;
        case 1:
          planeImage = StageData.planeImage1;
          shotImage = Util.loadImage("/shoot4.png");
          break;
        case 2:
          planeImage = StageData.planeImage2;
          shotImage = Util.loadImage("/shoot5.png");
          overlayImage = StageData.wingImage;
          break;
      }
      flameImage = StageData.flameImage;
      lastSparkTime = System.currentTimeMillis();
    }
    
    public int type;
    public Image planeImage;
    public Image shotImage;
    public Image overlayImage;
    public Image flameImage;
    Vector sparks;
    public int animStep;
    public long lastSparkTime;
}
