/*
 * Builds the hero-selection screen from GameView.roleList: a three-row, two-column grid of hero
 * cards, type icons on the column seam, a large portrait on the right, a name and level label, and
 * summon, back and next buttons. rebuild() clears every child and recreates them all from
 * heroIndex, so the constructor and HeroNextClickListener both call it after changing state.
 * HeroClickListener switches on ids assigned in rebuild() and reports the outcome through
 * MainActivity.gameView.pendingResult: 19 after saving the chosen hero, 8 for back.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.migu.sanguo.bridetra.baidu.MainActivity;
import com.migu.sanguo.bridetra.baidu.PushService;

import libs.duoku.R;
import ralronia.guide.BitmapCache2;
import ralronia.guide.ConfigStore;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.Hero;
import ralronia.guide.GameUtils;
import ralronia.guide.SoundManager;

public final class HeroSelectView extends HeroSlotLayout {
	/**
	 * Ids given to children in rebuild(); the name label's id also anchors the type image placed
	 * above it, and the summon and back ids are what HeroClickListener switches on.
	 */
	private static final int HERO_NAME_TEXT_ID = 800001;
	private static final int SUMMON_BUTTON_ID = 800003;
	private static final int BACK_BUTTON_ID = 800004;
	private static final int HERO_CARD_BASE_ID = 800005;

	// pairs of (hero type, variant)
	public static final int[] heroSlots = new int[] {
			1, 0,
			1, 1,
			2, 0,
			2, 1,
			3, 0,
			3, 1
	};

	RelativeLayout.LayoutParams layoutParams = null;
	HeroClickListener clickListener = null;
	ImageButton closeButton = null;
	public byte selectedVariant = 1;
	public byte selectedType = 1;
	public String title = "";
	public Hero selectedHero2 = null;
	/**
	 * Index into GameView.roleList; HeroNextClickListener keeps it in range by taking it modulo
	 * the list size.
	 */
	public int heroIndex = 0;

	public HeroSelectView(Context ctx) {
		super(ctx, (short) 20053, true);
		clickListener = new HeroClickListener();
		setBackgroundDrawable(new BitmapDrawable(BitmapCache2.getBitmap(R.drawable.ui_bg_back)));
		rebuild();
	}

	/**
	 * Removes all children first, so repeated calls replace rather than stack views.
	 * selectedVariant and selectedType are overwritten here from sortTier and level before any
	 * image is chosen. If roleList holds null at heroIndex, the view is left with no children.
	 */
	public final void rebuild() {
		removeAllViews();

		selectedHero2 = (Hero) GameView.roleList.get(heroIndex);
		if(selectedHero2 == null) {
			return;
		}

		selectedVariant = selectedHero2.sortTier;
		selectedType = selectedHero2.level;

		// Cards fill three rows in the height left after top and bottom margins, minus one gap per
		// row, at a 171:197 aspect; the type icon is 64/171 of a card wide at 64:127. With
		// screenHeight 720 and scale 1: margin 20, gap 10, cardHeight 680/3-10 = 216, cardWidth
		// 187, icon 69×136.
		int margin = (int) (20 * GameGraphics.scale);
		int cardGap = (int) (10 * GameGraphics.scale);
		int cardHeight = (GameGraphics.screenHeight - (margin << 1)) / 3 - cardGap;
		int cardWidth = cardHeight * 171 / 197;
		int typeIconWidth = cardWidth * 64 / 171;
		int typeIconHeight = typeIconWidth * 127 / 64;

		// i = 0,2,...,10 gives six cards; (i/2)%2 picks the column and i/4 the row, so each row
		// holds variant 0 on the left and variant 1 on the right of one type. E.g. i = 6 is type 2
		// variant 1, column 1, row 1.
		for (int i = 0; i < heroSlots.length; i += 2) {
			ImageView card = new ImageView(GameView.appContext);
			setId(HERO_CARD_BASE_ID + i);

			int typeId = heroSlots[i];
			int variant = heroSlots[i + 1];
			int mainResId = R.drawable.hero1_0_unselected;
			// A card uses its selected image only when both type and variant match the current
			// hero; otherwise it uses the unselected image for that pair.
			if(typeId == 1) {
				if((selectedType == typeId) && (selectedVariant == variant)) {
					mainResId = (variant == 0) ? R.drawable.hero1_0_selected : R.drawable.hero1_1_selected;
				} else {
					mainResId = (variant == 0) ? R.drawable.hero1_0_unselected : R.drawable.hero1_1_unselected;
					if(variant != 0) {
						mainResId = R.drawable.hero1_1_unselected;
					}
				}
			} else if(typeId == 2) {
				if((selectedType == typeId) && (selectedVariant == variant)) {
					mainResId = (variant == 0) ? R.drawable.hero2_0_selected : R.drawable.hero2_1_selected;
				} else {
					mainResId = (variant == 0) ? R.drawable.hero2_0_unselected : R.drawable.hero2_1_unselected;
				}
			} else if(typeId == 3) {
				if((selectedType == typeId) && (selectedVariant == variant)) {
					mainResId = (variant == 0) ? R.drawable.hero3_0_selected : R.drawable.hero3_1_selected;
				} else {
					mainResId = (variant == 0) ? R.drawable.hero3_0_unselected : R.drawable.hero3_1_unselected;
				}
			}

			card.setBackgroundResource(mainResId);
			RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
			// The left column starts at twice the margin, the right one a card width further; with
			// the numbers above, row 2 starts at y = 2*(216+10)+20 = 472.
			int leftMargin = (((i / 2) % 2 == 0) ? 0 : cardWidth) + (margin << 1);
			int row = i / 4;
			cardParams.setMargins(leftMargin, row * (cardHeight + cardGap) + margin, 0, 0);
			addView(card, cardParams);

			// One type icon per row, added with the right-hand card so it sits over both cards,
			// centred on the column seam; it highlights when the row's type matches, whatever the
			// variant.
			if(((i / 2) % 2) == 1) {
				ImageView typeIcon = new ImageView(GameView.appContext);
				int iconId = R.drawable.type_strong_unselected;
				int iconTypeId = heroSlots[i];
				if(iconTypeId == 1) {
					iconId = (selectedType == iconTypeId) ? R.drawable.type_strong_selected : R.drawable.type_strong_unselected;
				} else if(iconTypeId == 2) {
					iconId = (selectedType == iconTypeId) ? R.drawable.type_destroy_selected : R.drawable.type_destroy_unselected;
				} else if(iconTypeId == 3) {
					iconId = (selectedType == iconTypeId) ? R.drawable.type_magic_selected : R.drawable.type_magic_unselected;
				}

				typeIcon.setBackgroundResource(iconId);
				RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(typeIconWidth, typeIconHeight);
				iconParams.setMargins((margin << 1) + cardWidth - (typeIconWidth >> 1), row * (cardHeight + cardGap) + margin, 0, 0);
				addView(typeIcon, iconParams);
			}
		}

		// The portrait is full screen height at a fixed 820:648 aspect and aligned to the parent's
		// right edge (rule 11); at height 720 it is 911 wide.
		ImageView portrait = new ImageView(GameView.appContext);
		int portraitResId = R.drawable.hero1_0_pic;
		byte typeForPortrait = selectedType;
		byte variantForPortrait = selectedVariant;
		if(typeForPortrait == 1) {
			portraitResId = (variantForPortrait == 0) ? R.drawable.hero1_0_pic : R.drawable.hero1_1_pic;
		} else if(typeForPortrait == 2) {
			portraitResId = (variantForPortrait == 0) ? R.drawable.hero2_0_pic : R.drawable.hero2_1_pic;
		} else if(typeForPortrait == 3) {
			portraitResId = (variantForPortrait == 0) ? R.drawable.hero3_0_pic : R.drawable.hero3_1_pic;
		}
		portrait.setBackgroundResource(portraitResId);
		RelativeLayout.LayoutParams portraitParams = new RelativeLayout.LayoutParams(GameGraphics.screenHeight * 820 / 648, GameGraphics.screenHeight);
		portraitParams.addRule(11);
		addView(portrait, portraitParams);

		ImageView summonButton = new ImageView(GameView.appContext);
		summonButton.setBackgroundResource(R.drawable.create_enter);
		summonButton.setId(SUMMON_BUTTON_ID);
		summonButton.setOnClickListener(clickListener);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(-2, -2);
		buttonParams.addRule(11);
		buttonParams.addRule(12);
		buttonParams.setMargins(0, 0, (int) (40 * GameGraphics.scale), (int) (40 * GameGraphics.scale));
		addView(summonButton, buttonParams);

		// The label shows the hero's name with its exp field cast to int as the level,
		// bottom-aligned just right of the two card columns plus 50*scale.
		StyledTextView nameText = new StyledTextView(GameView.appContext, selectedHero2.name + "(Lv: " + (int) selectedHero2.exp + ")");
		nameText.setId(HERO_NAME_TEXT_ID);
		nameText.setGravity(17);
		nameText.setBackgroundResource(R.drawable.typename);
		RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(GameGraphics.screenWidth / 3, -2);
		nameParams.addRule(12);
		nameParams.setMargins((margin << 1) + (cardWidth << 1) + (int) (50 * GameGraphics.scale), 0, 0, (int) (40 * GameGraphics.scale));
		addView(nameText, nameParams);

		// Large type image for the current type and variant; rule 2 (ABOVE) stacks it over the
		// name label, using the same left offset.
		ImageView topButton = new ImageView(GameView.appContext);
		byte typeForIcon = selectedType;
		byte variantForIcon = selectedVariant;
		int topResId = R.drawable.type_strong_man;
		if(typeForIcon == 1) {
			topResId = (variantForIcon == 0) ? R.drawable.type_strong_man : R.drawable.type_strong_woman;
		} else if(typeForIcon == 2) {
			topResId = (variantForIcon == 0) ? R.drawable.type_destroy_man : R.drawable.type_destroy_woman;
		} else if(typeForIcon == 3) {
			topResId = (variantForIcon == 0) ? R.drawable.type_magic_man : R.drawable.type_magic_woman;
		}
		topButton.setBackgroundResource(topResId);
		RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(-2, -2);
		topParams.addRule(2, HERO_NAME_TEXT_ID);
		topParams.setMargins((cardWidth << 1) + (margin << 1) + (int) (50 * GameGraphics.scale), 0, 0, margin);
		addView(topButton, topParams);

		// The back button is top-right, inset 20*scale; its id routes it to the back case of
		// clickListener.
		ImageButton backButton = new ImageButton(GameView.appContext);
		backButton.setBackgroundResource(R.drawable.goback);
		backButton.setId(BACK_BUTTON_ID);
		backButton.setOnClickListener(clickListener);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(-2, -2);
		backParams.addRule(11);
		backParams.setMargins(0, (int) (20 * GameGraphics.scale), (int) (20 * GameGraphics.scale), 0);
		addView(backButton, backParams);

		// The next button has no id, so clickListener never handles it; it is right-aligned,
		// vertically centred (rule 15) and driven by HeroNextClickListener, which calls rebuild()
		// again.
		ImageButton nextButton = new ImageButton(GameView.appContext);
		nextButton.setBackgroundResource(R.drawable.map_right);
		RelativeLayout.LayoutParams nextParams = new RelativeLayout.LayoutParams(-2, -2);
		nextParams.addRule(11);
		nextParams.addRule(15);
		addView(nextButton, nextParams);

		HeroNextClickListener nextListener = new HeroNextClickListener(this);
		nextButton.setOnClickListener(nextListener);
	}

	/**
	 * HeroSlotLayout hooks; this screen draws no overlay and has nothing to reset or refresh,
	 * since rebuild() recreates everything.
	 */
	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {
	}

	@Override
	public final HeroSlotLayout self() {
		return this;
	}

	@Override
	public final void resetContent() {
	}

	@Override
	public final void refreshContent() {
	}

	final class HeroClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View view) {
			int viewId = view.getId();
			GameView.playScaleAnimation(view, 1.1f);
			switch(viewId) {
				case SUMMON_BUTTON_ID:
					// Summon clears the current battle and records the hero id. For the selected
					// server slot it stores the hero's cityRef and exp as strings, guarding each
					// array write with a null and bounds check. It then rebuilds the region URL
					// from valueNames, saves both configs and signals result 19.
					if(selectedHero2 != null) {
						SoundManager.playEffect(8, 0);
						GameDataLoader.currentBattle = null;
						GameDataLoader.playerId = selectedHero2.heroId;
						if((GameUtils.unitNames != null) && (GameView.serverIndex >= 0) && (GameView.serverIndex < GameUtils.unitNames.length)) {
							GameUtils.unitNames[GameView.serverIndex] = String.valueOf(selectedHero2.cityRef);
						}
						if((GameUtils.kindNames != null) && (GameView.serverIndex >= 0) && (GameView.serverIndex < GameUtils.kindNames.length)) {
							GameUtils.kindNames[GameView.serverIndex] = String.valueOf(selectedHero2.exp);
						}
						ConfigStore.regionUrl = PushService.buildServerUrl(GameUtils.valueNames[GameView.serverIndex]);
						ralronia.guide.GameConfig.saveConfig();
						ConfigStore.saveConfig();
						MainActivity.gameView.pendingResult = 19;
					}
					break;
				case BACK_BUTTON_ID:
					SoundManager.playEffect(8, 0);
					MainActivity.gameView.pendingResult = 8;
					break;
			}
		}
	}
}
