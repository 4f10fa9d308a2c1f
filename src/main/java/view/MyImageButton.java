/*
 * A RelativeLayout used as an image button. Its background is the normal image, and it keeps ids
 * for a pressed image, a disabled image and an animation overlay. These ids come from constructor
 * arguments or, when inflated from XML, from attributes named pressedID, src, disableID and aniID.
 * startAnimation adds a child ImageView for the animation resource and stopAnimation removes all
 * children, with the running flag preventing a second start from stacking overlays. Every touch
 * records the activity time in GameView and is consumed, and lifting the finger stops any
 * animation.
 */
package view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import libs.duoku.R;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;

public class MyImageButton extends RelativeLayout 
{
	public int pressedId = 0;
	public int srcId = 0;
	public int disableId = 0;
	public int aniId = 0;

	/**
	 * True from a successful startAnimation until the next stopAnimation.
	 */
	private boolean running = false;

	public MyImageButton(Context context,int resId) {
		super(context);			
		srcId = resId;
		pressedId = 0;
		aniId = 0;
		disableId = 0;
		
		if(resId!= 0)
		{
			setBackgroundResource(resId);
		}
	}

	/**
	 * A zero normalId leaves the background unset; the other ids are stored as given.
	 */
	public MyImageButton(Context context,int normalId, int pushedId, int aniId, int disableId_F) {
		super(context);	
		pressedId = 0;
		srcId = 0;
		disableId = 0;
		this.aniId = 0;
		srcId = normalId;
		pressedId = pushedId;		
		this.aniId = aniId;
		disableId = disableId_F;		
		if(normalId!= 0)
		{
			setBackgroundResource(normalId);
		}
	}
	  /**
	   * The XML constructor only records ids from attributes; it sets no background itself.
	   */
	  public MyImageButton(Context context, AttributeSet attrs) 
	  {	    
         super(context, attrs);
         pressedId = 0;
         srcId = 0;
         disableId = 0;
         aniId = 0;
         int count = attrs.getAttributeCount();
        
         for (int i = 0; i < count; i++) {
             if ("pressedID".equals(attrs.getAttributeName(i))) {                 
            	  String id = attrs.getAttributeValue(i);
                  // The first character of the value is stripped before parsing, e.g. "@123"
                  // becomes "123". The length check requires at least one character after it, and
                  // the current id is passed as the fallback.
                  if (id != null && id.length() > 1) {                                 
                	  pressedId = GameUtils.parseIntDefault(id.substring(1), pressedId);
                  }
             }
             
             if ("src".equals(attrs.getAttributeName(i))) {                 
            	  String id = attrs.getAttributeValue(i);
                  if (id != null && id.length() > 1) {                                 
                	  srcId = GameUtils.parseIntDefault(id.substring(1), srcId);
                  }
             }
             
             if ("disableID".equals(attrs.getAttributeName(i))) {                 
            	  String id = attrs.getAttributeValue(i);
                  if (id != null && id.length() > 1) {                                 
                	  disableId = GameUtils.parseIntDefault(id.substring(1), disableId);
                  }
             }
                                            
             if ("aniID".equals(attrs.getAttributeName(i))) {                 
            	  String id = attrs.getAttributeValue(i);
                  if (id != null && id.length() > 1) {
                	  aniId = GameUtils.parseIntDefault(id.substring(1), aniId);
                  }
             }
         }
	  }
    
	 public final void startAnimation ()
	 {
		 // Returns without change when no animation id is set or an overlay is already running.
		 if(aniId == 0 || running)
			 return;

		 // Clears any leftover children before the new overlay is added.
		 stopAnimation();
		 
		 running = true;
		
		 // The red dot resource is added as a plain image. Any other id is cast to
		 // AnimationDrawable and handed to a pre-draw listener on this view.
		 if(aniId == R.drawable.ui_reddot)
		 {
			 ImageView mCursor = new ImageView(GameView.appContext);
			 mCursor.setBackgroundResource(aniId);			 
			 addView(mCursor, new RelativeLayout.LayoutParams(	LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		 }
		 else
		 {		
			 AnimationDrawable anim = (AnimationDrawable)getResources().getDrawable(aniId);			 
			 ImageView mCursor = new ImageView(GameView.appContext);			 
			 mCursor.setBackgroundDrawable(anim);			
			  this.getViewTreeObserver().addOnPreDrawListener(new ButtonAnimationStartListener(this, anim));
			 addView(mCursor, new RelativeLayout.LayoutParams(	LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		 }
	 }
	 
	 public final void stopAnimation ()
	 {
		 running = false;
		 // Removes every child view, not only the overlay that startAnimation added.
		 this.removeAllViews();
	 }
	 
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		GameView.lastActivityTime = System.currentTimeMillis();
		// The base handling runs, but its result is ignored; returning true always keeps this view
		// receiving the rest of each gesture, including ACTION_UP.
		super.onTouchEvent(event);
		
		switch(event.getAction())
        {
        	case MotionEvent.ACTION_DOWN: 
        		if(pressedId != 0) 
				{
				}
        	break;                  
        
        	// Releasing a touch ends the overlay by clearing all children.
        	case MotionEvent.ACTION_UP: 
        		stopAnimation();
        	break;
  
        }
		return true;
	}
}
