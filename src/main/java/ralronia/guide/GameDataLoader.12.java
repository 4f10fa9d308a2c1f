package ralronia.guide;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import libs.duoku.R;
import ralronia.animation.FrameAnimation;
import ralronia.model.CountIcon;
import ralronia.model.DailyReward;
import ralronia.model.DialogLine;
import ralronia.model.MonthCardReward;
import ralronia.model.PlayerTimedItem;
import ralronia.model.ValueSpec;
import ralronia.model.WorldSnapshot;
import ralronia.service.FileHelper;
import view.LoginPanel;
import view.UpdateView;

// 保存游戏数据
public final class GameDataLoader {
	public static ArrayList cityHints = null;
	public static final HashSet doneSteps = new HashSet();
	public static int[] codeMap =  { -1, 13, -2, -3 };
	public static final ArrayList pendingQueue = new ArrayList();

	public static long lastSyncTime = -1;
	public static byte mode = 0;

	public static byte modeActive = 1;
	public static String pendingText = null;
	public static boolean ready = false;
	public static final ArrayList buffer = new ArrayList();
	public static long deadline = -1;
	public static final int[] emptyIds = new int[0];

	public static BattleUnit currentBattle = null;
	public static final ArrayList loadingTips = new ArrayList();
	public static Hashtable serverParams;

	public static int pageIndex;
	public static int playerId = 0;
	public static boolean dirty = false;
	public static boolean authFailed = false;
	public static String buildTag = "a";
	public static int scrollOffset = 0;
	public static boolean hasResult = false;
	public static boolean extraFlag = false;
	public static final Vector bagItems = new Vector();
	public static final Vector entityList = new Vector();
	public static final ArrayList cardList = new ArrayList();
	public static final ArrayList heroList = new ArrayList();
	public static final ArrayList itemSlots = new ArrayList();
	public static final ArrayList skillList = new ArrayList();
	public static boolean connected2 = false;
	// 同步相关时间
	public static long lastTick = 0L;
	public static long elapsedTime = 0L;
	public static ArrayList historyBuffer = new ArrayList();
	public static boolean enabled2 = true;
	public static int energyCount = 0;
	public static boolean finished = false;
	public static int sequence = 0;
	public static final FrameAnimation[] slotCache = new FrameAnimation[18];

	public static float speedScale = 1.0f;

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

	public static void applyOpcodes() {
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
			GameDataCache.dailyRewards.clear();
			byte tempByte = localDataInputStream.readByte();
			DailyReward localReward = null;
			for (int i = 0; i < tempByte; i++) {
				localReward = new DailyReward();
				localReward.readFrom(localDataInputStream);
				GameDataCache.dailyRewards.add(localReward);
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
				currentBattle.bonusD |= 1 << localReward.dayCount;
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
						int k = currentBattle.equipBox.countOf(itemdata.id);
						GameDataCache.putQEntry(itemdata);
						List localArrayList = new ArrayList();
						localArrayList.add(itemdata);
						currentBattle.equipBox.addItems(localArrayList);
						addTask(new ValueSpec(itemdata.name, itemdata.quantity - k, (byte) 1, null));
					}
					if (itemdata.isTimed()) {
						BattleUnit localBattleUnit = readStage(dataInputStream, currentBattle);
						if (localBattleUnit != null && currentBattle != null && currentBattle.cardMap != null)
							currentBattle.cardMap.put(localBattleUnit.id, localBattleUnit);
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
				GameUtils.lastError = tempMes != null && !"".equals(tempMes) ? tempMes : Strings.getText(R.string.TEXT_FAIL_LOGIN);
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

	public static String buildProfileUrl() {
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
						localBattleStage.id = paramDataInputStream.readShort();
						localBattleStage.name = paramDataInputStream.readUTF();
						localBattleStage.totalExp = paramDataInputStream.readInt();
						localBattleStage.rank = paramDataInputStream.readShort();
						localBattleStage.unitType = (byte) 1;
						localBattleStage.pendingState = paramDataInputStream.readByte();
						localBattleStage.hp = paramDataInputStream.readInt();
						localBattleStage.mp = paramDataInputStream.readShort();
						localBattleStage.attackPower = paramDataInputStream.readShort();

						localBattleStage.weaponKind = paramDataInputStream.readByte();
						localBattleStage.defensePower = paramDataInputStream.readShort();
						localBattleStage.agility = paramDataInputStream.readShort();
						localBattleStage.equipSlot1 = paramDataInputStream.readShort();
						localBattleStage.equipSlot2 = paramDataInputStream.readShort();
						localBattleStage.equipSlot3 = paramDataInputStream.readShort();
						localBattleStage.equipSlot4 = paramDataInputStream.readShort();
						localBattleStage.equipSlot5 = paramDataInputStream.readShort();
						localBattleStage.bonusA = paramDataInputStream.readShort();
						localBattleStage.bonusB = paramDataInputStream.readShort();
						localBattleStage.bonusC = paramDataInputStream.readShort();
						localBattleStage.bonusE = paramDataInputStream.readShort();
						localBattleStage.stateFlags = paramDataInputStream.readShort();
						localBattleStage.skillSlots = new Skill[4];
						// 每个槽位按两个 short 键查找
						short keyIndex = paramDataInputStream.readShort();
						short levelIndex = paramDataInputStream.readShort();
						localBattleStage.skillSlots[0] = GameDataCache.getSkillByKey(keyIndex, levelIndex);

						keyIndex = paramDataInputStream.readShort();
						levelIndex = paramDataInputStream.readShort();
						localBattleStage.skillSlots[1] = GameDataCache.getSkillByKey(keyIndex, levelIndex);

						keyIndex = paramDataInputStream.readShort();
						levelIndex = paramDataInputStream.readShort();
						localBattleStage.skillSlots[2] = GameDataCache.getSkillByKey(keyIndex, levelIndex);

						keyIndex = paramDataInputStream.readShort();
						levelIndex = paramDataInputStream.readShort();
						localBattleStage.skillSlots[3] = GameDataCache.getSkillByKey(keyIndex, levelIndex);

						if (cacheString == null)
							cacheString = String.valueOf(localBattleStage.id);
						else
							cacheString += "," + localBattleStage.id;
						GameDataCache.unitCache.put(new Integer(localBattleStage.id), localBattleStage);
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
					if (localBattleStage.unitType == 4) {
						int hp1 = localBattleStage.hp;
						short mp1 = localBattleStage.mp;
						int status1 = localBattleStage.statusFlags;
						byte position1 = localBattleStage.position;
						BattleUnit sourceUnit = localBattleStage;
						localBattleStage = findStageById(arrayOfBattleStage, localBattleStage.groupId);
						if (localBattleStage == null)
							continue;
						BattleUnit tempUnit = localBattleStage.getSkill(sourceUnit.id);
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
				String tempMes = Strings.getText(R.string.TEXT_ERROR_SYNC);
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
					GameCommand.enqueue(localGameCommand);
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
}
