/*
 * Builds a month-card login reward popup as a fixed view tree in its constructor from a
 * MonthCardReward. A full-screen backdrop catches clicks and refreshes the idle timer. A
 * top-centred content block stacks a header image over a body with a caption row, a reward row and
 * a button row. The reward row shows three day columns, whose icons depend on loginTimes, next to
 * a card section whose label and badge depend on the first month card entry. Clicks on the card
 * image and the collect button go to listeners that receive this panel, and resetContent drops the
 * reward and button references.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import libs.duoku.R;
import ralronia.model.MonthCardReward;
import ralronia.model.PlayerTimedItem;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

public final class LoginRewardPanel extends HeroSlotLayout {

    /**
     * Reward data passed to the constructor. It may be null, in which case only the backdrop and
     * an empty content block are built.
     */
    public MonthCardReward reward = null;
    /**
     * Collect button created at the end of the constructor. It stays null when no reward data is
     * given, and resetContent clears it again.
     */
    public MyImageButton drawButton = null;
    public TouchTimeListener touchListener = new TouchTimeListener();

    @Override
    public final void onCustomEvent(float x, float y, byte type) {
    }

    @Override
    public final void drawOverlay(Canvas canvas, Paint paint) {
    }

    @Override
    public final void refreshContent() {
    }

    /**
     * Builds a horizontally centred row that spells value with one digit image per character, then
     * appends the yuanbao logo. Each image is looked up by the name yuanbao followed by the digit,
     * so a value of 100 gives yuanbao1, yuanbao0, yuanbao0 and then the logo.
     */
    private static LinearLayout buildYuanbaoBadge(int value) {
        LinearLayout outer = new LinearLayout(GameView.appContext);
        // Orientation 0 is horizontal and gravity 0x11 is CENTER, so the inner row holding the
        // digits sits centred in the outer one.
        outer.setOrientation(0);
        outer.setGravity(0x11);
        LinearLayout right = new LinearLayout(GameView.appContext);
        outer.addView(right);
        String s = String.valueOf(value);
        for (int i = 0; i < s.length(); i++) {
            // Subtracting 48, the character code of '0', turns each digit character into its
            // numeric value, so '7' yields the name yuanbao7.
            int id = GameUtils.findIconByName((new StringBuilder()).append("yuanbao").append(s.charAt(i) - 48).toString());
            ImageView v = new ImageView(GameView.appContext);
            v.setImageResource(id);
            right.addView(v);
        }

        ImageView logo = new ImageView(GameView.appContext);
        logo.setImageResource(R.drawable.yuanbao);
        right.addView(logo);
        return outer;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public LoginRewardPanel(Context ctx, MonthCardReward data) {
        super(ctx, (short) 20063, false);
        reward = data;
        // The image-less backdrop uses MATCH_PARENT both ways. Clicks that miss the content land
        // here and only refresh the idle timer.
        ImageView bg = new ImageView(ctx);
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(-1, -1);
        bg.setOnClickListener(new LoginPanelTouchListener(this));
        addView(bg, bgParams);
        RelativeLayout contentLayout = new RelativeLayout(GameView.appContext);
        // The content block wraps its children and is pinned to the parent's top edge and centred
        // horizontally; rules 10 and 14 are ALIGN_PARENT_TOP and CENTER_HORIZONTAL.
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(-2, -2);
        contentParams.addRule(10);
        contentParams.addRule(14);
        addView(contentLayout, contentParams);
        // Without reward data nothing else is built, so drawButton stays null.
        if (data != null) {
            RelativeLayout topSection = new RelativeLayout(GameView.appContext);
            // The 8000xx ids act as anchors for BELOW (rule 3) placement between sibling views
            // inside the same RelativeLayout.
            topSection.setId(800000);
            topSection.setBackgroundResource(R.drawable.loginreward);
            // Header and body are both 52% of screen width. The header is 34% of screen height, so
            // a 1280 x 720 screen gives 665 x 244 pixels after int truncation.
            contentLayout.addView(topSection, new RelativeLayout.LayoutParams((int) ((double) GameGraphics.screenWidth * 0.52D), (int) ((double) GameGraphics.screenHeight * 0.34D)));
            RelativeLayout bottomSection = new RelativeLayout(GameView.appContext);
            bottomSection.setId(800001);
            bottomSection.setBackgroundResource(R.drawable.upgradebg2);
            // The body is 60% of screen height, 432 pixels on a 720-high screen, and is placed
            // BELOW the header through id 800000.
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams((int) ((double) GameGraphics.screenWidth * 0.52D), (int) ((double) GameGraphics.screenHeight * 0.6D));
            rp.addRule(3, 800000);
            contentLayout.addView(bottomSection, rp);
            LinearLayout bottomLayout = new LinearLayout(GameView.appContext);
            bottomLayout.setOrientation(1);
            bottomSection.addView(bottomLayout, new RelativeLayout.LayoutParams(-1, -1));
            LinearLayout topRow = new LinearLayout(GameView.appContext);
            topRow.setGravity(1);
            // Each row has height 0 and a weight, so the vertical body splits its height 1:4:2
            // among the caption, reward and button rows; a 432-pixel body gives about 62, 247 and
            // 123 pixels.
            bottomLayout.addView(topRow, new LinearLayout.LayoutParams(-1, 0, 1.0F));
            ImageView rewardTypeImg = new ImageView(GameView.appContext);
            rewardTypeImg.setImageResource(R.drawable.loginrewardtype);
            topRow.addView(rewardTypeImg, -2, -2);
            LinearLayout rewardRow = new LinearLayout(GameView.appContext);
            rewardRow.setOrientation(0);
            bottomLayout.addView(rewardRow, new LinearLayout.LayoutParams(-1, 0, 4F));
            // Side padding scales with GameGraphics.scale: 20 pixels at scale 1 and 40 at scale 2.
            int pad = (int) (20F * GameGraphics.scale);
            rewardRow.setPadding(pad, 0, pad, 0);
            LinearLayout innerRow = new LinearLayout(GameView.appContext);
            innerRow.setOrientation(0);
            if (data != null) {
                // Each of the three equal-weight day columns stacks a day caption, a padded icon
                // holder and a value line.
                LinearLayout col1 = new LinearLayout(GameView.appContext);
                col1.setGravity(1);
                col1.setOrientation(1);
                innerRow.addView(col1, new LinearLayout.LayoutParams(0, -2, 1.0F));
                String text = TextTable.getText(R.string.TEXT_FIRST_DAY);
                StyledTextView label1 = new StyledTextView(GameView.appContext, text, 35);
                label1.setGravity(1);
                col1.addView(label1);
                LinearLayout iconHolder1 = new LinearLayout(GameView.appContext);
                iconHolder1.setGravity(1);
                col1.addView(iconHolder1);
                int pad2 = (int) (15F * GameGraphics.scale);
                // The icon holder gets pad2 on top and a quarter of it below via >> 2. At scale 2
                // that is 30 and 7 pixels.
                iconHolder1.setPadding(0, pad2, 0, pad2 >> 2);
                ImageView icon1 = new ImageView(GameView.appContext);
                icon1.setImageResource(R.drawable.iron);
                iconHolder1.addView(icon1);
                // The day-one value is the count cast to int followed directly by the item name
                // with no separator, so count 50 and name Iron give 50Iron.
                String valueText1 = (int) data.count + data.itemName;
                StyledTextView valueLabel1 = new StyledTextView(GameView.appContext, valueText1, 32);
                valueLabel1.setGravity(1);
                col1.addView(valueLabel1);
                LinearLayout col2 = new LinearLayout(GameView.appContext);
                col2.setGravity(1);
                col2.setOrientation(1);
                innerRow.addView(col2, new LinearLayout.LayoutParams(0, -2, 1.0F));
                String text2 = TextTable.getText(R.string.TEXT_SECOND_DAY);
                StyledTextView label2 = new StyledTextView(GameView.appContext, text2, 35);
                label2.setGravity(1);
                col2.addView(label2);
                LinearLayout iconHolder2 = new LinearLayout(GameView.appContext);
                iconHolder2.setGravity(1);
                col2.addView(iconHolder2);
                int pad3 = (int) (15F * GameGraphics.scale);
                iconHolder2.setPadding(0, pad3, 0, pad3 >> 2);
                ImageView icon2 = new ImageView(GameView.appContext);
                // The day-two icon switches from icon_20031 to icon_20030 once loginTimes exceeds
                // 1. Day three uses the same pair with a threshold of 2, so loginTimes 2 gives day
                // two icon_20030 and day three icon_20031.
                if (data.loginTimes <= 1)
                    icon2.setImageResource(R.drawable.icon_20031);
                else
                    icon2.setImageResource(R.drawable.icon_20030);
                iconHolder2.addView(icon2);
                // The value text is the reward amount followed by the TEXT_MONEY1 string wrapped
                // in colour markup by TextTable.getColoredText.
                String valueText2 = (new StringBuilder()).append(data.reward2).append(TextTable.getColoredText(R.string.TEXT_MONEY1, 0xf0f028)).toString();
                StyledTextView valueLabel2 = new StyledTextView(GameView.appContext, valueText2, 32);
                valueLabel2.setGravity(1);
                col2.addView(valueLabel2);
                LinearLayout col3 = new LinearLayout(GameView.appContext);
                col3.setGravity(1);
                col3.setOrientation(1);
                innerRow.addView(col3, new LinearLayout.LayoutParams(0, -2, 1.0F));
                String text3 = TextTable.getText(R.string.TEXT_THIRD_DAY);
                StyledTextView label3 = new StyledTextView(GameView.appContext, text3, 35);
                label3.setGravity(1);
                col3.addView(label3);
                LinearLayout iconHolder3 = new LinearLayout(GameView.appContext);
                iconHolder3.setGravity(1);
                col3.addView(iconHolder3);
                int pad4 = (int) (15F * GameGraphics.scale);
                iconHolder3.setPadding(0, pad4, 0, pad4 >> 2);
                ImageView icon3 = new ImageView(GameView.appContext);
                if (data.loginTimes <= 2)
                    icon3.setImageResource(R.drawable.icon_20031);
                else
                    icon3.setImageResource(R.drawable.icon_20030);
                iconHolder3.addView(icon3);
                String valueText3 = (new StringBuilder()).append(data.reward3).append(TextTable.getColoredText(R.string.TEXT_MONEY1, 0xf0f028)).toString();
                StyledTextView valueLabel3 = new StyledTextView(GameView.appContext, valueText3, 32);
                valueLabel3.setGravity(1);
                col3.addView(valueLabel3);
            }
            // The day columns take weight 2 and the card column weight 1, so they share the padded
            // row width two thirds to one third.
            rewardRow.addView(innerRow, new LinearLayout.LayoutParams(0, -2, 2F));
            LinearLayout rightColumn = new LinearLayout(GameView.appContext);
            if (data != null) {
                RelativeLayout cardSection = new RelativeLayout(GameView.appContext);
                rightColumn.addView(cardSection);
                ImageView glowBg = new ImageView(GameView.appContext);
                // The card glow is an AnimationDrawable loaded from R.anim.cardlight. It is not
                // started here; it is handed, together with this panel, to a pre-draw listener on
                // the glow view.
                AnimationDrawable anim = (AnimationDrawable) glowBg.getResources().getDrawable(R.anim.cardlight);
                glowBg.setImageDrawable(anim);
                glowBg.getViewTreeObserver().addOnPreDrawListener(new AnimationStartListener4(this, anim));
                // The glow is MATCH_PARENT wide, centred and top-aligned. Siblings added after it
                // are drawn on top, so the label and card image layer over the glow.
                RelativeLayout.LayoutParams bgParams2 = new RelativeLayout.LayoutParams(-1, -2);
                bgParams2.addRule(14);
                bgParams2.addRule(10);
                cardSection.addView(glowBg, bgParams2);
                String labelText;
                PlayerTimedItem cardItem = null;
                // The label shows the remaining days of the first month card, highlighted and
                // formatted into TEXT_LEFT_DAY. An empty or null list, or a null first entry,
                // falls back to TEXT_PAY_MONTH_CARD.
                if (data.monthCardList != null && data.monthCardList.size() > 0) {
                    cardItem = (PlayerTimedItem) data.monthCardList.get(0);
                    if (cardItem != null) {
                        String highlighted = GameUtils.highlightText(String.valueOf(cardItem.leftDay));
                        labelText = TextTable.formatTextWithArg(R.string.TEXT_LEFT_DAY, highlighted);
                    } else {
                        labelText = TextTable.getText(R.string.TEXT_PAY_MONTH_CARD);
                    }
                } else {
                    labelText = TextTable.getText(R.string.TEXT_PAY_MONTH_CARD);
                }
                StyledTextView cardLabel = new StyledTextView(GameView.appContext, labelText, 35);
                cardLabel.setId(800004);
                RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(-2, -2);
                labelParams.addRule(14);
                cardSection.addView(cardLabel, labelParams);
                ImageView cardImage = new ImageView(GameView.appContext);
                cardImage.setImageResource(R.drawable.monthcard);
                cardImage.setId(800005);
                RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(-2, -2);
                imgParams.addRule(14);
                // The card image sits BELOW the label (id 800004), with a top margin of pad5 and a
                // bottom margin of half of it; at scale 2 that is 30 and 15 pixels.
                imgParams.addRule(3, 800004);
                int pad5 = (int) (15F * GameGraphics.scale);
                imgParams.setMargins(0, pad5, 0, pad5 >> 1);
                cardSection.addView(cardImage, imgParams);
                // Taps on the card image go to a RewardClaimListener holding this panel.
                cardImage.setOnClickListener(new RewardClaimListener(this));
                // The badge shows the first card's startDay, or 100 when there is no card entry.
                // It is centred BELOW the card image (id 800005).
                LinearLayout yuanbaoView = buildYuanbaoBadge(cardItem != null ? cardItem.startDay : 100);
                RelativeLayout.LayoutParams yuanbaoParams = new RelativeLayout.LayoutParams(-2, -2);
                yuanbaoParams.addRule(14);
                yuanbaoParams.addRule(3, 800005);
                cardSection.addView(yuanbaoView, yuanbaoParams);
            }
            rewardRow.addView(rightColumn, new LinearLayout.LayoutParams(0, -2, 1.0F));
            LinearLayout btnRow = new LinearLayout(GameView.appContext);
            // Gravity 17 is CENTER, so the collect button sits in the middle of the bottom row.
            // Its clicks go to a BonusCollectListener holding this panel.
            btnRow.setGravity(17);
            bottomLayout.addView(btnRow, new LinearLayout.LayoutParams(-1, 0, 2F));
            drawButton = new MyImageButton(GameView.appContext, R.drawable.drawreward2, 0, 0, 0);
            btnRow.addView(drawButton, -2, -2);
            drawButton.setOnClickListener(new BonusCollectListener(this));
        }
    }

    @Override
    public final void resetContent() {
        // Drops the reward data and the button reference; the views already added stay in the
        // layout.
        reward = null;
        drawButton = null;
    }

    /**
     * Inner click listener that stamps GameView.lastActivityTime with the current time, the same
     * effect as LoginPanelTouchListener.
     */
    final class TouchTimeListener implements View.OnClickListener {

        public final void onClick(View v) {
            GameView.lastActivityTime = System.currentTimeMillis();
        }

        TouchTimeListener() {
        }
    }

}
