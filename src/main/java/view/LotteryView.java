/*
 * Runs the post-battle reward lottery as a canvas-drawn page driven by the byte field state.
 * refreshContent plays the star reveal (state 0 to 1); onCustomEvent with action 1 in state 1
 * queues a bid query and starts the spin (2), and action 3 moves it to 3; drawOverlay stops a
 * state 3 spin after autoStopDelay; applyRewardMultiplier scales the rewards and sets state 4.
 * refreshContent then moves 4 to 6, queues the reward tasks once after 500 ms and leaves the page
 * after 3 s. The static reward fields hold the running totals across these steps, and resetContent
 * recycles the bitmaps loaded by the constructor.
 */
package view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Message;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;
import ralronia.model.BattleStage;
import ralronia.model.ValueSpec;

public final class LotteryView
	extends HeroSlotLayout
{
	/**
	 * Reward totals, seeded from the battle stage in the constructor and scaled by
	 * applyRewardMultiplier. Being static, they keep the previous values when a new instance finds
	 * no stage.
	 */
	public static int rewardMoney = 0;
	public static int rewardExp = 0;
	public static String rewardItemName = null;
	public static int rewardItemCount = 0;
	/**
	 * Showstar bitmap index for each frame of one star's reveal; its length of 5 is the number of
	 * frames per star.
	 */
	public static final int[] STAR_FRAMES = {
		0, 0, 1, 2, 2
	};
	/**
	 * Layout uses these as the reference size; they start at the screen size and become the
	 * background bitmap's size when it loads.
	 */
	int bgWidth = 0;
	int bgHeight = 0;
	Bitmap bitmapBg = null;
	Bitmap bitmapStarOff = null;
	Bitmap bitmapStarOn = null;
	Bitmap[] bitmapShowstar = null;
	Bitmap bitmapRewardUnknow = null;
	Bitmap bitmapRewardAll = null;
	Bitmap bitmapRewardMoney = null;
	Bitmap bitmapRewardExp = null;
	Bitmap bitmapRewardItem = null;
	Bitmap bitmapMuliNum1 = null;
	Bitmap bitmapMuliNum2 = null;
	Bitmap bitmapMuliNum3 = null;
	Bitmap bitmapMuliRevolve1 = null;
	Bitmap bitmapMuliRevolve2 = null;
	Bitmap bitmapSwitch1 = null;
	Bitmap bitmapSwitch2 = null;
	public int instanceIndex = 0;
	public int battleStageId = 0;
	public byte starCount = 0;
	public byte comeFromMainView = 0;
	/**
	 * Reward kind for the slot image: 0 all, 1 money, 2 exp, 3 item; any other value shows the
	 * unknown image.
	 */
	public int rewardType = -1;
	/**
	 * Multiplier shown in the second slot; only 1 to 3 have number images, other values show the
	 * unknown image.
	 */
	public int rewardMuliple = 0;
	BattleStage instanceInfo = null;
	// 0 stars appearing, 1 waiting for tap, 2 spinning, 3 released, 4 stopping, 6 finished
	byte state = 0;
	/**
	 * Last action passed to onCustomEvent; 1 draws the second switch image.
	 */
	byte touchAction = 0;
	boolean rewardSent = false;
	/**
	 * A released spin (state 3) stops automatically once this many ms have passed since
	 * spinStartTime.
	 */
	long autoStopDelay = 5000L;
	/**
	 * The slots keep revolving in state 4 until this many ms after spinStartTime, and
	 * refreshContent moves state 4 to 6 after the same delay.
	 */
	long startStopRewardTime = 1500L;
	long spinStartTime = 0L;
	long finishTime = -1L;
	/**
	 * The revolving slot image toggles at most once per this many ms.
	 */
	long revolveInterval = 100L;
	long lastRevolveTime = 0L;
	int revolveFrame = 0;
	Bitmap bitmapBackup = null;
	Bitmap bitmapCurrent = null;
	Bitmap bitmapSpare = null;
	public long lastStarFrameTime = 0L;
	/**
	 * The star reveal advances one frame at most once per this many ms.
	 */
	public long starFrameInterval = 50L;
	int starFrame = 0;
	boolean starsDone = false;
	
	public LotteryView(Context context, byte comeFrom, int instanceIndex, int battleStageId, byte starCount)
	{
		super(context, (short)20002, true);
		this.instanceIndex = instanceIndex;
		this.battleStageId = battleStageId;
		this.starCount = starCount;
		this.comeFromMainView = comeFrom;
		this.bgWidth = GameGraphics.screenWidth;
		this.bgHeight = GameGraphics.screenHeight;
		// When no stage is found, the static rewards are left as they were and the bottom reward
		// line is not drawn.
		this.instanceInfo = GameDataCache.getBattleStage(this.battleStageId);
		if (this.instanceInfo != null)
		{
			rewardExp = this.instanceInfo.rewardExp;
			rewardMoney = this.instanceInfo.rewardMoney;
			rewardItemName = this.instanceInfo.subtitle;
			rewardItemCount = this.instanceInfo.count;
		}
		// Every bitmap is loaded at GameGraphics.scale; each draw call checks for null and
		// recycled bitmaps, so a failed load only leaves that image out.
		this.bitmapBg = GameGraphics.loadScaledAsset("migu_res/lottery/bg.jpg", GameGraphics.scale);
		if (this.bitmapBg != null)
		{
			this.bgWidth = this.bitmapBg.getWidth();
			this.bgHeight = this.bitmapBg.getHeight();
		}
		this.bitmapStarOff = GameGraphics.loadScaledAsset("migu_res/lottery/star_off.png", GameGraphics.scale);
		this.bitmapStarOn = GameGraphics.loadScaledAsset("migu_res/lottery/star_on.png", GameGraphics.scale);
		this.bitmapShowstar = new Bitmap[3];
		this.bitmapShowstar[0] = GameGraphics.loadScaledAsset("migu_res/lottery/showstar_1_1.png", GameGraphics.scale);
		this.bitmapShowstar[1] = GameGraphics.loadScaledAsset("migu_res/lottery/showstar_2_1.png", GameGraphics.scale);
		this.bitmapShowstar[2] = GameGraphics.loadScaledAsset("migu_res/lottery/showstar_3_1.png", GameGraphics.scale);
		this.bitmapRewardUnknow = GameGraphics.loadScaledAsset("migu_res/lottery/unknown.png", GameGraphics.scale);
		this.bitmapRewardAll = GameGraphics.loadScaledAsset("migu_res/lottery/all.png", GameGraphics.scale);
		this.bitmapRewardMoney = GameGraphics.loadScaledAsset("migu_res/lottery/money.png", GameGraphics.scale);
		this.bitmapRewardExp = GameGraphics.loadScaledAsset("migu_res/lottery/exp.png", GameGraphics.scale);
		this.bitmapRewardItem = GameGraphics.loadScaledAsset("migu_res/lottery/item.png", GameGraphics.scale);
		this.bitmapMuliNum1 = GameGraphics.loadScaledAsset("migu_res/lottery/number1.png", GameGraphics.scale);
		this.bitmapMuliNum2 = GameGraphics.loadScaledAsset("migu_res/lottery/number2.png", GameGraphics.scale);
		this.bitmapMuliNum3 = GameGraphics.loadScaledAsset("migu_res/lottery/number3.png", GameGraphics.scale);
		this.bitmapMuliRevolve1 = GameGraphics.loadScaledAsset("migu_res/lottery/revolve1.png", GameGraphics.scale);
		this.bitmapMuliRevolve2 = GameGraphics.loadScaledAsset("migu_res/lottery/revolve2.png", GameGraphics.scale);
		this.bitmapSwitch1 = GameGraphics.loadScaledAsset("migu_res/lottery/switch1.png", GameGraphics.scale);
		this.bitmapSwitch2 = GameGraphics.loadScaledAsset("migu_res/lottery/switch2.png", GameGraphics.scale);
	}
	
	/**
	 * Adds reward times multiplier to each reward the type covers, so multiplier 2 triples it:
	 * money 100 becomes 100 + 200 = 300. Type 0 covers all three. The result accumulates in the
	 * static fields, so a second call compounds it. State is set to 4 whatever the type.
	 */
	public final void applyRewardMultiplier()
	{
		if ((this.rewardType == 0) || (this.rewardType == 1)) {
			rewardMoney += rewardMoney * this.rewardMuliple;
		}
		if ((this.rewardType == 0) || (this.rewardType == 2)) {
			rewardExp += rewardExp * this.rewardMuliple;
		}
		if ((this.rewardType == 0) || (this.rewardType == 3)) {
			rewardItemCount += rewardItemCount * this.rewardMuliple;
		}
		this.state = ((byte)4);
	}
	
	@Override
	public final void onCustomEvent(float x, float y, byte action)
	{
		// A coordinate of -999999 marks an event without a position; it is ignored.
		if ((x == -999999.0F) || (y == -999999.0F)) {
			return;
		}
		// Touches are ignored until the star reveal has finished.
		if (this.state == 0) {
			return;
		}
		this.touchAction = action;
		if (action == 1) {
			if (this.state == 1)
			{
				GameView.queueMessage(GameDataLoader.buildBidQuery(this.instanceIndex));
				this.spinStartTime = System.currentTimeMillis();
				this.state = ((byte)2);
				SoundManager.playEffect(1, 0);
			}
			else
			{
				byte b = this.state;
			}
		}
		// Only a spinning lottery can move to the released state.
		if ((action == 3) && (this.state == 2)) {
			this.state = ((byte)3);
		}
	}
	
	@Override
	public final void drawOverlay(Canvas canvas, Paint paint)
	{
		GameGraphics.clearCanvas(canvas);
		if ((this.bitmapBg != null) && (!this.bitmapBg.isRecycled())) {
			canvas.drawBitmap(this.bitmapBg, 0.0F, 0.0F, paint);
		}
		// The star row starts at 38% of the width and 23% of the height, e.g. 800 by 480 gives
		// 304, 110; three unlit stars are drawn side by side.
		int i = this.bgWidth * 38 / 100;
		int j = this.bgHeight * 23 / 100;
		for (int i2 = 0; i2 < 3; i2++) {
			if ((this.bitmapStarOff != null) && (!this.bitmapStarOff.isRecycled()))
			{
				canvas.drawBitmap(this.bitmapStarOff, i, j, paint);
				i += this.bitmapStarOff.getWidth();
			}
		}
		i = this.bgWidth * 38 / 100;
		j = this.bgHeight * 23 / 100;
		// The first starCount stars are redrawn over the row. Star i2 is lit once starFrame
		// reaches (i2 + 1) * 5; before that it shows STAR_FRAMES[starFrame % 5], e.g. starFrame 7
		// lights star 0 and gives star 1 frame STAR_FRAMES[2] = 1. x advances only past lit stars,
		// so stars still animating are drawn at the same spot after the lit ones, offset by 86 and
		// 52 scaled pixels.
		for (int i2 = 0; (i2 < 3) && (i2 < this.starCount); i2++) {
			if (this.starFrame >= (i2 + 1) * STAR_FRAMES.length)
			{
				if ((this.bitmapStarOn != null) && (!this.bitmapStarOn.isRecycled()))
				{
					canvas.drawBitmap(this.bitmapStarOn, i, j, paint);
					i += this.bitmapStarOn.getWidth();
				}
			}
			else
			{
				int i3 = STAR_FRAMES[(this.starFrame % STAR_FRAMES.length)];
				Bitmap bitmap = this.bitmapShowstar[i3];
				if ((bitmap != null) && (!bitmap.isRecycled()))
				{
					canvas.drawBitmap(bitmap, i - (int)(GameGraphics.scale * 86.0F), j - (int)(GameGraphics.scale * 52.0F), paint);
					// Sound 18 plays on the last frame of each five-frame cycle.
					if (this.starFrame % STAR_FRAMES.length == STAR_FRAMES.length - 1) {
						SoundManager.playEffect(18, 0);
					}
				}
			}
		}
		int i1 = this.bgWidth >> 1;
		int i2 = this.bgHeight * 40 / 100;
		int i3 = R.string.TEXT_INSTANCE_LOTTERY1;
		// The caption text depends on starCount; any count other than 2 or 3 uses the first text.
		if (this.starCount == 2) {
			i3 = R.string.TEXT_INSTANCE_LOTTERY2;
		} else if (this.starCount == 3) {
			i3 = R.string.TEXT_INSTANCE_LOTTERY3;
		}
		String text = TextTable.getText(i3);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(-1);
		paint.setTextSize(24.0F * GameGraphics.scale);
		canvas.drawText(text, i1, i2, paint);
		long now = System.currentTimeMillis();
		if ((this.state == 3) && (this.spinStartTime > 0L) && (now - this.spinStartTime > this.autoStopDelay)) {
			this.state = ((byte)4);
		}
		// The reward slot, multiplier slot and switch image are laid out left to right from 33% of
		// the width at 43% of the height, each starting where the previous image ended.
		int i4 = this.bgWidth * 33 / 100;
		i2 = this.bgHeight * 43 / 100;
		this.bitmapCurrent = this.bitmapRewardUnknow;
		if (this.rewardType == 0) {
			this.bitmapCurrent = this.bitmapRewardAll;
		} else if (this.rewardType == 1) {
			this.bitmapCurrent = this.bitmapRewardMoney;
		} else if (this.rewardType == 2) {
			this.bitmapCurrent = this.bitmapRewardExp;
		} else if (this.rewardType == 3) {
			this.bitmapCurrent = this.bitmapRewardItem;
		} else {
			this.bitmapCurrent = this.bitmapRewardUnknow;
		}
		// While spinning, released, or stopping within startStopRewardTime of the spin start, the
		// slot shows the two revolve images alternately instead of the result.
		if ((this.state == 2) || (this.state == 3) || ((
			(this.state == 4) && (now - this.spinStartTime < this.startStopRewardTime)))) {
			if (now - this.lastRevolveTime > this.revolveInterval)
			{
				this.revolveFrame += 1;
				this.lastRevolveTime = now;
			}
			this.bitmapCurrent = (this.revolveFrame % 2 == 0 ? this.bitmapMuliRevolve1 : this.bitmapMuliRevolve2);
		}
		if ((this.bitmapCurrent != null) && (!this.bitmapCurrent.isRecycled()))
		{
			canvas.drawBitmap(this.bitmapCurrent, i4, i2, paint);
			i4 += this.bitmapCurrent.getWidth();
		}
		this.bitmapCurrent = this.bitmapRewardUnknow;
		if (this.rewardMuliple == 1) {
			this.bitmapCurrent = this.bitmapMuliNum1;
		} else if (this.rewardMuliple == 2) {
			this.bitmapCurrent = this.bitmapMuliNum2;
		} else if (this.rewardMuliple == 3) {
			this.bitmapCurrent = this.bitmapMuliNum3;
		}
		if ((this.state == 2) || (this.state == 3) || ((
			(this.state == 4) && (now - this.spinStartTime < this.startStopRewardTime)))) {
			if (now - this.lastRevolveTime > this.revolveInterval)
			{
				this.revolveFrame += 1;
				this.lastRevolveTime = now;
			}
			this.bitmapCurrent = (this.revolveFrame % 2 == 0 ? this.bitmapMuliRevolve1 : this.bitmapMuliRevolve2);
		}
		if ((this.bitmapCurrent != null) && (!this.bitmapCurrent.isRecycled()))
		{
			canvas.drawBitmap(this.bitmapCurrent, i4, i2, paint);
			i4 += this.bitmapCurrent.getWidth();
		}
		this.bitmapCurrent = this.bitmapSwitch1;
		if (this.touchAction == 1) {
			this.bitmapCurrent = this.bitmapSwitch2;
		}
		if ((this.bitmapCurrent != null) && (!this.bitmapCurrent.isRecycled())) {
			canvas.drawBitmap(this.bitmapCurrent, i4, i2, paint);
		}
		// The stage's base rewards are drawn at 83% of the height: exp centred, money 138 scaled
		// pixels to the left and the item 138 scaled pixels to the right (minus 138, then plus
		// 276). These are the stage's own values, not the multiplied statics.
		if (this.instanceInfo != null)
		{
			i1 = this.bgWidth >> 1;
			i2 = this.bgHeight * 83 / 100;
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(26.0F * GameGraphics.scale);
			paint.setColor(-7209187);
			text = this.instanceInfo.rewardExp + TextTable.getText(R.string.TEXT_EXP);
			canvas.drawText(text, i1, i2, paint);
			i1 = (int)(i1 - 138.0F * GameGraphics.scale);
			paint.setColor(-11990);
			text = this.instanceInfo.rewardMoney + TextTable.getText(R.string.TEXT_MONEY3);
			canvas.drawText(text, i1, i2, paint);
			i1 = (int)(i1 + 276.0F * GameGraphics.scale);
			paint.setColor(-8065793);
			String itemName = GameDataLoader.getItemName(this.instanceInfo.rewardId);
			text = (int)this.instanceInfo.count + itemName;
			canvas.drawText(text, i1, i2, paint);
		}
	}
	
	@Override
	public final HeroSlotLayout self()
	{
		return this;
	}
	
	@Override
	public final void refreshContent()
	{
		long now = System.currentTimeMillis();
		// Reveal: starFrame advances every starFrameInterval and the page waits for a tap once it
		// passes starCount * 5, e.g. 3 stars need frame 16, about 800 ms. With 0 stars that
		// happens on the first frame advance.
		if (this.state == 0)
		{
			if (now - this.lastStarFrameTime > this.starFrameInterval)
			{
				this.lastStarFrameTime = now;
				this.starFrame += 1;
			}
			if (this.starFrame > this.starCount * STAR_FRAMES.length)
			{
				this.state = 1;
				return;
			}
		}
		else
		{
			// The stop step ends startStopRewardTime after the spin start, or at once if the
			// multiplier arrived later than that.
			if ((this.state == 4) && (this.spinStartTime > 0L) && (now - this.spinStartTime > this.startStopRewardTime))
			{
				this.state = 6;
				this.finishTime = now;
			}
			// Half a second after finishing, the exp, money and item rewards plus the pending drop
			// list are queued as tasks; rewardSent makes this happen only once, and the drop list
			// is cleared so its entries are not queued again.
			if ((this.state == 6) && (now - this.finishTime > 0L) && (now - this.finishTime > 500L) && (!this.rewardSent))
			{
				this.rewardSent = true;
				GameDataLoader.addTask(new ValueSpec(rewardExp, (byte)5, null));
				GameDataLoader.addTask(new ValueSpec(rewardMoney, (byte)4, null));
				GameDataLoader.addTask(new ValueSpec(rewardItemName, rewardItemCount, (byte)1, null));
				GameDataLoader.addAllTasks(GameDataLoader.dropList);
				GameDataLoader.dropList.clear();
			}
			// Three seconds after finishing, a UI message chosen by comeFromMainView (0 or 5) is
			// sent, this page is switched away and the main page is shown.
			if ((this.state == 6) && (now - this.finishTime > 0L) && (now - this.finishTime > 3000L))
			{
				if (this.comeFromMainView == 0)
				{
					Message message = GameView.uiHandler.obtainMessage(20001);
					GameView.uiHandler.sendMessage(message);
				}
				else if (this.comeFromMainView == 5)
				{
					Message message = GameView.uiHandler.obtainMessage(20040);
					GameView.uiHandler.sendMessage(message);
				}
				MainActivity.gameView.switchPage(this);
				GameView.showPageAnimated(MainActivity.gameView.mainPage, false);
				MainActivity.gameView.pendingResult = 10;
				return;
			}
		}
	}
	
	@Override
	public final void resetContent()
	{
		// Recycles each bitmap that is still live and nulls its field; drawing afterwards skips
		// the missing images. The showstar array itself is kept and only its entries are cleared.
		if ((this.bitmapBg != null) && (!this.bitmapBg.isRecycled()))
		{
			this.bitmapBg.recycle();
			this.bitmapBg = null;
		}
		if ((this.bitmapStarOff != null) && (!this.bitmapStarOff.isRecycled()))
		{
			this.bitmapStarOff.recycle();
			this.bitmapStarOff = null;
		}
		if ((this.bitmapStarOn != null) && (!this.bitmapStarOn.isRecycled()))
		{
			this.bitmapStarOn.recycle();
			this.bitmapStarOn = null;
		}
		if ((this.bitmapShowstar != null) && (this.bitmapShowstar[0] != null) && (!this.bitmapShowstar[0].isRecycled()))
		{
			this.bitmapShowstar[0].recycle();
			this.bitmapShowstar[0] = null;
		}
		if ((this.bitmapShowstar != null) && (this.bitmapShowstar[1] != null) && (!this.bitmapShowstar[1].isRecycled()))
		{
			this.bitmapShowstar[1].recycle();
			this.bitmapShowstar[1] = null;
		}
		if ((this.bitmapShowstar != null) && (this.bitmapShowstar[2] != null) && (!this.bitmapShowstar[2].isRecycled()))
		{
			this.bitmapShowstar[2].recycle();
			this.bitmapShowstar[2] = null;
		}
		if ((this.bitmapRewardUnknow != null) && (!this.bitmapRewardUnknow.isRecycled()))
		{
			this.bitmapRewardUnknow.recycle();
			this.bitmapRewardUnknow = null;
		}
		if ((this.bitmapRewardAll != null) && (!this.bitmapRewardAll.isRecycled()))
		{
			this.bitmapRewardAll.recycle();
			this.bitmapRewardAll = null;
		}
		if ((this.bitmapRewardMoney != null) && (!this.bitmapRewardMoney.isRecycled()))
		{
			this.bitmapRewardMoney.recycle();
			this.bitmapRewardMoney = null;
		}
		if ((this.bitmapRewardExp != null) && (!this.bitmapRewardExp.isRecycled()))
		{
			this.bitmapRewardExp.recycle();
			this.bitmapRewardExp = null;
		}
		if ((this.bitmapRewardItem != null) && (!this.bitmapRewardItem.isRecycled()))
		{
			this.bitmapRewardItem.recycle();
			this.bitmapRewardItem = null;
		}
		if ((this.bitmapMuliNum1 != null) && (!this.bitmapMuliNum1.isRecycled()))
		{
			this.bitmapMuliNum1.recycle();
			this.bitmapMuliNum1 = null;
		}
		if ((this.bitmapMuliNum2 != null) && (!this.bitmapMuliNum2.isRecycled()))
		{
			this.bitmapMuliNum2.recycle();
			this.bitmapMuliNum2 = null;
		}
		if ((this.bitmapMuliNum3 != null) && (!this.bitmapMuliNum3.isRecycled()))
		{
			this.bitmapMuliNum3.recycle();
			this.bitmapMuliNum3 = null;
		}
		if ((this.bitmapMuliRevolve1 != null) && (!this.bitmapMuliRevolve1.isRecycled()))
		{
			this.bitmapMuliRevolve1.recycle();
			this.bitmapMuliRevolve1 = null;
		}
		if ((this.bitmapMuliRevolve2 != null) && (!this.bitmapMuliRevolve2.isRecycled()))
		{
			this.bitmapMuliRevolve2.recycle();
			this.bitmapMuliRevolve2 = null;
		}
		if ((this.bitmapSwitch1 != null) && (!this.bitmapSwitch1.isRecycled()))
		{
			this.bitmapSwitch1.recycle();
			this.bitmapSwitch1 = null;
		}
		if ((this.bitmapSwitch2 != null) && (!this.bitmapSwitch2.isRecycled()))
		{
			this.bitmapSwitch2.recycle();
			this.bitmapSwitch2 = null;
		}
	}
}
