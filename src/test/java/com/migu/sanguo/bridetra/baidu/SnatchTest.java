package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import sanguo.server.GameWorld;
import view.BattleResultView;
import view.FormationView;
import view.MatrixPanel;
import view.SnatchPanel;

/** Snatch: a matrix's missing material is sought among its holders; a won snatch takes one from the target. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class SnatchTest {

    @Test
    public void aWonSnatchTakesTheMaterialFromTheTarget() throws Exception {
        GameWorld world = GameHost.server().world;
        world.content.setProperty("player.level", "33");
        GameWorld.Player cao = world.findByName("CaoCao");
        // CaoCao needs the material to be listed among its holders.
        cao.items.get(20010).count = 3;
        // A hp and attack of 1 make CaoCao's heroes lose the snatch battle.
        for (GameWorld.Hero h : cao.heroes.values()) {
            h.hp = 1;
            h.attack = 1;
        }
        GameHost.tap(GameHost.enterTown("snatch", "Thief").findViewById(800001));
        GameHost.tap(GameHost.waitForPage(FormationView.class, 60000).findViewById(10000001));
        MatrixPanel matrix = GameHost.waitForPage(MatrixPanel.class, 60000);
        GameHost.waitFor("the material shown", () -> GameHost.byListener(matrix, "HeroDetailClickListener2") != null, 60000);
        GameHost.tap(GameHost.byListener(matrix, "HeroDetailClickListener2"));
        GameHost.waitFor("the snatch page", () -> MainActivity.gameView.currentPage() instanceof SnatchPanel, 60000);
        SnatchPanel snatch = (SnatchPanel) MainActivity.gameView.currentPage();
        GameHost.waitFor("CaoCao holds it", () -> GameHost.shows(snatch, "CaoCao"), 60000);
        GameHost.tap(GameHost.byListener(snatch, "SnatchTargetClickListener"));
        GameHost.waitForPage(BattleResultView.class, 60000);
        GameWorld.Player thief = world.findByName("Thief");
        // A won snatch moves one from target to thief: CaoCao's 3 become 2, and the thief gets 1.
        GameHost.waitFor("the material taken", () -> thief.items.get(20010).count == 1, 60000);
        assertEquals(2, cao.items.get(20010).count);
        // The client's bag is updated after the battle's page, so it is waited for.
        GameHost.waitFor("and in the client's bag", () -> GameDataLoader.currentBattle.equipBox.countId(20010) == 1, 60000);
    }
}
