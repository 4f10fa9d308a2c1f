/*
 * Fight-button handler: with a stage set, it either shows the energy-shortage popup, or posts the
 * same 20045 message the close button uses and starts the stage through GameDataLoader.beginStep.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class DeployClickListener implements View.OnClickListener
{
	final FormationPanel panel;

	DeployClickListener(FormationPanel formationPanel) {
		super();
		this.panel = formationPanel;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1f);
		//存在关卡unit
		if(panel.unit!=null)
		{
			// Stat 45 of the current battle is the energy compared here, and an equal amount is
			// enough.
			if(panel.unit.reqEnergy > GameDataLoader.currentBattle.statByType((byte) 45))
			{
				GameView.showPopup(LackDialog.TYPE_ENERGY, panel.unit.reqEnergy, 20001, panel.self());
			}
			else
			{
				// A disabled view gets no further clicks, so a second tap cannot start the stage
				// twice.
				v.setEnabled(false);
				Message msg = GameView.battleHandler.obtainMessage(20045, panel.self());
				GameView.battleHandler.sendMessage(msg);
				
				// mapId goes in the high 16 bits and id in the low 16, e.g. mapId 3 and id 7 give
				// 196608 | 7 = 196615, so id must fit in 16 bits.
				int globalId = panel.unit.mapId<<16 | panel.unit.id;
				GameDataLoader.beginStep(panel.unit.mgId, globalId, (byte) 0);
			}
		}
		
	}
}
