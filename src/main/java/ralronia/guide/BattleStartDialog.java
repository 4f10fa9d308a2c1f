/*
 * Routes UI messages by their what code to the view object carried in obj, and calls that view's
 * build or refresh methods on this handler's thread. arg1 usually picks a sub-action, and arg2
 * sometimes carries a number. A message with a null obj is dropped before the switch, so every
 * case can rely on obj being non-null. Some cases check obj with instanceof first and quietly
 * ignore other types. Others cast directly, so a mismatched object throws ClassCastException.
 */
package ralronia.guide;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import libs.duoku.R;

import ralronia.model.Formation;

import view.AchievementView;
import view.BattleResultView;
import view.BossBattleView;
import view.BossShopView;
import view.CardInfoView;
import view.CharacterCreateView;
import view.ChallengeView;
import view.ChatPanel;
import view.DiamondShopView;
import view.EquipUpgradeView;
import view.FriendsView;
import view.GemBoardView;
import view.GemComposeView;
import view.HeroListPanel;
import view.HeroPanel;
import view.HeroSlotLayout;
import view.HeroUpgradeView;
import view.HireHeroDialog;
import view.HireHeroView;
import view.LoginPanel;
import view.LotteryView;
import view.MainTroopScreen;
import view.MatrixPanel;
import view.MenuButtonPanel;
import view.MineListPanel;
import view.MineView;
import view.MoneyTreeView;
import view.MonsterBattlePanel;
import view.OfflineExpPanel;
import view.PlayerInfoPanel;
import view.PreciousChestView;
import view.RankPanel;
import view.RechargePanel;
import view.RewardExchangeView;
import view.RewardPanel;
import view.ServerListPanel;
import view.ShopView;
import view.SkillLearnView;
import view.SnatchPanel;
import view.StockPanel;
import view.SweepOverlay;
import view.TeamFormationView;
import view.TopHeroView;
import view.TopRankView;
import view.UpdateView;

final class BattleStartDialog extends Handler
{
	//---------------------------------------------------------------------------
	@Override
	public final void handleMessage(Message iMessage)
	{
		if (iMessage == null || iMessage.obj == null)
			return;
		switch (iMessage.what)
		{
            // Passes arg1 and arg2 to the panel's handleEvent; an object of any other type is
            // ignored.
            case 1:{
                if(iMessage.obj instanceof MenuButtonPanel)
                {
                    MenuButtonPanel mb = (MenuButtonPanel) iMessage.obj;
                    if (mb != null)
                        mb.handleEvent(iMessage.arg1, iMessage.arg2);
                }
                break;
            }

			// Acts on the game view's listPage rather than on obj, and passes obj along as the
			// payload; obj must still be non-null to get past the early return.
			case 6: {
				UpdateView uv = MainActivity.gameView.listPage;
				if (uv != null)
					uv.handleMessage(iMessage.arg1, iMessage.arg2, iMessage.obj);
				break;}

			// Under the noticeList lock, takes the oldest notice, records it with the current time
			// and shows it as a short toast with its HTML rendered; a null or empty entry is
			// consumed but not shown, and an empty list does nothing.
			case 7: {
				synchronized(GameView.noticeList) {
					if (GameView.noticeList.size() > 0) {
						GameView.lastClickText = (String)GameView.noticeList.remove(0);
						if (GameView.lastClickText != null && !"".equals(GameView.lastClickText)) {
							GameView.lastClickTime = System.currentTimeMillis();
							Toast.makeText(GameView.appContext, Html.fromHtml(GameView.lastClickText), Toast.LENGTH_SHORT).show();
						}
					}
				}
				break; }

			// obj serves only as a trigger here; the case sends an empty message 0 to the game
			// view's stateHandler.
			case 11: {
				if (iMessage.obj != null)
					MainActivity.gameView.stateHandler.sendEmptyMessage(0);
				break;}

			// The page's content is reset and then pushed onto pageStack.
			case 12: {
				HeroSlotLayout page = (HeroSlotLayout)iMessage.obj;
				if (page != null)
					page.resetContent();
				GameView.pageStack.add(page);
				break;}
			
			// Scrolls a view to the bottom of the content view stored in its tag; the offset is
			// the content's measured height minus the visible height. For example, 900 minus 600
			// gives scrollTo(0, 300), and content that fits gives 0 or less, so nothing scrolls.
			case 17: {
				View layout = (View)iMessage.obj;
				if (layout != null)
				{
					View ref = (View)layout.getTag();
					if (ref != null)
					{
						int trackHeight = ref.getMeasuredHeight() - layout.getHeight();
						if (trackHeight > 0)
							layout.scrollTo(0, trackHeight);
					}
				}
				break;}
			// Scrolls to the offset in arg1, and only when that offset is positive.
			case 16: {
				View layout = (View)iMessage.obj;
				if (layout != null && iMessage.arg1 > 0)
					layout.scrollTo(0, iMessage.arg1);
				break;}

			// This case and many below cast obj without a type check.
			case 20015: {
				BattleResultView brv = (BattleResultView)iMessage.obj;
				brv.buildLayout();
                break;}

			case 20033: {
				DiamondShopView dgs = (DiamondShopView)iMessage.obj;
				dgs.refreshList();
                break;}

			case 20025: {
				if (iMessage.obj != null && iMessage.obj instanceof AchievementView)
				{
					AchievementView ac = (AchievementView)iMessage.obj;
					ac.showList();
					ac.showDetails();
				}
				break;}

			// Refreshes the friend list, passing false, only when arg1 is 1; any other arg1 does
			// nothing.
			case 20012: {
				ChatPanel t = (ChatPanel)iMessage.obj;
				if (iMessage.arg1 == 1)
					t.refreshFriendList(false);
				break;}

			// arg1 0 shows the detail of the view's selectedHero, arg1 1 refreshes the target, and
			// any other value does nothing.
			case 20006: {
				SkillLearnView d = (SkillLearnView)iMessage.obj;
				if (iMessage.arg1 == 0)
					d.showSkillDetail(d.selectedHero);
				else if (iMessage.arg1 == 1)
					d.refreshTarget();
				break; }

			// arg1 1 to 5 picks which friends section to show; any other value is ignored.
			case 20021: {
				FriendsView fV = (FriendsView)iMessage.obj;
				switch(iMessage.arg1)
				{
				case 1:
					fV.showFriends();
					break;
				case 2:
					fV.showDetail();
					break;
				case 3:
					fV.showBlacklist();
					break;
				case 4:
					fV.showRequests();
					break;
				case 5:
					fV.refreshLookAround(0);
					break;
				}				
				break;
                                 }

			case 20058: {
                if(iMessage.obj instanceof StockPanel){
				    StockPanel sV = (StockPanel)iMessage.obj;
                    sV.refreshStockInfo();
                }
				break;
                                 }

			case 20019: {
				RankPanel rV = (RankPanel)iMessage.obj;
				rV.buildPodium();
				rV.buildRankList();
				break;}

			// Forwards to the UpdateView with the fixed code 7 and no payload.
			case 18:{
				UpdateView uv = (UpdateView)iMessage.obj;
				uv.handleMessage(7, 0, null);
				break;}
				
			// arg1 1 updates only the remaining time; any other value rebuilds both the hero list
			// and the detail panel.
			case 20004: {
				MatrixPanel msp = (MatrixPanel)iMessage.obj;
				if (iMessage.arg1 == 1)
					msp.updateRemainTime();
				else
				{
					msp.rebuildHeroList();
					msp.rebuildDetailPanel();
				}
				break;}
				
			case 20049: {
				OfflineExpPanel oep = (OfflineExpPanel)iMessage.obj;
				oep.refreshExp();
				break;}

			case 20011:{
				SnatchPanel xsp = (SnatchPanel)iMessage.obj;
				xsp.buildTargetList();
				break;}
				
			case 20051:{
				CardInfoView civ = (CardInfoView)iMessage.obj;
				civ.refreshContent2();
				break;}

			case 20028:{
				MonsterBattlePanel mbp = (MonsterBattlePanel)iMessage.obj;
				mbp.rebuildMonsterList();
				break;}

			// arg1 1 refreshes the rewards, 2 shows the confirm panel and 3 updates the fee text.
			case 20032:{
				if (iMessage.obj != null && iMessage.obj instanceof SweepOverlay)
				{
					SweepOverlay so = (SweepOverlay)iMessage.obj;
					if (iMessage.arg1 == 1)
						so.refreshRewards();
					else if (iMessage.arg1 == 2)
						so.showConfirmPanel();
					else if (iMessage.arg1 == 3)
						so.updateFeeText();
				}
				break;}

			// arg1 0 refreshes the texts only; any other value rebuilds the whole content.
			case 20027:{
				if (iMessage.obj != null && iMessage.obj instanceof PlayerInfoPanel)
				{
					PlayerInfoPanel ppp = (PlayerInfoPanel)iMessage.obj;
					if (iMessage.arg1 == 0)
						ppp.refreshTexts();
					else
						ppp.buildContent();
				}
				break;}

			case 20016:{
				HeroListPanel hlp = (HeroListPanel)iMessage.obj;
				hlp.refreshMoney();
				break;}

			case 20053:{
				CharacterCreateView cc = (CharacterCreateView)iMessage.obj;
				cc.enableControls();
				break;}

			case 20002:{
				LotteryView hv = (LotteryView)iMessage.obj;
				if (hv != null)
					hv.applyRewardMultiplier();
				break;}

			case 20035:{
				if (iMessage.obj != null && iMessage.obj instanceof MainTroopScreen)
				{
					MainTroopScreen mtc = (MainTroopScreen)iMessage.obj;
					mtc.refreshTeamList();
				}
				break;}

			// arg1 1 refreshes the board with false, 2 removes the last view and 3 applies a gain
			// carried in arg2.
			case 20030:{
				GemBoardView dup = (GemBoardView)iMessage.obj;
				if (iMessage.arg1 == 1)
					dup.refreshBoard(false);
				else if (iMessage.arg1 == 2)
					dup.removeLastView();
				else if (iMessage.arg1 == 3)
				{
					// With a positive gain the steps are: add it to the current battle's
					// rankScore, call addItemCount with Integer.MAX_VALUE and 11, show a toast
					// built from the gain, and set up the views again. For example, arg2 15 raises
					// rankScore by 15 and puts "15" in the tip; a gain of 0 or less does nothing.
					int gain = iMessage.arg2;
					if (gain > 0)
					{
						GameDataLoader.currentBattle.rankScore += gain;
						GameDataCache.addItemCount(GameDataLoader.playerId, Integer.MAX_VALUE, 11);
						String tips = TextTable.formatTextWithArg(R.string.TIPS_SWEEP_DIAMOND_SCORE, 
							String.valueOf(gain));
						GameView.showToast(tips);
						dup.setupViews();
					}
				}
				break;}

			case 20007:{
				GemComposeView gcv = (GemComposeView)iMessage.obj;
				gcv.updateDetail(null);
				break;}

			// arg1 1 plays the start animation, 2 a random animation, and any other value
			// refreshes the info.
			case 20017:{
				TopHeroView th = (TopHeroView)iMessage.obj;
				if (iMessage.arg1 == 1)
					th.playStartAnimation();
				else if (iMessage.arg1 == 2)
					th.playRandomAnimation();
				else
					th.refreshInfo();
				break;}

			// Acts only when the current page is a TeamFormationView. The meaning of obj depends
			// on arg1: a Formation for 1, an Integer player id for 2, and not read for 3 or 4.
			case 20038:{
				HeroSlotLayout hsl = MainActivity.gameView.currentPage();
				if (hsl != null && hsl instanceof TeamFormationView)
				{
					TeamFormationView tfv = (TeamFormationView)hsl;
					if (iMessage.arg1 == 1)
					{
						// Sets the team, and refreshes the team panel only while the view is
						// waiting.
						tfv.setTeam((Formation)iMessage.obj);
						if (tfv.isWaiting)
							tfv.refreshTeamPanel();
					}
					else if (iMessage.arg1 == 2)
					{
						// If the id is the local player's, shows the kicked text, switches away
						// from the formation page and, when a team exists, replaces it with a
						// MainTroopScreen for the team's map and instance before building its
						// troop panel; any other id is just removed from the team.
						int playerId = ((Integer)iMessage.obj).intValue();
						if (playerId == GameDataLoader.playerId)
						{
							GameView.showText(R.string.TEXT_TEAM_KICKED);
							MainActivity.gameView.switchPage(tfv);
							if (tfv.team != null)
							{
								MainTroopScreen mtc = new MainTroopScreen(GameView.appContext
										, tfv.team.mapId, tfv.team.instanceId);
								MainActivity.gameView.replacePage(mtc);
								mtc.buildTroopPanel();
							}
						}
						else
							tfv.removeMember(playerId);
					}
					else if (iMessage.arg1 == 3)
					{
						// Handled only when no battle is active; otherwise the message has no
						// effect.
						if (GameView.battle == null)
						{
							GameView.showText(R.string.TEXT_TEAM_CANCEL);
							MainActivity.gameView.switchPage(tfv);
							if (tfv.team != null)
							{
								MainTroopScreen mtc = new MainTroopScreen(GameView.appContext
										, tfv.team.mapId, tfv.team.instanceId);
								MainActivity.gameView.replacePage(mtc);
								mtc.buildTroopPanel();
							}
						}
					}
					else if (iMessage.arg1 == 4)
					{
						// Leaves the formation page without a condition; with no team it posts
						// message 20040 to uiHandler instead of opening a troop screen.
						MainActivity.gameView.switchPage(tfv);
						if (tfv.team != null)
						{
							MainTroopScreen mtc = new MainTroopScreen(GameView.appContext
									, tfv.team.mapId, tfv.team.instanceId);
							MainActivity.gameView.replacePage(mtc);
							mtc.buildTroopPanel();
						}
						else
                        {
						    Message msg = GameView.uiHandler.obtainMessage(20040);
							GameView.uiHandler.sendMessage(msg);
                        }
					}
				}
				break; }

			case 20061: {
				BossBattleView bbv = (BossBattleView)iMessage.obj;
				bbv.refresh();
				break; }

			case 20062: {
				BossShopView bsv = (BossShopView)iMessage.obj;
				bsv.refresh();
				break; }

			case 20055: {
				RewardExchangeView rev = (RewardExchangeView)iMessage.obj;
				if (rev != null)
					rev.showRewards();
				break; }

			case 20043:{
				ShopView sv = (ShopView)iMessage.obj;
				sv.buildPanel();
				break;}

			case 20018:{
				ChallengeView cv = (ChallengeView)iMessage.obj;
				cv.refreshTargetList();
				cv.refreshRewardPanel();
				break;}

			case 20036:{
				if (iMessage.obj != null && iMessage.obj instanceof RechargePanel)
				{
					RechargePanel rp = (RechargePanel)iMessage.obj;
					rp.buildLayout();
				}
				break;}

			// A positive arg1 builds the tabs and stores arg1 as the panel's static state;
			// otherwise it builds the tabs and the item list.
			case 20068:{
				if (iMessage.obj instanceof MineListPanel)
				{
					MineListPanel mlp = (MineListPanel)iMessage.obj;
					if (iMessage.arg1 > 0)
					{
						mlp.buildCategoryTabs();
						MineListPanel.setState(iMessage.arg1);
					}
					else
					{
						mlp.buildCategoryTabs();
						mlp.buildItemList();
					}
				}
				break;}
				
			case 20064:{
				if (iMessage.obj != null && iMessage.obj instanceof RewardPanel)
				{
					RewardPanel rp = (RewardPanel)iMessage.obj;
					rp.buildLayout();
				}
				break;}
				
			// arg1 0 shows a loading view over the chest view; arg1 1 removes it and then checks
			// the rewards.
			case 20066:{
				if (iMessage.obj instanceof PreciousChestView)
				{
					PreciousChestView pcv = (PreciousChestView)iMessage.obj;
					if (iMessage.arg1 == 0)
						GameView.showLoadingView(pcv, GameView.appContext);
					else if (iMessage.arg1 == 1)
					{
						GameView.removeLoadingView((View)pcv);
						pcv.checkRewards();
					}
				}
				
				break;}

			// arg1 0, 1 and 3 remove the loading view before building their panel; arg1 2 only
			// refreshes the prices.
			case 20071:{
				HireHeroView mineView = (HireHeroView)iMessage.obj;
				if (iMessage.arg1 == 0)
				{
					GameView.removeLoadingView((View)mineView);
					mineView.buildScorePanel();
				}
				else if (iMessage.arg1 == 1)
				{
					GameView.removeLoadingView((View)mineView);
					mineView.buildCardsPanel();
				}
				else if (iMessage.arg1 == 2)
					mineView.refreshPrices();
				else if (iMessage.arg1 == 3)
				{
					GameView.removeLoadingView((View)mineView);
					mineView.showTips();
				}
				break;}

			// arg1 1 to 5 each call one dialog method; any other value does nothing.
			case 20014: {
				HireHeroDialog h = (HireHeroDialog)iMessage.obj;
				if (iMessage.arg1 == 1)
					h.buildHireCard();
				else if (iMessage.arg1 == 2)
					h.showHeroCard();
				else if (iMessage.arg1 == 3)
					h.refreshLabels();
				else if (iMessage.arg1 == 4)
					h.showHeroList();
				else if (iMessage.arg1 == 5)
					h.showCountdownPanel();
				break; }
			
			case 20020: {
				HeroPanel hp = (HeroPanel)iMessage.obj;
				hp.refreshHeroList();
				hp.refreshChallengeView();
				break; }

			case 20060: {
				MineView lv = (MineView)iMessage.obj;
				lv.updateHeader();
				lv.updateMineList();
				break; }

			// arg1 is tested against each tab constant with separate ifs, so every matching branch
			// runs; each branch pairs a portrait mode with the detail view for the equipped item.
			case 20005: {
				EquipUpgradeView euv = (EquipUpgradeView)iMessage.obj;
				if (iMessage.arg1 == EquipUpgradeView.tabUpgrade)
				{
					euv.showHeroPortraits(euv.equipItem, HeroSlotLayout.MODE_LEVEL);
					euv.showUpgradeDetail(euv.equipItem, null);
				}
				if (iMessage.arg1 == EquipUpgradeView.tabInlay)
				{
					euv.showHeroPortraits(euv.equipItem, HeroSlotLayout.MODE_STAR);
					euv.showSculptDetail(euv.equipItem, null);
				}				
				if (iMessage.arg1 == EquipUpgradeView.tabSculpt)
				{
					euv.showHeroPortraits(euv.equipItem, HeroSlotLayout.MODE_SKILL);
					euv.showGemSlots(euv.equipItem);
				}
				if (iMessage.arg1 == EquipUpgradeView.tabBuildup)
					euv.refresh();
				break; }
			
			case 20008: {
				HeroUpgradeView huv = (HeroUpgradeView)iMessage.obj;
				// Refreshes only when arg1 equals HeroUpgradeView.scale.
				if (iMessage.arg1 == HeroUpgradeView.scale)
					huv.refreshUpgradePanel();
				break; }
			
			case 20048: {
				Object o = iMessage.obj;
				// An arg1 of 0 or less resets the login panel; obj only has to be non-null.
				if (iMessage.arg1 <= 0) {
					LoginPanel.reset();
				}
				break; }				

			case 20046: {
				ServerListPanel slp = (ServerListPanel)iMessage.obj;
				if (slp != null)
					slp.enableButtons();
				break; }

			case 20041: {
				MoneyTreeView mtv = (MoneyTreeView)iMessage.obj;
				mtv.settleRound();
				break; }

			case 20072: {
				TopRankView wtrv = (TopRankView)iMessage.obj;
				wtrv.showRankDetail();
				break; }

			// Unknown codes are ignored.
			default:
				break;
		}
	}
}
