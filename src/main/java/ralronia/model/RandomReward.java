/*
 * Describes a reward entry parsed from a binary stream and turns it into display text. readFrom
 * fills the scalar fields and two index-aligned lists of item names and counts. buildRewardText
 * then formats the items, money3 and exp as text with BR and nbsp markup.
 */
package ralronia.model;

import java.io.DataInputStream;
import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.GameUtils;
import ralronia.guide.TextTable;

public final class RandomReward {
	public  int        id              = 0;
	public  byte       type            = 0;
	public  int        param           = 0;
	public  String     title           = "";
	public  String     content         = "";
    public  int        sequence        = 0;
	public  long       startTime       = 0;
	public  long       endTime         = 0;
	public  short      sortOrder       = 0;
	public  int        money1          = 0;
	public  int        exp             = 0;
	public  int        money3          = 0;
	public  final ArrayList itemNames  = new ArrayList();
	public  final ArrayList itemCounts = new ArrayList();
	public  byte       flag	           = 0;

    /**
     * Items are listed only when both lists have the same size, as "nameXcount" joined by commas:
     * names A and B with counts 2 and 5 give "AX2,BX5". That text and "1" go to
     * TextTable.formatTextWithTwoArgs with the TIPS_RANDOM_REWARD string, followed by a line
     * break. money3 and exp are appended only when positive, so with no items and zero money3 and
     * exp the result is an empty string.
     */
    public final String buildRewardText() {
        final StringBuffer rewardTextBuffer = new StringBuffer();
        if (itemNames.size() == itemCounts.size()) {
            String itemText = "";
            for (int i = 0; i < itemNames.size(); i++) {
                itemText = itemText + (String) itemNames.get(i) + "X" + itemCounts.get(i);
                if (i < itemNames.size() - 1)
                    itemText = itemText + (",");

            }
            if (itemText.length() > 0)
                rewardTextBuffer.append(TextTable.formatTextWithTwoArgs(R.string.TIPS_RANDOM_REWARD, GameUtils.highlightText(itemText), GameUtils.highlightText("1")) + "<BR>");
        }

        if (money3 > 0)
            rewardTextBuffer.append(money3 + TextTable.getColoredText(R.string.TEXT_MONEY3, 15759420) + "&nbsp;&nbsp;");
        if (exp > 0)
            rewardTextBuffer.append(exp + TextTable.getText(R.string.TEXT_EXP));
        return rewardTextBuffer.toString();
    }

	public final void readFrom(DataInputStream dataInputStream) {
		// A null stream leaves every field unchanged.
		if (dataInputStream == null)
			return;
		try {
			id           = dataInputStream.readInt();
            type         = dataInputStream.readByte();
			param        = dataInputStream.readInt();
			title        = dataInputStream.readUTF();
			content      = dataInputStream.readUTF();
            sequence     = dataInputStream.readInt();
			startTime    = dataInputStream.readLong();
			endTime      = dataInputStream.readLong();
			sortOrder    = dataInputStream.readShort();
			money1       = dataInputStream.readInt();
			exp          = dataInputStream.readInt();
			money3       = dataInputStream.readInt();
			flag         = dataInputStream.readByte();
			// A signed byte count, so a value above 127 reads as negative and no items are added.
			// Items are appended to any already present.
			byte itemCount = dataInputStream.readByte();
			for (int i = 0; i < itemCount; i++) {
				itemNames.add(dataInputStream.readUTF());
				itemCounts.add(Short.valueOf(dataInputStream.readShort()));
			}
		} catch (Exception ex) {
			// EMPTY
		}
	}
}
