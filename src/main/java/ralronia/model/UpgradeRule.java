package ralronia.model;

public final class UpgradeRule {
    public short grade          = 0;
    public byte  level          = 0;
	/**
	 * rate and reqItemCount are bytes, so they stay within -128 to 127.
	 */
	public byte  rate           = 0;
    public short upgradePercent = 0;
    public int   reqItem        = 0;
    public String description   = null;
    public byte  reqItemCount   = 0;
    public int   reqMoney1      = 0;
    public int   reqMoney3      = 0;
	
	/**
	 * description is not printed, and reqMoney3 is printed before reqMoney1.
	 */
	public final String toString() {
		final StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("grade="          + grade);
		stringbuffer.append(" level="         + level);
		stringbuffer.append(" rate="          + rate);
        stringbuffer.append(" upgradePercent=" + upgradePercent);
        stringbuffer.append(" reqItem="        + reqItem);
        stringbuffer.append(" reqItemCount="   + reqItemCount);
		stringbuffer.append(" reqMoney3="      + reqMoney3);
		stringbuffer.append(" reqMoney1="      + reqMoney1);
		return stringbuffer.toString();
	}
}
