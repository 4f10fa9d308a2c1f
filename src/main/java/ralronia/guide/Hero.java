/*
 * Holds one hero's record: stats, appearance codes, skills, items and a map of battle cards.
 * readFromStream builds the hero from a binary record read in a fixed order, so whatever writes
 * that record must use the same order. Along the way it hands a comma-separated appearance string
 * to parseStats and one packed byte to setRealmFlags. Appearance values are read back through
 * statByType, which swaps in equipment-box items when this hero matches the current battle hero;
 * buildState feeds those values to FrameAnimation.createInstance, and refresh reapplies the
 * display mode through setMode. Positional card lookups rebuild and sort the card map's values on
 * every call, so indexOfCard and cardAt agree only because both use SpriteComparator.
 */
package ralronia.guide;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ralronia.animation.FrameAnimation;
import ralronia.model.HeroTemplate;

public class Hero {

	public int attackBase;
	public int attackBonus;
	public int campaignCount;
	public int cityId;
	public int cityRef;
	public int defenseBase;
	public int defenseBonus;
	public int expBase;
	public int expGain;
	public int favor;
	public int flagMask;
	public int heroId;
	public int hpBase;
	public int intellectBase;
	public int mpBase;
	public int maxHpBonus;
	public int maxMpBonus;
	public int siegeCount;
	public int moraleValue;
	public int skillLevel;
	public int rankTitle;
	public int soldierCount;
	public int speedBase;
	public int winCount;
	public int lossCount;
	public int skillPoints;
	public int slot;
	public int trainingValue;
	public int equipSlotA;
	public int equipSlotB;
	public int equipSlotC;
	public int equipSlotD;
	public int drillLevel;
	public int drillExp;

	/**
	 * Private bit field that only clearFlags touches within this class.
	 */
	private byte flagBits;
	/**
	 * Starts at 1 and is replaced by the low seven bits of the packed byte in setRealmFlags.
	 */
	public byte level = 1;
	public byte levelCap = 1;

	public byte rarity;
	public byte kind;

	public int mergeCount;
	public byte weaponType;

	public short bonusA;
	public short bonusB;
	public short serialNo;

	public byte strength;
	public byte intelligence;
	public byte agility;
	public byte charm;
	public byte leadership;
	public byte politics;
	public byte luck;
	public byte morale;
	public byte equipA;
	public byte equipB;

	public boolean isNew;

	/**
	 * Nine battle slots and three reserve slots, both filled from one 12-entry array by setSlots;
	 * clearSlot skips any entry holding Integer.MAX_VALUE, and removeCard zeroes entries that
	 * match a removed card.
	 */
	public final int[] battleSlots = new int[9];
	public final int[] reserveSlots = new int[3];

	public Bitmap image;
	public FrameAnimation sprite;
	public FrameAnimation normalState;
	public String[] pendingArgs;

	public InviteInfo portrait;
	public Hero parent;

	public final List childList = new ArrayList();

	public ItemBag equipBox;
	public HashMap cardMap;
	/**
	 * Fixed at 28 entries, but findSkill searches only indexes 0 to 22 and skillsByKind only the
	 * first 10, so entries beyond those ranges are not seen by either method.
	 */
	public Skill[] skills = new Skill[28];
	public ArrayList itemList = new ArrayList();
	public String remark = "";
	public String desc = "";
	public String name = "";
	public String hint;
	public String iconPath;
	public String tag = "";

	public long lastUpdate = -1L;

	public byte[] blob = new byte[0];
	public boolean locked;
	public byte nameFlag;
	/**
	 * Defaults to 2, and readFromStream sets it to 2 again; isNpc tests for 2, isEnemy for 4,
	 * isMobile accepts 2 or 4, and isActive accepts 0 or 1.
	 */
	public byte status = 2;
	public int armyType;
	public byte tier;
	public byte sortTier;
	public byte sourceKind = 1;
	public byte rank = 1;
	public byte flag = 1;
	public byte badge;
	public byte state;
	public byte tactic;
	public byte strategy;
	public short mood;
	public short exp;
	public short equippedSlot;
	public short equipC;
	public int prestige;
	public int rally = -1;
	public final ArrayList pendingA = new ArrayList();
	public final ArrayList pendingB = new ArrayList();
	public int starLevel;
	public int rankScore;
	public int honorPoints;
	public int taskCount;
	public int giftCount;
	public int loginDays;
	public int maxCount;
	public int sortKey;
	public int ownerId = -1;
	public int extraMask;
	public byte badgeLevel;

	static {
		// Seven labels, with entry 0 left empty.
		rankNames = new String[] {
				"",
				"猛将",
				"破军",
				"军师",
				"谋士",
				"未定",
				"未定"
		};

		codeTable = new byte[] {
				(byte) 0xff,
				(byte) 0xff,
				-3,
				-4,
				-5,
				-6,
				-7,
				-8,
				-9,
				-10,
				-11,
				(byte) 0xff,
				-12,
				-13,
				-14,
				-2,
				-15,
				-16
		};
	}

	/**
	 * Copies the template chosen by cityId and the current weaponType into the hero's base and
	 * growth fields, and replaces weaponType with the template's grade. Returns 0 on success;
	 * returns -1 when the hero is null or no template matches, and leaves the hero unchanged in
	 * that case.
	 */
	public static int refreshStats(Hero hero) {
		int result = -1;
		if (hero != null) {
			HeroTemplate template = GameDataCache.getHeroTemplate(hero.cityId, hero.weaponType);
			if (template != null) {
				hero.weaponType = template.grade;
				hero.attackBase = template.hpMax;
				hero.defenseBase = template.atkMelee;
				hero.intellectBase = template.atkMagic;
				hero.speedBase = template.defMelee;
				hero.hpBase = template.defMagic;
				hero.mpBase = template.hpmaxGrow;
				hero.maxHpBonus = template.atkMeleeGrow;
				hero.maxMpBonus = template.atkMagicGrow;
				hero.attackBonus = template.defMeleeGrow;
				hero.defenseBonus = template.defMagicGrow;
				hero.rankTitle = template.epMax;
				result = 0;
			}
		}
		return result;
	}

	/**
	 * Joins the status names for each set bit from 3 to 15, skipping bits that lie past the end of
	 * TextTable.statusNames. For example, flags 0x18 sets bits 3 and 4 and gives names[3], then
	 * the separator, then names[4]; flags with none of these bits set give an empty string.
	 */
	public static String describeFlags(int flags, String separator) {
		StringBuffer result = new StringBuffer();
		for (int i = 3; i <= 15; ++i)
			if (((flags >> i) & 1) != 0 && i < TextTable.statusNames.length) {
				if (result.length() != 0)
					result.append(separator);
				result.append(TextTable.statusNames[i]);
			}
		return result.toString();
	}

	/**
	 * Reads one hero record, whose first int is the id; a non-positive id returns null after
	 * consuming only those four bytes. Every later read must match the writer's order exactly,
	 * because one field out of place shifts every field after it.
	 */
	public static Hero readFromStream(DataInputStream stream, byte mode) throws IOException {
		Hero hero = null;
		if (stream != null) {
			final int heroId;
			if ((heroId = stream.readInt()) > 0) {
				hero = new Hero();
				hero.heroId = heroId;
				hero.status = 2;
				int cityRef = stream.readInt();
				int flagMask = stream.readInt();
				hero.extraMask = stream.readInt();
				hero.cityRef = cityRef;
				hero.flagMask = flagMask;

				if (hero.flagMask == 0) {
					hero.flagMask = GameUtils.checksum;
				}

				{
					hero.cityId = stream.readInt();
					hero.weaponType = stream.readByte();
					hero.kind = stream.readByte();
					hero.attackBase = stream.readInt();
					hero.defenseBase = stream.readInt();
					hero.intellectBase = stream.readInt();
					hero.speedBase = stream.readInt();
					hero.hpBase = stream.readInt();
					hero.mpBase = stream.readInt();
					hero.maxHpBonus = stream.readInt();
					hero.maxMpBonus = stream.readInt();
					hero.attackBonus = stream.readInt();
					hero.defenseBonus = stream.readInt();
					hero.siegeCount = stream.readInt();
					// One byte packs sortTier in its top bit and level in its low seven bits. The
					// sortTier set here is overwritten when parseStats reads field 1 of the stats
					// string below.
					hero.setRealmFlags(stream.readByte());
					hero.sourceKind = stream.readByte();
					hero.rank = stream.readByte();
					// The signed byte is widened to int, so a wire byte 0xFF arrives as army type
					// -1.
					hero.armyType = stream.readByte();
					int armyType = hero.armyType;
					hero.locked = stream.readBoolean();
				}

				{
					hero.parseStats(stream.readUTF());
					hero.isNew = stream.readBoolean();
					hero.sortKey = stream.readInt();
					hero.hint = stream.readUTF();
					hero.iconPath = stream.readUTF();
					hero.name = stream.readUTF();
					hero.nameFlag = stream.readByte();
					hero.desc = stream.readUTF();
					hero.exp = stream.readShort();
					hero.flag = stream.readByte();
					hero.ownerId = stream.readInt();
					hero.remark = stream.readUTF();
					hero.badge = stream.readByte();
				}
			}
		}
		return hero;
	}

	public static void placeholder(int value) {
	}

	/**
	 * 获取属性
	 */
	private int statByType(byte statType) {
		int result = 0;

		// Equipment overrides apply only when the current battle hero has this hero's id and an
		// equipment box exists. This test compares ids, whereas isSelf compares object identity.
		boolean notCurrent = true;
		if (GameDataLoader.currentBattle != null
				&& GameDataLoader.currentBattle.heroId == heroId) {
			if (equipBox != null)
				notCurrent = false;
		}

		ItemData item;
		// When overridden, types 3, 4, 5, 7, 8 and 13 read the icon of box slots 2, 1, 0, 3, 4 and
		// 5, giving 0 for an empty slot; types 14 and 16 use status code 0 and the box's equip
		// level. All other listed types read fields directly, and unlisted types give -1.
		switch (statType) {
		case 1: // '\001'
			result = sortTier;
			break;
		case 2: // '\002'
			result = sourceKind;
			break;
		case 3: // '\003'
			if (notCurrent)
				result = intelligence;
			else if ((item = equipBox.slotAt(2)) != null)
				result = item.icon;
			break;
		case 4: // '\004'
			if (notCurrent)
				result = agility;
			else if ((item = equipBox.slotAt(1)) != null)
				result = item.icon;
			break;
		case 5: // '\005'
			if (notCurrent)
				result = charm;
			else if ((item = equipBox.slotAt(0)) != null)
				result = item.icon;
			break;
		case 14: // '\016'
			if (notCurrent)
				result = equipA;
			else
				result = (int) GameDataLoader.getStatusCode(0);
			break;
		case 16: // '\020'
			if (notCurrent)
				result = equipB;
			else
				result = equipBox.equipLevel();
			break;
		case 9: // '\t'
			result = rank;
			break;
		case 6: // '\006'
			result = leadership;
			break;
		case 17: // '\021'
			result = maxCount;
			break;
		case 7: // '\007'
			if (notCurrent)
				result = politics;
			else if ((item = equipBox.slotAt(3)) != null)
				result = item.icon;
			break;
		case 8: // '\b'
			if (notCurrent)
				result = luck;
			else if ((item = equipBox.slotAt(4)) != null)
				result = item.icon;
			break;
		case 11: // '\013'
			result = prestige;
			break;
		case 10: // '\n'
			result = strategy;
			break;
		case 12: // '\f'
			result = bonusB;
			break;
		case 13: // '\r'
			if (notCurrent)
				result = bonusA;
			else if ((item = equipBox.slotAt(5)) != null)
				result = item.icon;
			break;
		case 15: // '\017'
			result = tactic;
			break;
		default:
			result = -1;
			break;
		}
		return result;
	}

	/**
	 * Needs GameDataLoader.currentBattle and its card map to be non-null. Returns a new list of
	 * that hero's non-null cards ordered by ScoreComparator, so callers may change the list
	 * without touching the map.
	 */
	public static ArrayList sortedCards() {
		ArrayList cards = new ArrayList();

		final Iterator iterator = GameDataLoader.currentBattle.cardMap.values().iterator();
		while (iterator.hasNext()) {
			final BattleUnit card = (BattleUnit) iterator.next();
			if (card != null) {
				cards.add(card);
			}
		}

		Collections.sort(cards, new ScoreComparator());
		return cards;
	}

	/**
	 * Zeroes at most one entry in each slot array, the first that matches. Entries holding
	 * Integer.MAX_VALUE are never cleared, even when id equals that value.
	 */
	private void clearSlot(int id) {
		int i = 0;

		for (i = 0; i < battleSlots.length; i++) {
			if (battleSlots[i] != Integer.MAX_VALUE) {
				if (battleSlots[i] == id) {
					battleSlots[i] = 0;
					break;
				}
			}
		}
		for (i = 0; i < reserveSlots.length; i++) {
			if (reserveSlots[i] != Integer.MAX_VALUE
					&& reserveSlots[i] == id) {
				reserveSlots[i] = 0;
				break;
			}
		}
	}

	/**
	 * 查找技能所在的位置，找不到时返回第一个空位，技能数组为空时返回 -3
	 */
	public final int findSkill(int skillId, boolean ind) {
		Skill[] skills = this.skills;
		if (skills == null) {
			return -3;
		}

		// 轮回最大 22
		int endIndex = 22;
		// Index of the first empty entry seen, kept as the fallback result; it stays -1 when every
		// scanned entry holds a skill.
		int posIndex = -1;

		// 盘点全部是不是大于卡池的长度
		if (22 >= skills.length) {
			// An array of 23 or fewer entries is scanned up to its last index instead of 22; the
			// default 28-entry array is scanned from 0 to 22.
			endIndex = skills.length - 1;
		}

		int index = 0;
		while (true) {

			if (index <= endIndex) {

				Skill skill = skills[index];
				if (skill == null) {
					if (posIndex == -1) {
						// 记录空位置
						posIndex = index;
					}
				} else if (skill.id == skillId) {
					// A match returns at once, even if an empty entry was seen earlier. For
					// entries [A, null, B], searching for B gives 2 and searching for C gives 1.
					return index;
				}

				index++;
			} else {
				break;
			}
		}

		return posIndex;
	}

	public final FrameAnimation buildState(boolean type) {
		FrameAnimation anim;
		if (pendingArgs != null) {

			if (pendingArgs.length < 4) {
			} else {
				int i = GameUtils.parseIntDefault(pendingArgs[2], 0);
				int j;
				if (pendingArgs.length == 5) {
					j = GameUtils.parseIntDefault(pendingArgs[4], 0);
				} else {
					j = GameUtils.parseIntDefault(pendingArgs[3], 0);
				}
				pendingArgs = null;
			}

		}

		// Each value goes through statByType so equipment overrides apply to the current battle
		// hero; only the job value comes straight from sortTier.
		byte job = sortTier;
		int sex = statByType((byte) 2);
		int login = statByType((byte) 9);
		int lv = statByType((byte) 1);
		int leadership = statByType((byte) 6);
		int politics = statByType((byte) 7);

		int luck = statByType((byte) 8);
		int agility = statByType((byte) 4);
		int intelligence = statByType((byte) 3);
		int strategy = statByType((byte) 12);
		int tactic = statByType((byte) 13);
		int prestige = statByType((byte) 14);
		int charm = statByType((byte) 5);

		int equipA = statByType((byte) 15);

		int equipB = statByType((byte) 10);
		int maxCount = statByType((byte) 16);
		int spriteId = statByType((byte) 11);

		// For any hero other than the current battle hero, the sprite id is forced to 0 whenever
		// global flag 2097152 is set.
		if (!isSelf() && GameDataLoader.hasFlag(2097152)) {
			spriteId = 0;
		}
		// 创建精灵动画
		anim = FrameAnimation.createInstance(job, login, lv, sex, agility,
				intelligence, charm, leadership, politics, luck, tactic,
				strategy, maxCount, prestige, equipA, equipB,
				statByType((byte) 17), spriteId, !type && false);
		return anim;
	}

	/**
	 * Clears bits 2 to 4 of flagBits (mask 0x1c).
	 */
	public final void clearFlags(byte flags) {
		this.flagBits &= ~0x1c;
		this.flagBits |= 0;
	}

	/**
	 * Stores a value by field id: -1 to -16 select appearance fields and 90 selects cityRef; other
	 * ids are ignored. Narrow fields truncate the value, so setField(-4, 300) leaves intelligence
	 * at 44.
	 */
	public final void setField(byte id, int value) {
		switch (id) {
		case -1:
			this.prestige = value;
			break;
		case -2:
			this.tactic = (byte) value;
			break;
		case -3:
			this.sourceKind = (byte) value;
			break;
		case -4:
			this.intelligence = (byte) value;
			break;
		case -5:
			this.agility = (byte) value;
			break;
		case -6:
			this.charm = (byte) value;
			break;
		case -7:
			this.leadership = (byte) value;
			break;
		case -8:
			this.politics = (byte) value;
			break;
		case -9:
			this.luck = (byte) value;
			break;
		case -10:
			this.rank = (byte) value;
			break;
		case -11:
			this.strategy = (byte) value;
			break;
		case -12:
			this.bonusB = (short) value;
			break;
		case -13:
			this.bonusA = (short) value;
			break;
		case -14:
			this.equipA = (byte) value;
			break;
		case -15:
			this.equipB = (byte) value;
			break;
		case -16:
			this.maxCount = value;
			break;
		case 90:
			this.cityRef = value;
			break;
		}
	}

	/**
	 * Fields map by position, from index 0 (serialNo) to index 17 (maxCount), and fields past 18
	 * are ignored. A shorter string is padded with null entries up to 18. String.split also drops
	 * trailing empty fields, so "5,1,,," yields two parts and fields 2 onward reach the parse
	 * helpers as null.
	 */
	public final void parseStats(String data) {
		if (data == null)
			return;

		String[] parts = data.split(",");
		if (parts == null)
			return;

		if (parts.length < 18) {
			String[] array = new String[18];
			System.arraycopy(parts, 0, array, 0, parts.length);
			parts = array;
		}

		serialNo = GameUtils.parseShortOr(parts[0], (short) 0);
		sortTier = GameUtils.parseByteOr(parts[1], (byte) 0);
		strength = GameUtils.parseByteOr(parts[2], (byte) 0);
		intelligence = GameUtils.parseByteOr(parts[3], (byte) 0);
		agility = GameUtils.parseByteOr(parts[4], (byte) 0);
		charm = GameUtils.parseByteOr(parts[5], (byte) 0);
		leadership = GameUtils.parseByteOr(parts[6], (byte) 0);
		politics = GameUtils.parseByteOr(parts[7], (byte) 0);
		luck = GameUtils.parseByteOr(parts[8], (byte) 0);
		morale = GameUtils.parseByteOr(parts[9], (byte) 0);
		strategy = GameUtils.parseByteOr(parts[10], (byte) 0);
		prestige = GameUtils.parseIntDefault(parts[11], 0);
		bonusB = GameUtils.parseShortOr(parts[12], (short) 0);
		bonusA = GameUtils.parseShortOr(parts[13], (short) 0);
		equipA = GameUtils.parseByteOr(parts[14], (byte) 0);
		tactic = GameUtils.parseByteOr(parts[15], (byte) 0);
		equipB = GameUtils.parseByteOr(parts[16], (byte) 0);
		maxCount = GameUtils.parseIntDefault(parts[17], 0);
	}

	/**
	 * Keys the card by its heroId, the same key that findCard and removeCard look up; nothing is
	 * stored when cardMap has not been set.
	 */
	public final void putCard(BattleUnit card) {
		if (card != null && cardMap != null) {
			cardMap.put(card.heroId, card);
		}
	}

	/**
	 * Expects exactly 12 values: 0 to 8 go to battle slots and 9 to 11 to reserve slots. Any other
	 * input marks battleSlots[4] and reserveSlots[1] with Integer.MAX_VALUE and leaves every other
	 * entry as it was.
	 */
	public final void setSlots(int[] slots) {
		if (slots == null || slots.length != 12) {
			battleSlots[4] = Integer.MAX_VALUE;
			reserveSlots[1] = Integer.MAX_VALUE;
			return;
		}
		battleSlots[0] = slots[0];
		battleSlots[1] = slots[1];
		battleSlots[2] = slots[2];
		battleSlots[3] = slots[3];
		battleSlots[4] = slots[4];
		battleSlots[5] = slots[5];
		battleSlots[6] = slots[6];
		battleSlots[7] = slots[7];
		battleSlots[8] = slots[8];
		reserveSlots[0] = slots[9];
		reserveSlots[1] = slots[10];
		reserveSlots[2] = slots[11];
	}

	public final boolean isActive() {
		if (status != 1 && status != 0)
			return false;
		else
			return true;
	}

	/**
	 * Scans the list in order and returns the first item whose id matches; returns null when none
	 * matches or the list is null.
	 */
	public final ItemInfo findItem(int itemId) {
		if (itemList != null) {
			for (int i = 0; i < itemList.size(); i++) {
				ItemInfo item = (ItemInfo) itemList.get(i);
				if (item != null && item.id == itemId)
					return item;
			}
		}
		return null;
	}

	/**
	 * Order matters: setMode picks frames only when normalState exists, so the state is rebuilt
	 * first and the stored flag is then reapplied to it.
	 */
	public final void refresh() {
		normalState = buildState(false);
		setMode(this.flag);
	}

	/**
	 * The top bit becomes sortTier and the low seven bits become level; for example, byte 0x85
	 * gives sortTier 1 and level 5.
	 */
	public final void setRealmFlags(byte flags) {
		sortTier = (byte) ((flags >> 7) & 1);
		level = (byte) ((flags >> 0) & 127);
	}

	/**
	 * Returns true only for ids 10, 32 and 113. Id 10 adds to the short exp, which wraps silently
	 * past 32767; ids 32 and 113 replace their masks outright.
	 */
	public boolean setAttr(byte id, int value) {
		switch (id) {
		case 10:
			exp += value;
			break;
		case 32:
			flagMask = value;
			break;
		case 113:
			extraMask = value;
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Uses equippedSlot as an item id, matching the comparison in isEquipped.
	 */
	public final ItemInfo currentItem() {
		return findItem(equippedSlot);
	}

	/**
	 * The mode is stored even when there is no state. Modes 0 and 1 select frame 0, or frame 4 if
	 * that fails, then turn flag bit 10 on for mode 0 and off for mode 1. Modes 2 and 3 only
	 * select frame 0, and other values change no frames.
	 */
	public final void setMode(byte mode) {
		flag = mode;
		if (normalState != null) {
			switch (mode) {
			case 0:
				if (normalState.selectFrame(0)) {
					normalState.setFlagBit10(true);
				} else {
					normalState.selectFrame(4);
					normalState.setFlagBit10(true);
				}
				break;
			case 1:
				if (normalState.selectFrame(0)) {
					normalState.setFlagBit10(false);
				} else {
					normalState.selectFrame(4);
					normalState.setFlagBit10(false);
				}
				break;
			case 2:
				normalState.selectFrame(0);
				break;
			case 3:
				normalState.selectFrame(0);
				break;
			}
		}
	}

	public final boolean hasFlag(int flag) {
		return (flagMask & 0x200000) != 0;
	}

	public final boolean isMobile() {
		return status == 2 || status == 4;
	}

	public final boolean isEquipped(int itemId) {
		return itemId == equippedSlot;
	}

	/**
	 * The id is boxed so the lookup key equals the keys stored by putCard.
	 */
	public final BattleUnit findCard(int id) {
		return cardMap == null ? null : (BattleUnit) cardMap.get(Integer.valueOf(id));
	}

	/**
	 * Compares object identity with the current battle hero, unlike statByType, which matches by
	 * id.
	 */
	public final boolean isSelf() {
		return this == GameDataLoader.currentBattle;
	}

	// 获取卡牌在卡池中的位置，负数标识找不到
	public final int indexOfCard(int id) {

		// Non-positive ids give -1 at once. Otherwise the non-null cards are copied, sorted by
		// SpriteComparator and searched, and an id that is not found also falls through to -1. The
		// list is rebuilt on every call, so a position is only meaningful against the map as it
		// stands now.
		if (id > 0) {
			Map cs;
			if ((cs = cardMap) != null) {
				List cardList = new ArrayList();
				Iterator it = cs.values().iterator();

				while (it.hasNext()) {
					BattleUnit card = (BattleUnit) it.next();
					if (card != null) {
						cardList.add(card);
					}
				}

				// 排序
				Collections.sort(cardList, new SpriteComparator());

				for (int i = 0; i < cardList.size(); i++) {

					BattleUnit card = (BattleUnit) cardList.get(i);
					if (card != null && card.heroId == id) {
						return i;
					}
				}
			} else {
				return -1;
			}

		}

		return -1;
	}

	public final boolean isNpc() {
		return status == 2;
	}

	/**
	 * Returns the card at a position in SpriteComparator order, the same order indexOfCard uses,
	 * so cardAt(indexOfCard(id)) returns that card as long as the map is unchanged.
	 */
	public final BattleUnit cardAt(int pos) {

		Map cs;
		if ((cs = cardMap) == null)
			return null;

		if (pos < 0)
			return null;

		List cardList = new ArrayList();
		Iterator iterator = cs.values().iterator();

		// 将卡池装入列表
		while (iterator.hasNext()) {

			BattleUnit card = (BattleUnit) iterator.next();
			if (card != null) {
				cardList.add(card);
			}
		}

		// The size check runs before sorting, so a position past the end returns null without
		// sorting; a negative position or a missing map also gives null.
		if (pos >= cardList.size()) {
			return pos >= 0 ? null : null;
		}

		// 排序
		Collections.sort(cardList, new SpriteComparator());

		return (BattleUnit) cardList.get(pos);

	}

	// 是否为敌军
	public final boolean isEnemy() {
		return status == 4;
	}

	/**
	 * Returns true when any listed item's completeTime is later than
	 * GameDataLoader.lastTimeMillis.
	 */
	public final boolean hasExpiring() {
		if (itemList != null) {
			for (int i = 0; i < itemList.size(); i++) {
				ItemInfo item = (ItemInfo) itemList.get(i);
				if (item != null
						&& item.completeTime > GameDataLoader.lastTimeMillis)
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns a new two-entry array holding the first two skills among indexes 0 to 9 whose
	 * reqLevel equals subtype; entries with no match stay null, and matches after the second are
	 * ignored.
	 */
	public final Skill[] skillsByKind(int subtype) {
		int i = 0;
		Skill[] result = new Skill[2];

		if (skills != null) {
			for (i = 0; i < 10 && i < skills.length; i++) {
				Skill skill = skills[i];
				if (skill != null && skill.reqLevel == subtype) {
					if (result[0] != null) {
						result[1] = skill;
						break;
					} else {
						result[0] = skill;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns 0 after removing the card and zeroing its slot entries; returns -1 when there is no
	 * map or no such card.
	 */
	public final int removeCard(int id) {
		int result = -1;
		if (cardMap != null) {
			Integer index = new Integer(id);
			if (cardMap.containsKey(index)) {
				cardMap.remove(index);
				result = 0;
				clearSlot(id);
			}
		}
		return result;
	}

	/**
	 * Resets the dirty mark that selectedCards filters on; unlike selectedCards, this method
	 * requires cardMap to be non-null.
	 */
	public final void clearSelection() {
		final Iterator iterator = this.cardMap.values().iterator();

		while (iterator.hasNext()) {
			final BattleUnit value = (BattleUnit) iterator.next();
			if (value != null) {
				value.isDirty = false;
			}
		}

	}

	/**
	 * Searches battle slots only; reserve slots are not checked.
	 */
	public final boolean containsSlot(int slot) {
		boolean result = false;
		for (int i = 0; i < battleSlots.length; i++) {
			if (slot == battleSlots[i]) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Collects the cards whose isDirty mark is set; when cardMap is unset, it returns an empty
	 * list.
	 */
	public final ArrayList selectedCards() {

		ArrayList list = new ArrayList();

		if (cardMap != null) {
			final Iterator iterator = this.cardMap.values().iterator();

			while (iterator.hasNext()) {
				final BattleUnit card = (BattleUnit) iterator.next();

				if (card != null && card.isDirty) {
					list.add(card);
				}
			}
		}
		return list;
	}

	/**
	 * Weapon types 0 to 4 map to 10, 30, 120, 300 and 600, plus mergeCount; type 2 with mergeCount
	 * 5 gives 125, and any other type gives 0.
	 */
	public final int nextLevelExp() {
		int result = 0;

		if (this.weaponType == 0) {
			result = 10 + mergeCount;
		} else if (this.weaponType == 1) {
			result = 30 + mergeCount;
		} else if (this.weaponType == 2) {
			result = 120 + mergeCount;
		} else if (this.weaponType == 3) {
			result = 300 + mergeCount;
		} else if (this.weaponType == 4) {
			result = 600 + mergeCount;
		}
		return result;
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		// The icon label shows cityRef, and the type label shows status.
		s.append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("id=").append(this.heroId).toString()).append(" name=").append(this.name).toString()).append(" icon=").append(this.cityRef).toString()).append(" type=").append(this.status).toString());
		return s.toString();
	}

	public static final String[] rankNames;
	public static final byte[] codeTable;

}
