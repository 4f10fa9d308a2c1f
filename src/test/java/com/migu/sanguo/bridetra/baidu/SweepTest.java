package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
        // Every later count depends on this seed: it fixes how the battles go, including stage
        // 2's.
        GameWorld.seeds = new java.util.Random(7); // the battles as this seed plays them: stage 2 below is won in round 24
        MapInstanceView map = Campaign.openMap(GameHost.enterTown("sweeper", "ZiLong"));
        Campaign.fight(map, map.mapInfo.findEntry(1));
        Campaign.spin(GameHost.waitForPage(LotteryView.class, 60000));
        MapInstanceView back = GameHost.waitForPage(MapInstanceView.class, 60000);
        GameWorld.Player player = GameHost.server.world.findByName("ZiLong");
        int energy = player.energy, silver = player.money[1], pills = player.items.get(20001).count, exp = player.exp;
        // The client keeps the player's energy in combo and its experience in expBase. Both must
        // match the server before the sweep.
        assertEquals("the client's energy is the stand-in's", energy, GameDataLoader.currentBattle.combo);
        assertEquals("and its experience (the stage's and the lottery's)", exp, GameDataLoader.currentBattle.expBase);

        SweepOverlay sweep = sweep(back, 1);
        // The sweep is answered asynchronously. The drop is waited for first, and the server's
        // energy, silver and experience are then read as already applied.
        GameHost.waitFor("the run's drops", () -> player.items.get(20001).count == pills + 1, 60000);
        // One run of stage 1 costs 2 energy and gives 100 silver and 20 experience.
        assertEquals("the stage's energy taken", energy - 2, player.energy);
        assertEquals("its silver given", silver + 100, player.money[1]);
        assertEquals("its experience given", exp + 20, player.exp);
        // The client's copy updates after the server's, so it is polled rather than asserted at
        // once.
        GameHost.waitFor("the client follows", () -> GameDataLoader.currentBattle.combo == energy - 2
                && GameDataLoader.currentBattle.expBase == exp + 20, 60000);
        GameHost.tap(Campaign.withListener(sweep, "CloseListener3"));

        // stage 2's monsters hold out past round 20: it is won without stars (and no lottery), and swept all the same
        GameHost.server.world.content.setProperty("monster.1", "Rebel,285,1");
        GameHost.server.world.content.setProperty("monster.2", "Rebel Chief,285,1");
        Campaign.fight(back, back.mapInfo.findEntry(2));
        GameHost.waitFor("stage 2 won, map 1 cleared", () -> player.chapter == 2, 120000);
        assertNull("without stars", player.stars.get(102));
        back = GameHost.waitForPage(MapInstanceView.class, 60000);
        assertEquals("the next map shown", 2, back.mapInfo.id);
        GameHost.tap(back.findViewById(800003)); // back to map 1
        int keys = player.items.get(20002).count;
        sweep = sweep(back, 2);
        GameHost.waitFor("its sweep served", () -> player.items.get(20002).count == keys + 2, 60000);
        GameHost.tap(Campaign.withListener(sweep, "CloseListener3"));

        // 1 is below a run's cost of 2, so the next sweep must be refused.
        player.energy = 1; // spent elsewhere: the stand-in refuses the next run
        sweep(back, 1);
        // The refusal may surface either as the last click's text or as a notice; either passes.
        GameHost.waitFor("the refusal shown", () -> "Not enough energy".equals(GameView.lastClickText)
                || GameView.noticeList.contains("Not enough energy"), 60000);
        assertEquals("no energy taken", 1, player.energy);
        // pills + 1 is the count after the first sweep, so the refused run added nothing.
        assertEquals("no drops", pills + 1, player.items.get(20001).count);
    }

    /**
     * Opens the stage's sweep panel and taps its sweep button. It returns without waiting for the
     * run, so callers wait on its effects and close the panel themselves.
     */
    private static SweepOverlay sweep(MapInstanceView map, int stage) throws Exception {
        Campaign.tapStage(map, map.mapInfo.findEntry(stage));
        GameHost.waitFor("the sweep panel", () -> Campaign.find(MainActivity.mainLayout, SweepOverlay.class) != null, 60000);
        SweepOverlay sweep = Campaign.find(MainActivity.mainLayout, SweepOverlay.class);
        GameHost.tap(Campaign.withListener(sweep, "SweepListener"));
        return sweep;
    }
}
