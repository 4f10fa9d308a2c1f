/*
 * Builds the VIP screen from the current battle's data. It has a scrollable list with one button
 * for each VIP level from the player's level up to 10, and a detail pane that showLevelDetails
 * redraws for the chosen level. Each list button carries its offset from the current level, so
 * offset 0 is the player's own level. The detail pane compares per-feature table values at the
 * player's level with those at the chosen level, colours the differences and ends with a recharge
 * button. Nothing is built when there is no current battle or a container view is missing.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

public final class VipPanel extends HeroSlotLayout{

	/**
	 * Title icon array; its first entry is also passed as the main icon to setupLayoutWithHelp.
	 */
	int[] vipIcons=new int[]{R.drawable.title_vip}; 
	
	// 显示玩家当前VIP详情 
	public VipPanel(Context context) {
		super(context,(short)20052,true);
		// Background drawable paired with a number for each of the two panes, in the form
		// setupLayoutWithHelp takes.
		int uiBackStyle[][]={{R.drawable.ui_bg3,260},{R.drawable.ui_bg2,740}};
		setupLayoutWithHelp(context,vipIcons[0],vipIcons,uiBackStyle,5,null,null,false);
		
		if(GameDataLoader.currentBattle!=null){
			
			// -- 等级列表 ---------------------------------------------------
			LinearLayout layout = (LinearLayout)findViewById(10000010);
			// The list container comes from the layout set up above; if it is absent, no list is
			// built, but the details are still attempted.
			if(layout!=null){
				// Cleared first so any earlier children give way to the level list.
				layout.removeAllViews();
				layout.setOrientation(LinearLayout.VERTICAL);
				// Padding scales with GameGraphics.scale; at scale 1.5 it is (int)(10*1.5) = 15
				// px.
				int p=(int)(10*GameGraphics.scale);
				layout.setPadding(p, p, p, p);
				layout.setGravity(Gravity.CENTER_HORIZONTAL);
				
				LinearLayout layoutScroll = new LinearLayout(GameView.appContext);
				layoutScroll.setOrientation(LinearLayout.VERTICAL);
				
				ScrollView scrollView = new ScrollView(GameView.appContext);
				scrollView.setSmoothScrollingEnabled(true);
				scrollView.setVerticalScrollBarEnabled(false);
				scrollView.setHorizontalScrollBarEnabled(false);
				// The buttons go into an inner vertical layout because a ScrollView takes a single
				// child.
				scrollView.addView(layoutScroll);
				
				layout.addView(scrollView);
				
				// Runs from the player's level to 10 inclusive; at VIP 7 that is levels 7 to 10
				// with keys 0 to 3, and a level above 10 gives no buttons.
				byte base_vip=GameDataLoader.currentBattle.vipLevel;
				for(int i=base_vip;i<=10;i++){
					int key=i-base_vip;
					int res=0;
					// A negative base level would reach the default, which reuses the level-0
					// image.
					switch(i){
						case 0:res=R.drawable.vip_0;break;
						case 1:res=R.drawable.vip_1;break;
						case 2:res=R.drawable.vip_2;break;
						case 3:res=R.drawable.vip_3;break;
						case 4:res=R.drawable.vip_4;break;
						case 5:res=R.drawable.vip_5;break;
						case 6:res=R.drawable.vip_6;break;
						case 7:res=R.drawable.vip_7;break;
						case 8:res=R.drawable.vip_8;break;
						case 9:res=R.drawable.vip_9;break;
						case 10:res=R.drawable.vip_10;break;
						default:res=R.drawable.vip_0;break;
					}
					MyImageButton btn = new MyImageButton(GameView.appContext,res);
					layoutScroll.addView(btn,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
					// Each button passes its offset, not the level, so the detail pane adds it
					// back to the current level.
					btn.setOnClickListener(new VipLevelClickListener(this,key));
				}
			}
		}
		
		// Shows the player's own level first; it is also called without a battle, in which case
		// showLevelDetails does nothing.
		showLevelDetails(0);
	}

	@Override
	public final void refreshContent() {
	}

	@Override
	public final void resetContent() {
	}
	
	/**
	 * Rebuilds the detail pane for the level that is key steps above the player's VIP level: a
	 * header with the actual level and exp progress, a progress bar, a two-column table of feature
	 * values with an arrow between the columns, and a recharge button.
	 */
	public final void showLevelDetails(int key){
		if(GameDataLoader.currentBattle!=null){	
			// -- 等级详情 ---------------------------------------------------
			LinearLayout layout = (LinearLayout)findViewById(10000011);
			if(layout!=null){
				// Old details are removed so each tap replaces the pane rather than appending to
				// it.
				layout.removeAllViews();
				layout.setOrientation(LinearLayout.VERTICAL);
				int p=(int)(20*GameGraphics.scale);
				layout.setPadding(p, p, p, p);
				layout.setGravity(Gravity.CENTER_HORIZONTAL);
				
				LinearLayout ltop = new LinearLayout(GameView.appContext);
				LinearLayout lbottom = new LinearLayout(GameView.appContext);
				// Height is split by weight: 85 parts for the details, 15 for the recharge row.
				layout.addView(ltop,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 85));
				layout.addView(lbottom,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 15));
				
				// Level being previewed; key 0 gives the player's own level.
				int current_vip=GameDataLoader.currentBattle.vipLevel+key;
				
				ltop.setOrientation(LinearLayout.VERTICAL);	
				
				// The header always shows the player's actual level, not the previewed one.
				String tag_vip_level=TextTable.getColoredText(R.string.TAG_VIP_LEVEL,3993740)+"&nbsp;"+(int)GameDataLoader.currentBattle.vipLevel;
				
				// The table-1 value at the previewed level serves as an exp target; when it is
				// above 0, progress text is added, with the exp in the first colour once it
				// reaches the target and in the second before that.
				int next_vip_money=GameDataCache.getTableValue(1,current_vip);
				if(next_vip_money>0){
					int color=GameDataLoader.currentBattle.vipExp>=next_vip_money?3993740:16409650;
					tag_vip_level=tag_vip_level+"&nbsp;&nbsp;"+TextTable.formatTextWithArg(R.string.TIPS_VIP_MONEY,GameUtils.colorText(String.valueOf(GameDataLoader.currentBattle.vipExp),color)+"/"+next_vip_money);
				}
				ltop.addView(new StyledTextView(GameView.appContext, tag_vip_level,30));	
				
				// Bar percent, e.g. exp 150 against a target of 600 gives 150*100/600 = 25; with
				// no target the bar is full at 100.
				int percent_bar=next_vip_money>0?GameDataLoader.currentBattle.vipExp*100/next_vip_money:100;
				ClippedImageView ratioBar = new ClippedImageView(GameView.appContext,R.drawable.vip_long,percent_bar);
				ratioBar.setBackgroundResource(R.drawable.vip_longbg);	
				LinearLayout liquid = new LinearLayout(GameView.appContext);
				ltop.addView(liquid);
				liquid.addView(ratioBar);
				// Names the previewed level when a target exists, otherwise the player's own
				// level.
				liquid.addView(new StyledTextView(GameView.appContext,"&nbsp;VIP"+(next_vip_money>0?current_vip:(int)GameDataLoader.currentBattle.vipLevel),30));
				
				LinearLayout line = new LinearLayout(GameView.appContext);
				LinearLayout lleft = new LinearLayout(GameView.appContext);
				lleft.setOrientation(LinearLayout.VERTICAL);
				LinearLayout lmiddle = new LinearLayout(GameView.appContext);
				lmiddle.setGravity(Gravity.CENTER);
				ImageView icon = new ImageView(GameView.appContext);
				icon.setBackgroundResource(R.drawable.icon_ui_arrow_right);
				
				lmiddle.addView(icon,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				LinearLayout lright = new LinearLayout(GameView.appContext);
				lright.setOrientation(LinearLayout.VERTICAL);
				// Row weights 55/20/25 give the base column, the arrow and the previewed column.
				line.addView(lleft,new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 55));
				line.addView(lmiddle,new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 20));
				line.addView(lright,new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 25));
				
				ScrollView scrollView = new ScrollView(GameView.appContext);
				scrollView.setSmoothScrollingEnabled(true);
				scrollView.setVerticalScrollBarEnabled(false);
				scrollView.setHorizontalScrollBarEnabled(false);
				scrollView.addView(line);
				ltop.addView(scrollView);
				
				// Feature table ids in display order; each one is read at the player's level and
				// at the previewed level.
				int[] vips ={2, 3, 4, 13, 18, 5, 6, 7, 8, 12, 15, 19, 20, 21, 16, 17};
				
				// 已达最高VIP等级时右栏显示当前值
				boolean top=GameDataLoader.currentBattle.vipLevel>=10?true:false;
				
				for(int j=0;j<vips.length;j++){
					String vipy=null;
					String vipx=null;
					int vip=vips[j];
					int value_base=GameDataCache.getTableValue(vip,GameDataLoader.currentBattle.vipLevel);
					int value_current=top?value_base:GameDataCache.getTableValue(vip,current_vip);
					// A larger previewed value gets the first colour, anything else the second.
					int value_color=value_current>value_base?3993740:16777215;
					// For id 6 the rule is reversed, so a smaller previewed value gets the first
					// colour.
					if(vip==6){
						value_color=value_current<value_base?3993740:16777215;
					}
					// Ids 16 and 17 show yes/no text, chosen by whether each value is above 0.
					if(vip==16||vip==17){
						vipy=TextTable.getText(value_base>0?R.string.VIP_YES:R.string.VIP_NO);
						vipx=TextTable.getText(value_current>0?R.string.VIP_YES:R.string.VIP_NO);			
					}
					
					// Maps each id to its label string; an unmatched id gets TEXT_NONE.
					int tid=vips[j]==2?R.string.VIP_TYPE_OFFLINE_EXP:
						vips[j]==3?R.string.VIP_TYPE_OFFLINE_MONEY3:
						vips[j]==4?R.string.VIP_TYPE_ENERGY:
						vips[j]==5?R.string.VIP_TYPE_HERO_COUNT:
						vips[j]==6?R.string.VIP_TYPE_COOL_DOWN:
						vips[j]==7?R.string.VIP_TYPE_ITEM_UPGRADE:
						vips[j]==8?R.string.VIP_TYPE_ITEM_ATTACH:
						vips[j]==13?R.string.VIP_TYPE_BUY_ENERGY:
						vips[j]==18?R.string.VIP_TYPE_MONSTER_BATTLE:
						vips[j]==19?R.string.VIP_TYPE_DIAMOND_BUY:
						vips[j]==20?R.string.VIP_TYPE_CHALLENGE_HERO_BUY:
						vips[j]==14?R.string.VIP_TYPE_STOCK_EXCHANGE:
						vips[j]==12?R.string.VIP_TYPE_CHALLENGE:
						vips[j]==15?R.string.VIP_TYPE_CREATE_MINE:
						vips[j]==16?R.string.VIP_TYPE_SKILL_MAX:
						vips[j]==17?R.string.VIP_TYPE_UPGRADE_MAX:
						R.string.TEXT_NONE;
					String label=TextTable.getColoredText(tid,16435280);
					// Left column: label plus base value, kept on one line.
					StyledTextView textLabel= new StyledTextView(GameView.appContext,label+":"+"&nbsp;"+(vipy==null?String.valueOf(value_base):vipy));
					textLabel.setSingleLine(true);
					lleft.addView(textLabel);
					// Right column: the previewed value, or its yes/no text, in the colour chosen
					// above.
					lright.addView(new StyledTextView(GameView.appContext,GameUtils.colorText(vipx==null?String.valueOf(value_current):vipx,value_color)));	
				}
				
				MyImageButton btn = new MyImageButton(GameView.appContext,R.drawable.lack_recharge);
				lbottom.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				
				// Right padding is twice the detail padding, so 40 px at scale 1.
				lbottom.setPadding(0, 0, p*2, 0);
				lbottom.addView(btn);
				btn.setOnClickListener(new VipRechargeClickListener(this));
			}
		}
	}

	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {
	}

}
