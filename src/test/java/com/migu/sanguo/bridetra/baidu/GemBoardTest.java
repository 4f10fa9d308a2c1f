package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import sanguo.server.GameWorld;
import view.GemBoardView;
import view.MenuButtonPanel;

/** The gem board, the town's building 12: its sweep (r=49) adds the stand-in's sweep score. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class GemBoardTest {

    @Test
    public void theSweepAddsItsScore() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "30");
        GameHost.server.world.content.setProperty("player.vipLevel", "4");
        MenuButtonPanel town = GameHost.enterTown("board18", "Sweep");
        GameWorld.Player player = GameHost.server.world.findByName("Sweep");
        GameHost.tapBuilding(town, 12);
        GemBoardView page = GameHost.waitForPage(GemBoardView.class, 10000);
        GameHost.tap(((ViewGroup) page.findViewById(800000).getParent()).getChildAt(1));
        GameHost.waitFor("the sweep's score added", () -> GameDataLoader.currentBattle.rankScore == 120, 10000);
        assertEquals(120, player.score);
    }
}
