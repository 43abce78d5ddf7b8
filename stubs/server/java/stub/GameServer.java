/*
 * Stand-in for the SDK's game server and the public-IP service (a game's server is not rebuilt): in memory, on a
 * free port of 127.0.0.1 that "kalle.host" is pointed at. An SMS code is printed instead of sent.
 */
package stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class GameServer {

    private static class Account {
        String uid, name, tel, pwd, upi;
        int qhage;
    }

    private final HttpServer http;
    private final List<String> subAccountGames;
    private final Map<String, Account> accounts = new HashMap<>();   // uid -> account
    private final Map<String, String> codes = new HashMap<>();       // tel -> last SMS code
    private final Map<String, String> subAccounts = new HashMap<>(); // main uid -> its default sub-account's uid
    private final Map<String, String> tapAccounts = new HashMap<>(); // TapTap access_token -> uid
    private final Random random = new Random();
    private int nextUid = 10001;

    /** Starts a server; the games named have sub-accounts on. */
    public GameServer(String... subAccountGames) throws IOException {
        this.subAccountGames = Arrays.asList(subAccountGames);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        System.setProperty("kalle.host", "http://127.0.0.1:" + http.getAddress().getPort());
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String addAccount(String name, String tel, String pwd, int qhage) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.name = name;
        a.tel = tel;
        a.pwd = pwd;
        a.qhage = qhage;
        a.upi = qhage < 0 ? "" : "P" + a.uid;   // known once verified
        accounts.put(a.uid, a);
        return a.uid;
    }

    public synchronized String lastCode(String tel) {
        return codes.get(tel);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        Object body;
        synchronized (this) {
            body = answer(exchange.getRequestURI().getPath(), q, exchange.getRemoteAddress().getAddress().getHostAddress());
        }
        byte[] bytes = (body instanceof Map ? new Gson().toJson(body) : String.valueOf(body)).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A JSON answer as a map, the IP service's script, or null for an unknown path. */
    private Object answer(String path, Map<String, String> q, String ip) {
        String tel = q.get("tel");
        Account a;
        switch (path.equals("/unionapp/api.html") ? String.valueOf(q.get("cmd")) : path) {
            case "/cityjson":
                return "var returnCitySN = {\"cip\": \"" + ip + "\"};";
            case "/Api/api/cmd/getSmsCode.html":
            case "/api/api/cmd/deleteUser.html":
                if (tel == null || !tel.matches("\\d{11}")) {
                    return map("status", 0, "msg", "手机号不正确");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(tel, code);
                System.out.println("SMS to " + tel + ": " + code);
                return map("status", 1, "msg", "发送成功");
            case "/Api/api/cmd/setPwd.html":
                a = find(tel, "2");
                if (a == null || !useCode(tel, q.get("vcode"))) {
                    return map("status", 0, "msg", "验证码错误");
                }
                a.pwd = q.get("pwd");
                return map("status", 1, "msg", "密码修改成功");
            case "/unionapp/api/cmd/phonereg.html":
                if (!useCode(tel, q.get("vcode"))) {
                    return map("code", 0, "msg", "验证码错误");
                }
                if (find(tel, "2") != null) {
                    return map("code", 0, "msg", "该手机号已注册");
                }
                return login(accounts.get(addAccount(tel, tel, q.get("pwd"), -1)), q.get("gid"));
            case "login":
                a = find(q.get("uname"), q.get("type"));
                if (a == null || !q.get("pwd").equals(a.pwd)) {
                    return map("code", 0, "msg", "账号或密码错误");
                }
                return login(a, q.get("gid"));
            case "xhlogin":
                a = accounts.get(q.get("mainuid"));
                if (a == null || !q.get("uid").equals(subAccounts.get(a.uid))) {
                    return map("code", 0, "msg", "小号不存在");
                }
                Map<String, Object> sub = login(a, null);
                sub.put("uid", q.get("uid"));
                return sub;
            case "userverify":
                a = accounts.get(q.get("uid"));
                if (a == null) {
                    return map("code", 0, "msg", "用户不存在");
                }
                int age = age(q.getOrDefault("cardnum", ""));
                if (age < 0 || q.getOrDefault("cardname", "").isEmpty()) {
                    return map("code", 0, "msg", "姓名或身份证号码不正确");
                }
                a.qhage = age;
                a.upi = "P" + a.uid;
                return map("code", 1, "msg", "认证成功", "type", "1");
            case "deluser":
                a = find(q.get("number"), null);
                String pwd = q.get("pwd");   // the password, or the code sent for deletion
                if (a == null || !(pwd.equals(a.pwd) || useCode(a.tel, pwd))) {
                    return map("code", 0, "msg", "账号或密码错误");
                }
                accounts.remove(a.uid);
                return map("code", 1, "msg", "注销成功");
            case "cpsReg":
                // TapTap verifies its players' real names: a new TapTap account counts as an adult
                String uid = tapAccounts.computeIfAbsent(q.get("access_token"), k -> addAccount("tap" + nextUid, null, null, 18));
                return login(accounts.get(uid), q.get("gid"));
            default:
                return null;
        }
    }

    /** The account by its phone number (type "2"), its name (type "1"), or either (no type). */
    private Account find(String key, String type) {
        for (Account a : accounts.values()) {
            if (key != null && (!"2".equals(type) && key.equals(a.name) || !"1".equals(type) && key.equals(a.tel))) {
                return a;
            }
        }
        return null;
    }

    private boolean useCode(String tel, String code) {
        return code != null && code.equals(codes.get(tel)) && codes.remove(tel) != null;
    }

    private Map<String, Object> login(Account a, String gid) {
        boolean showxh = subAccountGames.contains(gid);
        Map<String, Object> m = map("code", 1, "msg", "登录成功", "uid", a.uid, "token", UUID.randomUUID().toString(),
                "uname", a.name, "upi", a.upi, "qhage", a.qhage, "showxh", showxh ? 1 : 0);
        if (showxh) {
            String subUid = subAccounts.computeIfAbsent(a.uid, k -> String.valueOf(nextUid++));
            m.put("xhdata", List.of(map("uid", subUid, "id", "1", "tag", "默认账号")));
        }
        return m;
    }

    /** Age in whole years from a valid 18-character ID number (birth date and check digit), else -1. */
    static int age(String card) {
        if (!card.matches("\\d{17}[\\dX]")) {
            return -1;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        if ("10X98765432".charAt(sum % 11) != card.charAt(17)) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(card.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
