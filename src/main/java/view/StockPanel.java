/*
 * Builds the stock trading screen: a forecast page and a stock-info page under four tabs, plus buy
 * and sell dialogs drawn as overlays over the whole panel. Stock data arrives in two passes
 * through refreshStockInfo. With infoShown false, it clears GameDataCache.currentIdListGroup and
 * currentIntPair, shows a loading view and queues a request for the selected tab; with infoShown
 * true, it draws from those cached values. The buy, sell and tab listeners clear infoShown and set
 * buyPending or sellPending, and the next drawing pass consumes the pending flag to open the
 * matching dialog.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

//股票界面
public final class StockPanel extends HeroSlotLayout {
	/**
	 * Tab drawables in tab order. selectTab replaces this array so that only the selected tab uses
	 * its "on" image; the first tab starts out selected.
	 */
	int[] tabIcons = { R.drawable.tab_stock_weion, R.drawable.tab_stock_shuoff,
			R.drawable.tab_stock_wuoff, R.drawable.tab_stock_qunoff };

	int[] titleIcons = { R.drawable.title_stock };

	TabClickListener tabListener = new TabClickListener();
	/**
	 * False means the next refreshStockInfo call reloads data and shows loading; true means it
	 * draws from the cache. The loading pass itself sets it to true.
	 */
	public boolean infoShown = false;
	/**
	 * Set by the buy or sell button and cleared by the drawing pass that opens the matching
	 * dialog. A flag set before a reload therefore survives until the data is drawn.
	 */
	public boolean buyPending = false;
	public boolean sellPending = false;

	/**
	 * These overlays are added directly to this panel, not to the info page, so they cover the
	 * whole screen. Each is removed before being rebuilt and whenever a tab is selected.
	 */
	RelativeLayout sellPanel = null;
	RelativeLayout buyPanel = null;

	/**
	 * 构建界面
	 */
	public StockPanel(Context context) {
		// The constructor builds only the forecast page and never calls refreshStockInfo, so the
		// info page stays empty until that method runs.
		super(context, (short) 20058, true);

		int[][] bgIcons = { { R.drawable.ui_bg3, 280 },
				{ R.drawable.ui_bg2, 720 }, };
		setupLayoutWithHelp(context, titleIcons[0], titleIcons, bgIcons, 5,
				tabIcons, tabListener, true);

		// 构建分页
		buildForecastPanel();
		// 取得界面按钮
		MyImageButton helpButton = (MyImageButton) findViewById(1000000);

		// The help button is looked up by id 1000000 and wired only if the layout created it.
		if (helpButton != null) {
			// 设置按钮监听器
			helpButton.setOnClickListener(new HelpClickListener4(this));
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

	/**
	 * 页签监听器
	 * 
	 */
	final class TabClickListener implements View.OnClickListener {
		/**
		 * 按钮响应函数,点击按钮后执行
		 */
		@Override
		public final void onClick(View view) {
			// 更新最后操作时间
			GameView.lastActivityTime = System.currentTimeMillis();

			// A null view is ignored, but only after the activity time has already been updated.
			if (view == null) {
				return;
			}
			// Ids from 10000000 upward are tabs. A click on the tab already stored in idOffset is
			// ignored; otherwise the tab is selected and infoShown cleared, so refreshStockInfo
			// loads the new stock.
			if (view.getId() >= 10000000) { // 如果按钮索引>=页签起始索引
				if (idOffset != view.getId()) {
					// 		刷新页签
					selectTab(view.getId());
					infoShown = false;
					refreshStockInfo();
				}
			} else if (view.getId() == 10000001) {
				// 		刷新页签
				if (idOffset != view.getId()) {
					selectTab(view.getId());
					infoShown = false;
					refreshStockInfo();
				}
			} else if (view.getId() == 10000002) {
				// 		刷新页签
				if (idOffset != view.getId()) {
					selectTab(view.getId());
					infoShown = false;
					refreshStockInfo();
				}
			} else if (view.getId() == 10000003) {
				// 		刷新页签
				if (idOffset != view.getId()) {
					selectTab(view.getId());
					infoShown = false;
					refreshStockInfo();
				}
			}

		}
	}

	/**
	 * Returns the colored display name for a stock group id. Ids 1 to 4 map to TAG_STOCK_1 to
	 * TAG_STOCK_4, while 0 and any other value fall back to TAG_STOCK_5, all in color 3993740.
	 */
	public static String getStockTag(int tag) {
		String tagStr;
		switch (tag) {
		case 0:
		default:
			tagStr = TextTable.getColoredText(R.string.TAG_STOCK_5, 3993740);
			break;
		case 1:
			tagStr = TextTable.getColoredText(R.string.TAG_STOCK_1, 3993740);
			break;
		case 2:
			tagStr = TextTable.getColoredText(R.string.TAG_STOCK_2, 3993740);
			break;
		case 3:
			tagStr = TextTable.getColoredText(R.string.TAG_STOCK_3, 3993740);
			break;
		case 4:
			tagStr = TextTable.getColoredText(R.string.TAG_STOCK_4, 3993740);
			break;
		}
		return tagStr;
	}

	/**
	 * 股票价格
	 */
	public static int getStockCost(int tag) {
		// Fixed cost per stock group: 1 gives 13000, 2 gives 70000, 3 gives 140000, and 4, 0 or
		// any other value gives 310000.
		int cost = 310000;
		switch (tag) {
		case 0:
		default:
			cost = 310000;
			break;
		case 1:
			cost = 13000;
			break;
		case 2:
			cost = 70000;
			break;
		case 3:
			cost = 140000;
			break;
		case 4:
			cost = 310000;
			break;
		}
		return cost;
	}

	/**
	 * Rebuilds the forecast page inside the container with id 10000010. It stacks a spacer, the
	 * picture, and a middle area holding the forecast button and a tip line, with height weights
	 * 10, 65 and 25. It returns without change when there is no current battle or the container is
	 * missing.
	 */
	public final void buildForecastPanel() {
		if (GameDataLoader.currentBattle == null) {
			return;
		}

		LinearLayout panel = (LinearLayout) findViewById(10000010);
		if (panel == null) {
			return;
		}
		panel.setOrientation(LinearLayout.VERTICAL);
		// Padding is 20 scaled by GameGraphics.scale; at scale 1.5 that is (int)30.0 = 30 pixels
		// per side.
		int offset = (int) (20 * GameGraphics.scale);
		panel.setPadding(offset, offset, offset, offset);
		// Clearing first lets ForecastClickListener call this again without stacking duplicate
		// views.
		panel.removeAllViews();

		LinearLayout spacePanel = new LinearLayout(GameView.appContext);
		// A height of 0 with a weight makes the rows share the vertical space in proportion to
		// their weights.
		panel.addView(spacePanel, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 10));

		LinearLayout picPanel = new LinearLayout(GameView.appContext);
		picPanel.setGravity(Gravity.CENTER);
		ImageView picView = new ImageView(GameView.appContext);
		picView.setBackgroundResource(R.drawable.stock_zhuge);
		// Width and height of -2 equal WRAP_CONTENT, so the picture keeps its drawable's size.
		picPanel.addView(picView, -2, -2);
		panel.addView(picPanel, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 65));

		LinearLayout midPanel = new LinearLayout(GameView.appContext);
		midPanel.setOrientation(LinearLayout.VERTICAL);
		midPanel.setGravity(Gravity.CENTER);
		panel.addView(midPanel, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 25));

		// 预测按钮
		MyImageButton forecastButton = new MyImageButton(GameView.appContext,
				R.drawable.zhugezhanxing);
		forecastButton.setId(800000);
		midPanel.addView(forecastButton, -2, -2);
		forecastButton.setOnClickListener(new ForecastClickListener(this));

		// 显示提示文字
		int color = (GameDataLoader.currentBattle.ammo > 10) ? 3993740
				: 16409650;
		// The ammo count is colored 3993740 when above 10 and 16409650 otherwise, so exactly 10
		// gets the second color; the text template also receives the constant 10.
		String msg = TextTable.formatTextWithTwoArgs(R.string.TIPS_NEED_MONEY1,
				GameUtils.colorText(
						String.valueOf(GameDataLoader.currentBattle.ammo),
						color), String.valueOf(10));
		StyledTextView tipView = new StyledTextView(GameView.appContext, msg);
		midPanel.addView(tipView, -2, -2);

	}

	/*
	 * 刷新股票信息
	 */
	public final void refreshStockInfo() {

		// Both passes need a current battle and the info page container with id 10000011; without
		// either, the page is left unchanged.
		if (GameDataLoader.currentBattle == null) {
			return;
		}

		LinearLayout panel = (LinearLayout) findViewById(10000011);
		if (panel == null) {
			return;
		}
		panel.setOrientation(LinearLayout.VERTICAL);
		int offset = (int) (20 * GameGraphics.scale);
		panel.setPadding(offset, offset, offset, offset);
		// The container is emptied on both passes, so a drawing pass with data still missing
		// leaves it blank, replacing the loading view.
		panel.removeAllViews();

		if (!infoShown) {

			// Setting infoShown before the request marks the next call as the drawing pass. The
			// cache fields are cleared so that pass cannot draw the previous tab's data.
			infoShown = true;
			GameDataCache.currentIdListGroup = null;
			GameDataCache.currentIntPair = null;
			// 加上loading提示
			GameView.showLoadingView(panel, GameView.appContext);

			// The request parameter is the one-based tab index: with idOffset 10000002 it is
			// 10000002 - 10000000 + 1 = 3.
			GameView.queueMessage(GameDataLoader.buildRemoveUrl(idOffset
					- 10000000 + 1));
		} else {

			// Both cached values must be present. currentIdListGroup supplies the group id and
			// extraId, which is shown as the price; currentIntPair.first supplies the shares held.
			if (GameDataCache.currentIdListGroup != null
					&& GameDataCache.currentIntPair != null) {

				LinearLayout priceNumberArea = new LinearLayout(
						GameView.appContext);
				EnergyChartView trendChartView = new EnergyChartView(
						GameView.appContext);
				LinearLayout namePriceTrstArea = new LinearLayout(
						GameView.appContext);

				// The page is split by weights 15, 67 and 18 into the price line, the trend chart,
				// and the holdings row with the sell and buy buttons.
				panel.addView(priceNumberArea,
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, 0, 15));

				panel.addView(trendChartView,
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, 0, 67));

				panel.addView(namePriceTrstArea,
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, 0, 18));

				String priceStr = TextTable.formatTextWithTwoArgs(
						R.string.TAG_STOCK_PRICE,
						getStockTag(GameDataCache.currentIdListGroup.groupId),
						GameUtils.redText(String
								.valueOf(GameDataCache.currentIdListGroup.extraId)));
				StyledTextView priceTextView = new StyledTextView(
						GameView.appContext, priceStr);
				priceNumberArea.setGravity(Gravity.CENTER_VERTICAL);
				priceNumberArea.addView(priceTextView,
						-2, -2);

				// 每股的升降图
				trendChartView.setBackgroundColor(0x00000000);

				String trstStr = TextTable.formatTextWithTwoArgs(
						R.string.TAG_STOCK_OWN,
						GameUtils.highlightText(String.valueOf(GameDataCache.currentIntPair.first)),
						getStockTag(GameDataCache.currentIdListGroup.groupId));
				StyledTextView trstTextView = new StyledTextView(
						GameView.appContext, trstStr);

				LinearLayout leftOperationArea = new LinearLayout(
						GameView.appContext);
				leftOperationArea.setGravity(Gravity.CENTER_VERTICAL);
				leftOperationArea.addView(trstTextView, -2, -2);

				// The holdings row divides its width 50, 25 and 25 among the holdings text, the
				// sell button and the buy button.
				namePriceTrstArea.addView(leftOperationArea,
						new LinearLayout.LayoutParams(0,
								LayoutParams.FILL_PARENT, 50));

				// 卖出股票按钮
				MyImageButton sellStockTextView = new MyImageButton(
						GameView.appContext, R.drawable.stock_sell);

				LinearLayout rightTopOperationArea = new LinearLayout(
						GameView.appContext);
				rightTopOperationArea.setGravity(Gravity.CENTER_VERTICAL);
				rightTopOperationArea.addView(sellStockTextView, -2, -2);

				namePriceTrstArea.addView(rightTopOperationArea,
						new LinearLayout.LayoutParams(0,
								LayoutParams.FILL_PARENT, 25));
				sellStockTextView.setOnClickListener(new SellClickListener(this));

				MyImageButton buyButton = new MyImageButton(
						GameView.appContext, R.drawable.stock_buy);

				LinearLayout centerRight = new LinearLayout(GameView.appContext);
				centerRight.setGravity(Gravity.CENTER_VERTICAL);
				centerRight.addView(buyButton, -2, -2);

				namePriceTrstArea.addView(centerRight,
						new LinearLayout.LayoutParams(0,
								LayoutParams.FILL_PARENT, 25));

				buyButton.setOnClickListener(new BuyClickListener(this));

				// A pending buy consumes its flag here, so the dialog opens once per button press
				// even if the page is redrawn later.
				if (buyPending) {
					buyPending = false;
					if (buyPanel != null) {
						// Any earlier buy overlay is removed so two never stack.
						removeView(buyPanel);
					}

					if (GameDataCache.currentIdListGroup != null
							&& GameDataCache.currentIntPair != null) {
						// 新建一个根容器
						buyPanel = new RelativeLayout(GameView.appContext);
						RelativeLayout.LayoutParams relLayoutParams00 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT,
								RelativeLayout.LayoutParams.FILL_PARENT);
						// The backdrop fills the whole panel and closes the dialog when clicks
						// reach it.
						buyPanel.setOnClickListener(new BuyPanelCloseListener(this));
						addView(buyPanel, relLayoutParams00);

						// 中间背景层
						BorderLayout midRelLayout = new BorderLayout(
								GameView.appContext, 2);
						// The dialog box is sized GameGraphics.centerX by GameGraphics.centerY and
						// centered in the backdrop.
						RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
								GameGraphics.centerX, GameGraphics.centerY);
						relLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						buyPanel.addView(midRelLayout, relLayoutParams);

						// 中间背景层内添加信息
						int padding = (int) (40 * GameGraphics.scale);
						// The message receives the stock name, the price in red and the held count
						// highlighted; padding is 40 scaled, for example 60 at scale 1.5.
						String msgStr = TextTable.formatTextWithThreeArgs(
								R.string.TAG_STOCK_BUY,
								getStockTag(GameDataCache.currentIdListGroup.groupId),
								GameUtils.redText(String
										.valueOf(GameDataCache.currentIdListGroup.extraId)),
								GameUtils.highlightText(String
										.valueOf(GameDataCache.currentIntPair.first)));
						StyledTextView msgTextView = new StyledTextView(
								GameView.appContext, msgStr,
								32);
						relLayoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relLayoutParams.setMargins(padding, padding, padding,
								0);
						midRelLayout.addView(msgTextView, relLayoutParams);

						ScaledEditText inputText = new ScaledEditText(
								GameView.appContext);
						inputText.setBackgroundResource(R.drawable.exchangecodebg);
						inputText.setSingleLine(true);
						// Input is limited to four characters, and DigitsKeyListener without sign
						// or decimal point allows only the digits 0 to 9, so a confirmed amount is
						// at most 9999.
						InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(
								4) };
						inputText.setFilters(filters);
						inputText.setKeyListener(new DigitsKeyListener(false,
								false));
						relLayoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relLayoutParams
								.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						// The input sits at the bottom left and the confirm button at the bottom
						// right of the box, each inset by the padding.
						relLayoutParams.setMargins(padding, 0, 0, padding);
						midRelLayout.addView(inputText, relLayoutParams);

						MyImageButton confirmButton = new MyImageButton(
								GameView.appContext, R.drawable.stock_buy);
						relLayoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relLayoutParams
								.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						relLayoutParams.setMargins(0, 0, padding, padding);
						midRelLayout.addView(confirmButton, relLayoutParams);
						// BuyConfirmListener reads the quantity from this input when the button is
						// pressed.
						confirmButton
								.setOnClickListener(new BuyConfirmListener(this, inputText));
					}
				}

				// The sell dialog mirrors the buy dialog, using TAG_STOCK_SELL text, the sell
				// drawable on its confirm button, and SellConfirmListener. When both flags are
				// set, it is added after the buy dialog and so lies on top.
				if (sellPending) {
					sellPending = false;
					if (sellPanel != null) {
						removeView(sellPanel);
					}

					if (GameDataCache.currentIdListGroup != null
							&& GameDataCache.currentIntPair != null) {
						// 新建一个根容器
						sellPanel = new RelativeLayout(GameView.appContext);
						RelativeLayout.LayoutParams relLayoutParams00 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT,
								RelativeLayout.LayoutParams.FILL_PARENT);
						sellPanel.setOnClickListener(new SellPanelCloseListener(this));
						addView(sellPanel, relLayoutParams00);

						// 中间背景层
						BorderLayout midRelLayout = new BorderLayout(
								GameView.appContext, 2);
						RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
								GameGraphics.centerX, GameGraphics.centerY);
						relLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						sellPanel.addView(midRelLayout, relLayoutParams);

						// 中间背景层内添加信息
						int padding = (int) (40 * GameGraphics.scale);
						String msgStr = TextTable.formatTextWithThreeArgs(
								R.string.TAG_STOCK_SELL,
								getStockTag(GameDataCache.currentIdListGroup.groupId),
								GameUtils.redText(String
										.valueOf(GameDataCache.currentIdListGroup.extraId)),
								GameUtils.highlightText(String
										.valueOf(GameDataCache.currentIntPair.first)));
						StyledTextView msgTextView = new StyledTextView(
								GameView.appContext, msgStr,
								32);
						relLayoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relLayoutParams.setMargins(padding, padding, padding,
								0);
						midRelLayout.addView(msgTextView, relLayoutParams);

						ScaledEditText inputText = new ScaledEditText(
								GameView.appContext);
						inputText.setBackgroundResource(R.drawable.exchangecodebg);
						inputText.setSingleLine(true);
						InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(
								4) };
						inputText.setFilters(filters);
						inputText.setKeyListener(new DigitsKeyListener(false,
								false));
						relLayoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relLayoutParams
								.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						relLayoutParams.setMargins(padding, 0, 0, padding);
						midRelLayout.addView(inputText, relLayoutParams);

						MyImageButton confirmButton = new MyImageButton(
								GameView.appContext, R.drawable.stock_sell);
						relLayoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relLayoutParams
								.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						relLayoutParams.setMargins(0, 0, padding, padding);
						midRelLayout.addView(confirmButton, relLayoutParams);
						confirmButton
								.setOnClickListener(new SellConfirmListener(this, inputText));
					}
				}
			}
		}

	}

	/**
	 * 刷新页签
	 */
	public final void selectTab(int TabIndex) {
		// Open buy or sell overlays are removed first, because they show data for the previous
		// tab.
		if (sellPanel != null) {
			removeView(sellPanel);
		}
		if (buyPanel != null) {
			removeView(buyPanel);
		}

		// idOffset always takes the new id, even one outside the four tab ids, for which no icons
		// are refreshed.
		idOffset = TabIndex;

		// Each branch swaps in the "on" drawable for the chosen tab only; refreshButtons gets the
		// zero-based index, so 10000003 gives 3.
		if (TabIndex == 10000000) {
			tabIcons = new int[] { R.drawable.tab_stock_weion,
					R.drawable.tab_stock_shuoff, R.drawable.tab_stock_wuoff,
					R.drawable.tab_stock_qunoff };
			refreshButtons(tabIcons, TabIndex - 10000000, tabListener);
		} else if (TabIndex == 10000001) {
			tabIcons = new int[] { R.drawable.tab_stock_weioff,
					R.drawable.tab_stock_shuon, R.drawable.tab_stock_wuoff,
					R.drawable.tab_stock_qunoff };
			refreshButtons(tabIcons, TabIndex - 10000000, tabListener);
		} else if (TabIndex == 10000002) {
			tabIcons = new int[] { R.drawable.tab_stock_weioff,
					R.drawable.tab_stock_shuoff, R.drawable.tab_stock_wuon,
					R.drawable.tab_stock_qunoff };
			refreshButtons(tabIcons, TabIndex - 10000000, tabListener);
		} else if (TabIndex == 10000003) {
			tabIcons = new int[] { R.drawable.tab_stock_weioff,
					R.drawable.tab_stock_shuoff, R.drawable.tab_stock_wuoff,
					R.drawable.tab_stock_qunon };
			refreshButtons(tabIcons, TabIndex - 10000000, tabListener);
		}
	}

}
