/*
 * Serves canned answers for the app's hosts over HTTP and takes resumable file uploads over a raw
 * TCP port, recording requests so tests can inspect them. An HTTP exchange goes from handle into
 * serve, which gathers query, form or multipart parameters and then picks the answer in this
 * order: an answer registered through answer(), an image under /images/, a data file chosen by
 * find, an ETag reply for an unmatched PUT, and otherwise 404. Both endpoints share one daemon
 * thread pool, the requests list and the uploads folder. The constructor binds and starts both
 * listeners, so a newly built server is already serving.
 */
package com.torvara.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * The stand-in server for the app's hosts (stubs/server/README.md). The app's OkHttp client reaches
 * it as its HTTP proxy (developer settings proxy_ip, proxy_port, force_http), so each request names
 * its host; the answer is the file stubs/server/data/HOST/PATH (see find), with {base} replaced by
 * this server's own address. Images under /images/ are served from data/images for any host, or
 * drawn when no file has the name. Every request is logged and kept (requests()); uploads
 * (multipart parts, PUT bodies, socket uploads) are kept under target/stub-uploads. A second,
 * plain TCP port takes the app's socket uploads (upload.SocketUploader's protocol).
 * JDK only: tests start it in-process with start(); main() runs it alone.
 */
public final class StubServer {

    /** One request the server received. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        /** Query and form parameters (and text parts of a multipart body), in order. */
        public final Map<String, String> params;
        /**
         * HTTP status sent back; socket messages record 200, or 400 for an unknown command.
         */
        public final int status;
        /** The data file that answered, or the upload kept, or "". */
        public final String file;

        Request(String method, String host, String path, Map<String, String> params, int status, String file) {
            this.method = method;
            this.host = host;
            this.path = path;
            // The map is wrapped, not copied, so a map must not change after it is handed over;
            // each caller in this class builds a fresh map for every request.
            this.params = Collections.unmodifiableMap(params);
            this.status = status;
            this.file = file;
        }

        /**
         * Null when the parameter was not sent; a parameter sent without '=' maps to "".
         */
        public String param(String name) {
            return params.get(name);
        }

        @Override
        public String toString() {
            // Builds " {k=v, ...}", cutting each value to 120 characters plus "...", e.g. "GET
            // api.example/list {page=2} -> 200 data/api.example/list/page=2.json"; an empty host
            // shows as "(local)".
            StringBuilder shown = new StringBuilder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                String v = p.getValue();
                shown.append(shown.length() == 0 ? " {" : ", ").append(p.getKey()).append('=')
                        .append(v.length() > 120 ? v.substring(0, 120) + "..." : v);
            }
            return method + " " + (host.isEmpty() ? "(local)" : host) + path + (params.isEmpty() ? "" : shown + "}") + " -> " + status
                    + (file.isEmpty() ? "" : " " + file);
        }
    }

    /**
     * One per class loader, created lazily by start(); servers built directly with the constructor
     * are not stored here.
     */
    private static StubServer shared;

    private final HttpServer http;
    private final ServerSocket socketServer;
    private final ExecutorService executor;
    private final File data;
    private final File uploads;
    /**
     * Copy-on-write, so pool threads can append while a test iterates a snapshot.
     */
    private final List<Request> requests = new CopyOnWriteArrayList<Request>();
    /**
     * Keyed by host + path exactly as serve builds them (lower-case host without its port, decoded
     * path); the value holds the status as text and the body.
     */
    private final Map<String, String[]> answers = new ConcurrentHashMap<String, String[]>();
    /**
     * Read once from the stub.quiet system property; it hides only the console lines, and requests
     * are still recorded.
     */
    private final boolean quiet = Boolean.getBoolean("stub.quiet");

    /** The server of this JVM (class loader), started on free loopback ports at the first call. */
    public static synchronized StubServer start() throws IOException {
        // Synchronized so that two tests calling start at once share one server; port 0 lets the
        // system pick a free port.
        if (shared == null) {
            shared = new StubServer(0, 0);
        }
        return shared;
    }

    /**
     * A port of 0 binds a free port; both listeners bind to the loopback address only.
     */
    public StubServer(int httpPort, int socketPort) throws IOException {
        data = findData();
        // Uploads go under stub.uploads or target/stub-uploads, resolved against the working
        // directory.
        uploads = new File(System.getProperty("stub.uploads", "target/stub-uploads")).getAbsoluteFile();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Daemon threads, so a test JVM can exit without stopping the server; the same pool runs
        // HTTP exchanges, the accept loop and each socket connection.
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
        socketServer = new ServerSocket(socketPort, 50, loopback);
        // The accept loop keeps one pool thread busy for the whole life of the server.
        executor.execute(this::acceptSockets);
    }

    private static File findData() {
        String configured = System.getProperty("stub.data");
        if (configured != null) {
            return new File(configured).getAbsoluteFile();
        }
        // Walks up from the working directory, so a run started in a subfolder still finds
        // stubs/server/data; when no folder is found it falls back to a path that may not exist,
        // and file lookups then find nothing.
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, "stubs/server/data");
            if (candidate.isDirectory()) {
                return candidate;
            }
        }
        return new File("stubs/server/data").getAbsoluteFile();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT, what {base} becomes in the data files. */
    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    /** The TCP port of the socket-upload endpoint. */
    public int socketPort() {
        return socketServer.getLocalPort();
    }

    public List<Request> requests() {
        // A copy, so requests that arrive later do not show up in a list the caller already holds.
        return new ArrayList<Request>(requests);
    }

    /** The requests whose host + path contains part, e.g. "/app/app/start". */
    public List<Request> requests(String part) {
        List<Request> found = new ArrayList<Request>();
        for (Request r : requests) {
            // Host and path are joined with no separator, so part may span both, e.g.
            // "api.example/helper"; local requests have an empty host.
            if ((r.host + r.path).contains(part)) {
                found.add(r);
            }
        }
        return found;
    }

    public void clearRequests() {
        requests.clear();
    }

    /** Answers HOST/PATH (e.g. "api.service.example/helper") with this status and body until cleared. */
    public void answer(String hostAndPath, int status, String body) {
        // The status is kept as a string and parsed in serve; a second call for the same key
        // replaces the first.
        answers.put(hostAndPath, new String[] {String.valueOf(status), body});
    }

    public void clearAnswers() {
        answers.clear();
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        // Any exception from serve becomes a 500 carrying the exception's text; close in finally
        // ends the exchange in every case.
        try {
            serve(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        URI uri = exchange.getRequestURI();
        // Through a proxy the request line carries an absolute URI, so the host comes from it; a
        // direct request falls back to the Host header.
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        // Drops a trailing port and lower-cases, so "API.Example:443" becomes "api.example".
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        if (host.equals("127.0.0.1") || host.equals("localhost") || host.equals("[::1]")) {
            host = ""; // addressed to the server itself ({base}/...): files straight under data/
        }
        String path = uri.getRawPath() == null ? "/" : decode(uri.getRawPath());
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(uri.getRawQuery(), params);
        // The body is read before any branching, so every method, GET included, drains it.
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String kept = "";
        // A PUT body is kept at uploads/put/HOST/PATH whatever the answer turns out to be.
        if ("PUT".equals(method)) {
            kept = keep(new File(uploads, "put/" + host + path), body);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.startsWith("multipart/")) {
            kept = keepMultipart(host, type, body, params);
        }

        // Paths containing ".." get a 400 with an empty body before any answer or file lookup.
        if (path.contains("..")) {
            log(new Request(method, host, path, params, 400, ""));
            reply(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        // Answers registered by tests take precedence over images and data files for exactly the
        // same host + path.
        String[] answer = answers.get(host + path);
        if (answer != null) {
            int status = Integer.parseInt(answer[0]);
            log(new Request(method, host, path, params, status, "(answer)"));
            reply(exchange, status, "application/json; charset=utf-8", withBase(answer[1]).getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Images match on the path alone, for any host; when the file is missing a placeholder is
        // drawn, so an image request never gets a 404.
        if (path.startsWith("/images/")) {
            File image = new File(data, path.substring(1));
            byte[] bytes = image.isFile() ? Files.readAllBytes(image.toPath()) : placeholderPng(path);
            log(new Request(method, host, path, params, 200, image.isFile() ? rel(image) : "(drawn)"));
            reply(exchange, 200, image.isFile() ? contentType(path) : "image/png", bytes);
            return;
        }
        File file = find(host, path, params);
        if (file != null) {
            log(new Request(method, host, path, params, 200, rel(file)));
            byte[] bytes = Files.readAllBytes(file.toPath());
            String contentType = contentType(file.getName());
            // Only text-like types get {base} replaced; images and other binaries go out byte for
            // byte.
            if (contentType.startsWith("text/") || contentType.contains("json") || contentType.contains("javascript")) {
                bytes = withBase(new String(bytes, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            }
            // For /jiri with a month, the year's file is cut down to that month: year 2020 and
            // month 3 keep the objects whose date starts with 202003.
            if (path.equals("/jiri") && params.containsKey("month")) {
                bytes = daysOfMonth(new String(bytes, StandardCharsets.UTF_8), params.get("year"), params.get("month"))
                        .getBytes(StandardCharsets.UTF_8);
            }
            reply(exchange, 200, contentType, bytes);
        } else if ("PUT".equals(method)) {
            // an object store PUT (OSS): kept, answered with its ETag
            exchange.getResponseHeaders().add("ETag", "\"" + md5(body).toUpperCase() + "\"");
            // The ETag set above is the body's MD5 in upper-case hex, in quotes; the request id
            // differs per call through nanoTime.
            exchange.getResponseHeaders().add("x-oss-request-id", "stub" + System.nanoTime());
            log(new Request(method, host, path, params, 200, kept));
            reply(exchange, 200, "text/plain", new byte[0]);
        } else {
            // kept names the multipart files, if any, so a 404 still records where its uploads
            // went.
            log(new Request(method, host, path, params, 404, kept));
            reply(exchange, 404, "text/plain", ("no data file for " + host + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The data file for a request, the first that exists of: data/HOST/PATH itself (any file);
     * data/HOST/PATH/NAME=VALUE.json for each parameter, in request order; data/HOST/PATH/VALUE.json
     * for each parameter whose name is "id" or ends in "id" (sid, tid, hotel_id, cityId...);
     * data/HOST/PATH.json; data/HOST/PATH/index.json.
     */
    File find(String host, String path, Map<String, String> params) {
        // With an empty host, a request for {base}/x.json reads data/x.json; e.g.
        // api.example/hotel?city=sh&hotel_id=7 tries hotel itself, hotel/city=sh.json,
        // hotel/hotel_id=7.json, hotel/7.json, hotel.json and hotel/index.json, in that order.
        File base = new File(data, host + path);
        if (base.isFile()) {
            return base;
        }
        // Parameters are tried in request order, so with page=2&type=a the page file wins when
        // both files exist.
        for (Map.Entry<String, String> p : params.entrySet()) {
            File f = new File(base, safe(p.getKey()) + "=" + safe(p.getValue()) + ".json");
            if (f.isFile()) {
                return f;
            }
        }
        for (Map.Entry<String, String> p : params.entrySet()) {
            // The name test ignores case, so cityId and hotel_id both qualify; an empty value is
            // skipped so that ".json" is never looked up.
            if (p.getKey().toLowerCase().endsWith("id") && !p.getValue().isEmpty()) {
                File f = new File(base, safe(p.getValue()) + ".json");
                if (f.isFile()) {
                    return f;
                }
            }
        }
        // A trailing slash is dropped, so /list/ and /list both map to list.json; the empty check
        // keeps a bare "/" from looking up HOST.json beside the host folder.
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        File json = new File(data, host + trimmed + ".json");
        if (!trimmed.isEmpty() && json.isFile()) {
            return json;
        }
        File index = new File(base, "index.json");
        // Null makes serve answer with a 404, or with the ETag reply for a PUT.
        return index.isFile() ? index : null;
    }

    /** The lucky days (/jiri) of the month asked for, out of its year's file of days. */
    private static String daysOfMonth(String days, String year, String month) {
        // A one-digit month gets a leading zero: year 2021 and month 7 give the prefix
        // "date":"202107.
        Pattern ofMonth = Pattern.compile("\"date\"\\s*:\\s*\"" + year + (month.length() == 1 ? "0" : "") + month);
        StringBuilder kept = new StringBuilder();
        // Only innermost {...} objects are tested, which fits a flat array of day objects.
        Matcher day = Pattern.compile("\\{[^{}]*\\}").matcher(days);
        while (day.find()) {
            if (ofMonth.matcher(day.group()).find()) {
                kept.append(kept.length() == 0 ? "" : ",").append(day.group());
            }
        }
        // When nothing matches the result is [].
        return "[" + kept + "]";
    }

    private String withBase(String text) {
        return text.replace("{base}", baseUrl());
    }

    private String rel(File file) {
        String path = file.getAbsolutePath();
        String root = data.getParentFile().getAbsolutePath() + File.separator;
        String up = uploads.getAbsolutePath() + File.separator;
        // Uploads are checked first and become "uploads/..."; files under the data folder's parent
        // are made relative to it, and anything else stays absolute.
        return path.startsWith(up) ? "uploads/" + path.substring(up.length())
                : path.startsWith(root) ? path.substring(root.length()) : path;
    }

    private void log(Request request) {
        requests.add(request);
        if (!quiet) {
            System.out.println("[stub-server] " + request);
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer there is no body; 0 would mean a chunked body of unknown
        // length, so empty replies must use -1.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".js")) return "application/javascript; charset=utf-8";
        if (n.endsWith(".css")) return "text/css; charset=utf-8";
        if (n.endsWith(".txt") || n.endsWith(".xml")) return "text/plain; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        // A name without a dot is served as JSON, so an extension-less data file answers as JSON.
        return n.contains(".") ? "application/octet-stream" : "application/json; charset=utf-8";
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // A pair without '=' becomes name -> ""; a repeated name keeps its last value in its
            // first position; '+' decodes to a space.
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            // A malformed escape such as %zz makes URLDecoder throw, and the raw text is kept
            // instead.
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String safe(String s) {
        // Replaces path separators and characters that file names cannot hold, so url=a/b looks up
        // url=a_b.json; '=' is left as it is.
        return s.replaceAll("[/\\\\:*?\"<>|]", "_");
    }

    /** Keeps each file part under uploads/multipart/, text parts become parameters. */
    private String keepMultipart(String host, String type, byte[] body, Map<String, String> params) throws IOException {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return "";
        }
        // Takes the text after "boundary=" up to any ';' and strips quotes: boundary="xyz" gives
        // xyz.
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps each character to one byte, so the delimiter matches the body's raw
        // bytes.
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<String> kept = new ArrayList<String>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            // A delimiter followed by "--" closes the body.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            // A part with no blank line before the next delimiter ends the parse; parts already
            // read stay kept.
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String partHeaders = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            // The content ends two bytes before the next delimiter, which leaves out the CRLF in
            // front of it; max keeps an empty part from getting a negative length.
            int contentEnd = Math.max(contentStart, next - 2);
            String name = attribute(partHeaders, "name");
            String filename = attribute(partHeaders, "filename");
            byte[] content = java.util.Arrays.copyOfRange(body, contentStart, contentEnd);
            // A filename attribute, even an empty one, marks a file part: it is saved under a
            // millisecond stamp, the field name and the file name, and its parameter gets a note
            // such as "(file a.jpg, 2048 bytes)" in place of the bytes.
            if (filename != null) {
                File f = new File(uploads, "multipart/" + host + "/" + System.currentTimeMillis() + "-"
                        + safe(name == null ? "file" : name) + "-" + safe(filename.isEmpty() ? "blob" : filename));
                kept.add(keep(f, content));
                params.put(name == null ? "file" : name, "(file " + filename + ", " + content.length + " bytes)");
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        // The saved files' relative paths joined by commas, or "" when there were none.
        return String.join(",", kept);
    }

    private static String attribute(String headers, String key) {
        // The key must follow ';' or whitespace, so looking up name does not match inside
        // filename="...".
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /**
     * Plain byte-by-byte search; gives -1 when the pattern does not occur at or after from,
     * including when the pattern is longer than data.
     */
    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private String keep(File file, byte[] bytes) throws IOException {
        // Creates parent folders and overwrites any earlier file at the same path.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return rel(file);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Stops at -1, the end of the stream; with a non-empty buffer read never returns 0.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                // Lower-case hex, two digits per byte, 32 in all; the ETag upper-cases it and
                // CHECK compares it ignoring case.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A placeholder PNG for /images/NAME: NAME may say its size as WxH (e.g. banner_750x300.png),
     * else 200x200; the colour comes from the name, with a lighter band so it is not blank.
     */
    static byte[] placeholderPng(String name) throws IOException {
        int w = 200;
        int h = 200;
        // The first WxH in the path sets the size, each side clamped to 1..2000:
        // banner_750x300.png gives 750 by 300, and photo_0x5000 gives 1 by 2000.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{1,4})x(\\d{1,4})").matcher(name);
        if (m.find()) {
            w = Math.max(1, Math.min(2000, Integer.parseInt(m.group(1))));
            h = Math.max(1, Math.min(2000, Integer.parseInt(m.group(2))));
        }
        int hash = name.hashCode();
        // Each channel is an offset plus 7 bits of the name's hash, so red falls in 120..247,
        // green in 90..217 and blue in 100..227.
        int r = 120 + (hash & 0x7f);
        int g = 90 + ((hash >> 8) & 0x7f);
        int bl = 100 + ((hash >> 16) & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            // Each scanline starts with PNG filter byte 0, meaning no filter, followed by RGB
            // triples.
            raw.write(0);
            for (int x = 0; x < w; x++) {
                // The band runs from top-left to bottom-right around x = y*w/h, max(4, w/10)
                // columns wide on each side; at 200x200 it holds the pixels with |x - y| < 20.
                boolean band = Math.abs((x - y * w / h)) < Math.max(4, w / 10);
                boolean border = x < 2 || y < 2 || x >= w - 2 || y >= h - 2;
                // A 2-pixel border is dark grey (60,60,60); band pixels average the colour with
                // white (k = 255).
                int k = border ? 60 : band ? 255 : 0;
                raw.write(border ? k : band ? (r + k) / 2 : r);
                raw.write(border ? k : band ? (g + k) / 2 : g);
                raw.write(border ? k : band ? (bl + k) / 2 : bl);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, w);
        writeInt(ihdr, h);
        // Bit depth 8, colour type 2 (RGB), then default compression, default filtering and no
        // interlace.
        ihdr.write(new byte[] {8, 2, 0, 0, 0});
        chunk(png, "IHDR", ihdr.toByteArray());
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        // DeflaterOutputStream writes the zlib stream that IDAT expects; closing it through
        // try-with-resources finishes the stream before its bytes are used.
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat, new Deflater(6))) {
            raw.writeTo(z);
        }
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
        writeInt(out, content.length);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(t);
        out.write(content);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(content);
        // PNG chunk layout: content length, type, content, then a CRC-32 over the type and content
        // only.
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        // Big-endian; ByteArrayOutputStream.write keeps only the low 8 bits of each shifted value.
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // ---- socket upload (upload.SocketUploader) ----

    private void acceptSockets() {
        // Runs until the server socket is closed; an accept failure ends the loop, and no more
        // uploads are taken.
        while (!socketServer.isClosed()) {
            try {
                Socket socket = socketServer.accept();
                // Each connection gets its own pool thread, so a slow upload does not hold up the
                // next accept.
                executor.execute(() -> serveSocket(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Each message starts with a 140-byte header, UTF-8 fields joined by ';' and padded with
     * spaces: version, sign (the file's key), command, then per command: 1 NEW (offset "0")
     * answers the bytes already kept for the sign, so an upload resumes there; 2 DATA (length,
     * "", user, serverKey) is followed by that many bytes, appended, answered "2"; 3 CHECK (size,
     * md5, user, serverKey) answers "2" when the kept file has that size and MD5, "1" when not;
     * 4 CLOSE ends the connection. Answers end with '\n'. Files: uploads/socket/SIGN.
     */
    private void serveSocket(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] header = new byte[140];
            while (true) {
                try {
                    // readFully blocks until all 140 bytes arrive; end of stream at any point in
                    // the header ends the connection without a log line.
                    in.readFully(header);
                } catch (EOFException e) {
                    return;
                }
                // trim drops the space padding, and the -1 limit keeps empty fields, so
                // "v;s;2;512;;u;k" still puts the user at index 5.
                String[] f = new String(header, StandardCharsets.UTF_8).trim().split(";", -1);
                String sign = f.length > 1 ? f[1] : "";
                String cmd = f.length > 2 ? f[2] : "";
                Map<String, String> params = new LinkedHashMap<String, String>();
                // Labels the fields for the request log in order; for DATA the length sits in the
                // size slot.
                String[] names = {"version", "sign", "cmd", "size", "md5", "user", "serverKey", "check"};
                for (int i = 0; i < f.length && i < names.length; i++) {
                    params.put(names[i], f[i]);
                }
                // One file per sign, so a resumed upload keeps appending to the same file across
                // connections.
                File file = new File(uploads, "socket/" + safe(sign.isEmpty() ? "unnamed" : sign));
                String reply;
                String path;
                switch (cmd) {
                    case "1":
                        path = "/new";
                        // The byte count already kept tells the client where to resume; it is 0
                        // for a new sign.
                        reply = String.valueOf(file.isFile() ? file.length() : 0);
                        break;
                    case "2":
                        path = "/data";
                        // f[3] is the chunk length; a missing or non-numeric length, or a stream
                        // that ends early, ends the connection through the outer catch.
                        byte[] chunk = new byte[Integer.parseInt(f[3].trim())];
                        in.readFully(chunk);
                        file.getParentFile().mkdirs();
                        // Appends with no offset check, so the file grows chunk by chunk in the
                        // order the chunks arrive.
                        try (FileOutputStream append = new FileOutputStream(file, true)) {
                            append.write(chunk);
                        }
                        reply = "2";
                        break;
                    case "3":
                        path = "/check";
                        // The MD5 of the whole file is computed only when the size already
                        // matches, since && stops at the first false.
                        boolean whole = file.isFile() && file.length() == Long.parseLong(f[3].trim())
                                && md5(Files.readAllBytes(file.toPath())).equalsIgnoreCase(f.length > 4 ? f[4].trim() : "");
                        reply = whole ? "2" : "1";
                        break;
                    case "4":
                        // CLOSE is logged and the socket closed with no answer line.
                        log(new Request("SOCKET", "socket-upload", "/close", params, 200, ""));
                        return;
                    default:
                        // An unknown command is logged as 400 and the connection closed with no
                        // answer.
                        log(new Request("SOCKET", "socket-upload", "/" + cmd, params, 400, ""));
                        return;
                }
                // DATA and CHECK log the path of the kept file.
                log(new Request("SOCKET", "socket-upload", path, params, 200, "2".equals(cmd) || "3".equals(cmd) ? rel(file) : ""));
                // Flushed per answer, so the line reaches the client before the next header is
                // read.
                out.write((reply + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (Exception e) {
            // An error ends only this connection; quiet mode hides the note.
            if (!quiet) {
                System.out.println("[stub-server] socket upload ended: " + e);
            }
        }
    }

    /** Runs the server alone: StubServer [HTTP_PORT [SOCKET_PORT]], by default 8888 and 8333. */
    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8888;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : 8333;
        StubServer server = new StubServer(httpPort, socketPort);
        System.out.println("stand-in server on " + server.baseUrl() + " (socket uploads on port " + server.socketPort()
                + "), data " + server.data + ", uploads " + server.uploads);
        System.out.println("set the app's proxy_ip 127.0.0.1, proxy_port " + server.port() + ", force_http on");
        // Joining the current thread blocks forever, which keeps the JVM alive because the pool
        // threads are daemons.
        Thread.currentThread().join();
    }
}
