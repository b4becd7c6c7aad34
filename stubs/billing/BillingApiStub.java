/*
 * Serves four path families over an HttpServer bound to a loopback port chosen at start. handle
 * routes each request by method and path to packages, transaction creation, PIN check or status,
 * subscription or localization; anything unmatched gets a 404. Query and POST form fields are
 * merged into one map, with body values overwriting query values of the same name. Each created
 * transaction gets a four-digit PIN that pinOf exposes, and every path hit is counted for
 * requestCount. Callers start it, point clients at url() and call stop when done.
 */
package billing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the billing service that the library's operations call.
 * Not the real service: a small in-process HTTP server on loopback that tests
 * start, with {@code mpayments.api.url} pointed at it. It answers from its own
 * small table and state; transactions stay PENDING (unpaid) until a test's own
 * call sets them.
 */
public final class BillingApiStub {

    private static final String PACKAGES = "/api/payment/1_2/packages/";
    private static final String TRANSACTION = "/api/payment/1_2/transaction/";
    private static final String SUBSCRIPTION = "/1/api/android/subscription/";
    private static final String LOCALIZATION = "/1/api/android/localization/";

    /** One price point of the table: its id, its price and its JSON form. */
    private record Pkg(int priceId, double price, String json) {
    }

    // Fixed table.
    private final String servedMcc = "262";
    private final Set<String> servedOperators = Set.of("26201", "26202");
    private final Map<String, Boolean> apiKeys = Map.of("test-key", true, "disabled-key", false);
    private final List<Pkg> packages = List.of(
            new Pkg(101, 0.99, "{\"priceId\":101,\"price\":0.99,\"currency\":\"EUR\",\"country\":\"de\","
                    + "\"paymentType\":\"mobile\"}"),
            new Pkg(102, 1.99, "{\"priceId\":102,\"price\":1.99,\"currency\":\"EUR\",\"description\":\"EUR / week\","
                    + "\"country\":\"de\",\"paymentType\":\"mobile\"}"));
    private final List<Pkg> additionalPackages = List.of(
            new Pkg(201, 4.99, "{\"priceId\":201,\"price\":4.99,\"currency\":\"EUR\",\"country\":\"de\","
                    + "\"wallet\":\"PAYWALLET\",\"paymentType\":\"wallet\"}"));
    private final Map<String, Boolean> subscriptions = Map.of("sub-ok", true, "sub-off", false);
    private final Map<String, Map<String, String>> locales = new HashMap<>();

    // State.
    private final Map<String, String> pins = new ConcurrentHashMap<>();
    private final Map<String, String> statuses = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> requestsByPath = new ConcurrentHashMap<>();
    private final AtomicInteger txCounter = new AtomicInteger(1);
    private final Random random = new Random();
    private volatile String lastTransactionId;

    private final HttpServer server;
    private final ExecutorService executor;

    private BillingApiStub() throws IOException {
        Map<String, String> de = new LinkedHashMap<>();
        de.put("wait", "Warten");
        de.put("cancel", "Abbrechen");
        de.put("close", "Schlie\u00dfen");
        Map<String, String> fr = new LinkedHashMap<>();
        fr.put("wait", "Attendre");
        fr.put("cancel", "Annuler");
        fr.put("close", "Fermer");
        locales.put("de", de);
        locales.put("fr", fr);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static BillingApiStub start() {
        try {
            BillingApiStub stub = new BillingApiStub();
            stub.server.start();
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("could not start billing stub", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String pinOf(String transactionId) {
        return pins.get(transactionId);
    }

    public void setStatus(String transactionId, String status) {
        if (!statuses.containsKey(transactionId)) {
            throw new IllegalArgumentException("unknown transaction " + transactionId);
        }
        statuses.put(transactionId, status);
    }

    public String lastTransactionId() {
        return lastTransactionId;
    }

    public int requestCount(String pathPrefix) {
        int total = 0;
        for (Map.Entry<String, AtomicInteger> e : requestsByPath.entrySet()) {
            if (e.getKey().startsWith(pathPrefix)) {
                total += e.getValue().get();
            }
        }
        return total;
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            requestsByPath.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
            String method = ex.getRequestMethod();
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equals(method)) {
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            }

            String answer = null;
            if ("GET".equals(method) && path.equals(PACKAGES)) {
                answer = packages(p);
            } else if ("POST".equals(method) && path.equals(TRANSACTION)) {
                answer = createTransaction(p);
            } else if (path.startsWith(TRANSACTION) && path.length() > TRANSACTION.length()) {
                String id = path.substring(TRANSACTION.length());
                if ("POST".equals(method)) {
                    answer = confirmPin(id, p.get("pin"));
                } else if ("GET".equals(method)) {
                    answer = status(statuses.getOrDefault(id, "NULL"));
                }
            } else if ("GET".equals(method) && path.startsWith(SUBSCRIPTION)
                    && path.length() > SUBSCRIPTION.length()) {
                answer = subscription(path.substring(SUBSCRIPTION.length()), p);
            } else if ("GET".equals(method) && path.startsWith(LOCALIZATION)) {
                Map<String, String> strings = locales.get(path.substring(LOCALIZATION.length()));
                if (strings != null) {
                    answer = jsonObject(strings);
                }
            }

            if (answer == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            ex.close();
        }
    }

    private String packages(Map<String, String> p) {
        Boolean enabled = apiKeys.get(p.get("apikey"));
        if (enabled == null) {
            return status("UNEXISTING");
        }
        if (!enabled) {
            return status("DISABLED");
        }
        String mccmnc = p.get("mccmnc");
        if (mccmnc != null) {
            if (!mccmnc.startsWith(servedMcc)) {
                return status("UNSUPORTED_COUNTRY");
            }
            if (!servedOperators.contains(mccmnc)) {
                return status("UNSUPORTED_MNO");
            }
        } else if (!"de".equals(p.get("country"))) {
            return status("UNSUPORTED_COUNTRY");
        }
        return "{\"status\":\"ACCEPTED\",\"apiKey\":\"test-key\",\"packages\":" + jsonArray(packages)
                + ",\"additionalPackages\":" + jsonArray(additionalPackages) + "}";
    }

    private String createTransaction(Map<String, String> p) {
        if (!Boolean.TRUE.equals(apiKeys.get(p.get("apikey")))) {
            return status("UNAUTHORIZED");
        }
        String mccmnc = p.get("mccmnc");
        String msisdn = p.get("msisdn");
        if (mccmnc == null && msisdn == null) {
            return status("MSISDN_REQUERED");
        }
        if (msisdn != null && (!msisdn.matches("[0-9]{8,15}") || !msisdn.startsWith("49"))) {
            return status("INVALID_MSISDN");
        }
        if (mccmnc != null && !servedOperators.contains(mccmnc)) {
            return status("INVALID_REQUEST");
        }
        if (!priceKnown(p.get("priceid"), p.get("price"))) {
            return status("INVALID_PRICE");
        }
        String id = "tx-" + txCounter.getAndIncrement();
        String pin = String.format("%04d", random.nextInt(10000));
        pins.put(id, pin);
        statuses.put(id, "PENDING");
        lastTransactionId = id;
        return "{\"status\":\"ACCEPTED\",\"extraInfo\":\"" + esc(id) + "\"}";
    }

    private boolean priceKnown(String priceId, String price) {
        for (List<Pkg> list : List.of(packages, additionalPackages)) {
            for (Pkg pkg : list) {
                if (priceId != null ? priceId.equals(String.valueOf(pkg.priceId()))
                        : price != null && samePrice(price, pkg.price())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean samePrice(String price, double expected) {
        try {
            return Double.compare(Double.parseDouble(price), expected) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private String confirmPin(String id, String pin) {
        String expected = pins.get(id);
        if (expected == null) {
            return status("INVALID_REQUEST");
        }
        return status(expected.equals(pin) ? "ACCEPTED" : "INVALID_PIN");
    }

    private String subscription(String id, Map<String, String> p) {
        Boolean enabled = subscriptions.get(id);
        if (enabled == null) {
            return status("UNEXISTING");
        }
        if (!enabled) {
            return status("DISABLED");
        }
        String mcc = p.get("mcc");
        if (!servedMcc.equals(mcc)) {
            return status("UNSUPORTED_COUNTRY");
        }
        if (!servedOperators.contains(mcc + p.get("mnc"))) {
            return status("UNSUPORTED_MNO");
        }
        return status("OK");
    }

    // ---- small helpers ----

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String status(String status) {
        return "{\"status\":\"" + esc(status) + "\"}";
    }

    private static String jsonArray(List<Pkg> list) {
        StringJoiner sj = new StringJoiner(",", "[", "]");
        for (Pkg pkg : list) {
            sj.add(pkg.json());
        }
        return sj.toString();
    }

    private static String jsonObject(Map<String, String> map) {
        StringJoiner sj = new StringJoiner(",", "{", "}");
        for (Map.Entry<String, String> e : map.entrySet()) {
            sj.add("\"" + esc(e.getKey()) + "\":\"" + esc(e.getValue()) + "\"");
        }
        return sj.toString();
    }

    private static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
