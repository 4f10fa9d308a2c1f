package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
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
    @Test
    public void startReachesTheLoginPage() throws Exception {
        MainActivity activity = GameHost.startToLogin();
        assertTrue("login page shown", MainActivity.gameView.currentPage() instanceof LoginPanel);
        // The shown resource version equals the program's own, so the update check was answered
        // with no update.
        assertEquals("the update check answered", String.valueOf(GameUtils.versionCode), GameView.resVersionText);

        // Saved as target/start.png.
        GameHost.savePicture("start.png");
        activity.finish();
    }
}
