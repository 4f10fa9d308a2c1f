package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import sanguo.server.GameWorld;
import view.FormationView;

/** Formation: a hero placed in a slot, then moved to another, stands there on the client, in the stand-in and in the record a login reads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class FormationTest {

    @Test
    public void aPlacedAndMovedHeroStandsInItsSlotOnBothSidesAfterANewLogin() throws Exception {
        // The level is set on the server before the character exists.
        GameHost.server().world.content.setProperty("player.level", "10");
        GameHost.tap(GameHost.enterTown("form", "Form").findViewById(800001));
        FormationView page = GameHost.waitForPage(FormationView.class, 60000);
        GameWorld.Player player = GameHost.server.world.findByName("Form");
        GameHost.tap(GameHost.find(page, v -> GameHost.clicks(v).equals("HeroClickListener") && GameHost.shows(v, "Zhang Fei")));
        int hero = page.selectedHero.heroId;
        GameHost.tap(page.findViewById(800003));
        assertEquals(hero, GameDataLoader.currentBattle.battleSlots[3]);
        // The hero is selected again, and the second placing moves it to slot 5.
        GameHost.tap(GameHost.find(page, v -> GameHost.clicks(v).equals("HeroClickListener") && GameHost.shows(v, "Zhang Fei")));
        GameHost.tap(page.findViewById(800005));
        assertEquals(hero, GameDataLoader.currentBattle.battleSlots[5]);
        // Moving clears the old slot: slot 3 goes back to 0 on the client at once.
        assertEquals(0, GameDataLoader.currentBattle.battleSlots[3]);
        GameHost.waitFor("the stand-in's slots", () -> player.slots[5] == hero && player.slots[3] == 0, 60000);

        java.util.Arrays.fill(GameDataLoader.currentBattle.battleSlots, 0); // forgotten, as by a new client
        GameView.queueMessage(GameDataLoader.buildBattleUrl(0, null, false)); // the record a login reads (r=13)
        GameHost.waitFor("the record read again", () -> GameDataLoader.currentBattle.battleSlots[5] == hero, 60000);
        // After the record is read, slot 4 comes back as Integer.MAX_VALUE and slot 3 as 0. Both
        // values are pinned as the record gives them.
        assertEquals(Integer.MAX_VALUE, GameDataLoader.currentBattle.battleSlots[4]);
        assertEquals(0, GameDataLoader.currentBattle.battleSlots[3]);
    }
}
