package view;

import android.widget.RelativeLayout;

import ralronia.guide.GameGraphics;

public final class ScaledLayoutParams extends RelativeLayout.LayoutParams {

	public ScaledLayoutParams(int width, int height) {
		this(width, height, true);
	}

	public ScaledLayoutParams(int width, int height, boolean scaled) {
		super(scaled ? scaleSize(width) : width, scaled ? scaleSize(height) : height);
	}

	private static int scaleSize(int size) {
		if (size <= 0) {
			return size;
		}
		return (int) (size * GameGraphics.scale);
	}

	@Override
	public void setMargins(int left, int top, int right, int bottom) {
		setRawMargins(left, top, right, bottom, true);
	}

	public final void setRawMargins(int left, int top, int right, int bottom, boolean scaled) {
		if (scaled) {
			super.setMargins(scaleSize(left), scaleSize(top), scaleSize(right), scaleSize(bottom));
		} else {
			super.setMargins(left, top, right, bottom);
		}
	}
}
