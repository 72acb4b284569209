/*
 * Screen for adding a bank card to the member's account: the user picks a bank and enters the
 * holder name, card number and reserved phone, and the form is checked and posted to the server.
 * loadContentView reads the member id and credential from shared preferences and sets up the
 * static handler through which a chosen Bank arrives and fills bankTxv. myWatcher regroups the
 * card number into blocks of four as it is typed, and onClick and AddCard strip those spaces again
 * before checking and sending. A server code of "0" closes the screen.
 */
package com.company.seektrain.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.Bank;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class BankCardAddActivity extends BaseActivity{
	ImageView home;
	TextView bankTxv;
	EditText name;
	EditText bankCard;
	EditText number;
	TextView ok;
	/**
	 * Static so other screens can post to it without a reference to this activity; it is replaced
	 * each time loadContentView runs.
	 */
	public static Handler handler; 
	/**
	 * Stays null until a message with what 0 arrives, and onClick refuses to submit while it is
	 * null.
	 */
	Bank bank = null;
	String memberid;
	@Override
	protected void loadContentView() {
		mContext=this;
		shareUtils = new SharePreferenceUtil(mContext);
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		memberid=SharePreferenceUtil.getParam("MEMBER_ID", "").toString();
		setContentView(R.layout.activity_add_bank_card);
		// Built on the UI thread, so handleMessage may update bankTxv directly; for what 0,
		// msg.obj must be a Bank or the cast throws.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					bank = (Bank) msg.obj;
					bankTxv.setText(bank.getName());
					break;
				default:
					break;
				}
			}
			
		};
	}
	@Override
	protected void initView() {
		home = (ImageView) findViewById(R.id.home);
		bankTxv = (TextView) findViewById(R.id.bank);
		name = (EditText) findViewById(R.id.name);
		bankCard = (EditText) findViewById(R.id.bankCard);
		number = (EditText) findViewById(R.id.number);
		ok = (TextView) findViewById(R.id.ok);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setListener() {
		bankTxv.setOnClickListener(this);
		home.setOnClickListener(this);
		ok.setOnClickListener(this);
		bankCard.addTextChangedListener(new myWatcher());
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			finish();
			break;
		case R.id.bank:
			startActivity(BankListActivity.class);
			break;
		case R.id.ok:
			// Checks run in the order bank, name, card length, phone, and only the first failure
			// is shown.
			if(bank!=null){
				if(name.getText().toString().length()>0){
					// 输入框中的卡号带有分隔空格，校验位数时去掉
					String cardDigits=bankCard.getText().toString().replace(" ", "");
					// For example "1234 5678 9012 3456" gives 16 digits and passes, while 17 or 18
					// digits are refused.
					if(cardDigits.length()==16||cardDigits.length()==19){
						if(number.getText().toString().length()==11){
							AddCard();
						}else{
							ToastUtil.ToastMsgShort(mContext, "请输入手机");
						}
					}else{
						ToastUtil.ToastMsgShort(mContext, "请输入正确的银行卡号");
					}
				}else{
					ToastUtil.ToastMsgShort(mContext, "请输入姓名");
				}
			}else{
				ToastUtil.ToastMsgShort(mContext, "请选择银行");
			}
			break;
		default:
			break;
		}
	}
	
	
	private void AddCard(){
		Gson gson=new Gson();
	try {
	          RequestParams params = new RequestParams();
	          // The summary is the MD5 hex of a fixed prefix joined to the member id, so it
	          // changes only with the member.
	          String ss="YOUR_SUMMARY_SALT"+memberid;
	          String resultString = DigestUtils.md5Hex(ss);
	          params.put("memberId", memberid);
	          params.put("cardNumber", bankCard.getText().toString().replace(" ", ""));
	          params.put("cardHolder", name.getText().toString());
	          params.put("bankId", bank.getId());
	          params.put("reservedCellphone", number.getText().toString());
	          params.put("summary", resultString);
	          
	         
	          String urlString="http://www.app-server.example/wechapi/member/addCard";
	    HttpUtil.post(urlString, params,
	        new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						// Any code other than "0" shows the server's msg text and leaves the form
						// open for another try.
						if(jsonObj!=null&&jsonObj.getString("code").equals("0")){
							ToastUtil.ToastMsgShort(mContext, "添加成功");
							finish();
							
						}else{
								ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					 } catch (Exception e) {
						e.printStackTrace();
					  }
				     super.onSuccess(statusCode, jsonObj);
				   }
					@Override
				public void onFailure(Throwable error, JSONObject jsonObj) {
					// Whatever the error, the user sees the same no-network message.
					super.onFailure(error, jsonObj);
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
	
	
	class myWatcher implements TextWatcher {
// 声明两个变量，来获取改变前后的字符串的长度，以及一个判定的值
	int beforeTextLength = 0;
	int onTextLength = 0;
	boolean isChanged = false;
	                	                         int location = 0;
	// 这个是用来缓存内容的
	private char[] tempChar;
	private StringBuffer buffer = new StringBuffer();
	// 这个用来记录已经有多少个空格了。
	int konggeNumberB = 0;
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	onTextLength = s.length();
	buffer.append(s.toString());
	// Set only when the length changed, the text is longer than 3 chars and the flag was not
	// already set; setText in afterTextChanged re-enters these callbacks while it is true, so that
	// nested pass clears it and does not reformat again.
	if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
	isChanged = true;
	} else {
	isChanged = false;
	}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
	int after) {
	// The space count before the edit lets afterTextChanged tell how many separators it added.
	beforeTextLength = s.length();
	if (buffer.length() > 0) {
	buffer.delete(0, buffer.length());// 把所有元素都删除掉。
	}
	konggeNumberB = 0;
	for (int i = 0; i < s.length(); i++) {
	if (s.charAt(i) == ' ') {// 统计空格数
	konggeNumberB++;
	}
	}
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	if (isChanged) {
	location = bankCard.getSelectionEnd();// 记录光标位置
	int index = 0;
	// Spaces are removed first so the groups are rebuilt from digits only.
	while (index < buffer.length()) {
	if (buffer.charAt(index) == ' ') {// 如果有空格就把空格删掉
	buffer.deleteCharAt(index);
	} else {
	index++;
	}
	}
	index = 0;
	int konggeNumberC = 0;
	// Indexes are tested against the growing buffer, so 4, 9, 14 and 19 each land after four
	// digits: "12345678" becomes "1234 5678", 16 digits get three spaces and 19 digits get four.
	while (index < buffer.length()) {
	// 每四位数字后插入一个空格
	if ((index == 4 || index == 9 || index == 14
	|| index == 19)) {
	buffer.insert(index, ' ');
	konggeNumberC++;
	}
	index++;
	}
	
	// Example: with "1234" and the cursor at 4, typing 5 gives "1234 5" with one space more than
	// before, so the cursor moves from 5 to 6 and stays after the 5.
	if (konggeNumberC > konggeNumberB) {// 新增了空格时，光标向后移动相应的位数
		location += (konggeNumberC - konggeNumberB);
			}
		
		tempChar = new char[buffer.length()];
		buffer.getChars(0, buffer.length(), tempChar, 0);
		String str = buffer.toString();
		
		// 这个部分主要是判定光标的位置。当删除的时候后面的字母跑到前面来的时候，光标的位置是应该发生改变的
		if (location > str.length()) {
		location = str.length();
		} else if (location < 0) {
		location = 0;
		}
		
		bankCard.setText(str);
		Editable etable = bankCard.getText();
		Selection.setSelection(etable, location);
		// Cleared so the next edit is judged afresh.
		isChanged = false;
	}
	
	}
	}
}
