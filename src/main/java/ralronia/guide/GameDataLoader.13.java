package ralronia.guide;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import com.migu.sanguo.bridetra.baidu.MainActivity;
import ralronia.animation.FrameAnimation;
import ralronia.service.CommandHandler;
import ralronia.graphics.SpriteImage;
import ralronia.model.LevelReward;
import ralronia.model.MonthCardReward;
import ralronia.model.PetUsage;
import ralronia.model.ValueSpec;
import view.TipDialog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public final class GameDataLoader {

    public static boolean loadingDone = false;

    public static boolean active2 = false;
    public static int progress = 0;

    public static byte step = 0;

    public static boolean connected2 = false;

    /** 처리 상태 표시창 */
    public static TipDialog dialogView = null;
    public static ArrayList pendingList = null;
    public static ArrayList cityHints = null;
    public static final ArrayList pendingQueue = new ArrayList();
    public static long lastSyncTime = -1L;

    public static byte mode = 0;

    public static long deadline = -1L;

    public static final int[] emptyIds = new int[0];

    /** 플레이어 객체 */
    public static BattleUnit currentBattle = null;

    public static Random random = null;

    /** 캐시 테이블: {ID => 객체} */
    public static final Hashtable cacheTable = new Hashtable();

    public static int lastErrorCode = -1;
    public static int currentPage = -1;

    /** 로딩 팁 모음 */
    public static final ArrayList loadingTips = new ArrayList();
    /** 아이템 이미지 캐시 */
    public static final ImageCache imageCache = new ImageCache();
    /** 이미지가 없는 아이템 ID */
    public static final HashSet missingImageIds = new HashSet();

    /** 플레이어 ID */
    public static int playerId = 0;
    public static final ArrayList records = new ArrayList();
    public static final ArrayList eventList = new ArrayList();   // ArrayList<ValueSpec>
    public static String buildTag = "a";

    public static int serverId = 0;
    /** 서버 시간과 로컬 시간의 차이(ms) */
    public static long lastTimeMillis = 0L;

    public static boolean enabled2 = true;
    public static MonthCardReward currentTask = null;
    /** 마지막 월드 업데이트에 들어 있던 섹션 플래그 */
    public static int energyCount = 0;
    /** 서버 시간(ms) */
    public static long serverTime = -1L;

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
                GameUtils.readFully(dis, content0, 0, content0.length);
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
                            short tag = msg.fixGuild();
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
            key = currentBattle.getStat((byte) 10);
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
                    BattleUnit c = readUnit(dis, currentBattle);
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
    public static int parseWorldUpdate(byte[] data) {
        DataInputStream dis;
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        dis = new DataInputStream(in);
        int ret = 6;
        try {
            /* 버전 */
            dis.readByte();
            lastTimeMillis = serverTime = dis.readLong();
            lastTimeMillis -= System.currentTimeMillis();
            dis.readInt();
            dis.readInt();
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
                            lastErrorCode = li.maxHp;
                            currentPage = li.maxMp;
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
                            currentBattle.rankType = info;
                            currentBattle.rankValue = jobType;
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
                        ArrayList aa = readSkillList(dis, false);
                        addAllSkills(currentBattle.skills, aa);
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
                        if (GameDataCache.findEntry(lastErrorCode) == null) {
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
                        GameDataCache.rivalList.clear();
                        readTaskGroups(dis, GameDataCache.rivalList);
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
        ItemData item = GameDataCache.getItem(id);
        if (item == null && currentBattle != null && currentBattle.equipBox != null) {
            item = currentBattle.equipBox.findItem(id);
        }
        return item == null ? "ITEM_" + id : item.name;
    }

    public static void nextStep() {
        step++;
    }
}
