package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import view.MenuButtonPanel;

/** A player's card: a ranking row opens CardInfoView, which asks r=41 and shows packet 41's player and power. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class PlayerCardTest {

    @Test
    public void aRankingRowShowsThePlayersCard() throws Exception {
        MenuButtonPanel town = GameHost.enterTown("carder", "ZhouYu");
        // CaoCao's deployed hero gets attack 500, so his ranking row shows a power.
        RankingTest.deploy(GameHost.server.world.findByName("CaoCao")).attack = 500;
        GameHost.tapBuilding(town, 16);
        GameHost.waitFor("the ranking", () -> GameView.rankView != null && GameHost.byListener(GameView.rankView, "RankHeroClickListener") != null, 60000);
        // The first row's power is read before the tap, for comparison with the card.
        String power = RankingTest.shownValue(0);
        GameHost.tap(GameHost.byListener(GameView.rankView, "RankHeroClickListener"));
        GameHost.waitFor("CaoCao's card", () -> GameView.guildView != null && Peer.findText(GameView.guildView, "CaoCao") != null, 60000);
        // The card's battle holds one hero, the one deployed.
        assertEquals("the hero in its battle", 1, GameDataLoader.currentStep.cardMap.size());
        // Child 1 of 800002 shows the power; digits only are kept so labels and separators don't
        // affect the comparison.
        assertEquals("the card's power, as the ranking's", power,
                ((android.widget.TextView) ((android.view.ViewGroup) GameView.guildView.findViewById(800002)).getChildAt(1)).getText().toString().replaceAll("\\D", ""));
    }
}
