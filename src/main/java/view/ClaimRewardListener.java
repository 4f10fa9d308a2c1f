/*
 * Handles a tap that tries to add the given id as a friend. On success it caches the new entry,
 * hides the layout that held the button, queues a list request and stamps the cache time.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;

 final class ClaimRewardListener implements View.OnClickListener { final ChatPanel chatView; final int itemId; final String itemName; final LinearLayout rewardLayout;
 ClaimRewardListener(ChatPanel panel, int itemId, String itemName, LinearLayout layout){
  this.chatView = panel;
  this.itemId = itemId;this.itemName = itemName;this.rewardLayout = layout;
 } 
 @Override
 public final void onClick(View view) {
	 GameView.playScaleAnimation(view, 1.1f);
	int result = GameView.addFriend(itemId, 0);
	// A negative result from addFriend means failure, so nothing is cached, the layout stays
	// visible and no request is queued.
	if(result>=0){
		GameDataCache.putUserEntryNew(itemId, itemName);
		rewardLayout.setVisibility(View.GONE);
		GameView.queueMessage(GameDataLoader.buildListUrl((byte)1, (byte)0, (byte)0, (byte)100,
				GameUtils.combineMask(new byte[]{0,0,0,1}), false, 0));
		GameDataCache.lastTime = System.currentTimeMillis();
	}
		}
	}
