package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import sanguo.server.Billing;
import sanguo.server.GameWorld;
import view.MenuButtonPanel;
import view.RechargePanel;

/** Recharge: a tier makes an order that stays unpaid; once marked paid, the money (double the first time) and the VIP level rise. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class RechargeTest {

    @Test
    public void anOrderCreditsNothingUntilPaidThenRaisesMoneyAndVip() throws Exception {
        MenuButtonPanel town = GameHost.enterTown("payer20", "Payer");
        GameWorld.Player player = GameHost.server.world.findByName("Payer");
        int money = GameDataLoader.currentBattle.ammo;
        GameHost.tap(town.findViewById(800009));
        RechargePanel panel = GameHost.waitForPage(RechargePanel.class, 60000);
        GameHost.tap((View) panel.findViewById(800062).getParent()); // the 30 tier
        GameHost.waitFor("the order made", () -> GameDataLoader.lastMessage != null
                && GameDataLoader.lastMessage.contains("awaiting payment"), 60000);
        Billing.Order order = Billing.orders.get(0);
        assertEquals(30, order.amount);
        assertEquals("nothing credited unpaid", money, player.money[1]);
        assertEquals(money, GameDataLoader.currentBattle.ammo);

        Billing.pay(GameHost.server.world, order);
        GameHost.waitFor("the first pay credited double", () -> GameDataLoader.currentBattle.ammo == money + 600, 60000);
        GameHost.waitFor("VIP 1 on the client", () -> GameDataLoader.currentBattle.vipLevel == 1, 60000);
        assertEquals(1, player.vipLevel);
        assertEquals(30, GameDataLoader.currentBattle.vipExp);
        GameHost.waitFor("the tier's first pay marked", () -> GameDataLoader.currentBattle.hasFlagLevel(30), 60000);

        GameHost.tap((View) panel.findViewById(800062).getParent());
        GameHost.waitFor("a second order made", () -> Billing.orders.size() == 2, 60000);
        Billing.pay(GameHost.server.world, Billing.orders.get(1));
        GameHost.waitFor("the second pay credited once", () -> GameDataLoader.currentBattle.ammo == money + 900, 60000);
        assertEquals(money + 900, player.money[1]);

        // signed in again: the client's unit is made anew from the record, and the mark is told after it
        GameHost.tap(panel.findViewById(1000001));
        GameHost.signInAgain(GameHost.waitForPage(MenuButtonPanel.class, 60000), "payer20");
        GameHost.waitFor("the mark told again", () -> GameDataLoader.currentBattle.activeFlags == player.paidTiers, 60000);
    }
}
