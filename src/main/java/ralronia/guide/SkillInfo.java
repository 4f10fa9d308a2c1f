/*
 * Data record for a skill entry, built on ItemData. It holds four required item slots, each with
 * an id, a name and a count, plus job, level and proficiency requirements, a type byte and a
 * display order. lookupValue returns what the current battle's equip box reports from countId for
 * a key. toString dumps every field except ItemData's own.
 */
package ralronia.guide;

public final class SkillInfo extends ItemData {
    public int uid = 0;
    public byte type2 = 0;
    public int reqItemId1 = 0;
    public String reqItemName1 = "";
    public byte reqCount1 = 0;
    public int reqItemId2 = 0;
    public String reqItemName2 = "";
    public byte reqCount2 = 0;
    public int reqItemId3 = 0;
    public String reqItemName3 = "";
    public byte reqCount3 = 0;
    public int reqItemId4 = 0;
    public String reqItemName4 = "";
    public byte reqCount4 = 0;
    /**
     * reqJob starts at -1 and reqLevel at 1 until they are set.
     */
    public byte reqJob = -1;
    public byte reqLevel = 1;
    public short reqProficiency = 0;
    public byte viewOrder = 0;

    /**
     * Returns 0 when there is no current battle or the battle has no equip box, so callers need no
     * null checks of their own.
     */
    public static int lookupValue(int key) {
        return GameDataLoader.currentBattle != null && GameDataLoader.currentBattle.equipBox != null
                ? GameDataLoader.currentBattle.equipBox.countId(key) : 0;
    }

    @Override
    public final String toString() {
        // type2 is printed under the label cType.
        return new StringBuffer().append("uid=" + this.uid)
                .append(" cType=" + this.type2)
                .append(" reqItem1=" + this.reqItemId1)
                .append(" reqItemName1=" + this.reqItemName1)
                .append(" reqCount1=" + this.reqCount1)
                .append(" reqItem2=" + this.reqItemId2)
                .append(" reqItemName2=" + this.reqItemName2)
                .append(" reqCount2=" + this.reqCount2)
                .append(" reqItem3=" + this.reqItemId3)
                .append(" reqItemName3=" + this.reqItemName3)
                .append(" reqCount3=" + this.reqCount3)
                .append(" reqItem4=" + this.reqItemId4)
                .append(" reqItemName4=" + this.reqItemName4)
                .append(" reqCount4=" + this.reqCount4)
                .append(" reqJob=" + this.reqJob)
                .append(" reqLevel=" + this.reqLevel)
                .append(" reqProficiency=" + this.reqProficiency).append(" viewOrder=" + this.viewOrder).toString();
    }
}
