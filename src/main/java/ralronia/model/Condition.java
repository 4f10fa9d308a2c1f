/*
 * One quest goal checked against a BattleUnit. type picks which count or power total is measured,
 * value2 is the parameter passed to that measurement, and value1 is the minimum the result must
 * reach. isSatisfied is false for a null unit and true for any type outside 1 to 12. QuestProgress
 * sets id to its quest level.
 */
package ralronia.model;

import ralronia.guide.BattleUnit;

/**
 * Condition target/quest goal item.
 */
public final class Condition
{

    public short id;
    public byte type;
    public int value1;
    public int value2;

    public Condition()
    {
        id = 0;
        type = 0;
        value1 = 0;
        value2 = 0;
    }

    /**
     * Check if this target condition is satisfied for the given unit.
     */
    public final boolean isSatisfied(BattleUnit battleunit)
    {
        // Starts false, so only a met comparison or an unknown type makes it true.
        boolean flag = false;
        if (battleunit != null)
        {
            switch (type)
            {
            case 1: // '\001'
                if (battleunit.sumAllPower() >= value1)
                {
                    flag = true;
                }
                break;

            case 2: // '\002'
                if (battleunit.sumPartnerPower() >= value1)
                {
                    flag = true;
                }
                break;

            // Type 3 example: with value1 = 2 and value2 = 40, the goal is met when
            // countPartnersAtLevel(40) returns 2 or more.
            case 3: // '\003'
                if (battleunit.countPartnersAtLevel(value2) >= value1)
                {
                    flag = true;
                }
                break;

            // Types 4, 6 and 7 call countNearby with first argument 0, 1 and 2 and false; types 8,
            // 10 and 11 repeat those calls with true. Types 5 and 9 likewise call sumTypeCount
            // with false and with true.
            case 4: // '\004'
                if (battleunit.countNearby(0, value2, false) >= value1)
                {
                    flag = true;
                }
                break;

            case 5: // '\005'
                if (battleunit.sumTypeCount(value2, false) >= value1)
                {
                    flag = true;
                }
                break;

            case 6: // '\006'
                if (battleunit.countNearby(1, value2, false) >= value1)
                {
                    flag = true;
                }
                break;

            case 7: // '\007'
                if (battleunit.countNearby(2, value2, false) >= value1)
                {
                    flag = true;
                }
                break;

            case 8: // '\b'
                if (battleunit.countNearby(0, value2, true) >= value1)
                {
                    flag = true;
                }
                break;

            case 9: // '\t'
                if (battleunit.sumTypeCount(value2, true) >= value1)
                {
                    flag = true;
                }
                break;

            case 10: // '\n'
                if (battleunit.countNearby(1, value2, true) >= value1)
                {
                    flag = true;
                }
                break;

            case 11: // '\013'
                if (battleunit.countNearby(2, value2, true) >= value1)
                {
                    flag = true;
                }
                break;

            case 12: // '\f'
                if (battleunit.countSkillsAtLevel(value2) >= value1)
                {
                    flag = true;
                }
                break;

            // Type 0 and any unlisted type count as met, so such a goal never blocks progress.
            default:
                flag = true;
                break;
            }
        }
        return flag;
    }

    @Override
	public final String toString()
    {
        return (new StringBuffer()).append(" type=").append(type).append(" value1=").append(value1).append(" value2=").append(value2).toString();
    }
}
