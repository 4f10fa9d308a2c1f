/*
 * Builds the seven-day login reward screen. The constructor marks the panel for a first data fetch
 * and calls buildLayout. While the daily reward list is empty, that first build shows only a close
 * button and a loading view and queues a request. A later build places days 1 to 6 as cells from
 * createDayCell around a central day 7 image. Each cell's state comes from the current battle's
 * login day count and its claimed-reward bit mask, tested with isBitSet. Claimable days get a
 * button wired to RewardDayClickListener.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import libs.duoku.R;
import ralronia.guide.BitmapCache;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;
import ralronia.model.DailyReward;

public final class RewardPanel extends HeroSlotLayout
{
    public RewardPanel(Context context)
    {
        super(context, (short)20064, false);
        // Must be set before buildLayout so the first build can trigger the data request.
        initialized = true;
        setBackgroundDrawable(new BitmapDrawable(BitmapCache.acquire(R.drawable.rewardbg)));
        // Records the background resource id in the inherited items list.
        items.add(Integer.valueOf(R.drawable.rewardbg));
        buildLayout();
    }

    private OnClickListener createDayClickListener(int i)
    {
        return new RewardDayClickListener(this, i);
    }

    private static boolean isBitSet(int i, int j)
    {
        // Tests bit i of mask j. For day 3 and mask 8 (binary 1000), 1 << 3 is 8 and the AND is 8,
        // so the result is true. Mask 6 (binary 0110) gives 0, so false. The positive test limits
        // it to bit positions 0 to 30.
        int k = 1 << i;
        return (k & j) > 0;
    }

    // Lets the day click listener test whether a day's reward was already claimed
    static boolean isDayClaimed(RewardPanel panel, int day, int mask)
    {
        return isBitSet(day, mask);
    }

    private RelativeLayout createDayCell(int i)
    {
        RelativeLayout relativelayout = new RelativeLayout(GameView.appContext);
        new ScaledLayoutParams(-2, -2);
        ImageView imageview = new ImageView(GameView.appContext);
        // Ids are offset by day so each child in the cell is distinct: for day 3 the header gets
        // 800011, the square 800017 and the icon 800023.
        int j = 800009 + i - 1;
        imageview.setId(j);
        // Resolved by reflection; a day with no matching drawable gets 0, which leaves the header
        // without a background.
        int k = getRewardDayResId(i);
        imageview.setBackgroundResource(k);
        ScaledLayoutParams scaledlayoutparams = new ScaledLayoutParams(-2, -2);
        relativelayout.addView(imageview, scaledlayoutparams);
        ImageView imageview1 = new ImageView(GameView.appContext);
        int l = 800015 + i - 1;
        imageview1.setId(l);
        imageview1.setBackgroundResource(R.drawable.smallsquare);
        ScaledLayoutParams scaledlayoutparams1 = new ScaledLayoutParams(-2, -2);
        // Rule 3 places the square below the day header.
        scaledlayoutparams1.addRule(3, j);
        relativelayout.addView(imageview1, scaledlayoutparams1);
        if(GameDataLoader.currentBattle != null)
        {
            DailyReward reward = GameDataCache.findDailyReward(i);
            if(reward != null)
            {
                ImageView imageview2 = new ImageView(GameView.appContext);
                int i1 = 800021 + i - 1;
                imageview2.setId(i1);
                int j1 = GameDataLoader.currentBattle.claimedRewardMask;
                int k1;
                // The reward kind picks the icon family, and the first match wins: money1, then
                // money3, then item 33999, then the default. Each family uses its off image when
                // the reward's dayCount bit is set in the claimed mask, and its on image
                // otherwise.
                if(reward == null)
                {
                    k1 = 0;
                } else
                if(reward.money1 > 0)
                {
                    if(isBitSet(reward.dayCount, j1))
                        k1 = R.drawable.yuanbaooff;
                    else
                        k1 = R.drawable.yuanbaoon;
                } else if(reward.money3 > 0)
                {
                    if(isBitSet(reward.dayCount, j1))
                        k1 = R.drawable.jinbioff;
                    else
                        k1 = R.drawable.jinbion;
                } else if(reward.itemId == 33999)
                {
                    if(isBitSet(reward.dayCount, j1))
                        k1 = R.drawable.herooff;
                    else
                        k1 = R.drawable.heroon;
                } else
                if(isBitSet(reward.dayCount, j1))
                    k1 = R.drawable.ironoff;
                else
                    k1 = R.drawable.ironon;
                imageview2.setBackgroundResource(k1);
                ScaledLayoutParams scaledlayoutparams2 = new ScaledLayoutParams(-2, -2);
                scaledlayoutparams2.addRule(3, j);
                scaledlayoutparams2.addRule(14);
                relativelayout.addView(imageview2, scaledlayoutparams2);
                ImageView imageview3 = new ImageView(GameView.appContext);
                int l1;
                // The status overlay uses the cell's own day i, not reward.dayCount. A claimed day
                // shows done, an unreached day shows unavailable, and otherwise id 0 leaves it
                // without a background.
                if(isBitSet(i, GameDataLoader.currentBattle.claimedRewardMask))
                    l1 = R.drawable.done;
                else
                if(GameDataLoader.currentBattle.loginDays < i)
                    l1 = R.drawable.unavailabe;
                else
                    l1 = 0;
                imageview3.setBackgroundResource(l1);
                ScaledLayoutParams scaledlayoutparams3 = new ScaledLayoutParams(-2, -2);
                // Same rules as the icon, so it covers the icon, which was added earlier.
                scaledlayoutparams3.addRule(3, j);
                scaledlayoutparams3.addRule(14);
                relativelayout.addView(imageview3, scaledlayoutparams3);
                String s = reward.info;
                // The reward's info text, with 30 passed to the view, placed under the icon.
                StyledTextView styledtextview = new StyledTextView(GameView.appContext, s, 30);
                ScaledLayoutParams scaledlayoutparams4 = new ScaledLayoutParams(-2, -2);
                scaledlayoutparams4.addRule(3, i1);
                scaledlayoutparams4.addRule(14);
                relativelayout.addView(styledtextview, scaledlayoutparams4);
                // With loginDays 4 and mask 6 (bits 1 and 2), days 1 and 2 show done, days 3 and 4
                // get a button, and days 5 and 6 show unavailable.
                if(GameDataLoader.currentBattle.loginDays >= i && !isBitSet(i, GameDataLoader.currentBattle.claimedRewardMask))
                {
                    MyImageButton myimagebutton = new MyImageButton(GameView.appContext, R.drawable.get, 0, 0, 0);
                    OnClickListener onclicklistener = createDayClickListener(i);
                    myimagebutton.setOnClickListener(onclicklistener);
                    ScaledLayoutParams scaledlayoutparams5 = new ScaledLayoutParams(-2, -2);
                    scaledlayoutparams5.addRule(14);
                    // Rule 8 aligns the button's bottom with the small square's bottom.
                    scaledlayoutparams5.addRule(8, l);
                    relativelayout.addView(myimagebutton, scaledlayoutparams5);
                }
            }
        }
        return relativelayout;
    }

    private static int getRewardDayResId(int i)
    {
        int j;
        try
        {
            String s = (new StringBuilder("reward_day_")).append(i).toString();
            // Reads the field named reward_day_<i> from the fully qualified R.drawable class, not
            // the imported one; any lookup failure lands in the catch and yields 0.
            j = com.migu.sanguo.bridetra.baidu.R.drawable.class.getDeclaredField(s)
                    .getInt(com.migu.sanguo.bridetra.baidu.R.drawable.class);
        }
        catch(Exception exception)
        {
            j = 0;
        }
        return j;
    }

    @Override
    public final HeroSlotLayout self()
    {
        return this;
    }

    @Override
    public final void onCustomEvent(float f, float f1, byte byte0)
    {
    }

    public final RewardPanel getPanel()
    {
        // The day and close listeners use this as the loading view host and as the page to switch
        // to.
        return this;
    }

    @Override
    protected final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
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

    public final void buildLayout()
    {
        // Clears earlier children so a rebuild does not stack a second copy of the layout.
        removeAllViews();
        MyImageButton myimagebutton = new MyImageButton(GameView.appContext, R.drawable.ui_close, 0, 0, 0);
        myimagebutton.setId(1000001);
        RewardCloseListener rewardcloselistener = new RewardCloseListener(this);
        myimagebutton.setOnClickListener(rewardcloselistener);
        ScaledLayoutParams scaledlayoutparams = new ScaledLayoutParams(-2, -2);
        // Rule 11 pins the close button to the right edge; it is added before the data check, so
        // it shows even while loading.
        scaledlayoutparams.addRule(11);
        View view = myimagebutton;
        android.widget.RelativeLayout.LayoutParams layoutparams = scaledlayoutparams;
        addView(view, layoutparams);
        // The flag allows a single request. The first build with an empty list clears it, shows
        // loading, queues the score URL and returns with only the close button. A later build,
        // unless the flag is set again, lays out the full grid even if the list is still empty;
        // cells without data then show only their header and square.
        if(initialized && GameDataCache.dailyRewardList.size() <= 0)
        {
            initialized = false;
            View view1 = this;
            GameView.showLoadingView(view1, GameView.appContext);
            String s = GameDataLoader.buildScoreUrl();
            GameView.queueMessage(s);
            return;
        }
        // Removes the loading view left by the fetching build.
        GameView.removeLoadingView(this);
        ImageView imageview = new ImageView(GameView.appContext);
        // 0xc3500 is 800000, the title's id, which anchors the container and the outer day cells.
        imageview.setId(0xc3500);
        imageview.setBackgroundResource(R.drawable.maintitle);
        ScaledLayoutParams scaledlayoutparams1 = new ScaledLayoutParams(-2, -2);
        scaledlayoutparams1.addRule(14);
        View view2 = imageview;
        android.widget.RelativeLayout.LayoutParams layoutparams1 = scaledlayoutparams1;
        addView(view2, layoutparams1);
        RelativeLayout relativelayout = new RelativeLayout(GameView.appContext);
        relativelayout.setId(800007);
        ScaledLayoutParams scaledlayoutparams2 = new ScaledLayoutParams(-2, -2);
        scaledlayoutparams2.addRule(14);
        scaledlayoutparams2.addRule(3, 0xc3500);
        View view3 = relativelayout;
        android.widget.RelativeLayout.LayoutParams layoutparams2 = scaledlayoutparams2;
        addView(view3, layoutparams2);
        ImageView imageview1 = new ImageView(GameView.appContext);
        imageview1.setId(800008);
        imageview1.setBackgroundResource(R.drawable.reward_day_7);
        ScaledLayoutParams scaledlayoutparams3 = new ScaledLayoutParams(-2, -2);
        View view4 = imageview1;
        android.widget.RelativeLayout.LayoutParams layoutparams3 = scaledlayoutparams3;
        relativelayout.addView(view4, layoutparams3);
        // Day 7 follows the same claim rule as the cells; currentBattle must be non-null here,
        // since it is read without a check.
        if(GameDataLoader.currentBattle.loginDays >= 7 && !isBitSet(7, GameDataLoader.currentBattle.claimedRewardMask))
        {
            MyImageButton myimagebutton1 = new MyImageButton(GameView.appContext, R.drawable.get, 0, 0, 0);
            int i = 7;
            OnClickListener onclicklistener = createDayClickListener(i);
            myimagebutton1.setOnClickListener(onclicklistener);
            ScaledLayoutParams scaledlayoutparams6 = new ScaledLayoutParams(-2, -2);
            scaledlayoutparams6.addRule(14);
            scaledlayoutparams6.addRule(8, 800008);
            View view7 = myimagebutton1;
            android.widget.RelativeLayout.LayoutParams layoutparams6 = scaledlayoutparams6;
            relativelayout.addView(view7, layoutparams6);
        }
        // Gap above days 3 and 4 of 20 scaled pixels; at scale 1.5 that is 30.
        int j = (int)(20F * GameGraphics.scale);
        RelativeLayout relativelayout1 = createDayCell(1);
        relativelayout1.setId(800001);
        
        ScaledLayoutParams scaledlayoutparams4 = new ScaledLayoutParams(-2, -2);
        // Rules 3 and 5 put day 1 below the title and aligned with its left edge; day 2 then hangs
        // under day 1.
        scaledlayoutparams4.addRule(3, 0xc3500);
        scaledlayoutparams4.addRule(5, 0xc3500);
        View view5 = relativelayout1;
        android.widget.RelativeLayout.LayoutParams layoutparams4 = scaledlayoutparams4;
        addView(view5, layoutparams4);
        RelativeLayout relativelayout2 = createDayCell(2);
        relativelayout2.setId(800002);
        ScaledLayoutParams scaledlayoutparams5 = new ScaledLayoutParams(-2, -2);
        scaledlayoutparams5.addRule(3, 800001);
        scaledlayoutparams5.addRule(5, 0xc3500);
        View view6 = relativelayout2;
        android.widget.RelativeLayout.LayoutParams layoutparams5 = scaledlayoutparams5;
        addView(view6, layoutparams5);
        RelativeLayout relativelayout3 = createDayCell(3);
        relativelayout3.setId(800003);
        ScaledLayoutParams scaledlayoutparams6 = new ScaledLayoutParams(-2, -2);
        // Days 3 and 4 sit under the day 7 container, aligned with its left and right edges.
        scaledlayoutparams6.addRule(3, 800007);
        scaledlayoutparams6.addRule(5, 800007);
        scaledlayoutparams6.setMargins(0, j, 0, 0);
        View view7 = relativelayout3;
        android.widget.RelativeLayout.LayoutParams layoutparams6 = scaledlayoutparams6;
        addView(view7, layoutparams6);
        RelativeLayout relativelayout4 = createDayCell(4);
        relativelayout4.setId(800004);
        ScaledLayoutParams scaledlayoutparams7 = new ScaledLayoutParams(-2, -2);
        scaledlayoutparams7.addRule(3, 800007);
        scaledlayoutparams7.addRule(7, 800007);
        scaledlayoutparams7.setMargins(0, j, 0, 0);
        View view8 = relativelayout4;
        android.widget.RelativeLayout.LayoutParams layoutparams7 = scaledlayoutparams7;
        addView(view8, layoutparams7);
        // Right column: day 6 directly under the title's right edge, then day 5 below day 6.
        RelativeLayout relativelayout5 = createDayCell(6);
        relativelayout5.setId(800006);
        ScaledLayoutParams scaledlayoutparams8 = new ScaledLayoutParams(-2, -2);
        scaledlayoutparams8.addRule(3, 0xc3500);
        scaledlayoutparams8.addRule(7, 0xc3500);
        View view9 = relativelayout5;
        android.widget.RelativeLayout.LayoutParams layoutparams8 = scaledlayoutparams8;
        addView(view9, layoutparams8);
        RelativeLayout relativelayout6 = createDayCell(5);
        relativelayout6.setId(800005);
        ScaledLayoutParams scaledlayoutparams9 = new ScaledLayoutParams(-2, -2);
        scaledlayoutparams9.addRule(3, 800006);
        scaledlayoutparams9.addRule(7, 0xc3500);
        View view10 = relativelayout6;
        android.widget.RelativeLayout.LayoutParams layoutparams9 = scaledlayoutparams9;
        addView(view10, layoutparams9);
    }

    
    /**
     * Set by the constructor and cleared once the first data request is queued.
     */
    boolean initialized;
}
