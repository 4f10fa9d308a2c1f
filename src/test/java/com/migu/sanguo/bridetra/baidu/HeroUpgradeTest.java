package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataLoader;
import sanguo.server.GameWorld;
import view.HeroInfoView;
import view.HeroUpgradeView;

/** Hero upgrade: from the town's hero building, a hero eats another of its kind and reaches the next grade. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class HeroUpgradeTest {

    @Test
    public void eatingAHeroOfItsKindRaisesTheGradeOnTheClientAndInTheStandIn() throws Exception {
        GameHost.tapBuilding(GameHost.enterTown("upgr", "Upgr"), 9999);
        HeroInfoView info = GameHost.waitForPage(HeroInfoView.class, 60000);
        GameWorld.Player player = GameHost.server.world.findByName("Upgr");
        GameWorld.Hero guan = player.heroes.values().iterator().next();
        GameHost.tap(GameHost.find(info, v -> GameHost.clicks(v).matches("HeroItemClickListener|HeroSelectListener2")
                && GameHost.shows(v, guan.name)));
        BattleUnit hero = info.selectedHero;
        GameHost.tap(info.findViewById(800000));
        HeroUpgradeView upgrade = GameHost.waitForPage(HeroUpgradeView.class, 60000);
        GameHost.waitFor("the next grade's template", () -> upgrade.findViewById(800001) != null, 60000);
        GameHost.tap(upgrade.findViewById(800001));
        GameHost.tap(GameHost.find(upgrade, v -> GameHost.clicks(v).equals("FoodConfirmClickListener")));
        assertEquals(1, hero.weaponType);
        assertEquals(2, GameDataLoader.currentBattle.cardMap.size());
        GameHost.waitFor("the stand-in applied the upgrade", () -> player.heroes.get(hero.heroId).grade == 1, 60000);
        assertEquals(2, player.heroes.size());
    }
}
