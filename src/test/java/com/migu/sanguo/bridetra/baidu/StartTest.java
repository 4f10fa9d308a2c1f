package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import sanguo.server.StandInServer;
import view.LoginPanel;

/**
 * The program's start as its users start it, with Robolectric as the host: the stand-in server,
 * MainActivity, its surface, then the program's own loop from the splash to the login page, whose
 * picture is saved as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class StartTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0, 0).start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void startReachesTheLoginPage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the host's part: an SD card, and the surface is there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        BitmapSurface.screen = Bitmap.createBitmap(MainActivity.screenWidth, MainActivity.screenHeight, Bitmap.Config.ARGB_8888);
        MainActivity.gameView.surfaceCreated(MainActivity.gameView.getHolder());
        long end = System.currentTimeMillis() + 60000;
        while (!(MainActivity.gameView.currentPage() instanceof LoginPanel
                && MainActivity.gameView.currentPage().getParent() == MainActivity.mainLayout)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("login page shown", MainActivity.gameView.currentPage() instanceof LoginPanel);
        assertTrue("and on the screen", MainActivity.gameView.currentPage().getParent() == MainActivity.mainLayout);
        assertEquals("the update check answered", String.valueOf(GameUtils.versionCode), GameView.resVersionText);

        Bitmap screen = BitmapSurface.screen.copy(Bitmap.Config.ARGB_8888, true);
        MainActivity.mainLayout.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.finish();
    }
}
