/*
 * Handles the start button built by showStartPanel, using the cost and throw count captured when
 * that panel was made. Affordability is checked first, so a player short of ammo gets the charge
 * dialog even with no throws left; otherwise the remaining count is checked, the cost toast
 * appears only for a positive cost, and startShake begins the round.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;

final class StartClickListener implements View.OnClickListener {
	
	final MoneyTreeView treeView;
	/**
	 * Snapshot from panel build time; showStartPanel makes a new listener on each rebuild, so
	 * these follow the latest panel.
	 */
	final int baseCost;
	final int throwCount;

	StartClickListener(MoneyTreeView treeView, int baseCost, int throwCount) {
		super();
		this.treeView = treeView;
        this.baseCost = baseCost;
        this.throwCount = throwCount;
	}

    @Override
    public final void onClick(View v) {
        GameView.playScaleAnimation(v, 1.10f);

        /* 开始摇动 */
        if (GameDataLoader.currentBattle != null) {

            /* 花费检查 */
            if (GameDataLoader.currentBattle.ammo < baseCost) {
                GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext, treeView.type));
            } else {
                // Fourteen throws are allowed; at zero or fewer remaining, only a toast is shown.
                if (14 - throwCount <= 0) {
                    GameView.showToast(TextTable.formatTextWithTwoArgs(R.string.TIPS_MONEY_TREE_COUNT,String.valueOf(14 - throwCount), String.valueOf(14)));
                } else {
                    if (baseCost > 0) {
                        GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_CONSUME, String.valueOf(baseCost)));
                    }
                    SoundManager.playEffect(21, 0);
                    this.treeView.startShake();
                }
            }
        }
    }
    
}
