/*
 * Handles a tap on one title tab in HeroSelectPanel. Every tab in the shared list goes back to the
 * normal background, the tapped one gets the highlighted background, and the panel's selectedIndex
 * is set before refreshDetail rebuilds the detail area.
 */
package view;

import android.view.View;

import java.util.ArrayList;

import libs.duoku.R;

import ralronia.guide.GameView;

/**
 * 公告标签选择监听器
 */
final class HeroSelectListener3 implements View.OnClickListener {
    final HeroSelectPanel owner;
    final ArrayList portraits;
    final int index;

    HeroSelectListener3(HeroSelectPanel panel, ArrayList panels, int idx) {
        this.owner = panel;
        this.portraits = panels;
        this.index = idx;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1f);
        for (int i = 0; i < portraits.size(); i++) {
            StyledTextView portrait = (StyledTextView)portraits.get(i);
            portrait.setBackgroundResource(R.drawable.ui_heroportrait);
        }
        view.setBackgroundResource(R.drawable.ui_heroportrait_on);
        // Must be set before refreshDetail, which reads selectedIndex.
        owner.selectedIndex = index;
        owner.refreshDetail();
    }
}
