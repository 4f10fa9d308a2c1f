package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import sanguo.server.GameWorld;
import view.BattleResultView;
import view.MonsterBattlePanel;

/** Monsters: a fight from the monster page is a battle counted for the day on both sides, its win rewarded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class MonsterTest {

    @Test
    public void aMonsterFightIsCountedAndRewarded() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "40");
        GameHost.tapBuilding(GameHost.enterTown("hunter", "Hunter"), 5);
        MonsterBattlePanel page = GameHost.waitForPage(MonsterBattlePanel.class, 10000);
        GameWorld.Player player = GameHost.server.world.findByName("Hunter");
        int money3 = player.money[0];
        GameHost.waitFor("the monsters shown", () -> GameHost.byListener(page, "MonsterClickListener") != null, 10000);
        GameHost.tap(GameHost.byListener(page, "MonsterClickListener"));
        GameHost.tap(GameHost.byListener(page, "ChallengeClickListener"));
        GameHost.waitForPage(BattleResultView.class, 60000);
        assertEquals("counted on the stand-in", 1, player.daily.get(8).intValue());
        assertEquals("and on the client", 1, GameDataCache.getItemCount(player.id, Integer.MAX_VALUE, 8));
        GameHost.waitFor("the win rewarded", () -> player.money[0] == money3 + 200, 10000);
        GameHost.waitFor("on the client too", () -> GameDataLoader.currentBattle.statByType((byte) 17) == money3 + 200, 10000);
    }
}
