/*
 * Describes one upgrade step for an item, parsed from a binary stream: the power gains it grants
 * and the item, count and money it requires.
 */
package ralronia.model;

import java.io.DataInputStream;

public final class ItemUpgrade {
    public int    itemId            = 0;
    public short  level             = 0;
    public short power1Upgrade      = 0;
    public short power2Upgrade      = 0;
    public int    reqItem           = 0;
    public String note              = "";
    public short  reqCount          = 0;
    public int    reqMoney1         = 0;
    public int    reqMoney3         = 0;
	
	/**
	 * Reads int, short, short, short, int, UTF, short, int, int. note sits between reqItem and
	 * reqCount in the stream, so this order must match the writer exactly. A null stream leaves
	 * all fields untouched. A failure stops reading, with the earlier fields already overwritten
	 * and the later ones unchanged.
	 */
	public final void readFrom(DataInputStream dataInputStream) {
		if (dataInputStream != null) {
			try {
				itemId          = dataInputStream.readInt();
				level           = dataInputStream.readShort();
				power1Upgrade   = dataInputStream.readShort();
				power2Upgrade   = dataInputStream.readShort();
				reqItem         = dataInputStream.readInt();
				note            = dataInputStream.readUTF();
                reqCount        = dataInputStream.readShort();
                reqMoney1       = dataInputStream.readInt();
                reqMoney3       = dataInputStream.readInt();
			} catch (Exception ex) {
				//EMPTY
			}
		}
	}
	
	/**
	 * note is left out of this text.
	 */
	public final String toString() {
		final StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("itemID="          + itemId);
		stringbuffer.append(" level="          + level);
		stringbuffer.append(" power1upgrade=" + power1Upgrade);
		stringbuffer.append(" power2upgrade=" + power2Upgrade);
		stringbuffer.append(" reqItem="       + reqItem);
		stringbuffer.append(" reqCount="      + reqCount);
		stringbuffer.append(" reqMoney1="     + reqMoney1);
		stringbuffer.append(" reqMoney3="     + reqMoney3);
		return stringbuffer.toString();
	}
}
