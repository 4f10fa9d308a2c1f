/*
 * Builds the battle overlay on top of the hero slot layout: left, right, auto-plan and speed
 * buttons plus a hidden skip button, each wired to a listener that points back to this view. While
 * the battle has a pending dialog line, drawOverlay paints the dialog box and the speaker
 * portrait, and showTip shows the line's text in a typewriter view placed from the box's size.
 * Taps on heroes become skill requests stored on the battle unit. The bitmaps and the text view
 * are created lazily by drawOverlay and showTip, and clearTip releases them all.
 */
package view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import libs.duoku.R;

import ralronia.guide.BattleEngine;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameConfig;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;
import ralronia.model.DialogLine;
import ralronia.battle.BattleView;
import ralronia.battle.SpriteEffect;

public final class BattleControlView extends HeroSlotLayout {
	
	/**
	 * These are fixed ids, so the layout rules and the later findViewById calls in setSkipVisible
	 * and setButtonsVisible resolve the same children.
	 */
	public final static int 
						TIP_TEXT_ID=800000,
						LEFT_TOGGLE_ID=800001,
						RIGHT_TOGGLE_ID=800002,
						LAYOUT_ID=800003,
						PLAY_TOGGLE_ID=800004,
						AUTO_TOGGLE_ID=800005;
	
	public static int playSpeed=4;
	private Context context = null;
	BattleView gameTip = null;
	private ScaledLayoutParams layoutParams =  null;
	public boolean leftToggled=false,rightToggled=false;
	/**
	 * lastKind and lastSkillId hold the facing and icon id of the portrait currently loaded;
	 * drawOverlay reloads the portrait only when either one changes.
	 */
	byte lastKind=0;
	int lastSkillId=0;
	DialogLine currentTip=null;
	/**
	 * frontLayer is the portrait that gets drawn. backLayer briefly holds the previous bitmap so
	 * it can be recycled after the new one exists. background is the dialog box, whose size also
	 * places the text view.
	 */
	Bitmap frontLayer=null,backLayer=null,background=null;
	Matrix matrix=new Matrix();
	public int shake=0;
	public TypewriterText tipTextView = null;
	
	public BattleControlView(Context baseContext,BattleView tip) {
		super(baseContext,(short) 11,true);
		context = baseContext;
		gameTip = tip;
		if(MainActivity.gameView!=null){
			MainActivity.gameView.resetInput();
		}
		// This is an empty, zero-height, transparent strip anchored to the bottom; the left and
		// right toggles use ABOVE on it so they sit on the bottom edge.
		RelativeLayout layout = new RelativeLayout(context);
		layout.setBackgroundColor(Color.TRANSPARENT);
		layout.setId(LAYOUT_ID);
		layoutParams = new ScaledLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, false);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.addView(layout, layoutParams);
		MyImageButton imageButton = new MyImageButton(context, R.drawable.left_turnon);
		imageButton.setId(LEFT_TOGGLE_ID);
		layoutParams = new ScaledLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ABOVE, LAYOUT_ID);
		this.addView(imageButton, layoutParams);
		imageButton.setOnClickListener(new LeftToggleListener(this));
		imageButton = new MyImageButton(context, R.drawable.right_turnon);
		imageButton.setId(RIGHT_TOGGLE_ID);
		layoutParams = new ScaledLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ABOVE, LAYOUT_ID);
		this.addView(imageButton, layoutParams);
		imageButton.setOnClickListener(new RightToggleListener(this));
		// The autolock icon overrides auto, and auto overrides manual, matching the checks
		// AutoToggleListener makes before it flips the plan.
		int drawableId=R.drawable.manual;
		if(GameConfig.autoPlan)
			drawableId=R.drawable.auto;
		if(isAutoLocked())
			drawableId=R.drawable.autolock;
		imageButton = new MyImageButton(context, drawableId);
		imageButton.setId(AUTO_TOGGLE_ID);
		layoutParams = new ScaledLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.LEFT_OF, RIGHT_TOGGLE_ID);
		// The margin is 20 units times the screen scale, applied on the right and bottom. For
		// example, a scale of 1.5 gives 30 pixels.
		int margin=(int) (GameGraphics.scale*20.0F);
		layoutParams.setMargins(0, 0, margin, margin);
		this.addView(imageButton, layoutParams);
		imageButton.setOnClickListener(new AutoToggleListener(this));
		GameDataLoader.currentBattle.statByType((byte) 10);
		// The speed icon follows the current frame step: 4 shows play1 and any other value shows
		// play2, the same pairing PlaySpeedListener uses.
		if(SpriteEffect.frameStep==4)
			imageButton = new MyImageButton(context, R.drawable.play1);
		else
			imageButton = new MyImageButton(context, R.drawable.play2);
		imageButton.setId(PLAY_TOGGLE_ID);
		layoutParams = new ScaledLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.addView(imageButton, layoutParams);
		imageButton.setOnClickListener(new PlaySpeedListener(this));
		// The skip button starts hidden, sits left of the speed button and is handled by
		// TipClickListener.
		Button button = new Button(context);
		button.setVisibility(View.GONE);
		button.setBackgroundResource(R.drawable.skip);
		button.setId(TIP_TEXT_ID);
		layoutParams = new ScaledLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.LEFT_OF, PLAY_TOGGLE_ID);
		this.addView(button, layoutParams);
		button.setOnClickListener(new TipClickListener(this));
	}

	/**
	 * True when there is no battle or its winner is 1, 2 or 5. In that state the auto button shows
	 * the lock icon, AutoToggleListener refuses to toggle, and manual skill requests are refused.
	 */
	public static boolean isAutoLocked(){
		return GameView.battle==null
				||GameView.battle.winner==2
				||GameView.battle.winner==5
				||GameView.battle.winner==1;
	}
	
	public static void init() {
		
	}
	
	@Override
	public final void onCustomEvent(float x,float y,byte type){
		// A coordinate of -999999 is a sentinel, so such events are dropped before the type is
		// looked at. Only type 3 is handled; all other types do nothing.
		if(x==-999999.0F || y==-999999.0F)
			return;
		if(type==3){
			if(GameView.battle==null)
				return;
			// Once the dialog text has finished typing, a tap advances to the next line, and the
			// state handler gets message 0 only if another line remains. While no text view exists
			// or it is still typing, the tap is treated as a skill request instead.
			if(tipTextView!=null&&tipTextView.isFinished()){
				GameView.battle.advanceSpawn();
				if(GameView.battle.hasSpawn())
					MainActivity.gameView.stateHandler.sendEmptyMessage(0);
			}
			else{
				if(GameView.gameState==22||GameView.battleView==null)
					return;
				// An actor id of zero or less is treated as no hero under the tap.
				int actor=GameView.battleView.findHeroAt(x, y);
				if(actor<=0||GameDataLoader.currentBattle==null)
					return;
				if(GameConfig.autoPlan||isAutoLocked()){
					GameView.showText(R.string.AUTO_SKILL_AUTO_PLAN);
					return;
				}
				BattleUnit unit=GameDataLoader.currentBattle.resolveUnit(actor);
				if(unit!=null){
					// The checks run in a fixed order, each showing its own notice: dead unit,
					// weaponType below 2, a request already pending, then rage below the minimum
					// defaultDelay.
					if(unit.displayHp<=0){
						GameView.showText(R.string.AUTO_SKILL_DEAD);
						return;
					}
					if(unit.weaponType<2){
						GameView.showText(R.string.AUTO_SKILL_GRADE);
						return;
					}
					if(unit.hpRegen>0){
						GameView.showText(R.string.AUTO_SKILL_READY);
						return;
					}
					if(unit.displayRage<BattleEngine.defaultDelay){
						GameView.showText(R.string.ERROR_NOT_ENOUGH_ANGER);
						return;
					}
					// hpRegen is set by rage threshold, checked highest first: 3 at ultimateDelay,
					// 2 at skillDelay, otherwise 1. For example, with skillDelay 50 and
					// ultimateDelay 100, a rage of 70 gives 2. While hpRegen stays positive,
					// further taps on this unit only show the ready notice.
					unit.hpRegen=1;
					if(unit.displayRage>=BattleEngine.ultimateDelay)
						unit.hpRegen=3;
					else if(unit.displayRage>=BattleEngine.skillDelay)
						unit.hpRegen=2;
				}
			}
		}
	}
	
	@Override
	public final void drawOverlay(Canvas canvas,Paint paint){
		
		// Nothing is drawn unless a dialog line is pending. The background loads on first use, or
		// again after clearTip has recycled it, and the state handler is then posted message 0.
		if(GameView.battle!=null&&GameView.battle.hasSpawn()){
			currentTip=GameView.battle.currentSpawn();
			if(currentTip==null)
				return;
			if(background==null||background.isRecycled()){
				background=GameGraphics.loadScaledAsset("migu_res/dialog/bg.png",GameGraphics.scale);
				MainActivity.gameView.stateHandler.sendEmptyMessage(0);
			}
			if(background!=null&&!background.isRecycled()){
	    		// The box is bottom-aligned at the left edge. For example, a 480-pixel screen with
	    		// a 160-pixel box gives y = 320.
	    		int drawY=GameGraphics.screenHeight-background.getHeight();
				canvas.drawBitmap(background, 0, drawY, paint);
	    	}
			if(GameView.battle!=null && GameView.battle.hasSpawn()){
				currentTip=GameView.battle.currentSpawn();
				if(currentTip==null)
					return;
				int iconId=currentTip.getIcon();
				// The portrait reloads only when the icon or the facing changes. The old bitmap is
				// parked in backLayer and recycled only after the new one has been loaded.
				if(iconId!=lastSkillId||currentTip.direction!=lastKind){
					backLayer=frontLayer;
					lastSkillId=iconId;
					lastKind=currentTip.direction;
					float scale=GameGraphics.getBoundedScale();
					frontLayer=GameGraphics.loadScaledAsset("migu_res/dialog/"+iconId+".png",scale);
					if(backLayer!=null && !backLayer.isRecycled())
						backLayer.recycle();
					// mirror the portrait when it faces the other way
					if(currentTip.direction==1){
						// The unflipped load moves to backLayer and is recycled once the mirrored
						// copy, made with a (-1, 1) scale matrix, replaces it in frontLayer.
						backLayer=frontLayer;
						matrix.setScale(-1, 1);
						frontLayer=Bitmap.createBitmap(frontLayer,0,0,frontLayer.getWidth(),frontLayer.getHeight(),matrix,true);
						if(backLayer!=null && !backLayer.isRecycled())
							backLayer.recycle();
					}
				}
				if(frontLayer!=null && !frontLayer.isRecycled()){
		    		// Facing 1 draws the portrait against the right edge and any other facing
		    		// against the left. For example, an 800-pixel screen with a 300-pixel portrait
		    		// gives x = 500.
		    		int drawY=GameGraphics.screenHeight-frontLayer.getHeight(),drawX=0;
		    		if(currentTip.direction==1)
		    			drawX=GameGraphics.screenWidth-frontLayer.getWidth();
					canvas.drawBitmap(frontLayer, drawX, drawY, paint);
		    	}
			}
		}
	}
	
	/**
	 * The flag is inverted: true hides the skip button and false shows it.
	 */
	public final void setSkipVisible(boolean show){
		Button button=(Button) this.findViewById(TIP_TEXT_ID);
		if(button!=null)
			button.setVisibility(show?View.GONE:View.VISIBLE);
	}
	
	/**
	 * The same inversion applies to the four buttons here. The skip button is only ever hidden by
	 * this method, when the flag is true, and is never shown by it.
	 */
	public final void setButtonsVisible(boolean show){
		MyImageButton button=(MyImageButton) this.findViewById(LEFT_TOGGLE_ID);
		if(button!=null)
			button.setVisibility(show?View.GONE:View.VISIBLE);
		button=(MyImageButton) this.findViewById(RIGHT_TOGGLE_ID);
		if(button!=null)
			button.setVisibility(show?View.GONE:View.VISIBLE);
		button=(MyImageButton) this.findViewById(AUTO_TOGGLE_ID);
		if(button!=null)
			button.setVisibility(show?View.GONE:View.VISIBLE);
		button=(MyImageButton) this.findViewById(PLAY_TOGGLE_ID);
		if(button!=null)
			button.setVisibility(show?View.GONE:View.VISIBLE);
		Button textButton=(Button) this.findViewById(TIP_TEXT_ID);
		if(textButton!=null&&show)
			textButton.setVisibility(View.GONE);
	}

	@Override
	public final void refreshContent() {
			
	}

	@Override
	public final void resetContent() {
		// Only the builder reference is dropped; the child views and bitmaps are left as they are.
		layoutParams = null;
	}
	
	public final void showTip(){
		if(GameView.battle==null||GameView.battle.isRunning())
			GameView.showPageAnimated(this, true);
		// Text appears only after drawOverlay has loaded the background, because the text box is
		// sized from it; until then, the rest of showTip is skipped.
		if(background!=null){
			currentTip=GameView.battle.currentSpawn();
			if(currentTip==null)
				return;
			if(tipTextView==null){
				// The text box is placed by fractions of the background: left at 23% of its width,
				// top 83% of its height above the screen bottom, size 54% × 66%. For example, a
				// 1000×200 background on a 480-pixel screen gives left 230, top 314 and a 540×132
				// box.
				int left=background.getWidth()*23/100,
					top=GameGraphics.screenHeight-background.getHeight()*83/100,
					width=background.getWidth()*54/100,
					height=background.getHeight()*66/100;
				layoutParams = new ScaledLayoutParams(width, height, false);
				layoutParams.setRawMargins(left,top, 0, 0, false);
				// Resetting lastSkillId makes the next drawOverlay reload the portrait, unless the
				// line's icon id is also 0.
				lastSkillId=0;
				tipTextView = new TypewriterText(GameView.appContext, "");
				tipTextView.setGravity(Gravity.TOP);
				this.addView(tipTextView, layoutParams);
			}
			String tip = currentTip.text;
			if(tip==null)
				tip="";
			// The line's text is parsed as HTML, and a null text shows as empty.
			tipTextView.setText(Html.fromHtml(tip));
		}
	}
	
	/**
	 * Removes the text view and recycles all three bitmaps, so the next drawOverlay and showTip
	 * calls rebuild them from scratch.
	 */
	public final void clearTip(){
		this.removeView(tipTextView);
		tipTextView=null;
		if(backLayer!=null&&!backLayer.isRecycled()){
			backLayer.recycle();
			backLayer=null;
		}
		if(frontLayer!=null&&!frontLayer.isRecycled()){
			frontLayer.recycle();
			frontLayer=null;
		}
		if(background!=null&&!background.isRecycled()){
			background.recycle();
			background=null;
		}
	}
}
