/*
 * An ArrayList whose remove(int) nulls the slot instead of shifting later items, so their indices
 * do not change.
 */
package ralronia.guide;

import java.util.ArrayList;

/**
该类派生自ArrayList，重写了remove方法，不使ArrayList自动向上调整。
*/
public final class NullableList extends ArrayList
{
	/**删除指定索引处的对象。注意仅是置空，其下的项保持不变*/
	@Override
	public final Object remove(int iIndex)
	{
		Object value = null;
		// An out-of-range index returns null instead of throwing.
		if (iIndex >=0 && iIndex < size())
		{
			value = get(iIndex);
			set(iIndex, null);
		}
		return value;
	}	
}
