package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import sanguo.server.GameWorld;
import view.DragonSpringPanel;
import view.MenuButtonPanel;
import view.OfflineExpPanel;

/** Dragon spring (shown from level 20) → offline experience: r=19 offers what an hour away gathered (cap of VIP 1), collecting grants it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class OfflineExpTest {

    @Test
    public void collectingGrantsWhatPacket19OfferedAndThenNothingIsLeft() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "25");
        GameHost.server.world.content.setProperty("player.vipLevel", "1");
        GameHost.server.world.content.setProperty("player.maxExp", "1000");
        MenuButtonPanel town = GameHost.enterTown("sleeper", "HuangZ");
        GameWorld.Player player = GameHost.server.world.findByName("HuangZ");
        player.awaySince -= 60 * 60000; // an hour away, at 10 a minute
        assertEquals("shown from level 20", View.VISIBLE, town.findViewById(800025).getVisibility());
        GameHost.tap(town.findViewById(800025));
        GameHost.waitFor("the dragon spring", () -> GameView.bagView instanceof DragonSpringPanel, 5000);
        GameHost.tap(GameView.bagView.findViewById(800000));
        GameHost.waitFor("the offer", () -> GameView.mailbox != null && GameView.mailbox.findViewById(OfflineExpPanel.collectButtonId) != null, 10000);
        assertEquals("600/5000", text(OfflineExpPanel.expTextId));

        GameHost.tap(GameView.mailbox.findViewById(OfflineExpPanel.collectButtonId));
        GameHost.waitFor("granted", () -> player.exp == 600, 10000);
        GameHost.waitFor("the client took the correction", () -> GameDataLoader.currentBattle.expBase == 600, 10000);
        GameHost.waitFor("asked again", () -> "0/5000".equals(text(OfflineExpPanel.expTextId)), 10000);
        assertNull("nothing to collect", GameView.mailbox.findViewById(OfflineExpPanel.collectButtonId));
    }

    private static String text(int id) {
        View view = GameView.mailbox.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
