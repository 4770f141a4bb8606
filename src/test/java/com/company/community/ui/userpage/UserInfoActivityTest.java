/*
 * Robolectric tests of the profile editing screen. They cover choosing sex, nickname and
 * community, and replacing the avatar from the album or the camera through a uCrop step. They also
 * cover the permission prompts shown before either photo source, and the refusal of an empty
 * nickname. Activities the screen starts for a result are never run by Robolectric on their own.
 * lastStarted takes the latest such intent, and the test either starts the target itself
 * (community search, uCrop) or feeds a result back through receiveResult. A save is checked
 * against the test server's user record, read under the store's lock, and against the sticky
 * UserInfoEventBus event.
 */
package com.company.community.ui.userpage;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.company.community.AppTest;
import com.company.community.R;
import com.company.community.bean.MyUserBean;
import com.company.community.bean.event.UserInfoEventBus;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.communityslectpage.CommunitySearchActivity;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCropActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoActivityTest extends AppTest {
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Camera plus both storage permissions. Without them, choosing a photo source shows an
     * explanation dialog instead of launching anything, as the permissions test shows.
     */
    private void grantPhotoPermissions() {
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The last activity started (for a result or not), or null; forgets the earlier ones. */
    private static ShadowActivity.IntentForResult lastStarted(Activity activity) {
        ShadowActivity.IntentForResult last = shadowOf(activity).getNextStartedActivityForResult();
        // The empty loop drains the queue, so the next call only sees activities started after
        // this one.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
        return last;
    }

    /**
     * Closes the stream it is given. The 1200x900 bitmap is written as a real JPEG at quality 90,
     * so the cropper has an actual image file to decode.
     */
    private static void writePhoto(OutputStream out) throws Exception {
        try (out) {
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void editsTheProfileWithAnAvatarFromTheAlbum() throws Exception {
        String userId = loginAs("13810100021");
        // Location permissions let HomeActivity start without prompting. The test then waits until
        // HomeActivity has set its oss field before any avatar upload is tried.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        HomeActivity home = start(HomeActivity.class);
        waitFor(() -> home.oss != null);
        grantPhotoPermissions();
        UserInfoActivity profile = start(UserInfoActivity.class);
        click(profile.findViewById(R.id.rl_sex));
        // Entry tv_sex1 shows 男 and is saved as sex "0", which the end of the test checks on the
        // event's user.
        click(popupEntry(R.id.tv_sex1));
        assertEquals("男", text(profile, R.id.tv_sex_v));
        ((EditText) profile.findViewById(R.id.tv_nickname)).setText("楼下老王");

        click(profile.findViewById(R.id.rl_community));
        // The search screen is started by hand from the intent the profile sent. Picking its first
        // row must finish it and fill the profile's community text, whose value is kept to compare
        // with the saved user.
        CommunitySearchActivity community = start(CommunitySearchActivity.class, lastStarted(profile).intent);
        RecyclerView rows = community.findViewById(R.id.rcv);
        waitFor(() -> count(rows) > 0);
        click(row(rows, 0).findViewById(R.id.rl_search_school));
        assertTrue(community.isFinishing());
        String communityName = text(profile, R.id.tv_community);
        assertFalse(communityName.isEmpty());

        click(profile.findViewById(R.id.iv_header));
        // tv_way2 is the album source, which launches ACTION_GET_CONTENT.
        click(popupEntry(R.id.tv_way2));
        ShadowActivity.IntentForResult album = lastStarted(profile);
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        File photo = new File(application.getCacheDir(), "album.jpg");
        writePhoto(new FileOutputStream(photo));
        // The picked image comes back as a file Uri pointing at the JPEG just written, and the
        // profile answers by starting the cropper.
        shadowOf(profile).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult request = lastStarted(profile);
        // uCrop is built from the profile's own request. Its result code and intent are then
        // handed back to the profile, as the system would do when the cropper finishes.
        Activity crop = Robolectric.buildActivity(UCropActivity.class, request.intent).setup().get();
        shadowOf(profile).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // imageResult becomes an http URL once the upload is done. Fetching it must give status
        // 200 and a non-empty body, which proves the file reached storage.
        waitFor(() -> profile.imageResult.startsWith("http"));
        String avatar = profile.imageResult;
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute()) {
            assertEquals(200, response.code());
            assertTrue(response.body().bytes().length > 0);
        }

        click(profile.findViewById(R.id.tv_title_save));
        waitFor(profile::isFinishing);
        synchronized (server.store) {
            JsonObject user = server.store.users.get(userId);
            // The save must store receiveFlag as "1" and must not add a key spelled "userId " with
            // a trailing space.
            assertEquals("1", user.get("receiveFlag").getAsString());
            assertFalse(user.has("userId "));
        }
        // The sticky event can still hold the earlier user at first. Waiting for the new nickname
        // makes sure the fields read next belong to the saved profile.
        waitFor(() -> "楼下老王".equals(EventBus.getDefault().getStickyEvent(UserInfoEventBus.class).getMyUserBean().getNickName()));
        MyUserBean user = EventBus.getDefault().getStickyEvent(UserInfoEventBus.class).getMyUserBean();
        assertEquals("0", user.getSex());
        assertEquals(communityName, user.getCommunityName());
        assertEquals(avatar, user.getAvatar());
    }

    @Test
    public void cropsThePhotoTheCameraTook() throws Exception {
        grantPhotoPermissions();
        installCamera();
        UserInfoActivity profile = start(UserInfoActivity.class);
        click(profile.findViewById(R.id.iv_header));
        click(popupEntry(R.id.tv_way1));
        ShadowActivity.IntentForResult camera = lastStarted(profile);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The cropper must receive the same Uri the camera was told to write to. The photo is
        // written to profile.photoPath, and the camera result carries no intent.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePhoto(new FileOutputStream(profile.photoPath));
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(photo, lastStarted(profile).intent.getParcelableExtra("com.yalantis.ucrop.InputUri"));
    }

    @Test
    public void asksForPhotoPermissionsFirstAndLeadsToTheSettingsWhenRefused() {
        UserInfoActivity profile = start(UserInfoActivity.class);
        click(profile.findViewById(R.id.iv_header));
        click(popupEntry(R.id.tv_way2));
        // Without the permissions nothing is launched; the explanation dialog (权限使用说明) comes
        // first, and its submit button makes the permission request.
        assertNull(lastStarted(profile));
        Dialog explain = ShadowDialog.getLatestDialog();
        assertEquals("权限使用说明", ((TextView) explain.findViewById(R.id.tv_title)).getText().toString());
        click(explain.findViewById(R.id.btn_submit));
        ShadowActivity.PermissionsRequest request = shadowOf(profile).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every requested permission is reported as denied, which makes the screen show the 提示
        // dialog leading to the app's settings page.
        profile.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        Dialog settings = ShadowDialog.getLatestDialog();
        assertEquals("提示", ((TextView) settings.findViewById(R.id.tv_title)).getText().toString());
        click(settings.findViewById(R.id.btn_submit));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, lastStarted(profile).intent.getAction());
    }

    @Test
    public void refusesAnEmptyNickname() throws Exception {
        String userId = loginAs("13810100022");
        UserInfoActivity profile = start(UserInfoActivity.class);
        click(profile.findViewById(R.id.tv_title_save));
        // With the nickname left empty, saving stops at the toast: the screen stays open and the
        // server record is unchanged, with firstLogin still true.
        assertToast("请输入昵称");
        assertFalse(profile.isFinishing());
        synchronized (server.store) {
            assertTrue(server.store.users.get(userId).get("firstLogin").getAsBoolean());
        }
    }
}
