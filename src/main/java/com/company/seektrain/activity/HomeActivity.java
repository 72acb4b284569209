/*
 * Hosts the app's main screen: a bottom tab bar swaps fragments between two containers, a
 * chat-service connection keeps unread counts and sender profiles current, and a shared reply
 * input bar posts comments on moments. Other code starts a reply by sending a message to the
 * static mHandler, with what 1 or 2 and the moment id and list position. The handler opens the
 * input bar; the send action then calls pinglun. On success, pinglun forwards the parsed reply to
 * MomentFragement.handler at the same position. Location updates also land in ForGetLocation,
 * which uploads the coordinates. Every server request is signed with an MD5 of a fixed prefix, the
 * stored credential and a timestamp.
 */
package com.company.seektrain.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.seektrain.DemoContext;
import com.company.seektrain.R;
import com.company.seektrain.application.MyApplication;
import com.company.seektrain.bean.ReplyList;
import com.company.seektrain.fragement.CommunicationFragement;
import com.company.seektrain.fragement.MeFragement;
import com.company.seektrain.fragement.MomentFragement;
import com.company.seektrain.fragement.SeekTrainFragement;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.ui.LoadingDialog;
import com.company.seektrain.ui.listivew.sortlistview.SortListViewMainActivity;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.company.seektrain.utils.UpdateVersion;
import com.company.seektrain.view.SystemBarTintManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.notification.PushNotificationMessage;

import java.util.Locale;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener, Handler.Callback{
	private View view=null;
	private FragmentManager mFragmentManager;
	private FragmentTransaction transaction;
	/**
	 * Static, so it is shared by every instance; onCreate resets it to false. The dynamic tab sets
	 * it true and the communicate tabs set it false, and haoyou_publish checks it to choose which
	 * screen to open.
	 */
	static boolean isDynamic = false;
	TextView communicate,dynamic;
	ImageView haoyou_publish;
	private RadioButton radio_button1,radio_button2,radio_button3,radio_button4;
	private FrameLayout viewFragment,viewFragment_seek;
	private LinearLayout titleLayout;
	/**
	 * Time in milliseconds of the last back press that only showed the exit toast. Its start value
	 * of 0 makes the first press always show the toast and never exit.
	 */
	private long exitTime = 0;
	
	private EditText momentEditText;
	/**
	 * Public and static, so code outside this activity can post reply requests. It ends up holding
	 * the reply-bar handler made in onCreate, which replaces the one assigned in loadContentView.
	 */
	public static Handler mHandler;
	private LinearLayout momentLayout;
	private ScrollView momentScroll;
	private RelativeLayout btmLayout;
	private View viewMoment;
	
	private LoadingDialog mDialog;
	private Fragment mConversationFragment = null;
	private TextView mUnreadNumView;
	
	private boolean hasNewFriends = false;
	private ReceiveMessageBroadcastReciver mBroadcastReciver;
	public static final String ACTION_DMEO_RECEIVE_MESSAGE = "action_demo_receive_message";
	public static final String ACTION_DMEO_AGREE_REQUEST = "action_demo_agree_request";
	public static final String ACTION_DMEO_GROUP_MESSAGE = "action_demo_group_message";  
	/**
	 * momentId, replyId and rcontent start empty. An empty momentId stops the send action from
	 * posting anything, and an empty replyId is sent as is for a top-level reply.
	 */
	private String momentId="";
	private String replyId="";
	private String rcontent="";
	/**
	 * List index of the moment being replied to. The handler sets it from arg1, and the reply
	 * callback returns it in arg1 so the moment list can update that row.
	 */
	private int position;
	
	// 未读消息数变化时刷新角标
	public RongIM.OnReceiveUnreadCountChangedListener mCountListener = new RongIM.OnReceiveUnreadCountChangedListener() {
		// Maps the unread total to the badge. For example, 0 hides it, 57 shows "57", and 100 or
		// more shows the no_read_message string. Any negative count also falls into the last
		// branch.
		@Override
		public void onMessageIncreased(int count) {
			if (count == 0) {
				mUnreadNumView.setVisibility(View.GONE);
			} else if (count > 0 && count < 100) {
				mUnreadNumView.setVisibility(View.VISIBLE);
				mUnreadNumView.setText(count+"");
			} else {
				mUnreadNumView.setVisibility(View.VISIBLE);
				mUnreadNumView.setText(R.string.no_read_message);
			}
		}
	};
	
	/**
	 * Resets the shared isDynamic flag and checks for a newer version. It then installs the
	 * reply-bar handler into the static mHandler and starts the inherited location lookup.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isDynamic = false;
    	UpdateVersion.loadVersion(this,null,2);//更新版本
    	mHandler = new Handler(){
    		@SuppressWarnings("deprecation")
			@Override
    		public void handleMessage(Message msg) {
    			// Each message, whatever its what, first shows the input panel, focuses the field
    			// (which opens the keyboard through the focus listener) and hides the bottom tab
    			// bar. It also adds a layout listener that scrolls the panel above the keyboard.
    			momentScroll.setVisibility(View.VISIBLE);
    			momentEditText.requestFocus();
    			btmLayout.setVisibility(View.GONE);
    			controlKeyboardLayout(momentLayout, momentScroll);
    			switch (msg.what) {
				// what 1 is a reply to the moment itself: obj is the moment id, arg1 its list
				// position, and replyId is cleared so a leftover id from an earlier reply is not
				// sent.
				case 1:
					momentId=(String) msg.obj;
					position=msg.arg1;
					replyId="";
					break;
				// what 2 is a reply to an existing reply: arg2 carries the reply id as an int and
				// is stored as its decimal string, so 37 becomes "37".
				case 2:
					momentId=(String) msg.obj;
					position=msg.arg1;
					replyId=msg.arg2+"";
					break;
				}
    		}
    	};
    	InitLocation();
	}
	
	/**
	 * Registers the activity with the application's activity list, which onDestroy leaves again.
	 * It then inflates the layout, caches the credential and connects to the chat service with the
	 * stored token. It fetches the member's own profile only when a member id is stored.
	 */
	@Override
	protected void loadContentView() {
		mHandler=new Handler(this);
		mContext=this;
    	MyApplication.getInstance().addActivity(this); // 提供统一管理界面
		setContentView(R.layout.home_page);
		shareUtils=new SharePreferenceUtil(this);
		credential=SharePreferenceUtil.getParam("CREDENTIAL","").toString();
		getIntent();
		httpGetTokenSuccess(SharePreferenceUtil.getParam("RONG_TOKEN","").toString());
		if(!BeanUtils.isEmptyJson(SharePreferenceUtil.getParam("MEMBER_ID","").toString())){
			GetMemberInfoById(SharePreferenceUtil.getParam("MEMBER_ID","").toString());
		}
		
		/** 4.4以上Android状态栏透明 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
            setTranslucentStatus(true);  
  
            SystemBarTintManager tintManager = new SystemBarTintManager(this);  
            tintManager.setStatusBarTintEnabled(true);  
  
            tintManager.setStatusBarTintResource(R.color.new_black);// 通知栏所需颜色   
         }
     }  
	
	/**
	 * Sets or clears only the translucent-status bit in the window flags. All other flags in the
	 * window attributes keep their values.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)  
	private void setTranslucentStatus(boolean on) {  
	        Window win = getWindow();  
	        WindowManager.LayoutParams winParams = win.getAttributes();  
	        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
	        if (on) {  
	            winParams.flags |= bits;  
	        } else {  
	            winParams.flags &= ~bits;  
	        }  
	        win.setAttributes(winParams);  
	}  

	/**
	 * Binds the views and starts with the seek tab: its fragment goes into viewFragment_seek once,
	 * and every other tab reuses viewFragment. If the intent carries both push extras, the
	 * activity also reconnects and may open a conversation straight away.
	 */
	@Override
	protected void initView() {
		
		viewMoment = findViewById(R.id.view_moment);
		// Tapping outside the input box closes the reply panel without sending. It hides the
		// scroll area, brings back the bottom bar and hides the keyboard.
		viewMoment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				momentScroll.setVisibility(View.GONE);
    			btmLayout.setVisibility(View.VISIBLE);
    			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(momentEditText.getWindowToken(),0);
			}
		});
		
		momentEditText = (EditText)findViewById(R.id.moment_editText);
		momentEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
		// Fires on the send key. It posts only when both the trimmed text and momentId are
		// non-empty. The field is cleared in every case, so a blank or orphaned entry is dropped.
		// Returning false leaves the default IME handling in place.
		momentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				rcontent=momentEditText.getText().toString().trim();
				if(!rcontent.equals("")&&!momentId.equals("")){
					momentScroll.setVisibility(View.GONE);
	    			btmLayout.setVisibility(View.VISIBLE);
	    			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(momentEditText.getWindowToken(),0);
					pinglun(momentId,replyId,rcontent,position);
				}
				momentEditText.setText("");
				return false;
			}
		});
		momentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			        im.showSoftInput(momentEditText, 0);
			    }
			}
		});
		momentLayout = (LinearLayout)findViewById(R.id.moment_ll);
		momentScroll = (ScrollView)findViewById(R.id.moment_scroll);
		momentScroll.setVisibility(View.GONE);
		
		btmLayout = (RelativeLayout)findViewById(R.id.btmLayout);
		btmLayout.setVisibility(View.VISIBLE);
		titleLayout=(LinearLayout)findViewById(R.id.titleLayout);
		viewFragment_seek=(FrameLayout)findViewById(R.id.viewFragment_seek);
		viewFragment=(FrameLayout)findViewById(R.id.viewFragment);
		communicate=(TextView)findViewById(R.id.communicate);
		dynamic=(TextView)findViewById(R.id.dynamic);
		haoyou_publish=(ImageView)findViewById(R.id.haoyou_publish);
		
		titleLayout.setVisibility(View.GONE);
		// 得到fragment管理器
		mFragmentManager = getSupportFragmentManager();
		radio_button1=(RadioButton)findViewById(R.id.radio_button1);
		radio_button2=(RadioButton)findViewById(R.id.radio_button2);
		radio_button3=(RadioButton)findViewById(R.id.radio_button3);
		radio_button4=(RadioButton)findViewById(R.id.radio_button4);
		
		// 开始事务
		transaction = mFragmentManager.beginTransaction();
		Fragment seekTrainFrgment=new SeekTrainFragement(this);
		transaction.replace(R.id.viewFragment_seek,seekTrainFrgment);
		transaction.commit();
		radio_button1.setTextColor(getResources().getColor(R.color.textcolor));
		
		mDialog = new LoadingDialog(HomeActivity.this);
		mUnreadNumView = (TextView) findViewById(R.id.de_num);
		
		// Reads the push URI and expects at least one path segment. For a URI whose path is
		// /conversation/private with targetId=42, the first segment is "conversation", so the type
		// becomes "PRIVATE" and the target is "42". For any other URI only the last segment is
		// passed on, and the type and target stay null.
		if(getIntent() != null && getIntent().hasExtra("PUSH_TOKEN") && getIntent().hasExtra("PUSH_INTENT")){
			Intent intent = getIntent();
			Uri intentData = (Uri) intent.getParcelableExtra("PUSH_INTENT");
			String token = (String) getIntent().getStringExtra("PUSH_TOKEN").toString();
			String path=null;
			String coversationtype = null;
			String targetid = null;
			
	    	if (((String) intentData.getPathSegments().get(0)).equals("conversation")) {
				path = intentData.getPathSegments().get(0);
	    		coversationtype =Conversation.ConversationType.valueOf(intentData.getLastPathSegment().toUpperCase(Locale.getDefault())).toString();
	    		targetid = intentData.getQueryParameter("targetId").toString();
	    	}else{
	    		path = intentData.getLastPathSegment();
	    	}
	    	reconnect(token,path,coversationtype,targetid);
	    	DemoContext.getInstance();
		}
		
	}

	/**
	 * Builds the conversation list fragment once and caches it in mConversationFragment for the
	 * communicate tabs to reuse. It also registers for the demo message broadcast, and adds the
	 * unread-count listener for six conversation types after a 500 ms delay.
	 */
	@Override
	protected void initData() {
		final Conversation.ConversationType[] conversationTypes = { Conversation.ConversationType.PRIVATE,
					 Conversation.ConversationType.DISCUSSION,
					 Conversation.ConversationType.GROUP,
					 Conversation.ConversationType.SYSTEM,
					 Conversation.ConversationType.APP_PUBLIC_SERVICE,
					 Conversation.ConversationType.PUBLIC_SERVICE
					 };
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				RongIM.getInstance().setOnReceiveUnreadCountChangedListener(mCountListener, conversationTypes);
			}
		}, 500);
		
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		// Only ACTION_DMEO_RECEIVE_MESSAGE is registered. The receiver is reused if it already
		// exists and is unregistered in onDestroy.
		intentFilter.addAction(ACTION_DMEO_RECEIVE_MESSAGE);
		if (mBroadcastReciver == null){
			mBroadcastReciver = new ReceiveMessageBroadcastReciver();
			}
		registerReceiver(mBroadcastReciver, intentFilter);
		
		if (mConversationFragment == null) {
			ConversationListFragment listFragment = ConversationListFragment.getInstance();
			// Each conversation type is sent as a query flag on the list URI. GROUP is set to
			// "true" and all the other types to "false".
			Uri uri= Uri.parse("rong://"+this.getApplicationInfo().packageName).buildUpon()
					.appendPath("conversationlist")
					.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")//私聊
					.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//群组
					.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//讨论组
					.appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")//公共服务号
					.appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")//订阅号
					.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//系统
					.build();
			listFragment.setUri(uri);
			mConversationFragment = listFragment;
		}
	}

	@Override
	protected void setListener() {
		radio_button1.setOnClickListener(this);
		radio_button2.setOnClickListener(this);
		radio_button3.setOnClickListener(this);
		radio_button4.setOnClickListener(this);
		communicate.setOnClickListener(this);
		dynamic.setOnClickListener(this);
		haoyou_publish.setOnClickListener(this);
	}

	/**
	 * radio_button1 shows the seek container and hides the shared one. radio_button2 and
	 * communicate both show the cached conversation list, dynamic shows a new MomentFragement, and
	 * radio_button4 shows a new MeFragement. radio_button3 does nothing. haoyou_publish opens the
	 * moment publisher when isDynamic is true and the contact list otherwise.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.radio_button1:
				titleLayout.setVisibility(View.GONE);
				viewFragment_seek.setVisibility(View.VISIBLE);
				viewFragment.setVisibility(View.GONE);
				radio_button1.setTextColor(getResources().getColor(R.color.textcolor));
				radio_button2.setTextColor(getResources().getColor(R.color.grey));
				radio_button3.setTextColor(getResources().getColor(R.color.grey));
				radio_button4.setTextColor(getResources().getColor(R.color.grey));
				//set bottom icon
				radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon1_b, 0, 0);
    			radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon2_g, 0, 0);
    			radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon3_g, 0, 0);
				break;
				
			// Switches to the communication channel and resets the sub-tabs to "communicate". The
			// icon updates cover only buttons 1, 2 and 4.
			case R.id.radio_button2:// 沟通频道
				titleLayout.setVisibility(View.VISIBLE);
				isLogin();//登录验证
				viewFragment_seek.setVisibility(View.GONE);
				viewFragment.setVisibility(View.VISIBLE);
				
				communicate.setTextColor(getResources().getColor(R.color.black));
				communicate.setBackgroundResource(R.drawable.shape_white_5dip);
				dynamic.setTextColor(getResources().getColor(R.color.White));
				dynamic.setBackgroundResource(R.color.new_black);
				haoyou_publish.setImageResource(R.drawable.iconfont_haoyou);
				isDynamic = false;
	    		
				// 开始事务
				if (mConversationFragment == null) {
					ConversationListFragment listFragment = ConversationListFragment.getInstance();
					Uri uri= Uri.parse("rong://"+this.getApplicationInfo().packageName).buildUpon()
							.appendPath("conversationlist")
							.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")//私聊
							.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//群组
							.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//讨论组
							.appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")//公共服务号
							.appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")//订阅号
							.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//系统
							.build();
					listFragment.setUri(uri);
					mConversationFragment = listFragment;
				}
				isDynamic = false;
				transaction=mFragmentManager.beginTransaction();
				transaction.replace(R.id.viewFragment,mConversationFragment);
				transaction.commit();
				// 把fragement绑定到主页面
				radio_button1.setTextColor(getResources().getColor(R.color.grey));
				radio_button2.setTextColor(getResources().getColor(R.color.textcolor));
				radio_button3.setTextColor(getResources().getColor(R.color.grey));
				radio_button4.setTextColor(getResources().getColor(R.color.grey));
				//set bottom icon
				radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon1_g, 0, 0);
    			radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon2_b, 0, 0);
    			radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon3_g, 0, 0);
				break;
				
			case R.id.radio_button3:
				
				break;
			case R.id.radio_button4:// 我的
				
				titleLayout.setVisibility(View.GONE);
				viewFragment_seek.setVisibility(View.GONE);
				viewFragment.setVisibility(View.VISIBLE);
				transaction = mFragmentManager.beginTransaction();
				Fragment meFrgment=new MeFragement(this);
				transaction.replace(R.id.viewFragment,meFrgment);
				transaction.commit();
				radio_button1.setTextColor(getResources().getColor(R.color.grey));
				radio_button2.setTextColor(getResources().getColor(R.color.grey));
				radio_button3.setTextColor(getResources().getColor(R.color.grey));
				radio_button4.setTextColor(getResources().getColor(R.color.textcolor));
				//set bottom icon
				radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon1_g, 0, 0);
    			radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon2_g, 0, 0);
    			radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon3_b, 0, 0);
				break;
				
			// Only swaps the content of viewFragment and restyles the two sub-tabs. Setting
			// isDynamic to true makes haoyou_publish open the moment publisher.
			case R.id.dynamic:// 动态频道
				
				transaction = mFragmentManager.beginTransaction();
				Fragment momentFrgment=new MomentFragement(this);
				transaction.replace(R.id.viewFragment,momentFrgment);
				transaction.commit();
				
				dynamic.setTextColor(getResources().getColor(R.color.black));
				dynamic.setBackgroundResource(R.drawable.shape_white_5dip);
				communicate.setTextColor(getResources().getColor(R.color.White));
				communicate.setBackgroundResource(R.color.new_black);
				haoyou_publish.setImageResource(R.drawable.publish_dynamic);
				isDynamic = true;
				
				break;
			case R.id.communicate:
		
				communicate.setTextColor(getResources().getColor(R.color.black));
				communicate.setBackgroundResource(R.drawable.shape_white_5dip);
				dynamic.setTextColor(getResources().getColor(R.color.White));
				dynamic.setBackgroundResource(R.color.new_black);
				haoyou_publish.setImageResource(R.drawable.iconfont_haoyou);
				isDynamic = false;
				
				isLogin();//登录验证

				// 开始事务
				if (mConversationFragment == null) {
					ConversationListFragment listFragment = ConversationListFragment.getInstance();
					Uri uri= Uri.parse("rong://"+this.getApplicationInfo().packageName).buildUpon()
							.appendPath("conversationlist")
							.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")//私聊
							.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//群组
							.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//讨论组
							.appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")//公共服务号
							.appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")//订阅号
							.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//系统
							.build();
					listFragment.setUri(uri);
					mConversationFragment = listFragment;
				}
				transaction=mFragmentManager.beginTransaction();
				transaction.replace(R.id.viewFragment,mConversationFragment);
				transaction.commit();
				// 把fragement绑定到主页面
				radio_button1.setTextColor(getResources().getColor(R.color.grey));
				radio_button2.setTextColor(getResources().getColor(R.color.textcolor));
				radio_button3.setTextColor(getResources().getColor(R.color.grey));
				radio_button4.setTextColor(getResources().getColor(R.color.grey));
				//set bottom icon
				radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon1_g, 0, 0);
    			radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon2_b, 0, 0);
    			radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon3_g, 0, 0);
				break;
			// The target depends on the last sub-tab chosen, as recorded in the static isDynamic.
			case R.id.haoyou_publish:
				if(isDynamic){
					startActivity(PublishMomentActivity.class);
				}else{
					startActivity(SortListViewMainActivity.class);
				}
				break;
		}
	}

	/**
	 * The back key takes two presses within 2000 ms to exit. For example, a press at 10000 ms with
	 * exitTime 0 gives 10000 > 2000, so it shows the toast and stores 10000. A second press at
	 * 11500 gives 1500, so the app exits through MyApplication and finishes. Other keys fall
	 * through to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {//判断是否是KeyEvent.KEYCODE_BACK（返回键）
	    	if(System.currentTimeMillis()-exitTime > 2000){
				//如果两次按键时间间隔大于2秒，则不退出
				Toast.makeText(getApplicationContext(), "再按一次退出找练", Toast.LENGTH_SHORT).show();
				//更新exitTime-记录此时按键时间
				exitTime = System.currentTimeMillis();
			}else{
				MyApplication.getInstance().exit();
				finish();
			}
			return true;
			}
			return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Before the base resume runs, it pushes the stored member id, nickname and avatar URI into
	 * the chat SDK's user cache, but only when a member id exists. It then reports the page resume
	 * to the analytics SDK.
	 */
	@Override
	protected void onResume() {
		if(!BeanUtils.isEmptyJson(SharePreferenceUtil.getParam("MEMBER_ID","").toString())){
			RongIM.getInstance().refreshUserInfoCache(new UserInfo(SharePreferenceUtil.getParam("MEMBER_ID","").toString(), SharePreferenceUtil.getParam("NICK_NAME","").toString(),Uri.parse(SharePreferenceUtil.getParam("MEMBER_HEAD","").toString())));
		}
		super.onResume();
		//(MobclickAgent页面统计)
		MobclickAgent.onResume(this);
	}
	/**
	 * 加载token刷新登录
	 */
	private void reconnect(final String token, final String conversation, final String conversationType, final String targetId) {
		// Connects with the token from the push intent. Only when the path argument equals
		// "conversation" does success open a CommunicationFragement in viewFragment, with the
		// path, type and target id as arguments. A wrong token and other errors are only logged.
		try {
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
	        @Override
	        public void onTokenIncorrect() {
		       Log.e(TAG,"--onTokenIncorrect---");
	        }
		    @Override
		    public void onSuccess(String userId) {
		    	Log.e(TAG,"---onSuccess--userId:"+userId);
		    	if (((String) conversation).equals("conversation")) {
		    		transaction=mFragmentManager.beginTransaction();
					Fragment communicationtopicFrgment=new CommunicationFragement(HomeActivity.this);
					//添加参数携带
					Bundle bundle = new Bundle();
					bundle.putString("DEMO_COVERSATION", conversation);
					bundle.putString("DEMO_COVERSATIONTYPE", conversationType);
					bundle.putString("DEMO_TARGETID", targetId);
					communicationtopicFrgment.setArguments(bundle);
					transaction.replace(R.id.viewFragment,communicationtopicFrgment);
					transaction.commit();
				}
		      
		    }
		    @Override
		    public void onError(RongIMClient.ErrorCode e) {
		    	Log.e(TAG,"onError--e:"+e);
		    }
		});
		  } catch (Exception e) {
		    e.printStackTrace();
		  }
	}
	
	/**
	 * Records the has_message extra from the demo receive-message broadcast into hasNewFriends,
	 * with false when the extra is missing.
	 */
	private class ReceiveMessageBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(ACTION_DMEO_RECEIVE_MESSAGE)){
					hasNewFriends = intent.getBooleanExtra("has_message", false);
				}
		}
	}
	  /**
	   * Returning false tells the Handler built with this callback that the message was not
	   * handled here.
	   */
	  @Override
	  public boolean handleMessage(android.os.Message message) {
	    return false;
	  }

	/**
	 * Unregisters the receiver only if initData created it, then takes this activity out of the
	 * application's list that loadContentView added it to.
	 */
	@Override
	protected void onDestroy() {
		if (mBroadcastReciver != null) {
			unregisterReceiver(mBroadcastReciver);
		}
		MyApplication.getInstance().getActivity().remove(this);
		super.onDestroy();
	}
	
	 /**
	  * Sets up the chat SDK, then connects with the given token. The push listener returns false,
	  * so push messages are not consumed here. A successful connect turns on attaching user info
	  * to messages and installs two hooks: one refreshes the sender's cached profile on each
	  * received message, and the other answers profile lookups through GetMemberInfoById.
	  */
	 private void httpGetTokenSuccess(String token) {
			RongIM.setOnReceivePushMessageListener(new RongIMClient.OnReceivePushMessageListener() {
				@Override
				public boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage) {
					return false;
				}
			});

			RongIM.setConversationListBehaviorListener(new MyConversationListBehaviorListener());
			//连接融云服务器
	    	try {
	    		RongIM.connect(token, new RongIMClient.ConnectCallback() {
	    			@Override
	    			public void onTokenIncorrect() {
					}
	    			@Override
	    			public void onSuccess(String userId1) {
	                    DemoContext.getInstance().getSharedPreferences().edit();
						RongIM.getInstance().setMessageAttachedUserInfo(true);
						RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {

							@Override
							public boolean onReceived(io.rong.imlib.model.Message message, int i) {
								message.getContent();
								UserInfo info = GetMemberInfoById(message.getSenderUserId());
								RongIM.getInstance().refreshUserInfoCache(info);
								return false;
							}
						});

						RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
							@Override
							public UserInfo getUserInfo(String userId) {
								// Stores the requested id in the inherited mId before the profile
								// is looked up.
								mId=userId;
								UserInfo info = GetMemberInfoById(userId);
								RongIM.getInstance().refreshUserInfoCache(info);
								return info;//根据 userId 查询对应的用户信息返回给融云 SDK。
							}
						}, false);
	    			}
	    			@Override
	    			public void onError(RongIMClient.ErrorCode e) {
	    				Log.e("LoginActivity", "---------onError ----------:"+e);
	    			}
	    		});
	    	} catch (Exception e1) {
	    		e1.printStackTrace();
	    	}
			DemoContext.getInstance();
		}
	    
	/**
	 * Points the inherited imgRight header button at the contact list screen.
	 */
	private void setChatClick() {
		imgRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(SortListViewMainActivity.class);
			}
		});
	}
	
	/**
	 * Points the inherited imgRight header button at the settings screen.
	 */
	private void setMeClick() {
		imgRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(SettingActivity.class);
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Posts a reply with the credential, moment id, reply id (empty for a top-level reply), text,
	 * timestamp and signature. On code "0" it parses data into a ReplyList and sends it to
	 * MomentFragement.handler as what 1. Any other code toasts the server's msg, and a transport
	 * failure toasts a network error.
	 */
	private void pinglun(String momentId,String replyId,String rcontent,final int position){
		final Gson gson=new Gson();
		String timestamp=null;
		String sign_key=null;
		String sign_str=null;
		
		try {
			RequestParams params=new RequestParams();
			new SharePreferenceUtil(mContext);
			// Reads the credential again just before signing, so the request uses the value stored
			// now rather than the one cached in loadContentView.
			credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
			timestamp=StringUtils.getTimeStamp();
			// The summary field is the MD5 hex of the fixed prefix, then the credential, then the
			// timestamp, joined in that order. The same three values are sent in plain form, so
			// the server can rebuild it.
			sign_key = "YOUR_SIGN_SALT" + credential + timestamp;
			sign_str = DigestUtils.md5Hex(sign_key);
			params.put("credential",credential);
			params.put("momentId",momentId);
			params.put("replyId",replyId);
			params.put("rcontent",rcontent);
			params.put("timeStamp",timestamp);
			params.put("summary",sign_str);
			
			HttpUtil.post("https://www.app-server.example/wechapi/moment/publishReply",params,new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try{
						if(jsonObj != null && jsonObj.getString("code").equals("0")){
							ReplyList replyList=gson.fromJson(jsonObj.getString("data"), new TypeToken<ReplyList>() {}.getType());
							Message message=new Message();
							message.what=1;
							message.obj=replyList;
							// Uses the position field set by the handler message, not the method's
							// parameter. Both hold the same value when the call comes from the
							// send action.
							message.arg1=HomeActivity.this.position;
							MomentFragement.handler.sendMessage(message);
						}else{
							ToastUtil.ToastMsgShort(mContext,jsonObj.getString("msg"));
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
				}
				
				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					super.onFailure(throwable, jsonObj);
					ToastUtil.ToastMsgShort(mContext,"没有网络,请检查网络设置");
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
	
	/**
	 * Inherited hook that runs after a location result; it hands off to modifyLatLong.
	 */
	@Override
	protected void ForGetLocation() {
		//定位后上传经纬度
		modifyLatLong();
	}

	/**
	 * Sends the inherited Longitude and Latitude as decimal strings by GET, signed the same way as
	 * pinglun but with the credential cached in loadContentView. The response is not read, and any
	 * exception while building the request is swallowed.
	 */
	private void modifyLatLong(){
		String timestamp=null;
		String sign_key=null;
		String sign_str=null;
		
		try {
			RequestParams params=new RequestParams();
			timestamp=StringUtils.getTimeStamp();
			sign_key = "YOUR_SIGN_SALT" + credential + timestamp;
			sign_str = DigestUtils.md5Hex(sign_key);
			params.put("credential",credential);
			params.put("longs",Longitude+"");
			params.put("lats",Latitude+"");
			params.put("timeStamp",timestamp);
			params.put("summary",sign_str);
			HttpUtil.get("https://www.app-server.example/wechapi/member/modifyLatLong",params,new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					super.onSuccess(statusCode, jsonObj);
				}
				
				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					super.onFailure(throwable, jsonObj);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		} catch (Exception e) {
		}
	}
	
    /**
     * Adds a global-layout listener to root. It scrolls root up so scrollToView sits just above
     * the keyboard, and back to zero when the keyboard is gone. Each call adds another listener.
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The visible frame's bottom edge marks where the keyboard starts. The
                        // root view's full height minus that edge is the height the keyboard
                        // covers.
                        Rect rect = new Rect();
                        //获取root在窗体的可视区域
                        root.getWindowVisibleDisplayFrame(rect);
                        //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                        int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                        //若不可视区域高度大于100，则键盘显示
                        if (rootInvisibleHeight > 100) {
                            // For example, a root height of 1920 with the frame bottom at 1100
                            // leaves 820 hidden, which is more than 100, so the keyboard counts as
                            // shown. A view whose top is at 1000 and whose height is 200 ends at
                            // 1200, so root scrolls by 1200 - 1100 = 100.
                            int[] location = new int[2];
                            //获取scrollToView在窗体的坐标
                            scrollToView.getLocationInWindow(location);
                            //计算root滚动高度，使scrollToView在可见区域的底部
                            int srollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                            // A negative result, when the view already sits above the keyboard,
                            // scrolls root downward instead.
                            root.scrollTo(0, srollHeight);
                        } else {
                            //键盘隐藏
                            root.scrollTo(0, 0);
                        }
                    }
                });
    }
    
}
