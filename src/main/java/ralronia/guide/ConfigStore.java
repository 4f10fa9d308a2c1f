/*
 * Keeps three last-used values (local ID, player ID, region URL) in static fields and saves them
 * to a key=value text file on external storage. The file also holds any other pairs that were
 * loaded. loadConfig fills the shared configMap from the file, then parses the three fields out of
 * it. saveConfig first copies the fields back into the same map and then rewrites the whole file
 * from it, so loaded keys survive a save. Read failures leave the map empty, and write failures
 * show an alert instead of throwing.
 */
package ralronia.guide;

import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import libs.duoku.R;

/**
 * 游戏配置读写工具。
 * 读写 SD 卡下 Android/data/&lt;包名&gt;/&lt;文件名&gt; 的 key=value 配置文件。
 */
public final class ConfigStore {
    /** 最近一次的本地 ID */
    public static int localId = 0;
    /** 最近一次的玩家 ID */
    public static int playerId = 0;
    /** 最近一次的区服地址 */
    public static String regionUrl = "";
    /** 配置文件名 */
    private static final String FILE = "config_pushMsg";

    /** 内存中的键值配置 */
    private static final HashMap configMap = new HashMap();

    /**
     * Surrounding whitespace is trimmed first, so " 42 " gives 42, while null, blank or
     * non-numeric text such as "4x" returns def.
     */
    private static int parseIntOr(String value, int def) {
        if (value == null) {
            return def;
        }
        String trimmed = value.trim();
        if (trimmed.length() == 0) {
            return def;
        }
        try {
            return Integer.parseInt(trimmed);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * out is cleared before the file is opened, so when reading fails and -1 is returned, the map
     * is left empty rather than holding stale pairs.
     */
    private static int loadConfigFile(String fileName, HashMap out) {
        if (out == null || fileName == null) {
            return -1;
        }
        out.clear();
        String[] lines;
        try {
            FileInputStream fis = new FileInputStream("/mnt/sdcard/Android/data/com.migu.sanguo.bridetra.baidu/" + fileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            ArrayList tmp = new ArrayList();
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                tmp.add(line);
            }
            fis.close();
            br.close();
            lines = (String[]) tmp.toArray(new String[tmp.size()]);
        } catch (IOException e) {
            return -1;
        }
        if (lines == null) {
            return -1;
        }
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            // Empty lines and lines whose first character is # are skipped.
            if (line != null && !"".equals(line) && line.indexOf("#") != 0) {
                String[] parts = line.split("=");
                // Exactly two non-empty parts are required, so "id=7" is kept while "a=b=c" and
                // "a=" (split drops the trailing empty part, leaving one) are discarded.
                if (parts != null && parts.length == 2 && parts[0] != null && !"".equals(parts[0]) && parts[1] != null && !"".equals(parts[1])) {
                    // A key repeated later in the file overwrites the earlier value.
                    out.put(parts[0], parts[1]);
                }
            }
        }
        return 0;
    }

    private static String getConfig(String key) {
        if (key == null) {
            return null;
        }
        return (String) configMap.get(key);
    }

    /** 把内存中的配置键值对写回 SD 卡 */
    public static final void saveConfig() {
        // The static fields are pushed into the map before writing, so the file reflects their
        // current values; putConfig ignores null, so a null regionUrl keeps the previous value.
        putConfig("lastLocalID", String.valueOf(localId));
        putConfig("lastPlayerID", String.valueOf(playerId));
        putConfig("lastRegionURL", regionUrl);
        HashMap map = configMap;
        ArrayList lines = new ArrayList();
        // HashMap iteration order is unspecified, so the line order in the written file can differ
        // between saves.
        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            if (key != null) {
                String value = (String) map.get(key);
                if (value != null) {
                    lines.add(key + "=" + value);
                }
            }
        }
        String[] arr = new String[lines.size()];
        try {
            writeLines((String[]) lines.toArray(arr), FILE);
        } catch (IOException e) {
            // An I/O failure is reported only through this alert; the caller gets no return code.
            GameView.showAlert(R.string.TEXT_NO_ENOUGH_SD_MEM, (View.OnClickListener) null);
        }
    }

    private static void putConfig(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        configMap.put(key, value);
    }

    /** 从 SD 卡读取配置到内存/静态字段 */
    public static final void loadConfig() {
        // The return code is ignored: on failure the map is empty, so both IDs keep their current
        // values through parseIntOr's default, while regionUrl becomes "".
        loadConfigFile(FILE, configMap);
        localId = parseIntOr(getConfig("lastLocalID"), localId);
        playerId = parseIntOr(getConfig("lastPlayerID"), playerId);
        String url = getConfig("lastRegionURL");
        if (url == null) {
            url = "";
        }
        regionUrl = url;
    }

    /**
     * Returns -3 for a null argument and 0 after writing; I/O exceptions propagate to saveConfig.
     */
    private static int writeLines(String[] lines, String fileName) throws IOException {
        if (lines == null) {
            return -3;
        }
        if (fileName == null) {
            return -3;
        }
        File f = new File("/mnt/sdcard/Android/data/com.migu.sanguo.bridetra.baidu/" + fileName);
        File dir = f.getParentFile();
        // Missing parent directories are created so that the first save on a fresh device can open
        // the file.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // FileOutputStream truncates the file, so each save replaces the whole content.
        FileOutputStream fos = new FileOutputStream(f);
        PrintWriter pw = new PrintWriter(new OutputStreamWriter(fos));
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line != null && !"".equals(line)) {
                pw.println(line);
            }
        }
        // The flush must come before fos is closed, because the PrintWriter still buffers text
        // that would otherwise never reach the stream.
        pw.flush();
        fos.close();
        pw.close();
        return 0;
    }
}
