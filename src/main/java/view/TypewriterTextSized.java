/*
 * Reveals its text one character per onDraw, starting from the text captured on the first draw.
 * Unlike TypewriterText, it keeps fullText after finishing, so each later draw re-enters the
 * block, pushes charIndex past the end and clamps it back.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;

public final class TypewriterTextSized extends StyledTextView {
    private int charIndex = -1;
    private int pauseTicks = 0;
    private CharSequence fullText = null;
    private boolean finished = false;

    public TypewriterTextSized(Context context, String text, int fontSize) {
        super(context, text, 32);
    }

    public final boolean isFinished() {
        return this.finished;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (this.charIndex < 0) {
            this.finished = false;
            this.charIndex = 0;
            this.fullText = getText();
        }
        if (this.fullText != null) {
            if (this.pauseTicks >= 0) {
                this.pauseTicks = 0;
                this.charIndex++;
            } else {
                this.pauseTicks++;
            }
            int textLength = this.fullText.length();
            if (this.charIndex > textLength) {
                this.finished = true;
                this.charIndex = textLength;
            }
            // Once finished, setText is skipped on every later draw, so text set from outside
            // after the reveal is not overwritten.
            if (!this.finished) {
                setText(this.fullText.subSequence(0, this.charIndex));
            }
        }
        super.onDraw(canvas);
    }
}
