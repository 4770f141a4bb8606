/*
 * Binds each DynamicStateBean.RowsDTO of a feed into one dynamic_state_item row: author avatar and
 * name, publish time with community name, a follow button, like icon and counts, the text, and one
 * media block chosen from the attachment list. The avatar, comment area and whole row open the
 * login screen when BaseApplication.newIns.isLogin is false, and otherwise open user details or
 * the detail screen. Follow and like clicks are forwarded to HomeActivity only when the context is
 * a HomeActivity. A notify that carries any payload goes to the partial bind, which redraws just
 * the follow button.
 */
package com.company.community.ui.dynamicpage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.company.community.R;
import com.company.community.base.BaseApplication;
import com.company.community.bean.BannerImageBean;
import com.company.community.bean.dynamic.DynamicStateBean;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.LoginActivity;
import com.company.community.ui.ProductPlayActivity;
import com.company.community.ui.adapter.ImageDynamicStateAdapter;
import com.company.community.ui.userpage.UserDetailsActivity;
import com.company.community.utils.DateUtils;
import com.company.community.utils.SPUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DynamicStateAdapter extends RecyclerView.Adapter<DynamicStateAdapter.RecyclerHolder> {
    private List<DynamicStateBean.RowsDTO> rowsBeans;
    private Context context;
    /**
     * Read once in the constructor from SPUtil with "" as the default; each row's author is
     * compared with it to hide the follow button on the user's own posts.
     */
    private String userId;//自己的id
    private String lineTextOne = "";
    private String lineText = "";

    public DynamicStateAdapter(Context context,List<DynamicStateBean.RowsDTO> rowsBeans) {
        this.context = context;
        this.rowsBeans = rowsBeans;
        this.userId = SPUtil.getString(context,"userId","");
    }


    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dynamic_state_item, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
        DynamicStateBean.RowsDTO rowsBean = rowsBeans.get(position);
        // One options object with default_header for placeholder, fallback and error, shared by
        // both avatar loads below.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.default_header).fallback(R.drawable.default_header).error(R.drawable.default_header);
        Glide.with(context).load(rowsBean.getSysUser().getAvatar()).apply(options).transform(new CircleCrop()).into(holder.ds_iv_header);
        // Read from SPUtil on every bind; when it is empty, nothing is loaded into iv_header on
        // this bind.
        String imageResult = SPUtil.getString(context, "imageResult", "");
        if (!TextUtils.isEmpty(imageResult)){
            Glide.with(context).load(imageResult).apply(options).transform(new CircleCrop()).into(holder.iv_header);
        }


        holder.ds_iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseApplication.newIns.isLogin){
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                // Passes the author's id and the current follow flag, so the details screen can
                // open in the right follow state.
                context.startActivity(new Intent(context, UserDetailsActivity.class).putExtra("userId",rowsBean.getUserId()).putExtra("isFollow",rowsBean.getCurrentFavorite()));
            }
        });

        // No media block is the starting layout; the attachment branches below override it, so a
        // row with no attachments shows none of a recycled row's media.
        holder.rl_video.setVisibility(View.GONE);
        holder.rcv_image.setVisibility(View.GONE);
        holder.rl_single_pic.setVisibility(View.GONE);
        //如果有附件
        if(rowsBean.getSysAttachList().size()>0){
            // Only the first attachment's type is checked: "video" picks the video block,
            // otherwise a count above one picks the grid and a single attachment picks the single
            // picture. For example, [image, video] has size 2 and a non-video first item, so it
            // shows as a grid.
            DynamicStateBean.RowsDTO.SysAttachListDTO firstAttach = rowsBean.getSysAttachList().get(0);
            //如果第一个附件是视频
            if(TextUtils.equals(rowsBean.getSysAttachList().get(0).getType(),"video")){
                RequestOptions options1 = new RequestOptions().placeholder(R.drawable.comment_bg).fallback(R.drawable.default_bg).error(R.drawable.default_bg);
                // The video block shows the first attachment's URL as a center-cropped image with
                // 15-pixel rounded corners.
                Glide.with(context).load(firstAttach.getUrl()).centerCrop().apply(options1).transform(new CenterCrop(),new RoundedCorners(15)).into(holder.iv_play);
                holder.rl_video.setVisibility(View.VISIBLE);
                holder.rcv_image.setVisibility(View.GONE);
                // The bottom bar and comment area are then anchored BELOW the visible block;
                // addRule replaces the earlier BELOW anchor on the same params, so a recycled row
                // re-anchors to its new block.
                holder.rl_single_pic.setVisibility(View.GONE);

                ((RelativeLayout.LayoutParams) holder.rl_image_bottom.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.rl_video);
                ((RelativeLayout.LayoutParams) holder.rl_comment.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.rl_video);

                // Type 1 with the attachment URL as path opens the player in video mode; the
                // listener keeps this row's firstAttach.
                holder.rl_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //播放视频
                        context.startActivity(new Intent(context, ProductPlayActivity.class).putExtra("type",1).putExtra("path",firstAttach.getUrl()));
                    }
                });

            }else{
                //如果有多张图片
                if (rowsBean.getSysAttachList().size()>1){

                    // Only visibility and anchors are set here; the grid's layout manager and
                    // adapter are attached further down.
                    holder.rl_video.setVisibility(View.GONE);
                    holder.rl_single_pic.setVisibility(View.GONE);
                    holder.rcv_image.setVisibility(View.VISIBLE);

                    ((RelativeLayout.LayoutParams) holder.rl_image_bottom.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.rcv_image);
                    ((RelativeLayout.LayoutParams) holder.rl_comment.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.rcv_image);
                }else{
                    //如果只有一张图片
                    RequestOptions options1 = new RequestOptions().placeholder(R.drawable.comment_bg).fallback(R.drawable.default_bg).error(R.drawable.default_bg);
                    // Same rounded, center-cropped styling as the video thumbnail, loaded into the
                    // single-picture view.
                    Glide.with(context).load(firstAttach.getUrl()).centerCrop().apply(options1).transform(new CenterCrop(),new RoundedCorners(15)).into(holder.iv_single_pic);
                    holder.rl_video.setVisibility(View.GONE);
                    holder.rcv_image.setVisibility(View.GONE);
                    holder.rl_single_pic.setVisibility(View.VISIBLE);

                    ((RelativeLayout.LayoutParams) holder.rl_image_bottom.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.rl_single_pic);
                    ((RelativeLayout.LayoutParams) holder.rl_comment.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.rl_single_pic);

                    holder.rl_single_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The viewer takes a list, so the one picture is wrapped in a
                            // one-element list and sent with type 0 and currentPosition 0.
                            List<BannerImageBean> bannerImageBeans = new ArrayList<>();
                            bannerImageBeans.add(new BannerImageBean(firstAttach.getUrl()));
                            //查看图片
                            context.startActivity(new Intent(context, ProductPlayActivity.class).putExtra("type",0).putExtra("data", (Serializable) bannerImageBeans).putExtra("currentPosition",0));
                        }
                    });
                }
            }
        }


        String nickName = rowsBean.getSysUser().getNickName();
        holder.ds_tv_name.setText(nickName);

        // Starts as "" so a missing community name leaves the line as the time followed by two
        // spaces instead of the text "null".
        String communityName = "";
        if (!TextUtils.isEmpty(rowsBean.getCommunityName())){
            communityName = rowsBean.getCommunityName();
        }

        holder.ds_tv_school.setText(DateUtils.convert_before(rowsBean.getPublishTime()) + "  " + communityName);

        // Own posts hide the button and never get its click listener.
        if(TextUtils.equals(rowsBean.getUserId(),userId)){
            holder.tv_guanzhu.setVisibility(View.GONE);
        }else{
            holder.tv_guanzhu.setVisibility(View.VISIBLE);
            //是否已经关注
           if (rowsBean.getCurrentFavorite()){
               holder.tv_guanzhu.setTextColor(context.getResources().getColor(R.color.text_default));
               holder.tv_guanzhu.setText("已关注");
           }else{
               holder.tv_guanzhu.setTextColor(context.getResources().getColor(R.color.main));
               holder.tv_guanzhu.setText("+ 关注");
           }
            // Passes the row, the whole list and this adapter to HomeActivity; in any other
            // context the click does nothing.
            holder.tv_guanzhu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(context instanceof HomeActivity){
                        ((HomeActivity)context).follow(rowsBean,rowsBeans,DynamicStateAdapter.this);
                    }
                }
            });
        }
        // The star flag picks the filled or plain like icon; it is set on every bind, so a
        // recycled row cannot keep the old state.
        if (rowsBean.getCurrentStar()){
            holder.iv_dianzan.setImageDrawable(context.getResources().getDrawable(R.drawable.dianzan_s));
        }else{
            holder.iv_dianzan.setImageDrawable(context.getResources().getDrawable(R.drawable.ds_dianzan));
        }

        String content = rowsBean.getContent();
        holder.tv_content.setText(content);

        // Counts are set only when present. Otherwise they show 0, as a new row does.
        holder.ds_tv_dianzan.setText("0");
        holder.ds_tv_huifu.setText("0");
        if (rowsBean.getSqTargetCount()!=null){
            if (!TextUtils.isEmpty(rowsBean.getSqTargetCount().getStarCount())){
                // Fully qualified because android.text.TextUtils already owns the simple name; the
                // project's getNum formats the count string.
                holder.ds_tv_dianzan.setText(com.company.community.utils.TextUtils.getNum(rowsBean.getSqTargetCount().getStarCount()));
            }
            if (!TextUtils.isEmpty(rowsBean.getSqTargetCount().getCommentCount())){
                holder.ds_tv_huifu.setText(com.company.community.utils.TextUtils.getNum(rowsBean.getSqTargetCount().getCommentCount()));
            }
        }

        // The size check ignores the attachment type, so a video-first row with several
        // attachments also gets a three-column grid adapter while rcv_image stays hidden.
        if (rowsBean.getSysAttachList().size()>1) {
            holder.rcv_image.setLayoutManager(new GridLayoutManager(context, 3));
            ImageDynamicStateAdapter imageDynamicStateAdapter = new ImageDynamicStateAdapter(context, rowsBean.getSysAttachList());
            holder.rcv_image.setAdapter(imageDynamicStateAdapter);
        }

        // There is no login check here; the row, the count view, the icon and the value 2 go to
        // HomeActivity.admireDS.
        holder.ll_dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(context instanceof HomeActivity){
                    ((HomeActivity)context).admireDS(rowsBean,holder.ds_tv_dianzan,holder.iv_dianzan,2);
                }
            }
        });

        holder.ll_pinglu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseApplication.newIns.isLogin){
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                // The comment area opens the detail screen with only the post id.
                context.startActivity(new Intent(context, DynamicStateDetailsActivity.class).putExtra("id",rowsBean.getId()));
            }
        });

        holder.rl_dynamicstate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseApplication.newIns.isLogin){
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                // The whole row also passes the position captured at bind time, alongside the id.
                context.startActivity(new Intent(context, DynamicStateDetailsActivity.class).putExtra("id",rowsBean.getId()).putExtra("position",position));
            }
        });
    }

    /**
     * The payload contents are never read: an empty list means a full bind, and any non-empty list
     * redraws only the follow button from the current list element.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            // 为空，全部刷新
            onBindViewHolder(holder, position);
        } else {
            // 有数据，进行局部刷新
            DynamicStateBean.RowsDTO rowsBean = rowsBeans.get(position);
            // Here the button's visibility is only ever set to GONE; for other authors it relies
            // on the VISIBLE state left by the last full bind.
            if(TextUtils.equals(rowsBean.getUserId(),userId)){
                holder.tv_guanzhu.setVisibility(View.GONE);
            }else{
                //是否已经关注
                if (rowsBean.getCurrentFavorite()){
                    holder.tv_guanzhu.setTextColor(context.getResources().getColor(R.color.text_default));
                    holder.tv_guanzhu.setText("已关注");
                }else{
                    holder.tv_guanzhu.setTextColor(context.getResources().getColor(R.color.main));
                    holder.tv_guanzhu.setText("+ 关注");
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
        // One row per entry in the shared list held by reference; an empty list shows nothing.
        return rowsBeans.size();
    }

    /**
     * Every view reference is resolved once per holder; binds then only change content, visibility
     * and layout rules.
     */
    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_dynamicstate,rl_video,rl_comment,rl_image_bottom;
        public ImageView iv_play,iv_header,ds_iv_header,iv_dianzan,iv_single_pic;
        public TextView ds_tv_name,ds_tv_school,tv_guanzhu,tv_content,ds_tv_dianzan,ds_tv_huifu;
        public LinearLayout ll_dianzan,ll_pinglu;
        public RecyclerView rcv_image;
        public RelativeLayout rl_single_pic;
        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            rl_dynamicstate = (RelativeLayout) itemView.findViewById(R.id.rl_dynamicstate);
            rl_video = (RelativeLayout) itemView.findViewById(R.id.rl_video);
            rl_comment = (RelativeLayout) itemView.findViewById(R.id.rl_comment);
            rl_image_bottom = (RelativeLayout) itemView.findViewById(R.id.rl_image_bottom);
            iv_play = (ImageView) itemView.findViewById(R.id.iv_play);
            iv_header = (ImageView) itemView.findViewById(R.id.iv_header);
            ds_iv_header = (ImageView) itemView.findViewById(R.id.ds_iv_header);
            ds_tv_name = (TextView) itemView.findViewById(R.id.ds_tv_name);
            ds_tv_school = (TextView) itemView.findViewById(R.id.ds_tv_school);
            tv_guanzhu = (TextView) itemView.findViewById(R.id.tv_guanzhu);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            ds_tv_dianzan = (TextView) itemView.findViewById(R.id.ds_tv_dianzan);
            ds_tv_huifu = (TextView) itemView.findViewById(R.id.ds_tv_huifu);
            ll_dianzan = (LinearLayout) itemView.findViewById(R.id.ll_dianzan);
            ll_pinglu = (LinearLayout) itemView.findViewById(R.id.ll_pinglu);
            iv_dianzan = (ImageView) itemView.findViewById(R.id.iv_dianzan);
            rcv_image = (RecyclerView) itemView.findViewById(R.id.rcv_image);
            rl_single_pic = (RelativeLayout) itemView.findViewById(R.id.rl_single_pic);
            iv_single_pic = (ImageView) itemView.findViewById(R.id.iv_single_pic);
        }
    }
}
