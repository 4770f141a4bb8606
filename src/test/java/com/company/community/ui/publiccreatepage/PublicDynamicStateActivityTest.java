/*
 * Robolectric tests drive the post publish screen end to end against the stub server that the base
 * class holds, checking the result by reading `server.store.dynamics` and downloading the stored
 * files. Home is opened logged in on the Dynamic tab, and its publish button starts the screen for
 * a result. Media is fed back as the device's answer to the photo menu. Tapping send must finish
 * with result code 40001, and that result is handed back to the opener by hand, so the toasts and
 * stored posts are checked only after `send` or `sendEdit`. Editing follows the same path with My
 * posts as the opener.
 */
package com.company.community.ui.publiccreatepage;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.company.community.R;
import com.company.community.bean.dynamic.DynamicStateBean;
import com.company.community.bean.event.community.CallCommunityStatePublicDynamicStateEventBus;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.ProductPlayActivity;
import com.company.community.ui.dynamicpage.DynamicStateDefaultFragment;
import com.company.community.ui.dynamicpage.DynamicStateFragment;
import com.company.community.ui.dynamicpage.PostTestBase;
import com.company.community.ui.publicpage.MyPublicActivity;
import com.company.community.utils.SPUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PublicDynamicStateActivityTest extends PostTestBase {

    /** Home with the user logged in and the upload client ready, on the Dynamic tab. */
    private HomeActivity home(String phone) throws Exception {
        // Camera and storage are granted before Home starts, so each later `pick` finds a started
        // activity for result to answer instead of a null.
        loginAs(phone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = start(HomeActivity.class);
        // The wait sits before the tab click, so every test that later sends has `home.oss` set.
        waitFor(() -> home.oss != null);
        click(home.findViewById(R.id.ll_dynamicstate));
        return home;
    }

    /** The publish screen as the Dynamic tab's publish button opens it for a result. */
    private static PublicDynamicStateActivity compose(HomeActivity home) {
        // The publish button lives in the Dynamic fragment's view, not Home's own layout, so it is
        // looked up through `page`.
        click(page(home, DynamicStateFragment.class).findViewById(R.id.ll_public));
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PublicDynamicStateActivity.class.getName(), opened.intent.getComponent().getClassName());
        // Starting from the very intent Home sent keeps whatever extras it carried, so the screen
        // sees the same input as in the app.
        return start(PublicDynamicStateActivity.class, opened.intent);
    }

    /** Taps the add tile and then the way (tv_way1-4) in the photo menu; the device answers with this file. */
    private static void pick(PublicDynamicStateActivity screen, int way, File file) {
        pick(screen, way, Uri.fromFile(file));
    }

    private static void pick(PublicDynamicStateActivity screen, int way, Uri uri) {
        RecyclerView grid = screen.findViewById(R.id.rcv);
        // The add tile is always the grid's last child. With one photo the grid holds two
        // children, so the tile is child 1.
        click(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.rl_add));
        click(popupEntry(way));
        // This is whatever the chosen way launched, camera or gallery. Replying through its own
        // intent routes the answer back to the request that asked for it.
        ShadowActivity.IntentForResult device = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(device.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The file as the system's Downloads provider hands it out on newer systems, with a "raw:" document id. */
    static Uri downloadsUri(File file) throws Exception {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.android.providers.downloads.documents";
        provider.packageName = "com.android.providers.downloads";
        provider.name = "com.android.providers.downloads.DownloadStorageProvider";
        // The provider is registered with the documents-provider interface filter, so platform
        // lookups that ask whether this authority is a documents provider find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(provider);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForProvider(
                new ComponentName(provider.packageName, provider.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // The document id is "raw:" followed by `file.getPath()`, so a file at `/x/a.jpg` becomes
        // id `raw:/x/a.jpg` under the Downloads authority. The goods tests reuse this method for
        // their Downloads pick.
        return DocumentsContract.buildDocumentUri(provider.authority, "raw:" + file.getPath());
    }

    /** Opens the editor for the post as My posts does, for a result. */
    private PublicDynamicStateActivity edit(MyPublicActivity mine, String post) {
        // The stored record is turned into the same `RowsDTO` the list would hold and passed to
        // `edit` as position 0. The editor then starts from the intent My posts launched.
        mine.edit(new Gson().fromJson(record(server.store.dynamics, post), DynamicStateBean.RowsDTO.class), 0);
        return start(PublicDynamicStateActivity.class, shadowOf(mine).getNextStartedActivityForResult().intent);
    }

    private static void sendEdit(MyPublicActivity mine, PublicDynamicStateActivity screen) {
        click(screen.findViewById(R.id.tv_next));
        // 40001 is the code both openers expect; any other code means the screen refused to send.
        assertEquals(40001, shadowOf(screen).getResultCode());
        shadowOf(mine).receiveResult(new Intent(mine, PublicDynamicStateActivity.class), 40001, shadowOf(screen).getResultIntent());
    }

    private static void chooseCommunity(String code, String title) throws Exception {
        // The community arrives as an event on the default bus, the way the chooser delivers it.
        // The title is what the screen shows, and the id becomes the post's `communityCode`. The
        // JSON is built by concatenation, so `code` and `title` must not contain a quote.
        EventBus.getDefault().post(new CallCommunityStatePublicDynamicStateEventBus(
                new PoiItem(new JSONObject("{id:'" + code + "',title:'" + title + "',lat:30.28,lng:120.13,cityName:'杭州市'}"), -1)));
    }

    /** Hands the screen's result to Home as the system does when it finishes. */
    private static void send(HomeActivity home, PublicDynamicStateActivity screen) {
        click(screen.findViewById(R.id.tv_next));
        assertEquals(40001, shadowOf(screen).getResultCode());
        shadowOf(home).receiveResult(new Intent(home, PublicDynamicStateActivity.class), 40001, shadowOf(screen).getResultIntent());
    }

    @Test
    public void publishesAPostWithAGalleryPhotoThatShowsInTheFeed() throws Exception {
        HomeActivity home = home("13910300021");
        PublicDynamicStateActivity screen = compose(home);
        File photo = file("post-photo.jpg", "一张照片");
        pick(screen, R.id.tv_way2, photo);
        // Two children means the one photo plus the add tile.
        waitFor(() -> count(screen.findViewById(R.id.rcv)) == 2);
        RecyclerView grid = screen.findViewById(R.id.rcv);
        click(grid.getChildAt(0).findViewById(R.id.rl_show));
        // Tapping the photo tile opens the preview screen, whose picture banner must be showing.
        ProductPlayActivity preview = start(ProductPlayActivity.class, nextStarted(screen));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.pic_banner).getVisibility());
        click(grid.getChildAt(1).findViewById(R.id.rl_add));
        // Way 4 is the video entry; a post that already has a photo refuses it with a toast.
        click(popupEntry(R.id.tv_way4));
        assertToast("请先删除图片，再上传视频");
        ((EditText) screen.findViewById(R.id.edt_content)).setText("新发布的图文动态");
        chooseCommunity("P-publish", "发布小区");
        assertEquals("发布小区", text(screen, R.id.tv_school));
        send(home, screen);
        assertToast("发布动态成功");
        JsonObject post = newest(server.store.dynamics, "新发布的图文动态");
        assertEquals("P-publish", post.get("communityCode").getAsString());
        JsonObject attachment = post.getAsJsonArray("sysAttachList").get(0).getAsJsonObject();
        assertEquals("image", attachment.get("type").getAsString());
        // `screen.list` holds the compressed copy, not the picked file, and the uploaded bytes
        // must equal that copy.
        File compressed = new File(screen.list.get(0).getPath());
        assertNotEquals(photo, compressed);
        assertArrayEquals(Files.readAllBytes(compressed.toPath()), download(attachment.get("url").getAsString()));
        // The main looper is advanced by a second so that delayed work posted after publishing
        // runs before the feed is searched.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> row(feed(home, DynamicStateDefaultFragment.class), "新发布的图文动态") != null);
    }

    @Test
    public void publishesAPostWithAGalleryVideoOnceItHasTextAndACommunity() throws Exception {
        HomeActivity home = home("13910300022");
        PublicDynamicStateActivity screen = compose(home);
        File video = videoFile("post-video.mp4");
        pick(screen, R.id.tv_way4, video);
        // A video leaves a single tile: the grid shows no add tile next to it.
        waitFor(() -> count(screen.findViewById(R.id.rcv)) == 1);
        click(screen.findViewById(R.id.tv_next));
        // Send checks the text first and only then the community, so each missing field gets its
        // own toast in this order.
        assertToast("请输入动态内容");
        ((EditText) screen.findViewById(R.id.edt_content)).setText("新发布的视频动态");
        click(screen.findViewById(R.id.tv_next));
        assertToast("请选择社区");
        chooseCommunity("P-publish", "发布小区");
        send(home, screen);
        assertToast("发布动态成功");
        JsonObject attachment = newest(server.store.dynamics, "新发布的视频动态").getAsJsonArray("sysAttachList").get(0).getAsJsonObject();
        assertEquals("video", attachment.get("type").getAsString());
        // Unlike a photo, the video is uploaded byte for byte as picked.
        assertArrayEquals(Files.readAllBytes(video.toPath()), download(attachment.get("url").getAsString()));
    }

    @Test
    public void aFailedUploadPublishesNothing() throws Exception {
        HomeActivity home = home("13910300023");
        PublicDynamicStateActivity screen = compose(home);
        File photo = file("gone-photo.jpg", "会被删掉的照片");
        pick(screen, R.id.tv_way2, photo);
        waitFor(() -> count(screen.findViewById(R.id.rcv)) == 2);
        ((EditText) screen.findViewById(R.id.edt_content)).setText("上传失败的动态");
        chooseCommunity("P-publish", "发布小区");
        // Deleting the compressed copy after it was made but before sending makes its upload fail.
        // The post must then not be created at all.
        new File(screen.list.get(0).getPath()).delete();
        send(home, screen);
        assertToast("上传失败，请重试");
        assertNull(newest(server.store.dynamics, "上传失败的动态"));
    }

    @Test
    public void myPostIsEditedWithItsContentAndANewPhotoFromDownloadsAndAFailedEditFreesTheScreen() throws Exception {
        HomeActivity home = home("13910300024");
        String me = SPUtil.getString(home, "userId", "");
        // The post is seeded through the server with one picture, so the editor opens with two
        // tiles: that picture and the add tile.
        String post = publishPost(me, "P-edit", "待修改的动态", "banner1.png");
        MyPublicActivity mine = start(MyPublicActivity.class);
        PublicDynamicStateActivity screen = edit(mine, post);
        assertEquals("待修改的动态", text(screen, R.id.edt_content));
        assertEquals("社区P-edit", text(screen, R.id.tv_school));
        assertEquals(2, count(screen.findViewById(R.id.rcv)));
        // The new photo comes through the Downloads provider's "raw:" document Uri rather than a
        // file Uri.
        pick(screen, R.id.tv_way2, downloadsUri(file("edit-photo.jpg", "新的照片")));
        waitFor(() -> count(screen.findViewById(R.id.rcv)) == 3);
        ((EditText) screen.findViewById(R.id.edt_content)).setText("已修改的动态");
        sendEdit(mine, screen);
        View overlay = mine.findViewById(R.id.rl_progress_bar);
        waitFor(() -> overlay.getVisibility() == View.GONE);
        JsonObject edited = record(server.store.dynamics, post);
        assertEquals("已修改的动态", edited.get("content").getAsString());
        JsonArray attachments = edited.getAsJsonArray("sysAttachList");
        // The edit keeps the original attachment and appends the new one at index 1. `screen.list`
        // holds only the newly picked, compressed photo.
        assertEquals(2, attachments.size());
        assertArrayEquals(Files.readAllBytes(new File(screen.list.get(0).getPath()).toPath()),
                download(attachments.get(1).getAsJsonObject().get("url").getAsString()));

        PublicDynamicStateActivity again = edit(mine, post);
        // The server is called with an empty body before the second send, so the pending edit is
        // rejected. My posts' progress overlay must still end hidden.
        api(me, "POST", "/app/dynamic/" + post, json());
        sendEdit(mine, again);
        assertToast("内容不存在");
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
