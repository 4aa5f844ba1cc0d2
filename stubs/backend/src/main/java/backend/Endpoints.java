// Part of the backend replacement (see Backend.java): the endpoints of the app's ApiService,
// each computing its answer from the Store and the request.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
    }

    /** The RegisterBean the app stores after a login or registration. */
    static JsonObject registered(JsonObject user, Store.Session session) {
        JsonObject data = new JsonObject();
        data.addProperty("token", session.token);
        data.addProperty("user_id", user.get("userId").getAsString());
        data.addProperty("nickName", user.get("nickName").getAsString());
        data.addProperty("userType", user.get("userType").getAsString());
        data.addProperty("userStatus", user.get("userStatus").getAsString());
        data.addProperty("firmapprovconfig", "0");
        data.addProperty("expire", 7 * 24 * 3600);
        data.addProperty("code", 0);
        data.addProperty("openId", "");
        data.addProperty("sex", user.get("sex").getAsString());
        data.addProperty("unionId", "");
        data.addProperty("username", user.get("phone").getAsString());
        return data;
    }
}
