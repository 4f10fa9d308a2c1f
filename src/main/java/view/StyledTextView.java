/*
 * Makes white, anti-aliased, fake-bold text views; any text passed in is parsed as HTML, and null
 * becomes empty. Sizes given with a unit go through the overridden setTextSize, which multiplies
 * them by GameGraphics.scale. For example, 28 in pixel unit 0 becomes 42 px at scale 1.5.
 */
package view;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import ralronia.guide.GameGraphics;

public class StyledTextView extends TextView {

    
    public StyledTextView(Context context) {
        super(context);
        setTextColor(-1);
        setTextSize(0, 28F);
        getPaint().setAntiAlias(true);
        getPaint().setFakeBoldText(true);
    }
    
    public StyledTextView(Context context, int size) {
        super(context);
        setTextColor(-1);
        setTextSize(0, size);
        getPaint().setAntiAlias(true);
        getPaint().setFakeBoldText(true);
    }

    
    public StyledTextView(Context context, String text) {
        super(context);
        if(text == null) {
            text = "";
        }
        setTextColor(-1);
        setText(Html.fromHtml(text));
        setTextSize(0, 28F);
        getPaint().setAntiAlias(true);
        getPaint().setFakeBoldText(true);
    }

    
    public StyledTextView(Context context, String text, int size) {
        super(context);
        if(text == null) {
            text = "";
        }
        setTextColor(-1);
        setText(Html.fromHtml(text));
        setTextSize(0, size);
        getPaint().setAntiAlias(true);
        getPaint().setFakeBoldText(true);
    }

    @Override
    public void setTextSize(float textsize) {
        super.setTextSize(textsize);
    }
    
    @Override
    public void setTextSize(int unit, float textsize) {
        // Every unit-based call is scaled here, including the constructors' calls and later
        // callers', so passing a size that is already scaled scales it a second time.
        super.setTextSize(unit, GameGraphics.scale * textsize);
    }
}
