/*
 * Reveals its text one character per draw. The first onDraw captures the full text from getText(),
 * before any prefix replaces it, and each onDraw then sets a longer prefix before the normal draw.
 * Nothing resets charIndex, so the reveal runs once per instance.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;

public final class TypewriterText extends StyledTextView {
    private int charIndex = -1;
    private int pauseTicks = 0;
    private CharSequence fullText = null;
    private boolean finished = false;

    public TypewriterText(Context context, String text) {
        super(context, text);
    }

    public final boolean isFinished() {
        return this.finished;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (this.charIndex < 0) {
            this.charIndex = 0;
            this.fullText = getText();
            this.finished = false;
        }
        if (this.fullText != null) {
            if (this.pauseTicks >= 0) {
                this.pauseTicks = 0;
                this.charIndex++;
            } else {
                this.pauseTicks++;
            }
            int textLength = this.fullText.length();
            // For "Hi", the draws show "H", then "Hi"; the third draw drops fullText, sets
            // finished and leaves "Hi" in place.
            if (this.charIndex > textLength) {
                this.charIndex = textLength;
                this.fullText = null;
                this.finished = true;
            } else {
                setText(this.fullText.subSequence(0, this.charIndex));
            }
        }
        super.onDraw(canvas);
    }
}
