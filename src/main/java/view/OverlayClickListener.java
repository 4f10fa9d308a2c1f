/*
 * Records the time of a tap on the dimmed backdrop behind the sweep panel.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class OverlayClickListener implements View.OnClickListener
{
    final SweepOverlay owner;

    final public void onClick(View view)
    {
        GameView.lastActivityTime = System.currentTimeMillis();
    }


    OverlayClickListener(SweepOverlay overlay)
    {
        owner = overlay;
    }
}
