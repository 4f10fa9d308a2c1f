/*
 * Builds a boss shop screen. The first refresh() shows a loading view in the top area and queues a
 * shop request for 1001. Later calls lay out GameDataLoader.historyList as a two-column grid of
 * clickable tiles, with a detail panel in the right area. showDetail fills that panel for the
 * selected index, with minus and plus buttons wired to CountDecrementListener and
 * CountIncrementListener and a buy button wired to BuyHeroListener. updateCost then writes the
 * quantity and the owned amount against count times price. The public fields count and selected
 * carry the quantity and the chosen index between these calls.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.ItemData;
import ralronia.guide.TextTable;

public final class BossShopView extends HeroSlotLayout {
	/**
	 * Quantity to buy; showDetail and updateCost force it to 1 for timed items, and updateCost
	 * multiplies it by the price.
	 */
	public byte count=1;
	/**
	 * Index into GameDataLoader.historyList; refresh highlights the tile at this index, and
	 * showDetail draws nothing when it is out of range.
	 */
	public short selected=0;
	// 这个数组标识背景图
	int[] bgDrawableIds={R.drawable.title_linpai};
	
	/**
	 * False until the first refresh() that gets past the null checks; that call only queues the
	 * shop request.
	 */
	boolean initialized=false;
	public BossShopView(Context context) {
		super(context,(short)20062,true);
		int[][] holes={{R.drawable.ui_bg1,330},{R.drawable.ui_bg2,670}};

		setupLayoutWithHelp(context,bgDrawableIds[0],bgDrawableIds,holes,5,null,null,false);
		
	}
	@Override
	public final void resetContent() {
	}
	public final void refresh() {
		// Without a current battle or either container, nothing changes, not even initialized.
		if(GameDataLoader.currentBattle==null)
			return;
			
		LinearLayout right=(LinearLayout)findViewById(10000010);
		if(right==null)
			return;
			
		LinearLayout top=(LinearLayout)findViewById(10000011);
		if(top==null)
			return;
			
		int padding=(int)(10*GameGraphics.scale);
		// Both areas are cleared before either branch runs, so the loading view or the new grid
		// replaces earlier content.
		right.removeAllViews();
		top.setOrientation(LinearLayout.VERTICAL);
		top.setPadding(padding,padding,padding,padding);
		top.removeAllViews();
		if(!initialized) {
			GameView.showLoadingView(top,GameView.appContext);
			GameView.queueMessage(GameDataLoader.buildShopUrl(1001));
			initialized=true;
		} else {
			RelativeLayout detailLayout=new RelativeLayout(GameView.appContext);
			// Added to right before showDetail runs, so that updateCost's findViewById, which
			// searches this view's descendants, can reach the text views inside it.
			right.addView(detailLayout,-1,-1);
			showDetail(detailLayout);
			// 显示商品列表
			LinearLayout lay1=new LinearLayout(GameView.appContext);
			lay1.setOrientation(LinearLayout.VERTICAL);
			ScrollView scroView=new ScrollView(GameView.appContext);
			scroView.setSmoothScrollingEnabled(true);
			scroView.setVerticalScrollBarEnabled(false);
			scroView.setHorizontalScrollBarEnabled(false);
			scroView.addView(lay1);
			top.addView(scroView);
			
			ArrayList list=new ArrayList();
			// A row starts at each even index; it is created before the null check, so a null
			// entry at an even index still leaves a row for the next item.
			LinearLayout hang=null;
			RelativeLayout jobPic=new RelativeLayout(GameView.appContext);
			for(int i=0;i<GameDataLoader.historyList.size();i++) {
				if(i%2==0) {
					hang=new LinearLayout(GameView.appContext);
					lay1.addView(hang);
				}
				short slot=(short)i;
				ItemData pi=(ItemData)GameDataLoader.historyList.get(i);
				if(pi==null)
					continue;
					
				jobPic=new RelativeLayout(GameView.appContext);
				// The same list object is handed to every tile's listener while it is still being
				// filled.
				list.add(jobPic);
				// The tile at selected gets the "on" background and takes focus; every other tile
				// gets the plain portrait background.
				if(selected==i) {
					jobPic.setBackgroundResource(R.drawable.ui_heroportrait_on);
					jobPic.setFocusable(true);
					jobPic.setFocusableInTouchMode(true);
					jobPic.requestFocus();
				} else {
					jobPic.setBackgroundResource(R.drawable.ui_heroportrait);
				}
				// Tiles weigh 100 and a 2-weight spacer follows each left tile, so a full row
				// totals 202.
				hang.addView(jobPic,new LinearLayout.LayoutParams(0,-2,100));
				if(i%2==0) {
					LinearLayout spacer=new LinearLayout(GameView.appContext);
					hang.addView(spacer,new LinearLayout.LayoutParams(0,-2,2));
				}
				ImageView i2=new ImageView(GameView.appContext);
				i2.setBackgroundResource(GameUtils.getCardIcon(pi));
				// Per-tile id (800007 + i) so that the text can be placed RIGHT_OF its icon within
				// the tile.
				i2.setId(800007+i);
				RelativeLayout.LayoutParams izodPam=new RelativeLayout.LayoutParams(-2,-2);
				izodPam.addRule(RelativeLayout.CENTER_VERTICAL);
				izodPam.setMargins(padding,0,0,0);
				jobPic.addView(i2,izodPam);

				String showName="";
				if(pi.isTimed()) {
					// Timed items are prefixed with a star text using grade plus one, e.g. grade 2
					// shows 3.
					showName=TextTable.formatTextWithArg(R.string.TIPS_STAR,""+(pi.grade+1));
				}
				showName+=(pi.name);
				showName=GameUtils.colorText(showName,0xfff153);	//高亮提示
				showName=showName+"<BR>"+GameUtils.orangeText(TextTable.formatTextWithArg(R.string.TIPS_BOSS_BUY_SCORE,""+pi.price));
				StyledTextView stv=new StyledTextView(GameView.appContext,showName,32);
				stv.setPadding(padding,padding,0,0);
				RelativeLayout.LayoutParams pamd32=new RelativeLayout.LayoutParams(-2,-2);
				pamd32.setMargins(padding,padding,0,0);
				pamd32.addRule(RelativeLayout.RIGHT_OF,800007+i);
				jobPic.addView(stv,pamd32);
				jobPic.setOnClickListener(new HeroSlotClickListener2(this,list,slot,detailLayout));
				RelativeLayout.LayoutParams odDerPam=new RelativeLayout.LayoutParams(-2,-2);
				odDerPam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				ImageView order=new ImageView(GameView.appContext);
				order.setBackgroundResource(R.drawable.shopping_sail);
				jobPic.addView(order,odDerPam);
			}
			int iRemainder=GameDataLoader.historyList.size();
			iRemainder=iRemainder%2;
			// An odd count leaves the last row with one tile and its spacer (weight 102); a
			// 102-weight filler keeps that tile as wide as tiles in full rows, e.g. 5 items give
			// rows of 2, 2 and 1 plus the filler.
			if(iRemainder>0) {
				RelativeLayout ac=new RelativeLayout(GameView.appContext);
				hang.addView(ac,new LinearLayout.LayoutParams(0,-2,102));
			}
		}
	}
	@Override
	public final void refreshContent() {
	}
	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {
	}
	
	/**
	 * Rebuilds the panel for selected. The info text is centered, the name banner and icon sit
	 * above it, and the quantity row, buy button and cost line sit below. Ids 800000–800006 chain
	 * the relative rules and let updateCost find its views.
	 */
	public final void showDetail(RelativeLayout layout) {
		if(GameDataLoader.currentBattle==null)
			return;
			
		if(layout==null)
			return;
		layout.removeAllViews();
		if(selected<0 || selected>=GameDataLoader.historyList.size())
			return;
		ItemData item=(ItemData)GameDataLoader.historyList.get(selected);
		if(item==null)
			return;
			
		int border=(int)(10*GameGraphics.scale);
		String info=item.info;
		// The info box height is a quarter of centerY, e.g. centerY 400 gives 100 px.
		RelativeLayout.LayoutParams jzrp=new RelativeLayout.LayoutParams(-2,GameGraphics.centerY>>2);
		jzrp.addRule(RelativeLayout.CENTER_IN_PARENT);
		StyledTextView tvv=new StyledTextView(GameView.appContext,info);
		tvv.setPadding(border,border,border,border);
		tvv.setId(800000);
		tvv.setGravity(Gravity.CENTER);
		layout.addView(tvv,jzrp);
		
		RelativeLayout.LayoutParams lp2=new RelativeLayout.LayoutParams(-2,-2);
		lp2.addRule(RelativeLayout.ABOVE,800000);
		lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		String iname=GameUtils.colorText(item.name,0xfff153);
		StyledTextView tv2=new StyledTextView(GameView.appContext,iname);
		tv2.setGravity(Gravity.CENTER);
		tv2.setPadding(0,0,0,(int)(6*GameGraphics.scale));
		tv2.setBackgroundResource(R.drawable.shopping_title2);
		tv2.setId(800001);
		layout.addView(tv2,lp2);
		
		ImageView backgrond=new ImageView(GameView.appContext);
		backgrond.setBackgroundResource(R.drawable.shopping_title1);
		RelativeLayout.LayoutParams izodPam=new RelativeLayout.LayoutParams(-2,-2);
		izodPam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		izodPam.addRule(RelativeLayout.ABOVE,800001);
		layout.addView(backgrond,izodPam);
		
		ImageView headIcn=new ImageView(GameView.appContext);
		headIcn.setBackgroundResource(GameUtils.getCardIcon(item));
		headIcn.setId(800002);
		RelativeLayout.LayoutParams piczodPam=new RelativeLayout.LayoutParams(-2,-2);
		piczodPam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		piczodPam.addRule(RelativeLayout.ABOVE,800001);
		// Same rules as the title image above; because it is added later, the icon draws on top of
		// that image.
		layout.addView(headIcn,piczodPam);
		
		LinearLayout numLay=new LinearLayout(GameView.appContext);
		numLay.setId(800003);
		RelativeLayout.LayoutParams zodPam=new RelativeLayout.LayoutParams(-2,-2);
		zodPam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		zodPam.addRule(RelativeLayout.BELOW,800000);
		zodPam.setMargins(0,(int)(10*GameGraphics.scale),0,0);
		layout.addView(numLay,zodPam);
		
		// Timed items keep count at 1 and get no minus or plus buttons.
		if(item.isTimed()) {
			count=1;
		}
		StyledTextView editText=new StyledTextView(GameView.appContext,""+count);
		editText.setId(800006);
		editText.setGravity(Gravity.CENTER);
		editText.setBackgroundResource(R.drawable.typeblank);
		if(!item.isTimed()) {
			ImageView a_jia=new ImageView(GameView.appContext);
			a_jia.setBackgroundResource(R.drawable.sweepminus);
			a_jia.setOnClickListener(new CountDecrementListener(this,item));
			numLay.addView(a_jia);
			numLay.addView(new ImageView(GameView.appContext),(int)(10*GameGraphics.scale),-2);
		}
		numLay.addView(editText);
		numLay.addView(new ImageView(GameView.appContext),(int)(10*GameGraphics.scale),-2);
		if(!item.isTimed()) {
			ImageView jia=new ImageView(GameView.appContext);
			jia.setBackgroundResource(R.drawable.sweepplus);
			numLay.addView(jia);
			jia.setOnClickListener(new CountIncrementListener(this,item));
		}
		//购买按钮点击事件
		ImageView itji=new ImageView(GameView.appContext);
		itji.setBackgroundResource(R.drawable.tokenexchange);
		itji.setId(800004);
		RelativeLayout.LayoutParams toodzodPam=new RelativeLayout.LayoutParams(-2,-2);
		toodzodPam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		toodzodPam.addRule(RelativeLayout.BELOW,800003);
		toodzodPam.setMargins(0,(int)(20*GameGraphics.scale),0,0);
		layout.addView(itji,toodzodPam);
		itji.setOnClickListener(new BuyHeroListener(this,item,layout));

		StyledTextView tv6=new StyledTextView(GameView.appContext,"");
		tv6.setId(800005);
		RelativeLayout.LayoutParams olod222=new RelativeLayout.LayoutParams(-2,-2);
		olod222.addRule(RelativeLayout.CENTER_HORIZONTAL);
		olod222.addRule(RelativeLayout.BELOW,800004);
		layout.addView(tv6,olod222);
		// Runs after the views with ids 800005 and 800006 exist, so the cost line is filled right
		// away.
		updateCost(item);
	}

	/**
	 * needCoin is count times price, e.g. count 3 at price 20 needs 60; the owned amount for id
	 * 20055 gets one color when it covers that and another when it is short.
	 */
	public final void updateCost(ItemData item) {
		if(item==null)
			return;
			
		if(item.isTimed()) {
			count=1;
		}
		StyledTextView editText=(StyledTextView)findViewById(800006);
		if(editText!=null) {
			editText.setText((""+count));
		}
		int requireB=item.price;
		StyledTextView tv6=(StyledTextView)findViewById(800005);
		// The quantity text above is updated even when the cost line or the battle is missing.
		if(tv6==null || null==GameDataLoader.currentBattle)
			return;
			
		int needCoin=count*requireB;
		int has=GameDataLoader.currentBattle.equipBox.countId(20055);
		int color=3993740;
		if(has<needCoin) {
			color=16409650;
		}
		String dd2=GameUtils.colorText(""+has,color);
		String str=TextTable.formatTextWithTwoArgs(R.string.TIPS_BOSS_SHOP_COST,dd2,String.valueOf(needCoin));
		// The formatted string carries color markup, so it is parsed with Html.fromHtml before it
		// is set.
		Spanned spann=Html.fromHtml(str);
		tv6.setText(spann);
	}
}
