/*
 * Holds the static state behind stage drawing and saved progress: background layers and sprite
 * images fetched through Util.loadImage, scroll counters, screen sizes, and per-weapon and
 * per-slot values persisted in MIDP record stores. Class loading runs the field initializers and
 * then the static block, which creates or reads three record stores and fills stageScores and
 * bestLevels, so those arrays hold saved values before any method runs. loadStageImages picks
 * images for a stage code and resets the counters, and drawStage then draws that same code each
 * frame, advancing the counters as it goes. The spread and wingman helpers append Missile objects
 * to the shared GameState.missiles vector, and evaluateExpression turns short layout strings into
 * numbers using screenWidth and screenHeight.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public final class StageData {
    private static Image backLayer;
    private static Image frontLayer;
    /**
     * Quarter-pixel scroll counter for backLayer: drawStage adds scrollSpeed each call and draws
     * at scrollOffsetA >> 2, so with the default speed of 16 the layer moves 4 pixels per frame.
     * loadStageImages resets it to 0.
     */
    private static int scrollOffsetA = 0;
    /**
     * Public, so other code can change the base layer's pace; the unit is a quarter pixel per
     * drawStage call, so 8 gives 2 pixels per frame.
     */
    public static int scrollSpeed = 16;
    /**
     * Counter for the slow overlay in codes 41, 42 and 51; it grows by a fixed 4 per frame, which
     * is 1 pixel after the >> 2.
     */
    private static int scrollOffsetB = 0;
    /**
     * Counter for the fast overlay in the same codes; it grows by 8 per frame, 2 pixels after the
     * >> 2, so it scrolls twice as fast as the slow overlay.
     */
    private static int scrollOffsetC = 0;

    /**
     * Loaded at class load; drawLeftPanel and drawRightPanel each show one half of it and draw
     * nothing while it is null.
     */
    private static Image optionsImage = Util.loadImage("/options.png");
    public static Image ljImage = Util.loadImage("/lj.png");
    public static Image bottomImage;
    /**
     * The assignment inside the initializer stores bottomImage before its height is read, so
     * bottomHeight is fixed once at class load and does not follow later changes to bottomImage.
     */
    public static final int bottomHeight = (bottomImage = Util.loadImage("/bottom.png")).getHeight();
    public static Image planeImage0 = null;
    public static Image planeImage1 = null;
    public static Image planeImage2 = null;
    public static Image wingImage = null;
    public static Image shadowImage = null;
    public static Image flameImage = null;
    private static Image slowLayerImage = null;

    private static Image slowSideImage = null;
    private static Image fastLayerImage = null;
    private static Image fastSideImage = null;
    /**
     * One entry per weapon index 0 to 2, mirrored in records 1 to 3 of the twfx store: the static
     * block reads them and saveUnlock writes a higher value back.
     */
    public static byte[] bestLevels = new byte[3];
    /**
     * Its length, 8, also sets how many score records the static block creates in a new
     * phoenixDances store and how many it reads from an existing one.
     */
    public static byte[] stageScores = new byte[8];
    public static Image propertyImage;
    public static Image[] bombExplodeImages;
    public static Image enemyShootImage;
    public static Image smallExplodeImage;
    public static Image bigExplodeImage;
    public static Image pauseImage;
    public static Image hudImage;
    public static Image menuImage;
    public static Image panelImage;
    public static Image snImage;
    public static Image goalNumberImage;
    public static Image iconImage2;
    /**
     * These layout fields get their values at the end of the static block: groundLevel 38, hudY
     * 34, tileSize 20, and screenWidth and screenHeight 0 until other code assigns them.
     */
    public static int groundLevel;
    public static int hudY;
    public static int screenWidth;
    public static int screenHeight;
    public static long timeStamp;
    public static byte tileSize;
    
    /**
     * Draws the left half of options.png with its bottom-left corner at (15, screenHeight - 5).
     */
    public static void drawLeftPanel(Graphics g) {
        // A null optionsImage makes the call return without drawing rather than throw.
        if (StageData.optionsImage == null) return;
       // The source region runs from x 0 for width/2 columns over the full height; with integer
       // division an image 31 pixels wide gives a 15-pixel left half.
       g.drawRegion(StageData.optionsImage, 0, 0,
               StageData.optionsImage.getWidth() / 2, 
               StageData.optionsImage.getHeight(),
               Sprite.TRANS_NONE, 15,
               StageData.screenHeight - 5, Graphics.LEFT | Graphics.BOTTOM);
     }
   
   /**
    * Draws the right half with its bottom-right corner at (screenWidth - 15, screenHeight - 5).
    */
   public static void drawRightPanel(Graphics g) {
       if (StageData.optionsImage == null) return;
      // Starts at width/2 and copies width/2 columns, so for a 31-pixel image it copies columns 15
      // to 29 and the last column, 30, is in neither half.
      g.drawRegion(StageData.optionsImage, 
              StageData.optionsImage.getWidth() / 2, 0, 
              StageData.optionsImage.getWidth() / 2,
              StageData.optionsImage.getHeight(), 
              Sprite.TRANS_NONE, StageData.screenWidth - 15, 
              StageData.screenHeight - 5, Graphics.RIGHT | Graphics.BOTTOM);
    }
   
   /**
    * Drops the references to both stage layers and to the images arrays of the other image
    * classes; it leaves the slow and fast overlay images, the option and bottom images and the
    * effect images from loadEffectImages in place.
    */
   public static final void clearImages() {
       StageData.backLayer = null;
       StageData.frontLayer = null;
       HeroImages.images = null;
       EnemyImages.images = null;
       BossImages.images = null;
       ItemImages.images = null;
       BackgroundImages.images = null;
       UiImages.images = null;
   }
   
   /**
    * Codes ending in 3 load their picture into frontLayer, which drawStage shows fixed at the
    * origin; the other codes load into backLayer, which scrolls. The tens digit picks the file,
    * 1.png to 3.png, while 41, 42 and 51 all use 4.png plus the four overlay images 5.png to
    * 8.png. A code with no case leaves every layer null after clearImages.
    */
   public static final void loadStageImages(final byte code) {
		clearImages();
		// Resetting the counters makes each newly loaded stage start scrolling from offset 0
		// instead of where the previous one stopped.
		StageData.scrollOffsetA = 0;
		StageData.scrollOffsetB = 0;
		StageData.scrollOffsetC = 0;
		// clearImages does not touch the overlay images, so they are nulled here; only codes 41,
		// 42 and 51 set them again.
		StageData.slowLayerImage = null;
		StageData.slowSideImage = null;
		StageData.fastLayerImage = null;
		StageData.fastSideImage = null;
		// frontLayer and backLayer are already null from clearImages, so each case only needs to
		// set the layer it uses; case 31, with no explicit null, ends in the same state as case
		// 32.
		switch (code) {
            case 11: {
                StageData.frontLayer = null;
                StageData.backLayer = Util.loadImage("/1.png");
                break;
            }
            case 12: {
                StageData.frontLayer = null;
                StageData.backLayer = Util.loadImage("/1.png");
                break;
            }
            case 13: {
                StageData.backLayer = null;
                StageData.frontLayer = Util.loadImage("/1.png");
                break;
            }
            case 21: {
                StageData.frontLayer = null;
                StageData.backLayer = Util.loadImage("/2.png");
                break;
            }
            case 22: {
                StageData.frontLayer = null;
                StageData.backLayer = Util.loadImage("/2.png");
                break;
            }
            case 23: {
                StageData.backLayer = null;
                StageData.frontLayer = Util.loadImage("/2.png");
                break;
            }
			case 31:
				StageData.backLayer = Util.loadImage("/3.png");
				break;
			case 32: {
				StageData.frontLayer = null;
				StageData.backLayer = Util.loadImage("/3.png");
				break;
			}
			case 33: {
				StageData.backLayer = null;
				StageData.frontLayer = Util.loadImage("/3.png");
				break;
			}
			case 41: {
				StageData.frontLayer = null;
				StageData.backLayer = Util.loadImage("/4.png");
				StageData.slowLayerImage = Util.loadImage("/5.png");
				StageData.slowSideImage = Util.loadImage("/6.png");
				StageData.fastLayerImage = Util.loadImage("/7.png");
				StageData.fastSideImage = Util.loadImage("/8.png");
				break;
			}
			case 42: {
				StageData.frontLayer = null;
				StageData.backLayer = Util.loadImage("/4.png");
				StageData.slowLayerImage = Util.loadImage("/5.png");
				StageData.slowSideImage = Util.loadImage("/6.png");
				StageData.fastLayerImage = Util.loadImage("/7.png");
				StageData.fastSideImage = Util.loadImage("/8.png");
				break;
			}
			case 51: {
				StageData.frontLayer = null;
				StageData.backLayer = Util.loadImage("/4.png");
				StageData.slowLayerImage = Util.loadImage("/5.png");
				StageData.slowSideImage = Util.loadImage("/6.png");
				StageData.fastLayerImage = Util.loadImage("/7.png");
				StageData.fastSideImage = Util.loadImage("/8.png");
				break;
			}
		}
	}
   
   // Scrolling stages draw the background twice, one image height apart, so it wraps vertically.
   public static final void drawStage(final Graphics g, final byte code) {
		// Precondition: loadStageImages must have been called with the same code, because each
		// case reads the layers it expects without a null check; drawing code 11 after loading 13,
		// for example, finds backLayer null and throws. Codes with no case draw nothing and
		// advance no counter.
		switch (code) {
		case 11: {
			// Advancing before drawing means the first frame after a load is already shifted by
			// scrollSpeed >> 2 pixels, 4 with the default speed.
			StageData.scrollOffsetA += StageData.scrollSpeed;
			int y = 0;
			final int height = StageData.backLayer.getHeight();
			// Worked example: after 25 frames at speed 16 the counter is 400, 400 >> 2 is 100, and
			// with a 320-pixel image y is 100; one copy goes at y 100 and the other at 100 - 320 =
			// -220, which covers rows 0 to 99 above it.
			y = (StageData.scrollOffsetA >> 2) % StageData.backLayer.getHeight();
			// The lower copy is drawn only when it starts above the bottom edge, since at y >=
			// screenHeight it would be wholly off screen. Full coverage needs the image to be at
			// least as tall as the screen, because only two copies are drawn.
			if (y - StageData.screenHeight < 0) {
				g.drawImage(StageData.backLayer, 0, y, Graphics.LEFT | Graphics.TOP);
			}
			// The upper copy ends exactly where the lower one begins, so as y climbs toward the
			// image height and wraps to 0 the picture loops without a seam.
			g.drawImage(StageData.backLayer, 0, y - height, Graphics.LEFT | Graphics.TOP);
			break;
		}
		case 12: {
			StageData.scrollOffsetA += StageData.scrollSpeed;
			int y = 0;
			final int height = StageData.backLayer.getHeight();
			y = (StageData.scrollOffsetA >> 2) % StageData.backLayer.getHeight();
			if (y - StageData.screenHeight < 0) {
				g.drawImage(StageData.backLayer, 0, y, Graphics.LEFT | Graphics.TOP);
			}
			g.drawImage(StageData.backLayer, 0, y - height, Graphics.LEFT | Graphics.TOP);
			break;
		}
		case 13: {
			// Codes ending in 3 show frontLayer still at the top-left and leave scrollOffsetA
			// unchanged.
			g.drawImage(StageData.frontLayer, 0, 0, Graphics.LEFT | Graphics.TOP);
			break;
		}
		case 21: {
			StageData.scrollOffsetA += StageData.scrollSpeed;
			int y = 0;
			final int height = StageData.backLayer.getHeight();
			y = (StageData.scrollOffsetA >> 2) % StageData.backLayer.getHeight();
			if (y - StageData.screenHeight < 0) {
				g.drawImage(StageData.backLayer, 0, y, Graphics.LEFT | Graphics.TOP);
			}
			g.drawImage(StageData.backLayer, 0, y - height, Graphics.LEFT | Graphics.TOP);
			break;
		}
		case 22: {
			StageData.scrollOffsetA += StageData.scrollSpeed;
			int y = 0;
			final int height = StageData.backLayer.getHeight();
			y = (StageData.scrollOffsetA >> 2) % StageData.backLayer.getHeight();
			if (y - StageData.screenHeight < 0) {
				g.drawImage(StageData.backLayer, 0, y, Graphics.LEFT | Graphics.TOP);
			}
			g.drawImage(StageData.backLayer, 0, y - height, Graphics.LEFT | Graphics.TOP);
			break;
		}
		case 23: {
			g.drawImage(StageData.frontLayer, 0, 0, Graphics.LEFT | Graphics.TOP);
			break;
		}
		case 31: {
			StageData.scrollOffsetA += StageData.scrollSpeed;
			int y = 0;
			final int height = StageData.backLayer.getHeight();
			y = (StageData.scrollOffsetA >> 2) % StageData.backLayer.getHeight();
			if (y - StageData.screenHeight < 0) {
				g.drawImage(StageData.backLayer, 0, y, Graphics.LEFT | Graphics.TOP);
			}
			g.drawImage(StageData.backLayer, 0, y - height, Graphics.LEFT | Graphics.TOP);
			break;
		}
		case 32: {
			StageData.scrollOffsetA += StageData.scrollSpeed;
			int y = 0;
			final int height = StageData.backLayer.getHeight();
			y = (StageData.scrollOffsetA >> 2) % StageData.backLayer.getHeight();
			if (y - StageData.screenHeight < 0) {
				g.drawImage(StageData.backLayer, 0, y, Graphics.LEFT | Graphics.TOP);
			}
			g.drawImage(StageData.backLayer, 0, y - height, Graphics.LEFT | Graphics.TOP);
			break;
		}
		case 33: {
			g.drawImage(StageData.frontLayer, 0, 0, Graphics.LEFT | Graphics.TOP);
			break;
		}
		// Three layers are drawn back to front: backLayer at scrollSpeed, then the slow overlay at
		// 1 pixel per frame, then the fast overlay at 2 pixels per frame, so later layers cover
		// earlier ones. Each overlay uses the same two-copy wrap as the base layer.
		case 41: {
			StageData.scrollOffsetA += StageData.scrollSpeed;
			int y = 0;
			int height = StageData.backLayer.getHeight();
			y = (StageData.scrollOffsetA >> 2) % StageData.backLayer.getHeight();
			if (y - StageData.screenHeight < 0) {
				g.drawImage(StageData.backLayer, 0, y, Graphics.LEFT | Graphics.TOP);
			}
			g.drawImage(StageData.backLayer, 0, y - height, Graphics.LEFT | Graphics.TOP);
			StageData.scrollOffsetB += 4;
			int height2 = 0;
			height2 = StageData.slowLayerImage.getHeight();
			int n = 0;
			// The wrap uses the slow image's own height, so it can loop on a different period than
			// backLayer; after 400 frames the counter is 1600, giving 400, and a 320-pixel image
			// puts n at 80.
			n = (StageData.scrollOffsetB >> 2) % height2;
			if (n - StageData.screenHeight < 0) {
				g.drawImage(StageData.slowLayerImage, 0, n, Graphics.LEFT | Graphics.TOP);
				// The side strip is right-aligned by subtracting its width from screenWidth and
				// shares the row n of its layer, so the two move together.
				g.drawImage(StageData.slowSideImage, StageData.screenWidth - StageData.slowSideImage.getWidth(), n, Graphics.LEFT | Graphics.TOP);
			}
			g.drawImage(StageData.slowLayerImage, 0, n - height2, Graphics.LEFT | Graphics.TOP);
			g.drawImage(StageData.slowSideImage, StageData.screenWidth - StageData.slowSideImage.getWidth(), n - height2,
					Graphics.LEFT | Graphics.TOP);
			StageData.scrollOffsetC += 8;
			// height is reused here for the fast image, so from this point it no longer holds
			// backLayer's height.
			height = StageData.fastLayerImage.getHeight();
			n = (StageData.scrollOffsetC >> 2) % height;
			if (n - StageData.screenHeight < 0) {
				g.drawImage(StageData.fastLayerImage, 0, n, Graphics.LEFT | Graphics.TOP);
				g.drawImage(StageData.fastSideImage, StageData.screenWidth - StageData.fastSideImage.getWidth(), n, Graphics.LEFT | Graphics.TOP);
			}
			g.drawImage(StageData.fastLayerImage, 0, n - height, Graphics.LEFT | Graphics.TOP);
			g.drawImage(StageData.fastSideImage, StageData.screenWidth - StageData.fastSideImage.getWidth(), n - height, Graphics.LEFT | Graphics.TOP);
			break;
		}
		// Same drawing as code 41, sharing the same three counters.
		case 42: {
			StageData.scrollOffsetA += StageData.scrollSpeed;
			int y = 0;
			int height = StageData.backLayer.getHeight();
			y = (StageData.scrollOffsetA >> 2) % StageData.backLayer.getHeight();
			if (y - StageData.screenHeight < 0) {
				g.drawImage(StageData.backLayer, 0, y, Graphics.LEFT | Graphics.TOP);
			}
			g.drawImage(StageData.backLayer, 0, y - height, Graphics.LEFT | Graphics.TOP);
			StageData.scrollOffsetB += 4;
			int height2 = 0;
			height2 = StageData.slowLayerImage.getHeight();
			int n = 0;
			n = (StageData.scrollOffsetB >> 2) % height2;
			if (n - StageData.screenHeight < 0) {
				g.drawImage(StageData.slowLayerImage, 0, n, Graphics.LEFT | Graphics.TOP);
				g.drawImage(StageData.slowSideImage, StageData.screenWidth - StageData.slowSideImage.getWidth(), n, Graphics.LEFT | Graphics.TOP);
			}
			g.drawImage(StageData.slowLayerImage, 0, n - height2, Graphics.LEFT | Graphics.TOP);
			g.drawImage(StageData.slowSideImage, StageData.screenWidth - StageData.slowSideImage.getWidth(), n - height2,
					Graphics.LEFT | Graphics.TOP);
			StageData.scrollOffsetC += 8;
			height = StageData.fastLayerImage.getHeight();
			n = (StageData.scrollOffsetC >> 2) % height;
			if (n - StageData.screenHeight < 0) {
				g.drawImage(StageData.fastLayerImage, 0, n, Graphics.LEFT | Graphics.TOP);
				g.drawImage(StageData.fastSideImage, StageData.screenWidth - StageData.fastSideImage.getWidth(), n, Graphics.LEFT | Graphics.TOP);
			}
			g.drawImage(StageData.fastLayerImage, 0, n - height, Graphics.LEFT | Graphics.TOP);
			g.drawImage(StageData.fastSideImage, StageData.screenWidth - StageData.fastSideImage.getWidth(), n - height, Graphics.LEFT | Graphics.TOP);
			break;
		}
		// Also identical to code 41.
		case 51: {
			StageData.scrollOffsetA += StageData.scrollSpeed;
			int y = 0;
			int height = StageData.backLayer.getHeight();
			y = (StageData.scrollOffsetA >> 2) % StageData.backLayer.getHeight();
			if (y - StageData.screenHeight < 0) {
				g.drawImage(StageData.backLayer, 0, y, Graphics.LEFT | Graphics.TOP);
			}
			g.drawImage(StageData.backLayer, 0, y - height, Graphics.LEFT | Graphics.TOP);
			StageData.scrollOffsetB += 4;
			int height2 = 0;
			height2 = StageData.slowLayerImage.getHeight();
			int n = 0;
			n = (StageData.scrollOffsetB >> 2) % height2;
			if (n - StageData.screenHeight < 0) {
				g.drawImage(StageData.slowLayerImage, 0, n, Graphics.LEFT | Graphics.TOP);
				g.drawImage(StageData.slowSideImage, StageData.screenWidth - StageData.slowSideImage.getWidth(), n, Graphics.LEFT | Graphics.TOP);
			}
			g.drawImage(StageData.slowLayerImage, 0, n - height2, Graphics.LEFT | Graphics.TOP);
			g.drawImage(StageData.slowSideImage, StageData.screenWidth - StageData.slowSideImage.getWidth(), n - height2,
					Graphics.LEFT | Graphics.TOP);
			StageData.scrollOffsetC += 8;
			height = StageData.fastLayerImage.getHeight();
			n = (StageData.scrollOffsetC >> 2) % height;
			if (n - StageData.screenHeight < 0) {
				g.drawImage(StageData.fastLayerImage, 0, n, Graphics.LEFT | Graphics.TOP);
				g.drawImage(StageData.fastSideImage, StageData.screenWidth - StageData.fastSideImage.getWidth(), n, Graphics.LEFT | Graphics.TOP);
			}
			g.drawImage(StageData.fastLayerImage, 0, n - height, Graphics.LEFT | Graphics.TOP);
			g.drawImage(StageData.fastSideImage, StageData.screenWidth - StageData.fastSideImage.getWidth(), n - height, Graphics.LEFT | Graphics.TOP);
			break;
		}
		}
	}
   
   /**
    * Writes only if level beats the stored value. weapon is 0..2 and maps to record weapon+1. The
    * in-memory best is updated only after setRecord succeeds, so a failed write leaves it unchanged.
    */
   public static final void saveUnlock(final int weapon, final byte level) {
        // The comparison is outside the try, so a weapon outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException to the caller instead of being caught. An equal level is
        // not written.
        if (StageData.bestLevels[weapon] < level) {
            try {
				// Opening with true creates an empty store if it is missing; setRecord on an
				// absent record ID then throws and is caught below, leaving the in-memory best
				// unchanged.
				final RecordStore store = RecordStore.openRecordStore("twfx", true);
				final String value = String.valueOf(level);
				// The level is stored as decimal text, so level 7 becomes the single character 7,
				// the form Byte.parseByte reads back in the static block.
				final byte[] array = value.getBytes("UTF-8");
		        store.setRecord(weapon + 1, array, 0, array.length);
                store.closeRecordStore();
                StageData.bestLevels[weapon] = level;
            }
            catch (Exception ex) {
                // Every failure, including an unsupported encoding or a missing record, is printed
                // and swallowed, so the caller cannot tell whether the save happened.
                ex.printStackTrace();
            }
        }
    }
   
   /**
    * Unlike saveUnlock, level here is the record ID itself (1 to 8 as created at startup), and
    * stageScores is not updated. kills must fit in a byte or the next startup's parseByte fails.
    */
   public static void saveScore(final int level, final int kills) {
       try {
           // This is the same store the static block reads into stageScores, whose record IDs run
           // 1 to 8.
           final RecordStore store = RecordStore.openRecordStore("phoenixDances", true);
           final String value = String.valueOf(kills);
           final byte[] array = value.getBytes("UTF-8");
           // setRecord replaces the record's bytes, so a lower kills value overwrites a higher
           // one; there is no best-of comparison here.
           store.setRecord(level, array, 0, array.length);
           store.closeRecordStore();
       }
       catch (Exception ex) {
           ex.printStackTrace();
       }
   }
   
   /**
    * Loads each effect image only while its field is null, so repeated calls reuse what is already
    * loaded. clearImages does not null these fields, so they stay loaded across stage changes.
    */
   public static final void loadEffectImages() {
       // Both explosion images are filled in the same step, so a non-null array means both loads
       // were attempted together.
       if (StageData.bombExplodeImages == null) {
           StageData.bombExplodeImages = new Image[2];
           StageData.bombExplodeImages[0] = Util.loadImage("/bombSmallExplode.png");
           StageData.bombExplodeImages[1] = Util.loadImage("/bombBigExplode.png");
       }
       if (StageData.smallExplodeImage == null) {
           StageData.smallExplodeImage = Util.loadImage("/smallExplode.png");
       }
       if (StageData.bigExplodeImage == null) {
           StageData.bigExplodeImage = Util.loadImage("/bigExplode.png");
       }
       if (StageData.propertyImage == null) {
           StageData.propertyImage = Util.loadImage("/property.png");
       }
       if (StageData.goalNumberImage == null) {
           StageData.goalNumberImage = Util.loadImage("/goalNumber.png");
       }
       if (StageData.snImage == null) {
           StageData.snImage = Util.loadImage("/sn.png");
       }
   }
   
   /**
    * The byte cast wraps: 100 shifted left is 200, which becomes -56.
    */
   public static byte shiftLeft1(byte value) {
       return (byte)(value << 1);
   }
   
   /**
    * Returns an int, so unlike the shift helpers nothing wraps: 10 gives 200 and -3 gives -60.
    */
   public static int times20(byte value) {
       return value * 20;
   }
   
   public static int times5(byte value) {
       return value * 5;
   }
   
   /**
    * The cast wraps at the top of the byte range: 126 plus 3 is 129, stored as -127.
    * addThreeOffset computes the same value.
    */
   public static byte addThree(byte value) {
       return (byte)(value + 3);
   }
   
   public static byte addThreeOffset(byte value) {
       return (byte)(value + 3);
   }
   
   /**
    * Multiplies by 8 and keeps the low byte; inputs from -16 to 15 stay in range, while 16 gives
    * 128, stored as -128.
    */
   public static byte shiftLeft3(byte value) {
       return (byte)(value << 3);
   }
   
   /**
    * Multiplies by 4 with the same wrap; inputs from -32 to 31 stay in range, and 40 gives 160,
    * stored as -96.
    */
   public static byte shiftLeft2(byte value) {
       return (byte)(value << 2);
   }
   
   /**
    * Same result as shiftLeft3, as are shiftLeft3Other, shiftLeft3Third and shiftLeft3Fourth.
    */
   public static byte shiftLeft3Copy(byte value) {
       return (byte)(value << 3);
   }
   
   public static byte shiftLeft3Other(byte value) {
       return (byte)(value << 3);
   }
   
   /**
    * Adds Util.randomIndex(5) to value times 8 before the byte cast, so the sum can wrap too.
    */
   public static byte shiftLeft3PlusBase(byte value) {
       return (byte)(Util.randomIndex(5) + (value << 3));
   }
   
   public static byte shiftLeft3Third(byte value) {
       return (byte)(value << 3);
   }
   
   public static byte shiftLeft3Fourth(byte value) {
       return (byte)(value << 3);
   }
   
   /**
    * Spread levels 0 to 4 add 2, 3, 4, 5 and 6 missiles, each with angle 270, speed 12 and the
    * given type and power; any other spread adds none. When GameState.maxSpread is set, the
    * caller's spread is replaced by 4.
    */
   public static final void addBulletSpreadA(int x, int y, byte bulletType, int power, byte spread) {
      if(GameState.maxSpread) {
         spread = 4;
      }

      // Types above 2 shift the origin by 2, others by 4. Worked example: x 100, type 1, spread 0
      // gives x 104 and missiles at 88 and 106, both at y.
      if(bulletType > 2) {
         x += 2;
      } else {
         x += 4;
      }

      // The offsets are not centred on x; level 4 places pairs at -14 and 2, -30 and 18, and -46
      // and 32, each outer pair 10 greater in y than the pair inside it.
      switch(spread) {
      case 0:
         GameState.missiles.addElement(new Missile(x + -16, y, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 2, y, 270, bulletType, power, 12));
         return;
      case 1:
         GameState.missiles.addElement(new Missile(x + -20, y, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + -8, y - 10, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 4, y, 270, bulletType, power, 12));
         return;
      case 2:
         GameState.missiles.addElement(new Missile(x + -14, y - 10, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 2, y - 10, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + -30, y, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 16, y, 270, bulletType, power, 12));
         return;
      case 3:
         GameState.missiles.addElement(new Missile(x + -34, y + 10, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + -20, y, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + -6, y - 10, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 8, y, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 22, y + 10, 270, bulletType, power, 12));
         return;
      case 4:
         GameState.missiles.addElement(new Missile(x + -14, y - 20, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 2, y - 20, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + -30, y - 10, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 18, y - 10, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + -46, y, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 32, y, 270, bulletType, power, 12));
      default:
      }
   }

   /**
    * Same levels and counts as addBulletSpreadA, but the offsets are symmetric about x, and only
    * types of 2 or less shift x, by 2; higher types keep x unchanged.
    */
   public static final void addBulletSpreadB(int x, int y, byte bulletType, int power, byte spread) {
      if(GameState.maxSpread) {
         spread = 4;
      }

      if(bulletType <= 2) {
         x += 2;
      }

      // Worked example for level 3 with x 50 and type 5: missiles at x 30, 40, 50, 60 and 70 with
      // y offsets +10, 0, -10, 0, +10, so the middle one has the smallest y.
      switch(spread) {
      case 0:
         GameState.missiles.addElement(new Missile(x + -8, y, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 8, y, 270, bulletType, power, 12));
         return;
      case 1:
         GameState.missiles.addElement(new Missile(x + -10, y, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x, y - 10, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 10, y, 270, bulletType, power, 12));
         return;
      case 2:
         GameState.missiles.addElement(new Missile(x + -8, y - 10, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 8, y - 10, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + -20, y, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 20, y, 270, bulletType, power, 12));
         return;
      case 3:
         GameState.missiles.addElement(new Missile(x + -20, y + 10, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + -10, y, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x, y - 10, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 10, y, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 20, y + 10, 270, bulletType, power, 12));
         return;
      case 4:
         GameState.missiles.addElement(new Missile(x + -8, y - 20, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 8, y - 20, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + -20, y - 10, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 20, y - 10, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + -30, y, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 30, y, 270, bulletType, power, 12));
      default:
      }
   }

   /**
    * Adds four type-99 missiles, two on each side of x, for patterns 0 to 2 and none otherwise;
    * unlike the spread helpers it takes speed from the caller and never reads maxSpread.
    */
   public static final void addWingmanShots(int x, int y, byte pattern, int power, int speed) {
      // Pattern 0 gives angles 250, 260, 280 and 290, differing from 270 by 10 and 20; pattern 1
      // narrows that to 265, 270, 270 and 275; pattern 2 uses 270 for all four. Each shot starts
      // at y + 12.
      switch(pattern) {
      case 0:
         GameState.missiles.addElement(new Missile(x + -50, y + 12, 250, (byte)99, power, speed));
         GameState.missiles.addElement(new Missile(x + -40, y + 12, 260, (byte)99, power, speed));
         GameState.missiles.addElement(new Missile(x + 35, y + 12, 280, (byte)99, power, speed));
         GameState.missiles.addElement(new Missile(x + 50, y + 12, 290, (byte)99, power, speed));
         return;
      case 1:
         GameState.missiles.addElement(new Missile(x + -47, y + 12, 265, (byte)99, power, speed));
         GameState.missiles.addElement(new Missile(x + -37, y + 12, 270, (byte)99, power, speed));
         GameState.missiles.addElement(new Missile(x + 33, y + 12, 270, (byte)99, power, speed));
         GameState.missiles.addElement(new Missile(x + 47, y + 12, 275, (byte)99, power, speed));
         return;
      case 2:
         GameState.missiles.addElement(new Missile(x + -48, y + 12, 270, (byte)99, power, speed));
         GameState.missiles.addElement(new Missile(x + -35, y + 12, 270, (byte)99, power, speed));
         GameState.missiles.addElement(new Missile(x + 34, y + 12, 270, (byte)99, power, speed));
         GameState.missiles.addElement(new Missile(x + 46, y + 12, 270, (byte)99, power, speed));
      default:
      }
   }

   /**
    * Like addBulletSpreadB, but each missile gets its own angle, lower left of x and higher right
    * of it, so level 4 covers 260 to 280 in steps of 4. The origin moves left, by 3 for types
    * above 2 and by 2 otherwise.
    */
   public static final void addBulletSpreadC(int x, int y, byte bulletType, int power, byte spread) {
      if(GameState.maxSpread) {
         spread = 4;
      }

      if(bulletType > 2) {
         x += -3;
      } else {
         x += -2;
      }

      // Level 3 is not symmetric: offsets -30, -18, 0, 20 and 30 with angles 262, 267, 270, 273
      // and 278.
      switch(spread) {
      case 0:
         GameState.missiles.addElement(new Missile(x + -8, y, 268, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 8, y, 272, bulletType, power, 12));
         return;
      case 1:
         GameState.missiles.addElement(new Missile(x + -10, y, 267, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x, y - 10, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 10, y, 273, bulletType, power, 12));
         return;
      case 2:
         GameState.missiles.addElement(new Missile(x + -8, y - 10, 268, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 8, y - 10, 272, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + -20, y, 264, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 20, y, 276, bulletType, power, 12));
         return;
      case 3:
         GameState.missiles.addElement(new Missile(x + -30, y + 10, 262, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + -18, y, 267, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x, y - 10, 270, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 20, y, 273, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 30, y + 10, 278, bulletType, power, 12));
         return;
      case 4:
         GameState.missiles.addElement(new Missile(x + -30, y + 10, 260, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + -20, y, 264, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + -8, y - 10, 268, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 8, y - 10, 272, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 20, y, 276, bulletType, power, 12));
         GameState.missiles.addElement(new Missile(x + 30, y + 10, 280, bulletType, power, 12));
      default:
      }
   }

   // Evaluates an integer expression strictly left to right; 'w' and 'h' stand for the screen width and height.
   public static final int evaluateExpression(String expression) {
      // Operators apply in the order read, with no precedence: "2+3*4" gives (2+3)*4 = 20, not 14.
      // With screenWidth 240, "w/2-10" adds 240, divides by 2 for 120, then subtracts 10 for 110.
      int index = 0;
      int result = 0;
      StringBuffer token = new StringBuffer();
      // The pending operator starts as '+', so the first operand is added to 0.
      char operator = 43;

      while(index < expression.length()) {
         char ch;
         // Spaces are skipped wherever they occur, so "1 2" reads as the number 12.
         if((ch = expression.charAt(index)) == 32) {
            ++index;
         } else {
            int operand;
            // w and h paste their decimal digits into the token rather than forming a separate
            // operand, so "2w" with screenWidth 240 becomes 2240.
            if(ch == 119) {
               token.append(StageData.screenWidth);
               ++index;
            } else if(ch == 104) {
               token.append(StageData.screenHeight);
               ++index;
            } else if(ch != 42 && ch != 45 && ch != 43 && ch != 47 && ch != 60 && ch != 62) {
               token.append(ch);
               ++index;
            } else {
               // A '+' or '-' with no digits collected yet is taken as a sign, so "-5+h" and
               // "w*-2" both parse, the second giving 240 * -2 = -480 for a 240 width. '<' and '>'
               // are single-character shifts, so "1<3" gives 8, while "<<" reaches parseInt with
               // an empty token and throws.
               if(token.length() == 0 && (ch == 45 || ch == 43)) {
                  token.append(ch);
                  ++index;
                  continue;
               }

               // The finished operand is combined using the previous operator, and the character
               // just read becomes the pending one; division truncates toward zero and a zero
               // divisor throws ArithmeticException.
               operand = Integer.parseInt(token.toString());
               token.setLength(0);
               switch(operator) {
               case 42:
                  result *= operand;
                  break;
               case 43:
                  result += operand;
                  break;
               case 45:
                  result -= operand;
                  break;
               case 47:
                  result /= operand;
                  break;
               case 60:
                  result <<= operand;
                  break;
               case 62:
                  result >>= operand;
               }

               ++index;
               operator = ch;
            }
         }
      }

      // The last token is applied after the loop; an empty expression or one ending in an operator
      // leaves the token empty, and parseInt throws.
      int operand = Integer.parseInt(token.toString());
      switch(operator) {
      case 42:
         result *= operand;
         break;
      case 43:
         result += operand;
         break;
      case 45:
         result -= operand;
         break;
      case 47:
         result /= operand;
         break;
      case 60:
         result <<= operand;
         break;
      case 62:
         result >>= operand;
      }

      return result;
   }

    static {
        // This block runs after the field initializers above it, so bestLevels and stageScores
        // already exist when records are read into them. One try covers all three stores, so a
        // failure in one skips the stores after it and leaves their scores at zero.
        try {
            // Five records are written only when the store is new, each the fixed prefix followed
            // by the index, a semicolon and 0, so index 3 gives the prefix plus "3;0". An existing
            // store is left as it is.
            final RecordStore orderStore = RecordStore.openRecordStore("phoenixDancesOrder", true);
            if (0 == orderStore.getNumRecords()) {
                for (int i = 0; i < 5; ++i) {
                    final String value = new StringBuffer().append("\u82f1\u96c4").append(i).append(";").append(0).toString();
                    final byte[] array = value.getBytes("UTF-8");
                    orderStore.addRecord(array, 0, array.length);
                }
            }
            orderStore.closeRecordStore();
            final RecordStore scoreStore = RecordStore.openRecordStore("phoenixDances", true);
            // A new store gets eight "0" records, which take IDs 1 to 8 as the first records
            // added; stageScores keeps its zeros in that case.
            if (0 == scoreStore.getNumRecords()) {
                final byte[] array2 = "0".getBytes("UTF-8");
                for (int j = 0; j < StageData.stageScores.length; ++j) {
                    scoreStore.addRecord(array2, 0, array2.length);
                }
            }
            else {
                // Record k + 1 fills slot k because record IDs start at 1. A store with fewer than
                // eight records makes getRecord throw partway, leaving the later slots at 0.
                for (int k = 0; k < StageData.stageScores.length; ++k) {
                    StageData.stageScores[k] = Byte.parseByte(new String(scoreStore.getRecord(k + 1), "UTF-8"));
                }
            }
            scoreStore.closeRecordStore();
            // Records 1 to 3 hold bestLevels[0..2]; saveUnlock writes them back as record weapon+1.
            final RecordStore unlockStore = RecordStore.openRecordStore("twfx", true);
            // A new store gets three "0" records, IDs 1 to 3, matching the zeros already in
            // bestLevels.
            if (0 == unlockStore.getNumRecords()) {
            	final byte[] array3 = "0".getBytes("UTF-8");
                unlockStore.addRecord(array3, 0, array3.length);
                StageData.bestLevels[0] = 0;
				final byte[] array4 = "0".getBytes("UTF-8");
                unlockStore.addRecord(array4, 0, array4.length);
                StageData.bestLevels[1] = 0;
				final byte[] array5 = "0".getBytes("UTF-8");
                unlockStore.addRecord(array5, 0, array5.length);
                StageData.bestLevels[2] = 0;
            }
            else {
                // Each saved text must parse as a byte, -128 to 127; saveUnlock only writes byte
                // values, so its records stay within that range.
                StageData.bestLevels[0] = Byte.parseByte(new String(unlockStore.getRecord(1), "UTF-8"));
                StageData.bestLevels[1] = Byte.parseByte(new String(unlockStore.getRecord(2), "UTF-8"));
                StageData.bestLevels[2] = Byte.parseByte(new String(unlockStore.getRecord(3), "UTF-8"));
            }
            unlockStore.closeRecordStore();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

       // These assignments follow the try/catch, so they run even when reading the stores fails.
       // Each image field set here except enemyShootImage starts null, and loadEffectImages fills
       // several of them later.
       propertyImage =  null;
       bombExplodeImages =  null;
       // enemyShootImage is the only image this block loads at class load.
       enemyShootImage = Util.loadImage("/enemyShoot1.png");
       smallExplodeImage =  null;
       bigExplodeImage =  null;
       pauseImage =  null;
       hudImage =  null;
       menuImage =  null;
       panelImage =  null;
       snImage =  null;
       goalNumberImage =  null;
       iconImage2 =  null;
       groundLevel   = 38;
       hudY   = 34;
       // Zero screen sizes make evaluateExpression substitute 0 for w and h, and place the right
       // panel's corner at x -15 and both panels' bottoms at y -5 until real values are assigned.
       screenWidth = 0;
       screenHeight =0;
       tileSize = 20;
    }
}
