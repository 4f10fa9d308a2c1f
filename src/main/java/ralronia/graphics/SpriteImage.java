/*
 * Wraps one Bitmap and guards each accessor against a missing or recycled bitmap: getWidth and
 * getHeight return 0, and getBitmap returns null, rather than touching an unusable image. The
 * constructors store the bitmap only if it is usable. recycle frees the main image and every
 * bitmap in the two frame maps, empties those maps and sets the released flag, after which
 * isRecycled reports true.
 */
package ralronia.graphics;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 一个精灵图封装类，负责持有或引用一个图像对像。
 */

public final class SpriteImage
{
	/**最大占用的像素数*/
	public static long maxBytes = 50000L;
	/**最少保留的像素数*/
	public static long trimBytes = 20000L;
    //-----------------------------------------------------------
	/**The current frame ID*/
	public int frame = 0;
	//------------------------------------------------------------
	/**The actual Bitmap icon*/
	private Bitmap image = null;
	/**List of frames Animation*/
	private HashMap frames = null;
	/**List of frames Map*/
	private HashMap frameMap = null;
	/**上一次使用时间点*/
	private long lastUsed = 0;
    /**The flag if this sprite has recycled*/
    private boolean released = false;
	
	//-----------------------------------------------------------
    /**
     * Construct a new SpriteImage, with specified Bitmap
     * @param iImage
     */
    public SpriteImage(Bitmap iImage)
    {
        // A null or already recycled bitmap is not stored, so image stays null and the accessors
        // behave as if the sprite were empty.
        if (iImage != null && !iImage.isRecycled())
            image = iImage;
    }
    
    //-----------------------------------------------------------
    /**
     * Construct a new SpriteImage, with specified Bitmap and frame
     * @param iImage
     * @param iFrame
     */
    public SpriteImage(Bitmap iImage, int iFrame)
    {
        if (iImage != null && !iImage.isRecycled())
            image = iImage;
        // frame is assigned even when the bitmap was rejected.
        frame = iFrame;
    }
    
	//-----------------------------------------------------------
	/**
	 * Recycle all animation images
	 * @param iAll not used
	 */
	public final void recycle(boolean iAll)
	{
		// image is nulled only when this call recycles it; an image recycled elsewhere stays
		// referenced, which is why the accessors also test isRecycled.
		if (image != null && !image.isRecycled())
		{
			image.recycle();
			image = null;
		}
		Collection collection;
		Iterator iterator;
		if (frames != null)
		{
			collection = frames.values();
			iterator = collection.iterator();
			while(iterator.hasNext())
			{
				// Values of frames are cast straight to Bitmap, so a value of any other type
				// throws ClassCastException.
				Bitmap img = (Bitmap)iterator.next();
				if (img != null && !img.isRecycled())
					img.recycle();
			}
			frames.clear();
		}
		if (frameMap != null)
		{
			Collection collection2 = frameMap.values();
			Iterator iterator2 = collection2.iterator();
			while(iterator2.hasNext())
			{
				// frameMap holds maps whose values are Bitmaps; each inner map is emptied after
				// its bitmaps are recycled, then the outer map is cleared.
				HashMap map = (HashMap)iterator2.next();
				if (map != null)
				{
					Collection collection3 = map.values();
					Iterator iterator3 = collection3.iterator();
					while(iterator3.hasNext())
					{
						Bitmap img = (Bitmap)iterator3.next();
						if (img != null && !img.isRecycled())
							img.recycle();
					}
					map.clear();
				}
			}
			frameMap.clear();
		}
        // Set even when nothing was held, so a sprite that never had a bitmap still counts as
        // released.
        released=true;
	}

    //-----------------------------------------------------------
    public final boolean isRecycled() {
        // True whenever no usable bitmap is held; otherwise the answer comes from the released
        // flag.
        if(image==null||image.isRecycled())
            return true;
        else
            return released;
    }

    //-----------------------------------------------------------
	public final int getWidth()
	{
		return (image == null || image.isRecycled()) ? 0 : image.getWidth();
	}
	
	//-----------------------------------------------------------
	public final int getHeight()
	{
		return (image == null || image.isRecycled()) ? 0 : image.getHeight();
	}
	
	//-----------------------------------------------------------
	public final int getPixelCount()
	{
		// Only null is checked here, so a recycled but still-referenced bitmap is still counted;
		// for example, a 64x32 image gives 2048.
		return (image == null) ? 0 : image.getWidth() * image.getHeight();
	}
	
	//-----------------------------------------------------------
	public final Bitmap getBitmap()
	{
		return (image == null || image.isRecycled()) ? 
				null : image;
	}
}
