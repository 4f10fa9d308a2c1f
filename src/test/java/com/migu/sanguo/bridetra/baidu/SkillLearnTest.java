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
import view.SkillLearnView;

/**
 * Skill learning: a hero's skill level is bought with silver, by the hero the client numbers (the client's card map orders
 * them otherwise than a map sized to them: after one of 13 heroes is fired it keeps the size it grew to); the next one,
 * past the purse, is refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class SkillLearnTest {

    @Test
    public void aSkillLevelTakesItsCostAndOneWithoutTheMoneyIsRefused() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "10");
        GameHost.server.world.content.setProperty("hero.11", "Huang Zhong,1,300,40,20,1,0,0,20");
        for (int n = 20; n < 29; n++) {
            GameHost.server.world.content.setProperty("hero." + n, "Hero " + n + ",1,300,40,20,1,0,0,20");
        }
        GameHost.tapBuilding(GameHost.enterTown("skil", "Skil"), 9999);
        HeroInfoView info = GameHost.waitForPage(HeroInfoView.class, 10000);
        GameHost.fire(info, "Zhang Fei");
        GameHost.waitFor("fired", () -> GameHost.server.world.findByName("Skil").heroes.size() == 12, 10000);
        GameHost.tap(GameHost.find(info, v -> GameHost.clicks(v).matches("HeroItemClickListener|HeroSelectListener2")));
        GameHost.tap(GameHost.byListener(info, "SkillUpClickListener"));
        SkillLearnView page = GameHost.waitForPage(SkillLearnView.class, 10000);
        GameHost.tap(GameHost.find(page, v -> GameHost.clicks(v).equals("EquipSelectClickListener") && GameHost.shows(v, "Hero 27")));
        BattleUnit hero = page.selectedHero;
        GameWorld.Player player = GameHost.server.world.findByName("Skil");
        GameWorld.Hero served = player.heroes.get(hero.heroId);
        GameHost.waitFor("level 2 offered", () -> page.findViewById(800001) != null, 10000);
        GameHost.tap(page.findViewById(800001));
        assertEquals(2, hero.getSkill((byte) 0).level);
        assertEquals(1000, GameDataLoader.currentBattle.statByType((byte) 15));
        GameHost.waitFor("the stand-in taught it", () -> served.skills.get(101) == 2 && player.money[1] == 1000, 10000);

        GameHost.waitFor("level 3 offered", () -> page.findViewById(800001) != null && page.findViewById(800001).isEnabled(), 10000);
        GameHost.tap(page.findViewById(800001));
        assertEquals(2, hero.getSkill((byte) 0).level);
        assertEquals(1000, GameDataLoader.currentBattle.statByType((byte) 15));
        assertEquals(2, (int) served.skills.get(101));
        assertEquals(1000, player.money[1]);
    }
}
