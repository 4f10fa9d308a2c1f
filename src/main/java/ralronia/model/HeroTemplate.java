/*
 * Base data for a hero template: identity, grade, level, job, rarity and text, five base stats
 * each with a growth value, and an ep maximum with its growth. readFrom fills all of it from a
 * stream.
 */
package ralronia.model;

import java.io.DataInputStream;

/**
 * Hero/unit template definition (base stats, growth rates).
 */
public final class HeroTemplate
{

    public int id;
    public byte grade;
    public short level;
    public String name;
    public byte job;

    public String description;
    public byte rarity;
    public int hpMax;
    public int atkMelee;
    public int atkMagic;
    public int defMelee;
    public int defMagic;

    public int hpmaxGrow;
    public int atkMeleeGrow;
    public int atkMagicGrow;
    public int defMeleeGrow;
    public int defMagicGrow;

    public int epMax;
    public int epGrow;

    /**
     * name and description are not set here and stay null until readFrom.
     */
    public HeroTemplate()
    {
        id = 0;
        grade = 0;
        level = 0;
        job = 0;
        rarity = 0;
        hpMax = 0;
        atkMelee = 0;
        atkMagic = 0;
        defMelee = 0;
        defMagic = 0;
        hpmaxGrow = 0;
        atkMeleeGrow = 0;
        atkMagicGrow = 0;
        defMeleeGrow = 0;
        defMagicGrow = 0;
        epMax = 0;
        epGrow = 0;
    }

    public final void readFrom(DataInputStream datainputstream)
    {
        // Reads a fixed order: int id, byte grade, short level, UTF name, byte job, UTF
        // description, byte rarity, then twelve ints from hpMax to epGrow. That is 57 fixed bytes
        // plus the two strings, each a two-byte length followed by its modified UTF-8 bytes.
        // Exceptions are swallowed, so a short stream leaves a partial record.
        if (datainputstream != null)
            try
            {
                id = datainputstream.readInt();
                grade = datainputstream.readByte();
                level = datainputstream.readShort();
                name = datainputstream.readUTF();
                job = datainputstream.readByte();
                description = datainputstream.readUTF();
                rarity = datainputstream.readByte();
                hpMax = datainputstream.readInt();
                atkMelee = datainputstream.readInt();
                atkMagic = datainputstream.readInt();
                defMelee = datainputstream.readInt();
                defMagic = datainputstream.readInt();
                hpmaxGrow = datainputstream.readInt();
                atkMeleeGrow = datainputstream.readInt();
                atkMagicGrow = datainputstream.readInt();
                defMeleeGrow = datainputstream.readInt();
                defMagicGrow = datainputstream.readInt();
                epMax = datainputstream.readInt();
                epGrow = datainputstream.readInt();
            }
            catch(Exception exception) { }
    }

    @Override
	public final String toString()
    {
        // Leaves out name, level, job, rarity, description and epGrow.
        return (new StringBuffer()).append("id=").append(id).append(" grade=").append(grade).append(" hpmax=").append(hpMax).append(" atkMelee=").append(atkMelee).append(" atkMagic=").append(atkMagic).append(" defMelee=").append(defMelee).append(" defMagic=").append(defMagic).append(" hpmaxGrow=").append(hpmaxGrow).append(" atkMeleeGrow=").append(atkMeleeGrow).append(" atkMagicGrow=").append(atkMagicGrow).append(" defMeleeGrow=").append(defMeleeGrow).append(" defMagicGrow=").append(defMagicGrow).append(" epMax=").append(epMax).toString();
    }
}
