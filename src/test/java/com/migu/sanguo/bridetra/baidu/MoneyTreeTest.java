package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import sanguo.server.GameWorld;
import view.MoneyTreeView;

/** The money tree: the stand-in gives the reward the client drew from the seed; a throw past the day's limit is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class MoneyTreeTest {

    @Test
    public void aThrowGivesTheSeedsRewardAndOnePastTheLimitIsRefused() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "20");
        GameHost.tapBuilding(GameHost.enterTown("shaker", "Shaker"), 11);
        MoneyTreeView tree = GameHost.waitForPage(MoneyTreeView.class, 60000);
        GameWorld.Player player = GameHost.server.world.findByName("Shaker");
        int yuanbao = player.money[0];
        // The day allows 14 throws; the text, trailing newline included, must match exactly.
        assertTrue("the throws left", GameHost.shows(tree, "Money tree count: 14\n"));
        throwOnce(tree);
        // Daily key 12 counts the day's throws on the server.
        GameHost.waitFor("the stand-in counted the throw", () -> player.daily.getOrDefault(12, 0) == 1, 60000);
        // The server must give exactly the finalReward the client drew from the seed.
        assertEquals("the reward the seed gives", yuanbao + tree.finalReward, player.money[0]);
        assertEquals(player.money[0], GameDataLoader.currentBattle.statByType((byte) 17));

        int before = player.money[0];
        // Setting the count to the limit of 14 makes the next throw the fifteenth, which is
        // refused.
        player.daily.put(12, 14); // the day's throws used up
        GameHost.tap(GameHost.byListener(tree, "RestartClickListener"));
        throwOnce(tree);
        // The wait ends once the client has read back a count of 14, which means the refusal has
        // been answered.
        GameHost.waitFor("the refusal's record read", () -> throwsToday() == 14, 60000);
        assertEquals("nothing given", before, player.money[0]);
        assertEquals(player.money[0], GameDataLoader.currentBattle.statByType((byte) 17));
    }

    static int throwsToday() {
        // The client's cached count of daily key 12 for this hero.
        return GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 12);
    }

    /** Starts a round and lets its five seconds pass. */
    static void throwOnce(MoneyTreeView tree) throws Exception {
        GameHost.tap(tree.findViewById(800002));
        // Moving startTime back 6 s ends the 5-second round at once instead of waiting it out.
        tree.startTime -= 6000;
        GameHost.waitFor("the throw drawn", () -> tree.idle, 60000);
    }
}
