/*
 * Keeps the game's user settings in static fields and saves them as key=value text lines through
 * FileHelper. Two maps hold the raw string entries: one for a per-player file named after
 * GameDataLoader.playerId, one for a shared file named "config". loadConfig reads the per-player
 * file, then readAll reads the shared file and parses each entry into its field, keeping the
 * field's current value when a key is absent; saveConfig runs the reverse path through writeAll.
 * The password goes only to the app's private SharedPreferences, and readAll can itself trigger a
 * save when GameUtils.isToday rejects the stored login time.
 */
package ralronia.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import libs.duoku.R;

import ralronia.service.FileHelper;

public final class GameConfig {
    public static boolean initialized = true;
    public static byte battleSkillEffect = 0;
    public static long lastLoginTime = 0;
    public static int clickCount = 0;
    /**
     * Fixed at 20 slots; writeAll saves every slot and records clicks.length as clickCount, so a
     * file written here holds 20 click entries.
     */
    public static int[] clicks = new int[20];

    public static String username = "";
    public static String password = "";
    public static boolean savePassword = true;
    public static boolean shakeOn = true;

    public static boolean bgVolumeOn = true;
    public static boolean effVolumeOn = true;
    public static int bgVolume = 7;
    public static int effVolume = 8;
    public static String regionName = "";

    public static boolean showBattleMsg = true, drawMiniMap = true;

    public static boolean highImage = true;

    public static boolean softSyncFast = false;

    public static byte drawRadius = 1;

    public static int resVersion = 0;
    /**
     * Set only by readAll from the stored count; writeAll writes GameUtils.labelNames.length
     * instead of this field.
     */
    public static int regionCount = 0;
    public static boolean needInitImage = false;

    public static boolean worldChatOff = false;
    public static boolean mapChatOff = false;
    public static boolean drawPlayer = true;

    public static boolean drawItemName = false;
    public static boolean simpleMap = false;

    public static boolean autoPlan = false;
    public static boolean petAutoPlan = true;

    public static boolean needEquipTips = true;

    public static int netType = 1;

    /**
     * When a lock flag is false, readAll can force the matching sound switch off for one header
     * text, as described at the volume parsing below.
     */
    public static boolean bgVolumeLocked = false;
    public static boolean effVolumeLocked = false;
    // per-player config file
    private final static HashMap fileConfig = new HashMap();
    // global config file
    private final static HashMap extraConfig = new HashMap();
    
    /**
     * Returns 0 on success and -1 on null arguments, a null line array or an IOException. The map
     * is cleared before reading, so a failed read leaves it empty, but null arguments return
     * before the clear. Later duplicate keys overwrite earlier ones.
     */
    private static int readConfigFile(String fileName, HashMap cfg) {
    	if (null == cfg || null == fileName) {
			return -1;
		}
        cfg.clear();
        
        String[] lines;
        try {
        	lines = FileHelper.readSdLines(fileName);
        	if (null == lines) {
        		return -1;
        	}
        } catch (IOException e) {
            return -1;
        }
        for (int i = 0; i < lines.length; i++) {
            String s = lines[i];
            // Only a '#' in the first column marks a comment; a line such as " #a=1" is still
            // parsed.
            if (s != null && !"".equals(s) && s.indexOf("#") != 0) {
                String[] cci = s.split("=");
                // Lines must split into exactly two non-empty parts: "a=1" is kept, while "a=1=2"
                // (three parts) and "a=" (split drops the trailing empty part, leaving one) are
                // dropped.
                if (cci != null && cci.length == 2 && cci[0] != null && !"".equals(cci[0]) && cci[1] != null && !"".equals(cci[1])) {
                    cfg.put(cci[0], cci[1]);
                }
            }
        }
        return 0;
    }
    
    /**
     * Writes each entry with a non-null key and value as "key=value", in HashMap iteration order
     * rather than insertion order. An empty value is written as "key=", which readConfigFile
     * drops, so it reads back as null.
     */
    private static void writeConfigFile(String fileName, HashMap cfg) {
        // write back to sdcard
        ArrayList contents = new ArrayList();
        Set keys = cfg.keySet();
        for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();
            if (key != null) {
                String value = (String) cfg.get(key);
				if (null != value) {
					contents.add(key + "=" + value);
				}
            }
        }
        // Sized to the list so toArray fills this array instead of allocating another.
        String[] cfgStr = new String[contents.size()];
        try {
            FileHelper.writeSdLines((String[]) contents.toArray(cfgStr), fileName);
        } catch (IOException e) {
            // On failure the user only sees a low-storage alert with no listener; the map keeps
            // its contents in memory and nothing is retried.
            GameView.showAlert(R.string.TEXT_NO_ENOUGH_SD_MEM, (View.OnClickListener) null);
        }
    }
    
    /**
     * The three per-player flags are read only when the per-player file loads; readAll then always
     * runs against the shared file.
     */
    public static final void loadConfig() {
        if (readConfigFile("config_" + GameDataLoader.playerId, fileConfig) >= 0) {
            
                String isAutoPlan = getValue("isAutoPlan");
                // Only the exact text "true" yields true; any other stored text yields false, and
                // a missing key keeps the current value.
                GameConfig.autoPlan = (isAutoPlan == null ? GameConfig.autoPlan : "true".equals(isAutoPlan));
                String isPetAutoPlan = getValue("isPetAutoPlan");
                GameConfig.petAutoPlan = (isPetAutoPlan == null ? GameConfig.petAutoPlan : "true".equals(isPetAutoPlan));
                String needEquipTips = getValue("needEquipTips");
                GameConfig.needEquipTips = (needEquipTips == null ? GameConfig.needEquipTips : "true".equals(needEquipTips));
                
            
        }
        readAll();
        GameConfig.initialized = GameConfig.initialized;
    }

    /**
     * The per-player file is written only for a positive playerId, while the shared file is always
     * written. Keys loaded earlier but not set here stay in fileConfig and are written back as
     * well.
     */
    public static final void saveConfig() {
        if (GameDataLoader.playerId > 0) {
                putValue("isAutoPlan", String.valueOf(GameConfig.autoPlan));
                putValue("isPetAutoPlan", String.valueOf(GameConfig.petAutoPlan));
                putValue("needEquipTips", String.valueOf(GameConfig.needEquipTips));
                writeConfigFile("config_" + GameDataLoader.playerId, fileConfig);
        }
        writeAll();
    }

    /**
     * Null keys or values are ignored, so a null field never removes an existing entry.
     */
    private final static void putValue(String key, String value) {
        if (key != null && value != null) {
            fileConfig.put(key, value);
        }
    }
    
    private final static void putExtra(String key, String value) {
        if (key != null && value != null) {
        	extraConfig.put(key, value);
        }
    }

    private final static String getValue(String key) {
        if (key == null) {
            return null;
        }
        String result = (String) fileConfig.get(key);
        return result;
    }
    
    private final static String getExtra(String key) {
        if (key == null) {
            return null;
        }
        String result = (String) extraConfig.get(key);
        return result;
    }
    
    /**
     * Copies the fields into extraConfig and writes the shared file. The map is not cleared first,
     * so stale keys, for example regionName5 after the region list shrinks, are written back too.
     */
    private final static void writeAll() {
    	putExtra("username", username.trim());
    	putExtra("isSavePwd", String.valueOf(savePassword));
    	// the password stays in the app's private storage, out of the config on the SD card
    	extraConfig.remove("password");
    	// commit() writes synchronously; with savePassword off, any stored password is removed
    	// from the preferences rather than left behind.
    	SharedPreferences.Editor privateConfig = MainActivity.instance.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
    	if (savePassword) {
			privateConfig.putString("password", password.trim());
		} else {
			privateConfig.remove("password");
		}
		privateConfig.commit();
    	putExtra("shakeOn", String.valueOf(GameConfig.shakeOn));

    	putExtra("bgVolumeOn", String.valueOf(bgVolumeOn));
    	putExtra("effVolumeOn", String.valueOf(effVolumeOn));
    	putExtra("bgVolume", String.valueOf(bgVolume));
    	putExtra("effVolume", String.valueOf(effVolume));
        
        // GameUtils.checksum is stored under the key "setting", and readAll reads it back from
        // that key.
        putExtra("setting", String.valueOf(GameUtils.checksum));
        putExtra("regionName", regionName);

        putExtra("battleSkillEffect", String.valueOf(battleSkillEffect));
        
        putExtra("showBattleMsg", String.valueOf(showBattleMsg));
        putExtra("isDrawMiniMap", String.valueOf(drawMiniMap));
        
        putExtra("isHighImage", String.valueOf(highImage));
        
        putExtra("isSoftSyncFast", String.valueOf(softSyncFast));
        putExtra("drawRadius", String.valueOf(drawRadius));
        putExtra("needInitImage", String.valueOf(needInitImage));
        
        putExtra("resVersion", String.valueOf(resVersion));

        putExtra("isWorldChatOff", String.valueOf(worldChatOff));
        putExtra("isMapChatoff", String.valueOf(mapChatOff));
        putExtra("isDrawPlayer", String.valueOf(drawPlayer));
        putExtra("isDrawItemName", String.valueOf(drawItemName));
        putExtra("isSimpleMap", String.valueOf(simpleMap));

        putExtra("netType", String.valueOf(netType));
        
        // labelNames sets the region count; when a parallel array is null or shorter, that slot is
        // padded with "", which reads back as null.
        if (GameUtils.labelNames != null && GameUtils.labelNames.length > 0) {
            putExtra("regionCount", String.valueOf(GameUtils.labelNames.length));
            for (int i = 0; i < GameUtils.labelNames.length; i++) {
            	putExtra("regionName" + i, GameUtils.labelNames[i]);
                if (GameUtils.valueNames != null && GameUtils.valueNames.length > i) {
                	putExtra("regionIP" + i, GameUtils.valueNames[i]);
                } else {
                	putExtra("regionIP" + i, "");
                }
                if (GameUtils.hintNames != null && GameUtils.hintNames.length > i) {
                	putExtra("regionTag" + i, GameUtils.hintNames[i]);
                } else {
                	putExtra("regionTag" + i, "");
                }
                if (GameUtils.unitNames != null && GameUtils.unitNames.length > i) {
                	putExtra("regionIcon" + i, GameUtils.unitNames[i]);
                } else {
                	putExtra("regionIcon" + i, "");
                }
                if (GameUtils.kindNames != null && GameUtils.kindNames.length > i) {
                	putExtra("regionLevel" + i, GameUtils.kindNames[i]);
                } else {
                	putExtra("regionLevel" + i, "");
                }
            }
        }
        
        // 签到信息
        putExtra("lastLoginTime", String.valueOf(lastLoginTime));
        // Each slot is stored as "click" plus its index, e.g. click0 through click19.
        putExtra("clickCount", String.valueOf(clicks.length));
        for (int i = 0; i < clicks.length; i++) {
        	putExtra("click" + i, String.valueOf(clicks[i]));
        }
    	
        writeConfigFile("config", extraConfig);
    }
    
    /**
     * Fields are parsed in a fixed order, and the per-day check at the end may call saveConfig, so
     * loading can also write both files.
     */
    private final static int readAll() {
    	readConfigFile("config", extraConfig);
    	// A missing username becomes "" so later trim() calls in writeAll have a non-null string.
    	username = getExtra("username");
    	username = username == null ? "" : username;
    	String isSavePwd = getExtra("isSavePwd");
        GameConfig.savePassword = (isSavePwd == null ? GameConfig.savePassword : "true".equals(isSavePwd));
        // The password comes from the private preferences, not from the shared file; a missing
        // entry becomes "".
        password = MainActivity.instance.getSharedPreferences("config", Context.MODE_PRIVATE).getString("password", null);
        password = password == null ? "" : password;
        String shakeOn = getExtra("shakeOn");
        GameConfig.shakeOn = (shakeOn == null ? GameConfig.shakeOn : "true".equals(shakeOn));
        
        String bgVolumeOn = getExtra("bgVolumeOn");
        // If the key is present and headerText matches the fixed string ignoring case while the
        // lock is off, the switch is forced false whatever was stored; a missing key keeps the
        // current value in every case.
        GameConfig.bgVolumeOn = (bgVolumeOn == null ? GameConfig.bgVolumeOn : 
             ("GT-I9100".equalsIgnoreCase(GameDataLoader.headerText) && !GameConfig.bgVolumeLocked ? false : "true".equals(bgVolumeOn)));
        String effVolumeOn = getExtra("effVolumeOn");
        GameConfig.effVolumeOn = (effVolumeOn == null ? GameConfig.effVolumeOn : 
            ("GT-I9100".equalsIgnoreCase(GameDataLoader.headerText) && !GameConfig.effVolumeLocked ? false : "true".equals(effVolumeOn)));
        
        // Each numeric field passes its current value as the fallback default, so a missing entry
        // leaves it unchanged.
        GameConfig.bgVolume = GameUtils.parseIntDefault(getExtra("bgVolume"), GameConfig.bgVolume);
        GameConfig.effVolume = GameUtils.parseIntDefault(getExtra("effVolume"), GameConfig.effVolume);
        GameConfig.resVersion = GameUtils.parseIntDefault(getExtra("resVersion"), GameConfig.resVersion);
        GameUtils.checksum = GameUtils.parseIntDefault(getExtra("setting"), GameUtils.checksum);
        GameConfig.battleSkillEffect = GameUtils.parseByteOr(getExtra("battleSkillEffect"), GameConfig.battleSkillEffect);
        String showBattleMsg = getExtra("showBattleMsg");
        GameConfig.showBattleMsg = (showBattleMsg == null ? GameConfig.showBattleMsg : "true".equals(showBattleMsg));
        String drawMiniMap = getExtra("isDrawMiniMap");
        GameConfig.drawMiniMap = (drawMiniMap == null ? GameConfig.drawMiniMap : "true".equals(drawMiniMap));
        String highImage = getExtra("isHighImage");
        GameConfig.highImage = (highImage == null ? GameConfig.highImage : "true".equals(highImage));
        String softSyncFast = getExtra("isSoftSyncFast");
        GameConfig.softSyncFast = (softSyncFast == null ? GameConfig.softSyncFast : "true".equals(softSyncFast));
        GameConfig.drawRadius = GameUtils.parseByteOr(getExtra("drawRadius"), GameConfig.drawRadius);
        // A parsed or stored 0 is replaced by 1.
        if (GameConfig.drawRadius == 0) {
        	GameConfig.drawRadius = 1;
        }
        String needInitImage = getExtra("needInitImage");
        GameConfig.needInitImage = (needInitImage == null ? GameConfig.needInitImage : "true".equals(needInitImage));
        String worldChatOff = getExtra("isWorldChatOff");
    	GameConfig.worldChatOff = (worldChatOff == null ? GameConfig.worldChatOff : "true".equals(worldChatOff));
    	String mapChatOff = getExtra("isMapChatoff");
    	GameConfig.mapChatOff = (mapChatOff == null ? GameConfig.mapChatOff : "true".equals(mapChatOff));
    	String drawPlayer = getExtra("isDrawPlayer");
    	GameConfig.drawPlayer = (drawPlayer == null ? GameConfig.drawPlayer : "true".equals(drawPlayer));
    	String drawItemName = getExtra("isDrawItemName");
    	GameConfig.drawItemName = (drawItemName == null ? GameConfig.drawItemName : "true".equals(drawItemName));
    	String isSimpleMap = getExtra("isSimpleMap");
    	GameConfig.simpleMap = (isSimpleMap == null ? GameConfig.simpleMap : "true".equals(isSimpleMap));
        
    	String regionName = getExtra("regionName");
    	regionName = regionName == null ? "" : regionName;
    	GameConfig.regionName = regionName;
    	// Only a positive count replaces the five GameUtils region arrays; with 0 they keep
    	// whatever they held. Slots whose keys are missing, including ones saved as "", come back
    	// null.
    	GameConfig.regionCount = GameUtils.parseIntDefault(getExtra("regionCount"), 0);
    	if (GameConfig.regionCount > 0) {
    		String[] newRegionName = new String[GameConfig.regionCount];
    		String[] newRegionIP = new String[GameConfig.regionCount];
    		String[] newRegionTag = new String[GameConfig.regionCount];
    		String[] newRegionIcon = new String[GameConfig.regionCount];
    		String[] newRegionLevel = new String[GameConfig.regionCount];
    		for (int i = 0; i < GameConfig.regionCount; i++) {
    			newRegionName[i] = getExtra("regionName" + i);
    			newRegionTag[i] = getExtra("regionTag" + i);
    			newRegionIP[i] = getExtra("regionIP" + i);
    			newRegionIcon[i] = getExtra("regionIcon" + i);
    			newRegionLevel[i] = getExtra("regionLevel" + i);
			}
    		GameUtils.labelNames = newRegionName;
    		GameUtils.hintNames = newRegionTag;
    		GameUtils.valueNames = newRegionIP;
    		GameUtils.unitNames = newRegionIcon;
    		GameUtils.kindNames = newRegionLevel;
		}
    	// Reads as many click entries as the stored count says, each defaulting to 0 when missing.
    	GameConfig.clickCount = GameUtils.parseIntDefault(getExtra("clickCount"), 0);
    	for (int i = 0; i < GameConfig.clickCount; i++) {
    		GameConfig.clicks[i] = GameUtils.parseIntDefault(getExtra("click" + i), 0);
		}
    	GameConfig.lastLoginTime = GameUtils.parseLongOr(getExtra("lastLoginTime"), 0);
    	boolean needSign = false;
    	// When the stored time is not today, the time is stamped with now and every click slot is
    	// zeroed, then saveConfig persists both files, including the per-player file if playerId
    	// is positive.
    	if (!GameUtils.isToday(GameConfig.lastLoginTime)) {
    		GameConfig.lastLoginTime = System.currentTimeMillis();
    		for (int i = 0; i < GameConfig.clicks.length; i++) {
        		GameConfig.clicks[i] = 0;
    		}
    		needSign = true;
    	}
    	if (needSign) {
    		GameConfig.saveConfig();
    	}
    	
    	return 0;
    }
}
