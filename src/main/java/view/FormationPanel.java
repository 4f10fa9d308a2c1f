/*
 * Builds a modal formation screen: a dimming cover, then a titled body with the player's slots on
 * the left, the stage's 3x3 grid on the right and a row of three buttons below. The left grid is
 * filled by populateGrid from GameDataLoader.currentBattle.battleSlots and is rebuilt after each
 * slot tap. The right grid is built once in the constructor from the BattleStage's
 * rewardItemCounts and rewardItemNames. SlotClickListener2 keeps a pending pick in selectedSlot
 * and calls queueSwap to move units. The three buttons hand off to StartBattleListener,
 * DeployClickListener and CloseClickListener, and each of them holds this panel.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.ItemInfo;
import ralronia.guide.TextTable;
import ralronia.model.BattleStage;
import ralronia.model.Stage;

public final class FormationPanel extends HeroSlotLayout {

	
	boolean isBusy = false;
	int mode = 1;
	/**
	 * Stage shown in the title and the right grid. It may be null: the title is then empty, every
	 * right-hand slot shows the blank icon and the TEXT_NO_MODEL label, and DeployClickListener
	 * does nothing.
	 */
	Stage unit = null;
	/**
	 * Stamps GameView.lastActivityTime on click, just as OverlayTouchListener does.
	 */
	public TouchTimeListener touchTimeListener = new TouchTimeListener();
	
	/**
	 * Left-grid slot picked as the first half of a swap, or -1 for none. SlotClickListener2 sets
	 * and clears it, and both grid builders give the slot at this index the highlighted
	 * background.
	 */
	public int selectedSlot = -1;

	/**
	 * Passes 20045 to the superclass, the same code the button listeners post with self(). Views
	 * nest as root, title strip, body, inner area, then a vertical list holding the grids and the
	 * buttons.
	 */
	public FormationPanel(Context context, Stage unit) {
		super(context, (short) 20045, false);
		this.unit = unit;
		RelativeLayout.LayoutParams lp;
		ImageView cover = new ImageView(context);
		// A semi-transparent black cover fills the panel. Its listener only records activity, so a
		// tap outside the body does not close the panel and does not reach the views behind it.
		cover.setBackgroundColor(0x60000000);
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		cover.setOnClickListener(new OverlayTouchListener(this));
		addView(cover, lp);
		
		RelativeLayout root = new RelativeLayout(GameView.appContext);
        // The root box is 80% of screen width and centred, and its height follows the title and
        // body inside it.
        lp = new RelativeLayout.LayoutParams((int) (GameGraphics.screenWidth * 0.8),
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(root, lp);
		
		RelativeLayout titlebg = new RelativeLayout(GameView.appContext);
		titlebg.setBackgroundResource(R.drawable.maolu_titlebg);
		// The body's BELOW rule refers to this id, which keeps the title strip above the body.
		titlebg.setId(800000);
		lp = new RelativeLayout.LayoutParams((int) (GameGraphics.screenWidth * 0.8),
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		root.addView(titlebg, lp);

		String name = this.unit!=null?this.unit.name:"";
        StyledTextView nodeName = new StyledTextView(GameView.appContext, name, 45);
        nodeName.setId(800010);
        nodeName.setGravity(Gravity.CENTER);
        nodeName.setTextColor(0xFF43569E);
        lp = new RelativeLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT,
        		LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(0, (int)(15 * GameGraphics.scale), 0, 0);
        titlebg.addView(nodeName, lp);
		
		RelativeLayout layout = new RelativeLayout(GameView.appContext);
		layout.setId(800001);
        layout.setBackgroundResource(R.drawable.upgradebg2);
        // The body is 80% of screen width and 80% of screen height, e.g. a 1280x720 screen gives
        // 1024x576.
        lp = new RelativeLayout.LayoutParams((int) (GameGraphics.screenWidth * 0.8), 
        		(int)(GameGraphics.screenHeight * 0.8));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.BELOW, 800000);
		root.addView(layout, lp);
		
		RelativeLayout innerLayout = new RelativeLayout(GameView.appContext);
		lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,	LayoutParams.FILL_PARENT);
		// Side margins scale with GameGraphics.scale and the bottom margin is half of them, e.g.
		// scale 1.5 gives 60 px at the sides and 30 px at the bottom.
		int pad = (int)(40*GameGraphics.scale);
		lp.setMargins(pad, 0, pad, pad>>1);
		layout.addView(innerLayout, lp);
		
		{
			// The VS image is added to the body after the inner area, so it is drawn over the
			// inner area at the body's top centre.
			ImageView img = new ImageView(GameView.appContext);
			img.setImageResource(R.drawable.maolu_vs);
			lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.addRule( RelativeLayout.ALIGN_PARENT_TOP );
			layout.addView(img, lp);
		}
		
		LinearLayout ll = new LinearLayout(GameView.appContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		innerLayout.addView(ll, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

	//main part
	{
		LinearLayout parent = new LinearLayout(GameView.appContext);
		parent.setOrientation(LinearLayout.HORIZONTAL);
		
		//左侧：己方阵型
		{
			LinearLayout cur = new LinearLayout(GameView.appContext);
			// Both halves have weight 3 and width 0, so each takes exactly half the row.
			parent.addView(cur, new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 3));
			LinearLayout gd = new LinearLayout(GameView.appContext);
			gd.setOrientation(LinearLayout.VERTICAL);
			gd.setGravity(Gravity.CENTER);
			
			// The padding on the inner sides of the two grids leaves a gap at the centre between
			// them.
			gd.setPadding(0, 0, (int)(40 *GameGraphics.scale), 0);
			// populateGrid fills gd in place, and each slot listener keeps gd, so later taps
			// rebuild this same container.
			populateGrid(gd);
			
			cur.addView(gd, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		}
		
		//右侧：关卡阵型
		{
			LinearLayout cur = new LinearLayout(GameView.appContext);
			parent.addView(cur, new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 3));
			
			// This grid is built once, while selectedSlot is still -1, so none of its slots is
			// highlighted.
			LinearLayout gd = this.buildSlotGrid();
			gd.setPadding((int)(40 *GameGraphics.scale), 0, 0 ,0);
			cur.addView(gd, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		}
		
		// Weight 5 here and weight 1 for the button row split the list's height five to one.
		ll.addView(parent, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 5));
	}
			//button part
			{	
				LinearLayout parent = new LinearLayout(GameView.appContext);
				parent.setOrientation(LinearLayout.HORIZONTAL);
				parent.setGravity(Gravity.CENTER);
				
				{
					LinearLayout cur = new LinearLayout(GameView.appContext);
					cur.setGravity(Gravity.CENTER);
					parent.addView(cur, new LinearLayout.LayoutParams(0,
							LayoutParams.WRAP_CONTENT, 1));					
					
					// Left button: StartBattleListener closes the panel and then opens the next
					// step only at level 5 or above.
					MyImageButton btn = new MyImageButton(GameView.appContext,
							R.drawable.fail_arrayagain, 0, 0, 0);
					cur.addView(btn, LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					btn.setOnClickListener(new StartBattleListener(this));
				}	
				{
					LinearLayout cur = new LinearLayout(GameView.appContext);
					cur.setGravity(Gravity.CENTER);
					parent.addView(cur, new LinearLayout.LayoutParams(0,
							LayoutParams.WRAP_CONTENT, 1));					
					
					MyImageButton btn = new MyImageButton(GameView.appContext,
							R.drawable.maolu_fight, 0, 0, 0);
					cur.addView(btn, LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					// Middle button: it starts the stage only when the battle has enough energy.
					btn.setOnClickListener(new DeployClickListener(this));
				}	
				{
					LinearLayout cur = new LinearLayout(GameView.appContext);
					cur.setGravity(Gravity.CENTER);
					parent.addView(cur, new LinearLayout.LayoutParams(0,
							LayoutParams.WRAP_CONTENT, 1));					
					
					MyImageButton btn = new MyImageButton(GameView.appContext,
							R.drawable.vs_close, 0, 0, 0);
					cur.addView(btn, LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					// Right button: it only posts the close message.
					btn.setOnClickListener(new CloseClickListener(this));
				}
			    //把按钮区加入当前布局	
				ll.addView(parent, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0,1));
			}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	/**
	 * Builds the right-hand grid: a header row, then nine cells in three rows. Slot i takes its
	 * icon from rewardItemCounts[i] through GameUtils.getDrawableIdByName and its label from
	 * rewardItemNames[i]. A missing stage, array or entry, a count of zero or less, or a null or
	 * empty name falls back to the blank icon and TEXT_NO_MODEL. These cells get no click
	 * listener.
	 */
	private LinearLayout buildSlotGrid()
	{
		LinearLayout gd = new LinearLayout(GameView.appContext);
		gd.setOrientation(LinearLayout.VERTICAL);
		gd.setGravity(Gravity.CENTER);
		
		LinearLayout row = new LinearLayout(GameView.appContext);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_HORIZONTAL);
		gd.addView(row, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1));
		{
			ImageView back = new ImageView(GameView.appContext);
			// The header runs front, middle, back, the reverse of the left grid, so the two grids
			// mirror each other.
			back.setImageResource(R.drawable.rowfront);
			row.addView(back, new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1));
			
			ImageView middle = new ImageView(GameView.appContext);
			middle.setImageResource(R.drawable.rowmiddle);
			row.addView(middle, new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1));
			
			ImageView front = new ImageView(GameView.appContext);
			front.setImageResource(R.drawable.rowback);
			row.addView(front, new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1));
		}
		
		// The header has weight 1 and each slot row weight 4, so the header takes 1/13 of the
		// height.
		for(int i=0; i<9; i++)
		{
			// A new row starts at i = 0, 3 and 6, so slots fill left to right and top to bottom.
			if(i%3 == 0)
			{
				row = new LinearLayout(GameView.appContext);
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setGravity(Gravity.CENTER_HORIZONTAL);
				gd.addView(row, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 4));
			}
			
			LinearLayout back = new LinearLayout(GameView.appContext);
			back.setOrientation(LinearLayout.VERTICAL);
			back.setGravity(Gravity.CENTER);
			if(i==selectedSlot) back.setBackgroundResource(R.drawable.buzhenbgon);
			else back.setBackgroundResource(R.drawable.buzhenbg);
			row.addView(back, new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1));
			
			int arrId = 0;
			if(this.unit==null)
			{
				arrId = R.drawable.blank;
			}
			else
			{
				BattleStage battle = GameDataCache.getBattleStage(this.unit.mgId);
				if(battle==null)
					arrId = R.drawable.blank;
				else if(battle.rewardItemCounts == null)
					arrId = R.drawable.blank;
				else if(i<0 || i>=battle.rewardItemCounts.length)
					arrId = R.drawable.blank;
				else
				{
					int id = battle.rewardItemCounts[i];
					if(id<=0) arrId = R.drawable.blank;
					else 
						arrId = GameUtils.getDrawableIdByName(id);
				}
			}
			ImageButton btn= new ImageButton(GameView.appContext);
			btn.setId(800000+i);
			back.addView(btn, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			btn.setBackgroundResource(arrId);
			
			String name = "";
			if(this.unit==null)
				name = TextTable.getText(R.string.TEXT_NO_MODEL);
			else
			{
				BattleStage battle = GameDataCache.getBattleStage(this.unit.mgId);
				if(battle==null)
					name = TextTable.getText(R.string.TEXT_NO_MODEL);
				else if(battle.rewardItemNames == null)
					name = TextTable.getText(R.string.TEXT_NO_MODEL);
				else if(i<0 || i>=battle.rewardItemNames.length)
					name = TextTable.getText(R.string.TEXT_NO_MODEL);
				else
				{
					name = battle.rewardItemNames[i];
					if(name==null || "".equals(name)) 
						name = TextTable.getText(R.string.TEXT_NO_MODEL);
				}
			}
			StyledTextView nodeName = new StyledTextView(GameView.appContext, name, 24);
			back.addView(nodeName, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
		}
		return gd;
	}
	/**
	 * Swaps the contents of two left-grid slots. It builds a battle-position command of kind 2
	 * from from to to, runs it at once, then appends it to GameCommand.backlog and sends log
	 * report 12. SlotClickListener2 redraws the grid right after this returns.
	 */
	public static void queueSwap(byte from, byte to)
	{
		GameCommand cmd = GameCommand.createBattlePos((byte) 2, from, to, 0);
		cmd.execute();
		GameCommand.backlog.addElement(cmd);
		GameDataLoader.sendLogReport(false, (byte) 12);	
	}
	/**
	 * Clears gd and rebuilds the player's grid: a header row, then one cell per battleSlots entry
	 * with three cells per row. Each cell shows the occupant's icon and description, or for an
	 * empty slot a level-lock or column icon. ItemInfo can mark any slot as not standable. gd is
	 * handed to each slot's SlotClickListener2, which calls back here to redraw after a tap.
	 */
	void populateGrid(LinearLayout gd)
	{
		// A null container is ignored and nothing is built.
		if(gd==null) return;
		gd.removeAllViews(); //重建阵型
		
		LinearLayout row = new LinearLayout(GameView.appContext);
		gd.addView(row, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1));
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_HORIZONTAL);
		{
			ImageView back = new ImageView(GameView.appContext);
			// The header order here is back, middle, front, the reverse of buildSlotGrid.
			back.setImageResource(R.drawable.rowback);
			row.addView(back, new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1));
			
			ImageView middle = new ImageView(GameView.appContext);
			middle.setImageResource(R.drawable.rowmiddle);
			row.addView(middle, new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1));
			
			ImageView front = new ImageView(GameView.appContext);
			front.setImageResource(R.drawable.rowfront);
			row.addView(front, new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1));
		}
		
		// currentBattle must be set here, because it is read without a check. A null currentItem()
		// leaves every slot standable.
		ItemInfo itemInfo = GameDataLoader.currentBattle.currentItem();
		
		int[] arr = GameDataLoader.currentBattle.battleSlots;
		// The number of rows follows the array length, e.g. nine entries give three slot rows.
		for(int i=0; i<arr.length; i++)
		{
			if(i%3 == 0)
			{
				row = new LinearLayout(GameView.appContext);
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setGravity(Gravity.CENTER_HORIZONTAL);
				gd.addView(row, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 4));
			}
			LinearLayout back = new LinearLayout(GameView.appContext);
			back.setOrientation(LinearLayout.VERTICAL);
			back.setGravity(Gravity.CENTER);
			if(i==selectedSlot) back.setBackgroundResource(R.drawable.buzhenbgon);
			else back.setBackgroundResource(R.drawable.buzhenbg);
			row.addView(back, new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1));
			
			BattleUnit pet = null;
			int id = arr[i];
			//Integer.MAX_VALUE 代表当前角色本身
			if(id == Integer.MAX_VALUE)
			{
				pet = GameDataLoader.currentBattle;
			}
			else
				pet = GameDataLoader.currentBattle.findCard(id);

			int arrId = 0;
			if(null!=pet)
				arrId = GameUtils.getDrawableIdByName(pet.cityRef);
			else if(i<0 || i>9)
				arrId = R.drawable.blank;
			else // 一个空阵位
			{
				//获取玩家等级
				int level =1;
				// Stat 10 serves as the player level, and it defaults to 1.
				if(GameDataLoader.currentBattle!=null)
					level = GameDataLoader.currentBattle.statByType((byte) 10);
				
				// Slot 4 has no level lock. E.g. at level 12, slots 0 to 2 show the level-20 icon,
				// slots 6 to 8 the level-15 icon, and slots 3, 4 and 5 are open.
				if((i==0||i==1||i==2) && level<20)
					arrId = R.drawable.lv20available;
				else if(i==3 && level<5)
					arrId = R.drawable.lv5available;
				else if(i==5 && level<10)
					arrId = R.drawable.lv10available;
				else if((i==6||i==7||i==8) && level<15)
					arrId = R.drawable.lv15available;
				else
				{
					// An open empty slot gets an icon by column: column 0 stick, column 1 hammer,
					// column 2 shield.
					int k=i%3;
					if(k==0) arrId = R.drawable.blank_stick;
					else if(k==1) arrId = R.drawable.blank_hammer;
					else if(k==2) arrId = R.drawable.blank_shield;
					else arrId = R.drawable.blank;
				}
			}
			
			//该阵位不可站位
			if(itemInfo!=null && (itemInfo.hasPos(i) == false) )
			{
				// This also replaces an occupied slot's unit icon, while the label below still
				// shows the unit's description.
				arrId = R.drawable.nostanding;
			}
			
			ImageButton btn= new ImageButton(GameView.appContext);
			btn.setId(800000+i);
			back.addView(btn, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			btn.setBackgroundResource(arrId);
			// Every cell gets a listener, including locked ones, and the listener runs its own
			// checks.
			btn.setOnClickListener(new SlotClickListener2(this,i, gd));
			
			// Labels follow the same cases and level thresholds as the icons, giving the
			// open-level text for locked slots.
			String name = "";
			if(null != pet)
			{
				name = pet.getDescription();
			}
			else if(i<0 || i>9)
			{
				name = TextTable.getText(R.string.TEXT_NO_MODEL);
			}
			else
			{
				int level = 1;
				if(GameDataLoader.currentBattle!=null)
					level = GameDataLoader.currentBattle.statByType((byte) 10);
				
				if((i==0||i==1||i==2) && level<20)
					name = TextTable.formatTextWithArg(R.string.TEXT_OPEN_LEVEL, String.valueOf(20));
				else if(i==3 && level<5)
					name = TextTable.formatTextWithArg(R.string.TEXT_OPEN_LEVEL, String.valueOf(5));
				else if(i==5 && level<10)
					name = TextTable.formatTextWithArg(R.string.TEXT_OPEN_LEVEL, String.valueOf(10));
				else if((i==6||i==7||i==8) && level<15)
					name = TextTable.formatTextWithArg(R.string.TEXT_OPEN_LEVEL, String.valueOf(15));
				else
					name = TextTable.getText(R.string.TEXT_NO_MODEL);
			}
			StyledTextView nodeName = new StyledTextView(GameView.appContext, name, 22);
			back.addView(nodeName,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		}
	}

	
	/**
	 * These overrides of HeroSlotLayout hooks do nothing, so the panel draws and updates only
	 * through its Android views.
	 */
	@Override public final void drawOverlay(Canvas canvas, Paint paint) {}
	@Override public final void onCustomEvent(float x, float y, byte event) {}
	@Override public final void resetContent() {}
	@Override public final void refreshContent() {}

	/**
	 * Records the current time as the last user activity.
	 */
	final class TouchTimeListener implements OnClickListener
	{
		@Override
		public final void onClick(View v) {
			GameView.lastActivityTime = System.currentTimeMillis();
		}
	}
}
