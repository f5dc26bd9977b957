/*
 * Stand-in for the Olah server, the app's Cloud Endpoints backend, which cannot be had here. A
 * small HTTP server (JDK HttpServer, Gson) that loads olah-data.json beside it (Facebook accounts,
 * Olah users, friendships, config and levels), keeps every change in memory and serves:
 *   <base>_ah/api/olahservices/v1/...  every request ControlPrincipal sends, with the caller found
 *                                      from the access_token header;
 *   <base>graph/...                    the Graph calls of the Facebook stand-in (stubs/com/facebook);
 *   <base>images/...                   a placeholder picture for every image URL it hands out.
 * Errors are Google JSON errors. Run it alone with: main [port] [data file].
 */
package olahserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public class OlahServer implements HttpHandler {

    private static final String API = "_ah/api/olahservices/v1/";

    private final HttpServer server;
    private final JsonObject data;
    private final byte[] picture;
    private final List<Meeting> meetings = new ArrayList<>();
    private final JsonArray stories = new JsonArray();

    /** One Tamo Junto: who took part, when, and who already scored its screen-lock points. */
    private static class Meeting {
        long id;
        long time;
        Set<Long> participants = new HashSet<>();
        Set<Long> screenLockDone = new HashSet<>();
    }

    /** Thrown by a handler to answer a Google JSON error. */
    private static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public OlahServer(int port, String dataFile) throws IOException {
        File file = new File(dataFile);
        data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        picture = Files.readAllBytes(new File(file.getParentFile(), "picture.png").toPath());
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            if (!u.has("uuid")) {
                u.addProperty("uuid", UUID.nameUUIDFromBytes(u.get("email").getAsString().getBytes()).toString());
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        OlahServer server = new OlahServer(port, args.length > 1 ? args[1] : "stubs/olahserver/olah-data.json");
        System.out.println("Olah server stand-in at " + server.getBaseUrl());
    }

    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public String getRootUrlApi() {
        return getBaseUrl() + "_ah/api/";
    }

    public String getGraphUrl() {
        return getBaseUrl() + "graph/";
    }

    /** The data in memory; changes take effect on the next request. */
    public JsonObject getData() {
        return data;
    }

    /** The stories and invites posted through the Graph part. */
    public JsonArray getStories() {
        return stories;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(1);
        Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        String body = readBody(in);
        try {
            synchronized (this) {
                if (path.startsWith("images/")) {
                    exchange.getResponseHeaders().set("Content-Type", "image/png");
                    send(exchange, 200, picture);
                } else if (path.startsWith(API)) {
                    JsonElement answer = api(exchange.getRequestMethod(), path.substring(API.length()).split("/"), query,
                            body, exchange.getRequestHeaders().getFirst("access_token"));
                    sendJson(exchange, 200, answer);
                } else if (path.startsWith("graph/")) {
                    if ("POST".equals(exchange.getRequestMethod())) {
                        query.putAll(parseQuery(body));
                    }
                    sendJson(exchange, 200, graph(exchange.getRequestMethod(), path.substring("graph/".length()), query));
                } else {
                    throw new ApiError(404, "Not found: " + path);
                }
            }
        } catch (ApiError e) {
            sendJson(exchange, e.code, googleError(e.code, e.getMessage()));
        } catch (RuntimeException e) {
            sendJson(exchange, 400, googleError(400, String.valueOf(e)));
        }
    }

    // ---------------------------------------------------------------- Olah API

    private JsonElement api(String method, String[] parts, Map<String, List<String>> query, String body, String token) {
        JsonObject account = accountByToken(token);
        if (account == null) {
            throw new ApiError(401, "Unknown access token");
        }
        String name = parts[0];
        if (name.equals("authenticate")) {
            JsonObject user = userBy("login", parts[1]);
            if (user == null) {
                throw new ApiError(403, "User not registered: " + parts[1]);
            }
            user.addProperty("uuid", parts[2]);
            user.addProperty("registrationPush", parts[3]);
            return view(user, user);
        }
        if (name.equals("addNewUser")) {
            JsonObject newUser = JsonParser.parseString(body).getAsJsonObject();
            if (userBy("login", newUser.get("login").getAsString()) != null) {
                throw new ApiError(409, "Login already registered");
            }
            long userId = 0;
            for (JsonElement u : data.getAsJsonArray("users")) {
                userId = Math.max(userId, u.getAsJsonObject().get("userId").getAsLong());
            }
            JsonObject user = new JsonObject();
            user.addProperty("userId", userId + 1);
            for (String field : new String[]{"login", "email", "name", "lastname", "facebookId", "gender", "uuid", "registrationPush"}) {
                if (newUser.has(field)) {
                    user.add(field, newUser.get(field));
                }
            }
            user.addProperty("urlPicture", "images/user" + (userId + 1) + ".png");
            user.addProperty("olahPoints", 0);
            user.addProperty("realFriendCount", 0);
            data.getAsJsonArray("users").add(user);
            return view(user, user);
        }
        JsonObject caller = userBy("facebookId", account.get("id").getAsString());
        if (caller == null) {
            throw new ApiError(403, "User not registered");
        }
        switch (name) {
            case "olahusercollection": {
                JsonArray items = new JsonArray();
                for (JsonElement f : data.getAsJsonArray("friendships")) {
                    JsonObject friendship = f.getAsJsonObject();
                    if (friendship.get("userId").getAsLong() == id(caller)
                            && (parts[1].equals("ALL_FRIENDS") || parts[1].equals(friendship.get("type").getAsString()))) {
                        items.add(view(userBy("userId", friendship.get("friendId").getAsString()), caller));
                    }
                }
                return collection(items);
            }
            case "olahuser":
                if (parts.length > 1) {
                    caller.addProperty("registrationPush", parts[1]);
                    return view(caller, caller);
                }
                return collection(users(caller, caller));
            case "configapp":
                return absoluteUrls(data.getAsJsonObject("config").deepCopy());
            case "userApi.findUsers": {
                // Users whose name holds the text and who are not yet among the caller's friends.
                String text = first(query, "textFind").trim().toLowerCase();
                JsonArray items = new JsonArray();
                for (JsonElement u : users(caller, caller)) {
                    JsonObject user = u.getAsJsonObject();
                    String fullName = user.get("name").getAsString() + " " + user.get("lastname").getAsString();
                    if (fullName.toLowerCase().contains(text) && friendship(id(caller), id(user)) == null) {
                        items.add(user);
                    }
                }
                return collection(items);
            }
            case "userApi.findUsersFacebook": {
                // Olah users among the caller's Facebook friends who are not yet among their friends.
                JsonArray items = new JsonArray();
                for (String facebookId : query.getOrDefault("listFacebookIdUsers", new ArrayList<String>())) {
                    JsonObject user = userBy("facebookId", facebookId);
                    if (user != null && friendship(id(caller), id(user)) == null) {
                        items.add(view(user, caller));
                    }
                }
                return collection(items);
            }
            case "userApi.findUsersProximity": {
                JsonArray items = new JsonArray();
                for (String uuid : query.getOrDefault("listUuids", new ArrayList<String>())) {
                    JsonObject user = userBy("uuid", uuid);
                    if (user != null && id(user) != id(caller)) {
                        items.add(view(user, caller));
                    }
                }
                return collection(items);
            }
            case "addNewFriend": {
                JsonObject friend = userBy("userId", JsonParser.parseString(body).getAsJsonObject().get("userId").getAsString());
                if (friend == null) {
                    throw new ApiError(404, "User not found");
                }
                if (friendship(id(caller), id(friend)) == null) {
                    addFriendship(id(caller), id(friend), parts[1]);
                }
                return view(friend, caller);
            }
            case "tamoJunto": {
                JsonObject other = JsonParser.parseString(body).getAsJsonObject();
                other.addProperty("btChecked", true);
                JsonObject meeting = new JsonObject();
                meeting.add("listUsers", new JsonArray());
                meeting.getAsJsonArray("listUsers").add(other);
                JsonObject answer = tamoJunto(meeting, caller);
                for (JsonElement point : answer.getAsJsonArray("listPoints")) {
                    if (point.getAsJsonObject().get("userId").getAsLong() == id(caller)) {
                        return point;
                    }
                }
                throw new ApiError(500, "No point for the caller");
            }
            case "tamoJuntoGroup":
                return tamoJunto(JsonParser.parseString(body).getAsJsonObject(), caller);
            case "tamoJuntoScreenLock": {
                Meeting meeting = meeting(JsonParser.parseString(body).getAsJsonObject().get("idTamoJunto").getAsLong());
                if (meeting == null || !meeting.participants.contains(id(caller)) || !meeting.screenLockDone.add(id(caller))) {
                    throw new ApiError(403, "No screen-lock points for this meeting");
                }
                int points = config("pointsTamoJuntoScreenLock");
                caller.addProperty("olahPoints", caller.get("olahPoints").getAsInt() + points);
                return point(id(caller), "SCREENOFF", points, 0);
            }
            default:
                throw new ApiError(404, "Unknown request: " + name);
        }
    }

    /**
     * The participants are the listed users with btChecked and the caller. With idTamoJunto they
     * join that meeting, else a new one starts. Each participant scores pointsTamoJunto plus
     * pointsTamoJuntoNewFriend for every other participant not yet a real friend, and those pairs
     * become real friends; the same participants met in another meeting within
     * hoursIntervalPointsSameType score 0.
     */
    private JsonObject tamoJunto(JsonObject request, JsonObject caller) {
        Meeting meeting;
        if (request.has("idTamoJunto")) {
            meeting = meeting(request.get("idTamoJunto").getAsLong());
            if (meeting == null) {
                throw new ApiError(404, "Tamo Junto not found");
            }
        } else {
            meeting = new Meeting();
            meeting.id = meetings.size() + 1;
            meeting.time = System.currentTimeMillis();
            meetings.add(meeting);
        }
        Set<Long> participants = new HashSet<>();
        participants.add(id(caller));
        if (request.has("listUsers")) {
            for (JsonElement u : request.getAsJsonArray("listUsers")) {
                JsonObject listed = u.getAsJsonObject();
                if (listed.has("btChecked") && listed.get("btChecked").getAsBoolean() && userBy("userId", listed.get("userId").getAsString()) != null) {
                    participants.add(listed.get("userId").getAsLong());
                }
            }
        }
        boolean sameGroupRecently = false;
        long window = config("hoursIntervalPointsSameType") * 3600000L;
        for (Meeting other : meetings) {
            if (other != meeting && other.participants.equals(participants) && System.currentTimeMillis() - other.time < window) {
                sameGroupRecently = true;
            }
        }
        meeting.participants.addAll(participants);

        Map<Long, Integer> newFriends = new HashMap<>();
        for (Long userId : participants) {
            newFriends.put(userId, 0);
            for (Long otherId : participants) {
                if (!otherId.equals(userId) && !"REAL_FRIEND".equals(friendship(userId, otherId))) {
                    newFriends.put(userId, newFriends.get(userId) + 1);
                }
            }
        }
        JsonArray listPoints = new JsonArray();
        for (Long userId : participants) {
            if (sameGroupRecently) {
                listPoints.add(point(userId, "UNABLE_POINTS_TIME", 0, 0));
                continue;
            }
            for (Long otherId : participants) {
                if (!otherId.equals(userId)) {
                    addFriendship(userId, otherId, "REAL_FRIEND");
                }
            }
            int points = config("pointsTamoJunto") + config("pointsTamoJuntoNewFriend") * newFriends.get(userId);
            JsonObject user = userBy("userId", String.valueOf(userId));
            user.addProperty("olahPoints", user.get("olahPoints").getAsInt() + points);
            user.addProperty("realFriendCount", user.get("realFriendCount").getAsInt() + newFriends.get(userId));
            listPoints.add(point(userId, "TAMOJUNTO", points, newFriends.get(userId)));
        }

        JsonObject answer = new JsonObject();
        answer.addProperty("idTamoJunto", String.valueOf(meeting.id));
        answer.addProperty("typePoint", "TAMOJUNTO");
        JsonArray listUsers = new JsonArray();
        for (Long userId : meeting.participants) {
            listUsers.add(view(userBy("userId", String.valueOf(userId)), caller));
        }
        answer.add("listUsers", listUsers);
        answer.add("listPoints", listPoints);
        return answer;
    }

    private void addFriendship(long userId, long friendId, String type) {
        JsonArray friendships = data.getAsJsonArray("friendships");
        for (int i = friendships.size() - 1; i >= 0; i--) {
            JsonObject f = friendships.get(i).getAsJsonObject();
            if (f.get("userId").getAsLong() == userId && f.get("friendId").getAsLong() == friendId) {
                friendships.remove(i);
            }
        }
        JsonObject friendship = new JsonObject();
        friendship.addProperty("userId", userId);
        friendship.addProperty("friendId", friendId);
        friendship.addProperty("type", type);
        friendships.add(friendship);
    }

    /** The type of the friendship from userId to friendId, or null. */
    private String friendship(long userId, long friendId) {
        for (JsonElement f : data.getAsJsonArray("friendships")) {
            JsonObject friendship = f.getAsJsonObject();
            if (friendship.get("userId").getAsLong() == userId && friendship.get("friendId").getAsLong() == friendId) {
                return friendship.get("type").getAsString();
            }
        }
        return null;
    }

    private Meeting meeting(long id) {
        for (Meeting meeting : meetings) {
            if (meeting.id == id) {
                return meeting;
            }
        }
        return null;
    }

    private JsonObject point(long userId, String typePoint, int points, int newFriendCount) {
        JsonObject point = new JsonObject();
        point.addProperty("userId", String.valueOf(userId));
        point.addProperty("typePoint", typePoint);
        point.addProperty("points", points);
        point.addProperty("newFriendCount", newFriendCount);
        return point;
    }

    /** Every user but the one given, as the caller sees them. */
    private JsonArray users(JsonObject except, JsonObject caller) {
        JsonArray items = new JsonArray();
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (id(u.getAsJsonObject()) != id(except)) {
                items.add(view(u.getAsJsonObject(), caller));
            }
        }
        return items;
    }

    /** A copy of the user as the caller sees it, with every Boolean and Integer the app unboxes. */
    private JsonObject view(JsonObject user, JsonObject caller) {
        JsonObject copy = absoluteUrls(user.deepCopy());
        copy.addProperty("userId", String.valueOf(id(user)));
        copy.addProperty("fake", false);
        copy.addProperty("btChecked", false);
        copy.addProperty("realFriend", "REAL_FRIEND".equals(friendship(id(caller), id(user))));
        for (String field : new String[]{"olahPoints", "realFriendCount", "gender", "positionRankingPoints", "positionRankingFriends"}) {
            if (!copy.has(field)) {
                copy.addProperty(field, 0);
            }
        }
        return copy;
    }

    /** Image paths in the data become addresses on this server. */
    private <T extends JsonElement> T absoluteUrls(T element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if (entry.getKey().startsWith("url") && entry.getValue().isJsonPrimitive()
                        && !entry.getValue().getAsString().startsWith("http")) {
                    entry.setValue(new com.google.gson.JsonPrimitive(getBaseUrl() + entry.getValue().getAsString()));
                } else {
                    absoluteUrls(entry.getValue());
                }
            }
        } else if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                absoluteUrls(item);
            }
        }
        return element;
    }

    private JsonObject collection(JsonArray items) {
        JsonObject collection = new JsonObject();
        collection.add("items", items);
        return collection;
    }

    private int config(String name) {
        return data.getAsJsonObject("config").get(name).getAsInt();
    }

    private static long id(JsonObject user) {
        return user.get("userId").getAsLong();
    }

    private JsonObject userBy(String field, String value) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            if (user.has(field) && user.get(field).getAsString().equals(value)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject accountByToken(String token) {
        for (JsonElement a : data.getAsJsonArray("accounts")) {
            if (a.getAsJsonObject().get("token").getAsString().equals(token)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- Graph

    private JsonElement graph(String method, String path, Map<String, List<String>> query) {
        JsonObject account = accountByToken(first(query, "access_token"));
        if (account == null) {
            // Graph errors leave here in the Google error shape from googleError, not the Graph
            // API's, which for a bad token gives type OAuthException and code 190.
            throw new ApiError(400, "Invalid OAuth access token.");
        }
        if (path.equals("me") && method.equals("GET")) {
            return profile(account, first(query, "fields"));
        }
        if (path.equals("me/friends") && method.equals("GET")) {
            JsonArray friends = new JsonArray();
            for (JsonElement id : account.getAsJsonArray("friends")) {
                for (JsonElement a : data.getAsJsonArray("accounts")) {
                    if (a.getAsJsonObject().get("id").equals(id)) {
                        friends.add(profile(a.getAsJsonObject(), first(query, "fields")));
                    }
                }
            }
            // The answer holds only data, without the paging and summary the Graph API adds.
            JsonObject answer = new JsonObject();
            answer.add("data", friends);
            return answer;
        }
        JsonObject answer = new JsonObject();
        // Only the account's own id is accepted before /permissions/; a me/permissions/ path falls
        // through to the 404, though the Graph API accepts me there as well.
        if (method.equals("DELETE") && path.startsWith(account.get("id").getAsString() + "/permissions/")) {
            answer.addProperty("success", true);
            return answer;
        }
        if (method.equals("POST") && path.startsWith("me/")) {
            JsonObject story = new JsonObject();
            story.addProperty("id", account.get("id").getAsString() + "_" + (stories.size() + 1));
            story.addProperty("type", path.substring(3));
            for (Map.Entry<String, List<String>> entry : query.entrySet()) {
                if (!entry.getKey().equals("access_token")) {
                    story.addProperty(entry.getKey(), entry.getValue().get(0));
                }
            }
            stories.add(story);
            answer.addProperty("id", story.get("id").getAsString());
            return answer;
        }
        throw new ApiError(404, "Unknown Graph request: " + method + " " + path);
    }

    /** The account's profile fields that were asked for and that it has. */
    private JsonObject profile(JsonObject account, String fields) {
        JsonObject profile = new JsonObject();
        for (String field : (fields.isEmpty() ? "id,first_name,last_name,email,gender" : fields).split(",")) {
            if (account.has(field.trim())) {
                profile.add(field.trim(), account.get(field.trim()));
            }
        }
        return profile;
    }

    // ---------------------------------------------------------------- HTTP

    private static JsonObject googleError(int code, String message) {
        JsonObject item = new JsonObject();
        item.addProperty("domain", "global");
        // Every code but 403 gets the reason badRequest, including 401, 404, 409 and 500, where
        // Google's JSON errors use other reasons, such as notFound for 404.
        item.addProperty("reason", code == 403 ? "forbidden" : "badRequest");
        item.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(item);
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.add("errors", errors);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return answer;
    }

    private static String first(Map<String, List<String>> query, String key) {
        List<String> values = query.get(key);
        return values != null ? values.get(0) : "";
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> query = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (!query.containsKey(key)) {
                    query.put(key, new ArrayList<String>());
                }
                query.get(key).add(value);
            }
        } catch (IOException e) {
            throw new ApiError(400, e.getMessage());
        }
        return query;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    private static void sendJson(HttpExchange exchange, int code, JsonElement json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, code, new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
