package ralronia.guide;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import ralronia.animation.FrameAnimation;
import ralronia.net.MessageClient;
import ralronia.model.EventInfo2;
import ralronia.model.MonthCardReward;
import ralronia.model.ValueSpec;
import view.BattleResultView;
import view.TipDialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import com.migu.sanguo.bridetra.baidu.MainActivity;
import ralronia.map.MapRenderer;
import ralronia.model.Stage;
import view.ChallengeView;
import view.DragonSpringPanel;
import view.EquipUpgradeView;
import view.MapInstanceView;
import view.SkillLearnView;
import libs.duoku.R;
import ralronia.download.Cache;
import ralronia.model.WorldSnapshot;
import view.LoginPanel;
import ralronia.model.IdListGroup;
import ralronia.model.IntPair;
import view.HeroSlotLayout;
import view.MapView;
import java.util.HashMap;
import view.PreciousChestView;
import view.FormationView;
import view.HireHeroDialog;
import view.BattleControlView;
import view.HeroInfoView;
import java.io.IOException;
import view.MineView;
import com.cundong.utils.PatchUtils;
import ralronia.model.ContentEntry;
import ralronia.model.DialogLine;
import ralronia.model.Formation2;
import ralronia.model.FormationCandidate;
import ralronia.model.ItemRef;
import ralronia.model.RankEntry;
import ralronia.service.FileHelper;
import view.ActionPanel;
import java.io.File;
import ralronia.model.BattleRecord;
import ralronia.model.BattleStage;
import ralronia.model.ItemUpgrade;
import ralronia.model.UpgradeRule;
import ralronia.model.Formation;
import ralronia.model.HeroTemplate;
import ralronia.model.PlayerSummary;
import ralronia.model.QuestProgress;
import ralronia.model.SkillEffect;
import java.util.Arrays;
import ralronia.model.CountIcon;
import ralronia.model.DailyReward;
import ralronia.model.PlayerTimedItem;
import view.UpdateView;
import android.util.Log;
import ralronia.service.CommandHandler;
import ralronia.graphics.SpriteImage;
import ralronia.model.LevelReward;
import ralronia.model.PetUsage;

public final class GameDataLoader {

	public static String lastMessage;
	public static Hashtable lookupTable;
	public static int pageIndex;
	public static HttpFetcher dataReader = new HttpFetcher();
	public static boolean loaded = false;
	public static boolean active = false;
	public static boolean dirtyView = false;
	public static boolean busy = false;
	public static boolean paused = false;
	public static int sequence = 0;

    // ==================== 静态字段 ====================
    public static byte step = 0;
	public static boolean initialized = false;
	public static boolean connected = false;

    /** 처리 상태 표시창 */
    public static TipDialog dialogView = null;
	public static int selectedIndex = -1;
	public static int targetIndex = -1;
	public static ArrayList guideId = null;
	public static ArrayList guideStep = null;
	public static final ArrayList pendingQueue = new ArrayList();
	public static long lastRequestTime = -1L;
	public static byte mode = 0;
	public static byte speedLevel = 1;
	public static boolean waiting = false;
	public static String pendingText = null;
	public static final ArrayList buffer = new ArrayList();
	public static long lastUpdateTime = -1L;
	public static final int[] emptyInts = new int[0];

    /** 플레이어 객체 */
    public static BattleUnit currentBattle = null;
	public static Random random = null;
	public static final List dataList = new ArrayList();
	public static final Hashtable entryTable = new Hashtable();
	public static boolean ready = false;
	public static boolean finished = false;
	public static int currentId = -1;
	public static final List historyList = new ArrayList();
	public static int lastId = -1;
	public static int nextId = -1;
	public static short revision = 0;

    /** 로딩 팁 모음 */
    public static final ArrayList loadingTips = new ArrayList();

    /** 캐시 테이블: {ID => 객체} */
    public static final Hashtable cacheTable = new Hashtable();
	public static final SessionState sessionState = new SessionState();
	public static final HashSet seenIds = new HashSet();
	public static final HashSet claimedIds = new HashSet();
	public static byte state = 0;
	public static int counter = 0;
	public static String statusText = "";
	public static int focusIndex = -1;
	public static int total = 0;
	public static boolean locked = false;
	public static byte thresholdHigh = 75;
	public static byte thresholdLow = 70;
	public static String titleText = "";
	public static String subtitleText = "";
	public static String headerText = "";
	public static String footerText = "";
	public static String hintText = "";
	public static String infoText = "";
	public static String labelText = "";
	public static String detailText = "";
	public static String extraText = "";
	public static boolean showDetail = false;
	public static final ArrayList rewardList = new ArrayList();
	public static final ArrayList taskList = new ArrayList();
	public static final ArrayList eventList = new ArrayList();
	public static final ArrayList dropList = new ArrayList();
	public static boolean expanded = false;
	public static short sceneId = -1;
	public static short areaId = -1;
	public static short zoneId = -1;
	public static byte tabIndex = -1;
	public static byte subTabIndex = -1;
	public static boolean refreshing = false;
	public static String prefix = "a";
	public static int offset = 0;
	public static int limit = 0;
	public static String replyText = null;
	public static boolean hasResult = false;
	public static boolean extraFlag = false;
	public static byte lastCode = -99;
	public static BattleUnit previousBattle = null;
	public static BattleUnit nextBattle = null;
	public static final MessageClient messageClient = new MessageClient();
	public static String noticeText = "";
	public static final Vector messageQueue = new Vector();
	public static final Vector replyQueue = new Vector();
	public static final ArrayList friendList = new ArrayList();
	public static final ArrayList mailList = new ArrayList();
	public static final ArrayList rankList = new ArrayList();
	public static final ArrayList shopList = new ArrayList();
	public static int selectedSlot = -1;
	public static int scrollX = 0;
	public static int scrollY = 0;
	public static int scrollMax = 0;
	public static boolean scrolling = false;
	public static int pageCount = 0;
	public static int pageSize = 0;
	public static long startTime = 0L;
	public static boolean timerRunning = false;
	public static final ArrayList timerList = new ArrayList();
    /** 서버 시간(ms) */
    public static long serverTime = -1L;
	public static long localTime = 0L;
	public static ArrayList tempList = new ArrayList();
	public static boolean menuOpen = false;
	public static boolean chatOpen = false;
	public static boolean mapOpen = false;
	public static boolean soundOn = true;
	public static MonthCardReward monthCardReward = null;
	public static byte[] rawData = new byte[0];
	public static final ArrayList noticeList = new ArrayList();
	public static byte sortType = -1;
	public static byte filterType = -1;
	public static int goldCount = 0;
	public static int silverCount = 0;
	public static int gemCount = 0;
    /** 마지막 월드 업데이트에 들어 있던 섹션 플래그 */
    public static int energyCount = 0;
	public static long expireTime = -1L;
	public static long elapsedTime = 0L;
	public static BattleUnit[] mapArray = null;
	public static final FrameAnimation[] animations = new FrameAnimation[18];
	public static final List animationList = new ArrayList();
	public static int animIndex = -1;
	public static int frameIndex = -1;
	public static int actionIndex = -1;
	public static byte startHour = 12;
	public static byte endHour = 17;
	public static String inputText = "";
	public static String confirmText = "";
	public static boolean inputActive = false;
	public static boolean confirmed = false;
	public static final Vector inputHistory = new Vector();
	public static boolean canceled = false;
	public static int retryCount = 0;
	public static String nameText = "";
	public static String descText = "";
	public static String priceText = "";
	public static String timeText = "";
	public static int rewardAmount = 0;
	public static int attempts = 0;
	public static int maxAttempts = 0;
	public static int bonusAmount = 0;
	public static byte rewardType = 0;
	public static byte bonusType = 0;
	private static int shiftLevel = 0;
	private static int shiftStep = 0;
	private static int scaleNumerator = 1;
	private static int scaleDenominator = 1;
	public static long bonusTime = -1L;
	public static long rewardTime = -1L;
	public static int bonusA = 0;
	public static int bonusB = 0;
	public static float speedScale = 1.0F;
	public static int[] codeTable = { -1, 13, -2, -3 };
	public static final ArrayList chatList = new ArrayList();
	public static int stageIndex = -1;
	public static long nextRefreshTime = 0L;
	public static long refreshInterval = 0L;
	public static boolean levelTipPending = false;
	public static boolean tipShowing = false;
	public static boolean wasCancelled = false;
	public static boolean flagPending = false;
	public static int extraProgress = -1;
	public static String errorText = "";
	public static final ArrayList touchLog = new ArrayList();

	public static int parseReply(byte[] reply) {
		ByteArrayInputStream in = new ByteArrayInputStream(reply);
		DataInputStream dis = new DataInputStream(in);
		short resultCode;
		try {
			dis.readByte();
			resultCode = dis.readShort();
			if (resultCode < 0) {
				String err = dis.readUTF();
				GameView.showToast(err != null && err.length() > 0 ? err : TextTable.getText(libs.bridetra.R.string.TEXT_BATTLE_FAIL_AUDIT));
			} else {
				int battleId = dis.readInt();
				byte battleType = dis.readByte();
				// 跳过未使用的字段
				dis.readInt();
				dis.readByte();
				dis.readShort();
				extraFlag = dis.readBoolean();
				BattleResultView.pendingGold = dis.readInt();
				BattleResultView.pendingItems = dis.readInt();
				BattleResultView.pendingScore = dis.readInt();
				BattleResultView.bossOwnerId = dis.readInt();
				BattleResultView.bossTimeRemaining = dis.readInt();
				String msg = dis.readUTF();
				BattleResultView.message = msg;
				BattleResultView.activeId = battleId;
				BattleResultView.isVictory = resultCode == 1;
				byte[] ops = new byte[dis.readShort()];
				dis.read(ops);
				GameCommand[] cmds = GameCommand.decodeAll(ops);
				if (cmds == null) {
					cmds = new GameCommand[0];
				}
				BattleResultView.pendingRewards.clear();
				Enumeration items = readItemList(dis).elements();
				while (items.hasMoreElements()) {
					final ItemData it = (ItemData) items.nextElement();
					if (it != null) {
						GameDataCache.putItemData(it);
						if (it.quantity > 0) {
							BattleResultView.pendingRewards
									.add(new int[] { it.id, it.quantity });
						}
					}
				}
				goldCount = currentBattle == null ? 0 : currentBattle
						.statByType((byte) 10);
				for (int k = 0; k < cmds.length; k++) {
					GameCommand cmd = cmds[k];
					if (cmd != null) {
						cmd.execute();
						if (cmd.type == 14
								&& cmd.op == 1
								&& (battleType == 0 || battleType == 5)
								&& cmd.param1 > 0 && cmd.intValue > 0) {
							int itemId = cmd.intValue;
							boolean excluded = itemId == 20001
									|| itemId == 20050
									|| itemId == 20051
									|| itemId == 20052
									|| itemId == 20053
									|| itemId == 20054;
							if (!excluded) {
								String name = getItemName(cmd.intValue);
								dropList.add(new ValueSpec(name, cmd.param1,
										(byte) 1, null));
							}
						}
					}
				}
				if (battleType == 6) {
					EventInfo2.version++;
				}
				if (currentBattle == null) {
					resultCode = 11;
				} else {
					BattleEngine room = readBattleRoom(dis);
					if (room != null) {
						hasResult = true;
						synchronized (GameView.emptyBytes) {
							GameView.clearGameState();
							GameView.battle = room;
							resultCode = 28;
						}
					} else {
						resultCode = 0;
					}
				}
			}
		} catch (Exception e) {
			resultCode = 6;
		}
		return resultCode;
	}

	// 参数未使用，每批最多取出3个
	public static ArrayList nextPrompt(int size) {
		ArrayList batch = new ArrayList();
		if (buffer.size() < 3) {
			batch.addAll(buffer);
			buffer.clear();
		} else {
			for (int i = 0; i < 3; i++) {
				batch.add(buffer.remove(0));
			}
		}
		return batch;
	}
    public static int errorCode2  = 0;
    public static int pendingX  = -1;
    public static int pendingY  = -1;
    public static ArrayList pendingList  = null;

    public static ArrayList cityHints = null;
    public static int currentPage     = -1;
    public static short listCount     = 0;
    /** 아이템 이미지 캐시 */
    public static final ImageCache imageCache = new ImageCache();
    /** 이미지가 없는 아이템 ID */
    public static final HashSet missingImageIds = new HashSet();
    public static final HashSet doneSteps        = new HashSet();
    public static byte codeByte  = 0;

    /** 플레이어 ID */
    public static int playerId = 0;
    public static String emptyText = "";
    public static int guideIndex = -1;
    public static boolean enabled2 = true;
    public static long expireAt   = -1L;
    public static long lastTickTime = -1L;

    public static boolean tick(){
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
                        HeroSlotLayout firstPage = MainActivity.gameView.currentPage();
                        if(firstPage != null && firstPage.type == 1){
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
                        HeroSlotLayout view2 = MainActivity.gameView.currentPage();
                        if(view2 != null && view2.type == 1){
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
                        HeroSlotLayout view1 = MainActivity.gameView.currentPage();
                        if(view1 != null && view1.type == 20001){
                            MapInstanceView mapView = (MapInstanceView)view1;
                            if(mapView.mapInfo != null){
                                ArrayList stages = mapView.mapInfo.getEntries();
                                if(stages == null){
                                    resetState();
                                } else {
                                    for(int idx = 0; idx < stages.size(); ++idx){
                                        Stage stage = (Stage)stages.get(idx);
                                        if(stage != null && stage.mapId == currentBattle.currentChapter && stage.id == currentBattle.currentStage + 1){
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
                        HeroSlotLayout baseView = MainActivity.gameView.currentPage();
                        if(baseView != null && baseView.type == 20001){
                            MapInstanceView mapView = (MapInstanceView)baseView;
                            if(mapView.mapInfo != null){
                                ArrayList stages = mapView.mapInfo.getEntries();
                                if(stages == null){
                                    resetState();
                                } else {
                                    for(int idx = 0; idx < stages.size(); ++idx){
                                        Stage stage = (Stage)stages.get(idx);
                                        if(stage != null && stage.mapId == currentBattle.currentChapter && stage.id == currentBattle.currentStage + 1){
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
                        HeroSlotLayout firstPage = MainActivity.gameView.currentPage();
                        if(firstPage != null && firstPage.type == 1){
                            if (pendingList != null && pendingList.size() != 0) {
                                GameView.showListDialog(1, null, pendingList, null, 0);
                            } else {
                                incrementUpdateCount();
                            }

                        }
                        break;
                    case 2:
                        HeroSlotLayout view3 = MainActivity.gameView.currentPage();
                        if(view3 != null && view3.type == 1){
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
                        HeroSlotLayout viewBannerCheck = MainActivity.gameView.currentPage();
                        if(viewBannerCheck != null && viewBannerCheck.type == 1){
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
                        HeroSlotLayout view4 = MainActivity.gameView.currentPage();
                        if(view4 != null && view4.type == 20006){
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
                        HeroSlotLayout view6 = MainActivity.gameView.currentPage();
                        if(view6 != null && view6.type == 20006){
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
                        HeroSlotLayout view7 = MainActivity.gameView.currentPage();
                        if(view7 != null && view7.type == 20006){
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
                        HeroSlotLayout view8 = MainActivity.gameView.currentPage();
                        if(view8 != null && view8.type == 20006){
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
                        HeroSlotLayout view5 = MainActivity.gameView.currentPage();
                        if(view5.type == 20006){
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
                        HeroSlotLayout view9 = MainActivity.gameView.currentPage();
                        if(view9 != null && view9.type == 20006){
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

                        HeroSlotLayout view10 = MainActivity.gameView.currentPage();
                        if(view10 == null || view10.type != 1){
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
                        HeroSlotLayout firstPage = MainActivity.gameView.currentPage();
                        if(firstPage != null && firstPage.type == 1){
                            if (pendingList != null && pendingList.size() != 0) {
                                GameView.showListDialog(1, null, pendingList, null, 0);
                            } else {
                                incrementUpdateCount();
                            }

                        }
                        break;
                    case 2:
                        HeroSlotLayout view4 = MainActivity.gameView.currentPage();
                        if(view4 != null && view4.type == 1){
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
                        HeroSlotLayout view6 = MainActivity.gameView.currentPage();
                        if(view6 != null && view6.type == 1){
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
                        HeroSlotLayout view7 = MainActivity.gameView.currentPage();
                        if(view7 != null && view7.type == 20025){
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
                        HeroSlotLayout view8 = MainActivity.gameView.currentPage();
                        if(view8 != null && view8.type == 20025){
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
                        HeroSlotLayout view9 = MainActivity.gameView.currentPage();
                        if(view9 == null || view9.type != 20025){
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
                flag = runStep();
                break;
            case 7:
                switch (step) {
                    case 1:
                        lastTickTime = System.currentTimeMillis();
                        HeroSlotLayout firstPage = MainActivity.gameView.currentPage();
                        if(firstPage != null && firstPage.type == 1){
                            if (pendingList != null && pendingList.size() != 0) {
                                GameView.showListDialog(1, null, pendingList, null, 0);
                            } else {
                                incrementUpdateCount();
                            }

                        }
                        break;
                    case 2:
                        HeroSlotLayout view3 = MainActivity.gameView.currentPage();
                        if(view3 != null && view3.type == 1){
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
                        HeroSlotLayout view5 = MainActivity.gameView.currentPage();
                        if(view5 != null && view5.type == 1){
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
                        HeroSlotLayout view6 = MainActivity.gameView.currentPage();
                        if(view6 != null && view6.type == 20036){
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
                        HeroSlotLayout view7 = MainActivity.gameView.currentPage();
                        if(view7 != null && view7.type == 20036){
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
                        HeroSlotLayout view8 = MainActivity.gameView.currentPage();
                        if(view8 != null && view8.type == 20036){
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
                        HeroSlotLayout firstPage = MainActivity.gameView.currentPage();
                        if(firstPage != null && firstPage.type == 1){
                            if (pendingList != null && pendingList.size() != 0) {
                                GameView.showListDialog(1, null, pendingList, null, 0);
                            } else {
                                incrementUpdateCount();
                            }

                        }
                        break;
                    case 2:
                        HeroSlotLayout view3 = MainActivity.gameView.currentPage();
                        if(view3 != null && view3.type == 1){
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
                        HeroSlotLayout view5 = MainActivity.gameView.currentPage();
                        if(view5 != null && view5.type == 1){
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
                        HeroSlotLayout view6 = MainActivity.gameView.currentPage();
                        if(view6 != null && view6.type == 20005){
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
                        HeroSlotLayout view7 = MainActivity.gameView.currentPage();
                        if(view7 != null && view7.type == 20005){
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
                        HeroSlotLayout view8 = MainActivity.gameView.currentPage();
                        if(view8 != null && view8.type == 20005){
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
                        HeroSlotLayout view9 = MainActivity.gameView.currentPage();
                        if(view9 != null && view9.type == 20005){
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
                        HeroSlotLayout view10 = MainActivity.gameView.currentPage();
                        if(view10 != null && view10.type == 20005){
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
                        HeroSlotLayout firstPage = MainActivity.gameView.currentPage();
                        if(firstPage != null && firstPage.type == 1){
                            if (pendingList != null && pendingList.size() != 0) {
                                GameView.showListDialog(1, null, pendingList, null, 0);
                            } else {
                                incrementUpdateCount();
                            }

                        }
                        break;
                    case 2:
                        HeroSlotLayout view3 = MainActivity.gameView.currentPage();
                        if(view3 != null && view3.type == 1){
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
                        HeroSlotLayout view1 = MainActivity.gameView.currentPage();
                        if(view1.type == 20018){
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
                        HeroSlotLayout view4 = MainActivity.gameView.currentPage();
                        if(view4 != null && view4.type == 20018){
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
                        HeroSlotLayout view7 = MainActivity.gameView.currentPage();
                        if(view7.type == 20018){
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
                        HeroSlotLayout view6 = MainActivity.gameView.currentPage();
                        if(view6 != null && view6.type == 20018){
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
                        HeroSlotLayout view5 = MainActivity.gameView.currentPage();
                        if(view5.type == 20018){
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
                        HeroSlotLayout view2 = MainActivity.gameView.currentPage();
                        if(view2 != null && view2.type == 20018){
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
                flag = runMenuGuide();
                break;
            case 14:
                flag = runShortcutGuide();
                break;
            case 15:
                flag = runMapGuide();
                break;
            case 16:
                switch (step) {
                    case 1:
                        lastTickTime = System.currentTimeMillis();
                        HeroSlotLayout firstPage = MainActivity.gameView.currentPage();
                        if(firstPage != null && firstPage.type == 1){
                            if (pendingList != null && pendingList.size() != 0) {
                                GameView.showListDialog(1, null, pendingList, null, 0);
                            } else {
                                incrementUpdateCount();
                            }

                        }
                        break;
                    case 2:
                        HeroSlotLayout view3 = MainActivity.gameView.currentPage();
                        if(view3 != null && view3.type == 1){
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
                        HeroSlotLayout view6 = MainActivity.gameView.currentPage();
                        if(view6 != null && view6.type == 20000){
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
                        HeroSlotLayout view5 = MainActivity.gameView.currentPage();
                        if(view5 != null && view5.type == 20000){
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
                        HeroSlotLayout view4 = MainActivity.gameView.currentPage();
                        if(view4 != null && view4.type == 20008){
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
                        HeroSlotLayout view7 = MainActivity.gameView.currentPage();
                        if(view7 != null && view7.type == 20008){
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
                        HeroSlotLayout firstPage = MainActivity.gameView.currentPage();
                        if(firstPage != null && firstPage.type == 1){
                            if (pendingList != null && pendingList.size() != 0) {
                                GameView.showListDialog(1, null, pendingList, null, 0);
                            } else {
                                incrementUpdateCount();
                            }

                        }
                        break;
                    case 2:
                        HeroSlotLayout view3 = MainActivity.gameView.currentPage();
                        if(view3 != null && view3.type == 1){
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
                        HeroSlotLayout view5 = MainActivity.gameView.currentPage();
                        if(view5 != null && view5.type == 1){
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
                        HeroSlotLayout view6 = MainActivity.gameView.currentPage();
                        if(view6 != null && view6.type == 20058){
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
                        HeroSlotLayout firstPage = MainActivity.gameView.currentPage();
                        if(firstPage != null && firstPage.type == 1){
                            if (pendingList != null && pendingList.size() != 0) {
                                GameView.showListDialog(1, null, pendingList, null, 0);
                            } else {
                                incrementUpdateCount();
                            }

                        }
                        break;
                    case 2:
                        HeroSlotLayout view3 = MainActivity.gameView.currentPage();
                        if(view3 != null && view3.type == 1){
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
                flag = advanceOverlayGuide();
                break;
            case 100:
                switch (step) {
                    case 1:
                        lastTickTime = System.currentTimeMillis();
                        HeroSlotLayout firstPage = MainActivity.gameView.currentPage();
                        if(firstPage != null && firstPage.type == 1){
                            if (pendingList != null && pendingList.size() != 0) {
                                GameView.showListDialog(1, null, pendingList, null, 0);
                            } else {
                                incrementUpdateCount();
                            }

                        }
                        break;
                    case 2:
                        HeroSlotLayout view6 = MainActivity.gameView.currentPage();
                        if(view6 != null && view6.type == 1 && GameView.mainActivityHost != null && GameView.mainActivityHost.drawButton != null){
                            Rect rect = new Rect();
                            GameView.mainActivityHost.drawButton.getGlobalVisibleRect(rect);
                            if((rect.left != rect.top || rect.left != 0) && rect.left != rect.right && rect.top != rect.bottom){
                                GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO1), null, rect, 2);
                            }
                        }
                        break;

                    case 3:
                        HeroSlotLayout view7 = MainActivity.gameView.currentPage();
                        if(view7 != null && view7.type == 1 && GameView.mainActivityHost != null){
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

	public static boolean active2 = false;

	public static long lastSyncTime = -1L;

	public static boolean running;

	public static int selectedId;

	public static int currentMapId;

	public static String serverNotice;

	public static String buildTag;

	public static final MessageClient packetCodec = new MessageClient();

	public static MonthCardReward currentTask;

	public static byte[] emptyBuffer;

	public static int[] codeMap;

	static
	{
		running = false;
		selectedId = -1;
		currentMapId = -1;
		currentPage = -1;
		serverNotice = "";
		buildTag = "a";
		emptyBuffer = new byte[0];
		lastMessage = "";
		codeMap = new int[] { -1, 13, -2, -3 };
		enabled2 = true;
	}


	public static boolean isActive() {
		return errorCode2 != 0;
	}


	public static int getBattleDelay(int i1) {
		if(i1 <= 0) {
			i1 = 1;
		}

		if(i1 > 14) {
			i1 = 14;
		}

		return 5000 + (i1 - 1) * 10000;
	}

	/**
	 * 获取战斗结果 ,并获取掉落物品信息
	 */
	public static int parseItemPack(byte[] data) {
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
		try {
			dataInputStream.readByte();
			int code = dataInputStream.readShort();
			if(code<0){
				String err = dataInputStream.readUTF();
				if (err == null || err.length()<=0) {
					err = TextTable.getText(R.string.TEXT_BATTLE_FAIL_AUDIT);
				}
				GameView.showToast(err);
				return code;
			}else {
				Vector v = readItemList(dataInputStream);
				for (Enumeration items = v.elements(); items.hasMoreElements();) {
					ItemData item = (ItemData)items.nextElement();
					if (item != null) {
						GameDataCache.putItemData(item);            //保存物品
						if (item.id != 20001) {
							addTask(new ValueSpec(item.name, item.quantity, (byte)1, null));
						}
					}
				}
				byte[] ops = new byte[dataInputStream.readShort()];
				dataInputStream.read(ops);
				GameCommand[] gameOps = GameCommand.decodeAll(ops);
				if (gameOps == null) {
					gameOps = new GameCommand[0];
				}
				for (int i = 0; i < gameOps.length; i++) {
					GameCommand op = gameOps[i];
					if (op != null) {
						op.execute();
					}
				}
				return 0;
			}
		} catch (Exception ex) {
			return 6;
		}
	}

	public static int getStarBonus(int i1) {
		if(i1 <= 2) {
			return 0;
		} else {
			int i2 = i1 * 5;
			if(i1 >= 14) {
				i2 = 70;
			}

			return i2;
		}
	}

	/**
	 * 注册时接受服务器的回复
	 */
	public static int parseRegisterResult(byte[] data) {
		if(data == null)
		{
			return -11;
		}
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
		int code = -1;
		try {
			dataInputStream.readByte();

			int result = dataInputStream.readShort();
			if (result < 0) {
				String msg = dataInputStream.readUTF();
				if(msg == null || "".equals(msg)) {
					msg = TextTable.getText(R.string.TEXT_FAIL_REGISTER);
				}
				GameView.showToast(msg);
			}
			code = 0;
		} catch (Exception e) {
			MainActivity.gameView.pendingResult = 6;
			code = -5;
		}
		return code;
	}

	public static byte[] getPageData() {
		return dataReader.takeResult();
	}

	public static int indexOfStatusCode(int code) {
		if(codeMap != null) {
			for(int i = 0; i < codeMap.length; ++i) {
				if(codeMap[i] == code) {
					return i;
				}
			}
		}

		return 0;
	}

	public static int parseConfigPack(byte[] data)
	{
		if (data == null)
		{
			return -11;
		}
		int ret = -11;
		ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
		DataInputStream dataInput = new DataInputStream(byteInput);
		try
		{
			byte op = dataInput.readByte();
			if (op == 59)
			{
				int len = dataInput.readByte();
				if (len <= 0)
				{
					GameView.inputText = dataInput.readUTF();
					if (len == -45)
					{
						serverNotice = dataInput.readUTF();
					}
					MainActivity.gameView.pendingResult = 6;
					if (len != 0)
					{
						ret = len;
					}
					return ret;
				}
				String[] labels = new String[len];
				String[] ids = new String[len];
				String[] versions = new String[len];
				for (int i = 0; i < len; i++)
				{
					labels[i] = dataInput.readUTF();
					ids[i] = dataInput.readUTF();
					versions[i] = dataInput.readUTF();
				}
				GameUtils.labelNames = labels;
				GameUtils.valueNames = ids;
				GameUtils.hintNames = versions;
				GameConfig.saveConfig();
				ret = 0;
			}
			else
			{
				MainActivity.gameView.pendingResult = 6;
			}
		}
		catch (Exception e)
		{
			MainActivity.gameView.pendingResult = 6;
			ret = -5;
		}
		return ret;
	}

	public static void downloadClientApk()
	{
		MainActivity.instance.getFilesDir().getAbsolutePath();

		ResetCallback cb = new ResetCallback();
		String apkName = "sg_" + ((GameView.apkPatchVersion >> 16) & 0xffff) + "_" + (GameView.apkPatchVersion & 0xffff);
		String verId = apkName + "_" + GameConstants.serverPort;
		if (GameUtils.isSandbox && GameUtils.channelId != null)
		{
			verId += "_" + GameUtils.channelId;
		}

		String url = GameView.resUrl + "/" + verId + ".apk";
		Cache.download(cb, url, "client.apk", false);
	}

	public static float getLevelMultiplier(int i1) {
		float f2 = 1.0F;
		if(i1 > 1) {
			if(i1 == 2) {
				f2 = 1.15F;
			} else if(i1 == 3) {
				f2 = 1.3F;
			} else if(i1 == 4) {
				f2 = 1.45F;
			} else if(i1 == 5) {
				f2 = 1.6F;
			} else if(i1 == 6) {
				f2 = 1.75F;
			} else if(i1 >= 7) {
				f2 = 1.9F;
			}
		}

		return f2;
	}

	public static int parseNameResponse(byte[] data)  {
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);

		int result = 0;
		try {
			dataInputStream.readByte();
			result = dataInputStream.readShort();
			if (result < 0) {
				GameUtils.lastError = dataInputStream.readUTF();
			} else {
				String msg = dataInputStream.readUTF();
				dataInputStream.readUTF();
				lastMessage = msg;
				GameView.showToast(msg);
				result = 0;
			}
		} catch (Exception e) {
			result = 0;
		}
		return result;
	}


	public static void downloadPatch() {
		String url = GameView.resUrl + "/" + GameUtils.apkMd5 + ".zip";
		Cache.download(new PatchUpdateCallback(), url, "patch.zip", false);
	}

	public static int randomPercent() {
		return random == null?100:Math.abs(random.nextInt()) % 100;
	}

	public static int getCooldownSeconds(int i1) {
		short s2 = 30;
		switch(i1) {
			case 0x78:
				s2 = 30;
				break;
			case 0x79:
				s2 = 60;
				break;
			case 0x7A:
				s2 = 90;
				break;
			case 0x7B:
				s2 = 120;
				break;
			default:
				return 0x7FFFFFFF;
		}

		return s2;
	}

	public static int parseSystemInfo(byte[] data) {
		if (data == null || data.length < 3 ) {
			return 0;
		}
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
		try {
			char commandFlag = (char)dataInputStream.readByte();
			if (commandFlag == 0x12) {	// 命令18：记录原因并清空游戏状态

				dataInputStream.readShort();
				String reason = dataInputStream.readUTF();

				LoginPanel.entries.add(reason);
				GameView.clearGameState();
				reset();

				GameGraphics.clearPendingLists();
				packetCodec.closeChannel();
				GameCommand.clearAll();

				if (GameView.gameState != 6) {
					return 6;
				}
			}

		} catch (Exception e) {

		}
		return 0;
	}

	/*
  name : getActivityTypeName
  desc : 根据活动类型获得活动名称的字符串资源
 */
	public static int getActivityTypeName(int type) {
		switch (type) {
			case 1:
			case 112:
				return R.string.TYPE_ACT_HIRE_HERO;
			case 2:
			case 109:
				return R.string.TYPE_ACT_ITEM_UPGRADE;
			case 3:
			case 110:
				return R.string.TYPE_ACT_ITEM_ATTACH;
			case 5:
			case 105:
				return R.string.TYPE_ACT_HERO;
			case 6:
			case 104:
				return R.string.TYPE_ACT_ANERA;
			case 8:
			case 102:
				return R.string.TYPE_ACT_MONSTER;
			case 11:
			case 108:
				return R.string.TYPE_ACT_DIAMOND_GAME;
			case 12:
			case 107:
				return R.string.TYPE_ACT_MONERY_TREE;
			case 100:
				return R.string.TYPE_ACT_INSTANCE;
			case 101:
				return R.string.TYPE_ACT_INSTANCE_TEAM;
			case 103:
				return R.string.TYPE_ACT_SNATCH;
			case 106:
				return R.string.TYPE_ACT_HIRE_TOP_HERO;
			case 111:
				return R.string.TYPE_ACT_SKILL_UP;
		}
		return R.string.TEXT_NONE;
	}

	public static int parseHeroUpdate(byte[] data) {
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
		try {
			dataInputStream.readByte();
			int result = dataInputStream.readShort();
			if (result < 0) {
				GameUtils.lastError = dataInputStream.readUTF();
				return result;
			} else {
				WorldSnapshot newDs = new WorldSnapshot();
				newDs.readFrom(dataInputStream);

				byte[] buffer = new byte[12];
				int operationCount = dataInputStream.readShort();
				Vector operations = new Vector();
				for (int i = 0; i < operationCount; i++) {
					try {
						GameUtils.readBlock(dataInputStream, buffer, 0, buffer.length);
					} catch(Exception e) {}
					GameCommand operation = GameCommand.decode(buffer);
					if (operation != null) {
						operations.addElement(operation);
					}
				}
				GameCommand.resolveResult(operations);
				SoundManager.playEffect(2, 0);
				WorldSnapshot find = null;
				boolean isFind = false;
				for (int i = 0; i < GameDataCache.slotList.size(); i++) {
					find = (WorldSnapshot)GameDataCache.slotList.get(i);
					if (find != null && find.serverTime == newDs.serverTime) {
						isFind = true;
						break;
					}
				}
				if (isFind) {
					if (find != null) {
						GameDataCache.slotList.remove(find);
					}
				}

				return 10;
			}
		} catch (Exception ex) {

		}
		return 10;
	}

	public static List buildVersionLabels() {
		ArrayList labels = new ArrayList();
		if (GameUtils.labelNames == null || GameUtils.valueNames == null || GameUtils.hintNames == null) {
			return labels;
		}
		int len = GameUtils.labelNames.length;
		for (int i = 0; i < len; i++) {
			if (GameUtils.labelNames[i] == null) {
				continue;
			}
			String label = GameUtils.orangeText(GameUtils.labelNames[i] + " ");
			if (GameUtils.hintNames[i] != null && GameUtils.hintNames[i].trim().length() > 0) {
				label = label + GameUtils.highlightText("[" + GameUtils.hintNames[i] + "]");
			}
			labels.add(label);
		}
		return labels;
	}

	/*
		name : getActivityLimit
		desc : 活动类型 100 至 112 返回 10，其余返回 0
 */
	public static int getActivityLimit(int type) {
		switch(type) {
			case 100:
			case 101:
			case 102:
			case 103:
			case 104:
			case 105:
			case 106:
			case 107:
			case 108:
			case 109:
			case 110:
			case 111:
			case 112:
				return 10;
		}
		return 0;
	}



	public static int parseBattleResult(byte[] data) {
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
		int ret;
		try {
			dataInputStream.readByte();
			ret = dataInputStream.readShort();
			if (ret < 0) {
				GameView.showToast(dataInputStream.readUTF());
			} else {
				//物品信息
				int qLength = dataInputStream.readByte();
				for(int i = 0; i < qLength; ++i) {
					ItemData item = new ItemData();
					item.readFrom(dataInputStream);
					GameDataCache.putItemData(item);
				}

				int length = dataInputStream.readByte();
				for (int i = 0; i < length; i++) {
					BattleUnit battle = readStage(dataInputStream, currentBattle);
					if (battle != null && currentBattle != null && currentBattle.cardMap != null) {
						currentBattle.cardMap.put(battle.heroId, battle);
					}
				}

				byte[] ops = new byte[12];
				int operationCount = dataInputStream.readShort();
				Vector operations = new Vector();
				for(int i = 0; i < operationCount; ++i) {
					try {
						GameUtils.readBlock(dataInputStream, ops, 0, ops.length);
					} catch(Exception e) {}
					GameCommand operation = GameCommand.decode(ops);
					if (operation != null) {
						if (operation.type == 14 && operation.op == 1) {
							String name = getItemName(operation.intValue);
							addTask(new ValueSpec(name, operation.param1, (byte)1, null));
						} else if (operation.type == 12 && operation.op == 15) {
							addTask(new ValueSpec(operation.intValue, (byte)2, null));
						} else if (operation.type == 12 && operation.op == 17) {
							addTask(new ValueSpec(operation.intValue, (byte)4, null));
						}
						operations.addElement(operation);
					}
				}
				GameCommand.resolveResult(operations);
			}
		} catch (Exception ex) {
			ret = -11;
		}

		return ret;
	}
    public static int curPage = -1;
    public static int guildRetries = 0;
    public static int cityRetries = 0;

    private static boolean runMapGuide() {
        int index = 0;
        switch (step) {
            case 1:
                {
                    lastTickTime = System.currentTimeMillis();
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 1) {
                        if (pendingList != null && pendingList.size() != 0) {
                            GameView.showListDialog(1, null, pendingList, null, 0);
                            return true;
                        }
                        incrementUpdateCount();
                    }
                    return true;
                }
            case 2:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 1) {
                        Bitmap bitmap = MapRenderer.getLevelBitmap(3, 1);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            int[] bounds = MapRenderer.findLevelEntry(3);
                            if (bounds != null && bounds.length >= 5) {
                                // scroll the menu so that the button sits in the middle of the screen
                                MapRenderer.scrollX = bounds[0] - (GameGraphics.centerX - (bitmap.getWidth() >> 1));
                                Rect rect = new Rect();
                                rect.left = bounds[0];
                                rect.right = rect.left + bitmap.getWidth();
                                rect.top = bounds[1];
                                int top = rect.top;
                                rect.bottom = bitmap.getHeight() + top;
                                GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO59), null, rect, 1);
                            }
                            return true;
                        }
                    }
                    return true;
                }
            case 3:
                {
                    Message message = GameView.uiHandler.obtainMessage(20040);
                    GameView.uiHandler.sendMessage(message);
                    incrementUpdateCount();
                    return true;
                }
            case 4:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 20040) {
                        MapView layout = (MapView) screen;
                        if (layout.currentMap != null) {
                            ArrayList list = layout.currentMap.getEntries();
                            if (list != null) {
                                for (; index < list.size(); index++) {
                                    Stage point = (Stage) list.get(index);
                                    if (point != null && point.mapId == currentBattle.currentChapter
                                            && point.id == currentBattle.currentStage + 1) {
                                        // point coordinates are given in thousandths of the screen size
                                        Rect rect = new Rect();
                                        rect.left = point.xPercent * GameGraphics.screenWidth / 1000 - (int) (55.0F * GameGraphics.scale);
                                        rect.top = point.yPercent * GameGraphics.screenHeight / 1000 - (int) (55.0F * GameGraphics.scale);
                                        rect.right = rect.left + (int) (110.0F * GameGraphics.scale);
                                        rect.bottom = rect.top + (int) (110.0F * GameGraphics.scale);
                                        GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO60), null, rect, 3);
                                        return true;
                                    }
                                }
                                return true;
                            }
                        }
                        break;
                    }
                    return true;
                }
            case 5:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 20040) {
                        MapView layout = (MapView) screen;
                        if (layout.currentMap != null) {
                            ArrayList list = layout.currentMap.getEntries();
                            if (list == null) {
                                step = 18;
                                return true;
                            }
                            for (; index < list.size(); index++) {
                                Stage point = (Stage) list.get(index);
                                if (point != null && point.mapId == currentBattle.currentChapter
                                        && point.id == currentBattle.currentStage + 1) {
                                    Message message = GameView.uiHandler.obtainMessage(20035, point);
                                    GameView.uiHandler.sendMessage(message);
                                    break;
                                }
                            }
                            incrementUpdateCount();
                            return true;
                        }
                    }
                    return true;
                }
            case 6:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 20035) {
                        View view1 = screen.findViewById(800000);
                        if (view1 != null) {
                            Rect rect = new Rect();
                            view1.getGlobalVisibleRect(rect);
                            // the view is not laid out yet
                            if (rect.left == rect.top && rect.left == 0 || rect.left == rect.right
                                    || rect.top == rect.bottom) {
                                return true;
                            }
                            GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO61), null, rect, 1);
                            return true;
                        }
                    }
                    return true;
                }
            case 7:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 20035) {
                        int clickX = pendingX;
                        int clickY = pendingY;
                        pendingX = -1;
                        pendingY = -1;
                        if (clickX < 0 && clickY < 0) {
                            return true;
                        }
                        Message message = GameView.bannerHandler.obtainMessage(0, clickX, clickY, screen);
                        GameView.bannerHandler.sendMessage(message);
                        incrementUpdateCount();
                    }
                    return true;
                }
            case 8:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 20034) {
                        View view1 = screen.findViewById(800004);
                        if (view1 == null) {
                            if (guildRetries >= 10) {
                                step = 18;
                            }
                            guildRetries++;
                            return true;
                        }
                        Rect rect = new Rect();
                        view1.getGlobalVisibleRect(rect);
                        if (rect.left == rect.top && rect.left == 0 || rect.left == rect.right
                                || rect.top == rect.bottom) {
                            return true;
                        }
                        GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO62), null, rect, 1);
                    }
                    return true;
                }
            case 9:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 20034) {
                        int clickX = pendingX;
                        int clickY = pendingY;
                        pendingX = -1;
                        pendingY = -1;
                        if (clickX < 0 && clickY < 0) {
                            return true;
                        }
                        Message message = GameView.bannerHandler.obtainMessage(0, clickX, clickY, screen);
                        GameView.bannerHandler.sendMessage(message);
                        incrementUpdateCount();
                    }
                    return true;
                }
            case 10:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 20034) {
                        View view1 = screen.findViewById(800001);
                        if (view1 != null) {
                            Rect rect = new Rect();
                            view1.getGlobalVisibleRect(rect);
                            if (rect.left == rect.top && rect.left == 0 || rect.left == rect.right
                                    || rect.top == rect.bottom) {
                                return true;
                            }
                            GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO63), null, rect, 2);
                            return true;
                        }
                    }
                    return true;
                }
            case 11:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 20034) {
                        int clickX = pendingX;
                        int clickY = pendingY;
                        pendingX = -1;
                        pendingY = -1;
                        if (clickX < 0 && clickY < 0) {
                            return true;
                        }
                        Message message = GameView.bannerHandler.obtainMessage(0, clickX, clickY, screen);
                        GameView.bannerHandler.sendMessage(message);
                        incrementUpdateCount();
                    }
                    return true;
                }
            case 12:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 20034) {
                        View view1 = screen.findViewById(800005);
                        if (view1 == null) {
                            if (cityRetries >= 10) {
                                step = 18;
                            }
                            cityRetries++;
                            return true;
                        }
                        Rect rect = new Rect();
                        view1.getGlobalVisibleRect(rect);
                        if (rect.left == rect.top && rect.left == 0 || rect.left == rect.right
                                || rect.top == rect.bottom) {
                            return true;
                        }
                        GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO64), null, rect, 1);
                    }
                    return true;
                }
            case 13:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 20034) {
                        int clickX = pendingX;
                        int clickY = pendingY;
                        pendingX = -1;
                        pendingY = -1;
                        if (clickX < 0 && clickY < 0) {
                            return true;
                        }
                        Message message = GameView.bannerHandler.obtainMessage(0, clickX, clickY, screen);
                        GameView.bannerHandler.sendMessage(message);
                        incrementUpdateCount();
                    }
                    return true;
                }
            case 14:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 20034) {
                        View view1 = screen.findViewById(800003);
                        if (view1 != null) {
                            Rect rect = new Rect();
                            view1.getGlobalVisibleRect(rect);
                            if (rect.left == rect.top && rect.left == 0 || rect.left == rect.right
                                    || rect.top == rect.bottom) {
                                return true;
                            }
                            GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO65), null, rect, 2);
                            return true;
                        }
                    }
                    return true;
                }
            case 15:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 20034) {
                        int clickX = pendingX;
                        int clickY = pendingY;
                        pendingX = -1;
                        pendingY = -1;
                        if (clickX < 0 && clickY < 0) {
                            return true;
                        }
                        Message message = GameView.bannerHandler.obtainMessage(0, clickX, clickY, screen);
                        GameView.bannerHandler.sendMessage(message);
                        incrementUpdateCount();
                    }
                    return true;
                }
            case 16:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 20034) {
                        View view1 = screen.findViewById(800000);
                        if (view1 != null) {
                            Rect rect = new Rect();
                            view1.getGlobalVisibleRect(rect);
                            if (rect.left == rect.top && rect.left == 0 || rect.left == rect.right
                                    || rect.top == rect.bottom) {
                                return true;
                            }
                            GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO66), null, rect, 4);
                            return true;
                        }
                    }
                    return true;
                }
            case 17:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 20034) {
                        int clickX = pendingX;
                        int clickY = pendingY;
                        pendingX = -1;
                        pendingY = -1;
                        if (clickX < 0 && clickY < 0) {
                            return true;
                        }
                        Message message = GameView.bannerHandler.obtainMessage(0, clickX, clickY, screen);
                        GameView.bannerHandler.sendMessage(message);
                        incrementUpdateCount();
                    }
                    return true;
                }
            case 18:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 20035) {
                        if (cityHints != null && cityHints.size() != 0) {
                            GameView.showListDialog(1, null, cityHints, null, 0);
                            return true;
                        }
                        resetState();
                    }
                    return true;
                }
            default:
                break;
        }
        resetState();
        return true;
    }

    public static int countForType(int type) {
        int count = 10;
        switch (type) {
            case 100:
            case 104:
                break;
            case 101:
                count = 5;
                break;
            case 102:
                count = 5;
                break;
            case 103:
                count = 5;
                break;
            case 105:
                count = 2;
                break;
            case 106:
                count = 2;
                break;
            case 107:
                count = 4;
                break;
            case 108:
                count = 4;
                break;
            case 109:
                count = 20;
                break;
            case 110:
                count = 20;
                break;
            case 111:
                count = 20;
                break;
            case 112:
                count = 2;
                break;
            default:
                count = 0;
                break;
        }
        return count;
    }

    public static int parseStepReply(byte[] data) {
        ByteArrayInputStream stream = new ByteArrayInputStream(data);
        DataInputStream input = new DataInputStream(stream);
        short readShort;
        try {
            input.readByte();
            readShort = input.readShort();
            if (readShort < 0) {
                GameView.showToast(input.readUTF());
            } else {
                input.readInt();
                int amount = input.readInt();
                currentBattle.setAttr((byte) 15, -amount);
                currentBattle.moneyPlanBought = true;
                currentBattle.isDirty = true;
            }
        } catch (Exception e1) {
            readShort = -11;
        }
        return readShort;
    }

    public static int parseMailReward(byte[] data) {
        ByteArrayInputStream stream = new ByteArrayInputStream(data);
        DataInputStream input = new DataInputStream(stream);
        short readShort;
        try {
            input.readByte();
            readShort = input.readShort();
            if (readShort < 0) {
                GameView.showToast(input.readUTF());
            }
        } catch (Exception e1) {
            readShort = -11;
        }
        return readShort;
    }

    private static boolean runShortcutGuide() {
        switch (step) {
            case 1:
                {
                    lastTickTime = System.currentTimeMillis();
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 1) {
                        if (pendingList != null && pendingList.size() != 0) {
                            GameView.showListDialog(1, null, pendingList, null, 0);
                            break;
                        }
                        incrementUpdateCount();
                    }
                    break;
                }
            case 2:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 1) {
                        Bitmap bitmap = MapRenderer.getLevelBitmap(11, 1);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            int[] bounds = MapRenderer.findLevelEntry(11);
                            if (bounds != null && bounds.length >= 5) {
                                MapRenderer.scrollX = bounds[0] - (GameGraphics.centerX - (bitmap.getWidth() >> 1));
                                Rect rect = new Rect();
                                rect.left = bounds[0];
                                rect.right = rect.left + bitmap.getWidth();
                                rect.top = bounds[1];
                                int top = rect.top;
                                rect.bottom = bitmap.getHeight() + top;
                                GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO57), null, rect, 4);
                            }
                        }
                    }
                    break;
                }
            case 3:
                {
                    Message message = GameView.uiHandler.obtainMessage(20041);
                    GameView.uiHandler.sendMessage(message);
                    incrementUpdateCount();
                    break;
                }
            case 4:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 20041) {
                        View view1 = screen.findViewById(800002);
                        if (view1 != null) {
                            Rect rect = new Rect();
                            view1.getGlobalVisibleRect(rect);
                            if (rect.left == rect.top && rect.left == 0 || rect.left == rect.right
                                    || rect.top == rect.bottom) {
                                break;
                            }
                            GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO58), null, rect, 4);
                        }
                    }
                    break;
                }
            case 5:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 20041) {
                        int clickX = pendingX;
                        int clickY = pendingY;
                        pendingX = -1;
                        pendingY = -1;
                        if (clickX < 0 && clickY < 0) {
                            break;
                        }
                        Message message = GameView.bannerHandler.obtainMessage(0, clickX, clickY, screen);
                        GameView.bannerHandler.sendMessage(message);
                        incrementUpdateCount();
                    }
                    break;
                }
            case 6:
                if (cityHints != null && cityHints.size() != 0) {
                    GameView.showListDialog(1, null, cityHints, null, 0);
                    break;
                }
                resetState();
                break;
            default:
                resetState();
                break;
        }
        return true;
    }

    public static int parseInitData(byte[] data) {
        ByteArrayInputStream stream = new ByteArrayInputStream(data);
        DataInputStream input = new DataInputStream(stream);
        short readShort;
        try {
            input.readByte();
            readShort = input.readShort();
            if (readShort < 0) {
                GameUtils.lastError = input.readUTF();
            } else {
                IdListGroup info = new IdListGroup();
                info.groupId = input.readInt();
                info.sortOrder = input.readInt();
                info.extraId = input.readInt();
                info.idList = input.readUTF();
                IntPair pair = new IntPair();
                pair.first = input.readInt();
                pair.second = input.readInt();
                GameDataCache.currentIdListGroup = info;
                GameDataCache.currentIntPair = pair;
                readShort = 0;
            }
        } catch (Exception e1) {
            GameUtils.lastError = GameUtils.errorMessage(-5);
            readShort = -5;
        }
        return readShort;
    }

    private static boolean runMenuGuide() {
        switch (step) {
            case 1:
                {
                    lastTickTime = System.currentTimeMillis();
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 1) {
                        if (pendingList != null && pendingList.size() != 0) {
                            GameView.showListDialog(1, null, pendingList, null, 0);
                            break;
                        }
                        incrementUpdateCount();
                    }
                    break;
                }
            case 2:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 1) {
                        View view1 = MainActivity.gameView.mainPage.findViewById(800001);
                        if (view1 != null) {
                            // make the button visible first, the tip is shown on a later tick
                            if (view1.getVisibility() != 0) {
                                Message message = GameView.pageHandler.obtainMessage(1, 4, 800001, MainActivity.gameView.mainPage);
                                GameView.pageHandler.sendMessage(message);
                                break;
                            }
                            Rect rect = new Rect();
                            view1.getGlobalVisibleRect(rect);
                            if (rect.left == rect.top && rect.left == 0 || rect.left == rect.right
                                    || rect.top == rect.bottom) {
                                break;
                            }
                            GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO53), null, rect, 4);
                        }
                    }
                    break;
                }
            case 3:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 1) {
                        int clickX = pendingX;
                        int clickY = pendingY;
                        pendingX = -1;
                        pendingY = -1;
                        if (clickX < 0 && clickY < 0) {
                            break;
                        }
                        Message message = GameView.bannerHandler.obtainMessage(0, clickX, clickY, MainActivity.gameView.mainPage);
                        GameView.bannerHandler.sendMessage(message);
                        incrementUpdateCount();
                    }
                    break;
                }
            case 4:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 20003) {
                        View view1 = screen.findViewById(800010);
                        if (view1 != null) {
                            Rect rect = new Rect();
                            view1.getGlobalVisibleRect(rect);
                            if (rect.left == rect.top && rect.left == 0 || rect.left == rect.right
                                    || rect.top == rect.bottom) {
                                break;
                            }
                            GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO54), null, rect, 4);
                        }
                    }
                    break;
                }
            case 5:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 20003) {
                        int clickX = pendingX;
                        int clickY = pendingY;
                        pendingX = -1;
                        pendingY = -1;
                        if (clickX < 0 && clickY < 0) {
                            break;
                        }
                        Message message = GameView.bannerHandler.obtainMessage(0, clickX, clickY, screen);
                        GameView.bannerHandler.sendMessage(message);
                        incrementUpdateCount();
                    }
                    break;
                }
            case 6:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 20004) {
                        View view1 = screen.findViewById(800001);
                        if (view1 != null) {
                            Rect rect = new Rect();
                            view1.getGlobalVisibleRect(rect);
                            if (rect.left == rect.top && rect.left == 0 || rect.left == rect.right
                                    || rect.top == rect.bottom) {
                                break;
                            }
                            GameView.showListDialog(3, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO55), null, rect, 4);
                        }
                    }
                    break;
                }
            case 7:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 20004) {
                        View view1 = screen.findViewById(800000);
                        if (view1 != null) {
                            Rect rect = new Rect();
                            view1.getGlobalVisibleRect(rect);
                            if (rect.left == rect.top && rect.left == 0 || rect.left == rect.right
                                    || rect.top == rect.bottom) {
                                break;
                            }
                            GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO56), null, rect, 3);
                        }
                    }
                    break;
                }
            case 8:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 20004) {
                        int clickX = pendingX;
                        int clickY = pendingY;
                        pendingX = -1;
                        pendingY = -1;
                        if (clickX < 0 && clickY < 0) {
                            break;
                        }
                        Message message = GameView.bannerHandler.obtainMessage(0, clickX, clickY, screen);
                        GameView.bannerHandler.sendMessage(message);
                        incrementUpdateCount();
                    }
                    break;
                }
            case 9:
                {
                    HeroSlotLayout screen = MainActivity.gameView.currentPage();
                    if (screen != null && screen.type == 20011) {
                        if (cityHints != null && cityHints.size() != 0) {
                            GameView.showListDialog(1, null, cityHints, null, 0);
                            break;
                        }
                        resetState();
                    }
                    break;
                }
            default:
                resetState();
                break;
        }
        return true;
    }

	public static BattleUnit currentStep = null;

	// Returns 0 on success, the server's negative code on a server error, or -5 when parsing fails.
	public static int parseGuideData(final byte[] data) {
		int code = 0;
		final ByteArrayInputStream bais = new ByteArrayInputStream(data);
		final DataInputStream dis = new DataInputStream(bais);
		try {
			dis.readByte();
			
			code = dis.readShort();
			
			if (code < 0) {
				String msg = dis.readUTF();
				GameUtils.lastError = msg; 
				return code;
			}
			BattleUnit guideData = new BattleUnit();
			guideData.heroId = dis.readInt();
			guideData.iconType = dis.readByte();
			guideData.rank = dis.readByte();
			guideData.starLevel = dis.readByte();
			guideData.name = dis.readUTF();
			guideData.iconIndex = dis.readByte();
			guideData.desc = dis.readUTF();
			guideData.level = (byte) dis.readShort();
			guideData.power = dis.readInt();
			 
			guideData.cardMap = new HashMap();
			
			final byte partnerCount = dis.readByte();
			for (int i_count = 0; i_count < partnerCount; ++i_count) {
				final BattleUnit guidePartner = new BattleUnit();
				guidePartner.slot = i_count + 1;
				guidePartner.heroId = dis.readInt();
				guidePartner.name = dis.readUTF();
				guidePartner.cityRef = dis.readByte();
				guidePartner.desc = dis.readUTF();
				guidePartner.starLevel = dis.readByte();
				guidePartner.power = dis.readInt();
				guideData.cardMap.put(guidePartner.slot, guidePartner);
			}
			
			final int itemID = dis.readInt();
			if (itemID > 0) {
				final ItemInfo item = new ItemInfo();
				item.id = (short)itemID;
				item.name = dis.readUTF();
				item.level = dis.readByte();
				guideData.itemList = new ArrayList();
				guideData.itemList.add(item);
				guideData.equippedSlot = item.id;
			}
			
			currentStep = guideData;
			return 0;
		} catch (Exception e) {
			GameUtils.lastError = GameUtils.errorMessage(-5);
		}
		code = -5;
		return code;
	}
	
	private static boolean runStageGroupOne()
    {
		switch (step) {
		case 1:
			lastTickTime = System.currentTimeMillis();
			
			HeroSlotLayout baseview = MainActivity.gameView.currentPage();
			if (baseview != null && baseview.type == 1 ){
				if (pendingList == null || pendingList.size() == 0) {
					GameDataLoader.incrementUpdateCount();
				} else {
					GameView.showListDialog(1, null, pendingList, null, 0);
				}
			}
			break;
		case 2:
			baseview = MainActivity.gameView.currentPage();
			if (baseview != null && baseview.type == 1 ){
				Bitmap bitmap = MapRenderer.getLevelBitmap(6, 1);
				if (bitmap == null || bitmap.isRecycled()) {
					break;
				}
				int ai2[] = MapRenderer.findLevelEntry(6);
				if (ai2 == null || ai2.length < 5) {
					break;
				}
				MapRenderer.scrollX = ai2[0]
						- (GameGraphics.centerX - (bitmap.getWidth() >> 1));
				Rect rect2 = new Rect();
				rect2.left = ai2[0];
				rect2.right = rect2.left + bitmap.getWidth();
				rect2.top = ai2[1];
				rect2.bottom = rect2.top + bitmap.getHeight();
				GameView.showListDialog(2, TextTable
						.getText(R.string.TIPS_GUILD_INFO48), null, rect2, 3);
			}
			break;
		
		case 3:
			Message msg = GameView.uiHandler.obtainMessage(20020);
			GameView.uiHandler.sendMessage(msg);
			GameDataLoader.incrementUpdateCount();
			break;
		case 4:
			baseview = MainActivity.gameView.currentPage();
			if (baseview.type == 20020) {
				View view = baseview.findViewById(800000);
				if (view != null) {
					Rect viewRect = new Rect();
					view.getGlobalVisibleRect(viewRect);
					if (viewRect.left == viewRect.top && viewRect.left == 0) {
						break;
					}
					if (viewRect.left != viewRect.right
							&& viewRect.top != viewRect.bottom) {
						GameView.showListDialog(
								2,
								TextTable.getText(R.string.TIPS_GUILD_INFO49),
								null, viewRect, 2);
					}
				}
			}
			break;

		case 5:
			baseview = MainActivity.gameView.currentPage();
			if (baseview != null && baseview.type == 20020) {
				int oldX = pendingX;
				int oldY = pendingY;
				pendingX = pendingY = -1;
				if (oldX < 0 && oldY < 0) {
					break;
				}

				msg = GameView.bannerHandler.obtainMessage(0, oldX, oldY,
						baseview);
				GameView.bannerHandler.sendMessage(msg);
				GameDataLoader.incrementUpdateCount();
			}
			break;
		case 6:
			baseview = MainActivity.gameView.currentPage();
			if (baseview.type == 20017) {
				View view = baseview.findViewById(10000011);
				Rect rect = new Rect();
				if (view != null) {
					view.getGlobalVisibleRect(rect);
					if (rect.left == rect.top && rect.left == 0) {
					} else if (rect.left != rect.right
							&& rect.top != rect.bottom) {
						rect.left += (int) (100.0F * GameGraphics.scale);
						rect.bottom = rect.top + (int) (200F * GameGraphics.scale);
						GameView.showListDialog(
								3,
								TextTable.getText(R.string.TIPS_GUILD_INFO50),
								null, rect, 2);
					}
				}
			}
			break;
		case 7:
			baseview = MainActivity.gameView.currentPage();
			if (baseview.type == 20017) {
				View view = baseview.findViewById(800001);
				if (view != null) {
					Rect rect = new Rect();
					view.getGlobalVisibleRect(rect);
					if (rect.left == rect.top && rect.left == 0) {
					} else if (rect.left != rect.right
							&& rect.top != rect.bottom) {
						GameView.showListDialog(
								3,
								TextTable.getText(R.string.TIPS_GUILD_INFO51),
								null, rect, 2);
					}
				}
			}
			break;
		case 10:
			if (cityHints == null || cityHints.size() == 0) {
				GameDataLoader.resetState();
			} else {
				GameView.showListDialog(1, null, cityHints, null, 0);
			}
			break;
		default:
			GameDataLoader.resetState();
			break;
		case 8:
			baseview = MainActivity.gameView.currentPage();
			if (baseview.type == 20017) {
				View view = baseview.findViewById(800000);
				if (view != null) {
					Rect rect = new Rect();
					view.getGlobalVisibleRect(rect);
					if (rect.left == rect.top && rect.left == 0) {
					} else if (rect.left != rect.right
							&& rect.top != rect.bottom) {
						GameView
								.showListDialog(2, TextTable
										.getText(R.string.TIPS_GUILD_INFO52),
										null, rect, 2);
					}
				}
			}
			break;

		case 9:
			baseview = MainActivity.gameView.currentPage();
			if (baseview != null && baseview.type == 20017) {
				int oldX = pendingX;
				int oldY = pendingY;
				pendingX = pendingY = -1;
				if (oldX < 0 && oldY < 0) {
					break;
				}

				msg = GameView.bannerHandler.obtainMessage(0, oldX, oldY,
						baseview);
				GameView.bannerHandler.sendMessage(msg);
				GameDataLoader.incrementUpdateCount();
			}
			break;
			
		}
		return true;
    }

	private static boolean runStageGroupTwo()
    {
		switch (step) {
		case 1:
			lastTickTime = System.currentTimeMillis();
			HeroSlotLayout baseview = MainActivity.gameView.currentPage();
			if (baseview != null && baseview.type == 1) {
				if (pendingList == null || pendingList.size() == 0) {
					GameDataLoader.incrementUpdateCount();
				} else {
					GameView.showListDialog(1, null, pendingList, null, 0);
				}
			}
			break;
		case 2:
			baseview = MainActivity.gameView.currentPage();
			if (baseview != null && baseview.type == 1) {
				Bitmap bitmap = MapRenderer.getLevelBitmap(12, 1);
				if (bitmap == null || bitmap.isRecycled()) {
					break;
				}
				int ai2[] = MapRenderer.findLevelEntry(12);
				if (ai2 == null || ai2.length < 5) {
					break;
				}
				MapRenderer.scrollX = ai2[0]
						- (GameGraphics.centerX - (bitmap.getWidth() >> 1));
				Rect rect2 = new Rect();
				rect2.left = ai2[0];
				rect2.right = rect2.left + bitmap.getWidth();
				rect2.top = ai2[1];
				rect2.bottom = rect2.top + bitmap.getHeight();
				GameView.showListDialog(2, TextTable
						.getText(R.string.TIPS_GUILD_INFO44), null, rect2, 3);
			}
			break;
		case 3:
			Message msg = GameView.uiHandler.obtainMessage(20030);
			GameView.uiHandler.sendMessage(msg);
			GameDataLoader.incrementUpdateCount();
			break;
		case 4:
			baseview = MainActivity.gameView.currentPage();
			if (baseview.type == 20030) {
				View view = baseview.findViewById(800006);
				if (view != null) {
					Rect viewRect = new Rect();
					view.getGlobalVisibleRect(viewRect);
					if (viewRect.left == viewRect.top && viewRect.left == 0) {
						break;
					}
					if (viewRect.left != viewRect.right
							&& viewRect.top != viewRect.bottom) {
						GameView.showListDialog(
								2,
								TextTable.getText(R.string.TIPS_GUILD_INFO45),
								null, viewRect, 3);
					}
				}
			}
			break;
		case 5:
			baseview = MainActivity.gameView.currentPage();
			if (baseview != null && baseview.type == 20030) {
				int oldX = pendingX;
				int oldY = pendingY;
				pendingX = pendingY = -1;
				if (oldX < 0 && oldY < 0) {
					break;
				}

				msg = GameView.bannerHandler.obtainMessage(0, oldX, oldY,
						baseview);
				GameView.bannerHandler.sendMessage(msg);
				GameDataLoader.incrementUpdateCount();
			}
			break;
		case 6:
			if (GameView.helpView != null) {
				HeroSlotLayout baseview1 = MainActivity.gameView.currentPage();
				if (baseview1.type == 20030) {
					Rect rect = new Rect();
					rect.left = GameGraphics.centerX;
					rect.right = rect.left + (int) (10F * GameGraphics.scale);
					rect.top = GameGraphics.centerY;
					rect.bottom = rect.top + (int) (10F * GameGraphics.scale);
					GameView.showListDialog(
							3,
							TextTable.getText(R.string.TIPS_GUILD_INFO46),
							null, rect, 3);
				}
			}
			break;
		case 7:
			if (GameView.helpView != null) {
				msg = GameView.battleHandler.obtainMessage(20009,
						GameView.helpView);
				GameView.battleHandler.sendMessage(msg);
			} else {
				GameDataLoader.incrementUpdateCount();
			}
			break;

		case 8:
			baseview = MainActivity.gameView.currentPage();
			if (baseview.type == 20030) {
				View view = baseview.findViewById(800007);
				if (view != null) {
					Rect rect = new Rect();
					view.getGlobalVisibleRect(rect);
					if (rect.left == rect.top && rect.left == 0) {
					} else if (rect.left != rect.right
							&& rect.top != rect.bottom) {
						GameView.showListDialog(
								2,
								TextTable.getText(R.string.TIPS_GUILD_INFO47),
								null, rect, 2);
					}
				}
			}
			break;

		case 9:
			baseview = MainActivity.gameView.currentPage();
			if (baseview != null && baseview.type == 20030) {
				int oldX = pendingX;
				int oldY = pendingY;
				pendingX = pendingY = -1;
				if (oldX < 0 && oldY < 0) {
					break;
				}

				msg = GameView.bannerHandler.obtainMessage(0, oldX, oldY,
						baseview);
				GameView.bannerHandler.sendMessage(msg);
				GameDataLoader.incrementUpdateCount();
			}
			break;
		case 10:
			if (cityHints == null || cityHints.size() == 0) {
				GameDataLoader.resetState();
			} else {
				GameView.showListDialog(1, null, cityHints, null, 0);
			}
			break;
		default:
			GameDataLoader.resetState();
			break;
		}
		return true;
    }

	private static boolean runStageGroupThree()
    {
		switch (step) {
		case 1:
			lastTickTime = System.currentTimeMillis();
			HeroSlotLayout baseview = MainActivity.gameView.currentPage();
			if (baseview != null && baseview.type == 1) {
				if (pendingList == null || pendingList.size() == 0) {
					GameDataLoader.incrementUpdateCount();
				} else {
					GameView.showListDialog(1, null, pendingList, null, 0);
				}
			}
			break;

		case 2:
			baseview = MainActivity.gameView.currentPage();
			if (baseview != null && baseview.type == 1) {
				View view = MainActivity.gameView.mainPage
						.findViewById(800005);
				if (view != null) {
					if (view.getVisibility() != View.VISIBLE) {
						Message msg = GameView.pageHandler.obtainMessage(1, 4,
								800005, MainActivity.gameView.mainPage);
						GameView.pageHandler.sendMessage(msg);
					} else {
						Rect viewRect = new Rect();
						view.getGlobalVisibleRect(viewRect);
						if (viewRect.left == viewRect.top && viewRect.left == 0) {
							break;
						}
						if (viewRect.left != viewRect.right
								&& viewRect.top != viewRect.bottom) {
							GameView.showListDialog(2, TextTable
									.getText(R.string.TIPS_GUILD_INFO33), null,
									viewRect, 4);
						}
					}
				}
			}
			break;
		case 3:
			baseview = MainActivity.gameView.currentPage();
			if (baseview != null && baseview.type == 1) {
				int oldX = pendingX;
				int oldY = pendingY;
				pendingX = pendingY = -1;
				if (oldX < 0 && oldY < 0) {
					break;
				}

				Message msg = GameView.bannerHandler.obtainMessage(0, oldX,
						oldY, MainActivity.gameView.mainPage);
				GameView.bannerHandler.sendMessage(msg);
				GameDataLoader.incrementUpdateCount();
			}
			break;

		case 4:
			baseview = MainActivity.gameView.currentPage();
			if (baseview != null && baseview.type == 20005) {
				View view = baseview.findViewById(10000002);
				if (view != null) {
					Rect viewRect = new Rect();
					view.getGlobalVisibleRect(viewRect);
					if (viewRect.left == viewRect.top && viewRect.left == 0) {
						break;
					}
					if (viewRect.left != viewRect.right
							&& viewRect.top != viewRect.bottom) {
						GameView.showListDialog(
								2,
								TextTable.getText(R.string.TIPS_GUILD_INFO41),
								null, viewRect, 2);
					}
				}
			}
			break;

		case 5:
			baseview = MainActivity.gameView.currentPage();
			if (baseview != null && baseview.type == 20005) {
				int oldX = pendingX;
				int oldY = pendingY;
				pendingX = pendingY = -1;
				if (oldX < 0 && oldY < 0) {
					break;
				}

				Message msg = GameView.bannerHandler.obtainMessage(0, oldX,
						oldY, baseview);
				GameView.bannerHandler.sendMessage(msg);
				GameDataLoader.incrementUpdateCount();
			}
			break;

		case 6:
			baseview = MainActivity.gameView.currentPage();
			if (baseview != null && baseview.type == 20005) {
				View view = baseview.findViewById(800000);
				if (view != null) {
					Rect viewRect = new Rect();
					view.getGlobalVisibleRect(viewRect);
					if (viewRect.left == viewRect.top && viewRect.left == 0) {
						break;
					}
					if (viewRect.left != viewRect.right
							&& viewRect.top != viewRect.bottom) {
						GameView.showListDialog(
								2,
								TextTable.getText(R.string.TIPS_GUILD_INFO42),
								null, viewRect, 2);
					}
				}
			}
			break;

		case 7:
			baseview = MainActivity.gameView.currentPage();
			if (baseview != null && baseview.type == 20005) {
				int oldX = pendingX;
				int oldY = pendingY;
				pendingX = pendingY = -1;
				if (oldX < 0 && oldY < 0) {
					break;
				}

				Message msg = GameView.bannerHandler.obtainMessage(0, oldX,
						oldY, baseview);
				GameView.bannerHandler.sendMessage(msg);
				GameDataLoader.incrementUpdateCount();
			}
			break;

		case 8:
			baseview = MainActivity.gameView.currentPage();
			if (baseview != null && baseview.type == 20005) {
				View view = baseview.findViewById(800030);
				if (view != null) {
					Rect viewRect = new Rect();
					view.getGlobalVisibleRect(viewRect);
					if (viewRect.left == viewRect.top && viewRect.left == 0) {
						break;
					}
					if (viewRect.left != viewRect.right
							&& viewRect.top != viewRect.bottom) {
						GameView.showListDialog(
								2,
								TextTable.getText(R.string.TIPS_GUILD_INFO43),
								null, viewRect, 2);
					}
				}
			}
			break;

		case 9:
			baseview = MainActivity.gameView.currentPage();
			if (baseview != null && baseview.type == 20005) {
				int oldX = pendingX;
				int oldY = pendingY;
				pendingX = pendingY = -1;
				if (oldX < 0 && oldY < 0) {
					break;
				}

				Message msg = GameView.bannerHandler.obtainMessage(0, oldX,
						oldY, baseview);
				GameView.bannerHandler.sendMessage(msg);
				GameDataLoader.incrementUpdateCount();
			}
			break;

		case 10:
			if (cityHints == null || cityHints.size() == 0) {
				GameDataLoader.resetState();
			} else {
				GameView.showListDialog(1, null, cityHints, null, 0);
			}
			break;
		default:
			GameDataLoader.resetState();
			break;
		}
		return true;
    }

	private static boolean runStageGroupFour()
    {
		switch (step) {
		case 1:
			lastTickTime = System.currentTimeMillis();
			HeroSlotLayout baseview = MainActivity.gameView.currentPage();
			if (baseview != null && baseview.type == 1) {
				if (pendingList == null || pendingList.size() == 0) {
					GameDataLoader.incrementUpdateCount();
				} else {
					GameView.showListDialog(1, null, pendingList, null, 0);
				}
			}
			break;
		case 2:
			baseview = MainActivity.gameView.currentPage();
			if (baseview != null && baseview.type == 1) {
				View view = MainActivity.gameView.mainPage
						.findViewById(800026);
				if (view != null) {
					if (view.getVisibility() != View.VISIBLE) {
						Message msg = GameView.pageHandler.obtainMessage(1, 4,
								800009, MainActivity.gameView.mainPage);
						GameView.pageHandler.sendMessage(msg);
					} else {
						Rect viewRect = new Rect();
						view.getGlobalVisibleRect(viewRect);
						if (viewRect.left == viewRect.top && viewRect.left == 0) {
							break;
						}
						if (viewRect.left != viewRect.right
								&& viewRect.top != viewRect.bottom) {
							GameView.showListDialog(2, TextTable
									.getText(R.string.TIPS_GUILD_INFO76), null,
									viewRect, 3);
						}
					}
				}
			}
			break;
		case 3:
			baseview = MainActivity.gameView.currentPage();
			if (baseview != null && baseview.type == 1) {
				int oldX = pendingX;
				int oldY = pendingY;
				pendingX = pendingY = -1;
				if (oldX < 0 && oldY < 0) {
					break;
				}

				Message msg = GameView.bannerHandler.obtainMessage(0, oldX,
						oldY, MainActivity.gameView.mainPage);
				GameView.bannerHandler.sendMessage(msg);
				GameDataLoader.incrementUpdateCount();
			}
			break;

		case 4:
			baseview = MainActivity.gameView.currentPage();
			if (baseview != null && baseview.type == 20066) {
				PreciousChestView view = (PreciousChestView) baseview;
				Rect rect = view.openArea;
				if (rect.left == rect.top && rect.left == 0) {
					break;
				}
				if (rect.left == rect.right || rect.top == rect.bottom) {
					break;
				}
				GameView
						.showListDialog(2, TextTable.getText(R.string.TIPS_GUILD_INFO77),
								null, rect, 2);
			}
			break;
		case 5:
			baseview = MainActivity.gameView.currentPage();
			if (baseview != null && baseview.type == 20066) {
				PreciousChestView view = (PreciousChestView) baseview;
				if (view != null && view.openArea != null) {
					view.onCustomEvent(view.openArea.left + 1,
							view.openArea.top + 1, (byte) 3);
					GameDataLoader.incrementUpdateCount();
				}
			}
			break;

		case 6:
			if (cityHints == null || cityHints.size() == 0) {
				GameDataLoader.resetState();
			} else {
				GameView.showListDialog(1, null, cityHints, null, 0);
			}
			break;
		default:
			GameDataLoader.resetState();
			break;
		
		}
		return true;
    }
	public static final Hashtable dataTable = new Hashtable<>();
	public static final GuideRecord guideRecord = new GuideRecord();
	public static final HashSet finishedSet = new HashSet<>();
	public static final HashSet shownSet = new HashSet<>();
	public static boolean enabled = false;
	public static String tag = "a";
	public static boolean showTips = true;

    /**
     * 执行当前步骤
     * @return 始终返回 true
     */
    private static boolean runStep() {
        switch (step) {
	       case 1: {
				lastTickTime = System.currentTimeMillis();
	
				HeroSlotLayout page2 = MainActivity.gameView.currentPage();
				if (!(page2 == null || page2.type != 1)) {
					if ((pendingList == null) || (pendingList.size() == 0)) {
						incrementUpdateCount();
					} else {
						GameView.showListDialog(1, null, pendingList, null, 0);
					}
				}
	
			}
				return true;
			case 2: {
				HeroSlotLayout page3 = MainActivity.gameView.currentPage();
				if (!(page3 == null || page3.type != 1)) {
					Bitmap lvBmp3 = MapRenderer.getLevelBitmap(8, 1);
					if ((lvBmp3 == null) || (lvBmp3.isRecycled())) {
						resetState();
					} else {
						int mapPosition[] = MapRenderer.findLevelEntry(8);
						if ((mapPosition != null) && (mapPosition.length >= 5)) {
							MapRenderer.scrollX = mapPosition[0] - (GameGraphics.centerX - (lvBmp3.getWidth() >> 1));

							Rect rect = new Rect();
							rect.left = mapPosition[0];
							rect.right = rect.left + lvBmp3.getWidth();
							rect.top = mapPosition[1];
							rect.bottom = rect.top + lvBmp3.getHeight();

							GameView.showListDialog(2, TextTable.getText(R.string.TIPS_GUILD_INFO17), null, rect, 2);
						} else {
							resetState();
						}
					}
				} else {
					return true;
				}
			}
				return true;
			case 3: {
				Message msg4 = GameView.uiHandler.obtainMessage(20014);
				GameView.uiHandler.sendMessage(msg4);
				incrementUpdateCount();
			}
				return true;
			case 4: {
				HeroSlotLayout page5 = MainActivity.gameView.currentPage();
				if (page5 instanceof HireHeroDialog) {
					HireHeroDialog hireHeroPara5 = (HireHeroDialog) page5;
	
					View view6 = hireHeroPara5.findViewById(800024);
					if (view6 == null) {
						break;
					} else {
						Rect rect7 = new Rect();
						view6.getGlobalVisibleRect(rect7);
						if ((rect7.left == rect7.top) && (rect7.left == 0)) {
							return true;
						} else if ((rect7.left == rect7.right) || (rect7.top == rect7.bottom)) {
							return true;
						} else {
							GameView.showListDialog(2, TextTable.getText(R.string.TIPS_GUILD_INFO18),
									null, rect7, 2);
						}
					}
				} else {
					return true;
				}
			}
				return true;
				case 5: {
				HeroSlotLayout page8 = MainActivity.gameView.currentPage();
				if (page8 instanceof HireHeroDialog) {
					HireHeroDialog hireHeroPara8 = (HireHeroDialog) page8;
					Message msg8 = GameView.pageHandler.obtainMessage(20014, 5, 0, hireHeroPara8);
					GameView.pageHandler.sendMessage(msg8);
					incrementUpdateCount();
				} else {
					return true;
				}
			}
				return true;
			case 6: {
				HeroSlotLayout page9 = MainActivity.gameView.currentPage();
				if (page9 instanceof HireHeroDialog) {
					HireHeroDialog hireHeroPara9 = (HireHeroDialog) page9;
					View view9 = hireHeroPara9.findViewById(800042);
					if(view9 == null)return true;
					Rect rect9 = new Rect();
					view9.getGlobalVisibleRect(rect9);
					if ((rect9.left == rect9.top) && (rect9.left == 0)) {
						return true;
					} else if ((rect9.left == rect9.right) || (rect9.top == rect9.bottom)) {
						return true;
					} else {
						GameView.showListDialog(2, TextTable.getText(R.string.TIPS_GUILD_INFO75),
								null, rect9, 2);
					}
				}
			}
			return true;
			case 7: {
				HeroSlotLayout page10 = MainActivity.gameView.currentPage();
				if (page10.type == 20014) {
					int tempX = pendingX;
					int tempY = pendingY;
					pendingX = -1;
					pendingY = -1;

					if ((tempX < 0) && (tempY < 0)) {
						return true;
					}

					Message msg11 = GameView.bannerHandler.obtainMessage(0, tempX, tempY, page10);
					GameView.bannerHandler.sendMessage(msg11);
					incrementUpdateCount();
				}
			}
				return true;
			case 8: {
				HeroSlotLayout page12 = MainActivity.gameView.currentPage();
				if (page12.type == 20014) {
					HireHeroDialog hireHeroPara12 = (HireHeroDialog) page12;
					if (!(!hireHeroPara12.overlayShown || hireHeroPara12.heroInfoLayout == null)) {
						Rect rect12 = new Rect();
						hireHeroPara12.heroInfoLayout.getGlobalVisibleRect(rect12);
						if ((rect12.left == rect12.top) && (rect12.left == 0)) {
							return true;
						} else if ((rect12.left == rect12.right) || (rect12.top == rect12.bottom)) {
							return true;
						} else {
							GameView.showListDialog(3, TextTable.getText(R.string.TIPS_GUILD_INFO19),
								null, rect12, 1);
						}
					} else {
						return true;
					}
				} else {
					return true;
				}
			}
				return true;
			case 9: {
				HeroSlotLayout page13 = MainActivity.gameView.currentPage();
				if (page13.type == 20014) {
					HireHeroDialog hireHeroPara13 = (HireHeroDialog) page13;
					if (hireHeroPara13.autoRefresh) {
						hireHeroPara13.autoRefresh = false;
						Message msg14 = GameView.pageHandler.obtainMessage(20014, 2, 0, hireHeroPara13);
						GameView.pageHandler.sendMessage(msg14);
						incrementUpdateCount();
					}
				}
			}
				return true;
			case 10: {
				HeroSlotLayout page14 = MainActivity.gameView.currentPage();
				if (page14.type == 20014) {
					View view08 = page14.findViewById(1000001);
					if(view08 == null) return true;
					Rect rect08 = new Rect();
					view08.getGlobalVisibleRect(rect08);
					if ((rect08.left == rect08.top) && (rect08.left == 0)) {
						return true;
					} else if ((rect08.left == rect08.right) || (rect08.top == rect08.bottom)) {
						return true;
					} else {
						GameView.showListDialog(2, TextTable.getText(R.string.TIPS_GUILD_INFO20),
								null, rect08, 2);
					}
				}
			}
				return true;
				case 11: {
				HeroSlotLayout page16 = MainActivity.gameView.currentPage();
				if (!(page16 == null || page16.type != 20014)) {
					int tempX17 = pendingX;
					int tempY17 = pendingY;
					pendingX = -1;
					pendingY = -1;

					if ((tempX17 < 0) && (tempY17 < 0)) {
						return true;
					}

					Message msg17 = GameView.bannerHandler.obtainMessage(0, tempX17, tempY17, page16);
					GameView.bannerHandler.sendMessage(msg17);
					incrementUpdateCount();
				}
			}
				return true;
				case 12: {
				HeroSlotLayout tempLayout18 = MainActivity.gameView.currentPage();
				if (!(tempLayout18 == null || tempLayout18.type != 1)) {
					View tempView18 = tempLayout18.findViewById(800001);
					if (tempView18 != null) {
						if (tempView18.getVisibility() != View.VISIBLE) {
							Message msg18 = GameView.pageHandler.obtainMessage(1, 4,
								800001, MainActivity.gameView.mainPage);
							GameView.pageHandler.sendMessage(msg18);
							return true;
						} else {
							Rect rect18 = new Rect();
							tempView18.getGlobalVisibleRect(rect18);
							if ((rect18.left == rect18.top) && (rect18.left == 0)) {
								return true;
							} else if ((rect18.left == rect18.top) && (rect18.left == 0)) {
								return true;
							} else if ((rect18.left == rect18.right) || (rect18.top == rect18.bottom)) {
								return true;
							} else {
								GameView.showListDialog(2, TextTable.getText(R.string.TIPS_GUILD_INFO21),
										null, rect18, 4);
							}
						}
					}
				}
			}
				return true;
				case 13: {
				HeroSlotLayout page20 = MainActivity.gameView.currentPage();
				if (!(page20 == null || page20.type != 1)) {
					int tempX20 = pendingX;
					int tempY20 = pendingY;
					pendingX = -1;
					pendingY = -1;

					if ((tempX20 < 0) && (tempY20 < 0)) {
						return true;
					}

					Message msg20 = GameView.bannerHandler.obtainMessage(0, tempX20, tempY20, MainActivity.gameView.mainPage);
					GameView.bannerHandler.sendMessage(msg20);
					incrementUpdateCount();
				}
			}
				return true;
				case 14: {
				HeroSlotLayout page21 = MainActivity.gameView.currentPage();
				if (page21 != null && page21.type == 20003) {
					FormationView formationView21 = (FormationView) page21;
					if (formationView21.guildHero2Layout != null) {
						Rect rect21 = new Rect();
						formationView21.guildHero2Layout.getGlobalVisibleRect(rect21);
						if ((rect21.left == rect21.top) && (rect21.left == 0)) {
							return true;
						} else if ((rect21.left == rect21.right) || (rect21.top == rect21.bottom)) {
							return true;
						} else {
							GameView.showListDialog(2, TextTable.getText(R.string.TIPS_GUILD_INFO22), null,
									rect21, 1);
						}
					}
				} else {
					return true;
				}
			}
				return true;
				case 15: {
				HeroSlotLayout page22 = MainActivity.gameView.currentPage();
				if (!(page22 == null || page22.type != 20003)) {
					int tempX22 = pendingX;
					int tempY22 = pendingY;
					pendingX = -1;
					pendingY = -1;

					if ((tempX22 < 0) && (tempY22 < 0)) {
						return true;
					}

					Message msg22 = GameView.bannerHandler.obtainMessage(0, tempX22, tempY22, page22);
					GameView.bannerHandler.sendMessage(msg22);
					incrementUpdateCount();
				}
			}
				return true;
				case 16: {
				HeroSlotLayout page23 = MainActivity.gameView.currentPage();
				if (page23 == null || page23.type != 20003) {
					return true;
				}
				int refId23 = 0;
				if (currentBattle.battleSlots[5] == Integer.MAX_VALUE) {
					if (currentBattle.battleSlots[4] > 0) {
						refId23 = 800003;
					} else {
						refId23 = 800004;
					}
				} else {
					refId23 = 800005;
				}

				View view23 = page23.findViewById(refId23);
				if (view23 == null) {
					return true;
				} else {
					Rect rect23 = new Rect();
					view23.getGlobalVisibleRect(rect23);
					if ((rect23.left == rect23.top) && (rect23.left == 0)) {
						return true;
					} else if ((rect23.left == rect23.right) || (rect23.top == rect23.bottom)) {
						return true;
					} else {
						GameView.showListDialog(2, TextTable.getText(R.string.TIPS_GUILD_INFO14),
								null, rect23, 4);
					}
				}
			}
				return true;
				case 17: {
				HeroSlotLayout page25 = MainActivity.gameView.currentPage();
				if (!(page25 == null || page25.type != 20003)) {
					int tempX25 = pendingX;
					int tempY25 = pendingY;
					pendingX = -1;
					pendingY = -1;

					if ((tempX25 < 0) && (tempY25 < 0)) {
						return true;
					}

					Message msg25 = GameView.bannerHandler.obtainMessage(0, tempX25, tempY25, page25);
					GameView.bannerHandler.sendMessage(msg25);
					incrementUpdateCount();
				}
			}
				return true;
				case 18: {
				HeroSlotLayout page26 = MainActivity.gameView.currentPage();
				if (page26 == null || page26.type != 20003) {
					return true;
				}

				View view26 = page26.findViewById(1000001);
				if (view26 == null) {break;}
					
					Rect rect26 = new Rect();
					view26.getGlobalVisibleRect(rect26);
					if ((rect26.left == rect26.top) && (rect26.left == 0)) {
						return true;
					} else if ((rect26.left == rect26.right) || (rect26.top == rect26.bottom)) {
						return true;
					} else {
						GameView.showListDialog(2, TextTable.getText(R.string.TIPS_GUILD_INFO15),
								null, rect26, 2);
					}
				
			}
				return true;
				case 19: {
				HeroSlotLayout page27 = MainActivity.gameView.currentPage();
				if (!(page27 == null || page27.type != 20003)) {
					int tempX27 = pendingX;
					int tempY27 = pendingY;
					pendingX = -1;
					pendingY = -1;

					if ((tempX27 < 0) && (tempY27 < 0)) {
						return true;
					}

					Message msg27 = GameView.bannerHandler.obtainMessage(0, tempX27, tempY27, page27);
					GameView.bannerHandler.sendMessage(msg27);
					incrementUpdateCount();
				}
			}
				return true;
				case 20: {
				HeroSlotLayout page28 = MainActivity.gameView.currentPage();
				if (!(page28 == null || page28.type != 1)) {
					Bitmap lvBmp28 = MapRenderer.getLevelBitmap(2, 1);
					if ((lvBmp28 == null) || (lvBmp28.isRecycled())) {
						resetState();
					} else {
						int mapPosition[] = MapRenderer.findLevelEntry(2);

						if ((mapPosition != null) && (mapPosition.length >= 5)) {
							MapRenderer.scrollX = mapPosition[0] - (GameGraphics.centerX - (lvBmp28.getWidth() >> 1));

							Rect rect28 = new Rect();
							rect28.left = mapPosition[0];
							rect28.right = rect28.left + lvBmp28.getWidth();
							rect28.top = mapPosition[1];
							rect28.bottom = rect28.top + lvBmp28.getHeight();
							GameView.showListDialog(2, TextTable.getText(R.string.TIPS_GUILD_INFO10),
									null, rect28, 1);
						} else {
							resetState();
						}
					}
				} else {
					return true;
				}
			}
				return true;
				case 21: {
				Message msg29 = GameView.uiHandler.obtainMessage(20001);
				GameView.uiHandler.sendMessage(msg29);
				incrementUpdateCount();
			}
				return true;
				case 22: {
				HeroSlotLayout page30 = MainActivity.gameView.currentPage();
				if (!(page30 == null || page30.type != 20001)) {
					MapInstanceView instView30 = (MapInstanceView) page30;
					if (instView30.mapInfo != null) {
						ArrayList targetArr = instView30.mapInfo.getEntries();
						if (targetArr != null) {
							for (int i1 = 0; i1 < targetArr.size(); i1++) {
								Stage target = (Stage) targetArr.get(i1);
								if ((target != null) && (target.mapId == currentBattle.currentChapter)) {
									if (target.id == (currentBattle.currentStage + 1)) {
										// 坐标以千分比保存，换算为屏幕像素
										Rect rect30 = new Rect();
										rect30.left = target.xPercent * GameGraphics.screenWidth / 1000 - (int) (55.0f * GameGraphics.scale);
										rect30.top = target.yPercent * GameGraphics.screenHeight / 1000 - (int) (55.0f * GameGraphics.scale);
										rect30.right = rect30.left + (int) (110.0f * GameGraphics.scale);
										rect30.bottom = rect30.top + (int) (110.0f * GameGraphics.scale);

										GameView.showListDialog(2, TextTable.getText(R.string.TIPS_GUILD_INFO16), null,
												rect30, 1);
										return true;
									}
								}
							}
							return true;
						}
					}

				} else {
					return true;
				}
			}
				break;
				case 23: {
				HeroSlotLayout page31 = MainActivity.gameView.currentPage();
				if (!(page31 == null || page31.type != 20001)) {
					MapInstanceView instView31 = (MapInstanceView) page31;
					if (instView31.mapInfo != null) {
						ArrayList targetArr = instView31.mapInfo.getEntries();
						if (targetArr != null) {
							for (int i1 = 0; i1 < targetArr.size(); i1++) {
								Stage target = (Stage) targetArr.get(i1);
								if ((target != null) && (target.mapId == currentBattle.currentChapter)) {
									if (target.id == (currentBattle.currentStage + 1)) {
										resetState();
										GameView.showPageAnimated(instView31, true);

										int stageKey = target.mapId << 16 | target.id;
										beginStep(target.mgId, stageKey, (byte) 0);
										break;
									}
								}
							}
							resetState();
							return true;
						}
					} else {
						return true;
					}

				} else {
					return true;
				}
			}
			break;
			default:
				break;
        }

        // 步骤未识别或条件不满足时清除状态
        resetState();

        return true;
    }

    /**
     * 执行当前步骤（简化流程）
     * @return 始终返回 true
     */
	private static boolean runStepCompact() {
        switch (step) {
			case 1: {
				lastTickTime = System.currentTimeMillis();
		
				HeroSlotLayout page2 = MainActivity.gameView.currentPage();
				if (!(page2 == null || page2.type != 1)) {
					if ((pendingList == null) || (pendingList.size() == 0)) {
						incrementUpdateCount();
					} else {
						View view2 = MainActivity.gameView.mainPage.findViewById(800001);
						if(view2 != null){
							if(view2.getVisibility() != View.VISIBLE){
		     					Message msg2 = GameView.pageHandler.obtainMessage(1, 4, 800001, MainActivity.gameView.mainPage);
								GameView.pageHandler.sendMessage(msg2);
								return true;
							}else GameView.showListDialog(1, null, pendingList, null, 0);
						}
					}
				}
		
			}
			return true;
			case 2: {
					HeroSlotLayout page3 = (HeroSlotLayout) MainActivity.gameView.currentPage();
					if (!(page3 == null || page3.type != 1)) {
						View view4 = (View) MainActivity.gameView.mainPage.findViewById(800001);
						if(view4 != null){
							if(view4.getVisibility() != View.VISIBLE){
		     					Message msg4 = GameView.pageHandler.obtainMessage(1, 4, 800001, MainActivity.gameView.mainPage);
								GameView.pageHandler.sendMessage(msg4);
								return true;
							}else{
								Rect rect4 = new Rect();
								view4.getGlobalVisibleRect(rect4);
								if ((rect4.left == rect4.top) && (rect4.left == 0)) {
									return true;
								} else if ((rect4.left == rect4.right) || (rect4.top == rect4.bottom)) {
									return true;
								}
								GameView.showListDialog(2, TextTable.getText(R.string.TIPS_GUILD_INFO12),
									null, rect4, 4);
							}
						}
					} else {
						return true;
					}
				}
			return true;
			case 3: {
				HeroSlotLayout page5 = (HeroSlotLayout) MainActivity.gameView.currentPage();
				if (!(page5 == null || page5.type != 1)) {
					int tempX5 = pendingX;
					int tempY5 = pendingY;
					pendingX = -1;
					pendingY = -1;

					if ((tempX5 < 0) && (tempY5 < 0)) {
						return true;
					}

					Message msg5 = GameView.bannerHandler.obtainMessage(0, tempX5, tempY5, MainActivity.gameView.mainPage);
					GameView.bannerHandler.sendMessage(msg5);
					incrementUpdateCount();
				}
			}
			return true;
			case 4: {
				HeroSlotLayout page6 = (HeroSlotLayout) MainActivity.gameView.currentPage();
				if (!(page6 == null || page6.type != 20003)) {
					FormationView formationView6 = (FormationView) page6;
					if (formationView6.guildHero1Layout != null) {
						Rect rect6 = new Rect();
						formationView6.guildHero1Layout.getGlobalVisibleRect(rect6);
						if ((rect6.left == rect6.top) && (rect6.left == 0)) {
							return true;
						} else if ((rect6.left == rect6.right) || (rect6.top == rect6.bottom)) {
							return true;
						} else {
							GameView.showListDialog(2, TextTable.getText(R.string.TIPS_GUILD_INFO13), null,
									rect6, 1);
						}
					}
				} else {
					return true;
				}
			}
			return true;
			case 5: {
				HeroSlotLayout page7 = (HeroSlotLayout) MainActivity.gameView.currentPage();
				if (!(page7 == null || page7.type != 20003)) {
					int tempX7 = pendingX;
					int tempY7 = pendingY;
					pendingX = -1;
					pendingY = -1;

					if ((tempX7 < 0) && (tempY7 < 0)) {
						return true;
					}

					Message msg7 = GameView.bannerHandler.obtainMessage(0, tempX7, tempY7, page7);
					GameView.bannerHandler.sendMessage(msg7);
					incrementUpdateCount();
				}
			}
			return true;
			case 6: {
				HeroSlotLayout page8 = (HeroSlotLayout) MainActivity.gameView.currentPage();
				if (!(page8 == null || page8.type != 20003)) {
					View view8 = (View) page8.findViewById(800003);
					if(view8 == null) return true;
					
					Rect rect8 = new Rect();
					view8.getGlobalVisibleRect(rect8);
					if ((rect8.left == rect8.top) && (rect8.left == 0)) {
						return true;
					} else if ((rect8.left == rect8.right) || (rect8.top == rect8.bottom)) {
						return true;
					} else {
						GameView.showListDialog(2, TextTable.getText(R.string.TIPS_GUILD_INFO14),
								null, rect8, 4);
					}
				
				} else {
					return true;
				}
			}
			return true;
			case 7: {
				HeroSlotLayout page9 = (HeroSlotLayout) MainActivity.gameView.currentPage();
				if (!(page9 == null || page9.type != 20003)) {
					int tempX9 = pendingX;
					int tempY9 = pendingY;
					pendingX = -1;
					pendingY = -1;

					if ((tempX9 < 0) && (tempY9 < 0)) {
						return true;
					}

					Message msg9 = GameView.bannerHandler.obtainMessage(0, tempX9, tempY9, page9);
					GameView.bannerHandler.sendMessage(msg9);
					incrementUpdateCount();
				}
			}
			return true;
			case 8: {
				HeroSlotLayout page10 = (HeroSlotLayout) MainActivity.gameView.currentPage();
				if (!(page10 == null || page10.type != 20003)) {
					View layout10 = page10.findViewById(1000001);
					if(layout10 == null){
						return true;
					}
					Rect rect10 = new Rect();
					layout10.getGlobalVisibleRect(rect10);
					if ((rect10.left == rect10.top) && (rect10.left == 0)) {
						return true;
					} else if ((rect10.left == rect10.right) || (rect10.top == rect10.bottom)) {
						return true;
					} else {
						GameView.showListDialog(2, TextTable.getText(R.string.TIPS_GUILD_INFO15),
								null, rect10, 2);
					}
				} else {
					return true;
				}
			}
			return true;
			case 9: {
				HeroSlotLayout page11 = (HeroSlotLayout) MainActivity.gameView.currentPage();
				if (!(page11 == null || page11.type != 20003)) {
					int tempX11 = pendingX;
					int tempY11 = pendingY;
					pendingX = -1;
					pendingY = -1;

					if ((tempX11 < 0) && (tempY11 < 0)) {
						return true;
					}

					Message msg11 = GameView.bannerHandler.obtainMessage(0, tempX11, tempY11, page11);
					GameView.bannerHandler.sendMessage(msg11);
					incrementUpdateCount();
				}
			}
			return true;
			case 10: {
				HeroSlotLayout page12 = (HeroSlotLayout) MainActivity.gameView.currentPage();
				if (!(page12 == null || page12.type != 1)) {
					Bitmap lvBmp12 = MapRenderer.getLevelBitmap(2, 1);
					if ((lvBmp12 == null) || (lvBmp12.isRecycled())) {
						return true;
					} else {
						int mapPosition[] = MapRenderer.findLevelEntry(2);

						if ((mapPosition != null) && (mapPosition.length >= 5)) {
							MapRenderer.scrollX = mapPosition[0] - (GameGraphics.centerX - (lvBmp12.getWidth() >> 1));

							Rect rect12 = new Rect();
							rect12.left = mapPosition[0];
							rect12.right = rect12.left + lvBmp12.getWidth();
							rect12.top = mapPosition[1];
							rect12.bottom = rect12.top + lvBmp12.getHeight();
							GameView.showListDialog(2, TextTable.getText(R.string.TIPS_GUILD_INFO10),
									null, rect12, 1);
						}
						return true;
					}
				} else {
					return true;
				}
			}
			case 11: {
				Message msg13 = GameView.uiHandler.obtainMessage(20001);
				GameView.uiHandler.sendMessage(msg13);
				incrementUpdateCount();
			}
			return true;
			case 12: {
				HeroSlotLayout page14 = (HeroSlotLayout) MainActivity.gameView.currentPage();
				if (!(page14 == null || page14.type != 20001)) {
					MapInstanceView instView14 = (MapInstanceView) page14;
					if (instView14.mapInfo != null) {
						ArrayList targetArr = instView14.mapInfo.getEntries();
						if (targetArr != null) {
							for (int i1 = 0; i1 < targetArr.size(); i1++) {
								Stage target = (Stage) targetArr.get(i1);
								if ((target != null) && (target.mapId == currentBattle.currentChapter)) {
									if (target.id == (currentBattle.currentStage + 1)) {
										// 坐标以千分比保存，换算为屏幕像素
										Rect rect14 = new Rect();
										rect14.left = target.xPercent * GameGraphics.screenWidth / 1000 - (int) (55.0f * GameGraphics.scale);
										rect14.top = target.yPercent * GameGraphics.screenHeight / 1000 - (int) (55.0f * GameGraphics.scale);
										rect14.right = rect14.left + (int) (110.0f * GameGraphics.scale);
										rect14.bottom = rect14.top + (int) (110.0f * GameGraphics.scale);

										GameView.showListDialog(2, TextTable.getText(R.string.TIPS_GUILD_INFO16), null,
												rect14, 2);
										return true;
									}
								}
							}
							return true;
						}
					} else {
						return true;
					}

				} else {
					return true;
				}
			}
			break;
			case 13: {
				HeroSlotLayout page = MainActivity.gameView.currentPage();
				if (!(page == null || page.type != 20001)) {
					MapInstanceView instView15 = (MapInstanceView) page;
					if (instView15.mapInfo != null) {
						ArrayList targetArr = instView15.mapInfo.getEntries();
						if (targetArr != null) {
							for (int i1 = 0; i1 < targetArr.size(); i1++) {
								Stage target = (Stage) targetArr.get(i1);
								if ((target != null) && (target.mapId == currentBattle.currentChapter)) {
									if (target.id == (currentBattle.currentStage + 1)) {
										resetState();
										GameView.showPageAnimated(instView15, true);

										int stageKey = target.mapId << 16 | target.id;
										beginStep(target.mgId, stageKey, (byte) 0);
										break;
									}
								}
							}
							resetState();
							return true;
						}
					} else {
						return true;
					}

				} else {
					return true;
				}
			}
			break;
			default:
				break;
        }

        // 步骤未识别或条件不满足时清除状态
        resetState();

        return true;
    }
	public static int lastResult = -1;
	public static String salt = "";
	public static boolean guideEnabled = true;

	private static boolean advanceMainGuide() {
		switch (step) {
			case 1:
				lastTickTime = System.currentTimeMillis();
				HeroSlotLayout page = MainActivity.gameView.currentPage();
				if (page != null && page.type == 1) {
					if (pendingList != null && pendingList.size() != 0) {
						View target = MainActivity.gameView.mainPage.findViewById(800005);
						if (target != null) {
							Message message;
							if (target.getVisibility() != 0) {
								message = GameView.pageHandler.obtainMessage(1, 4, 800005, MainActivity.gameView.mainPage);
								GameView.pageHandler.sendMessage(message);
								return true;
							}

							Bitmap icon = MapRenderer.getLevelBitmap(2, 1);
							int[] position = MapRenderer.findLevelEntry(2);
							if (icon != null && !icon.isRecycled() && position != null && position.length > 0) {
								MapRenderer.scrollX = position[0] - (GameGraphics.centerX - (icon.getWidth() >> 1));
							}

							GameView.showListDialog(1, null, pendingList, null, 0);
						}

						return true;
					}

					incrementUpdateCount();
				}

				return true;
			case 2:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.type == 1) {
					View target = MainActivity.gameView.mainPage.findViewById(800005);
					if (target != null) {
						Message message;
						if (target.getVisibility() != 0) {
							message = GameView.pageHandler.obtainMessage(1, 4, 800005, MainActivity.gameView.mainPage);
							GameView.pageHandler.sendMessage(message);
							return true;
						}

						Rect area = new Rect();
						target.getGlobalVisibleRect(area);
						if ((area.left != area.top || area.left != 0) && area.left != area.right && area.top != area.bottom) {
							GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO4), null, area, 4);
						}
					}

					return true;
				}

				return true;
			case 3:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.type == 1) {
					// Tap the point stored for this step
					Rect pending = new Rect(pendingX, pendingY, pendingX, pendingY);
					pendingX = pendingY = -1;
					if (pending.left >= 0 || pending.top >= 0) {
						Message message = GameView.bannerHandler.obtainMessage(0, pending.left, pending.top, MainActivity.gameView.mainPage);
						GameView.bannerHandler.sendMessage(message);
						incrementUpdateCount();
						return true;
					}
				}

				return true;
			case 4:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.type == 20005) {
					View target = page.findViewById(10000010);
					if (target != null) {
						Rect area = new Rect();
						target.getGlobalVisibleRect(area);
						if ((area.left != area.top || area.left != 0) && area.left != area.right && area.top != area.bottom) {
							area.bottom = area.top + (int) (160.0F * GameGraphics.scale);
							GameView.showListDialog(3, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO5), null, area, 1);
						}

						return true;
					}

					break;
				}

				return true;
			case 5:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.type == 20005) {
					View target = page.findViewById(10000011);
					if (target != null) {
						Rect area = new Rect();
						target.getGlobalVisibleRect(area);
						if ((area.left != area.top || area.left != 0) && area.left != area.right && area.top != area.bottom) {
							area.bottom = area.top + (int) (160.0F * GameGraphics.scale);
							GameView.showListDialog(3, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO6), null, area, 1);
						}

						return true;
					}

					break;
				}

				return true;
			case 6:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.type == 20005) {
					View target = page.findViewById(10000012);
					if (target != null) {
						Rect area = new Rect();
						target.getGlobalVisibleRect(area);
						if ((area.left != area.top || area.left != 0) && area.left != area.right && area.top != area.bottom) {
							area.bottom = area.bottom - (area.bottom - area.top) / 2 - (int) (40.0F * GameGraphics.scale);
							GameView.showListDialog(3, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO7), null, area, 3);
						}

						return true;
					}

					break;
				}

				return true;
			case 7:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.type == 20005) {
					EquipUpgradeView equipView = (EquipUpgradeView) page;
					if (equipView.equipButton != null) {
						Rect area = new Rect();
						equipView.equipButton.getGlobalVisibleRect(area);
						if ((area.left != area.top || area.left != 0) && area.left != area.right && area.top != area.bottom) {
							GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO8), null, area, 2);
						}

						return true;
					}

					break;
				}

				return true;
			case 8:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.type == 20005) {
					Rect pending = new Rect(pendingX, pendingY, pendingX, pendingY);
					pendingX = pendingY = -1;
					if (pending.left >= 0 || pending.top >= 0) {
						Message message = GameView.bannerHandler.obtainMessage(0, pending.left, pending.top, page);
						GameView.bannerHandler.sendMessage(message);
						incrementUpdateCount();
						return true;
					}
				}

				return true;
			case 9:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.type == 20005) {
					View target = page.findViewById(1000001);
					if (target != null) {
						Rect area = new Rect();
						target.getGlobalVisibleRect(area);
						if ((area.left != area.top || area.left != 0) && area.left != area.right && area.top != area.bottom) {
							GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO9), null, area, 2);
						}

						return true;
					}

					break;
				}

				return true;
			case 10:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.type == 20005) {
					Rect pending = new Rect(pendingX, pendingY, pendingX, pendingY);
					pendingX = pendingY = -1;
					if (pending.left >= 0 || pending.top >= 0) {
						Message message = GameView.bannerHandler.obtainMessage(0, pending.left, pending.top, page);
						GameView.bannerHandler.sendMessage(message);
						incrementUpdateCount();
						return true;
					}
				}

				return true;
			case 11:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.type == 1) {
					Bitmap icon = MapRenderer.getLevelBitmap(2, 1);
					if (icon != null && !icon.isRecycled()) {
						int[] position = MapRenderer.findLevelEntry(2);
						if (position != null && position.length >= 5) {
							MapRenderer.scrollX = position[0] - (GameGraphics.centerX - (icon.getWidth() >> 1));
							Rect area = new Rect();
							area.left = position[0];
							area.right = area.left + icon.getWidth();
							area.top = position[1];
							area.bottom = area.top + icon.getHeight();
							GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO10), null, area, 1);
							return true;
						}

						resetState();
						return true;
					}

					resetState();
					return true;
				}

				return true;
			case 12:
				Message openMessage = GameView.uiHandler.obtainMessage(20001);
				GameView.uiHandler.sendMessage(openMessage);
				incrementUpdateCount();
				return true;
			case 13:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.type == 20001) {
					MapInstanceView mapView = (MapInstanceView) page;
					if (mapView.mapInfo != null) {
						ArrayList stages = mapView.mapInfo.getEntries();
						if (stages != null) {
							for (int index = 0; index < stages.size(); ++index) {
								Stage stage = (Stage) stages.get(index);
								if (stage != null && stage.mapId == currentBattle.currentChapter && stage.id == currentBattle.currentStage + 1) {
									// Stage positions are given per mille of the screen size
									Rect area = new Rect();
									area.left = stage.xPercent * GameGraphics.screenWidth / 1000 - (int) (55.0F * GameGraphics.scale);
									area.top = stage.yPercent * GameGraphics.screenHeight / 1000 - (int) (55.0F * GameGraphics.scale);
									area.right = area.left + (int) (110.0F * GameGraphics.scale);
									area.bottom = area.top + (int) (110.0F * GameGraphics.scale);
									GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO11), null, area, 1);
									return true;
								}
							}

							return true;
						}
					}

					break;
				}

				return true;
			case 14:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.type == 20001) {
					MapInstanceView mapView = (MapInstanceView) page;
					if (mapView.mapInfo != null) {
						ArrayList stages = mapView.mapInfo.getEntries();
						if (stages != null) {
							for (int index = 0; index < stages.size(); ++index) {
								Stage stage = (Stage) stages.get(index);
								if (stage != null && stage.mapId == currentBattle.currentChapter && stage.id == currentBattle.currentStage + 1) {
									resetState();
									GameView.showPageAnimated(mapView, true);
									int stageKey = stage.mapId << 16 | stage.id;
									beginStep(stage.mgId, stageKey, (byte) 0);
									break;
								}
							}

							resetState();
							return true;
						}
					}

					break;
				}

				return true;
			default:
				break;
		}

		resetState();
		return true;
	}

	private static boolean advanceOverlayGuide() {
		switch (step) {
			case 1:
				lastTickTime = System.currentTimeMillis();
				HeroSlotLayout page = MainActivity.gameView.currentPage();
				if (page != null && page.type == 1) {
					if (pendingList != null && pendingList.size() != 0) {
						Bitmap icon = MapRenderer.getLevelBitmap(9999, 1);
						int[] position = MapRenderer.findLevelEntry(9999);
						if (icon != null && !icon.isRecycled() && position != null && position.length > 0) {
							MapRenderer.scrollX = position[0] - (GameGraphics.centerX - (icon.getWidth() >> 1));
						}

						GameView.showListDialog(1, (String) null, pendingList, (Rect) null, 0);
						break;
					}

					incrementUpdateCount();
				}
				break;
			case 2:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.type == 1) {
					Bitmap icon = MapRenderer.getLevelBitmap(9999, 1);
					if (icon != null && !icon.isRecycled()) {
						int[] position = MapRenderer.findLevelEntry(9999);
						if (position != null && position.length >= 5) {
							MapRenderer.scrollX = position[0] - (GameGraphics.centerX - (icon.getWidth() >> 1));
							Rect area = new Rect();
							area.left = position[0];
							area.right = area.left + icon.getWidth();
							area.top = position[1];
							area.bottom = area.top + icon.getHeight();
							GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO81), null, area, 2);
						}
					}
				}
				break;
			case 3:
				Message openMessage = GameView.uiHandler.obtainMessage(20000);
				GameView.uiHandler.sendMessage(openMessage);
				incrementUpdateCount();
				break;
			case 4:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.type == 20000) {
					HeroInfoView heroView = (HeroInfoView) page;
					if (heroView.firstItemView != null) {
						Rect area = new Rect();
						heroView.firstItemView.getGlobalVisibleRect(area);
						if ((area.left != area.top || area.left != 0) && area.left != area.right && area.top != area.bottom) {
							GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO82), null, area, 1);
						}
					}
				}
				break;
			case 5:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.type == 20000) {
					Rect pending = new Rect(pendingX, pendingY, pendingX, pendingY);
					pendingX = pendingY = -1;
					if (pending.left >= 0 || pending.top >= 0) {
						Message message = GameView.bannerHandler.obtainMessage(0, pending.left, pending.top, page);
						GameView.bannerHandler.sendMessage(message);
						incrementUpdateCount();
					}
				}
				break;
			case 6:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.type == 20000) {
					View target = page.findViewById(800001);
					if (target != null) {
						Rect area = new Rect();
						target.getGlobalVisibleRect(area);
						if ((area.left != area.top || area.left != 0) && area.left != area.right && area.top != area.bottom) {
							GameView.showListDialog(3, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO83), null, area, 3);
						}
					}
				}
				break;
			case 7:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.type == 20000) {
					View target = page.findViewById(800002);
					if (target != null) {
						Rect area = new Rect();
						target.getGlobalVisibleRect(area);
						if ((area.left != area.top || area.left != 0) && area.left != area.right && area.top != area.bottom) {
							GameView.showListDialog(3, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO84), null, area, 3);
						}
					}
				}
				break;
			case 8:
				if (cityHints != null && cityHints.size() != 0) {
					GameView.showListDialog(1, (String) null, cityHints, (Rect) null, 0);
					break;
				}

				resetState();
				break;
			default:
				resetState();
				break;
		}

		return true;
	}

	private static boolean advanceListGuide() {
		switch (step) {
			case 1:
				lastTickTime = System.currentTimeMillis();
				HeroSlotLayout page = MainActivity.gameView.currentPage();
				if (page != null && page.type == 20001) {
					if (pendingList != null && pendingList.size() != 0) {
						GameView.showListDialog(1, (String) null, pendingList, (Rect) null, 0);
						return true;
					}

					incrementUpdateCount();
					return true;
				}

				Message openMessage = GameView.uiHandler.obtainMessage(20001);
				GameView.uiHandler.sendMessage(openMessage);
				return true;
			case 2:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.type == 20001) {
					View target = page.findViewById(800000);
					if (target != null) {
						Rect area = new Rect();
						target.getGlobalVisibleRect(area);
						if ((area.left != area.top || area.left != 0) && area.left != area.right && area.top != area.bottom) {
							GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO78), null, area, 3);
							return true;
						}
					}

					return true;
				}

				return true;
			case 3:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.type == 20001) {
					Rect pending = new Rect(pendingX, pendingY, pendingX, pendingY);
					pendingX = pendingY = -1;
					if (pending.left >= 0 || pending.top >= 0) {
						Message message = GameView.bannerHandler.obtainMessage(0, pending.left, pending.top, page);
						GameView.bannerHandler.sendMessage(message);
						incrementUpdateCount();
					}
				}
				return true;
			case 4:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.type == 20001) {
					View target = page.findViewById(800000);
					if (target != null) {
						Rect area = new Rect();
						target.getGlobalVisibleRect(area);
						if ((area.left != area.top || area.left != 0) && area.left != area.right && area.top != area.bottom) {
							GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO79), null, area, 3);
						}
					}
				}
				return true;
			case 5:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.type == 20001) {
					Rect pending = new Rect(pendingX, pendingY, pendingX, pendingY);
					pendingX = pendingY = -1;
					if (pending.left >= 0 || pending.top >= 0) {
						Message message = GameView.bannerHandler.obtainMessage(0, pending.left, pending.top, page);
						GameView.bannerHandler.sendMessage(message);
						incrementUpdateCount();
					}
				}
				return true;
			case 6:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.type == 20001) {
					MapInstanceView mapView = (MapInstanceView) page;
					if (mapView.mapInfo != null) {
						ArrayList stages = mapView.mapInfo.getEntries();
						if (stages != null) {
							for (int index = 0; index < stages.size(); ++index) {
								Stage stage = (Stage) stages.get(index);
								if (stage != null && stage.mapId == currentBattle.currentChapter && stage.id == currentBattle.currentStage + 1) {
									Rect area = new Rect();
									area.left = stage.xPercent * GameGraphics.screenWidth / 1000 - (int) (55.0F * GameGraphics.scale);
									area.top = stage.yPercent * GameGraphics.screenHeight / 1000 - (int) (55.0F * GameGraphics.scale);
									area.right = area.left + (int) (110.0F * GameGraphics.scale);
									area.bottom = area.top + (int) (110.0F * GameGraphics.scale);
									GameView.showListDialog(2, TextTable.getText(libs.bridetra.R.string.TIPS_GUILD_INFO80), null, area, 1);
									return true;
								}
							}

							return true;
						}

						break;
					}
				}
				return true;
			case 7:
				page = MainActivity.gameView.currentPage();
				if (page == null || page.type != 20001) {
					return true;
				}

				MapInstanceView listView = (MapInstanceView) page;
				if (listView.mapInfo != null) {
					ArrayList stages = listView.mapInfo.getEntries();
					if (stages == null) {
						break;
					}

					int index = 0;

					while (true) {
						if (index >= stages.size()) {
							resetState();
							return true;
						}

						Stage stage = (Stage) stages.get(index);
						if (stage != null && stage.mapId == currentBattle.currentChapter && stage.id == currentBattle.currentStage + 1) {
							resetState();
							GameView.showPageAnimated(listView, true);
							int stageKey = stage.mapId << 16 | stage.id;
							beginStep(stage.mgId, stageKey, (byte) 0);
							resetState();
							return true;
						}

						++index;
					}
				}

				return true;
			default:
				break;
		}

		resetState();
		return true;
	}

	public static int getBlockSize() {
		return 6144;
	}

	public static int beginStep(int entryId, int stageKey, byte mode) {
		if (currentBattle == null) {
			return -1;
		} else {
			HeroSlotLayout page = MainActivity.gameView.currentPage();
			if (page != null && !(page instanceof BattleControlView)) {
				GameView.showPageAnimated(page, true);
			}

			MainActivity.gameView.pendingResult = 28;
			GameView.setPendingPrompt("");
			GameView.showPageAnimated(MainActivity.gameView.mainPage, true);
			BattleStage config = GameDataCache.getBattleStage(entryId);
			boolean ready;
			if (config == null) {
				ready = false;
			} else if (config.type != 1) {
				ready = false;
			} else if (config.count <= 0) {
				ready = false;
			} else {
				ready = true;
			}

			hasResult = ready;
			GameView.addCommand(0, (short) entryId, stageKey, mode);
			return 0;
		}
	}

	public static int postRequest(String prefix, String value) {
		salt = value;
		if (value == null) {
			return -3;
		} else {
			dataReader.addRequest(prefix + value);
			return 0;
		}
	}

	public static int storeEntry(Hero hero, Skill skill, boolean flag) {
		if (skill == null) {
			return -3;
		} else if (hero == null) {
			return -3;
		} else {
			Skill[] skills = hero.skills;
			if (null == skills) {
				return -3;
			} else {
				int slot = hero.findSkill(skill.id, false);
				if (slot >= 0) {
					skills[slot] = skill.copy();
				}

				return 0;
			}
		}
	}

	public static synchronized int scheduleUpdate(boolean withCommands) {
		if (System.currentTimeMillis() < GameView.lastTouchTime) {
			return 0;
		} else {
			// 30 s after three idle minutes or outside a battle, otherwise 5 or 10 s
			GameView.lastTouchTime = 30000L;
			if (GameView.lastActivityTime > 0L && System.currentTimeMillis() - GameView.lastActivityTime > 180000L) {
				GameView.lastTouchTime = 30000L;
			} else if (currentBattle != null) {
				GameView.lastTouchTime = GameConfig.softSyncFast ? 5000L : 10000L;
			}

			GameView.lastTouchTime += System.currentTimeMillis();
			String payload;
			int seq;
			if (withCommands) {
				payload = GameCommand.flushPending(true);
				seq = sequence;
				GameView.queueMessage("r=12" + "&pid=" + playerId + "&d=" + payload + "&t=" + seq + "&b=" + getBlockSize());
				GameCommand.pending.removeAllElements();
			} else {
				payload = "r=0" + "&pid=" + playerId + "&t=" + sequence;
				GameView.queueMessage(payload);
			}

			return 1;
		}
	}
    public static long timestamp = -1L;
    public static boolean pending = false;
    public static String asNumber = "";
    public static String imeiTail = "";
    public static String imsi = "";
    public static String iccid = "";
    public static String imei = "";
    public static String asnoSuffix = "";
    public static boolean errorShown = false;
    public static boolean firstRun = true;

    public static int handleSceneUpdate(byte[] data) {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(byteStream);

        try {
            in.readByte();
            short status = in.readShort();
            if (status < 0) {
                String error = in.readUTF();
                GameView.showToast(error);
            } else {
                int deducted = in.readInt();
                int gained = in.readInt();
                if (currentBattle != null && deducted > 0) {
                    currentBattle.setAttr((byte) 15, -deducted);
                }

                if (currentBattle != null && gained > 0) {
                    currentBattle.setAttr((byte) 17, gained);
                    addTask(new ralronia.model.ValueSpec(gained, (byte) 4, (int[]) null));
                }

                byte mode = in.readByte();
                ArrayList mines = new ArrayList();
                if (mode == 0) {
                    byte count = in.readByte();

                    for (int i = 0; i < count; ++i) {
                        ralronia.model.HelperGroup group = new ralronia.model.HelperGroup();
                        group.readFrom(in);
                        mines.add(group);
                    }
                }

                ralronia.model.HelperGroup current = null;
                if (in.readByte() > 0) {
                    current = new ralronia.model.HelperGroup();
                    current.readFrom(in);
                }

                HeroSlotLayout page = MainActivity.gameView.currentPage();
                if (page != null && page instanceof MineView) {
                    MineView mineView = (MineView) page;
                    mineView.currentMine = current;
                    if (mode == 0) {
                        mineView.mines = mines;
                    } else if (mode == 1 && mineView.mines.size() < 8) {
                        mineView.mines.add(0, current);
                    }

                    Message message = GameView.pageHandler.obtainMessage(20060, mode, 0, mineView);
                    GameView.pageHandler.sendMessage(message);
                }
            }
        } catch (Exception e) {
        }

        return 0;
    }

    public static int parseResultCode(byte[] data, StringBuffer error) {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(byteStream);

        short result;
        try {
            in.readByte();
            result = in.readShort();
            if (result < 0) {
                error.append(in.readUTF());
            } else {
                int value = in.readInt();
                int limit = in.readInt();
                if (currentBattle != null) {
                    currentBattle.offlineExp = value;
                    currentBattle.overflowExp = limit;
                }

                result = 0;
            }
        } catch (Exception e) {
            result = 10;
        }

        return result;
    }

    public static int parseItemList(byte[] data, StringBuffer error, ArrayList rewards) {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(byteStream);

        short result;
        try {
            in.readByte();
            result = in.readShort();
            if (result < 0) {
                error.append(in.readUTF());
            } else {
                byte count = in.readByte();

                for (int i = 0; i < count; ++i) {
                    ralronia.model.RandomReward reward = new ralronia.model.RandomReward();
                    reward.readFrom(in);
                    rewards.add(reward);
                }

                result = 0;
            }
        } catch (Exception e) {
            result = 10;
        }

        return result;
    }

    public static int parseBagItems(byte[] data, StringBuffer error, ArrayList slots, ralronia.model.EventInfo2 info) {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(byteStream);

        short result;
        try {
            in.readByte();
            result = in.readShort();
            if (result < 0) {
                error.append(in.readUTF());
            } else {
                byte count = in.readByte();

                for (int i = 0; i < count; ++i) {
                    ralronia.model.PlayerSlot slot = new ralronia.model.PlayerSlot();
                    slot.playerId = in.readInt();
                    slot.name = in.readUTF();
                    slot.value = in.readInt();
                    slot.index = in.readInt();
                    slots.add(slot);
                }

                info.readFrom(in);
                ralronia.model.EventInfo2.version = in.readByte();
                result = 0;
            }
        } catch (Exception e) {
            result = 10;
        }

        return result;
    }

    public static int parseHeroList(byte[] data, ArrayList heroes, StringBuffer error) {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(byteStream);

        short result;
        try {
            in.readByte();
            result = in.readShort();
            if (result < 0) {
                error.append(in.readUTF());
            } else {
                result = in.readByte();
                short count = in.readShort();
                if (result == 1) {
                    GameDataCache.refreshUserEntries();
                }

                for (int i = 0; i < count; ++i) {
                    Hero hero = Hero.readFromStream(in, (byte) 3);
                    if (hero != null) {
                        hero.rarity = in.readByte();
                        hero.mood = in.readShort();
                        heroes.add(hero);
                    }
                }
            }
        } catch (IOException e) {
            GameUtils.lastError = TextTable.getText(libs.bridetra.R.string.TEXT_ERROR);
            result = -1;
        }

        return result;
    }

    public static int parseQuestList(byte[] data, ArrayList items, ArrayList templates) {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(byteStream);

        int result;
        try {
            in.readByte();
            result = in.readShort();
            if (result < 0) {
                GameView.showToast(in.readUTF());
            } else {
                result = in.readInt();
                long triggerTime = in.readLong();
                if (currentBattle != null) {
                    currentBattle.lastDailyHireTime = triggerTime;
                }

                byte itemCount = in.readByte();

                for (int i = 0; i < itemCount; ++i) {
                    ItemData item = new ItemData();
                    item.readFrom(in);
                    items.add(item);
                }

                byte templateCount = in.readByte();

                for (int i = 0; i < templateCount; ++i) {
                    ralronia.model.HeroTemplate template = new ralronia.model.HeroTemplate();
                    template.readFrom(in);
                    templates.add(template);
                }
            }
        } catch (Exception e) {
            result = -1;
        }

        return result;
    }

    public static int parseMailList(byte[] data, List events, List notices) {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(byteStream);

        short result;
        try {
            in.readByte();
            result = in.readShort();
            if (result < 0) {
                GameView.showToast(in.readUTF());
            } else {
                byte eventCount = in.readByte();

                for (int i = 0; i < eventCount; ++i) {
                    ralronia.model.EventInfo event = new ralronia.model.EventInfo();
                    // a broken entry is still added with whatever was read
                    try {
                        event.id = in.readInt();
                        if (event.id > 0) {
                            event.type = in.readByte();
                            event.title = in.readUTF();
                            event.content = in.readUTF();
                            event.viewOrder = in.readByte();
                            event.startTime = in.readLong();
                            event.endTime = in.readLong();
                            event.cycleType = in.readByte();
                            event.cycleData = in.readUTF();
                            event.judgeType = in.readByte();
                            event.judgeValue = in.readInt();
                            event.money1 = in.readInt();
                            event.money3 = in.readInt();
                            event.item1 = in.readInt();
                            event.extraText1 = in.readUTF();
                            event.count1 = in.readByte();
                            event.item2 = in.readInt();
                            event.extraText2 = in.readUTF();
                            event.count2 = in.readByte();
                            event.item3 = in.readInt();
                            event.extraText3 = in.readUTF();
                            event.count3 = in.readByte();
                            event.extraValue = in.readInt();
                            event.finished = in.readBoolean();
                        }
                    } catch (Exception e) {
                    }

                    events.add(event);
                }

                byte noticeCount = in.readByte();

                for (int i = 0; i < noticeCount; ++i) {
                    notices.add(in.readUTF());
                }
            }
        } catch (Exception e) {
            result = -11;
        }

        return result;
    }

    public static int parseRole(byte[] data, Vector roles) {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(byteStream);

        short result;
        try {
            in.readByte();
            result = in.readShort();
            if (result < 0) {
                GameUtils.lastError = in.readUTF();
            } else {
                Hero role = new Hero();
                role.heroId = in.readInt();
                role.name = in.readUTF();
                role.cityRef = in.readInt();
                role.parseStats(in.readUTF());
                role.setRealmFlags(in.readByte());
                role.sourceKind = in.readByte();
                role.rank = in.readByte();
                role.exp = in.readShort();
                roles.addElement(role);
                playerId = role.heroId;
                result = 19;
            }
        } catch (Exception e) {
            result = 8;
        }

        return result;
    }

    public static int parseChatPacket(byte[] data, Vector commands, StringBuffer error) {
        int index = 0;
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(byteStream);
        if (commands == null) {
            commands = new Vector();
        }

        byte[] commandData = new byte[12];
        int result = -1;

        try {
            in.readByte();
            if (in.readShort() < 0) {
                String text = GameUtils.lastError = in.readUTF();
                active = true;
                String[] lines = GameUtils.splitString(text, "\n");
                if (lines != null) {
                    for (; index < lines.length; ++index) {
                        String line = "b" + lines[index];
                        GameView.sendNetCommand(TextTable.getColoredText(libs.bridetra.R.string.TEXT_SYSTEM, 0), line);
                    }
                }

                errorShown = true;
                result = 11;
            } else {
                short commandCount = in.readShort();

                for (int i = 0; i < commandCount; ++i) {
                    try {
                        GameUtils.readBlock(in, commandData, 0, 12);
                    } catch (Exception e) {
                    }

                    GameCommand command = GameCommand.decode(commandData);
                    if (command != null) {
                        commands.addElement(command);
                    }
                }

                Enumeration items = readItemList(in).elements();

                while (items.hasMoreElements()) {
                    ItemData item = (ItemData) items.nextElement();
                    if (item != null) {
                        GameDataCache.putItemData(item);
                    }
                }

                BattleUnit unit = readStage(in, currentBattle);
                if (unit != null) {
                    currentBattle.cardMap.put(unit.heroId, unit);
                }

                // these records are read and skipped
                byte skipCount = in.readByte();

                for (int i = 0; i < skipCount; ++i) {
                    in.readByte();
                    in.readInt();
                    in.readUTF();
                    int length = in.readByte() & 0xff;
                    GameUtils.readBlock(in, new byte[length], 0, length);
                }

                GameCommand.resolveResult(commands);
                result = 0;
            }
        } catch (Exception e) {
        }

        return result;
    }

    public static int parseEquipState(byte[] data, ralronia.model.ItemProperties props, StringBuffer error) {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(byteStream);

        short result;
        try {
            in.readByte();
            result = in.readShort();
            if (result < 0) {
                error.append(in.readUTF());
            } else {
                byte flag = in.readByte();

                try {
                    props.kind = in.readByte();
                    props.tier = in.readByte();
                    props.flagG = in.readByte();
                    byte state = in.readByte();
                    if (state == 1) {
                        props.valueA = 0;
                    } else if (state < 0) {
                        props.valueA = -1;
                    } else {
                        props.valueA = 1;
                        props.flagA = in.readByte();
                        props.labelA = in.readUTF();
                        props.valueB = in.readInt();
                    }

                    state = in.readByte();
                    if (state == 1) {
                        props.valueC = 0;
                    } else if (state < 0) {
                        props.valueC = -1;
                    } else {
                        props.valueC = 1;
                        props.flagB = in.readByte();
                        props.labelB = in.readUTF();
                        props.valueD = in.readInt();
                    }

                    state = in.readByte();
                    if (state == 1) {
                        props.valueE = 0;
                    } else if (state < 0) {
                        props.valueE = -1;
                    } else {
                        props.valueE = 1;
                        props.flagC = in.readByte();
                        props.labelC = in.readUTF();
                        props.valueF = in.readInt();
                    }

                    state = in.readByte();
                    if (state == 1) {
                        props.valueG = 0;
                    } else if (state < 0) {
                        props.valueG = -1;
                    } else {
                        props.valueG = 1;
                        props.flagD = in.readByte();
                        props.labelD = in.readUTF();
                        props.valueH = in.readInt();
                    }

                    state = in.readByte();
                    if (state == 1) {
                        props.valueI = 0;
                    } else if (state < 0) {
                        props.valueI = -1;
                    } else {
                        props.valueI = 1;
                        props.flagE = in.readByte();
                        props.labelE = in.readUTF();
                        props.valueJ = in.readInt();
                    }
                } catch (Exception e) {
                }

                props.flagF = flag;
                byte itemCount = in.readByte();

                for (int i = 0; i < itemCount; ++i) {
                    ItemData item = new ItemData();
                    item.readFrom(in);
                    if (currentBattle != null && currentBattle.equipBox != null && currentBattle.equipBox.slotAt(item.subType) == null) {
                        currentBattle.equipBox.insertAt(item, item.subType);
                    }
                }

                byte unitCount = in.readByte();

                for (int i = 0; i < unitCount; ++i) {
                    BattleUnit unit = readStage(in, currentBattle);
                    if (unit != null && currentBattle != null) {
                        unit.isDirty = true;
                        currentBattle.putCard(unit);
                        SoundManager.playEffect(23, 0);
                    }
                }

                result = 0;
            }
        } catch (Exception e) {
            result = 10;
        }

        return result;
    }

    public static int parseBattleResult(byte[] data, int[] rewards) {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(byteStream);

        short result;
        try {
            in.readByte();
            result = in.readShort();
            if (result < 0) {
                String text = in.readUTF();
                GameView.showToast(text == null || text.length() <= 0 ? TextTable.getText(libs.bridetra.R.string.TEXT_BATTLE_FAIL_AUDIT) : text);
            } else {
                int first = in.readInt();
                int second = in.readInt();
                if (rewards != null && rewards.length == 2) {
                    rewards[0] = first;
                    rewards[1] = second;
                }

                byte[] commandData = new byte[in.readShort()];
                in.read(commandData);
                GameCommand[] commands = GameCommand.decodeAll(commandData);
                if (commands == null) {
                    commands = new GameCommand[0];
                }

                for (int i = 0; i < commands.length; ++i) {
                    GameCommand command = commands[i];
                    if (command != null) {
                        command.execute();
                    }
                }

                result = 0;
            }
        } catch (Exception e) {
            result = 6;
        }

        return result;
    }

    public static String buildListUrl(byte type, byte sort, byte page, byte pageSize, int filter, boolean blocked, int targetId) {
        GameView.sessionFlag = type;
        return "r=40&pid=" + playerId + "&type=" + type + "&sort=0&page=" + page + "&psize=" + pageSize + "&bl=" + (blocked ? 1 : 0) + "&f=" + filter + "&tid=" + targetId;
    }

    public static String buildOpUrl(byte op, int id, int targetId) {
        return "r=22&pid=" + playerId + "&op=" + (int) op + "&id=" + id + "&tid=" + targetId;
    }

    public static String buildItemUrl(int mapId, byte itemIndex) {
        return "r=119&pid=" + playerId + "&op=0&mapid=" + mapId + "&iid=" + (int) itemIndex;
    }

    public static String buildMapUrl(int mapId, byte itemIndex, int page) {
        return "r=118&pid=" + playerId + "&mapid=" + mapId + "&iid=" + (int) itemIndex + "&psize=8";
    }

    public static String buildTeamUrl(int unused, byte kind, int targetId, int min, int max, int count) {
        return "r=20&pid=" + playerId + "&tid=" + targetId + "&min=" + min + "&max=0&cnt=" + count + "&type=0";
    }

    public static String buildPetSkillUrl(int petId, int skill) {
        return "r=121&pid=" + playerId + "&petid=" + petId + "&skill=" + skill;
    }

    public static String buildShopSkillUrl(int shop, int skill, int level) {
        return "r=79&pid=" + playerId + "&shop=" + shop + "&skill=" + skill + "&level=" + level;
    }

    public static String buildItemPageUrl(int itemId, int type, int page, int pageSize) {
        return "r=115&itemid=" + itemId + "&type=" + type + "&page=" + page + "&psize=8&pid=" + playerId;
    }

    public static String buildPetPosUrl(int petId, int pos, String posText) {
        return "r=46&pid=" + playerId + "&petid=" + petId + "&pos=" + pos + "&posstr=" + posText;
    }

    public static String buildFlagUrl(int targetPlayerId, int op, boolean flag) {
        return "r=39&pid=" + targetPlayerId + "&op=" + op + "&f=" + (flag ? 1 : 0);
    }

    public static String buildBattleUrl(int battleId, String battleData, boolean restart) {
        String url = "r=13&pid=" + playerId + "&pwd=&b=" + battleId + "&t=" + sequence;
        if (restart) {
            url = url + "&rs=1";
        }

        if (battleData != null && !battleData.trim().equals("")) {
            url = url + "&d=" + battleData;
            url = url + "&t=" + sequence;
        }

        return url;
    }

    public static String buildStepUrl(int reserved, short step, short pageIndex) {
        return "r=58&resv=" + reserved + "&step=" + (int) step + "&pidx=" + (int) pageIndex + "&ch=0&cp=" + GameConstants.serverPort + "&v=" + GameUtils.versionCode;
    }

    public static String buildMessageUrl(String message) {
        return "r=1&pid=" + playerId + "&msg=" + encodeText(message);
    }

    public static String buildPayUrl(String logId, int unused, int amount) {
        return "r=23&uid=" + GameUtils.deviceId + "&un=" + GameConfig.username + "&logId=" + logId + "&pway=0&amount=" + amount + "&pid=" + playerId + "&cp=" + GameConstants.serverPort + "&rop=10";
    }

    public static String buildSeedUrl(String battleData, int type, long seed) {
        String url = "r=38&pid=" + playerId;
        url = url + "&type=" + type;
        url = url + "&d=" + battleData;
        url = url + "&seed=" + seed;
        return url;
    }

    public static String buildRegisterUrl(String userName, String password, String email, String code) {
        return "r=4&un=" + userName + "&pwd=" + password + "&code=" + code + "&email=" + email + "&imsi=" + imsi + "&iccid=" + iccid + "&imei=" + imei + "&ua=" + footerText + "&scc=" + imeiTail + "&mob=" + asnoSuffix + "&asno=" + asNumber + "&cp=" + GameConstants.serverPort + "&rop=10&v=" + GameUtils.versionCode;
    }

    public static String buildBattleResultUrl(BattleEngine battle) {
        return battle == null ? null : new StringBuffer().append("r=").append(33).append("&pid=").append(playerId).append("&bid=").append(battle.battleId).append("&p=").append(battle.getRoundLog()).append("&d=").append(GameUtils.bytesToHex(battle.isEnded() ? currentBattle.serializeDeployed() : currentBattle.serializePartners())).append("&mgid=" + battle.mapId).append("&ehp=").append(currentBattle.hp).append("&emp=").append(currentBattle.mp).append("&bs=").append(battle == null ? 1 : (int) battle.getState()).append("&round=" + battle.round).append("&dmg=" + battle.damageTaken).toString();
    }

    public static String buildAttackUrl(MailData mail) {
        return mail == null ? null : "r=21&pid=" + playerId + "&att=" + GameUtils.bytesToHex(new byte[]{(byte)(mail.attachMoney1 >> 24 & 255), (byte)(mail.attachMoney1 >> 16 & 255), (byte)(mail.attachMoney1 >> 8 & 255), (byte)(mail.attachMoney1 & 255), (byte)(mail.attachMoney2 >> 24 & 255), (byte)(mail.attachMoney2 >> 16 & 255), (byte)(mail.attachMoney2 >> 8 & 255), (byte)(mail.attachMoney2 & 255), (byte)(mail.attachMoney3 >> 24 & 255), (byte)(mail.attachMoney3 >> 16 & 255), (byte)(mail.attachMoney3 >> 8 & 255), (byte)(mail.attachMoney3 & 255), (byte)(mail.requireMoney1 >> 24 & 255), (byte)(mail.requireMoney1 >> 16 & 255), (byte)(mail.requireMoney1 >> 8 & 255), (byte)(mail.requireMoney1 & 255), (byte)(mail.requireMoney2 >> 24 & 255), (byte)(mail.requireMoney2 >> 16 & 255), (byte)(mail.requireMoney2 >> 8 & 255), (byte)(mail.requireMoney2 & 255), (byte)(mail.requireMoney3 >> 24 & 255), (byte)(mail.requireMoney3 >> 16 & 255), (byte)(mail.requireMoney3 >> 8 & 255), (byte)(mail.requireMoney3 & 255), (byte)(mail.mailKind & 255), (byte)(mail.attachItemId >> 24 & 255), (byte)(mail.attachItemId >> 16 & 255), (byte)(mail.attachItemId >> 8 & 255), (byte)(mail.attachItemId & 255), (byte)mail.attachItemCount}) + "&msg=" + GameUtils.toUtf16Hex(mail.receiverName + "\n" + mail.title + "\n" + mail.message);
    }

    public static String buildMapInfoUrl(ralronia.model.Stage stage) {
        return stage == null ? "" : new StringBuffer().append("r=").append(34).append("&pid=").append(playerId).append("&mapid=" + stage.mapId).append("&iid=" + (int) stage.id).toString();
    }
	public static boolean inBattle = false;
	public static int serverId = 0;
	public static int scrollOffset = 0;
	public static boolean pendingRefresh = false;
	public static final ArrayList cardList = new ArrayList();
	public static final ArrayList heroList = new ArrayList();
	public static final ArrayList itemSlots = new ArrayList();
	public static final ArrayList skillList = new ArrayList();
	public static int rewardA = 0;
	public static boolean hasBonus = false;
	public static boolean toggleFlag = true;

	private static ArrayList readItemList(DataInputStream dataInputStream, boolean b)
			throws IOException {
		ArrayList<Skill> list = new ArrayList<Skill>();
		if (dataInputStream == null) {
			return list;
		}
		byte byte1 = dataInputStream.readByte();
		if (byte1 > 0) {
			for (int i = 0; i < byte1; ++i) {
				byte b2 = dataInputStream.readByte();
				Skill itemData = readItemData(dataInputStream);
				if (itemData != null) {
					itemData.pos = b2;
					list.add(itemData);
					GameDataCache.putSkill(itemData);
				}
			}
		}
		return list;
	}

	public static Hero getStageById(int n) {
		return getStage(n);
	}

	public static BattleUnit readStage(DataInputStream dataInputStream, BattleUnit parent)
			throws IOException {
		BattleUnit hero = null;
		if (dataInputStream != null) {
			int int1 = dataInputStream.readInt();
			if (int1 > 0) {
				hero = new BattleUnit();
				hero.status = 4;
				hero.heroId = int1;
				hero.name = dataInputStream.readUTF();
				hero.level = (byte) dataInputStream.readShort();
				hero.cityId = dataInputStream.readInt();
				hero.parent = parent;
				hero.flagMask = dataInputStream.readInt();
				hero.weaponType = dataInputStream.readByte();
				hero.setRankValue(dataInputStream.readShort());
				hero.badge = dataInputStream.readByte();
				hero.desc = dataInputStream.readUTF();
				hero.exp = (short) dataInputStream.readInt();
				hero.maxExp = dataInputStream.readInt();
				hero.kind = dataInputStream.readByte();
				hero.moveSpeed = (byte) dataInputStream.readInt();
				hero.physicalPower = dataInputStream.readInt();
				hero.armor = dataInputStream.readInt();
				hero.strength2 = dataInputStream.readShort();
				hero.agility2 = dataInputStream.readShort();
				hero.spirit = dataInputStream.readShort();
				hero.intellect = dataInputStream.readShort();
				hero.hp = dataInputStream.readInt();
				hero.mp = dataInputStream.readShort();
				hero.attackBase = dataInputStream.readInt();
				hero.defenseBase = dataInputStream.readInt();
				hero.intellectBase = dataInputStream.readInt();
				hero.speedBase = dataInputStream.readInt();
				hero.hpBase = dataInputStream.readInt();
				hero.mpBase = dataInputStream.readInt();
				hero.maxHpBonus = dataInputStream.readInt();
				hero.maxMpBonus = dataInputStream.readInt();
				hero.attackBonus = dataInputStream.readInt();
				hero.defenseBonus = dataInputStream.readInt();
				hero.mergeCount = dataInputStream.readInt();
				hero.rankTitle = dataInputStream.readInt();
				hero.siegeCount = dataInputStream.readInt();
				ArrayList list = readItemList(dataInputStream, false);
				hero.skills = new Skill[28];
				fillItemSlots(hero.skills, list);
				Vector itemBag = readItemList(dataInputStream);
				if (itemBag == null) {
					itemBag = new Vector();
				}
				hero.equipBox = new ItemBag(parent, hero.heroId);
				hero.equipBox.loadSlots(itemBag);
			}
		}
		return hero;
	}

	private static BattleUnit findStageById(BattleUnit[] array, int n) {
		if (array != null) {
			for (int i = 0; i < array.length; ++i) {
				if (array[i] != null && array[i].heroId == n) {
					return array[i];
				}
			}
		}
		return null;
	}

	public static ItemData getPatchEntry(int n, short n2) {
		if (historyList != null && n2 >= 0 && n2 < historyList.size()) {
			return (ItemData) historyList.get((int) n2);
		}
		return null;
	}

	public static void setupStage(final int n, final ArrayList pendingList,
			final ArrayList cityHints, final boolean b) {
		MainActivity.gameView.clearPages(true);
		GameDataLoader.errorCode2 = n;
		GameDataLoader.pendingList = pendingList;
		GameDataLoader.cityHints = cityHints;
		GameDataLoader.step = 1;
	}

	public static void readTables(final DataInputStream dataInputStream)
			throws IOException {
		if (dataInputStream == null) {
			return;
		}
		for (byte byte1 = dataInputStream.readByte(), n = 0; n < byte1; ++n) {
			Formation2 formation;
			final int formationId = dataInputStream.readInt();
			if (formationId <= 0) {
				formation = null;
			} else {
				final byte memberCount = dataInputStream.readByte();
				final int formationValue = dataInputStream.readInt();
				final ArrayList members = new ArrayList();
				for (int i = 0; i < memberCount; ++i) {
					final Stage member = new Stage();
					try {
						member.id = dataInputStream.readByte();
						member.mapId = dataInputStream.readInt();
						member.type = dataInputStream.readByte();
						member.name = dataInputStream.readUTF();
						member.startDialog = dataInputStream.readInt();
						member.winDialog = dataInputStream.readInt();
						member.loseDialog = dataInputStream.readInt();
						member.xPercent = dataInputStream.readShort();
						member.yPercent = dataInputStream.readShort();
						member.icon = dataInputStream.readInt();
						member.mgId = dataInputStream.readInt();
						member.primaryMgId = dataInputStream.readInt();
						member.reqEnergy = dataInputStream.readByte();
						member.reqLevel = dataInputStream.readByte();
					} catch (Exception ex) {
					}
					members.add(member);
				}
				final ArrayList bonuses = new ArrayList();
				final byte bonusCount = dataInputStream.readByte();
				for (int i = 0; i < bonusCount; ++i) {
					final FormationCandidate bonus = new FormationCandidate();
					try {
						bonus.id = dataInputStream.readInt();
						bonus.grade = dataInputStream.readShort();
						bonus.value = dataInputStream.readInt();
						bonus.name = dataInputStream.readUTF();
						bonus.level = dataInputStream.readShort();
						bonus.cost1 = dataInputStream.readInt();
						bonus.cost2 = dataInputStream.readInt();
						bonus.cost3 = dataInputStream.readInt();
					} catch (Exception ex) {
					}
					bonuses.add(bonus);
				}
				formation = new Formation2(formationId, members, formationValue, bonuses);
			}
			if (formation != null) {
				GameDataCache.formationMap.put(formation.id, formation);
			}
		}
		readEntryMap(dataInputStream);
		readGroupMap(dataInputStream);
	}

	private static void readTaskList(DataInputStream dataInputStream, ArrayList list)
			throws IOException {
		MailData xEntry;
		for (short i = dataInputStream.readByte(); i>=0 && i!=0; --i) {
			xEntry = new MailData();
			xEntry.mailId = dataInputStream.readInt();
			xEntry.senderId = dataInputStream.readInt();
			xEntry.senderName = dataInputStream.readUTF();
			xEntry.receiverId = dataInputStream.readInt();
			xEntry.message = dataInputStream.readUTF();
			if (dataInputStream.readBoolean()) {
				xEntry.attachMoney1 = dataInputStream.readInt();
				xEntry.attachMoney2 = dataInputStream.readInt();
				xEntry.attachMoney3 = dataInputStream.readInt();
				xEntry.requireMoney1 = dataInputStream.readInt();
				xEntry.requireMoney2 = dataInputStream.readInt();
				xEntry.requireMoney3 = dataInputStream.readInt();
				xEntry.attachItemId = dataInputStream.readInt();
				xEntry.attachItemCount = dataInputStream.readShort();
			}
			xEntry.createTime = dataInputStream.readLong();
			if (dataInputStream.readShort() != 0) {
				xEntry.extra = readItem(dataInputStream);
			}
			list.add(xEntry);
		}
	}

	public static void addAllTasks(final ArrayList list) {
		if (list != null) {
			buffer.addAll(list);
		}
	}

	public static void updatePlayer(final BattleUnit battleUnit) {
		if (GameDataCache.changedFlag) {
			GameDataCache.changedFlag = false;
			final int computeStageScore = computeStageScore(battleUnit);
			for (int i = 3; i >= 0; --i) {
				final int stringsByIndex = ActionPanel.getStateStringId(i);
				if (computeStageScore >= getCooldownSeconds(stringsByIndex)
						&& GameDataCache.getItemCount(currentBattle.heroId, Integer.MAX_VALUE,
								stringsByIndex) <= 0) {
					GameView.pageHandler
							.sendMessage(GameView.pageHandler.obtainMessage(
									1,
									6,
									800000,
									MainActivity.gameView.mainPage));
					return;
				}
			}
		}
	}

	public static void addTask(final ValueSpec valueSpec) {
		if (valueSpec != null) {
			buffer.add(valueSpec);
		}
	}

	public static void sendLogReport(final boolean b, final byte b2) {
		if (GameCommand.backlog != null && !GameCommand.backlog.isEmpty()) {
			final String encodeBytes2 = GameCommand.toEncodedString(
					GameCommand.backlog, true);
			GameView.queueMessage("r=15&pid=" + playerId + "&d=" + encodeBytes2
					+ "&t=" + sequence + "&up=" + b + "&a=" + b2 + "&b=" + 6144);
			GameCommand.backlog.removeAllElements();
		}
	}

	public static void parseRewardList(final byte[] array,
			final ArrayList list) {
		if (list == null) {
			return;
		}
		final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				array);
		final DataInputStream dataInputStream = new DataInputStream(
				byteArrayInputStream);
		try {
			dataInputStream.readByte();
			if (dataInputStream.readShort() >= 0) {
				focusIndex = dataInputStream.readInt();
				attempts = dataInputStream.readInt();
				maxAttempts = dataInputStream.readInt();
				rewardA = dataInputStream.readInt();
				hasBonus = dataInputStream.readBoolean();
				bonusA = dataInputStream.readInt();
				bonusB = dataInputStream.readInt();
				bonusTime = dataInputStream.readLong();
				final short short1 = dataInputStream.readShort();
				for (int i = 0; i < short1; ++i) {
					final ralronia.model.BattleUnit entry = new ralronia.model.BattleUnit();
					entry.id = dataInputStream.readInt();
					entry.name = dataInputStream.readUTF();
					entry.type = dataInputStream.readByte();
					entry.element = dataInputStream.readByte();
					entry.hp = dataInputStream.readInt();
					entry.slot = dataInputStream.readInt();
					dataInputStream.readInt();
					list.add(entry);
				}
			}
		} catch (Exception ex) {
		}
	}

	private static void fillItemSlots(Skill[] array, ArrayList list) {
		if (list != null && array != null) {
			for (int i = 0; i < array.length; ++i) {
				array[i] = null;
			}
			for (int j = 0; j < list.size(); ++j) {
				Skill dxEntry2 = (Skill) list.get(j);
				if (dxEntry2 != null && dxEntry2.pos >= 0
						&& dxEntry2.pos < array.length) {
					array[dxEntry2.pos] = dxEntry2.copy();
				}
			}
		}
	}

	public static int getVersion() {
		return 6270;
	}

	public static int computeStageScore(final BattleUnit battleUnit) {
		if (battleUnit == null) {
			return 0;
		}
		final int[] array = { 100, 101, 102, 103, 104, 105, 106, 107, 108,
				109, 110, 111, 112 };
		int n = 0;
		for (int i = 0; i < array.length; ++i) {
			if (GameDataCache.getItemCount(battleUnit.heroId, Integer.MAX_VALUE, array[i]) >= countForType(array[i])) {
				n += getActivityLimit(array[i]);
			}
		}
		return n;
	}

	public static int parseStatusText(final byte[] array,
			final StringBuffer sb) {
		final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				array);
		final DataInputStream dataInputStream = new DataInputStream(
				byteArrayInputStream);
		try {
			dataInputStream.readByte();
			short n = dataInputStream.readShort();
			if (n < 0) {
				sb.append(dataInputStream.readUTF());
			} else {
				n = 0;
				final String utf = dataInputStream.readUTF();
				if (currentBattle != null) {
					currentBattle.setNameBytes(utf);
				}
				for (short short1 = dataInputStream.readShort(), n2 = 0; n2 < short1; ++n2) {
					final ItemRef nEntry = new ItemRef();
					try {
						nEntry.id = dataInputStream.readInt();
						nEntry.level = dataInputStream.readShort();
						nEntry.name = dataInputStream.readUTF();
						nEntry.grade = dataInputStream.readInt();
						nEntry.cost = dataInputStream.readInt();
						nEntry.limit = dataInputStream.readInt();
					} catch (Exception ex) {
					}
					GameDataCache.addItemRef(nEntry);
				}
			}
			return n;
		} catch (Exception ex2) {
			return 10;
		}
	}

	public static int parseItemResponse(final byte[] array,
			final ArrayList list) {
		final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				array);
		final DataInputStream dataInputStream = new DataInputStream(
				byteArrayInputStream);
		try {
			dataInputStream.readByte();
			final short n = dataInputStream.readShort();
			if (n < 0) {
				String lastError = dataInputStream.readUTF();
				if (lastError == null || "".equals(lastError)) {
					lastError = TextTable.getText(libs.bridetra.R.string.TEXT_FAIL_LOGIN);
				}
				GameUtils.lastError = lastError;
				return n;
			}
			final short short1 = dataInputStream.readShort();
			for (int i = 0; i < short1; ++i) {
				final RankEntry entry = new RankEntry();
				entry.flag = dataInputStream.readByte();
				entry.playerId = dataInputStream.readInt();
				entry.name = dataInputStream.readUTF();
				entry.sex = dataInputStream.readByte();
				entry.job = dataInputStream.readByte();
				entry.level = dataInputStream.readShort();
				entry.type = dataInputStream.readByte();
				entry.value = dataInputStream.readInt();
				entry.extra1 = dataInputStream.readInt();
				entry.extra2 = dataInputStream.readInt();
				list.add(entry);
			}
			return n;
		} catch (IOException ex) {
			return (byte) (byte) -11;
		}
	}

	private static int parseItemsWithText(final byte[] array,
			final ArrayList list, final StringBuffer sb) {
		if (array == null) {
			return -1;
		}
		if (list == null) {
			return -3;
		}
		final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				array);
		final DataInputStream dataInputStream = new DataInputStream(
				byteArrayInputStream);
		try {
			dataInputStream.readByte();
			final int int1 = dataInputStream.readInt();
			if (int1 < 0) {
				sb.append(dataInputStream.readUTF());
			} else {
				final short short1 = dataInputStream.readShort();
				final byte byte1 = dataInputStream.readByte();
				for (int i = 0; i < byte1; ++i) {
					final Skill itemData = readItemData(dataInputStream);
					if (itemData != null) {
						itemData.index = dataInputStream.readShort();
						itemData.baseMoney1 = dataInputStream.readInt();
						itemData.baseMoney3 = dataInputStream.readInt();
						itemData.timeLeft = dataInputStream.readInt();
						list.add(itemData);
					}
				}
				GameDataCache.addSkillItems(short1, list);
				return int1;
			}
		} catch (Exception ex) {
		}
		return -1;
	}

	public static int removeVectorEntries(final byte[] array,
			final Vector vector) {
		final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				array);
		final DataInputStream dataInputStream = new DataInputStream(
				byteArrayInputStream);
		try {
			dataInputStream.readByte();
			final short n = dataInputStream.readShort();
			if (n < 0) {
				GameUtils.lastError = dataInputStream.readUTF();
				return n;
			}
			final int n2 = dataInputStream.readInt();
			final Enumeration elements = vector.elements();
			while (elements.hasMoreElements()) {
				final Hero hero = (Hero) elements.nextElement();
				if (hero != null && hero.heroId == n2) {
					vector.removeElement(hero);
				}
			}
			return 8;
		} catch (Exception ex) {
			return 0;
		}
	}

	public static int parseBytesResponse(final byte[] array,
			final Vector vector, final StringBuffer sb) {
		final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				array);
		final DataInputStream dataInputStream = new DataInputStream(
				byteArrayInputStream);
		try {
			dataInputStream.readByte();
			final short n = dataInputStream.readShort();
			if (n < 0) {
				sb.append(dataInputStream.readUTF());
				return n;
			}
			final int n2 = dataInputStream.readInt();
			final byte[] array2 = new byte[n2];
			GameUtils.readBlock(dataInputStream, array2, 0, n2);
			vector.addElement(array2);
		} catch (Exception ex) {
		}
		return 0;
	}

	public static String buildPetFeedUrl(final int petId, final int itemId) {
		return "r=122&pid=" + playerId + "&petid=" + petId + "&itemid="
				+ itemId;
	}

	public static String buildPetLevelUrl(final int n, final int n2,
			final int n3) {
		return "r=111&petid=" + n + "&pos=" + n2 + "&level=" + n3 + "&pid="
				+ playerId;
	}

	public static String buildOpUrl(final int n, final int n2,
			final boolean b) {
		return "r=42&pid=" + n + "&op=" + n2 + "&f=" + (b ? 1 : 0);
	}

	public static String buildRegionUrl(final String s) {
		return "r=54&uid=" + GameUtils.deviceId
				+ "&pwd=" + GameConfig.password + "&zone=" + s + "&cp="
				+ GameConstants.serverPort + "&rop=10&s=" + scrollOffset
				+ "&v=" + GameUtils.versionCode + "&scc=" + imeiTail;
	}

	private static ArrayList readRecordList(final DataInputStream dataInputStream,
			final boolean active) throws IOException {
		final ArrayList list = new ArrayList();
		if (dataInputStream != null) {
			final byte byte1 = dataInputStream.readByte();
			if (byte1 >= 0) {
				for (int i = 0; i < byte1; ++i) {
					final ItemInfo entry = readRecord(dataInputStream);
					if (entry != null) {
						list.add(entry);
					}
				}
			}
		}
		return list;
	}

	public static ArrayList parseRecordList(final byte[] array) {
		final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				array);
		final DataInputStream dataInputStream = new DataInputStream(
				byteArrayInputStream);
		final ArrayList list = new ArrayList();
		try {
			dataInputStream.readByte();
			if (dataInputStream.readShort() >= 0) {
				final short short1 = dataInputStream.readShort();
				for (int i = 0; i < short1; ++i) {
					final ralronia.model.BattleUnit entry = new ralronia.model.BattleUnit();
					entry.id = dataInputStream.readInt();
					entry.name = dataInputStream.readUTF();
					entry.type = dataInputStream.readByte();
					entry.element = dataInputStream.readByte();
					entry.hp = dataInputStream.readInt();
					entry.slot = dataInputStream.readInt();
					dataInputStream.readInt();
					list.add(entry);
				}
				return list;
			}
		} catch (Exception ex) {
			return null;
		}
		return list;
	}

	public static ItemInfo readRecord(final DataInputStream dataInputStream)
			throws IOException {
		if (dataInputStream == null) {
			return null;
		}
		final ItemInfo itemInfo = new ItemInfo();
		itemInfo.id = dataInputStream.readShort();
		if (itemInfo.id <= 0) {
			return null;
		}
		itemInfo.level = dataInputStream.readByte();
		itemInfo.name = dataInputStream.readUTF();
		itemInfo.info = dataInputStream.readUTF();
		itemInfo.icon = dataInputStream.readShort();
		itemInfo.bagIcon = dataInputStream.readShort();
		itemInfo.pos = dataInputStream.readUTF();
		itemInfo.reqLevel = dataInputStream.readShort();
		itemInfo.reqTime = dataInputStream.readInt();
		itemInfo.reqItem1 = dataInputStream.readInt();
		itemInfo.reqCount1 = dataInputStream.readByte();
		itemInfo.reqItemName1 = dataInputStream.readUTF();
		itemInfo.reqItemValue1 = dataInputStream.readInt();
		itemInfo.reqItem2 = dataInputStream.readInt();
		itemInfo.reqCount2 = dataInputStream.readByte();
		itemInfo.reqItemName2 = dataInputStream.readUTF();
		itemInfo.reqItemValue2 = dataInputStream.readInt();
		itemInfo.reqItem3 = dataInputStream.readInt();
		itemInfo.reqCount3 = dataInputStream.readByte();
		itemInfo.reqItemName3 = dataInputStream.readUTF();
		itemInfo.reqItemValue3 = dataInputStream.readInt();
		itemInfo.reqItem4 = dataInputStream.readInt();
		itemInfo.reqCount4 = dataInputStream.readByte();
		itemInfo.reqItemName4 = dataInputStream.readUTF();
		itemInfo.reqItemValue4 = dataInputStream.readInt();
		itemInfo.reqItem5 = dataInputStream.readInt();
		itemInfo.reqCount5 = dataInputStream.readByte();
		itemInfo.reqItemName5 = dataInputStream.readUTF();
		itemInfo.reqItemValue5 = dataInputStream.readInt();
		itemInfo.power1 = dataInputStream.readByte();
		itemInfo.powerValue1 = dataInputStream.readShort();
		itemInfo.power2 = dataInputStream.readByte();
		itemInfo.powerValue2 = dataInputStream.readShort();
		itemInfo.power3 = dataInputStream.readByte();
		itemInfo.powerValue3 = dataInputStream.readShort();
		itemInfo.maxLevel = dataInputStream.readByte();
		itemInfo.completeTime = dataInputStream.readLong();
		return itemInfo;
	}

	public static Hero getStage(final int n) {
		if (currentBattle != null && n == currentBattle.heroId) {
			return currentBattle;
		}
		return (Hero) cacheTable.get(n);
	}

	private static void readTaskGroups(final DataInputStream dataInputStream,
			final ArrayList list) throws IOException {
		if (dataInputStream == null || list == null) {
			return;
		}
		for (byte byte1 = dataInputStream.readByte(), n = 0; n < byte1; ++n) {
			final ContentEntry mapContent = new ContentEntry();
			mapContent.kind = dataInputStream.readByte();
			mapContent.title = dataInputStream.readUTF();
			mapContent.body = dataInputStream.readUTF();
			if (currentBattle != null) {
				list.add(mapContent);
			}
		}
		cardList.clear();
		heroList.clear();
		itemSlots.clear();
		skillList.clear();
		byte byte2 = dataInputStream.readByte();
		for (int i = 0; i < byte2; ++i) {
			final DialogLine mapDialog = new DialogLine();
			mapDialog.readFrom(dataInputStream);
			cardList.add(mapDialog);
		}
		byte2 = dataInputStream.readByte();
		for (int j = 0; j < byte2; ++j) {
			final DialogLine mapDialog2 = new DialogLine();
			mapDialog2.readFrom(dataInputStream);
			heroList.add(mapDialog2);
		}
		byte2 = dataInputStream.readByte();
		for (int k = 0; k < byte2; ++k) {
			final DialogLine mapDialog3 = new DialogLine();
			mapDialog3.readFrom(dataInputStream);
			itemSlots.add(mapDialog3);
		}
		byte2 = dataInputStream.readByte();
		for (int l = 0; l < byte2; ++l) {
			final DialogLine mapDialog4 = new DialogLine();
			mapDialog4.readFrom(dataInputStream);
			skillList.add(mapDialog4);
		}
	}

	// Unpacks the patch archive, applies it to the installed apk and verifies the result's md5.
	public static int applyPatch(final String s) {
		final String string = MainActivity.instance.getFilesDir()
				.getAbsolutePath();
		int n = FileHelper.unzip(string + "/" + s, string + "/patch/", null);
		if (n >= 0) {
			System.loadLibrary("apkpatch");
			final String patchPath = string + "/patch/client.patch";
			final String apkPath = string + "/client.apk";
			n = PatchUtils.patch(GameUtils.apkPath, apkPath, patchPath);
			if (n >= 0) {
				final String md5Path = string + "/patch/client.md5";
				final File apkFile = new File(apkPath);
				int check;
				if (!apkFile.exists()) {
					check = -1;
				} else {
					final File md5File = new File(md5Path);
					if (!md5File.exists()) {
						check = -1;
					} else {
						final String actual = GameUtils.md5OfFile(apkFile);
						final String expected = FileHelper.readFirstLine(md5File);
						check = actual != null && actual.equals(expected) ? 0 : -1;
					}
				}
				if (check < 0) {
					n = -1;
				} else {
					n = 0;
				}
			}
		}
		return n;
	}
    public static final ArrayList messageList = new ArrayList();
    public static final Hashtable flingThreshold = new Hashtable();
    public static boolean connected2 = false;
    public static final Vector bagItems = new Vector();
    public static String errorMessage = null;
    public static boolean dirty2 = false;
    public static boolean extraLoaded = false;
    public static boolean switchFlag = false;

    public static int parseInitResponse(byte[] response, StringBuffer errorOut) {
        ByteArrayInputStream bais = new ByteArrayInputStream(response);
        DataInputStream dis = new DataInputStream(bais);
        try {
            dis.readByte();
            short resultCode = dis.readShort();
            if (resultCode < 0) {
                errorOut.append(dis.readUTF());
                return (int) resultCode;
            }
            // items
            int itemCount = dis.readByte();
            for (int i = 0; i < itemCount; i++) {
                ItemData item = new ItemData();
                item.readFrom(dis);
                if (currentBattle != null && currentBattle.equipBox != null) {
                    if (item.isTimed()) {
                        // only add if not already present
                        if (currentBattle.equipBox.slotAt(item.subType) == null) {
                            currentBattle.equipBox.insertAt(item, item.subType);
                        }
                    } else {
                        GameDataCache.putItemData(item);
                    }
                }
            }
            // units
            int stageCount = dis.readByte();
            for (int i = 0; i < stageCount; i++) {
                BattleUnit stage = readStage(dis, currentBattle);
                if (stage != null && currentBattle != null) {
                    currentBattle.putCard(stage);
                }
            }
            // Parse commands
            byte[] cmdBuf = new byte[12];
            int cmdCount = dis.readByte();
            for (int i = 0; i < cmdCount; i++) {
                GameUtils.readBlock(dis, cmdBuf, 0, 12);
                GameCommand cmd = GameCommand.decode(cmdBuf);
                cmd.execute();
            }
            String filename = "challenge_" + playerId;
            if (!extraLoaded) {
                extraLoaded = true;
                try {
                    byte[] fileData = FileHelper.readSdBytes(filename);
                    if (fileData != null && fileData.length > 0) {
                        ByteArrayInputStream fileBais = new ByteArrayInputStream(fileData);
                        DataInputStream fileDis = new DataInputStream(fileBais);
                        int fileCount = fileDis.readByte();
                        for (int i = 0; i < fileCount; i++) {
                            BattleRecord record = new BattleRecord();
                            record.readFrom(fileDis);
                            messageList.add(record);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            // Parse auxiliary result messages
            int msgCount = dis.readByte();
            for (int i = 0; i < msgCount; i++) {
                BattleRecord record = new BattleRecord();
                record.readFrom(dis);
                messageList.add(record);
            }
            if (msgCount > 0) {
                int startIndex = (byte) messageList.size();
                int skipCount = 0;
                if (startIndex > 20) {
                    skipCount = startIndex - 20;
                    startIndex = 20;
                }
                FileHelper.writeSdFile(filename, new byte[] {(byte) startIndex}, false);
                for (; skipCount < messageList.size(); skipCount++) {
                    FileHelper.writeSdFile(filename, ((BattleRecord) messageList.get(skipCount)).toBytes(), true);
                }
            }
            return 0;
        } catch (Exception ex) {
            return 10;
        }
    }

    public static int parseRefreshResponse(byte[] response, ArrayList mailList) {
        ByteArrayInputStream bais = new ByteArrayInputStream(response);
        DataInputStream dis = new DataInputStream(bais);
        try {
            dis.readByte();
            short resultCode = dis.readShort();
            if (resultCode < 0) {
                GameUtils.lastError = dis.readUTF();
                return (int) resultCode;
            }
            readTaskList(dis, mailList);
            for (int i = mailList.size() - 1; i >= 0; --i) {
                MailData mail = (MailData) mailList.get(i);
                if (mail != null) {
                    GameDataCache.addToList(mail.senderId == playerId ? mail.receiverId : mail.senderId, mail);
                }
            }
            return 10;
        } catch (Exception ex) {
            return 10;
        }
    }

    public static String buildSlotQuery(int pid, int slot) {
        return "" + slot + "&pid=" + pid;
    }

    public static String buildTripleQuery(int pid, int value1, int value2) {
        return "r=50&pid=" + pid + "&value1=" + value1 + "&value2=" + value2;
    }

    public static Skill parseUnitResponse(byte[] response) {
        ByteArrayInputStream bais = new ByteArrayInputStream(response);
        DataInputStream dis = new DataInputStream(bais);
        try {
            dis.readByte();
            short resultCode = dis.readShort();
            if (resultCode < 0) {
                GameView.showToast(dis.readUTF());
                return null;
            }
            Skill skill = readItemData(dis);
            skill.baseMoney1 = dis.readInt();
            skill.baseMoney2 = dis.readInt();
            skill.baseMoney3 = dis.readInt();
            return skill;
        } catch (Exception ex) {
            return null;
        }
    }

    public static ItemData getItemOrPlaceholder(int id) {
        ItemData item = GameDataCache.getItemData(id);
        if (item == null) {
            item = new ItemData();
            item.id = id;
            item.name = "ITEM" + id;
        }
        return item;
    }

    private static ItemData readItem(DataInputStream dis) throws IOException {
        if (dis != null) {
            ItemData item = new ItemData();
            item.readFrom(dis);
            if (item.id > 0) {
                return item;
            }
        }
        return null;
    }

    public static void reset() {
        currentBattle = null;
        resetState();
        loaded = false;
        active2 = false;
        dirty2 = false;
        connected2 = false;
        extraLoaded = false;
        synchronized (ImageCache.emptyBytes) {
            imageCache.clear();
        }
        flingThreshold.clear();
        GameDataCache.clearAll();
        GameView.flingOffsets.clear();
        historyList.clear();
        messageList.clear();
        synchronized (MessageQueue.lock) {
            MessageQueue.reset();
        }
        System.gc();
    }

    public static byte levelToCode(int level) {
        byte code = 1;
        if (level == 1000) {
            code = 12;
        } else if (level == 1001) {
            code = 13;
        } else if (level > 9) {
            if (level <= 19) {
                code = 11;
            } else if (level <= 99) {
                code = 2;
            } else if (level <= 2999) {
                code = 3;
            } else if (level <= 4499) {
                code = 4;
            } else if (level <= 4899) {
                code = 5;
            } else if (level <= 4999) {
                code = 6;
            } else if (level <= 5999) {
                code = 7;
            } else if (level <= 6999) {
                code = 8;
            } else if (level <= 9999) {
                code = 9;
            }
        }
        return code;
    }

    public static int parseBagResponse(byte[] response, StringBuffer errorOut) {
        ByteArrayInputStream bais = new ByteArrayInputStream(response);
        DataInputStream dis = new DataInputStream(bais);
        try {
            dis.readByte();
            short resultCode = dis.readShort();
            if (resultCode < 0) {
                errorOut.append(dis.readUTF());
                return (int) resultCode;
            }
            // items
            short itemCount = dis.readShort();
            for (int i = 0; i < itemCount; i++) {
                ItemData item = new ItemData();
                item.readFrom(dis);
                if (currentBattle != null && currentBattle.equipBox != null) {
                    if (!item.isTimed()) {
                        currentBattle.equipBox.addItem(item);
                        addTask(new ValueSpec(item.name, item.icon, (byte) 1, null));
                    } else if (currentBattle.equipBox.slotAt(item.subType) == null) {
                        currentBattle.equipBox.insertAt(item, item.subType);
                    }
                }
            }
            if (currentBattle != null) {
                currentBattle.refresh();
            }
            // units
            short stageCount = dis.readShort();
            for (int i = 0; i < stageCount; i++) {
                BattleUnit stage = readStage(dis, currentBattle);
                if (stage != null && currentBattle != null) {
                    stage.isDirty = true;
                    currentBattle.putCard(stage);
                }
            }
            currentBattle.multiplierA = dis.readInt();
            return stageCount;
        } catch (Exception ex) {
            return 0;
        }
    }

    public static String buildRefreshQuery() {
        return "r=19&pid=" + playerId;
    }

    public static String buildPageSizeQuery(int size, int offset) {
        return "r=47&pid=" + playerId + "&min=" + size + "&psize=" + offset;
    }

    public static String buildPosQuery(int pid, int value, int pos) {
        return "r=44&pid=" + pid + "&pos=" + pos + "&op=" + value;
    }

    private static String encodeText(String text) {
        if (text.length() <= 0) {
            return "";
        }
        byte[] buf;
        try {
            buf = text.getBytes("UTF-8");
        } catch (Exception ex) {
            return "";
        }
        return GameUtils.bytesToHex(GameUtils.utf8ToUtf16(buf));
    }

    private static Vector readItemList(DataInputStream dis) throws IOException {
        Vector v = new Vector();
        if (dis != null) {
            short count = dis.readShort();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    ItemData item = readItem(dis);
                    if (item != null) {
                        v.addElement(item);
                    }
                }
            }
        }
        return v;
    }

    public static ItemUpgrade parseSingleRecord(byte[] response) {
        ByteArrayInputStream bais = new ByteArrayInputStream(response);
        DataInputStream dis = new DataInputStream(bais);
        try {
            dis.readByte();
            short resultCode = dis.readShort();
            if (resultCode < 0) {
                GameView.showToast(dis.readUTF());
                return null;
            }
            ItemUpgrade eq = new ItemUpgrade();
            eq.readFrom(dis);
            return eq;
        } catch (Exception ex) {
            return null;
        }
    }

    public static int parseEquipResponse(byte[] response, StringBuffer errorOut) {
        ByteArrayInputStream bais = new ByteArrayInputStream(response);
        DataInputStream dis = new DataInputStream(bais);
        try {
            dis.readByte();
            short resultCode = dis.readShort();
            if (resultCode < 0) {
                errorOut.append(dis.readUTF());
                return (int) resultCode;
            }
            // items
            int itemCount = dis.readByte();
            for (int i = 0; i < itemCount; i++) {
                ItemData item = new ItemData();
                item.readFrom(dis);
                if (currentBattle != null && currentBattle.equipBox != null) {
                    currentBattle.equipBox.addItem(item);
                    addTask(new ValueSpec(item.name, item.icon, (byte) 1, null));
                }
            }
            // units
            int stageCount = dis.readByte();
            for (int i = 0; i < stageCount; i++) {
                BattleUnit stage = readStage(dis, currentBattle);
                if (stage != null && currentBattle != null) {
                    currentBattle.putCard(stage);
                }
            }
            if (stageCount == 2) {
                currentBattle.setAttr((byte) 15, -188);
                currentBattle.bonusCounterA += 150;
            } else {
                currentBattle.bonusCounterA += 100;
            }
        } catch (Exception ex) {
            return 0;
        }
        return 0;
    }

    public static String buildBaseUrl() {
        return "r=1&cp=" + GameConstants.serverPort + "&v=" + GameUtils.versionCode;
    }

    public static String buildItemTypeQuery(int itemId, int type) {
        return "r=113&pid=" + playerId + "&type=" + type + "&itemid=" + itemId;
    }

    public static ArrayList parseInventoryResponse(byte[] response) {
        ByteArrayInputStream bais = new ByteArrayInputStream(response);
        DataInputStream dis = new DataInputStream(bais);
        try {
            dis.readByte();
            short resultCode = dis.readShort();
            if (resultCode < 0) {
                GameView.showToast(dis.readUTF());
                return null;
            }
            ArrayList items = new ArrayList();
            int itemCount = dis.readByte();
            for (int i = 0; i < itemCount; i++) {
                ItemData item = new ItemData();
                item.readFrom(dis);
                items.add(item);
                GameDataCache.putItemData(item);
            }
            // units
            int slotCount = dis.readByte();
            for (int i = 0; i < slotCount; i++) {
                BattleUnit slot = readStage(dis, currentBattle);
                if (slot != null && currentBattle != null && currentBattle.cardMap != null) {
                    currentBattle.cardMap.put(slot.heroId, slot);
                }
            }
            // Parse commands
            byte[] cmdBuf = new byte[12];
            int cmdCount = dis.readByte();
            for (int i = 0; i < cmdCount; i++) {
                try {
                    GameUtils.readBlock(dis, cmdBuf, 0, 12);
                } catch (Exception ignored) {
                }
                GameCommand cmd = GameCommand.decode(cmdBuf);
                if (cmd != null) {
                    cmd.execute();
                }
            }
            return items;
        } catch (Exception ex) {
            return null;
        }
    }

    private static Vector readGroupList(DataInputStream dis) throws IOException {
        Vector vector = new Vector();
        if (dis != null) {
            byte count = dis.readByte();
            if (count != 0) {
                for (int i = 0; i < count; i++) {
                    Hero hero = new Hero();
                    hero.heroId = dis.readInt();
                    hero.name = dis.readUTF();
                    hero.cityRef = dis.readInt();
                    hero.parseStats(dis.readUTF());
                    hero.setRealmFlags(dis.readByte());
                    hero.sourceKind = dis.readByte();
                    hero.rank = dis.readByte();
                    hero.exp = dis.readShort();
                    hero.tag = dis.readUTF();
                    hero.remark = dis.readUTF();
                    vector.addElement(hero);
                }
            }
        }
        return vector;
    }

    public static boolean hasFlag(int flag) {
        if (currentBattle == null) {
            return (GameUtils.checksum & 0x200000) != 0;
        }
        return currentBattle.hasFlag(2097152);
    }

    public static int parseIntResponse(byte[] response) {
        ByteArrayInputStream bais = new ByteArrayInputStream(response);
        DataInputStream dis = new DataInputStream(bais);
        try {
            dis.readByte();
            short resultCode = dis.readShort();
            if (resultCode < 0) {
                GameView.showToast(dis.readUTF());
                return 0;
            }
            int result = dis.readInt();
            return result;
        } catch (Exception ex) {
            return 0;
        }
    }

    public static int parseShopResponse(byte[] response, StringBuffer errorOut) {
        ByteArrayInputStream bais = new ByteArrayInputStream(response);
        DataInputStream dis = new DataInputStream(bais);
        try {
            dis.readByte();
            int balance = dis.readInt();
            lastResult = balance;
            if (balance < 0) {
                errorOut.append(dis.readUTF());
                return 10;
            }
            listCount = dis.readShort();
            short itemCount = dis.readShort();
            Vector items = new Vector();
            for (int i = 0; i < itemCount; i++) {
                ItemData item = readItem(dis);
                CraftRecipe shopEntry = new CraftRecipe();
                shopEntry.copyFrom(item);
                shopEntry.resultId = shopEntry.resultCount;
                shopEntry.reqItemId1 = dis.readInt();
                shopEntry.reqItemName1 = dis.readUTF();
                shopEntry.reqItemCount1 = dis.readByte();
                shopEntry.reqItemId2 = dis.readInt();
                shopEntry.reqItemName2 = dis.readUTF();
                shopEntry.reqItemCount2 = dis.readByte();
                shopEntry.reqItemId3 = dis.readInt();
                shopEntry.reqItemName3 = dis.readUTF();
                shopEntry.reqItemCount3 = dis.readByte();
                shopEntry.reqItemId4 = dis.readInt();
                shopEntry.reqItemName4 = dis.readUTF();
                shopEntry.reqItemCount4 = dis.readByte();
                shopEntry.reqMoney1 = dis.readInt();
                shopEntry.reqMoney2 = dis.readInt();
                shopEntry.reqMoney3 = dis.readInt();
                items.addElement(shopEntry);
            }
            bagItems.clear();
            bagItems.addAll(items);
        } catch (Exception ex) {
            return 10;
        }
        return 0;
    }

    public static String buildAuthUrl() {
        String url = "r=2&cp=" + GameConstants.serverPort + "&v=" + GameUtils.versionCode + "&imei=" + imei + "&md5=" + GameUtils.apkMd5;
        if (GameUtils.isSandbox) {
            url += "&ch=" + GameUtils.channelId;
        }
        return url;
    }

    public static String buildValueQuery(int value) {
        return "r=16&pid=" + playerId + "&value=" + value;
    }

    public static String buildPetGradeQuery(int petId, int grade) {
        return "r=90&pid=" + playerId + "&petid=" + petId + "&grade=" + grade;
    }

    private static void readEntryMap(DataInputStream dis) throws IOException {
        if (dis != null) {
            int count = dis.readByte();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    BattleStage stage = new BattleStage();
                    if (dis != null) {
                        try {
                            stage.id = dis.readInt();
                            if (stage.id > 0) {
                                stage.type = dis.readByte();
                                stage.battleSeq = dis.readShort();
                                stage.bgIcon = dis.readInt();
                                stage.tips = dis.readUTF();
                                stage.rewardItemIds = new int[9];
                                stage.rewardItemCounts = new int[9];
                                stage.rewardItemNames = new String[9];
                                for (int j = 0; j < 9; j++) {
                                    stage.rewardItemIds[j] = dis.readShort();
                                    if (stage.rewardItemIds[j] > 0) {
                                        stage.rewardItemCounts[j] = dis.readInt();
                                        stage.rewardItemNames[j] = dis.readUTF();
                                    }
                                }
                                stage.mapId = dis.readShort();
                                if (stage.mapId > 0) {
                                    stage.seed = dis.readInt();
                                    stage.background = dis.readUTF();
                                }
                                stage.sortIndex = dis.readShort();
                                if (stage.sortIndex > 0) {
                                    stage.timeLimit = dis.readInt();
                                    stage.bossName = dis.readUTF();
                                }
                                stage.teamSize = dis.readShort();
                                if (stage.teamSize > 0) {
                                    stage.enemyPower = dis.readInt();
                                    stage.title = dis.readUTF();
                                }
                                stage.rewardMoney = dis.readInt();
                                stage.rewardExp = dis.readInt();
                                stage.rewardId = dis.readInt();
                                stage.count = dis.readByte();
                                stage.subtitle = dis.readUTF();
                                stage.chestId = dis.readInt();
                                stage.chestCount = dis.readByte();
                            }
                        } catch (Exception ex) {
                        }
                    }
                    GameDataCache.battleStageMap.put(stage.id, stage);
                }
            }
        }
    }

    public static int parseTextResponse(byte[] response, StringBuffer errorOut) {
        int pid = 0;
        try {
            pid = response[1];
            String text = "";
            int textLen = response.length - 2;
            if (textLen > 0) {
                byte[] textBytes = new byte[textLen];
                System.arraycopy(response, 2, textBytes, 0, textLen);
                byte[] utf16 = GameUtils.utf16ToUtf8(textBytes);
                text = new String(utf16, "UTF-8");
            }
            errorOut.append(text);
        } catch (Exception ex) {
        }
        return pid;
    }

    public static String buildStatusQuery() {
        return "r=17&pid=" + playerId;
    }

    public static String buildIdQuery(int itemId) {
        return "r=48&pid=" + playerId + "&id=" + itemId;
    }

    public static String buildMatrixImageUrl(int matrixId, int level) {
        return "migu_res/matrix/" + ((matrixId << 16) | level) + ".png";
    }

    public static ArrayList parseRandomList(byte[] response) {
        ByteArrayInputStream bais = new ByteArrayInputStream(response);
        DataInputStream dis = new DataInputStream(bais);
        try {
            ArrayList list = new ArrayList();
            dis.readByte();
            short resultCode = dis.readShort();
            if (resultCode < 0) {
                return list;
            }
            int seed = dis.readInt();
            random = new Random();
            random.setSeed(seed);
            int ref = dis.readInt();
            int counter = dis.readInt();
            int count = dis.readByte();
            for (int i = 0; i < count; i++) {
                UpgradeRule rule = new UpgradeRule();
                try {
                    rule.grade = dis.readShort();
                    rule.level = dis.readByte();
                    rule.rate = dis.readByte();
                    rule.upgradePercent = dis.readShort();
                    rule.reqItem = dis.readInt();
                    rule.description = dis.readUTF();
                    rule.reqItemCount = dis.readByte();
                    rule.reqMoney1 = dis.readInt();
                    rule.reqMoney3 = dis.readInt();
                } catch (Exception ignored) {
                }
                list.add(rule);
            }
            GameDataCache.counter = counter;
            GameDataCache.putPageList(ref, list);
            return list;
        } catch (Exception ex) {
            return null;
        }
    }

    private static void readGroupMap(DataInputStream dis) throws IOException {
        if (dis != null) {
            byte groupCount = dis.readByte();
            if (groupCount > 0) {
                for (int i = 0; i < groupCount; i++) {
                    int key = dis.readInt();
                    ArrayList lines = new ArrayList();
                    if (dis != null) {
                        byte lineCount = dis.readByte();
                        if (lineCount > 0) {
                            for (int j = 0; j < lineCount; j++) {
                                DialogLine line = new DialogLine();
                                line.readFrom(dis);
                                lines.add(line);
                            }
                        }
                    }
                    GameDataCache.listGroupMap.put(key, lines);
                }
            }
        }
    }

    public static int parseListResponse(byte[] response, StringBuffer errorOut) {
        ByteArrayInputStream bais = new ByteArrayInputStream(response);
        DataInputStream dis = new DataInputStream(bais);
        try {
            dis.readByte();
            int playerId = dis.readInt();
            if (playerId < 0) {
                errorOut.append(dis.readUTF());
                return 10;
            }
            listCount = dis.readShort();
            short itemCount = dis.readShort();
            List history = new ArrayList();
            for (int i = 0; i < itemCount; i++) {
                ItemData item = readItem(dis);
                if (item != null) {
                    item.money1 = dis.readInt();
                    item.money2 = dis.readInt();
                    item.money3 = dis.readInt();
                    item.bonusValue1 = (short) dis.readInt();
                    item.bonusValue2 = (short) dis.readInt();
                    item.tag = dis.readUTF();
                    history.add(item);
                }
            }
            if (playerId != GameDataLoader.playerId) {
                historyList.clear();
                historyList.addAll(history);
            }
            return playerId;
        } catch (Exception ex) {
            return 10;
        }
    }

    public static String buildRankQuery() {
        return "r=26&pid=" + playerId;
    }

    public static String buildServerUrl(int serverId) {
        String url = "r=60&un=" + GameConfig.username + "&pwd=" + GameConfig.password + "&imsi=" + imsi + "&iccid=" + iccid + "&imei=" + imei + "&ua=" + footerText;
        url += "&scc=" + imeiTail + "&asno=" + asNumber + "&mob=" + asnoSuffix + "&cp=" + GameConstants.serverPort + "&rop=" + "10&serverid=" + serverId + "&v=" + GameUtils.versionCode;
        url += "&msg=" + errorMessage;
        return url;
    }

    public static String buildMatrixLevelQuery(int matrixId, int level) {
        return "r=114&matrix=" + matrixId + "&level=" + level + "&pid=" + playerId;
    }
    /** 서버 시간과 로컬 시간의 차이(ms) */
    public static long lastTimeMillis = 0L;

    private static HashMap readRecordMap(DataInputStream paramDataInputStream) throws IOException
    {
        HashMap localHashMap = new HashMap();
        if (paramDataInputStream == null)
            return localHashMap;
        short sh1 = paramDataInputStream.readShort();
        for (int i = 0; ; i++)
        {
            if (i >= sh1)
                break;
            SkillEffect localSkillEffect = new SkillEffect();
            localSkillEffect.actorId = paramDataInputStream.readInt();
            localSkillEffect.targetId = paramDataInputStream.readInt();
            localSkillEffect.name = paramDataInputStream.readUTF();
            localSkillEffect.power = paramDataInputStream.readByte();
            localSkillEffect.duration = paramDataInputStream.readShort();
            localSkillEffect.value = (short) paramDataInputStream.readInt();
            localSkillEffect.description = paramDataInputStream.readUTF();
            // records pointing at themselves are skipped
            if (localSkillEffect.actorId == localSkillEffect.targetId)
                continue;
            ArrayList localArrayList = (ArrayList)localHashMap.get(localSkillEffect.actorId);
            if (localArrayList == null)
            {
                localArrayList = new ArrayList();
                localHashMap.put(localSkillEffect.actorId, localArrayList);
            }
            localArrayList.add(localSkillEffect);
        }
        return localHashMap;
    }

    public static void handleTaskPacket(byte[] paramArrayOfByte)
    {
        ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
        DataInputStream localDataInputStream = new DataInputStream(localByteArrayInputStream);
        try
        {
            localDataInputStream.readByte();
            int i = localDataInputStream.readShort();
            if (i < 0)
                return;
            byte bt = localDataInputStream.readByte();
            if (bt < 0)
                return;
            for (int j = 0; j < bt; j++)
            {
                ItemInfo localItemInfo = readRecord(localDataInputStream);
                if (localItemInfo == null)
                    continue;
                GameDataCache.putItemInfo(localItemInfo);
            }
        }
        catch (Exception localException)
        {
        }
    }

    public static int parseQuestPacket(byte[] paramArrayOfByte, StringBuffer paramStringBuffer)
    {
        byte b = 10;
        ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
        DataInputStream localDataInputStream = new DataInputStream(localByteArrayInputStream);
        short sh;
        try
        {
            localDataInputStream.readByte();
            sh = localDataInputStream.readShort();
            if (sh < 0)
            {
                paramStringBuffer.append(localDataInputStream.readUTF());
                return 10;
            }
            sh = localDataInputStream.readShort();
            for (int j = 0; j < sh; j++)
            {
                ItemData localItemData = readItem(localDataInputStream);
                if (localItemData == null)
                    return b;
                GameDataCache.putItemData(localItemData);
            }
            return 0;
        }
        catch (Exception localException)
        {
            return b;
        }
    }

    public static String buildLoginUrl()
    {
        StringBuffer localStringBuffer = new StringBuffer();
        localStringBuffer.append("r=65");
        localStringBuffer.append("&uid=").append(GameUtils.deviceId);
        localStringBuffer.append("&un=").append(GameConfig.username);
        localStringBuffer.append("&pwd=").append(GameConfig.password);
        localStringBuffer.append("&pid=").append(playerId);
        localStringBuffer.append("&v=").append(GameUtils.version);
        localStringBuffer.append("&b=4200574");
        localStringBuffer.append("&cp=").append(GameConstants.serverPort);
        localStringBuffer.append("&scc=").append(imeiTail);
        return localStringBuffer.toString();
    }

    public static String buildShopUrl(int paramInt)
    {
        return "r=80&pid=" + playerId + "&shop=" + paramInt;
    }

    public static String buildPetGradeUrl(int paramInt1, int paramInt2)
    {
        return "r=112&petid=" + paramInt1 + "&grade=" + paramInt2 + "&pid=" + playerId;
    }

    public static ArrayList parseInfoList(byte[] paramArrayOfByte)
    {
        ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
        DataInputStream localDataInputStream = new DataInputStream(localByteArrayInputStream);
        ArrayList localArrayList;
        try
        {
            localArrayList = new ArrayList();
            localDataInputStream.readByte();
            int i = localDataInputStream.readShort();
            if (i >= 0)
            {
                byte bt = localDataInputStream.readByte();
                if (bt > 0)
                    for (int j = 0; j < bt; j++)
                    {
                        PlayerSummary localPlayerSummary = new PlayerSummary();
                        try
                        {
                            localPlayerSummary.playerId = localDataInputStream.readInt();
                            localPlayerSummary.name = localDataInputStream.readUTF();
                            localPlayerSummary.level = localDataInputStream.readShort();
                            localPlayerSummary.job = localDataInputStream.readByte();
                            localPlayerSummary.sex = localDataInputStream.readByte();
                            localPlayerSummary.battlePower = localDataInputStream.readInt();
                        }
                        catch (Exception localException3)
                        {
                        }
                        localArrayList.add(localPlayerSummary);
                    }
            }
            return localArrayList;
        }
        catch (Exception localException1)
        {
            localArrayList = new ArrayList();
        }
        return localArrayList;
    }

    private static BattleUnit readPetInfo(DataInputStream paramDataInputStream)
            throws IOException
    {
        if (paramDataInputStream == null)
            return null;
        BattleUnit localCharacter = new BattleUnit();
        localCharacter.heroId = paramDataInputStream.readInt();
        if (localCharacter.heroId <= 0)
            return null;
        localCharacter.cityId = paramDataInputStream.readInt();
        localCharacter.weaponType = paramDataInputStream.readByte();
        localCharacter.sortTier = paramDataInputStream.readByte();
        localCharacter.nickname = paramDataInputStream.readUTF();
        localCharacter.sourceKind = paramDataInputStream.readByte();
        localCharacter.name = paramDataInputStream.readUTF();
        localCharacter.level = (byte) paramDataInputStream.readInt();
        localCharacter.expBase = paramDataInputStream.readInt();
        localCharacter.maxExp = paramDataInputStream.readInt();
        localCharacter.honorPoints = paramDataInputStream.readInt();
        localCharacter.honorRank = paramDataInputStream.readByte();
        localCharacter.combo = (short) paramDataInputStream.readInt();
        GameDataCache.maxActionPoints = paramDataInputStream.readInt();
        localCharacter.prestige = paramDataInputStream.readInt();
        localCharacter.reputationRank = paramDataInputStream.readByte();
        GameDataCache.bonusPoints = paramDataInputStream.readInt();
        GameDataCache.maxBonusPoints = paramDataInputStream.readInt();

        localCharacter.physicalPower = paramDataInputStream.readInt();
        localCharacter.armor = paramDataInputStream.readInt();
        localCharacter.magicPower = paramDataInputStream.readInt();
        localCharacter.resist = paramDataInputStream.readInt();
        localCharacter.speedBase = paramDataInputStream.readInt();
        localCharacter.hitRate = paramDataInputStream.readInt();
        localCharacter.dodgeBonus = paramDataInputStream.readInt();
        localCharacter.critBonus = paramDataInputStream.readInt();
        localCharacter.critResist = paramDataInputStream.readInt();
        localCharacter.blockRate = paramDataInputStream.readInt();
        localCharacter.breakRate = paramDataInputStream.readInt();
        localCharacter.counterRate = paramDataInputStream.readInt();
        localCharacter.comboRate = paramDataInputStream.readInt();
        localCharacter.strength = (byte) paramDataInputStream.readShort();
        localCharacter.agility = (byte) paramDataInputStream.readShort();
        localCharacter.intellect = paramDataInputStream.readShort();
        localCharacter.spirit = paramDataInputStream.readShort();
        localCharacter.hp = paramDataInputStream.readInt();
        localCharacter.mp = paramDataInputStream.readShort();
        localCharacter.starLevel = paramDataInputStream.readShort();
        localCharacter.growth = paramDataInputStream.readByte();
        localCharacter.element = paramDataInputStream.readByte();
        localCharacter.hpBase = paramDataInputStream.readInt();
        localCharacter.mpBase = paramDataInputStream.readInt();
        localCharacter.potential = paramDataInputStream.readShort();
        paramDataInputStream.readShort();
        localCharacter.ammo = paramDataInputStream.readInt();
        localCharacter.shieldPoints = paramDataInputStream.readInt();
        localCharacter.setRankValue(paramDataInputStream.readInt());
        localCharacter.energy = paramDataInputStream.readInt();
        localCharacter.maxEnergy = paramDataInputStream.readInt();

        localCharacter.rankTitle = paramDataInputStream.readShort();

        localCharacter.online = paramDataInputStream.readBoolean();
        localCharacter.countryId = paramDataInputStream.readInt();
        localCharacter.equippedSlot = paramDataInputStream.readShort();
        localCharacter.mountLevel = paramDataInputStream.readByte();
        localCharacter.power = paramDataInputStream.readInt();
        localCharacter.petCount = paramDataInputStream.readInt();
        localCharacter.arenaRank = paramDataInputStream.readInt();
        localCharacter.winCount = paramDataInputStream.readInt();
        localCharacter.lossCount = paramDataInputStream.readInt();
        localCharacter.challengeCount = paramDataInputStream.readInt();
        localCharacter.challengeBuyCount = paramDataInputStream.readInt();
        localCharacter.rankScore = paramDataInputStream.readInt();
        localCharacter.loginTime = paramDataInputStream.readLong();
        localCharacter.logoutTime = paramDataInputStream.readLong();
        localCharacter.createTime = paramDataInputStream.readLong();
        localCharacter.onlineMinutes = paramDataInputStream.readInt();
        localCharacter.loginDays = paramDataInputStream.readInt();
        localCharacter.firstRecharge = paramDataInputStream.readBoolean();
        localCharacter.rechargeTotal = paramDataInputStream.readInt();
        localCharacter.vipLevel = paramDataInputStream.readByte();
        localCharacter.vipExp = paramDataInputStream.readInt();
        localCharacter.buffExpire1 = paramDataInputStream.readInt();
        // timers are given in minutes, relative to the known server time if there is one
        long l = -1L;
        if (lastTimeMillis > 0L)
            l = lastTimeMillis;
        else
            l = System.currentTimeMillis();
        localCharacter.buffTime1 = ((localCharacter.buffExpire1 * 60000L) + l);
        localCharacter.buffType1 = paramDataInputStream.readByte();
        localCharacter.buffValue1 = paramDataInputStream.readInt();
        localCharacter.buffExpire2 = paramDataInputStream.readInt();
        localCharacter.buffTime2 = (l + (localCharacter.buffExpire2 * 60000L));
        localCharacter.teamId = paramDataInputStream.readInt();
        localCharacter.avatarId = paramDataInputStream.readInt();
        localCharacter.remark = paramDataInputStream.readUTF();

        if (paramDataInputStream != null)
        {
            if (localCharacter.cardMap == null)
                localCharacter.cardMap = new HashMap();
            byte bt = paramDataInputStream.readByte();
            if (bt > 0)
            {
                for (int i = 0; i < bt; i++)
                {
                    BattleUnit localBattleUnit = readStage(paramDataInputStream, localCharacter);
                    if (localBattleUnit == null)
                        continue;
                    localCharacter.cardMap.put(localBattleUnit.heroId, localBattleUnit);
                }
            }
        }
        localCharacter.setSlots(readIntArray(paramDataInputStream));
        return localCharacter;
    }

    public static int parseTaskResult(byte[] paramArrayOfByte, StringBuffer paramStringBuffer)
    {
        byte b = 10;
        ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
        DataInputStream localDataInputStream = new DataInputStream(localByteArrayInputStream);
        short sh;
        try
        {
            sh = localDataInputStream.readByte();
            sh = localDataInputStream.readShort();
            if (sh < 0)
            {
                paramStringBuffer.append(localDataInputStream.readUTF());
                return 10;
            }
            HeroTemplate localHeroTemplate = new HeroTemplate();
            localHeroTemplate.readFrom(localDataInputStream);
            GameDataCache.putKeyedEntry(localHeroTemplate.id, localHeroTemplate.grade, localHeroTemplate);
            return 0;
        }
        catch (Exception localException)
        {
            return b;
        }
    }

    public static String buildListUrl()
    {
        return "r=120&pid=" + playerId + "&op=0";
    }

    public static String buildCancelUrl(int paramInt)
    {
        return "r=120&pid=" + playerId + "&op=2&tid=" + paramInt;
    }

    public static ArrayList parseAwardList(byte[] paramArrayOfByte)
    {
        ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
        DataInputStream localDataInputStream = new DataInputStream(localByteArrayInputStream);
        ArrayList localArrayList;
        try
        {
            localArrayList = new ArrayList();
            localDataInputStream.readByte();
            int j = localDataInputStream.readShort();
            if (j < 0)
                return localArrayList;
            byte bt1 = localDataInputStream.readByte();
            if (bt1 > 0)
            {
                for (int i = 0; i < bt1; i++)
                {
                    QuestProgress localQuestProgress = new QuestProgress();
                    localQuestProgress.readFrom(localDataInputStream);
                    localQuestProgress.completed = localDataInputStream.readBoolean();
                    localArrayList.add(localQuestProgress);
                }
                byte bt2 = localDataInputStream.readByte();
                for (int i = 0; i < bt2; i++)
                {
                    ItemData localItemData = new ItemData();
                    localItemData.readFrom(localDataInputStream);
                    if (localItemData.id <= 0)
                        continue;
                    GameDataCache.putItemData(localItemData);
                }
            }
            return localArrayList;
        }
        catch (Exception localException)
        {
            localArrayList = new ArrayList();
        }
        return localArrayList;
    }

    private static int[] readIntArray(DataInputStream paramDataInputStream)
            throws IOException
    {
        if (paramDataInputStream == null)
            return null;
        byte bt = paramDataInputStream.readByte();
        if (bt <= 0)
            return null;
        int[] arrayOfInt = new int[bt];
        for (int i = 0; i < bt; i++)
            arrayOfInt[i] = paramDataInputStream.readInt();
        return arrayOfInt;
    }

    public static int parseRankResult(byte[] paramArrayOfByte, StringBuffer paramStringBuffer)
    {
        byte b = 10;
        ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
        DataInputStream localDataInputStream = new DataInputStream(localByteArrayInputStream);
        int i;
        short sh;
        try
        {
            sh = localDataInputStream.readByte();
            sh = localDataInputStream.readShort();
            if (sh < 0)
            {
                paramStringBuffer.append(localDataInputStream.readUTF());
                return 10;
            }
            i = localDataInputStream.readInt();
            GameDataCache.addId(i);
            byte bt = localDataInputStream.readByte();
            for (int j = 0; j < bt; j++)
            {
                int k = localDataInputStream.readInt();
                GameDataCache.itemDataMap.remove(Integer.valueOf(k));
            }
            sh = localDataInputStream.readShort();
            // each item is linked to the one read before it
            for (int j = 0; j < sh; j++)
            {
                ItemData localItemData = readItem(localDataInputStream);
                if (localItemData == null)
                    return b;
                GameDataCache.putItemData(localItemData);
                GameDataCache.putLevel(i, localItemData.id);
                GameDataCache.addId(localItemData.id);
                i = localItemData.id;
            }
            return 0;
        }
        catch (Exception localException)
        {
            return b;
        }
    }

    public static String buildAcceptUrl()
    {
        return "r=120&pid=" + playerId + "&op=1";
    }

    public static String buildItemUrl(int paramInt)
    {
        return "r=124&pid=" + playerId + "&itemid=" + 20056;
    }

    public static ArrayList parseExchangeList(byte[] paramArrayOfByte)
    {
        ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
        DataInputStream localDataInputStream = new DataInputStream(localByteArrayInputStream);
        ArrayList localArrayList;
        try
        {
            localArrayList = new ArrayList();
            localDataInputStream.readByte();
            int i = localDataInputStream.readShort();
            if (i < 0)
                return localArrayList;
            byte bt = localDataInputStream.readByte();
            for (int j = 0; j < bt; j++)
            {
                Formation localFormation = new Formation();
                localFormation.readFrom(localDataInputStream, true);
                localArrayList.add(localFormation);
            }
            return localArrayList;
        }
        catch (Exception localException)
        {
            localArrayList = new ArrayList();
        }
        return localArrayList;
    }

    private static BattleUnit[] readPetArray(DataInputStream paramDataInputStream)
            throws IOException
    {
        BattleUnit[] arrayOfCharacter = null;
        if (paramDataInputStream != null)
        {
            byte bt = paramDataInputStream.readByte();
            arrayOfCharacter = new BattleUnit[bt];
            for (int i = 0; i < bt; i++)
            {
                BattleUnit localCharacter;
                if (paramDataInputStream == null)
                {
                    localCharacter = null;
                }
                else
                {
                    int j = paramDataInputStream.readInt();
                    byte bt1 = paramDataInputStream.readByte();
                    int k = paramDataInputStream.readInt();
                    short sh = paramDataInputStream.readShort();
                    int i1 = paramDataInputStream.readInt();
                    byte bt2 = paramDataInputStream.readByte();
                    if (bt1 == 2)
                    {
                        if (j == playerId)
                        {
                            localCharacter = currentBattle;
                        }
                        else if (paramDataInputStream == null)
                        {
                            localCharacter = null;
                        }
                        else
                        {
                            localCharacter = readPetInfo(paramDataInputStream);
                            if (localCharacter == null)
                            {
                                localCharacter = null;
                            }
                            else
                            {
                                Vector localVector2 = readItemList(paramDataInputStream);
                                localCharacter.equipBox = new ItemBag(currentBattle, Integer.MAX_VALUE);
                                localCharacter.equipBox.loadSlots(localVector2);
                                ArrayList localArrayList1 = readItemList(paramDataInputStream, false);
                                fillItemSlots(localCharacter.skills, localArrayList1);
                                localCharacter.itemList = readRecordList(paramDataInputStream, false);
                            }
                        }
                    }
                    else if (bt1 == 4)
                    {
                        int i2 = paramDataInputStream.readInt();
                        localCharacter = new BattleUnit();
                        localCharacter.heroId = j;
                        localCharacter.status = bt1;
                        localCharacter.ownerId = i2;
                    }
                    else if (bt1 == 1)
                    {
                        int i3 = paramDataInputStream.readInt();
                        BattleUnit localTemplate = GameDataCache.getBattleUnit(i3);
                        if (localTemplate == null)
                        {
                            localCharacter = null;
                        }
                        else
                        {
                            localCharacter = new BattleUnit();
                            localCharacter.heroId = localTemplate.heroId;
                            localCharacter.name = localTemplate.name;
                            localCharacter.cityId = i3;
                            localCharacter.status = 1;
                            localCharacter.modelId = localTemplate.modelId;
                            localCharacter.level = localTemplate.level;
                            localCharacter.starLevel = localTemplate.starLevel;
                            localCharacter.displayHp = localTemplate.hp;
                            localCharacter.expGain = localTemplate.hp; // a monster's max hp (statByType 2)
                            localCharacter.displayMp = localTemplate.mp;
                            localCharacter.stockCount = localTemplate.stockCount;
                            localCharacter.sourceKind = localTemplate.sourceKind;
                            localCharacter.stockLimit = localTemplate.stockLimit;
                            localCharacter.attackRange = localTemplate.attackRange;
                            localCharacter.attackBase = localTemplate.attackBase;
                            localCharacter.moraleValue = localTemplate.attackBase; // its attack (statByType 49)
                            localCharacter.defenseBase = localTemplate.defenseBase;
                            localCharacter.speedBase = localTemplate.speedBase;
                            localCharacter.attackBonus = localTemplate.attackBonus;
                            localCharacter.defenseBonus = localTemplate.defenseBonus;
                            localCharacter.maxHpBonus = localTemplate.maxHpBonus;
                            localCharacter.intellectBase = localTemplate.intellectBase;
                            localCharacter.maxMpBonus = localTemplate.maxMpBonus;
                            localCharacter.rarity = localTemplate.rarity;
                            localCharacter.evolveLevel = localTemplate.evolveLevel;
                            localCharacter.slot = 0;
                            localCharacter.hp = localCharacter.displayHp;
                            localCharacter.mp = localCharacter.displayMp;
                            localCharacter.skills = localTemplate.skills;
                        }
                    }
                    else
                    {
                        localCharacter = null;
                    }
                    if (localCharacter != null)
                    {
                        localCharacter.hp = k;
                        localCharacter.mp = sh;
                        localCharacter.slot = i1;
                        localCharacter.position = bt2;
                    }
                }
                if (localCharacter != null)
                    arrayOfCharacter[i] = localCharacter;
            }
        }
        return arrayOfCharacter;
    }

    public static int parseSkillResult(byte[] paramArrayOfByte, StringBuffer paramStringBuffer)
    {
        ArrayList localArrayList = new ArrayList();
        currentMapId = parseItemsWithText(paramArrayOfByte, localArrayList, paramStringBuffer);
        if (currentMapId < 0)
            return 10;
        if (localArrayList.size() <= 0)
            paramStringBuffer.append(TextTable.getText(libs.bridetra.R.string.TIPS_NO_SKILL_DATA));
        return 0;
    }

    public static String buildZoneUrl()
    {
        String str1 = GameUtils.bytesToHex(GameUtils.encodeUtf(GameView.regionName, true));
        return "r=63&uid=" + GameUtils.deviceId + "&un=" + GameConfig.username + "&pwd=" + GameConfig.password + "&cn=" + str1 + "&cp=" + GameConstants.serverPort + "&zone=" + buildTag + "&serverid=" + serverId + "&d=" + GameUtils.bytesToHex(GameView.colorTable);
    }

    public static String buildDeleteUrl(int paramInt)
    {
        String str = "r=41&pid=" + playerId;
        return str + "&tid=" + paramInt;
    }

    private static Skill readItemData(DataInputStream paramDataInputStream)
            throws IOException
    {
        if (paramDataInputStream == null)
            return null;
        Skill localSkill = new Skill();
        localSkill.id = paramDataInputStream.readShort();
        localSkill.iconId = paramDataInputStream.readShort();
        localSkill.type = paramDataInputStream.readByte();
        localSkill.targetType = paramDataInputStream.readByte();
        localSkill.level = paramDataInputStream.readShort();
        localSkill.name = paramDataInputStream.readUTF();
        localSkill.info = paramDataInputStream.readUTF();
        localSkill.tips = paramDataInputStream.readUTF();
        localSkill.element = paramDataInputStream.readByte();
        localSkill.useMP = paramDataInputStream.readShort();
        localSkill.targetCount = paramDataInputStream.readByte();
        localSkill.hitCount = paramDataInputStream.readByte();
        localSkill.castType = paramDataInputStream.readByte();
        localSkill.damage = paramDataInputStream.readInt();
        localSkill.atkType = paramDataInputStream.readByte();
        localSkill.codeRound = (byte) paramDataInputStream.readShort();
        localSkill.startRound = (byte) paramDataInputStream.readShort();
        localSkill.buffType = paramDataInputStream.readByte();
        localSkill.rate = paramDataInputStream.readByte();
        localSkill.buffValue = paramDataInputStream.readShort();
        localSkill.buffDuration = paramDataInputStream.readShort();
        localSkill.anime1 = paramDataInputStream.readByte();
        localSkill.soundId = paramDataInputStream.readByte();
        localSkill.effectId = paramDataInputStream.readByte();
        localSkill.reqLevel = paramDataInputStream.readByte();
        localSkill.costSP = paramDataInputStream.readShort();
        localSkill.maxLevel = paramDataInputStream.readByte();
        localSkill.category = paramDataInputStream.readByte();
        localSkill.sortOrder = paramDataInputStream.readShort();
        localSkill.quality = paramDataInputStream.readByte();
        localSkill.displayMode = paramDataInputStream.readByte();
        return localSkill;
    }

    public static void handleStatusPacket(byte[] paramArrayOfByte)
    {
        ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
        DataInputStream localDataInputStream = new DataInputStream(localByteArrayInputStream);
        try
        {
            localDataInputStream.readByte();
            int i = localDataInputStream.readShort();
            if (i < 0)
            {
                GameView.showToast(localDataInputStream.readUTF());
                Message localMessage6 = GameView.pageHandler.obtainMessage(20038, 4, 0, Integer.valueOf(0));
                GameView.pageHandler.sendMessage(localMessage6);
                return;
            }
            i = localDataInputStream.readByte();
            if (i == 0)
            {
                if (currentBattle != null)
                {
                    currentBattle.applyPassiveSkill(currentBattle.currentItem(), false);
                    currentBattle.refreshLinkBonuses(false);
                }
            }
            else if (i == 1)
            {
                int k = localDataInputStream.readInt();
                if (k <= 0)
                    return;
                Formation localFormation = new Formation();
                localFormation.readFrom(localDataInputStream, false);
                if ((currentBattle != null) && (currentBattle.heroId == k))
                {
                    currentBattle.applyPassiveSkill(localFormation.matrix, false);
                    currentBattle.refreshLinkBonuses(false);
                }
                Message localMessage2 = GameView.pageHandler.obtainMessage(20038, 1, 0, localFormation);
                GameView.pageHandler.sendMessage(localMessage2);
            }
            else if (i == 2)
            {
                int j = localDataInputStream.readInt();
                if ((currentBattle != null) && (currentBattle.heroId == j))
                {
                    currentBattle.applyPassiveSkill(currentBattle.currentItem(), true);
                    currentBattle.refreshLinkBonuses(true);
                }
                Message localMessage4 = GameView.pageHandler.obtainMessage(20038, 2, 0, Integer.valueOf(j));
                GameView.pageHandler.sendMessage(localMessage4);
            }
            else if (i == 3)
            {
                if (currentBattle != null)
                {
                    currentBattle.applyPassiveSkill(currentBattle.currentItem(), true);
                    currentBattle.refreshLinkBonuses(true);
                }
                Message localMessage1 = GameView.pageHandler.obtainMessage(20038, 3, 0, Integer.valueOf(0));
                GameView.pageHandler.sendMessage(localMessage1);
            }
        }
        catch (Exception localException)
        {
        }
    }

    public static int parseMailAction(byte[] paramArrayOfByte, StringBuffer paramStringBuffer)
    {
        ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
        DataInputStream localDataInputStream = new DataInputStream(localByteArrayInputStream);
        byte[] arrayOfByte = new byte[12];
        Vector localVector = new Vector();
        short sh;
        try
        {
            localDataInputStream.readByte();
            sh = localDataInputStream.readShort();
            if (sh < 0)
            {
                paramStringBuffer.append(localDataInputStream.readUTF());
            }
            else
            {
                localDataInputStream.readInt();
                byte bt = localDataInputStream.readByte();
                short sh1 = localDataInputStream.readShort();
                for (int j = 0; j < sh1; j++)
                {
                    try
                    {
                        GameUtils.readBlock(localDataInputStream, arrayOfByte, 0, 12);
                    }
                    catch (Exception localException3)
                    {
                    }
                    GameCommand localGameCommand = GameCommand.decode(arrayOfByte);
                    if (localGameCommand == null)
                        continue;
                    localVector.addElement(localGameCommand);
                }
                if (localDataInputStream.readShort() > 0)
                {
                    GameDataCache.putItemData(readItem(localDataInputStream));
                }
                if (localDataInputStream.readShort() > 0)
                {
                    BattleUnit localCharacter = readStage(localDataInputStream, currentBattle);
                    if (localCharacter != null)
                        currentBattle.cardMap.put(localCharacter.heroId, localCharacter);
                }
                switch (bt)
                {
                    case 2:
                        GameCommand.resolveResult(localVector);
                        SoundManager.playEffect(2, 0);
                        paramStringBuffer.append(TextTable.getText(libs.bridetra.R.string.TEXT_MAIL_ACCEPT_SUCESS));
                        break;

                    case 3:
                        paramStringBuffer.append(TextTable.getText(libs.bridetra.R.string.TEXT_MAIL_REJECT_SUCESS));
                        break;

                    case 4:
                        paramStringBuffer.append(TextTable.getText(libs.bridetra.R.string.TEXT_MAIL_DELETE_SUCESS));
                        break;

                    default:
                        break;
                }
                sh = 0;
            }
        }
        catch (Exception localException1)
        {
            sh = -1;
        }
        return sh;
    }

    public static String buildRemoveUrl(int paramInt)
    {
        String str = "r=25&pid=" + playerId;
        return str + "&tid=" + paramInt;
    }

    public static ArrayList parseRecordList2(byte[] paramArrayOfByte)
    {
        ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
        DataInputStream localDataInputStream = new DataInputStream(localByteArrayInputStream);
        try
        {
            ArrayList localArrayList = new ArrayList();
            localDataInputStream.readByte();
            short sh = localDataInputStream.readShort();
            if (sh < 0)
                return localArrayList;
            int i = localDataInputStream.readInt();
            int j = localDataInputStream.readInt();
            byte bt = localDataInputStream.readByte();
            for (int k = 0; k < bt; k++)
            {
                ItemUpgrade localItemUpgrade = new ItemUpgrade();
                localItemUpgrade.readFrom(localDataInputStream);
                localArrayList.add(localItemUpgrade);
            }
            GameDataCache.putCount(i, j);
            GameDataCache.addUpgradeItems(i, localArrayList);
            return localArrayList;
        }
        catch (Exception localException)
        {
        }
        return null;
    }

	public static byte modeActive = 1;
	public static long deadline = -1;
	public static final int[] emptyIds = new int[0];
	public static Hashtable serverParams;
	public static boolean authFailed = false;
	public static final Vector entityList = new Vector();
	// 同步相关时间
	public static long lastTick = 0L;
	public static ArrayList historyBuffer = new ArrayList();
	public static final FrameAnimation[] slotCache = new FrameAnimation[18];

	private static MonthCardReward readFrameHeader(DataInputStream paramDataInputStream) throws IOException {
		MonthCardReward localMonthCardReward = null;
		boolean bool = true;
		if (paramDataInputStream != null)
			localMonthCardReward = new MonthCardReward();
		try {
			localMonthCardReward.id = paramDataInputStream.readInt();
			if (localMonthCardReward.id <= 0) {
				bool = false;
			} else {
				localMonthCardReward.loginTimes = paramDataInputStream.readInt();
				localMonthCardReward.itemId = paramDataInputStream.readInt();
				localMonthCardReward.count = paramDataInputStream.readShort();
				localMonthCardReward.itemName = paramDataInputStream.readUTF();
				localMonthCardReward.reward2 = paramDataInputStream.readInt();
				localMonthCardReward.reward3 = paramDataInputStream.readInt();
			}
			if (bool) {
				byte i = paramDataInputStream.readByte();
				if (i < 0) {
					return localMonthCardReward;
				}
				localMonthCardReward.monthCardList = new ArrayList();
				for (int j = 0; j < i; j++) {
					PlayerTimedItem localPlayerTimedItem = new PlayerTimedItem();
					localPlayerTimedItem.type = paramDataInputStream.readByte();
					localPlayerTimedItem.startDay = paramDataInputStream.readInt();
					localPlayerTimedItem.leftDay = paramDataInputStream.readInt();
					if (localPlayerTimedItem.type != 0)
						localMonthCardReward.monthCardList.add(localPlayerTimedItem);
				}
				cardList.clear();
				heroList.clear();
				itemSlots.clear();
				skillList.clear();

				byte tempByte = paramDataInputStream.readByte();
				for (int k = 0; k < tempByte; k++) {
					DialogLine localDialogLine2 = new DialogLine();
					localDialogLine2.readFrom(paramDataInputStream);
					cardList.add(localDialogLine2);
				}
				tempByte = paramDataInputStream.readByte();
				for (int k = 0; k < tempByte; k++) {
					DialogLine localDialogLine2 = new DialogLine();
					localDialogLine2.readFrom(paramDataInputStream);
					heroList.add(localDialogLine2);
				}

				tempByte = paramDataInputStream.readByte();
				for (int k = 0; k < tempByte; k++) {
					DialogLine localDialogLine2 = new DialogLine();
					localDialogLine2.readFrom(paramDataInputStream);
					itemSlots.add(localDialogLine2);
				}

				tempByte = paramDataInputStream.readByte();
				for (int k = 0; k < tempByte; k++) {
					DialogLine localDialogLine2 = new DialogLine();
					localDialogLine2.readFrom(paramDataInputStream);
					skillList.add(localDialogLine2);
				}
			}
		} catch (Exception localException) {
			return null;
		}
		return bool ? localMonthCardReward : null;
	}

	public static boolean sendHeartbeat() {
		int state = GameView.gameState;
		if (state > 6 && state != 8 && MainActivity.gameView != null) { // 发送协议
			MainActivity.gameView.clearPages(false);
			MainActivity.gameView.pendingResult = 6;
			String tempR = "r=18&pid=" + playerId + "&d=" + GameCommand.flushPending(true) + "&t=" + sequence;
			GameView.queueMessage(tempR);
			return true;
		}
		return false;
	}

	public static CraftRecipe getItem(int i) {
		if (i >= 0 && i < GameDataLoader.bagItems.size())
			return (CraftRecipe) GameDataLoader.bagItems.get(i);
		return null;
	}

	public static void processEvents() {
		for (int i = 0; i < emptyIds.length - 1; i++)
			if ((energyCount & emptyIds[i]) == emptyIds[i]) {
				pageIndex = emptyIds[(i + 1)];
				String tempUrl = buildBattleUrl(emptyIds[(i + 1)], null, false);
				if (pageIndex != 0) {
					GameView.queueMessage(tempUrl);
					energyCount &= (emptyIds[i] ^ 0xFFFFFFFF);
					continue;
				}
				energyCount = emptyIds[(i + 1)];
			}
	}

	/**
	 * 读取速度倍率和逗号分隔的代码表
	 */
	private static void readRenderScale(DataInputStream dis) throws IOException {
		int count = 0;
		speedScale = dis.readInt() / 10.0F;
		String tempCode = dis.readUTF();
		String[] arOfString = GameUtils.splitString(tempCode, ",");
		if ((arOfString != null) && (arOfString.length != 0)) {
			count = 0;
			int[] arrayOfInt = new int[arOfString.length];
			while (count < arOfString.length) {
				String tempValue = arOfString[count];
				arrayOfInt[count] = GameUtils.parseIntDefault(tempValue, -1);
				count++;
			}
			codeMap = arrayOfInt;
		}
	}

	public static void applyUnitList(byte[] paramArrayOfByte) {
		ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
		DataInputStream localDataInputStream = new DataInputStream(localByteArrayInputStream);
		try {
			localDataInputStream.readByte();

			short errorCode = localDataInputStream.readShort();
			if (errorCode < 0) {
				localDataInputStream.readUTF();
				return;
			}
			GameDataCache.dailyRewardList.clear();
			byte tempByte = localDataInputStream.readByte();
			DailyReward localReward = null;
			for (int i = 0; i < tempByte; i++) {
				localReward = new DailyReward();
				localReward.readFrom(localDataInputStream);
				GameDataCache.dailyRewardList.add(localReward);
			}
		} catch (Exception e) {
		}
	}

	public static SkillInfo findEntity(int uid) {
		for (int i = 0; i < entityList.size(); i++) {
			SkillInfo se = (SkillInfo) entityList.get(i);
			if (se != null && se.uid == uid)
				return se;
		}
		return null;
	}

	public static void clearSpriteCache() {
		Arrays.fill(slotCache, null);
	}

	private static void readStatusCodes(DataInputStream paramDataInputStream) throws IOException {
		historyBuffer.clear();
		byte i = paramDataInputStream.readByte();
		for (int j = 0; j < i; j++) {
			CountIcon localCountering = new CountIcon();
			if (paramDataInputStream != null) {
				try {
					localCountering.count = paramDataInputStream.readByte();
					localCountering.icon = paramDataInputStream.readByte();
				} catch (Exception localException) {
				}
			}
			historyBuffer.add(localCountering);
		}
		return;
	}

	public static void applySceneUpdate(byte[] paramArrayOfByte) {
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
		try {
			dataInputStream.readByte();
			short errorCode = dataInputStream.readShort();
			if (errorCode < 0) {
				dataInputStream.readUTF();
			} else {
				DailyReward localReward = new DailyReward();
				localReward.readFrom(dataInputStream);
				currentBattle.claimedRewardMask |= 1 << localReward.dayCount;
				if (localReward.money1 > 0) {
					currentBattle.setAttr((byte) 15, localReward.money1);
					addTask(new ValueSpec(localReward.money1, (byte) 2, null));
				}
				if (localReward.money3 > 0) {
					currentBattle.setAttr((byte) 17, localReward.money3);
					addTask(new ValueSpec(localReward.money3, (byte) 4, null));
				}
				// 读取物品
				byte i = dataInputStream.readByte();
				for (int j = 0; j < i; j++) {
					ItemData itemdata = new ItemData();
					itemdata.readFrom(dataInputStream);
					if (currentBattle != null && currentBattle.equipBox != null) {
						int k = currentBattle.equipBox.countId(itemdata.id);
						GameDataCache.putItemData(itemdata);
						List localArrayList = new ArrayList();
						localArrayList.add(itemdata);
						currentBattle.equipBox.loadSlots(localArrayList);
						addTask(new ValueSpec(itemdata.name, itemdata.quantity - k, (byte) 1, null));
					}
					if (itemdata.isTimed()) {
						BattleUnit localBattleUnit = readStage(dataInputStream, currentBattle);
						if (localBattleUnit != null && currentBattle != null && currentBattle.cardMap != null)
							currentBattle.cardMap.put(localBattleUnit.heroId, localBattleUnit);
					}
				}
			}
		} catch (Exception localException) {
		}
	}

	public static int parseLoginResponse(byte[] paramArrayOfByte) {
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
		short i;
		try {
			dataInputStream.readByte();
			i = dataInputStream.readShort();
			if (i < 0) {
				String tempMes = dataInputStream.readUTF();
				GameUtils.lastError = tempMes != null && !"".equals(tempMes) ? tempMes : TextTable.getText(R.string.TEXT_FAIL_LOGIN);
			} else {

				GameUtils.deviceId = dataInputStream.readUTF();
				GameUtils.channelCode = dataInputStream.readUTF();
				GameUtils.statusText = dataInputStream.readUTF();
				GameUtils.invalidCode = dataInputStream.readByte();
				GameUtils.netState = dataInputStream.readByte();
				Vector tempRoleList = readGroupList(dataInputStream);
				GameView.roleList.clear();
				GameView.roleList.addAll(tempRoleList);
				GameUtils.pending = dataInputStream.readByte();
				scrollOffset = dataInputStream.readInt();

				int j = dataInputStream.readByte();
				if (j == 1) {
					dataInputStream.readUTF();
					dataInputStream.readUTF();
				}
				serverParams = new Hashtable();
				pendingText = dataInputStream.readUTF();
				buildTag = dataInputStream.readUTF();

				j = dataInputStream.readByte();
				String tempKey = null;
				String tempValue = null;
				for (int k = 0; k < j; k++) {
					tempKey = dataInputStream.readUTF();
					tempValue = dataInputStream.readUTF();
					serverParams.put(tempKey, tempValue);
				}
				GameUtils.defaultRate = dataInputStream.readByte();

				readRenderScale(dataInputStream);
				readStatusCodes(dataInputStream);
				MainActivity.instance.showHelpScreen();

			}
		} catch (Exception localException) {
			i = -11;
		}
		return i;
	}

	public static String createMoneyPlanRequest() {
		return "r=93&pid=" + playerId;
	}

	public static String buildBlockUrl(int paramInt) {
		int i = Math.abs(paramInt);
		return "r=55&pid=" + playerId + "&type=" + i + "&bl=" + paramInt;
	}

	private static BattleEngine readBattleRoom(DataInputStream paramDataInputStream) {
		try {
			int battleId = paramDataInputStream.readInt();

			if (battleId <= 0) {
				return null;
			}
			long battleSeed = paramDataInputStream.readLong();
			int selectedIndex = paramDataInputStream.readInt();
			boolean resultFlag = paramDataInputStream.readBoolean();
			byte winner = paramDataInputStream.readByte();
			int mapId = paramDataInputStream.readInt();
			int stageIndex = paramDataInputStream.readInt();
			byte round = paramDataInputStream.readByte();
			int attackCount = paramDataInputStream.readInt();
			attackCount = (attackCount > 0) ? attackCount : 1;

			readItemList(paramDataInputStream, false);

			if (paramDataInputStream != null) {
				byte i = paramDataInputStream.readByte();
				if (i > 0) {
					String cacheString = null;
					BattleUnit localBattleStage = null;
					for (int j = 0; j < i; j++) {
						localBattleStage = new BattleUnit();
						localBattleStage.heroId = paramDataInputStream.readShort();
						localBattleStage.name = paramDataInputStream.readUTF();
						localBattleStage.expBase = paramDataInputStream.readInt();
						localBattleStage.rank = (byte) paramDataInputStream.readShort();
						localBattleStage.status = (byte) 1;
						localBattleStage.pendingState = paramDataInputStream.readByte();
						localBattleStage.hp = paramDataInputStream.readInt();
						localBattleStage.mp = paramDataInputStream.readShort();
						localBattleStage.attackBase = paramDataInputStream.readShort();

						localBattleStage.weaponType = paramDataInputStream.readByte();
						localBattleStage.defenseBase = paramDataInputStream.readShort();
						localBattleStage.agility = (byte) paramDataInputStream.readShort();
						localBattleStage.equipSlotA = paramDataInputStream.readShort();
						localBattleStage.equipSlotB = paramDataInputStream.readShort();
						localBattleStage.equipSlotC = paramDataInputStream.readShort();
						localBattleStage.equipSlotD = paramDataInputStream.readShort();
						localBattleStage.equipC = paramDataInputStream.readShort();
						localBattleStage.bonusA = paramDataInputStream.readShort();
						localBattleStage.bonusB = paramDataInputStream.readShort();
						localBattleStage.bonusC = paramDataInputStream.readShort();
						localBattleStage.bonusD = paramDataInputStream.readShort();
						localBattleStage.stateFlags = paramDataInputStream.readShort();
						localBattleStage.skills = new Skill[4];
						// 每个槽位按两个 short 键查找
						short keyIndex = paramDataInputStream.readShort();
						short levelIndex = paramDataInputStream.readShort();
						localBattleStage.skills[0] = GameDataCache.getSkillByKey(keyIndex, levelIndex);

						keyIndex = paramDataInputStream.readShort();
						levelIndex = paramDataInputStream.readShort();
						localBattleStage.skills[1] = GameDataCache.getSkillByKey(keyIndex, levelIndex);

						keyIndex = paramDataInputStream.readShort();
						levelIndex = paramDataInputStream.readShort();
						localBattleStage.skills[2] = GameDataCache.getSkillByKey(keyIndex, levelIndex);

						keyIndex = paramDataInputStream.readShort();
						levelIndex = paramDataInputStream.readShort();
						localBattleStage.skills[3] = GameDataCache.getSkillByKey(keyIndex, levelIndex);

						if (cacheString == null)
							cacheString = String.valueOf(localBattleStage.heroId);
						else
							cacheString += "," + localBattleStage.heroId;
						GameDataCache.battleUnitMap.put(new Integer(localBattleStage.heroId), localBattleStage);
					}
					if (cacheString != null && cacheString.length() > 0) {
						String url = buildSeedUrl(cacheString, 2, 0L);
						GameView.queueMessage(url);
					}
				}
			}
			BattleUnit[] arrayOfBattleStage = readPetArray(paramDataInputStream);
			ItemInfo leftSide = readRecord(paramDataInputStream);
			ItemInfo rightSide = readRecord(paramDataInputStream);

			BattleUnit[] battleUnits = new BattleUnit[18];
			for (int i5 = 0; i5 < arrayOfBattleStage.length; i5++) {
				BattleUnit localBattleStage = arrayOfBattleStage[i5];
				if (localBattleStage != null && localBattleStage.position >= 0 && localBattleStage.position < battleUnits.length) {
					if (localBattleStage.status == 4) {
						int hp1 = localBattleStage.hp;
						short mp1 = localBattleStage.mp;
						int status1 = localBattleStage.statusFlags;
						byte position1 = localBattleStage.position;
						BattleUnit sourceUnit = localBattleStage;
						localBattleStage = findStageById(arrayOfBattleStage, localBattleStage.ownerId);
						if (localBattleStage == null)
							continue;
						BattleUnit tempUnit = localBattleStage.findCard(sourceUnit.heroId);
						tempUnit.hp = hp1;
						tempUnit.mp = mp1;
						tempUnit.statusFlags = status1;
						tempUnit.position = position1;
						localBattleStage = tempUnit;
					}
					// 保存位置对象
					battleUnits[localBattleStage.position] = localBattleStage;
				}
			}
			BattleEngine localObject = new BattleEngine(battleSeed, battleUnits, mapId, stageIndex, round);
			localObject.battleId = battleId;
			localObject.selectedIndex = selectedIndex;
			localObject.attackCount = attackCount;
			localObject.winner = winner;
			localObject.leftSide = leftSide;
			localObject.rightSide = rightSide;
			hasResult = resultFlag;

			((BattleEngine) localObject).applyAiPlan(!((BattleEngine) localObject).isEnded());
			((BattleEngine) localObject).refreshHealth();
			return localObject;
		} catch (IOException localIOException) {
		}
		return null;

	}

	public static byte getStatusCode(int paramInt) {
		if (historyBuffer != null) {
			CountIcon localCountering = null;
			for (int i = historyBuffer.size() - 1; i >= 0; i--) {
				localCountering = (CountIcon) historyBuffer.get(i);
				if (localCountering != null && localCountering.count <= 0)
					return localCountering.icon;
			}
		}
		return 0;
	}

	public static int parseAuthResponse(byte[] paramArrayOfByte) {
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
		try {
			dataInputStream.readByte();
			short i = dataInputStream.readShort();
			if (i < 0) {
				GameUtils.lastError = dataInputStream.readUTF();
				return i;
			} else {
				pendingText = dataInputStream.readUTF();
				Vector safeAreaList = readGroupList(dataInputStream);

				GameView.roleList.clear();
				GameView.roleList.addAll(safeAreaList);
			}
		} catch (Exception localException) {
			return -11;
		}
		return 0;
	}

	public static String buildUserInfoUrl() {
		return "r=91&pid=" + playerId;
	}

	public static String buildCountUrl() {
		return "r=117&pid=" + playerId;
	}

	public static ResourcePatch parseResourcePacket(byte[] paramArrayOfByte) {
		ResourcePatch localResourcePatch1 = null;
		ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
		DataInputStream localDataInputStream = new DataInputStream(localByteArrayInputStream);
		try {
			ResourcePatch localResourcePatch2 = new ResourcePatch();
			localDataInputStream.readByte();
			short i = localDataInputStream.readShort();
			if (i < 0) {
				GameUtils.lastError = localDataInputStream.readUTF();
				return null;
			} else {
				localResourcePatch2.type = localDataInputStream.readByte();
				if (localResourcePatch2.type == 0) {
					localResourcePatch2.curVersion = localDataInputStream.readInt();

					int j = localDataInputStream.readInt();
					if (j > localDataInputStream.available())
						throw new IOException("invalid data length: " + j);
					if (j > 0) {
						ResourcePatch.updateCount = ResourcePatch.errorCount;
						ResourcePatch.errorCount += j / 1024;
						localResourcePatch2.data = new byte[j];
						localDataInputStream.read(localResourcePatch2.data);
						localResourcePatch2.curPackIndex = localDataInputStream.readShort();
						localResourcePatch2.nextPackIndex = localDataInputStream.readShort();
						localResourcePatch2.total = localDataInputStream.readInt();
					}
				} else {
					localResourcePatch2.nextVersion = localDataInputStream.readInt();
					localResourcePatch2.nextStep = localDataInputStream.readShort();
					localResourcePatch2.nextPackIndex = localDataInputStream.readShort();
					localResourcePatch2.curVersion = localDataInputStream.readInt();
					localResourcePatch2.curStep = localDataInputStream.readShort();
					localResourcePatch2.curPackIndex = localDataInputStream.readShort();
					localResourcePatch2.finished = localDataInputStream.readBoolean();
					localResourcePatch2.progress = localDataInputStream.readInt();
					localResourcePatch2.total = localDataInputStream.readInt();
					int j = localDataInputStream.readInt();
					if (j > localDataInputStream.available())
						throw new IOException("invalid data length: " + j);
					if (j > 0) {
						localResourcePatch2.data = new byte[j];
						localDataInputStream.read(localResourcePatch2.data);
						ResourcePatch.updateCount = ResourcePatch.errorCount;
						ResourcePatch.errorCount += j / 1024;
						localResourcePatch2.fileName = localDataInputStream.readUTF();
					}
				}
			}
			localResourcePatch1 = localResourcePatch2;
		} catch (Exception localException) {
		}
		return localResourcePatch1;
	}

	public static byte[] loadSpriteBytes(int tag) {
		byte[] resReturn = null;
		if (!doneSteps.contains(tag)) {
			int type = tag >> 16 & 0xFFFF;
			String pathname = "migu_res/sprite/" + type + "/" + tag;
			try {
				byte[] resdata = FileHelper.readAssetBytes(pathname);
				if (resdata == null || resdata.length <= 0) {
					doneSteps.add(tag);
				} else
					resReturn = resdata;
			} catch (Exception localException) {
				doneSteps.add(tag);
			}
		}
		return resReturn;
	}

	public static String buildRequestOp3() {
		return "r=119&pid=" + playerId + "&op=3";
	}

	public static String buildItemUrl2(int paramInt) {
		return "r=92&pid=" + playerId + "&id=" + paramInt;
	}

	public static ArrayList parseNameList(byte[] paramArrayOfByte) {
		ArrayList localArrayList = null;
		ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
		DataInputStream localDataInputStream = new DataInputStream(localByteArrayInputStream);
		try {
			localDataInputStream.readByte();
			int i = localDataInputStream.readShort();

			if (i < 0) {
				GameUtils.lastError = localDataInputStream.readUTF();
				return null;
			} else {
				UpdateView.versionText = localDataInputStream.readLong();
				UpdateView.retryCount = localDataInputStream.readInt();
				UpdateView.totalBytes = localDataInputStream.readLong();
				UpdateView.downloadedBytes = localDataInputStream.readInt();
				byte j = localDataInputStream.readByte();
				localArrayList = new ArrayList();
				for (int k = 0; k < j; k++) {
					String str = localDataInputStream.readUTF();
					localArrayList.add(str);
				}
			}
		} catch (Exception localException) {
			localArrayList = new ArrayList();
		}
		return localArrayList;
	}

	public static int parseErrorCode(byte[] paramArrayOfByte) {
		ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
		DataInputStream localDataInputStream = new DataInputStream(localByteArrayInputStream);
		short i = 0;
		try {
			localDataInputStream.readByte();
			i = localDataInputStream.readShort();
			if (i < 0) {
				authFailed = true;
				GameUtils.lastError = localDataInputStream.readUTF();
				return 8;
			}
		} catch (Exception localException) {
		}
		if (i == 0)
			return 11;
		return 8;
	}

	public static String buildAccountUrl() {
		return "r=29&pid=" + playerId;
	}

	public static String buildOp1Url(int paramInt) {
		return "r=119&pid=" + playerId + "&op=1&id=" + paramInt;
	}

	public static int applySyncResults(byte[] paramArrayOfByte) {
		GameCommand.ready.removeAllElements();
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
		try {
			dataInputStream.readByte();

			dataInputStream.readShort();
			lastTick = dataInputStream.readLong();
			elapsedTime = dataInputStream.readLong();
			short errorCode = dataInputStream.readShort();
			if (errorCode < 0) {
				String tempMes = TextTable.getText(R.string.TEXT_ERROR_SYNC);
				LoginPanel.entries.add(tempMes);
				return 6;
			}
			byte data[] = new byte[errorCode];
			dataInputStream.read(data);

			GameCommand[] commands = GameCommand.decodeAll(data);
			if (commands == null)
				commands = new GameCommand[0];
			for (int k = 0; k < commands.length; k++) {
				GameCommand localGameCommand = commands[k];
				if (localGameCommand == null)
					continue;
				// 跳过本玩家自己的这几类命令
				if ((localGameCommand.getModelId() == playerId)
						&& ((localGameCommand.type == 1)
						|| (localGameCommand.type == 2)
						|| (localGameCommand.type == 11)
						|| (localGameCommand.type == 3)
						|| (localGameCommand.type == 49)
						|| (localGameCommand.type == 48)))
					continue;
				boolean bool = (localGameCommand.type != 37)
						&& (localGameCommand.type != 38)
						&& (localGameCommand.type != 40);
				if (bool) {
					GameCommand.addHashed(localGameCommand);
					continue;
				} else {
					GameCommand.enqueueDelayed(localGameCommand);
				}
			}
		} catch (Exception localException) {
			return 6;
		}
		return 0;
	}

	public static String buildSettingsUrl() {
		return "r=49&pid=" + playerId;
	}

	public static String buildOp2Url(int paramInt) {
		return "r=119&pid=" + playerId + "&op=2&id=" + paramInt;
	}

	public static int parseAvatarList(byte[] paramArrayOfByte) {
		ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
		DataInputStream localDataInputStream = new DataInputStream(localByteArrayInputStream);

		try {
			localDataInputStream.readByte();
			short i = localDataInputStream.readShort();
			if (i < 0) {
				GameUtils.lastError = localDataInputStream.readUTF();
				return i;
			}

			byte j = localDataInputStream.readByte();
			for (int k = 0; k < j; k++) {
				WorldSnapshot snapshot = new WorldSnapshot();
				snapshot.readFrom(localDataInputStream);
				GameDataCache.slotList.add(snapshot);
			}
		} catch (Exception e) {
			return 10;
		}
		return 10;
	}

	public static String buildScoreUrl() {
		return "r=109&pid=" + playerId;
	}

	public static String buildTypeUrl(int paramInt) {
		return "r=28&pid=" + playerId + "&type=" + paramInt;
	}

	public static String buildValueUrl(int value) {
		return "r=110&value=" + value + "&pid=" + playerId;
	}

	public static void loadLoadingTips() {
		String tips[] = FileHelper.readAssetLinesGbk("migu_res/loading_tips.txt");
		if (tips == null)
			return;
		loadingTips.clear();
		for (int h = 0; h < tips.length; h++) {
			if (h == 0)
				continue;
			if (tips[h] == null)
				continue;
			String data[] = tips[h].split("\t");
			if (data == null || data.length != 5)
				continue;
			int tipId = GameUtils.parseIntDefault(data[0], 0);
			short minLevel = GameUtils.parseShortOr(data[1], (short) 1);
			short maxLevel = GameUtils.parseShortOr(data[2], (short) 32767);
			int tipType = GameUtils.parseIntDefault(data[3], 1);
			String text = data[4];
			ItemTip tip = new ItemTip(tipId, text, minLevel, maxLevel, tipType);
			loadingTips.add(tip);
		}
	}

    public static boolean loadingDone = false;
    public static int progress = 0;
    public static final ArrayList records = new ArrayList();

    /** 채팅 패킷 처리
     *
     * @param data 채팅 패킷
     */
    public static void handleChatPacket(byte[] data) throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(in);
        if (dis.available() > 0) {
            /* 항목 수 */
            byte count = dis.readByte();
            for (int index = 0; index < count; index++) {
                byte state = dis.readByte();
                int key = dis.readInt();
                String player = dis.readUTF();
                int len = dis.readShort();
                len &= 0xffff;
                byte[] content0 = new byte[len];
                GameUtils.readBlock(dis, content0, 0, content0.length);
                String content = new String(GameUtils.utf16ToUtf8(content0), "UTF-8");
                // 내용 비었는지 체크
                if (content.length() > 0) {
                    // 시스템 메시지(10)이거나 발신자가 없거나 발신자 이름이 유효한 경우만 처리
                    if (key == 10 || player == null || player.length() <= 0 || GameUtils.hasNoSpecialChars(player)) {
                        // 명령은 시스템 메시지, 발신자 없는 메시지, 자신이 보낸 메시지에서만 실행한다
                        boolean fromSystem = key == 10 || player == null || player.length() <= 0 || key == playerId;
                        if (fromSystem && GameView.isSpecialCommand(content)) {
                            CommandHandler.handleCommand(content);
                        } else {

                            ChatMessage msg = new ChatMessage(player, key, content, state);
                            short tag = msg.getTypeCode();
                            // 월드 채팅 끄기: 자신이 보낸 것이 아닌 월드 메시지는 넣지 않기
                            if (GameConfig.worldChatOff && tag == 113 && key != playerId) {
                                continue;
                            }
                            // 맵 채팅 끄기: 자신이 보낸 것이 아닌 맵 메시지는 넣지 않기
                            if (GameConfig.mapChatOff && tag == 116 && key != playerId) {
                                continue;
                            }
                            GameView.dispatchPacket(msg);
                        }
                    }
                }
            }
        }
    }

    /** 아이템 이미지 불러오기
     *
     * @param id 아이템 이미지 ID
     * @return 이미지 객체
     */
    public static SpriteImage loadImage(int id) {
        SpriteImage bitmap = null;
        try {
            // 타입 5 아이템은 타입 4 아이템의 이미지를 쓴다
            if (FrameAnimation.unpackHigh(id) == 5) {
                id = FrameAnimation.packShortValue((short) 4, id & 0xffff);
            }
            // 이미지가 없는 아이템 안찾기
            if (missingImageIds.contains(id)) {
                return null;
            }
            // 캐시 베이스로 아이템 이미지 접근한다
            bitmap = imageCache.acquire(id);
            // 없거나 해제된 이미지면 다시 불러온다
            if (bitmap == null || bitmap.getBitmap() == null || bitmap.isRecycled()) {
                // ID 상위 16비트가 카테고리
                int categoryId = (id >> 16) & 0xFFFF;
                if (categoryId == 25) {
                    // 오라는 이름으로 리소스를 찾는다
                    int iconId = GameUtils.findIconByName("aura_" + ((id >> 8) & 0xFF) + "_" + (id & 0xFF));
                    if (iconId != 0) {
                        Bitmap bi = GameGraphics.loadScaledResource(MainActivity.resources, iconId, GameGraphics.scale);
                        if (bi != null && !bi.isRecycled()) {
                            bitmap = new SpriteImage(bi, id);
                        }
                    }
                } else {
                    bitmap = GameGraphics.loadItem(id, "migu_res/fragment/" + categoryId + "/" + id + ".png");
                    if (bitmap == null) {
                        missingImageIds.add(id);
                        return null;
                    }
                }
                // 이미지 생성되면 캐시에 넣기
                if (bitmap != null && bitmap.getBitmap() != null && !bitmap.isRecycled()) {
                    imageCache.put(id, bitmap);
                }
            }
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /** 플레이어 레벨에 맞는 로딩 팁 무작위 선택 */
    public static ItemTip pickRandomRegion() {
        // 팁 없으면 안뽑기
        if (loadingTips.size() == 0) {
            return null;
        }

        int idx = 0;
        ArrayList tips = new ArrayList();
        tips.add(loadingTips.get(idx));
        int key = 1;
        if (currentBattle != null) {
            key = currentBattle.statByType((byte) 10);
        }
        // 값이 팁의 범위 안이면 후보에 추가
        for (int i = 0; i < loadingTips.size(); i++) {
            ItemTip tip = (ItemTip) loadingTips.get(i);
            if (tip != null && key >= tip.minLevel && key <= tip.maxLevel) {
                tips.add(tip);
            }
        }
        // 후보 중 하나를 무작위로 고른다
        int idx2 = GameUtils.randomBelow(tips.size());
        if (idx2 < tips.size() && idx2 >= 0) {
            return (ItemTip) tips.get(idx2);
        } else
            return null;
    }

    /** 보상 패킷 파싱
     *
     * @param data 패킷 데이터
     * @return 보상(오류 시 null)
     */
    public static LevelReward parseSection(byte[] data) {
        DataInputStream dis;
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        dis = new DataInputStream(in);
        try {
            /* 버전 */
            dis.readByte();
            // 0 이상 정상, 0 미만 오류
            if (dis.readShort() < 0) {
                GameUtils.lastError = dis.readUTF();
                return null;
            }
            LevelReward cr = new LevelReward();
            cr.readFrom(dis);
            dis.readUTF();
            records.add(cr);
            if (cr.energy > 0) {
                eventList.add(new ValueSpec(cr.energy, (byte) 6, null));
            }
            if (cr.money1 > 0) {
                eventList.add(new ValueSpec(cr.money1, (byte) 2, null));
            }
            if (cr.money3 > 0) {
                eventList.add(new ValueSpec(cr.money3, (byte) 4, null));
            }
            // 아이템?
            if (dis.readBoolean()) {
                ItemData item = new ItemData();
                item.readFrom(dis);
                if (currentBattle != null && currentBattle.equipBox != null) {
                    GameDataCache.putItemData(item);
                    List items = new ArrayList();
                    items.add(item);
                    currentBattle.equipBox.loadSlots(items);
                    eventList.add(new ValueSpec(item.name, cr.count, (byte) 1, null));
                }
                if (item.isTimed()) {
                    // 뒤따르는 유닛 정보 읽기
                    BattleUnit c = readStage(dis, currentBattle);
                    if (c != null && currentBattle != null) {
                        if (currentBattle.cardMap != null) {
                            currentBattle.cardMap.put(c.heroId, c);
                        }
                    }
                }
            }
            return cr;
        } catch (IOException ioe) {
        }
        return null;
    }

    /**
     * @param bid 아이템 ID
     * @return 입찰 쿼리 문자열
     */
    public static String buildBidQuery(int bid) {
        StringBuffer sb = new StringBuffer();
        sb.append("r=").append(37);
        // 플레이어 ID
        sb.append("&pid=").append(playerId);
        sb.append("&bid=").append(bid);
        return sb.toString();
    }

    /** 전투 설정 정보 파싱
     *
     * @param data 정보 패킷
     * @return 결과 BattleEngine 반환(에러시 null)
     */
    public static BattleEngine parseSelfInfo(byte[] data) {
        BattleEngine s = null;
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(in);
        try {
            /* 버전 */
            dis.readByte();
            // 0 이상 정상, 0 미만 오류
            if (dis.readShort() < 0) {
                GameUtils.lastError = dis.readUTF();
                return null;
            }
            // 클래스 정적 변수로 설정된다
            BattleEngine.defaultDelay = dis.readShort();
            BattleEngine.skillDelay = dis.readShort();
            BattleEngine.ultimateDelay = dis.readShort();
            BattleEngine.basePercent = dis.readShort();
            BattleEngine.magicPercent = dis.readShort();
            BattleEngine.physicPercent = dis.readShort();
            s = readBattleRoom(dis);
        } catch (IOException e) {
            return null;
        }
        return s;
    }

    public static void resetState() {
        loadingDone = false;
        progress = 0;
        step = 0;
        pendingList = cityHints = null;
        if (dialogView != null) {
            Message msg2 = GameView.battleHandler.obtainMessage(20039, 0, 0, dialogView);
            GameView.battleHandler.sendMessage(msg2);
        }
    }

    /** 월드 업데이트 패킷 파싱
     * <p>
     * 헤더 뒤의 플래그 각 비트가 뒤따르는 섹션의 종류를 나타낸다.
     *
     * @param data 월드 업데이트 패킷
     * @return 0x800 섹션이 있으면 10, 없으면 0, 오류 시 6
     */
    public static int parseRoleInfo(byte[] data) {
        DataInputStream dis;
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        dis = new DataInputStream(in);
        int ret = 6;
        try {
            /* 버전 */
            dis.readByte();
            lastTimeMillis = serverTime = dis.readLong();
            GameDataCache.minSlot = dis.readInt();
            GameDataCache.maxSlot = dis.readInt();
            dis.readInt();
            dis.readInt();
            dis.readInt();
            int mask = dis.readInt();
            energyCount = 0;
            for (int i = 0; i < 32; i++) {
                int flag = 1 << i;
                // 플래그 기반(하나의 플래그만 고려)
                if ((flag & mask) == 0)
                    continue;
                energyCount |= flag;
                switch (flag) {
                    case 2:
                        /* 자신 정보 */
                        BattleUnit li = readPetInfo(dis);
                        if (li != null) {
                            currentMapId = li.hpBase;
                            currentPage = li.mpBase;
                        }
                        if (li != null) {
                            if (currentBattle == null) {
                                currentBattle = li;

                                playerId = currentBattle.heroId;
                                Hero cc = currentBattle;
                                if (cc != null) {
                                    if (cc.heroId == playerId) {
                                        if (cc instanceof BattleUnit) {
                                            currentBattle = (BattleUnit) cc;
                                        }
                                        GameGraphics.currentHero = cc;
                                    }
                                    cacheTable.put(cc.heroId, cc);
                                }
                                MainActivity.instance.showQuitDialog();
                            } else {
                                currentBattle.copyFrom(li);
                                if (currentBattle.cardMap == null) {
                                    currentBattle.cardMap = li.cardMap;
                                } else {
                                    currentBattle.cardMap.putAll(li.cardMap);
                                }
                            }
                            GameGraphics.currentHero = currentBattle;
                            GameConfig.loadConfig();
                            HeroSettings.load();
                        }
                        ConfigStore.playerId = li.heroId;
                        ConfigStore.saveConfig();
                        break;
                    case 4:
                        byte info = dis.readByte();
                        for (int j = 0; j < info; j++) {
                            PetUsage ce = new PetUsage();
                            try {
                                ce.playerId = dis.readInt();
                                ce.petId = dis.readInt();
                                ce.state = dis.readInt();
                                ce.type = dis.readByte();
                                ce.countUsed = dis.readShort();
                                ce.expireTime = dis.readLong();
                            } catch (Exception ex) {
                            }
                            GameDataCache.putItemEntry(ce);
                        }
                        break;
                    case 8:
                        info = dis.readByte();
                        int jobType = dis.readInt();
                        if (currentBattle != null) {
                            currentBattle.rank = info;
                            currentBattle.setRankValue(jobType);
                        }
                        byte count2 = dis.readByte();
                        for (int i2 = 0; i2 < count2; i2++) {
                            byte sectionCount = dis.readByte();
                            byte subCount = dis.readByte();
                            ArrayList subList = new ArrayList();
                            for (int a = 0; a < subCount; a++) {
                                subList.add(Integer.valueOf(dis.readInt()));
                            }
                            GameDataCache.putTableList(sectionCount, subList);
                        }
                        break;
                    case 16:
                        Vector bv = readItemList(dis);
                        if (currentBattle != null) {
                            ItemBag bb = new ItemBag(currentBattle, Integer.MAX_VALUE);
                            bb.loadSlots(bv);
                            currentBattle.equipBox = bb;
                            if (currentBattle.equipBox == null) {
                            }
                        }
                        break;
                    case 32:
                        ArrayList aa = readItemList(dis, false);
                        fillItemSlots(currentBattle.skills, aa);
                        break;
                    case 64:
                        if (currentBattle != null) {
                            currentBattle.itemList = readRecordList(dis, false);
                        }
                        break;
                    case 256:
                        Log.e("MMO_GAME", "responseWorldUpdate: error data " + "DATA_PLAYER_LIST_BASE");
                        break;
                    case 512:
                        Log.e("MMO_GAME", "responseWorldUpdate: error data " + "DATA_PLAYER_LIST_EXTRA");
                        break;
                    case 2048:
                        readTables(dis);
                        if (GameDataCache.getFormation(currentMapId) == null) {
                        }
                        break;
                    case 4096:
                        HashMap hs = readRecordMap(dis);
                        if (hs != null) {
                            GameDataCache.clearMemberMap();
                            GameDataCache.memberMap.putAll(hs);
                        }
                        break;
                    case 2097152:
                        currentTask = readFrameHeader(dis);
                        break;
                    case 4194304:
                        GameDataCache.listY.clear();
                        readTaskGroups(dis, GameDataCache.listY);
                        if (MainActivity.instance != null) {
                            MainActivity.instance.showMainMenu();
                        }
                        break;
                    default:
                        break;
                }
            }
            ret = 0;
            if ((energyCount & 0x800) == 0x800) {
                ret = 10;
            }
        } catch (Exception ioe) {
        }
        return ret;
    }

    /**
     * @param id 아이템 ID
     * @return 아이템 이름(없으면 "ITEM_" + ID)
     */
    public static String getItemName(int id) {
        ItemData item = GameDataCache.getItemData(id);
        if (item == null && currentBattle != null && currentBattle.equipBox != null) {
            item = currentBattle.equipBox.findById(id);
        }
        return item == null ? "ITEM_" + id : item.name;
    }

    public static void incrementUpdateCount() {
        step++;
    }

    public static void returnToLogin() {
        if (errorText.length() > 0) {
            LoginPanel.entries.add(errorText);
            errorText = "";
        }
        GameView.clearGameState();
        reset();
        GameGraphics.clearPendingLists();
        packetCodec.closeChannel();
        GameCommand.clearAll();
    }

}
