/*
 * Robolectric tests publish each kind of market listing through `PublicGoodsActivity` and check
 * the stub server's `goods` store and Home's lists. Each test opens Home logged in, picks a
 * listing kind from a menu, fills the form and adds photos. Photos come from the album via a Uri
 * result or from the camera via a file the screen created. Sending finishes the screen. The
 * assertions tie each menu entry to a stored type: second-hand 1, haowu 2, service 3, rental 4.
 * Prices are stored in cents, and a photo is uploaded as a compressed copy kept in the cache
 * directory.
 */
package com.company.community.ui.publiccreatepage;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.bean.event.UserInfoEventBus;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.goodspage.GoodsTestBase;
import com.company.community.utils.SPUtil;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublicGoodsActivityTest extends GoodsTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Home, logged in, with the user's profile and OSS client loaded, showing the market tab once so that it exists. */
    private HomeActivity home(String phone) throws Exception {
        loginAs(phone);
        HomeActivity home = start(HomeActivity.class);
        // Sends need both the oss client and the sticky profile event, so Home is not used until
        // both exist.
        waitFor(() -> home.oss != null && EventBus.getDefault().getStickyEvent(UserInfoEventBus.class) != null);
        // Visiting the market tab and coming back builds its list, which the haowu check later
        // reads through `home.findViewById(R.id.rcv)`.
        click(home.findViewById(R.id.rl_market));
        click(home.findViewById(R.id.rl_home));
        return home;
    }

    /** The user's own community, kept as the app keeps it from the profile. */
    private void community(String name, String code) {
        // Writing the community straight into preferences lets a form send without going through
        // the community picker.
        SPUtil.setString(app, "communityName", name);
        SPUtil.setString(app, "communityCode", code);
    }

    private static PublicGoodsActivity opened(Activity from) {
        return start(PublicGoodsActivity.class, nextStarted(from));
    }

    private File photo() throws Exception {
        // Every call rewrites the same cache file with the same bundled picture, so two calls give
        // one path with identical bytes.
        File photo = new File(app.getCacheDir(), "album.png");
        try (InputStream in = PublicGoodsActivityTest.class.getResourceAsStream("/stubserver/banner2.png")) {
            Files.write(photo.toPath(), in.readAllBytes());
        }
        return photo;
    }

    private static void fill(PublicGoodsActivity publish, String content, String price) {
        ((EditText) publish.findViewById(R.id.edt_content)).setText(content);
        ((EditText) publish.findViewById(R.id.edt_price)).setText(price);
    }

    private static void submit(PublicGoodsActivity publish, String toast) {
        click(publish.findViewById(R.id.tv_next));
        assertToast(toast);
    }

    /** Taps the add tile and the photo way; returns what the screen started for a result. */
    private static ShadowActivity.IntentForResult addPhoto(PublicGoodsActivity publish, int way) {
        RecyclerView grid = publish.findViewById(R.id.rcv);
        // The add tile is the grid's last row; with one photo it is row 1.
        click(row(grid, count(grid) - 1).findViewById(R.id.rl_add));
        click(popupEntry(way));
        return shadowOf(publish).getNextStartedActivityForResult();
    }

    private void albumPhoto(PublicGoodsActivity publish) throws Exception {
        ShadowActivity.IntentForResult pick = addPhoto(publish, R.id.tv_way2);
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        RecyclerView grid = publish.findViewById(R.id.rcv);
        // Two rows means the new photo plus the add tile.
        waitFor(() -> count(grid) == 2);
    }

    @Test
    public void theMenuPublishesSecondHandAndHaowuListingsWithAlbumPhotos() throws Exception {
        HomeActivity home = home("13800093001");
        click(home.findViewById(R.id.rl_public));
        click(popupEntry(R.id.ll_public_ershou));
        PublicGoodsActivity publish = opened(home);
        assertEquals("二手闲置", text(publish, R.id.tv_title));
        // The form checks description, price, community and photos in that order, one toast per
        // missing field.
        submit(publish, "请输入物品描述");
        ((EditText) publish.findViewById(R.id.edt_content)).setText("九成新电饭煲");
        submit(publish, "请输入物品价格");
        // A long pasted number with a leading zero comes down to the zero.
        ((EditText) publish.findViewById(R.id.edt_price)).setText("0123456789012");
        assertEquals("0", text(publish, R.id.edt_price));
        ((EditText) publish.findViewById(R.id.edt_price)).setText("88.5");
        submit(publish, "请选择社区");
        click(publish.findViewById(R.id.ll_school));
        // The community here comes from the chooser screen that `ll_school` starts, not from
        // preferences.
        pickCommunity(nextStarted(publish), "翠苑一区");
        assertEquals("翠苑一区", text(publish, R.id.tv_school));
        submit(publish, "请上传图片");

        // Storage is not granted yet, so the screen shows its permission explanation instead of a
        // picker. The returned request is ignored, and the dialog is cancelled before granting.
        addPhoto(publish, R.id.tv_way2);
        assertEquals("权限使用说明", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        albumPhoto(publish);
        click(publish.findViewById(R.id.tv_next));
        waitFor(publish::isFinishing);
        // Three seconds of main-looper time let the work posted after finishing run before the
        // store and Home are read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        JsonObject goods = newest(server.store.goods, "九成新电饭煲");
        assertEquals("1", goods.get("type").getAsString());
        // The price is sent in cents: "88.5" becomes 8850.
        assertEquals("8850", goods.get("price").getAsString());
        assertEquals("B0FFA00001", goods.get("communityCode").getAsString());
        String url = goods.getAsJsonArray("sysAttachList").get(0).getAsJsonObject().get("url").getAsString();
        assertTrue(url.startsWith(server.baseUrl()));
        // The store is locked while it is read, since the server writes to it from its own thread.
        synchronized (server.store) {
            assertTrue(server.store.files.containsKey(Uri.parse(url).getPath()));
        }
        // `homeRows(home, "1")` is Home's list for type 1; the new listing must appear as its
        // first row.
        waitFor(() -> count(homeRows(home, "1")) > 0 && text(row(homeRows(home, "1"), 0), R.id.tv_title).equals("九成新电饭煲"));

        community("翠苑三区", "B0FFA00003");
        click(home.findViewById(R.id.rl_public));
        click(popupEntry(R.id.ll_public_haowu));
        publish = opened(home);
        // This listing uses the preferences community set just above, so no community step is
        // needed before sending.
        assertEquals("好物", text(publish, R.id.tv_title));
        fill(publish, "手作香薰", "39");
        albumPhoto(publish);
        click(publish.findViewById(R.id.tv_next));
        waitFor(publish::isFinishing);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("2", newest(server.store.goods, "手作香薰").get("type").getAsString());
        RecyclerView market = home.findViewById(R.id.rcv);
        waitFor(() -> count(market) > 0 && text(row(market, 0), R.id.tv_title).equals("手作香薰"));
    }

    @Test
    public void homesMenuPublishesARentalWithACameraPhotoAndAService() throws Exception {
        HomeActivity home = home("13800093002");
        community("翠苑二区", "B0FFA00002");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The camera way needs an app that answers image capture, which `installCamera` provides
        // for the screen to start.
        installCamera();

        click(home.findViewById(R.id.iv_public));
        click(home.findViewById(R.id.ll_fwzz));
        PublicGoodsActivity publish = opened(home);
        assertEquals("房东直租", text(publish, R.id.tv_title));
        // Only the rental form shows the room fields, and it requires the layout and then the area
        // after content and price.
        assertEquals(View.VISIBLE, publish.findViewById(R.id.ll_huxing).getVisibility());
        fill(publish, "近地铁一室户", "2500");
        submit(publish, "请输入户型信息");
        ((EditText) publish.findViewById(R.id.edt_huxing)).setText("一室一厅");
        submit(publish, "请输入户型面积");
        ((EditText) publish.findViewById(R.id.edt_mianji)).setText("45");
        ShadowActivity.IntentForResult shot = addPhoto(publish, R.id.tv_way1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The capture intent's target is the only file in the external Pictures directory. The
        // test writes the photo there itself, as a camera would.
        File[] taken = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, taken.length);
        byte[] original = Files.readAllBytes(photo().toPath());
        Files.write(taken[0].toPath(), original);
        // A camera that was given an output file answers `RESULT_OK` with no data, so the screen
        // must read the file it created.
        shadowOf(publish).receiveResult(shot.intent, Activity.RESULT_OK, null);
        RecyclerView grid = publish.findViewById(R.id.rcv);
        waitFor(() -> count(grid) == 2);
        click(publish.findViewById(R.id.tv_next));
        waitFor(publish::isFinishing);
        JsonObject goods = newest(server.store.goods, "近地铁一室户");
        assertEquals("4", goods.get("type").getAsString());
        assertEquals("一室一厅", goods.get("houseType").getAsString());
        assertEquals("45", goods.get("extent").getAsString());
        String path = Uri.parse(goods.getAsJsonArray("sysAttachList").get(0).getAsJsonObject().get("url").getAsString()).getPath();
        byte[] uploaded;
        synchronized (server.store) {
            uploaded = server.store.files.get(path);
        }
        assertFalse(Arrays.equals(original, uploaded));
        boolean compressed = false;
        // The uploaded bytes differ from the shot but match some file in the cache directory, so
        // what was sent is the compressed copy.
        for (File file : app.getCacheDir().listFiles()) compressed |= file.isFile() && Arrays.equals(Files.readAllBytes(file.toPath()), uploaded);
        assertTrue(compressed);

        click(home.findViewById(R.id.iv_public));
        click(home.findViewById(R.id.ll_shfw));
        publish = opened(home);
        assertEquals("生活服务", text(publish, R.id.tv_title));
        fill(publish, "家电清洗", "60");
        albumPhoto(publish);
        click(publish.findViewById(R.id.tv_next));
        waitFor(publish::isFinishing);
        assertEquals("3", newest(server.store.goods, "家电清洗").get("type").getAsString());
    }

    @Test
    public void aFailedUploadEndsItsBatchAndAPhotoFromDownloadsIsUploadedNext() throws Exception {
        HomeActivity home = home("13800093003");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(home.findViewById(R.id.rl_public));
        click(popupEntry(R.id.ll_public_ershou));
        PublicGoodsActivity publish = opened(home);
        RecyclerView grid = publish.findViewById(R.id.rcv);
        ShadowActivity.IntentForResult pick = addPhoto(publish, R.id.tv_way2);
        // Two clip items select two photos at once; both point at the same copied file.
        ClipData two = ClipData.newRawUri("", Uri.fromFile(photo()));
        two.addItem(new ClipData.Item(Uri.fromFile(photo())));
        Intent picked = new Intent();
        picked.setClipData(two);
        // The cache names before the pick let the wait below find exactly the two compressed
        // copies this batch makes.
        List<String> before = Arrays.asList(app.getCacheDir().list());
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // The second compressed photo is gone before its upload, as when the cache is cleared.
        waitFor(() -> {
            List<String> made = new ArrayList<>(Arrays.asList(app.getCacheDir().list()));
            made.removeAll(before);
            Collections.sort(made);
            // Sorted names put the second copy at index 1. The condition is true only once both
            // copies exist and the second was actually removed.
            return made.size() == 2 && new File(app.getCacheDir(), made.get(1)).delete();
        });
        // Only the first photo's tile is added, so the failed second upload ends the batch without
        // a tile. The progress bar must also come down.
        waitFor(() -> count(grid) == 2);
        waitFor(() -> publish.findViewById(R.id.ll_progress_bar).getVisibility() == View.GONE);
        pick = addPhoto(publish, R.id.tv_way2);
        // The next pick, a Downloads "raw:" Uri, must still upload and add a tile, giving three
        // rows.
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PublicDynamicStateActivityTest.downloadsUri(photo())));
        waitFor(() -> count(grid) == 3);
    }
}
