package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import sanguo.server.GameWorld;
import view.FormationView;
import view.MatrixPanel;

/**
 * Matrix: from the formation, a matrix is chosen and raised a level for its materials, then hurried for its time, on the
 * client and in the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class MatrixTest {

    @Test
    public void aChosenMatrixGoesUpForItsMaterialsOnBothSides() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "33");
        GameHost.server.world.content.setProperty("item.20010", "Tiger Tally,52,2,0");
        GameHost.tap(GameHost.enterTown("matrix", "Matrix").findViewById(800001));
        GameHost.tap(GameHost.waitForPage(FormationView.class, 60000).findViewById(10000001));
        MatrixPanel panel = GameHost.waitForPage(MatrixPanel.class, 60000);
        GameWorld.Player player = GameHost.server.world.findByName("Matrix");
        // 800001 appears only after r=114's next-level data has arrived; the upgrade listener is
        // missing before then.
        GameHost.waitFor("the next level (r=114)", () -> panel.findViewById(800001) != null, 60000);

        GameHost.tap(GameHost.byListener(panel, "MatrixPositionClickListener"));
        // Choosing the position selects slot 1 on the client at once.
        assertEquals(1, GameDataLoader.currentBattle.equippedSlot);
        GameHost.tap(GameHost.byListener(panel, "UpgradeMatrixListener"));
        // The raise goes from level 1 to level 2 and uses up every Tiger Tally in the client's
        // bag.
        assertEquals(2, GameDataLoader.currentBattle.findItem(1).level);
        assertEquals(0, GameDataLoader.currentBattle.equipBox.countId(20010));
        GameHost.waitFor("the stand-in's matrix chosen and raised", () -> player.matrix == 1 && player.matrices.get(1) == 2, 60000);
        // The server drops the bag entry instead of leaving a zero count.
        assertNull("the materials taken", player.items.get(20010));

        // the level under way (its 120 minutes) hurried for 2 a minute, on both sides
        assertTrue(GameDataLoader.currentBattle.findItem(1).completeTime > GameDataLoader.lastTimeMillis);
        // Gold is read just before hurrying, so the change is the hurry's cost: 120 minutes × 2 =
        // 240.
        int gold = GameDataLoader.currentBattle.statByType((byte) 15);
        GameHost.tap(GameHost.byListener(panel, "UpgradeMatrixCostListener"));
        // A completeTime of 0 marks the level as finished.
        assertEquals(0, GameDataLoader.currentBattle.findItem(1).completeTime);
        assertEquals(gold - 240, GameDataLoader.currentBattle.statByType((byte) 15));
        // The server charges money[1], the currency the client shows as stat type 15.
        GameHost.waitFor("the stand-in's 240 taken", () -> player.money[1] == gold - 240, 60000);
    }
}
