/*
 * Holds one skill record and turns its numeric codes into display text and battle commands. The
 * text helpers map type, area, attack-type and status codes to strings from TextTable.
 * buildEffects, for an actor and a target, and buildEffectsFor, for a single unit, each read the
 * two power slots (type, value and status bit). They pass each slot to createPowerEffects or
 * createEffects and gather the non-null GameCommands into a Vector. Percentage powers read the
 * unit's stats, and splitValue cuts large totals into short-sized pieces. copy duplicates the
 * record field by field.
 */
package ralronia.guide;

import java.util.Vector;

import libs.duoku.R;

public final class Skill
{
	/**
	 * Indexed by type code: 0 is empty and 1 to 3 hold coloured names, with no entry for 4. The
	 * array is built during class initialisation, so TextTable is called at that moment.
	 */
	public static final String[] TYPE_NAMES = { "",
			TextTable.getColoredText(R.string.TEXT_SKILL_PASSIVE, 0),
			TextTable.getColoredText(R.string.TEXT_SKILL_ROUND, 0),
			TextTable.getColoredText(R.string.TEXT_SKILL_ACTIVE, 0) };

	/**
	 * A shared instance with default field values. Its fields are public, so writing to it changes
	 * it for every holder.
	 */
	public static final Skill EMPTY = new Skill();

	/**
	 * Codes 1 to 11 describe shapes on the own side, and 51 to 61 are the same shapes on the enemy
	 * side, 50 higher. Codes from 101 up are special targets. Any unlisted code falls back to its
	 * number as text, for example 5 gives "5".
	 */
	public static String getAreaName(final int area)
	{
		String ret = "";
		switch (area) {
		case 1:
			ret = TextTable.getColoredText(R.string.TEXT_AREA_SELF_SINGLE, 0);
			break;
		case 2:
			ret = TextTable.getColoredText(R.string.TEXT_AREA_SELF_ALL, 0);
			break;
		case 3:
			ret = TextTable.getColoredText(R.string.TEXT_AREA_SELF_UPDOWN2, 0);
			break;
		case 4:
			ret = TextTable.getColoredText(R.string.TEXT_AREA_SELF_UPDOWN3, 0);
			break;
		case 6:
			ret = TextTable.getColoredText(R.string.TEXT_AREA_SELF_LEFT_RIGHT2, 0);
			break;
		case 7:
			ret = TextTable.getColoredText(R.string.TEXT_AREA_SELF_LEFT_RIGHT3, 0);
			break;
		case 9:
			ret = TextTable.getColoredText(R.string.TEXT_AREA_SELF_SQUARE4, 0);
			break;
		case 11:
			ret = TextTable.getColoredText(R.string.TEXT_AREA_SELF_CROSS_SMALL_STRAIGHT, 0);
			break;
		case 51:
			ret = TextTable.getColoredText(R.string.TEXT_AREA_ENEMY_SINGLE, 0);
			break;
		case 52:
			ret = TextTable.getColoredText(R.string.TEXT_AREA_ENEMY_ALL, 0);
			break;
		case 53:
			ret = TextTable.getColoredText(R.string.TEXT_AREA_ENEMY_UPDOWN2, 0);
			break;
		case 54:
			ret = TextTable.getColoredText(R.string.TEXT_AREA_ENEMY_UPDOWN3, 0);
			break;
		case 56:
			ret = TextTable.getColoredText(R.string.TEXT_AREA_ENEMY_LEFT_RIGHT2, 0);
			break;
		case 57:
			ret = TextTable.getColoredText(R.string.TEXT_AREA_ENEMY_LEFT_RIGHT3, 0);
			break;
		case 59:
			ret = TextTable.getColoredText(R.string.TEXT_AREA_ENEMY_SQUARE4, 0);
			break;
		case 61:
			ret = TextTable.getColoredText(R.string.TEXT_AREA_ENEMY_CROSS_SMALL_STRAIGHT, 0);
			break;
		case 101:
			ret = TextTable.getColoredText(R.string.TEXT_AREA_MY_SELF, 0);
			break;
		case 105:
			ret = TextTable.getColoredText(R.string.TEXT_AREA_ATTACKER, 0);
			break;
		case 106:
			ret = TextTable.getColoredText(R.string.TEXT_AREA_ALL, 0);
			break;
		default:
			ret = area + "";
		}

		return ret;
	}

	public int id;
	public short level;
	/**
	 * Read by getTypeText, getTypeName and TYPE_NAMES.
	 */
	public byte type; // 1: passive, 2: round, 3: active, 4: stress
	/**
	 * Defaults to 99 unless it is set.
	 */
	public byte priority = 99;
	public short group;

	public String name;
	public String info;
	public String tips = "";

	/**
	 * A percentage that defaults to 100. getTypeText shows it only for type 4.
	 */
	public byte rate = 100;

	public int reqWeapon = 0;

	public byte reqRace;
	public byte reqJob;
	public byte reqLevel;

	/**
	 * anime3 is passed as the cost_mp argument of both effect builders. createPowerEffects uses
	 * its low byte as the command level.
	 */
	public byte anime1;
	public short anime2;
	public short anime3;

	public byte atkType;

	/**
	 * round is passed as the target count (range) for every power effect.
	 */
	public byte round;
	public byte startRound;
	public byte codeRound;
	public byte area;

	public short costSP;
	public int costMoney;
	public short useMP;
	public short anger;

	public int baseMoney1;
	public int baseMoney2;
	public int baseMoney3;

	/**
	 * Two power slots. The type picks the command in the effect builders, and 0 means the slot is
	 * empty. The value is a flat amount or a percentage. The status bit is a bit index turned into
	 * a flag mask, and a negative bit means no flag.
	 */
	public byte powerType1;
	public short powerValue1;
	public byte statusBit1;
	public byte powerType2;
	public short powerValue2;
	public byte statusBit2;

	public byte pos;
	public short maxLevel = 1;
	public byte stage = 0;
	public short iconId;
	public byte targetType;
	public byte element;
	public byte targetCount;
	public byte hitCount;
	public byte castType;
	public int damage;
	public byte buffType;
	public short buffValue;
	public short buffDuration;
	public byte soundId;
	public byte effectId;
	public byte category;
	public short sortOrder;
	public byte quality;
	public byte displayMode;
	public int amount;
	public int timeLeft;
	public boolean enabled = false;
	public int index = -1;

	/**
	 * -1 gives an empty string. Any other bit is passed on as a mask, for example 3 becomes 1<<3 =
	 * 8.
	 */
	public static String getStatusBitName(final byte statusBit)
	{
		return statusBit == -1 ? "" : TextTable.getStatusName(1 << statusBit);
	}

	/**
	 * The hero is only checked for null. The result is always {costSP, baseMoney1, baseMoney2,
	 * baseMoney3}.
	 */
	public final int[] getCosts(Hero h)
	{
		if (h == null)
			return null;

		int[] cost = new int[4];
		cost[0] = costSP;
		cost[1] = baseMoney1;
		cost[2] = baseMoney2;
		cost[3] = baseMoney3;
		return cost;
	}

	/**
	 * The unit's stat 1 must cover useMP. reqLevel is checked only for units of kind 2 or 4.
	 * Example: useMP 10 with stat 12 on a kind 1 unit returns true at any level.
	 */
	public final boolean canUse(final BattleUnit unit)
	{
		if (unit == null)
			return false;
		return useMP <= unit.statByType((byte) 1) && (unit.kind != 2 && unit.kind != 4 || reqLevel <= unit.level);
	}

	/**
	 * Maps a query code to a power code: 56 to 61, 57 to 71 and 73 to 70. It sums both slots that
	 * match, and any other query gives 0. Example: slots (71,5) and (71,3) queried with 57 give 8.
	 */
	public final int sumPowerOfType(final byte effectType)
	{
		int v = 0;
		switch (effectType) {
		case 56:
			if (powerType1 == 61)
				v += powerValue1;
			if (powerType2 == 61)
				v += powerValue2;
			break;

		case 57:
			if (powerType1 == 71)
				v += powerValue1;
			if (powerType2 == 71)
				v += powerValue2;
			break;

		case 73:
			if (powerType1 == 70)
				v += powerValue1;
			if (powerType2 == 70)
				v += powerValue2;
			break;
		}
		return v;
	}

	/**
	 * Returns the same sum as sumPowerOfType((byte) 56).
	 */
	public final int sumPowerType61()
	{
		int v = 0;
		if (powerType1 == 61)
			v += powerValue1;
		if (powerType2 == 61)
			v += powerValue2;
		return v;
	}

	/**
	 * No query code in sumPowerOfType reaches power 60, so this is the only sum for it.
	 */
	public final int sumPowerType60()
	{
		int v = 0;
		if (powerType1 == 60)
			v += powerValue1;
		if (powerType2 == 60)
			v += powerValue2;
		return v;
	}

	public final boolean canTargetDead()
	{
		return false;
	}

	public final boolean hasStressPower()
	{
		// Power 64 in either slot counts. createPowerEffects turns that power into an affect on
		// stat 91.
		return powerType1 == 64 || powerType2 == 64;
	}

	public final byte getAtkType()
	{
		return atkType;
	}

	/**
	 * The single-unit variant: commands are aimed at the unit's own position. Slot 1 commands come
	 * before slot 2, and a slot whose type is 0 is skipped. The result is an empty Vector when
	 * neither slot yields a command.
	 */
	public final Vector buildEffectsFor(final BattleUnit unit)
	{
		if (unit == null)
			return null;

		Vector vt = new Vector();

		if (powerType1 != 0) {
			GameCommand[] effects = createEffects(unit, powerType1, powerValue1, statusBit1, round, anime3);

			if (effects != null)
				for (int i = 0; i < effects.length; i++)
					if (effects[i] != null)
						vt.addElement(effects[i]);
		}

		if (powerType2 != 0) {
			GameCommand[] effects = createEffects(unit, powerType2, powerValue2, statusBit2, round, anime3);

			if (effects != null)
				for (int i = 0; i < effects.length; i++)
					if (effects[i] != null)
						vt.addElement(effects[i]);
		}

		return vt;
	}

	/**
	 * Like buildEffectsFor, but commands are aimed at the target. A null actor or target gives
	 * null instead of a Vector.
	 */
	public final Vector buildEffects(final BattleUnit actor, final BattleUnit target)
	{
		if (actor == null || target == null)
			return null;

		Vector vt = new Vector();

		if (powerType1 != 0) {
			GameCommand[] effects = createPowerEffects(actor, target, powerType1, powerValue1, statusBit1, round, anime3);

			if (effects != null)
				for (int i = 0; i < effects.length; i++)
					if (effects[i] != null)
						vt.addElement(effects[i]);
		}

		if (powerType2 != 0) {
			GameCommand[] effects = createPowerEffects(actor, target, powerType2, powerValue2, statusBit2, round, anime3);

			if (effects != null)
				for (int i = 0; i < effects.length; i++)
					if (effects[i] != null)
						vt.addElement(effects[i]);
		}

		return vt;
	}

	/**
	 * Commands aim at target.position. The flag is the status-bit mask, or 0 when the status is
	 * negative. vc is 0xe for non-negative values and 0xa for negative ones. An unknown power
	 * returns null. 37, 39 and 41 pass the value flat, while 20, 38 and 40 take that percentage of
	 * the matching target stat.
	 */
	private static GameCommand[] createPowerEffects(final BattleUnit actor, final BattleUnit target, final byte power, final short value, final byte status, final byte target_num,
			final short cost_mp)
	{
		if (target == null || actor == null)
			return null;

		byte lv = (byte) (cost_mp & 0xFF); // low byte of anime3 is passed on as the level
		byte dest_id = target.position;
		byte range = target_num;
		short flag = status < 0 ? 0 : (short) (0x1 << status);
		byte vc = value >= 0 ? (byte) 0xe : (byte) 0xa;
		GameCommand eff = null;
		switch (power) {
		case 20:
			// The percentage is truncated toward zero and then cast to short. Example: stat 48 =
			// 250 with value 20 gives 250*20/100 = 50.
			eff = GameCommand.createAffectBuff(dest_id, (byte) 0, (byte) 48, range, (short) (target.statByType((byte) 48) * value / 100), flag, vc, lv);
			break;
		case 37:
			eff = GameCommand.createAffectBuff(dest_id, (byte) 0, (byte) 61, range, value, flag, vc, lv);
			break;
		case 38:
			eff = GameCommand.createAffectBuff(dest_id, (byte) 0, (byte) 61, range, (short) (target.statByType((byte) 61) * value / 100), flag, vc, lv);
			break;
		case 39:
			eff = GameCommand.createAffectBuff(dest_id, (byte) 0, (byte) 62, range, value, flag, vc, lv);
			break;
		case 40:
			eff = GameCommand.createAffectBuff(dest_id, (byte) 0, (byte) 62, range, (short) (target.statByType((byte) 62) * value / 100), flag, vc, lv);
			break;
		case 41:
			eff = GameCommand.createAffectBuff(dest_id, (byte) 0, (byte) 48, range, value, flag, vc, lv);
			break;

		case 42:
			eff = GameCommand.createAffect(dest_id, (byte) 0, (byte) 0, range, value, flag, vc, lv);
			break;

		case 43:
			// percentage of the target's stat 2, reduced for negative values by the target's pending state
			int heal = target == null ? 0 : target.statByType((byte) 2) * value / 100;
			// Only negative values on kind 1 targets are reduced, depending on pendingState: 1
			// keeps 80%, 2 keeps 50%, 3 keeps 20% and 4 keeps nothing. Example: stat 2 = 1000 with
			// value -30 gives -300, and pendingState 2 turns that into -150.
			if (value < 0 && target.kind == 1) {
				switch (target.pendingState) {
				case 1:
					heal = heal * 80 / 100;
					break;
				case 2:
					heal = heal * 50 / 100;
					break;
				case 3:
					heal = heal * 20 / 100;
					break;
				case 4:
					heal = heal * 0 / 100;
					break;
				}
			}

			// splitValue may return several chunks. Each becomes its own command, and only the
			// first keeps the status flag, so the status is applied once.
			short[] hps = splitValue(heal);
			if (hps == null)
				return null;
			GameCommand[] effects = new GameCommand[hps.length];
			for (int i = 0; i < hps.length; i++) {
				effects[i] = GameCommand.createAffect(dest_id, (byte) 0, (byte) 0, range, hps[i], flag, vc, lv);
				flag = 0;
			}

			return effects;

		case 44:
			eff = GameCommand.createAffect(dest_id, (byte) 0, (byte) 1, range, value, flag, vc, lv);
			break;
		case 45:
			eff = GameCommand.createAffect(dest_id, (byte) 0, (byte) 1, range, (short) (target.statByType((byte) 3) * value / 100), flag, vc, lv);
			break;
		case 46:
			eff = GameCommand.createAffectBuff(dest_id, (byte) 0, (byte) 57, range, value, flag, vc, lv);
			break;

		case 47:
			eff = GameCommand.createAffect(dest_id, (byte) 0, (byte) 122, range, value, flag, vc, lv);
			break;

		case 48:
			eff = GameCommand.createAffectBuff(dest_id, (byte) 0, (byte) 59, range, value, flag, vc, lv);
			break;
		case 50:
			eff = GameCommand.createAffectBuff(dest_id, (byte) 0, (byte) 73, range, value, flag, vc, lv);
			break;
		case 52:
			eff = GameCommand.createAffectBuff(dest_id, (byte) 0, (byte) 56, range, value, flag, vc, lv);
			break;
		case 53:
			eff = GameCommand.createAffectBuff(dest_id, (byte) 0, (byte) 55, range, value, flag, vc, lv);
			break;
		case 54:
			eff = GameCommand.createAffectBuff(dest_id, (byte) 0, (byte) 49, range, value, flag, vc, lv);
			break;
		case 55:
			eff = GameCommand.createAffectBuff(dest_id, (byte) 0, (byte) 50, range, value, flag, vc, lv);
			break;
		case 58:
			eff = GameCommand.createAffectBuff(dest_id, (byte) 0, (byte) 52, range, value, flag, vc, lv);
			break;
		case 59:
			eff = GameCommand.createAffectBuff(dest_id, (byte) 0, (byte) 53, range, value, flag, vc, lv);
			break;

		// These leave eff null, so null is returned. Their values are read through sumPowerType60
		// and sumPowerType61 instead.
		case 60:
		case 61:
			break;

		case 62:
			// A target count of 0 or less gives no command at all.
			if (range <= 0)
				return null;
			// the value goes in the flag slot here
			eff = GameCommand.createAffect(dest_id, (byte) 0, (byte) 0, range, (short) 0, value, vc, lv);
			break;

		case 63:
			// The remove command takes the value without a range or status flag.
			eff = GameCommand.createAffectRemove(dest_id, (byte) 0, (byte) 0, value, vc, lv);
			break;

		case 64:
			eff = GameCommand.createAffect(dest_id, (byte) 0, (byte) 91, range, value, flag, vc, lv);
			break;

		default:
			return null;
		}

		return eff == null ? null : new GameCommand[] {
			eff
		};
	}

	/**
	 * Commands aim at the unit's own position with level 0. Powers not listed leave eff null, and
	 * null is returned. 51 and 72 both buff stat 33.
	 */
	private static GameCommand[] createEffects(final BattleUnit unit, final byte power, final short value, final byte status, final byte target_num, final short cost_mp)
	{
		if (unit == null)
			return null;

		final byte position = unit.position;
		short flag = status < 0 ? 0 : (short) (0x1 << status);
		final byte vc = value >= 0 ? (byte) 0xe : (byte) 0xa;
		GameCommand eff = null;
		switch (power) {
		case 51:
		case 72:
			eff = GameCommand.createAffectBuff(position, (byte) 0, (byte) 33, target_num, value, flag, vc, (byte) 0);
			break;
		case 65:
			eff = GameCommand.createAffect(position, (byte) 0, (byte) 0, target_num, value, flag, vc, (byte) 0);
			break;
		case 66: {
			// percentage of the unit's stat 2, at least one point in the value's direction
			int sign = value < 0 ? -1 : 1;
			int amount = unit.statByType((byte) 2) * value / 100;
			short[] hps = splitValue(amount != 0 ? amount : sign);
			if (hps == null)
				return null;
			GameCommand[] effects = new GameCommand[hps.length];
			for (int i = 0; i < hps.length; i++) {
				effects[i] = GameCommand.createAffect(position, (byte) 0, (byte) 0, target_num, hps[i], flag, vc, (byte) 0);
				flag = 0;
			}
			return effects;
		}
		case 67:
			eff = GameCommand.createAffect(position, (byte) 0, (byte) 1, target_num, value, flag, vc, (byte) 0);
			break;
		case 68: {
			int sign = value < 0 ? -1 : 1;
			// Uses the same at-least-one-point rule on stat 3, but builds one command cast to
			// short with no splitting.
			short amount = (short) (unit.statByType((byte) 3) * value / 100);
			eff = GameCommand.createAffect(position, (byte) 0, (byte) 1, target_num, amount == 0 ? (short) sign : amount, flag, vc, (byte) 0);
			break;
		}
		case 70:
			// 70 and 71 need a positive target count and otherwise return null.
			if (target_num <= 0)
				return null;
			eff = GameCommand.createAffectBuff(position, (byte) 0, (byte) 73, target_num, value, flag, vc, (byte) 0);
			break;
		case 71:
			if (target_num <= 0)
				return null;
			eff = GameCommand.createAffectBuff(position, (byte) 0, (byte) 57, target_num, value, flag, vc, (byte) 0);
			break;
		}

		return eff == null ? null : new GameCommand[] {
			eff,
		};
	}

	// splits a value into chunks that fit into a short
	private static short[] splitValue(final int value)
	{
		// Emits |value|/32767 full chunks carrying value's sign, plus the remainder if it is not
		// zero. Java's % keeps the sign of the dividend. Example: 70000 gives [32767, 32767,
		// 4466], -70000 gives [-32767, -32767, -4466], 32767 gives [32767], and 0 gives [0].
		int maxShort = 32767;
		short[] out;

		if (value == 0) {
			out = new short[1];
			out[0] = 0;
			return out;
		}

		int num = value / maxShort;
		if (num < 0)
			num = -num;
		int rest = value % maxShort;
		out = new short[rest == 0 ? num : num + 1];
		for (int i = 0; i < num; i++) {
			out[i] = (short) (value < 0 ? -maxShort : maxShort);
		}

		if (rest != 0) {
			out[num] = (short) rest;
		}

		return out;
	}

	/**
	 * Copies fields one by one, and the strings are shared by reference. A field added to the
	 * class must be added here too, or the copy keeps that field's default.
	 */
	public final Skill copy()
	{
		Skill skill = new Skill();
		skill.id = id;
		skill.level = level;
		skill.costSP = costSP;
		skill.type = type;
		skill.priority = priority;
		skill.group = group;
		skill.name = name;
		skill.info = info;
		skill.tips = tips;
		skill.rate = rate;
		skill.reqRace = reqRace;
		skill.reqJob = reqJob;
		skill.reqLevel = reqLevel;
		skill.reqWeapon = reqWeapon;
		skill.anime1 = anime1;
		skill.anime2 = anime2;
		skill.anime3 = anime3;
		skill.atkType = atkType;
		skill.area = area;
		skill.useMP = useMP;
		skill.anger = anger;
		skill.round = round;
		skill.startRound = startRound;
		skill.codeRound = codeRound;
		skill.powerType1 = powerType1;
		skill.powerValue1 = powerValue1;
		skill.statusBit1 = statusBit1;
		skill.powerType2 = powerType2;
		skill.powerValue2 = powerValue2;
		skill.statusBit2 = statusBit2;
		skill.stage = stage;
		skill.costMoney = costMoney;
		skill.baseMoney1 = baseMoney1;
		skill.baseMoney2 = baseMoney2;
		skill.baseMoney3 = baseMoney3;
		skill.pos = pos;
		skill.maxLevel = maxLevel;
		skill.iconId = iconId;
		skill.targetType = targetType;
		skill.element = element;
		skill.targetCount = targetCount;
		skill.hitCount = hitCount;
		skill.castType = castType;
		skill.damage = damage;
		skill.buffType = buffType;
		skill.buffValue = buffValue;
		skill.buffDuration = buffDuration;
		skill.soundId = soundId;
		skill.effectId = effectId;
		skill.category = category;
		skill.sortOrder = sortOrder;
		skill.quality = quality;
		skill.displayMode = displayMode;
		skill.amount = amount;
		skill.timeLeft = timeLeft;
		skill.enabled = enabled;
		skill.index = index;
		return skill;
	}

	/**
	 * An unknown type gives "". Every type except passive adds the attack kind in brackets, and
	 * attack types other than 1, 2, 4 and 5 show the nothing text. Type 4 also adds the rate after
	 * &nbsp; entities, for example "...]&nbsp;&nbsp;&nbsp;&nbsp;<rate label>&nbsp;30%", so the
	 * text expects an HTML-aware view.
	 */
	public final String getTypeText()
	{
		String s;
		if (type == 1) {
			s = TextTable.getText(R.string.TEXT_SKILL_PASSIVE);
		} else if (type == 2) {
			s = TextTable.getText(R.string.TEXT_SKILL_ROUND);
		} else if (type == 3) {
			s = TextTable.getText(R.string.TEXT_SKILL_ACTIVE);
		} else {
			if (type != 4)
				return "";
			s = TextTable.getText(R.string.TEXT_SKILL_STRESS);
		}

		if (type != 1) {
			StringBuilder builder = new StringBuilder().append(s).append("[");
			String atk;
			switch (atkType) {
			case 1:
				atk = TextTable.getColoredText(R.string.TEXT_ATK_TYPE_MELEE, 0);
				break;
			case 2:
				atk = TextTable.getColoredText(R.string.TEXT_ATK_TYPE_RANGE, 0);
				break;
			case 4:
				atk = TextTable.getColoredText(R.string.TEXT_ATK_TYPE_CURSE, 0);
				break;
			case 5:
				atk = TextTable.getColoredText(R.string.TEXT_ATK_TYPE_BLESS, 0);
				break;
			default:
				atk = TextTable.getColoredText(R.string.TEXT_NOTHING, 0);
				break;
			}
			s = builder.append(atk).append("]").toString();
		}

		if (type == 4) {
			s = s + "&nbsp;&nbsp;&nbsp;&nbsp;" + TextTable.getText(R.string.TEXT_STRESS_SKILL_RATE) + "&nbsp;" + (int) rate + "%";
		}
		return s;
	}

	/**
	 * Gives the plain type text without attack kind or rate, and "" for any type outside 1 to 4.
	 */
	public final String getTypeName()
	{
		return type == 1 ? TextTable.getText(R.string.TEXT_SKILL_PASSIVE)
				: type == 2 ? TextTable.getText(R.string.TEXT_SKILL_ROUND)
				: type == 3 ? TextTable.getText(R.string.TEXT_SKILL_ACTIVE)
				: type == 4 ? TextTable.getText(R.string.TEXT_SKILL_STRESS) : "";
	}

	/**
	 * A space-separated key=value dump of part of the fields. Group, stage and the display fields
	 * are left out.
	 */
	@Override
	public final String toString()
	{
		return new StringBuffer().append("id=" + id + " ").append("name=" + name + " ").append("level=" + (int) level + " ")
				.append("maxLevel=" + (int) maxLevel + " ").append("type=" + (int) type + " ").append("priority=" + (int) priority + " ")
				.append("info=" + info + " ").append("tips=" + tips + " ").append("rate=" + (int) rate + " ")
				.append("reqRace=" + (int) reqRace + " ").append("reqJob=" + (int) reqJob + " ")
				.append("reqLevel=" + (int) reqLevel + " ").append("reqWeapon=" + reqWeapon + " ").append("anime1=" + (int) anime1 + " ")
				.append("anime2=" + (int) anime2 + " ").append("anime3=" + (int) anime3 + " ").append("atkType=" + (int) atkType + " ")
				.append("round=" + (int) round + " ").append("startRound=" + (int) startRound + " ")
				.append("codeRound=" + (int) codeRound + " ").append("area=" + (int) area + " ").append("costSP=" + (int) costSP + " ")
				.append("costMoney=" + costMoney + " ").append("useMP=" + (int) useMP + " ").append("anger=" + (int) anger + " ")
				.append("power1=" + (int) powerType1 + " ").append("powerValue1=" + (int) powerValue1 + " ")
				.append("statusBit1=" + (int) statusBit1 + " ").append("power2=" + (int) powerType2 + " ")
				.append("powerValue2=" + (int) powerValue2 + " ").append("statusBit2=" + (int) statusBit2 + " ")
				.append("pos=" + (int) pos + " ").append("baseMoney1=" + baseMoney1 + " ").append("baseMoney2=" + baseMoney2 + " ")
				.append("baseMoney3=" + baseMoney3 + " ").toString();
	}
}
