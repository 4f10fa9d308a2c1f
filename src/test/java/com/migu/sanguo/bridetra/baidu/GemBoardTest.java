package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import sanguo.server.GameWorld;
import view.GemBoardView;
import view.MenuButtonPanel;

/**
 * The gem board, the town's building 12: a game played to its end (r=38 type 3) adds its score on both sides and
 * counts one of the day's two; its sweep (r=49) adds the stand-in's sweep score; "buy twice" (command 24) gives the two
 * games again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class GemBoardTest {

    @Test
    public void aGameRunsToItsEndAndTheSweepAddsItsScore() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "30");
        GameHost.server.world.content.setProperty("player.vipLevel", "4");
        MenuButtonPanel town = GameHost.enterTown("board18", "Sweep");
        GameWorld.Player player = GameHost.server.world.findByName("Sweep");
        GameHost.tapBuilding(town, 12);
        GemBoardView page = GameHost.waitForPage(GemBoardView.class, 60000);
        int score = play(page);
        // the new-game button coming back marks the game's end handled on the client; rankScore is
        // only compared after it
        GameHost.waitFor("a new game offered", () -> page.findViewById(800007) != null, 60000);
        assertEquals(score, GameDataLoader.currentBattle.rankScore);
        assertEquals(1, GameDataCache.getItemCount(player.id, Integer.MAX_VALUE, 11));
        final int played = score;
        GameHost.waitFor("the stand-in's score", () -> player.score == played, 60000);

        // the sweep button is the second child of the parent of view 800000; the sweep adds 120 on
        // both sides
        GameHost.tap(((ViewGroup) page.findViewById(800000).getParent()).getChildAt(1));
        GameHost.waitFor("the sweep's score added", () -> GameDataLoader.currentBattle.rankScore == played + 120, 60000);
        assertEquals(played + 120, player.score);

        // the day's two are played: "buy twice" takes 50 silver and gives the two games again
        int silver = player.money[1];
        // buying needs the day's two games already played, which the first game and the sweep did
        GameHost.tap(Campaign.withListener(page, "BuyDiamondClickListener"));
        GameHost.waitFor("the stand-in sold them", () -> player.money[1] == silver - 50, 60000);
        // key 11 counts the day's games and the buy sets it back to 0; key 20 counts buys
        assertEquals("its games counted anew", 0, (int) player.daily.get(11));
        assertEquals("one buy", 1, (int) player.daily.get(20));
        assertEquals("as the client counts it", 1, GameDataCache.getItemCount(player.id, Integer.MAX_VALUE, 20));
        // the client's ammo is its silver: the same 50 must be gone there as well
        assertEquals(silver - 50, GameDataLoader.currentBattle.ammo);
        int third = play(page);
        GameHost.waitFor("the third game's score", () -> player.score == played + 120 + third, 60000);
        // only the third game is counted after the buy, so key 11 reads 1, not 3
        assertEquals(1, (int) player.daily.get(11));

        player.daily.put(11, 2); // the day's two played elsewhere: the stand-in refuses the next game's end
        Peer other = new Peer("Sweep"); // the account on another device
        int scored = player.score;
        play(page);
        GameHost.waitFor("the refusal shown", () -> GameView.noticeList.contains("No more games today")
                || "No more games today".equals(GameView.lastClickText), 60000);
        assertEquals("no score", scored, player.score);
        GameHost.waitFor("nor on the client", () -> GameDataLoader.currentBattle.rankScore == scored, 60000);
        // the other device only answers its own sync, so anything pushed to it before shows in
        // what it heard
        other.send("r=12&d="); // its sync's answer follows whatever was pushed to it
        // an answer to r=12 starts with the character 12
        GameHost.waitFor("the other device's sync", () -> other.packets.stream().anyMatch(b -> b.charAt(0) == 12), 60000);
        // the refused score's take-back goes to the device that played, not to the other one
        assertTrue("the take-back not on the other device", other.heard.stream().noneMatch(h -> h.contains("xalterplayer")));
    }

    /** Starts a game and plays it to its end: a move taps a group of gems to select it, and again to take it. */
    private static int play(GemBoardView page) throws Exception {
        // taken before the game starts, so the flying-score views can be waited out at the end
        int children = page.getChildCount();
        GameHost.tap(page.findViewById(800007));
        long seed = page.seed;
        int score = 0;
        while (page.inProgress) {
            ArrayList group = new ArrayList();
            // row-major scan of the 10 by 10 grid for the first cell whose same-kind group has two
            // or more gems; the group is cleared before each try, so it holds the last cell's
            // group only
            for (int i = 0; i < 100 && group.size() < 2; i++) {
                group.clear();
                if (page.grid[i / 10][i % 10] > 0) {
                    group.add(new int[] {i / 10, i % 10});
                    page.floodFill(group, page.grid[i / 10][i % 10]);
                }
            }
            int[] cell = (int[]) group.get(0);
            GameHost.tap(page.tileViews[cell[0]][cell[1]]);
            GameHost.tap(page.tileViews[cell[0]][cell[1]]);
            // the score is worked out from the group's size before the taps remove it
            score += GemBoardView.scoreFor(group.size());
            // both the selection and the removal must be cleared before the next scan, or it would
            // read a grid still changing
            GameHost.waitFor("the move made", () -> page.selectedCells == null && page.removedCells == null, 60000);
            // the same seed shows that no new game was started during the moves
            assertEquals("the same game", seed, page.seed);
        }
        // each flying score is a child view that goes away once added to the score, so the count
        // returning to its start means all are in
        GameHost.waitFor("each flying score ended in the score", () -> page.getChildCount() == children, 60000);
        return score;
    }
}
