// Part of the stand-in backend server (see StandInServer): Qiniu's upload hosts (the multipart form
// upload of the served Qiniu SDK, reaching this server through the JVM's http proxy settings), the
// uploaded files served back under domainUrl, and the placeholder art (solid-shape PNGs, gift zips with
// s_N.png/b_N.png frames) made at first request, and a placeholder update package. Downloads honour Range and
// If-Range.
package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileStore implements StandInServer.RawHandler {
    private final StandInServer s;
    /** The file key each issued upload token is for. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, String> uploadTypes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> art = new ConcurrentHashMap<>();

    FileStore(StandInServer s) {
        this.s = s;
        s.register(this);
    }

    public String domainUrl() {
        return s.baseUrl() + "/files/";
    }

    public String artUrl(String kind, long id) {
        return s.baseUrl() + "/art/" + kind + "/" + id + ".png";
    }

    /** config/version's download: a placeholder package (a zip holding one note), served as an upload is. */
    String updatePackage() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("standin.txt"));
            zip.write("placeholder update package of the stand-in server".getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        uploads.put("girlstribe.apk", out.toByteArray());
        uploadTypes.put("girlstribe.apk", "application/vnd.android.package-archive");
        return domainUrl() + "girlstribe.apk";
    }

    /** config/qiniuToken: a Qiniu-form upload token (ak:sign:policy) for the file key. */
    JsonObject uploadToken(String fileKey) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "standin:" + fileKey);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        String token = "standin:" + StandInServer.md5(encoded) + ":" + encoded;
        tokens.put(token, fileKey);
        JsonObject o = new JsonObject();
        o.addProperty("uploadToken", token);
        o.addProperty("domainUrl", domainUrl());
        return o;
    }

    @Override
    public boolean handle(HttpExchange ex, String path) throws IOException {
        String method = ex.getRequestMethod();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(method) && "/".equals(path) && type != null && type.startsWith("multipart/form-data")) {
            upload(ex, type);
            return true;
        }
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            return false;
        }
        if (path.startsWith("/files/")) {
            String key = path.substring("/files/".length());
            byte[] body = uploads.get(key);
            if (body == null) {
                StandInServer.send(ex, 404, "text/plain", new byte[0]);
            } else {
                download(ex, uploadTypes.get(key), body);
            }
            return true;
        }
        if (path.startsWith("/art/")) {
            byte[] body = art(path.substring("/art/".length()));
            if (body == null) {
                StandInServer.send(ex, 404, "text/plain", new byte[0]);
            } else {
                download(ex, path.endsWith(".zip") ? "application/zip" : "image/png", body);
            }
            return true;
        }
        return false;
    }

    private void upload(HttpExchange ex, String contentType) throws IOException {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> partTypes = new HashMap<>();
        parseMultipart(StandInServer.readAll(ex.getRequestBody()), boundary, parts, partTypes);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        // The token is found only by a lookup in tokens. The policy's deadline is never read,
        // unlike Qiniu, which refuses an expired token. A key part that differs from the key in
        // the scope is stored as sent, where Qiniu rejects a key that does not match a key-level
        // scope.
        String tokenKey = tokens.get(token);
        byte[] file = parts.get("file");
        JsonObject reply = new JsonObject();
        int status = 200;
        if (tokenKey == null) {
            status = 401;
            reply.addProperty("error", "bad token");
        } else if (file == null) {
            status = 400;
            reply.addProperty("error", "file is empty");
        } else {
            String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : tokenKey;
            // Qiniu's reply hash is its own SHA-1-based etag of the file. This hash is the MD5 of
            // the file's Base64 text instead, so a client that recomputes Qiniu's hash locally
            // will not get a match.
            String hash = StandInServer.md5(Base64.getEncoder().encodeToString(file));
            // An empty key part, or an empty key in the token, falls back to the hash. With no key
            // part at all, the key bound to the token is used.
            if (key.isEmpty()) {
                key = hash;
            }
            uploads.put(key, file);
            uploadTypes.put(key, partTypes.getOrDefault("file", "application/octet-stream"));
            reply.addProperty("key", key);
            reply.addProperty("hash", hash);
            System.out.println("[standin] upload " + key + " (" + file.length + " bytes)");
        }
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        StandInServer.send(ex, status, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, byte[]> parts, Map<String, String> types) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            String name = null;
            String type = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition")) {
                    int i = lower.indexOf("name=\"");
                    if (lower.indexOf("; name=\"") >= 0) {
                        i = lower.indexOf("; name=\"") + 2;
                    }
                    if (i >= 0) {
                        int from = i + "name=\"".length();
                        name = line.substring(from, line.indexOf('"', from));
                    }
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring("content-type:".length()).trim();
                }
            }
            int dataEnd = next - 2;
            if (name != null && dataEnd >= headersEnd + 4) {
                byte[] value = new byte[dataEnd - headersEnd - 4];
                System.arraycopy(body, headersEnd + 4, value, 0, value.length);
                parts.put(name, value);
                if (type != null) {
                    types.put(name, type);
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void download(HttpExchange ex, String type, byte[] body) throws IOException {
        String etag = "\"" + StandInServer.md5(Base64.getEncoder().encodeToString(body)) + "\"";
        ex.getResponseHeaders().set("ETag", etag);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        String ifRange = ex.getRequestHeaders().getFirst("If-Range");
        if (range != null && range.startsWith("bytes=") && (ifRange == null || ifRange.equals(etag))) {
            String spec = range.substring("bytes=".length()).split(",")[0].trim();
            int dash = spec.indexOf('-');
            long from;
            long to;
            try {
                if (dash == 0) {
                    from = Math.max(0, body.length - Long.parseLong(spec.substring(1)));
                    to = body.length - 1;
                } else {
                    from = Long.parseLong(spec.substring(0, dash));
                    to = dash == spec.length() - 1 ? body.length - 1 : Math.min(body.length - 1, Long.parseLong(spec.substring(dash + 1)));
                }
            } catch (NumberFormatException e) {
                from = 0;
                to = body.length - 1;
            }
            if (from >= body.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                StandInServer.send(ex, 416, type, new byte[0]);
                return;
            }
            byte[] part = new byte[(int) (to - from + 1)];
            System.arraycopy(body, (int) from, part, 0, part.length);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            sendBody(ex, 206, type, part);
            return;
        }
        sendBody(ex, 200, type, body);
    }

    private static void sendBody(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            ex.close();
        } else {
            StandInServer.send(ex, status, type, body);
        }
    }

    /** kind/id.png (gift covers, badges, banners, activities, avatars) and gift/gid.zip. */
    private byte[] art(String name) {
        return art.computeIfAbsent(name, n -> {
            String[] p = n.split("/");
            if (p.length != 2) {
                return null;
            }
            String kind = p[0];
            String file = p[1];
            int dot = file.lastIndexOf('.');
            long id;
            try {
                id = Long.parseLong(file.substring(0, dot < 0 ? file.length() : dot));
            } catch (NumberFormatException e) {
                return null;
            }
            int color = 0x404040 + (int) ((id * 2654435761L + kind.hashCode()) & 0x7f7f7f);
            if (file.endsWith(".zip") && "gift".equals(kind)) {
                JsonObject g = s.data.gift((int) id);
                return g == null ? null : giftZip(g.get("simgs").getAsInt(), g.get("bimgs").getAsInt(), color);
            }
            if (!file.endsWith(".png")) {
                return null;
            }
            switch (kind) {
                case "banner":
                    return png(320, 120, color, 0xffffff, 0);
                case "activity":
                    return png(120, 120, color, 0xffffff, 0);
                case "gift":
                case "badge":
                    return png(64, 64, color, 0xffffff, 0);
                case "avatar":
                case "cover":
                    return png(96, 96, color, 0xffffff, 0);
                default:
                    return null;
            }
        });
    }

    private static byte[] giftZip(int simgs, int bimgs, int color) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (int i = 1; i <= simgs; i++) {
                    zip.putNextEntry(new ZipEntry("s_" + i + ".png"));
                    zip.write(png(64, 64, color, 0xffffff, i));
                    zip.closeEntry();
                }
                for (int i = 1; i <= bimgs; i++) {
                    zip.putNextEntry(new ZipEntry("b_" + i + ".png"));
                    zip.write(png(160, 160, color, 0xffff00, i));
                    zip.closeEntry();
                }
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A w x h RGB PNG: a solid background with a disc, moved right by frame pixels. */
    static byte[] png(int w, int h, int bg, int fg, int frame) {
        byte[] raw = new byte[h * (w * 3 + 1)];
        int r = Math.min(w, h) / 3;
        int cx = w / 2 - r / 2 + (frame * 3) % Math.max(1, r);
        int cy = h / 2;
        int k = 0;
        for (int y = 0; y < h; y++) {
            raw[k++] = 0;
            for (int x = 0; x < w; x++) {
                int c = (x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r ? fg : bg;
                raw[k++] = (byte) (c >> 16);
                raw[k++] = (byte) (c >> 8);
                raw[k++] = (byte) c;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }
}
