/*
 * Builds a skill-upgrade screen with two panes. The pane in container 10000010 is a scrolling
 * column holding the current battle unit and then its sorted allies. The pane in container
 * 10000011 holds six skill slots and a detail area for the slot at selectedIndex9. showSkill and
 * refreshSkills set the shown unit, then call buildSkillList and buildSkillSlots, and the slot
 * build ends by calling showSkillDetail. When level data is not cached yet, a loading view is
 * shown and a request is queued through GameView; a later call redraws once the data is there.
 * learnSkill runs a GameCommand for one skill level, and showLearnConfirm opens a modal panel that
 * refreshTarget can rebuild.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.Skill;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;

/**
 * Extends HeroSlotLayout, from which it inherits selectedHero; showSkill and refreshSkills write
 * that field before each rebuild.
 */
public final class SkillLearnView extends HeroSlotLayout
{
    int scrollPos;
    /**
     * The one click listener given to setupLayout; its only effect is to stamp
     * GameView.lastActivityTime.
     */
    ClickTimeListener clickListener;
    /**
     * Holds a single entry, which setupLayout receives both as the title icon and as the whole
     * icon array.
     */
    int[] titleIcons;
    /**
     * Starts true and lets buildSkillList cut the ally list at four entries. It is cleared after
     * the first truncation or when there are fewer than four allies, and this class never sets it
     * back to true, so later rebuilds list every ally.
     */
    public boolean limitList;
    /**
     * Set to true by buildSkillList when the sorted ally list has fewer than four entries; this
     * class does not read it.
     */
    public boolean compactLayout;
    /**
     * The slot view at selectedIndex9, captured by buildSkillSlots only while this is null;
     * resetContent clears it so that the next build captures the new view.
     */
    public LayeredBackgroundLayout selectedSkillView;
    /**
     * Index, from 0 to 5, of the skill slot whose details showSkillDetail draws; buildSkillSlots
     * also starts the highlight animation on the slot at this index.
     */
    public byte selectedIndex9;
    /**
     * Unit whose skill is being confirmed; refreshTarget needs this, overlayLayout and
     * previewLevel all non-null before it redraws the panel.
     */
    public BattleUnit selectedSkill;
    /**
     * Skill data for the confirm panel. showLearnConfirm checks this field, not its own parameter,
     * to choose between the loading view and the filled-in details.
     */
    public Skill previewLevel;
    /**
     * Full-screen overlay that hosts the confirm panel. showLearnConfirm removes any earlier
     * overlay before adding a new one, so at most one is attached at a time.
     */
    RelativeLayout overlayLayout;
    
    /**
     * Sets every field to its start value before calling setupLayout, because setupLayout receives
     * clickListener and titleIcons and would otherwise get nulls.
     */
    public SkillLearnView(final Context context) {
        super(context, (short)20006, true);
        this.scrollPos = 0;
        this.clickListener = new ClickTimeListener();
        this.titleIcons = new int[] { R.drawable.title_skillup };
        this.limitList = true;
        this.compactLayout = false;
        this.selectedSkillView = null;
        this.selectedIndex9 = 0;
        this.selectedSkill = null;
        this.previewLevel = null;
        this.overlayLayout = null;
        // Each row pairs a background drawable with a number, and setupLayout receives the rows as
        // they are.
        final int[][] array = { { R.drawable.ui_bg3, 260 }, { R.drawable.ui_bg2, 740 } };
        this.setupLayout(context, this.titleIcons[0], this.titleIcons, array, 5, null, this.clickListener);
    }
    
    /**
     * Rebuilds the unit column. It does nothing when there is no current battle or when container
     * 10000010 is missing. Example with six allies and limitList true: the loop adds allies 0 to
     * 3, and at i = 3 the test i + 1 < 4 fails, so it clears limitList and stops with four allies
     * shown. With three allies, limitList is cleared before the loop and all three are shown.
     */
    private void buildSkillList() {
        if (GameDataLoader.currentBattle != null) {
            final LinearLayout linearLayout;
            if ((linearLayout = (LinearLayout)this.findViewById(10000010)) != null) {
                linearLayout.setOrientation(1);
                // Padding is 10 scaled units on three sides and 20 at the bottom; at scale 1.5
                // that gives 15, 15, 15 and 30 pixels.
                final int n = (int)(10.0f * GameGraphics.scale);
                linearLayout.setPadding(n, n, n, (int)(20.0f * GameGraphics.scale));
                // The old rows are cleared first, so repeated calls replace the column instead of
                // stacking copies.
                linearLayout.removeAllViews();
                final LinearLayout linearLayout2;
                (linearLayout2 = new LinearLayout(GameView.appContext)).setOrientation(1);
                // The current unit always comes first and gets its own header listener; each unit
                // row is followed by a spacer 4 scaled units tall.
                linearLayout2.addView(this.createHeroItem(GameDataLoader.currentBattle, new SkillHeaderClickListener(this, linearLayout2)));
                linearLayout2.addView(new ImageView(GameView.appContext), -2, (int)(GameGraphics.scale * 4.0f));
                final ArrayList partnerList;
                if ((partnerList = GameDataLoader.currentBattle.getSortedAllies()).size() < 4) {
                    this.limitList = false;
                    this.compactLayout = true;
                }
                for (int i = 0; i < partnerList.size(); ++i) {
                    final BattleUnit partner = (BattleUnit)partnerList.get(i);
                    // Each ally row gets a listener that holds that ally and the column, so a tap
                    // can act on that unit.
                    linearLayout2.addView(this.createHeroItem((BattleUnit)partnerList.get(i), new EquipSelectClickListener(this, partner, linearLayout2)));
                    linearLayout2.addView(new ImageView(GameView.appContext), -2, (int)(GameGraphics.scale * 4.0f));
                    // The loop keeps going while truncation is off, or while fewer than four
                    // allies have been added.
                    if (!this.limitList || i + 1 < 4) {
                        continue;
                    }
                    this.limitList = false;
                    break;
                }
                final ScrollView scrollView = new ScrollView(GameView.appContext);
                scrollView.setSmoothScrollingEnabled(true);
                scrollView.setVerticalScrollBarEnabled(false);
                scrollView.setHorizontalScrollBarEnabled(false);
                scrollView.addView((View)linearLayout2);
                linearLayout.addView((View)scrollView);
                // The touch listener receives the full ally list, which may be longer than the
                // rows shown after truncation.
                scrollView.setOnTouchListener(new ListTouchListener(this, partnerList, linearLayout2));
            }
        }
    }
    
    /**
     * Returns -1 when nothing is executed: no current battle, a null skill, a level of 0 or less,
     * the unit already holding that exact level, or a nonzero checkLearnError code. Otherwise it
     * returns the command's execute result, where a negative value also adds a failure message.
     * Messages go into sb; a null sb gets a local buffer, so the caller sees no message. The flag
     * b selects command type 4 instead of 3.
     */
    public final int learnSkill(final BattleUnit battleUnit, final Skill skill, final StringBuffer sb, final boolean b) {
        byte execute = -1;
        StringBuffer sb2;
        if ((sb2 = sb) == null) {
            sb2 = new StringBuffer();
        }
        if (GameDataLoader.currentBattle != null && skill != null && skill.level > 0) {
            final Skill findSkillById;
            // A matching id at the same level counts as already learned and adds the max-level
            // text instead of running a command.
            if ((findSkillById = battleUnit.findSkillById(skill.id)) != null && findSkillById.level == skill.level) {
                sb2.append(TextTable.getText(R.string.TEXT_SKIL_MAX_MAX));
            }
            else {
                final int checkLearnError = battleUnit.checkLearnError(skill);
                if (checkLearnError != 0) {
                    sb2.append(TextTable.getText(checkLearnError));
                }
                else {
                    int unitLevel;
                    // Despite its name, this holds 0 for the player's own unit and the heroId for
                    // any other unit. It then selects the second command byte (1 or 0) and, for
                    // allies, the card index from indexOfCard.
                    if (battleUnit.isSelf()) {
                        unitLevel = 0;
                    }
                    else {
                        unitLevel = battleUnit.heroId;
                    }
                    final GameCommand gameCommand;
                    final byte execute2;
                    // The command carries the requested level, the skill id and the current
                    // battle's heroId, and it runs at once; a negative result counts as failure.
                    if ((execute2 = (gameCommand = GameCommand.createShop(b ? ((byte)4) : ((byte)3), (byte)((unitLevel > 0) ? 1 : 0), (byte)((unitLevel > 0) ? GameDataLoader.currentBattle.indexOfCard(unitLevel) : 0), skill.level, (short)skill.id, GameDataLoader.currentBattle.heroId)).execute()) < 0) {
                        sb2.append(TextTable.getText(R.string.ERROR_LEARN_SKILL_FAILED));
                    }
                    else {
                        // Only successful commands are added to the backlog and followed by a log
                        // report.
                        GameCommand.backlog.addElement(gameCommand);
                        GameDataLoader.sendLogReport(true, (byte)3);
                        // When the new level equals the stat of type 10, the slots are rebuilt,
                        // because buildSkillSlots draws its max overlay from that same comparison.
                        if (GameDataLoader.currentBattle.statByType((byte)10) == skill.level) {
                            this.buildSkillSlots(battleUnit);
                        }
                        SoundManager.playEffect(30, 0);
                    }
                    // The raw execute result is returned even when it is negative, so callers can
                    // tell a failed command from a rejected request, which gives -1.
                    execute = execute2;
                }
            }
        }
        return execute;
    }
    
    /**
     * Resets the screen to the current battle unit; the list must be rebuilt before the slots,
     * because the slot build reads the unit passed in and ends with the detail pane.
     */
    public final void refreshSkills() {
        this.selectedHero = GameDataLoader.currentBattle;
        this.buildSkillList();
        this.buildSkillSlots(GameDataLoader.currentBattle);
    }
    
    @Override
    public final void drawOverlay(final Canvas canvas, final Paint paint) {
    }
    
    /**
     * Same sequence as refreshSkills, but for the given unit.
     */
    public final void showSkill(final BattleUnit selectedHero) {
        this.selectedHero = selectedHero;
        this.buildSkillList();
        this.buildSkillSlots(selectedHero);
    }
    
    /**
     * Does nothing unless both arguments are non-null. The border panel takes two thirds of each
     * screen side and is centered; for example, a 1280 by 720 screen gives 853 by 480 with integer
     * division. margin1 is 40 scaled units and n is half of it, so at scale 1.5 they are 60 and
     * 30. The cancel button sits bottom-left and the title, id 800007, sits centered at the top.
     */
    public final void showLearnConfirm(final BattleUnit selectedSkill, final Skill previewLevel) {
        if (selectedSkill != null && previewLevel != null) {
            if (this.overlayLayout != null) {
                this.removeView(this.overlayLayout);
                this.overlayLayout = null;
            }
            this.overlayLayout = new RelativeLayout(GameView.appContext);
            final RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(-1, -1);
            // A click listener on the overlay makes taps outside the panel land on the overlay
            // instead of the views below.
            this.overlayLayout.setOnClickListener(new TouchTimeRecorder(this));
            this.addView(this.overlayLayout, overlayParams);
            final BorderLayout borderLayout = new BorderLayout(GameView.appContext, 2);
            final RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(GameGraphics.screenWidth * 2 / 3, GameGraphics.screenHeight * 2 / 3);
            borderParams.addRule(13);
            this.overlayLayout.addView(borderLayout, borderParams);
            final int margin1;
            final int n = (margin1 = (int)(40.0f * GameGraphics.scale)) / 2;
            final MyImageButton myImageButton = new MyImageButton(GameView.appContext, R.drawable.abovecancel);
            final RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(-2, -2);
            cancelParams.addRule(12);
            cancelParams.addRule(9);
            cancelParams.setMargins(margin1, 0, 0, margin1);
            borderLayout.addView(myImageButton, cancelParams);
            myImageButton.setOnClickListener(new PanelCloseListener(this));
            final String text = TextTable.getText(R.string.TEXT_MAX_LEVEL_LEARN);
            final StyledTextView view = new StyledTextView(GameView.appContext, text, 40);
            view.setId(800007);
            final RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -2);
            titleParams.addRule(14);
            titleParams.setMargins(0, n, 0, 0);
            borderLayout.addView(view, titleParams);
            String text2 = "";
            // The parameter previewLevel only supplies the id for the request. The player's own
            // unit is requested with Integer.MAX_VALUE in place of a heroId.
            if (this.previewLevel == null) {
                // the preview data is not loaded yet: show the loading view and request it
                GameView.showLoadingView(this.overlayLayout, GameView.appContext);
                final int unitLevel = selectedSkill.heroId;
                GameView.queueMessage(GameDataLoader.buildPetSkillUrl(selectedSkill.isSelf() ? Integer.MAX_VALUE : unitLevel, previewLevel.id));
            }
            else {
                // Only the filled-in branch gets the OK button, placed bottom-right with the same
                // margin as cancel, and its listener holds the unit.
                final MyImageButton myImageButton2 = new MyImageButton(GameView.appContext, R.drawable.aboveok);
                final RelativeLayout.LayoutParams okParams = new RelativeLayout.LayoutParams(-2, -2);
                okParams.addRule(12);
                okParams.addRule(11);
                okParams.setMargins(0, 0, margin1, margin1);
                borderLayout.addView(myImageButton2, okParams);
                myImageButton2.setOnClickListener(new ConfirmClickListener4(this, selectedSkill));
                final Skill previewLevel2;
                if ((previewLevel2 = this.previewLevel) != null) {
                    final StringBuffer sb2;
                    (sb2 = new StringBuffer()).append(GameUtils.blueText(previewLevel2.name));
                    sb2.append("(Lv:" + previewLevel2.level + ")");
                    sb2.append("<br/>");
                    sb2.append(TextTable.getColoredText(R.string.TEXT_TARGET_RANGE, 13081083));
                    sb2.append(":&nbsp;");
                    sb2.append((previewLevel2.atkType == 1) ? TextTable.getText(R.string.TEXT_AREA_MY_SELF) : Skill.getAreaName((int)previewLevel2.area));
                    sb2.append("<br/>");
                    final StringBuffer sb3 = new StringBuffer();
                    // Each of the two effect slots counts only when its powerType is positive. A
                    // nonzero power value adds an attribute line at once, while status names are
                    // collected in sb3 and added after all attribute lines. A status is listed
                    // only when the two status bits differ: with both bits at 2 neither is shown,
                    // and with bits 2 and -1 only the first is.
                    if (previewLevel2.powerType1 > 0) {
                        if (previewLevel2.powerValue1 != 0) {
                            sb2.append(TextTable.getColoredText(R.string.TEXT_TARGT_AFFECT, 13081083));
                            sb2.append(":&nbsp;");
                            sb2.append(GameUtils.buildAttrText(previewLevel2.powerType1, previewLevel2.powerValue1));
                            sb2.append("<br/>");
                        }
                        if (previewLevel2.statusBit1 >= 0 && previewLevel2.statusBit1 != previewLevel2.statusBit2) {
                            sb3.append(TextTable.getColoredText(R.string.TEXT_TARGT_AFFECT, 13081083));
                            sb3.append(":&nbsp;");
                            sb3.append(Skill.getStatusBitName(previewLevel2.statusBit1));
                        }
                    }
                    if (previewLevel2.powerType2 > 0) {
                        if (previewLevel2.powerValue2 != 0) {
                            sb2.append(TextTable.getColoredText(R.string.TEXT_TARGT_AFFECT, 13081083));
                            sb2.append(":&nbsp;");
                            sb2.append(GameUtils.buildAttrText(previewLevel2.powerType2, previewLevel2.powerValue2));
                            sb2.append("<br/>");
                        }
                        if (previewLevel2.statusBit2 >= 0 && previewLevel2.statusBit1 != previewLevel2.statusBit2) {
                            sb3.append(TextTable.getColoredText(R.string.TEXT_TARGT_AFFECT, 13081083));
                            sb3.append(":&nbsp;");
                            sb3.append(Skill.getStatusBitName(previewLevel2.statusBit2));
                        }
                    }
                    sb2.append(sb3.toString());
                    text2 = sb2.toString();
                }
                final StyledTextView view2 = new StyledTextView(GameView.appContext, text2, 32);
                view2.setId(800003);
                final RelativeLayout.LayoutParams detailParams = new RelativeLayout.LayoutParams(-2, -2);
                // Rule 3 places the details below the title (800007); the cost line below is
                // placed under id 800003 in the same way.
                detailParams.addRule(3, 800007);
                detailParams.setMargins(margin1, n, 0, 0);
                borderLayout.addView(view2, detailParams);
                String colorText = "";
                final Skill previewLevel3;
                // The cost line compares the stat of type 17 with baseMoney3 and picks one color
                // when the held amount is short and another otherwise. For example, holding 80
                // against a cost of 100 gives "80/100" in the short color, followed by the
                // currency label.
                if (GameDataLoader.currentBattle != null && (previewLevel3 = this.previewLevel) != null) {
                    final StringBuffer sb4;
                    (sb4 = new StringBuffer()).append(TextTable.getColoredText(R.string.TEXT_MAX_LEVEL_REQ, 13081083));
                    sb4.append(": ");
                    final int statByType;
                    sb4.append(GameUtils.colorText(String.valueOf(statByType = GameDataLoader.currentBattle.statByType((byte)17)), (statByType < previewLevel3.baseMoney3) ? 16409650 : 3993740));
                    sb4.append("/" + previewLevel3.baseMoney3 + TextTable.getText(R.string.TEXT_MONEY3));
                    colorText = sb4.toString();
                }
                final StyledTextView view3 = new StyledTextView(GameView.appContext, colorText, 32);
                view3.setId(800006);
                final RelativeLayout.LayoutParams costParams = new RelativeLayout.LayoutParams(-2, -2);
                costParams.addRule(3, 800003);
                costParams.setMargins(margin1, margin1, 0, 0);
                borderLayout.addView(view3, costParams);
            }
        }
    }
    
    /**
     * Redraws the detail area (container 800000) for the skill at selectedIndex9, and does nothing
     * if that slot has no skill. It looks up level + 1 in GameDataCache. It draws when that entry
     * is cached, or when the level is already 200 or more, in which case the current skill's own
     * data is shown. Otherwise it shows a loading view and queues a request. Example: a level-5
     * skill with no cached level 6 requests id and 6 with the unit's siegeCount.
     */
    public final void showSkillDetail(final BattleUnit battleUnit) {
        this.updatePowerDisplay();
        final Skill skill;
        if ((skill = battleUnit.getSkill(this.selectedIndex9)) != null) {
            final LinearLayout linearLayout;
            if ((linearLayout = (LinearLayout)this.findViewById(800000)) != null) {
                linearLayout.removeAllViews();
                final int n = skill.level + 1;
                final Skill oEntry = GameDataCache.findSkill(skill.id, n);
                if (!(oEntry == null & skill.level < 200)) {
                    GameView.removeLoadingView(linearLayout);
                    final int n2 = (int)(20.0f * GameGraphics.scale);
                    final LinearLayout linearLayout2 = new LinearLayout(GameView.appContext);
                    final LinearLayout linearLayout3 = new LinearLayout(GameView.appContext);
                    final LinearLayout linearLayout4 = new LinearLayout(GameView.appContext);
                    // Three columns share the width in a 20:48:32 ratio: icon and levels, skill
                    // text, then cost and buttons.
                    linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(0, -1, 20.0f));
                    linearLayout.addView(linearLayout3, new LinearLayout.LayoutParams(0, -1, 48.0f));
                    linearLayout.addView(linearLayout4, new LinearLayout.LayoutParams(0, -1, 32.0f));
                    linearLayout3.setOrientation(1);
                    // n2 is 20 scaled units; at scale 1, for example, the left column gets padding
                    // 20, 40, 0 and 80.
                    linearLayout3.setPadding(0, n2 >> 1, 0, n2);
                    linearLayout2.setOrientation(1);
                    linearLayout2.setGravity(1);
                    linearLayout2.setPadding(n2, n2 << 1, 0, n2 << 2);
                    linearLayout4.setOrientation(1);
                    linearLayout4.setPadding(0, n2 << 2, 0, n2);
                    // The text rows describe the next level when it is cached and the current
                    // level otherwise, while the icon and the "Lv" rows below always use the
                    // current skill.
                    final Skill skill2 = (oEntry == null) ? skill : oEntry;
                    final StyledTextView styledTextView;
                    (styledTextView = new StyledTextView(GameView.appContext)).setText(Html.fromHtml(GameUtils.blueText(skill2.name)));
                    // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is in raw pixels and does
                    // not follow GameGraphics.scale.
                    styledTextView.setTextSize(0, 34.0f);
                    linearLayout3.addView(styledTextView, new LinearLayout.LayoutParams(-1, 0, 5.0f));
                    final StyledTextView styledTextView2;
                    (styledTextView2 = new StyledTextView(GameView.appContext)).setText(Html.fromHtml(GameUtils.colorText(skill2.getTypeText(), 13081083)));
                    linearLayout3.addView(styledTextView2, new LinearLayout.LayoutParams(-1, 0, 4.0f));
                    final StyledTextView styledTextView3;
                    (styledTextView3 = new StyledTextView(GameView.appContext)).setText(Html.fromHtml(String.valueOf(TextTable.getColoredText(R.string.TEXT_MP_COST, 13081083)) + ":&nbsp;" + skill2.useMP));
                    linearLayout3.addView(styledTextView3, new LinearLayout.LayoutParams(-1, 0, 4.0f));
                    final StyledTextView styledTextView4;
                    (styledTextView4 = new StyledTextView(GameView.appContext)).setText(Html.fromHtml(String.valueOf(TextTable.getColoredText(R.string.TEXT_TARGET_RANGE, 13081083)) + ":&nbsp;" + ((skill2.atkType == 1) ? TextTable.getText(R.string.TEXT_AREA_MY_SELF) : Skill.getAreaName((int)skill2.area))));
                    linearLayout3.addView(styledTextView4, new LinearLayout.LayoutParams(-1, 0, 4.0f));
                    // The duration row appears only for a positive round count, and the start/code
                    // round row appears only for atkType 3.
                    if (skill2.round > 0) {
                        final StyledTextView styledTextView5;
                        (styledTextView5 = new StyledTextView(GameView.appContext)).setText(Html.fromHtml(String.valueOf(TextTable.getColoredText(R.string.TEXT_LAST_ROUND, 13081083)) + ":&nbsp;" + skill2.round));
                        linearLayout3.addView(styledTextView5, new LinearLayout.LayoutParams(-1, 0, 4.0f));
                    }
                    if (skill2.atkType == 3) {
                        final StyledTextView styledTextView6;
                        (styledTextView6 = new StyledTextView(GameView.appContext)).setText(Html.fromHtml(String.valueOf(TextTable.getColoredText(R.string.TEXT_SKILL_USE_ROUND, 13081083)) + ":&nbsp;" + skill2.startRound + "/" + skill2.codeRound));
                        linearLayout3.addView(styledTextView6, new LinearLayout.LayoutParams(-1, 0, 4.0f));
                    }
                    final StringBuffer sb = new StringBuffer();
                    if (skill2.powerType1 > 0) {
                        if (skill2.powerValue1 != 0) {
                            final String affectText = String.valueOf(TextTable.getColoredText(R.string.TEXT_TARGT_AFFECT, 13081083)) + ":&nbsp;" + GameUtils.buildAttrText(skill2.powerType1, skill2.powerValue1);
                            final StyledTextView styledTextView7;
                            (styledTextView7 = new StyledTextView(GameView.appContext)).setText(Html.fromHtml(affectText));
                            // the row weight grows with the text length, one line per 20 visible characters
                            final int lineCount = GameUtils.visibleLength(affectText) / 20 + 1;
                            // Example: a visible length of 45 gives 45 / 20 + 1 = 3 lines and a
                            // weight of 9, while a length of 15 gives 1 line and keeps the base
                            // weight of 4.
                            final int n3 = (lineCount <= 1) ? 4 : (lineCount * 3);
                            linearLayout3.addView(styledTextView7, new LinearLayout.LayoutParams(-1, 0, (float)n3));
                        }
                        // The first status name is listed only when the two bits differ.
                        if (skill2.statusBit1 >= 0 && skill2.statusBit1 != skill2.statusBit2) {
                            sb.append(TextTable.getColoredText(R.string.TEXT_TARGT_AFFECT, 13081083));
                            sb.append(":&nbsp;");
                            sb.append(Skill.getStatusBitName(skill2.statusBit1));
                        }
                    }
                    if (skill2.powerType2 > 0) {
                        if (skill2.powerValue2 != 0) {
                            final String affectText2 = String.valueOf(TextTable.getColoredText(R.string.TEXT_TARGT_AFFECT, 13081083)) + ":&nbsp;" + GameUtils.buildAttrText(skill2.powerType2, skill2.powerValue2);
                            final StyledTextView styledTextView8;
                            (styledTextView8 = new StyledTextView(GameView.appContext)).setText(Html.fromHtml(affectText2));
                            final int lineCount2 = GameUtils.visibleLength(affectText2) / 20 + 1;
                            final int n4 = (lineCount2 <= 1) ? 4 : (lineCount2 * 3);
                            linearLayout3.addView(styledTextView8, new LinearLayout.LayoutParams(-1, 0, (float)n4));
                        }
                        // Unlike the first slot and the confirm panel, the second status is listed
                        // whenever its bit is 0 or more. If both bits are 4, only the second
                        // slot's name appears, and a comma separates two names when both are
                        // listed.
                        if (skill2.statusBit2 >= 0) {
                            if (sb.length() > 0) {
                                sb.append(",");
                            }
                            sb.append(TextTable.getColoredText(R.string.TEXT_TARGT_AFFECT, 13081083));
                            sb.append(":&nbsp;");
                            sb.append(Skill.getStatusBitName(skill2.statusBit2));
                        }
                    }
                    if (sb.length() > 0) {
                        final StyledTextView statusView;
                        (statusView = new StyledTextView(GameView.appContext)).setSingleLine(true);
                        statusView.setText(Html.fromHtml(sb.toString()));
                        linearLayout3.addView(statusView, new LinearLayout.LayoutParams(-1, 0, 4.0f));
                    }
                    final ImageView iconView = new ImageView(GameView.appContext);
                    iconView.setBackgroundResource(GameUtils.getSkillIcon(skill));
                    final RelativeLayout relativeLayout;
                    (relativeLayout = new RelativeLayout(GameView.appContext)).addView(iconView);
                    linearLayout2.addView(relativeLayout, new LinearLayout.LayoutParams(-2, 0, 3.0f));
                    // The max overlay appears when the current level equals the stat of type 10.
                    // Its AnimationDrawable is handed to a pre-draw listener together with this
                    // view.
                    if (skill.level == GameDataLoader.currentBattle.statByType((byte)10)) {
                        final ImageView imageView;
                        final AnimationDrawable background = (AnimationDrawable)(imageView = new ImageView(GameView.appContext)).getResources().getDrawable(R.anim.max);
                        imageView.setBackgroundDrawable(background);
                        imageView.getViewTreeObserver().addOnPreDrawListener(new PreDrawAnimationStarter2(this, background));
                        relativeLayout.addView(imageView);
                    }
                    final StyledTextView styledTextView9;
                    (styledTextView9 = new StyledTextView(GameView.appContext)).setTextSize(0, 32.0f);
                    styledTextView9.setText(Html.fromHtml("Lv:&nbsp;" + skill.level));
                    linearLayout2.addView(styledTextView9, new LinearLayout.LayoutParams(-2, 0, 1.0f));
                    // The arrow and the next "Lv" value are shown only when the next level is
                    // cached.
                    if (oEntry != null) {
                        final ImageView imageView2;
                        (imageView2 = new ImageView(GameView.appContext)).setBackgroundResource(R.drawable.icon_ui_arrow_right);
                        final LinearLayout linearLayout5;
                        (linearLayout5 = new LinearLayout(GameView.appContext)).addView(imageView2);
                        linearLayout2.addView(linearLayout5, new LinearLayout.LayoutParams(-2, 0, 1.0f));
                        final StyledTextView styledTextView10;
                        (styledTextView10 = new StyledTextView(GameView.appContext)).setTextSize(0, 32.0f);
                        styledTextView10.setText(Html.fromHtml("Lv:&nbsp;" + oEntry.level));
                        linearLayout2.addView(styledTextView10, new LinearLayout.LayoutParams(-2, 0, 1.0f));
                    }
                    // The learn button and its cost line appear only when the unit's weaponType
                    // meets the next level's reqLevel. The cost shows formatRank against
                    // baseMoney3, and the color switches when baseMoney3 exceeds the stat of type
                    // 17.
                    if (oEntry != null && battleUnit.weaponType >= oEntry.reqLevel) {
                        final int baseMoney1 = oEntry.baseMoney1;
                        final int ammo = GameDataLoader.currentBattle.ammo;
                        final int moneyColor = (oEntry.baseMoney3 > GameDataLoader.currentBattle.statByType((byte)17)) ? 16409650 : 3993740;
                        final String moneyText = GameUtils.colorText(GameDataLoader.currentBattle.formatRank(), moneyColor) + "/" + GameUtils.formatCount(oEntry.baseMoney3) + "&nbsp;" + TextTable.getColoredText(R.string.TEXT_MONEY3, 15759420);
                        final StyledTextView styledTextView11;
                        (styledTextView11 = new StyledTextView(GameView.appContext)).setSingleLine(true);
                        styledTextView11.setText(Html.fromHtml(moneyText));
                        linearLayout4.addView(styledTextView11, new LinearLayout.LayoutParams(-1, 0, 1.0f));
                        final LinearLayout buttonLayout = new LinearLayout(GameView.appContext);
                        final MyImageButton myImageButton;
                        (myImageButton = new MyImageButton(GameView.appContext, R.drawable.skillup, 0, 0, 0)).setId(800001);
                        buttonLayout.addView(myImageButton);
                        linearLayout4.addView(buttonLayout, new LinearLayout.LayoutParams(-1, 0, 4.0f));
                        myImageButton.setOnClickListener(new ActionClickListener2(this, battleUnit, oEntry, myImageButton));
                    }
                    // A second button, id 800002, appears when the stat of type 10 is above the
                    // next level. Its listener gets the current skill rather than the next-level
                    // entry.
                    if (oEntry != null && battleUnit.statByType((byte)10) > oEntry.level) {
                        final LinearLayout buttonLayout2 = new LinearLayout(GameView.appContext);
                        final MyImageButton myImageButton2;
                        (myImageButton2 = new MyImageButton(GameView.appContext, R.drawable.ondstepupgrade, 0, 0, 0)).setId(800002);
                        buttonLayout2.addView(myImageButton2);
                        linearLayout4.addView(buttonLayout2, new LinearLayout.LayoutParams(-1, 0, 4.0f));
                        myImageButton2.setOnClickListener(new VipUpgradeClickListener(this, battleUnit, skill));
                    }
                }
                else {
                    // the next level is not cached yet: show the loading view and request it
                    GameView.showLoadingView(linearLayout, GameView.appContext);
                    GameView.queueMessage(GameDataLoader.buildShopSkillUrl(battleUnit.siegeCount, skill.id, n));
                }
            }
        }
    }
    
    /**
     * Needs a unit with a non-null skills array and container 10000011. It splits the container
     * 70:30 into the detail area, id 800000, and a row of exactly six slots. Indexes past the end
     * of the array become empty slots with reqLevel 0, so they are never drawn as locked. Slots
     * whose reqLevel is above the unit's weaponType show the unknown-skill image.
     */
    public final void buildSkillSlots(final BattleUnit battleUnit) {
        if (battleUnit != null && battleUnit.skills != null) {
            final LinearLayout linearLayout;
            if ((linearLayout = (LinearLayout)this.findViewById(10000011)) != null) {
                linearLayout.removeAllViews();
                linearLayout.setOrientation(1);
                final int n = (int)(20.0f * GameGraphics.scale);
                final LinearLayout linearLayout2;
                (linearLayout2 = new LinearLayout(GameView.appContext)).setId(800000);
                final LinearLayout linearLayout3;
                (linearLayout3 = new LinearLayout(GameView.appContext)).setPadding(n, 0, 0, 0);
                linearLayout3.setGravity(16);
                linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(-1, 0, 70.0f));
                linearLayout.addView(linearLayout3, new LinearLayout.LayoutParams(-1, 0, 30.0f));
                final ArrayList<LayeredBackgroundLayout> list = new ArrayList<LayeredBackgroundLayout>();
                Skill skill = null;
                for (int i = 0; i < 6; ++i) {
                    // slots past the end of the skill array stay empty
                    skill = (i < battleUnit.skills.length) ? battleUnit.skills[i] : null;
                    final byte reqLevel = (skill == null) ? 0 : skill.reqLevel;
                    final LayeredBackgroundLayout slotView;
                    if (battleUnit.weaponType < reqLevel) {
                        slotView = new LayeredBackgroundLayout(GameView.appContext, R.drawable.skill_unknown, 0, R.anim.skilllight2);
                    }
                    else {
                        slotView = new LayeredBackgroundLayout(GameView.appContext, GameUtils.getSkillIcon(skill), 0, R.anim.skilllight2);
                    }
                    list.add(slotView);
                    // The slot at selectedIndex9 starts its highlight, and selectedSkillView is
                    // set only while it is still null.
                    if (this.selectedIndex9 == i) {
                        slotView.startAnimation();
                        if (this.selectedSkillView == null) {
                            this.selectedSkillView = slotView;
                        }
                    }
                    final RelativeLayout relativeLayout;
                    (relativeLayout = new RelativeLayout(GameView.appContext)).addView(slotView);
                    // Same max-level test as in showSkillDetail: the overlay appears when the
                    // skill's level equals the unit's stat of type 10.
                    if (skill != null && skill.level == battleUnit.statByType((byte)10)) {
                        final ImageView imageView;
                        final AnimationDrawable background = (AnimationDrawable)(imageView = new ImageView(GameView.appContext)).getResources().getDrawable(R.anim.max);
                        imageView.setBackgroundDrawable(background);
                        imageView.getViewTreeObserver().addOnPreDrawListener(new AnimationStartListener7(this, background));
                        relativeLayout.addView(imageView);
                    }
                    linearLayout3.addView(relativeLayout, new LinearLayout.LayoutParams(0, -2, 1.0f));
                    // Each slot is followed by a spacer half of n wide; at scale 2, n is 40 and
                    // the spacer is 20 pixels.
                    linearLayout3.addView(new ImageView(GameView.appContext), n >> 1, -2);
                    // Every slot listener gets the same list of all six slot views and its own
                    // index, so a tap can reach the other slots.
                    slotView.setOnClickListener(new SkillGradeClickListener(this, battleUnit, reqLevel, list, i));
                }
                // Has to run after the detail area is attached, because showSkillDetail finds it
                // by id 800000 in this view's tree.
                this.showSkillDetail(battleUnit);
            }
        }
    }
    
    /**
     * Redraws the confirm panel only while it is open and both selectedSkill and previewLevel are
     * set. It does so when the unit now holds a skill with previewLevel's id, passing that skill
     * in as the new parameter.
     */
    public final void refreshTarget() {
        if (this.overlayLayout != null && this.previewLevel != null && this.selectedSkill != null) {
            final Skill findSkillById;
            if ((findSkillById = this.selectedSkill.findSkillById(this.previewLevel.id)) != null) {
                this.showLearnConfirm(this.selectedSkill, findSkillById);
            }
        }
    }
    
    @Override
    public final void refreshContent() {
    }
    
    /**
     * Clearing this lets the next buildSkillSlots capture the selected slot's new view.
     */
    @Override
    public final void resetContent() {
        this.selectedSkillView = null;
    }
    
    @Override
    protected final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }
    
    /**
     * Records each click as user activity by writing the current time to
     * GameView.lastActivityTime.
     */
    final class ClickTimeListener implements View.OnClickListener
    {
        @Override
        public final void onClick(final View view) {
            GameView.lastActivityTime = System.currentTimeMillis();
        }
    }
}
