package ralronia.model;

import ralronia.guide.GameUtils;

/**
 * Grouped ID list with an extra trailing ID.
 */
public final class IdListGroup
{
    public int groupId;
    public int extraId;
    public int sortOrder;
    public String idList;
    private int[] cachedIds;

    public IdListGroup()
    {
        groupId = 0;
        extraId = 0;
        sortOrder = 0;
        idList = "";
        cachedIds = null;
    }

    /**
     * Parse the comma-separated ID list and return it as an int array,
     * with extraId appended as the last element. The result is cached.
     */
    public final int[] getIds()
    {
        String parts[];
        if (cachedIds != null)
        {
            return cachedIds;
        }
        // The array is cached on the first successful parse. Later changes to idList or extraId
        // are not reflected.
        parts = GameUtils.splitString(idList, ",");
        if (parts == null || parts.length == 0)
        {
            // A null result is not cached, so the parse is retried on each call.
            return null;
        }
        cachedIds = new int[parts.length + 1];
        for (int i = 0; i < parts.length; i++)
        {
            // Parts that are not numbers become 0. For example, idList "3,x,7" with extraId 9
            // gives {3,0,7,9}.
            cachedIds[i] = GameUtils.parseIntDefault(parts[i], 0);
        }

        cachedIds[cachedIds.length - 1] = extraId;
        return cachedIds;
    }
}
