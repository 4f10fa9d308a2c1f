/*
 * Holds one mail record in public fields, with a no-argument constructor setting defaults, a check
 * for any attached or required money or items, and a readable text dump.
 */
package ralronia.guide;

import java.util.Date;

public final class MailData {

	public int mailId;
	public int senderId;
	public String senderName;
	public int receiverId;
	public String receiverName;
	public String title;
	public String message;
	public short mailKind;
	public int attachItemId;
	public int readState;
	public int deleteState;
	public int attachItemCount;
	public int attachMoney1;
	public int attachMoney2;
	public int attachMoney3;
	public int requireMoney1;
	public int requireMoney2;
	public int requireMoney3;
	public long createTime;
	public long expireTime;
	public byte status;
	public ItemData extra;

	public MailData() {
		this.mailId = 0;
		this.senderId = 0;
		this.senderName = "";
		this.receiverId = 0;
		this.receiverName = "";
		this.title = "";
		this.message = "";
		// These four fields start at -1 instead of 0, so a fresh object can be told apart from one
		// whose fields were set to 0.
		this.mailKind = -1;
		this.attachItemId = -1;
		this.readState = -1;
		this.deleteState = -1;
		this.attachItemCount = 0;
		this.attachMoney1 = 0;
		this.attachMoney2 = 0;
		this.attachMoney3 = 0;
		this.requireMoney1 = 0;
		this.requireMoney2 = 0;
		this.requireMoney3 = 0;
		this.createTime = 0L;
		this.expireTime = 0L;
		this.status = 0;
		this.extra = null;
	}

	/**
	 * True when the item count or any attach or require money amount is positive; attachItemId
	 * alone does not count. For example, only requireMoney2 = 5 gives true, while attachItemId =
	 * 10 with a count of 0 gives false.
	 */
	public final boolean hasAttachment() {
		return this.attachItemCount > 0 || this.attachMoney1 > 0 || this.attachMoney2 > 0 || this.attachMoney3 > 0 || this.requireMoney1 > 0 || this.requireMoney2 > 0 || this.requireMoney3 > 0;
	}

	/**
	 * Leaves out mailKind, readState, deleteState and extra; Date reads both times as epoch
	 * milliseconds, so a time of 0 prints the 1970 epoch in the local time zone.
	 */
	@Override
	public final String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(" id=" + this.mailId);
		stringBuffer.append(" senderID=" + this.senderId);
		stringBuffer.append(" senderName=" + this.senderName);
		stringBuffer.append(" receiverID=" + this.receiverId);
		stringBuffer.append(" receiverName=" + this.receiverName);
		stringBuffer.append(" title=" + this.title);
		stringBuffer.append(" message=" + this.message);
		stringBuffer.append(" attachMoney1=" + this.attachMoney1);
		stringBuffer.append(" attachMoney2=" + this.attachMoney2);
		stringBuffer.append(" attachMoney3=" + this.attachMoney3);
		stringBuffer.append(" requireMoney1=" + this.requireMoney1);
		stringBuffer.append(" requireMoney2=" + this.requireMoney2);
		stringBuffer.append(" requireMoney3=" + this.requireMoney3);
		stringBuffer.append(" attachItemID=" + this.attachItemId);
		stringBuffer.append(" attachItemCount=" + this.attachItemCount);
		stringBuffer.append(" status=" + (int) this.status);
		stringBuffer.append(" expireTime=" + new Date(this.expireTime));
		stringBuffer.append(" createTime=" + new Date(this.createTime));
		String stringBuffer2 = stringBuffer.toString();
		return stringBuffer2;
	}
}
