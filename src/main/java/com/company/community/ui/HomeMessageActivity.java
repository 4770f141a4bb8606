/*
 * Shows a two-tab message screen, with comments in MessageFragment and likes in LikeFragment, and
 * keeps the tabs and a ViewPager on the same page in both directions. The likes side calls
 * follow() on this activity, which sends a follow or unfollow request through OtherPresenter and
 * remembers the affected row. When that request succeeds, the presenter's success callback flips
 * the row's follow flag and broadcasts the change over EventBus. Tab labels gain counts from
 * setStarTotal and from CommentTotalEventBus events. EventBus registration happens in setView and
 * is undone in onDestroy.
 */
package com.company.community.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.company.community.R;
import com.company.community.bean.CommentBean;
import com.company.community.bean.event.CommentTotalEventBus;
import com.company.community.bean.event.LikeEventBus;
import com.company.community.bean.event.StarUserBean;
import com.company.community.bean.event.UserFollowEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.other.IOtherView;
import com.company.community.mvp.other.OtherPresenter;
import com.company.community.ui.adapter.BaseMainAdapter;
import com.company.community.ui.fragment.message.LikeFragment;
import com.company.community.ui.fragment.message.MessageFragment;
import com.company.community.utils.SPUtil;
import com.company.community.utils.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeMessageActivity extends AppCompatActivity implements IOtherView {


    ImageView iv_close;

    TabLayout ty_message;

    ViewPager vp_message;
    MessageFragment messageFragment = new MessageFragment();
    LikeFragment likeFragment;

    public String childUserNickName = "";

    public String parentId = "0";

    public int childPosition = -1;

    String userId;
    public String targetId;
    public String targetUserId;

    CommentBean.RowsBean selectData;

    OtherPresenter otherPresenter = new OtherPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        userId = SPUtil.getString(this,"userId","");
        // targetId and targetUserId are null when the starting intent lacks those extras; targetId
        // is handed straight to LikeFragment.
        targetId = getIntent().getStringExtra("targetId");
        targetUserId = getIntent().getStringExtra("targetUserId");
        likeFragment = LikeFragment.newInstance(targetId);
        setView();

    }


    protected void setView(){
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).transparentStatusBar().init();
        iv_close = findViewById(R.id.iv_close);


        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the isMessage flag on the shared HomeActivity.newIns instance before
                // closing; no other shown code on this screen resets it.
                HomeActivity.newIns.isMessage = false;
                finish();
            }
        });

        ty_message = findViewById(R.id.ty_message);
        vp_message = findViewById(R.id.vp);

        // Tab order and fragment order must match: index 0 is the comments tab with
        // MessageFragment, index 1 the likes tab with LikeFragment, because setStarTotal and
        // onEvent address tabs by these indexes.
        List<Fragment> fragmentList = new ArrayList<>();
        ty_message.addTab(ty_message.newTab().setText("评论"));
        ty_message.addTab(ty_message.newTab().setText("点赞"));

        fragmentList.add(messageFragment);
        fragmentList.add(likeFragment);
        vp_message.setAdapter(new BaseMainAdapter(getSupportFragmentManager(), fragmentList));
        // Swiping moves the selected tab through this listener, while the tab listener below moves
        // the pager, so both stay on the same index.
        vp_message.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(ty_message));
        ty_message.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vp_message.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        ty_message.getTabAt(0).select();
        vp_message.setCurrentItem(0);


    }

    StarUserBean.RowsBean selectRowsBean;
    int selectPosition;

    /**
     * Only one follow request is tracked: the row and its list position are stored for success(),
     * and a second call before the reply overwrites them. The row's current flag picks the call,
     * so a followed user is unfollowed and vice versa.
     */
    public void follow(StarUserBean.RowsBean rowsBean,int selectPosition){
        this.selectRowsBean = rowsBean;
        this.selectPosition = selectPosition;
        if (rowsBean.isCurrentFollow()){
            otherPresenter.followCancel(this,rowsBean.getUserId());
        }else {
            otherPresenter.follow(this,rowsBean.getUserId());
        }

    }

    /**
     * Rewrites the likes tab label with a count, e.g. starTotal 5 appends "(5)". The tabs must
     * already exist, so this works only after setView has run.
     */
    public void setStarTotal(int starTotal){
        ty_message.getTabAt(1).setText("点赞("+starTotal+")");
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every event type on the main thread, including sticky ones; only
     * CommentTotalEventBus is acted on, and its total is written into the comments tab label.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onEvent(Object eventBus){
        if (eventBus instanceof CommentTotalEventBus){
            CommentTotalEventBus commentTotalEventBus = (CommentTotalEventBus) eventBus;
            ty_message.getTabAt(0).setText("评论("+commentTotalEventBus.getTotal()+")");
        }

    }

    @Override
    public void success(String interfaceName, BaseData baseData) {
        // Both branches copy the server result onto the stored row, then post LikeEventBus with
        // the row's position and UserFollowEventBus carrying the user id and the new state.
        if (TextUtils.equals(interfaceName,"followCancel")){
            selectRowsBean.setCurrentFollow(false);
            EventBus.getDefault().post(new LikeEventBus(selectPosition));
            EventBus.getDefault().post(new UserFollowEventBus(selectRowsBean.getUserId(),false));
        }else if (TextUtils.equals(interfaceName,"follow")){
            selectRowsBean.setCurrentFollow(true);
            EventBus.getDefault().post(new LikeEventBus(selectPosition));
            EventBus.getDefault().post(new UserFollowEventBus(selectRowsBean.getUserId(),true));

        }
    }

    @Override
    public void error(String interfaceName, String errorStr) {
        if (!TextUtils.isEmpty(errorStr)) {
            ToastUtils.showShortToast(errorStr);
        }
    }
}
