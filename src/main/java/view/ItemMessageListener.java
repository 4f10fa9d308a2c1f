/*
 * Records user activity and posts message 20065, carrying the owning DragonSpringPanel's self(),
 * to the battle handler, which does the actual work.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

final class ItemMessageListener
	implements android.view.View.OnClickListener
{

	final DragonSpringPanel owner;

	ItemMessageListener(DragonSpringPanel panel)
	{
		owner = panel;
	}

	@Override
	public final void onClick(View view)
	{
		GameView.lastActivityTime = System.currentTimeMillis();
		Message message = GameView.battleHandler.obtainMessage(20065, owner.self());
		GameView.battleHandler.sendMessage(message);
	}
}
