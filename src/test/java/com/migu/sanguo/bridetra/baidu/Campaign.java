package com.migu.sanguo.bridetra.baidu;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import ralronia.guide.GameGraphics;
import ralronia.map.MapRenderer;
import ralronia.model.Stage;
import view.FormationPanel;
import view.LotteryView;
import view.MapInstanceView;
import view.MenuButtonPanel;

/** The way from the town into the campaign: building 2, a stage on the map, its formation panel. */
final class Campaign {
    /** Taps the town's building 2 and returns the campaign map. */
    static MapInstanceView openMap(MenuButtonPanel town) throws Exception {
        // The entry may not be placed yet. It is a rectangle whose centre is tapped, with only x
        // shifted by the map's scroll: {100,50,300,150} with scrollX 40 gives (160,100).
        GameHost.waitFor("building 2 placed", () -> MapRenderer.findLevelEntry(2) != null, 60000);
        int[] node = MapRenderer.findLevelEntry(2);
        float x = (node[0] + node[2]) / 2f - MapRenderer.scrollX, y = (node[1] + node[3]) / 2f;
        // Sent as the pair 1 then 3, the same pair spin sends to the lottery.
        town.onCustomEvent(x, y, (byte) 1);
        town.onCustomEvent(x, y, (byte) 3);
        return GameHost.waitForPage(MapInstanceView.class, 60000);
    }

    /** Taps the stage on the map (after the map's first second, when it takes taps). */
    static void tapStage(MapInstanceView map, Stage stage) throws Exception {
        // Wall-clock wait just past the map's first second, when it begins to take taps.
        long shown = System.currentTimeMillis();
        GameHost.waitFor("the map takes taps", () -> System.currentTimeMillis() - shown > 1100, 60000);
        // Stage positions are in thousandths of the screen: xPercent 500 on a width of 800 gives x
        // 400.
        map.onCustomEvent(stage.xPercent * GameGraphics.screenWidth / 1000f, stage.yPercent * GameGraphics.screenHeight / 1000f, (byte) 3);
    }

    /** Taps the stage and deploys on its formation panel: the battle is asked for. */
    static void fight(MapInstanceView map, Stage stage) throws Exception {
        tapStage(map, stage);
        GameHost.waitFor("the formation panel", () -> find(MainActivity.mainLayout, FormationPanel.class) != null, 60000);
        FormationPanel panel = find(MainActivity.mainLayout, FormationPanel.class);
        GameHost.tap(withListener(panel, "DeployClickListener"));
    }

    /** Spins the lottery page once its stars are shown; returns when its reward has arrived. */
    static void spin(LotteryView lottery) throws Exception {
        // State 1 means the stars are shown, and 4 or more means the reward has arrived. (400,
        // 240) is the centre of the 800x480 mdpi screen the tests configure.
        GameHost.waitFor("the stars shown", () -> state(lottery) == 1, 60000);
        lottery.onCustomEvent(400, 240, (byte) 1);
        lottery.onCustomEvent(400, 240, (byte) 3);
        GameHost.waitFor("the reward reached the page", () -> state(lottery) >= 4, 60000);
    }

    /**
     * Reads the page's private byte field; a renamed field fails as an AssertionError.
     */
    static int state(LotteryView lottery) {
        try {
            Field state = LotteryView.class.getDeclaredField("state");
            state.setAccessible(true);
            return state.getByte(lottery);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first, the view itself included; returns the first match or null.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view under the page whose click listener is of the named class. */
    static View withListener(View view, String listener) {
        // Matches the listener's simple class name, so a nested listener class is named without
        // its outer class.
        View.OnClickListener l = shadowOf(view).getOnClickListener();
        if (l != null && l.getClass().getSimpleName().equals(listener)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withListener(((ViewGroup) view).getChildAt(i), listener);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
