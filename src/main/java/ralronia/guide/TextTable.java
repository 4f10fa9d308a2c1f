/*
 * Supplies UI strings from Android resources. getColoredText fetches each resource once through
 * MainActivity.instance, caches it by id and can wrap it with GameUtils.colorText. The static
 * label arrays are built from these calls when the class initializes, so MainActivity.instance
 * must be set before any member of TextTable is first used. The format methods fill {0}, {1} and
 * {2} placeholders, and the other helpers map numeric codes such as status bits, network types and
 * job indices to labels.
 */
package ralronia.guide;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.util.HashMap;
import java.util.Map;

import libs.duoku.R;

public final class TextTable {

    public static String customNames[] = null;
    public static String customValues[] = null;
    /**
     * These caches are declared before the arrays below because static initializers run in source
     * order, and the arrays call getText, which needs the maps to exist already.
     */
    private static final Map textCache = new HashMap();
    /**
     * Reverse lookup from text to resource id, filled alongside textCache.
     */
    private static final Map textKeyCache = new HashMap();
	public static final String replyOptions[] = {
		getText(R.string.TEXT_ACCEPT),
		getText(R.string.TEXT_REFUSE)
	};
	public static final String chatMenuItems[] = {getText(R.string.TEXT_CHAT),getText(R.string.TEXT_CHAT_RECORD),getText(R.string.TEXT_GROUP),getText(R.string.TEXT_REQ_LIST)};
	public static final String chatChannels[] = {
		getText(R.string.TEXT_CHAT_WORLD),
		getText(R.string.TEXT_CHAT_TEAM),
		getText(R.string.TEXT_CHAT_MAP)
	};

	public static final String reviveMenuItems[] = {
		getText(R.string.TEXT_SYSTEM_MENU_REVIVE_CITY),
		getText(R.string.TEXT_SYSTEM_MENU_RESURRECT_WORLD),
		getText(R.string.TEXT_SYSTEM_MENU_SKILL_SHOP)
	};
	public static final String reviveShortMenu[] = {
		getText(R.string.TEXT_SYSTEM_MENU_REVIVE_CITY),
		getText(R.string.TEXT_SYSTEM_MENU_SKILL_SHOP)
	};

	public static final String equipSlotNames[] = {
		getText(R.string.TEXT_SHOULDER),
		getText(R.string.TEXT_HELMET),
		getText(R.string.TEXT_CLOTHES),
		getText(R.string.TEXT_SHOE),
		getText(R.string.TEXT_BRACELET),
		getText(R.string.TEXT_LEFT_HAND)
	};

	/**
	 * Indexed by equipment type code. The three placeholder entries at 18 to 20 keep the weapon
	 * labels at codes 21 to 25, the codes composeSuggestionIds uses.
	 */
	public static final String equipTypeNames[] = {
		getText(R.string.TEXT_NOTHING),
		getText(R.string.TEXT_SHOULDER),
		getText(R.string.TEXT_HELMET),
		getText(R.string.TEXT_CLOTHES),
		getText(R.string.TEXT_SKIRT),
		getText(R.string.TEXT_SHOE),
		getText(R.string.TEXT_NECKLACE),
		getText(R.string.TEXT_EARRING),
		getText(R.string.TEXT_AMULET),
		getText(R.string.TEXT_BRACELET),
		getText(R.string.TEXT_RING),
		getText(R.string.TEXT_WING),
		getText(R.string.TEXT_PET),
		getText(R.string.TEXT_TRANSPORT),
		getText(R.string.TEXT_COSTUME),
		getText(R.string.TEXT_SPIRIT),
		getText(R.string.TEXT_SHIELD),
		getText(R.string.TEXT_ASSIST),
		getText(R.string.TEXT_NOTHING),
		getText(R.string.TEXT_NOTHING),
		getText(R.string.TEXT_NOTHING),
		getText(R.string.TEXT_SWORD_1HAND),
		getText(R.string.TEXT_SWORD_2HAND),
		getText(R.string.TEXT_BOW),
		getText(R.string.TEXT_CROSSBOW),
		getText(R.string.TEXT_STAFF)
	};

	public static final String sexNames[] = {getText(R.string.TEXT_SEX_MAN),getText(R.string.TEXT_SEX_WOMAN)};

	public static final String attrNames[] = {
		getText(R.string.TEXT_ATTR_STR),
		getText(R.string.TEXT_ATTR_ILT),
		getText(R.string.TEXT_ATTR_CON),
		getText(R.string.TEXT_ATTR_WIL),
		getText(R.string.TEXT_ATTR_DEX),
		getText(R.string.TEXT_ATTR_AGI)
	};

	public static final String petGradeNames[] = {
		getText(R.string.TEXT_PET_GRADE1),
		getText(R.string.TEXT_PET_GRADE2),
		getText(R.string.TEXT_PET_GRADE3),
		getText(R.string.TEXT_PET_GRADE4),
		getText(R.string.TEXT_PET_GRADE5)
	};
	public static final String itemGradeNames[] = {
		getText(R.string.TEXT_ITEM_GRADE1),
		getText(R.string.TEXT_ITEM_GRADE2),
		getText(R.string.TEXT_ITEM_GRADE3),
		getText(R.string.TEXT_ITEM_GRADE4),
		getText(R.string.TEXT_ITEM_GRADE5)
	};
	public static final String jobNames[] = {
			getText(R.string.TEXT_JOB_WARRIOR),
			getText(R.string.TEXT_JOB_HUNTER),
	        getText(R.string.TEXT_JOB_WIZARD)
		};
	/**
	 * Index 0 is the "all" entry, so getJobName(1) gives the same label as jobNames[0].
	 */
	private static final String jobFilterNames[] = {
			getText(R.string.TEXT_ALL),
			getText(R.string.TEXT_JOB_WARRIOR),
			getText(R.string.TEXT_JOB_HUNTER),
	        getText(R.string.TEXT_JOB_WIZARD),
	        getText(R.string.TEXT_JOB_RANGER),
	        getText(R.string.TEXT_JOB_SHAMAN),
	        getText(R.string.TEXT_JOB_ARTIFICER),

	        getText(R.string.TEXT_MELEE),
	        getText(R.string.TEXT_RANGE),
	        getText(R.string.TEXT_MAGIC)
		};
	public static final String jobDescNames[] = {
			getText(R.string.TEXT_JOB_DESC_WARRIOR),
			getText(R.string.TEXT_JOB_DESC_HUNTER),
			getText(R.string.TEXT_JOB_DESC_WIZARD),
		};

	/**
	 * Codes 2 and 3 share the player label.
	 */
	public static final String targetTypeNames[] = {
		getText(R.string.TEXT_TYPE_NPC),
		getText(R.string.TEXT_TYPE_MONSTER),
		getText(R.string.TEXT_TYPE_PLAYER),
		getText(R.string.TEXT_TYPE_PLAYER),
		getText(R.string.TEXT_TYPE_PET)
	};

	/**
	 * Position i labels status bit 1 << i, the order getStatusName relies on. Each label is
	 * colored in advance with one of two colors.
	 */
	public static final String statusNames[] = {
		getColoredText(R.string.TEXT_STATUS_ESCAPE,0xfa6432),
		getColoredText(R.string.TEXT_STATUS_DEFEND,0x3cf08c),
		getColoredText(R.string.TEXT_STATUS_DEAD,0xfa6432),
		getColoredText(R.string.TEXT_STATUS_POISON,0xfa6432),
		getColoredText(R.string.TEXT_STATUS_BURN,0xfa6432),
		getColoredText(R.string.TEXT_STATUS_SILENCE,0xfa6432),
		getColoredText(R.string.TEXT_STATUS_STUN,0xfa6432),
		getColoredText(R.string.TEXT_STATUS_CHAO,0xfa6432),
		getColoredText(R.string.TEXT_STATUS_ATTR_DOWN,0xfa6432),
		getColoredText(R.string.TEXT_STATUS_ATTR_UP,0x3cf08c),
		getColoredText(R.string.TEXT_STATUS_INVINCIBLE,0x3cf08c),
		getColoredText(R.string.TEXT_STATUS_RESIST_MAGIC,0x3cf08c),
		getColoredText(R.string.TEXT_STATUS_RESIST_PHYSIC,0x3cf08c),
		getColoredText(R.string.TEXT_STATUS_ADD_MP,0x3cf08c),
		getColoredText(R.string.TEXT_STATUS_ADD_HP,0x3cf08c),
		getColoredText(R.string.TEXT_STATUS_RESIST_DEBUFF,0x3cf08c)
	};

	public static final String composeSuggestions[][] =
	{
		{getText(R.string.TEXT_SUGGEST_COMPOSE), getText(R.string.TEXT_SWORD_1HAND), getText(R.string.TEXT_SWORD_2HAND), getText(R.string.TEXT_BOW), getText(R.string.TEXT_CROSSBOW), getText(R.string.TEXT_STAFF)},
		{getText(R.string.TEXT_SUGGEST_COMPOSE), getText(R.string.TEXT_SHOULDER), getText(R.string.TEXT_HELMET), getText(R.string.TEXT_CLOTHES), getText(R.string.TEXT_SKIRT), getText(R.string.TEXT_SHOE), getText(R.string.TEXT_BRACELET), getText(R.string.TEXT_WING), getText(R.string.TEXT_SHIELD), getText(R.string.TEXT_ASSIST)},
		{getText(R.string.TEXT_SUGGEST_COMPOSE), getText(R.string.TEXT_NECKLACE), getText(R.string.TEXT_EARRING), getText(R.string.TEXT_AMULET), getText(R.string.TEXT_RING)},
		{}
	};

	/**
	 * Parallel to composeSuggestions: each id is the equipTypeNames index of the label at the same
	 * position, and -1 marks the header entry. In the second row, for example, 16 pairs with the
	 * shield label.
	 */
	public static final int composeSuggestionIds[][] =
	{
		{-1, 21, 22, 23, 24, 25},
		{-1, 1, 2, 3, 4, 5, 9, 11, 16, 17},
		{-1, 6, 7, 8, 10},
		{}
	};

	public static String getText(int textId) {
		return getColoredText(textId, 0);
	}

	/**
	 * On a cache miss the method calls getString and stores the result in both caches. A null from
	 * getString comes back as an empty string. Only a positive color value triggers colorText; 0
	 * or a negative value returns the plain text.
	 */
	public static String getColoredText(int textId, int zhfmtXYrgb) {
		String text = (String)textCache.get(textId);
		if(text == null){
			text = MainActivity.instance.getString(textId);
			textCache.put(new Integer(textId), text);
			textKeyCache.put(text, new Integer(textId));
		}
        if (text == null) {
        	text = "";
        }
		return zhfmtXYrgb > 0 ? GameUtils.colorText(text,zhfmtXYrgb) : text;
	}

	/**
	 * A null value is filled in as an empty string, and every {0} is replaced, since
	 * String.replace replaces all matches.
	 */
	public static String formatTextWithArg(int textId, String value) {
		if(value == null){
			value = "";
		}
		String text = getText(textId).replace("{0}", value);
		return text;
	}

	/**
	 * The placeholders are replaced in turn, so if first itself contains "{1}", that text is also
	 * replaced by second.
	 */
	public static String formatTextWithTwoArgs(int textId, String first, String second){
		String text = getText(textId).replace("{0}", first).replace("{1}", second);
		return text;
	}

	public static String formatTextWithThreeArgs(int textId, String first, String second, String third){
		String text = getText(textId).replace("{0}", first).replace("{1}", second).replace("{2}", third);
		return text;
	}

	/**
	 * Rescans from the start after each substitution, so "a-b-c" with "-" replaced by "+" becomes
	 * "a+b+c" after two substitutions.
	 */
	public static String replaceAllOccurrences(String source, String target, String replacement, boolean flag) {
		int index = source.indexOf(target);
    	while(index != -1){
    		source = source.substring(0, index) + replacement + source.substring(index + target.length());
    		index = source.indexOf(target);
    	}
    	return source;
	}

	/**
	 * Only the low 16 bits are checked, and they must equal exactly one bit. 0x10004 has low bits
	 * 4 = 1 << 2 and gets statusNames[2], while 3, with two bits set, falls through to "S3".
	 */
	public static String getStatusName(int status){
        String name;
       	for (int i = 0; i < statusNames.length; i++) {
            if ((status & 0xffff) == 1 << i) {
            	name = statusNames[i];
            	return name;
            }
        }
        name = "S" + status;
        return name;
	}

	/**
	 * Codes 0 to 3 have names; any other code gets the unknown label.
	 */
	public static String getNetTypeName(int netType){
		if(netType == 0){
			return getText(R.string.TEXT_NET_TYPE_WIFI);
		}else if(netType == 2){
			return getText(R.string.TEXT_NET_TYPE_CMWAP);
		}else if(netType == 1){
			return getText(R.string.TEXT_NET_TYPE_CMNET);
		}else if(netType == 3){
			return getText(R.string.TEXT_NET_TYPE_3G);
		}
		return getText(R.string.TEXT_NET_TYPE_UNKONWN);
	}

	public static String getJobName(int jobIndex){
	    return jobIndex >= 0 && jobIndex < jobFilterNames.length ? jobFilterNames[jobIndex] : "";
	}

	/**
	 * Builds a resource name from power: 3 looks up "TAG_POWER_3" through
	 * GameUtils.getStringIdByName. A power of 0 or below returns TAG_NONE without a lookup.
	 */
	public static int getTagName(int power){
	    if (power <= 0) {
	        return R.string.TAG_NONE;
	    }
        return GameUtils.getStringIdByName("TAG_POWER_" + power);
	}
}
