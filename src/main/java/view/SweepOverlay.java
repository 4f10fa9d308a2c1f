/*
 * Builds a modal sweep dialog for one stage. It shows the stage name and rewards, a +/- count
 * selector, an energy-fee line, and copy and sweep buttons. The listener classes change its
 * package-private fields directly. The view with id 800014 switches between the count controls and
 * a progress panel via buildCountControls, showConfirmPanel and refreshRewards. While sweeping is
 * set, each refreshContent call advances a timer. When a sweep's interval ends, it queues rewards,
 * counts down remainingSweeps, and posts progress and completion messages to the page handler.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;
import ralronia.model.BattleStage;
import ralronia.model.Stage;
import ralronia.model.ValueSpec;

public final class SweepOverlay extends HeroSlotLayout {
    /**
     * Set by SweepListener and cleared by CancelListener, resetContent, or refreshContent once all
     * sweeps are done.
     */
    public boolean sweeping = false;
    /**
     * Starts at 1. MinusListener keeps it at 1 or more; PlusListener has no upper limit.
     */
    int sweepCount = 1;
    /**
     * May be null; the constructor then builds no info or button section.
     */
    Stage target = null;
    public TouchTimeListener touchListener = new TouchTimeListener();
    /**
     * Time of the last progress message. Starting at 0 makes the first sweeping refreshContent
     * call post one at once.
     */
    long lastTickTime = 0L;
    /**
     * Absolute time in milliseconds at which the current sweep finishes.
     */
    long endTime = 0L;
    /**
     * Sweeps left in the current run; SweepListener copies sweepCount into it.
     */
    int remainingSweeps = 0;

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public SweepOverlay(Context context, Stage stage) {
        // Passes code 20032, the same code the close, copy and VIP buttons and refreshContent send
        // in their messages.
        super(context, (short)20032, false);
        target = stage;

        ImageView dimmer = new ImageView(context);
        // The backdrop fills the overlay with translucent black. Because it has a click listener
        // it is clickable, so taps on it are consumed and only record activity time.
        dimmer.setBackgroundColor(0x60000000);
        RelativeLayout.LayoutParams fullSize = new RelativeLayout.LayoutParams(-1, -1);
        dimmer.setOnClickListener(new OverlayClickListener(this));
        addView(dimmer, fullSize);
        RelativeLayout root = new RelativeLayout(GameView.appContext);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 13 is CENTER_IN_PARENT, which centres the whole dialog.
        rootParams.addRule(13);
        addView(root, rootParams);
        RelativeLayout titleRow = new RelativeLayout(GameView.appContext);
        titleRow.setId(800000);
        root.addView(titleRow, new RelativeLayout.LayoutParams(-2, -2));
        ImageView titleImage1 = new ImageView(GameView.appContext);
        titleImage1.setId(800006);
        titleImage1.setBackgroundResource(R.drawable.sweeptitle1);
        // Sizes are fractions of the screen; on a 1280-wide screen the title is 0.52 × 1280 = 665
        // px wide.
        titleRow.addView(titleImage1, new RelativeLayout.LayoutParams((int)(0.52D * GameGraphics.screenWidth), (int)(0.1D * GameGraphics.screenHeight)));
        ImageView titleImage2 = new ImageView(GameView.appContext);
        titleImage2.setId(800007);
        titleImage2.setBackgroundResource(R.drawable.sweeptitle2);
        RelativeLayout.LayoutParams rule3 = new RelativeLayout.LayoutParams((int)(0.453D * GameGraphics.screenWidth), (int)(0.12D * GameGraphics.screenHeight));
        // Rule 3 is BELOW, placing the second title image under the first.
        rule3.addRule(3, 800006);
        titleRow.addView(titleImage2, rule3);
        ImageView closeBtn = new ImageView(GameView.appContext);
        closeBtn.setId(800008);
        closeBtn.setBackgroundResource(R.drawable.sweepclose);
        RelativeLayout.LayoutParams rule4 = new RelativeLayout.LayoutParams((int)(0.067D * GameGraphics.screenWidth), (int)(0.12D * GameGraphics.screenHeight));
        rule4.addRule(3, 800006);
        // Rule 1 is RIGHT_OF, putting the close button beside the second title image on the same
        // row.
        rule4.addRule(1, 800007);
        titleRow.addView(closeBtn, rule4);
        closeBtn.setOnClickListener(new CloseListener3(this));

        // Panel background
        RelativeLayout panel = new RelativeLayout(GameView.appContext);
        panel.setId(800001);
        panel.setBackgroundResource(R.drawable.upgradebg2);
        // The panel sits below the title row (800000) and matches the title width.
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams((int)(0.52D * GameGraphics.screenWidth), (int)(0.6D * GameGraphics.screenHeight));
        panelParams.addRule(3, 800000);
        root.addView(panel, panelParams);

        // Inner linear layout with margins
        LinearLayout innerLayout = new LinearLayout(GameView.appContext);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams innerParams = new RelativeLayout.LayoutParams(-1, -1);
        int padding = (int)(40.0F * GameGraphics.scale);
        // The bottom margin is half the side margin; at scale 1.5 the sides are 60 px and the
        // bottom is 30 px.
        innerParams.setMargins(padding, 0, padding, (padding >> 1));
        panel.addView(innerLayout, innerParams);

        // Reward icon section
        LinearLayout rewardRow = new LinearLayout(GameView.appContext);
        rewardRow.setGravity(1);
        // The height weights 2, 8 and 9 split the panel among the reward icon, the info section
        // and the button section.
        innerLayout.addView(rewardRow, new LinearLayout.LayoutParams(-1, 0, 2.0F));
        ImageView rewardIcon = new ImageView(GameView.appContext);
        rewardIcon.setImageResource(R.drawable.sweepreward);
        rewardRow.addView(rewardIcon, -2, -2);

        // Stage info section
        if (target != null) {
            // Without a minigame, no info or button section is built. Then 800013, 800014 and
            // 800015 never exist, and the refresh and panel methods quietly do nothing.
            BattleStage minigame = target.findMinigame();
            if (minigame != null) {
                LinearLayout infoSection = new LinearLayout(GameView.appContext);
                infoSection.setOrientation(LinearLayout.VERTICAL);
                innerLayout.addView(infoSection, new LinearLayout.LayoutParams(-1, 0, 8.0F));

                // Stage name
                LinearLayout nameRow = new LinearLayout(GameView.appContext);
                nameRow.setGravity(1);
                infoSection.addView(nameRow, new LinearLayout.LayoutParams(-1, 0, 1.0F));
                String nameText = GameUtils.highlightText(target.name);
                StyledTextView nameView = new StyledTextView(GameView.appContext, nameText, 35);
                nameView.setGravity(1);
                nameRow.addView(nameView);

                // Item reward
                LinearLayout countRow = new LinearLayout(GameView.appContext);
                infoSection.addView(countRow, new LinearLayout.LayoutParams(-1, 0, 1.0F));
                // Shows the item name and its count as an int.
                String countText = GameUtils.greenText(minigame.subtitle + ": ") + (int)minigame.count;
                StyledTextView countView = new StyledTextView(GameView.appContext, countText, 32);
                countView.setId(800010);
                countView.setGravity(1);
                countRow.addView(countView);

                // Money reward
                LinearLayout moneyRow = new LinearLayout(GameView.appContext);
                infoSection.addView(moneyRow, new LinearLayout.LayoutParams(-1, 0, 1.0F));
                String moneyText = TextTable.getColoredText(R.string.TAG_MONEY3, 0x00F0783C) + " " + minigame.rewardMoney;
                StyledTextView moneyView = new StyledTextView(GameView.appContext, moneyText, 32);
                moneyView.setId(800011);
                moneyView.setGravity(1);
                moneyRow.addView(moneyView);

                // EXP reward
                LinearLayout expRow = new LinearLayout(GameView.appContext);
                infoSection.addView(expRow, new LinearLayout.LayoutParams(-1, 0, 1.0F));
                String expText = TextTable.getColoredText(R.string.TAG_EXP, 0x003CF08C) + " " + minigame.rewardExp;
                StyledTextView expView = new StyledTextView(GameView.appContext, expText, 32);
                expView.setId(800012);
                expView.setGravity(1);
                expRow.addView(expView);

                // Bottom buttons section
                LinearLayout buttonSection = new LinearLayout(GameView.appContext);
                // Later code finds this container by id 800014 to swap its contents.
                buttonSection.setId(800014);
                buttonSection.setOrientation(LinearLayout.VERTICAL);
                buttonSection.setGravity(1);
                innerLayout.addView(buttonSection, new LinearLayout.LayoutParams(-1, 0, 9.0F));
                // On first build this container is empty; later callers clear it first.
                buildCountControls(buttonSection);
            }
        }
    }

    /**
     * Fills the given container with three rows: the +/- selector showing sweepCount, the fee line
     * (id 800015), and the copy and sweep buttons. Each row gets new listeners bound to this
     * overlay. It is called from the constructor, CancelListener and refreshRewards.
     */
    void buildCountControls(LinearLayout parent) {
        // Minus button
        LinearLayout controlRow = new LinearLayout(GameView.appContext);
        controlRow.setOrientation(0);
        controlRow.setGravity(17);

        LinearLayout minusWrapper = new LinearLayout(GameView.appContext);
        controlRow.addView(minusWrapper, -2, -2);
        MyImageButton minusBtn = new MyImageButton(GameView.appContext, R.drawable.sweepminus, 0, 0, 0);
        minusWrapper.addView(minusBtn);
        minusBtn.setOnClickListener(new MinusListener(this));

        // Count display
        LinearLayout countWrapper = new LinearLayout(GameView.appContext);
        controlRow.addView(countWrapper, -2, -2);
        LinearLayout countDisplay = new LinearLayout(GameView.appContext);
        countDisplay.setId(800013);
        countDisplay.setOrientation(0);
        countDisplay.setGravity(17);
        countWrapper.addView(countDisplay);
        // Digits sit in the 800013 view so refreshCount can replace them alone.
        addDigitImages(countDisplay, sweepCount);

        // Plus button
        LinearLayout plusWrapper = new LinearLayout(GameView.appContext);
        controlRow.addView(plusWrapper, -2, -2);
        MyImageButton plusBtn = new MyImageButton(GameView.appContext, R.drawable.sweepplus, 0, 0, 0);
        plusWrapper.addView(plusBtn);
        plusBtn.setOnClickListener(new PlusListener(this));

        // Height weights 4, 3 and 3 divide the container among the selector, fee line and action
        // buttons.
        parent.addView(controlRow, new LinearLayout.LayoutParams(-2, 0, 4.0F));

        // Energy cost info
        LinearLayout infoRow = new LinearLayout(GameView.appContext);
        infoRow.setGravity(1);
        parent.addView(infoRow, new LinearLayout.LayoutParams(-1, 0, 3.0F));
        String questionText = TextTable.getColoredText(R.string.TEXT_ASK_SWEEP, 0x00F0F028);
        // Uses the same text as updateFeeText, so the line looks alike after a rebuild or an
        // update.
        String feeText = TextTable.formatTextWithArg(R.string.TEXT_SWEEP_FEE, buildFeeText());
        StyledTextView feeView = new StyledTextView(GameView.appContext, questionText + feeText, 32);
        feeView.setId(800015);
        infoRow.addView(feeView);

        // Copy and Sweep buttons
        LinearLayout actionRow = new LinearLayout(GameView.appContext);
        actionRow.setOrientation(0);

        LinearLayout copyWrapper = new LinearLayout(GameView.appContext);
        copyWrapper.setGravity(1);
        actionRow.addView(copyWrapper, new LinearLayout.LayoutParams(0, -2, 1.0F));
        MyImageButton copyBtn = new MyImageButton(GameView.appContext, R.drawable.entercopy, 0, 0, 0);
        copyWrapper.addView(copyBtn, -2, -2);
        copyBtn.setOnClickListener(new CopyListener(this));

        LinearLayout sweepWrapper = new LinearLayout(GameView.appContext);
        sweepWrapper.setGravity(1);
        actionRow.addView(sweepWrapper, new LinearLayout.LayoutParams(0, -2, 1.0F));
        MyImageButton sweepBtn = new MyImageButton(GameView.appContext, R.drawable.sweep, 0, 0, 0);
        sweepWrapper.addView(sweepBtn, -2, -2);
        sweepBtn.setOnClickListener(new SweepListener(this));

        parent.addView(actionRow, new LinearLayout.LayoutParams(-1, 0, 3.0F));
    }

    /**
     * Returns current energy, then "/", then total cost. With 20 energy and 3 sweeps costing 6
     * each, it gives "20/18". It returns an empty string when the target or battle is missing.
     */
    private String buildFeeText() {
        if (target == null) return "";
        if (GameDataLoader.currentBattle == null) return "";
        int totalCost = sweepCount * target.reqEnergy;
        int currentEnergy = GameDataLoader.currentBattle.combo;
        // The first colour code applies only when the cost is greater than the energy; an equal
        // cost gets the second.
        int colorCode = totalCost > currentEnergy ? 0x00FA6432 : 0x003CF08C;
        String colored = GameUtils.colorText(String.valueOf(currentEnergy), colorCode);
        return colored + "/" + totalCost;
    }

    /**
     * Adds one wrapper holding one image per decimal digit of number. For example, 12 looks up the
     * icons "yuanbao1" and "yuanbao2".
     */
    private static void addDigitImages(LinearLayout container, int number) {
        if (container != null) {
            // Wrapper with background
            LinearLayout digitWrapper = new LinearLayout(GameView.appContext);
            digitWrapper.setGravity(17);
            digitWrapper.setBackgroundResource(R.drawable.typeblank);
            container.addView(digitWrapper, -2, -2);
            int hPadding = (int)(40.0F * GameGraphics.scale);
            digitWrapper.setPadding(hPadding, 0, hPadding, 0);

            // Add digit images
            String numStr = String.valueOf(number);
            for (int i = 0; i < numStr.length(); i++) {
                // Subtracting 48, the code of '0', turns each digit character into its value. A
                // minus sign would give a negative value, so callers pass positive numbers only.
                int digitImageId = numStr.charAt(i) - 48;
                int resId = GameUtils.findIconByName("yuanbao" + digitImageId);
                ImageView digitView = new ImageView(GameView.appContext);
                digitView.setImageResource(resId);
                digitWrapper.addView(digitView);
            }
        }
    }

    /**
     * Replaces only the digit images, leaving the buttons and their listeners alone.
     */
    public final void refreshCount(int newCount) {
        // Counts of 0 or less are ignored, so the digit display never shows a minus sign.
        if (newCount > 0) {
            LinearLayout countDisplay = (LinearLayout)findViewById(800013);
            if (countDisplay != null) {
                countDisplay.removeAllViews();
                addDigitImages(countDisplay, newCount);
            }
        }
    }

    /**
     * Rebuilds the fee line in place so it follows changes to sweepCount or energy.
     */
    public final void updateFeeText() {
        StyledTextView feeView = (StyledTextView)findViewById(800015);
        if (feeView != null) {
            String questionText = TextTable.getColoredText(R.string.TEXT_ASK_SWEEP, 0x00F0F028);
            String feeText = TextTable.formatTextWithArg(R.string.TEXT_SWEEP_FEE, buildFeeText());
            // The colour helpers produce markup, so the combined string is parsed as HTML before
            // it is set.
            feeView.setText(Html.fromHtml(questionText + feeText));
        }
    }

    /**
     * Replaces the count controls with a progress line, a VIP hint row, and VIP and cancel
     * buttons. It is called by SweepListener when a run starts.
     */
    public final void showConfirmPanel() {
        LinearLayout buttonSection = (LinearLayout)findViewById(800014);
        if (buttonSection != null) {
            buttonSection.removeAllViews();

            // Progress info
            LinearLayout progressRow = new LinearLayout(GameView.appContext);
            progressRow.setGravity(1);
            buttonSection.addView(progressRow, new LinearLayout.LayoutParams(-1, 0, 2.0F));
            // Gives the 1-based number of the running sweep; with count 3 and 3 remaining it is 1,
            // and with 1 remaining it is 3.
            int currentSweep = sweepCount - remainingSweeps + 1;
            // Whole seconds left, rounded down by integer division; 4500 ms shows as 4.
            long timeLeft = (endTime - System.currentTimeMillis()) / 1000L;
            String progressText = GameUtils.grayText(TextTable.formatTextWithTwoArgs(R.string.TEXT_SWEEP_DESC, String.valueOf(currentSweep), String.valueOf(timeLeft)));
            progressRow.addView(new StyledTextView(GameView.appContext, progressText, 32));

            // VIP info row
            LinearLayout vipRow = new LinearLayout(GameView.appContext);
            vipRow.setOrientation(0);

            // The hint texts appear only below VIP level 2 or with no battle. Otherwise the row
            // stays empty but still takes its height weight.
            if (GameDataLoader.currentBattle == null || GameDataLoader.currentBattle.vipLevel < 2) {
                LinearLayout leftCol = new LinearLayout(GameView.appContext);
                leftCol.setGravity(1);
                vipRow.addView(leftCol, new LinearLayout.LayoutParams(0, -2, 1.0F));
                String vipText = GameUtils.pinkText("VIP2") + GameUtils.highlightText(TextTable.getText(R.string.TEXT_SWEEP_COMPLETE));
                leftCol.addView(new StyledTextView(GameView.appContext, vipText, 35));

                LinearLayout rightCol = new LinearLayout(GameView.appContext);
                rightCol.setGravity(1);
                vipRow.addView(rightCol, new LinearLayout.LayoutParams(0, -2, 1.0F));
                rightCol.addView(new StyledTextView(GameView.appContext, "", 35));
            }

            // Gravity 80 is BOTTOM.
            vipRow.setGravity(80);
            buttonSection.addView(vipRow, new LinearLayout.LayoutParams(-1, 0, 1.0F));

            // Action buttons row
            LinearLayout actionRow = new LinearLayout(GameView.appContext);
            actionRow.setOrientation(0);

            LinearLayout vipBtnWrapper = new LinearLayout(GameView.appContext);
            vipBtnWrapper.setGravity(1);
            actionRow.addView(vipBtnWrapper, new LinearLayout.LayoutParams(0, -2, 1.0F));
            MyImageButton vipBtn = new MyImageButton(GameView.appContext, R.drawable.sweepbevip, 0, 0, 0);
            vipBtnWrapper.addView(vipBtn, -2, -2);
            if (GameDataLoader.currentBattle != null && GameDataLoader.currentBattle.vipLevel >= 2) {
                // Visibility 8 is GONE. The wrapper keeps its weight of 1, so the cancel button
                // stays in the right half.
                vipBtn.setVisibility(8);
            }
            vipBtn.setOnClickListener(new VipListener(this));

            LinearLayout cancelWrapper = new LinearLayout(GameView.appContext);
            cancelWrapper.setGravity(1);
            actionRow.addView(cancelWrapper, new LinearLayout.LayoutParams(0, -2, 1.0F));
            MyImageButton cancelBtn = new MyImageButton(GameView.appContext, R.drawable.sweepcancel, 0, 0, 0);
            cancelWrapper.addView(cancelBtn, -2, -2);
            cancelBtn.setOnClickListener(new CancelListener(this));

            buttonSection.addView(actionRow, new LinearLayout.LayoutParams(-1, 0, 2.0F));
        }
    }

    /**
     * Restores the count controls without touching the sweep state, unlike CancelListener, which
     * also clears sweeping.
     */
    public final void refreshRewards() {
        LinearLayout buttonSection = (LinearLayout)findViewById(800014);
        if (buttonSection != null) {
            buttonSection.removeAllViews();
            buildCountControls(buttonSection);
        }
    }

    /**
     * Does nothing unless sweeping. Each call completes at most one sweep, even if more than one
     * interval has passed. The completion check comes after the decrement, so the final sweep's
     * done message goes out in the same call.
     */
    @Override
    public final void refreshContent() {
        if (sweeping) {
            long currentTime = System.currentTimeMillis();

            // Check if the current sweep completed
            if (currentTime > endTime) {
                // The map info URL is queued for each finished sweep before its rewards are added.
                GameView.queueMessage(GameDataLoader.buildMapInfoUrl(target));

                // Add rewards to task list
                if (target != null) {
                    BattleStage minigame = target.findMinigame();
                    if (minigame != null) {
                        if (minigame.rewardExp > 0) {
                            GameDataLoader.addTask(new ValueSpec(minigame.rewardExp, (byte)5, null));
                        }
                        if (minigame.rewardMoney > 0) {
                            GameDataLoader.addTask(new ValueSpec(minigame.rewardMoney, (byte)4, null));
                        }
                        if (minigame.rewardId > 0 && minigame.count > 0) {
                            GameDataLoader.addTask(new ValueSpec(minigame.subtitle, minigame.count, (byte)1, null));
                        }
                    }
                }

                // The next interval is measured from this call's time, not the old endTime, so any
                // delay is not carried into it.
                remainingSweeps--;
                endTime = GameDataCache.getMappedValue(10, GameDataLoader.currentBattle.vipLevel) * 1000 + currentTime;
            }

            // Update progress every second
            if (currentTime - lastTickTime > 1000L) {
                // The progress message (arg1 2) goes out at most once per second.
                lastTickTime = currentTime;
                Message msg = GameView.pageHandler.obtainMessage(20032, 2, 0, this);
                GameView.pageHandler.sendMessage(msg);
            }

            // Check if all sweeps done
            if (remainingSweeps <= 0) {
                // Clearing the flag first means the done message (arg1 1) is posted only once.
                sweeping = false;
                Message msg = GameView.pageHandler.obtainMessage(20032, 1, 0, this);
                GameView.pageHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public final void drawOverlay(Canvas canvas, Paint paint) {
    }

    @Override
    public final void onCustomEvent(float x, float y, byte eventType) {
    }

    /**
     * Stops the timed work in refreshContent but leaves the current panel views in place.
     */
    @Override
    public final void resetContent() {
        sweeping = false;
    }

    /**
     * Records the time of a tap, like OverlayClickListener, without needing an overlay reference.
     */
    final class TouchTimeListener implements View.OnClickListener {
        TouchTimeListener() {
        }

        @Override
        public final void onClick(View view) {
            GameView.lastActivityTime = System.currentTimeMillis();
        }
    }
}
