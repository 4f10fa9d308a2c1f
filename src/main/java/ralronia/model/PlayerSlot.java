/*
 * Pairs a player id and name with a value and an index that starts at -1, printable as one debug
 * line.
 */
package ralronia.model;

public final class PlayerSlot {
	public int    playerId = 0;
	public String name     = "";
	public int    value    = 0;
    public int    index    = -1;
	
	public final String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" playerID=" + playerId);
		buffer.append(" name="     + name);
		buffer.append(" value="    + value);
		buffer.append(" index="    + index);
		return buffer.toString();
	}
}
