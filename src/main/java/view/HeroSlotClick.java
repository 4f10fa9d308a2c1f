/*
 * Handles a click on one mail entry in ChatView. After a card-capacity check for timed extras, it
 * shows a loading view, queues an operation request with code 2 for the entry's mailId, removes
 * that entry from the shared list and redraws the messages for the stored Hero. When no remaining
 * entry has an attachment, the list is cleared and the sender's sentTracker flag is set to false.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.Hero;
import ralronia.guide.MailData;
import ralronia.guide.TextTable;

final class HeroSlotClick
implements View.OnClickListener {
   final ArrayList heroes;
   final Hero refresher;
   final LinearLayout container;
   final MailData hero;
   final int slotIndex;
   final ChatView parent;

   HeroSlotClick(ChatView paramChatView, MailData paramMailData, LinearLayout paramLinearLayout, ArrayList paramArrayList, int paramInt, Hero paramHero) {
      this.parent = paramChatView;
      this.hero = paramMailData;
      this.container = paramLinearLayout;
      this.heroes = paramArrayList;
      this.slotIndex = paramInt;
      this.refresher = paramHero;
   }

   @Override
   public final void onClick(View paramView) {
      int n;
      String string;
      GameView.playScaleAnimation(paramView, 1.1f);
      // Nothing happens without a current battle, because the capacity check reads it.
      if (GameDataLoader.currentBattle != null) {
         // Only entries whose extra is timed are checked. With 10 cards and a table value of 10,
         // 10 + 1 > 10 stops the click before any request is sent.
         if (this.hero.extra != null && this.hero.extra.isTimed() && GameDataLoader.currentBattle.cardMap.size() + 1 > GameDataCache.getTableValue(5, GameDataLoader.currentBattle.vipLevel)) {
            string = TextTable.formatTextWithArg(R.string.TIPS_HERO_REACH_MAX_COUNT, String.valueOf(GameDataCache.getTableValue(5, GameDataLoader.currentBattle.vipLevel)));
            GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext, string, this.parent.type));
            return;
         }
         GameView.showLoadingView(this.container, GameView.appContext);
         GameView.queueMessage(GameDataLoader.buildOpUrl((byte)2, this.hero.mailId, 0));
         // The entry is removed locally before any reply arrives, so the redraw below no longer
         // shows it.
         GameDataCache.removeListEntryById(this.heroes, this.hero.mailId);
         this.parent.selectedIndex = (short) this.slotIndex;
         // count the remaining entries that still carry an attachment
         int n2 = 0;
         // Null entries are not counted. For example, two entries left with one attachment between
         // them give a count of 1, and the list is kept.
         int n3 = 0;
         while (n3 < this.heroes.size()) {
            MailData entry = (MailData)this.heroes.get(n3);
            n = n2;
            if (entry != null) {
               n = entry.hasAttachment() ? n2 + 1 : n2;
            }
            ++n3;
            n2 = n;
         }
         if (n2 == 0) {
            this.heroes.clear();
            this.parent.sentTracker.put(this.hero.senderId, false);
         }
         this.parent.showMessages(this.refresher);
         return;
      }
   }
}
