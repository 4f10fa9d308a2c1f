/*
 * Handles a tap on a matrix entry. It animates the view, stores that matrix as the panel's
 * selectedHero3 and highlights the tapped view within its container. It then rebuilds the detail
 * panel.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameView;
import ralronia.guide.ItemInfo;

final class SelectMatrixListener implements View.OnClickListener{

	final MatrixPanel panel;
	final ItemInfo matrix;
    final LinearLayout container;

    SelectMatrixListener(MatrixPanel panel,ItemInfo matrix, LinearLayout container) {
    	this.panel=panel;
        this.matrix= matrix;
        this.container = container;
    }
    
    @Override
    public final void onClick(View ui) {
    	GameView.playScaleAnimation(ui, 1.1F);
    	// 选择矩阵
        panel.selectedHero3 = matrix;
        MatrixPanel.highlightSelected(container, ui);
        // 刷新材料列表
        panel.rebuildDetailPanel();
    }
}
