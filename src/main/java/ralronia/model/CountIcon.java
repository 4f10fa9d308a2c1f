/*
 * Pairs a byte count with a byte icon and prints both for debugging.
 */
package ralronia.model;

public final class CountIcon {
    public byte count   = 0;
    public byte icon    = 0;

	public final String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("count=" + count);
		stringBuffer.append(" icon=" + icon);
		return stringBuffer.toString();
	}
}
