/*
 * Caches SpriteImage objects by integer id, with a use counter per id and a running pixel total.
 * put adds or replaces an entry with a count of 0, and acquire returns an entry and adds 1 to its
 * count. trim evicts by use, and every trim then clears all counts, so use is counted again from
 * zero.
 */
package ralronia.guide;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import ralronia.graphics.SpriteImage;

public final class ImageCache {

    public static byte[] emptyBytes = new byte[0];

    private final Hashtable bitmaps = new Hashtable();

    private final Hashtable useCounts = new Hashtable();

    /** Combined size of all cached images */
    private int totalSize = 0;
    
    private byte[] lock = new byte[0];

    /**
     * A null list evicts nothing but still resets the counts.
     */
    private void evictList(final List list) {
    	if (list == null) {
    		useCounts.clear();
		} else {
			for (int i = 0; i < list.size(); i++) {
				removeEntry((Integer) list.get(i));
			}
			useCounts.clear();
		}
    }

    /**
     * An exchange sort, ascending by use, in which a missing count is 0. For example, uses {7:3,
     * 9:0, 4:1} give [9, 4, 7], so the least-used ids come first.
     */
    private Integer[] sortedKeysByUse() {
        Integer keys[] = new Integer[bitmaps.size()];
        bitmaps.keySet().toArray(keys);
        Integer tmp = 0;
        for (int i = 0; i < keys.length; i++) {
            for (int j = i + 1; j < keys.length; j++) {
                Integer use1 = (Integer) useCounts.get(keys[i]);
                Integer use2 = (Integer) useCounts.get(keys[j]);
                use1 = use1 == null ? 0 : use1;
                use2 = use2 == null ? 0 : use2;
                if (use1 > use2) {
                    tmp = keys[i];
                    keys[i] = keys[j];
                    keys[j] = tmp;
                }
            }
        }
        return keys;
    }

    /**
     * The pixel total drops only for an image that is found and not already recycled; the image is
     * then recycled.
     */
    private void removeEntry(final int id) {
    	synchronized (lock) {
    		useCounts.remove(id);
    		SpriteImage bitmap = (SpriteImage) bitmaps.remove(id);
    		if (bitmap != null && !bitmap.isRecycled()) {
    			totalSize -= bitmap.getPixelCount();
    			bitmap.recycle(false);
    		}
		}
    }

    /**
     * Returns null without counting when the id is not cached.
     */
    public final SpriteImage acquire(final int imageId) {
    	SpriteImage bitmap;
    	synchronized (lock) {
    		bitmap = (SpriteImage) bitmaps.get(imageId);
    		if (bitmap == null) {
    			return null;
    		}
    		Integer use = (Integer) useCounts.get(imageId);
    		if (use == null) {
    			useCounts.put(imageId, 1);
    		} else {
    			useCounts.put(imageId, use + 1);
    		}
		}
        return bitmap;
    }

    public final void clear() {
        // trim(1) removes keys.length / 1 entries, which is every entry.
        trim(1);
    }

    public final void put(final int imageId, final SpriteImage ia) {
        // An image without a live bitmap is never cached.
        if (ia == null || ia.getBitmap() == null || ia.getBitmap().isRecycled()) {
            return;
        }
        synchronized (lock) {
	        bitmaps.put(imageId, ia);
	        useCounts.put(imageId, 0);
	        totalSize += ia.getPixelCount();
		}
    }

    public final void trim(int by) {
        // A value of 0 picks its own branch because the other branch divides by it. That branch
        // keeps only entries with a positive count.
        if (by == 0) {
            // evict all elements not in use
            final List unused = new ArrayList();
            for (Enumeration id = bitmaps.keys(); id.hasMoreElements();) {
                Integer key = (Integer) id.nextElement();
                Integer use = (Integer) useCounts.get(key);
                if (use != null && use > 0) {
                    continue;
                }
                unused.add(key);
            }
            evictList(unused);
        } else {
            Integer keys[] = sortedKeysByUse();
            // find number of elements to remove
            int size = keys.length;
            // Integer division: by = 2 with 5 entries removes the 2 least-used ones. A negative
            // value removes none.
            size = size / by;
            for (int i = 0; i < size; i++) {
                removeEntry(keys[i]);
            }
            useCounts.clear();
        }
    }

}
