package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataLoader;
import sanguo.server.GameWorld;
import view.ChargeTipDialog;
import view.HeroInfoView;
import view.HireHeroDialog;
import view.MenuButtonPanel;
import view.ShopView;

/**
 * Hiring: a free hire brings the stand-in's next hero into the list and onto the result card; one past the hero cap is refused;
 * after fires, each hire's card reaches the client's bag, one before and one after an item new to it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class HireHeroTest {

    @Test
    public void aHireAddsTheStandInsHeroAndOnePastTheCapIsRefused() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "10");
        GameHost.server.world.content.setProperty("hire.1", "Pang Tong,1,280,30,14,3,0,0,20"); // weaker than those there
        GameHost.server.world.content.setProperty("player.money", "30000,5000,0"); // the hires after the day's free one: 10000, 20000 yuanbao
        GameHost.server.world.content.setProperty("shop.1.0", "20201,Silk Banner,52,50,0,50,0,0,0,0"); // an item new to the bag
        MenuButtonPanel town = GameHost.enterTown("hire", "Hire");
        GameHost.tapBuilding(town, 8);
        HireHeroDialog hire = GameHost.waitForPage(HireHeroDialog.class, 60000);
        GameWorld.Player player = GameHost.server.world.findByName("Hire");
        GameHost.tap(hire.findViewById(800023));
        GameHost.waitFor("the hired hero shown", () -> hire.findViewById(800026) != null, 60000);
        assertTrue(GameHost.find(hire.findViewById(800026), v -> v instanceof TextView // the card's name, a letter a line
                && ((TextView) v).getText().toString().replaceAll("\\s", "").equals("PangTong")) != null);
        assertTrue(GameDataLoader.currentBattle.cardMap.values().stream().anyMatch(h -> ((BattleUnit) h).name.equals("Pang Tong")));
        // the hire brings the heroes to 4; the next hire is refused at that count
        assertEquals(4, player.heroes.size());
        assertTrue(player.heroes.values().stream().anyMatch(h -> h.name.equals("Pang Tong")));

        GameHost.tap(GameHost.find(hire, v -> GameHost.clicks(v).equals("ToMainListener")));
        GameHost.waitForPage(MenuButtonPanel.class, 60000);
        GameHost.tapBuilding(town, 8);
        GameHost.tap(GameHost.waitForPage(HireHeroDialog.class, 60000).findViewById(800023));
        GameHost.waitFor("the cap told", () -> GameHost.find(MainActivity.mainLayout, v -> v instanceof ChargeTipDialog) != null, 60000);
        assertEquals(4, GameDataLoader.currentBattle.cardMap.size());
        assertEquals(4, player.heroes.size());

        // fires make room: the next hire's card goes into a slot free in the client's bag, so it can be fired in turn
        GameHost.tap(GameHost.byListener(MainActivity.mainLayout, "DialogCancelListener"));
        GameHost.tap(GameHost.byListener(MainActivity.mainLayout, "BackToMainListener"));
        GameHost.tapBuilding(GameHost.waitForPage(MenuButtonPanel.class, 60000), 9999);
        HeroInfoView info = GameHost.waitForPage(HeroInfoView.class, 60000);
        GameHost.fire(info, "Zhang Fei");
        GameHost.waitFor("fired", () -> player.heroes.size() == 3, 60000);
        GameHost.fire(info, "Guan Yu");
        GameHost.waitFor("fired", () -> player.heroes.size() == 2, 60000);
        GameHost.tap(info.findViewById(1000001));
        GameHost.tapBuilding(GameHost.waitForPage(MenuButtonPanel.class, 60000), 8);
        HireHeroDialog again = GameHost.waitForPage(HireHeroDialog.class, 60000);
        GameHost.tap(again.findViewById(800023));
        GameHost.waitFor("hired", () -> player.heroes.size() == 3 && again.findViewById(800026) != null, 60000);
        int maChao = player.heroes.values().stream().filter(h -> h.name.equals("Ma Chao")).findFirst().get().id;
        GameHost.waitFor("its card in the client's bag", () -> GameDataLoader.currentBattle.equipBox.findByKind(maChao) != null, 60000);

        // an item new to the bag bought after that card, then the next hire's card: in the client's bag too
        GameHost.tap(GameHost.find(again, v -> GameHost.clicks(v).equals("ToMainListener")));
        GameHost.tap(GameHost.waitForPage(MenuButtonPanel.class, 60000).findViewById(800007));
        ShopView shop = GameHost.waitForPage(ShopView.class, 60000);
        GameHost.waitFor("the goods shown", () -> shop.findViewById(800004) != null, 60000);
        // view 800004 is the banner from shop.1.0; buying it puts an item new to the bag between
        // the two hires
        GameHost.tap(shop.findViewById(800004));
        GameHost.waitFor("the banner sold", () -> player.items.containsKey(20201), 60000);
        GameHost.tap(shop.findViewById(1000001));
        GameHost.tapBuilding(GameHost.waitForPage(MenuButtonPanel.class, 60000), 8);
        GameHost.tap(GameHost.waitForPage(HireHeroDialog.class, 60000).findViewById(800023));
        GameHost.waitFor("hired", () -> player.heroes.size() == 4, 60000);
        // the last key in the map's order is taken as the newest hire
        int last = player.heroes.keySet().stream().reduce((a, b) -> b).get();
        GameHost.waitFor("its card in the client's bag", () -> GameDataLoader.currentBattle.equipBox.findByKind(last) != null, 60000);
        // the new hire's card leaves the banner and Ma Chao's card in the bag
        assertTrue(GameDataLoader.currentBattle.equipBox.findById(20201) != null && GameDataLoader.currentBattle.equipBox.findByKind(maChao) != null);
    }
}
