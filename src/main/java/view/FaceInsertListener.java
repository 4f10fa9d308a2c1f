/*
 * Inserts one face tag at the start of the chat message box when a face is tapped. The panel's
 * targetName field remembers the inserted tag, which limits a message to a single face.
 */
package view;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import libs.duoku.R;
import ralronia.guide.GameView;
import ralronia.service.CommandHandler;

 final class FaceInsertListener implements View.OnClickListener { final ChatPanel chatView; final int faceIndex; final LinearLayout faceLayout;
 FaceInsertListener(ChatPanel panel, int currentIndex, LinearLayout layout){
  this.chatView = panel;
  this.faceIndex = currentIndex;
  this.faceLayout = layout;
 } 
 @Override
	public final void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1f);
		// The message box is looked up by id 100024, and when it is not found the tap does
		// nothing.
		EditText chatMessage = (EditText)chatView.findViewById(100024);
		if(chatMessage!=null){
			Editable editable = chatMessage.getText();
			// If the tag inserted earlier still appears in the text, a second face is refused;
			// SendChatListener resets targetName to null after sending, which lifts the limit.
			if((editable!=null && chatView.targetName!=null && editable.toString().indexOf(chatView.targetName)>=0)){
					GameView.showText(R.string.TEXT_CHAT_ONE_FACE_ONLY);
			}else{
				// For example, faceIndex 3 gives "[f]3[/f]", which is placed before any typed
				// text, parsed into emoticons, and the cursor is moved to the end.
				chatView.targetName = "[f]" + faceIndex + "[/f]";
				CharSequence inserted = chatMessage.getText().insert(0, chatView.targetName);
				chatMessage.setText(CommandHandler.parseEmoticons(inserted));
				chatMessage.setSelection(inserted.length());
				faceLayout.setVisibility(View.GONE);	
			}
		}
	} }
