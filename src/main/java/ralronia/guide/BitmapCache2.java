/*
 * Keeps one scaled bitmap per resource id in a static map and loads it through GameGraphics on
 * first request or after it was recycled. clearBitmaps recycles and drops every entry. Both
 * methods lock on the class.
 */
package ralronia.guide;

import android.graphics.Bitmap;
import android.util.Log;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.util.HashMap;

public final class BitmapCache2 {
	public static final HashMap bitmaps = new HashMap();

	public synchronized static Bitmap getBitmap(int imgId) {
		Bitmap bmp = (Bitmap) bitmaps.get(imgId);
		// A recycled bitmap counts as missing, so the next request after clearBitmaps reloads it.
		if (bmp == null || bmp.isRecycled()) {
			bmp = GameGraphics.loadScaledResource(MainActivity.resources, imgId,
					GameGraphics.scale);
			bitmaps.put(imgId, bmp);
		}
		return bmp;
	}

	public synchronized static void clearBitmaps() {
		if (bitmaps.size() != 0) {
			for (Object cacheBmp : bitmaps.values()) {
				Bitmap bmp = (Bitmap) cacheBmp;
				if (bmp != null && !bmp.isRecycled()) {
					Log.d("MMO_MIGU","xxxxxxxxxxxxxxxxxxxx cacheBitmap: recycled bitmap");
					bmp.recycle();
				}
			}
			bitmaps.clear();
			System.gc();
		}
	}
}
