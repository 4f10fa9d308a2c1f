package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import sanguo.server.GameWorld;
import view.DiamondShopView;
import view.GemBoardView;
import view.MenuButtonPanel;

/** The diamond shop (from the gem board): buying takes the diamond score the board gave, one beyond it is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class DiamondShopTest {

    @Test
    public void buyingTakesTheDiamondScoreAndOneBeyondItIsRefused() throws Exception {
        // This calls server() rather than reading the field, because in a fresh run nothing has
        // started the server yet.
        GameHost.server().world.content.setProperty("player.level", "30");
        GameHost.server.world.content.setProperty("player.vipLevel", "4");
        MenuButtonPanel town = GameHost.enterTown("dshop18", "Gems");
        GameWorld.Player player = GameHost.server.world.findByName("Gems");
        GameHost.tapBuilding(town, 12);
        GemBoardView boardPage = GameHost.waitForPage(GemBoardView.class, 60000);
        GameHost.tap(((ViewGroup) boardPage.findViewById(800000).getParent()).getChildAt(1));
        // The board's sweep adds the diamond score. 120 is the balance the purchase draws on.
        GameHost.waitFor("the sweep's score added", () -> GameDataLoader.currentBattle.rankScore == 120, 60000);
        GameHost.tap(boardPage.findViewById(800004));
        DiamondShopView shop = GameHost.waitForPage(DiamondShopView.class, 60000);
        GameHost.waitFor("the goods shown", () -> shop.findViewById(800004) != null, 60000);
        int pills = GameDataLoader.currentBattle.equipBox.countId(20001);
        GameHost.tap(shop.findViewById(800004));
        // This is checked straight after the tap, because the client takes the price at once. 120
        // before and 20 after makes the price 100.
        assertEquals(20, GameDataLoader.currentBattle.rankScore);
        assertEquals(pills + 1, GameDataLoader.currentBattle.equipBox.countId(20001));
        GameHost.waitFor("the stand-in sold it", () -> player.score == 20, 60000);
        assertEquals(pills + 1, player.items.get(20001).count);
        // With 20 left, under the price of 100, the second purchase must change neither the score
        // nor the pill count.
        GameHost.tap(shop.findViewById(800004));
        assertEquals(20, GameDataLoader.currentBattle.rankScore);
        assertEquals(pills + 1, GameDataLoader.currentBattle.equipBox.countId(20001));
    }
}
