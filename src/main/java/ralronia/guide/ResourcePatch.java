/*
 * Describes one downloaded update chunk: a type, version/step/pack counters for this chunk and the
 * next one, and a byte payload. applyUpdate picks the write path from type and curStep. Type 0
 * writes the payload as one file. Steps 0, 1, 3 and 4 parse it into an Integer-keyed table and
 * write each entry as its own file, step 2 merges it into a single table file, and step 5 writes
 * it under fileName. Each successful path sets data to null, so a repeated call takes the
 * no-payload branch. Failures return negative codes, with -5 for storage write errors.
 */
package ralronia.guide;

import android.graphics.Matrix;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

import libs.duoku.R;
import ralronia.service.FileHelper;

/**
 * 资源更新包。
 * 描述一次更新：版本号、更新步骤与数据字节；{@link #apply} 据此
 * 把数据解析并写入 SD 卡对应的资源目录。
 */
public final class ResourcePatch {
    public static int updateCount = 0;
    public static int errorCount = 0;
    public static ResourcePatch current = null;

    /** 包类型：0=客户端整包，其他为资源数据 */
    public byte type = 0;

    public int curVersion = 0;
    public short curStep = -1;
    public short curPackIndex = 0;
    public int nextVersion = -1;
    public short nextStep = -1;
    public short nextPackIndex = 0;

    /** 待写入的数据 */
    public byte[] data = null;
    /** 音乐资源文件名 */
    public String fileName = "";
    public int progress = 0;
    public boolean finished = false;
    public int retries = 0;
    public int total = 0;

    Matrix matrix = new Matrix();

    /**
     * Both paths are canonicalised, removing ".." and links, and only a name that resolves
     * strictly below the base passes. For example, "a.ogg" passes, while "../x" or the base itself
     * fails; a resolution error also counts as outside.
     */
    private static boolean isInsideDir(String basePath, String name) {
        if (basePath == null || name == null) {
            return false;
        }
        try {
            File dir = new File(basePath).getCanonicalFile();
            File target = new File(dir, name).getCanonicalFile();
            return target.getPath().startsWith(dir.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns -3 for null arguments and 0 when done, and null keys or values are skipped. On the
     * first write error it alerts and returns -5, and files already written remain.
     */
    private static int writeResources(Hashtable map, String basePath, boolean deleteBakFirst) {
        if (map == null || basePath == null) {
            return -3;
        }
        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            Integer key = (Integer) it.next();
            byte[] content = (byte[]) map.get(key);
            if (key == null || content == null) {
                continue;
            }
            int id = key.intValue();
            // The high 16 bits of the key choose the subfolder and the full id is the file name.
            // For example, key 0x00030007 under sprite gives "migu_res/sprite/3/196615", while the
            // map and matrix folders use the flat base + id.
            String path = basePath + ((id >> 16) & 65535) + "/" + id;
            if ("migu_res/map/".equals(basePath) || "migu_res/matrix/".equals(basePath)) {
                path = basePath + id;
            }
            try {
                if (deleteBakFirst) {
                    // When requested, anything at the path with "t" appended is deleted before the
                    // new file is written.
                    FileHelper.deleteRecursively(path + "t");
                }
                FileHelper.writeSdFile(path, content, false);
            } catch (IOException e) {
                GameView.showAlert(R.string.TEXT_NO_ENOUGH_SD_MEM, (View.OnClickListener) null);
                return -5;
            }
        }
        return 0;
    }

    /**
     * Incoming entries overwrite existing ones with the same key. The merged table is then written
     * as an entry count followed by key, length and bytes per entry, each int big-endian via
     * DataOutputStream. A null or empty targetFile merges in memory only and returns 0.
     */
    private static int mergeAndWrite(Hashtable existing, Hashtable incoming, String targetFile) {
        if (existing == null || incoming == null) {
            return -3;
        }
        Iterator it = incoming.keySet().iterator();
        while (it.hasNext()) {
            Integer key = (Integer) it.next();
            if (key != null) {
                byte[] content = (byte[]) incoming.get(key);
                if (content != null) {
                    existing.put(key, content);
                }
            }
        }
        try {
            if (existing == null || targetFile == null || "".equals(targetFile)) {
                return 0;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(existing.size());
            int written = 0;
            Iterator it2 = existing.keySet().iterator();
            while (it2.hasNext()) {
                Integer key = (Integer) it2.next();
                if (key != null) {
                    byte[] content = (byte[]) existing.get(key);
                    if (content != null) {
                        dos.writeInt(key.intValue());
                        dos.writeInt(content.length);
                        dos.write(content);
                        written++;
                    }
                }
            }
            // 头部数量改为实际写入的条目数
            byte[] out = baos.toByteArray();
            // The count is patched big-endian into the first four bytes; for example, 258 becomes
            // 00 00 01 02.
            out[0] = (byte) ((written >> 24) & 255);
            out[1] = (byte) ((written >> 16) & 255);
            out[2] = (byte) ((written >> 8) & 255);
            out[3] = (byte) (written & 255);
            FileHelper.writeSdFile(targetFile, out, false);
            return 0;
        } catch (IOException e) {
            GameView.showAlert(R.string.TEXT_NO_ENOUGH_SD_MEM, (View.OnClickListener) null);
            return -5;
        }
    }

    /** 等同 applyUpdate(true) */
    public final int apply() {
        return applyUpdate(true);
    }

    /** @return 0 成功；&lt;0 错误码 */
    public final int applyUpdate(boolean overwrite) {
        if (this.data == null) {
            // Without a payload the result is -3 while a next version is pending (nextVersion ≥
            // 0), otherwise 0.
            return this.nextVersion >= 0 ? -3 : 0;
        }
        if (this.type == 0) {
            try {
                FileHelper.writeSdFile("client.apk", this.data, overwrite);
                this.data = null;
                return 0;
            } catch (IOException e) {
                GameView.showAlert(R.string.TEXT_NO_ENOUGH_SD_MEM, (View.OnClickListener) null);
                return -5;
            }
        }
        // overwrite only affects type 0 and step 5; the table steps always write with false.
        switch (this.curStep) {
            case 0: {
                Hashtable map = FileHelper.parseTable(this.data);
                int ret = writeResources(map, "migu_res/map/", true);
                map.clear();
                this.data = null;
                return ret;
            }
            case 1: {
                Hashtable map = FileHelper.parseTable(this.data);
                int ret = writeResources(map, "migu_res/sprite/", false);
                map.clear();
                this.data = null;
                return ret;
            }
            case 2: {
                // Step 2 reads the stored table first, so entries not present in this chunk are
                // kept in frData.
                Hashtable existing = FileHelper.loadSdTable("migu_res/fragment/", "frData");
                Hashtable incoming = FileHelper.parseTable(this.data);
                int ret = mergeAndWrite(existing, incoming, "migu_res/fragment/frData");
                this.data = null;
                incoming.clear();
                return ret;
            }
            case 3: {
                Hashtable map = FileHelper.parseTable(this.data);
                int ret = writeResources(map, "migu_res/fragment/", true);
                this.data = null;
                map.clear();
                return ret;
            }
            case 4: {
                Hashtable map = FileHelper.parseTable(this.data);
                int ret = writeResources(map, "migu_res/matrix/", true);
                map.clear();
                this.data = null;
                return ret;
            }
            case 5: {
                // fileName must resolve inside the music folder, or -3 is returned and nothing is
                // written.
                if (!isInsideDir("migu_res/music/", this.fileName)) {
                    return -3;
                }
                try {
                    FileHelper.writeSdFile("migu_res/music/" + this.fileName, this.data, overwrite);
                    this.data = null;
                    return 0;
                } catch (IOException e2) {
                    // Unlike the other write paths, this failure returns -5 without showing an
                    // alert.
                    return -5;
                }
            }
            default:
                // An unknown step returns 0 but keeps data set.
                return 0;
        }
    }

    @Override
    public final String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("curVersion=" + this.curVersion);
        buf.append(" curStep=" + this.curStep);
        buf.append(" curPackIndex=" + this.curPackIndex);
        buf.append(" nextVersion=" + this.nextVersion);
        buf.append(" nextStep=" + this.nextStep);
        buf.append(" nextPackIndex=" + this.nextPackIndex);
        if (this.data == null) {
            buf.append(" data is null");
        } else {
            buf.append(" dataLen=" + this.data.length);
        }
        return buf.toString();
    }
}
