/*
 * Holds one line of dialog read from a binary stream, with an icon that falls back to a shared
 * value when none is stored.
 */
package ralronia.model;

import java.io.DataInputStream;

import ralronia.guide.GameUtils;

public final class DialogLine {
	public  int    id       = 0;
    public  byte   sequence = 0;
    private int	   icon     = 0;
	public  byte   direction= 0;
	public  String text     = null;

    /**
     * An icon of 0 means unset, so the value comes from GameUtils.getLevelFactor(); any other
     * stored value is returned as is.
     */
    public final int getIcon() {
        return icon == 0 ? GameUtils.getLevelFactor() : icon;
    }
	
	/**
	 * Reads int, byte, int, byte, UTF. A failure is caught here, so callers that loop over several
	 * lines keep going.
	 */
	public final void readFrom(DataInputStream dataInputStream) {
		if (dataInputStream != null) {
			try {
				id        = dataInputStream.readInt();
                sequence  = dataInputStream.readByte();
				icon      = dataInputStream.readInt();
				direction = dataInputStream.readByte();
				text      = dataInputStream.readUTF();
			} catch (Exception exception) {
				//EMPTY
			}
		}
	}
	
	/**
	 * Prints the stored icon field, so an unset icon shows as 0 here even where getIcon returns
	 * something else.
	 */
	public final String toString() {
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("id="      + id);
		stringbuffer.append(" seqID="  + sequence);
		stringbuffer.append(" icon="   + icon);
		stringbuffer.append(" dir="    + direction);
		stringbuffer.append(" text="   + text);
		return stringbuffer.toString();
	}
}
