/*
 * Shows one second-hand goods listing with its photos, seller, price, favorite and follow
 * controls, sharing, a chat entry and a two-level comment thread. The goods id from the intent
 * drives everything. setData shows a loading state and asks ProductPresenter for the details, and
 * the "getGoodsDetails" reply stores the bean and runs initView, which binds every view, wires the
 * listeners and then starts the browse, comment-page, keyboard-watch and share-popup setup. Each
 * presenter reply comes back through success or error with a string tag, and success branches on
 * that tag. The adapter callbacks, sendMsg and the "commentPage" branch share a set of fields that
 * say whether the next comment request or reply targets the top-level list or one row's children.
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.base.BaseApplication;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：二手市场页面
 */
public class MarketGoodsDetailsActivity extends BaseActivity implements IOtherView, IProductView {
    /**
     * These views are looked up with findViewById inside initView, not in setView, so they stay
     * null until a goods details reply with non-null data has been bound.
     */
    TextView market_tv_name;
    TextView market_tv_time;
    TextView tv_content;
    ImageView iv_share;
    ImageView iv_collect;
    RecyclerView rcv;
    TextView market_tv_guanzhu;
    TextView tv_liuyan;
    RecyclerView market_rv;
    AppCompatEditText edt_bottom;
    TextView tv_huifu_name;
    RelativeLayout rl_nodata;
    TextView market_tv_address;
    SmartRefreshLayout message_refreshLayout;
    RelativeLayout rl_title;
    NestedScrollView nsv;
    TextView tv_lxmj;
    ImageView iv_back;

    /**
     * The adapter and list are created in initView; list holds the top-level comments, and each
     * row carries its own child list that the "commentPage" branch fills when listIsChild is true.
     */
    CommentAdapter adapter;
    List<CommentBean.RowsBean> list = new ArrayList<>();
    GoodsImageAdapter goodsImageAdapter;
    /**
     * Filled once in initView from the goods attachments and shown by the vertical rcv list.
     */
    List<ProductDetailsBean.DataDTO.SysAttachListDTO> goodsImageList = new ArrayList<>();
    ImageView market_iv_header;
    TextView tv_price;
    /**
     * Read from the "id" intent extra in setView; getStringExtra gives null when the extra is
     * absent, replacing this "" default. It is the target of the detail, comment, share, browse
     * and report requests.
     */
    String id = "";//物品ID
    String goodsCode = "";
    ProductDetailsBean productDetailsBean;

    /**
     * Chosen by the adapter callbacks and read by the "commentPage" branch and sendMsg; success
     * sets it back to false after each "commentPage" reply.
     */
    boolean listIsChild = false;//列表是父布局还是子布局，true是子布局，false是父布局
    boolean isShowKeyBoard = false;//是否展示键盘，默认未展开
    String targetUserId = "";//被评论人
    /**
     * Set from the tapped row in reply and replyChild, and set back to "0" when the keyboard
     * hides, which makes sendMsg treat the next post as top-level.
     */
    String commentParentId = "0";//评论的根id,默认为0，代表评论商品或者活动，列表的话就为当前父id
    String parentId = "0";//父级id
    String userId;//当前用户的id
    int commentPageIndex = 1;//商品或者活动评论的页数，默认是第一页
    CommentBean.RowsBean selectData;//当前选中的数据根据数据判断评论ID还是回复ID
    /**
     * Index into list of the top-level row whose children are loaded or replied to; it stays -1
     * until an adapter callback sets it.
     */
    int parentPosition = -1;
    /**
     * The id of the tapped row, sent as the parent of a reply while listIsChild is true.
     */
    String childParentId = "-1";//子布局才有的根parentId
    int childPageIndex = 1;//子布局页面的index
    /**
     * Set by the text watcher: true while the input has text, so tv_lxmj posts a comment instead
     * of opening a chat.
     */
    boolean isSend = false;//是否是评论状态

    /**
     * initView appends the goods owner's user name and then the current user's stored name, and
     * passes both lists to getChatUserInfo.
     */
    List<String> userNameList = new ArrayList<>();//需要查询的用户
    List<ChatUserInfoBean.DataBean> dataBeans = new ArrayList<>();//用户自己和对方的资料
    public String childUserNickName = "";//子布局的回复姓名

    /**
     * Both presenters get this activity as their view, so their results arrive in success or
     * error.
     */
    OtherPresenter otherPresenter = new OtherPresenter(this);
    ProductPresenter productPresenter = new ProductPresenter(this);
    private PopupWindow popupWindowShow;//分享弹窗
    /**
     * Read from the "ipData" preference (default "") and sent with each comment.
     */
    String ipData = "";//当前位置的IP

    @Override
    protected int getLayoutId() {
        return R.layout.activity_market_goods_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIPData();
    }

    @Override
    protected void setView() {
        id = getIntent().getStringExtra("id");
        userId = SPUtil.getString(MarketGoodsDetailsActivity.this, "userId", "");
    }

    private void initIPData() {
        ipData = SPUtil.getString(MarketGoodsDetailsActivity.this, "ipData", "");
    }

    /**
     * 描述：设置相应的数据
     */
    @Override
    protected void setData() {
        getGoodsDetailsData();
    }

    private void getGoodsDetailsData() {
        // The loading state is closed in the "getGoodsDetails" branch of success or in error.
        showLoading();
        questGoodsDetailsData();
    }

    private void questGoodsDetailsData() {

        // Logged-in users get the authenticated detail request; others get the unauthenticated
        // variant with the same id.
        if (BaseApplication.newIns.isLogin) {
            productPresenter.getGoodsDetails(this, id);
        } else {
            productPresenter.getGoodsDetailsUnLogin(this, id);
        }
    }

    /**
     * replyChild calls this only while isShowKeyBoard is false.
     */
    public void openKeyBoard() {
        SoftKeyboardUtil.showSoftKeyboard(this);
        edt_bottom.requestFocus();
    }

    /**
     * Built once at the end of initView; startShare needs popupWindowShow to exist already.
     */
    private void initSharePopup() {
        //这里的第一个参数是布局文件view
        View view = View.inflate(MarketGoodsDetailsActivity.this, R.layout.popu_share, null);
        //第一个参数是填充的布局，第二个是弹窗宽度，第三个是弹窗的高度
        popupWindowShow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowShow.setTouchable(true);

        // With outside touches off, the popup closes only through iv_close or one of its options.
        popupWindowShow.setOutsideTouchable(false);
        //动画效果
        popupWindowShow.setAnimationStyle(R.style.anim_menu_bottombar);

        ImageView iv_close = view.findViewById(R.id.iv_close);
        LinearLayout ll_weixin = view.findViewById(R.id.ll_weixin);
        LinearLayout ll_pengyouquan = view.findViewById(R.id.ll_pengyouquan);
        LinearLayout ll_qq = view.findViewById(R.id.ll_qq);
        LinearLayout ll_jubao = view.findViewById(R.id.ll_jubao);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowShow.dismiss();
            }
        });
        ll_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowShow.dismiss();
                // ll_weixin and ll_pengyouquan send the same id and target type "4" but a
                // different last argument, 0 or 1; the "userShare" reply then runs
                // ShareUtils.shareWeb.
                otherPresenter.userShare(MarketGoodsDetailsActivity.this, id, "4", 0);
            }
        });
        ll_pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowShow.dismiss();
                otherPresenter.userShare(MarketGoodsDetailsActivity.this, id, "4", 1);
            }
        });
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This option only closes the popup and makes no request.
                popupWindowShow.dismiss();
            }
        });
        ll_jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowShow.dismiss();
                // Guests go to login. A logged-in user gets the report screen with goodsCode, the
                // goods id and the owner id.
                if (!BaseApplication.newIns.isLogin) {
                    startActivity(new Intent(MarketGoodsDetailsActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(MarketGoodsDetailsActivity.this, ReportActivity.class)
                            .putExtra("targetCode", goodsCode)
                            .putExtra("targetId", id)
                            .putExtra("userId", targetUserId));
                }
            }
        });
    }

    public void startShare() {
        // Shown full width at the bottom of the view with id container.
        popupWindowShow.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
    }

    private void sendMsg(String msg) {
        // A stored reply nickname is joined to the text with two spaces, so "Tom" and "hi" become
        // "Tom  hi".
        if (!TextUtils.isEmpty(childUserNickName)) {
            msg = childUserNickName + "  " + msg;
        }
        // A reply to a comment is sent with that comment's id as its parent. A top-level comment
        // uses parentId, which is "0" on every refresh or load more, as does a reply whose target
        // was dropped by hiding the keyboard (commentParentId "0").
        if (TextUtils.equals(commentParentId, "0")) listIsChild = false;
        // Example: replying to a row with id "57" and commentParentId "12" sends parent "57" and
        // root "12"; after the keyboard hides, both become "0".
        String sendParentId = listIsChild ? childParentId : parentId;
        // Target type "3" is also used by the comment-page and browse requests; the reply comes
        // back as "commentSend".
        otherPresenter.commentSend(MarketGoodsDetailsActivity.this, msg, "3", sendParentId, id, userId, targetUserId, commentParentId, ipData);
    }

    private void initEdit() {
        // Hiding the keyboard drops the reply target: commentParentId becomes "0", the zhanwei
        // view is hidden and the default hint returns. listIsChild and childParentId stay set, and
        // sendMsg clears listIsChild through its commentParentId check.
        SoftKeyboardUtil.observeSoftKeyboard(this, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
                if (visible) {
                    Log.e("显示", "====" + softKeybardHeight);
                    isShowKeyBoard = true;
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

    /**
     * Fetches childPageIndex of the children under the given comment id, 20 rows per page.
     */
    private void questChildData(String commentParentId) {
        otherPresenter.commentPage(MarketGoodsDetailsActivity.this, id, "3", commentParentId, childPageIndex + "", "20");
    }

    /**
     * Fetches commentPageIndex of the comments under parentId, which the refresh and load-more
     * handlers set to "0".
     */
    private void questData() {
        otherPresenter.commentPage(MarketGoodsDetailsActivity.this, id, "3", parentId, commentPageIndex + "", "20");
    }

    /**
     * Called after each "commentPage" reply to refresh the count in tv_liuyan.
     */
    private void commentTotal() {
        otherPresenter.commentTotal(MarketGoodsDetailsActivity.this, id);
    }

    /**
     * 描述：参阅量
     **/
    private void browse() {
        // Sent once per initView, with the owner id taken from the details bean.
        otherPresenter.browse(MarketGoodsDetailsActivity.this, id, "3", targetUserId, userId);
    }

    View zhanwei;

    /**
     * data is the same object stored in productDetailsBean, so the favorite flag set in success
     * changes what the next tap reads and whether it adds or removes the favorite.
     */
    public void collect(ProductDetailsBean data) {
        if (!BaseApplication.newIns.isLogin) {
            startActivity(new Intent(MarketGoodsDetailsActivity.this, LoginActivity.class));
        } else {
            showLoading();
            if (data.getData().getCurrentFavorite()) {
                otherPresenter.favoriteCancel(MarketGoodsDetailsActivity.this, data.getData().getId(), data.getData().getUserId());
            } else {
                otherPresenter.favorite(MarketGoodsDetailsActivity.this, data.getData().getId(), "3", data.getData().getUserId());
            }
        }
    }

    @Override
    protected void onEventBus(Object o) {
        // This keeps the follow button and flag in step with follows and unfollows of the owner
        // made on other screens.
        if (o instanceof UserFollowEventBus && TextUtils.equals(((UserFollowEventBus) o).getUserId(), targetUserId)) {//关注之后的回调
            // The stored follow flag is updated as well, so the follow button's click check and
            // the isFollow extra passed to the user page match the event.
            UserFollowEventBus userFollowEventBus = (UserFollowEventBus) o;
            productDetailsBean.getData().setCurrentFollow(userFollowEventBus.isFollow());
            if (userFollowEventBus.isFollow()) {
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
    public void success(String tag, BaseData data) {
        // Each branch casts the BaseData to the bean type returned for its tag.
        if (TextUtils.equals(tag, "commentTotal")) {
            CommentTotalBean commentTotalBean = (CommentTotalBean) data;
            // A count above zero gives "留言(3)" for 3; zero or less shows the plain label.
            if (commentTotalBean.getData() > 0) {
                tv_liuyan.setText("留言(" + commentTotalBean.getData() + ")");
            } else {
                tv_liuyan.setText("留言");
            }
        } else if (TextUtils.equals(tag, "commentPage")) {//评论页面的回调
            CommentBean commentBean = (CommentBean) data;
            // Child mode: page 1 replaces that row's children. For example, showChild with page 0
            // sets childPageIndex to 1, so the old children are cleared before the new rows are
            // appended. The row is redrawn with payload "child" only when rows arrived.
            if (listIsChild) {
                if (childPageIndex == 1) {
                    list.get(parentPosition).getChildList().clear();
                }
                if (commentBean.getRows().size() > 0) {
                    list.get(parentPosition).getChildList().addAll(commentBean.getRows());
                    adapter.notifyItemChanged(parentPosition, "child");
                }
            } else {
                // Top-level page 1 reports the removal of all current rows and then empties the
                // list, so a refresh replaces the thread.
                if (commentPageIndex == 1) {
                    adapter.notifyItemRangeRemoved(0, list.size());
                    list.clear();
                }
                // Each row is stamped with the page it came from before it is added to the list.
                for (CommentBean.RowsBean rows : commentBean.getRows()) {
                    rows.setPageIndex(commentPageIndex);
                }
                // Example: with 20 rows held and 5 returned for page 2, the insert is reported at
                // position 20 with count 5.
                int position = list.size();
                if (commentBean.getRows().size() > 0) {
                    list.addAll(commentBean.getRows());
                }
                // An empty list after merging shows rl_nodata instead of the comment list.
                if (list.size() == 0) {
                    rl_nodata.setVisibility(View.VISIBLE);
                    market_rv.setVisibility(View.GONE);
                } else {
                    rl_nodata.setVisibility(View.GONE);
                    market_rv.setVisibility(View.VISIBLE);
                    adapter.notifyItemRangeInserted(position, commentBean.getRows().size());
                }
            }
            // listIsChild is reset here, so a later top-level request is not merged into a row's
            // children.
            commentTotal();
            listIsChild = false;
        } else if (TextUtils.equals(tag, "commentSend")) {//发送评论成功之后的回调
            // listIsChild still holds the value from before the send, so a reply reloads page 1 of
            // the children under commentParentId and a top-level post reloads page 1 of the main
            // list.
            closeLoading();
            SoftKeyboardUtil.showSoftKeyboard(this);
            if (listIsChild) {//如果是子布局评论  刷新子布局
                childPageIndex = 1;
                questChildData(commentParentId);
            } else {//如果是父布局评论
                commentPageIndex = 1;
                questData();
            }
            // Clears the reply nickname, the input and the reply label; clearing the input also
            // makes the watcher switch tv_lxmj back to chat mode.
            childUserNickName = "";
            edt_bottom.setText("");
            tv_huifu_name.setVisibility(View.GONE);
            tv_huifu_name.setText("");
        } else if (TextUtils.equals(tag, "userShare")) {//分享
            ShareBean shareBean = (ShareBean) data;
            // The share link is built from the returned target type and share id, the goods id and
            // the current user id, with the goods name and content as its title and text.
            String shareUserId = SPUtil.getString(MarketGoodsDetailsActivity.this, "userId", "");
            // The first attachment supplies the share image. Goods without attachments are shared
            // without one.
            String url = productDetailsBean.getData().getSysAttachList().isEmpty() ? null : productDetailsBean.getData().getSysAttachList().get(0).getUrl();
            ShareUtils.shareWeb(MarketGoodsDetailsActivity.this, "https://share.example/share?type=" + shareBean.getTargetType() + "&id=" + id + "&shareUserId=" + shareUserId + "&shareId=" + shareBean.getId(), url, productDetailsBean.getData().getGoodsName(), productDetailsBean.getData().getContent(), shareBean.getShareType());
        } else if (TextUtils.equals(tag, "follow")) {//关注
            // Follow success updates the button and the stored flag, then posts a
            // UserFollowEventBus so other screens can update.
            market_tv_guanzhu.setBackground(getResources().getDrawable(R.drawable.comment_bg));
            market_tv_guanzhu.setTextColor(getResources().getColor(R.color.black));
            market_tv_guanzhu.setText("已关注");
            productDetailsBean.getData().setCurrentFollow(true);
            EventBus.getDefault().post(new UserFollowEventBus(targetUserId, true));
        } else if (TextUtils.equals(tag, "getGoodsDetails")) {//商品详情页面
            closeLoading();
            // Storing the bean before initView makes it the data captured by every listener that
            // initView wires.
            productDetailsBean = (ProductDetailsBean) data;
            initView(productDetailsBean);
        } else if (TextUtils.equals(tag, "favorite")) {//收藏
            closeLoading();
            // The stored flag and the icon are both updated so the next collect tap sends the
            // opposite request.
            productDetailsBean.getData().setCurrentFavorite(true);
            iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.collect_s));
        } else if (TextUtils.equals(tag, "favoriteCancel")) {//收藏取消
            closeLoading();
            productDetailsBean.getData().setCurrentFavorite(false);
            iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.collect_n));
        }
    }

    private void initView(ProductDetailsBean data) {
        // With no data, nothing is bound, and the views and adapter stay null.
        if (data.getData() == null) return;
        goodsCode = data.getData().getGoodsCode();
        targetUserId = data.getData().getUserId();
        // The name list grows by two entries each time initView runs.
        userNameList.add(data.getData().getSysUser().getUserName());//商品的
        userNameList.add(SPUtil.getString(MarketGoodsDetailsActivity.this, "userName", ""));//自己的
        otherPresenter.getChatUserInfo(MarketGoodsDetailsActivity.this, userNameList, dataBeans);

        nsv = findViewById(R.id.nsv);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_share = findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startShare();
            }
        });


        market_iv_header = findViewById(R.id.market_iv_header);
        // The seller avatar is loaded by Glide with a circle crop.
        Glide.with(this).load(data.getData().getSysUser().getAvatar()).transform(new CircleCrop()).into(market_iv_header);
        market_iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow flag is read when the avatar is tapped, so it includes changes made
                // through follow success or onEventBus.
                startActivity(new Intent(MarketGoodsDetailsActivity.this, UserDetailsActivity.class).putExtra("userId", data.getData().getUserId()).putExtra("isFollow", data.getData().getCurrentFollow()));
            }
        });
        market_tv_name = findViewById(R.id.market_tv_name);
        String nickName = data.getData().getSysUser().getNickName();
        market_tv_name.setText(nickName);
        market_tv_time = findViewById(R.id.market_tv_time);
        String time = data.getData().getPublishTime();
        market_tv_time.setText(time);
        market_tv_address = findViewById(R.id.market_tv_address);
        // An empty community name shows "未知".
        if (TextUtils.isEmpty(data.getData().getCommunityName())) {
            market_tv_address.setText("未知");
        } else {
            market_tv_address.setText(data.getData().getCommunityName());
        }

        market_tv_guanzhu = findViewById(R.id.market_tv_guanzhu);
        // On the user's own goods the follow button is hidden.
        if (TextUtils.equals(data.getData().getUserId(), userId)) {
            market_tv_guanzhu.setVisibility(View.GONE);
        } else {
            if (data.getData().getCurrentFollow()) {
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
                // A tap only sends follow while not following; this screen has no unfollow.
                if (!data.getData().getCurrentFollow()) {
                    otherPresenter.follow(MarketGoodsDetailsActivity.this, targetUserId);
                }
            }
        });

        iv_collect = findViewById(R.id.iv_collect);
        // On the user's own goods the favorite icon is hidden.
        if (TextUtils.equals(data.getData().getUserId(), userId)) {
            iv_collect.setVisibility(View.GONE);
        } else {
            if (data.getData().getCurrentFavorite()) {
                iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.collect_s));
            } else {
                iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.collect_n));
            }
        }
        iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect(data);
            }
        });


        tv_price = findViewById(R.id.tv_price);
        // The price is formatted for display by MoneyEdtUtils.getPriceValue.
        tv_price.setText(MoneyEdtUtils.getPriceValue(data.getData().getPrice()));

        tv_content = findViewById(R.id.tv_content);
        String content = data.getData().getContent();
        tv_content.setText(content);

        rcv = findViewById(R.id.rcv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rcv.setLayoutManager(layoutManager);
        // Attachments are appended, so the image list keeps earlier entries if initView runs
        // again.
        goodsImageList.addAll(data.getData().getSysAttachList());
        goodsImageAdapter = new GoodsImageAdapter(this, goodsImageList);
        rcv.setAdapter(goodsImageAdapter);

        tv_liuyan = findViewById(R.id.tv_liuyan);

        tv_lxmj = findViewById(R.id.tv_lxmj);

        tv_lxmj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With text in the input this button posts a comment; guests go to login, and
                // input that is empty after trimming only shows a toast.
                if (isSend) {
                    String msg = edt_bottom.getText().toString().trim();
                    if (!BaseApplication.newIns.isLogin) {
                        startActivity(new Intent(MarketGoodsDetailsActivity.this, LoginActivity.class));
                    } else {
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtils.showShortToast("请输入评论内容");
                            return;
                        } else {
                            sendMsg(msg);
                        }
                    }
                } else {
                    // With an empty input it sends a fixed greeting to the owner through the IM
                    // SDK, and only on success opens ChatActivity; owner "1001" gives conversation
                    // id "c2c_1001". onError does nothing, so a failed send opens no chat.
                    V2TIMManager.getInstance().sendC2CTextMessage("你好!", data.getData().getUserId(), new V2TIMValueCallback<V2TIMMessage>() {
                        @Override
                        public void onSuccess(V2TIMMessage v2TIMMessage) {
                            Log.e("打印下发送成功的数据", "success");
                            String conversationId = String.format("c2c_%s", data.getData().getUserId());
                            startActivity(new Intent(MarketGoodsDetailsActivity.this, ChatActivity.class)
                                    .putExtra("conversationId", conversationId)
                                    .putExtra("targetId", data.getData().getUserId())
                                    .putExtra("nickName", data.getData().getSysUser().getNickName())
                                    .putExtra("avatarUrl", data.getData().getSysUser().getAvatar()));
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
                // Switches tv_lxmj between "联系卖家" for an empty input and "发送" for any text, and
                // keeps isSend in step.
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
        // Refresh reloads page 1 of the top-level list; the spinner is stopped at once, not when
        // the reply arrives.
        message_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                commentPageIndex = 1;
                listIsChild = false;
                parentId = "0";
                questData();
                message_refreshLayout.finishRefresh();
            }
        });
        message_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load more asks for the next top-level page, and the reply is appended after the
                // current rows.
                commentPageIndex = commentPageIndex + 1;
                listIsChild = false;
                parentId = "0";
                questData();
                message_refreshLayout.finishLoadMore();
            }
        });

        market_rv = findViewById(R.id.market_rv);
        LinearLayoutManager rvLayoutManager = new LinearLayoutManager(this);
        market_rv.setLayoutManager(rvLayoutManager);

        adapter = new CommentAdapter(MarketGoodsDetailsActivity.this, list, new CommentAdapter.CommentControl() {
            @Override
            public void reply(CommentBean.RowsBean data, int position) {
                SoftKeyboardUtil.showSoftKeyboard(MarketGoodsDetailsActivity.this);
                listIsChild = true;
                selectData = data;
                commentParentId = data.getCommentParentId();
                parentPosition = position;
                childParentId = data.getId();
                edt_bottom.setHint("回复 @" + selectData.getSysUser().getNickName());
                edt_bottom.requestFocus();
            }


            @Override
            public void replyChild(CommentBean.RowsBean data, int position) {
                // Same reply state as reply, but the keyboard is opened only if it is not already
                // shown.
                listIsChild = true;
                selectData = data;
                commentParentId = data.getCommentParentId();
                parentPosition = position;
                childParentId = data.getId();
                edt_bottom.setHint("回复 @" + selectData.getSysUser().getNickName());
                if (!isShowKeyBoard) {
                    openKeyBoard();
                }
            }

            @Override
            public void showChild(CommentBean.RowsBean data, int page, int position) {
                // Loads the page after the adapter's page number for this row; page 1 replaces the
                // row's children and later pages append.
                listIsChild = true;
                childParentId = data.getId();
                childPageIndex = page;
                childPageIndex = childPageIndex + 1;
                parentPosition = position;
                questChildData(data.getId());
            }
        });
        market_rv.setAdapter(adapter);

        // These run after all views are bound because the callbacks and listeners they set up use
        // those views.
        browse();
        questData();
        initEdit();
        initSharePopup();
    }

    @Override
    public void error(String tag, String msg) {
        // Every failed request ends the loading state, and a non-empty message is shown as a
        // toast.
        closeLoading();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(msg);
        }
    }
}
