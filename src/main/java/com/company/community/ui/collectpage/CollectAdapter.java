/*
 * Binds favourite rows to the search_video_item layout. Each row shows its first attachment's
 * image, or an error layout when there is none, and its content text. A tap hands the row to the
 * CallBack supplied by the owner. A long press, when the context is a CollectActivity, starts that
 * activity's delete flow with this adapter and the row's current position. The adapter keeps the
 * list it was given, so the owner changes rows by editing that list and calling the notify
 * methods.
 */
package com.company.community.ui.collectpage;

import android.content.Context;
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.company.community.R;
import com.company.community.bean.product.ProductDataBean;

import java.util.List;

public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.RecyclerHolder> {

	private List<ProductDataBean.RowsDTO> rowsBeans;
	private Context context;
	private CallBack callBack;

	public CollectAdapter(Context context, List<ProductDataBean.RowsDTO> rowsBeans, CallBack callBack) {
		this.context = context;
		this.rowsBeans = rowsBeans;
		this.callBack = callBack;
	}

	@NonNull
	@Override
	public CollectAdapter.RecyclerHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View v = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.search_video_item, viewGroup, false);
		return new CollectAdapter.RecyclerHolder(v);
	}

	@Override
	public void onBindViewHolder(@NonNull CollectAdapter.RecyclerHolder recyclerHolder, int i) {
		// Both listeners below capture bean, so they act on the row bound here; when the holder is
		// reused, it is bound again with new listeners.
		ProductDataBean.RowsDTO bean = rowsBeans.get(i);
		// No attachment, or an empty or null URL, shows the error layout and loads no image.
		if (bean.getSysAttachList().isEmpty() || TextUtils.isEmpty(bean.getSysAttachList().get(0).getUrl())) {
			recyclerHolder.rl_error.setVisibility(View.VISIBLE);
		} else {
			recyclerHolder.rl_error.setVisibility(View.GONE);
			RequestOptions options = new RequestOptions()
					.placeholder(R.drawable.cache_image);
			// The placeholder shows while the image loads. CenterCrop runs before
			// RoundedCorners(15), so the corners are rounded on the cropped image that fills the
			// view.
			Glide.with(context)
					.load(bean.getSysAttachList().get(0).getUrl())
					.apply(options)
					.transform(new CenterCrop(),   new RoundedCorners(15))
					.into(recyclerHolder.iv_video);
		}
		recyclerHolder.tv_video_title.setText(bean.getContent());
		recyclerHolder.rl_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.click(bean);
			}
		});

		// context is the one passed to the constructor; CollectProductFragment passes
		// getActivity(), so under any other host a long press is only consumed. getAdapterPosition
		// is read at press time instead of the bound i, since rows may have moved after binding.
		recyclerHolder.rl_video.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// long press asks the hosting activity to delete this collect
				if (context instanceof CollectActivity) {
					((CollectActivity) context).deleteCollect(rowsBeans, bean, CollectAdapter.this, recyclerHolder.getAdapterPosition() );
				}
				// Returning true consumes the long press, so the click listener does not also
				// fire.
				return true;
			}
		});

	}


	@Override
	public void onViewAttachedToWindow(@NonNull CollectAdapter.RecyclerHolder holder) {
		super.onViewAttachedToWindow(holder);

	}

	@Override
	public void onViewDetachedFromWindow(@NonNull CollectAdapter.RecyclerHolder holder) {
		super.onViewDetachedFromWindow(holder);

	}

	/**
	 * Implemented by the owner to handle a tap; it receives the row itself, not its position.
	 */
	public interface CallBack {

		void click(ProductDataBean.RowsDTO rowsBean);
	}


	@Override
	public int getItemCount() {
		return rowsBeans.size();
	}


	public class RecyclerHolder extends RecyclerView.ViewHolder {
		public RelativeLayout rl_video;
		public ImageView iv_video;
		public TextView tv_video_title;
		public TextView tv_video_date;
		public RelativeLayout rl_error;

		public RecyclerHolder(View view) {
			super(view);
			rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
			rl_error = (RelativeLayout) view.findViewById(R.id.rl_error);
			iv_video = (ImageView) view.findViewById(R.id.iv_video);
			tv_video_title = (TextView) view.findViewById(R.id.tv_video_title);
			tv_video_date = (TextView) view.findViewById(R.id.tv_video_date);
		}
	}
}
