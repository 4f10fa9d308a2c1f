package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import sanguo.server.GameWorld;
import view.MenuButtonPanel;
import view.TopRankView;

/** Rankings: the town's ranking building lists the stand-in's players in the arena's order, and the power tab strongest first. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class RankingTest {

    @Test
    public void theRankingListsTheStandInsPlayersInOrder() throws Exception {
        MenuButtonPanel town = GameHost.enterTown("ranked", "LiuBei");
        GameWorld world = GameHost.server.world;
        // Deployed so their attack counts toward power: SunQuan's 500 above CaoCao's 300 above
        // LiuBei gives the power order.
        deploy(world.findByName("SunQuan")).attack = 500;
        deploy(world.findByName("CaoCao")).attack = 300;
        GameHost.tapBuilding(town, 16);
        GameHost.waitFor("the arena's ranking", () -> GameView.rankView != null
                && Peer.findText(GameView.rankView, "LiuBei(") != null, 60000);
        assertOrder(sanguo.server.Contests.arena.stream().map(id -> world.players.get(id).name + "(").toArray(String[]::new));
        GameHost.tap(GameHost.byListener(GameView.rankView, "RankTabClickListener")); // the power tab, next to the arena
        GameHost.waitFor("the power ranking", () -> Peer.findText(GameView.rankView, "LiuBei(") != null, 60000);
        assertOrder("SunQuan(", "CaoCao(", "LiuBei(");
        assertEquals("the power the level panel shows", String.valueOf(GameDataLoader.currentBattle.sumAllPower()), shownValue(2));
    }

    /** The player's first hero put in its first battle slot, where its power counts. */
    static GameWorld.Hero deploy(GameWorld.Player p) {
        GameWorld.Hero h = p.heroes.values().iterator().next();
        p.slots[0] = h.id;
        return h;
    }

    /** The value a ranking row (from 0) shows: its last line's last text. */
    static String shownValue(int row) {
        // Row ids run from 800101, so row 2 is 800103; the value sits in the last child of the
        // row's parent.
        android.view.ViewGroup shown = (android.view.ViewGroup) GameView.rankView.findViewById(800101 + row).getParent();
        android.view.ViewGroup value = (android.view.ViewGroup) shown.getChildAt(shown.getChildCount() - 1);
        // Non-digits are stripped so the text compares with a bare number from String.valueOf.
        return ((android.widget.TextView) value.getChildAt(value.getChildCount() - 1)).getText().toString().replaceAll("\\D", "");
    }

    static void assertOrder(String... order) {
        for (int i = 0; i < order.length; i++) {
            // Only the first order.length rows are checked; the message counts ranks from 1.
            assertTrue(order[i] + " ranked " + (i + 1), Peer.findText(GameView.rankView.findViewById(800101 + i), order[i]) != null);
        }
    }
}
