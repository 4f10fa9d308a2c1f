/*
 * Holds one invitation's ids, inviter name, type and op, and toString prints them as name=value
 * pairs. The static sessionCounter starts at 1.
 */
package ralronia.guide;

public final class InviteInfo {
	public static long sessionCounter = 1l;
	/** 会话ID */
	private long sessionId;
	/** 邀请者ID */
	private int inviter;
	/** 邀请者名字 */
	private String inviterName;
	/** 目标ID */
	private int target;
	/** 邀请类型 */
	public byte type;
	/**
	 * 操作类型
	 */
	private byte op;

	public final String toString() {
		String str = "";
		str += ("sessionID=" + sessionId);
		str += (" inviter=" + inviter);
		str += (" inviterName=" + inviterName);
		str += (" target=" + target);
		str += (" type=" + type);
		str += (" op=" + op);
		return str;
	}
}
