/*
 * Shows the signed-in user's profile page. Cached profile fields are drawn at once from SPUtil,
 * then refreshed from the server through UserPresenter, and a short list of the user's own posts
 * is loaded into a RecyclerView. Results come back through the success and error callbacks, which
 * branch on a method-name string, and through EventBus events for profile updates, logout and post
 * changes. Each profile refresh ends by requesting the first post page, so the header and the list
 * update together. Navigation taps check BaseApplication's login flag and send a signed-out user
 * to LoginActivity instead of the target screen.
 */
package com.company.community.ui.mypage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.company.community.R;
import com.company.community.base.BaseApplication;
import com.company.community.base.BaseFragment;
import com.company.community.bean.MyUserBean;
import com.company.community.bean.dynamic.DynamicStateBean;
import com.company.community.bean.event.LoginOutEventBus;
import com.company.community.bean.event.UserInfoEventBus;
import com.company.community.bean.event.updateData.MyUpdateEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.product.IProductView;
import com.company.community.mvp.product.ProductPresenter;
import com.company.community.mvp.user.IUserView;
import com.company.community.mvp.user.UserPresenter;
import com.company.community.ui.AttentionActivity;
import com.company.community.ui.FansActivity;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.LoginActivity;
import com.company.community.ui.ProductMoreActivity;
import com.company.community.ui.SettingActivity;
import com.company.community.ui.collectpage.CollectActivity;
import com.company.community.ui.publicpage.MyPublicActivity;
import com.company.community.ui.userpage.UserInfoActivity;
import com.company.community.utils.SPUtil;
import com.company.community.utils.ToastUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Both presenters get this fragment as their view, so all their results arrive in success and
 * error below, where the method string tells them apart.
 */
public class MyFragment extends BaseFragment implements IProductView, IUserView {

    View view;
    TextView tv_more;
    RecyclerView rcv;
    SmartRefreshLayout video_sr;
    /**
     * Rows behind the adapter built in setView. success clears it when pageNum is 1 and appends
     * otherwise, and logout empties it; each change is followed by notifyDataSetChanged.
     */
    List<DynamicStateBean.RowsDTO> list = new ArrayList<>();
    ProductPresenter productPresenter = new ProductPresenter(this);
    UserPresenter userPresenter = new UserPresenter(this);
    /**
     * Re-read from SPUtil on every resume and every reshow; an empty value means neither path
     * makes a profile or post request.
     */
    String userId = "";
    /**
     * Page index passed to myDynamicPage. Pull-to-refresh resets it to 1, so the next response
     * replaces the list instead of appending to it.
     */
    int pageNum = 1;
    String pageSize = "10";
    MyDynamicStateAdapter adapter;
    LinearLayout ll_guanzhu, ll_fans, ll_shoucang, ll_chuzu, ll_haowu, ll_ershou, ll_fuwu;
    RelativeLayout rl_name;
    ImageView iv_my_header;
    TextView tv_unlogin, tv_my_name, tv_school, tv_content;

    TextView tv_guanzhu_v, tv_fensi_v, tv_dianzan_v, tv_shoucang_v, tv_zuopin;

    private ImageView iv_more, iv_my_more, iv;

    RelativeLayout rl_top;
    ImageView iv_bg, iv_sex;

    NestedScrollView nsv;

    /**
     * Set only when the host is HomeActivity; success and error null-check it, so under any other
     * host the loading indicator is simply not closed here.
     */
    HomeActivity activity;

    protected void setData() {
    }

    /**
     * Runs when the fragment is shown or hidden by FragmentTransaction hide/show, which does not
     * call onResume, so the profile is fetched again here on reshow. Only userInfo is requested;
     * its success branch calls questData, which then reloads the post list.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //界面重新显示，希望被调用的代码
            hideBar();
            userId = SPUtil.getString(getActivity(), "userId", "");
            if (!TextUtils.isEmpty(userId)) {
                userPresenter.userInfo(getActivity(), userId);
            }
        }

    }

    /**
     * Requests both the profile and the first post page when a userId is stored. The userInfo
     * success branch also calls questData, so one resume can send two myDynamicPage requests;
     * while pageNum is 1 each response clears the list first, so rows are not doubled.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideBar();
        userId = SPUtil.getString(getActivity(), "userId", "");
        if (!TextUtils.isEmpty(userId)) {
            userPresenter.userInfo(getActivity(), userId);
            questData();
        }
    }

    /**
     * The header and footer creators are static defaults on SmartRefreshLayout, so they reach
     * every refresh layout in the app, not just this fragment's. Setting them in onCreate puts
     * them ahead of the inflation of video_sr in onCreateView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 声明一个刷新加载头
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Applies the white and unselect colours to the layout each time a header is made
                // for it.
                layout.setPrimaryColorsId(R.color.white, R.color.unselect);
                //指定为经典Header
                return new ClassicsHeader(context);
            }
        });

        // 声明一个刷新加载尾
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my, container, false);
        if (getActivity() instanceof HomeActivity) {
            activity = (HomeActivity) getActivity();
        }
        // Widgets must be bound before registering, because a sticky event posted earlier is
        // delivered during register and onEvent writes straight into these views.
        setView();
        EventBus.getDefault().register(this);
        return view;
    }


    /**
     * Binds every widget, wires the click, refresh and scroll listeners, then fills the header
     * from values cached in SPUtil, so a signed-in user sees the last known profile before any
     * network reply. onEvent, success and questData's results all write into views assigned here,
     * so they rely on this having run.
     */
    private void setView() {
        iv_bg = view.findViewById(R.id.iv_bg);
        nsv = view.findViewById(R.id.nsv);
        rl_top = view.findViewById(R.id.rl_my_top);

        tv_unlogin = view.findViewById(R.id.tv_unlogin);
        // The prompt label, the avatar and the name row follow one rule: signed-in users open
        // UserInfoActivity, and everyone else opens LoginActivity.
        tv_unlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseApplication.newIns.isLogin) {
                    getActivity().startActivity(new Intent(getActivity(), UserInfoActivity.class));
                } else {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        tv_my_name = view.findViewById(R.id.tv_my_name);
        iv_sex = view.findViewById(R.id.iv_sex);
        tv_school = view.findViewById(R.id.tv_school);
        tv_content = view.findViewById(R.id.tv_content);

        tv_guanzhu_v = view.findViewById(R.id.tv_guanzhu_v);
        tv_fensi_v = view.findViewById(R.id.tv_fensi_v);
        tv_dianzan_v = view.findViewById(R.id.tv_dianzan_v);
        tv_shoucang_v = view.findViewById(R.id.tv_shoucang_v);

        iv_my_header = view.findViewById(R.id.iv_my_header);
        iv_my_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseApplication.newIns.isLogin) {
                    getActivity().startActivity(new Intent(getActivity(), UserInfoActivity.class));
                } else {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        rl_name = view.findViewById(R.id.rl_name);
        rl_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseApplication.newIns.isLogin) {
                    getActivity().startActivity(new Intent(getActivity(), UserInfoActivity.class));
                } else {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        // Both this icon and iv_my_more open SettingActivity, with no login check.
        iv_more = view.findViewById(R.id.iv_more);
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });

        iv_my_more = view.findViewById(R.id.iv_my_more);
        iv_my_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });

        ll_guanzhu = view.findViewById(R.id.ll_guanzhu);
        ll_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseApplication.newIns.isLogin) {
                    getActivity().startActivity(new Intent(getActivity(), AttentionActivity.class));
                } else {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        ll_fans = view.findViewById(R.id.ll_fans);
        ll_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseApplication.newIns.isLogin) {
                    getActivity().startActivity(new Intent(getActivity(), FansActivity.class));
                } else {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                }

            }
        });

        ll_shoucang = view.findViewById(R.id.ll_shoucang);
        ll_shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseApplication.newIns.isLogin) {
                    getActivity().startActivity(new Intent(getActivity(), CollectActivity.class));
                } else {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        // The four entries below all open MyPublicActivity and differ only in the integer type
        // extra (2, 3, 0 and 1); a signed-out tap goes to LoginActivity instead.
        ll_chuzu = view.findViewById(R.id.ll_chuzu);
        ll_chuzu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseApplication.newIns.isLogin) {
                    getActivity().startActivity(new Intent(getActivity(), MyPublicActivity.class).putExtra("type", 2));
                } else {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        ll_haowu = view.findViewById(R.id.ll_haowu);
        ll_haowu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseApplication.newIns.isLogin) {
                    getActivity().startActivity(new Intent(getActivity(), MyPublicActivity.class).putExtra("type", 3));
                } else {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        ll_ershou = view.findViewById(R.id.ll_ershou);
        ll_ershou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseApplication.newIns.isLogin) {
                    getActivity().startActivity(new Intent(getActivity(), MyPublicActivity.class).putExtra("type", 0));
                } else {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        ll_fuwu = view.findViewById(R.id.ll_fuwu);
        ll_fuwu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseApplication.newIns.isLogin) {
                    getActivity().startActivity(new Intent(getActivity(), MyPublicActivity.class).putExtra("type", 1));
                } else {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        tv_zuopin = view.findViewById(R.id.tv_zuopin);

        video_sr = view.findViewById(R.id.video_sr);
        video_sr.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The spinner is closed at once instead of waiting for the reply. pageNum then
                // returns to 1, and data is requested only while logged in, so a signed-out pull
                // changes nothing.
                video_sr.finishRefresh();
                pageNum = 1;
                if (BaseApplication.newIns.isLogin) {
                    questData();
                }
            }
        });


        rcv = view.findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyDynamicStateAdapter(getActivity(), list);
        rcv.setAdapter(adapter);

        // The top bar starts fully transparent; the scroll listener below fades it in as the
        // background image scrolls away.
        rl_top.setAlpha(0f);

        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The height is read on every scroll event, so the fade follows the image's
                // laid-out size. Before layout it is 0, and any scroll past 50 then takes the
                // fully opaque branch.
                int bgHeight = iv_bg.getHeight();

                // Up to 50 px of scroll keeps the bar hidden, and past the image height it is
                // fully opaque; between the two the opacity rises in a straight line.
                if (nsv.getScrollY() <= 50) {
                    rl_top.setAlpha(0f);
                } else if (nsv.getScrollY() > bgHeight) {
                    rl_top.setAlpha(1f);
                } else {
                    // Example: with iv_bg 550 px tall and scrollY 300, alpha = (250 * 255) / 500 =
                    // 127, about 0.5 opacity. Integer division truncates, so the bar fades in
                    // steps of 1/255. This branch runs only when 50 < scrollY <= bgHeight, so
                    // the divisor is always positive.
                    int alpha = ((nsv.getScrollY() - 50) * 255) / (bgHeight - 50);
                    rl_top.setAlpha(alpha / 255F);
                }
            }
        });

        tv_more = view.findViewById(R.id.tv_more);
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseApplication.newIns.isLogin) {
                    getActivity().startActivity(new Intent(getActivity(), ProductMoreActivity.class));
                } else {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        // Cached values are shown only when BaseApplication reports a login. Otherwise only the
        // sign-in prompt is made visible, and the layout's default content stays.
        if (BaseApplication.newIns.isLogin) {
            String imageResult = SPUtil.getString(getActivity(), "imageResult", "");
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.default_header2)
                    .fallback(R.drawable.default_header2)
                    .error(R.drawable.default_header2);

            // Placeholder, fallback and error all use the same drawable, so an empty cached URL or
            // a failed load still shows the default avatar; the circle crop shapes loaded images.
            Glide.with(getActivity()).load(imageResult).apply(requestOptions).transform(new CircleCrop()).into(iv_my_header);


            tv_unlogin.setVisibility(View.GONE);
            tv_my_name.setText(SPUtil.getString(getActivity(), "nickName", ""));
            // A missing "sex" entry defaults to "0", which picks the boy icon; any other stored
            // value shows the girl icon.
            if (TextUtils.equals(SPUtil.getString(getActivity(), "sex", "0"), "0")) {
                iv_sex.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.boy));
            } else {
                iv_sex.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.girl));
            }
            tv_school.setText(SPUtil.getString(getActivity(), "schoolName", "账户名称"));
            tv_content.setText(SPUtil.getString(getActivity(), "userContent", "小区：编辑小区"));
            // Counts are stored as strings, and a missing entry shows as empty text rather than 0.
            String starCount = SPUtil.getString(getActivity(), "starCount", "");
            String followCount = SPUtil.getString(getActivity(), "followCount", "");
            String fansCount = SPUtil.getString(getActivity(), "fansCount", "");
            String favoriteCount = SPUtil.getString(getActivity(), "favoriteCount", "");
            tv_guanzhu_v.setText(followCount);
            tv_fensi_v.setText(fansCount);
            tv_dianzan_v.setText(starCount);
            tv_shoucang_v.setText(favoriteCount);

            RequestOptions requestOptions1 = new RequestOptions()
                    .placeholder(R.drawable.default_bg)
                    .fallback(R.drawable.default_bg)
                    .error(R.drawable.default_bg);
            Glide.with(getActivity()).load(getActivity()).load(SPUtil.getString(getActivity(), "backgroud", "")).apply(requestOptions1).into(iv_bg);
            // Asks for the first post page; the rows are filled in by the myDynamicPage branch of
            // success.
            questData();
        } else {
            tv_unlogin.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Requests page pageNum with an empty third argument; the reply reaches success under the
     * method name "myDynamicPage".
     */
    private void questData() {
        userPresenter.myDynamicPage(getActivity(), pageNum, "");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onCreateView so each new view registers once. Without it, the
        // next onCreateView would register a subscriber already registered, and EventBus throws in
        // that case.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The parameter type is Object, so EventBus hands it every posted event, and at registration
     * also every stored sticky event. Only the three types below are acted on; anything else is
     * ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Object o) {
        if (o instanceof UserInfoEventBus) {
            // Renders the profile the same way as the userInfo success branch: header text,
            // counts, the stored sex, both images, then a reload of the first post page.
            UserInfoEventBus event = (UserInfoEventBus) o;
            MyUserBean myUserBean = event.getMyUserBean();
            tv_unlogin.setVisibility(View.GONE);
            // An empty nickname or community name falls back to fixed placeholder text, so the
            // header never shows a blank name.
            if (TextUtils.isEmpty(myUserBean.getNickName())) {
                tv_my_name.setText("账户名称");
            } else {
                tv_my_name.setText(myUserBean.getNickName());
            }
            if (TextUtils.isEmpty(myUserBean.getCommunityName())) {
                tv_school.setText("未选择社区");
            } else {
                tv_school.setText(myUserBean.getCommunityName());
            }

            tv_content.setText(myUserBean.getSignInfo());
            tv_guanzhu_v.setText(myUserBean.getFollowCount());
            tv_fensi_v.setText(myUserBean.getFansCount());
            tv_dianzan_v.setText(myUserBean.getStarCount());
            tv_shoucang_v.setText(myUserBean.getFavoriteCount());
            // Storing sex here lets setView's cached path pick the same icon the next time the
            // view is built.
            SPUtil.setString(getActivity(), "sex", myUserBean.getSex());

            if (TextUtils.equals(myUserBean.getSex(), "0")) {
                iv_sex.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.boy));
            } else {
                iv_sex.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.girl));
            }

            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.default_header2)
                    .fallback(R.drawable.default_header2)
                    .error(R.drawable.default_header2);

            Glide.with(getActivity()).load(myUserBean.getAvatar()).apply(requestOptions).transform(new CircleCrop()).into(iv_my_header);


            RequestOptions requestOptions1 = new RequestOptions()
                    .placeholder(R.drawable.default_bg)
                    .fallback(R.drawable.default_bg)
                    .error(R.drawable.default_bg);

            Glide.with(getActivity()).load(myUserBean.getBackground()).apply(requestOptions1).into(iv_bg);

            questData();
        } else if (o instanceof LoginOutEventBus) {
            // Logout resets every header field to its default, sets the counts to "0", empties the
            // post list and changes the section title, without any server call.
            tv_unlogin.setVisibility(View.VISIBLE);
            tv_my_name.setText("账户名称");
            tv_school.setText("未选择社区");
            tv_content.setText("");
            tv_guanzhu_v.setText("0");
            tv_fensi_v.setText("0");
            tv_dianzan_v.setText("0");
            tv_shoucang_v.setText("0");
            iv_my_header.setImageDrawable(getActivity().getDrawable(R.drawable.default_header));
            iv_bg.setImageDrawable(getActivity().getDrawable(R.drawable.default_bg));
            list.clear();
            adapter.notifyDataSetChanged();
            tv_zuopin.setText("短视频");
        } else if (o instanceof MyUpdateEventBus) {
            //更新动态，刷新动态
            video_sr.autoRefresh();
        }
    }


    /**
     * Closes the host's loading indicator first, whichever request finished, then dispatches on
     * the method name. Any other name changes nothing further.
     */
    @Override
    public void success(String method, BaseData data) {
        if (activity != null) {
            activity.closeLoading();
        }
        if (TextUtils.equals(method, "myDynamicPage")) {
            DynamicStateBean dynamicStateBean = (DynamicStateBean) data;
            // The first page replaces the list; any other page appends to it.
            if (pageNum == 1) {
                list.clear();
            }
            // A total of 0 shows the title with no number. Otherwise the server total follows it,
            // so a total of 14 gives the title plus " 14", even though at most six rows are shown.
            if (dynamicStateBean.getTotal() == 0) {
                tv_zuopin.setText("我的动态");
            } else {
                tv_zuopin.setText("我的动态 " + dynamicStateBean.getTotal());
            }
            // Only the first six rows of a reply are kept. With 10 rows returned, indexes 0 to 5
            // are added and the other 4 dropped; with 6 or fewer rows, all are added.
            if (dynamicStateBean.getRows().size() > 6) {
                for (int i = 0; i < 6; i++) {
                    list.add(dynamicStateBean.getRows().get(i));
                }
            } else {
                list.addAll(dynamicStateBean.getRows());
            }
            adapter.notifyDataSetChanged();

        } else if (TextUtils.equals(method, "userInfo")) {

            // Same rendering as the UserInfoEventBus branch of onEvent. Ending with questData
            // means each profile fetch also reloads the post list.
            MyUserBean myUserBean = (MyUserBean) data;
            tv_unlogin.setVisibility(View.GONE);
            if (TextUtils.isEmpty(myUserBean.getNickName())) {
                tv_my_name.setText("账户名称");
            } else {
                tv_my_name.setText(myUserBean.getNickName());
            }
            if (TextUtils.isEmpty(myUserBean.getCommunityName())) {
                tv_school.setText("未选择社区");
            } else {
                tv_school.setText(myUserBean.getCommunityName());
            }
            tv_content.setText(myUserBean.getSignInfo());
            tv_guanzhu_v.setText(myUserBean.getFollowCount());
            tv_fensi_v.setText(myUserBean.getFansCount());
            tv_dianzan_v.setText(myUserBean.getStarCount());
            tv_shoucang_v.setText(myUserBean.getFavoriteCount());
            SPUtil.setString(getActivity(), "sex", myUserBean.getSex());

            if (TextUtils.equals(myUserBean.getSex(), "0")) {
                iv_sex.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.boy));
            } else {
                iv_sex.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.girl));
            }

            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.default_header2)
                    .fallback(R.drawable.default_header2)
                    .error(R.drawable.default_header2);

            Glide.with(getActivity()).load(myUserBean.getAvatar()).apply(requestOptions).transform(new CircleCrop()).into(iv_my_header);


            RequestOptions requestOptions1 = new RequestOptions()
                    .placeholder(R.drawable.default_bg)
                    .fallback(R.drawable.default_bg)
                    .error(R.drawable.default_bg);

            Glide.with(getActivity()).load(myUserBean.getBackground()).apply(requestOptions1).into(iv_bg);
            questData();
        }
    }

    /**
     * Closes the loading indicator just as success does and shows a toast only for a non-empty
     * message; views and list stay as they were.
     */
    @Override
    public void error(String method, String msg) {
        if (activity != null) {
            activity.closeLoading();
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(msg);
        }

    }

}
