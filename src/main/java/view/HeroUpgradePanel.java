/*
 * Builds the hero upgrade screen in two steps after the superclass layout is set up. A header for
 * the current hero goes into the view with id 10000010, and a grid of six upgrade entries goes
 * into the view with id 10000011. Each entry has two tap targets: its icon goes to
 * UpgradeActionClickListener and its lower image to UpgradeFunctionClickListener, and both receive
 * the entry's id as the action. Either container is skipped when findViewById returns null, and
 * the header is also skipped when there is no current battle.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

public final class HeroUpgradePanel extends HeroSlotLayout {
	/**
	 * Each row is {action id, icon drawable, lower-image drawable, description string}. The ids 1
	 * to 6 are the values both listeners branch on, and rows are laid out two per grid row in this
	 * order.
	 */
	public static final int upgradeEntries[][] = {
			{ 1, R.drawable.heroupgrade, R.drawable.up_aquirecard,
					R.string.TAG_HERO_UPGRADE_DESC },
			{ 2, R.drawable.ui_buildup, R.drawable.up_aquiresteel,
					R.string.TAG_ITEM_UPGRADE_DESC },
			{ 3, R.drawable.ui_skillup, R.drawable.up_aquiremoney,
					R.string.TAG_SKILL_UP_DESC },
			{ 4, R.drawable.ui_item_attach2, R.drawable.up_aquirestar,
					R.string.TAG_ITEM_ATTACH_DESC },
			{ 5, R.drawable.battlezhenfa, R.drawable.up_aquirematerial,
					R.string.TAG_LEARN_MATRIX_DESC },
			{ 6, R.drawable.ui_item_attach, R.drawable.up_aquirediamond,
					R.string.TAG_ITEM_GEM_DESC } };

	/**
	 * Holds only one title icon; setupLayoutWithHelp receives it both as the single icon and as
	 * the whole array.
	 */
	int[] titleIcons = { R.drawable.title_upgrade, };

	public HeroUpgradePanel(Context context) {
		super(context, (short) 20013, true);

		int background[][] = {

		{ R.drawable.ui_bg1, 260 }, { R.drawable.ui_bg2, 740 }

		};

		setupLayoutWithHelp(context, titleIcons[0], titleIcons, background,
				5, null, null, false);

		BattleUnit hero = GameDataLoader.currentBattle;

		if (hero != null) {
			LinearLayout ll = (LinearLayout) findViewById(10000010);

			if (ll != null) {
				// The header is rebuilt from scratch. Weights 12, 2, 3 and 3 split its height:
				// 12/20 for the level and city image, 2/20 for the name, and 3/20 each for power
				// and the star row.
				ll.removeAllViews();
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setPadding(0, (int) (GameGraphics.scale * 40f), 0,
						(int) (GameGraphics.scale * 20f));
				ll.setGravity(Gravity.CENTER_HORIZONTAL);
				LinearLayout level = new LinearLayout(GameView.appContext);

				level.setOrientation(LinearLayout.VERTICAL);
				level.setGravity(Gravity.CENTER_HORIZONTAL);
				StyledTextView lvl = new StyledTextView(GameView.appContext);
				// Level comes from stat type 10 and power from getTotalPower; both go through
				// Html.fromHtml so the &nbsp; entity renders as a space.
				lvl.setText(Html
						.fromHtml("LV:&nbsp;" + hero.statByType((byte) 10)));
				lvl.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30f);
				level.addView(lvl);
				ImageView img = new ImageView(GameView.appContext);
				img.setBackgroundResource(GameUtils
						.findDrawableId(hero.cityRef));
				level.addView(img);
				ll.addView(level, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 0, 12f));
				StyledTextView name = new StyledTextView(GameView.appContext);
				name.setText(hero.name);
				name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						36f);
				ll.addView(name, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 0, 2f));
				StyledTextView power = new StyledTextView(GameView.appContext);
				power.setText(Html.fromHtml(TextTable
						.getText(R.string.TAG_BATTLE_POWER) + ":&nbsp;" + hero.getTotalPower()));
				power.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						36f);
				ll.addView(power, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 0, 3f));
				ll.addView(createStarRow(hero.weaponType, true), new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 0, 3f));
			}

		}

		buildEntries();
	}

	/**
	 * Fills the entry grid and starts a new row at every even index, so row is always assigned at
	 * i = 0 before it is used. Six entries give three rows of weight 1, each holding two cells of
	 * weight 50.
	 */
	private void buildEntries() {
		LinearLayout ll = (LinearLayout) findViewById(10000011);

		if (ll != null) {
			ll.removeAllViews();
			int padding = (int) (10f * GameGraphics.scale);
			ll.setPadding(padding, padding, padding, padding);
			ll.setOrientation(LinearLayout.VERTICAL);
			LinearLayout row = null;

			for (int i = 0; i < upgradeEntries.length; i++) {
				int upgradeEntry[] = upgradeEntries[i];
				final int entryId = upgradeEntry[0];

				// two entries per row
				if (i % 2 == 0) {
					row = new LinearLayout(GameView.appContext);
					ll.addView(row, new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, 0, 1f));
				}

				LinearLayout c1 = new LinearLayout(GameView.appContext);
				LinearLayout c2 = new LinearLayout(GameView.appContext);
				LinearLayout c3 = new LinearLayout(GameView.appContext);
				// Each cell splits its width 32 to 68: c1 holds the icon, and c2 stacks the
				// description (63 of its height) over the right-aligned lower image (37).
				c3.addView(c1, new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.FILL_PARENT, 32f));
				c3.addView(c2, new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.FILL_PARENT, 68f));
				row.addView(c3, new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.FILL_PARENT, 50f));
				c3.setBackgroundResource(R.drawable.myborder2);
				LinearLayout rr = new LinearLayout(GameView.appContext);
				ImageView rocket = new ImageView(GameView.appContext);
				rocket.setBackgroundResource(upgradeEntry[1]);
				rr.addView(rocket);
				c1.addView(rr, new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.FILL_PARENT, 1f));
				// The icon side and the lower image go to different listeners, though both receive
				// the same entry id.
				c1.setOnClickListener(new UpgradeActionClickListener(this,
						entryId));

				c2.setOrientation(LinearLayout.VERTICAL);
				c2.addView(
						new StyledTextView(GameView.appContext, TextTable
								.getText(upgradeEntry[3]), 28),
						new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								0, 63f));
				LinearLayout zz = new LinearLayout(GameView.appContext);
				zz.setGravity(Gravity.RIGHT);
				ImageView z = new ImageView(GameView.appContext);
				z.setBackgroundResource(upgradeEntry[2]);
				zz.addView(z);
				c2.addView(zz,
						new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								0, 37f));
				z.setOnClickListener(new UpgradeFunctionClickListener(this,
						entryId));
			}
		}
	}

	@Override
	public final void drawOverlay(Canvas g, Paint paint) {
	}

	@Override
	public final void refreshContent() {

	}

	@Override
	public final void resetContent() {
	}
}
