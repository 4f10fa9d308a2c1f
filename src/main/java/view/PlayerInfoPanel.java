/*
 * Builds and refreshes a player information panel from the current battle record. It shows the
 * character's portrait, name, level, job, power and ID in one area. It shows energy, energy items,
 * VIP progress, two currencies and experience in a second area, and a scrollable comparison of VIP
 * values at the current and next level in a third. buildContent fills those three containers,
 * which it finds by fixed view ids, and clears each one first so a rebuild does not duplicate
 * rows. buildEnergyText produces the energy block for both buildContent and refreshTexts. Its
 * countdown reads the static nextRecoverTime, which the constructor sets up. refreshContent posts
 * at most one message per second to the page handler, using the same id this panel passes to its
 * superclass.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import libs.duoku.R;

public final class PlayerInfoPanel extends HeroSlotLayout {
	/**
	 * Shared by every instance because it is static; the constructor only sets it while it is
	 * still zero or negative, so panels opened later keep the same deadline in milliseconds.
	 */
	public static long nextRecoverTime = 0;
	/**
	 * A single-element array; the constructor passes its first element and the whole array
	 * separately to setupLayoutWithHelp.
	 */
	int[] titleImageIds = { R.drawable.title_playerdata };
	/**
	 * Time of the last accepted refresh in milliseconds; zero means refreshContent has not yet
	 * recorded a first call.
	 */
	long lastRefreshTime = 0;

	/**
	 * Returns an HTML fragment, not plain text: entities such as &nbsp; and <br/> only render
	 * because callers pass it to StyledTextView or Html.fromHtml.
	 */
	private static String buildEnergyText() {
		// The two RGB colours are passed to colorText. COLOR_1 marks no remaining resets in the
		// reset line, and COLOR_2 marks some remaining; the fee line uses the same pair, chosen by
		// comparing the coin count with the cost.
		final int COLOR_1 = 0xFA6432;
		final int COLOR_2 = 0x3CF08C;
		// 显示体力
		StringBuffer tips = new StringBuffer();
		// The non-breaking space keeps the label and the value together, because ordinary spaces
		// would collapse when the HTML is rendered.
		tips.append(ralronia.guide.TextTable.getText(R.string.TAG_ENERGY)).append("&nbsp;");
		// 体力
		tips.append(ralronia.guide.GameDataLoader.currentBattle.energy).append("/")
				.append(ralronia.guide.GameDataCache.getTableValue(4,
						ralronia.guide.GameDataLoader.currentBattle.vipLevel));
		// Eight non-breaking spaces act as a fixed horizontal gap between the energy count and the
		// countdown on the same rendered line.
		tips.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		// 距离恢复的时间
		tips.append(ralronia.guide.TextTable.getText(R.string.TEXT_NEXT_RECOVER_TIME));
		// The countdown is recomputed from the clock on every call, which is what lets
		// refreshTexts update it without rebuilding the panel.
		tips.append("&nbsp;" + getRecoverCountdown());
		// Two breaks leave a blank line between the energy line and the reset and fee lines below
		// it.
		tips.append("<br/><br/>");
		// The reset line only appears when a current battle exists. Energy, vipLevel and the fee
		// are read outside this block.
		if (ralronia.guide.GameDataLoader.currentBattle != null) {
			// 已花费：
			int spent = ralronia.guide.GameDataCache.getItemCount(ralronia.guide.GameDataLoader.currentBattle.heroId,
					Integer.MAX_VALUE, 13);
			// 可重置：
			int canbuy = ralronia.guide.GameDataCache.getMappedValue(13,
					ralronia.guide.GameDataLoader.currentBattle.vipLevel);
			// The remaining count is canbuy minus spent. For example, canbuy 5 and spent 3 shows 2
			// in COLOR_2, while canbuy 5 and spent 5 shows 0 in COLOR_1; a negative difference
			// also takes COLOR_1.
			int color = (canbuy - spent <= 0 ? COLOR_1 : COLOR_2);
			// The first argument is the coloured remaining count and the second is the uncoloured
			// total, so the text reads as remaining out of total.
			tips.append(ralronia.guide.TextTable.formatTextWithTwoArgs(R.string.TEXT_RECOVER_TIME, ralronia.guide.GameUtils
					.colorText(String.valueOf(canbuy - spent), color), String.valueOf(canbuy)));
			tips.append("<br/>");
		}
		// 当前恢复体力所需的金币
		int cost = ralronia.guide.GameDataLoader.currentBattle.statByType((byte) 15);
		int haveMoney = ralronia.guide.GameDataLoader.currentBattle.ammo;
		// With a cost of 100, a balance of 80 or 100 selects COLOR_2 and a balance of 101 selects
		// COLOR_1.
		int color = (haveMoney <= cost ? COLOR_2 : COLOR_1);
		tips.append(ralronia.guide.TextTable.formatTextWithTwoArgs(R.string.TEXT_RECOVER_FEE,
				ralronia.guide.GameUtils.colorText(String.valueOf(cost), color), String.valueOf(haveMoney)));
		return tips.toString();
	}

	/**
	 * Can be built many times; the countdown deadline survives across instances because it lives
	 * in the static field.
	 */
	public PlayerInfoPanel(Context context) {
		// The short id 20027 is the same value refreshContent later uses as the message code, so
		// the handler can tie messages back to this page type.
		super(context, (short) 20027, true);
		// Each row pairs a background drawable with a number; the rows go to setupLayoutWithHelp,
		// which uses them to lay out the panel's sections.
		int[][] backgroundImages = { { R.drawable.ui_bg1, 260 }, { R.drawable.ui_bg2, 440 }, { R.drawable.ui_bg3, 300 } };
		// Must run before buildContent, which expects the containers with ids 10000010, 10000011
		// and 10000012 to exist; if they do not, the findViewById lookups return null and those
		// sections are skipped.
		setupLayoutWithHelp(context, titleImageIds[0], titleImageIds, backgroundImages, 5, null, null, false);
		// 初次进入的时候，设置自动恢复体力的准备
		if (nextRecoverTime <= 0)
			nextRecoverTime = System.currentTimeMillis() + ralronia.guide.GameUtils.cacheTimeout;
	}

	/**
	 * Falls back to a literal zero plus the seconds label once the deadline has passed, instead of
	 * formatting a zero or negative duration.
	 */
	private static String getRecoverCountdown() {
		// 显示恢复时间的计时
		long now = System.currentTimeMillis();
		if (nextRecoverTime <= now) {
			return "0" + ralronia.guide.TextTable.getText(R.string.TEXT_SECOND);
		} else {
			// The remaining milliseconds are truncated to whole seconds before formatting; for
			// example, 90,900 ms left becomes 90 seconds.
			return ralronia.guide.GameUtils.formatDuration((int) ((nextRecoverTime - now) / 1000));
		}
	}

	/**
	 * The method does nothing without a current battle. The sections are nested, so the second
	 * area is only built when the first container exists, and the VIP table only when both exist.
	 */
	public void buildContent() {
		if (ralronia.guide.GameDataLoader.currentBattle != null) {
			//. 玩家数据主要数据部分
			LinearLayout playerData = (LinearLayout) findViewById(10000010);
			if (playerData != null) {
				// 角色数据创建程序
				playerData.setOrientation(LinearLayout.VERTICAL);
				// Padding scales with the display factor; with a scale of 1.5 the border is 15 px
				// and the bottom padding is 30 px.
				int border = (int) (10 * ralronia.guide.GameGraphics.scale);
				playerData.setPadding(border, border, border, (int) (20 * ralronia.guide.GameGraphics.scale));
				// Clearing the container first makes buildContent safe to call again without
				// stacking a second copy of every row.
				playerData.removeAllViews();
				// 主角形象
				LinearLayout player = new LinearLayout(ralronia.guide.GameView.appContext);
				player.setGravity(Gravity.CENTER);
				ImageView img = new ImageView(ralronia.guide.GameView.appContext);
				// The portrait is looked up from the battle record's cityId through
				// findDrawableId, not from a fixed drawable.
				img.setBackgroundResource(ralronia.guide.GameUtils
						.findDrawableId(ralronia.guide.GameDataLoader.currentBattle.cityId));
				player.addView(img);
				// A height of zero with a weight makes the vertical container split its height by
				// weight. With weights 50, 10, 10, 10 and 10, the portrait row gets 50/90 of the
				// space and each text row gets 10/90.
				playerData.addView(player, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 50));
				// 主角名称
				LinearLayout name = new LinearLayout(ralronia.guide.GameView.appContext);
				name.setGravity(Gravity.CENTER);
				// The name is coloured by levelColor applied to weaponType, so its colour follows
				// that field rather than a fixed value.
				StyledTextView nameLt = new StyledTextView(ralronia.guide.GameView.appContext, ralronia.guide.GameUtils.colorText(
						ralronia.guide.GameDataLoader.currentBattle.name,
						ralronia.guide.RichText.levelColor(ralronia.guide.GameDataLoader.currentBattle.weaponType)),
						30);
				name.addView(nameLt);
				playerData.addView(name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 10));
				// 主角等级
				LinearLayout level = new LinearLayout(ralronia.guide.GameView.appContext);
				level.setGravity(Gravity.CENTER);
				StyledTextView levelLt = new StyledTextView(ralronia.guide.GameView.appContext, ralronia.guide.TextTable
						.getText(R.string.TEXT_LEVEL) + ":&nbsp;" + (int) ralronia.guide.GameDataLoader.currentBattle.level, 30);
				level.addView(levelLt);
				playerData.addView(level, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 10));
				// 主角职业
				LinearLayout job = new LinearLayout(ralronia.guide.GameView.appContext);
				job.setGravity(Gravity.CENTER);
				StyledTextView jobLt = new StyledTextView(
						ralronia.guide.GameView.appContext,
						ralronia.guide.TextTable.getText(R.string.TEXT_JOB) + ":&nbsp;"
								+ ralronia.guide.TextTable.getJobName(ralronia.guide.GameDataLoader.currentBattle.sortTier),
						30);
				job.addView(jobLt);
				playerData.addView(job, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 10));
				// 主角战力
				LinearLayout battlePower = new LinearLayout(ralronia.guide.GameView.appContext);
				battlePower.setGravity(Gravity.CENTER);
				// Power is not a stored field here; it is read through getTotalPower at build
				// time, so it only changes on screen when buildContent runs again.
				StyledTextView epLt = new StyledTextView(ralronia.guide.GameView.appContext, ralronia.guide.TextTable
						.getText(R.string.TAG_BATTLE_POWER)
						+ ":&nbsp;" + ralronia.guide.GameDataLoader.currentBattle.getTotalPower(), 30);
				battlePower.addView(epLt);
				playerData.addView(battlePower, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 10));
				// 主角ID
				LinearLayout id = new LinearLayout(ralronia.guide.GameView.appContext);
				id.setGravity(Gravity.CENTER);
				StyledTextView idLt = new StyledTextView(ralronia.guide.GameView.appContext,
						"ID:&nbsp;" + ralronia.guide.GameDataLoader.currentBattle.heroId, 30);
				id.addView(idLt);
				playerData.addView(id, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 10));

				// The second container is only looked up after the first one was found, and it
				// reuses that block's border value.
				LinearLayout playerTip = (LinearLayout) findViewById(10000011);
				if (playerTip != null) {
					// 角色数据创建程序
					playerTip.setOrientation(LinearLayout.VERTICAL);
					// Shifting left by one doubles the left padding, so a 15 px border gives 30 px
					// on the left and 15 px on the top and right.
					playerTip.setPadding(border << 1, border, border, (int) (20 * ralronia.guide.GameGraphics.scale));
					// Cleared for the same reason as the first container, so a rebuild does not
					// duplicate rows.
					playerTip.removeAllViews();

					// 显示体力
					LinearLayout powerLayout = new LinearLayout(ralronia.guide.GameView.appContext);
					powerLayout.setOrientation(LinearLayout.VERTICAL);
					powerLayout.setGravity(Gravity.CENTER_VERTICAL);
					LinearLayout inner = new LinearLayout(ralronia.guide.GameView.appContext);
					inner.setOrientation(LinearLayout.HORIZONTAL);
					powerLayout.addView(inner);
					// Builds the same HTML text that refreshTexts later rebuilds into this view.
					String tips = buildEnergyText();
					StyledTextView energy = new StyledTextView(ralronia.guide.GameView.appContext, tips);
					// This fixed id is how refreshTexts finds the energy text again to update it
					// without rebuilding the layout.
					energy.setId(800000);
					inner.addView(energy);
					// 体力上限大于0时显示体力条：
					if (ralronia.guide.GameDataCache.getTableValue(4,
							ralronia.guide.GameDataLoader.currentBattle.vipLevel) > 0) {
						// 体力条：
						ClippedImageView energyPercentBar = new ClippedImageView(ralronia.guide.GameView.appContext,
								R.drawable.playereng, ralronia.guide.GameDataLoader.currentBattle.energy * 100
										/ ralronia.guide.GameDataCache.getTableValue(4,
												ralronia.guide.GameDataLoader.currentBattle.vipLevel));
						energyPercentBar.setBackgroundResource(R.drawable.playerengbg);
						LinearLayout energyBar = new LinearLayout(ralronia.guide.GameView.appContext);
						powerLayout.addView(energyBar);
						energyBar.addView(energyPercentBar);
						// 空白：
						ImageView spc = new ImageView(ralronia.guide.GameView.appContext);
						// A spacer image 10 px wide at scale 1 separates the bar from the plus
						// button.
						energyBar.addView(spc, (int) (10 * ralronia.guide.GameGraphics.scale), LinearLayout.LayoutParams.WRAP_CONTENT);
						// 增加按钮：
						ImageView resetPlus = new ImageView(ralronia.guide.GameView.appContext);
						resetPlus.setBackgroundResource(R.drawable.sweepplus);
						energyBar.addView(resetPlus);

						// The listener gets this panel, so the click handling can act on the panel
						// that created the button.
						resetPlus.setOnClickListener(new EnergyRecoverClickListener(this));
					}

					playerTip.addView(powerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 30));
					// 如何恢复体力的提示
					{
						LinearLayout howLayout = new LinearLayout(ralronia.guide.GameView.appContext);
						howLayout.setOrientation(LinearLayout.HORIZONTAL);
						playerTip.addView(howLayout, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// 显示恢复体力道具的数量
						int itemCount = ralronia.guide.GameDataLoader.currentBattle.equipBox.sumSpecial((byte) 121);
						// A positive count is highlighted and zero is shown in pink; a negative
						// count would also fall to the pink branch.
						tips = ralronia.guide.TextTable.formatTextWithArg(
								R.string.TEXT_ENERGY_ITEM,
								(itemCount > 0 ? ralronia.guide.GameUtils.highlightText(String.valueOf(itemCount))
										: ralronia.guide.GameUtils.pinkText(String.valueOf(itemCount))));
						StyledTextView howToLine = new StyledTextView(ralronia.guide.GameView.appContext, tips);
						howToLine.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
						{
							LinearLayout ll = new LinearLayout(ralronia.guide.GameView.appContext);
							ll.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
							ll.addView(howToLine);
							// Both halves of this row use width zero with weight 1, so the text
							// and the use button each take half of the row's width.
							howLayout.addView(ll, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
						}

						ImageView useBtn = new ImageView(ralronia.guide.GameView.appContext);
						useBtn.setBackgroundResource(R.drawable.use);
						{
							LinearLayout ll = new LinearLayout(ralronia.guide.GameView.appContext);
							ll.addView(useBtn);
							howLayout.addView(ll, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
						}
						// As with the plus button, the listener holds this panel so the click can
						// act on it.
						useBtn.setOnClickListener(new UseEnergyItemClickListener(this));
					}

					// VIP等级
					LinearLayout vipLayout = new LinearLayout(ralronia.guide.GameView.appContext);
					vipLayout.setOrientation(LinearLayout.HORIZONTAL);
					playerTip.addView(vipLayout, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					{
						LinearLayout vipLeft = new LinearLayout(ralronia.guide.GameView.appContext);
						vipLeft.setOrientation(LinearLayout.VERTICAL);
						vipLeft.setGravity(Gravity.CENTER_VERTICAL);
						// 下一VIP等级所需金额

						String formatedText = ralronia.guide.TextTable.getColoredText(R.string.TAG_VIP_LEVEL, 0x3CF08C) + "&nbsp;"
								+ (int) ralronia.guide.GameDataLoader.currentBattle.vipLevel;
						// The value looked up at level plus one is the target for the progress
						// text and bar. When it is not positive, the progress line is omitted and
						// the bar is drawn full.
						int nextVipMoney = ralronia.guide.GameDataCache.getTableValue(
								1, (ralronia.guide.GameDataLoader.currentBattle.vipLevel + 1));
						if (nextVipMoney > 0) {
							formatedText += "<BR>"
									+ ralronia.guide.TextTable.formatTextWithArg(R.string.TIPS_VIP_MONEY,
											ralronia.guide.GameUtils.pinkText(String.valueOf(ralronia.guide.GameDataLoader.currentBattle.vipExp))
													+ "/" + nextVipMoney);
						}
						StyledTextView vipText = new StyledTextView(ralronia.guide.GameView.appContext, formatedText);
						LinearLayout vt = new LinearLayout(ralronia.guide.GameView.appContext);
						vt.addView(vipText, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						vipLeft.addView(vt, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// VIP等级比例
						int imgPercent = 100;
						if (nextVipMoney > 0) {
							// For example, vipExp 300 with a target of 1000 gives 30 percent.
							// Integer division truncates, and experience beyond the target yields
							// more than 100.
							imgPercent = ralronia.guide.GameDataLoader.currentBattle.vipExp * 100 / nextVipMoney;
						}
						ClippedImageView vipImage = new ClippedImageView(ralronia.guide.GameView.appContext, R.drawable.playervip,
								imgPercent);
						// Reuses the energy bar's background drawable so the two bars look the
						// same.
						vipImage.setBackgroundResource(R.drawable.playerengbg);
						LinearLayout percent = new LinearLayout(ralronia.guide.GameView.appContext);
						percent.addView(vipImage);
						ImageView spc = new ImageView(ralronia.guide.GameView.appContext);
						percent.addView(spc, (int) (10 * ralronia.guide.GameGraphics.scale), LinearLayout.LayoutParams.WRAP_CONTENT);
						// 增加按钮：
						ImageView resetPlus = new ImageView(ralronia.guide.GameView.appContext);
						resetPlus.setBackgroundResource(R.drawable.sweepplus);
						percent.addView(resetPlus);
						vipLeft.addView(percent);
						// This VIP block is added to the second container with weight 20, next to
						// the energy block's 30 and the currency rows' 10.
						playerTip.addView(vipLeft, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 20));
						// This plus button sends a message through its own listener, which is
						// separate from the energy plus button's listener.
						resetPlus.setOnClickListener(new MessageSendClickListener(this));
					}

					// 金团/钻石
					// 金币
					{
						LinearLayout coinLayout = new LinearLayout(ralronia.guide.GameView.appContext);
						ImageView coinImg = new ImageView(ralronia.guide.GameView.appContext);
						coinLayout.addView(coinImg);
						coinImg.setBackgroundResource(R.drawable.jin);
						StyledTextView coinText = new StyledTextView(
								ralronia.guide.GameView.appContext,
								ralronia.guide.TextTable.getColoredText(R.string.TEXT_MONEY1, 0xF0F028) + ":&nbsp;"
										+ ralronia.guide.GameDataLoader.currentBattle.ammo);
						// The top padding lowers the text by one border so it lines up with the
						// coin icon beside it.
						coinText.setPadding(0, border, 0, 0);
						coinLayout.addView(coinText);

						playerTip.addView(coinLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 10));
					}
					//  钻石
					{
						LinearLayout coinLayout = new LinearLayout(ralronia.guide.GameView.appContext);
						ImageView coinImg = new ImageView(ralronia.guide.GameView.appContext);
						coinLayout.addView(coinImg);
						coinImg.setBackgroundResource(R.drawable.ton);
						StyledTextView coinText = new StyledTextView(
								ralronia.guide.GameView.appContext,
								ralronia.guide.TextTable.getColoredText(R.string.TEXT_MONEY3, 0xF0783C) + ":&nbsp;"
										+ ralronia.guide.GameDataLoader.currentBattle.statByType((byte) 17));
						coinText.setPadding(0, border, 0, 0);
						coinLayout.addView(coinText);

						playerTip.addView(coinLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 10));
					}

					// 显示经验
					{
						LinearLayout coinLayout = new LinearLayout(ralronia.guide.GameView.appContext);
						StyledTextView coinText = new StyledTextView(
								ralronia.guide.GameView.appContext,
								ralronia.guide.TextTable.getText(R.string.TEXT_EXP)
										+ ":&nbsp;"
										+ ralronia.guide.GameDataLoader.currentBattle.expBase
										+ "/"
										+ ralronia.guide.GameDataLoader.currentBattle.maxExp);
						// Unlike the currency rows, the experience row has no icon, so it uses
						// left padding instead of top padding. Its weight of 8 makes it slightly
						// shorter than the others.
						coinText.setPadding(border, 0, 0, 0);
						coinLayout.addView(coinText);

						playerTip.addView(coinLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 8));
					}

					//VIP提升提示
					//文字 VIP等级提升一级：
					LinearLayout vipTable = (LinearLayout) findViewById(10000012);
					// The VIP comparison table is only built if its container exists; it is
					// cleared first like the other two.
					if (vipTable != null) {
						vipTable.setOrientation(LinearLayout.VERTICAL);
						// Shifting right by one halves the bottom padding, so a 15 px border gives
						// 7 px.
						vipTable.setPadding(border, border, border, border >> 1);
						vipTable.removeAllViews();
						{
							StyledTextView headText = new StyledTextView(ralronia.guide.GameView.appContext, ralronia.guide.TextTable
									.getColoredText(R.string.VIP_NEXT, 0xFAC850)
									+ ":", 30);
							vipTable.addView(headText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 10));
						}
						{
							LinearLayout rollLayout = new LinearLayout(ralronia.guide.GameView.appContext);
							// Wrapping the rows in a ScrollView inside a weighted row lets the
							// long list scroll within a fixed share of the table's height.
							ScrollView rollView = new ScrollView(ralronia.guide.GameView.appContext);
							rollLayout.addView(rollView);
							vipTable.addView(rollLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 80));
							rollView.setSmoothScrollingEnabled(true);
							rollView.setVerticalScrollBarEnabled(false);
							rollView.setHorizontalScrollBarEnabled(false);
							// Every comparison row below is added to this single vertical layout,
							// because a ScrollView holds only one direct child.
							LinearLayout rollContent = new LinearLayout(ralronia.guide.GameView.appContext);
							rollContent.setOrientation(LinearLayout.VERTICAL);
							rollView.addView(rollContent);

							// At level 10 or above, every row shows the current value on both
							// sides of the arrow and skips the next-level lookup. Because the
							// values are equal, the new value is never coloured green.
							boolean isMaxVipLevel = (ralronia.guide.GameDataLoader.currentBattle.vipLevel >= 10);
							{
								//VIP_TYPE_OFFLINE_EXP
								StringBuffer title = new StringBuffer();
								title.append(ralronia.guide.TextTable.getColoredText(R.string.VIP_TYPE_OFFLINE_EXP, 0xFAC850));
								title.append("<BR>");

								// Each row in this list follows the same pattern: the current
								// value comes from the table at vipLevel, the new value from
								// vipLevel plus one, and they are joined by an arrow.
								int old = ralronia.guide.GameDataCache.getTableValue(2,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel);
								int nval = (isMaxVipLevel ? old : ralronia.guide.GameDataCache.getTableValue(2,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel + 1));
								// The new value is green when it is higher and white otherwise;
								// for example, 5 to 8 is green and 5 to 5 is white.
								int color = (nval > old ? 0x3CF08C : 0xFFFFFF);
								title.append(old + "&nbsp;->&nbsp;" + ralronia.guide.GameUtils.colorText(String.valueOf(nval), color));

								title.append("<BR>");
								StyledTextView lt = new StyledTextView(ralronia.guide.GameView.appContext, title.toString());
								rollContent.addView(lt);
							}
							{
								//VIP_TYPE_OFFLINE_MONEY3
								StringBuffer title = new StringBuffer();
								title.append(ralronia.guide.TextTable.getColoredText(R.string.VIP_TYPE_OFFLINE_MONEY3, 0xFAC850));
								title.append("<BR>");

								int old = ralronia.guide.GameDataCache.getTableValue(3,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel);
								int nval = (isMaxVipLevel ? old : ralronia.guide.GameDataCache.getTableValue(3,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel + 1));
								int color = (nval > old ? 0x3CF08C : 0xFFFFFF);
								title.append(old + "&nbsp;->&nbsp;" + ralronia.guide.GameUtils.colorText(String.valueOf(nval), color));

								title.append("<BR>");
								StyledTextView lt = new StyledTextView(ralronia.guide.GameView.appContext, title.toString());
								rollContent.addView(lt);
							}
							{
								//VIP_TYPE_ENERGY
								StringBuffer title = new StringBuffer();
								title.append(ralronia.guide.TextTable.getColoredText(R.string.VIP_TYPE_ENERGY, 0xFAC850));
								title.append("<BR>");

								int old = ralronia.guide.GameDataCache.getTableValue(4,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel);
								int nval = (isMaxVipLevel ? old : ralronia.guide.GameDataCache.getTableValue(4,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel + 1));
								int color = (nval > old ? 0x3CF08C : 0xFFFFFF);
								title.append(old + "&nbsp;->&nbsp;" + ralronia.guide.GameUtils.colorText(String.valueOf(nval), color));

								title.append("<BR>");
								StyledTextView lt = new StyledTextView(ralronia.guide.GameView.appContext, title.toString());
								rollContent.addView(lt);
							}
							{
								//VIP_TYPE_BUY_ENERGY
								StringBuffer title = new StringBuffer();
								title.append(ralronia.guide.TextTable.getColoredText(R.string.VIP_TYPE_BUY_ENERGY, 0xFAC850));
								title.append("<BR>");

								int old = ralronia.guide.GameDataCache.getTableValue(13,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel);
								int nval = (isMaxVipLevel ? old : ralronia.guide.GameDataCache.getTableValue(13,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel + 1));
								int color = (nval > old ? 0x3CF08C : 0xFFFFFF);
								title.append(old + "&nbsp;->&nbsp;" + ralronia.guide.GameUtils.colorText(String.valueOf(nval), color));

								title.append("<BR>");
								StyledTextView lt = new StyledTextView(ralronia.guide.GameView.appContext, title.toString());
								rollContent.addView(lt);
							}
							{
								//VIP_TYPE_MONSTER_BATTLE
								StringBuffer title = new StringBuffer();
								title.append(ralronia.guide.TextTable.getColoredText(R.string.VIP_TYPE_MONSTER_BATTLE, 0xFAC850));
								title.append("<BR>");

								int old = ralronia.guide.GameDataCache.getTableValue(18,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel);
								int nval = (isMaxVipLevel ? old : ralronia.guide.GameDataCache.getTableValue(18,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel + 1));
								int color = (nval > old ? 0x3CF08C : 0xFFFFFF);
								title.append(old + "&nbsp;->&nbsp;" + ralronia.guide.GameUtils.colorText(String.valueOf(nval), color));

								title.append("<BR>");
								StyledTextView lt = new StyledTextView(ralronia.guide.GameView.appContext, title.toString());
								rollContent.addView(lt);
							}
							{
								//VIP_TYPE_HERO_COUNT
								StringBuffer title = new StringBuffer();
								title.append(ralronia.guide.TextTable.getColoredText(R.string.VIP_TYPE_HERO_COUNT, 0xFAC850));
								title.append("<BR>");

								int old = ralronia.guide.GameDataCache.getTableValue(5,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel);
								int nval = (isMaxVipLevel ? old : ralronia.guide.GameDataCache.getTableValue(5,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel + 1));
								int color = (nval > old ? 0x3CF08C : 0xFFFFFF);
								title.append(old + "&nbsp;->&nbsp;" + ralronia.guide.GameUtils.colorText(String.valueOf(nval), color));

								title.append("<BR>");
								StyledTextView lt = new StyledTextView(ralronia.guide.GameView.appContext, title.toString());
								rollContent.addView(lt);
							}
							{
								//VIP_TYPE_COOL_DOWN
								StringBuffer title = new StringBuffer();
								title.append(ralronia.guide.TextTable.getColoredText(R.string.VIP_TYPE_COOL_DOWN, 0xFAC850));
								title.append("<BR>");

								int old = ralronia.guide.GameDataCache.getTableValue(6,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel);
								int nval = (isMaxVipLevel ? old : ralronia.guide.GameDataCache.getTableValue(6,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel + 1));
								// This row reverses the comparison: the new value is green only
								// when it is lower than the current one, so 30 to 20 is green and
								// 30 to 30 is white.
								int color = (nval < old ? 0x3CF08C : 0xFFFFFF);
								title.append(old + "&nbsp;->&nbsp;" + ralronia.guide.GameUtils.colorText(String.valueOf(nval), color));

								title.append("<BR>");
								StyledTextView lt = new StyledTextView(ralronia.guide.GameView.appContext, title.toString());
								rollContent.addView(lt);
							}
							{
								//VIP_TYPE_ITEM_UPGRADE
								StringBuffer title = new StringBuffer();
								title.append(ralronia.guide.TextTable.getColoredText(R.string.VIP_TYPE_ITEM_UPGRADE, 0xFAC850));
								title.append("<BR>");

								int old = ralronia.guide.GameDataCache.getTableValue(7,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel);
								int nval = (isMaxVipLevel ? old : ralronia.guide.GameDataCache.getTableValue(7,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel + 1));
								int color = (nval > old ? 0x3CF08C : 0xFFFFFF);
								title.append(old + "&nbsp;->&nbsp;" + ralronia.guide.GameUtils.colorText(String.valueOf(nval), color));

								title.append("<BR>");
								StyledTextView lt = new StyledTextView(ralronia.guide.GameView.appContext, title.toString());
								rollContent.addView(lt);
							}
							{
								//VIP_TYPE_ITEM_ATTACH
								StringBuffer title = new StringBuffer();
								title.append(ralronia.guide.TextTable.getColoredText(R.string.VIP_TYPE_ITEM_ATTACH, 0xFAC850));
								title.append("<BR>");

								int old = ralronia.guide.GameDataCache.getTableValue(8,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel);
								int nval = (isMaxVipLevel ? old : ralronia.guide.GameDataCache.getTableValue(8,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel + 1));
								int color = (nval > old ? 0x3CF08C : 0xFFFFFF);
								title.append(old + "&nbsp;->&nbsp;" + ralronia.guide.GameUtils.colorText(String.valueOf(nval), color));

								title.append("<BR>");
								StyledTextView lt = new StyledTextView(ralronia.guide.GameView.appContext, title.toString());
								rollContent.addView(lt);
							}
							{
								//VIP_TYPE_CHALLENGE
								StringBuffer title = new StringBuffer();
								title.append(ralronia.guide.TextTable.getColoredText(R.string.VIP_TYPE_CHALLENGE, 0xFAC850));
								title.append("<BR>");

								int old = ralronia.guide.GameDataCache.getTableValue(12,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel);
								int nval = (isMaxVipLevel ? old : ralronia.guide.GameDataCache.getTableValue(12,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel + 1));
								int color = (nval > old ? 0x3CF08C : 0xFFFFFF);
								title.append(old + "&nbsp;->&nbsp;" + ralronia.guide.GameUtils.colorText(String.valueOf(nval), color));

								title.append("<BR>");
								StyledTextView lt = new StyledTextView(ralronia.guide.GameView.appContext, title.toString());
								rollContent.addView(lt);
							}
							{
								//VIP_TYPE_DIAMOND_BUY
								StringBuffer title = new StringBuffer();
								title.append(ralronia.guide.TextTable.getColoredText(R.string.VIP_TYPE_DIAMOND_BUY, 0xFAC850));
								title.append("<BR>");

								int old = ralronia.guide.GameDataCache.getTableValue(19,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel);
								int nval = (isMaxVipLevel ? old : ralronia.guide.GameDataCache.getTableValue(19,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel + 1));
								int color = (nval > old ? 0x3CF08C : 0xFFFFFF);
								title.append(old + "&nbsp;->&nbsp;" + ralronia.guide.GameUtils.colorText(String.valueOf(nval), color));

								title.append("<BR>");
								StyledTextView lt = new StyledTextView(ralronia.guide.GameView.appContext, title.toString());
								rollContent.addView(lt);
							}
							{
								//VIP_TYPE_CHALLENGE_HERO_BUY
								StringBuffer title = new StringBuffer();
								title.append(ralronia.guide.TextTable.getColoredText(R.string.VIP_TYPE_CHALLENGE_HERO_BUY,
										0xFAC850));
								title.append("<BR>");

								int old = ralronia.guide.GameDataCache.getTableValue(20,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel);
								int nval = (isMaxVipLevel ? old : ralronia.guide.GameDataCache.getTableValue(20,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel + 1));
								int color = (nval > old ? 0x3CF08C : 0xFFFFFF);
								title.append(old + "&nbsp;->&nbsp;" + ralronia.guide.GameUtils.colorText(String.valueOf(nval), color));

								title.append("<BR>");
								StyledTextView lt = new StyledTextView(ralronia.guide.GameView.appContext, title.toString());
								rollContent.addView(lt);
							}
							{
								//VIP_TYPE_BUY_CHEST
								StringBuffer title = new StringBuffer();
								title.append(ralronia.guide.TextTable.getColoredText(R.string.VIP_TYPE_BUY_CHEST, 0xFAC850));
								title.append("<BR>");

								int old = ralronia.guide.GameDataCache.getTableValue(21,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel);
								int nval = (isMaxVipLevel ? old : ralronia.guide.GameDataCache.getTableValue(21,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel + 1));
								int color = (nval > old ? 0x3CF08C : 0xFFFFFF);
								title.append(old + "&nbsp;->&nbsp;" + ralronia.guide.GameUtils.colorText(String.valueOf(nval), color));

								title.append("<BR>");
								StyledTextView lt = new StyledTextView(ralronia.guide.GameView.appContext, title.toString());
								rollContent.addView(lt);
							}

							{
								//VIP_TYPE_SKILL_MAX
								StringBuffer title = new StringBuffer();
								title.append(ralronia.guide.TextTable.getColoredText(R.string.VIP_TYPE_SKILL_MAX, 0xFAC850));
								title.append("<BR>");

								int old = ralronia.guide.GameDataCache.getTableValue(16,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel);
								int nval = (isMaxVipLevel ? old : ralronia.guide.GameDataCache.getTableValue(16,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel + 1));
								int color = (nval > old ? 0x3CF08C : 0xFFFFFF);
								// This row shows a yes or no label for each side, based only on
								// whether the value is positive. Green is still decided on the raw
								// numbers, so 1 to 2 shows yes to yes in green.
								title.append(ralronia.guide.TextTable.getText(old > 0 ? R.string.VIP_YES : R.string.VIP_NO)
										+ "&nbsp;->&nbsp;"
										+ ralronia.guide.GameUtils.colorText(
												String.valueOf(ralronia.guide.TextTable
														.getText(nval > 0 ? R.string.VIP_YES : R.string.VIP_NO)), color));

								title.append("<BR>");
								StyledTextView lt = new StyledTextView(ralronia.guide.GameView.appContext, title.toString());
								rollContent.addView(lt);
							}
							{
								//VIP_TYPE_UPGRADE_MAX
								StringBuffer title = new StringBuffer();
								title.append(ralronia.guide.TextTable.getColoredText(R.string.VIP_TYPE_UPGRADE_MAX, 0xFAC850));
								title.append("<BR>");

								int old = ralronia.guide.GameDataCache.getTableValue(17,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel);
								int nval = (isMaxVipLevel ? old : ralronia.guide.GameDataCache.getTableValue(17,
										ralronia.guide.GameDataLoader.currentBattle.vipLevel + 1));
								int color = (nval > old ? 0x3CF08C : 0xFFFFFF);
								// Uses the same yes or no rendering as the row above, with green
								// decided on the raw numbers.
								title.append(ralronia.guide.TextTable.getText(old > 0 ? R.string.VIP_YES : R.string.VIP_NO)
										+ "&nbsp;->&nbsp;"
										+ ralronia.guide.GameUtils.colorText(
												String.valueOf(ralronia.guide.TextTable
														.getText(nval > 0 ? R.string.VIP_YES : R.string.VIP_NO)), color));

								title.append("<BR>");
								StyledTextView lt = new StyledTextView(ralronia.guide.GameView.appContext, title.toString());
								rollContent.addView(lt);
							}

						}
						{
							LinearLayout showMoreLayout = new LinearLayout(ralronia.guide.GameView.appContext);
							showMoreLayout.setGravity(Gravity.CENTER);
							ImageView showBtn = new ImageView(ralronia.guide.GameView.appContext);
							showBtn.setBackgroundResource(R.drawable.morevip);
							showMoreLayout.addView(showBtn);
							vipTable.addView(showMoreLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
									0, 12));
							// The click listener is attached to the whole centred row, not to the
							// image, so tapping anywhere in that row triggers it.
							showMoreLayout.setOnClickListener(new MessageSendWithArgClickListener(this));
						}

					}
				}
			}
		}
	}

	/**
	 * No extra drawing is done on top of the panel.
	 */
	@Override
	public void drawOverlay(Canvas cvs, Paint pt) {
		// DONOTHING
	}

	/**
	 * Updates text in place using the fixed ids, so the countdown can change without rebuilding
	 * the layout. Any id that is not found returns null and is skipped.
	 */
	public void refreshTexts() {
		String tips = buildEnergyText();
		StyledTextView energy = (StyledTextView) findViewById(800000);
		if (energy != null) {
			// The fragment is parsed with Html.fromHtml so its entities, breaks and colours render
			// the same way as when it was first built.
			energy.setText(Html.fromHtml(tips));
		}
		// 距离恢复的时间的变化：
		energy = (StyledTextView) findViewById(800001);
		if (energy != null) {
			energy.setText(Html.fromHtml(ralronia.guide.TextTable.getText(R.string.TEXT_NEXT_RECOVER_TIME) + "&nbsp;"
					+ getRecoverCountdown()));
		}
	}

	/**
	 * 每秒向页面处理器发送一次刷新消息
	 */
	@Override
	public void refreshContent() {
		// The first call only records the time. Later calls send a message only after at least
		// 1000 ms; for example, with the last refresh at 10,000, a call at 10,800 is ignored and a
		// call at 11,000 sends one.
		long now = System.currentTimeMillis();
		if (lastRefreshTime <= 0) {
			// 初次设定刷新的日期
			lastRefreshTime = now;
		} else if ((now - lastRefreshTime) < 1000) {
			// 还不到刷新数据的时间
		} else {
			lastRefreshTime = now;
			// 刷新后台数据：
			Message msg = ralronia.guide.GameView.pageHandler.obtainMessage(20027, 0, 0, this);
			ralronia.guide.GameView.pageHandler.sendMessage(msg);

		}
	}

	/**
	 * Nothing is cleared on reset; the static countdown deadline and the last refresh time keep
	 * their values.
	 */
	@Override
	public void resetContent() {
		// DO NOTHING
	}
}
