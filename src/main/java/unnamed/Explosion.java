/*
 * Explosion effect held in GameState.effects, with kind choosing the animation: -1 is the large
 * 80x75 blast, either fixed or flying out from the screen centre, 0 and 1 are bomb blasts, and 3
 * is the small blast. Frame steps are timed against StageData.timeStamp. For fixed explosions,
 * paint rather than update advances the frames and removes the effect once the last frame is
 * passed, so paint must run while GameState.currentIndex points at this effect. Flying explosions
 * loop their frames and are removed by update when they leave the screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class Explosion extends Effect {
    private long lastFrameTime;
    private byte frame;
    private byte frameWidth;
    private byte frameHeight;
    private short x;
    private short y;
    private short distance;
    private short angle;
    private int lifetime;
    private int elapsed;
    private boolean finished;
    private boolean flying;
    private byte kind;
    {
      lastFrameTime = 0L;
      frame = 0;
      finished = true;
      flying = false;
      kind = -1;
    }
    public Explosion(final int centerX, final int centerY) {
      x = (short)(centerX - 40);
      y = (short)(centerY - 37);
    }
    
    public Explosion(final int centerX, final int centerY, final int duration) {
      x = (short)(centerX - 40);
      y = (short)(centerY - 37);
      lifetime = duration;
      finished = false;
    }
    
    /**
     * Every call sets flying, whatever isFlying holds. x and y stay 0 until the first update
     * computes them from angle and distance.
     */
    public Explosion(final int angle, final int distance, final boolean isFlying) {
      flying = true;
      this.angle = (short)angle;
      this.distance = (short)distance;
    }
    
    /**
     * Kinds 0 and 1 set a frame size for their sheet, and kind 3 uses the fixed 35x32 small
     * frames. Any other kind draws nothing in paint.
     */
    public Explosion(final int centerX, final int centerY, final byte type) {
      kind = type;
      if (type == 0) {
        x = (short)(centerX - 8);
        y = (short)(centerY - 24);
        frameWidth = 17;
        frameHeight = 48;
      }
      else if (type == 1) {
        x = (short)(centerX - 11);
        y = (short)(centerY - 30);
        frameWidth = 22;
        frameHeight = 61;
      }
      else if (type == 3) {
        x = (short)(centerX - 15);
        y = (short)(centerY - 16);
      }
    }
    
    public final void paint(final Graphics g) {
      if (kind == -1) {
        if (flying) {
          g.drawRegion(StageData.bigExplodeImage, frame * 80, 0, 80, 75, Sprite.TRANS_NONE, x - 40, y - 37, Graphics.LEFT | Graphics.TOP);
        }
        else {
          // elapsed counts paint calls, and finished turns true once that count passes lifetime.
          if (!finished && elapsed++ > lifetime) {
            finished = true;
          }
          final long now = StageData.timeStamp;
          // lastFrameTime starts at 0, so the first call advances the frame as soon as timeStamp
          // is past 100. After that each frame lasts just over 100 ms, and reaching frame 6 ends
          // the effect.
          if (now - lastFrameTime > 100L) {
            frame++;
            lastFrameTime = now;
          }
          if (frame >= 6) {
            GameState.effects.removeElementAt(GameState.currentIndex);
            return;
          }
          g.drawRegion(StageData.bigExplodeImage, frame * 80, 0, 80, 75, Sprite.TRANS_NONE, x - 40, y - 37, Graphics.LEFT | Graphics.TOP);
        }
      }
      else if (kind == 0 || kind == 1) {
        final long now = StageData.timeStamp;
        if (now - lastFrameTime > 40L) {
          frame++;
          lastFrameTime = now;
        }
        if (frame >= 2) {
          GameState.effects.removeElementAt(GameState.currentIndex);
          return;
        }
        g.drawRegion(StageData.bombExplodeImages[kind], frame * frameWidth, 0, frameWidth, frameHeight, Sprite.TRANS_NONE, x - (frameWidth >> 1), y - (frameHeight >> 1), Graphics.LEFT | Graphics.TOP);
      }
      else if (kind == 3) {
        final long now = StageData.timeStamp;
        if (now - lastFrameTime > 40L) {
          frame++;
          lastFrameTime = now;
        }
        if (frame >= 4) {
          GameState.effects.removeElementAt(GameState.currentIndex);
          return;
        }
        g.drawRegion(StageData.smallExplodeImage, frame * 35, 0, 35, 32, Sprite.TRANS_NONE, x, y, Graphics.LEFT | Graphics.TOP);
      }
    }
    
    public final void update() {
      if (kind == -1 && flying) {
        // Moves 8 px further from the screen centre on each update along angle, using the same
        // right shift by 14 as the bullets.
        distance += 8;
        x = (short)(StageData.screenWidth / 2 + (distance * TrigTable.cos(angle) >> 14));
        y = (short)(StageData.screenHeight / 2 + (distance * TrigTable.sin(angle) >> 14));
        if (StageData.timeStamp - lastFrameTime - 25L > 0L) {
          lastFrameTime = StageData.timeStamp;
          frame++;
        }
        if (frame > 5) {
          frame = 0;
        }
        if (x < -40 || x > StageData.screenWidth || y < -33 || y > StageData.screenHeight) {
          GameState.effects.removeElementAt(GameState.currentIndex);
        }
      }

    }
    
    public final boolean overlaps(final int boxX, final int boxY, final int boxW, final int boxH) {
      // Test box around the stored position, the 80x75 frame as drawn, edges inclusive.
      if (boxX + boxW >= x - 40 && boxX <= x + 40 && boxY + boxH >= y - 37 && boxY <= y + 37) {
        return true;
      }
      return false;
    }
}
