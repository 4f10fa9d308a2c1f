/*
 * Holds one tip with its id, text, level bounds and icon, and toString prints all five fields. The
 * defaults are id 0, empty text, levels 1 to Short.MAX_VALUE and icon 1.
 */
package ralronia.guide;

/**
 * 道具信息
 */
public final class ItemTip {
	/** 类别结构ID */
	public int id = 0;
	/** 引导信息 */
	public String tips = "";
	/** 最小等级 */
	public short minLevel = 1;
	/** 最大等级 */
	public short maxLevel = Short.MAX_VALUE;
	/** 图像编号 */
	int icon = 1;

	public ItemTip() {
	}

	public ItemTip(int id, String tips, short minLevel, short maxLevel, int icon) {
		this.id = id;
		this.tips = tips;
		this.minLevel = minLevel;
		this.maxLevel = maxLevel;
		this.icon = icon;
	}

	public final String toString() {
		String str = "";
		str += ("id=" + id);
		str += (" tips=" + tips);
		str += (" minLv=" + minLevel);
		str += (" maxLv=" + maxLevel);
		str += (" icon=" + icon);

		return str;
	}
}
