/*
 * Builds an achievement screen from QuestProgress records checked against the current battle held
 * in GameDataLoader. showList fills the view with id 10000010 with a scrolling column of rows, one
 * per achievement. Finished ones get an icon, and ones whose conditions all hold but are not yet
 * marked completed get a red dot. Until achievements is set, it shows a loading view and queues a
 * count request instead. showDetails fills the view with id 10000011 with the selected
 * achievement's conditions, current progress and action buttons, plus a reward panel while it is
 * unfinished. markAchieved only updates records, so a later refresh is needed to redraw.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.GameGraphics;
import ralronia.guide.TextTable;
import ralronia.model.Condition;
import ralronia.model.QuestProgress;

public final class AchievementView extends HeroSlotLayout
{		
	/**
	 * Handed to setupLayout; each click it receives stamps GameView.lastActivityTime.
	 */
	LastTouchListener listener = new LastTouchListener();
    /**
     * Raw list of QuestProgress entries; null means not yet loaded and makes showList show a
     * loading view.
     */
    public ArrayList achievements = null;
    /**
     * Selected achievement shown by showDetails; showList defaults it to the entry at index 0 when
     * that entry is non-null.
     */
    public QuestProgress currentAchievement = null;

    /**
     * Each row pairs a drawable with a number; the table is passed to setupLayout unchanged.
     */
    int[][] backgroundResources = { {R.drawable.ui_bg3,  300},
    								{ R.drawable.ui_bg2,  700}};	
    	
    int[] titleResources = 			{ R.drawable.title_strategy };      
        
    /* Constructor */
    
    public AchievementView (Context context)
    {		    	    	 
    	 super(context, (short) 20025, true);
    	 setupLayout(context, titleResources[0], titleResources, backgroundResources, 5, null, listener);    	
    }
    
    /**
     * True only when every non-null condition is satisfied by the current battle. A null quest or
     * null target list gives false, an empty list gives true, and null entries are skipped; for
     * example, [met, null, unmet] gives false.
     */
    private static boolean isCompleted(QuestProgress quest)
    {    	
    	if(quest == null || quest.targetList == null) return false;

    	for (int i = 0; i < quest.targetList.size(); i++) 
		{
			Condition condition = (Condition)quest.targetList.get(i);
			if(condition != null && !condition.isSatisfied(GameDataLoader.currentBattle))
				return false;
		}

		return true;
    }
    
    /**
     * Rebuilds the list view from scratch by calling showList.
     */
    public final void refresh()
    {    	
    	showList();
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
    
    @Override
    public final void drawOverlay(Canvas g, Paint paint)
    {   
    }
    
    final class LastTouchListener implements View.OnClickListener 
	{
        @Override
        public final void onClick(final View v)
        {
        	GameView.lastActivityTime = System.currentTimeMillis();
        }
    }
    
    /**
     * Needs a current battle and an anchor view with id 10000010, otherwise it returns without
     * drawing. The anchor is cleared first, so repeated calls replace rows rather than adding
     * duplicates.
     */
    public final void showList()
    { 
    	if(GameDataLoader.currentBattle == null) return;    	
    	
	    LinearLayout anchor = (LinearLayout)findViewById(10000010);	    	
		if(anchor == null) return;    	
    	anchor.removeAllViews();
    	anchor.setOrientation(LinearLayout.VERTICAL);
    	// Padding scales with the display factor; at scale 1.5 the sides get 15 px and the bottom
    	// 30 px.
    	int pad = (int)(10f * GameGraphics.scale);    	
    	anchor.setPadding(pad, pad, pad, (int)(20f * GameGraphics.scale));
    	
    	LinearLayout list = new LinearLayout(GameView.appContext);
    	list.setOrientation(LinearLayout.VERTICAL);
    	
    	ScrollView scrollView = new ScrollView(GameView.appContext);
    	scrollView.setSmoothScrollingEnabled(true);
    	scrollView.setVerticalScrollBarEnabled(false);
    	scrollView.setHorizontalScrollBarEnabled(false);
    	scrollView.addView(list);    	
    	anchor.addView(scrollView);
    	
    	// Without data the scroll list stays empty; GameView gets the count request built by
    	// GameDataLoader.
    	if(achievements == null)
    	{    		
    		GameView.showLoadingView(anchor, GameView.appContext);
    		GameView.queueMessage(GameDataLoader.buildCountUrl());    	
    	}
    	else
    	{
    		GameView.removeLoadingView(anchor);

    		for (int i = 0; i < achievements.size(); i++)
    	    {
    			QuestProgress item = (QuestProgress)achievements.get(i);
    			if(item == null) continue;    			
    			
    			// Only the first position can seed the selection, so a null entry there leaves
    			// currentAchievement unset.
    			if(i == 0 && currentAchievement == null)
    				currentAchievement = item;    	        	
    			
    			LinearLayout layout = null;
    			if(item == null)
    			{
    				layout = new LinearLayout(GameView.appContext);    					
    			}
    			else
    			{
    				// A completed achievement whose reward has not been claimed yet
    	    		boolean pending = isCompleted(item) && !item.completed;    				    				
    				
					layout = new LinearLayout(GameView.appContext);    					
					// Rows that still need claiming are right-aligned; all others are centered.
					if(pending)
					{
						layout.setGravity (Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					}
					else
					{
						layout.setGravity (Gravity.CENTER);
					}
    				
    				// Level number followed by localized text, e.g. level 3 gives "3" plus the
    				// TEXT_LEVEL_ACHIEVE string.
    				String prompt = String.valueOf(item.level) + TextTable.getText(R.string.TEXT_LEVEL_ACHIEVE);
    				
    				StyledTextView promptView = new StyledTextView(GameView.appContext, prompt, 28);
    				promptView.setGravity(Gravity.CENTER);
    				layout.addView(promptView);

    				if(item.completed)
					{    					
						ImageView completedIcon = new ImageView(GameView.appContext);
						completedIcon.setBackgroundResource(R.drawable.finishyet);
						layout.addView(completedIcon, RelativeLayout.LayoutParams.WRAP_CONTENT,	RelativeLayout.LayoutParams.WRAP_CONTENT);
					}    		    		    		    		
				
    				if(pending)
    				{    					
    					ImageView redDot = new ImageView(GameView.appContext);
    					redDot.setBackgroundResource(R.drawable.ui_reddot);
						layout.addView(redDot, RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);    						    					    					
						// Storing the dot as the row's tag lets code holding only the row reach
						// the dot through getTag.
						layout.setTag(redDot);
    				}    				
		    		    		
					// The listener receives this view, the record, its row and the whole list
					// container.
					layout.setOnClickListener(new ItemRemoveListener(this, item, layout, list));
					
					// The selection is matched by level, not by identity, so every row sharing the
					// selected level is highlighted and requests focus.
					if (currentAchievement != null && currentAchievement.level == item.level)
					{
						layout.setBackgroundResource(R.drawable.ui_heroportrait_on);
						layout.setFocusable(true);
						layout.setFocusableInTouchMode(true);
						layout.requestFocus();
					}
					else		    		
					{
						layout.setBackgroundResource(R.drawable.ui_heroportrait);
					}
					
    			}
    			
    			list.addView(layout);
    			// A blank spacer follows each row; its height is 4 scaled pixels, e.g. 6 px at
    			// scale 1.5.
    			list.addView(new ImageView(GameView.appContext), RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(4f * GameGraphics.scale));    	    		      	            
    	    }
    	}    	    	       
    }

    /**
     * Marks every entry with the given level as completed; it touches no views, so the icon
     * appears only after refresh or showList runs again.
     */
    public final void markAchieved(short level)
    {    	 
        if (achievements == null)
            return;

        for(int i = 0; i < achievements.size(); i++)
        {
        	QuestProgress item = (QuestProgress)achievements.get(i);
        	if(item == null || item.level != level) continue;
            
        	item.completed = true;
        }
    }

    /**
     * Returns silently without a current battle, a selected achievement or an anchor with id
     * 10000011. The left column gets weight 6; the optional right column gets weight 2, so with
     * both present the left takes 6/8 of the height.
     */
    public final void showDetails()
    {    	    	
        if (GameDataLoader.currentBattle == null || currentAchievement == null) return;
        final int VIEW_ANCHOR2 = 10000011;
    	
	    LinearLayout anchor = (LinearLayout)findViewById(VIEW_ANCHOR2);	    	
		if(anchor == null) return;    		
		anchor.removeAllViews();
		anchor.setOrientation(LinearLayout.VERTICAL);
		int padding = (int)(15f * GameGraphics.scale);
		anchor.setPadding(padding, padding, padding, padding);

		LinearLayout left = new LinearLayout(GameView.appContext);
		left.setOrientation(LinearLayout.VERTICAL);
		anchor.addView(left, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 6f));

		LinearLayout title = new LinearLayout(GameView.appContext);
		left.addView(title, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		ImageView leftNote = new ImageView(GameView.appContext);
		leftNote.setBackgroundResource(R.drawable.finishcondition);
		title.addView(leftNote, RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

    	ArrayList list = currentAchievement.targetList;
    	for (int i = 0; i < list.size(); i++) 
        {
            Condition condition = (Condition)list.get(i);
            if (condition == null)
            {
            	continue;
            }            
            
		// A scaled 6 px gap precedes each condition, including the first one under the title
		// image.
		ImageView verticalGap = new ImageView(GameView.appContext);
		left.addView(verticalGap, RelativeLayout.LayoutParams.WRAP_CONTENT,
				(int) (6f * GameGraphics.scale));

            LinearLayout entry = new LinearLayout(GameView.appContext);
            entry.setOrientation(LinearLayout.HORIZONTAL);
            entry.setGravity(Gravity.CENTER_VERTICAL);
            entry.setBackgroundColor(0xFF434157);                        
         
            if (condition != null && GameDataLoader.currentBattle != null)
            {           		
				LinearLayout textContainer = new LinearLayout(GameView.appContext);
				textContainer.setGravity(Gravity.CENTER_VERTICAL);
				entry.addView(textContainer, new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f));
				String textLabel = "";

				// The label depends on condition.type. Types 1 and 2 append the current total in
				// pink as "(count)" when it is below value1. Types 3 to 12 append "(count/value1)"
				// in the same case. Types 13 and 14 use fixed text, and any other type leaves the
				// label empty.
				switch (condition.type) {
				case 1:
					textLabel = TextTable.formatTextWithArg(
							R.string.TEXT_ACHIEVE_TARGET1,
							String.valueOf(condition.value1));

					if (GameDataLoader.currentBattle != null) {

						int count = GameDataLoader.currentBattle.sumAllPower();

						if (count < condition.value1) {
							textLabel += GameUtils.pinkText("(" + count + ")");
						}
					}

					break;
				case 2:
					textLabel = TextTable.formatTextWithArg(
							R.string.TEXT_ACHIEVE_TARGET2,
							String.valueOf(condition.value1));

					if (GameDataLoader.currentBattle != null) {

						int count = GameDataLoader.currentBattle.sumPartnerPower();

						if (count < condition.value1) {
							textLabel += GameUtils.pinkText("(" + count + ")");
						}
					}

					break;
				case 3:
					textLabel = TextTable.formatTextWithTwoArgs(
							R.string.TEXT_ACHIEVE_TARGET3,
							String.valueOf(condition.value1),
							String.valueOf(condition.value2 + 1));

					if (GameDataLoader.currentBattle != null) {

						int count = GameDataLoader.currentBattle
								.countPartnersAtLevel(condition.value2);

						if (count < condition.value1) {
							textLabel += GameUtils.pinkText("(" + count + "/"
									+ condition.value1 + ")");
						}
					}

					break;

				case 4:

					textLabel = TextTable.formatTextWithTwoArgs(
							R.string.TEXT_ACHIEVE_TARGET4,
							String.valueOf(condition.value1),
							String.valueOf(condition.value2));

					if (GameDataLoader.currentBattle != null) {

						// Types 4, 6 and 7 call countNearby with first argument 0, 1 and 2 and
						// false; types 8, 10 and 11 make the same calls with true.
						int count = GameDataLoader.currentBattle.countNearby(0,
								condition.value2, false);

						if (count < condition.value1) {
							textLabel += GameUtils.pinkText("(" + count + "/"
									+ condition.value1 + ")");
						}
					}

					break;

				case 5:

					textLabel = TextTable.formatTextWithTwoArgs(
							R.string.TEXT_ACHIEVE_TARGET5,
							String.valueOf(condition.value1),
							String.valueOf(condition.value2));

					if (GameDataLoader.currentBattle != null) {

						// Types 5 and 9 both use sumTypeCount with value2, differing only in the
						// false or true flag.
						int count = GameDataLoader.currentBattle.sumTypeCount(
								condition.value2, false);

						if (count < condition.value1) {
							textLabel += GameUtils.pinkText("(" + count + "/"
									+ condition.value1 + ")");
						}
					}

					break;

				case 6:
					textLabel = TextTable.formatTextWithTwoArgs(
							R.string.TEXT_ACHIEVE_TARGET6,
							String.valueOf(condition.value1),
							String.valueOf(condition.value2));

					if (GameDataLoader.currentBattle != null) {

						int count = GameDataLoader.currentBattle.countNearby(1,
								condition.value2, false);

						if (count < condition.value1) {
							textLabel += GameUtils.pinkText("(" + count + "/"
									+ condition.value1 + ")");
						}
					}
					break;
				case 7:

					textLabel = TextTable.formatTextWithTwoArgs(
							R.string.TEXT_ACHIEVE_TARGET7,
							String.valueOf(condition.value1),
							String.valueOf(condition.value2));

					if (GameDataLoader.currentBattle != null) {

						int count = GameDataLoader.currentBattle.countNearby(2,
								condition.value2, false);

						if (count < condition.value1) {
							textLabel += GameUtils.pinkText("(" + count + "/"
									+ condition.value1 + ")");
						}
					}

					break;

				case 8:
					textLabel = TextTable.formatTextWithTwoArgs(
							R.string.TEXT_ACHIEVE_TARGET8,
							String.valueOf(condition.value1),
							String.valueOf(condition.value2));

					if (GameDataLoader.currentBattle != null) {

						int count = GameDataLoader.currentBattle.countNearby(0,
								condition.value2, true);
						if (count < condition.value1) {
							textLabel += GameUtils.pinkText("(" + count + "/"
									+ condition.value1 + ")");
						}
					}

					break;

				case 9:

					textLabel = TextTable.formatTextWithTwoArgs(
							R.string.TEXT_ACHIEVE_TARGET9,
							String.valueOf(condition.value1),
							String.valueOf(condition.value2));

					if (GameDataLoader.currentBattle != null) {

						int count = GameDataLoader.currentBattle.sumTypeCount(
								condition.value2, true);

						if (count < condition.value1) {
							textLabel += GameUtils.pinkText("(" + count + "/"
									+ condition.value1 + ")");
						}
					}

					break;
				case 10:
					textLabel = TextTable.formatTextWithTwoArgs(
							R.string.TEXT_ACHIEVE_TARGET10,
							String.valueOf(condition.value1),
							String.valueOf(condition.value2));

					if (GameDataLoader.currentBattle != null) {

						int count = GameDataLoader.currentBattle.countNearby(1,
								condition.value2, true);

						if (count < condition.value1) {
							textLabel += GameUtils.pinkText("(" + count + "/"
									+ condition.value1 + ")");
						}
					}

					break;
				case 11:

					textLabel = TextTable.formatTextWithTwoArgs(
							R.string.TEXT_ACHIEVE_TARGET11,
							String.valueOf(condition.value1),
							String.valueOf(condition.value2));

					if (GameDataLoader.currentBattle != null) {

						int count = GameDataLoader.currentBattle.countNearby(2,
								condition.value2, true);

						if (count < condition.value1) {
							textLabel += GameUtils.pinkText("(" + count + "/"
									+ condition.value1 + ")");
						}
					}

					break;
				case 12:

					textLabel = TextTable.formatTextWithTwoArgs(
							R.string.TEXT_ACHIEVE_TARGET12,
							String.valueOf(condition.value1),
							String.valueOf(condition.value2));

					if (GameDataLoader.currentBattle != null) {

						int count = GameDataLoader.currentBattle
								.countSkillsAtLevel(condition.value2);

						if (count < condition.value1) {
							textLabel += GameUtils.pinkText("(" + count + "/"
									+ condition.value1 + ")");
						}
					}

					break;
                case 13:
                    textLabel = TextTable.getText(R.string.TEXT_ACHIEVE_TARGET13);
                    break;
                case 14:
                    textLabel = TextTable.getText(R.string.TEXT_ACHIEVE_TARGET14);
                    break;
                }
				StyledTextView textView = new StyledTextView(GameView.appContext,
						textLabel, 28);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textContainer.addView(textView,
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				LinearLayout buttonLayout = new LinearLayout(GameView.appContext);
				buttonLayout.setGravity(Gravity.CENTER);
				entry.addView(buttonLayout, new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

				// The button shows finishbutton when the achievement is already completed or this
				// condition is satisfied; otherwise the image follows the condition type, and
				// unknown types fall back to finishup.
				int portraitId = R.drawable.finishup;
				BattleUnit myUnit = GameDataLoader.currentBattle;
				if (myUnit != null && condition != null) {
					if (currentAchievement == null || currentAchievement.completed) {
						portraitId = R.drawable.finishbutton;
					} else if (condition.isSatisfied(myUnit)) {
						portraitId = R.drawable.finishbutton;
					} else {
						switch (condition.type) {
						case 1:
						case 2: {
							portraitId = R.drawable.finishup;
							break;
						}
						case 3: {
							portraitId = R.drawable.finishupgrade;
							break;
						}
						case 4:
						case 8: {
							portraitId = R.drawable.fail_buildup;
							break;
						}
						case 5:
						case 9: {
							portraitId = R.drawable.fail_upskill;
							break;
						}
						case 6:
						case 10: {
							portraitId = R.drawable.finishsculpte;
							break;
						}
						case 7:
						case 11: {
							portraitId = R.drawable.finishsmakeup;
							break;
						}
						case 12: {
							portraitId = R.drawable.fail_arrayagain;
							break;
						}
						default: {
							portraitId = R.drawable.finishup;
							break;
						}
						}

					}

				} else {
					portraitId = R.drawable.finishup;
				}

				MyImageButton goButton = new MyImageButton(GameView.appContext,
						portraitId, 0, 0, 0);

				buttonLayout
						.addView(goButton, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				// Each button's listener gets this view and the condition its row describes.
				goButton.setOnClickListener(new ModuleClickListener(this,
						condition));
			}

            left.addView(entry, RelativeLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }          
        
        // The reward panel is built only for an unfinished achievement. Inside it, the header row
        // takes weight 2 and the reward entry weight 3.
        if(currentAchievement != null && !currentAchievement.completed)
        {
        	LinearLayout right = new LinearLayout(GameView.appContext);  
        	right.setOrientation(LinearLayout.VERTICAL);  

        	anchor.addView(right, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,0,2f));

        	LinearLayout layout0 = new LinearLayout(GameView.appContext);
		right.addView(layout0, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,0,2f));

		ImageView rightNote = new ImageView(GameView.appContext);
		rightNote.setBackgroundResource(R.drawable.finishreward);
		layout0.addView(rightNote, RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout rightEntry = new LinearLayout(GameView.appContext);
		rightEntry.setOrientation(LinearLayout.HORIZONTAL);
		rightEntry.setGravity(0x00000010);
		rightEntry.setBackgroundResource(R.drawable.drawreward);
		right.addView(rightEntry, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 3.0f));

            // Clicks on the reward entry go to an AchieveClickListener holding this view.
            rightEntry.setOnClickListener(new AchieveClickListener(this));

        QuestProgress item = currentAchievement;            

            // Each listed reward part is followed by four &nbsp; entities as spacing. Only
            // positive money1, positive money3 and an item with positive id and count are shown,
            // so a reward with none of these leaves just the leading spaces.
            StringBuffer detail = new StringBuffer();
            detail.append("&nbsp;&nbsp;&nbsp;&nbsp;");

            if (item.money1 > 0)
            {
                detail.append(GameUtils.highlightText(String.valueOf(item.money1)));
                detail.append(TextTable.getColoredText(R.string.TEXT_MONEY1, 0x00F0F028));                            
                detail.append("&nbsp;&nbsp;&nbsp;&nbsp;");
            }

            if (item.money3 > 0)
            {
                detail.append(GameUtils.highlightText(String.valueOf(item.money3)));
                detail.append(TextTable.getColoredText(R.string.TEXT_MONEY3, 0x00F0783C));                       
                detail.append("&nbsp;&nbsp;&nbsp;&nbsp;");
            }

            if (item.rewardId > 0 && item.count > 0)
            {
                detail.append(GameUtils.highlightText(String.valueOf(item.count)));
                detail.append(" ");
                detail.append(GameDataLoader.getItemName(item.rewardId));
            }
                    
            String message = detail.toString();                   

		StyledTextView rightText = null;

		rightText = new StyledTextView(GameView.appContext, message, 28);
		rightEntry.addView(rightText, RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		rightText.setPadding((int) (GameGraphics.scale * 20f), 0, 0, 0);
        }
    }
}
