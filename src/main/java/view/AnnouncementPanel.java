/*
 * Builds a modal announcement popup. A full-screen background catches taps outside the dialog and
 * hands the panel to battleHandler. A centered bordered box shows a header image above a scrolling
 * list built from GameDataCache.listY, and entries of kind 1 or 2 add a recharge or mall button.
 * All views are created once in the constructor.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import libs.duoku.R;

import ralronia.guide.GameDataCache;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;
import ralronia.model.ContentEntry;

/**
 * 公告弹窗
 */
public final class AnnouncementPanel extends HeroSlotLayout {
    /**
     * 构造公告弹窗
     */
    public AnnouncementPanel(Context context) {
        // Code 20067 is the same one the background, recharge and mall listeners send to
        // battleHandler together with this panel.
        super(context, (short)20067, true);
        // Added first so it lies under the dialog; a tap that misses the dialog reaches this view
        // and goes to ShowPanelClickListener.
        ImageView bg = new ImageView(GameView.appContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        bg.setOnClickListener(new ShowPanelClickListener(this));
        addView(bg, lp);
        BorderLayout rl = new BorderLayout(GameView.appContext, 2);
        // The dialog is two thirds of the screen width by three quarters of its height; for a
        // 1280x720 screen, w = 2560 / 3 = 853 and h = 2160 / 4 = 540.
        int w = (GameGraphics.screenWidth << 1) / 3;
        int h = GameGraphics.screenHeight * 3 / 4;
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(w, h);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(rl, lp2);
        int spacer = (int)(40f * GameGraphics.scale);
        ImageView bgImg = new ImageView(GameView.appContext);
        // The scroll view refers to this id in its BELOW rule, so the list starts directly under
        // the header.
        bgImg.setId(800001);
        bgImg.setBackgroundResource(R.drawable.announcement);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp3.setMargins(0, spacer, 0, 0);
        rl.addView(bgImg, lp3);
        ScrollView sv = new ScrollView(GameView.appContext);
        sv.setSmoothScrollingEnabled(true);
        sv.setVerticalScrollBarEnabled(false);
        sv.setHorizontalScrollBarEnabled(false);
        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // There is no top margin because the list already sits directly below the header.
        lp4.setMargins(spacer, 0, spacer, spacer);
        lp4.addRule(RelativeLayout.BELOW, 800001);
        rl.addView(sv, lp4);
        LinearLayout ll = buildAnnouncementList();
        sv.addView(ll);
        ll.setOnClickListener(new AnnouncementTimeListener(this));
    }

    /**
     * 构建公告列表
     */
    private LinearLayout buildAnnouncementList() {
        // Creates one vertical group per non-null entry in listY, in list order; null entries are
        // skipped, and an empty list yields an empty layout.
        LinearLayout ll = new LinearLayout(GameView.appContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        // Scaled 50: the title is indented by the full amount, and each group gets half, 25 *
        // scale, as bottom padding.
        int spacer = (int)(50f * GameGraphics.scale);
        for (int i = 0; i < GameDataCache.listY.size(); i++) {
            ContentEntry entry = (ContentEntry)GameDataCache.listY.get(i);
            if (entry != null) {
                LinearLayout ll2 = new LinearLayout(GameView.appContext);
                ll2.setOrientation(LinearLayout.VERTICAL);
                ll2.setPadding(0, 0, 0, spacer >> 1);
                ll.addView(ll2);
                StyledTextView tv = new StyledTextView(GameView.appContext, entry.title, 32);
                tv.setPadding(spacer, 0, 0, 0);
                tv.setBackgroundResource(R.drawable.annoucetitle);
                ll2.addView(tv);
                StyledTextView tv2 = new StyledTextView(GameView.appContext, entry.body, 32);
                ll2.addView(tv2);
                // Kind 1 adds a recharge button, kind 2 a mall button, and any other kind adds no
                // button.
                if (entry.kind == 1) {
                    MyImageButton lackBtn = new MyImageButton(GameView.appContext, R.drawable.lack_recharge);
                    lackBtn.setOnClickListener(new RechargeClickListener(this));
                    LinearLayout ll3 = new LinearLayout(GameView.appContext);
                    ll3.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                    ll3.addView(lackBtn);
                    // The row goes into the outer list after the entry's group, with width -1
                    // (MATCH_PARENT) and height -2 (WRAP_CONTENT), so right gravity pushes the
                    // button to the right edge.
                    ll.addView(ll3, -1, -2);
                } else if (entry.kind == 2) {
                    MyImageButton mallBtn = new MyImageButton(GameView.appContext, R.drawable.lack_mall);
                    mallBtn.setOnClickListener(new MallClickListener(this));
                    LinearLayout ll3 = new LinearLayout(GameView.appContext);
                    ll3.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                    ll3.addView(mallBtn);
                    ll.addView(ll3, -1, -2);
                }
            }
        }
        return ll;
    }

    /**
     * All three hooks are empty; the popup's views are built only in the constructor.
     */
    @Override
    public final void drawOverlay(Canvas canvas, Paint paint) {}

    @Override
    public final void refreshContent() {}

    @Override
    public final void resetContent() {}
}
