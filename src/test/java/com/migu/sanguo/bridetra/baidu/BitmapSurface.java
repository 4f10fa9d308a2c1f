package com.migu.sanguo.bridetra.baidu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/** The host's surface: a SurfaceView whose canvas draws into one bitmap, the screen. */
@Implements(SurfaceView.class)
public class BitmapSurface extends ShadowSurfaceView {
    /**
     * Set by the tests; each lockCanvas wraps a new Canvas around this same bitmap, so everything
     * drawn stays in it.
     */
    static Bitmap screen;

    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Canvas lockCanvas() {
            return new Canvas(screen);
        }
    };

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        // Always the same holder instance.
        return holder;
    }
}
