/*
 * Shows the member's account totals. It reads the saved credential, checks login and loads the
 * layout, then sends one GET request carrying the credential, page number and an MD5 digest. On a
 * response code of "0" it fills the total, income and expense views with formatted amounts; any
 * other code shows the server's message. Taps on the detail, coin and withdrawal views open their
 * screens, and the pull-to-refresh callbacks do nothing.
 */
package com.company.seektrain.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.Wallet;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.ToastUtil;
import com.company.seektrain.view.PullToRefreshView;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 收益界面
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private ImageView home;//返回
	LinearLayout walletDetailll,myEconomies;//支出明细
	private TextView totalAmountTxv;// 总金额
	private TextView incomeCashTxv;//收入
	private TextView expendCashTxv;//支出

	/**
	 * Only set here, so every request sends page 1.
	 */
	private int pageNo=1;//分页的页码
	private TextView withdrawalsTxv;//提现

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		// An empty string is used when no credential is saved, and that value goes into both the
		// digest and the request.
		credential = SharePreferenceUtil.getParam("CREDENTIAL","").toString();
		isLogin();//判断是否登录账号
		setContentView(R.layout.my_wallet_new);
		
	}

	@Override
	protected void initView() {
		
		home = (ImageView) findViewById(R.id.home);
		totalAmountTxv = (TextView) findViewById(R.id.totalAmountTxv);
		incomeCashTxv =(TextView) findViewById(R.id.incomeCash);
		expendCashTxv =(TextView) findViewById(R.id.expendCash);
		withdrawalsTxv = (TextView) findViewById(R.id.withdrawals);
		walletDetailll = (LinearLayout) findViewById(R.id.wallet_detail_ll);//支出明细
		myEconomies= (LinearLayout) findViewById(R.id.my_economies);//我的湾币
		
	}

	@Override
	protected void initData() {
		
		httpRequest();
		
	}

	@Override
	protected void setListener() {
		home.setOnClickListener(this);
		walletDetailll.setOnClickListener(this);
		myEconomies.setOnClickListener(this);
		withdrawalsTxv.setOnClickListener(this);
	}

	/**
	 * setListener registers this handler for the four views that initView looks up, so it relies
	 * on running after initView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			onClickLeft();
			break;
		case R.id.my_economies://我的湾币
			startActivity(MyEconomiesActivity.class);
			break;
		case R.id.wallet_detail_ll://支出明细
			startActivity(WalletDetailsActivity.class);
			break;
		case R.id.withdrawals://提现
			startActivity(BankCardListActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

	}
	/**
	 * The digest and the request use different field lists. The digest covers only credential,
	 * while the parameters carry credential and pageNo, with summary added last.
	 */
	private void httpRequest() {
		Gson gson = new Gson();
		try {
			RequestParams	params = new RequestParams();
			
			Wallet queryPo=new Wallet();
			queryPo.setCredential(credential);
			queryPo.setPageNo(pageNo);
			String[] fields={"credential"};
			// The digest input is the fixed prefix string followed by whatever BeanUtils.diyParams
			// builds from the credential field of queryPo.
			String summaryKey="SIGN_SALT_PLACEHOLDER"+BeanUtils.diyParams(queryPo, fields, null);
			String summary=DigestUtils.md5Hex(summaryKey);
			String[] fields1={"credential","pageNo"};
			BeanUtils.diyRequestParams(params, queryPo, fields1);
			params.put("summary", summary);
			
			HttpUtil.get("http://www.service-host.example/wechapi/finance/getMemberAcct", params, new JsonHttpResponseHandler() {

				public void onSuccess(int statusCode, JSONObject response) {
					try {
						// The code is compared as the string "0"; any other value shows the
						// server's "msg" text instead of amounts.
						if (response != null && response.getString("code").equals("0")) {

						JSONObject jsonObj=response.getJSONObject("data");
						// getDouble throws if a field is missing or not numeric, and the catch
						// below then leaves the views with their previous text.
						String amount = BeanUtils.decimalFormat(jsonObj.getDouble("factCash"));
						String incomeCash = BeanUtils.decimalFormat(jsonObj.getDouble("incomeCash"));
						String expendCash = BeanUtils.decimalFormat(jsonObj.getDouble("expendCash"));
								
								totalAmountTxv.setText(amount);
								// Income and expense get Chinese labels, but the total is shown as
								// a bare number.
								incomeCashTxv.setText("收入：" + incomeCash);
								expendCashTxv.setText("支出：" + expendCash);


						} else {
							ToastUtil.ToastMsgShort(mContext,response.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The base handler is called only after the views are updated.
					super.onSuccess(statusCode, response);
				}

				@Override
				public void onFailure(Throwable error, JSONObject response) {
					super.onFailure(error, response);
					// Every failure shows the same "no network" toast, whatever the actual error.
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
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
