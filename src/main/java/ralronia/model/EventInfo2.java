/*
 * Describes a timed event parsed from a binary stream, with a list of reward item names and
 * counts. readFrom fills the fields only when the leading id is positive. isActive then checks
 * whether the shared last-known time falls inside the event's window. The two lists stay
 * index-aligned: entry i of itemNames goes with entry i of itemCounts.
 */
package ralronia.model;

import java.io.DataInputStream;
import java.util.ArrayList;

import ralronia.guide.GameDataLoader;

public final class EventInfo2 {
	/**
	 * Static, so it is shared by every instance rather than stored per event.
	 */
	public static byte version           = 0;
    public int  id                       = 0;
    public int  icon                     = 0;
    public String  name                  = "";
	public String  description           = "";
	public int  level                    = 0;
	public byte week                     = 0;
    public long startTime                = 0;
    public long endTime                  = 0;
    public short  priority               = 0;
	public int  value1                   = 0;
	public int  value2                   = 0;
	public int  value3                   = 0;
    public int  count                    = 0;
    public int  reserved                 = 0;
    public final ArrayList itemNames     = new ArrayList();
    public final ArrayList itemCounts    = new ArrayList();
	
	public final void readFrom(DataInputStream dataInputStream) {
		if (dataInputStream != null) {
			try {
				id        = dataInputStream.readInt();
				// An id of 0 or less marks an empty entry; no further bytes are read for it, so
				// the stream holds only the id in that case.
				if (id > 0) {
					icon        = dataInputStream.readInt();
					name        = dataInputStream.readUTF();
					description = dataInputStream.readUTF();
					level       = dataInputStream.readInt();
					
					count       = dataInputStream.readInt();
					
					startTime   = dataInputStream.readLong();
					endTime     = dataInputStream.readLong();
					
					priority    = dataInputStream.readShort();
					value1      = dataInputStream.readInt();
					value2      = dataInputStream.readInt();
					value3      = dataInputStream.readInt();
					// The count is a signed byte, so a value above 127 reads as negative and the
					// loop adds no items.
					byte nItems = dataInputStream.readByte();
					
					// Items are appended without clearing the lists first, so reading twice into
					// the same object accumulates entries. Each count is boxed as a Short.
					for (int i = 0; i < nItems; i++) {
						itemNames.add(dataInputStream.readUTF());
						itemCounts.add(Short.valueOf(dataInputStream.readShort()));
					}
				}
			} catch (Exception e) {
				// EMPTY
			}
		}
	}
	
	/**
	 * Both ends are inclusive. With startTime 1000 and endTime 2000, the event is active when
	 * GameDataLoader.lastTimeMillis is 1000, 1500 or 2000, but not at 2001.
	 */
	public final boolean isActive() {
		return id > 0 && startTime <= GameDataLoader.lastTimeMillis && endTime >= GameDataLoader.lastTimeMillis;
	}
	
	public final String toString() {
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append(" id="        + id);
		stringbuffer.append(" icon="      + icon);
		stringbuffer.append(" name="      + name);
		stringbuffer.append(" week="      + week);
		stringbuffer.append(" startTime=" + startTime);
		return stringbuffer.toString();
	}
}
