/*
 * Shows ranking lists as a three-tab strip for the selected list and its neighbours, with a
 * scrolling panel of ranked player rows under it. selectedIndex10 indexes GameDataLoader.codeMap,
 * and the code found there keys both rankFlags and rankLists. buildLayout clears the view and
 * creates a fresh detailContainer, which showRankDetail then fills; the tab listener calls them in
 * that order, while the constructor only builds the layout. showRankDetail either shows a loading
 * view and queues a request for the list, or, once the list's flag is nonzero, adds one row per
 * non-null entry.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;

import libs.duoku.R;
import ralronia.model.RankEntry;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

public final class TopRankView extends HeroSlotLayout {
    /**
     * Holds the list rows; each buildLayout call replaces it, so rows added to an older container
     * are no longer shown.
     */
    RelativeLayout detailContainer;
    /**
     * Maps a codeMap value to an ArrayList of RankEntry; showRankDetail reads it only after the
     * matching flag is nonzero.
     */
    public final HashMap rankLists = new HashMap();
    /**
     * Maps a codeMap value to an Integer; null or 0 makes showRankDetail show the loading view and
     * request the list.
     */
    public final HashMap rankFlags = new HashMap();
    /**
     * Position in GameDataLoader.codeMap of the list being shown; RankTabClickListener writes it
     * before rebuilding.
     */
    public int selectedIndex10 = 0;

    /**
     * Passes 20072 to the superclass and builds the tab strip and empty panels for list position
     * i; rows appear only once showRankDetail is called.
     */
    public TopRankView(Context context, int i) {
        super(context, (short) 20072, false);
        this.detailContainer = null;
        this.selectedIndex10 = i;
        buildLayout();
    }

    /**
     * Maps one digit to its digit image: 1 to 9 get their own drawable, while 0 and any value
     * outside 1 to 9 get blood_0.
     */
    private static int getBloodIcon(int i) {
        switch (i) {
            case 1:
                return R.drawable.blood_1;
            case 2:
                return R.drawable.blood_2;
            case 3:
                return R.drawable.blood_3;
            case 4:
                return R.drawable.blood_4;
            case 5:
                return R.drawable.blood_5;
            case 6:
                return R.drawable.blood_6;
            case 7:
                return R.drawable.blood_7;
            case 8:
                return R.drawable.blood_8;
            case 9:
                return R.drawable.blood_9;
            default:
                return R.drawable.blood_0;
        }
    }

    public final void buildLayout() {
        removeAllViews();
        RelativeLayout rootLayout = new RelativeLayout(GameView.appContext);
        // The root panel has its own listener, so taps on it only update the activity time and
        // never reach the RankRefreshClickListener set on this view.
        rootLayout.setOnClickListener(new ClickTimeListener2(this));
        // Panel width is 60% of the screen, e.g. screenWidth 1280 gives 768 px.
        int i = (GameGraphics.screenWidth * 60) / 100;
        LinearLayout linearLayout = new LinearLayout(GameView.appContext);
        // 80 is Gravity.BOTTOM, so tabs of different heights line up on their lower edge.
        linearLayout.setGravity(80);
        // Fixed id so the background panel and detail container can be placed below the strip.
        linearLayout.setId(800000);
        // Tab strip: the selected list with one neighbour on each side.
        int i2 = this.selectedIndex10 - 1;
        // Three passes: selected-1, selected, selected+1. At either end of codeMap the missing
        // neighbour (index -1 or codeMap.length) becomes a plain end-cap image.
        while (i2 <= this.selectedIndex10 + 1) {
            // The selected tab and the end caps are ImageViews; a neighbour whose code is -1, 13,
            // -2 or -3 is a StyledTextView with that list's label, and any other code gets a bare
            // ImageView with no background.
            View styledTextView = i2 < 0 ? new ImageView(GameView.appContext) : i2 == GameDataLoader.codeMap.length ? new ImageView(GameView.appContext) : GameDataLoader.codeMap[i2] == -1 ? i2 == this.selectedIndex10 ? new ImageView(GameView.appContext) : new StyledTextView(GameView.appContext, TextTable.getColoredText(R.string.TEXT_TOP_LIST_ARENA, 8395785), 36) : GameDataLoader.codeMap[i2] == 13 ? i2 == this.selectedIndex10 ? new ImageView(GameView.appContext) : new StyledTextView(GameView.appContext, TextTable.getColoredText(R.string.TEXT_TOP_LIST_BATTLE_POWER, 8395785), 36) : GameDataLoader.codeMap[i2] == -2 ? i2 == this.selectedIndex10 ? new ImageView(GameView.appContext) : new StyledTextView(GameView.appContext, TextTable.getColoredText(R.string.TEXT_TOP_LIST_MONEY_TREE, 8395785), 36) : GameDataLoader.codeMap[i2] == -3 ? i2 == this.selectedIndex10 ? new ImageView(GameView.appContext) : new StyledTextView(GameView.appContext, TextTable.getColoredText(R.string.TEXT_TOP_LIST_DIAMOND_GAME, 8395785), 36) : new ImageView(GameView.appContext);
            // Backgrounds follow the same cases as the view choice above, so each cast matches the
            // view created; left neighbours use titleleft and right ones titleright.
            if (i2 < 0) {
                ((ImageView) styledTextView).setBackgroundResource(R.drawable.titleleft);
            } else if (i2 == GameDataLoader.codeMap.length) {
                ((ImageView) styledTextView).setBackgroundResource(R.drawable.titleright);
            } else if (GameDataLoader.codeMap[i2] == -1) {
                if (i2 == this.selectedIndex10) {
                    ((ImageView) styledTextView).setBackgroundResource(R.drawable.fightrank);
                } else {
                    ((StyledTextView) styledTextView).setBackgroundResource(i2 < this.selectedIndex10 ? R.drawable.titleleft : R.drawable.titleright);
                    if (i2 < this.selectedIndex10) {
                        // A left neighbour's label is pushed 24 scaled px right, e.g. 36 px at
                        // scale 1.5.
                        styledTextView.setPadding((int) (24.0f * GameGraphics.scale), 0, 0, 0);
                    }
                }
            } else if (GameDataLoader.codeMap[i2] == 13) {
                if (i2 == this.selectedIndex10) {
                    ((ImageView) styledTextView).setBackgroundResource(R.drawable.powerrank);
                } else {
                    ((StyledTextView) styledTextView).setBackgroundResource(i2 < this.selectedIndex10 ? R.drawable.titleleft : R.drawable.titleright);
                    if (i2 < this.selectedIndex10) {
                        styledTextView.setPadding((int) (24.0f * GameGraphics.scale), 0, 0, 0);
                    }
                }
            } else if (GameDataLoader.codeMap[i2] == -2) {
                if (i2 == this.selectedIndex10) {
                    ((ImageView) styledTextView).setBackgroundResource(R.drawable.moneyrank);
                } else {
                    ((StyledTextView) styledTextView).setBackgroundResource(i2 < this.selectedIndex10 ? R.drawable.titleleft : R.drawable.titleright);
                    if (i2 < this.selectedIndex10) {
                        styledTextView.setPadding((int) (24.0f * GameGraphics.scale), 0, 0, 0);
                    }
                }
            } else if (GameDataLoader.codeMap[i2] == -3) {
                if (i2 == this.selectedIndex10) {
                    ((ImageView) styledTextView).setBackgroundResource(R.drawable.puzzlerank);
                } else {
                    ((StyledTextView) styledTextView).setBackgroundResource(i2 < this.selectedIndex10 ? R.drawable.titleleft : R.drawable.titleright);
                    if (i2 < this.selectedIndex10) {
                        styledTextView.setPadding((int) (24.0f * GameGraphics.scale), 0, 0, 0);
                    }
                }
            }
            // A neighbour is 205/662 of the panel width and the selected tab 252/662; with i = 768
            // that gives 237 and 292, so the three tabs take 766 px and fit the panel.
            int i3 = (i * 205) / 662;
            if (i2 == this.selectedIndex10) {
                i3 = (i * 252) / 662;
            }
            linearLayout.addView(styledTextView, i3, -2);
            // Only real lists other than the current one get a tab listener; end caps and the
            // selected tab do nothing on tap.
            if (i2 >= 0 && i2 < GameDataLoader.codeMap.length && i2 != this.selectedIndex10) {
                styledTextView.setOnClickListener(new RankTabClickListener(this, i2));
            }
            i2++;
        }
        rootLayout.addView(linearLayout, i, -2);
        // Bordered background, 68% of screen height, placed below the tab strip (rule 3 is
        // RelativeLayout.BELOW).
        BorderLayout panelBackground = new BorderLayout(GameView.appContext, 2);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(i, (GameGraphics.screenHeight * 68) / 100);
        layoutParams.addRule(3, 800000);
        rootLayout.addView(panelBackground, layoutParams);
        // The detail container shares the background's layout params, so it covers the same area
        // and draws on top of the border.
        this.detailContainer = new RelativeLayout(GameView.appContext);
        layoutParams.addRule(3, 800000);
        rootLayout.addView(this.detailContainer, layoutParams);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(i, -2);
        // 13 is CENTER_IN_PARENT, so the column is centred in this view.
        layoutParams2.addRule(13);
        addView(rootLayout, layoutParams2);
        // Taps on this view outside the root panel go to RankRefreshClickListener.
        setOnClickListener(new RankRefreshClickListener(this));
    }

    /**
     * This hook and the next two are empty; the rank content changes only through buildLayout and
     * showRankDetail.
     */
    @Override // view.HeroSlotLayout
    public final void resetContent() {
    }

    @Override // view.HeroSlotLayout
    public final void refreshContent() {
    }

    @Override // view.HeroSlotLayout
    public final void drawOverlay(Canvas canvas, Paint paint) {
    }

    /**
     * Fills detailContainer with the selected list's rows, or starts loading the list when it is
     * not ready yet.
     */
    public final void showRankDetail() {
        // With no codeMap or an index past its end, it shows an error tip and posts the same 20072
        // message a tap outside the panel sends, leaving the container untouched.
        if (GameDataLoader.codeMap == null || this.selectedIndex10 >= GameDataLoader.codeMap.length) {
            GameView.showText(R.string.TIPS_HERO_DATA_ERROR);
            GameView.battleHandler.sendMessage(GameView.battleHandler.obtainMessage(20072, self()));
            return;
        }
        this.detailContainer.removeAllViews();
        int i = GameDataLoader.codeMap[this.selectedIndex10] ;
        // Flags and lists are looked up by the list's code from codeMap, not by tab position.
        Integer num = (Integer) this.rankFlags.get(i);
        // A missing or zero flag means the list is not ready: the container gets the loading view
        // and a request built from the code is queued, so the rows only appear on a later call
        // once the flag is set.
        if (num == null || num.intValue() == 0) {
            // List not loaded yet: show the loading view and request it.
            GameView.showLoadingView(this.detailContainer, GameView.appContext);
            GameView.queueMessage(GameDataLoader.buildBlockUrl(i));
            return;
        }
        // Loaded: drop the loading view; a null list then leaves the container empty.
        GameView.removeLoadingView(this.detailContainer);
        ArrayList arrayList = (ArrayList) this.rankLists.get(i);
        if (arrayList == null) {
            return;
        }
        // Base spacing of 20 scaled px, e.g. 30 at scale 1.5; its half (15) and quarter (7) are
        // used for row padding, spacers and margins.
        int i2 = (int) (GameGraphics.scale * 20.0f);
        LinearLayout linearLayout = new LinearLayout(GameView.appContext);
        linearLayout.setOrientation(1);
        // Rows go in a vertical LinearLayout inside a ScrollView with no scroll bars, inset by the
        // base spacing on every side.
        ScrollView scrollView = new ScrollView(GameView.appContext);
        scrollView.setSmoothScrollingEnabled(true);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.addView(linearLayout, -1, -2);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams.setMargins(i2, i2, i2, i2);
        this.detailContainer.addView(scrollView, layoutParams);
        // The rank shown is i5 + 1, the list position, so a null entry gets no row but still uses
        // up its rank number.
        for (int i5 = 0; i5 < arrayList.size(); i5++) {
            RankEntry rankEntry = (RankEntry) arrayList.get(i5);
            if (rankEntry != null) {
                RelativeLayout relativeLayout = new RelativeLayout(GameView.appContext);
                relativeLayout.setBackgroundResource(R.drawable.friendlinebg);
                relativeLayout.setPadding(i2, i2 >> 1, i2, i2 >> 1);
                linearLayout.addView(relativeLayout, -1, -2);
                int i3 = i5 + 1;
                int i4 = (int) (GameGraphics.scale * 10.0f);
                LinearLayout linearLayout2 = new LinearLayout(GameView.appContext);
                linearLayout2.setPadding(i4, i4 >> 1, i4, 0);
                // 17 is Gravity.CENTER, which centres the badge images in their column.
                linearLayout2.setGravity(17);
                // Rank badge: medals for the top three, digit images after that.
                if (i3 > 0) {
                    if (i3 == 1) {
                        ImageView imageView = new ImageView(GameView.appContext);
                        imageView.setBackgroundResource(R.drawable.first);
                        linearLayout2.addView(imageView);
                    } else if (i3 == 2) {
                        ImageView imageView2 = new ImageView(GameView.appContext);
                        imageView2.setBackgroundResource(R.drawable.second);
                        linearLayout2.addView(imageView2);
                    } else if (i3 == 3) {
                        ImageView imageView3 = new ImageView(GameView.appContext);
                        imageView3.setBackgroundResource(R.drawable.third);
                        linearLayout2.addView(imageView3);
                    } else if (i3 < 10) {
                        linearLayout2.setPadding(i4, i4 << 1, i4, 0);
                        ImageView imageView4 = new ImageView(GameView.appContext);
                        imageView4.setBackgroundResource(getBloodIcon(i3));
                        linearLayout2.addView(imageView4);
                    } else {
                        // From rank 10 on, the tens digit i3 / 10 and the ones digit i3 % 10 are
                        // drawn side by side, e.g. rank 27 gives images 2 and 7.
                        linearLayout2.setPadding(i4, i4 << 1, i4, 0);
                        ImageView imageView5 = new ImageView(GameView.appContext);
                        imageView5.setBackgroundResource(getBloodIcon(i3 / 10));
                        linearLayout2.addView(imageView5);
                        ImageView imageView6 = new ImageView(GameView.appContext);
                        imageView6.setBackgroundResource(getBloodIcon(i3 % 10));
                        linearLayout2.addView(imageView6);
                    }
                }
                // Ids are offset per row (800001, 800051, 800101 plus i5), and RelativeLayout
                // rules only look at siblings in the same parent, so each row places its own
                // badge, icon and name line.
                linearLayout2.setId(i5 + 800001);
                // The badge column is 80 scaled px wide and as tall as the row.
                relativeLayout.addView(linearLayout2, (int) (GameGraphics.scale * 80.0f), -1);
                ImageView imageView7 = new ImageView(GameView.appContext);
                imageView7.setId(i5 + 800051);
                // Class icon chosen from the entry's job and sex, placed right of the badge (rule
                // 1 is RIGHT_OF).
                imageView7.setBackgroundResource(GameUtils.lookupIconId(rankEntry.job, rankEntry.sex));
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
                layoutParams2.addRule(1, i5 + 800001);
                relativeLayout.addView(imageView7, layoutParams2);
                LinearLayout linearLayout3 = new LinearLayout(GameView.appContext);
                linearLayout3.setId(i5 + 800101);
                linearLayout3.setPadding(i2, 0, 0, i2 >> 2);
                linearLayout3.setGravity(16);
                linearLayout3.setBackgroundResource(R.drawable.personalbg);
                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-2, -2);
                layoutParams3.addRule(1, i5 + 800051);
                relativeLayout.addView(linearLayout3, layoutParams3);
                // Name line: name, player id in parentheses, a level tag image and the level cast
                // to int; the &nbsp; entities are part of the text handed to StyledTextView.
                linearLayout3.addView(new StyledTextView(GameView.appContext, rankEntry.name + "(" + rankEntry.playerId + ")&nbsp;&nbsp;", 30));
                ImageView imageView8 = new ImageView(GameView.appContext);
                imageView8.setBackgroundResource(R.drawable.lv_tag);
                linearLayout3.addView(imageView8);
                StyledTextView styledTextView = new StyledTextView(GameView.appContext, "&nbsp;" + ((int) rankEntry.level), 28);
                styledTextView.setTextColor(-8635);
                linearLayout3.addView(styledTextView);
                // Value line sits right of the icon and below the name line.
                LinearLayout linearLayout4 = new LinearLayout(GameView.appContext);
                linearLayout4.setGravity(16);
                RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(-2, -2);
                layoutParams4.setMargins(i2, i2 >> 2, 0, 0);
                int i6 = i5 + 800051;
                layoutParams4.addRule(1, i6);
                int i7 = i5 + 800101;
                layoutParams4.addRule(3, i7);
                relativeLayout.addView(linearLayout4, layoutParams4);

                // Type 3 and type 2 entries get a text label and any other type gets the power
                // icon; in every case the entry's value follows.
                if (rankEntry.type == 3) {
                    String coloredText = TextTable.getColoredText(R.string.TEXT_TOP_DIAMOND_GAME, 12621043);
                    linearLayout4.addView(new StyledTextView(GameView.appContext, coloredText, 30));
                } else if (rankEntry.type == 2) {
                    String coloredText2 = TextTable.getColoredText(R.string.TEXT_TOP_MONEY_TREE, 12621043);
                    linearLayout4.addView(new StyledTextView(GameView.appContext, coloredText2, 30));
                } else {
                    ImageView imageView9 = new ImageView(GameView.appContext);
                    imageView9.setBackgroundResource(R.drawable.power);
                    linearLayout4.addView(imageView9);
                }
                StyledTextView styledTextView2 = new StyledTextView(GameView.appContext, "&nbsp;" + rankEntry.value, 30);
                styledTextView2.setTextColor(-8635);
                linearLayout4.addView(styledTextView2);
                // A tap on the row passes the entry's playerId, not its list position, to
                // RankHeroClickListener.
                RankHeroClickListener rankHeroClickListener = new RankHeroClickListener(this,rankEntry.playerId);
                relativeLayout.setOnClickListener(rankHeroClickListener);
                // Empty spacer, half the base spacing tall, after each row.
                linearLayout.addView(new RelativeLayout(GameView.appContext), -1, i2 >> 1);
            }
        }
    }
}
