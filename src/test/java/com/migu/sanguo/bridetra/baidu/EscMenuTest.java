package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertFalse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameConfig;
import view.EscMenuView;
import view.LoginPanel;
import view.MenuButtonPanel;

/** The ESC menu from the town's settings button: sound switched off is saved and read back; "login" signs out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class EscMenuTest {

    @Test
    public void soundOffIsSavedAndReadBackAndLoginReturnsToTheLoginPage() throws Exception {
        MenuButtonPanel town = GameHost.enterTown("setter", "SunCe");
        GameHost.tap(GameHost.byListener(town, "OpenPanelClickListener"));
        GameHost.waitFor("the ESC menu shown", () -> escMenu() != null, 60000);
        GameHost.tap(escMenu().findViewById(EscMenuView.soundButtonId));
        // The tap flips the setting on the client at once.
        assertFalse(GameConfig.bgVolumeOn);
        // The field is set back to true by hand, so the false after loading can only come from the
        // saved settings.
        GameConfig.bgVolumeOn = true;
        GameConfig.loadConfig();
        assertFalse("read back from the saved settings", GameConfig.bgVolumeOn);

        // The time is taken before the tap, so only a sign-out recorded after it satisfies the
        // wait below.
        long before = System.currentTimeMillis();
        GameHost.tap(GameHost.byListener(escMenu(), "EscLoginListener"));
        GameHost.waitForPage(LoginPanel.class, 60000);
        GameHost.waitFor("signed out on the stand-in (r=18)", () -> GameHost.server.world.findByName("SunCe").awaySince >= before, 60000);
    }

    private static EscMenuView escMenu() {
        // Only mainLayout's direct children are searched. The result is null when the menu is not
        // up.
        for (int i = 0; i < MainActivity.mainLayout.getChildCount(); i++) {
            if (MainActivity.mainLayout.getChildAt(i) instanceof EscMenuView) {
                return (EscMenuView) MainActivity.mainLayout.getChildAt(i);
            }
        }
        return null;
    }
}
