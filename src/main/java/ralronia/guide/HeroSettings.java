/*
 * Keeps per-player integer flags in a static map and stores them as key=value lines in a file
 * named after GameDataLoader.playerId through FileHelper. load replaces the map with the file's
 * contents, and save writes the map back. Both do nothing until playerId is positive. isEnabled
 * treats only the value 1 as on, so keys that were never set read as off.
 */
package ralronia.guide;

import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import libs.duoku.R;
import ralronia.service.FileHelper;

public final class HeroSettings {
    private static final HashMap flags = new HashMap();

    /**
     * Returns -1 when an argument is null or when the read throws or yields null, and returns 0
     * otherwise. The map is cleared before the read, so a failed read leaves it empty. Empty
     * lines, lines starting with #, and lines that don't split into exactly two non-empty parts
     * are skipped: "3=1" stores 3→1, while "3=1=2" is dropped. A part that isn't numeric becomes 0
     * through parseIntDefault.
     */
    private static int readSettings(String path, HashMap map) {
        if (map == null || path == null) {
            return -1;
        }
        map.clear();
        String[] lines;
        try {
            lines = FileHelper.readSdLines(path);
        } catch (IOException e) {
            return -1;
        }
        if (lines == null) {
            return -1;
        }
        for (String line : lines) {
            if (line != null && !"".equals(line) && line.indexOf("#") != 0) {
                String[] parts = line.split("=");
                if (parts != null && parts.length == 2 && parts[0] != null && !"".equals(parts[0])
                        && parts[1] != null && !"".equals(parts[1])) {
                    int key = GameUtils.parseIntDefault(parts[0], 0);
                    int value = GameUtils.parseIntDefault(parts[1], 0);
                    map.put(key, value);
                }
            }
        }
        return 0;
    }
	
	/* 从SD卡读取帮助设置 */
	public static final void load() {
		// 如果没有读取玩家ID则不读取任何设置
		if (GameDataLoader.playerId <= 0)
			return;
		readSettings("hero_setting_" + GameDataLoader.playerId, flags);
	}

	/* 保存帮助设置 */
	public static final void save() {
		// 如果没有读取玩家ID则不保存任何设置
		if (GameDataLoader.playerId <= 0)
			return;
		writeSettings("hero_setting_" + GameDataLoader.playerId, flags);
	}

	public static boolean isEnabled(int key) {
		Integer value = (Integer)flags.get(key);
		return value != null && value.intValue() == 1;
	}

	public static void enable(int key) {
		flags.put(key, 1);
	}

	public static void disable(int key) {
		flags.put(key, 0);
	}

	/* 写入帮助设置 */
	private static void writeSettings(String path, HashMap map) {
		// Entries with a null key or value are skipped, and the lines follow the map's iteration
		// order. An IOException from the write shows an alert and does not propagate.
		ArrayList list = new ArrayList();
		for (Object keyObject : map.keySet()) {
			if (keyObject == null)
				continue;
			Integer value = (Integer) map.get(keyObject); // 得到配置项
			if (value == null)
				continue;
			list.add(keyObject + "=" + value);
		}
		String[] lines = new String[list.size()];
		try {
			lines = (String[]) list.toArray(lines);
			FileHelper.writeSdLines(lines, path);
		} catch (IOException err) {
			// 写入数据时,内存不足
			GameView.showAlert(R.string.TEXT_NO_ENOUGH_SD_MEM,
					(View.OnClickListener) null);
		}
	}
}
