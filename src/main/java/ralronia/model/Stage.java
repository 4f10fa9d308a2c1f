/*
 * Describes one stage on a map: its dialogs, its position as x and y percentages, its icon, its
 * energy and level requirements, and the ids of linked battle stages. findMinigame resolves those
 * ids through GameDataCache.
 */
package ralronia.model;

import ralronia.guide.GameDataCache;

public final class Stage {
    public int   mapId         = 0;
    /**
     * A byte, so stage ids range from -128 to 127; Formation2 uses this value as a status key.
     */
    public byte  id            = 0;
    public byte  type          = 0;
    public String name          = null;
    public int   startDialog   = 0;
    public int   winDialog     = 0;
    public int   loseDialog    = 0;
    public short xPercent      = 0;
    public short yPercent      = 0;
    public int   icon          = 0;
    public int   mgId          = 0;
    public int   primaryMgId   = 0;
	public byte   reqEnergy    = 0;
	public byte   reqLevel     = 0;
	
    /**
     * Looks up primaryMgId first and falls back to mgId only when that lookup gives null. In that
     * case the mgId lookup result is returned as is.
     */
    public final BattleStage findMinigame() {
        final BattleStage battleStage = GameDataCache.getBattleStage(primaryMgId);
        final BattleStage ms = battleStage == null ? GameDataCache.getBattleStage(mgId) : battleStage;
        return ms;
    }
	
	public final String toString() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append("id="          + id);
        buffer.append(" mapID="      + mapId);
        buffer.append(" type="       + type);
		buffer.append(" name="       + name);
        buffer.append(" startDialog="+ startDialog);
        buffer.append(" winDialog="  + winDialog);
        buffer.append(" loseDialog=" + loseDialog);
        buffer.append(" xPercent="   + xPercent);
        buffer.append(" yPercent="   + yPercent);
		buffer.append(" icon="       + icon);
        buffer.append(" mgID="       + mgId);
		buffer.append(" reqEnergy="  + reqEnergy);
		buffer.append(" reqLevel="   + reqLevel);
		return buffer.toString();
	}
}
