package ralronia.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Canvas Renderer: Render shows for Canvas
 */
public final class Renderer
{
    //----------------------------------------
	/**The Paint for Renderer*/
	private Paint paint = new Paint();
	/**The Canvas*/
	private Canvas canvas = null;
	
    //----------------------------------------
	/**
	 * Canvas Renderer: Render shows for Canvas
	 * @param iCanvas: Canvas
	 * @param iPaint: Paint
	 */
	public Renderer(Canvas iCanvas, Paint iPaint)
	{
		canvas = iCanvas;
		// The caller's Paint replaces the default one. Style, color and alignment set through this
		// Renderer change that shared Paint.
		paint = iPaint;
	}
	
	//----------------------------------------
	/**@return The Paint of this Renderer*/
	public final Paint getPaint(){return paint;}
	
    //----------------------------------------
	/**
	 * Fill rectangle for area
	 * @param iX
	 * @param iY
	 * @param iWidth
	 * @param iHeight
	 */
    public final void fillRect(float iX, float iY, float iWidth, float iHeight) 
    {
        // The FILL style stays set on the shared Paint after this call.
        paint.setStyle(Paint.Style.FILL);
        RectF Rect = new RectF(iX, iY, iX + iWidth, iY + iHeight);
        canvas.drawRect(Rect, paint);
    }
    
    //----------------------------------------
    /**
     * Set color for painting
     * @param color
     */
    public final void setColor(int color)
    {
        // Alpha is always forced opaque, e.g. 0x00ff0000 becomes 0xffff0000. Any alpha the caller
        // passes is overridden.
        paint.setColor(0xff000000|color);
    }
    
    //----------------------------------------
    /**
     * Draw Bitmap horizontally centered on iX
     * @param iImage
     * @param iX
     * @param iY
     * @param iFlip not used
     */
    public final void drawBitmapAnchored(Bitmap iImage, float iX, float iY, int iFlip) 
    {
    	if (iImage != null && !iImage.isRecycled())
    	{
	        // The shift halves the width rounding down, e.g. width 101 shifts left by 50.
	        float dX = iX - (iImage.getWidth()>>1);
	        canvas.drawBitmap(iImage, dX, iY, paint);
    	}
    }   
    
    //----------------------------------------
    /**
     * Draw the top-left region of a Bitmap at the given position
     * @param iImage
     * @param dX
     * @param dY
     * @param iWidth
     * @param iHeight
     */
    public final void drawBitmapRegion(Bitmap iImage, int dX, int dY, int iWidth, int iHeight)
    {
    	if (iImage != null && !iImage.isRecycled())
    	{
	        // The source is always anchored at the bitmap's top-left corner. The destination has
	        // the same size, so no scaling occurs.
	        Rect src = new Rect();
	        src.left = 0;
	        src.top = 0;
	        src.right = iWidth;
	        src.bottom = iHeight;
	        
	        Rect dest = new Rect();
	        dest.left = dX;
	        dest.top = dY;
	        dest.right = dX + iWidth;
	        dest.bottom = dY + iHeight;
	        canvas.drawBitmap(iImage, src, dest, paint);
    	}
    }
    
    //----------------------------------------
    /**
     * Set the Canvas
     * @param iCanvas
     */
    public final void setCanvas(Canvas iCanvas)
    {
    	canvas = iCanvas;
    }
    
    //----------------------------------------
    /**
     * Set TextSize
     * @param iSize
     */
    public final void setTextSize(int iSize)
    {
    	paint.setTextSize(iSize);
    }   
    
    //----------------------------------------
    /**
     * Set text with align
     * @param iText
     * @param iX
     * @param iY
     * @param iAnchor 4 = left, 8 = right, otherwise center
     */
    public final void drawText(String iText, float iX, float iY, int iAnchor)
    {
        // Bit 4 is tested first, so when both 4 and 8 are set the text is aligned left.
        if ((iAnchor & 4) != 0)
            paint.setTextAlign(Paint.Align.LEFT);
        else if ((iAnchor & 8) != 0)
        	paint.setTextAlign(Paint.Align.RIGHT);
        else
        	paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(iText, iX, iY, paint);
        //restore to center
        paint.setTextAlign(Paint.Align.CENTER);
    }
    
    //----------------------------------------
    /**
     * Draw specified Sprite
     * @param iSprite
     * @param iX
     * @param iY
     * @param iAnchor
     */
    public final void drawSprite(SpriteImage iSprite, float iX, float iY, int iAnchor)
    {
        // Bits 8 (right) and 1 (h-center) move x, and 0x20 (bottom) and 2 (v-center) move y. 8
        // wins over 1 and 0x20 wins over 2. With no bits the point is the top-left.
        if(iSprite == null || iSprite.getBitmap() == null || iSprite.getBitmap().isRecycled()) return;
        //horizontal anchor point
        if((iAnchor & 8) != 0){
            //right align
            iX -= iSprite.getWidth();
        }
        else if((iAnchor & 1) != 0){
            //h-center align
            iX-= (iSprite.getWidth()>>1);
        }

        //vertical anchor, the default position is TOP
        if((iAnchor & 0x20) != 0){
            //bottom align
            iY -= iSprite.getHeight();
        }
        else if((iAnchor & 2) != 0){
            //v-center align
            iY-= (iSprite.getHeight()>>1);
        }

        canvas.drawBitmap(iSprite.getBitmap(), iX, iY, paint);
    }

	public final Canvas getCanvas() {
		return canvas;
	}
}
