/*
 * Opens a private chat with the user chosen in the rank menu. The user is added to the name cache
 * and the menu is hidden. A ChatPanel of type 2 is then put up with addPage rather than
 * replacePage, targeted at this user.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameDataCache;
import ralronia.guide.GameView;

final class PrivateChatClickListener implements View.OnClickListener {
	final RankPanel panel;
	final int userId;
	final String userName;
	final LinearLayout menuLayout;
	
	PrivateChatClickListener(RankPanel panel, int userId, String userName, LinearLayout menuLayout){
		this.panel = panel;
		this.userId = userId;
		this.userName = userName;
		this.menuLayout = menuLayout;
	}
	
	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1F);

		// 将玩家添加到缓存表
		GameDataCache.addUserEntry(userId, userName);

		// 隐藏选择菜单
		menuLayout.setVisibility(View.GONE);

		// 打开私聊页面
		ChatPanel cp = new ChatPanel(GameView.appContext, 2);
		// The target id, nickname and chat type are assigned after the panel is added, but before
		// selectTab(10000001) and buildInputBar run, so both calls happen with the target already
		// set.
		MainActivity.gameView.addPage(cp);
		cp.targetId = userId;
		cp.targetNickname = userName;
		cp.chatType = 2;
		cp.selectTab(10000001);

		// 设置输入栏
		cp.buildInputBar();
	}
}
