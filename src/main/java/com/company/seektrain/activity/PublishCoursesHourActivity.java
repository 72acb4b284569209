/*
 * Lets the user add any number of lesson rows to a course received through the launching intent,
 * then publishes the course and its lessons to the server in one signed POST. Each press of the
 * add button inflates one row, and the row's view id is set to its zero-based position. The touch
 * listeners, the date and time dialogs and validation all use that id to find the row's fields
 * again. Submitting reads every row into hourList, stops at the first empty field, and only then
 * builds the JSON body and sends it from confirmData.
 */
package com.company.seektrain.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.company.seektrain.R;
import com.company.seektrain.application.MyApplication;
import com.company.seektrain.bean.Course;
import com.company.seektrain.bean.CourseHour;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishCoursesHourActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Shared by the date dialog to parse a row's existing date; the dialog writes dates back in
	 * the same yyyy-MM-dd shape by hand.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	private static LayoutInflater inflater = (LayoutInflater)MyApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	private Course course;
	private Button btn_addview;
	private LinearLayout lin_addview;
	private TextView btn_submit;
	private ArrayAdapter<String> arrayAdapter;
	
	private List<CourseHour> hourList;
	/**
	 * Number of rows added so far; row ids run from 0 to viewCount - 1, so validation loops
	 * exactly this many times.
	 */
	private int viewCount=0;
	private int MY_DATE_DIALOG_ID = 3;
	private int MY_DATE_DIALOG_ID_S = 4;
	private int MY_DATE_DIALOG_ID_E = 5;
	/**
	 * Scratch fields written by the date dialog's callback; they only hold the last padded month
	 * and day and carry no meaning between dialogs.
	 */
	private String monthStr;
	private String dayStr;
	private int month;
	String jsonStr = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void loadContentView() {
		setContentView(R.layout.publish_courses_hour);
		mContext = this;
        shareUtils = new SharePreferenceUtil(mContext);
        credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
        // Throws if the intent has no extras, so this screen must be started with a serialized
        // Course under the key "course".
        course = (Course)getIntent().getExtras().getSerializable("course");
	}
	@Override
	protected void initView() {
		initTitlebar("发布课时",R.drawable.iconfont_fanhui,"",-1,"");
		btn_addview = (Button) findViewById(R.id.btn_addview);
		lin_addview = (LinearLayout) findViewById(R.id.lin_addview);
		btn_submit = (TextView) findViewById(R.id.btn_submit);
	}
	@Override
	protected void initData() {
		hourList = new ArrayList<CourseHour>();
	}
	@Override
	protected void setListener() {
		btn_addview.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			validateDatas();
			break;
		case R.id.btn_addview:
			// The count is raised before addView, which relies on it already including the new row
			// when it picks the index.
			viewCount++;
	        addView();
			break;
		case R.id.imgLeft:
			onClickLeft();
			break;

		default:
			break;
		}
	}
	public void validateDatas(){
		// Cleared first so pressing submit again after a failed check or a server error does not
		// add the rows twice.
		hourList.clear();
		for(int i = 0;i < viewCount;i++){
			CourseHour hours = new CourseHour();
			// Row ids equal their position, so index i finds the row added by the (i + 1)th press
			// of the add button.
			View view = findViewById(i);
			EditText edt_course_name =(EditText)view.findViewById(R.id.edt_course_name);
			
			EditText edit_course_data =(EditText)view.findViewById(R.id.edit_course_data);
			EditText edit_course_begin =(EditText)view.findViewById(R.id.edit_course_begin);
			EditText edit_course_end =(EditText)view.findViewById(R.id.edit_course_end);
			String courseName = edt_course_name.getText().toString();
			String courseDate = edit_course_data.getText().toString();
			String courseBegin = edit_course_begin.getText().toString();
			String courseEnd = edit_course_end.getText().toString();
			// The first empty field ends validation with a toast and no request; rows before it
			// stay in hourList but are not sent.
			if(BeanUtils.isEmptyJson(courseName)){
				ToastUtil.ToastMsgShort(mContext, "请输入课时名称");
				return;
			}
			if(BeanUtils.isEmptyJson(courseDate)){
				ToastUtil.ToastMsgShort(mContext, "请选择课时日期");
				return;
			}
			if(BeanUtils.isEmptyJson(courseBegin)){
				ToastUtil.ToastMsgShort(mContext, "请选择开始时间");
				return;
			}
			if(BeanUtils.isEmptyJson(courseEnd)){
				ToastUtil.ToastMsgShort(mContext, "请选择结束时间");
				return;
			}
			hours.setCourseName(courseName);
			hours.setCourseDate(courseDate);
			hours.setStartDate(courseBegin);
			hours.setEndDate(courseEnd);
			hourList.add(hours);
		}
		confirmData();
	}
	
	public void addView(){
		// Only the last slot is filled: with viewCount 3, start is 2, so one row is inflated and
		// given id 2; earlier rows already sit in the layout.
		View[] view = new View[viewCount];
		int start = 0;
		if(viewCount != 0){
			start = viewCount - 1 ;
		}
		for(int i = start;i < viewCount;i++){
			view[i] = inflater.inflate(R.layout.publish_courses_hour_item, null);
			
			EditText edit_course_data =(EditText)view[i].findViewById(R.id.edit_course_data);
			
			EditText edit_course_begin =(EditText)view[i].findViewById(R.id.edit_course_begin);
			
			EditText edit_course_end =(EditText)view[i].findViewById(R.id.edit_course_end);
	        // Each listener keeps the row index and a dialog id: 3 for the date, 4 for the start
	        // time, 5 for the end time.
	        edit_course_data.setOnTouchListener(new OnDateTouch(i,MY_DATE_DIALOG_ID));
	        edit_course_begin.setOnTouchListener(new OnTimeTouch(i,MY_DATE_DIALOG_ID_S));
	        edit_course_end.setOnTouchListener(new OnTimeTouch(i,MY_DATE_DIALOG_ID_E));
			int index = i;
			view[i].setId(index);
			lin_addview.addView(view[i]);
		}
		
	}
	/**
	 * Opens on the row's current date when it parses, otherwise on today, because a ParseException
	 * leaves the calendar at the current date.
	 */
	public Dialog onCreateDataDialog(int id,int index) {
		java.util.Calendar calendar = Calendar.getInstance();
		View view = findViewById(index);
		EditText edit_course_data =(EditText) view.findViewById(R.id.edit_course_data);
		String dateStr = edit_course_data.getText().toString();
		if(!BeanUtils.isEmptyJson(dateStr.trim())){
			Date date;
			try {
				date = dateFormat.parse(dateStr);
				calendar.setTime(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		Dialog dateDialog=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
				View v = findViewById(index);
				EditText edit_course_data = (EditText) v.findViewById(R.id.edit_course_data);
		        // Pads month and day to two digits, turning the zero-based monthOfYear 2 and day 7
		        // into "03" and "07", which keeps the text parseable by dateFormat on the next
		        // open.
		        if((monthOfYear + 1)<10)
		        {
		        	month = monthOfYear + 1;
		        	monthStr = "0"+month;
		        }else
		        {
		        	monthStr = (monthOfYear + 1)+"";
		        }
				if(dayOfMonth<10)
				{
					dayStr = "0"+dayOfMonth;
				}else
				{
					dayStr = dayOfMonth+"";
				}
				// Only dialog id 3 writes text; any other id lets the picked date go unused.
				switch(id){
				case 3:
					edit_course_data.setText(new StringBuilder().append(year).append("-")
				    		.append(monthStr).append("-")
				    		.append(dayStr));
					break;
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
				.get(Calendar.DAY_OF_MONTH));
		return dateDialog;
	}
	/**
	 * Id 4 opens on the row's start time and id 5 on its end time, each only if that field is set;
	 * either way the dialog shows 24-hour time.
	 */
	public Dialog onCreateTimeDialog(int id,int index) {
		// 获取Calendar对象，用于获取当前时间
		java.util.Calendar calendar = Calendar.getInstance();
		View view_v = findViewById(index);
		EditText edit_course_begin = (EditText) view_v.findViewById(R.id.edit_course_begin);
		EditText edit_course_end = (EditText)view_v.findViewById(R.id.edit_course_end);
		String beginTime = edit_course_begin.getText().toString();
		String endTime = edit_course_end.getText().toString();
		if(id == 4 && !BeanUtils.isEmptyJson(beginTime)){
			// Expects the "HH:mm" text written by the listener below, so "09:05" sets hour 9 and
			// minute 5.
			String[] times = beginTime.split(":");
			calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(times[0]));
			calendar.set(Calendar.MINUTE, Integer.parseInt(times[1]));
		}
		if(id == 5 && !BeanUtils.isEmptyJson(endTime)){
			String[] times = endTime.split(":");
			calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(times[0]));
			calendar.set(Calendar.MINUTE, Integer.parseInt(times[1]));
		}
		TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timerPicker, int hourOfDay,
					int minute) {
				View view_v = findViewById(index);
				EditText edit_course_begin = (EditText) view_v.findViewById(R.id.edit_course_begin);
				EditText edit_course_end = (EditText)view_v.findViewById(R.id.edit_course_end);
				String hour ;
	            String min ;
	             
	            // Pads both parts, so hour 9 and minute 5 become "09:05".
	            if (hourOfDay < 10) {
	            	  hour = "0" + hourOfDay;
	            }else{
	            	hour = hourOfDay+"";
	            }
	            if (minute < 10) {
	                min = "0" + minute;
	            }
	            else
	            	min = minute+"";
	            switch(id){
	            case 4:
	            	edit_course_begin.setText(new StringBuilder().append(hour).append(":").append(min));
	            	break;
	            case 5:
	            	edit_course_end.setText(new StringBuilder().append(hour).append(":").append(min));
	            	break;
	            }
			}
		};
		Dialog dialog = new TimePickerDialog(this, timeListener,
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true);
		return dialog;
	}
	private void confirmData(){
		// 上传进度条
		startProgressDialog("");
		// Disables the submit control and shows progress until onFinish, which keeps a second tap
		// from sending a duplicate request.
		disableView(btn_submit, this.getString(R.string.submiting));
		Gson gson = new Gson();
		try {
			JSONObject courseJson= new JSONObject();
			// Copies only these course fields into the JSON; the lesson rows go under "lessonList"
			// with the keys the server expects, and the row name is sent as "theme".
			String[] key = {"skillId","name","address","introduction","price","enterCount","longs","lats","cityId","areaId"};
			BeanUtils.diyJsonObj(courseJson, course, key);
			JSONArray  lessonArray = new JSONArray(); 
			for (CourseHour courseHour : hourList) {
				JSONObject courseHourJson= new JSONObject();
				courseHourJson.put("courseDate", courseHour.getCourseDate());
				courseHourJson.put("theme", courseHour.getCourseName());
				courseHourJson.put("startTime", courseHour.getStartDate());
				courseHourJson.put("endTime", courseHour.getEndDate());
				lessonArray.put(courseHourJson);
			}
			courseJson.put("lessonList", lessonArray);
			jsonStr = courseJson.toString();
			RequestParams params = new RequestParams();
			Course confirmPo = new Course();
			confirmPo.setCredential(credential);
			confirmPo.setTimeStamp(StringUtils.getTimeStamp());
			confirmPo.setBannerUrl(course.getBannerUrl());
			confirmPo.setImages(course.getImages());	
			confirmPo.setJsonStr(jsonStr);
			String[] params1 = {"credential","timeStamp"};
			// The summary signs only credential and timeStamp behind a fixed prefix, then goes as
			// an MD5 hex string; the other request fields are not covered by it.
			String summary = "YOUR_SUMMARY_SALT"+BeanUtils.diyParams(confirmPo, params1, null);
			String digest = DigestUtils.md5Hex(summary);
			// These five properties become form fields, and the lesson and course JSON travels as
			// the single jsonStr field.
			String[] params2 = {"credential","timeStamp","bannerUrl","images","jsonStr"};
			BeanUtils.diyRequestParams(params, confirmPo,params2);
			params.put("summary", digest);

			HttpUtil.post("http://api.example/wechapi/course/publishCourse",
					params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								// A code of "0" means success and leaves the screen; any other
								// code re-enables submit and shows the server's msg.
								if (jsonObj != null && jsonObj.getString("code").equals("0")) {
									ToastUtil.ToastMsgShort(mContext, "保存成功");
									// Back navigation, the same action as the title bar's left
									// icon.
									onClickLeft();
								} else {
									enableView(btn_submit, "发布课程");
									ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable e, JSONObject jsonObj) {
							super.onFailure(e, jsonObj);
							enableView(btn_submit, "发布课程");
							// Any failure callback is reported to the user as a network problem,
							// whatever the real cause.
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
						}

						@Override
						public void onFinish() {
							// 停止上传进度条
							stopProgressDialog();
							super.onFinish();
						}
					});
			
			
		} catch (Exception e) {
			// If building the JSON or signing throws before the post, the progress dialog stays
			// open and submit stays disabled.
			e.printStackTrace();
		}
		
	}
	// 按下后弹出选择框
	class OnDateTouch implements View.OnTouchListener {
		private int index;
		private int type;
		public OnDateTouch(int index,int type){
			this.index = index;
			this.type = type;
		}
		public boolean onTouch(View arg0, MotionEvent arg1) {
			boolean ret = true;
			// Returning true on ACTION_DOWN consumes the touch, so the dialog opens instead of the
			// field taking focus and showing the keyboard; if the dialog fails, false hands the
			// event to the field's normal handling.
			if(arg1.getAction()==MotionEvent.ACTION_DOWN){
				try {
					onCreateDataDialog(type,index).show();
					ret = true;
				} catch (Exception e ) {
					ret = false;
				} 
				
			}
			return ret;
		}
		
	}
	
	class OnTimeTouch implements View.OnTouchListener {
		private int index;
		private int type;
		public OnTimeTouch(int index,int type){
			this.index = index;
			this.type = type;
		}
		public boolean onTouch(View arg0, MotionEvent arg1) {
			boolean ret = true;
			// Same pattern as OnDateTouch, but it opens the time dialog for the start or end field
			// chosen by type.
			if(arg1.getAction()==MotionEvent.ACTION_DOWN){
				try {
					onCreateTimeDialog(type,index).show();
					ret = true;
				} catch (Exception e ) {
					ret = false;
				} 
				
			}
			return ret;
		}
		
	}
}
