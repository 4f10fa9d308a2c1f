/*
 * Shows up to three logos in turn, each centred on a cleared canvas for about 1.5 seconds. It sets
 * finished when the sequence ends or a logo fails to load, and callers poll this through
 * isFinished. drawOverlay reloads the current logo on every call and recycles it right after
 * drawing.
 */
package view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import libs.duoku.R;
import ralronia.guide.GameGraphics;

public final class SplashLogoPanel extends HeroSlotLayout
{
    public SplashLogoPanel(Context context)
    {
        super(context, (short)13, true);
        logoBitmap = null;
        // -1 marks that no logo has been drawn yet.
        lastFrameTime = -1L;
        logoIndex = 0;
        finished = false;
    }

    public final boolean isFinished()
    {
        return finished;
    }

    @Override
    public final void refreshContent()
    {
    }

    @Override
    public final void resetContent()
    {
    }

    @Override
    public final void drawOverlay(Canvas canvas, Paint paint)
    {
        long l = System.currentTimeMillis();
        int i = logoIndex;
        int j;
        if(i == 0)
            j = R.drawable.logo0;
        else
        if(i == 1)
            j = R.drawable.logo1;
        else
        if(i == 2)
            j = R.drawable.logo_bridetra;
        else
            j = -1;
        if(j < 0)
        {
            // After the last logo the index points past the table, so nothing is drawn, and
            // finished turns true 1500 ms after the last switch.
            if(l - 1500L >= lastFrameTime)
                finished = true;
        } else
        {
            logoBitmap = GameGraphics.loadScaledResource(MainActivity.resources, j, GameGraphics.scale);
            if(logoBitmap == null || logoBitmap.isRecycled())
            {
                finished = true;
            } else
            {
                int k = (GameGraphics.screenWidth - logoBitmap.getWidth()) / 2;
                int i1 = (GameGraphics.screenHeight - logoBitmap.getHeight()) / 2;
                GameGraphics.clearCanvasColor(canvas, -1);
                float f = k;
                float f1 = i1;
                canvas.drawBitmap(logoBitmap, f, f1, paint);
                logoBitmap.recycle();
                long l2 = l - 1500L;
                long l3 = lastFrameTime;
                // Trace: a first draw at 1000 ms does not advance, since lastFrameTime is still
                // -1, and the check below stores 1000. The first draw after 2500 ms, say at 2510,
                // moves to the next logo and stores 2510.
                if(l2 > l3)
                {
                    long l4 = lastFrameTime;
                    long l5 = 0L;
                    if(l4 > l5)
                    {
                        logoIndex = 1 + logoIndex;
                        lastFrameTime = l;
                    }
                }
                long l6 = 0L;
                // True only on the first drawn frame.
                if(lastFrameTime < l6)
                    lastFrameTime = l;
            }
            return;
        }
    }

    private Bitmap logoBitmap;
    private long lastFrameTime;
    private int logoIndex;
    private boolean finished;
}
