/*
 * Next-hero button handler: after the scale animation and sound, it advances panel.heroIndex
 * modulo the roleList size (with three roles, 2 wraps to 0) and calls rebuild() to redraw the
 * screen.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;
import ralronia.guide.SoundManager;

final class HeroNextClickListener implements View.OnClickListener {
	final HeroSelectView panel;

	HeroNextClickListener(HeroSelectView panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1f);
		SoundManager.playEffect(8, 0);
		panel.heroIndex = (panel.heroIndex + 1) % GameView.roleList.size();
		panel.rebuild();
	}
}
