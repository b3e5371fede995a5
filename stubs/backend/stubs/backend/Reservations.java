/*
 * Stand-in for the two reservation partners and the upcoming-reservations store:
 * /opentable/ (client-credentials token, availability, slot locks, bookings with a card deposit
 * for large parties, cancellation), /sevenrooms/ (token per venue group, availability for a venue
 * or a group, client tokens, table requests) and /upcoming/ (the app's record of its bookings per
 * loyalty account). Availability is computed from the venue's hours in the content and the
 * bookings, locks and requests held, against each venue's covers and tables.
 */
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static stubs.backend.Backend.*;

final class Reservations {
    private static final String T = "yyyy-MM-dd'T'HH:mm";

    private final Backend b;
    private final JsonObject cfg;
    private final Map<String, Long> otTokens = new HashMap<>();
    private final Map<String, JsonObject> locks = new HashMap<>();
    private final List<JsonObject> bookings;
    private final Map<String, JsonObject> srTokens = new HashMap<>();
    private final Map<String, JsonObject> clientTokens = new HashMap<>();
    private final List<JsonObject> requests;
    private final Map<String, List<JsonObject>> upcoming = new HashMap<>();
    private int nextConfirmation = 70000;

    Reservations(Backend b) {
        this.b = b;
        this.cfg = b.seed.getAsJsonObject("reservations");
        this.bookings = list(cfg, "bookings");
        this.requests = list(cfg, "requests");
        for (JsonObject booking : bookings) {
            nextConfirmation = Math.max(nextConfirmation, num(booking, "conf") + 1);
            if (booking.has("paytronixId")) {
                upcoming.computeIfAbsent(str(booking, "paytronixId"), k -> new ArrayList<>())
                        .add(obj("rid", str(booking, "rid"), "conf_id", str(booking, "conf")));
            }
        }
    }

    /** Covers, tables, largest party, deposit party size and table turn of a venue, with seed defaults. */
    private int rule(JsonObject venue, String key) {
        JsonObject rules = cfg.getAsJsonObject("rules");
        JsonObject own = rules.has(str(venue, "_id")) ? rules.getAsJsonObject(str(venue, "_id")) : null;
        return own != null && own.has(key) ? num(own, key) : num(rules.getAsJsonObject("default"), key);
    }

    Object handle(Ex ex, String service, List<String> p) {
        switch (service) {
            case "opentable": return openTable(ex, p);
            case "sevenrooms": return sevenRooms(ex, p);
            default: return upcoming(ex, p);
        }
    }

    // ---------------------------------------------------------------- OpenTable

    private Object openTable(Ex ex, List<String> p) {
        JsonObject ot = cfg.getAsJsonObject("openTable");
        String route = String.join("/", p);
        if (route.equals("auth/token")) {
            String[] client = ex.basic();
            if (client == null || !client[0].equals(str(ot, "clientId")) || !client[1].equals(str(ot, "clientSecret"))
                    || !"client_credentials".equals(ex.q("grant_type"))) {
                throw fail(401, obj("error", "invalid_client", "message", "Client authentication failed"));
            }
            String token = b.token(36);
            otTokens.put(token, System.currentTimeMillis() + 3600_000L);
            return obj("access_token", token, "token_type", "bearer", "expires_in", 3600);
        }
        String auth = String.valueOf(ex.header("Authorization"));
        String token = auth.regionMatches(true, 0, "bearer ", 0, 7) ? auth.substring(7).trim() : "";
        Long expires = otTokens.get(token);
        if (expires == null || expires < System.currentTimeMillis()) throw fail(401, obj("error", "unauthorized", "message", "Invalid or expired token"));
        if ("GET".equals(ex.method) && p.size() == 2 && p.get(0).equals("availability")) {
            return availability(venue(p.get(1)), ex, Integer.parseInt(ex.q("party_size")));
        }
        if ("GET".equals(ex.method) && route.equals("availabilities")) {
            List<JsonObject> all = new ArrayList<>();
            for (String rid : String.valueOf(ex.q("rids")).split(",")) {
                JsonObject a = availability(venue(rid.trim()), ex, Integer.parseInt(ex.q("party_size")));
                if (a.getAsJsonArray("times").size() > 0 || "true".equals(ex.q("include_unavailable"))) all.add(a);
            }
            return obj("availabilities", all);
        }
        if ("POST".equals(ex.method) && route.equals("booking/slot_locks")) return lock(ex.json());
        if ("POST".equals(ex.method) && route.equals("booking/reservations")) return book(ex.json());
        if (p.size() == 3 && route.startsWith("booking/reservations/")) {
            JsonObject booking = booking(p.get(2));
            if ("GET".equals(ex.method)) return reservation(booking);
            if ("PUT".equals(ex.method)) {
                String status = str(ex.json(), "status");
                if (status == null || !status.startsWith("Cancelled")) throw fail(400, obj("error", "invalid_status", "message", "Only cancellation is supported"));
                booking.addProperty("status", status);
                return null;
            }
        }
        throw fail(404, obj("error", "not_found", "message", "Unknown call " + route));
    }

    private JsonObject venue(String rid) {
        JsonObject v = b.contentful.venueBy("openTableVenueId", rid);
        if (v == null) throw fail(404, obj("error", "not_found", "message", "Unknown restaurant " + rid));
        return v;
    }

    private JsonObject booking(String id) {
        for (JsonObject booking : bookings) {
            if ((str(booking, "rid") + "-" + str(booking, "conf")).equals(id)) return booking;
        }
        throw fail(404, obj("error", "not_found", "message", "Unknown reservation " + id));
    }

    private static boolean active(JsonObject booking) {
        return !String.valueOf(str(booking, "status")).startsWith("Cancelled");
    }

    /** Covers already held around a time: bookings and unexpired locks within one table turn. */
    private int held(JsonObject venue, Date at) {
        int turn = rule(venue, "turnMinutes");
        String rid = str(venue, "openTableVenueId");
        int covers = 0;
        for (JsonObject booking : bookings) {
            Date t = parse(T, str(booking, "time"));
            if (rid.equals(str(booking, "rid")) && active(booking) && Math.abs(t.getTime() - at.getTime()) < turn * 60_000L) covers += num(booking, "party");
        }
        for (JsonObject lock : locks.values()) {
            Date t = parse(T, str(lock, "time"));
            if (rid.equals(str(lock, "rid")) && lock.get("expires").getAsLong() > System.currentTimeMillis()
                    && Math.abs(t.getTime() - at.getTime()) < turn * 60_000L) covers += num(lock, "party");
        }
        return covers;
    }

    private boolean bookable(JsonObject venue, Date at, int party) {
        return at.after(new Date()) && party >= 1 && party <= rule(venue, "maxParty")
                && b.contentful.isOpen(venue, at) && b.contentful.isOpen(venue, plusMinutes(at, 59))
                && held(venue, at) + party <= rule(venue, "covers");
    }

    private JsonObject availability(JsonObject venue, Ex ex, int party) {
        Date start = parse(T, ex.q("start_date_time"));
        if (start == null) throw fail(400, obj("error", "invalid_request", "message", "start_date_time must be yyyy-MM-ddTHH:mm"));
        int forward = ex.q("forward_minutes") == null ? 150 : Integer.parseInt(ex.q("forward_minutes"));
        int backward = ex.q("backward_minutes") == null ? 30 : Integer.parseInt(ex.q("backward_minutes"));
        Calendar c = Calendar.getInstance();
        c.setTime(plusMinutes(start, -backward));
        c.set(Calendar.MINUTE, c.get(Calendar.MINUTE) / 15 * 15);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (c.getTime().before(plusMinutes(start, -backward))) c.add(Calendar.MINUTE, 15);
        List<String> times = new ArrayList<>();
        List<JsonObject> slots = new ArrayList<>();
        for (Date t = c.getTime(); !t.after(plusMinutes(start, forward)); t = plusMinutes(t, 15)) {
            if (!bookable(venue, t, party)) continue;
            times.add(format(T, t));
            slots.add(obj("time", format(T, t), "booking_url", b.url() + "/web/book/" + str(venue, "openTableVenueId"),
                    "credit_card_required", party >= rule(venue, "depositPartySize"), "attribute", "default"));
        }
        List<String> reasons = new ArrayList<>();
        if (slots.isEmpty()) reasons.add(party > rule(venue, "maxParty") ? "PartySizeTooLarge"
                : b.contentful.hours(venue, start).isEmpty() ? "Closed" : "NoTimesAvailable");
        return obj("rid", Integer.parseInt(str(venue, "openTableVenueId")), "party_size", party, "times", times,
                "times_available", slots, "no_availability_reasons", reasons);
    }

    private JsonObject lock(JsonObject body) {
        JsonObject venue = venue(str(body, "restaurant_id"));
        Date at = parse(T, str(body, "date_time"));
        int party = num(body, "party_size");
        if (at == null || !bookable(venue, at, party)) throw fail(409, obj("error", "slot_unavailable", "message", "The time is no longer available"));
        String token = b.token(24);
        Date expires = plusMinutes(new Date(), 5);
        locks.put(token, obj("rid", str(venue, "openTableVenueId"), "party", party, "time", format(T, at),
                "attribute", str(body, "reservation_attribute"), "expires", expires.getTime()));
        return obj("reservation_token", token, "expires_at", format(T, expires));
    }

    /** Books a locked slot; a party at or over the deposit size must leave a card, and the deposit is charged. */
    private JsonObject book(JsonObject body) {
        JsonObject lock = locks.get(String.valueOf(str(body, "reservation_token")));
        if (lock == null || lock.get("expires").getAsLong() < System.currentTimeMillis() || !str(lock, "rid").equals(str(body, "restaurant_id"))) {
            throw fail(409, obj("error", "lock_expired", "message", "The slot lock is missing or has expired"));
        }
        JsonObject phone = body.has("phone") ? body.getAsJsonObject("phone") : new JsonObject();
        if (empty(str(body, "first_name")) || empty(str(body, "last_name")) || empty(str(body, "email_address")) || empty(str(phone, "number"))) {
            throw fail(400, obj("error", "invalid_request", "message", "Name, email and phone are required"));
        }
        JsonObject venue = venue(str(lock, "rid"));
        JsonObject card = body.has("credit_card") && body.get("credit_card").isJsonObject() ? body.getAsJsonObject("credit_card") : null;
        if (num(lock, "party") >= rule(venue, "depositPartySize")) {
            if (card == null || empty(str(card, "token"))) throw fail(400, obj("error", "credit_card_required", "message", "A card is required for this party size"));
            // Whether the deposit is declined depends only on the shared Backend.paymentsApproved
            // switch. Beyond needing a non-empty token, the card is never checked or charged,
            // whereas a real card processor judges each card on its own.
            if (!Backend.paymentsApproved) throw fail(402, obj("error", "payment_declined", "message", "The card was declined"));
        }
        locks.remove(str(body, "reservation_token"));
        int conf = nextConfirmation++;
        JsonObject booking = obj("rid", str(lock, "rid"), "conf", conf, "time", str(lock, "time"), "party", num(lock, "party"),
                "status", "Pending", "first_name", str(body, "first_name"), "last_name", str(body, "last_name"),
                "email", str(body, "email_address"), "phone", str(phone, "number"), "attribute", str(lock, "attribute"),
                "special_request", str(body, "special_request"), "card_last4", card == null ? null : str(card, "last4"),
                "created", format(T, new Date()));
        bookings.add(booking);
        return obj("confirmation_number", conf, "date_time", str(lock, "time"), "party_size", num(lock, "party"),
                "offer_confirmation_number", 0, "manage_reservation_url", manageUrl(booking));
    }

    private String manageUrl(JsonObject booking) {
        return b.url() + "/web/book/" + str(booking, "rid") + "?confirmation=" + str(booking, "conf");
    }

    private JsonObject reservation(JsonObject booking) {
        String status = str(booking, "status");
        if (active(booking) && parse(T, str(booking, "time")).getTime() + 3 * 3600_000L < System.currentTimeMillis()) status = "Done";
        return obj("restaurant_id", num(booking, "rid"), "confirmation_number", num(booking, "conf"), "date_time", str(booking, "time"),
                "party_size", num(booking, "party"), "status", status, "manage_reservation_url", manageUrl(booking),
                "reservation_attribute", str(booking, "attribute"), "credit_card_last_four", str(booking, "card_last4"));
    }

    // ---------------------------------------------------------------- SevenRooms

    private static JsonObject data(Object data) {
        return obj("status", 200, "data", data);
    }

    private static Fail srFail(int code, String message) {
        return fail(code, obj("status", code, "msg", message));
    }

    private Object sevenRooms(Ex ex, List<String> p) {
        if ("POST".equals(ex.method) && p.size() == 1 && p.get(0).equals("auth")) {
            for (JsonObject client : list(cfg.getAsJsonObject("sevenRooms"), "clients")) {
                if (str(client, "clientId").equals(ex.field("client_id")) && str(client, "clientSecret").equals(ex.field("client_secret"))) {
                    String token = b.token(40);
                    Date expires = plusMinutes(new Date(), 60);
                    srTokens.put(token, obj("group", str(client, "groupId"), "expires", expires.getTime()));
                    return data(obj("token", token, "token_expiration_datetime", format("yyyy-MM-dd'T'HH:mm:ss", expires) + ".000000"));
                }
            }
            throw srFail(401, "Invalid client credentials");
        }
        JsonObject session = srTokens.get(String.valueOf(ex.header("Authorization")).trim());
        if (session == null || session.get("expires").getAsLong() < System.currentTimeMillis()) throw srFail(401, "Invalid or expired token");
        String group = str(session, "group");
        if ("GET".equals(ex.method) && p.size() == 3 && p.get(0).equals("venue_groups") && p.get(2).equals("availability")) {
            if (!group.equals(p.get(1))) throw srFail(403, "Token is not valid for this venue group");
            List<JsonObject> venues = new ArrayList<>();
            for (JsonObject v : b.contentful.ofType("venue")) {
                if (str(v, "sevenRoomsVenueId") != null && group.equals(groupOf(v))) {
                    venues.add(obj("venue_name", str(v, "name"), "venue_id", str(v, "sevenRoomsVenueId"), "availability", List.of(shift(v, ex))));
                }
            }
            return data(obj("availability", venues));
        }
        if (p.size() == 3 && p.get(0).equals("venues")) {
            JsonObject v = b.contentful.venueBy("sevenRoomsVenueId", p.get(1));
            if (v == null) throw srFail(404, "Unknown venue");
            if (!group.equals(groupOf(v))) throw srFail(403, "Token is not valid for this venue");
            if ("GET".equals(ex.method) && p.get(2).equals("availability")) return data(obj("availability", List.of(shift(v, ex))));
            if ("PUT".equals(ex.method) && p.get(2).equals("request")) return data(request(v, ex));
        }
        if ("POST".equals(ex.method) && String.join("/", p).equals("clients/tokenize")) {
            if (empty(ex.field("email")) && empty(ex.field("phone_number"))) throw srFail(400, "An email or phone number is required");
            String token = b.token(32);
            clientTokens.put(token, obj("first_name", ex.field("first_name"), "last_name", ex.field("last_name"),
                    "phone", ex.field("phone_number"), "email", ex.field("email")));
            return data(obj("token", token));
        }
        throw srFail(404, "Unknown call " + String.join("/", p));
    }

    private String groupOf(JsonObject venue) {
        for (JsonObject city : b.contentful.ofType("cities")) {
            if (str(city, "name").equals(b.contentful.cityOf(venue))) return str(city, "sevenRoomsGroupId");
        }
        return null;
    }

    private static Date slot(String date, String time) {
        return parse("yyyy-MM-dd HH:mm", date + " " + String.valueOf(time).replace('-', ':'));
    }

    /** The moment of a time written on the venue's clock (yyyy-MM-dd'T'HH:mm), read in the venue's own zone. */
    private Date atVenue(JsonObject venue, String time) {
        JsonObject info = venue == null ? null : b.contentful.linked(venue, "contactInfo");
        return parse(T, time, info != null && str(info, "timezone") != null ? TimeZone.getTimeZone(str(info, "timezone")) : TimeZone.getDefault());
    }

    private int requestsOn(JsonObject venue, String date) {
        int n = 0;
        for (JsonObject r : requests) if (str(venue, "sevenRoomsVenueId").equals(str(r, "venueId")) && date.equals(str(r, "date")) && active(r)) n++;
        return n;
    }

    /** One night shift: the open times between start and end, while the venue has tables left that night. */
    private JsonObject shift(JsonObject venue, Ex ex) {
        String date = ex.q("date");
        Date from = slot(date, ex.q("start_time"));
        Date to = slot(date, ex.q("end_time"));
        int party = ex.q("party_size") == null ? 2 : Integer.parseInt(ex.q("party_size"));
        if (from == null || to == null) throw srFail(400, "date must be yyyy-MM-dd and times HH:mm");
        // An end at or before the start is on the next day: a window up to midnight ends at 00:00.
        if (!to.after(from)) to = plusMinutes(to, 1440);
        boolean closed = b.contentful.hours(venue, from).isEmpty();
        List<JsonObject> times = new ArrayList<>();
        boolean tablesLeft = requestsOn(venue, date) < rule(venue, "tables") && party <= rule(venue, "maxParty");
        int step = Math.max(5, num(cfg.getAsJsonObject("sevenRooms"), "increment"));
        for (Date t = from; tablesLeft && !t.after(to); t = plusMinutes(t, step)) {
            if (!t.after(new Date()) || !b.contentful.isOpen(venue, t)) continue;
            times.add(obj("time_iso", format("yyyy-MM-dd HH:mm:ss", t), "time", format("HH:mm", t), "type", "request",
                    "is_requestable", true, "sort_order", times.size()));
        }
        return obj("shift_category", "NIGHTLIFE", "shift_persistent_id", str(venue, "sevenRoomsVenueId") + "-" + date,
                "is_closed", closed, "times", times);
    }

    private JsonObject request(JsonObject venue, Ex ex) {
        String date = ex.field("date");
        Date at = slot(date, ex.field("time"));
        int party = ex.field("party_size") == null ? 0 : Integer.parseInt(ex.field("party_size"));
        if (at == null || party < 1) throw srFail(400, "date, time and party_size are required");
        if (empty(ex.field("first_name")) || empty(ex.field("last_name")) || (empty(ex.field("phone")) && empty(ex.field("email")))) {
            throw srFail(400, "Name and a phone or email are required");
        }
        if (!at.after(new Date()) || !b.contentful.isOpen(venue, at) || party > rule(venue, "maxParty") || requestsOn(venue, date) >= rule(venue, "tables")) {
            throw srFail(409, "No availability for this time");
        }
        String id = "req-" + b.token(10);
        requests.add(obj("id", id, "venueId", str(venue, "sevenRoomsVenueId"), "date", date, "time", format("HH:mm", at),
                "party", party, "first_name", ex.field("first_name"), "last_name", ex.field("last_name"),
                "phone", ex.field("phone"), "email", ex.field("email"), "notes", ex.field("notes"), "status", "Pending",
                "created", format(T, new Date())));
        return obj("request_id", id);
    }

    // ---------------------------------------------------------------- upcoming reservations

    private static JsonObject result(boolean success, String type, String message) {
        return obj("success", success, "error_type", type, "error_message", message);
    }

    private Object upcoming(Ex ex, List<String> p) {
        JsonObject up = cfg.getAsJsonObject("upcoming");
        if (!str(up, "key").equals(ex.header(str(up, "header")))) throw fail(401, result(false, "UNAUTHORIZED", "Missing or wrong API key"));
        if (p.isEmpty() || !p.get(0).equals("reservations")) throw fail(404, result(false, "NOT_FOUND", "Unknown call"));
        if ("GET".equals(ex.method)) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : upcoming.getOrDefault(String.valueOf(ex.q("paytronix_id")), new ArrayList<>())) {
                if (str(r, "status") == null || "Pending".equals(str(r, "status"))) out.add(obj("rid", str(r, "rid"), "conf_id", str(r, "conf_id"), "status", str(r, "status")));
            }
            return out;
        }
        JsonObject body = ex.json();
        String owner = p.size() > 1 ? p.get(1) : str(body, "paytronix_id");
        if (empty(owner) || empty(str(body, "rid")) || empty(str(body, "conf_id"))) return result(false, "VALIDATION", "paytronix_id, rid and conf_id are required");
        List<JsonObject> mine = upcoming.computeIfAbsent(owner, k -> new ArrayList<>());
        JsonObject record = null;
        for (JsonObject r : mine) if (str(r, "rid").equals(str(body, "rid")) && str(r, "conf_id").equals(str(body, "conf_id"))) record = r;
        if ("POST".equals(ex.method)) {
            try {
                booking(str(body, "rid") + "-" + str(body, "conf_id"));
            } catch (Fail f) {
                return result(false, "NOT_FOUND", "No such booking with the partner");
            }
            if (record == null) mine.add(record = obj("rid", str(body, "rid"), "conf_id", str(body, "conf_id")));
            record.add("reservation_url", body.get("reservation_url"));
            record.add("platform", body.get("platform"));
            record.add("restaurant_email_marketing_opt_in", body.get("restaurant_email_marketing_opt_in"));
            return result(true, null, null);
        }
        if ("PUT".equals(ex.method)) {
            if (record == null) return result(false, "NOT_FOUND", "No such reservation record");
            record.add("status", body.get("status"));
            return result(true, null, null);
        }
        throw fail(405, result(false, "METHOD", "Unsupported method"));
    }

    // ---------------------------------------------------------------- for the app's API

    private static boolean guestMatches(JsonObject r, String email, String phone) {
        return (email != null && email.equalsIgnoreCase(str(r, "email"))) || (!phoneKey(phone).isEmpty() && phoneKey(phone).equals(phoneKey(str(r, "phone"))));
    }

    /** The guest's coming bookings and table requests with the partners asked for. */
    List<JsonObject> forGuest(List<String> partners, String email, String phone) {
        List<JsonObject> out = new ArrayList<>();
        Date since = plusMinutes(new Date(), -15);
        if (partners.isEmpty() || partners.contains("OpenTable")) {
            for (JsonObject r : bookings) {
                Date at = atVenue(venue(str(r, "rid")), str(r, "time"));
                if (!active(r) || !guestMatches(r, email, phone) || at.before(since)) continue;
                out.add(obj("id", str(r, "conf"), "venue_id", str(r, "rid"), "scheduled_time_utc", Tao.fullDate(at), "status", "Booked",
                        "created_date_utc", Tao.fullDate(parse(T, str(r, "created"))), "updated_at_utc", Tao.fullDate(parse(T, str(r, "created"))),
                        "confirmation_id", str(r, "conf"), "guest_id", str(r, "email"), "party_size", num(r, "party"),
                        "manage_url", manageUrl(r), "partner", "OpenTable"));
            }
        }
        if (partners.isEmpty() || partners.contains("SevenRooms")) {
            for (JsonObject r : requests) {
                Date at = atVenue(b.contentful.venueBy("sevenRoomsVenueId", str(r, "venueId")), str(r, "date") + "T" + str(r, "time"));
                if (!active(r) || !guestMatches(r, email, phone) || at.before(since)) continue;
                out.add(obj("id", str(r, "id"), "venue_id", str(r, "venueId"), "scheduled_time_utc", Tao.fullDate(at), "status", str(r, "status"),
                        "created_date_utc", Tao.fullDate(parse(T, str(r, "created"))), "updated_at_utc", Tao.fullDate(parse(T, str(r, "created"))),
                        "confirmation_id", str(r, "id"), "guest_id", str(r, "email"), "party_size", num(r, "party"), "partner", "SevenRooms"));
            }
        }
        out.sort((x, y) -> str(x, "scheduled_time_utc").compareTo(str(y, "scheduled_time_utc")));
        return out;
    }

    void cancel(String partner, String venueId, String id, JsonObject guest, String phone) {
        List<JsonObject> held = "SevenRooms".equals(partner) ? requests : bookings;
        for (JsonObject r : held) {
            boolean same = "SevenRooms".equals(partner)
                    ? String.valueOf(id).equals(str(r, "id")) && String.valueOf(venueId).equals(str(r, "venueId"))
                    : String.valueOf(id).equals(str(r, "conf")) && String.valueOf(venueId).equals(str(r, "rid"));
            if (same && active(r) && guestMatches(r, str(guest, "email"), phone == null ? str(guest, "phone") : phone)) {
                r.addProperty("status", "SevenRooms".equals(partner) ? "Cancelled" : "CancelledWeb");
                return;
            }
        }
        throw fail(404, obj("message", "No such reservation"));
    }
}
