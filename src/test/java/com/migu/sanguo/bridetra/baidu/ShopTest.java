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
import view.ChargeTipDialog;
import view.MenuButtonPanel;
import view.ShopView;

/** The shop (r=80&shop=1): buying takes the price shown and adds the item; goods beyond the money are refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class ShopTest {

    @Test
    public void buyingTakesThePriceShownAndOneBeyondTheMoneyIsRefused() throws Exception {
        MenuButtonPanel town = GameHost.enterTown("buyer18", "Buyer");
        GameWorld.Player player = GameHost.server.world.findByName("Buyer");
        GameHost.tap(town.findViewById(800007));
        ShopView shop = GameHost.waitForPage(ShopView.class, 60000);
        GameHost.waitFor("the goods shown", () -> shop.findViewById(800004) != null, 60000);
        assertTrue(EquipUpgradeTest.text(shop).contains("Energy Pill"));
        assertTrue("the price shown", EquipUpgradeTest.text(shop.findViewById(800005)).contains("50"));
        GameHost.tap(shop.findViewById(800004));
        assertEquals(4950, GameDataLoader.currentBattle.ammo);
        assertEquals(3, GameDataLoader.currentBattle.equipBox.countId(20001));
        GameHost.waitFor("the stand-in sold it", () -> player.money[1] == 4950, 60000);
        assertEquals(3, player.items.get(20001).count);

        // Picks other goods, priced beyond the 4950 now left.
        GameHost.tap((View) shop.findViewById(800008).getParent());
        GameHost.tap(shop.findViewById(800004));
        GameHost.waitFor("the lack of money told", () -> {
            for (int i = 0; i < MainActivity.mainLayout.getChildCount(); i++) {
                if (MainActivity.mainLayout.getChildAt(i) instanceof ChargeTipDialog) {
                    return true;
                }
            }
            return false;
        }, 60000);
        // A refusal changes nothing on either side: the money stays, and the count of 20003 stays
        // 2.
        assertEquals(4950, GameDataLoader.currentBattle.ammo);
        assertEquals(2, GameDataLoader.currentBattle.equipBox.countId(20003));
        assertEquals(4950, player.money[1]);
    }
}
