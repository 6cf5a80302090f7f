// Stand-in for the maker's account server (not available): an HTTPS server on this machine that
// answers the paths the app calls (see README.md), from the request and from what
// earlier requests stored. Routes by path and ignores the host; state is kept in memory.
// Start: AccountServer.start() in a test, or build/server.sh (stops on stdin EOF or a signal).
package accountserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AccountServer {

    // Error codes the client handles by number (BaseHttpAsyncCallback, Constants).
    static final int NO_BIND_PHONE = 1005, NO_BIND_ACCOUNT = 1043, SIGN_ERROR = 1068, PASSPOD_CHANGED = 1078;
    static final int VERIFY_MT = 2000, VERIFY_OLD_PASSWD = 2001, VERIFY_PHONE = 2003, VERIFY_IDCARD = 2005,
            VERIFY_EMAIL = 2010, ACCOUNT_HAS_BIND = 2015, ACCOUNT_LOCKED = 2002;
    // Codes of this stand-in for other refusals.
    static final int BAD_PARAM = 1001, BAD_MPCODE = 1010, BAD_EMAIL_CODE = 1011, BAD_PASSPOD = 1012,
            NOT_VERIFIED = 1013, NO_ACCOUNT = 2007, BAD_PASSWORD = 2006, ACCOUNT_EXISTS = 2004, NOT_FOUND = 1404;

    /** Server settings the init and pay answers carry. */
    public static String latestVersion = "1.3.4";
    public static int enableDataCollect = 0;
    public static int pointsPerYuan = 100;
    /** Bonus for larger fills: {amount in yuan, percent of the base points}, ascending. */
    public static int[][] fillRatios = {{500, 105}, {1000, 110}, {5000, 125}};
    /** Seconds the passpod clock (passpod-time) runs ahead of this machine's. */
    public static long passpodClockAhead = 0;
    /** The code the data SDK's uploads (/dm/...) are answered with; not 0 refuses them. */
    public static int collectCode = 0;
    /** Game catalogue: id, name, zones (id:name). */
    public static String[][] games = {
            {"17", "Game 17", "1:Zone 1", "2:Zone 2", "3:Zone 3"},
            {"18", "Game 18", "1:Zone 1", "2:Zone 2"}};

    /** Paths that still answer for an account bound to another phone since (so 1078 can be resolved). */
    static final List<String> STALE_OK = Arrays.asList("/manito/account/unbind", "/manito/account/lists",
            "/manito/account/switch", "/manito/verify/verify-type", "/pre_verify/account/verify-type",
            "/manito/verify/verify-exec", "/pre_verify/account/verify-exec");

    private static AccountServer running;
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private HttpsServer https;
    private HttpServer http;

    // ---- state ----
    static class Device {
        String id, key, phone = "", sn = "", token = "", curUid = "", verifiedPhone = "";
        Map<String, String> info = new HashMap<>();
        List<String> verified = new ArrayList<>();     // "uid:scene"
        List<String> pendingBind = new ArrayList<>();  // uids waiting for scene "bind"
    }

    static class Phone {
        String phone;
        List<String> uids = new ArrayList<>();  // accounts bound to it, in bind order
    }

    static class Account {
        String uid, account, password, phone = "", email = "", idcard = "", tname = "", token;
        String owner = "";  // the phone it was last bound to: other phones listing it get 1078
        int locked, passpodOn, point;
        List<String> emails = new ArrayList<>();
        Map<String, String> card;       // matrix card: cell ("A1".."H8") -> its two digits; null for none
        String askedCells = "";         // the three cells verify-type last asked for, e.g. "A1B2C3"
    }

    static class Trust {
        int id;
        String fromUid, toUid, status = "waiting", time, sn = "", token = "";
    }

    static class Order {
        String id, uid, paytype, gameid, zoneid, charid, time;
        int money, points;
        long at;
        boolean paid;
    }

    final Map<String, Device> devices = new HashMap<>();
    final Map<String, Phone> phones = new HashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, String> emailCodes = new HashMap<>();
    final List<Trust> trusts = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<String[]> punishments = new ArrayList<>();   // uid, game_id, zone_id, time
    final Map<String, List<String[]>> characters = new HashMap<>(); // uid|game|zone -> {charid, charname}
    final Map<String, String> qrLogins = new LinkedHashMap<>();      // qresult -> uid ("" until used)
    final Map<String, String> thirdCodes = new HashMap<>();          // login23 code -> uid
    final Map<String, String> thirdIds = new HashMap<>();            // channel:code -> uid
    final List<Map<String, String>> collected = new ArrayList<>();   // data SDK uploads (file parts as sizes)
    private int nextUid = 100001, nextTrust = 1, nextOrder = 1;

    // ---- start / stop ----

    /**
     * Starts on 443 (HTTPS) for tests; returns the running instance. While another JVM holds the
     * port (another test run on this machine), waits for it up to 5 minutes.
     */
    public static synchronized AccountServer start() throws Exception {
        for (int i = 0; running == null; i++) {
            try {
                running = new AccountServer(443, 0);
            } catch (java.net.BindException e) {
                if (i == 0) {
                    log("port 443 in use, waiting");
                }
                if (i >= 300) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
        return running;
    }

    public AccountServer(int httpsPort, int httpPort) throws Exception {
        // The key: target/standin.p12 (made by build/prepare.sh, also the clients' trust store), or -Dstandin.keystore.
        File ks = new File(System.getProperty("standin.keystore", "target/standin.p12"));
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.start();
        if (httpPort > 0) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
            http.createContext("/", this::handle);
            http.start();
        }
        log("listening on https 127.0.0.1:" + httpsPort + (httpPort > 0 ? ", http 127.0.0.1:" + httpPort : ""));
    }

    public void close() {
        https.stop(0);
        if (http != null) {
            http.stop(0);
        }
    }

    /** Args: [https port, default 443] [http port, default none]. Stops on stdin EOF or a signal. */
    public static void main(String[] args) throws Exception {
        final AccountServer server = new AccountServer(args.length > 0 ? Integer.parseInt(args[0]) : 443,
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(server::close));
        while (System.in.read() != -1) {
            // a parent that ends closes our stdin
        }
        log("stdin closed, stopping");
        System.exit(0);
    }

    // ---- test-only lookups ----

    /** The last SMS code "sent" to a phone (also printed to the log). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized String emailCode(String email) {
        return emailCodes.get(email);
    }

    /** The account a third-party login was given for this channel and code, or null. */
    public synchronized String thirdUid(String channel, String code) {
        return thirdIds.get(channel + ":" + code);
    }

    /** The data SDK uploads so far: their form fields (file parts as sizes) and ":path". */
    public synchronized List<Map<String, String>> collected() {
        return new ArrayList<>(collected);
    }

    /** An account registered elsewhere (e.g. on the web) with this phone; returns its uid. */
    public synchronized String addAccount(String name, String password, String phone) {
        Account a = newAccount(name, password);
        a.phone = phone;
        return a.uid;
    }

    /** The same with an e-mail address and ID card number ("" for none: an account of an older client may have no phone). */
    public synchronized String addAccount(String name, String password, String phone, String email, String idcard) {
        Account a = accounts.get(addAccount(name, password, phone));
        a.email = email;
        a.idcard = idcard;
        return a.uid;
    }

    /** Issues a matrix card to an account, as the service desk would; returns a copy of the card. */
    public synchronized Map<String, String> issueCard(String uid) {
        Map<String, String> card = new HashMap<>();
        for (char row = 'A'; row <= 'H'; row++) {
            for (int col = 1; col <= 8; col++) {
                card.put(row + String.valueOf(col), digits(2));
            }
        }
        accounts.get(uid).card = card;
        return new HashMap<>(card);
    }

    /** The payment provider confirms the account's open orders (paid elsewhere): their points are credited. */
    public synchronized void confirmPayments(String uid) {
        for (Order o : orders) {
            if (o.uid.equals(uid) && !o.paid) {
                o.paid = true;
                accounts.get(uid).point += o.points;
            }
        }
    }

    /** Locks or unlocks an account, as its owner could elsewhere. */
    public synchronized void setLocked(String uid, boolean locked) {
        accounts.get(uid).locked = locked ? 1 : 0;
    }

    /** Adds a game character of an account, as the game servers would hold it. */
    public synchronized void addCharacter(String uid, String gameId, String zoneId, String charId, String name) {
        String k = uid + "|" + gameId + "|" + zoneId;
        if (!characters.containsKey(k)) {
            characters.put(k, new ArrayList<String[]>());
        }
        characters.get(k).add(new String[]{charId, name});
    }

    /** A new QR login waiting to be scanned (what a PC login page shows): a JSON object, as the app reads it. */
    public synchronized String newQrLogin() {
        String q = "{\"qrcode\":\"qr-" + hex(8) + "\"}";
        qrLogins.put(q, "");
        return q;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            Reply r;
            synchronized (this) {
                r = route(ex.getRequestMethod(), path, p, ex.getRequestURI().getRawQuery());
            }
            byte[] body = r.body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", r.type);
            if (r.auth != null) {
                ex.getResponseHeaders().set("Set-Authentication", r.auth);
            }
            ex.sendResponseHeaders(r.status, r.status == 204 ? -1 : body.length);
            if (r.status != 204) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
            log(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path + " " + p + " -> " + r.status + " " + r.body);
        } catch (Throwable e) {
            log("error " + e);
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static class Reply {
        int status = 200;
        String body, type = "application/json; charset=utf-8", auth;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    /** Query string, url-encoded form or multipart form (text parts; file parts as their size). */
    private static Map<String, String> params(HttpExchange ex) throws Exception {
        Map<String, String> p = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/")) {
            String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!m.find()) {
                    continue;
                }
                if (head.contains("filename=")) {
                    p.put(m.group(1), String.valueOf(value.length()));
                } else {
                    p.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) throws Exception {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private Reply route(String method, String path, Map<String, String> p, String query) {
        if (path.startsWith("/v2_1/")) {
            return loginApi(path.substring(6), p);
        }
        if (path.startsWith("/dm/")) {
            p.put(":path", path);
            collected.add(p);
            return new Reply(200, "{\"code\":" + collectCode + ",\"msg\":\"ok\"}");
        }
        boolean api = "POST".equals(method) && (path.startsWith("/manito/") || path.startsWith("/pre_verify/")
                || path.equals("/user/auth-accounts") || path.equals("/login23/code"));
        if (!api) {
            return page(path, p);
        }
        Device d;
        if (path.equals("/manito/common/init")) {
            d = devices.get(str(p, "device_id"));
            if (d == null || !sign(p).equals(p.get("sign"))) {
                d = null;
            }
            if (d == null && !sign(p, "").equals(p.get("sign"))) {
                return fail(SIGN_ERROR, "sign error");
            }
            if (d == null) {
                d = new Device();
                d.id = hex(16);
                d.key = hex(16);
                devices.put(d.id, d);
            }
            Map<String, Object> android = map("number", latestVersion, "mark", "", "url", "",
                    "force_upgrade", 0);
            return ok(map("device_id", d.id, "md5_key", d.key, "version", map("android", android),
                    "ext", map("enable_data_collect", enableDataCollect)));
        }
        d = devices.get(str(p, "device_id"));
        if (d == null || !sign(p, d.key).equals(p.get("sign"))) {
            return fail(SIGN_ERROR, "sign error");
        }
        return manito(path, p, d);
    }

    // ---- manito API ----

    private Reply manito(String path, Map<String, String> p, Device d) {
        long now = System.currentTimeMillis() / 1000;
        switch (path) {
            case "/manito/common/passpod-time":
                return ok(map("passpod_time", now + passpodClockAhead, "server_time", now));
            case "/manito/device/info":
                d.info.putAll(p);
                return ok(null);
            case "/manito/device/logout":
                d.phone = d.sn = d.token = d.curUid = d.verifiedPhone = "";
                d.verified.clear();
                d.pendingBind.clear();
                return ok(null);
            case "/manito/device/send-mpcode":
                return sendSms(str(p, "phone")) ? ok(null) : fail(BAD_PARAM, "bad phone number");
            case "/manito/device/verify-mpcode":
                if (!checkSms(str(p, "phone"), str(p, "mpcode"))) {
                    return fail(BAD_MPCODE, "verification code is wrong");
                }
                d.verifiedPhone = str(p, "phone");
                return ok(null);
            case "/manito/device/bind-phone": {
                String phone = str(p, "phone");
                if (!checkSms(phone, str(p, "mpcode"))) {
                    return fail(BAD_MPCODE, "verification code is wrong");
                }
                Phone ph = phones.get(phone);
                if (ph == null) {
                    ph = new Phone();
                    ph.phone = phone;
                    phones.put(phone, ph);
                }
                d.phone = phone;
                d.sn = "3" + digits(8);
                d.token = hex(16);
                d.curUid = ph.uids.isEmpty() ? "" : ph.uids.get(0);
                return ok(map("id", 0, "passpod_sn", d.sn, "passpod_token", d.token, "bind_phone", phone,
                        "default_uid", d.curUid, "uid", d.curUid));
            }
            case "/manito/user/exist": {
                Account a = byName(str(p, "account"));
                return a == null ? ok(null) : ok(map("uid", a.uid, "email", a.email, "show_phone", mask(a.phone),
                        "phone", a.phone));
            }
            case "/manito/user/reg": {
                String phone = str(p, "phone"), name = str(p, "account");
                if (name.isEmpty() || str(p, "password").isEmpty()) {
                    return fail(BAD_PARAM, "account and password are needed");
                }
                if (!checkSms(phone, str(p, "mpcode"))) {
                    return fail(BAD_MPCODE, "verification code is wrong");
                }
                if (byName(name) != null) {
                    return fail(ACCOUNT_EXISTS, "account exists");
                }
                Account a = newAccount(name, str(p, "password"));
                a.phone = phone;
                return ok(map("uid", a.uid, "account", a.account));
            }
            case "/manito/user/update-password": {
                Account a = accounts.get(str(p, "uid"));
                if (a == null) {
                    return fail(NO_ACCOUNT, "account not found");
                }
                boolean ok = (!a.phone.isEmpty() && a.phone.equals(d.verifiedPhone))
                        || d.verified.contains(a.uid + ":update_password");
                if (!ok) {
                    return fail(NOT_VERIFIED, "verify first");
                }
                String np = p.containsKey("new_password") ? str(p, "new_password") : str(p, "password");
                if (np.isEmpty() || (p.containsKey("new_password_repeat") && !np.equals(p.get("new_password_repeat")))) {
                    return fail(BAD_PARAM, "passwords differ");
                }
                a.password = np;
                d.verified.remove(a.uid + ":update_password");
                return ok(null);
            }
            case "/manito/email/send": {
                String email = str(p, "email");
                if (!email.contains("@")) {
                    return fail(BAD_PARAM, "bad e-mail address");
                }
                String code = digits(6);
                emailCodes.put(email, code);
                log("E-MAIL to " + email + ": code " + code);
                return ok(null);
            }
            case "/manito/migrate/is-start":
                return ok(map("is_start", 0, "url", ""));
            case "/manito/game/list": {
                List<Object> l = new ArrayList<>();
                for (String[] g : games) {
                    l.add(map("id", Integer.parseInt(g[0]), "sort", l.size(), "name", g[1], "website", "",
                            "icon", "", "intro", ""));
                }
                return ok(map("lists", l));
            }
            case "/manito/game/zone": {
                List<Object> l = new ArrayList<>();
                for (String[] g : games) {
                    if (g[0].equals(str(p, "game_id"))) {
                        for (int i = 2; i < g.length; i++) {
                            String[] z = g[i].split(":", 2);
                            l.add(map("zid", z[0], "zone", z[1]));
                        }
                    }
                }
                return ok(map("lists", l));
            }
            case "/manito/pay/get-points-by-rmb": {
                return ok(map("points", points(toInt(str(p, "RMB")))));
            }
            case "/manito/pay/fill-continuously-ratio": {
                // point: the amount (yuan) from which fee (percent of the base points) is given
                List<Object> l = new ArrayList<>();
                for (int[] r : fillRatios) {
                    l.add(map("point", r[0], "fee", r[1]));
                }
                return ok(map("list", l));
            }
        }
        // everything below needs a bound phone and the passpod it was given
        if (d.phone.isEmpty()) {
            return fail(NO_BIND_PHONE, "phone not bound");
        }
        Phone ph = phones.get(d.phone);
        Account about = accounts.get(p.containsKey("uid") ? str(p, "uid") : d.curUid);
        if (about != null && ph.uids.contains(about.uid) && !ph.phone.equals(about.owner) && !STALE_OK.contains(path)) {
            return reply(PASSPOD_CHANGED, "account was bound to another phone", Collections.singletonList(map("uid", about.uid)));
        }
        if (p.containsKey("passwd") && !passpodOk(d.sn, d.token, str(p, "passwd"))) {
            return fail(BAD_PASSPOD, "dynamic password is wrong");
        }
        Account cur = accounts.get(d.curUid);
        switch (path) {
            case "/manito/account/info": {
                String uid = str(p, "uid").isEmpty() ? d.curUid : str(p, "uid");  // an empty uid means the current one
                Account a = accounts.get(uid);
                if (ph.uids.isEmpty()) {
                    return fail(NO_BIND_ACCOUNT, "no bound account");
                }
                if (a == null || !(ph.uids.contains(uid) || delegatedTo(ph, uid))) {
                    return fail(NO_ACCOUNT, "account not bound");
                }
                return ok(info(a));
            }
            case "/manito/account/lists": {
                if (ph.uids.isEmpty()) {
                    return fail(NO_BIND_ACCOUNT, "no bound account");
                }
                List<Object> l = new ArrayList<>();
                for (String uid : ph.uids) {
                    Account a = accounts.get(uid);
                    if ("1".equals(p.get("filter_type")) && a.locked == 1) {
                        continue;
                    }
                    Map<String, Object> m = info(a);
                    if (p.containsKey("fields")) {
                        m.keySet().retainAll(Arrays.asList(str(p, "fields").split(",")));
                    }
                    l.add(m);
                }
                return ok(map("lists", l));
            }
            case "/manito/account/bind": {
                Account a = byName(str(p, "username"));
                if (a == null || !a.password.equals(str(p, "password"))) {
                    return fail(BAD_PASSWORD, "account or password is wrong");
                }
                if (ph.phone.equals(a.owner)) {
                    return fail(ACCOUNT_HAS_BIND, "account already bound");
                }
                d.pendingBind.add(a.uid);
                return ok(map("uid", a.uid, "redirect_url", ""));
            }
            case "/manito/account/bind-third-part-account": {
                Account a = accounts.get(str(p, "uid"));
                if (a == null || !a.token.equals(str(p, "accessToken"))) {
                    return fail(NO_ACCOUNT, "account not found");
                }
                if (ph.phone.equals(a.owner)) {
                    return fail(ACCOUNT_HAS_BIND, "account already bound");
                }
                d.pendingBind.add(a.uid);
                return ok(null);
            }
            case "/manito/account/unbounded-lists": {
                List<Object> l = new ArrayList<>();
                for (Account a : accounts.values()) {
                    if (a.phone.equals(ph.phone) && !ph.uids.contains(a.uid)) {
                        l.add(map("account", a.account, "uid", a.uid, "show_name", a.account,
                                "showaccount", a.account, "show_icon", ""));
                    }
                }
                // the client offers its picker only for a positive limit: all listed ones may be picked
                return ok(map("lists", l, "show_phone", mask(ph.phone), "limit_nums", l.size()));
            }
            case "/manito/account/bind-list-phone": {
                List<String> uids = new ArrayList<>();
                for (String uid : str(p, "uids").split(",")) {
                    Account a = accounts.get(uid.trim());
                    if (a == null || !a.phone.equals(ph.phone)) {
                        return fail(NO_ACCOUNT, "account " + uid + " is not registered with this phone");
                    }
                    uids.add(a.uid);
                }
                if (!p.containsKey("passwd") || uids.isEmpty()) {
                    return fail(BAD_PARAM, "uids and passwd are needed");
                }
                for (String uid : uids) {
                    bind(d, ph, uid);
                }
                return ok(null);
            }
            case "/manito/account/switch": {
                String uid = str(p, "to_uid");
                if (!ph.uids.contains(uid)) {
                    return fail(NO_ACCOUNT, "account not bound");
                }
                d.curUid = uid;
                return ok(map("uid", uid, "redirect_url", ""));
            }
            case "/manito/account/unbind": {
                String uid = str(p, "uid");
                if (!ph.uids.remove(uid)) {
                    return fail(NO_ACCOUNT, "account not bound");
                }
                if (ph.phone.equals(accounts.get(uid).owner)) {
                    accounts.get(uid).owner = "";
                }
                if (uid.equals(d.curUid)) {
                    d.curUid = ph.uids.isEmpty() ? "" : ph.uids.get(0);
                }
                return ok(null);
            }
            case "/manito/account/lock": {
                Account a = accounts.get(str(p, "uid"));
                if (a == null || !ph.uids.contains(a.uid)) {
                    return fail(NO_ACCOUNT, "account not bound");
                }
                a.locked = "on".equals(p.get("op")) ? 1 : 0;
                return ok(null);
            }
            case "/manito/account/switch-passpod":
                if (cur == null) {
                    return fail(NO_BIND_ACCOUNT, "no bound account");
                }
                if (!"on".equals(p.get("option"))) {
                    cur.passpodOn = 0;  // turning it on takes its verification (verify-exec, scene passpod)
                }
                return ok(null);
            case "/manito/verify/verify-type":
            case "/pre_verify/account/verify-type":
                return verifyType(d, ph, p);
            case "/manito/verify/verify-exec":
            case "/pre_verify/account/verify-exec":
                return verifyExec(d, ph, p);
            case "/manito/user/auth-phone": {
                String phone = str(p, "new_phone");
                if (cur == null) {
                    return fail(NO_BIND_ACCOUNT, "no bound account");
                }
                if (!checkSms(phone, str(p, "mpcode"))) {
                    return fail(BAD_MPCODE, "verification code is wrong");
                }
                cur.phone = phone;
                return ok(null);
            }
            case "/manito/user/update-email": {
                Account a = accounts.containsKey(str(p, "uid")) ? accounts.get(str(p, "uid")) : cur;
                String email = str(p, "email");
                if (a == null || !ph.uids.contains(a.uid)) {
                    return fail(NO_ACCOUNT, "account not bound");
                }
                if (!emailOk(email, str(p, "code"))) {
                    return fail(BAD_EMAIL_CODE, "e-mail code is wrong");
                }
                a.email = email;
                if (!a.emails.contains(email)) {
                    a.emails.add(email);
                }
                return ok(null);
            }
            case "/manito/user/update-idcard": {
                Account a = accounts.containsKey(str(p, "uid")) ? accounts.get(str(p, "uid")) : cur;
                if (a == null || !ph.uids.contains(a.uid)) {
                    return fail(NO_ACCOUNT, "account not bound");
                }
                String idcard = str(p, "idcard"), tname = str(p, "tname");
                Account from = accounts.get(str(p, "history_uid"));
                if (from != null && ph.uids.contains(from.uid) && !from.idcard.isEmpty()) {
                    idcard = from.idcard;
                    tname = from.tname;
                }
                if (!idcard.matches("\\d{17}[\\dXx]") || tname.isEmpty()) {
                    return fail(VERIFY_IDCARD, "ID card number or name is wrong");
                }
                a.idcard = idcard;
                a.tname = tname;
                return ok(map("show_name", maskName(tname), "show_idcard", mask(idcard), "show_age", age(idcard),
                        "showaccount", a.account));
            }
            case "/manito/user/history-email": {
                List<String> l = new ArrayList<>();
                for (String uid : ph.uids) {
                    for (String e : accounts.get(uid).emails) {
                        if (!l.contains(e)) {
                            l.add(e);
                        }
                    }
                }
                return ok(map("lists", l));
            }
            case "/manito/user/history-idcard": {
                List<Object> l = new ArrayList<>();
                for (String uid : ph.uids) {
                    Account a = accounts.get(uid);
                    if (!a.idcard.isEmpty()) {
                        l.add(map("idcard", mask(a.idcard), "uid", a.uid, "tname", maskName(a.tname)));
                    }
                }
                return ok(map("lists", l));
            }
            case "/manito/user/grade": {
                if (cur == null) {
                    return fail(NO_BIND_ACCOUNT, "no bound account");
                }
                int grade = 20 + (cur.phone.isEmpty() ? 0 : 20) + (cur.email.isEmpty() ? 0 : 20)
                        + (cur.idcard.isEmpty() ? 0 : 20) + 20 * cur.passpodOn;
                return ok(map("account_safe_grade", grade, "game_2passwd", 0, "computer_bind", 0));
            }
            case "/manito/game/query-char": {
                List<Object> l = new ArrayList<>();
                List<String[]> chars = characters.get(d.curUid + "|" + str(p, "game_id") + "|" + str(p, "zone_id"));
                if (chars != null) {
                    for (String[] c : chars) {
                        l.add(map("charid", c[0], "charname", c[1], "zid", str(p, "zone_id"), "zone", zoneName(str(p, "game_id"), str(p, "zone_id"))));
                    }
                }
                return ok(map("lists", l));
            }
            case "/manito/game/punish": {
                if (cur == null) {
                    return fail(NO_BIND_ACCOUNT, "no bound account");
                }
                String zones = str(p, "zone_id");
                if (str(p, "game_id").isEmpty() || zones.isEmpty()) {
                    return fail(BAD_PARAM, "game and zone are needed");
                }
                for (String z : zones.split(",")) {
                    punishments.add(new String[]{cur.uid, str(p, "game_id"), z.trim(), now()});
                }
                return ok(null);
            }
            case "/manito/pay/wap-pay":
            case "/manito/pay/create-order": {
                Account a = accounts.get(str(p, "uid"));
                int money = toInt(str(p, "money"));
                if (a == null || money <= 0) {
                    return fail(BAD_PARAM, "account and amount are needed");
                }
                Order o = new Order();
                o.id = "T" + System.currentTimeMillis() + (nextOrder++);
                o.uid = a.uid;
                o.money = money;
                o.points = points(money);
                o.paytype = p.containsKey("paytype") ? str(p, "paytype") : "alipay";
                o.gameid = str(p, "gameid");
                o.zoneid = str(p, "zoneid");
                o.charid = str(p, "charid");
                o.at = System.currentTimeMillis();
                o.time = now();
                orders.add(o);
                if (path.endsWith("wap-pay")) {
                    return ok(map("pay_url", "https://pay.example/manito/pay/page?order=" + o.id));
                }
                return ok(map("query", "out_trade_no=" + o.id + "&total_amount=" + money + "&subject=" + o.points + "points"));
            }
            case "/manito/pay/log": {
                int type = toInt(str(p, "type")), page = toInt(str(p, "page"));
                int days = new int[]{7, 7, 30, 90, 365}[Math.min(4, Math.max(0, toInt(str(p, "time_range"))))];
                long since = System.currentTimeMillis() - days * 86400000L;
                Account a = accounts.get(str(p, "uid"));
                List<Object> all = new ArrayList<>();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    Order o = orders.get(i);
                    // a paid order is a charge (type 1); the stand-in has no refunds or spending
                    if (a != null && o.paid && o.uid.equals(a.uid) && o.at >= since && (type == 0 || type == 1)) {
                        all.add(map("id", i + 1, "tid", o.id, "opertime", o.time, "fillpoint", o.points,
                                "consumepoint", 0, "thispoint", a.point, "type", 1));
                    }
                }
                int from = Math.min(all.size(), page * 10), to = Math.min(all.size(), from + 10);
                return ok(map("lists", all.subList(from, to), "is_end", to >= all.size() ? 1 : 0));
            }
            case "/manito/trusteeship/offer": {
                Account from = accounts.get(str(p, "from_uid"));
                Account to = byName(str(p, "to_account"));
                if (from == null || !ph.uids.contains(from.uid)) {
                    return fail(NO_ACCOUNT, "account not bound");
                }
                if (!p.containsKey("passwd")) {
                    return fail(BAD_PASSPOD, "dynamic password is needed");
                }
                if (to == null || to == from) {
                    return fail(NO_ACCOUNT, "target account not found");
                }
                Trust t = new Trust();
                t.id = nextTrust++;
                t.fromUid = from.uid;
                t.toUid = to.uid;
                t.time = now();
                trusts.add(t);
                return ok(map("id", t.id));
            }
            case "/manito/trusteeship/query-from":
            case "/manito/trusteeship/query-to":
            case "/user/auth-accounts": {
                boolean from = path.endsWith("query-from");
                List<Object> l = new ArrayList<>();
                for (String uid : ph.uids) {
                    Account a = accounts.get(uid);
                    List<Object> tl = new ArrayList<>();
                    for (Trust t : trusts) {
                        if (from && t.fromUid.equals(uid)) {
                            tl.add(map("id", t.id, "to_uid", t.toUid, "to_account", accounts.get(t.toUid).account,
                                    "create_time", t.time, "status", t.status, "icon", ""));
                        } else if (!from && t.toUid.equals(uid) && (!path.startsWith("/user") || "accepted".equals(t.status))) {
                            tl.add(map("id", t.id, "from_uid", t.fromUid, "from_account", accounts.get(t.fromUid).account,
                                    "unify_tokenring", "", "create_time", t.time, "status", t.status,
                                    "passpod_sn", t.sn, "passpod_token", t.token,
                                    "abnormally", accounts.get(t.fromUid).locked, "icon", ""));
                        }
                    }
                    l.add(map("uid", uid, "show_account", a.account, "show_icon", "https://portal.example/manito/icon/" + uid, "trusteeshipList", tl));
                }
                return ok(map("lists", l));
            }
            case "/manito/trusteeship/accept":
            case "/manito/trusteeship/drop": {
                Trust t = null;
                for (Trust x : trusts) {
                    if (String.valueOf(x.id).equals(str(p, "trust_id"))) {
                        t = x;
                    }
                }
                if (t == null || !(ph.uids.contains(t.toUid) || ph.uids.contains(t.fromUid))) {
                    return fail(NOT_FOUND, "delegation not found");
                }
                if (path.endsWith("drop")) {
                    trusts.remove(t);
                    return ok(null);
                }
                if (!ph.uids.contains(t.toUid) || !p.containsKey("passwd")) {
                    return fail(NOT_FOUND, "delegation not found");
                }
                t.status = "accepted";
                t.sn = "3" + digits(8);
                t.token = hex(16);
                return ok(null);
            }
            case "/manito/qr-login/verify": {
                String q = str(p, "qresult");
                if (!"".equals(qrLogins.get(q))) {
                    return fail(NOT_FOUND, "QR code expired");
                }
                if (!ph.uids.contains(str(p, "uid"))) {
                    return fail(NO_ACCOUNT, "account not bound");
                }
                qrLogins.put(q, str(p, "uid"));
                return ok(null);
            }
            case "/login23/code": {
                String uid = str(p, "uid");
                if (!ph.uids.contains(uid) && !delegatedTo(ph, uid)) {
                    return fail(NO_ACCOUNT, "account not bound");
                }
                String code = hex(8);
                thirdCodes.put(code, uid);
                String ru = str(p, "redirect_uri");
                return ok(map("code", code, "return_url", ru.isEmpty() ? "" : ru + (ru.contains("?") ? "&" : "?") + "code=" + code));
            }
        }
        return fail(NOT_FOUND, "unknown path " + path);
    }

    private Reply verifyType(Device d, Phone ph, Map<String, String> p) {
        Account a = accounts.get(str(p, "uid"));
        String scene = str(p, "verify_scene");
        if (a == null) {
            return fail(NO_ACCOUNT, "account not found");
        }
        if ("bind".equals(scene) && ph.phone.equals(a.owner)) {
            return reply(ACCOUNT_HAS_BIND, "account already bound", Collections.singletonList(tips(a, "")));
        }
        if (!a.phone.isEmpty() && a.phone.equals(ph.phone)) {
            return reply(0, "ok", Collections.singletonList(tips(a, "")));
        }
        if (a.card != null) {
            List<String> cells = new ArrayList<>(a.card.keySet());
            Collections.shuffle(cells, RANDOM);
            a.askedCells = cells.get(0) + cells.get(1) + cells.get(2);
            return reply(VERIFY_MT, "enter the digits of the card of %s", Collections.singletonList(tips(a, "enter the card's digits")));
        }
        if (!a.phone.isEmpty()) {
            return reply(VERIFY_PHONE, "a code is sent to %s", Collections.singletonList(tips(a, "enter the SMS code")));
        }
        if (!a.email.isEmpty()) {
            return reply(VERIFY_EMAIL, "a code is sent to %s", Collections.singletonList(tips(a, "enter the e-mail code")));
        }
        if (!a.idcard.isEmpty()) {
            return reply(VERIFY_IDCARD, "enter the ID card number of %s", Collections.singletonList(tips(a, "enter the ID card number")));
        }
        return reply(VERIFY_OLD_PASSWD, "enter the password of %s", Collections.singletonList(tips(a, "enter the account password")));
    }

    private Map<String, Object> tips(Account a, String tips) {
        return map("coordinate", a.askedCells, "mobile", a.phone, "email", a.email, "verify_tips", tips);
    }

    private Reply verifyExec(Device d, Phone ph, Map<String, String> p) {
        Account a = accounts.get(str(p, "uid"));
        String scene = str(p, "verify_scene");
        if (a == null) {
            return fail(NO_ACCOUNT, "account not found");
        }
        if ("bind".equals(scene) && !p.containsKey("passwd")) {
            return fail(BAD_PASSPOD, "dynamic password is needed");
        }
        boolean ok;
        if (p.containsKey("mpcode")) {
            ok = checkSms(a.phone, str(p, "mpcode"));
        } else if (p.containsKey("code")) {
            ok = emailOk(a.email, str(p, "code"));
        } else if (p.containsKey("idcard")) {
            ok = !a.idcard.isEmpty() && a.idcard.equalsIgnoreCase(str(p, "idcard"));
        } else if (p.containsKey("old_passwd") || p.containsKey("old_password")) {
            ok = a.password.equals(p.containsKey("old_passwd") ? str(p, "old_passwd") : str(p, "old_password"));
        } else if (p.containsKey("mt_passwd")) {
            ok = !a.askedCells.isEmpty() && cardDigits(a).equals(str(p, "mt_passwd"));
        } else {
            ok = !a.phone.isEmpty() && a.phone.equals(ph.phone);
        }
        if (!ok) {
            return fail(NOT_VERIFIED, "verification failed");
        }
        d.verified.add(a.uid + ":" + scene);
        if ("bind".equals(scene)) {
            if (!d.pendingBind.remove(a.uid) && !a.phone.equals(ph.phone)) {
                return fail(NOT_VERIFIED, "nothing to bind");
            }
            bind(d, ph, a.uid);
        } else if ("identity".equals(scene)) {
            bind(d, ph, a.uid);
        } else if ("passpod".equals(scene)) {
            a.passpodOn = 1;
        }
        return ok(map("uid", a.uid));
    }

    /** The points an amount (yuan) buys, with the fill-ratio bonus from its threshold on. */
    private static int points(int rmb) {
        int percent = 100;
        for (int[] r : fillRatios) {
            if (rmb >= r[0]) {
                percent = r[1];
            }
        }
        return rmb * pointsPerYuan * percent / 100;
    }

    /** The digits of the account's card at the cells last asked for, in order. */
    private static String cardDigits(Account a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 2 <= a.askedCells.length(); i += 2) {
            sb.append(a.card.get(a.askedCells.substring(i, i + 2)));
        }
        return sb.toString();
    }

    private void bind(Device d, Phone ph, String uid) {
        if (!ph.uids.contains(uid)) {
            ph.uids.add(uid);
        }
        accounts.get(uid).owner = ph.phone;
        d.curUid = uid;
    }

    private boolean delegatedTo(Phone ph, String uid) {
        for (Trust t : trusts) {
            if (t.fromUid.equals(uid) && "accepted".equals(t.status) && ph.uids.contains(t.toUid)) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> info(Account a) {
        Map<String, Object> m = map("uid", a.uid, "account", a.account, "showaccount", a.account,
                "show_account", a.account, "show_name", a.account, "show_icon", "", "photo", "",
                "email", a.email, "show_email", maskEmail(a.email), "phonenum", a.phone, "show_phone", mask(a.phone),
                "point", a.point, "idcard", mask(a.idcard), "realname", maskName(a.tname), "show_age", age(a.idcard),
                "is_locked", a.locked, "is_passpod_on", a.passpodOn);
        m.put("accessToken", a.token);
        return m;
    }

    // ---- v2_1 login API: answers by HTTP status (ZTNetCallback) ----

    private Reply loginApi(String path, Map<String, String> p) {
        switch (path) {
            case "common/send-mpcode":
            case "common/send-voice":
                return sendSms(str(p, "account")) ? json(200, map("code", 0, "msg", "sent"))
                        : json(412, map("detail", "bad phone number"));
            case "common/info-phone": {
                if (!checkSms(str(p, "phonenum"), str(p, "mpcode"))) {
                    return json(412, map("detail", "verification code is wrong"));
                }
                List<Object> l = new ArrayList<>();
                for (Account a : accounts.values()) {
                    if (a.phone.equals(str(p, "phonenum"))) {
                        l.add(login(a));
                    }
                }
                return json(200, map("code", 0, "msg", "ok", "data", l));
            }
            case "auth/account": {
                Account a = byName(str(p, "username"));
                if (a == null || !md5(a.password).equalsIgnoreCase(str(p, "userpwd"))) {
                    return json(401, map("detail", "account or password is wrong"));
                }
                return loginReply(a);
            }
            case "auth/phone": {
                Account a = byName(str(p, "username"));
                if (a == null || !a.phone.equals(str(p, "phonenum"))) {
                    return json(401, map("detail", "account and phone do not match"));
                }
                if (!checkSms(a.phone, str(p, "mpcode"))) {
                    return json(412, map("detail", "verification code is wrong"));
                }
                return loginReply(a);
            }
            case "auth/mt": {
                Account a = byName(str(p, "username"));
                if (a == null || a.card == null) {
                    return json(412, map("detail", "no matrix card is bound to this account"));
                }
                if (a.askedCells.isEmpty() || !cardDigits(a).equals(str(p, "coordinate1") + str(p, "coordinate2") + str(p, "coordinate3"))) {
                    return json(401, map("detail", "the card's digits are wrong"));
                }
                return loginReply(a);
            }
            case "auth/smcd":
            case "auth/access-token": {
                Account a = accounts.get(str(p, "uid"));
                String token = path.equals("auth/smcd") ? str(p, "access_token") : str(p, "accessToken");
                if (a == null || !a.token.equals(token)) {
                    return json(401, map("detail", "login expired"));
                }
                return loginReply(a);
            }
            case "auth/gamm": {
                String uid = thirdCodes.remove(str(p, "code"));
                if (uid == null) {
                    return json(401, map("detail", "authorisation code is invalid"));
                }
                return json(200, map("code", 0, "msg", "ok", "data", Collections.singletonList(login(accounts.get(uid)))));
            }
            case "auth/3rd": {
                String ch = str(p, "channel"), code = str(p, "code");
                if (ch.isEmpty() || code.isEmpty()) {
                    return json(412, map("detail", "channel and code are needed"));
                }
                String uid = thirdIds.get(ch + ":" + code);
                if (uid == null) {
                    uid = newAccount(ch + "_" + hex(4), hex(8)).uid;
                    thirdIds.put(ch + ":" + code, uid);
                }
                return loginReply(accounts.get(uid));
            }
        }
        return json(404, map("detail", "unknown path"));
    }

    private Reply loginReply(Account a) {
        Reply r = a.locked == 1 ? json(200, map("code", ACCOUNT_LOCKED, "msg", "account is locked", "data", login(a)))
                : json(200, map("code", 0, "msg", "ok", "data", login(a)));
        r.auth = a.token;
        return r;
    }

    private Map<String, Object> login(Account a) {
        Map<String, Object> m = map("uid", a.uid, "account", a.account, "phonenum", a.phone);
        m.put("accessToken", a.token);
        return m;
    }

    // ---- web pages ----

    private Reply page(String path, Map<String, String> p) {
        String title, text;
        if (path.equals("/manito/pay/page")) {
            Order o = null;
            for (Order x : orders) {
                if (x.id.equals(p.get("order"))) {
                    o = x;
                }
            }
            if (o == null) {
                title = "Order not found";
                text = "No such order.";
            } else {
                title = "Order " + o.id;
                text = o.money + " yuan for " + o.points + " points, " + o.paytype + ": not paid.";
            }
        } else if (path.equals("/manito/qr-login/new")) {
            String q = newQrLogin();
            title = "QR login";
            text = "Scan this code with the app: " + q;
        } else {
            String name = path.substring(path.lastIndexOf('/') + 1);
            title = name.isEmpty() ? "Home" : name.replace('-', ' ');
            text = "Page " + path;
        }
        Reply r = new Reply(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>");
        r.type = "text/html; charset=utf-8";
        return r;
    }

    // ---- helpers ----

    private Account newAccount(String name, String password) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.account = name;
        a.password = password;
        a.token = hex(16);
        accounts.put(a.uid, a);
        return a;
    }

    private Account byName(String name) {
        for (Account a : accounts.values()) {
            if (a.account.equals(name)) {
                return a;
            }
        }
        return null;
    }

    private boolean sendSms(String phone) {
        if (!phone.matches("1\\d{10}")) {
            return false;
        }
        String code = digits(6);
        smsCodes.put(phone, code);
        log("SMS to " + phone + ": code " + code);
        return true;
    }

    /** A code is good once. */
    private boolean checkSms(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private boolean emailOk(String email, String code) {
        if (code.isEmpty() || !code.equals(emailCodes.get(email))) {
            return false;
        }
        emailCodes.remove(email);
        return true;
    }

    /** The passpod's 8-digit code for this minute, the one before or the one after (Asia/Shanghai). */
    static boolean passpodOk(String sn, String token, String passwd) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        for (int i = -1; i <= 1; i++) {
            String code = passpod(sn, token, f.format(new Date(System.currentTimeMillis() + passpodClockAhead * 1000 + i * 60000L)));
            if (code.equals(passwd)) {
                return true;
            }
        }
        return false;
    }

    /** As the app's Mibao.getPwd: md5(sn+token+time), first 4 bytes little-endian, mod 10^8, padded to 8 digits. */
    static String passpod(String sn, String token, String time) {
        String h = md5(sn + token + time);
        long v = 0;
        for (int i = 0; i < 4; i++) {
            v |= Long.parseLong(h.substring(i * 2, i * 2 + 2), 16) << (8 * i);
        }
        String code = String.valueOf(v % 100000000L);
        while (code.length() < 8) {
            code = "0" + code;
        }
        return code;
    }

    /** SecretHelper.md5Java: params but sign sorted by key, k=v joined by &, key appended, md5. */
    static String sign(Map<String, String> p, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign")) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5(sb + key);
    }

    private String sign(Map<String, String> p) {
        Device d = devices.get(str(p, "device_id"));
        return d == null ? "" : sign(p, d.key);
    }

    static String md5(String s) {
        try {
            byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply ok(Map<String, Object> data) {
        return reply(0, "ok", data == null ? new ArrayList<Object>() : Collections.<Object>singletonList(data));
    }

    private static Reply fail(int code, String msg) {
        return reply(code, msg, new ArrayList<Object>());
    }

    private static Reply reply(int code, String msg, List<?> data) {
        return json(200, map("code", code, "msg", msg, "data", data));
    }

    private static Reply json(int status, Object body) {
        return new Reply(status, GSON.toJson(body));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    private static int toInt(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String zoneName(String game, String zone) {
        for (String[] g : games) {
            for (int i = 2; g[0].equals(game) && i < g.length; i++) {
                if (g[i].startsWith(zone + ":")) {
                    return g[i].substring(zone.length() + 1);
                }
            }
        }
        return "";
    }

    private static String mask(String s) {
        return s.length() < 7 ? s : s.substring(0, 3) + "****" + s.substring(s.length() - 4);
    }

    private static String maskEmail(String s) {
        int at = s.indexOf('@');
        return at < 1 ? s : s.charAt(0) + "***" + s.substring(at);
    }

    private static String maskName(String s) {
        return s.isEmpty() ? s : "*" + s.substring(1);
    }

    private static String age(String idcard) {
        if (idcard.length() != 18) {
            return "";
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        int now = Integer.parseInt(f.format(new Date())), born = Integer.parseInt(idcard.substring(6, 14));
        return String.valueOf((now - born) / 10000);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void log(String s) {
        System.out.println("[accountserver] " + s);
    }
}
