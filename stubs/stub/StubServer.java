package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the maker's backend, which can't be had: a small HTTP server on a free loopback
 * port that answers every request the library sends. Its API keys, NBV users, calling numbers and
 * social data come from stubs/server-data.json. OCR and telephony are not rebuilt: an extraction
 * answers from what it was sent, and a flash call is only recorded with the number that will call.
 */
public final class StubServer {

    private final HttpServer server;
    private final JSONObject data;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    /** The flash calls asked for, in order: phoneNumber and the caller that will call it. */
    public final List<JSONObject> flashCalls = new CopyOnWriteArrayList<>();

    public StubServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "server-data.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        } catch (Refused refused) {
            status = refused.status;
            answer = new JSONObject(Map.of("error", refused.getMessage()));
        } catch (JSONException e) {
            status = 400;
            answer = new JSONObject(Map.of("error", "ES100"));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, JSONObject request) throws Refused, JSONException {
        if (path.equals("/initialize")) {
            if (!contains(data.getJSONArray("apiKeys"), request.optString("apiKey"))) {
                throw new Refused(403, "ES101");
            }
            String token = UUID.randomUUID().toString();
            sessions.add(token);
            return new JSONObject().put("token", token);
        }
        if (path.equals("/nbv/initialize")) {
            if (!request.optString("password").equals(data.getJSONObject("nbvUsers").optString(request.optString("userName"), null))) {
                throw new Refused(403, "ESN-102");
            }
            return new JSONObject();
        }
        // Every other request belongs to a session.
        if (!sessions.contains(request.optString("token"))) {
            throw new Refused(403, "ES102");
        }
        switch (path) {
            case "/extract/id":
            case "/extract/generic-id":
                return extraction(path, request, "front", "back");
            case "/extract/passport":
                return extraction(path, request, "front");
            case "/transliterate":
                return transliteration(request);
            case "/nbv/flash-call":
                return flashCall(request);
            case "/nbv/social":
                return social(request);
            default:
                throw new Refused(404, "ES100");
        }
    }

    /**
     * OCR STAND-IN: reports the size of each side it got. Every side present and not empty is
     * status 3; a missing side is ES103, with status 1 when some side came and 0 when none did.
     */
    private JSONObject extraction(String path, JSONObject request, String... sides) throws JSONException {
        JSONObject fields = new JSONObject().put("document", path.substring("/extract/".length()));
        int received = 0;
        for (String side : sides) {
            byte[] image = Base64.getDecoder().decode(request.optString(side));
            if (image.length > 0) {
                received++;
                fields.put(side + "Bytes", image.length);
            }
        }
        JSONObject answer = new JSONObject().put("data", fields);
        if (received == sides.length) {
            return answer.put("overallStatus", 3);
        }
        return answer.put("overallStatus", received > 0 ? 1 : 0).put("error", "ES103");
    }

    /**
     * Latin letters without their accents, e.g. "José Müller" becomes "Jose Muller".
     */
    private JSONObject transliteration(JSONObject request) throws JSONException {
        String text = request.optString("text");
        if (text.isEmpty()) {
            return new JSONObject().put("overallStatus", 0).put("error", "ES103");
        }
        String latin = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return new JSONObject().put("overallStatus", 3).put("data", new JSONObject().put("text", latin).put("captureType", request.optInt("captureType")));
    }

    /**
     * TELEPHONY STAND-IN: records the request and names the number that will call, taking the
     * calling numbers in turn.
     */
    private JSONObject flashCall(JSONObject request) throws Refused, JSONException {
        String phoneNumber = request.optString("phoneNumber");
        if (!phoneNumber.matches("\\+[1-9][0-9]{6,13}")) {
            throw new Refused(400, "ESN-202");
        }
        JSONArray callers = data.getJSONArray("flashCallers");
        JSONObject call = new JSONObject().put("phoneNumber", phoneNumber).put("caller", callers.getString(flashCalls.size() % callers.length()));
        flashCalls.add(call);
        return new JSONObject().put("data", new JSONObject().put("caller", call.getString("caller")));
    }

    /**
     * For each asked platform: whether the address has an account there, its user name, and
     * whether that name matches the address's local part. The score grows with the accounts found
     * and an existing domain.
     */
    private JSONObject social(JSONObject request) throws Refused, JSONException {
        String email = request.optString("email").toLowerCase();
        if (request.optString("previousToken").isEmpty() || !email.contains("@")) {
            throw new Refused(400, "ESN-302");
        }
        String localPart = email.substring(0, email.indexOf('@'));
        String domain = email.substring(email.indexOf('@') + 1);
        JSONObject accounts = data.getJSONObject("accounts").optJSONObject(email);
        String[] platforms = request.optString("platforms").split("-");
        JSONArray social = new JSONArray();
        int registered = 0;
        for (String platform : platforms) {
            String userName = accounts == null ? "" : accounts.optString(platform);
            boolean found = !userName.isEmpty();
            registered += found ? 1 : 0;
            boolean matches = found && userName.replaceAll("[^a-z0-9]", "").equals(localPart.replaceAll("[^a-z0-9]", ""));
            social.put(new JSONObject().put("platform", platform).put("userName", userName)
                    .put("isRegistered", String.valueOf(found)).put("matchResult", String.valueOf(matches)));
        }
        boolean domainExists = contains(data.getJSONArray("existingDomains"), domain);
        double score = (domainExists ? 0.5 : 0) + 0.5 * registered / platforms.length;
        JSONObject emailData = new JSONObject().put("domainExits", domainExists).put("score", score)
                .put("free", contains(data.getJSONArray("freeMailDomains"), domain));
        return new JSONObject().put("data", new JSONObject().put("social", social).put("email", emailData));
    }

    private static boolean contains(JSONArray values, String value) {
        for (int i = 0; i < values.length(); i++) {
            if (values.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static final class Refused extends Exception {
        final int status;

        Refused(int status, String code) {
            super(code);
            this.status = status;
        }
    }
}
