package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import sanguo.server.GameWorld;
import view.ChallengeView;
import view.MenuButtonPanel;

/** The arena's rewards: the offline money gathered by the hour up to its cap and the gift of the day's tenth challenge, each taken as money3. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class ArenaRewardTest {

    @Test
    public void theOfflineMoneyAndTheGiftAreTakenAsMoney3() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "25");
        MenuButtonPanel town = GameHost.enterTown("arenagift", "Gifted");
        GameWorld.Player player = GameHost.server.world.findByName("Gifted");
        // 6 h 1 min back, which gathers 120 at the hourly rate, above the cap.
        player.arenaMoneyTime -= 6 * 3600000L + 60000L; // six hours and a minute away: 120, past the cap
        // Marks today as counted, so the day's count of 10 challenges is not reset before being
        // read.
        player.countedDay = java.time.LocalDate.now().toEpochDay();
        player.daily.put(6, 10); // the day's tenth challenge made
        int money3 = player.money[0];
        GameHost.tapBuilding(town, 7);
        ChallengeView arena = GameHost.waitForPage(ChallengeView.class, 60000);
        GameHost.waitFor("the rewards read", () -> GameDataLoader.hasBonus && GameHost.byListener(arena, "RewardClickListener") != null, 60000);
        // VIP 0 caps the offline money at 100, not the 120 gathered.
        assertEquals("VIP 0's cap (table 3)", 100, GameDataLoader.bonusA);
        GameHost.waitFor("the page's cap (table 3)", () -> GameHost.shows(arena, "100 / 100"), 60000);

        GameHost.tap(GameHost.byListener(arena, "OfflineMoneyClickListener"));
        GameHost.waitFor("the offline money taken", () -> GameDataLoader.currentBattle.statByType((byte) 17) == money3 + 100, 60000);
        GameHost.tap(GameHost.byListener(arena, "RewardClickListener"));
        // 150 = 100 offline money + 50 from the gift; both land in money[0].
        GameHost.waitFor("the gift taken", () -> GameDataLoader.currentBattle.statByType((byte) 17) == money3 + 150, 60000);
        assertEquals(money3 + 150, player.money[0]);
        // The arena's offline money is emptied once it is taken.
        assertEquals(0, player.arenaMoney);
    }
}
