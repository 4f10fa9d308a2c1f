package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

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
import view.RechargeSuccessView;

/**
 * Recharge: a tier makes an order that stays unpaid; once marked paid, the money (double the first time) and the VIP level rise,
 * the window shows the amount, and the record that follows keeps the recharge page open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class RechargeTest {

    @Test
    public void anOrderCreditsNothingUntilPaidThenRaisesMoneyAndVip() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "5"); // a record's announcements close the page open from 5
        MenuButtonPanel town = GameHost.enterTown("payer20", "Payer");
        GameWorld.Player player = GameHost.server.world.findByName("Payer");
        // The client's money before any order, the base for every credit below.
        int money = GameDataLoader.currentBattle.ammo;
        GameHost.tap(town.findViewById(800009));
        RechargePanel panel = GameHost.waitForPage(RechargePanel.class, 60000);
        GameHost.tap((View) panel.findViewById(800062).getParent()); // the 30 tier
        GameHost.waitFor("the order made", () -> GameDataLoader.lastMessage != null
                && GameDataLoader.lastMessage.contains("awaiting payment"), 60000);
        // Index 0 holds only while the test starts with no orders in Billing.
        Billing.Order order = Billing.orders.get(0);
        assertEquals(30, order.amount);
        assertEquals("nothing credited unpaid", money, player.money[1]);
        assertEquals(money, GameDataLoader.currentBattle.ammo);

        long signedIn = GameDataLoader.serverTime;
        Billing.pay(GameHost.server.world, order);
        // The 30 tier's first pay credits double: 600, where the second pay below adds 300.
        GameHost.waitFor("the first pay credited double", () -> GameDataLoader.currentBattle.ammo == money + 600, 60000);
        GameHost.waitFor("the window shows the amount", () -> "600".equals(shownAmount()), 60000);
        // A serverTime past the one read before the pay shows a record newer than the sign-in has
        // arrived.
        GameHost.waitFor("the record after the pay", () -> GameDataLoader.serverTime > signedIn
                && (GameDataLoader.energyCount & 0x200000) != 0 && !GameDataLoader.levelTipPending, 60000);
        assertSame("the recharge page still open", panel, MainActivity.gameView.currentPage());
        GameHost.waitFor("VIP 1 on the client", () -> GameDataLoader.currentBattle.vipLevel == 1, 60000);
        assertEquals(1, player.vipLevel);
        // VIP experience grows by the amount paid (30), not by the money credited.
        assertEquals(30, GameDataLoader.currentBattle.vipExp);
        // This mark is what makes the tier's next pay credit only once.
        GameHost.waitFor("the tier's first pay marked", () -> GameDataLoader.currentBattle.hasFlagLevel(30), 60000);

        GameHost.tap((View) panel.findViewById(800062).getParent());
        GameHost.waitFor("a second order made", () -> Billing.orders.size() == 2, 60000);
        Billing.pay(GameHost.server.world, Billing.orders.get(1));
        // 600 from the first pay plus 300 from the second gives 900, with no doubling the second
        // time.
        GameHost.waitFor("the second pay credited once", () -> GameDataLoader.currentBattle.ammo == money + 900, 60000);
        assertEquals(money + 900, player.money[1]);

        // signed in again: the client's unit is made anew from the record, and the mark is told after it
        GameHost.tap(panel.findViewById(1000001));
        GameHost.signInAgain(GameHost.waitForPage(MenuButtonPanel.class, 60000), "payer20");
        GameHost.waitFor("the mark told again", () -> GameDataLoader.currentBattle.activeFlags == player.paidTiers, 60000);
    }

    /** The amount the recharge window's digits show (RechargeSuccessView's pictures yuanbao0 .. yuanbao9), or null. */
    private static String shownAmount() {
        View window = GameHost.find(MainActivity.mainLayout, v -> v instanceof RechargeSuccessView);
        StringBuilder digits = new StringBuilder();
        for (View v : window == null ? java.util.List.<View>of() : GameHost.views(window)) {
            // A view with no background, or one not made from a resource, gives 0 or less and adds
            // no digit.
            int picture = v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
            String name = picture <= 0 ? "" : v.getResources().getResourceEntryName(picture);
            // "yuanbao" is seven letters, so substring(7) is the one digit; digits join in the
            // order the views are walked.
            digits.append(name.matches("yuanbao\\d") ? name.substring(7) : "");
        }
        // Null with no window; an empty string when the window shows no digit pictures.
        return window == null ? null : digits.toString();
    }
}
