/*
 * Builds and refreshes the hero upgrade window, where a chosen hero eats other hero cards to gain
 * experience and may move up a grade. The constructor lays out empty containers tagged with fixed
 * ids. The refresh methods later find those containers by id, clear them and fill them from
 * GameDataLoader.currentBattle and selectedHero, and refreshHeroInfo chains into
 * refreshUpgradePanel and then refreshHeroList. Cards picked as food are kept as hero ids in
 * selectedHeroIds through selectHero and deselectHero, and showExpProgress previews the experience
 * they would add. upgradeHeroes runs the static performHeroUpgrade, which consumes the cards,
 * updates experience and grade and sends the upgrade command, and then rebuilds the panels.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Iterator;

import libs.duoku.R;
import ralronia.service.CommandHandler;
import ralronia.model.HeroTemplate;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.Hero;
import ralronia.guide.ItemData;
import ralronia.guide.RichText;
import ralronia.guide.Skill;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;

public final class HeroUpgradeView extends HeroSlotLayout
{
    //英雄升级面板
    public HeroUpgradeView(Context context, BattleUnit unit)
    {
        super(context, HERO_UPGRADE_WINDOW, true);
        this.selectedHero = unit;
        // A null unit falls back to the current battle's own unit, so selectedHero is only null
        // when currentBattle is also null.
        if(selectedHero == null)
        {
            selectedHero = GameDataLoader.currentBattle;
        }
        setBackgroundColor(0xFF9A81B8);
        
        // Header strip across the full width. In these layout params -1 is MATCH_PARENT and -2 is
        // WRAP_CONTENT.
        RelativeLayout backGroundDraw = new RelativeLayout(GameView.appContext);
        backGroundDraw.setId(1000002);
        backGroundDraw.setBackgroundResource(R.drawable.ui_bg_back_top);
        addView(backGroundDraw, new RelativeLayout.LayoutParams(-1, -2));
        // The close button's id 1000001 is the anchor for the bordered body, which is placed BELOW
        // it further down.
        MyImageButton button = new MyImageButton(GameView.appContext, R.drawable.ui_close, 0, 0, 0);
        button.setId(1000001);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(button, layoutParams);
        button.setOnClickListener(new LaunchClickListener(this));

        // The bordered body fills the rest of the window under the close button and holds every
        // content container.
        BorderLayout borderLayout = new BorderLayout(GameView.appContext,
                0);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                -1, -1);
        layoutParams3.addRule(RelativeLayout.BELOW, 1000001);
        addView(borderLayout, layoutParams3);
        LinearLayout linearLayout4 = new LinearLayout(GameView.appContext);
        linearLayout4.setId(1000006);
        // The 18-unit padding is multiplied by GameGraphics.scale, so the margin follows the
        // screen scale.
        linearLayout4.setPadding((int) (GameGraphics.scale * 18F),
                (int) (GameGraphics.scale * 18F),
                (int) (GameGraphics.scale * 18F),
                (int) (GameGraphics.scale * 18F));
        borderLayout.addView(linearLayout4, new RelativeLayout.LayoutParams(-1,
                -1));
        BorderLayout borderLayout2 = new BorderLayout(GameView.appContext,
                1);
        // Horizontal weights 280 : 5 : 700 split the body into the owned-hero column
        // (HERO_LIST_INFO_ID), a thin gap and the right-hand area. Widths are 0, so only the
        // weights decide the split.
        linearLayout4.addView(borderLayout2,
                new LinearLayout.LayoutParams(0, -1, 280F));
        LinearLayout linearLayout5 = new LinearLayout(GameView.appContext);
        linearLayout5.setId(HERO_LIST_INFO_ID);
        borderLayout2.addView(linearLayout5,
                new RelativeLayout.LayoutParams(-1, -1));
        LinearLayout linearLayout6 = new LinearLayout(GameView.appContext);
        linearLayout6.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 5F));
        linearLayout4.addView(linearLayout6);
        BorderLayout borderLayout3 = new BorderLayout(GameView.appContext,
                1);
        linearLayout4.addView(borderLayout3,
                new LinearLayout.LayoutParams(0, -1, 700F));
        LinearLayout linearLayout7 = new LinearLayout(GameView.appContext);
        // The right-hand area stacks vertically with weights 650 : 10 : 340: a top row, a gap, and
        // the bottom strip ADS_HEADERS_ID that refreshHeroList fills with food cards.
        linearLayout7.setOrientation(LinearLayout.VERTICAL);
        borderLayout3.addView(linearLayout7,
                new RelativeLayout.LayoutParams(-1, -1));
        LinearLayout linearLayout8 = new LinearLayout(GameView.appContext);
        linearLayout8.setLayoutParams(new LinearLayout.LayoutParams(-1, 0,
                650F));
        linearLayout7.addView(linearLayout8);
        LinearLayout linearLayout9 = new LinearLayout(GameView.appContext);
        linearLayout9.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 10F));
        linearLayout7.addView(linearLayout9);
        BorderLayout borderLayout4 = new BorderLayout(GameView.appContext,
                1);
        linearLayout7.addView(borderLayout4, new LinearLayout.LayoutParams(-1,
                0, 340F));
        LinearLayout linearLayout10 = new LinearLayout(GameView.appContext);
        linearLayout10.setId(ADS_HEADERS_ID);
        borderLayout4.addView(linearLayout10, -1, -1);
        BorderLayout borderLayout5 = new BorderLayout(GameView.appContext,
                1);
        // The top row splits 360 : 5 : 640 into the hero summary (ADS_MAIN_UI_ID) and the growth
        // and skill detail (ADS_DETAIL_INFO_ID).
        linearLayout8.addView(borderLayout5,
                new LinearLayout.LayoutParams(0, -1, 360F));
        LinearLayout linearLayout11 = new LinearLayout(GameView.appContext);
        linearLayout11.setId(ADS_MAIN_UI_ID);
        borderLayout5.addView(linearLayout11, -1, -1);
        LinearLayout linearLayout12 = new LinearLayout(GameView.appContext);
        linearLayout12.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 5F));
        linearLayout8.addView(linearLayout12);
        BorderLayout borderLayout6 = new BorderLayout(GameView.appContext,
                1);
        linearLayout8.addView(borderLayout6,
                new LinearLayout.LayoutParams(0, -1, 640F));
        LinearLayout linearLayout13 = new LinearLayout(GameView.appContext);
        linearLayout13.setId(ADS_DETAIL_INFO_ID);
        borderLayout6.addView(linearLayout13, -1, -1);
        LinearLayout linearLayout14 = new LinearLayout(GameView.appContext);
        // The title image is pinned to the top-left and added last among the children, so it is
        // drawn over the header strip.
        linearLayout14.setId(TITLE_IMAGE_ID);
        linearLayout14.setBackgroundResource(R.drawable.title_hero_upgrade);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(linearLayout14, layoutParams4);
        setOnClickListener(new RecordClickTimeListener(this));
    
    }

    //升英雄获取经验值
    //主英雄升级 被吃英雄为英雄id列表
    private static int performHeroUpgrade(BattleUnit mainHero, ArrayList eatHeroIds, StringBuffer err)
    {
        // A null buffer is replaced by a local one. Messages are still built, but the caller
        // cannot read them.
        if(err == null)
        {
            err = new StringBuffer();
        }
        // Without the current battle or its equipment box, no card can be checked or removed, so
        // the method fails before touching anything.
        if(GameDataLoader.currentBattle == null || GameDataLoader.currentBattle.equipBox == null)
        {
            err.append(TextTable.getText(R.string.TIPS_HERO_DATA_ERROR));
            return -1;
        }
        // A null hero or a null id list returns -1 without writing any message.
        if(mainHero == null)
        {
            return -1;
        }
        if(eatHeroIds == null)
        {
            return -1;
        }
        // An empty food list is accepted only when the hero already holds at least maxExp. This
        // lets a full hero grade up with no cards.
        if(eatHeroIds.size() == 0 && mainHero.exp < mainHero.maxExp)
        {
            err.append(TextTable.getText(R.string.TIPS_HERO_HAVE_NO_CHOICE));
            return -1;
        }
        // Looks up the template for the next grade. At weaponType 4 a missing template is allowed,
        // because from that grade on experience only accumulates.
        HeroTemplate template = GameDataCache.getHeroTemplate(mainHero.cityId, mainHero.weaponType + 1);
        if(template == null && mainHero.weaponType != 4)
        {
            err.append(TextTable.getText(R.string.TIPS_HERO_DATA_ERROR));
            return -1;
        }
        // list holds the eaten BattleUnits and list1 the matching ItemData at the same index. str
        // collects their hero ids and i the total experience they give.
        ArrayList list = new ArrayList();
        ArrayList list1 = new ArrayList();
        String str = null;
        int i = 0;
        // Every card is checked before anything is removed. A missing card or item fails here and
        // leaves the battle data unchanged.
        for(int j = 0; j < eatHeroIds.size(); j++)
        {
            BattleUnit bu = GameDataLoader.currentBattle.findCard(((Integer)eatHeroIds.get(j)).intValue());
            if(bu == null)
            {
                err.append(TextTable.getText(R.string.TIPS_HERO_DATA_ERROR));
                return -1;
            }
            ItemData itemdata = GameDataLoader.currentBattle.equipBox.findById(bu.heroId);
            if(itemdata == null)
            {
                err.append(TextTable.getText(R.string.TIPS_HERO_DATA_ERROR));
                return -1;
            }
            // Builds a comma-separated id list, e.g. ids 12 then 15 give "12,15".
            if(str == null)
            {
                str = String.valueOf(bu.heroId);
            } else
            {
                str = str + "," + String.valueOf(bu.heroId);
            }
            // Each card's worth is its calcExpCost, the same value showExpProgress adds up for its
            // preview.
            i += bu.calcExpCost();
            list1.add(itemdata);
            list.add(bu);
        }

        // Adds a trailing comma, so "12,15" becomes "12,15,". With no food the string is empty.
        str = str == null ? "" : str + ",";
        for(int k = 0; k < list1.size(); k++)
        {
            BattleUnit battleunit;
            ItemData itemdata1 = (ItemData)list1.get(k);
            // Each eaten card costs one count of its item in the battle's equipment box and is
            // removed from the card list.
            GameDataLoader.currentBattle.equipBox.removeCount(itemdata1.id, 1);
            battleunit = (BattleUnit)list.get(k);
            GameDataLoader.currentBattle.removeCard(battleunit.heroId);
            // Skill and equipment carry-over is skipped when the main hero is the player's own
            // unit (isSelf). Such cards are only removed and counted for experience.
            if(mainHero.isSelf())
            {
                continue;
            }
            for(int l = 0; l < battleunit.skills.length; l++)
            {
                Skill skill = battleunit.skills[l];
                if(skill == null)
                {
                    continue;
                }
                // Only skills the main hero already has are replaced, and only when the eaten copy
                // has a higher level. Skills the hero lacks are not added.
                Skill skill1 = mainHero.findSkillById(skill.id);
                if(skill1 != null && skill1.level < skill.level)
                {
                    mainHero.replaceSkillEntry(skill);
                }
            }

            if(battleunit.equipBox == null)
            {
                continue;
            }
            // Slots 0 to 5 of the eaten unit's equipment are compared with the main hero's item of
            // the same id. Empty slots and items the hero does not have are skipped.
            for(int i1 = 0; i1 <= 5; i1++)
            {
                ItemData itemdata2 = battleunit.equipBox.slotAt(i1);
                if(itemdata2 == null)
                {
                    continue;
                }
                ItemData itemdata3 = mainHero.equipBox.findById(itemdata2.id);
                if(itemdata3 == null)
                {
                    continue;
                }
                // Bonus fields and ratio fields are copied as two separate groups. Each group is
                // copied only when the eaten item's bonusCount or ratio is higher.
                if(itemdata3.bonusCount < itemdata2.bonusCount)
                {
                    itemdata3.bonusCount = itemdata2.bonusCount;
                    itemdata3.bonusValue2 = itemdata2.bonusValue2;
                    itemdata3.bonusValue1 = itemdata2.bonusValue1;
                }
                if(itemdata3.ratio < itemdata2.ratio)
                {
                    itemdata3.ratio = itemdata2.ratio;
                    itemdata3.ratioBonus = itemdata2.ratioBonus;
                }
                // Attributes missing on the main hero's item are copied over. Keys the main hero
                // already has keep their own value.
                Iterator iterator = itemdata2.attributes.keySet().iterator();
                while(iterator.hasNext())
                {
                    Integer integer = (Integer)iterator.next();
                    if(integer != null && itemdata2.attributes.get(integer) != null && itemdata3.attributes.get(integer) == null)
                    {
                        itemdata3.attributes.put(integer, itemdata2.attributes.get(integer));
                    }
                }

            }

        }

        // Clears the caller's list. When selectedHeroIds is the list passed in, the selection is
        // emptied here.
        eatHeroIds.clear();
        // From weaponType 4 up, experience just accumulates and the grade does not change.
        if(mainHero.weaponType >= 4)
        {
            mainHero.exp += i;
        } else
        {
            // Example: exp 80, maxExp 100 and food worth 50 make 130, which is not below 100. So
            // exp becomes 30, weaponType rises by one and stats are refreshed. At most one grade
            // is gained per call.
            if(mainHero.exp + i < mainHero.maxExp)
            {
                mainHero.exp += i;
            } else
            {
                mainHero.exp = (short)(mainHero.exp + i - mainHero.maxExp);
                mainHero.weaponType++;
                Hero.refreshStats((Hero)mainHero);
            }
        }
        // The command is the upgrade keyword, then the hero id (0x7fffffff when the hero is the
        // player's own unit), then the hex of the UTF-8 bytes of the id string.
        CommandHandler.sendCommand((new StringBuilder()).append(TextTable.getText(R.string.COMMAND_HERO_UPGRADE)).append(" ").append(!mainHero.isSelf() ? mainHero.heroId : 0x7fffffff).append(" ").append(GameUtils.bytesToHex(GameUtils.toUtf8Bytes(str))).toString());
        SoundManager.playEffect(22, 0);
        // 0 means success. Every failure path above returns -1.
        return 0;
    }
    /**
     * Ids of the containers built in the constructor. The refresh methods find them with
     * findViewById, so each must stay unique within this view.
     */
    private static final int HERO_LIST_INFO_ID = 10000010;
    private static final int ADS_MAIN_UI_ID = 10000011;
    private static final int ADS_DETAIL_INFO_ID = 10000012;
    private static final int TITLE_IMAGE_ID = 1000005;
    private static final int ADS_HEADERS_ID = 10000013;

    /**
     * Passed to the superclass constructor as this window's id.
     */
    private static final short HERO_UPGRADE_WINDOW = 20008;
    /**
     * Builds a horizontal block for one skill: a column with its icon and level, then a column of
     * text rows whose heights come from layout weights. A null skill yields an empty LinearLayout.
     */
    public static LinearLayout buildSkillInfo(Skill skill)
    {
        LinearLayout linearlayout1 = new LinearLayout(GameView.appContext);
        if(skill != null)
        {
            LinearLayout linearlayout2 = new LinearLayout(GameView.appContext);
            linearlayout2.setOrientation(LinearLayout.VERTICAL);
            linearlayout2.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView ImageView = new ImageView(GameView.appContext);
            ImageView.setBackgroundResource(GameUtils.getSkillIcon(skill));
            linearlayout2.addView(ImageView);
            int level = (int) skill.level;
            StyledTextView styledTextView = new StyledTextView(GameView.appContext, "Lv:&nbsp;" + level);
            linearlayout2.addView(styledTextView);
            // A 20-unit gap, scaled, separates the icon column from the text column.
            int i = (int)(20F * GameGraphics.scale);
            LinearLayout linearlayout3 = new LinearLayout(GameView.appContext);
            linearlayout3.setOrientation(LinearLayout.VERTICAL);
            linearlayout3.setPadding(i, 0, 0, 0);
            linearlayout1.addView(linearlayout2);
            linearlayout1.addView(linearlayout3);
            StyledTextView styledTextView1 = new StyledTextView(GameView.appContext);
            styledTextView1.setText(skill.name);
            // The name size is 34 raw pixels and is not multiplied by GameGraphics.scale.
            styledTextView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34F);
            linearlayout3.addView(styledTextView1, new LinearLayout.LayoutParams(
                    -1, 0, 5F));
            StyledTextView styledTextView2 = new StyledTextView(GameView.appContext);
            styledTextView2.setText(Html.fromHtml(skill.getTypeText()));
            linearlayout3.addView(styledTextView2, new LinearLayout.LayoutParams(
                    -1, 0, 4F));
            StyledTextView styledTextView3 = new StyledTextView(GameView.appContext);
            styledTextView3.setText(Html.fromHtml((new StringBuilder()).append(TextTable.getText(
                    R.string.TEXT_MP_COST)).append(":&nbsp;").append((int) skill.useMP).toString()));
            linearlayout3.addView(styledTextView3, new LinearLayout.LayoutParams(
                    -1, 0, 4F));
            StyledTextView styledTextView4 = new StyledTextView(GameView.appContext);
            // Skills of type 1 show the "self" text instead of an area name.
            styledTextView4.setText(Html.fromHtml(TextTable.getText(R.string.TEXT_TARGET_RANGE) + ":&nbsp;" + ((skill.type == 1 ? TextTable.getText(R.string.TEXT_AREA_MY_SELF)
                    : Skill.getAreaName((int) skill.area)))));
            linearlayout3.addView(styledTextView4, new LinearLayout.LayoutParams(
                    -1, 0, 4F));
            // A duration row appears only for skills that last more than zero rounds.
            if(skill.round > 0)
            {
                StyledTextView styledTextView8 = new StyledTextView(GameView.appContext);
                styledTextView8.setText(Html.fromHtml((new StringBuilder()).append(TextTable.getText(
                        R.string.TEXT_LAST_ROUND)).append(":&nbsp;").append((int) skill.round).toString()));
                linearlayout3.addView(styledTextView8, new LinearLayout.LayoutParams(
                        -1, 0, 4F));
            }
            // Type 3 skills add a "startRound/codeRound" row, e.g. "2/5".
            if(skill.type == 3)
            {
                StyledTextView styledTextView9 = new StyledTextView(GameView.appContext);
                String s2 = TextTable.getText(R.string.TEXT_SKILL_USE_ROUND) + ":&nbsp;";
                styledTextView9.setText(Html.fromHtml(s2 + (int) skill.startRound + "/"
                        + (int) skill.codeRound));
                linearlayout3.addView(styledTextView9, new LinearLayout.LayoutParams(
                        -1, 0, 4F));
            }
            // s1 holds the first status-effect text until the second power type is handled, so
            // both status effects can share one line.
            String s1 = null;
            if(skill.powerType1 > 0)
            {
                if(skill.powerValue1 != 0)
                {
                    StyledTextView styledTextView5 = new StyledTextView(GameView.appContext);
                    String s3 = TextTable.getText(R.string.TEXT_TARGT_AFFECT) + ":&nbsp;";
                    String attrText = s3 + GameUtils.buildAttrText(skill.powerType1, skill.powerValue1);
                    styledTextView5.setText(Html.fromHtml(attrText));
                    // Longer effect text gets a taller row. For example, 45 visible characters
                    // give 45/20+1 = 3, so the weight is 9, while 15 characters give 1 and the
                    // default weight of 4.
                    int i1 = (GameUtils.visibleLength(attrText) / 20) + 1;
                    linearlayout3.addView(styledTextView5,
                            new LinearLayout.LayoutParams(-1, 0, i1 <= 1 ? 4F
                                    : i1 * 3));
                }
                // statusBit1 is kept only when it differs from statusBit2, so the same status is
                // not listed twice.
                if(skill.statusBit1 >= 0 && skill.statusBit1 != skill.statusBit2)
                {
                    s1 = TextTable.getText(R.string.TEXT_TARGT_AFFECT)
                            + ":&nbsp;" + Skill.getStatusBitName(skill.statusBit1);
                }
            }
            
            if(skill.powerType2 > 0)
            {
                if(skill.powerValue2 != 0)
                {
                    StyledTextView styledTextView6 = new StyledTextView(GameView.appContext);
                    String s4 = TextTable.getText(R.string.TEXT_TARGT_AFFECT) + ":&nbsp;";
                    String attrText2 = s4 + GameUtils.buildAttrText(skill.powerType2, skill.powerValue2);
                    styledTextView6.setText(Html.fromHtml(attrText2));
                    int j1 = (GameUtils.visibleLength(attrText2) / 20) + 1;
                    linearlayout3.addView(styledTextView6,
                            new LinearLayout.LayoutParams(-1, 0, j1 <= 1 ? 4F
                                    : j1 * 3));
                }
                if(skill.statusBit2 >= 0)
                {
                    String s5 = TextTable.getText(R.string.TEXT_TARGT_AFFECT)
                            + ":&nbsp;" + Skill.getStatusBitName(skill.statusBit2);
                    // When both status effects exist they are joined with a comma on one
                    // single-line row.
                    if(s1 != null)
                    {
                        s5 = s1 + "," + s5;
                    }
                    StyledTextView styledTextView7 = new StyledTextView(GameView.appContext);
                    styledTextView7.setSingleLine(true);
                    styledTextView7.setText(Html.fromHtml(s5));
                    linearlayout3.addView(styledTextView7, new LinearLayout.LayoutParams(
                            -1, 0, 4F));
                }
            }
            else if(s1 != null)
            {
                // A skill with no second power type shows the first status text on its own.
                StyledTextView styledTextView10 = new StyledTextView(GameView.appContext);
                styledTextView10.setSingleLine(true);
                styledTextView10.setText(Html.fromHtml(s1));
                linearlayout3.addView(styledTextView10, new LinearLayout.LayoutParams(
                        -1, 0, 4F));
            }
        }
        return linearlayout1;
    }
    /**
     * Rebuilds the bottom strip (ADS_HEADERS_ID) with the cards the selected hero can eat, an
     * experience bar and the upgrade button.
     */
    private void refreshHeroList()
    {
        if(selectedHero == null)
        {
            return;
        }
        LinearLayout linearlayout = (LinearLayout)findViewById(ADS_HEADERS_ID);
        if(linearlayout == null)
        {
            return;
        }
        linearlayout.removeAllViews();
        int i = (int)(20F * GameGraphics.scale);
        // A hero at grade 4 or above with status 2 gets only a max-grade message and no cards or
        // button.
        if(selectedHero.weaponType >= 4 && selectedHero.status == 2)
        {
            StyledTextView styledTextView10 = new StyledTextView(GameView.appContext, TextTable.formatTextWithArg(R.string.TIPS_HERO_REACH_MAX_GRADE, GameUtils.highlightText(selectedHero.name)));
            styledTextView10.setPadding(i, i, i, i);
            linearlayout.addView(styledTextView10);
            return;
        }
        LinearLayout linearlayout1 = new LinearLayout(GameView.appContext);
        LinearLayout linearlayout2 = new LinearLayout(GameView.appContext);
        LinearLayout linearlayout3 = new LinearLayout(GameView.appContext);
        // The strip splits 8 : 72 : 20 into the "your hero" icon, the card and progress area, and
        // the upgrade button.
        linearlayout.addView(linearlayout1, new LinearLayout.LayoutParams(0, -1, 8F));
        linearlayout.addView(linearlayout2, new LinearLayout.LayoutParams(0, -1, 72F));
        linearlayout.addView(linearlayout3, new LinearLayout.LayoutParams(0, -1, 20F));
        LinearLayout linearlayout5 = new LinearLayout(GameView.appContext);
        LinearLayout linearlayout6 = new LinearLayout(GameView.appContext);
        linearlayout2.setOrientation(LinearLayout.VERTICAL);
        // The middle column stacks a 2-weight gap, the 74-weight card strip and the 24-weight
        // experience bar.
        linearlayout2.addView(new LinearLayout(GameView.appContext), new LinearLayout.LayoutParams(-1, 0, 2F));
        linearlayout2.addView(linearlayout5, new LinearLayout.LayoutParams(-1, 0, 74F));
        linearlayout2.addView(linearlayout6, new LinearLayout.LayoutParams(-1, 0, 24F));
        linearlayout5.setBackgroundResource(R.drawable.xiangqianbg);
        linearlayout6.setGravity(Gravity.CENTER_VERTICAL);
        // The bar is drawn before the cards exist. Each card is later handed linearlayout6 as its
        // expContainer.
        showExpProgress(selectedHero, linearlayout6);
        ArrayList heroList = null;
        // Another hero can only eat allies found by its heroId and cityId, while the player's own
        // unit can eat any sorted card.
        if(!selectedHero.isSelf())
        {
            heroList = GameDataLoader.currentBattle.findAlliesByType(selectedHero.heroId, selectedHero.cityId);
        } else
        {
            heroList = GameDataLoader.currentBattle.sortedCards();
        }
        // The empty message depends on whether the hero is the player's own unit.
        if(heroList == null || heroList.size() == 0)
        {
            linearlayout5.setGravity(Gravity.CENTER);
            linearlayout5.addView(new StyledTextView(GameView.appContext, selectedHero.isSelf() ? TextTable.getText(R.string.TIPS_HAVE_NO_HERO) : TextTable.getText(R.string.TIPS_HAVE_NO_SAME_HERO)));
        } else
        {
            LinearLayout linearlayout7 = new LinearLayout(GameView.appContext);
            for(int j = 0; j < heroList.size(); j++)
            {
                BattleUnit bu = (BattleUnit)heroList.get(j);
                if(bu == null)
                {
                    continue;
                }
                // Each card gets the selected hero as owner and a non-null candidate. Null entries
                // are skipped.
                HeroCardView herocardview = new HeroCardView(GameView.appContext, selectedHero, bu, linearlayout6);
                herocardview.setId(800001);
                linearlayout7.addView(herocardview, new LinearLayout.LayoutParams(0, -1, 4F));
            }

            // i >> 1 halves the 20-unit scaled padding.
            linearlayout5.setPadding(i >> 1, i >> 1, 0, 0);
            HorizontalScrollView horizontalscrollview = new HorizontalScrollView(GameView.appContext);
            horizontalscrollview.setSmoothScrollingEnabled(true);
            horizontalscrollview.setVerticalScrollBarEnabled(false);
            horizontalscrollview.setHorizontalScrollBarEnabled(false);
            horizontalscrollview.addView(linearlayout7);
            linearlayout5.addView(horizontalscrollview);
        }
        linearlayout1.setGravity(Gravity.CENTER);
        linearlayout3.setGravity(Gravity.CENTER);
        ImageView imageview1 = new ImageView(GameView.appContext);
        imageview1.setBackgroundResource(R.drawable.yourhero);
        linearlayout1.addView(imageview1);
        ImageView imageview2 = new ImageView(GameView.appContext);
        imageview2.setBackgroundResource(R.drawable.upgrade);
        linearlayout3.addView(imageview2);
        // The button listener gets heroList as built above, which may be null or empty.
        imageview2.setOnClickListener(new FoodConfirmClickListener(this, heroList, selectedHero));
    }

    /**
     * Rebuilds the owned-hero column (HERO_LIST_INFO_ID): the current battle unit first, then the
     * sorted cards, each followed by a 4-unit spacer.
     */
    private void refreshOwnedHeroes()
    {
        BattleUnit bu;
        LinearLayout linearlayout1;
        ArrayList heroList;
        if(GameDataLoader.currentBattle == null)
        {
            return;
        }
        linearlayout1 = (LinearLayout)findViewById(HERO_LIST_INFO_ID);
        if(linearlayout1 == null)
        {
            return;
        }
        linearlayout1.setOrientation(LinearLayout.VERTICAL);
        int i = (int)(10F * GameGraphics.scale);
        int j = (int)(20F * GameGraphics.scale);
        // Padding is 10 scaled units on three sides and 20 at the bottom.
        linearlayout1.setPadding(i, i, i, j);
        linearlayout1.removeAllViews();
        LinearLayout linearlayout2 = new LinearLayout(GameView.appContext);
        linearlayout2.setOrientation(LinearLayout.VERTICAL);
        // The first entry is the battle's own unit, which uses a reset listener instead of a
        // select listener.
        linearlayout2.addView(createHeroItem(GameDataLoader.currentBattle, new ResetSelectionClickListener(this, linearlayout2)));
        linearlayout2.addView(new ImageView(GameView.appContext), -2, (int)(GameGraphics.scale * 4F));
        bu = GameDataLoader.currentBattle;
        heroList = BattleUnit.sortedCards();
        // With fewer than four cards there is nothing to load lazily, so the limit is turned off
        // and needsRelayout is set.
        if(heroList.size() < 4)
        {
            fitsHeroRow = false;
            needsRelayout = true;
        }
        for(int k = 0; k < heroList.size(); k++)
        {
            BattleUnit bu1 = (BattleUnit)heroList.get(k);
            linearlayout2.addView(createHeroItem((BattleUnit)heroList.get(k), new SelectHeroClickListener(this, bu1, linearlayout2)));
            linearlayout2.addView(new ImageView(GameView.appContext), -2, (int)(GameGraphics.scale * 4F));
            // While fitsHeroRow is true, the loop stops after the fourth card (k = 3) and clears
            // the flag. Later rebuilds then list every card unless the flag is set true again.
            if(fitsHeroRow && k + 1 >= 4)
            {
                fitsHeroRow = false;
                break;
            }
        }

        ScrollView scrollview = new ScrollView(GameView.appContext);
        scrollview.setSmoothScrollingEnabled(true);
        scrollview.setVerticalScrollBarEnabled(false);
        scrollview.setHorizontalScrollBarEnabled(false);
        scrollview.addView(linearlayout2);
        linearlayout1.addView(scrollview);
        // The touch listener receives the full list and the container that holds the entries built
        // so far.
        scrollview.setOnTouchListener(new LazyLoadTouchListener(this, heroList, linearlayout2));
    
    }

    /**
     * Rebuilds the owned-hero column first, then the summary, which chains into the detail panel
     * and the food strip.
     */
    public final void refreshAll()
    {
        refreshOwnedHeroes();
        refreshHeroInfo();
    }

    /**
     * Nothing is painted over this window; its child views draw all content.
     */
    @Override
    public final void drawOverlay(Canvas canvas, Paint paint)
    {
    }


    /**
     * Replaces the contents of linearlayout with a bar and a text showing the hero's experience
     * plus what the selected food cards would add.
     */
    public final void showExpProgress(BattleUnit battleunit, LinearLayout linearlayout)
    {
        int i;
        if(linearlayout == null || battleunit == null)
        {
            return;
        }
        linearlayout.removeAllViews();
        if(GameDataLoader.currentBattle == null)
        {
            i = 0;
        } else
        {
            i = 0;
            // Ids whose card is no longer found are skipped, so they add nothing to the preview.
            for(int j = 0; j < selectedHeroIds.size(); j++)
            {
                Integer integer = (Integer)selectedHeroIds.get(j);
                if(integer == null)
                {
                    continue;
                }
                BattleUnit bu = GameDataLoader.currentBattle.findCard(integer.intValue());
                if(bu != null)
                {
                    i += bu.calcExpCost();
                }
            }

        }
        float f = 1.0F;
        if(battleunit.maxExp != 0)
        {
            // The percentage uses integer division before becoming a float. exp 30 plus 45 over
            // maxExp 100 gives 75, and 150 over 100 gives 150, so the value can pass 100.
            f = ((battleunit.exp + i) * 100) / battleunit.maxExp;
        }
        ClippedImageView clippedimageview = new ClippedImageView(GameView.appContext, R.drawable.progress, f);
        clippedimageview.setBackgroundResource(R.drawable.progressbg);
        linearlayout.addView(clippedimageview, new LinearLayout.LayoutParams(0, -2, 65F));
        // Green when the total reaches maxExp, meaning the next upgrade would raise the grade;
        // orange otherwise.
        int k = battleunit.exp + i >= battleunit.maxExp ? 0x3CF08C : 0xFA6432;
        // Produces text such as "30+45/100", where only the "30+45" part is colored.
        String s = (new StringBuilder()).append(GameUtils.colorText((new StringBuilder()).append("&nbsp;").append(battleunit.exp).append("+").append(i).toString(), k)).append("/").append(battleunit.maxExp).toString();
        StyledTextView styledtextview = new StyledTextView(GameView.appContext, s);
        LinearLayout linearlayout1 = new LinearLayout(GameView.appContext);
        linearlayout1.setGravity(Gravity.CENTER);
        linearlayout1.addView(styledtextview);
        // The bar takes 65 and the text 35 of the row's weight.
        linearlayout.addView(linearlayout1, new LinearLayout.LayoutParams(0, -1, 35F));
    }

    //升级
    public final void upgradeHeroes(BattleUnit mainHero, ArrayList eatHeroIds)
    {
        StringBuffer buffer = new StringBuffer();
        // performHeroUpgrade fills buffer with a message on most failures.
        int j = performHeroUpgrade(mainHero, eatHeroIds, buffer);
        // Failures show a toast only when a message was written. Null-argument failures stay
        // silent.
        if(j < 0)
        {
            if(buffer.length() > 0)
            {
                GameView.showToast(buffer.toString());
            }
            return;
        } else
        {
            // On success the owned list and every right-hand panel are rebuilt from the changed
            // battle data.
            needsRelayout = true;
            refreshOwnedHeroes();
            refreshHeroInfo();
            return;
        }
    }

    /**
     * Linear scan over selectedHeroIds. Null entries never match.
     */
    public final boolean isSelected(int i)
    {
        boolean flag = false;
        for(int j = 0; j < selectedHeroIds.size(); j++)
        {
            Integer integer = (Integer)selectedHeroIds.get(j);
            if(integer != null && integer.intValue() == i)
            {
                flag = true;
                break;
            }
        }

        return flag;
    }
    public final void selectHero(int heroId)
    {
        // Ids of zero or below are ignored.
        if(heroId <= 0)
        {
            return;
        }
        // Skipping ids already present keeps each id in the list once.
        if(selectedHeroIds.contains(heroId))
        {
            return;
        } else
        {
            selectedHeroIds.add(heroId);
            return;
        }
    }

    //刷新当前英雄信息
    public final void refreshHeroInfo()
    {
        // Fills the summary container with level, portrait, grade-colored name, star row and
        // battle power.
        if(selectedHero != null)
        {
            LinearLayout linearlayout = (LinearLayout)findViewById(ADS_MAIN_UI_ID);
            if(linearlayout != null)
            {
                linearlayout.setOrientation(LinearLayout.VERTICAL);
                linearlayout.setGravity(Gravity.CENTER_HORIZONTAL);
                int i = (int)(20F * GameGraphics.scale);
                linearlayout.setPadding(i, i, i, i);
                linearlayout.removeAllViews();
                // The level text comes from statByType with type 10, not from a field.
                StyledTextView styledTextView10 = new StyledTextView(GameView.appContext, "Lv:&nbsp;" + selectedHero.statByType((byte) 10), 30);
                linearlayout.addView(styledTextView10, -2, -2);
                ImageView imageview = new ImageView(GameView.appContext);
                imageview.setBackgroundResource(GameUtils.findDrawableId(selectedHero.cityRef));
                linearlayout.addView(imageview, -2, -2);
                
                // Name color and star row both follow weaponType, the grade that
                // performHeroUpgrade raises.
                StyledTextView styledtextview = new StyledTextView(GameView.appContext, GameUtils.colorText(selectedHero.name, RichText.levelColor(selectedHero.weaponType)), 30);
                linearlayout.addView(styledtextview, -2, -2);
                linearlayout.addView(createStarRow(selectedHero.weaponType, true), -2, -2);
                StyledTextView styledTextView11 = new StyledTextView(GameView.appContext, (new StringBuilder()).append(TextTable.getText(R.string.TAG_BATTLE_POWER)).append(":&nbsp;").append(selectedHero.getTotalPower()).toString(), 30);
                linearlayout.addView(styledTextView11, -2, -2);
            }
        }
        // Runs even when selectedHero is null; refreshUpgradePanel then returns at once.
        refreshUpgradePanel();
    }

    //取消选择
    public final void deselectHero(int heroId)
    {
        if(heroId <= 0)
        {
            return;
        } else
        {
            // Integer.valueOf makes this remove(Object), which removes by value. An int argument
            // would pick remove(int index) instead.
            selectedHeroIds.remove(Integer.valueOf(heroId));
            return;
        }
    }

    @Override
    public final void refreshContent()
    {
    }

    @Override
    public final void resetContent()
    {
    }

    //刷新面板
    public final void refreshUpgradePanel()
    {
        // Rebuilds the detail panel: current growth values, next-grade values, skills gained at
        // the next grade, and finally the food strip.
        if(selectedHero == null)
        {
            return;
        }
        LinearLayout upgradeloadinglayout = (LinearLayout)findViewById(ADS_DETAIL_INFO_ID);
        if(upgradeloadinglayout == null)
        {
            return;
        }
        upgradeloadinglayout.removeAllViews();
        upgradeloadinglayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout linearlayout = (LinearLayout)findViewById(ADS_HEADERS_ID);
        if(linearlayout == null)
        {
            return;
        }
        // The food strip is cleared here. refreshHeroList at the end rebuilds it, but the early
        // returns below leave it empty.
        linearlayout.removeAllViews();
        HeroTemplate hero = GameDataCache.getHeroTemplate(selectedHero.cityId, selectedHero.weaponType + 1);
        // Below grade 4, a missing next-grade template shows a loading view, queues a query for
        // that grade and stops. The panel stays in loading state until it is refreshed again.
        if(hero == null && selectedHero.weaponType < 4)
        {
            GameView.showLoadingView(upgradeloadinglayout, GameView.appContext);
            // The query uses the same id rule as the upgrade command: 0x7fffffff for the player's
            // own unit.
            GameView.queueMessage(GameDataLoader.buildPetGradeQuery(!selectedHero.isSelf() ? selectedHero.heroId : 0x7fffffff, selectedHero.weaponType + 1));
            return;
        }
        GameView.removeLoadingView(upgradeloadinglayout);
        int i = (int)(20F * GameGraphics.scale);
        upgradeloadinglayout.setPadding(i, i, i, i);
        LinearLayout linearlayout1 = new LinearLayout(GameView.appContext);
        LinearLayout linearlayout2 = new LinearLayout(GameView.appContext);
        // The panel splits into equal halves: growth values on top, skills below.
        upgradeloadinglayout.addView(linearlayout1, new LinearLayout.LayoutParams(-1, 0, 50F));
        upgradeloadinglayout.addView(linearlayout2, new LinearLayout.LayoutParams(-1, 0, 50F));
        LinearLayout linearlayout3 = new LinearLayout(GameView.appContext);
        LinearLayout linearlayout4 = new LinearLayout(GameView.appContext);
        LinearLayout linearlayout5 = new LinearLayout(GameView.appContext);
        // The top half splits 50 : 20 : 30 into current growth, an arrow and next-grade growth.
        linearlayout1.addView(linearlayout3, new LinearLayout.LayoutParams(0, -1, 50F));
        linearlayout1.addView(linearlayout4, new LinearLayout.LayoutParams(0, -1, 20F));
        linearlayout1.addView(linearlayout5, new LinearLayout.LayoutParams(0, -1, 30F));
        LinearLayout linearlayout7 = new LinearLayout(GameView.appContext);
        LinearLayout linearlayout8 = new LinearLayout(GameView.appContext);
        linearlayout2.setOrientation(LinearLayout.VERTICAL);
        linearlayout2.addView(linearlayout7);
        linearlayout2.addView(linearlayout8);
        linearlayout3.setOrientation(LinearLayout.VERTICAL);
        // Current growth shows 0 for each value when the current grade's template is not cached.
        HeroTemplate current = GameDataCache.getHeroTemplate(selectedHero.cityId, selectedHero.weaponType);
        String s = TextTable.getColoredText(R.string.TAG_MELEE_ATK, 0xC799FB) + TextTable.getColoredText(R.string.TEXT_PET_GROW, 0xC799FB) + ":&nbsp;" + (current != null ? current.atkMeleeGrow : 0);
        linearlayout3.addView(new StyledTextView(GameView.appContext, s), new LinearLayout.LayoutParams(-1, 0, 1.0F));
        String s1 = TextTable.getColoredText(R.string.TAG_MELEE_DEF, 0xC799FB) + TextTable.getColoredText(R.string.TEXT_PET_GROW, 0xC799FB) + ":&nbsp;" + (current != null ? current.defMeleeGrow : 0);
        linearlayout3.addView(new StyledTextView(GameView.appContext, s1), new LinearLayout.LayoutParams(-1, 0, 1.0F));
        String s2 = TextTable.getColoredText(R.string.TAG_MAGIC_ATK, 0xC799FB) + TextTable.getColoredText(R.string.TEXT_PET_GROW, 0xC799FB) + ":&nbsp;" + (current != null ? current.atkMagicGrow : 0);
        linearlayout3.addView(new StyledTextView(GameView.appContext, s2), new LinearLayout.LayoutParams(-1, 0, 1.0F));
        String s3 = TextTable.getColoredText(R.string.TAG_MAGIC_DEF, 0xC799FB) + TextTable.getColoredText(R.string.TEXT_PET_GROW, 0xC799FB) + ":&nbsp;" + (current != null ? current.defMagicGrow : 0);
        linearlayout3.addView(new StyledTextView(GameView.appContext, s3), new LinearLayout.LayoutParams(-1, 0, 1.0F));
        // The arrow, next values and skills appear only when the next grade exists. Otherwise the
        // max-grade message is shown.
        if(hero != null)
        {
            linearlayout4.setGravity(Gravity.CENTER);
            ImageView imageview = new ImageView(GameView.appContext);
            imageview.setBackgroundResource(R.drawable.icon_ui_arrow_right);
            linearlayout4.addView(imageview);
            linearlayout5.setOrientation(LinearLayout.VERTICAL);
            linearlayout5.addView(new StyledTextView(GameView.appContext, String.valueOf(hero.atkMeleeGrow)), new LinearLayout.LayoutParams(-1, 0, 1.0F));
            linearlayout5.addView(new StyledTextView(GameView.appContext, String.valueOf(hero.defMeleeGrow)), new LinearLayout.LayoutParams(-1, 0, 1.0F));
            linearlayout5.addView(new StyledTextView(GameView.appContext, String.valueOf(hero.atkMagicGrow)), new LinearLayout.LayoutParams(-1, 0, 1.0F));
            linearlayout5.addView(new StyledTextView(GameView.appContext, String.valueOf(hero.defMagicGrow)), new LinearLayout.LayoutParams(-1, 0, 1.0F));
            final Skill skillList[] = selectedHero.skillsByKind(selectedHero.weaponType + 1);
            // Skill entries are built only when the next grade yields exactly two slots. Null
            // slots are left out.
            if(skillList != null && skillList.length == 2)
            {
                ImageView imageview1 = new ImageView(GameView.appContext);
                imageview1.setBackgroundResource(R.drawable.acquire);
                linearlayout7.addView(imageview1);
                if(skillList[0] != null)
                {
                    linearlayout8.setPadding(i >> 1, i >> 1, 0, 0);
                    ImageView imageview2 = new ImageView(GameView.appContext);
                    imageview2.setId(800000);
                    imageview2.setBackgroundResource(GameUtils.getSkillIcon(skillList[0]));
                    LinearLayout linearlayout11 = new LinearLayout(GameView.appContext);
                    linearlayout11.addView(imageview2);
                    StyledTextView styledtextview1 = new StyledTextView(GameView.appContext, (new StringBuilder()).append(skillList[0].name).append("<BR>").append(GameUtils.highlightText(skillList[0].getTypeName())).toString());
                    styledtextview1.setPadding(i >> 1, i >> 2, 0, 0);
                    linearlayout11.addView(styledtextview1);
                    linearlayout8.addView(linearlayout11, new LinearLayout.LayoutParams(0, -1, 1.0F));
                    // Each skill entry's listener gets the whole two-slot array and picks its own
                    // slot.
                    linearlayout11.setOnClickListener(new FirstSlotTipClickListener(this, skillList));
                }
                if(skillList[1] != null)
                {
                    ImageView imageview3 = new ImageView(GameView.appContext);
                    imageview3.setBackgroundResource(GameUtils.getSkillIcon(skillList[1]));
                    LinearLayout linearlayout12 = new LinearLayout(GameView.appContext);
                    linearlayout12.addView(imageview3);
                    StyledTextView styledtextview2 = new StyledTextView(GameView.appContext, (new StringBuilder()).append(skillList[1].name).append("<BR>").append(GameUtils.highlightText(skillList[1].getTypeName())).toString());
                    styledtextview2.setPadding(i >> 1, i >> 1, 0, 0);
                    linearlayout12.addView(styledtextview2);
                    linearlayout8.addView(linearlayout12, new LinearLayout.LayoutParams(0, -1, 1.0F));
                    linearlayout12.setOnClickListener(new SecondSlotTipClickListener(this, skillList));
                }
            }
        } else
        {
            StyledTextView styledtextview = new StyledTextView(GameView.appContext, TextTable.formatTextWithArg(R.string.TIPS_HERO_REACH_MAX_GRADE, GameUtils.highlightText(selectedHero.name)));
            styledtextview.setPadding(i, i, i, i);
            linearlayout8.addView(styledtextview);
        }
        // Rebuilt last because this method cleared the strip above.
        refreshHeroList();
    }

    @Override
    protected final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    public static int scale = 1;
    //为true时列表只先加载前四个英雄
    public boolean fitsHeroRow = true;
    /**
     * Set true when the owned list has fewer than four cards and after every successful upgrade.
     */
    public boolean needsRelayout = false;
    /**
     * Integer hero ids of the cards chosen as food. selectHero keeps them unique and positive.
     */
    final ArrayList selectedHeroIds = new ArrayList<>();

    /**
     * One food card in the strip: the candidate's portrait, a marker when its id is in
     * selectedHeroIds, and a star line. Clicks go to ToggleSelectionClickListener with this card
     * and the outer view.
     */
    final class HeroCardView extends LinearLayout
    {

        public final void buildContent()
        {
            // A null candidate leaves the card empty.
            if(hero == null)
            {
                return;
            }
            RelativeLayout relativelayout1 = new RelativeLayout(GameView.appContext);
            relativelayout1.setBackgroundResource(GameUtils.getDrawableIdByName(hero.cityRef));
            addView(relativelayout1, -2, -2);
            
            // The marker is decided once at build time, so the card has to be rebuilt to show a
            // changed selection.
            if(HeroUpgradeView.this.isSelected(hero.heroId))
            {
                ImageView ig = new ImageView(GameView.appContext);
                
                ig.setImageResource(R.drawable.gogo);
                RelativeLayout.LayoutParams relativelayout = new RelativeLayout.LayoutParams(-2, -2);
                relativelayout.addRule(RelativeLayout.ALIGN_RIGHT);
                relativelayout.addRule(RelativeLayout.ALIGN_BOTTOM);
                relativelayout1.addView(ig, relativelayout);
            }
           
            // The star count shown is weaponType + 1, followed by the name in its grade color.
            StyledTextView styledtextview = new StyledTextView(GameView.appContext, (new StringBuilder()).append(TextTable.formatTextWithArg(R.string.TIPS_STAR, (new StringBuilder()).append("").append(hero.weaponType + 1).toString())).append(GameUtils.colorText(hero.name, RichText.levelColor(hero.weaponType))).append("&nbsp;").toString());
            addView(styledtextview, -2, -2);
        }

        /**
         * owner is the hero being upgraded, hero the candidate card, and expContainer the bar row
         * to redraw.
         */
        BattleUnit owner;
        BattleUnit hero;
        LinearLayout expContainer;

        public HeroCardView(Context context, BattleUnit battleUnit1, BattleUnit battleunit, LinearLayout linearlayout)
        {
            super(context);
            owner = null;
            hero = null;
            expContainer = null;
            setOrientation(LinearLayout.VERTICAL);
            owner = battleUnit1;
            hero = battleunit;
            // buildContent runs before expContainer is assigned, so it must not read that field.
            buildContent();
            setOnClickListener(new ToggleSelectionClickListener(this, HeroUpgradeView.this));
            expContainer = linearlayout;
        }
    }





    
}
