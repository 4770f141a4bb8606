/*
 * Lists follower accounts in search_user_item rows with a round avatar, nickname, formatted fan
 * count and a follow button styled from isCurrentFollow. Tapping the row opens UserDetailsActivity
 * for that user. Tapping the button hands the bean and its index to FansActivity.follow, but only
 * when the adapter's context is that activity. The adapter never changes follow state itself, so
 * the button restyles only when the row is rebound after isCurrentFollow changes.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.company.community.R;
import com.company.community.bean.FansBean;
import com.company.community.ui.FansActivity;
import com.company.community.ui.userpage.UserDetailsActivity;
import com.company.community.utils.TextUtils;

import java.util.List;

public class FansAdapter extends RecyclerView.Adapter<FansAdapter.RecyclerHolder> {
    /**
     * Held by reference, and FansActivity.follow receives the bean itself along with its index.
     */
    private List<FansBean.RowsBean> fansBeans;
    private Context context;

    public FansAdapter(Context context, List<FansBean.RowsBean> fansBeans) {
        this.context = context;
        this.fansBeans = fansBeans;
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_user_item, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
        final FansBean.RowsBean rowsBean = fansBeans.get(position);

        String url = rowsBean.getAvatar();
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_header)
                .fallback(R.drawable.default_header)
                .error(R.drawable.default_header);
        // The avatar is circle-cropped, with default_header as the placeholder, the null fallback
        // and the error image.
        Glide.with(context)
                .load(url)
                .apply(options)
                .transform(new CircleCrop())
                .into(holder.iv_header);

        String name = rowsBean.getNickName();
        holder.tv_search_user_name.setText(name);

        // TextUtils here is the project's own utility class, not Android's; its getNum formats the
        // fan count shown after 粉丝：.
        holder.tv_search_user_fensi.setText("粉丝：" + TextUtils.getNum(rowsBean.getFansCount()));

        holder.rl_search_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user id and the current follow state are passed as the userId and isFollow
                // extras.
                context.startActivity(new Intent(context, UserDetailsActivity.class)
                        .putExtra("userId", rowsBean.getUserId())
                        .putExtra("isFollow", rowsBean.isCurrentFollow())
                );
            }
        });

        // Both branches set the background, text color and text, so a recycled row never keeps the
        // other state's look.
        if (rowsBean.isCurrentFollow()) {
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
                // The follow action is delegated to FansActivity, so under any other context the
                // button does nothing.
                if (context instanceof FansActivity) {
                    ((FansActivity) context).follow(rowsBean, position);
                }
            }
        });

    }


    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerHolder holder) {
        super.onViewAttachedToWindow(holder);

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }


    @Override
    public int getItemCount() {
        return fansBeans.size();
    }

    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_search_user;
        public TextView tv_user_guanzhu;
        public ImageView iv_header;
        public TextView tv_search_user_name;
        public TextView tv_search_user_fensi;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            rl_search_user = itemView.findViewById(R.id.rl_search_user);
            tv_user_guanzhu = itemView.findViewById(R.id.tv_user_guanzhu);
            iv_header = itemView.findViewById(R.id.iv_header);
            tv_search_user_name = itemView.findViewById(R.id.tv_search_user_name);
            tv_search_user_fensi = itemView.findViewById(R.id.tv_search_user_fensi);
        }
    }

}
