/*
 * Shows searched users as cards with a circular avatar, nickname, fan count and a follow label.
 * RecyclerView inflates search_user_item through onCreateViewHolder, and RecyclerHolder looks up
 * its child views once. onBindViewHolder then fills those views from the row at the given
 * position. Tapping the card opens UserDetailsActivity for that user. Tapping the label passes the
 * row to SearchActivity.follow, and that method's callback writes the new follow flag into the row
 * object before restyling the label, so the row keeps the new state when it is bound again.
 */
package com.company.community.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.company.community.R;
import com.company.community.bean.SearchUserBean;
import com.company.community.ui.SearchActivity;
import com.company.community.ui.userpage.UserDetailsActivity;
import com.company.community.utils.TextUtils;

import java.util.List;

public class SearchChildAdapter extends RecyclerView.Adapter<SearchChildAdapter.RecyclerHolder> {
    private Context context;
    private List<SearchUserBean.RowsBean> searchUserBeans;

    public SearchChildAdapter(Context context, List<SearchUserBean.RowsBean> searchUserBeans) {
        this.context = context;
        this.searchUserBeans = searchUserBeans;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_user_item, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, final int position) {
        // Marked final because the click listeners and the follow callback below capture this row
        // and write to it.
        final SearchUserBean.RowsBean searchUserBean = searchUserBeans.get(position);
        // 加载圆形头像
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_header)
                .fallback(R.drawable.default_header)
                .error(R.drawable.default_header);
        // All three fallback images are default_header, so a null avatar URL, a failed load and
        // the wait before loading all show the same picture. CircleCrop is applied on top of these
        // options.
        Glide.with(context).load(searchUserBean.getAvatar())
                .apply(options)
                .transform(new CircleCrop())
                .into(holder.iv_header);
        holder.tv_search_user_name.setText(searchUserBean.getNickName());

        // The count is formatted by the app's own TextUtils, not by android.text.TextUtils, so its
        // display format is decided there.
        holder.tv_search_user_fensi.setText("粉丝：" + TextUtils.getNum(searchUserBean.getFansCount()));
        holder.rl_search_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The follow flag is read from the row at click time, not at bind time, so it
                // includes any toggle made on this card since it was bound.
                context.startActivity(new Intent(context, UserDetailsActivity.class)
                        .putExtra("userId", searchUserBean.getUserId())
                        .putExtra("isFollow", searchUserBean.isCurrentFollow()));
            }
        });
        // Both branches set the background, the text colour and the text. A recycled holder may
        // still carry the other state's styling, so setting only some of them would show mixed
        // styles.
        if (searchUserBean.isCurrentFollow()) {
            holder.tv_user_guanzhu.setBackground(context.getResources().getDrawable(R.drawable.comment_bg));
            holder.tv_user_guanzhu.setTextColor(context.getResources().getColor(R.color.black));
            holder.tv_user_guanzhu.setText("已关注");
        } else {
            holder.tv_user_guanzhu.setBackground(context.getResources().getDrawable(R.drawable.ds_guanzhu));
            holder.tv_user_guanzhu.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_user_guanzhu.setText("关注");
        }
        holder.tv_user_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The follow action only runs when this adapter was built with a SearchActivity as
                // its context. With any other context, tapping the label does nothing.
                if (context instanceof SearchActivity) {
                    ((SearchActivity) context).follow(searchUserBean, new SearchActivity.FollowCallBack() {
                        @Override
                        public void follow(SearchUserBean.RowsBean rowsBean) {
                            // The row's flag is updated before the view, so scrolling away and
                            // back rebinds to the followed style.
                            searchUserBean.setCurrentFollow(true);
                            holder.tv_user_guanzhu.setBackground(context.getResources().getDrawable(R.drawable.comment_bg));
                            holder.tv_user_guanzhu.setTextColor(context.getResources().getColor(R.color.black));
                            holder.tv_user_guanzhu.setText("已关注");
                        }

                        @Override
                        public void unfollow(SearchUserBean.RowsBean rowsBean) {
                            // This mirrors the follow branch: clear the flag on the row first,
                            // then apply the unfollowed background, colour and text.
                            searchUserBean.setCurrentFollow(false);
                            holder.tv_user_guanzhu.setBackground(context.getResources().getDrawable(R.drawable.ds_guanzhu));
                            holder.tv_user_guanzhu.setTextColor(context.getResources().getColor(R.color.white));
                            holder.tv_user_guanzhu.setText("关注");
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerHolder holder) {
        super.onViewAttachedToWindow(holder);
    }


    @Override
    public void onViewDetachedFromWindow(RecyclerHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return searchUserBeans.size();
    }

    /**
     * Caches the view lookups so that binding does not repeat findViewById calls. Each id must
     * exist in search_user_item, or the field is left null.
     */
    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_search_user;
        public TextView tv_user_guanzhu;
        public ImageView iv_header;
        public TextView tv_search_user_name, tv_search_user_fensi;

        public RecyclerHolder(View itemView) {
            super(itemView);
            rl_search_user = itemView.findViewById(R.id.rl_search_user);
            tv_user_guanzhu = itemView.findViewById(R.id.tv_user_guanzhu);
            iv_header = itemView.findViewById(R.id.iv_header);
            tv_search_user_name = itemView.findViewById(R.id.tv_search_user_name);
            tv_search_user_fensi = itemView.findViewById(R.id.tv_search_user_fensi);
        }
    }
}
