/*
 * Holds two ints set by the constructor and a timestamp that starts at 0.
 */
package ralronia.model;

public final class IntPair2 {
	public  int  first     = 0;
	public  int  second    = 0;
    public  long timestamp = 0;
	
	public IntPair2(int first, int second) {
		this.first  = first;
		this.second = second;
	}
}
