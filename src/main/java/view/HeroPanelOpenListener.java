/*
 * Open button on the order-general view: below level 35 it shows a toast with the minimum level;
 * otherwise it stores the panel type in GameView.retryCount and sends message 20017 to the UI
 * handler.
 */
package view;

import android.os.Message;
import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class HeroPanelOpenListener implements View.OnClickListener
{
    
    final HeroPanel panel;
    
    HeroPanelOpenListener(final HeroPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public final void onClick(final View view) {
        GameView.playScaleAnimation(view, 1.1f);
        if (GameDataLoader.currentBattle.level < 35) {
            GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "35"));
        }
        else {
            // The type is stored before the message is sent, so it is already set when the handler
            // reads the message.
            GameView.retryCount = this.panel.type;
            final Message obtainMessage = GameView.uiHandler.obtainMessage(20017);
            GameView.uiHandler.sendMessage(obtainMessage);
        }
    }
}
