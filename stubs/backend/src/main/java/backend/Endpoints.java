// Part of the backend replacement (see Backend.java): the endpoints of the app's ApiService,
// each computing its answer from the Store and the request.
package backend;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Endpoints {
    private Endpoints() {
    }

    static void register(Backend backend) {
        Store store = backend.store();

        // Adverts of a placement (type 300411: the launch screen), image addresses made absolute.
        backend.open("home/unAccess/ad/list", request -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject advert : store.adverts) {
                if (advert.get("advertiseType").getAsString().equals(request.param("type"))) {
                    JsonObject item = advert.deepCopy();
                    String image = item.get("imgUrl").getAsString();
                    item.addProperty("imgUrl", image.startsWith("http") ? image : request.base + image);
                    list.add(item);
                }
            }
            return Map.of("list", list);
        });

        // A fresh token for a valid one; 403 with updateTime once another device has signed in.
        backend.signedIn("userserver/usertoken/refresh", request -> {
            Store.Session fresh = store.refresh(request.session);
            JsonObject data = new JsonObject();
            data.addProperty("token", fresh.token);
            data.add("updateTime", null);
            return data;
        });

        // Log in with phone and password on the calling device.
        backend.open("userserver/registerLogin/login", request -> {
            String device = request.param("deviceNo").isEmpty() ? request.device : request.param("deviceNo");
            Store.Session session = store.login(request.param("mobile"), request.param("password"), device);
            return registered(store.users.get(session.userId), session);
        });

        // Whether the tenant's share-reward scheme is on ("1"/"0").
        backend.open("home/unAccess/share/selectFirmStatus", request -> store.shareReward() ? "1" : "0");

        // SMS codes (they stay in the store: Store.lastSmsCode plays the user reading the SMS).
        backend.open("userserver/registerLogin/getRegisterMsg", request -> {
            String phone = phone(request.param("phone"));
            if (store.userByPhone(phone) != null) {
                throw new Backend.Failure(Backend.FAILED, "该手机号已注册");
            }
            store.issueSmsCode(phone, "register");
            return null;
        });
        backend.open("userserver/registerLogin/getForgotPwdMsg", request -> {
            String phone = phone(request.param("phone"));
            if (store.userByPhone(phone) == null) {
                throw new Backend.Failure(Backend.FAILED, "该手机号未注册");
            }
            store.issueSmsCode(phone, "reset");
            return null;
        });
        backend.open("userserver/registerLogin/getWXRegisterMsg", request -> {
            store.issueSmsCode(phone(request.param("phone")), "wechat");
            return null;
        });

        // Register with an SMS code and sign in on the calling device.
        backend.open("userserver/registerLogin/toRegister", request -> {
            String mobile = phone(request.param("mobile"));
            if (store.userByPhone(mobile) != null) {
                throw new Backend.Failure(Backend.FAILED, "该手机号已注册");
            }
            if (request.param("nickName").isBlank()) {
                throw new Backend.Failure(Backend.FAILED, "请输入昵称");
            }
            String password = password(request.param("password"));
            String userType = userType(request.param("userType"));
            store.useSmsCode(mobile, "register", request.param("smscode"));
            JsonObject user = store.addUser(mobile, password, request.param("nickName"), userType, request.param("sex"));
            user.addProperty("username", request.param("username").isEmpty() ? request.param("nickName") : request.param("username"));
            String device = request.param("uuid").isEmpty() ? request.device : request.param("uuid");
            return registered(user, store.signIn(user, device));
        });

        // Reset a forgotten password with an SMS code.
        backend.open("userserver/registerLogin/toRetrievePwd", request -> {
            JsonObject user = store.userByPhone(phone(request.param("phone")));
            if (user == null) {
                throw new Backend.Failure(Backend.FAILED, "该手机号未注册");
            }
            if (!request.param("pwd").equals(request.param("pwdAgain"))) {
                throw new Backend.Failure(Backend.FAILED, "两次密码不一致");
            }
            String password = password(request.param("pwd"));
            store.useSmsCode(Store.text(user, "phone"), "reset", request.param("smscode"));
            user.addProperty("password", password);
            return "密码已重置";  // not null: ForgetActivity only closes on a non-empty answer
        });

        // WeChat login: the auth code names an identity; bound → signed in, unbound → code 18 and the identity to bind.
        backend.open("userserver/unAccess/wxLogin/wxLoginAndroid", request -> {
            if (request.param("code").isEmpty()) {
                throw new Backend.Failure(Backend.FAILED, "微信授权失败");
            }
            JsonObject identity = store.wechatIdentity(request.param("code"));
            JsonObject user = store.userByUnionId(identity.get("unionId").getAsString());
            if (user != null) {
                return registered(user, store.signIn(user, request.device));
            }
            JsonObject data = new JsonObject();
            for (String name : new String[] {"token", "user_id", "userStatus", "userType", "firmapprovconfig", "openId"}) {
                data.addProperty(name, "");
            }
            data.addProperty("expire", 0);
            data.addProperty("code", 18);
            data.addProperty("unionId", identity.get("unionId").getAsString());
            data.addProperty("nickName", identity.get("nickName").getAsString());
            data.addProperty("sex", identity.get("sex").getAsString());
            data.addProperty("username", identity.get("nickName").getAsString());
            return data;
        });

        // Bind a WeChat identity to a phone (creating its user if new) and sign in.
        backend.open("userserver/registerLogin/WXtoRegister", request -> {
            String mobile = phone(request.param("mobile")), unionId = request.param("unionId");
            JsonObject identity = store.wechat.get(unionId), user = store.userByPhone(mobile), owner = store.userByUnionId(unionId);
            if (identity == null) {
                throw new Backend.Failure(Backend.FAILED, "微信身份无效，请重新授权");
            }
            if (owner != null && owner != user) {
                throw new Backend.Failure(Backend.FAILED, "该微信已绑定其他手机号");
            }
            if (user != null && !Store.text(user, "unionId").isEmpty() && owner != user) {
                throw new Backend.Failure(Backend.FAILED, "该手机号已绑定其他微信");
            }
            String userType = user == null ? userType(request.param("userType")) : null;
            store.useSmsCode(mobile, "wechat", request.param("smscode"));
            if (user == null) {
                String nickName = request.param("nickName").isEmpty() ? Store.text(identity, "nickName") : request.param("nickName");
                String sex = request.param("sex").isEmpty() ? Store.text(identity, "sex") : request.param("sex");
                user = store.addUser(mobile, "", nickName, userType, sex);  // no password until one is reset
                user.addProperty("username", request.param("username").isEmpty() ? nickName : request.param("username"));
            }
            user.addProperty("unionId", unionId);
            return registered(user, store.signIn(user, request.device));
        });

        // The image captcha shown after a failed login: a PNG of a fresh 4-character code kept per uuid.
        backend.open("userserver/registerLogin/captcha.jpg", request -> {
            if (!request.query.containsKey("uuid")) {
                throw new Backend.Failure(Backend.FAILED, "缺少uuid");
            }
            return new Backend.Raw("image/png", captchaImage(store.newCaptcha(request.param("uuid"))));
        });
    }

    /** A mainland mobile number, else a refusal. */
    private static String phone(String phone) throws Backend.Failure {
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new Backend.Failure(Backend.FAILED, "手机号格式不正确");
        }
        return phone;
    }

    /** A new password of at least 6 characters. */
    private static String password(String password) throws Backend.Failure {
        if (password.length() < 6) {
            throw new Backend.Failure(Backend.FAILED, "密码不少于6位");
        }
        return password;
    }

    /** 300401 student or 300402 teacher. */
    private static String userType(String type) throws Backend.Failure {
        if (!Set.of("300401", "300402").contains(type)) {
            throw new Backend.Failure(Backend.FAILED, "用户类型错误");
        }
        return type;
    }

    private static byte[] captchaImage(String code) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Random random = new Random();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(0xF2F4F7));
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(0xFFFFFF)));
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(random.nextInt(0x80), random.nextInt(0x80), random.nextInt(0x80)));
            g.drawString(code.substring(i, i + 1), 8 + i * 22, 30 + random.nextInt(5) - 2);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The RegisterBean the app stores after a login or registration. */
    static JsonObject registered(JsonObject user, Store.Session session) {
        JsonObject data = new JsonObject();
        data.addProperty("token", session.token);
        data.addProperty("user_id", user.get("userId").getAsString());
        data.addProperty("nickName", Store.text(user, "nickName"));
        data.addProperty("userType", Store.text(user, "userType"));
        data.addProperty("userStatus", Store.text(user, "userStatus"));
        data.addProperty("firmapprovconfig", "0");
        data.addProperty("expire", 7 * 24 * 3600);
        data.addProperty("code", 0);
        data.addProperty("openId", "");
        data.addProperty("sex", Store.text(user, "sex"));
        data.addProperty("unionId", Store.text(user, "unionId"));
        data.addProperty("username", user.get("phone").getAsString());
        return data;
    }
}
