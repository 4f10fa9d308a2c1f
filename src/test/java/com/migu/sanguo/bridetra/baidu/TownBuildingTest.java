package com.migu.sanguo.bridetra.baidu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.map.MapRenderer;
import view.HeroInfoView;
import view.MenuButtonPanel;

/** The town map's buildings: tapping the hero (id 9999 of the map's config) opens the hero page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class TownBuildingTest {

    @Test
    public void tappingTheHeroOpensTheHeroPage() throws Exception {
        MenuButtonPanel town = GameHost.enterTown("builder", "MaChao");
        // The nodes are read only once the map has placed them.
        GameHost.waitFor("the town's buildings placed", () -> !MapRenderer.needsLoad, 60000);
        int[] hero = null;
        for (Object node : MapRenderer.levelNodes) {
            // Each node is an int[]: indexes 0 to 3 are the bounds whose midpoints are touched
            // below, and 4 is the id. With no break, the last node with id 9999 wins; if none
            // matches, hero stays null.
            if (((int[]) node)[4] == 9999) {
                hero = (int[]) node;
            }
        }
        GameHost.touch(town, (hero[0] + hero[2]) / 2f, (hero[1] + hero[3]) / 2f);
        GameHost.waitForPage(HeroInfoView.class, 60000);
    }
}
