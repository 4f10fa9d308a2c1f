/*
 * Event record: text, display order, start and end times, cycle settings, a judge type and value,
 * two money amounts, and up to three item rewards, each with extra text and a count. hasAnyReward
 * reports whether any of those rewards is set. toString renders both times through
 * GameUtils.formatDate.
 */
package ralronia.model;

import ralronia.guide.GameUtils;

/**
 * Event/notification info.
 */
public final class EventInfo
{

    public int id;
    public byte type;
    public String title;
    public String content;
    public byte viewOrder;
    public long startTime;
    public long endTime;
    public byte cycleType;
    public String cycleData;

    public byte judgeType;
    public int judgeValue;

    public int money1;
    public int money3;

    public int item1;
    public String extraText1;
    public byte count1;

    public int item2;
    public String extraText2;
    public byte count2;

    public int item3;
    public String extraText3;
    public byte count3;

    public int extraValue;
    public boolean finished;

    /**
     * id and the three extraText fields are not set here and keep the Java defaults, 0 and null.
     */
    public EventInfo()
    {
        type = 0;
        title = null;
        content = null;
        viewOrder = 0;
        startTime = 0L;
        endTime = 0L;
        cycleType = 0;
        cycleData = null;
        judgeType = 0;
        judgeValue = 0;
        money1 = 0;
        money3 = 0;
        item1 = 0;
        count1 = 0;
        item2 = 0;
        count2 = 0;
        item3 = 0;
        count3 = 0;
        extraValue = 0;
        finished = false;
    }

    /**
     * Whether any item or money reward is set.
     */
    public final boolean hasAnyReward()
    {
        // An item slot counts only when both its id and its byte count are positive, while a money
        // amount counts on its own. item2 = 9 with count2 = 0 and money3 = 5 gives true through
        // money3 alone.
        return item1 > 0 && count1 > 0 || item2 > 0 && count2 > 0 || item3 > 0 && count3 > 0 || money1 > 0 || money3 > 0;
    }

    @Override
	public final String toString()
    {
        return (new StringBuffer()).append("id=").append(id).append(" type=").append(type).append(" title=").append(title).append(" content=").append(content).append(" viewOrder=").append(viewOrder).append(" startTime=").append(GameUtils.formatDate(startTime)).append(" endTime=").append(GameUtils.formatDate(endTime)).append(" cycleType=").append(cycleType).append(" cycleData=").append(cycleData).append(" judgeType=").append(judgeType).append(" judgeValue=").append(judgeValue).append(" money1=").append(money1).append(" money3=").append(money3).append(" item1=").append(item1).append(" count1=").append(count1).append(" item2=").append(item2).append(" count2=").append(count2).append(" item3=").append(item3).append(" count3=").append(count3).toString();
    }
}
