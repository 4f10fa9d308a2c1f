/*
 * Timed entry for one player: a type, the day it started and the days left; toString prints all
 * but startDay.
 */
package ralronia.model;

/**
 * Player timed item/buff entry.
 */
public final class PlayerTimedItem
{

    public int playerId;
    public byte type;
    public int startDay;
    public int leftDay;

    public PlayerTimedItem()
    {
        playerId = 0;
        type = 0;
        startDay = 0;
        leftDay = 0;
    }

    @Override
	public final String toString()
    {
        return (new StringBuffer()).append("playerID=").append(playerId).append(" type=").append(type).append(" leftDay=").append(leftDay).toString();
    }
}
