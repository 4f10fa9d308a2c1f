/*
 * Shows event rewards grouped into category tabs, with a money-plan purchase screen for one
 * category. setData fills itemsByCategory and the sorted categoryNames; buildCategoryTabs draws
 * the tab column and buildItemList the rows for selectedCategory, and refresh runs both in that
 * order. While firstLoad is set, a tab build only shows a loading view and queues a user-info
 * request, so the tabs appear on a later call after data has been supplied. Each row gets a button
 * whose action depends on the event's reward state or on a tag in its text.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;
import ralronia.model.EventInfo;

public final class MineListPanel extends HeroSlotLayout
{
  /**
   * Passed to setupLayout; it only records the time of the last interaction.
   */
  public ClickTimeListener clickListener = new ClickTimeListener();
  /**
   * Category keys in tab order, rebuilt by setData from its categories argument.
   */
  public final ArrayList categoryNames = new ArrayList();
  /**
   * Maps a category name to the EventInfo entries whose title equals it; named categories with no
   * events keep an empty list.
   */
  public final HashMap itemsByCategory = new HashMap();
  public String selectedCategory = null;
  int[][] backgroundThresholds = { { R.drawable.ui_bg3, 300 }, { R.drawable.ui_bg2, 700 } };
  int[] titleImages = { R.drawable.title_act };
  /**
   * Flat pairs: an even index holds a level and the next index the money returned at that level,
   * giving eight rows in the money-plan view.
   */
  String[] levelRewards = { String.valueOf(25), String.valueOf(400), String.valueOf(30), String.valueOf(450), String.valueOf(35), String.valueOf(500), String.valueOf(40), String.valueOf(550), 
    String.valueOf(45), String.valueOf(600), String.valueOf(50), String.valueOf(650), String.valueOf(55), String.valueOf(700), String.valueOf(60), String.valueOf(1038) };
  /**
   * While true, buildItemList stops after five rows; it is cleared once that happens or when the
   * list is short.
   */
  public boolean fullListShown = true;
  public boolean isShortList = false;
  MyImageButton buyNowButton = null;
  /**
   * When true, the next buildCategoryTabs shows a loading view and queues a request instead of
   * building tabs.
   */
  public boolean firstLoad = true;

  public MineListPanel(Context context)
  {
    super(context, (short)20068, true);
    setupLayout(context, titleImages[0], titleImages, backgroundThresholds, 5, null, clickListener);
  }

  /**
   * When state is positive and the page on screen is this panel, firstLoad is set again, so the
   * tabs give way to a loading view and a fresh user-info request is queued.
   */
  public static void setState(int state)
  {
    HeroSlotLayout page = com.migu.sanguo.bridetra.baidu.MainActivity.gameView.currentPage();
    if (state > 0 && page instanceof MineListPanel) {
      ((MineListPanel)page).firstLoad = true;
      ((MineListPanel)page).buildCategoryTabs();
    }
  }

  public final void refresh()
  {
    // Tabs are rebuilt before the rows; buildItemList then removes any loading view from the tab
    // container.
    buildCategoryTabs();
    buildItemList();
  }

  @Override
  public final void refreshContent() {
  }

  @Override
  public final void resetContent() {
  }

  @Override
  public final void drawOverlay(Canvas canvas, Paint paint) {
  }

  @Override
  protected final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  public final void setData(ArrayList events, ArrayList categories)
  {
    // Every call starts from an empty map, so categories not passed again disappear.
    itemsByCategory.clear();
    if (categories != null) {
      for (int i = 0; i < categories.size(); i++) {
        String category = (String)categories.get(i);
        // Each named category gets a list even with no events, so a lookup for it returns an empty
        // list instead of null.
        if ((ArrayList)itemsByCategory.get(category) == null) {
          itemsByCategory.put(category, new ArrayList());
        }
      }
    }
    if (events != null) {
      // Sorting first also drops null entries, so each category list ends up ordered by viewOrder.
      sortRewards(events);
      for (int i = 0; i < events.size(); i++) {
        EventInfo event = (EventInfo)events.get(i);
        if (event != null) {
          ArrayList categoryItems = (ArrayList)itemsByCategory.get(event.title);
          // An event whose title is not among the given categories still gets a list, but no tab,
          // because categoryNames is built only from categories.
          if (categoryItems == null) {
            categoryItems = new ArrayList();
            itemsByCategory.put(event.title, categoryItems);
          }
          categoryItems.add(event);
        }
      }
      // Names are rebuilt only when events is non-null; with null events the previous names stay.
      categoryNames.clear();
      if (categories != null) {
        String[] sortedNames = new String[categories.size()];
        categories.toArray(sortedNames);
        // Sorting with the Chinese-locale collator makes the tab order follow that locale's
        // collation instead of raw character codes.
        Arrays.sort(sortedNames, Collator.getInstance(Locale.CHINA));
        GameUtils.addNonNull(sortedNames, categoryNames);
      }
    }
  }

  public final void buildCategoryTabs()
  {
    if (GameDataLoader.currentBattle != null) {
      LinearLayout tabContainer = (LinearLayout)findViewById(10000010);
      if (tabContainer != null) {
        tabContainer.removeAllViews();
        tabContainer.setOrientation(1);
        int padding = (int)(10.0F * GameGraphics.scale);
        tabContainer.setPadding(padding, padding, padding, (int)(20.0F * GameGraphics.scale));
        LinearLayout tabList = new LinearLayout(GameView.appContext);

        tabList.setOrientation(1);
        ScrollView scrollView = new ScrollView(GameView.appContext);

        scrollView.setSmoothScrollingEnabled(true);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.addView(tabList);
        tabContainer.addView(scrollView);
        // On the first pass only the loading view and the request are set up; tabList stays empty
        // until a later call with firstLoad false.
        if (this.firstLoad) {
          this.firstLoad = false;
          GameView.showLoadingView(tabContainer, GameView.appContext);

          GameView.queueMessage(GameDataLoader.buildUserInfoUrl());
        } else {
          GameView.removeLoadingView(tabContainer);
          // The selection defaults to the first category after sorting.
          if ((this.selectedCategory == null) && (this.categoryNames.size() > 0)) {
            this.selectedCategory = ((String)this.categoryNames.get(0));
          }
          for (int i = 0; i < this.categoryNames.size(); i++) {
            String category = (String)this.categoryNames.get(i);
            boolean unclaimed = hasUnclaimed(category);
            LinearLayout tab = new LinearLayout(GameView.appContext);
            // Gravity 21 (right, vertically centred) makes room for the red dot; 17 centres the
            // label.
            if (unclaimed) {
              tab.setGravity(21);
            } else {
              tab.setGravity(17);
            }
            String label;
            // The first two characters are dropped from the shown label, e.g. "ABcd" shows "cd"; a
            // two-character name shows empty, and null passes through unchanged.
            if ((category != null) && (category.length() >= 2))
              label = category.substring(2);
            else {
              label = category;
            }
            StyledTextView labelView = new StyledTextView(GameView.appContext, label, 28);

            labelView.setGravity(17);
            tab.addView(labelView);
            if (unclaimed)
            {
              ImageView redDot = new ImageView(GameView.appContext);

              redDot.setBackgroundResource(R.drawable.ui_reddot);
              tab.addView(redDot, -2, -2);
              // Only tabs that have a red dot carry a tag; the others have none.
              tab.setTag(redDot);
            }
            tab.setOnClickListener(new SelectItemClickListener4(this, category, tab, tabList));
            // Only the selected tab gets the highlighted background and requests focus.
            if ((this.selectedCategory != null) && (this.selectedCategory.equals(category))) {
              tab.setBackgroundResource(R.drawable.ui_heroportrait_on);
              tab.setFocusable(true);
              tab.setFocusableInTouchMode(true);
              tab.requestFocus();
            } else {
              tab.setBackgroundResource(R.drawable.ui_heroportrait);
            }

            tabList.addView(tab);
            // A blank ImageView 4 scaled pixels tall separates the tabs.
            tabList.addView(new ImageView(GameView.appContext), -2, (int)(4.0F * GameGraphics.scale));
          }
        }
      }
    }
  }

  // true when any entry of the category is ready to be claimed
  private boolean hasUnclaimed(String category)
  {
    // Returns true at the first finished entry; an unknown category, or one holding only null or
    // unfinished entries, yields false.
    ArrayList items = (ArrayList)this.itemsByCategory.get(category);
    if (items != null) {
      for (int i = 0; i < items.size(); i++) {
        EventInfo event = (EventInfo)items.get(i);
        if ((event != null) && (event.finished)) {
          return true;
        }
      }
    }
    return false;
  }

  public final void buildItemList()
  {
    LinearLayout content = (LinearLayout)findViewById(10000011);
    if (content != null) {
      content.setOrientation(1);
      content.removeAllViews();
      // Any loading view left in the tab container is removed here, even when the tabs were not
      // rebuilt.
      GameView.removeLoadingView((View)findViewById(10000010));
      int padding = (int)(10.0F * GameGraphics.scale);
      content.setPadding(padding, padding, padding, (int)(20.0F * GameGraphics.scale));
      if (this.selectedCategory != null)
      {
        // With no current battle the content stays cleared and nothing is drawn.
        if (GameDataLoader.currentBattle == null)
          return;
        // A category whose name contains the money-plan title shows its rows only once the plan is
        // bought; before that the purchase screen in the else branch appears.
        if ((GameDataLoader.currentBattle.moneyPlanBought) || (this.selectedCategory.indexOf(TextTable.getText(R.string.TEXT_TITLE_MONEY_PLAN)) < 0))
        {
          ArrayList items = (ArrayList)this.itemsByCategory.get(this.selectedCategory);
          if (items != null) {
            LinearLayout itemList = new LinearLayout(GameView.appContext);

            itemList.setOrientation(1);
            // With fewer than five entries, every row is built and the list is marked short.
            if (items.size() < 5) {
              this.fullListShown = false;
              this.isShortList = true;
            }
            // only the first five rows are built here, the rest follow on scrolling
            for (int i = 0; i < items.size(); i++) {
              EventInfo event = (EventInfo)items.get(i);
              if (event == null)
                continue;
              itemList.addView(createRewardRow(event, itemList), -1, -1);
              itemList.addView(new LinearLayout(GameView.appContext), -1, (int)(4.0F * GameGraphics.scale));
              // While fullListShown is true, the loop stops after the fifth row and clears the
              // flag. This method never sets it back to true, so a later call with the flag false
              // builds every row.
              if ((this.fullListShown) && (i + 1 >= 5)) {
                this.fullListShown = false;
                break;
              }
            }
            ScrollView scrollView = new ScrollView(GameView.appContext);

            scrollView.setSmoothScrollingEnabled(true);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.setHorizontalScrollBarEnabled(false);
            content.addView(scrollView, -1, -1);
            scrollView.addView(itemList);
            // The listener receives the full item list along with the row container.
            scrollView.setOnTouchListener(new LazyListTouchListener(this, items, itemList));
          }
        } else {
          content.setGravity(17);
          ImageView hotImage = new ImageView(GameView.appContext);

          hotImage.setBackgroundResource(R.drawable.hot);
          // Height 0 with weights 5, 2, 13 and 5 splits the page height among picture, header,
          // plan list and buy row in those shares of 25.
          content.addView(hotImage, new LinearLayout.LayoutParams(-2, 0, 5.0F));
          LinearLayout headerRow = new LinearLayout(GameView.appContext);

          headerRow.setOrientation(0);
          content.addView(headerRow, new LinearLayout.LayoutParams(-2, 0, 2.0F));

          ImageView levelHeader = new ImageView(GameView.appContext);

          levelHeader.setBackgroundResource(R.drawable.moneyplan_level);
          headerRow.addView(levelHeader);
          ImageView returnHeader = new ImageView(GameView.appContext);

          returnHeader.setBackgroundResource(R.drawable.moneyplan_return);
          headerRow.addView(returnHeader);
          ScrollView scrollView = new ScrollView(GameView.appContext);

          scrollView.setSmoothScrollingEnabled(true);
          scrollView.setVerticalScrollBarEnabled(false);
          scrollView.setHorizontalScrollBarEnabled(false);
          content.addView(scrollView, new LinearLayout.LayoutParams(-2, 0, 13.0F));
          LinearLayout planList = new LinearLayout(GameView.appContext);

          planList.setGravity(17);
          planList.setOrientation(1);
          scrollView.addView(planList);
          // levelRewards holds pairs of level and returned money
          for (int j = 0; j < this.levelRewards.length; j += 2) {
            LinearLayout row = new LinearLayout(GameView.appContext);

            row.setOrientation(0);
            planList.addView(row);
            row.setPadding(0, 0, 0, (int)(GameGraphics.scale * 3.0F));
            // For j = 0 this row reads "LV 25", then "400" followed by the money text.
            String text = "LV " + this.levelRewards[j];
            StyledTextView levelLabel = new StyledTextView(GameView.appContext, text, 30);

            levelLabel.setBackgroundResource(R.drawable.levelbg);
            levelLabel.setGravity(17);
            row.addView(levelLabel);
            text = this.levelRewards[(j + 1)] + TextTable.getText(R.string.TEXT_MONEY1);
            StyledTextView returnLabel = new StyledTextView(GameView.appContext, text, 30);

            returnLabel.setBackgroundResource(R.drawable.returnbg);
            returnLabel.setGravity(17);
            row.addView(returnLabel);
          }
          LinearLayout buyRow = new LinearLayout(GameView.appContext);

          buyRow.setGravity(17);
          buyRow.setBackgroundResource(R.drawable.buynowbg);
          content.addView(buyRow, new LinearLayout.LayoutParams(-2, 0, 5.0F));
          // The button is stored in a field on each build, and a rebuild replaces it.
          this.buyNowButton = new MyImageButton(GameView.appContext, R.drawable.buynow);

          buyRow.addView(this.buyNowButton);
          this.buyNowButton.setOnClickListener(new MoneyPlanClickListener(this));
        }
      }
    }
  }

  /**
   * Builds one horizontal row of icon, text and action button, with widths split 20:60:20 through
   * zero widths and weights; parentList and the row go to the reward listener.
   */
  LinearLayout createRewardRow(EventInfo event, LinearLayout parentList)
  {
    LinearLayout row = new LinearLayout(GameView.appContext);
    row.setOrientation(0);
    row.setGravity(16);
    row.setBackgroundResource(R.drawable.myborder2);
    if (event != null) {
      // i is 20 scaled pixels, and i >> 1 and i >> 2 give half and quarter paddings; at scale 1.5
      // these are 30, 15 and 7.
      int i = (int)(20.0F * GameGraphics.scale);

      LinearLayout iconBox = new LinearLayout(GameView.appContext);

      iconBox.setGravity(16);
      iconBox.setPadding(i, 0, 0, 0);

      ImageView icon = new ImageView(GameView.appContext);

      // Icon priority is money1, then extraValue through GameUtils, then money3, and otherwise the
      // generic reward image.
      int iconId = R.drawable.reward;
      if (event.money1 > 0)
        iconId = R.drawable.icon_20030;
      else if (event.extraValue > 0)
        iconId = GameUtils.getIconIdLogged(event.extraValue);
      else if (event.money3 > 0) {
        iconId = R.drawable.item_193;
      }

      icon.setBackgroundResource(iconId);
      iconBox.addView(icon);
      row.addView(iconBox, new LinearLayout.LayoutParams(0, -2, 20.0F));

      LinearLayout textBox = new LinearLayout(GameView.appContext);

      textBox.setOrientation(1);
      textBox.setPadding(0, i >> 1, 0, i >> 1);
      // The action tags are stripped only for display; they stay in event.content, where the
      // button choice below still finds them.
      String description = event.content.replace("<pay>", "").replace("<shop>", "").replace("<login>", "").replace("<hire>", "").replace("<chest>", "");
      StyledTextView descriptionLabel = new StyledTextView(GameView.appContext, description, 30);

      descriptionLabel.setPadding(0, 0, 0, i >> 1);
      textBox.addView(descriptionLabel, -1, -2);
      if (event.hasAnyReward()) {
        // Reward parts are HTML-style text for StyledTextView, joined by three non-breaking
        // spaces; an item part is added only when its label text is non-empty and both of its
        // numeric fields are positive.
        StringBuffer rewardText = new StringBuffer();

        if ((event.count1 > 0) && (event.extraText1 != null) && (event.extraText1.length() > 0) && (event.item1 > 0)) {
          rewardText.append(GameUtils.colorText(event.extraText1 + ":", 8711423) + "&nbsp;" + (int)event.item1);

          rewardText.append("&nbsp;&nbsp;&nbsp;");
        }
        if ((event.item2 > 0) && (event.extraText2 != null) && (event.extraText2.length() > 0) && (event.count2 > 0)) {
          rewardText.append(GameUtils.colorText(event.extraText2 + ":", 8711423) + "&nbsp;" + (int)event.count2);

          rewardText.append("&nbsp;&nbsp;&nbsp;");
        }
        if ((event.item3 > 0) && (event.extraText3 != null) && (event.extraText3.length() > 0) && (event.count3 > 0)) {
          rewardText.append(GameUtils.colorText(event.extraText3 + ":", 8711423) + "&nbsp;" + (int)event.count3);

          rewardText.append("&nbsp;&nbsp;&nbsp;");
        }
        if (event.money1 > 0) {
          rewardText.append(GameUtils.colorText(TextTable.getText(R.string.TEXT_MONEY1) + ":", 15790120) + "&nbsp;" + event.money1);

          rewardText.append("&nbsp;&nbsp;&nbsp;");
        }
        if (event.money3 > 0) {
          rewardText.append(GameUtils.colorText(TextTable.getText(R.string.TEXT_MONEY3) + ":", 15759420) + "&nbsp;" + event.money3);

          rewardText.append("&nbsp;&nbsp;&nbsp;");
        }
        StyledTextView rewardLabel = new StyledTextView(GameView.appContext, rewardText.toString());

        rewardLabel.setBackgroundResource(R.drawable.exchangebg);
        rewardLabel.setPadding(i >> 1, i >> 2, i >> 1, i >> 1);
        textBox.addView(rewardLabel, -1, -2);
      }
      row.addView(textBox, new LinearLayout.LayoutParams(0, -2, 60.0F));
      LinearLayout buttonBox = new LinearLayout(GameView.appContext);

      buttonBox.setGravity(17);
      row.addView(buttonBox, new LinearLayout.LayoutParams(0, -2, 20.0F));
      MyImageButton button;
      // Events with any reward always get the claim button, using the getreward_no image until
      // finished; otherwise the first tag matched in the order pay, shop, login, hire, chest
      // decides, and an event with no tag gets an empty button box.
      if (event.hasAnyReward()) {
        int buttonImage = !event.finished ? R.drawable.getreward_no : R.drawable.getreward;
        button = new MyImageButton(GameView.appContext, buttonImage);

        buttonBox.addView(button);
        button.setOnClickListener(new ConfirmClickListener3(this, event, parentList, row));
      } else if (event.content.indexOf("<pay>") >= 0) {
        button = new MyImageButton(GameView.appContext, R.drawable.lack_recharge);

        buttonBox.addView(button);
        button.setOnClickListener(new HostClickListener(this));
      } else if (event.content.indexOf("<shop>") >= 0) {
        button = new MyImageButton(GameView.appContext, R.drawable.lack_mall);

        buttonBox.addView(button);
        button.setOnClickListener(new ViewRefreshClickListener(this));
      } else if (event.content.indexOf("<login>") >= 0) {
        button = new MyImageButton(GameView.appContext, R.drawable.gorightnow);

        buttonBox.addView(button);
        button.setOnClickListener(new SelectTargetClickListener(this));
      } else if (event.content.indexOf("<hire>") >= 0) {
        button = new MyImageButton(GameView.appContext, R.drawable.gorightnow);

        buttonBox.addView(button);
        button.setOnClickListener(new StartBattleClickListener(this));
      } else if (event.content.indexOf("<chest>") >= 0) {
        button = new MyImageButton(GameView.appContext, R.drawable.gorightnow);

        buttonBox.addView(button);
        button.setOnClickListener(new ConfirmClickListener5(this));
      }
    }
    return row;
  }

  final class ClickTimeListener
    implements View.OnClickListener
  {
    ClickTimeListener()
    {
    }

    @Override
    public final void onClick(View view)
    {
      GameView.lastActivityTime = System.currentTimeMillis();
    }
  }

  /**
   * Removes nulls walking backwards, so a removal never shifts an index still to be checked, then
   * bubble-sorts by ascending viewOrder. Only strictly greater values swap, so equal entries keep
   * their order; e.g. orders 3, 1a, 1b become 1a, 1b, 3.
   */
  private static void sortRewards(ArrayList events)
  {
    if (events != null) {
      int size = events.size();
      for (int i = size - 1; i >= 0; i--) {
        if (events.get(i) == null) {
          events.remove(i);
        }
      }
      size = events.size();
      // bubble sort by display order
      for (int i = 0; i < size; i++) {
        // There are size passes of size - 1 comparisons each, so the work grows with the square of
        // the list length.
        for (int k = 0; k < size - 1; k++) {
          EventInfo current = (EventInfo)events.get(k);
          EventInfo next = (EventInfo)events.get(k + 1);
          if (current.viewOrder > next.viewOrder) {
            events.set(k, next);
            events.set(k + 1, current);
          }
        }
      }
    }
  }
}
