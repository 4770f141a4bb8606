/*
 * Shows the user's own posts in four tabs and sends likes, follows and edits of those posts to the
 * server. Each tab has a MyPublicFragment built with ids "1" to "4", held in a ViewPager kept in
 * step with a TabLayout; the first page comes from the "type" extra. admireDS and follow save the
 * tapped row, its views, list and adapter in fields and call OtherPresenter; success reads those
 * fields back to update counts, icons and follow flags. edit opens PublicDynamicStateActivity for
 * a result. onActivityResult then uploads local files one at a time on a background thread through
 * comDS and sends the post through DynamicStatePresenter, with rl_progress_bar shown over the page
 * meanwhile.
 */
package com.company.community.ui.publicpage;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.base.BaseApplication;
import com.company.community.bean.UpImageBean;
import com.company.community.bean.dynamic.DynamicStateBean;
import com.company.community.bean.event.MyPublicRefEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.dynamicstate.DynamicStatePresenter;
import com.company.community.mvp.dynamicstate.IDynamicStateView;
import com.company.community.mvp.other.IOtherView;
import com.company.community.mvp.other.OtherPresenter;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.LoginActivity;
import com.company.community.ui.adapter.BaseMainAdapter;
import com.company.community.ui.dynamicpage.DynamicStateAdapter;
import com.company.community.ui.publiccreatepage.PublicDynamicStateActivity;
import com.company.community.utils.ImageUtils;
import com.company.community.utils.OSSUtils;
import com.company.community.utils.ToastUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 个人发布页面
 */
public class MyPublicActivity extends BaseActivity implements IOtherView, IDynamicStateView {
    ImageView iv_mypublic_back;
    ViewPager vp;
    TabLayout ty_mypublic;

    /**
     * Request code given to startActivityForResult in edit and checked in onActivityResult; it
     * only has to match between those two places.
     */
    int PUBLIC_PDS = 40000;
    /**
     * Fragments in tab order; index i of this list must be the page for tab i, because one
     * position value selects both.
     */
    List<Fragment> fragmentArray = new ArrayList<Fragment>();
    /**
     * Starting page from the "type" extra; it has to be 0 to 3 because getTabAt(position) is used
     * without a null check.
     */
    int position = 0;
    /**
     * Both presenters get this activity as their view, so their replies arrive in success and
     * error, told apart by TAG.
     */
    OtherPresenter otherPresenter = new OtherPresenter(this);
    DynamicStatePresenter dynamicStatePresenter = new DynamicStatePresenter(this);

    /**
     * Upload overlay: made visible in onActivityResult, hidden on "updateDynamic" success, on
     * error, or when an upload fails.
     */
    RelativeLayout rl_progress_bar;
    ImageView iv_shou_video;
    /**
     * Handed to OSSUtils.upload so the upload can report its progress on it.
     */
    ProgressBar progress;
    View progress_bg;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_public;
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void setView() {
        position=getIntent().getIntExtra("type",0);
        rl_progress_bar = (RelativeLayout) findViewById(R.id.rl_progress_bar);
        iv_shou_video=(ImageView) findViewById(R.id.iv_shou_video);
        progress=(ProgressBar) findViewById(R.id.progress);
        progress_bg=findViewById(R.id.progress_bg);
        // Alpha 0.65 leaves the page behind the overlay partly visible.
        progress_bg.setAlpha(0.65f);

        iv_mypublic_back=(ImageView) findViewById(R.id.iv_mypublic_back);
        iv_mypublic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPublicActivity.this.finish();
            }
        });
        vp = (ViewPager) findViewById(R.id.mypublic_vp);
        ty_mypublic=(TabLayout) findViewById(R.id.ty_mypublic);
       //为TabLayout添加tab名称
        ty_mypublic.addTab(ty_mypublic.newTab().setText("二手闲置"));
        ty_mypublic.addTab(ty_mypublic.newTab().setText("生活服务"));
        ty_mypublic.addTab(ty_mypublic.newTab().setText("房屋出租"));
        ty_mypublic.addTab(ty_mypublic.newTab().setText("好物"));

        // 添加要显示的Fragment到列表中
        fragmentArray.add(MyPublicFragment.newInstance("1"));
        fragmentArray.add(MyPublicFragment.newInstance("2"));
        fragmentArray.add(MyPublicFragment.newInstance("3"));
        fragmentArray.add(MyPublicFragment.newInstance("4"));

        //viewpager加载adapter
        vp.setAdapter(new BaseMainAdapter( getSupportFragmentManager(),fragmentArray));
        // Two listeners keep the pager and the tabs in step: swiping selects the matching tab, and
        // tapping a tab moves the pager.
        vp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(ty_mypublic));
        ty_mypublic.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vp.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The pager and the tab are both set to the starting page so that they agree from the
        // first frame.
        vp.setCurrentItem(position);
        ty_mypublic.getTabAt(position).select();
    }

    @Override
    protected void onEventBus(Object event) {

    }
    /**
     * Opens the editor with isEdit set to true and the row; the edited post comes back through
     * onActivityResult under PUBLIC_PDS.
     */
    public void edit(DynamicStateBean.RowsDTO selectRowsBean,int position){
        startActivityForResult(new Intent(MyPublicActivity.this, PublicDynamicStateActivity.class).putExtra("isEdit", true).putExtra("data", selectRowsBean), PUBLIC_PDS);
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
    public void admireDS(DynamicStateBean.RowsDTO bean, TextView textView, ImageView imageView, int position) {
        // The row and its views are saved because success reads them back when the presenter
        // replies; a second tap before that reply replaces them.
        selectRowsBean = bean;
        selectTv = textView;
        selectView = imageView;
        if (!BaseApplication.newIns.isLogin) {//判断是否登陆
            startActivity(new Intent(MyPublicActivity.this, LoginActivity.class));
        } else {
            showLoading();
            // The row's current like state picks the call: liked rows get starCancel, others get
            // star, which also takes the list position as a string.
            if (bean.getCurrentStar()) {//已点赞则取消点赞
                otherPresenter.starCancel(MyPublicActivity.this, bean.getId(), bean.getUserId());
            } else {
                otherPresenter.star(MyPublicActivity.this, bean.getId(), position + "", bean.getUserId());
            }
        }
    }

    /** 关注 / 取消关注 */
    public void follow(DynamicStateBean.RowsDTO bean,List<DynamicStateBean.RowsDTO> beans,DynamicStateAdapter adapter) {
        // Follow state belongs to a user, not a row, so the whole list and its adapter are kept;
        // success then updates every row by the same author.
        selectRowsBean = bean;
        selectRowsBeans = beans;
        selectAdapter = adapter;
        if (!BaseApplication.newIns.isLogin) {//判断是否登陆
            startActivity(new Intent(MyPublicActivity.this, LoginActivity.class));
        } else {
            showLoading();
            if (bean.getCurrentFavorite()) {//已关注则取消关注
                otherPresenter.followCancel(MyPublicActivity.this, bean.getUserId());
            } else {
                otherPresenter.follow(MyPublicActivity.this, bean.getUserId());
            }
        }
    }

    @Override
    public void success(String TAG, BaseData baseData) {
        if (TextUtils.equals(TAG, "starCancel")) {//取消点赞
            closeLoading();
            selectRowsBean.setCurrentStar(false);
            // The like count is stored as a string: it is parsed, reduced by one and stored back,
            // so "12" becomes "11" before the text view shows it.
            selectRowsBean.getSqTargetCount().setStarCount((Integer.parseInt(selectRowsBean.getSqTargetCount().getStarCount()) - 1) + "");
            selectTv.setText(selectRowsBean.getSqTargetCount().getStarCount());
            selectView.setImageDrawable(getResources().getDrawable(R.drawable.ds_dianzan));
        } else if (TextUtils.equals(TAG, "star")) {//点赞
            closeLoading();
            selectRowsBean.setCurrentStar(true);
            // Same round trip in the other direction: "12" becomes "13", and the icon changes to
            // the liked drawable.
            selectRowsBean.getSqTargetCount().setStarCount((Integer.parseInt(selectRowsBean.getSqTargetCount().getStarCount()) + 1) + "");
            selectTv.setText(selectRowsBean.getSqTargetCount().getStarCount());
            selectView.setImageDrawable(getResources().getDrawable(R.drawable.dianzan_s));
        }
        // A second if-chain, separate from the like branches; each TAG matches at most one branch
        // in the two chains.
        if (TextUtils.equals(TAG, "followCancel")) {//取消关注
            closeLoading();
            // Every row in the list with the same userId is flipped. If the author has three rows
            // loaded, all three change.
            for(DynamicStateBean.RowsDTO bean:selectRowsBeans){
                if(TextUtils.equals(bean.getUserId(),selectRowsBean.getUserId())){
                    bean.setCurrentFavorite(false);
                }
            }
            // Refreshes the whole list with the "child" payload, so the adapter can do a partial
            // bind instead of a full rebind.
            selectAdapter.notifyItemRangeChanged(0,selectRowsBeans.size(),"child");
        } else if (TextUtils.equals(TAG, "follow")) {//关注
            closeLoading();
            for(DynamicStateBean.RowsDTO bean:selectRowsBeans){
                if(TextUtils.equals(bean.getUserId(),selectRowsBean.getUserId())){
                    bean.setCurrentFavorite(true);
                }
            }
            selectAdapter.notifyItemRangeChanged(0,selectRowsBeans.size(),"child");
        }else if(TextUtils.equals(TAG,"updateDynamic")){
            rl_progress_bar.setVisibility(View.GONE);
            // After an edit is saved, a MyPublicRefEventBus("0") event is posted so subscribers
            // can reload their lists.
            EventBus.getDefault().post(new MyPublicRefEventBus("0"));
        }
    }

    @Override
    public void error(String TAG, String msg) {
        // The loading dialog and the upload overlay are closed on every error. A toast appears
        // only when the message is not empty.
        closeLoading();
        rl_progress_bar.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(msg);
        }
    }
    /** 发布动态 */
    private void upDynamicState(JSONObject jsonObject) {
        try {
            // The "isEdit" flag picks updateDynamic or dynamic. If the key is missing, a
            // JSONException is caught here and no request is sent.
            if (jsonObject.getBoolean("isEdit")) {
                dynamicStatePresenter.updateDynamic(MyPublicActivity.this, jsonObject);
            } else {
                dynamicStatePresenter.dynamic(MyPublicActivity.this, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /** 依次处理待上传的图片/视频，全部处理完后发布动态 */
    int ipIndex = 0;
    /**
     * Runs off the main thread when called from onActivityResult. Each item is uploaded in turn:
     * its URL joins sysAttachList and ipIndex advances. Once ipIndex equals paths.size(), the post
     * is sent.
     */
    public void comDS(List<UpImageBean> paths, JSONObject jsonDs) {
        // End of the upload chain. ipIndex is reset before publishing so the next post starts from
        // the first file. With 2 files, indexes 0 and 1 are uploaded, then 2 equals the size and
        // the post is sent.
        if (ipIndex == paths.size()) {
            ipIndex = 0;
            upDynamicState(jsonDs);
            return;
        }
        UpImageBean upImageBean = paths.get(ipIndex);
        Log.e("显示上传的图片", upImageBean.getPath() + "@@");
        String img;
        // The remote path is made from the media kind ("video" or "image") and the file's index in
        // the list.
        if (upImageBean.isVideo()) {
            img = ImageUtils.createPath(MyPublicActivity.this,"video",ipIndex+"");
        } else {
            img = ImageUtils.createPath(MyPublicActivity.this,"image",ipIndex+"");
        }
        // The next upload only starts from this callback, so the files upload one after another,
        // never in parallel.
        OSSUtils.upload(HomeActivity.newIns.oss, img, upImageBean.getPath(), progress, new OSSUtils.ResultCallBack() {
            @Override
            public void result(String url, String type) {
                try {
                    // Each uploaded file is added to the same sysAttachList that onActivityResult
                    // filled with remote entries, so remote entries come first and uploads follow
                    // in list order.
                    jsonDs.getJSONArray("sysAttachList").put(new JSONObject().put("url", url).put("type", upImageBean.isVideo() ? "video" : "image").put("isVideo", upImageBean.isVideo()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ipIndex++;
                comDS(paths, jsonDs);
            }

            @Override
            public void error() {
                // On failure, the index is reset so a later try starts at the first file. Entries
                // already added to sysAttachList stay in this jsonDs.
                ipIndex = 0;
                // The overlay and the toast are views, so they are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rl_progress_bar.setVisibility(View.GONE);
                        ToastUtils.showShortToast("上传失败，请重试");
                    }
                });
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the editor's reply is handled: request code PUBLIC_PDS with result code 40001.
        if (resultCode == 40001 && requestCode == PUBLIC_PDS) {
            // The "data" extra holds a JSON string. Its "data" array has {url, isVideo} entries,
            // and its "sysAttachList" array collects the final attachments.
            String dataJson = data.getStringExtra("data");
            rl_progress_bar.setVisibility(View.VISIBLE);
            List<UpImageBean> paths = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(dataJson);

                JSONArray jsonArray = jsonObject.getJSONArray("data");

                Log.e("娴熟书", jsonArray.toString());
                JSONArray sysAttachList = jsonObject.getJSONArray("sysAttachList");

                JSONObject attachObject = new JSONObject();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    String imagePath = obj.getString("url");
                    boolean isVideo = obj.getBoolean("isVideo");
                    if (imagePath.contains("http://")) {
                        attachObject = new JSONObject();
                        attachObject.put("url", imagePath);
                        sysAttachList.put(obj);
                    } else {
                        paths.add(new UpImageBean(imagePath, isVideo));
                    }
                }
                if(paths.size()>0){
                    // The first pending file, shown with rounded corners, serves as the overlay
                    // thumbnail.
                    Glide.with(this).load(paths.get(0).getPath()).centerCrop().transform(new CenterCrop(), new RoundedCorners(15)).into(iv_shou_video);
                }
                // The work runs on a new thread. With no local files, the post is sent at once,
                // without going through comDS.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        if(paths.size()>0){
                            comDS(paths, jsonObject);
                        }else {
                            upDynamicState(jsonObject);
                        }
                    }
                };
                thread.start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
