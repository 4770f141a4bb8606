/*
 * Shows one community post, loaded by the "id" intent extra, and lets the user follow its author,
 * favorite it, share or report it, and read and write threaded comments. setView asks
 * DynamicStatePresenter for the post; its "dynamicInfo" result reaches success, which calls
 * initBaseData to bind every view, wire listeners, log the view and load the first comment page.
 * Every network reply from both presenters comes back through success or error, keyed by an action
 * string. Fields such as listIsChild, parentPosition and the page indexes say which list the next
 * reply belongs to. Follow, favorite and comment-count changes are posted on EventBus.
 */
package com.company.community.ui.dynamicpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.base.BaseApplication;
import com.company.community.bean.CommentBean;
import com.company.community.bean.CommentTotalBean;
import com.company.community.bean.ShareBean;
import com.company.community.bean.dynamic.DynamicStateBean;
import com.company.community.bean.event.DyCommentsTotalEventBus;
import com.company.community.bean.event.DynamicStateFollowUpdateEventBus;
import com.company.community.bean.event.DynamicStateUpdateEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.dynamicstate.DynamicStatePresenter;
import com.company.community.mvp.dynamicstate.IDynamicStateView;
import com.company.community.mvp.other.IOtherView;
import com.company.community.mvp.other.OtherPresenter;
import com.company.community.ui.LoginActivity;
import com.company.community.ui.ProductPlayActivity;
import com.company.community.ui.ReportActivity;
import com.company.community.ui.adapter.CommentAdapter;
import com.company.community.ui.adapter.ImageDynamicStateAdapter;
import com.company.community.ui.userpage.UserDetailsActivity;
import com.company.community.utils.SPUtil;
import com.company.community.utils.ShareUtils;
import com.company.community.utils.SoftKeyboardUtil;
import com.company.community.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 社区详情页
 */
public class DynamicStateDetailsActivity extends BaseActivity implements IOtherView, IDynamicStateView {

    /**
     * Made visible by the "commentTotal" result when the post has zero comments, hidden otherwise.
     */
    RelativeLayout rl_nodata;
    private String userId;
    /**
     * Top-level comment rows backing CommentAdapter; replies are stored in each row's own child
     * list, not here.
     */
    List<CommentBean.RowsBean> list = new ArrayList<>();
    CommentAdapter adapter;
    /**
     * Comment picked by the last reply tap; only its nickname is read, for the input hint.
     */
    CommentBean.RowsBean selectData;
    SmartRefreshLayout message_refreshLayout;
    RecyclerView comment_rv;
    RelativeLayout rl_video;
    ImageView iv_play;
    AppCompatEditText edt_bottom;
    ImageView iv_shoucang;
    TextView tv_huifu_name;
    TextView tv_lxmj;
    /**
     * True while the next "commentPage" result is a reply page for the row at parentPosition. The
     * adapter callbacks set it; each page result, refresh and load-more clear it, and sendMsg
     * clears it when no reply target remains.
     */
    boolean listIsChild = false;
    /**
     * Kept in step by the keyboard observer from initEdit; replyChild reads it to avoid reopening
     * a visible keyboard.
     */
    boolean isShowKeyBoard = false;
    /**
     * Author of the post, set in initBaseData; sent as the target user of every comment and of a
     * report.
     */
    String targetUserId = "";
    /**
     * "0" means no reply target. The reply callbacks set it from the tapped comment, and hiding
     * the keyboard puts it back to "0". After a reply is sent it is the parent whose child list is
     * reloaded.
     */
    String commentParentId = "0";
    /**
     * Parent id for top-level page queries and top-level comments; refresh and load-more set it to
     * "0".
     */
    String parentId = "0";
    /**
     * One-based page of top-level comments; 1 makes the next result replace the list instead of
     * appending.
     */
    int commentPageIndex = 1;
    /**
     * Index into list of the row whose child list takes reply pages; -1 until a reply or
     * show-child tap.
     */
    int parentPosition = -1;
    /**
     * Id of the tapped comment, sent as the parent when the new comment is a reply.
     */
    String childParentId = "-1";
    /**
     * Page of the reply list being loaded; 1 clears that row's child list before adding the
     * result.
     */
    int childPageIndex = 1;
    /**
     * When not empty, sendMsg puts it, plus two spaces, before the comment text; a successful send
     * empties it again.
     */
    public String childUserNickName = "";
    /**
     * Post id from the "id" extra; used for the details request, shares and reports.
     */
    String id = "";
    /**
     * The "position" extra, 0 when absent; sent back with every DynamicStateUpdateEventBus.
     */
    int oldPosition = 0;
    RecyclerView rcv_image;
    ImageDynamicStateAdapter imageAdapter;
    ImageView iv_dsd_back, iv_share, ds_iv_header;
    TextView ds_tv_name, ds_tv_school, tv_guanzhu, tv_content, tv_pinglun;
    /**
     * Both presenters get this activity as their view, so their replies arrive in success and
     * error.
     */
    OtherPresenter otherPresenter = new OtherPresenter(this);
    DynamicStatePresenter dynamicStatePresenter = new DynamicStatePresenter(this);
    private PopupWindow popupWindowShow;
    /**
     * Post details; null until the "dynamicInfo" result, so every method that reads it needs that
     * result first.
     */
    DynamicStateBean.RowsDTO rowsBean;
    /**
     * Read from preferences in onCreate and sent with every comment.
     */
    String ipData = "";


    /**
     * Loads the stored ipData once per creation, after the base class setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIPData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_state_details;
    }

    /**
     * userId is empty when nothing is stored under "userId". Only the request and the share popup
     * are set up here; the rest of the screen waits for the details result.
     */
    @Override
    protected void setView() {
        id = getIntent().getStringExtra("id");
        oldPosition = getIntent().getIntExtra("position", 0);

        userId = SPUtil.getString(DynamicStateDetailsActivity.this, "userId", "");
        dynamicStatePresenter.dynamicInfo(DynamicStateDetailsActivity.this, id);

        initSharePopup();
    }

    /**
     * Closes the loading dialog whatever the action was; a toast appears only when the message has
     * text.
     */
    @Override
    public void error(String action, String message) {
        closeLoading();
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShortToast(message);
        }
    }

    @Override
    public void success(String action, BaseData baseData) {
        // The favorite and follow branches first flip the flag on rowsBean, so the next collect()
        // or follow() call goes the opposite way. They then update the icon or label and post the
        // changed bean.
        if (TextUtils.equals(action, "favoriteCancel")) {
            closeLoading();
            rowsBean.setCurrentCollect(false);
            iv_shoucang.setImageDrawable(getResources().getDrawable(R.drawable.shoucang_us_black));
            EventBus.getDefault().post(new DynamicStateUpdateEventBus(rowsBean, oldPosition));
        } else if (TextUtils.equals(action, "favorite")) {
            closeLoading();
            rowsBean.setCurrentCollect(true);
            iv_shoucang.setImageDrawable(getResources().getDrawable(R.drawable.shoucang_s));
            EventBus.getDefault().post(new DynamicStateUpdateEventBus(rowsBean, oldPosition));
        } else if (TextUtils.equals(action, "followCancel")) {
            closeLoading();
            rowsBean.setCurrentFavorite(false);
            tv_guanzhu.setTextColor(getResources().getColor(R.color.main));
            tv_guanzhu.setText("+ 关注");
            EventBus.getDefault().post(new DynamicStateFollowUpdateEventBus(rowsBean));
        } else if (TextUtils.equals(action, "follow")) {
            closeLoading();
            rowsBean.setCurrentFavorite(true);
            tv_guanzhu.setTextColor(getResources().getColor(R.color.text_default));
            tv_guanzhu.setText("已关注");
            EventBus.getDefault().post(new DynamicStateFollowUpdateEventBus(rowsBean));
        } else if (TextUtils.equals(action, "commentSend")) {
            closeLoading();
            SoftKeyboardUtil.showSoftKeyboard(DynamicStateDetailsActivity.this);
            if (listIsChild) {
                childPageIndex = 1;
                questChildData(commentParentId);
            } else {
                commentPageIndex = 1;
                questData();
            }

            childUserNickName = "";
            edt_bottom.setText("");
            tv_huifu_name.setVisibility(View.GONE);
            tv_huifu_name.setText("");
        } else if (TextUtils.equals(action, "commentPage")) {
            CommentBean commentBean = (CommentBean) baseData;
            if (listIsChild) {
                // The first reply page replaces the row's child list, and later pages append to
                // it. The "child" payload lets the adapter rebind only that part of the row.
                if (childPageIndex == 1) {
                    list.get(parentPosition).getChildList().clear();
                }
                if (commentBean.getRows().size() > 0) {
                    list.get(parentPosition).getChildList().addAll(commentBean.getRows());
                    adapter.notifyItemChanged(parentPosition, "child");
                }
            } else {
                // Page 1 replaces the whole top-level list, so a refresh or a reload after sending
                // starts over.
                if (commentPageIndex == 1) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }

                // Marks each new row with the top-level page it came from before the rows join the
                // list.
                for (CommentBean.RowsBean commentRow : commentBean.getRows()) {
                    commentRow.setPageIndex(commentPageIndex);
                }

                if (commentBean.getRows().size() > 0) {
                    list.addAll(commentBean.getRows());
                    adapter.notifyDataSetChanged();
                }
            }
            // Every page result also refreshes the total.
            commentTotal();
            // Cleared after every page result, so the next result counts as top-level unless a
            // reply callback sets it again.
            listIsChild = false;
        } else if (TextUtils.equals(action, "commentTotal")) {
            // A total of 0 shows the empty view and leaves the header and the other screens as
            // they were. Any other total is posted with the post id and shown in the header; for
            // example, 12 shows "评论（12）".
            CommentTotalBean commentTotalBean = (CommentTotalBean) baseData;
            if (commentTotalBean.getData() != 0) {
                EventBus.getDefault().post(new DyCommentsTotalEventBus(rowsBean.getId(), "" + commentTotalBean.getData()));
                tv_pinglun.setText("评论（" + commentTotalBean.getData() + "）");
                rl_nodata.setVisibility(View.GONE);
            } else {
                rl_nodata.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(action, "dynamicInfo")) {
            initBaseData((DynamicStateBean.RowsDTO) baseData);
        } else if (TextUtils.equals(action, "userShare")) {
            // The share image is the first attachment's URL, or an empty string when there are no
            // attachments.
            ShareBean shareBean = (ShareBean) baseData;
            String userId = SPUtil.getString(DynamicStateDetailsActivity.this, "userId", "");
            String image = "";
            if (rowsBean.getSysAttachList().size() > 0) {
                image = rowsBean.getSysAttachList().get(0).getUrl();
            }

            String content = rowsBean.getContent();
            String title = "";
            if (TextUtils.isEmpty(content)) {
                title = "邻里动态";
            } else {
                // Long text is cut down to a short title: 25 characters give the first 17, while
                // text of 20 characters or fewer is used whole. Either way the shared description
                // becomes that same title.
                if (content.length() > 20) {
                    title = content.substring(0, 17);
                } else {
                    title = content;
                }

                content = title;
            }
            // The link is built from the share record returned by the server together with the
            // current user id.
            String url = "https://app.share.example/share?type=" + shareBean.getTargetType() + "&id=" + shareBean.getTargetId() + "&shareUserId=" + userId + "&shareId=" + shareBean.getId();
            ShareUtils.shareWeb(this, url, image, title, content, shareBean.getShareType());
        }
    }


    private void initIPData() {
        ipData = SPUtil.getString(DynamicStateDetailsActivity.this, "ipData", "");
    }


    /**
     * Used by replyChild only when the keyboard is not already showing.
     */
    public void openKeyBoard() {
        SoftKeyboardUtil.showSoftKeyboard(DynamicStateDetailsActivity.this);
        edt_bottom.requestFocus();

    }

    /**
     * While the keyboard is open, the send button takes the favorite icon's place. When it closes,
     * the reply target and hint go back to their defaults, so text sent after that goes out as a
     * top-level comment.
     */
    private void initEdit() {
        SoftKeyboardUtil.observeSoftKeyboard(DynamicStateDetailsActivity.this, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
                if (visible) {
                    Log.e("显示", "====" + softKeybardHeight);
                    //show
                    isShowKeyBoard = true;
                    iv_shoucang.setVisibility(View.GONE);
                    tv_lxmj.setVisibility(View.VISIBLE);
                } else {
                    Log.e("隐藏", "====" + softKeybardHeight);
                    //hide
                    isShowKeyBoard = false;
                    commentParentId = "0";
                    iv_shoucang.setVisibility(View.VISIBLE);
                    tv_lxmj.setVisibility(View.GONE);
                    edt_bottom.setHint("有爱评论，说点好听的");
                }
            }
        });


    }

    /**
     * Built once from popu_share. Touches outside it do not close it; each option closes it first.
     * Both share options request a share record with target type "2" and share type 0 or 1, and
     * the "userShare" result does the actual sharing. Only ll_weixin and ll_jubao check login
     * here, but startShare already requires login before the popup appears.
     */
    private void initSharePopup() {
        View view = View.inflate(this, R.layout.popu_share, null);
        popupWindowShow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowShow.setTouchable(true);
        popupWindowShow.setOutsideTouchable(false);// 点击外部不消失
        //设置动画
        popupWindowShow.setAnimationStyle(R.style.anim_menu_bottombar);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowShow.dismiss();
            }
        });
        LinearLayout ll_weixin = (LinearLayout) view.findViewById(R.id.ll_weixin);
        ll_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowShow.dismiss();
                if (BaseApplication.newIns.isLogin) {
                    otherPresenter.userShare(DynamicStateDetailsActivity.this, id, "2", 0);
                } else {
                    startActivity(new Intent(DynamicStateDetailsActivity.this, LoginActivity.class));
                }
            }
        });
        LinearLayout ll_pengyouquan = (LinearLayout) view.findViewById(R.id.ll_pengyouquan);
        ll_pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowShow.dismiss();
                otherPresenter.userShare(DynamicStateDetailsActivity.this, id, "2", 1);
            }
        });
        LinearLayout ll_qq = (LinearLayout) view.findViewById(R.id.ll_qq);
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowShow.dismiss();
            }
        });
        LinearLayout ll_jubao = (LinearLayout) view.findViewById(R.id.ll_jubao);
        ll_jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowShow.dismiss();
                if (BaseApplication.newIns.isLogin) {
                    // Opens the report screen with the post's dynamic code, the post id and the
                    // author id.
                    startActivity(new Intent(DynamicStateDetailsActivity.this, ReportActivity.class).putExtra("targetCode", rowsBean.getDynamicCode())
                            .putExtra("targetId", id).putExtra("userId", targetUserId));
                } else {
                    startActivity(new Intent(DynamicStateDetailsActivity.this, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Not logged in goes to login instead; otherwise the popup slides in at the bottom of the
     * container view.
     */
    public void startShare() {
        if (BaseApplication.newIns.isLogin) {
            popupWindowShow.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
        } else {
            startActivity(new Intent(DynamicStateDetailsActivity.this, LoginActivity.class));
        }
    }

    /**
     * Picks the request from the current follow flag. The loading dialog it shows is closed by the
     * matching success branch or by error.
     */
    public void follow() {
        if (!BaseApplication.newIns.isLogin) {
            startActivity(new Intent(DynamicStateDetailsActivity.this, LoginActivity.class));
            return;
        }
        showLoading();
        if (rowsBean.getCurrentFavorite()) {
            otherPresenter.followCancel(DynamicStateDetailsActivity.this, rowsBean.getUserId());
        } else {
            otherPresenter.follow(DynamicStateDetailsActivity.this, rowsBean.getUserId());
        }
    }


    /**
     * Toggles the favorite from the current collect flag and sends the post id and author id; "2"
     * is the same target type the share and comment calls use.
     */
    public void collect() {
        if (!BaseApplication.newIns.isLogin) {
            startActivity(new Intent(DynamicStateDetailsActivity.this, LoginActivity.class));
            return;
        }
        showLoading();
        if (rowsBean.getCurrentCollect()) {
            otherPresenter.favoriteCancel(DynamicStateDetailsActivity.this, rowsBean.getId(), rowsBean.getUserId());
        } else {
            otherPresenter.favorite(DynamicStateDetailsActivity.this, rowsBean.getId(), "2", rowsBean.getUserId());
        }
    }

    /**
     * Sends the text as a new comment, reading userId again from preferences in case login
     * happened after setView. With childUserNickName "Amy" and text "hi", the comment sent is "Amy
     * hi".
     */
    private void sendMsg(String comment) {
        if (!BaseApplication.newIns.isLogin) {
            startActivity(new Intent(DynamicStateDetailsActivity.this, LoginActivity.class));
            return;
        }
        showLoading();
        userId = SPUtil.getString(DynamicStateDetailsActivity.this, "userId", "");
        if (!TextUtils.isEmpty(childUserNickName)) {
            comment = childUserNickName + "  " + comment;
        }

        String cParentId = "";
        // A reply uses the selected comment's id as parent. Otherwise parentId is used, which
        // refresh and load-more keep at "0". A reply target dropped by hiding the keyboard
        // (commentParentId "0") sends, and reloads, at the top level.
        if (TextUtils.equals(commentParentId, "0")) listIsChild = false;
        if (listIsChild) {
            cParentId = childParentId;
        } else {
            cParentId = parentId;
        }

        Log.e("大一学年飞洒发顺丰", ipData);
        // Sends the post id, current user, post author, reply parent and stored ipData along with
        // the text. The result goes to the "commentSend" branch.
        otherPresenter.commentSend(DynamicStateDetailsActivity.this, comment, "2", cParentId, rowsBean.getId(), userId, targetUserId, commentParentId, ipData);
    }

    /**
     * Asks for one page of up to 20 replies under the given comment, using childPageIndex as the
     * page.
     */
    private void questChildData(String childParentId) {
        otherPresenter.commentPage(DynamicStateDetailsActivity.this, rowsBean.getId(), "2", childParentId, "" + childPageIndex, "20");
    }

    /**
     * 查询列表数据
     */
    private void questData() {
        // Asks for one page of up to 20 top-level comments, using commentPageIndex and parentId.
        otherPresenter.commentPage(DynamicStateDetailsActivity.this, rowsBean.getId(), "2", parentId, "" + commentPageIndex, "20");
    }

    /**
     * 查询评论总数
     */
    private void commentTotal() {
        otherPresenter.commentTotal(DynamicStateDetailsActivity.this, rowsBean.getId());
    }

    /**
     * Records a view of the post, sending the author id and the current user id.
     */
    private void browse() {
        otherPresenter.browse(DynamicStateDetailsActivity.this, rowsBean.getId(), "2", rowsBean.getUserId(), userId);
    }

    /**
     * Runs once the details arrive. It fills rowsBean and targetUserId, binds the header, body,
     * comment list and input bar, and wires their listeners. It finishes by logging the view,
     * loading comment page 1 and starting the keyboard observer.
     */
    private void initBaseData(DynamicStateBean.RowsDTO rowsDTO) {
        rowsBean = rowsDTO;
        targetUserId = rowsBean.getUserId();

        rl_video = findViewById(R.id.rl_video);
        iv_play = findViewById(R.id.iv_play);
        iv_dsd_back = findViewById(R.id.iv_dsd_back);
        iv_dsd_back.setOnClickListener(new View.OnClickListener() {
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
        ds_iv_header = findViewById(R.id.ds_iv_header);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.default_header)
                .fallback(R.drawable.default_header)
                .error(R.drawable.default_header);
        Glide.with(DynamicStateDetailsActivity.this).load(rowsBean.getSysUser().getAvatar()).apply(requestOptions).transform(new CircleCrop()).into(ds_iv_header);
        ds_iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DynamicStateDetailsActivity.this, UserDetailsActivity.class).putExtra("userId", rowsBean.getUserId()).
                        putExtra("isFollow", rowsBean.getCurrentFavorite()));
            }
        });
        ds_tv_name = findViewById(R.id.ds_tv_name);
        ds_tv_name.setText(rowsBean.getSysUser().getNickName());
        ds_tv_school = findViewById(R.id.ds_tv_school);
        ds_tv_school.setText(rowsBean.getPublishTime() + "  " + rowsBean.getCommunityName());
        tv_guanzhu = findViewById(R.id.tv_guanzhu);
        // Your own post shows no follow button; the author id is compared with the userId read in
        // setView.
        if (TextUtils.equals(rowsBean.getUserId(), userId)) {
            tv_guanzhu.setVisibility(View.GONE);
        } else {
            if (rowsBean.getCurrentFavorite()) {
                tv_guanzhu.setTextColor(getResources().getColor(R.color.text_default));
                tv_guanzhu.setText("已关注");
            } else {
                tv_guanzhu.setTextColor(getResources().getColor(R.color.main));
                tv_guanzhu.setText("+ 关注");
            }

            tv_guanzhu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    follow();
                }
            });
        }


        tv_content = findViewById(R.id.tv_content);
        String content = rowsBean.getContent();
        tv_content.setText(content);


        //图文模式
        rl_nodata = findViewById(R.id.rl_nodata);
        rcv_image = findViewById(R.id.rcv_image);
        // Attached images are shown in a three-column grid.
        rcv_image.setLayoutManager(new GridLayoutManager(DynamicStateDetailsActivity.this, 3));
        imageAdapter = new ImageDynamicStateAdapter(DynamicStateDetailsActivity.this, rowsBean.getSysAttachList());
        rcv_image.setAdapter(imageAdapter);

        tv_pinglun = findViewById(R.id.tv_pinglun);

        message_refreshLayout = findViewById(R.id.message_refreshLayout);
        // Pull-to-refresh clears the list at once and asks for top-level page 1. The spinner is
        // stopped right away instead of waiting for the reply.
        message_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                commentPageIndex = 1;
                listIsChild = false;
                parentId = "0";
                list.clear();
                adapter.notifyDataSetChanged();
                questData();
                message_refreshLayout.finishRefresh();
            }
        });
        // Load-more asks for the next top-level page, which success appends. The page number goes
        // up before the request whether or not earlier pages had rows.
        message_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                commentPageIndex++;
                listIsChild = false;
                parentId = "0";
                questData();
                message_refreshLayout.finishLoadMore();
            }
        });

        comment_rv = findViewById(R.id.comment_rv);
        comment_rv.setLayoutManager(new LinearLayoutManager(DynamicStateDetailsActivity.this));
        // reply and replyChild store the same reply state and differ only in how they open the
        // keyboard. showChild asks for the next reply page of a comment: if the adapter passes
        // page 1, page 2 is requested.
        adapter = new CommentAdapter(DynamicStateDetailsActivity.this, list, new CommentAdapter.CommentControl() {
            @Override
            public void reply(CommentBean.RowsBean bean, int cParentPosition) {
                SoftKeyboardUtil.showSoftKeyboard(DynamicStateDetailsActivity.this);
                listIsChild = true;
                selectData = bean;
                commentParentId = bean.getCommentParentId();
                parentPosition = cParentPosition;
                childParentId = bean.getId();
                edt_bottom.setHint("回复 @" + selectData.getSysUser().getNickName());
                edt_bottom.requestFocus();
            }

            @Override
            public void replyChild(CommentBean.RowsBean bean, int cParentPosition) {
                listIsChild = true;
                selectData = bean;
                commentParentId = bean.getCommentParentId();
                parentPosition = cParentPosition;
                childParentId = bean.getId();
                edt_bottom.setHint("回复 @" + selectData.getSysUser().getNickName());
                if (!isShowKeyBoard) {
                    openKeyBoard();
                }
            }

            @Override
            public void showChild(CommentBean.RowsBean bean, int pageIndex, int cParentPosition) {
                listIsChild = true;
                childParentId = bean.getId();
                childPageIndex = pageIndex;
                childPageIndex++;
                parentPosition = cParentPosition;
                questChildData(bean.getId());
            }
        });
        comment_rv.setAdapter(adapter);


        tv_lxmj = findViewById(R.id.tv_lxmj);
        // Login is checked first. Text is trimmed, and blank input only shows a toast.
        tv_lxmj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = edt_bottom.getText().toString().trim();
                if (!BaseApplication.newIns.isLogin) {
                    startActivity(new Intent(DynamicStateDetailsActivity.this, LoginActivity.class));
                    return;
                }
                if (TextUtils.isEmpty(comment)) {
                    ToastUtils.showShortToast("请输入评论内容");
                } else {
                    sendMsg(comment);
                }
            }
        });

        // The favorite icon starts from the post's collect flag; later changes come from the
        // favorite success branches.
        iv_shoucang = findViewById(R.id.iv_shoucang);
        if (rowsBean.getCurrentCollect()) {
            iv_shoucang.setImageDrawable(getResources().getDrawable(R.drawable.shoucang_s));
        } else {
            iv_shoucang.setImageDrawable(getResources().getDrawable(R.drawable.shoucang_us_black));
        }

        iv_shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect();
            }
        });
        edt_bottom = findViewById(R.id.edt_bottom);
        tv_huifu_name = findViewById(R.id.tv_huifu_name);


        // Only the first attachment decides the layout. Each pass tests get(0), so either the
        // first pass matches and breaks, or none match. A first "video" attachment gets a rounded
        // thumbnail, shows the video block instead of the grid, and opens the player with type 1
        // and its URL.
        if (rowsBean.getSysAttachList().size() > 0) {
            for (DynamicStateBean.RowsDTO.SysAttachListDTO bean : rowsBean.getSysAttachList()) {
                if (TextUtils.equals(rowsBean.getSysAttachList().get(0).getType(), "video")) {
                    Glide.with(DynamicStateDetailsActivity.this).load(bean.getUrl()).centerCrop().transform(new CenterCrop(), new RoundedCorners(15)).into(iv_play);
                    rl_video.setVisibility(View.VISIBLE);
                    rcv_image.setVisibility(View.GONE);
                    rl_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(DynamicStateDetailsActivity.this, ProductPlayActivity.class).putExtra("type", 1).putExtra("path", bean.getUrl()));
                        }
                    });
                    break;
                }
            }
        }

        // Called last, after edt_bottom, tv_lxmj and iv_shoucang are bound, because the keyboard
        // observer and the reply flow use them.
        browse();
        questData();
        initEdit();
    }

    /**
     * Does nothing; all data loading is started from setView and the details result.
     */
    @Override
    protected void setData() {


    }

    /**
     * Events from EventBus are ignored on this screen.
     */
    @Override
    protected void onEventBus(Object eventBus) {

    }
}
