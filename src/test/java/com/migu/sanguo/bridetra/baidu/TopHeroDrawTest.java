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
import view.ActionPanel;
import view.HeroInfoView;
import view.MenuButtonPanel;
import view.TopHeroView;

/** The top-hero draw (ActionPanel's tile 106, level 35): five heroes dealt (r=44), turned for 100 gold, one picked joins the player. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class TopHeroDrawTest {

    @Test
    public void aDrawDealsItsCards() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "35");
        GameHost.server.world.content.setProperty("player.money", "100,5000,200");
        GameHost.server.world.content.setProperty("hero.13", "Zhao Yun,1,330,42,18"); // as a hero drawn before: the cap (4) reached
        MenuButtonPanel town = GameHost.enterTown("drawer", "LiuYe");
        GameWorld.Player liuYe = GameHost.server.world.findByName("LiuYe");
        TopHeroView page = drawAfterFire(town, liuYe, "Zhang Fei");
        assertEquals(0, page.hireState.tier);
        assertTrue(page.hireState.labelA.length() > 0 && page.hireState.labelE.length() > 0);

        GameHost.tap(GameHost.byListener(page, "UpgradeClickListener"));
        GameHost.waitFor("turned and shuffled", () -> { Peer.draw(); return page.hireState.tier == 1
                && GameHost.byListener(page, "SlotAddClickListener") != null; }, 60000);
        assertEquals("200, 10 from the fire, 100 taken", 110, liuYe.money[2]);
        int heroes = GameDataLoader.currentBattle.cardMap.size();
        int had = liuYe.heroes.size();
        GameHost.tap(GameHost.byListener(page, "SlotAddClickListener"));
        GameHost.waitFor("picked", () -> page.hireState.tier == 2, 60000);
        assertEquals("none replaced", had + 1, liuYe.heroes.size());
        // The client's card map grows by one along with the server's heroes.
        assertEquals(heroes + 1, GameDataLoader.currentBattle.cardMap.size());
        // Takes the last key of the heroes map as the hero just drawn. This relies on the map
        // keeping insertion order.
        int drawn = liuYe.heroes.keySet().stream().reduce((a, b) -> b).get();
        assertEquals(12, liuYe.items.get(drawn).type);
        assertTrue("its card in the client's bag, so it can be fired", GameDataLoader.currentBattle.equipBox.findByKind(drawn) != null);

        // another fire, a new deal (its cards turned free): the hero drawn has its card in a slot free in the client's bag
        GameHost.tap(page.findViewById(1000001));
        GameHost.tap(GameHost.waitForPage(ActionPanel.class, 60000).findViewById(1000001));
        TopHeroView again = drawAfterFire(GameHost.waitForPage(MenuButtonPanel.class, 60000), liuYe, "Guan Yu");
        GameHost.tap(GameHost.byListener(again, "UpgradeClickListener"));
        GameHost.waitFor("turned", () -> { Peer.draw(); return GameHost.byListener(again, "SlotAddClickListener") != null; }, 60000);
        GameHost.tap(GameHost.byListener(again, "SlotAddClickListener"));
        // Waits for the pick to land on the server as well: LiuYe holds 4 heroes after it.
        GameHost.waitFor("picked", () -> again.hireState.tier == 2 && liuYe.heroes.size() == 4, 60000);
        int second = liuYe.heroes.keySet().stream().reduce((a, b) -> b).get();
        assertTrue("its card too", GameDataLoader.currentBattle.equipBox.findByKind(second) != null);
        GameView.gameState = 99; // the program's exit: its game loop hands its thread to the looper (the cards' animations)
    }

    /** The hero fired through the hero page, and the draw's page opened from the town (ActionPanel's tile 106): its deal shown. */
    private static TopHeroView drawAfterFire(MenuButtonPanel town, GameWorld.Player player, String hero) throws Exception {
        // Counted before the fire so the wait below sees exactly one hero removed.
        int heroes = player.heroes.size();
        GameHost.tapBuilding(town, 9999);
        HeroInfoView info = GameHost.waitForPage(HeroInfoView.class, 60000);
        GameHost.fire(info, hero);
        GameHost.waitFor("fired", () -> player.heroes.size() == heroes - 1, 60000);
        GameHost.tap(info.findViewById(1000001));
        GameHost.tap(GameHost.waitForPage(MenuButtonPanel.class, 60000).findViewById(800000));
        ActionPanel actions = GameHost.waitForPage(ActionPanel.class, 60000);
        // binarySearch finds tile 106's listener index. It needs scoreIds sorted ascending; an
        // absent id gives a negative index.
        GameHost.tap(GameHost.byListener(actions, "LevelGatedClickListener", java.util.Arrays.binarySearch(ActionPanel.scoreIds, 106)));
        TopHeroView page = GameHost.waitForPage(TopHeroView.class, 60000);
        GameHost.waitFor("five heroes dealt face up", () -> GameHost.byListener(page, "UpgradeClickListener") != null, 60000);
        return page;
    }
}
