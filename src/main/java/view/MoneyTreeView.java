/*
 * Runs a timed shake round inside a popup page. The constructor lays a backdrop of animated trees
 * under an empty content layer and calls showStartPanel, which fills that layer with multipliers,
 * remaining throws, cost and the start and help buttons. The start listener calls startShake,
 * which stamps startTime, registers the ShakeDetector and has rebuildScene drop bags and coins
 * under a countdown while ShakeCallback counts shakes. While startTime is positive, refreshContent
 * posts a page message at most every 200 ms; settleRound updates the countdown and, once 5999 ms
 * have passed, charges the cost, computes the reward and calls reset, whose rebuildScene draws the
 * result screen.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Random;

import libs.duoku.R;
import ralronia.service.CommandHandler;
import ralronia.guide.BitmapCache;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.ShakeDetector;
import ralronia.guide.TextTable;

/**
 * 摇钱树预览的弹窗
 */
public final class MoneyTreeView extends HeroSlotLayout {

    /**
     * Set by ShakeCallback on any shake; cleared by startShake and reset.
     */
    public boolean         shaken     = false;
    /**
     * Shakes counted in the current round; startShake zeroes it, and fewer than 5 at settlement
     * cuts the reward to 80% and adds the no-shake hint.
     */
    public int             shakeCount = 0;
    /**
     * Created in the constructor but registered only by startShake and unregistered by reset; the
     * close listener unregisters it and sets it to null.
     */
    ShakeDetector          shaker     = null;

    /**
     * Round start in ms: 0 before any round, the current time while one runs, -1 after reset.
     * refreshContent posts only while it is positive, and rebuildScene builds the result screen at
     * -1 because the computed time left is then negative.
     */
    public long            startTime  = 0;
    /**
     * True except between startShake and reset; settleRound settles only when it is false, so each
     * round pays out once.
     */
    public boolean         idle       = true;
    /**
     * Reward after all multipliers, drawn as digit images on the result screen.
     */
    public int             finalReward = 0;
    /**
     * Reward after the 80% cut but before the login multiplier and speedScale;
     * RestartClickListener sets it back to 0.
     */
    public int             baseReward  = 0;
    /**
     * 1 or 2, set by the double roll in settleRound and shown on the result screen.
     */
    public int             multiplier  = 1;

    /**
     * Countdown label of the running round; settleRound writes the whole seconds left into it.
     */
    public StyledTextView countdownView = null;

    public MyImageButton   closeButton = null;
    /**
     * Time of the last page message sent by refreshContent, -1 before the first; keeps messages at
     * least 200 ms apart.
     */
    public long            lastClickTime = -1;

    public MoneyTreeView(Context context) {
        super(context, (short) 20041, true);
        // Each backdrop resource is also added to the inherited items list.
        this.setBackgroundDrawable(new BitmapDrawable(BitmapCache.acquire(R.drawable.moneytree_bg)));
        items.add(R.drawable.moneytree_bg);

        LinearLayout header = new LinearLayout(GameView.appContext);
        header.setId(1000002);
        // The close button sits in a header pinned to the top right of the popup.
        closeButton = new MyImageButton(GameView.appContext, R.drawable.ui_close, 0, 0, 0);
        closeButton.setId(1000001);
        closeButton.setOnClickListener(new CloseClickListener2(this));
        header.addView(closeButton);
        RelativeLayout.LayoutParams headParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        headParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.addView(header, headParam);

        /* 摇钱树图 */
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                GameGraphics.screenHeight * 800 / 720,
                GameGraphics.screenHeight);
        // The tree image is sized screenHeight*800/720 wide by screenHeight high, keeping an
        // 800:720 shape; with screenHeight 720 it is 800 wide, centred horizontally.
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageView bgImg = new ImageView(GameView.appContext);
        bgImg.setBackgroundDrawable(new BitmapDrawable(BitmapCache.acquire(R.drawable.monneytree)));
        items.add(R.drawable.monneytree);
        this.addView(bgImg, param);

        /* 摇钱树 */
        for (int i = 0; i < 12; i++) {
            // Twelve backdrop trees: x is centerX/4 plus randomBelow(1.25*centerX), y is
            // randomBelow(1.25*centerY), and odd indexes use monery_tree1 while even ones use
            // monery_tree2.
            int left = (GameGraphics.centerX >> 2) + GameUtils.randomBelow(GameGraphics.centerX + (GameGraphics.centerX >> 2));
            int top = GameUtils.randomBelow(GameGraphics.centerY + (GameGraphics.centerY >> 2));
            LayoutParams param0 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            param0.setMargins(left, top, 0, 0);
            ImageView img = new ImageView(GameView.appContext);
            AnimationDrawable action = (AnimationDrawable) img.getResources().getDrawable(i % 2 == 1 ? R.anim.monery_tree1 : R.anim.monery_tree2);
            img.setBackgroundDrawable(action);
            // The frame animation is started from the view's pre-draw pass rather than here.
            img.getViewTreeObserver().addOnPreDrawListener(new TreeFrameStarter(this, action));
            this.addView(img, param0);
        }

        /* 内容层 */
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The content layer is added last so it draws above the backdrop trees; showStartPanel and
        // rebuildScene find it by id 10000010 and replace its children.
        RelativeLayout contentView = new RelativeLayout(GameView.appContext);
        contentView.setId(10000010);
        this.addView(contentView, param1);

        // The detector is not registered here; startShake registers it when a round begins.
        this.shaker = new ShakeDetector(GameView.appContext, new ShakeCallback(this));

        // Fills the content layer at once, provided a current battle exists.
        this.showStartPanel();
    }

    /**
     * 获取落体的帧序
     */
    private static int getFallFrame(int type) {
        // Type 1, 2 or 3 picks monneyfall_2, _3 or _4; any other value, including 0, keeps
        // monneyfall_1.
        int res = R.drawable.monneyfall_1;
        switch (type) {
        case 1: {
            res = R.drawable.monneyfall_2;
            break;
        }
        case 2: {
            res = R.drawable.monneyfall_3;
            break;
        }
        case 3: {
            res = R.drawable.monneyfall_4;
            break;
        }
        }
        return res;
    }

    /**
     * Synchronized on this view; a null layout is ignored.
     */
    private synchronized void showScore(LinearLayout linearLayout, int score) {
        if (linearLayout == null) {
            return;
        }

        // Old digits are always removed first, so a negative score leaves the layout empty.
        linearLayout.removeAllViews();
        if (score < 0) {
            return;
        }

        // One image per decimal digit, most significant first; e.g. 36000 gives five images for 3,
        // 6, 0, 0, 0.
        char[] chars = String.valueOf(score).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The default covers '0', which has no case of its own.
            int resId = R.drawable.monneyscore_0;
            switch (chars[i]) {
            case '1': {
                resId = R.drawable.monneyscore_1;
                break;
            }
            case '2': {
                resId = R.drawable.monneyscore_2;
                break;
            }
            case '3': {
                resId = R.drawable.monneyscore_3;
                break;
            }
            case '4': {
                resId = R.drawable.monneyscore_4;
                break;
            }
            case '5': {
                resId = R.drawable.monneyscore_5;
                break;
            }
            case '6': {
                resId = R.drawable.monneyscore_6;
                break;
            }
            case '7': {
                resId = R.drawable.monneyscore_7;
                break;
            }
            case '8': {
                resId = R.drawable.monneyscore_8;
                break;
            }
            case '9': {
                resId = R.drawable.monneyscore_9;
                break;
            }
            }

            /* 图片 */
            ImageView img = new ImageView(GameView.appContext);
            img.setBackgroundResource(resId);
            linearLayout.addView(img);
        }
    }

    /**
     * 重置状态
     */
    private void reset() {
        System.gc();
        idle = true;
        shaken = false;
        // Setting -1 stops refreshContent from posting and makes the next rebuildScene compute
        // negative time left, so it builds the result screen.
        startTime = -1;
        // Stops shake counting before the result is drawn.
        shaker.unregister();
        this.rebuildScene();
        // Re-enables the close button that startShake disabled.
        closeButton.setEnabled(true);
    }

    /**
     * 构建内容层
     */
    private void rebuildScene() {
        // Serves both screens: with a fresh startTime the time left is positive and the falling
        // scene is built; after reset it is negative and the result screen is built.
        RelativeLayout contentView = (RelativeLayout) this.findViewById(10000010);
        if (contentView == null) {
            return;
        }

        /* 是否倒计时结束 */
        long timeLeft = 5999L - (System.currentTimeMillis() - startTime);
        // timeLeft is 5999 minus elapsed ms; e.g. 2000 ms after start it is 3999, and with
        // startTime -1 it is below zero.
        if (timeLeft <= 0) {

            /* 倒计时结束，移除倒计时标签 */
            if (countdownView != null && countdownView.getParent() != null) {
                // The label is removed only while still attached; clearing the field stops
                // settleRound from writing to it.
                contentView.removeView(countdownView);
                countdownView = null;
            }

            /* 展示分数 / 奖励小提示 */
            LinearLayout linearLayout = new LinearLayout(GameView.appContext);
            // finalReward is drawn as digit images in a centred row with id 800001; the other
            // result views are placed relative to that id.
            this.showScore(linearLayout, finalReward);
            linearLayout.setId(800001);
            RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            param1.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentView.addView(linearLayout, param1);

            // The breakdown shows baseReward, the login-day multiplier, speedScale and the double
            // multiplier, each after a colored label and separated by BR tags.
            String contentText = TextTable.getColoredText(R.string.TIPS_MONEY_TREE_RESULT, 0xFAC850) + "&nbsp;"+baseReward + "<BR>"
                    + TextTable.getColoredText(R.string.TIPS_MONEY_TREE_LOGIN_BUFF, 0xFAC850) + "&nbsp;X"
                    + GameDataLoader.getLevelMultiplier(GameDataLoader.currentBattle.loginDays) + "<BR>" + TextTable.getColoredText(R.string.TIPS_MONEY_TREE_ACT_BUFF, 0xFAC850) + "&nbsp;X"
                    + GameDataLoader.speedScale + "<BR>" + TextTable.getColoredText(R.string.TIPS_MONEY_TREE_DOUBLE_BUFF, 0xFAC850) + "&nbsp;X" + multiplier;
            StyledTextView tipTV = new StyledTextView(GameView.appContext, contentText);
            tipTV.setBackgroundColor(0x70000000);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            param.setMargins(0, 0, 0, (int) (40 * GameGraphics.scale));
            param.addRule(RelativeLayout.ABOVE, 800001);
            param.addRule(RelativeLayout.CENTER_HORIZONTAL);
            contentView.addView(tipTV, param);

            /* 摇动次数不够的提示 */
            if (shakeCount < 5) {
                // Shown only when fewer than 5 shakes were counted, the same threshold that cut
                // the reward to 80%.
                StyledTextView tipsTV = new StyledTextView(GameView.appContext, TextTable.getText(R.string.TIPS_MONEY_TREE_NO_SHAKE), 30);
                tipsTV.setBackgroundColor(0x70000000);
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.ABOVE, 800001);
                contentView.addView(tipsTV, layoutParams);
            }

            /* 继续抖动按钮 */
            ImageView goingon = new ImageView(GameView.appContext);
            goingon.setBackgroundResource(R.drawable.monneytree_goingon);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.BELOW, 800001);
            contentView.addView(goingon, layoutParams);
            // The continue button returns to the start panel through RestartClickListener.
            goingon.setOnClickListener(new RestartClickListener(this));
            return;
        }

        /* 清空老的 */
        contentView.removeAllViews();

        /* 生成钱袋 */
        int baseH = GameGraphics.screenHeight - (int) (84 * GameGraphics.scale);
        // baseH is screenHeight minus 84*scale, the bottom row, and each row step is 42*scale.
        // Sixty bags land three steps above baseH at x = centerX/2 plus randomBelow(centerX).
        for (int i = 0; i < 60; i++) {
            int leftMargin = (GameGraphics.centerX >> 1) + GameUtils.randomBelow((int) GameGraphics.centerX);
            ImageView img = new ImageView(GameView.appContext);
            // getFallFrame receives 2 or 3 when randomBelow(2) yields 0 or 1, picking monneyfall_3
            // or monneyfall_4.
            img.setBackgroundResource(MoneyTreeView.getFallFrame(GameUtils.randomBelow(2) + 2));
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            param.setMargins(leftMargin, baseH - 3 * (int) (42 * GameGraphics.scale), 0, 0);
            contentView.addView(img, param);

            // Each view drops from one screen height above its place down to its place, speeding
            // up as it falls.
            Animation animation = new TranslateAnimation(0, 0, -GameGraphics.screenHeight, 0);
            animation.setInterpolator(new AccelerateInterpolator());
            // Bags start 100 ms apart and fall for 600 ms, so the last starts at 5900 ms and lands
            // at 6500 ms.
            animation.setStartOffset(i * 100);
            animation.setDuration(600);
            animation.setAnimationListener(new FallAnimListener(this));
            img.setAnimation(animation);
        }

        /* 生成铜钱 */
        for (int i = 0; i < 120; i++) {
            int leftMargin = GameGraphics.centerX >> 1;
            leftMargin = leftMargin + GameUtils.randomBelow((int) GameGraphics.centerX);
            ImageView img = new ImageView(GameView.appContext);
            // Coins pass 0 or 1 to getFallFrame, giving monneyfall_1 or monneyfall_2.
            img.setBackgroundResource(MoneyTreeView.getFallFrame(GameUtils.randomBelow(2)));
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            int line = 0;
            // Coins fill four rows: indexes 0-25 go to row 0, 26-55 to row 1, 56-80 to row 2 and
            // 81-119 to row 3.
            if (i <= 25) {
                line = 0;
            } else if (i <= 55) {
                line = 1;
            } else if (i <= 80) {
                line = 2;
            } else {
                line = 3;
            }
            // Row n sits (3-n) steps above baseH; rows 0-2 get an extra random lift below
            // 16*scale, while row 3 lies exactly at baseH. Row 0 before the lift matches the bags'
            // height.
            param.setMargins(leftMargin, baseH - (3 - line) * (int) (42 * GameGraphics.scale) - (line == 3 ? 0 : GameUtils.randomBelow((int) (16 * GameGraphics.scale))), 0, 0);
            contentView.addView(img, param);

            Animation animation = new TranslateAnimation(0, 0, -GameGraphics.screenHeight, 0);
            animation.setInterpolator(new AccelerateInterpolator());
            // Coins start 50 ms apart and fall for 300 ms, so the last starts at 5950 ms.
            animation.setStartOffset(i * 50);
            animation.setDuration(300);
            animation.setAnimationListener(new ScoreAnimListener(this));
            img.setAnimation(animation);
        }

        /* 摇钱树 */
        for (int i = 0; i < 12; i++) {
            // A second set of twelve trees for the round, placed lower: y is 1.25*centerY plus
            // randomBelow(0.75*centerY).
            int left = (GameGraphics.centerX >> 1) + GameUtils.randomBelow((int) GameGraphics.centerX);
            int top = GameGraphics.centerY + (GameGraphics.centerY >> 2) + GameUtils.randomBelow((GameGraphics.centerY >> 1) + (GameGraphics.centerY >> 2));
            LayoutParams param0 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            param0.setMargins(left, top, 0, 0);
            ImageView img = new ImageView(GameView.appContext);
            AnimationDrawable action = (AnimationDrawable) img.getResources().getDrawable(i % 2 == 1 ? R.anim.monery_tree1 : R.anim.monery_tree2);
            img.setBackgroundDrawable(action);
            img.getViewTreeObserver().addOnPreDrawListener(new TreeFrameStarter2(this, action));
            contentView.addView(img, param0);
        }

        /* 添加倒计时层 */
        this.countdownView = new StyledTextView(GameView.appContext, "5", 50);
        // The label starts at 5; settleRound replaces its text as whole seconds pass.
        this.countdownView.setBackgroundColor(0x70000000);
        RelativeLayout.LayoutParams countdownParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countdownParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentView.addView(this.countdownView, countdownParam);
    }

    /**
     * 展示开始面板
     */
    public final void showStartPanel() {
        // Without a current battle the content layer is left as it is.
        if (GameDataLoader.currentBattle == null) {
            return;
        }

        RelativeLayout contentView = (RelativeLayout) findViewById(10000010);
        if (contentView == null) {
            return;
        }
        contentView.removeAllViews();

        // The header shows the login multiplier for loginDays and for loginDays+1, then speedScale
        // and the double-rate text.
        String content = TextTable.getColoredText(R.string.TIPS_MONEY_TREE_LOGIN_BUFF, 0xFAC850) + "&nbsp;"
                + TextTable.formatTextWithTwoArgs(R.string.TIPS_MONEY_TREE_LOGIN_BUFF2, 
                        "X" + String.valueOf(GameDataLoader.getLevelMultiplier(GameDataLoader.currentBattle.loginDays)), 
                        "X" + String.valueOf(GameDataLoader.getLevelMultiplier(GameDataLoader.currentBattle.loginDays + 1))) + "<BR>"
                        + TextTable.getColoredText(R.string.TIPS_MONEY_TREE_ACT_BUFF, 0xFAC850) + "&nbsp;X" + String.valueOf(GameDataLoader.speedScale) + "<BR>"
                        + TextTable.getColoredText(R.string.TIPS_MONEY_TREE_DOUBLE_RATE, 0xFAC850);
        StyledTextView tvHead = new StyledTextView(GameView.appContext, content);
        // Id 800003 anchors the ranking button below the header.
        tvHead.setId(800003);
        int margin = (int) (20 * GameGraphics.scale);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margin, margin, 0, 0);
        contentView.addView(tvHead, layoutParams);

        /* 历史排行 */
        Button history = new Button(GameView.appContext);
        history.setBackgroundResource(R.drawable.rankingboard);
        history.setOnClickListener(new RankingClickListener(this));
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(margin, margin, 0, 0);
        layoutParams2.addRule(RelativeLayout.BELOW, 800003);
        contentView.addView(history, layoutParams2);

        /* 开始和说明 */
        LinearLayout startandintro = new LinearLayout(GameView.appContext);
        // Id 800000 anchors the remaining-count text below the start and help row; the row's top
        // is 200*scale above the bottom of the screen.
        startandintro.setId(800000);
        RelativeLayout.LayoutParams startandintroParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        startandintroParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        startandintroParam.setMargins(0, GameGraphics.screenHeight - (int) (200 * GameGraphics.scale), 0, 0);
        contentView.addView(startandintro, startandintroParam);

        // Throws so far come from counter 12 for the current hero; the next throw costs
        // getStarBonus(throwCount+1), and 14 minus throwCount throws remain.
        int throwCount = GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 12);
        int baseCost = GameDataLoader.getStarBonus(throwCount + 1);

        /* 开始 */
        ImageView start = new ImageView(GameView.appContext);
        start.setId(800002);
        start.setBackgroundResource(R.drawable.monneytree_start);
        startandintro.addView(start);
        // The listener keeps this cost and count, so its checks match the panel as drawn.
        start.setOnClickListener(new StartClickListener(this, baseCost, throwCount));

        /* 剩余次数和花费 */
        int color = (14 - throwCount) > 0 ? 0x3CF08C : 0xFA6432;
        // The remaining count is colored 0x3CF08C when above zero and 0xFA6432 otherwise.
        String info = TextTable.formatTextWithArg(R.string.TIPS_MONEY_TREE_COUNT, GameUtils.colorText(String.valueOf(14 - throwCount), color)) + "<BR>";
        int yellow;
        // The cost line uses the first color when the throw is free (fewer than 2 throws) or
        // affordable, and the second otherwise.
        if (throwCount < 2 || GameDataLoader.currentBattle.ammo >= baseCost) {
            yellow = 0x3CF08C;
        } else {
            yellow = 0xFA6432;
        }
        // For the first two throws only the free text shows; from the third on, the current ammo
        // and baseCost are shown. E.g. throwCount 1 shows free, throwCount 2 shows the cost.
        info += throwCount < 2 ? TextTable.getColoredText(R.string.TEXT_FREE, yellow)
                : TextTable.formatTextWithTwoArgs(R.string.TIPS_NEED_MONEY1, GameUtils.colorText(String.valueOf(GameDataLoader.currentBattle.ammo), yellow), String.valueOf(baseCost));
        // With no throws left the whole info text is replaced by the no-count message.
        if ((14 - throwCount) <= 0) {
            info = TextTable.getColoredText(R.string.TIPS_MONEY_TREE_NO_COUNT, yellow);
        }

        int g0 = (int) (10 * GameGraphics.scale);
        StyledTextView tv = new StyledTextView(GameView.appContext, info);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(g0 << 2, g0, g0 << 2, g0);
        tv.setBackgroundColor(0x70000000);
        RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvParam.addRule(RelativeLayout.BELOW, 800000);
        contentView.addView(tv, tvParam);
        // A 20*scale wide spacer separates the start button from the help button.
        ImageView placeHolder = new ImageView(GameView.appContext);
        int g2 = (int) (20 * GameGraphics.scale);
        startandintro.addView(placeHolder, g2, LayoutParams.WRAP_CONTENT);

        /* 说明 */
        ImageView intro = new ImageView(GameView.appContext);
        intro.setBackgroundResource(R.drawable.monneytree_how);
        startandintro.addView(intro);
        intro.setOnClickListener(new IntroClickListener(this));
    }

	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {
		
	}

    /**
     * 开始摇动
     */
    public final void startShake() {

        /* 开始抖动 */
        idle = false;
        shaken = false;
        shakeCount = 0;
        // A positive startTime lets refreshContent post messages and makes rebuildScene build the
        // falling scene.
        startTime = System.currentTimeMillis();
        // Shake counting begins only now.
        shaker.register();
        this.rebuildScene();
        // Closing is blocked until reset re-enables the button.
        closeButton.setEnabled(false);
    }

    /* 刷新内容每一帧 */
    @Override
    public final void refreshContent() {
        // Skips any call within 200 ms of the last sent message; e.g. of calls 150 and 210 ms
        // after a send, only the second posts.
        if (lastClickTime >= 0 && System.currentTimeMillis() - lastClickTime <= 200) {
        	return;
        }
        // Posts only while a round runs; after reset startTime is -1 and nothing is sent.
        if (startTime > 0) {
        	lastClickTime = System.currentTimeMillis();
            // Uses the same code 20041 passed to the super constructor, with this view as the
            // message object.
            Message msg = GameView.pageHandler.obtainMessage(20041, 0, 0, this);
            GameView.pageHandler.sendMessage(msg);
        }
    }

    @Override
    public final void resetContent() {
    	this.closeButton = null;
    }

    /**
     * 结算
     */
    public final void settleRound() {
        // Same 5999 ms window as rebuildScene, clamped at 0.
        long timeLeft = 5999L - (System.currentTimeMillis() - startTime);
        timeLeft = timeLeft < 0 ? 0 : timeLeft;
        // Whole seconds left, rounded down: 5999 shows 5, 4999 shows 4, and the last 999 ms show
        // 0.
        int count = (int) (timeLeft / 1000);

        if (countdownView != null) {
            countdownView.setText(String.valueOf(count));
        }

        // Settles once: reset sets idle, so later calls only refresh the label.
        if (timeLeft == 0 && !idle) {
            if (GameDataLoader.currentBattle != null) {
                // The cost is recomputed from the stored throw count rather than taken from the
                // start button.
                int throwCount = GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 12);
                int baseCost = GameDataLoader.getStarBonus(throwCount + 1);
                // If the player can no longer pay, the round ends with the charge dialog and no
                // reward, and the start panel is rebuilt.
                if (GameDataLoader.currentBattle.ammo < baseCost) {
                    GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext, type));
                    this.reset();
                    this.showStartPanel();
                } else {

                    /* 消耗 */
                    GameDataCache.addItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 12);
                    // Counter 12 was bumped just above; attribute 15 then receives the negative
                    // cost.
                    GameDataLoader.currentBattle.setAttr((byte) 15, -baseCost);

                    /* 基础奖励 */
                    int baseReward = (throwCount + 1) * 5000 + 30000;
                    throwCount++;
                    // The bonus range r comes from getBattleDelay of the incremented count; for
                    // positive r, var lies in 0 to r-1.
                    int r = GameDataLoader.getBattleDelay(throwCount);
                    Random random = new Random();
                    // The seed is the clock modulo 2147483647 and is sent in the command below;
                    // java.util.Random gives the same draws for the same seed, so the seed fixes
                    // both var and the double roll.
                    long seed = System.currentTimeMillis() % 2147483647;
                    random.setSeed(seed);
                    int var = Math.abs(random.nextInt() % r);
                    int reward = baseReward + var;
                    // Fewer than 5 shakes keeps 80%: 45000 becomes 36000.
                    if (shakeCount < 5) {
                        reward = reward * 80 / 100;
                    }
                    // baseReward is stored before the login multiplier and speedScale are applied
                    // and the product truncated to int.
                    this.baseReward = reward;
                    reward = (int) (reward * GameDataLoader.getLevelMultiplier(GameDataLoader.currentBattle.loginDays) * GameDataLoader.speedScale);

                    /* 二倍机制 */
                    this.multiplier = 1;
                    int twiceProp = 10;
                    // The double roll passes when |nextInt % 100| is 0 to 10, 11 of the values 0
                    // to 99.
                    if (Math.abs(random.nextInt() % 100) <= twiceProp) {
                        reward *= 2;
                        this.multiplier = 2;
                    }

                    // Attribute 17 receives the final reward, which finalReward keeps for the
                    // result screen.
                    GameDataLoader.currentBattle.setAttr((byte) 17, reward);
                    this.finalReward = reward;
                    // The command carries the seed and whether at least 5 shakes were counted.
                    CommandHandler.sendCommand(TextTable.getText(R.string.CMD_MONEY_TREE) + " " + seed + " " + (shakeCount < 5 ? "false" : "true"));

                    /* 还原状态 */
                    this.reset();
                }
            }
        }
    }
}
