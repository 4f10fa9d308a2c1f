package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import sanguo.server.GameWorld;
import view.HeroInfoView;
import view.HeroUpgradeView;
import view.MenuButtonPanel;

/**
 * Hero upgrade: from the town's hero building, a hero eats another of its kind and reaches the next grade, with its template's
 * bases and the eaten one's higher skill level; the eaten one leaves the formation. A record told again keeps all of it.
 * A hero at its full experience rises with none eaten.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class HeroUpgradeTest {

    @Test
    public void eatingAHeroOfItsKindRaisesTheGradeOnTheClientAndInTheStandIn() throws Exception {
        GameHost.server().world.content.setProperty("hero.3", "Guan Ping,1,320,40,20,1,0,0,20"); // of Guan Yu's template
        GameHost.server.world.content.setProperty("hero.1", "Guan Yu,1,320,40,20,1,0,0,22"); // its next grade at 22
        GameHost.server.world.content.setProperty("skill.101", "Green Dragon Slash,0,20,2000,0"); // its top level 20
        MenuButtonPanel town = GameHost.enterTown("upgr", "Upgr");
        GameWorld.Player player = GameHost.server.world.findByName("Upgr");
        GameWorld.Hero food = player.heroes.values().stream().filter(h -> h.name.equals("Guan Ping")).findFirst().get();
        food.skills.put(101, 17); // Guan Ping holds the skill at 17, in the reserve: 20 experience by its grade, 3 by the skill
        player.slots[9] = food.id;
        // signing in again makes the client load the changed skill level and slot
        GameHost.tapBuilding(GameHost.signInAgain(town, "upgr"), 9999);
        HeroInfoView info = GameHost.waitForPage(HeroInfoView.class, 60000);
        assertEquals(food.id, GameDataLoader.currentBattle.reserveSlots[0]);
        // a hero's item carries either of these two listeners
        GameHost.tap(GameHost.find(info, v -> GameHost.clicks(v).matches("HeroItemClickListener|HeroSelectListener2")
                && GameHost.shows(v, "Guan Yu")));
        BattleUnit hero = info.selectedHero;
        GameHost.tap(info.findViewById(800000));
        HeroUpgradeView upgrade = GameHost.waitForPage(HeroUpgradeView.class, 60000);
        GameHost.waitFor("the next grade's template", () -> upgrade.findViewById(800001) != null, 60000);
        GameHost.tap(upgrade.findViewById(800001)); // Guan Ping, the one of its kind
        GameHost.tap(GameHost.find(upgrade, v -> GameHost.clicks(v).equals("FoodConfirmClickListener")));
        assertEquals(1, hero.weaponType);
        assertEquals(400, hero.attackBase); // template.1.1's hp
        // the eaten hero's 17 is kept because it is higher than the upgraded hero's level
        assertEquals(17, hero.findSkillById(101).level);
        assertEquals(1, hero.exp);
        // the eaten hero leaves the reserve slot and the cards: 3 heroes less Guan Ping leaves 2
        assertEquals(0, GameDataLoader.currentBattle.reserveSlots[0]);
        assertEquals(2, GameDataLoader.currentBattle.cardMap.size());
        // the power is saved so the card read back from the record after signing in again can be
        // compared with it
        int power = hero.getTotalPower();
        GameWorld.Hero served = player.heroes.get(hero.heroId);
        GameHost.waitFor("the stand-in applied the upgrade", () -> served.grade == 1, 60000);
        assertEquals(2, player.heroes.size());
        assertEquals(400, served.hp);
        assertEquals(17, (int) served.skills.get(101));
        assertEquals(1, served.exp);
        assertEquals(0, player.slots[9]);

        // signed in again: the record's card is the one the upgrade made
        GameHost.tap(upgrade.findViewById(1000001));
        GameHost.tap(GameHost.waitForPage(HeroInfoView.class, 60000).findViewById(1000001));
        GameHost.signInAgain(GameHost.waitForPage(MenuButtonPanel.class, 60000), "upgr");
        BattleUnit told = GameDataLoader.currentBattle.findCard(hero.heroId);
        assertEquals(power, told.getTotalPower());
        assertEquals(17, told.findSkillById(101).level);
        assertEquals(0, GameDataLoader.currentBattle.reserveSlots[0]);

        // at its full experience, it rises with none eaten, on both sides
        GameHost.server.world.content.setProperty("template.1.2", "Guan Yu,1,1,1,480,60,0,25,0,12,3,0,2,0,100,1");
        served.exp = served.maxExp;
        GameHost.tapBuilding(GameHost.signInAgain(GameHost.waitForPage(MenuButtonPanel.class, 60000), "upgr"), 9999);
        HeroInfoView again = GameHost.waitForPage(HeroInfoView.class, 60000);
        GameHost.tap(GameHost.find(again, v -> GameHost.clicks(v).matches("HeroItemClickListener|HeroSelectListener2")
                && GameHost.shows(v, "Guan Yu")));
        BattleUnit full = again.selectedHero;
        GameHost.tap(again.findViewById(800000));
        HeroUpgradeView none = GameHost.waitForPage(HeroUpgradeView.class, 60000);
        // no food is picked here, so the wait is on the client's cached template for the next
        // grade, not on view 800001
        GameHost.waitFor("the next grade's template", () -> GameDataCache.getHeroTemplate(full.cityId, full.weaponType + 1) != null, 60000);
        GameHost.tap(GameHost.find(none, v -> GameHost.clicks(v).equals("FoodConfirmClickListener")));
        assertEquals(2, full.weaponType);
        assertEquals(480, full.attackBase);
        // rising with none eaten sets experience back to 0 and takes the new template's 480
        GameHost.waitFor("the stand-in's grade too", () -> served.grade == 2 && served.exp == 0 && served.hp == 480, 60000);
    }
}
