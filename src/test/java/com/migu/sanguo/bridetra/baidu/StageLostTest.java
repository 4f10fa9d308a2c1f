package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import sanguo.server.GameWorld;
import view.BattleFailDialog;
import view.MapInstanceView;

/** A stage whose monsters the player can't beat: the battle is lost, the loss dialog shows and nothing is granted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class StageLostTest {

    @Test
    public void aStageTooStrongIsLostAndEndsInTheLossDialog() throws Exception {
        MapInstanceView map = Campaign.openMap(GameHost.enterTown("loser", "MaSu"));
        // Set before the fight starts, so the fight's monster uses it.
        GameHost.server.world.content.setProperty("monster.1", "Warlord,30000,5000");
        Campaign.fight(map, map.mapInfo.findEntry(1));
        GameHost.waitForPage(BattleFailDialog.class, 60000);
        GameWorld.Player player = GameHost.server.world.findByName("MaSu");
        assertEquals("no progress", 0, player.stage);
        // Stage 0 stays the next one to fight.
        assertEquals("the stage stays the next one", 0, GameDataLoader.currentBattle.currentStage);
        assertTrue("no stars", player.stars.isEmpty());
        // The 2 a new player holds stay 2: a loss drops nothing.
        assertEquals("no drop", 2, player.items.get(20001).count);
    }
}
