/*
 * Shows another user's profile: header details, a follow/unfollow button, a paged list of their
 * posts and a button that opens a chat with them. setView reads "userId" and "isFollow" from the
 * launching Intent and wires the views, and setData then requests the profile ("userInfo") and the
 * first page of posts ("myDynamicPage") for that userId. Every reply arrives at success, which
 * branches on the type string. The profile reply fills the header and stores myUserBean for the
 * message button. Post pages replace or extend the shared list, and follow/followCancel switch the
 * button, adjust the fan count locally and post a UserFollowEventBus. The top bar fades in as the
 * scroll view moves past the background image.
 */
package com.company.community.ui.userpage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.bean.ChatUserInfoBean;
import com.company.community.bean.MyUserBean;
import com.company.community.bean.dynamic.DynamicStateBean;
import com.company.community.bean.event.UserFollowEventBus;
import com.company.community.chat.ChatActivity;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.other.IOtherView;
import com.company.community.mvp.other.OtherPresenter;
import com.company.community.mvp.product.IProductView;
import com.company.community.mvp.product.ProductPresenter;
import com.company.community.mvp.user.IUserView;
import com.company.community.mvp.user.UserPresenter;
import com.company.community.ui.mypage.MyDynamicStateAdapter;
import com.company.community.utils.SPUtil;
import com.company.community.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserDetailsActivity extends BaseActivity implements IProductView, IUserView,IOtherView {
    ImageView iv_bg,iv_ud_back,iv_ud_back2;
    NestedScrollView nsv;
    RelativeLayout rl_top;
    ImageView iv_ud_header;
    TextView tv_ud_name;
    ImageView iv_sex;
    TextView tv_ud_schoolname;
    TextView tv_guanzhu_control;
    TextView tv_guanzhu_v;
    TextView tv_fensi_v,tv_content;
    TextView tv_zuopin;
    RecyclerView rcv;
    /**
     * Shared with MyDynamicStateAdapter; success changes this instance in place and then reports
     * the inserted and removed ranges.
     */
    List<DynamicStateBean.RowsDTO> list = new ArrayList<>();
    MyDynamicStateAdapter adapter;
    /**
     * Target user id taken from the Intent in setView; it is sent with the profile, post and
     * follow requests.
     */
    private String userId;
    /**
     * Page index starting at 1; a page-1 reply replaces the list.
     */
    int pageNum =1;
    String pageSize = "10";
    private ProductPresenter productPresenter = new ProductPresenter(this);
    private UserPresenter userPresenter = new UserPresenter(this);
    private OtherPresenter otherPresenter = new OtherPresenter(this);
    SmartRefreshLayout video_sr;
    LinearLayout ll_message;
    String conversationId="";
    /**
     * Rebuilt on each userInfo reply: the viewed user's name first, then the current user's stored
     * "userName"; it is passed together with dataBeans to getChatUserInfo.
     */
    List<String> userNameList = new ArrayList<>();
    List<ChatUserInfoBean.DataBean> dataBeans = new ArrayList<>();
    /**
     * Starts from the Intent extra (false if absent) and changes only on a follow or followCancel
     * success; follow() picks its request from it.
     */
    private boolean isFollow;
    /**
     * Null until the userInfo reply arrives.
     */
    MyUserBean myUserBean;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_details;
    }

    @Override
    protected void setData() {
        // Both requests use userId, so setView must have read it from the Intent before this runs.
        questUserInfo();

        questInfoData();
    }

    @Override
    protected void onEventBus(Object object) {

    }

    @Override
    protected void setView() {
        hideBar();
        userId = getIntent().getStringExtra("userId");
        isFollow = getIntent().getBooleanExtra("isFollow",false);
        iv_bg = findViewById(R.id.iv_bg);
        nsv = findViewById(R.id.nsv);
        rl_top = findViewById(R.id.rl_top);
        iv_ud_back = findViewById(R.id.iv_ud_back);
        iv_ud_back2 = findViewById(R.id.iv_ud_back2);
        iv_ud_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_ud_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_ud_header = findViewById(R.id.iv_ud_header);
        tv_ud_name = findViewById(R.id.tv_ud_name);
        iv_sex = findViewById(R.id.iv_sex);
        tv_ud_schoolname = findViewById(R.id.tv_ud_schoolname);
        tv_guanzhu_v = findViewById(R.id.tv_guanzhu_v);
        tv_fensi_v = findViewById(R.id.tv_fensi_v);
        tv_content = findViewById(R.id.tv_content);

        tv_guanzhu_control = findViewById(R.id.tv_guanzhu_control);
        // The button has two styles: followed shows 取消关注 in black on comment_bg, otherwise 关注 in
        // white on ds_guanzhu; the follow replies switch between the same two styles.
        if (isFollow) {
            tv_guanzhu_control.setText("取消关注");
            tv_guanzhu_control.setTextColor(getResources().getColor(R.color.black));
            tv_guanzhu_control.setBackground(getResources().getDrawable(R.drawable.comment_bg));
        } else {
            tv_guanzhu_control.setText("关注");
            tv_guanzhu_control.setTextColor(getResources().getColor(R.color.white));
            tv_guanzhu_control.setBackground(getResources().getDrawable(R.drawable.ds_guanzhu));
        }
        tv_guanzhu_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                follow();
            }
        });
        // The follow control is hidden when the stored "userId" matches the profile being shown,
        // which is the current user's own page.
        if (TextUtils.equals(SPUtil.getString(UserDetailsActivity.this,"userId",""),userId)){
            tv_guanzhu_control.setVisibility(View.GONE);
        }else {
            tv_guanzhu_control.setVisibility(View.VISIBLE);
        }
        video_sr = findViewById(R.id.video_sr);
        video_sr.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The indicator is dismissed at once, and page 1 is reloaded.
                video_sr.finishRefresh();
                pageNum = 1;
                questInfoData();
            }
        });
        video_sr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                video_sr.finishLoadMore();
                // pageNum is raised before the request, and error leaves it raised.
                pageNum++;
                questInfoData();
            }
        });
        tv_zuopin = findViewById(R.id.tv_zuopin);
        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(UserDetailsActivity.this));
        adapter = new MyDynamicStateAdapter(UserDetailsActivity.this, list);
        rcv.setAdapter(adapter);

        // The bar starts fully transparent and becomes visible only through the scroll listener
        // below.
        rl_top.setAlpha(0);
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Alpha is 0 up to 50px of scroll, 1 once the scroll passes the background height,
                // and rises linearly in between. Example: height 550 and scrollY 300 give
                // (300-50)*255/500 = 127, so alpha is 127/255 ≈ 0.5. The middle branch runs only
                // when 50 < scrollY ≤ height, so height - 50 is positive there.
                int topDistance = 50;
                int height = iv_bg.getHeight();
                if (nsv.getScrollY() <= topDistance){
                    rl_top.setAlpha(0F);
                }else if (nsv.getScrollY()>height){
                    rl_top.setAlpha(1F);
                }else {
                    int alpha = (nsv.getScrollY()-topDistance)*255/(height-topDistance);
                    rl_top.setAlpha(alpha/255F);
                }
            }
        });
        ll_message = findViewById(R.id.ll_message);
        ll_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs myUserBean, which is set only once the userInfo reply has arrived (until then
                // the tap does nothing); the conversation id is "c2c_" followed by the target user id.
                if (myUserBean == null) return;
                String conversationId = String.format("c2c_%s", myUserBean.getUserId());
                startActivity(new Intent(UserDetailsActivity.this, ChatActivity.class)
                        .putExtra("conversationId", conversationId)
                        .putExtra("targetId", myUserBean.getUserId())
                        .putExtra("nickName", myUserBean.getNickName())
                        .putExtra("avatarUrl", myUserBean.getAvatar())
                );
            }
        });
    }
    /**
     * isFollow changes only when the reply arrives, so a second tap before then sends the same
     * request again.
     */
    private void follow() {
        if (isFollow) {
            otherPresenter.followCancel(this,userId);
        }else {
            otherPresenter.follow(this,userId);
        }
    }

    /**
     * Refresh, load-more and setData load posts through this method; it only forwards to
     * questDynamicData.
     */
    private void questInfoData() {
        questDynamicData();
    }

    private void questUserInfo() {
        userPresenter.userInfo(UserDetailsActivity.this,userId);
    }

    private void questDynamicData() {
        // Requests page pageNum of the viewed user's posts; the reply comes back to success as
        // "myDynamicPage".
        userPresenter.myDynamicPage(UserDetailsActivity.this,pageNum,userId);
    }

    @Override
    public void success(String type, BaseData data) {
        if (TextUtils.equals(type,"myDynamicPage")){
            DynamicStateBean dynamicStateBean = (DynamicStateBean) data;
            // Page 1 reports the old rows removed and clears them, and later pages append at the
            // old size. Example: with 10 rows shown, a page-2 reply of 10 rows is inserted at
            // positions 10..19.
            if (pageNum == 1) {
                adapter.notifyItemRangeRemoved(0,list.size());
                list.clear();
            }
            // The header shows 动态 alone for a total of 0, otherwise 动态 and the total from the
            // reply, which can differ from the number of rows loaded so far.
            if (dynamicStateBean.getTotal()==0){
                tv_zuopin.setText("动态");
            }else {
                tv_zuopin.setText("动态 "+dynamicStateBean.getTotal());
            }
            int size = list.size();
            list.addAll(dynamicStateBean.getRows());
            adapter.notifyItemRangeInserted(size,dynamicStateBean.getRows().size());

        }else if (TextUtils.equals(type,"userInfo")){
            myUserBean = (MyUserBean) data;
            //查询用户信息
            userNameList.clear();
            dataBeans.clear();
            userNameList.add(myUserBean.getUserName());
            userNameList.add(SPUtil.getString(UserDetailsActivity.this, "userName", ""));
            otherPresenter.getChatUserInfo(this,userNameList,dataBeans);
            conversationId = myUserBean.getUserName();
            tv_ud_name.setText(myUserBean.getNickName());
            tv_ud_schoolname.setText(myUserBean.getCommunityName());
            tv_content.setText(myUserBean.getSignInfo());
            // The fan count set here is the text that the follow and followCancel branches later
            // parse and adjust.
            tv_guanzhu_v.setText(myUserBean.getFollowCount());
            tv_fensi_v.setText(myUserBean.getFansCount());
            // Sex "0" shows the boy icon; any other value, null included, shows the girl icon.
            if (TextUtils.equals(myUserBean.getSex(),"0")) {
                iv_sex.setImageDrawable(getResources().getDrawable(R.drawable.boy));
            } else {
                iv_sex.setImageDrawable(getResources().getDrawable(R.drawable.girl));
            }
            //加载圆形头像
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.default_header2)
                    .fallback(R.drawable.default_header2). //url为空的时候,显示的图片
                    error(R.drawable.default_header2);
            // The avatar is cropped to a circle; default_header2 is shown while loading, for a
            // null URL and on failure.
            Glide.with(this)
                    .load(myUserBean.getAvatar()).apply(requestOptions).transform(new CircleCrop()).into(iv_ud_header);

            //加载用户背景
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.default_bg)
                    .fallback(R.drawable.default_bg). //url为空的时候,显示的图片
                    error(R.drawable.default_bg);
            // The background is not cropped and falls back to default_bg in the same three cases.
            Glide.with(this)
                    .load(myUserBean.getBackground()).apply(options).into(iv_bg);
        }else if (TextUtils.equals(type,"followCancel")){
            tv_guanzhu_control.setText("关注");
            tv_guanzhu_control.setBackground(getResources().getDrawable(R.drawable.ds_guanzhu));
            tv_guanzhu_control.setTextColor(getResources().getColor(R.color.white));
            // tv_fensi_v must hold a plain integer string here, since the count is parsed and
            // lowered by one locally instead of being reloaded.
            tv_fensi_v.setText((Integer.parseInt(tv_fensi_v.getText().toString().trim())-1)+"");
            isFollow = false;
            // Posts the user id and the new follow state so that EventBus subscribers can update
            // without reloading.
            EventBus.getDefault().post(new UserFollowEventBus(userId,false));
        }else if (TextUtils.equals(type,"follow")){
            tv_guanzhu_control.setText("取消关注");
            tv_guanzhu_control.setBackground(getResources().getDrawable(R.drawable.comment_bg));
            tv_guanzhu_control.setTextColor(getResources().getColor(R.color.black));
            tv_fensi_v.setText((Integer.parseInt(tv_fensi_v.getText().toString().trim())+1)+"");
            isFollow = true;
            EventBus.getDefault().post(new UserFollowEventBus(userId,true));
        }
    }

    @Override
    public void error(String type, String msg) {
        // A failure of any request type closes the loading and toasts a non-empty message; the
        // list, the counts and isFollow stay as they were.
        closeLoading();
        if (!TextUtils.isEmpty(msg))
            ToastUtils.showShortToast(msg);
    }


}
