/*
 * Hero dispatch panel that fills content view 10000010 with a horizontally scrolling row of cards,
 * one for each non-null unit from BattleUnit.sortedCards(), above a strip with the shieldPoints
 * balance and a hire button. The upper part of each card opens a stat dialog built by
 * createPetCard, and its dismiss button passes the unit id and sorted index to
 * FireHeroClickListener. Views are found again by fixed ids: 799999 for the card row, 800000 plus
 * the index for each card and 100030 for the balance text, which refreshMoney rewrites.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.RichText;
import ralronia.guide.TextTable;

//专门显示挂机角色的卡牌式样面板
public final class HeroListPanel extends HeroSlotLayout {
	
	/**
	 * Title drawable list passed to setupLayout; its first entry is also passed as the header
	 * image.
	 */
	int[] titles = {R.drawable.title_hero_dispatch};
	/**
	 * Focus hint read while cards are built: the card at sorted index startIndex - 1 requests
	 * focus, and a value of 0 or below focuses no card.
	 */
	public int startIndex = 0;

	/**
	 * Builds the whole panel once; with no current battle it stops right after setupLayout and
	 * adds no cards.
	 */
	public HeroListPanel(Context context) {
		super(context, (short)20016, true);
        int[][] content = new int[1][2];
        content[0][0] = R.drawable.ui_bg2;
        content[0][1] = 1000;
        setupLayout(context, titles[0], titles, content, 5, 
        		null, null);
        if(GameDataLoader.currentBattle == null) return;
        // The container with id 10000010 is looked up after setupLayout; if it is absent, nothing
        // below is built.
        LinearLayout rLayout = (LinearLayout)findViewById(10000010);

        if(rLayout != null)
        {
        	rLayout.setOrientation( LinearLayout.VERTICAL);
        	// Padding follows GameGraphics.scale: at scale 1.5, _10dp is 15 pixels and the bottom
        	// padding is 30.
        	int _10dp = (int) (10 * GameGraphics.scale);
        	rLayout.setPadding(
        			_10dp, _10dp, _10dp, (int) (20 * GameGraphics.scale));
        	rLayout.removeAllViews();
        	LinearLayout leftLayout = new LinearLayout(GameView.appContext);
        	LinearLayout rightLayout = new LinearLayout(GameView.appContext);
        	// A height of 0 with weights 78 and 22 splits the vertical space between the card row
        	// and the bottom strip in that ratio.
        	rLayout.addView(leftLayout, new LinearLayout.LayoutParams(-1, 0, 78));
        	rLayout.addView(rightLayout, new LinearLayout.LayoutParams(-1, 0, 22));
        	rightLayout.setBackgroundResource(R.drawable.myborder2);
        	
        	leftLayout.setPadding(_10dp, _10dp, _10dp, _10dp >> 1);
        	{
        		LinearLayout heroListLayout = new LinearLayout(GameView.appContext);
        		// The fire dialog finds this row by id 799999 to remove a dismissed card.
        		heroListLayout.setId(799999);
        		HorizontalScrollView  heroScrollView = new HorizontalScrollView(GameView.appContext);
        		heroScrollView.setSmoothScrollingEnabled(true);
        		heroScrollView.setVerticalScrollBarEnabled(false);
        		heroScrollView.setHorizontalScrollBarEnabled(false);
        		heroScrollView.addView(heroListLayout);
        		leftLayout.addView(heroScrollView);
		    	// A negative hint becomes 0, which matches no card in the focus check below.
		    	if (this.startIndex < 0) this.startIndex = 0;
    			int ii = 0;
        		BattleUnit bu = GameDataLoader.currentBattle;
        		
        		// Iterating from the end puts the last sorted unit on the left; i stays the sorted
        		// index, while ii counts only the cards actually built, because null entries are
        		// skipped.
        		ArrayList<BattleUnit> units = BattleUnit.sortedCards();
	        	for (int i = units.size() - 1; i >= 0; i--) {
	        		BattleUnit unit = units.get(i);
	        		if(unit == null) continue;
	        		LinearLayout pLayout = new LinearLayout(GameView.appContext);
					pLayout.setGravity(Gravity.CENTER);
	        		pLayout.setOrientation(LinearLayout.VERTICAL);
	        		// Id 800000 + i ties the card to its sorted index, the same i that is passed
	        		// to FireHeroClickListener.
	        		pLayout.setId(800000 + i);
	        		heroListLayout.addView(pLayout,
	    					(int) (250 * GameGraphics.scale), LinearLayout.LayoutParams.MATCH_PARENT);
	        		// An empty spacer half of _10dp wide follows every card.
	        		heroListLayout.addView(new LinearLayout(GameView.appContext),
	    					_10dp >> 1, LinearLayout.LayoutParams.MATCH_PARENT);
	
	        		LinearLayout phHeroLayout = new LinearLayout(GameView.appContext);//显示英雄面板
	        		phHeroLayout.setOrientation( LinearLayout.VERTICAL);
	        		phHeroLayout.setGravity(Gravity.CENTER);
	        		phHeroLayout.setBackgroundResource(R.drawable.pokerbg);
	    			// Inside the card, which is 250 scaled pixels wide, the picture part and the
	    			// button part share the height 78:22, like the outer panel.
	    			pLayout.addView(phHeroLayout, new LinearLayout.LayoutParams(-1, 0, 78));
	    			
	    			ImageView iv = new ImageView(GameView.appContext);
	
	    			// The picture is looked up from unit.cityRef through GameUtils.findDrawableId.
	    			int id = GameUtils.findDrawableId(unit.cityRef);
	    			iv.setBackgroundResource(id);
	    			phHeroLayout.addView(iv, LinearLayout.LayoutParams.WRAP_CONTENT,
	    					LinearLayout.LayoutParams.WRAP_CONTENT);
	    			// The name color comes from the unit's weaponType; a unit in a battle slot
	    			// also gets a colored in-battle tag after a non-breaking space.
	    			int nameColor = RichText.levelColor(unit.weaponType);
	    			String name = GameUtils.colorText(unit.name, nameColor);
	    			
	    			if(GameDataLoader.currentBattle.containsSlot(unit.heroId)){
	    				name += "&nbsp;" + TextTable.getColoredText(R.string.TIPS_IN_BATTLE_POS, 0x3CF08C);
	    			}
	
	    			phHeroLayout.addView(new StyledTextView(GameView.appContext, name, 28),
	    					LinearLayout.LayoutParams.WRAP_CONTENT,
	    					LinearLayout.LayoutParams.WRAP_CONTENT);
	    			
	    			phHeroLayout.addView(createStarRow(unit.weaponType, true),
	    					LinearLayout.LayoutParams.WRAP_CONTENT,
	    					LinearLayout.LayoutParams.WRAP_CONTENT);
	    			{
	    				//战斗力
	    				String text = TextTable.getText(R.string.TAG_BATTLE_POWER) + ":&nbsp;" +
	    				unit.getTotalPower();
	    				phHeroLayout.addView(new StyledTextView(GameView.appContext, text, 28),
	    						LinearLayout.LayoutParams.WRAP_CONTENT,
	    						LinearLayout.LayoutParams.WRAP_CONTENT);
	    				// Tapping the upper part opens the stat card for this unit.
	    				phHeroLayout.setOnClickListener(new HeroDetailClickListener(this, unit));
	    			}
	    			LinearLayout hHeroLayout = new LinearLayout(GameView.appContext);
	    			hHeroLayout.setOrientation(LinearLayout.VERTICAL);
	    			hHeroLayout.setGravity(Gravity.CENTER);
	    			pLayout.addView(hHeroLayout, new LinearLayout.LayoutParams(-1, 0, 22));
	    			MyImageButton button = new MyImageButton(GameView.appContext, 
	    					R.drawable.ui_dismiss, 0, 0, 0);
	    			hHeroLayout.addView(button,
	    					LinearLayout.LayoutParams.WRAP_CONTENT,
	    					LinearLayout.LayoutParams.WRAP_CONTENT);
	    			{
		    			// Shows getRespawnSeconds() highlighted inside TIPS_HERO_CHANGE_MONEY2;
		    			// the fire confirmation shows the same number with the TEXT_MONEY2 label.
		    			String text = TextTable.formatTextWithArg(
		    					R.string.TIPS_HERO_CHANGE_MONEY2,
		    					GameUtils.highlightText(String.valueOf(
		    							unit.getRespawnSeconds())));
		    			hHeroLayout.addView(new StyledTextView(GameView.appContext, text, 28),
		    					LinearLayout.LayoutParams.WRAP_CONTENT,
		    					LinearLayout.LayoutParams.WRAP_CONTENT);
	    			}
	    			// ii equals units.size() - startIndex on exactly one built card. Example: 10
	    			// units with no nulls and startIndex 3 gives ii 7, which is sorted index 2; it
	    			// is made focusable in touch mode so that requestFocus can succeed on a touch
	    			// screen.
	    			if(units.size() - this.startIndex == ii)
	    			{
	    				pLayout.setFocusable(true);
	    				pLayout.setFocusableInTouchMode(true);
	    				pLayout.requestFocus();
	    			}
	    			ii++;
	    			final int unitId = unit.heroId;
	    			final int index = i;
	    			button.setOnClickListener(new FireHeroClickListener(this, unitId, index));
	        	}	
        	}
        	
        	
        	rightLayout.setPadding(0, _10dp, 0, 0);
        	// The balance text is TIPS_YOUR_MONEY2 filled with shieldPoints, then a line break and
        	// TIPS_MONEY2_DESC; refreshMoney rebuilds the same string through id 100030.
        	StyledTextView tv = new StyledTextView(GameView.appContext, 
        			TextTable.formatTextWithArg(R.string.TIPS_YOUR_MONEY2,
        						GameUtils.highlightText(
        								String.valueOf(GameDataLoader.currentBattle.shieldPoints))) + "<BR>" +
        		TextTable.getText(R.string.TIPS_MONEY2_DESC), 30);
        	tv.setId(100030);
    		LinearLayout myLayout = new LinearLayout(GameView.appContext);
    		myLayout.setGravity(Gravity.CENTER);
    		myLayout.addView(tv);
        	// Width 0 with weight 1 gives the text and the hire button equal halves of the bottom
        	// strip.
        	rightLayout.addView(myLayout, new LinearLayout.LayoutParams(0, -2, 1));
        	
        	//雇佣新角色
            MyImageButton button = new MyImageButton(	            
	                GameView.appContext, R.drawable.ordergeneral,
	                0, 0, 0);
	        myLayout = new LinearLayout(GameView.appContext);
    		myLayout.setGravity(Gravity.CENTER);
    		myLayout.addView(button);
        	rightLayout.addView(myLayout, new LinearLayout.LayoutParams(0, -2, 1));
        	
	        // Hiring goes through OrderGeneralClickListener, which checks the level requirement
	        // before posting message 20017.
	        button.setOnClickListener(new OrderGeneralClickListener(this));

        }
	}
	
	//专门生成用来显示一个挂机角色统计数据的卡片
	public static LinearLayout createPetCard(BattleUnit unit) {
		// Builds a detached stat card: a header with the name, total power and star row over two
		// columns of stat lines, each pairing a colored label with statByType for one stat code. A
		// null unit yields an empty LinearLayout, so callers always get a view.
		LinearLayout zLayout = new LinearLayout(GameView.appContext);
		if(unit == null) return zLayout;
		zLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout aLayout = new LinearLayout(GameView.appContext);
		LinearLayout bLayout = new LinearLayout(GameView.appContext);
		// The header and the body share the height 12:88.
		zLayout.addView(aLayout, new LinearLayout.LayoutParams(-1, 0, 12));
		zLayout.addView(bLayout, new LinearLayout.LayoutParams(-1, 0, 88));
		aLayout.addView(new StyledTextView(GameView.appContext,
				unit.name + "&nbsp;&nbsp;" + 
				TextTable.getText(R.string.TAG_BATTLE_POWER) + unit.getTotalPower()));
		aLayout.addView(new LinearLayout(GameView.appContext), 
				(int)(10 * GameGraphics.scale),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		aLayout.addView(createStarRow(unit.weaponType, true));
		LinearLayout cLayout = new LinearLayout(GameView.appContext);
		cLayout.setOrientation(LinearLayout.VERTICAL);
	    StyledTextView pl = new StyledTextView(GameView.appContext);
	    // Every stat line follows the same recipe: a label colored 0xC799FB, a colon, a
	    // non-breaking space and the number, parsed as HTML and sized 26 raw pixels, so unlike the
	    // padding the text size does not follow GameGraphics.scale.
	    String text = TextTable.getColoredText(R.string.TAG_HP_MAX, 0xC799FB)
	    		+ ":&nbsp;" + unit.statByType((byte) 2);
	    pl.setText(Html.fromHtml(text));
        pl.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26);
	    cLayout.addView(pl);
		
	    pl = new StyledTextView(GameView.appContext);
	    text = TextTable.getColoredText(R.string.TAG_MP_MAX, 0xC799FB)
	    		+ ":&nbsp;" + unit.statByType((byte) 3);
	    pl.setText(Html.fromHtml(text));
        pl.setTextSize(TypedValue.COMPLEX_UNIT_PX , 26);
	    cLayout.addView(pl);
		
	    pl = new StyledTextView(GameView.appContext);
	    text = TextTable.getColoredText(R.string.TAG_MELEE_ATK, 0xC799FB)
	    		+ ":&nbsp;" + unit.statByType((byte) 49);
	    pl.setText(Html.fromHtml(text));
        pl.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26);
	    cLayout.addView(pl);

	    pl = new StyledTextView(GameView.appContext);
	    text = TextTable.getColoredText(R.string.TAG_MAGIC_ATK, 0xC799FB)
	    		+ ":&nbsp;" + unit.statByType((byte) 50);
	    pl.setText(Html.fromHtml(text));
        pl.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26);
	    cLayout.addView(pl);
	    
	    pl = new StyledTextView(GameView.appContext);
	    text = TextTable.getColoredText(R.string.TAG_MELEE_DEF, 0xC799FB)
	    		+ ":&nbsp;" + unit.statByType((byte) 52);
	    pl.setText(Html.fromHtml(text));
        pl.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26);
	    cLayout.addView(pl);
	    
	    pl = new StyledTextView(GameView.appContext);
	    text = TextTable.getColoredText(R.string.TAG_MAGIC_DEF, 0xC799FB)
	    		+ ":&nbsp;" + unit.statByType((byte) 53);
	    pl.setText(Html.fromHtml(text));
        pl.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26);
	    cLayout.addView(pl);
	    bLayout.addView(cLayout);
	    
		LinearLayout dLayout = new LinearLayout(GameView.appContext);
		// The second column is moved right by 30 scaled pixels.
		dLayout.setPadding((int)(30*GameGraphics.scale), 0, 0, 0);
		dLayout.setOrientation(LinearLayout.VERTICAL);

	    pl = new StyledTextView(GameView.appContext);
	    text = TextTable.getColoredText(R.string.TAG_SPEED, 0xC799FB)
	    		+ ":&nbsp;" + unit.statByType((byte) 48);
	    pl.setText(Html.fromHtml(text));
        pl.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26);
	    dLayout.addView(pl);
	    pl = new StyledTextView(GameView.appContext);
	    text = TextTable.getColoredText(R.string.TAG_HIT_RATE, 0xC799FB)
	    		+ ":&nbsp;" + unit.statByType((byte) 56);
	    pl.setText(Html.fromHtml(text));
        pl.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26);
	    dLayout.addView(pl);
	    pl = new StyledTextView(GameView.appContext);
	    text = TextTable.getColoredText(R.string.TAG_DODGE, 0xC799FB)
	    		+ ":&nbsp;" + unit.statByType((byte) 55);
	    pl.setText(Html.fromHtml(text));
        pl.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26);
	    dLayout.addView(pl);
	    pl = new StyledTextView(GameView.appContext);
	    text = TextTable.getColoredText(R.string.TAG_CRITICAL, 0xC799FB)
	    		+ ":&nbsp;" + unit.statByType((byte) 57);
	    pl.setText(Html.fromHtml(text));
        pl.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26);
	    dLayout.addView(pl);
	    pl = new StyledTextView(GameView.appContext);
	    text = TextTable.getColoredText(R.string.TAG_TOUGH, 0xC799FB)
	    		+ ":&nbsp;" + unit.statByType((byte) 61);
	    pl.setText(Html.fromHtml(text));
        pl.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26);
	    dLayout.addView(pl);
	    pl = new StyledTextView(GameView.appContext);
	    text = TextTable.getColoredText(R.string.TAG_BRK_ARMOR, 0xC799FB)
	    		+ ":&nbsp;" + unit.statByType((byte) 62);
	    pl.setText(Html.fromHtml(text));
        pl.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26);
	    dLayout.addView(pl);
	    
		bLayout.addView(dLayout);
		
		return zLayout;
	}

	/**
	 * Does nothing; the balance text is updated separately through refreshMoney.
	 */
	@Override
	public final void refreshContent() {
	}
	
	/**
	 * Rewrites view 100030 from currentBattle.shieldPoints if that view exists;
	 * GameDataLoader.currentBattle must be non-null whenever the view is present.
	 */
	public final void refreshMoney() {
        StyledTextView tv = (StyledTextView)findViewById(100030);
        if(tv != null)
            tv.setText(Html.fromHtml(TextTable.formatTextWithArg(
            		R.string.TIPS_YOUR_MONEY2, 
    					GameUtils.highlightText(
    	                        String.valueOf(GameDataLoader.currentBattle.shieldPoints))) + "<BR>" + 
					TextTable.getText(R.string.TIPS_MONEY2_DESC)));
	}
	
	/**
	 * Draws nothing over the panel.
	 */
	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {
	}

	/**
	 * Does nothing.
	 */
	@Override
	public final void resetContent() {
	}

}
