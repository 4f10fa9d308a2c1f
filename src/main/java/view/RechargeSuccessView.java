/*
 * Builds the recharge success screen: a header image on top, then a padded panel holding the
 * reward amount, drawn as one image per decimal digit, and a styled text line below it. The
 * constructor assembles the view tree once. showYuanbaoCount fills the amount row by mapping each
 * digit character of the count to a drawable, between a leading and a trailing image. Taps
 * anywhere on the view are handed to YuanbaoClickListener.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import libs.duoku.R;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;

/**
 * 充值成功
 */
public final class RechargeSuccessView extends HeroSlotLayout {
    public RechargeSuccessView(Context context, int yzNum, String rechageGold) {
        // The id 20037 given here is the same value YuanbaoClickListener sends as its message code
        // when the view is tapped.
        super(context, (short) 20037, false);
        setOnClickListener(new YuanbaoClickListener(this));
        LinearLayout container = new LinearLayout(GameView.appContext);
        container.setOrientation(LinearLayout.VERTICAL);
        // The column is GameGraphics.centerX wide and only as tall as its children, pinned to the
        // top centre of this layout.
        RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(GameGraphics.centerX,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        containerLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(container, containerLp);
        ImageView bulletinView = new ImageView(GameView.appContext);
        bulletinView.setBackgroundResource(R.drawable.recharge_ok);
        container.addView(bulletinView);
        // Padding scales with screen density: a scale of 1.5 gives 30 pixels, and the cast
        // truncates any fraction.
        int padding = (int) (GameGraphics.scale * 20);
        LinearLayout rewardLayout = new LinearLayout(GameView.appContext);
        rewardLayout.setPadding(padding, 0, padding, 0);
        rewardLayout.setOrientation(LinearLayout.VERTICAL);
        rewardLayout.setBackgroundResource(R.drawable.upgradebg2);
        container.addView(rewardLayout);
        LinearLayout countLayout = new LinearLayout(GameView.appContext);
        countLayout.setGravity(Gravity.CENTER);
        rewardLayout.addView(countLayout);
        // The digit row is filled before the text view is added, so the amount always sits above
        // the text inside the panel.
        showYuanbaoCount(countLayout, yzNum);
        StyledTextView ruleView = new StyledTextView(GameView.appContext, rechageGold, 30);
        ruleView.setPadding(padding, padding, padding, padding);
        rewardLayout.addView(ruleView);
    }
    private synchronized void showYuanbaoCount(
            LinearLayout linearLayout, int yuanbaoCount) {
        // A null container is ignored without error.
        if (linearLayout == null)
            return;
        // Existing children are cleared first, so calling this again replaces the row instead of
        // appending to it.
        linearLayout.removeAllViews();
        // A negative count leaves the row empty, with not even the leading image.
        if (yuanbaoCount < 0)
            return;
        ImageView iv = new ImageView(GameView.appContext);
        iv.setBackgroundResource(R.drawable.recharge_aquire);
        linearLayout.addView(iv);
        // For example, 120 becomes the characters '1', '2' and '0', which map to yuanbao1,
        // yuanbao2 and yuanbao0 in that order.
        char[] yuanbaoCountArr = String.valueOf(yuanbaoCount).toCharArray();
        for (int i = 0; i < yuanbaoCountArr.length; i++) {
            int resId;
            switch (yuanbaoCountArr[i]) {
                case '1': {
                    resId = R.drawable.yuanbao1;
                    break;
                }
                case '2': {
                    resId = R.drawable.yuanbao2;
                    break;
                }
                case '3': {
                    resId = R.drawable.yuanbao3;
                    break;
                }
                case '4': {
                    resId = R.drawable.yuanbao4;
                    break;
                }
                case '5': {
                    resId = R.drawable.yuanbao5;
                    break;
                }
                case '6': {
                    resId = R.drawable.yuanbao6;
                    break;
                }
                case '7': {
                    resId = R.drawable.yuanbao7;
                    break;
                }
                case '8': {
                    resId = R.drawable.yuanbao8;
                    break;
                }
                case '9': {
                    resId = R.drawable.yuanbao9;
                    break;
                }
                case '0': {
                    resId = R.drawable.yuanbao0;
                    break;
                }
                // Since negatives were rejected above, String.valueOf yields only digit characters
                // here, so this branch is not reached.
                default:
                    resId = R.drawable.yuanbao0;
            }
            iv = new ImageView(GameView.appContext);
            iv.setBackgroundResource(resId);
            linearLayout.addView(iv);
        }
        // The closing image is added after the last digit.
        iv = new ImageView(GameView.appContext);
        iv.setBackgroundResource(R.drawable.yuanbao);
        linearLayout.addView(iv);
    }

    /**
     * The three overrides below are empty, so this screen shows only its child views.
     */
    @Override
    public final void drawOverlay(Canvas c_view, Paint mPaint) {

    }

    @Override
    public final void resetContent() {

    }

    @Override
    public final void refreshContent() {

    }
}
