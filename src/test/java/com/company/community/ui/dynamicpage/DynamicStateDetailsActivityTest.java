package com.company.community.ui.dynamicpage;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.ReportActivity;
import com.company.community.ui.userpage.UserDetailsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DynamicStateDetailsActivityTest extends PostTestBase {
    private static final String AUTHOR = "13910300011";

    private static DynamicStateDetailsActivity open(Intent intent) {
        if (HomeActivity.newIns == null) start(HomeActivity.class);
        DynamicStateDetailsActivity details = start(DynamicStateDetailsActivity.class, intent);
        waitFor(() -> details.findViewById(R.id.ds_tv_name) != null && !text(details, R.id.ds_tv_name).isEmpty());
        return details;
    }

    private static DynamicStateDetailsActivity open(String id) {
        return open(new Intent(RuntimeEnvironment.getApplication(), DynamicStateDetailsActivity.class).putExtra("id", id));
    }

    private void comment(String phone, String postId, String content) throws Exception {
        loginAs(phone);
        JsonObject body = new JsonObject();
        body.addProperty("content", content);
        body.addProperty("type", "2");
        body.addProperty("parentId", "0");
        body.addProperty("commentParentId", "0");
        body.addProperty("targetId", postId);
        api("POST", "/app/user/comment", body);
    }

    private void follow(String userId) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("userId", userId);
        api("POST", "/app/user/follow", body);
    }

    private static int icon(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsThePostItsCommentsAndTheirCount() throws Exception {
        String id = publish(AUTHOR, "小区的桂花开了", "P-details", "banner1.png", "banner2.png");
        comment("13910300012", id, "真香");
        comment("13910300012", id, "在哪栋楼");
        loginAs("13910300013");
        DynamicStateDetailsActivity details = open(id);
        assertEquals("用户" + stored(id).get("userId").getAsString(), text(details, R.id.ds_tv_name));
        assertEquals("小区的桂花开了", text(details, R.id.tv_content));
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.rcv_image)).getAdapter().getItemCount());
        waitFor(() -> "评论（2）".equals(text(details, R.id.tv_pinglun)));
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.comment_rv)).getAdapter().getItemCount());
        assertEquals(View.GONE, details.findViewById(R.id.rl_nodata).getVisibility());
        assertTrue(records(server.store.browses).contains("\"targetId\":\"" + id + "\""));
    }

    @Test
    public void collectingLeavesTheFollowStateAlone() throws Exception {
        String id = publish(AUTHOR, "收藏不是关注", "P-details");
        String author = stored(id).get("userId").getAsString();
        String me = loginAs("13910300014");
        follow(author);
        DynamicStateDetailsActivity details = open(id);
        assertEquals("已关注", text(details, R.id.tv_guanzhu));
        assertEquals(R.drawable.shoucang_us_black, icon(details.findViewById(R.id.iv_shoucang)));
        click(details.findViewById(R.id.iv_shoucang));
        waitFor(() -> icon(details.findViewById(R.id.iv_shoucang)) == R.drawable.shoucang_s);
        assertTrue(records(server.store.favorites).contains("\"userId\":\"" + me + "\",\"targetId\":\"" + id + "\""));
        assertEquals("已关注", text(details, R.id.tv_guanzhu));
        click(details.findViewById(R.id.tv_guanzhu));
        waitFor(() -> "+ 关注".equals(text(details, R.id.tv_guanzhu)));
        assertFalse(records(server.store.follows).contains("\"userId\":\"" + me + "\",\"targetUserId\":\"" + author + "\""));
        assertEquals(R.drawable.shoucang_s, icon(details.findViewById(R.id.iv_shoucang)));
    }

    @Test
    public void sharesReportsAndOpensTheAuthor() throws Exception {
        String id = publish(AUTHOR, "分享举报作者", "P-details", "banner1.png");
        String author = stored(id).get("userId").getAsString();
        loginAs("13910300015");
        DynamicStateDetailsActivity details = open(id);
        click(details.findViewById(R.id.iv_share));
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        click(share.getContentView().findViewById(R.id.ll_weixin));
        waitFor(() -> records(server.store.shares).contains("\"targetId\":\"" + id + "\""));
        click(share.getContentView().findViewById(R.id.ll_jubao));
        Intent report = nextStarted(details);
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(stored(id).get("dynamicCode").getAsString(), report.getStringExtra("targetCode"));
        assertEquals(id, report.getStringExtra("targetId"));
        assertEquals(author, report.getStringExtra("userId"));
        click(details.findViewById(R.id.ds_iv_header));
        Intent profile = nextStarted(details);
        assertEquals(UserDetailsActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(author, profile.getStringExtra("userId"));
    }

    @Test
    public void goingBackUpdatesOnlyTheFeedRowOfThePost() throws Exception {
        publish("13910300017", "另一个作者", "P-other-author");
        String id = publish(AUTHOR, "回到列表更新", "P-back");
        loginAs("13910300016");
        follow(stored(id).get("userId").getAsString());
        setCommunity("P-back", "回来小区");
        HomeActivity home = start(HomeActivity.class);
        click(home.findViewById(R.id.ll_dynamicstate));
        waitFor(() -> count(list(home, DynamicStateCommunityFragment.class)) == 1 && count(list(home, DynamicStateDefaultFragment.class)) > 1);
        View row = row(feed(home, DynamicStateCommunityFragment.class), "回到列表更新");
        assertEquals("0", ((TextView) row.findViewById(R.id.ds_tv_huifu)).getText().toString());
        click(row.findViewById(R.id.rl_dynamicstate));
        Intent opened = nextStarted(home);
        // as a longer list (the hot feed, a search) would send it: a position past this feed's end, naming another author's post in the hot feed
        RecyclerView hot = feed(home, DynamicStateDefaultFragment.class);
        String authorName = ((TextView) row.findViewById(R.id.ds_tv_name)).getText().toString();
        int other = 1;
        while (authorName.equals(((TextView) hot.getChildAt(other).findViewById(R.id.ds_tv_name)).getText().toString())) other++;
        comment("13910300012", id, "评论数会更新");
        loginAs("13910300016");
        DynamicStateDetailsActivity details = open(opened.putExtra("position", other));
        click(details.findViewById(R.id.iv_shoucang));
        waitFor(() -> icon(details.findViewById(R.id.iv_shoucang)) == R.drawable.shoucang_s);
        details.finish();
        waitFor(() -> "1".equals(((TextView) row(feed(home, DynamicStateCommunityFragment.class), "回到列表更新").findViewById(R.id.ds_tv_huifu)).getText().toString()));
        hot.getAdapter().notifyItemChanged(other);
        assertEquals("+ 关注", ((TextView) feed(home, DynamicStateDefaultFragment.class).getChildAt(other).findViewById(R.id.tv_guanzhu)).getText().toString());
    }
}
