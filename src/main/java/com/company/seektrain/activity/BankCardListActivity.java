/*
 * Shows the member's bank cards as a stack of inflated card views and lets the user open one card
 * to make it the default or delete it. The member id and credential are read from shared
 * preferences when the content loads. onStart then fetches the card list, so the list reloads each
 * time the screen becomes visible again, for example after returning from the add-card screen. The
 * field list is the shared model: each card view is built from its index in list, and every change
 * (open, set default, fetch, delete) redraws all views from list in order.
 */
package com.company.seektrain.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.BankCard;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 银行卡列表页面
 */
public class BankCardListActivity extends BaseActivity {

	ImageView addBankCard;
	ImageView home;
	LinearLayout addView;
	/**
	 * Cards in display order. Each entry's index is the paixu captured by its view's click
	 * handlers, so list must stay in step with the views in addView. A fetch replaces it as a
	 * whole.
	 */
	List<BankCard> list = new ArrayList<BankCard>();
	String memberid;

	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		// Falls back to an empty string when no member id is saved; that value is still sent and
		// hashed.
		memberid = SharePreferenceUtil.getParam("MEMBER_ID", "").toString();
		setContentView(R.layout.activity_bank_card);
	}

	@Override
	protected void initView() {
		addView = (LinearLayout) findViewById(R.id.add_view);
		addBankCard = (ImageView) findViewById(R.id.add_new);
		home = (ImageView) findViewById(R.id.home);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onStart() {
		// Fetching here rather than in initData makes the list reload on every start, not only on
		// creation.
		httpRequest();
		super.onStart();
	}

	@Override
	protected void setListener() {
		addBankCard.setOnClickListener(this);
		home.setOnClickListener(this);
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.home:
			this.finish();
			break;
		// 添加银行卡
		case R.id.add_new:
			// No result is passed back; the new card appears because onStart fetches again when
			// this screen returns.
			startActivity(BankCardAddActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Inflates the row for the card at index paixu and appends it to addView. Callers clear
	 * addView first and call this for indices 0 to n-1 in order, so view positions match list.
	 */
	private void addBankCardView(final BankCard bankCard, final int paixu) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_bank_card, null);

		ImageView morenImg = (ImageView) view.findViewById(R.id.morenImg);

		TextView moren = (TextView) view.findViewById(R.id.bank_moren);
		TextView delete = (TextView) view.findViewById(R.id.bank_delete); // 删除
		TextView bankName = (TextView) view.findViewById(R.id.bank_name);
		TextView bankNumber = (TextView) view.findViewById(R.id.bank_number);
		bankName.setText(bankCard.getBankName());
		// Shows only the last three characters of the card number, e.g. 6222000012345678 shows as
		// the masked groups followed by 678. A number shorter than three characters makes
		// substring throw.
		bankNumber.setText("* * * *   * * * *   * * * *   "
				+ bankCard.getCardNumber().substring(
						bankCard.getCardNumber().length() - 3,
						bankCard.getCardNumber().length()));

		LinearLayout bankcardll = (LinearLayout) view
				.findViewById(R.id.bankcard_ll);
		LinearLayout bankcardSettingll = (LinearLayout) view
				.findViewById(R.id.bankcard_stting_ll);

		// The background colour cycles every four cards by index: paixu 0 is red, 1 blue, 2 zi, 3
		// huang. Paixu 4 gives (4+1)%4 == 1, so it starts again at red.
		if ((paixu + 1) % 4 == 1) {
			bankcardll.setBackgroundResource(R.drawable.shape_bank_card_red);
		} else if ((paixu + 1) % 4 == 2) {
			bankcardll.setBackgroundResource(R.drawable.shape_bank_card_blue);
		} else if ((paixu + 1) % 4 == 3) {
			bankcardll.setBackgroundResource(R.drawable.shape_bank_card_zi);
		} else if ((paixu + 1) % 4 == 0) {
			bankcardll.setBackgroundResource(R.drawable.shape_bank_card_huang);
		}

		// The settings bar with the default and delete actions shows only for a card whose open
		// flag is set; the card click handler below keeps at most one card open.
		if (bankCard.isOpen()) {
			bankcardSettingll.setVisibility(View.VISIBLE); // 显示
		} else {
			bankcardSettingll.setVisibility(View.GONE); // 隐藏
		}
		// isDefault is compared as the string "1"; any other value, such as "0", hides the default
		// marker. A null value would throw here.
		if (bankCard.getIsDefault().equals("1")) {
			morenImg.setVisibility(View.VISIBLE);
		} else {
			morenImg.setVisibility(View.GONE);
		}
		moren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetCardDefault(paixu);
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeleteCard(paixu);
			}
		});

		// 点击卡片展开或收起设置栏，其余卡片收起
		bankcardll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the tapped card and closes all the others, so at most one card is open.
				// Tapping the open card closes it and leaves none open.
				for (int i = 0; i < list.size(); i++) {
					if (paixu == i) {
						if (list.get(i).isOpen()) {
							list.get(i).setOpen(false);
						} else {
							list.get(i).setOpen(true);
						}
					} else {
						list.get(i).setOpen(false);
					}
				}
				// The whole stack is redrawn instead of the one view, so colours, markers and
				// captured indices are recomputed from list.
				addView.removeAllViews();
				addView.removeAllViewsInLayout();
				for (int j = 0; j < list.size(); j++) {
					addBankCardView(list.get(j), j);
				}

			}
		});

		addView.addView(view);
	}

	// 查询会员银行卡列表
	private void httpRequest() {
		// The dialog is stopped again in onSuccess, onFailure and onFinish, so every outcome
		// closes it.
		startProgressDialog(""); // 显示加载状态
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			// The request summary is the MD5 hex of a fixed prefix followed by the member id.
			// SetCardDefault signs the same way; DeleteCard signs over the card id instead.
			String summary = "SUMMARY_SALT_PLACEHOLDER" + memberid;
			summary = DigestUtils.md5Hex(summary);

			params.put("memberId", memberid);
			params.put("summary", summary);
			HttpUtil.get("http://api.seektrain.example/wechapi/member/getCardList", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							stopProgressDialog();
							try {
								if (null != jsonObj
										&& jsonObj.getString("code").equals("0")) {
									// Empty data clears both list and the views, so a member with
									// no cards sees an empty stack.
									if (!BeanUtils.isEmptyJson(jsonObj
											.getString("data"))) {
										list = gson
												.fromJson(
														jsonObj.getString("data"),
														new TypeToken<List<BankCard>>() {
														}.getType());

										// Clearing first is needed because this runs on every
										// onStart; otherwise each fetch would append a duplicate
										// set of cards.
										addView.removeAllViews();
										for (int i = 0; i < list.size(); i++) {
											addBankCardView(list.get(i), i);
										}
									} else {
										list = new ArrayList<BankCard>();
										addView.removeAllViews();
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
							stopProgressDialog();
							ToastUtil
									.ToastMsgShort(mContext, "没有网络,请检查网络设置");
						}

						@Override
						public void onFinish() {
							stopProgressDialog();
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 设置默认默认银行卡
	private void SetCardDefault(final int paixu) {
		// Sends the id of the card at index paixu, so that index must still point to the same card
		// in list when the request is built.
		startProgressDialog(""); // 显示加载状态
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String summary = "SUMMARY_SALT_PLACEHOLDER" + memberid;
			summary = DigestUtils.md5Hex(summary);
			params.put("id", list.get(paixu).getId());
			params.put("memberId", memberid);
			params.put("summary", summary);
			HttpUtil.get("http://api.seektrain.example/wechapi/member/setCardDefault", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								stopProgressDialog();
								if (null != jsonObj
										&& jsonObj.getString("code").equals("0")) {
									// On success the default flag is updated locally instead of
									// fetched again: only card paixu gets "1", and every other
									// card gets "0".
									for (int i = 0; i < list.size(); i++) {
										if (paixu == i) {
											list.get(i).setIsDefault("1");
										} else {
											list.get(i).setIsDefault("0");
										}
									}
									addView.removeAllViews();
									for (int j = 0; j < list.size(); j++) {
										// Closes every card so the settings bar is hidden after
										// the action.
										list.get(j).setOpen(false);
										addBankCardView(list.get(j), j);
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
							stopProgressDialog();
							ToastUtil
									.ToastMsgShort(mContext, "没有网络,请检查网络设置");
						}

						@Override
						public void onFinish() {
							stopProgressDialog();
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 删除批定的银行卡
	private void DeleteCard(final int paixu) {
		startProgressDialog(""); // 显示加载状态
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			// Signed over the card id rather than the member id, and the member id is not sent
			// with this request.
			String summary = "SUMMARY_SALT_PLACEHOLDER" + list.get(paixu).getId();
			summary = DigestUtils.md5Hex(summary);
			params.put("id", list.get(paixu).getId());
			params.put("summary", summary);
			HttpUtil.get("http://api.seektrain.example/wechapi/member/removeCard", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								stopProgressDialog();
								if (null != jsonObj
										&& jsonObj.getString("code").equals("0")) {
									// After a removal the full list is fetched again, which
									// rebuilds the views and reassigns indices, so no local
									// removal is needed.
									httpRequest();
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
							stopProgressDialog();
							ToastUtil
									.ToastMsgShort(mContext, "没有网络,请检查网络设置");
						}

						@Override
						public void onFinish() {
							stopProgressDialog();
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
