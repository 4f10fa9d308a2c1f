package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import sanguo.server.GameWorld;
import view.HireHeroView;
import view.MenuButtonPanel;
import view.RechargePanel;
import view.TopRankPanel;

/** The hiring event: its free draw shows the stand-in's three cards, the one chosen joins the heroes, the score ranks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class HireEventTest {

    @Test
    public void theChosenCardJoinsTheHeroesAndTheScoreRanks() throws Exception {
        GameWorld world = GameHost.server().world;
        world.content.setProperty("player.level", "10");
        // an hour on either side of now, so the event is open throughout the test
        world.eventStart = System.currentTimeMillis() - 3600000L;
        world.eventEnd = System.currentTimeMillis() + 3600000L;
        MenuButtonPanel town = GameHost.enterTown("event", "Evnt");
        // a recharge's pushed packet keeps the event's window: the event's draw is taken right after it
        GameHost.tap(town.findViewById(800009));
        RechargePanel recharge = GameHost.waitForPage(RechargePanel.class, 60000);
        // the click is on the parent of view 800062, not on the view itself
        GameHost.tap((View) recharge.findViewById(800062).getParent());
        GameHost.waitFor("the order made", () -> !sanguo.server.Billing.orders.isEmpty(), 60000);
        int money = GameDataLoader.currentBattle.ammo;
        // the order is paid on the server side, as a payment callback would; the client only
        // learns of it from the pushed packet
        sanguo.server.Billing.pay(world, sanguo.server.Billing.orders.get(0));
        GameHost.waitFor("the pay credited", () -> GameDataLoader.currentBattle.ammo > money, 60000);
        // the pushed packet carries the event's end, and the client keeps it as elapsedTime
        assertEquals(world.eventEnd, GameDataLoader.elapsedTime);
        GameHost.tap(recharge.findViewById(1000001));
        GameHost.waitForPage(MenuButtonPanel.class, 60000);
        // the event's button only shows once the client knows the event is open
        GameHost.waitFor("the event's button shown", () -> town.findViewById(800028).getVisibility() == View.VISIBLE, 60000);
        GameHost.tap(town.findViewById(800028));
        HireHeroView event = GameHost.waitForPage(HireHeroView.class, 60000);
        GameHost.waitFor("the event's bag", () -> event.findViewById(800011) != null, 60000);
        GameHost.tap(event.findViewById(800011));
        GameHost.waitFor("three cards", () -> event.findViewById(800022) != null, 60000);
        GameWorld.Player player = world.findByName("Evnt");
        assertEquals(3, player.drawn.size());
        GameHost.tap(event.findViewById(800020));
        // choosing one adds one hero and drops the other two; drawn is emptied
        GameHost.tap(event.findViewById(800063));
        GameHost.waitFor("back to the bag", () -> event.findViewById(800011) != null, 60000);
        assertEquals(4, GameDataLoader.currentBattle.cardMap.size());
        assertEquals(4, player.heroes.size());
        assertTrue(player.drawn.isEmpty());
        assertTrue(GameHost.shows(event.findViewById(800003), "100")); // the one kept; opening with no draw added none

        GameHost.tap(event.findViewById(800001));
        GameHost.waitFor("the ranking", () -> GameHost.find(event, v -> v instanceof TopRankPanel) != null, 60000);
        assertTrue(GameHost.shows(GameHost.find(event, v -> v instanceof TopRankPanel), "Evnt"));
        assertEquals(100, (int) player.scores.get(4));
    }
}
