/*
 * Describes one daily login reward entry, parsed from a binary stream and printed as one line for
 * debugging.
 */
package ralronia.model;

import java.io.DataInputStream;

public final class DailyReward {
    public byte   dayCount      = 0;
    public int    itemId        = 0;
    public String itemName      = "";
    public byte   count         = 0;
    public int    money1        = 0;
    public int    money3        = 0;
    public String info          = "";
	
	/**
	 * Field order is byte, int, UTF, byte, int, int, UTF, and it must match the writer exactly,
	 * since each field is read from wherever the previous one stopped. On a null stream nothing
	 * changes; on a failure partway the remaining fields keep their old values.
	 */
	public final void readFrom(DataInputStream dataInputStream) {
		if (dataInputStream != null) {
			try {
				dayCount = dataInputStream.readByte();
				itemId   = dataInputStream.readInt();
				itemName = dataInputStream.readUTF();
				count    = dataInputStream.readByte();
				money1   = dataInputStream.readInt();
				money3   = dataInputStream.readInt();
				info     = dataInputStream.readUTF();
			} catch (Exception ex) {
				//EMPTY
			}
		}
	}
	
	public final String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("dayCount=" + dayCount);
		buffer.append(" itemID="  + itemId);
		buffer.append(" itemName="+ itemName);
		buffer.append(" count="   + count);
		buffer.append(" money1="  + money1);
		buffer.append(" money3="  + money3);
		buffer.append(" info="    + info);
		return buffer.toString();
	}
}
