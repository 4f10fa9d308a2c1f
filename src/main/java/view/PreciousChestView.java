/*
 * Draws a full-screen chest-opening page on a canvas in two states: state 0 shows the chest, key,
 * their counts, the description and an open button; state 1 shows a 3x3 grid of rewards and an OK
 * button. All fixed images are loaded once in the constructor, scaled by the ratio of the screen
 * size to the background image, and recycled in resetContent. onCustomEvent tests taps against hit
 * rectangles that are only created while drawing, so taps before the first drawOverlay hit
 * nothing. This class never fills rewards; it only reads it, turns each entry into a task on
 * confirm, and clears it.
 */
package view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.ItemData;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;
import ralronia.model.ValueSpec;

public final class PreciousChestView extends HeroSlotLayout
{
	// 状态定义
	// 0:显示宝箱
	// 1:显示奖励
	public int state = 0;
	/**
	 * Keys are drawable resource ids. Entries are loaded on demand by drawRewards and are recycled
	 * and cleared in resetContent.
	 */
	final HashMap bitmapCache = new HashMap(); // 物品图标的缓存
	public ArrayList rewards = null; // 奖励的物品列表
	ItemData chestData = null; 
	//资源加载的缩放比例
	float scaleX = 1f;
	/**
	 * Both scale factors default to 1, so if the background fails to load the other images keep
	 * their native size.
	 */
	float scaleY = 1f;
	// 窗口所有使用的图片
	Bitmap backgroundBitmap = null; // 宝箱背景图
	Bitmap boxBitmap = null; // 宝箱图
	Bitmap keyBitmap = null; // 钥匙图
	Bitmap openBitmap = null; // 打开图
	Bitmap textBitmap = null; // 文字图
	Bitmap okBitmap = null; // 确定图
	// 可点击区域 ---------------------------------------
	public Rect openArea = null;// 开启宝箱的点击区域
	/**
	 * Each hit rectangle is built once from its button's position and size on the first draw, and
	 * it is never rebuilt afterwards.
	 */
	Rect okArea = null; // 确认奖励的点击区域
	// 事件支持
	long touchDelay = 500;
	/**
	 * Taps within touchDelay ms of lastTouchTime are dropped. lastTouchTime is only set in
	 * refreshContent, so this ignores early taps after the page first shows; it does not space out
	 * later taps.
	 */
	long lastTouchTime = 0;
	int retryCount = 0;
	long frameIntervalMs = 100;
	long lastFrameTime = 0;
	Bitmap tempBitmap = null;
	public PreciousChestView(Context context)
	{
		// 20066 is the same id used for the page message and the lack popups below.
		super(context, (short) 20066, true);
		// 初始化宝箱背景图
		Bitmap tempBitmap = GameGraphics.loadScaledResource(MainActivity.resources,
				R.drawable.preciousbg, 0);
		if (tempBitmap!=null && !tempBitmap.isRecycled())
		{
			// For example, a 640-pixel-wide background on a 1280-pixel screen gives scaleX 2.0,
			// and every other image is enlarged by the same factor so it keeps its place relative
			// to the background.
			scaleX = (GameGraphics.screenWidth / (float) tempBitmap.getWidth());
			scaleY = GameGraphics.screenHeight / (float) tempBitmap.getHeight();
			backgroundBitmap = GameGraphics.scaleBitmap(tempBitmap,
					GameGraphics.screenWidth, GameGraphics.screenHeight);
			// Only a distinct scaled copy allows recycling the source; recycling the returned
			// bitmap would leave nothing to draw.
			if (!tempBitmap.equals(backgroundBitmap))
			{
				tempBitmap.recycle();
			}
		}
		// 初始化其他图片
		boxBitmap = loadScaledBitmap(R.drawable.preciousbox, scaleX, scaleY);
		keyBitmap = loadScaledBitmap(R.drawable.preciouskey, scaleX, scaleY);
		openBitmap = loadScaledBitmap(R.drawable.preciousopen, scaleX, scaleY);
		textBitmap = loadScaledBitmap(R.drawable.precious_text, scaleX, scaleY);
		okBitmap = loadScaledBitmap(R.drawable.preciousok, scaleX, scaleY);
		MyImageButton closeButton = new MyImageButton(
				GameView.appContext, R.drawable.ui_close);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.addView(closeButton, layoutParams);
		closeButton.setOnClickListener(new ChestCloseListener(this));
		// The chest item's info text supplies the two description lines in drawOverlay. It stays
		// null if there was no battle or equipBox when the page was built.
		if(GameDataLoader.currentBattle!=null && GameDataLoader.currentBattle.equipBox!=null)
			chestData = GameDataLoader.currentBattle.equipBox.findById(20056);
	}

	/**
	 * 加载指定资源，并按比例缩放
	 * @param resourceId
	 * @param xScale
	 * @param yScale
	 * @return
	 */
	private static Bitmap loadScaledBitmap(int resourceId,float xScale,float yScale)
	{
		// Returns null when loading fails. For example, a 100x50 image with scales 2 and 1.5
		// becomes 200x75, with the sizes truncated to ints.
		Bitmap rawBitmap = GameGraphics.loadScaledResource(
				MainActivity.resources, resourceId, 0);
		Bitmap result = null;
		if (rawBitmap!=null && !rawBitmap.isRecycled())
		{
			result = GameGraphics.scaleBitmap(rawBitmap,
					(int) (rawBitmap.getWidth() * (xScale)),
					(int) (rawBitmap.getHeight() * (yScale)));
			if (!rawBitmap.equals(result))
			{
				rawBitmap.recycle();
			}
		}
		return result;
	}
	@Override
	public final void onCustomEvent(float x, float y, byte eventType)
	{
		if(System.currentTimeMillis()-lastTouchTime<touchDelay){
			return;
		}
		// A coordinate of -999999 is treated as no position and ignored.
		if(x==-999999 || y==-999999){
			return;
		}
		// Only event type 3 is acted on; every other type returns.
		switch (eventType)
		{
				case 3:
					GameView.lastActivityTime = System.currentTimeMillis();
					if (state == 0)
					{
						if (openArea!=null && openArea.contains((int) x, (int) y))
						{
							
							// resultCode stays 0 only when both a chest and a key are held, and
							// only then does state move to 1.
							int resultCode = 0;
							SoundManager.playEffect(8,0);
							if (GameDataLoader.currentBattle == null || GameDataLoader.currentBattle.equipBox == null)
								return;
							// The chest is checked before the key. For example, with 2 chests and
							// 0 keys the key popup shows and state stays 0.
							if (GameDataLoader.currentBattle.equipBox.countId(20056) <= 0)
							{
								GameView.showPopupAt(LackDialog.TYPE_CHEST, 0, 20066);
								resultCode = -1;
							}
							else if (GameDataLoader.currentBattle.equipBox.countId(20057) <= 0)
							{
								GameView.showPopupAt(LackDialog.TYPE_KEY, 0, 20066);
								resultCode = -1;
							}
							else
							{
								// The page message carries this view as its object. The item
								// request is queued right after, and state becomes 1 at once, so
								// drawRewards shows placeholders until rewards is filled.
								Message queueMessage = GameView.pageHandler.obtainMessage(
										20066, 0, 0, this);
								GameView.pageHandler.sendMessage(queueMessage);
								GameView.queueMessage(GameDataLoader.buildItemUrl(20056));
							}
							if(resultCode>=0){
								state = 1;
							}
						}
					}
					// 单击时
					else if (state == 1)
					{
						// Confirming resets state first, then turns each non-null reward into a
						// task with its name and quantity. Clearing the list afterwards means a
						// repeated confirm adds nothing.
						if (okArea!=null && okArea.contains((int) x, (int) y))
						{
							SoundManager.playEffect(8,0);
							state = 0;
							// 领取奖品
							if(rewards!=null){
								for(int j=0;j<rewards.size();j++){
									ItemData data = (ItemData)rewards.get(j);
									if(data!=null)
										GameDataLoader.addTask(new ValueSpec(data.name, data.quantity, (byte)1,null));
								}
								rewards.clear();
							}
						}
					}
					break;

				default:
					return;
		}
	}

	/**
	 * All positions are fractions of the screen size, so the layout follows the resolution. The OK
	 * button is drawn and its hit area created even when rewards is null.
	 */
	private void drawRewards(Canvas graphics, Paint paint)
	{
		// 画确定按钮
		int x = (int) (GameGraphics.screenWidth * 0.362);
		int y = (int) (GameGraphics.screenHeight * 0.698);
		if (okBitmap!=null && !okBitmap.isRecycled())
		{
			graphics.drawBitmap(okBitmap, x, y, paint);
			if (okArea == null)
				okArea = new Rect(x, y, x + okBitmap.getWidth(), y
						+ okBitmap.getHeight());
		}
		if(rewards==null) return;
		int rewardX = (int) (GameGraphics.screenWidth * 0.238);
		int rewardY = (int) (GameGraphics.screenHeight * 0.210);
		// 画奖品物品
		for (int j = 0; j < 9; j++)
		{
			// Nine slots are always drawn. Slots past rewards.size() show the placeholder icon and
			// the no-reward text.
			int resource;
			String itemName = null;
			String rewardCount = "";
			if (j < rewards.size())
			{
				ItemData reward = (ItemData) rewards.get(j);
				resource = GameUtils.getIconIdLogged(reward.bagIcon);
				// An icon lookup that returns 0 falls back to the placeholder drawable.
				if (resource == 0)
					resource = R.drawable.preciousmark;
				itemName = reward.name;
				rewardCount = "x" + (int) reward.quantity;
				// Names longer than four characters are split. For example, "ABCDEF" with quantity
				// 3 gives "ABCD" on the name line and "EFx3" on the count line.
				if (itemName!=null && itemName.length() > 4)
				{
					itemName = reward.name.substring(0, 4);
					rewardCount = reward.name.substring(4,
							(int)reward.name.length()) + rewardCount;
				}
			}
			else
			{
				resource = R.drawable.preciousmark;
				itemName = TextTable.getText( R.string.TEXT_NO_CHEST_REWARD);
			}
			// j%3 gives the column and j/3 the row. For example, j=5 lands in column 2, row 1, two
			// horizontal steps and one vertical step from the grid origin.
			x = rewardX + j%3 * (int) (GameGraphics.screenWidth * 0.181);
			y = rewardY + j /3 * (int) (GameGraphics.screenHeight * 0.181);
			Bitmap bitmap = (Bitmap)bitmapCache.get(resource);
			// 找到缓存项
			if(bitmap==null || bitmap.isRecycled()){
				// Icons use scaleX on both axes, so they keep their aspect ratio.
				bitmap = loadScaledBitmap(resource, scaleX, scaleX);
				if(bitmap!=null && !bitmap.isRecycled())
					bitmapCache.put(resource, bitmap);
			}
			int countY = y;
			// Text starts to the right of the icon, with the name at half the icon's height and
			// the count at four fifths. Without an icon, both lines are drawn at the slot origin.
			if (bitmap!=null && !bitmap.isRecycled())
			{
				graphics.drawBitmap(bitmap, x, y, paint);
				x += bitmap.getWidth();
				countY = y + bitmap.getHeight() * 4 / 5;
				y += bitmap.getHeight()/2;
			}

			// 画物品说明
			paint.setTextSize((int) (scaleX * 30));
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.LEFT);
			graphics.drawText(itemName, x, y, paint);

			// 画物品数量
			paint.setTextSize((int) (scaleX * 32));
			paint.setColor(-987096);
			graphics.drawText(rewardCount, x, countY,
					paint);
		}
	}

	public final void checkRewards()
	{
		if (rewards == null){
		}
	}

	@Override
	public final void drawOverlay(Canvas graphics, Paint paint)
	{
		// The background is drawn first so everything else lands on top of it.
		if (backgroundBitmap!=null && !backgroundBitmap.isRecycled())
		{
			graphics.drawBitmap(backgroundBitmap, 0, 0, paint);
		}
		if (state == 0)
		{
			int x = (int) (GameGraphics.screenWidth * 0.223);
			int y = (int) (GameGraphics.screenHeight * 0.148);
			if (boxBitmap!=null && !boxBitmap.isRecycled())
			{
				graphics.drawBitmap(boxBitmap, x, y, paint);
				// The key is drawn immediately to the right of the box at the same top edge.
				x += boxBitmap.getWidth();
			}
			if (keyBitmap!=null && !keyBitmap.isRecycled())
			{
				graphics.drawBitmap(keyBitmap, x, y, paint);
			}
			// The open button sits at the same spot as the OK button in drawRewards, so the two
			// hit areas coincide and state decides which one applies.
			x = (int) (GameGraphics.screenWidth * 0.362);
			y = (int) (GameGraphics.screenHeight * 0.698);
			if (openBitmap!=null && !openBitmap.isRecycled())
			{
				graphics.drawBitmap(openBitmap, x, y, paint);
				// 创建打开宝箱的矩形区域
				if (openArea == null)
				{
					openArea = new Rect(x, y, x + openBitmap.getWidth(), y
							+ openBitmap.getHeight());
				}
			}
			x = (int) (GameGraphics.screenWidth * 0.143);
			y = (int) (GameGraphics.screenHeight * 0.873);
			if (textBitmap!=null && !textBitmap.isRecycled())
			{
				graphics.drawBitmap(textBitmap, x, y, paint);
			}

			// 添加钥匙和宝箱的个数
			int chestNumber = 0;
			int keyNumber = 0;
			// Both counts show 0 when there is no battle or equipBox.
			if(GameDataLoader.currentBattle!=null && GameDataLoader.currentBattle.equipBox!=null){
				chestNumber = GameDataLoader.currentBattle.equipBox.countId(20056);
				keyNumber = GameDataLoader.currentBattle.equipBox.countId(20057);
			}
			paint.setTextSize(scaleX * 30);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(Color.WHITE);
			graphics
					.drawText(
							TextTable.formatTextWithArg(R.string.TEXT_CHEST_REMAIN_COUNT,String.valueOf(chestNumber)),
							(int) (GameGraphics.screenWidth * 0.362), (int) (GameGraphics.screenHeight * 0.712),
							paint);
			graphics.drawText(
					TextTable.formatTextWithArg(R.string.TEXT_CHEST_REMAIN_COUNT, String.valueOf(keyNumber)),
					(int) (GameGraphics.screenWidth * 0.640), (int) (GameGraphics.screenHeight * 0.712), paint);
			// 两行提示描述,获得方式，使用效果描述
			paint.setTextSize(scaleX * 30);
			x = (int) (GameGraphics.screenWidth * 0.5);
			y = (int) (GameGraphics.screenHeight * 0.920);
			// 画第一第二行说明
			String[] info = null;
			// The chest info is split on "<br>". At most the first two parts are drawn centered,
			// the second one 30*scaleX lower.
			if(chestData!=null && chestData.info!=null)
				info = GameUtils.splitString( chestData.info, "<br>");
			if(info!=null && info.length>0 && info[0]!=null){
				graphics.drawText(info[0], x, y, paint);
				y+=30*scaleX;
			}
			if(info!=null && info.length>1 && info[1]!=null)
				graphics.drawText(info[1], x, y, paint);
		}
		// 显示奖品
		else if (state == 1)
		{
			drawRewards(graphics, paint);
		}
	}

	@Override
	public final HeroSlotLayout self()
	{
		return this;
	}

	/**
	 * Used by ChestCloseListener to hand this page to switchPage.
	 */
	public final PreciousChestView getChestView()
	{
		return this;
	}

	// 记录首次显示的时间，过早的点击会被忽略
	@Override
	public final void refreshContent()
	{
		// Only the first call stamps the time, so repeated refreshes do not push the tap delay
		// further out.
		if (lastTouchTime <= 0L)
			lastTouchTime = System.currentTimeMillis();
	}

	// 重置窗口内容
	@Override
	public final void resetContent()
	{
		// 清除背景图片
		if (backgroundBitmap!=null && !backgroundBitmap.isRecycled())
		{
			// The fixed images are only loaded in the constructor, so after a reset the page draws
			// without them. Cached reward icons are reloaded on demand by drawRewards.
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		// 清除宝箱图片
		if (boxBitmap!=null && !boxBitmap.isRecycled())
		{
			boxBitmap.recycle();
			boxBitmap = null;
		}
		// 清楚钥匙图
		if (keyBitmap!=null && !keyBitmap.isRecycled())
		{
			keyBitmap.recycle();
			keyBitmap = null;
		}
		// 清除打开图标
		if (openBitmap!=null && !openBitmap.isRecycled())
		{
			openBitmap.recycle();
			openBitmap = null;
		}
		if (textBitmap!=null && !textBitmap.isRecycled())
		{
			textBitmap.recycle();
			textBitmap = null;
		}
		if (okBitmap!=null && !okBitmap.isRecycled())
		{
			okBitmap.recycle();
			okBitmap = null;
		}
		if(bitmapCache!=null){
			Collection values = bitmapCache.values();
			for(Iterator iter = values.iterator();iter.hasNext();){
				Bitmap bitmap = (Bitmap)iter.next();
				if(bitmap!=null && !bitmap.isRecycled())
					bitmap.recycle();
			}
			bitmapCache.clear();
		}
	}
}
