/*
 * Dismiss-button handler for a HeroListPanel card. It refuses a unit that sits in a battle slot,
 * is not found among the current battle's cards, or reports a full inventory, each time with its
 * own message. Otherwise it fills a three-part description and opens FireHeroConfirmDialog, which
 * reads this listener's panel, unitId and i fields when clicked.
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataLoader;
import ralronia.guide.TextTable;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;

final class FireHeroClickListener implements View.OnClickListener {
	final HeroListPanel _this;
	final int unitId;
	/**
	 * Sorted index of the unit when the panel was built; the dialog uses it to find card view
	 * 800000 + i.
	 */
	final int i;

	FireHeroClickListener(HeroListPanel ej1, int unitId1, int i1) {
		_this = ej1;
		unitId = unitId1;
		i = i1;
	}

	@Override
	public final void onClick(View view1) {
		GameView.playScaleAnimation(view1, 1.1F);
		final int unitId1 = unitId;
		if(GameDataLoader.currentBattle == null) return;
		if(GameDataLoader.currentBattle.containsSlot(unitId1)) {
			GameView.showText(R.string.TIPS_PET_IN_BATTLE_POS);
			return;
		}
		final BattleUnit bu = GameDataLoader.currentBattle.findCard(unitId1);
		if(bu == null) {
			GameView.showText(R.string.NO_SUCH_PET);
			return;
		}
		if(bu.isInventoryFull()) {
			GameView.showText(R.string.TIPS_PET_HAS_GEM);
			return;
		}
		String text1 = bu.getDescription();
		// The second and third arguments of TIPS_FIRE_HERO_DESC are getRespawnSeconds() with the
		// TEXT_MONEY2 label and calcExpCost() with the iron label.
		String text2 = GameUtils.purpleText(
				bu.getRespawnSeconds() + TextTable.getText(R.string.TEXT_MONEY2));
		String text3 = GameUtils.highlightText(bu.calcExpCost() + TextTable.getText(R.string.TEXT_RES_IRON));
		GemDialog bd = new FireHeroConfirmDialog(this, MainActivity.instance.getApplicationContext(), 
				TextTable.formatTextWithThreeArgs(
						R.string.TIPS_FIRE_HERO_DESC, 
						text1, text2, text3));
		GameView.showInfoDialog(bd);
	}
}
