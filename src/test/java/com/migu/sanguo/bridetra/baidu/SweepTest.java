package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import sanguo.server.GameWorld;
import view.LotteryView;
import view.MapInstanceView;
import view.SweepOverlay;

/** The sweep of a cleared stage: a run grants the stage's drops and experience and takes its energy; one without energy is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class SweepTest {

    @Test
    public void aClearedStageIsSweptForItsDropsAndEnergyAndRefusedWithoutEnergy() throws Exception {
        MapInstanceView map = Campaign.openMap(GameHost.enterTown("sweeper", "ZiLong"));
        Campaign.fight(map, map.mapInfo.findEntry(1));
        Campaign.spin(GameHost.waitForPage(LotteryView.class, 60000));
        MapInstanceView back = GameHost.waitForPage(MapInstanceView.class, 10000);
        GameWorld.Player player = GameHost.server.world.findByName("ZiLong");
        int energy = player.energy, silver = player.money[1], pills = player.items.get(20001).count, exp = player.exp;
        assertEquals("the client's energy is the stand-in's", energy, GameDataLoader.currentBattle.combo);
        assertEquals("and its experience (the stage's and the lottery's)", exp, GameDataLoader.currentBattle.expBase);

        SweepOverlay sweep = sweep(back);
        GameHost.waitFor("the run's drops", () -> player.items.get(20001).count == pills + 1, 10000);
        assertEquals("the stage's energy taken", energy - 2, player.energy);
        assertEquals("its silver given", silver + 100, player.money[1]);
        assertEquals("its experience given", exp + 20, player.exp);
        GameHost.waitFor("the client follows", () -> GameDataLoader.currentBattle.combo == energy - 2
                && GameDataLoader.currentBattle.expBase == exp + 20, 5000);
        GameHost.tap(Campaign.withListener(sweep, "CloseListener3"));

        player.energy = 1; // spent elsewhere: the stand-in refuses the next run
        sweep(back);
        GameHost.waitFor("the refusal shown", () -> "Not enough energy".equals(GameView.lastClickText)
                || GameView.noticeList.contains("Not enough energy"), 10000);
        assertEquals("no energy taken", 1, player.energy);
        assertEquals("no drops", pills + 1, player.items.get(20001).count);
    }

    private static SweepOverlay sweep(MapInstanceView map) throws Exception {
        Campaign.tapStage(map, map.mapInfo.findEntry(1));
        GameHost.waitFor("the sweep panel", () -> Campaign.find(MainActivity.mainLayout, SweepOverlay.class) != null, 10000);
        SweepOverlay sweep = Campaign.find(MainActivity.mainLayout, SweepOverlay.class);
        GameHost.tap(Campaign.withListener(sweep, "SweepListener"));
        return sweep;
    }
}
