/*
 * Builds a hero information screen from a scrolling list of hero items and a detail view for the
 * chosen hero spread over a detail pane and a stats pane. refreshHeroList fills the list and gives
 * each item a click listener that stores selectedHero and calls showHeroDetail, which clears and
 * rebuilds both panes for that hero. firstItemView, limitList and fewItems are state kept across
 * refreshes, and the list starts capped at four sorted units. showEquipList lays a full-size
 * overlay over the view, and DismissClickListener removes it.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Html;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.HeroSettings;
import ralronia.guide.RichText;
import ralronia.guide.TextTable;
import ralronia.model.SkillEffect;

/**
 * Relies on inherited members not declared here: selectedHero, type, setupLayout, createHeroItem,
 * createStarRow and highlightSelected.
 */
public final class HeroInfoView extends HeroSlotLayout {

	/**
	 * A single drawable, passed to setupLayout both as the title and as the whole icon array.
	 */
	int[] titleIcons = { R.drawable.title_hero_information };
	/**
	 * The list item built for the first sorted unit; assigned only while null and cleared by
	 * resetContent.
	 */
	public LinearLayout firstItemView = null;
	/**
	 * Starts true and caps the first refresh at four units; nothing in this class sets it back to
	 * true.
	 */
	public boolean limitList = true;
	/**
	 * Set when fewer than four sorted units exist; nothing in this class clears it.
	 */
	public boolean fewItems = false;
	/**
	 * The equip overlay from showEquipList; replaced on each call and removed by
	 * DismissClickListener.
	 */
	RelativeLayout overlayLayout = null;

	public HeroInfoView(Context context) {
		super(context, (short) 20000, true);
		int[][] borderData = { { R.drawable.ui_bg3, 300 }, { R.drawable.ui_bg1, 320 }, { R.drawable.ui_bg2, 560 } };
		// The frame is laid out first; refreshHeroList then looks its panes up by id and skips any
		// it cannot find.
		setupLayout(context, this.titleIcons[0], this.titleIcons, borderData, 5, null, null);
		refreshHeroList();
	}

	/**
	 * Rebuilds the list with the current battle unit first, then the units from
	 * BattleUnit.sortedCards, each followed by a spacer; the list is built only when currentBattle
	 * is non-null and pane 10000010 exists, but the detail refresh at the end runs either way.
	 */
	public final void refreshHeroList() {
		this.selectedHero = GameDataLoader.currentBattle;
		if (GameDataLoader.currentBattle != null) {
			LinearLayout listPane = (LinearLayout)this.findViewById(10000010);
			if (listPane != null) {
				// Orientation 1 stacks children vertically.
				listPane.setOrientation(1);
				// Padding scales with GameGraphics.scale: at scale 1.5 the sides and top get 15 px
				// and the bottom 30 px.
				int padding = (int)((float)10 * GameGraphics.scale);
				listPane.setPadding(padding, padding, padding, (int)((float)20 * GameGraphics.scale));
				// Clearing first keeps repeated refreshes from stacking old lists in the pane.
				listPane.removeAllViews();
				LinearLayout heroList = new LinearLayout(GameView.appContext);
				heroList.setOrientation(1);
				// HeroClickListener4 holds no unit of its own, so a click shows whatever
				// currentBattle is at that moment.
				heroList.addView(this.createHeroItem(GameDataLoader.currentBattle, new HeroClickListener4(this, heroList)));
				// Spacer of wrap-content width (-2) and 4*scale height; one follows every item.
				heroList.addView(new ImageView(GameView.appContext), -2, (int)(4.0F * GameGraphics.scale));
				ArrayList units = BattleUnit.sortedCards();
				// With under four units the cap is dropped at once and fewItems marks the short
				// list, so for example three units are all added.
				if (units.size() < 4) {
					this.limitList = false;
					this.fewItems = true;
				}

				for (int i = 0; i < units.size(); ++i) {
					BattleUnit unit = (BattleUnit)units.get(i);
					// Only the item built while firstItemView is null gets HeroItemClickListener;
					// a later refresh without resetContent gives every item HeroSelectListener2.
					if (this.firstItemView == null) {
						this.firstItemView = this.createHeroItem((BattleUnit)units.get(i), new HeroItemClickListener(this, unit, heroList));
						heroList.addView(this.firstItemView);
					} else {
						heroList.addView(this.createHeroItem((BattleUnit)units.get(i), new HeroSelectListener2(this, unit, heroList)));
					}

					heroList.addView(new ImageView(GameView.appContext), -2, (int)(4.0F * GameGraphics.scale));
					// While the list is limited, only the first four heroes are added
					if (this.limitList && i + 1 >= 4) {
						// Dropping the flag here makes any later refresh add every unit; with six
						// units this first pass stops at i = 3, having added four.
						this.limitList = false;
						break;
					}
				}

				ScrollView scrollView = new ScrollView(GameView.appContext);
				scrollView.setSmoothScrollingEnabled(true);
				scrollView.setVerticalScrollBarEnabled(false);
				scrollView.setHorizontalScrollBarEnabled(false);
				scrollView.addView(heroList);
				listPane.addView(scrollView);
				// The touch listener gets the full sorted list and the list layout, not just the
				// items added above.
				scrollView.setOnTouchListener(new LazyHeroTouchListener(this, units, heroList));
			}
		}

		// Runs even when currentBattle is null, since showHeroDetail returns at once for a null
		// hero.
		this.showHeroDetail(GameDataLoader.currentBattle);
	}

	@Override
	public final void refreshContent() {
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {
	}

	@Override
	public final void resetContent() {
		// Clearing this lets the next refresh give the first item HeroItemClickListener again.
		this.firstItemView = null;
	}

	/**
	 * Stores hero as selectedHero and rebuilds the detail pane (10000011) and then the stats pane
	 * (10000012); a null hero does nothing, and when the detail pane is missing the stats pane is
	 * skipped too, because its lookup sits inside that check.
	 */
	public final void showHeroDetail(BattleUnit hero) {
		if (hero != null) {
			this.selectedHero = hero;
			LinearLayout detailPane = (LinearLayout)this.findViewById(10000011);
			if (detailPane != null) {
				detailPane.removeAllViews();
				detailPane.setOrientation(1);
				// At scale 1 this is 10 px above and 20 px below.
				detailPane.setPadding(0, (int)(10.0F * GameGraphics.scale),
						0, (int)(20.0F * GameGraphics.scale));
				// Gravity 1 centres the children horizontally in this vertical pane.
				detailPane.setGravity(1);
				LinearLayout topBar = new LinearLayout(GameView.appContext);
				topBar.setOrientation(0);
				topBar.setGravity(17);
				// Children get height 0 plus a weight, so height is shared 3, 8, 2, 3, 3 and 5
				// among top bar, icon, name, power, stars and button, out of 24; the icon row thus
				// gets a third.
				detailPane.addView(topBar, new LinearLayout.LayoutParams(-1, 0, 3.0F));
				LinearLayout barLeft = new LinearLayout(GameView.appContext);
				barLeft.setBackgroundResource(R.drawable.dismiss_bg);
				// The bar's width is split 2 : 7, so on 900 px the left half gets 200 and the
				// right 700.
				topBar.addView(barLeft, new LinearLayout.LayoutParams(0, -2, 2.0F));
				LinearLayout barRight = new LinearLayout(GameView.appContext);
				barRight.setGravity(16);
				barRight.setBackgroundResource(R.drawable.dismiss_bg2);
				topBar.addView(barRight, new LinearLayout.LayoutParams(0, -2, 7.0F));
				LinearLayout barCell = new LinearLayout(GameView.appContext);
				barCell.setGravity(3);
				// The right half splits again 2 : 5, the first cell holding the statByType(10)
				// value and the second, right-aligned by gravity 5, holding the icons.
				barRight.addView(barCell, new LinearLayout.LayoutParams(0, -2, 2.0F));
				StyledTextView label = new StyledTextView(GameView.appContext);
				label.setGravity(16);
				label.setText(String.valueOf(hero.statByType((byte) 10)));
				// Size unit 0 is raw pixels, so this text is not multiplied by GameGraphics.scale.
				label.setTextSize(0, 30.0F);
				barCell.addView(label);
				barCell = new LinearLayout(GameView.appContext);
				barCell.setGravity(5);
				barRight.addView(barCell, new LinearLayout.LayoutParams(0, -2, 5.0F));
				// Lock and dismiss icons are built only for units whose status is 4.
				if (hero.status == 4) {
					ImageView lockIcon = new ImageView(GameView.appContext);
					lockIcon.setId(800001);
					// The lock drawable follows HeroSettings.isEnabled for this hero id:
					// dismisslock when enabled, dismissunlock otherwise.
					lockIcon.setBackgroundResource(HeroSettings.isEnabled(hero.heroId) ? R.drawable.dismisslock : R.drawable.dismissunlock);
					barCell.addView(lockIcon);
					lockIcon.setOnClickListener(new LockToggleListener(this, hero));
					ImageView dismissIcon = new ImageView(GameView.appContext);
					dismissIcon.setId(800002);
					dismissIcon.setBackgroundResource(R.drawable.dismiss);
					barCell.addView(dismissIcon);
					dismissIcon.setOnClickListener(new FireHeroListener(this, hero));
				}

				ImageView heroIcon = new ImageView(GameView.appContext);
				heroIcon.setBackgroundResource(GameUtils.findDrawableId(hero.cityRef));
				LinearLayout wrapper = new LinearLayout(GameView.appContext);
				wrapper.addView(heroIcon, -2, -2);
				detailPane.addView(wrapper, new LinearLayout.LayoutParams(-2, 0, 8.0F));
				StyledTextView nameText = new StyledTextView(GameView.appContext);
				nameText.setText(Html.fromHtml(
						GameUtils.colorText(hero.name, RichText.levelColor(hero.weaponType))));
				nameText.setTextSize(0, 36.0F);
				detailPane.addView(nameText, new LinearLayout.LayoutParams(-2, 0, 2.0F));
				label = new StyledTextView(GameView.appContext);
				// The label and value are joined by a non-breaking space entity, which
				// Html.fromHtml renders as a space.
				label.setText(Html.fromHtml(
						TextTable.getText(R.string.TAG_BATTLE_POWER) + ":&nbsp;" + hero.getTotalPower()));
				label.setTextSize(0, 36.0F);
				detailPane.addView(label, new LinearLayout.LayoutParams(-2, 0, 3.0F));
				detailPane.addView(createStarRow(hero.weaponType, true),
						new LinearLayout.LayoutParams(-2, 0, 3.0F));
				MyImageButton heroUpButton = new MyImageButton(GameView.appContext,
						R.drawable.ui_heroup, 0, 0, 0);
				heroUpButton.setId(800000);
				wrapper = new LinearLayout(GameView.appContext);
				wrapper.addView(heroUpButton);
				detailPane.addView(wrapper, new LinearLayout.LayoutParams(-2, 0, 5.0F));
				// ShowHeroDetailListener receives the hero this pane was built for.
				heroUpButton.setOnClickListener(new ShowHeroDetailListener(this, hero));
				// The stats pane is rebuilt only when it is found by id.
				LinearLayout statsPane = (LinearLayout)this.findViewById(10000012);
				if (statsPane != null) {
					statsPane.removeAllViews();
					statsPane.setOrientation(1);
					statsPane.setPadding((int)(20.0F * GameGraphics.scale),
							(int)(20.0F * GameGraphics.scale), 0,
							(int)(20.0F * GameGraphics.scale));
					LinearLayout statsRow = new LinearLayout(GameView.appContext);
					LinearLayout skillGrid = new LinearLayout(GameView.appContext);
					LinearLayout buttonRow = new LinearLayout(GameView.appContext);
					// Height is split 5 : 2 : 2 among the stat columns, the skill grid and the
					// action buttons.
					statsPane.addView(statsRow, new LinearLayout.LayoutParams(-2, 0, 5.0F));
					statsPane.addView(skillGrid, new LinearLayout.LayoutParams(-1, 0, 2.0F));
					statsPane.addView(buttonRow, new LinearLayout.LayoutParams(-2, 0, 2.0F));
					// Text padding and margins are both one scaled pixel.
					int textPadding = (int)(1.0F * GameGraphics.scale);
					int margin = (int)(1.0F * GameGraphics.scale);
					LinearLayout column = new LinearLayout(GameView.appContext);
					column.setOrientation(1);
					StyledTextView statText = new StyledTextView(GameView.appContext);
					statText.setPadding(textPadding, textPadding, textPadding, textPadding);
					// Each row pairs a coloured TextTable label with hero.statByType for one stat
					// code; six such rows make the first column.
					statText.setText(Html.fromHtml(
							TextTable.getColoredText(R.string.TAG_HP_MAX, 13081083) + ":&nbsp;"
							+ hero.statByType((byte) 2)));
					statText.setTextSize(0, 30.0F);
					LinearLayout.LayoutParams statParams = new LinearLayout.LayoutParams(-1, -1);
					statParams.setMargins(margin, margin, margin, margin);
					column.addView(statText, statParams);
					statText = new StyledTextView(GameView.appContext);
					statText.setPadding(textPadding, textPadding, textPadding, textPadding);
					statText.setText(Html.fromHtml(
							TextTable.getColoredText(R.string.TAG_MP_MAX, 13081083) + ":&nbsp;"
							+ hero.statByType((byte) 3)));
					statText.setTextSize(0, 30.0F);
					statParams = new LinearLayout.LayoutParams(-1, -1);
					statParams.setMargins(margin, margin, margin, margin);
					column.addView(statText, statParams);
					statText = new StyledTextView(GameView.appContext);
					statText.setPadding(textPadding, textPadding, textPadding, textPadding);
					statText.setText(Html.fromHtml(
							TextTable.getColoredText(R.string.TAG_MELEE_ATK, 13081083) + ":&nbsp;"
							+ hero.statByType((byte) 49)));
					statText.setTextSize(0, 30.0F);
					statParams = new LinearLayout.LayoutParams(-1, -1);
					statParams.setMargins(margin, margin, margin, margin);
					column.addView(statText, statParams);
					statText = new StyledTextView(GameView.appContext);
					statText.setPadding(textPadding, textPadding, textPadding, textPadding);
					statText.setText(Html.fromHtml(
							TextTable.getColoredText(R.string.TAG_MAGIC_ATK, 13081083) + ":&nbsp;"
							+ hero.statByType((byte) 50)));
					statText.setTextSize(0, 30.0F);
					statParams = new LinearLayout.LayoutParams(-1, -1);
					statParams.setMargins(margin, margin, margin, margin);
					column.addView(statText, statParams);
					statText = new StyledTextView(GameView.appContext);
					statText.setPadding(textPadding, textPadding, textPadding, textPadding);
					statText.setText(Html.fromHtml(
							TextTable.getColoredText(R.string.TAG_MELEE_DEF, 13081083) + ":&nbsp;"
							+ hero.statByType((byte) 52)));
					statText.setTextSize(0, 30.0F);
					statParams = new LinearLayout.LayoutParams(-1, -1);
					statParams.setMargins(margin, margin, margin, margin);
					column.addView(statText, statParams);
					statText = new StyledTextView(GameView.appContext);
					statText.setPadding(textPadding, textPadding, textPadding, textPadding);
					statText.setText(Html.fromHtml(
							TextTable.getColoredText(R.string.TAG_MAGIC_DEF, 13081083) + ":&nbsp;"
							+ hero.statByType((byte) 53)));
					statText.setTextSize(0, 30.0F);
					statParams = new LinearLayout.LayoutParams(-1, -1);
					statParams.setMargins(margin, margin, margin, margin);
					column.addView(statText, statParams);
					statsRow.addView(column);
					column = new LinearLayout(GameView.appContext);
					// The second column is pushed 30*scale to the right of the first.
					column.setPadding((int)(30.0F * GameGraphics.scale), 0, 0, 0);
					column.setOrientation(1);
					StyledTextView sideText = new StyledTextView(GameView.appContext);
					sideText.setPadding(textPadding, textPadding, textPadding, textPadding);
					sideText.setText(Html.fromHtml(
							TextTable.getColoredText(R.string.TAG_SPEED, 13081083) + ":&nbsp;"
							+ hero.statByType((byte) 48)));
					sideText.setTextSize(0, 30.0F);
					LinearLayout.LayoutParams sideParams = new LinearLayout.LayoutParams(-1, -1);
					sideParams.setMargins(margin, margin, margin, margin);
					column.addView(sideText, sideParams);
					sideText = new StyledTextView(GameView.appContext);
					sideText.setPadding(textPadding, textPadding, textPadding, textPadding);
					sideText.setText(Html.fromHtml(
							TextTable.getColoredText(R.string.TAG_HIT_RATE, 13081083) + ":&nbsp;"
							+ hero.statByType((byte) 56)));
					sideText.setTextSize(0, 30.0F);
					sideParams = new LinearLayout.LayoutParams(-1, -1);
					sideParams.setMargins(margin, margin, margin, margin);
					column.addView(sideText, sideParams);
					sideText = new StyledTextView(GameView.appContext);
					sideText.setPadding(textPadding, textPadding, textPadding, textPadding);
					sideText.setText(Html.fromHtml(
							TextTable.getColoredText(R.string.TAG_DODGE, 13081083) + ":&nbsp;"
							+ hero.statByType((byte) 55)));
					sideText.setTextSize(0, 30.0F);
					sideParams = new LinearLayout.LayoutParams(-1, -1);
					sideParams.setMargins(margin, margin, margin, margin);
					column.addView(sideText, sideParams);
					sideText = new StyledTextView(GameView.appContext);
					sideText.setPadding(textPadding, textPadding, textPadding, textPadding);
					sideText.setText(Html.fromHtml(
							TextTable.getColoredText(R.string.TAG_CRITICAL, 13081083) + ":&nbsp;"
							+ hero.statByType((byte) 57)));
					sideText.setTextSize(0, 30.0F);
					sideParams = new LinearLayout.LayoutParams(-1, -1);
					sideParams.setMargins(margin, margin, margin, margin);
					column.addView(sideText, sideParams);
					sideText = new StyledTextView(GameView.appContext);
					sideText.setPadding(textPadding, textPadding, textPadding, textPadding);
					sideText.setText(Html.fromHtml(
							TextTable.getColoredText(R.string.TAG_TOUGH, 13081083) + ":&nbsp;"
							+ hero.statByType((byte) 61)));
					sideText.setTextSize(0, 30.0F);
					sideParams = new LinearLayout.LayoutParams(-1, -1);
					sideParams.setMargins(margin, margin, margin, margin);
					column.addView(sideText, sideParams);
					sideText = new StyledTextView(GameView.appContext);
					sideText.setPadding(textPadding, textPadding, textPadding, textPadding);
					sideText.setText(Html.fromHtml(
							TextTable.getColoredText(R.string.TAG_BRK_ARMOR, 13081083) + ":&nbsp;"
							+ hero.statByType((byte) 62)));
					sideText.setTextSize(0, 30.0F);
					sideParams = new LinearLayout.LayoutParams(-1, -1);
					sideParams.setMargins(margin, margin, margin, margin);
					column.addView(sideText, sideParams);
					sideText = new StyledTextView(GameView.appContext);
					sideText.setPadding(textPadding, textPadding, textPadding, textPadding);
					// A blank non-breaking-space row closes the second column.
					sideText.setText(Html.fromHtml("&nbsp;"));
					sideText.setTextSize(0, 30.0F);
					sideParams = new LinearLayout.LayoutParams(-1, -1);
					sideParams.setMargins(margin, margin, margin, margin);
					column.addView(sideText, sideParams);
					statsRow.addView(column);
					skillGrid.setOrientation(1);
					skillGrid.setGravity(17);
					// When this list is null there is no grid and no grid click listener, but the
					// action buttons below are still built.
					ArrayList skills = GameDataCache.getMemberList(hero.cityId);
					if (skills != null) {
						// Two cells per row, four cells in total
						LinearLayout row = null;
						for(int i = 0; i < 4; ++i) {
							// Even indices open a new row, so 0 and 2 start rows and 1 and 3 fill
							// them.
							if (i % 2 == 0) {
								row = new LinearLayout(GameView.appContext);
								row.setOrientation(0);
								skillGrid.addView(row,
										new LinearLayout.LayoutParams(-1, 0, 1.0F));
								int rowPadding = (int)(40.0F * GameGraphics.scale);
								// Left padding is half the right: at scale 1, 20 px left and 40 px
								// right.
								row.setPadding(rowPadding >> 1, 0, rowPadding, 0);
							}

							// Indices past the list end or null entries get an empty cell so each
							// row still holds two equal-weight cells; entries after index 3 never
							// appear in the grid.
							if (i < skills.size() && skills.get(i) != null) {
								SkillEffect skill = (SkillEffect)skills.get(i);
								String skillName = skill.name;
								StyledTextView skillText = new StyledTextView(
										GameView.appContext, skillName, 32);
								skillText.setSingleLine();
								skillText.setGravity(17);
								int textColor;
								int background;
								// Colours are picked in order: a ready group first, then whether
								// currentBattle, not hero, has a unit matching targetId, else the
								// default pair.
								if (HeroGroupDialog.isGroupReady(skill)) {
									background = -12084679;
									textColor = -524419;
								} else if (GameDataLoader.currentBattle.findUnitByTemplate(
										skill.targetId) != null) {
									background = -12353357;
									textColor = -9703425;
								} else {
									background = -11444370;
									textColor = -7822917;
								}
								skillText.setTextColor(textColor);
								skillText.setBackgroundColor(background);
								LinearLayout cell = new LinearLayout(GameView.appContext);
								cell.addView(skillText, -1, -1);
								cell.setPadding(
										(int)(GameGraphics.scale * 4.0F), 0, 0, 0);
								if (i % 2 == 0) {
									cell.setGravity(5);
								}

								row.addView(cell,
										new LinearLayout.LayoutParams(0, -2, 1.0F));
							} else {
								StyledTextView emptyText = new StyledTextView(
										GameView.appContext, "", 32);
								LinearLayout cell = new LinearLayout(GameView.appContext);
								cell.addView(emptyText);
								cell.setPadding(
										(int)(GameGraphics.scale * 3.0F), 0, 0, 0);
								row.addView(cell,
										new LinearLayout.LayoutParams(0, -2, 1.0F));
							}
						}

						// The whole grid is one click target, and ClickTimeListener receives the
						// hero, not the tapped cell.
						skillGrid.setOnClickListener(new ClickTimeListener(this, hero));
					}

					MyImageButton actionButton = new MyImageButton(GameView.appContext,
							R.drawable.ui_buildup, 0, 0, 0);
					// Four buttons share the row with weight 1 each and match-parent widths, which
					// leaves each a quarter of the row.
					buttonRow.addView(actionButton, new LinearLayout.LayoutParams(-1, -1, 1.0F));
					// These four listeners receive only this view; SkillUpClickListener,
					// ItemAttachClickListener and ItemAttach2ClickListener check
					// currentBattle.level against 3, 30 and 22.
					actionButton.setOnClickListener(new MinLevelClickListener(this));
					actionButton = new MyImageButton(GameView.appContext,
							R.drawable.ui_skillup, 0, 0, 0);
					buttonRow.addView(actionButton, new LinearLayout.LayoutParams(-1, -1, 1.0F));
					actionButton.setOnClickListener(new SkillUpClickListener(this));
					actionButton = new MyImageButton(GameView.appContext,
							R.drawable.ui_item_attach, 0, 0, 0);
					buttonRow.addView(actionButton, new LinearLayout.LayoutParams(-1, -1, 1.0F));
					actionButton.setOnClickListener(new ItemAttachClickListener(this));
					actionButton = new MyImageButton(GameView.appContext,
							R.drawable.ui_item_attach2, 0, 0, 0);
					buttonRow.addView(actionButton, new LinearLayout.LayoutParams(-1, -1, 1.0F));
					actionButton.setOnClickListener(new ItemAttach2ClickListener(this));
				}
			}
		}
	}

	/**
	 * Lists every skill of hero from GameDataCache in a bordered scrolling box over a full-size
	 * overlay; a null hero or a null or empty list does nothing.
	 */
	public final void showEquipList(BattleUnit hero) {
		if (hero != null) {
			ArrayList skills = GameDataCache.getMemberList(hero.cityId);
			if (skills != null && skills.size() > 0) {
				// Removing the earlier overlay keeps repeated calls from stacking overlays.
				if (this.overlayLayout != null) {
					this.removeView(this.overlayLayout);
				}

				this.overlayLayout = new RelativeLayout(GameView.appContext);
				RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(-1, -1);
				// A tap on the overlay outside the box closes it through DismissClickListener.
				this.overlayLayout.setOnClickListener(new DismissClickListener(this));
				this.addView(this.overlayLayout, overlayParams);
				BorderLayout border = new BorderLayout(GameView.appContext, 2);
				// The box is GameGraphics.centerX wide and two thirds of the screen tall, centred
				// by rule 13 (CENTER_IN_PARENT); at 720 px height it is 480 px tall.
				RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(GameGraphics.centerX,
						GameGraphics.screenHeight * 2 / 3);
				borderParams.addRule(13);
				this.overlayLayout.addView(border, borderParams);
				int margin = (int)(40.0F * GameGraphics.scale);
				ScrollView scrollView = new ScrollView(GameView.appContext);
				scrollView.setSmoothScrollingEnabled(true);
				scrollView.setVerticalScrollBarEnabled(false);
				scrollView.setHorizontalScrollBarEnabled(false);
				borderParams = new RelativeLayout.LayoutParams(GameGraphics.centerX,
						GameGraphics.screenHeight * 2 / 3 - (int)(55.0F * GameGraphics.scale));
				borderParams.setMargins(margin, margin, margin, 0);
				border.addView(scrollView, borderParams);
				LinearLayout content = new LinearLayout(GameView.appContext);
				content.setOrientation(1);
				scrollView.addView(content);
				// first keeps a divider from being placed before the first listed entry.
				boolean first = true;

				for(int i = 0; i < skills.size(); ++i) {
					SkillEffect skill = (SkillEffect)skills.get(i);
					// Only non-null skills with positive power and non-zero value are listed; a
					// skipped entry adds no divider either.
					if (skill != null && skill.power > 0 && skill.value != 0) {
						if (first) {
							first = false;
						} else {
							ImageView divider = new ImageView(GameView.appContext);
							divider.setBackgroundResource(R.drawable.devide);
							content.addView(divider);
						}

						content.addView(HeroGroupDialog.createGroupView(skill));
					}
				}
			}
		}
	}
}
