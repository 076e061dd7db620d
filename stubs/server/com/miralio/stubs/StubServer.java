/*
 * Stand-in for the services this app talks to, which can't be had here: the identity service
 * (login, forgot password), the legacy and preview services (app lists, each app's main,
 * navigation and screen JSON), the login log, the image host and the Firestore collections. It
 * serves its own data, stubs/data/stub-data.json and the images beside it, on this machine.
 * Trials: every app's trial reads as expired until a caller of activate() marks that app active.
 */
package com.miralio.stubs;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.miralio.DynamicConstants;
import com.miralio.constants.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class StubServer {

    public static final int PAGE_SIZE = 5;

    private static final Path DATA = Paths.get("stubs", "data");
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, JsonObject> accountsByToken = new ConcurrentHashMap<>();
    private final Set<String> activeApps = ConcurrentHashMap.newKeySet();
    private final List<JsonObject> loginRecords = new CopyOnWriteArrayList<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        String json = new String(Files.readAllBytes(DATA.resolve("stub-data.json")), StandardCharsets.UTF_8);
        data = GSON.fromJson(json.replace("{server}", "http://localhost:" + server.getAddress().getPort()), JsonObject.class);
        route("/identity/api/v2.1/account/login", this::login);
        route("/identity/api/v2.1/account/forgot-password", this::forgotPassword);
        route("/legacy/api/v1/apps", this::legacyApps);
        route("/preview/apps", this::apps);
        route("/preview/main/", this::main);
        route("/preview/navigation/", (exchange, name) -> answer(exchange, 200, previewJsonFor(exchange, "navigation", name)));
        route("/preview/screens/", (exchange, name) -> answer(exchange, 200, found(data.getAsJsonObject("screens").get(name))));
        route("/log/login", this::loginRecord);
        route("/images/", this::image);
        route("/firestore/", (exchange, name) -> answer(exchange, 200, found(data.getAsJsonObject("firestore").get(name))));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * Starts a server on port, or on a free one for 0.
     */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * Points the app's service settings and Firestore at this server.
     */
    public void pointAppHere() {
        String url = "http://localhost:" + port() + "/";
        DynamicConstants.IDENTITY_SERVICE_BASE_URL = url + "identity/";
        DynamicConstants.LEGACY_SERVICE_BASE_URL = url + "legacy/";
        DynamicConstants.PREVIEW_SERVICE_BASE_URL = url + "preview/";
        Constants.PREVIEW_LOGIN_LOG_URL = url + "log/login";
        FirebaseFirestore.getInstance().useEmulator("localhost", port());
    }

    /**
     * Marks the app with this account name or link as paid, so its trial no longer reads as expired.
     */
    public void activate(String name) {
        activeApps.add(name);
    }

    public List<JsonObject> loginRecords() {
        return loginRecords;
    }

    private interface Route {

        void handle(HttpExchange exchange, String name) throws IOException;
    }

    /**
     * Serves the paths under prefix; name is the rest of the path.
     */
    private void route(String prefix, Route route) {
        server.createContext(prefix, exchange -> {
            try {
                // URLDecoder decodes form data, so a '+' in the path becomes a space here, while a
                // web server would keep it as '+'.
                route.handle(exchange, URLDecoder.decode(exchange.getRequestURI().getPath().substring(prefix.length()), "UTF-8"));
            } catch (NotFound e) {
                answer(exchange, 404, null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer(exchange, 500, null);
            } finally {
                exchange.close();
            }
        });
    }

    private void login(HttpExchange exchange, String name) throws IOException {
        JsonObject request = body(exchange, JsonObject.class);
        JsonObject account = account(request.get("email").getAsString());
        if (account == null) {
            answer(exchange, 400, envelope(false, null, "No account uses this e-mail address.", true, "UserNotFound"));
        } else if (account.has("locked") && account.get("locked").getAsBoolean()) {
            answer(exchange, 400, envelope(false, null, "User is locked out.", false, "UserLockedOut"));
        } else if (!account.get("password").getAsString().equals(request.get("password").getAsString())) {
            answer(exchange, 400, envelope(false, null, "Wrong password.", false, "WrongPassword"));
        } else {
            String token = UUID.randomUUID().toString();
            accountsByToken.put(token, account);
            JsonObject login = new JsonObject();
            login.addProperty("accessToken", token);
            answer(exchange, 200, envelope(true, login, null, false, null));
        }
    }

    private void forgotPassword(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        if (query != null && account(query.replaceFirst("^email=", "")) != null) {
            answer(exchange, 200, envelope(true, null, "A reset link is on its way.", true, null));
        } else {
            answer(exchange, 400, envelope(false, null, "No account uses this e-mail address.", true, "UserNotFound"));
        }
    }

    private void loginRecord(HttpExchange exchange, String name) throws IOException {
        JsonObject record = body(exchange, JsonObject.class);
        loginRecords.add(record);
        System.out.println("Login record: " + record);
        answer(exchange, 200, new JsonObject());
    }

    /**
     * One page of the token's account's apps, PAGE_SIZE at a time from page 1.
     */
    private void apps(HttpExchange exchange, String name) throws IOException {
        JsonObject account = authorized(exchange);
        if (account == null) {
            return;
        }
        int page = Integer.parseInt(exchange.getRequestURI().getQuery().replaceFirst("^page=", ""));
        JsonArray apps = account.getAsJsonArray("apps");
        JsonArray pageApps = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(apps.size(), page * PAGE_SIZE); i++) {
            JsonObject app = apps.get(i).getAsJsonObject().deepCopy();
            app.remove("legacy");
            pageApps.add(app);
        }
        answer(exchange, 200, envelope(true, pageApps, null, false, null));
    }

    /**
     * The legacy records of the requested app ids of the token's account.
     */
    private void legacyApps(HttpExchange exchange, String name) throws IOException {
        JsonObject account = authorized(exchange);
        if (account == null) {
            return;
        }
        JsonArray ids = body(exchange, JsonArray.class);
        JsonArray legacyApps = new JsonArray();
        for (JsonElement element : account.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject();
            if (ids.contains(new JsonPrimitive(app.get("id").getAsInt()))) {
                JsonObject legacy = app.has("legacy") ? app.getAsJsonObject("legacy").deepCopy() : app.deepCopy();
                legacy.add("id", app.get("id"));
                legacyApps.add(legacy);
            }
        }
        answer(exchange, 200, envelope(true, legacyApps, null, false, null));
    }

    private void main(HttpExchange exchange, String name) throws IOException {
        JsonObject main = previewJsonFor(exchange, "main", name);
        main.addProperty("trialExpired", !activeApps.contains(name));
        answer(exchange, 200, main);
    }

    /**
     * An app's JSON from book, for a request that sends the key of that app; not found otherwise.
     */
    private JsonObject previewJsonFor(HttpExchange exchange, String book, String name) {
        JsonObject main = found(data.getAsJsonObject("main").get(name)).getAsJsonObject();
        if (!main.get("appKey").getAsString().equals(exchange.getRequestHeaders().getFirst("AppKey"))) {
            throw new NotFound();
        }
        return found(data.getAsJsonObject(book).get(name)).getAsJsonObject().deepCopy();
    }

    private void image(HttpExchange exchange, String file) throws IOException {
        Path image = DATA.resolve("images").resolve(Paths.get(file).getFileName().toString());
        if (!Files.isRegularFile(image)) {
            throw new NotFound();
        }
        byte[] bytes = Files.readAllBytes(image);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }

    private JsonObject account(String email) {
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The account of the request's bearer token; without one, the request is refused with 401.
     */
    private JsonObject authorized(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        JsonObject account = authorization == null ? null : accountsByToken.get(authorization.replaceFirst("^Bearer ", ""));
        if (account == null) {
            answer(exchange, 401, envelope(false, null, "The session has expired. Please log in again.", true, "Unauthorized"));
        }
        return account;
    }

    private static <T extends JsonElement> T body(HttpExchange exchange, Class<T> type) {
        return GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), type);
    }

    private static JsonObject envelope(boolean success, JsonElement data, String message, boolean userFriendly, String key) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("success", success);
        envelope.add("data", data);
        envelope.addProperty("message", message);
        envelope.addProperty("isUserFriendlyMessage", userFriendly);
        envelope.addProperty("key", key);
        return envelope;
    }

    private static JsonElement found(JsonElement element) {
        if (element == null) {
            throw new NotFound();
        }
        return element;
    }

    private static void answer(HttpExchange exchange, int code, JsonElement body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static class NotFound extends RuntimeException {
    }
}
