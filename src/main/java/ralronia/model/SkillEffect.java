/*
 * Holds one skill effect between an actor and a target: name, power, value, duration and
 * description. toString prints the ids, name, power and value.
 */
package ralronia.model;

public final class SkillEffect {
    public int    actorId     =   0;
    public int    targetId    =   0;
	public String name        = "";
	public byte   power       =  0;
	public short  value       =  0;
    public int    duration    =  0;
	public String description = "";
	
	public final String toString() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append("actorID="  + actorId);
	    buffer.append(" targetID=" + targetId);
		buffer.append(" name="     + name);
		buffer.append(" power="    + power);
		buffer.append(" value="    + value);
		return buffer.toString();
	}
}
