/*
 * Opens the snatch page for one upgrade material when it is clicked and the player holds fewer of
 * it than required. MatrixPanel creates one listener per material slot and supplies the item id,
 * required count and name.
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.ItemBag;

final class HeroDetailClickListener2 implements View.OnClickListener {

    final MatrixPanel panel;
    final int heroId;
    final int requiredCount;
    final String heroName;

    HeroDetailClickListener2(MatrixPanel panel, int heroId, int requiredCount, String heroName) {
        this.panel = panel;
        this.heroId = heroId;
        this.requiredCount = requiredCount;
        this.heroName = heroName;
    }

    @Override
    public final void onClick(View v) {
        GameView.playScaleAnimation(v, 1.1F);
        if (GameDataLoader.currentBattle != null) {
            ItemBag bag = GameDataLoader.currentBattle.equipBox;
            // Without a current battle or equip box nothing opens; with enough owned, e.g. 5 of 5,
            // the click only animates.
            if (bag != null && bag.countId(this.heroId) < this.requiredCount) {
                SnatchPanel snatchPanel = new SnatchPanel(GameView.appContext, this.heroId, this.heroName);
                MainActivity.gameView.addPage(snatchPanel);
                snatchPanel.buildSnatchPanel();
            }
        }
    }
}
