package ralronia.guide;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import ralronia.model.BattleRecord;
import ralronia.model.BattleStage;
import ralronia.model.DialogLine;
import ralronia.model.ItemUpgrade;
import ralronia.model.Notice;
import ralronia.model.UpgradeRule;
import ralronia.service.FileHelper;

/** Parses server responses and builds request query strings. */
public final class GameDataLoader {
    public static String imeiTail = "";

    public static boolean loaded = false;
    public static final ArrayList messageList = new ArrayList();
    public static boolean active2 = false;
    public static boolean extraFlag = false;
    public static final Hashtable flingThreshold = new Hashtable();
    public static boolean connected2 = false;
    public static boolean enabled2 = true;
    public static int errorCode2 = 0;
    public static final Vector bagItems = new Vector();
    public static Random random = null;
    public static String errorMessage = null;
    public static String footerText = "";
    public static String asnoSuffix = "";
    public static boolean dirty2 = false;
    public static BattleUnit currentBattle = null;
    public static boolean extraLoaded = false;

    public static boolean ready = false;

    public static long lastSyncTime = -1L;

    public static short listCount = 0;

    public static final List historyList = new ArrayList();

    public static final ImageCache imageCache = new ImageCache();
    public static int lastResult = -1;
    public static String asNumber = "";
    public static String imsi = "";
    public static String iccid = "";
    public static String imei = "";
    public static String extraText = "";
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
                if (currentBattle != null && currentBattle.itemBox != null) {
                    if (item.isTimed()) {
                        // only add if not already present
                        if (currentBattle.itemBox.getItem(item.subType) == null) {
                            currentBattle.itemBox.put(item, item.subType);
                        }
                    } else {
                        GameDataCache.putQEntry(item);
                    }
                }
            }
            // units
            int stageCount = dis.readByte();
            for (int i = 0; i < stageCount; i++) {
                BattleUnit stage = readStage(dis, currentBattle);
                if (stage != null && currentBattle != null) {
                    currentBattle.addUnit(stage);
                }
            }
            // Parse commands
            byte[] cmdBuf = new byte[12];
            int cmdCount = dis.readByte();
            for (int i = 0; i < cmdCount; i++) {
                GameUtils.readFully(dis, cmdBuf, 0, 12);
                GameCommand cmd = GameCommand.decode(cmdBuf);
                cmd.execute();
            }
            String filename = "" + playerId;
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
                FileHelper.writeSdFile(filename, new byte[0], false);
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
            readMailList(dis, mailList);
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
        ItemData item = GameDataCache.getQEntry(id);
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
                if (currentBattle != null && currentBattle.itemBox != null) {
                    if (!item.isTimed()) {
                        currentBattle.itemBox.add(item);
                        queueMessage(new Notice(item.name, item.imageId, (byte) 1, null));
                    } else if (currentBattle.itemBox.getItem(item.subType) == null) {
                        currentBattle.itemBox.put(item, item.subType);
                    }
                }
            }
            if (currentBattle != null) {
                currentBattle.refreshItems();
            }
            // units
            short stageCount = dis.readShort();
            for (int i = 0; i < stageCount; i++) {
                BattleUnit stage = readStage(dis, currentBattle);
                if (stage != null && currentBattle != null) {
                    stage.isDirty = true;
                    currentBattle.addUnit(stage);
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
        return "r=47&pid=" + playerId + "" + size + "&psize=" + offset;
    }

    public static String buildPosQuery(int pid, int value, int pos) {
        return "r=44&pid=" + pid + "&pos=" + pos + "" + value;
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
                if (currentBattle != null && currentBattle.itemBox != null) {
                    currentBattle.itemBox.add(item);
                    queueMessage(new Notice(item.name, item.imageId, (byte) 1, null));
                }
            }
            // units
            int stageCount = dis.readByte();
            for (int i = 0; i < stageCount; i++) {
                BattleUnit stage = readStage(dis, currentBattle);
                if (stage != null && currentBattle != null) {
                    currentBattle.addUnit(stage);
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
        return "" + GameConstants.serverPort + "" + GameUtils.versionCode;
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
                GameDataCache.putQEntry(item);
            }
            // units
            int slotCount = dis.readByte();
            for (int i = 0; i < slotCount; i++) {
                BattleUnit slot = readStage(dis, currentBattle);
                if (slot != null && currentBattle != null && currentBattle.unitMap != null) {
                    currentBattle.unitMap.put(slot.unitId, slot);
                }
            }
            // Parse commands
            byte[] cmdBuf = new byte[12];
            int cmdCount = dis.readByte();
            for (int i = 0; i < cmdCount; i++) {
                try {
                    GameUtils.readFully(dis, cmdBuf, 0, 12);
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

    public static int playerId = 0;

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
                shopEntry.setItem(item);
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
        String url = "" + GameConstants.serverPort + "" + GameUtils.versionCode + "&imei=" + imei + "" + GameUtils.apkMd5;
        if (GameUtils.isSandbox) {
            url += "" + GameUtils.channelId;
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
                            stage.stageId = dis.readInt();
                            if (stage.stageId > 0) {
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
                    GameDataCache.stageMap.put(stage.stageId, stage);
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
        return "r=48&pid=" + playerId + "" + itemId;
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
            GameDataCache.putRList(ref, list);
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
                    GameDataCache.dialogMap.put(key, lines);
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
                    item.tier = dis.readInt();
                    item.ratio = dis.readInt();
                    item.bonusB = dis.readInt();
                    item.bonusCount = dis.readInt();
                    item.tag = dis.readInt();
                    item.attrType1 = dis.readUTF();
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
        String url = "" + GameConfig.username + "" + GameConfig.password + "&imsi=" + imsi + "&iccid=" + iccid + "&imei=" + imei + "" + footerText;
        url += "" + imeiTail + "&asno=" + asNumber + "" + asnoSuffix + "" + GameConstants.serverPort + "&rop=" + "10&serverid=" + serverId + "" + GameUtils.versionCode;
        url += "" + errorMessage;
        return url;
    }

    public static String buildMatrixLevelQuery(int matrixId, int level) {
        return "r=114&matrix=" + matrixId + "&level=" + level + "&pid=" + playerId;
    }

}
