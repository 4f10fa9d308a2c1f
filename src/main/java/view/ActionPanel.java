/*
 * Builds the activity panel: the constructor sets up the framed layout, then buildLayout fills the
 * container view with id 10000010. The top 35% shows an energy bar sized from the current stage
 * score, the score itself, and four reward buttons, each with a status line beneath it. The bottom
 * 65% is a grid of activity tiles, three per row, each showing progress and score gain. Clicks go
 * to ExchangeEnergyClickListener and LevelGatedClickListener, both of which are handed this panel.
 * resetContent, drawOverlay and refreshContent are empty, so only buildLayout creates or replaces
 * the content.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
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

public final class ActionPanel extends HeroSlotLayout {
    /**
     * Activity record ids 100 to 112 that the tile grid walks in order; with 13 entries the last
     * row holds one tile, so two empty tiles pad it.
     */
    public static final int[] scoreIds = new int[]{100, 101, 102, 103, 104, 105, 106, 
        107, 108, 109, 110, 111, 112};
    /**
     * Background and title resources passed to setupLayoutWithHelp in the constructor.
     */
    int[][] bgImages = new int[][]{{R.drawable.ui_bg2, 1000}};
    int[] titleIcons = new int[]{R.drawable.title_activation};

    public ActionPanel(Context context) {
        super(context, (short)20042, true);
        setupLayoutWithHelp(context, this.titleIcons[0], this.titleIcons, this.bgImages, 3, null, null, false);
        // buildLayout finds its container by id 10000010 and does nothing if that view is not in
        // the hierarchy, so it follows the layout setup.
        buildLayout();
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

    /**
     * Rebuilds the whole panel from current game data; because it clears the container first,
     * calling it again replaces the views rather than adding duplicates.
     */
    public final void buildLayout() {
        LinearLayout linearLayout = (LinearLayout)findViewById(10000010);
        if (linearLayout != null) {
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // Start from an empty container so a rebuild does not stack a second copy of every
            // row.
            linearLayout.removeAllViews();
            RelativeLayout energyLayout = new RelativeLayout(GameView.appContext);
            LinearLayout scoreLayout = new LinearLayout(GameView.appContext);
            // Zero height with weights 35 and 65 splits the vertical space between the energy area
            // and the tile grid.
            linearLayout.addView(energyLayout, new LinearLayout.LayoutParams(-1, 0, 35.0F));
            linearLayout.addView(scoreLayout, new LinearLayout.LayoutParams(-1, 0, 65.0F));
            int battleScore = GameDataLoader.computeStageScore(GameDataLoader.currentBattle);
            // The bar spans 80% of the screen width, e.g. 1024 px on a 1280 px screen.
            int actionBarWidth = 80 * GameGraphics.screenWidth / 100;
            // Integer percentage of a full bar at 120 points, e.g. a score of 90 gives 75; this
            // value is not clamped here, so a score of 150 gives 125.
            int energyPercent = battleScore * 100 / 120;
            ClippedImageView energyBar = new ClippedImageView(GameView.appContext, R.drawable.action_eng, energyPercent);
            energyBar.setBackgroundResource(R.drawable.action_engbg);
            RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(actionBarWidth, -2);
            // Rule 13 is CENTER_IN_PARENT, so the bar sits in the middle of the energy area.
            barParams.addRule(13);
            energyLayout.addView(energyBar, barParams);
            StyledTextView scoreLabel = new StyledTextView(GameView.appContext, String.valueOf(battleScore), 40);
            scoreLabel.setGravity(17);
            scoreLabel.setPadding(0, (int)(36.0F * GameGraphics.scale), 0, 0);
            scoreLabel.setBackgroundResource(R.drawable.action_engscore);
            scoreLabel.setTextColor(-16777216);
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(-2, -2);
            labelParams.addRule(15);
            // Left margin is 20/800 of the screen width, e.g. 32 px on a 1280 px screen.
            labelParams.setMargins(GameGraphics.screenWidth * 20 / 800, 0, 0, 0);
            energyLayout.addView(scoreLabel, labelParams);
            // Buttons are aligned to the right edge and stepped left by a quarter of the bar
            // width, so slot 3 is rightmost. On a 1280 px screen the base margin is 64 and the
            // step is 256, so slot 0 gets a right margin of 64 + 3*256 = 832.
            for (int slot = 3; slot >= 0; slot--) {
                MyImageButton exchangeBtn = new MyImageButton(GameView.appContext, R.drawable.action_engbutton, 0, 0, 0);
                // The id 800000 + slot lets this slot's status label be placed directly below its
                // button with rule 3 (BELOW).
                exchangeBtn.setId(800000 + slot);
                RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(-2, -2);
                btnParams.addRule(15);
                btnParams.addRule(11);
                btnParams.setMargins(0, 0, GameGraphics.screenWidth * 20 / 400 + (3 - slot) * (actionBarWidth / 4), 0);
                energyLayout.addView(exchangeBtn, btnParams);
                // Each slot maps to its reward record (120 to 123); that id is used by the click
                // listener and by the claimed check below.
                int tierType = ActionPanel.getStateStringId(slot);
                // The listener receives the score as it was when the panel was built, not a live
                // value.
                exchangeBtn.setOnClickListener(new ExchangeEnergyClickListener(this, battleScore, tierType));
                RelativeLayout.LayoutParams effectParams = new RelativeLayout.LayoutParams(-2, -2);
                effectParams.addRule(11);
                effectParams.addRule(3, 800000 + slot);
                String effectText;
                // A nonzero count for the reward record means it was already claimed. The claimed
                // label gets a wider right margin (80 scaled rather than 30) so that it lines up
                // under its button.
                if (GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, tierType) > 0) {
                    effectText = TextTable.getColoredText(R.string.TIPS_ACT_HAD_REWARD, 3993740);
                    effectParams.setMargins(0, 0, (int)(80.0F * GameGraphics.scale) + (3 - slot) * (actionBarWidth / 4), 0);
                } else {
                    // The threshold comes from getCooldownSeconds for the slot's record and is
                    // coloured one way while the score is below it and another once it is reached.
                    String requiredColored = GameUtils.colorText(String.valueOf(GameDataLoader.getCooldownSeconds(tierType)),
                            battleScore < GameDataLoader.getCooldownSeconds(tierType) ? 16409650 : 3993740);
                    effectText = TextTable.formatTextWithArg(R.string.TIPS_ACT_GET_REWARD, requiredColored);
                    effectParams.setMargins(0, 0, (int)(GameGraphics.scale * 30.0F) + (3 - slot) * (actionBarWidth / 4), 0);
                }
                StyledTextView effectLabel = new StyledTextView(GameView.appContext, effectText);
                energyLayout.addView(effectLabel, effectParams);
            }
            // Base spacing of 10 scaled pixels; rows use half of it (>> 1) for their top and
            // bottom padding.
            int innerPadding = (int)(10.0F * GameGraphics.scale);
            scoreLayout.setOrientation(LinearLayout.VERTICAL);
            scoreLayout.setPadding(innerPadding, 0, 0, innerPadding);
            LinearLayout scoreRow = null;
            for (int col = 0; col < ActionPanel.scoreIds.length; col++) {
                // three tiles per row
                if (col % 3 == 0) {
                    // A new row starts at indices 0, 3, 6, 9 and 12, giving five rows; index 0
                    // always starts one, so scoreRow is set before any tile is added.
                    scoreRow = new LinearLayout(GameView.appContext);
                    scoreRow.setPadding(innerPadding, innerPadding >> 1, innerPadding, innerPadding >> 1);
                    scoreLayout.addView(scoreRow, new LinearLayout.LayoutParams(-1, 0, 1.0F));
                }
                RelativeLayout actionTile = new RelativeLayout(GameView.appContext);
                actionTile.setBackgroundResource(R.drawable.action_type);
                actionTile.setGravity(16);
                // Each tile (weight 30) is followed by a spacer (weight 1), keeping a thin gap
                // between tiles in the row.
                scoreRow.addView(actionTile, new LinearLayout.LayoutParams(0, -1, 30.0F));
                ImageView spacer = new ImageView(GameView.appContext);
                scoreRow.addView(spacer, new LinearLayout.LayoutParams(0, -1, 1.0F));
                // Progress is the count stored for this activity record against the maximum from
                // countForType, coloured one way while below the maximum, e.g. "2/5".
                int currentStep = GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, ActionPanel.scoreIds[col]);
                int maxStep = GameDataLoader.countForType(ActionPanel.scoreIds[col]);
                int colorHint = currentStep < maxStep ? 16409650 : 3993740;
                String stepText = GameUtils.colorText(String.valueOf(currentStep), colorHint) + "/" + maxStep;
                // The activity name is coloured and separated from the progress by two
                // non-breaking space entities.
                String actionLabelText = TextTable.getColoredText(GameDataLoader.getActivityTypeName(ActionPanel.scoreIds[col]), 16435280) + "&nbsp;&nbsp;" + stepText;
                StyledTextView actionLabel = new StyledTextView(GameView.appContext, actionLabelText);
                RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(-2, -2);
                leftParams.setMargins(innerPadding, 0, 0, 0);
                actionTile.addView(actionLabel, leftParams);
                // getActivityLimit for the record is shown as the points this activity adds.
                int scoreGain = GameDataLoader.getActivityLimit(ActionPanel.scoreIds[col]);
                String scoreText = TextTable.formatTextWithArg(R.string.TIPS_ACT_ADD_SCORE, String.valueOf(scoreGain));
                StyledTextView scoreGainLabel = new StyledTextView(GameView.appContext, scoreText);
                RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(-2, -2);
                rightParams.addRule(11);
                rightParams.setMargins(0, 0, innerPadding, 0);
                actionTile.addView(scoreGainLabel, rightParams);
                // The listener receives the tile's column index, not the record id.
                actionTile.setOnClickListener(new LevelGatedClickListener(this, col));
            }
            // pad the last row with empty tiles
            int remainder = ActionPanel.scoreIds.length % 3;
            // scoreRow still refers to the last row here; with 13 ids the remainder is 1, so two
            // empty tiles with the same background and no listener fill it.
            if (remainder > 0) {
                for (int fill = 0; fill < 3 - remainder; fill++) {
                    RelativeLayout emptyTile = new RelativeLayout(GameView.appContext);
                    emptyTile.setBackgroundResource(R.drawable.action_type);
                    scoreRow.addView(emptyTile, new LinearLayout.LayoutParams(0, -1, 30.0F));
                    ImageView spacer = new ImageView(GameView.appContext);
                    scoreRow.addView(spacer, new LinearLayout.LayoutParams(0, -1, 1.0F));
                }
            }
        }
    }

    // Maps an energy reward slot to its reward record id.
    public static int getStateStringId(int slotIndex) {
        // Slot 3, and any other value outside 0 to 2 including negatives, falls through to 123.
        if (slotIndex == 0) return 120;
        if (slotIndex == 1) return 121;
        if (slotIndex == 2) return 122;
        return 123;
    }
}
