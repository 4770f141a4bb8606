/*
 * Builds the home screen: a location label, three tabs tied to a ViewPager of HomePagerFragment
 * pages, a search entry and a pop-up publish panel. onCreateView inflates the layout and calls
 * setView, which wires all of this and then registers the fragment on the default EventBus.
 * onDestroyView unregisters it, so each created view has exactly one registration. The click
 * handlers and onEvent share the publish panel, its isPublicShow flag and the location label.
 * Leaving the screen posts a sticky DialogCloseEventBus, which this fragment's own onEvent also
 * receives and uses to hide the panel.
 */
package com.company.community.ui.homepage;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.amap.api.services.core.PoiItem;
import com.company.community.R;
import com.company.community.base.BaseApplication;
import com.company.community.base.BaseFragment;
import com.company.community.base.BaseStatusData;
import com.company.community.bean.event.ChatUnReadEventBus;
import com.company.community.bean.event.DialogCloseEventBus;
import com.company.community.bean.event.UserInfoEventBus;
import com.company.community.bean.event.community.CallCommunityStateHomeEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.user.IUserView;
import com.company.community.mvp.user.UserPresenter;
import com.company.community.ui.LoginActivity;
import com.company.community.ui.adapter.BaseMainAdapter;
import com.company.community.ui.communityslectpage.CommunitySearchActivity;
import com.company.community.ui.publiccreatepage.PublicGoodsActivity;
import com.company.community.ui.searchpage.SearchHomeActivity;
import com.company.community.utils.SPUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements IUserView {
    /**
     * Root view kept from onCreateView; setView finds every child through it, so setView can only
     * run after inflation.
     */
    View view;
    LinearLayout ll_esxz, ll_shfw, ll_fwzz, ll_public;
    ImageView iv_public;
    ViewPager vp;
    TabLayout ty_home;
    /**
     * Tab titles, read again by initTab to fill each custom tab view; its length decides how many
     * tabs initTab walks.
     */
    String[] tabs = new String[3];
    TextView tv_location;
    RelativeLayout rl_search;
    /**
     * Pages in tab order, handed to the pager adapter, so index i here is the page shown for tab
     * i.
     */
    List<HomePagerFragment> fragmentArray = new ArrayList<>();
    /**
     * Tracks whether ll_public is visible: the icon toggle flips it with the panel, and a
     * DialogCloseEventBus resets it to false.
     */
    boolean isPublicShow = false;
    /**
     * Created with this fragment as its view; success and error below are its callbacks and ignore
     * every result.
     */
    UserPresenter userPresenter;

    public HomeFragment() {
        this.userPresenter = new UserPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        setView();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Being sticky, the event also reaches subscribers that register later, such as a
        // recreated view of this fragment, whose onEvent then hides the publish panel.
        EventBus.getDefault().postSticky(new DialogCloseEventBus());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setView() {
        tv_location = view.findViewById(R.id.tv_location);

        // Stored community name, empty when none was saved; an empty value leaves the placeholder
        // that onEvent later checks for.
        String StorageLocation = SPUtil.getString(getActivity(),"communityName","");
        if (TextUtils.isEmpty(StorageLocation)){
            tv_location.setText("请选择社区");
        }else {
            tv_location.setText(StorageLocation);
        }

        tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), CommunitySearchActivity.class).putExtra("type", BaseStatusData.CALL_COMMUNITY_SELECT_HOME));
            }
        });

        vp = view.findViewById(R.id.vp);
        ty_home = view.findViewById(R.id.ty_home);

        tabs[0] = "二手闲置";
        tabs[1] = "生活服务";
        tabs[2] = "房屋直租";

        // The tabs must exist before initTab runs, because it fetches each one by index and would
        // get null for a tab not yet added.
        ty_home.addTab(ty_home.newTab().setText(tabs[0]));
        ty_home.addTab(ty_home.newTab().setText(tabs[1]));
        ty_home.addTab(ty_home.newTab().setText(tabs[2]));

        // Page order must match the tab order. Each page gets the same listing type string ("1",
        // "3", "4") that the publish entries below send for that section. A recreated view starts
        // from an empty list.
        fragmentArray.clear();
        fragmentArray.add(HomePagerFragment.newInstance("1"));
        fragmentArray.add(HomePagerFragment.newInstance("3"));
        fragmentArray.add(HomePagerFragment.newInstance("4"));

        // Gives every tab the custom view that both selection listeners read through
        // getCustomView; a tab without one would return null there.
        initTab();


        // The pages are this fragment's own children, so they follow its lifecycle.
        vp.setAdapter(new BaseMainAdapter(getChildFragmentManager(), fragmentArray));

        // Swiping the pager moves the indicator and selects the matching tab; the tab listener
        // below does the reverse, so tab and page stay in step.
        vp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(ty_home));
        //添加tabLayout选择监听
        ty_home.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Every tab change also closes the publish panel, through the same sticky event
                // onPause posts.
                EventBus.getDefault().postSticky(new DialogCloseEventBus());
                vp.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The first addTab already selected tab 0, so these calls only pin tab and page together
        // at index 0.
        ty_home.getTabAt(0).select();
        vp.setCurrentItem(0);

        // With three pages, a limit of 3 covers every neighbour of the current page. All three
        // pages are therefore built at start and keep their views, lists and event registrations
        // while the user swipes.
        vp.setOffscreenPageLimit(3);

        iv_public = view.findViewById(R.id.iv_public);
        ll_public = view.findViewById(R.id.ll_public);

        iv_public.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel is shown or hidden first and the flag flipped after, so the flag names
                // the state just set.
                if (isPublicShow) {
                    ll_public.setVisibility(View.GONE);
                } else {
                    ll_public.setVisibility(View.VISIBLE);
                }
                isPublicShow = !isPublicShow;
            }
        });

        ll_esxz = view.findViewById(R.id.ll_esxz);
        ll_esxz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking an entry closes the panel before the next screen opens.
                ll_public.setVisibility(View.GONE);
                isPublicShow = !isPublicShow;

                // Logged-out users are sent to login. Otherwise the publish screen opens for type
                // "1", the type the first page lists, with isEdit false for a new entry.
                if (!BaseApplication.newIns.isLogin) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), PublicGoodsActivity.class).putExtra("type", "1").putExtra("isEdit", false));
                }
            }
        });

        ll_shfw = view.findViewById(R.id.ll_shfw);
        ll_shfw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_public.setVisibility(View.GONE);
                isPublicShow = !isPublicShow;
                // Same flow as the first entry, for type "3", the second page's type.
                if (!BaseApplication.newIns.isLogin) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), PublicGoodsActivity.class).putExtra("type", "3").putExtra("isEdit", false));
                }
            }
        });

        ll_fwzz = view.findViewById(R.id.ll_fwzz);
        ll_fwzz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_public.setVisibility(View.GONE);
                isPublicShow = !isPublicShow;
                // Same flow again, for type "4", the third page's type.
                if (!BaseApplication.newIns.isLogin) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), PublicGoodsActivity.class).putExtra("type", "4").putExtra("isEdit", false));
                }
            }
        });

        rl_search = view.findViewById(R.id.rl_search);
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SearchHomeActivity.class));
            }
        });
        // Registered once the views exist: the sticky events are delivered here.
        EventBus.getDefault().register(this);
    }

    /**
     * Puts the tab_default_item layout into each tab and styles tab 0 as selected. It then adds a
     * listener that moves the selected style (main colour, bold, size 16) and the plain style
     * (black, default face, size 13) between tabs. It needs the tabs to be added first.
     */
    private void initTab() {
        //头部Tab,用代码创建实现切换即可tabLayOut.addTab(tab)
        for (int i = 0; i < tabs.length; i++) {
            TabLayout.Tab tabAt = ty_home.getTabAt(i);
            tabAt.setCustomView(R.layout.tab_default_item);
            TextView textView = tabAt.getCustomView().findViewById(R.id.tab_item_text);
            textView.setText(tabs[i]);

            //默认第一个字体变化
            if (i == 0) {
                // Tab 0 was selected before this listener existed, so no callback styles it; its
                // selected look is set by hand here.
                textView.setTextColor(getActivity().getResources().getColor(R.color.main));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setTextSize(16);
            }
        }

        //设置Tab点击监听需要放在view设置之后,不然会出错空指针
        ty_home.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(R.id.tab_item_text);
                textView.setTextColor(getActivity().getResources().getColor(R.color.main));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setTextSize(16);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(R.id.tab_item_text);
                textView.setTextColor(getActivity().getResources().getColor(R.color.black));
                textView.setTypeface(Typeface.DEFAULT);
                textView.setTextSize(13);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    /**
     * eventBus 销毁
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register at the end of setView; the next created view registers again and
        // gets the sticky events replayed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * eventBus 事件刷新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(Object object) {
        // The parameter type is Object, so every event posted on the default bus arrives here, and
        // on registration the latest sticky event of each type is replayed. Types not tested below
        // have no effect, and ChatUnReadEventBus is received but ignored.
        if (object instanceof ChatUnReadEventBus) {
        } else if (object instanceof CallCommunityStateHomeEventBus) {
            PoiItem poiItem = ((CallCommunityStateHomeEventBus) object).getPoiItem();
            // Only the label shows the picked place's title; the stored community name is left
            // unchanged here.
            tv_location.setText(poiItem.getTitle());
        }else if (object instanceof UserInfoEventBus){
            String StorageLocation = SPUtil.getString(getActivity(), "communityName", "");
            String CurrenLocation=tv_location.getText().toString().trim();
            // Only the placeholder is replaced, so a community the user has already picked is not
            // overwritten by the stored name. An empty stored name leaves the placeholder.
            if (TextUtils.equals(CurrenLocation, "请选择社区") && !TextUtils.isEmpty(StorageLocation)) {
                tv_location.setText(StorageLocation);
            }
        }else if (object instanceof DialogCloseEventBus){
            // Resetting the flag together with the panel means the next icon tap shows the panel
            // again.
            ll_public.setVisibility(View.GONE);
            isPublicShow = false;
        }
    }


    /**
     * 图标旋转
     */
    private void imageRotation(ImageView mipmap, int degress) {
        // The pivot is the view's centre, e.g. a 48-pixel-wide icon pivots at 24. setRotation sets
        // an absolute angle, so two calls with 180 leave the icon at 180, not 360.
        mipmap.setPivotX(mipmap.getWidth() / 2);
        mipmap.setPivotY(mipmap.getHeight() / 2);
        mipmap.setRotation(degress);
    }



    @Override
    public void success(String method, BaseData data) {

    }

    @Override
    public void error(String method, String message) {

    }
}
