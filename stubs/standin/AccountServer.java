/*
 * Stand-in for the game's account and pay server, on 127.0.0.1. It keeps accounts, sessions,
 * roles and orders in memory and answers from what each request carries:
 * <ul>
 * <li>POST /fs/service: npsdk's binary protocol (header, one request chunk; reply chunks), written
 * and read with npsdk's own PacketWriter and PacketReader; one dispatch on the request tag.</li>
 * <li>GET /bs/account/get?path=/user/findSubAccount&amp;auth=userId|session: {status, data}.</li>
 * <li>POST /statistic: the SDK's events, answered {"status":200}.</li>
 * <li>GET /game/login/{sdkid}?app=&amp;sdk=&amp;uin=&amp;sess=: the game's login check, "0" for a live
 * session it issued, else "1".</li>
 * <li>GET /pages/{name}: plain agreement, privacy and notice pages.</li>
 * </ul>
 */
package standin;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.PacketWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All state lives in plain HashMaps and the nextId counter. Every request is dispatched inside one
 * synchronized block on this object, and every test hook that touches that state is itself
 * synchronized, so one thread at a time reaches those structures.
 */
public class AccountServer {
    public static final int DEFAULT_PORT = 18765;
    /**
     * Kept long so that 7 * DAY_MS in loginResp is computed in long arithmetic: 7 * 86,400,000 =
     * 604,800,000 ms added to the current time.
     */
    private static final long DAY_MS = 24 * 3600 * 1000L;

    /** A login or pay type of the init config. */
    public static class Type {
        /**
         * initConfig writes each entry as i32 type, name, an empty string, then param. param is
         * JSON text passed to the client unchanged, and it is empty when a type needs none.
         */
        public final int type;
        public final String name;
        public final String param;

        public Type(int type, String name, String param) {
            this.type = type;
            this.name = name;
            this.param = param;
        }
    }

    /** The init config (130 -> 131). */
    public static class Config {
        public long isRealNameAuth = 0;
        /**
         * The type numbers match the branches of login(): 5 is guest, 3 e-mail, 1 phone code, and
         * 7, 8 and 9 are token sign-ins. login() also accepts type 2 (phone and password), which
         * this list does not offer.
         */
        public final List<Type> loginTypes = new ArrayList<>(Arrays.asList(
                new Type(5, "Guest", ""),
                new Type(3, "E-mail", ""),
                new Type(8, "Facebook", "{\"appId\":\"standin-facebook-app\"}"),
                new Type(9, "Google", "{\"appId\":\"standin-google-client\"}"),
                new Type(1, "Phone", ""),
                new Type(7, "WeChat", "{\"appId\":\"wx-standin\"}")));
        /**
         * Type 12 is the pay type that pay() records for a Google purchase. Both lists go out in
         * this order, so reordering them changes what the client receives.
         */
        public final List<Type> payTypes = new ArrayList<>(Arrays.asList(
                new Type(12, "Google Play", ""),
                new Type(2, "Alipay", ""),
                new Type(5, "WeChat Pay", "{\"appId\":\"wx-standin\"}"),
                new Type(1001, "Alipay (Smart2Pay)", ""),
                new Type(1002, "WeChat Pay (Smart2Pay)", ""),
                new Type(1003, "UnionPay (Smart2Pay)", "")));
        public long agreementVersion = 1;
        public long privacyVersion = 1;
        /** Login screen: 0 phone form, 1 and 2 buttons, 3 e-mail form. */
        public int mType = 1;
        public String prompt = "Bind your guest account to keep your progress.";
        /** Notice type: 1 daily, 2 always, 3 until closed; version -1 = none. */
        public int noticeType = 1;
        public int noticeVersion = 1;
        public String areaCode = "886";
    }

    /**
     * One player account. Its id comes from nextId and is the userId that every session check
     * compares against.
     */
    static class Account {
        final long id;
        /**
         * The login type that created the account. loginKey uses it as a prefix index, 5 marks a
         * guest, and 2 or 3 come from addAccount or a phone code login.
         */
        final int type;
        /**
         * Empty for guests. For token sign-ins it is the whole lookup key, such as "google:"
         * followed by the token, so that text is also the name the client sees.
         */
        final String account;
        /**
         * Empty for guest, phone code and token accounts, which makes hasPswd 0 in the login
         * reply.
         */
        final String password;
        /**
         * verified and adult both start at 0 and change only through a successful real-name
         * request. They go out as u8 in the login and anti-addiction replies.
         */
        int verified;
        int adult;
        /**
         * Keyed by role id. A second submission with the same id replaces the stored array but
         * keeps the entry's first position.
         */
        final Map<String, String[]> roles = new LinkedHashMap<>();

        Account(long id, int type, String account, String password) {
            this.id = id;
            this.type = type;
            this.account = account;
            this.password = password;
        }

        String name() {
            // A guest with id 10001 is shown as "Guest10001".
            return account.isEmpty() ? "Guest" + id : account;
        }
    }

    static class Session {
        final Account account;
        /**
         * The anti-addiction reply counts whole minutes from this moment.
         */
        final long start = System.currentTimeMillis();

        Session(Account account) {
            this.account = account;
        }
    }

    private final HttpServer http;
    /**
     * Built from the port actually bound, so start(0) on a free port still gives correct page
     * URLs.
     */
    private final String base;
    /**
     * Volatile because setConfig takes no lock. initConfig reads it once per request, so a change
     * applies from the next init request.
     */
    private volatile Config config = new Config();
    /**
     * Incremented only in newAccount under the server lock, so the first account gets 10001 and
     * ids are never reused.
     */
    private long nextId = 10001;
    private final Map<Long, Account> accounts = new HashMap<>();
    /** "phone:..", "email:..", "wechat:..", "facebook:..", "google:.." -> account. */
    private final Map<String, Account> byLogin = new HashMap<>();
    /**
     * Keyed by the session string alone. live() adds the check that the session belongs to the
     * given user id.
     */
    private final Map<String, Session> sessions = new HashMap<>();
    /** Every session issued to a guest: the guest's key to log in again. */
    private final Map<String, Account> guestTokens = new HashMap<>();
    /**
     * Maps each phone to its latest code. A new SMS request overwrites the previous code, so only
     * the newest one logs in.
     */
    private final Map<String, String> smsCodes = new HashMap<>();
    /**
     * Filled by markOrderPaid and by verified Google purchases, and read when an ORDER_INFO
     * request asks whether an order is paid.
     */
    private final Set<String> paidOrders = new HashSet<>();
    private final Random random = new Random();

    private AccountServer(int port) throws IOException {
        // Bound to loopback only. A backlog of 0 leaves the queue length to the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        // One context for "/" sends every path to handle, which picks the reply by path.
        http.createContext("/", this::handle);
        http.start();
    }

    public static AccountServer start(int port) throws IOException {
        return new AccountServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves on DEFAULT_PORT until the process is stopped. */
    public static void main(String[] args) throws Exception {
        AccountServer server = start(DEFAULT_PORT);
        System.out.println("account server on " + server.base);
        // Joining the current thread never returns, which keeps main alive while the server thread
        // serves.
        Thread.currentThread().join();
    }

    // ---- test hooks ----

    public void setConfig(Config config) {
        this.config = config;
    }

    /** Registers an e-mail (with "@") or phone account, as the register page would; returns its id. */
    public synchronized long addAccount(String account, String password) {
        Account a = newAccount(account.contains("@") ? 3 : 2, account, password);
        byLogin.put(loginKey(a.type, account), a);
        return a.id;
    }

    /** The code the last SMS to this phone carried, as the player reads it; null when none waits. */
    public synchronized String sentCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A new code for this phone; a phone + code login (type 1) takes it once. */
    private String smsCode(String phone) {
        // Zero-padded to six digits: a draw of 4217 gives "004217".
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    public synchronized boolean isSessionLive(long userId, String session) {
        return live(userId, session) != null;
    }

    /** {roleId, roleName, roleLevel, zoneId, zoneName} as last submitted, or null. */
    public synchronized String[] role(long userId, String roleId) {
        // Returns the stored array itself, so writing to it changes the server's copy.
        return accounts.containsKey(userId) ? accounts.get(userId).roles.get(roleId) : null;
    }

    /** Orders answer unpaid until a test marks them. */
    public synchronized void markOrderPaid(String orderId) {
        // May be called before the order is submitted. The next ORDER_INFO with matching pay
        // parameters then answers 0.
        paidOrders.add(orderId);
    }

    /** Undoes libNPSdk's NPEncode (a keyed XOR stream, its own inverse). */
    private static byte[] npDecode(byte[] data) {
        byte[] key = "12345678".getBytes(StandardCharsets.US_ASCII);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // Byte i is XORed with key byte i % 8 and with the low eight bits of i * 31, which the
            // cast keeps. For i = 9 that is key[1] and 279 & 0xFF = 23, and applying the same mask
            // again gives the input back.
            out[i] = (byte) (data[i] ^ key[i % 8] ^ (i * 31));
        }
        return out;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // The raw query is passed so that each name and value is URL-decoded exactly once, in
        // query().
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        // The body is read before the lock is taken, so only dispatch and state changes run under
        // the lock.
        byte[] body = readAll(ex.getRequestBody());
        int status = 200;
        byte[] reply;
        synchronized (this) {
            if (path.equals("/fs/service")) {
                reply = service(body);
            } else if (path.equals("/bs/account/get")) {
                reply = utf8(accountAgent(query));
            } else if (path.equals("/statistic")) {
                reply = utf8("{\"status\":200}");
            } else if (path.startsWith("/game/login/")) {
                // The sdkid segment and the app and sdk values are not read. A missing or
                // non-numeric uin parses to -1, which equals no account id, so the answer is "1",
                // as it also is for a missing sess.
                reply = utf8(live(parseLong(query.get("uin")), query.get("sess")) != null ? "0" : "1");
            } else if (path.startsWith("/pages/")) {
                // "/pages/" is seven characters long, so "/pages/privacy" gives the name
                // "privacy". Any name gets a page.
                String name = path.substring(7);
                reply = utf8("<html><body><h1>" + name + "</h1><p>The " + name + " of the stand-in server.</p></body></html>");
            } else {
                reply = null;
            }
        }
        if (reply == null) {
            // A null reply from the binary protocol means an unknown request tag and answers 400.
            // Any other unknown path answers 404.
            status = path.equals("/fs/service") ? 400 : 404;
            reply = new byte[0];
        }
        // A length of -1 tells HttpServer that no body follows (0 would mean a chunked body).
        // Closing the stream ends the exchange.
        ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The binary protocol: header, then one request chunk; replies with the response chunk. */
    private byte[] service(byte[] body) {
        // PacketReader reads in sequence, so the header fields must be read in this order even
        // where their values go unused.
        PacketReader r = new PacketReader(body);
        r.readU8(); // version
        r.readU8(); // service
        r.readU8(); // flags
        r.readU64(); // appId
        r.readU64(); // channelId
        r.readUTF8AsStringWithULEB128Length(); // sdk version
        r.readUTF8AsStringWithULEB128Length(); // language
        // Java evaluates arguments left to right, so the u64 user id is read before the session
        // string, in wire order. session is null unless the two name a live session, and each
        // handler that needs a login checks this.
        Session session = live(r.readU64(), r.readUTF8AsStringWithULEB128Length());
        int tag = r.readU16();
        r.readU32(); // chunk length
        PacketWriter w = new PacketWriter();
        switch (tag) {
            case NPSdkProtocol.INIT_CONFIG_REQ:
                initConfig(w);
                break;
            case NPSdkProtocol.LOGIN_REQ:
                login(w, r.readI32(), r.readUTF8AsStringWithULEB128Length(), r.readUTF8AsStringWithULEB128Length());
                break;
            case NPSdkProtocol.AUTO_LOGIN_REQ: {
                long userId = r.readU64();
                String token = r.readUTF8AsStringWithULEB128Length();
                Session s = live(userId, token);
                // The user id and token come from the body, not the header. On success the same
                // token is returned and no new session is made; on failure only result and message
                // are written.
                loginResp(w, s == null ? 20100 : 0, s == null ? "session expired" : "", s == null ? null : s.account, token);
                break;
            }
            case NPSdkProtocol.LOGOUT_REQ: {
                long userId = r.readU64();
                String token = r.readUTF8AsStringWithULEB128Length();
                // The && skips the removal unless the token belongs to this user id, so a wrong id
                // ends nobody's session. A guest's token stays in guestTokens after logout, so it
                // still works as a type 5 credential.
                boolean ended = live(userId, token) != null && sessions.remove(token) != null;
                w.writeI32(ended ? 0 : 20100);
                w.writeUTF8WithULEB128Length(ended ? "logged out" : "session expired");
                break;
            }
            case NPSdkProtocol.SMS_CODE_REQ: {
                String phone = r.readUTF8AsStringWithULEB128Length();
                w.writeI32(phone.isEmpty() ? 10000 : 0);
                w.writeUTF8WithULEB128Length(phone.isEmpty() ? "phone needed" : "code sent");
                if (!phone.isEmpty()) {
                    // Standard output is the only delivery; tests read the code through sentCode.
                    System.out.println("SMS to " + phone + ": " + smsCode(phone));
                }
                break;
            }
            case NPSdkProtocol.REAL_NAME_REQ:
                realName(w, session, r.readUTF8AsStringWithULEB128Length(), r.readUTF8AsStringWithULEB128Length(),
                        r.readUTF8AsStringWithULEB128Length());
                break;
            case NPSdkProtocol.SUBMIT_ROLE_REQ: {
                String[] role = new String[5];
                for (int i = 0; i < role.length; i++) {
                    role[i] = r.readUTF8AsStringWithULEB128Length();
                }
                // No session gives 20100, an empty role id gives 10000, otherwise 0. All five
                // strings are read first in every case.
                int result = session == null ? 20100 : role[0].isEmpty() ? 10000 : 0;
                if (result == 0) {
                    session.account.roles.put(role[0], role);
                }
                w.writeI32(result);
                w.writeUTF8WithULEB128Length(result == 0 ? "role saved" : "role refused");
                break;
            }
            case NPSdkProtocol.ANTI_ADDICTION_REQ:
                w.writeI32(session == null ? 20100 : 0);
                w.writeUTF8WithULEB128Length(session == null ? "session expired" : "");
                if (session != null) {
                    w.writeU8(session.account.adult);
                    // Whole minutes since login, by integer division: 150,000 ms gives 2.
                    w.writeU32((int) ((System.currentTimeMillis() - session.start) / 60000));
                }
                break;
            case NPSdkProtocol.GET_PAY_INFO_REQ:
                payInfo(w, session);
                break;
            case NPSdkProtocol.GET_WALLET_BALANCE_REQ:
                w.writeU8(session == null ? 1 : 0);
                if (session != null) {
                    w.writeUTF8WithULEB128Length("");
                    w.writeU32(0); // no wallet top-ups here
                }
                break;
            case NPSdkProtocol.ORDER_INFO:
            case NPSdkProtocol.GOOGLE_PURCHASE_REQ:
            case NPSdkProtocol.GIFT_CODE_REQ:
                pay(tag, w, session, r);
                break;
            default:
                // An unknown tag writes nothing, and handle answers 400.
                return null;
        }
        PacketWriter reply = new PacketWriter();
        // The reply tag is the request tag plus one (init 130 answers 131). Auto-login is the
        // exception: it answers with LOGIN_RESP, so both logins share one reply layout.
        reply.writeChunk(tag == NPSdkProtocol.AUTO_LOGIN_REQ ? NPSdkProtocol.LOGIN_RESP : tag + 1, w.toByteArray());
        return reply.toByteArray();
    }

    // INIT (131): u8, str, u64 isWestern, u64 isRealNameAuth, login types, pay types,
    // u64 agreementVer, str agreementUrl, u16 mType, u16, i8 floatView, u8 payStatus,
    // str downloadUrl, str prompt, str privacyUrl, u64 privacyVer, str notice, str loginPrompt,
    // str areaCode
    private void initConfig(PacketWriter w) {
        // Read once into a local so the whole reply comes from one Config even if setConfig runs
        // meanwhile.
        Config c = config;
        w.writeU8(0);
        w.writeUTF8WithULEB128Length("");
        w.writeU64(1);
        w.writeU64(c.isRealNameAuth);
        // Login types first, then pay types, each as a u16 count followed by its entries in list
        // order.
        for (List<Type> types : Arrays.asList(c.loginTypes, c.payTypes)) {
            w.writeU16(types.size());
            for (Type t : types) {
                w.writeI32(t.type);
                w.writeUTF8WithULEB128Length(t.name);
                w.writeUTF8WithULEB128Length("");
                w.writeUTF8WithULEB128Length(t.param);
            }
        }
        w.writeU64(c.agreementVersion);
        w.writeUTF8WithULEB128Length(base + "/pages/agreement");
        w.writeU16(c.mType);
        w.writeU16(0);
        w.writeU8(0); // float view shown
        w.writeU8(0);
        w.writeUTF8WithULEB128Length("");
        w.writeUTF8WithULEB128Length(c.prompt);
        w.writeUTF8WithULEB128Length(base + "/pages/privacy");
        w.writeU64(c.privacyVersion);
        // With type 1 and version 1 this gives {"type":1,"version":1,"url":...}, with base +
        // "/pages/notice" as the url.
        w.writeUTF8WithULEB128Length("{\"type\":" + c.noticeType + ",\"version\":" + c.noticeVersion
                + ",\"url\":\"" + base + "/pages/notice\"}");
        w.writeUTF8WithULEB128Length("{\"interval\":24}"); // hours between guest prompts
        w.writeUTF8WithULEB128Length(c.areaCode);
    }

    private void login(PacketWriter w, int type, String account, String credential) {
        Account a;
        if (type == 5) {
            // An empty credential makes a new guest, kept only in accounts. A non-empty credential
            // must be a session earlier issued to a guest, or the reply is 20100.
            a = credential.isEmpty() ? newAccount(5, "", "") : guestTokens.get(credential);
            if (a == null) {
                loginResp(w, 20100, "guest session expired", null, null);
                return;
            }
        } else if (type == 1 || type == 2 || type == 3) {
            if (account.isEmpty() || credential.isEmpty()) {
                loginResp(w, 10000, "account and " + (type == 1 ? "code" : "password") + " needed", null, null);
                return;
            }
            a = byLogin.get(loginKey(type, account));
            if (type == 1) {
                // When no code is waiting or a different code is sent, the reply is 20102 and the
                // waiting code stays for another try.
                if (!credential.equals(smsCodes.get(account))) {
                    loginResp(w, 20102, "wrong code", null, null);
                    return;
                }
                // Removed on success so each code logs in once.
                smsCodes.remove(account);
                if (a == null) {
                    // A first code login for an unknown phone creates a type 2 account with no
                    // password. Later phone logins find it through the shared "phone:" key.
                    a = newAccount(2, account, "");
                    byLogin.put(loginKey(2, account), a);
                }
            } else if (a == null) {
                loginResp(w, 20103, "no such account", null, null);
                return;
            } else if (!a.password.equals(credential)) {
                loginResp(w, 20102, "wrong password", null, null);
                return;
            }
        } else if (type == 7 || type == 8 || type == 9) {
            // WeChat sends its code; Facebook {appId, code}; Google {clientId, idToken}
            String token = type == 7 ? credential : jsonString(credential, type == 8 ? "code" : "idToken");
            if (token == null) {
                // Only types 8 and 9 can get null here: an empty credential gives 10000, and one
                // lacking the field gives 10001.
                loginResp(w, credential.isEmpty() ? 10000 : 10001, "no sign-in token", null, null);
                return;
            }
            String key = loginKey(type, token);
            a = byLogin.get(key);
            if (a == null) {
                a = newAccount(type, key, "");
                byLogin.put(key, a);
            }
        } else {
            loginResp(w, 10001, "unknown login type " + type, null, null);
            return;
        }
        // A random UUID without dashes: 32 hex characters.
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, new Session(a));
        if (a.type == 5) {
            // Logout is the only removal from sessions, and nothing removes from guestTokens, so
            // any session once issued to a guest keeps working as a type 5 credential.
            guestTokens.put(session, a);
        }
        loginResp(w, 0, "", a, session);
    }

    // LOGIN_RESP: i32 result, str msg, u64 userId, str sessionId, str userName, str account,
    // u64 expireAt, str ticket, u8 verified, str avatar, u8 adult, str userTag, u8 hasPswd
    private void loginResp(PacketWriter w, int result, String msg, Account a, String session) {
        w.writeI32(result);
        w.writeUTF8WithULEB128Length(msg);
        if (a == null) {
            return;
        }
        w.writeU64(a.id);
        w.writeUTF8WithULEB128Length(session);
        w.writeUTF8WithULEB128Length(a.name());
        w.writeUTF8WithULEB128Length(a.account);
        // The expiry is reported as seven days ahead, but nothing here checks it; sessions end
        // only on logout.
        w.writeU64(System.currentTimeMillis() + 7 * DAY_MS);
        // A fresh random hex ticket in each reply; it is not stored.
        w.writeUTF8WithULEB128Length(Long.toHexString(random.nextLong()));
        w.writeU8(a.verified);
        w.writeUTF8WithULEB128Length("");
        w.writeU8(a.adult);
        w.writeUTF8WithULEB128Length(a.type == 5 ? "guest" : "");
        w.writeU8(a.password.isEmpty() ? 0 : 1);
    }

    /** Needs an 18-character id number whose birth date (chars 7-14) is real. */
    private void realName(PacketWriter w, Session session, String name, String mobile, String idNum) {
        int result = 0;
        LocalDate birth = null;
        if (session == null) {
            result = 20100;
        } else if (name.isEmpty() || idNum.isEmpty()) {
            result = 10000;
        } else {
            try {
                // Seventeen digits, then a digit or X. A mismatch throws, so it shares the 10001
                // path with a bad date.
                if (!idNum.matches("\\d{17}[\\dXx]")) {
                    throw new IllegalArgumentException();
                }
                // Characters 6 to 13 are read as yyyyMMdd. The ISO formatter resolves strictly, so
                // an impossible date such as month 02 day 30 throws and gives 10001.
                birth = LocalDate.parse(idNum.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (RuntimeException e) {
                result = 10001;
            }
        }
        if (result == 0) {
            session.account.verified = 1;
            // Only completed years count: a birth date 17 years and 11 months back gives 17 and so
            // adult 0. A later successful request overwrites both fields.
            session.account.adult = Period.between(birth, LocalDate.now()).getYears() >= 18 ? 1 : 0;
        }
        w.writeI32(result);
        w.writeUTF8WithULEB128Length(result == 0 ? "real name registered" : "real name refused");
    }

    // GET_PAY_INFO_RESP: u8 result; u32 payType, str payParams, u32 actualPay, u32 currencyPay,
    // u32 walletPay, u32 walletBalance, str currencyInfo
    private void payInfo(PacketWriter w, Session session) {
        w.writeU8(session == null ? 1 : 0);
        if (session == null) {
            return;
        }
        String notify = base + "/game/pay/notify";
        w.writeU32(1);
        // Each payparam is JSON held inside a string, so its quotes appear as \" in the output.
        // Both entries carry base + "/game/pay/notify" as the callback URL.
        w.writeUTF8WithULEB128Length("[{\"paytype\":8,\"payparam\":\"{\\\"partner\\\":\\\"standin-partner\\\",\\\"seller\\\":\\\"standin-seller\\\",\\\"callbackurl\\\":\\\""
                + notify + "\\\"}\"},{\"paytype\":16,\"payparam\":\"{\\\"appid\\\":\\\"wx-standin\\\",\\\"mchid\\\":\\\"standin-mch\\\",\\\"callbackurl\\\":\\\""
                + notify + "\\\"}\"}]");
        w.writeU32(0);
        w.writeU32(0);
        w.writeU32(0);
        w.writeU32(0);
        w.writeUTF8WithULEB128Length("{\"currencyName\":\"Gold\",\"currencyBalance\":0,\"payRate\":10}");
    }

    private String accountAgent(Map<String, String> query) {
        String path = query.getOrDefault("path", "").trim();
        // The -1 limit keeps empty parts: "10001|" splits into "10001" and "", which names no
        // session, so the answer is 401.
        String[] auth = query.getOrDefault("auth", "").split("\\|", -1);
        Session s = auth.length == 2 ? live(parseLong(auth[0]), auth[1]) : null;
        // Any other path answers 404 whatever the auth.
        if (!path.equals("/user/findSubAccount")) {
            return "{\"status\":404,\"data\":\"\"}";
        }
        // no sub-account is ever bound here
        return "{\"status\":" + (s == null ? 401 : 200) + ",\"data\":\"\"}";
    }

    // ---- pay: orders, Google purchases, gift codes ----

    /** An order as the pay exchanges received it. */
    public static class Order {
        public final int type;
        final String productId;
        /**
         * -1 when the pay parameters lack tag 18, and 12 for a Google purchase.
         */
        public int payType;
        public boolean paid;

        Order(int type, String productId) {
            this.type = type;
            this.productId = productId;
        }
    }

    /**
     * Keyed by order id; a new submission with the same id replaces the earlier one.
     */
    private final Map<String, Order> orders = new HashMap<>();
    private final Set<String> giftCodes = new HashSet<>();

    /** The order with this id as last submitted, or null. */
    public synchronized Order order(String orderId) {
        return orders.get(orderId);
    }

    /** A gift code the game handed out. */
    public synchronized void addGiftCode(String code) {
        // Codes are never consumed, so a known code is accepted any number of times.
        giftCodes.add(code);
    }

    // Replies: u8 result, str msg. ORDER_INFO (order fields, str pay parameters): 0 = paid, 3 unpaid.
    // Google purchase (order fields, str data, str signature): 0 = the purchase pays the order
    // (the billing stand-in signs with the data's SHA-256).
    // Gift code (str code): 0 known, 2 unknown.
    private void pay(int tag, PacketWriter w, Session session, PacketReader r) {
        int result;
        String msg;
        if (session == null) {
            // Without a session the reply is 1, and the request body is not read.
            result = 1;
            msg = "not logged in";
        } else if (tag == NPSdkProtocol.GIFT_CODE_REQ) {
            result = giftCodes.contains(r.readUTF8AsStringWithULEB128Length()) ? 0 : 2;
            msg = result == 0 ? "gift code accepted" : "unknown gift code";
        } else {
            // Every field is read in wire order, used or not, so the reader reaches the fields
            // that follow.
            r.readU64(); // time
            r.readUTF8AsStringWithULEB128Length(); // product name
            r.readU32(); // fee
            r.readU64(); // user id
            r.readUTF8AsStringWithULEB128Length(); // extend
            String orderId = r.readUTF8AsStringWithULEB128Length();
            r.readUTF8AsStringWithULEB128Length(); // callback url
            int type = r.readU8();
            r.readUTF8AsStringWithULEB128Length(); // callback info
            r.readU64(); // game id
            Order order = new Order(type, r.readUTF8AsStringWithULEB128Length());
            r.readUTF8AsStringWithULEB128Length(); // currency
            if (tag == NPSdkProtocol.ORDER_INFO) {
                Map<Integer, Object> params = payParameters(r.readUTF8AsStringWithULEB128Length());
                order.payType = params.containsKey(18) ? ((Long) params.get(18)).intValue() : -1;
                // The result is 2 when tag 16 is missing or differs from the order id, or when tag
                // 14 is missing or differs from the session's account id; a missing tag gives
                // null, which equals nothing. Otherwise it is 0 if the id is in paidOrders, else
                // 3.
                result = !orderId.equals(params.get(16)) || !Long.valueOf(session.account.id).equals(params.get(14))
                        ? 2 : paidOrders.contains(orderId) ? 0 : 3;
                order.paid = result == 0;
                msg = result == 0 ? "paid" : result == 3 ? "unpaid" : "pay parameters do not match the order";
            } else {
                String data = r.readUTF8AsStringWithULEB128Length();
                String signature = r.readUTF8AsStringWithULEB128Length();
                order.payType = 12;
                // The signature must equal the Base64 SHA-256 of data, and data's productId must
                // equal the order's product id. A genuine purchase marks the order id paid, so
                // later matching ORDER_INFO requests answer 0.
                boolean genuine = signature.equals(sha256(data))
                        && order.productId.equals(jsonString(data, "productId"));
                if (genuine) {
                    paidOrders.add(orderId);
                }
                order.paid = genuine;
                result = genuine ? 0 : 2;
                msg = genuine ? "purchase verified" : "purchase refused";
            }
            // Stored for both ORDER_INFO and Google requests, and readable through order().
            orders.put(orderId, order);
        }
        w.writeU8(result);
        w.writeUTF8WithULEB128Length(msg);
    }

    /** PayParameters: base64url(i32 length, NPEncode(i32 magic, i16 count, TLVs)) -> tag to Long or String. */
    private static Map<Integer, Object> payParameters(String encoded) {
        Map<Integer, Object> tlv = new HashMap<>();
        // Uses the URL-safe alphabet; input outside it makes the decoder throw
        // IllegalArgumentException.
        byte[] raw = java.util.Base64.getUrlDecoder().decode(encoded);
        // A separate reader over raw reads the first four bytes as an i32 length. That length is
        // handed, with offset 0, to the reader over the decoded remainder.
        PacketReader r = new PacketReader(npDecode(Arrays.copyOfRange(raw, 4, raw.length)), 0, new PacketReader(raw).readI32());
        // A wrong magic value returns an empty map, which pay() answers with 2.
        if (r.readI32() != 20180119) {
            return tlv;
        }
        // string values (i16 tag, str); the others are i16 tag, i16 length, value
        List<Integer> strings = Arrays.asList(4, 5, 6, 10, 11, 12, 15, 16, 20, 21, 22, 23, 24, 28, 31, 39, 40, 41);
        for (int n = r.readU16(); n > 0; n--) {
            int tag = r.readU16();
            // Bit 12 (4096) is cleared only for this check. Tag 4112 is read as a string, like 16,
            // but it is stored under 4112, so get(16) does not find it.
            if (strings.contains(tag & ~(1 << 12))) {
                tlv.put(tag, r.readUTF8AsStringWithULEB128Length());
            } else {
                int len = r.readU16();
                // Lengths 1, 2 and 4 read that many bytes, and any other length reads 8. One
                // branch is readU64, so the conditional widens every value to long, and each is
                // boxed as Long, which the cast in pay() relies on.
                tlv.put(tag, len == 1 ? r.readU8() : len == 2 ? r.readU16() : len == 4 ? r.readU32() : r.readU64());
            }
        }
        return tlv;
    }

    private static String sha256(String data) {
        try {
            // The digest is 32 bytes, which standard padded Base64 encodes as 44 characters.
            byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(utf8(data));
            return java.util.Base64.getEncoder().encodeToString(digest);
        } catch (java.security.NoSuchAlgorithmException e) {
            // Every Java platform must offer SHA-256, so this only wraps a checked exception.
            throw new IllegalStateException(e);
        }
    }

    // ---- state ----

    private Account newAccount(int type, String account, String password) {
        Account a = new Account(nextId++, type, account, password);
        accounts.put(a.id, a);
        return a;
    }

    private Session live(long userId, String session) {
        Session s = session == null ? null : sessions.get(session);
        // A token that belongs to another user counts as no session.
        return s != null && s.account.id == userId ? s : null;
    }

    private static String loginKey(int type, String id) {
        // Indexed by login type; callers pass only 1, 2, 3, 7, 8 or 9. Types 1 and 2 share
        // "phone:", so phone code and phone password logins find the same account.
        String[] kinds = {"", "phone:", "phone:", "email:", "", "", "", "wechat:", "facebook:", "google:"};
        return kinds[type] + id;
    }

    /** The string value of key in a flat JSON object, or null. */
    private static String jsonString(String json, String key) {
        // The key goes into the pattern unquoted, so callers pass plain words. The value must be
        // non-empty and free of quotes, and the first match anywhere in the text wins: {"code":
        // "abc"} gives "abc".
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]+)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static long parseLong(String s) {
        try {
            // Long.parseLong also throws NumberFormatException for null, so a missing value gives
            // -1 too.
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                // Pairs with no '=' or an empty name are skipped, and the value keeps any later
                // '='. A repeated name keeps its last value, and '+' decodes to a space.
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
