package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import sanguo.server.GameWorld;
import view.MenuButtonPanel;
import view.MyImageButton;
import view.RewardPanel;

/** The 7-day login reward: the first day's reward is taken once, and its button goes; signed in a day later, day two's is taken. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class LoginRewardTest {

    /**
     * Returns the day row's first MyImageButton, its claim button, or null when the row offers
     * nothing to claim.
     */
    static View claimButton(ViewGroup day) {
        for (int i = 0; i < day.getChildCount(); i++) {
            if (day.getChildAt(i) instanceof MyImageButton) {
                return day.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aLoginDayRewardIsClaimedOnce() throws Exception {
        MenuButtonPanel town = GameHost.enterTown("daily", "LiuBei");
        GameWorld.Player liuBei = GameHost.server.world.findByName("LiuBei");
        GameHost.tap(town.findViewById(800024));
        RewardPanel rewards = GameHost.waitForPage(RewardPanel.class, 60000);
        GameHost.waitFor("the days' rewards", () -> Peer.findText(rewards, "Day six") != null, 60000);
        ViewGroup dayOne = (ViewGroup) Peer.findText(rewards, "Day one").getParent();
        // Before anything is taken, only day one shows a button.
        assertEquals("only day one can be taken", null, claimButton((ViewGroup) Peer.findText(rewards, "Day two").getParent()));
        GameHost.tap(claimButton(dayOne));
        GameHost.waitFor("day one taken", () -> (GameDataLoader.currentBattle.claimedRewardMask & 2) != 0
                && claimButton((ViewGroup) Peer.findText(rewards, "Day one").getParent()) == null, 60000);
        // The server holds the same bit, 2, for day one.
        assertEquals(2, liuBei.claimedDays);
        // Yuanbao is money[0] on the server and stat type 17 on the client.
        assertEquals(120, liuBei.money[0]);
        assertEquals("the yuanbao on the client", 120, GameDataLoader.currentBattle.statByType((byte) 17));

        liuBei.loginDay--; // a day later, LiuBei signs in again: day two's reward (500 silver) can be taken
        GameHost.tap(rewards.findViewById(1000001));
        GameHost.tap(GameHost.signInAgain(town, "daily").findViewById(800024));
        RewardPanel again = GameHost.waitForPage(RewardPanel.class, 60000);
        GameHost.waitFor("day two can be taken", () -> Peer.findText(again, "Day two") != null
                && claimButton((ViewGroup) Peer.findText(again, "Day two").getParent()) != null, 60000);
        GameHost.tap(claimButton((ViewGroup) Peer.findText(again, "Day two").getParent()));
        GameHost.waitFor("day two taken", () -> (GameDataLoader.currentBattle.claimedRewardMask & 4) != 0, 60000);
        assertEquals(2, liuBei.loginDays);
        // Day two's 500 silver lands on money[1], which the client shows as ammo.
        assertEquals(5500, liuBei.money[1]);
        assertEquals("the silver on the client", 5500, GameDataLoader.currentBattle.ammo);
    }
}
