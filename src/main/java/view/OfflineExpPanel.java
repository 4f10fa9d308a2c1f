/*
 * Shows a popup for offline experience. The constructor lays out a full-screen tap catcher, a
 * content container with id containerId and a header image stacked above it, all sized from the
 * screen. refreshExp fills the container in two steps: while initialized is false it shows a
 * loading view, queues a refresh query and sets the flag, and the next call builds the icon,
 * amount text, description and, when the amounts allow, collect and overflow buttons. Those
 * buttons' listeners clear initialized and call refreshExp again, so each action goes back through
 * the loading step.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import libs.duoku.R;

import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

/**
 * 离线修为弹窗
 */
public final class OfflineExpPanel extends HeroSlotLayout {
    /**
     * Container size in pixels, set in the constructor; panelWidth also sets the width of the two
     * button captions in refreshExp.
     */
    int panelWidth;
    int panelHeight;
    /**
     * False until refreshExp has shown the loading view once; the collect and overflow listeners
     * reset it to false.
     */
    boolean initialized;
    /**
     * 容器ID
     */
    public static int containerId = 800000;
    /**
     * 图标ID
     */
    public static int iconId = 800001;
    /**
     * 修为文本ID
     */
    public static int expTextId = 800002;
    /**
     * 收纳按钮ID
     */
    public static int collectButtonId = 800003;
    /**
     * 溢出按钮ID
     */
    public static int overflowButtonId = 800004;

    /**
     * 构造离线修为弹窗
     */
    public OfflineExpPanel(Context context) {
        // Code 20049 is the one OfflineExpClickListener sends back to battleHandler with this
        // panel.
        super(context, (short)20049, false);
        panelWidth = 0;
        panelHeight = 0;
        initialized = false;
        ImageView bg = new ImageView(GameView.appContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        bg.setOnClickListener(new OfflineExpClickListener(this));
        addView(bg, lp);
        RelativeLayout div = new RelativeLayout(GameView.appContext);
        div.setBackgroundResource(R.drawable.upgradebg2);
        div.setId(containerId);
        // Width is nine eighths of the screen's center x: with centerX 640 it is 640 + 80 = 720,
        // and the height keeps a 580:373 ratio, 720 * 373 / 580 = 463.
        panelWidth = GameGraphics.centerX + (GameGraphics.centerX >> 3);
        panelHeight = (panelWidth * 373) / 580;
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The header is 720 * 148 / 580 = 183 high, and the bottom margin is half the height left
        // over by header and container; on a 720-high screen, (720 - 463 - 183) / 2 = 37, which
        // centers the pair vertically.
        lp2.setMargins(0, 0, 0, ((GameGraphics.screenHeight - panelHeight) - ((panelWidth * 148) / 580)) / 2);
        addView(div, lp2);
        ImageView infoImg = new ImageView(GameView.appContext);
        infoImg.setBackgroundResource(R.drawable.offlineexp);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(panelWidth, (panelWidth * 148) / 580);
        // Sits directly above the container by containerId, at the same width and a 580:148 ratio.
        lp3.addRule(RelativeLayout.ABOVE, containerId);
        lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(infoImg, lp3);
    }

    /**
     * 刷新修为数据
     */
    public final void refreshExp() {
        // Does nothing without a current battle or without the container; otherwise each call
        // first empties the container and sets a scaled 20 padding.
        if (GameDataLoader.currentBattle != null) {
            RelativeLayout div = (RelativeLayout)findViewById(containerId);
            if (div != null) {
                div.removeAllViews();
                int spacer = (int)(20f * GameGraphics.scale);
                div.setPadding(spacer, spacer, spacer, spacer);
                // The first pass only shows the loading view and queues GameDataLoader's refresh
                // query; the flag is set first, so the next call builds the real content.
                if (!initialized) {
                    initialized = true;
                    GameView.showLoadingView(div, GameView.appContext);
                    GameView.queueMessage(GameDataLoader.buildRefreshQuery());
                } else {
                    ImageView iconImg = new ImageView(GameView.appContext);
                    iconImg.setId(iconId);
                    iconImg.setBackgroundResource(R.drawable.offlineexp_icon);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    div.addView(iconImg, lp);
                    // For offlineExp 1200 and a maximum of 1000, the text becomes 1200/1000
                    // followed by the colored max tip in parentheses; any amount below the maximum
                    // gets no tip.
                    int maxExp = GameDataCache.getTableValue(2, GameDataLoader.currentBattle.vipLevel);
                    String expText = GameDataLoader.currentBattle.offlineExp + "/" + maxExp;
                    if (GameDataLoader.currentBattle.offlineExp >= maxExp) {
                        expText = expText + "(" + TextTable.getColoredText(R.string.TIPS_EXP_IS_MAX, 16409650) + ")";
                    }
                    StyledTextView expTv = new StyledTextView(GameView.appContext, expText, 30);
                    expTv.setId(expTextId);
                    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    // Each text is placed below the previous view by id, so the icon, amount and
                    // description stack in that order.
                    lp2.addRule(RelativeLayout.BELOW, iconId);
                    lp2.setMargins(0, spacer >> 1, 0, 0);
                    div.addView(expTv, lp2);
                    StyledTextView descTv = new StyledTextView(GameView.appContext, TextTable.getColoredText(R.string.TIPS_ADD_VIP_DESC, 3993740), 30);
                    RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lp3.addRule(RelativeLayout.BELOW, expTextId);
                    div.addView(descTv, lp3);
                    // The collect button and its caption appear only when there is offline
                    // experience; the button sits at the bottom left and the caption just above
                    // it, a third of the panel wide.
                    if (GameDataLoader.currentBattle.offlineExp > 0) {
                        MyImageButton collectBtn = new MyImageButton(GameView.appContext, R.drawable.offlineexp_get);
                        collectBtn.setId(collectButtonId);
                        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        lp4.setMargins(spacer << 1, 0, 0, spacer);
                        div.addView(collectBtn, lp4);
                        collectBtn.setOnClickListener(new OfflineExpCollectListener(this));
                        StyledTextView collectTv = new StyledTextView(GameView.appContext, TextTable.formatTextWithArg(R.string.TIPS_HAD_ADD_OFFLINE_EXP, String.valueOf(GameDataLoader.currentBattle.offlineExp)));
                        RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(panelWidth / 3, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp5.addRule(RelativeLayout.ABOVE, collectButtonId);
                        lp5.setMargins(spacer, 0, 0, 0);
                        div.addView(collectTv, lp5);
                    }
                    // Overflow controls need at least 2500 points; the caption shows the cost
                    // overflowExp / 2500 and the full amount, which for 5000 are 2 and 5000.
                    if (GameDataLoader.currentBattle.overflowExp >= 2500) {
                        MyImageButton overflowBtn = new MyImageButton(GameView.appContext, R.drawable.offlineexp_over);
                        overflowBtn.setId(overflowButtonId);
                        RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        lp6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp6.setMargins(0, 0, spacer << 1, spacer);
                        div.addView(overflowBtn, lp6);
                        StyledTextView overflowTv = new StyledTextView(GameView.appContext, TextTable.formatTextWithTwoArgs(R.string.TIPS_ADD_OFFLINE_EXP_OVERFLOW, String.valueOf(GameDataLoader.currentBattle.overflowExp / 2500), String.valueOf(GameDataLoader.currentBattle.overflowExp)));
                        RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(panelWidth / 3, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp7.addRule(RelativeLayout.ABOVE, overflowButtonId);
                        lp7.setMargins(0, 0, spacer, 0);
                        div.addView(overflowTv, lp7);
                        overflowBtn.setOnClickListener(new OfflineExpOverflowListener(this));
                    }
                }
            }
        }
    }

    /**
     * These hooks are empty; all content comes from the constructor and refreshExp.
     */
    @Override
    public final void drawOverlay(Canvas canvas, Paint paint) {}

    @Override
    public final void refreshContent() {}

    @Override
    public final void resetContent() {}
}
