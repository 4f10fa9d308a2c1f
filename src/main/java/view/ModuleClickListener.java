/*
 * Sends the player from an achievement's condition row to the screen where that condition can be
 * worked on. A click does nothing unless the host AchievementView has a current achievement that
 * is not completed and this Condition's isSatisfied returns false for
 * GameDataLoader.currentBattle. The condition's type picks the target: some types replace the
 * current page through MainActivity.gameView.replacePage, others post message 20005 with a
 * sub-code to GameView.uiHandler. Every type except 3 first checks a minimum battle level. Below
 * that level it shows a toast naming the level instead of navigating.
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;
import ralronia.model.Condition;

final class ModuleClickListener implements View.OnClickListener {
	final AchievementView host;

	/**
	 * Its type selects the branch in onClick, and its isSatisfied result decides whether any
	 * navigation happens at all.
	 */
	final Condition entry;

	ModuleClickListener(AchievementView host, Condition entry) {
		this.host = host;
		this.entry = entry;
	}

	@Override
	public final void onClick(View v) {
		// 播放点击特效
		GameView.playScaleAnimation(v, 1.1F);

		// 成就已经完成后不再执行
		if (host.currentAchievement != null) {
			// GameView.retryCount receives host.type only on paths that actually navigate, never
			// when a level check rejects the click.
			if (!host.currentAchievement.completed) {
				// 如果当前条件已经达到，则不进行跳转
				if (!this.entry.isSatisfied(GameDataLoader.currentBattle)) {
					// 跳转到对应页面
					switch (this.entry.type) {
					// Types 1 and 2 need level 15. At level 14, for example, the toast shows the
					// min-level text formatted with "15", and the break inside the if leaves the
					// whole switch before retryCount or the page is touched.
					case 1:
					case 2:
						// 检测开启等级
						if (GameDataLoader.currentBattle.level < 15) {
							String str = TextTable.formatTextWithArg(
									R.string.TIPS_MIN_OPEN_LEVEL, "15");
							GameView.showToast(str);
							break;
						}

						// 记录重试次数
						GameView.retryCount = host.type;

						// 创建升级页面(建造界面)
						HeroUpgradePanel topPanel = new HeroUpgradePanel(
								GameView.appContext);
						// 切换显示新升级页面
						MainActivity.gameView.replacePage(topPanel);
						break;
					// Type 3 has no level check, so it always records host.type and opens
					// HeroUpgradeView. refreshAll runs only after replacePage has installed the
					// page.
					case 3:
						// 记录重试次数
						GameView.retryCount = host.type;

						HeroUpgradeView heroUpgradeView = new HeroUpgradeView(
								GameView.appContext, null);
						MainActivity.gameView.replacePage(heroUpgradeView);
						heroUpgradeView.refreshAll();
						break;
					// Types 4/8 (level 12), 6/10 (level 22) and 7/11 (level 30) all post message
					// 20005 and differ only in arg1: 3, 2 and 1 respectively.
					case 4:
					case 8:
						// 检测开启等级
						if (GameDataLoader.currentBattle.level < 12) {
							String str = TextTable.formatTextWithArg(
									R.string.TIPS_MIN_OPEN_LEVEL, "12");
							GameView.showToast(str);
							break;
						}

						// 记录重试次数
						GameView.retryCount = host.type;

						// 发送跳转消息
						GameView.uiHandler
								.sendMessage(GameView.uiHandler.obtainMessage(
										20005, 3, 0, null));
						break;
					// Types 5 and 9 share the level-12 check with 4 and 8, but they open
					// SkillLearnView directly and refresh its skills after it replaces the current
					// page.
					case 5:
					case 9:
						// 检测开启等级
						if (GameDataLoader.currentBattle.level < 12) {
							String str = TextTable.formatTextWithArg(
									R.string.TIPS_MIN_OPEN_LEVEL, "12");
							GameView.showToast(str);
							break;
						}

						// 记录重试次数
						GameView.retryCount = host.type;

						// 技能设置页面
						final SkillLearnView skillPanel = new SkillLearnView(
								GameView.appContext);
						// 切换显示技能页面
						MainActivity.gameView.replacePage(skillPanel);
						skillPanel.refreshSkills();
						break;
					case 6:
					case 10:
						// 检测开启等级
						if (GameDataLoader.currentBattle.level < 22) {
							String str = TextTable.formatTextWithArg(
									R.string.TIPS_MIN_OPEN_LEVEL, "22");
							GameView.showToast(str);
							break;
						}

						// 记录重试次数
						GameView.retryCount = host.type;

						// 发送跳转消息
						GameView.uiHandler
								.sendMessage(GameView.uiHandler.obtainMessage(
										20005, 2, 0, null));
						break;
					case 7:
					case 11:
						// 检测开启等级
						if (GameDataLoader.currentBattle.level < 30) {
							String str = TextTable.formatTextWithArg(
									R.string.TIPS_MIN_OPEN_LEVEL, "30");
							GameView.showToast(str);
							break;
						}

						// 记录重试次数
						GameView.retryCount = host.type;

						// 发送跳转消息
						GameView.uiHandler
								.sendMessage(GameView.uiHandler.obtainMessage(
										20005, 1, 0, null));
						break;
					// Type 12 needs level 33 and opens MatrixPanel, refreshing it after the
					// switch. Any type outside 1 to 12 reaches default and does nothing.
					case 12:
						// 检测开启等级
						if (GameDataLoader.currentBattle.level < 33) {
							String str = TextTable.formatTextWithArg(
									R.string.TIPS_MIN_OPEN_LEVEL, "33");
							GameView.showToast(str);
							break;
						}

						// 记录重试次数
						GameView.retryCount = host.type;

						// 创建升级页面
						final MatrixPanel topPanel2 = new MatrixPanel(
								GameView.appContext);
						// 切换显示新升级页面
						MainActivity.gameView.replacePage(topPanel2);
						topPanel2.refreshAll();
						break;
					default:
						break;
					}
				}
			}
		}
	}
}
