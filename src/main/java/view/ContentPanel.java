/*
 * Builds a modal panel from two parts: a full-screen background whose tap sends the panel to the
 * battle handler, and a centred bordered frame that holds an optional content view inside a scroll
 * view. The message code sent on tap equals the code passed to the superclass. The four
 * HeroSlotLayout overrides do nothing.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;

public final class ContentPanel extends HeroSlotLayout {

	View content = null;

	public final ContentPanel self3() {
		return this;
	}

	public ContentPanel(Context context, View view) {
		super(context, (short) 20009, false);
		content = view;
		ImageView background = new ImageView(GameView.appContext);
		RelativeLayout.LayoutParams bgLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		background.setOnClickListener(new PanelOpenClickListener(this));
		addView(background, bgLayout);
		BorderLayout frameContainer = new BorderLayout(
				GameView.appContext, 2);
		// The frame is centerX wide and one eighth taller than centerY; for example, centerY 400
		// gives 400 + (400 >> 3) = 450.
		short width = GameGraphics.centerX;
		int height = GameGraphics.centerY
				+ (GameGraphics.centerY >> 3);
		RelativeLayout.LayoutParams frameLayout = new RelativeLayout.LayoutParams(width, height);
		frameLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(frameContainer, frameLayout);
		// The scroll view gets a margin of 40 scaled units on every side, e.g. 60 px at scale 1.5.
		int padding = (int) (40f * GameGraphics.scale);
		if (content != null) {
			ScrollView scrollView = new ScrollView(GameView.appContext);
			scrollView.setSmoothScrollingEnabled(true);
			scrollView.setVerticalScrollBarEnabled(false);
			scrollView.setHorizontalScrollBarEnabled(false);
			RelativeLayout.LayoutParams scrollLayout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			scrollLayout.setMargins(padding, padding, padding, padding);
			frameContainer.addView(scrollView, scrollLayout);
			scrollView.addView(content);
			// A listener that does nothing still makes content clickable, so taps on it are
			// handled there.
			content.setOnClickListener(new EmptyClickListener(this));
		}
	}

	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {

	}

	@Override
	public final HeroSlotLayout self() {
		return this;
	}

	@Override
	public final void refreshContent() {

	}

	@Override
	public final void resetContent() {

	}
}
