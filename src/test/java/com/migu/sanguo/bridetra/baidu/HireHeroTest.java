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

/** Hiring: a free hire brings the stand-in's next hero into the list and onto the result card; one past the hero cap is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class HireHeroTest {

    @Test
    public void aHireAddsTheStandInsHeroAndOnePastTheCapIsRefused() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "10");
        GameHost.server.world.content.setProperty("hire.1", "Pang Tong,1,280,30,14,3,0,0,20"); // weaker than those there
        GameHost.server.world.content.setProperty("player.money", "20000,5000,0"); // the hire after the day's free one: 10000 yuanbao
        MenuButtonPanel town = GameHost.enterTown("hire", "Hire");
        GameHost.tapBuilding(town, 8);
        HireHeroDialog hire = GameHost.waitForPage(HireHeroDialog.class, 60000);
        GameWorld.Player player = GameHost.server.world.findByName("Hire");
        GameHost.tap(hire.findViewById(800023));
        GameHost.waitFor("the hired hero shown", () -> hire.findViewById(800026) != null, 60000);
        assertTrue(GameHost.find(hire.findViewById(800026), v -> v instanceof TextView // the card's name, a letter a line
                && ((TextView) v).getText().toString().replaceAll("\\s", "").equals("PangTong")) != null);
        assertTrue(GameDataLoader.currentBattle.cardMap.values().stream().anyMatch(h -> ((BattleUnit) h).name.equals("Pang Tong")));
        assertEquals(4, player.heroes.size());
        assertTrue(player.heroes.values().stream().anyMatch(h -> h.name.equals("Pang Tong")));

        GameHost.tap(GameHost.find(hire, v -> GameHost.clicks(v).equals("ToMainListener")));
        GameHost.waitForPage(MenuButtonPanel.class, 60000);
        GameHost.tapBuilding(town, 8);
        GameHost.tap(GameHost.waitForPage(HireHeroDialog.class, 60000).findViewById(800023));
        GameHost.waitFor("the cap told", () -> GameHost.find(MainActivity.mainLayout, v -> v instanceof ChargeTipDialog) != null, 60000);
        assertEquals(4, GameDataLoader.currentBattle.cardMap.size());
        assertEquals(4, player.heroes.size());

        // a fire makes room: the next hire's card goes into a slot free in the client's bag, so it can be fired in turn
        GameHost.tap(GameHost.byListener(MainActivity.mainLayout, "DialogCancelListener"));
        GameHost.tap(GameHost.byListener(MainActivity.mainLayout, "BackToMainListener"));
        GameHost.tapBuilding(GameHost.waitForPage(MenuButtonPanel.class, 60000), 9999);
        HeroInfoView info = GameHost.waitForPage(HeroInfoView.class, 60000);
        GameHost.fire(info, "Zhang Fei");
        GameHost.waitFor("fired", () -> player.heroes.size() == 3, 60000);
        GameHost.tap(info.findViewById(1000001));
        GameHost.tapBuilding(GameHost.waitForPage(MenuButtonPanel.class, 60000), 8);
        GameHost.tap(GameHost.waitForPage(HireHeroDialog.class, 60000).findViewById(800023));
        GameHost.waitFor("hired", () -> player.heroes.size() == 4, 60000);
        int maChao = player.heroes.values().stream().filter(h -> h.name.equals("Ma Chao")).findFirst().get().id;
        GameHost.waitFor("its card in the client's bag", () -> GameDataLoader.currentBattle.equipBox.findByKind(maChao) != null, 60000);
    }
}
