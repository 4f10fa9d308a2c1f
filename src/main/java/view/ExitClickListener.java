/*
 * Exit button of the gem board. It flushes HeroSlotLayout's pending message, then switches the
 * main game view to the board's self() page.
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameView;

final class ExitClickListener implements View.OnClickListener {
    final GemBoardView owner;

    ExitClickListener(GemBoardView board) {
        this.owner = board;
    }

    @Override
    public final void onClick(View v) {
        GameView.playScaleAnimation(v, 1.1f);
        HeroSlotLayout.flushPendingMessage();
        MainActivity.gameView.switchPage(this.owner.self());
    }
}
