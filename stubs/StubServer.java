// Stand-in for the app's REST server (SmartMobiRestService) and its fault log, which cannot be had
// here. JDK only; run it with `java stubs/StubServer.java` from the project's root (as root: it
// listens on 127.0.0.1:443). HTTPS (TLS 1.2, no client certificate) with stubs/server.p12, whose
// certificate names www.service-host.example, api.provider.example, localhost and 127.0.0.1; plain
// HTTP on 8180 for the fault log. Seed data is read from stubs/data; everything the app sends is
// kept in memory for as long as the process runs.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the app's REST calls from one process. Seed agents and network ids are loaded from data
 * files, then each HTTPS request is routed by its path while holding a lock on the class, so the
 * in-memory maps shared by the handlers change one request at a time. A device becomes known by
 * registering with an agent's PIN and gets a token. Registrations, agent creation and uploads are
 * checked against that udid and token. A registration is answered at once with a reference, and a
 * query of that reference reports pending, then success or failure by provider id.
 */
public class StubServer {
    static final Path DIR = Paths.get(System.getProperty("stub.dir", "stubs"));
    static final long SETTLE_MILLIS = 1000; // how long a registration waits for the network's answer

    static final Map<String, String[]> agents = new HashMap<>();        // msisdn -> pin, name
    static final Map<String, String[]> devices = new HashMap<>();       // udid -> msisdn, token
    static final Map<String, Integer> failures = new HashMap<>();       // udid -> wrong PINs
    static final Map<String, List<String>> outbox = new HashMap<>();    // msisdn -> messages
    static final Map<Integer, Registration> registrations = new HashMap<>();
    static final Map<String, Integer> byRequest = new HashMap<>();      // token/requestId -> reference
    static final Map<String, Registration> bySubscriber = new HashMap<>();
    static final Map<String, Integer> createdAgents = new HashMap<>();  // id number -> agent id
    static final Map<String, Set<Integer>> documents = new HashMap<>(); // id number -> types
    static final List<String> faults = new ArrayList<>();
    static final Set<String> networkIds = new TreeSet<>();

    static final class Registration {
        int reference;
        String subscriberId;
        String ownerId;
        String providerId;
        long created = System.currentTimeMillis();
    }

    public static void main(String[] args) throws Exception {
        for (String[] agent : rows("agents.txt")) {
            agents.put(agent[0], new String[]{agent[1], agent[2]});
        }
        for (String[] network : rows("networks.txt")) {
            networkIds.add(network[0]);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(DIR.resolve("server.p12").toFile())) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLSv1.2");
        tls.init(keys.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1",
                Integer.getInteger("stub.httpsPort", 443)), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls) {
            @Override
            public void configure(HttpsParameters params) {
                params.setProtocols(new String[]{"TLSv1.2"});
                params.setNeedClientAuth(false);
            }
        });
        https.createContext("/SmartMobiRestService/", StubServer::handle);
        https.start();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1",
                Integer.getInteger("stub.httpPort", 8180)), 50);
        http.createContext("/LoggingRestService/logging/log", exchange -> {
            synchronized (faults) {
                faults.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                send(exchange, 200, "text/plain", "logged " + faults.size());
            }
        });
        http.start();
        System.out.println("stub server listening on 127.0.0.1:" + https.getAddress().getPort()
                + " (https) and " + http.getAddress().getPort() + " (fault log)");
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/SmartMobiRestService".length());
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (StubServer.class) {
                route(exchange, path, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 400, "text/plain", "Bad request: " + e);
        }
    }

    static void route(HttpExchange exchange, String path, byte[] body) throws IOException {
        switch (path) {
            case "/auth/sendOTP": {
                Map<String, Object> request = object(parse(body), "OtpRequest");
                String msisdn = text(request, "msisdn");
                boolean valid = msisdn.matches("27\\d{9}");
                if (valid) {
                    outbox.computeIfAbsent(msisdn, k -> new ArrayList<>()).add(text(request, "otp"));
                }
                json(exchange, map("OtpResponse", map("isSent", valid)));
                return;
            }
            case "/auth/register": {
                Map<String, Object> device = object(parse(body), "Device");
                Map<String, Object> credential = object(device, "credential");
                String udid = text(device, "udid");
                String msisdn = text(credential, "msisdn");
                String[] agent = agents.get(msisdn);
                // Three wrong PINs from one udid lock it in this stub. The fourth try gets 423
                // even with the right PIN. The lock lasts as long as the process runs, because
                // only a successful register clears the count.
                if (failures.getOrDefault(udid, 0) >= 3) {
                    send(exchange, 423, "text/plain", "Device locked");
                } else if (agent == null) {
                    send(exchange, 402, "text/plain", "Unknown agent");
                } else if (!agent[0].equals(text(credential, "pin"))) {
                    failures.merge(udid, 1, Integer::sum);
                    send(exchange, 403, "text/plain", "Wrong PIN");
                } else {
                    String token = UUID.randomUUID().toString();
                    devices.put(udid, new String[]{msisdn, token});
                    failures.remove(udid);
                    json(exchange, map("Token", map("tokenId", token)));
                }
                return;
            }
            case "/auth/isDeviceActive": {
                String udid = text(object(parse(body), "IsDeviceActiveRequest"), "udid");
                json(exchange, map("IsDeviceActiveResponse", map("isActive", devices.containsKey(udid))));
                return;
            }
            case "/auth/validateNewPin": {
                Map<String, Object> request = object(parse(body), "IsNewPinValid");
                String[] agent = agents.get(text(request, "msisdn"));
                String[] device = devices.get(text(request, "udid"));
                boolean valid = agent != null && agent[0].equals(text(request, "pin"))
                        && device != null && device[0].equals(text(request, "msisdn"));
                send(exchange, 200, "text/plain", Boolean.toString(valid));
                return;
            }
            case "/rica/register":
            case "/rica/changeOwnership":
                rica(exchange, object(parse(body), "RicaRequest"), path.endsWith("changeOwnership"));
                return;
            case "/rica/query": {
                Object reference = object(parse(body), "QueryRequest").get("referenceNumber");
                int number = reference == null ? -1 : ((Number) reference).intValue();
                Registration registration = registrations.get(number);
                // A query within SETTLE_MILLIS of the registration is pending. After that it
                // succeeds only if the provider id is listed in networks.txt. For example, a
                // registration queried 400 ms after it was made is pending, and one queried 2 s
                // after with an unlisted provider has failed.
                String status = registration == null ? "Status not found for reference number"
                        : System.currentTimeMillis() - registration.created < SETTLE_MILLIS
                        ? "Pending-await network response"
                        : networkIds.contains(registration.providerId) ? "Successful" : "Failed";
                json(exchange, map("QueryResponse", map("referenceNumber", number,
                        "status", map("description", status))));
                return;
            }
            case "/ricaAgent/create": {
                Map<String, Object> request = object(parse(body), "RicaAgentRequest");
                Map<String, Object> detail = object(request, "ricaAgentDetail");
                String idNumber = text(object(detail, "identityDetail"), "number");
                String error = authError(object(request, "authentication"));
                if (error == null && (idNumber.isEmpty() || text(detail, "name").isEmpty()
                        || text(detail, "msisdn").isEmpty())) {
                    error = "1:Missing agent details";
                }
                int agentId = error == null
                        ? createdAgents.computeIfAbsent(idNumber, k -> createdAgents.size() + 1) : 0;
                json(exchange, map("RicaAgentResponse", map("requestId", text(request, "requestId"),
                        "agentId", agentId, "response", result(error, "SUCCESS"))));
                return;
            }
            case "/document/check": {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                Set<Integer> types = documents.getOrDefault(query.getOrDefault("identifyingNo", ""), Set.of());
                json(exchange, map("CheckDocumentsResponse", map("requestId", query.getOrDefault("requestId", ""),
                        "idReceived", types.contains(1), "idFaceReceived", types.contains(2),
                        "poaReceived", types.contains(3), "response", result(null, "Documents checked"))));
                return;
            }
            case "/vodacom/document/upload": {
                Map<String, byte[]> parts = multipart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                String udid = part(parts, "udid");
                String[] device = devices.get(udid);
                String type = part(parts, "documentType");
                String idNumber = part(parts, "idNumber");
                boolean ok = device != null && device[1].equals(part(parts, "tokenId"))
                        && type.matches("[123]") && !idNumber.isEmpty()
                        && parts.containsKey("document") && parts.get("document").length > 0;
                if (ok) {
                    documents.computeIfAbsent(idNumber, k -> new TreeSet<>()).add(Integer.valueOf(type));
                }
                json(exchange, map("UploadDocumentResponse", map("requestId", part(parts, "requestId"),
                        "response", ok ? map("code", "0", "message", "SUCCESS") : map("code", "1", "message", "FAILED"))));
                return;
            }
            case "/ricaAgent/listOngoingDeals": {
                List<Object> deals = new ArrayList<>();
                for (String[] deal : rows("deals.txt")) {
                    deals.add(map("OngoingDeal", map("id", deal[0], "description", deal[1])));
                }
                json(exchange, deals);
                return;
            }
            case "/list/countries_json": {
                List<Object> countries = new ArrayList<>();
                for (String[] c : rows("countries.txt")) {
                    countries.add(map("id", c[0], "code", c[1], "name", c[2], "shortList", c[3]));
                }
                json(exchange, map("collection", map("Country", countries)));
                return;
            }
            case "/ricaAgent/getAllActiveRicaFieldAgents": {
                List<String[]> lines = rows("field_agents.txt");
                List<Object> fieldAgents = new ArrayList<>();
                for (String[] line : lines.subList(1, lines.size())) {
                    fieldAgents.add(map("msisdn", line[0]));
                }
                json(exchange, map("GetAllRicaFieldAgentsResponseCache", map("version", lines.get(0)[0],
                        "GetAllRicaFieldAgentsResponse", map("ricaFieldAgents", fieldAgents))));
                return;
            }
            case "/rica/networks": {
                List<Object> networks = new ArrayList<>();
                for (String[] n : rows("networks.txt")) {
                    networks.add(map("id", Integer.valueOf(n[0]), "name", n[1]));
                }
                json(exchange, map("RicaNetworksList", map("ricaNetworks", networks)));
                return;
            }
            default:
                send(exchange, 404, "text/plain", "No such service: " + path);
        }
    }

    /** A registration, or a change of its owner: answered with the reference it is kept under. */
    static void rica(HttpExchange exchange, Map<String, Object> request, boolean changeOwner) throws IOException {
        Map<String, Object> auth = object(request, "authentication");
        Map<String, Object> detail = object(request, "ricaDetail");
        String requestId = text(request, "requestId");
        String subscriberId = text(detail, "subscriberId");
        String ownerId = text(object(detail, "identityDetail"), "number");
        String[] device = devices.get(text(auth, "udid"));
        if ("RICATOME".equals(text(object(detail, "identityDetail"), "identityType")) && device != null) {
            ownerId = device[0]; // registered to the agent whose device sends it
        }
        String error = request.isEmpty() ? "1:Empty request" : authError(auth);
        if (error == null && (subscriberId.isEmpty() || ownerId.isEmpty() || requestId.isEmpty())) {
            error = "1:Missing subscriber or identity details";
        }
        Registration previous = bySubscriber.get(subscriberId);
        // A change of owner needs an earlier registration of this subscriber, and the previous ID
        // number sent must equal that registration's owner.
        if (error == null && changeOwner && (previous == null
                || !previous.ownerId.equals(text(object(detail, "previousIdDetails"), "number")))) {
            error = "3:The previous owner does not match the registered owner";
        }
        int reference = 0;
        if (error == null) {
            // The same token and requestId give back the first reference without making a new
            // registration, so a resent request is not stored twice.
            String key = text(auth, "tokenId") + "/" + requestId; // a repeat within the session
            Integer known = byRequest.get(key);
            if (known == null) {
                Registration registration = new Registration();
                // References start at 100001 and go up by one for each new registration.
                registration.reference = 100000 + registrations.size() + 1;
                registration.subscriberId = subscriberId;
                registration.ownerId = ownerId;
                registration.providerId = text(detail, "providerId");
                if (changeOwner && registration.providerId.isEmpty()) {
                    // With no provider id sent, a change of owner keeps the provider of the
                    // earlier registration, so its query status does not change.
                    registration.providerId = previous.providerId;
                }
                registrations.put(registration.reference, registration);
                bySubscriber.put(subscriberId, registration);
                byRequest.put(key, registration.reference);
                known = registration.reference;
            }
            reference = known;
        }
        json(exchange, map("RicaResponse", map("requestId", requestId, "referenceNumber", reference,
                "response", result(error, changeOwner ? "Ownership changed" : "Registration received"))));
    }

    /** Null when the device was registered and the token is the one it was given. */
    static String authError(Map<String, Object> auth) {
        String[] device = devices.get(text(auth, "udid"));
        return device != null && device[1].equals(text(auth, "tokenId")) ? null : "2:Invalid device or token";
    }

    static Map<String, Object> result(String error, String success) {
        if (error == null) {
            return map("code", "0", "message", success);
        }
        // Errors are kept as "code:message". For example, "2:Invalid device or token" becomes code
        // "2" with that message.
        int colon = error.indexOf(':');
        return map("code", error.substring(0, colon), "message", error.substring(colon + 1));
    }

    // ---- data files, requests and answers

    static List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(DIR.resolve("data").resolve(file))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.trim().split(","));
            }
        }
        return rows;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            // The +2 steps over the CRLF that ends the delimiter line. The content stops 2 bytes
            // before the next delimiter, which leaves out the CRLF in front of it.
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                byte[] content = new byte[next - 2 - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                parts.put(name, content);
            }
            start = next;
        }
        return parts;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String part(Map<String, byte[]> parts, String name) {
        byte[] value = parts.get(name);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8).trim();
    }

    static void json(HttpExchange exchange, Object answer) throws IOException {
        send(exchange, 200, "application/json", write(answer));
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> object(Object parent, String key) {
        Object value = parent instanceof Map ? ((Map<String, Object>) parent).get(key) : null;
        return value instanceof Map ? (Map<String, Object>) value : new HashMap<>();
    }

    static String text(Map<String, Object> object, String key) {
        Object value = object.get(key);
        return value == null ? "" : value.toString();
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    // ---- JSON, as much as the app sends and reads

    static String write(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(write(e.getKey())).append(':').append(write(e.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(write(item));
            }
            return out.append(']').toString();
        }
        if (value instanceof String) {
            StringBuilder out = new StringBuilder("\"");
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20 || c > 0x7e) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            return out.append('"').toString();
        }
        return String.valueOf(value);
    }

    static Object parse(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new HashMap<String, Object>() : new Parser(text).value();
    }

    static final class Parser {
        final String s;
        int i;

        Parser(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                do {
                    skip();
                    String key = string();
                    skip();
                    expect(':');
                    map.put(key, value());
                    skip();
                } while (s.charAt(i++) == ',');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                do {
                    list.add(value());
                    skip();
                } while (s.charAt(i++) == ',');
                return list;
            }
            if (c == '"') {
                return string();
            }
            int start = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            switch (word) {
                case "true": return Boolean.TRUE;
                case "false": return Boolean.FALSE;
                case "null": return null;
                default:
                    // Whole numbers come back as Long and all other numbers as Double, which is
                    // why callers read numbers through Number.
                    return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
            }
        }

        String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            while (s.charAt(i) != '"') {
                char c = s.charAt(i++);
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': out.append('\n'); break;
                        case 't': out.append('\t'); break;
                        case 'r': out.append('\r'); break;
                        case 'b': out.append('\b'); break;
                        case 'f': out.append('\f'); break;
                        case 'u': out.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: out.append(e);
                    }
                } else {
                    out.append(c);
                }
            }
            i++;
            return out.toString();
        }

        void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        void expect(char c) {
            if (s.charAt(i++) != c) {
                throw new IllegalArgumentException("Expected " + c + " at " + (i - 1));
            }
        }
    }
}
