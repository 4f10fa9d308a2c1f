package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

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
        GameHost.tap(byListener(town, "OpenPanelClickListener"));
        GameHost.waitFor("the ESC menu shown", () -> escMenu() != null, 5000);
        GameHost.tap(escMenu().findViewById(EscMenuView.soundButtonId));
        assertFalse(GameConfig.bgVolumeOn);
        GameConfig.bgVolumeOn = true;
        GameConfig.loadConfig();
        assertFalse("read back from the saved settings", GameConfig.bgVolumeOn);

        GameHost.tap(byListener(escMenu(), "EscLoginListener"));
        GameHost.waitForPage(LoginPanel.class, 10000);
    }

    private static EscMenuView escMenu() {
        for (int i = 0; i < MainActivity.mainLayout.getChildCount(); i++) {
            if (MainActivity.mainLayout.getChildAt(i) instanceof EscMenuView) {
                return (EscMenuView) MainActivity.mainLayout.getChildAt(i);
            }
        }
        return null;
    }

    private static View byListener(View view, String listener) {
        Object l = shadowOf(view).getOnClickListener();
        if (l != null && l.getClass().getSimpleName().equals(listener)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byListener(((ViewGroup) view).getChildAt(i), listener);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
