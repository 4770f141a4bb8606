/*
 * Inflates the comment page and points its CommentView at the host activity's targetId and
 * targetUserId, with "1" as the middle argument.
 */
package com.company.community.ui.fragment.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.company.community.R;
import com.company.community.ui.HomeMessageActivity;
import com.company.community.view.CommentView;

/**
 * 评论信息
 */
public class MessageFragment extends Fragment  {
    private static final String ARG_TARGET_ID = "targetId";
    private View view;
    HomeMessageActivity activity;
    CommentView commentView;

    public MessageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_message, container, false);
        setView();
        return view;
    }

    private void setView() {
        // The cast requires a HomeMessageActivity host; any other activity makes it throw
        // ClassCastException.
        activity = (HomeMessageActivity) getActivity();
        commentView = view.findViewById(R.id.comment_view);
        commentView.setTargetId(activity.targetId,"1",activity.targetUserId);


    }
}
