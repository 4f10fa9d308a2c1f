/*
 * On click, copies the host panel's type into GameView.retryCount and then posts message 20036 to
 * the UI handler. The value is stored before the message is posted, so it is already in place when
 * the handler runs.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

/**
 * 主机按钮监听器
 * 
 */
final class HostClickListener implements View.OnClickListener {
	final MineListPanel host;

	HostClickListener(MineListPanel parent) {
		host = parent;
	}

	/**
	 * 按钮响应函数,点击按钮后执行
	 */
	@Override
	public final void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1f);
		
		GameView.retryCount = host.type;
		Message message = GameView.uiHandler.obtainMessage(20036);
		GameView.uiHandler.sendMessage(message);
	}
}
