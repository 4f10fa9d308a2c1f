package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import sanguo.server.GameWorld;
import view.HeroInfoView;

/** Firing: a locked hero is kept; unlocked, it is let go with its card and its refund credited, on the client and in the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class FireHeroTest {

    @Test
    public void aLockedHeroIsKeptAndAnUnlockedOneLeavesWithItsCard() throws Exception {
        GameHost.tapBuilding(GameHost.enterTown("fire", "Fire"), 9999);
        HeroInfoView info = GameHost.waitForPage(HeroInfoView.class, 60000);
        GameWorld.Player player = GameHost.server.world.findByName("Fire");
        // The hero entries have no id, so the entry is picked by name through either listener
        // class they use.
        GameHost.tap(GameHost.find(info, v -> GameHost.clicks(v).matches("HeroItemClickListener|HeroSelectListener2")
                && GameHost.shows(v, "Zhang Fei")));
        int hero = info.selectedHero.heroId;
        // The baselines are read before firing, so the refund is checked as a difference whatever
        // the starting amounts.
        int money2 = GameDataLoader.currentBattle.statByType((byte) 16), iron = GameDataLoader.currentBattle.equipBox.countId(20003);
        // The hero's card is in the bag now, so its absence later shows the fire took it.
        assertNotNull(GameDataLoader.currentBattle.equipBox.findById(hero));

        GameHost.tap(info.findViewById(800001)); // locked
        GameHost.tap(info.findViewById(800002));
        // While locked, the fire button must raise no dialog. This is checked right after the tap,
        // which has already run the looper.
        assertNull(GameHost.find(MainActivity.mainLayout, v -> GameHost.clicks(v).equals("FireHeroDialog")));
        GameHost.tap(info.findViewById(800001)); // unlocked
        GameHost.tap(info.findViewById(800002));
        GameHost.waitFor("the fire asked", () -> GameHost.find(MainActivity.mainLayout, v -> GameHost.clicks(v).equals("FireHeroDialog")) != null, 60000);
        GameHost.tap(GameHost.find(MainActivity.mainLayout, v -> GameHost.clicks(v).equals("FireHeroDialog")));

        assertNull(GameDataLoader.currentBattle.findCard(hero));
        assertNull(GameDataLoader.currentBattle.equipBox.findById(hero));
        GameHost.waitFor("the stand-in let the hero go", () -> !player.heroes.containsKey(hero) && !player.items.containsKey(hero), 60000);
        // Two heroes remain on the server once this one has gone.
        assertEquals(2, player.heroes.size());
        assertEquals(money2 + 10, player.money[2]); // a grade-0 hero: 10 money2 and 20 iron back
        assertEquals(iron + 20, player.items.get(20003).count);
        // The client's credit comes after the server's, so it is waited for. The iron must land on
        // the existing stack of 20003.
        GameHost.waitFor("the client credited, on the iron's stack", () -> GameDataLoader.currentBattle.statByType((byte) 16) == money2 + 10
                && GameDataLoader.currentBattle.equipBox.findById(20003).quantity == iron + 20, 60000);
        assertEquals("Iron Ore", GameDataLoader.currentBattle.equipBox.findById(20003).name);
        GameHost.waitFor("the iron's notice shown", () -> GameHost.find(MainActivity.mainLayout,
                v -> v instanceof view.FlyingRewardLayer && GameHost.shows(v, "Iron OreX20")) != null, 60000);
    }
}
