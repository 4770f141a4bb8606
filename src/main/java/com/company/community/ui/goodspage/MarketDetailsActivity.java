/*
 * Shows one listing, fetched by the goods id from the launching intent, with its image banner,
 * seller header, monthly price, house type, area, map marker and a paged comment thread. From this
 * screen the viewer can follow the seller, favorite, share, report, comment or message the seller.
 * Requests go out through productPresenter and otherPresenter, and every result comes back through
 * success or error keyed by a method name; most screen state changes there. The details response
 * drives initView, which binds the views and then starts the browse record, the first comment
 * page, keyboard tracking and the share popup. The comment fields listIsChild, commentParentId,
 * childParentId, parentPosition and the two page indexes are shared by the adapter callbacks,
 * sendMsg and the commentPage handler, and they decide whether a response fills the top-level list
 * or one comment's replies.
 */
package com.company.community.ui.goodspage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.base.BaseApplication;
import com.company.community.bean.BannerImageBean;
import com.company.community.bean.ChatUserInfoBean;
import com.company.community.bean.CommentBean;
import com.company.community.bean.CommentTotalBean;
import com.company.community.bean.ShareBean;
import com.company.community.bean.event.UserFollowEventBus;
import com.company.community.bean.product.ProductDetailsBean;
import com.company.community.chat.ChatActivity;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.other.IOtherView;
import com.company.community.mvp.other.OtherPresenter;
import com.company.community.mvp.product.IProductView;
import com.company.community.mvp.product.ProductPresenter;
import com.company.community.ui.LoginActivity;
import com.company.community.ui.ReportActivity;
import com.company.community.ui.adapter.BannerImageAdapter;
import com.company.community.ui.adapter.CommentAdapter;
import com.company.community.ui.userpage.UserDetailsActivity;
import com.company.community.utils.NavigationUtils;
import com.company.community.utils.SPUtil;
import com.company.community.utils.ShareUtils;
import com.company.community.utils.SoftKeyboardUtil;
import com.company.community.utils.ToastUtils;
import com.company.community.utils.moneyutils.MoneyEdtUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Both presenters are built with this activity as their view, so their responses for details,
 * comments, follow, favorite and share all arrive in success and error below.
 */
public class MarketDetailsActivity extends BaseActivity implements IOtherView, IProductView {

    Banner market_banner;
    ImageView market_iv_header;
    TextView market_tv_name;
    TextView market_tv_time;
    TextView market_tv_address;
    TextView market_tv_guanzhu;
    RecyclerView market_rv;
    AMap aMap;

    CommentAdapter adapter;
    SmartRefreshLayout message_refreshLayout;
    TextView tv_title_title;
    TextView tv_content;
    TextView tv_liuyan;
    TextView tv_lxmj;
    AppCompatEditText edt_bottom;
    View zhanwei;
    RelativeLayout rl_title;
    NestedScrollView nsv;
    List<CommentBean.RowsBean> list = new ArrayList<>();
    /**
     * Logged-in user id read from SPUtil key "userId". It is compared with the seller's id to hide
     * the follow and collect buttons on one's own listing, and it is sent as the commenter with
     * each comment.
     */
    String userId;
    /**
     * Goods id from the intent extra "id". Every request on this screen is made for it: details,
     * comments, browse, share and report.
     */
    String id = "";
    ProductDetailsBean productDetailsBean;
    RelativeLayout rl_nodata;
    /**
     * Goods code from the details response. It is only passed to ReportActivity as "targetCode".
     */
    String goodsCode = "";
    //是否点击的某条评论联系卖家
    boolean listIsChild = false;
    //键盘是否弹出
    boolean isShowKeyBoard = false;
    //商品发布者的uerId
    String targetUserId = "";
    //一级评论
    String commentParentId = "0";
    //一级评论父级Id 永远为0
    String parentId = "0";
    /**
     * One-based page of top-level comments, 20 rows per request. It is reset to 1 on refresh and
     * after a send, and incremented on load more.
     */
    int commentPageIndex = 1;
    //一级评论list Position
    int parentPosition = -1;
    //二级评论 父级一级评论的Id
    String childParentId = "-1";
    //二级评论列表分页
    int childPageIndex = 1;
    //是否是发送模式
    boolean isSend = false;
    /**
     * Filled in initView with the seller's user name first and the current user's name second,
     * then passed with dataBeans to getChatUserInfo.
     */
    List<String> userNameList = new ArrayList<>();
    List<ChatUserInfoBean.DataBean> dataBeans = new ArrayList<>();
    /**
     * When non-empty it is prefixed to the outgoing comment text in sendMsg. It is cleared after a
     * successful send.
     */
    public String childUserNickName = "";
    OtherPresenter otherPresenter = new OtherPresenter(this);
    ProductPresenter productPresenter = new ProductPresenter(this);

    String latitude = "";
    String longitude = "";

    CommentBean.RowsBean selectData;
    private PopupWindow popupWindowShow;
    ImageView iv_share1;
    ImageView iv_back1;
    ImageView iv_back2;
    ImageView iv_share2;
    /**
     * Value cached under SPUtil key "ipData" and sent with every comment.
     */
    String ipData="";
    ImageView iv_collect;
    MapView mv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the cached ipData once. A value saved after this activity starts is not seen until
        // it is recreated.
        initIPData();
    }

    @Override
    public void onCreateAfter(Bundle savedInstanceState) {
        super.onCreateAfter(savedInstanceState);
        mv = findViewById(R.id.mv);
        // The map view needs the activity's lifecycle forwarded to it; this call and the ones in
        // onDestroy and onSaveInstanceState do that.
        mv.onCreate(savedInstanceState);
        // Takes the map from the view once. It is later used in initView to place the listing
        // marker.
        if (aMap == null) {
            aMap = mv.getMap();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mv.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        mv.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_market_details;
    }

    @Override
    protected void setView() {
        hideBar();
        // A missing extra leaves id null, and the details request is then made with null.
        id = getIntent().getStringExtra("id");
        userId = SPUtil.getString(this, "userId", "");
    }

    private void initIPData() {
        ipData=SPUtil.getString(this,"ipData","");
    }

    @Override
    protected void setData() {
        getGoodsDetailsData();
    }

    private void getGoodsDetailsData() {
        showLoading();
        questGoodsDetailsData();
    }

    /**
     * The same details response comes back either way as "getGoodsDetails". Only the endpoint
     * differs with the login flag.
     */
    private void questGoodsDetailsData() {
        if (BaseApplication.newIns.isLogin) {
            productPresenter.getGoodsDetails(this, id);
        } else {
            productPresenter.getGoodsDetailsUnLogin(this, id);
        }
    }

    /**
     * Raises the keyboard first and then focuses the bottom input, so the reply goes into
     * edt_bottom.
     */
    public void openKeyBoard() {
        SoftKeyboardUtil.showSoftKeyboard(this);
        edt_bottom.requestFocus();
    }

    @SuppressLint("NonConstantResourceId")
    private void initSharePopup() {
        View view = View.inflate(this, R.layout.popu_share, null);
        // Full-width sheet sized to its content. With outside touches off, only the close icon or
        // an action closes it.
        popupWindowShow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowShow.setTouchable(true);
        popupWindowShow.setOutsideTouchable(false);
        popupWindowShow.setAnimationStyle(R.style.anim_menu_bottombar);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowShow.dismiss();
            }
        });
        view.findViewById(R.id.ll_weixin).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                popupWindowShow.dismiss();
                // Both share actions pass id with the same "5". They differ only in the last
                // argument (0 here, 1 for the other). The share is finished in
                // success("userShare").
                otherPresenter.userShare(MarketDetailsActivity.this, id, "5", 0);
            }
        });
        view.findViewById(R.id.ll_pengyouquan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowShow.dismiss();
                otherPresenter.userShare(MarketDetailsActivity.this, id, "5", 1);
            }
        });
        view.findViewById(R.id.ll_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowShow.dismiss();
            }
        });
        view.findViewById(R.id.ll_jubao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowShow.dismiss();
                // Reporting needs a login. Otherwise ReportActivity gets the goods code, the goods
                // id and the seller's user id.
                if (!BaseApplication.newIns.isLogin) {
                    startActivity(new Intent(MarketDetailsActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(MarketDetailsActivity.this, ReportActivity.class)
                            .putExtra("targetCode", goodsCode)
                            .putExtra("targetId", id)
                            .putExtra("userId", targetUserId));
                }
            }
        });
    }

    public void startShare() {
        // Anchors the popup to the bottom of R.id.container. initSharePopup must have run first,
        // which happens at the end of initView.
        popupWindowShow.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
    }

    private void sendMsg(String sendContent) {
        // Example: childUserNickName "nick" and text "hi" send "nick  hi", with two spaces.
        if (!TextUtils.isEmpty(childUserNickName)) {
            sendContent = childUserNickName + "  " + sendContent;
        }
        String sendParentId = "";
        // A reply is posted under the id of the comment that was tapped. A top-level comment uses
        // parentId, which is always "0", as does a reply whose target was dropped by hiding the
        // keyboard (commentParentId "0").
        if (TextUtils.equals(commentParentId, "0")) listIsChild = false;
        if (listIsChild) {
            sendParentId = childParentId;
        } else {
            sendParentId = this.parentId;
        }
        // Sends the text with the same "3" used by the comment queries, the chosen parent id, the
        // goods id, the commenter, the seller, commentParentId and ipData. The reply comes back as
        // "commentSend".
        otherPresenter.commentSend(this, sendContent, "3", sendParentId, id, userId, targetUserId, commentParentId, ipData);
    }

    private void initEdit() {
        SoftKeyboardUtil.observeSoftKeyboard(this, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
                // Keeps isShowKeyBoard current for replyChild. It shows the zhanwei view while the
                // keyboard is up and hides it again when the keyboard closes.
                if (visible) {
                    Log.e("显示", "====" + softKeybardHeight);
                    isShowKeyBoard = true;
                    zhanwei.setVisibility(View.VISIBLE);
                } else {
                    Log.e("隐藏", "====" + softKeybardHeight);
                    isShowKeyBoard = false;
                    commentParentId = "0";
                    zhanwei.setVisibility(View.GONE);
                    edt_bottom.setHint("有爱评论，说点好听的");
                }
            }
        });
    }

    private void useBanner() {
        List<BannerImageBean> beanList = new ArrayList<>();
        BannerImageBean bannerBean;
        // One banner item per attachment URL, in the order the response lists them.
        for (ProductDetailsBean.DataDTO.SysAttachListDTO bean : productDetailsBean.getData().getSysAttachList()) {
            bannerBean = new BannerImageBean(bean.getUrl());
            beanList.add(bannerBean);
        }
        // The lifecycle observer ties the banner to this activity. The adapter and circle
        // indicator are set once per details response.
        market_banner.addBannerLifecycleObserver(this)//添加生命周期观察者
                .setAdapter(new BannerImageAdapter(this, beanList))
                .setIndicator(new CircleIndicator(this));
        market_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                //图片轮播点击事件
            }
        });
    }

    private void questChildData(String commentParentId) {
        // Fetches page childPageIndex of replies, 20 per page, under the given comment id. With
        // listIsChild still true, the result is merged into the row at parentPosition.
        otherPresenter.commentPage(this, id, "3", commentParentId, childPageIndex + "", "20");
    }

    private void questData() {
        // Fetches page commentPageIndex of top-level comments under parentId, which refresh and
        // load more set to "0".
        otherPresenter.commentPage(this, id, "3", parentId, commentPageIndex + "", "20");
    }

    private void commentTotal() {
        otherPresenter.commentTotal(this, id);
    }

    private void browse() {
        // Records a view of this listing by the current user for the seller. It is sent once per
        // details response.
        otherPresenter.browse(this, id, "3", targetUserId, userId);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void onEventBus(Object data) {
        // Keeps the follow button and flag in step with follow events for the seller posted
        // anywhere in the app.
        if (data instanceof UserFollowEventBus && TextUtils.equals(((UserFollowEventBus) data).getUserId(), targetUserId)) {
            boolean follow = ((UserFollowEventBus) data).isFollow();
            // Storing the flag keeps the follow click and the header's "isFollow" extra in step
            // with the button.
            productDetailsBean.getData().setCurrentFollow(follow);
            if (follow) {
                market_tv_guanzhu.setBackground(getResources().getDrawable(R.drawable.comment_bg));
                market_tv_guanzhu.setTextColor(getResources().getColor(R.color.black));
                market_tv_guanzhu.setText("已关注");
            } else {
                market_tv_guanzhu.setBackground(getResources().getDrawable(R.drawable.ds_guanzhu));
                market_tv_guanzhu.setTextColor(getResources().getColor(R.color.white));
                market_tv_guanzhu.setText("关注");
            }
        }
    }

    @Override
    public void success(String method, BaseData data) {
        // Example: a total of 12 shows "留言(12)". A total of 0 shows "留言" with no count.
        if (TextUtils.equals(method, "commentTotal")) {
            CommentTotalBean commentTotalBean = (CommentTotalBean) data;
            if (commentTotalBean.getData() > 0) {
                tv_liuyan.setText("留言(" + commentTotalBean.getData() + ")");
            } else {
                tv_liuyan.setText("留言");
            }
        } else if (TextUtils.equals(method, "commentPage")) {
            CommentBean commentBean = (CommentBean) data;
            // listIsChild is still set from reply, replyChild or showChild, so this page is the
            // replies of the comment at parentPosition.
            if (listIsChild) {
                if (childPageIndex == 1) {
                    // Page 1 replaces the replies already shown for that comment. Later pages
                    // append to them.
                    list.get(parentPosition).getChildList().clear();
                }
                if (commentBean.getRows().size() > 0) {
                    list.get(parentPosition).getChildList().addAll(commentBean.getRows());
                    // The "child" payload lets the adapter rebind only that row's reply list, not
                    // the whole row.
                    adapter.notifyItemChanged(parentPosition, "child");
                }
            } else {
                // On page 1 the old rows are reported removed before the list is cleared, so the
                // RecyclerView and the list stay in step.
                if (commentPageIndex == 1) {
                    adapter.notifyItemRangeRemoved(0, list.size());
                    list.clear();
                }
                for (CommentBean.RowsBean row : commentBean.getRows()) {
                    // Each row is tagged with the page it came from.
                    row.setPageIndex(commentPageIndex);
                }
                // Example: 20 rows shown and page 2 returns 5, so the insert covers positions 20
                // to 24.
                int oldRow = list.size();
                if (commentBean.getRows().size() > 0) {
                    list.addAll(commentBean.getRows());
                }
                // An empty result on page 1 swaps the list for the no-data view. An empty later
                // page leaves the list as it is.
                if (list.size() == 0) {
                    rl_nodata.setVisibility(View.VISIBLE);
                    market_rv.setVisibility(View.GONE);
                } else {
                    rl_nodata.setVisibility(View.GONE);
                    market_rv.setVisibility(View.VISIBLE);
                    adapter.notifyItemRangeInserted(oldRow, commentBean.getRows().size());
                }
            }
            // Each comment page refreshes the count in the tab title. The mode then falls back to
            // top-level, so the next refresh or load more fills the main list.
            commentTotal();
            listIsChild = false;
        } else if (TextUtils.equals(method, "commentSend")) {
            // After a send, the keyboard stays up and the affected list is reloaded from page 1.
            // That is the reply list when listIsChild survived sendMsg, otherwise the top-level
            // list.
            closeLoading();
            SoftKeyboardUtil.showSoftKeyboard(this);
            if (listIsChild) {
                childPageIndex = 1;
                questChildData(commentParentId);
            } else {
                commentPageIndex = 1;
                questData();
            }
            // Clears the reply prefix, the input and the reply name label. The cleared input also
            // switches the button back to contact-seller mode.
            childUserNickName = "";
            edt_bottom.setText("");
            tv_huifu_name.setVisibility(View.GONE);
            tv_huifu_name.setText("");
        } else if (TextUtils.equals(method, "userShare")) {
            // Takes the sharer id from SPUtil again rather than the userId field. That field was
            // read when the screen opened, and the share can happen after a login started from
            // here.
            ShareBean shareBean = (ShareBean) data;
            String shareUserId = SPUtil.getString(this, "userId", "");
            // This takes the first attachment as the share image. Without attachments the share
            // goes out without one.
            String imgUrl = productDetailsBean.getData().getSysAttachList().isEmpty() ? null : productDetailsBean.getData().getSysAttachList().get(0).getUrl();
            // The link carries the target type and share id from the response, plus the goods id
            // and the sharer id.
            String shareUrl = "https://app.example/share?type=" + shareBean.getTargetType() + "&id=" + id + "&shareUserId=" + shareUserId + "&shareId=" + shareBean.getId();
            ShareUtils.shareWeb(this, shareUrl, imgUrl, productDetailsBean.getData().getGoodsName(), productDetailsBean.getData().getContent(), shareBean.getShareType());
        } else if (TextUtils.equals(method, "follow")) {
            // Only a successful follow changes the button. The click handler never unfollows, so
            // there is no reverse branch.
            market_tv_guanzhu.setBackground(getResources().getDrawable(R.drawable.comment_bg));
            market_tv_guanzhu.setTextColor(getResources().getColor(R.color.black));
            market_tv_guanzhu.setText("已关注");
            productDetailsBean.getData().setCurrentFollow(true);
            // Tells other screens that the seller is now followed. onEventBus applies the same
            // change here.
            EventBus.getDefault().post(new UserFollowEventBus(targetUserId, true));
        } else if (TextUtils.equals(method, "getGoodsDetails")) {
            closeLoading();
            // initView runs on every details response. Lists such as userNameList are added to
            // again if the details are fetched more than once.
            productDetailsBean = (ProductDetailsBean) data;
            initView(productDetailsBean);
        } else if (TextUtils.equals(method, "favorite")) {
            closeLoading();
            // The flag decides what the next collect click sends: favorite when false,
            // favoriteCancel when true.
            productDetailsBean.getData().setCurrentFavorite(true);
            iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.collect_s));
        } else if (TextUtils.equals(method, "favoriteCancel")) {
            closeLoading();
            productDetailsBean.getData().setCurrentFavorite(false);
            iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.collect_n));
        }
    }

    TextView tv_price;
    TextView tv_huxing;
    TextView tv_mianji;
    TextView tv_huifu_name;

    private void initView(ProductDetailsBean productDetailsBean) {
        // A response without data leaves the screen unbound. The loading has already been closed
        // by the caller.
        if (productDetailsBean.getData() == null) return;
        goodsCode = productDetailsBean.getData().getGoodsCode();
        targetUserId = productDetailsBean.getData().getUserId();
        // Seller first, current user second; getChatUserInfo receives the names in this order.
        userNameList.add(productDetailsBean.getData().getSysUser().getUserName());
        userNameList.add(SPUtil.getString(this, "userName", ""));
        otherPresenter.getChatUserInfo(this, userNameList, dataBeans);
        nsv = findViewById(R.id.nsv);
        rl_title = findViewById(R.id.rl_title);
        iv_back1 = findViewById(R.id.iv_back1);
        // The back and share icons come in pairs. All four start at 0.4 alpha and get the same
        // click behaviour.
        iv_back1.setAlpha(0.4f);
        iv_back2 = findViewById(R.id.iv_back2);
        iv_back2.setAlpha(0.4f);
        iv_share1 = findViewById(R.id.iv_share1);
        iv_share1.setAlpha(0.4f);
        iv_share2 = findViewById(R.id.iv_share2);
        iv_share2.setAlpha(0.4f);
        iv_collect = findViewById(R.id.iv_collect);
        iv_back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_share1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startShare();
            }
        });
        iv_share2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startShare();
            }
        });
        tv_title_title = findViewById(R.id.tv_title_title);
        // The title bar starts fully transparent and fades in as the page scrolls. mutate() is
        // needed so the alpha change stays on this view's background.
        rl_title.getBackground().mutate().setAlpha(0);//0~255透明度值
        tv_title_title.setAlpha(0);
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The banner height is read on each scroll, after the banner is bound further
                // down.
                int hei = market_banner.getHeight();
                if (nsv.getScrollY() <= 50) {
                    rl_title.getBackground().mutate().setAlpha(0);//0~255透明度值
                    tv_title_title.setAlpha(0);
                } else if (nsv.getScrollY() > hei) {
                    rl_title.getBackground().mutate().setAlpha(255);
                    tv_title_title.setAlpha(1f);
                } else {
                    // Between 50 px and the banner height the fade is linear. Example: height 550
                    // and scrollY 300 give (250*255)/500 = 127 by integer division, so the text
                    // alpha is about 0.5.
                    int alpha = (nsv.getScrollY() - 50) * 255 / (hei - 50);
                    rl_title.getBackground().mutate().setAlpha(alpha);//255不透明
                    tv_title_title.setAlpha((float) alpha / 255);
                }
            }
        });
        market_banner = findViewById(R.id.market_banner);
        useBanner();
        market_iv_header = findViewById(R.id.market_iv_header);
        // Glide loads the seller's avatar cropped to a circle.
        Glide.with(this).load(productDetailsBean.getData().getSysUser().getAvatar()).transform(new CircleCrop()).into(market_iv_header);
        market_iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the seller's profile with the follow flag as it stands at the time of the
                // click.
                startActivity(new Intent(MarketDetailsActivity.this, UserDetailsActivity.class).putExtra("userId", productDetailsBean.getData().getUserId())
                .putExtra("isFollow",productDetailsBean.getData().getCurrentFollow()));

            }
        });
        market_tv_name = findViewById(R.id.market_tv_name);
        String nickName = productDetailsBean.getData().getSysUser().getNickName();
        market_tv_name.setText(nickName);
        market_tv_time = findViewById(R.id.market_tv_time);
        market_tv_time.setText(productDetailsBean.getData().getPublishTime());
        market_tv_address = findViewById(R.id.market_tv_address);
        // An empty community name shows "未知".
        if (TextUtils.isEmpty(productDetailsBean.getData().getCommunityName())) {
            market_tv_address.setText("未知");
        } else {
            market_tv_address.setText(productDetailsBean.getData().getCommunityName());
        }
        market_tv_guanzhu = findViewById(R.id.market_tv_guanzhu);
        // On one's own listing the follow button is hidden, though its click listener is still set
        // below.
        if (TextUtils.equals(productDetailsBean.getData().getUserId(), userId)) {
            market_tv_guanzhu.setVisibility(View.GONE);
        } else {
            if (productDetailsBean.getData().getCurrentFollow()) {//是否关注用户
                market_tv_guanzhu.setBackground(getResources().getDrawable(R.drawable.comment_bg));
                market_tv_guanzhu.setTextColor(getResources().getColor(R.color.black));
                market_tv_guanzhu.setText("已关注");
            } else {
                market_tv_guanzhu.setBackground(getResources().getDrawable(R.drawable.ds_guanzhu));
                market_tv_guanzhu.setTextColor(getResources().getColor(R.color.white));
                market_tv_guanzhu.setText("关注");
            }
        }
        market_tv_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow request is only sent while not yet following, so repeated taps on
                // "已关注" do nothing.
                if (!productDetailsBean.getData().getCurrentFollow()) {
                    otherPresenter.follow(MarketDetailsActivity.this, targetUserId);
                }
            }
        });
        // The collect icon is hidden for one's own listing, using the same test as the follow
        // button.
        if (TextUtils.equals(productDetailsBean.getData().getUserId(), userId)) {
            iv_collect.setVisibility(View.GONE);
        } else {
            if (productDetailsBean.getData().getCurrentFavorite()) {//是否收藏商品
                iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.collect_s));
            } else {
                iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.collect_n));
            }
        }
        iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect(productDetailsBean);
            }
        });
        tv_price = findViewById(R.id.tv_price);
        // The price is formatted by MoneyEdtUtils.getPriceValue and shown per month.
        tv_price.setText(MoneyEdtUtils.getPriceValue(productDetailsBean.getData().getPrice()) + "/月");
        tv_content = findViewById(R.id.tv_content);
        String content = productDetailsBean.getData().getContent();
        tv_content.setText(content);
        tv_huxing = findViewById(R.id.tv_huxing);
        tv_huxing.setText("户型：" + productDetailsBean.getData().getHouseType());
        tv_mianji = findViewById(R.id.tv_mianji);
        tv_mianji.setText("面积：" + productDetailsBean.getData().getExtent() + "m²");
        // Empty coordinates leave the previous values in place; both fields start empty.
        if (!TextUtils.isEmpty(productDetailsBean.getData().getLatitude())) {
            latitude = productDetailsBean.getData().getLatitude();
        }
        if (!TextUtils.isEmpty(productDetailsBean.getData().getLongitude())) {
            longitude = productDetailsBean.getData().getLongitude();
        }
        // A marker is placed only when both coordinates are present. Double.parseDouble throws
        // NumberFormatException on text that is not a number.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            double lat, lng;
            lat = Double.parseDouble(latitude);
            lng = Double.parseDouble(longitude);
            LatLng latLng = new LatLng(lat, lng);
            Log.e("打印下数据坐标", lat + "=====" + lng);
            aMap.addMarker(new MarkerOptions().position(latLng));
            // The camera is centred on the listing at zoom 18, tilt 30 and bearing 0.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 18, 30, 0));
            aMap.moveCamera(cameraUpdate);
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    Log.e("打印下数据把","000000000000000000");
                    // Hands the stored coordinates to NavigationUtils.BaiduNavigtion. Returning
                    // false leaves the map's own marker handling in place.
                    NavigationUtils.BaiduNavigtion(MarketDetailsActivity.this, latitude, longitude);
                    return false;
                }
            });
        }
        tv_liuyan = findViewById(R.id.tv_liuyan);
        tv_lxmj = findViewById(R.id.tv_lxmj);
        tv_lxmj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSend follows the input text. With text, the button posts a comment (login
                // needed, blank after trim refused); with an empty input, it messages the seller.
                if (isSend) {
                    String content = edt_bottom.getText().toString().trim();
                    if (!BaseApplication.newIns.isLogin) {
                        startActivity(new Intent(MarketDetailsActivity.this, LoginActivity.class));
                    } else {
                        if (TextUtils.isEmpty(content)) {
                            ToastUtils.showShortToast("请输入评论内容");
                        } else {
                            sendMsg(content);
                        }
                    }
                } else {
                    // 联系卖家，跳转会话
                    V2TIMManager.getInstance().sendC2CTextMessage("你好!", productDetailsBean.getData().getUserId(), new V2TIMValueCallback<V2TIMMessage>() {
                        // The chat opens only after the greeting "你好!" is delivered. Example:
                        // seller id "42" gives conversation id "c2c_42".
                        @Override
                        public void onSuccess(V2TIMMessage v2TIMMessage) {
                            Log.e("打印下发送成功的数据", "success");
                            String conversationId = String.format("c2c_%s", productDetailsBean.getData().getUserId());
                            startActivity(new Intent(MarketDetailsActivity.this, ChatActivity.class)
                                    .putExtra("conversationId", conversationId)
                                    .putExtra("targetId", productDetailsBean.getData().getUserId())
                                    .putExtra("nickName", productDetailsBean.getData().getSysUser().getNickName())
                                    .putExtra("avatarUrl", productDetailsBean.getData().getSysUser().getAvatar()));
                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });
                }
            }
        });
        zhanwei = findViewById(R.id.zhanwei);
        edt_bottom = findViewById(R.id.edt_bottom);
        edt_bottom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This is the only place isSend changes. Emptying the input, including setText("")
                // after a send, switches back to "联系卖家".
                if (s.length() == 0) {
                    isSend = false;
                    tv_lxmj.setText("联系卖家");
                } else {
                    isSend = true;
                    tv_lxmj.setText("发送");
                }
            }
        });
        tv_huifu_name = findViewById(R.id.tv_huifu_name);
        rl_nodata = findViewById(R.id.rl_nodata);
        message_refreshLayout = findViewById(R.id.message_refreshLayout);
        // A refresh reloads top-level page 1 and drops any reply mode. finishRefresh is called at
        // once, not when the response arrives.
        message_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                commentPageIndex = 1;
                listIsChild = false;
                parentId = "0";
                questData();
                message_refreshLayout.finishRefresh();
            }
        });
        message_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: after page 2 has been shown, load more asks for page 3. The new rows
                // are appended at the end of the list.
                commentPageIndex++;
                listIsChild = false;
                parentId = "0";
                questData();
                message_refreshLayout.finishLoadMore();
            }
        });
        market_rv = findViewById(R.id.market_rv);
        market_rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentAdapter(this, list, new CommentAdapter.CommentControl() {
            @Override
            public void reply(CommentBean.RowsBean rowsBean, int position) {
                // Replying to a comment sets every field sendMsg and the commentPage handler read:
                // reply mode, target row, its commentParentId, its position and its id as
                // childParentId.
                SoftKeyboardUtil.showSoftKeyboard(MarketDetailsActivity.this);
                listIsChild = true;
                selectData = rowsBean;
                commentParentId = rowsBean.getCommentParentId();
                parentPosition = position;
                childParentId = rowsBean.getId();
                edt_bottom.setHint("回复 @" + selectData.getSysUser().getNickName());
                edt_bottom.requestFocus();
            }

            @Override
            public void replyChild(CommentBean.RowsBean rowsBean, int position) {
                // Same state as reply. It only opens the keyboard when isShowKeyBoard says it is
                // hidden.
                listIsChild = true;
                selectData = rowsBean;
                commentParentId = rowsBean.getCommentParentId();
                parentPosition = position;
                childParentId = rowsBean.getId();
                edt_bottom.setHint("回复 @" + selectData.getSysUser().getNickName());
                if (!isShowKeyBoard) {
                    openKeyBoard();
                }
            }

            @Override
            public void showChild(CommentBean.RowsBean bean, int pageIndex, int position) {
                // Example: the adapter passes pageIndex 1, so page 2 of that comment's replies is
                // requested. Page 1 is treated as already shown.
                listIsChild = true;
                childParentId = bean.getId();
                childPageIndex = pageIndex;
                childPageIndex++;
                parentPosition = position;
                questChildData(bean.getId());
            }
        });
        market_rv.setAdapter(adapter);
        // These start only after the views and adapter exist, so the first comment page has a list
        // to fill.
        browse();
        questData();
        initEdit();
        initSharePopup();
    }

    @Override
    public void error(String method, String msg) {
        // Every failed request ends here. The loading is closed even for calls that never showed
        // it, and an empty message shows no toast.
        closeLoading();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(msg);
        }
    }

    public void collect(ProductDetailsBean productDetailsBean) {
        if (!BaseApplication.newIns.isLogin) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            showLoading();
            // Chooses the call from the stored favorite flag. Both calls pass the goods id and
            // seller id, and favorite also sends "3".
            if (productDetailsBean.getData().getCurrentFavorite()) {
                otherPresenter.favoriteCancel(MarketDetailsActivity.this, productDetailsBean.getData().getId(), productDetailsBean.getData().getUserId());
            } else {
                otherPresenter.favorite(MarketDetailsActivity.this, productDetailsBean.getData().getId(), "3", productDetailsBean.getData().getUserId());
            }
        }
    }
}
