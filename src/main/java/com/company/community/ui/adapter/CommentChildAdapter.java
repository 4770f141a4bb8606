/*
 * Renders the replies under one top-level comment into comment_child_item rows: avatar, nickname,
 * an optional line naming the user being replied to, content, and the relative time with an
 * optional IP area. Tapping the row or its tv_reply view calls the CommentChildControl with the
 * reply and its index in this list. CommentAdapter creates a new instance on each full bind of a
 * parent row and calls notifyDataSetChanged on it for payload binds.
 */
package com.company.community.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.company.community.R;
import com.company.community.bean.CommentBean;
import com.company.community.utils.DateUtils;

import java.util.List;

public class CommentChildAdapter extends RecyclerView.Adapter<CommentChildAdapter.RecyclerHolder> {

    /**
     * The replies of one top-level comment, held by reference as passed to the constructor.
     */
    private List<CommentBean.RowsBean> list;
    private Context context;
    private CommentChildControl commentControl;

    public CommentChildAdapter(Context context, List<CommentBean.RowsBean> comments, CommentChildControl commentControl) {
        this.context = context;
        this.list = comments;
        this.commentControl = commentControl;
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_child_item, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
        final CommentBean.RowsBean rowsBean = list.get(position);
        String url = rowsBean.getSysUser().getAvatar();
        // This uses the same avatar rule as top-level rows: default_header while loading, for a
        // null URL and on error.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_header)
                .fallback(R.drawable.default_header)
                .error(R.drawable.default_header);
        Glide.with(context)
                .load(url)
                .apply(options)
                .transform(new CircleCrop())
                .into(holder.iv_header);
        String name = rowsBean.getSysUser().getNickName();
        holder.tv_user_name.setText(name);
        //显示父级评论人
        if (rowsBean.getParentComment() != null && !TextUtils.isEmpty(rowsBean.getParentComment().getContent())) {
            holder.ll_userpname.setVisibility(View.VISIBLE);
            holder.tv_user_pname.setText(rowsBean.getParentComment().getSysUser().getNickName());
        } else {
            holder.ll_userpname.setVisibility(View.GONE);
        }

        String content = rowsBean.getContent();
        holder.tv_message_content.setText(content);


        String result = "";
        // This uses the same IP rule as top-level rows: the area shows only when it is non-empty
        // and contains neither bracket, and it is joined to the time with '·'.
        if(!TextUtils.isEmpty(rowsBean.getIpArea())&&!rowsBean.getIpArea().contains("[")&&!rowsBean.getIpArea().contains("]"))
        {
            result = rowsBean.getIpArea();
        }

        if (TextUtils.isEmpty(result)) {
            holder.tv_message_date.setText(DateUtils.convert_before(rowsBean.getCommentTime()));
        } else {
            holder.tv_message_date.setText(DateUtils.convert_before(rowsBean.getCommentTime()) + "·" + result);
        }

        // Tapping the reply or its 回复 answers this reply.
        View.OnClickListener reply = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentControl.replyChild(rowsBean, position);
            }
        };
        // One listener serves both views. The position it reports is this reply's index in the
        // child list as of the last bind.
        holder.rl_comment_child.setOnClickListener(reply);
        holder.tv_reply.setOnClickListener(reply);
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
        return list.size();
    }

    /**
     * CommentAdapter implements this and forwards the call to its own controller, passing the
     * parent row index in place of the child index.
     */
    public interface CommentChildControl {
        void replyChild(CommentBean.RowsBean rowsBean, int position);
    }

    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_comment_child;
        public ImageView iv_header;
        public TextView tv_user_name;
        public TextView tv_message_content;
        public TextView tv_message_date;
        public TextView tv_reply;

        LinearLayout ll_userpname;
        TextView tv_user_pname;

        LinearLayout ll_pcontent;
        TextView tv_message_pname;//父级别用户名
        TextView tv_message_pcontent;//父级别评论内容

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            rl_comment_child = itemView.findViewById(R.id.rl_comment_child);
            iv_header = itemView.findViewById(R.id.iv_header);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            tv_message_content = itemView.findViewById(R.id.tv_message_content);
            tv_message_date = itemView.findViewById(R.id.tv_message_date);
            tv_reply = itemView.findViewById(R.id.tv_reply);

            ll_userpname = itemView.findViewById(R.id.ll_userpname);
            tv_user_pname = itemView.findViewById(R.id.tv_user_pname);

            ll_pcontent = itemView.findViewById(R.id.ll_pcontent);
            tv_message_pname = itemView.findViewById(R.id.tv_message_pname);
            tv_message_pcontent = itemView.findViewById(R.id.tv_message_pcontent);
        }
    }

}
