/*
 * Stand-in for the content delivery API that the Contentful java-sdk calls during a vault sync:
 * the space, its locales, its content types and the sync pages (initial, then by sync token).
 * Entries come from the "content" section of the seed; content types are derived from the
 * fields the entries carry; assets are made for every "asset:" reference. The other services
 * read venues, hours and stores from the same entries.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubs.backend.Backend.*;

/**
 * Requests must pass the access token check and then the space and environment path checks before
 * one of three collections is served. Sync lists every collected asset and then every seeded entry
 * in pages of 50. Between pages it hands out a "p" plus offset token, and at the end an "s" plus
 * item count token. The lookups further down read the same seeded entries for the other services.
 */
final class Contentful {
    private static final String LOCALE = "en-US";
    private static final int PAGE = 50;

    private final Backend b;
    private final String space;
    private final String environment;
    private final String token;
    private final String createdAt = format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", new Date());
    /** Entry id to entry; each entry holds its content type under "_type" and its id under "_id". */
    final Map<String, JsonObject> entries = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> byType = new LinkedHashMap<>();
    private final List<String> assets = new ArrayList<>();

    Contentful(Backend b) {
        this.b = b;
        JsonObject cf = b.seed.getAsJsonObject("contentful");
        space = str(cf, "spaceId");
        environment = str(cf, "environmentId");
        token = str(cf, "accessToken");
        for (Map.Entry<String, JsonElement> type : b.seed.getAsJsonObject("content").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : type.getValue().getAsJsonArray()) {
                JsonObject entry = e.getAsJsonObject();
                entry.addProperty("_type", type.getKey());
                entries.put(str(entry, "_id"), entry);
                list.add(entry);
                for (Map.Entry<String, JsonElement> f : entry.entrySet()) collectAssets(f.getValue());
            }
            byType.put(type.getKey(), list);
        }
    }

    private void collectAssets(JsonElement v) {
        if (v.isJsonArray()) {
            for (JsonElement e : v.getAsJsonArray()) collectAssets(e);
        } else if (v.isJsonPrimitive() && v.getAsString().startsWith("asset:")) {
            String id = v.getAsString().substring(6);
            if (!assets.contains(id)) assets.add(id);
        }
    }

    Object handle(Ex ex, List<String> p) {
        String auth = ex.header("Authorization");
        String given = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : ex.q("access_token");
        if (!token.equals(given)) {
            throw fail(401, error("AccessTokenInvalid", "The access token you sent could not be found or is invalid."));
        }
        if (p.size() < 2 || !"spaces".equals(p.get(0)) || !space.equals(p.get(1))) {
            throw fail(404, error("NotFound", "The resource could not be found."));
        }
        if (p.size() == 2) {
            return obj("sys", obj("type", "Space", "id", space), "name", "Venues", "locales", List.of(locale()));
        }
        if (p.size() != 5 || !"environments".equals(p.get(2)) || !environment.equals(p.get(3))) {
            throw fail(404, error("NotFound", "The resource could not be found."));
        }
        switch (p.get(4)) {
            case "locales":
                return array(List.of(locale()), ex);
            case "content_types": {
                List<JsonObject> types = new ArrayList<>();
                for (String type : byType.keySet()) {
                    if (ex.q("sys.id") == null || type.equals(ex.q("sys.id"))) types.add(contentType(type));
                }
                return array(types, ex);
            }
            case "sync":
                return sync(ex);
            default:
                throw fail(404, error("NotFound", "The resource could not be found."));
        }
    }

    private JsonObject error(String id, String message) {
        return obj("sys", obj("type", "Error", "id", id), "message", message);
    }

    private JsonObject locale() {
        // Only this single locale, with a fixed id and name, is offered for any space, whereas
        // Contentful lists the locales a space was set up with.
        return obj("sys", obj("type", "Locale", "id", "locale-en", "version", 1), "code", LOCALE,
                "name", "English (United States)", "default", true, "optional", false);
    }

    private JsonObject array(List<JsonObject> items, Ex ex) {
        int skip = ex.q("skip") == null ? 0 : Integer.parseInt(ex.q("skip"));
        int limit = ex.q("limit") == null ? 100 : Integer.parseInt(ex.q("limit"));
        List<JsonObject> page = items.subList(Math.min(skip, items.size()), Math.min(skip + limit, items.size()));
        return obj("sys", obj("type", "Array"), "total", items.size(), "skip", skip, "limit", limit, "items", page);
    }

    /**
     * An initial sync pages through every asset and entry; the last page gives a sync token
     * carrying the content version. Content does not change while the server runs, so a sync by
     * that token returns no items.
     */
    private JsonObject sync(Ex ex) {
        String syncToken = ex.q("sync_token");
        int offset;
        if ("true".equals(ex.q("initial"))) {
            offset = 0;
        } else if (syncToken != null && syncToken.startsWith("p")) {
            offset = Integer.parseInt(syncToken.substring(1));
        } else if (("s" + version()).equals(syncToken)) {
            return obj("sys", obj("type", "Array"), "items", new JsonArray(), "nextSyncUrl", syncUrl("s" + version()));
        } else {
            throw fail(400, error("BadRequest", "Invalid sync token."));
        }
        List<JsonObject> all = new ArrayList<>();
        for (String asset : assets) all.add(asset(asset));
        for (JsonObject entry : entries.values()) all.add(entry(entry));
        List<JsonObject> items = all.subList(Math.min(offset, all.size()), Math.min(offset + PAGE, all.size()));
        boolean more = offset + PAGE < all.size();
        return obj("sys", obj("type", "Array"), "items", items,
                more ? "nextPageUrl" : "nextSyncUrl", syncUrl(more ? "p" + (offset + PAGE) : "s" + version()));
    }

    private int version() {
        return entries.size() + assets.size();
    }

    private String syncUrl(String syncToken) {
        return b.url() + "/contentful/spaces/" + space + "/environments/" + environment + "/sync?sync_token=" + syncToken;
    }

    /**
     * Every item reports revision 1 and the server's start time as both createdAt and updatedAt,
     * where Contentful gives each item its own times and revision count.
     */
    private JsonObject sys(String type, String id, String contentType) {
        return obj("type", type, "id", id,
                "space", link("Space", space), "environment", link("Environment", environment),
                "contentType", contentType == null ? null : link("ContentType", contentType),
                "revision", 1, "createdAt", createdAt, "updatedAt", createdAt);
    }

    private static JsonObject link(String linkType, String id) {
        return obj("sys", obj("type", "Link", "linkType", linkType, "id", id));
    }

    private JsonObject asset(String id) {
        // Every asset is described as the same 1×1 PNG of 70 bytes under this server's /assets/
        // path, whatever its id, whereas Contentful gives each asset its uploaded file's own URL,
        // size and dimensions.
        JsonObject file = obj("url", "//localhost:" + b.port() + "/assets/" + id + ".png", "fileName", id + ".png",
                "contentType", "image/png", "details", obj("size", 70, "image", obj("width", 1, "height", 1)));
        return obj("sys", sys("Asset", id, null), "fields",
                obj("title", obj(LOCALE, id), "description", obj(LOCALE, ""), "file", obj(LOCALE, file)));
    }

    private JsonObject entry(JsonObject entry) {
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, JsonElement> f : entry.entrySet()) {
            if (f.getKey().startsWith("_")) continue;
            fields.add(f.getKey(), obj(LOCALE, value(f.getValue())));
        }
        return obj("sys", sys("Entry", str(entry, "_id"), str(entry, "_type")), "fields", fields);
    }

    /** "entry:x" and "asset:x" become links; everything else goes out as written. */
    private static JsonElement value(JsonElement v) {
        if (v.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement e : v.getAsJsonArray()) a.add(value(e));
            return a;
        }
        if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
            String s = v.getAsString();
            if (s.startsWith("entry:")) return link("Entry", s.substring(6));
            if (s.startsWith("asset:")) return link("Asset", s.substring(6));
        }
        return v;
    }

    /** The content type of a type id, with each field typed after the first value seen for it. */
    private JsonObject contentType(String type) {
        Map<String, JsonObject> fields = new LinkedHashMap<>();
        for (JsonObject entry : byType.get(type)) {
            for (Map.Entry<String, JsonElement> f : entry.entrySet()) {
                if (f.getKey().startsWith("_") || fields.containsKey(f.getKey())) continue;
                // Each field goes out as not localized, not required, not disabled and not
                // omitted, whatever the entries hold, where Contentful reports the settings
                // defined in the space's content model.
                JsonObject field = obj("id", f.getKey(), "name", f.getKey(), "localized", false, "required", false,
                        "disabled", false, "omitted", false);
                JsonElement v = f.getValue();
                if (v.isJsonArray()) {
                    JsonElement first = v.getAsJsonArray().isEmpty() ? null : v.getAsJsonArray().get(0);
                    field.addProperty("type", "Array");
                    field.add("items", first == null ? obj("type", "Symbol") : fieldType(first));
                } else {
                    for (Map.Entry<String, JsonElement> t : fieldType(v).entrySet()) field.add(t.getKey(), t.getValue());
                }
                fields.put(f.getKey(), field);
            }
        }
        String display = fields.containsKey("name") ? "name" : fields.containsKey("title") ? "title" : null;
        return obj("sys", sys("ContentType", type, null), "name", type, "displayField", display,
                "fields", new ArrayList<>(fields.values()));
    }

    private static JsonObject fieldType(JsonElement v) {
        if (v.isJsonObject()) {
            return obj("type", v.getAsJsonObject().has("lat") ? "Location" : "Object");
        }
        if (v.getAsJsonPrimitive().isBoolean()) return obj("type", "Boolean");
        if (v.getAsJsonPrimitive().isNumber()) {
            return obj("type", v.getAsDouble() == Math.rint(v.getAsDouble()) ? "Integer" : "Number");
        }
        String s = v.getAsString();
        if (s.startsWith("entry:")) return obj("type", "Link", "linkType", "Entry");
        if (s.startsWith("asset:")) return obj("type", "Link", "linkType", "Asset");
        return obj("type", s.length() > 255 ? "Text" : "Symbol");
    }

    // ---------------------------------------------------------------- lookups for the other services

    List<JsonObject> ofType(String type) {
        return byType.getOrDefault(type, new ArrayList<>());
    }

    /** The entry a link field points at, or null. */
    JsonObject linked(JsonObject entry, String field) {
        String ref = str(entry, field);
        return ref != null && ref.startsWith("entry:") ? entries.get(ref.substring(6)) : null;
    }

    JsonObject venueBy(String field, String value) {
        if (value == null) return null;
        for (JsonObject v : ofType("venue")) {
            if (value.equals(str(v, field))) return v;
        }
        return null;
    }

    /** The venue whose paytronixStoreId is the given store code. */
    JsonObject store(String code) {
        return venueBy("paytronixStoreId", code);
    }

    /** The name of the city a venue's contact info links to. */
    String cityOf(JsonObject venue) {
        JsonObject info = linked(venue, "contactInfo");
        return info == null ? null : str(linked(info, "city"), "name");
    }

    JsonObject location(JsonObject venue) {
        JsonObject info = linked(venue, "contactInfo");
        return info == null || !info.has("location") ? null : info.getAsJsonObject("location");
    }

    private static final String[] DAYS = {"", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    private static final Pattern RANGE = Pattern.compile("(\\d{1,2}):(\\d\\d)\\s*([AaPp][Mm])\\s*-\\s*(\\d{1,2}):(\\d\\d)\\s*([AaPp][Mm])");

    /**
     * Opening ranges of a venue on the day of the date, in minutes from that day's midnight, read
     * from its venueHours entry ("5:00 PM - 11:00 PM"). A range ending after midnight ends past
     * 1440. No hours entry, or "Closed", gives no ranges.
     */
    List<int[]> hours(JsonObject venue, Date day) {
        List<int[]> ranges = new ArrayList<>();
        JsonObject hours = linked(venue, "venueHours");
        if (hours == null) return ranges;
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        String name = DAYS[c.get(Calendar.DAY_OF_WEEK)];
        for (String key : new String[]{"hours" + name, "hours" + name + "2"}) {
            Matcher m = RANGE.matcher(String.valueOf(str(hours, key)));
            if (!m.find()) continue;
            int open = minutes(m.group(1), m.group(2), m.group(3));
            int close = minutes(m.group(4), m.group(5), m.group(6));
            ranges.add(new int[]{open, close <= open ? close + 1440 : close});
        }
        return ranges;
    }

    private static int minutes(String h, String m, String ampm) {
        int hour = Integer.parseInt(h) % 12 + (ampm.equalsIgnoreCase("PM") ? 12 : 0);
        return hour * 60 + Integer.parseInt(m);
    }

    /** True when the venue is open at that moment, counting ranges that began the day before. */
    boolean isOpen(JsonObject venue, Date at) {
        Calendar c = Calendar.getInstance();
        c.setTime(at);
        int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        for (int[] r : hours(venue, at)) {
            if (minute >= r[0] && minute < r[1]) return true;
        }
        for (int[] r : hours(venue, plusMinutes(at, -1440))) {
            if (minute + 1440 >= r[0] && minute + 1440 < r[1]) return true;
        }
        return false;
    }
}
