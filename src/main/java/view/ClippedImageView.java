/*
 * Draws a left-hand slice of a resource image, sized to the view, as a bar filled from 0 to 100
 * percent. On the first draw of a resource id, onDraw loads the bitmap and scales it to the view's
 * current size when the sizes differ. It stores the result in a static cache shared by every
 * instance, and later draws reuse it.
 */
package view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.util.HashMap;

import ralronia.guide.GameGraphics;

public final class ClippedImageView extends ImageView {

    
    
    /**
     * Keyed only by resource id, so the view size at the first draw of a resource is the size
     * every later instance draws.
     */
    public static final HashMap bitmapCache = new HashMap();
    private int             imageRes          = 0;
    private float           percent         = 0.0F;
    


    
    public ClippedImageView(Context context, int resId, float percent) {
        super(context);
        imageRes = resId;
        this.percent = percent;
    }

    
    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clamped on each draw. For example, a cached bitmap 200 px wide at 25 percent gives a
        // drawn width of 50 px, and at 130 percent it gives the full 200 px.
        if(percent < 0.0F) {
            percent = 0.0F;
        }
        if(percent > 100F) {
            percent = 100F;
        }
        if(imageRes != 0) {
            Bitmap bitmap;
            if(bitmapCache.get(imageRes) == null) {
                Bitmap bitmap1 = GameGraphics.loadScaledResource(MainActivity.resources, imageRes, 0.0F);
                if(bitmap1 == null) {
                    return;
                }
                int width = getWidth();
                int height = getHeight();
                int bw = bitmap1.getWidth();
                int bh = bitmap1.getHeight();
                if(width != bw || height != bh) {
                    bitmapCache.put(imageRes, GameGraphics.scaleBitmap(bitmap1, width, height));
                    bitmap1.recycle();
                } else {
                    bitmapCache.put(imageRes, bitmap1);
                }
            }
            bitmap = (Bitmap)bitmapCache.get(imageRes);
            if(bitmap != null) {
                GameGraphics.drawBitmapRegion(canvas, bitmap, 0, 0, 0, 0, (int)((float)bitmap.getWidth() * percent / 100F), bitmap.getHeight());
            }
        }
    }
}
