package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import sanguo.server.GameWorld;
import view.DragonSpringPanel;
import view.MenuButtonPanel;
import view.OfflineExpPanel;
import view.UpgradePanel;

/**
 * Dragon spring (shown from level 20) → offline experience: r=19 offers what an hour away gathered (cap of VIP 1), collecting
 * grants it; past the level's mark the level goes up to the next mark, and its reward panel opens with the reward given
 * (on a screen wider than 1280 px, GameGraphics.scale > 1: the reward is added by GameView, not LevelUpView).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1600dp-h960dp-land-mdpi", shadows = BitmapSurface.class)
public class OfflineExpTest {

    @Test
    public void collectingGrantsWhatPacket19OfferedAndThenNothingIsLeft() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "25");
        GameHost.server.world.content.setProperty("player.vipLevel", "1");
        GameHost.server.world.content.setProperty("player.maxExp", "1000");
        GameHost.server.world.content.setProperty("player.exp", "500");
        GameHost.server.world.content.setProperty("level.26", "2000,5,300,7");
        MenuButtonPanel town = GameHost.enterTown("sleeper", "HuangZ");
        GameWorld.Player player = GameHost.server.world.findByName("HuangZ");
        // An hour at 10 a minute makes 600 experience offered.
        player.awaySince -= 60 * 60000; // an hour away, at 10 a minute
        assertEquals("shown from level 20", View.VISIBLE, town.findViewById(800025).getVisibility());
        GameHost.tap(town.findViewById(800025));
        GameHost.waitFor("the dragon spring", () -> GameView.bagView instanceof DragonSpringPanel, 60000);
        GameHost.tap(GameView.bagView.findViewById(800000));
        GameHost.waitFor("the offer", () -> GameView.mailbox != null && GameView.mailbox.findViewById(OfflineExpPanel.collectButtonId) != null, 60000);
        // 600 gathered, out of VIP 1's cap of 5000.
        assertEquals("600/5000", text(OfflineExpPanel.expTextId));

        GameHost.tap(GameView.mailbox.findViewById(OfflineExpPanel.collectButtonId));
        // 500 + 600 = 1100 passes the mark of 1000, so the level becomes 26 with 100 left and
        // level.26's mark of 2000. The money[0] check waits for the level's reward, which is
        // granted last.
        GameHost.waitFor("granted, the level's reward last", () -> player.exp == 100 && player.level == 26 && player.maxExp == 2000
                && player.money[0] != 100, 60000);
        // level.26 gives +5 energy, +300 silver (5000 to 5300) and +7 yuanbao (100 to 107).
        assertEquals("the level's reward", "35 5300 107", player.energy + " " + player.money[1] + " " + player.money[0]);
        GameHost.waitFor("the reward panel", () -> GameHost.find(MainActivity.mainLayout, v -> v instanceof UpgradePanel) != null, 60000);
        BattleUnit me = GameDataLoader.currentBattle;
        // The client must mirror all of it; combo is the corner's energy figure, 35 like energy.
        GameHost.waitFor("the client took the level, its mark and its reward", () -> me.expBase == 100 && me.level == 26
                && me.maxExp == 2000 && me.combo == 35 && me.energy == 35 && me.statByType((byte) 15) == 5300
                && me.statByType((byte) 17) == 107, 60000);
        // The panel's power must equal the client's own sum, and a zero sum is not accepted.
        assertTrue("the team's power as the client measures it", me.sumAllPower() > 0 && GameHost.shows(
                GameHost.find(MainActivity.mainLayout, v -> v instanceof UpgradePanel), "Team battle power " + me.sumAllPower()));
        // After collecting, the panel asks again and finds nothing gathered.
        GameHost.waitFor("asked again", () -> "0/5000".equals(text(OfflineExpPanel.expTextId)), 60000);
        assertNull("nothing to collect", GameView.mailbox.findViewById(OfflineExpPanel.collectButtonId));
    }

    /**
     * Returns null when the mailbox holds no view with that id.
     */
    private static String text(int id) {
        View view = GameView.mailbox.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
