/*
 * Plain data record for one battle stage: identity and type, level range, round and turn limits,
 * linked stage ids, boss and map, and money, experience, item and chest rewards. The constructor
 * zeroes every number, sets tips and the three reward arrays to null and the other strings to
 * empty. toString builds a one-line debug text.
 */
package ralronia.model;

/**
 * Battle instance/level definition.
 */
public final class BattleStage
{

	public int id;

    public byte type;
    public short battleSeq;
    public int bgIcon;
    public String tips;
    public short minLevel;
    public short maxLevel;
    public short maxRounds;
    public short turnLimit;

    public short difficulty;
    public short unlockStage;
    public short nextStage;
    public short prevStage;
    public short bossId;
	public short mapId;
    public int seed;
    public String background;
    public short sortIndex;
    public int timeLimit;
    public String bossName;
    public short teamSize;

    public int enemyPower;
    public String title;
    public int rewardMoney;
    public int rewardExp;
    public int rewardId;
    public String subtitle;
    public byte count;

    public int chestId;
    public byte chestCount;
    /**
     * rewardItemIds, rewardItemCounts and rewardItemNames are read by index together; toString
     * pairs rewardItemNames[i] with rewardItemIds[i] for each id.
     */
    public int rewardItemIds[];

    public int rewardItemCounts[];
    public String rewardItemNames[];

    public BattleStage()
    {
    	id = 0;

        type = 0;
        battleSeq = 0;
        bgIcon = 0;
        tips = null;
        minLevel = 0;
        maxLevel = 0;
        maxRounds = 0;
        turnLimit = 0;

        difficulty = 0;
        unlockStage = 0;
        nextStage = 0;
        prevStage = 0;
        bossId = 0;
        mapId = 0;
        seed = 0;
        background = "";
        sortIndex = 0;
        timeLimit = 0;
        bossName = "";
        teamSize = 0;

        enemyPower = 0;
        title = "";
        rewardMoney = 0;
        rewardExp = 0;
        rewardId = 0;
        subtitle = "";
        count = 0;

        chestId = 0;
        chestCount = 0;
        rewardItemIds = null;
        rewardItemCounts = null;
        rewardItemNames = null;
    }

    @Override
	public final String toString()
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append((new StringBuilder("id=")).append(id).toString());
        stringbuffer.append((new StringBuilder(" type=")).append(type).toString());
        stringbuffer.append((new StringBuilder(" battleSeq=")).append(battleSeq).toString());
        stringbuffer.append((new StringBuilder(" bgIcon=")).append(bgIcon).toString());
        stringbuffer.append((new StringBuilder(" tips=")).append(tips).toString());
        stringbuffer.append((new StringBuilder(" rewardMoney=")).append(rewardMoney).toString());
        stringbuffer.append((new StringBuilder(" rewardExp=")).append(rewardExp).toString());
        stringbuffer.append((new StringBuilder(" rewardID=")).append(rewardId).toString());
        stringbuffer.append((new StringBuilder(" count=")).append(count).toString());
        stringbuffer.append((new StringBuilder(" chestID=")).append(chestId).toString());
        stringbuffer.append((new StringBuilder(" chestCount=")).append(chestCount).toString());
        // Expects rewardItemIds to be set and rewardItemNames to be at least as long. Ids 5 and 7
        // with names A and B append [A]-5 and then [B]-7, each entry led by a space and followed
        // by a comma.
        for (int i = 0; i < rewardItemIds.length; i++)
        {
            stringbuffer.append((new StringBuilder(" [")).append(rewardItemNames[i]).append("]-").append(rewardItemIds[i]).append(", ").toString());
        }

        return stringbuffer.toString();
    }
}
