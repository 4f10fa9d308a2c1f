/*
 * Builds the mine screen on top of HeroSlotLayout: a header area and a grid of mines, both rebuilt
 * from scratch by refresh(). The header offers an exploit button with its fee when currentMine is
 * null, or shows the helper count of currentMine. The first updateMineList call only puts up a
 * loading view and queues the list request, and later calls draw from the public mines and
 * currentMine fields. Those fields should therefore be filled before refresh is called again. Taps
 * go to MineCreateClickListener for the exploit button and MineJoinClickListener for each grid
 * cell.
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
import ralronia.model.HelperGroup;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

public final class MineView extends HeroSlotLayout {

    public MineView(Context context) {
        super(context, (short) 20060, true);
        // Field initializers run after the super constructor returns and before this line, so
        // titleImages and backgroundImages are already filled when they are passed here.
        setupLayoutWithHelp(context, titleImages[0], titleImages, backgroundImages,
                5, null,null, true);	
        
        // The help button is found by id 1000000 and wired only if the layout contains it.
        MyImageButton help = (MyImageButton) findViewById(1000000);
		if (help != null) {
			help.setOnClickListener(new HelpClickListener2(this));
		}
    }

    /**
     * Pairs of a background drawable and a number, handed as they stand to setupLayoutWithHelp.
     */
    int[][] backgroundImages = {
            { R.drawable.ui_bg3, 300 }, { R.drawable.ui_bg2, 700 }, };
    int[] titleImages = {  R.drawable.title_mine };
    /**
     * Raw list of HelperGroup entries; null or empty shows the no-data text, and only the first
     * eight entries are ever drawn.
     */
    public ArrayList mines = null;
    /**
     * The player's own mine, or null; null puts the exploit button and fee in the header, and also
     * in the list area when the list is empty.
     */
    public HelperGroup currentMine = null;

    /**
     * Rebuilds the header container with id 10000010, doing nothing if it is absent. A zero-height
     * spacer of weight 4 sits above a content row of weight 1, so the content takes the bottom
     * fifth of the header.
     */
    public final void updateHeader() {
        LinearLayout header = (LinearLayout) findViewById(10000010);
        if (header != null) {
            // Clearing first lets refresh run repeatedly without stacking duplicate rows.
            header.removeAllViews();
            header.setOrientation(LinearLayout.VERTICAL);
            header.setGravity(Gravity.CENTER);
            header.setBackgroundResource(R.drawable.mymine);

            // top padding
            LinearLayout padding = new LinearLayout(this.getContext());
            padding.setGravity(Gravity.CENTER);
            header.addView(padding, new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.WRAP_CONTENT, 0, 4));
            ImageView imgpadding = new ImageView(this.getContext());
            padding.addView(imgpadding);

            // contents
            if (currentMine == null) {
                // bottom content - fee
                LinearLayout content = new LinearLayout(this.getContext());
                content.setOrientation(LinearLayout.VERTICAL);
                content.setGravity(Gravity.CENTER);
                header.addView(content, new LinearLayout.LayoutParams(
				        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

                // button
                LinearLayout btnlayout = new LinearLayout(this.getContext());
                content.addView(btnlayout, -2, -2);
                ImageView btn = new ImageView(GameView.appContext);
                btn.setBackgroundResource(R.drawable.mineralexpoit);
                btn.setOnClickListener(createExploitClickListener());
                btnlayout.addView(btn, -2, -2);

                // fee
                LinearLayout feelayout = new LinearLayout(this.getContext());
                content.addView(feelayout, -1, -2);
                // The fee is getStarText of the current battle's ammo with 50, inserted into
                // TEXT_MINE_FEE.
                String fee =
                        TextTable.formatTextWithArg(R.string.TEXT_MINE_FEE,
                                GameUtils.getStarText(GameDataLoader.currentBattle.ammo, 50));
               StyledTextView feetext = new StyledTextView(GameView.appContext, fee);
			   feetext.setBackgroundResource(R.drawable.main_unavailable);
               feetext.setGravity(Gravity.CENTER);
               feelayout.addView(feetext, -1, -2);
            } else {
                LinearLayout content = new LinearLayout(this.getContext());
                content.setGravity(Gravity.CENTER);
                header.addView(content, new LinearLayout.LayoutParams(
				        LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1));
                // Helpers are shown against a fixed maximum of 3, e.g. two helpers gives "2 / 3"
                // after the white helper tag.
                String helper = currentMine.countHelpers() + " / " + 3;
                helper =
                        TextTable.getColoredText(R.string.TAG_MINE_HELPER, 0xffffff) + " " + helper;
                StyledTextView helpertext = new StyledTextView(GameView.appContext, helper);
                helpertext.setGravity(Gravity.CENTER);
                content.addView(helpertext, -2, -2);
            }

        }
    }

    /**
     * Set on the first updateMineList call that finds the list container; that call only starts
     * loading.
     */
    boolean initialized = false;

    /**
     * Fills the container with id 10000011: on the first call it shows a loading view and queues
     * the list request. After that, each call clears the container and shows either the empty
     * message or a grid of eight cells.
     */
    public final void updateMineList() {
        LinearLayout mineview = (LinearLayout) findViewById(10000011);
        if (mineview != null) {
            if (!initialized) {
                initialized = true;
                GameView.showLoadingView(mineview, GameView.appContext);

                // 加载矿场列表
                GameView.queueMessage(GameDataLoader.buildListUrl());
                // Returning here leaves the loading view up until a later call redraws the list.
                return;
            }

            // 清空矿场列表
            mineview.removeAllViews();

            // 排列矿场
            mineview.setOrientation(LinearLayout.VERTICAL);
            mineview.setGravity(Gravity.CENTER);

            // A missing or empty list skips the grid. It shows the no-data text, plus the exploit
            // button and fee when the player has no mine.
            if (mines == null || mines.size() <= 0) {
                String empty = TextTable.getText(R.string.TEXT_NO_MINE_DATA);
                StyledTextView emptytxt = new StyledTextView(GameView.appContext, empty);
                emptytxt.setGravity(Gravity.CENTER);
                mineview.addView(emptytxt, -2, -2);
                if (currentMine == null) {
                    ImageView btn = new ImageView(GameView.appContext);
                    btn.setBackgroundResource(R.drawable.mineralexpoit);
                    btn.setOnClickListener(createExploitClickListener());
                    mineview.addView(btn, -2, -2);
                    String fee =
                            TextTable.formatTextWithArg(R.string.TEXT_MINE_FEE,
                                    GameUtils.getStarText(GameDataLoader.currentBattle.ammo, 50));
                    StyledTextView feetext = new StyledTextView(GameView.appContext, fee);
                    feetext.setGravity(Gravity.CENTER);
                    mineview.addView(feetext, -2, -2);
                }
                return;
            }

            LinearLayout line = null;
            // There are always eight cells, four per row, so two rows. Slots past mines.size()
            // keep mine null: with three mines, cells 0–2 show mines and cells 3–7 use the
            // off-state art and no-creator text.
            for (int i = 0; i < 8; i++) {
                // Cells 0 and 4 each start a new row; zero height with weight 1 splits the list
                // height evenly between the two rows.
                if (i % 4 == 0) {
                    line = new LinearLayout(this.getContext()); // 一行4个
                    line.setOrientation(LinearLayout.HORIZONTAL);
                    mineview.addView(line, new LinearLayout.LayoutParams(
					        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
                }

                HelperGroup mine = null;
                if (i < mines.size()) {
                    mine = (HelperGroup) mines.get(i);
                }

                LinearLayout cell = new LinearLayout(this.getContext());
                // Padding is 4 scaled units top and bottom and half that at the sides: at scale
                // 1.5 that is 6 px vertical and 3 px horizontal.
                int padding = (int) (GameGraphics.scale * 4.0F);
                cell.setPadding(padding >> 1, padding, padding >> 1, padding);

                LinearLayout cell2 = new LinearLayout(this.getContext());
                cell2.setOrientation(LinearLayout.VERTICAL);
                cell2.setGravity(Gravity.CENTER);
                cell.addView(cell2, -1, -1);

                // 矿点状态
                LinearLayout state = new LinearLayout(this.getContext());
                state.setBackgroundResource(mine != null ? R.drawable.mineral_hison : R.drawable.mineral_hisoff);
                // The weights 100, 20, 20 and 2 share 142 parts of the cell height, so the state
                // image gets about 70%.
                cell2.addView(state, new LinearLayout.LayoutParams(
				        LinearLayout.LayoutParams.MATCH_PARENT, 0, 100));

                
                LinearLayout creatorbar = new LinearLayout(this.getContext());
                creatorbar.setGravity(Gravity.CENTER);
                creatorbar.setBackgroundResource(R.drawable.mineral_owner);
                cell2.addView(creatorbar, new LinearLayout.LayoutParams(
				        LinearLayout.LayoutParams.MATCH_PARENT, 0, 20));
                String creatorname = TextTable.getColoredText(R.string.TEXT_MINE_NO_CREATOR, 0x638fcb);
                // A real mine replaces the blue no-creator text with the creator tag and the name
                // in pink.
                if (mine != null) {
                    creatorname = GameUtils.pinkText(mine.name);
                    creatorname = TextTable.getText(R.string.TAG_MINE_CREATOR) + " " + creatorname;
                }
                creatorbar.addView(new StyledTextView(GameView.appContext, creatorname, 25));
                
             // 协助者
                LinearLayout helperbar = new LinearLayout(this.getContext());
                helperbar.setGravity(Gravity.CENTER);
                helperbar.setBackgroundResource(R.drawable.mineral_help);
                cell2.addView(helperbar, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0, 20));
                String helpername =
                        TextTable.getColoredText(R.string.TEXT_MINE_NO_HELPER, 0x638fcb);
                if (mine != null) {
                    helpername = GameUtils.highlightText(mine.countHelpers() + " / " + 3);
                    helpername = TextTable.getText(R.string.TAG_MINE_HELPER) + " " + helpername;
                }
                helperbar.addView(new StyledTextView(GameView.appContext, helpername, 25));

                LinearLayout bottombar = new LinearLayout(this.getContext());
                bottombar.setBackgroundResource(R.drawable.mineral_bottom);
                cell2.addView(bottombar, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0, 2));

                // 点击监听
                cell2.setOnClickListener(new MineJoinClickListener(this, mine));
                // Zero width with weight 1 gives each of the four cells a quarter of the row.
                line.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
        }
    }

    @Override
    public final void resetContent() {

    }

    @Override
    public final void refreshContent() {

    }

    public static long lastRefreshTime = 0;

	/**
	 * The header is rebuilt first, then the list.
	 */
	public final void refresh() {
        updateHeader();
        updateMineList();
    }

    /**
     * A new MineCreateClickListener is made for each exploit button built, in the header or in the
     * empty list.
     */
    private View.OnClickListener createExploitClickListener() {
        return new MineCreateClickListener(this);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final void drawOverlay(Canvas canvas, Paint p) {
	}
}
