// Part of the backend replacement (see Backend.java): the in-memory data of users, sessions,
// the tenant's settings, SMS and image captcha codes, WeChat identities, adverts and the course
// catalogue, seeded from seed.json; endpoints read and change it.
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
import java.util.Random;
import java.util.UUID;

public final class Store {
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final List<JsonObject> adverts, categories, courses, chapters;
    /** The tenant's settings (firm_source_id, shareReward "1"/"0"). */
    final JsonObject tenant;
    /** WeChat identities by unionId, and the auth code that names each. */
    final Map<String, JsonObject> wechat = new LinkedHashMap<>();
    private final Map<String, String> wechatCodes = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** SMS codes by purpose + phone (the replaced SMS gateway), the last one by phone; captchas by uuid. */
    private final Map<String, String> smsCodes = new HashMap<>(), lastSms = new HashMap<>(), captchas = new HashMap<>();
    private final Random random = new Random();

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
        tenant = seed.has("tenant") ? seed.getAsJsonObject("tenant") : new JsonObject();
        for (JsonObject identity : list(seed, "wechat")) {
            wechat.put(identity.get("unionId").getAsString(), identity);
            wechatCodes.put(identity.get("code").getAsString(), identity.get("unionId").getAsString());
        }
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

    /** A user's text field, "" when absent. */
    static String text(JsonObject item, String name) {
        return item.has(name) && !item.get(name).isJsonNull() ? item.get(name).getAsString() : "";
    }

    public JsonObject userByPhone(String phone) {
        return find("phone", phone);
    }

    public JsonObject userByUnionId(String unionId) {
        return unionId.isEmpty() ? null : find("unionId", unionId);
    }

    private JsonObject find(String field, String value) {
        for (JsonObject user : users.values()) {
            if (text(user, field).equals(value)) {
                return user;
            }
        }
        return null;
    }

    /** Creates a user with a fresh userId. */
    JsonObject addUser(String phone, String password, String nickName, String userType, String sex) {
        int n = users.size();
        String userId;
        do {
            userId = "u" + (3001 + n++);
        } while (users.containsKey(userId));
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("phone", phone);
        user.addProperty("password", password);
        user.addProperty("nickName", nickName);
        user.addProperty("userType", userType);
        user.addProperty("userStatus", "0");
        user.addProperty("sex", sex);
        user.addProperty("createTime", now());
        users.put(userId, user);
        return user;
    }

    public boolean shareReward() {
        return text(tenant, "shareReward").equals("1");
    }

    public void setShareReward(boolean on) {
        tenant.addProperty("shareReward", on ? "1" : "0");
    }

    /** Issues a 6-digit SMS code for a phone and purpose (register, reset, wechat); it replaces any earlier one. */
    String issueSmsCode(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(purpose + ":" + phone, code);
        lastSms.put(phone, code);
        return code;
    }

    /** The last SMS code sent to a phone, whatever its purpose (what the user reads on the phone), else null. */
    public String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    /** Accepts the SMS code issued for phone and purpose once; a wrong or missing code fails. */
    void useSmsCode(String phone, String purpose, String code) throws Backend.Failure {
        if (code.isEmpty() || !code.equals(smsCodes.get(purpose + ":" + phone))) {
            throw new Backend.Failure(Backend.FAILED, "短信验证码错误或已失效");
        }
        smsCodes.remove(purpose + ":" + phone);
    }

    /** A fresh 4-character image captcha for a uuid. */
    String newCaptcha(String uuid) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(letters.charAt(random.nextInt(letters.length())));
        }
        captchas.put(uuid, code.toString());
        return code.toString();
    }

    /** The captcha last shown to a uuid, else null. */
    public String captcha(String uuid) {
        return captchas.get(uuid);
    }

    /** The WeChat identity an auth code names; an unknown code becomes a new, unbound identity. */
    JsonObject wechatIdentity(String code) {
        String unionId = wechatCodes.get(code);
        if (unionId == null) {
            unionId = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            JsonObject identity = new JsonObject();
            identity.addProperty("code", code);
            identity.addProperty("unionId", unionId);
            identity.addProperty("nickName", "微信用户" + unionId.substring(2, 6));
            identity.addProperty("sex", String.valueOf(1 + random.nextInt(2)));
            wechat.put(unionId, identity);
            wechatCodes.put(code, unionId);
        }
        return wechat.get(unionId);
    }

    /**
     * Signs a user in on a device. The user's sessions on other devices stay known, but from now
     * on they are answered 403 with the time of this login.
     */
    public Session login(String phone, String password, String device) throws Backend.Failure {
        JsonObject user = userByPhone(phone);
        if (user == null || text(user, "password").isEmpty() || !text(user, "password").equals(password)) {
            throw new Backend.Failure(Backend.FAILED, "手机号或密码错误");
        }
        return signIn(user, device);
    }

    /** Signs a user in on a device without a password (after registration or a WeChat login). */
    public Session signIn(JsonObject user, String device) {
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
