/*
 * Shows a level-up reward popup built once in its constructor from a LevelReward. It has a header
 * image, then a body with a star-framed level line, a reward caption, a stat list, an optional
 * reward item and a tips line. Clicks on the full-screen backdrop go to UpgradeInfoClickListener.
 * Custom events of type 3 are acted on only after delayMs has passed since refreshContent first
 * stamped lastShownTime. They then post a UI message unless the reward has a positive tutorialId,
 * and set the game view's pendingResult.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import libs.duoku.R;
import ralronia.model.LevelReward;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.ItemData;
import ralronia.guide.TextTable;

public final class UpgradePanel extends HeroSlotLayout {

    /**
     * Reward being shown, also read by onCustomEvent, where null is treated like a reward without
     * a tutorial.
     */
    public LevelReward reward = null;
    public TouchTimeListener touchListener = new TouchTimeListener();
    /**
     * Minimum wait in milliseconds, 2 seconds, between the first refreshContent and an accepted
     * tap.
     */
    long delayMs = 2000L;
    /**
     * Time of the first refreshContent, and 0 until then. A tap that comes before any refresh sees
     * a very large difference and passes the delay check.
     */
    long lastShownTime = 0L;

    @Override
    public final void onCustomEvent(float x, float y, byte type) {
        // -999999 marks a missing coordinate; taps are ignored until delayMs after the panel was first shown
        if (x != -999999F && y != -999999F) {
            if (type == 3) {
                boolean showScreen = false;
                // Example: if the panel was shown at 10,000 ms, a tap at 11,500 gives 1,500 and is
                // ignored, while a tap at 12,100 gives 2,100 and is accepted.
                long timeDiff = System.currentTimeMillis() - lastShownTime;
                if (timeDiff >= delayMs)
                    showScreen = true;
                if (showScreen) {
                    // Message 20001 goes to uiHandler only when there is no reward or its
                    // tutorialId is not positive. pendingResult is set to 10 in either case.
                    if (reward == null || reward.tutorialId <= 0) {
                        Message m = GameView.uiHandler.obtainMessage(20001);
                        GameView.uiHandler.sendMessage(m);
                    }
                    MainActivity.gameView.pendingResult = 10;
                }
            }
        }
    }

    @Override
    public final void drawOverlay(Canvas canvas, Paint paint) {
    }

    /**
     * Stamps lastShownTime only on the first call, so later refreshes do not restart the tap
     * delay.
     */
    @Override
    public final void refreshContent() {
        if (lastShownTime <= 0L)
            lastShownTime = System.currentTimeMillis();
    }

    @Override
    public final void resetContent() {
    }

    /**
     * Builds a centred row: four small stars, the lv image, one lv digit image per character of
     * level, then four more stars. Level 37 puts lv3 and lv7 between the star groups.
     */
    private static LinearLayout buildLevelStars(int level) {
        LinearLayout outer = new LinearLayout(GameView.appContext);
        outer.setOrientation(0);
        outer.setGravity(0x11);
        LinearLayout left = new LinearLayout(GameView.appContext);
        outer.setOrientation(0);
        outer.addView(left);
        for (int i = 0; i < 4; i++) {
            ImageView star = new ImageView(GameView.appContext);
            star.setImageResource(R.drawable.ui_littlstar);
            left.addView(star);
        }

        LinearLayout mid = new LinearLayout(GameView.appContext);
        outer.addView(mid);
        ImageView lv = new ImageView(GameView.appContext);
        lv.setImageResource(R.drawable.lv);
        mid.addView(lv);
        String s = String.valueOf(level);
        for (int i = 0; i < s.length(); i++) {
            // Subtracting 48, the character code of '0', maps each digit character to its value
            // for the icon name lookup.
            int id = GameUtils.findIconByName((new StringBuilder()).append("lv").append(s.charAt(i) - 48).toString());
            ImageView v = new ImageView(GameView.appContext);
            v.setImageResource(id);
            mid.addView(v);
        }
        LinearLayout right = new LinearLayout(GameView.appContext);
        outer.setOrientation(0);
        outer.addView(right);
        for (int i = 0; i < 4; i++) {
            ImageView star = new ImageView(GameView.appContext);
            star.setImageResource(R.drawable.ui_littlstar);
            right.addView(star);
        }

        return outer;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Everything is built here. With null data, only the image-less full-size backdrop and an
     * empty top-centred content block are added.
     */
    public UpgradePanel(Context ctx, LevelReward data) {
        super(ctx, (short) 20024, false);
        reward = data;
        ImageView bg = new ImageView(ctx);
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(-1, -1);
        // Backdrop clicks go to UpgradeInfoClickListener, which posts this panel to the battle
        // handler.
        bg.setOnClickListener(new UpgradeInfoClickListener(this));
        addView(bg, bgParams);

        RelativeLayout contentLayout = new RelativeLayout(GameView.appContext);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(-2, -2);
        contentParams.addRule(10);
        contentParams.addRule(14);
        addView(contentLayout, contentParams);

        if (data != null) {
            RelativeLayout topSection = new RelativeLayout(GameView.appContext);
            topSection.setId(800000);
            topSection.setBackgroundResource(R.drawable.upgradebg);
            // Header and body are each 52% of screen width, with heights of 34% and 60% of screen
            // height. On a 720-high screen that is 244 and 432 pixels, and the body is placed
            // BELOW the header through id 800000.
            contentLayout.addView(topSection, new RelativeLayout.LayoutParams((int) ((double) GameGraphics.screenWidth * 0.52D), (int) ((double) GameGraphics.screenHeight * 0.34D)));

            RelativeLayout bottomSection = new RelativeLayout(GameView.appContext);
            bottomSection.setId(800001);
            bottomSection.setBackgroundResource(R.drawable.upgradebg2);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams((int) ((double) GameGraphics.screenWidth * 0.52D), (int) ((double) GameGraphics.screenHeight * 0.6D));
            rp.addRule(3, 800000);
            contentLayout.addView(bottomSection, rp);

            // The level line is centred at the top of the body as 800002, and the reward caption
            // image is centred BELOW it as 800003.
            LinearLayout levelDisplay = buildLevelStars(data.level);
            levelDisplay.setId(800002);
            rp = new RelativeLayout.LayoutParams(-2, -2);
            rp.addRule(14);
            bottomSection.addView(levelDisplay, rp);

            ImageView rewardLabel = new ImageView(GameView.appContext);
            rewardLabel.setId(800003);
            rewardLabel.setImageResource(R.drawable.aquirereward);
            rp = new RelativeLayout.LayoutParams(-2, -2);
            rp.addRule(3, 800002);
            rp.addRule(14);
            bottomSection.addView(rewardLabel, rp);

            // The stat text is one string of lines, each ended by a <BR/> tag. Battle power always
            // appears; energy, money1 and money3 appear only when positive. With battlePower 1200,
            // energy 5, money1 0 and money3 10, it holds three lines, and the last two carry a
            // plus sign.
            StringBuffer statBuf = new StringBuffer();
            String tempStr = TextTable.getText(R.string.TEAM_BATTLE_POWER);
            statBuf.append(tempStr);
            int numVal = data.battlePower;
            statBuf.append((new StringBuilder()).append(" ").append(numVal).append("<BR/>").toString());
            if (data.energy > 0) {
                tempStr = TextTable.getText(R.string.TAG_ENERGY);
                statBuf.append(tempStr);
                numVal = data.energy;
                statBuf.append((new StringBuilder()).append(" +").append(numVal).append("<BR/>").toString());
            }

            if (data.money1 > 0) {
                tempStr = TextTable.getText(R.string.TAG_MONEY1);
                statBuf.append(tempStr);
                numVal = data.money1;
                statBuf.append((new StringBuilder()).append(" +").append(numVal).append("<BR/>").toString());
            }

            if (data.money3 > 0) {
                tempStr = TextTable.getText(R.string.TAG_MONEY3);
                statBuf.append(tempStr);
                numVal = data.money3;
                statBuf.append((new StringBuilder()).append(" +").append(numVal).append("<BR/>").toString());
            }
            String attrList = statBuf.toString();
            // The stat block sits BELOW the caption, aligned to the body's left edge with a left
            // margin of 40 x scale. It gets id 800004 so the tips block can follow it.
            StyledTextView statText = new StyledTextView(GameView.appContext, attrList, 35);
            statText.setId(800004);
            rp = new RelativeLayout.LayoutParams(-2, -2);
            rp.addRule(3, 800003);
            rp.addRule(9);
            rp.setMargins((int) (40F * GameGraphics.scale), 0, 0, 0);
            bottomSection.addView(statText, rp);
            // The item column appears only for a positive rewardId and count and when
            // GameDataCache has data for that id.
            if (data.rewardId > 0 && data.count > 0) {
                ItemData itemData = GameDataCache.getItemData(data.rewardId);
                if (itemData != null) {
                    LinearLayout itemDisplay = new LinearLayout(GameView.appContext);
                    itemDisplay.setOrientation(1);
                    rp = new RelativeLayout.LayoutParams(-2, -2);
                    rp.addRule(3, 800003);
                    rp.addRule(11);
                    // The item column is aligned to the body's right edge, BELOW the caption, with
                    // a right margin of 50 x scale, so it sits beside the stat block rather than
                    // under it.
                    rp.setMargins(0, 0, (int) (50F * GameGraphics.scale), 0);
                    bottomSection.addView(itemDisplay, rp);
                    int illId = GameUtils.getCardIcon(itemData);
                    ImageView iconView = new ImageView(GameView.appContext);
                    iconView.setImageResource(illId);
                    itemDisplay.addView(iconView);
                    String itemLabel;
                    // A null item name leaves the label empty. Otherwise the name, an x and the
                    // count cast to int are joined with no spaces, so a count of 3 ends the label
                    // in x3.
                    if (itemData.name == null)
                        itemLabel = "";
                    else
                        itemLabel = (new StringBuilder()).append(itemData.name).append("x").append((int) data.count).toString();
                    StyledTextView countLabel = new StyledTextView(GameView.appContext, itemLabel, 35);
                    countLabel.setGravity(1);
                    itemDisplay.addView(countLabel);
                }
            }
            // The tips block follows the stat block (id 800004) and is left-aligned. It has side
            // margins of indent and a top margin of half indent, which at scale 2 is 80 and 40
            // pixels.
            RelativeLayout tipsContainer = new RelativeLayout(GameView.appContext);
            rp = new RelativeLayout.LayoutParams(-2, -2);
            rp.addRule(3, 800004);
            rp.addRule(9);
            int indent = (int) (40F * GameGraphics.scale);
            rp.setMargins(indent, indent >> 1, indent, 0);
            bottomSection.addView(tipsContainer, rp);
            ImageView bulbIcon = new ImageView(GameView.appContext);
            bulbIcon.setId(800005);
            bulbIcon.setImageResource(R.drawable.tips);
            rp = new RelativeLayout.LayoutParams(-2, -2);
            // The bulb icon gets a top margin of 5 x scale, and the tips text is placed to its
            // right through id 800005 (rule 1 is RIGHT_OF).
            rp.setMargins(0, (int) (5F * GameGraphics.scale), 0, 0);
            tipsContainer.addView(bulbIcon, rp);
            // Missing tips become an empty string, so the text view is still created.
            String tipsMsg = data.tips;
            if (tipsMsg == null)
                tipsMsg = "";
            StyledTextView tipsText = new StyledTextView(GameView.appContext, tipsMsg, 35);
            tipsText.setTextColor(0xfffbc33b);
            rp = new RelativeLayout.LayoutParams(-2, -2);
            rp.addRule(1, 800005);
            tipsContainer.addView(tipsText, rp);
        }
    }

    /**
     * Inner listener that records the current time in GameView.lastActivityTime.
     */
    final class TouchTimeListener implements View.OnClickListener {

        public final void onClick(View v) {
            GameView.lastActivityTime = System.currentTimeMillis();
        }

        TouchTimeListener() {
        }
    }

}
