/*
 * Shows and posts comments for one target in a pull-to-refresh list, with a bottom input that
 * sends either a top-level comment or a reply. Top-level pages come from questData, keyed by
 * targetId, commentType and parentId, and are added to the list that CommentAdapter renders. Reply
 * threads come from questChildData and go into the child list of the row at parentPosition.
 * Adapter callbacks (reply, replyChild, showChild) set listIsChild, childParentId, commentParentId
 * and parentPosition, and sendMsg reads those fields to choose the parent and which list to reload
 * after a successful post. Each successful page load then calls commentTotal, which posts the
 * target's count on EventBus.
 */
package com.company.community.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.base.BaseApplication;
import com.company.community.bean.CommentBean;
import com.company.community.bean.event.CommentTotalEventBus;
import com.company.community.http.HttpDataCallBack;
import com.company.community.http.HttpUtils;
import com.company.community.ui.LoginActivity;
import com.company.community.ui.adapter.CommentAdapter;
import com.company.community.utils.HttpValueUtils;
import com.company.community.utils.SPUtil;
import com.company.community.utils.SoftKeyboardUtil;
import com.company.community.utils.ToastUtils;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentView extends RelativeLayout {

    RecyclerView rcv;
    private View view;
    AppCompatEditText edt_bottom;
    TextView tv_send;
    CommentAdapter adapter;
    List<CommentBean.RowsBean> list = new ArrayList<>();
    /**
     * targetId starts as "0" and is replaced by setTargetId; commentType and targetUserId go into
     * the send request, and commentType also goes into every page request.
     */
    String targetId = "0",commentType="-1", targetUserId = "", commentParentId = "0";
    /**
     * True while the input is aimed at a reply: set by reply and replyChild, and cleared by
     * refresh, load-more, keyboard hide and a successful send.
     */
    boolean listIsChild = false;
    SmartRefreshLayout message_refreshLayout;
    /**
     * Parent used for top-level pages and top-level posts; nothing in this class changes it from
     * "0".
     */
    String parentId = "0";
    /**
     * One-based page of top-level comments, sent with a fixed page size of "20".
     */
    int commentPageIndex = 1;
    View zhanwei;
    TextView tv_huifu_name;
    /**
     * Adapter position of the row whose child list questChildData fills; it stays -1 until reply,
     * replyChild or showChild sets it.
     */
    int parentPosition = -1;
    CommentBean.RowsBean selectData;
    String childParentId = "-1";
    int childPageIndex = 1;
    RelativeLayout rl_bottom;
    public Activity activity;
    /**
     * When non-empty, sendMsg puts it in front of the typed text; a successful send clears it.
     */
    String childUserNickName = "";
    RelativeLayout rl_nodata;
    private String userId = "";
    /**
     * Kept current by the keyboard observer in initEdit, so replyChild opens the keyboard only
     * when it is hidden.
     */
    boolean isShowKeyBoard = false;

    public CommentView(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        init(activity);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        init(activity);
    }

    /**
     * 传入视频id和视频类型
     */
    public void setTargetId(String id, String commentType, String targetUserId) {
        this.targetId = id;
        this.commentType = commentType;
        this.targetUserId = targetUserId;
        // The request is built from the fields, so all three values are stored before the load
        // starts.
        questData();
    }

    private void init(Context mContext) {
        // Inflates with this view as the root, so the layout's children attach directly to this
        // RelativeLayout.
        view = View.inflate(mContext, R.layout.layout_comment, this);
        // Read again by sendMsg, since the user may log in after the view is built.
        userId = SPUtil.getString(activity, "userId", "");
        rl_nodata = view.findViewById(R.id.rl_nodata);
        edt_bottom = view.findViewById(R.id.edt_bottom);
        rl_bottom = view.findViewById(R.id.rl_bottom);
        tv_send = view.findViewById(R.id.tv_send);
        tv_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = edt_bottom.getText().toString().trim();
                // The login check comes before the empty-text check, so a logged-out user goes to
                // LoginActivity even with an empty field, and any typed text stays in place.
                if(!BaseApplication.newIns.isLogin){
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
                if (!TextUtils.isEmpty(content)) {
                    sendMsg(content);
                } else {
                    ToastUtils.showShortToast("请输入评论内容");
                }

            }
        });
        tv_huifu_name = view.findViewById(R.id.tv_huifu_name);
        zhanwei = view.findViewById(R.id.zhanwei);
        message_refreshLayout = view.findViewById(R.id.message_refreshLayout);
        message_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears the list at once, before the response arrives, and restarts from page 1;
                // finishRefresh runs right away rather than when the data lands.
                commentPageIndex = 1;
                listIsChild = false;
                list.clear();
                adapter.notifyDataSetChanged();
                questData();
                message_refreshLayout.finishRefresh();
            }
        });
        message_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The index advances before the request, and finishLoadMore stops the footer at
                // once; the index stays advanced whatever the response is.
                commentPageIndex += 1;
                listIsChild = false;
                questData();
                message_refreshLayout.finishLoadMore();
            }
        });
        rcv = view.findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is built with this list, and every later change to the list is followed by
        // an adapter notify call.
        adapter = new CommentAdapter(activity, list, new CommentAdapter.CommentControl() {
            @Override
            public void reply(CommentBean.RowsBean rowsBean, int position) {
                // Opens the keyboard unconditionally, unlike replyChild, which checks
                // isShowKeyBoard first.
                SoftKeyboardUtil.showSoftKeyboard(activity);
                listIsChild = true;
                commentParentId = rowsBean.getCommentParentId();
                selectData = rowsBean;
                parentPosition = position;
                childParentId = rowsBean.getId();
                edt_bottom.setHint("回复 @" + selectData.getSysUser().getNickName());
                edt_bottom.requestFocus();
            }

            @Override
            public void replyChild(CommentBean.RowsBean rowsBean, int position) {
                listIsChild = true;
                commentParentId = rowsBean.getCommentParentId();
                selectData = rowsBean;
                parentPosition = position;
                childParentId = rowsBean.getId();
                edt_bottom.setHint("回复 @" + selectData.getSysUser().getNickName());
                if(!isShowKeyBoard) {
                    openKeyBoard();
                }
            }

            @Override
            public void showChild(CommentBean.RowsBean rowsBean, int pageIndex, int parentPosition) {
                childParentId = rowsBean.getId();
                // The next child page is one past the page the adapter reports. For example,
                // pageIndex 1 requests page 2, so the existing children are kept and the new ones
                // are appended.
                childPageIndex = pageIndex;
                childPageIndex++;
                CommentView.this.parentPosition = parentPosition;
                questChildData(rowsBean.getId());
            }
        });
        rcv.setAdapter(adapter);
        initEdit();
        if (!TextUtils.equals(targetId, "0")) {
            questData();
        }

    }

    private void initEdit() {
        SoftKeyboardUtil.observeSoftKeyboard(activity, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
                // Hiding the keyboard drops the reply target: commentParentId, the hint and
                // listIsChild are reset, so the next send is a top-level comment.
                if (visible) {
                    Log.e("显示", "====" + softKeybardHeight);
                    // The zhanwei view is shown only while the keyboard is up.
                    isShowKeyBoard = true;
                    zhanwei.setVisibility(View.VISIBLE);
                } else {
                    Log.e("隐藏", "====" + softKeybardHeight);
                    isShowKeyBoard = false;
                    commentParentId = "0";
                    listIsChild = false;
                    zhanwei.setVisibility(View.GONE);
                    edt_bottom.setHint("有爱评论，说点好听的");
                }
            }
        });
    }

    public void emptySend() {
        edt_bottom.setText("");
        tv_huifu_name.setVisibility(GONE);
        tv_huifu_name.setText("");
    }

    public void openKeyBoard() {
        SoftKeyboardUtil.showSoftKeyboard(activity);
        edt_bottom.requestFocus();
    }

    private void sendMsg(String sentcontent) {

        userId = SPUtil.getString(activity, "userId", "");
        JSONObject jsonObject = new JSONObject();
        try {
            // With childUserNickName "A" and text "hi", the posted content is "A  hi", with two
            // spaces between them.
            if (TextUtils.isEmpty(childUserNickName)) {
                jsonObject.put("content", sentcontent);
            } else {
                jsonObject.put("content", childUserNickName + "  " + sentcontent);
            }
            jsonObject.put("type", commentType);

            // A reply takes the id of the row it answers as its parent; a top-level post uses
            // parentId.
            if (listIsChild) {
                jsonObject.put("parentId", childParentId);
            } else {
                jsonObject.put("parentId", parentId);
            }
            jsonObject.put("commentParentId", commentParentId);
            jsonObject.put("targetUserId", targetUserId);
            jsonObject.put("targetId", targetId);
            jsonObject.put("userId", userId);
            jsonObject.put("updateIp", HttpValueUtils.getHttpIP(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON object is sent as the raw body, with content type application/json.
        RequestBody body = FormBody.create(MediaType.parse("application/json"), jsonObject.toString());


        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");
        String  token = SPUtil.getString(activity,"token","");
        // The Authorization header is added only when a token is stored; otherwise the request
        // goes out with just header_device.
        if(!TextUtils.isEmpty(token)){
            httpHeaders.put("Authorization",token);
        }
        HttpUtils.commentSend("MessageF",httpHeaders,body,new HttpDataCallBack(activity) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    Log.e("发布评论", object.toString());
                    int code = object.getInt("code");
                    // Only code 200 clears the input and reply state; other codes and parse errors
                    // leave the text and target as they are.
                    if(code == 200) {
                        SoftKeyboardUtil.showSoftKeyboard(activity);
                        // After a reply, the thread under commentParentId reloads from page 1;
                        // otherwise the top-level list reloads from page 1, which replaces the
                        // whole list.
                        if (listIsChild) {
                            childPageIndex = 1;
                            questChildData(commentParentId);
                        } else {
                            commentPageIndex = 1;
                            questData();
                        }
                        listIsChild = false;
                        childUserNickName = "";
                        edt_bottom.setText("");
                        tv_huifu_name.setVisibility(View.GONE);
                        tv_huifu_name.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    private void commentTotal() {

        HttpHeaders httpHeaders = new HttpHeaders();

        httpHeaders.put("header_device","app");

        // The total request derives she_qu from targetId alone, while the page requests use
        // targetId joined with the parent id.
        httpHeaders.put("she_qu", HttpValueUtils.getCookieMD5(activity,targetId));

        String  token = SPUtil.getString(activity,"token","");
        if(!TextUtils.isEmpty(token)){
            httpHeaders.put("Authorization",token);
        }
        HttpUtils.commentTotal("MessageF",httpHeaders,targetId,new HttpDataCallBack(activity) {
            @Override
            public void onSuccess(Response<String> response) {
                try {

                        JSONObject object = new JSONObject(response.body());
                        Log.e("获取评论总数", object.toString());
                    int code = object.getInt("code");
                    if(code == 200){
                        // The data field holds the count as an integer, and it is posted with
                        // targetId so listeners can match it to their target.
                        int commentTotal = object.getInt("data");
                       EventBus.getDefault().post(new CommentTotalEventBus(targetId,commentTotal));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void questData() {

        HttpHeaders httpHeaders = new HttpHeaders();

        httpHeaders.put("header_device","app");

        // The hashed input is the string join of the two ids. For example, targetId "12" and
        // parentId "0" give "120".
        httpHeaders.put("she_qu", HttpValueUtils.getCookieMD5(activity,targetId + parentId));
        String  token = SPUtil.getString(activity,"token","");
        if(!TextUtils.isEmpty(token)){
            httpHeaders.put("Authorization",token);
        }
        HttpUtils.commentPage("MessageF",httpHeaders,targetId,commentType,parentId,commentPageIndex+"","20",new HttpDataCallBack(activity) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    Log.e("显示一级评论列表", object.toString());
                    int code = object.getInt("code");
                    if(code == 200){
                        CommentBean commentBean = new Gson().fromJson(object.toString(),CommentBean.class);
                        // Page 1 replaces the list; later pages append to it.
                        if (commentPageIndex == 1) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                        for (CommentBean.RowsBean rowsBean : commentBean.getRows()) {
                            // Each row is stamped with the page it came from.
                            rowsBean.setPageIndex(commentPageIndex);
                        }
                        // An empty later page adds nothing and skips the adapter notify.
                        if (commentBean.getRows().size() > 0) {
                            list.addAll(commentBean.getRows());
                            adapter.notifyDataSetChanged();
                        }
                        // The total is refetched after every successful page load, so a refresh, a
                        // load-more and a post each update the count.
                        commentTotal();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void questChildData(String id) {

        HttpHeaders httpHeaders = new HttpHeaders();

        httpHeaders.put("header_device","app");

        // Same header scheme as questData, but keyed on the parent row's id instead of parentId.
        httpHeaders.put("she_qu", HttpValueUtils.getCookieMD5(activity,targetId + id));
        String  token = SPUtil.getString(activity,"token","");
        if(!TextUtils.isEmpty(token)){
            httpHeaders.put("Authorization",token);
        }
        HttpUtils.commentPage("MessageF",httpHeaders,targetId,commentType,id,childPageIndex+"","20",new HttpDataCallBack(activity) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    Log.e("显示二级评论列表", object.toString());
                    int code = object.getInt("code");
                    if(code == 200){
                        CommentBean commentBean = new Gson().fromJson(object.toString(),CommentBean.class);
                        // parentPosition must still point at the same row in list; a value of -1
                        // or one past the end makes list.get throw.
                        if (childPageIndex == 1) {
                            list.get(parentPosition).getChildList().clear();
                        }
                        if (commentBean.getRows().size() > 0) {
                            list.get(parentPosition).getChildList().addAll(commentBean.getRows());
                            // A partial change with the payload "child" is signaled on that single
                            // row instead of a full data-set refresh.
                            adapter.notifyItemChanged(parentPosition, "child");
                        }
                        commentTotal();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
