/*
 * Hosts the five bottom-tab fragments and a publish popup, and acts as the view for three
 * presenters, so every server answer arrives in success or error keyed by its tag string. setData
 * requests an OSS access key and, when the user is logged in, the profile and chat signature.
 * Those answers build the OSS client, post the profile as a sticky event and log into chat.
 * Publishing returns through onActivityResult, where upFiles uploads local files one at a time
 * before the post is sent. Like and follow taps from list adapters park their row and views in
 * fields that success later updates.
 */
package com.company.community.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.base.BaseApplication;
import com.company.community.base.BaseStatusData;
import com.company.community.bean.MyUserBean;
import com.company.community.bean.dynamic.DynamicStateBean;
import com.company.community.bean.event.LoginEventBus;
import com.company.community.bean.event.LoginOutEventBus;
import com.company.community.bean.event.UnReadEventBus;
import com.company.community.bean.event.UserInfoEventBus;
import com.company.community.bean.event.updateData.DynamicStateUpdateEventBus;
import com.company.community.bean.event.updateData.MessageUpdateEventBus;
import com.company.community.bean.user.AccessKeyBean;
import com.company.community.bean.user.ImSettingBean;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.dynamicstate.DynamicStatePresenter;
import com.company.community.mvp.dynamicstate.IDynamicStateView;
import com.company.community.mvp.other.IOtherView;
import com.company.community.mvp.other.OtherPresenter;
import com.company.community.mvp.user.IUserView;
import com.company.community.mvp.user.UserPresenter;
import com.company.community.ui.chatpage.MessageFragment;
import com.company.community.ui.dynamicpage.DynamicStateAdapter;
import com.company.community.ui.dynamicpage.DynamicStateFragment;
import com.company.community.ui.goodspage.MarketFragment;
import com.company.community.ui.homepage.HomeFragment;
import com.company.community.ui.mypage.MyFragment;
import com.company.community.ui.publiccreatepage.PublicDynamicStateActivity;
import com.company.community.ui.publiccreatepage.PublicGoodsActivity;
import com.company.community.utils.ImageUtils;
import com.company.community.utils.OSSUtils;
import com.company.community.utils.SPUtil;
import com.company.community.utils.ToastUtils;
import com.company.community.utils.locationutils.LocationUtils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 主页面，底部导航切换 首页 | 好物 | 动态 | 发布 | 消息 | 我的
 */
public class HomeActivity extends BaseActivity implements IUserView, IOtherView, IDynamicStateView {
    /**
     * Set to the running instance in setView, so code holding no reference can reach this
     * activity's public methods and fields.
     */
    public static HomeActivity newIns;
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /*** 发布短视频 / 发布动态 的请求码，结果码为 30001 / 40001 */
    private static final int PUBLIC_VIDEO = 30000;
    private static final int PUBLIC_PDS = 40000;

    public IWXAPI api;
    public OSS oss;
    public boolean isMessage = false;
    /**
     * The open chat's conversation ID. The message listener compares it with "c2c_" plus the
     * sender ID, so while it is empty every incoming text shows the dot.
     */
    public String currentConversationId = "";
    public boolean isFirstShow = true;

    /**
     * Each presenter reports back to this activity, which implements all three view interfaces;
     * answers are told apart only by their tag in success.
     */
    UserPresenter userPresenter = new UserPresenter(this);
    OtherPresenter otherPresenter = new OtherPresenter(this);
    DynamicStatePresenter dynamicStatePresenter = new DynamicStatePresenter(this);

    /**
     * Parallel arrays indexed by tab position. tabIds[i] is the tab view, tabNames[i] its label,
     * and the two icon arrays hold its selected and unselected images, so all five arrays must
     * keep the same length and order. The publish button is not one of these tabs.
     */
    int[] tabIds = {R.id.rl_home, R.id.rl_market, R.id.ll_dynamicstate, R.id.rl_message, R.id.rl_my};
    String[] tabNames = {"首页", "好物", "动态", "消息", "我的"};
    int[] selectIcons = {R.drawable.home_s, R.drawable.goods_s, R.drawable.ds_s, R.drawable.message_s, R.drawable.my_s};
    int[] unselectIcons = {R.drawable.home_u, R.drawable.goods_u, R.drawable.ds_u, R.drawable.message_u, R.drawable.my_u};
    /**
     * Created once with the activity and reused. selectTab adds each fragment on its first visit
     * and afterwards only hides or shows it, so fragment state survives tab switches.
     */
    Fragment[] fragments = {new HomeFragment(), new MarketFragment(), new DynamicStateFragment(), new MessageFragment(), new MyFragment()};
    Fragment currentFragment;
    View unread_point;
    PopupWindow popupWindowPublic;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void setView() {
        newIns = this;
        // The WeChat API handle is created and registered under the same app ID; api is public for
        // other code to use.
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        for (int i = 0; i < tabIds.length; i++) {
            // Copied into a local so the click listener captures this pass's value rather than the
            // changing counter.
            int index = i;
            View tab = findViewById(tabIds[i]);
            ((TextView) tab.findViewById(R.id.tab_text)).setText(tabNames[i]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        // The unread dot lives inside the message tab, and several paths below show or hide it.
        unread_point = findViewById(R.id.rl_message).findViewById(R.id.unread_point);
        initPopupPublic();
        findViewById(R.id.rl_public).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowPublic.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        });
        // Starts on the home tab. Because currentFragment is still null, nothing is hidden and
        // HomeFragment is added.
        selectTab(0);
    }

    @Override
    protected void setData() {
        // Location is requested for the home page. The dialog flag comes from SP "isShowDialog"
        // and defaults to true when unset.
        new LocationUtils(this).startLocation(BaseStatusData.CALL_HOME_LOCATION, SPUtil.getBoolean(this, "isShowDialog", true));
        // oss stays null until the "getAccessKey" answer reaches success, and upFiles hands that
        // field to OSSUtils.upload.
        userPresenter.getAccessKey(this);
        // 收到新消息时显示消息红点（正在聊天的会话除外），并刷新会话列表
        V2TIMManager.getInstance().addSimpleMsgListener(new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                // Example: with currentConversationId "c2c_42", text from user 42 leaves the dot
                // alone, while text from user 7 shows it. The list refresh event is posted either
                // way.
                if (!TextUtils.equals(currentConversationId, "c2c_" + sender.getUserID())) {
                    unread_point.setVisibility(View.VISIBLE);
                }
                EventBus.getDefault().post(new MessageUpdateEventBus());
            }
        });
        // Only a start that is already logged in fetches the profile and chat signature here; a
        // later login does it through LoginEventBus.
        if (BaseApplication.newIns.isLogin) {
            questUserData();
        }
    }

    /** 底部导航切换，已添加的页面隐藏/显示 */
    private void selectTab(int index) {
        // Tapping the current tab again does nothing, so no empty transaction is committed and the
        // icons are not redrawn.
        if (currentFragment == fragments[index]) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        currentFragment = fragments[index];
        // A fragment is added to the container only once, since adding it again would throw; later
        // visits just show it.
        if (currentFragment.isAdded()) {
            transaction.show(currentFragment);
        } else {
            transaction.add(R.id.container, currentFragment);
        }
        transaction.commit();
        // Every tab is redrawn, not just the two that changed. The tab at index gets the selected
        // icon and main color, and every other tab gets the unselected look.
        for (int i = 0; i < tabIds.length; i++) {
            View tab = findViewById(tabIds[i]);
            ((ImageView) tab.findViewById(R.id.iv)).setImageResource(i == index ? selectIcons[i] : unselectIcons[i]);
            ((TextView) tab.findViewById(R.id.tab_text)).setTextColor(getResources().getColor(i == index ? R.color.main : R.color.unselect));
        }
    }

    /** 发布菜单：二手闲置、好物、动态、短视频 */
    private void initPopupPublic() {
        View view = View.inflate(this, R.layout.popu_public, null);
        popupWindowPublic = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowPublic.setTouchable(true);
        popupWindowPublic.setOutsideTouchable(true);
        // An empty bitmap drawable as background, together with setOutsideTouchable, lets touches
        // outside the popup dismiss it.
        popupWindowPublic.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindowPublic.setAnimationStyle(R.style.anim_menu_bottombar);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes on every choice, including close and the redirect to login.
                popupWindowPublic.dismiss();
                if (v.getId() == R.id.tv_close) {
                    return;
                }
                // Any publish choice made while logged out opens the login page instead.
                if (!BaseApplication.newIns.isLogin) {
                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                } else if (v.getId() == R.id.ll_public_ershou) {
                    // Both goods entries open the same page. The "type" extra, "1" or "2", tells
                    // them apart, and "isEdit" false means a new item.
                    startActivity(new Intent(HomeActivity.this, PublicGoodsActivity.class).putExtra("type", "1").putExtra("isEdit", false));
                } else if (v.getId() == R.id.ll_public_haowu) {
                    startActivity(new Intent(HomeActivity.this, PublicGoodsActivity.class).putExtra("type", "2").putExtra("isEdit", false));
                } else if (v.getId() == R.id.ll_public) {
                    startDS();
                } else {
                    // Only the video entry reaches this branch: exactly five views get this
                    // listener, and the other four are handled above. Its result returns with code
                    // 30001.
                    startActivityForResult(new Intent(HomeActivity.this, PublicVideoActivity.class), PUBLIC_VIDEO);
                }
            }
        };
        for (int id : new int[]{R.id.ll_public_ershou, R.id.ll_public_haowu, R.id.ll_public, R.id.ll_public_video, R.id.tv_close}) {
            view.findViewById(id).setOnClickListener(listener);
        }
    }

    /** 发布动态 */
    public void startDS() {
        // Public so other pages can start it; the result comes back to onActivityResult with
        // result code 40001.
        startActivityForResult(new Intent(this, PublicDynamicStateActivity.class), PUBLIC_PDS);
    }

    /** 登录后获取用户信息并登录聊天 */
    private void questUserData() {
        // The stored userId, which is empty when never saved, is sent with both requests. Their
        // answers come back in success under "userInfo" and "imUserSig".
        String userId = SPUtil.getString(this, "userId", "");
        userPresenter.userInfo(this, userId);
        userPresenter.imUserSig(this, userId);
    }

    @Override
    protected void onEventBus(Object event) {
        if (event instanceof LoginEventBus) {
            // The flag is set before fetching, so later code sees the user as logged in.
            BaseApplication.newIns.isLogin = true;
            questUserData();
        } else if (event instanceof LoginOutEventBus) {
            // 退出登录后新注册的页面不再收到旧的用户信息
            EventBus.getDefault().removeStickyEvent(UserInfoEventBus.class);
            // The dot is hidden on logout whatever the unread count was.
            unread_point.setVisibility(View.GONE);
        } else if (event instanceof UnReadEventBus) {
            // Other code reports the unread state here: false hides the dot and true shows it.
            unread_point.setVisibility(((UnReadEventBus) event).isUnRead() ? View.VISIBLE : View.GONE);
        }
    }

    /*** 当前选中的动态数据 */
    DynamicStateBean.RowsDTO selectRowsBean;
    /*** 当前列表的动态数据 */
    List<DynamicStateBean.RowsDTO> selectRowsBeans;
    /*** 当前选中的点赞数文字 */
    TextView selectTv;
    /*** 当前选中的点赞图标 */
    ImageView selectView;
    /*** 当前选中的适配器 */
    DynamicStateAdapter selectAdapter;

    /*** 点赞 / 取消点赞 */
    public void admireDS(DynamicStateBean.RowsDTO bean, TextView textView, ImageView imageView, int targetType) {
        // These fields carry the tapped row and views to success, so they always describe the
        // latest admireDS or follow call. They are set even when the user is sent to login.
        selectRowsBean = bean;
        selectTv = textView;
        selectView = imageView;
        if (!BaseApplication.newIns.isLogin) {//判断是否登陆
            startActivity(new Intent(HomeActivity.this, LoginActivity.class));
        } else {
            showLoading();
            // The current star flag picks the call. A starred row is unstarred; otherwise it is
            // starred, with targetType sent as a string.
            if (bean.getCurrentStar()) {//已点赞则取消点赞
                otherPresenter.starDSCancel(HomeActivity.this, bean.getId(), bean.getUserId());
            } else {
                otherPresenter.starDS(HomeActivity.this, bean.getId(), targetType + "", bean.getUserId());
            }
        }
    }

    /** 关注 / 取消关注 */
    public void follow(DynamicStateBean.RowsDTO bean, List<DynamicStateBean.RowsDTO> beans, DynamicStateAdapter adapter) {
        // Keeps the whole list and its adapter, since success updates every row by the same
        // author, not just the tapped one.
        selectRowsBean = bean;
        selectRowsBeans = beans;
        selectAdapter = adapter;
        if (!BaseApplication.newIns.isLogin) {//判断是否登陆
            startActivity(new Intent(HomeActivity.this, LoginActivity.class));
        } else {
            showLoading();
            // The row's currentFavorite flag decides between followCancel and follow for its
            // author.
            if (bean.getCurrentFavorite()) {//已关注则取消关注
                otherPresenter.followCancel(HomeActivity.this, bean.getUserId());
            } else {
                otherPresenter.follow(HomeActivity.this, bean.getUserId());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two publish result codes are handled, and cancel or any other code returns at
        // once. For these codes the extra "data" must hold a JSON object string.
        if (resultCode != 30001 && resultCode != 40001) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data.getStringExtra("data"));
            if (resultCode == 30001) {//短视频：上传视频和封面后发布
                // A two-entry file list, with the video at index 0 and its cover at index 1.
                // optString gives "" for a missing cover, which upFiles skips, leaving "" as
                // shortPath.
                JSONArray files = new JSONArray()
                        .put(new JSONObject().put("url", jsonObject.getString("path")).put("type", "video"))
                        .put(new JSONObject().put("url", jsonObject.optString("shortPath")).put("type", "image"));
                showLoading();
                upFiles(files, 0, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // By now upFiles has replaced each local url with the uploaded one, so
                            // these lines swap the local paths in the JSON for remote URLs before
                            // upVideo.
                            jsonObject.put("path", files.getJSONObject(0).getString("url"));
                            jsonObject.put("shortPath", files.getJSONObject(1).getString("url"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        otherPresenter.upVideo(HomeActivity.this, jsonObject);
                    }
                });
            } else {//动态：上传图片/视频后作为附件发布
                // The page's "data" array of {url, type} objects is uploaded in place and then
                // sent as sysAttachList, so each entry reaches the server with its remote URL.
                JSONArray files = jsonObject.getJSONArray("data");
                showLoading();
                upFiles(files, 0, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            jsonObject.put("sysAttachList", files);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dynamicStatePresenter.dynamic(HomeActivity.this, jsonObject);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 依次把本地文件上传到OSS，url 换成网络地址，全部完成后执行 done */
    private void upFiles(JSONArray files, int index, Runnable done) {
        // Recursion replaces a loop so each upload starts only after the previous callback, and
        // done runs once index reaches the array length. Example: three files with the second url
        // empty upload 0, skip 1, upload 2, then run done at index 3.
        if (index == files.length()) {
            done.run();
            return;
        }
        JSONObject file = files.optJSONObject(index);
        String path = file.optString("url");
        // Empty entries are skipped and keep their empty url.
        if (TextUtils.isEmpty(path)) {
            upFiles(files, index + 1, done);
            return;
        }
        // The remote object name is built from the file's type and its index.
        OSSUtils.upload(oss, ImageUtils.createPath(this, file.optString("type"), index + ""), path, null, new OSSUtils.ResultCallBack() {
            @Override
            public void result(String url, String type) {
                // Upload callbacks are moved to the UI thread, so the JSON edits and the next step
                // run there one at a time.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Writes into the caller's JSON object, which is how the done step
                            // sees the remote URLs.
                            file.put("url", url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        upFiles(files, index + 1, done);
                    }
                });
            }

            @Override
            public void error() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed upload stops the chain: done never runs, nothing is published,
                        // and the overlay closes with a toast.
                        closeLoading();
                        ToastUtils.showShortToast("上传失败，请重试");
                    }
                });
            }
        });
    }

    @Override
    public void success(String TAG, BaseData baseData) {
        if (TextUtils.equals(TAG, "getAccessKey")) {
            AccessKeyBean.DataDTO data = ((AccessKeyBean) baseData).getData();
            // The STS triple of key ID, secret and token builds the OSS client for upFiles. The
            // bucket name goes to SP for other code to read.
            oss = new OSSClient(getApplicationContext(), data.getEndpoint(), new OSSStsTokenCredentialProvider(data.getAccessKeyId(), data.getAccessKeySecret(), data.getSecurityToken()));
            SPUtil.setString(this, "bucketName", data.getBucketName());
        } else if (TextUtils.equals(TAG, "userInfo")) {
            // Sticky, so fragments that register later still receive the profile; the logout
            // branch of onEventBus removes it.
            EventBus.getDefault().postSticky(new UserInfoEventBus((MyUserBean) baseData));
        } else if (TextUtils.equals(TAG, "imUserSig")) {
            ImSettingBean.DataDTO data = ((ImSettingBean) baseData).getData();
            // Chat login uses the server's app ID and signature with the userId from SP.
            TUILogin.login(this, data.getSdkAppId(), SPUtil.getString(this, "userId", ""), data.getUserSig(), new TUICallback() {
                @Override
                public void onSuccess() {
                    // Sticky, so a message list that registers after login still reloads.
                    EventBus.getDefault().postSticky(new MessageUpdateEventBus());
                    // Conversations left unread since the last session show the dot at once.
                    V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
                        @Override
                        public void onSuccess(Long unread) {
                            // A positive count shows the dot, and zero leaves its current state.
                            if (unread > 0) {
                                unread_point.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError(int code, String desc) {
                        }
                    });
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e("聊天登录失败", errorCode + errorMsg);
                }
            });
        } else if (TextUtils.equals(TAG, "starDSCancel")) {//取消点赞
            closeLoading();
            selectRowsBean.setCurrentStar(false);
            // Star counts are numeric strings updated locally without a reload: "12" becomes "11"
            // here, and starDS below turns "12" into "13".
            selectRowsBean.getSqTargetCount().setStarCount((Integer.parseInt(selectRowsBean.getSqTargetCount().getStarCount()) - 1) + "");
            selectTv.setText(selectRowsBean.getSqTargetCount().getStarCount());
            selectView.setImageDrawable(getResources().getDrawable(R.drawable.ds_dianzan));
        } else if (TextUtils.equals(TAG, "starDS")) {//点赞
            closeLoading();
            selectRowsBean.setCurrentStar(true);
            selectRowsBean.getSqTargetCount().setStarCount((Integer.parseInt(selectRowsBean.getSqTargetCount().getStarCount()) + 1) + "");
            selectTv.setText(selectRowsBean.getSqTargetCount().getStarCount());
            selectView.setImageDrawable(getResources().getDrawable(R.drawable.dianzan_s));
        } else if (TextUtils.equals(TAG, "followCancel") || TextUtils.equals(TAG, "follow")) {//取消关注 / 关注
            closeLoading();
            // Every row in the list by the same author gets the new flag. "follow" sets it to true
            // and "followCancel" to false.
            for (DynamicStateBean.RowsDTO bean : selectRowsBeans) {
                if (TextUtils.equals(bean.getUserId(), selectRowsBean.getUserId())) {
                    bean.setCurrentFavorite(TextUtils.equals(TAG, "follow"));
                }
            }
            // Redraws the whole list with the payload "child", which the adapter can use for a
            // partial bind.
            selectAdapter.notifyItemRangeChanged(0, selectRowsBeans.size(), "child");
        } else if (TextUtils.equals(TAG, "upVideo")) {
            closeLoading();
        } else if (TextUtils.equals(TAG, "dynamic")) {
            closeLoading();
            // This is the payload-free DynamicStateUpdateEventBus from the updateData package, not
            // the one in bean.event that carries a row.
            EventBus.getDefault().post(new DynamicStateUpdateEventBus());
        }
    }

    @Override
    public void error(String TAG, String msg) {
        // Any failed request closes the overlay, and the message is shown as a toast only when it
        // is non-empty.
        closeLoading();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(msg);
        }
    }
}
