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
import ralronia.guide.GameView;
import sanguo.server.GameWorld;
import view.BattleResultView;
import view.MenuButtonPanel;
import view.MonsterBattlePanel;

/**
 * Monsters: past a group's four free fights of the day, a fight from the monster page is charged on both sides; it is
 * a battle counted for the day on both sides, its win rewarded with money3 and experience.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class MonsterTest {

    @Test
    public void aMonsterFightIsCountedAndRewarded() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "40");
        MenuButtonPanel town = GameHost.enterTown("hunter", "Hunter");
        GameWorld.Player player = GameHost.server.world.findByName("Hunter");
        // countedDay is set to today so the daily counters set below are not reset as belonging to
        // an earlier day.
        player.countedDay = java.time.LocalDate.now().toEpochDay(); // the group's four free fights made today
        // Both counters are at 4: the four free fights are used, so the next one is charged.
        player.daily.put(8, 4);
        player.daily.put(3001, 4);
        // Replays the login's record request so the client knows the count of 4 before the page
        // opens; otherwise the page would still offer a free fight.
        GameView.queueMessage(GameDataLoader.buildBattleUrl(0, null, false)); // the record a login reads (r=13)
        GameHost.waitFor("the fights known", () -> GameDataCache.getItemCount(player.id, Integer.MAX_VALUE, 8) == 4, 60000);
        GameHost.tapBuilding(town, 5);
        MonsterBattlePanel page = GameHost.waitForPage(MonsterBattlePanel.class, 60000);
        int money3 = player.money[0], silver = player.money[1];
        GameHost.waitFor("the monsters shown", () -> GameHost.byListener(page, "MonsterClickListener") != null, 60000);
        // "count fee" shows only once the free fights are used.
        assertTrue("past the free fights", GameHost.shows(page, "count fee"));
        GameHost.tap(GameHost.byListener(page, "MonsterClickListener"));
        GameHost.tap(GameHost.byListener(page, "ChallengeClickListener"));
        GameHost.waitForPage(BattleResultView.class, 60000);
        // 4 earlier fights plus this one make 5, on both sides.
        assertEquals("counted on the stand-in", 5, player.daily.get(8).intValue());
        assertEquals("and on the client", 5, GameDataCache.getItemCount(player.id, Integer.MAX_VALUE, 8));
        // The fee is 50 silver.
        assertEquals("charged", silver - 50, player.money[1]);
        GameHost.waitFor("on the client too", () -> GameDataLoader.currentBattle.statByType((byte) 15) == silver - 50, 60000);
        // A win gives 200 money[0] and 50 experience; exp equal to 50 means the player started at
        // 0.
        GameHost.waitFor("the win rewarded", () -> player.money[0] == money3 + 200 && player.exp == 50, 60000);
        GameHost.waitFor("on the client too", () -> GameDataLoader.currentBattle.statByType((byte) 17) == money3 + 200
                && GameDataLoader.currentBattle.expBase == 50, 60000);
    }
}
