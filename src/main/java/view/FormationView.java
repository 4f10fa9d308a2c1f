/*
 * Builds the formation screen from the static GameDataLoader.currentBattle. It shows three things:
 * a scrolling list of the unit and its partner cards, a grid of battle slots whose icons and
 * labels follow the unit's level and equipped formation item, and a panel with that item's bonuses
 * and a link-bonus button. The constructor sets up the tabbed layout, then fills the list, the
 * grid and the panel in that order; each fill clears and rebuilds its container found by id, so
 * calling it again redraws from current data. The static send methods change slots by executing a
 * GameCommand, appending it to GameCommand.backlog and sending a log report. Clicks go to small
 * listener classes that call back into this view, such as showCombinationDialog for the pairing
 * overlay.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.model.SkillEffect;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.Hero;
import ralronia.guide.ItemInfo;
import ralronia.guide.TextTable;

/**
 * Keeps the pairing overlay and the two guild hero rows as fields between rebuilds; resetContent
 * drops the guild row references.
 */
public final class FormationView extends HeroSlotLayout {

    public ClickHandler clickListener = new ClickHandler();
    /**
     * Slot index drawn with the highlighted background in refreshHeroGrid; -1 matches no slot,
     * since slot indices start at 0.
     */
    public int selectedIndex2 = -1;
    public boolean selectable = true;

    /**
     * One row per layout panel, each pairing a background drawable with a number; the whole table
     * goes to setupLayout together with the tab and title images.
     */
    int[][] slotSizes = {
            {R.drawable.ui_bg3, 270},
            {R.drawable.ui_bg2, 460},
            {R.drawable.ui_bg3, 270}
    };

    /**
     * Parallel to titleImages; index 0 of titleImages is the title the constructor starts with.
     */
    int[] tabImages = {R.drawable.array_on, R.drawable.zhenfa_off, R.drawable.tab_gayoff};
    int[] titleImages = {R.drawable.title_hero_array, R.drawable.title_arrayok, R.drawable.title_gay};
    /**
     * Full-screen layer created by showCombinationDialog; CloseListener removes it, and opening a
     * new dialog removes the previous one first.
     */
    RelativeLayout overlay = null;
    public LinearLayout guildHero1Layout = null;
    public LinearLayout guildHero2Layout = null;
    /**
     * refreshHeroList clears scrollable in two cases: when there are fewer than four partners, or
     * right after adding the fourth partner, where it stops early. fewHeroes is set only in the
     * first case.
     */
    public boolean scrollable = true;
    public boolean fewHeroes = false;

    public FormationView(Context context) {
        // Screen id 20003 and a true flag go to the superclass; everything after that depends on
        // setupLayout having run.
        super(context, (short) 20003, true);
        // The refresh calls come after setupLayout, and each looks up its container by id and does
        // nothing if that id is not found.
        setupLayout(context, titleImages[0], titleImages, slotSizes, 5, tabImages, clickListener);
        refreshHeroList();
        refreshHeroGrid();
        refreshMatrixInfo();
    }

    /**
     * 返回武将在阵位中的序号，未上阵时返回 -1
     */
    static int slotIndexOf(FormationView view, int heroId) {
        // Linear scan over battleSlots, so the first matching slot wins; -1 also comes back when
        // there is no current battle unit.
        if (GameDataLoader.currentBattle != null) {
            int[] slots = GameDataLoader.currentBattle.battleSlots;
            for (int k = 0; k < slots.length; k++) {
                if (heroId == slots[k]) {
                    return k;
                }
            }
        }
        return -1;
    }

    /**
     * 布阵
     */
    public static void sendCommand(byte sendCommandForBuZhen, byte value) {
        /* 布阵功能 */
        GameCommand c = GameCommand.createBattlePos((byte) 2, sendCommandForBuZhen, value, 0);
        // Each slot command in this class is executed locally first, then appended to the shared
        // backlog, then followed by a log report with code 12.
        c.execute();
        GameCommand.backlog.addElement(c);
        GameDataLoader.sendLogReport(false, (byte) 12);
    }

    /**
     * 武将上阵
     */
    public static void sendSetHero(byte sendSetHeroForXiaZhen, int heroId) {
        // Without a current battle unit nothing is sent at all.
        if (GameDataLoader.currentBattle == null)
            ;
        else {
            // Before placing, every slot holding the same hero, or a card sharing the new hero's
            // cityId, gets a removal command; an id of Integer.MAX_VALUE skips this pass. Example:
            // placing a hero whose cityId matches the card in slot 2 first sends a removal for
            // slot 2.
            if (GameDataLoader.currentBattle != null && heroId != 2147483647) {
                final BattleUnit bu1 = GameDataLoader.currentBattle.findCard(heroId);
                final int[] heroPatterns = GameDataLoader.currentBattle.battleSlots;
                for (int k = 0; k < heroPatterns.length; k++) {
                    int curHeroId = heroPatterns[k];
                    if (curHeroId == heroId) {
                        sendRemoveHero(k);
                    } else {
                        BattleUnit bu2 = GameDataLoader.currentBattle.findCard(curHeroId);
                        if (bu1 != null && bu2 != null && bu1.cityId == bu2.cityId) {
                            sendRemoveHero(k);
                        }
                    }
                }
            }

            // The partner count is checked after those removals are issued, so the removals stand
            // even when placement is refused here with the count message.
            if (GameDataLoader.currentBattle.countPartners() >= 5) {
                GameView.showText(R.string.TEXT_TO_BATTLE_COUNT);
            } else {
                // Kind 0 places the hero; the slot byte comes straight from the caller.
                GameCommand c = GameCommand.createBattlePos((byte) 0, sendSetHeroForXiaZhen, (byte) 0, heroId);
                c.execute();
                GameCommand.backlog.addElement(c);
                GameDataLoader.sendLogReport(false, (byte) 12);
            }
        }
    }

    /**
     * 下阵
     */
    public static void sendRemoveHero(int sendRemoveHeroForShangZhen) {
        /* 下阵*/
        GameCommand c = GameCommand.createBattlePos((byte) 1, (byte) sendRemoveHeroForShangZhen, (byte) 0, 0);
        // Kind 1 removes a slot; the index is narrowed to a byte, so it must fit in one.
        c.execute();
        GameCommand.backlog.addElement(c);
        GameDataLoader.sendLogReport(false, (byte) 12);
    }

    /**
     * Handles the tab buttons created by setupLayout, dispatching on their view ids.
     */
    final class ClickHandler implements OnClickListener {
        @Override
        public final void onClick(View view) {
            // The scale animation runs before any id check, for every tab.
            GameView.playScaleAnimation(view, 1.1f);

            // A null view or the id 10000000 tab gets nothing beyond the animation.
            if (view == null || view.getId() == 10000000) {/* 武将 */
                /* 什么也不做 */
            } else if (view.getId() == 10000001) {/*阵法*/
                // Same level-33 gate as LevelGateListener; the page is swapped in before
                // refreshAll fills it.
                if (GameDataLoader.currentBattle.level < 33) {
                    GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "33"));
                } else {
                    MatrixPanel panel = new MatrixPanel(GameView.appContext);
                    MainActivity.gameView.replacePage(panel);
                    panel.refreshAll();
                }
            } else if (view.getId() == 10000002) {/* 关联 */
                // Posts UI message 20059 with no payload; HeroMessageListener posts the same code
                // carrying a hero id.
                GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20059));
            }
        }
    }

    /**
     * 刷新阵法
     */
    final void refreshMatrixInfo() {
        // Rebuilds the item panel in container 10000012; it is cleared first, so repeated
        // refreshes do not stack blocks.
        final BattleUnit bu = GameDataLoader.currentBattle;
        if (GameDataLoader.currentBattle == null) ;
        else {
            LinearLayout leaderLayout = (LinearLayout) findViewById(10000012);
            if (leaderLayout != null) {
                leaderLayout.removeAllViews();
                leaderLayout.setOrientation(LinearLayout.VERTICAL);
                leaderLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                // Padding follows GameGraphics.scale: at scale 1.5 the left and top padding is 30
                // px.
                int p = (int) (20 * GameGraphics.scale);
                leaderLayout.setPadding(p, p, 0, 0);

                // Blocks share the height by weight. With no item, the notice takes 7 of 42 (7
                // plus the link block's 35). With an item and all three bonuses, the header takes
                // 28 of 120 (28 + 3×19 + 35).
                ItemInfo ii = bu.currentItem();
                if (ii == null) {
                    LinearLayout linear = new LinearLayout(GameView.appContext);
                    linear.setOrientation(LinearLayout.VERTICAL);
                    leaderLayout.addView(linear, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 7.0f));

                    StyledTextView desc = new StyledTextView(GameView.appContext);
                    desc.setText(R.string.TEXT_NO_MATRIX);
                    // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so text sizes here are raw pixels and
                    // do not follow GameGraphics.scale.
                    desc.setTextSize(0, 32.0f);
                    linear.addView(desc, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    LinearLayout linear = new LinearLayout(GameView.appContext);
                    linear.setOrientation(LinearLayout.VERTICAL);
                    leaderLayout.addView(linear, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 28.0f));

                    StyledTextView desc = new StyledTextView(GameView.appContext);
                    desc.setText(ii.name);
                    desc.setTextSize(0, 40.0f);
                    linear.addView(desc, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                    LinearLayout levelRow = new LinearLayout(GameView.appContext);
                    levelRow.setOrientation(LinearLayout.HORIZONTAL);
                    linear.addView(levelRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                    desc = new StyledTextView(GameView.appContext);
                    String v = "Lv:" + (int) ii.level;
                    desc.setText(v);
                    desc.setTextColor(0xfffbc33b);
                    desc.setTextSize(0, 30.0f);
                    // The level text takes one third of the row; the button holder takes the other
                    // two thirds.
                    levelRow.addView(desc, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

                    // An unweighted holder keeps the button at its natural size inside its
                    // two-thirds share.
                    LinearLayout temp = new LinearLayout(GameView.appContext);
                    levelRow.addView(temp, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f));


                    MyImageButton btn = new MyImageButton(GameView.appContext, R.drawable.button_zhenfa, 0, 0, 0);
                    // Both buttons in this panel get id 800010, just above the 800000-plus-index
                    // range of the slot buttons.
                    btn.setId(800010);
                    temp.addView(btn, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The item button opens the matrix page only past the level gate checked in
                    // LevelGateListener.
                    btn.setOnClickListener(new LevelGateListener(this));


                    /* 第1阵型附加 */
                    if (ii.power1 > 0 && ii.powerValue1 != 0) {
                        // A bonus block appears only when its power is positive and its value
                        // non-zero; the second and third blocks repeat this rule with
                        // power2/powerValue2 and power3/powerValue3.
                        linear = new LinearLayout(GameView.appContext);
                        linear.setOrientation(LinearLayout.VERTICAL);
                        leaderLayout.addView(linear, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 19.0f));

                        String b1 = TextTable.getText(R.string.TEXT_COL_1);
                        desc = new StyledTextView(GameView.appContext);
                        desc.setText(b1);
                        desc.setTextColor(0xffc094f3);
                        desc.setTextSize(0, 30.0f);
                        linear.addView(desc, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                        String b2 = GameUtils.buildAttrText(ii.power1, ii.powerValue1);
                        desc = new StyledTextView(GameView.appContext);
                        desc.setText(b2);
                        desc.setTextSize(0, 30.0f);
                        linear.addView(desc, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                    /* 第2阵型附加 */
                    if (ii.power2 > 0 && ii.powerValue2 != 0) {
                        linear = new LinearLayout(GameView.appContext);
                        linear.setOrientation(LinearLayout.VERTICAL);
                        leaderLayout.addView(linear, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 19.0f));

                        String b1 = TextTable.getText(R.string.TEXT_COL_2);
                        desc = new StyledTextView(GameView.appContext);
                        desc.setText(b1);
                        desc.setTextColor(0xffc094f3);
                        desc.setTextSize(0, 30.0f);
                        linear.addView(desc, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                        String b2 = GameUtils.buildAttrText(ii.power2, ii.powerValue2);
                        desc = new StyledTextView(GameView.appContext);
                        desc.setText(b2);
                        desc.setTextSize(0, 30.0f);
                        linear.addView(desc, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }

                    /* 第3阵型附加 */
                    if (ii.power3 > 0 && ii.powerValue3 != 0) {
                        linear = new LinearLayout(GameView.appContext);
                        linear.setOrientation(LinearLayout.VERTICAL);
                        leaderLayout.addView(linear, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 19.0f));

                        String b1 = TextTable.getText(R.string.TEXT_COL_3);
                        desc = new StyledTextView(GameView.appContext);
                        desc.setText(b1);
                        desc.setTextColor(0xffc094f3);
                        desc.setTextSize(0, 30.0f);
                        linear.addView(desc, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                        String b2 = GameUtils.buildAttrText(ii.power3, ii.powerValue3);
                        desc = new StyledTextView(GameView.appContext);
                        desc.setText(b2);
                        desc.setTextSize(0, 30.0f);
                        linear.addView(desc, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                }


                // The link-bonus block is added last in both branches, with or without an item.
                LinearLayout linear = new LinearLayout(GameView.appContext);
                linear.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                leaderLayout.addView(linear, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 35.0f));

                // The image only reflects hasLinkBonus(true) at build time; GroupClickListener
                // checks it again when clicked.
                int id = GameDataLoader.currentBattle.hasLinkBonus(true) ? R.drawable.gayloveon : R.drawable.gayloveoff;
                MyImageButton btn = new MyImageButton(GameView.appContext, id, 0, 0, 0);
                btn.setId(800010);
                linear.addView(btn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                btn.setOnClickListener(new GroupClickListener(this));
            }
        }
    }

    @Override
    public final void refreshContent() {

    }

    /**
     * 刷新布阵
     */
    final void refreshHeroGrid() {
        // Runs before the null check, so the power display updates even without a current battle
        // unit.
        this.updatePowerDisplay();

        if (GameDataLoader.currentBattle == null) ;
        else {
            // Rebuilds the slot grid in container 10000011, clearing the old cells first.
            LinearLayout heroGrid = (LinearLayout) findViewById(10000011);
            if (heroGrid != null) {
                heroGrid.removeAllViews();
                heroGrid.setOrientation(LinearLayout.VERTICAL);
                heroGrid.setGravity(Gravity.CENTER);
                int pad = (int) (10 * GameGraphics.scale);
                // Vertical padding is half the horizontal: at scale 2, 20 px on the sides and 10
                // px at the top and bottom.
                heroGrid.setPadding(pad, pad >> 1, pad, pad >> 1);

                // The first row is a header of three equal images with weight 1, and each slot row
                // has weight 4; with nine slots the header gets 1 of 13 parts of the height.
                LinearLayout herorow = new LinearLayout(GameView.appContext);
                herorow.setOrientation(LinearLayout.HORIZONTAL);
                herorow.setGravity(Gravity.CENTER_HORIZONTAL);
                heroGrid.addView(herorow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f));

                ImageView img0 = new ImageView(GameView.appContext);
                img0.setImageResource(R.drawable.rowback);
                herorow.addView(img0, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));

                ImageView img1 = new ImageView(GameView.appContext);
                img1.setImageResource(R.drawable.rowmiddle);
                herorow.addView(img1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));

                ImageView img2 = new ImageView(GameView.appContext);
                img2.setImageResource(R.drawable.rowfront);
                herorow.addView(img2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));

                final BattleUnit bu = GameDataLoader.currentBattle;
                final ItemInfo ii = bu.currentItem();

                final int[] heroes = GameDataLoader.currentBattle.battleSlots;
                for (int i = 0; i < heroes.length; i++) {
                    // A new row starts at every multiple of three, so slots 0-2, 3-5 and 6-8 each
                    // fill one row, left to right.
                    if ((i % 3) == 0) {
                        herorow = new LinearLayout(GameView.appContext);
                        herorow.setOrientation(LinearLayout.HORIZONTAL);
                        herorow.setGravity(Gravity.CENTER_HORIZONTAL);
                        heroGrid.addView(herorow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 4.0f));
                    }
                    int id = 0;

                    LinearLayout linear = new LinearLayout(GameView.appContext);
                    linear.setOrientation(LinearLayout.VERTICAL);
                    linear.setGravity(Gravity.CENTER);
                    // Only the slot equal to selectedIndex2 gets the highlighted background.
                    if (i == selectedIndex2) {
                        linear.setBackgroundResource(R.drawable.buzhenbgon);
                    } else {
                        linear.setBackgroundResource(R.drawable.buzhenbg);
                    }
                    // Every slot cell gets an equal width share in its row.
                    herorow.addView(linear, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));

                    BattleUnit sles = null;
                    final int heroId = heroes[i];
                    // A slot holding Integer.MAX_VALUE shows the current battle unit itself
                    // instead of a looked-up card, matching the skip in sendSetHero.
                    if (heroId == 2147483647) {
                        sles = GameDataLoader.currentBattle;
                    } else {
                        sles = GameDataLoader.currentBattle.findCard(heroId);
                    }

                    if (sles != null) {
                        // Occupied slots show the drawable named by the card's cityRef.
                        id = GameUtils.getDrawableIdByName(sles.cityRef);
                    } else if (i >= 0 && i <= 9) {
                        // Empty slots 0 to 9 show a lock icon until the stat read with type 10
                        // reaches a threshold: slots 0-2 need 20, slot 3 needs 5, slot 5 needs 10,
                        // slots 6-8 need 15, and slots 4 and 9 never lock. Open empty slots cycle
                        // by i % 3 through stick, hammer and shield. Example: at 12, slot 5 is
                        // open and shows blank_shield, while slot 6 shows lv15available.
                        int curlvl = 1;
                        if (GameDataLoader.currentBattle != null) {
                            curlvl = GameDataLoader.currentBattle.statByType((byte) 10);
                        }
                        if (i == 0 || i == 1 || i == 2) {
                            if (curlvl < 20) {
                                id = R.drawable.lv20available;
                            } else {
                                switch (i % 3) {
                                    case 0:
                                        id = R.drawable.blank_stick;
                                        break;
                                    case 1:
                                        id = R.drawable.blank_hammer;
                                        break;
                                    case 2:
                                        id = R.drawable.blank_shield;
                                        break;
                                }
                            }
                        } else if (i == 3 && curlvl < 5) {
                            id = R.drawable.lv5available;
                        } else if (i == 5 && curlvl < 10) {
                            id = R.drawable.lv10available;
                        } else if (i == 6 || i == 7 || i == 8) {
                            if (curlvl < 15) {
                                id = R.drawable.lv15available;
                            } else {
                                switch (i % 3) {
                                    case 0:
                                        id = R.drawable.blank_stick;
                                        break;
                                    case 1:
                                        id = R.drawable.blank_hammer;
                                        break;
                                    case 2:
                                        id = R.drawable.blank_shield;
                                        break;
                                }
                            }
                        } else {
                            switch (i % 3) {
                                case 0:
                                    id = R.drawable.blank_stick;
                                    break;
                                case 1:
                                    id = R.drawable.blank_hammer;
                                    break;
                                case 2:
                                    id = R.drawable.blank_shield;
                                    break;
                            }
                        }
                    } else {
                        // Empty slots past index 9 get the plain blank image.
                        id = R.drawable.blank;
                    }

                    // With an item equipped, any slot outside its positions shows nostanding; this
                    // overrides even an occupied slot's portrait.
                    if (ii != null && !ii.hasPos(i)) {
                        id = R.drawable.nostanding;
                    }

                    ImageButton imageBtn = new ImageButton(GameView.appContext);
                    // Slot buttons get id 800000 plus the index, e.g. 800004 for slot 4, while
                    // SlotClickListener receives the index itself.
                    imageBtn.setId(800000 + i);
                    linear.addView(imageBtn, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    imageBtn.setBackgroundResource(id);
                    imageBtn.setOnClickListener(new SlotClickListener(this, i));

                    String overlap;
                    if (sles != null) {
                        // Occupied slots are labelled with the card's description. Empty slots
                        // follow the same thresholds as the icon and name the level needed. The
                        // label ignores the item's positions, so a nostanding slot keeps its hero
                        // or open-slot text.
                        overlap = sles.getDescription();
                    } else if (i >= 0 && i <= 9) {
                        int curlvl = 1;
                        if (GameDataLoader.currentBattle != null) {
                            curlvl = GameDataLoader.currentBattle.statByType((byte) 10);
                        }
                        if (i == 0 || i == 1 || i == 2) {
                            if (curlvl < 20) {
                                overlap = TextTable.formatTextWithArg(R.string.TEXT_OPEN_LEVEL, String.valueOf(20));
                            } else {
                                overlap = TextTable.getText(R.string.TEXT_NO_MODEL);
                            }
                        } else if (i == 3 && curlvl < 5) {
                            overlap = TextTable.formatTextWithArg(R.string.TEXT_OPEN_LEVEL, String.valueOf(5));
                        } else if (i == 5 && curlvl < 10) {
                            overlap = TextTable.formatTextWithArg(R.string.TEXT_OPEN_LEVEL, String.valueOf(10));
                        } else if (i == 6 || i == 7 || i == 8) {
                            if (curlvl < 15) {
                                overlap = TextTable.formatTextWithArg(R.string.TEXT_OPEN_LEVEL, String.valueOf(15));
                            } else {
                                overlap = TextTable.getText(R.string.TEXT_NO_MODEL);
                            }
                        } else {
                            overlap = TextTable.getText(R.string.TEXT_NO_MODEL);
                        }
                    } else {
                        overlap = TextTable.getText(R.string.TEXT_NO_MODEL);
                    }

                    // Labels use StyledTextView's constructor with size 24.
                    StyledTextView desc = new StyledTextView(GameView.appContext, overlap, 24);
                    linear.addView(desc,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    /**
     * 刷新武将列表
     */
    final void refreshHeroList() {
        if (GameDataLoader.currentBattle == null) ;
        else {
            LinearLayout heroList = (LinearLayout) findViewById(10000010);
            if (heroList != null) {
                heroList.removeAllViews();
                heroList.setOrientation(LinearLayout.VERTICAL);
                int p = (int) (10 * GameGraphics.scale);
                // Bottom padding is twice the rest: at scale 1, 10 px on three sides and 20 px at
                // the bottom.
                heroList.setPadding(p, p, p, (int) (20 * GameGraphics.scale));

                final BattleUnit bu = GameDataLoader.currentBattle;
                // Partners come from the static BattleUnit.sortedCards; the unit itself is added
                // separately as the first row.
                ArrayList heros = BattleUnit.sortedCards();

                if (heros.size() < 4) {
                    this.scrollable = false;
                    this.fewHeroes = true;
                }

                LinearLayout linear1 = new LinearLayout(GameView.appContext);
                // The inner list gets id 10000013 and is also handed to the touch listener and to
                // every row's click listener.
                linear1.setId(10000013);
                linear1.setOrientation(LinearLayout.VERTICAL);
                ScrollView scroller = new ScrollView(GameView.appContext);
                scroller.setSmoothScrollingEnabled(true);
                scroller.setVerticalScrollBarEnabled(false);
                scroller.setHorizontalScrollBarEnabled(false);
                scroller.addView(linear1);
                heroList.addView(scroller);

                scroller.setOnTouchListener(new HeroListTouchListener(this, heros, linear1));

                // The current battle unit is always the first row, followed by a spacer.
                linear1.addView(createHeroItem(GameDataLoader.currentBattle,
                        this.createHeroClickListener(linear1, GameDataLoader.currentBattle)));
                /* 增加一个留白 */
                ImageView line = new ImageView(GameView.appContext);
                // An empty ImageView 4×scale px tall serves as the gap between rows.
                linear1.addView(line, LinearLayout.LayoutParams.WRAP_CONTENT, (int) (4 * GameGraphics.scale));

                for (int i = 0; i < heros.size(); i++) {
                    BattleUnit partner = (BattleUnit) heros.get(i);
                    // Guild heroes are recognised by their name matching a text-table entry; their
                    // rows are kept in fields, which resetContent clears.
                    if (TextTable.getText(R.string.GUILD_HERO1).equals(partner.name)) {
                        this.guildHero1Layout = createHeroItem(partner, this.createHeroClickListener(linear1, partner));
                        linear1.addView(this.guildHero1Layout);
                    } else if (TextTable.getText(R.string.GUILD_HERO2).equals(partner.name)) {
                        this.guildHero2Layout = createHeroItem(partner, this.createHeroClickListener(linear1, partner));
                        linear1.addView(this.guildHero2Layout);
                    } else {
                        linear1.addView(createHeroItem(partner, this.createHeroClickListener(linear1, partner)));
                    }
                    /* 增加一个留白 */
                    line = new ImageView(GameView.appContext);
                    linear1.addView(line, LinearLayout.LayoutParams.WRAP_CONTENT, (int) (4 * GameGraphics.scale));
                    // While scrollable is still true, building stops right after the fourth
                    // partner (i = 3) and the flag is cleared, so the next call builds the full
                    // list. With fewer than four partners the flag is already false and every
                    // partner is added.
                    if (this.scrollable && (i + 1) >= 4) {
                        this.scrollable = false;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Each row, the unit's own included, gets a HeroClickListener bound to that unit and the inner
     * list.
     */
    public final OnClickListener createHeroClickListener(LinearLayout scrollList, BattleUnit bu) {
        return new HeroClickListener(this, bu, scrollList);
    }

    public final void showCombinationDialog() {
        // Only one overlay exists at a time: the previous one is removed before a new one is made.
        if (this.overlay != null) {
            this.removeView(this.overlay);
        }

        this.overlay = new RelativeLayout(GameView.appContext);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        // The overlay fills this view, so any click that no child consumes runs CloseListener and
        // removes it.
        this.overlay.setOnClickListener(new CloseListener(this));
        this.addView(this.overlay, params1);

        BorderLayout bl = new BorderLayout(GameView.appContext, 2);

        // The frame is GameGraphics.centerX wide and two thirds of the screen tall, centred; a 720
        // px screen gives 480 px.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                GameGraphics.centerX,
                GameGraphics.screenHeight * 2 / 3
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.overlay.addView(bl, params);

        final int pad = (int) (40 * GameGraphics.scale);

        ScrollView scroller = new ScrollView(GameView.appContext);
        scroller.setSmoothScrollingEnabled(true);
        scroller.setVerticalScrollBarEnabled(false);
        scroller.setHorizontalScrollBarEnabled(false);

        // The scroller is 55×scale px shorter than the frame and inset 40×scale px on the left,
        // top and right; at scale 1 on a 720 px screen it is 425 px tall.
        final RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                GameGraphics.centerX,
                GameGraphics.screenHeight * 2 / 3 - (int) (55 * GameGraphics.scale)
        );
        params2.setMargins(pad, pad, pad, 0);
        bl.addView(scroller, params2);

        LinearLayout layout = new LinearLayout(GameView.appContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        scroller.addView(layout);

        // Dividers go between entries only, never before the first.
        boolean firstStripe = true;

        final BattleUnit bu = GameDataLoader.currentBattle;
        final int[] bs = bu.battleSlots;
        // Every ordered pair of distinct filled slots is tried, so an effect can be listed once
        // per direction when findSkillEffect returns one for both cityId orders. Slots with ids of
        // zero or less, and ids resolveUnit cannot find, are skipped.
        for (int i = 0; i < bs.length; i++) {
            final int id1 = bs[i];
            if (id1 <= 0) continue;

            Hero h1 = bu.resolveUnit(id1);
            if (h1 == null) continue;

            for (int j = 0; j < bs.length; j++) {
                final int id2 = bs[j];
                if (id2 <= 0 || id1 == id2) continue;

                Hero h2 = bu.resolveUnit(id2);
                if (h2 == null) continue;

                SkillEffect me = GameDataCache.findSkillEffect(h1.cityId, h2.cityId);
                // Only effects with a positive power and a non-zero value are listed.
                if (me == null || me.power <= 0 || me.value == 0) {
                    continue;
                }

                if (firstStripe) {
                    firstStripe = false;
                } else {
                    ImageView devide = new ImageView(GameView.appContext);
                    devide.setBackgroundResource(R.drawable.devide);
                    layout.addView(devide);
                }

                LinearLayout nameLayout = new LinearLayout(GameView.appContext);
                nameLayout.setOrientation(LinearLayout.HORIZONTAL);
                nameLayout.setGravity(Gravity.CENTER_VERTICAL);
                layout.addView(nameLayout);

                int p = (int) (10 * GameGraphics.scale);
                nameLayout.setPadding(p, p, 0, 0);

                // The name row reads: the highlighted effect name, an opening parenthesis and the
                // first hero's name, then a heart image, then the second hero's name and the
                // closing parenthesis.
                String text = GameUtils.highlightText(me.name) + " (" + h1.name;
                StyledTextView desc = new StyledTextView(GameView.appContext, text, 32);
                nameLayout.addView(desc);

                ImageView heart = new ImageView(GameView.appContext);
                heart.setBackgroundResource(R.drawable.love);
                nameLayout.addView(heart);

                text = h2.name + " )";
                desc = new StyledTextView(GameView.appContext, text, 32);
                nameLayout.addView(desc);

                LinearLayout bonusLayout = new LinearLayout(GameView.appContext);
                bonusLayout.setOrientation(LinearLayout.HORIZONTAL);
                bonusLayout.setGravity(Gravity.CENTER_VERTICAL);
                layout.addView(bonusLayout);
                bonusLayout.setPadding(p, p, 0, 0);

                LinearLayout descLayout = new LinearLayout(GameView.appContext);
                bonusLayout.addView(descLayout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f));

                // The bonus line is prefixed with the first hero's name only; its text takes 3 of
                // the row's 4 weight parts.
                text = h1.name + GameUtils.buildAttrText(me.power, me.value);
                desc = new StyledTextView(GameView.appContext, text, 32);
                descLayout.addView(desc);

                LinearLayout buttLayout = new LinearLayout(GameView.appContext);
                bonusLayout.addView(buttLayout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

                MyImageButton btn = new MyImageButton(GameView.appContext, R.drawable.lovedetail);
                RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                buttLayout.addView(btn);
                // The detail button posts the first hero's id through HeroMessageListener.
                btn.setOnClickListener(new HeroMessageListener(this, h1));
            }
        }
    }

    @Override
    public final void drawOverlay(Canvas canvas, Paint paint) {

    }

    @Override
    public final void resetContent() {
        // Only drops the references; the guild rows themselves are removed at the next
        // refreshHeroList.
        this.guildHero1Layout = null;
        this.guildHero2Layout = null;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
