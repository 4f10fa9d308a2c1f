/*
 * Click handler that opens a chat with the row's user: it replaces the game page with a new
 * ChatPanel in mode 2, sets the target id and nickname, records the id and name pair in
 * GameDataCache, hides the row, selects tab 10000001 and builds the input bar last.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameDataCache;
import ralronia.guide.GameView;

final class ShowGiftClickListener implements View.OnClickListener {
	final FriendsView _this;
	final int id;
	final String name;
	final LinearLayout lo;

	ShowGiftClickListener(FriendsView eo1, int aId, String s2, LinearLayout lo1) {
		_this = eo1;
		id = aId;
		name = s2;
		lo = lo1;
	}

	@Override
	public final void onClick(View view1) {
		GameView.playScaleAnimation(view1, 1.1F);
        ChatPanel cp =new ChatPanel(GameView.appContext, 2);
        MainActivity.gameView.replacePage(cp);
        cp.targetId = this.id;
        cp.targetNickname = this.name;
        GameDataCache.addUserEntry(this.id, this.name);
        this.lo.setVisibility(View.GONE);
        cp.selectTab(10000001);
        cp.buildInputBar();
	}
}
