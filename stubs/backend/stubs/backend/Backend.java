/*
 * Stand-in for the servers the app talks to, which cannot be had here: the loyalty/profile
 * service (sign-in, enrolment, accounts, messages, regions), the app's own API (tickets, gift
 * cards, users, reservations), the two reservation partners and the upcoming-reservations store,
 * the check and payment service, and the content delivery API that the content sync reads.
 * One port on localhost, one path prefix per service (the check service sits at the root, as its
 * client uses root paths), state in memory, seeded at start from stubs/seed.json.
 * Charging money answers declined; only test code may set paymentsApproved.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {
    private static final String TAG = Backend.class.getSimpleName();

    /** Default port, the one src/main/res/raw/config.json points at. */
    public static final int DEFAULT_PORT = 8089;

    /**
     * Card charges (check payments, booking deposits) are declined while this is false. Only test
     * code may set it.
     */
    public static volatile boolean paymentsApproved = false;

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Random random = new Random();
    final JsonObject seed;
    final List<JsonObject> outbox = new CopyOnWriteArrayList<>();
    final Paytronix paytronix;
    final Tao tao;
    final Reservations reservations;
    final Tab tab;
    final Contentful contentful;
    private final HttpServer server;

    private Backend(int port, JsonObject seed) throws IOException {
        this.seed = seed;
        // Content images are asked for over https, which this plain server doesn't speak: a
        // request line that never arrives is dropped after a second instead of stalling the client.
        System.setProperty("sun.net.httpserver.maxReqTime", "1");
        this.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        this.contentful = new Contentful(this);
        this.paytronix = new Paytronix(this);
        this.tao = new Tao(this);
        this.reservations = new Reservations(this);
        this.tab = new Tab(this);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts on the port given (0 = any free port), seeded from stubs/seed.json in the working directory. */
    public static Backend start(int port) {
        return start(port, Paths.get("stubs", "seed.json"));
    }

    public static Backend start(int port, Path seedFile) {
        try {
            JsonObject seed = (JsonObject) resolveDates(JsonParser.parseString(Files.readString(seedFile)));
            return new Backend(port, seed);
        } catch (IOException e) {
            throw new IllegalStateException("backend failed to start: " + e.getMessage(), e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://localhost:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** Mails and texts the services "sent" (password reset and email verification links), oldest first. */
    public List<JsonObject> outbox() {
        return outbox;
    }

    public static void main(String[] args) {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT,
                Paths.get(args.length > 1 ? args[1] : "stubs/seed.json"));
        System.out.println(TAG + " listening on " + backend.url());
    }

    void send(String to, String subject, String text, Object... extra) {
        JsonObject mail = obj("to", to, "subject", subject, "text", text);
        for (int i = 0; i + 1 < extra.length; i += 2) mail.add((String) extra[i], tree(extra[i + 1]));
        outbox.add(mail);
        System.out.println(TAG + ": mail to " + to + ": " + subject + " - " + text);
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange x) throws IOException {
        Ex ex = new Ex(x);
        Reply reply;
        try {
            List<String> p = ex.path;
            String head = p.isEmpty() ? "" : p.get(0);
            List<String> rest = p.isEmpty() ? p : p.subList(1, p.size());
            Object out;
            synchronized (this) {
                switch (head) {
                    case "paytronix": out = paytronix.handle(ex, rest); break;
                    case "tao": out = tao.handle(ex, rest); break;
                    case "opentable": case "sevenrooms": case "upcoming": out = reservations.handle(ex, head, rest); break;
                    case "contentful": out = contentful.handle(ex, rest); break;
                    case "assets": out = asset(); break;
                    case "web": out = page(rest); break;
                    default: out = tab.handle(ex, p); break;
                }
            }
            reply = out instanceof Reply ? (Reply) out : new Reply(out == null ? 204 : 200, out);
        } catch (Fail f) {
            reply = new Reply(f.code, f.body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, obj("error", String.valueOf(e)));
        }
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        if (reply.body instanceof byte[]) {
            bytes = (byte[]) reply.body;
            type = "image/png";
        } else if (reply.body instanceof String) {
            bytes = ((String) reply.body).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            bytes = reply.body == null ? new byte[0] : gson.toJson(tree(reply.body)).getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        if (reply.code == 204 || bytes.length == 0) {
            x.sendResponseHeaders(reply.code == 200 ? 204 : reply.code, -1);
        } else {
            x.sendResponseHeaders(reply.code, bytes.length);
            try (OutputStream os = x.getResponseBody()) {
                os.write(bytes);
            }
        }
        x.close();
    }

    /** Every asset is the same small grey square. */
    private Object asset() {
        return Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    }

    /**
     * Support, FAQ, privacy and terms pages from the seed; for links such as /web/menus/{id} or
     * /web/book/{partner venue id}, a page naming the venue, event or promotion the id belongs to.
     */
    private Object page(List<String> rest) {
        JsonObject pages = seed.getAsJsonObject("pages");
        String name = String.join("/", rest);
        if (pages.has(name)) return pages.get(name).getAsString();
        JsonObject entry = rest.size() == 2 ? contentful.entries.get(rest.get(1)) : null;
        if (entry == null && rest.size() == 2) entry = contentful.venueBy("openTableVenueId", rest.get(1));
        if (entry == null && rest.size() == 2) entry = contentful.venueBy("sevenRoomsVenueId", rest.get(1));
        if (entry != null) {
            String title = str(entry, "name") != null ? str(entry, "name") : str(entry, "title");
            String text = str(entry, "about") != null ? str(entry, "about") : String.valueOf(str(entry, "description"));
            return "<html><body><h1>" + rest.get(0) + ": " + title + "</h1><p>" + text + "</p></body></html>";
        }
        throw fail(404, "<html><body>Not found</body></html>");
    }

    // ---------------------------------------------------------------- request/response helpers

    static final class Ex {
        final HttpExchange x;
        final String method;
        final List<String> path = new ArrayList<>();
        final Map<String, List<String>> query;
        private final byte[] body;

        Ex(HttpExchange x) throws IOException {
            this.x = x;
            this.method = x.getRequestMethod();
            for (String s : x.getRequestURI().getRawPath().split("/")) {
                if (!s.isEmpty()) path.add(decode(s));
            }
            this.query = parseForm(x.getRequestURI().getRawQuery());
            this.body = x.getRequestBody().readAllBytes();
        }

        String q(String k) {
            List<String> v = query.get(k);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> qs(String k) {
            return query.getOrDefault(k, new ArrayList<>());
        }

        String header(String k) {
            return x.getRequestHeaders().getFirst(k);
        }

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) return new JsonObject();
            try {
                return JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw fail(400, obj("error", "malformed JSON body"));
            }
        }

        Map<String, List<String>> form() {
            return parseForm(new String(body, StandardCharsets.UTF_8));
        }

        String field(String k) {
            List<String> v = form().get(k);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        /** The user and password of a Basic Authorization header, or null. */
        String[] basic() {
            String h = header("Authorization");
            if (h == null || !h.regionMatches(true, 0, "Basic ", 0, 6)) return null;
            String s = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
            int i = s.indexOf(':');
            return i < 0 ? null : new String[]{s.substring(0, i), s.substring(i + 1)};
        }
    }

    static Map<String, List<String>> parseForm(String raw) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i));
            String v = i < 0 ? "" : decode(pair.substring(i + 1));
            m.computeIfAbsent(k, key -> new ArrayList<>()).add(v);
        }
        return m;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static final class Reply {
        final int code;
        final Object body;

        Reply(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    static final class Fail extends RuntimeException {
        final int code;
        final Object body;

        Fail(int code, Object body) {
            super(String.valueOf(body), null, false, false);
            this.code = code;
            this.body = body;
        }
    }

    static Fail fail(int code, Object body) {
        return new Fail(code, body);
    }

    // ---------------------------------------------------------------- JSON helpers

    private static final Gson TREE = new Gson();

    static JsonElement tree(Object o) {
        if (o instanceof JsonElement) return (JsonElement) o;
        return TREE.toJsonTree(o);
    }

    /** Builds an object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], tree(kv[i + 1]));
        }
        return o;
    }

    static JsonArray arr(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object o : items) a.add(tree(o));
        return a;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static boolean flag(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> l = new ArrayList<>();
        if (o != null && o.has(k)) for (JsonElement e : o.getAsJsonArray(k)) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonArray array(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    String token(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    String digits(int length) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    /** Digits of a phone number, last ten only, so +1 702 555 0100 and 7025550100 compare equal. */
    static String phoneKey(String phone) {
        if (phone == null) return "";
        String d = phone.replaceAll("[^0-9]", "");
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    // ---------------------------------------------------------------- time helpers

    static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    static Date parse(String pattern, String text) {
        return parse(pattern, text, TimeZone.getDefault());
    }

    /** The moment the text names when read on the zone's clock; null when it doesn't parse. */
    static Date parse(String pattern, String text, TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(zone);
        try {
            return text == null ? null : f.parse(text);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    static Date plusMinutes(Date d, int minutes) {
        return new Date(d.getTime() + minutes * 60_000L);
    }

    private static final Pattern RELATIVE_DATE = Pattern.compile("^@D([+-]\\d+)(?:T(\\d\\d):(\\d\\d)(Z|[+-]\\d\\d:\\d\\d)?)?$");

    /**
     * Seed dates are written relative to the start day: "@D+2T22:00" is two days from today at
     * 22:00 (yyyy-MM-dd'T'HH:mm), "@D-30" is thirty days ago (yyyy-MM-dd). So events stay upcoming.
     * An offset written after the time ("@D-30T11:00-08:00") is kept, for fields read with a zone.
     */
    static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(resolveDates(m.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveDates(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE_DATE.matcher(e.getAsString());
            if (m.matches()) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
                if (m.group(2) == null) return new JsonPrimitive(format("yyyy-MM-dd", c.getTime()));
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(2)));
                c.set(Calendar.MINUTE, Integer.parseInt(m.group(3)));
                return new JsonPrimitive(format("yyyy-MM-dd'T'HH:mm", c.getTime()) + (m.group(4) == null ? "" : m.group(4)));
            }
        }
        return e;
    }

    static List<String> path(String... parts) {
        return Arrays.asList(parts);
    }
}
