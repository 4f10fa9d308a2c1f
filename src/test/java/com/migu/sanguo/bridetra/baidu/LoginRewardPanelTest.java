package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameView;
import sanguo.server.GameWorld;
import view.LoginRewardPanel;

/** The login reward panel: packet 13's section (0x200000) opens it in the town; its reward is taken once (type 26, op 1). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class LoginRewardPanelTest {

    /**
     * Returns the first LoginRewardPanel under the main layout, or null once it has closed, so the
     * waits below can poll it both for opening and for closing.
     */
    static LoginRewardPanel panel() {
        return (LoginRewardPanel) GameHost.views(MainActivity.mainLayout).stream()
                .filter(v -> v instanceof LoginRewardPanel).findFirst().orElse(null);
    }

    @Test
    public void theLoginRewardIsTakenOnce() throws Exception {
        GameHost.server().world.content.setProperty("loginPanel", "20077,2,Bronze Mirror,200,300");
        GameHost.enterTown("panel", "ChenGo");
        GameWorld.Player chen = GameHost.server.world.findByName("ChenGo");
        // Waiting for the collect button, found by its listener's class name, and not only for the
        // panel ensures the reward row is built before the tap.
        GameHost.waitFor("the panel", () -> panel() != null && GameHost.byListener(panel(), "BonusCollectListener") != null, 60000);
        View draw = GameHost.byListener(panel(), "BonusCollectListener");
        GameHost.tap(draw);
        // Both sides must agree: the server marks the reward taken and the client closes the
        // panel.
        GameHost.waitFor("taken", () -> chen.loginPanelTaken && panel() == null, 60000);
        // The content line grants 2 of item 20077, and the item is new to the bag, so the count is
        // exactly 2.
        assertEquals("an item new to the bag", 2, chen.items.get(20077).count);
        GameHost.waitFor("the mirrors in the client's bag", () -> ralronia.guide.GameDataLoader.currentBattle.equipBox.countId(20077) == 2, 60000);
        assertEquals("Bronze Mirror", ralronia.guide.GameDataLoader.currentBattle.equipBox.findById(20077).name);
        GameView.gameState = 99; // the program's exit: its game loop hands its thread to the looper (the rewards' animations)
    }
}
