/*
 * Receives shakes while startShake has registered the detector; each shake marks the view as
 * shaken, bumps shakeCount, which settleRound compares with 5, and vibrates for 200 ms.
 */
package view;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameView;
import ralronia.guide.ShakeDetector;

/**
 * 回调
 *
 */
final class ShakeCallback implements ShakeDetector.OnShakeListener {

	final MoneyTreeView treeView;

	ShakeCallback(MoneyTreeView treeView) {
		super();
		this.treeView = treeView;
	}

	@Override
	public final void onShake() {
		treeView.shaken = true;
		treeView.shakeCount++;
        GameView.vibrate2(MainActivity.instance, 200L);
	}
}
