/*
 * Loads game bitmaps from app resources and assets, optionally resized by a factor derived from
 * screen width, and keeps them in static fields for drawing code to read. It also provides drawing
 * helpers: digit-glyph numbers, sprite regions with rotation and mirroring, outlined text, an
 * animated loading screen and a queue of rising messages. setScreenSize sets scale and the screen
 * centre; loadAllBitmaps reads scale once, so it takes effect only if setScreenSize runs first.
 * addMessage and drawMessage share a message queue guarded by lock. The drawing methods reuse
 * static scratch rects, a matrix, a point array and a path instead of allocating per call.
 */
package ralronia.guide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import libs.duoku.R;
import ralronia.battle.BattleView;
import ralronia.graphics.Renderer;
import ralronia.graphics.SpriteImage;
import ralronia.map.MapRenderer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class GameGraphics {
   public static SpriteImage[] skillItems;
   public static SpriteImage violentAttackItem;
   /**
    * Ratio of screen width to 1280, set by setScreenSize. 1.0 means bitmaps and text sizes are
    * used unscaled.
    */
   public static float scale = 1.0F;
   /**
    * Sixteen face icons, filled by loadAllBitmaps at the bounded scale; a slot stays null if its
    * resource fails to load.
    */
   public static final Bitmap[] faceIcons = new Bitmap[16];
   public static SpriteImage[] buttons = null;
   public static SpriteImage button = null;
   public static SpriteImage mainButton = null;
   public static Bitmap backupBitmap = null;
   public static Hero currentHero = null;
   public static boolean loaded = false;
   public static boolean paused = false;
   public static int counter = 0;
   public static boolean enabled = true;
   /**
    * Each non-null Vector here is emptied by clearPendingLists, which keeps the array and the
    * Vectors themselves.
    */
   public static Vector[] pendingLists = null;
   public static boolean dirty = false;
   public static String text = "";
   public static int maxFrames = 20;
   public static SpriteImage[] items = null;
   public static Bitmap[] loadingFrames = null;
   public static Bitmap stoneIcon = null;
   public static Bitmap quickBattleIcon = null;
   public static Bitmap starOffIcon = null;
   public static Bitmap starOnIcon = null;
   public static Bitmap[] worldShadows = null;
   public static Bitmap exclamationIcon = null;
   public static Bitmap redDotIcon = null;
   public static int frameCount = 3;
   /**
    * conditionIcons is sized conditionCount + 1 so that index 15 is valid; loadAllBitmaps fills
    * only slots 3 to 15.
    */
   public static int conditionCount = 15;
   public static Bitmap[] conditionIcons = null;
   public static Bitmap blankIcon = null;
   public static Bitmap hurtIcon = null;
   public static Bitmap headBackground = null;
   public static Bitmap expIcon = null;
   public static Bitmap engIcon = null;
   public static Bitmap[] vipIcons = null;
   public static Bitmap unavailableIcon = null;
   public static Bitmap unavailableIconFaded = null;
   public static Bitmap swordFrame1 = null;
   public static Bitmap swordFrame2 = null;
   public static Bitmap fightingPowerIcon = null;
   public static Bitmap[] fightingDigits = null;
   public static int tick = 0;
   public static byte level = 3;
   /**
    * Five glyph rows of ten digits each. The row index is the type argument of drawNumber and
    * measureNumber, and each digit's bitmap sits at the index equal to its value.
    */
   public static final Bitmap[][] numberBitmaps = new Bitmap[5][10];
   /**
    * Per-type offset that drawNumber subtracts from y for bottom or middle vertical alignment,
    * read through lookupWidth.
    */
   public static final byte[] widthTable = new byte[]{54, 54, 30, 64, 60};
   static Bitmap loadingDescIcon = null;
   static Bitmap loadingPic = null;
   /**
    * Index of the loading animation frame drawn by drawLoadingScreen; it advances once every
    * frameDelay calls and wraps over loadingFrames.
    */
   private static int frameIndex = 0;
   private static int frameDelay = 4;
   private static int frameTicker = 0;
   /**
    * Time of the last loading picture change. It starts at 0, so with a real clock the first
    * drawLoadingScreen call always picks a picture.
    */
   private static long lastPicTime = 0L;
   private static long picIntervalMs = 10000L;
   /**
    * Tip chosen by GameDataLoader.pickRandomRegion. Its icon selects the loading picture and its
    * tips text is drawn under the description icon.
    */
   private static ItemTip currentLoading = null;
   static Rect sourceRect = new Rect();
   private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
   public static boolean ready = false;
   public static short screenWidth = 1280;
   public static short screenHeight = 720;
   public static short baseWidth = 640;
   public static short baseHeight = 360;
   public static short centerX;
   public static short centerY;
   public static int renderState;
   /**
    * Scratch rects for drawBitmapRegion, overwritten on every call that takes the region path.
    */
   private static final Rect srcRect;
   private static final Rect dstRect;
   /**
    * tmpMatrix, quadPoints, clipPath and tmpRectF are scratch state for drawItem's transformed
    * path and are reset before each use.
    */
   private static final Matrix tmpMatrix;
   private static final Matrix rotateMatrix;
   static final float[] quadPoints;
   static final Path clipPath;
   static final RectF tmpRectF;
   /**
    * Monitor guarding messageQueue and the check-and-take of the next message, because addMessage
    * and drawMessage can run on different threads.
    */
   private static final byte[] lock;
   private static String currentMessage;
   private static final List messageQueue;
   /**
    * The current message stays visible for messageFrames more drawMessage calls, drawn at
    * messageX, messageY; messageY decreases each frame.
    */
   private static int messageFrames;
   private static int messageX;
   private static int messageY;

   static {
      // The centre is computed from the defaults, 640 by 360, until setScreenSize recomputes it
      // from the real screen size.
      centerX = (short)(screenWidth >> 1);
      centerY = (short)(screenHeight >> 1);
      renderState = 0;
      srcRect = new Rect();
      dstRect = new Rect();
      tmpMatrix = new Matrix();
      rotateMatrix = new Matrix();
      quadPoints = new float[8];
      clipPath = new Path();
      tmpRectF = new RectF();
      lock = new byte[0];
      currentMessage = null;
      messageQueue = new ArrayList();
      messageFrames = 0;
      messageX = centerX;
      messageY = centerY;
   }
   
   /**
    * Scales a design-space length by scale and truncates toward zero. When scale is 1 the value is
    * only truncated, so 0 stays 0. Otherwise any result at or below 0 becomes 1, so a small size
    * is not lost when scaled: at scale 0.5, 1 gives 0, which becomes 1, and 10 gives 5.
    */
   public static int scaleValue(float value) {
		int result;
		if (scale == 1.0F) {
			result = (int)value;
		} else {
			result = (int)(scale * value);
			if (result <= 0) {
				result = 1;
			}
		}

		return result;
	}

   /**
    * An out-of-range type yields 0, so drawNumber does not shift y for it.
    */
   private static int lookupWidth(int index) {
      return index >= 0 && index < widthTable.length ? widthTable[index] : 0;
   }

   /**
    * Translates direction codes 1 to 7 into a second numbering, for example 3 gives 5 and 4 gives
    * 3. Any other value, including 0 and negatives, gives 0.
    */
   public static int mapDirection(short direction) {
      switch(direction) {
      case 1:
         return 2;
      case 2:
         return 1;
      case 3:
         return 5;
      case 4:
         return 3;
      case 5:
         return 6;
      case 6:
         return 4;
      case 7:
         return 7;
      default:
         return 0;
      }
   }

   /**
    * Decodes a raw resource and resizes it by targetScale. A factor of zero, below zero or exactly
    * 1 keeps the decoded size. For example, 200x100 at 0.5 becomes 100x50 through scaleBitmap.
    */
   public static Bitmap loadScaledResource(Resources resources, int resourceId, float targetScale) {
		Bitmap bitmap;
		try {
			InputStream e = resources.openRawResource(resourceId);
			bitmap = BitmapFactory.decodeStream(e, null, null);
			if (bitmap == null || bitmap.isRecycled()) {
				return null;
			}

			Bitmap scaledBitmap;
			if (targetScale <= 0.0F || targetScale == 1.0F) {
				scaledBitmap = bitmap;
			} else {
				int w = (int)((float)bitmap.getWidth() * targetScale);
				int h = (int)((float)bitmap.getHeight() * targetScale);
				scaledBitmap = scaleBitmap(bitmap, w, h);
			}

			// Once a separate scaled copy exists, the decoded original is recycled so that only
			// the returned bitmap holds memory. If scaling returned null, the original is also
			// recycled and the method returns null.
			if (bitmap != null && !bitmap.isRecycled() && !bitmap.equals(scaledBitmap)) {
				bitmap.recycle();
				bitmap = null;
			}

			bitmap = scaledBitmap;
			
		} catch (Exception e) {
			bitmap = null;
		}

		return bitmap;
	}

   /**
    * Returns a mirrored copy made by scaling x by -1. Bitmap.createBitmap with a matrix shifts the
    * result back to a zero origin, so no translate is needed. The source is left as it is. The
    * result is null for null or recycled input, or when creation throws.
    */
   public static Bitmap flipHorizontal(Bitmap bitmap) {
      Bitmap transformedBitmap = null;
      if (bitmap != null && !bitmap.isRecycled()) {
         Matrix m = new Matrix();
         m.postScale(-1.0F, 1.0F);
         int width = bitmap.getWidth();
         int height = bitmap.getHeight();
         try {
            transformedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
         } catch (Exception e) {
            ;
         }

         return transformedBitmap;
      } else {
         return null;
      }
   }

   /**
    * Resizes to an exact target size with independent x and y factors. For example, 200x100 to
    * 100x100 uses 0.5 and 1.0, which changes the aspect ratio. A zero source or target dimension
    * returns null. A failed createBitmap also returns null.
    */
   public static Bitmap scaleBitmap(Bitmap bitmap, float newWidth, float newHeight) {
      Bitmap resizedBitmap = null;
      if (bitmap != null && !bitmap.isRecycled()) {
         int srcHeight = bitmap.getHeight();
         int srcWidth = bitmap.getWidth();
         float scaleHeight;
         if (srcHeight != 0 && srcWidth != 0 && newWidth != 0.0F && newHeight != 0.0F) {
            float scaleWidth = newWidth / (float)srcWidth;
            scaleHeight = newHeight / (float)srcHeight;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            int width = (int)srcWidth;
            int height = (int)srcHeight;
            try {
               resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            } catch (Exception e) {
               ;
            }

            return resizedBitmap;
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Decodes an asset at its native size through MainActivity.instance's asset manager. It returns
    * null when the asset cannot be opened, and it also returns whatever null result decodeStream
    * gives for undecodable data.
    */
   public static Bitmap loadAsset(String path) {
      Bitmap bitmap = null;

      InputStream e;
      try {
         e = MainActivity.instance.getAssets().open(path);
      } catch (IOException ex) {
         return bitmap;
      }

      bitmap = BitmapFactory.decodeStream(e, null, null);
      return bitmap;
   }

   /**
    * Asset counterpart of loadScaledResource, with the same scaling rule, the same recycling of
    * the unscaled original and the same null result on any exception.
    */
   public static Bitmap loadScaledAsset(String assetPath, float targetScale) {
      Bitmap bitmap;
      try {
         Bitmap e = BitmapFactory.decodeStream(MainActivity.instance.getAssets().open(assetPath), null, null);
         if (e == null || e.isRecycled()) {
            return null;
         }

         Bitmap scaledBitmap;
         if (targetScale <= 0.0F || targetScale == 1.0F) {
            scaledBitmap = e;
         } else {
            int w = (int)((float)e.getWidth() * targetScale);
            int h = (int)((float)e.getHeight() * targetScale);
            scaledBitmap = scaleBitmap(e, w, h);
         }

         if (e != null && !e.isRecycled() && !e.equals(scaledBitmap)) {
            e.recycle();
            e = null;
         }

         bitmap = scaledBitmap;
      } catch (Exception ex) {
         bitmap = null;
      }

      return bitmap;
   }

   /**
    * Wraps an unscaled asset in a SpriteImage and stores frameTick in its frame field. It returns
    * null instead of a wrapper when loading fails.
    */
   public static SpriteImage loadItem(int frameTick, String assetPath) {
      Bitmap bitmap = loadAsset(assetPath);
      if (bitmap == null || bitmap.isRecycled()) {
         return null;
      }

      SpriteImage image = new SpriteImage(bitmap);
      image.frame = frameTick;
      return image;
   }

   /**
    * Loads the shared images with three factors. scaleCap is scale capped at 1. uiScale comes from
    * getClampedScale. The raw scale is used for a few images, and 0.0 keeps the native size. At
    * scale 1.5, scaleCap is 1.0, so those images stay native size, uiScale is 1.2, and the
    * raw-scale images grow by 1.5. Each failed load leaves a null entry that drawing code has to
    * tolerate.
    */
   public static void loadAllBitmaps() {
      decodeOptions.inDither = false;
      decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
      decodeOptions.inPurgeable = true;
      float scaleCap = getBoundedScale();
      float uiScale = getClampedScale();
      fightingPowerIcon = loadScaledResource(MainActivity.resources, R.drawable.fightingpower, uiScale);
      fightingDigits = new Bitmap[10];
      fightingDigits[0] = loadScaledResource(MainActivity.resources, R.drawable.fighting_0, uiScale);
      fightingDigits[1] = loadScaledResource(MainActivity.resources, R.drawable.fighting_1, uiScale);
      fightingDigits[2] = loadScaledResource(MainActivity.resources, R.drawable.fighting_2, uiScale);
      fightingDigits[3] = loadScaledResource(MainActivity.resources, R.drawable.fighting_3, uiScale);
      fightingDigits[4] = loadScaledResource(MainActivity.resources, R.drawable.fighting_4, uiScale);
      fightingDigits[5] = loadScaledResource(MainActivity.resources, R.drawable.fighting_5, uiScale);
      fightingDigits[6] = loadScaledResource(MainActivity.resources, R.drawable.fighting_6, uiScale);
      fightingDigits[7] = loadScaledResource(MainActivity.resources, R.drawable.fighting_7, uiScale);
      fightingDigits[8] = loadScaledResource(MainActivity.resources, R.drawable.fighting_8, uiScale);
      fightingDigits[9] = loadScaledResource(MainActivity.resources, R.drawable.fighting_9, uiScale);
      headBackground = loadScaledResource(MainActivity.resources, R.drawable.headbg, scale);
      unavailableIcon = loadScaledResource(MainActivity.resources, R.drawable.main_unavailable, uiScale);
      // Same resource as unavailableIcon, but kept at native size instead of uiScale.
      unavailableIconFaded = loadScaledResource(MainActivity.resources, R.drawable.main_unavailable, 0.0F);
      swordFrame1 = loadScaledResource(MainActivity.resources, R.drawable.animation_sword_1, scaleCap);
      swordFrame2 = loadScaledResource(MainActivity.resources, R.drawable.animation_sword_2, scaleCap);
      expIcon = loadScaledResource(MainActivity.resources, R.drawable.exp, scale);
      engIcon = loadScaledResource(MainActivity.resources, R.drawable.eng, scale);
      vipIcons = new Bitmap[11];
      vipIcons[0] = loadScaledResource(MainActivity.resources, R.drawable.vip0, scaleCap);
      vipIcons[1] = loadScaledResource(MainActivity.resources, R.drawable.vip1, scaleCap);
      vipIcons[2] = loadScaledResource(MainActivity.resources, R.drawable.vip2, scaleCap);
      vipIcons[3] = loadScaledResource(MainActivity.resources, R.drawable.vip3, scaleCap);
      vipIcons[4] = loadScaledResource(MainActivity.resources, R.drawable.vip4, scaleCap);
      vipIcons[5] = loadScaledResource(MainActivity.resources, R.drawable.vip5, scaleCap);
      vipIcons[6] = loadScaledResource(MainActivity.resources, R.drawable.vip6, scaleCap);
      vipIcons[7] = loadScaledResource(MainActivity.resources, R.drawable.vip7, scaleCap);
      vipIcons[8] = loadScaledResource(MainActivity.resources, R.drawable.vip8, scaleCap);
      vipIcons[9] = loadScaledResource(MainActivity.resources, R.drawable.vip9, scaleCap);
      vipIcons[10] = loadScaledResource(MainActivity.resources, R.drawable.vip10, scaleCap);
      loadingDescIcon = loadScaledResource(MainActivity.resources, R.drawable.loadingdesc, scaleCap);
      loadingFrames = new Bitmap[4];
      loadingFrames[0] = loadScaledResource(MainActivity.resources, R.drawable.loading1, scaleCap);
      loadingFrames[1] = loadScaledResource(MainActivity.resources, R.drawable.loading2, scaleCap);
      loadingFrames[2] = loadScaledResource(MainActivity.resources, R.drawable.loading3, scaleCap);
      loadingFrames[3] = loadScaledResource(MainActivity.resources, R.drawable.loading4, scaleCap);
      stoneIcon = loadScaledAsset("migu_res/icon/stone.png", uiScale);
      quickBattleIcon = loadScaledAsset("migu_res/icon/instance_quick_battle.png", scaleCap);
      starOffIcon = loadScaledAsset("migu_res/icon/instance_star_off.png", scaleCap);
      starOnIcon = loadScaledAsset("migu_res/icon/instance_star_on.png", scaleCap);
      worldShadows = new Bitmap[2];
      worldShadows[0] = loadScaledAsset("migu_res/map_world/shadow1.png", scaleCap);
      worldShadows[1] = loadScaledAsset("migu_res/map_world/shadow2.png", scaleCap);
      exclamationIcon = loadScaledAsset("migu_res/map_world/exclamation.png", scaleCap);
      redDotIcon = loadScaledAsset("migu_res/map_world/reddot.png", scaleCap);
      // Number glyphs load at native size, row by row in the type order drawNumber uses: rows 0 to
      // 4.
      numberBitmaps[0][0] = loadScaledResource(MainActivity.resources, R.drawable.magic_0, 0.0F);
      numberBitmaps[0][1] = loadScaledResource(MainActivity.resources, R.drawable.magic_1, 0.0F);
      numberBitmaps[0][2] = loadScaledResource(MainActivity.resources, R.drawable.magic_2, 0.0F);
      numberBitmaps[0][3] = loadScaledResource(MainActivity.resources, R.drawable.magic_3, 0.0F);
      numberBitmaps[0][4] = loadScaledResource(MainActivity.resources, R.drawable.magic_4, 0.0F);
      numberBitmaps[0][5] = loadScaledResource(MainActivity.resources, R.drawable.magic_5, 0.0F);
      numberBitmaps[0][6] = loadScaledResource(MainActivity.resources, R.drawable.magic_6, 0.0F);
      numberBitmaps[0][7] = loadScaledResource(MainActivity.resources, R.drawable.magic_7, 0.0F);
      numberBitmaps[0][8] = loadScaledResource(MainActivity.resources, R.drawable.magic_8, 0.0F);
      numberBitmaps[0][9] = loadScaledResource(MainActivity.resources, R.drawable.magic_9, 0.0F);
      numberBitmaps[1][0] = loadScaledResource(MainActivity.resources, R.drawable.blood_0, 0.0F);
      numberBitmaps[1][1] = loadScaledResource(MainActivity.resources, R.drawable.blood_1, 0.0F);
      numberBitmaps[1][2] = loadScaledResource(MainActivity.resources, R.drawable.blood_2, 0.0F);
      numberBitmaps[1][3] = loadScaledResource(MainActivity.resources, R.drawable.blood_3, 0.0F);
      numberBitmaps[1][4] = loadScaledResource(MainActivity.resources, R.drawable.blood_4, 0.0F);
      numberBitmaps[1][5] = loadScaledResource(MainActivity.resources, R.drawable.blood_5, 0.0F);
      numberBitmaps[1][6] = loadScaledResource(MainActivity.resources, R.drawable.blood_6, 0.0F);
      numberBitmaps[1][7] = loadScaledResource(MainActivity.resources, R.drawable.blood_7, 0.0F);
      numberBitmaps[1][8] = loadScaledResource(MainActivity.resources, R.drawable.blood_8, 0.0F);
      numberBitmaps[1][9] = loadScaledResource(MainActivity.resources, R.drawable.blood_9, 0.0F);
      numberBitmaps[2][0] = loadScaledResource(MainActivity.resources, R.drawable.addblood_0, 0.0F);
      numberBitmaps[2][1] = loadScaledResource(MainActivity.resources, R.drawable.addblood_1, 0.0F);
      numberBitmaps[2][2] = loadScaledResource(MainActivity.resources, R.drawable.addblood_2, 0.0F);
      numberBitmaps[2][3] = loadScaledResource(MainActivity.resources, R.drawable.addblood_3, 0.0F);
      numberBitmaps[2][4] = loadScaledResource(MainActivity.resources, R.drawable.addblood_4, 0.0F);
      numberBitmaps[2][5] = loadScaledResource(MainActivity.resources, R.drawable.addblood_5, 0.0F);
      numberBitmaps[2][6] = loadScaledResource(MainActivity.resources, R.drawable.addblood_6, 0.0F);
      numberBitmaps[2][7] = loadScaledResource(MainActivity.resources, R.drawable.addblood_7, 0.0F);
      numberBitmaps[2][8] = loadScaledResource(MainActivity.resources, R.drawable.addblood_8, 0.0F);
      numberBitmaps[2][9] = loadScaledResource(MainActivity.resources, R.drawable.addblood_9, 0.0F);
      numberBitmaps[3][0] = loadScaledResource(MainActivity.resources, R.drawable.harm_0, 0.0F);
      numberBitmaps[3][1] = loadScaledResource(MainActivity.resources, R.drawable.harm_1, 0.0F);
      numberBitmaps[3][2] = loadScaledResource(MainActivity.resources, R.drawable.harm_2, 0.0F);
      numberBitmaps[3][3] = loadScaledResource(MainActivity.resources, R.drawable.harm_3, 0.0F);
      numberBitmaps[3][4] = loadScaledResource(MainActivity.resources, R.drawable.harm_4, 0.0F);
      numberBitmaps[3][5] = loadScaledResource(MainActivity.resources, R.drawable.harm_5, 0.0F);
      numberBitmaps[3][6] = loadScaledResource(MainActivity.resources, R.drawable.harm_6, 0.0F);
      numberBitmaps[3][7] = loadScaledResource(MainActivity.resources, R.drawable.harm_7, 0.0F);
      numberBitmaps[3][8] = loadScaledResource(MainActivity.resources, R.drawable.harm_8, 0.0F);
      numberBitmaps[3][9] = loadScaledResource(MainActivity.resources, R.drawable.harm_9, 0.0F);
      numberBitmaps[4][0] = loadScaledResource(MainActivity.resources, R.drawable.allharm_0, 0.0F);
      numberBitmaps[4][1] = loadScaledResource(MainActivity.resources, R.drawable.allharm_1, 0.0F);
      numberBitmaps[4][2] = loadScaledResource(MainActivity.resources, R.drawable.allharm_2, 0.0F);
      numberBitmaps[4][3] = loadScaledResource(MainActivity.resources, R.drawable.allharm_3, 0.0F);
      numberBitmaps[4][4] = loadScaledResource(MainActivity.resources, R.drawable.allharm_4, 0.0F);
      numberBitmaps[4][5] = loadScaledResource(MainActivity.resources, R.drawable.allharm_5, 0.0F);
      numberBitmaps[4][6] = loadScaledResource(MainActivity.resources, R.drawable.allharm_6, 0.0F);
      numberBitmaps[4][7] = loadScaledResource(MainActivity.resources, R.drawable.allharm_7, 0.0F);
      numberBitmaps[4][8] = loadScaledResource(MainActivity.resources, R.drawable.allharm_8, 0.0F);
      numberBitmaps[4][9] = loadScaledResource(MainActivity.resources, R.drawable.allharm_9, 0.0F);
      skillItems = new SpriteImage[2];
      skillItems[0] = new SpriteImage(loadScaledResource(MainActivity.resources, R.drawable.qickhide, 0.0F));
      skillItems[1] = new SpriteImage(loadScaledResource(MainActivity.resources, R.drawable.fightback, 0.0F));
      violentAttackItem = new SpriteImage(loadScaledResource(MainActivity.resources, R.drawable.violentattack, 0.0F));
      hurtIcon = loadScaledResource(MainActivity.resources, R.drawable.hurt, 0.0F);
      // Slots 0 to 2 are never assigned here and stay null.
      conditionIcons = new Bitmap[conditionCount + 1];
      conditionIcons[3] = loadScaledResource(MainActivity.resources, R.drawable.condition_poison, 0.0F);
      conditionIcons[4] = loadScaledResource(MainActivity.resources, R.drawable.condition_fire, 0.0F);
      conditionIcons[5] = loadScaledResource(MainActivity.resources, R.drawable.condition_seal, 0.0F);
      conditionIcons[6] = loadScaledResource(MainActivity.resources, R.drawable.condition_freeze, 0.0F);
      conditionIcons[7] = loadScaledResource(MainActivity.resources, R.drawable.condition_mess, 0.0F);
      conditionIcons[8] = loadScaledResource(MainActivity.resources, R.drawable.condition_down, 0.0F);
      conditionIcons[9] = loadScaledResource(MainActivity.resources, R.drawable.condition_up, 0.0F);
      conditionIcons[10] = loadScaledResource(MainActivity.resources, R.drawable.condition_invincible, 0.0F);
      conditionIcons[11] = loadScaledResource(MainActivity.resources, R.drawable.condition_magicfail, 0.0F);
      conditionIcons[12] = loadScaledResource(MainActivity.resources, R.drawable.condition_defense, 0.0F);
      conditionIcons[13] = loadScaledResource(MainActivity.resources, R.drawable.condition_magic, 0.0F);
      conditionIcons[14] = loadScaledResource(MainActivity.resources, R.drawable.condition_blood, 0.0F);
      conditionIcons[15] = loadScaledResource(MainActivity.resources, R.drawable.condition_strong, 0.0F);
      faceIcons[0] = loadScaledResource(MainActivity.resources, R.drawable.icon_face_1, scaleCap);
      faceIcons[1] = loadScaledResource(MainActivity.resources, R.drawable.icon_face_2, scaleCap);
      faceIcons[2] = loadScaledResource(MainActivity.resources, R.drawable.icon_face_3, scaleCap);
      faceIcons[3] = loadScaledResource(MainActivity.resources, R.drawable.icon_face_4, scaleCap);
      faceIcons[4] = loadScaledResource(MainActivity.resources, R.drawable.icon_face_5, scaleCap);
      faceIcons[5] = loadScaledResource(MainActivity.resources, R.drawable.icon_face_6, scaleCap);
      faceIcons[6] = loadScaledResource(MainActivity.resources, R.drawable.icon_face_7, scaleCap);
      faceIcons[7] = loadScaledResource(MainActivity.resources, R.drawable.icon_face_8, scaleCap);
      faceIcons[8] = loadScaledResource(MainActivity.resources, R.drawable.icon_face_9, scaleCap);
      faceIcons[9] = loadScaledResource(MainActivity.resources, R.drawable.icon_face_10, scaleCap);
      faceIcons[10] = loadScaledResource(MainActivity.resources, R.drawable.icon_face_11, scaleCap);
      faceIcons[11] = loadScaledResource(MainActivity.resources, R.drawable.icon_face_12, scaleCap);
      faceIcons[12] = loadScaledResource(MainActivity.resources, R.drawable.icon_face_13, scaleCap);
      faceIcons[13] = loadScaledResource(MainActivity.resources, R.drawable.icon_face_14, scaleCap);
      faceIcons[14] = loadScaledResource(MainActivity.resources, R.drawable.icon_face_15, scaleCap);
      faceIcons[15] = loadScaledResource(MainActivity.resources, R.drawable.icon_face_16, scaleCap);
   }

	/**
	 * Derives scale from width alone: 1920 wide gives 1.5 and 960 gives 0.75, whatever the height.
	 * baseWidth and baseHeight are always reset to 640 by 360, and BattleView's layout constants
	 * are reset and rescaled against a fixed 1280x720 layout. Only the centre follows the real
	 * size. Both dimensions are stored as short.
	 */
	public static final void setScreenSize(int width, int height) {
		screenWidth = (short)width;
		screenHeight = (short)height;
		scale = (float)screenWidth / 1280.0F;
		BattleView.ROLE_SPACING_H = 150;
		BattleView.RES_PK_POS_Y = 200;
		BattleView.ANGER_AREA = 200;
		baseWidth = 1280 >> 1;
		baseHeight = 720 >> 1;
		centerX = (short)(screenWidth >> 1);
		centerY = (short)(screenHeight >> 1);
		BattleView.rescaleSlots(1280, 720);
	}

   public static void clearCanvas(Canvas canvas) {
      // -16777216 is opaque black, so each frame starts from a fully covered black background.
      canvas.drawColor(-16777216);
   }

   /**
    * ORs full alpha into the colour so the fill is always opaque; for example, 0x336699 becomes
    * 0xFF336699.
    */
   public static void clearCanvasColor(Canvas canvas, int color) {
      canvas.drawColor(-16777216 | color);
   }

	/**
	 * Draws the text twice at the same point: first a 3-pixel anti-aliased stroke in outlineColor,
	 * then a fill in fillColor over it, which leaves the outline visible only around the glyph
	 * edges. The alpha bits of both colours are dropped, so the text is opaque. The paint is left
	 * in FILL style with stroke width 3 and the fill colour.
	 */
	public static void drawOutlinedText(Canvas canvas, int outlineColor, int fillColor, String text, int x, int y, int flags, Paint paint) {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3.0F);
		int r = (outlineColor & 16711680) >> 16;
		int g = (outlineColor & '\uff00') >> 8;
		int b = outlineColor & 255;
		paint.setColor(Color.rgb(r, g, b));
		canvas.drawText(text, (float)x, (float)y, paint);
		paint.setStyle(Paint.Style.FILL);
		r = (fillColor & 16711680) >> 16;
		g = (fillColor & '\uff00') >> 8;
		b = fillColor & 255;
		paint.setColor(Color.rgb(r, g, b));
		canvas.drawText(text, (float)x, (float)y, paint);
	}

   /**
    * Same two-pass stroke-then-fill drawing, but with fixed outline and fill RGB values and a
    * shared alpha in the top byte. Only the low 8 bits of alpha survive the shift into bits 24 to
    * 31.
    */
   public static void drawTextWithAlpha(Canvas canvas, int outlineColor, int fillColor, String text, int x, int y, int flags, Paint paint, int alpha) {
      paint.setAntiAlias(true);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(3.0F);
      paint.setColor(alpha << 24 | 0xfa3c3c);
      canvas.drawText(text, (float)x, (float)y, paint);
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(alpha << 24 | 16777215);
      canvas.drawText(text, (float)x, (float)y, paint);
   }

   /**
    * Copies the source region starting at (sx, sy) of size width by height to (x, y) without
    * scaling. When the region starts at the origin and covers the whole bitmap, it takes the
    * simpler whole-bitmap draw; otherwise it fills the shared srcRect and dstRect.
    */
   public static void drawBitmapRegion(Canvas canvas, Bitmap bitmap, int x, int y, int sx, int sy, int width, int height) {
		if (canvas != null && bitmap != null && !bitmap.isRecycled()) {
			if (sx == 0 && sy == 0 && bitmap.getWidth() <= width && bitmap.getHeight() <= height) {
				canvas.drawBitmap(bitmap, (float)x, (float)y, null);
			} else {
				srcRect.left = sx;
				srcRect.right = sx + width;
				srcRect.top = sy;
				srcRect.bottom = sy + height;
				dstRect.left = x;
				dstRect.right = x + width;
				dstRect.top = y;
				dstRect.bottom = y + height;
				canvas.drawBitmap(bitmap, srcRect, dstRect, null);
			}
		}
	}

	/**
	 * Call once per frame. When no message is showing, the oldest queued one is taken and given 20
	 * frames, starting at the horizontal centre and 75% of the height. Each drawn frame moves it
	 * up by 8 times scale: at 720 high and scale 1 it starts at y 540 and ends near 380. The text
	 * size is forced to 35 and then restored. The first colour pair is used only for messages that
	 * begin with the coloured TEXT_MONEY3 text and not with TEXT_EXP.
	 */
	public static void drawMessage(Canvas canvas, Paint paint) {
		if (!isMessageQueueEmpty()) {
			synchronized(lock) {
				// The emptiness test above runs outside the lock, so the condition is checked
				// again here before taking a message, in case the queue changed in between.
				if (messageFrames <= 0 && messageQueue.size() > 0) {
					currentMessage = (String)messageQueue.remove(0);
					messageFrames = 20;
					messageX = centerX;
					messageY = screenHeight * 75 / 100;
				}
			}

			if (messageFrames > 0 && currentMessage != null && currentMessage.length() > 0) {
				int textSize = (int)paint.getTextSize();
				paint.setTextSize(35.0F);
				if (!currentMessage.startsWith(TextTable.getText(R.string.TEXT_EXP))
						&& currentMessage.startsWith(TextTable.getColoredText(R.string.TEXT_MONEY3, 15759420))) {
					drawOutlinedText(canvas, 10698257, 16768512, currentMessage, messageX, messageY, 3, paint);
				} else {
					drawOutlinedText(canvas, 420372, 9568029, currentMessage, messageX, messageY, 3, paint);
				}

				paint.setTextSize(textSize);
				--messageFrames;
				messageY -= (int)(8.0F * scale);
			}

		}
	}
	   
	   /**
	    * True only when no message is still showing and nothing is queued; a message with frames
	    * left counts as non-empty.
	    */
	   private static boolean isMessageQueueEmpty() {
		      synchronized(lock)
		      {
		         return messageFrames <= 0 && messageQueue.size() <= 0;
		      }  
		   }
   
	   /**
	    * Draws a number from glyph row type. Align bit 8 right-aligns and bit 1 centres
	    * horizontally, using the total width from measureNumber. Bit 32 and bit 2 shift y by the
	    * whole or half of widthTable's value. For example, "123" with 20-pixel glyphs and align 1
	    * moves x left by 30. One leading sign is removed before drawing. Other characters without
	    * a glyph are skipped and do not move x. For type 0, a '-' anywhere suppresses drawing
	    * entirely.
	    */
	   public static void drawNumber(Canvas canvas, Paint paint, String text, int x, int y, int type, int align) {
			if ((align & 8) != 0) {
				x -= measureNumber(type, text);
			} else if ((align & 1) != 0) {
				x -= measureNumber(type, text) / 2;
			}

			if ((align & 32) != 0) {
				y -= lookupWidth(type);
			} else if ((align & 2) != 0) {
				y -= lookupWidth(type) / 2;
			}

			if (text != null && text.length() > 0 && (type != 0 || text.indexOf("-") < 0) && type >= 0 && type < 5 && numberBitmaps != null && numberBitmaps[type] != null) {
				if (text.indexOf("-") == 0 || text.indexOf("+") == 0) {
					text = text.substring(1, text.length());
				}

				for(int i = 0; i < text.length(); ++i) {
					int index = text.charAt(i) - 48;
					if (index >= 0 && index < numberBitmaps[type].length) {
						Bitmap bitmap = numberBitmaps[type][index];
						if (bitmap != null && !bitmap.isRecycled()) {
							canvas.drawBitmap(bitmap, (float)x, (float)y, paint);
							x += bitmap.getWidth();
						}
					}
				}
			}

		}

   /**
    * Draws one loading-screen frame: a black clear, then the animation frame centred at 60% of the
    * height, advancing every frameDelay calls. On the first call and then after each
    * picIntervalMs, it recycles the old picture and loads one picked by the tip's icon, 1 to 5,
    * with any other value keeping loadingpic1. The picture's bottom edge sits at y, which is 60%
    * of the height if an animation frame was drawn and the centre otherwise. The paint is left
    * white, centred and at 30 times scale text size.
    */
   public static void drawLoadingScreen(Canvas canvas, Paint paint, String msg1, boolean showMsg2) {
		if (MainActivity.gameView != null) {
			clearCanvas(canvas);
			short screenCenterX = centerX;
			int y = centerY;

			int x;
			if (loadingFrames != null && loadingFrames[frameIndex] != null && !loadingFrames[frameIndex].isRecycled()) {
				x = centerX - loadingFrames[frameIndex].getWidth() / 2;
				y = screenHeight * 60 / 100;
				canvas.drawBitmap(loadingFrames[frameIndex], (float)x, (float)y, paint);
				++frameTicker;
				if (frameTicker % frameDelay == 0) {
					++frameIndex;
					frameIndex %= loadingFrames.length;
				}
			}

			// switch to another loading picture and tip every picIntervalMs
			long now = System.currentTimeMillis();
			if (now - lastPicTime > picIntervalMs) {
				lastPicTime = now;
				currentLoading = GameDataLoader.pickRandomRegion();
				// When no tip is available, this frame ends before the picture and tip are drawn,
				// and currentLoading stays null until the next interval.
				if (currentLoading == null) {
					return;
				}

				if (loadingPic != null && !loadingPic.isRecycled()) {
					loadingPic.recycle();
					loadingPic = null;
				}

				int picId = R.drawable.loadingpic1;
				switch(currentLoading.icon) {
				case 1:
					picId = R.drawable.loadingpic1;
					break;
				case 2:
					picId = R.drawable.loadingpic2;
					break;
				case 3:
					picId = R.drawable.loadingpic3;
					break;
				case 4:
					picId = R.drawable.loadingpic4;
					break;
				case 5:
					picId = R.drawable.loadingpic5;
					break;
				}

				loadingPic = loadScaledResource(MainActivity.resources, picId, scale);
			}

			if (loadingPic != null) {
				x = centerX - loadingPic.getWidth() / 2;
				y -= loadingPic.getHeight();
				canvas.drawBitmap(loadingPic, (float)x, (float)y, paint);
			}

			if (currentLoading != null && currentLoading.tips != null && !"".equals(currentLoading.tips)) {
				if (loadingDescIcon != null && !loadingDescIcon.isRecycled()) {
					x = centerX - loadingDescIcon.getWidth() / 2;
					y = screenHeight * 70 / 100;
					canvas.drawBitmap(loadingDescIcon, (float)x, (float)y, paint);
				}

				paint.setColor(-1);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTextSize(30.0F * scale);
				screenCenterX = centerX;
				// The tip baseline is 40 times scale below the description icon's top. If that
				// icon is missing, it is measured from the y last used for the picture.
				int textY = (int)((float)y + 40.0F * scale);
				canvas.drawText(currentLoading.tips, (float)screenCenterX, (float)textY, paint);
			}

		}
	}

	/**
	 * Draws the source region (roll, pitch, width, height) of the sprite so that its transformed
	 * top-left lands at (flags, zoom). The region is clipped to the bitmap's right and bottom
	 * edges, and nothing is drawn if it becomes empty. rotationDeg is a code 0 to 7 that selects a
	 * 0, 90, 180 or 270 degree turn and optional mirroring. degPow is a scale in twentieths, so 20
	 * is 100% and 10 is 50%. degStar adds a rotation in degrees. The method is synchronized
	 * because it shares the static matrix, rect, point array and path.
	 */
	public static synchronized void drawItem(Canvas canvas, SpriteImage image, int roll, int pitch, int width, int height, int rotationDeg, int flags, int zoom, int degStar, int degPow) {
		if (canvas != null && image != null && image.getBitmap() != null && !image.getBitmap().isRecycled()) {
			int bitmapW = image.getWidth();
			int bitmapH = image.getHeight();

			if ((roll + width) > bitmapW) {
				width = bitmapW - roll;
			}

			if ((pitch + height) > bitmapH) {
				height = bitmapH - pitch;
			}

			if (width > 0 && height > 0) {
				int rotate = 0;
				int zoomX = degPow;

				// transform code: base rotation and horizontal mirroring
				switch (rotationDeg) {
				case 1:
					rotate = 180;
					zoomX = -degPow;
					break;
				case 2:
					zoomX = -degPow;
					break;
				case 3:
					rotate = 180;
					break;
				case 4:
					rotate = 270;
					zoomX = -degPow;
					break;
				case 5:
					rotate = 90;
					break;
				case 6:
					rotate = 270;
					break;
				case 7:
					rotate = 90;
					zoomX = -degPow;
				}

				Bitmap bitmap = image.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					// With no turn, no mirroring, 100% scale and no extra rotation, a plain region
					// copy suffices and no matrix or clip is needed.
					if (rotate == 0 && zoomX == 20 && degStar == 0) {
						drawBitmapRegion(canvas, bitmap, flags, zoom, roll, pitch, width, height);
					} else {
						tmpMatrix.reset();
						tmpMatrix.postScale((float)zoomX * 0.05F, (float)degPow * 0.05F);
						tmpMatrix.postRotate((float)rotate);
						tmpMatrix.postRotate((float)degStar);
						tmpRectF.set((float)roll, (float)pitch, (float)(roll + width), (float)(pitch + height));
						// The region's transformed bounds give the translation that moves its
						// top-left to the target. For example, a 40x20 region at the origin with
						// code 5 and degPow 20 rotates to bounds (-20, 0, 0, 40), so the matrix
						// shifts by flags plus 20 and zoom plus 0.
						tmpMatrix.mapRect(tmpRectF);
						tmpMatrix.postTranslate((float)flags - tmpRectF.left, (float)zoom - tmpRectF.top);
						quadPoints[0] = (float)roll;
						quadPoints[1] = (float)pitch;
						quadPoints[2] = (float)(roll + width);
						quadPoints[3] = (float)pitch;
						quadPoints[4] = (float)(roll + width);
						quadPoints[5] = (float)(pitch + height);
						quadPoints[6] = (float)roll;
						quadPoints[7] = (float)(pitch + height);
						tmpMatrix.mapPoints(quadPoints);
						canvas.save();
						clipPath.reset();
						clipPath.moveTo(quadPoints[0], quadPoints[1]);
						clipPath.lineTo(quadPoints[2], quadPoints[3]);
						clipPath.lineTo(quadPoints[4], quadPoints[5]);
						clipPath.lineTo(quadPoints[6], quadPoints[7]);
						clipPath.close();
						// Clipping to the transformed quad keeps the rest of the bitmap, which the
						// matrix also draws, from appearing outside the chosen region.
						canvas.clipPath(clipPath);
						canvas.drawBitmap(bitmap, tmpMatrix, null);
						canvas.restore();
					}
				}
			}

		}
	}

	/**
	 * Runs the map draw on the renderer's canvas and paint, but only when a renderer is supplied
	 * and currentHero is set.
	 */
	public static void playEffect(Renderer renderer) {
		if (renderer != null && currentHero != null) {
			MapRenderer.draw(renderer.getCanvas(), true, renderer.getPaint());
		}
	}

	/**
	 * The result depends only on scale: 18 at scale 1 and 27 at scale 1.5.
	 */
	public static float getTextSize(float textScale) {
		return scale != 1.0F ? 18.0F * scale : 18.0F;
	}

	/**
	 * Sums glyph widths in row type for the width that drawNumber aligns against. '+' and '-' use
	 * slots 10 and 11 only if the row has them; the rows loaded here have ten. A leading character
	 * with no glyph adds nothing, because no glyph has been matched yet; for example, "-12"
	 * measures just the widths of 1 and 2.
	 */
	private static int measureNumber(int type, String text) {
		int totalWidth = 0;
		if (text != null && text.length() > 0 && numberBitmaps != null) {
			Bitmap[] glyphs = numberBitmaps[type];
			if (glyphs == null) {
				return 0;
			}

			// the last matched glyph is kept for characters without one
			Bitmap bitmap = null;
			for(int i = 0; i < text.length(); ++i) {
				char c = text.charAt(i);
				int digit = c - 48;
				if (c == '+' && glyphs.length >= 11) {
					bitmap = glyphs[10];
				} else if (c == '-' && glyphs.length >= 12) {
					bitmap = glyphs[11];
				} else if (digit >= 0 && digit < glyphs.length) {
					bitmap = glyphs[digit];
				}

				if (bitmap != null && !bitmap.isRecycled()) {
					totalWidth += bitmap.getWidth();
				}
			}
		}

		return totalWidth;
	}

	/**
	 * Returns a new ARGB_8888 copy of the same size, drawn through a zero-saturation colour
	 * matrix. The source is neither changed nor recycled.
	 */
	public static Bitmap grayscale(Bitmap source) {
		if (source == null) {
			return null;
		} else {
			int height = source.getHeight();
			Bitmap bmpGrayscale = Bitmap.createBitmap(source.getWidth(), height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bmpGrayscale);
			Paint paint = new Paint();
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(0.0F);
			ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
			paint.setColorFilter(f);
			c.drawBitmap(source, 0.0F, 0.0F, paint);
			return bmpGrayscale;
		}
	}

	/**
	 * Scales uniformly so that the width matches the target. If the scaled height then exceeds the
	 * target, it cuts the excess from the top and keeps the bottom part. For example, 100x200 to
	 * 50 by 80 scales by 0.5 to 50x100, then keeps rows 20 to 100. A shorter result is returned
	 * uncropped, so it can be less than height. The intermediate bitmap is recycled after
	 * cropping, and any exception gives null.
	 */
	public static Bitmap scaleAndCrop(Bitmap bitmap, float width, float height) {
		Bitmap resizedBitmap = null;
		if (bitmap != null && !bitmap.isRecycled()) {
			float srcHeight = (float)bitmap.getHeight();
			float srcWidth = (float)bitmap.getWidth();
			if (srcHeight != 0.0F && srcWidth != 0.0F && width != 0.0F) {
				float scaledHeight = width * srcHeight / srcWidth;
				Matrix matrix = new Matrix();
				matrix.postScale(width / srcWidth, width / srcWidth);
				int heightOffset = scaledHeight <= height ? 0 : (int)(scaledHeight - height);

				try {
					resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int)srcWidth, (int)srcHeight, matrix, true);
					if (heightOffset != 0) {
						Bitmap cropBitmap = Bitmap.createBitmap(resizedBitmap, 0, heightOffset, (int)width, (int)height);
						if (resizedBitmap != null && !resizedBitmap.isRecycled()) {
							resizedBitmap.recycle();
						}

						resizedBitmap = cropBitmap;
					}
				} catch (Exception e) {
					resizedBitmap = null;
				}

				return resizedBitmap;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

   public static void clearPendingLists() {
      if(pendingLists != null) {
         int i = 0;

         for(int len = pendingLists.length; i < len; ++i) {
            if(pendingLists[i] != null) {
               pendingLists[i].removeAllElements();
            }
         }
      }

   }

   /**
    * Null and empty strings are ignored. Other messages queue in order, and drawMessage shows them
    * one at a time, oldest first.
    */
   public static void addMessage(String msg) {
      if(msg != null && !"".equals(msg)) {
         synchronized(lock) {
            messageQueue.add(msg);
         }
      }

   }

   /**
    * Scales up to 1 pass through unchanged. Values between 1 and 1.2 are held at 1.0, and 1.2 or
    * more is capped at 1.2, so 1.1 gives 1.0 and 1.5 gives 1.2.
    */
   public static float getClampedScale() {
      return scale <= 1.0F?scale:(scale > 1.0F && scale < 1.2?1.0F:1.2F);
   }

	/**
	 * Reads only the image header because of inJustDecodeBounds, so no pixel memory is allocated.
	 * It returns the width and height, or {0, 0} when the asset cannot be opened.
	 */
	public static int[] getAssetSize(String assetPath) {
		InputStream is;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		try {
			is = MainActivity.instance.getAssets().open(assetPath);
		} catch (IOException e) {
			return new int[]{0, 0};
		}

		Bitmap bitmap = BitmapFactory.decodeStream(is, new Rect(), options);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}

		return new int[]{options.outWidth, options.outHeight};
	}

   /**
    * Caps scale at 1 so that images loaded with this factor shrink on small screens but never
    * grow: 0.75 stays 0.75 and 1.5 becomes 1.0.
    */
   public static float getBoundedScale() {
      return scale <= 1.0F?scale:1.0F;
   }
}
