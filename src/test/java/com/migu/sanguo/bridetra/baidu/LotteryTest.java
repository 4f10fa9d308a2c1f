package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import sanguo.server.GameWorld;
import view.LotteryView;
import view.MapInstanceView;

/** The lottery after a won stage: r=37 brings the reward's kind and multiplier to the page, and the reward is given. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class LotteryTest {

    @Test
    public void theLotteryAfterAWonStageGivesItsReward() throws Exception {
        MapInstanceView map = Campaign.openMap(GameHost.enterTown("gambler", "ZhouYu"));
        Campaign.fight(map, map.mapInfo.findEntry(1));
        LotteryView lottery = GameHost.waitForPage(LotteryView.class, 60000);
        GameWorld.Player player = GameHost.server.world.findByName("ZhouYu");
        int silver = player.money[1], pills = player.items.get(20001).count, exp = player.exp;
        Campaign.spin(lottery);
        int m = lottery.rewardMuliple;
        assertTrue("a multiplier", m > 0);
        assertEquals("silver", silver + (lottery.rewardType == 1 ? 100 * m : 0), player.money[1]);
        assertEquals("experience", exp + (lottery.rewardType == 2 ? 20 * m : 0), player.exp);
        assertEquals("items", pills + (lottery.rewardType == 3 ? m : 0), player.items.get(20001).count);
        assertEquals("the client's silver follows", player.money[1], GameDataLoader.currentBattle.ammo);
        assertEquals("and its experience", player.exp, GameDataLoader.currentBattle.expBase);
        GameHost.waitForPage(MapInstanceView.class, 60000);
    }
}
