/*
 * Describes one item. readFrom fills a template from a stream whose layout depends on the category
 * derived from type. cloneItem and createVariant build a per-instance copy: copyFrom copies the
 * template fields, and then quantity, durability, expiry, flags and attribute entries are set
 * separately. getAttrTotal sums one attribute code over the fixed slots, the attribute map and the
 * bonus fields, then applies a percentage. getWeightedPower weights several such totals into one
 * score. Other queries test type and the bits of setting and flags.
 */
package ralronia.guide;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import ralronia.model.ConfigEntry;

public class ItemData {

	/*** 所有装备通用信息 ***/
	/** 物品编号 */
	public int id;
	/** 物品结构编号 */
	public short subType;
	/** 物品名称 */
	public String name = "--";
	/** 物品信息 */
	public String info = "--";
	/** 物品等级 */
	public byte grade;
	/** 物品类型 */
	public byte type;
	/** 物品位图1 */
	public int bagIcon;
	/** 物品金钱1 */
	public int money1;
	/** 物品金钱2 */
	public int money2;
	/** 物品金钱3 */
	public int money3;
	/** 物品价格 */
	public int price;

	/** 物品标志 */
	public byte flags;
	/** 物品是否可以被修理 */
	public byte setting;
	/** 时装位置标示 */
	public byte position = -1;
	/** 物品使用时间 */
	public int durationMinutes;
	/** 物品过期时间 */
	public long expireTime = -1L;
	/** 物品攻击加成 */
	public short attackBase;
	/** 物品防御加成 */
	public short defenseBase;
	/** 物品速度加成 */
	public short speedBase;
	/** 物品生命加成 */
	public short hpBase;
	/** 物品梦力加成 */
	public short mpBase;
	/** 物品暴击加成 */
	public short critBase;
	/** 物品闪避加成 */
	public short dodgeBase;

	public byte attrType1;
	public short attrValue1;
	public byte attrType2;
	public short attrValue2;
	public byte attrType3;
	public short attrValue3;
	public byte attrType4;
	public short attrValue4;

	public byte rank = 1;
	public short bonus75;
	public short bonus76;
	public short bonus42;
	public byte bonus56;
	public byte reserved;

	public short maxDurability = 100;
	public byte lockFlag;

	public short ratio;
	public short ratioBonus;

	public byte flagA;
	public byte flagB;

	public int extraAttr;
	public short extraShort;
	public int extraInt1;
	public int extraInt2;
	public int extraInt3;
	public int extraInt4;
	public String extraText = "";

	public short extraStat;
	public byte extraFlag;
	public int extraValue;

	/** 物品图像编号 */
	public int icon;
	public int iconWing;

	/** 随机装备标识 */
	public String tag = null;

	public int iconA;
	public int iconB;
	public int iconC;
	public String iconD = "";

	/**
	 * readFrom keys this map by ConfigEntry.type as an Integer. isFullSetEquipped looks up keys 0,
	 * 1, 2 and so on, and getAttrTotal scans its values.
	 */
	public HashMap attributes = new HashMap();
	/** 是否绑定物品 **/
	public boolean bound;

	/** 是否被限账户背包标记 **/
	public boolean marked;

	public int level;
	/**
	 * Maps type to the category that selects readFrom's layout: 12→3, 51/57/58→5, 21–25→1,
	 * 52–56/59/60→4, and anything else→2. For example, type 53 gives 4 and type 10 gives 2.
	 * isEquipment counts categories 1 and 2 as equipment.
	 */
	private byte getCategory() {
		int result = 4;
		if (type == 12) {
			result = 3;
		} else if (type == 51 || type == 57 || type == 58) {
			result = 5;
		} else if (type >= 21 && type <= 25) {
			result = 1;
		} else {
			if (type >= 52 && type <= 56 || type == 59 || type == 60) {
				result = 4;
			} else {
				result = 2;
			}
		}

		return (byte) result;	
	}

	/** 当前装备数量 */
	public short quantity;

	public int instanceId;

	/** 所持角色ID */
	public long id_;

	/** 物品耐久值 */
	public short durability;

	public short bonusCount;
	/** 加成的属性类型1 */
	public short bonusValue1;
	/** 加成的属性类型2 */
	public short bonusValue2;
	public byte rageThreshold;
	public short enhanceLevel;
	public ArrayList sockets;
	/**
	 * When maxDurability is positive, the template's own durability is set to it, and that value
	 * is what the copy receives. Expiry is now plus durationMinutes in milliseconds (30 gives now
	 * + 1,800,000), or -1 when durationMinutes is 0 or less.
	 */
	public static ItemData cloneItem(ItemData item, int id, short subType,
			short quantity, long playerId) {
		if (item == null)
			return null;

		long expireTime = -1;
		if (item.durationMinutes > 0){
			expireTime = System.currentTimeMillis() + item.durationMinutes * 60000L;
		}

		if (item.maxDurability > 0){
			item.durability = item.maxDurability;
			}

		// Setting bit 4 becomes flags value 2 on the copy, and getAttrTotal reads that value as
		// the switch for attrType3 and attrType4.
		byte flags = (item.setting & 4) > 0 ? (byte) 2 : (byte) 0;
		/** 物品耐久值 */
		short dur = item.durability;

		short bonusCount = item.bonusCount;
		short bonusValue = item.bonusValue1;
		short bonusAttr = item.bonusValue2;
		short ratio = item.ratio;
		short ratioBonus = item.ratioBonus;
		int level = item.level;

		HashMap attributes = new HashMap();
		if (item.attributes != null) {
			for (Object key : item.attributes.keySet()) {
				ConfigEntry other = (ConfigEntry) item.attributes.get(key);
				if (other != null) {
					// Each entry is rebuilt as a new ConfigEntry, so the copy's map holds
					// different entry objects from the template's.
					ConfigEntry newEntry = new ConfigEntry();
					newEntry.id = other.id;
					newEntry.name = other.name;
					newEntry.value = other.value;
					newEntry.flag = other.flag;
					newEntry.extra = other.extra;

					attributes.put(key, newEntry);
				}
			}
		}

		ItemData result = createVariant(item, id, subType, quantity, flags, 0L,
				dur, expireTime, bonusCount, bonusValue, bonusAttr, ratio,
				ratioBonus, level, attributes);

		return result;
	}

	/**
	 * copyFrom leaves quantity, durability, flags, expireTime, attributes, subType and the
	 * instance fields alone, so they are set here from the arguments. The id argument goes to
	 * instanceId while id keeps the template's value. id_ is set to 0, and the attributes map is
	 * stored as given.
	 */
	public static ItemData createVariant(ItemData item, int id,
			short subType, short quantity, byte flags, long playerId,
			short dur, long expireTime, short bonusCount, short bonusValue,
			short bonusAttr, short ratio, short ratioBonus, int level,
			HashMap attributes) {
		if (item == null)
			return null;

		ItemData result = new ItemData();
		result.copyFrom(item);
		result.instanceId = id;
		result.subType = subType;
		result.quantity = quantity;
		result.flags = flags;
		result.id_ = 0L;
		result.durability = dur;

		result.bonusCount = bonusCount;
		result.bonusValue1 = bonusValue;
		result.bonusValue2 = bonusAttr;
		result.expireTime = expireTime;

		result.attributes = attributes;

		result.level = level;
		result.ratio = ratio;
		result.ratioBonus = ratioBonus;

		return result;
	}
	/**
	 * Reads a common header and then the block for the item's category. The reads must follow the
	 * stream's layout exactly, because moving one of them shifts every later field. Any exception,
	 * including end of stream, is swallowed and keeps the fields read so far.
	 */
	public final void readFrom(DataInputStream dis) {
		if (dis == null)
			return;

		try {
			/** 物品编号 */
			this.id = dis.readInt();
			// An id of 0 or less stops reading right after the id.
			if (this.id <= 0) { // 无效数据
				return;
			}

			/** 物品结构编号 */
			this.subType = dis.readShort();
			/** 物品名称 */
			this.name = dis.readUTF();
			/** 物品信息 */
			this.info = dis.readUTF();
			/** 物品等级 */
			this.grade = dis.readByte();
			// Grades above 4 are clamped to 4.
			if (this.grade > 4) {
				this.grade = 4;
			}
			this.type = dis.readByte();
			/** 物品位图1 */
			this.bagIcon = dis.readInt();
			/** 物品价格 */
			this.price = dis.readInt();
			/** 物品标志 */
			this.flags = dis.readByte();

			/** 物品是否可以被修理 */
			this.setting = dis.readByte();

			/** 物品使用时间 */
			this.durationMinutes = dis.readInt();
			int _expireTime = dis.readInt();
			this.position = dis.readByte(); // 可装备位置
			// -1 means no expiry. For type 12 the value is subtracted as days from now: 2 gives
			// now − 172,800,000 ms. For other types it is added as seconds: 60 gives now + 60,000
			// ms.
			if (_expireTime == -1) {
				this.expireTime = -1;
			} else if (type == 12) { // 带时限的时装
				this.expireTime = System.currentTimeMillis() - _expireTime
				* 86400000L;
			} else {
				this.expireTime = _expireTime * 1000L
				+ System.currentTimeMillis();
			}

			byte cate = getCategory();
			// Quantity defaults to 1, and only categories 4 and 5 read it from the stream.
			quantity = 1;
			switch (cate) {
			case 1:
				this.attrType1 = dis.readByte();
				this.attrValue1 = dis.readShort();
				this.attrType2 = dis.readByte();
				this.attrValue2 = dis.readShort();

				this.icon = dis.readInt();
				this.iconWing = dis.readInt();
				this.attackBase = dis.readShort();
				this.defenseBase = dis.readShort();
				this.speedBase = dis.readShort();
				this.hpBase = dis.readShort();
				this.mpBase = dis.readShort();
				this.critBase = dis.readShort();
				this.dodgeBase = dis.readShort();

				this.attrType3 = dis.readByte();
				this.attrValue3 = dis.readShort();
				this.attrType4 = dis.readByte();
				this.attrValue4 = dis.readShort();

				this.durability = dis.readShort();
				/** 物品最大耐久值 */
				this.maxDurability = dis.readShort();

				/** 是否增加在物品列表中 */
				this.lockFlag = dis.readByte();

				this.bonusCount = dis.readShort();
				this.bonusValue1 = dis.readShort();
				this.bonusValue2 = dis.readShort();
				this.ratio = dis.readShort();
				this.ratioBonus = dis.readShort();

				this.extraStat = dis.readShort();
				this.extraFlag = dis.readByte();
				this.extraValue = dis.readShort();
				this.rank = dis.readByte();
				this.bonus75 = dis.readShort();
				this.bonus76 = dis.readShort();
				this.bonus56 = dis.readByte();

				// Entries are keyed by their type, so a later entry with the same type replaces an
				// earlier one. A count of 0 or a negative count leaves the map empty.
				this.attributes = new HashMap();
				byte count = dis.readByte();
				for (int i = 0; i < count; i++) {
					ConfigEntry entry = new ConfigEntry();
					entry.readFrom(dis);
					this.attributes.put(new Integer(entry.type), entry);
				}
				break;
			// Same layout as category 1, except that iconD follows the icons and bonus42 replaces
			// rank, bonus75, bonus76 and bonus56, before the same keyed attribute map.
			case 2:
				this.attrType1 = dis.readByte();
				this.attrValue1 = dis.readShort();
				this.attrType2 = dis.readByte();
				this.attrValue2 = dis.readShort();

				this.icon = dis.readInt();
				this.iconWing = dis.readInt();
				this.iconD = dis.readUTF();

				this.attackBase = dis.readShort();
				this.defenseBase = dis.readShort();
				this.speedBase = dis.readShort();
				this.hpBase = dis.readShort();
				this.mpBase = dis.readShort();
				this.critBase = dis.readShort();
				this.dodgeBase = dis.readShort();

				this.attrType3 = dis.readByte();
				this.attrValue3 = dis.readShort();
				this.attrType4 = dis.readByte();
				this.attrValue4 = dis.readShort();

				this.durability = dis.readShort();
				/** 物品最大耐久值 */
				this.maxDurability = dis.readShort();

				/** 是否增加在物品列表中 */
				this.lockFlag = dis.readByte();

				this.bonusCount = dis.readShort();
				this.bonusValue1 = dis.readShort();
				this.bonusValue2 = dis.readShort();
				this.ratio = dis.readShort();
				this.ratioBonus = dis.readShort();

				this.extraStat = dis.readShort();
				this.extraFlag = dis.readByte();
				this.extraValue = dis.readShort();
				this.bonus42 = dis.readShort();

				this.attributes = new HashMap();
				byte _count = dis.readByte();
				for (int i = 0; i < _count; i++) {
					ConfigEntry entry = new ConfigEntry();
					entry.readFrom(dis);
					this.attributes.put(new Integer(entry.type), entry);
				}
				break;
			// flagB follows the second attribute pair and level is read as an int. No attribute
			// map is read, so the map keeps its initial empty state.
			case 3:
				this.attrType1 = dis.readByte();
				this.attrValue1 = dis.readShort();
				this.attrType2 = dis.readByte();
				this.attrValue2 = dis.readShort();
				this.flagB = dis.readByte();

				this.icon = dis.readInt();
				this.iconWing = dis.readInt();
				/** 物品攻击加成 */
				this.attackBase = dis.readShort();
				/** 物品防御加成 */
				this.defenseBase = dis.readShort();
				/** 物品速度加成 */
				this.speedBase = dis.readShort();
				/** 物品生命加成 */
				this.hpBase = dis.readShort();
				/** 物品梦力加成 */
				this.mpBase = dis.readShort();
				/** 物品暴击加成 */
				this.critBase = dis.readShort();
				/** 物品闪避加成 */
				this.dodgeBase = dis.readShort();

				this.attrType3 = dis.readByte();
				this.attrValue3 = dis.readShort();
				this.attrType4 = dis.readByte();
				this.attrValue4 = dis.readShort();

				this.durability = dis.readShort();
				/** 物品最大耐久值 */
				this.maxDurability = dis.readShort();
				/** 是否增加在物品列表中 */
				this.lockFlag = dis.readByte();
				this.level = dis.readInt();
				this.rank = dis.readByte();
				this.bonus75 = dis.readShort();
				this.bonus76 = dis.readShort();
				this.bonus56 = dis.readByte();
				break;
			// Here the base stats come before the attribute pairs, unlike categories 1 to 3.
			case 4: {
				/** 物品攻击加成 */
				this.attackBase = dis.readShort();
				/** 物品防御加成 */
				this.defenseBase = dis.readShort();
				/** 物品速度加成 */
				this.speedBase = dis.readShort();
				/** 物品生命加成 */
				this.hpBase = dis.readShort();
				/** 物品梦力加成 */
				this.mpBase = dis.readShort();
				/** 物品暴击加成 */
				this.critBase = dis.readShort();
				/** 物品闪避加成 */
				this.dodgeBase = dis.readShort();

				this.attrType1 = dis.readByte();
				this.attrValue1 = dis.readShort();
				this.attrType2 = dis.readByte();
				this.attrValue2 = dis.readShort();

				// 道具的数目
				quantity = dis.readShort();
				this.flagA = dis.readByte();
				this.flagB = dis.readByte();
				break;
			}
			// Only a quantity follows the header.
			case 5: {
				// 道具的数目
				quantity = dis.readShort();
				break;
			}
			}
		} catch (Exception err) {
		}
	}
	public final void copyFrom(ItemData item) {
		if (item != null) {
			this.id = item.id;
			this.name = item.name;
			/** 武器物品图像编号 */
			this.icon = item.icon;
			this.iconWing = item.iconWing;
			this.iconD = item.iconD;
			this.bagIcon = item.bagIcon;
			this.info = item.info;
			this.type = item.type;
			this.setting = item.setting;
			this.position = item.position;
			this.grade = item.grade;

			/** 物品攻击加成 */
			this.attackBase = item.attackBase;
			/** 物品防御加成 */
			this.defenseBase = item.defenseBase;
			/** 物品速度加成 */
			this.speedBase = item.speedBase;
			/** 物品生命加成 */
			this.hpBase = item.hpBase;
			/** 物品梦力加成 */
			this.mpBase = item.mpBase;
			/** 物品暴击加成 */
			this.critBase = item.critBase;
			/** 物品闪避加成 */
			this.dodgeBase = item.dodgeBase;

			this.price = item.price;
			this.durationMinutes = item.durationMinutes;

			this.attrType1 = item.attrType1;
			this.attrValue1 = item.attrValue1;
			this.attrType2 = item.attrType2;
			this.attrValue2 = item.attrValue2;

			this.attrType3 = item.attrType3;
			this.attrValue3 = item.attrValue3;
			this.attrType4 = item.attrType4;
			this.attrValue4 = item.attrValue4;
			this.rank = item.rank;
			this.bonus75 = item.bonus75;
			this.bonus76 = item.bonus76;
			this.bonus42 = item.bonus42;
			this.bonus56 = item.bonus56;
			this.reserved = item.reserved;
			this.maxDurability = item.maxDurability;

			this.lockFlag = item.lockFlag;
			this.extraStat = item.extraStat;
			this.extraFlag = item.extraFlag;
			this.extraValue = item.extraValue;
			this.flagA = item.flagA;
			this.flagB = item.flagB;

			/** 物品金钱1 */
			this.money1 = item.money1;
			this.money2 = item.money2;
			this.money3 = item.money3;
			this.price = item.price;

			this.bonusCount = item.bonusCount;
			this.bonusValue1 = item.bonusValue1;
			this.bonusValue2 = item.bonusValue2;
			this.ratio = item.ratio;
			this.ratioBonus = item.ratioBonus;
			this.level = item.level;
		}
	}

	/**
	 * Takes stat 10 of the current battle minus 30 as k and requires keys 0 through k/10 in
	 * attributes. A stat of 55 gives k 25, which requires keys 0, 1 and 2. A stat below 30 returns
	 * false.
	 */
	public final boolean isFullSetEquipped() {
		// 判断全套装备是否穿戴
		if (GameDataLoader.currentBattle == null) {
			return false;
		}
		if (this.attributes == null) {
			return false;
		}

		int k = GameDataLoader.currentBattle.statByType((byte) 10) - 30;
		if (k >= 0) {
			int count = k / 10 + 1;
			for (int i = 0; i < count; i++) {
				if (attributes.get(i) == null) {
					return false;
				}
			}
			return true;
		}

		return false;
	}

	/**
	 * The parameter is an attribute code, while this.type is the item's type. The method returns 0
	 * for item type 15 with flags bit 8 set. Otherwise it adds attrValue1 and attrValue2 when
	 * their codes match, attrValue3 and attrValue4 only with flags bit 2, the extra of each map
	 * entry whose flag matches, extraValue with flags bit 4, and positive bonusValue1 and
	 * bonusValue2 when bonusCount is above 0. With both ratio and ratioBonus positive, the sum
	 * grows by ratioBonus percent using integer division: 57 with 10 gives 57 + 570/100 = 62.
	 */
	public final int getAttrTotal(byte type) {
		int value = 0;

		if (this.type == 15 && (flags & 8) > 0) {
			return value;
		}

		if (attrType1 == type) {
			value += attrValue1;
		}
		if (attrType2 == type) {
			value += attrValue2;
		}

		boolean engraved = (flags & 2) > 0;
		if (engraved) {
			if (attrType3 == type) {
				value += attrValue3;
			}
			if (attrType4 == type) {
				value += attrValue4;
			}
		}

		if (this.attributes != null) {
			for (Object key : this.attributes.values()) {
				ConfigEntry es = (ConfigEntry) key;
				if (es != null && es.flag == type) {
					value += es.extra;
				}
			}
		}

		boolean qualified = (flags & 4) > 0;
		if (qualified) {
			if (extraFlag == type) {
				value += extraValue;
			}
		}

		if (bonusCount > 0) {
			if (type == attrType1) {
				if (bonusValue1 > 0) {
					value += bonusValue1;
				}
			}
			if (type == attrType2) {
				if (bonusValue2 > 0) {
					value += bonusValue2;
				}
			}
		}

		if (ratio > 0 && ratioBonus > 0) {
			value = value + this.ratioBonus * value / 100;
		}

		return value;
	}

	/**
	 * With durability above 0, index 41 gives bonus42 unless the type is 16, 42 and 56 give
	 * bonus56, 75 and 76 give bonus75 and bonus76, and 77 gives rank. At durability 0 or less only
	 * index 77 yields anything, and it yields 1.
	 */
	public final int getSkillBonus(byte index) {
		int value = 0;
		if (durability > 0) {
			switch (index) {
			case 41:
				if (this.type != 16) {
					value += this.bonus42;
				}
				break;
			case 42:
			case 56:
				value += this.bonus56;
				break;
			case 75:
				value += this.bonus75;
				break;
			case 76:
				value += this.bonus76;
				break;
			case 77:
				value += this.rank;
				break;
			}
		} else {
			switch (index) {
			case 77:
				value += 1;
				break;
			}
		}
		return value;
	}
	/**
	 * Boxes the id so that it matches the Integer keys readFrom stores.
	 */
	public final ConfigEntry getSubItem(int id) {
		return (this.attributes == null ? null
				: (ConfigEntry) this.attributes.get(new Integer(id)));
	}

	/** 是否可以交易的道具 */
	public final boolean isTradable() {
		// An item is tradable only when setting bit 8 is clear, attrType1 is not 112, and type
		// lies between 51 and 59 inclusive.
		boolean unbinding = (setting & 8) == 0 ? true : false;

		if (!unbinding) {
			return false;
		}
		if (this.attrType1 == 112) {
			return false;
		}
		if (type < 51 || type > 59) {
			return false;
		}
		return true;

	}

	/** 是否是时装 */
	public final boolean isTimed() {
		return type == 12;
	}

	// 是否是装备
	public final boolean isEquipment() {
		byte cate = getCategory();
		if (cate == 1 || cate == 2) {
			return true;
		}
		return false;
	}

	// 评分: 各属性加权求和

	public final int getWeightedPower() {
		// Each total already includes the ratioBonus percentage. For example, code 7 at 12 and
		// code 52 at 30, with nothing else, score 60 + 600 = 660.
		int fen = 0;
		// fen = fen + (物攻*5)
		fen = fen + 5 * getAttrTotal((byte) 7);
		// 防御
		fen = fen + 10 * getAttrTotal((byte) 9);
		// 法术
		fen = fen + 5 * getAttrTotal((byte) 54);
		// 法防
		fen = fen + 5 * getAttrTotal((byte) 55);
		// 速度
		fen = fen + 10 * getAttrTotal((byte) 58);
		// 命中
		fen = fen + 10 * getAttrTotal((byte) 59);
		// 生命
		fen = fen + 20 * getAttrTotal((byte) 52);
		// 梦力
		fen = fen + 20 * getAttrTotal((byte) 53);
		// 暴率
		fen = fen + 50 * getAttrTotal((byte) 46);
		// 暴击
		fen = fen + 10 * getAttrTotal((byte) 41);
		// 抗暴
		fen = fen + 10 * getAttrTotal((byte) 48);
		// 闪避
		fen = fen + 10 * getAttrTotal((byte) 50);
		// 封
		fen = fen + 10 * getAttrTotal((byte) 37);
		// 封抗
		fen = fen + 10 * getAttrTotal((byte) 39);

		return fen;
	}

	public String toString() {
		String str = "";
		str += ("id=" + id);
		str += (" name=" + name);
		str += (" type=" + type);
		str += (" icon=" + icon);
		str += (" iconWing=" + iconWing);
		str += (" iconStr=" + iconD);
		str += (" bagIcon=" + bagIcon);
		str += (" quantity=" + quantity);
		str += (" dur=" + durability);
		str += (" setting=" + setting);
		str += (" price=" + price);
		str += (" money1=" + money1);
		str += (" money2=" + money2);
		str += (" money3=" + money3);
		str += (" info=" + info);

		return str;
	}
}
