/*
 * Builds a menu overlay made of several parts: a full-screen backdrop, a bottom-anchored panel
 * with three quick-bar buttons, and two toggle buttons beside the panel. When a battle record is
 * loaded, it also shows an energy summary and up to five activity rows. Each click goes to a small
 * listener class that holds this view; the backdrop and the return button post message 20044 to
 * GameView.battleHandler, the code this view hands its superclass. getRemainingTimes turns
 * GameDataLoader.currentBattle and GameDataCache data into per-activity counts, which decide both
 * which group a row falls in and the count it shows. All of this state is read once, while the
 * constructor runs.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import libs.duoku.R;
import ralronia.guide.GameConfig;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

public final class EscMenuView extends HeroSlotLayout {
    /**
     * Ids that the RelativeLayout rules below refer to; rootId is set on the panel and used in the
     * ABOVE and RIGHT_OF rules of its siblings.
     */
    public static int rootId = 800000;
    public static int soundButtonId = 800001;
    public static int shakeButtonId = 800002;
    public static int energyTextId = 800003;
    public static int rewardListId = 800004;
    public static int mainButtonId = 800005;

    /**
     * Activity types in display order. Every value has a branch in getRemainingTimes, and the
     * constructor walks this array twice, so its order sets the row order within each group.
     */
    public static int[] rewardTypes = new int[]{6, 12, 11, 1, 5, 100, 101, 8, 103, 2, 3};

    public EscMenuView(Context context) {
        super(context, (short) 20044, false);
        // Drops any children the superclass constructor may have added, so the backdrop added next
        // is the bottom-most child.
        removeAllViews();

        // The backdrop is MATCH_PARENT both ways, so a tap that misses the panel and the buttons
        // reaches its listener and posts 20044.
        ImageView bg = new ImageView(GameView.appContext);
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(-1, -1);
        bg.setOnClickListener(new EscMenuClickListener(this));
        addView(bg, bgParams);

        RelativeLayout rootLayout = new RelativeLayout(GameView.appContext);
        rootLayout.setBackgroundResource(R.drawable.above);
        rootLayout.setId(rootId);
        // The panel is one and a half times the center coordinates; with centerX 640 and centerY
        // 360 it is 960 by 540.
        int width = GameGraphics.centerX + (GameGraphics.centerX >> 1);
        int height = GameGraphics.centerY + (GameGraphics.centerY >> 1);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(width, height);
        // ALIGN_PARENT_BOTTOM and CENTER_HORIZONTAL, lifted 50 scaled pixels off the bottom edge.
        rootParams.addRule(12);
        rootParams.addRule(14);
        rootParams.setMargins(0, 0, 0, (int) (50.0f * GameGraphics.scale));
        addView(rootLayout, rootParams);
        // Giving the panel a click listener makes it consume taps, so a tap on the panel does not
        // fall through to the backdrop and post 20044.
        rootLayout.setOnClickListener(new EscMenuNoOpListener(this));

        int pad = (int) (40.0f * GameGraphics.scale);
        // Top and right padding are 40 scaled pixels, the bottom half that, and the left 0; at
        // scale 1.5 that is 60, 60 and 30.
        rootLayout.setPadding(0, pad, pad, pad >> 1);

        StyledTextView title = new StyledTextView(GameView.appContext, "");
        title.setBackgroundResource(R.drawable.esc_title);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -2);
        // ABOVE the panel and centered horizontally; this works because the title and the panel
        // are siblings in this view.
        titleParams.addRule(2, rootId);
        titleParams.addRule(14);
        addView(title, titleParams);

        ImageView btnQuest = new ImageView(GameView.appContext);
        btnQuest.setId(mainButtonId);
        btnQuest.setBackgroundResource(R.drawable.esc_mm);
        RelativeLayout.LayoutParams btnQuestParams = new RelativeLayout.LayoutParams(-2, -2);
        btnQuestParams.addRule(12);
        // The main button sits at the panel's bottom-left; the quick bar and the activity list are
        // laid out to its right.
        rootLayout.addView(btnQuest, btnQuestParams);

        LinearLayout quickBar = new LinearLayout(GameView.appContext);
        quickBar.setPadding(0, 0, 0, (int) (10.0f * GameGraphics.scale));
        quickBar.setId(rewardListId);
        // MATCH_PARENT width, RIGHT_OF the main button and bottom-aligned; each of the three
        // buttons below has width 0 and weight 1, so they split the remaining width equally.
        RelativeLayout.LayoutParams quickParams = new RelativeLayout.LayoutParams(-1, -2);
        quickParams.addRule(1, mainButtonId);
        quickParams.addRule(12);
        rootLayout.addView(quickBar, quickParams);

        // Buttons are added left to right: leave exits the app, the second sends a heartbeat, and
        // the third posts 20044 like a backdrop tap.
        ImageView btnExit = new ImageView(GameView.appContext);
        btnExit.setImageResource(R.drawable.esc_leave);
        quickBar.addView(btnExit, new LinearLayout.LayoutParams(0, -2, 1.0f));
        btnExit.setOnClickListener(new EscLeaveListener(this));

        ImageView btnShop = new ImageView(GameView.appContext);
        btnShop.setImageResource(R.drawable.esc_login);
        quickBar.addView(btnShop, new LinearLayout.LayoutParams(0, -2, 1.0f));
        btnShop.setOnClickListener(new EscLoginListener(this));

        ImageView btnBack = new ImageView(GameView.appContext);
        btnBack.setImageResource(R.drawable.esc_return);
        quickBar.addView(btnBack, new LinearLayout.LayoutParams(0, -2, 1.0f));
        btnBack.setOnClickListener(new EscReturnListener(this));

        ImageView soundBtn = new ImageView(GameView.appContext);
        // The image reflects GameConfig.shakeOn at construction time; EscShakeToggleListener swaps
        // it on each tap.
        soundBtn.setBackgroundResource(GameConfig.shakeOn ? R.drawable.esc_shake_on : R.drawable.esc_shake_off);
        soundBtn.setId(shakeButtonId);
        RelativeLayout.LayoutParams soundParams = new RelativeLayout.LayoutParams(-2, -2);
        soundParams.addRule(1, rootId);
        soundParams.addRule(12);
        // RIGHT_OF the panel and bottom-aligned; the negative left margin pulls it 10 scaled
        // pixels back over the panel's edge, and the 120 scaled-pixel bottom margin raises it.
        soundParams.setMargins(-((int) (10.0f * GameGraphics.scale)), 0, 0, (int) (120.0f * GameGraphics.scale));
        addView(soundBtn, soundParams);
        soundBtn.setOnClickListener(new EscShakeToggleListener(this));

        ImageView volBtn = new ImageView(GameView.appContext);
        volBtn.setBackgroundResource(GameConfig.bgVolumeOn ? R.drawable.esc_sound_on : R.drawable.esc_sound_off);
        volBtn.setId(soundButtonId);
        RelativeLayout.LayoutParams volParams = new RelativeLayout.LayoutParams(-2, -2);
        volParams.addRule(1, rootId);
        // Stacked ABOVE the vibration button, in the same right-of-panel column with the same
        // overlap.
        volParams.addRule(2, shakeButtonId);
        volParams.setMargins(-((int) (10.0f * GameGraphics.scale)), 0, 0, 0);
        addView(volBtn, volParams);
        volBtn.setOnClickListener(new SoundToggleListener(this));

        // Everything below depends on the loaded battle record; without one, the panel shows only
        // its buttons.
        if (GameDataLoader.currentBattle != null) {
            // The energy text width is a quarter of the panel width: 240 for a width of 960.
            int w25 = width / 4;

            String energyStr = TextTable.getText(R.string.TIPS_ENERGY_NO_USED);
            // used is stat 45 of the battle record, and max is the table-4 value for its vipLevel.
            // When used is below max, the difference times 180 is formatted; for example, max 10
            // and used 4 give formatDuration(1080). Otherwise the NO_USED tip stays.
            int used = GameDataLoader.currentBattle.statByType((byte) 45);
            int max = GameDataCache.getTableValue(4, GameDataLoader.currentBattle.vipLevel);
            if (used < max) {
                int wasted = max - used;
                String timeStr = GameUtils.formatDuration(wasted * 3 * 60);
                energyStr = TextTable.formatTextWithArg(R.string.TIPS_ENERGY_HAD_USED,
                        GameUtils.pinkText(timeStr));
            }
            StyledTextView tvEnergy = new StyledTextView(GameView.appContext, energyStr);
            tvEnergy.setPadding(pad, 0, 0, 0);
            tvEnergy.setId(energyTextId);
            RelativeLayout.LayoutParams energyParams = new RelativeLayout.LayoutParams(w25, -2);
            energyParams.addRule(2, mainButtonId);
            rootLayout.addView(tvEnergy, energyParams);

            LinearLayout ll = new LinearLayout(GameView.appContext);
            ll.setOrientation(1);
            RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(-1, -1);
            // Fills the area RIGHT_OF the main button and ABOVE the quick bar, stacking the
            // activity rows vertically.
            llParams.addRule(1, mainButtonId);
            llParams.addRule(2, rewardListId);
            rootLayout.addView(ll, llParams);

            int m20 = (int) (20.0f * GameGraphics.scale);
            int rows = 0;

            // Up to five rows: activities with uses left first, then exhausted ones
            for (int i = 0; i < rewardTypes.length; i++) {
                if (getRemainingTimes(rewardTypes[i]) > 0) {
                    int actType = rewardTypes[i];
                    rows++;
                    RelativeLayout row = new RelativeLayout(GameView.appContext);
                    row.setBackgroundResource(R.drawable.esc_gotobg);
                    row.setGravity(16);
                    ll.addView(row, new LinearLayout.LayoutParams(-1, -2));
                    // An empty child one scale unit tall follows each row as a thin separator; at
                    // scale 1.5 the int cast makes it 1 pixel.
                    ll.addView(new LinearLayout(GameView.appContext), new LinearLayout.LayoutParams(-1, (int) GameGraphics.scale));
                    StyledTextView actName = new StyledTextView(GameView.appContext,
                            TextTable.getColoredText(GameDataLoader.getActivityTypeName(actType), 16435280));
                    RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(-2, -2);
                    nameParams.setMargins(m20, 0, 0, 0);
                    row.addView(actName, nameParams);

                    String timesStr = TextTable.formatTextWithArg(R.string.TIPS_LEFT_TIMES, String.valueOf(getRemainingTimes(actType)));
                    StyledTextView timesTxt = new StyledTextView(GameView.appContext, timesStr);
                    RelativeLayout.LayoutParams timesParams = new RelativeLayout.LayoutParams(-2, -2);
                    timesParams.addRule(14);
                    row.addView(timesTxt, timesParams);

                    MyImageButton goBtn = new MyImageButton(GameView.appContext, R.drawable.esc_gotobutton, 0, 0, 0);
                    // The go button is added and wired only when GameView.userProfile is null. In
                    // that case it is right-aligned with an m20 margin, and its listener gets this
                    // view and the activity type. Otherwise the row shows only the name and the
                    // count.
                    if (GameView.userProfile == null) {
                        RelativeLayout.LayoutParams goParams = new RelativeLayout.LayoutParams(-2, -2);
                        goParams.addRule(11);
                        goParams.setMargins(0, 0, m20, 0);
                        row.addView(goBtn, goParams);
                        goBtn.setOnClickListener(new LevelGateClickListener2(this, actType));
                    }

                    // Stops after the fifth row, so any later types with uses left are not listed.
                    if (rows >= 5) break;
                }
            }

            // The second pass fills the remaining slots with exhausted activities, in array order
            // and without a go button; for example, three available types leave room for two
            // exhausted ones.
            if (rows < 5) {
                for (int i = 0; i < rewardTypes.length; i++) {
                    if (getRemainingTimes(rewardTypes[i]) <= 0) {
                        rows++;
                        RelativeLayout row = new RelativeLayout(GameView.appContext);
                        row.setBackgroundResource(R.drawable.esc_gotobg);
                        row.setGravity(16);
                        ll.addView(row, new LinearLayout.LayoutParams(-1, -2));
                        ll.addView(new LinearLayout(GameView.appContext), new LinearLayout.LayoutParams(-1, (int) GameGraphics.scale));

                        StyledTextView actName = new StyledTextView(GameView.appContext,
                                TextTable.getColoredText(GameDataLoader.getActivityTypeName(rewardTypes[i]), 16435280));
                        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(-2, -2);
                        nameParams.setMargins(m20, 0, 0, 0);
                        row.addView(actName, nameParams);

                        StyledTextView timesTxt = new StyledTextView(GameView.appContext,
                                TextTable.formatTextWithArg(R.string.TIPS_LEFT_TIMES,
                                        String.valueOf(getRemainingTimes(rewardTypes[i]))));
                        RelativeLayout.LayoutParams timesParams2 = new RelativeLayout.LayoutParams(-2, -2);
                        timesParams2.addRule(14);
                        row.addView(timesTxt, timesParams2);

                        // rows counts across both passes, so the total never exceeds five.
                        if (rows >= 5) break;
                    }
                }
            }
        }
    }

    // Remaining uses of an activity for the current player, never negative
    private static int getRemainingTimes(int actType) {
        // Starts at 0, so when there is no battle record the result is 0.
        int remaining = 0;
        if (GameDataLoader.currentBattle != null) {
            int used;
            // Types 6, 1, 5, 2 and 3 subtract the hero's count for that type from a cap that
            // depends on vipLevel, looked up in table 12, 10, 11, 7 or 8 respectively.
            if (actType == 6) {
                int max = GameDataCache.getTableValue(12, GameDataLoader.currentBattle.vipLevel);
                used = GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 6);
                remaining = max - used;
            } else if (actType == 12) {
                used = GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 12);
                // Types 12 and 11 have a fixed cap of 2, and type 8 a fixed cap of 4.
                remaining = 2 - used;
            } else if (actType == 11) {
                used = GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 11);
                remaining = 2 - used;
            } else if (actType == 1) {
                int max = GameDataCache.getTableValue(10, GameDataLoader.currentBattle.vipLevel);
                used = GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 1);
                remaining = max - used;
            } else if (actType == 5) {
                int max = GameDataCache.getTableValue(11, GameDataLoader.currentBattle.vipLevel);
                used = GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 5);
                remaining = max - used;
            } else if (actType == 100) {
                // Energy-based types divide stat 45, rounding down: by 5 for types 100 and 103,
                // and by 10 for type 101. A stat of 23 gives 4, 2 and 4.
                int energy = GameDataLoader.currentBattle.statByType((byte) 45);
                remaining = energy / 5;
            } else if (actType == 101) {
                int energy = GameDataLoader.currentBattle.statByType((byte) 45);
                remaining = energy / 10;
            } else if (actType == 8) {
                used = GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 8);
                remaining = 4 - used;
            } else if (actType == 103) {
                int energy = GameDataLoader.currentBattle.statByType((byte) 45);
                remaining = energy / 5;
            } else if (actType == 2) {
                int max = GameDataCache.getTableValue(7, GameDataLoader.currentBattle.vipLevel);
                used = GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 2);
                remaining = max - used;
            } else if (actType == 3) {
                int max = GameDataCache.getTableValue(8, GameDataLoader.currentBattle.vipLevel);
                used = GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 3);
                remaining = max - used;
            }
        }
        // Clamps overdrawn counts: a cap of 3 with 5 used gives 0 rather than -2, which the
        // constructor's second pass treats as exhausted.
        return remaining >= 0 ? remaining : 0;
    }

    @Override
    public final void resetContent() {
    }

    @Override
    public final void drawOverlay(Canvas canvas, Paint paint) {
    }

    @Override
    public final void refreshContent() {
    }
}
