/*
 * Reads a number from a text field on tap. If the number is positive, it asks FriendsView to
 * refresh its look-around list for that number.
 */
package view;

import android.view.View;
import android.widget.EditText;

import ralronia.guide.GameUtils;
import ralronia.guide.GameView;

final class JumpToNumberClickListener implements View.OnClickListener {

	final FriendsView owner;
	final EditText input;

	JumpToNumberClickListener(FriendsView eo1, EditText text) {
		owner = eo1;
		input = text;
	}
	
	public final void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1F);
		// Null, empty or whitespace-only text is rejected before parsing.
		if(input != null && input.getText() != null && input.getText().toString() != null && !input.getText().toString().trim().equals("")){
			int value = GameUtils.parseIntDefault(input.getText().toString(), 0);
			// Zero and negative values are ignored, including the fallback 0 passed to
			// parseIntDefault.
			if(value > 0){
				owner.refreshLookAround(value);
			}
		}
	}
}
