/*
 * Stand-in for the loyalty/profile service under /paytronix/: guest tokens (password, refresh and
 * linked Facebook account grants), authorization grants for the app's API and the check service,
 * enrolment, user and account information, edits, transaction history, check-in, stores,
 * password reset codes, messages and region definitions/events. Accounts live in memory, seeded
 * from the "accounts" section of the seed.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static stubs.backend.Backend.*;

/**
 * Store lists, check-in and region events are answered before the client check, each with its own
 * credential test. Every other route needs the seed's client id and secret over HTTP Basic and is
 * dispatched on the joined path. Guest tokens, refresh tokens, authorization grants and reset
 * codes live in in-memory maps keyed by random strings, and each leads back to an account by its
 * accountId. A guest token must therefore come from a password, refresh or linked-account grant,
 * or from enrolment, before the guest calls work. The other services read and change the same
 * account objects through accountByGrant, transaction, accruePoints and message.
 */
final class Paytronix {
    static final int DOLLARS = 1, POINTS = 2, SIGNUP_BONUS = 17;
    private static final long TOKEN_MS = 24 * 3600_000L, GRANT_S = 3600, CODE_MS = 30 * 60_000L;

    private final Backend b;
    private final JsonObject cfg;
    final List<JsonObject> accounts;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, JsonObject> refreshTokens = new HashMap<>();
    private final Map<String, JsonObject> grants = new HashMap<>();
    private final Map<String, JsonObject> resetCodes = new HashMap<>();
    private int nextAccountId = 5000;

    Paytronix(Backend b) {
        this.b = b;
        this.cfg = b.seed.getAsJsonObject("paytronix");
        this.accounts = list(b.seed, "accounts");
        for (JsonObject a : accounts) {
            nextAccountId = Math.max(nextAccountId, num(a, "accountId") + 1);
            for (JsonObject t : list(a, "transactions")) t.addProperty("datetime", stamp(parse("yyyy-MM-dd'T'HH:mm", str(t, "datetime"))));
            for (JsonObject m : list(a, "messages")) m.addProperty("date", iso(parse("yyyy-MM-dd'T'HH:mm", str(m, "date"))));
        }
    }

    static String stamp(Date d) {
        return format("yyyy-MM-dd HH:mm:ss Z", d);
    }

    static String iso(Date d) {
        return format("yyyy-MM-dd'T'HH:mm:ssXXX", d);
    }

    private static JsonObject ok(Object... kv) {
        JsonObject o = obj(kv);
        o.addProperty("result", "success");
        return o;
    }

    private static JsonObject failure(String code, String message, Object... kv) {
        JsonObject o = obj(kv);
        o.addProperty("result", "failure");
        o.addProperty("errorCode", code);
        o.addProperty("errorMessage", message);
        return o;
    }

    Object handle(Ex ex, List<String> p) {
        String route = String.join("/", p);
        JsonObject body = "POST".equals(ex.method) ? ex.json() : new JsonObject();
        switch (route) {
            case "store/storesByStoreGroup.json":
                return stores(ex);
            case "checkin/checkinAccount.json":
                return checkIn(ex, body);
            case "regionevent/regionEvent.json":
                return regionEvent(body);
            default:
                break;
        }
        String[] client = ex.basic();
        if (client == null || !client[0].equals(str(cfg, "clientId")) || !client[1].equals(str(cfg, "clientSecret"))) {
            throw fail(401, obj("error", "invalid_client", "error_description", "Client authentication failed"));
        }
        switch (route) {
            case "oauth/requestGuestToken.json": return guestToken(body);
            case "oauth/requestAuthorizationGrant.json": return authorizationGrant(body);
            case "guest/userInformation.json": return userInfo(byToken(ex.q("access_token"), ex.q("username")));
            case "guest/userInformationByPrintedCardNumber.json": return userInfo(byTokenCard(ex.q("access_token"), ex.q("printedCardNumber")));
            case "guest/accountInformationById.json": {
                JsonObject a = byToken(ex.q("access_token"), null);
                if (!String.valueOf(num(a, "accountId")).equals(ex.q("accountId"))) throw fail(403, failure("access_denied", "Not your account"));
                return accountInfo(a);
            }
            case "guest/transactionHistory.json": return history(byTokenCard(ex.q("access_token"), ex.q("printedCardNumber")), ex);
            case "enrollment/createAndRegister.json": return enrol(body);
            case "enrollment/editUser.json": return editUser(byToken(str(body, "access_token"), str(body, "username")), body);
            case "enrollment/editAccount.json": return editAccount(byTokenCard(str(body, "access_token"), str(body, "printedCardNumber")), body);
            case "enrollment/editExternalAccounts.json": return editExternal(byTokenCard(str(body, "access_token"), str(body, "printedCardNumber")), body);
            case "guestmanagement/generateAndSendGuestResetPasswordCode.json": return sendResetCode(body);
            case "guestmanagement/resetGuestPassword.json": return resetPassword(body);
            case "message/myMessages.json": return ok("messages", list(byToken(ex.q("access_token"), ex.q("username")), "messages"));
            case "message/deleteMessage.json": return deleteMessage(byToken(ex.q("access_token"), ex.q("username")), ex.q("messageCode"));
            case "regionevent/regionDefinitions.json": return regions(byTokenCard(ex.q("access_token"), ex.q("printedCardNumber")));
            default: throw fail(404, failure("not_found", "Unknown call " + route));
        }
    }

    // ---------------------------------------------------------------- lookups

    JsonObject accountBy(String field, String value) {
        if (value == null) return null;
        for (JsonObject a : accounts) {
            if (value.equalsIgnoreCase(str(a, field))) return a;
        }
        return null;
    }

    JsonObject accountByPhone(String phone) {
        for (JsonObject a : accounts) {
            if (!phoneKey(phone).isEmpty() && phoneKey(phone).equals(phoneKey(str(a, "phone")))) return a;
        }
        return null;
    }

    private JsonObject byToken(String accessToken, String username) {
        JsonObject t = accessToken == null ? null : tokens.get(accessToken);
        if (t == null || t.get("expires").getAsLong() < System.currentTimeMillis()) {
            throw fail(401, obj("error", "invalid_token", "error_description", "The access token is invalid or has expired"));
        }
        JsonObject a = accountBy("accountId", str(t, "accountId"));
        if (username != null && !username.equalsIgnoreCase(str(a, "username"))) {
            throw fail(403, failure("access_denied", "The token does not belong to " + username));
        }
        return a;
    }

    private JsonObject byTokenCard(String accessToken, String card) {
        JsonObject a = byToken(accessToken, null);
        if (card != null && !card.equals(str(a, "printedCardNumber"))) throw fail(403, failure("access_denied", "Not your card"));
        return a;
    }

    /** The account an authorization grant was issued to, for the given third-party integration. */
    JsonObject accountByGrant(String grant, String integration) {
        JsonObject g = grant == null ? null : grants.get(grant);
        if (g == null || g.get("expires").getAsLong() < System.currentTimeMillis() || !str(g, "integration").equals(integration)) {
            throw fail(401, obj("message", "Authorization grant missing, expired or for another service", "error", "Unauthorized"));
        }
        return accountBy("accountId", str(g, "accountId"));
    }

    // ---------------------------------------------------------------- tokens and grants

    private JsonObject guestToken(JsonObject body) {
        JsonObject a;
        switch (String.valueOf(str(body, "grant_type"))) {
            case "password":
                a = accountBy("username", str(body, "username"));
                if (a == null || !String.valueOf(str(body, "password")).equals(str(a, "password"))) {
                    throw fail(401, obj("error", "invalid_grant", "error_description", "Invalid username or password"));
                }
                break;
            case "refresh_token": {
                JsonObject old = refreshTokens.remove(String.valueOf(str(body, "refresh_token")));
                if (old == null) throw fail(401, obj("error", "invalid_grant", "error_description", "Unknown refresh token"));
                tokens.remove(str(old, "access_token"));
                a = accountBy("accountId", str(old, "accountId"));
                break;
            }
            case "http://paytronix.com/oauth/fieldset": {
                JsonObject fields = body.has("fields") ? body.getAsJsonObject("fields") : new JsonObject();
                a = byExternal(str(fields, "externalIdentifier"), str(fields, "externalAccountCode"));
                if (a == null || empty(str(fields, "externalAccessToken"))) {
                    throw fail(401, obj("error", "invalid_grant", "error_description", "No account is linked to this external account"));
                }
                break;
            }
            default:
                throw fail(400, obj("error", "unsupported_grant_type", "error_description", "Unsupported grant type"));
        }
        requireServedCountry(a);
        return issueToken(a);
    }

    /**
     * The programme serves a guest whose country perk (the app's Country codes; none means the US)
     * names a country of the seed's served list. The others get 403, which the app reads as an
     * unsupported country.
     */
    private void requireServedCountry(JsonObject a) {
        for (JsonElement perk : array(a, "perks")) {
            String country = str(cfg.getAsJsonObject("countryPerks"), perk.getAsString());
            if (country != null && !cfg.getAsJsonArray("servedCountries").contains(tree(country))) {
                throw fail(403, obj("error", "access_denied", "error_description", "The rewards program is not offered in the guest's country"));
            }
        }
    }

    private JsonObject byExternal(String integration, String code) {
        for (JsonObject a : accounts) {
            for (JsonObject e : list(a, "externalAccounts")) {
                if (String.valueOf(str(e, "integration")).equals(integration) && String.valueOf(str(e, "accountCode")).equals(code)) return a;
            }
        }
        return null;
    }

    private JsonObject issueToken(JsonObject a) {
        JsonObject t = obj("access_token", b.token(32), "refresh_token", b.token(32), "token_type", "bearer",
                "expires_in", TOKEN_MS / 1000, "scope", "account_read account_write user_read user_write region_event_post",
                "username", str(a, "username"), "printedCardNumber", str(a, "printedCardNumber"));
        JsonObject record = obj("accountId", str(a, "accountId"), "access_token", str(t, "access_token"),
                "expires", System.currentTimeMillis() + TOKEN_MS);
        tokens.put(str(t, "access_token"), record);
        refreshTokens.put(str(t, "refresh_token"), record);
        return t;
    }

    private JsonObject authorizationGrant(JsonObject body) {
        JsonObject a = byToken(str(body, "access_token"), str(body, "username"));
        String integration = str(body, "thirdPartyIntegration");
        if (integration == null || !cfg.getAsJsonArray("integrations").contains(tree(integration))) {
            throw fail(400, failure("unknown_integration", "Unknown third-party integration " + integration));
        }
        String grant = b.token(40);
        grants.put(grant, obj("accountId", str(a, "accountId"), "integration", integration,
                "expires", System.currentTimeMillis() + GRANT_S * 1000));
        List<String> scope = List.of(String.valueOf(str(body, "scope")).split(" "));
        return obj("email", str(a, "username"), "authorizationGrant", grant, "expiresIn", GRANT_S, "scope", scope);
    }

    // ---------------------------------------------------------------- user and account

    JsonObject userInfo(JsonObject a) {
        JsonObject fields = obj("firstName", str(a, "firstName"), "lastName", str(a, "lastName"),
                "email", str(a, "email"), "emailVerified", flag(a, "emailVerified"), "phone", str(a, "phone"),
                "phoneVerified", flag(a, "phoneVerified"), "username", str(a, "username"), "optIn", flag(a, "optIn"),
                "stateProvince", str(a, "stateProvince"), "dateOfBirth", str(a, "dateOfBirth"),
                "custom2", str(a, "custom2"), "imageUrl", str(a, "imageUrl"));
        JsonObject referral = a.has("referral") ? a.getAsJsonObject("referral") : new JsonObject();
        // The address list is always empty and the referral values come straight from the seed,
        // whatever the enrolment or later edits sent.
        return ok("accountIds", List.of(num(a, "accountId")), "primaryCardNumbers", List.of(str(a, "printedCardNumber")),
                "addresses", new JsonArray(), "fields", fields, "referralHostName", str(referral, "hostName"),
                "referralCodeTicketDriver", str(referral, "ticket"), "referralCodeURVenue", str(referral, "table"));
    }

    JsonObject accountInfo(JsonObject a) {
        List<JsonObject> perks = new ArrayList<>();
        // Perks go out with only their codes and an empty label.
        for (JsonElement code : array(a, "perks")) perks.add(obj("code", code.getAsInt(), "label", ""));
        List<JsonObject> external = new ArrayList<>();
        for (JsonObject e : list(a, "externalAccounts")) {
            external.add(obj("integration", obj("identifier", str(e, "integration"), "name", str(e, "integration")),
                    "accountCode", str(e, "accountCode")));
        }
        String card = str(a, "printedCardNumber");
        JsonObject dollars = obj("walletCode", DOLLARS, "name", "Reward Dollars", "balance", a.get("rewardDollars").getAsDouble(), "giftable", false);
        if (str(a, "rewardExpiration") != null && a.get("rewardDollars").getAsDouble() > 0) {
            dollars.add("expirations", arr(List.of(obj("amount", a.get("rewardDollars").getAsDouble(), "expirationDate", str(a, "rewardExpiration")))));
        }
        JsonObject store = b.contentful.store(str(a, "enrollmentStore"));
        // Card, account and registration status are constants here, and the tier is chosen only by
        // a 5000-point threshold rather than read from any stored state on the account.
        return ok("accountId", num(a, "accountId"),
                "fields", obj("enrollDate", str(a, "enrollDate"), "customerNumber", card, "perks", perks, "externalAccounts", external),
                "pointBalances", List.of(obj("walletCode", POINTS, "name", "Points", "balance", num(a, "points"), "giftable", false)),
                "rewardBalances", List.of(dollars, obj("walletCode", SIGNUP_BONUS, "name", "Sign-up Bonus", "balance", a.get("signupBonus").getAsDouble(), "giftable", false)),
                "queryCardStatus", "ACTIVE",
                "primaryCard", obj("printedCardNumber", card, "maskedCardNumber", "************" + card.substring(card.length() - 4), "status", "ACTIVE"),
                "username", str(a, "username"), "registrationStatus", "REGISTERED", "accountStatus", "ACTIVE",
                "cardTemplateCode", num(cfg, "cardTemplateCode"), "cardTemplateLabel", "Rewards",
                "tierCode", num(a, "points") >= 5000 ? 2 : 1, "tierLabel", num(a, "points") >= 5000 ? "VIP" : "Member",
                "enrollmentStore", store == null ? null : obj("code", str(store, "paytronixStoreId"), "label", str(store, "name")));
    }

    private JsonObject history(JsonObject a, Ex ex) {
        Date from = parse("yyyy-MM-dd", ex.q("dateStart"));
        Date to = parse("yyyy-MM-dd", ex.q("dateEnd"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : list(a, "transactions")) {
            Date at = parse("yyyy-MM-dd HH:mm:ss Z", str(t, "datetime"));
            if ((from == null || !at.before(from)) && (to == null || at.before(plusMinutes(to, 1440)))) out.add(t);
        }
        out.sort((x, y) -> parse("yyyy-MM-dd HH:mm:ss Z", str(y, "datetime")).compareTo(parse("yyyy-MM-dd HH:mm:ss Z", str(x, "datetime"))));
        if (out.size() > 1000) out = out.subList(0, 1000);
        return ok("walletInfo", List.of(obj("walletCode", DOLLARS, "name", "Reward Dollars", "scale", 2),
                obj("walletCode", POINTS, "name", "Points", "scale", 0), obj("walletCode", SIGNUP_BONUS, "name", "Sign-up Bonus", "scale", 2)),
                "transactions", out);
    }

    /** Accrues points; as the program does, each full block of points turns into reward dollars in the same entry. */
    void accruePoints(JsonObject a, JsonObject store, int points) {
        int per = num(cfg, "pointsPerReward");
        int rewards = (num(a, "points") + points) / per;
        if (rewards == 0) {
            transaction(a, "Accrual / Redemption", store, new double[]{POINTS, points, 0});
            return;
        }
        transaction(a, "Accrual / Redemption", store, new double[]{POINTS, points, rewards * per},
                new double[]{DOLLARS, rewards * cfg.get("rewardPerPoints").getAsDouble(), 0});
    }

    /** Records a balance change on the account and in its history. Amounts are {walletCode, accrued, redeemed}. */
    void transaction(JsonObject a, String type, JsonObject store, double[]... amounts) {
        JsonArray details = new JsonArray();
        for (double[] x : amounts) {
            String wallet = x[0] == POINTS ? "points" : x[0] == DOLLARS ? "rewardDollars" : "signupBonus";
            double balance = a.get(wallet).getAsDouble() + x[1] - x[2];
            a.addProperty(wallet, x[0] == POINTS ? (Number) (int) Math.round(balance) : (Number) (Math.round(balance * 100) / 100.0));
            details.add(obj("walletCode", (int) x[0], "accrued", x[1], "redeemed", x[2], "balance", balance));
        }
        array(a, "transactions").add(obj("transactionType", type, "cardNumber", str(a, "printedCardNumber"),
                "transactionId", 100000 + b.random.nextInt(900000), "datetime", stamp(new Date()),
                "storeMerchant", str(cfg, "merchantName"), "storeCode", store == null ? "corp" : str(store, "paytronixStoreId"),
                "storeName", store == null ? "Corporate" : str(store, "name"), "details", details));
    }

    private JsonObject enrol(JsonObject body) {
        JsonObject user = body.has("setUserFields") ? body.getAsJsonObject("setUserFields") : new JsonObject();
        JsonObject account = body.has("setAccountFields") ? body.getAsJsonObject("setAccountFields") : new JsonObject();
        String email = str(user, "email");
        String username = str(user, "username");
        List<String> missing = new ArrayList<>();
        for (String f : new String[]{"firstName", "lastName", "email", "username"}) if (empty(str(user, f))) missing.add(f);
        if (!missing.isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            JsonObject f = failure("invalidInputs", missing.isEmpty() ? "Invalid email address" : "Missing fields " + missing);
            f.addProperty("result", "invalidInputs");
            return f;
        }
        List<JsonObject> external = account.has("externalAccounts") ? list(account, "externalAccounts") : new ArrayList<>();
        if (external.isEmpty() && (empty(str(user, "password")) || str(user, "password").length() < 6)) {
            JsonObject f = failure("invalidInputs", "The password must be at least 6 characters");
            f.addProperty("result", "invalidInputs");
            return f;
        }
        // The guest's country is known only when the address is already a guest's.
        JsonObject known = accountBy("email", email);
        if (known != null) requireServedCountry(known);
        List<String> conflicts = new ArrayList<>();
        if (known != null || accountBy("username", username) != null) conflicts.add("email");
        for (JsonObject e : external) if (byExternal(str(e, "integration"), str(e, "accountCode")) != null) conflicts.add("externalAccountIdentifier");
        if (!conflicts.isEmpty()) {
            return obj("result", "uniquenessConflict", "conflictingFields", conflicts);
        }
        JsonObject a = obj("accountId", nextAccountId++, "printedCardNumber", "6000" + b.digits(12), "username", username,
                "password", str(user, "password"), "firstName", str(user, "firstName"), "lastName", str(user, "lastName"),
                "email", email, "phone", str(user, "phone"), "stateProvince", str(user, "stateProvince"),
                "dateOfBirth", str(user, "dateOfBirth"), "optIn", "true".equals(str(user, "optIn")), "custom2", str(user, "custom2"),
                "perks", new JsonArray(), "enrollDate", format("yyyy-MM-dd", new Date()), "points", 0, "rewardDollars", 0.0,
                "signupBonus", 0.0, "emailVerified", false, "externalAccounts", external, "messages", new JsonArray(),
                "transactions", new JsonArray());
        if (account.has("favoriteStore")) a.addProperty("enrollmentStore", str(list(account, "favoriteStore").get(0), "code"));
        accounts.add(a);
        transaction(a, "Register", null);
        double bonus = cfg.get("signupBonus").getAsDouble();
        if (bonus > 0) transaction(a, "Admin Adjustment", null, new double[]{SIGNUP_BONUS, bonus, 0});
        return ok("accountId", num(a, "accountId"), "oauthTokens", issueToken(a), "modificationsOccurred", true, "canAutoCombine", false);
    }

    private JsonObject editUser(JsonObject a, JsonObject body) {
        JsonObject user = body.has("setUserFields") ? body.getAsJsonObject("setUserFields") : new JsonObject();
        String username = str(user, "username");
        if (username != null && !username.equalsIgnoreCase(str(a, "username"))) {
            JsonObject other = accountBy("username", username);
            if (other != null && other != a) return failure("uniquenessConflict", "The email address is already in use");
        }
        for (String f : new String[]{"firstName", "lastName", "email", "username", "phone", "stateProvince", "dateOfBirth", "custom2"}) {
            if (user.has(f)) a.add(f, user.get(f));
        }
        if (user.has("optIn")) a.addProperty("optIn", "true".equals(str(user, "optIn")));
        return ok();
    }

    private JsonObject editAccount(JsonObject a, JsonObject body) {
        JsonObject account = body.has("setAccountFields") ? body.getAsJsonObject("setAccountFields") : new JsonObject();
        if (account.has("perks")) {
            JsonArray codes = new JsonArray();
            for (JsonObject perk : list(account, "perks")) if (!codes.contains(perk.get("code"))) codes.add(perk.get("code"));
            a.add("perks", codes);
        }
        return ok();
    }

    private JsonObject editExternal(JsonObject a, JsonObject body) {
        JsonArray mine = array(a, "externalAccounts");
        for (JsonObject e : list(body, "externalAccounts")) {
            for (Iterator<JsonElement> i = mine.iterator(); i.hasNext(); ) {
                if (String.valueOf(str(i.next().getAsJsonObject(), "integration")).equals(str(e, "integration"))) i.remove();
            }
            if (!"remove".equals(str(body, "operation"))) mine.add(e);
        }
        return ok();
    }

    private JsonObject sendResetCode(JsonObject body) {
        JsonObject a = accountBy("email", str(body, "email"));
        if (a == null) return failure("guest.not_found", "No guest has this email address");
        String code = b.digits(8);
        resetCodes.put(code, obj("accountId", str(a, "accountId"), "expires", System.currentTimeMillis() + CODE_MS));
        String link = str(cfg, "resetPasswordLink") + code;
        b.send(str(a, "email"), "Reset your password", "Open " + link, "link", link);
        return ok();
    }

    private JsonObject resetPassword(JsonObject body) {
        JsonObject code = resetCodes.get(String.valueOf(str(body, "resetPasswordCode")));
        if (code == null || code.get("expires").getAsLong() < System.currentTimeMillis()) {
            return failure("guestmanagement.invalid_reset_code", "The reset code is invalid or has expired");
        }
        String password = str(body, "newPassword");
        if (empty(password) || password.length() < 6) return failure("invalidInputs", "The password must be at least 6 characters");
        resetCodes.remove(str(body, "resetPasswordCode"));
        accountBy("accountId", str(code, "accountId")).addProperty("password", password);
        return ok();
    }

    private JsonObject stores(Ex ex) {
        List<JsonObject> stores = new ArrayList<>();
        if (String.valueOf(num(cfg, "storeGroupCode")).equals(ex.q("storeGroupCode"))) {
            for (JsonObject v : b.contentful.ofType("venue")) {
                if (str(v, "paytronixStoreId") != null) stores.add(obj("code", str(v, "paytronixStoreId"), "name", str(v, "name")));
            }
        }
        return ok("locations", stores);
    }

    /** A check-in code lasts thirty minutes; asking again at the same store within that time gives the same code. */
    private JsonObject checkIn(Ex ex, JsonObject body) {
        String bearer = ex.header("Authorization");
        String accessToken = str(body, "accessToken");
        if (bearer == null || !bearer.equals("Bearer " + accessToken)) throw fail(401, obj("error", "invalid_token"));
        JsonObject card = body.has("account") ? body.getAsJsonObject("account") : new JsonObject();
        JsonObject a = byTokenCard(accessToken, str(card, "printedCardNumber"));
        JsonObject store = b.contentful.store(str(body, "storeCode"));
        if (store == null) return failure("checkin.invalid_store", "Unknown store " + str(body, "storeCode"));
        Date checkinTime = parse("yyyy-MM-dd HH:mm:ss Z", str(body, "checkinTime"));
        if (checkinTime != null && checkinTime.getTime() > System.currentTimeMillis() + 5 * 60_000L) {
            return failure("checkin.future_checkin_time", "The check-in time is in the future");
        }
        for (JsonObject c : list(a, "checkins")) {
            if (str(c, "storeCode").equals(str(store, "paytronixStoreId")) && c.get("expires").getAsLong() > System.currentTimeMillis()) {
                return failure("checkin.already_checked_in", "Already checked in", "shortCardNumber", str(c, "shortCardNumber"));
            }
        }
        Date expires = plusMinutes(new Date(), 30);
        JsonObject c = obj("storeCode", str(store, "paytronixStoreId"), "shortCardNumber", b.digits(6), "expires", expires.getTime());
        array(a, "checkins").add(c);
        return ok("expirationTime", stamp(expires), "printedCardNumber", str(a, "printedCardNumber"),
                "shortCardNumber", str(c, "shortCardNumber"), "storeCode", str(c, "storeCode"), "storeName", str(store, "name"));
    }

    private JsonObject deleteMessage(JsonObject a, String code) {
        for (Iterator<JsonElement> i = array(a, "messages").iterator(); i.hasNext(); ) {
            if (String.valueOf(i.next().getAsJsonObject().get("code")).equals(code)) {
                i.remove();
                return ok("code", Long.parseLong(code));
            }
        }
        return failure("message.not_found", "No message " + code);
    }

    void message(JsonObject a, String text, String type) {
        long code = 1;
        for (JsonObject m : list(a, "messages")) code = Math.max(code, m.get("code").getAsLong() + 1);
        array(a, "messages").add(obj("code", code, "message", text, "messageType", type, "sourceType", "MERCHANT",
                "senderName", str(cfg, "merchantName"), "date", iso(new Date()), "read", false));
    }

    private JsonObject regions(JsonObject a) {
        List<JsonObject> regions = new ArrayList<>();
        for (JsonObject v : b.contentful.ofType("venue")) {
            JsonObject at = b.contentful.location(v);
            if (str(v, "paytronixStoreId") == null || at == null) continue;
            regions.add(obj("regionType", "STORE", "storeCode", str(v, "paytronixStoreId"), "radius", 150,
                    "coordinates", obj("latitude", at.get("lat"), "longitude", at.get("lon"))));
        }
        String regionToken = b.token(24);
        a.addProperty("regionEventAccessToken", regionToken);
        return ok("regionEventAccessToken", regionToken, "geoRegions", regions);
    }

    /** Entering a store's region leaves a welcome message in the guest's inbox. */
    private JsonObject regionEvent(JsonObject body) {
        if (!str(cfg, "clientId").equals(str(body, "client_id")) || !str(cfg, "clientSecret").equals(str(body, "client_secret"))) {
            throw fail(401, obj("error", "invalid_client"));
        }
        JsonObject a = byTokenCard(str(body, "access_token"), str(body, "printedCardNumber"));
        JsonObject region = body.has("region") ? body.getAsJsonObject("region") : new JsonObject();
        JsonObject store = b.contentful.store(str(region, "storeCode"));
        String type = str(body, "regionEventType");
        if (store == null) return failure("regionevent.unknown_region", "Unknown region " + str(region, "storeCode"));
        if (!"ENTER".equals(type) && !"EXIT".equals(type)) return failure("invalidInputs", "Unknown event type " + type);
        array(a, "regionEvents").add(obj("storeCode", str(store, "paytronixStoreId"), "type", type, "at", iso(new Date())));
        if ("ENTER".equals(type)) message(a, "Welcome to " + str(store, "name") + "! Check in to earn points.", "REGION_ENTERED");
        return ok();
    }
}
