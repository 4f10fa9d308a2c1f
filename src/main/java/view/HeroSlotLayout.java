/*
 * Base layout for hero and item panels: subclasses supply overlay drawing and content refresh,
 * while this class builds a shared frame and row widgets. setupLayoutWithHelp creates the header,
 * the close and optional help buttons, the power bar, the side button column, the bordered content
 * columns and the top image, each under a fixed view id. refreshButtons and updatePowerDisplay
 * later find those views by id, so they do nothing unless the frame was built with the matching
 * parts. createHeroItem and createHeroItemSimple build clickable hero rows whose background marks
 * selectedHero.
 */
package view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Hashtable;

import libs.duoku.R;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.ItemData;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;

public abstract class HeroSlotLayout extends RelativeLayout {

    /**
     * Panel type code. It selects frame options: 20061 adds the help button, 20003, 20005 and
     * 20006 add the power bar, and 20008 changes the hero row tips. Listeners also copy it into
     * GameView.retryCount.
     */
    public short                      type                      = -1;
    /**
     * Read here only by isShowingLastLayout and toString; this class never sets it to true.
     */
    protected boolean                 isShowLastLayout          = false;
    protected UpdateCallback          callback                  = null;
    public Hashtable                  tags                   = new Hashtable();
    public byte[]                    data                   = new byte[0];
    public boolean                    isSelectable              = false;
    public final ArrayList            items                  = new ArrayList();
    /**
     * These three values are the modes that playEffect compares against effectType.
     */
    public static int                 MODE_LEVEL                = 1;
    public static int                 MODE_STAR                 = 2;
    public static int                 MODE_SKILL                = 3;
    /**
     * Top-image backgrounds indexed by refreshButtons' levelIndex; stored by setupLayoutWithHelp.
     */
    public int[]                      levelBackgrounds          = null;
    public boolean                    hasHelpButton             = false;
    /**
     * When positive and less than 50 ms old, onDraw returns before handling the countdown.
     */
    public long                       lastDrawTime              = -1L;
    /**
     * Number of draws left before onDraw removes the view with id 88888888; one full draw uses up
     * one.
     */
    public int                        drawCountdown             = 0;
    /**
     * Same value as the base id of the side buttons, where the i-th button gets this value plus i.
     */
    public int                        idOffset                  = 10000000;
    public short                      selectedIndex             = -1;
    /**
     * Hero whose row gets the highlighted background in both hero row builders, matched by heroId.
     */
    public BattleUnit                 selectedHero              = null;
    public GameView                   ownerView                 = null;
    



    
    /**
     * The background starts transparent, and setupLayoutWithHelp later replaces it with an opaque
     * color. Recording the time here counts opening the panel as user activity.
     */
    public HeroSlotLayout(Context context, short type, boolean isSelectable) {
        super(context);
        this.isSelectable = isSelectable;
        setBackgroundColor(0);
        this.type = type;
        GameView.lastActivityTime = System.currentTimeMillis();
    }

    public abstract void drawOverlay(Canvas canvas, Paint paint);

    
    /**
     * For starCount 0 to 4 there are always five stars: starCount + 1 filled, then 4 - starCount
     * empty. For example, 2 gives three filled and two empty. Larger counts add only filled stars,
     * and isLargItem picks the big or small images.
     */
    public static LinearLayout createStarRow(int starCount, boolean isLargItem) {
        LinearLayout row = new LinearLayout(GameView.appContext);
        
        // filled stars
        for (int i = 0; i < starCount + 1; i++) {
            ImageView star = new ImageView(GameView.appContext);
            star.setBackgroundResource(isLargItem ? R.drawable.ui_bigstar : R.drawable.ui_littlstar);
            row.addView(star);
        }

        // empty stars
        for (int i = 0; i < 4 - starCount; i++) {
            ImageView star = new ImageView(GameView.appContext);
            star.setBackgroundResource(isLargItem ? R.drawable.ui_bigstarblack : R.drawable.ui_littlstarblack);
            row.addView(star);
        }

        return row;
    }

    /**
     * Resets every non-ImageView child to the plain portrait background, then highlights only
     * selected; ImageView children keep their background.
     */
    public static void highlightSelected(LinearLayout row, View selected) {
        int length = row.getChildCount();
        for (int i = 0; i < length; i++) {
            View child = row.getChildAt(i);
            if (child != null && !(child instanceof ImageView)) {
                child.setBackgroundResource(R.drawable.ui_heroportrait);
            }
        }

        if (selected != null) {
            selected.setBackgroundResource(R.drawable.ui_heroportrait_on);
        }
    }

    /**
     * Only filled stars are added, starCount + 1 of them, so a count of 0 still shows one.
     */
    public static LinearLayout createMiniStarRow(int starCount) {
        LinearLayout row = new LinearLayout(GameView.appContext);

        for (int i = 0; i < starCount + 1; i++) {
            ImageView star = new ImageView(GameView.appContext);
            star.setBackgroundResource(R.drawable.ministar);
            row.addView(star);
        }

        return row;
    }

    /**
     * Sends the stored GameView.retryCount, such as a panel type left by MessageSendClickListener,
     * as the message what. The value is cleared before sending, so a second call sends nothing
     * until a new value is stored.
     */
    public static void flushPendingMessage()
    {
        if (GameView.retryCount > 0)
        {
            int retryCount = GameView.retryCount;
            GameView.retryCount = 0;
            Message message = GameView.uiHandler.obtainMessage(retryCount);
            GameView.uiHandler.sendMessage(message);
        }
    }

    /**
     * A null hero yields an empty row that callers can still add. Otherwise the row holds an icon
     * looked up by cityRef, the name with at most one green tip, and a star row driven by
     * weaponType. The row matching selectedHero is highlighted and takes focus.
     */
    public final LinearLayout createHeroItem(final BattleUnit hero, android.view.View.OnClickListener clickHandler)
    {
        LinearLayout item = null;
        if (hero == null) {
            item = new LinearLayout(GameView.appContext);
        } else {
            item = new LinearLayout(GameView.appContext);
            item.setPadding((int)(10F * GameGraphics.scale), (int)(10F * GameGraphics.scale), 0, (int)(10F * GameGraphics.scale));
            int iconRes = GameUtils.getDrawableIdByName(hero.cityRef);
            ImageView icon = new ImageView(GameView.appContext);
            icon.setBackgroundResource(iconRes);
            item.addView(icon, -2, -2);

            ArrayList teamHeros = null;
            LinearLayout itemContainer = new LinearLayout(GameView.appContext);
            String itemText = hero.name;
            StyledTextView textView = new StyledTextView(GameView.appContext);
            textView.setPadding(0, 0, 0, (int)(10F * GameGraphics.scale));

            
            // In type 20008 panels, the upgrade tip needs weaponType under 4 and at least one
            // candidate. Candidates are all sorted cards for a non-enemy hero, or otherwise the
            // allies found by heroId and cityId. Other panel types instead flag heroes that hold a
            // battle slot.
            if (type == 20008)
            {
                if (!hero.isEnemy()) {
                    teamHeros = BattleUnit.sortedCards();
                } else {
                    teamHeros = GameDataLoader.currentBattle.findAlliesByType(hero.heroId, hero.cityId);
                }

                
                if (hero.weaponType < 4 && teamHeros != null && teamHeros.size() > 0) {
                    itemText = itemText + "&nbsp;" + TextTable.getColoredText(R.string.TIPS_CAN_UPGRADE, 0x3cf08c);
                }
            } else if (GameDataLoader.currentBattle.containsSlot(hero.heroId)) {
                itemText = itemText + "&nbsp;" + TextTable.getColoredText(R.string.TIPS_IN_BATTLE_POS, 0x3cf08c);
            }

            // The text is parsed as HTML so that the &nbsp; and the colored tip markup render.
            textView.setText(Html.fromHtml(itemText));
            // Unit 0 is pixels, and StyledTextView multiplies the 28 by GameGraphics.scale.
            textView.setTextSize(0, 28F);
            itemContainer.setPadding((int)(10F * GameGraphics.scale), (int)(10F * GameGraphics.scale), 0, 0);
            itemContainer.setOrientation(1);
            itemContainer.addView(textView);
            itemContainer.addView(createStarRow(hero.weaponType, false));

            item.addView(itemContainer);
            if (clickHandler != null) {
                item.setOnClickListener(clickHandler);
            }

            if (selectedHero != null && selectedHero.heroId == hero.heroId) {
                item.setBackgroundResource(R.drawable.ui_heroportrait_on);
                // Making the selected row focusable and requesting focus gives it focus over the
                // other rows.
                item.setFocusable(true);
                item.setFocusableInTouchMode(true);
                item.requestFocus();
            } else {
                item.setBackgroundResource(R.drawable.ui_heroportrait);
            }

        }

        return item;
    }

    public void onCustomEvent(float x, float y, byte eventType)
    {
    }

    /**
     * Shows the help button only for type 20061; subclasses may override this choice.
     */
    public void setupLayout(Context context, int backgroundResId, int[] backgroundDrawables, int[][] columnWeights,
            int dividerWeight, int[] buttonImages, View.OnClickListener clickHandler)
    {
        boolean hasHelpButton = type == 20061;
        setupLayoutWithHelp(context, backgroundResId, backgroundDrawables, columnWeights, dividerWeight, buttonImages, clickHandler, hasHelpButton);
    }

    /**
     * Must run before refreshButtons or updatePowerDisplay, which look up the views created here
     * by id. RelativeLayout draws children in the order they are added, so the top image, added
     * last, draws above the rest.
     */
    public final void setupLayoutWithHelp(Context context, int backgroundResId, int[] backgroundDrawables, int[][] columnWeights,
            int dividerWeight, int[] buttonImages, android.view.View.OnClickListener clickHandler, boolean hasHelpButton)
    {
        levelBackgrounds = backgroundDrawables;
        this.hasHelpButton = hasHelpButton;
        setBackgroundColor(0xff9a81b8);
        RelativeLayout header = new RelativeLayout(GameView.appContext);
        header.setId(1000002);
        header.setBackgroundResource(R.drawable.ui_bg_back_top);
        addView(header, new RelativeLayout.LayoutParams(-1, -2));

        // RelativeLayout rule 11 is ALIGN_PARENT_RIGHT, which places the close button at the right
        // edge.
        MyImageButton returnButton = new MyImageButton(GameView.appContext, R.drawable.ui_close, 0, 0, 0);
        returnButton.setId(1000001);
        RelativeLayout.LayoutParams returnParams = new RelativeLayout.LayoutParams(-2, -2);
        returnParams.addRule(11);
        addView(returnButton, returnParams);
        returnButton.setOnClickListener(new ExitClickListener2(this));

        
        if (hasHelpButton) {
            MyImageButton helpButton = new MyImageButton(GameView.appContext, R.drawable.ui_help, 0, 0, 0);
            helpButton.setId(1000000);
            RelativeLayout.LayoutParams helpParams = new RelativeLayout.LayoutParams(-2, -2);
            // Rule 0 is LEFT_OF, so the help button sits just left of the close button.
            helpParams.addRule(0, 1000001);
            addView(helpButton, helpParams);
            helpButton.setOnClickListener(clickHandler);
        }

        
        // The power bar appears only for types 20006, 20005 and 20003 with a battle loaded. Rule 8
        // aligns its bottom with the header's, and it sits left of help when present, otherwise
        // left of close.
        if (GameDataLoader.currentBattle != null && 
            (type == 20006 || type == 20005 || type == 20003)) {
            LinearLayout statusBar = new LinearLayout(GameView.appContext);
            statusBar.setId(1000007);
            statusBar.setOrientation(0);
            statusBar.setPadding(0, 0, (int)(20F * GameGraphics.scale), 0);
            RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(-2, -2);
            statusParams.addRule(8, 1000002);
            if (hasHelpButton) {
                statusParams.addRule(0, 1000000);
            } else {
                statusParams.addRule(0, 1000001);
            }
            addView(statusBar, statusParams);
            updatePowerDisplay();
        }

        
        if (buttonImages != null && buttonImages.length > 0) { 
            LinearLayout buttonPanel = new LinearLayout(GameView.appContext);
            buttonPanel.setId(1000003);
            buttonPanel.setPadding(0, (int)(30F * GameGraphics.scale), 0, 0);
            buttonPanel.setOrientation(1);
            // Each button gets id 10000000 + i and the same shared handler, so the handler can
            // tell the buttons apart by id.
            for (int i = 0; i < buttonImages.length; i++) {
                MyImageButton btn = new MyImageButton(GameView.appContext, buttonImages[i], 0, 0, 0);
                btn.setId(10000000 + i);
                btn.setOnClickListener(clickHandler);
                buttonPanel.addView(btn);
            }

            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(-2, -2);
            buttonParams.addRule(11);
            // Rule 3 is BELOW, so the button column starts under the close button at the right
            // edge.
            buttonParams.addRule(3, 1000001);

            addView(buttonPanel, buttonParams);
        }

        
        BorderLayout contentPanel = new BorderLayout(GameView.appContext, 0);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(-1, -1);
        // The content fills the space below the close button and, when a button column exists,
        // stops at its left edge through rule 0.
        contentParams.addRule(3, 1000001);

        if (buttonImages != null && buttonImages.length > 0) {
            contentParams.addRule(0, 1000003);
        }

        addView(contentPanel, contentParams);

        LinearLayout columnLayout = new LinearLayout(GameView.appContext);
        columnLayout.setId(1000006);
        columnLayout.setPadding((int)(18F * GameGraphics.scale), (int)(18F * GameGraphics.scale), (int)(18F * GameGraphics.scale), 
            (int)(18F * GameGraphics.scale));

        contentPanel.addView(columnLayout, new RelativeLayout.LayoutParams(-1, -1));

        if (columnWeights != null && columnWeights.length > 0) {
            for (int i = 0; i < columnWeights.length; i++) {
                BorderLayout columnBorder = new BorderLayout(GameView.appContext, 1);
                // Only columnWeights[i][1] is read, as the width weight on a zero base width.
                // Spacers of dividerWeight go between columns but not after the last, so three
                // columns get two spacers.
                columnLayout.addView(columnBorder, new LinearLayout.LayoutParams(0, -1, columnWeights[i][1]));

                LinearLayout columnContent = new LinearLayout(GameView.appContext);
                // Column i gets id 10000010 + i so it can be found by id later.
                columnContent.setId(10000010 + i);
                columnBorder.addView(columnContent, new RelativeLayout.LayoutParams(-1, -1));

                if (i != columnWeights.length - 1) {
                    LinearLayout spacerLayout = new LinearLayout(GameView.appContext);
                    spacerLayout.setLayoutParams(new LinearLayout.LayoutParams(0, -1, dividerWeight));
                    columnLayout.addView(spacerLayout);
                }
            }
        }

        LinearLayout topLayout = new LinearLayout(GameView.appContext);
        topLayout.setId(1000005);
        topLayout.setBackgroundResource(backgroundResId);
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(-2, -2);
        // Rules 9 and 10 pin the top image to the parent's top-left corner.
        topParams.addRule(9);
        topParams.addRule(10);
        addView(topLayout, topParams);

        setOnClickListener(new ClickTimeRecorder(this));

    }


    public abstract void refreshContent();

    public abstract void resetContent();

    /**
     * Adds the max animation to layout when the mode's condition holds. MODE_LEVEL needs
     * bonusCount + 1 to equal stat 10. MODE_STAR needs (ratio + 1) / 20, in integer division, to
     * equal starLevel + 1; ratio 39 gives 2, matching starLevel 1. MODE_SKILL needs a full
     * equipped set. A missing argument or no battle does nothing, and layouts other than
     * RelativeLayout or LinearLayout get no view.
     */
    public final void playEffect(final BattleUnit item, final View layout, final ItemData itemData, final int effectType)
    {
        if (item == null || layout == null || itemData == null || GameDataLoader.currentBattle == null) {
            return;
        }

        boolean shouldPlayEffect = false;
        if (effectType == MODE_LEVEL) {
            if (itemData.bonusCount + 1 == GameDataLoader.currentBattle.statByType((byte)10)) {
                shouldPlayEffect = true;
            }
        } else if (effectType == MODE_STAR) {
            if ((itemData.ratio + 1) / 20 == item.starLevel + 1) {
                shouldPlayEffect = true;
            }
        } else if (effectType == MODE_SKILL && itemData.isFullSetEquipped()) {
            shouldPlayEffect = true;
        }

        if (shouldPlayEffect) {
            ImageView imageView = new ImageView(GameView.appContext);
            Resources res = imageView.getResources();
            AnimationDrawable drawable = (AnimationDrawable)res.getDrawable(R.anim.max);
            imageView.setBackgroundDrawable(drawable);

            // start the animation once the view is about to be drawn
            imageView.getViewTreeObserver().addOnPreDrawListener(new AnimationStartListener6(this, drawable));

            if (layout instanceof RelativeLayout) {
                ((RelativeLayout)layout).addView(imageView);
            } else if (layout instanceof LinearLayout) {
                ((LinearLayout)layout).addView(imageView);
            }
        }
    }

    public final void setCallback(UpdateCallback cb)
    {
        callback = cb;
    }

    public final void setOwner(GameView owner)
    {
        ownerView = owner;
    }


    /**
     * Replaces the side buttons with iconImages, reusing ids 10000000 + i. It also switches the
     * top image background when levelIndex is in range and its entry is nonzero. Nothing happens,
     * sound included, when iconImages is empty or the frame was built without a button column.
     */
    public final void refreshButtons(int[] iconImages, int levelIndex, android.view.View.OnClickListener clickHandler)
    {
        if (iconImages == null || iconImages.length == 0)
        {
            return;
        }

        LinearLayout buttonPanel = (LinearLayout)findViewById(1000003);
        if (buttonPanel != null)
        {
            SoundManager.playEffect(6, 0);
            buttonPanel.removeAllViews();

            for (int i = 0; i < iconImages.length; i++)
            {
                MyImageButton btn = new MyImageButton(GameView.appContext, iconImages[i], 0, 0, 0);
                btn.setId(10000000 + i);
                btn.setOnClickListener(clickHandler);
                buttonPanel.addView(btn);
            }

            if (levelBackgrounds != null && levelIndex < levelBackgrounds.length && levelIndex >= 0 && levelBackgrounds[levelIndex] != 0)
            {
                LinearLayout topLayout = (LinearLayout)findViewById(1000005);
                if (topLayout != null)
                {
                    topLayout.setBackgroundResource(levelBackgrounds[levelIndex]);
                }
            }
        }
    }


    public final boolean isShowingLastLayout()
    {
        return isShowLastLayout;
    }

    /**
     * Like createHeroItem, but the row is vertical and has no icon, upgrade tip or focus request;
     * only the battle-slot tip can be added.
     */
    public final LinearLayout createHeroItemSimple(final BattleUnit hero, View.OnClickListener clickListener)
    {
        LinearLayout item = null;
        if (hero == null)
        {
            item = new LinearLayout(GameView.appContext);
        } else {
            item = new LinearLayout(GameView.appContext);

            item.setPadding(
                (int)(10F * GameGraphics.scale),
                (int)(10F * GameGraphics.scale),
                0, 0
            );
            item.setOrientation(LinearLayout.VERTICAL);

            String itemText = hero.name;
            if (GameDataLoader.currentBattle.containsSlot(hero.heroId))
            {
                itemText = itemText + "&nbsp;" + TextTable.getColoredText(R.string.TIPS_IN_BATTLE_POS, 0x3cf08c);
            }
            StyledTextView textView = new StyledTextView(GameView.appContext);
            textView.setPadding(0, 0, 0,
                (int)(10F * GameGraphics.scale)
            );
            textView.setText(Html.fromHtml(itemText));
            textView.setTextSize(0, 28F);
            item.addView(textView);
            item.addView(createStarRow(hero.weaponType, false));

            if (clickListener != null)
            {
                item.setOnClickListener(clickListener);
            }

            if (selectedHero != null && selectedHero.heroId == hero.heroId)
            {
                item.setBackgroundResource(R.drawable.ui_heroportrait_on);
            } else {
                item.setBackgroundResource(R.drawable.ui_heroportrait);
            }
        }

        return item;
    }

    /**
     * Rebuilds the bar with id 1000007 as a power icon followed by one digit image per character
     * of getTotalPower. Subtracting 48 turns '0'..'9' into 0..9, so 305 gives fighting_3,
     * fighting_0 and fighting_5.
     */
    public final void updatePowerDisplay() {
        if (GameDataLoader.currentBattle != null) {
            LinearLayout statusBar = (LinearLayout)findViewById(1000007);
            if (statusBar != null)
            {
                statusBar.removeAllViews();
                LinearLayout powerLayout = new LinearLayout(GameView.appContext);
                statusBar.setOrientation(0);
                statusBar.addView(powerLayout, -2, -2);
                ImageView powerIcon = new ImageView(GameView.appContext);
                powerIcon.setImageResource(R.drawable.fightingpower);
                powerLayout.addView(powerIcon, -2, -2);

                String power = String.valueOf(GameDataLoader.currentBattle.getTotalPower());
                for (int i = 0; i < power.length(); i++)
                {
                    String name = "fighting_" + (power.charAt(i) - 48);

                    int id = GameUtils.findIconByName(name);
                    ImageView digitIcon = new ImageView(GameView.appContext);
                    digitIcon.setImageResource(id);
                    powerLayout.addView(digitIcon, -2, -2);
                }
            }
        }
    }


    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("type=" + type)
          .append(" isShowLastLayout=" + isShowLastLayout);
        return sb.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lastDrawTime > 0L && System.currentTimeMillis() - lastDrawTime < 50L)
        {
            return;
        }

        // Once the countdown has run out, each draw clears and removes the view with id 88888888
        // if it exists; otherwise the draw only uses up one count.
        if (drawCountdown <= 0) {
            ImageView view = (ImageView)findViewById(88888888);
            if (view != null) {
                view.setImageDrawable(null);
                removeView(view);
            }
        } else {
            drawCountdown--;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Every touch counts as activity, and the event always goes on to super so normal click
        // handling continues.
        GameView.lastActivityTime = System.currentTimeMillis();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_UP:
                event.getX();
                event.getY();
                new NoOpTouchListener(this);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }


    public HeroSlotLayout self() {
        return this;
    }

}
