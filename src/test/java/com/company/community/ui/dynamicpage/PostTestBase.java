package com.company.community.ui.dynamicpage;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.AppTest;
import com.company.community.R;
import com.company.community.ui.HomeActivity;

/** The rows of Home's feeds of posts, for the posts' tests. */
public abstract class PostTestBase extends AppTest {

    /** The list of Home's feed fragment of this type, laid out so that every row is bound. */
    protected static RecyclerView feed(HomeActivity home, Class<? extends Fragment> type) {
        return laidOut(page(home, type).findViewById(type == DynamicStateDefaultFragment.class ? R.id.rcv : R.id.dss_rcv));
    }

    /** The row showing this content, or null. */
    protected static View row(RecyclerView list, String content) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (content.equals(text(row, R.id.tv_content))) return row;
        }
        return null;
    }
}
