/*
 * Compact player profile: id, name, level, job, sex, battle power, and three slots of type, value
 * and name. It is built either from a BattleUnit, with each slot resolved to the unit itself or
 * one of its cards, or from a stream in short or full format. Formation uses it for its leader and
 * members. Both constructors start from the same defaults: job 1, name null, slot names empty.
 */
package ralronia.model;

import java.io.DataInputStream;

import ralronia.guide.BattleUnit;

/**
 * Leader/member profile compact.
 */
public final class PlayerProfile
{

    public int id;
    public String name;
    public short level;
    public byte job;
    public byte sex;
    public int battlePower;
    public byte slot1Type;
    public int slot1Value;
    public String slot1Name;
    public byte slot2Type;
    public int slot2Value;
    public String slot2Name;
    public byte slot3Type;
    public int slot3Value;
    public String slot3Name;

    public PlayerProfile()
    {
        id = 0;
        name = null;
        level = 0;
        job = 1;
        sex = 0;
        battlePower = 0;
        slot1Type = 0;
        slot1Value = 0;
        slot1Name = "";
        slot2Type = 0;
        slot2Value = 0;
        slot2Name = "";
        slot3Type = 0;
        slot3Value = 0;
        slot3Name = "";
    }

    /**
     * Extract profile from a BattleUnit.
     *
     * Slots 1 to 3 come from slotIds[0..2]; Integer.MAX_VALUE refers to the unit itself.
     */
    public PlayerProfile(BattleUnit battleunit)
    {
        id = 0;
        name = null;
        level = 0;
        job = 1;
        sex = 0;
        battlePower = 0;
        slot1Type = 0;
        slot1Value = 0;
        slot1Name = "";
        slot2Type = 0;
        slot2Value = 0;
        slot2Name = "";
        slot3Type = 0;
        slot3Value = 0;
        slot3Name = "";
        // A null unit leaves every field at those defaults.
        if (battleunit != null)
        {
            id = battleunit.heroId;
            name = battleunit.name;
            level = battleunit.level;
            job = battleunit.sourceKind;
            sex = battleunit.sortTier;
            // battlePower is the unit's sumSubordinatePower result, not a sum over the three
            // slots.
            battlePower = battleunit.sumSubordinatePower();

            // --- Slot 1: from slotIds[0] ---
            int slotId = battleunit.reserveSlots[0];
            // reserveSlots needs at least three entries. For each slot, an entry equal to
            // Integer.MAX_VALUE uses the unit itself, any other value is looked up with findCard,
            // and a null result leaves that slot at its defaults. For example, reserveSlots
            // {MAX_VALUE, 12, 0} fills slot 1 from the unit and slots 2 and 3 from findCard(12)
            // and findCard(0).
            BattleUnit battleunit1;
            if (slotId == 0x7fffffff)
            {
                battleunit1 = battleunit; // self-reference
            } else
            {
                battleunit1 = battleunit != null ? battleunit.findCard(slotId) : null;
            }
            if (battleunit1 != null)
            {
                // A slot copies the chosen unit's weaponType, cityRef and name.
                slot1Type = battleunit1.weaponType;
                slot1Value = battleunit1.cityRef;
                slot1Name = battleunit1.name;
            }

            // --- Slot 2: from slotIds[1] ---
            slotId = battleunit.reserveSlots[1];
            if (slotId == 0x7fffffff)
            {
                battleunit1 = battleunit;
            } else
            {
                battleunit1 = battleunit != null ? battleunit.findCard(slotId) : null;
            }
            if (battleunit1 != null)
            {
                slot2Type = battleunit1.weaponType;
                slot2Value = battleunit1.cityRef;
                slot2Name = battleunit1.name;
            }

            // --- Slot 3: from slotIds[2] ---
            slotId = battleunit.reserveSlots[2];
            if (slotId == 0x7fffffff)
            {
                battleunit1 = battleunit;
            } else
            {
                battleunit1 = battleunit != null ? battleunit.findCard(slotId) : null;
            }
            if (battleunit1 != null)
            {
                slot3Type = battleunit1.weaponType;
                slot3Value = battleunit1.cityRef;
                slot3Name = battleunit1.name;
            }
        }
    }

    /**
     * Read profile from DataInputStream.
     *
     * @param datainputstream  The data stream
     * @param shortFormat    true=short format (5 fields), false=full format (14 fields)
     */
    public final void readFrom(DataInputStream datainputstream, boolean shortFormat)
    {
        // Reads the int id first and stops when it is zero or negative, which is how Formation
        // stores an empty slot. Otherwise it reads name, level, job, sex and battlePower; unless
        // shortFormat is set, it then reads three byte-int-UTF triples for the slots. Reader and
        // writer must agree on the format. Exceptions are swallowed, keeping any fields already
        // read.
        if (datainputstream != null)
            try
            {
                id = datainputstream.readInt();
                if (id > 0)
                {
                    name = datainputstream.readUTF();
                    level = datainputstream.readShort();
                    job = datainputstream.readByte();
                    sex = datainputstream.readByte();
                    battlePower = datainputstream.readInt();
                    if (!shortFormat)
                    {
                        // Full format: read 3 slots
                        slot1Type = datainputstream.readByte();
                        slot1Value = datainputstream.readInt();
                        slot1Name = datainputstream.readUTF();
                        slot2Type = datainputstream.readByte();
                        slot2Value = datainputstream.readInt();
                        slot2Name = datainputstream.readUTF();
                        slot3Type = datainputstream.readByte();
                        slot3Value = datainputstream.readInt();
                        slot3Name = datainputstream.readUTF();
                    }
                }
            }
            catch(Exception exception) { }
    }

    @Override
	public final String toString()
    {
        // Slot fields are not printed.
        return (new StringBuffer()).append("id=").append(id).append(" name=").append(name).append(" level=").append(level).append(" job=").append(job).append(" sex=").append(sex).append(" battlePower=").append(battlePower).toString();
    }
}
