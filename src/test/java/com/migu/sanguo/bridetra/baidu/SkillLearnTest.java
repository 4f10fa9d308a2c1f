package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import sanguo.server.GameWorld;
import view.HeroInfoView;
import view.HeroUpgradeView;
import view.HireHeroDialog;
import view.MenuButtonPanel;
import view.SkillLearnView;

/**
 * Skill learning: a hero's skill level is bought with silver, by the hero the client numbers (the client's card map orders
 * them otherwise than a map sized to them: after one of 13 heroes is eaten by an upgrade or fired it keeps the size it grew
 * to); the next one, past the purse, is refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class SkillLearnTest {

    @Test
    public void aSkillLevelTakesItsCostAndOneWithoutTheMoneyIsRefused() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "10");
        GameHost.server.world.content.setProperty("player.money", "100,11000,0");
        GameHost.server.world.content.setProperty("table.5", "13"); // the hero cap: a hire after the upgrade
        GameHost.server.world.content.setProperty("hero.11", "Huang Zhong,1,300,40,20,1,0,0,20");
        for (int n = 20; n < 29; n++) {
            GameHost.server.world.content.setProperty("hero." + n, "Hero " + n + ",1,300,40,20,1,0,0,20");
        }
        GameHost.server.world.content.setProperty("hero.28", "Hero 28,1,300,40,20,2,0,0,20"); // of template 2, its skill at its top
        GameHost.server.world.content.setProperty("skills.2", "102");
        GameHost.server.world.content.setProperty("skill.102", "Roar,0,1,1000,0");
        MenuButtonPanel town = GameHost.enterTown("skil", "Skil");
        GameWorld.Player player = GameHost.server.world.findByName("Skil");
        GameHost.tapBuilding(town, 9999);
        HeroInfoView info = GameHost.waitForPage(HeroInfoView.class, 60000);
        GameHost.tap(GameHost.find(info, v -> GameHost.clicks(v).matches("HeroItemClickListener|HeroSelectListener2")
                && GameHost.shows(v, "Guan Yu")));
        GameHost.tap(info.findViewById(800000));
        HeroUpgradeView upgrade = GameHost.waitForPage(HeroUpgradeView.class, 60000);
        GameHost.waitFor("the heroes it can eat", () -> upgrade.findViewById(800001) != null, 60000);
        GameHost.tap(GameHost.find(upgrade, v -> v.getId() == 800001 && GameHost.shows(v, "Guan Yu")));
        GameHost.tap(GameHost.find(upgrade, v -> GameHost.clicks(v).equals("FoodConfirmClickListener")));
        // Eating the other Guan Yu takes the count from 13 to 12.
        GameHost.waitFor("the other Guan Yu eaten", () -> player.heroes.size() == 12, 60000);
        GameHost.tap(upgrade.findViewById(1000001));
        SkillLearnView page = teach(GameHost.waitForPage(HeroInfoView.class, 60000), "Hero 27");
        GameWorld.Hero taught = player.heroes.get(page.selectedHero.heroId);
        // First lesson: silver goes from 11000 to 7000, a cost of 4000, and the skill from 1 to 2.
        GameHost.waitFor("the stand-in taught the same hero", () -> taught.skills.get(101) == 2 && player.money[1] == 7000, 60000);

        // a hire makes 13 heroes again; signed in again, one is fired
        GameHost.tap(page.findViewById(1000001));
        GameHost.tap(GameHost.waitForPage(HeroInfoView.class, 60000).findViewById(1000001));
        GameHost.tapBuilding(GameHost.waitForPage(MenuButtonPanel.class, 60000), 8);
        HireHeroDialog hire = GameHost.waitForPage(HireHeroDialog.class, 60000);
        GameHost.tap(hire.findViewById(800023));
        GameHost.waitFor("hired, its card shown", () -> player.heroes.size() == 13 && hire.findViewById(800026) != null, 60000);
        GameHost.tap(GameHost.byListener(MainActivity.mainLayout, "BackToMainListener"));
        // A fresh sign-in builds the client's card map for 13 heroes; firing one below leaves the
        // map at that size with 12 in it, the case where the client's numbering differs.
        town = GameHost.signInAgain(GameHost.waitForPage(MenuButtonPanel.class, 60000), "skil");
        // At level 10 the record's page opens on sign-in and has to close before the town takes a
        // tap.
        GameHost.waitFor("the record's page closed (from level 5)", () -> !GameDataLoader.levelTipPending, 60000);
        GameHost.tapBuilding(town, 9999);
        info = GameHost.waitForPage(HeroInfoView.class, 60000);
        GameHost.fire(info, "Zhang Fei");
        GameHost.waitFor("fired", () -> player.heroes.size() == 12, 60000);
        SkillLearnView again = teach(info, "Hero 27");
        BattleUnit hero = again.selectedHero;
        GameWorld.Hero served = player.heroes.get(hero.heroId);
        assertEquals(3, hero.getSkill((byte) 0).level);
        assertEquals(1000, GameDataLoader.currentBattle.statByType((byte) 15));
        // Second lesson: silver goes from 7000 to 1000, a cost of 6000.
        GameHost.waitFor("the stand-in taught it", () -> served.skills.get(101) == 3 && player.money[1] == 1000, 60000);

        // Level 4 is offered and enabled with only 1000 silver, so the refusal happens on the tap.
        GameHost.waitFor("level 4 offered", () -> again.findViewById(800001) != null && again.findViewById(800001).isEnabled(), 60000);
        GameHost.tap(again.findViewById(800001));
        assertEquals(3, hero.getSkill((byte) 0).level);
        assertEquals(1000, GameDataLoader.currentBattle.statByType((byte) 15));
        assertEquals(3, (int) served.skills.get(101));
        assertEquals(1000, player.money[1]);

        // a skill at its top: its next level has no records (the client's "no skill data"), and the skill page's answers
        // leave the client's map shown the player's: the campaign map opens
        GameHost.tap(GameHost.find(again, v -> GameHost.clicks(v).equals("EquipSelectClickListener") && GameHost.shows(v, "Hero 28")));
        // The missing level shows either as a notice or as the last click's text; both are
        // accepted.
        GameHost.waitFor("no next level", () -> GameView.noticeList.contains("No skill data") || "No skill data".equals(GameView.lastClickText), 60000);
        GameHost.tap(again.findViewById(1000001));
        GameHost.tap(GameHost.waitForPage(HeroInfoView.class, 60000).findViewById(1000001));
        // The page's answers must leave the client's map the player's, so the campaign map opened
        // is the player's chapter.
        assertEquals(player.chapter, Campaign.openMap(GameHost.waitForPage(MenuButtonPanel.class, 60000)).mapInfo.id);
    }

    /** The skill page opened from the hero page, the hero picked there and its skill's next level learned. */
    private static SkillLearnView teach(HeroInfoView info, String hero) throws Exception {
        // Any hero entry opens the skill page; the first one found is tapped, and the hero to
        // teach is picked on that page.
        GameHost.waitFor("the heroes listed", () -> GameHost.find(info, v -> GameHost.clicks(v).matches("HeroItemClickListener|HeroSelectListener2")) != null, 60000);
        GameHost.tap(GameHost.find(info, v -> GameHost.clicks(v).matches("HeroItemClickListener|HeroSelectListener2")));
        GameHost.tap(GameHost.byListener(info, "SkillUpClickListener"));
        SkillLearnView page = GameHost.waitForPage(SkillLearnView.class, 60000);
        GameHost.tap(GameHost.find(page, v -> GameHost.clicks(v).equals("EquipSelectClickListener") && GameHost.shows(v, hero)));
        GameHost.waitFor("the next level offered", () -> page.findViewById(800001) != null, 60000);
        GameHost.tap(page.findViewById(800001));
        return page;
    }
}
