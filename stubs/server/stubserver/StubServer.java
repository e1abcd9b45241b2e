// Stand-in for the app's three backends, on 127.0.0.1:443 (a hosts file points their names here):
// the news backend (app.newsportal.example), the radio feed (app.station-feed.example) and the billing
// stand-in of the payments backend (payments.example), which answers unpaid. Answers are computed from
// the request and the data files in the folder named by -Dstub.data (default stubs/data).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;

public final class StubServer {
    public static final Path DATA = Paths.get(System.getProperty("stub.data", "stubs/data"));
    private static final List<String> CHANNELS = List.of("MTN_MM", "AIRTEL_MM", "TIGO_CASH", "VODAFONE_CASH", "CARD");
    private static HttpsServer server;
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** reference -> {device id, months, "paid" or "unpaid"} */
    private static final Map<String, String[]> payments = new ConcurrentHashMap<>();
    /** device id -> {status, start, end} */
    private static final Map<String, String[]> devices = new ConcurrentHashMap<>();
    private static final AtomicInteger references = new AtomicInteger();
    /** A test's own switch: the news backend answers device registration with HTTP 500. */
    public static volatile boolean failing;

    /** Starts the server once for this JVM. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-tls.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", StubServer::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    /** A test's own call: the servers stop answering until start() is called again. */
    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    /** A test's own call: the payment with this reference went through. */
    public static void markPaid(String reference) {
        String[] payment = payments.get(reference);
        payment[2] = "paid";
        LocalDate today = LocalDate.now();
        devices.put(payment[0], new String[]{"active", today.toString(), today.plusMonths(Integer.parseInt(payment[1])).toString()});
    }

    /** A test's own call: this device's subscription ran out. */
    public static void expire(String deviceID) {
        String[] device = devices.get(deviceID);
        devices.put(deviceID, new String[]{"expired", device[1], LocalDate.now().minusDays(1).toString()});
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String type = "application/json";
        int code = 200;
        byte[] body;
        if (path.equals("/app/api/app.php") || path.equals("/radio/api/radios.php")) {
            body = Files.readAllBytes(DATA.resolve(path.startsWith("/app") ? "app.json" : "radios.json"));
        } else if (path.startsWith("/radio/images/")) {
            Path image = DATA.resolve("images").resolve(path.substring("/radio/images/".length()));
            type = "image/png";
            body = Files.isRegularFile(image) ? Files.readAllBytes(image) : new byte[0];
            code = body.length > 0 ? 200 : 404;
        } else if (path.equals("/app/api/device/add")) {
            body = failing ? new byte[0] : addDevice(params.getOrDefault("token", "")).getBytes(StandardCharsets.UTF_8);
            code = failing ? 500 : 200;
        } else if (path.startsWith("/api/v1/subscription/")) {
            String action = path.substring("/api/v1/subscription/".length());
            String answer = subscription(action, params);
            type = answer.startsWith("<") ? "text/html" : type;
            code = answer.isEmpty() ? 404 : 200;
            body = answer.getBytes(StandardCharsets.UTF_8);
        } else {
            code = 404;
            body = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String addDevice(String token) {
        if (token.isEmpty()) {
            return json("code", 400, "message", "No token was sent");
        }
        return json("code", 200, "message", tokens.add(token) ? "Device registered" : "Device already registered");
    }

    private static String subscription(String action, Map<String, String> params) {
        if (action.equals("pay")) {
            String channel = params.getOrDefault("channel", "");
            String phone = params.getOrDefault("phone", "");
            String duration = params.getOrDefault("duration", "");
            if (phone.trim().isEmpty()) {
                return json("status", "error", "message", "A phone number is required");
            } else if (!CHANNELS.contains(channel)) {
                return json("status", "error", "message", "Unknown payment channel " + channel);
            } else if (!duration.matches("[123]")) {
                return json("status", "error", "message", "The duration must be 1 to 3 months");
            }
            String reference = "REF" + references.incrementAndGet();
            String device = params.getOrDefault("device_id", "");
            payments.put(reference, new String[]{device, duration, "unpaid"});
            devices.putIfAbsent(device, new String[]{"unpaid", "", ""});
            if (channel.equals("CARD")) {
                return json("status", "ok", "reference", reference, "message", "Complete the payment on the checkout page",
                        "checkout_url", "https://payments.example/api/v1/subscription/checkout/" + reference);
            }
            return json("status", "ok", "reference", reference,
                    "message", "Approve the " + channel + " payment " + reference + " of " + duration + " month(s) on " + phone + ", then tap Verify");
        } else if (action.startsWith("checkout/") && payments.containsKey(action.substring(9))) {
            String reference = action.substring(9);
            return "<html><head><title>Checkout " + reference + "</title></head><body><a id=\"pay\" href=\"/api/v1/subscription/callback/"
                    + reference + "\">Pay " + reference + "</a></body></html>";
        } else if (action.startsWith("callback/") && payments.containsKey(action.substring(9))) {
            return "<html><head><title>Payment " + action.substring(9) + "</title></head><body>Payment submitted</body></html>";
        } else if (action.equals("verify")) {
            String[] payment = payments.get(params.getOrDefault("reference", ""));
            if (payment == null) {
                return json("status", "error", "message", "Unknown payment reference");
            }
            return payment[2].equals("paid") ? device(payment[0])
                    : json("status", "unpaid", "message", "No payment has been received yet");
        } else if (action.equals("status")) {
            return device(params.getOrDefault("device_id", ""));
        }
        return "";
    }

    private static String device(String deviceID) {
        String[] device = devices.get(deviceID);
        if (device == null) {
            return json("status", "none", "message", "This device has no subscription");
        }
        String message = device[0].equals("active") ? "Subscription active until " + device[2]
                : device[0].equals("expired") ? "The subscription has expired" : "No payment has been received yet";
        return json("device_id", deviceID, "status", device[0], "start", device[1], "end", device[2], "message", message);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    /** A JSON object of name, value pairs; strings are quoted, numbers are not. */
    private static String json(Object... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            out.append(i > 0 ? "," : "").append('"').append(pairs[i]).append("\":");
            out.append(value instanceof String ? "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : value);
        }
        return out.append('}').toString();
    }
}
