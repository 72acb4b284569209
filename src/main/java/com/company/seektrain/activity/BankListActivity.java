/*
 * Loads the bank list when the screen is created and shows each bank name as a tappable row.
 * Tapping a row hands the chosen Bank to BankCardAddActivity through that class's static handler,
 * as a Message with what 0, and then closes this screen. The back button also just closes it.
 */
package com.company.seektrain.activity;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.Bank;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

/**
 * 开户银行列表界面
 */
public class BankListActivity extends BaseActivity {

	ImageView home;

	LinearLayout bankListView;

	/**
	 * Stays null until a fetch returns non-empty data.
	 */
	List<Bank> list;

	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		setContentView(R.layout.activity_bank_list);
	}

	@Override
	protected void initView() {
		bankListView = (LinearLayout) findViewById(R.id.add_bankview);
		home = (ImageView) findViewById(R.id.home);
	}

	@Override
	protected void initData() {
		// Fetched once per creation, unlike the card list screen, which fetches on every start.
		httpRequest();
	}

	@Override
	protected void setListener() {
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				BankListActivity.this.finish();
			}
		});
	}

	// 添加银行列表
	private void addBankView(final Bank bank) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_bank,
				null);
		TextView nameTxv = (TextView) view.findViewById(R.id.name);
		nameTxv.setText(bank.getName());
		// 选中银行后交给添加银行卡页面并关闭本页
		nameTxv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The receiving handler gets what 0 with the Bank as obj. Because handler is a
				// static field, this row needs no reference to the add-card activity instance.
				Message message = new Message();
				message.what = 0;
				message.obj = bank;
				BankCardAddActivity.handler.sendMessage(message);
				BankListActivity.this.finish();
			}
		});
		bankListView.addView(view);
	}

	// 请求数据显示
	private void httpRequest() {
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			// The summary is the MD5 hex of a fixed string with no member or card value added, so
			// every request carries the same summary.
			String summary = "SUMMARY_SALT_PLACEHOLDER";
			summary = DigestUtils.md5Hex(summary);
			params.put("summary", summary);
			HttpUtil.get("http://api.seektrain.example/wechapi/bank/getBankList", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (null != jsonObj
										&& jsonObj.getString("code").equals("0")) {
									// Empty data leaves the list blank and shows no message.
									if (!BeanUtils.isEmptyJson(jsonObj
											.getString("data"))) {
										list = gson
												.fromJson(
														jsonObj.getString("data"),
														new TypeToken<List<Bank>>() {
														}.getType());
										// Rows are appended without clearing first; this request
										// runs only once per activity creation.
										for (int i = 0; i < list.size(); i++) {
											addBankView(list.get(i));
										}

									}
								} else {
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable error, JSONObject jsonObj) {
							super.onFailure(error, jsonObj);
							ToastUtil
									.ToastMsgShort(mContext, "没有网络,请检查网络设置");
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
