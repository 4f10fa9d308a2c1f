/*
 * Shares decoded bitmaps by resource id and counts references to each, so several users can hold
 * the same image and it is freed only when the last one lets go. acquire looks up the bitmap, or
 * loads it scaled by GameGraphics.scale, and raises its count. release takes a list of ids, lowers
 * each count, and recycles and forgets the bitmaps whose count runs out. Both methods lock the
 * class and the shared lock array, and the two maps are changed together under those locks.
 */
package ralronia.guide;

import android.graphics.Bitmap;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class BitmapCache {
    public static final HashMap bitmaps = new HashMap();
    public static final HashMap refCounts = new HashMap();
    public static byte[] lock = new byte[0];

    // Loads the bitmap if needed and increments its reference count.
    public static synchronized Bitmap acquire(int resId) {
        synchronized (lock) {
            Bitmap bitmap = (Bitmap) bitmaps.get(resId);
            // A recycled bitmap cannot be drawn, so it is reloaded and replaces the stale map
            // entry even when its count is still positive.
            if ((bitmap == null) || (bitmap.isRecycled())) {
                bitmap = GameGraphics.loadScaledResource(MainActivity.resources, resId, GameGraphics.scale);
                bitmaps.put(resId, bitmap);
            }
            Integer count = (Integer) refCounts.get(resId);
            // A missing or zero count restarts at 1; otherwise a count of 2, for example, becomes
            // 3.
            if ((count == null) || (count.intValue() == 0)) {
                refCounts.put(resId, 1);
            } else {
                refCounts.put(resId, count.intValue() + 1);
            }
            return bitmap;
        }
    }

    // Decrements reference counts and recycles bitmaps that are no longer referenced.
    public static synchronized void release(ArrayList resIds) {
        synchronized (lock) {
            if (resIds != null) {
                ArrayList toRemove = new ArrayList();
                for (int i = 0; i < resIds.size(); i++) {
                    Integer resId = (Integer) resIds.get(i);
                    if (resId != null) {
                        // The count is read from the map again for every list entry. So an id
                        // listed twice with count 2 is decremented once and then queued for
                        // removal.
                        Integer count = (Integer) refCounts.get(resId.intValue());
                        if (count != null) {
                            if (count.intValue() > 1) {
                                refCounts.put(resId.intValue(), count.intValue() - 1);
                            } else {
                                toRemove.add(resId);
                            }
                        }
                    }
                }
                // Removal runs only after the counting pass. An id queued twice finds no bitmap
                // the second time, and its removes do nothing. Ids with no count entry are skipped
                // entirely.
                for (int i = 0; i < toRemove.size(); i++) {
                    Integer resId = (Integer) toRemove.get(i);
                    Bitmap bitmap = (Bitmap) bitmaps.get(resId.intValue());
                    if ((bitmap != null) && (!bitmap.isRecycled())) {
                        bitmap.recycle();
                    }
                    bitmaps.remove(resId.intValue());
                    refCounts.remove(resId.intValue());
                }
            }
        }
    }
}
