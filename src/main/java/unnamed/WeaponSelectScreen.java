/*
 * Weapon choice screen that scrolls a framed picture, animates a preview of the highlighted plane
 * firing, and lets the player cycle among three weapons before confirming. update moves the
 * animation and reads GameCanvas.keysPressed. paint draws the screen and also counts
 * GameState.tick, which update uses to ignore input for the first 20 ticks. Confirming only sets a
 * flag; the next paint releases the images and hands over to a SceneRequest built from the
 * selected index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.miterix.phoenixdances.GameCanvas;
import com.miterix.phoenixdances.Scene;

public final class WeaponSelectScreen implements Scene {
  public WeaponSelectScreen() {
    GameState.tick = 0;
    weapon = new Weapon(0);
    choose1Image = Util.loadImage("/choose1.png");
    choose2Image = Util.loadImage("/choose2.png");
    choose3Image = Util.loadImage("/choose3.png");
    choose4Image = Util.loadImage("/choose4.png");
    talkFrameImage = Util.loadImage("/talkFrame.png");
    upImages = new Image[3];
    upImages[0] = Util.loadImage("/up0.png");
    upImages[1] = Util.loadImage("/up1.png");
    upImages[2] = Util.loadImage("/up2.png");
    selectorSheet = Util.loadImage("/choose.png");
    // frameX centres the frame horizontally, and the image's own size sets the clip box used while
    // scrolling.
    frameX = StageData.screenWidth - choose3Image.getWidth() >> 1;
    frameY = 6;
    frameWidth = choose3Image.getWidth();
    frameHeight = choose3Image.getHeight();
    scrollOffset = 0;
  }
    
  public final void paint(Graphics g) {
    // Nothing is drawn on this pass; the image fields are cleared before the new scene takes over.
    if (confirmed) {
      weapon = null;
      choose1Image = null;
      choose2Image = null;
      choose3Image = null;
      choose4Image = null;
      talkFrameImage = null;
      selectorSheet = null;
      upImages = null;
      GameCanvas.setScene(new SceneRequest(selected));
      return;
    }
    g.drawImage(choose4Image, 6, 6, Graphics.LEFT | Graphics.TOP);
    // The clip is saved here so the narrower clip used for the scrolling frame can be restored for
    // the rest of the screen.
    int cx = g.getClipX();
    int cy = g.getClipY();
    int cw = g.getClipWidth();
    int ch = g.getClipHeight();
    // Scroll the frame image vertically, wrapping the part that leaves the bottom back to the top.
    g.setClip(frameX, frameY, frameWidth, frameHeight);
    // With frameHeight 100 and scrollOffset 30, rows 0 to 69 are drawn starting at y 38, and rows
    // 70 to 99 fill y 8 to 37.
    g.drawRegion(choose3Image, 0, 0, frameWidth, frameHeight - scrollOffset, Sprite.TRANS_NONE, frameX, 8 + scrollOffset, Graphics.LEFT | Graphics.TOP);
    g.drawRegion(choose3Image, 0, frameHeight - scrollOffset, frameWidth, scrollOffset, Sprite.TRANS_NONE, frameX, 8, Graphics.LEFT | Graphics.TOP);
    g.setClip(cx, cy, cw, ch);
    g.drawImage(choose2Image, StageData.screenWidth >> 1, 6 + talkFrameImage.getHeight(), Graphics.HCENTER | Graphics.TOP);
    g.drawImage(talkFrameImage, 0, 0, Graphics.LEFT | Graphics.TOP);
    g.drawImage(choose1Image, StageData.screenWidth >> 1, talkFrameImage.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
    g.drawImage(upImages[0], 18, 250, Graphics.LEFT | Graphics.TOP);
    g.drawImage(upImages[1], 92, 250, Graphics.LEFT | Graphics.TOP);
    g.drawImage(upImages[2], 166, 250, Graphics.LEFT | Graphics.TOP);
    // The selector uses one of three 76x76 frames from its sheet and sits 74 px further right for
    // each selected index, so index 2 is drawn at x 156.
    g.drawRegion(selectorSheet, frame * 76, 0, 76, 76, Sprite.TRANS_NONE, 8 + selected * 74, 242, Graphics.LEFT | Graphics.TOP);
    if (weapon != null) {
      Weapon w = weapon;
      int planeX = (StageData.screenWidth / 2 - 20);
      int planeY = (StageData.screenHeight / 2 - 30);
      int wType = w.type;
      if (w.planeImage != null) {
        // Only the middle third of the plane sheet is drawn. Type 2 is shifted 4 px right to match
        // its flame and shot offsets.
        int planeWidth = (w.planeImage.getWidth() / 3);
        if (wType == 2) {
          g.drawRegion(w.planeImage, planeWidth, 0, planeWidth, w.planeImage.getHeight(), Sprite.TRANS_NONE, planeX + 4, planeY, Graphics.LEFT | Graphics.TOP);
        } else {
          g.drawRegion(w.planeImage, planeWidth, 0, planeWidth, w.planeImage.getHeight(), Sprite.TRANS_NONE, planeX, planeY, Graphics.LEFT | Graphics.TOP);
        }
      }
      // animStep cycles 0 to 3, so the flame frame runs 0, 1, 0, 1.
      int flameFrame = w.animStep;
      if (flameFrame > 1) {
        flameFrame -= 2;
      }
      switch(wType) {
        case 0:
          g.drawRegion(w.flameImage, flameFrame * 5, 0, 5, 11, Sprite.TRANS_NONE, planeX + 15, planeY + 38, Graphics.LEFT | Graphics.TOP);
          g.drawRegion(w.flameImage, flameFrame * 5, 0, 5, 11, Sprite.TRANS_NONE, planeX + 22, planeY + 38, Graphics.LEFT | Graphics.TOP);
          break;
        case 2:
          g.drawRegion(w.flameImage, flameFrame * 5, 0, 5, 11, Sprite.TRANS_NONE, planeX + 7 + 4, planeY + 26, Graphics.LEFT | Graphics.TOP);
          g.drawRegion(w.flameImage, flameFrame * 5, 0, 5, 11, Sprite.TRANS_NONE, planeX + 19 + 4, planeY + 26, Graphics.LEFT | Graphics.TOP);
          break;
        case 1:
          g.drawRegion(w.flameImage, flameFrame * 5, 0, 5, 11, Sprite.TRANS_NONE, planeX + 18, planeY + 36, Graphics.LEFT | Graphics.TOP);
          break;
      }
      if (wType == 2) {
        // Overlay regions follow animStep 0, 1, 2, and animStep 3 repeats region 2.
        if (w.animStep == 3) {
          g.drawRegion(w.overlayImage, LevelData.regions[2][0], 0, LevelData.regions[2][1], 38, Sprite.TRANS_NONE, planeX + 2, planeY - 2, Graphics.LEFT | Graphics.TOP);
        }
        else {
          g.drawRegion(w.overlayImage, LevelData.regions[w.animStep][0], 0, LevelData.regions[w.animStep][1], 38, Sprite.TRANS_NONE, planeX + 2, planeY - 2, Graphics.LEFT | Graphics.TOP);
        }
      }
      if (w.sparks != null && w.sparks.size() != 0) {
        for(int n = 0; n < w.sparks.size(); n++) {
          Spark s = (Spark)w.sparks.elementAt(n);
          int sx = s.x;
          int sy = s.y;
          if (w.shotImage != null) {
            if (w.type == 2) {
              g.drawImage(w.shotImage, sx + 4, sy - 4, Graphics.LEFT | Graphics.TOP);
            }
            else {
              g.drawImage(w.shotImage, sx, sy - 4, Graphics.LEFT | Graphics.TOP);
            }
          }
        }
      }
    }
    GameState.tick++;
  }
    
  public final void update() {
    // The selector frame steps once every 4 ticks, cycling through 0, 1 and 2.
    if (GameState.tick % 4 == 0) {
      frame++;
      if (frame >= 3) {
        frame = 0;
      }
    }
    // scrollOffset rises by 2 and wraps to 0 at frameHeight, so it stays below frameHeight as the
    // wrapped drawing in paint needs.
    scrollOffset += 2;
    if (scrollOffset >= frameHeight) {
      scrollOffset = 0;
    }
    if (weapon != null) {
      Weapon w = weapon;
      w.animStep++;
      if (w.animStep > 3) {
        w.animStep = 0;
      }
      int n;
      for(n = 0; n < w.sparks.size(); n++) {
        Spark s = (Spark)w.sparks.elementAt(n);
        // Sparks rise 16 px per update and are dropped once they pass the top. n-- keeps the loop
        // on the element that shifts into the removed slot.
        s.y -= 16;
        if (s.y < 0) {
          s.alive = false;
        }
        if (!s.alive) {
          w.sparks.removeElementAt(n--);
        }
      }
      // lastSparkTime holds the last spawn time, so a spark is added at most every 100 ms. The x
      // offsets line the spark up with each plane's gun.
      if (System.currentTimeMillis() - w.lastSparkTime > 100L) {
        w.lastSparkTime = System.currentTimeMillis();
        Spark s = new Spark();
        s.x = ((StageData.screenWidth - w.shotImage.getWidth()) / 2);
        if (w.type == 2) {
          s.x -= 4;
          s.y = (StageData.screenHeight / 2 - 64);
        }
        else if (w.type == 1) {
          s.x += 2;
          s.y = (StageData.screenHeight / 2 - 56);
        }
        else {
          s.x += 2;
          s.y = (StageData.screenHeight / 2 - 64);
        }
        w.sparks.addElement(s);
      }
    }
    // Keys are cleared during the first 20 ticks, so presses made while the screen opens are
    // discarded rather than acted on later.
    if (GameState.tick < 20) {
      GameCanvas.keysPressed = 0;
      return;
    }
    // The first mask steps the selection down and the second steps it up, each wrapping within 0
    // to 2. Either one rebuilds the preview Weapon and passes the new index to levelData.
    if ((GameCanvas.keysPressed & 0x1010) != 0) {
      selected--;
      if (selected < 0) {
        selected = 2;
      }
      weapon = new Weapon(selected);
      levelData.selectWeapon(selected);
    }
    else if ((GameCanvas.keysPressed & 0x2040) != 0) {
      selected++;
      if (selected > 2) {
        selected = 0;
      }
      weapon = new Weapon(selected);
      levelData.selectWeapon(selected);
    }
    else if ((GameCanvas.keysPressed & 0x4020) != 0) {
      confirmed = true;
      GameState.tick = 0;
    }
    GameCanvas.keysPressed = 0;
  }
    
  private int frameX;
  private int frameY;
  private int scrollOffset;
  private int frameHeight;
  private int frameWidth;
  private Weapon weapon;
  private Image choose1Image;
  private Image choose2Image;
  private Image choose3Image;
  private Image choose4Image;
  private Image talkFrameImage;
  private Image[] upImages;
  private Image selectorSheet;
  /**
   * selected starts at 0, matching the Weapon(0) preview built in the constructor.
   */
  private byte selected;
  /**
   * Created along with the screen and told of each selection change in update.
   */
  private LevelData levelData = new LevelData();
  private byte frame;
  private boolean confirmed;
}
