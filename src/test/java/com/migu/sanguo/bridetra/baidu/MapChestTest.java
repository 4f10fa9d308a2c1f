package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import sanguo.server.GameWorld;
import view.LotteryView;
import view.MapInstanceView;

/** The map's star chest, given for the stars won, and the move to the next map once the map is cleared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class MapChestTest {

    @Test
    public void theStarChestIsGivenAndTheClearedMapLeadsToTheNext() throws Exception {
        MapInstanceView map = Campaign.openMap(GameHost.enterTown("chests", "LuSu"));
        GameWorld.Player player = GameHost.server.world.findByName("LuSu");
        int silver = player.money[1];
        // With no star won, the chest gives nothing: no bit is set and no silver is paid.
        GameHost.tap(map.findViewById(800000));
        assertEquals("no chest without stars", 0, map.mapInfo.bonusBits);
        assertEquals(silver, player.money[1]);
        Campaign.fight(map, map.mapInfo.findEntry(1));
        Campaign.spin(GameHost.waitForPage(LotteryView.class, 60000));
        map = GameHost.waitForPage(MapInstanceView.class, 60000);
        assertTrue("the won stage has stars", player.stars.get(101) > 0);
        // This baseline is taken after the stage's lottery, so only the chest's 500 is measured.
        int won = player.money[1];
        GameHost.tap(map.findViewById(800000));
        // The chest pays 500 silver, first on the server and then in the client's ammo.
        GameHost.waitFor("the chest's silver", () -> player.money[1] == won + 500, 60000);
        GameHost.waitFor("the client's too", () -> GameDataLoader.currentBattle.ammo == won + 500, 60000);
        // Bit 0 of bonusBits marks this chest opened.
        assertEquals("the chest is opened", 1, map.mapInfo.bonusBits);

        // Winning the second entry clears this map and moves the player's chapter to 2.
        Campaign.fight(map, map.mapInfo.findEntry(2));
        Campaign.spin(GameHost.waitForPage(LotteryView.class, 60000));
        map = GameHost.waitForPage(MapInstanceView.class, 60000);
        assertEquals("the progress moved to the next map", 2, player.chapter);
        assertEquals("which the map page shows", 2, map.mapInfo.id);
        // 800003 steps back to the previous map and 800004 steps forward, changing mapInfo.id by
        // one.
        assertEquals("its left button leads back", View.VISIBLE, map.findViewById(800003).getVisibility());
        GameHost.tap(map.findViewById(800003));
        assertEquals(1, map.mapInfo.id);
        assertTrue("and right again", map.findViewById(800004).getVisibility() == View.VISIBLE);
        GameHost.tap(map.findViewById(800004));
        assertEquals(2, map.mapInfo.id);
    }
}
