package ralronia.guide;
import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import libs.duoku.R;
import ralronia.download.Cache;
import ralronia.net.MessageClient;
import ralronia.model.MonthCardReward;
import ralronia.model.ValueSpec;
import ralronia.model.WorldSnapshot;
import view.LoginPanel;

/**
 * Parses server reply packets into game objects and updates cached game data.
 */
public final class GameDataLoader
{
	public static Hasher dataReader = new Hasher();

	public static boolean active2 = false;

	public static int errorCode2 = 0;

	public static long lastSyncTime = -1L;

	public static BattleUnit currentBattle = null;

	public static Random random = null;

	public static final Hashtable cacheTable = new Hashtable();

	public static boolean active = false;

	public static boolean running;

	public static int selectedId;

	public static final List historyList = new ArrayList();

	public static int lastErrorCode;

	public static int currentPage;

	public static String serverNotice;

	public static String buildTag;

	public static final MessageClient packetCodec = new MessageClient();

	public static boolean enabled2;

	public static MonthCardReward currentTask;

	public static byte[] emptyBuffer;

	public static String lastMessage;

	public static int[] codeMap;

	static
	{
		running = false;
		selectedId = -1;
		lastErrorCode = -1;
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
	public static int pvpPack(byte[] data) {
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
						GameDataCache.putQEntry(item);            //保存物品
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
		return dataReader.digest();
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
				MainActivity.instance.showToast(msg);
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

	public static int parseChatMessage(byte[] data) {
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
						GameUtils.readFully(dataInputStream, buffer, 0, buffer.length);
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
					GameDataCache.putQEntry(item);
				}

				int length = dataInputStream.readByte();
				for (int i = 0; i < length; i++) {
					BattleUnit battle = readStage(dataInputStream, currentBattle);
					if (battle != null && currentBattle != null && currentBattle.unitMap != null) {
						currentBattle.unitMap.put(battle.unitKey, battle);
					}
				}

				byte[] ops = new byte[12];
				int operationCount = dataInputStream.readShort();
				Vector operations = new Vector();
				for(int i = 0; i < operationCount; ++i) {
					try {
						GameUtils.readFully(dataInputStream, ops, 0, ops.length);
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

}
