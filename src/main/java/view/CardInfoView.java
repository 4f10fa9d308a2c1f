/*
 * Shows one hero's card summary in a bordered box centered in the view: icon, name and level,
 * total power, formation, and a row of card columns. The constructor builds only the empty box and
 * a click handler that posts message 20051. refreshContent2 fills the box from the shared static
 * GameDataLoader.currentStep once that step belongs to this view's index. Until then it shows a
 * loading view and queues a request. Every displayed value comes from currentStep, so
 * refreshContent2 has to run again after the matching data arrives.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Collection;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.ItemInfo;
import ralronia.guide.TextTable;

public final class CardInfoView extends HeroSlotLayout {
    /**
     * Hero id this view displays; refreshContent2 compares it with
     * GameDataLoader.currentStep.heroId to decide whether the loaded data can be shown.
     */
    private int index = 0;
    /**
     * Holds all card content; refreshContent2 adds its views here and returns at once while this
     * is null.
     */
    private RelativeLayout contentLayout = null;

    public CardInfoView(Context context, int position) {
        super(context, (short) 20051, false);
        this.index = position;
        contentLayout = new RelativeLayout(GameView.appContext);
        BorderLayout border = new BorderLayout(GameView.appContext, 2);
        // The border and the content box are both 45% of screen width by 64% of screen height; on
        // a 1280 by 720 screen that is 576 by 460 after integer division.
        contentLayout.addView(border, new RelativeLayout.LayoutParams(GameGraphics.screenWidth * 45 / 100, GameGraphics.screenHeight * 64 / 100));
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                GameGraphics.screenWidth * 45 / 100, GameGraphics.screenHeight * 64 / 100);
        // CENTER_IN_PARENT, so the box sits in the middle of this view.
        contentParams.addRule(13);
        addView(contentLayout, contentParams);
        // A tap anywhere on the view posts message 20051, the same code passed to the superclass
        // constructor.
        setOnClickListener(new CardInfoClickListener(this));
    }

    @Override
    public final void refreshContent() {
    }

    public final void refreshContent2() {
        // Guard for calls made before the constructor has created the box.
        if (contentLayout == null) {
            return;
        }
        // Data for another card is loaded: show the loading view and request this one
        if (GameDataLoader.currentStep == null || GameDataLoader.currentStep.heroId != this.index) {
            GameView.showLoadingView(contentLayout, GameView.appContext);
            // The request is built from this view's index, and nothing is drawn until a later call
            // finds matching data.
            GameView.queueMessage(GameDataLoader.buildDeleteUrl(this.index));
            return;
        }
        GameView.removeLoadingView(contentLayout);
        // Margins scale with GameGraphics.scale and are truncated to int; at scale 1.5, m30 is 45
        // and m10 is 15.
        int m30 = (int) (30.0f * GameGraphics.scale);
        int m10 = (int) (10.0f * GameGraphics.scale);
        ImageView cardIcon = new ImageView(GameView.appContext);
        // Ids 800000 to 800004 name the fixed blocks so that later children can be placed with
        // RIGHT_OF (1) and BELOW (3) rules.
        cardIcon.setId(800000);
        cardIcon.setBackgroundResource(GameUtils.lookupIconId(
                GameDataLoader.currentStep.iconType, GameDataLoader.currentStep.iconIndex));
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(-2, -2);
        iconParams.setMargins(m30, m30, 0, 0);
        contentLayout.addView(cardIcon, iconParams);

        LinearLayout nameTag = new LinearLayout(GameView.appContext);
        nameTag.setId(800001);
        // Top and bottom padding is a quarter of m10, which is 3 pixels when m10 is 15.
        nameTag.setPadding(m10, m10 >> 2, 0, m10 >> 2);
        nameTag.setGravity(16);
        nameTag.setBackgroundResource(R.drawable.personalbg);
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(-2, -2);
        nameParams.setMargins(0, m30, 0, 0);
        // The name tag sits RIGHT_OF the icon and shares the icon's top margin.
        nameParams.addRule(1, 800000);
        contentLayout.addView(nameTag, nameParams);

        StyledTextView nameText = new StyledTextView(GameView.appContext, 
                GameDataLoader.currentStep.name + "&nbsp;&nbsp;", 30);
        nameTag.addView(nameText);

        ImageView lvIcon = new ImageView(GameView.appContext);
        lvIcon.setBackgroundResource(R.drawable.lv_tag);
        nameTag.addView(lvIcon);

        StyledTextView lvText = new StyledTextView(GameView.appContext, 
                "&nbsp;" + ((int) GameDataLoader.currentStep.level), 28);
        lvText.setTextColor(-8635);
        nameTag.addView(lvText);

        LinearLayout powerRow = new LinearLayout(GameView.appContext);
        powerRow.setId(800002);
        powerRow.setGravity(16);
        RelativeLayout.LayoutParams powerParams = new RelativeLayout.LayoutParams(-2, -2);
        powerParams.setMargins(m10, m10, 0, 0);
        powerParams.addRule(1, 800000);
        // The power row sits RIGHT_OF the icon and BELOW the name tag.
        powerParams.addRule(3, 800001);
        contentLayout.addView(powerRow, powerParams);

        ImageView powerIcon = new ImageView(GameView.appContext);
        powerIcon.setBackgroundResource(R.drawable.power);
        powerRow.addView(powerIcon);

        // Displayed power is the step's own power plus the power of each non-null unit; 1000 with
        // units of 300 and 250 shows 1550.
        int totalPower = GameDataLoader.currentStep.power;
        for (BattleUnit unit : (Collection<BattleUnit>) GameDataLoader.currentStep.cardMap.values()) {
            if (unit != null) {
                totalPower += unit.power;
            }
        }
        StyledTextView powerText = new StyledTextView(GameView.appContext, 
                "&nbsp;" + totalPower, 30);
        powerText.setTextColor(-8635);
        powerRow.addView(powerText);

        LinearLayout matrixRow = new LinearLayout(GameView.appContext);
        matrixRow.setId(800003);
        matrixRow.setGravity(16);
        RelativeLayout.LayoutParams matrixParams = new RelativeLayout.LayoutParams(-2, -2);
        matrixParams.setMargins(m30, m30, 0, 0);
        // The formation row goes BELOW the icon, starting from the left edge.
        matrixParams.addRule(3, 800000);
        contentLayout.addView(matrixRow, matrixParams);

        ImageView zhenfaIcon = new ImageView(GameView.appContext);
        zhenfaIcon.setBackgroundResource(R.drawable.zhenfa);
        RelativeLayout.LayoutParams zhenfaParams = new RelativeLayout.LayoutParams(-2, -2);
        zhenfaParams.setMargins(m30, m30, 0, 0);
        matrixRow.addView(zhenfaIcon, zhenfaParams);

        // A null result from currentItem() means there is no formation, so the row shows the
        // TEXT_NO_MATRIX text instead of a name and level.
        ItemInfo formation = GameDataLoader.currentStep.currentItem();
        if (formation == null) {
            matrixRow.addView(new StyledTextView(GameView.appContext, 
                    "&nbsp;&nbsp;" + TextTable.getText(R.string.TEXT_NO_MATRIX), 32));
        } else {
            matrixRow.addView(new StyledTextView(GameView.appContext, 
                    "&nbsp;&nbsp;" + formation.name + "&nbsp;", 32));
            ImageView formationLvIcon = new ImageView(GameView.appContext);
            formationLvIcon.setBackgroundResource(R.drawable.lv_tag);
            matrixRow.addView(formationLvIcon);
            StyledTextView formationLvText = new StyledTextView(GameView.appContext, 
                    "" + ((int) formation.level), 30);
            formationLvText.setTextColor(-8635);
            matrixRow.addView(formationLvText);
        }

        ImageView heroOnBoard = new ImageView(GameView.appContext);
        heroOnBoard.setId(800004);
        heroOnBoard.setBackgroundResource(R.drawable.heroonboard);
        RelativeLayout.LayoutParams onBoardParams = new RelativeLayout.LayoutParams(-2, -2);
        onBoardParams.setMargins(0, m10 << 1, 0, 0);
        onBoardParams.addRule(3, 800003);
        // Header image placed BELOW the formation row and CENTER_HORIZONTAL; the card columns hang
        // below it.
        onBoardParams.addRule(14);
        contentLayout.addView(heroOnBoard, onBoardParams);

        // One column per hero, each placed right of the previous one
        int cardCount = 0;
        for (BattleUnit unit : (Collection<BattleUnit>) GameDataLoader.currentStep.cardMap.values()) {
            // cardCount grows only for non-null units, so column ids run consecutively from 800005
            // and each RIGHT_OF rule on colId - 1 finds the previous column even when null entries
            // are skipped.
            if (unit != null) {
                cardCount++;
                int colId = 800004 + cardCount;
                LinearLayout cardCol = new LinearLayout(GameView.appContext);
                cardCol.setId(colId);
                cardCol.setOrientation(1);
                cardCol.setGravity(17);
                ImageView cardImg = new ImageView(GameView.appContext);
                // Each column is vertical (orientation 1) and centered (gravity 17): the image
                // looked up by name from unit.cityRef, then stars for unit.starLevel, then the
                // unit's name.
                cardImg.setBackgroundResource(
                        GameUtils.getDrawableIdByName(unit.cityRef));
                LinearLayout cardImgWrapper = new LinearLayout(GameView.appContext);
                cardImgWrapper.addView(cardImg);
                cardCol.addView(cardImgWrapper);
                cardCol.addView(createMiniStarRow(unit.starLevel));
                cardCol.addView(new StyledTextView(GameView.appContext, unit.name, 30));
                RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(-2, -2);
                cardParams.addRule(3, 800004);
                // The first column is indented 4*m10 from the left; later columns sit 2*m10 right
                // of the previous one. With m10 at 15, that is 60 and 30 pixels.
                if (cardCount == 1) {
                    cardParams.setMargins(m10 << 2, m10, 0, 0);
                } else {
                    cardParams.setMargins(m10 << 1, m10, 0, 0);
                    cardParams.addRule(1, colId - 1);
                }
                contentLayout.addView(cardCol, cardParams);
            }
        }
    }

    @Override
    public final void resetContent() {
    }

    @Override
    public final void drawOverlay(Canvas canvas, Paint paint) {
    }
}
