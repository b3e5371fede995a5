/*
 * Stand-in for the check and payment service, served at the root because its client uses root
 * paths: checks by number (/tab/{n}), reward redemption at the table, paying through the app,
 * accrual/redemption simulation, receipts, payment methods and the card client token, plus the
 * web check flow (/tabflow/{venue}). Calls carry an authorization grant from the loyalty service
 * and the member's card number. Card charges answer declined unless Backend.paymentsApproved.
 */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import static stubs.backend.Backend.*;

/**
 * Answers the check service's calls from the seed's checks and the member account matched by the
 * grant header, changing both in memory: holding a check, reward dollars put on it, payment,
 * points earned, receipts and stored cards. Unlike a live card processor, it never contacts one
 * and moves no money: a payment with anything to charge is refused with 402 unless
 * Backend.paymentsApproved is true, and a card's label is built only from the last four digits
 * found in the nonce text.
 */
final class Tab {
    static final String DECLINED = "Payment declined";
    private static final String OPEN_TIME = "yyyy-MM-dd HH:mm:ss Z";

    private final Backend b;
    private final JsonObject cfg;
    private final List<JsonObject> checks;

    Tab(Backend b) {
        this.b = b;
        this.cfg = b.seed.getAsJsonObject("tab");
        this.checks = list(cfg, "checks");
    }

    private static Fail error(int code, String message) {
        return fail(code, obj("error", message, "status", String.valueOf(code)));
    }

    Object handle(Ex ex, List<String> p) {
        String head = p.isEmpty() ? "" : p.get(0);
        if ("POST".equals(ex.method) && head.equals("tabflow") && p.size() == 2) return flow(ex.json(), p.get(1));
        if (!List.of("tab", "receipts", "payment", "simulateAccrualAndRedemption").contains(head)) throw error(404, "Not found");
        JsonObject me = b.paytronix.accountByGrant(ex.header(str(cfg, "grantHeader")), str(cfg, "integrationId"));
        if (!str(me, "printedCardNumber").equals(ex.header("X-Member-Id"))) throw error(403, "The member does not match the grant");
        String route = String.join("/", p);
        switch (ex.method + " " + head) {
            case "GET tab":
                if (p.size() == 2) return tab(hold(check(p.get(1), ex.header("X-Venue-Id")), me), me, ex.header("X-Venue-Id"));
                break;
            case "POST tab":
                if (p.size() == 3 && p.get(2).equals("table")) return redeem(check(p.get(1), ex.header("X-Venue-Id")), me, ex);
                if (p.size() == 3 && p.get(2).equals("mobile")) return pay(check(p.get(1), ex.header("X-Venue-Id")), me, ex.json());
                break;
            case "POST simulateAccrualAndRedemption":
                return simulate(me, ex.json());
            case "GET receipts":
                if (p.size() == 1) return receipts(me, ex);
                for (JsonObject r : list(me, "receipts")) if (str(r, "guid").equals(p.get(1))) return obj("receipt", r.get("receipt"));
                throw error(404, "No such receipt");
            case "GET payment":
                if (route.equals("payment/methods")) return obj("payload", list(me, "paymentMethods"));
                if (route.equals("payment/client/token")) {
                    String token = b.token(48);
                    array(me, "clientTokens").add(token);
                    return obj("token", token);
                }
                break;
            case "POST payment":
                if (route.equals("payment/methods")) return addMethod(me, ex.json());
                if (route.equals("payment/methods/default")) {
                    makeDefault(me, method(me, str(ex.json(), "id")));
                    return null;
                }
                break;
            case "PATCH payment":
                if (p.size() == 3 && p.get(1).equals("methods")) {
                    JsonObject m = method(me, p.get(2));
                    JsonObject body = ex.json();
                    // A nonce of new details for the stored card carries no card digits: the card keeps its label.
                    if (!empty(str(body, "clientNonce")) && str(body, "clientNonce").matches(".*\\d{4}")) m.addProperty("label", label(str(body, "clientNonce")));
                    if (flag(body, "default")) makeDefault(me, m);
                    return null;
                }
                break;
            case "DELETE payment":
                if (p.size() == 3 && p.get(1).equals("methods")) {
                    JsonObject m = method(me, p.get(2));
                    array(me, "paymentMethods").remove(m);
                    if (flag(m, "default") && !list(me, "paymentMethods").isEmpty()) makeDefault(me, list(me, "paymentMethods").get(0));
                    return null;
                }
                break;
            default:
                break;
        }
        throw error(404, "Unknown call " + ex.method + " " + route);
    }

    // ---------------------------------------------------------------- checks

    /** The open or closed check with that number at the venue given (its id, store code or check-service id). */
    private JsonObject check(String number, String venueId) {
        for (JsonObject c : checks) {
            JsonObject venue = b.contentful.entries.get(str(c, "venue"));
            boolean here = venueId != null && venue != null && (venueId.equals(str(venue, "_id"))
                    || venueId.equals(str(venue, "paytronixStoreId")) || venueId.equals(str(venue, "rooamVenueId")));
            if (str(c, "number").equals(number) && here) return c;
        }
        throw error(404, "Tab not found");
    }

    private JsonObject hold(JsonObject check, JsonObject me) {
        if ("closed".equals(str(check, "status"))) throw error(409, "Tab is already closed");
        String holder = str(check, "heldBy");
        if (holder != null && !holder.equals(str(me, "printedCardNumber"))) throw error(409, "Tab is used by another customer");
        check.addProperty("heldBy", str(me, "printedCardNumber"));
        return check;
    }

    private static int subtotal(JsonObject check) {
        int sum = 0;
        for (JsonObject item : list(check, "items")) sum += num(item, "quantity") * num(item, "priceInCents");
        return sum;
    }

    private static int tax(JsonObject check) {
        return (int) Math.round(subtotal(check) * check.get("taxRate").getAsDouble());
    }

    /** Tax on the subtotal less a discount (reward dollars), at the rate the check's totals give. */
    private static int tax(JsonObject check, int discount) {
        return (int) Math.round((subtotal(check) - discount) * (double) tax(check) / subtotal(check));
    }

    /** What is left to pay once the reward dollars on the check and those given are taken off before tax. */
    private static int due(JsonObject check, int rewards) {
        int discount = num(check, "credits") + rewards;
        return subtotal(check) - discount + tax(check, discount) - num(check, "paid");
    }

    private static int due(JsonObject check) {
        return due(check, 0);
    }

    /** Reward dollars the member can put on this check: their balance, at most what is due. */
    private static int usable(JsonObject check, JsonObject me) {
        return Math.max(0, Math.min((int) Math.round(me.get("rewardDollars").getAsDouble() * 100), due(check)));
    }

    private static JsonObject totals(JsonObject check) {
        return obj("subtotal", subtotal(check), "tax", tax(check), "total", subtotal(check) + tax(check), "discount", 0,
                "tips", num(check, "tips"), "credits", num(check, "credits"), "totalPaid", num(check, "paid"), "due", due(check));
    }

    private JsonObject tab(JsonObject check, JsonObject me, String venueId) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : list(check, "items")) {
            items.add(obj("id", str(item, "id"), "name", str(item, "name"), "quantity", num(item, "quantity"),
                    "tax", (int) Math.round(num(item, "quantity") * num(item, "priceInCents") * check.get("taxRate").getAsDouble()),
                    "priceInCents", num(item, "priceInCents")));
        }
        return obj("status", String.valueOf(str(check, "status")).toUpperCase(), "venueId", venueId,
                "usableRewardDollarsInCents", usable(check, me), "usedRewardDollarsInCents", num(check, "credits"),
                "ticketData", obj("ticketId", str(check, "number"), "ticketNumber", str(check, "number"), "ticketName", str(check, "name"), "items", items),
                "totals", totals(check), "tipAmountInCents", num(check, "tips"), "tipPercentage", num(check, "tipPercentage"));
    }

    private void checkRewards(JsonObject check, JsonObject me, int rewards) {
        if (rewards < 0 || rewards > usable(check, me)) throw error(409, "Amount of reward dollars to use is more than available for this check");
    }

    private JsonObject venueOf(JsonObject check) {
        return b.contentful.entries.get(str(check, "venue"));
    }

    private void applyRewards(JsonObject check, JsonObject me, int rewards) {
        if (rewards <= 0) return;
        check.addProperty("credits", num(check, "credits") + rewards);
        b.paytronix.transaction(me, "Accrual / Redemption", venueOf(check), new double[]{Paytronix.DOLLARS, 0, rewards / 100.0});
    }

    /** Pay at the table: reward dollars go on the check now, the rest is paid to the server. */
    private JsonObject redeem(JsonObject check, JsonObject me, Ex ex) {
        try {
            hold(check, me);
        } catch (Fail f) {
            if (!"closed".equals(str(check, "status"))) throw error(409, "Check was selected by another user to pay for it");
            throw error(404, "Tab is already closed");
        }
        int rewards = num(ex.json(), "rewardDollarsInCentsToUse");
        checkRewards(check, me, rewards);
        applyRewards(check, me, rewards);
        return tab(check, me, ex.header("X-Venue-Id"));
    }

    private JsonObject pay(JsonObject check, JsonObject me, JsonObject body) {
        if ("closed".equals(str(check, "status"))) throw error(404, "Tab is already closed");
        String holder = str(check, "heldBy");
        if (holder != null && !holder.equals(str(me, "printedCardNumber"))) throw error(409, "Check was selected by another user to pay for it");
        int rewards = num(body, "rewardDollarsInCentsToUse");
        int tip = num(body, "tipAmountInCents");
        checkRewards(check, me, rewards);
        if (tip < 0) throw error(400, "The tip cannot be negative");
        int charge = due(check, rewards) + tip;
        JsonObject card = null;
        for (JsonObject m : list(me, "paymentMethods")) if (flag(m, "default")) card = m;
        if (charge > 0) {
            if (empty(str(body, "nonce")) && card == null) throw error(400, "No payment method");
            if (!Backend.paymentsApproved) throw error(402, DECLINED);
        }
        applyRewards(check, me, rewards);
        check.addProperty("tips", tip);
        check.addProperty("tipPercentage", num(body, "tipPercentage"));
        check.addProperty("paid", num(check, "paid") + charge - tip);
        check.addProperty("status", "closed");
        int points = subtotal(check) / 100;
        b.paytronix.accruePoints(me, venueOf(check), points);
        String guid = UUID.randomUUID().toString();
        JsonObject receipt = receipt(check, guid, charge, empty(str(body, "nonce")) ? str(card, "label") : "Google Pay");
        array(me, "receipts").add(obj("guid", guid, "timestamp", System.currentTimeMillis(), "placeName", str(venueOf(check), "name"),
                "totalInCents", subtotal(check) + tax(check) + tip, "timestampIsoFormat", Paytronix.iso(new Date()),
                "paytronixInfo", receipt.get("paytronixInfo"), "receipt", receipt));
        return obj("status", "PAID", "totals", totals(check), "guid", guid, "usedRewardDollarsInCents", rewards, "totalCharged", charge);
    }

    private JsonObject receipt(JsonObject check, String guid, int charge, String cardLabel) {
        List<String> lines = new ArrayList<>();
        lines.add(str(venueOf(check), "name"));
        lines.add("Check " + str(check, "number"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : list(check, "items")) {
            items.add(obj("id", str(item, "id"), "name", str(item, "name"), "quantity", num(item, "quantity"), "discount", "0",
                    "pricePerUnitInCents", num(item, "priceInCents")));
            lines.add(num(item, "quantity") + " x " + str(item, "name") + "  " + String.format("%.2f", num(item, "quantity") * num(item, "priceInCents") / 100.0));
        }
        lines.add("Total  " + String.format("%.2f", (subtotal(check) + tax(check)) / 100.0));
        // Reward dollars on the check are a discount on the ticket, not a payment.
        List<JsonObject> payments = new ArrayList<>();
        if (charge > 0) payments.add(obj("type", cardLabel, "amountInCents", charge));
        JsonObject info = obj("result", "success", "checkNumber", str(check, "number"),
                "openTime", format(OPEN_TIME, parse("yyyy-MM-dd'T'HH:mm", str(check, "openTime"))),
                "pxTransactionId", b.digits(9), "uniqueIdentifier", guid, "receiptText", obj("receipt", lines));
        int credits = num(check, "credits");
        JsonObject ticket = obj("id", str(check, "number"), "number", str(check, "number"), "name", str(check, "name"), "status", "CLOSED",
                "totals", obj("subTotalInCents", subtotal(check), "totalInCents", subtotal(check) - credits + tax(check, credits), "taxInCents", tax(check, credits),
                        "serviceChargesInCents", 0, "discountsInCents", credits, "paidInCents", charge, "tipsInCents", num(check, "tips")),
                "items", items, "payments", payments);
        return obj("paytronixInfo", info, "placeName", str(venueOf(check), "name"), "timestampIsoFormat", Paytronix.iso(new Date()), "ticket", ticket);
    }

    private JsonObject simulate(JsonObject me, JsonObject body) {
        JsonObject check = null;
        for (JsonObject c : checks) if (str(c, "number").equals(str(body, "tabNumber")) && !"closed".equals(str(c, "status"))) check = c;
        if (check == null) throw error(404, "Tab not found");
        int rewards = num(body, "rewardDollarsInCentsToUse");
        float available = usable(check, me) / 100f;
        if (rewards > usable(check, me)) {
            throw fail(412, obj("error", "NOT_ENOUGH_REWARD_DOLLARS", "availableRewardDollars", available,
                    "errorDetail", String.format("NOT_ENOUGH_REWARD_CREDIT MAX_USABLE_REWARDS_DOLLARS %.2f", available)));
        }
        return obj("status", "OK", "message", "You will earn " + subtotal(check) / 100 + " points and use "
                + String.format("%.2f", rewards / 100.0) + " in reward dollars", "availableRewardDollars", available);
    }

    private JsonObject receipts(JsonObject me, Ex ex) {
        int page = ex.q("page") == null ? 0 : Integer.parseInt(ex.q("page"));
        int size = ex.q("size") == null || Integer.parseInt(ex.q("size")) <= 0 ? 20 : Integer.parseInt(ex.q("size"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject r : list(me, "receipts")) {
            JsonObject item = r.deepCopy();
            item.remove("receipt");
            all.add(0, item);
        }
        List<JsonObject> items = all.subList(Math.min(page * size, all.size()), Math.min(page * size + size, all.size()));
        return obj("receipts", items, "currentPage", page, "pageSize", size, "lastPage", Math.max(0, (all.size() + size - 1) / size - 1));
    }

    // ---------------------------------------------------------------- payment methods

    private static String label(String nonce) {
        String digits = nonce.replaceAll("[^0-9]", "");
        return digits.length() >= 4 ? "Card ending in " + digits.substring(digits.length() - 4) : "Card";
    }

    private JsonObject addMethod(JsonObject me, JsonObject body) {
        String nonce = str(body, "clientNonce");
        if (empty(nonce)) throw error(400, "A card nonce is required");
        JsonObject m = obj("id", "pm-" + b.token(8), "label", label(nonce), "image", b.url() + "/assets/card.png", "default", false);
        array(me, "paymentMethods").add(m);
        if (flag(body, "default") || list(me, "paymentMethods").size() == 1) makeDefault(me, m);
        return null;
    }

    private JsonObject method(JsonObject me, String id) {
        for (JsonObject m : list(me, "paymentMethods")) if (str(m, "id").equals(id)) return m;
        throw error(404, "No such payment method");
    }

    private static void makeDefault(JsonObject me, JsonObject chosen) {
        for (Iterator<JsonElement> i = array(me, "paymentMethods").iterator(); i.hasNext(); ) {
            JsonObject m = i.next().getAsJsonObject();
            m.addProperty("default", str(m, "id").equals(str(chosen, "id")));
        }
    }

    /** The web check flow: the member's open checks at the venue, as a page. */
    private String flow(JsonObject body, String venueId) {
        JsonObject me = b.paytronix.accountByGrant(str(body, "token"), str(cfg, "integrationId"));
        if (!str(me, "printedCardNumber").equals(str(body, "memberId"))) throw error(403, "The member does not match the grant");
        StringBuilder page = new StringBuilder("<html><body><h1>Pay your check</h1><p>" + str(me, "firstName") + ", open checks here:</p><ul>");
        for (JsonObject c : checks) {
            JsonObject venue = venueOf(c);
            if (!"closed".equals(str(c, "status")) && venue != null && (venueId.equals(str(venue, "_id")) || venueId.equals(str(venue, "rooamVenueId")))) {
                page.append("<li>Check ").append(str(c, "number")).append(": ").append(String.format("%.2f", due(c) / 100.0)).append("</li>");
            }
        }
        return page.append("</ul></body></html>").toString();
    }
}
