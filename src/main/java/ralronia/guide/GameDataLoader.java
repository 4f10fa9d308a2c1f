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

public final class GameDataLoader {

	public static String lastMessage;
	public static Hashtable lookupTable;
	public static int pageIndex;
	public static Hasher dataReader = new Hasher();
	public static boolean loaded = false;
	public static boolean active = false;
	public static boolean dirty = false;
	public static boolean busy = false;
	public static boolean paused = false;
	public static int sequence = 0;
	public static byte step = 0;
	public static boolean initialized = false;
	public static boolean connected = false;
	public static TipDialog dialogView = null;
	public static int selectedIndex = -1;
	public static int targetIndex = -1;
	public static ArrayList resultList = null;
	public static ArrayList cachedList = null;
	public static final ArrayList pendingQueue = new ArrayList();
	public static long lastRequestTime = -1L;
	public static byte mode = 0;
	public static byte speedLevel = 1;
	public static boolean waiting = false;
	public static String pendingText = null;
	public static final ArrayList buffer = new ArrayList();
	public static long lastUpdateTime = -1L;
	public static final int[] emptyInts = new int[0];
	public static BattleInfo currentBattle = null;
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
	public static final ArrayList loadingTips = new ArrayList();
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
	public static BattleInfo previousBattle = null;
	public static BattleInfo nextBattle = null;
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
	public static long serverTime = 0L;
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
	public static int energyCount = 0;
	public static long expireTime = -1L;
	public static long elapsedTime = 0L;
	public static BattleInfo[] battles = null;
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
						GameDataCache.putQEntry(it);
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
					BattleRoom room = readBattleRoom(dis);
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
	public static ArrayList takeBatch(int size) {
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

}
