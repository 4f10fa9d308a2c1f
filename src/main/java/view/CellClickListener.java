/*
 * Handles a tap on one gem board cell in two phases. A tap outside the current selection clears
 * all tile images, then flood-fills from the tapped cell over its grid value. If two or more cells
 * match, it stores them as the selection, shows their count and score, and starts a select
 * animation on each. A tap inside the selection disables every tile, records the tap time, starts
 * a remove animation on each selected cell and appends the tapped cell to the board's key string.
 * Each frame animation is started by a pre-draw listener.
 */
package view;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;

final class CellClickListener implements View.OnClickListener {
    final GemBoardView owner;
    /**
     * row and column index both grid and tileViews as [row][column].
     */
    final int row;
    final int column;

    CellClickListener(GemBoardView board, int x, int i) {
        this.owner = board;
        this.row = x;
        this.column = i;
    }

    @Override
    public final void onClick(View v) {
        GameView.playScaleAnimation(v, 1.1f);
        // The message is hidden on every tap and shown again only when a new selection forms.
        this.owner.messageView.setVisibility(View.GONE);

        // Clears every tile's image so no earlier selection or removal animation stays visible.
        int i;
        for (i = 0; i < this.owner.tileViews.length; i++) {
            for (int j = 0; j < this.owner.tileViews[i].length; j++) {
                ImageView img = this.owner.tileViews[i][j];
                if (img != null) {
                    img.setImageDrawable(null);
                }
            }
        }

        ArrayList path;
        // A new selection starts when there is none or the tapped cell lies outside it. A tap on a
        // cell of the current selection falls through to removal.
        if (this.owner.selectedCells == null || this.owner.selectedCells.size() <= 0 || !GemBoardView.containsCell(this.owner.selectedCells, this.row, this.column)) {
            path = new ArrayList();
            path.add(new int[]{this.row, this.column});
            this.owner.floodFill(path, this.owner.grid[this.row][this.column]);
            // A lone cell can't be selected. The method returns with tiles cleared and the old
            // selection kept.
            if (path.size() < 2) return;
            SoundManager.playEffect(10, 0);
            this.owner.selectedCells = path;
            if (this.owner.messageView != null) {
                int score = GemBoardView.scoreFor(path.size());
                String t = TextTable.formatTextWithTwoArgs(R.string.TIPS_DIAMOND_SCORE, String.valueOf(path.size()), String.valueOf(score));
                this.owner.messageView.setText(t);
                this.owner.messageView.setVisibility(View.VISIBLE);
            }

            for (int s = 0; s < path.size(); s++) {
                int[] cell = (int[]) path.get(s);
                if (cell != null && cell.length != 0) {
                    ImageView ic = this.owner.tileViews[cell[0]][cell[1]];
                    if (ic != null) {
                        AnimationDrawable animation = (AnimationDrawable) ic.getResources().getDrawable(R.anim.diamond_selected);
                        ic.setImageDrawable(animation);
                        ViewTreeObserver cells = ic.getViewTreeObserver();
                        // Starting is deferred to a pre-draw callback, so the frame animation
                        // begins once the view is about to draw.
                        cells.addOnPreDrawListener(new SelectAnimStarter(this, animation));
                    }
                }
            }
            return;
        }

        // Disabling every tile stops further taps from reaching any cell while the removal plays.
        for (i = 0; i < this.owner.tileViews.length; i++) {
            for (int j = 0; j < this.owner.tileViews[i].length; j++) {
                ImageView img = this.owner.tileViews[i][j];
                if (img != null) {
                    img.setEnabled(false);
                }
            }
        }

        this.owner.lastTapTime = System.currentTimeMillis();
        for (i = 0; i < this.owner.selectedCells.size(); i++) {
            int[] coords = (int[]) this.owner.selectedCells.get(i);
            if (coords != null && coords.length >= 2) {
                ImageView cellImg = this.owner.tileViews[coords[0]][coords[1]];
                if (cellImg != null) {
                    AnimationDrawable removeAnim = (AnimationDrawable) cellImg.getResources().getDrawable(R.anim.diamond_remove);
                    cellImg.setImageDrawable(removeAnim);
                    cellImg.getViewTreeObserver().addOnPreDrawListener(new RemoveAnimStarter(this, removeAnim));
                }
            }
        }

        // Row and column are packed into one int per removed cell
        if (this.owner.boardKey != null && this.owner.boardKey.length() != 0) {
            // The column is masked to 16 bits. For example, row 3 and column 5 pack to (3 << 16) |
            // 5 = 196613. Entries are joined with commas, as in "196613,65538".
            this.owner.boardKey += "," + String.valueOf((this.row << 16) | (this.column & 65535));
        } else {
            this.owner.boardKey = String.valueOf((this.row << 16) | (this.column & 65535));
        }
    }
}
