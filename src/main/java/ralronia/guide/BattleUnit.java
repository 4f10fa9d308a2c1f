/*
 * Holds one unit's combat and progression state, and works out its effective stats from base
 * fields, two timed buff slots, skills, two flat key/value bonus lists and the equipment box.
 * statByType is the main read path: most derived stats add statBonus, equipBonus and equipBox
 * sums, then apply a percentage rate. getTotalPower weights several of those stats into one power
 * score. setAttr is the matching write path; it changes a field picked by a type code and clamps
 * it. Team methods walk battleSlots or reserveSlots, where Integer.MAX_VALUE resolves to this unit
 * and other ids go through findCard; applyPassiveSkill and refreshLinkBonuses rebuild the pendingA
 * and pendingB lists that statByType reads.
 */
package ralronia.guide;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import libs.duoku.R;
import ralronia.animation.FrameAnimation;
import ralronia.model.SkillEffect;
import view.LackDialog;
import view.MenuButtonPanel;

/**
 * BattleUnit 战斗单位类
 * 包含战斗相关的属性计算、技能、阵容与序列化方法
 */
public final class BattleUnit extends Hero {

    public byte position;           // 在阵法中的位置   
    public FrameAnimation buffs;

    public Vector summons;


    /**
     * Bit set changed by setAttr codes 27 and 28, which first copy the old value into savedFlagsB;
     * hasStatus tests it and setAttr code 91 zeroes it.
     */
    public int statusFlags;         // 状态标志
    public int critBonus;
    public int dodgeBonus;
    /**
     * gainRage is the only method here that moves this gauge, and it keeps it within 0..300;
     * applyLuckRage reads the gauge of GameDataLoader.currentBattle, not of this unit, to decide
     * the gain.
     */
    public short rageGauge = 0;     // 怒气值 (0-300)
    /**
     * Only consulted by hasStatus and checkFlag, and only while status equals 1, through the masks
     * 0xfe00 and 0x1f8.
     */
    public short stateFlags = 0;    // 战斗内部状态标志位
    public int hpRegen = 0;
    public short displayRage = 0;   // 显示用怒气值 - 用于UI显示
    public int displayHp = 0;       // 显示用血量 - 用于UI显示
    public short displayMp = 0;     // 显示用法力值 - 用于UI显示
    public int maxDisplayHp = 0;    // 显示用最大血量 - 用于UI显示
    public short maxDisplayMp = 0;  // 显示用最大法力值 - 用于UI显示
    public int savedFlagsA = 0;     // 状态标志备份A
    public int savedFlagsB = 0;     // 状态标志备份B
    public byte skillSlotA = 0;
    public byte skillSlotB = 0;
    /**
     * Starts at 6 and is copied across by copyFrom.
     */
    public byte moveSpeed = 6;
    public int ammo = 0;
    public int shieldPoints = 0;
    /**
     * Private, so it is changed only through setAttr code 17, setRankValue and copyFrom; it is
     * read through statByType code 17 and formatRank.
     */
    private int rankPoints = 0;
    public int countryId = -1;
    public String countryName = "";
    public byte countryType = -1;
    public int focusPoints = 0;
    public int guardPoints = 0;
    public short strength2 = 0;		    // 力量
    public short agility2 = 0;		    // 敏捷
    public short intellect = 0;		    // 智力
    public short spirit = 0;		    // 精神
    /**
     * Zeroed by resetBattleStats for status 2 or 4 and changed by setAttr code 33.
     */
    public int fatigue = 0;
    /** 当前血量 (0-max_hp) */
    public int hp = 0;
    /** 当前法力值 (0-max_mp) */
    public short mp = 0;
    /** 怒气值 */
    public short anger = 0;
    /** 能量值 */
    public int energy = 0;
    /** 最大能量值 */
    public int maxEnergy = 0;
    /**
     * setAttr code 45 keeps this between 0 and the GameDataCache table value looked up by element.
     */
    public short combo = 0;
    /**
     * Written by setAttr code 115, which casts the int to a byte, and used as the row key when
     * setAttr code 45 looks up the combo ceiling.
     */
    public byte element = 0;
    public int faction = 0;
    public int physicalPower = 0;
    public int magicPower = 0;
    public int armor = 0;
    public int resist = 0;
    /** 临时Buff类型1 (0=无) */
    public int buffType1 = 0;
    /** 临时Buff数值1 */
    public int buffValue1 = 0;
    /** 临时Buff持续分钟数1 */
    public long buffExpire1 = 0;
    /** 临时Buff到期时间1 */
    public long buffTime1 = 0;
    /** 临时Buff类型2 (0=无) */
    public int buffType2 = 0;
    /** 临时Buff数值2 */
    public int buffValue2 = 0;
    /** 临时Buff持续分钟数2 */
    public long buffExpire2 = 0;
    /** 临时Buff到期时间2 */
    public long buffTime2 = 0;
    
    /**
     * Copied from the static GameView.fps once, when the object is constructed; later changes to
     * that static do not reach this field.
     */
    public int baseIndex = GameView.fps;
    public int tier2 = 1;
    public boolean isDirty = false;
    
    /**
     * Fifty bytes filled by setNameBytes and by setTraitByte (1-based), summed by sumTraitBytes,
     * scanned by lastNonZeroIndex and zeroed by clearTraits. The field is final and set here, so
     * the null checks in those methods always pass.
     */
    public final byte[] traitBytes = new byte[50];
    public int counterA = 0;
    public int multiplierA = 1;
    
    /** Buff槽位数组 */
    public int[] buffSlots = new int[4];
    public byte pendingState = 0;
    /**
     * Percentage that starts at 100 and is scaled in place by setAttr code 66. For example, value
     * 20 gives 100*120/100 = 120, and value -20 then gives 120*100/120 = 100.
     */
    public short damageMultiplier = 100;
    /**
     * Percentage with the same compounding rule as damageMultiplier, driven by setAttr code 67.
     */
    public short healMultiplier = 100;
    public int maxCapacity = 201;
    public byte colorFlag = 0;
    public int extraCounter = 0;
    public boolean canAct = true;
    public int bonusCounterA = 0;
    public int bonusA3 = 0;
    public int bonusB3 = 0;
    public int bonusC = 0;
    public int bonusD = 0;
    public long triggerTimeA = 0;
    public long triggerTimeB = 0;
    public long triggerTimeC = 0;
    public boolean zeroFlag = false;
    
    public int noneFlag = 0;
    
    /** 10档标记位 */
    public int maskTier10 = 1;
    /** 30档标记位 */
    public int maskTier30 = 2;
    /** 50档标记位 */
    public int maskTier50 = 4;
    /** 100档标记位 */
    public int maskTier100 = 8;
    /** 200档标记位 */
    public int maskTier200 = 16;
    /** 500档标记位 */
    public int maskTier500 = 32;
    /** 1000档标记位 */
    public int maskTier1000 = 64;
    /** 负档标记位 */
    public int maskNegative = 1024;
    /** 当前激活的档位标志 */
    public int activeFlags = 0;
    
    public short skillBonusA = 0;
    public short skillBonusB = 0;
    public short skillBonusC = 0;
    public short skillBonusD = 0;
    public short skillBonusE = 0;
    public short skillBonusF = 0;
    public short skillBonusG = 0;
    public short skillBonusH = 0;
    public short skillBonusI = 0;
    public short skillBonusJ = 0;
    public int skillBonusTotal = 0;
    public byte vipLevel = 0;
    /**
     * Returned by statByType code 31.
     */
    public int currentChapter = 1;
    public int currentStage = 0;
    public int offlineExp = 0;
    public int overflowExp = 0;
    public int claimedRewardMask = 0;
    public int maxExp = 0;
    public int expCap = 0;
    public boolean moneyPlanBought = false;
    public long lastDailyHireTime = 0;
    public long lastHireTime = 0;
    public int luckValue = 0;
    public boolean hireInfoLoaded = false;
    public int hireScore = 0;
    public int power = 0;
    public byte iconType = 0;
    public byte iconIndex = 0;
    public int flagValue = 0;
    public int cardSet = 0;
    /**
     * Returned by statByType code 12.
     */
    public int rating = 0;
    /**
     * Returned by statByType code 42 in place of the equipment count when status equals 4.
     */
    public int extraStat = 0;
    /**
     * Together with attackHigh, this is the base for statByType codes 75 and 76 when the unit is
     * neither an NPC nor an enemy; it is scaled there by the type-31 percentage.
     */
    public int attackLow = 0;
    public int attackHigh = 0;
    public String nickname = "";
    public byte honorRank = 0;
    public byte reputationRank = 0;
    public int hitRate = 0;
    public int critResist = 0;
    public int blockRate = 0;
    public int breakRate = 0;
    public int counterRate = 0;
    public int comboRate = 0;
    public byte growth = 0;
    public short potential = 0;
    public boolean online = false;
    public short mountId = 0;
    public byte mountLevel = 0;
    public int petCount = 0;
    public int arenaRank = 0;
    public int challengeCount = 0;
    public int challengeBuyCount = 0;
    public long loginTime = 0;
    public long logoutTime = 0;
    public long createTime = 0;
    public int onlineMinutes = 0;
    public boolean firstRecharge = false;
    public int rechargeTotal = 0;
    public int vipExp = 0;
    public int teamId = 0;
    public int avatarId = 0;
    public int modelId = 0;
    public int stockCount = 0;
    public int stockLimit = 0;
    public int attackRange = 0;
    public int evolveLevel = 0;

    /**
     * 获取指定属性的Buff与技能附加值
     * @param attribute 属性类型
     */
    private int statBonus(int attribute) {
        // Adds three sources: buff slot 1, buff slot 2, and every non-null type-1 skill whose
        // reqWeapon the unit's weaponType has reached. Only the buff type field is compared, so a
        // buff counts until clearTimedBuff resets its type. For example, with buffType1=7 and
        // buffValue1=50, plus a qualifying skill with powerType1=7 and powerValue1=20,
        // statBonus(7) returns 70.
        int total = 0;
        
        // 检查Buff附加
        if(this.buffType1==attribute){
            total = total+buffValue1;
        }
        if(this.buffType2==attribute){
            total = total+buffValue2;
        }
        
        // 遍历技能，找出符合条件且给此属性加成的技能
        if(skills!=null){
            for(int i=0;i<skills.length;i++){
                Skill skill = skills[i];
                // The same reqWeapon gate is used by serializeSelf, so the skills that add stats
                // here are the ones written out for this unit.
                if(skill!=null && skill.type==1 && this.weaponType>=skill.reqWeapon){
                    // The two power slots are checked separately, so a skill whose two slots share
                    // a type adds both values.
                    if(skill.powerType1==attribute){
                        total = total+skill.powerValue1;
                    }
                    if(skill.powerType2==attribute){
                        total = total+skill.powerValue2;
                    }
                }
            }
        }
        return total;
    }
    /**
     * 计算附加列表中的加成
     */
    private int equipBonus(int attribute) {
        // pendingA is rebuilt by applyPassiveSkill and pendingB by refreshLinkBonuses; both lists
        // hold alternating Short key and value entries, which sumPairs walks.
        return sumPairs(pendingA, attribute) + sumPairs(pendingB, attribute);
    }

    /**
     * 增加怒气值
     * @return 实际增加量
     */
    private int gainRage(int percent) {
        // Raises rageGauge by exactly one step, clamps it to 0..300, and returns the real change.
        // At 300 it returns 0, and from 299 it returns 1.
        int increase = 0;
        short oldValue = rageGauge;
        this.rageGauge ++;
        if(this.rageGauge > 300) {
            this.rageGauge = 300;
        }
        if(this.rageGauge < 0) {
            this.rageGauge = 0;
        }
        // Compares against the value saved before the increment, so the clamp is reflected in the
        // returned amount.
        increase = this.rageGauge - oldValue;
        return increase;
    }

    /**
     * 统计等级不低于指定值的技能数量
     */
    private int countSkillsAtLeast(int minLevel) {
        // Counts non-null skills whose level is at least minLevel; sumTypeCount adds this up
        // across the whole team.
        int count = 0;
        if (skills != null) {
            for (int i = 0; i < skills.length; i++) {
                Skill skill = skills[i];
                if (skill != null && skill.level >= minLevel) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 获取第6格装备的类别
     */
    private byte getCommanderLevel() {
        // Returns the type of the item in equipment slot index 5 when that slot holds a positive
        // quantity, else 0. classBonus uses the result as its category, and only 21 to 24 produce
        // a bonus there.
        byte general = 0;
        if(equipBox!=null){
            ItemData slot6 = equipBox.slotAt(5);
            if(slot6 != null && slot6.quantity>0){
                general = slot6.type;
            }
        }
        return general;
    }

    private byte[] serializeSelf(){
        // Writes one unit record in this order: byte 1, int id, byte weaponType, a byte skill
        // count followed by (int id, short level) for each skill, then a byte equipment count
        // followed by (int id, short level, short enhanceLevel) for each item. serializePartners
        // and serializeDeployed concatenate these records. Any exception while writing gives the
        // one-byte array {-1}.
        byte[] rt = null;
        try{
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bo);
            dos.writeByte(1);
            // The unit itself is written as Integer.MAX_VALUE, the same marker that battleSlots
            // and reserveSlots use for this unit in resolveUnit.
            dos.writeInt(this.isSelf()?Integer.MAX_VALUE:this.heroId);//写入ID
            dos.writeByte(this.weaponType);//写入武将品阶
            //武将技能
            if(this.skills == null){
                dos.writeByte(0);
            }else{
                // Filters into a list first because the count byte has to be written before the
                // entries.
                ArrayList clist = new ArrayList();
                for(int i=0;i<this.skills.length;i++){
                    Skill cs = this.skills[i];
                    if(cs!=null){
                        if(this.weaponType >= cs.reqWeapon){
                            clist.add(cs);
                        }
                    }
                }
                // The count goes out as a single byte, so a reader gets exactly this many (id,
                // level) pairs next.
                dos.writeByte(clist.size());//武将技能数量
                for(int i=0;i<clist.size();i++){
                    Skill c = (Skill)clist.get(i);
                    dos.writeInt(c.id);//系统技能ID
                    dos.writeShort(c.level);//技能等级
                }
            }
            //武将装备
            if(this.equipBox==null||this.equipBox.getItems()==null){
                dos.writeByte(0);
            }else{
                ArrayList eList = this.equipBox.getItems();
                ArrayList elist = new ArrayList();
                for(int i=0;i<eList.size();i++){
                    ItemData ce = (ItemData)eList.get(i);
                    // Only entries for which isEquipment is true are written; other items in the
                    // box are left out of both the count and the body.
                    if(ce!=null && ce.isEquipment()){
                        elist.add(ce);
                    }
                }
                dos.writeByte(elist.size());//武将装备数量
                for(int i=0;i<elist.size();i++){
                    ItemData e = (ItemData)elist.get(i);
                    dos.writeInt(e.id);//装备系统ID
                    dos.writeShort(e.level);//等级
                    dos.writeShort(e.enhanceLevel);//强化等级
                }
            }
            rt = bo.toByteArray();
        }catch(Exception e){
            // The {-1} fallback is a one-byte record, unlike the {0} fallback that the team
            // serializers use.
            rt = new byte[]{-1};
        }
        return rt;
    }
    /**
     * 按键值对列表累加指定属性的值
     * @param attribute 属性类型
     */
    private static int sumPairs(ArrayList list, int attribute) {
        // The list alternates key and value, so the loop steps by two; the i + 1 < len guard drops
        // a trailing key that has no value. For example, [7,50,8,10,7,5] with attribute 7 gives
        // 55. Each element is cast to Short, so anything else in the list throws
        // ClassCastException.
        int total = 0;
        if (list != null) {
            int len = list.size();
            for (int i = 0; i < len && i + 1 < len; i += 2) {
                Short key = (Short) list.get(i);
                if (key != null && key.shortValue() == attribute) {
                    Short value = (Short) list.get(i + 1);
                    if (value != null) {
                        total += value.shortValue();
                    }
                }
            }
        }
        return total;
    }
    /**
     * 安全增加short值，防止溢出
     * @param base 基础值
     * @param delta 增量
     */
    private static short clampShort(int base, int delta) {
        // The sum is done in int before narrowing, so overflow is caught before the cast. For
        // example, base 32000 and delta 1000 give 32767, and base 5 and delta -10 give 0.
        int totalValue = base;
        totalValue += delta;
        if(totalValue <= 32767){
            if(totalValue<0){
                return 0;
            }
            return (short)totalValue;
        }
        return 32767;
    }
    /**
     * 计算缩放后的属性
     */
    private int scaledBonus(int base, int attribute) {
        // Collects the percentage for attribute from skills and buffs, both pending lists and the
        // equipment box, then applies it to base with integer division. For example, base 40 with
        // a 25 percent total gives 10, and base 3 with 25 percent truncates to 0.
        int total = statBonus(attribute)+equipBonus(attribute);
        if(this.equipBox!=null){
            total+=this.equipBox.sumOf((byte)attribute);
        }
        // With no percentage from any source the answer is 0 whatever base is, so the
        // multiplication is skipped.
        if(total==0){
            return 0;
        }
        total = total*base/100;
        return total;
    }

    /**
     * 统计达到指定等级的装备数量（最多前20格）
     */
    private int countUnitsAtLevel(int countIndex, int level) {
        // Counts equipment among the first 20 box slots. Mode 0 compares level+1 and mode 1
        // compares enhanceLevel+1 against the threshold, so a stored level of 4 counts toward a
        // threshold of 5; mode 2 compares the socket list size. Any other countIndex counts
        // nothing.
        int count = 0;
        if(equipBox!=null){
            for(int i=0;i<equipBox.size();i++){
                // Stops at index 20 even when the box reports more slots.
                if(i>=20){
                    break;
                }
                ItemData u = equipBox.slotAt(i);
                if(u== null){
                    continue;
                }
                if(countIndex==0){
                    if(u.level+1 >= level){
                        count++;
                    }
                }else if(countIndex==1){
                    if(u.enhanceLevel+1 >= level){
                        count++;
                    }
                }else if(countIndex==2){
                    if(u.sockets!=null && u.sockets.size() >= level){
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * 重置战斗数据（可递归重置其他卡牌）
     */
    private void resetBattleStats(boolean recursive) {
        // Only units with status 2 or 4 are reset; any other status leaves every field, and the
        // whole card map, untouched.
        if(status == 2 || status == 4){
            fatigue = 0;
            expGain = 0;
            rankTitle = 0;
            soldierCount = 0;
            moraleValue = 0;
            trainingValue = 0;
            equipSlotA = 0;
            equipSlotB = 0;
            equipSlotC = 0;
            equipSlotD = 0;
            skillPoints = 0;
            skillLevel = 0;
            favor = 0;
            drillLevel = 0;
            drillExp = 0;
            // When recursive, every card in cardMap is also reset with recursive set to true, so
            // their own maps are walked as well. setAttr code 0 calls this with false on death, so
            // only the dying unit is affected.
            if(recursive && this.cardMap!=null && this.cardMap.size()>0){
                Iterator iter = this.cardMap.values().iterator(); 
                while (iter.hasNext()) {
                   BattleUnit _u = (BattleUnit) iter.next();
                   if(_u==null)continue;
                   _u.resetBattleStats(true);
                }
            }
        }
    }
    public static String formatNumber(int number){
        // Numbers above 1,000,000 are shown in units of ten thousand with the TEXT_WAN suffix. For
        // example, 2,345,678 becomes 234 followed by that suffix, while exactly 1,000,000 stays as
        // plain digits.
        String str = String.valueOf(number);
        if(number>1000000){
            str = number/10000+TextTable.getText(R.string.TEXT_WAN);
        }
        return str;
    }
    /**
     * 按类别获取附加属性
     * @param category 类别
     */
    private int classBonus(int category) {
        // Maps a category to one attribute (21 and 22 to 11, 23 to 16, 24 to 17) and adds that
        // attribute from skills and buffs, the pending lists and the equipment box. Any other
        // category, including the 0 that getCommanderLevel returns for an empty slot, gives 0.
        int value = 0;
        switch(category){
            case 21:
            case 22:
                value = statBonus(11)+equipBonus(11);
                if(equipBox!=null){
                    value += equipBox.sumOf((byte)11);
                }
                break;
            case 23:
                value = statBonus(16)+equipBonus(16);
                if(equipBox!=null){
                    value += equipBox.sumOf((byte)16);
                }
                break;
            case 24:
                value = statBonus(17)+equipBonus(17);
                if(equipBox!=null){
                    value += equipBox.sumOf((byte)17);
                }
                break;
        }
        return value;
    }
    /**
     * 计算部署部队的战斗力总和
     */
    public final int sumSubordinatePower() {
        // Walks reserveSlots; the Integer.MAX_VALUE entry adds this unit's own getTotalPower, and
        // every other id that findCard resolves adds that card's power. Ids findCard does not
        // resolve add nothing.
        int total = 0;
        for(int i=0;i<this.reserveSlots.length;i++){
            int id = reserveSlots[i];
            // 如果位置ID为Integer.MAX_VALUE（主将），使用主将的战斗力
            if(id == Integer.MAX_VALUE){
                total += getTotalPower();
            }else{
                // 否则，从武将Map中查找对应的武将并计算战斗力
                BattleUnit e = findCard(id);
                if(e!=null){
                    total += e.getTotalPower();
                }
            }
        }
        return total;
    }
    /**
     * 计算所有上阵武将的战斗力总和
     */
    public final int sumAllPower(){
        // Adds this unit's own power once at the start, then passes every battleSlots id straight
        // to findCard, unlike sumPartnerPower, which handles the Integer.MAX_VALUE entry itself.
        int total = 0;
        // 计算主将的战斗力
        total = getTotalPower();
        // 遍历上阵部队中的武将,计算武将的总战斗力
        for(int i=0;i<this.battleSlots.length;i++){
            BattleUnit e = findCard(battleSlots[i]);
            if(e!=null){
                total += e.getTotalPower();
            }
        }
        return total;
    }
    /** 
     * 获取上阵部队中所有伙伴的ID列表
     */
    public final ArrayList getPartnerIds(){
        // Keeps every positive slot id in slot order, so an Integer.MAX_VALUE entry standing for
        // this unit is included.
        ArrayList list = new ArrayList();
        for(int i=0;i<this.battleSlots.length;i++){
            if(battleSlots[i]>0){
                list.add(Integer.valueOf(battleSlots[i]));
            }
        }
        return list;
    }
    /**
     * 统计上阵部队中的伙伴数量
     */
    public final int countPartners(){
        // Counts positive ids in battleSlots, which includes an Integer.MAX_VALUE entry;
        // serializePartners writes this value first and then overwrites it.
        int count = 0;
        // 遍历上阵部队,统计伙伴数量
        for(int i=0;i<this.battleSlots.length;i++){
            if(battleSlots[i]>0){
                count++;
            }
        }
        return count;
    }
    /**
     * 统计已部署的武将数量
     */
    public final int countDeployed(){
        // Same rule as countPartners, applied to reserveSlots.
        int count = 0;
        for(int i=0;i<this.reserveSlots.length;i++){
            if(reserveSlots[i]>0){
                count++;
            }
        }
        return count;
    }
    /**
     * 获取最大体力值
     * @return 最大体力值
     */
    public final int getMaxStamina(){
        // Starts at 40 and adds 20 for each count that GameDataCache returns, capped at 200. For
        // example, a count of 5 gives 140, and a count of 9 gives 220, which becomes 200; the cap
        // is reached at a count of 8.
        int maxStamina = 0;
        // 基础体力值40
        maxStamina = 40;
        // 每个计数增加20点体力值
        int purchaseDefs = GameDataCache.getItemCount(this.heroId, Integer.MAX_VALUE, 13);
        maxStamina += purchaseDefs * 20;
        // 最大体力值上限为200点
        if(maxStamina>200){
            maxStamina = 200;
        }
        return maxStamina;
    }
    /**
     * 获取描述信息
     */
    public final String getDescription(){
        // Status 2 shows a job name looked up from level; status 4 shows a star label with
        // weaponType+1 in front of the name; all other statuses show only the name. The colour
        // always comes from weaponType.
        if(this.status == 2){
            return GameUtils.colorText(TextTable.getJobName(this.level), RichText.levelColor(this.weaponType));
        }else if(this.status == 4){//显示星级 + 带颜色的名称
            return TextTable.formatTextWithArg(R.string.TIPS_STAR, String.valueOf(this.weaponType + 1)) + GameUtils.colorText(name, RichText.levelColor(this.weaponType));
        }
        return GameUtils.colorText(name, RichText.levelColor(this.weaponType));
    }
    /**
     * 重置技能冷却状态
     */
    public final void resetSkillCooldowns(){
        // Sets index to -1 on every non-null skill; a null skills array is left alone.
        if(this.skills == null) return;
        for(int i=0;i<this.skills.length;i++){
            if(this.skills[i]!=null){
                this.skills[i].index = -1;
            }
        }
    }
    /**
     * 计算经验消耗
     * 根据武将的品阶、技能等级和前6格装备等级计算经验消耗
     */
    public final int calcExpCost(){
        // Adds three parts: a base chosen by weaponType (20, 30, 50, 100 or 300, and 0 for any
        // other value), a per-skill part for skills at level 15 or above, and a per-item part for
        // equipment slots 0 to 5.
        int num = 0;
        if(weaponType==0){
            num = 20;
        }else if(weaponType==1){
            num = 30;
        }else if(weaponType==2){
            num = 50;
        }else if(weaponType==3){
            num = 100;
        }else if(weaponType==4){
            num = 300;
        }
        if(this.skills!=null){
            for(int i=0;i<this.skills.length;i++){
                if(this.skills[i]!=null){
                    short level = this.skills[i].level;
                    int lastRank = 15;
                    int total = 0;
                    // Skills below level 15 add nothing. From level 15, each level e from 15 up to
                    // the skill level adds (e-15)/5+1, so level 21 adds 1*5 for levels 15 to 19
                    // plus 2*2 for levels 20 and 21, giving 9.
                    if(level < lastRank){
                        total = 0;
                    }else{
                        total = 0;
                        for(int e=lastRank;e<=level;e++){
                            final int rank = (e-15)/5+1;
                            total = total+rank;
                        }
                    }
                    num = num+total;
                }
            }
        }
        if(this.equipBox!=null){
            for(int i=0;i<=5;i++){
                ItemData cured = this.equipBox.slotAt(i);
                if(cured!=null){
                    // Each item at stored level L adds the sum of e/10+1 for e from 1 to L+1. For
                    // example, level 10 gives 9 ones for e 1 to 9 plus 2+2 for e 10 and 11, giving
                    // 13.
                    final int l = cured.level+1;
                    int total = 0;
                    for(int e=1;e<=l;e++){
                        final int c = e/10+1;
                        total += c;
                    }
                    num = num+total;
                }
            }
        }
        return num;
    }
    /**
     * 获取重生时间
     * 根据武将的品阶类型计算重生时间（秒）
     */
    public final int getRespawnSeconds(){
        // weaponType 0 to 4 map to 10, 20, 60, 120 and 240 seconds; any other value returns 0.
        if(weaponType==0){
            return 10;
        }
        if(weaponType==1){
            return 20;
        }
        if(weaponType==2){
            return 1*60;
        }
        if(weaponType==3){
            return 2*60;
        }
        if(weaponType==4){
            return 4*60;
        }
        
        return 0;
    }
    /**
     * 判断物品栏是否已满
     */
    public final boolean isInventoryFull(){
        // A unit with no equipment box is never reported as full.
        if(this.equipBox == null) return false;
        return this.equipBox.isFull();
    }
    /**
     * 序列化伙伴列表数据
     */
    public final byte[] serializePartners(){
        // Output is a leading count byte, then this unit's serializeSelf record, then one record
        // for each battleSlots id that findCard resolves. The placeholder count from countPartners
        // is replaced after writing by the number of records actually written. Any exception gives
        // {0}, a valid empty team.
        byte[] rt = null;
        try{
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bo);
            dos.writeByte(this.countPartners());
            byte[] selfBytes = this.serializeSelf();
            dos.write(selfBytes);
            int count = 0;
            // 遍历伙伴，序列化武将数据
            for(int i=0;i<this.battleSlots.length;i++){
                BattleUnit c = this.findCard(battleSlots[i]);
                if(c!=null){
                    count++;
                    byte[] selfByte = c.serializeSelf();
                    dos.write(selfByte);
                }
            }
            rt = bo.toByteArray();
            // Adds one for this unit's own record, written before the loop. Two resolved partners
            // therefore give a leading byte of 3.
            count++;
            // 写回实际数量
            rt[0] = (byte)count;
        }catch(Exception e){
            rt = new byte[]{0};
        }
        return rt;
    }
    /**
     * 序列化已部署武将数据
     */
    public final byte[] serializeDeployed(){
        // Same layout and count rewrite as serializePartners, but the loop walks reserveSlots.
        byte[] rt = null;
        try{
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bo);
            dos.writeByte(this.countDeployed());
            byte[] selfBytes = this.serializeSelf();
            dos.write(selfBytes);
            int count = 0;
            // 遍历武将列表,序列化武将数据
            for(int i=0;i<this.reserveSlots.length;i++){
                BattleUnit c = this.findCard(reserveSlots[i]);
                if(c!=null){
                    count++;
                    byte[] cData = c.serializeSelf();
                    dos.write(cData);
                }
            }
            rt = bo.toByteArray();
            // The extra one counts this unit's own record, written ahead of the loop.
            count++;
            // 写回实际数量
            rt[0] = (byte)count;
        }catch(Exception e){
            rt = new byte[]{0};
        }
        return rt;
    }
    /**
     * 获取武器品质
     */
    public final byte getWeaponQuality(Skill sysSkillId){
        // Defaults to 1. With no skill, or the Skill.EMPTY marker, it uses the unit's own kind;
        // otherwise it uses the skill's attack type. In both cases only a positive value replaces
        // the default.
        byte id = 1;
        // 从技能中或从自身属性中获取武器品质
        if(sysSkillId == null || sysSkillId == Skill.EMPTY){
            if(this.kind > 0){
                id = this.kind;
            }
        }else{
            byte sid = sysSkillId.getAtkType();
            if(sid > 0){
                id = sid;
            }
        }
        return id;
    }
    /**
     * 统计达到等级的装备数量
     * @return 数量
     */
    public final int countNearby(int countIndex,int level,boolean partner){
        // Without partner it counts only this unit's equipment. With partner it adds up
        // countUnitsAtLevel over battleSlots, where Integer.MAX_VALUE counts this unit's own box
        // and unresolved ids add nothing.
        int count = 0;
        if(!partner){
            count = this.countUnitsAtLevel(countIndex, level);
        }else{
            // 遍历上阵部队成员
            count = 0;
            for(int i=0;i<this.battleSlots.length;i++){
                int id = battleSlots[i];
                if(id == Integer.MAX_VALUE){
                    count += this.countUnitsAtLevel(countIndex, level);
                }else{
                    BattleUnit c = this.findCard(id);
                    if(c!=null){
                        count += c.countUnitsAtLevel(countIndex, level);
                    }
                }
            }
        }
        return count;
    }
    /**
     * 查找指定模板的所有盟友
     * @param category 要排除的武将ID
     * @param level 模板ID
     * @return 排序后的队友列表
     */
    public final ArrayList findAlliesByType(int category, int level){
        // Despite the parameter names, category is a heroId to leave out and level is the cityId
        // to match. Cards with cityId 999 are always added, even when they sit in battleSlots;
        // other cards are added only when they are not in battleSlots and their cityId equals
        // level. The result is sorted with SpriteComparator.
        ArrayList allies = new ArrayList();
        // 遍历所有卡牌，筛选出符合条件的队友
        if(this.cardMap!=null){
            Iterator iter = this.cardMap.values().iterator();
            while (iter.hasNext()) {
                BattleUnit char1 = (BattleUnit) iter.next();
                //排除空项和指定ID
                if(char1 == null || char1.heroId == category){
                    continue;
                }
                //模板为999的直接加入
                if(char1.cityId==999){
                    allies.add(char1);
                    continue;
                }
                // 不在上阵部队中且模板相同则加入
                if(!this.containsSlot(char1.heroId) && char1.cityId==level){
                    allies.add(char1);
                }
             }
            Collections.sort(allies, new SpriteComparator());
        }
        return allies;
    }
    /**
     * 替换技能
     */
    public final ItemInfo replaceSkill(ItemInfo newSkill){
        // Stores a copy made by newSkill.copy() rather than the argument, replacing the first
        // entry with the same id or appending when there is none. The returned object is the one
        // now in itemList, so changes made to it are seen by later lookups. A null argument or a
        // null itemList returns null and changes nothing.
        ItemInfo skill = null;
        if(newSkill==null || this.itemList==null){
            return null;
        }
        //克隆复制技能数据
        skill = newSkill.copy();
        short sid = newSkill.id;
        // 在技能列表中查找旧技能
        int index = -1;
        if(this.itemList != null){
            for(int i=0;i<this.itemList.size();i++){
                ItemInfo skl = (ItemInfo)this.itemList.get(i);
                if(skl==null)continue;
                if(skl.id == sid){
                    index = i;
                    break;
                }
            }
        }
        if(index>=0){
            // 替换技能
            this.itemList.set(index, skill);
        }else{
            // 添加新技能
            this.itemList.add(skill);
        }
        // 返回新技能副本
        return skill;
    }
    /**
     * Clears pendingA on this unit and on every card in cardMap before anything else, so a null
     * skill strips every placed bonus, including from cards that are no longer in a slot. Then,
     * for each resolved unit in battleSlots (player) or reserveSlots, it appends one key/value
     * pair picked by the unit's column.
     */
    public final void applyPassiveSkill(ItemInfo skill,boolean player){
        //先清空自身附加属性
        this.pendingA.clear();
        //再清空其他卡牌的附加属性
        if(this.cardMap!=null){
            Iterator iter = this.cardMap.values().iterator();
            while (iter.hasNext()) {
                BattleUnit char1 = (BattleUnit) iter.next();
                if(char1!=null){
                    char1.pendingA.clear();
                }
            }
        }
        if(skill == null){
            return;
        }
        int[] own = null;
        if(player){
            own = this.battleSlots;
        }else{
            own = this.reserveSlots;
        }
        //给部队中所有成员加上数据
        for(int i=0;i<own.length;i++){
            int bid = own[i];
            //跳过空位
            if(bid<=0){
                continue;
            }
            BattleUnit bc = resolveUnit(bid);
            if(bc==null){
                continue;
            }
            //行内位置
            int grid = 0;
            if(player){
                // Columns are mirrored for the player side. Player index 0 maps to grid 2 and uses
                // power3, while reserve index 0 maps to grid 0 and uses power1; index 4 maps to
                // grid 1 on both sides.
                grid = 2-(i%3);
            }else{
                grid = (i%3);
            }
            // A pair is added only when both its type and its value are positive, so a zero type
            // never reaches sumPairs.
            if(grid==0 && skill.power1>0 && skill.powerValue1>0){
                // The key goes in before the value; sumPairs depends on this order and reads the
                // list two entries at a time.
                bc.pendingA.add(new Short((short) skill.power1));
                bc.pendingA.add(Short.valueOf(skill.powerValue1));
            }else if(grid==1 && skill.power2>0 && skill.powerValue2>0){
                bc.pendingA.add(new Short((short) skill.power2));
                bc.pendingA.add(Short.valueOf(skill.powerValue2));
            }else if(grid==2 && skill.power3>0 && skill.powerValue3>0){
                bc.pendingA.add(new Short((short) skill.power3));
                bc.pendingA.add(Short.valueOf(skill.powerValue3));
            }
        }
    }
    /**
     * 幸运怒气计算
     * 根据怒气差值和种子值按概率增加怒气
     */
    public final void applyLuckRage(SkillInfo skill,short luck){
        // Compares the current battle unit's rageGauge with skill.reqProficiency. A lead of 0 to 7
        // always gives one step of rage, 8 to 14 gives it with a 65 percent roll, 15 to 28 with a
        // 30 percent roll, and a larger lead or a shortfall gives nothing. For example, gauge 50
        // and requirement 40 is a lead of 10, so the 65 percent roll applies. The rage is added to
        // this unit, not to currentBattle.
        if(skill==null || GameDataLoader.currentBattle==null) return;
        short sgas = GameDataLoader.currentBattle.rageGauge;
        if(sgas >= skill.reqProficiency){
            if(sgas-skill.reqProficiency <= 7){
                gainRage(1);
            }else if(sgas-skill.reqProficiency > 7&&sgas-skill.reqProficiency <= 14){
                // The Random is seeded with luck, so the same luck value always gives the same
                // roll; the remainder of nextInt by 100 lies between -99 and 99, and Math.abs
                // folds it into 0..99.
                int rd = Math.abs(new Random(luck).nextInt()%100);
                if(rd < 65){
                    gainRage(1);
                }
            }else if(sgas-skill.reqProficiency > 14&&sgas-skill.reqProficiency <= 28){
                int rd = Math.abs(new Random(luck).nextInt()%100);
                if(rd < 30){
                    gainRage(1);
                }
            }
        }
    }
    /**
     * 设置主动技能
     */
    public final void setActiveSkill(short itemId,boolean equip){
        // Only equips when equip is true and itemList holds an entry with itemId. In that case
        // equippedSlot takes the id and state takes that item's level, or -1 if findItem returns
        // null. Otherwise both are set to 0. Either way the current battle unit's passive layout
        // is rebuilt for the player side, so GameDataLoader.currentBattle must be non-null here.
        boolean has = false;
        if(equip){
            // 检查是否有指定ID的主动技能
            if(this.itemList!=null){
                for(int i=0;i<this.itemList.size();i++){
                    ItemInfo sk = (ItemInfo)this.itemList.get(i);
                    if(sk == null) continue;
                    if(sk.id == itemId){
                        has = true;
                        break;
                    }
                }
            }
        }
        if(has){
            this.equippedSlot = itemId;
            // 拷贝主动技能效果类型到当前实例
            ItemInfo skill = findItem(itemId);
            // findItem is a separate lookup from the loop above, so the -1 fallback covers a
            // result that differs between the two.
            state = skill == null ? -1 : skill.level;
            // 重新应用被动加成
            GameDataLoader.currentBattle.applyPassiveSkill(GameDataLoader.currentBattle.currentItem(), true);
        }else{
            // 卸载装备的主动技能，设置为空
            this.equippedSlot = 0;
            state = 0;
            // 重新应用被动加成
            GameDataLoader.currentBattle.applyPassiveSkill(GameDataLoader.currentBattle.currentItem(), true);
        }
    }
    public final int sumTypeCount(int type,boolean self){
        // Without self it counts this unit's skills at or above the level type. With self it adds
        // up across battleSlots, with Integer.MAX_VALUE counting this unit and unresolved ids
        // adding nothing.
        int count = 0;
        // 统计自身或上阵部队中达到等级的技能总数
        if(!self){
            count = countSkillsAtLeast(type);;
        }else{
            // 遍历上阵部队成员
            count = 0;
            for(int i=0;i<this.battleSlots.length;i++){
                int id = battleSlots[i];
                if(id == Integer.MAX_VALUE){
                    count += countSkillsAtLeast(type);
                }else{
                    BattleUnit c = this.findCard(id);
                    if(c!=null){
                        count += c.countSkillsAtLeast(type);
                    }
                }
            }
        }
        return count;
    }
    /**
     * 检测技能是否能够升级
     * @param fbs 需要验证的技能实体对象
     * @return 返回R.string常量文本表资源，0则允许升级，非0则显示错误
     */
    public final int checkLearnError(Skill fbs){
        // Returns the first failing check as a string resource id, or 0 when the skill may be
        // upgraded. The checks run in this order: missing battle or skill, level not positive,
        // skill not found, cost array shorter than four, cost index 1 against currentBattle stat
        // 15, cost index 3 against stat 17, and finally player level (stat 10) below the skill
        // level. Only the two cost checks also open a LackDialog popup.
        int error = R.string.ERROR_INVALID_SKILL;
        if(GameDataLoader.currentBattle==null || fbs==null){
            return error;
        }
        if(fbs.level<=0){
            return error = R.string.TEXT_TOP_LEVEL;
        }
        // 检查技能栏位数量
        if(findSkill(fbs.id, false)<0){
            return error = R.string.TEXT_TOO_MANY_SKILL;
        }
        // 检查升级费用是否充足
        int[] costs = fbs.getCosts(this);
        // Indexes 1 and 3 are read below, so anything shorter than four entries is rejected before
        // those reads.
        if(costs==null||costs.length<4){
            return error = R.string.ERROR_INVALID_LEARN_COST;
        }
        // 检查费用1是否足够（费用数组索引1）
        if(GameDataLoader.currentBattle.statByType((byte)15)<costs[1]){
            GameView.showPopupAt(LackDialog.TYPE_COIN, costs[1], 20006);
            return error = R.string.ERROR_NOT_ENOUGH_MONEY1;
        }
        // 检查费用3是否足够（费用数组索引3）
        if(GameDataLoader.currentBattle.statByType((byte)17)<costs[3]){
            GameView.showPopupAt(LackDialog.TYPE_BIND_COIN, costs[3], 20006);
            return error = R.string.ERROR_NOT_ENOUGH_MONEY3;
        }
        //技能等级不能超过玩家等级
        if((int)GameDataLoader.currentBattle.statByType((byte)10)<fbs.level){
            return error = R.string.ERROR_SKILL_LEVEL_MUST_UNDER_PLAYER;
        }
        return 0;
    }

    public final void setNameBytes(String name){
        // Passes each character of name, one at a time as a single-character string, to
        // GameUtils.parseByteOr with a fallback of 0, and writes the result into traitBytes at the
        // same index, up to 50 characters. Positions beyond the name's length keep their old
        // values, so clearTraits is needed first for a full replace.
        if(name==null || name.length()==0){
            return;
        }
        char[] cs = name.toCharArray();
        byte[] idNames = new byte[cs.length];
        for(int i=0;i<this.traitBytes.length;i++){
            if(i<idNames.length){
                this.traitBytes[i] = (byte)GameUtils.parseByteOr(String.valueOf(cs[i]),(byte)0);
            }
        }
    }

    /**
     * 从另一个BattleUnit对象复制所有属性到当前对象
     * @param copy 要复制的源对象
     */
    public final void copyFrom(BattleUnit copy){
        // Copies identity, base stats, resources, buffs, bonuses and both slot arrays from copy.
        // Fields it does not list, such as buffTime1, buffTime2, skills and the pending bonus
        // lists, keep this unit's own values.
        if(copy == null)return;
        this.heroId = copy.heroId;
        this.cityId = copy.cityId;
        this.weaponType = copy.weaponType;
        this.kind = copy.kind;
        this.name = copy.name;
        this.nameFlag = copy.nameFlag;
        this.desc = copy.desc;
        this.cityRef = copy.cityRef;
        this.flagMask = copy.flagMask;
        this.flagValue = copy.flagValue;
        this.attackBase = copy.attackBase;
        this.defenseBase = copy.defenseBase;
        this.intellectBase = copy.intellectBase;
        this.speedBase = copy.speedBase;
        this.hpBase = copy.hpBase;
        this.mpBase = copy.mpBase;
        this.maxHpBonus = copy.maxHpBonus;
        this.maxMpBonus = copy.maxMpBonus;
        this.attackBonus = copy.attackBonus;
        this.defenseBonus = copy.defenseBonus;
        this.mergeCount = copy.mergeCount;
        this.rankTitle = copy.rankTitle;
        this.siegeCount = copy.siegeCount;
        this.strength2 = copy.strength2;
        this.agility2 = copy.agility2;
        this.spirit = copy.spirit;
        this.intellect = copy.intellect;
        this.hp = copy.hp;
        this.mp = copy.mp;
        this.ownerId = copy.ownerId;
        this.remark = copy.remark;
        this.badge = copy.badge;
        this.exp = copy.exp;
        this.expBase = copy.expBase;
        this.maxExp = copy.maxExp;
        this.energy = copy.energy;
        this.maxEnergy = copy.maxEnergy;
        this.ammo = copy.ammo;
        this.shieldPoints = copy.shieldPoints;
        this.rankPoints = copy.rankPoints;
        this.focusPoints = copy.focusPoints;
        this.guardPoints = copy.guardPoints;
        this.rageGauge = copy.rageGauge;
        // Copies exactly four entries, so both buffSlots arrays must have at least four.
        if(copy.buffSlots!=null){
            for(int i=0;i<4;i++){
                this.buffSlots[i] = copy.buffSlots[i];
            }
        }
        this.starLevel = copy.starLevel;
        this.critBonus = copy.critBonus;
        this.dodgeBonus = copy.dodgeBonus;
        this.bonusB3 = copy.bonusB3;
        this.vipExp = copy.vipExp;
        this.vipLevel = copy.vipLevel;
        this.bonusD = copy.bonusD;
        this.zeroFlag = copy.zeroFlag;
        this.buffType1 = copy.buffType1;
        this.buffValue1 = copy.buffValue1;
        this.buffExpire1 = copy.buffExpire1;
        this.buffType2 = copy.buffType2;
        this.buffValue2 = copy.buffValue2;
        this.buffExpire2 = copy.buffExpire2;
        this.skillSlotB = copy.skillSlotB;
        this.cardSet = copy.cardSet;
        this.moveSpeed =copy.moveSpeed;
        this.skillBonusA = copy.skillBonusA;
        this.skillBonusB = copy.skillBonusB;
        this.skillBonusC = copy.skillBonusC;
        this.skillBonusD = copy.skillBonusD;
        this.skillBonusE = copy.skillBonusE;
        this.skillBonusF = copy.skillBonusF;
        this.skillBonusG = copy.skillBonusG;
        this.skillBonusH = copy.skillBonusH;
        // The copied hp and mp are clamped against this unit's own derived maxima, which read this
        // unit's pending lists and equipment box, not the source's.
        if(hp > statByType((byte)2)){
            hp = statByType((byte)2);
        }
        if(mp > statByType((byte)3)){
            mp = (short)statByType((byte)3);
        }
        // Both slot arrays are copied over the full length of the source, so this unit's arrays
        // must be at least as long or arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(copy.battleSlots, 0, battleSlots, 0, copy.battleSlots.length);
        System.arraycopy(copy.reserveSlots, 0, reserveSlots, 0, copy.reserveSlots.length);
    }

    /**
     * Clears pendingB on this unit and every card in cardMap, then visits each ordered pair of
     * distinct resolved members of battleSlots (self true) or reserveSlots. Each pair looks up a
     * link effect by the two cityIds and appends it to the first member's list. Because pairs are
     * ordered, (a,b) and (b,a) are looked up separately; three members mean up to six lookups.
     */
    public final void refreshLinkBonuses(boolean self){
        //先清空自身连接加成
        this.pendingB.clear();
        //再清空其他卡牌的连接加成
        if(this.cardMap!=null){
            Iterator iter = this.cardMap.values().iterator();
            while (iter.hasNext()) {
                BattleUnit char1 = (BattleUnit) iter.next();
                if(char1!=null){
                    char1.pendingB.clear();
                }
            }
        }
        int[] own = null;
        if(self){
            own = this.battleSlots;
        }else{
            own = this.reserveSlots;
        }
        //成员之间的连接加成
        for(int i=0;i<own.length;i++){
            int bid = own[i];
            //跳过空位
            if(bid<=0){
                continue;
            }
            BattleUnit ba = resolveUnit(bid);
            if(ba==null){
                continue;
            }
            for(int j=0;j<own.length;j++){
                int bbid = own[j];
                //跳过空位，跳过同一个卡牌
                if(bbid<=0 || bid == bbid){
                    continue;
                }
                //连接效果
                BattleUnit bb = resolveUnit(bbid);
                if(bb==null){
                    continue;
                }
                SkillEffect linkEffect = GameDataCache.findSkillEffect(ba.cityId, bb.cityId);
                // An effect is added only when its power is positive and its value is nonzero,
                // which is the same test hasLinkBonus uses.
                if(linkEffect!=null && linkEffect.power>0 && linkEffect.value!=0){
                    ba.pendingB.add(new Short((short) linkEffect.power));
                    ba.pendingB.add(new Short(linkEffect.value));
                }
            }
        }
    }

    @Override
    public final boolean setAttr(byte entityType, int value){
        // Returns true for every handled code, so callers can tell an unknown code by the false
        // result from the default branch. Most codes clamp in place, and several re-check hp or mp
        // against statByType maxima, which are recomputed on each call.
        boolean dirty = true;
        switch (entityType)
        {
            case 0:
                // Current hp is clamped to 0..statByType(2), and reaching 0 runs the non-recursive
                // reset for this unit only.
                hp += value;
                if(hp > statByType((byte)2)){
                    hp = statByType((byte)2);
                }else if(hp < 0){
                    hp = 0;
                }
                if(hp <= 0){
                    this.resetBattleStats(false);
                }
                break;
            case 1:
                // clampShort keeps the short in range first; the result is then capped at
                // statByType(3), the maximum mana.
                mp = clampShort(mp,value);
                if(mp >= statByType((byte)3)){
                    mp = (short)statByType((byte)3);
                }
                if(mp < 0){
                    mp = 0;
                }
                break;
            case 2:
                // expGain is part of the maximum HP formula in both branches of statByType(2), so
                // hp is clamped again after the maximum moves.
                expGain += value;
                if(hp >= statByType((byte)2)){
                    hp = statByType((byte)2);
                }
                break;
            case 3:
                // rankTitle is added into maximum mana by statByType(3), so mp is clamped again
                // against the new maximum.
                rankTitle = clampShort(rankTitle,value);
                if(mp >= statByType((byte)3)){
                    mp = (short)statByType((byte)3);
                }
                break;
            case 4:
                //力量限制在0-500之间
                int str = strength2+value;
                strength2 = (short)(str <= 500 ? (str < 0 ? 0 : str) : 500);
                int hpSetNew = statByType((byte)2);
                if(hp >hpSetNew){
                    hp = hpSetNew;
                }
                break;
            case 5:
                //敏捷限制在0-500之间
                int age = agility2+value;
                agility2 = (short)(age <= 500 ? (age < 0 ? 0 : age) : 500);
                int hpSetNew3 = statByType((byte)2);
                if(hp >hpSetNew3){
                    hp = hpSetNew3;
                }
                break;
            case 8:
                //智力限制在0-500之间
                int intel = intellect+value;
                intellect = (short)(intel <= 500 ? (intel < 0 ? 0 : intel) : 500);
                break;
            case 9:
                //精神限制在0-500之间
                int spi = spirit+value;
                spirit = (short)(spi <= 500 ? (spi < 0 ? 0 : spi) : 500);
                break;
            case 10:
                if(value>0){
                    level += value;
                }
                if(value>0&&this.isSelf()){
                    MenuButtonPanel.flagLevelReached(level);
                }
                break;

            case 11:
                //能量值，超过上限时减去上限
                expBase += value;
                if(expBase>maxExp){
                    expBase = expBase-maxExp;
                }
                break;
            case 15: {
                //溢出时取最大值
                int sum = ammo+value;
                int result = 0;
                if(value>0&&sum<0){
                    result = Integer.MAX_VALUE;
                }else if(sum>=0){
                    result = sum;
                }
                ammo = result;
                break;
            }
            case 16: {
                // Same saturating rule as case 15: MAX_VALUE is kept only when a positive value
                // wraps the sum negative, and otherwise the sum is floored at 0.
                int sum = shieldPoints+value;
                int result = Integer.MAX_VALUE;
                if(value<=0||sum>=0){
                    result = sum<0?0:sum;
                }
                shieldPoints = result;
                break;
            }
            case 17: {
                int sum = rankPoints+value;
                int result = Integer.MAX_VALUE;
                if(value<=0||sum>=0){
                    result = sum<0?0:sum;
                }
                rankPoints = result;
                break;
            }
            case 23:
                moraleValue = moraleValue+value;
                trainingValue = trainingValue+value;
                break;
            case 24:
                equipSlotA = equipSlotA+value;
                equipSlotB = equipSlotB+value;
                break;
            case 27:
                //添加状态标志
                this.savedFlagsB = this.statusFlags;
                this.statusFlags = statusFlags |= value;
                break;
            case 28:
                //清除指定状态标志
                this.savedFlagsB = this.statusFlags;
                // Clears the given bits after saving the previous flags into savedFlagsB.
                this.statusFlags = statusFlags &= ~value;
                break;
            case 29:
                //设置能量值
                energy = value;
                break;
            case 32:
                flagMask = value;
                break;
            case 33:
                fatigue = fatigue+value;
                if(value>100000){
                    fatigue = 100000;
                }else if(value<-100000){
                    fatigue = -100000;
                }
                break;
            case 45:
                combo = (short)(combo+value);
                if(combo<0){
                    combo=0;
                }
                // The upper bound comes from GameDataCache table 4 keyed by element, so changing
                // element changes the ceiling the next time this code runs.
                int cmax = GameDataCache.getTableValue(4, element);
                if(combo>cmax){
                    combo = (short)cmax;
                }
                break;
            case 48:
                soldierCount = soldierCount+value;
            break;
            case 49:
                moraleValue = moraleValue+value;
            break;
            case 50:
                trainingValue = trainingValue+value;
            break;
            case 52:
                equipSlotA = equipSlotA+value;
            break;
            case 53:
                equipSlotB = equipSlotB+value;
            break;
            case 55:
                equipSlotC = equipSlotC+value;
            break;
            case 56:
                equipSlotD = equipSlotD+value;
            break;
            case 57:
                skillPoints = skillPoints+value;
            break;
            case 59:
                skillLevel = skillLevel+value;
            break;
            case 61:
                // Only an upper bound of 32767 is applied here; statByType(61) floors the derived
                // value at 0 and caps it at 700.
                drillLevel += value;
                if(drillLevel > 32767){
                    drillLevel = 32767;
                }
            break;
            case 62:
                drillExp += value;
                if(drillExp > 32767){
                    drillExp = 32767;
                }
            break;
            case 66:
                if(value>0){
                    // Compounds on the current value instead of setting it. +50 turns 100 into
                    // 150, and -50 then gives 150*100/150 = 100, so equal positive and negative
                    // steps undo each other.
                    damageMultiplier = (short)(damageMultiplier*(value+100)/100);
                }else{
                    damageMultiplier = (short)(damageMultiplier*100/(100-value));
                }
            break;
            case 67:
                if(value>0){
                    healMultiplier = (short)(healMultiplier*(value+100)/100);
                }else{
                    healMultiplier = (short)(healMultiplier*100/(100-value));
                }
            break;
            case 73:
                favor = favor+value;
            break;
            case 80:
                //最大能量值
                maxEnergy = value;
            break;
            case 91:
                //死亡时按百分比恢复血量和法力值
                if(hp<=0){
                    int hp_max = statByType((byte)2);
                    short mp_max = (short)statByType((byte)3);
                    int hps = hp_max*value/100;
                    short mps = (short)(mp_max*value/100);
                    hp_max = hps<=hp_max?hps:hp_max;
                    mp_max = mps<=mp_max?mps:mp_max;
                    mp = mp_max<0?0:mp_max;
                    hp = hp_max<0?0:hp_max;
                    statusFlags = 0;//解除异常
                }

                break;
            case 95:
                starLevel = starLevel+value;
                if(starLevel>10000000){
                    starLevel = 10000000;
                }else if(starLevel<0){
                    starLevel = 0;
                }
            break;
            case 98:
                critBonus = critBonus+value;
            break;
            case 99:
                dodgeBonus = dodgeBonus+value;
            break;
            case 100:
                //按百分比同时恢复血量和法力值
                int hpMax = statByType((byte)2);
                int mpMax = statByType((byte)3);
                int hpDef = statByType((byte)0);
                int mpDef = statByType((byte)1);
                // statByType codes 0 and 1 return current hp and mp, so this adds value percent of
                // each maximum to the current amount. For example, maximum 1000, current 200 and
                // value 25 give 450, then clamped to 0..maximum.
                int hpSet = (value*hpMax/100)+hpDef;
                int mpSet = (value*mpMax/100)+mpDef;
                hp = hpSet<=hpMax?(hpSet<0?0:hpSet):hpMax;
                mp = (short)(mpSet>mpMax?mpMax:(mpSet<0?0:mpSet));
            break;
            case 103:
                //同时增加血量和法力值
                int hpMax3 = statByType((byte)2);
                int hpSetNew2 = 0;
                int mpMax3 = statByType((byte)3);
                int mpSetNew2 = 0;
                // Both pools take the same flat value and are then clamped separately to 0..their
                // own maxima.
                hp += value;
                mp += value;
                hpSetNew2 = hp;
                mpSetNew2 = mp;
                if(hpSetNew2 > hpMax3){
                    hp = hpMax3;
                }else if(hpSetNew2 < 0){
                    hp = 0;
                }
                if(mpSetNew2 > mpMax3){
                    mp = (short)mpMax3;
                }else if(mpSetNew2 < 0){
                    mp = 0;
                }
                break;
            case 109: {
                // Same saturating rule as case 16, applied to focusPoints.
                int sum = focusPoints+value;
                int result = Integer.MAX_VALUE;
                if(value<=0||sum>=0){
                    result = sum<0?0:sum;
                }
                focusPoints = result;
                break;
            }
            case 113:
                flagValue = value;
            break;
            case 114: {
                // Same saturating rule, applied to rankScore.
                int sum = rankScore+value;
                int result = Integer.MAX_VALUE;
                if(value<=0||sum>=0){
                    result = sum<0?0:sum;
                }
                rankScore = result;
                break;
            }
            case 115:
                element = (byte)value;
            break;
            case 117:
                faction = value;
            break;
            case 122:
                // clampShort first keeps the short in range, then BattleEngine.ultimateDelay caps
                // the value from above.
                anger = clampShort(anger, value);
                if(anger>BattleEngine.ultimateDelay){
                    anger = (short)BattleEngine.ultimateDelay;
                }
                if(anger < 0){
                    anger = 0;
                }
                break;
            default:
                dirty = false;
                break;
        }
        return dirty;
    }

    public final void addBeat(byte entityType, int value){
        // Only displayHp moves, clamped to 0..maxDisplayHp, the values saveDisplayStats snapshots.
        displayHp = displayHp+value;
        if(displayHp >= maxDisplayHp){
            displayHp = maxDisplayHp;
        }
        if(displayHp < 0){
            displayHp = 0;
        }
    }

    public final void replaceSkillEntry(Skill newSkill){
        // Stores the given object itself, unlike replaceSkill, which stores a copy. Only an
        // existing skill with the same id is replaced; an unknown id is dropped.
        if(newSkill==null || this.skills==null){
            return;
        }
        int index = -1;
        for(int i=0;i<this.skills.length;i++){
            Skill skl = this.skills[i];
            if(skl==null) continue;
            if(skl.id == newSkill.id){
                index = i;
                break;
            }
        }
        if(index>-1){
            this.skills[index] = newSkill;//替换同ID的技能
        }
    }
    /**
     * 检测上阵部队成员之间是否存在连接加成
     * @param camp 阵型
     * @return 是否存在
     */
    public final boolean hasLinkBonus(boolean camp){
        // Walks the same ordered pairs of battleSlots as refreshLinkBonuses, but returns at the
        // first qualifying link effect without touching pendingB. This makes it a cheap check for
        // whether a rebuild would add anything.
        int[] cardList = this.battleSlots;
        boolean has = false;
        // 遍历上阵部队成员
        for(int i=0;i<cardList.length;i++){
            int bid = cardList[i];
            //跳过空位
            if(bid<=0){
                continue;
            }
            BattleUnit ba = resolveUnit(bid);
            if(ba==null){
                continue;
            }
            for(int j=0;j<cardList.length;j++){
                int bbid = cardList[j];
                //跳过空位，跳过同一个卡牌
                if(bbid<=0 || bid == bbid){
                    continue;
                }
                //连接效果
                BattleUnit bb = resolveUnit(bbid);
                if(bb==null){
                    continue;
                }
                SkillEffect linkEffect = GameDataCache.findSkillEffect(ba.cityId, bb.cityId);
                if(linkEffect==null||linkEffect.power<=0||linkEffect.value==0){
                    continue;
                }
                has = true;
                break;
            }
            if(has){
                break;
            }
        }
        return has;
    }
    /**
     * 按属性类型取当前数值
     */
    public final int statByType(byte entityType)
    {
        // Unknown codes fall through to the default and return 0. Derived stats are recomputed on
        // every call from skills, buffs, both pending lists and the box, so their cost grows with
        // those sizes, and several codes call statByType recursively for other codes.
        int val = 0;
        int total;
        switch (entityType){
            case 0:
                //当前血量
                return hp;
            case 1:
                //当前法力值
                return mp;
            case 2:
                //最大血量
                if(!isMobile()){
                    // Outside the mobile branch, the flat type-7 bonus is added to expGain and the
                    // type-8 percentage is applied to that base.
                    int base = expGain+equipBonus(7);
                    val = base+equipBonus(8)*base/100;
                }else{
                    // For example, attackBase 200, mpBase 30, level 5, stat 5 = 10 and stat 4 =
                    // 20, with no bonuses, gives 200+120+(50+60+100+80) = 610; with rate 100 and
                    // expGain 0 the result is 610.
                    int base = attackBase+mpBase*(statByType((byte)10)-1)
                            +(statByType((byte)5)*5+statByType((byte)4)*3+100+(statByType((byte)10)-1)*20)+statBonus(7);
                    int sum = equipBonus(7)+base;
                    int rate = equipBonus(8)+statBonus(8);
                    if(this.equipBox!=null){
                        sum += this.equipBox.sumOf((byte)7);
                        rate += this.equipBox.sumOf((byte)8);
                    }
                    rate += 100;
                    val = rate*sum/100+expGain;
                    // The mobile result is capped at 60000 before the floor below.
                    if(val>60000){
                        val = 60000;
                    }
                }
                // The floor makes maximum hp at least 1 even when bonuses push it to zero or
                // below.
                if(val <= 0) val = 1;
                return val;
            case 3:
                //最大法力值
                if(!isMobile()){
                    int base = rankTitle+equipBonus(9);
                    total = base+equipBonus(10)*base/100;
                }else{
                    // Starts from 200 plus flat type-9 bonuses. The type-10 percentage is applied
                    // only when it is nonzero, and rankTitle is added after scaling; for example,
                    // flat 100 with 50 percent gives 300*150/100 = 450 plus rankTitle.
                    int sum = equipBonus(9)+statBonus(9)+200;
                    int rate = equipBonus(10)+statBonus(10);
                    if(this.equipBox!=null){
                        sum += this.equipBox.sumOf((byte)9);
                        rate += this.equipBox.sumOf((byte)10);
                    }
                    if(rate!=0){
                        rate+=100;
                        sum = sum*rate/100;
                    }
                    total = sum+rankTitle;
                }
                // A negative total leaves val at 0, and the cap of 32767 lets the result be cast
                // to the short mp field.
                if(total>=0){
                    val = total;
                }
                if(val>32767){
                    val = 32767;
                }
                return val;
            case 4:
                // The flat total from type 1 (plus skillBonusE for status 4) is scaled by the
                // type-73 percentage through scaledBonus, and the box's flat type 1 is added after
                // scaling, so it is never scaled. For example, total 40 with 25 percent gives 50
                // plus the box value.
                total = statBonus(1)+equipBonus(1);
                if(status==2){
                    total += 0;
                }
                if(status==4){
                    total += skillBonusE;
                }
                val = total+scaledBonus(total, 73);
                if(this.equipBox!=null){
                    val += this.equipBox.sumOf((byte)1);
                }
                return val;
            case 5:
                total = statBonus(2)+equipBonus(2);
                if(status==2){
                    total += 0;
                }
                if(status==4){
                    total += skillBonusF;
                }
                val = total+scaledBonus(total, 74);
                if(this.equipBox!=null){
                    val += this.equipBox.sumOf((byte)2);
                }
                return val;
            case 8:
                total = statBonus(3)+equipBonus(3);
                if(status==2){
                    total += 0;
                }
                if(status==4){
                    total += skillBonusH;
                }
                val = total+scaledBonus(total, 75);
                if(this.equipBox!=null){
                    val += this.equipBox.sumOf((byte)3);
                }
                return val;
            case 9:
                total = statBonus(4)+equipBonus(4);
                if(status==2){
                    total += 0;
                }
                if(status==4){
                    total += skillBonusG;
                }
                val = total+scaledBonus(total, 76);
                if(this.equipBox!=null){
                    val += this.equipBox.sumOf((byte)4);
                }
                return val;
            case 10:
                //等级，类型4取所属单位的等级
                if(status!=4){
                    return level;
                }
                Hero owner = GameDataLoader.getStage(ownerId);
                if(owner==null){
                    return level;
                }
                return owner.level;
            case 11:
                return energy;
            case 12:
                return rating;
            case 13:
                return level;
            case 15:
                return ammo;
            case 16:
                return shieldPoints;
            case 17:
                return rankPoints;
            // Code 23 reads the same value as 49, and 24 reads the same as 52, matching setAttr,
            // where codes 23 and 24 change those fields together.
            case 23:
                return statByType((byte)49);
            case 24:
                return statByType((byte)52);
            case 31:
                return currentChapter;
            case 32:
                return flagMask;
            case 34:
                return strength2;
            case 35:
                return agility2;
            case 36:
                return intellect;
            case 37:
                return spirit;
            case 41:
                if(this.equipBox!=null){
                    val = this.equipBox.countByType((byte)41);
                }
                return val;
            case 42:
                if(status==4){
                    return extraStat;
                }
                if(this.equipBox!=null){
                    val = this.equipBox.countByType((byte)42);
                }
                return val;
            case 45:
                return combo;
            case 48:
                if(!isMobile()){
                    int base = soldierCount+equipBonus(41);
                    total = base+equipBonus(20)*base/100;
                }else{
                    // Mobile base is twice stat 8 plus flat type-41 bonuses; the type-20
                    // percentage scales it only when nonzero, and soldierCount is added
                    // afterwards.
                    int sum = equipBonus(41)+statByType((byte)8)*2+statBonus(41);
                    int rate = equipBonus(20)+statBonus(20);
                    if(this.equipBox!=null){
                        sum += this.equipBox.sumOf((byte)41);
                        rate += this.equipBox.sumOf((byte)20);
                    }
                    if(rate!=0){
                        rate+=100;
                        sum = sum*rate/100;
                    }
                    total = sum+soldierCount;
                }
                return total<0?0:total;
            case 49:
                if(!isMobile()){
                    int base = moraleValue+equipBonus(54);
                    total = base+equipBonus(25)*base/100;
                }else{
                    int base = defenseBase+maxHpBonus*(statByType((byte)10)-1)
                            +(statByType((byte)4)*15/10+statByType((byte)8))*2+statBonus(54);
                    int sum = equipBonus(54)+base;
                    int rate = equipBonus(25)+statBonus(25);
                    // Type-14 percentages from skills, pending lists and the box count only when
                    // the box is missing or isBonusBlocked is false; a blocked box drops all
                    // three.
                    int skillRate = statBonus(14);
                    if(skillRate!=0&&(this.equipBox==null||!this.equipBox.isBonusBlocked())){
                        rate += skillRate;
                    }
                    int extraRate = equipBonus(14);
                    if(extraRate!=0&&(this.equipBox==null||!this.equipBox.isBonusBlocked())){
                        rate += extraRate;
                    }
                    if(this.equipBox!=null){
                        sum += this.equipBox.sumOf((byte)54);
                        rate += this.equipBox.sumOf((byte)25);
                        int boxRate = this.equipBox.sumOf((byte)14);
                        if(boxRate!=0&&!this.equipBox.isBonusBlocked()){
                            rate += boxRate;
                        }
                    }
                    // A zero rate skips the scaling, so no sources means no change. For example,
                    // sum 400 with rate 20 becomes 400*120/100 = 480.
                    if(rate!=0){
                        rate+=100;
                        sum = sum*rate/100;
                    }
                    total = sum+moraleValue;
                }
                return total<0?0:total;
            case 50:
                if(!isMobile()){
                    int base = trainingValue+equipBonus(55);
                    total = base+equipBonus(26)*base/100;
                }else{
                    // Same structure as code 49, except the base uses intellectBase and maxMpBonus
                    // with stat 8 weighted 1.5 times and stat 4 added, and the type-14 rule is the
                    // same.
                    int base = intellectBase+maxMpBonus*(statByType((byte)10)-1)
                            +(statByType((byte)8)*15/10+statByType((byte)4))*2+statBonus(55);
                    int sum = equipBonus(55)+base;
                    int rate = equipBonus(26)+statBonus(26);
                    int skillRate = statBonus(14);
                    if(skillRate!=0&&(this.equipBox==null||!this.equipBox.isBonusBlocked())){
                        rate += skillRate;
                    }
                    int extraRate = equipBonus(14);
                    if(extraRate!=0&&(this.equipBox==null||!this.equipBox.isBonusBlocked())){
                        rate += extraRate;
                    }
                    if(this.equipBox!=null){
                        sum += this.equipBox.sumOf((byte)55);
                        rate += this.equipBox.sumOf((byte)26);
                        int boxRate = this.equipBox.sumOf((byte)14);
                        if(boxRate!=0&&!this.equipBox.isBonusBlocked()){
                            rate += boxRate;
                        }
                    }
                    if(rate!=0){
                        rate+=100;
                        sum = sum*rate/100;
                    }
                    total = sum+trainingValue;
                }
                return total<0?0:total;
            case 52:
                if(!isMobile()){
                    int base = equipSlotA+equipBonus(58);
                    total = base+equipBonus(28)*base/100;
                }else{
                    // Base is speedBase plus attackBonus per level above 1, plus (stat 5 times 2
                    // plus stat 9) times 5, plus flat type-58 bonuses.
                    int base = speedBase+attackBonus*(statByType((byte)10)-1)
                            +(statByType((byte)5)*2+statByType((byte)9))*5+statBonus(58);
                    int sum = equipBonus(58)+base;
                    int rate = equipBonus(28)+statBonus(28);
                    if(this.equipBox!=null){
                        sum += this.equipBox.sumOf((byte)58);
                        rate += this.equipBox.sumOf((byte)28);
                    }
                    if(rate!=0){
                        rate+=100;
                        sum = sum*rate/100;
                    }
                    total = sum+equipSlotA;
                }
                return total<0?0:total;
            case 53:
                if(!isMobile()){
                    int base = equipSlotB+equipBonus(59);
                    total = base+equipBonus(29)*base/100;
                }else{
                    // Base is hpBase plus defenseBonus per level above 1, plus ten times stat 9,
                    // plus flat type-59 bonuses.
                    int base = hpBase+defenseBonus*(statByType((byte)10)-1)+statByType((byte)9)*10+statBonus(59);
                    int sum = equipBonus(59)+base;
                    int rate = equipBonus(29)+statBonus(29);
                    if(this.equipBox!=null){
                        sum += this.equipBox.sumOf((byte)59);
                        rate += this.equipBox.sumOf((byte)29);
                    }
                    if(rate!=0){
                        rate+=100;
                        sum = sum*rate/100;
                    }
                    total = sum+equipSlotB;
                }
                return total<0?0:total;
            case 55:
                if(!isMobile()){
                    int base = equipSlotC+equipBonus(53);
                    total = base+equipBonus(22)*base/100;
                }else{
                    // Base is a third of stat 8 plus stat 9, with integer division, so a sum of 11
                    // gives 3.
                    int base = (statByType((byte)8)+statByType((byte)9))/3+statBonus(53);
                    int sum = equipBonus(53)+base;
                    int rate = equipBonus(22)+statBonus(22);
                    if(this.equipBox!=null){
                        sum += this.equipBox.sumOf((byte)53);
                        rate += this.equipBox.sumOf((byte)22);
                    }
                    if(rate!=0){
                        rate+=100;
                        sum = sum*rate/100;
                    }
                    total = sum+equipSlotC;
                }
                return total<0?0:total;
            case 56:
                if(!isMobile()){
                    int base = equipSlotD+equipBonus(52);
                    total = base+equipBonus(21)*base/100;
                }else{
                    // Base starts from statByType(42), which for status 4 is extraStat and
                    // otherwise a count from the equipment box.
                    int base = statByType((byte)42)+statBonus(52);
                    int sum = equipBonus(52)+base;
                    int rate = equipBonus(21)+statBonus(21);
                    if(this.equipBox!=null){
                        sum += this.equipBox.sumOf((byte)52);
                        rate += this.equipBox.sumOf((byte)21);
                    }
                    if(rate!=0){
                        rate+=100;
                        sum = sum*rate/100;
                    }
                    total = sum+equipSlotD;
                }
                return total<0?0:total;
            case 57:
                if(!isMobile()){
                    total = skillPoints+equipBonus(46);
                }else{
                    int sum = statBonus(46)+0+equipBonus(46);
                    // No percentage applies to codes 57 and 59: the flat bonuses and the stored
                    // field are simply added.
                    total = (this.equipBox!=null ? sum+this.equipBox.sumOf((byte)46) : sum)+skillPoints;
                }
                return total<0?0:total;
            case 59:
                if(!isMobile()){
                    total = skillLevel+equipBonus(48);
                }else{
                    int sum = statBonus(48)+0+equipBonus(48);
                    total = (this.equipBox!=null ? sum+this.equipBox.sumOf((byte)48) : sum)+skillLevel;
                }
                return total<0?0:total;
            case 61:
                if(!isMobile()){
                    int base = drillLevel+equipBonus(37);
                    total = base+equipBonus(38)*base/100;
                }else{
                    int sum = equipBonus(37)+statBonus(37)+0;
                    int rate = equipBonus(38)+statBonus(38);
                    if(this.equipBox!=null){
                        sum += this.equipBox.sumOf((byte)37);
                        rate += this.equipBox.sumOf((byte)38);
                    }
                    if(rate!=0){
                        rate+=100;
                        sum = sum*rate/100;
                    }
                    total = sum+drillLevel;
                }
                // Negative totals give 0 and the result is capped at 700.
                if(total<0){
                    return 0;
                }
                //上限700
                return total>700?700:total;
            case 62:
                if(!isMobile()){
                    int base = drillExp+equipBonus(39);
                    total = base+equipBonus(40)*base/100;
                }else{
                    int sum = equipBonus(39)+statBonus(39)+0;
                    int rate = equipBonus(40)+statBonus(40);
                    if(this.equipBox!=null){
                        sum += this.equipBox.sumOf((byte)39);
                        rate += this.equipBox.sumOf((byte)40);
                    }
                    if(rate!=0){
                        rate+=100;
                        sum = sum*rate/100;
                    }
                    total = sum+drillExp;
                }
                return total<0?0:total;
            case 73:
                if(!isMobile()){
                    int base = favor+equipBonus(50);
                    total = base+equipBonus(24)*base/100;
                }else{
                    // Starts from a fixed 100 before flat type-50 bonuses, then the type-24
                    // percentage and favor are applied.
                    int sum = equipBonus(50)+statBonus(50)+100;
                    int rate = equipBonus(24)+statBonus(24);
                    if(this.equipBox!=null){
                        sum += this.equipBox.sumOf((byte)50);
                        rate += this.equipBox.sumOf((byte)24);
                    }
                    if(rate!=0){
                        rate+=100;
                        sum = sum*rate/100;
                    }
                    total = sum+favor;
                }
                return total<0?0:total;
            case 75:
                // Units that are neither NPC nor enemy scale attackLow by 100 plus the type-31
                // percentage; for example, attackLow 200 with 50 percent gives 300. Other units
                // instead scale a box count of type 75, and classBonus of the slot-5 item's
                // category is also added to the percentage.
                if(!isNpc()&&!isEnemy()){
                    return (statBonus(31)+equipBonus(31)+100)*attackLow/100;
                }
                if(this.equipBox!=null){
                    val = this.equipBox.countByType((byte)75);
                }
                return val*(classBonus(this.getCommanderLevel())+statBonus(31)+equipBonus(31)+100)/100;
            case 76:
                // Mirrors code 75 using attackHigh and the box count of type 76.
                if(!isNpc()&&!isEnemy()){
                    return (statBonus(31)+equipBonus(31)+100)*attackHigh/100;
                }
                if(this.equipBox!=null){
                    val = this.equipBox.countByType((byte)76);
                }
                return val*(classBonus(this.getCommanderLevel())+statBonus(31)+equipBonus(31)+100)/100;
            case 77:
                // For status 4 the stored kind is returned in place of a box count.
                if(status==4){
                    return kind;
                }
                if(this.equipBox!=null){
                    val = this.equipBox.countByType((byte)77);
                }
                return val;
            case 80:
                return maxEnergy;
            case 95:
                return starLevel;
            case 98:
                return critBonus;
            case 99:
                return dodgeBonus;
            case 109:
                return focusPoints;
            case 112:
                return cardSet;
            case 113:
                return flagValue;
            case 114:
                return rankScore;
            case 115:
                return element;
            case 117:
                return faction;
            case 122:
                return anger;
            default:
                return val;
        }
    }
    /**
     * 获取指定位置的技能
     * @param index 技能索引
     * @return 技能对象，如果不存在则返回null
     */
    public final Skill getSkill(byte index){
        // Returns null for a missing array or an index outside it, instead of throwing.
        if(this.skills==null||index<0||index>=skills.length){
            return null;
        }
        return skills[index];
    }

    /**
     * 设置临时增益效果
     * @param slot Buff槽位（1=第一个Buff，2=第二个Buff）
     * @param minutes 持续分钟数
     */
    public final void setTimedBuff(byte slot, byte type, short value, short minutes){
        // Stores both the minutes and an absolute expiry of server time plus 60000 ms per minute;
        // 30 minutes adds 1,800,000. The product is computed in int, and the largest short, 32767
        // minutes, gives 1,966,020,000, which still fits. A slot other than 1 or 2 changes
        // nothing.
        long expireAt = GameUtils.getServerTime() + 60000 * minutes;
        if(slot==1){
            buffType1 = type;
            buffValue1 = value;
            buffExpire1 = minutes;
            buffTime1 = expireAt;
        }else if(slot==2){
            buffType2 = type;
            buffValue2 = value;
            buffExpire2 = minutes;
            buffTime2 = expireAt;
        }
    }

    /**
     * 设置特性字节（位置从1开始）
     */
    public final void setTraitByte(int index, byte value){
        if(this.traitBytes!=null){
            // The index is 1-based, and positions outside 1..50 are ignored without error.
            int pos = index-1;
            if(pos>=0&&pos<traitBytes.length){
                traitBytes[pos] = value;
            }
        }
    }

    /**
     * 清除临时增益效果
     * @param slot Buff槽位（1=第一个Buff，2=第二个Buff）
     */
    public final void clearTimedBuff(byte slot){
        // Clears type, value and minutes but leaves buffTime. statBonus matches only on type, and
        // no nonzero attribute matches type 0, so the bonus stops counting at once.
        if(slot==1){
            // 清除第一个Buff
            buffType1 = 0;
            buffValue1 = 0;
            buffExpire1 = 0;
        }else if(slot==2){
            // 清除第二个Buff
            buffType2 = 0;
            buffValue2 = 0;
            buffExpire2 = 0;
        }
    }
    /**
     * 添加值到第一个空槽位
     * @param value 要放入的值
     * @return 使用的槽位索引，-1=无空槽位，-3=槽位数组未初始化
     */
    public final int clearSlot(int value){
        // Despite its name, this places value into the first zero slot and returns its index; it
        // returns -1 when all slots are in use and -3 for a null array. Zero marks an empty slot,
        // so storing 0 reports an index but leaves the slot still free.
        if(this.buffSlots!=null){
            for(int i=0;i<buffSlots.length;i++){
                if(buffSlots[i]==0){
                    buffSlots[i] = value;
                    return i;
                }
            }
        }else{
            return -3;
        }
        return -1;
    }
    /**
     * 移除Buff并重新组织槽位
     * @param index 要移除的值
     * @return 被移除的槽位索引，-1=未找到，-3=槽位数组未初始化
     */
    public final int removeBuffSlot(int index){
        // Zeroes the matching slot and shifts every later slot left by one, filling the end with
        // 0, then returns the matched index, or -1 when nothing matched. For example, [5,7,9,0]
        // with 7 becomes [5,9,0,0] and returns 1.
        if(this.buffSlots==null){
            return -3;
        }else{
            boolean found = false;
            // 查找要移除的Buff
            int found_index = -1;
            for(int i=0;i<buffSlots.length;i++){
                if(buffSlots[i]==index){
                    found = true;
                    found_index = i;
                    buffSlots[found_index] = 0;
                }
                if(found){
                    //后面的槽位依次前移
                    if(i<buffSlots.length-1){
                        buffSlots[i] = buffSlots[i+1];
                    }else{
                        buffSlots[i] = 0;
                    }
                }
            }
            return found_index;
        }
        
    }


    /**
     * 检查是否有100及以上档位的标志
     */
    public final boolean hasAnyRageFlag(){
        // True when any of the 100, 200, 500 or 1000 tier bits is set in activeFlags; the lower
        // tiers and the negative bit are not tested.
        return (this.activeFlags&this.maskTier100)!=0||(this.activeFlags&this.maskTier200)!=0||(this.activeFlags&this.maskTier500)!=0||(this.activeFlags&this.maskTier1000)!=0;
    }
    /**
     * 检查是否包含指定档位的标志
     * @param tier 档位（10、30、50、100、200、500、1000、负）
     * @return true=包含，false=不包含
     */
    public final boolean hasFlagLevel(int tier){
        // Only the listed tiers are recognised, and every negative tier maps to maskNegative. For
        // example, activeFlags 5 (bits 1 and 4) answers true for 10 and 50 and false for 30, and
        // an unlisted tier such as 20 is false.
        boolean has = true;
        if(tier==10){
            has = (this.activeFlags&this.maskTier10)!=0;
        }else if(tier==30){
            has = (this.activeFlags&this.maskTier30)!=0;
        }else if(tier==50){
            has = (this.activeFlags&this.maskTier50)!=0;
        }else if(tier==100){
            has = (this.activeFlags&this.maskTier100)!=0;
        }else if(tier==200){
            has = (this.activeFlags&this.maskTier200)!=0;
        }else if(tier==500){
            has = (this.activeFlags&this.maskTier500)!=0;
        }else if(tier==1000){
            has = (this.activeFlags&this.maskTier1000)!=0;
        }else if(tier<0){
            has = (this.activeFlags&this.maskNegative)!=0;
        }else{
            has = false;
        }
        return has;
    }
    /**
     * 重置战斗状态（包括其他卡牌）
     */
    public final void resetBattleState(){
        // Public entry to the recursive reset, which also walks every card in cardMap.
        this.resetBattleStats(true);
    }

    /**
     * 检查是否有指定状态
     * @param statusFlag 状态标志
     * @return true=有该状态，false=无该状态
     */
    public final boolean hasStatus(int statusFlag)
    {
        // For status 1, bits of stateFlags inside 0xfe00 also count; otherwise only statusFlags is
        // tested. A match in either source returns true.
        return (this.status==1&&(this.stateFlags&0xfe00&statusFlag)!=0)||(this.statusFlags&statusFlag)!=0;
    }
    /**
     * 保存显示状态数据
     */
    public final void saveDisplayStats()
    {
        // Copies current anger, hp, mp and their maxima into the display fields, and sets both
        // flag backups to the current flags. addBeat then moves displayHp within the maximum
        // captured here.
        displayRage = anger;
        displayHp = hp;
        maxDisplayHp = statByType((byte)2);
        displayMp = mp;
        maxDisplayMp = (short)statByType((byte)3);
        savedFlagsB = this.statusFlags;
        savedFlagsA = this.statusFlags;
    }
    /**
     * 检查异常状态
     * @param statusFlag 状态标志
     * @return true=有异常，false=无异常
     */
    public final boolean checkFlag(int statusFlag){
        // For status 1, stateFlags bits inside 0x1f8 are tried first. If that test fails, a flag
        // with any bit inside 0xe0 is answered by hasStatus(32768); all other flags return false.
        if(this.status==1&&(this.stateFlags&0x1f8&statusFlag)!=0){
            return true;
        }else{
            if((statusFlag & 0xe0) != 0){
                return hasStatus(32768);
            }
        }
        return false;
    }
    /**
     * 获取怒气触发阈值
     * 从第6格装备中获取，默认51
     */
    public final byte getRageThreshold(){
        // Defaults to 51; a positive rageThreshold on the item in equipment slot index 5, with
        // quantity above 0, replaces it.
        byte skillByte = (byte)51;
        if(this.equipBox!=null){
            ItemData weapon = this.equipBox.slotAt(5);
            if(weapon!= null && weapon.quantity>0){
                if(weapon.rageThreshold>0){
                    skillByte = weapon.rageThreshold;
                }
            }
        }
        return skillByte;
    }
    /**
     * 查找技能索引
     * @param skillSysId 技能系统ID
     * @return 技能索引，-1=未找到
     */
    public final byte findSkillIndex(int skillSysId){
        // Returns the position as a byte, or -1 when there is no array or no id matches; the first
        // match wins.
        if(this.skills!=null){
            for(int i=0;i<skills.length;i++){
                Skill skillGroup = skills[i];
                if(skillGroup==null)continue;
                if(skillGroup.id ==  skillSysId){
                    return (byte)i;
                }
            }
            return -1;
        }else{
            return -1;
        }
    }

    public final Skill findSkillById(int skillSysId){
        // Returns the first skill with the id, or null; findSkillIndex gives its position instead.
        if(this.skills==null){
            return null;
        }else{
            for(int i=0;i<skills.length;i++){
                Skill skillGroup = skills[i];
                if(skillGroup==null)continue;
                if(skillGroup.id ==  skillSysId){
                    return skillGroup;
                }
            }
            return null;
        }
    }
    /**
     * 检查英雄是否可攻击
     * @return true=可攻击，false=不可攻击
     */
    public final boolean canAttack()
    {
        // Needs positive current hp and the status bit 1 clear, checked through hasStatus, so for
        // status 1 the stateFlags mask also applies.
        return this.statByType((byte)0)>0&&!hasStatus(1);
    }
    /**
     * 检查英雄是否死亡
     * @return true=死亡，false=存活
     */
    public final boolean isDead()
    {
        // Reads hp directly, so a negative value also counts as dead.
        return this.hp <= 0;
    }
    /**
     * 查找怒气技能
     * 遍历技能列表，找到类型为4的技能
     */
    public final Skill findRageSkill()
    {
        // Returns the first non-null skill of type 4, or null when there is none.
        if(skills == null)
        {
            return null;
        }
        for(int i=0;i<skills.length;i++)
        {
            Skill skillId = skills[i];
            if(skillId==null)continue;
            if(skillId.type ==  4)
            {
                return skillId;
            }
        }
        return null;
    }
    /**
     * 设置军衔值
     * @param value 军衔值
     */
    public final void setRankValue(int value)
    {
        // Sets the private rankPoints field directly, with none of the saturation setAttr code 17
        // applies.
        this.rankPoints = value;
    }
    /**
     * 获取总战力
     * 根据各属性和倍率计算总战斗力值
     */
    public final int getTotalPower(){
        // Weighted sum of fourteen derived stats. For example, maximum hp 1000 and maximum mana
        // 200 alone give 5000 + 2000 = 7000. Each term recomputes its stat, so the score changes
        // as soon as bonuses or equipment change.
        int total = 0;
        total += statByType((byte)2) * 5;
        total += statByType((byte)3) * 10;
        total += statByType((byte)49) * 5;
        total += statByType((byte)50) * 5;
        total += statByType((byte)52) * 10;
        total += statByType((byte)53) * 10;
        total += statByType((byte)56) * 20;
        total += statByType((byte)55) * 20;
        total += statByType((byte)57) * 50;
        total += statByType((byte)48) * 10;
        total += statByType((byte)59) * 10;
        total += statByType((byte)73) * 10;
        total += statByType((byte)61) * 10;
        total += statByType((byte)62) * 10;
        return total;
    }
    /**
     * 统计上阵部队中品阶不低于指定值的武将数量（主将总计入）
     * @param minLevel 最低品阶
     */
    public final int countPartnersAtLevel(int minLevel)
    {
        // The Integer.MAX_VALUE entry always counts, whatever this unit's weaponType; other ids
        // count only when findCard resolves them and their weaponType reaches minLevel.
        int count = 0;
        for(int i=0;i<this.battleSlots.length;i++)
        {
            int id = battleSlots[i];
            if(id == Integer.MAX_VALUE){
                count++;
            }else{
                BattleUnit c = this.findCard(id);
                if(c!=null){
                    if(c.weaponType >= minLevel){
                        count++;
                    }
                }
            }
        }
        return count;
    }
    /**
     * 调试用的字符串描述
     */
    @Override
    public final String toString() {
        // Levels and hp/mp are read through statByType, so the output shows derived values,
        // including an owner's level for status 4.
        return new StringBuffer().append("id="+this.heroId)
            .append(" playerID="+this.ownerId)
            .append(" type="+this.status)
            .append(" name="+this.name)
            .append(" pos="+this.position)
            .append(" level="+this.statByType((byte)10))
            .append(" template="+this.cityId)
            .append(" grade= "+this.weaponType)
            .append(" icon="+this.cityRef)
            .append(" skillShop="+this.siegeCount)
            .append(" anger="+this.anger)
            .append(" hp="+this.statByType((byte)0)+"/"+this.statByType((byte)2))
            .append(" hpMaxBase="+this.attackBase)
            .append(" mp="+this.statByType((byte)1)+"/"+this.statByType((byte)3))
            .append(" mpMaxBase="+this.rankTitle)
            .append(" anger(display)="+this.displayRage)
            .append(" hp(display)="+this.displayHp)
            .append(" mp(display)="+this.displayMp)
            .append(" status=" + this.statusFlags).toString();
    }
    /**
     * 统计品级不低于指定值的物品技能数量
     * @param minLevel 最低品级
     */
    public final int countSkillsAtLevel(int minLevel) {
        // Counts itemList entries whose level is at least minLevel; skills in the skills array are
        // not counted here.
        int total = 0;
        if(this.itemList!=null){
            for(int i=0;i<this.itemList.size();i++){
                ItemInfo skill = (ItemInfo) this.itemList.get(i);
                if(skill==null||skill.level<minLevel){
                    continue;
                }
                total++;
            }
        }
        return total;
    }


    public final ArrayList getSortedAllies(){
        // Keeps every card in cardMap that containsSlot does not find in battleSlots, sorted with
        // SpriteComparator; it has no template or id filter, unlike findAlliesByType.
        ArrayList allies = new ArrayList();
        // 遍历所有卡牌，筛选出不在上阵部队中的队友
        if(this.cardMap!=null){
            Iterator iter = this.cardMap.values().iterator();
            while (iter.hasNext()) {
                BattleUnit char1 = (BattleUnit) iter.next();
                if(char1==null){
                    continue;
                }
                if(!this.containsSlot(char1.heroId)){
                    allies.add(char1);
                }
             }
            Collections.sort(allies, new SpriteComparator());
        }
        return allies;
    }
    /**
     * 字符串形式
     */
    public final String formatRank(){
        // Uses the same rule as formatNumber: above 1,000,000, rankPoints is shown in units of ten
        // thousand with the TEXT_WAN suffix.
        String str = String.valueOf(this.rankPoints);
        if(this.rankPoints>1000000){//超过100万时以万为单位显示
            str = this.rankPoints/10000+TextTable.getText(R.string.TEXT_WAN);
        }
        return str;
    }
    /**
     * 按等级检查指定档位是否可用
     * @param skillIndex 档位索引（0-9）
     * @return true=可用，false=不可用
     */
    public final boolean canUseSkillTier(int skillIndex){
        // Tiers 0 to 2 need level 20, tier 3 needs level 5, tier 5 level 10 and tiers 6 to 8 level
        // 15; tiers 4 and 9 are always open, and indexes outside 0..9 are closed. Level comes from
        // statByType(10), so a status 4 unit is checked against its owner's level.
        boolean ava = false;
        if(skillIndex>=0&&skillIndex<=9){
            int level = this.statByType((byte)10);
            if(skillIndex==0||skillIndex==1||skillIndex==2){
                if(level>=20){
                    ava = true;
                }
            }else if(skillIndex==3){
                if(level>=5){
                    ava = true;
                }
            }else if(skillIndex==4){
                ava = true;
            }else if(skillIndex==5){
                if(level>=10){
                    ava = true;
                }
            }else if(skillIndex==6||skillIndex==7||skillIndex==8){
                if(level>=15){
                    ava = true;
                }
            }else{
                ava = true;
            }
        }
        return ava;
    }
    /**
     * 计算属性总和
     */
    public final byte sumTraitBytes(){
        // The running sum wraps at each step as a byte, which gives the same final byte as summing
        // in int and casting once. For example, 100 + 100 wraps to -56.
        int total = 0;
        if(this.traitBytes!=null){
            byte all = (byte)0;
            for(int i=0;i<traitBytes.length;i++){
                all = (byte)(all+traitBytes[i]);
            }
            total = all;
        }
        return (byte)total;
    }
    /**
     * 解析单元ID
     */
    public final BattleUnit resolveUnit(int bid){
        // Integer.MAX_VALUE resolves to this unit and any other id goes to findCard; every team
        // walk that uses this method treats the marker the same way.
        BattleUnit bc = null;
        if(bid!=Integer.MAX_VALUE){
            bc = this.findCard(bid);
        }else{
            bc = this;
        }
        return bc;
    }
    /**
     * 从末尾查找非零字节
     */
    public final int lastNonZeroIndex(){
        // Scans backwards for the last strictly positive byte, so negative values count as empty;
        // it returns -1 when none is found.
        int index = -1;
        if(this.traitBytes!=null){
            for(int i=this.traitBytes.length-1;i>=0;i--){
                byte value = this.traitBytes[i];
                if(value>0){
                    index = i;
                    break;
                }
            }
        }
        return index;
    }
    /**
     * 按模板查找单位
     */
    public final BattleUnit findUnitByTemplate(int cityIndex) {
        // This unit is checked first; after that, the first card in cardMap's iteration order with
        // a matching cityId is returned, so when several cards share a template, which one comes
        // back depends on that order.
        if(this.cityId==cityIndex){
            return this;
        }
        BattleUnit target = null;
        if(cardMap!=null){
            Iterator iter =  this.cardMap.values().iterator();
    	    while (iter.hasNext()) {
    	    	BattleUnit char1 = (BattleUnit) iter.next();
    	        if(char1 == null){
                    continue;
                }
                if(char1.cityId==cityIndex){
                    target = char1;
                    break;
                }
    	    }
        }
        return target;
    }
    /**
     * 清空特性
     */
    public final void clearTraits()
    {
        // Zeroes all 50 positions, which setNameBytes does not do for positions past the new name.
        if(this.traitBytes != null)
        {
            for(int i=0;i<traitBytes.length;i++)
            {
                traitBytes[i]=0;
            }
        }
    }
    /**
     * 检查模板是否存在
     * @param templateId 模板ID
     */
    public final boolean hasTemplate(int templateId) {
        // Uses resolveUnit, so an Integer.MAX_VALUE slot checks this unit's own cityId; the walk
        // stops at the first match.
        boolean succeed = false;
        // 遍历上阵部队，检查是否有匹配的模板ID
        for(int i=0;i<this.battleSlots.length;i++){
            int bid = this.battleSlots[i];
            BattleUnit bc = this.resolveUnit(bid);
            if(bc==null){
                continue;
            }
            if(bc.cityId==templateId){
                succeed = true;
                break;
            }
        }
        return succeed;
    }
    /**
     * 统计上阵部队的战斗力总和
     */
    public final int sumPartnerPower(){
        // Walks battleSlots with Integer.MAX_VALUE counting this unit's getTotalPower; unresolved
        // ids add nothing.
        int total = 0;
        // 遍历上阵部队成员，根据ID获取或计算战斗力
        for(int i=0;i<this.battleSlots.length;i++){
            int id = battleSlots[i];
            if(id == Integer.MAX_VALUE){
                total += getTotalPower();
            }else{
                BattleUnit c = this.findCard(id);
                if(c!=null){
                    total += c.getTotalPower();
                }
            }
        }
        return total;
    }

}
