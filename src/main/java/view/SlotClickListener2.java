/*
 * Handles a tap on a left-grid slot. It refuses positions the current ItemInfo disallows, uses
 * panel.selectedSlot as a two-tap selection, and rebuilds the grid.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.ItemInfo;

final class SlotClickListener2 implements View.OnClickListener
{
	final FormationPanel panel;
	final int slotIndex;
	final LinearLayout layout;
	SlotClickListener2(FormationPanel formationPanel, int slot, LinearLayout ll) {
		super();
		this.panel = formationPanel;
		this.slotIndex = slot;
		this.layout = ll;
	}

	@Override
	public final void onClick(View v)
	{
		GameView.playScaleAnimation(v, 1.1f);
		if(GameDataLoader.currentBattle == null)
			return;
		
		ItemInfo itemInfo = GameDataLoader.currentBattle.currentItem(); 
		
		if( (itemInfo!=null) && (itemInfo.hasPos(slotIndex) == false) )
		{
			GameView.showText(R.string.TEXT_MATRIX_INVALID_POS);
			return;
		}

		int[] arr = GameDataLoader.currentBattle.battleSlots;
		// Out-of-range indexes are ignored, with no message and no redraw.
		if(slotIndex<0 || slotIndex>=arr.length)
			return;
		// A slot that fails canUseSkillTier ignores the tap without a message or a redraw.
		if(GameDataLoader.currentBattle.canUseSkillTier(slotIndex))
		{
			// The first tap selects a slot and tapping it again cancels. Tapping a different slot
			// swaps the two, e.g. 2 then 5 calls queueSwap(2, 5) and clears the selection.
			if(panel.selectedSlot < 0)
				panel.selectedSlot = slotIndex;
			else
			{
				if(panel.selectedSlot == slotIndex)
					panel.selectedSlot = -1;
				else
				{
					FormationPanel.queueSwap( (byte)panel.selectedSlot, (byte)slotIndex);
					panel.selectedSlot = -1;
				}
			}
			//刷新显示	
			panel.populateGrid(layout);
		}
	}
}
