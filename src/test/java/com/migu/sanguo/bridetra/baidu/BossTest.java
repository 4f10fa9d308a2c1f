package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.model.EventInfo2;
import sanguo.server.Contests;
import sanguo.server.GameWorld;
import view.BattleResultView;
import view.BossBattleView;

/** The boss: the event reads as live with its hp, and an attack's damage is added to the ranking. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class BossTest {

    @Test
    public void anAttacksDamageIsAddedToTheRanking() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "35");
        GameHost.tap(GameHost.enterTown("slayer", "Slayer").findViewById(800025));
        GameHost.waitFor("the dragon spring", () -> GameHost.byListener(MainActivity.mainLayout, "LevelGateClickListener") != null, 10000);
        GameHost.tap(GameHost.byListener(MainActivity.mainLayout, "LevelGateClickListener"));
        BossBattleView page = GameHost.waitForPage(BossBattleView.class, 10000);
        GameHost.waitFor("the boss shown", () -> GameHost.byListener(page, "BossChallengeListener") != null, 10000);
        assertTrue("the boss is live", BossBattleView.bossInfo.isActive());
        assertEquals("with its hp left", 5000, BossBattleView.bossInfo.count);
        GameHost.tap(GameHost.byListener(page, "BossChallengeListener"));
        GameHost.waitForPage(BattleResultView.class, 60000);
        GameWorld.Player player = GameHost.server.world.findByName("Slayer");
        GameHost.waitFor("the damage ranked", () -> Contests.bossDamage.getOrDefault(player.id, 0) > 0, 10000);
        assertEquals(1, EventInfo2.version);
    }
}
