/*
 * Shows one marketplace goods item, looked up by the id from the launching intent. The detail
 * response binds the seller header, banner, price, follow and favorite controls, then starts the
 * comment list, a view record, the keyboard observer and the share popup. Every presenter response
 * comes back through success, which branches on the api name. Shared fields such as listIsChild,
 * parentPosition and the page indexes therefore decide how a comment page or a send result is
 * applied. Reply callbacks from the adapter set those fields before sendMsg posts, and a
 * successful send reloads page one of either the reply list or the top-level list.
 */
package com.company.community.ui.goodspage;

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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
 * Acts as the view for both presenters. Most view fields below stay null until initView runs on
 * the detail response, so code that touches them, such as onEventBus or startShare, relies on that
 * response having arrived.
 */
public class MarketHaoWuDetailsActivity extends BaseActivity implements IOtherView, IProductView {

    NestedScrollView nsv;
    RelativeLayout rl_title;
    ImageView iv_back1;
    ImageView iv_back2;
    ImageView iv_share1;
    ImageView iv_share2;
    TextView tv_title_title;

    Banner market_banner;
    ImageView market_iv_header;
    TextView market_tv_name;
    TextView market_tv_time;
    TextView market_tv_address;

    TextView market_tv_guanzhu;
    ImageView iv_collect;

    TextView tv_price;
    TextView tv_content;

    TextView tv_liuyan;
    TextView tv_lxmj;

    View zhanwei;
    AppCompatEditText edt_bottom;

    TextView tv_huifu_name;

    //下拉刷新
    RelativeLayout rl_nodata;
    SmartRefreshLayout message_refreshLayout;
    RecyclerView market_rv;
    CommentAdapter adapter;
    List<CommentBean.RowsBean> list = new ArrayList<>();
    private PopupWindow popupWindowShow;


    String id = "";
    String goodsCode = "";
    String userId;

    /**
     * Routes the next commentPage response into the reply list at parentPosition instead of the
     * top-level list, and picks childParentId as the parent when sending; success resets it to
     * false after each page.
     */
    boolean listIsChild = false;
    /**
     * Tracked by the keyboard observer so replyChild only opens the keyboard when it is hidden.
     */
    boolean isShowKeyBoard = false;

    /**
     * Seller user id taken from the detail data; empty until initView runs, and used for follow,
     * browse, report and as the comment target.
     */
    String targetUserId = "";
    /**
     * Set from the tapped row on reply and reset to "0" when the keyboard hides; "0" makes sendMsg
     * post at the top level.
     */
    String commentParentId = "0";
    /**
     * Parent id for top-level comment pages; only ever assigned "0" here.
     */
    String parentId = "0";

    /**
     * One-based page of top-level comments; refresh sets it back to 1 and load-more increments it.
     */
    int commentPageIndex = 1;
    /**
     * Adapter position of the comment whose reply list is being loaded or replied to; -1 until a
     * reply callback sets it.
     */
    int parentPosition = -1;
    String childParentId = "-1";
    /**
     * Page of the reply list under parentPosition; a value of 1 makes the next reply response
     * replace that list instead of appending.
     */
    int childPageIndex = 1;

    /**
     * True while the input box holds any character, switching the bottom button from contacting
     * the seller to sending.
     */
    boolean isSend = false;
    CommentBean.RowsBean selectData;
    OtherPresenter otherPresenter = new OtherPresenter(this);

    /**
     * Filled in initView with the seller's user name and the stored own user name, then handed
     * with dataBeans to getChatUserInfo.
     */
    List<String> userNameList = new ArrayList<>();
    List<ChatUserInfoBean.DataBean> dataBeans = new ArrayList<>();

    public String childUserNickName = "";

    String latitude = "";
    String longitude = "";

    ProductPresenter productPresenter = new ProductPresenter(this);

    ProductDetailsBean productDetailsBean;

    /**
     * Stored ip value read from preferences and attached to every comment send.
     */
    String ipData = "";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_market_haowu_details;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so ipData is read once per activity creation, before any
        // comment can be sent.
        initIPData();
    }

    @Override
    protected void setView() {
        hideBar();
        // The goods id from the intent keys every request on this page: detail, comments, share,
        // browse and report.
        id = getIntent().getStringExtra("id");
        // Own user id from preferences, empty when none is stored; compared with the seller id to
        // hide follow and favorite on one's own goods.
        userId = SPUtil.getString(this, "userId", "");
    }

    private void initIPData() {
        ipData = SPUtil.getString(this, "ipData", "");
    }


    @Override
    protected void setData() {
        getGoodsDetailsData();
    }

    /*获取商品详情数据*/
    private void getGoodsDetailsData() {
        // The loading shown here is closed in success on getGoodsDetails, or in error.
        showLoading();
        questGoodsDetailsData();
    }

    private void questGoodsDetailsData() {
        // Login state picks the detail endpoint; only a response reported as getGoodsDetails is
        // bound by success.
        if (BaseApplication.newIns.isLogin) {
            productPresenter.getGoodsDetails(this, id);
        } else {
            productPresenter.getGoodsDetailsUnLogin(this, id);
        }
    }

    /**
     * Used by replyChild when the keyboard is hidden; focusing the box makes the typed text land
     * in the comment input.
     */
    public void openKeyBoard() {
        SoftKeyboardUtil.showSoftKeyboard(this);
        edt_bottom.requestFocus();
    }

    /**
     * Built once at the end of initView, so startShare only works after the detail response has
     * been bound.
     */
    private void initSharePopup() {
        View view = View.inflate(this, R.layout.popu_share, null);
        popupWindowShow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowShow.setTouchable(true);
        // Taps outside do not dismiss the popup; only the close button and each action button do.
        popupWindowShow.setOutsideTouchable(false);
        popupWindowShow.setAnimationStyle(R.style.anim_menu_bottombar);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindowShow.dismiss();
            }
        });
        LinearLayout ll_weixin = view.findViewById(R.id.ll_weixin);
        ll_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindowShow.dismiss();
                // Requests a share record with target type "3"; the last argument is 0 here and 1
                // for the other share button, and the actual share happens in success under
                // userShare.
                otherPresenter.userShare(MarketHaoWuDetailsActivity.this, id, "3", 0);
            }
        });
        LinearLayout ll_pengyouquan = view.findViewById(R.id.ll_pengyouquan);
        ll_pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindowShow.dismiss();
                otherPresenter.userShare(MarketHaoWuDetailsActivity.this, id, "3", 1);
            }
        });
        LinearLayout ll_qq = view.findViewById(R.id.ll_qq);
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button only dismisses the popup.
                popupWindowShow.dismiss();
            }
        });
        LinearLayout ll_jubao = view.findViewById(R.id.ll_jubao);
        ll_jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindowShow.dismiss();
                // Reporting needs a login; otherwise the login screen opens and the report is not
                // started.
                if (BaseApplication.newIns.isLogin) {
                    startActivity(new Intent(MarketHaoWuDetailsActivity.this, ReportActivity.class)
                            .putExtra("targetCode", goodsCode)
                            .putExtra("targetId", id)
                            .putExtra("userId", targetUserId));
                } else {
                    startActivity(new Intent(MarketHaoWuDetailsActivity.this, LoginActivity.class));
                }
            }
        });
    }

    public void startShare() {
        // Anchors the popup to the bottom of the container view; popupWindowShow is null until
        // initSharePopup has run.
        popupWindowShow.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
    }

    private void sendMsg(String content) {
        // A non-empty childUserNickName is prefixed with two spaces, e.g. "Ann" and "hi" give "Ann
        // hi"; success clears it after a send.
        if (!TextUtils.isEmpty(childUserNickName)) {
            content = childUserNickName + "  " + content;
        }
        // Defaults to parentId ("0") for a top-level comment; a reply switches to childParentId,
        // the id of the tapped row.
        String sendParentId = parentId;
        // A reply whose target was dropped by hiding the keyboard (commentParentId "0") goes to the
        // top level.
        if (TextUtils.equals(commentParentId, "0")) listIsChild = false;
        if (listIsChild) {
            sendParentId = childParentId;
        }
        otherPresenter.commentSend(this, content, "3", sendParentId, id, userId, targetUserId, commentParentId, ipData);
    }

    private void initEdit() {
        // Hiding the keyboard ends the reply: commentParentId and the hint are reset. childParentId
        // and parentPosition keep their reply values.
        SoftKeyboardUtil.observeSoftKeyboard(this, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
                // zhanwei is shown only while the keyboard is up, so the layout makes room for the
                // keyboard.
                if (visible) {
                    //软键盘显示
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
        // One banner item per attachment URL, in the order the detail data lists them.
        List<BannerImageBean> list = new ArrayList<>();
        for (ProductDetailsBean.DataDTO.SysAttachListDTO sysAttachListDTO : productDetailsBean.getData().getSysAttachList()) {
            list.add(new BannerImageBean(sysAttachListDTO.getUrl()));
        }
        // The lifecycle observer ties the banner to this activity's lifecycle.
        market_banner.addBannerLifecycleObserver(this).setAdapter(new BannerImageAdapter(this, list))
                .setIndicator(new CircleIndicator(this));
        // Banner clicks are received but do nothing.
        market_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {

            }
        });
    }


    private void questChildData(String commentParentId) {
        // Loads 20 replies per page under the given parent, using childPageIndex; the response
        // reaches success as commentPage and is routed by listIsChild.
        otherPresenter.commentPage(this, id, "3", commentParentId, childPageIndex + "", "20");
    }


    private void questData() {
        // Loads 20 top-level comments for the current commentPageIndex with parentId "0".
        otherPresenter.commentPage(this, id, "3", parentId, commentPageIndex + "", "20");
    }

    private void commentTotal() {
        // Its response updates the comment count in tv_liuyan.
        otherPresenter.commentTotal(this, id);
    }

    private void browse() {
        // Records a view of this goods item by the current user; it is called after initView has
        // set targetUserId.
        otherPresenter.browse(this, id, "3", targetUserId, userId);
    }

    @Override
    protected void onEventBus(Object o) {
        // Keeps the follow button and flag in step with the seller's follow changes posted through
        // the event bus.
        if (o instanceof UserFollowEventBus && TextUtils.equals(((UserFollowEventBus) o).getUserId(), targetUserId)) {
            productDetailsBean.getData().setCurrentFollow(((UserFollowEventBus) o).isFollow());
            if (((UserFollowEventBus) o).isFollow()) {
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
    public void success(String apiName, BaseData baseData) {
        // The api name string decides which bean type baseData is cast to, so each branch must
        // match what its presenter call reports.
        if (TextUtils.equals(apiName, "commentTotal")) {
            CommentTotalBean commentTotalBean = (CommentTotalBean) baseData;
            // A count above zero is shown in brackets, e.g. 12 gives "留言(12)"; zero or less shows
            // the bare label.
            if (commentTotalBean.getData() > 0) {
                tv_liuyan.setText("留言" + "(" + commentTotalBean.getData() + ")");
            } else {
                tv_liuyan.setText("留言");
            }
        } else if (TextUtils.equals(apiName, "commentPage")) {
            CommentBean commentBean = (CommentBean) baseData;
            if (listIsChild) {
                //代表二级列表，执行二级的
                if (childPageIndex == 1) {
                    list.get(parentPosition).getChildList().clear();
                }
                if (commentBean.getRows().size() > 0) {
                    list.get(parentPosition).getChildList().addAll(commentBean.getRows());
                    // Notifies only the parent row with the "child" payload, letting the adapter
                    // refresh its nested replies.
                    adapter.notifyItemChanged(parentPosition, "child");
                }
            } else {
                //代表一级列表，执行一级的
                if (commentPageIndex == 1) {
                    // Page one replaces the whole top-level list; the adapter is told of the
                    // removal using the size before clearing.
                    adapter.notifyItemRangeRemoved(0, list.size());
                    list.clear();
                }
                //管理分页的
                for (CommentBean.RowsBean row : commentBean.getRows()) {
                    // Each row records the page it came from.
                    row.setPageIndex(commentPageIndex);
                }

                // Example: 20 rows held and a page of 5 returned gives an insert notice at 20 for
                // 5 items.
                int pastsize = list.size();
                if (commentBean.getRows().size() > 0) {
                    list.addAll(commentBean.getRows());
                }
                // The empty view shows only when no comments are held at all, so an empty later
                // page leaves the list visible.
                if (list.size() == 0) {
                    rl_nodata.setVisibility(View.VISIBLE);
                    market_rv.setVisibility(View.GONE);
                } else {
                    rl_nodata.setVisibility(View.GONE);
                    market_rv.setVisibility(View.VISIBLE);
                    adapter.notifyItemRangeInserted(pastsize, commentBean.getRows().size());
                }
            }
            // The count is refreshed after every page. listIsChild then goes back to false, so the
            // next response counts as top-level unless a reply callback sets it again.
            commentTotal();
            listIsChild = false;
        } else if (TextUtils.equals(apiName, "commentSend")) {
            //先关闭loading
            closeLoading();
            // Keeps the keyboard up after sending so the user can keep typing.
            SoftKeyboardUtil.showSoftKeyboard(MarketHaoWuDetailsActivity.this);
            //如果是true，获取二级列表
            if (listIsChild) {
                childPageIndex = 1;
                questChildData(commentParentId);
            } else {
                commentPageIndex = 1;
                questData();
            }

            //清空输入框
            childUserNickName = "";
            // Clearing the box also flips the bottom button back to contacting the seller through
            // the TextWatcher.
            edt_bottom.setText("");
            tv_huifu_name.setVisibility(View.GONE);
            tv_huifu_name.setText("");
        } else if (TextUtils.equals(apiName, "userShare")) {
            ShareBean shareBean = (ShareBean) baseData;
            // The sharer's id and the returned share id go into the link together with the target
            // type and goods id.
            String shareUserId = SPUtil.getString(MarketHaoWuDetailsActivity.this, "userId", "");
            String shareUrl = "https://app.community.example" + "/share?type=" + shareBean.getTargetType() + "&id=" + id + "&shareUserId=" + shareUserId + "&shareId=" + shareBean.getId();
            // Shared image is the first attachment. A detail without attachments is shared
            // without one.
            String imagesUrl = productDetailsBean.getData().getSysAttachList().isEmpty() ? null : productDetailsBean.getData().getSysAttachList().get(0).getUrl();
            String goodsName = productDetailsBean.getData().getGoodsName();
            String content = productDetailsBean.getData().getContent();
            // The share channel comes from the response's share type, which follows the button
            // tapped in the popup.
            ShareUtils.shareWeb(MarketHaoWuDetailsActivity.this, shareUrl, imagesUrl, goodsName, content, shareBean.getShareType());
        } else if (TextUtils.equals(apiName, "follow")) {
            //关注成功
            market_tv_guanzhu.setBackground(getResources().getDrawable(R.drawable.comment_bg));
            market_tv_guanzhu.setTextColor(getResources().getColor(R.color.black));
            market_tv_guanzhu.setText("已关注");
            // Updating the flag stops the follow button from sending another follow request.
            productDetailsBean.getData().setCurrentFollow(true);
            // Posting the change lets other screens showing this seller update their follow state.
            EventBus.getDefault().post(new UserFollowEventBus(targetUserId, true));
        } else if (TextUtils.equals(apiName, "getGoodsDetails")) {
            //获取商品详情数据
            closeLoading();
            // Stored before binding; other callbacks read it later, so they assume this response
            // has arrived.
            productDetailsBean = (ProductDetailsBean) baseData;
            initView(productDetailsBean);
        } else if (TextUtils.equals(apiName, "favorite")) {
            closeLoading();
            // The flag decides in collect whether the next tap adds or removes the favorite.
            productDetailsBean.getData().setCurrentFavorite(true);
            iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.collect_s));
        } else if (TextUtils.equals(apiName, "favoriteCancel")) {
            closeLoading();
            productDetailsBean.getData().setCurrentFavorite(false);
            iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.collect_n));
        }
    }

    //初始化view
    private void initView(ProductDetailsBean productDetailsBean) {
        // Null data binds nothing: the page keeps its layout and no comment, share or keyboard
        // setup runs.
        if (productDetailsBean.getData() == null) return;
        goodsCode = productDetailsBean.getData().getGoodsCode();
        targetUserId = productDetailsBean.getData().getUserId();
        // The seller's user name and the stored own user name are looked up together for chat user
        // info, filling dataBeans.
        userNameList.add(productDetailsBean.getData().getSysUser().getUserName());
        userNameList.add(SPUtil.getString(this, "userName", ""));
        otherPresenter.getChatUserInfo(this, userNameList, dataBeans);

        nsv = (NestedScrollView) findViewById(R.id.nsv);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        iv_back1 = (ImageView) findViewById(R.id.iv_back1);
        // All four title icons start at 40% opacity.
        iv_back1.setAlpha(0.4f);
        iv_back2 = (ImageView) findViewById(R.id.iv_back2);
        iv_back2.setAlpha(0.4f);
        iv_share1 = (ImageView) findViewById(R.id.iv_share1);
        iv_share1.setAlpha(0.4f);
        iv_share2 = (ImageView) findViewById(R.id.iv_share2);
        iv_share2.setAlpha(0.4f);
        iv_back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_share1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startShare();
            }
        });
        iv_share2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startShare();
            }
        });
        tv_title_title = (TextView) findViewById(R.id.tv_title_title);
        // mutate() keeps the alpha change from affecting other views that share the same
        // background drawable; the bar starts fully transparent.
        rl_title.getBackground().mutate().setAlpha(0);
        tv_title_title.setAlpha(0);
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The banner height is read on each scroll event, so the fade follows its laid-out
                // size.
                int distance = market_banner.getHeight();
                //根据滚动距离设置标题栏透明度
                if (nsv.getScrollY() <= 50) {
                    //在顶部的时候
                    rl_title.getBackground().mutate().setAlpha(0);
                    tv_title_title.setAlpha(0);
                } else if (nsv.getScrollY() > distance) {
                    //滚动超过轮播图的时候
                    rl_title.getBackground().mutate().setAlpha(255);
                    tv_title_title.setAlpha(1);
                } else {
                    //滚动中按比例改变透明度
                    int current = (nsv.getScrollY() - 50) * 255 / (distance - 50);
                    rl_title.getBackground().mutate().setAlpha(current);
                    tv_title_title.setAlpha(current / 255f);
                }
            }
        });
        // Assigned after the scroll listener is installed, which reads the field only when a
        // scroll event arrives.
        market_banner = (Banner) findViewById(R.id.market_banner);
        useBanner();
        market_iv_header = (ImageView) findViewById(R.id.market_iv_header);
        Glide.with(this).load(productDetailsBean.getData().getSysUser().getAvatar()).
                transform(new CircleCrop()).into(market_iv_header);
        market_iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the seller id and the current follow flag to the user page.
                startActivity(new Intent(MarketHaoWuDetailsActivity.this, UserDetailsActivity.class)
                        .putExtra("userId", productDetailsBean.getData().getUserId())
                        .putExtra("isFollow", productDetailsBean.getData().getCurrentFollow()));
            }
        });
        market_tv_name = (TextView) findViewById(R.id.market_tv_name);
        String nickName = productDetailsBean.getData().getSysUser().getNickName();
        market_tv_name.setText(nickName);
        market_tv_time = (TextView) findViewById(R.id.market_tv_time);
        market_tv_time.setText(productDetailsBean.getData().getPublishTime());
        market_tv_address = (TextView) findViewById(R.id.market_tv_address);
        String address = productDetailsBean.getData().getCommunityName();
        // An empty community name shows the fallback label instead.
        if (TextUtils.isEmpty(address)) {
            market_tv_address.setText("未知");
        } else {
            market_tv_address.setText(productDetailsBean.getData().getCommunityName());
        }
        market_tv_guanzhu = (TextView) findViewById(R.id.market_tv_guanzhu);
        // Own goods hide the follow button; otherwise its style reflects the current follow flag.
        if (TextUtils.equals(productDetailsBean.getData().getUserId(), userId)) {
            market_tv_guanzhu.setVisibility(View.GONE);
        } else {
            if (productDetailsBean.getData().getCurrentFollow()) {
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
            public void onClick(View view) {
                /*关注别人*/
                if (!productDetailsBean.getData().getCurrentFollow()) {
                    otherPresenter.follow(MarketHaoWuDetailsActivity.this, targetUserId);
                }
            }
        });
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        // Own goods hide the favorite icon, and otherwise its image reflects the favorite flag.
        if (TextUtils.equals(productDetailsBean.getData().getUserId(), userId)) {
            iv_collect.setVisibility(View.GONE);
        } else {
            if (productDetailsBean.getData().getCurrentFavorite()) {
                iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.collect_s));
            } else {
                iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.collect_n));
            }
        }
        iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collect(productDetailsBean);
            }
        });


        tv_price = (TextView) findViewById(R.id.tv_price);
        // Price text is formatted by MoneyEdtUtils.getPriceValue.
        tv_price.setText(MoneyEdtUtils.getPriceValue(productDetailsBean.getData().getPrice()));
        tv_content = (TextView) findViewById(R.id.tv_content);
        String content = productDetailsBean.getData().getContent();
        tv_content.setText(content);
        // Coordinates are only replaced when the data holds a non-empty value, so they otherwise
        // stay as empty strings.
        if (!TextUtils.isEmpty(productDetailsBean.getData().getLatitude())) {
            latitude = productDetailsBean.getData().getLatitude();
        }
        if (!TextUtils.isEmpty(productDetailsBean.getData().getLongitude())) {
            longitude = productDetailsBean.getData().getLongitude();
        }
        tv_liuyan = (TextView) findViewById(R.id.tv_liuyan);
        tv_lxmj = (TextView) findViewById(R.id.tv_lxmj);
        tv_lxmj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断edt如果是null，就执行跳转，如果有文字，就执行发送
                if (isSend) {
                    String content = edt_bottom.getText().toString().trim();
                    // Sending a comment needs a login; otherwise the login screen opens and the
                    // text stays in the box.
                    if (BaseApplication.newIns.isLogin) {
                        if (TextUtils.isEmpty(content)) {
                            ToastUtils.showShortToast("请输入评论内容");
                            return;
                        }
                        sendMsg(content);
                    } else {
                        startActivity(new Intent(MarketHaoWuDetailsActivity.this, LoginActivity.class));
                    }
                } else {
                    // With an empty box, a greeting text is sent to the seller over IM. The chat
                    // screen opens only after that message succeeds.
                    V2TIMManager.getInstance().sendC2CTextMessage("你好!", productDetailsBean.getData().getUserId(), new V2TIMValueCallback<V2TIMMessage>() {
                        @Override
                        public void onSuccess(V2TIMMessage v2TIMMessage) {
                            Log.e("打印下发送成功的数据", "success");
                            // The conversation id is "c2c_" followed by the seller id, e.g.
                            // "c2c_1001".
                            String conversationId = String.format("c2c_%s", productDetailsBean.getData().getUserId());
                            startActivity(new Intent(MarketHaoWuDetailsActivity.this, ChatActivity.class)
                                    .putExtra("conversationId", conversationId)
                                    .putExtra("targetId", productDetailsBean.getData().getUserId())
                                    .putExtra("nickName", productDetailsBean.getData().getSysUser().getNickName())
                                    .putExtra("avatarUrl", productDetailsBean.getData().getSysUser().getAvatar()));
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {

                        }
                    });
                }

            }
        });

        zhanwei = findViewById(R.id.zhanwei);
        edt_bottom = (AppCompatEditText) findViewById(R.id.edt_bottom);
        edt_bottom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any character, including a space, switches the button label to send.
                if (editable.length() == 0) {
                    isSend = false;
                    tv_lxmj.setText("联系卖家");
                } else {
                    isSend = true;
                    tv_lxmj.setText("发送");
                }
            }
        });
        tv_huifu_name = (TextView) findViewById(R.id.tv_huifu_name);

        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        message_refreshLayout = (SmartRefreshLayout) findViewById(R.id.message_refreshLayout);
        message_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh starts over from page one at the top level. finishRefresh runs right
                // after the request is sent, not when it returns.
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
                // Load-more asks for the next top-level page, and the response appends at the end
                // of the list.
                commentPageIndex++;
                listIsChild = false;
                parentId = "0";
                questData();
                message_refreshLayout.finishLoadMore();
            }
        });
        market_rv = (RecyclerView) findViewById(R.id.market_rv);
        market_rv.setLayoutManager(new LinearLayoutManager(MarketHaoWuDetailsActivity.this));
        adapter = new CommentAdapter(MarketHaoWuDetailsActivity.this, list, new CommentAdapter.CommentControl() {
            @Override
            public void reply(CommentBean.RowsBean rowsBean, int position) {
                // Reply opens the keyboard every time. It records the tapped row, its position and
                // its ids so sendMsg and the reload after sending can target that reply list.
                SoftKeyboardUtil.showSoftKeyboard(MarketHaoWuDetailsActivity.this);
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
                // Same reply state as reply, but the keyboard opens only when it is hidden,
                // through openKeyBoard, which also focuses the box.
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
            public void showChild(CommentBean.RowsBean rowsBean, int pageIndex, int parentPosition) {
                listIsChild = true;
                childParentId = rowsBean.getId();
                // Asks for the page after the one the adapter reports, e.g. a pageIndex of 1
                // requests page 2 of the replies under the row's id.
                childPageIndex = pageIndex;
                childPageIndex++;
                MarketHaoWuDetailsActivity.this.parentPosition = parentPosition;
                questChildData(rowsBean.getId());
            }
        });
        market_rv.setAdapter(adapter);
        // These run only after a successful detail bind, since browse and the share popup need
        // targetUserId, goodsCode and the views set above.
        browse();
        questData();
        initEdit();
        initSharePopup();
    }

    @Override
    public void error(String apiName, String msg) {
        // Shared by every api name. It closes any loading and shows a non-empty message, leaving
        // flags such as listIsChild and the page indexes as they were.
        closeLoading();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(msg);
        }
    }

    /**
     * Needs a login, otherwise the login screen opens. The current favorite flag picks cancel or
     * add, and the result comes back to success as favoriteCancel or favorite, which closes the
     * loading shown here.
     */
    public void collect(ProductDetailsBean productDetailsBean) {
        if (BaseApplication.newIns.isLogin) {
            showLoading();
            if (productDetailsBean.getData().getCurrentFavorite()) {
                otherPresenter.favoriteCancel(this, productDetailsBean.getData().getId(), productDetailsBean.getData().getUserId());
            } else {
                otherPresenter.favorite(this, productDetailsBean.getData().getId(), "3", productDetailsBean.getData().getUserId());
            }
        } else {
            startActivity(new Intent(MarketHaoWuDetailsActivity.this, LoginActivity.class));
        }
    }
}
