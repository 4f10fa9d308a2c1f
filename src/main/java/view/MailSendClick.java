/*
 * Sends a written mail from ChatView to the target Hero. It validates the input text, builds a
 * MailData from the target and the current battle's hero, and adds it to the local list for the
 * target. It then queues the mail to the server and redraws the conversation.
 */
package view;

import android.view.View;
import android.widget.EditText;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.Hero;
import ralronia.guide.MailData;

final class MailSendClick
implements View.OnClickListener {
   final ChatView screen;
   final EditText input;
   final Hero target;

   MailSendClick(ChatView paramChatView, EditText paramEditText, Hero paramHero) {
      this.screen = paramChatView;
      this.input = paramEditText;
      this.target = paramHero;
   }

   @Override
   public final void onClick(View paramView) {
      GameView.playScaleAnimation(paramView, 1.1f);
      // Null, empty or whitespace-only input is ignored silently, with no tip shown.
      if (this.input != null && this.input.getText() != null && this.input.getText().toString() != null && !this.input.getText().toString().trim().equals("")) {
         // The trimmed text must be at least 15 characters long. For example, "  hello  " trims to
         // 5 characters and only shows a tip.
         if (this.input.getText().toString().trim().length() < 15) {
            GameView.showText(R.string.TIPS_MAIL_AT_LESS_CHAR);
            return;
         }
         MailData mail = new MailData();
         mail.receiverId = this.target.heroId;
         mail.receiverName = this.target.name;
         mail.senderId = GameDataLoader.currentBattle.heroId;
         mail.senderName = GameDataLoader.currentBattle.name;
         mail.message = this.input.getText().toString().trim();
         // The input is cleared only after its text has been copied into the mail.
         this.input.setText("");
         GameDataCache.addToList(this.target.heroId, mail);
         GameView.queueMessage(GameDataLoader.buildAttackUrl(mail));
         this.screen.selectedIndex = -1;
         this.screen.showMessages(this.target);
         return;
      }
   }
}
