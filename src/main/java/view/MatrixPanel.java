/*
 * Builds and refreshes a two-part screen: a scrollable list of the battle's items and a detail
 * view of the selected item's current and next level, upgrade materials, stats and timer.
 * rebuildHeroList chooses selectedHero3 when none is set, so it has to run before
 * rebuildDetailPanel, which returns early without a selection. Both methods clear a container
 * found by a fixed view ID and re-add every child view. updateRemainTime changes only the timer
 * and cost texts, which it finds by their IDs, and falls back to a full detail rebuild once the
 * time has run out. Clicks go to small listener classes that keep a reference back to this panel
 * and read or rebuild it.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.ItemInfo;
import ralronia.guide.TextTable;

public final class MatrixPanel extends HeroSlotLayout {

    /**
     * Field initializers run after the superclass constructor returns and before this body, so
     * clickListener and the image arrays are already set when setupLayout receives them. The title
     * image passed first is the second entry of TITLE_IMAGES.
     */
    public MatrixPanel(Context context) {
        super(context, (short) 20004, true);
        this.setupLayout(context, TITLE_IMAGES[1], TITLE_IMAGES, BG_FRAMES,
                5, TAB_IMAGES, this.clickListener);
    }

    // Posts a refresh request at most once per second.
    @Override
    public final void refreshContent() {
        long now = System.currentTimeMillis();
        // A zero timestamp means not yet seeded, so the first call only records the time and posts
        // nothing. Example: seeded at t, a call at t+600 ms does nothing, while one at t+1500 ms
        // posts message 20004 with arg1 1 and this panel as obj, then reseeds to t+1500.
        if (this.lastRefreshTime <= 0L) {
            this.lastRefreshTime = now;
            return;
        }
        if (now - this.lastRefreshTime >= 1000L) {
            this.lastRefreshTime = now;
            Message msg = GameView.pageHandler.obtainMessage(20004, 1, 0, this);
            GameView.pageHandler.sendMessage(msg);
        }
    }

    @Override
    public final void drawOverlay(Canvas canvas, Paint paint) {
    }

    @Override
    public final void resetContent() {
    }

    /**
     * The list goes first because it may pick selectedHero3, which the detail rebuild needs before
     * it draws anything.
     */
    public final void refreshAll() {
        this.rebuildHeroList();
        this.rebuildDetailPanel();
    }

    /**
     * Routes clicks by view ID. 10000000 and 10000002 post messages 20003 and 20059 to the UI
     * handler, 10000001 rebuilds both parts in list-then-detail order, and any other ID is
     * ignored.
     */
    final class ControlClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View v) {
            GameView.playScaleAnimation(v, 1.1f);
            if (v != null) {
                if (v.getId() == 10000000) {
                    Message msg = GameView.uiHandler.obtainMessage(20003);
                    GameView.uiHandler.sendMessage(msg);
                } else if (v.getId() == 10000001) {
                    MatrixPanel.this.rebuildHeroList();
                    MatrixPanel.this.rebuildDetailPanel();
                } else if (v.getId() == 10000002) {
                    Message msg = GameView.uiHandler.obtainMessage(20059);
                    GameView.uiHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Rebuilds the detail container 10000011 from scratch on every call, so no view from an
     * earlier build survives. Without a current battle, a selection or the container it does
     * nothing.
     */
    public final void rebuildDetailPanel() {
        if (GameDataLoader.currentBattle == null || this.selectedHero3 == null) {
            return;
        }

        LinearLayout detail = (LinearLayout) this.findViewById(10000011);
        if (detail == null) {
            return;
        }

        detail.removeAllViews();
        detail.setOrientation(LinearLayout.VERTICAL);
        detail.setGravity(Gravity.CENTER);

        // A null cache result with nextLevel still within maxLevel means the data is not loaded
        // yet. Example: level 4, maxLevel 5 requests level 5 and returns. With level 5 and
        // maxLevel 5, nextLevel 6 is past the maximum, so the build goes on with nextHero null and
        // the max-level layout.
        int nextLevel = this.selectedHero3.level + 1;
        ItemInfo nextHero = GameDataCache.getItemInfo(this.selectedHero3.id, nextLevel);
        if (nextHero == null && nextLevel <= this.selectedHero3.maxLevel) {
            // Next level data is not available yet: show the loading view and request it.
            GameView.showLoadingView(detail, GameView.appContext);
            GameView.queueMessage(GameDataLoader.buildMatrixLevelQuery(
                    this.selectedHero3.id, nextLevel));
            return;
        }

        GameView.removeLoadingView(detail);
        // Sizes scale with GameGraphics.scale, and pad>>1 is half of pad; e.g. scale 1.5 gives pad
        // 30 and a half pad of 15.
        int pad = (int) (20.0f * GameGraphics.scale);

        LinearLayout topRow = new LinearLayout(GameView.appContext);
        LinearLayout middleRow = new LinearLayout(GameView.appContext);
        // The weights split the detail height 48:2:48:2, so each content row gets about 48% and
        // the two empty layouts act as gaps.
        detail.addView(topRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 48.0f));
        detail.addView(new LinearLayout(GameView.appContext), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0f));
        detail.addView(middleRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 48.0f));
        detail.addView(new LinearLayout(GameView.appContext), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0f));

        LinearLayout portraitPane = new LinearLayout(GameView.appContext);
        LinearLayout namePane = new LinearLayout(GameView.appContext);
        LinearLayout actionsPane = new LinearLayout(GameView.appContext);
        // The top row is split 8:90:2 across the width. namePane gets all the content,
        // portraitPane only carries a background and actionsPane stays empty.
        topRow.addView(portraitPane, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 8.0f));
        topRow.addView(namePane, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 90.0f));
        topRow.addView(actionsPane, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f));
        portraitPane.setBackgroundResource(R.drawable.grab);

        LinearLayout nameRow = new LinearLayout(GameView.appContext);
        LinearLayout ingredientRow = new LinearLayout(GameView.appContext);
        namePane.setOrientation(LinearLayout.VERTICAL);
        // The name line and the materials strip share namePane's height in a 10:34 ratio.
        namePane.addView(nameRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10.0f));
        namePane.addView(ingredientRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 34.0f));

        LinearLayout statsPane = new LinearLayout(GameView.appContext);
        LinearLayout notePane = new LinearLayout(GameView.appContext);
        // The middle row is an empty 2-share margin, the stats block at 54 and the note pane at
        // 44. The stats block is then split 59:16:25 into current values, arrow and next values.
        middleRow.addView(new LinearLayout(GameView.appContext), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f));
        middleRow.addView(statsPane, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 54.0f));
        middleRow.addView(notePane, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 44.0f));

        LinearLayout currentPane = new LinearLayout(GameView.appContext);
        LinearLayout arrowPane = new LinearLayout(GameView.appContext);
        LinearLayout nextPane = new LinearLayout(GameView.appContext);
        statsPane.addView(currentPane, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 59.0f));
        statsPane.addView(arrowPane, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 16.0f));
        statsPane.addView(nextPane, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 25.0f));
        statsPane.setBackgroundResource(R.drawable.myborder);

        LinearLayout heroInfoPane = new LinearLayout(GameView.appContext);
        LinearLayout actionPane = new LinearLayout(GameView.appContext);
        actionPane.setPadding(0, pad >> 1, pad, 0);
        actionPane.setGravity(Gravity.RIGHT);
        nameRow.addView(heroInfoPane, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 60.0f));
        nameRow.addView(actionPane, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 40.0f));

        StyledTextView nameView = new StyledTextView(GameView.appContext,
                this.selectedHero3.name + "&nbsp;&nbsp;", 36);
        nameView.setPadding(pad >> 1, pad >> 1, 0, 0);
        heroInfoPane.addView(nameView);

        // The "(MAX)" suffix appears only past maxLevel, because the branch for a missing but
        // reachable level has already returned.
        String currentLevel = "Lv:" + this.selectedHero3.level;
        if (nextHero == null) {
            currentLevel = currentLevel + " (MAX)";
        }
        heroInfoPane.addView(new StyledTextView(GameView.appContext, currentLevel + "&nbsp;", 32));

        // The small arrow and the next level number are shown only when a next level exists.
        if (nextHero != null) {
            ImageView arrow = new ImageView(GameView.appContext);
            arrow.setPadding(0, pad, 0, 0);
            arrow.setImageResource(R.drawable.icon_ui_arrow_right_small);
            heroInfoPane.addView(arrow);

            StyledTextView nextView = new StyledTextView(GameView.appContext,
                    "&nbsp;Lv:" + nextHero.level, 32);
            nextView.setPadding(0, pad >> 1, 0, 0);
            heroInfoPane.addView(nextView);
        }

        // The button bound to MatrixPositionClickListener is offered only when the selected item
        // is not the equipped one. Otherwise the in-use label takes its place.
        if (!GameDataLoader.currentBattle.isEquipped(this.selectedHero3.id)) {
            MyImageButton useBtn = new MyImageButton(GameView.appContext, R.drawable.click, 0, 0, 0);
            actionPane.addView(useBtn);
            useBtn.setOnClickListener(new MatrixPositionClickListener(this));
        } else {
            String usingText = TextTable.getColoredText(R.string.TEXT_MATRIX_USING, 3993740);
            StyledTextView usingView = new StyledTextView(GameView.appContext, usingText, 30);
            usingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0f);
            actionPane.addView(usingView);
        }

        ingredientRow.setBackgroundResource(R.drawable.xiangqianbg);
        ingredientRow.setPadding(pad >> 1, 0, pad >> 1, 0);

        // Each row holds item id, name, required count and icon value as strings, so the loop
        // below can parse and filter all five slots the same way. With no next level the array
        // stays null and no materials are shown.
        String[][] materials = null;
        if (nextHero != null) {
            materials = new String[][] {
                    {String.valueOf(nextHero.reqItem1), String.valueOf(nextHero.reqItemName1), String.valueOf(nextHero.reqCount1), String.valueOf(nextHero.reqItemValue1)},
                    {String.valueOf(nextHero.reqItem2), String.valueOf(nextHero.reqItemName2), String.valueOf(nextHero.reqCount2), String.valueOf(nextHero.reqItemValue2)},
                    {String.valueOf(nextHero.reqItem3), String.valueOf(nextHero.reqItemName3), String.valueOf(nextHero.reqCount3), String.valueOf(nextHero.reqItemValue3)},
                    {String.valueOf(nextHero.reqItem4), String.valueOf(nextHero.reqItemName4), String.valueOf(nextHero.reqCount4), String.valueOf(nextHero.reqItemValue4)},
                    {String.valueOf(nextHero.reqItem5), String.valueOf(nextHero.reqItemName5), String.valueOf(nextHero.reqCount5), String.valueOf(nextHero.reqItemValue5)}
            };
        }

        if (materials != null) {
            for (int i = 0; i < materials.length; ++i) {
                if (materials[i] == null || materials[i].length < 4) {
                    continue;
                }

                // Text that does not parse falls back to 0, and any row whose id or count is 0 or
                // below is skipped. For example, reqItem3 = 0 leaves out the third slot, and the
                // remaining slots share the row width equally.
                final int itemId = GameUtils.parseIntDefault(materials[i][0], 0);
                final String itemName = materials[i][1];
                final int needCount = GameUtils.parseIntDefault(materials[i][2], 0);
                if (itemId <= 0 || needCount <= 0) {
                    continue;
                }

                LinearLayout material = new LinearLayout(GameView.appContext);
                material.setOrientation(LinearLayout.VERTICAL);
                material.setGravity(Gravity.CENTER);

                ImageView icon = new ImageView(GameView.appContext);
                // Only the first slot's icon gets ID 800000, and only when that slot is not
                // skipped.
                if (i == 0) {
                    icon.setId(800000);
                }
                icon.setBackgroundResource(GameUtils.getIconIdLogged(GameUtils.parseIntDefault(materials[i][3], 0)));
                material.addView(icon, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // The owned count compared with the need chooses the color of the owned number.
                // Example: owned 3, need 5 gives "3/5" in one color, and owned 6 gives "6/5" in
                // the other.
                int owned = GameDataLoader.currentBattle.equipBox.countId(itemId);
                int color = owned >= needCount ? 3993740 : 16409650;
                String countText = GameUtils.colorText(String.valueOf(owned), color) + "/" + needCount;
                material.addView(new StyledTextView(GameView.appContext, countText, 28),
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                material.addView(new StyledTextView(GameView.appContext, itemName, 28),
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                ingredientRow.addView(material, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                // The listener receives the item id and needed count, so it can open the snatch
                // page only while the player is short of that material.
                material.setOnClickListener(new HeroDetailClickListener2(this, itemId, needCount, itemName));
            }
        }

        currentPane.setOrientation(LinearLayout.VERTICAL);
        currentPane.setPadding(pad, pad, 0, pad >> 1);
        arrowPane.setGravity(Gravity.CENTER);
        nextPane.setPadding(0, pad, 0, pad >> 1);
        nextPane.setOrientation(LinearLayout.VERTICAL);

        // Each of the three stat slots shows only when its type id is positive and its value is
        // nonzero. A positive value gets "+", so powerValue1 12 appears as "+12" under the
        // TEXT_COL_1 heading after the tag name's text.
        if (this.selectedHero3.power1 > 0 && this.selectedHero3.powerValue1 != 0) {
            String sign = this.selectedHero3.powerValue1 > 0 ? "+" : "-";
            currentPane.addView(new StyledTextView(GameView.appContext,
                    TextTable.getColoredText(R.string.TEXT_COL_1, 12621043) + "<BR>"
                            + TextTable.getText(TextTable.getTagName(this.selectedHero3.power1))
                            + GameUtils.highlightText(sign + this.selectedHero3.powerValue1), 29),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        }
        if (this.selectedHero3.power2 > 0 && this.selectedHero3.powerValue2 != 0) {
            String sign = this.selectedHero3.powerValue2 > 0 ? "+" : "-";
            currentPane.addView(new StyledTextView(GameView.appContext,
                    TextTable.getColoredText(R.string.TEXT_COL_2, 12621043) + "<BR>"
                            + TextTable.getText(TextTable.getTagName(this.selectedHero3.power2))
                            + GameUtils.highlightText(sign + this.selectedHero3.powerValue2), 29),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        }
        if (this.selectedHero3.power3 > 0 && this.selectedHero3.powerValue3 != 0) {
            String sign = this.selectedHero3.powerValue3 > 0 ? "+" : "-";
            currentPane.addView(new StyledTextView(GameView.appContext,
                    TextTable.getColoredText(R.string.TEXT_COL_3, 12621043) + "<BR>"
                            + TextTable.getText(TextTable.getTagName(this.selectedHero3.power3))
                            + GameUtils.highlightText(sign + this.selectedHero3.powerValue3), 29),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        }

        // The large arrow and next-level stats appear only while no upgrade is timed (completeTime
        // 0 or below) and a next level exists. These lines carry the heading and value without the
        // tag name text the current lines include.
        if (this.selectedHero3.completeTime <= 0L && nextHero != null) {
            ImageView bigArrow = new ImageView(GameView.appContext);
            bigArrow.setBackgroundResource(R.drawable.icon_ui_arrow_right);
            bigArrow.setId(800001);
            arrowPane.addView(bigArrow);

            if (nextHero.power1 > 0 && nextHero.powerValue1 != 0) {
                String sign = nextHero.powerValue1 > 0 ? "+" : "-";
                nextPane.addView(new StyledTextView(GameView.appContext,
                        TextTable.getColoredText(R.string.TEXT_COL_1, 12621043) + "<BR>"
                                + GameUtils.highlightText(sign + nextHero.powerValue1), 29),
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            }
            if (nextHero.power2 > 0 && nextHero.powerValue2 != 0) {
                String sign = nextHero.powerValue2 > 0 ? "+" : "-";
                nextPane.addView(new StyledTextView(GameView.appContext,
                        TextTable.getColoredText(R.string.TEXT_COL_2, 12621043) + "<BR>"
                                + GameUtils.highlightText(sign + nextHero.powerValue2), 29),
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            }
            if (nextHero.power3 > 0 && nextHero.powerValue3 != 0) {
                String sign = nextHero.powerValue3 > 0 ? "+" : "-";
                nextPane.addView(new StyledTextView(GameView.appContext,
                        TextTable.getColoredText(R.string.TEXT_COL_3, 12621043) + "<BR>"
                                + GameUtils.highlightText(sign + nextHero.powerValue3), 29),
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            }
        }

        notePane.setOrientation(LinearLayout.VERTICAL);
        notePane.setPadding(0, pad, 0, 0);

        // The countdown pane takes weight 4 of the note pane. The acceleration pane added in the
        // timed branch takes weight 5 below it.
        LinearLayout countdownPane = new LinearLayout(GameView.appContext);
        countdownPane.setGravity(Gravity.CENTER);
        countdownPane.setOrientation(LinearLayout.VERTICAL);
        countdownPane.setPadding(0, 0, 0, pad);
        notePane.addView(countdownPane, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 4.0f));

        // A completion time at or before lastTimeMillis shows the button bound to
        // UpgradeMatrixListener. This covers an upgrade that has finished and one that never
        // started, and nextHero is passed even when it is null at max level.
        if (this.selectedHero3.completeTime <= GameDataLoader.lastTimeMillis) {
            MyImageButton finishBtn = new MyImageButton(GameView.appContext, R.drawable.begin, 0, 0, 0);
            countdownPane.addView(finishBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            finishBtn.setOnClickListener(new UpgradeMatrixListener(this, nextHero));
        } else {
            // Integer division drops partial seconds, so a completion less than one second away
            // gives 0. In that case the next level's reqTime times 60 is used, e.g. reqTime 30
            // gives 1800.
            int remainSeconds = (int) ((this.selectedHero3.completeTime - GameDataLoader.lastTimeMillis) / 1000L);
            if (remainSeconds <= 0 && nextHero != null) {
                remainSeconds = nextHero.reqTime * 60;
            }
            if (remainSeconds > 0) {
                String timeText = TextTable.getText(R.string.TEXT_REMAIN_TIME)
                        + GameUtils.pinkText(GameUtils.formatDuration(remainSeconds));
                StyledTextView timeView = new StyledTextView(GameView.appContext, timeText, 28);
                // updateRemainTime finds these views through IDs 800002 and 800003, so the IDs
                // must match in both methods.
                timeView.setId(800002);
                timeView.setGravity(Gravity.CENTER_HORIZONTAL);
                timeView.setTextColor(-4156173);
                countdownPane.addView(timeView);
            }

            // The acceleration pane exists only in the timed branch. Its cost text and button are
            // added only when a positive time remains.
            LinearLayout accelerationPane = new LinearLayout(GameView.appContext);
            accelerationPane.setGravity(Gravity.CENTER);
            accelerationPane.setOrientation(LinearLayout.VERTICAL);
            accelerationPane.setPadding(0, (int) (10.0f * GameGraphics.scale), 0, 0);
            notePane.addView(accelerationPane, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 5.0f));

            if (remainSeconds > 0) {
                // The cost comes from costForMinutes applied to the remaining seconds, and
                // comparing it with currentBattle.ammo chooses the color. The speed button's
                // listener gets the same second count.
                int cost = ItemInfo.costForMinutes(remainSeconds);
                int color = GameDataLoader.currentBattle.ammo >= cost ? 3993740 : 16409650;
                String costText = GameUtils.colorText(GameDataLoader.currentBattle.ammo + "", color)
                        + "/" + cost + "&nbsp;"
                        + TextTable.getColoredText(R.string.TEXT_MONEY1, 15790120);
                StyledTextView costView = new StyledTextView(GameView.appContext, costText, 28);
                costView.setId(800003);
                costView.setGravity(Gravity.CENTER_HORIZONTAL);
                accelerationPane.addView(costView);

                MyImageButton speedBtn = new MyImageButton(GameView.appContext, R.drawable.finish, 0, 0, 0);
                accelerationPane.addView(speedBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                speedBtn.setOnClickListener(new UpgradeMatrixCostListener(this, nextHero, remainSeconds));
            }
        }
    }

    /**
     * Clears container 10000010 and refills it with one row per listed item inside a new
     * ScrollView. When itemList is null, only the empty scroll view remains.
     */
    public final void rebuildHeroList() {
        if (GameDataLoader.currentBattle == null) {
            return;
        }

        LinearLayout heroList = (LinearLayout) this.findViewById(10000010);
        if (heroList == null) {
            return;
        }

        heroList.removeAllViews();
        heroList.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (10.0f * GameGraphics.scale);
        heroList.setPadding(pad, pad, pad, (int) (20.0f * GameGraphics.scale));

        LinearLayout listInner = new LinearLayout(GameView.appContext);
        listInner.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(GameView.appContext);
        scroll.setSmoothScrollingEnabled(true);
        scroll.setVerticalScrollBarEnabled(false);
        scroll.setHorizontalScrollBarEnabled(false);
        scroll.addView(listInner);
        heroList.addView(scroll);

        ArrayList heroes = GameDataLoader.currentBattle.itemList;
        if (heroes == null) {
            return;
        }

        for (int i = 0; i < heroes.size(); ++i) {
            ItemInfo item = (ItemInfo) heroes.get(i);
            // Items whose reqLevel exceeds the battle stat of type 10 are left out and cannot
            // become the selection here.
            if (item == null || item.reqLevel > GameDataLoader.currentBattle.statByType((byte) 10)) {
                continue;
            }

            // An existing selection is kept across rebuilds. Without one, the first item is chosen
            // when no slot is equipped, but only if index 0 passes the filter; otherwise the item
            // whose id equals equippedSlot is chosen.
            if (GameDataLoader.currentBattle.equippedSlot <= 0 && i == 0 && this.selectedHero3 == null) {
                this.selectedHero3 = item;
            }
            if (this.selectedHero3 == null && item.id == GameDataLoader.currentBattle.equippedSlot) {
                this.selectedHero3 = item;
            }

            // The listener gets listInner along with the item, so a click can work on the list
            // rows.
            SelectMatrixListener selectMatrixListener = new SelectMatrixListener(this, item, listInner);

            LinearLayout row;
            if (item == null) {
                row = new LinearLayout(GameView.appContext);
            } else {
                row = new LinearLayout(GameView.appContext);
                int itemPad = (int) (10.0f * GameGraphics.scale);
                row.setPadding(itemPad, itemPad, 0, itemPad);
                ImageView icon = new ImageView(GameView.appContext);
                // When no drawable matches "icon_skill_" plus bagIcon, the lookup yields 0 and the
                // passive skill icon is used instead.
                int iconResId = GameUtils.findIconByName("icon_skill_" + item.bagIcon);
                if (item == null || iconResId == 0) {
                    iconResId = R.drawable.icon_skill_passive;
                }
                icon.setBackgroundResource(iconResId);
                row.addView(icon, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                LinearLayout textBox = new LinearLayout(GameView.appContext);
                StyledTextView nameView = new StyledTextView(GameView.appContext);
                nameView.setPadding(0, 0, 0, itemPad);
                nameView.setText(item.name);
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28.0f);
                textBox.setPadding((int) (10.0f * GameGraphics.scale), (int) (10.0f * GameGraphics.scale), 0, 0);
                textBox.setOrientation(LinearLayout.VERTICAL);
                textBox.addView(nameView);

                StyledTextView levelView = new StyledTextView(GameView.appContext);
                levelView.setPadding(0, 0, 0, itemPad);
                String levelText = "Lv: " + item.level;
                // The equipped item's level line gets the colored in-use marker. Html.fromHtml
                // then renders that markup.
                if (item.id == GameDataLoader.currentBattle.equippedSlot) {
                    levelText = levelText + TextTable.getColoredText(
                            R.string.TEXT_MATRIX_USING, 3993740);
                }
                levelView.setText(Html.fromHtml(levelText));
                levelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28.0f);
                textBox.setPadding((int) (10.0f * GameGraphics.scale), (int) (10.0f * GameGraphics.scale), 0, 0);
                textBox.setOrientation(LinearLayout.VERTICAL);
                textBox.addView(levelView);
                row.addView(textBox);
                row.setOnClickListener(selectMatrixListener);

                // The selected row gets the highlighted background and takes focus. Every other
                // row gets the plain portrait background.
                if (this.selectedHero3 != null && this.selectedHero3.id == item.id) {
                    row.setBackgroundResource(R.drawable.ui_heroportrait_on);
                    row.setFocusable(true);
                    row.setFocusableInTouchMode(true);
                    row.requestFocus();
                } else {
                    row.setBackgroundResource(R.drawable.ui_heroportrait);
                }
            }

            listInner.addView(row);
            // A blank view 4*scale pixels high separates consecutive rows.
            listInner.addView(new ImageView(GameView.appContext), LinearLayout.LayoutParams.WRAP_CONTENT, (int) (4.0f * GameGraphics.scale));
        }
    }

    /**
     * Updates only texts while time remains. Example: completeTime 90,500 ms after lastTimeMillis
     * gives 90 s. At 0 or below it rebuilds the detail panel, which then shows the finish button
     * instead of the timer.
     */
    public final void updateRemainTime() {
        if (this.selectedHero3 == null) {
            return;
        }

        int remainSeconds = (int) ((this.selectedHero3.completeTime - GameDataLoader.lastTimeMillis) / 1000L);
        if (remainSeconds <= 0) {
            this.rebuildDetailPanel();
            return;
        }

        String text = TextTable.getText(R.string.TEXT_REMAIN_TIME)
                + GameUtils.pinkText(GameUtils.formatDuration(remainSeconds));
        StyledTextView timeText = (StyledTextView) this.findViewById(800002);
        // The cost text is updated only when the time view exists. Both views are created together
        // in the timed branch of rebuildDetailPanel.
        if (timeText != null) {
            timeText.setText(Html.fromHtml(text));
            int cost = ItemInfo.costForMinutes(remainSeconds);
            int color = GameDataLoader.currentBattle.ammo >= cost ? 3993740 : 16409650;
            String costText = GameUtils.colorText(GameDataLoader.currentBattle.ammo + "", color)
                    + "/" + cost + "&nbsp;"
                    + TextTable.getColoredText(R.string.TEXT_MONEY1, 15790120);
            StyledTextView costView = (StyledTextView) this.findViewById(800003);
            if (costView != null) {
                costView.setText(Html.fromHtml(costText));
            }
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Passed to setupLayout, so the control views created there send their clicks to
     * ControlClickListener.
     */
    public ControlClickListener clickListener = new ControlClickListener();
    /**
     * This is the selection shared with the listeners; MatrixPositionClickListener reads it. In
     * this class only rebuildHeroList assigns it, and it stays set across rebuilds.
     */
    public ItemInfo selectedHero3 = null;
    /**
     * Each entry pairs a background drawable with a number. Both pairs go to setupLayout
     * unchanged.
     */
    int[][] BG_FRAMES = new int[][] {
            {R.drawable.ui_bg3, 300}, {R.drawable.ui_bg2, 700}
    };
    int[] TAB_IMAGES = new int[] {
            R.drawable.array_off, R.drawable.zhenfa_on, R.drawable.tab_gayoff
    };
    int[] TITLE_IMAGES = new int[] {
            R.drawable.title_hero_array, R.drawable.title_arrayok, R.drawable.title_gay
    };
    /**
     * Zero means refreshContent has not yet seeded its one-second throttle.
     */
    long lastRefreshTime = 0L;
}
