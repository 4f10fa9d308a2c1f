/*
 * Ranking row: player id, name, sex, job and level, a type with its ranked value, plus a flag and
 * two extra ints. level and type start at 1 and the other numbers at 0. toString omits flag and
 * the extras.
 */
package ralronia.model;

/**
 * Ranking list entry.
 */
public final class RankEntry
{

    public byte flag;
    public int playerId;
    public String name;
    public byte sex;
    public byte job;
    public short level;

    public byte type;
    public int value;

    public int extra1;
    public int extra2;

    public RankEntry()
    {
        flag = 0;
        playerId = 0;
        name = "";
        sex = 0;
        job = 0;
        level = 1;
        type = 1;
        value = 0;
        extra1 = 0;
        extra2 = 0;
    }

    @Override
	public final String toString()
    {
        return (new StringBuffer()).append(" playerID=").append(playerId).append(" name=").append(name).append(" sex=").append(sex).append(" job=").append(job).append(" level=").append(level).append(" type=").append(type).append(" value=").append(value).toString();
    }
}
