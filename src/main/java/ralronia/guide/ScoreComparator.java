/*
 * Orders BattleUnit objects by getTotalPower, highest first, by subtracting a's power from b's; a
 * null first argument is placed before the other.
 */
package ralronia.guide;

import java.util.Comparator;

/**
 * 战力排序比较器。
 * 按 BattleUnit.getTotalPower() 的降序排列（战力高者排前）。
 */
public final class ScoreComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        BattleUnit ua = (BattleUnit) a;
        BattleUnit ub = (BattleUnit) b;
        if (ua == null) {
            return -1;
        }
        if (ub == null) {
            return 1;
        }
        return ub.getTotalPower() - ua.getTotalPower();
    }
}
