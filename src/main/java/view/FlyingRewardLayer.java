/*
 * Builds a layer of reward rows that each wait at a start point and then fly to an end point, and
 * tells the battle handler when the last one lands. The constructor does all the work: for each
 * reward spec it fills in default coordinates if needed, adds an icon and a text label, and
 * attaches a delayed translate animation. Every row but the last hides itself when its flight
 * ends. The last row's listener posts message 20031 with self() to GameView.battleHandler, while
 * an empty list posts that message at once.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.model.ValueSpec;

public final class FlyingRewardLayer
  extends HeroSlotLayout
{
  /**
   * Raw list of ValueSpec entries. Null entries are skipped, and the constructor may replace an
   * entry's ids array in place.
   */
  ArrayList items3 = null;
  private boolean started = false;

  public FlyingRewardLayer(Context paramContext, ArrayList paramArrayList)
  {
    super(paramContext, (short)20031, false);
    this.items3 = paramArrayList;
    if (this.items3 != null)
    {
      // With nothing to show, no animation will ever end, so the completion message is posted here
      // straight away; the loop below then runs zero times.
      if (this.items3.size() == 0)
        GameView.battleHandler.sendMessage(GameView.battleHandler.obtainMessage(20031, self()));
      // with more than two rewards the stack of labels is shifted down
      int i = this.items3.size() > 2 ? (int)(90.0F * GameGraphics.scale) : 0;
      for (int j = 0; j < this.items3.size(); j++)
      {
        ValueSpec localValueSpec = (ValueSpec)this.items3.get(j);
        if (localValueSpec != null)
        {
          // ids holds { start x, end x, start y, end y } of the flying label
          if ((localValueSpec.ids == null) || (localValueSpec.ids.length < 4))
            localValueSpec.ids = new int[] { GameGraphics.screenWidth - (int)(320.0F * GameGraphics.scale), GameGraphics.screenWidth - (int)(320.0F * GameGraphics.scale), GameGraphics.centerY + i - (int)(90 * (j + 1) * GameGraphics.scale), GameGraphics.screenHeight - (int)(80.0F * GameGraphics.scale) };
          // The row is laid out at its end position with wrap-content size (-2), and the animation
          // supplies the offset back to the start.
          RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
          localLayoutParams.setMargins(localValueSpec.ids[1], localValueSpec.ids[3], 0, 0);
          LinearLayout localLinearLayout = new LinearLayout(GameView.appContext);
          // 17 is Gravity.CENTER, and the 16 used on the labels below is Gravity.CENTER_VERTICAL.
          localLinearLayout.setGravity(17);
          // The row is added before its kind is checked, so a spec with a kind outside 1 to 6
          // leaves an empty row in the layer with no animation or listener.
          addView(localLinearLayout, localLayoutParams);
          if (localValueSpec.kind == 1)
          {
            ImageView localImageView6 = new ImageView(GameView.appContext);
            localImageView6.setBackgroundResource(R.drawable.flying_item);
            localLinearLayout.addView(localImageView6);
            // Only kind 1 shows the spec's text, and a positive value is appended as "X" plus the
            // count. For example, text "Potion" with value 3 gives "PotionX3", while value 0 shows
            // the text alone.
            StyledTextView localTextLabel6 = new StyledTextView(GameView.appContext, localValueSpec.text + (localValueSpec.value > 0 ? "X" + localValueSpec.value : ""), 30);
            localTextLabel6.setGravity(16);
            localTextLabel6.setBackgroundResource(R.drawable.flying_bg);
            localLinearLayout.addView(localTextLabel6);
          }
          else if (localValueSpec.kind == 2)
          {
            ImageView localImageView5 = new ImageView(GameView.appContext);
            localImageView5.setBackgroundResource(R.drawable.flying_yuanbao);
            localLinearLayout.addView(localImageView5);
            // Kinds 2 to 6 differ only in the icon drawable and show just the numeric value.
            StyledTextView localTextLabel5 = new StyledTextView(GameView.appContext, String.valueOf(localValueSpec.value), 30);
            localTextLabel5.setGravity(16);
            localTextLabel5.setBackgroundResource(R.drawable.flying_bg);
            localLinearLayout.addView(localTextLabel5);
          }
          else if (localValueSpec.kind == 3)
          {
            ImageView localImageView4 = new ImageView(GameView.appContext);
            localImageView4.setBackgroundResource(R.drawable.flying_juyi);
            localLinearLayout.addView(localImageView4);
            StyledTextView localTextLabel4 = new StyledTextView(GameView.appContext, String.valueOf(localValueSpec.value), 30);
            localTextLabel4.setGravity(16);
            localTextLabel4.setBackgroundResource(R.drawable.flying_bg);
            localLinearLayout.addView(localTextLabel4);
          }
          else if (localValueSpec.kind == 4)
          {
            ImageView localImageView3 = new ImageView(GameView.appContext);
            localImageView3.setBackgroundResource(R.drawable.flying_jinbi);
            localLinearLayout.addView(localImageView3);
            StyledTextView localTextLabel3 = new StyledTextView(GameView.appContext, String.valueOf(localValueSpec.value), 30);
            localTextLabel3.setGravity(16);
            localTextLabel3.setBackgroundResource(R.drawable.flying_bg);
            localLinearLayout.addView(localTextLabel3);
          }
          else if (localValueSpec.kind == 5)
          {
            ImageView localImageView2 = new ImageView(GameView.appContext);
            localImageView2.setBackgroundResource(R.drawable.flying_exp);
            localLinearLayout.addView(localImageView2);
            StyledTextView localTextLabel2 = new StyledTextView(GameView.appContext, String.valueOf(localValueSpec.value), 30);
            localTextLabel2.setGravity(16);
            localTextLabel2.setBackgroundResource(R.drawable.flying_bg);
            localLinearLayout.addView(localTextLabel2);
          }
          else
          {
            if (localValueSpec.kind != 6)
              continue;
            ImageView localImageView1 = new ImageView(GameView.appContext);
            localImageView1.setBackgroundResource(R.drawable.flying_eng);
            localLinearLayout.addView(localImageView1);
            StyledTextView localTextLabel1 = new StyledTextView(GameView.appContext, String.valueOf(localValueSpec.value), 30);
            localTextLabel1.setGravity(16);
            localTextLabel1.setBackgroundResource(R.drawable.flying_bg);
            localLinearLayout.addView(localTextLabel1);
          }
          // Deltas run from start minus end to zero, so the row is first drawn at the start point
          // and finishes at its laid-out end point. For example, start y 240 and end y 400 give a
          // y delta of -160, which puts the row 160 pixels above its place.
          TranslateAnimation localTranslateAnimation = new TranslateAnimation(localValueSpec.ids[0] - localValueSpec.ids[1], 0.0F, localValueSpec.ids[2] - localValueSpec.ids[3], 0.0F);
          // The interpolator pulls the row slightly backward before it moves. The 1200 ms offset
          // holds the row at the start point first, so each flight finishes 1500 ms after the
          // animation begins.
          localTranslateAnimation.setInterpolator(new AnticipateInterpolator());
          localTranslateAnimation.setDuration(300L);
          localTranslateAnimation.setStartOffset(1200L);
          // Only the entry at the last index carries the completion listener, and only its row
          // stays visible afterwards; earlier rows are set gone when they land.
          if (j == -1 + this.items3.size())
            localTranslateAnimation.setAnimationListener(new RewardAnimationEndListener(this));
          else
            localTranslateAnimation.setAnimationListener(new HideOnAnimationEndListener(this, localLinearLayout));
          localLinearLayout.setAnimation(localTranslateAnimation);
        }
      }
    }
    // Plays on every construction, including for a null or empty list.
    SoundManager.playEffect(2, 0);
  }

  /**
   * The layer draws nothing itself; everything visible comes from the child rows and their
   * animations.
   */
  @Override
  public final void drawOverlay(Canvas paramCanvas, Paint paramPaint)
  {
  }

  @Override
  public final void refreshContent()
  {
  }

  @Override
  public final void resetContent()
  {
  }
}
