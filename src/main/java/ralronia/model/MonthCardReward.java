/*
 * Holds one month-card reward entry and prints it for debugging, including a nested list.
 */
package ralronia.model;

import java.util.ArrayList;

import ralronia.guide.GameUtils;

public final class MonthCardReward {
    public int       id             = 0;
    public int       loginTimes     = 0;
    public int       itemId         = 0;
    public String    itemName       = null;
    public short     count          = 0;
    public int       reward2        = 0;
    public int       reward3        = 0;
    public ArrayList monthCardList  = null;
	
	public final String toString() {
		final StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("loginTimes="      + loginTimes);
		stringbuffer.append(" itemID="         + itemId);
		stringbuffer.append(" itemName="       + itemName);
		stringbuffer.append(" count="          + count);
		stringbuffer.append(" reward2="        + reward2);
		stringbuffer.append(" reward3="        + reward3);
		// monthCardList is joined with newlines by GameUtils.joinList, so each nested entry
		// appears on its own line. id is not part of this text.
		stringbuffer.append(" monthCardList="  + GameUtils.joinList(monthCardList, "\n"));
		return stringbuffer.toString();
	}
}
