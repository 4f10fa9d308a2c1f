/*
 * Builds the result screen shown after a battle, choosing its header image, message and buttons
 * from resultType, isVictory and bossOwnerId, all of which must be set before buildLayout runs.
 * The constructor sets the background and shows a loading view when GameDataLoader.currentBattle
 * exists. refreshContent polls until battleId matches the static activeId, then posts message
 * 20015 with this view to GameView.pageHandler once. buildLayout removes the loading view, adds
 * the layouts and buttons, and hands any pending gold, items, score and rewards to GameDataLoader
 * before resetting them. ResultClickListener handles every button by its id.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.service.CommandHandler;
import ralronia.guide.BitmapCache;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.ItemData;
import ralronia.guide.TextTable;
import ralronia.model.EventInfo2;
import ralronia.model.ValueSpec;

/**
 * 成功界面
 */
public final class BattleResultView extends HeroSlotLayout {
	
	/**
	 * Static result state is shared by all instances and read only when buildLayout runs, so
	 * whoever opens this screen sets these fields first.
	 */
	public static boolean isVictory = false;
	public static int activeId = 0;
	public static int bossOwnerId = 0;
	public static int bossTimeRemaining = 0;
	
	public static int pendingGold = 0;
	public static int pendingItems = 0;
	public static int pendingScore = 0;
	/**
	 * Raw list of int[] entries read as {item id, count}; buildLayout skips null entries and those
	 * shorter than 2, and clears the list afterwards.
	 */
	public static final ArrayList pendingRewards = new ArrayList();
	public static String message = null;
	/**
	 * Compared with activeId in refreshContent; it becomes -1 once the message is posted, and -1
	 * fails the positive test, so the message goes out at most once per view.
	 */
	public int battleId = 0;
	/**
	 * Types 1 and 6 get their own header images, texts and buttons, and any other value uses the
	 * challenge layout; the listener also tells 2, 3 and 4 apart for button 800001.
	 */
	public int resultType = 1;
	ResultClickListener clickListener = new ResultClickListener();
	/**
	 * Zero means no tick has been recorded yet, and refreshContent only stamps the time on that
	 * first call.
	 */
	long lastTickTime = 0;
	/**
	 * Minimum gap in milliseconds between checks; at 0 every call after the first goes straight to
	 * the battleId test.
	 */
	long tickInterval = 0;
	
	public BattleResultView(Context context, int battleId, int type) {
		// The short code 20015 is the same value refreshContent uses as the message what.
		super(context, (short) 20015, true);
		this.battleId = battleId;
		this.resultType = type;
		
		setBackgroundDrawable(new BitmapDrawable(BitmapCache.acquire(R.drawable.cardbagbg)));
		
		items.add(Integer.valueOf(R.drawable.cardbagbg));
		
		// The loading view is only shown under the same condition that lets buildLayout go on and
		// remove it.
		if (GameDataLoader.currentBattle != null) {
			GameView.showLoadingView(this, GameView.appContext);
		}
	}

	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {
	}

	@Override
	public final void refreshContent() {
		long tickTime = System.currentTimeMillis();
		if (lastTickTime == 0) {
			lastTickTime = tickTime;
		} else if (tickTime - lastTickTime < tickInterval) {
			return;
		} else {
			// Example: battleId 7 and activeId 7 post the message and set battleId to -1; with
			// activeId 0 nothing is sent.
			if (battleId > 0 && battleId == activeId) {
				Message message = GameView.pageHandler.obtainMessage(20015, this);
				GameView.pageHandler.sendMessage(message);
				
				battleId = -1;
			}
		}
	}

	@Override
	public final void resetContent() {
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
    public final void buildLayout() {
    	
		// Without a current battle the loading view stays up, and the pending rewards are neither
		// queued nor cleared.
		if (GameDataLoader.currentBattle == null) {
			return;
		}
		
		GameView.removeLoadingView(this);
		
		LinearLayout detailLayout = new LinearLayout(GameView.appContext);
	    detailLayout.setOrientation(LinearLayout.VERTICAL);
	    detailLayout.setGravity(Gravity.CENTER);
	    
	    RelativeLayout.LayoutParams queryParams = null;
	    // The panel takes 54 percent of the screen width, e.g. 1280 px gives (int) 691.2 = 691 px,
	    // and is centred in this RelativeLayout.
	    queryParams = new RelativeLayout.LayoutParams((int) (GameGraphics.screenWidth * 0.54), ViewGroup.LayoutParams.WRAP_CONTENT);
	    queryParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	    addView(detailLayout, queryParams);
	    
	    LinearLayout topLayout = new LinearLayout(GameView.appContext);
	    topLayout.setOrientation(LinearLayout.VERTICAL);
	    // Type 1 picks the victory or failure image, type 6 uses one image whatever the outcome,
	    // and any other type picks the challenge victory or failure image.
	    topLayout.setBackgroundResource(resultType == 1
	    	? (isVictory ? R.drawable.grabvitory : R.drawable.grabfail)
	    	: (resultType == 6 
	    		? R.drawable.battleresult
	    		: (isVictory ? R.drawable.challengevitory : R.drawable.challengefail)));
	    detailLayout.addView(topLayout, -1, ViewGroup.LayoutParams.WRAP_CONTENT);
		
	    LinearLayout bottomLayout = new LinearLayout(GameView.appContext);
	    bottomLayout.setOrientation(LinearLayout.VERTICAL);
	    bottomLayout.setBackgroundResource(R.drawable.challengebgbelow);
	    detailLayout.addView(bottomLayout, -1, ViewGroup.LayoutParams.WRAP_CONTENT);
	    
	    // Every branch below ends with the static message, or an empty string when message is
	    // null.
	    String text = null;
	    if(resultType == 1){
	    	if (isVictory) {
	    		text = (message != null ? message : "");		
	    	} 
	    	else {
	    		text = (message != null ? message : "");
	    	}
	    }
	    else if(resultType == 6){
	    	if (isVictory) {
	    		text = (message != null ? message : "");		
	    	} 
	    	else {
	    		text = (message != null ? message : "");
	    	}
	    }
	    else{
	    	text = (message != null ? message : "");
	    }
	    
	    StyledTextView textView = new StyledTextView(GameView.appContext, text, 32);
	    bottomLayout.addView(textView, -1, -2);
	    // Side padding scales with GameGraphics.scale; at scale 1.5 it is (int) 112.5 = 112 px on
	    // the left and (int) 97.5 = 97 px on the right.
	    textView.setPadding((int) (75 * GameGraphics.scale), 0, (int) (65 * GameGraphics.scale), 0);
	    textView.setGravity(Gravity.TOP);
		
	    LinearLayout btnLayout = new LinearLayout(GameView.appContext);
	    btnLayout.setOrientation(LinearLayout.HORIZONTAL);
	    btnLayout.setGravity(Gravity.CENTER);
	    
	    LinearLayout infoLayout = null;
	    MyImageButton button = null;
	    
	    if(resultType == 1){

	        if(isVictory==true)	//挑战/抢夺成功
	        {
	        	// When the boss owner id is positive and equals SnatchPanel.filterMode, only
	        	// button 800004 is shown, added straight to btnLayout without a weighted wrapper.
	        	if(bossOwnerId>0 && bossOwnerId==SnatchPanel.filterMode){	//挑战
	        		button = new MyImageButton(GameView.appContext, R.drawable.backtozhenfa, 0, 0, 0);
		            button.setId(800004);
		            button.setOnClickListener(clickListener);
		            
		            btnLayout.addView(button, -2, -2); 
	        	}
	        	else{
	        		button = new MyImageButton(GameView.appContext, R.drawable.lethimgo, 0, 0, 0);
		            button.setId(800002);
		            button.setOnClickListener(clickListener);
		            
		            infoLayout = new LinearLayout(GameView.appContext);
		            infoLayout.setGravity(Gravity.CENTER);
		            infoLayout.addView(button, -2, -2); 
		            // Width 0 with weight 1 makes each wrapped button take an equal share of the
		            // row, so a pair splits it in half.
		            btnLayout.addView(infoLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		            
		            button = new MyImageButton(GameView.appContext, R.drawable.cantforgive, 0, 0, 0);
		            button.setId(800005);
		            button.setOnClickListener(clickListener);
		            
		            infoLayout = new LinearLayout(GameView.appContext);
		            infoLayout.setGravity(Gravity.CENTER);
		            infoLayout.addView(button, -2, -2); 
		            btnLayout.addView(infoLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));    
	        	}
	        }
	        else{
	        	// A type 1 defeat shows 800004 and 800003, which the listener treats the same as
	        	// 800002 and 800005.
	        	button = new MyImageButton(GameView.appContext, R.drawable.backtozhenfa, 0, 0, 0);
	            button.setId(800004);
	            button.setOnClickListener(clickListener);
	            
	            infoLayout = new LinearLayout(GameView.appContext);
	            infoLayout.setGravity(Gravity.CENTER);
	            infoLayout.addView(button, -2, -2); 
	            btnLayout.addView(infoLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	            
	            button = new MyImageButton(GameView.appContext, R.drawable.tryagain, 0, 0, 0);
	            button.setId(800003);
	            button.setOnClickListener(clickListener);
	            
	            infoLayout = new LinearLayout(GameView.appContext);
	            infoLayout.setGravity(Gravity.CENTER);
	            infoLayout.addView(button, -2, -2); 
	            btnLayout.addView(infoLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	        }  
	    }
	    else if(resultType == 6){
	    	
	    	button = new MyImageButton(GameView.appContext, R.drawable.esc_leave, 0, 0, 0);
            button.setId(800007);
            button.setOnClickListener(clickListener);
            
            infoLayout = new LinearLayout(GameView.appContext);
            infoLayout.setGravity(Gravity.CENTER);
            infoLayout.addView(button, -2, -2); 
            btnLayout.addView(infoLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            
            button = new MyImageButton(GameView.appContext, R.drawable.goonchallenge, 0, 0, 0);
            button.setId(800006);
            button.setOnClickListener(clickListener);
            
            infoLayout = new LinearLayout(GameView.appContext);
            infoLayout.setGravity(Gravity.CENTER);
            infoLayout.addView(button, -2, -2); 
            btnLayout.addView(infoLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            
	    }
	    else{
	    	button = new MyImageButton(GameView.appContext, R.drawable.upability, 0, 0, 0);
            button.setId(800000);
            button.setOnClickListener(clickListener);
            
            infoLayout = new LinearLayout(GameView.appContext);
            infoLayout.setGravity(Gravity.CENTER);
            infoLayout.addView(button, -2, -2); 
            btnLayout.addView(infoLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            
            button = new MyImageButton(GameView.appContext, R.drawable.keepchallenge, 0, 0, 0);
            button.setId(800001);
            button.setOnClickListener(clickListener);
            
            infoLayout = new LinearLayout(GameView.appContext);
            infoLayout.setGravity(Gravity.CENTER);
            infoLayout.addView(button, -2, -2); 
            btnLayout.addView(infoLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	    }
	    
	    // The top padding is scaled, e.g. 10 px at scale 1.5 becomes 15 px.
	    btnLayout.setPadding(0, (int) (10 * GameGraphics.scale), 0, 0);
	    detailLayout.addView(btnLayout, ViewGroup.LayoutParams.FILL_PARENT, -2);
	    
	    // Each pending value is queued once and then zeroed, so a later build of this screen does
	    // not queue it again.
	    if (pendingGold > 0) {
	    	GameDataLoader.addTask(new ValueSpec(pendingGold, (byte) 5, null));
	    	pendingGold = 0;
	    }
	    
	    if (pendingItems > 0) {
	    	GameDataLoader.addTask(new ValueSpec(pendingItems, (byte) 3, null));
	    	pendingItems = 0;
	    }
	    
	    if (pendingScore > 0) {
	    	GameDataLoader.addTask(new ValueSpec(pendingScore, (byte) 4, null));
	    	pendingScore = 0;
	    }
	    // Each reward id is looked up in GameDataCache, and an id with no ItemData is dropped
	    // without a task.
	    for (int i=0;i<pendingRewards.size();i++) {
			int[] itemArray = (int[]) pendingRewards.get(i);
			if (itemArray == null || itemArray.length < 2) {
				continue;
			}
			ItemData item = GameDataCache.getItemData(itemArray[0]);
			if (item != null) {
				GameDataLoader.addTask(new ValueSpec(item.name, itemArray[1], (byte) 1, null));
			}
		}
	    // The list is cleared after the loop, so skipped and unknown entries are discarded too.
	    pendingRewards.clear();
	    
	    // The footer for type 1 uses the negated boss-owner test from the button branch, so it
	    // appears only with the two-button victory row or on a defeat.
	    if (resultType == 1 && !(bossOwnerId>0 && bossOwnerId==SnatchPanel.filterMode)) {
	    	LinearLayout descLayout = new LinearLayout(GameView.appContext);
		    detailLayout.addView(descLayout, -1, ViewGroup.LayoutParams.WRAP_CONTENT);
		    
		    StyledTextView descText = new StyledTextView(GameView.appContext, "");
	    	LinearLayout descInfo = new LinearLayout(GameView.appContext);
	    	descInfo.addView(descText, -2, -2);
			descLayout.addView(descInfo, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	    	
	    	String energyCost = TextTable.getText(R.string.TEXT_SNATCH_AGAIN);
	    	int textId = 30;
	    	StyledTextView energyText = new StyledTextView(GameView.appContext, energyCost, textId);
	    	energyText.setGravity(Gravity.RIGHT);
	    	LinearLayout energyInfo = new LinearLayout(GameView.appContext);
	    	energyInfo.setGravity(Gravity.CENTER);
	    	energyInfo.addView(energyText, -2, -2);
	    	descLayout.addView(energyInfo, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	    }
	    else if (resultType == 6) {
	    	LinearLayout descLayout = new LinearLayout(GameView.appContext);
		    detailLayout.addView(descLayout, -1, ViewGroup.LayoutParams.WRAP_CONTENT);
		    
		    StyledTextView descText = new StyledTextView(GameView.appContext, "");
	    	LinearLayout descInfo = new LinearLayout(GameView.appContext);
	    	descInfo.addView(descText, -2, -2);
			descLayout.addView(descInfo, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	    	
			// The 10000 shown here matches the cost the listener checks for button 800006 on later
			// attempts.
			String energyCost = TextTable.formatTextWithArg(R.string.TEXT_BOSS_BATTLE_COST, String.valueOf(10000));
	    	int textId = 30;
	    	StyledTextView energyText = new StyledTextView(GameView.appContext, energyCost, textId);
	    	energyText.setGravity(Gravity.RIGHT);
	    	LinearLayout energyInfo = new LinearLayout(GameView.appContext);
	    	energyInfo.setGravity(Gravity.CENTER);
	    	energyInfo.addView(energyText, -2, -2);
	    	descLayout.addView(energyInfo, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	    }
	    
	}
	
	/**
	 * Dispatches on the clicked view's id; ids with no case do nothing beyond the scale animation.
	 */
	final class ResultClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// The animation plays for every click, including ones that end in a refusal toast.
			GameView.playScaleAnimation(view, 1.1f);
			switch (view.getId()) {
		    	case 800000:
		    		// Below level 15 a tip is shown and no page is opened.
		    		if (GameDataLoader.currentBattle.level < 15) {
		    			GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "15"));
		    			return;
		    		}
		            HeroUpgradePanel heroPanel = new  HeroUpgradePanel(GameView.appContext);
		    		MainActivity.gameView.replacePage(heroPanel);
		    		break;
	    		case 800001:
	    			// Button 800001 only acts for result types 2, 3 and 4; for any other type the
	    			// click does nothing.
	    			if(resultType == 2){
	    				ChallengeView challengePanel = new ChallengeView(GameView.appContext);
	    				MainActivity.gameView.replacePage(challengePanel);	
	    				
	    				// refresh is called after replacePage has installed the new panel.
	    				challengePanel.refresh();
	    			}
	    			else if(resultType == 3){
		    			Message showMessage = GameView.uiHandler.obtainMessage(20020);
		    			GameView.uiHandler.sendMessage(showMessage);
	    			}
	    			else if (resultType == 4) {
	    				Message showMessage = GameView.uiHandler.obtainMessage(20028);
		    			GameView.uiHandler.sendMessage(showMessage);
	    			}
		    		break;
	    		case 800002:
	    		case 800004: 
		    		MatrixPanel matrixInfo = new MatrixPanel(GameView.appContext);
		    		MainActivity.gameView.replacePage(matrixInfo);
		    		matrixInfo.refreshAll();
		    		
		    		break;
		    	case 800003:
		    	case 800005:
		    		// With no current battle this case does nothing at all.
		    		if(GameDataLoader.currentBattle!=null){
		    			
		    			int energy = GameDataLoader.currentBattle.statByType((byte) 45);
		    			// At least 5 energy is needed; e.g. 4 opens the lack popup for 5 and shows
		    			// a toast, and the button stays enabled.
		    			if (energy < 5) {
		    				GameView.showPopupAt(LackDialog.TYPE_ENERGY, 5, 0);
		    				GameView.showToast(TextTable.formatTextWithArg(R.string.TEXT_SNATCH_NOT_ENOUGH_ENERGY, GameUtils.pinkText(String.valueOf(5))));
		    				return;
		    			}
		    			// The button is disabled before the snatch request goes out so repeated
		    			// taps send nothing more.
		    			view.setEnabled(false);
		    			CommandHandler.sendSnatch(SnatchPanel.sortOrder, SnatchPanel.filterMode);
		    		}
		    		break;
		    	case 800006:
		    		if(GameDataLoader.currentBattle != null) {
		    			// The boss info must exist, be active and have time left; any failure
		    			// shows the expiry text.
		    			EventInfo2 bInfo = BossBattleView.bossInfo;
		    			if (bInfo == null || !bInfo.isActive()) {
		    				GameView.showText(R.string.TEXT_BOSS_BATTLE_EXPIRE);
		    				return;
		    			}
		    			if (bossTimeRemaining <= 0) {
		    				GameView.showText(R.string.TEXT_BOSS_BATTLE_EXPIRE);
		    				return;
		    			}
		    			int gold = GameDataLoader.currentBattle.statByType((byte) 17);
		    			int myEnergy = GameDataLoader.currentBattle.statByType((byte) 45);
		    			int cost = 10000;
		    			// A first attempt (version 0 or below) needs energy of at least
		    			// bInfo.priority, version 10 or more is refused, and later attempts need
		    			// 10000 gold. Example: version 0, priority 20 and energy 15 give the
		    			// energy toast; version 3 with 9000 gold shows the money text.
		    			boolean first = (EventInfo2.version <= 0);
		    			if (first && bInfo.priority > myEnergy) {
		    				GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_NOT_ENOUGH_ENERGY, String.valueOf(bInfo.priority)));
		    				return;
		    			} else if (EventInfo2.version >= 10) {
		    				GameView.showText(R.string.TEXT_BOSS_BATTLE_MAX_COUNT);
		    				return;
		    			} else if (!first && cost > gold) {
		    				GameView.showText(R.string.TEXT_NOT_ENOUGH_MONEY3);
		    				return;
		    			} else {
		    				GameDataLoader.beginStep(bInfo.value1, bInfo.id, (byte) 6);
		    			}
		    		}
		    		break;
		    	case 800007:
		    		// This listener is passed to the dialog, which posts message 20061 when its
		    		// button is clicked.
		    		GameView.showInfoDialog(new QuitConfirmDialog(this, GameView.appContext, TextTable.getText(R.string.TIPS_QUIT_BOSS_BATTLE)));
		    		break;
			}
		}
		
	}
}
