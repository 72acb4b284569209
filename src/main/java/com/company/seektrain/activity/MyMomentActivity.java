/*
 * Shows the signed-in member's own moments as a paged list of inflated rows, each with praise,
 * reply, reward and delete actions. onResume and the pull-to-refresh callbacks set pageNo and call
 * httpRequest, which sends a signed page request, parses a List<Moment> into momentlist and builds
 * one row per moment through addView. Row listeners either call the praise methods directly or
 * post messages to the static handler, which opens the reward dialog, deletes a moment or opens
 * the reply input bar. After a successful change, momentlist is updated in place and every row is
 * rebuilt, so each row's captured position keeps matching its index in momentlist. A reward runs
 * Payment, then appoint, then appointSuccess, which opens PaymentActivity.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.company.seektrain.R;
import com.company.seektrain.adapter.MomentShangAdapter;
import com.company.seektrain.bean.Member;
import com.company.seektrain.bean.Moment;
import com.company.seektrain.bean.PayMent;
import com.company.seektrain.bean.ReplyList;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.loadingbar.CustomProgressDialog;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.company.seektrain.view.PullToRefreshView;
import com.company.seektrain.view.PullToRefreshView.OnFooterRefreshListener;
import com.company.seektrain.view.PullToRefreshView.OnHeaderRefreshListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers itself as the pull-to-refresh header and footer listener; its own onClick handles no
 * view ids.
 */
@SuppressLint("ValidFragment")
public class MyMomentActivity extends BaseActivity implements OnClickListener,
		OnHeaderRefreshListener,OnFooterRefreshListener {
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog.
	 */
	CustomProgressDialog progressDialog = null;
	SharePreferenceUtil shareUtils = null;
	ImageView publish;
	View viewMoment;
	LocationClient mLocationClient;
	EditText momentEditText;
	LinearLayout momentLayout;
	/**
	 * Holds every loaded moment in display order; a row's position argument is its index here,
	 * which is why all rows are rebuilt whenever this list changes.
	 */
	List<Moment> momentlist = new ArrayList<Moment>();
	MomentShangAdapter momentAdapter;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Page sent with the next httpRequest; 1 replaces the list, any higher value appends to it.
	 */
	private int pageNo = 1;
	LinearLayout addView;
	/**
	 * Overwritten by MyLocationLister on the first location fix.
	 */
	double Latitude = 121.502492;
	double Longitude = 31.178613;
	private Activity mContext;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年M月d日 HH:mm");
	SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
	/**
	 * Busy flag for praise requests: 1 while a praise or cancel request is in flight, so further
	 * taps on any row's praise button do nothing until a callback resets it to 0.
	 */
	int iszan = 0;
	ImageView home;
	/**
	 * Target of the next reply sent from the input bar; handler cases 4 and 5 set it, and pinglun
	 * sends it as momentId.
	 */
	private String momentId = "";
	/**
	 * Empty for a top-level reply; case 5 sets it to the tapped reply's critic id.
	 */
	private String replyId = "";
	private String rcontent = "";
	/**
	 * Assigned in loadContentView; every row listener that posts a message goes through it.
	 */
	public static Handler handler;
	/**
	 * Index in momentlist of the moment being replied to, passed on to pinglun.
	 */
	int position;
	/**
	 * Static, so it holds the last choice made in any Payment dialog; Payment sets it back to
	 * ALIPAY each time the dialog opens.
	 */
	static String payType = "ALIPAY";
	/**
	 * Filled from the rewardMoment response just before appointSuccess passes it on.
	 */
	PayMent payMent;
	 /**
	  * Read once in loadContentView and reused by httpRequest, appoint and deleteMoment; pinglun
	  * reads it again before each request.
	  */
	 private String credential;
	 

	public MyMomentActivity() {
		
	}
	public MyMomentActivity(Activity mContext) {
		super();
		this.mContext = mContext;
	}	
	@Override
	protected void loadContentView() {
		// mContext must be this Activity before the preference helper, toasts and dialogs use it.
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		 credential = SharePreferenceUtil.getParam("CREDENTIAL", "")
					.toString();
		// With no stored credential, shows a login prompt, opens LoginActivity and finishes this
		// screen.
		if (BeanUtils.isEmptyJson(SharePreferenceUtil.getParam("CREDENTIAL", "").toString())) {
			ToastUtil.ToastMsgShort(mContext, "请先登录");
			Intent it = new Intent(mContext, LoginActivity.class);
			startActivity(it);
			mContext.finish();
		}
		setContentView(R.layout.moment_fragement);
		initView();
		InitLocation();
		radioClick();
		// Dispatches on msg.what; the codes are set by the row listeners in addView.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Adds the ReplyList in obj to the moment at index arg1, then rebuilds every row
				// so the new reply shows.
				case 1:
					ReplyList replylist = (ReplyList) msg.obj;
					momentlist.get(msg.arg1).getReplyList().add(replylist);
					addView.removeAllViews();
					for (int i = 0; i < momentlist.size(); i++) {
						addView(momentlist.get(i), i);
					}
					break;
				// obj carries the moment id whose reward dialog should open.
				case 2:
					String id = (String) msg.obj;
					Payment(id);
					break;
				// obj is the moment id and arg1 its row index, passed on as a string.
				case 3:
					deleteMoment((String) msg.obj, msg.arg1 + "");
					break;
				// Starts a top-level reply: shows the input bar, focuses it (which raises the
				// keyboard through the focus listener) and clears replyId.
				case 4:
					momentLayout.setVisibility(View.VISIBLE);
					momentEditText.requestFocus();
					momentId = (String) msg.obj;
					position = msg.arg1;
					replyId = "";
					break;
				// Starts a reply to an existing reply: arg2 carries the tapped reply's critic id,
				// which becomes replyId.
				case 5:
					momentId = (String) msg.obj;
					position = msg.arg1;
					replyId = msg.arg2 + "";
					momentLayout.setVisibility(View.VISIBLE);
					momentEditText.requestFocus();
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
		publish = (ImageView) findViewById(R.id.haoyou_publish);
		publish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(PublishMomentActivity.class);
			}
		});
		viewMoment = (View) findViewById(R.id.view_moment);
		// Tapping this view closes the reply bar and hides the keyboard without sending anything.
		viewMoment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				momentLayout.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(momentEditText.getWindowToken(), 0);
			}
		});
		momentEditText = (EditText) findViewById(R.id.moment_editText);
		// Makes the keyboard's action key a send key, which fires the editor action listener
		// below.
		momentEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);

		momentEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Sends only when the trimmed text is non-empty and a moment has been chosen; in
				// that case the bar and keyboard close first.
				rcontent = momentEditText.getText().toString().trim();
				if (!rcontent.equals("") && !momentId.equals("")) {
					momentLayout.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(momentEditText.getWindowToken(), 0);
					pinglun(momentId, replyId, rcontent, position);
				}
				// The field is cleared even when nothing was sent, so whitespace-only input is
				// discarded.
				momentEditText.setText("");
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});

		// Raises the keyboard whenever the field gains focus, which is what requestFocus in
		// handler cases 4 and 5 relies on.
		momentEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					im.showSoftInput(momentEditText, 0);
				}
			}
		});

		momentLayout = (LinearLayout) findViewById(R.id.moment_ll);
		// The reply bar stays hidden until a comment or reply tap shows it.
		momentLayout.setVisibility(View.GONE);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.title);
		rl.setVisibility(View.VISIBLE);
		addView = (LinearLayout) findViewById(R.id.add_list_view);
		// Its header and footer callbacks are set in setListener.
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This activity handles both pull-down refresh and pull-up load-more.
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	private void radioClick() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private void httpRequest() {
		// Shows the loading dialog; the success, failure and finish callbacks all dismiss it.
		startProgressDialog("");
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			// The summary is the MD5 hex of a fixed prefix, the credential and the timestamp; the
			// same timestamp is sent with it.
			String s = "SUMMARY_KEY_PLACEHOLDER" + credential+timeStamp;
			String summary = DigestUtils.md5Hex(s);
			params.put("credential", credential);
			params.put("pageNo", pageNo+"");
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			HttpUtil.post(
					"http://www.app-server.example/wechapi/moment/queryMyMoment", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							stopProgressDialog();
							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									// An empty data value changes nothing, so the current rows
									// stay as they are.
									if(!BeanUtils.isEmptyJson(jsonObj.getString("data"))){
										List<Moment> page =gson.fromJson(
												jsonObj.getString("data"),
												new TypeToken<List<Moment>>() {
												}.getType());
										// Page 1 replaces what is shown; later pages are appended.
										if(pageNo ==1){
											momentlist.clear();
											addView.removeAllViews();
										}
										// 下一页接在已显示的后面，行号即在 momentlist 中的位置
										momentlist.addAll(page);
										// Builds rows only for the new page, starting at its first
										// index. For example, with 10 shown and a page of 10, i
										// runs from 10 to 19.
										for (int i = momentlist.size() - page.size(); i < momentlist.size(); i++) {
											addView(momentlist.get(i), i);
										}
									}
								} else {
									// A non-zero code shows the server's msg text.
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
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
						}
						
						@Override
						public void onFinish() {
							// Runs after success or failure; stopProgressDialog does nothing when
							// the dialog is already gone.
							stopProgressDialog();
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		// Reloads from page 1 on every resume, so the list returns to the first page after
		// returning from any other screen.
		pageNo = 1;
		httpRequest();
		super.onResume();
	}

	@Override
	protected void startProgressDialog(String message) {
		// Builds the dialog only when none exists, so the message is applied only at creation.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage(message);
		}
		progressDialog.show();
	}

	@Override
	protected void stopProgressDialog() {
		// Nulling the field lets the next start build a new dialog and makes repeated stops
		// harmless.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a 1000 ms delay, asks for the next page; the footer is marked complete straight
		// after the request is sent, before the response arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				++pageNo;
				httpRequest();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a 1000 ms delay, resets to page 1 and clears the list, then completes the header
		// with the current time as its label.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo = 1;
				momentlist.clear();
				httpRequest();
				// A new formatter is built for each refresh; its pattern gives year, month, day
				// and time down to seconds.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				String str = formatter.format(curDate);
				mPullToRefreshView.onHeaderRefreshComplete(str);
			}
		}, 1000);

	}



	/**
	 * 百度定位
	 */
	@Override
	protected void InitLocation() {
		// Any exception during setup is caught and ignored, leaving Latitude and Longitude at
		// their initial values.
		try {
			mLocationClient = new LocationClient(mContext);
			MyLocationLister mLocationLister = new MyLocationLister();
			mLocationClient.registerLocationListener(mLocationLister);
			LocationClientOption op = new LocationClientOption();
			// Requests coordinates in bd09ll, with address lookup and GPS enabled and a 10000 ms
			// scan interval.
			op.setCoorType("bd09ll");
			op.setIsNeedAddress(true);
			op.setOpenGps(true);
			op.setScanSpan(10000);
			mLocationClient.setLocOption(op);
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Takes one fix and then stops the client.
	 */
	private class MyLocationLister implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Latitude = location.getLatitude();
			Longitude = location.getLongitude();
			// Stops after the first callback, so the scan interval never repeats the request.
			if (mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
		}
	}

	/**
	 * 添加一条说说的视图
	 */
	private void addView(Moment moment, int position) {
		// Inflates one item_moment row, fills it from the moment and appends it to the addView
		// container. position is captured by the listeners and must equal the moment's index in
		// momentlist, because handler messages and the praise methods use it to find the moment
		// again.
		LayoutInflater factory = LayoutInflater.from(mContext);
		View view = factory.inflate(R.layout.item_moment, null);
		// 左边图片
		ImageView imBanner = (ImageView) view.findViewById(R.id.img_banner);
		// 昵称
		TextView name = (TextView) view.findViewById(R.id.name);
		// 距离
		TextView juliTxv = (TextView) view.findViewById(R.id.km);
		// 发布时间
		TextView time = (TextView) view.findViewById(R.id.time);
		// 说说内容
		TextView bodyTxv = (TextView) view.findViewById(R.id.body);
		// 分享内容
		RelativeLayout type2rl = (RelativeLayout) view
				.findViewById(R.id.type2_rl);
		ImageView image = (ImageView) view.findViewById(R.id.imageView1);
		TextView title = (TextView) view.findViewById(R.id.textView1);
		TextView price = (TextView) view.findViewById(R.id.textView_price);
		// 照片一
		LinearLayout photo1ll = (LinearLayout) view.findViewById(R.id.photo1_ll);
		ImageView photo1 = (ImageView) view.findViewById(R.id.photo1);
		ImageView photo2 = (ImageView) view.findViewById(R.id.photo2);
		ImageView photo3 = (ImageView) view.findViewById(R.id.photo3);
		// 照片二
		LinearLayout photo2ll = (LinearLayout) view.findViewById(R.id.photo2_ll);
		ImageView photo4 = (ImageView) view.findViewById(R.id.photo4);
		ImageView photo5 = (ImageView) view.findViewById(R.id.photo5);
		ImageView photo6 = (ImageView) view.findViewById(R.id.photo6);
		// 照片三
		LinearLayout photo3ll = (LinearLayout) view.findViewById(R.id.photo3_ll);
		ImageView photo7 = (ImageView) view.findViewById(R.id.photo7);
		ImageView photo8 = (ImageView) view.findViewById(R.id.photo8);
		ImageView photo9 = (ImageView) view.findViewById(R.id.photo9);
		// 赞
		LinearLayout zan = (LinearLayout) view.findViewById(R.id.zan_ll);
		// 评论
		LinearLayout pinglun = (LinearLayout) view.findViewById(R.id.pinglun_ll);
		// 赏
		LinearLayout shang = (LinearLayout) view.findViewById(R.id.shang_ll);
		ImageView zanImg = (ImageView) view.findViewById(R.id.zan_image);
		ImageView pinglunImg = (ImageView) view.findViewById(R.id.pinglun_image);
		ImageView shangImg = (ImageView) view.findViewById(R.id.shang_image);
		TextView zanTxv = (TextView) view.findViewById(R.id.zan_text);
		TextView pinglunTxv = (TextView) view.findViewById(R.id.pinglun_text);
		TextView shangTxv = (TextView) view.findViewById(R.id.shang_text);
		// 赏的头像
		GridView gridView = (GridView) view.findViewById(R.id.shang_gridview);
		// 评论列表
		LinearLayout pinglunAddView = (LinearLayout) view.findViewById(R.id.pinglun_addview);
		// 删除
		TextView delete = (TextView) view.findViewById(R.id.delete);

		// Each of the nine photo views opens ViewFlipperActivity with every photo URL of the
		// moment; the length extra is the tapped slot's index, 0 through 8.
		photo1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyMomentActivity.this,
						ViewFlipperActivity.class);
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < moment.getPhotoList().size(); i++) {
					list.add(moment.getPhotoList().get(i).getImageUrl()
							.toString());
				}
				intent.putStringArrayListExtra("photos", list);
				intent.putExtra("length", 0);
				startActivity(intent);
			}
		});
		photo2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyMomentActivity.this,
						ViewFlipperActivity.class);
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < moment.getPhotoList().size(); i++) {
					list.add(moment.getPhotoList().get(i).getImageUrl()
							.toString());
				}
				intent.putStringArrayListExtra("photos", list);
				intent.putExtra("length", 1);
				startActivity(intent);
			}
		});
		photo3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyMomentActivity.this,
						ViewFlipperActivity.class);
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < moment.getPhotoList().size(); i++) {
					list.add(moment.getPhotoList().get(i).getImageUrl()
							.toString());
				}
				intent.putStringArrayListExtra("photos", list);
				intent.putExtra("length", 2);
				startActivity(intent);
			}
		});
		photo4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyMomentActivity.this,
						ViewFlipperActivity.class);
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < moment.getPhotoList().size(); i++) {
					list.add(moment.getPhotoList().get(i).getImageUrl()
							.toString());
				}
				intent.putStringArrayListExtra("photos", list);
				intent.putExtra("length", 3);
				startActivity(intent);
			}
		});
		photo5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyMomentActivity.this,
						ViewFlipperActivity.class);
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < moment.getPhotoList().size(); i++) {
					list.add(moment.getPhotoList().get(i).getImageUrl()
							.toString());
				}
				intent.putStringArrayListExtra("photos", list);
				intent.putExtra("length", 4);
				startActivity(intent);
			}
		});
		photo6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyMomentActivity.this,
						ViewFlipperActivity.class);
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < moment.getPhotoList().size(); i++) {
					list.add(moment.getPhotoList().get(i).getImageUrl()
							.toString());
				}
				intent.putStringArrayListExtra("photos", list);
				intent.putExtra("length", 5);
				startActivity(intent);
			}
		});
		photo7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyMomentActivity.this,
						ViewFlipperActivity.class);
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < moment.getPhotoList().size(); i++) {
					list.add(moment.getPhotoList().get(i).getImageUrl()
							.toString());
				}
				intent.putStringArrayListExtra("photos", list);
				intent.putExtra("length", 6);
				startActivity(intent);
			}
		});
		photo8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyMomentActivity.this,
						ViewFlipperActivity.class);
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < moment.getPhotoList().size(); i++) {
					list.add(moment.getPhotoList().get(i).getImageUrl()
							.toString());
				}
				intent.putStringArrayListExtra("photos", list);
				intent.putExtra("length", 7);
				startActivity(intent);
			}
		});
		photo9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyMomentActivity.this,
						ViewFlipperActivity.class);
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < moment.getPhotoList().size(); i++) {
					list.add(moment.getPhotoList().get(i).getImageUrl()
							.toString());
				}
				intent.putStringArrayListExtra("photos", list);
				intent.putExtra("length", 8);
				startActivity(intent);
			}
		});

		// Type "2" is a shared card: the card is shown, the text body is hidden and the photo rows
		// are hidden, though the photo block below can show them again if the photo list is not
		// empty.
		if (moment.getType().equals("2")) {
			type2rl.setVisibility(View.VISIBLE);
			photo1ll.setVisibility(View.GONE);
			photo2ll.setVisibility(View.GONE);
			photo3ll.setVisibility(View.GONE);
			bodyTxv.setVisibility(View.GONE);
			ImageUntil.loadImage(mContext, moment.getDetail().get(0)
					.getImageUrl(), image);
			// Without a name, the peopleName and slogan fields fill the title and price lines
			// instead of name and price.
			if (moment.getDetail().get(0).getName() != null) {
				title.setText(moment.getDetail().get(0).getName());
				price.setText("￥" + moment.getDetail().get(0).getPrice() + "/人");
			} else {
				title.setText(moment.getDetail().get(0).getPeopleName());
				price.setText(moment.getDetail().get(0).getSlogan());
			}

			ImageUntil.loadImage(mContext, moment.getDetail().get(0)
					.getImageUrl(), image);
			// objectType picks both the card text and the detail screen opened on tap: "1" course,
			// "2" event, "3" demand, "5" member; any other value leaves the card with no click
			// action.
			if (moment.getObjectType().equals("1")) {
				title.setText(moment.getDetail().get(0).getName());
				price.setText("￥" + moment.getDetail().get(0).getPrice() + "/人");
				
				type2rl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("id", moment.getObjectId());
						startActivity(CourseDetailsActivity.class, bundle);
					}
				});
			} else if (moment.getObjectType().equals("2")) {
				title.setText(moment.getDetail().get(0).getName().toString());
				String s = "￥" + moment.getDetail().get(0).getPrice() + "/人";
				price.setText(s);
				
				type2rl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("id", moment.getObjectId());
						startActivity(EventDetailsActivityNew.class, bundle);
					}
				});
			} else if (moment.getObjectType().equals("3")) {
				title.setText(moment.getDetail().get(0).getName());
				price.setText("￥" + moment.getDetail().get(0).getPrice() + "/人");
				
				type2rl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("id", moment.getObjectId());
						startActivity(DemandDetailsActivity.class, bundle);
					}
				});				
			} else if (moment.getObjectType().equals("5")) {
				title.setText(moment.getDetail().get(0).getPeopleName());
				price.setText(moment.getDetail().get(0).getSlogan());
				
				type2rl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("id", moment.getObjectId());
						startActivity(MemberDetailActivity.class, bundle);
					}
				});
			}
		} else {
			type2rl.setVisibility(View.GONE);
		}

		// Falls back to the bg_s drawable when there is no head image URL.
		if (!BeanUtils.isEmptyJson(moment.getHeadImageUrl())) {
			ImageUntil.loadImage(mContext, moment.getHeadImageUrl(), imBanner);
		} else {
			imBanner.setImageResource(R.drawable.bg_s);
		}
		name.setText(moment.getNickName());
		// juli is read as whole metres, with empty treated as "0". Values under 1000 show in
		// metres, for example 850 gives "850m". Larger values are rounded to one decimal km, so
		// 12345 gives round(123.45) = 123 and then 12.3, shown as "12.3km". 150000 gives 150.0,
		// which is over 99, so it shows ">99km".
		int l;
		String str = "0";
		if (!BeanUtils.isEmptyJson(moment.getJuli())) {
			str = moment.getJuli();
		}
		l = Integer.parseInt(str);
		double k = 0;
		if (l < 1000) {
			str = l + "m";
		} else {
			k = Math.round(l / 100.0) / 10.0;
			if (k > 99) {
				str = ">99km";
			} else {
				str = k + "km";
			}
		}
		juliTxv.setText(str);

		Date startDate = null;
		try {
			// Only hours and minutes of the creation time are shown; if parsing fails, the time
			// text is left as it is.
			startDate = sdf.parse(moment.getCreateTime());
			time.setText(sdf2.format(startDate));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		bodyTxv.setText(moment.getMcontent());
		// Rows of three: 1 to 3 photos show row one, 4 to 6 show rows one and two, 7 to 9 show all
		// three. With more than 9, no branch runs and no photo loads.
		if (moment.getPhotoList().size() == 0) {
			photo1ll.setVisibility(View.GONE);
			photo2ll.setVisibility(View.GONE);
			photo3ll.setVisibility(View.GONE);
		} else if (moment.getPhotoList().size() <= 3) {
			photo1ll.setVisibility(View.VISIBLE);
			photo2ll.setVisibility(View.GONE);
			photo3ll.setVisibility(View.GONE);
			// Size checks guard slots that may be empty in this range; each slot loads only when
			// its URL is not empty.
			if (moment.getPhotoList().size() >= 1 && !BeanUtils.isEmptyJson(moment.getPhotoList().get(0).getImageUrl())){
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(0).getImageUrl(), photo1);
			}
			if (moment.getPhotoList().size() >= 2 && !BeanUtils.isEmptyJson(moment.getPhotoList().get(1).getImageUrl())) {
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(1).getImageUrl(), photo2);
			}
			if (moment.getPhotoList().size() >= 3 && !BeanUtils.isEmptyJson(moment.getPhotoList().get(2).getImageUrl())) {
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(2).getImageUrl(), photo3);
			}

		} else if (moment.getPhotoList().size() <= 6) {
			photo1ll.setVisibility(View.VISIBLE);
			photo2ll.setVisibility(View.VISIBLE);
			photo3ll.setVisibility(View.GONE);
			// At least four photos exist in this branch, so the first four indexes are read
			// without a size check.
			if ( !BeanUtils.isEmptyJson(moment.getPhotoList().get(0).getImageUrl())){
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(0).getImageUrl(), photo1);
			}
			if ( !BeanUtils.isEmptyJson(moment.getPhotoList().get(1).getImageUrl())){
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(1).getImageUrl(), photo2);
			}
			if ( !BeanUtils.isEmptyJson(moment.getPhotoList().get(2).getImageUrl())){
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(2).getImageUrl(), photo3);
			}
			if ( !BeanUtils.isEmptyJson(moment.getPhotoList().get(3).getImageUrl())){
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(3).getImageUrl(), photo4);
			}
			if (moment.getPhotoList().size() >= 5 && !BeanUtils.isEmptyJson(moment.getPhotoList().get(4).getImageUrl())) {
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(4).getImageUrl(), photo5);
			}
			if (moment.getPhotoList().size() >= 6 && !BeanUtils.isEmptyJson(moment.getPhotoList().get(5).getImageUrl())) {
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(5).getImageUrl(), photo6);
			}

		} else if (moment.getPhotoList().size() <= 9) {
			// At least seven photos exist here, so only slots eight and nine need size checks.
			photo1ll.setVisibility(View.VISIBLE);
			photo2ll.setVisibility(View.VISIBLE);
			photo3ll.setVisibility(View.VISIBLE);
			if ( !BeanUtils.isEmptyJson(moment.getPhotoList().get(0).getImageUrl())){
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(0).getImageUrl(), photo1);
			}
			if ( !BeanUtils.isEmptyJson(moment.getPhotoList().get(1).getImageUrl())){
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(1).getImageUrl(), photo2);
			}
			if ( !BeanUtils.isEmptyJson(moment.getPhotoList().get(2).getImageUrl())){
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(2).getImageUrl(), photo3);
			}
			if ( !BeanUtils.isEmptyJson(moment.getPhotoList().get(3).getImageUrl())){
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(3).getImageUrl(), photo4);
			}
			if ( !BeanUtils.isEmptyJson(moment.getPhotoList().get(4).getImageUrl())){
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(4).getImageUrl(), photo5);
			}
			if ( !BeanUtils.isEmptyJson(moment.getPhotoList().get(5).getImageUrl())){
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(5).getImageUrl(), photo6);
			}
			if ( !BeanUtils.isEmptyJson(moment.getPhotoList().get(6).getImageUrl())){
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(6).getImageUrl(), photo7);
			}
			if (moment.getPhotoList().size() >= 8  && !BeanUtils.isEmptyJson(moment.getPhotoList().get(7).getImageUrl())) {
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(7).getImageUrl(), photo8);
			}
			if (moment.getPhotoList().size() >= 9 && !BeanUtils.isEmptyJson(moment.getPhotoList().get(8).getImageUrl())) {
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(8).getImageUrl(), photo9);
			}
		}

		// Chooses cancel or praise from isPraise "1"; iszan is set before the request so further
		// taps are ignored until a callback clears it.
		zan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iszan == 0) {
					if (moment.getIsPraise().equals("1")) {
						iszan = 1;
						deleteZan(moment, position);
					} else {
						iszan = 1;
						zan(moment, position);
					}
				}
			}
		});
		// Posts code 4 so the handler opens the reply bar for this moment and row.
		pinglun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 4;
				msg.obj = moment.getId();
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
		});
		// Posts code 2 with the moment id to open the reward dialog.
		shang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = moment.getId();
				handler.sendMessage(msg);
			}
		});

		// Each icon is in its active form unless the flag says otherwise. Praise is active only on
		// "1", while reply and reward are greyed only on "0".
		if (moment.getIsPraise().equals("1")) {
			zanImg.setImageResource(R.drawable.moment_zan);
		} else {
			zanImg.setImageResource(R.drawable.moment_zan_hui);
		}
		if (moment.getIsReply().equals("0")) {
			pinglunImg.setImageResource(R.drawable.moment_pinglun_hui);
		} else {
			pinglunImg.setImageResource(R.drawable.moment_pinglun);
		}
		if (moment.getIsBonus().equals("0")) {
			shangImg.setImageResource(R.drawable.moment_shang_hui);
		} else {
			shangImg.setImageResource(R.drawable.moment_shang);
		}

		// The counts are set as strings, exactly as they are held on the moment.
		zanTxv.setText(moment.getPraiseCount());
		pinglunTxv.setText(moment.getReplyCount());
		shangTxv.setText(moment.getBonusCount());

		// Each row gets its own adapter over the moment's bonus list; the field keeps only the
		// last one built.
		momentAdapter = new MomentShangAdapter(mContext, moment.getBonusList());
		gridView.setAdapter(momentAdapter);

		// One item_moment_pinglun view is added for each reply, in list order.
		pinglunAddView.removeAllViews();
		for (int i = 0; i < moment.getReplyList().size(); i++) {
			LayoutInflater factoryLL = LayoutInflater.from(mContext);
			View v = factoryLL.inflate(R.layout.item_moment_pinglun, null);
			TextView name1 = (TextView) v.findViewById(R.id.moment_pinglun_name1);
			TextView name2 = (TextView) v.findViewById(R.id.moment_pinglun_name2);
			TextView huifu = (TextView) v.findViewById(R.id.moment_pinglun_huifu);
			TextView body = (TextView) v.findViewById(R.id.moment_pinglun_body);
			
			// Copies the loop index into a final variable so each body listener refers to its own
			// reply.
			final int critic = i;
			body.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 5;
					msg.obj = moment.getId();
					msg.arg1 = position;
					// The critic id must parse as an int because it travels in msg.arg2; the
					// handler turns it back into the replyId string.
					msg.arg2 = Integer.parseInt(moment.getReplyList()
							.get(critic).getCriticId());
					handler.sendMessage(msg);
				}
			});

			// A reply that names a reply nickname shows as "critic 回复 target：", otherwise as
			// "critic：", followed by the text.
			if (!BeanUtils.isEmptyJson(moment.getReplyList().get(i)
					.getReplyNickName())) {
				
				name1.setText(moment.getReplyList()
						.get(i).getCriticNickName());
				huifu.setText("回复");
				name2.setText(moment.getReplyList()
						.get(i).getReplyNickName() + "：");
				body.setText(moment.getReplyList().get(i).getRcontent());
			} else {
				name1.setText(moment.getReplyList()
						.get(i).getCriticNickName() + "：");
				body.setText(moment.getReplyList().get(i).getRcontent());
			}
			pinglunAddView.addView(v);
		}

		// The delete action shows only when the moment's memberId equals the stored MEMBER_ID.
		String memberId = moment.getMemberId();
		SharePreferenceUtil sp = new SharePreferenceUtil(mContext);
		if (memberId.equals(SharePreferenceUtil.getParam("MEMBER_ID", "")
				.toString())) {
			delete.setVisibility(View.VISIBLE);
		} else {
			delete.setVisibility(View.GONE);
		}
		// Posts code 3 with the moment id and row index; the handler passes both on to
		// deleteMoment.
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 3;
				msg.obj = moment.getId();
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
		});
		// Rows are appended, so the order of calls decides the display order.
		addView.addView(view);
	}

	/**
	 * 赞
	 */
	public void zan(final Moment moment, final int i) {
		// Sends a praise for the moment at index i; on success it sets isPraise to "1", adds one
		// to the count and rebuilds all rows.
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();

			Member queryPo = new Member();
			SharePreferenceUtil sp = new SharePreferenceUtil(mContext);
			queryPo.setCredential(SharePreferenceUtil.getParam("CREDENTIAL", "").toString());
			String[] s1 = { "credential" };
			String timeStamp = StringUtils.getTimeStamp();
			// The summary is the MD5 hex of the fixed prefix, the string BeanUtils.diyParams
			// builds from the credential field, and the timestamp.
			String s = "SUMMARY_KEY_PLACEHOLDER" + BeanUtils.diyParams(queryPo, s1, null)+timeStamp;
			String summary = DigestUtils.md5Hex(s);

			String[] s2 = { "credential" };
			// Copies the credential field of queryPo into the request parameters.
			BeanUtils.diyRequestParams(params, queryPo, s2);
			params.put("objectId", moment.getId());
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			HttpUtil.get(
					"http://www.app-server.example/wechapi/moment/praiseMoment",
					params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							// Each callback clears the busy flag, so a new praise tap is accepted
							// whatever the outcome.
							iszan = 0;
							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									ToastUtil.ToastMsgShort(mContext, "已赞");
									momentlist.get(i).setIsPraise("1");
									// The new count is the moment's current count plus one, parsed
									// as an int. For example, "4" becomes "5".
									momentlist.get(i).setPraiseCount((Integer.parseInt(moment.getPraiseCount()) + 1) +"");
									// A full rebuild redraws the icon and count and keeps every
									// row's captured index in step with momentlist.
									addView.removeAllViews();
									for (int i = 0; i < momentlist.size(); i++) {
										addView(momentlist.get(i), i);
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
							iszan = 0;
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
						}

						@Override
						public void onFinish() {
							iszan = 0;
							super.onFinish();
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消赞
	 */
	public void deleteZan(final Moment moment, final int i) {
		// Mirror of zan for removing a praise: same signing, cancelPraise endpoint, isPraise set
		// to "0" and the count lowered by one.
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();

			Member queryPo = new Member();
			SharePreferenceUtil sp = new SharePreferenceUtil(mContext);
			queryPo.setCredential(SharePreferenceUtil.getParam("CREDENTIAL", "").toString());
			String[] s1 = { "credential" };
			String timeStamp = StringUtils.getTimeStamp();
			String s = "SUMMARY_KEY_PLACEHOLDER" + BeanUtils.diyParams(queryPo, s1, null)+timeStamp;
			String summary = DigestUtils.md5Hex(s);

			String[] s2 = { "credential" };
			BeanUtils.diyRequestParams(params, queryPo, s2);
			params.put("objectId", moment.getId());
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			
			HttpUtil.get(
					"http://www.app-server.example/wechapi/moment/cancelPraise",
					params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							iszan = 0;
							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									ToastUtil.ToastMsgShort(mContext, "已取消赞");
									momentlist.get(i).setIsPraise("0");
									// For example, "5" becomes "4".
									momentlist.get(i).setPraiseCount((Integer.parseInt(moment.getPraiseCount()) - 1) +"");
									addView.removeAllViews();
									for (int i = 0; i < momentlist.size(); i++) {
										addView(momentlist.get(i), i);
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
							iszan = 0;
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
						}

						@Override
						public void onFinish() {
							iszan = 0;
							super.onFinish();
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests a reward order for the moment with the amount typed in the dialog. The summary here
	 * covers the fixed prefix and the credential only, and no timestamp is sent.
	 */
	private void appoint(String price, String momentId,String payType) {
		startProgressDialog("");
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String s = "SUMMARY_KEY_PLACEHOLDER" +credential;
			String summary = DigestUtils.md5Hex(s);
			params.put("credential", credential);
			params.put("momentId", momentId);
			params.put("totalFee", price);
			params.put("summary", summary);

			HttpUtil.get(
					"http://www.app-server.example/wechapi/account/rewardMoment",
					params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									// The data object is parsed into payMent before appointSuccess
									// reads it.
									payMent =gson.fromJson(jsonObj.getString("data"),
											new TypeToken<PayMent>() {}.getType());
									appointSuccess(payType);
								} else {
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The dialog is dismissed whether or not the code was "0".
							stopProgressDialog();
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable error, JSONObject jsonObj) {
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
							stopProgressDialog();
							super.onFailure(error, jsonObj);
						}

						@Override
						public void onFinish() {
							stopProgressDialog();
							super.onFinish();
						}

					});
		} catch (Exception e) {
		}
	}

	/**
	 * Opens PaymentActivity with the parsed payMent under PAYMENT and the chosen method under
	 * PAYTYPE.
	 */
	private void appointSuccess(String payType) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("PAYMENT", payMent);
		bundle.putSerializable("PAYTYPE", payType);
		Intent intent = new Intent();
		intent.setClass(mContext, PaymentActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * 支付方式选择dialog
	 */
	private void Payment(final String momentid) {
		// Resets the method to ALIPAY, matching the dialog's default selection.
		payType = "ALIPAY";
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View v = View.inflate(mContext, R.layout.reward_dialog, null);
		final ImageView zhifubao = (ImageView) v.findViewById(R.id.zhifubao);
		final ImageView weixin = (ImageView) v.findViewById(R.id.weixin);
		final EditText price = (EditText) v.findViewById(R.id.price);
		ImageView delete = (ImageView) v.findViewById(R.id.delete);
		TextView commmentGO = (TextView) v.findViewById(R.id.commment_go);
		builder.setView(v);
		// The dialog and its views exist only for this call; the listeners below capture them.
		final Dialog dialog = builder.create();

		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// Confirming closes the dialog and passes the price text as typed, together with the
		// selected method.
		commmentGO.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				appoint(price.getText().toString(), momentid,payType);
			}
		});

		// The two icons act as a pair of radio buttons: each tap sets payType and swaps which icon
		// shows the selected drawable.
		zhifubao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				payType="ALIPAY";
				zhifubao.setImageResource(R.drawable.zhifubao_hong);
				weixin.setImageResource(R.drawable.weixin_hui);
			}
		});
		weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				payType="WXPAY";
				zhifubao.setImageResource(R.drawable.zhifubao_hui);
				weixin.setImageResource(R.drawable.weixin_hong);
			}
		});
		dialog.show();
	}

	/**
	 * 删除说说
	 */
	private void deleteMoment(final String momentId, final String i) {
		// Deletes the moment on the server; on success, every entry with that id is removed from
		// momentlist and all rows are rebuilt.
		startProgressDialog("");
		Gson gson = new Gson();
		try {
			String timeStamp = StringUtils.getTimeStamp();
			RequestParams params = new RequestParams();
			// Signed the same way as httpRequest, with the prefix, credential and timestamp.
			String s = "SUMMARY_KEY_PLACEHOLDER" +credential+timeStamp ;
			String summary = DigestUtils.md5Hex(s);
			params.put("credential", credential);
			params.put("id", momentId);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			HttpUtil.post(
					"http://www.app-server.example/wechapi/moment/deleteMoment",
					params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									// Matches by id rather than by row index.
									for (int j = 0; j < momentlist.size(); j++) {
										if (momentlist.get(j).getId()
												.equals(momentId)) {
											momentlist.remove(j);
										}
									}
									// A rebuild is needed because the rows after the removed one
									// now have new indexes.
									addView.removeAllViews();
									for (int i = 0; i < momentlist.size(); i++) {
										addView(momentlist.get(i), i);
									}
								} else {
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Dismisses the dialog even when the server returns an error code.
							stopProgressDialog();
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable error, JSONObject jsonObj) {
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
							stopProgressDialog();
							super.onFailure(error, jsonObj);
						}

						@Override
						public void onFinish() {
							stopProgressDialog();
							super.onFinish();
						}
					});

		} catch (Exception e) {
		}

	}

	/**
	 * 评论
	 */
	private void pinglun(final String momentId, final String replyId,
			final String rcontent, final int position) {
		// Posts a reply; replyId is empty for a top-level reply and holds a critic id when
		// answering another reply.
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			SharePreferenceUtil sp = new SharePreferenceUtil(mContext);
			// Reads the credential from preferences again before signing, and stores it back into
			// the field.
			credential=SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
			String timeStamp = StringUtils.getTimeStamp();
			String s = "SUMMARY_KEY_PLACEHOLDER" +credential+timeStamp;
			String summary = DigestUtils.md5Hex(s);
			params.put("credential", credential);
			params.put("momentId", momentId);
			params.put("replyId", replyId);
			params.put("rcontent", rcontent);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			HttpUtil.post(
					"http://www.app-server.example/wechapi/moment/publishReply",
					params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									// The data object is parsed as the new ReplyList and appended
									// to the moment at position.
									ReplyList replyList =gson.fromJson(
											jsonObj.getString("data"),
											new TypeToken<ReplyList>() {
											}.getType());
									
									// isReply is treated as a number and raised by one, so any
									// non-zero value shows the active reply icon. For example, "0"
									// becomes "1".
									momentlist
											.get(position)
											.setIsReply(
													Integer.parseInt(momentlist
															.get(position)
															.getIsReply()) + 1 + "");
									momentlist.get(position).setReplyCount(Integer.parseInt(momentlist.get(position).getReplyCount()) + 1 + "");
								
									momentlist.get(position).getReplyList()
											.add(replyList);
									// Rebuilds every row so the new reply and count appear and the
									// captured indexes stay valid.
									addView.removeAllViews();
									for (int i = 0; i < momentlist.size(); i++) {
										addView(momentlist.get(i), i);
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
