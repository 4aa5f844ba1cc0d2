package com.kw.myEvery;

import static com.kw.myEvery.DetailTest.openFromFeed;
import static com.kw.myEvery.DetailTest.started;
import static com.kw.myEvery.DetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alivc.rtc.AliRtcEngine;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kw.lib_common.settings.AppSettings;
import com.kw.lib_new_board.bean.MessageBean;
import com.kw.lib_new_board.ui.activity.EventLiveActivity;
import com.kw.module_select.ui.activity.CourseDetailActivity;
import com.kw.module_select.ui.activity.EvaPostActivity;
import com.lfs.afltd.R;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.webrtc.sdk.SophonSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J29 a live event broadcast as audience, as a guest and as its lecturer; the room's relay and silencing rules. */
@RunWith(RobolectricTestRunner.class)
public class EventTest extends BackendTest {
    private ActivityController<EventLiveActivity> room;

    /** The user leaves the room (its socket and channel close) before the servers stop. */
    @After
    public void leaveRoom() {
        if (room != null) {
            room.pause().stop().destroy();
        }
    }

    /** Signs in, allows the camera, microphone and storage (Android's answers), opens the event's detail and taps its button. */
    private CourseDetailActivity tapEnter(String phone, String password, String userId) throws Exception {
        prefs.putString(AppSettings.Companion.getTokenKey(), backend.store().login(phone, password, AppSettings.Companion.getUuidKey()).token);
        prefs.putString(AppSettings.Companion.getUserIdKey(), userId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CourseDetailActivity detail = openFromFeed("英语口语公开课");
        assertEquals("正在直播 立即进入", text(detail, R.id.detail_buy_btn));
        detail.findViewById(R.id.detail_buy_layout).performClick();
        return detail;
    }

    /** The room that the tap opened, once the room has let it in. */
    private EventLiveActivity enteredRoom() throws Exception {
        room = Robolectric.buildActivity(EventLiveActivity.class, started(EventLiveActivity.class.getName())).setup();
        EventLiveActivity live = room.get();
        await(() -> text(live, R.id.online_num).startsWith("在线人数"));
        return live;
    }

    private static List<String> chat(EventLiveActivity live) {
        List<String> shown = new ArrayList<>();
        for (Object message : ((BaseQuickAdapter<?, ?>) ((RecyclerView) live.findViewById(R.id.chat_recy)).getAdapter()).getData()) {
            shown.add(((MessageBean) message).getUserName() + "：" + ((MessageBean) message).getMsg());
        }
        return shown;
    }

    private static boolean shows(EventLiveActivity live, int frame, boolean camera) {
        ViewGroup view = live.findViewById(frame);
        return camera ? view.getChildCount() == 1 && view.getChildAt(0) instanceof SophonSurfaceView : view.getChildCount() == 0;
    }

    @Test
    public void audienceWatchesChatsKeepsASilenceAndIsAskedToEvaluateAtTheEnd() throws Exception {
        rooms.room("h3").say("欢迎大家");
        tapEnter("13800000001", "study123", "u1001");
        EventLiveActivity live = enteredRoom();
        assertEquals("在线人数  1", text(live, R.id.online_num));
        assertEquals(List.of("李老师：欢迎大家"), chat(live));
        await(() -> live.findViewById(R.id.event_bg).getVisibility() == View.GONE);  // the stream's first frame is on

        live.findViewById(R.id.get_chat).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.input_text)).setText("老师好");
        input.findViewById(R.id.send_button).performClick();
        await(() -> chat(live).equals(List.of("李老师：欢迎大家", "小林：老师好")));
        assertEquals("u1001", rooms.room("h3").chats().get(1).get("userId"));

        rooms.room("h3").silence(true);
        await(() -> ((TextView) live.findViewById(R.id.get_chat)).getHint().toString().equals("禁止发言"));
        live.findViewById(R.id.get_chat).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        rooms.room("h3").finish();
        Intent evaluate = started(EvaPostActivity.class.getName());
        assertEquals("k3", evaluate.getSerializableExtra("courseId"));
        assertEquals("活动已结束", text(live, R.id.event_hint_text));
    }

    @Test
    public void guestJoinsTheChannelAndGoesOnStageWhenTheRoomSaysSo() throws Exception {
        tapEnter("13800000003", "study456", "u1002");
        EventLiveActivity live = enteredRoom();
        assertEquals(View.GONE, live.findViewById(R.id.event_video).getVisibility());
        AliRtcEngine.remotePublished("h3", "u2002", "李老师");
        await(() -> shows(live, R.id.preview_big, true));

        String pages = RuntimeEnvironment.getApplication().getString(R.string.url) + "files/ware-w1-";
        rooms.room("h3").openWare("w1", 0, List.of(pages + "1.png", pages + "2.png"));
        await(() -> shows(live, R.id.preview_small, true) && shows(live, R.id.preview_big, false));

        rooms.room("h3").stage("u1002", true);
        await(() -> shows(live, R.id.preview_2, true));
        assertTrue(shows(live, R.id.preview_1, true));
        assertEquals(View.VISIBLE, live.findViewById(R.id.jb_R).getVisibility());
    }

    @Test
    public void lecturerIsSentToThePc() throws Exception {
        CourseDetailActivity detail = tapEnter("13900000004", "teach456", "u2002");
        assertEquals("主讲人请在pc端登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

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
