/*
 * Drives the account screens through their own clicks under Robolectric, with the backend that
 * BackendTest provides, then checks both the widgets and the records in backend.store(). Every
 * scenario starts in openAccount. It builds MainActivity, logs in through the store, writes the
 * session token and user id into prefs, and only then taps the third tab. Each following Activity
 * is built from the Intent the previous one started. Dialogs, popups and activity results are
 * driven through Robolectric shadows. A save is observed by waiting for a toast, or for the
 * loading dialog to close, and the store is then read back.
 */
package com.kw.myEvery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.PopupWindow;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.kw.lib_common.mvp.ui.other.MyLoadingDialog;
import com.kw.lib_common.settings.AppSettings;
import com.kw.module_account.ui.activity.ChangePwdActivity;
import com.kw.module_account.ui.activity.IntroActivity;
import com.kw.module_account.ui.activity.StudentInfoActivity;
import com.kw.module_account.ui.activity.SetActivity;
import com.kw.module_account.ui.activity.TeacherInfoActivity;
import com.kw.myEvery.ui.activity.MainActivity;
import com.lfs.afltd.R;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.ui.MatisseActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tab 3's profile screens: the student's profile, the teacher's, a new password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends BackendTest {

    /**
     * The cast to TextView also covers EditText inputs, so one helper reads both labels and
     * fields.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setText replaces the content in one step instead of typing keys; any TextWatcher on the
     * field still fires.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * performClick runs the view's click listener at once on the test thread; an id missing from
     * the current layout fails with a NullPointerException.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Opens a picker field and chooses the option at a position. */
    private static void pick(Activity activity, int id, int position) {
        // The picker is a list AlertDialog, and the most recent one is taken, so this has to
        // follow the click that opens it.
        click(activity, id);
        // The position follows the list order. For example, position 1 of the ID-type picker is
        // stored as certType "1" and shown as 护照 once the profile is reloaded.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
    }

    /** Waits until the request just sent is answered: its loading dialog closes. */
    private static void awaitAnswer() throws InterruptedException {
        // Must run right after the action that sends the request, before any other dialog opens,
        // because it takes the most recent dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Fails when the action sent no request, for instance when the screen refused the input
        // itself and only showed a toast.
        assertTrue(loading instanceof MyLoadingDialog);
        // The dialog is captured once, so the condition follows that very dialog even if another
        // one opens meanwhile.
        await(() -> !loading.isShowing());
    }

    /** The home screen, signed in, on tab 3 once it shows the user. */
    private Activity openAccount(String phone, String password) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Guards the tab click below against running before the pager view exists.
        await(() -> main.findViewById(R.id.select_viewpager) != null);
        // Logs in through the store rather than the login screen, using the device id from
        // AppSettings.
        Store.Session session = backend.store().login(phone, password, AppSettings.Companion.getDeviceId());
        // Token and user id go into prefs before tab 3 is tapped, so the account page opened by
        // that tap finds a signed-in user.
        prefs.putString(AppSettings.Companion.getTokenKey(), session.token);
        prefs.putString(AppSettings.Companion.getUserIdKey(), session.userId);
        main.findViewById(R.id.include_main_rb3).performClick();
        // The null check comes first because the header may not be inflated yet; the phone number
        // appearing there shows the profile has loaded.
        await(() -> main.findViewById(R.id.account_head_account) != null && text(main, R.id.account_head_account).equals(phone));
        return main;
    }

    private Activity openStudentInfo() throws Exception {
        // The seeded student account; the phone number checked in openStudentInfo comes from it.
        Activity main = openAccount("13800000001", "study123");
        click(main, R.id.account_info_L);
        // The Intent recorded on main's shadow is reused, so the info screen receives exactly the
        // extras the app sent.
        Activity info = Robolectric.buildActivity(StudentInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        await(() -> info.findViewById(R.id.account_info_phone) != null && text(info, R.id.account_info_phone).equals("13800000001"));
        return info;
    }

    /** The teacher's screen by its route (the account page always opens the student's). */
    private Activity openTeacherInfo() throws Exception {
        Activity main = openAccount("13900000002", "teach123");
        // Navigates by route through ARouter; the resulting start is read from main's shadow.
        ARouter.getInstance().build("/account/TeacherInfoActivity").navigation(main);
        Intent[] open = new Intent[1];
        // The intent is polled rather than read once, and the one-element array lets the lambda
        // store what it finds.
        await(() -> (open[0] = shadowOf(main).getNextStartedActivity()) != null);
        Activity info = Robolectric.buildActivity(TeacherInfoActivity.class, open[0]).setup().get();
        await(() -> info.findViewById(R.id.account_info_phone) != null && text(info, R.id.account_info_phone).equals("13900000002"));
        return info;
    }

    /** Turns the teacher's screen to editing, taps the avatar and picks a source; returns what it starts. */
    private static Intent chooseHeadSource(Activity info, int source) {
        click(info, R.id.common_act_title_main_right);
        // Camera and storage permissions are granted before the avatar tap, so the tap is not held
        // up by a runtime permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(info, R.id.account_info_head);
        // The source chooser is a PopupWindow, not a Dialog, so it is found through the
        // application's shadow instead of ShadowDialog.
        PopupWindow sources = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sources.getContentView().findViewById(source).performClick();
        // Returns the for-result intent; callers later answer it with receiveResult on the same
        // intent.
        return shadowOf(info).getNextStartedActivityForResult().intent;
    }

    /** The settings' row labelled 修改密码 opens it (the account page's row is hidden for students). */
    private Activity openChangePassword() throws Exception {
        Activity main = openAccount("13800000001", "study123");
        click(main, R.id.account_set_L);
        Activity settings = Robolectric.buildActivity(SetActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The row is found by id and its first child's label is checked, so the test fails if that
        // id ends up on some other row.
        ViewGroup row = settings.findViewById(R.id.account_pwd_ll);
        assertEquals("修改密码", ((TextView) row.getChildAt(0)).getText().toString());
        row.performClick();
        // The password screen is built from the intent the settings row started.
        return Robolectric.buildActivity(ChangePwdActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /**
     * The two new-password fields are set independently, so a test can pass a mismatched
     * confirmation or a wrong old password.
     */
    private static void changePassword(Activity screen, String old, String fresh, String again) {
        type(screen, R.id.account_act_change_pwd_old, old);
        type(screen, R.id.account_act_change_pwd_new, fresh);
        type(screen, R.id.account_act_change_pwd_new_again_et, again);
        click(screen, R.id.change_sure);
    }

    @Test
    public void studentEditsTheProfileThroughItsPickers() throws Exception {
        Activity info = openStudentInfo();
        // The seeded nickname proves the profile loaded before editing starts.
        assertEquals("小林", text(info, R.id.account_info_nickName));
        // The first tap of the title's right button enters editing; the second tap, after the
        // birthday is set, saves.
        click(info, R.id.common_act_title_main_right);
        type(info, R.id.student_name, "林小明");
        pick(info, R.id.account_info_sex, 0);
        pick(info, R.id.student_ID_type, 1);
        pick(info, R.id.student_education, 5);
        click(info, R.id.account_info_birthday);
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (2005, 4, 1) is 1 May 2005. The store keeps it as
        // 2005-05-01 00:00:00, and the screen shows 2005-05-01.
        birthday.updateDate(2005, 4, 1);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the positive button queued, so the chosen date is
        // on screen before the save tap.
        shadowOf(Looper.getMainLooper()).idle();
        click(info, R.id.common_act_title_main_right);
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // Checks the stored record and not just the screen: sex position 0 became "0", and ID type
        // position 1 became "1".
        JsonObject user = backend.store().userByPhone("13800000001");
        assertEquals("0", user.get("sex").getAsString());
        assertEquals("1", user.get("certType").getAsString());
        assertEquals("2005-05-01 00:00:00", user.get("userBirthday").getAsString());
        // A fresh screen built from the same intent must load everything back from the store,
        // which proves the values round-trip.
        Activity reopened = Robolectric.buildActivity(StudentInfoActivity.class, info.getIntent()).setup().get();
        await(() -> reopened.findViewById(R.id.student_name) != null && text(reopened, R.id.student_name).equals("林小明"));
        assertEquals("女", text(reopened, R.id.account_info_sex));
        assertEquals("护照", text(reopened, R.id.student_ID_type));
        assertEquals("本科", text(reopened, R.id.student_education));
        assertEquals("2005-05-01", text(reopened, R.id.account_info_birthday));
    }

    @Test
    public void emptyNameIsRefusedAndNothingSaved() throws Exception {
        Activity info = openStudentInfo();
        click(info, R.id.common_act_title_main_right);
        type(info, R.id.student_name, "");
        // The sex is changed as well, so a save that did go through would show in the store.
        pick(info, R.id.account_info_sex, 0);
        click(info, R.id.common_act_title_main_right);
        // awaitAnswer asserts that a loading dialog appeared, so the empty name is sent and
        // refused by the backend, not stopped by the screen.
        awaitAnswer();
        // The seeded sex "1" is unchanged, so nothing from the refused request was written.
        assertEquals("1", backend.store().userByPhone("13800000001").get("sex").getAsString());
        assertNotEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherChangesAvatarIntroAndSubjects() throws Exception {
        Activity info = openTeacherInfo();
        // Android's parts: the granted permissions, the gallery's pick and uCrop's cropped file.
        Intent gallery = chooseHeadSource(info, R.id.account_pop_choose_image_album);
        // Choosing the album opens the Matisse picker for a result.
        assertEquals(MatisseActivity.class.getName(), gallery.getComponent().getClassName());
        File picked = new File(info.getCacheDir(), "picked.png");
        // The picked file only has to exist; its bytes are never compared.
        Files.write(picked.toPath(), new byte[] {1, 2, 3});
        // Answers the picker with a single Uri in Matisse's selection extra, which makes the
        // screen start uCrop next.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                MatisseActivity.EXTRA_RESULT_SELECTION, new ArrayList<>(List.of(Uri.fromFile(picked)))));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        // uCrop receives exactly the picked Uri as its input.
        assertEquals(Uri.fromFile(picked), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        byte[] cropped = {(byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xFF, '\r', '\n', 7};
        // The crop result is written to the output Uri the app chose. These bytes are what the
        // served avatar must equal at the end.
        Files.write(new File(output.getPath()).toPath(), cropped);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        // One upload in the store shows the cropped file was sent as soon as the crop returned,
        // before the profile is saved.
        await(() -> backend.store().uploadCount() == 1);

        click(info, R.id.account_act_info_intro);
        Intent introRequest = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity intro = Robolectric.buildActivity(IntroActivity.class, introRequest).setup().get();
        type(intro, R.id.account_act_intro_edit, "十年 Java 教学经验");
        click(intro, R.id.common_act_title_main_right);
        // Robolectric does not pass results between separately built activities, so the intro
        // screen's result code and data are handed to the info screen here.
        shadowOf(info).receiveResult(introRequest, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
        type(info, R.id.account_act_info_subject, "Java、Kotlin");
        click(info, R.id.common_act_title_main_right);
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject teacher = backend.store().userByPhone("13900000002");
        assertEquals("十年 Java 教学经验", teacher.getAsJsonObject("teacherInfo").get("teacherRemark").getAsString());
        assertEquals("Java、Kotlin", teacher.getAsJsonObject("teacherInfo").get("goodSubject").getAsString());
        // headImg now holds a URL the backend serves; reading it and comparing byte for byte
        // proves the upload is the cropped file.
        try (InputStream served = new URL(teacher.get("headImg").getAsString()).openStream()) {
            assertArrayEquals(cropped, served.readAllBytes());
        }
    }

    @Test
    public void teacherTakesTheAvatarWithTheCamera() throws Exception {
        Activity info = openTeacherInfo();
        Intent camera = chooseHeadSource(info, R.id.account_pop_choose_image_camera);
        // The camera is asked to write its picture to EXTRA_OUTPUT, a Uri under the app's
        // FileProvider authority.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.lfs.afltd.fileprovider", photo.getAuthority());

        // The camera app's part: it saves the picture; the app's FileProvider finds it by the Uri.
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        Files.write(new File(Environment.getExternalStorageDirectory(), photo.getLastPathSegment()).toPath(), picture);
        // A query with a null projection on a FileProvider Uri returns the OpenableColumns; SIZE
        // must equal the 5 bytes written.
        try (Cursor saved = info.getContentResolver().query(photo, null, null, null, null)) {
            assertTrue(saved.moveToFirst());
            assertEquals(picture.length, saved.getLong(saved.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The capture returns no data intent because the picture is already at EXTRA_OUTPUT; the
        // app then starts uCrop on that same Uri.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(photo, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
    }

    @Test
    public void teacherSaveKeepsTheAvatarAndIntroItLeftAlone() throws Exception {
        Activity info = openTeacherInfo();
        // Seeded subject and intro values, shown before any edit.
        assertEquals("Java、Python", text(info, R.id.account_act_info_subject));
        assertEquals("十年企业开发经验", text(info, R.id.account_act_info_intro_content));
        click(info, R.id.common_act_title_main_right);
        // Only the nickname is changed before saving.
        type(info, R.id.account_info_nickName, "王老师2");
        click(info, R.id.common_act_title_main_right);
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject teacher = backend.store().userByPhone("13900000002");
        assertEquals("王老师2", teacher.get("nickName").getAsString());
        // headImg keeps its stored relative path, so a save that never touched the avatar leaves
        // it as it was.
        assertEquals("files/head-wang.png", teacher.get("headImg").getAsString());
        // The education field stays stored as an empty string after the save, rather than being
        // dropped.
        assertEquals("", teacher.get("education").getAsString());
        assertEquals("十年企业开发经验", teacher.getAsJsonObject("teacherInfo").get("teacherRemark").getAsString());
    }

    @Test
    public void changedPasswordWorksAtTheNextLogin() throws Exception {
        Activity screen = openChangePassword();
        changePassword(screen, "study123", "newpass1", "newpass1");
        // On success the screen finishes itself, and that is what the test waits for.
        await(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The old password must now be refused, using a device id other than the app's.
        assertThrows(Exception.class, () -> backend.store().login("13800000001", "study123", "device-2"));
        assertNotNull(backend.store().login("13800000001", "newpass1", "device-2"));
    }

    @Test
    public void mismatchedOrWrongOldPasswordIsRefused() throws Exception {
        Activity screen = openChangePassword();
        // A mismatch is caught by the screen before any request, so the toast is read at once
        // without waiting.
        changePassword(screen, "study123", "newpass1", "newpass2");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        changePassword(screen, "wrong-old", "newpass1", "newpass1");
        // A wrong old password passes the screen's checks and is sent, so a loading dialog
        // appears. The screen stays open afterwards.
        awaitAnswer();
        assertFalse(screen.isFinishing());
        // The original password still logs in, so the refused change wrote nothing.
        assertNotNull(backend.store().login("13800000001", "study123", "device-2"));
    }
}
