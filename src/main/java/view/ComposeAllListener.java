/*
 * Click handler for the compose-all button. It calls GemComposeView.composeGem in mode 1. On
 * failure it toasts any message the call wrote into the buffer. On success it plays a sound,
 * reselects the target gem, rebuilds the list and detail panes, and toasts how many gems were
 * made.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.ItemData;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;

final class ComposeAllListener  implements View.OnClickListener {
	final GemComposeView parent;
	final ItemData SOURCE_DATA;
	final ItemData TARGET_DATA;
	ComposeAllListener(GemComposeView parent,ItemData SOURCE_DATA, ItemData TARGET_DATA) {
		this.parent = parent;
		this.SOURCE_DATA = SOURCE_DATA;
		this.TARGET_DATA = TARGET_DATA;
	}
		@Override
		public final void onClick(View v){
	 		GameView.playScaleAnimation(v, 1.1F);
			final int campData = 1;
			// This count is taken before composing, so it reflects the stock at click time. With
			// 10 gems it is 10/3 = 3, and that 3 appears in the success toast.
			final int count = SOURCE_DATA.quantity/3;
			StringBuffer buffer = new StringBuffer();
			int result = GemComposeView.composeGem(SOURCE_DATA, (byte)campData, buffer);
			if(result < 0)
			{
				// composeGem returns -3 without writing a message when there is no battle unit or
				// equipment box, so an empty buffer means no toast.
				if(buffer.length() > 0)
					GameView.showToast(buffer.toString());
			} else {
				SoundManager.playEffect(22, 0);
				// The selection is set before updateList runs. updateList keeps it only if some
				// listed entry has that subType, and otherwise falls back to -1.
				parent.selectedIndex = GameDataLoader.currentBattle.equipBox.
			    findPetSlot(TARGET_DATA.id);
				parent.updateList();
				parent.updateDetail(null);
	 			GameView.showToast(TextTable.formatTextWithTwoArgs(R.string.TIPS_COMPOSE_GEM_SUCCESS, String.valueOf(count), TARGET_DATA.name));
			}
		}
		
	}
