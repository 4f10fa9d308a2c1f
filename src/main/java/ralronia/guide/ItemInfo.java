/*
 * Plain item record: id, level range, display text, five requirement groups (item id, count, name
 * and value), three power and value pairs, and a completion time. The constructor fills defaults,
 * copy builds a new instance from the fields, and clone returns that copy. hasPos tests a position
 * string, and costForMinutes turns minutes into a cost of two per whole hour.
 */
package ralronia.guide;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ItemInfo {
	public short icon;
	public short reqLevel;
	public int reqItemValue1;

	public int reqTime;
	public int reqItem1;
	public int reqItemValue2;
	public int reqItem2;
	public int reqItemValue3;
	public int reqItem3;
	public int reqItemValue4;
	public int reqItem4;
	public int reqItemValue5;
	public int reqItem5;

	public byte level;
	public byte maxLevel;
	public byte reqCount1;
	public byte reqCount2;
	public byte reqCount3;
	public byte reqCount4;
	public byte reqCount5;

	/**
	 * Milliseconds since the epoch, as passed to java.util.Date in toString; Hero.hasExpiring
	 * compares it with GameDataLoader.lastTimeMillis.
	 */
	public long completeTime;

	public boolean flagged;

	public String info;
	public String name;
	public String pos;
	public String reqItemName1;
	public String reqItemName2;
	public String reqItemName3;
	public String reqItemName4;
	public String reqItemName5;

	public short id;
	public short bagIcon;
	public short powerValue1;

	public byte power1;
	public short powerValue2;

	public byte power2;
	public short powerValue3;
	public byte power3;

	/**
	 * Name and info start as null, while pos and the five requirement names start as empty
	 * strings, so toString prints "null" for name and info until they are set.
	 */
	public ItemInfo() {
		this.id = 0;
		this.level = 1;
		this.maxLevel = 1;
		this.name = null;
		this.info = null;
		this.icon = 0;
		this.bagIcon = 0;
		this.pos = "";

		this.reqLevel = 0;
		this.reqTime = 0;
		this.reqItem1 = 0;
		this.reqCount1 = 0;
		this.reqItemName1 = "";
		this.reqItemValue1 = 0;
		this.reqItem2 = 0;
		this.reqCount2 = 0;
		this.reqItemName2 = "";
		this.reqItemValue2 = 0;
		this.reqItem3 = 0;
		this.reqCount3 = 0;
		this.reqItemName3 = "";
		this.reqItemValue3 = 0;
		this.reqItem4 = 0;
		this.reqCount4 = 0;
		this.reqItemName4 = "";
		this.reqItemValue4 = 0;
		this.reqItem5 = 0;
		this.reqCount5 = 0;
		this.reqItemName5 = "";
		this.reqItemValue5 = 0;
		this.power1 = 0;
		this.powerValue1 = 0;
		this.power2 = 0;
		this.powerValue2 = 0;
		this.power3 = 0;
		this.powerValue3 = 0;
		this.completeTime = 0;
		this.flagged = false;
	}

	/**
	 * Counts whole hours only: 59 minutes costs 0, 150 minutes is 2 hours and costs 4, and zero or
	 * negative input costs 0.
	 */
	public static int costForMinutes(int minutes) {
		int hours = minutes / 60;
		if (hours > 0) {
			return hours * 2;
		}
		return 0;
	}

	/**
	 * Copies field by field into a new instance; the string fields are shared references, which
	 * Java strings allow because they are immutable.
	 */
	public final ItemInfo copy() {
		ItemInfo copy = new ItemInfo();
		copy.id = this.id;
		copy.level = this.level;
		copy.name = this.name;
		copy.info = this.info;
		copy.icon = this.icon;
		copy.bagIcon = this.bagIcon;
		copy.pos = this.pos;
		copy.reqLevel = this.reqLevel;
		copy.reqTime = this.reqTime;
		copy.reqItem1 = this.reqItem1;
		copy.reqCount1 = this.reqCount1;
		copy.reqItemName1 = this.reqItemName1;
		copy.reqItemValue1 = this.reqItemValue1;
		copy.reqItem2 = this.reqItem2;
		copy.reqCount2 = this.reqCount2;
		copy.reqItemName2 = this.reqItemName2;
		copy.reqItemValue2 = this.reqItemValue2;
		copy.reqItem3 = this.reqItem3;
		copy.reqCount3 = this.reqCount3;
		copy.reqItemName3 = this.reqItemName3;
		copy.reqItemValue3 = this.reqItemValue3;
		copy.reqItem4 = this.reqItem4;
		copy.reqCount4 = this.reqCount4;
		copy.reqItemName4 = this.reqItemName4;
		copy.reqItemValue4 = this.reqItemValue4;
		copy.reqItem5 = this.reqItem5;
		copy.reqCount5 = this.reqCount5;
		copy.reqItemName5 = this.reqItemName5;
		copy.reqItemValue5 = this.reqItemValue5;
		copy.power1 = this.power1;
		copy.powerValue1 = this.powerValue1;
		copy.power2 = this.power2;
		copy.powerValue2 = this.powerValue2;
		copy.power3 = this.power3;
		copy.powerValue3 = this.powerValue3;
		copy.maxLevel = this.maxLevel;
		copy.completeTime = this.completeTime;
		return copy;
	}

	/**
	 * Tests for a substring of the decimal text rather than looking up a list entry: pos "12"
	 * matches 1 and 2 as well as 12. A null or empty pos gives false.
	 */
	public final boolean hasPos(int posValue) {
		return this.pos != null && !"".equals(this.pos) && this.pos.indexOf(String.valueOf(posValue)) >= 0;
	}

	/**
	 * Delegates to copy instead of Object.clone, so the class needs no Cloneable and the declared
	 * exception is never thrown here.
	 */
	@Override
	public final Object clone() throws CloneNotSupportedException {
		return this.copy();
	}

	/**
	 * Formats completeTime with a default-locale SimpleDateFormat, so a zero value prints the
	 * epoch in the local time zone.
	 */
	@Override
	public final String toString() {
		StringBuffer s = new StringBuffer();
		s.append("id=").append(this.id)
				.append(" level=").append(this.level)
				.append(" name=").append(this.name)
				.append(" info=").append(this.info)
				.append(" icon=").append(this.icon)
				.append(" bagIcon=").append(this.bagIcon)
				.append(" pos=").append(this.pos)
				.append(" reqLevel=").append(this.reqLevel)
				.append(" reqTime=").append(this.reqTime)
				.append(" reqItem1=").append(this.reqItem1)
				.append(" reqCount1=").append(this.reqCount1)
				.append(" reqItem2=").append(this.reqItem2)
				.append(" reqCount2=").append(this.reqCount2)
				.append(" reqItem3=").append(this.reqItem3)
				.append(" reqCount3=").append(this.reqCount3)
				.append(" reqItem4=").append(this.reqItem4)
				.append(" reqCount4=").append(this.reqCount4)
				.append(" reqItem5=").append(this.reqItem5)
				.append(" reqCount5=").append(this.reqCount5)
				.append(" power1=").append(this.power1)
				.append(" powerValue1=").append(this.powerValue1)
				.append(" power2=").append(this.power2)
				.append(" powerValue2=").append(this.powerValue2)
				.append(" power3=").append(this.power3)
				.append(" powerValue3=").append(this.powerValue3)
				.append(" maxLevel=").append(this.maxLevel)
				.append(" completeTime=").append(new SimpleDateFormat()
						.format(new Date(this.completeTime)));
		return s.toString();
	}
}
