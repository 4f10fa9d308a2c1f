/*
 * Category tap handler for MineListPanel. It stores the tapped category text, switches the panel
 * to full-list mode, drops a tagged image hint if one is attached, highlights the tapped view
 * among the icons and rebuilds the item list.
 */
package view;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ralronia.guide.GameView;

final class SelectItemClickListener4 implements View.OnClickListener {
	final MineListPanel panel;
	final String text; 
	final LinearLayout textContainer;
	final LinearLayout iconContainer;
	
	SelectItemClickListener4( MineListPanel panel, String string, LinearLayout layout1, LinearLayout layout2 ) {
		this.panel = panel;
		this.text = string;
		this.textContainer = layout1;
		this.iconContainer = layout2;
	}

	@Override
	public final void onClick(View view) {
		GameView.playScaleAnimation(view,1.1F);
		panel.selectedCategory = text;
		panel.fullListShown = true;
		
		panel.isShortList = false; 
		// A view tagged with an ImageView has that image removed from the text container, which is
		// then recentred.
		if(view.getTag()!=null&&view.getTag() instanceof ImageView ){
			textContainer.removeView((ImageView)view.getTag() );
			textContainer.setGravity(Gravity.CENTER);
		}	
		MineListPanel.highlightSelected(iconContainer, view);
		// Runs last, so the rebuild sees the new category and the updated list flags.
		panel.buildItemList();
	}
}
