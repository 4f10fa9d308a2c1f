/*
 * One quest level: its goal Conditions plus a reward id, a count and two money amounts, read from
 * a stream; readFrom does not touch completed.
 */
package ralronia.model;

import java.io.DataInputStream;
import java.util.ArrayList;

import ralronia.guide.GameUtils;

/**
 * Quest/achievement progress entry.
 */
public final class QuestProgress
{

    public short level;
    /**
     * Raw list of Condition objects; it is never cleared, so calling readFrom twice appends a
     * second set of goals.
     */
    public final ArrayList targetList = new ArrayList();
    public int rewardId;
    public short count;
    public int money1;
    public int money3;
    public boolean completed;

    public QuestProgress()
    {
        level = 0;
        rewardId = 0;
        count = 0;
        money1 = 0;
        money3 = 0;
        completed = false;
    }

    public final void readFrom(DataInputStream datainputstream)
    {
        if (datainputstream != null)
            try
            {
                level = datainputstream.readShort();
                // The count is a signed byte, so a value above 127 arrives negative and no goals
                // are read.
                byte targetCount = datainputstream.readByte();
                for (int i = 0; i < targetCount; i++)
                {
                    Condition condition = new Condition();
                    condition.id = level;
                    condition.type = datainputstream.readByte();
                    condition.value1 = datainputstream.readInt();
                    condition.value2 = datainputstream.readInt();
                    targetList.add(condition);
                }

                // With two goals the record takes 35 bytes: short level 2, byte count 1, two goals
                // of 9 bytes each, then 4 + 2 + 4 + 4 for the reward fields.
                rewardId = datainputstream.readInt();
                count = datainputstream.readShort();
                money1 = datainputstream.readInt();
                money3 = datainputstream.readInt();
            }
            catch(Exception exception) { }
    }

    @Override
	public final String toString()
    {
        return (new StringBuffer()).append("level=").append(level).append(" rewardID=").append(rewardId).append(" count=").append(count).append(" money1=").append(money1).append(" money3=").append(money3).append(" isCompleted=").append(completed).append(" targetList=").append(GameUtils.joinList(targetList, ",")).toString();
    }
}
