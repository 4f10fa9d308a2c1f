/*
 * Holds one configuration row read from a binary stream.
 */
package ralronia.model;

import java.io.DataInputStream;

public final class ConfigEntry {
	public byte type   =  0;
	public int  id     =  0;
	public String  name   = "";
	public int  value  =  0;
    public byte  flag   = 0;
    public short extra  = 0;
	
	/**
	 * Reads byte, int, UTF, int, byte, short in that order. A null stream changes nothing, and a
	 * short or failing stream leaves later fields at their previous values without throwing.
	 */
	public final void readFrom(DataInputStream dataInputStream) {
		if (dataInputStream != null) {
			try {
				type  = dataInputStream.readByte();
				id    = dataInputStream.readInt();
				name  = dataInputStream.readUTF();
				value = dataInputStream.readInt();
                flag  = dataInputStream.readByte();
                extra = dataInputStream.readShort();
			} catch (Exception ex) {
				//EMPTY
			}
		}
	}
}
