/*
 * Builds the recharge screen: a left panel with an advert and VIP button, and a grid of eight
 * purchase cards driven by parallel arrays indexed by card. buildLayout() fills the LinearLayout
 * with id 10000010 once setupLayoutWithHelp has run, and reads GameDataLoader.currentBattle flags
 * to choose which figures and first-pay captions appear. Each card gets a
 * RechargeItemClickListener holding its index, which later reads amounts and formatAmountLabel to
 * start a payment.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import libs.duoku.R;
import ralronia.guide.BitmapCache;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

public final class RechargePanel extends HeroSlotLayout {
	/**
	 * Index 0 holds -1, which formatAmountLabel and RechargeItemClickListener treat as the
	 * month-card entry. The image arrays below must keep this length and order.
	 */
	public static final int[] amounts = new int[] {
			-1,
			10,
			30,
			50,
			100,
			200,
			500,
			1000
	};

	/**
	 * Price image at the bottom of each card, in the same order as amounts.
	 */
	public static final int[] moneyImages = new int[] {
			R.drawable.money_30,
			R.drawable.money_10,
			R.drawable.money_30,
			R.drawable.money_50,
			R.drawable.money_100,
			R.drawable.money_200,
			R.drawable.money_500,
			R.drawable.money_1000
	};

	public static final int[] yuanbaoImages = new int[] {
			R.drawable.recharge_mcard,
			R.drawable.yuanbao_1000,
			R.drawable.yuanbao_3000,
			R.drawable.yuanbao_5000,
			R.drawable.yuanbao_10500,
			R.drawable.yuanbao_21000,
			R.drawable.yuanbao_55000,
			R.drawable.yuanbao_115000
	};

	public static final int[] bonusImages = new int[] {
			R.drawable.monthcard,
			R.drawable.dayuanbao1,
			R.drawable.dayuanbao1,
			R.drawable.dayuanbao1,
			R.drawable.dayuanbao1,
			R.drawable.dayuanbao1,
			R.drawable.dayuanbao1,
			R.drawable.dayuanbao1
	};

	/**
	 * The left panel takes the base id, card i's top image base+50+i and its price image 800060+i;
	 * later siblings are positioned relative to these ids, so they must stay unique.
	 */
	private static final int RECHARGE_ITEM_BASE_ID = 800000;
	private static final int RECHARGE_ITEM_PRICE_BASE_ID = 800060;
	private static final int RECHARGE_ITEM_FIRST_ID = 800001;

	int[][] tabRanges = new int[][] {
			{ 0, 1000 }
	};
	int[] titleImages = new int[] { R.drawable.title_recharge };

	/**
	 * Setup runs before buildLayout, which builds nothing unless a LinearLayout with id 10000010
	 * already exists in the hierarchy.
	 */
	public RechargePanel(Context ctx) {
		super(ctx, (short) 20036, true);
		setupLayoutWithHelp(ctx, titleImages[0], titleImages, tabRanges, 5, null, null, false);
		buildLayout();
	}

	/**
	 * A negative amount gives the month-card text. Otherwise TEXT_PAY_NAME is filled with the
	 * amount and a figure scaled by its tier: x10 below 100, x10.5 below 500, x11 below 1000, and
	 * x11.5 from 1000. Fractions are truncated: 50 → 500, 101 → 1060, 1000 → 11500.
	 */
	public static String formatAmountLabel(int amount) {
		if(amount < 0) {
			return TextTable.getText(R.string.PAY_MONTH_CARD1);
		}
		String name = String.valueOf(amount);
		int base = amount;
		int tip;
		if(base < 100) {
			tip = base * 10;
		} else if(base < 500) {
			tip = (int) (base * 10.5);
		} else if(base < 1000) {
			tip = base * 11;
		} else {
			tip = (int) (base * 11.5);
		}
		return TextTable.formatTextWithTwoArgs(R.string.TEXT_PAY_NAME, name, String.valueOf(tip));
	}

	public final void buildLayout() {
		RelativeLayout.LayoutParams rightParams;
		// The layout is emptied first, so repeated calls replace the content instead of adding to
		// it.
		LinearLayout rechargeContent = (LinearLayout) findViewById(10000010);
		if(rechargeContent != null) {
			rechargeContent.removeAllViews();
			int pad = (int) (5 * GameGraphics.scale);
			RelativeLayout rightPanel = new RelativeLayout(GameView.appContext);
			rechargeContent.addView(rightPanel, -1, -1);

			RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(-2, -1);
			leftParams.setMargins(pad >> 1, 0, 0, 0);
			RelativeLayout leftPanel = new RelativeLayout(GameView.appContext);
			leftPanel.setId(RECHARGE_ITEM_BASE_ID);
			leftPanel.setPadding(pad, pad, pad, pad);
			// Each bitmap taken from BitmapCache.acquire has its resource id appended to the
			// inherited items list; keep that pairing when adding backgrounds.
			leftPanel.setBackgroundDrawable(new BitmapDrawable(BitmapCache.acquire(R.drawable.ui_bg3)));
			items.add(Integer.valueOf(R.drawable.ui_bg3));
			rightPanel.addView(leftPanel, leftParams);

			LinearLayout gridLayout = new LinearLayout(GameView.appContext);
			gridLayout.setOrientation(LinearLayout.VERTICAL);
			gridLayout.setPadding(pad << 1, pad << 1, pad, pad);
			Drawable bgDrawable2 = new BitmapDrawable(BitmapCache.acquire(R.drawable.ui_bg2));
			gridLayout.setBackgroundDrawable(bgDrawable2);
			items.add(Integer.valueOf(R.drawable.ui_bg2));
			rightParams = new RelativeLayout.LayoutParams(-1, -1);
			rightParams.setMargins(pad >> 1, 0, 0, 0);
			// Rule 1 (RIGHT_OF) puts the grid beside the left panel, which is why the left panel
			// needs its id.
			rightParams.addRule(1, RECHARGE_ITEM_BASE_ID);
			rightPanel.addView(gridLayout, rightParams);

			ImageView adView = new ImageView(GameView.appContext);
			adView.setBackgroundResource(R.drawable.rechargead);
			leftPanel.addView(adView, -2, -1);

			RelativeLayout.LayoutParams vipBtnParams = new RelativeLayout.LayoutParams(-2, -2);
			vipBtnParams.addRule(14);
			vipBtnParams.addRule(12);
			vipBtnParams.setMargins(0, 0, 0, (int) (GameGraphics.scale * 20.0F));
			MyImageButton vipButton = new MyImageButton(GameView.appContext, R.drawable.buttonvip);
			leftPanel.addView(vipButton, vipBtnParams);
			vipButton.setOnClickListener(new RechargeVipClickListener(this));

			// If the image arrays differ in length, the grid stays empty and only the left panel
			// shows.
			if((moneyImages.length != yuanbaoImages.length) || (moneyImages.length != bonusImages.length)) {
				return;
			}

			LinearLayout rowLayout = null;
			for(int i = 0; i < moneyImages.length; i++) {
				// Every fourth card starts a row of weight 15, and a weight-1 spacer follows the
				// first row, so eight cards give row, spacer, row, with 15/31 of the height per
				// row. Cards take width 0 and weight 1, so four share a row equally.
				if(i % 4 == 0) {
					rowLayout = new LinearLayout(GameView.appContext);
					gridLayout.addView(rowLayout, new LinearLayout.LayoutParams(-1, 0, 15.0F));
					if((i / 4) == 0) {
						LinearLayout spacer = new LinearLayout(GameView.appContext);
						gridLayout.addView(spacer, new LinearLayout.LayoutParams(-1, 0, 1.0F));
					}
				}

				RelativeLayout itemContainer = new RelativeLayout(GameView.appContext);
				if(i == 0) {
					itemContainer.setId(RECHARGE_ITEM_FIRST_ID);
				}
				Drawable bgDrawable = new BitmapDrawable(BitmapCache.acquire(R.drawable.recharpokerbg));
				itemContainer.setBackgroundDrawable(bgDrawable);
				items.add(Integer.valueOf(R.drawable.recharpokerbg));
				rowLayout.addView(itemContainer, new LinearLayout.LayoutParams(0, -1, 1.0F));

				RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(-1, -2);
				ImageView icon = new ImageView(GameView.appContext);
				int iconId = RECHARGE_ITEM_BASE_ID + 50 + i;
				icon.setId(iconId);
				icon.setBackgroundResource(yuanbaoImages[i]);
				itemContainer.addView(icon, itemParams);

				// Only the first card gets the animated light, centred over it; the animation is
				// started by the pre-draw listener once the view is about to draw.
				if(i == 0) {
					RelativeLayout.LayoutParams lightParams = new RelativeLayout.LayoutParams(-1, -2);
					lightParams.addRule(13);
					ImageView lightImage = new ImageView(GameView.appContext);
					AnimationDrawable lightAnim = (AnimationDrawable) lightImage.getResources().getDrawable(R.anim.cardlight);
					lightImage.setImageDrawable(lightAnim);
					lightImage.getViewTreeObserver().addOnPreDrawListener(new CardLightPreDrawListener(this, lightAnim));
					itemContainer.addView(lightImage, lightParams);
				}

				RelativeLayout.LayoutParams bonusParams = new RelativeLayout.LayoutParams(-2, -2);
				bonusParams.addRule(13);
				ImageView bonusIcon = new ImageView(GameView.appContext);
				bonusIcon.setBackgroundResource(bonusImages[i]);
				itemContainer.addView(bonusIcon, bonusParams);

				// currentBattle must be non-null here. The extra figure appears on the second row
				// only (i >= 4, amounts 100 to 1000) while hasAnyRageFlag() is false, and sits
				// left-aligned below the top image.
				if(!GameDataLoader.currentBattle.hasAnyRageFlag() && (i >= 4)) {
					RelativeLayout.LayoutParams npcParams = new RelativeLayout.LayoutParams(-2, -2);
					npcParams.addRule(9);
					npcParams.addRule(3, iconId);
					ImageView npcImage = new ImageView(GameView.appContext);
					npcImage.setBackgroundResource(R.drawable.songzhaoyun);
					itemContainer.addView(npcImage, npcParams);
				}

				// Badge for amounts of at least 100: add_5 for 100 and 200, add_10 for 500 and
				// add_15 for 1000, right-aligned.
				if(amounts[i] >= 100) {
					RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(-2, -2);
					addParams.addRule(11);
					ImageView addIcon = new ImageView(GameView.appContext);
					int addResId = R.drawable.add_5;
					if(amounts[i] == 500) {
						addResId = R.drawable.add_10;
					} else if(amounts[i] == 1000) {
						addResId = R.drawable.add_15;
					}
					addIcon.setBackgroundResource(addResId);
					itemContainer.addView(addIcon, addParams);
				}

				RelativeLayout.LayoutParams priceParams = new RelativeLayout.LayoutParams(-2, -2);
				priceParams.addRule(14);
				priceParams.addRule(12);
				priceParams.setMargins(0, 0, 0, (int) (GameGraphics.scale * 20.0F));
				ImageView priceIcon = new ImageView(GameView.appContext);
				int priceIconId = RECHARGE_ITEM_PRICE_BASE_ID + i;
				priceIcon.setId(priceIconId);
				priceIcon.setBackgroundResource(moneyImages[i]);
				itemContainer.addView(priceIcon, priceParams);

				// The first-pay caption appears only for 30, 100, 200 and 1000, and only while
				// hasFlagLevel(amount) is false; it shows 600, 2100, 4200 or 23000 respectively.
				boolean showDouble = (!GameDataLoader.currentBattle.hasFlagLevel(amounts[i]) && (amounts[i] == 30))
						|| (!GameDataLoader.currentBattle.hasFlagLevel(amounts[i]) && (amounts[i] == 100))
						|| (!GameDataLoader.currentBattle.hasFlagLevel(amounts[i]) && (amounts[i] == 200))
						|| (!GameDataLoader.currentBattle.hasFlagLevel(amounts[i]) && (amounts[i] == 1000));
				if(showDouble) {
					RelativeLayout.LayoutParams doubleParams = new RelativeLayout.LayoutParams(-2, -2);
					doubleParams.addRule(14);
					doubleParams.addRule(2, priceIconId);
					String rewardText = TextTable.formatTextWithArg(R.string.PAY_REWARD_FIRST_PAY,
							String.valueOf(amounts[i] == 30 ? 600 : (amounts[i] == 100 ? 2100 : (amounts[i] == 200 ? 4200 : (amounts[i] == 1000 ? 23000 : 0)))));
					rewardText = rewardText.replace("[", "<");
					rewardText = rewardText.replace("]", ">");
					StyledTextView rewardView = new StyledTextView(GameView.appContext, rewardText);
					int padding = (int) (GameGraphics.scale * 20.0F);
					// Padding is half the base on the sides and bottom and double on top, e.g. 10,
					// 40, 10, 10 at scale 1; gravity 81 is bottom plus horizontal centre.
					rewardView.setPadding(padding >> 1, padding << 1, padding >> 1, padding >> 1);
					rewardView.setBackgroundResource(R.drawable.rechargedouble);
					rewardView.setGravity(81);
					itemContainer.addView(rewardView, doubleParams);
				}

				itemContainer.setOnClickListener(new RechargeItemClickListener(this, i));
			}
		}
	}

	/**
	 * Required HeroSlotLayout hooks; this panel draws no overlay and has nothing to reset or
	 * refresh.
	 */
	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {
	}

	@Override
	public final void resetContent() {
	}

	@Override
	public final void refreshContent() {
	}
}
