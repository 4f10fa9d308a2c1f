/*
 * Builds the formation screen: a scrollable list of the current battle unit followed by its sorted
 * cards, three position columns read from reserveSlots, and a footer with a confirm button. Taps
 * on list entries and columns go to HeroSlotClickListener and FormationSlotClickListener, which
 * coordinate through the public fields selectedHero, selectedSlot and placing and change positions
 * through the static swapPositions, placeHero and removeHero. After any change those listeners
 * call refreshPositions, which rebuilds the columns from the latest slot data.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

public final class FormationView2 extends HeroSlotLayout
{

    /**
     * Passed to setupLayout; on click it only stamps GameView.lastActivityTime.
     */
    public ClickTimestampListener timestampListener;
    /**
     * Index into reserveSlots of the slot picked by the last tap, or -1 for none; createColumn
     * draws that slot with the highlighted background.
     */
    public int selectedSlot;
    /**
     * Starts true, so with no hero chosen the first slot tap just records that slot and leaves
     * placing mode.
     */
    public boolean placing;
    /**
     * teamId and teamType keep the constructor's ids for ConfirmClickListener.
     */
    public int teamId;
    public byte teamType;
    int backgrounds[][] = {
        {
            R.drawable.ui_bg3, 270
        }, {
            R.drawable.ui_bg2, 730
        }
    };
    int titleImages[] = {
        R.drawable.title_hero_array
    };
    /**
     * The constructor adds at most four cards; RowsLazyTouchListener adds the rest on the first
     * touch unless rowsLoaded is already true.
     */
    public boolean hasMoreRows;
    public boolean rowsLoaded;

    public FormationView2(Context context, int i, byte byte0)
    {
        super(context, (short)20034, true);
        timestampListener = new ClickTimestampListener();
        selectedSlot = -1;
        placing = true;
        teamId = 0;
        teamType = 0;
        hasMoreRows = true;
        rowsLoaded = false;
        teamId = i;
        teamType = byte0;
        setupLayout(context, titleImages[0], titleImages, backgrounds, 5, null, timestampListener);
        if(GameDataLoader.currentBattle != null)
        {
            LinearLayout linearlayout = (LinearLayout)findViewById(0x98968a);
            if(linearlayout != null)
            {
                linearlayout.removeAllViews();
                linearlayout.setOrientation(1);
                // Padding scales with GameGraphics.scale; at scale 1.5 it is 15 px on three sides
                // and 30 px at the bottom.
                int j = (int)(10F * GameGraphics.scale);
                linearlayout.setPadding(j, j, j, (int)(20F * GameGraphics.scale));
                BattleUnit battleunit = GameDataLoader.currentBattle;
                ArrayList arraylist = BattleUnit.sortedCards();
                // With fewer than four cards the first pass adds them all, so loading is marked
                // done and the touch listener will do nothing.
                if(arraylist.size() < 4)
                {
                    hasMoreRows = false;
                    rowsLoaded = true;
                }
                LinearLayout linearlayout1 = new LinearLayout(GameView.appContext);
                // The slot listeners look this id up again to clear the list's highlight.
                linearlayout1.setId(0x98968d);
                linearlayout1.setOrientation(1);
                ScrollView scrollview = new ScrollView(GameView.appContext);
                scrollview.setSmoothScrollingEnabled(true);
                scrollview.setVerticalScrollBarEnabled(false);
                scrollview.setHorizontalScrollBarEnabled(false);
                scrollview.addView(linearlayout1);
                linearlayout.addView(scrollview);
                scrollview.setOnTouchListener(new RowsLazyTouchListener(this, arraylist, linearlayout1));
                // The battle unit itself heads the list; its listener maps it to the 0x7fffffff
                // slot entry.
                linearlayout1.addView(createHeroItem(battleunit, createHeroListener(linearlayout1, battleunit)));
                linearlayout1.addView(new ImageView(GameView.appContext), -2, (int)(4F * GameGraphics.scale));
                for(int k = 0; k < arraylist.size(); k++)
                {
                    BattleUnit battleunit1 = (BattleUnit)arraylist.get(k);
                    LinearLayout linearlayout2 = createHeroItem(battleunit1, createHeroListener(linearlayout1, battleunit1));
                    // Entries get id 800004 plus their index in the sorted list;
                    // RowsLazyTouchListener continues the same numbering.
                    linearlayout2.setId(800004 + k);
                    linearlayout1.addView(linearlayout2);
                    linearlayout1.addView(new ImageView(GameView.appContext), -2, (int)(4F * GameGraphics.scale));
                    // Trace with six cards: indices 0 to 3 are added, at k = 3 the count reaches
                    // four, hasMoreRows turns false and the loop stops, leaving 4 and 5 for the
                    // touch listener.
                    if(!hasMoreRows || k + 1 < 4)
                        continue;
                    hasMoreRows = false;
                    break;
                }

            }
        }
        // Runs even without a current battle; refreshPositions then returns at once.
        refreshPositions();
        // A view with id 1000001, when present, gets ActionClickListener with the constructor's
        // ids.
        MyImageButton myimagebutton = (MyImageButton)findViewById(1000001);
        if(myimagebutton != null)
            myimagebutton.setOnClickListener(new ActionClickListener(this, i, byte0));
    }

    // Returns the reserve slot holding the given hero id, or -1 if none does.
    static int getHeroPos(FormationView2 formationview2, int i)
    {
        if(GameDataLoader.currentBattle != null)
        {
            int slots[] = GameDataLoader.currentBattle.reserveSlots;
            // Scans in index order, so the first matching slot wins; passing 0x7fffffff finds
            // where the battle unit itself stands.
            for(int j = 0; j < slots.length; j++)
                if(i == slots[j])
                    return j;
        }
        return -1;
    }

    /**
     * Rebuilds the whole position panel, so columns and the selected-slot highlight reflect
     * reserveSlots and selectedSlot at call time; it must be called after every slot or selection
     * change.
     */
    final void refreshPositions()
    {
        if(GameDataLoader.currentBattle == null)
            return;
        LinearLayout linearlayout = (LinearLayout)findViewById(0x98968b);
        if(linearlayout == null)
            return;
        linearlayout.removeAllViews();
        linearlayout.setOrientation(1);
        linearlayout.setGravity(17);
        int i = (int)(10F * GameGraphics.scale);
        linearlayout.setPadding(i, i >> 1, i, i >> 1);
        LinearLayout linearlayout1 = new LinearLayout(GameView.appContext);
        linearlayout1.setOrientation(0);
        linearlayout1.setGravity(17);
        // Weights 4 and 1 give the columns four fifths of the panel height and the footer the
        // rest.
        linearlayout.addView(linearlayout1, new LinearLayout.LayoutParams(-1, 0, 4F));
        // Columns are added for slots 2, 1, 0 in that order, so slot 0 ends up rightmost; their
        // ids are 800003, 800002 and 800001.
        LinearLayout linearlayout2 = createColumn(2);
        linearlayout2.setId(800003);
        linearlayout2.setOrientation(1);
        linearlayout2.setGravity(17);
        linearlayout1.addView(linearlayout2, new LinearLayout.LayoutParams(0, -1, 1.0F));
        LinearLayout linearlayout3 = createColumn(1);
        linearlayout3.setId(800002);
        linearlayout3.setOrientation(1);
        linearlayout3.setGravity(17);
        linearlayout1.addView(linearlayout3, new LinearLayout.LayoutParams(0, -1, 1.0F));
        LinearLayout linearlayout4 = createColumn(0);
        linearlayout4.setId(800001);
        linearlayout4.setOrientation(1);
        linearlayout4.setGravity(17);
        linearlayout1.addView(linearlayout4, new LinearLayout.LayoutParams(0, -1, 1.0F));
        linearlayout.addView(createFooter(), new LinearLayout.LayoutParams(-1, 0, 1.0F));
    }

    /**
     * Builds a command with both slot indices, executes it at once, then appends it to
     * GameCommand.backlog and sends a log report; placeHero and removeHero follow the same
     * sequence.
     */
    public static void swapPositions(byte byte0, byte byte1)
    {
        GameCommand gamecommand = GameCommand.createBattlePos((byte)5, byte0, byte1, 0);
        gamecommand.execute();
        GameCommand.backlog.addElement(gamecommand);
        GameDataLoader.sendLogReport(false, (byte)12);
    }

    /**
     * Before placing, each slot already holding id i and each slot whose card shares the new
     * hero's cityId is cleared; 0x7fffffff skips this loop. Example: slots {0x7fffffff, 42, 0} and
     * placeHero(2, 42) first removes slot 1, then places 42 in slot 2.
     */
    public static void placeHero(byte byte0, int i)
    {
        if(GameDataLoader.currentBattle == null)
            return;
        if(GameDataLoader.currentBattle != null && i != 0x7fffffff)
        {
            BattleUnit battleunit = GameDataLoader.currentBattle.findCard(i);
            int slots[] = GameDataLoader.currentBattle.reserveSlots;
            int j = 0;
            while(j < slots.length) 
            {
                if(slots[j] == i)
                    removeHero(j);
                else
                {
                    BattleUnit battleunit1 = GameDataLoader.currentBattle.findCard(slots[j]);
                    if(battleunit != null && battleunit1 != null && battleunit.cityId == battleunit1.cityId)
                        removeHero(j);
                }
                j++;
            }
        }
        GameCommand gamecommand = GameCommand.createBattlePos((byte)3, byte0, (byte)0, i);
        gamecommand.execute();
        GameCommand.backlog.addElement(gamecommand);
        GameDataLoader.sendLogReport(false, (byte)12);
    }

    public static void removeHero(int i)
    {
        GameCommand gamecommand = GameCommand.createBattlePos((byte)4, (byte)i, (byte)0, 0);
        gamecommand.execute();
        GameCommand.backlog.addElement(gamecommand);
        GameDataLoader.sendLogReport(false, (byte)12);
    }

    /**
     * Bottom bar: three flag images, the confirm button with id 800000 bound to
     * ConfirmClickListener, and three more flags.
     */
    private LinearLayout createFooter()
    {
        LinearLayout linearlayout = new LinearLayout(GameView.appContext);
        linearlayout.setOrientation(0);
        linearlayout.setGravity(17);
        LinearLayout linearlayout1 = new LinearLayout(GameView.appContext);
        linearlayout.setOrientation(0);
        linearlayout.addView(linearlayout1);
        for(int i = 0; i < 3; i++)
        {
            ImageView imageview1 = new ImageView(GameView.appContext);
            imageview1.setImageResource(R.drawable.troops_flag);
            linearlayout1.addView(imageview1);
        }

        LinearLayout linearlayout2 = new LinearLayout(GameView.appContext);
        linearlayout.addView(linearlayout2);
        MyImageButton myimagebutton = new MyImageButton(GameView.appContext, R.drawable.troops_positionok, 0, 0, 0);
        myimagebutton.setId(800000);
        linearlayout2.addView(myimagebutton, -2, -2);
        myimagebutton.setOnClickListener(new ConfirmClickListener(this));
        LinearLayout linearlayout3 = new LinearLayout(GameView.appContext);
        linearlayout.setOrientation(0);
        linearlayout.addView(linearlayout3);
        for(int j = 0; j < 3; j++)
        {
            ImageView imageview = new ImageView(GameView.appContext);
            imageview.setImageResource(R.drawable.troops_flag);
            linearlayout3.addView(imageview);
        }

        return linearlayout;
    }

    /**
     * Needs a non-null current battle and i inside reserveSlots; refreshPositions checks the
     * first. An entry of 0x7fffffff shows the battle unit itself, any other value goes through
     * findCard.
     */
    private LinearLayout createColumn(int i)
    {
        LinearLayout linearlayout = new LinearLayout(GameView.appContext);
        linearlayout.setOrientation(1);
        linearlayout.setGravity(17);
        int j = (int)(10F * GameGraphics.scale);
        linearlayout.setPadding(j, j, j, j);
        int k = GameDataLoader.currentBattle.reserveSlots[i];
        BattleUnit battleunit = null;
        if(k == 0x7fffffff)
            battleunit = GameDataLoader.currentBattle;
        else
            battleunit = GameDataLoader.currentBattle.findCard(k);
        ImageButton imagebutton = new ImageButton(GameView.appContext);
        if(selectedSlot == i)
            imagebutton.setBackgroundResource(R.drawable.recharpokerbg_on);
        else
            imagebutton.setBackgroundResource(R.drawable.recharpokerbg);
        // An icon id of 0 leaves the button with only its background.
        int l = GameUtils.getAlIcon(battleunit);
        if(l != 0)
            imagebutton.setImageResource(l);
        // Weights 10, 1 and 1 split the column among icon button, label line and power line.
        linearlayout.addView(imagebutton, new LinearLayout.LayoutParams(-1, 0, 10F));
        imagebutton.setOnClickListener(new FormationSlotClickListener(this, i));
        // Slot 0 is labelled TEXT_COL_1, slot 1 TEXT_COL_2 and slot 2 TEXT_COL_3.
        int i1 = R.string.TEXT_COL_1;
        if(i == 1)
            i1 = R.string.TEXT_COL_2;
        else
        if(i == 2)
            i1 = R.string.TEXT_COL_3;
        String s = GameUtils.grayText(TextTable.getText(i1) + ":");
        if(battleunit != null)
            s += battleunit.getDescription();
        StyledTextView styledtextview1 = new StyledTextView(GameView.appContext, s, 28);
        styledtextview1.setGravity(17);
        linearlayout.addView(styledtextview1, new LinearLayout.LayoutParams(-1, 0, 1.0F));
        String s1;
        // A slot with no unit gets a single space instead of a power value.
        if(battleunit != null)
            s1 = TextTable.getText(R.string.TAG_BATTLE_POWER2) + " " + battleunit.getTotalPower();
        else
            s1 = " ";
        StyledTextView styledtextview = new StyledTextView(GameView.appContext, s1, 28);
        styledtextview.setGravity(17);
        linearlayout.addView(styledtextview, new LinearLayout.LayoutParams(-1, 0, 1.0F));
        return linearlayout;
    }

    /**
     * Each list entry gets its own listener carrying its unit and the list layout in which its
     * highlight is set.
     */
    public final View.OnClickListener createHeroListener(LinearLayout linearlayout, BattleUnit battleunit)
    {
        android.view.View.OnClickListener onclicklistener = new HeroSlotClickListener(this, battleunit, linearlayout);
        return onclicklistener;
    }

    /**
     * drawOverlay, refreshContent and resetContent do nothing here; slot views change only through
     * refreshPositions.
     */
    @Override
    public final void drawOverlay(Canvas canvas, Paint paint)
    {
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
    protected final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }


    final class ClickTimestampListener
        implements android.view.View.OnClickListener
    {

        @Override
        public final void onClick(View view)
        {
            GameView.lastActivityTime = System.currentTimeMillis();
        }

        ClickTimestampListener()
        {
        }
    }

}
