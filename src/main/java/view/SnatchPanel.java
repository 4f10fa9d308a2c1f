/*
 * Screen for picking a player to snatch from, with an All tab and an Enemy tab. buildTargetList
 * fills view 10000010 with 8 cells from targets. While targets is null it instead shows a loading
 * view and queues a page request built from battleType, tabIndex and pageOffset. This class only
 * ever nulls targets, so once another part of the program fills it, a further buildTargetList call
 * draws the grid. buildSnatchPanel fills view 10000011 with a title, three description rows and a
 * Change button.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;
import ralronia.model.PlayerSummary;

// SnatchPanel — displays a list of snatch targets with tabs (All / Enemy) and a refresh button.
public final class SnatchPanel extends HeroSlotLayout
{

    public SnatchPanel(Context ctx, int p2, String name) {
        super(ctx, (short) 20011, true);
        this.tabIndex = 0;
        this.battleType = p2;
        this.battleName = name;
        // Field initializers run after super() and before this line, so titleRes, backgroundRes,
        // frameRes and tabListener are already set when setupLayout reads them.
        this.setupLayout(ctx, this.titleRes[0], this.titleRes, this.backgroundRes, 5, this.frameRes, this.tabListener);
    }

    // Background resources
    int[][] backgroundRes = {{R.drawable.ui_bg2, 700}, {R.drawable.battleherobg, 300}};

    // All / Enemy tabs
    int[] frameRes = {R.drawable.all_on, R.drawable.enemy_off};

    // Title resources
    int[] titleRes = {R.drawable.title_grab, R.drawable.title_grab};

    public static int filterMode = 0;

    public static int sortOrder = 0;

    public int pageOffset = 0;   // Page offset
    public int tabIndex = 0;     // Tab 0/1
    public int battleType = 0;   // Passed to the page request
    public String battleName;    // Name shown in the description
    public TabClickListener tabListener = new TabClickListener();

    /**
     * Null means not loaded, which buildTargetList turns into a request; an empty list shows the
     * no-target text; entries are PlayerSummary.
     */
    public ArrayList targets = null;

    // Tab clicks: index 0-1 → view IDs 10000000-10000001
    final class TabClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            GameView.playScaleAnimation(view, 1.1f);
            if (view == null) return;
            final int id = view.getId();
            if (id == 10000000) {
                // Tapping the already active tab does nothing. A real switch swaps the image pair,
                // drops the cached targets so buildTargetList requests that tab's page, and leaves
                // pageOffset unchanged.
                if (SnatchPanel.this.tabIndex != 0) {
                    SnatchPanel.this.frameRes = new int[]{R.drawable.all_on, R.drawable.enemy_off};
                    SnatchPanel.this.refreshButtons(SnatchPanel.this.frameRes, 0, SnatchPanel.this.tabListener);
                    SnatchPanel.this.tabIndex = 0;
                    SnatchPanel.this.targets = null;
                    SnatchPanel.this.buildTargetList();
                }
            } else if (id == 10000001) {
                if (SnatchPanel.this.tabIndex != 1) {
                    SnatchPanel.this.frameRes = new int[]{R.drawable.all_off, R.drawable.enemy_on};
                    SnatchPanel.this.refreshButtons(SnatchPanel.this.frameRes, 1, SnatchPanel.this.tabListener);
                    SnatchPanel.this.tabIndex = 1;
                    SnatchPanel.this.targets = null;
                    SnatchPanel.this.buildTargetList();
                }
            }
        }
    }

    // No custom overlay
    @Override
    public final void drawOverlay(Canvas canvas, Paint paint) {
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final void resetContent() {
    }

    @Override
    public final void refreshContent() {
    }

    // Banner text + description + Refresh button
    public final void buildSnatchPanel() {
        // The list is built first, so its page request is queued even when currentBattle is null
        // and the description is skipped.
        this.buildTargetList();
        if (GameDataLoader.currentBattle == null) return;
        // The description lives in view 10000011, separate from the target list in 10000010; if
        // that layout is absent, the method returns with only the list built.
        LinearLayout layout = (LinearLayout) this.findViewById(10000011);
        if (layout == null) return;
        layout.removeAllViews();
        layout.setOrientation(LinearLayout.VERTICAL);
        final int padding = (int) (GameGraphics.scale * 40);
        // Horizontal padding is half the vertical, e.g. 20 left and right and 40 top and bottom at
        // scale 1.
        layout.setPadding(padding >> 1, padding, padding >> 1, padding);
        // Title
        LinearLayout titleRow = new LinearLayout(GameView.appContext);
        String titleText = TextTable.getText(R.string.TEXT_SNATCH_DESC_TITLE);
        StyledTextView title = new StyledTextView(GameView.appContext, titleText);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(0xFFC094F3);
        // Unit 0 is COMPLEX_UNIT_PX, so this is 35 raw pixels and is not multiplied by
        // GameGraphics.scale.
        title.setTextSize(0, 35);
        titleRow.addView(title, new LinearLayout.LayoutParams(-1, -1));
        // A height of 0 plus a weight makes the rows share the height 2:4:4:4:2; of 16 parts the
        // title gets 2, each description row 4 and the button row 2.
        layout.addView(titleRow, new LinearLayout.LayoutParams(-1, 0, 2));
        // Description with the highlighted battle name
        LinearLayout descRow1 = new LinearLayout(GameView.appContext);
        // The battle name passed to the constructor is inserted into the first description through
        // highlightText.
        String desc1 = TextTable.formatTextWithArg(R.string.TEXT_SNATCH_DESC_1, GameUtils.highlightText(this.battleName));
        StyledTextView descLabel1 = new StyledTextView(GameView.appContext, desc1);
        descRow1.addView(descLabel1);
        int descPad1 = (int) (GameGraphics.scale * 10);
        descRow1.setPadding(0, descPad1, 0, descPad1);
        layout.addView(descRow1, new LinearLayout.LayoutParams(-1, 0, 4));
        LinearLayout descRow2 = new LinearLayout(GameView.appContext);
        String desc2 = TextTable.getText(R.string.TEXT_SNATCH_DESC_2);
        StyledTextView descLabel2 = new StyledTextView(GameView.appContext, desc2);
        descRow2.addView(descLabel2);
        int descPad2 = (int) (GameGraphics.scale * 10);
        descRow2.setPadding(0, descPad2, 0, descPad2);
        layout.addView(descRow2, new LinearLayout.LayoutParams(-1, 0, 4));
        LinearLayout descRow3 = new LinearLayout(GameView.appContext);
        String desc3 = TextTable.getText(R.string.TEXT_SNATCH_DESC_3);
        StyledTextView descLabel3 = new StyledTextView(GameView.appContext, desc3);
        descRow3.addView(descLabel3);
        int descPad3 = (int) (GameGraphics.scale * 10);
        descRow3.setPadding(0, descPad3, 0, descPad3);
        layout.addView(descRow3, new LinearLayout.LayoutParams(-1, 0, 4));
        // Refresh button
        View refreshButton = new MyImageButton(GameView.appContext, R.drawable.change, 0, 0, 0);
        LinearLayout buttonWrapper = new LinearLayout(GameView.appContext);
        buttonWrapper.setGravity(Gravity.CENTER);
        buttonWrapper.addView(refreshButton, new LinearLayout.LayoutParams(-2, -2));
        layout.addView(buttonWrapper, new LinearLayout.LayoutParams(-1, 0, 2));
        // Clicking Change refetches the targets; on the enemy tab it advances the pageOffset
        refreshButton.setOnClickListener(new RefreshClickListener3(this));
    }

    // 8 target cells, 4 per row
    public final void buildTargetList() {
        // Same list view that RefreshClickListener3 clears; the method returns quietly if that
        // layout does not exist.
        LinearLayout listLayout = (LinearLayout) this.findViewById(10000010);
        if (listLayout == null) return;
        listLayout.removeAllViews();
        listLayout.setOrientation(LinearLayout.VERTICAL);
        // A loading view is shown and a page of 8 is requested for the current tab and offset; the
        // grid waits for targets to be set.
        if (this.targets == null) {
            GameView.showLoadingView(listLayout, GameView.appContext);
            String url = GameDataLoader.buildItemPageUrl(this.battleType, this.tabIndex, this.pageOffset, 8);
            GameView.queueMessage(url);
            return;
        }
        GameView.removeLoadingView(listLayout);
        if (this.targets.size() == 0) {
            String noTargetText = TextTable.getText(R.string.TEXT_SNATCH_NO_TARGET);
            StyledTextView noTarget = new StyledTextView(GameView.appContext, noTargetText);
            noTarget.setGravity(Gravity.CENTER);
            listLayout.addView(noTarget, -1, -1);
            return;
        }
        LinearLayout row = null;
        // The loop always makes 8 cells in two rows of four; with 5 targets, cells 5-7 get only
        // the background and no click listener.
        for (int i = 0; i < 8; i++) {
            // Cells past the end of the list stay empty
            PlayerSummary data = null;
            if (i < this.targets.size()) {
                data = (PlayerSummary) this.targets.get(i);
            }
            // A new row starts at i 0 and i 4, so row is already set by the time the first cell is
            // added.
            if (i % 4 == 0) {
                row = new LinearLayout(GameView.appContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                listLayout.addView(row, new LinearLayout.LayoutParams(-1, 0, 1));
            }
            LinearLayout cell = new LinearLayout(GameView.appContext);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            // Empty cells get the same background as filled ones, so the grid keeps its shape.
            cell.setBackgroundResource(R.drawable.battleherobg);
            // Fill only if data non-null
            if (data != null) {
                // Click-to-snatch hint
                String hint = TextTable.getText(R.string.TEXT_CLICK_SNATCH);
                StyledTextView hintText = new StyledTextView(GameView.appContext, hint);
                hintText.setTextColor(0xFFFBC33B);
                hintText.setGravity(Gravity.CENTER);
                cell.addView(hintText);
                // Hero avatar (resource based on job/sex)
                ImageView hero = new ImageView(GameView.appContext);
                // The avatar depends only on the target's job and sex.
                int heroRes = GameUtils.lookupIconId(data.job, data.sex);
                hero.setBackgroundResource(heroRes);
                cell.addView(hero, -2, -2);
                // Name
                String nameText = data.name;
                StyledTextView nameLabel = new StyledTextView(GameView.appContext, nameText);
                nameLabel.setGravity(Gravity.CENTER);
                cell.addView(nameLabel);
                // Battle power
                String bpText = "????";
                // A power of 0 or below is shown as ????.
                if (data.battlePower > 0) {
                    bpText = String.valueOf(data.battlePower);
                }
                String bpLine = TextTable.getText(R.string.TAG_BATTLE_POWER) + ": " + bpText;
                StyledTextView bpLabel = new StyledTextView(GameView.appContext, bpLine);
                bpLabel.setGravity(Gravity.CENTER);
                cell.addView(bpLabel);
                // Success-rate text: compare data.level with our stat 10
                int ourLevel;
                String successText;
                // currentBattle is checked for each cell; without it the rate reads as unknown.
                if (GameDataLoader.currentBattle == null) {
                    successText = TextTable.getText(R.string.TEXT_UNKNOWN);
                } else {
                    // The rate text depends on the target's level against stat type 10. With
                    // ourLevel 30: level 30 or more gives rate 1, 25-29 rate 2, 20-24 rate 3,
                    // 15-19 rate 4, and below 15 rate 5.
                    ourLevel = GameDataLoader.currentBattle.statByType((byte) 10);
                    if (data.level >= ourLevel) {
                        successText = TextTable.getText(R.string.TEXT_SNATCH_RATE_1);
                    } else if (data.level >= ourLevel - 5) {
                        successText = TextTable.getText(R.string.TEXT_SNATCH_RATE_2);
                    } else if (data.level >= ourLevel - 10) {
                        successText = TextTable.getText(R.string.TEXT_SNATCH_RATE_3);
                    } else if (data.level >= ourLevel - 15) {
                        successText = TextTable.getText(R.string.TEXT_SNATCH_RATE_4);
                    } else {
                        successText = TextTable.getText(R.string.TEXT_SNATCH_RATE_5);
                    }
                }
                StyledTextView successLabel = new StyledTextView(GameView.appContext, successText);
                successLabel.setTextColor(0xFFC094F3);
                successLabel.setGravity(Gravity.CENTER);
                cell.addView(successLabel);
                // Click target to snatch
                cell.setOnClickListener(new SnatchTargetClickListener(this, data));
            }
            LinearLayout cellWrapper = new LinearLayout(GameView.appContext);
            cellWrapper.addView(cell);
            int inset = (int) (GameGraphics.scale * 2);
            cellWrapper.setPadding(inset, inset, inset, inset);
            // Width 0 with weight 1 splits each row into four equal columns, empty cells included.
            row.addView(cellWrapper, new LinearLayout.LayoutParams(0, -1, 1));
        }
    }
}
