package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import sanguo.server.GameWorld;
import view.LotteryView;
import view.MapInstanceView;
import view.MenuButtonPanel;

/**
 * A stage's battle from the town: fought to its end, the won stage's page shows and the next stage opens; its energy
 * and, once the lottery is left, a pill new to the bag reach the client.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class StageBattleTest {

    @Test
    public void theFirstStageIsWonItsStarsAndProgressAreRecordedAndTheNextStageOpens() throws Exception {
        MenuButtonPanel town = GameHost.enterTown("fighter", "GuanYu");
        GameHost.server.world.content.setProperty("item.20005", "Great Pill,52,0,20,121,20"); // new to the bag
        GameHost.server.world.content.setProperty("battle.101", "1@4 1@1|20001:1 20005:1|100,20");
        MapInstanceView map = Campaign.openMap(town);
        Campaign.fight(map, map.mapInfo.findEntry(1));
        GameHost.waitForPage(LotteryView.class, 60000);
        GameWorld.Player player = GameHost.server.world.findByName("GuanYu");
        // The progress moves from 0 to 1 with the win.
        assertEquals("the stand-in moved the progress on", 1, player.stage);
        assertEquals("and the client knows the next stage is open", 1, GameDataLoader.currentBattle.currentStage);
        assertEquals("the stars are recorded", player.stars.get(101).intValue(), GameDataCache.getFormation(1).getStatus(1));
        // The one drop added to the 2 held before gives 3.
        assertEquals("the drop is in the bag", 3, player.items.get(20001).count);
        assertEquals("the stage's experience is given", 20, player.exp);
        // The client's experience arrives after the outcome, so it is waited for; the energy below
        // is asserted right away.
        GameHost.waitFor("the client's experience follows", () -> GameDataLoader.currentBattle.expBase == 20, 60000);
        assertEquals("the stage's energy is taken", 28, player.energy);
        assertEquals("the client's energy follows", 28, GameDataLoader.currentBattle.energy);
        GameHost.savePicture("stage-won.png");
        Campaign.spin(GameHost.waitForPage(LotteryView.class, 60000)); // the stage's item, pushed after the outcome, is
        GameHost.waitForPage(MapInstanceView.class, 60000); // applied once the page is left
        // Pills of type 121 are summed: 3 of 20001 plus 1 of 20005 gives 4, with the new pill
        // counting as one.
        GameHost.waitFor("the client's pills the stand-in's, the new one counting as one", () -> GameDataLoader.currentBattle.equipBox
                .sumSpecial((byte) 121) == player.items.get(20001).count + player.items.get(20005).count, 60000);
    }
}
