/*
 * Stand-in for the app's own API under /tao/: ticket wallet (list, count, discard, transfer and
 * its cancellation, access log), reservations across both partners, gift cards and balances,
 * users (profile, phone, image, push token, referral code), email verification links and the
 * caller's location. Every call but the two email-verification ones needs in the x-auth-token
 * header an authorization grant from the loyalty service or the token of a followed email link.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static stubs.backend.Backend.*;

final class Tao {
    private final Backend b;
    private final String integration;
    /** Ticket id to ticket; each ticket carries its order and event. */
    private final Map<String, JsonObject> tickets = new HashMap<>();
    private final List<JsonObject> giftCards;
    private final Map<String, JsonObject> emailLinks = new HashMap<>();
    /** Tokens of followed email links, each standing for its email's guest. */
    private final Map<String, JsonObject> emailTokens = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    Tao(Backend b) {
        this.b = b;
        this.integration = str(b.seed.getAsJsonObject("tao"), "integrationId");
        for (JsonObject order : list(b.seed, "orders")) {
            for (JsonObject t : list(order, "tickets")) {
                t.add("_order", order);
                t.add("owner", order.get("email"));
                tickets.put(str(t, "id"), t);
            }
        }
        this.giftCards = list(b.seed, "giftCards");
    }

    /** Dates of the app's API: ISO 8601 with zone, read by its BaseItem date adapter. */
    static String isoz(Date d) {
        return format("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", d);
    }

    /** Reservation times: the FullDate text, with an RFC 822 offset. */
    static String fullDate(Date d) {
        return format("yyyy-MM-dd'T'HH:mm:ss.SSSZ", d);
    }

    private static Fail error(int code, String message) {
        return fail(code, obj("message", message, "status", code));
    }

    Object handle(Ex ex, List<String> p) {
        String route = String.join("/", p);
        if ("POST".equals(ex.method) && route.equals("users/email_verification")) return requestEmailLink(ex.q("email"), ex.q("state"));
        if ("POST".equals(ex.method) && route.equals("users/auth")) return authorizeEmailLink(ex.q("token"));
        if ("GET".equals(ex.method) && p.size() == 3 && p.get(0).equals("users") && p.get(2).equals("image")) {
            byte[] image = images.get(p.get(1));
            if (image == null) throw error(404, "No image");
            return image;
        }
        JsonObject me = emailGuest(ex.header("x-auth-token"));
        if (me == null) me = b.paytronix.accountByGrant(ex.header("x-auth-token"), integration);
        String email = ex.q("email");
        if (email != null && !email.equalsIgnoreCase(str(me, "username"))) throw error(403, "The email does not match the signed-in guest");
        String head = p.isEmpty() ? "" : p.get(0);
        switch (ex.method + " " + head) {
            case "GET tickets":
                if (route.equals("tickets")) return myTickets(me);
                if (route.equals("tickets/count")) return obj("value", myTickets(me).size());
                if (route.equals("tickets/transfer")) {
                    transferee(me, ex.q("transfereePhone"));
                    return null;
                }
                break;
            case "PATCH tickets":
                if (route.equals("tickets/untransfer")) return obj("value", untransfer(me));
                if (route.equals("tickets/transfer")) return transfer(me, ex.qs("id[]"), ex.q("transfereePhone"));
                if (p.size() == 3 && p.get(2).equals("discard")) {
                    mine(me, p.get(1)).addProperty("discarded", true);
                    return null;
                }
                break;
            case "POST ticket_access_log":
                array(mine(me, ex.q("ticket_id")), "views").add(obj("email", str(me, "username"), "at", isoz(new Date())));
                return null;
            case "GET reservations":
                return b.reservations.forGuest(ex.qs("partners[]"), str(me, "username"), ex.q("phone"));
            case "PATCH reservations":
                b.reservations.cancel(ex.q("partner"), ex.q("venueId"), ex.q("id"), me, ex.q("phone"));
                return null;
            case "GET giftcards":
                if (p.size() == 1) {
                    List<JsonObject> cards = new ArrayList<>();
                    for (JsonObject c : giftCards) if (str(me, "username").equalsIgnoreCase(str(c, "owner"))) cards.add(card(c));
                    return cards;
                }
                if (p.size() == 3 && p.get(2).equals("balance")) return card(myCard(me, p.get(1)));
                break;
            case "POST giftcards":
                return addCard(me, ex.q("printedCardNumber"), ex.q("cardRegCode"));
            case "DELETE giftcards":
                if (p.size() == 2) {
                    myCard(me, p.get(1)).remove("owner");
                    return null;
                }
                break;
            case "GET locations":
                return location(me);
            default:
                if (head.equals("users") && p.size() >= 2) return user(ex, me, p);
        }
        throw error(404, "Unknown call " + ex.method + " " + route);
    }

    // ---------------------------------------------------------------- tickets

    private List<JsonObject> myTickets(JsonObject me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : tickets.values()) {
            if (str(me, "username").equalsIgnoreCase(str(t, "owner")) && !flag(t, "discarded")) out.add(ticketInfo(t));
        }
        return out;
    }

    private JsonObject mine(JsonObject me, String id) {
        JsonObject t = id == null ? null : tickets.get(id);
        if (t == null || !str(me, "username").equalsIgnoreCase(str(t, "owner")) || flag(t, "discarded")) throw error(404, "No such ticket");
        return t;
    }

    private static Date start(JsonObject t) {
        return parse("yyyy-MM-dd'T'HH:mm", str(t.getAsJsonObject("_order").getAsJsonObject("event"), "start"));
    }

    private static boolean transferable(JsonObject t) {
        return !flag(t, "redeemed") && start(t).after(new Date());
    }

    private JsonObject ticketInfo(JsonObject t) {
        JsonObject order = t.getAsJsonObject("_order");
        JsonObject event = order.getAsJsonObject("event").deepCopy();
        for (String k : new String[]{"start", "end"}) {
            Date d = parse("yyyy-MM-dd'T'HH:mm", str(event, k));
            event.addProperty(k, isoz(d));
            java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            event.addProperty(k + "_utc", utc.format(d));
        }
        JsonObject o = obj("id", str(order, "id"), "status", "paid", "first_name", str(order, "first_name"),
                "last_name", str(order, "last_name"), "email", str(order, "email"), "phone", str(order, "phone"),
                "ticket_count", list(order, "tickets").size(), "total_paid", str(order, "total_paid"),
                "event_id", str(event, "id"), "delivery_method", "mobile");
        JsonObject details = obj("id", str(t, "id"), "name", str(t, "name"), "price", str(t, "price"),
                "redeemed", flag(t, "redeemed"), "ticket_type_id", str(t, "name"), "ticket_type_name", str(t, "name"),
                "ticket_type_price", str(t, "price"), "order_id", str(order, "id"), "category", t.get("category"),
                "bar_card", t.get("bar_card"));
        return obj("id", str(t, "id"), "futureTransferAllowed", transferable(t), "event", event, "order", o, "ticket", details);
    }

    private JsonObject transferee(JsonObject me, String phone) {
        if (empty(phone)) throw error(400, "A phone number is required");
        JsonObject to = b.paytronix.accountByPhone(phone);
        if (to == null) throw error(404, "No guest has this phone number");
        if (to == me) throw error(409, "Tickets cannot be transferred to yourself");
        return to;
    }

    /** Moves the caller's transferable tickets to the guest with that phone, and tells them. */
    private List<String> transfer(JsonObject me, List<String> ids, String phone) {
        JsonObject to = transferee(me, phone);
        List<String> moved = new ArrayList<>();
        for (String id : ids) {
            JsonObject t = mine(me, id);
            if (!transferable(t)) continue;
            t.addProperty("owner", str(to, "username"));
            t.addProperty("transferredFrom", str(me, "username"));
            t.remove("views");
            moved.add(id);
        }
        if (moved.isEmpty()) throw error(400, "None of the tickets can be transferred");
        b.paytronix.message(to, str(me, "firstName") + " sent you " + moved.size() + " ticket(s)", "TICKET_RECEIVED");
        return moved;
    }

    /** Takes back tickets the caller sent that the receiver has neither opened nor used. */
    private int untransfer(JsonObject me) {
        int count = 0;
        for (JsonObject t : tickets.values()) {
            if (str(me, "username").equalsIgnoreCase(str(t, "transferredFrom")) && !flag(t, "redeemed") && !t.has("views")) {
                t.addProperty("owner", str(me, "username"));
                t.remove("transferredFrom");
                t.remove("discarded");
                count++;
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- gift cards

    private JsonObject find(String number) {
        for (JsonObject c : giftCards) if (str(c, "printedCardNumber").equals(number)) return c;
        return null;
    }

    private JsonObject myCard(JsonObject me, String number) {
        JsonObject c = find(number);
        if (c == null || !str(me, "username").equalsIgnoreCase(str(c, "owner"))) throw error(404, "No such gift card in your wallet");
        return c;
    }

    private JsonObject card(JsonObject c) {
        Date expires = parse("yyyy-MM-dd", str(c, "expirationDate"));
        boolean active = expires == null || expires.after(new Date());
        JsonObject info = obj("cardTypeName", str(c, "cardTypeName"), "status", active ? "card_active" : "card_not_active",
                "expirationDate", expires == null ? null : isoz(expires), "balanceInCents", num(c, "balanceInCents"));
        return obj("printedCardNumber", str(c, "printedCardNumber"), "cardTypeName", str(c, "cardTypeName"),
                "expirationDate", expires == null ? null : isoz(expires), "managable", !"Comp".equals(str(c, "cardTypeName")),
                "cardInfo", info);
    }

    private JsonObject addCard(JsonObject me, String number, String regCode) {
        JsonObject c = number == null ? null : find(number.replace(" ", ""));
        if (c == null) return obj("printedCardNumber", number, "cardInfo", obj("status", "invalid_card_number"));
        if (!str(c, "cardRegCode").equals(regCode)) return obj("printedCardNumber", number, "cardInfo", obj("status", "invalid_reg_code"));
        String owner = str(c, "owner");
        if (owner != null && !owner.equalsIgnoreCase(str(me, "username"))) throw error(409, "This card belongs to another guest");
        c.addProperty("owner", str(me, "username"));
        return card(c);
    }

    // ---------------------------------------------------------------- users

    private JsonObject taoUser(JsonObject a) {
        JsonArray roles = a.has("roles") ? a.getAsJsonArray("roles") : null;
        return obj("id", str(a, "printedCardNumber"), "primaryCardNumber", str(a, "printedCardNumber"), "imageUrl", str(a, "imageUrl"),
                "phone", str(a, "phone"), "phoneCountry", str(a, "phoneCountry") == null ? "US" : str(a, "phoneCountry"),
                "phoneVerified", flag(a, "phoneVerified"), "referralCode", a.get("referral"),
                "roles", roles == null ? List.of("customer") : roles);
    }

    private Object user(Ex ex, JsonObject me, List<String> p) {
        if (!p.get(1).equals(str(me, "printedCardNumber"))) throw error(403, "Not your profile");
        String sub = p.size() > 2 ? p.get(2) : "";
        switch (ex.method + " " + sub) {
            case "GET ":
                return taoUser(me);
            case "PATCH phone":
                setPhone(me, ex.q("value"), ex.q("value_country"), ex.q("value_verification_token"));
                return null;
            case "PATCH ":
                if (ex.q("phone") != null) setPhone(me, ex.q("phone"), ex.q("phone_country"), ex.q("phone_verification_token"));
                if (ex.q("image_url") != null) me.addProperty("imageUrl", ex.q("image_url"));
                return null;
            case "PATCH image_data": {
                String value = String.valueOf(str(ex.json(), "value"));
                try {
                    images.put(p.get(1), Base64.getMimeDecoder().decode(value.substring(value.indexOf(',') + 1)));
                } catch (IllegalArgumentException e) {
                    throw error(400, "The image is not base64 data");
                }
                me.addProperty("imageUrl", b.url() + "/tao/users/" + p.get(1) + "/image");
                return null;
            }
            case "PATCH push_token_by_primary_card_number":
                me.addProperty("pushToken", ex.q("value"));
                return null;
            case "PUT profile":
                me.addProperty("profileSyncedAt", isoz(new Date()));
                return null;
            case "PATCH referral_code":
                me.add("referral", obj("hostName", ex.q("host_name"), "table", ex.q("table"), "ticket", ex.q("ticket")));
                return null;
            case "DELETE referral_code":
                me.remove("referral");
                return null;
            default:
                throw error(404, "Unknown call");
        }
    }

    /**
     * A new number is verified only when it comes with the token of a completed phone verification;
     * the same number sent again keeps its verification.
     */
    private void setPhone(JsonObject me, String phone, String country, String verificationToken) {
        JsonObject other = b.paytronix.accountByPhone(phone);
        if (other != null && other != me) throw error(409, "This phone number belongs to another guest");
        boolean same = phoneKey(phone).equals(phoneKey(str(me, "phone")));
        me.addProperty("phone", phone);
        me.addProperty("phoneCountry", country);
        me.addProperty("phoneVerified", !empty(verificationToken) || same && flag(me, "phoneVerified"));
    }

    /** The guest with this email: a loyalty account, else a ticket buyer. */
    private JsonObject guest(String email) {
        JsonObject a = b.paytronix.accountBy("email", email);
        if (a != null) return a;
        for (JsonObject order : list(b.seed, "orders")) {
            if (String.valueOf(email).equalsIgnoreCase(str(order, "email"))) {
                return obj("username", str(order, "email"), "email", str(order, "email"), "firstName", str(order, "first_name"));
            }
        }
        return null;
    }

    private JsonObject emailGuest(String token) {
        JsonObject t = token == null ? null : emailTokens.get(token);
        if (t == null || t.get("expires").getAsLong() < System.currentTimeMillis()) return null;
        return guest(str(t, "email"));
    }

    private JsonObject requestEmailLink(String email, String state) {
        JsonObject a = guest(email);
        if (a == null) throw error(404, "No guest has this email address");
        if (empty(state)) throw error(400, "A state is required");
        String token = b.token(32);
        emailLinks.put(token, obj("email", str(a, "email"), "state", state, "expires", System.currentTimeMillis() + 24 * 3600_000L));
        String link = "https://" + str(b.seed.getAsJsonObject("tao"), "deeplinkHost") + "/app/auth?t=" + token + "&s=" + state;
        b.send(str(a, "email"), "Verify your email", "Open " + link, "link", link, "token", token, "state", state);
        return null;
    }

    private JsonObject authorizeEmailLink(String token) {
        JsonObject link = token == null ? null : emailLinks.remove(token);
        if (link == null || link.get("expires").getAsLong() < System.currentTimeMillis()) throw error(401, "The link is invalid or has expired");
        guest(str(link, "email")).addProperty("emailVerified", true);
        String grant = b.token(40);
        emailTokens.put(grant, obj("email", str(link, "email"), "expires", System.currentTimeMillis() + 10 * 60_000L));
        return obj("token", grant, "email", str(link, "email"), "expires_in", 10 * 60_000L);
    }

    /** Where the guest is taken to be: the first venue of the guest's favourite city, else of the first city. */
    private JsonObject location(JsonObject me) {
        String city = null;
        for (JsonObject c : b.contentful.ofType("cities")) {
            for (JsonElement perk : array(me, "perks")) if (perk.getAsInt() == num(c, "favoriteCode") && city == null) city = str(c, "name");
        }
        if (city == null) city = str(b.contentful.ofType("cities").get(0), "name");
        for (JsonObject info : b.contentful.ofType("contactInfo")) {
            if (city.equals(str(b.contentful.linked(info, "city"), "name")) && info.has("location")) {
                JsonObject at = info.getAsJsonObject("location");
                return obj("latitude", at.get("lat"), "longitude", at.get("lon"));
            }
        }
        throw error(404, "Location unknown");
    }
}
