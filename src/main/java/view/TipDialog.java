/*
 * Builds on-screen tutorial guides as a HeroSlotLayout for slot 20039, with build choosing the
 * form by mode. Mode 1 steps through DialogLine entries in a bottom dialog box, one per finished
 * tap. Modes 2 and 3 place an animated arrow and a text bubble beside an anchor rectangle; mode 2
 * adds a tappable highlight over the anchor, while mode 3 makes the whole layout tappable. Closing
 * posts message 20039 with this dialog to the battle handler and bumps the loader's update count.
 * The background and portrait bitmaps are cached across lines until resetContent drops them.
 */
package view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import libs.duoku.R;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;
import ralronia.model.DialogLine;

public final class TipDialog extends HeroSlotLayout {
	/**
	 * The value 1 puts the arrow right of the anchor pointing left, 2 left of it pointing right, 3
	 * below it pointing up, and 4 above it pointing down. Any other value closes a mode 2 or 3
	 * guide in build.
	 */
	public int arrowDirection;
    /**
     * The index is incremented as a line is taken, so after a line is shown it is the index of the
     * next line.
     */
    public int current;
    /**
     * Holds the icon of the loaded portrait; the initial -1 forces a load on the first line.
     */
    public int backgroundType;
    /**
     * Holds the direction of the loaded portrait; the initial -1 also forces the first load.
     */
    public int itemType;
    /**
     * The dialog-box background, loaded once and shared by all lines.
     */
    public Bitmap backgroundBitmap;
    /**
     * The portrait for the current line, mirrored when its direction is 1. A replaced portrait is
     * recycled.
     */
    public Bitmap arrowBitmap;
    public int mode;
    public String text;
    /**
     * The DialogLine entries for mode 1. A null or empty list ends the guide on the first call.
     */
    public ArrayList items2;
	/**
	 * The target area in screen pixels. Zero width or height closes modes 2 and 3.
	 */
	public Rect anchorRect;
    /**
     * In mode 2 this picks the guagua animation over clickhilight. The constructor leaves it
     * false.
     */
    public boolean highlighted;
    /**
     * Reused to mirror portraits horizontally.
     */
    Matrix flipMatrix;
    
	public TipDialog(Context context, int mode, String target, ArrayList elements,
			Rect anchorRect, int d, boolean direction) {
		super(context, (short) 20039, false);
		arrowDirection = 1;// 箭头的方向
	    current = 0;// 当前显示对话行的索引
	    backgroundType = -1;
	    itemType = -1;
	    backgroundBitmap = null;
	    arrowBitmap = null;
	    this.mode = 0;// 对话框的类型
	    text = null;
	    items2 = null;
	    this.anchorRect = null;
	    highlighted = false;// 锁定的对象高亮
	    flipMatrix = new Matrix();
		// The defaults above are overwritten from the arguments. No child views exist until build
		// is called.
		this.mode = mode;
	    this.text = target;
	    this.items2 = elements;
	    this.anchorRect = anchorRect;
	    this.arrowDirection = d;
	    this.highlighted = false;
	}
	
	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {
	}
	
	@Override
	public final void refreshContent() {}

	@Override
	public final void resetContent() {
		backgroundBitmap = null;
		arrowBitmap = null;
	}
	
	/**
	 * Must be called after construction to fill the layout. A mode other than 1, 2 or 3 only gets
	 * the activity-time listener.
	 */
	public final void build() {
		// This records touch time. Mode 1, through showNextItem, and mode 3 later replace it; mode
		// 2 keeps it.
		setOnClickListener(new TouchTimeClickListener(this));

		if (mode == 1) {
			showNextItem();// 显示当前索引内容的新手指引
		} 
		else if (mode == 2 || mode == 3) {
			int i1 = mode;
			
			if (anchorRect == null || anchorRect.left == anchorRect.right || anchorRect.top == anchorRect.bottom ||
					text == null || text.length() == 0 || arrowDirection <= 0 || arrowDirection > 4) {
				// 锚点区域无效或指引文字为空或箭头方向错误,则关闭指引
				Message k = GameView.battleHandler.obtainMessage(20039, self());
				GameView.battleHandler.sendMessage(k);
				// This is the same closing sequence used at the end of showNextItem.
				GameDataLoader.incrementUpdateCount();
				return;
			}

			// The base spacing. At scale 2.0, arrow_padding is 30 and the label's top padding is
			// 30*2+40 = 100.
			int arrow_padding = (int)(15F * GameGraphics.scale);
			int label_padding_top = arrow_padding * 2 + (int)(20F * GameGraphics.scale);
			StyledTextView label = new StyledTextView(GameView.appContext, text, 32);
			label.setTextColor(0xff441d06);
			label.setPadding(arrow_padding * 2, label_padding_top, arrow_padding * 2, arrow_padding);
			// k1 is the bubble width, 8 text-size units plus padding. l1 is its height, one row
			// per 8 characters plus two rows. With text size 32, padding 30 and 20 characters, the
			// width is 150+256+25 = 431 and the height is 32*4+120 = 248.
			int k1 = (int) (arrow_padding * 5 + label.getTextSize() * 8 + 25);
			int l1 = (int) (label.getTextSize() * (2 + text.length() / 8)) + (arrow_padding << 2);
			label.setBackgroundResource(R.drawable.hint_square);
			// i2 by j2 is the arrow's square box, a scaled 110.
			int i2 = (int) (110F * GameGraphics.scale);
			int j2 = (int) (110F * GameGraphics.scale);
			int k2 = 0;
			int l2 = 0;
			int i3 = 0;
			int j3 = 0;
			// (k2,l2) places the arrow a padding off the anchor's side, centred along it. (i3,j3)
			// places the bubble a further padding out, centred on the arrow. For example, with
			// anchor (100,200,200,300), scale 2, i2 = 220 and l1 = 248, the result is k2 = 230, l2
			// = 140, i3 = 480 and j3 = 126.
			if (arrowDirection == 1) {
				k2 = anchorRect.right + arrow_padding;
				l2 = anchorRect.top + (anchorRect.bottom - anchorRect.top - i2) / 2;
				i3 = k2 + i2 + arrow_padding;
				j3 = l2 - (l1 - j2) / 2;
			} else if (arrowDirection == 2) {
				k2 = anchorRect.left - i2 - arrow_padding;
				l2 = anchorRect.top + (anchorRect.bottom - anchorRect.top - i2) / 2;
				i3 = k2 - k1 - arrow_padding;
				j3 = l2 - (l1 - j2) / 2;
			} else if (arrowDirection == 3) {
				k2 = anchorRect.left + (anchorRect.right - anchorRect.left - i2) / 2;
				l2 = anchorRect.bottom + arrow_padding;
				i3 = k2 - (k1 - i2) / 2;
				j3 = l2 + j2 + arrow_padding;
			} else if (arrowDirection == 4) {
				k2 = anchorRect.left + (anchorRect.right - anchorRect.left - i2) / 2;
				l2 = anchorRect.top - i2 - arrow_padding;
				i3 = k2 - (k1 - i2) / 2;
				j3 = l2 - l1 - arrow_padding;
			}
			
			// Negative positions become 0. Only the bubble is pulled back from the right and
			// bottom screen edges.
			if(k2 <= 0) k2 = 0;
			if(l2 <= 0) l2 = 0;
			if(i3 <= 0) i3 = 0;
			if(j3 <= 0) j3 = 0;
			if(i3 + k1 > GameGraphics.screenWidth) i3 = GameGraphics.screenWidth - k1;
			if(j3 + l1 > GameGraphics.screenHeight) j3 = GameGraphics.screenHeight - l1;
			
			ImageView arrow = new ImageView(GameView.appContext);
			// The arrow animation faces back toward the anchor. The arrow_left fallback is never
			// reached, because build already rejected other directions.
			AnimationDrawable animationdrawable = (AnimationDrawable)arrow.getResources().getDrawable(
					arrowDirection == 1 ? R.anim.arrow_left :
					(
							arrowDirection == 2 ? R.anim.arrow_right : (arrowDirection == 3 ? R.anim.arrow_up : arrowDirection == 4 ? R.anim.arrow_down : R.anim.arrow_left)
					)
			);// 指引的循环动画
			arrow.setBackgroundDrawable(animationdrawable);
			// The animation starts from the pre-draw listener, once the arrow is attached and
			// about to draw.
			arrow.getViewTreeObserver().addOnPreDrawListener(new ArrowAnimationStarter(this, animationdrawable));
			LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
			params.setMargins(k2, l2, 0, 0);
			addView(arrow, params);
			params = new RelativeLayout.LayoutParams(k1, l1);
			params.setMargins(i3, j3, 0, 0);
			addView(label, params);
			// i1 holds the mode read at the top of this branch.
			if(i1 == 2){
				int clickAnimationId = highlighted ? R.anim.guagua : R.anim.clickhilight;

				ImageView clickAnimationView = new ImageView(GameView.appContext);
				AnimationDrawable clickAnimation = (AnimationDrawable)clickAnimationView.getResources().getDrawable(clickAnimationId);
				clickAnimationView.setBackgroundDrawable(clickAnimation);
				clickAnimationView.getViewTreeObserver().addOnPreDrawListener(new HighlightAnimationStarter(this, clickAnimation));
				// The highlight covers exactly the anchor rectangle and passes taps to
				// AnchorClickListener.
				params = new LayoutParams(anchorRect.right - anchorRect.left, anchorRect.bottom - anchorRect.top);
				params.setMargins(anchorRect.left, anchorRect.top, 0, 0);
				addView(clickAnimationView, params);
				clickAnimationView.setOnClickListener(new AnchorClickListener(this));
			} else {
				// In mode 3, a tap anywhere replaces the activity-time listener.
				setOnClickListener(new BubbleClickListener(this));
			}
		}
	}

	/**
	 * Shows the line at current after clearing earlier views. Null lines are skipped. The guide
	 * closes with message 20039 when the list is null, empty or used up, which includes the case
	 * where the background fails to load for every remaining line. ItemCheckClickListener calls
	 * this again after each line finishes typing.
	 */
	public final void showNextItem() {
		DialogLine dialogLine;
		do {
			in:
			{
				// Views are cleared on every pass, including the closing one.
				removeAllViews();
				if (items2 != null && items2.size() != 0) {
					if (current < items2.size()) {
						break in;
					}
				}
				Message message = GameView.battleHandler.obtainMessage(20039, self());
				GameView.battleHandler.sendMessage(message);
				GameDataLoader.incrementUpdateCount();
				return;
			}
			dialogLine = (DialogLine) items2.get(current);
			// The index advances before the checks, so a null line is consumed and skipped.
			current++;
			if (dialogLine != null) {
				if (backgroundBitmap == null) {
					backgroundBitmap = GameGraphics.loadScaledAsset("migu_res/dialog/bg.png", GameGraphics.scale);
				}
				if (backgroundBitmap != null) {
					break;
				}
			}
		} while (true);
		// The portrait uses the bounded scale, while the background uses GameGraphics.scale.
		float scaleLocal = GameGraphics.getBoundedScale();
		int icon = dialogLine.getIcon();
		// The portrait is reloaded only when the icon or the direction changes. Consecutive lines
		// that share both reuse it.
		if (icon != backgroundType || dialogLine.direction != itemType) {
			Bitmap prev = arrowBitmap;
			backgroundType = icon;
			itemType = dialogLine.direction;
			arrowBitmap = GameGraphics.loadScaledAsset((new StringBuilder()).append("migu_res/dialog/").append(icon).append(".png").toString(), scaleLocal);
			// The old portrait is recycled only after the new one loads; its ImageView was already
			// removed above.
			if (prev != null && !prev.isRecycled()) {
				prev.recycle();
			}
			if (dialogLine.direction == 1) {
				prev = arrowBitmap;
				// A negative x scale mirrors the image horizontally. createBitmap returns a new
				// bitmap, so the unflipped one is recycled.
				flipMatrix.setScale(-1F, 1.0F);
				arrowBitmap = Bitmap.createBitmap(arrowBitmap, 0, 0, arrowBitmap.getWidth(), arrowBitmap.getHeight(), flipMatrix,
						true);
				if (prev != null && !prev.isRecycled()) {
					prev.recycle();
				}
			}
		}
		ImageView viewLocal = new ImageView(GameView.appContext);
		viewLocal.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
		RelativeLayout.LayoutParams paramsLocal = new RelativeLayout.LayoutParams(backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
		paramsLocal.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(viewLocal, paramsLocal);
		int margin = (int)(20F * GameGraphics.scale);
		if (arrowBitmap != null) {
			ImageView imageViewLocal = new ImageView(GameView.appContext);
			if (arrowBitmap != null && !arrowBitmap.isRecycled()) {
				imageViewLocal.setBackgroundDrawable(new BitmapDrawable(arrowBitmap));
			}
			// Direction 0 puts the portrait at the bottom-left; other values put it at the
			// bottom-right. Each is inset by margin.
			if (dialogLine.direction == 0) {
				paramsLocal = new RelativeLayout.LayoutParams(arrowBitmap.getWidth(), arrowBitmap.getHeight());
				paramsLocal.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				paramsLocal.setMargins(margin, 0, 0, 0);
				addView(imageViewLocal, paramsLocal);
			} else {
				paramsLocal = new RelativeLayout.LayoutParams(arrowBitmap.getWidth(), arrowBitmap.getHeight());
				paramsLocal.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				paramsLocal.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsLocal.setMargins(0, 0, margin, 0);
				addView(imageViewLocal, paramsLocal);
			}
		}
		// The text box starts at twice margin plus a fifth of the screen. For example, with screen
		// 1280 and margin 40, the left edge is 336 and the width is 1280-512-80 = 688, leaving 256
		// on the right.
		int marginText = GameGraphics.screenWidth / 5;
		TypewriterTextSized typewriterTextLocal = new TypewriterTextSized(GameView.appContext, dialogLine.text, 32);
		paramsLocal = new RelativeLayout.LayoutParams(GameGraphics.screenWidth - (marginText << 1) - (margin << 1), backgroundBitmap.getHeight() - (margin << 1));
		paramsLocal.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		paramsLocal.setMargins((margin << 1) + marginText, 0, 0, 0);
		addView(typewriterTextLocal, paramsLocal);
		// Replaces the click listener so that a tap advances only after the typing ends.
		setOnClickListener(new ItemCheckClickListener(this, typewriterTextLocal));
	}
}
