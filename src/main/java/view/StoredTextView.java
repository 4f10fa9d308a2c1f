/*
 * Text view whose getText returns a private text field rather than the view's displayed text; the
 * constructor passes a null context.
 */
package view;

import android.content.Context;
import android.widget.TextView;

public final class StoredTextView extends TextView {
	protected StoredTextView() {
		super((Context) null);
	}

	private String text;

	@Override
	public final CharSequence getText() {
		return this.text;
	}
}
