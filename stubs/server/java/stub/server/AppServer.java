// Stands in for the app's company REST server, which cannot be had here. A small in-memory server
// on the JDK's com.sun.net.httpserver and Gson: state is loaded from the seed JSON file (see
// stubs/server/seed.json), uploads are kept in memory and images are written under storageDir.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AppServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long TOKEN_SECONDS = 86400;

    /** Upload kind (= path under /api/) -> the key of the row list in the request body. */
    private static final Map<String, String> UPLOAD_KEYS = new LinkedHashMap<>();
    /** GET /api/{path} -> {seed key, response key}. */
    private static final Map<String, String[]> LISTS = new LinkedHashMap<>();

    static {
        UPLOAD_KEYS.put("outletpicstracking", "lstPOPTracking");
        UPLOAD_KEYS.put("locationtracking", "lstPLTracking");
        UPLOAD_KEYS.put("outletdispos", "ListPODP");
        UPLOAD_KEYS.put("outletcountstock", "ListOCSInfo");
        LISTS.put("projects", new String[]{"projects", "Projects"});
        LISTS.put("userprojects", new String[]{"userProjects", "UserProjects"});
        LISTS.put("typeofshoots", new String[]{"typeOfShoots", "TypeOfShoots"});
        LISTS.put("products", new String[]{"products", "Products"});
        LISTS.put("channels", new String[]{"channels", "Channels"});
        LISTS.put("provinces", new String[]{"provinces", "Provinces"});
    }

    private static final class Session {
        final String userCode;
        final long expiresAt;

        Session(String userCode, long expiresAt) {
            this.userCode = userCode;
            this.expiresAt = expiresAt;
        }
    }

    private static final class Reply {
        final int status;
        final JsonObject body;
        String allow;

        Reply(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    private final File seedFile;
    private final File storageDir;
    private final SecureRandom random = new SecureRandom();
    private final Object lock = new Object(); // guards everything below
    private JsonObject seed = new JsonObject();
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, String> activationCodes = new HashMap<>(); // user code -> last code
    private final Map<String, Session> sessions = new HashMap<>(); // access token -> session
    private final Map<String, List<JsonObject>> uploads = new HashMap<>();
    private HttpServer server;
    private boolean stopped;
    private volatile boolean logRequests;

    private AppServer(File seedFile, File storageDir) {
        this.seedFile = seedFile;
        this.storageDir = storageDir;
        for (String kind : UPLOAD_KEYS.keySet()) {
            uploads.put(kind, new ArrayList<>());
        }
    }

    /** Loads the seed, binds the loopback address on {@code port} (0 = any free port) and starts. */
    public static AppServer start(int port, File seedFile, File storageDir) throws IOException {
        AppServer app = new AppServer(seedFile, storageDir);
        app.load();
        HttpServer hs = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        hs.createContext("/", app::handle);
        hs.setExecutor(null);
        hs.start();
        app.server = hs;
        return app;
    }

    /** The port actually bound (useful when started on port 0). */
    public int port() {
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (!stopped) {
            stopped = true;
            server.stop(0);
        }
    }

    /** Reloads the seed and forgets uploads, sessions, registrations and stored images. */
    public void reset() {
        synchronized (lock) {
            try {
                load();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            deleteTree(new File(storageDir, "images"));
        }
    }

    public String activationCode(String userCode) {
        synchronized (lock) {
            return activationCodes.get(userCode);
        }
    }

    public List<JsonObject> stored(String kind) {
        synchronized (lock) {
            List<JsonObject> rows = uploads.get(kind);
            if (rows == null) {
                throw new IllegalArgumentException("unknown upload kind: " + kind + ", expected one of " + UPLOAD_KEYS.keySet());
            }
            List<JsonObject> copy = new ArrayList<>();
            rows.forEach(r -> copy.add(r.deepCopy()));
            return copy;
        }
    }

    public File imageFile(String folder, String fileName) {
        return new File(new File(new File(storageDir, "images"), folder), fileName);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File seed = new File(args.length > 1 ? args[1] : "stubs/server/seed.json");
        File storage = new File(args.length > 2 ? args[2] : "target/server-files");
        AppServer app;
        try {
            app = start(port, seed, storage);
        } catch (IOException e) {
            System.err.println("could not start the server stand-in: " + e);
            System.exit(1);
            return;
        }
        app.logRequests = true;
        Runtime.getRuntime().addShutdownHook(new Thread(app::stop));
        System.out.println("Company REST server stand-in listening on http://localhost:" + app.port()
                + "/ (seed " + seed.getAbsolutePath() + ", files in " + storage.getAbsolutePath() + ")");
        // The HTTP dispatcher thread is not a daemon, so the JVM keeps running until killed.
    }

    // ---- state ----

    private void load() throws IOException {
        JsonElement root;
        try {
            root = new JsonParser().parse(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
        } catch (JsonParseException e) {
            throw new IOException("seed file " + seedFile + " is not valid JSON: " + e.getMessage(), e);
        }
        if (!root.isJsonObject()) {
            throw new IOException("seed file " + seedFile + " is not a JSON object");
        }
        synchronized (lock) {
            seed = root.getAsJsonObject();
            users.clear();
            for (JsonElement u : array(seed, "users")) {
                if (u.isJsonObject()) {
                    users.add(u.getAsJsonObject().deepCopy());
                }
            }
            activationCodes.clear();
            sessions.clear();
            uploads.values().forEach(List::clear);
        }
    }

    private JsonObject findUser(String id) {
        if (id == null || id.trim().isEmpty()) {
            return null;
        }
        String key = id.trim();
        for (JsonObject u : users) {
            if (key.equalsIgnoreCase(str(u, "Email")) || key.equals(str(u, "Phone")) || key.equalsIgnoreCase(str(u, "Code"))) {
                return u;
            }
        }
        return null;
    }

    private boolean exists(String field, String value, boolean ignoreCase) {
        for (JsonObject u : users) {
            String v = str(u, field);
            if (v != null && (ignoreCase ? v.equalsIgnoreCase(value) : v.equals(value))) {
                return true;
            }
        }
        return false;
    }

    private void newActivationCode(String userCode) {
        String digits = String.format("%06d", random.nextInt(1_000_000));
        activationCodes.put(userCode, digits);
        System.out.println("activation code for " + userCode + ": " + digits);
        System.out.flush();
    }

    private Session session(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.trim().toLowerCase(Locale.ROOT).startsWith("bearer ")) {
            return null;
        }
        String token = h.trim().substring(7).trim();
        Session s = sessions.get(token);
        if (s != null && s.expiresAt < System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return s;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            List<String> seg = new ArrayList<>();
            for (String s : ex.getRequestURI().getPath().split("/")) {
                if (!s.isEmpty()) {
                    seg.add(s);
                }
            }
            synchronized (lock) {
                reply = route(ex, ex.getRequestMethod().toUpperCase(Locale.ROOT), seg, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, result(false, "ServerError"));
        }
        if (logRequests) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status);
        }
        byte[] out = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (reply.allow != null) {
            ex.getResponseHeaders().set("Allow", reply.allow);
        }
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head ? -1 : out.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private Reply route(HttpExchange ex, String method, List<String> seg, byte[] body) throws IOException {
        String p0 = seg.isEmpty() ? "" : seg.get(0).toLowerCase(Locale.ROOT);
        if (seg.size() == 1 && p0.equals("token")) {
            return method.equals("POST") ? token(body) : notAllowed("POST");
        }
        if (seg.size() < 2 || !p0.equals("api")) {
            return new Reply(404, result(false, "NotFound"));
        }
        String p1 = seg.get(1).toLowerCase(Locale.ROOT);
        String arg = seg.size() == 3 ? seg.get(2) : null;
        if (p1.equals("account") && arg != null && (arg.equalsIgnoreCase("register")
                || arg.equalsIgnoreCase("activate") || arg.equalsIgnoreCase("resendcode"))) {
            if (!method.equals("POST")) {
                return notAllowed("POST");
            }
            JsonObject b = parseObject(body);
            if (b == null) {
                return new Reply(200, result(false, "InvalidData"));
            }
            String action = arg.toLowerCase(Locale.ROOT);
            return action.equals("register") ? register(b) : action.equals("activate") ? activate(b) : resend(b);
        }
        if (arg != null && (p1.equals("customers") || p1.equals("outletpicstracking"))) {
            if (!method.equals("GET")) {
                return notAllowed("GET");
            }
            JsonArray rows = new JsonArray();
            String seedKey = p1.equals("customers") ? "customers" : "outletPicsTrackings";
            String field = p1.equals("customers") ? "Salesman" : "UserCode";
            List<JsonElement> all = new ArrayList<>();
            array(seed, seedKey).forEach(all::add);
            if (p1.equals("outletpicstracking")) {
                all.addAll(uploads.get("outletpicstracking"));
            }
            for (JsonElement e : all) {
                if (e.isJsonObject() && arg.equals(str(e.getAsJsonObject(), field))) {
                    rows.add(e);
                }
            }
            JsonObject o = new JsonObject();
            o.add(p1.equals("customers") ? "Customers" : "OutletPicsTrackings", rows);
            return new Reply(200, o);
        }
        if (seg.size() == 2 && UPLOAD_KEYS.containsKey(p1)) {
            return method.equals("POST") ? upload(ex, p1, body) : notAllowed("POST");
        }
        if (seg.size() == 2 && LISTS.containsKey(p1)) {
            if (!method.equals("GET")) {
                return notAllowed("GET");
            }
            String[] keys = LISTS.get(p1);
            JsonObject o = new JsonObject();
            o.add(keys[1], array(seed, keys[0]));
            return new Reply(200, o);
        }
        if (arg != null && p1.equals("images")) {
            return method.equals("POST") ? image(ex, arg, body) : notAllowed("POST");
        }
        return new Reply(404, result(false, "NotFound"));
    }

    private Reply token(byte[] body) {
        Map<String, String[]> form = new HashMap<>(); // name -> {raw value, decoded value}
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq)).trim();
            String raw = eq < 0 ? "" : pair.substring(eq + 1);
            form.putIfAbsent(name, new String[]{raw, decode(raw)});
        }
        String[] grant = form.get("grant_type");
        if (grant == null || !grant[1].trim().equals("password")) {
            return oauthError("unsupported_grant_type", "The authorization grant type is not supported by the authorization server.");
        }
        String[] username = form.getOrDefault("username", new String[]{"", ""});
        String[] password = form.getOrDefault("password", new String[]{null, null});
        JsonObject user = findUser(username[1]);
        if (user == null) {
            user = findUser(username[0]);
        }
        String expected = user == null ? null : str(user, "Password");
        if (expected == null || !(expected.equals(password[1]) || expected.equals(password[0]))) {
            return oauthError("invalid_grant", "The user name or password is incorrect.");
        }
        if (!activated(user)) {
            return oauthError("unactivated_user", str(user, "Code"));
        }
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        sessions.put(token, new Session(str(user, "Code"), System.currentTimeMillis() + TOKEN_SECONDS * 1000));
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", TOKEN_SECONDS);
        for (String k : new String[]{"Code", "Name", "Email", "Phone", "CpnyName", "ProjectType"}) {
            String v = str(user, k);
            o.addProperty(k, v == null ? "" : v);
        }
        return new Reply(200, o);
    }

    private Reply register(JsonObject b) {
        String code = trimmed(b, "code"), phone = trimmed(b, "phone"), email = trimmed(b, "email");
        String password = str(b, "password");
        if (!email.isEmpty() && exists("Email", email, true)) {
            return new Reply(200, result(false, "EmailExist"));
        }
        if (!phone.isEmpty() && exists("Phone", phone, false)) {
            return new Reply(200, result(false, "PhoneExit"));
        }
        if (code.isEmpty() || email.isEmpty() || phone.isEmpty() || password == null || password.isEmpty()) {
            return new Reply(200, result(false, "InvalidData"));
        }
        if (exists("Code", code, true)) {
            return new Reply(200, result(false, "CodeExist"));
        }
        JsonObject defaults = seed.has("defaults") && seed.get("defaults").isJsonObject() ? seed.getAsJsonObject("defaults") : new JsonObject();
        JsonObject u = new JsonObject();
        u.addProperty("Code", code);
        u.addProperty("Name", trimmed(b, "name"));
        u.addProperty("Email", email);
        u.addProperty("Phone", phone);
        u.addProperty("Password", password);
        u.addProperty("CpnyName", str(defaults, "CpnyName") == null ? "" : str(defaults, "CpnyName"));
        u.addProperty("ProjectType", str(defaults, "ProjectType") == null ? "" : str(defaults, "ProjectType"));
        u.addProperty("Activated", false);
        users.add(u);
        newActivationCode(code);
        return new Reply(200, result(true, ""));
    }

    private Reply activate(JsonObject b) {
        JsonObject user = findUser(str(b, "UserName"));
        String expected = user == null ? null : activationCodes.get(str(user, "Code"));
        if (expected == null || !expected.equals(trimmed(b, "ActivationCode"))) {
            return new Reply(200, result(false, "WrongCode"));
        }
        user.addProperty("Activated", true);
        return new Reply(200, result(true, ""));
    }

    private Reply resend(JsonObject b) {
        JsonObject user = findUser(str(b, "UserName"));
        if (user == null) {
            return new Reply(200, result(false, "UserNotFound"));
        }
        newActivationCode(str(user, "Code"));
        return new Reply(200, result(true, ""));
    }

    private Reply upload(HttpExchange ex, String kind, byte[] body) {
        if (session(ex) == null) {
            return new Reply(401, result(false, "Unauthorized"));
        }
        JsonObject b = parseObject(body);
        JsonElement list = b == null ? null : member(b, UPLOAD_KEYS.get(kind));
        if (list == null || !list.isJsonArray()) {
            return new Reply(200, result(false, "InvalidData"));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray()) {
            if (!e.isJsonObject()) {
                return new Reply(200, result(false, "InvalidData"));
            }
            rows.add(e.getAsJsonObject());
        }
        uploads.get(kind).addAll(rows);
        return new Reply(200, result(true, ""));
    }

    private Reply image(HttpExchange ex, String folder, byte[] body) throws IOException {
        if (session(ex) == null) {
            return new Reply(401, result(false, "Unauthorized"));
        }
        if (!safeName(folder)) {
            return new Reply(400, result(false, "InvalidFolder"));
        }
        String boundary = Multipart.boundary(ex.getRequestHeaders().getFirst("Content-Type"));
        Multipart.Part part = boundary == null ? null : Multipart.findFile(body, boundary, "file");
        if (part == null) {
            return new Reply(400, result(false, "NoFile"));
        }
        if (!safeName(part.fileName)) {
            return new Reply(400, result(false, "InvalidFileName"));
        }
        File target = imageFile(folder, part.fileName);
        Files.createDirectories(target.getParentFile().toPath());
        Files.write(target.toPath(), part.data);
        JsonObject o = result(true, "");
        o.addProperty("FileName", part.fileName);
        return new Reply(200, o);
    }

    // ---- helpers ----

    private static Reply notAllowed(String allow) {
        Reply r = new Reply(405, result(false, "MethodNotAllowed"));
        r.allow = allow;
        return r;
    }

    private static Reply oauthError(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return new Reply(400, o);
    }

    private static JsonObject result(boolean success, String messageCode) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", success ? "true" : "false");
        o.addProperty("MessageCode", messageCode);
        return o;
    }

    private static JsonObject parseObject(byte[] body) {
        try {
            JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A member by exact key, else by key ignoring case (the real server binds names case-insensitively). */
    private static JsonElement member(JsonObject o, String key) {
        if (o.has(key)) {
            return o.get(key);
        }
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key)) {
                return e.getValue();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = member(o, key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static String trimmed(JsonObject o, String key) {
        String s = str(o, key);
        return s == null ? "" : s.trim();
    }

    /** A user without an "Activated" flag counts as activated. */
    private static boolean activated(JsonObject user) {
        JsonElement e = member(user, "Activated");
        return e == null || !e.isJsonPrimitive() || e.getAsBoolean();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    private static boolean safeName(String name) {
        return name != null && !name.isEmpty() && !name.contains("/") && !name.contains("\\")
                && !name.contains("..") && name.indexOf('\0') < 0;
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
