package ralronia.guide;
import android.os.Message;
import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import view.MineView;
import view.HeroSlotLayout;

public final class GameDataLoader {
    public static boolean initialized = false;
    public static long timestamp = -1L;
    public static boolean pending = false;
    public static BattleUnit player = null;
    public static boolean active = false;
    public static int playerId = 0;
    public static String asNumber = "";
    public static String imeiTail = "";
    public static String imsi = "";
    public static String iccid = "";
    public static String imei = "";
    public static String footerText = "";
    public static String asnoSuffix = "";
    public static String prefix = "a";
    public static boolean errorShown = false;
    public static boolean firstRun = true;
    public static int sequence = 0;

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
                if (player != null && deducted > 0) {
                    player.setAttr((byte) 15, -deducted);
                }

                if (player != null && gained > 0) {
                    player.setAttr((byte) 17, gained);
                    addTask(new ralronia.model.ValueSpec(gained, (byte) 4, (String) null));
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
                if (player != null) {
                    player.statValue = value;
                    player.statLimit = limit;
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
                    Unit hero = Unit.readFromStream(in, (byte) 3);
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
                if (player != null) {
                    player.triggerTimeA = triggerTime;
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
                Unit role = new Unit();
                role.heroId = in.readInt();
                role.name = in.readUTF();
                role.cityRef = in.readInt();
                role.parseStats(in.readUTF());
                role.setStatus(in.readByte());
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

    public static int parseLoginData(byte[] data, Vector commands, StringBuffer error) {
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
                        GameUtils.readFully(in, commandData, 0, 12);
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
                        GameDataCache.putQEntry(item);
                    }
                }

                BattleUnit unit = readStage(in, player);
                if (unit != null) {
                    player.unitMap.put(unit.unitId, unit);
                }

                // these records are read and skipped
                byte skipCount = in.readByte();

                for (int i = 0; i < skipCount; ++i) {
                    in.readByte();
                    in.readInt();
                    in.readUTF();
                    int length = in.readByte() & 0xff;
                    GameUtils.readFully(in, new byte[length], 0, length);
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
                    if (player != null && player.itemBox != null && player.itemBox.lookup(item.subType) == null) {
                        player.itemBox.put(item, item.subType);
                    }
                }

                byte unitCount = in.readByte();

                for (int i = 0; i < unitCount; ++i) {
                    BattleUnit unit = readStage(in, player);
                    if (unit != null && player != null) {
                        unit.isDirty = true;
                        player.addUnit(unit);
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

    public static String buildFightUrl(BattleEngine battle) {
        return battle == null ? null : new StringBuffer().append("r=").append(33).append("&pid=").append(playerId).append("&bid=").append(battle.battleId).append("&p=").append(battle.getRoundLog()).append("&d=").append(GameUtils.bytesToHex(battle.isEnded() ? player.buildEndData() : player.buildBattleData())).append("&mgid=" + battle.mapId).append("&ehp=").append(player.hp).append("&emp=").append(player.mp).append("&bs=").append(battle == null ? 1 : (int) battle.getState()).append("&round=" + battle.round).append("&dmg=" + battle.damageTaken).toString();
    }

    public static String buildAttackUrl(MailData mail) {
        return mail == null ? null : "r=21&pid=" + playerId + "&att=" + GameUtils.bytesToHex(new byte[]{(byte)(mail.attachMoney1 >> 24 & 255), (byte)(mail.attachMoney1 >> 16 & 255), (byte)(mail.attachMoney1 >> 8 & 255), (byte)(mail.attachMoney1 & 255), (byte)(mail.attachMoney2 >> 24 & 255), (byte)(mail.attachMoney2 >> 16 & 255), (byte)(mail.attachMoney2 >> 8 & 255), (byte)(mail.attachMoney2 & 255), (byte)(mail.attachMoney3 >> 24 & 255), (byte)(mail.attachMoney3 >> 16 & 255), (byte)(mail.attachMoney3 >> 8 & 255), (byte)(mail.attachMoney3 & 255), (byte)(mail.requireMoney1 >> 24 & 255), (byte)(mail.requireMoney1 >> 16 & 255), (byte)(mail.requireMoney1 >> 8 & 255), (byte)(mail.requireMoney1 & 255), (byte)(mail.requireMoney2 >> 24 & 255), (byte)(mail.requireMoney2 >> 16 & 255), (byte)(mail.requireMoney2 >> 8 & 255), (byte)(mail.requireMoney2 & 255), (byte)(mail.requireMoney3 >> 24 & 255), (byte)(mail.requireMoney3 >> 16 & 255), (byte)(mail.requireMoney3 >> 8 & 255), (byte)(mail.requireMoney3 & 255), (byte)(mail.mailKind & 255), (byte)(mail.attachItemId >> 24 & 255), (byte)(mail.attachItemId >> 16 & 255), (byte)(mail.attachItemId >> 8 & 255), (byte)(mail.attachItemId & 255), (byte)mail.attachItemCount}) + "&msg=" + GameUtils.md5Hex(mail.receiverName + "\n" + mail.title + "\n" + mail.message);
    }

    public static String buildMapInfoUrl(ralronia.model.Stage stage) {
        return stage == null ? "" : new StringBuffer().append("r=").append(34).append("&pid=").append(playerId).append("&mapid=" + stage.mapId).append("&iid=" + (int) stage.id).toString();
    }
}
