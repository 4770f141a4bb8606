/*
 * Hosts two feed pages, a hot feed and a community feed, in a ViewPager tied two ways to a
 * TabLayout whose tabs use a custom text view. The second tab's title is the stored community name
 * when logged in and a fixed placeholder otherwise. Later, events rename that tab through
 * setTabValue. The search bar posts the selected tab index for the pages to act on. The publish
 * and community-picker buttons open the login screen when the user is not logged in.
 */
package com.company.community.ui.dynamicpage;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.company.community.R;
import com.company.community.base.BaseApplication;
import com.company.community.base.BaseFragment;
import com.company.community.base.BaseStatusData;
import com.company.community.bean.event.DynamicSearchEventBus;
import com.company.community.bean.event.LoginOutEventBus;
import com.company.community.bean.event.UserInfoEventBus;
import com.company.community.bean.event.community.CallCommunityStateDynamicEventBus;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.LoginActivity;
import com.company.community.ui.adapter.BaseMainAdapter;
import com.company.community.ui.communityslectpage.CommunitySearchActivity;
import com.company.community.utils.SPUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicStateFragment extends BaseFragment {

    View view;
    ViewPager vp;
    TabLayout ty_ds;

    List<Fragment> fragmentArray = new ArrayList<>();

    /**
     * Holds the two tab titles. Index 1 is rewritten by setTabValue.
     */
    String[] tabs = new String[2];
    ImageView iv_select_school;
    LinearLayout ll_public;
    LinearLayout ll_search;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // With show and hide transactions onResume does not run, so the bar is reset here as well
        // as in onResume.
        if (!hidden) {
            resetBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resetBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dynamic_state, container, false);
        setView();
        // Registered after setView, because sticky events delivered on registration call
        // setTabValue, which needs tab 1's custom view from initTab.
        EventBus.getDefault().register(this);
        return view;
    }

    private void setView() {
        iv_select_school = view.findViewById(R.id.iv_select_school);
        ll_search = view.findViewById(R.id.ll_search);

        ll_public = view.findViewById(R.id.ll_public);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiving page opens search only when the index is 0.
                EventBus.getDefault().post(new DynamicSearchEventBus(ty_ds.getSelectedTabPosition()));
            }
        });
        ll_public.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user starts publishing through the home activity's newIns; anyone
                // else goes to login.
                if (BaseApplication.newIns.isLogin) {
                    HomeActivity.newIns.startDS();
                } else
                    startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        vp = (ViewPager) view.findViewById(R.id.ds_vp);
        ty_ds = (TabLayout) view.findViewById(R.id.ty_ds);


        tabs[0] = "热门";
        ty_ds.addTab(ty_ds.newTab().setText(tabs[0]));
        if (BaseApplication.newIns.isLogin) {
            tabs[1] = SPUtil.getString(getActivity(), "communityName", "");
            ty_ds.addTab(ty_ds.newTab().setText(tabs[1]));
        } else {
            tabs[1] = "未选择社区";
            ty_ds.addTab(ty_ds.newTab().setText(tabs[1]));
        }


        // The page order matches the tab order: index 0 is the hot feed and index 1 is the
        // community feed.
        fragmentArray.add(new DynamicStateDefaultFragment());
        fragmentArray.add(new DynamicStateCommunityFragment());
        //viewpager加载adapter
        // The pages are this fragment's own children, so they follow its lifecycle.
        vp.setAdapter(new BaseMainAdapter(getChildFragmentManager(), fragmentArray));
        vp.setCurrentItem(0);
        // Called only after both tabs are added, because it takes the custom view of tabs 0 and 1.
        initTab();
        // viewpager滑动监听
        vp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(ty_ds));

        //tab滑动监听
        ty_ds.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                vp.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        ty_ds.getTabAt(0).select();//默认显示哪个界面
        iv_select_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseApplication.newIns.isLogin)
                    startActivity(new Intent(getActivity(), CommunitySearchActivity.class)
                            .putExtra("type", BaseStatusData.CALL_COMMUNITY_SELECT_DYNAMICSTATE));
                else
                    startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
    }

    //初始化选项卡
    private void initTab() {
        // Each tab gets its own custom view. Titles longer than 4 characters show their first 4
        // followed by "...", so a 6-character name loses its last 2.
        for (int i = 0; i < tabs.length; i++) {
            View mView = null;
            TabLayout.Tab tab = ty_ds.getTabAt(i);
            tab.setCustomView(R.layout.tab_default_item);
            mView = tab.getCustomView();
            TextView tv_item = mView.findViewById(R.id.tab_item_text);
            String str = tabs[i];
            if (str.length() > 4)
                tv_item.setText(str.substring(0, 4) + "...");
            else
                tv_item.setText(str);
            // Tab 0 is styled here by hand: it was selected when it was added, before the styling
            // listener below was attached.
            if (i == 0) {
                tv_item.setTextColor(getActivity().getResources().getColor(R.color.black));
                tv_item.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_item.setTextSize(17);
                iv_select_school.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.down_us));
            }
        }
        //动态改变选项卡，设置字体颜色，字体大小
        ty_ds.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View mView = tab.getCustomView();
                TextView tv_item = (TextView) mView.findViewById(R.id.tab_item_text);
                tv_item.setTextColor(getActivity().getResources().getColor(R.color.black));
                tv_item.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_item.setTextSize(17);
                if (tab.getPosition() == 0)
                    iv_select_school.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.down_us));
                else
                    iv_select_school.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.down_s));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View mView = tab.getCustomView();
                TextView tv_item = (TextView) mView.findViewById(R.id.tab_item_text);
                tv_item.setTextColor(getActivity().getResources().getColor(R.color.text_default));
                tv_item.setTypeface(Typeface.DEFAULT);
                tv_item.setTextSize(16);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Needs initTab to have run, since it writes into tab 1's custom view, and value must be
     * non-null. It truncates the same way as initTab.
     */
    public void setTabValue(String value) {
        tabs[1] = value;
        //动态改变选项卡的标题
        View mView = ty_ds.getTabAt(1).getCustomView();
        TextView tv_item = mView.findViewById(R.id.tab_item_text);
        if (value.length() > 4)
            tv_item.setText(value.substring(0, 4) + "...");
        else
            tv_item.setText(value);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Object object) {
        // A user info update or a picked community sets the title to the new name, and a logout
        // sets it back to the placeholder.
        if (object instanceof UserInfoEventBus) {
            UserInfoEventBus userInfoEventBus = (UserInfoEventBus) object;
            setTabValue(userInfoEventBus.getMyUserBean().getCommunityName());
        } else if (object instanceof CallCommunityStateDynamicEventBus) {
            CallCommunityStateDynamicEventBus callCommunityEventBus = (CallCommunityStateDynamicEventBus) object;
            setTabValue(callCommunityEventBus.getPoiItem().getTitle());
        } else if (object instanceof LoginOutEventBus) {
            setTabValue("未选择社区");
        }
    }

}
