package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import sanguo.server.GameWorld;
import view.MenuButtonPanel;
import view.MyImageButton;
import view.ScaledEditText;
import view.StockPanel;

/** The stock market: buying shares takes their cost in yuanbao and the panel shows the shares held; the forecast costs 10 silver. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class StockTest {

    /**
     * Walks the tree depth-first, each view before its children, adding matches to the same list
     * it returns; the buttons' indexes below rely on this order.
     */
    static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        // A view that is not a ViewGroup has no children, so only the view itself is checked.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    @Test
    public void buyingStockTakesItsCostAndShowsTheSharesHeld() throws Exception {
        MenuButtonPanel town = GameHost.enterTown("stock18", "Trader");
        GameWorld.Player player = GameHost.server.world.findByName("Trader");
        GameHost.tap(town.findViewById(800021));
        StockPanel page = GameHost.waitForPage(StockPanel.class, 60000);
        View info = page.findViewById(10000011);
        GameHost.waitFor("the price shown", () -> EquipUpgradeTest.text(info).contains("Stock own: 0"), 60000);
        // The second button in the info view is the buy.
        GameHost.tap(all(info, MyImageButton.class, new ArrayList<>()).get(1));
        // The count field exists only once the buy asks for a count.
        GameHost.waitFor("the count asked", () -> !all(page, ScaledEditText.class, new ArrayList<>()).isEmpty(), 60000);
        ScaledEditText count = all(page, ScaledEditText.class, new ArrayList<>()).get(0);
        count.setText("10");
        // The first button next to the count field confirms it.
        GameHost.tap(all((View) count.getParent(), MyImageButton.class, new ArrayList<>()).get(0));
        GameHost.waitFor("the shares held shown", () -> EquipUpgradeTest.text(info).contains("Stock own: 10"), 60000);
        assertEquals(50, player.money[0]);
        assertEquals(50, GameDataLoader.currentBattle.statByType((byte) 17));
        assertEquals(6, (int) GameHost.server.world.stocks.get(1).get(3));
        // the forecast (xstock_forecast): 10 silver on both sides, told from the prices (previous 5, now 6)
        GameHost.tap(page.findViewById(800000));
        GameHost.waitFor("the forecast told", () -> {
            for (int i = 0; i < MainActivity.mainLayout.getChildCount(); i++) {
                // Matched as the game spells it.
                if (EquipUpgradeTest.text(MainActivity.mainLayout.getChildAt(i)).contains("Stock dwon")) {
                    return true;
                }
            }
            return false;
        }, 60000);
        GameHost.waitFor("the forecast paid", () -> player.money[1] == 4990, 60000);
        assertEquals(4990, GameDataLoader.currentBattle.statByType((byte) 15));
    }
}
