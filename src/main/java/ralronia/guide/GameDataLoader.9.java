package ralronia.guide;

import com.cundong.utils.PatchUtils;
import com.migu.sanguo.bridetra.baidu.MainActivity;
import ralronia.model.ContentEntry;
import ralronia.model.DialogLine;
import ralronia.model.Formation2;
import ralronia.model.FormationBonus;
import ralronia.model.FormationMember;
import ralronia.model.ItemRef;
import ralronia.model.RankEntry;
import ralronia.model.RewardEntry;
import ralronia.model.ValueSpec;
import ralronia.service.FileHelper;
import view.ActionPanel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

// Parses server packets into game data and builds request query strings.
public final class GameDataLoader {
	public static boolean dirty = false;
	public static int errorCode2 = 0;
	public static byte step = 0;
	public static ArrayList pendingList = null;
	public static ArrayList cityHints = null;
	public static long lastSyncTime = -1L;
	public static boolean enabled = false;
	public static final ArrayList buffer = new ArrayList();
	public static BattleUnit currentBattle = null;
	public static final Hashtable cacheTable = new Hashtable();
	public static final List historyList = new ArrayList();
	public static int currentPage = -1;
	public static short listCount = 0;
	public static int playerId = 0;
	public static String imeiTail = "";
	public static boolean inBattle = false;
	public static String buildTag = "a";
	public static int serverId = 0;
	public static int scrollOffset = 0;
	public static boolean pendingRefresh = false;
	public static final ArrayList cardList = new ArrayList();
	public static final ArrayList heroList = new ArrayList();
	public static final ArrayList itemSlots = new ArrayList();
	public static final ArrayList skillList = new ArrayList();
	public static int focusIndex = -1;
	public static int rewardA = 0;
	public static int attempts = 0;
	public static int maxAttempts = 0;
	public static boolean hasBonus = false;
	public static int bonusA = 0;
	public static int bonusB = 0;
	public static long bonusTime = 0L;
	public static boolean toggleFlag = true;
	public static int sequence = 0;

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
				hero.unitType = 4;
				hero.id = int1;
				hero.name = dataInputStream.readUTF();
				hero.level = dataInputStream.readShort();
				hero.sourceId = dataInputStream.readInt();
				hero.parent = parent;
				hero.stateA = dataInputStream.readInt();
				hero.stateB = dataInputStream.readByte();
				hero.rankValue = dataInputStream.readShort();
				hero.sideFlag = dataInputStream.readByte();
				hero.title = dataInputStream.readUTF();
				hero.energy = dataInputStream.readInt();
				hero.maxEnergy = dataInputStream.readInt();
				hero.kindCode = dataInputStream.readByte();
				hero.moveSpeed = dataInputStream.readInt();
				hero.attackValue = dataInputStream.readInt();
				hero.defenseValue = dataInputStream.readInt();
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
				hero.extraA = dataInputStream.readInt();
				hero.extraB = dataInputStream.readInt();
				hero.extraC = dataInputStream.readInt();
				hero.extraD = dataInputStream.readInt();
				hero.extraE = dataInputStream.readInt();
				hero.extraF = dataInputStream.readInt();
				hero.extraG = dataInputStream.readInt();
				ArrayList list = readItemList(dataInputStream, false);
				hero.skills = new Skill[28];
				fillItemSlots(hero.skills, list);
				Vector itemBag = readItemVector(dataInputStream);
				if (itemBag == null) {
					itemBag = new Vector();
				}
				hero.itemBag = new ItemBag(parent, hero.id);
				hero.itemBag.loadSlots(itemBag);
			}
		}
		return hero;
	}

	private static BattleUnit findStageById(BattleUnit[] array, int n) {
		if (array != null) {
			for (int i = 0; i < array.length; ++i) {
				if (array[i] != null && array[i].id == n) {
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
					final FormationMember member = new FormationMember();
					try {
						member.type = dataInputStream.readByte();
						member.id = dataInputStream.readInt();
						member.slot = dataInputStream.readByte();
						member.name = dataInputStream.readUTF();
						member.level = dataInputStream.readInt();
						member.power = dataInputStream.readInt();
						member.exp = dataInputStream.readInt();
						member.star = dataInputStream.readShort();
						member.grade = dataInputStream.readShort();
						member.attack = dataInputStream.readInt();
						member.defense = dataInputStream.readInt();
						member.hp = dataInputStream.readInt();
						member.quality = dataInputStream.readByte();
						member.state = dataInputStream.readByte();
					} catch (Exception ex) {
					}
					members.add(member);
				}
				final ArrayList bonuses = new ArrayList();
				final byte bonusCount = dataInputStream.readByte();
				for (int i = 0; i < bonusCount; ++i) {
					final FormationBonus bonus = new FormationBonus();
					try {
						bonus.id = dataInputStream.readInt();
						bonus.level = dataInputStream.readShort();
						bonus.value = dataInputStream.readInt();
						bonus.name = dataInputStream.readUTF();
						bonus.count = dataInputStream.readShort();
						bonus.attack = dataInputStream.readInt();
						bonus.defense = dataInputStream.readInt();
						bonus.hp = dataInputStream.readInt();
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

	public static void checkLevelReward(final BattleUnit battleUnit) {
		if (GameDataCache.changedFlag) {
			GameDataCache.changedFlag = false;
			final int computeStageScore = computeStageScore(battleUnit);
			for (int i = 3; i >= 0; --i) {
				final int stringsByIndex = ActionPanel.getStateStringId(i);
				if (computeStageScore >= getCooldownSeconds(stringsByIndex)
						&& GameDataCache.getItemCount(currentBattle.id, Integer.MAX_VALUE,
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
					final RewardEntry entry = new RewardEntry();
					entry.id = dataInputStream.readInt();
					entry.name = dataInputStream.readUTF();
					entry.type = dataInputStream.readByte();
					entry.status = dataInputStream.readByte();
					entry.value = dataInputStream.readInt();
					entry.rewardId = dataInputStream.readInt();
					entry.rewardCount = dataInputStream.readInt();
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
			if (GameDataCache.getItemCount(battleUnit.id, Integer.MAX_VALUE, array[i]) >= getStepTimeout(array[i])) {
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
				entry.rank = dataInputStream.readByte();
				entry.playerId = dataInputStream.readInt();
				entry.playerName = dataInputStream.readUTF();
				entry.vip = dataInputStream.readByte();
				entry.job = dataInputStream.readByte();
				entry.level = dataInputStream.readShort();
				entry.camp = dataInputStream.readByte();
				entry.power = dataInputStream.readInt();
				entry.score = dataInputStream.readInt();
				entry.reward = dataInputStream.readInt();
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
						itemData.slotIndex = dataInputStream.readShort();
						itemData.amount = dataInputStream.readInt();
						itemData.cost = dataInputStream.readInt();
						itemData.timeLeft = dataInputStream.readInt();
						list.add(itemData);
					}
				}
				GameDataCache.addSkillList(short1, list);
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
				if (hero != null && hero.id == n2) {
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
			GameUtils.readFully(dataInputStream, array2, 0, n2);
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

	public static String buildZoneUrl(final String s) {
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
					final RewardEntry entry = new RewardEntry();
					entry.id = dataInputStream.readInt();
					entry.name = dataInputStream.readUTF();
					entry.type = dataInputStream.readByte();
					entry.status = dataInputStream.readByte();
					entry.value = dataInputStream.readInt();
					entry.rewardId = dataInputStream.readInt();
					entry.rewardCount = dataInputStream.readInt();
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
		if (currentBattle != null && n == currentBattle.id) {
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
						final String actual = GameUtils.fileMd5(apkFile);
						final String expected = FileHelper.readText(md5File);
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
}
