/*
 * Lists users as rows, each with a round avatar, a nickname and a follow button, and turns taps
 * into navigation or follow requests. The constructor reads the stored user id once.
 * onBindViewHolder compares each row's user id with it to hide the button on the viewer's own row.
 * The button's look comes from each row's isCurrentFollow flag, which this adapter only reads, so
 * a row restyles only after its owner changes the flag and the row is bound again. Button taps act
 * only when the adapter's context is a HomeMessageActivity.
 */
package com.company.community.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.company.community.base.BaseApplication;
import com.company.community.bean.event.StarUserBean;
import com.company.community.ui.HomeMessageActivity;
import com.company.community.ui.userpage.UserDetailsActivity;
import com.company.community.utils.SPUtil;

import java.util.List;

public class LikeAdapter extends RecyclerView.Adapter<LikeAdapter.RecyclerHolder> {
    private Context context;
    /**
     * Held by reference, so rows the owner changes show up once the adapter is notified.
     */
    private List<StarUserBean.RowsBean> starUserBeans;
    private String userId;
    public LikeAdapter(Context context, List<StarUserBean.RowsBean> starUserBeans) {
        this.context = context;
        this.starUserBeans = starUserBeans;
        // Read once, at construction, so a later change to the stored id is not seen until a new
        // adapter is made.
        userId = SPUtil.getString(context, "userId", "");
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.like_item,
                parent, false);
        return new RecyclerHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
        StarUserBean.RowsBean starUserBean = starUserBeans.get(position);
        // Each bind sets a new listener that captures this row's bean, so a recycled holder does
        // not open the user it showed before.
        holder.rl_search_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow flag is sent as it was at bind time, so the detail screen starts from
                // that state.
                context.startActivity(new Intent(context, UserDetailsActivity.class).putExtra("userId",
                        starUserBean.getUserId()).putExtra("isFollow",starUserBean.isCurrentFollow()));
            }
        });
        // One default drawable covers loading, a null avatar URL (fallback) and a failed load, so
        // a recycled row does not keep showing the previous user's photo.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_header)
                .fallback(R.drawable.default_header)
                .error(R.drawable.default_header);
        // 使用Glide加载网络图片
        Glide.with(context)
                .load(starUserBean.getAvatar())
                .apply(options)
                .transform(new CircleCrop())
                .into(holder.iv_header);
        String nickName = starUserBean.getNickName();
        holder.tv_search_user_name.setText(nickName);
        // Visibility is set in every branch because holders are recycled. Logged-out viewers never
        // see the button. Logged-in viewers see it on every row but their own: with a stored id of
        // "42", a row with user "42" gets GONE and a row with user "7" gets VISIBLE.
        if (BaseApplication.newIns.isLogin){
            if (TextUtils.equals(userId, starUserBean.getUserId())) {
                holder.tv_user_guanzhu.setVisibility(View.GONE);
            } else {
                holder.tv_user_guanzhu.setVisibility(View.VISIBLE);
            }

            // Background, text colour and text are all set in both branches, so a recycled holder
            // does not keep the other state's look.
            if (starUserBean.isCurrentFollow()){
                holder.tv_user_guanzhu.setBackground(context.getResources().getDrawable(R.drawable.comment_bg));
                holder.tv_user_guanzhu.setTextColor(context.getResources().getColor(R.color.black));
                holder.tv_user_guanzhu.setText("已关注");
            }else {
                holder.tv_user_guanzhu.setBackground(context.getResources().getDrawable(R.drawable.ds_guanzhu));
                holder.tv_user_guanzhu.setTextColor(context.getResources().getColor(R.color.white));
                holder.tv_user_guanzhu.setText("关注");
            }
        }else {
            holder.tv_user_guanzhu.setVisibility(View.GONE);
        }
        // Set even when the button is GONE. It passes the bind-time position and does nothing when
        // the context is another screen.
        holder.tv_user_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof HomeMessageActivity){
                    ((HomeMessageActivity)context).follow(starUserBean,position);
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
        return starUserBeans.size();
    }

    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_search_user;
        public ImageView iv_header;
        public TextView tv_search_user_name,tv_user_guanzhu;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            rl_search_user = itemView.findViewById(R.id.rl_search_user);
            tv_user_guanzhu = itemView.findViewById(R.id.tv_user_guanzhu);
            iv_header = itemView.findViewById(R.id.iv_header);
            tv_search_user_name = itemView.findViewById(R.id.tv_search_user_name);
        }
    }
}
