package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.model.EventInfo;

final class ConfirmClickListener3 implements View.OnClickListener {
	final MineListPanel target;
	final EventInfo event;
	final LinearLayout list;
	final LinearLayout row;

	ConfirmClickListener3( MineListPanel param, EventInfo info, LinearLayout parentList, LinearLayout layout ) {
		this.target = param;
		this.event = info;
		this.list = parentList;
		this.row = layout;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v,1.1F);
		if (!event.finished) {
			return;
		}
		v.setEnabled(false);
		GameView.showLoadingView(row, GameView.appContext);
		GameView.queueMessage(GameDataLoader.buildItemUrl2(event.id));
	}
}
