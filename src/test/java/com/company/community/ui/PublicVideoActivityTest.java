/*
 * Publishes a short video from the home screen. The test opens the publish screen, checks that a
 * missing description and a missing video are refused, picks a file as a gallery result and picks
 * a community. It then hands the result to home, after which the server must hold the post under
 * that community code, with the same video bytes and a cover URL that answers.
 */
package com.company.community.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.amap.api.services.core.PoiItem;
import com.company.community.AppTest;
import com.company.community.R;
import com.company.community.base.BaseStatusData;
import com.company.community.ui.communityslectpage.CommunitySearchActivity;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PublicVideoActivityTest extends AppTest {

    /**
     * Chooses the gallery entry in the add popup, answers the captured start-for-result with the
     * file's Uri, and waits for the preview to show.
     */
    private static void pick(PublicVideoActivity screen, File video) {
        click(screen.findViewById(R.id.rl_add));
        click(popupEntry(R.id.tv_way2));
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        waitFor(() -> screen.findViewById(R.id.rl_show).getVisibility() == View.VISIBLE);
    }

    @Test
    public void publishesAShortVideoFromTheGalleryInThePickedCommunity() throws Exception {
        loginAs("13910300031");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = start(HomeActivity.class);
        // Publishing is attempted only after home's oss field is set.
        waitFor(() -> home.oss != null);
        click(home.findViewById(R.id.rl_public));
        click(popupEntry(R.id.ll_public_video));
        PublicVideoActivity screen = start(PublicVideoActivity.class, shadowOf(home).getNextStartedActivityForResult().intent);

        click(screen.findViewById(R.id.tv_next));
        assertToast("请输入发布视频的描述");
        File video = videoFile("short.mp4");
        pick(screen, video);
        // Deleting the picked video brings back the add button. The next publish is therefore
        // refused for the missing video even though a description is now typed.
        click(screen.findViewById(R.id.iv_delete));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_add).getVisibility());
        ((EditText) screen.findViewById(R.id.edt_content)).setText("小区里的短视频");
        click(screen.findViewById(R.id.tv_next));
        assertToast("请上传短视频");

        pick(screen, video);

        click(screen.findViewById(R.id.ll_school));
        Intent pick = nextStarted(screen);
        assertEquals(BaseStatusData.CALL_COMMUNITY_SELECT_PUBLIC_VIDEO, pick.getIntExtra("type", -1));
        // The chosen place's id P-video becomes the post's schoolCode, which is checked below.
        start(CommunitySearchActivity.class, pick).selectData(new PoiItem(new JSONObject("{id:'P-video',title:'视频小区',lat:30.28,lng:120.13}"), -1));
        assertEquals("视频小区", text(screen, R.id.tv_address));

        click(screen.findViewById(R.id.tv_next));
        assertEquals(30001, shadowOf(screen).getResultCode());
        // Robolectric does not pass results between activities, so the result code 30001 and its
        // intent are handed to home by hand.
        shadowOf(home).receiveResult(new Intent(home, PublicVideoActivity.class), 30001, shadowOf(screen).getResultIntent());
        assertToast("发布短视频成功");
        JsonObject stored = newest(server.store.videos, "小区里的短视频");
        assertEquals("P-video", stored.get("schoolCode").getAsString());
        // The stored video must match the picked file byte for byte, and the cover URL must answer
        // HTTP 200.
        assertArrayEquals(Files.readAllBytes(video.toPath()), download(stored.get("playUrl").getAsString()));
        assertEquals(200, new OkHttpClient().newCall(new Request.Builder().url(stored.get("coverUrl").getAsString()).build()).execute().code());
    }
}
