package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import ralronia.model.EventInfo2;
import sanguo.server.Contests;
import sanguo.server.GameWorld;
import view.BattleResultView;
import view.BossBattleView;

/**
 * The boss: the event reads as live with its hp, and an attack's damage is added to the ranking; the paid "go on"
 * attack follows with the boss's time left. The boss fells a hero a blow, so each battle is a few rounds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class BossTest {

    @Test
    public void anAttacksDamageIsAddedToTheRanking() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "35");
        // Starting money is set before the town is entered, because the character is created then.
        GameHost.server.world.content.setProperty("player.money", "20000,5000,0");
        // bossInfo.count is expected to read 5000, the third field of this row.
        GameHost.server.world.content.setProperty("boss", "1,1,5000,60,5,901,30000");
        GameHost.tap(GameHost.enterTown("slayer", "Slayer").findViewById(800025));
        GameHost.waitFor("the dragon spring", () -> GameHost.byListener(MainActivity.mainLayout, "LevelGateClickListener") != null, 60000);
        GameHost.tap(GameHost.byListener(MainActivity.mainLayout, "LevelGateClickListener"));
        BossBattleView page = GameHost.waitForPage(BossBattleView.class, 60000);
        GameHost.waitFor("the boss shown", () -> GameHost.byListener(page, "BossChallengeListener") != null, 60000);
        assertTrue("the boss is live", BossBattleView.bossInfo.isActive());
        assertEquals("with its hp left", 5000, BossBattleView.bossInfo.count);
        GameHost.tap(GameHost.byListener(page, "BossChallengeListener"));
        GameHost.waitForPage(BattleResultView.class, 60000);
        GameWorld.Player player = GameHost.server.world.findByName("Slayer");
        GameHost.waitFor("the damage ranked", () -> Contests.bossDamage.getOrDefault(player.id, 0) > 0, 60000);
        // Version 1 after the first attack; the paid attack is recognised when it reaches 2.
        assertEquals(1, EventInfo2.version);
        // Kept to show that the paid attack did not spend energy.
        int energy = player.energy;

        GameHost.waitFor("go on", () -> MainActivity.gameView.currentPage().findViewById(800006) != null, 60000);
        GameHost.tap(MainActivity.gameView.currentPage().findViewById(800006)); // for money3
        GameHost.waitFor("the second attack's outcome", () -> EventInfo2.version == 2, 60000);
        GameHost.waitForPage(BattleResultView.class, 60000);
        // More than 3000 of the boss's time is still reported after the second attack.
        assertTrue("the boss's time left told", BattleResultView.bossTimeRemaining > 3000);
        assertEquals("paid in money3 on the stand-in", 10000, player.money[0]);
        assertEquals("not in energy", energy, player.energy);
        GameHost.waitFor("and on the client", () -> GameDataLoader.currentBattle.statByType((byte) 17) == 10000, 60000);
    }
}
