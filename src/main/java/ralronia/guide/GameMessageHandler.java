/*
 * Routes numbered UI requests to the Android view layer. Each message.what code either builds a
 * screen and hands it to MainActivity.gameView, mostly through replacePage, or adds a new or
 * ready-made view straight onto MainActivity.mainLayout with its shared layout params. Views for
 * the second path usually arrive in message.obj and are cast without a type check unless an
 * instanceof test is shown, so senders must put the matching class there. Many screen codes first
 * compare GameDataLoader.currentBattle.level with a minimum and show a TIPS_MIN_OPEN_LEVEL toast
 * instead of opening. Several cases also store the new view in a static GameView field or set
 * flags on GameDataLoader or SoundManager.
 */
package ralronia.guide;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import libs.duoku.R;

import ralronia.model.LevelReward;
import ralronia.model.MonthCardReward;
import ralronia.model.Stage;

import view.AchievementView;
import view.ActionPanel;
import view.BossBattleView;
import view.BossShopView;
import view.BroadcastBanner;
import view.DragonSpringPanel;
import view.FormationPanel;
import view.FormationView;
import view.HeroPanel;
import view.LevelUpView;
import view.MineListPanel;
import view.RankPanel;
import view.ChallengeView;
import view.RechargePanel;
import view.RechargeSuccessView;
import view.ChatPanel;
import view.PreciousChestView;
import view.GemComposeView;
import view.GemBoardView;
import view.GemDialog;
import view.DiamondShopView;
import view.HeroListPanel;
import view.FriendsView;
import view.LoginDialog;
import view.TipDialog;
import view.GuildTipDialog;
import view.HeroGroupDialog;
import view.HeroUpgradeView;
import view.HeroInfoView;
import view.HireHeroDialog;
import view.HireHeroView;
import view.TopHeroView;
import view.HeroUpgradePanel;
import view.ContentPanel;
import view.MapInstanceView;
import view.MapView;
import view.EquipUpgradeView;
import view.UpgradePanel;
import view.LoginRewardPanel;
import view.RewardPanel;
import view.ShopView;
import view.MineView;
import view.MoneyTreeView;
import view.MonsterBattlePanel;
import view.PlayerInfoPanel;
import view.HeroSlotLayout;
import view.AnnouncementPanel;
import view.HeroSelectPanel;
import view.OfflineExpPanel;
import view.CardInfoView;
import view.EscMenuView;
import view.EnterGameButtonListener;
import view.ServerPickerPanel;
import view.LackDialog;
import view.FlyingRewardLayer;
import view.SkillLearnView;
import view.StockPanel;
import view.SweepOverlay;
import view.RewardExchangeView;
import view.PanelView;
import view.MainTroopScreen;
import view.TopRankView;
import view.VipPanel;

/**
 * Keeps no instance state: handleMessage reads and writes statics on MainActivity, GameView,
 * GameDataLoader, GameDataCache and SoundManager.
 */
final class GameMessageHandler extends Handler {
	@Override
	public final void handleMessage(final Message message) {
		// The current page's type is compared with message.what below; with no page, -1 matches no
		// case label, so every request is processed.
		final HeroSlotLayout currentPage = MainActivity.gameView.currentPage();
		short type;
		if (currentPage != null) {
			type = currentPage.type;
		} else {
			type = -1;
		}
		// a request for the page that is already shown is ignored
		if (type != message.what) {
			// The type check covers every code, including those that only add views to mainLayout,
			// so such a request is also skipped when its code equals the current page type.
			switch (message.what) {
			// Opens an info dialog whose text is TextTable entry arg1, wrapped in an
			// EnterGameButtonListener built with the application context.
			case 9: {
				final int arg1 = message.arg1;
				GameView.showInfoDialog(new EnterGameButtonListener(
						MainActivity.instance.getApplicationContext(),
						TextTable.getText(arg1)));
				break;
			}
			case 14: {
				// The PanelView in obj is added only when it has no parent; Android's addView
				// throws IllegalStateException for a view that already has one, so a resent panel
				// is ignored.
				if (message.obj != null) {
					final PanelView panelView = (PanelView) message.obj;
					if (panelView.getParent() == null) {
						MainActivity.mainLayout.addView((View) panelView,
								MainActivity.mainLayoutParams);
						break;
					}
					break;
				}
				break;
			}
			case 20000: {
				final HeroInfoView helpView = new HeroInfoView(
						GameView.appContext);
				MainActivity.gameView.replacePage(helpView);
				break;
			}
			// Opens the map instance page and switches background music to type 3, the same type
			// 20040 uses, while 20030 uses 4.
			case 20001: {
				final MapInstanceView dialogPage = new MapInstanceView(
						GameView.appContext);
				MainActivity.gameView.replacePage(dialogPage);
				SoundManager.bgType = 3;
				SoundManager.playBgMusic();
				break;
			}
			case 20003: {
				// Below level 5 only a toast naming 5 appears and no page is built; the later
				// gated cases follow the same pattern with their own minimum.
				if (GameDataLoader.currentBattle.level < 5) {
					GameView.showToast(TextTable.formatTextWithArg(
							R.string.TIPS_MIN_OPEN_LEVEL, "5"));
					break;
				}
				final FormationView dialogPage2 = new FormationView(
						GameView.appContext);
				MainActivity.gameView.replacePage(dialogPage2);
				break;
			}
			case 20005: {
				// arg1 picks both the panel and its gate: 3 needs level 12, 2 needs 22, 1 needs
				// 30, and any other value opens with no check. For example arg1 = 2 at level 20
				// shows the 22 toast and stops.
				if (message.arg1 == 3
						&& GameDataLoader.currentBattle.level < 12) {
					GameView.showToast(TextTable.getColoredText(
							R.string.TIPS_MIN_OPEN_LEVEL, 12));
					break;
				}
				if (message.arg1 == 2
						&& GameDataLoader.currentBattle.level < 22) {
					GameView.showToast(TextTable.formatTextWithArg(
							R.string.TIPS_MIN_OPEN_LEVEL, "22"));
					break;
				}
				if (message.arg1 == 1
						&& GameDataLoader.currentBattle.level < 30) {
					GameView.showToast(TextTable.formatTextWithArg(
							R.string.TIPS_MIN_OPEN_LEVEL, "30"));
					break;
				}
				// arg1 goes both into the constructor and to showPanel, which runs only after the
				// page is placed.
				final EquipUpgradeView dialogPage3 = new EquipUpgradeView(
						GameView.appContext, message.arg1);
				MainActivity.gameView.replacePage(dialogPage3);
				dialogPage3.showPanel(message.arg1);
				break;
			}
			case 20006: {
				if (GameDataLoader.currentBattle.level < 3) {
					GameView.showToast(TextTable.formatTextWithArg(
							R.string.TIPS_MIN_OPEN_LEVEL, "3"));
					break;
				}
				final SkillLearnView dialogPage4 = new SkillLearnView(
						GameView.appContext);
				MainActivity.gameView.replacePage(dialogPage4);
				// instanceof is false for null, so a missing obj also takes the refreshSkills
				// branch; an Integer is looked up with findCard on the current battle and the
				// result passed to showSkill.
				if (message.obj != null
						&& message.obj instanceof Integer) {
					final int intValue = (Integer) message.obj;
					dialogPage4
							.showSkill(GameDataLoader.currentBattle
									.findCard(intValue));
				} else {
					dialogPage4.refreshSkills();
				}
				break;
			}
			case 20007: {
				if (GameDataLoader.currentBattle.level < 30) {
					GameView.showToast(TextTable.formatTextWithArg(
							R.string.TIPS_MIN_OPEN_LEVEL, "30"));
					break;
				}
				final GemComposeView dialogPage5 = new GemComposeView(
						GameView.appContext);
				MainActivity.gameView.replacePage(dialogPage5);
				dialogPage5.refresh();
				break;
			}
			case 20008: {
				// obj is cast to BattleUnit without a check, and a null obj passes straight into
				// the constructor.
				final HeroUpgradeView dialogPage6 = new HeroUpgradeView(
						GameView.appContext, (BattleUnit) message.obj);
				MainActivity.gameView.replacePage(dialogPage6);
				dialogPage6.refreshAll();
				break;
			}
			case 20009: {
				if (message.obj != null) {
					final ContentPanel helpView2 = (ContentPanel) message.obj;
					MainActivity.mainLayout.addView((View) helpView2,
							MainActivity.mainLayoutParams);
					// The ContentPanel added from obj is also kept in GameView.helpView.
					GameView.helpView = helpView2;
					break;
				}
				break;
			}
			case 20010: {
				if (message.obj != null) {
					final GemDialog gemDialog = (GemDialog) message.obj;
					MainActivity.mainLayout.addView(gemDialog,
							MainActivity.mainLayoutParams);
					break;
				}
				break;
			}
			case 20012: {
				final ChatPanel dialogPage7 = new ChatPanel(
						GameView.appContext, message.arg1);
				// arg1 goes to the ChatPanel constructor, and buildInputBar runs only after the
				// page is placed.
				MainActivity.gameView.replacePage(dialogPage7);
				dialogPage7.buildInputBar();
				break;
			}
			case 20013: {
				if (GameDataLoader.currentBattle.level < 15) {
					GameView.showToast(TextTable.formatTextWithArg(
							R.string.TIPS_MIN_OPEN_LEVEL, "15"));
					break;
				}
				final HeroUpgradePanel dialogPage8 = new HeroUpgradePanel(
						GameView.appContext);
				MainActivity.gameView.replacePage(dialogPage8);
				break;
			}
			case 20014: {
				if (GameDataLoader.currentBattle.level < 10) {
					GameView.showToast(TextTable.formatTextWithArg(
							R.string.TIPS_MIN_OPEN_LEVEL, "10"));
					break;
				}
				final HireHeroDialog dialogPage9 = new HireHeroDialog(
						GameView.appContext);
				MainActivity.gameView.replacePage(dialogPage9);
				break;
			}
			case 20016: {
				final HeroListPanel dialogPage10 = new HeroListPanel(
						GameView.appContext);
				MainActivity.gameView.replacePage(dialogPage10);
				break;
			}
			case 20017: {
				final TopHeroView dialogPage11 = new TopHeroView(
						GameView.appContext);
				// The callback is set before replacePage and the content is built after it; 20020,
				// 20021, 20027 and 20028 follow the same order.
				dialogPage11.setCallback(MainActivity.gameView);
				MainActivity.gameView.replacePage(dialogPage11);
				dialogPage11.refreshInfo();
				break;
			}
			case 20018: {
				if (GameDataLoader.currentBattle.level < 25) {
					GameView.showToast(TextTable.formatTextWithArg(
							R.string.TIPS_MIN_OPEN_LEVEL, "25"));
					break;
				}
				final ChallengeView dialogPage12 = new ChallengeView(
						GameView.appContext);
				MainActivity.gameView.replacePage(dialogPage12);
				dialogPage12.refresh();
				break;
			}
			case 20019: {
				final RankPanel dialogPage13 = new RankPanel(
						GameView.appContext, message.arg1);
				// The only case that uses addPage instead of replacePage; arg1 reaches the
				// RankPanel constructor.
				MainActivity.gameView.addPage(dialogPage13);
				dialogPage13.refresh();
				break;
			}
			case 20020: {
				if (GameDataLoader.currentBattle.level < 35) {
					GameView.showToast(TextTable.formatTextWithArg(
							R.string.TIPS_MIN_OPEN_LEVEL, "35"));
					break;
				}
				final HeroPanel dialogPage14 = new HeroPanel(
						GameView.appContext);
				dialogPage14.setCallback(MainActivity.gameView);
				MainActivity.gameView.replacePage(dialogPage14);
				// After placement the HeroPanel is filled by three calls in a row: hero list,
				// challenge view, then showOrderGeneral.
				dialogPage14.refreshHeroList();
				dialogPage14.refreshChallengeView();
				dialogPage14.showOrderGeneral();
				break;
			}
			case 20021: {
				if (GameDataLoader.currentBattle.level < 15) {
					GameView.showToast(TextTable.formatTextWithArg(
							R.string.TIPS_MIN_OPEN_LEVEL, "15"));
					break;
				}
				final FriendsView dialogPage15 = new FriendsView(
						GameView.appContext);
				dialogPage15.setCallback(MainActivity.gameView);
				MainActivity.gameView.replacePage(dialogPage15);
				dialogPage15.showFriends();
				break;
			}
			case 20024: {
				// A new UpgradePanel is built only when obj is a LevelReward; any other obj, or
				// null, does nothing.
				if (message.obj != null
						&& message.obj instanceof LevelReward) {
					final LevelReward levelReward = (LevelReward) message.obj;
					final UpgradePanel upgradePanel = new UpgradePanel(
							GameView.appContext, levelReward);
					MainActivity.mainLayout.addView(upgradePanel,
							MainActivity.mainLayoutParams);
					break;
				}
				break;
			}
			case 20025: {
				if (GameDataLoader.currentBattle.level < 14) {
					GameView.showToast(TextTable.formatTextWithArg(
							R.string.TIPS_MIN_OPEN_LEVEL, "14"));
					break;
				}
				final AchievementView dialogPage16 = new AchievementView(
						GameView.appContext);
				MainActivity.gameView.replacePage(dialogPage16);
				dialogPage16.refresh();
				break;
			}
			case 20027: {
				final PlayerInfoPanel dialogPage17 = new PlayerInfoPanel(
						GameView.appContext);
				dialogPage17.setCallback(MainActivity.gameView);
				MainActivity.gameView.replacePage(dialogPage17);
				dialogPage17.buildContent();
				break;
			}
			case 20028: {
				if (GameDataLoader.currentBattle.level < 40) {
					GameView.showToast(TextTable.formatTextWithArg(
							R.string.TIPS_MIN_OPEN_LEVEL, "40"));
					break;
				}
				final MonsterBattlePanel dialogPage18 = new MonsterBattlePanel(
						GameView.appContext);
				dialogPage18.setCallback(MainActivity.gameView);
				MainActivity.gameView.replacePage(dialogPage18);
				dialogPage18.rebuildMonsterList();
				break;
			}
			case 20029: {
				if (message.obj != null) {
					// The sound effect plays only when a banner is present in obj, just before it
					// is added.
					SoundManager.playEffect(7, 0);
					final BroadcastBanner broadcastBanner = (BroadcastBanner) message.obj;
					MainActivity.mainLayout.addView(broadcastBanner,
							MainActivity.mainLayoutParams);
					break;
				}
				break;
			}
			case 20030: {
				if (GameDataLoader.currentBattle.level < 30) {
					GameView.showToast(TextTable.formatTextWithArg(
							R.string.TIPS_MIN_OPEN_LEVEL, "30"));
					break;
				}
				final GemBoardView dialogPage19 = new GemBoardView(GameView.appContext);
				MainActivity.gameView.replacePage(dialogPage19);
				SoundManager.bgType = 4;
				SoundManager.playBgMusic();
				break;
			}
			case 20031: {
				if (message.obj != null) {
					final FlyingRewardLayer flyingReward = (FlyingRewardLayer) message.obj;
					MainActivity.mainLayout.addView((View) flyingReward,
							MainActivity.mainLayoutParams);
					break;
				}
				break;
			}
			case 20032: {
				if (message.obj != null
						&& message.obj instanceof Stage) {
					final Stage stage = (Stage) message.obj;
					final SweepOverlay sweepOverlay = new SweepOverlay(
							GameView.appContext, stage);
					MainActivity.mainLayout.addView((View) sweepOverlay,
							MainActivity.mainLayoutParams);
					// Unlike the other views added straight to mainLayout, the SweepOverlay is
					// also stored as gameView.dialogPage.
					MainActivity.gameView.dialogPage = sweepOverlay;
					break;
				}
				break;
			}
			case 20033: {
				if (message.obj != null) {
					// The DiamondShopView arrives prebuilt in obj and is placed with replacePage
					// before refreshList; 20062 handles a BossShopView the same way.
					final DiamondShopView diamondShopView = (DiamondShopView) message.obj;
					MainActivity.gameView.replacePage(diamondShopView);
					diamondShopView.refreshList();
					break;
				}
				break;
			}
			case 20035: {
				// Without a Stage in obj the troop screen opens with map 201 and stage 1;
				// otherwise the Stage's mapId and id are used.
				int mapID = 201;
				byte stageID = 1;
				if (message.obj != null
						&& message.obj instanceof Stage) {
					final Stage stage2 = (Stage) message.obj;
					mapID = stage2.mapId;
					stageID = stage2.id;
				}
				final MainTroopScreen dialogPage20 = new MainTroopScreen(
						GameView.appContext, mapID, stageID);
				MainActivity.gameView.replacePage(dialogPage20);
				dialogPage20.buildTroopPanel();
				break;
			}
			case 20036: {
				final RechargePanel dialogPage21 = new RechargePanel(
						GameView.appContext);
				MainActivity.gameView.replacePage(dialogPage21);
				break;
			}
			case 20037: {
				if (message.obj != null) {
					final RechargeSuccessView rechargeSuccessView = (RechargeSuccessView) message.obj;
					MainActivity.mainLayout.addView(
							(View) rechargeSuccessView,
							MainActivity.mainLayoutParams);
					break;
				}
				break;
			}
			case 20039: {
				if (message.obj != null) {
					// connected2 is set only when a TipDialog is present, and build runs after the
					// dialog is attached.
					GameDataLoader.connected2 = true;
					final TipDialog tipDialog = (TipDialog) message.obj;
					MainActivity.mainLayout.addView(tipDialog,
							MainActivity.mainLayoutParams);
					tipDialog.build();
					break;
				}
				break;
			}
			case 20040: {
				if (GameDataLoader.currentBattle.level < 22) {
					GameView.showToast(TextTable.formatTextWithArg(
							R.string.TIPS_MIN_OPEN_LEVEL, "22"));
					break;
				}
				final MapView dialogPage22 = new MapView(
						GameView.appContext);
				MainActivity.gameView.replacePage(dialogPage22);
				SoundManager.bgType = 3;
				SoundManager.playBgMusic();
				break;
			}
			case 20041: {
				if (GameDataLoader.currentBattle.level < 20) {
					GameView.showToast(TextTable.formatTextWithArg(
							R.string.TIPS_MIN_OPEN_LEVEL, "20"));
					break;
				}
				final MoneyTreeView dialogPage23 = new MoneyTreeView(
						GameView.appContext);
				MainActivity.gameView.replacePage(dialogPage23);
				break;
			}
			case 20042: {
				final ActionPanel dialogPage24 = new ActionPanel(
						GameView.appContext);
				MainActivity.gameView.replacePage(dialogPage24);
				break;
			}
			case 20043: {
				final ShopView dialogPage25 = new ShopView(
						GameView.appContext);
				MainActivity.gameView.replacePage(dialogPage25);
				dialogPage25.buildPanel();
				break;
			}
			case 20044: {
				if (message.obj != null) {
					final EscMenuView escMenuView = (EscMenuView) message.obj;
					MainActivity.mainLayout.addView((View) escMenuView,
							MainActivity.mainLayoutParams);
					break;
				}
				break;
			}
			case 20045: {
				if (message.obj != null
						&& message.obj instanceof Stage) {
					// only one formation panel is shown at a time
					int i = 0;
					// Scans mainLayout's children: a FormationPanel at any index ends the loop
					// with nothing added, and only when i reaches getChildCount is a new panel
					// built. With three other children, i runs through 0 to 2, then 3 takes the
					// add branch.
					while (true) {
						if (i < MainActivity.mainLayout.getChildCount()) {
							final View childAt = MainActivity.mainLayout
									.getChildAt(i);
							if (childAt != null
									&& childAt instanceof FormationPanel) {
								break;
							}
						} else {
							final Stage stage3 = (Stage) message.obj;
							final FormationPanel formationPanel = new FormationPanel(
									GameView.appContext, stage3);
							MainActivity.mainLayout.addView(
									(View) formationPanel,
									MainActivity.mainLayoutParams);
							break;
						}
						++i;
					}
				}
				break;
			}
			case 20047: {
				if (message.obj != null) {
					final ServerPickerPanel serverPicker = (ServerPickerPanel) message.obj;
					MainActivity.mainLayout.addView(
							(View) serverPicker,
							MainActivity.mainLayoutParams);
					break;
				}
				break;
			}
			case 20049: {
				// Built and added here, then refreshed and stored in GameView.mailbox; neither
				// arg1 nor obj is read.
				final OfflineExpPanel offlineExpPanel = new OfflineExpPanel(
						GameView.appContext);
				MainActivity.mainLayout.addView((View) offlineExpPanel,
						MainActivity.mainLayoutParams);
				offlineExpPanel.refreshExp();
				GameView.mailbox = offlineExpPanel;
				break;
			}
			case 20050: {
				if (message.obj != null) {
					final LackDialog lackDialog = (LackDialog) message.obj;
					MainActivity.mainLayout.addView((View) lackDialog,
							MainActivity.mainLayoutParams);
					break;
				}
				break;
			}
			case 20051: {
				final CardInfoView cardInfoView = new CardInfoView(
						GameView.appContext, message.arg1);
				// Added without mainLayoutParams, as in 20072, then stored in GameView.guildView
				// before refreshContent2 runs.
				MainActivity.mainLayout.addView(cardInfoView);
				GameView.guildView = cardInfoView;
				cardInfoView.refreshContent2();
				break;
			}
			case 20052: {
				final VipPanel dialogPage26 = new VipPanel(
						GameView.appContext);
				MainActivity.gameView.replacePage(dialogPage26);
				break;
			}
			case 20054: {
				final LoginDialog loginDialog = new LoginDialog(
						GameView.appContext);
				MainActivity.gameView.replacePage(loginDialog);
				// The LoginDialog is placed as a page first and show is called on it afterwards.
				loginDialog.show();
				break;
			}
			case 20055: {
				final RewardExchangeView dialogPage27 = new RewardExchangeView(
						GameView.appContext);
				MainActivity.gameView.replacePage(dialogPage27);
				dialogPage27.showRewards();
				break;
			}
			case 20056: {
				// Any earlier LevelUpView is removed from mainLayout before a new one replaces it,
				// so repeated 20056 messages do not stack these views.
				if (GameView.fieldView != null) {
					MainActivity.mainLayout.removeView(GameView.fieldView);
					GameView.fieldView = null;
				}
				GameView.fieldView = new LevelUpView(GameView.appContext);
				MainActivity.mainLayout.addView(GameView.fieldView,
						MainActivity.mainLayoutParams);
				break;
			}
			case 20057: {
				final HeroSelectPanel dialogPage28 = new HeroSelectPanel(
						GameView.appContext);
				MainActivity.gameView.replacePage(dialogPage28);
				break;
			}
			case 20058: {
				final StockPanel stockPanel = new StockPanel(
						GameView.appContext);
				MainActivity.gameView.replacePage(stockPanel);
				stockPanel.refreshStockInfo();
				break;
			}
			case 20059: {
				// The HeroGroupDialog constructor argument defaults to 0 when obj is not an
				// Integer.
				int intValue2 = 0;
				if (message.obj != null && message.obj instanceof Integer) {
					intValue2 = (Integer) message.obj;
				}
				final HeroGroupDialog dialogPage29 = new HeroGroupDialog(
						GameView.appContext, intValue2);
				MainActivity.gameView.replacePage(dialogPage29);
				break;
			}
			case 20060: {
				final MineView mineView = new MineView(GameView.appContext);
				MainActivity.gameView.replacePage(mineView);
				mineView.refresh();
				break;
			}
			case 20061: {
				if (GameDataLoader.currentBattle.level < 35) {
					GameView.showToast(TextTable.formatTextWithArg(
							R.string.TIPS_MIN_OPEN_LEVEL, "35"));
					break;
				}
				final BossBattleView dialogPage30 = new BossBattleView(
						GameView.appContext);
				MainActivity.gameView.replacePage(dialogPage30);
				dialogPage30.refresh();
				break;
			}
			case 20062: {
				if (message.obj != null) {
					final BossShopView bossShopView = (BossShopView) message.obj;
					MainActivity.gameView.replacePage(bossShopView);
					bossShopView.refresh();
					break;
				}
				break;
			}
			case 20063: {
				// Only a MonthCardReward in obj opens the panel; that branch also stores it in
				// GameView.mainActivityHost and sets GameDataLoader.loaded.
				if (message.obj != null
						&& message.obj instanceof MonthCardReward) {
					final MonthCardReward monthCardReward = (MonthCardReward) message.obj;
					final LoginRewardPanel loginRewardPanel = new LoginRewardPanel(
							GameView.appContext, monthCardReward);
					MainActivity.mainLayout.addView(loginRewardPanel,
							MainActivity.mainLayoutParams);
					GameView.mainActivityHost = loginRewardPanel;
					GameDataLoader.loaded = true;
					break;
				}
				break;
			}
			case 20064: {
				final RewardPanel dialogPage31 = new RewardPanel(
						GameView.appContext);
				MainActivity.gameView.replacePage(dialogPage31);
				break;
			}
			case 20065: {
				// A panel left from an earlier 20065 is sent to GameView.battleHandler in a 20065
				// message carrying that view before bagView is replaced by the new
				// DragonSpringPanel.
				if (GameView.bagView != null) {
					GameView.battleHandler.sendMessage(GameView.battleHandler
							.obtainMessage(20065, GameView.bagView));
				}
				final DragonSpringPanel dragonSpringPanel = new DragonSpringPanel(
						GameView.appContext);
				MainActivity.mainLayout.addView(dragonSpringPanel,
						MainActivity.mainLayoutParams);
				GameView.bagView = dragonSpringPanel;
				break;
			}
			case 20066: {
				final PreciousChestView dialogPage32 = new PreciousChestView(
						GameView.appContext);
				MainActivity.gameView.replacePage(dialogPage32);
				break;
			}
			case 20067: {
				// The announcement panel is added only when GameDataCache.listY holds at least one
				// entry.
				if (GameDataCache.listY.size() > 0) {
					MainActivity.mainLayout.addView(
							(View) new AnnouncementPanel(GameView.appContext),
							MainActivity.mainLayoutParams);
					break;
				}
				break;
			}
			case 20068: {
				final MineListPanel mineListPanel = new MineListPanel(
						GameView.appContext);
				MainActivity.gameView.replacePage(mineListPanel);
				mineListPanel.refresh();
				break;
			}
			case 20070: {
				// finished is set before the GuildTipDialog is built; arg1 goes to its
				// constructor, and rebuild runs after it is attached.
				GameDataLoader.finished = true;
				final GuildTipDialog guildTipDialog = new GuildTipDialog(
						GameView.appContext, message.arg1);
				MainActivity.mainLayout.addView(guildTipDialog,
						MainActivity.mainLayoutParams);
				guildTipDialog.rebuild();
				break;
			}
			case 20071: {
				final HireHeroView hireHeroView = new HireHeroView(
						GameView.appContext);
				MainActivity.gameView.replacePage(hireHeroView);
				break;
			}
			case 20072: {
				// arg1 goes to the TopRankView constructor; the view is added without layout
				// params, kept in GameView.rankView, and showRankDetail runs last.
				final TopRankView topRankView = new TopRankView(
						GameView.appContext, message.arg1);
				MainActivity.mainLayout.addView((View) topRankView);
				GameView.rankView = topRankView;
				topRankView.showRankDetail();
				break;
			}
			}
		}
	}
}
