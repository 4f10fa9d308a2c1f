/*
 * Data record for a crafting recipe, built on ItemData's id and name. It holds four required item
 * slots, each with an id, a name and a count, plus three money amounts and the id and count of the
 * produced item. Only toString reads the fields here. It prints id, name, the four slots and the
 * money, but not resultId or resultCount.
 */
package ralronia.guide;

public final class CraftRecipe extends ItemData {
    int reqItemId1;
    String reqItemName1;
    /**
     * Counts are bytes, so one slot can require at most 127.
     */
    byte reqItemCount1;
    int reqItemId2;
    String reqItemName2;
    byte reqItemCount2;
    int reqItemId3;
    String reqItemName3;
    byte reqItemCount3;
    int reqItemId4;
    String reqItemName4;
    byte reqItemCount4;
    /**
     * Unlike the item slots, the money and result fields are public.
     */
    public int reqMoney1;
    public int reqMoney2;
    public int reqMoney3;
    public int resultId;
    public int resultCount;

    @Override
    public final String toString() {
        return new StringBuffer().append("ID=" + this.id)
                .append(" name=" + this.name)
                .append(" reqItemID1=" + this.reqItemId1)
                .append(" reqItemName1=" + this.reqItemName1)
                .append(" reqItemCount1=" + this.reqItemCount1)
                .append(" reqItemID2=" + this.reqItemId2)
                .append(" reqItemName2=" + this.reqItemName2)
                .append(" reqItemCount2=" + this.reqItemCount2)
                .append(" reqItemID3=" + this.reqItemId3)
                .append(" reqItemName3=" + this.reqItemName3)
                .append(" reqItemCount3=" + this.reqItemCount3)
                .append(" reqItemID4=" + this.reqItemId4)
                .append(" reqItemName4=" + this.reqItemName4)
                .append(" reqItemCount4=" + this.reqItemCount4)
                .append(" reqMoney1=" + this.reqMoney1)
                .append(" reqMoney2=" + this.reqMoney2).append(" reqMoney3=" + this.reqMoney3).toString();
    }
}
