package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataLoader;
import sanguo.server.GameWorld;
import view.ChargeTipDialog;
import view.HireHeroDialog;
import view.MenuButtonPanel;

/** Hiring: a free hire brings the stand-in's next hero into the list; one past the hero cap is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class HireHeroTest {

    @Test
    public void aHireAddsTheStandInsHeroAndOnePastTheCapIsRefused() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "10");
        MenuButtonPanel town = GameHost.enterTown("hire", "Hire");
        GameHost.tapBuilding(town, 8);
        HireHeroDialog hire = GameHost.waitForPage(HireHeroDialog.class, 10000);
        GameWorld.Player player = GameHost.server.world.findByName("Hire");
        GameHost.tap(hire.findViewById(800023));
        GameHost.waitFor("the hired hero shown", () -> hire.findViewById(800026) != null, 10000);
        assertTrue(GameDataLoader.currentBattle.cardMap.values().stream().anyMatch(h -> ((BattleUnit) h).name.equals("Zhao Yun")));
        assertEquals(4, player.heroes.size());
        assertTrue(player.heroes.values().stream().anyMatch(h -> h.name.equals("Zhao Yun")));

        GameHost.tap(GameHost.find(hire, v -> GameHost.clicks(v).equals("ToMainListener")));
        GameHost.waitForPage(MenuButtonPanel.class, 10000);
        GameHost.tapBuilding(town, 8);
        GameHost.tap(GameHost.waitForPage(HireHeroDialog.class, 10000).findViewById(800023));
        GameHost.waitFor("the cap told", () -> GameHost.find(MainActivity.mainLayout, v -> v instanceof ChargeTipDialog) != null, 10000);
        assertEquals(4, GameDataLoader.currentBattle.cardMap.size());
        assertEquals(4, player.heroes.size());
    }
}
