/*
 * Stand-in for the messaging service's mobile API (www.messaging-service.example/mobileapi),
 * which can't be had here. Accounts, balances, bills and message reports live in memory.
 * The operator's side: POST /stub/message sets a message's report, POST /stub/block blocks
 * an account; a report set without STATUS answers with an empty body.
 * Run alone: java stubs/java/mobileapi/StubServer.java (binds 127.0.0.1:80).
 */
package mobileapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    private static final String[] HLR_FIELDS = {"STATUS", "TIMESTAMP", "MSC", "NETWORK", "IMSI", "OPERATOR", "REGION"};

    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Integer> balances = new ConcurrentHashMap<>();
    private final Set<String> blocked = ConcurrentHashMap.newKeySet();
    private final Set<String> creditedTokens = ConcurrentHashMap.newKeySet();
    private final Map<String, Map<String, String>> reports = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-in mobile API on http://127.0.0.1:80/mobileapi/");
    }

    /** Starts the stand-in on 127.0.0.1:80, or leaves the one that already runs there. */
    public static void start() throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        StubServer api = new StubServer();
        server.createContext("/", exchange -> {
            String reply = api.answer(exchange.getRequestURI().getPath(), form(exchange));
            byte[] body = (reply.isEmpty() ? "" : reply + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply.isEmpty() ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private String answer(String path, Map<String, String> f) {
        String phone = f.getOrDefault("phone", "");
        switch (path) {
            case "/mobileapi/register.php":
                if (!phone.isEmpty() && !f.getOrDefault("password", "").isEmpty()) {
                    passwords.putIfAbsent(phone, f.get("password"));
                }
                return check(phone, f.get("password"));
            case "/mobileapi/remember.php":
                if (!passwords.containsKey(phone)) {
                    return "not_registered";
                }
                System.out.println("SMS to " + phone + ": your password is " + passwords.get(phone));
                return ":ok:";
            case "/mobileapi/changepassword.php": {
                String result = check(phone, f.get("old"));
                if (result.equals(":ok:")) {
                    passwords.put(phone, f.getOrDefault("new", ""));
                }
                return result;
            }
            case "/mobileapi/getbalance.php": {
                String result = check(phone, f.get("password"));
                return result.equals(":ok:") ? String.valueOf(balances.getOrDefault(phone, 0)) : "error:" + result;
            }
            case "/mobileapi/qiwibill.php":
                if (!check(phone, f.get("password")).equals(":ok:")) {
                    return "qiwi:150";
                }
                return f.getOrDefault("amount", "").matches("0*[1-9][0-9]{0,8}") ? "qiwi:0" : "qiwi:241";
            case "/mobileapi/checkpayment.php":
                return checkPayment(f.getOrDefault("data", ""));
            case "/mobileapi/getdeliverystatus.php":
                return report(f.get("id"), phone, 2);
            case "/mobileapi/getdeliverystatushlr.php":
                return report(f.get("id"), phone, HLR_FIELDS.length);
            case "/stub/message":
                reports.put(f.get("id") + "/" + phone, f);
                return "ok";
            case "/stub/block":
                blocked.add(phone);
                return "ok";
            default:
                return "";
        }
    }

    /** ":ok:" when the phone is registered with this password and not blocked. */
    private String check(String phone, String password) {
        if (!passwords.containsKey(phone) || !passwords.get(phone).equals(password)) {
            return "not_registered";
        }
        return blocked.contains(phone) ? "user_blocked" : ":ok:";
    }

    private String checkPayment(String data) {
        String json;
        try {
            json = new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return ":error:";
        }
        String product = jsonString(json, "productId");
        String token = jsonString(json, "purchaseToken");
        String phone = jsonString(json, "developerPayload");
        if (product == null || !product.matches("[0-9]{1,6}") || token == null
                || phone == null || !passwords.containsKey(phone) || !creditedTokens.add(token)) {
            return ":error:";
        }
        balances.merge(phone, Integer.parseInt(product), Integer::sum);
        return ":ok:";
    }

    private static String jsonString(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** {"phone":{...}} with the message's first fields; a message with no report is pending. */
    private String report(String id, String phone, int fields) {
        Map<String, String> r = reports.getOrDefault(id + "/" + phone, Map.of("STATUS", "0", "TIMESTAMP", ""));
        if (!r.containsKey("STATUS")) {
            return "";
        }
        StringBuilder json = new StringBuilder("{\"").append(phone).append("\":{");
        for (int i = 0; i < fields; i++) {
            String value = r.get(HLR_FIELDS[i]);
            json.append(i == 0 ? "" : ",").append('"').append(HLR_FIELDS[i]).append("\":")
                    .append(value == null ? "null" : "\"" + value + "\"");
        }
        return json.append("}}").toString();
    }
}
