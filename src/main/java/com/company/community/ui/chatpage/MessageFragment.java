/*
 * Shows the user's IM conversations beneath a summary row for system notices.
 * conversationDataBeans is the one list shared with ChatMessageAdapter. It is filled from the IM
 * conversation manager in questMessageData, shrunk by the delete callback and patched in place by
 * the conversation listener, each time followed by a matching notify. setView must have run before
 * any of these callbacks, since they use adapter, rl_nodata and recyclerView. The notice row is
 * filled from page 1 of OtherPresenter.noticeList through success. Pull-to-refresh or a
 * MessageUpdateEventBus event reloads the conversations.
 */
package com.company.community.ui.chatpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.base.BaseApplication;
import com.company.community.base.BaseFragment;
import com.company.community.bean.SysTemMessageBean;
import com.company.community.bean.event.UnReadEventBus;
import com.company.community.bean.event.updateData.MessageUpdateEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.other.IOtherView;
import com.company.community.mvp.other.OtherPresenter;
import com.company.community.ui.LoginActivity;
import com.company.community.view.SwipeItemLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends BaseFragment implements IOtherView {
    View view;
    LinearLayout ll_allread;
    TextView tv_content;
    TextView tv_date;
    SmartRefreshLayout sml;
    RecyclerView recyclerView;
    ChatMessageAdapter adapter;
    RelativeLayout rl_system_message;
    RelativeLayout rl_nodata;

    /**
     * Passed to the adapter by reference, so it must be changed in place with clear, add and
     * remove, never reassigned.
     */
    List<V2TIMConversation> conversationDataBeans = new ArrayList<>();
    /**
     * Start sequence passed to getConversationList; within this class it is only set to 0, so
     * every successful load starts over and replaces the list.
     */
    int pageIndex = 0;
    OtherPresenter otherPresenter = new OtherPresenter(this);


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // resetBar runs both when a hidden fragment is shown again and on resume, because showing
        // a hidden fragment does not call onResume.
        if (!hidden) {
            resetBar();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_message, container, false);
        setView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        resetBar();
    }

    private void setView() {
        ll_allread = view.findViewById(R.id.ll_allread);
        ll_allread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks each listed conversation read by its user ID. The results are ignored and
                // no row is changed here; updated counts show only when the conversation listener
                // or a reload delivers them.
                for ( V2TIMConversation dataBean : conversationDataBeans) {
                    V2TIMManager.getMessageManager().markC2CMessageAsRead(dataBean.getUserID(), new V2TIMCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(int code, String desc) {

                        }
                    });

                }
            }
        });

        tv_content = view.findViewById(R.id.tv_content);
        tv_date = view.findViewById(R.id.tv_date);
        rl_system_message = view.findViewById(R.id.rl_system_message);
        rl_system_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked at click time; users who are not logged in get the login screen
                // instead of the notice list.
                if (!BaseApplication.newIns.isLogin) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), SystemMessageActivity.class));
                }
            }
        });
        rl_nodata = view.findViewById(R.id.rl_nodata);
        sml = view.findViewById(R.id.sml);
        sml.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The indicator closes at once rather than when data arrives, and resetting
                // pageIndex to 0 makes the reload replace the list.
                sml.finishRefresh();
                pageIndex = 0;
                questMessageData();
            }
        });
        sml.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more only closes the indicator, since conversations come in a single
                // request of up to 100 and nothing further is fetched here.
                sml.finishLoadMore();
            }
        });
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));
        adapter = new ChatMessageAdapter(getActivity(), conversationDataBeans, new ChatMessageAdapter.onDeleteListener() {
            @Override
            public void deleteNotic(V2TIMConversation v2TIMConversation,int position) {
                // The SDK deletes by conversation ID. The local list and empty view change only on
                // success, and an error leaves the row in place.
                V2TIMManager.getConversationManager().deleteConversation(v2TIMConversation.getConversationID(), new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        // Removed by object, then notified at the index it had in the list (the
                        // position captured at bind time may be stale after an earlier delete).
                        int index = conversationDataBeans.indexOf(v2TIMConversation);
                        conversationDataBeans.remove(v2TIMConversation);
                        adapter.notifyItemRemoved(index);
                        // Same empty-state toggle as after a load: zero rows shows rl_nodata and
                        // hides the list.
                        if(conversationDataBeans.size()>0){
                            rl_nodata.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }else{
                            rl_nodata.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {

                    }
                });

            }
        });
        recyclerView.setAdapter(adapter);

        // Only onConversationChanged acts here; the other callbacks go straight to the base
        // listener. A conversation not already in the list is therefore not added until the next
        // load.
        V2TIMManager.getConversationManager().setConversationListener(new V2TIMConversationListener() {
            @Override
            public void onSyncServerStart() {
                super.onSyncServerStart();
            }

            @Override
            public void onSyncServerFinish() {
                super.onSyncServerFinish();
            }

            @Override
            public void onSyncServerFailed() {
                super.onSyncServerFailed();
            }

            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                super.onNewConversation(conversationList);
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                super.onConversationChanged(conversationList);
                // Matches each reported conversation to a row by conversation ID, swaps the new
                // object in at the same index and notifies with payload "update", which the
                // adapter handles as a partial rebind. Reported conversations with no matching row
                // are skipped.
                for (int i = 0; i < conversationList.size(); i++) {
                    for (int j = 0; j < conversationDataBeans.size(); j++) {
                        if (TextUtils.equals(conversationList.get(i).getConversationID(), conversationDataBeans.get(j).getConversationID())) {
                            V2TIMConversation dataBean = conversationList.get(i);
                            conversationDataBeans.remove(j);
                            conversationDataBeans.add(j, dataBean);
                            adapter.notifyItemChanged(j, "update");
                            // One unread event is posted per matched conversation, so subscribers
                            // are left with the last one: if A with 2 unread and then B with 0 are
                            // reported, true is posted and then false.
                            if (dataBean.getUnreadCount() > 0) {
                                EventBus.getDefault().post(new UnReadEventBus(true));
                            } else {
                                EventBus.getDefault().post(new UnReadEventBus(false));
                            }
                        }
                    }
                }
            }

            @Override
            public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
                super.onTotalUnreadMessageCountChanged(totalUnreadCount);
            }


        });


        questMessageData();
        questSystemData();
        // Paired with unregister in onDestroyView, so the subscription follows the view's
        // lifetime; registered once the views exist, as the sticky update refreshes at once.
        EventBus.getDefault().register(this);
    }


    private void questSystemData() {
        otherPresenter.noticeList(getActivity(), 1);
    }


    private void questMessageData() {

        // Requests up to 100 conversations starting at sequence pageIndex; the result arrives in
        // the callback, by which point the adapter and views are set.
        V2TIMManager.getConversationManager().getConversationList(pageIndex, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                Log.i("imsdk", "success nextSeq:" + v2TIMConversationResult.getNextSeq() + ", isFinish:" + v2TIMConversationResult.isFinished());
                List<V2TIMConversation> conversationList = v2TIMConversationResult.getConversationList();
                for (V2TIMConversation v2TIMConversation : conversationList) {
                    Log.i("imsdk", "success showName:" + v2TIMConversation.getShowName());
                }
                // On a reload, the old rows are announced removed and the list is emptied; the new
                // page is then appended and announced inserted at the old end. With 3 old and 5
                // new rows, this removes the range 0 to 2 and inserts 5 at position 0.
                if (pageIndex == 0) {
                    adapter.notifyItemRangeRemoved(0, conversationDataBeans.size());
                    conversationDataBeans.clear();
                }


                int position = conversationDataBeans.size();
                conversationDataBeans.addAll(conversationList);

                adapter.notifyItemRangeInserted(position, conversationList.size());

                // If the list is still empty after the load, rl_nodata is shown in place of the
                // list.
                if(conversationDataBeans.size()>0){
                    rl_nodata.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }else{
                    rl_nodata.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String desc) {
                // A failure is only logged; the list and empty view keep their previous state.
                Log.i("imsdk", "failure, code:" + code + ", desc:" + desc);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Declared on Object, so EventBus hands over every posted event type, but only
     * MessageUpdateEventBus acts. It makes sml start a refresh, which runs the refresh listener
     * set in setView.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Object messageEvent) {
        if (messageEvent instanceof MessageUpdateEventBus) {
            sml.autoRefresh();
        }
    }

    @Override
    public void success(String method, BaseData baseData) {
        // Replies are told apart by method name. Only the noticeList reply, requested with page 1,
        // is used, and its first row fills the summary; an empty page leaves the previous title
        // and date in place.
        if (TextUtils.equals(method, "noticeList")) {
            SysTemMessageBean bean = (SysTemMessageBean) baseData;
            if (bean.getRows().size() > 0) {
                tv_content.setText(bean.getRows().get(0).getNoticeTitle());
                tv_date.setText(bean.getRows().get(0).getUpdateTime());
            }
        }
    }

    /**
     * Failures are ignored, so the summary keeps whatever it showed.
     */
    @Override
    public void error(String method, String message) {

    }
}
