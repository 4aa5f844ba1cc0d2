package com.kw.myEvery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.lfs.afltd.R;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J29 a live event broadcast: the room's relay and silencing rules. */
@RunWith(RobolectricTestRunner.class)
public class EventTest extends BackendTest {

    /** Another user's device in a room (a socket as the app's opens it): what it hears, by event. */
    private final class Member {
        final Socket socket;
        final Map<String, BlockingQueue<Object>> heard = Map.of("chat", new LinkedBlockingQueue<>(), "chatdata", new LinkedBlockingQueue<>(),
                "banchat", new LinkedBlockingQueue<>(), "banuser", new LinkedBlockingQueue<>(), "rmmsg", new LinkedBlockingQueue<>(),
                "iroom", new LinkedBlockingQueue<>(), Socket.EVENT_CONNECT_ERROR, new LinkedBlockingQueue<>());

        Member(String phone, String password, String chapterId) throws Exception {
            IO.Options options = new IO.Options();
            options.forceNew = true;
            options.reconnection = false;
            options.query = "chapterId=" + chapterId + "&token=" + backend.store().login(phone, password, "device-" + phone).token;
            socket = IO.socket(RuntimeEnvironment.getApplication().getString(R.string.socket_path), options);
            heard.forEach((event, queue) -> socket.on(event, args -> queue.add(args.length > 0 ? args[0] : "")));
            socket.on(Socket.EVENT_CONNECT, args -> socket.emit("iroom", new Object[] {""}, answer -> heard.get("iroom").add(answer[0])));
            socket.connect();
        }

        Object next(String event) throws InterruptedException {
            Object next = heard.get(event).poll(10, TimeUnit.SECONDS);
            assertNotNull("no " + event, next);
            return next;
        }

        JSONObject entered() throws InterruptedException {
            JSONObject state = (JSONObject) next("iroom");
            next("chatdata");
            return state;
        }

        void say(String text) throws Exception {
            socket.emit("chat", new JSONObject().put("type", "txt").put("msg", text));
        }
    }

    @Test
    public void chatReachesTheWholeRoomOnlyAndIsKeptUntilTheTeacherRemovesIt() throws Exception {
        Member lin = new Member("13800000001", "study123", "h3"), zhou = new Member("13800000003", "study456", "h3");
        Member elsewhere = new Member("13800000001", "study123", "h4");
        lin.entered();
        zhou.entered();
        elsewhere.entered();

        lin.say("大家好");
        JSONObject relayed = (JSONObject) zhou.next("chat");
        assertEquals("小林 1 大家好", relayed.getString("userName") + " " + relayed.getString("userType") + " " + relayed.getString("msg"));
        assertEquals(relayed.getString("logId"), ((JSONObject) lin.next("chat")).getString("logId"));
        zhou.say("我是嘉宾");
        assertEquals("2", ((JSONObject) lin.next("chat")).getString("userType"));
        elsewhere.say("另一间");
        assertEquals("另一间", ((JSONObject) elsewhere.next("chat")).getString("msg"));
        assertEquals(List.of("大家好", "我是嘉宾"), texts(rooms.room("h3").chats()));

        Member late = new Member("13900000002", "teach123", "h3");
        late.next("iroom");
        assertEquals(2, ((JSONArray) late.next("chatdata")).length());
        rooms.room("h3").removeMessage(relayed.getString("logId"));
        assertEquals(relayed.getString("logId"), ((JSONObject) zhou.next("rmmsg")).getString("logId"));
        assertEquals(List.of("我是嘉宾"), texts(rooms.room("h3").chats()));
    }

    @Test
    public void silencedRoomKeepsNoChatAndASentOutUserCannotComeBack() throws Exception {
        Member lin = new Member("13800000001", "study123", "h3"), zhou = new Member("13800000003", "study456", "h3");
        lin.entered();
        zhou.entered();
        rooms.room("h3").silence(true);
        assertEquals(1, ((JSONObject) lin.next("banchat")).getInt("silent"));
        lin.say("还能说话吗");
        Member late = new Member("13900000002", "teach123", "h3");
        assertEquals(1, late.entered().getJSONArray("users").getJSONObject(0).getInt("userChat"));
        rooms.room("h3").silence(false);
        lin.say("可以了");
        assertEquals("可以了", ((JSONObject) zhou.next("chat")).getString("msg"));
        assertEquals(List.of("可以了"), texts(rooms.room("h3").chats()));

        rooms.room("h3").sendOut("u1002");
        assertEquals("u1002", ((JSONObject) zhou.next("banuser")).getString("userId"));
        assertNotNull(new Member("13800000003", "study456", "h3").next(Socket.EVENT_CONNECT_ERROR));
        assertTrue(new Member("13800000001", "study123", "h3").next("iroom") instanceof JSONObject);
    }

    private static List<Object> texts(List<Map<String, Object>> chats) {
        return chats.stream().map(message -> message.get("msg")).toList();
    }
}
