// Part of the backend replacement (see Backend.java): the in-memory data of users, sessions,
// adverts and the course catalogue, seeded from seed.json; endpoints read and change it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Store {
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final List<JsonObject> adverts, categories, courses, chapters;
    private final Map<String, Session> sessions = new HashMap<>();

    /** A signed-in device: the token it sends and the user it speaks for. */
    public static final class Session {
        public final String token, userId, device;

        Session(String userId, String device) {
            this.token = UUID.randomUUID().toString().replace("-", "");
            this.userId = userId;
            this.device = device;
        }
    }

    private Store(JsonObject seed) {
        for (JsonObject user : list(seed, "users")) {
            users.put(user.get("userId").getAsString(), user);
        }
        adverts = list(seed, "adverts");
        categories = list(seed, "categories");
        courses = list(seed, "courses");
        chapters = list(seed, "chapters");
    }

    static Store load(Path seed) throws IOException {
        return new Store(JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject());
    }

    private static List<JsonObject> list(JsonObject seed, String name) {
        List<JsonObject> items = new ArrayList<>();
        JsonArray array = seed.has(name) ? seed.getAsJsonArray(name) : new JsonArray();
        for (JsonElement item : array) {
            items.add(item.getAsJsonObject());
        }
        return items;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public JsonObject userByPhone(String phone) {
        for (JsonObject user : users.values()) {
            if (user.get("phone").getAsString().equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Signs a user in on a device. The user's sessions on other devices stay known, but from now
     * on they are answered 403 with the time of this login.
     */
    public Session login(String phone, String password, String device) throws Backend.Failure {
        JsonObject user = userByPhone(phone);
        if (user == null || !user.get("password").getAsString().equals(password)) {
            throw new Backend.Failure(Backend.FAILED, "手机号或密码错误");
        }
        Session session = new Session(user.get("userId").getAsString(), device);
        sessions.put(session.token, session);
        user.addProperty("activeDevice", device);
        user.addProperty("activeSince", now());
        return session;
    }

    /** The session of a token that is still valid, else null. */
    Session session(String token) throws Backend.Failure {
        Session session = sessions.get(token);
        if (session == null) {
            return null;
        }
        JsonObject user = users.get(session.userId);
        if (!session.device.equals(user.get("activeDevice").getAsString())) {
            JsonObject data = new JsonObject();
            data.add("token", null);
            data.addProperty("updateTime", user.get("activeSince").getAsString());
            throw new Backend.Failure(Backend.OTHER_DEVICE, "账号已在另一设备登录", data);
        }
        return session;
    }

    /** Replaces a valid session's token with a fresh one. */
    Session refresh(Session old) {
        sessions.remove(old.token);
        Session fresh = new Session(old.userId, old.device);
        sessions.put(fresh.token, fresh);
        return fresh;
    }
}
