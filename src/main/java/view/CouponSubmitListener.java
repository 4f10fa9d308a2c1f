/*
 * Handles taps on the coupon exchange button: it reads the typed code and shows an invalid-coupon
 * message for codes shorter than ten characters. Otherwise it clears the cached reward list, shows
 * a loading view and sends the coupon command followed by a space and the code.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import libs.duoku.R;
import ralronia.service.CommandHandler;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class CouponSubmitListener implements View.OnClickListener {
    final RewardExchangeView owner;
    final ScaledEditText codeInput;
    final LinearLayout container;

    CouponSubmitListener( RewardExchangeView owner, ScaledEditText codeInput, LinearLayout container) {
        this.owner = owner;
        this.codeInput = codeInput;
        this.container = container;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        // 获取编辑框内容
        String s = codeInput.getText().toString();
        if (s == null || "".equals(s) || s.length() < 10) {
            GameView.showText(R.string.TEXT_INVALID_COUPON);
        } else {
            // Clearing the cache and resetting rewardRequested makes the next showRewards ask for
            // a full page of ten, since its page size is 10 minus the cached count.
            GameDataCache.slotList.clear();
            owner.rewardRequested = false;
            GameView.showLoadingView(container, GameView.appContext);
            CommandHandler.sendCommand(TextTable.getColoredText(R.string.COMMAND_COUPON, 0) + " " + s);
        }        
    }
}
