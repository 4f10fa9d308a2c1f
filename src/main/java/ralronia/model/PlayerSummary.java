/*
 * Row for player search or list results: id, name, level, job, sex and battle power. name starts
 * empty rather than null, and toString gives a one-line text of all six fields.
 */
package ralronia.model;

/**
 * Player summary for search/list results.
 */
public final class PlayerSummary
{

    public int playerId;
    public String name;
    public short level;
    public byte job;
    public byte sex;
    public int battlePower;

    public PlayerSummary()
    {
        playerId = 0;
        name = "";
        level = 0;
        job = 0;
        sex = 0;
        battlePower = 0;
    }

    @Override
	public final String toString()
    {
        return (new StringBuffer()).append(" playerID=").append(playerId).append(" name=").append(name).append(" level=").append(level).append(" job=").append(job).append(" sex=").append(sex).append(" battlePower=").append(battlePower).toString();
    }
}
