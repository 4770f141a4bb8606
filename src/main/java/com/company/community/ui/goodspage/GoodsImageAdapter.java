/*
 * Shows a list of product attachment entries in a RecyclerView, one ImageView per entry. Each
 * entry's URL is loaded through Glide at its original size with rounded corners. The adapter keeps
 * the caller's list object, so whoever changes that list must also notify the adapter.
 */
package com.company.community.ui.goodspage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.company.community.R;
import com.company.community.bean.product.ProductDetailsBean;

import java.util.List;

public class GoodsImageAdapter extends RecyclerView.Adapter<GoodsImageAdapter.RecyclerHolder>{
    private Context context;

    /**
     * The size of this list is the item count, and its order is the display order.
     */
    private List<ProductDetailsBean.DataDTO.SysAttachListDTO> imageBeans;

    public GoodsImageAdapter(Context context,List<ProductDetailsBean.DataDTO.SysAttachListDTO> imageBeans) {
        this.context = context;
        this.imageBeans = imageBeans;
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself. Passing parent
        // still lets the layout's own size parameters resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_goods_item, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
        ProductDetailsBean.DataDTO.SysAttachListDTO bean = imageBeans.get(position);
        // SIZE_ORIGINAL on both axes makes Glide decode the image at its full pixel size rather
        // than scaling it to the ImageView. RoundedCorners then clips the result with a 15-pixel
        // radius.
        RequestOptions options = new RequestOptions()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        //设置圆角
        Glide.with(context).load(bean.getUrl())
                .apply(options)
                .transform(new RoundedCorners(15))
                .into(holder.iv_image);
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
        return imageBeans.size();
    }

    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public ImageView iv_image;

        /**
         * The view is looked up once when the holder is built, so each bind only loads an image
         * into the cached ImageView.
         */
        public RecyclerHolder(View view) {
            super(view);
            iv_image = view.findViewById(R.id.iv_image);
        }
    }
}
