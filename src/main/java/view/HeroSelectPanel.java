/*
 * Shows the entries of GameDataCache.listY as tabs in the container with id 10000010, and the
 * selected entry's body in the container with id 10000011. All tab listeners share one list of the
 * tabs, so a tap can reset every highlight, then update selectedIndex and call refreshDetail.
 * setupLayout runs before either container is looked up.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import libs.duoku.R;

import ralronia.guide.GameDataCache;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;
import ralronia.model.ContentEntry;

/**
 * 公告选择面板
 */
public final class HeroSelectPanel extends HeroSlotLayout {
    /**
     * 当前选中的公告项索引
     */
    public int selectedIndex;

    /**
     * 背景资源数组
     */
    int bgFrames[][] = {
        {R.drawable.ui_bg3, 300},
        {R.drawable.ui_bg2, 700}
    };

    /**
     * 标题图标数组
     */
    int titleIcons[] = {
        R.drawable.title_broadcast
    };

    /**
     * 构造公告选择面板
     * @param context 应用上下文
     */
    public HeroSelectPanel(Context context) {
        super(context, (short)20057, true);
        // Index 0 is selected first, so the first entry's tab is highlighted and its detail is
        // shown on opening.
        selectedIndex = 0;
        // Each bgFrames row pairs a drawable with a number; both arrays and the count 5 are passed
        // straight to setupLayout.
        setupLayout(context, titleIcons[0], titleIcons, bgFrames, 5, null, null);
        LinearLayout layout = (LinearLayout)findViewById(10000010);
        // Without a view of id 10000010 no tabs are built, but refreshDetail still runs.
        if (layout != null) {
            layout.removeAllViews();
            layout.setOrientation(LinearLayout.VERTICAL);
            int pad = (int)(10F * GameGraphics.scale);
            layout.setPadding(pad, pad, pad, pad);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout listLayout = new LinearLayout(GameView.appContext);
            listLayout.setOrientation(LinearLayout.VERTICAL);
            ScrollView scrollView = new ScrollView(GameView.appContext);
            scrollView.setSmoothScrollingEnabled(true);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.addView(listLayout);
            layout.addView(scrollView);
            // One list object is shared by every tab's listener, so tabs added after a listener is
            // created are still in it when that tab is tapped.
            ArrayList tabs = new ArrayList();
            for (int i = 0; i < GameDataCache.listY.size(); i++) {
                ContentEntry entry = (ContentEntry)GameDataCache.listY.get(i);
                if (entry != null) {
                    StyledTextView tab = new StyledTextView(GameView.appContext, entry.title, 32);
                    tab.setGravity(Gravity.CENTER);
                    // Only the tab whose listY position equals selectedIndex starts highlighted;
                    // if entry 0 is null, none is.
                    if (i == selectedIndex) {
                        tab.setBackgroundResource(R.drawable.ui_heroportrait_on);
                    } else {
                        tab.setBackgroundResource(R.drawable.ui_heroportrait);
                    }
                    listLayout.addView(tab);
                    tabs.add(tab);
                    // The listener gets i, the position in listY, not the tab's position among
                    // tabs, so skipped null entries do not shift which entry refreshDetail shows.
                    tab.setOnClickListener(new HeroSelectListener3(this, tabs, i));
                }
            }
        }
        refreshDetail();
    }

    /**
     * 刷新详情面板
     */
    public final void refreshDetail() {
        // Clears the detail container on each call and rebuilds it for selectedIndex; an
        // out-of-range index or a null entry leaves it empty once padding and gravity are set.
        LinearLayout layout = (LinearLayout)findViewById(10000011);
        if (layout != null) {
            layout.removeAllViews();
            layout.setOrientation(LinearLayout.VERTICAL);
            int pad = (int)(20F * GameGraphics.scale);
            layout.setPadding(pad, pad, pad, pad);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            if (selectedIndex < 0 || selectedIndex >= GameDataCache.listY.size()) {
                return;
            }
            ContentEntry entry = (ContentEntry)GameDataCache.listY.get(selectedIndex);
            if (entry != null) {
                StyledTextView detail = new StyledTextView(GameView.appContext, entry.body, 30);
                detail.setPadding(0, 0, 0, pad);
                layout.addView(detail);
                if (entry.kind == 1) {
                    MyImageButton recharge = new MyImageButton(GameView.appContext, R.drawable.lack_recharge);
                    recharge.setOnClickListener(new RechargeSelectListener(this));
                    LinearLayout btnLayout = new LinearLayout(GameView.appContext);
                    btnLayout.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                    // Both sizes are -1 (MATCH_PARENT), so the row fills the space left under the
                    // text and its gravity puts the button in the bottom-right corner.
                    layout.addView(btnLayout, -1, -1);
                    btnLayout.addView(recharge);
                } else if (entry.kind == 2) {
                    MyImageButton mall = new MyImageButton(GameView.appContext, R.drawable.lack_mall);
                    mall.setOnClickListener(new MallSelectListener(this));
                    LinearLayout btnLayout = new LinearLayout(GameView.appContext);
                    btnLayout.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                    layout.addView(btnLayout, -1, -1);
                    btnLayout.addView(mall);
                }
            }
        }
    }

    /**
     * These hooks are empty; tabs are built in the constructor and the detail only in
     * refreshDetail.
     */
    @Override
    public final void drawOverlay(Canvas canvas, Paint paint) {}

    @Override
    public final void refreshContent() {}

    @Override
    public final void resetContent() {}
}
