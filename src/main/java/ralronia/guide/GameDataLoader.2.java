package ralronia.guide;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import com.migu.sanguo.bridetra.baidu.MainActivity;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import ralronia.map.MapRenderer;
import ralronia.model.Stage;
import view.BaseView;
import view.ChallengeView;
import view.DragonSpringPanel;
import view.EquipUpgradeView;
import view.MapInstanceView;
import view.SkillLearnView;

public final class GameDataLoader {
    public static int errorCode2  = 0;
    public static byte step  = 0;
    public static int pendingX  = -1;
    public static int pendingY  = -1;
    public static ArrayList pendingList  = null;

    public static ArrayList cityHints = null;
    public static BattleUnit currentBattle = null;
    public static Random random       = null;
    public static final List dataList = new ArrayList();
    public static int currentPage     = -1;
    public static short listCount     = 0;

    public static final ArrayList loadingTips    = new ArrayList();
    public static final Hashtable entryTable     = new Hashtable();
    public static final ImageCache imageCache    = new ImageCache();
    public static final HashSet missingImageIds  = new HashSet();
    public static final HashSet doneSteps        = new HashSet();
    public static byte codeByte  = 0;
    public static int playerId   = 0;
    public static String emptyText = "";
    public static int guideIndex = -1;

    public static int counter    = 0;
    public static boolean enabled2 = true;
    public static long expireAt   = -1L;
    public static long lastTickTime = -1L;

    public static boolean runGuide(){
        boolean flag = false;
        if(GameView.hasPendingPrompt){
            return false;
        }
        expireAt = -1L;
        switch (errorCode2) {
            case 1:
                switch (step) {
                    case 1:
                        lastTickTime = System.currentTimeMillis();
                        BaseView firstPage = MainActivity.gameView.currentPage();
                        if(firstPage != null && firstPage.pageId == 1){
                            if (pendingList != null && pendingList.size() != 0) {
                                Bitmap bm = MapRenderer.getLevelBitmap(2, 1);
                                int[] ints = MapRenderer.findLevelEntry(2);
                                if (bm != null && !bm.isRecycled() && ints != null && ints.length > 0) {
                                    MapRenderer.scrollX = ints[0] - (GameGraphics.centerX - (bm.getWidth() >> 1));
                                }
                                GameView.showListDialog(1, null, pendingList, null, 0);
                            } else {
                                incrementUpdateCount();
                            }

                        }
                        break;
                    case 2:
                        Bitmap bm1;
                        BaseView view2 = MainActivity.gameView.currentPage();
                        if(view2 != null && view2.pageId == 1){
                            bm1 = MapRenderer.getLevelBitmap(2, 1);
                            if(bm1 != null && !bm1.isRecycled()){
                                int[] ints = MapRenderer.findLevelEntry(2);
                                if(ints != null && ints.length >= 5){
                                    int xAdj = ints[0] - (GameGraphics.centerX - (bm1.getWidth() >> 1));
                                    MapRenderer.scrollX = xAdj;
                                    Rect rect = new Rect();
                                    rect.left = ints[0];
                                    rect.right = rect.left + bm1.getWidth();
                                    rect.top = ints[1];
                                    rect.bottom = rect.top + bm1.getHeight();
                                    GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO2), null, rect, 1);
                                }
                            }
                        }
                        break;
                    case 3:
                        Message message = GameView.uiHandler.obtainMessage(20001);
                        GameView.uiHandler.sendMessage(message);
                        incrementUpdateCount();
                        break;
                    case 4:
                        BaseView view1 = MainActivity.gameView.currentPage();
                        if(view1 != null && view1.pageId == 20001){
                            MapInstanceView mapView = (MapInstanceView)view1;
                            if(mapView.mapInfo != null){
                                ArrayList stages = mapView.mapInfo.getStages();
                                if(stages == null){
                                    resetState();
                                } else {
                                    for(int idx = 0; idx < stages.size(); ++idx){
                                        Stage stage = (Stage)stages.get(idx);
                                        if(stage != null && stage.mapId == currentBattle.moveCount && stage.id == currentBattle.colorIndex + 1){
                                            Rect rect = new Rect();
                                            rect.left = stage.xPercent * GameGraphics.screenWidth / 1000 - (int)(55.0F * GameGraphics.scale);
                                            rect.top = stage.yPercent * GameGraphics.screenHeight / 1000 - (int)(55.0F * GameGraphics.scale);
                                            rect.right = rect.left + (int)(110.0F * GameGraphics.scale);
                                            rect.bottom = rect.top + (int)(110.0F * GameGraphics.scale);
                                            GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO3), null, rect, 1);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 5:
                        BaseView baseView = MainActivity.gameView.currentPage();
                        if(baseView != null && baseView.pageId == 20001){
                            MapInstanceView mapView = (MapInstanceView)baseView;
                            if(mapView.mapInfo != null){
                                ArrayList stages = mapView.mapInfo.getStages();
                                if(stages == null){
                                    resetState();
                                } else {
                                    for(int idx = 0; idx < stages.size(); ++idx){
                                        Stage stage = (Stage)stages.get(idx);
                                        if(stage != null && stage.mapId == currentBattle.moveCount && stage.id == currentBattle.colorIndex + 1){
                                            resetState();
                                            GameView.showPageAnimated(mapView, true);
                                            int encodedId = (stage.mapId << 16) | stage.id;
                                            beginStep(stage.mgId, encodedId, (byte)0);
                                            break;
                                        }
                                    }
                                    resetState();
                                }
                            }
                        }
                        break;
                    default:
                        resetState();
                }
                flag = true;
                break;
            case 2:
                flag = advanceMainGuide();
                break;
            case 3:
                flag = runStepCompact();
                break;
            case 4:
                switch (step) {
                    case 1:
                        lastTickTime = System.currentTimeMillis();
                        BaseView firstPage = MainActivity.gameView.currentPage();
                        if(firstPage != null && firstPage.pageId == 1){
                            if (pendingList != null && pendingList.size() != 0) {
                                GameView.showListDialog(1, null, pendingList, null, 0);
                            } else {
                                incrementUpdateCount();
                            }

                        }
                        break;
                    case 2:
                        BaseView view3 = MainActivity.gameView.currentPage();
                        if(view3 != null && view3.pageId == 1){
                            View mainTable = MainActivity.gameView.mainPage.findViewById(800012);
                            if(mainTable != null){
                                if(mainTable.getVisibility() != 0){
                                    Message showMsg = GameView.pageHandler.obtainMessage(1, 4, 800012, MainActivity.gameView.mainPage);
                                    GameView.pageHandler.sendMessage(showMsg);
                                } else {
                                    Rect rect = new Rect();
                                    mainTable.getGlobalVisibleRect(rect);
                                    if((rect.left != rect.top || rect.left != 0) && rect.left != rect.right && rect.top != rect.bottom){
                                        GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO23), null, rect, 4);
                                    }
                                }
                            }
                        }
                        break;

                    case 3:
                        BaseView viewBannerCheck = MainActivity.gameView.currentPage();
                        if(viewBannerCheck != null && viewBannerCheck.pageId == 1){
                            int bx = pendingX;
                            int by = pendingY;
                            pendingX = -1;
                            pendingY = -1;
                            if(bx >= 0 || by >= 0){
                                Message bannerMsg = GameView.bannerHandler.obtainMessage(0, bx, by, MainActivity.gameView.mainPage);
                                GameView.bannerHandler.sendMessage(bannerMsg);
                                incrementUpdateCount();
                            }
                        }
                        break;

                    case 4:
                        BaseView view4 = MainActivity.gameView.currentPage();
                        if(view4 != null && view4.pageId == 20006){
                            SkillLearnView skillView = (SkillLearnView)view4;
                            if(skillView.selectedSkillView != null){
                                Rect rect = new Rect();
                                skillView.selectedSkillView.getGlobalVisibleRect(rect);
                                if((rect.left != rect.top || rect.left != 0) && rect.left != rect.right && rect.top != rect.bottom){
                                    GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO24), null, rect, 1);
                                }
                            }
                        }
                        break;

                    case 5:
                        BaseView view6 = MainActivity.gameView.currentPage();
                        if(view6 != null && view6.pageId == 20006){
                            int bx = pendingX;
                            int by = pendingY;
                            pendingX = -1;
                            pendingY = -1;
                            if(bx >= 0 || by >= 0){
                                Message palaceMsg = GameView.bannerHandler.obtainMessage(0, bx, by, view6);
                                GameView.bannerHandler.sendMessage(palaceMsg);
                                incrementUpdateCount();
                            }
                        }
                        break;

                    case 6:
                        BaseView view7 = MainActivity.gameView.currentPage();
                        if(view7 != null && view7.pageId == 20006){
                            View tab = view7.findViewById(800001);
                            if(tab != null){
                                Rect rect = new Rect();
                                tab.getGlobalVisibleRect(rect);
                                if((rect.left != rect.top || rect.left != 0) && rect.left != rect.right && rect.top != rect.bottom){
                                    GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO25), null, rect, 2);
                                }
                            }
                        }
                        break;

                    case 7:
                        BaseView view8 = MainActivity.gameView.currentPage();
                        if(view8 != null && view8.pageId == 20006){
                            int bx = pendingX;
                            int by = pendingY;
                            pendingX = -1;
                            pendingY = -1;
                            if(bx >= 0 || by >= 0){
                                Message palaceMsg = GameView.bannerHandler.obtainMessage(0, bx, by, view8);
                                GameView.bannerHandler.sendMessage(palaceMsg);
                                incrementUpdateCount();
                            }
                        }
                        break;

                    case 8:
                        BaseView view5 = MainActivity.gameView.currentPage();
                        if(view5.pageId == 20006){
                            View skillTab = view5.findViewById(1000001);
                            if(skillTab != null){
                                Rect rect = new Rect();
                                skillTab.getGlobalVisibleRect(rect);
                                if((rect.left != rect.top || rect.left != 0) && rect.left != rect.right && rect.top != rect.bottom){
                                    GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO26), null, rect, 2);
                                }
                            }
                        }
                        break;

                    case 9:
                        BaseView view9 = MainActivity.gameView.currentPage();
                        if(view9 != null && view9.pageId == 20006){
                            int bx = pendingX;
                            int by = pendingY;
                            pendingX = -1;
                            pendingY = -1;
                            if(bx >= 0 || by >= 0){
                                Message palaceMsg = GameView.bannerHandler.obtainMessage(0, bx, by, view9);
                                GameView.bannerHandler.sendMessage(palaceMsg);
                                incrementUpdateCount();
                            }
                        }
                        break;

                    case 10:

                        BaseView view10 = MainActivity.gameView.currentPage();
                        if(view10 == null || view10.pageId != 1){
                            break;
                        }
                        if(cityHints != null && cityHints.size() != 0) {
                            GameView.showListDialog(1, null, cityHints, null, 0);
                        } else {
                            resetState();
                        }
                        break;

                    default:
                        resetState();
                }
                flag = true;
                break;
            case 5:
                switch (step) {
                    case 1:
                        lastTickTime = System.currentTimeMillis();
                        BaseView firstPage = MainActivity.gameView.currentPage();
                        if(firstPage != null && firstPage.pageId == 1){
                            if (pendingList != null && pendingList.size() != 0) {
                                GameView.showListDialog(1, null, pendingList, null, 0);
                            } else {
                                incrementUpdateCount();
                            }

                        }
                        break;
                    case 2:
                        BaseView view4 = MainActivity.gameView.currentPage();
                        if(view4 != null && view4.pageId == 1){
                            View taskButton = MainActivity.gameView.mainPage.findViewById(800017);
                            if(taskButton != null){
                                if(taskButton.getVisibility() != 0){
                                    Message showMsg = GameView.pageHandler.obtainMessage(1, 6, 800017, MainActivity.gameView.mainPage);
                                    GameView.pageHandler.sendMessage(showMsg);
                                } else {
                                    Rect rect = new Rect();
                                    taskButton.getGlobalVisibleRect(rect);
                                    if((rect.left != rect.top || rect.left != 0) && rect.left != rect.right && rect.top != rect.bottom){
                                        GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO27), null, rect, 3);
                                    }
                                }
                            }
                        }
                        break;

                    case 3:
                        BaseView view6 = MainActivity.gameView.currentPage();
                        if(view6 != null && view6.pageId == 1){
                            int bx = pendingX;
                            int by = pendingY;
                            pendingX = -1;
                            pendingY = -1;
                            if(bx >= 0 || by >= 0){
                                Message bannerMsg = GameView.bannerHandler.obtainMessage(0, bx, by, MainActivity.gameView.mainPage);
                                GameView.bannerHandler.sendMessage(bannerMsg);
                                incrementUpdateCount();
                            }
                        }
                        break;

                    case 4:
                        BaseView view7 = MainActivity.gameView.currentPage();
                        if(view7 != null && view7.pageId == 20025){
                            View craftButton = view7.findViewById(10000010);
                            if(craftButton != null){
                                Rect rect = new Rect();
                                craftButton.getGlobalVisibleRect(rect);
                                if((rect.left != rect.top || rect.left != 0) && rect.left != rect.right && rect.top != rect.bottom){
                                    rect.bottom = rect.top + (int)(160.0F * GameGraphics.scale);
                                    GameView.showListDialog(3, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO28), null, rect, 1);
                                }
                            }
                        }
                        break;

                    case 5:
                        BaseView view8 = MainActivity.gameView.currentPage();
                        if(view8 != null && view8.pageId == 20025){
                            View potionButton = view8.findViewById(10000011);
                            if(potionButton != null){
                                Rect rect = new Rect();
                                potionButton.getGlobalVisibleRect(rect);
                                if((rect.left != rect.top || rect.left != 0) && rect.left != rect.right && rect.top != rect.bottom){
                                    rect.left += (int)(100.0F * GameGraphics.scale);
                                    GameView.showListDialog(3, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO29), null, rect, 2);
                                }
                            }
                        }
                        break;

                    case 6:
                        BaseView view9 = MainActivity.gameView.currentPage();
                        if(view9 == null || view9.pageId != 20025){
                            break;
                        }
                        if(cityHints != null && cityHints.size() != 0) {
                            GameView.showListDialog(1, null, cityHints, null, 0);
                        } else {
                            resetState();
                        }
                        break;
                    default:
                        resetState();
                }
                flag = true;
                break;
            case 6:
                flag = runCityGuide();
                break;
            case 7:
                switch (step) {
                    case 1:
                        lastTickTime = System.currentTimeMillis();
                        BaseView firstPage = MainActivity.gameView.currentPage();
                        if(firstPage != null && firstPage.pageId == 1){
                            if (pendingList != null && pendingList.size() != 0) {
                                GameView.showListDialog(1, null, pendingList, null, 0);
                            } else {
                                incrementUpdateCount();
                            }

                        }
                        break;
                    case 2:
                        BaseView view3 = MainActivity.gameView.currentPage();
                        if(view3 != null && view3.pageId == 1){
                            View rankButton = MainActivity.gameView.mainPage.findViewById(800009);
                            if(rankButton != null){
                                if(rankButton.getVisibility() != 0){
                                    Message showMsg = GameView.pageHandler.obtainMessage(1, 4, 800009, MainActivity.gameView.mainPage);
                                    GameView.pageHandler.sendMessage(showMsg);
                                } else {
                                    Rect rect = new Rect();
                                    rankButton.getGlobalVisibleRect(rect);
                                    if((rect.left != rect.top || rect.left != 0) && rect.left != rect.right && rect.top != rect.bottom){
                                        GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO30), null, rect, 2);
                                    }
                                }
                            }
                        }
                        break;

                    case 3:
                        BaseView view5 = MainActivity.gameView.currentPage();
                        if(view5 != null && view5.pageId == 1){
                            int bx = pendingX;
                            int by = pendingY;
                            pendingX = -1;
                            pendingY = -1;
                            if(bx >= 0 || by >= 0){
                                Message bannerMsg = GameView.bannerHandler.obtainMessage(0, bx, by, MainActivity.gameView.mainPage);
                                GameView.bannerHandler.sendMessage(bannerMsg);
                                incrementUpdateCount();
                            }
                        }
                        break;

                    case 4:
                        BaseView view6 = MainActivity.gameView.currentPage();
                        if(view6 != null && view6.pageId == 20036){
                            View infoButton = view6.findViewById(800000);
                            if(infoButton != null){
                                Rect rect = new Rect();
                                infoButton.getGlobalVisibleRect(rect);
                                if((rect.left != rect.top || rect.left != 0) && rect.left != rect.right && rect.top != rect.bottom){
                                    rect.bottom = rect.top + (int)(160.0F * GameGraphics.scale);
                                    GameView.showListDialog(3, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO31), null, rect, 1);
                                }
                            }
                        }
                        break;

                    case 5:
                        BaseView view7 = MainActivity.gameView.currentPage();
                        if(view7 != null && view7.pageId == 20036){
                            View listButton = view7.findViewById(800001);
                            if(listButton != null){
                                Rect rect = new Rect();
                                listButton.getGlobalVisibleRect(rect);
                                if((rect.left != rect.top || rect.left != 0) && rect.left != rect.right && rect.top != rect.bottom){
                                    GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO32), null, rect, 1);
                                }
                            }
                        }
                        break;

                    case 6:
                        BaseView view8 = MainActivity.gameView.currentPage();
                        if(view8 != null && view8.pageId == 20036){
                            int bx = pendingX;
                            int by = pendingY;
                            pendingX = -1;
                            pendingY = -1;
                            if(bx >= 0 || by >= 0){
                                Message palaceMsg = GameView.bannerHandler.obtainMessage(0, bx, by, view8);
                                GameView.bannerHandler.sendMessage(palaceMsg);
                                incrementUpdateCount();
                            }
                        }
                        break;

                    case 7:
                        if(cityHints != null && cityHints.size() != 0) {
                            GameView.showListDialog(1, null, cityHints, null, 0);
                        } else {
                            resetState();
                        }
                        break;
                    default:
                        resetState();
                }
                flag = true;
                break;
            case 8:
                switch (step) {
                    case 1:
                        lastTickTime = System.currentTimeMillis();
                        BaseView firstPage = MainActivity.gameView.currentPage();
                        if(firstPage != null && firstPage.pageId == 1){
                            if (pendingList != null && pendingList.size() != 0) {
                                GameView.showListDialog(1, null, pendingList, null, 0);
                            } else {
                                incrementUpdateCount();
                            }

                        }
                        break;
                    case 2:
                        BaseView view3 = MainActivity.gameView.currentPage();
                        if(view3 != null && view3.pageId == 1){
                            View eliteButton = MainActivity.gameView.mainPage.findViewById(800005);
                            if(eliteButton != null){
                                if(eliteButton.getVisibility() != 0){
                                    Message showMsg = GameView.pageHandler.obtainMessage(1, 4, 800005, MainActivity.gameView.mainPage);
                                    GameView.pageHandler.sendMessage(showMsg);
                                } else {
                                    Rect rect = new Rect();
                                    eliteButton.getGlobalVisibleRect(rect);
                                    if((rect.left != rect.top || rect.left != 0) && rect.left != rect.right && rect.top != rect.bottom){
                                        GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO33), null, rect, 4);
                                    }
                                }
                            }
                        }
                        break;

                    case 3:
                        BaseView view5 = MainActivity.gameView.currentPage();
                        if(view5 != null && view5.pageId == 1){
                            int bx = pendingX;
                            int by = pendingY;
                            pendingX = -1;
                            pendingY = -1;
                            if(bx >= 0 || by >= 0){
                                Message bannerMsg = GameView.bannerHandler.obtainMessage(0, bx, by, MainActivity.gameView.mainPage);
                                GameView.bannerHandler.sendMessage(bannerMsg);
                                incrementUpdateCount();
                            }
                        }
                        break;

                    case 4:
                        BaseView view6 = MainActivity.gameView.currentPage();
                        if(view6 != null && view6.pageId == 20005){
                            View skillButton = view6.findViewById(10000001);
                            if(skillButton != null){
                                Rect rect = new Rect();
                                skillButton.getGlobalVisibleRect(rect);
                                if((rect.left != rect.top || rect.left != 0) && rect.left != rect.right && rect.top != rect.bottom){
                                    GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO34), null, rect, 2);
                                }
                            }
                        }
                        break;

                    case 5:
                        BaseView view7 = MainActivity.gameView.currentPage();
                        if(view7 != null && view7.pageId == 20005){
                            int bx = pendingX;
                            int by = pendingY;
                            pendingX = -1;
                            pendingY = -1;
                            if(bx >= 0 || by >= 0){
                                Message palaceMsg = GameView.bannerHandler.obtainMessage(0, bx, by, view7);
                                GameView.bannerHandler.sendMessage(palaceMsg);
                                incrementUpdateCount();
                            }
                        }
                        break;

                    case 6:
                        BaseView view8 = MainActivity.gameView.currentPage();
                        if(view8 != null && view8.pageId == 20005){
                            View refineButton = view8.findViewById(10000012);
                            if(refineButton != null){
                                Rect rect = new Rect();
                                refineButton.getGlobalVisibleRect(rect);
                                if((rect.left != rect.top || rect.left != 0) && rect.left != rect.right && rect.top != rect.bottom){
                                    rect.bottom = rect.bottom - (rect.bottom - rect.top) / 2 - (int)(40.0F * GameGraphics.scale);
                                    GameView.showListDialog(3, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO35), null, rect, 3);
                                }
                            }
                        }
                        break;

                    case 7:
                        BaseView view9 = MainActivity.gameView.currentPage();
                        if(view9 != null && view9.pageId == 20005){
                            EquipUpgradeView upgradeView = ((EquipUpgradeView)view9);
                            if(upgradeView.sculptEquipButton != null){
                                Rect rect = new Rect();
                                upgradeView.sculptEquipButton.getGlobalVisibleRect(rect);
                                if((rect.left != rect.top || rect.left != 0) && rect.left != rect.right && rect.top != rect.bottom){
                                    GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO36), null, rect, 4);
                                }
                            }
                        }
                        break;

                    case 8:
                        BaseView view10 = MainActivity.gameView.currentPage();
                        if(view10 != null && view10.pageId == 20005){
                            int bx = pendingX;
                            int by = pendingY;
                            pendingX = -1;
                            pendingY = -1;
                            if(bx >= 0 || by >= 0){
                                Message palaceMsg = GameView.bannerHandler.obtainMessage(0, bx, by, view10);
                                GameView.bannerHandler.sendMessage(palaceMsg);
                                incrementUpdateCount();
                            }
                        }
                        break;
                    case 9:
                        if(cityHints != null && cityHints.size() != 0) {
                            GameView.showListDialog(1, null, cityHints, null, 0);
                        } else {
                            resetState();
                        }
                        break;
                    default:
                        resetState();
                }
                flag = true;
                break;
            case 9:
                switch (step) {
                    case 1:
                        lastTickTime = System.currentTimeMillis();
                        BaseView firstPage = MainActivity.gameView.currentPage();
                        if(firstPage != null && firstPage.pageId == 1){
                            if (pendingList != null && pendingList.size() != 0) {
                                GameView.showListDialog(1, null, pendingList, null, 0);
                            } else {
                                incrementUpdateCount();
                            }

                        }
                        break;
                    case 2:
                        BaseView view3 = MainActivity.gameView.currentPage();
                        if(view3 != null && view3.pageId == 1){
                            Bitmap bm = MapRenderer.getLevelBitmap(7, 1);
                            if(bm != null && !bm.isRecycled()){
                                int[] ints = MapRenderer.findLevelEntry(7);
                                if(ints != null && ints.length >= 5){
                                    MapRenderer.scrollX = ints[0] - (GameGraphics.centerX - (bm.getWidth() >> 1));
                                    Rect rect = new Rect();
                                    rect.left = ints[0];
                                    rect.right = rect.left + bm.getWidth();
                                    rect.top = ints[1];
                                    rect.bottom = rect.top + bm.getHeight();
                                    GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO37), null, rect, 1);
                                }
                            }
                        }
                        break;

                    case 3:
                        Message message = GameView.uiHandler.obtainMessage(20018);
                        GameView.uiHandler.sendMessage(message);
                        incrementUpdateCount();
                        break;

                    case 4:
                        BaseView view1 = MainActivity.gameView.currentPage();
                        if(view1.pageId == 20018){
                            ChallengeView pointView = (ChallengeView)view1;
                            if(pointView.presentButton != null){
                                Rect rect = new Rect();
                                pointView.presentButton.getGlobalVisibleRect(rect);
                                if((rect.left != rect.top || rect.left != 0) && rect.left != rect.right && rect.top != rect.bottom){
                                    GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO38), null, rect, 2);
                                }
                            }
                        }
                        break;

                    case 5:
                        BaseView view4 = MainActivity.gameView.currentPage();
                        if(view4 != null && view4.pageId == 20018){
                            int bx = pendingX;
                            int by = pendingY;
                            pendingX = -1;
                            pendingY = -1;
                            if(bx >= 0 || by >= 0){
                                Message palaceMsg = GameView.bannerHandler.obtainMessage(0, bx, by, view4);
                                GameView.bannerHandler.sendMessage(palaceMsg);
                                incrementUpdateCount();
                            }
                        }
                        break;

                    case 6:
                        BaseView view7 = MainActivity.gameView.currentPage();
                        if(view7.pageId == 20018){
                            ChallengeView pointView = (ChallengeView)view7;
                            if(pointView.moneyButton != null){
                                Rect rect = new Rect();
                                pointView.moneyButton.getGlobalVisibleRect(rect);
                                if((rect.left != rect.top || rect.left != 0) && rect.left != rect.right && rect.top != rect.bottom){
                                    GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO39), null, rect, 2);
                                }
                            }
                        }
                        break;

                    case 7:
                        BaseView view6 = MainActivity.gameView.currentPage();
                        if(view6 != null && view6.pageId == 20018){
                            int bx = pendingX;
                            int by = pendingY;
                            pendingX = -1;
                            pendingY = -1;
                            if(bx >= 0 || by >= 0){
                                Message palaceMsg = GameView.bannerHandler.obtainMessage(0, bx, by, view6);
                                GameView.bannerHandler.sendMessage(palaceMsg);
                                incrementUpdateCount();
                            }
                        }
                        break;

                    case 8:
                        BaseView view5 = MainActivity.gameView.currentPage();
                        if(view5.pageId == 20018){
                            View infoButton = view5.findViewById(800000);
                            if(infoButton != null){
                                Rect rect = new Rect();
                                infoButton.getGlobalVisibleRect(rect);
                                if((rect.left != rect.top || rect.left != 0) && rect.left != rect.right && rect.top != rect.bottom){
                                    GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO40), null, rect, 1);
                                }
                            }
                        }
                        break;

                    case 9:
                        BaseView view2 = MainActivity.gameView.currentPage();
                        if(view2 != null && view2.pageId == 20018){
                            int bx = pendingX;
                            int by = pendingY;
                            pendingX = -1;
                            pendingY = -1;
                            if(bx >= 0 || by >= 0){
                                Message palaceMsg = GameView.bannerHandler.obtainMessage(0, bx, by, view2);
                                GameView.bannerHandler.sendMessage(palaceMsg);
                                incrementUpdateCount();
                            }
                        }
                        break;

                    default:
                        resetState();
                }
                flag = true;
                break;
            case 10:
                flag = runStageGroupThree();
                break;
            case 11:
                flag = runStageGroupTwo();
                break;
            case 12:
                flag = runStageGroupOne();
                break;
            case 13:
                flag = runBattleGuide();
                break;
            case 14:
                flag = runTypeFourteenGuide();
                break;
            case 15:
                flag = runGuildGuide();
                break;
            case 16:
                switch (step) {
                    case 1:
                        lastTickTime = System.currentTimeMillis();
                        BaseView firstPage = MainActivity.gameView.currentPage();
                        if(firstPage != null && firstPage.pageId == 1){
                            if (pendingList != null && pendingList.size() != 0) {
                                GameView.showListDialog(1, null, pendingList, null, 0);
                            } else {
                                incrementUpdateCount();
                            }

                        }
                        break;
                    case 2:
                        BaseView view3 = MainActivity.gameView.currentPage();
                        if(view3 != null && view3.pageId == 1){
                            Bitmap bm = MapRenderer.getLevelBitmap(9999, 1);
                            if(bm != null && !bm.isRecycled()){
                                int[] ints = MapRenderer.findLevelEntry(9999);
                                if(ints != null && ints.length >= 5){
                                    Rect rect = new Rect();
                                    rect.left = ints[0];
                                    rect.right = rect.left + bm.getWidth();
                                    rect.top = ints[1];
                                    rect.bottom = rect.top + bm.getHeight();
                                    GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO71), null, rect, 2);
                                }
                            }
                        }
                        break;

                    case 3:
                        Message message = GameView.uiHandler.obtainMessage(20000);
                        GameView.uiHandler.sendMessage(message);
                        incrementUpdateCount();
                        break;

                    case 4:
                        BaseView view6 = MainActivity.gameView.currentPage();
                        if(view6 != null && view6.pageId == 20000){
                            View infoButton = view6.findViewById(800000);
                            if(infoButton != null){
                                Rect rect = new Rect();
                                infoButton.getGlobalVisibleRect(rect);
                                if((rect.left != rect.top || rect.left != 0) && rect.left != rect.right && rect.top != rect.bottom){
                                    GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO72), null, rect, 4);
                                }
                            }
                        }
                        break;

                    case 5:
                        BaseView view5 = MainActivity.gameView.currentPage();
                        if(view5 != null && view5.pageId == 20000){
                            int bx = pendingX;
                            int by = pendingY;
                            pendingX = -1;
                            pendingY = -1;
                            if(bx >= 0 || by >= 0){
                                Message palaceMsg = GameView.bannerHandler.obtainMessage(0, bx, by, view5);
                                GameView.bannerHandler.sendMessage(palaceMsg);
                                incrementUpdateCount();
                            }
                        }
                        break;

                    case 6:
                        BaseView view4 = MainActivity.gameView.currentPage();
                        if(view4 != null && view4.pageId == 20008){
                            View infoButton = view4.findViewById(800000);
                            if(infoButton != null){
                                Rect rect = new Rect();
                                infoButton.getGlobalVisibleRect(rect);
                                if((rect.left != rect.top || rect.left != 0) && rect.left != rect.right && rect.top != rect.bottom){
                                    GameView.showListDialog(3, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO73), null, rect, 2);
                                }
                            }
                        }
                        break;

                    case 7:
                        BaseView view7 = MainActivity.gameView.currentPage();
                        if(view7 != null && view7.pageId == 20008){
                            View stageButton = view7.findViewById(800001);
                            if(stageButton != null){
                                Rect rect = new Rect();
                                stageButton.getGlobalVisibleRect(rect);
                                if((rect.left != rect.top || rect.left != 0) && rect.left != rect.right && rect.top != rect.bottom){
                                    GameView.showListDialog(3, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO74), null, rect, 4);
                                }
                            }
                        }
                        break;
                    case 8:
                        if(cityHints != null && cityHints.size() != 0) {
                            GameView.showListDialog(1, null, cityHints, null, 0);
                        } else {
                            resetState();
                        }
                        break;
                    default:
                        resetState();
                }
                flag = true;
                break;
            case 17:
                switch (step) {
                    case 1:
                        lastTickTime = System.currentTimeMillis();
                        BaseView firstPage = MainActivity.gameView.currentPage();
                        if(firstPage != null && firstPage.pageId == 1){
                            if (pendingList != null && pendingList.size() != 0) {
                                GameView.showListDialog(1, null, pendingList, null, 0);
                            } else {
                                incrementUpdateCount();
                            }

                        }
                        break;
                    case 2:
                        BaseView view3 = MainActivity.gameView.currentPage();
                        if(view3 != null && view3.pageId == 1){
                            View bagButton = MainActivity.gameView.mainPage.findViewById(800025);
                            if(bagButton != null){
                                if(bagButton.getVisibility() != 0){
                                    Message showMsg = GameView.pageHandler.obtainMessage(1, 4, 800025, MainActivity.gameView.mainPage);
                                    GameView.pageHandler.sendMessage(showMsg);
                                } else {
                                    Rect rect = new Rect();
                                    bagButton.getGlobalVisibleRect(rect);
                                    if((rect.left != rect.top || rect.left != 0) && rect.left != rect.right && rect.top != rect.bottom){
                                        GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO68), null, rect, 3);
                                    }
                                }
                            }
                        }
                        break;

                    case 3:
                        BaseView view5 = MainActivity.gameView.currentPage();
                        if(view5 != null && view5.pageId == 1){
                            int bx = pendingX;
                            int by = pendingY;
                            pendingX = -1;
                            pendingY = -1;
                            if(bx >= 0 || by >= 0){
                                Message bannerMsg = GameView.bannerHandler.obtainMessage(0, bx, by, MainActivity.gameView.mainPage);
                                GameView.bannerHandler.sendMessage(bannerMsg);
                                incrementUpdateCount();
                            }
                        }
                        break;

                    case 4:
                        DragonSpringPanel bagView = GameView.bagView;
                        if(bagView != null){
                            View equipTab = bagView.findViewById(800001);
                            if(equipTab != null){
                                Rect rect = new Rect();
                                equipTab.getGlobalVisibleRect(rect);
                                if((rect.left != rect.top || rect.left != 0) && rect.left != rect.right && rect.top != rect.bottom){
                                    GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO69), null, rect, 3);
                                }
                            }
                        }
                        break;

                    case 5:
                        DragonSpringPanel bagPanel5 = GameView.bagView;
                        if(bagPanel5 != null){
                            int bx = pendingX;
                            int by = pendingY;
                            pendingX = -1;
                            pendingY = -1;
                            if(bx >= 0 || by >= 0){
                                Message palaceMsg = GameView.bannerHandler.obtainMessage(0, bx, by, bagPanel5);
                                GameView.bannerHandler.sendMessage(palaceMsg);
                                incrementUpdateCount();
                            }
                        }
                        break;

                    case 6:
                        BaseView view6 = MainActivity.gameView.currentPage();
                        if(view6 != null && view6.pageId == 20058){
                            View allianceButton = view6.findViewById(800000);
                            if(allianceButton != null){
                                Rect rect = new Rect();
                                allianceButton.getGlobalVisibleRect(rect);
                                if((rect.left != rect.top || rect.left != 0) && rect.left != rect.right && rect.top != rect.bottom){
                                    GameView.showListDialog(3, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO70), null, rect, 1);
                                }
                            }
                        }
                        break;

                    case 7:
                        if(cityHints != null && cityHints.size() != 0) {
                            GameView.showListDialog(1, null, cityHints, null, 0);
                        } else {
                            resetState();
                        }
                        break;
                    default:
                        resetState();
                }
                flag = true;
                break;
            case 18:
                switch (step) {
                    case 1:
                        lastTickTime = System.currentTimeMillis();
                        BaseView firstPage = MainActivity.gameView.currentPage();
                        if(firstPage != null && firstPage.pageId == 1){
                            if (pendingList != null && pendingList.size() != 0) {
                                GameView.showListDialog(1, null, pendingList, null, 0);
                            } else {
                                incrementUpdateCount();
                            }

                        }
                        break;
                    case 2:
                        BaseView view3 = MainActivity.gameView.currentPage();
                        if(view3 != null && view3.pageId == 1){
                            Bitmap bm = MapRenderer.getLevelBitmap(15, 1);
                            if(bm != null && !bm.isRecycled()){
                                int[] ints = MapRenderer.findLevelEntry(15);
                                if(ints != null && ints.length >= 5){
                                    Rect rect = new Rect();
                                    rect.left = ints[0];
                                    rect.right = rect.left + bm.getWidth();
                                    rect.top = ints[1];
                                    rect.bottom = rect.top + bm.getHeight();
                                    GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO67), null, rect, 2);
                                }
                            }
                        }
                        break;

                    case 3:
                        Message message = GameView.uiHandler.obtainMessage(20060);
                        GameView.uiHandler.sendMessage(message);
                        incrementUpdateCount();
                        break;

                    case 4:
                        if(cityHints != null && cityHints.size() != 0) {
                            GameView.showListDialog(1, null, cityHints, null, 0);
                        } else {
                            resetState();
                        }
                        break;
                    default:
                        resetState();
                }
                flag = true;
                break;
            case 19:
                flag = runStageGroupFour();
                break;
            case 20:
                flag = advanceListGuide();
                break;
            case 21:
                flag = runExtraGuide();
                break;
            case 100:
                switch (step) {
                    case 1:
                        lastTickTime = System.currentTimeMillis();
                        BaseView firstPage = MainActivity.gameView.currentPage();
                        if(firstPage != null && firstPage.pageId == 1){
                            if (pendingList != null && pendingList.size() != 0) {
                                GameView.showListDialog(1, null, pendingList, null, 0);
                            } else {
                                incrementUpdateCount();
                            }

                        }
                        break;
                    case 2:
                        BaseView view6 = MainActivity.gameView.currentPage();
                        if(view6 != null && view6.pageId == 1 && GameView.mainActivityHost != null && GameView.mainActivityHost.anchorView != null){
                            Rect rect = new Rect();
                            GameView.mainActivityHost.anchorView.getGlobalVisibleRect(rect);
                            if((rect.left != rect.top || rect.left != 0) && rect.left != rect.right && rect.top != rect.bottom){
                                GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO1), null, rect, 2);
                            }
                        }
                        break;

                    case 3:
                        BaseView view7 = MainActivity.gameView.currentPage();
                        if(view7 != null && view7.pageId == 1 && GameView.mainActivityHost != null){
                            int bx = pendingX;
                            int by = pendingY;
                            pendingX = -1;
                            pendingY = -1;
                            if(bx >= 0 || by >= 0){
                                Message bannerMsg = GameView.bannerHandler.obtainMessage(0, bx, by, GameView.mainActivityHost);
                                GameView.bannerHandler.sendMessage(bannerMsg);
                            }
                            incrementUpdateCount();
                        }
                        break;

                    case 4:
                        if(cityHints != null && cityHints.size() != 0) {
                            GameView.showListDialog(1, null, cityHints, null, 0);
                        } else {
                            resetState();
                        }
                        break;
                    default:
                        resetState();
                }
                flag = true;
                break;
            default:
                resetState();
        }
        // drop a guide that has been waiting for more than three minutes
        if(lastTickTime > 0L && System.currentTimeMillis() - lastTickTime > 180000L){
            lastTickTime = -1L;
            resetState();
        }
        return flag;
    }

}
