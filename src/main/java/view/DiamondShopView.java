/*
 * Builds the diamond shop page. It shows the items in GameDataLoader.historyList two per row, plus
 * a detail panel for the selected item with a count selector, a buy button and a cost line. The
 * first refreshList call only shows a loading view and queues the shop request; later calls build
 * the list and panel. The listener classes change selectedIndex4 or count, then call showDetail or
 * updateCountAndCost to redraw. Ids from 800000 link the detail widgets for relative layout rules
 * and later lookups.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.ItemData;
import ralronia.guide.TextTable;

public final class DiamondShopView extends HeroSlotLayout {
    /**
     * Quantity to buy, shared with the plus, minus and buy listeners. They keep it between 1 and
     * 99, and it is forced to 1 for timed items.
     */
    public byte count = 1;
    /**
     * Index into historyList of the item shown in the detail panel. HeroSelectListener sets it and
     * the buy command sends it.
     */
    public short selectedIndex4 = 0;
    int[] titleDrawables = {R.drawable.title_diamondmall};
    /**
     * Set once the first refreshList call has requested the shop data. Nothing here clears it, so
     * every later call builds the list.
     */
    boolean initialized = false;

    public DiamondShopView(Context ctx) {
        super(ctx, (short) 20033, true);
        int w = 330;
        int w2 = 670;
        // Each background entry pairs a drawable with a width: 330 and 670.
        int[][] bgDrawables = {{R.drawable.ui_bg1, w}, {R.drawable.ui_bg2, w2}};
        setupLayoutWithHelp(ctx, this.titleDrawables[0], this.titleDrawables, bgDrawables, 5, null, null, false);
    }

    /**
     * The overlay, reset and refresh hooks are empty; the content is built by refreshList.
     */
    @Override
    public final void drawOverlay(Canvas c, Paint p) {}

    @Override
    public final void resetContent() {}

    @Override
    public final void refreshContent() {}

    public final void refreshList() {
        Context ctx = GameView.appContext;
        // Returns without touching any view when there is no battle data or either container, id
        // 10000010 or 10000011, is missing.
        if (GameDataLoader.currentBattle == null) return;
        LinearLayout full = (LinearLayout) findViewById(10000010);
        if (full == null) return;
        LinearLayout list = (LinearLayout) findViewById(10000011);
        if (list == null) return;
        // Padding scales with GameGraphics.scale, so 10 × 1.5 gives 15 px.
        int p = (int) (10.0f * GameGraphics.scale);
        // Both containers are cleared so a repeated call rebuilds the page rather than appending
        // to it.
        full.removeAllViews();

        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(p, p, p, p);
        list.removeAllViews();
        // First call only shows the loading view and requests the shop data
        if (!this.initialized) {
            GameView.showLoadingView(list, GameView.appContext);
            GameView.queueMessage(GameDataLoader.buildShopUrl(1000));
            this.initialized = true;
            return;
        }

        // df is the detail panel. Every item's select listener gets it, so a click rebuilds the
        // panel in place.
        RelativeLayout df = new RelativeLayout(ctx);
        full.addView(df, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        showDetail(df);

        LinearLayout content = new LinearLayout(ctx);
        content.setOrientation(LinearLayout.VERTICAL);
        ScrollView sv = new ScrollView(ctx);
        sv.setSmoothScrollingEnabled(true);
        sv.setVerticalScrollBarEnabled(false);
        sv.setHorizontalScrollBarEnabled(false);
        sv.addView(content);
        list.addView(sv);

        // Collects each item cell in creation order, so HeroSelectListener can reset the previous
        // cell's background by selectedIndex4.
        ArrayList allBuyBtns = new ArrayList();
        new RelativeLayout(ctx);
        LinearLayout row = null;

        for (int i = 0; i < GameDataLoader.historyList.size(); i++) {
            // Even indices start a new row, so items 0 and 1 share the first row and items 2 and 3
            // the second.
            if (i % 2 == 0) {
                row = new LinearLayout(ctx);
                content.addView(row);
            }
            // Copied to a local short so each listener keeps its own index.
            short curIndex = (short) i;
            ItemData data = (ItemData) GameDataLoader.historyList.get(i);
            if (data != null) {
                RelativeLayout cell = new RelativeLayout(ctx);
                allBuyBtns.add(cell);
                // The selected cell gets the highlighted background and takes focus.
                if (selectedIndex4 == i) {
                    cell.setBackgroundResource(R.drawable.ui_heroportrait_on);
                    cell.setFocusable(true);
                    cell.setFocusableInTouchMode(true);
                    cell.requestFocus();
                } else {
                    cell.setBackgroundResource(R.drawable.ui_heroportrait);
                }
                // Cells weigh 100 and the spacer after a left cell weighs 2, so the gap is about
                // 2/202 of the row width.
                LinearLayout.LayoutParams lpCell = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 100.0f);
                row.addView(cell, lpCell);
                if (i % 2 == 0) {
                    LinearLayout placeholder = new LinearLayout(ctx);
                    LinearLayout.LayoutParams lpPH = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f);
                    row.addView(placeholder, lpPH);
                }

                ImageView icon = new ImageView(ctx);
                icon.setBackgroundResource(GameUtils.getCardIcon(data));
                // Id 800007 + i is unique per item, which lets the name label be placed right of
                // its own icon.
                icon.setId(800007 + i);
                RelativeLayout.LayoutParams lpIcon = new RelativeLayout.LayoutParams(-2, -2);
                // Rule 15 is CENTER_VERTICAL.
                lpIcon.addRule(15);
                lpIcon.setMargins(p, 0, 0, 0);
                cell.addView(icon, lpIcon);

                String limitTag = "";
                if (data.tag != null && data.tag.length() > 0) {
                    // Only items with a non-empty tag get the time-limited marker, set off by two
                    // HTML non-breaking spaces.
                    limitTag = "&nbsp;&nbsp;" + TextTable.getColoredText(R.string.TAG_TIME_LIMITED, 3993740);
                }
                // Timed items show a star text with grade + 1 before the name, so grade 2 shows 3.
                String timedPrefix = data.isTimed() ? TextTable.formatTextWithArg(R.string.TIPS_STAR, String.valueOf(data.grade + 1)) : "";
                String namePart = GameUtils.colorText(timedPrefix + data.name, 16773459);
                String scorePart = GameUtils.orangeText(TextTable.formatTextWithArg(R.string.TIPS_DIAMOND_BUY_SCORE, String.valueOf(data.price)));
                // The label is HTML, with the name and marker on the first line and the price
                // after <BR>.
                StyledTextView nameLabel = new StyledTextView(ctx, namePart + limitTag + "<BR>" + scorePart, 32);
                nameLabel.setPadding(p, p, 0, 0);
                RelativeLayout.LayoutParams lpName = new RelativeLayout.LayoutParams(-2, -2);
                lpName.setMargins(p, p, 0, 0);
                lpName.addRule(RelativeLayout.RIGHT_OF, 800007 + i);
                cell.addView(nameLabel, lpName);
                cell.setOnClickListener(new HeroSelectListener(this, allBuyBtns, curIndex, df));

                RelativeLayout.LayoutParams lpArrow = new RelativeLayout.LayoutParams(-2, -2);
                // Rule 11 is ALIGN_PARENT_RIGHT, which puts the sale arrow at the cell's right
                // edge.
                lpArrow.addRule(11);
                ImageView arrow = new ImageView(ctx);
                arrow.setBackgroundResource(R.drawable.shopping_sail);
                cell.addView(arrow, lpArrow);
            }
        }

        // With an odd item count, the last row has only one cell. An empty cell of weight 102
        // fills the right slot so the lone cell doesn't stretch across the whole row.
        if (GameDataLoader.historyList.size() % 2 > 0) {
            RelativeLayout emptyCell = new RelativeLayout(ctx);
            LinearLayout.LayoutParams lpEmpty = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 102.0f);
            row.addView(emptyCell, lpEmpty);
        }
    }

    /**
     * Clears the layout, then rebuilds the detail panel for historyList[selectedIndex4]. The info
     * text is centred, with the name banner, title bar and icon stacked above it and an optional
     * time-limit line above the icon. The count row, buy button and cost line sit below. An
     * out-of-range index or a null item leaves the layout empty.
     */
    public final void showDetail(RelativeLayout layout) {
        Context ctx = GameView.appContext;
        if (GameDataLoader.currentBattle == null) return;
        if (layout == null) return;
        layout.removeAllViews();
        if (this.selectedIndex4 < 0 || this.selectedIndex4 >= GameDataLoader.historyList.size()) return;
        ItemData data = (ItemData) GameDataLoader.historyList.get(this.selectedIndex4);
        if (data == null) return;
        int p = (int) (10.0f * GameGraphics.scale);
        // The info box height is centerY >> 2, a quarter: centerY 360 gives 90.
        RelativeLayout.LayoutParams lpSv = new RelativeLayout.LayoutParams(-2, GameGraphics.centerY >> 2);
        lpSv.addRule(RelativeLayout.CENTER_IN_PARENT);
        StyledTextView infoTV = new StyledTextView(ctx, data.info);
        infoTV.setPadding(p, p, p, p);
        infoTV.setId(800000);
        // Gravity 17 is CENTER.
        infoTV.setGravity(17);
        layout.addView(infoTV, lpSv);
        RelativeLayout.LayoutParams lpNameLabel = new RelativeLayout.LayoutParams(-2, -2);
        // Placement is chained through ids: 800000 info, 800001 name, 800002 icon, 800003 count
        // row and 800004 buy button. The title bar and the icon both sit above the name.
        lpNameLabel.addRule(RelativeLayout.ABOVE, 800000);
        lpNameLabel.addRule(RelativeLayout.CENTER_HORIZONTAL);
        StyledTextView nameTV = new StyledTextView(ctx, GameUtils.colorText(data.name, 16773459));
        nameTV.setGravity(17);
        nameTV.setPadding(0, 0, 0, (int) (6.0f * GameGraphics.scale));
        nameTV.setBackgroundResource(R.drawable.shopping_title2);
        nameTV.setId(800001);
        layout.addView(nameTV, lpNameLabel);
        ImageView titleBar = new ImageView(ctx);
        titleBar.setBackgroundResource(R.drawable.shopping_title1);
        RelativeLayout.LayoutParams lpDialog = new RelativeLayout.LayoutParams(-2, -2);
        lpDialog.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpDialog.addRule(RelativeLayout.ABOVE, 800001);
        layout.addView(titleBar, lpDialog);
        ImageView iconIV = new ImageView(ctx);
        iconIV.setBackgroundResource(GameUtils.getCardIcon(data));
        iconIV.setId(800002);
        RelativeLayout.LayoutParams lpConfirm = new RelativeLayout.LayoutParams(-2, -2);
        lpConfirm.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpConfirm.addRule(RelativeLayout.ABOVE, 800001);
        layout.addView(iconIV, lpConfirm);
        if (data.tag != null && data.tag.length() > 0) {
            String limitedText = TextTable.getColoredText(R.string.TAG_TIME_LIMITED_TO, 3993740) + data.tag;
            StyledTextView limitLabel = new StyledTextView(ctx, limitedText);
            RelativeLayout.LayoutParams lpLimit = new RelativeLayout.LayoutParams(-2, -2);
            lpLimit.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lpLimit.addRule(RelativeLayout.ABOVE, 800002);
            // p << 1 doubles the padding for the bottom margin, so 15 becomes 30.
            lpLimit.setMargins(0, 0, 0, p << 1);
            layout.addView(limitLabel, lpLimit);
        }

        LinearLayout buyRow = new LinearLayout(ctx);
        buyRow.setId(800003);
        RelativeLayout.LayoutParams lpBuyRow = new RelativeLayout.LayoutParams(-2, -2);
        lpBuyRow.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpBuyRow.addRule(RelativeLayout.BELOW, 800000);
        lpBuyRow.setMargins(0, (int) (10.0f * GameGraphics.scale), 0, 0);
        layout.addView(buyRow, lpBuyRow);
        // Timed items always sell one at a time. The count resets to 1 and the minus and plus
        // buttons are left out, so only the count field shows.
        if (data.isTimed()) {
            this.count = 1;
        }
        // Id 800006 lets updateCountAndCost find this field with findViewById.
        StyledTextView amountTV = new StyledTextView(ctx, String.valueOf(this.count));
        amountTV.setId(800006);
        amountTV.setGravity(17);
        amountTV.setBackgroundResource(R.drawable.typeblank);
        if (!data.isTimed()) {
            ImageView minusBtn = new ImageView(ctx);
            minusBtn.setBackgroundResource(R.drawable.sweepminus);
            minusBtn.setOnClickListener(new DecreaseCountListener(this, data));
            buyRow.addView(minusBtn);
            ImageView spacer = new ImageView(ctx);
            buyRow.addView(spacer, (int) (10.0f * GameGraphics.scale), -2);
        }

        buyRow.addView(amountTV);
        ImageView spacer = new ImageView(ctx);
        buyRow.addView(spacer, (int) (10.0f * GameGraphics.scale), -2);
        if (!data.isTimed()) {
            ImageView plusBtn = new ImageView(ctx);
            plusBtn.setBackgroundResource(R.drawable.sweepplus);
            buyRow.addView(plusBtn);
            plusBtn.setOnClickListener(new IncreaseCountListener(this, data));
        }

        ImageView buyBtn = new ImageView(ctx);
        buyBtn.setBackgroundResource(R.drawable.exchange_diamond);
        buyBtn.setId(800004);
        RelativeLayout.LayoutParams lpIapBar = new RelativeLayout.LayoutParams(-2, -2);
        lpIapBar.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpIapBar.addRule(RelativeLayout.BELOW, 800003);
        lpIapBar.setMargins(0, (int) (20.0f * GameGraphics.scale), 0, 0);
        layout.addView(buyBtn, lpIapBar);
        // The listener keeps this same layout so a purchase rebuilds this panel.
        buyBtn.setOnClickListener(new BuyDiamondListener(this, data, layout));

        // The cost text starts empty. updateCountAndCost fills it below, once ids 800005 and
        // 800006 are in the view tree.
        StyledTextView costTV = new StyledTextView(ctx, "");
        costTV.setId(800005);
        RelativeLayout.LayoutParams lpCost = new RelativeLayout.LayoutParams(-2, -2);
        lpCost.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpCost.addRule(RelativeLayout.BELOW, 800004);
        layout.addView(costTV, lpCost);
        updateCountAndCost(data);
    }

    /**
     * Shows the current count and a cost line that compares rankScore with count × price, using a
     * different colour for the score when it falls short. Widgets are found by id, so nothing
     * updates until showDetail has added them.
     */
    public final void updateCountAndCost(ItemData data) {
        if (data == null) return;
        if (data.isTimed()) {
            this.count = 1;
        }
        StyledTextView amountTV = (StyledTextView) findViewById(800006);
        if (amountTV != null) {
            amountTV.setText(String.valueOf(this.count));
        }

        int needScore = data.price;
        StyledTextView costTV = (StyledTextView) findViewById(800005);
        if (costTV == null || GameDataLoader.currentBattle == null) return;
        // For example, count 4 at price 25 gives 100. A score of 80 takes the shortfall colour;
        // 100 or more takes the other one.
        int totalCost = this.count * needScore;
        int curScore = GameDataLoader.currentBattle.rankScore;
        int costColor = curScore < totalCost ? 16409650 : 3993740;
        String msg = TextTable.formatTextWithTwoArgs(R.string.TIPS_DIAMOND_COST, GameUtils.colorText(String.valueOf(curScore), costColor), String.valueOf(totalCost));
        // The message is parsed as HTML so the coloured score markup renders.
        costTV.setText(Html.fromHtml(msg));
    }
}
