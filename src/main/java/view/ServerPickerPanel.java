/*
 * Builds the server picker opened from a ServerListPanel. A tappable backdrop and a back button
 * sit around a title. Below the title, a strip shows the entry matching the saved region name, and
 * a bottom scroll view lists each non-null version label in a three-column grid. Each grid cell
 * can carry a flag image and a row of digit images, taken from GameUtils arrays at the same index.
 * Each label carries its list index as an Integer tag; tapping one posts message 20047 with this
 * panel and hands the index to parentPanel.setSelectedServer. All views are made in the
 * constructor, and the refresh, reset and overlay hooks do nothing.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.List;

import libs.duoku.R;
import ralronia.guide.BitmapCache2;
import ralronia.guide.GameConfig;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;

public final class ServerPickerPanel extends HeroSlotLayout {
    /**
     * View ids: the title's 800001 anchors the strip and the badge, and the scroll view's 800000
     * anchors the list heading above it.
     */
    public static int scrollViewId = 800000;//scroll view
    public static int titleViewId = 800001;//title
	// panel that receives the selected server
	public ServerListPanel parentPanel = null;

	public ServerPickerPanel(Context context, ServerListPanel enterPage) {
		// The short 20047 given to the base class is the same code that every listener here posts
		// together with this panel.
		super(context, (short)20047, false);
		this.parentPanel = enterPage;
		// build ui overlay for server list view
		// layout background
		ImageView bgView = new ImageView(GameView.appContext);
		bgView.setBackgroundDrawable(new BitmapDrawable(BitmapCache2.getBitmap(R.drawable.loginbg)));
		// layout params
		RelativeLayout.LayoutParams bgLayout = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Taps on the backdrop post the same message as the back button.
		bgView.setOnClickListener(new PickerBackgroundClickListener(this));
		this.addView(bgView, bgLayout);
		
		// back button
		ImageView backBtn = new ImageView(GameView.appContext);
		backBtn.setBackgroundResource(R.drawable.goback);
		RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		int padding = (int)(GameGraphics.scale * 20.0f);
		btnLp.setMargins(0, padding, padding, 0);
		this.addView(backBtn, btnLp);
		// set click listener
		backBtn.setOnClickListener(new PickerBackClickListener(this));
		
		// build title view
		int margin = (int)(GameGraphics.scale * 20.0f);
		ImageView titleView = new ImageView(GameView.appContext);
		// title id
		titleView.setId(titleViewId);
		titleView.setBackgroundResource(R.drawable.sever_title);
		// layout params
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLp.setMargins(0, margin, 0, 0);
		titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.addView(titleView, titleLp);
		// read server list
		List serverList = GameDataLoader.buildVersionLabels();
		// Carries the current label through both loops below; the strip shows whatever the first
		// loop leaves here.
		String sn = null;
		// default first region
		int firstIdx = 0;
        // Same rule as ServerListPanel: firstIdx ends at the first non-null name containing
        // regionName, else at the last non-null index, and it stays 0 for an empty list.
        for (int i = 0; i < serverList.size(); i++) {
			sn = (String)serverList.get(i);
			if (sn != null) {
				// stop at the server whose name contains the saved region name
				firstIdx = i;
				if (GameConfig.regionName != null && (sn.indexOf(GameConfig.regionName) >= 0)) {
					break;
				}
			}
			
		}
		
		
		// current server name
        LinearLayout serverContainer = new LinearLayout(GameView.appContext);
    	serverContainer.setGravity(Gravity.CENTER_VERTICAL);
    	serverContainer.setPadding(margin, margin>>1, margin, margin>>1);
    	serverContainer.setBackgroundResource(R.drawable.action_type);
		// container layout params
		RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(GameGraphics.centerX, LayoutParams.WRAP_CONTENT);
		containerLp.addRule(RelativeLayout.BELOW, ServerPickerPanel.titleViewId);
		containerLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		containerLp.setMargins(0, margin, 0, 0);
		this.addView(serverContainer,containerLp);
		// recommod server logo
		ImageView recommondLogo = new ImageView(GameView.appContext);
		recommondLogo.setBackgroundResource(R.drawable.sever_recommond);
		// recommod server logo layout parames
		RelativeLayout.LayoutParams recommondLogoLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		recommondLogoLp.addRule(RelativeLayout.BELOW, ServerPickerPanel.titleViewId);
		// Left offset is centerX plus half of it minus 40 scaled pixels: centerX 480 at scale 1
		// gives 480 + 240 - 40 = 680.
		recommondLogoLp.setMargins(GameGraphics.centerX + (GameGraphics.centerX>>1) - (int)(GameGraphics.scale * 40.0f), margin>>2, 0, 0);
		this.addView(recommondLogo,recommondLogoLp);
		// recommended server icon
		ImageView beentoLogo = new ImageView(GameView.appContext);
		beentoLogo.setBackgroundResource(R.drawable.sever_recommondsever);
		serverContainer.addView(beentoLogo);
		// current server name
		StyledTextView serverLabel = new StyledTextView(GameView.appContext, sn);
		serverLabel.setGravity(Gravity.CENTER);
		// A left padding of an eighth of centerX, 60 pixels for 480, separates the name from the
		// icon.
		serverLabel.setPadding(GameGraphics.centerX>>3, 0, 0, 0);
		// The tag lets ServerTagClickListener reselect this entry, since that listener ignores
		// views without an Integer tag.
		serverLabel.setTag(Integer.valueOf(firstIdx));
		// layout params
		serverContainer.addView(serverLabel);
		// set click listener
		serverLabel.setOnClickListener(new ServerTagClickListener(this));
		
		// scroll view for server list
		RelativeLayout scrollContainer = new RelativeLayout(GameView.appContext);
		// scroll view
		ScrollView scrollView = new ScrollView(GameView.appContext);
		scrollView.setId(ServerPickerPanel.scrollViewId);
		// set scorll pane background
		scrollView.setBackgroundDrawable(new BitmapDrawable(BitmapCache2.getBitmap(R.drawable.ui_bg_for)));
		// set scorll parmes
		scrollView.setSmoothScrollingEnabled(true);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		// add inner contener view
		scrollView.addView(scrollContainer);
		// set scorll layout parames
		short width = GameGraphics.screenWidth;
		// The list spans the full screen width and 65% of its height, pinned to the bottom: a
		// 540-pixel screen gives 540 * 65 / 100 = 351.
		int height = GameGraphics.screenHeight * 65 / 100;
		RelativeLayout.LayoutParams scrollViewLp = new RelativeLayout.LayoutParams(width,height);
		scrollViewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		scrollViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// add overlay view
		this.addView(scrollView, scrollViewLp);
		// inner view padding
		scrollContainer.setPadding(margin<<1, margin, margin<<1, margin);
		
		// beento logo
		ImageView serverListTitle = new ImageView(GameView.appContext);
		serverListTitle.setBackgroundResource(R.drawable.sever_beento);
		RelativeLayout.LayoutParams serverListTitleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// This rule resolves only because the scroll view is a sibling in this layout whose id was
		// set to 800000.
		serverListTitleLp.addRule(RelativeLayout.ABOVE, ServerPickerPanel.scrollViewId);
		// add overlay view
		this.addView(serverListTitle, serverListTitleLp);
		
		
		// view positioner
		int rowWidth = width/3 - (margin<<1); 
		// Grid math with width 960 and margin 20: cells are 960/3 - 40 = 280 wide and 280/6 = 46
		// tall, columns step 320 pixels and rows step 46 + 20 = 66.
		int cellH = rowWidth/6;
		int rowStep = width/3;
		int colStep = cellH+margin ;
		// add inner regions
        for (int index = 0; index < serverList.size(); index++) {
			sn = (String)serverList.get(index);
			if (sn != null) {
				// region name label
				serverLabel = new StyledTextView(GameView.appContext,sn);
				// The tag is the position in the full list, counting skipped null entries, which
				// is the index setSelectedServer looks up.
				serverLabel.setTag(Integer.valueOf(index));
				serverLabel.setBackgroundResource(R.drawable.action_type);
				serverLabel.setGravity(Gravity.CENTER_VERTICAL);
				serverLabel.setPadding(margin, 0, 0, 0);
				
				// layout params
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(rowWidth,cellH);
				// The column is index % 3 and the row is index / 3, so index 4 sits at left 320
				// and top 66.
				lp.setMargins(index%3*rowStep, index/3 * colStep, 0, 0);
				scrollContainer.addView(serverLabel,lp);
				
				// level flag
				if (GameUtils.unitNames != null && (index < GameUtils.unitNames.length)
						&& GameUtils.kindNames != null && (index < GameUtils.kindNames.length)) {
					// Both GameUtils arrays must reach this index. The values 0 for the flag and 1
					// for the count are the fallbacks passed to parseIntDefault.
					int flagIndex = GameUtils.parseIntDefault(GameUtils.unitNames[index],0);
					int levelGroup = GameUtils.parseIntDefault(GameUtils.kindNames[index],1);
					// A flag number of 0 or less adds neither the flag nor the digits.
					if (flagIndex > 0) {
						// flag view
						ImageView levelFlag = new ImageView(GameView.appContext);
						levelFlag.setBackgroundResource(GameUtils.getDrawableIdByName(flagIndex));
						RelativeLayout.LayoutParams levelFlagLp = new RelativeLayout.LayoutParams(cellH,cellH);
						// The flag is a cellH square that overhangs the cell's right edge by half
						// its width: index 4 gives left 320 + 280 - 23 = 577 and top 66 + 11 = 77.
						levelFlagLp.setMargins(index%3*rowStep + rowWidth - (cellH>>1), index/3 * colStep + (cellH>>2), 0, 0);
						scrollContainer.addView(levelFlag,levelFlagLp);
						
						// level number view
						LinearLayout numContainer = new LinearLayout(GameView.appContext);
						ServerPickerPanel.showCoinDigits(numContainer,levelGroup);
						// layout
						RelativeLayout.LayoutParams numLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						// The digits share the flag's left edge but sit higher, a sixteenth of
						// cellH down: top 66 + 2 = 68 for index 4.
						numLp.setMargins(index%3*rowStep + rowWidth - (cellH>>1), index/3 * colStep + (cellH>>4), 0, 0);
						scrollContainer.addView(numContainer,numLp);
	                }
				}
				
				// set click listener
				serverLabel.setOnClickListener(new ServerItemClickListener(this));
                
            }
			
		}
	}

	/**
	 * show a number as digit images
	 * @param container
	 * @param count
	 */
	private static void showCoinDigits(LinearLayout container, int count) {
		// Replaces the container's children with one image per decimal digit of count, in order,
		// so 125 yields the images for 1, 2 and 5. A null container is ignored.
		if(container != null){
			int unitIcon = 0;
			int cnt = 0;
			// clear children at first
			container.removeAllViews();
			// A negative count leaves the container empty, because the old children were already
			// removed.
			if(count >= 0){
				String amount = String.valueOf(count);
				char[] ch = amount.toCharArray();
				for(cnt=0; cnt< ch.length; cnt++){
					switch(ch[cnt]){
						case '0':unitIcon = R.drawable.yuanbao0;
						break;
						case '1':unitIcon = R.drawable.yuanbao1;
						break;
						case '2':unitIcon = R.drawable.yuanbao2;
						break;
						case '3':unitIcon = R.drawable.yuanbao3;
						break;
						case '4':unitIcon = R.drawable.yuanbao4;
						break;
						case '5':unitIcon = R.drawable.yuanbao5;
						break;
						case '6':unitIcon = R.drawable.yuanbao6;
						break;
						case '7':unitIcon = R.drawable.yuanbao7;
						break;
						case '8':unitIcon = R.drawable.yuanbao8;
						break;
						case '9':unitIcon = R.drawable.yuanbao9;
						break;
						default:
							unitIcon = R.drawable.yuanbao0;
					}
					// digit view
					ImageView unitView = new ImageView(GameView.appContext);
					unitView.setBackgroundResource(unitIcon);
					container.addView(unitView);
				}
				
				
			}
		}
	}

    @Override
	public final void refreshContent() {
	}
    @Override
	public final void resetContent() {
	}


	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {
	}
	

	
	

}
