package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import sanguo.server.GameWorld;
import view.FlyingRewardLayer;
import view.LotteryView;
import view.MapInstanceView;

/**
 * The lottery after a won stage: r=37 brings the reward's kind and multiplier to the page, and the reward is given; the page's
 * notices tell each item the stage and the lottery gave once, with the count the bag gained (the stage's item, the first drop,
 * by the page and the outcome's other drops as told).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class LotteryTest {

    @Test
    public void theLotteryAfterAWonStageGivesItsReward() throws Exception {
        // Stage 101 drops 2 Iron Ore (20003) and 1 Copper Key (20002); "100,20" are the silver and
        // experience the lottery multiplies.
        GameHost.server().world.content.setProperty("battle.101", "1@4 1@1|20003:2 20002:1|100,20"); // Iron Ore X2, a Copper Key
        MapInstanceView map = Campaign.openMap(GameHost.enterTown("gambler", "ZhouYu"));
        GameWorld.Player player = GameHost.server.world.findByName("ZhouYu");
        // These counts are taken before the fight, so the checks below cover the stage's drops
        // plus the lottery's share.
        int iron = player.items.get(20003).count, keys = player.items.get(20002).count;
        Campaign.fight(map, map.mapInfo.findEntry(1));
        LotteryView lottery = GameHost.waitForPage(LotteryView.class, 60000);
        // These are read after the fight but before the spin, so their change is the lottery's
        // alone.
        int silver = player.money[1], exp = player.exp;
        Campaign.spin(lottery);
        int m = lottery.rewardMuliple;
        assertTrue("a multiplier", m > 0);
        // Only the drawn kind grows: type 1 gives 100×m silver, type 2 gives 20×m experience, type
        // 3 gives 2×m of the first drop. For example, type 3 with m=3 adds 2+6=8 Iron Ore.
        assertEquals("silver", silver + (lottery.rewardType == 1 ? 100 * m : 0), player.money[1]);
        assertEquals("experience", exp + (lottery.rewardType == 2 ? 20 * m : 0), player.exp);
        assertEquals("items", iron + 2 + (lottery.rewardType == 3 ? 2 * m : 0), player.items.get(20003).count);
        // The second drop is never multiplied, so exactly one more Copper Key.
        assertEquals("the other drop", keys + 1, player.items.get(20002).count);
        assertEquals("the client's silver follows", player.money[1], GameDataLoader.currentBattle.ammo);
        assertEquals("and its experience", player.exp, GameDataLoader.currentBattle.expBase);
        GameHost.waitForPage(MapInstanceView.class, 60000);
        // The Copper Key notice comes last, so once it shows, every Iron Ore notice has been shown
        // too.
        GameHost.waitFor("the page's last notice, the outcome's drop", () -> told("Copper Key") > 0, 60000);
        // The notices must tell the whole gain exactly once, neither short nor doubled.
        assertEquals("Iron Ore told", player.items.get(20003).count - iron, told("Iron Ore"));
        assertEquals("Copper Key told", 1, told("Copper Key"));
        GameHost.waitFor("the client's bag", () -> GameDataLoader.currentBattle.equipBox.findById(20003).quantity
                == player.items.get(20003).count, 60000);
    }

    /** The count the reward notices shown (FlyingRewardLayer) told of the item. */
    private static int told(String item) {
        // Sums the counts of notices reading "nameXcount", so "Iron OreX2" and "Iron OreX6" give
        // 8. The "X" in the prefix keeps a longer name from matching, and a non-numeric remainder
        // throws.
        return GameHost.views(MainActivity.mainLayout).stream().filter(v -> v instanceof FlyingRewardLayer)
                .flatMap(layer -> GameHost.views(layer).stream()).filter(v -> v instanceof TextView)
                .map(v -> ((TextView) v).getText().toString()).filter(text -> text.startsWith(item + "X"))
                .mapToInt(text -> Integer.parseInt(text.substring(item.length() + 1))).sum();
    }
}
