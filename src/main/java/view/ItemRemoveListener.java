/*
 * Handles a tap on one achievement entry by making it the current achievement, removing an image
 * marker attached to the tapped view, highlighting the selection, and opening the details.
 */
package view;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ralronia.guide.GameView;
import ralronia.model.QuestProgress;

final class ItemRemoveListener implements View.OnClickListener { final AchievementView parentView; final QuestProgress selectedItem; final LinearLayout container; final LinearLayout faceLayout;
 ItemRemoveListener(AchievementView parent, QuestProgress achievement, LinearLayout layout, LinearLayout facesLayout){
  this.parentView = parent;
  this.selectedItem = achievement;
  this.container = layout;
  this.faceLayout = facesLayout;
 } 
 @Override
			public final void onClick(View view) {
				GameView.playScaleAnimation(view, 1.1f);
				// The selection has to be stored before showDetails runs, so the details show this
				// entry and not the previous one.
				parentView.currentAchievement = selectedItem;
				// The tapped view's tag may hold an ImageView marker. When it does, the marker is
				// removed from the container and the container's remaining children are centered.
				if(view.getTag()!=null && (view.getTag() instanceof ImageView)){
					ImageView imageGuide = (ImageView)view.getTag();
					container.removeView(imageGuide);
					container.setGravity(Gravity.CENTER);
				}
				AchievementView.highlightSelected(faceLayout, view);
				parentView.showDetails();
			}
	}
