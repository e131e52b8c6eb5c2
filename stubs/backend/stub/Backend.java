// Stand-in for the club's web API (the app's Retrofit APIInterface), for tests and the start: an
// HTTP server on 127.0.0.1 answering POST /Api/<call> from an in-memory Store, and the app's store
// page (/store/) that its version check reads.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server: routing, parsing of form and multipart bodies, and the JSON reply helpers. Each
 * area of calls (Members, Home, Topics, ...) registers its handlers in the constructor.
 */
public class Backend {

    /** One API call: reads the request, answers a JSON object. */
    public interface Handler {
        JsonObject handle(Req r);
    }

    /** A parsed request: its text keys (URL query and body) and its file parts. */
    public static class Req {
        public final Store store;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final List<Store.Upload> files = new ArrayList<>();

        Req(Store store) {
            this.store = store;
        }

        /** The value sent under key, "" when absent. */
        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /** The name of the first file sent, or orElse when none was sent. */
        public String file(String orElse) {
            return files.isEmpty() ? orElse : files.get(0).name;
        }

        public String memid() {
            return get("memid");
        }

        /** The asking member (key memid), or null. */
        public Store.Member member() {
            return store.member(memid());
        }

        /** A new item made by memid, its audience read from the form (as audience). */
        public Store.Item newItem(String type) {
            return audience(store.add(type, memid()));
        }

        /** Sets the item's audience from access_level, grouplist, memberlist and catlist; returns the item. */
        public Store.Item audience(Store.Item i) {
            i.audience(get("access_level"), get("grouplist"), get("memberlist"), get("catlist"));
            return i;
        }
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static Backend running;

    private final Map<String, Handler> routes = new HashMap<>();
    private final String dataFile;
    private final HttpServer server;
    private Store store;

    private Backend(int port, String dataFile) throws IOException {
        this.dataFile = dataFile;
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Api/", this::serve);
        server.createContext("/store/", this::storePage);
        server.start();
    }

    /** Starts the stand-in once per JVM; later calls return the running one. */
    public static synchronized Backend start(int port, String dataFile) {
        if (running == null) {
            try {
                running = new Backend(port, dataFile);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    public static void main(String[] args) {
        Backend b = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Backend stand-in at " + b.url());
    }

    /** Base URL of the API, e.g. http://127.0.0.1:18080/Api/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/Api/";
    }

    public synchronized Store store() {
        return store;
    }

    /** The last OTP "sent by SMS" for this email, or null. */
    public synchronized String lastOtp(String email) {
        return store.otps.get(email);
    }

    /** Forgets everything posted, and any call a test put in place: a fresh Store from the data file and the areas' own handlers. */
    public synchronized void reset() {
        store = Store.load(dataFile);
        routes.clear();
        Members.register(this);
        Home.register(this);
        Topics.register(this);
        Discussions.register(this);
        Profile.register(this);
        Events.register(this);
        Offers.register(this);
        Business.register(this);
        News.register(this);
        Polls.register(this);
        Messages.register(this);
        Jobs.register(this);
        Groups.register(this);
        Gallery.register(this);
        Meetings.register(this);
    }

    /** Serves POST /Api/path with h. */
    public void on(String path, Handler h) {
        routes.put(path, h);
    }

    /** Serves POST /Api/path with h for a known member (memid); anyone else gets code "0" "Unknown member". */
    public void onMember(String path, Handler h) {
        on(path, r -> r.member() == null ? reply("0", "Unknown member") : h.handle(r));
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/Api/".length());
        JsonObject out;
        try {
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                Req r = new Req(store);
                parse(ex, body, r);
                System.out.println("stand-in: " + path + " " + r.params + (r.files.isEmpty() ? "" : " files " + r.files));
                Handler h = routes.get(path);
                out = h == null ? reply("0", "Unknown call " + path) : h.handle(r);
                // The files of an accepted call are kept.
                if (out.has("code") && out.get("code").getAsString().equals("1")) {
                    store.uploads.addAll(r.files);
                }
            }
        } catch (Exception e) {
            // As a server does on its own error: status 500, no JSON body.
            e.printStackTrace();
            send(ex, 500, "text/plain", "Server error: " + e);
            return;
        }
        send(ex, "application/json", GSON.toJson(out));
    }

    /**
     * The app's store page, which the settings' version check reads: the version of the data file
     * under the element that its selector takes (a span in the fourth detail row).
     */
    private void storePage(HttpExchange ex) throws IOException {
        send(ex, "text/html", "<html><body><div><div></div><div></div><div></div><div class=\"hAyfc\">"
                + "<span>Current Version</span><span><div><span>" + store().storeVersion + "</span></div></span>"
                + "</div></div></body></html>");
    }

    private static void send(HttpExchange ex, String type, String text) throws IOException {
        send(ex, 200, type, text);
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    // ---- request parsing

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile(";\\s*filename=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?im)^content-type:\\s*(.*)$");

    private static void parse(HttpExchange ex, byte[] body, Req r) throws IOException {
        form(ex.getRequestURI().getRawQuery(), r.params);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/")) {
            String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
            multipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), r);
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        }
    }

    private static void form(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Parts are split on the boundary; a part with a filename is a file, the rest are text keys. */
    private static void multipart(byte[] body, byte[] delim, Req r) {
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = NAME.matcher(head), file = FILE.matcher(head), type = TYPE.matcher(head);
            String partName = name.find() ? name.group(1) : "";
            String contentType = type.find() ? type.group(1).trim() : "";
            if (file.find()) {
                r.files.add(new Store.Upload(partName, file.group(1), contentType, data));
            } else {
                String text = new String(data, StandardCharsets.UTF_8);
                // @Part String values go through Gson: a JSON string in quotes.
                if (contentType.contains("json") && text.startsWith("\"")) {
                    text = GSON.fromJson(text, String.class);
                }
                r.params.put(partName, text);
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- reply helpers

    /** {"code":code,"message":message} */
    public static JsonObject reply(String code, String message) {
        return obj("code", code, "message", message);
    }

    /** An object of key/value pairs; a value is a JsonElement, or anything else as its text. */
    public static JsonObject obj(Object... kv) {
        return set(new JsonObject(), kv);
    }

    /** Adds key/value pairs to o (as obj) and returns it. */
    public static JsonObject set(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else {
                o.addProperty((String) kv[i], v == null ? "" : String.valueOf(v));
            }
        }
        return o;
    }

    /** Code "1" with the list under key, or code "0" with emptyMessage (and an empty list). */
    public static JsonObject list(String key, JsonArray a, String emptyMessage) {
        JsonObject o = a.size() > 0 ? reply("1", "Data Found") : reply("0", emptyMessage);
        o.add(key, a);
        return o;
    }
}
