/*
 * Click handler for a gem entry in the list. It animates the entry and stores its subType as the
 * parent's selectedIndex. It then passes the container and the clicked view to
 * GemComposeView.highlightSelected and rebuilds the detail pane for the new selection.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameView;
import ralronia.guide.ItemData;

final class ItemClickListener implements View.OnClickListener {
final GemComposeView parent;
final ItemData slot;
final LinearLayout layout;
ItemClickListener(GemComposeView parent,ItemData slot,LinearLayout layout){
	this.parent = parent;
	this.slot = slot;
	this.layout = layout;
}
@Override
public final void onClick(View v){
	GameView.playScaleAnimation(v, 1.1F);
	parent.selectedIndex = slot.subType;
	GemComposeView.highlightSelected(layout,v);
    parent.updateDetail(null);
}
}
