/*
 * Shows a list of entities as rows built from the listview_item_publish_event layout, treating
 * each entry as an Event and filling in its banner image, title, join and enter counts, price and
 * praise count. Row views are reused: the child views are looked up once and cached in a
 * ViewHolder stored as the row's tag.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Event;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.util.List;

public class ListViewMyPublishEventAdapter extends BaseAdapter {
	private List<BaseEntity> dataList;
	private Context mContext;

	public ListViewMyPublishEventAdapter(Context context, List<BaseEntity> dataList) {
		this.mContext = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public BaseEntity getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated and its child views are looked up only once; a reused row gets
		// the same lookups back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_item_publish_event, null);
			holder.img_banner = (ImageView) convertView
					.findViewById(R.id.img_banner);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.join_enter_count = (TextView) convertView
					.findViewById(R.id.join_enter_count);
			holder.priceTxv = (TextView) convertView.findViewById(R.id.priceTxv);
			holder.praiseTxv = (TextView) convertView.findViewById(R.id.praiseTxv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any exception, such as an entry that is not an Event or a price that is not numeric, is
		// printed and the row is still returned. Fields not reached by then keep whatever the
		// reused view showed before.
		try {
			Event tBean = (Event) dataList.get(position);
			ImageUntil.loadImage(mContext,tBean.getBannerUrl(),holder.img_banner);
			// Join count 3 and enter count 10 give "3/10".
			holder.join_enter_count.setText(tBean.getJoinCount()+"/"+tBean.getEnterCount());
			holder.tv_title.setText(tBean.getName());
			// The price string is parsed as a double and formatted by BeanUtils.decimalFormat,
			// then prefixed with the yuan sign.
			holder.priceTxv.setText("¥"+BeanUtils.decimalFormat(Double.parseDouble(tBean.getPrice())));
			// A praise count that BeanUtils.isEmptyJson treats as empty is shown as "0".
			holder.praiseTxv.setText(BeanUtils.isEmptyJson(tBean.getPraiseCount()) ? "0":tBean.getPraiseCount());
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView;
	}
	
	final class ViewHolder {
		ImageView img_banner;
		TextView tv_title;
		TextView join_enter_count;	
		TextView priceTxv;
		TextView praiseTxv;
	}
	

}
