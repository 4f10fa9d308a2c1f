/*
 * Tears down overlay views on request: the code in message.what selects a view type and
 * message.obj carries the instance. Most codes detach that instance from MainActivity.mainLayout,
 * call its resetContent, and null the static GameView or GameDataLoader field that pointed at it.
 * Code 11 instead switches to a pending profile page. The handler is created with the implicit
 * no-arg constructor, so it runs on the thread whose Looper was current at creation, and other
 * code can post removals instead of touching the layout itself. A null obj or an unlisted code
 * does nothing.
 */
package ralronia.guide;

import android.os.Handler;
import android.os.Message;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import view.AnnouncementPanel;
import view.BroadcastBanner;
import view.CardInfoView;
import view.ChatView;
import view.ContentPanel;
import view.DragonSpringPanel;
import view.EscMenuView;
import view.FlyingRewardLayer;
import view.FormationPanel;
import view.GemDialog;
import view.GuildTipDialog;
import view.LackDialog;
import view.LevelUpView;
import view.LoginDialog;
import view.LoginRewardPanel;
import view.OfflineExpPanel;
import view.PanelView;
import view.RechargeSuccessView;
import view.ServerPickerPanel;
import view.SweepOverlay;
import view.TipDialog;
import view.TopRankView;
import view.UpgradePanel;

/**
 * View removal/cleanup handler.
 */
final class ViewRemovalHandler extends Handler
{

    /**
     * Dispatches only on message.what; arg1 and arg2 are read only by code 20039.
     */
    @Override
	public final void handleMessage(Message message)
    {
        // Cases without an instanceof test cast obj directly, so an object of the wrong type
        // throws ClassCastException; cases 20024, 20032, 20045, 20056 and 20063 test the type and
        // skip anything else.
        switch (message.what)
        {
        // Code 11 shows the page held in GameView.userProfile and then clears it, so a second code
        // 11 without a new profile does nothing.
        case 11: // '\013'
            if (GameView.userProfile != null)
            {
                MainActivity.gameView.switchPage(GameView.userProfile);
                GameView.userProfile = null;
            }
            break;

        // Code 14 is the generic PanelView removal; no static field is cleared for this type.
        case 14: // '\016'
            if (message.obj != null)
            {
                PanelView panelview = (PanelView)message.obj;
                MainActivity.mainLayout.removeView(panelview);
                panelview.resetContent();
            }
            break;

        // Code 20009 also nulls GameView.helpView after the panel is removed.
        case 20009: 
            if (message.obj != null)
            {
                ContentPanel contentpanel = (ContentPanel)message.obj;
                MainActivity.mainLayout.removeView(contentpanel);
                contentpanel.resetContent();
                GameView.helpView = null;
            }
            break;

        case 20010: 
            if (message.obj != null)
            {
                GemDialog gemdialog = (GemDialog)message.obj;
                MainActivity.mainLayout.removeView(gemdialog);
                gemdialog.resetContent();
            }
            break;

        case 20022: 
            if (message.obj != null)
            {
                ChatView chatview = (ChatView)message.obj;
                MainActivity.mainLayout.removeView(chatview);
                chatview.resetContent();
            }
            break;

        // Code 20024 also releases GameView.busy, and when the panel's reward names a tutorial
        // stage (tutorialId > 0) it goes on to set up that stage.
        case 20024: 
            if (message.obj != null && (message.obj instanceof UpgradePanel))
            {
                UpgradePanel upgradepanel = (UpgradePanel)message.obj;
                MainActivity.mainLayout.removeView(upgradepanel);
                upgradepanel.resetContent();
                GameView.busy = false;
                if (upgradepanel.reward != null && upgradepanel.reward.tutorialId > 0)
                {
                    // If a dialog page is open, it is sent to battleHandler as obj with code
                    // 20032, the same code this handler uses to close a SweepOverlay.
                    if (MainActivity.gameView.dialogPage != null)
                    {
                        // Reuses the message parameter for the new message; the incoming message
                        // is not read after this point.
                        message = GameView.battleHandler.obtainMessage(20032, MainActivity.gameView.dialogPage);
                        GameView.battleHandler.sendMessage(message);
                    }
                    GameDataLoader.setupStage(upgradepanel.reward.tutorialId, upgradepanel.reward.rewards, upgradepanel.reward.bonusRewards, true);
                }
            }
            break;

        // Codes 20029 and 20031 both clear GameView.bannerView, for a BroadcastBanner and a
        // FlyingRewardLayer respectively.
        case 20029: 
            if (message.obj != null)
            {
                BroadcastBanner broadcastbanner = (BroadcastBanner)message.obj;
                MainActivity.mainLayout.removeView(broadcastbanner);
                broadcastbanner.resetContent();
                GameView.bannerView = null;
            }
            break;

        case 20031: 
            if (message.obj != null)
            {
                FlyingRewardLayer flyingrewardlayer = (FlyingRewardLayer)message.obj;
                MainActivity.mainLayout.removeView(flyingrewardlayer);
                flyingrewardlayer.resetContent();
                GameView.bannerView = null;
            }
            break;

        // Code 20032 turns sweeping off before the overlay leaves the layout, and clears the game
        // view's dialogPage whatever page it held.
        case 20032: 
            if (message.obj != null && (message.obj instanceof SweepOverlay))
            {
                SweepOverlay sweepoverlay = (SweepOverlay)message.obj;
                sweepoverlay.sweeping = false;
                MainActivity.mainLayout.removeView(sweepoverlay);
                sweepoverlay.resetContent();
                MainActivity.gameView.dialogPage = null;
            }
            break;

        case 20037: 
            if (message.obj != null)
            {
                RechargeSuccessView rechargesuccessview = (RechargeSuccessView)message.obj;
                MainActivity.mainLayout.removeView(rechargesuccessview);
                rechargesuccessview.resetContent();
            }
            break;

        // Code 20039 clears GameDataLoader.connected2 and dialogView. When arg1 or arg2 is
        // positive, both are stored as pendingX and pendingY and the update count is bumped. For
        // example, arg1 = 0 and arg2 = 3 stores 0 and 3 and increments the count, while arg1 =
        // arg2 = 0 stores nothing.
        case 20039: 
            if (message.obj != null)
            {
                TipDialog tipdialog = (TipDialog)message.obj;
                MainActivity.mainLayout.removeView(tipdialog);
                GameDataLoader.connected2 = false;
                GameDataLoader.dialogView = null;
                tipdialog.resetContent();
                if (message.arg1 > 0 || message.arg2 > 0)
                {
                    GameDataLoader.pendingX = message.arg1;
                    GameDataLoader.pendingY = message.arg2;
                    GameDataLoader.incrementUpdateCount();
                }
            }
            break;

        case 20044: 
            if (message.obj != null)
            {
                EscMenuView escmenuview = (EscMenuView)message.obj;
                MainActivity.mainLayout.removeView(escmenuview);
                escmenuview.resetContent();
            }
            break;

        case 20045: 
            if (message.obj != null && (message.obj instanceof FormationPanel))
            {
                FormationPanel formationpanel = (FormationPanel)message.obj;
                MainActivity.mainLayout.removeView(formationpanel);
                formationpanel.resetContent();
            }
            break;

        case 20047: 
            if (message.obj != null)
            {
                ServerPickerPanel serverpickerpanel = (ServerPickerPanel)message.obj;
                MainActivity.mainLayout.removeView(serverpickerpanel);
                serverpickerpanel.resetContent();
            }
            break;

        // Code 20049 also clears GameView.mailbox when it removes the OfflineExpPanel.
        case 20049: 
            if (message.obj != null)
            {
                OfflineExpPanel offlineexppanel = (OfflineExpPanel)message.obj;
                MainActivity.mainLayout.removeView(offlineexppanel);
                offlineexppanel.resetContent();
                GameView.mailbox = null;
            }
            break;

        case 20050: 
            if (message.obj != null)
            {
                LackDialog lackdialog = (LackDialog)message.obj;
                MainActivity.mainLayout.removeView(lackdialog);
                lackdialog.resetContent();
            }
            break;

        // Code 20051 also clears GameView.guildView when it removes a CardInfoView.
        case 20051: 
            if (message.obj != null)
            {
                CardInfoView cardinfoview = (CardInfoView)message.obj;
                MainActivity.mainLayout.removeView(cardinfoview);
                cardinfoview.resetContent();
                GameView.guildView = null;
            }
            break;

        // Code 20054 also takes the dialog out of the game view's pageStackView, so that stack no
        // longer refers to a detached view.
        case 20054: 
            if (message.obj != null)
            {
                LoginDialog logindialog = (LoginDialog)message.obj;
                MainActivity.gameView.pageStackView.remove(logindialog);
                MainActivity.mainLayout.removeView(logindialog);
                logindialog.resetContent();
            }
            break;

        case 20056: 
            if (message.obj != null && (message.obj instanceof LevelUpView))
            {
                LevelUpView levelupview = (LevelUpView)message.obj;
                MainActivity.mainLayout.removeView(levelupview);
                levelupview.resetContent();
                // fieldView is cleared only when it holds this same instance, so a different
                // LevelUpView stored there is left in place.
                if (levelupview == GameView.fieldView)
                {
                    GameView.fieldView = null;
                }
            }
            break;

        // Code 20063 also clears GameView.mainActivityHost and sets GameDataLoader.loaded to
        // false.
        case 20063: 
            if (message.obj != null && (message.obj instanceof LoginRewardPanel))
            {
                LoginRewardPanel loginrewardpanel = (LoginRewardPanel)message.obj;
                MainActivity.mainLayout.removeView(loginrewardpanel);
                loginrewardpanel.resetContent();
                GameView.mainActivityHost = null;
                GameDataLoader.loaded = false;
            }
            break;

        // Code 20065 also clears GameView.bagView when it removes a DragonSpringPanel.
        case 20065: 
            if (message.obj != null)
            {
                DragonSpringPanel dragonspringpanel = (DragonSpringPanel)message.obj;
                MainActivity.mainLayout.removeView(dragonspringpanel);
                dragonspringpanel.resetContent();
                GameView.bagView = null;
            }
            break;

        case 20067: 
            if (message.obj != null)
            {
                AnnouncementPanel announcementpanel = (AnnouncementPanel)message.obj;
                MainActivity.mainLayout.removeView(announcementpanel);
                announcementpanel.resetContent();
            }
            break;

        // Code 20070 resets GameDataLoader.finished before the cast and the removal.
        case 20070: 
            if (message.obj != null)
            {
                GameDataLoader.finished = false;
                GuildTipDialog guildtipdialog = (GuildTipDialog)message.obj;
                MainActivity.mainLayout.removeView(guildtipdialog);
            }
            break;

        // Code 20072 also clears GameView.rankView when it removes a TopRankView.
        case 20072: 
            if (message.obj != null)
            {
                TopRankView toprankview = (TopRankView)message.obj;
                MainActivity.mainLayout.removeView(toprankview);
                toprankview.resetContent();
                GameView.rankView = null;
            }
            break;
        }
    }
}
