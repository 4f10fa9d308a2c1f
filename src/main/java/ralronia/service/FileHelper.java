/*
 * Static helpers read and write game data in three places: bundled assets opened through
 * MainActivity.instance's asset manager, a fixed per-app directory on external storage, and the
 * app's internal files directory. Each helper that uses the fixed external directory, except
 * loadSdTable, first calls GameUtils.isSdCardMounted and shows a no-SD-card alert through GameView
 * instead of touching the disk. loadAssetTable, parseTable and loadSdTable share one binary table
 * layout: an int count, then for each entry an int key, an int length and that many bytes, stored
 * under an Integer key. The text readers turn files into line arrays; loadMapConfig builds on
 * readAssetLinesDefault to parse tab-separated rows, and unzip extracts an archive under a
 * destination directory.
 */
package ralronia.service;

import android.os.Environment;
import android.os.StatFs;
import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import libs.duoku.R;

import ralronia.download.DownloadListener;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;

/**
 * 文件操作工具类.
 */
public final class FileHelper {

    /**
     * 文件分隔符.
     */
    public static String separator = "/";

    /**
     * 文件缓存.
     */
    static final byte[] buffer = new byte[4096];

    /**
     * 解压文件.
     * 
     * @param zipFilename
     *            文件名
     * @param destPath
     *            解压路径
     * @param callback
     *            回调
     * @return 结果码, 0 成功, -3 失败
     */
    public static int unzip(final String zipFilename, final String destPath,
            final DownloadListener callback) {
        // Result stays 0 unless a null argument or an IOException sets it to -3; entries skipped
        // by the directory check below do not change it.
        int result = 0;
        if (zipFilename == null || destPath == null) {
            result = -3;
        } else {
            final byte[] data = new byte[1024];
            FileInputStream fileInputStream = null;
            ZipInputStream zipInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                fileInputStream = new FileInputStream(zipFilename);
                zipInputStream = new ZipInputStream(new BufferedInputStream(
                        fileInputStream));
                // Canonical form resolves "." and ".." segments, so the containment test below
                // compares resolved paths. An IOException here ends the whole extraction with -3.
                final String basePath = new File(destPath).getCanonicalPath();
                ZipEntry zipEntry = null;

                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    String fileName = zipEntry.getName();
                    // Backslashes become forward slashes, so an entry named "a\b.txt" extracts to
                    // a/b.txt.
                    fileName = fileName.replaceAll("\\\\", "/");
                    // The entry name is appended to destPath with no separator added, so destPath
                    // should end with one: "/x/out" with entry "a.txt" gives /x/outa.txt, which
                    // fails the containment check and is skipped.
                    File file = new File(destPath + fileName);
                    // 跳过会解压到目标目录之外的条目
                    if (!(file.getCanonicalPath() + File.separator)
                            .startsWith(basePath + File.separator)) {
                        // Closing the skipped entry moves the stream past its data before the next
                        // getNextEntry.
                        zipInputStream.closeEntry();
                        continue;
                    }
                    if (zipEntry.isDirectory()) {
                        file.mkdirs();
                    } else {
                        // Parents are created for file entries because an archive need not list a
                        // directory entry before the files inside it.
                        File parent = file.getParentFile();
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }

                        // Each file entry reuses this one variable; the finally block closes
                        // whatever stream it last held, which covers an exception in the middle of
                        // a copy.
                        fileOutputStream = new FileOutputStream(file);
                        int readedBytes = 0;
                        // read returns -1 at the end of the current entry, so this loop copies
                        // exactly one entry's uncompressed bytes, in chunks of up to 1024.
                        while ((readedBytes = zipInputStream.read(data)) > 0) {
                            fileOutputStream.write(data, 0, readedBytes);
                        }
                        fileOutputStream.close();
                    }

                    zipInputStream.closeEntry();

                }
            } catch (IOException e) {
                result = -3;
            } finally {
                // Close failures are swallowed, so they never turn a finished extraction into -3.
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    if (zipInputStream != null) {
                        zipInputStream.closeEntry();
                        zipInputStream.close();
                    }
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (IOException e) {
                    // 关闭失败不影响结果
                }

                System.gc();
            }
        }
        return result;
    }

    /**
     * 将String写入文件.
     * 
     * @param s
     *            文件字符数组
     * @param fileName
     *            sd卡文件名
     * @return 结果码
     * @throws IOException
     *             IOException
     */
    public static int writeSdLines(final String[] s, final String fileName)
            throws IOException {
        // Returns -3 for a null array or name, -5 when storage is unmounted, and 0 once written; a
        // failure while writing is thrown, not returned as a code.
        int result = 0;
        if (s == null) {
            result = -3;
        } else if (fileName == null) {
            result = -3;
        } else if (!GameUtils.isSdCardMounted()) {
            GameView.showAlert(R.string.TEXT_NO_SD_CARD, (View.OnClickListener) null);
            // -5 无SdCard
            result = -5;
        } else {
            // fileName may contain subdirectories under the fixed external data directory; missing
            // parents are created next.
            File file = new File("/mnt/sdcard/Android/data/com.migu.sanguo.bridetra.baidu/"
                    + fileName);
            // 创建文件夹
            File fileParent = file.getParentFile();
            if (!fileParent.exists()) {
                fileParent.mkdirs();
            }
            // Opening without append truncates any existing file, so each call replaces the whole
            // file. The writer encodes with the platform default charset.
            FileOutputStream fileOutSteam = new FileOutputStream(file);
            OutputStreamWriter outputStream = new OutputStreamWriter(
                    fileOutSteam);

            PrintWriter pw = new PrintWriter(outputStream);

            // Null and empty elements are dropped: {"a", "", null, "b"} writes two lines, a and b,
            // each ending in the platform line separator.
            for (int i = 0; i < s.length; i++) {
                String line = s[i];
                if (line != null && !"".equals(line)) {
                    pw.println(line);
                }
            }
            // The flush moves text buffered in the PrintWriter into the file stream; the file
            // stream is closed on the next line, and output still buffered at that point would be
            // lost.
            pw.flush();
            fileOutSteam.close();
            pw.close();
        }
        return result;
    }

    /**
     * 获取 SD卡可用空间，单位KB.
     * 
     * @return long 可用容量
     */
    public static long getSdAvailableKb() {
        File path = Environment.getExternalStorageDirectory();
        long blockSize = 0;
        long availableBlocks = 0;
        long freeSize = 0;

        // Returns 0 when the platform reports no external storage directory.
        if (path == null) {
            freeSize = 0;
        } else {
            StatFs stat = new StatFs(path.getPath());
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
            // Block size and count are held in long before multiplying, so large volumes do not
            // overflow int: 250000 free blocks of 4096 bytes give 1024000000 / 1024 = 1000000 KB.
            freeSize = availableBlocks * blockSize / 1024;
        }
        return freeSize;
    }

    /**
     * 读取第一行有效数据.
     * 
     * @param f
     *            文件
     * @return 第一行非空数据
     */
    public static String readFirstLine(final File f) {
        // Returns "" for a null or missing file, a file with no non-empty line, or any read error,
        // so callers never get null.
        String s = "";
        if (f != null && f.exists()) {
            try {
                final FileInputStream fis = new FileInputStream(f);
                final BufferedReader br = new BufferedReader(
                        new InputStreamReader(fis, "utf-8"));
                // Only zero-length lines are skipped, so a line of spaces is returned as it is;
                // the text is decoded as UTF-8.
                do {
                    s = br.readLine();
                } while (s != null && "".equals(s));
                br.close();
                if (s == null) {
                    s = "";
                }
            } catch (Exception ex) {
                s = "";
            }
        }
        return s;
    }

    /**
     * 将Asset数据转为Hashtable.
     * 
     * @param path
     *            路径
     * @param filename
     *            文件名
     * @return 文件内容Hashtable
     */
    public static Hashtable loadAssetTable(final String path,
            final String filename) {
        Hashtable table = null;
        try {
            final InputStream is = MainActivity.instance.getAssets().open(path
                    + filename);
            final DataInputStream dis = new DataInputStream(is);
            table = new Hashtable();
            // DataInputStream reads each int big-endian. readFully fails on a truncated entry, and
            // any error, including a negative length, discards the entries read so far and returns
            // an empty table.
            final int size = dis.readInt();
            for (int i = 0; i < size; i++) {
                final int key = dis.readInt();
                final byte[] bytes = new byte[dis.readInt()];
                dis.readFully(bytes);
                // A repeated key overwrites the bytes stored for the earlier entry.
                table.put(new Integer(key), bytes);
            }
            is.close();
            dis.close();
        } catch (Exception ex) {
            table = new Hashtable();
        }
        return table;
    }

    /**
     * 将byte转为Hashtable.
     * 
     * @param bytes
     *            原始数据
     * @return Hashtable
     */
    public static Hashtable parseTable(final byte[] bytes) {
        Hashtable table = null;
        // Null or zero-length input yields an empty table without parsing.
        if (bytes == null || bytes.length <= 0) {
            table = new Hashtable();
        } else {
            try {
                final ByteArrayInputStream ins = new ByteArrayInputStream(bytes);
                final DataInputStream dis = new DataInputStream(ins);
                table = new Hashtable();
                final int size = dis.readInt();
                for (int i = 0; i < size; i++) {
                    final int key = dis.readInt();
                    final byte[] bytes2 = new byte[dis.readInt()];
                    // read makes one call on the byte-array stream, which supplies the requested
                    // length or whatever bytes remain.
                    dis.read(bytes2);
                    table.put(new Integer(key), bytes2);
                }
            } catch (Exception ex) {
                // Any parse error, such as a truncated count or a negative length, discards
                // partial results and returns an empty table.
                table = new Hashtable();
            }
        }
        return table;
    }

    /**
     * 向Sd卡中写入文件.
     * 
     * @param fileName
     *            文件名
     * @param bs
     *            源数据
     * @param isappend
     *            是否追加
     * @throws IOException
     *             IOException
     */
    public static void writeSdFile(final String fileName, final byte[] bs,
            final boolean isappend) throws IOException {
        // A null name, null data or unmounted storage (after the alert) returns with nothing
        // written and no exception.
        if (fileName == null || bs == null) {
            return;
        }
        if (!GameUtils.isSdCardMounted()) {
            GameView.showAlert(R.string.TEXT_NO_SD_CARD, (View.OnClickListener) null);
            return;
        }
        File file = new File("/mnt/sdcard/Android/data/com.migu.sanguo.bridetra.baidu/"
                + fileName);
        // 创建文件夹
        File fileParent = file.getParentFile();
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }

        // With isappend true, bs is added to the end of an existing file; with false, the file is
        // truncated first.
        FileOutputStream fileOs = new FileOutputStream(file, isappend);
        fileOs.write(bs);
        fileOs.flush();
        fileOs.close();
    }

    /**
     * 将Asset文件转化为byte数组.
     * 
     * @param path
     *            asset文件路径
     * @return 原始数据
     */
    public static byte[] readAssetBytes(final String path) {
        byte[] bytes;
        try {
            InputStream dis = MainActivity.instance.getAssets().open(path);
            DataInputStream inputStream = new DataInputStream(dis);
            // available() is used as the whole asset size. A size of 0 or any open or read error
            // yields an empty array, never null.
            int len = inputStream.available();
            if (len <= 0) {
                bytes = new byte[0];
            } else {
                bytes = new byte[len];
                inputStream.readFully(bytes);
            }
        } catch (Exception ex) {
            bytes = new byte[0];
        }
        return bytes;
    }

    /**
     * 加载地图配置.
     * 
     * @return 配置List
     */
    public static ArrayList loadMapConfig() {
        // Each kept row becomes an int[3] from the first three tab-separated columns; any further
        // columns are ignored.
        ArrayList list = new ArrayList();

        String[] lines;
        try {
            lines = readAssetLinesDefault("migu_res/map_world/config.txt");
        } catch (IOException e) {
            // A missing or unreadable config yields an empty list instead of an exception.
            return list;
        }

        if (lines == null || lines.length == 0) {
            return list;
        }

        for (int i = 0; i < lines.length; i++) {
            // Lines starting with "#" are treated as comments.
            if (lines[i] == null || lines[i].startsWith("#")) {
                continue;
            }
            String[] values = GameUtils.splitString(lines[i], "\t");
            if (values == null || values.length < 3) {
                continue;
            }

            int[] value = new int[3];
            value[0] = GameUtils.parseIntDefault(values[0], -1);
            value[1] = GameUtils.parseIntDefault(values[1], -1);
            value[2] = GameUtils.parseIntDefault(values[2], -1);
            // A row is kept only when all three values are non-negative; -1 is the fallback passed
            // for each column, so those rows are dropped.
            if (value[0] < 0 || value[1] < 0 || value[2] < 0) {
                continue;
            }
            list.add(value);
        }
        return list;
    }

    /**
     * 从Sd卡读取Hashtable.
     * 
     * @param path
     *            文件路径
     * @param filename
     *            文件名
     * @return byte[] Hashtable
     */
    public static Hashtable loadSdTable(final String path, final String filename) {
        // path and filename are joined directly under the external data directory, so path should
        // end with a separator. No mount check is made here; a missing file or any read error
        // returns an empty table.
        Hashtable table = null;

        try {
            final FileInputStream is = new FileInputStream(
                    "/mnt/sdcard/Android/data/com.migu.sanguo.bridetra.baidu/"
                            + path + filename);
            final DataInputStream dis = new DataInputStream(is);
            table = new Hashtable();

            final int size = dis.readInt();
            for (int i = 0; i < size; i++) {
                final int key = dis.readInt();
                final byte[] bytes = new byte[dis.readInt()];
                dis.read(bytes);
                table.put(new Integer(key), bytes);
            }
            is.close();
            dis.close();
        } catch (Exception ex) {
            table = new Hashtable();
        }
        return table;
    }

    /**
     * 向工程目录文件中写入数据.
     * 
     * @param fileName
     *            文件名
     * @param bs
     *            数据
     * @param isappend
     *            是否追加
     * @throws IOException
     *             IOException
     */
    public static void writeInternalFile(final String fileName,
            final byte[] bs, final boolean isappend) throws IOException {
        // Writes under the app's internal files directory with no storage check; parent
        // directories are created for nested names.
        String path = MainActivity.instance.getFilesDir().getAbsolutePath();
        File file = new File(path + "/" + fileName);
        // 创建文件夹
        File fileParent = file.getParentFile();
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }

        // The isappend flag controls appending versus truncation, as in writeSdFile.
        FileOutputStream fileOs = new FileOutputStream(file, isappend);
        fileOs.write(bs);
        fileOs.flush();
        fileOs.close();
    }

    /**
     * 从sd读取byte文件.
     * 
     * @param fileName
     *            sd卡文件名
     * @return byte[] 内存数组
     * @throws IOException
     *             IOException
     */
    public static byte[] readSdBytes(final String fileName) throws IOException {
        // Returns null, not an empty array, after the alert when storage is unmounted; open errors
        // such as a missing file are thrown.
        byte[] bs = null;
        if (!GameUtils.isSdCardMounted()) {
            GameView.showAlert(R.string.TEXT_NO_SD_CARD, (View.OnClickListener) null);
        } else {
            FileInputStream fis = new FileInputStream(
                    "/mnt/sdcard/Android/data/com.migu.sanguo.bridetra.baidu/"
                            + fileName);
            // The array is sized from available(), taken as the file's length, and filled with a
            // single read call.
            bs = new byte[fis.available()];
            fis.read(bs);
            fis.close();
        }
        return bs;
    }

    /**
     * 读取Sd文件.
     * 
     * @param fileName
     *            sd文件名
     * @return String[]
     * @throws IOException
     *             IOException
     */
    public static String[] readSdLines(final String fileName)
            throws IOException {
        // Returns null after the alert when storage is unmounted. Otherwise it returns every line,
        // empty ones included, decoded with the platform default charset.
        String[] s = null;
        if (GameUtils.isSdCardMounted()) {
            FileInputStream fis = new FileInputStream(
                    "/mnt/sdcard/Android/data/com.migu.sanguo.bridetra.baidu/"
                            + fileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));

            // 读取文件
            ArrayList list = new ArrayList();

            String line;
            for (;;) {
                line = br.readLine();
                if (line == null) {
                    break;
                }
                list.add(line);
            }
            fis.close();
            br.close();

            s = (String[]) list.toArray(new String[list.size()]);
        } else {
            GameView.showAlert(R.string.TEXT_NO_SD_CARD, (View.OnClickListener) null);
        }
        return s;
    }

    /**
     * 从Asset提取字符串数组.
     * 
     * @param path
     *            路径
     * @param encode
     *            编码
     * @return String[]
     */
    private static String[] readAssetLines(final String path, final String encode) {
        // Decodes with the given charset name. Any failure, including an unknown charset or a
        // missing asset, yields an empty array instead of an exception.
        String[] s;
        try {
            InputStream is = MainActivity.instance.getAssets().open(path);
            BufferedReader br = new BufferedReader(new InputStreamReader(is,
                    encode));
            // 读取文件
            ArrayList list = new ArrayList();
            String line;
            for (;;) {
                line = br.readLine();
                if (line == null) {
                    break;
                }
                list.add(line);
            }
            br.close();
            s = (String[]) list.toArray(new String[list.size()]);
        } catch (Exception ex) {
            s = new String[0];
        }
        return s;
    }

    /**
     * 删除指定路径所有文件.
     * 
     * @param path
     *            路径
     * @return 是否成功
     */
    public static boolean deleteRecursively(final String path) {
        // Deletes everything under path but never path itself. true means the listing succeeded,
        // not that each delete did; a missing path or a plain file, where listFiles returns null,
        // gives false.
        boolean result = false;
        final File dir = new File(path);
        if (dir.exists()) {
            final File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    final File itemFile = files[i];
                    if (itemFile != null) {
                        if (itemFile.isDirectory()) {
                            // Children are removed first because File.delete removes a directory
                            // only when it is empty.
                            FileHelper.deleteRecursively(itemFile
                                    .getAbsolutePath());
                            itemFile.delete();
                        } else {
                            itemFile.delete();
                        }
                    }
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * 加载gbk字符串文件.
     * 
     * @param path
     *            路径
     * @return String[]
     */
    public static String[] readAssetLinesGbk(final String path) {
        // Like readAssetLines, returns an empty array instead of throwing when the asset cannot be
        // read or decoded.
        return readAssetLines(path, "GBK");
    }

    /**
     * 加载默认编码字符串文件.
     * 
     * @param path
     *            文件路径
     * @return String[]
     * @throws IOException
     *             IOException
     */
    private static String[] readAssetLinesDefault(final String path)
            throws IOException {
        // Unlike readAssetLines, open and read errors propagate as IOException, which
        // loadMapConfig turns into an empty list; text is decoded with the platform default
        // charset.
        InputStream is = MainActivity.instance.getAssets().open(path);
        DataInputStream dis = new DataInputStream(is);
        BufferedReader br = new BufferedReader(new InputStreamReader(dis));

        // 读取文件
        ArrayList list = new ArrayList();

        String line;
        for (;;) {
            line = br.readLine();
            if (line == null) {
                break;
            }
            list.add(line);
        }
        dis.close();
        br.close();

        // Every line is kept, including empty and "#" lines; filtering is left to the caller.
        return (String[]) list.toArray(new String[list.size()]);
    }

}
