package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import sanguo.server.GameWorld;
import view.MenuButtonPanel;
import view.PlayerInfoPanel;

/** Player info from the town's corner: the stand-in's name and level; using an energy item goes through r=15 to the info and the corner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class PlayerInfoTest {

    @Test
    public void theCornerShowsThePlayerAndAnEnergyItemRaisesTheEnergy() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "7");
        // Energy starts at 35; the pill's 10 would make 45, but VIP 1's cap keeps it at 40.
        GameHost.server.world.content.setProperty("player.energy", "35,40");
        GameHost.server.world.content.setProperty("player.vipLevel", "1");
        MenuButtonPanel town = GameHost.enterTown("reader", "ZhaoYu");
        GameWorld.Player player = GameHost.server.world.findByName("ZhaoYu");
        // The corner at (20, 20) opens the info panel.
        GameHost.touch(town, 20, 20);
        PlayerInfoPanel info = GameHost.waitForPage(PlayerInfoPanel.class, 60000);
        StringBuilder texts = new StringBuilder();
        for (View v : GameHost.views(info)) {
            texts.append(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        }
        // Texts are joined with "|" and given a leading "|", so the name must be a whole text.
        // Non-breaking spaces are normalised before matching "Level: 7|".
        assertTrue(texts.toString(), ("|" + texts).indexOf("|ZhaoYu|") >= 0 && texts.toString().replace('\u00a0', ' ').contains("Level: 7|"));

        GameHost.tap(GameHost.byListener(info, "UseEnergyItemClickListener"));
        // One pill (20001) used leaves a count of 1.
        GameHost.waitFor("the stand-in used the pill", () -> player.items.get(20001).count == 1, 60000);
        assertEquals("energy plus the pill's 10, up to VIP 1's cap", 40, player.energy);
        GameHost.waitFor("the client took the correction", () -> GameDataLoader.currentBattle.energy == 40, 60000);
        // combo is the figure the town's corner shows.
        GameHost.waitFor("the town's corner, capped by the record's VIP level", () -> GameDataLoader.currentBattle.combo == 40, 60000);
        assertEquals(1, GameDataLoader.currentBattle.equipBox.sumSpecial((byte) 121));
    }
}
