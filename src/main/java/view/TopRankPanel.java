/*
 * Builds a ranking table from the list given to the constructor. The layout is a three-image title
 * bar over a bordered, scrollable area. That area holds a header row for rank, player and score,
 * then one row per non-null entry with its position, name and hp as the score. All views are
 * created once in the constructor, and the overlay, refresh and reset hooks are empty, so showing
 * a new list takes a new panel. The main container's click listener only records activity time.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;
import ralronia.model.BattleUnit;

public final class TopRankPanel extends HeroSlotLayout {
	/**
	 * Elements are cast to BattleUnit in the constructor, so any other element type throws
	 * ClassCastException; a null list shows only the header row.
	 */
	public ArrayList heroes;
	RelativeLayout container;
	private static final int PANEL_WIDTH_RATIO = 60;
	private static final int PANEL_ID = 1000005;

	public TopRankPanel(Context ctx, ArrayList sets) {
		super(ctx, (short) 20073, false);
		heroes = null;
		container = null;
		heroes = sets;
		// Removes any child views present before this point, so the panel holds only what is built
		// below.
		super.removeAllViews();

		// The panel takes 60 percent of the screen width; for example 1280 gives 768.
		int panelWidth = GameGraphics.screenWidth * PANEL_WIDTH_RATIO / 100;

		// Main container
		RelativeLayout mainContainer = new RelativeLayout(GameView.appContext);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
				panelWidth, -2); // WRAP_CONTENT is -2
		containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		super.addView(mainContainer, containerParams);

		// Click listener records the last activity time
		mainContainer.setOnClickListener(new RankPanelClickListener(this));

		// Header bar
		LinearLayout headerBar = new LinearLayout(GameView.appContext);
		headerBar.setGravity(Gravity.BOTTOM);
		// This id lets the content frame be placed under the title bar with RelativeLayout.BELOW.
		headerBar.setId(PANEL_ID);
		mainContainer.addView(headerBar, panelWidth, -2);

		// Left ornament
		ImageView leftOrnament = new ImageView(GameView.appContext);
		leftOrnament.setBackgroundResource(R.drawable.titleleft);
		// The three widths are 205, 252 and 205 parts of 662, which sum to the full width. At a
		// width of 768 they become 237, 292 and 237 after integer division, which is 766 in total.
		headerBar.addView(leftOrnament, panelWidth * 205 / 662, -2);

		// Title image
		ImageView titleImg = new ImageView(GameView.appContext);
		titleImg.setBackgroundResource(R.drawable.scoretrank);
		headerBar.addView(titleImg, panelWidth * 252 / 662, -2);

		// Right ornament
		ImageView rightOrnament = new ImageView(GameView.appContext);
		rightOrnament.setBackgroundResource(R.drawable.titleright);
		headerBar.addView(rightOrnament, panelWidth * 205 / 662, -2);

		// Content frame
		BorderLayout contentFrame = new BorderLayout(GameView.appContext, 2);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				panelWidth, GameGraphics.screenHeight * 68 / 100);
		contentParams.addRule(RelativeLayout.BELOW, PANEL_ID);
		mainContainer.addView(contentFrame, contentParams);

		// Inner content layout
		LinearLayout contentArea = new LinearLayout(GameView.appContext);
		contentArea.setOrientation(LinearLayout.VERTICAL);

		// Scrollable content
		ScrollView scrollView = new ScrollView(GameView.appContext);
		scrollView.setSmoothScrollingEnabled(true);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		// The content matches the scroll view's width but wraps its height, so a long list grows
		// past the frame and scrolls.
		scrollView.addView(contentArea, -1, -2);

		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(-1, -1);
		// The scroll area is inset 20 px scaled on every side, for example 30 px at scale 1.5.
		int innerMargin = (int) (20.0F * GameGraphics.scale);
		scrollParams.setMargins(innerMargin, innerMargin, innerMargin, innerMargin);
		contentFrame.addView(scrollView, scrollParams);

		// Column header row
		LinearLayout headerRow = new LinearLayout(GameView.appContext);
		headerRow.setOrientation(LinearLayout.HORIZONTAL);
		contentArea.addView(headerRow);

		String rankHeaderRaw = TextTable.getText(R.string.TEXT_TOP_LIST_RANK);
		StyledTextView rankHeader = new StyledTextView(GameView.appContext, rankHeaderRaw, 32);
		rankHeader.setBackgroundResource(R.drawable.reward_desc_bg);
		rankHeader.setTextColor(-12247274);
		rankHeader.setGravity(17);
		// Each column has zero width and weight 1.0, here and in every entry row, so the header
		// and entry columns line up in equal thirds.
		headerRow.addView(rankHeader, new LinearLayout.LayoutParams(0, -2, 1.0F));

		String playerHeaderRaw = TextTable.getText(R.string.TEXT_TOP_LIST_PLAYER);
		StyledTextView playerHeader = new StyledTextView(GameView.appContext, playerHeaderRaw, 32);
		playerHeader.setBackgroundResource(R.drawable.reward_desc_bg);
		playerHeader.setTextColor(-12247274);
		playerHeader.setGravity(17);
		headerRow.addView(playerHeader, new LinearLayout.LayoutParams(0, -2, 1.0F));

		String scoreHeaderRaw = TextTable.getText(R.string.TEXT_SCORE);
		StyledTextView scoreHeader = new StyledTextView(GameView.appContext, scoreHeaderRaw, 32);
		scoreHeader.setBackgroundResource(R.drawable.reward_desc_bg);
		scoreHeader.setTextColor(-12247274);
		scoreHeader.setGravity(17);
		headerRow.addView(scoreHeader, new LinearLayout.LayoutParams(0, -2, 1.0F));

		// Rank entries
		if (heroes != null) {
			for (int i = 0; i < heroes.size(); i++) {
				BattleUnit entry = (BattleUnit) heroes.get(i);
				// Skipped entries still use their index, so the rank numbers leave a gap: a null
				// at index 1 gives rows [1] then [3].
				if (entry == null) {
					continue;
				}

				LinearLayout entryRow = new LinearLayout(GameView.appContext);
				entryRow.setOrientation(LinearLayout.HORIZONTAL);
				contentArea.addView(entryRow);

				// Alternate row background
				if (i % 2 == 0) {
					entryRow.setBackgroundColor(-13751750);
				}

				// Rank number
				String rankNum = "[" + String.valueOf(i + 1) + "]";
				StyledTextView rankNumView = new StyledTextView(GameView.appContext, rankNum, 32);
				// Indices 0 to 2, the top three, use one color, and all later ranks use another.
				int rankColor = i < 3 ? -39924 : -6587440;
				rankNumView.setTextColor(rankColor);
				rankNumView.setGravity(17);
				entryRow.addView(rankNumView, new LinearLayout.LayoutParams(0, -2, 1.0F));

				// Player name
				String playerName = entry.name;
				StyledTextView nameView = new StyledTextView(GameView.appContext, playerName, 32);
				nameView.setGravity(17);
				entryRow.addView(nameView, new LinearLayout.LayoutParams(0, -2, 1.0F));

				// Score value
				String scoreText = String.valueOf(entry.hp);
				StyledTextView scoreView = new StyledTextView(GameView.appContext, scoreText, 32);
				scoreView.setTextColor(-13247750);
				scoreView.setGravity(17);
				entryRow.addView(scoreView, new LinearLayout.LayoutParams(0, -2, 1.0F));
			}
		}
	}

	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {
	}

	@Override
	public final void refreshContent() {
	}

	@Override
	public final void resetContent() {
	}
}
