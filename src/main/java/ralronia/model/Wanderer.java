/*
 * Animates a small sparkle that drifts at random inside a rectangle. The constructor centres it,
 * move nudges the position and advances the frame on time thresholds, and draw picks one of two
 * shared bitmaps by frame parity and scales the position to the screen.
 */
package ralronia.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.map.MapRenderer;

public final class Wanderer {
	public  int  	   posX         = 0;
    public  int  	   posY         = 0;
	public  int  	   frame        = 0;
	public  long 	   lastFrameTime= 0;
	public  long 	   lastMoveTime = 0;
	public  final Rect bounds       = new Rect();

	public Wanderer(int left, int top, int right, int bottom) {
		posX = (left + right) / 2;
		posY = (top + bottom) / 2;
		frame= GameUtils.randomInRange(0, 1);
		lastFrameTime= System.currentTimeMillis();
		lastMoveTime = System.currentTimeMillis();
		bounds.set(left, top, right, bottom);
	}

	public final void move() {
		// Java's remainder keeps the sign, so nextInt() % 2 is -1, 0 or 1 and each axis steps by
		// -2, 0 or 2. A step that crosses an edge is undone by the checks below: with bounds.right
		// at 100, a move from 100 to 102 lands back at 100.
		if (System.currentTimeMillis() - lastMoveTime >= 50L) {
			posX += 2 * (GameUtils.random.nextInt() % 2);
			posY += 2 * (GameUtils.random.nextInt() % 2);
			if (posX > bounds.right)
                posX -= 2;

			if (posX < bounds.left)
                posX += 2;

			if (posY > bounds.bottom)
                posY -= 2;

			if (posY < bounds.top)
                posY += 2;

		}
		long currentTimeMillis = System.currentTimeMillis();
		if (currentTimeMillis - lastFrameTime >= 150L) {
			lastFrameTime = currentTimeMillis;
			// frame only grows, and draw uses its parity, so the bitmap alternates every 150 ms.
			frame++;
		}
	}

	public final void draw(Canvas canvas, Paint paint) {
		// Positions are kept unscaled; multiplying by GameGraphics.scale converts them to canvas
		// pixels. A null or recycled bitmap is skipped, so nothing is drawn on that call.
		int x = (int) (GameGraphics.scale * posX);
		int y = (int) (GameGraphics.scale * posY);
		if (frame % 2 == 0) {
			if (MapRenderer.blingBitmap1 != null && !MapRenderer.blingBitmap1.isRecycled())
                canvas.drawBitmap(MapRenderer.blingBitmap1, x, y, paint);

		} else if (MapRenderer.blingBitmap2 != null && !MapRenderer.blingBitmap2.isRecycled()) {
            canvas.drawBitmap(MapRenderer.blingBitmap2, x, y, paint);
        }
	}
}
