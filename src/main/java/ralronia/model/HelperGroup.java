/*
 * Groups up to three helper ids under a named group, readable from a binary stream.
 */
package ralronia.model;

import java.io.DataInputStream;

public final class HelperGroup {
	public  int    id          = 0;
	public  String name        = "";
	public  int    firstHelper = 0;
	public  int    secondHelper= 0;
	public  int    thirdHelper = 0;
	public  long   createdTime = 0;
	
	/**
	 * Stamps the creation time with the current clock; readFrom replaces it only when the stream
	 * holds a positive id.
	 */
	public HelperGroup() {
		createdTime = System.currentTimeMillis();
	}
	
	/**
	 * Counts helpers whose id is positive, giving 0 to 3; ids of 0 or below count as empty.
	 */
	public final int countHelpers() {
		return (firstHelper > 0 ? 1 : 0) + (secondHelper > 0 ? 1 : 0) + (thirdHelper > 0 ? 1 : 0);
	}
	
	public final void readFrom(DataInputStream dataInputStream) {
		if (dataInputStream != null) {
			try {
				id = dataInputStream.readInt();
				// For an id of 0 or less nothing else is read, and the name, helpers and
				// createdTime keep their previous values.
				if (id > 0) {
					name         = dataInputStream.readUTF();
					firstHelper  = dataInputStream.readInt();
					secondHelper = dataInputStream.readInt();
					thirdHelper  = dataInputStream.readInt();
					createdTime  = dataInputStream.readLong();
				}
			} catch (Exception ex) {
				// EMPTY
			}
		}
	}
	
	public final String toString() {
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("id="        + id);
		stringbuffer.append(" helper0="  + firstHelper);
		stringbuffer.append(" helper1="  + secondHelper);
		stringbuffer.append(" helper2="  + thirdHelper);
		return stringbuffer.toString();
	}
}
