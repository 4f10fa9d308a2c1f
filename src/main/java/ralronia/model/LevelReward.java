/*
 * Describes what a level grants, parsed from a binary stream. It reads scalar values first, then
 * two count-prefixed lists of DialogLine records, then a tips string.
 */
package ralronia.model;

import java.io.DataInputStream;
import java.util.ArrayList;

public final class LevelReward {
	public  short         level           = 0;
	public  int           battlePower     = 0;
	public  int           rewardId        = 0;
    public  short         count           = 0;
	public  int           energy          = 0;
	public  int           money1          = 0;
	public  int           money3          = 0;
    public  int           tutorialId      = 0;
    public  String        tips            = null;
    public final ArrayList rewards        = new ArrayList();
    public final ArrayList bonusRewards   = new ArrayList();
	
	public final void readFrom(DataInputStream dataInputStream) {
		if (dataInputStream != null) {
			try {
				level         = dataInputStream.readShort();
				battlePower   = dataInputStream.readInt();
				rewardId      = dataInputStream.readInt();
				count         = dataInputStream.readShort();
				energy        = dataInputStream.readInt();
				money1        = dataInputStream.readInt();
				money3        = dataInputStream.readInt();
				tutorialId    = dataInputStream.readInt();

				// Each list is prefixed by a signed byte count, so a count byte above 127 reads as
				// negative and that list stays empty. Entries are appended, not cleared. Each
				// entry is parsed by DialogLine.readFrom, which catches its own errors, so a
				// broken entry does not stop this loop; the next read here starts wherever that
				// entry stopped.
				byte i = dataInputStream.readByte();
				for (int j = 0; j < i; j++) {
					DialogLine dialogline = new DialogLine();
					dialogline.readFrom(dataInputStream);
					rewards.add(dialogline);
				}
				i = dataInputStream.readByte();
				for (int k = 0; k < i; k++) {
					DialogLine dialogline1 = new DialogLine();
					dialogline1.readFrom(dataInputStream);
					bonusRewards.add(dialogline1);
				}
				// Read last, after both lists, so it is set only when every earlier read
				// succeeded; otherwise it keeps its previous value, which is null by default.
				tips = dataInputStream.readUTF();
			} catch (Exception ex) {
				//EMPTY
			}
		}
	}
	
	public final String toString() {
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("level="       + level);
		stringbuffer.append(" battlePower="+ battlePower);
		stringbuffer.append(" rewardID="   + rewardId);
		stringbuffer.append(" count="      + count);
		stringbuffer.append(" energy="     + energy);
		stringbuffer.append(" money1="     + money1);
		stringbuffer.append(" money3="     + money3);
		stringbuffer.append(" tutorialID=" + tutorialId);
		stringbuffer.append(" tips="	   + tips);
		return stringbuffer.toString();
	}
}
