/*
 * Renders Wallet transactions in listview_my_wallet_item rows: a shortened trade remark, a cash
 * type label, a signed amount and the order time. The constructor builds two lookup maps from
 * parallel arrays. One maps type codes "0" and "1" to a "+ " or "-" sign; the other maps cashType
 * codes "0" to "9" to Chinese labels. getView reads both maps for each row, after casting the
 * BaseEntity entry to Wallet.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Wallet;
import com.company.seektrain.utils.BeanUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWalletAdapter extends BaseAdapter {

	private List<BaseEntity> dataList = null;
	private Context mContext = null;

	private Map<String, String> typeMap = new HashMap<String, String>();
	/**
	 * Ids and names are paired by index in the constructor, so each pair of arrays must keep the
	 * same length and order; the ten cash labels line up with codes "0" to "9".
	 */
	private String[] typeIds = new String[] { "0", "1" };
	private String[] typeNames = new String[] { "+ ", "-" };
	private Map<String, String> cashTypeMap = new HashMap<String, String>();
	private String[] cashTypeIds = new String[] { "0", "1", "2", "3", "4", "5",
			"6", "7", "8","9" };
	private String[] cashTypeNames = new String[] { "充值 ", "提现", "付款", "收益 ",
			"推荐人分拥", "陪练分佣", "教练分佣", "经纪人分佣", "版主分佣", "平台分佣" };

	public MyWalletAdapter(Context context, List<BaseEntity> list) {
		this.mContext = context;
		this.dataList = list;

		for (int i = 0; i < cashTypeIds.length; i++) {
			cashTypeMap.put(cashTypeIds[i], cashTypeNames[i]);
		}
		for (int i = 0; i < typeIds.length; i++) {
			typeMap.put(typeIds[i], typeNames[i]);
		}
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_my_wallet_item, null);
			holder.txvTradeRemark = (TextView) convertView
					.findViewById(R.id.txvTradeRemark);
			holder.txvCashType = (TextView) convertView
					.findViewById(R.id.txvCashType);
			holder.txvFactCash = (TextView) convertView
					.findViewById(R.id.txvFactCash);
			holder.txvOrderTime = (TextView) convertView
					.findViewById(R.id.txvOrderTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Wallet tBean = (Wallet) dataList.get(position);
		// A remark longer than 8 characters is cut to its first 8 plus "..."; one of exactly 8 is
		// shown whole. A 10-character remark therefore shows 8 characters and then "...".
		holder.txvTradeRemark
				.setText(tBean.getTradeRemark().length() > 8 ? tBean
						.getTradeRemark().substring(0, 8) + "..." : tBean
						.getTradeRemark());
		// A cashType code missing from the map gives null, which TextView.setText shows as empty
		// text.
		holder.txvCashType.setText(cashTypeMap.get(tBean.getCashType()));
		// The sign is prefixed to the formatted amount: type "1" with factCash "12.5" gives "-"
		// followed by decimalFormat(12.5). A type missing from typeMap concatenates as the text
		// "null".
		holder.txvFactCash.setText(typeMap.get(tBean.getType())
				+ BeanUtils.decimalFormat(Double.parseDouble(tBean
						.getFactCash())));
		holder.txvOrderTime.setText(tBean.getOrderTime());
		return convertView;
	}

	final class ViewHolder {
		TextView txvTradeRemark;
		TextView txvType;
		TextView txvCashType;
		TextView txvFactCash;
		TextView txvOrderTime;
	}
}
