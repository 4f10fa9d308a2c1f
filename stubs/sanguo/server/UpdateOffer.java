// Stand-in for the game server's client updates: when its settings name a newer version, the version check
// offers it and the HTTP service serves the patch zip and the whole apk made from the files the settings name.
package sanguo.server;

import com.sun.net.httpserver.HttpExchange;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class UpdateOffer {
    /** Where the updates are served; the client adds "/<major>.<minor>/<file>". */
    static final String PATH = "/update";

    /** The version offered (major << 16 | minor, setting sanguo.update.version), 0 when none. */
    static int version() {
        return Integer.decode(System.getProperty("sanguo.update.version", "0"));
    }

    /** The address the version check names for the update files. */
    static String url() {
        return "http://" + System.getProperty("sanguo.httpHost") + PATH;
    }

    /** Answers GET with the file and HEAD with its size (the client's first question), 404 for what isn't offered. */
    static void serve(HttpExchange exchange) throws IOException {
        byte[] body = file(exchange.getRequestURI().getPath());
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(200, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    // The whole apk is sg_<major>_<minor>_<port>[_<channel>].apk; the patch is <md5 of the apk it applies to>.zip,
    // offered only when the setting sanguo.update.oldApk names that apk.
    private static byte[] file(String path) throws IOException {
        int version = version();
        String number = (version >> 16 & 0xffff) + "." + (version & 0xffff);
        String newApk = System.getProperty("sanguo.update.newApk");
        String oldApk = System.getProperty("sanguo.update.oldApk");
        if (version <= 0 || newApk == null || !path.startsWith(PATH + "/" + number + "/")) {
            return null;
        }
        String name = path.substring(PATH.length() + number.length() + 2);
        byte[] newBytes = Files.readAllBytes(Paths.get(newApk));
        if (name.startsWith("sg_" + number.replace('.', '_') + "_") && name.endsWith(".apk")) {
            return newBytes;
        }
        if (oldApk != null) {
            byte[] oldBytes = Files.readAllBytes(Paths.get(oldApk));
            if (name.equals(md5(oldBytes) + ".zip")) {
                return patchZip(oldBytes, newBytes);
            }
        }
        return null;
    }

    // client.patch: the bsdiff patch from the old apk to the new; client.md5: the md5 of the apk it makes
    // (or the setting sanguo.update.md5, for a patch that fails the client's check).
    private static byte[] patchZip(byte[] oldBytes, byte[] newBytes) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("client.patch"));
            Diff.diff(oldBytes, newBytes, zip);
            zip.putNextEntry(new ZipEntry("client.md5"));
            zip.write(System.getProperty("sanguo.update.md5", md5(newBytes)).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException(e);
        }
        return bytes.toByteArray();
    }

    // upper-case hex, as the client writes its md5s
    private static String md5(byte[] data) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
