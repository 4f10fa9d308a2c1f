package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class LoginView extends HeroSlotLayout
{
    public LoginView(Context context, short type)
    {
        super(context, type, false);
    }

    @Override
    public final void refreshContent()
    {
    }

    @Override
    public final void resetContent()
    {
    }

    @Override
    public final void drawOverlay(Canvas canvas, Paint paint)
    {
    }
}
