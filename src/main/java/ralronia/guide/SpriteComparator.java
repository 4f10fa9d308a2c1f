/*
 * Orders BattleUnit objects ascending by sortKey, for sorting; a null first argument compares as
 * smaller.
 */
package ralronia.guide;

import java.util.Comparator;

public final class SpriteComparator implements Comparator {

	@Override
	public final int compare(final Object obj1, final Object obj2) {
		BattleUnit sp1 = (BattleUnit) obj1;
		BattleUnit sp2 = (BattleUnit) obj2;
		if (sp1 == null) {
			return -1;
		} else if (sp2 == null) {
			return 1;
		}
		return sp1.sortKey - sp2.sortKey;
	}

}
