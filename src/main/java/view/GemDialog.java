/*
 * Abstract base for a confirm dialog. It builds a full-screen background that only records
 * activity, a centred box sized 7/8 of the screen centre coordinates, an optional title, an OK
 * button and an optional cancel button. OK clicks go to the subclass's own onClick, and cancel
 * calls close(). close() posts a message carrying the dialog to battleHandler instead of removing
 * views itself. Both constructors set the fields before buildLayout, because buildLayout reads
 * title and showCancel.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import libs.duoku.R;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;

/**
 * 带确定和取消按钮的对话框
 */
public abstract class GemDialog extends HeroSlotLayout implements View.OnClickListener {
	/**
	 * A null title means no label is added.
	 */
	private String title = null;
	private boolean showCancel = true;

	public GemDialog(Context context, String title) {
		super(context, (short) 20010, false);
		this.title = title;
		buildLayout();
	}

	/**
	 * Calling this constructor always hides the cancel button, whatever value justOK has.
	 */
	public GemDialog(Context context, String title, boolean justOK) {
		super(context, (short) 20010, false);
		this.title = title;
		this.showCancel = false;
		buildLayout();
	}

	private void buildLayout() {
		// 背景
		ImageView bg = new ImageView(GameView.appContext);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		bg.setOnClickListener(new DialogTimeListener(this));
		addView(bg, lp);
		
		// 容器
		BorderLayout box = new BorderLayout(GameView.appContext,
				2);
		// For example, centerX 400 gives a width of 400 - 50 = 350.
		int wd = GameGraphics.centerX - (GameGraphics.centerX >> 3);
		int ht = GameGraphics.centerY - (GameGraphics.centerY >> 3);
		lp = new RelativeLayout.LayoutParams(wd, ht);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(box, lp);
		int padding = (int)(30 * GameGraphics.scale);
		// 对话框标题
		if(title != null)
		{
			StyledTextView label = new StyledTextView(GameView.appContext, title, 30);
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(padding, padding, padding, 0);
			box.addView(label, lp);
		}
		// 确定按钮
		ImageView btn = new ImageView(GameView.appContext);
		btn.setBackgroundResource(R.drawable.aboveok);
		// The OK button routes to this dialog, so each subclass's onClick carries out the confirm
		// action.
		btn.setOnClickListener(this);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.setMargins(padding, 0, 0, padding);
		box.addView(btn, lp);
		// 取消按钮
		if(showCancel)
		{
			btn = new ImageView(GameView.appContext);
			btn.setBackgroundResource(R.drawable.abovecancel);
			btn.setOnClickListener(new DialogCancelListener(this));
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.setMargins(0, 0, padding, padding);
			box.addView(btn, lp);
		}
	}
	
	public final void close()
	{
		// The message code matches the id this layout passes to super, and the dialog itself is
		// sent as the payload.
		Message msg = GameView.battleHandler.obtainMessage(20010, this);
		GameView.battleHandler.sendMessage(msg);
	}
	
	@Override
	public final HeroSlotLayout self()
	{
		return this;
	}
	
	@Override
	public final void drawOverlay(Canvas canvas, Paint paint)
	{
		return;
	}

	@Override
	public final void refreshContent() {}

	@Override
	public final void resetContent() {}
}
