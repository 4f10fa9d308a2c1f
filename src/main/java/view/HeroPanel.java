/*
 * Builds the hero panel's three content areas, each looked up by a fixed view id: the list of
 * heroes that have positive trait bytes, the next hero challenge with its attempt counters and buy
 * button, and the order-general entry screen. All content is read from
 * GameDataLoader.currentBattle and the item references cached in GameDataCache, and the list and
 * challenge areas are cleared and rebuilt on each refresh. Clicks go to HeroChallengeListener,
 * DiamondBuyListener and HeroPanelOpenListener, and DiamondBuyListener calls refreshChallengeView
 * again after a purchase.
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

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;
import ralronia.model.ItemRef;

public final class HeroPanel extends HeroSlotLayout
{
    /**
     * Zero-based index into GameDataCache.itemRefList of the hero to challenge next; it stays -1
     * until refreshChallengeView runs.
     */
    public int challengeIndex;
    /**
     * Holds the single title drawable, passed to setupLayout both as the current title and as the
     * title array.
     */
    int[] titleImages;
    /**
     * Becomes true once the challenge entry is found in the cache or has been requested; nothing
     * in this class sets it back to false, so this class queues the value query at most once.
     */
    public boolean heroLoaded;
    
    public HeroPanel(final Context context) {
        super(context, (short)20020, true);
        this.challengeIndex = -1;
        this.titleImages = new int[] { R.drawable.title_hero_list };
        this.heroLoaded = false;
        this.setupLayout(context, this.titleImages[0], this.titleImages, new int[][] { { R.drawable.ui_bg3, 350 }, { R.drawable.ui_bg1, 350 }, { R.drawable.ui_bg3, 300 } }, 5, null, null);
    }
    
    public final void refreshHeroList() {
        // Does nothing without a current battle or when the list container is absent from the
        // layout.
        if (GameDataLoader.currentBattle != null) {
            final LinearLayout linearLayout = (LinearLayout)this.findViewById(10000010);
            if (linearLayout != null) {
                linearLayout.setOrientation(1);
                final int n = (int)(GameGraphics.scale * 20.0f);
                linearLayout.setPadding(n, n, n, n);
                linearLayout.removeAllViews();
                // With no cards, the list area shows the joined description tips instead of hero
                // rows.
                if (GameDataLoader.currentBattle.cardMap.size() <= 0) {
                    linearLayout.addView(new StyledTextView(GameView.appContext, TextTable.getText(R.string.TIPS_PK_HERO_DESC1) + "<BR>" + TextTable.getText(R.string.TIPS_PK_HERO_DESC2) + "<BR>" + TextTable.getText(R.string.TIPS_PK_HERO_DESC3) + "<BR>" + TextTable.getText(R.string.TIPS_PK_HERO_DESC4) + "<BR>" + TextTable.getText(R.string.TIPS_PK_HERO_DESC5) + "<BR>" + TextTable.getText(R.string.TIPS_PK_HERO_DESC6) + "<BR><BR>" + TextTable.getText(R.string.TIPS_PK_HERO_DESC13) + "<BR><BR>" + TextTable.getText(R.string.TIPS_PK_HERO_DESC14), 30));
                }
                else {
                    final LinearLayout linearLayout2 = new LinearLayout(GameView.appContext);
                    linearLayout2.setOrientation(1);
                    final ScrollView scrollView = new ScrollView(GameView.appContext);
                    scrollView.setSmoothScrollingEnabled(true);
                    scrollView.setVerticalScrollBarEnabled(false);
                    scrollView.setHorizontalScrollBarEnabled(false);
                    scrollView.addView(linearLayout2);
                    linearLayout.addView(scrollView, -1, -1);
                    // One byte per hero position; a positive byte both selects the row and feeds
                    // its value and star row.
                    final byte[] heroStars = GameDataLoader.currentBattle.traitBytes;
                    // Walks from the last index down, so higher positions are listed first; an
                    // index at or past the cache size is skipped instead of read.
                    for (int i = heroStars.length - 1; i >= 0; --i) {
                        if (heroStars[i] > 0 && i < GameDataCache.itemRefList.size()) {
                            final ItemRef itemRef = (ItemRef)GameDataCache.itemRefList.get(i);
                            final byte b = heroStars[i];
                            // One-based position shown in the row title, e.g. index 2 shows 3.
                            int n2 = i + 1;
                            LinearLayout linearLayout3;
                            // A null cache entry still adds an empty row, followed by the same
                            // spacer.
                            if (itemRef == null) {
                                linearLayout3 = new LinearLayout(GameView.appContext);
                            }
                            else {
                                final LinearLayout linearLayout4 = new LinearLayout(GameView.appContext);
                                final int n3 = (int)(GameGraphics.scale * 10.0f);
                                linearLayout4.setPadding(n3, n3, 0, n3);
                                final ImageView imageView = new ImageView(GameView.appContext);
                                imageView.setBackgroundResource(GameUtils.getDrawableIdByName(itemRef.grade));
                                final RelativeLayout relativeLayout = new RelativeLayout(GameView.appContext);
                                relativeLayout.addView(imageView);
                                final ImageView imageView2 = new ImageView(GameView.appContext);
                                imageView2.setBackgroundResource(R.drawable.killoff);
                                relativeLayout.addView(imageView2);
                                linearLayout4.addView(relativeLayout, -2, -2);
                                final LinearLayout linearLayout5 = new LinearLayout(GameView.appContext);
                                final StyledTextView styledTextView = new StyledTextView(GameView.appContext);
                                styledTextView.setText(Html.fromHtml(TextTable.formatTextWithArg(R.string.TIPS_PK_HERO_DESC12, String.valueOf(n2)) + "&nbsp;" + GameUtils.highlightText(itemRef.name)));
                                styledTextView.setTextSize(0, 28.0f);
                                linearLayout5.setPadding((int)(GameGraphics.scale * 10.0f), 0, 0, 0);
                                linearLayout5.setOrientation(1);
                                linearLayout5.addView(styledTextView);
                                // Scales the entry's limit by 100% plus 50% per byte step, using
                                // integer division: limit 200 with b = 2 gives 200 * 200 / 100 =
                                // 400.
                                linearLayout5.addView(new StyledTextView(GameView.appContext, itemRef.limit * (b * 50 + 100) / 100 + TextTable.getColoredText(R.string.TEXT_MONEY2, 9231580)));
                                // createStarRow receives b - 1, so a byte of 1 passes 0.
                                linearLayout5.addView(this.createStarRow(b - 1, false));
                                linearLayout4.addView(linearLayout5);
                                linearLayout4.setBackgroundResource(R.drawable.ui_heroportrait);
                                linearLayout3 = linearLayout4;
                            }
                            linearLayout2.addView(linearLayout3);
                            // Gap of 4 * scale px after each row.
                            linearLayout2.addView(new ImageView(GameView.appContext), -2, (int)(4.0f * GameGraphics.scale));
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public final void drawOverlay(final Canvas canvas, final Paint paint) {
    }
    
    /**
     * Fills the order-general area with tip text, a clickable image whose click goes through
     * HeroPanelOpenListener, and the balance read from stat 16.
     */
    public final void showOrderGeneral() {
        final LinearLayout linearLayout = (LinearLayout)this.findViewById(10000012);
        if (linearLayout != null) {
            linearLayout.setOrientation(1);
            linearLayout.setGravity(1);
            final int n = (int)(20.0f * GameGraphics.scale);
            linearLayout.setPadding(n, n, n, n);
            linearLayout.addView(new StyledTextView(GameView.appContext, TextTable.getText(R.string.TIPS_PK_HERO_DESC15) + "<BR>" + TextTable.getText(R.string.TIPS_PK_HERO_DESC16) + "<BR>" + TextTable.getText(R.string.TIPS_PK_HERO_DESC17) + "<BR><BR>", 30));
            final ImageView imageView = new ImageView(GameView.appContext);
            imageView.setBackgroundResource(R.drawable.ordergeneral);
            imageView.setId(800000);
            final LinearLayout linearLayout2 = new LinearLayout(GameView.appContext);
            linearLayout2.setGravity(17);
            linearLayout2.addView(imageView);
            linearLayout.addView(linearLayout2, -1, -2);
            imageView.setOnClickListener(new HeroPanelOpenListener(this));
            // Reads currentBattle without a null check, so a current battle must exist when this
            // runs.
            final StyledTextView styledTextView = new StyledTextView(GameView.appContext, TextTable.formatTextWithArg(R.string.TIPS_YOUR_MONEY2, GameUtils.highlightText(String.valueOf(GameDataLoader.currentBattle.statByType((byte)16)))), 30);
            styledTextView.setGravity(1);
            linearLayout.addView(styledTextView);
        }
    }
    
    @Override
    public final void refreshContent() {
    }
    
    @Override
    public final void resetContent() {
    }
    
    public final void refreshChallengeView() {
        // Base padding of 20 * scale, halved and quartered below for the smaller gaps.
        final int n = (int)(20.0f * GameGraphics.scale);
        final LinearLayout linearLayout = (LinearLayout)this.findViewById(10000011);
        if (linearLayout != null) {
            linearLayout.setOrientation(1);
            linearLayout.setPadding(n, n, n, n);
            linearLayout.removeAllViews();
            // The next challenge is the position after the last nonzero one: a last nonzero index
            // of 2 gives index 3 (title 4), and -1 (none) gives 0.
            final int heroIndex = GameDataLoader.currentBattle.lastNonZeroIndex();
            int challengeIndex;
            if (heroIndex < 0) {
                challengeIndex = 0;
            }
            else {
                challengeIndex = heroIndex + 1;
            }
            this.challengeIndex = challengeIndex;
            // Only an entry that is present in the cache marks the hero as loaded here.
            if (GameDataCache.itemRefList.size() > this.challengeIndex && GameDataCache.itemRefList.get(this.challengeIndex) != null) {
                this.heroLoaded = true;
            }
            // If the entry is missing, the area shows a loading view and queues a value query for
            // this index; the flag is set first so that later refreshes from this class do not
            // queue it again.
            if (!this.heroLoaded) {
                // hero entry not cached yet: show loading and request it
                this.heroLoaded = true;
                GameView.showLoadingView(linearLayout, GameView.appContext);
                GameView.queueMessage(GameDataLoader.buildValueQuery(this.challengeIndex));
            }
            else {
                final LinearLayout linearLayout2 = new LinearLayout(GameView.appContext);
                final LinearLayout linearLayout3 = new LinearLayout(GameView.appContext);
                // Height 0 with weights 65 and 35 splits the area: the hero card goes on top and
                // the buttons below.
                linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(-1, 0, 65.0f));
                linearLayout.addView(linearLayout3, new LinearLayout.LayoutParams(-1, 0, 35.0f));
                final ItemRef heroEntry = GameDataCache.getItemRef(this.challengeIndex);
                // A null entry leaves both weighted parts empty.
                if (heroEntry != null) {
                    linearLayout2.setOrientation(1);
                    linearLayout2.setGravity(17);
                    final String string = TextTable.formatTextWithArg(R.string.TIPS_PK_HERO_DESC12, String.valueOf(this.challengeIndex + 1)) + "&nbsp;&nbsp;" + GameUtils.highlightText(heroEntry.name);
                    final StyledTextView styledTextView = new StyledTextView(GameView.appContext, string, 30);
                    final LinearLayout linearLayout4 = new LinearLayout(GameView.appContext);
                    linearLayout4.setPadding(0, 0, 0, n);
                    linearLayout4.setGravity(17);
                    linearLayout4.addView(styledTextView);
                    linearLayout2.addView(linearLayout4, -1, -2);
                    final ImageView imageView = new ImageView(GameView.appContext);
                    imageView.setBackgroundResource(GameUtils.findDrawableId(heroEntry.grade));
                    final LinearLayout linearLayout5 = new LinearLayout(GameView.appContext);
                    linearLayout5.setGravity(17);
                    linearLayout5.setPadding(0, 0, 0, n);
                    linearLayout5.addView(imageView);
                    linearLayout2.addView(linearLayout5, -1, -2);
                    // The shown range is 150% to 350% of the limit with integer division: limit
                    // 200 gives 300 and 700, the same results the list formula gives for bytes 1
                    // and 5.
                    final String purpleText = GameUtils.purpleText(TextTable.formatTextWithTwoArgs(R.string.TIPS_PK_HERO_DESC9, String.valueOf(heroEntry.limit * 150 / 100), String.valueOf(heroEntry.limit * 350 / 100)));
                    final StyledTextView styledTextView2 = new StyledTextView(GameView.appContext, purpleText, 30);
                    final LinearLayout linearLayout6 = new LinearLayout(GameView.appContext);
                    linearLayout6.setPadding(0, 0, 0, n);
                    linearLayout6.setGravity(17);
                    linearLayout6.addView(styledTextView2);
                    linearLayout2.addView(linearLayout6, -1, -2);
                    // The attempts used for this hero and the VIP-level cap; their difference is
                    // shown as the remaining count, e.g. cap 5 with 3 used shows 2.
                    final int itemCount = GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 5);
                    final int mappedValue = GameDataCache.getMappedValue(5, GameDataLoader.currentBattle.vipLevel);
                    linearLayout3.setGravity(1);
                    linearLayout3.setOrientation(1);
                    final ImageView imageView2 = new ImageView(GameView.appContext);
                    imageView2.setBackgroundResource(R.drawable.herocatalogchallege);
                    final LinearLayout linearLayout7 = new LinearLayout(GameView.appContext);
                    linearLayout7.setGravity(17);
                    linearLayout7.addView(imageView2);
                    linearLayout7.setPadding(0, 0, 0, n >> 1);
                    linearLayout3.addView(linearLayout7, -1, -2);
                    // The listener keeps the cap and the used count as they are now; new values
                    // need another refresh.
                    imageView2.setOnClickListener(new HeroChallengeListener(this, mappedValue, itemCount, heroEntry));
                    final String formatTextWithTwoArgs = TextTable.formatTextWithTwoArgs(R.string.TIPS_PK_HERO_DESC10, GameUtils.colorText(String.valueOf(mappedValue - itemCount), (itemCount >= mappedValue) ? 16409650 : 3993740), GameUtils.highlightText(String.valueOf(mappedValue)));
                    // The purchases made and their VIP cap, used for the buy text and passed to
                    // DiamondBuyListener.
                    final int itemCount2 = GameDataCache.getItemCount(GameDataLoader.playerId, Integer.MAX_VALUE, 21);
                    final int itemCount3 = GameDataCache.getMappedValue(21, GameDataLoader.currentBattle.vipLevel);
                    String formatTextWithTwoArgs2;
                    // Once every attempt is used, the counter line changes from remaining attempts
                    // to remaining purchases.
                    if (itemCount >= mappedValue) {
                        formatTextWithTwoArgs2 = TextTable.formatTextWithTwoArgs(R.string.TIPS_CHALLENGE_HERO_BUY, GameUtils.colorText(String.valueOf(itemCount3 - itemCount2), (itemCount2 >= itemCount3) ? 16409650 : 3993740), GameUtils.highlightText(String.valueOf(itemCount3)));
                    }
                    else {
                        formatTextWithTwoArgs2 = formatTextWithTwoArgs;
                    }
                    final StyledTextView styledTextView3 = new StyledTextView(GameView.appContext, formatTextWithTwoArgs2);
                    styledTextView3.setPadding(0, 0, 0, n >> 2);
                    final LinearLayout linearLayout8 = new LinearLayout(GameView.appContext);
                    linearLayout8.setGravity(17);
                    linearLayout8.addView(styledTextView3);
                    linearLayout3.addView(linearLayout8, -1, -2);
                    // The buy button appears only when no attempts are left; its text shows stat
                    // 15 against 50, coloured by whether it reaches 50, the same threshold
                    // DiamondBuyListener checks.
                    if (mappedValue - itemCount <= 0) {
                        final String string2 = TextTable.getText(R.string.TIPS_BUY_TWICE2) + "&nbsp;&nbsp;&nbsp;&nbsp;";
                        final String string3 = string2 + GameUtils.colorText(String.valueOf(GameDataLoader.currentBattle.statByType((byte)15)), (50 > GameDataLoader.currentBattle.statByType((byte)15)) ? 16409650 : 3993740) + "/50&nbsp;" + TextTable.getText(R.string.TEXT_MONEY1);
                        final StyledTextView styledTextView4 = new StyledTextView(GameView.appContext, string3);
                        styledTextView4.setGravity(17);
                        styledTextView4.setBackgroundResource(R.drawable.buytwice);
                        final LinearLayout linearLayout9 = new LinearLayout(GameView.appContext);
                        linearLayout9.setGravity(17);
                        linearLayout9.addView(styledTextView4);
                        linearLayout3.addView(linearLayout9, -1, -2);
                        styledTextView4.setOnClickListener(new DiamondBuyListener(this, itemCount2, itemCount3));
                    }
                }
            }
        }
    }
}
