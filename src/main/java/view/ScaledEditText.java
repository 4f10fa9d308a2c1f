/*
 * Edit text with white text whose two-argument size setter multiplies the size by
 * GameGraphics.scale. Unit 0 is pixels, so the constructor's 28 at scale 1.5 gives 42 px.
 */
package view;

import android.content.Context;
import android.widget.EditText;

import ralronia.guide.GameGraphics;

public final class ScaledEditText extends EditText {
	public ScaledEditText(Context context) {
		super(context);
		setTextColor(0xFFFFFFFF);
		setTextSize(0, 28.0F);
	}

	@Override
	public final void setTextSize(float size) {
		super.setTextSize(size);
	}

	@Override
	public final void setTextSize(int unit, float size) {
		float density = GameGraphics.scale;
		super.setTextSize(unit, density * size);
	}
}
