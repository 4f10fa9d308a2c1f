package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameConfig;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameUtils;
import sanguo.server.GameWorld;
import view.CharacterCreateView;
import view.HeroSlotLayout;
import view.MenuButtonPanel;

/** Sign-in and the server pick: a new account reaches character creation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class SignInTest {

    @Test
    public void aNewAccountSignsInPicksTheServerAndReachesCharacterCreation() throws Exception {
        GameHost.startToLogin();
        HeroSlotLayout next = GameHost.signIn("newcomer");
        assertEquals("the region list is the stand-in's", "Stand-in", GameUtils.labelNames[0]);
        assertTrue("the account signed in", GameConfig.username.length() > 0);
        GameHost.waitForPage(CharacterCreateView.class, 60000);
        assertTrue("the stand-in has the account", GameHost.server.world.accounts.containsKey(GameConfig.username));
        assertTrue("with no character yet", GameHost.server.world.accounts.get(GameConfig.username).isEmpty());
        // the saved password is kept in the app's own storage, not in the config on the SD card that any app reads
        assertTrue("the password saved", GameConfig.savePassword && GameConfig.password.length() > 0);
        String config = new String(Files.readAllBytes(Paths.get("/mnt/sdcard/Android/data/com.migu.sanguo.bridetra.baidu/config")), "UTF-8");
        assertFalse(config, config.contains("password="));
        assertEquals(GameConfig.password, MainActivity.instance.getSharedPreferences("config", Context.MODE_PRIVATE).getString("password", null));
    }
}
