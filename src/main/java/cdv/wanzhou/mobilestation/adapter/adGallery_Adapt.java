/*
 * Supplies one view per recommended item for a gallery-style widget, showing its thumbnail, title,
 * a type icon and a row of position dots. getView reuses a recycled view through a holder whose
 * fields xUtils injects from the inflated layout. It then refills every part of that view for the
 * current position. The thumbnail loads through the shared MyApplication.mbitmapUtils, so the
 * application must already be created.
 */
package cdv.wanzhou.mobilestation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdv.wanzhou.mobilestation.MyApplication;
import cdv.wanzhou.mobilestation.MyConfiguration;
import cdv.wanzhou.mobilestation.R;
import cdv.wanzhou.mobilestation.data.RecommendResult;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class adGallery_Adapt extends BaseAdapter {
	
	private List<RecommendResult> recommendList = new ArrayList<RecommendResult>();
	
    private Context mContext;
    
	public adGallery_Adapt(Context mContext, List<RecommendResult> mRecommendList) {
    	this.mContext = mContext;
    	this.recommendList = mRecommendList;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		return (recommendList == null ? 0 : recommendList.size());
	}

	@Override
	public Object getItem(int position) {
		return recommendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommondViewHolder recommondViewHolder;
		if (convertView == null) {
			recommondViewHolder = new RecommondViewHolder();
			// Inflated without a parent, so the root layout parameters from the XML are not
			// applied; this is why the InflateParams lint warning is suppressed.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_recommend_item, null);
			ViewUtils.inject(recommondViewHolder, convertView);
			convertView.setTag(recommondViewHolder);
		} else {
			recommondViewHolder = (RecommondViewHolder) convertView.getTag();
		}

		recommondViewHolder.initDynamicPoint(position);

		// The thumb value is treated as a path and appended to the news API base URL.
		MyApplication.mbitmapUtils.display(recommondViewHolder.mRecommendImg,
	            MyConfiguration.API + recommendList.get(position).getThumb());
		recommondViewHolder.mRecommendTitle.setText(recommendList.get(position).getTitle());
		
		// getType must not be null here. Only "vod" gets the video icon; "article" and every other
		// type get the page icon.
		if(recommendList.get(position).getType().equals(MyConfiguration.RESULT_DATA_TYPE_VIDEO)){
			recommondViewHolder.mRecommendTitleImg.setBackgroundResource(R.drawable.img_type_video);
		}else if(recommendList.get(position).getType().equals(MyConfiguration.RESULT_DATA_TYPE_ARTICLE)){
			recommondViewHolder.mRecommendTitleImg.setBackgroundResource(R.drawable.img_type_page);
		}else{
			recommondViewHolder.mRecommendTitleImg.setBackgroundResource(R.drawable.img_type_page);
		}

		return convertView;
	}
	
	public class RecommondViewHolder {

		@ViewInject(R.id.point_layout)
		LinearLayout layout;
		@ViewInject(R.id.imgview_recommend_img)
		ImageView mRecommendImg;
		@ViewInject(R.id.imgview_title_img)
		ImageView mRecommendTitleImg;
		@ViewInject(R.id.txt_title)
		TextView mRecommendTitle;

		@OnClick(R.id.imgview_recommend_img)
		private void onclick(View view) {
		}
		
		public ImageView[] imgs;
		
		/**
		 * Rebuilds the dot row from scratch on every bind, with one dot per list item and the dot
		 * at selectedPoint highlighted. For three items at position 1 the row reads unselected,
		 * selected, unselected.
		 */
		private void initDynamicPoint(int selectedPoint) {
			imgs = new ImageView[recommendList.size()];
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			layout.removeAllViews();
			for (int i = 0; i < recommendList.size(); i++) {
				imgs[i] = new ImageView(mContext);
				if (i == selectedPoint) {
					imgs[i].setBackgroundResource(R.drawable.selectedflag);
				} else {
					imgs[i].setBackgroundResource(R.drawable.unselectedflag);
				}
				layout.addView(imgs[i]);
			}
		}
	}

}
