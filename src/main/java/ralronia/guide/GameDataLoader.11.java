package ralronia.guide;

import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import ralronia.model.Formation;
import ralronia.model.HeroTemplate;
import ralronia.model.ItemUpgrade;
import ralronia.model.PlayerSummary;
import ralronia.model.QuestProgress;
import ralronia.model.SkillEffect;

public final class GameDataLoader
{
    public static boolean connected = false;
    public static boolean finished = false;
    public static boolean dirty = false;
    public static long lastSyncTime = -1L;
    public static BattleUnit currentBattle = null;
    public static int playerId = 0;
    public static int lastErrorCode = -1;
    public static String imeiTail = "";
    public static boolean active = false;
    public static String buildTag = "a";
    public static int serverId = 0;
    public static boolean extraFlag = false;
    public static boolean enabled = true;
    public static long lastTimeMillis = -1L;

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
            localSkillEffect.skillId = paramDataInputStream.readInt();
            localSkillEffect.targetSkillId = paramDataInputStream.readInt();
            localSkillEffect.name = paramDataInputStream.readUTF();
            localSkillEffect.type = paramDataInputStream.readByte();
            localSkillEffect.level = paramDataInputStream.readShort();
            localSkillEffect.value = paramDataInputStream.readInt();
            localSkillEffect.description = paramDataInputStream.readUTF();
            // records pointing at themselves are skipped
            if (localSkillEffect.skillId == localSkillEffect.targetSkillId)
                continue;
            ArrayList localArrayList = (ArrayList)localHashMap.get(localSkillEffect.skillId);
            if (localArrayList == null)
            {
                localArrayList = new ArrayList();
                localHashMap.put(localSkillEffect.skillId, localArrayList);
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
                GameDataCache.addItemInfo(localItemInfo);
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
                GameDataCache.addItem(localItemData);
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
        localStringBuffer.append("&uid=").append(GameUtils.userId);
        localStringBuffer.append("&un=").append(GameConfig.userName);
        localStringBuffer.append("&pwd=").append(GameConfig.password);
        localStringBuffer.append("&pid=").append(playerId);
        localStringBuffer.append("&v=").append(GameUtils.version);
        localStringBuffer.append("&b=4200574");
        localStringBuffer.append("&cp=").append(GameConstants.channelId);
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
                            localPlayerSummary.id = localDataInputStream.readInt();
                            localPlayerSummary.name = localDataInputStream.readUTF();
                            localPlayerSummary.level = localDataInputStream.readShort();
                            localPlayerSummary.job = localDataInputStream.readByte();
                            localPlayerSummary.gender = localDataInputStream.readByte();
                            localPlayerSummary.power = localDataInputStream.readInt();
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
        localCharacter.id = paramDataInputStream.readInt();
        if (localCharacter.id <= 0)
            return null;
        localCharacter.templateId = paramDataInputStream.readInt();
        localCharacter.quality = paramDataInputStream.readByte();
        localCharacter.gender = paramDataInputStream.readByte();
        localCharacter.nickname = paramDataInputStream.readUTF();
        localCharacter.job = paramDataInputStream.readByte();
        localCharacter.name = paramDataInputStream.readUTF();
        localCharacter.level = paramDataInputStream.readInt();
        localCharacter.experience = paramDataInputStream.readInt();
        localCharacter.maxExperience = paramDataInputStream.readInt();
        localCharacter.honor = paramDataInputStream.readInt();
        localCharacter.honorRank = paramDataInputStream.readByte();
        GameDataCache.actionPoints = paramDataInputStream.readInt();
        GameDataCache.maxActionPoints = paramDataInputStream.readInt();
        localCharacter.reputation = paramDataInputStream.readInt();
        localCharacter.reputationRank = paramDataInputStream.readByte();
        GameDataCache.bonusPoints = paramDataInputStream.readInt();
        GameDataCache.maxBonusPoints = paramDataInputStream.readInt();

        localCharacter.attack = paramDataInputStream.readInt();
        localCharacter.defense = paramDataInputStream.readInt();
        localCharacter.magicAttack = paramDataInputStream.readInt();
        localCharacter.magicDefense = paramDataInputStream.readInt();
        localCharacter.speed = paramDataInputStream.readInt();
        localCharacter.hitRate = paramDataInputStream.readInt();
        localCharacter.dodgeRate = paramDataInputStream.readInt();
        localCharacter.critRate = paramDataInputStream.readInt();
        localCharacter.critResist = paramDataInputStream.readInt();
        localCharacter.blockRate = paramDataInputStream.readInt();
        localCharacter.breakRate = paramDataInputStream.readInt();
        localCharacter.counterRate = paramDataInputStream.readInt();
        localCharacter.comboRate = paramDataInputStream.readInt();
        localCharacter.strength = paramDataInputStream.readShort();
        localCharacter.agility = paramDataInputStream.readShort();
        localCharacter.intellect = paramDataInputStream.readShort();
        localCharacter.vitality = paramDataInputStream.readShort();
        localCharacter.hp = paramDataInputStream.readInt();
        localCharacter.mp = paramDataInputStream.readShort();
        localCharacter.starLevel = paramDataInputStream.readShort();
        localCharacter.growth = paramDataInputStream.readByte();
        localCharacter.element = paramDataInputStream.readByte();
        localCharacter.maxHp = paramDataInputStream.readInt();
        localCharacter.maxMp = paramDataInputStream.readInt();
        localCharacter.potential = paramDataInputStream.readShort();
        paramDataInputStream.readShort();
        localCharacter.gold = paramDataInputStream.readInt();
        localCharacter.coupons = paramDataInputStream.readInt();
        localCharacter.setRankValue(paramDataInputStream.readInt());
        localCharacter.energy = paramDataInputStream.readInt();
        localCharacter.maxEnergy = paramDataInputStream.readInt();

        localCharacter.titleId = paramDataInputStream.readShort();

        localCharacter.online = paramDataInputStream.readBoolean();
        localCharacter.guildId = paramDataInputStream.readInt();
        localCharacter.mountId = paramDataInputStream.readShort();
        localCharacter.mountLevel = paramDataInputStream.readByte();
        localCharacter.fightPower = paramDataInputStream.readInt();
        localCharacter.petCount = paramDataInputStream.readInt();
        localCharacter.arenaRank = paramDataInputStream.readInt();
        localCharacter.arenaWins = paramDataInputStream.readInt();
        localCharacter.arenaLosses = paramDataInputStream.readInt();
        localCharacter.challengeCount = paramDataInputStream.readInt();
        localCharacter.challengeBuyCount = paramDataInputStream.readInt();
        localCharacter.arenaScore = paramDataInputStream.readInt();
        localCharacter.loginTime = paramDataInputStream.readLong();
        localCharacter.logoutTime = paramDataInputStream.readLong();
        localCharacter.createTime = paramDataInputStream.readLong();
        localCharacter.onlineMinutes = paramDataInputStream.readInt();
        localCharacter.loginDays = paramDataInputStream.readInt();
        localCharacter.firstRecharge = paramDataInputStream.readBoolean();
        localCharacter.rechargeTotal = paramDataInputStream.readInt();
        localCharacter.vipLevel = paramDataInputStream.readByte();
        localCharacter.vipExp = paramDataInputStream.readInt();
        localCharacter.firstTimerMinutes = paramDataInputStream.readInt();
        // timers are given in minutes, relative to the known server time if there is one
        long l = -1L;
        if (lastTimeMillis > 0L)
            l = lastTimeMillis;
        else
            l = System.currentTimeMillis();
        localCharacter.firstTimerEnd = ((localCharacter.firstTimerMinutes * 60000L) + l);
        localCharacter.buffType = paramDataInputStream.readByte();
        localCharacter.buffValue = paramDataInputStream.readInt();
        localCharacter.secondTimerMinutes = paramDataInputStream.readInt();
        localCharacter.secondTimerEnd = (l + (localCharacter.secondTimerMinutes * 60000L));
        localCharacter.teamId = paramDataInputStream.readInt();
        localCharacter.avatarId = paramDataInputStream.readInt();
        localCharacter.signature = paramDataInputStream.readUTF();

        if (paramDataInputStream != null)
        {
            if (localCharacter.stageMap == null)
                localCharacter.stageMap = new HashMap();
            byte bt = paramDataInputStream.readByte();
            if (bt > 0)
            {
                for (int i = 0; i < bt; i++)
                {
                    BattleUnit localBattleUnit = readStage(paramDataInputStream, localCharacter);
                    if (localBattleUnit == null)
                        continue;
                    localCharacter.stageMap.put(localBattleUnit.id, localBattleUnit);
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
            localHeroTemplate.read(localDataInputStream);
            GameDataCache.addHeroTemplate(localHeroTemplate.groupId, localHeroTemplate.heroId, localHeroTemplate);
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
                    localQuestProgress.read(localDataInputStream);
                    localQuestProgress.claimed = localDataInputStream.readBoolean();
                    localArrayList.add(localQuestProgress);
                }
                byte bt2 = localDataInputStream.readByte();
                for (int i = 0; i < bt2; i++)
                {
                    ItemData localItemData = new ItemData();
                    localItemData.read(localDataInputStream);
                    if (localItemData.id <= 0)
                        continue;
                    GameDataCache.addItem(localItemData);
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
            byte bt = localDataInputStream.readByte();
            for (int j = 0; j < bt; j++)
            {
                int k = localDataInputStream.readInt();
                GameDataCache.removeItem(k);
            }
            sh = localDataInputStream.readShort();
            // each item is linked to the one read before it
            for (int j = 0; j < sh; j++)
            {
                ItemData localItemData = readItem(localDataInputStream);
                if (localItemData == null)
                    return b;
                GameDataCache.addItem(localItemData);
                GameDataCache.linkItem(i, localItemData.id);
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

    public static ArrayList parseFormationList(byte[] paramArrayOfByte)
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
                localFormation.read(localDataInputStream, true);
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
                                ArrayList localArrayList1 = readSkillList(paramDataInputStream, false);
                                mergeSkillList(localCharacter.skillList, localArrayList1);
                                localCharacter.recordList = readRecordList(paramDataInputStream, false);
                            }
                        }
                    }
                    else if (bt1 == 4)
                    {
                        int i2 = paramDataInputStream.readInt();
                        localCharacter = new BattleUnit();
                        localCharacter.id = j;
                        localCharacter.unitType = bt1;
                        localCharacter.summonId = i2;
                    }
                    else if (bt1 == 1)
                    {
                        int i3 = paramDataInputStream.readInt();
                        BattleUnit localTemplate = GameDataCache.getUnit(i3);
                        if (localTemplate == null)
                        {
                            localCharacter = null;
                        }
                        else
                        {
                            localCharacter = new BattleUnit();
                            localCharacter.id = localTemplate.id;
                            localCharacter.name = localTemplate.name;
                            localCharacter.templateId = i3;
                            localCharacter.unitType = 1;
                            localCharacter.modelId = localTemplate.modelId;
                            localCharacter.level = localTemplate.level;
                            localCharacter.starLevel = localTemplate.starLevel;
                            localCharacter.savedHp = localTemplate.hp;
                            localCharacter.savedMp = localTemplate.mp;
                            localCharacter.stockCount = localTemplate.stockCount;
                            localCharacter.job = localTemplate.job;
                            localCharacter.stockLimit = localTemplate.stockLimit;
                            localCharacter.attackRange = localTemplate.attackRange;
                            localCharacter.baseAttack = localTemplate.baseAttack;
                            localCharacter.baseDefense = localTemplate.baseDefense;
                            localCharacter.baseSpeed = localTemplate.baseSpeed;
                            localCharacter.growthAttack = localTemplate.growthAttack;
                            localCharacter.growthDefense = localTemplate.growthDefense;
                            localCharacter.growthSpeed = localTemplate.growthSpeed;
                            localCharacter.baseMagic = localTemplate.baseMagic;
                            localCharacter.growthMagic = localTemplate.growthMagic;
                            localCharacter.rarity = localTemplate.rarity;
                            localCharacter.evolveLevel = localTemplate.evolveLevel;
                            localCharacter.slotIndex = 0;
                            localCharacter.hp = localCharacter.savedHp;
                            localCharacter.mp = localCharacter.savedMp;
                            localCharacter.skillList = localTemplate.skillList;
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
                        localCharacter.slotIndex = i1;
                        localCharacter.formationPosition = bt2;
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
        lastErrorCode = parseItemsWithText(paramArrayOfByte, localArrayList, paramStringBuffer);
        if (lastErrorCode < 0)
            return 10;
        if (localArrayList.size() <= 0)
            paramStringBuffer.append(TextTable.getText(libs.bridetra.R.string.TIPS_NO_SKILL_DATA));
        return 0;
    }

    public static String buildZoneUrl()
    {
        String str1 = GameUtils.md5Hex(GameUtils.encodeText(GameView.regionName, true));
        return "r=63&uid=" + GameUtils.userId + "&un=" + GameConfig.userName + "&pwd=" + GameConfig.password + "&cn=" + str1 + "&cp=" + GameConstants.channelId + "&zone=" + buildTag + "&serverid=" + serverId + "&d=" + GameUtils.md5Hex(GameView.colorTable);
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
        localSkill.description = paramDataInputStream.readUTF();
        localSkill.upgradeText = paramDataInputStream.readUTF();
        localSkill.element = paramDataInputStream.readByte();
        localSkill.manaCost = paramDataInputStream.readShort();
        localSkill.targetCount = paramDataInputStream.readByte();
        localSkill.hitCount = paramDataInputStream.readByte();
        localSkill.castType = paramDataInputStream.readByte();
        localSkill.damage = paramDataInputStream.readInt();
        localSkill.damageType = paramDataInputStream.readByte();
        localSkill.cooldown = paramDataInputStream.readShort();
        localSkill.castTime = paramDataInputStream.readShort();
        localSkill.buffType = paramDataInputStream.readByte();
        localSkill.buffChance = paramDataInputStream.readByte();
        localSkill.buffValue = paramDataInputStream.readShort();
        localSkill.buffDuration = paramDataInputStream.readShort();
        localSkill.animationId = paramDataInputStream.readByte();
        localSkill.soundId = paramDataInputStream.readByte();
        localSkill.effectId = paramDataInputStream.readByte();
        localSkill.requiredLevel = paramDataInputStream.readByte();
        localSkill.learnCost = paramDataInputStream.readShort();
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
                GameView.showMessage(localDataInputStream.readUTF());
                Message localMessage6 = GameView.pageHandler.obtainMessage(20038, 4, 0, Integer.valueOf(0));
                GameView.pageHandler.sendMessage(localMessage6);
                return;
            }
            i = localDataInputStream.readByte();
            if (i == 0)
            {
                if (currentBattle != null)
                {
                    currentBattle.setFormation(currentBattle.getFormation(), false);
                    currentBattle.updateFormationState(false);
                }
            }
            else if (i == 1)
            {
                int k = localDataInputStream.readInt();
                if (k <= 0)
                    return;
                Formation localFormation = new Formation();
                localFormation.read(localDataInputStream, false);
                if ((currentBattle != null) && (currentBattle.id == k))
                {
                    currentBattle.setFormation(localFormation.matrix, false);
                    currentBattle.updateFormationState(false);
                }
                Message localMessage2 = GameView.pageHandler.obtainMessage(20038, 1, 0, localFormation);
                GameView.pageHandler.sendMessage(localMessage2);
            }
            else if (i == 2)
            {
                int j = localDataInputStream.readInt();
                if ((currentBattle != null) && (currentBattle.id == j))
                {
                    currentBattle.setFormation(currentBattle.getFormation(), true);
                    currentBattle.updateFormationState(true);
                }
                Message localMessage4 = GameView.pageHandler.obtainMessage(20038, 2, 0, Integer.valueOf(j));
                GameView.pageHandler.sendMessage(localMessage4);
            }
            else if (i == 3)
            {
                if (currentBattle != null)
                {
                    currentBattle.setFormation(currentBattle.getFormation(), true);
                    currentBattle.updateFormationState(true);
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
                        GameUtils.readBytes(localDataInputStream, arrayOfByte, 0, 12);
                    }
                    catch (Exception localException3)
                    {
                    }
                    GameCommand localGameCommand = GameCommand.fromBytes(arrayOfByte);
                    if (localGameCommand == null)
                        continue;
                    localVector.addElement(localGameCommand);
                }
                if (localDataInputStream.readShort() > 0)
                {
                    GameDataCache.addItem(readItem(localDataInputStream));
                }
                if (localDataInputStream.readShort() > 0)
                {
                    BattleUnit localCharacter = readStage(localDataInputStream, currentBattle);
                    if (localCharacter != null)
                        currentBattle.stageMap.put(localCharacter.id, localCharacter);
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
                localItemUpgrade.read(localDataInputStream);
                localArrayList.add(localItemUpgrade);
            }
            GameDataCache.setUpgradeRange(i, j);
            GameDataCache.setUpgradeList(i, localArrayList);
            return localArrayList;
        }
        catch (Exception localException)
        {
        }
        return null;
    }
}
