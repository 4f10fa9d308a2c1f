/*
 * Shows or hides the panel's user layout, found by id 100023, each time the button is tapped.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameView;

 final class ToggleLayoutListener implements View.OnClickListener { final ChatPanel chatView;
 ToggleLayoutListener(ChatPanel panel){
  this.chatView=panel;
 } 
  @Override
			public final void onClick(View view) {
				GameView.playScaleAnimation(view, 1.1f);
				LinearLayout userLayout = (LinearLayout)chatView.findViewById(100023);
				if(userLayout!=null){
					// INVISIBLE counts as hidden, so both GONE and INVISIBLE become VISIBLE, and a
					// visible layout is always set to GONE.
					if(userLayout.getVisibility()==View.GONE || userLayout.getVisibility()==View.INVISIBLE){
						userLayout.setVisibility(View.VISIBLE);
					}
					else{
						userLayout.setVisibility(View.GONE);
					}
				}
			}
	}
