/*
 * Renders top-level comments into comment_item rows, each showing an avatar, nickname, content, a
 * relative time with an optional IP area, and a nested RecyclerView that holds the comment's
 * replies through CommentChildAdapter. Taps on the row, on a reply or on the expand label go to
 * the CommentControl passed in, which handles replying and loading more replies. A full bind
 * stamps the top-level id as the parent id on the comment and on every reply, then builds a fresh
 * child adapter. A bind with any payload skips that work: it refreshes the existing child adapter
 * and relabels the expand line with the count not yet loaded.
 */
package com.company.community.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.company.community.R;
import com.company.community.bean.CommentBean;
import com.company.community.utils.DateUtils;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.RecyclerHolder> {

    /**
     * Top-level comments are held by reference, and position indexes into this list for every bind
     * and callback.
     */
    private List<CommentBean.RowsBean> list;
    private Context context;
    private CommentControl commentControl;

    public CommentAdapter(Context context, List<CommentBean.RowsBean> comments, CommentControl commentControl) {
        this.context = context;
        this.list = comments;
        this.commentControl = commentControl;
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
        final CommentBean.RowsBean rowsBean = list.get(position);
        String url = rowsBean.getSysUser().getAvatar();
        // The default avatar covers three cases: while the image loads, when the URL is null
        // (fallback), and when the load fails.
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
        String content = rowsBean.getContent();
        holder.tv_message_content.setText(content);

        // The IP area is appended only when it is non-empty and contains neither '[' nor ']'. For
        // example, a time text T and an area A give "T·A", while an area holding either bracket
        // leaves just T.
        String result = "";
        if(!TextUtils.isEmpty(rowsBean.getIpArea()))
        {
            if(!rowsBean.getIpArea().contains("[")&&!rowsBean.getIpArea().contains("]"))
            {
                result = rowsBean.getIpArea();
            }
        }
        if (TextUtils.isEmpty(result)) {
            holder.tv_message_date.setText(DateUtils.convert_before(rowsBean.getCommentTime()));
        } else {
            holder.tv_message_date.setText(DateUtils.convert_before(rowsBean.getCommentTime()) + "·" + result);
        }

        //父级别回复
        rowsBean.setCommentParentId(rowsBean.getId());
        // The listener captures position from this bind, so reply reports the row index as of the
        // last full bind.
        holder.rl_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentControl.reply(rowsBean, position);
            }
        });
        //子级别
        holder.child_rv.setLayoutManager(new LinearLayoutManager(context));
        //设置parentId
        for (CommentBean.RowsBean bean : rowsBean.getChildList()) {
            // Every reply is stamped with the top-level comment's id, so a reply to a reply still
            // carries the root id as its parent id.
            bean.setCommentParentId(rowsBean.getId());
        }
        CommentChildAdapter child_adapter = new CommentChildAdapter(context, rowsBean.getChildList(), new CommentChildAdapter.CommentChildControl() {
            @Override
            public void replyChild(CommentBean.RowsBean childBean, int position_child) {
                // This passes the parent row's index, not position_child, so the controller
                // receives the top-level row together with the tapped reply.
                commentControl.replyChild(childBean, position);
            }
        });
        holder.child_rv.setAdapter(child_adapter);

        if (!TextUtils.isEmpty(rowsBean.getCommentTotal())) {
            // getCommentTotal must hold a decimal integer string here, or Integer.parseInt throws
            // NumberFormatException.
            int num = Integer.parseInt(rowsBean.getCommentTotal());
            if (num > 0) {
                holder.tv_more.setVisibility(View.VISIBLE);
                // The full bind shows the whole total regardless of how many replies are loaded;
                // for example, a total of "5" gives ------展开5条回复.
                String more = "------"+"展开" + num + "条回复";
                holder.tv_more.setText(more);
            } else {
                holder.tv_more.setVisibility(View.GONE);
            }
        }

        //点击展开
        holder.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 fills showChild's position argument, and this row's index fills
                // position_father.
                commentControl.showChild(rowsBean, 0, position);
            }
        });
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means RecyclerView wants a full bind. Any non-empty payload,
        // whatever it contains, takes the lighter path below.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            final CommentBean.RowsBean rowsBean = list.get(position);
            // This relies on an earlier full bind having set an adapter on child_rv. Notifying
            // that adapter redraws the replies from the list it was given.
            RecyclerView.Adapter adapter = holder.child_rv.getAdapter();
            adapter.notifyDataSetChanged();

            if (!TextUtils.isEmpty(rowsBean.getCommentTotal())) {
                int num = Integer.parseInt(rowsBean.getCommentTotal());
                // The label now counts only replies not yet loaded. A total of 5 with 2 loaded
                // shows 展开3条回复, and once all 5 are loaded the label is hidden.
                int num_new = num - rowsBean.getChildList().size();
                if (rowsBean.getChildList().size() < num) {
                    holder.tv_more.setVisibility(View.VISIBLE);
                    String more = "------"+"展开" + num_new + "条回复";
                    holder.tv_more.setText(more);
                } else {
                    holder.tv_more.setVisibility(View.GONE);
                }
            }
        }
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
     * The caller implements this. reply and replyChild receive a comment and the top-level row
     * index, and showChild receives 0 as its position.
     */
    public interface CommentControl {
        void reply(CommentBean.RowsBean rowsBean, int position);

        void replyChild(CommentBean.RowsBean rowsBean, int position);

        void showChild(CommentBean.RowsBean rowsBean, int position, int position_father);
    }


    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_comment;
        public ImageView iv_header;
        public TextView tv_user_name;
        public TextView tv_message_content;
        public TextView tv_message_date;
        public TextView tv_reply;
        public RecyclerView child_rv;

        public TextView tv_more;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            rl_comment = itemView.findViewById(R.id.rl_comment);
            iv_header = itemView.findViewById(R.id.iv_header);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            tv_message_content = itemView.findViewById(R.id.tv_message_content);
            tv_message_date = itemView.findViewById(R.id.tv_message_date);
            tv_reply = itemView.findViewById(R.id.tv_reply);
            child_rv = itemView.findViewById(R.id.child_rv);

            tv_more = itemView.findViewById(R.id.tv_more);
        }
    }

}
