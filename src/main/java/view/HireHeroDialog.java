/*
 * Builds the hero-hiring page (page id 20014) from Android views and works out its two timers and
 * prices from the current battle's server timestamps and item counts. The constructor adds a close
 * bar and a full-size content area with id 10000010, then buildHireCard fills that area with two
 * cards whose price and countdown labels carry fixed ids. refreshContent posts a message to the
 * page handler at most once a second while either timer is running, and refreshLabels rewrites
 * those labels by id from the same static text helpers. showHireAnimation, showHeroCard and
 * showHeroList each empty the content area and rebuild it, while showCountdownPanel layers a panel
 * on the dialog itself that hideCountdownPanel removes by id. Portraits loaded for showHeroCard
 * stay in bitmapCache until resetContent recycles them.
 */
package view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.BitmapCache;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;

/** 招募英雄对话框 — 页面ID 20014 */
public final class HireHeroDialog extends view.HeroSlotLayout {
    public boolean autoRefresh = true;
    /**
     * Set to true by showHeroCard, showHeroList and showCountdownPanel before their null checks,
     * so it is true even when those methods return without drawing anything.
     */
    public boolean overlayShown = false;
    /**
     * Holds the wrapper around the star row built for the hero last shown by showHeroCard; it
     * stays null until that method reaches the hero branch.
     */
    public RelativeLayout heroInfoLayout = null;
    /**
     * Portraits for showHeroCard, keyed by the hero's cityRef; resetContent recycles every live
     * bitmap held here and then empties the map.
     */
    public final HashMap<Integer, BitmapDrawable> bitmapCache = new HashMap<Integer, BitmapDrawable>();
    /**
     * Both margins are 15 design units times GameGraphics.scale, truncated, so a scale of 1.5
     * gives 22 px.
     */
    public static final int cardMarginSmall = (int)(15 * GameGraphics.scale);
    public static final int cardMarginLarge = (int)(15 * GameGraphics.scale);
    /**
     * Wall-clock millis of the latest showHireAnimation call.
     */
    public long lastAnimTime = 0;
    /**
     * Wall-clock millis of the last message refreshContent sent; it is the basis of that method's
     * one-second throttle.
     */
    long lastRefreshTime = 0;

    public HireHeroDialog(Context context) {
        // Page id 20014 is the same value refreshContent later uses as the message's what code.
        super(context, (short) 20014, true);
        // The background bitmap comes from the shared BitmapCache, and its resource id is recorded
        // in the inherited items list on the next line, as the overlay builders do for their own
        // backgrounds.
        setBackgroundDrawable(new BitmapDrawable(BitmapCache.acquire(R.drawable.cardbagbg2)));
        items.add(Integer.valueOf(R.drawable.cardbagbg2));
        LinearLayout closeBar = new LinearLayout(GameView.appContext);
        // The bar and its button get ids 1000002 and 1000001; the overlay builders later add their
        // own close buttons with the same id 1000001.
        closeBar.setId(1000002);
        MyImageButton closeBtn = new MyImageButton(GameView.appContext, R.drawable.ui_close, 0, 0, 0);
        closeBtn.setId(1000001);
        // The listener is handed this dialog so it can act on it when the close button is tapped.
        closeBtn.setOnClickListener(new BackToMainListener(this));
        closeBar.addView(closeBtn);
        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(-2, -2);
        // Pins the close bar to the top-right corner of the dialog.
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(closeBar, closeLp);
        RelativeLayout contentArea = new RelativeLayout(GameView.appContext);
        // Every builder finds the content area through id 10000010, so it has to be attached
        // before buildHireCard runs; buildHireCard returns early if the lookup fails.
        contentArea.setId(10000010);
        // Both -1 values are MATCH_PARENT, so the content area covers the whole dialog under the
        // close bar.
        addView(contentArea, new RelativeLayout.LayoutParams(-1, -1));
        buildHireCard();
        // Selects background type 8 and then starts playback.
        SoundManager.bgType = 8;
        SoundManager.playBgMusic();
    }

    /**
     * Runs a command built by GameCommand.createFireHero from the given price and the current
     * battle's heroId, and does nothing when there is no current battle. A negative result from
     * execute() shows the TIPS_FIRE_HERO_FAIL text and queues nothing; any other result appends
     * the command to GameCommand.backlog, sends log report type 4 and plays sound effect 32.
     */
    public static void hireHero(int price) {
        GameCommand cmd;
        if (GameDataLoader.currentBattle == null)
            return;
        cmd = GameCommand.createFireHero(price, GameDataLoader.currentBattle.heroId);
        if (cmd.execute() < 0) {
            GameView.showText(R.string.TIPS_FIRE_HERO_FAIL);
        }
        else {
            GameCommand.backlog.addElement(cmd);
            GameDataLoader.sendLogReport(true, (byte) 4);
						SoundManager.playEffect(32, 0);
        }
    }
    /**
     * Maps a rarity byte to the drawable named cardtitle_<n> by reflecting on the generated
     * drawable resource class, so rarity 3 looks up the static field cardtitle_3 and returns its
     * int id. Rarity 0 or below skips the lookup, and any reflection failure, such as a missing
     * field, keeps cardtitle_1.
     */
    private static int cardTitleResId(byte quality) {
        int resId = R.drawable.cardtitle_1;
        if (quality > 0) {
            String name = "cardtitle_" + (int) quality;
            try {
                // The class object passed to getInt is ignored for a static field, which every
                // generated resource id is.
                resId = com.migu.sanguo.bridetra.baidu.R.drawable.class.getDeclaredField(name)
                        .getInt(com.migu.sanguo.bridetra.baidu.R.drawable.class);
            } catch (Exception e) {
                // unknown title keeps the default drawable
            }
        }
        return resId;
    }
    /**
     * Places <br/> between characters so a name renders one character per line: abc becomes
     * a<br/>b<br/>c. Null or empty input gives an empty string, and a single character comes back
     * unchanged.
     */
    private static String insertLineBreaks(String s) {
        if (s == null || "".equals(s)) return "";
        StringBuffer b = new StringBuffer();
        for (int i=0; i<s.length(); i++) {
            b.append(s.charAt(i));
            // Skipping the last index keeps a trailing break off the end of the string.
            if (i != s.length()-1) { b.append("<br/>"); }
        }
        return b.toString();
    }
    /**
     * Scales a design size by the clamped graphics scale times 1280/1152 (about 1.111) and
     * truncates; with a clamped scale of 1.0, 345 becomes 383.
     */
    private static int scaleForWidth(int px) { return (int)(GameGraphics.getClampedScale() * 1280.0F / 1152.0F * px); }

    /** Plays the hire animation in the content area */
    static void showHireAnimation(HireHeroDialog dialog) {
        // The time is recorded even when the content area is not found and nothing else happens.
        dialog.lastAnimTime = System.currentTimeMillis();
        RelativeLayout contentArea = (RelativeLayout) dialog.findViewById(10000010);
        if (contentArea != null) {
            // Removes the hire cards so the animation plays alone on a black background.
            contentArea.removeAllViews();
            contentArea.setBackgroundColor(Color.BLACK);
            ImageView animView = new ImageView(GameView.appContext);
            RelativeLayout.LayoutParams animLp = new RelativeLayout.LayoutParams(-2, -2);
            animLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentArea.addView(animView, animLp);
            // Frames come from the hire_hero animation resource, cast to AnimationDrawable and
            // used as the background of a wrap-content view centered in the area.
            AnimationDrawable anim = (AnimationDrawable) animView.getResources().getDrawable(R.anim.hire_hero);
            animView.setBackgroundDrawable(anim);
            // Starting the animation is left to a pre-draw listener given the dialog and the
            // drawable, so it begins once the new view is about to be drawn rather than before it
            // is attached.
            dialog.getViewTreeObserver().addOnPreDrawListener(new AnimationStartListener2(dialog, anim));
        }
    }
    // ==================== Countdown Text Helpers ====================
    /** 将令价格 — 连续招募两倍递增 */
    public static int hireCost() {
        // Free while isHireFree holds; otherwise the price is 10000 times 2 to the power of the
        // count GameDataCache.getItemCount returns for the hero with last argument 19, so counts
        // 0, 1 and 2 give 10000, 20000 and 40000.
        return isHireFree() ? 0
            : (int)Math.pow(2, GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 19)) * 10000;
    }
    /** 今日是否免费 — 超过24h */
    public static boolean isDailyFree() { return GameUtils.getServerTime() - GameDataLoader.currentBattle.lastDailyHireTime > 86400000L; }
    /** 将令招募是否免费 — 间隔超过 2^(n-1) 分钟 */
    public static boolean isHireFree() {
        // The count for argument 17 sets both the waiting interval and the cap of 5.
        int count = GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 17);
        // The interval doubles with each count: 0 means no wait, 1 means 60000 ms and 3 means
        // 60000*4 = 240000 ms; the pow result is truncated to int before the multiply.
        long requiredInterval = count > 0 ? 60000 * (int)Math.pow(2, count - 1) : 0L;
        long now = GameUtils.getServerTime();
        // Free only when the interval has strictly passed since lastHireTime and the count is
        // below 5; at a count of 5 the cap wins whatever time has passed.
        return GameDataLoader.currentBattle != null && now - GameDataLoader.currentBattle.lastHireTime > requiredInterval && count < 5;
    }
    // --- Dynamic text generators for countdown panel ---
    private static String freeCountdownText() {
        // Seconds left in the 24-hour window by integer division: 86000000 ms elapsed leaves 400
        // s. Zero or less shows TEXT_FREE instead of a duration.
        long remaining = (86400000L - (GameUtils.getServerTime() - GameDataLoader.currentBattle.lastDailyHireTime)) / 1000L;
        return remaining <= 0 ? TextTable.getText(R.string.TEXT_FREE) : GameUtils.formatDuration((int)remaining);
    }
    private static String hireCountdownText() {
        long now = GameUtils.getServerTime();
        int cnt = GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 17);
        // Same interval rule as isHireFree, recomputed from server time.
        long requiredInterval = cnt > 0 ? 60000 * (int)Math.pow(2, cnt - 1) : 0L;
        // With a count of 2 the interval is 120000 ms; after 30000 ms have elapsed, 90 seconds
        // remain.
        long seconds = (requiredInterval - (now - GameDataLoader.currentBattle.lastHireTime)) / 1000L;
        // Once the wait is over or the count reaches 5, the label formats TEXT_COUNT_FREE_HIRE
        // with 5 minus the count, so a count of 2 shows 3.
        return seconds <= 0 || cnt >= 5 ? TextTable.formatTextWithArg(R.string.TEXT_COUNT_FREE_HIRE, String.valueOf(5 - cnt)) : GameUtils.formatDuration((int)seconds);
    }
    private static String hireCostText() {
        // Same price rule as hireCost, with the TEXT_MONEY3 text appended after the number.
        return isHireFree() ? TextTable.getText(R.string.TEXT_FREE)
            : (int)Math.pow(2, GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 19)) * 10000
              + TextTable.getText(R.string.TEXT_MONEY3);
    }
    private static String dailyCostText() {
        // Until the 24 hours pass, the daily card shows the fixed 288 followed by TEXT_MONEY1.
        return isDailyFree() ? TextTable.getText(R.string.TEXT_FREE)
            : "288" + TextTable.getText(R.string.TEXT_MONEY1);
    }
    /** Refresh all dynamic labels in the countdown panel */
    public final void refreshLabels() {
        // Ids 800035 to 800038 are the labels buildHireCard creates; each lookup is null-checked
        // because the content area may hold an overlay or the animation instead of the cards.
        StyledTextView freeTimer = (StyledTextView) findViewById(800035);
        if (freeTimer != null) freeTimer.setText(freeCountdownText());
        StyledTextView hireTimer = (StyledTextView) findViewById(800036);
        if (hireTimer != null) hireTimer.setText(hireCountdownText());
        StyledTextView dailyCost = (StyledTextView) findViewById(800037);
        if (dailyCost != null) dailyCost.setText(dailyCostText());
        StyledTextView hireCost = (StyledTextView) findViewById(800038);
        if (hireCost != null) hireCost.setText(hireCostText());
    }
    // ==================== Overlay Drawing ====================
    @Override
    public final void drawOverlay(Canvas g, Paint paint) {
        // Nothing to draw; the content is built from child views
    }
    // ==================== Card Drawing ====================
    public final void buildHireCard() {
        // Returns before touching any view when there is no current battle.
        if (GameDataLoader.currentBattle == null)
            return;
        // The current battle's selection is cleared each time the cards are rebuilt.
        GameDataLoader.currentBattle.clearSelection();
        RelativeLayout contentArea = (RelativeLayout)findViewById(10000010);
        if (contentArea == null) return;
        // Clears any overlay or animation in the area and undoes the black background that
        // showHireAnimation may have set.
        contentArea.removeAllViews();
        contentArea.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout cardsRow = new LinearLayout(GameView.appContext);
        cardsRow.setOrientation(LinearLayout.HORIZONTAL);
        cardsRow.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams crlp = new RelativeLayout.LayoutParams(-2, -2);
        crlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The card row sits centered at the bottom of the content area.
        crlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentArea.addView(cardsRow, crlp);
        // LEFT CARD — Hire Hero Card
        LinearLayout hireCardLayout = new LinearLayout(GameView.appContext);
        hireCardLayout.setGravity(Gravity.CENTER);
        // Right padding of 150 scaled units on the left card, together with the left padding of
        // freeCardLayout below, opens the gap between the two cards.
        hireCardLayout.setPadding(0, 0, (int)(150 * GameGraphics.scale), 0);
        cardsRow.addView(hireCardLayout, -2, -2);
        RelativeLayout hireCard = new RelativeLayout(GameView.appContext);
        hireCard.setId(800023);
        hireCardLayout.addView(hireCard, -2, -2);
        // A tap anywhere on the left card goes to HeroRecruitListener, which is also handed the
        // content area.
        hireCard.setOnClickListener(new HeroRecruitListener(this, contentArea));
        // Card image
        ImageView hireCardImg = new ImageView(GameView.appContext);
        hireCardImg.setId(800027);
        hireCardImg.setBackgroundResource(R.drawable.pub_1);
        // Each card is a vertical stack 379 units wide: image 361, cost row 47, strip 18,
        // countdown 67 and footstep 90, chained by BELOW rules, for 583 scaled units of height.
        hireCard.addView(hireCardImg, new RelativeLayout.LayoutParams((int)(379 * GameGraphics.scale), (int)(361 * GameGraphics.scale)));
        // Cost row
        RelativeLayout costBg1 = new RelativeLayout(GameView.appContext);
        costBg1.setId(800028);
        costBg1.setBackgroundResource(R.drawable.pub_3);
        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams((int)(379 * GameGraphics.scale), (int)(47 * GameGraphics.scale));
        // BELOW rules resolve against sibling ids inside hireCard, so ids 800027 to 800030 have to
        // stay unique within it.
        p1.addRule(RelativeLayout.BELOW, 800027);
        hireCard.addView(costBg1, p1);
        // The label starts with hireCostText's current value and is rewritten later through id
        // 800038 by refreshLabels.
        String costLabel1 = hireCostText();
        StyledTextView costText1 = new StyledTextView(GameView.appContext, costLabel1, 28);
        costText1.setId(800038);
        costText1.setTextColor(0xFF9A2C21);
        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(-2, -2);
        p2.addRule(RelativeLayout.CENTER_IN_PARENT);
        costBg1.addView(costText1, p2);
        // Countdown row
        RelativeLayout cdBg1 = new RelativeLayout(GameView.appContext);
        cdBg1.setId(800029);
        cdBg1.setBackgroundResource(R.drawable.pub_4);
        RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams((int)(379 * GameGraphics.scale), (int)(18 * GameGraphics.scale));
        p3.addRule(RelativeLayout.BELOW, 800028);
        hireCard.addView(cdBg1, p3);
        RelativeLayout cdBg2 = new RelativeLayout(GameView.appContext);
        cdBg2.setId(800030);
        cdBg2.setBackgroundResource(R.drawable.pub_5);
        RelativeLayout.LayoutParams p4 = new RelativeLayout.LayoutParams((int)(379 * GameGraphics.scale), (int)(67 * GameGraphics.scale));
        p4.addRule(RelativeLayout.BELOW, 800029);
        hireCard.addView(cdBg2, p4);
        // Countdown text
        String cdText1 = hireCountdownText();
        StyledTextView cdLabel1 = new StyledTextView(GameView.appContext, cdText1, 25);
        cdLabel1.setId(800036);
        RelativeLayout.LayoutParams p5 = new RelativeLayout.LayoutParams(-2, -2);
        p5.addRule(RelativeLayout.CENTER_IN_PARENT);
        cdBg2.addView(cdLabel1, p5);
        // Footer image
        ImageView heroLine1 = new ImageView(GameView.appContext);
        heroLine1.setBackgroundResource(R.drawable.footstep);
        RelativeLayout.LayoutParams p6 = new RelativeLayout.LayoutParams((int)(379 * GameGraphics.scale), (int)(90 * GameGraphics.scale));
        p6.addRule(RelativeLayout.BELOW, 800030);
        hireCard.addView(heroLine1, p6);
        // RIGHT CARD — Daily Free Card
        LinearLayout freeCardLayout = new LinearLayout(GameView.appContext);
        // Gravity 17 is Gravity.CENTER, the sum of CENTER_HORIZONTAL (1) and CENTER_VERTICAL (16).
        freeCardLayout.setGravity(17);
        freeCardLayout.setPadding((int)(150 * GameGraphics.scale), 0, 0, 0);
        // This layout holds no children, so its padding makes it an empty block 150 scaled units
        // wide that sits in the row ahead of freeCard.
        cardsRow.addView(freeCardLayout, -2, -2);
        RelativeLayout freeCard = new RelativeLayout(GameView.appContext);
        freeCard.setId(800024);
        cardsRow.addView(freeCard, -2, -2);
        // Taps on the right card go to ExpandSlotListener.
        freeCard.setOnClickListener(new ExpandSlotListener(this));
        ImageView freeCardImg = new ImageView(GameView.appContext);
        freeCardImg.setId(800031);
        freeCardImg.setBackgroundResource(R.drawable.pub_2);
        freeCard.addView(freeCardImg, new RelativeLayout.LayoutParams((int)(379 * GameGraphics.scale), (int)(361 * GameGraphics.scale)));
        // The right card mirrors the left one, with ids 800031 to 800034, the daily cost label as
        // 800037, the 24-hour countdown as 800035, and pub_6 behind the countdown where the left
        // card has pub_5.
        RelativeLayout costBg2 = new RelativeLayout(GameView.appContext);
        costBg2.setId(800032);
        costBg2.setBackgroundResource(R.drawable.pub_3);
        RelativeLayout.LayoutParams p7 = new RelativeLayout.LayoutParams((int)(379 * GameGraphics.scale), (int)(47 * GameGraphics.scale));
        p7.addRule(RelativeLayout.BELOW, 800031);
        freeCard.addView(costBg2, p7);
        String costLabel2 = dailyCostText();
        StyledTextView costText2 = new StyledTextView(GameView.appContext, costLabel2, 28);
        costText2.setId(800037);
        costText2.setTextColor(0xFF9A2C21);
        RelativeLayout.LayoutParams p8 = new RelativeLayout.LayoutParams(-2, -2);
        p8.addRule(RelativeLayout.CENTER_IN_PARENT);
        costBg2.addView(costText2, p8);
        RelativeLayout cdBg3 = new RelativeLayout(GameView.appContext);
        cdBg3.setId(800033);
        cdBg3.setBackgroundResource(R.drawable.pub_4);
        RelativeLayout.LayoutParams p9 = new RelativeLayout.LayoutParams((int)(379 * GameGraphics.scale), (int)(18 * GameGraphics.scale));
        p9.addRule(RelativeLayout.BELOW, 800032);
        freeCard.addView(cdBg3, p9);
        RelativeLayout cdBg4 = new RelativeLayout(GameView.appContext);
        cdBg4.setId(800034);
        cdBg4.setBackgroundResource(R.drawable.pub_6);
        RelativeLayout.LayoutParams p10 = new RelativeLayout.LayoutParams((int)(379 * GameGraphics.scale), (int)(67 * GameGraphics.scale));
        p10.addRule(RelativeLayout.BELOW, 800033);
        freeCard.addView(cdBg4, p10);
        String cdText2 = freeCountdownText();
        StyledTextView cdLabel2 = new StyledTextView(GameView.appContext, cdText2, 25);
        cdLabel2.setId(800035);
        RelativeLayout.LayoutParams p11 = new RelativeLayout.LayoutParams(-2, -2);
        p11.addRule(RelativeLayout.CENTER_IN_PARENT);
        cdBg4.addView(cdLabel2, p11);
        ImageView heroLine2 = new ImageView(GameView.appContext);
        heroLine2.setBackgroundResource(R.drawable.footstep);
        RelativeLayout.LayoutParams p12 = new RelativeLayout.LayoutParams((int)(379 * GameGraphics.scale), (int)(90 * GameGraphics.scale));
        p12.addRule(RelativeLayout.BELOW, 800034);
        freeCard.addView(heroLine2, p12);
        // Bottom banner
        ImageView comingSoonImg = new ImageView(GameView.appContext);
        // The invite banner is added after the row and is aligned to the same bottom edge of the
        // content area.
        comingSoonImg.setBackgroundResource(R.drawable.invite);
        RelativeLayout.LayoutParams p13 = new RelativeLayout.LayoutParams(-2, -2);
        p13.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p13.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentArea.addView(comingSoonImg, p13);
    }
    // ==================== Refresh & Reset ====================
    @Override
    public final void refreshContent() {
        // A message is sent only while at least one of the two timers is still counting; once both
        // are free, nothing is sent.
        if (!isDailyFree() || !isHireFree()) {
            long now = System.currentTimeMillis();
            // Device millis throttle this to one message per second however often refreshContent
            // is called.
            if (now - lastRefreshTime > 1000) {
                lastRefreshTime = now;
                // The message carries what 20014 (the page id), arg1 3 and arg2 0, with the dialog
                // itself as obj.
                Message msg = GameView.pageHandler.obtainMessage(20014, 3, 0, this);
                GameView.pageHandler.sendMessage(msg);
            }
        }
    }
    @Override
    public final void resetContent() {
        // Skips null drawables and bitmaps that are already recycled, so repeated resets do not
        // recycle twice; the map is cleared afterwards so showHeroCard loads portraits again.
        for (BitmapDrawable bd : bitmapCache.values()) {
            if (bd != null && bd.getBitmap() != null && !bd.getBitmap().isRecycled())
                bd.getBitmap().recycle();
        }
        bitmapCache.clear();
    }
    // ==================== Overlay Methods ====================
    /** 显示英雄卡牌详情对话框 */
    public final void showHeroCard() {
        // Set before the battle and content-area checks, so an early return still leaves it true.
        this.overlayShown = true;
        if (GameDataLoader.currentBattle == null) return;
        RelativeLayout contentArea = (RelativeLayout)this.findViewById(10000010);
        if (contentArea == null) return;
        contentArea.removeAllViews();
        // The backdrop color is the same value that showHeroList and the countdown panel use.
        contentArea.setBackgroundColor(-1358954496);

        // 关闭按钮 — MyImageButton id=1000001
        MyImageButton closeBtn = new MyImageButton(GameView.appContext, R.drawable.ui_close, 0, 0, 0);
        closeBtn.setId(1000001);
        closeBtn.setOnClickListener(new ToMainListener(this));
        RelativeLayout.LayoutParams cblp = new RelativeLayout.LayoutParams(-2, -2);
        cblp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.addView(closeBtn, cblp);

        // Only the first selected card is shown; a null or empty selection returns after the close
        // button has already been added.
        ArrayList heroList = GameDataLoader.currentBattle.selectedCards();
        if (heroList == null || heroList.size() == 0) return;

        // 根布局 — id=800026
        RelativeLayout rootLayout = new RelativeLayout(GameView.appContext);
        rootLayout.setId(800026);
        RelativeLayout.LayoutParams rootLp = new RelativeLayout.LayoutParams(-2, -2);
        rootLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentArea.addView(rootLayout, rootLp);

        // === 左卡片 — topLayout id=800020 ===
        RelativeLayout topLayout = new RelativeLayout(GameView.appContext);
        topLayout.setGravity(Gravity.CENTER);
        if (heroList != null && heroList.size() > 0) {
            BattleUnit hero0 = (BattleUnit)heroList.get(0);
            if (hero0 != null) {
                // 卡背景 — id=800001, card_top
                RelativeLayout topLeftLayout = new RelativeLayout(GameView.appContext);
                // Ids 800001 and 800007 are used again in the right card; this works because
                // RelativeLayout rules resolve among siblings, and each pair has a different
                // parent.
                topLeftLayout.setId(800001);
                topLeftLayout.setBackgroundDrawable(new BitmapDrawable(BitmapCache.acquire(R.drawable.card_top)));
                items.add(Integer.valueOf(R.drawable.card_top));
                // The left card frame is 345 by 379 design units through scaleForWidth, with a 345
                // by 100 pedestal below it.
                topLayout.addView(topLeftLayout, new ScaledLayoutParams(scaleForWidth(345), scaleForWidth(379), false));

                // 台座 — id=800007, card_bottom
                RelativeLayout bottomLayout = new RelativeLayout(GameView.appContext);
                bottomLayout.setId(800007);
                bottomLayout.setBackgroundResource(R.drawable.card_bottom);
                ScaledLayoutParams bottomLp = new ScaledLayoutParams(scaleForWidth(345), scaleForWidth(100), false);
                bottomLp.addRule(RelativeLayout.BELOW, 800001);
                topLayout.addView(bottomLayout, bottomLp);

                // 英雄立绘
                ImageView cardView = new ImageView(GameView.appContext);
                // Portraits are cached by cityRef; on a miss, <cityRef>.png is loaded from the
                // dialog asset folder at 0.8 of the graphics scale.
                int bitmapCacheKey = hero0.cityRef;
                BitmapDrawable cardBitmap = (BitmapDrawable)this.bitmapCache.get(bitmapCacheKey);
                if (cardBitmap == null) {
                    Bitmap bp = GameGraphics.loadScaledAsset("migu_res/dialog/" + bitmapCacheKey + ".png", GameGraphics.scale * 0.8f);
                    cardBitmap = new BitmapDrawable(bp);
                    this.bitmapCache.put(bitmapCacheKey, cardBitmap);
                }
                ScaledLayoutParams bs;
                // A missing or recycled bitmap falls back to wrap-content params with no
                // background, so the layout still builds but the portrait view stays empty.
                if (cardBitmap != null && cardBitmap.getBitmap() != null && !cardBitmap.getBitmap().isRecycled()) {
                    cardView.setBackgroundDrawable(cardBitmap);
                    // Sized to the bitmap's own pixel dimensions.
                    bs = new ScaledLayoutParams(cardBitmap.getBitmap().getWidth(), cardBitmap.getBitmap().getHeight(), false);
                } else {
                    bs = new ScaledLayoutParams(-2, -2);
                }
                // Pins the portrait to the frame's bottom-left corner, 24 px in from the left
                // edge.
                bs.addRule(RelativeLayout.ALIGN_BOTTOM, 800001);
                bs.addRule(RelativeLayout.ALIGN_LEFT, 800001);
                bs.setMargins(24, 0, 0, 0);
                topLayout.addView(cardView, bs);

                // 卡牌称号
                ImageView quality = new ImageView(GameView.appContext);
                // Rarity picks the title image through cardTitleResId, so unknown rarities show
                // cardtitle_1.
                quality.setBackgroundResource(cardTitleResId(hero0.rarity));
                ScaledLayoutParams qualityLp = new ScaledLayoutParams(scaleForWidth(118), scaleForWidth(193), false);
                qualityLp.addRule(RelativeLayout.ALIGN_TOP, 800001);
                qualityLp.addRule(RelativeLayout.ALIGN_LEFT, 800001);
                topLayout.addView(quality, qualityLp);

                // 英雄名字
                String heroName = hero0.name;
                // The name is broken to one character per line so it runs down the cardname strip,
                // which is placed at the frame's top right and offset by scaleForWidth(60) down
                // and scaleForWidth(40) in.
                StyledTextView heroNameText = new StyledTextView(GameView.appContext,
                    insertLineBreaks(heroName), 30);
                heroNameText.setBackgroundResource(R.drawable.cardname);
                heroNameText.setGravity(1); // CENTER_HORIZONTAL
                heroNameText.setPadding(0, (int)(20 * GameGraphics.scale), 0, 0);
                ScaledLayoutParams nameLp = new ScaledLayoutParams(-2, -2);
                nameLp.addRule(RelativeLayout.ALIGN_TOP, 800001);
                nameLp.addRule(RelativeLayout.ALIGN_RIGHT, 800001);
                nameLp.setRawMargins(0, scaleForWidth(60), scaleForWidth(40), 0, false);
                topLayout.addView(heroNameText, nameLp);

                // 属性条
                RelativeLayout heroInfoWrap = new RelativeLayout(GameView.appContext);
                // This call passes true to the inherited createStarRow, where showHeroList passes
                // false.
                LinearLayout heroInfo = createStarRow(hero0.weaponType, true);
                heroInfoWrap.addView(heroInfo, -2, -2);
                // Replaces any wrapper stored by an earlier call.
                this.heroInfoLayout = heroInfoWrap;
                ScaledLayoutParams infoLp = new ScaledLayoutParams(-2, -2);
                infoLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                bottomLayout.addView(heroInfoWrap, infoLp);
            }
        }
        // The id is set after the children are added; rightLp below places the description card to
        // the right of 800020.
        topLayout.setId(800020);
        RelativeLayout.LayoutParams topLp = new RelativeLayout.LayoutParams(-2, -2);
        topLp.addRule(RelativeLayout.CENTER_VERTICAL);
        rootLayout.addView(topLayout, topLp);

        // === 右卡片 — rightLayout id=800025 ===
        RelativeLayout rightLayout = new RelativeLayout(GameView.appContext);
        rightLayout.setGravity(Gravity.CENTER);
        if (heroList != null && heroList.size() > 0) {
            BattleUnit hero0 = (BattleUnit)heroList.get(0);
            if (hero0 != null) {
                // 顶部 — id=800001, card_desctop
                RelativeLayout descTopLayout = new RelativeLayout(GameView.appContext);
                descTopLayout.setId(800001);
                descTopLayout.setBackgroundDrawable(new BitmapDrawable(BitmapCache.acquire(R.drawable.card_desctop)));
                items.add(Integer.valueOf(R.drawable.card_desctop));
                // The description card stacks a top of 102, a body of 275 and a bottom of 102
                // design units, all 604 wide.
                rightLayout.addView(descTopLayout, new ScaledLayoutParams(scaleForWidth(604), scaleForWidth(102), false));

                // 描述主体 — id=800004, card_desc
                RelativeLayout descLayout = new RelativeLayout(GameView.appContext);
                descLayout.setId(800004);
                descLayout.setBackgroundDrawable(new BitmapDrawable(BitmapCache.acquire(R.drawable.card_desc)));
                items.add(Integer.valueOf(R.drawable.card_desc));
                ScaledLayoutParams descLp = new ScaledLayoutParams(scaleForWidth(604), scaleForWidth(275), false);
                descLp.addRule(RelativeLayout.BELOW, 800001);
                rightLayout.addView(descLayout, descLp);

                // 描述文字
                String descText = hero0.desc;
                StyledTextView descTv = new StyledTextView(GameView.appContext, descText, 26);
                ScaledLayoutParams descTvLp = new ScaledLayoutParams(-2, -2);
                // The description text is inset by scaleForWidth(50) on both sides inside the
                // body.
                descTvLp.setRawMargins(scaleForWidth(50), 0, scaleForWidth(50), 0, false);
                descLayout.addView(descTv, descTvLp);

                // 底部 — id=800007, card_descbottom
                RelativeLayout bottomLayout = new RelativeLayout(GameView.appContext);
                bottomLayout.setId(800007);
                bottomLayout.setBackgroundDrawable(new BitmapDrawable(BitmapCache.acquire(R.drawable.card_descbottom)));
                items.add(Integer.valueOf(R.drawable.card_descbottom));
                ScaledLayoutParams bottomLp = new ScaledLayoutParams(scaleForWidth(604), scaleForWidth(102), false);
                bottomLp.addRule(RelativeLayout.BELOW, 800004);
                rightLayout.addView(bottomLayout, bottomLp);

                // boyslove 按钮
                MyImageButton recruitBtn = new MyImageButton(GameView.appContext, R.drawable.boyslove, 0, 0, 0);
                // The boyslove button, id 800012, is centered in the bottom strip; the other two
                // buttons are placed with LEFT_OF and RIGHT_OF relative to it, each
                // scaleForWidth(10) away.
                recruitBtn.setId(800012);
                ScaledLayoutParams recruitLp = new ScaledLayoutParams(-2, -2);
                recruitLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                bottomLayout.addView(recruitBtn, recruitLp);
                // Each of the three buttons hands this dialog and hero0 to its own listener:
                // HeroInfoListener, HeroActionListener and FireHeroConfirmListener.
                recruitBtn.setOnClickListener(new HeroInfoListener(this, hero0));

                // fail_upskill 按钮
                MyImageButton trainBtn = new MyImageButton(GameView.appContext, R.drawable.fail_upskill, 0, 0, 0);
                trainBtn.setId(800014);
                ScaledLayoutParams trainLp = new ScaledLayoutParams(-2, -2);
                trainLp.addRule(RelativeLayout.CENTER_VERTICAL);
                trainLp.addRule(RelativeLayout.LEFT_OF, 800012);
                int trainMargin = scaleForWidth(10);
                trainLp.setRawMargins(0, 0, trainMargin, 0, false);
                bottomLayout.addView(trainBtn, trainLp);
                trainBtn.setOnClickListener(new HeroActionListener(this, hero0));

                // 遣散按钮 — dispatch 图片
                MyImageButton fireBtn = new MyImageButton(GameView.appContext, R.drawable.dispatch, 0, 0, 0);
                fireBtn.setId(800013);
                ScaledLayoutParams fireLp = new ScaledLayoutParams(-2, -2);
                fireLp.addRule(RelativeLayout.CENTER_VERTICAL);
                fireLp.addRule(RelativeLayout.RIGHT_OF, 800012);
                fireLp.setRawMargins(trainMargin, 0, 0, 0, false);
                bottomLayout.addView(fireBtn, fireLp);
                fireBtn.setOnClickListener(new FireHeroConfirmListener(this, hero0));
            }
        }
        rightLayout.setId(800025);
        RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(-2, -2);
        rightLp.addRule(RelativeLayout.CENTER_VERTICAL);
        rightLp.addRule(RelativeLayout.RIGHT_OF, 800020);
        rootLayout.addView(rightLayout, rightLp);

        // openagain 按钮
        MyImageButton openAgainBtn = new MyImageButton(GameView.appContext, R.drawable.openagain);
        RelativeLayout.LayoutParams openLp = new RelativeLayout.LayoutParams(-2, -2);
        // openagain sits under the whole root layout, right-aligned with it and 10 scaled units
        // lower; it is added to the content area, where 800026 is a sibling it can refer to.
        openLp.addRule(RelativeLayout.BELOW, 800026);
        openLp.addRule(RelativeLayout.ALIGN_RIGHT, 800026);
        openLp.setMargins(0, (int)(10 * GameGraphics.scale), 0, 0);
        contentArea.addView(openAgainBtn, openLp);
        // The same listener class also handles taps on the countdown panel's backdrop.
        openAgainBtn.setOnClickListener(new HireHeroCardBagClickListener(this));
    }
    /** 显示招募英雄列表 */
    public final void showHeroList() {
        this.overlayShown = true;
        if (GameDataLoader.currentBattle == null) return;
        RelativeLayout contentArea = (RelativeLayout)this.findViewById(10000010);
        if (contentArea == null) return;
        contentArea.removeAllViews();
        contentArea.setBackgroundColor(-1358954496);

        // 关闭按钮
        MyImageButton closeBtn = new MyImageButton(GameView.appContext, R.drawable.ui_close, 0, 0, 0);
        closeBtn.setId(1000001);
        // As in showHeroCard, the close button is added to the dialog; here it goes to
        // StartListener.
        closeBtn.setOnClickListener(new StartListener(this));
        RelativeLayout.LayoutParams cblp = new RelativeLayout.LayoutParams(-2, -2);
        cblp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.addView(closeBtn, cblp);

        // 英雄列表 — 每行5个
        ArrayList heroList = GameDataLoader.currentBattle.selectedCards();
        if (heroList == null || heroList.size() == 0) return;
        android.widget.LinearLayout heroLayout = null;
        BorderLayout heroListBorder = new BorderLayout(GameView.appContext, 2);
        heroListBorder.setId(800040);
        int canvasW = GameGraphics.screenWidth;
        int canvasH = GameGraphics.screenHeight;
        // The bordered frame is 4/5 of the screen width and 2/3 of its height, so 1280x720 gives
        // 1024x480.
        RelativeLayout.LayoutParams borderLp = new RelativeLayout.LayoutParams(canvasW * 4 / 5, canvasH * 2 / 3);
        borderLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentArea.addView(heroListBorder, borderLp);
        // innerLayout 居中容器
        android.widget.LinearLayout innerLayout = new android.widget.LinearLayout(GameView.appContext);
        innerLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
        innerLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams innerLp = new RelativeLayout.LayoutParams(-1, -1);
        // A 25-unit scaled margin on every side keeps the grid inside the border.
        innerLp.setMargins((int)(25 * GameGraphics.scale), (int)(25 * GameGraphics.scale),
        (int)(25 * GameGraphics.scale), (int)(25 * GameGraphics.scale));
        heroListBorder.addView(innerLayout, innerLp);
        // 逐英雄卡片
        for (int i = 0; i < heroList.size(); i++) {
            // A new row starts at every index divisible by 5, so 7 heroes make a row of 5 and a
            // row of 2; each row takes weight 1, so rows share the height equally.
            if (i % 5 == 0) {
                heroLayout = new android.widget.LinearLayout(GameView.appContext);
                heroLayout.setPadding(0, (int)(10 * GameGraphics.scale), 0, (int)(10 * GameGraphics.scale));
                heroLayout.setGravity(Gravity.CENTER);
                innerLayout.addView(heroLayout, new android.widget.LinearLayout.LayoutParams(-1, 0, 1.0f));
            }
            BattleUnit hero = (BattleUnit)heroList.get(i);
            // Null entries are skipped after the row check, so row breaks still fall at indices 0,
            // 5 and 10, and a row containing a null holds one fewer box.
            if (hero == null) continue;
            android.widget.LinearLayout pox = new android.widget.LinearLayout(GameView.appContext);
            android.widget.LinearLayout innerBox = new android.widget.LinearLayout(GameView.appContext);
            pox.addView(innerBox, -2, -2);
            innerBox.setBackgroundResource(R.drawable.herobg);
            innerBox.setOrientation(android.widget.LinearLayout.VERTICAL);
            innerBox.setGravity(Gravity.CENTER);
            if (hero != null) {
                android.widget.LinearLayout body = new android.widget.LinearLayout(GameView.appContext);
                body.setOrientation(android.widget.LinearLayout.HORIZONTAL);
                body.setGravity(Gravity.CENTER);
                innerBox.addView(body, -2, -2);
                ImageView cardImg = new ImageView(GameView.appContext);
                // The list shows a drawable looked up by cityRef rather than the scaled asset that
                // showHeroCard loads.
                cardImg.setBackgroundResource(GameUtils.getDrawableIdByName(hero.cityRef));
                body.addView(cardImg, -2, -2);
                String heroName = hero.name;
                heroName = insertLineBreaks(heroName);
                StyledTextView heroNameText = new StyledTextView(GameView.appContext, heroName);
                body.addView(heroNameText, -2, -2);
                LinearLayout heroInfo = createStarRow(hero.weaponType, false);
                innerBox.addView(heroInfo, -2, -2);
            }
            pox.setPadding(0, (int)(10 * GameGraphics.scale), 0, (int)(10 * GameGraphics.scale));
            // Each box gets weight 1 of the row width, so the boxes in a short last row are wider.
            heroLayout.addView(pox, new android.widget.LinearLayout.LayoutParams(0, -1, 1.0f));
        }
        android.widget.LinearLayout btnRow = new android.widget.LinearLayout(GameView.appContext);
        btnRow.setId(800041);
        btnRow.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        btnRow.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams btnRowLp = new RelativeLayout.LayoutParams(-2, -2);
        btnRowLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The button row sits centered under the frame, placed by the frame's id 800040.
        btnRowLp.addRule(RelativeLayout.BELOW, 800040);
        contentArea.addView(btnRow, btnRowLp);
        // openanother 按钮
        android.widget.LinearLayout outerBox1 = new android.widget.LinearLayout(GameView.appContext);
        outerBox1.setPadding(0, (int)(30 * GameGraphics.scale), (int)(30 * GameGraphics.scale), 0);
        btnRow.addView(outerBox1, -2, -2);
        MyImageButton openAgainBtn = new MyImageButton(GameView.appContext, R.drawable.openanother);
        outerBox1.addView(openAgainBtn, -2, -2);
        // openanother goes to DismissListener2 and herodetail to ToBattleListener.
        openAgainBtn.setOnClickListener(new DismissListener2(this));
        // herodetail 按钮
        android.widget.LinearLayout outerBox2 = new android.widget.LinearLayout(GameView.appContext);
        outerBox2.setPadding((int)(30 * GameGraphics.scale), (int)(30 * GameGraphics.scale), 0, 0);
        btnRow.addView(outerBox2, -2, -2);
        MyImageButton heroDetailBtn = new MyImageButton(GameView.appContext, R.drawable.herodetail);
        outerBox2.addView(heroDetailBtn, -2, -2);
        heroDetailBtn.setOnClickListener(new ToBattleListener(this));
    }
    /** 显示将令信标等待招募时间面板 */
    public final void showCountdownPanel() {
        // This panel is added on top of the dialog rather than into the content area, and it
        // clears nothing; hideCountdownPanel removes it by id 800039.
        this.overlayShown = true;
        if (GameDataLoader.currentBattle == null) return;

        // 主容器 — 左列 + 右按钮
        android.widget.LinearLayout countdownContainer = new android.widget.LinearLayout(GameView.appContext);
        countdownContainer.setId(800039);
        countdownContainer.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        countdownContainer.setGravity(Gravity.CENTER);
        countdownContainer.setBackgroundColor(-1358954496);
        RelativeLayout.LayoutParams ccLp = new RelativeLayout.LayoutParams(-1, -1);
        ccLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(countdownContainer, ccLp);
        // Taps on the backdrop go to HireHeroCardBagClickListener; the left column has its own
        // BuyHeroGoldListener.
        countdownContainer.setOnClickListener(new HireHeroCardBagClickListener(this));

        // === 左 ===
        android.widget.LinearLayout leftLayout = new android.widget.LinearLayout(GameView.appContext);
        leftLayout.setId(800042);
        leftLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
        leftLayout.setGravity(Gravity.CENTER);
        countdownContainer.addView(leftLayout);
        leftLayout.setOnClickListener(new BuyHeroGoldListener(this));

        // 标题
        android.widget.LinearLayout titleLayout = new android.widget.LinearLayout(GameView.appContext);
        titleLayout.setBackgroundResource(R.drawable.countdown6);
        leftLayout.addView(titleLayout, -2, -2);

        // luckynum area
        android.widget.LinearLayout luckyArea = new android.widget.LinearLayout(GameView.appContext);
        luckyArea.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        luckyArea.setGravity(Gravity.CENTER);

        if (GameDataLoader.currentBattle != null) {
            // A luck value of 0 shows only countdown13; any other value shows countdown7, then the
            // number on countdown8, then countdown9.
            if (GameDataLoader.currentBattle.luckValue == 0) {
                android.widget.LinearLayout freeBox = new android.widget.LinearLayout(GameView.appContext);
                freeBox.setBackgroundResource(R.drawable.countdown13);
                luckyArea.addView(freeBox, -2, -2);
            } else {
                android.widget.LinearLayout ambox = new android.widget.LinearLayout(GameView.appContext);
                ambox.setBackgroundResource(R.drawable.countdown7);
                luckyArea.addView(ambox, -2, -2);
                // 幸运值数字
                android.widget.LinearLayout luckybox = new android.widget.LinearLayout(GameView.appContext);
                luckybox.setGravity(Gravity.CENTER);
                luckybox.setBackgroundResource(R.drawable.countdown8);
                luckyArea.addView(luckybox, -2, -2);
                String luckynum = String.valueOf(GameDataLoader.currentBattle.luckValue);
                StyledTextView luckyText = new StyledTextView(GameView.appContext, luckynum, 35);
                luckyText.setGravity(Gravity.CENTER);
                luckybox.addView(luckyText);
                android.widget.LinearLayout zhibox = new android.widget.LinearLayout(GameView.appContext);
                zhibox.setBackgroundResource(R.drawable.countdown9);
                luckyArea.addView(zhibox, -2, -2);
            }
        }
        leftLayout.addView(luckyArea, -2, -2);


        android.widget.LinearLayout dongshiLayout = new android.widget.LinearLayout(GameView.appContext);
        // The same zero test picks countdown12 over countdown10 for the line below.
        if (GameDataLoader.currentBattle != null && GameDataLoader.currentBattle.luckValue == 0) {
            dongshiLayout.setBackgroundResource(R.drawable.countdown12);
        } else {
            dongshiLayout.setBackgroundResource(R.drawable.countdown10);
        }
        leftLayout.addView(dongshiLayout, -2, -2);

        android.widget.LinearLayout kickLayout = new android.widget.LinearLayout(GameView.appContext);
        kickLayout.setBackgroundResource(R.drawable.countdown11);
        leftLayout.addView(kickLayout, -2, -2);
        // timer (countdown text container)
        android.widget.LinearLayout timerLayout = new android.widget.LinearLayout(GameView.appContext);
        timerLayout.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        timerLayout.setGravity(Gravity.CENTER);
        {
            android.widget.LinearLayout hourIcon = new android.widget.LinearLayout(GameView.appContext);
            hourIcon.setBackgroundResource(R.drawable.countdown1);
            timerLayout.addView(hourIcon, -2, -2);
            android.widget.LinearLayout hourNum = new android.widget.LinearLayout(GameView.appContext);
            hourNum.setGravity(Gravity.CENTER);
            hourNum.setBackgroundResource(R.drawable.countdown2);
            timerLayout.addView(hourNum, -2, -2);
            // Hours left in the 24-hour daily window by integer division, shown as 0 once the
            // window has passed; 5400000 ms remaining shows 1.
            long remaining = 86400000L - (GameUtils.getServerTime() - GameDataLoader.currentBattle.lastDailyHireTime);
            StyledTextView hourText = new StyledTextView(GameView.appContext,
                String.valueOf(remaining > 0 ? (int)(remaining / 3600000L) : 0));
            hourText.setGravity(Gravity.CENTER);
            hourNum.addView(hourText);
            android.widget.LinearLayout minIcon = new android.widget.LinearLayout(GameView.appContext);
            minIcon.setBackgroundResource(R.drawable.countdown3);
            timerLayout.addView(minIcon, -2, -2);
            android.widget.LinearLayout minNum = new android.widget.LinearLayout(GameView.appContext);
            minNum.setGravity(Gravity.CENTER);
            minNum.setBackgroundResource(R.drawable.countdown2);
            timerLayout.addView(minNum, -2, -2);
            // Server time is read again for the minutes, which are the remainder after whole
            // hours: 5400000 ms gives 30.
            remaining = 86400000L - (GameUtils.getServerTime() - GameDataLoader.currentBattle.lastDailyHireTime);
            StyledTextView minText = new StyledTextView(GameView.appContext,
                String.valueOf(remaining > 0 ? (int)((remaining % 3600000L) / 60000L) : 0));
            minText.setGravity(Gravity.CENTER);
            minNum.addView(minText);
            android.widget.LinearLayout minIcon2 = new android.widget.LinearLayout(GameView.appContext);
            minIcon2.setBackgroundResource(R.drawable.countdown4);
            timerLayout.addView(minIcon2, -2, -2);
        }
        leftLayout.addView(timerLayout, -2, -2);

        // 分隔线
        android.widget.LinearLayout dividerLayout = new android.widget.LinearLayout(GameView.appContext);
        dividerLayout.setBackgroundResource(R.drawable.countdown5);
        leftLayout.addView(dividerLayout, -2, -2);
        // 免费提示
        ImageView tipView = new ImageView(GameView.appContext);
        // The tip image follows isDailyFree: yuanbaofree once the day has passed and yuanbao288
        // otherwise, which matches the price dailyCostText shows.
        if (this.isDailyFree()) {
            tipView.setBackgroundResource(R.drawable.yuanbaofree);
        } else {
            tipView.setBackgroundResource(R.drawable.yuanbao288);
        }
        leftLayout.addView(tipView, -2, -2);

        // === 右 buy 按钮 ===
        android.widget.LinearLayout rightLayout = new android.widget.LinearLayout(GameView.appContext);
        rightLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
        rightLayout.setGravity(Gravity.CENTER);
        countdownContainer.addView(rightLayout, -2, -2);
        // series10
        ImageView buyFiveView = new ImageView(GameView.appContext);
        buyFiveView.setBackgroundResource(R.drawable.series10);
        rightLayout.addView(buyFiveView, -2, -2);
        // Taps on the series10 image go to BuyHeroIronListener.
        buyFiveView.setOnClickListener(new BuyHeroIronListener(this));
        // yuanbao2680
        ImageView buyOne = new ImageView(GameView.appContext);
        buyOne.setBackgroundResource(R.drawable.yuanbao2680);
        rightLayout.addView(buyOne, -2, -2);
    }

    /** 关闭招募等待面板 */
    public final void hideCountdownPanel() {
        // Finds the panel by 800039 and removes it from the dialog; if no panel is shown, the call
        // does nothing.
        android.view.View panel = this.findViewById(800039);
        if(panel != null){
            this.removeView(panel);
        }
    }

}
