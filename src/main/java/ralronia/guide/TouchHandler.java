package ralronia.guide;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import view.HeroSlotLayout;

/**
 * Simulates a tap on the HeroSlotLayout carried in obj at x = arg1 and y = arg2; any message
 * without such an object is ignored.
 */
final class TouchHandler extends Handler
{
	//----------------------------------------------------------------
	@Override
	public final void handleMessage(Message iMessage)
	{
		if (iMessage == null || iMessage.obj == null 
				|| !(iMessage.obj instanceof HeroSlotLayout))
			return;
		HeroSlotLayout heroSlot = (HeroSlotLayout)iMessage.obj;
		// Down is dispatched before up, the same order as a real touch; both events use time 0 and
		// meta state 0.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 
				iMessage.arg1, iMessage.arg2, 0);
		heroSlot.dispatchTouchEvent(down);
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 
				iMessage.arg1, iMessage.arg2, 0);
		heroSlot.dispatchTouchEvent(up);		
	}
}
