/*
 * Shows how many trainers, mentors, courses, events, moments and demands match a keyword, and
 * opens the matching list screen when one of those count rows is tapped. The first keyword comes
 * from the starting intent. queryall posts it with an MD5 digest and fills the six count labels
 * from the QueryAll reply. Typing a new term and pressing the keyboard action key replaces
 * keywords and reruns the query, so keywords is the state that both the counts and the list
 * screens opened later depend on. initView must run before initData and setListener, because both
 * use the views it looks up.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.QueryAll;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity{
	EditText searchET;
	LinearLayout searchll,trainerll,mentorll,coursell,eventll,friendll,demandll;
	TextView trainerTxv,mentorTxv,courseTxv,eventTxv,friendTxv,demandTxv;
	ImageView home;
	/**
	 * Replaced in loadContentView by the intent extra, which is null when the caller did not
	 * supply one.
	 */
	String keywords = "";
	
	@Override
    protected void loadContentView() {
        mContext = this;
        shareUtils = new SharePreferenceUtil(mContext);
        // This is the term initData sends to the server before the user has typed anything.
        keywords = getIntent().getStringExtra("keywords");
        setContentView(R.layout.activity_search);
    }
	
	@Override
    @SuppressLint("CutPasteId")
    protected void initView() {
        searchET = (EditText) findViewById(R.id.home_search_editText);
        // The cursor is visible only while the field has focus.
        searchET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        	
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchET.setCursorVisible(true);
				} else {
					searchET.setCursorVisible(false);
				}
			}
		});
        
        // Runs when the keyboard's action key is pressed. A blank or whitespace-only entry skips
        // the query but still clears the box.
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String rcontent = searchET.getText().toString().trim();
				// For example "  java " trims to "java", which then becomes the keyword for this
				// query and for any list screen opened afterwards.
				if (!rcontent.equals("")) {
					keywords = rcontent;
					queryall();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0); 
				}
				// The box is emptied after every action, so the current term is kept only in
				// keywords.
				searchET.setText("");
				// Returning false leaves the action unconsumed, so the default handling can still
				// run.
				return false;
			}
		});
        
        searchll = (LinearLayout) findViewById(R.id.search_ll);
        // INVISIBLE hides the results panel but keeps its space in the layout. It stays hidden
        // until a reply with non-empty data arrives.
        searchll.setVisibility(View.INVISIBLE);
        trainerll = (LinearLayout) findViewById(R.id.trainerNumber_ll);
        mentorll = (LinearLayout) findViewById(R.id.mentorNumber_ll);
        coursell = (LinearLayout) findViewById(R.id.courseNumber_ll);
        eventll = (LinearLayout) findViewById(R.id.eventNumber_ll);
        friendll = (LinearLayout) findViewById(R.id.friendNumber_ll);
        demandll = (LinearLayout) findViewById(R.id.demandNumber_ll);
        trainerTxv = (TextView) findViewById(R.id.trainerNumber_text);
        mentorTxv = (TextView) findViewById(R.id.mentorNumber_text);
        courseTxv = (TextView) findViewById(R.id.courseNumber_text);
        eventTxv = (TextView) findViewById(R.id.eventNumber_text);
        friendTxv = (TextView) findViewById(R.id.friendNumber_text);
        demandTxv = (TextView) findViewById(R.id.demandNumber_text);
        home = (ImageView) findViewById(R.id.home);
    }
	
	@Override
    protected void initData() {
        queryall();
    }
	
	@Override
	protected void setListener() {
        trainerll.setOnClickListener(this);
        mentorll.setOnClickListener(this);
        coursell.setOnClickListener(this);
        eventll.setOnClickListener(this);
        friendll.setOnClickListener(this);
        demandll.setOnClickListener(this);
        home.setOnClickListener(this);
    }
	
	/**
	 * Each count row opens its own list screen and passes the current keywords. The friend row
	 * opens MomentListActivity. The home icon only closes this screen.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.home:
				finish();
				break;
			case R.id.trainerNumber_ll:
				intent = new Intent(mContext, TrainerListActivity.class);
				intent.putExtra("keywords", keywords);
				startActivity(intent);
				break;
			case R.id.mentorNumber_ll:
				intent = new Intent(mContext, MentorListActivity.class);
				intent.putExtra("keywords", keywords);
				startActivity(intent);
				break;
			case R.id.courseNumber_ll:
				intent = new Intent(mContext, CourseListActivity.class);
				intent.putExtra("keywords", keywords);
				startActivity(intent);
				break;
			case R.id.friendNumber_ll:
				intent = new Intent(mContext, MomentListActivity.class);
				intent.putExtra("keywords", keywords);
				startActivity(intent);
				break;
			case R.id.eventNumber_ll:
				intent = new Intent(mContext, EventListActivity.class);
				intent.putExtra("keywords", keywords);
				startActivity(intent);
				break;
			case R.id.demandNumber_ll:
				intent = new Intent(mContext, DemandListActivity.class);
				intent.putExtra("keywords", keywords);
				startActivity(intent);
				break;
		}
	}
	
	/**
	 * Sends keywords together with summary, which is the MD5 hex of a fixed key string. The digest
	 * does not depend on the keywords. The progress dialog opened here is stopped in each
	 * callback.
	 */
	private void queryall() {
        
        startProgressDialog("");
        Gson gson = new Gson();
        	try {
        		RequestParams params = new RequestParams();
        		String summaryKey =  "YOUR_ACCESS_KEY";
        		String summary = DigestUtils.md5Hex(summaryKey);
        		params.put("keywords", keywords);
        		params.put("summary",summary);
        		HttpUtil.post("http://www.training.example/wechapi/banner/queryAll",params,
        				new JsonHttpResponseHandler() {
        			@Override
        			public void onSuccess(int statusCode, JSONObject jsonObj) {
        				try {
        					stopProgressDialog();
        					// Only a non-empty data field reveals the panel. If data is empty, the
        					// panel and labels keep whatever state they already had.
        					if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
        						searchll.setVisibility(View.VISIBLE);
        						// Gson maps the data JSON onto QueryAll. Each count gets the
        						// suffix "个", so a count of 3 shows as "3个".
        						QueryAll bannerList = gson.fromJson(jsonObj.getString("data"), new TypeToken<QueryAll>() {}.getType());
        			            trainerTxv.setText(bannerList.getTrainerNumber()+"个");
        			            mentorTxv.setText(bannerList.getMentorNumber()+"个");
        			            courseTxv.setText(bannerList.getCourseNumber()+"个");
        			            eventTxv.setText(bannerList.getEventNumber()+"个");
        			            friendTxv.setText(bannerList.getFriendNumber()+"个");
        			            demandTxv.setText(bannerList.getDemandNumber()+"个");
        					}
        				} catch (Exception e) {
        					e.printStackTrace();
        				}
        				super.onSuccess(statusCode, jsonObj);
        			}
        			@Override
        			public void onFailure(Throwable error, JSONObject jsonObj) {
        				// The toast is shown for any failed request, whatever the cause.
        				stopProgressDialog();
        				ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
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
}
