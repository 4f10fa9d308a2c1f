package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import ralronia.guide.ItemBag;
import sanguo.server.GameWorld;
import view.GemComposeView;
import view.MenuButtonPanel;
import view.MyImageButton;

/** Gem compose from the town: three rubies make a great ruby, which shows as the chain's top without asking again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class GemComposeTest {

    /**
     * depth-first search in child order; the view passed in is never returned itself, and a view
     * that is not a ViewGroup, or a tree with no MyImageButton, gives null
     */
    static MyImageButton firstButton(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = ((ViewGroup) view).getChildAt(i);
            found = found instanceof MyImageButton ? found : firstButton(found);
            if (found != null) {
                return (MyImageButton) found;
            }
        }
        return null;
    }

    @Test
    public void composingThreeGemsGivesTheNextOne() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "30");
        MenuButtonPanel town = GameHost.enterTown("jewel18", "Jewel");
        GameWorld.Player player = GameHost.server.world.findByName("Jewel");
        GameHost.tap(town.findViewById(800002));
        GemComposeView page = GameHost.waitForPage(GemComposeView.class, 60000);
        View detail = page.findViewById(10000011);
        // the detail's buttons come later than the page, so the first button is looked up only
        // once it exists
        GameHost.waitFor("the compose buttons shown", () -> firstButton(detail) != null, 60000);
        GameHost.tap(firstButton(detail));
        ItemBag bag = GameDataLoader.currentBattle.equipBox;
        assertEquals(1, bag.countId(20101));
        assertEquals(1, bag.countId(20102));
        GameHost.waitFor("the stand-in composed it", () -> player.items.containsKey(20102), 60000);
        assertEquals(1, player.items.get(20101).count);
        assertEquals(1, player.items.get(20102).count);
        // the great ruby's description replaces the ruby's with no second tap or request
        GameHost.waitFor("the great ruby shown as the top of its chain",
                () -> EquipUpgradeTest.text(detail).contains("Compose gem desc: Great Ruby"), 60000);
        // the top of the chain has nothing to compose into, so no button is left
        assertTrue("no compose for the top gem", firstButton(detail) == null);
    }
}
