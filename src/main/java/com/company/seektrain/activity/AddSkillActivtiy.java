/*
 * Lets the user pick interest tags from a server-provided catalogue and save them, or, when opened
 * with a "pulishEvent" extra, return one picked tag to the caller. getSkillList fetches the
 * catalogue, and its callback passes the parsed groups to handler. handler calls addView once per
 * group, and each call adds a titled grid to sikllsLL. Taps toggle tag ids in list, the one list
 * object every grid adapter is given, and the confirm button posts list as a comma-joined string
 * through signup. login and its helpers sign in with the cellphone and password extras, store the
 * returned member data and open HomeActivity.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.Signup3GridViewAdapter;
import com.company.seektrain.bean.Children;
import com.company.seektrain.bean.Member;
import com.company.seektrain.bean.SkillS;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.company.seektrain.view.GridViewForScrollView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSkillActivtiy extends BaseActivity{
	Signup3GridViewAdapter adapter;
	ImageView home;
	/**
	 * Selected tag ids, seeded from the "list" extra; each adapter gets this same object so its
	 * grid can mark which tags are chosen.
	 */
	ArrayList<Integer> list = new ArrayList<Integer>();
	TextView signupGo;
	LinearLayout sikllsLL;
	/**
	 * Filled in initView and sent only with the login request.
	 */
	String deviceId ="";
	String skillIds = "";
	/**
	 * Catalogue groups stored by handler once the fetch succeeds; null until then.
	 */
	List<SkillS> skills = null;
	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		// Without a "list" extra the empty list stays, so the screen starts with no tags chosen.
		if(getIntent().getIntegerArrayListExtra("list") != null){
			list = getIntent().getIntegerArrayListExtra("list");
		}
			// This has to happen before initView, because findViewById only finds the signup3
			// children once the layout is set.
			setContentView(R.layout.signup3);
	}

	@SuppressLint("CutPasteId") @Override
	protected void initView() {
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
		sikllsLL = (LinearLayout) findViewById(R.id.siklls_ll);
		home = (ImageView) findViewById(R.id.home);
		// The home button is hidden, though setListener still registers its click.
		home.setVisibility(View.INVISIBLE);
		signupGo = (TextView) findViewById(R.id.signup_go);
		signupGo.setText("确 认");
	}

	@Override
	protected void initData() {
			getSkillList();
	}

	@Override
	protected void setListener() {
		home.setOnClickListener(this);
		signupGo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.home:
			finish();
			break;
		case R.id.signup_go:
			// Only a selection of one to eight tags is sent: an empty list asks the user to
			// choose, and nine or more shows the at-most-eight warning without any request.
			if(list.size()>0){
				if(list.size()<=8){
					signup();
				}else{
					ToastUtil.ToastMsgLong(mContext, "最多只能选择8个标签");
				}
				
			}else{
				ToastUtil.ToastMsgLong(mContext, "请选择兴趣标签");
			}
			
			break;
		default:
			break;
		}
		
	}
	private void signup() {
		try{
			RequestParams params = new RequestParams();
			// request signature: MD5 of the app secret followed by the credential
			String summaryKey = "APP_SECRET_PLACEHOLDER"+credential;
			String summary = DigestUtils.md5Hex(summaryKey);
			StringBuffer buffer = new StringBuffer();
			// Joins the ids with commas and no trailing comma, e.g. [3, 7, 12] becomes "3,7,12".
			for (int i = 0; i < list.size(); i++) {
				if(i == list.size()-1){
					buffer.append(list.get(i));
				}else{
					buffer.append(list.get(i)+",");
				}
				
			}
			skillIds = buffer.toString();
			params.put("credential", credential);
			params.put("skillIds", skillIds);
			params.put("summary", summary);
			
			HttpUtil.post("http://www.backend.example/wechapi/member/putSkill", params,
					new JsonHttpResponseHandler() {
	
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								// A code of "0" means the tags were saved and closes the screen;
								// any other code shows the server's msg text.
								if (jsonObj.get("code").toString().equals("0")) {
									finish();
								} else {
									ToastUtil.ToastMsgLong(mContext,jsonObj.get("msg").toString());
								}
	
							} catch (JSONException e) {
								// A reply missing code or msg lands here and shows the generic
								// error toast.
								e.printStackTrace();
								ToastUtil.ToastMsgLong(mContext,
										"数据异常，程序猿正在维护中。。。");
							}
							super.onSuccess(statusCode, jsonObj);
						}
	
						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {
							ToastUtil.ToastMsgLong(mContext,
									"数据异常，程序猿正在维护中。。。");
							super.onFailure(throwable, jsonObj);
						}
	
						@Override
						public void onFinish() {
							super.onFinish();
						}
	
					});
		}catch(Exception ex){
			// Any exception thrown while the request is built or handed to HttpUtil ends here,
			// with the same generic toast.
			ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
		}
	}
	
	private void getSkillList() {
		
		try{
			RequestParams params = new RequestParams();
			// Unlike signup, the summary here covers only the secret, with no credential appended.
			String summaryKey = "APP_SECRET_PLACEHOLDER";
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("summary", summary);
			HttpUtil.post("http://www.backend.example/wechapi/skill/getSkillList", params,
					new JsonHttpResponseHandler() {
	
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj.get("code").toString().equals("0")) {
									String dataJson = jsonObj.get("data").toString();
									// serializeNulls only affects writing JSON, so parsing the
									// data array depends only on the date pattern and the shape of
									// SkillS.
									Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").serializeNulls().create();
									// This local shadows the skills field; the field is set later
									// by handler from message.obj.
									List<SkillS> skills = gson.fromJson(dataJson.toString(),
											new TypeToken<ArrayList<SkillS>>() {
											}.getType());
									// Sends the groups to handler with what = 1, the only case
									// handleMessage acts on, so the views are built on the thread
									// handler belongs to.
									Message message = new Message();
									message.what = 1;
									message.obj = skills;
									handler.sendMessage(message);
								} else {
									ToastUtil.ToastMsgLong(mContext,jsonObj.get("msg").toString());
								}
	
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.ToastMsgLong(mContext,
										"数据异常，程序猿正在维护中。。。");
							}
							super.onSuccess(statusCode, jsonObj);
						}
	
						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {
							ToastUtil.ToastMsgLong(mContext,
									"数据异常，程序猿正在维护中。。。");
							super.onFailure(throwable, jsonObj);
						}
	
						@Override
						public void onFinish() {
							super.onFinish();
						}
	
					});
		}catch(Exception ex){
			ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
		}
	}
	
	/**
	 * Inflates one add_siklls_gridview block for a catalogue group, titles it with name and fills
	 * its grid with that group's children; blocks stack in sikllsLL in the order handler calls
	 * this.
	 */
	private void addView(final String name,final List<Children> hildrens){
		View view = LayoutInflater.from(this).inflate(R.layout.add_siklls_gridview, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(name);
		final GridViewForScrollView gridView2 = (GridViewForScrollView) view.findViewById(R.id.signup_gridview);
		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In pick mode a tap returns the child's id as a string and its name under result
				// code 0, then closes, leaving list untouched.
				if(getIntent().getStringExtra("pulishEvent")!= null){
					Intent intent = new Intent();
					intent.putExtra("pulishEventid", ""+hildrens.get(position).getId());
					intent.putExtra("pulishEvent", hildrens.get(position).getName());
					setResult(0,intent);
					finish();
				}else{
					// b stays true only if no entry in list equals the tapped id, so a tap adds a
					// new id and removes one already there.
					boolean b = true;
					for (int i = 0; i < list.size(); i++) {
						if(list.get(i) == hildrens.get(position).getId()){
							b= false;
						}
					}
					
					if(b){
						list.add(hildrens.get(position).getId());
					}else{
						// The Integer cast selects remove(Object), which removes by value: with
						// list [5, 2], tapping id 2 leaves [5], whereas remove(int) would treat 2
						// as an index.
						list.remove((Integer) hildrens.get(position).getId());
					}
					// A new adapter over the same list redraws this grid so the tapped tag shows
					// its new state; the grids of other groups keep their adapters.
					adapter = new Signup3GridViewAdapter(AddSkillActivtiy.this, hildrens,list);
					gridView2.setAdapter(adapter);
				}
				
			}
		});
		adapter = new Signup3GridViewAdapter(AddSkillActivtiy.this, hildrens,list);
		gridView2.setAdapter(adapter);
		sikllsLL.addView(view);
	}
	
	/**
	 * Created with the activity, so handleMessage runs on the main thread's looper, which is where
	 * addView changes sikllsLL.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				skills = (List<SkillS>) msg.obj;
				if(skills != null){
					for (int i = 0; i < skills.size(); i++) {
						// Copies the group's children into a fresh list for addView; a group with
						// an empty children list still gets a titled, empty grid.
						List<Children> hildrens = new ArrayList<Children>();
						for (int j = 0; j < skills.get(i).getChildren().size(); j++) {
							hildrens.add(skills.get(i).getChildren().get(j));
						}
						addView(skills.get(i).getName(),hildrens);
					}
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Signs in with the cellphone and password extras; summary is the MD5 of the secret, the
	 * cellphone and a fresh timestamp, and that same timestamp is sent alongside it.
	 */
	public void login() {
		Gson gson = new Gson();
		try {
			String timeStamp = StringUtils.getTimeStamp();
			String summaryKey = "APP_SECRET_PLACEHOLDER"
					+ getIntent().getStringExtra("cellphone") + timeStamp;
			String summary = DigestUtils.md5Hex(summaryKey);
			RequestParams params = new RequestParams();
			params.put("cellphone", getIntent().getStringExtra("cellphone"));
			params.put("password", getIntent().getStringExtra("password"));
			params.put("deviceId", deviceId);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			HttpUtil.post("http://www.backend.example/wechapi/member/login", params,
					new JsonHttpResponseHandler() {
	
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							stopProgressDialog();
							try {
								if (jsonObj.get("code").toString().equals("0")) {
									// A code of "0" with empty data does nothing beyond closing
									// the progress dialog.
									if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
										Member member = gson.fromJson(jsonObj.getString("data"), new TypeToken<Member>() {
														}.getType());
										loginSuccess(member);
										ToastUtil.ToastMsgLong(mContext, "登录成功");
									}
								} else {
									ToastUtil.ToastMsgLong(mContext,
											jsonObj.get("msg").toString());
								}
	
							} catch (JSONException e) {
								ToastUtil.ToastMsgLong(mContext,"数据异常，程序猿正在维护中。。。");
							}
							super.onSuccess(statusCode, jsonObj);
						}
	
						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {
							ToastUtil.ToastMsgLong(mContext,
									"数据异常，程序猿正在维护中。。。");
							// A failed request closes both sign-up screens through their static
							// references.
							SignupActivity.signupthis.finish();
							SignupActivity2.signupthis2.finish();
							super.onFailure(throwable, jsonObj);
						}
	
						@Override
						public void onFinish() {
							stopProgressDialog();
							super.onFinish();
						}
	
					});
		} catch (Exception ex) {
			ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
		}
	}
	
	/**
	 * Saves the session values that later reads depend on, such as CREDENTIAL, which
	 * loadContentView reads; the phone number is written only when it is not empty, so an earlier
	 * value survives.
	 */
	private void loginSuccess(Member member){
		SharePreferenceUtil.setParam("RONG_TOKEN", member.getToken());//融云token
		SharePreferenceUtil.setParam("CREDENTIAL", member.getCredential());//凭证
		SharePreferenceUtil.setParam("MEMBER_ID", member.getMemberId());//用户ID
		SharePreferenceUtil.setParam("USER_ROLE", member.getRoleType());//用户角色
		if(!BeanUtils.isEmptyJson(member.getCellphone())){
			SharePreferenceUtil.setParam("CELL_PHONE", member.getCellphone());//电话
		}
		successForWard();
	}
	
	/**
	 * Opens HomeActivity, then finishes the login screen and both sign-up screens through their
	 * static references and closes this one, so back does not lead into the sign-in flow.
	 */
	private void successForWard(){
		Log.d(TAG, "登录成功。。。");
		startActivity(HomeActivity.class);
		LoginActivity.loginthis.finish();
		SignupActivity.signupthis.finish();
		SignupActivity2.signupthis2.finish();
		finish();
	}
}
