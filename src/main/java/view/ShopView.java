/*
 * Builds the shop screen from two parts: a scrolling two-column grid of items from
 * GameDataLoader.historyList on the left, and a detail panel on the right for the item at
 * selectedIndex. The detail panel holds count buttons, a price line and a buy button. buildPanel
 * runs in two passes guarded by built: the first pass queues the list request for shopType, and a
 * later call lays out the grid. The click handlers share this view's public fields. HeroCardClick
 * changes selectedIndex, the count clicks change buyCount and call refreshPrice, BuyClick sends
 * the purchase, and TabClick switches shopType and restarts both passes.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.ItemData;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;

public final class ShopView
extends HeroSlotLayout {
   /**
    * Shop kind sent with the list request and with the buy command; TabClick sets it to 1 or 2.
    */
   public int shopType = 1;
   /**
    * Quantity for the next purchase. The count buttons keep it between 1 and 99, and it is forced
    * to 1 for timed items.
    */
   public byte buyCount = 1;
   /**
    * Index into GameDataLoader.historyList of the item shown in the detail panel; it is reset to 0
    * on each tab switch.
    */
   public short selectedIndex = 0;
   int[] tabIcons = new int[]{R.drawable.shopping_mibao_on};
   int[] titleIcons = new int[]{R.drawable.title_privatemall};
   TabClick tabListener = new TabClick();
   /**
    * Guards buildPanel's two passes. False means the list for the current shopType has not been
    * requested yet.
    */
   boolean built = false;

   /**
    * Sets up the shell layout with the first title icon, two background resources, the single tab
    * icon and TabClick as the tab listener, then switches background music to type 10.
    */
   public ShopView(Context paramContext) {
      super(paramContext, (short)20043, true);
      int[][] n = new int[][]{{R.drawable.ui_bg1, 330}, {R.drawable.ui_bg2, 670}};
      this.setupLayoutWithHelp(paramContext, this.titleIcons[0], this.titleIcons, n, 5, this.tabIcons, this.tabListener, false);
      SoundManager.bgType = 10;
      SoundManager.playBgMusic();
   }

   /**
    * Needs currentBattle and the containers with ids 10000010 and 10000011 in this view. If any of
    * them is missing, it returns before anything is cleared.
    */
   public final void buildPanel() {
      if (GameDataLoader.currentBattle==null) return;
      View lv = this.findViewById(10000010);
      if (lv == null) return;
      LinearLayout llParent = (LinearLayout) lv;
      
      LinearLayout llLeft = (LinearLayout) this.findViewById(10000011);
      if (llLeft == null) return;
      int pd = (int) (10 * GameGraphics.scale);
      // Both containers are emptied on every call, so a second call replaces the grid and the
      // detail panel instead of stacking new ones.
      llParent.removeAllViews();
      llLeft.setOrientation(LinearLayout.VERTICAL);
      llLeft.setPadding(pd, pd, pd, pd);
      llLeft.removeAllViews();
      int i;
      // the first call only requests the item list; the answer rebuilds the panel
      if (!built) {
         built = true;
         GameView.showLoadingView(llLeft, GameView.appContext);
         GameView.queueMessage(GameDataLoader.buildShopUrl(shopType));
         return;
      }
      // The detail panel is created before the grid so it can be handed to each card's
      // HeroCardClick.
      RelativeLayout rlRight = new RelativeLayout(GameView.appContext);
      llParent.addView(rlRight, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      buildDetail(rlRight);
      LinearLayout llItems = new LinearLayout(GameView.appContext);
      llItems.setOrientation(LinearLayout.VERTICAL);
      ScrollView svItems = new ScrollView(GameView.appContext);
      svItems.setSmoothScrollingEnabled(true);
      svItems.setVerticalScrollBarEnabled(false);
      svItems.setHorizontalScrollBarEnabled(false);
      svItems.addView(llItems);
      llLeft.addView(svItems);
      // arI collects the card layouts in order, so HeroCardClick can reset the previous card's
      // background.
      ArrayList arI = new ArrayList();
      RelativeLayout rlRow = new RelativeLayout(GameView.appContext);
      LinearLayout llRow=null;
      // two items per row
      for (i = 0; i < GameDataLoader.historyList.size(); i++) {
         // Even indexes open a new row, and each odd index goes into the row opened just before
         // it.
         if ((i & 1) == 0) {
            llRow = new LinearLayout(GameView.appContext);
            llItems.addView(llRow);
         }
         short idx = (short) i;
         ItemData idata = (ItemData) GameDataLoader.historyList.get(i);
         if (idata != null) {
            RelativeLayout rlItem = new RelativeLayout(GameView.appContext);
            arI.add(rlItem);
            // Only the card at selectedIndex gets the highlighted background and requests focus.
            if (selectedIndex == i) {
               rlItem.setBackgroundResource(R.drawable.ui_heroportrait_on);
               rlItem.setFocusable(true);
               rlItem.setFocusableInTouchMode(true);
               rlItem.requestFocus();
            } else {
               rlItem.setBackgroundResource(R.drawable.ui_heroportrait);
            }
            // Cards take weight 100 and the gap after an even card takes weight 2, so a full row
            // totals 100 + 2 + 100 = 202.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 100);
            llRow.addView(rlItem, lp);
            if ((i & 1) == 0) {
               View l = new LinearLayout(GameView.appContext);
               lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
               llRow.addView(l, lp);
            }
            ImageView imgFlag = new ImageView(GameView.appContext);
            imgFlag.setBackgroundResource(GameUtils.getCardIcon(idata));
            // The id 800007 + i is unique per card, so the info column can be placed RIGHT_OF its
            // own icon.
            imgFlag.setId(800007 + i);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_VERTICAL);
            rlp.setMargins(pd, 0, 0, 0);
            rlItem.addView(imgFlag, rlp);
            LinearLayout llInfo = new LinearLayout(GameView.appContext);
            llInfo.setOrientation(LinearLayout.VERTICAL);
            llInfo.setPadding(pd, 0, 0, pd);
            // Items with a non-empty tag get a colored time-limited label after the name, preceded
            // by two non-breaking spaces.
            String str = idata.tag == null || idata.tag.length() <= 0 ? "" : "&nbsp;&nbsp;" + TextTable.getColoredText(R.string.TAG_TIME_LIMITED, 3993740);
            // Timed items get a star prefix built from grade + 1, so grade 2 shows 3.
            StyledTextView tvName = new StyledTextView(GameView.appContext, String.valueOf(idata.isTimed() ? TextTable.formatTextWithArg(R.string.TIPS_STAR, String.valueOf(idata.grade + 1)) : "") + idata.name + str, 30);
            tvName.setTextColor(-3757);
            llInfo.addView(tvName);
            rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.setMargins(pd, pd, 0, 0);
            rlp.addRule(RelativeLayout.RIGHT_OF, 800007 + i);
            rlItem.addView(llInfo, rlp);
            // The old price falls back to money1 when price is 0 or less. For example, price 0
            // with money1 50 shows 50 on both lines.
            tvName = new StyledTextView(GameView.appContext, String.valueOf(TextTable.getColoredText(R.string.TEXT_MALL_PRICE_OLD, 16435280)) + ":&nbsp;" + (idata.price <= 0 ? idata.money1 : idata.price) + TextTable.getColoredText(R.string.TEXT_MONEY1, 15790120), 30);
            // Flag 16 is Paint.STRIKE_THRU_TEXT_FLAG, which draws the old price struck through.
            tvName.getPaint().setFlags(16);
            tvName.setSingleLine();
            llInfo.addView(tvName);
            tvName = new StyledTextView(GameView.appContext, String.valueOf(TextTable.getColoredText(R.string.TEXT_MALL_PRICE_NOW, 16435280)) + ":&nbsp;" + idata.money1 + TextTable.getColoredText(R.string.TEXT_MONEY1, 15790120), 30);
            tvName.setSingleLine();
            llInfo.addView(tvName);
            // Each card's listener holds its own short index and shares the card list and the
            // detail panel.
            rlItem.setOnClickListener(new HeroCardClick(this, arI, idx, rlRight));
            rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ImageView imgSel = new ImageView(GameView.appContext);
            imgSel.setBackgroundResource(R.drawable.shopping_sail);
            rlItem.addView(imgSel, rlp);
         }
      }
      // fill the empty half of the last row
      if ((GameDataLoader.historyList.size() & 1) > 0) {
         rlRow = new RelativeLayout(GameView.appContext);
         llRow.addView(rlRow, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 102));
      }
   }

   /**
    * Records the id in idOffset, which TabClick compares to skip the active tab. For the two known
    * ids it also redraws the tab button at index id - 10000000 (0 or 1) with that id's icon; any
    * other id only updates idOffset.
    */
   public final void selectTab(int id) {
      this.idOffset = id;
      if (id == 10000000) {
         this.tabIcons = new int[]{R.drawable.shopping_mibao_on};
         this.refreshButtons(this.tabIcons, id - 10000000, this.tabListener);
      } else if (id == 10000001) {
         this.tabIcons = new int[]{R.drawable.shopping_mibao_off};
         this.refreshButtons(this.tabIcons, id - 10000000, this.tabListener);
      }
   }

   @Override
   public final void drawOverlay(Canvas arg1, Paint arg2) {
   }

   /**
    * Rebuilds the panel for historyList[selectedIndex]. It clears the panel first and leaves it
    * empty when selectedIndex is out of range or the entry is null. The views are chained by fixed
    * ids: info text 800000 is centered, name 800001 sits above it, the title image and icon 800002
    * sit above the name, and the tag sits above the icon. The count row 800003 is below the info
    * text, buy button 800004 below that, and price text 800005 below the button.
    */
   public final void buildDetail(RelativeLayout panel) {
      if (GameDataLoader.currentBattle==null) return;
      if (panel == null) return;
      panel.removeAllViews();
      if (selectedIndex < 0 || selectedIndex >= GameDataLoader.historyList.size()) return;
      ItemData idata = (ItemData) GameDataLoader.historyList.get(selectedIndex);
      if (idata == null) return;
      int pd = (int) (10 * GameGraphics.scale);
      RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
      StyledTextView tvInfo = new StyledTextView(GameView.appContext, idata.info);
      tvInfo.setPadding(pd, pd, pd, pd);
      tvInfo.setId(800000);
      tvInfo.setGravity(Gravity.LEFT);
      panel.addView(tvInfo, rlp);
      rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      rlp.addRule(RelativeLayout.ABOVE, 800000);
      rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
      StyledTextView tvName = new StyledTextView(GameView.appContext, idata.name);
      tvName.setTextColor(-3757);
      tvName.setGravity(Gravity.CENTER);
      tvName.setPadding(0, 0, 0, (int) (6 * GameGraphics.scale));
      tvName.setBackgroundResource(R.drawable.shopping_title2);
      tvName.setId(800001);
      panel.addView(tvName, rlp);
      View img = new ImageView(GameView.appContext);
      img.setBackgroundResource(R.drawable.shopping_title1);
      rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
      rlp.addRule(RelativeLayout.ABOVE, 800001);
      panel.addView(img, rlp);
      img = new ImageView(GameView.appContext);
      img.setBackgroundResource(GameUtils.getCardIcon(idata));
      img.setId(800002);
      rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
      rlp.addRule(RelativeLayout.ABOVE, 800001);
      panel.addView(img, rlp);
      String str;
      StyledTextView tvTag;
      if (idata.tag != null && idata.tag.length() > 0) {
         str = TextTable.getColoredText(R.string.TAG_TIME_LIMITED_TO, 3993740);
         tvTag = new StyledTextView(GameView.appContext, String.valueOf(str) + idata.tag);
         rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
         rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
         rlp.addRule(RelativeLayout.ABOVE, 800002);
         rlp.setMargins(0, 0, 0, pd << 1);
         panel.addView(tvTag, rlp);
      }
      LinearLayout llButtons = new LinearLayout(GameView.appContext);
      llButtons.setId(800003);
      rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
      rlp.addRule(RelativeLayout.BELOW, 800000);
      rlp.setMargins(0, (int) (10 * GameGraphics.scale), 0, 0);
      panel.addView(llButtons, rlp);
      // Timed items allow a single unit, so the count is reset here and the minus and plus buttons
      // below are left out.
      if (idata.isTimed()) {
         buyCount = 1;
      }
      // The id 800006 is how refreshPrice finds this count label again.
      StyledTextView tvCount = new StyledTextView(GameView.appContext, String.valueOf(buyCount));
      tvCount.setId(800006);
      tvCount.setGravity(Gravity.CENTER);
      tvCount.setBackgroundResource(R.drawable.typeblank);
      if (!idata.isTimed()) {
         img = new ImageView(GameView.appContext);
         img.setBackgroundResource(R.drawable.sweepminus);
         img.setOnClickListener(new CountDownClick(this, idata));
         llButtons.addView(img);
         img = new ImageView(GameView.appContext);
         llButtons.addView(img, (int) (10 * GameGraphics.scale), LinearLayout.LayoutParams.WRAP_CONTENT);
      }
      llButtons.addView(tvCount);
      img = new ImageView(GameView.appContext);
      llButtons.addView(img, (int) (10 * GameGraphics.scale), LinearLayout.LayoutParams.WRAP_CONTENT);
      if (!idata.isTimed()) {
         img = new ImageView(GameView.appContext);
         img.setBackgroundResource(R.drawable.sweepplus);
         llButtons.addView(img);
         img.setOnClickListener(new CountUpClick(this, idata));
      }
      img = new ImageView(GameView.appContext);
      img.setBackgroundResource(R.drawable.shopping_buy);
      img.setId(800004);
      rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
      rlp.addRule(RelativeLayout.BELOW, 800003);
      rlp.setMargins(0, (int) (20 * GameGraphics.scale), 0, 0);
      panel.addView(img, rlp);
      // BuyClick gets this panel so it can rebuild it after a purchase.
      img.setOnClickListener(new BuyClick(this, idata, panel));
      StyledTextView tvBottom = new StyledTextView(GameView.appContext, "");
      tvBottom.setId(800005);
      rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
      rlp.addRule(RelativeLayout.BELOW, 800004);
      panel.addView(tvBottom, rlp);
      // This must run after the count and price views have been added, because refreshPrice looks
      // them up by id through this view and returns early when the price view is missing.
      this.refreshPrice(idata);
   }

   /**
    * Writes buyCount into the count label and fills the price line comparing the player's ammo
    * with money1 times buyCount. For example, money1 30 and buyCount 4 give 120, so an ammo of 100
    * is shown in the second color.
    */
   public final void refreshPrice(ItemData idata) {
      if (idata == null) return;
      int price;
      if (idata.isTimed()) {
         buyCount = 1;
      }
      StyledTextView tvCount = (StyledTextView) findViewById(800006);
      if (tvCount != null) {
         tvCount.setText(String.valueOf(buyCount));
      }
      price = idata.money1;
      StyledTextView tvBottom = (StyledTextView) findViewById(800005);
      if (tvBottom == null) return;
      if (GameDataLoader.currentBattle == null) return;
      price *= buyCount;
      // the player's money is shown in red when it does not cover the total
      int clr = 3993740;
      if (GameDataLoader.currentBattle.ammo < price) {
         clr = 16409650;
      }
      // The template is filled with the colored ammo value and the total, then parsed as HTML so
      // the color markup renders.
      CharSequence str = Html.fromHtml(TextTable.formatTextWithTwoArgs(R.string.TIPS_NEED_MONEY1, GameUtils.colorText(String.valueOf(GameDataLoader.currentBattle.ammo), clr), String.valueOf(price)));
      tvBottom.setText(str);
   }

   @Override
   public final void refreshContent() {
   }

   @Override
   public final void resetContent() {
   }

   /**
    * Switches between the two shop tabs: id 10000000 maps to shopType 1 and id 10000001 to
    * shopType 2. A click on the tab already stored in idOffset does nothing. Otherwise it resets
    * built and selectedIndex, so buildPanel requests the new list instead of redrawing the old
    * one.
    */
   final class TabClick
   implements View.OnClickListener {
      @Override
      public final void onClick(View view) {
         // The activity time is stamped before the null check, so every click counts as activity.
         GameView.lastActivityTime = System.currentTimeMillis();
         if (view == null) return;
         if (view.getId() == 10000000) {
            if (idOffset != view.getId()) {
               selectTab(view.getId());
               shopType = 1;
               built = false;
               selectedIndex = 0;
               buildPanel();
            }
         } else if (view.getId() == 10000001 && idOffset != view.getId()) {
            selectTab(view.getId());
            shopType = 2;
            built = false;
            selectedIndex = 0;
            buildPanel();
         }
      }
   }
}
