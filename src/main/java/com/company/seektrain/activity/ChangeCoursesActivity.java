/*
 * Edits an existing course: the screen is filled from the Course passed in the intent, the user
 * changes its fields, duration, location and lesson slots, and the result is posted back as JSON.
 * loadContentView reads the intent and starts GetTimeStrategy, initView fills the views,
 * setListener and onClick route user actions, and addCourseView builds one editable row per
 * CourseHoursItem in hours. A slot's start time is checked against the other slots and against the
 * TimeLimit rules that GetTimeStrategy loads asynchronously, and its registration deadline is
 * derived from the first Strategy. validateDatas checks the fields in a fixed order, then
 * confirmData serializes a Courseinfo and posts it with a timestamp and an MD5 summary.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.company.seektrain.R;
import com.company.seektrain.bean.Course;
import com.company.seektrain.bean.CourseHoursItem;
import com.company.seektrain.bean.Courseinfo;
import com.company.seektrain.bean.Strategy;
import com.company.seektrain.bean.TimeLimit;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.ui.PickerView;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ChangeCoursesActivity extends BaseActivity{
	/**
	 * Course taken from the intent extra "course"; initView reads it without a null check, so the
	 * extra must be present.
	 */
	Course course;
	/**
	 * Duration in minutes as a decimal string; initView takes it from the course, and
	 * validateDatas recomputes it from shi and fen.
	 */
	String courseTime;
	 /**
	  * Request code for the location search; onActivityResult only takes place data when this code
	  * comes back with RESULT_OK.
	  */
	 public static final int REQUSET = 0x1;

	ImageView changdiOK, changdiNO, eventOK, eventNO, dynamic,home;
	
	TextView btn_next,coursetime;
	LinearLayout addCourseLL;
	LinearLayout coursesHoursll;
	private EditText edtTopic;
	EditText edtType, edtAddress,editAddDetail,
			edtIntroduct;
	/**
	 * Whether the duration may still be changed; it turns false once a slot gets a start time or a
	 * delete leaves slots, because slot end times are computed from shi and fen.
	 */
	boolean iscoursetime = true;
	/**
	 * Lesson slots; an item's index is the index that its row in coursesHoursll captured when it
	 * was built, so rows are rebuilt whenever an item is removed.
	 */
	List<CourseHoursItem> hours = new ArrayList<CourseHoursItem>();
	
	String id;
	String skillId = "", categoryId;
	String jsonStr = "";
	/**
	 * Flags are kept as the strings "0" or "1"; hasAddress and isContinue are copied into
	 * Courseinfo exactly as stored.
	 */
	String autoDynamic = "1", isContinue = "1", hasAddress = "1";// 0否，1是
																	// 有活动地点（默认有）
	String shi = "1", fen = "00";
	List<Integer> ints = new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4, 5,
			6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22,
			23, 24));
	LinearLayout share_momment_ll; // 选择同步动态布局

	EditText edtPrice, edtEnterCount;
	
	TextView money;
	
	 /**
	  * Snapshot of the form values, filled by validateDatas and then read by confirmData.
	  */
	 String name,address,addDetail,introduction,price,enterCount,lessonList,upToTime,startTime,endTime;
	 /**
	  * Area names sent with the course; they start from the course and are replaced by a location
	  * search result.
	  */
	 String cityName = "", areaName = "";
	
	

	@Override
	protected void loadContentView() {
		setContentView(R.layout.change_courses_new);
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		// The stored credential is later sent with the modify request and mixed into its summary.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		course = (Course) getIntent().getSerializableExtra("course");
		id = (String) getIntent().getStringExtra("courseId");
		// The strategy request starts before the views exist; until it succeeds, timeLimit stays
		// null, and confirming a slot start time changes nothing.
		GetTimeStrategy();
	}

	@Override
	protected void initView() {
		share_momment_ll = (LinearLayout) findViewById(R.id.share_momment_ll);
		share_momment_ll.setVisibility(View.GONE);

		addCourseLL = (LinearLayout) findViewById(R.id.add_courses_ll);
		coursesHoursll = (LinearLayout) findViewById(R.id.courses_hours_ll);

		coursetime = (TextView) findViewById(R.id.coursetime);
		edtTopic = (EditText) findViewById(R.id.edtTopic);
		edtType = (EditText) findViewById(R.id.edtType);
		edtAddress = (EditText) findViewById(R.id.edtAddress);
		editAddDetail = (EditText) findViewById(R.id.editAddDetail);
		edtIntroduct = (EditText) findViewById(R.id.edtIntroduct);
		edtEnterCount = (EditText) findViewById(R.id.edtEnterCount);
		edtPrice = (EditText) findViewById(R.id.edtPrice);
		
		money = (TextView) findViewById(R.id.money);

		changdiOK = (ImageView) findViewById(R.id.changdi_ok);
		changdiNO = (ImageView) findViewById(R.id.changdi_no);
		eventOK = (ImageView) findViewById(R.id.event_ok);
		eventNO = (ImageView) findViewById(R.id.event_no);
		dynamic = (ImageView) findViewById(R.id.tongbu_dongtai);
		btn_next = (TextView) findViewById(R.id.btn_next);
		home = (ImageView) findViewById(R.id.home);

		// The submit button starts enabled; confirmData disables it while a request is in flight.
		enableView(btn_next, "修改课程");
		// 赋值
		edtTopic.setText(course.getName());
		edtType.setText(course.getSkillName());
		edtEnterCount.setText(course.getEnterCount());
		edtPrice.setText(course.getPrice());
		courseTime = course.getCoursetime();
		// 不重选时长、地点时沿用课程原来的
		shi = Integer.parseInt(courseTime) / 60 + "";
		fen = String.format("%02d", Integer.parseInt(courseTime) % 60);
		// The original coordinates are kept so that an unchanged location is sent back as it was.
		Latitude = Double.parseDouble(course.getLats());
		Longitude = Double.parseDouble(course.getLongs());
		cityName = course.getCityName();
		areaName = course.getAreaName();
		coursetime.setText(course.getCoursetime()+"分");
		
			// Only "1" marks the course as having a venue; any other value selects the "no" box
			// and sets hasAddress to "0".
			if(course.getHasAddress().equals("1")){
				changdiOK
				.setImageResource(R.drawable.iconfont_box_ok);
				changdiNO.setImageResource(R.drawable.iconfont_box_no);
				hasAddress="1";
			}else{
				changdiOK
				.setImageResource(R.drawable.iconfont_box_no);
				changdiNO.setImageResource(R.drawable.iconfont_box_ok);
				hasAddress="0";
			}
		
		edtPrice.setText(course.getPrice());
		skillId = course.getSkillId();

		edtIntroduct.setText(course.getIntroduction());
		
		// Addresses are stored as "place##detail", e.g. "Park##Gate 2" fills "Park" and "Gate 2";
		// the -1 limit keeps an empty detail after a trailing "##". Without "##", everything goes
		// to the detail field and the place stays blank, so validateDatas rejects the form until a
		// place is picked.
		if(course.getAddress().contains("##")){
			edtAddress.setText(course.getAddress().split("##", -1)[0]);
			editAddDetail.setText(course.getAddress().split("##", -1)[1]);
		}else{
			edtAddress.setText("");
			editAddDetail.setText(course.getAddress());
		}
		isContinue=course.getIsContinue();
		// Any value other than "1" shows the "no" box as checked.
		eventOK.setImageResource("1".equals(isContinue) ? R.drawable.iconfont_box_ok : R.drawable.iconfont_box_no);
		eventNO.setImageResource("1".equals(isContinue) ? R.drawable.iconfont_box_no : R.drawable.iconfont_box_ok);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {

		addCourseLL.setOnClickListener(this);
		coursetime.setOnClickListener(this);
		edtType.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		edtAddress.setOnClickListener(this); 
		home.setOnClickListener(this);

		// Each OK/NO image pair acts as a radio button: a tap checks one image, unchecks the other
		// and sets the matching flag.
		changdiOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changdiOK.setImageResource(R.drawable.iconfont_box_ok);
				changdiNO.setImageResource(R.drawable.iconfont_box_no);
				hasAddress = "1";
			}
		});

		changdiNO.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changdiOK.setImageResource(R.drawable.iconfont_box_no);
				changdiNO.setImageResource(R.drawable.iconfont_box_ok);
				hasAddress = "0";
			}
		});

		eventOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				eventOK.setImageResource(R.drawable.iconfont_box_ok);
				eventNO.setImageResource(R.drawable.iconfont_box_no);
				isContinue = "1";
			}
		});

		eventNO.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				eventOK.setImageResource(R.drawable.iconfont_box_no);
				eventNO.setImageResource(R.drawable.iconfont_box_ok);
				isContinue = "0";
			}
		});

		// Tapping flips autoDynamic between "0" and "1" and shows the matching image.
		dynamic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (autoDynamic.equals("0")) {
					dynamic.setImageResource(R.drawable.iconfont_box_ok);
					autoDynamic = "1";
				} else {
					autoDynamic = "0";
					dynamic.setImageResource(R.drawable.iconfont_box_no);
				}
			}
		});
		
		
		// The total is recomputed on every edit of either field, e.g. count "3" and price "12.5"
		// give "总金额：37.5 元"; the product is a float, so "3" and "10" show 30.0. Empty or
		// unparsable input clears the total.
		edtEnterCount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				if ((edtEnterCount.getText().toString().length() > 0)
						&& (edtPrice.getText().toString().length() > 0)) {
					try {
					money.setText("总金额："	+ Integer.parseInt(edtEnterCount.getText().toString())
											* Float.parseFloat(edtPrice.getText().toString())
											+ " 元");
					} catch (NumberFormatException e) {
						money.setText("");
					}
				} else {
					money.setText("");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		
		
	// Same recomputation as the enter-count watcher, so editing either field keeps the total
	// current.
	edtPrice.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
			if((edtEnterCount.getText().toString().length()>0)&&(edtPrice.getText().toString().length()>0)){
				try {
					money.setText("总金额："+Integer.parseInt(edtEnterCount.getText().toString())*Float.parseFloat(edtPrice.getText().toString())+" 元");
				} catch (NumberFormatException e) {
					money.setText("");
				}
			}else{
				money.setText("");
			}
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
				
		}
	});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.home:
			finish();
			break;
			
		// The duration can only be picked while no slot is timed; otherwise a toast asks the user
		// to clear the slots first.
		case R.id.coursetime:
			if(iscoursetime){
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				View view = View.inflate(mContext, R.layout.picker_view, null);
				TextView ok = (TextView) view.findViewById(R.id.ok);
				PickerView minute_pv = (PickerView) view.findViewById(R.id.minute_pv);
				PickerView second_pv = (PickerView) view.findViewById(R.id.second_pv);

				builder.setView(view);
			    final Dialog dialog = builder.create();

				List<String> data = new ArrayList<String>();
				List<String> seconds = new ArrayList<String>();
				for (int i = 0; i < 24; i++) {// 小时
					data.add(i + "");
				}
				for (int i = 0; i < 60; i++) {// 分钟
					seconds.add((i < 10 ? "0" + i : "" + i));
				}

				minute_pv.setData(data, 1);
				minute_pv.setOnSelectListener(new PickerView.onSelectListener() {

					@Override
					public void onSelect(String text) {
						// shi and fen change as soon as a value is selected, not when OK is
						// pressed, so closing the dialog another way still keeps the new duration
						// even though the label is not updated.
						shi = text;
					}
				});

				second_pv.setData(seconds, 1);
				second_pv.setOnSelectListener(new PickerView.onSelectListener() {
					@Override
					public void onSelect(String text) {
						fen = text;
					}
				});

				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The label shows the picked values as they stand, e.g. shi "2" and fen
						// "05" give "2小时 05分钟".
						if (fen.equals("0")) {
							coursetime.setText(shi + "小时");
						} else {
							if (fen.substring(0).equals("0")) {
								coursetime.setText(shi + "小时" + " " + fen.substring(1) + "分钟");
							} else {
								coursetime.setText(shi + "小时" + " " + fen + "分钟");
							}
						}
						dialog.cancel();
					}
				});
				dialog.show();
			}else{
				ToastUtil.ToastMsgShort(mContext, "更改课程时长要先清除课时");
			}
			
			break;
			
		// Request code 11 is handled in onActivityResult, which reads the chosen type name and
		// skill id.
		case R.id.edtType: // 选择活动类型
			intent = new Intent(mContext, SignupActivity3.class);
			intent.putExtra("pulishEvent", "pulishEvent");
			startActivityForResult(intent, 11);
			break;

		case R.id.add_courses_ll:
			// The row is built with index hours.size() before the item is added, so after the add
			// the captured index points to that item.
			CourseHoursItem hour = new CourseHoursItem();
			addCourseView(hour,hours.size());
			hours.add(hour);
			break;
			
		case R.id.edtAddress:
			Intent mIntent = new Intent(mContext, BaiduLocationSearchActivityNew.class);
			startActivityForResult(mIntent, REQUSET);
			break;
			
		case R.id.btn_next: // 提交修改
			validateDatas();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A location result replaces the place text, city, area and coordinates; missing
		// coordinates default to 0.0, and any exception, such as a null intent, is swallowed.
		if ((requestCode == REQUSET) && (resultCode == RESULT_OK)) {
			try {
				ToastUtil.ToastMsgShort(mContext, data.getStringExtra("CITY"));
				edtAddress.setText(data.getStringExtra("PLACE"));
				cityName = data.getStringExtra("CITY");
				areaName = data.getStringExtra("AREA");
				Latitude = data.getDoubleExtra("LATITUDE", 0.00);
				Longitude = data.getDoubleExtra("LONGITUDE", 0.00);

			} catch (Exception e) {
			}

		}

		// The type result is applied whatever the result code, as long as the intent carries the
		// "pulishEvent" extra.
		switch (requestCode) {
		case 11:// 选择活动类型 回调
			if (data != null && data.getStringExtra("pulishEvent") != null) {
				edtType.setText(data.getStringExtra("pulishEvent"));
				skillId = data.getStringExtra("pulishEventid");
			}
			break;

		default:
			break;
		}
	}

	
	/**
	 * Builds row i for the item hour and appends it to coursesHoursll; the start, deadline and
	 * delete handlers all reach back into hours through the captured index i.
	 */
	private void addCourseView(CourseHoursItem hour, int i) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.course_addview, null);
		ImageView delete = (ImageView) view.findViewById(R.id.delete);
		TextView count = (TextView) view.findViewById(R.id.count);
		final TextView startTime = (TextView) view.findViewById(R.id.edtStartTime);//开始时间
		final TextView edtEndTime = (TextView) view.findViewById(R.id.edtEndTime);//结束时间
		final TextView eventTime = (TextView) view.findViewById(R.id.event_time);//时间预览
		final TextView optoTime = (TextView) view.findViewById(R.id.endTime);//报名截止时间
		count.setText("课时" + (i + 1));
		// A slot with a date (from an earlier edit) is prefilled; the preview keeps only the last
		// five characters of the end text, e.g. an end ending "15:45" gives "时间：<start>-15:45".
		if(hour.getCourseDate()!= null){
			startTime.setText(hour.getCourseDate()+" "+hour.getStartTime());
			edtEndTime.setText(hour.getCourseDate()+" "+hour.getEndTime());
			optoTime.setText(hour.getUpToTime());
			if(!hour.getEndTime().equals("")){
				eventTime.setText("时间："+ startTime.getText().toString()+"-"+edtEndTime.getText().toString().substring(edtEndTime.getText().toString().length()-5, edtEndTime.getText().toString().length()));
			}
		}
		
		delete.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View arg0) {
			 // A delete clears every row, removes item i and rebuilds the rows from hours, so
			 // labels and captured indices are renumbered, e.g. deleting slot 2 of 3 turns old
			 // slot 3 into "课时2" with index 1.
			 coursesHoursll.removeAllViews();
			 hours.remove(i);
			 for (int j = 0; j < hours.size(); j++) {
				 addCourseView(hours.get(j), j);
			 }
			 if (hours.size() > 0) {
				 iscoursetime = false;
			 } else {
				 iscoursetime = true;
			 }
			 }
		});
		
		startTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SuppressLint("NewApi")
			public void onClick(View arg0) {
				
				// The duration label is checked first because the end time is derived from shi and
				// fen.
				if(!coursetime.getText().toString().equals("")){
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					View view = View.inflate(mContext,R.layout.date_time_dialog, null);
					final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
					datePicker.setCalendarViewShown(false);
					final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
					builder.setView(view);

					String dateStr = startTime.getText().toString();
					Calendar cal = Calendar.getInstance();

					// The date picker starts from the slot's current start when it parses with
					// dateFormat, otherwise from now; on a parse failure the calendar stays at the
					// current time.
					if (!BeanUtils.isEmptyJson(dateStr)) {
						try {
							cal.setTimeInMillis((dateFormat.parse(dateStr))
									.getTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						datePicker.init(cal.get(Calendar.YEAR),
								cal.get(Calendar.MONTH),
								cal.get(Calendar.DAY_OF_MONTH), null);

					} else {
						cal.setTimeInMillis(System.currentTimeMillis());
						datePicker.init(cal.get(Calendar.YEAR),
								cal.get(Calendar.MONTH),
								cal.get(Calendar.DAY_OF_MONTH), null);
					}

					// The hour comes from the calendar, but the minute is preset to 12.
					timePicker.setIs24HourView(true);
					timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
				    timePicker.setCurrentMinute(12);
					
					int inType = startTime.getInputType();
					startTime.setInputType(InputType.TYPE_NULL);
					startTime.setInputType(inType);
					builder.setTitle("选取起始时间");

					builder.setPositiveButton("确  定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							//判断开课时间跟结束时间是否在合理范围内
							boolean a=true;
							// The start hour plus the whole duration hours must fall between 1 and
							// 23, e.g. a 20:00 start with shi "3" gives 23 and passes, while 21:00
							// gives 24 and is rejected.
							if(timePicker.getCurrentHour()+Integer.parseInt(shi)<24&&timePicker.getCurrentHour()+Integer.parseInt(shi)>0){
								a=true;
							}else{
								a=false;
							}
							
							if(a){
								boolean b = true;
								StringBuffer sb = new StringBuffer();
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));

								sb.append(" ");
								sb.append(timePicker.getCurrentHour()< 10 ? "0" + timePicker.getCurrentHour() : timePicker.getCurrentHour())
								  .append(":")
								  .append(timePicker.getCurrentMinute()< 10 ? "0" + timePicker.getCurrentMinute(): timePicker.getCurrentMinute());

								StringBuffer sbtwo=new StringBuffer();
								sbtwo.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								sbtwo.append(" ");
								
								// End time is the start plus the duration with minute carry, e.g.
								// start 09:50, shi "1" and fen "30" give totalMinute 80, endHour
								// 11 and endMinute 20, i.e. 11:20.
								final int totalMinute = timePicker.getCurrentMinute() + Integer.parseInt(fen);
								final int endHour = timePicker.getCurrentHour() + Integer.parseInt(shi) + totalMinute / 60;
								final int endMinute = totalMinute % 60;
								sbtwo.append(endHour< 10 ? "0" + endHour : endHour)
								.append(":")
								.append(endMinute< 10 ? "0" + endMinute : endMinute);
									
								// Every other timed slot is compared with the new interval;
								// touching intervals count as overlap, because both bounds are
								// inclusive, e.g. 09:00-10:00 and 10:00-11:00 are rejected. A slot
								// whose times fail to parse is skipped.
								for (int j = 0; j < hours.size(); j++) {
									try {
										if (j != i && hours.get(j).getCourseDate()!= null) {
											String s1 = sb.toString();
											String s2 = hours.get(j).getStartTime();
											String s3 = hours.get(j).getEndTime();
											long start = sdf.parse(s1).getTime();
											long startold = sdf.parse(s2).getTime();
											long endold = sdf.parse(s3).getTime();
											long end = sdf.parse(sbtwo.toString()).getTime();
											if (start <= endold && end >= startold) {
												b = false;
											}
										}
									} catch (ParseException e1) {
										e1.printStackTrace();
									}
								}
								if (b) {
									try {
										//需要跟报名时间做比较
										if (timeLimit != null && startTimeBoolean(dateFormat.parse(sb.toString()).getTime(), timeLimit.getTimeLimit())) {
											startTime.setText(sb);
											edtEndTime.setText(sbtwo);
											eventTime.setText("时间："+ startTime.getText().toString()+"-"+edtEndTime.getText().toString().substring(edtEndTime.getText().toString().length()-5, edtEndTime.getText().toString().length()));
											iscoursetime = false;
											
											// The item stores the date alone, plus start and end
											// as "yyyy-MM-dd HH:mm" text; the overlap check later
											// parses those start and end strings.
											hours.get(i).setCourseDate(String.format("%d-%02d-%02d",datePicker.getYear(),datePicker.getMonth() + 1,datePicker.getDayOfMonth()));
											hours.get(i).setStartTime(String.format("%d-%02d-%02d",datePicker.getYear(),
													datePicker.getMonth() + 1,datePicker.getDayOfMonth())
													+" "+ (timePicker.getCurrentHour()< 10 ? "0" + timePicker.getCurrentHour() : timePicker.getCurrentHour())+":"
													+(timePicker.getCurrentMinute()< 10 ? "0" + timePicker.getCurrentMinute(): timePicker.getCurrentMinute()));
											
									        hours.get(i).setEndTime(sbtwo.toString());
											
											//只按第一条策略计算报名截止时间
											int strategyIndex = 0;
											if (strategyIndex < timeLimit.getStrategy().size()) {
												setTimeLimit(dateFormat.parse(sb.toString()).getTime(), timeLimit.getStrategy().get(strategyIndex)).equals("");
												optoTime.setText(setTimeLimit(dateFormat.parse(sb.toString()).getTime(), timeLimit.getStrategy().get(strategyIndex)));
												hours.get(i).setUpToTime(setTimeLimit(dateFormat.parse(sb.toString()).getTime(), timeLimit.getStrategy().get(strategyIndex)));
											}

										} 
									} catch (ParseException e) {
										e.printStackTrace();
									}
								} else {
									ToastUtil.ToastMsgShort(mContext, "课时重复");
								}
							}else{
								ToastUtil.ToastMsgShort(mContext, "课时超出了当天的范围");
							}
							
							
							dialog.cancel();
						}

					});
					Dialog dialog = builder.create();
					dialog.show();
				}else{
					ToastUtil.ToastMsgShort(mContext, "请先设置课程时长");
				}
			}
		});
		
		// Lets the user move the registration deadline of this slot; the picker starts from the
		// current deadline text when it parses, otherwise from now.
		optoTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				View view = View.inflate(mContext,
						R.layout.date_time_dialog, null);
				final DatePicker datePicker = (DatePicker) view
						.findViewById(R.id.date_picker);
				final TimePicker timePicker = (TimePicker) view
						.findViewById(R.id.time_picker);
				builder.setView(view);

				String dateStr = optoTime.getText()
						.toString();
				Calendar cal = Calendar.getInstance();

				if (!BeanUtils.isEmptyJson(dateStr)) {
					try {
						cal.setTimeInMillis((dateFormat.parse(dateStr))
								.getTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					datePicker.init(cal.get(Calendar.YEAR),
							cal.get(Calendar.MONTH),
							cal.get(Calendar.DAY_OF_MONTH), null);

				} else {
					cal.setTimeInMillis(System.currentTimeMillis());
					datePicker.init(cal.get(Calendar.YEAR),
							cal.get(Calendar.MONTH),
							cal.get(Calendar.DAY_OF_MONTH), null);
				}

				timePicker.setIs24HourView(true);
				timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(12);

				int inType = optoTime.getInputType();
				optoTime.setInputType(InputType.TYPE_NULL);
				optoTime.setInputType(inType);
				builder.setTitle("选取报名截止时间");

				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								StringBuffer sb = new StringBuffer();
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								sb.append(" ");
								// Hour and minute are appended without zero padding, so 9:05 is
								// written as "9:5".
								sb.append(timePicker.getCurrentHour())
										.append(":")
										.append(timePicker
												.getCurrentMinute());

								try {
									// A new deadline is accepted only if it is earlier than the
									// one shown; if the shown text is empty or unparsable, the
									// ParseException is caught and nothing changes.
									if (dateFormat.parse(sb.toString()).getTime() < dateFormat.parse(optoTime.getText().toString()).getTime()) {
										optoTime.setText(sb);
										hours.get(i).setUpToTime(sb.toString());
									} else {
										ToastUtil.ToastMsgShort(mContext,
												"截止报名时间不能小于"
														+ optoTime.getText().toString());
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}

								dialog.cancel();
							}

						});
				Dialog dialog = builder.create();
				dialog.show();
			}
		});
		// Rows are appended at the end, so their order in the layout follows the order of the
		// calls.
		coursesHoursll.addView(view);
	}
	
	public void validateDatas() {
		categoryId = groupId;
		name = edtTopic.getText().toString();
		address = edtAddress.getText().toString();
		addDetail = editAddDetail.getText().toString().trim();
		introduction = edtIntroduct.getText().toString();
		price = edtPrice.getText().toString();
		enterCount = edtEnterCount.getText().toString();
		// Minutes are recomputed from the picker state, e.g. shi "1" and fen "30" give "90".
		courseTime=(Integer.parseInt(shi)*60)+Integer.parseInt(fen)+"";
		
		// Only the first failing check in this order is reported, and confirmData runs only when
		// all of them pass.
		if (BeanUtils.isEmptyJson(skillId)) {
			ToastUtil.ToastMsgShort(mContext, "请选择活动类别");
		} else if (BeanUtils.isEmptyJson(name)) {
			ToastUtil.ToastMsgShort(mContext, "请选择活动主题");
		} else if (BeanUtils.isEmptyJson(address)) {
			ToastUtil.ToastMsgShort(mContext, "请选择活动地点");
		} else if (BeanUtils.isEmptyJson(addDetail)) {
			ToastUtil.ToastMsgShort(mContext, "请输入详细地址");
		} else if (BeanUtils.isEmptyJson(introduction)) {
			ToastUtil.ToastMsgShort(mContext, "请输入活动简介");
		} else if (BeanUtils.isEmptyJson(price)) {
			ToastUtil.ToastMsgShort(mContext, "请输入活动费用");
		} else if (BeanUtils.isEmptyJson(enterCount)) {
			ToastUtil.ToastMsgShort(mContext, "请输入活动人数");
		} else if (BeanUtils.isEmptyJson(courseTime)) {
			ToastUtil.ToastMsgShort(mContext, "请课程时长");
		} else {
			confirmData();
		}
	}
	
	private void confirmData() {// 确认信息
		// The button is disabled for the duration of the request and re-enabled only on an error
		// reply or a transport failure.
		startProgressDialog("");
		disableView(btn_next, getString(R.string.submiting));

		Gson gson = new Gson();
		try {
			new JSONObject();
			Courseinfo courseinfo=new Courseinfo();
			courseinfo.setSkillId(skillId);
			courseinfo.setName(name);
			// The place and the detail are joined with "##", the form that initView splits when
			// the screen opens.
			courseinfo.setAddress(address+"##"+addDetail);
			courseinfo.setLongs(Longitude+"");
			courseinfo.setLats(Latitude+"");
			courseinfo.setAreaName(areaName);
			courseinfo.setCityName(cityName);
			courseinfo.setIntroduction(introduction);
			courseinfo.setPrice(price);
			courseinfo.setEnterCount(enterCount);
			courseinfo.setIsContinue(isContinue);
			courseinfo.setHasAddress(hasAddress);
			courseinfo.setCoursetime(courseTime);
			// Every item in hours is serialized, including rows that were never given a start
			// time.
			courseinfo.setLessonList(hours);
			jsonStr = gson.toJson(courseinfo);
			
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			// The summary is the MD5 hex of a fixed salt, the credential and the timestamp, and it
			// is sent with that same timestamp.
			String srcStr = "YOUR_SUMMARY_SALT" + credential + timeStamp;
			String summary = DigestUtils.md5Hex(srcStr);
			params.put("jsonStr", jsonStr);
			params.put("id", id);
			params.put("credential", credential);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			HttpUtil.post("http://api.example/wechapi/course/modifyCourse",params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, JSONObject jsonObj) {
							try {
								// A "code" of "0" means success; any other code shows the server's
								// "msg" and re-enables the button.
								if (jsonObj == null|| !jsonObj.getString("code").equals("0")) {
									enableView(btn_next, "修改课程");
									ToastUtil.ToastMsgShort(mContext,jsonObj.getString("msg"));
								} else {
									ToastUtil.ToastMsgShort(mContext, "修改成功");
									onClickLeft();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(arg0, jsonObj);
						}

						@Override
						public void onFailure(Throwable arg0, JSONObject jsonObj) {
							super.onFailure(arg0, jsonObj);
							enableView(btn_next, "修改课程");
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
						}

						@Override
						public void onFinish() {

							// onFinish runs after success and after failure alike, so the progress
							// dialog is always closed here.
							stopProgressDialog();
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 报名时间Date类
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Single-digit-hour pattern used by the overlap check to parse stored start and end strings.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:mm");
	/**
	 * Null until GetTimeStrategy gets a successful reply; the start-time dialog and setTimeLimit
	 * depend on it.
	 */
	TimeLimit timeLimit=null;
	/**
	 * Fetches the time strategy with a summary made from the salt and timestamp only; a "code" of
	 * "0" reply has its "data" parsed by Gson into timeLimit, and any other outcome leaves it
	 * null.
	 */
	private void GetTimeStrategy() {

		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			String srcStr = "YOUR_SUMMARY_SALT"+ timeStamp;
			String summary = DigestUtils.md5Hex(srcStr);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			HttpUtil.post("http://api.example/wechapi/demand/getTimeStrategy",params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, JSONObject jsonObj) {
							try {
								if (jsonObj == null|| !jsonObj.getString("code").equals("0")) {
									
								} else {
									jsonObj.getJSONObject("data");
									timeLimit = gson.fromJson(jsonObj.getString("data"),
											new TypeToken<TimeLimit>() {
											}.getType());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(arg0, jsonObj);
						}

						@Override
						public void onFailure(Throwable arg0, JSONObject jsonObj) {
							super.onFailure(arg0, jsonObj);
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
	
	
	/**
	 * Checks a start time (epoch ms) against a limit string of two comma-separated parts, e.g.
	 * "<2,>72" requires the start to be at least 2 hours from now and less than 72 hours away.
	 * With a ")" second part, e.g. "<2,48)", the start is rejected only when its offset exceeds
	 * both numbers. A first part without "<", or a second part with neither marker, accepts the
	 * start.
	 */
	private boolean startTimeBoolean(long time , String timeLimit){
		boolean a = true;//如果开始时间符合则返回true
		
		String[] str = timeLimit.split(",");
		
		//判断是否是小于
		if(str[0].contains("<")){
			str[0] = str[0].replace("<", "");
			long times = Integer.parseInt(str[0]) * 60 * 60 * 1000;
				//判断开始时间小于要求时间
				if(time-System.currentTimeMillis()<times){
					a=false;
					ToastUtil.ToastMsgShort(mContext,"开始时间不能小于现在时间"+str[0]+"小时");
					return a;
				}else{
					//计算开始时间是否大于某个小时数
					if(str[1].contains(">")){
						str[1]=str[1].replace(">", "");
						long times2 = Integer.parseInt(str[1]) * 60 * 60 * 1000;
						if(time-System.currentTimeMillis()>=times2){
							//大于
							a=false;
							ToastUtil.ToastMsgShort(mContext,"开始时间不能大于等于现在时间"+str[1]+"小时");
							return a;
						}else{
							
							//小于截止时间
							a=true;
						}
					//判断Timelimit中是否包含)
					}else if(str[1].contains(")")){
						str[1]=str[1].replace(")", "");
						long times2 = Integer.parseInt(str[1]) * 60 * 60 * 1000;
						//判断是否是区间
				       if(time-System.currentTimeMillis()>times&&time-System.currentTimeMillis()>times2){
							a=false;
							ToastUtil.ToastMsgShort(mContext,"开始时间不能大于现在时间"+str[1]+"小时");
							return a;
						}else{
							//小于截止时间
							a=true;
						}
						
						
					}
				}
			
		}else{
			a=true;
		}
		
		return a;
	}
	
	//计算截止报名的时间
	private String setTimeLimit(long time , Strategy strategy){
		String timeStr = "";
		
		String[] str = timeLimit.getTimeLimit().split(",");
		
		//判断是否是小于
		if(str[0].contains("<")){
			str[0] = str[0].replace("<", "");
			long times = Integer.parseInt(str[0]) * 60 * 60 * 1000;
				//判断是否是大于
				if(str[1].contains(">")){
					str[1]=str[1].replace(">", "");
					long times2 = Integer.parseInt(str[1]) * 60 * 60 * 1000;
					if(time-System.currentTimeMillis()>times&&time-System.currentTimeMillis()< times2){
						//开始时间在此区间

						//计算截止时间
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(time);
						calendar.add(Calendar.MINUTE, -Integer.parseInt(strategy.timeValue));
						timeStr = dateFormat.format(new Date(calendar.getTimeInMillis()));
						
					}
					
					//判断Timelimit中是否包含)
				}else if(str[1].contains(")")){
					str[1]=str[1].replace(")", "");
					long times2 = Integer.parseInt(str[1]) * 60 * 60 * 1000;
					//判断是否是区间
					if(time-System.currentTimeMillis()>times&&time-System.currentTimeMillis()<=times2){
						//开始时间在此区间

						//计算截止时间
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(time);
						calendar.add(Calendar.MINUTE, -Integer.parseInt(strategy.timeValue));
						timeStr = dateFormat.format(new Date(calendar.getTimeInMillis()));

					}
					
				}
		}
		
		return timeStr;
	}

}
