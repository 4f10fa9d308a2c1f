package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import sanguo.server.GameWorld;
import view.MenuButtonPanel;
import view.RewardExchangeView;

/** Reward exchange: a coupon (xcoupon) becomes a reward listed on the page (packet 47), taken with r=48 and granted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class CouponTest {

    @Test
    public void aCouponIsGranted() throws Exception {
        MenuButtonPanel town = GameHost.enterTown("coupon", "HuangG");
        GameWorld.Player huang = GameHost.server.world.findByName("HuangG");
        GameHost.tap(town.findViewById(800003));
        RewardExchangeView page = GameHost.waitForPage(RewardExchangeView.class, 60000);
        // The page's empty-state text must show before the code is typed, so the field used is the
        // one on the loaded page.
        GameHost.waitFor("nothing to take yet", () -> Peer.findText(page, "Coupon now reward") != null, 60000);
        // The code field is found as the first EditText under the page, since it is not looked up
        // by id.
        EditText code = (EditText) GameHost.views(page).stream().filter(v -> v instanceof EditText).findFirst().get();
        code.setText("STANDIN2026");
        GameHost.tap(GameHost.byListener(page, "CouponSubmitListener"));
        GameHost.waitFor("the coupon's reward listed", () -> Peer.findText(page, "Coupon gift") != null
                && GameHost.byListener(page, "RewardClaimListener2") != null, 60000);
        GameHost.tap(GameHost.byListener(page, "RewardClaimListener2"));
        // Taking counts only once the server's rewards, the client's slot list and the claim
        // button are all gone.
        GameHost.waitFor("taken", () -> huang.rewards.isEmpty() && GameDataCache.slotList.isEmpty()
                && GameHost.byListener(page, "RewardClaimListener2") == null, 60000);
        assertEquals(5800, huang.money[1]);
        // The client's ammo must match the server's money[1] after the grant.
        assertEquals(5800, GameDataLoader.currentBattle.ammo);
        assertEquals(108, huang.money[0]);
    }
}
