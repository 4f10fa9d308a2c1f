/*
 * Shows one map's stages over its background image and turns taps on them into stage dialogs or a
 * battle start. The constructor loads everything in a set order: the background (gray if the map
 * is not reached yet), the stage icons, the progress bars, the ring frames, the buttons, the tap
 * boxes, and finally the reward panel, which needs the panel the buttons step creates. drawOverlay
 * runs every frame and picks each stage's icon from the battle progress in
 * GameDataLoader.currentBattle. refreshMap switches maps under drawLock, the same monitor
 * drawOverlay and resetContent hold, so bitmaps and mapInfo are never swapped in the middle of a
 * draw.
 */
package view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;
import ralronia.model.Formation2;
import ralronia.model.Stage;
import ralronia.map.MapRenderer;

/**
 * Passes 20001 and true to HeroSlotLayout. The fields split into bitmaps owned by each instance
 * and static state shared by every instance: the tap highlight and the ring frame arrays.
 */
public final class MapInstanceView extends HeroSlotLayout {
	
	// 通信相关
	public long lastLoadRequestTime = 0; // 上次请求加载地图的时间
	
	/** 地图信息 */
	public ralronia.model.Formation2 mapInfo = null;
	
	// 内部资源
	public static long lastTapTime = -1;
	/**
	 * Static, so the last tapped stage stays known across instances; drawOverlay draws the icon
	 * whose mapId and id both match at 1.2x size for 200 ms after lastTapTime.
	 */
	public static int selectedChapter = -1, selectedStage = -1;
	/**
	 * Loaded once and shared by every instance. resetContent recycles both arrays and sets them to
	 * null, so the next loadFrames loads them again.
	 */
	public static Bitmap[] lightFrames = null, swirlFrames = null; // 指示光圈动画帧
	
	// 外部资源
	public final HashMap headBitmaps = new HashMap(), dimHeadBitmaps = new HashMap(); // 地图图标，高亮/灰暗
	private Bitmap background = null, progressBg = null, progressRed = null, progressBlue = null;
	
	// UI
	private RelativeLayout presentLayout = null; // 奖励框区域
	private NavClickListener clickListener = new NavClickListener();
	
	// Touch
	public final static int[] buttonIds = {800002, 800003, 800004};
	/**
	 * Side of the square tap box around each stage centre, for example 165 px when the scale is
	 * 1.5.
	 */
	public final static int hitSize = (int)(110 * GameGraphics.scale); // 点击热区大小
	
	// Math
	public final static byte[] drawLock = new byte[0];
	/**
	 * One int[3] per stage: left, top, and stage id, built by buildHitAreas and read by
	 * onCustomEvent.
	 */
	private final ArrayList hitAreas = new ArrayList();

	// Animation
	long touchIntervalMs = 1000;
	long startTime = 0;
	/**
	 * Shared by the ring animation and the sword flashes; drawOverlay advances it once per
	 * frameIntervalMs.
	 */
	int frameIndex = 0;
	long frameIntervalMs = 100, lastFrameTime = 0; Bitmap currentFrame = null;
	Bitmap[] frames = null;
	Bitmap starBitmap = null; // 关卡星级
	
	/**
	 * 构造地图入口
	 * @param context
	 */
	public MapInstanceView(final Context context){
		super(context, (short)20001, true);
		// 地图信息
		mapInfo = GameDataCache.getFormation(GameDataLoader.currentMapId);
		// The file name is the map id, and the image is scaled by the global scale factor.
		background = GameGraphics.loadScaledAsset("migu_res/map_instance/" + GameDataLoader.currentMapId + ".jpg", GameGraphics.scale);
		// 未解锁的地图使用灰度底图
		if (background != null && (GameDataLoader.currentBattle == null || GameDataLoader.currentBattle.currentChapter < GameDataLoader.currentMapId)){
			Bitmap orig = background;
			background = GameGraphics.grayscale(background);
			if (orig != null && !orig.isRecycled()){
				orig.recycle();
			}
		}
		
		// 加载地图图标和灰色关卡图标
		loadHeads();
		
		// 进度条
		progressBg = GameGraphics.loadScaledResource(MainActivity.resources, R.drawable.map_process_bg, GameGraphics.scale);
		progressRed = GameGraphics.loadScaledResource(MainActivity.resources, R.drawable.map_process_red, GameGraphics.scale);
		progressBlue = GameGraphics.loadScaledResource(MainActivity.resources, R.drawable.map_process_blue, GameGraphics.scale);
		
		// 加载关卡指示动画帧
		loadFrames();
		
		// 副本入口按钮（关闭、向左、向右）
		initButtons();
		
		// 点击热区
		buildHitAreas();
		
		// 当前关卡赠品
		updatePresent();
	}

	/** 加载当前地图的关卡指示动画帧（已加载的不再加载） */
	private void loadFrames(){
		// Frames use the bounded scale, while the icons in loadHeads use the clamped scale.
		float minScale = GameGraphics.getBoundedScale();
		// Map 1 gets the four swirl frames and every other map the three light frames. drawOverlay
		// chooses between the arrays with the same test, and an array is loaded only while it is
		// null.
		if (mapInfo != null && mapInfo.id == 1){
			// 地图1单独处理，使用风车动画
			if (swirlFrames == null){
				swirlFrames = new Bitmap[4];
				swirlFrames[0] = GameGraphics.loadScaledAsset("migu_res/icon/swirl_1.png", minScale);
				swirlFrames[1] = GameGraphics.loadScaledAsset("migu_res/icon/swirl_2.png", minScale);
				swirlFrames[2] = GameGraphics.loadScaledAsset("migu_res/icon/swirl_3.png", minScale);
				swirlFrames[3] = GameGraphics.loadScaledAsset("migu_res/icon/swirl_4.png", minScale);
			}
		}else if (lightFrames == null){
			// 关卡指示动画
			lightFrames = new Bitmap[3];
			lightFrames[0] = GameGraphics.loadScaledAsset("migu_res/icon/instance_light1.png", minScale);
			lightFrames[1] = GameGraphics.loadScaledAsset("migu_res/icon/instance_light2.png", minScale);
			lightFrames[2] = GameGraphics.loadScaledAsset("migu_res/icon/instance_light3.png", minScale);
		}
	}
	
	/**
	 * Recycles every bitmap still alive in the map, then empties it, so the keys can load again. A
	 * null map is ignored.
	 */
	private static void recycleMap(HashMap bmpMap){
		if (bmpMap != null){
			Iterator it = bmpMap.values().iterator();
			while (it.hasNext()){
				Bitmap bmp = (Bitmap)it.next();
				if (bmp != null && !bmp.isRecycled()){
					bmp.recycle();
				}
			}
			bmpMap.clear();
		}
	}
	
	/**
	 * Recycles live entries and clears their slots. Entries already recycled stay in place, which
	 * is why callers also set the array to null.
	 */
	private static void recycleArray(Bitmap[] bmps){
		if (bmps != null){
			for (int i=0; i<bmps.length; i++){
				Bitmap result = bmps[i];
				if (result != null && !result.isRecycled()){
					result.recycle();
					bmps[i] = null;
				}
			}
		}
	}
	
	// 加载地图图标和灰色关卡图标
	private void loadHeads(){
		// Runs again on each map switch, so the icon maps gather the icons of every visited map
		// until resetContent clears them.
		if (mapInfo != null){
			final float h_minScale = GameGraphics.getClampedScale();
			ArrayList entries = mapInfo.getEntries();
			for (int e=0; e<entries.size(); e++){
				Stage stage = (Stage)entries.get(e);
				// 加载地图看板资源
				if (stage != null && (Bitmap)headBitmaps.get(stage.icon) == null){
					Bitmap bitmap = GameGraphics.loadScaledAsset("migu_res/icon/maphead_" + stage.icon + ".png", h_minScale);
					if (bitmap != null){
						headBitmaps.put(stage.icon, bitmap); // 高亮资源
						Bitmap dimBitmap = GameGraphics.grayscale(bitmap); // 灰度滤镜
						if (dimBitmap != null){
							dimHeadBitmaps.put(stage.icon, dimBitmap); // 灰度资源
						}
					}
				}
			}
		}
	}
	
	/** 初始化副本入口按钮（关闭、向左、向右）按钮 */
	private void initButtons(){
		// 返回按钮
		final MyImageButton closeButton = new MyImageButton(GameView.appContext, R.drawable.ui_close);
		// The ids 800002 to 800004 must match buttonIds and the ids NavClickListener tests.
		closeButton.setId(800002);
		RelativeLayout.LayoutParams closeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(closeButton, closeLayout);
		
		// 左按钮
		final MyImageButton leftButton = new MyImageButton(GameView.appContext, R.drawable.map_left);
		leftButton.setId(800003);
		RelativeLayout.LayoutParams leftLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(leftButton, leftLayout);
		
		// 右按钮
		final MyImageButton rightButton = new MyImageButton(GameView.appContext, R.drawable.map_right);
		rightButton.setId(800004);
		RelativeLayout.LayoutParams rightLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rightLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(rightButton, rightLayout);
		
		// 左右按钮的显示问题
		if (mapInfo.id <= GameDataCache.minSlot){
			((MyImageButton)findViewById(800003)).setVisibility(RelativeLayout.GONE);
		}else{
			((MyImageButton)findViewById(800003)).setVisibility(RelativeLayout.VISIBLE);
			((MyImageButton)findViewById(800003)).setEnabled(true);
		}
		if (mapInfo.canUnlock(GameDataLoader.currentBattle.currentChapter, GameDataLoader.currentBattle.currentStage)){
			((MyImageButton)findViewById(800004)).setVisibility(RelativeLayout.VISIBLE);
			((MyImageButton)findViewById(800004)).setEnabled(true);
		}else{
			((MyImageButton)findViewById(800004)).setVisibility(RelativeLayout.GONE);
		}
		// 界面所有按钮添加事件监听
		for (int i=0; i<buttonIds.length; i++){
			View v = findViewById(buttonIds[i]);
			if (v != null){
				v.setOnClickListener(clickListener);
			}
		}
		
		//赠品框
		presentLayout = new RelativeLayout(GameView.appContext);
		presentLayout.setBackgroundResource(R.drawable.presentbg);
		addView(presentLayout);
	}
	
	// 安排可能存在的点击位置
	private void buildHitAreas() {
		hitAreas.clear();
		// Leaves the list empty until battle data exists, so taps find no stage before that.
		if (mapInfo != null && GameDataLoader.currentBattle != null){
			ArrayList entryList = mapInfo.getEntries();
			if (entryList != null){
				// Stage positions are in thousandths of the screen. Example: width 1280, xPercent
				// 500 and hitSize 110 give 640 - 55 = 585, so the box spans 585 to 695.
				final int halfHitSize = hitSize >> 1;
				for (int e=0; e<entryList.size(); e++){
					Stage stage = (Stage)entryList.get(e);
					if (stage != null){
						int[] hitArea = {stage.xPercent * GameGraphics.screenWidth / 1000 - halfHitSize, stage.yPercent * GameGraphics.screenHeight / 1000 - halfHitSize, stage.id};
						hitAreas.add(hitArea);
					}
				}
			}
		}
		
	}
	
	/**
	 * Rebuilds the reward panel from the map's current candidate. Old children are removed first,
	 * so repeated calls don't stack rows.
	 */
	public final void updatePresent(){

		if(presentLayout == null)
			return;
		
		presentLayout.removeAllViews();
		
		if(mapInfo == null)
			return;
		
		ralronia.model.FormationCandidate line = mapInfo.getCurrentCandidate();
		
		if(line == null){
			presentLayout.setVisibility(View.GONE);
			return;
		}
		
		// The panel shows only when the candidate grants a card or one of the three costs.
		if(line.value > 0 || line.cost1 > 0 || line.cost2 > 0 || line.cost3 > 0){
			presentLayout.setVisibility(View.VISIBLE);
		}else{
			presentLayout.setVisibility(View.GONE);
			return;
		}
		
		// star is the required grade and rewardStatus the map's total. Once the total reaches the
		// grade, the icon gets the present animation, handed to a pre-draw listener; otherwise it
		// gets the static full image.
		final short star = line.grade;
		final int rewardStatus = mapInfo.getTotalValue();
		
		//小标
		ImageView star1 = new ImageView(GameView.appContext);
		if(rewardStatus >= star){
			Resources r = star1.getResources();
			AnimationDrawable starAnim = (AnimationDrawable) r.getDrawable(R.anim.present);
			star1.setBackgroundDrawable(starAnim);
			OnPreDrawListener pd = new AnimationStartListener3(this, starAnim);     //动画播放
			star1.getViewTreeObserver().addOnPreDrawListener(pd);
		}else{
			star1.setBackgroundResource(R.drawable.presentfull);
		}
		
		// The id 800000 lets the text column be placed RIGHT_OF this icon.
		star1.setId(800000);
		RelativeLayout.LayoutParams starLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		starLayout.setMargins((int)(6 * GameGraphics.scale), 0, 0, 0);
		presentLayout.addView(star1, starLayout);
		
		star1.setOnClickListener(new StageRewardClickListener(this, rewardStatus, star));
		
		LinearLayout presentRight = new LinearLayout(GameView.appContext);
		presentRight.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout.LayoutParams rightLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rightLayout.addRule(RelativeLayout.RIGHT_OF, 800000);
		rightLayout.setMargins(0, (int)(24 * GameGraphics.scale), 0, (int)(8 * GameGraphics.scale));
		presentLayout.addView(presentRight, rightLayout);
		
		
		// The card row needs a positive value, a non-empty name and a positive level. The text is
		// the level number followed by the highlighted name.
		if(line.value > 0 && line.name != null && line.name.length() > 0 && line.level > 0){
			final String cardText = (int)line.level + GameUtils.highlightText(line.name);
			final StyledTextView cardTV;
			cardTV = new StyledTextView(GameView.appContext, cardText, 22);
			cardTV.setSingleLine(true);
			presentRight.addView(cardTV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		}
		// Rows appear in the order cost1 (gray), cost3 (red), cost2 (purple). Each has height 0
		// and weight 1, so the rows share the column height equally.
		if(line.cost1 > 0){
			String cost1Text = line.cost1 + TextTable.getText(R.string.TEXT_MONEY1);
			final StyledTextView cost1TV;
			cost1Text = GameUtils.grayText(cost1Text);
			cost1TV = new StyledTextView(GameView.appContext, cost1Text, 22);
			cost1TV.setSingleLine(true);
			presentRight.addView(cost1TV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		}
		if(line.cost3 > 0){
			String cost3Text = line.cost3 + TextTable.getText(R.string.TEXT_MONEY3);
			final StyledTextView cost3TV;
			cost3Text = GameUtils.redText(cost3Text);
			cost3TV = new StyledTextView(GameView.appContext, cost3Text, 22);
			cost3TV.setSingleLine(true);
			presentRight.addView(cost3TV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		}
		if(line.cost2 > 0){
			String cost2Text = line.cost2 + TextTable.getText(R.string.TEXT_MONEY2);
			final StyledTextView cost2TV;
			cost2Text = GameUtils.purpleText(cost2Text);
			cost2TV = new StyledTextView(GameView.appContext, cost2Text, 22);
			cost2TV.setSingleLine(true);
			presentRight.addView(cost2TV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		}
		// 星数进度
		final int COLOR_ORANGE = 0xFA6432; final int COLOR_GREEN = 0x3CF08C;
		final String monsterText;
		// Example: a total of 7 against a grade of 9 shows "7" in orange followed by "/9"; at 9 or
		// more the number turns green.
		int color = (rewardStatus < star) ? COLOR_ORANGE : COLOR_GREEN;
		monsterText = GameUtils.colorText(String.valueOf(rewardStatus), color) + "/" + (int)star;
		StyledTextView monsterTV = new StyledTextView(GameView.appContext, monsterText, 22);
		LinearLayout monsterLayout = new LinearLayout(GameView.appContext);
		monsterLayout.setGravity(Gravity.CENTER_VERTICAL);
		monsterLayout.addView(monsterTV);
		ImageView littleStar = new ImageView(GameView.appContext);
		littleStar.setBackgroundResource(R.drawable.ui_littlstar);
		monsterLayout.addView(littleStar);
		RelativeLayout.LayoutParams tipLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		tipLayout.addRule(RelativeLayout.RIGHT_OF, 800000);
		tipLayout.addRule(RelativeLayout.BELOW, 800001);
		presentRight.addView(monsterLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		
		
		//动画
		Animation header = AnimationUtils.loadAnimation(GameView.appContext, R.anim.push_right_in);
		// The panel slides in over 500 ms each time it is rebuilt.
		header.setDuration(500);
		presentLayout.setAnimation(header);
	}
	
	/** Touch */
	@Override
	public final void onCustomEvent(float pageX, float pageY, byte state){
		// 触摸间隔过滤
		if (System.currentTimeMillis() - startTime < touchIntervalMs){
			// Ignores taps during the start-up interval. Only state 3 with real coordinates, not
			// the -999999 marker, goes on.
			return;
		}
		// 有效性判断
		if (pageX == -999999.0F || pageY == -999999.0F || state != 3){
			return;
		}
		GameView.lastActivityTime = System.currentTimeMillis();
		
		// 查找点击的关卡，如果点击在空地上则忽略
		Stage stage = null;
		// Off-screen points match nothing. The hit test uses strict bounds, so a tap exactly on a
		// box edge misses, and the first matching box in entry order wins.
		if (pageX < 0 || pageX > GameGraphics.screenWidth || pageY < 0 || pageY > GameGraphics.screenHeight){
			stage = null;
		}else if (mapInfo != null){
			for (int i=0; i<hitAreas.size(); i++){
				int[] hitArea = (int[])hitAreas.get(i);
				if (hitArea != null && hitArea.length == 3 && pageX > hitArea[0] && pageX < hitArea[0] + hitSize && pageY > hitArea[1] && pageY < hitArea[1] + hitSize){
					stage = mapInfo.findEntry(hitArea[2]); // 找到关卡信息
					break;
				}
			}
		}
		if (stage == null || GameDataLoader.currentBattle == null){
			return;
		}
		
		// 高亮闪动
		lastTapTime = System.currentTimeMillis();
		selectedChapter = stage.mapId;
		selectedStage = stage.id;
		
		// 等级条件检查
		if (stage.reqLevel > GameDataLoader.currentBattle.statByType((byte)10)){
			GameView.showPopupAt(LackDialog.TYPE_EXP, stage.reqLevel, type);
		}
		// 当前地图尚未解锁，或点击的关卡高于下一关，忽略
		else if (GameDataLoader.currentMapId > GameDataLoader.currentBattle.currentChapter || (GameDataLoader.currentMapId == GameDataLoader.currentBattle.currentChapter && stage.id > GameDataLoader.currentBattle.currentStage + 1)){
			// donothing（忽略）
		}
		// 已通关的关卡
		else if (stage.mapId < GameDataLoader.currentBattle.currentChapter || (stage.mapId == GameDataLoader.currentBattle.currentChapter && stage.id < GameDataLoader.currentBattle.currentStage + 1)){
			// Cleared stages are passed to the UI handler as message 20032.
			Message msg = GameView.uiHandler.obtainMessage(20032, stage);
			GameView.uiHandler.sendMessage(msg);
		}else{
			// 条件检查
			if (stage.reqEnergy > GameDataLoader.currentBattle.statByType((byte)45)){
				GameView.showPopupAt(LackDialog.TYPE_ENERGY, stage.reqEnergy, type);
			}else if (GameDataLoader.currentBattle.energy < 5){
				// 小于5时直接请求进入，没有二次确认窗口
				GameView.showPageAnimated(this, true);
				// Example: mapId 3 and stage 5 give 3 << 16 | 5 = 196613.
				int keyCode = (stage.mapId << 16) | stage.id; // 高16位为地图号，低16位为关卡号
				GameDataLoader.beginStep(stage.mgId, keyCode, (byte)0);
			}else{
				// 二次确认窗口
				Message msg = GameView.uiHandler.obtainMessage(20045, stage);
				GameView.uiHandler.sendMessage(msg);
			}
		}
	}

	/** 每帧渲染 */
	@Override
	public final void drawOverlay(Canvas canvas, Paint paint){
		// 清空画布
		GameGraphics.clearCanvas(canvas);
		
		final float h_minScale = GameGraphics.getClampedScale();
		// Chosen on every draw, so a map switch changes the animation right away.
		frames = lightFrames;
		if (mapInfo != null && mapInfo.id == 1){
			frames = swirlFrames; // 地图1使用风车动画
		}
		synchronized (drawLock){ // 如果不加锁，切换底图的时候可能为空
			
			if (background != null && !background.isRecycled()){
				canvas.drawBitmap(background, 0, 0, paint); // 先地图
			}
			
			if (mapInfo != null){
				Bitmap scaledHead = null;
				ArrayList entries = mapInfo.getEntries();
				for (int i=0; i<entries.size(); i++){
					// 释放缩放过的关卡图标
					if (scaledHead != null && !scaledHead.isRecycled()){
						scaledHead.recycle();
					}
					
					Stage stage = (Stage)entries.get(i);
					if (stage != null){
						// 确定使用的关卡图标图片
						boolean isCurrent = false, showStar = false; Bitmap head = null;
						// The order of the branches matters: the level test comes before the lock
						// tests, so an under-level stage always shows the stone icon. It still
						// gets the ring if it is the next stage.
						if (GameDataLoader.currentBattle == null){
							// 在没有载入用户闯关数据之前，一律使用石头图标
							head = GameGraphics.stoneIcon;
						}
						// 等级未达时使用石头图标，其中下一关的图标要闪烁
						else if (stage.reqLevel > GameDataLoader.currentBattle.statByType((byte)10)){
							head = GameGraphics.stoneIcon;
							if (stage.mapId == GameDataLoader.currentBattle.currentChapter && stage.id == GameDataLoader.currentBattle.currentStage + 1){
								isCurrent = true;
							}
						}
						// 使用灰色关卡图标，未解锁的关卡
						else if (stage.mapId > GameDataLoader.currentBattle.currentChapter){
							head = (Bitmap)dimHeadBitmaps.get(stage.icon);
						}
						else if (stage.mapId == GameDataLoader.currentBattle.currentChapter && stage.id > GameDataLoader.currentBattle.currentStage + 1){
							head = (Bitmap)dimHeadBitmaps.get(stage.icon);
						}
						// 使用高亮关卡图标，当前可挑战的关卡
						else if (stage.mapId == GameDataLoader.currentBattle.currentChapter && stage.id == GameDataLoader.currentBattle.currentStage + 1){
							head = (Bitmap)headBitmaps.get(stage.icon);
							isCurrent = true;
						}
						// 已通关关卡，显示星级
						else {
							head = (Bitmap)headBitmaps.get(stage.icon);
							showStar = true;
						}
						
						if (head != null){
							// Converts thousandths to pixels and centres the icon on that point.
							int xpos = stage.xPercent * GameGraphics.screenWidth / 1000 - (head.getWidth() >> 1);
							int ypos = stage.yPercent * GameGraphics.screenHeight / 1000 - (head.getHeight() >> 1);
							
							// 绘制指示动画
							if (isCurrent && frames != null){
								// refreshMap sets frameIndex to 0 when it switches maps, and
								// drawOverlay wraps the index by the length of frames.
								currentFrame = frames[frameIndex];
								if (currentFrame != null && !currentFrame.isRecycled()){
									// Centres the ring on the icon; for example, a 120 px ring
									// over an 80 px icon starts 20 px to its left.
									int pos1 = xpos - (currentFrame.getWidth() - head.getWidth()) / 2; // 居中显示
									int pos2 = ypos - (currentFrame.getHeight() - head.getHeight()) / 2; // 居中显示
									canvas.drawBitmap(currentFrame, pos1, pos2, paint);
								}
							}
							
							// 地图图标，如果刚点击则高亮该关卡
							if (System.currentTimeMillis() - lastTapTime < 200 && selectedChapter == stage.mapId && selectedStage == stage.id){
								// The enlarged copy is offset by half its extra size so it grows
								// around the same centre.
								scaledHead = GameGraphics.scaleBitmap(head, head.getWidth() * 1.2f, head.getHeight() * 1.2f);
								if (scaledHead == null || scaledHead.isRecycled()){
									continue;
								}
								canvas.drawBitmap(scaledHead, xpos - ((scaledHead.getWidth() - head.getWidth()) >> 1), ypos - ((scaledHead.getHeight() - head.getHeight()) >> 1), paint);
							}else{
								// 绘制关卡图标
								canvas.drawBitmap(head, xpos, ypos, paint);
							}
							
							// 已通关关卡显示星级
							if (showStar && mapInfo != null && stage != null && head != null && !head.isRecycled()){
								// 星级位置
								int starY = ypos + head.getHeight();
								
								// 绘制3个星
								int stars = mapInfo.getStatus(stage.id);
								int starX = xpos;
								for (int j=0; j<3; j++){
									if (stars > j){
										starBitmap = GameGraphics.starOnIcon;
									}else{
										starBitmap = GameGraphics.starOffIcon;
									}
									if (starBitmap != null && !starBitmap.isRecycled()){
										canvas.drawBitmap(starBitmap, starX, starY, paint);
										starX += starBitmap.getWidth(); // 偏移星的宽度
									}
								}
								// 绘制快速战斗图标
								if (GameGraphics.quickBattleIcon != null && !GameGraphics.quickBattleIcon.isRecycled()){
									// Centred horizontally on the icon, with its bottom edge
									// resting on the top of the star row.
									int iconX = (head.getWidth() - GameGraphics.quickBattleIcon.getWidth()) / 2 + xpos;
									int iconY = starY - GameGraphics.quickBattleIcon.getHeight();
									canvas.drawBitmap(GameGraphics.quickBattleIcon, iconX, iconY, paint);
								}
							}
							
							// 当前关卡剑盾闪烁
							if (isCurrent){
								// Shifted 10 scaled px right, and swaps between the two sword
								// images on even and odd frame indices.
								int x_pos = (int)((float)10 * h_minScale) + xpos;
								int y_pos = ypos;
								// 按帧交替绘制
								if (frameIndex % 2 == 0 && GameGraphics.swordFrame1 != null && !GameGraphics.swordFrame1.isRecycled()){
									canvas.drawBitmap(GameGraphics.swordFrame1, x_pos, y_pos, paint);
								}
								if (frameIndex % 2 == 1 && GameGraphics.swordFrame2 != null && !GameGraphics.swordFrame2.isRecycled()){
									canvas.drawBitmap(GameGraphics.swordFrame2, x_pos, y_pos, paint);									
								}
							}
						}
						
					}
				}
			}
		}
		
		// The frame step, message box, progress bars and clouds are all drawn only when a frame
		// array exists.
		if (frames != null){
			long now = System.currentTimeMillis();
			// Moves one frame on at most every frameIntervalMs and wraps by the array length, for
			// example 0,1,2,0 for the light frames.
			if (now - lastFrameTime > frameIntervalMs){
			    frameIndex = (frameIndex+1) % (frames.length);
				lastFrameTime = now;
			}
			// 绘制消息提示窗口
			if (!GameView.busy){
				GameGraphics.drawMessage(canvas, paint);
			}
			
			// 绘制进度条
			if (GameDataLoader.currentBattle != null){
				// 进度条底图
				int pos_y = GameGraphics.screenHeight;
				if (progressBg != null && !progressBg.isRecycled()){
					pos_y -= progressBg.getHeight();
					canvas.drawBitmap(progressBg, 0, pos_y, paint);
				}
				
				// 红色部分
				if (progressRed != null && !progressRed.isRecycled()){
					int bonusCount = GameDataLoader.currentBattle.combo;
					int redWidth = progressRed.getWidth();
					int bonusTotal = GameDataCache.getTableValue(4, GameDataLoader.currentBattle.element);
					int clipWidth = 0;
					if (bonusTotal > 0){
						// The red bar fills by combo over the table-4 value for the element; for
						// example, 3 of 10 on a 300 px bar fills 90 px. A total of 0 leaves it
						// empty.
						clipWidth = bonusCount * redWidth / bonusTotal;
					}
					if (clipWidth > 0){
						GameGraphics.drawBitmapRegion(canvas, progressRed, 0, pos_y, 0, 0, clipWidth, progressRed.getHeight());
					}
					// 蓝色部分绘制在红色部分下方
					pos_y += progressRed.getHeight();
				}
				// 蓝色部分
				if (progressBlue != null && !progressBlue.isRecycled()){
					int blueWidth = progressBlue.getWidth();
					int total = GameDataLoader.currentBattle.energy;
					int fullWidth = GameDataLoader.currentBattle.maxEnergy;
					int clipWidth = 0;
					if (fullWidth > 0){
						// The long cast keeps energy times width from overflowing; for example,
						// energy 45 of 60 on a 400 px bar fills 300 px.
						clipWidth = (int)((long)total * blueWidth / fullWidth);
					}
					if (clipWidth > 0){
						GameGraphics.drawBitmapRegion(canvas, progressBlue, 0, pos_y, 0, 0, clipWidth, progressBlue.getHeight());
					}
				}
			}
			
			// 批量绘制浮云
			MapRenderer.drawClouds(canvas, paint);
		}
	}
	
	@Override
	public final HeroSlotLayout self() {
		// Returns this view for the base class.
		return this;
	}
	
	/** 按钮点击监听 */
	final class NavClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View view) {
			// The press animation runs before the id is checked.
			GameView.playScaleAnimation(view, 1.1f);
			// 地图按钮
			if (view != null){
				if (view.getId() == 800002){
					// 返回按钮
					HeroSlotLayout.flushPendingMessage();
					MainActivity.gameView.switchPage(getMapView());
				}
				// 左右按钮
				else if (view.getId() == 800003){
					// If the neighbour map is not cached yet, the user is told so and a neighbour
					// request goes out at most once per 10 s. Otherwise the button is disabled
					// until refreshMap shows and enables it again.
					if (GameDataLoader.currentMapId <= GameDataCache.minSlot){
						GameView.showText(R.string.TEXT_FIRST_MAP);
					}else{
						Formation2 mapEntry = GameDataCache.getFormation(GameDataLoader.currentMapId - 1);
						if (mapEntry == null){
							GameView.showText(R.string.TEXT_MAP_NOT_READY);
							if (System.currentTimeMillis() - lastLoadRequestTime > 10000){
								preloadAdjacent();
							}
						}else{
							view.setEnabled(false);
							GameDataLoader.currentMapId = mapEntry.id;
							refreshMap();
						}
					}
				}
				else if (view.getId() == 800004){
					// Mirrors the left button using maxSlot and the next map id.
					if (GameDataLoader.currentMapId >= GameDataCache.maxSlot){
						GameView.showText(R.string.TEXT_END_MAP);
					}else{
						Formation2 mapEntry = GameDataCache.getFormation(GameDataLoader.currentMapId + 1);
						if (mapEntry == null){
							GameView.showText(R.string.TEXT_MAP_NOT_READY);
							if (System.currentTimeMillis() - lastLoadRequestTime > 10000){
								preloadAdjacent();
							}
						}else{
							view.setEnabled(false);
							GameDataLoader.currentMapId = mapEntry.id;
							refreshMap();
						}
					}
				}
			}
		}
	}
	
	/**
	 * 切换到当前地图，更新地图数据和界面
	 */
	public final void refreshMap(){
		// 如果当前地图信息未设置，或者与当前地图号不一致，重新获取地图信息并更新界面
		if (mapInfo == null || mapInfo.id != GameDataLoader.currentMapId){
			// Nothing happens when the map is unchanged or the new map is not cached. Missing
			// neighbours are requested as a comma list; for map 5 with 4 and 6 missing, that is
			// "4,6".
			Formation2 newMapInfo = GameDataCache.getFormation(GameDataLoader.currentMapId);
			if (newMapInfo != null){
				// 邻近预加载，如果邻近地图数据不存在，请求这些地图数据
				String adjact = null;
				if (newMapInfo.id > GameDataCache.minSlot && GameDataCache.getFormation(newMapInfo.id - 1) == null){
					adjact = String.valueOf(newMapInfo.id - 1);
				}
				if (newMapInfo.id < GameDataCache.maxSlot && GameDataCache.getFormation(newMapInfo.id + 1) == null){
					adjact = (adjact == null) ? String.valueOf(newMapInfo.id + 1) : (adjact + "," + String.valueOf(newMapInfo.id + 1));
				}
				if (adjact != null){
					GameView.queueMessage(GameDataLoader.buildSeedUrl(adjact, 1, 0)); // 请求邻近地图数据
					lastLoadRequestTime = System.currentTimeMillis();
				}
				
				// 同步地图内容信息
				final Bitmap oldBackground = background;
				// mapInfo, the buttons, the background, the icons and the frame index all change
				// inside the lock, so a draw sees only the old set or the new one.
				synchronized (drawLock){
					mapInfo = GameDataCache.getFormation(GameDataLoader.currentMapId);
					// 左右按钮的显示
					if (mapInfo.id <= GameDataCache.minSlot){
						((MyImageButton)findViewById(800003)).setVisibility(RelativeLayout.GONE);
					}else{
						((MyImageButton)findViewById(800003)).setVisibility(RelativeLayout.VISIBLE);
						((MyImageButton)findViewById(800003)).setEnabled(true);
					}
					if (mapInfo.canUnlock(GameDataLoader.currentBattle.currentChapter, GameDataLoader.currentBattle.currentStage)){
						((MyImageButton)findViewById(800004)).setVisibility(RelativeLayout.VISIBLE);
						((MyImageButton)findViewById(800004)).setEnabled(true);
					}else{
						((MyImageButton)findViewById(800004)).setVisibility(RelativeLayout.GONE);
					}

					background = GameGraphics.loadScaledAsset("migu_res/map_instance/" + GameDataLoader.currentMapId + ".jpg", GameGraphics.scale);
					// 未解锁的地图使用灰度底图
					if (background != null && (GameDataLoader.currentBattle == null || GameDataLoader.currentBattle.currentChapter < GameDataLoader.currentMapId)){
						Bitmap orig = background;
						background = GameGraphics.grayscale(background);
						if (orig != null && !orig.isRecycled()){
							orig.recycle();
						}
					}
					// 加载地图图标和灰色关卡图标
					loadHeads();
					// 加载关卡指示动画帧
					frameIndex = 0;
					loadFrames();
				}
				// The old background is recycled after the lock is released; the draw can no
				// longer reach it because background was already replaced.
				if (oldBackground != null && !oldBackground.isRecycled()){
					oldBackground.recycle();
				}

				// 安排可能存在的点击位置
				buildHitAreas();
				
				// 当前关卡赠品
				updatePresent();
			}
		}
	}

	/** 记录开始显示的时间 */
	@Override
	public final void refreshContent(){
		// Set only on the first call, so the tap delay counts from when the view first appeared.
		if (startTime <= 0){
			startTime = System.currentTimeMillis();
		}
	}

	/** 直接销毁之前的内容 */
	@Override
	public final void resetContent() {
		// Holds the lock so a draw in progress finishes before the bitmaps go. Because mapInfo is
		// null afterwards, later draws skip all stages.
		synchronized (drawLock){
			// 释放底图和进度条
			if (background != null && !background.isRecycled()){
				background.recycle();
				background = null;
			}
			if (progressBg != null && !progressBg.isRecycled()){
				progressBg.recycle();
				progressBg = null;
			}	
			if (progressRed != null && !progressRed.isRecycled()){
				progressRed.recycle();
				progressRed = null;
			}
			if (progressBlue != null && !progressBlue.isRecycled()){
				progressBlue.recycle();
				progressBlue = null;
			}
			// 释放动画帧
			recycleArray(lightFrames); lightFrames = null; // 释放指示动画帧资源
			recycleArray(swirlFrames); swirlFrames = null; // 释放风车动画帧资源
			
			// 释放地图看板资源和灰色关卡图标
			mapInfo = null;
			recycleMap(headBitmaps);
			recycleMap(dimHeadBitmaps);
		}
	}

	/** 预加载邻近地图信息 */
	public final void preloadAdjacent(){
		// Same neighbour rule as refreshMap but based on GameDataLoader.currentMapId. The time is
		// stamped only when something was actually requested.
		String adjact = null;
		if (GameDataLoader.currentMapId > GameDataCache.minSlot && GameDataCache.getFormation(GameDataLoader.currentMapId - 1) == null){
			adjact = String.valueOf(GameDataLoader.currentMapId - 1);
		}
		if (GameDataLoader.currentMapId < GameDataCache.maxSlot && GameDataCache.getFormation(GameDataLoader.currentMapId + 1) == null){
			adjact = (adjact == null) ? String.valueOf(GameDataLoader.currentMapId + 1) : (adjact + "," + String.valueOf(GameDataLoader.currentMapId + 1));
		}
		if (adjact != null){
			GameView.queueMessage(GameDataLoader.buildSeedUrl(adjact, 1, 0)); // 请求邻近地图数据
			lastLoadRequestTime = System.currentTimeMillis();
		}
	}
	
	/** 获取到自身的引用 */
	public final MapInstanceView getMapView(){
		// Gives NavClickListener this view, since inside the inner class this is the listener.
		return this;
	}
	
}// Class end
