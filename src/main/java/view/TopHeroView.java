/*
 * Runs the hire-top-hero screen: an info panel with the round number, intro text and cost buttons,
 * and a card area with five cards plus a centre action slot in two rows. refreshInfo rebuilds the
 * panel and then calls rebuildCardArea, which shows a loading view and queues a query until
 * hireState is set. The play methods and rebuildCardArea store start times that refreshContent
 * polls; once a delay has passed, it sends a page message or queues a query and resets the time to
 * -1. Cards turn face up in two halves: flipCard rotates 0 to 90 degrees, then FlipOutListener
 * posts FlipInTask, which swaps in the face and rotates 90 to 0.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.RichText;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;
import ralronia.model.ItemProperties;

public final class TopHeroView extends HeroSlotLayout {
	/**
	 * State of the current hire round. While it is null, rebuildCardArea shows a loading view and
	 * queues a query, and refreshInfo shows round 1.
	 */
	public ItemProperties hireState = null;
	/**
	 * Holds the one stage icon, passed to setupLayout both as the title and as the icon list.
	 */
	int[] stageIcons = {R.drawable.title_hero_stage};
	/**
	 * Time the card-end animation started, or -1. refreshContent acts on it after 300 ms, and any
	 * value of 0 or more makes rebuildCardArea lay out cards instead of replaying the animation.
	 */
	public long shuffleStartTime = -1L;
	/**
	 * Set to false by refreshContent when the shuffle delay ends, which makes the next
	 * rebuildCardArea lay out the cards. That rebuild sets it back to true.
	 */
	public boolean shuffleReady = true;
	/**
	 * Set by playStartAnimation. After 300 ms, refreshContent sends the page message with arg1 = 2
	 * and resets it to -1.
	 */
	public long refreshStartTime = -1L;
	/**
	 * Set by playRandomAnimation. After 800 ms, refreshContent queues a position query with mode 3
	 * and resets it to -1.
	 */
	public long randomStartTime = -1L;
	/**
	 * Any positive value makes refreshContent send the page message with arg1 = 1 once more than
	 * 1000 ms have passed, then resets it to -1.
	 */
	public long dealDelayTime = -1L;
	/**
	 * Each entry is a two-element array {slot, inner back layout} for a card that buildSlot flips.
	 * It is cleared at the start of every card layout in rebuildCardArea.
	 */
	public final ArrayList cardPairs = new ArrayList();

	/**
	 * Face-down tier-1 cards that carry an ExpandSlotsClickListener. It is cleared only when
	 * rebuildCardArea takes the card-layout branch.
	 */
	public final ArrayList clickableCards = new ArrayList();

	public TopHeroView(Context paramContext) {
		// The page id 20017 is the same "what" value that refreshContent uses for its page
		// messages.
		super(paramContext, (short) 20017, true);

		int[][] arrayOfInt = new int[][] { { R.drawable.ui_bg3, 350},
				{ R.drawable.ui_bg2, 650} };
		
		setupLayout(paramContext, stageIcons[0], stageIcons, arrayOfInt, 5, null, null);
	}

	// Adds one card slot plus a spacer to the row; the centre slot (paramBoolean) holds the action button or hint
	private void buildSlot(LinearLayout paramLinearLayout, byte paramByte, int paramInt1, int paramInt2, int paramInt3, String paramString, int paramInt4, int paramInt5, boolean paramBoolean) {
		if (paramLinearLayout != null) {
			// Each slot is i wide and is followed by a spacer j wide. For example, a 600 px screen
			// gives 600*59/300 = 118 px, and a scale of 1.5 gives a 15 px spacer. paramInt4 is the
			// tier and picks the mode, and paramInt5 is the slot index passed to click listeners.
			int i = GameGraphics.screenWidth * 59 / 300;
			int j = (int)(10.0F * GameGraphics.scale);
			if (paramBoolean) {
				LinearLayout localLinearLayout1 = new LinearLayout(GameView.appContext);
				localLinearLayout1.setGravity(17);
				localLinearLayout1.setOrientation(android.widget.LinearLayout.VERTICAL);
				localLinearLayout1.setBackgroundResource(R.drawable.shufflebuttonbg);
				paramLinearLayout.addView(localLinearLayout1, i, -1);
				paramLinearLayout.addView(new LinearLayout(GameView.appContext), new android.widget.LinearLayout.LayoutParams(j, -1));
				// Tier 0: a start button with id 800000. In round 0 (paramByte 0), it also shows
				// shieldPoints/100, in one colour below 100 and another from 100.
				if (paramInt4 == 0) {
					ImageView localImageView = new ImageView(GameView.appContext);
					localImageView.setBackgroundResource(R.drawable.shufflestart);
					localImageView.setId(800000);
					LinearLayout localLinearLayout2 = new LinearLayout(GameView.appContext);
					localLinearLayout2.setGravity(17);
					localLinearLayout2.addView(localImageView);
					localLinearLayout1.addView(localLinearLayout2);
					localImageView.setOnClickListener(new UpgradeClickListener(this, paramByte, localImageView, paramLinearLayout));
					if (paramByte == 0) {
						int k = GameDataLoader.currentBattle.shieldPoints < 100 ? 16409650 : 3993740;
						String str = GameUtils.colorText(String.valueOf(GameDataLoader.currentBattle.shieldPoints), k) + "/100&nbsp;"
								+ TextTable.getText(R.string.TEXT_MONEY2);
						StyledTextView localStyledTextView = new StyledTextView(GameView.appContext, str, 28);
						LinearLayout localLinearLayout3 = new LinearLayout(GameView.appContext);
						localLinearLayout3.setGravity(17);
						localLinearLayout3.addView(localStyledTextView);
						localLinearLayout1.addView(localLinearLayout3);
					}
				} else if (paramInt4 == 1) {
					StyledTextView localStyledTextView = new StyledTextView(GameView.appContext, TextTable.getText(R.string.TIPS_HIRE_TOP_HERO_DESC), 28);
					LinearLayout localLinearLayout2 = new LinearLayout(GameView.appContext);
					localLinearLayout2.setGravity(17);
					localLinearLayout2.addView(localStyledTextView);
					localLinearLayout1.setPadding(j, 0, 0, 0);
					localLinearLayout1.addView(localLinearLayout2);
				} else if (paramInt4 == 2) {
					ImageView localImageView = new ImageView(GameView.appContext);
					localImageView.setBackgroundResource(R.drawable.shuffleagain);
					LinearLayout localLinearLayout2 = new LinearLayout(GameView.appContext);
					localLinearLayout2.setGravity(17);
					localLinearLayout2.addView(localImageView);
					localLinearLayout1.addView(localLinearLayout2);
					localImageView.setOnClickListener(new BackClickListener(this, paramLinearLayout));
				}
			} else if (paramInt1 == 0) {
				LinearLayout localLinearLayout1 = new LinearLayout(GameView.appContext);
				localLinearLayout1.setGravity(17);
				paramLinearLayout.addView(localLinearLayout1, i, -1);
				paramLinearLayout.addView(new LinearLayout(GameView.appContext), new android.widget.LinearLayout.LayoutParams(j, -1));
				localLinearLayout1.setId(800001);
				if (paramInt4 == 0) {
					LinearLayout localLinearLayout2 = new LinearLayout(GameView.appContext);
					localLinearLayout2.setBackgroundResource(R.drawable.pokerback);
					localLinearLayout1.addView(localLinearLayout2);
					// Recorded with its inner back layout before the flip starts, so callers can
					// reach both views.
					cardPairs.add(new LinearLayout[]{localLinearLayout1, localLinearLayout2});
					LinearLayout localLinearLayout3 = new LinearLayout(GameView.appContext);
					localLinearLayout3.setBackgroundResource(R.drawable.shufflenext);
					localLinearLayout3.setGravity(17);
					localLinearLayout3.setOrientation(android.widget.LinearLayout.VERTICAL);
					flipCard(localLinearLayout1, localLinearLayout3);
				} else if (paramInt4 == 1) {
					localLinearLayout1.setBackgroundResource(R.drawable.pokerback);
					localLinearLayout1.setOnClickListener(new SlotAddClickListener(this, paramLinearLayout, paramInt5));
				} else if (paramInt4 == 2) {
					localLinearLayout1.setBackgroundResource(R.drawable.pokerback);
				}
			} else if (paramInt1 < 0) {
				// removed card: keep an empty place in the row
				LinearLayout localLinearLayout1 = new LinearLayout(GameView.appContext);
				localLinearLayout1.setGravity(17);
				paramLinearLayout.addView(localLinearLayout1, i, -1);
				paramLinearLayout.addView(new LinearLayout(GameView.appContext), new android.widget.LinearLayout.LayoutParams(j, -1));
			} else if (paramInt4 == 0) {
				LinearLayout localLinearLayout1 = new LinearLayout(GameView.appContext);
				localLinearLayout1.setGravity(17);
				localLinearLayout1.setOrientation(android.widget.LinearLayout.VERTICAL);
				paramLinearLayout.addView(localLinearLayout1, i, -1);
				paramLinearLayout.addView(new LinearLayout(GameView.appContext), new android.widget.LinearLayout.LayoutParams(j, -1));
				LinearLayout localLinearLayout2 = new LinearLayout(GameView.appContext);
				localLinearLayout2.setBackgroundResource(R.drawable.pokerback);
				localLinearLayout1.addView(localLinearLayout2);
				cardPairs.add(new LinearLayout[]{localLinearLayout1, localLinearLayout2});
				LinearLayout localLinearLayout3 = new LinearLayout(GameView.appContext);
				localLinearLayout3.setBackgroundResource(R.drawable.pokerbg);
				localLinearLayout3.setGravity(17);
				localLinearLayout3.setOrientation(android.widget.LinearLayout.VERTICAL);
				ImageView localImageView = new ImageView(GameView.appContext);
				localImageView.setBackgroundResource(GameUtils.findDrawableId(paramInt3));
				LinearLayout localLinearLayout4 = new LinearLayout(GameView.appContext);
				localLinearLayout4.setGravity(17);
				localLinearLayout4.addView(localImageView);
				localLinearLayout3.addView(localLinearLayout4);
				StyledTextView localStyledTextView = new StyledTextView(GameView.appContext, GameUtils.colorText(paramString, RichText.levelColor(paramInt2)));
				LinearLayout localLinearLayout5 = new LinearLayout(GameView.appContext);
				localLinearLayout5.setGravity(17);
				localLinearLayout5.addView(localStyledTextView);
				localLinearLayout3.addView(localLinearLayout5);
				LinearLayout localLinearLayout6 = createStarRow(paramInt2, true);
				LinearLayout localLinearLayout7 = new LinearLayout(GameView.appContext);
				localLinearLayout7.setGravity(17);
				localLinearLayout7.addView(localLinearLayout6);
				localLinearLayout3.addView(localLinearLayout7);
				flipCard(localLinearLayout1, localLinearLayout3);
			} else if (paramInt4 == 1) {
				LinearLayout localLinearLayout1 = new LinearLayout(GameView.appContext);
				localLinearLayout1.setGravity(17);
				localLinearLayout1.setOrientation(android.widget.LinearLayout.VERTICAL);
				localLinearLayout1.setBackgroundResource(R.drawable.pokerback);
				paramLinearLayout.addView(localLinearLayout1, i, -1);
				paramLinearLayout.addView(new LinearLayout(GameView.appContext), new android.widget.LinearLayout.LayoutParams(j, -1));
				clickableCards.add(localLinearLayout1);
				localLinearLayout1.setOnClickListener(new ExpandSlotsClickListener(this, paramLinearLayout, paramInt5));
			} else if (paramInt4 == 2) {
				// Tier 2: every other card stays a plain back; only the matching index gets a face
				// and a flip.
				LinearLayout localLinearLayout1 = new LinearLayout(GameView.appContext);
				localLinearLayout1.setGravity(17);
				localLinearLayout1.setOrientation(android.widget.LinearLayout.VERTICAL);
				localLinearLayout1.setBackgroundResource(R.drawable.pokerback);
				paramLinearLayout.addView(localLinearLayout1, i, -1);
				paramLinearLayout.addView(new LinearLayout(GameView.appContext), new android.widget.LinearLayout.LayoutParams(j, -1));
				// only the chosen card is turned face up
				if (hireState != null && hireState.flagG == paramInt5) {
					LinearLayout localLinearLayout2 = new LinearLayout(GameView.appContext);
					localLinearLayout2.setBackgroundResource(R.drawable.pokerback);
					localLinearLayout1.addView(localLinearLayout2);
					LinearLayout localLinearLayout3 = new LinearLayout(GameView.appContext);
					localLinearLayout3.setBackgroundResource(R.drawable.pokerbg);
					localLinearLayout3.setGravity(17);
					localLinearLayout3.setOrientation(android.widget.LinearLayout.VERTICAL);
					ImageView localImageView = new ImageView(GameView.appContext);
					localImageView.setBackgroundResource(GameUtils.findDrawableId(paramInt3));
					LinearLayout localLinearLayout4 = new LinearLayout(GameView.appContext);
					localLinearLayout4.setGravity(17);
					localLinearLayout4.addView(localImageView);
					localLinearLayout3.addView(localLinearLayout4);
					StyledTextView localStyledTextView = new StyledTextView(GameView.appContext, GameUtils.colorText(paramString, RichText.levelColor(paramInt2)));
					LinearLayout localLinearLayout5 = new LinearLayout(GameView.appContext);
					localLinearLayout5.setGravity(17);
					localLinearLayout5.addView(localStyledTextView);
					localLinearLayout3.addView(localLinearLayout5);
					LinearLayout localLinearLayout6 = createStarRow(paramInt2, true);
					LinearLayout localLinearLayout7 = new LinearLayout(GameView.appContext);
					localLinearLayout7.setGravity(17);
					localLinearLayout7.addView(localLinearLayout6);
					localLinearLayout3.addView(localLinearLayout7);
					flipCard(localLinearLayout1, localLinearLayout3);
				}
			}
		}
	}

	/**
	 * First half of the flip. The slot turns edge-on around its centre over 500 ms and stays there
	 * (fill after), and FlipOutListener then starts the second half with the face. A null argument
	 * does nothing.
	 */
	final void flipCard(LinearLayout paramLinearLayout1, LinearLayout paramLinearLayout2) {
		if ((paramLinearLayout1 != null) && (paramLinearLayout2 != null)) {
			float f1 = paramLinearLayout1.getWidth() / 2.0F;
			float f2 = paramLinearLayout1.getHeight() / 2.0F;
			Rotate3dAnimation localRotate3dAnimation = new Rotate3dAnimation(0.0F, 90.0F, f1, f2, 0.0F, false);
			localRotate3dAnimation.setDuration(500L);
			localRotate3dAnimation.setFillAfter(true);
			localRotate3dAnimation.setInterpolator(new AccelerateInterpolator());
			localRotate3dAnimation.setAnimationListener(new FlipOutListener(paramLinearLayout1, paramLinearLayout2));
			paramLinearLayout1.startAnimation(localRotate3dAnimation);
		}
	}

	/**
	 * Rebuilds the card area (id 10000011) from hireState. It does nothing with no current battle
	 * or no container.
	 */
	private synchronized void rebuildCardArea() {
		if (GameDataLoader.currentBattle != null) {
			LinearLayout localLinearLayout = (LinearLayout)findViewById(10000011);
			if (localLinearLayout != null) {
				localLinearLayout.removeAllViews();
				localLinearLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
				int i = (int)(10.0F * GameGraphics.scale);
				localLinearLayout.setPadding(i, i, i, i);
				if (hireState == null) {
					GameView.showLoadingView(localLinearLayout, GameView.appContext);
					// Mode 0 queries the round for the current hero; the view comes back through a
					// later refresh once hireState is set.
					GameView.queueMessage(GameDataLoader.buildPosQuery(GameDataLoader.currentBattle.heroId, 0, 0));
				} else {
					GameView.removeLoadingView(localLinearLayout);
					cardPairs.clear();

					ImageView localImageView = new ImageView(GameView.appContext);

					// In tier 0 or 1, with flagF not 2, no shuffle time stored and shuffleReady
					// true, the card-end animation plays first. In every other case the cards are
					// laid out. For example, a tier-0 call plays the animation and stores the
					// time. After 300 ms, refreshContent clears that time and sets shuffleReady to
					// false, so the next call lays out the cards.
					if (((hireState.tier != 1) && (hireState.tier != 0)) || (hireState.flagF == 2) || (shuffleStartTime >= 0L) || (!shuffleReady)) {
						// Resetting both values lets the next fresh round replay the animation.
						shuffleReady = true;
						shuffleStartTime = -1L;
						
						LinearLayout localLinearLayout2 = new LinearLayout(GameView.appContext);
						LinearLayout localLinearLayout3 = new LinearLayout(GameView.appContext);
						
						// Two rows of equal weight 50 with a thin weight-1 gap between them.
						localLinearLayout.addView(localLinearLayout2, new android.widget.LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT, 0, 50.0F));
						localLinearLayout.addView(new LinearLayout(GameView.appContext), new android.widget.LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT, 0, 1.0F));
						localLinearLayout.addView(localLinearLayout3, new android.widget.LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT, 0, 50.0F));
						
						clickableCards.clear();
						// The top row holds slots 0 to 2. The bottom row holds slot 3, then the
						// centre action slot (index -1, centre flag true), then slot 4.
						buildSlot(localLinearLayout2, hireState.kind, hireState.valueA, hireState.flagA, hireState.valueB, hireState.labelA, hireState.tier, 0, false);
						buildSlot(localLinearLayout2, hireState.kind, hireState.valueC, hireState.flagB, hireState.valueD, hireState.labelB, hireState.tier, 1, false);
						buildSlot(localLinearLayout2, hireState.kind, hireState.valueE, hireState.flagC, hireState.valueF, hireState.labelC, hireState.tier, 2, false);
						buildSlot(localLinearLayout3, hireState.kind, hireState.valueG, hireState.flagD, hireState.valueH, hireState.labelD, hireState.tier, 3, false);
						buildSlot(localLinearLayout3, hireState.kind, 0, 0, 0, null, hireState.tier, -1, true);
						buildSlot(localLinearLayout3, hireState.kind, hireState.valueI, hireState.flagE, hireState.valueJ, hireState.labelE, hireState.tier, 4, false);
					} else {
						AnimationDrawable localAnimationDrawable = (AnimationDrawable)localImageView.getResources().getDrawable(R.anim.cardend);

						localImageView.setImageDrawable(localAnimationDrawable);
						localImageView.getViewTreeObserver().addOnPreDrawListener(new StartShuffleOnDraw(this, localAnimationDrawable));
						
						LinearLayout localLinearLayout1 = new LinearLayout(GameView.appContext);
						localLinearLayout1.setGravity(17);
						localLinearLayout1.addView(localImageView, -2, -2);
						localLinearLayout.addView(localLinearLayout1, -1, -1);
						// refreshContent uses this time to end the animation after 300 ms.
						shuffleStartTime = System.currentTimeMillis();
					}
					System.gc();
				}
			}
		}
	}

	/**
	 * Rebuilds the info panel (id 10000010) and always ends by rebuilding the card area. i is the
	 * colour used when the player can afford a cost.
	 */
	public final void refreshInfo() {
		int i = 3993740;
		if (GameDataLoader.currentBattle != null) {
			LinearLayout localLinearLayout1 = (LinearLayout)findViewById(10000010);
			if (localLinearLayout1 != null) {
				localLinearLayout1.removeAllViews();
				localLinearLayout1.setOrientation(android.widget.LinearLayout.VERTICAL);
				int j = (int)(20.0F * GameGraphics.scale);
				localLinearLayout1.setPadding(j, j, j, j);
				String str1 = TextTable.getText(R.string.TEXT_INTRODUCE) + ":<BR>" + TextTable.getText(R.string.TIPS_HIRE_TOP_HERO_INTRODUCE1) + "<BR>" + TextTable.getText(R.string.TIPS_HIRE_TOP_HERO_INTRODUCE2) + "<BR>" + TextTable.getText(R.string.TIPS_HIRE_TOP_HERO_INTRODUCE3) + "<BR>" + TextTable.getText(R.string.TIPS_HIRE_TOP_HERO_INTRODUCE4);
				String str2;
				if (hireState == null) {
					str2 = GameUtils.highlightText(TextTable.formatTextWithArg(R.string.TIPS_HIRE_TOP_HERO_ROUND, "1")) + "<BR>" + str1;
				} else {
					// The round shown is kind + 1, so kind 0 shows round 1, the same as the
					// not-loaded text.
					str2 = GameUtils.highlightText(TextTable.formatTextWithArg(R.string.TIPS_HIRE_TOP_HERO_ROUND, String.valueOf(hireState.kind + 1))) + "<BR>" + str1;
				}
				StyledTextView localStyledTextView1 = new StyledTextView(GameView.appContext, str2, 28);
				localStyledTextView1.setPadding(0, 0, 0, j);
				localLinearLayout1.addView(localStyledTextView1);
				// Before loading, or in tier 0: a refresh button costing 50 ammo. The count shows
				// in the afford colour from 50 up and in the other colour below 50.
				if ((hireState == null) || (hireState.tier == 0)) {
					ImageView localImageView2 = new ImageView(GameView.appContext);
					localImageView2.setBackgroundResource(R.drawable.shufflerefresh);
					LinearLayout localLinearLayout6 = new LinearLayout(GameView.appContext);
					localLinearLayout6.setGravity(17);
					localLinearLayout6.addView(localImageView2);
					localLinearLayout1.addView(localLinearLayout6);
					
					localImageView2.setOnClickListener(new SpendDiamondClickListener(this, localLinearLayout1));
					int i1;
					if (GameDataLoader.currentBattle.ammo >= 50) {
						i1 = i;
					} else {
						i1 = 16409650;
					}
					String str8 = GameUtils.colorText(String.valueOf(GameDataLoader.currentBattle.ammo), i1) + "/50&nbsp;" + TextTable.getColoredText(R.string.TEXT_MONEY1, 15790120);

					StyledTextView localStyledTextView2 = new StyledTextView(GameView.appContext, str8, 28);
					localStyledTextView2.setPadding(0, j, 0, 0);
					LinearLayout localLinearLayout7 = new LinearLayout(GameView.appContext);
					localLinearLayout7.setGravity(17);
					localLinearLayout7.addView(localStyledTextView2);
					localLinearLayout1.addView(localLinearLayout7);
				}
				else if ((hireState != null) && (hireState.tier == 1)) {
					// count the cards already removed; the remove price depends on it
					ItemProperties localItemProperties = hireState;
					int m = 0;
					if (localItemProperties.valueA < 0) {
						m = 1;
					}
					if (hireState.valueC < 0) {
						m++;
					}
					if (hireState.valueE < 0) {
						m++;
					}
					if (hireState.valueG < 0) {
						m++;
					}
					if (hireState.valueI < 0) {
						m++;
					}
					// Removing a card is offered only while at most one card is removed: the first
					// costs 199 and the second 399. For example, if valueA = -1 and the others are
					// positive, then m = 1 and k = 399. From two removed cards on, no button is
					// shown.
					if ((m == 0) || (m == 1)) {
						ImageView localImageView1 = new ImageView(GameView.appContext);
						localImageView1.setBackgroundResource(R.drawable.shuffleremove);
						LinearLayout localLinearLayout2 = new LinearLayout(GameView.appContext);
						localLinearLayout2.setGravity(17);
						localLinearLayout2.addView(localImageView1);
						localLinearLayout1.addView(localLinearLayout2);
						int k;
						String str5;
						int n;
						if (m == 0) {
							k = 199;
							if (GameDataLoader.currentBattle.ammo < k) {
								n = 16409650;
							} else {
								n = i;
							}
							str5 = GameUtils.orangeText(TextTable.getText(R.string.TIPS_REMOVE_A_CARD)) + "<BR>" + GameUtils.colorText(String.valueOf(GameDataLoader.currentBattle.ammo), n) + "/" + k + "&nbsp;" + TextTable.getColoredText(R.string.TEXT_MONEY1, 15790120);
						} else {
							k = 399;
							if (GameDataLoader.currentBattle.ammo < k) {
								n = 16409650;
							} else {
								n = i;
							}
							str5 = GameUtils.orangeText(TextTable.getText(R.string.TIPS_REMOVE_A_CARD)) + "<BR>" + GameUtils.colorText(String.valueOf(GameDataLoader.currentBattle.ammo), n) + "/" + k + "&nbsp;" + TextTable.getColoredText(R.string.TEXT_MONEY1, 15790120);
						}


						StyledTextView localStyledTextView3 = new StyledTextView(GameView.appContext, str5, 28);
						localStyledTextView3.setPadding(0, j, 0, 0);
						LinearLayout localLinearLayout3 = new LinearLayout(GameView.appContext);
						localLinearLayout3.setGravity(17);
						localLinearLayout3.addView(localStyledTextView3);
						localLinearLayout1.addView(localLinearLayout3);
						// The listener gets the price k, so its charge matches the price shown.
						localImageView1.setOnClickListener(new SpendCostClickListener(this, k, localLinearLayout1));
					}
				}

			}
		}
		rebuildCardArea();
	}

	@Override
	public final void drawOverlay(Canvas paramCanvas, Paint paramPaint) {
	}

	/**
	 * Replaces the card area with the card-start animation, stores refreshStartTime so
	 * refreshContent sends the arg1 = 2 message after 300 ms, and plays sound effect 38.
	 */
	public final void playStartAnimation() {
		LinearLayout localLinearLayout = (LinearLayout)findViewById(10000011);
		if (localLinearLayout != null) {
			localLinearLayout.removeAllViews();
			ImageView localImageView = new ImageView(GameView.appContext);
			AnimationDrawable localAnimationDrawable = (AnimationDrawable)localImageView.getResources().getDrawable(R.anim.cardstart);
			localImageView.setImageDrawable(localAnimationDrawable);
			localImageView.getViewTreeObserver().addOnPreDrawListener(new StartStartOnDraw(this, localAnimationDrawable));
			LinearLayout localLinearLayout2 = new LinearLayout(GameView.appContext);
			localLinearLayout2.setGravity(17);
			localLinearLayout2.addView(localImageView, -2, -2);
			localLinearLayout.addView(localLinearLayout2, -1, -1);
			refreshStartTime = System.currentTimeMillis();
			SoundManager.playEffect(38, 0);
		}
	}

	/**
	 * Replaces the card area with the random-card animation. After 800 ms, refreshContent queues a
	 * mode-3 query for the current hero.
	 */
	public final void playRandomAnimation() {
		LinearLayout localLinearLayout = (LinearLayout)findViewById(10000011);
		if (localLinearLayout != null) {
			localLinearLayout.removeAllViews();
			ImageView localImageView = new ImageView(GameView.appContext);
			AnimationDrawable localAnimationDrawable = (AnimationDrawable)localImageView.getResources().getDrawable(R.anim.cardrandom);
			localImageView.setImageDrawable(localAnimationDrawable);
			localImageView.getViewTreeObserver().addOnPreDrawListener(new StartRandomOnDraw(this, localAnimationDrawable));
			LinearLayout localLinearLayout2 = new LinearLayout(GameView.appContext);
			localLinearLayout2.setGravity(17);
			localLinearLayout2.addView(localImageView, -2, -2);
			localLinearLayout.addView(localLinearLayout2, -1, -1);
			randomStartTime = System.currentTimeMillis();
		}
	}

	@Override
	public final void refreshContent() {
		if ((dealDelayTime > 0L) && (System.currentTimeMillis() - dealDelayTime > 1000L)) {
			dealDelayTime = -1L;
			Message localMessage3 = GameView.pageHandler.obtainMessage(20017, 1, 0, this);
			GameView.pageHandler.sendMessage(localMessage3);
		}
		if ((refreshStartTime > 0L) && (System.currentTimeMillis() - refreshStartTime > 300L)) {
			refreshStartTime = -1L;
			Message localMessage2 = GameView.pageHandler.obtainMessage(20017, 2, 0, this);
			GameView.pageHandler.sendMessage(localMessage2);
		}
		if ((randomStartTime > 0L) && (System.currentTimeMillis() - randomStartTime > 800L)) {
			randomStartTime = -1L;
			GameView.queueMessage(GameDataLoader.buildPosQuery(GameDataLoader.currentBattle.heroId, 3, 0));
		}
		// The shuffle timer also needs shuffleReady. Clearing it makes the next rebuildCardArea
		// lay out the cards.
		if ((shuffleStartTime > 0L) && (shuffleReady) && (System.currentTimeMillis() - shuffleStartTime > 300L)) {
			shuffleStartTime = -1L;
			shuffleReady = false;
			Message localMessage1 = GameView.pageHandler.obtainMessage(20017, this);
			GameView.pageHandler.sendMessage(localMessage1);
		}
	}

	@Override
	public final void resetContent() {
	}

	/**
	 * Second half of a flip. It runs from the view's message queue after the first rotation has
	 * ended.
	 */
	private final class FlipInTask implements Runnable {
		private LinearLayout target = null;
		private LinearLayout content = null;

		public FlipInTask(LinearLayout paramLinearLayout1, LinearLayout paramLinearLayout2) {
			target = paramLinearLayout1;
			content = paramLinearLayout2;
		}

		@Override
		public final void run() {
			float f1 = target.getWidth() / 2.0F;
			float f2 = target.getHeight() / 2.0F;
			// If the target has no size yet, it is measured with unspecified specs so the pivot is
			// not the corner.
			if (f1 == 0.0F || f2 == 0.0F) {
				target.measure(0, 0);
				f1 = target.getMeasuredWidth() / 2.0F;
				f2 = target.getMeasuredHeight() / 2.0F;
			}
			// Turns from edge-on back to flat with deceleration, matching the 500 ms of the first
			// half.
			Rotate3dAnimation localRotate3dAnimation = new Rotate3dAnimation(90.0F, 0.0F, f1, f2, 0.0F, false);
			localRotate3dAnimation.setDuration(500L);
			localRotate3dAnimation.setFillAfter(true);
			localRotate3dAnimation.setInterpolator(new DecelerateInterpolator());
			target.startAnimation(localRotate3dAnimation);
			// The back is swapped for the face while edge-on. The face is sized to the target's
			// current width and height.
			target.removeAllViews();
			target.addView(content, target.getWidth(), target.getHeight());
		}
	}

	private final class FlipOutListener implements android.view.animation.Animation.AnimationListener {
		private LinearLayout target = null;
		private LinearLayout content = null;

		private FlipOutListener(LinearLayout paramLinearLayout1, LinearLayout paramLinearLayout2) {
			target = paramLinearLayout1;
			content = paramLinearLayout2;
		}

		@Override
		public final void onAnimationEnd(Animation paramAnimation) {
			// Posts the second half instead of running it inside the animation callback.
			target.post(new FlipInTask(target, content));
		}

		@Override
		public final void onAnimationRepeat(Animation paramAnimation) {
		}

		@Override
		public final void onAnimationStart(Animation paramAnimation) {
		}
	}
}
