/*
 * Records one player's use of a pet: state, type, times used, and an expiry time that starts at
 * -1. toString prints the ids, the type and the count.
 */
package ralronia.model;

public final class PetUsage {
	public  int  playerId  = 0;
	public  int  petId     = 0;
	public  int  state     = 0;
	public  int  type      = 0;
	public  int  countUsed = 0;
    public  long expireTime = -1;
	
	public final String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("playerID="  + playerId);
		buffer.append(" petID="    + petId);
		buffer.append(" type="     + type);
		buffer.append(" countUsed=" + countUsed);
		return buffer.toString();
	}
}
