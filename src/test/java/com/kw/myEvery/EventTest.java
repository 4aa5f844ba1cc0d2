/*
 * Drives the live event room against the test backend and its rooms stub, from the audience's, a
 * guest's and the lecturer's side. tapEnter signs a user in, opens the event's detail from the
 * feed and taps enter. enteredRoom then builds the room screen from the intent that tap started
 * and keeps its controller in room, which leaveRoom tears down after each test. Tests change the
 * room from the server side (messages, silence, staging, ware, finish) and wait for the screen to
 * follow. They read the result through chat, which lists the chat as text, and shows, which checks
 * a video frame for a camera view.
 */
package com.kw.myEvery;

import static com.kw.myEvery.DetailTest.openFromFeed;
import static com.kw.myEvery.DetailTest.started;
import static com.kw.myEvery.DetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import org.webrtc.sdk.SophonSurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A live event broadcast as audience, as a guest and as its lecturer. */
@RunWith(RobolectricTestRunner.class)
public class EventTest extends BackendTest {
    /**
     * Set only by enteredRoom; it stays null in tests that never enter, such as the lecturer's,
     * and leaveRoom then skips teardown.
     */
    private ActivityController<EventLiveActivity> room;

    /** The user leaves the room (its socket and channel close) before the servers stop. */
    @After
    public void leaveRoom() {
        if (room != null) {
            // Pause, stop and destroy follow the order Android uses for a closing screen.
            room.pause().stop().destroy();
        }
    }

    /** Signs in, allows the camera, microphone and storage (Android's answers), opens the event's detail and taps its button. */
    private CourseDetailActivity tapEnter(String phone, String password, String userId) throws Exception {
        // The token comes from the backend store's own login with the device id the app reports,
        // so the app's requests carry a session the backend issued.
        prefs.putString(AppSettings.Companion.getTokenKey(), backend.store().login(phone, password, AppSettings.Companion.getDeviceId()).token);
        prefs.putString(AppSettings.Companion.getUserIdKey(), userId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CourseDetailActivity detail = openFromFeed("英语口语公开课");
        // Checking the label first makes the test fail here, not later in the room, when the event
        // is not live.
        assertEquals("正在直播 立即进入", text(detail, R.id.detail_buy_btn));
        detail.findViewById(R.id.detail_buy_layout).performClick();
        // Returned so a caller can inspect what the detail screen did when it did not enter, as
        // the lecturer test does.
        return detail;
    }

    /** The room that the tap opened, once the room has let it in. */
    private EventLiveActivity enteredRoom() throws Exception {
        // started gives the intent the tap launched, looked up by class name; setup runs the
        // screen through create, start and resume.
        room = Robolectric.buildActivity(EventLiveActivity.class, started(EventLiveActivity.class.getName())).setup();
        EventLiveActivity live = room.get();
        // The online-count prefix is what marks entry here; until it shows, the room has not let
        // the user in.
        await(() -> text(live, R.id.online_num).startsWith("在线人数"));
        return live;
    }

    /**
     * Renders each message as name, full-width colon, text, the form the tests write expected
     * lines in; a message "hi" from user A becomes "A：hi".
     */
    private static List<String> chat(EventLiveActivity live) {
        List<String> shown = new ArrayList<>();
        // The adapter's item type is not known statically, so each item is cast to MessageBean
        // below.
        for (Object message : ((BaseQuickAdapter<?, ?>) ((RecyclerView) live.findViewById(R.id.chat_recy)).getAdapter()).getData()) {
            shown.add(((MessageBean) message).getUserName() + "：" + ((MessageBean) message).getMsg());
        }
        return shown;
    }

    /**
     * With camera true it passes only when the frame holds exactly one child and that child is a
     * SophonSurfaceView; with camera false it passes only on an empty frame. A frame with two
     * children fails both ways.
     */
    private static boolean shows(EventLiveActivity live, int frame, boolean camera) {
        ViewGroup view = live.findViewById(frame);
        return camera ? view.getChildCount() == 1 && view.getChildAt(0) instanceof SophonSurfaceView : view.getChildCount() == 0;
    }

    @Test
    public void audienceWatchesChatsKeepsASilenceAndIsAskedToEvaluateAtTheEnd() throws Exception {
        // Said before entry, so the message must reach the screen as history, not as a live push.
        rooms.room("h3").say("欢迎大家");
        tapEnter("13800000001", "study123", "u1001");
        EventLiveActivity live = enteredRoom();
        assertEquals("在线人数  1", text(live, R.id.online_num));
        assertEquals(List.of("李老师：欢迎大家"), chat(live));
        await(() -> live.findViewById(R.id.event_bg).getVisibility() == View.GONE);  // the stream's first frame is on

        live.findViewById(R.id.get_chat).performClick();
        // The chat input opens as a dialog; the latest dialog shown is taken as that input.
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.input_text)).setText("老师好");
        input.findViewById(R.id.send_button).performClick();
        await(() -> chat(live).equals(List.of("李老师：欢迎大家", "小林：老师好")));
        // Index 1 is the message just sent, after the seeded one; the room must store it under the
        // signed-in user's id.
        assertEquals("u1001", rooms.room("h3").chats().get(1).get("userId"));
        rooms.room("h3").removeMessage(rooms.room("h3").chats().get(0).get("logId").toString());  // the teacher removes one
        await(() -> chat(live).equals(List.of("小林：老师好")));

        rooms.room("h3").silence(true);
        // Silence reaches the screen as the input's hint, so the test waits on the hint text.
        await(() -> ((TextView) live.findViewById(R.id.get_chat)).getHint().toString().equals("禁止发言"));
        live.findViewById(R.id.get_chat).performClick();
        // Passes whether the tap made no dialog at all or one that is not showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Finishing the event must both start the evaluation for course k3 and show the ended
        // hint.
        rooms.room("h3").finish();
        Intent evaluate = started(EvaPostActivity.class.getName());
        assertEquals("k3", evaluate.getSerializableExtra("courseId"));
        assertEquals("活动已结束", text(live, R.id.event_hint_text));
    }

    @Test
    public void audienceEntersWhileAGuestIsOnTheStage() throws Exception {
        // The guest is staged before the audience enters, so the guest's camera must come from the
        // room's state at entry.
        rooms.room("h3").stage("u1002", true);
        tapEnter("13800000001", "study123", "u1001");
        EventLiveActivity live = enteredRoom();
        await(() -> shows(live, R.id.preview_1, true));
        assertEquals(View.VISIBLE, live.findViewById(R.id.event_video).getVisibility());
    }

    @Test
    public void guestJoinsTheChannelAndGoesOnStageWhenTheRoomSaysSo() throws Exception {
        tapEnter("13800000003", "study456", "u1002");
        EventLiveActivity live = enteredRoom();
        // The event video starts hidden for the guest; the published remote stream must then
        // appear in the big preview.
        assertEquals(View.GONE, live.findViewById(R.id.event_video).getVisibility());
        AliRtcEngine.remotePublished("h3", "u2002", "李老师");
        await(() -> shows(live, R.id.preview_big, true));

        // Ware page addresses are built on the app's own base URL resource, so the pages resolve
        // against the backend's files.
        String pages = RuntimeEnvironment.getApplication().getString(R.string.url) + "files/ware-w1-";
        rooms.room("h3").openWare("w1", 0, List.of(pages + "1.png", pages + "2.png"));
        // Opening ware must move the camera from the big frame to the small one and leave the big
        // frame empty.
        await(() -> shows(live, R.id.preview_small, true) && shows(live, R.id.preview_big, false));

        rooms.room("h3").stage("u1002", true);
        // Staging this user adds their own camera in preview_2 while preview_1 keeps its camera.
        await(() -> shows(live, R.id.preview_2, true));
        assertTrue(shows(live, R.id.preview_1, true));
        assertEquals(View.VISIBLE, live.findViewById(R.id.jb_R).getVisibility());
    }

    @Test
    public void lecturerIsSentToThePc() throws Exception {
        // The lecturer is refused with a toast, and the detail screen starts no activity.
        CourseDetailActivity detail = tapEnter("13900000004", "teach456", "u2002");
        assertEquals("主讲人请在pc端登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
