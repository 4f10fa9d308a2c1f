package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import sanguo.server.GameWorld;
import view.BattleResultView;
import view.ChallengeView;
import view.MenuButtonPanel;

/** The arena: the targets around the player's rank; a won challenge swaps the ranks on the stand-in, the page shows its record and the streak. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class ArenaTest {

    @Test
    public void aWonChallengeMovesThePlayerUp() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "25");
        GameHost.tapBuilding(GameHost.enterTown("arena20", "Brawl"), 7);
        ChallengeView arena = GameHost.waitForPage(ChallengeView.class, 60000);
        GameWorld world = GameHost.server.world;
        GameWorld.Player player = world.findByName("Brawl");
        // SunQuan's heroes are left with 1 hp and 1 attack so that the challenge is won.
        for (GameWorld.Hero h : world.findByName("SunQuan").heroes.values()) {
            h.hp = 1;
            h.attack = 1;
        }
        GameHost.waitFor("the targets shown", () -> arena.findViewById(800001) != null, 60000);
        // The player is the third of three targets; SunQuan is listed second.
        assertEquals("third of three", 2, GameDataLoader.focusIndex);
        assertEquals("SunQuan second", world.findByName("SunQuan").id, ((ralronia.model.BattleUnit) arena.rankedTargets.get(1)).id);
        GameHost.tap(arena.findViewById(800001));
        BattleResultView result = GameHost.waitForPage(BattleResultView.class, 60000);
        // A win swaps ranks: the player moves to index 1 and SunQuan to 2.
        GameHost.waitFor("the ranks swapped", () -> sanguo.server.Contests.arena.indexOf(player.id) == 1, 60000);
        assertEquals(2, sanguo.server.Contests.arena.indexOf(world.findByName("SunQuan").id));

        GameHost.waitFor("the outcome shown", () -> result.findViewById(800001) != null, 60000);
        GameHost.tap(result.findViewById(800001)); // on to the arena again
        ChallengeView again = GameHost.waitForPage(ChallengeView.class, 60000);
        GameHost.waitFor("the challenge's record", () -> GameHost.shows(again, "Challenge record: SunQuan, 1, 2"), 60000);
        assertTrue("the streak", GameHost.shows(again, "Consecutive 1"));

        // signed out and in again: the records in memory are those of the player signed in, the saved history read back
        GameHost.tap(again.findViewById(1000001));
        MenuButtonPanel town = GameHost.signInAgain(GameHost.waitForPage(MenuButtonPanel.class, 60000), "arena20");
        GameHost.waitFor("the record's page closed (from level 5)", () -> !GameDataLoader.levelTipPending, 60000);
        GameHost.tapBuilding(town, 7);
        ChallengeView restarted = GameHost.waitForPage(ChallengeView.class, 60000);
        GameHost.waitFor("the saved record", () -> GameHost.shows(restarted, "Challenge record: SunQuan, 1, 2"), 60000);
        // Exactly once: the saved record read back must not be shown a second time.
        assertEquals("once", 1, GameHost.views(restarted).stream().filter(v -> v instanceof android.widget.TextView
                && ((android.widget.TextView) v).getText().toString().contains("Challenge record: SunQuan")).count());
    }
}
